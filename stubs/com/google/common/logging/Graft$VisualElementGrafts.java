// Stand-in for the VisualElementGrafts protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.util.List;

public final class Graft$VisualElementGrafts
    extends GeneratedMessageLite<Graft$VisualElementGrafts, Graft$VisualElementGrafts.Builder>
    implements MessageLiteOrBuilder {
  private static final Graft$VisualElementGrafts DEFAULT_INSTANCE;
  private static final Parser<Graft$VisualElementGrafts> PARSER;

  private Internal.ProtobufList<Graft$VisualElementGraft> graft_ = emptyProtobufList();

  private Graft$VisualElementGrafts() {}

  public int getGraftCount() {
    return graft_.size();
  }

  private void addGraft(Graft$VisualElementGraft value) {
    value.getClass();
    if (!graft_.isModifiable()) {
      graft_ = mutableCopy(graft_);
    }

    graft_.add(value);
  }

  public static Graft$VisualElementGrafts getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new Graft$VisualElementGrafts();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b",
          new Object[] {"graft_", Graft$VisualElementGraft.class});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new Graft$VisualElementGrafts();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(Graft$VisualElementGrafts.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<Graft$VisualElementGrafts, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder addGraft(Graft$VisualElementGraft value) {
      copyOnWrite();
      instance.addGraft(value);
      return this;
    }

    public Builder addGraft(Graft$VisualElementGraft.Builder builderForValue) {
      copyOnWrite();
      instance.addGraft(builderForValue.build());
      return this;
    }

    public int getGraftCount() {
      return instance.getGraftCount();
    }
  }
}
