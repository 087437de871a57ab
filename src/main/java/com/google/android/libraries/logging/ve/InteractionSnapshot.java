package com.google.android.libraries.logging.ve;

import com.google.common.logging.proto2api.UserActionEnum$UserAction;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.util.List;

/**
 * The recorded state of an interaction with the UI.
 * This type is built using the
 * {@link Interaction.Builder}.
 */
public final class InteractionSnapshot extends GeneratedMessageLite.ExtendableMessage
    implements GeneratedMessageLite.ExtendableMessageOrBuilder {
  private int bitField0_;

  /**
   * An enum value of {@link UserActionEnum$UserAction}.
   *
   */
  private int userAction_;
  
  /**
   * A list of interaction extensions that are included in this interaction.
   *
   */
  private Internal.IntList includedExtensionOrdinals_ = emptyIntList();
  
  private InteractionSnapshot() {
  }
  
  
  /**
   * An enum value of {@link UserActionEnum$UserAction}.
   *
   */
  public UserActionEnum$UserAction getUserAction() {
    UserActionEnum$UserAction result = UserActionEnum$UserAction.forNumber(userAction_);
    return result == null ? UserActionEnum$UserAction.UNASSIGNED_USER_ACTION_ID : result;
  }
  /**
   * An enum value of {@link UserActionEnum$UserAction}.
   *
   */
  private void setUserAction(UserActionEnum$UserAction value) {
    userAction_ = value.getNumber();
    bitField0_ |= 0x00000001;
  }
  
  
  /**
   * A list of interaction extensions that are included in this interaction.
   *
   */
  public List getIncludedExtensionOrdinalsList() {
    return includedExtensionOrdinals_;
  }
  /**
   * A list of interaction extensions that are included in this interaction.
   *
   */
  private void addIncludedExtensionOrdinals(int value) {
    ensureIncludedExtensionOrdinalsIsMutable();
    includedExtensionOrdinals_.addInt(value);
  }
  private void ensureIncludedExtensionOrdinalsIsMutable() {
    if (!includedExtensionOrdinals_.isModifiable()) {
      includedExtensionOrdinals_ =
          mutableCopy(includedExtensionOrdinals_);
    }
  }
  
  public static InteractionSnapshot getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  public static InteractionSnapshot.Builder newBuilder() {
    return (InteractionSnapshot.Builder) DEFAULT_INSTANCE.createBuilder();
  }
  
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InteractionSnapshot();
      }
      case NEW_BUILDER: {
        return new InteractionSnapshot.Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userAction_",
            UserActionEnum$UserAction.internalGetVerifier(),
            "includedExtensionOrdinals_",
          };
          String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000" +
              "\u0001\u100c\u0000\u0002\u0016";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (InteractionSnapshot.class) {
            parser = PARSER;
            if (parser == null) {
              parser = 
                  new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return memoizedIsInitialized;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }
  
  private static final InteractionSnapshot DEFAULT_INSTANCE;
  static {
    InteractionSnapshot defaultInstance = new InteractionSnapshot();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      InteractionSnapshot.class, defaultInstance);
  }
  
  private static volatile Parser PARSER;
  
  public static final class Builder extends
      ExtendableBuilder
          implements GeneratedMessageLite.ExtendableMessageOrBuilder {
    // Construct using com.google.android.libraries.logging.ve.InteractionSnapshot.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
    
    
    /**
     * An enum value of {@link UserActionEnum$UserAction}.
     *
     */
    public Builder setUserAction(UserActionEnum$UserAction value) {
      copyOnWrite();
      ((InteractionSnapshot) instance).setUserAction(value);
      return this;
    }
    
    
    /**
     * A list of interaction extensions that are included in this interaction.
     *
     */
    public Builder addIncludedExtensionOrdinals(int value) {
      copyOnWrite();
      ((InteractionSnapshot) instance).addIncludedExtensionOrdinals(value);
      return this;
    }
    
    // @@protoc_insertion_point(builder_scope:com.google.android.libraries.logging.ve.InteractionSnapshot)
  }
  
  private byte memoizedIsInitialized = 2;
  // @@protoc_insertion_point(class_scope:com.google.android.libraries.logging.ve.InteractionSnapshot)
  
}
