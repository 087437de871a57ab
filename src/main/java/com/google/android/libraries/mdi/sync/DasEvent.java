package com.google.android.libraries.mdi.sync;

import com.google.common.logging.proto2api.PlaylogIcingProto$DailyActiveScenarioEvent;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DasEvent extends GeneratedMessageLite<DasEvent, DasEvent.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<DasEvent> PARSER;
    private static final DasEvent DEFAULT_INSTANCE = new DasEvent();
    private int bitField0_;
    private PlaylogIcingProto$DailyActiveScenarioEvent dasuEvent_;

    static {
        GeneratedMessageLite.registerDefaultInstance(DasEvent.class, DEFAULT_INSTANCE);
    }

    private DasEvent() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DasEvent, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DasEvent.DEFAULT_INSTANCE);
        }

        public final Builder setDasuEvent(PlaylogIcingProto$DailyActiveScenarioEvent value) {
            copyOnWrite();
            ((DasEvent) this.instance).setDasuEvent(value);
            return this;
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setDasuEvent(PlaylogIcingProto$DailyActiveScenarioEvent value) {
        value.getClass();
        this.dasuEvent_ = value;
        this.bitField0_ |= 1;
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DasEvent();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", new Object[]{"bitField0_", "dasuEvent_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DasEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (DasEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
}
