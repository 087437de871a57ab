package com.google.android.libraries.mdi.sync;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class SyncPolicyEngineEvent extends GeneratedMessageLite<SyncPolicyEngineEvent, SyncPolicyEngineEvent.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<SyncPolicyEngineEvent> PARSER;
    private static final SyncPolicyEngineEvent DEFAULT_INSTANCE = new SyncPolicyEngineEvent();

    static {
        GeneratedMessageLite.registerDefaultInstance(SyncPolicyEngineEvent.class, DEFAULT_INSTANCE);
    }

    private SyncPolicyEngineEvent() {
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SyncPolicyEngineEvent, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(SyncPolicyEngineEvent.DEFAULT_INSTANCE);
        }
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new SyncPolicyEngineEvent();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<SyncPolicyEngineEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (SyncPolicyEngineEvent.class) {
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
