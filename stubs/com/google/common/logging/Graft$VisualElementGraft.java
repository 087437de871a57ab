// Stand-in for the VisualElementGraft protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Graft$VisualElementGraft
    extends GeneratedMessageLite<Graft$VisualElementGraft, Graft$VisualElementGraft.Builder>
    implements MessageLiteOrBuilder {
  private static final Graft$VisualElementGraft DEFAULT_INSTANCE;
  private static final Parser<Graft$VisualElementGraft> PARSER;
  private int bitField0_;

  public enum GraftType implements Internal.EnumLite {
    INSERT(1), SHOW(2), HIDE(3);
    private final int value;
    GraftType(int value) {
      this.value = value;
    }

    @Override public int getNumber() {
      return value;
    }

    public static GraftType forNumber(int value) {
      for (GraftType v : values()) {
        if (v.value == value) {
          return v;
        }
      }
      return null;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
      return number -> forNumber(number) != null;
    }
  }

  private int type_ = 1;
  private Graft$VisualElementTreeRef target_;
  private boolean dedupe_;
  private Graft$VisualElementTreeRef cloneTree_;
  private long graftTimeUsec_;

  private Graft$VisualElementGraft() {}

  public GraftType getType() {
    GraftType result = GraftType.forNumber(type_);
    return result == null ? GraftType.INSERT : result;
  }

  private void setType(GraftType value) {
    type_ = value.getNumber();
    bitField0_ |= 1;
  }

  public Graft$VisualElementTreeRef getTarget() {
    return target_ == null ? Graft$VisualElementTreeRef.getDefaultInstance() : target_;
  }

  private void setTarget(Graft$VisualElementTreeRef value) {
    value.getClass();
    target_ = value;
    bitField0_ |= 2;
  }

  public boolean getDedupe() {
    return dedupe_;
  }

  private void setDedupe(boolean value) {
    bitField0_ |= 4;
    dedupe_ = value;
  }

  public Graft$VisualElementTreeRef getCloneTree() {
    return cloneTree_ == null ? Graft$VisualElementTreeRef.getDefaultInstance() : cloneTree_;
  }

  private void setCloneTree(Graft$VisualElementTreeRef value) {
    value.getClass();
    cloneTree_ = value;
    bitField0_ |= 8;
  }

  public long getGraftTimeUsec() {
    return graftTimeUsec_;
  }

  private void setGraftTimeUsec(long value) {
    bitField0_ |= 16;
    graftTimeUsec_ = value;
  }

  public static Graft$VisualElementGraft getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new Graft$VisualElementGraft();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u100c\u0000\u0002\u1009\u0001\u0003\u1007\u0002\u0004\u1009\u0003\u0005\u1002\u0004",
          new Object[] {"bitField0_", "type_", GraftType.internalGetVerifier(), "target_", "dedupe_", "cloneTree_", "graftTimeUsec_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new Graft$VisualElementGraft();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(Graft$VisualElementGraft.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<Graft$VisualElementGraft, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setType(GraftType value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }

    public Builder setTarget(Graft$VisualElementTreeRef value) {
      copyOnWrite();
      instance.setTarget(value);
      return this;
    }

    public Builder setDedupe(boolean value) {
      copyOnWrite();
      instance.setDedupe(value);
      return this;
    }

    public Builder setCloneTree(Graft$VisualElementTreeRef value) {
      copyOnWrite();
      instance.setCloneTree(value);
      return this;
    }

    public Builder setGraftTimeUsec(long value) {
      copyOnWrite();
      instance.setGraftTimeUsec(value);
      return this;
    }
  }
}
