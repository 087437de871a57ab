// Stand-in for the OneGoogle mobile log extension (a lite proto message): the payload that the
// account libraries' VE events carry to the log transmitter. Of the OneGoogle event it keeps the
// package name of the app that logged it.
package com.google.protos.onegoogle.logging.mobile;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class OnegoogleMobileExtension$OneGoogleMobileExtension
    extends GeneratedMessageLite<
        OnegoogleMobileExtension$OneGoogleMobileExtension,
        OnegoogleMobileExtension$OneGoogleMobileExtension.Builder>
    implements MessageLiteOrBuilder {
  private static final OnegoogleMobileExtension$OneGoogleMobileExtension DEFAULT_INSTANCE;
  private static final Parser<OnegoogleMobileExtension$OneGoogleMobileExtension> PARSER;
  private int bitField0_;
  private String packageName_ = "";

  private OnegoogleMobileExtension$OneGoogleMobileExtension() {}

  public String getPackageName() {
    return packageName_;
  }

  private void setPackageName(String value) {
    value.getClass();
    bitField0_ |= 1;
    packageName_ = value;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new OnegoogleMobileExtension$OneGoogleMobileExtension();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE,
          "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1008\u0000",
          new Object[] {"bitField0_", "packageName_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new OnegoogleMobileExtension$OneGoogleMobileExtension();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(OnegoogleMobileExtension$OneGoogleMobileExtension.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.Builder<OnegoogleMobileExtension$OneGoogleMobileExtension, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setMobileEvent(OnegoogleMobileEvent$OneGoogleMobileEvent.Builder event) {
      String packageName = event.build().getPackageName();
      if (packageName != null) {
        copyOnWrite();
        instance.setPackageName(packageName);
      }
      return this;
    }
  }
}
