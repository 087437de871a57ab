package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * Extendable metadata message for client interactions.
 */
 @SuppressWarnings({"unchecked", "rawtypes"})
public final class ClientInteractionMetadata extends
    GeneratedMessageLite.ExtendableMessage<
        ClientInteractionMetadata, ClientInteractionMetadata.Builder> implements
    GeneratedMessageLite.ExtendableMessageOrBuilder<
        ClientInteractionMetadata, ClientInteractionMetadata.Builder> {
  private ClientInteractionMetadata() {
  }
  private byte memoizedIsInitialized = 2;

  public static ClientInteractionMetadata.Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ClientInteractionMetadata();
      }
      case NEW_BUILDER: {
        return new ClientInteractionMetadata.Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info =
              "\u0001\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ClientInteractionMetadata> parser = PARSER;
        if (parser == null) {
          synchronized (ClientInteractionMetadata.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ClientInteractionMetadata>(
                      DEFAULT_INSTANCE);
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
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }
  private static final ClientInteractionMetadata DEFAULT_INSTANCE;
  static {
    ClientInteractionMetadata defaultInstance = new ClientInteractionMetadata();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ClientInteractionMetadata.class, defaultInstance);
  }

  public static ClientInteractionMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ClientInteractionMetadata> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.ExtendableBuilder<
        ClientInteractionMetadata, Builder> implements
      GeneratedMessageLite.ExtendableMessageOrBuilder<
        ClientInteractionMetadata, Builder> {
    // Construct using ClientInteractionMetadata.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
