package com.google.android.gms.measurement.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class GmpAudience$PropertyFilter extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final GmpAudience$PropertyFilter DEFAULT_INSTANCE = new GmpAudience$PropertyFilter();
    private static volatile Parser PARSER;
    private int bitField0_;
    private boolean dynamic_;
    private GmpAudience$Filter filter_;
    private int id_;
    private String propertyName_ = "";
    private boolean sequence_;
    private boolean sessionScoped_;

    static {
        GeneratedMessageLite.registerDefaultInstance(GmpAudience$PropertyFilter.class, DEFAULT_INSTANCE);
    }

    private GmpAudience$PropertyFilter() {
    }

    public static GmpAudience$PropertyFilter.Builder newBuilder() {
        return (GmpAudience$PropertyFilter.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setPropertyName(String propertyName_) {
        propertyName_.getClass();
        bitField0_ |= 2;
        this.propertyName_ = propertyName_;
    }

    protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
        switch (invoke) {
            case NEW_MUTABLE_INSTANCE:
                return new GmpAudience$PropertyFilter();
            case NEW_BUILDER:
                return new GmpAudience$PropertyFilter.Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "id_", "propertyName_", "filter_", "dynamic_", "sequence_", "sessionScoped_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u1004\u0000\u0002\u1008\u0001\u0003\u1009\u0002\u0004\u1007\u0003\u0005\u1007\u0004\u0006\u1007\u0005", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (GmpAudience$PropertyFilter.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean getDynamic() {
        return this.dynamic_;
    }

    public GmpAudience$Filter getFilter() {
        GmpAudience$Filter filter = this.filter_;
        return filter == null ? GmpAudience$Filter.getDefaultInstance() : filter;
    }

    public int getId() {
        return this.id_;
    }

    public String getPropertyName() {
        return this.propertyName_;
    }

    public boolean getSequence() {
        return this.sequence_;
    }

    public boolean getSessionScoped() {
        return this.sessionScoped_;
    }

    public boolean hasId() {
        if ((this.bitField0_ & 1) != 0) {
            return true;
        }
        return false;
    }

    public boolean hasSessionScoped() {
        if ((this.bitField0_ & 32) != 0) {
            return true;
        }
        return false;
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(GmpAudience$PropertyFilter.DEFAULT_INSTANCE);
        }

        public GmpAudience$PropertyFilter.Builder setPropertyName(String value) {
            copyOnWrite();
            ((GmpAudience$PropertyFilter) this.instance).setPropertyName(value);
            return this;
        }
    }
}
