package com.google.android.libraries.mdi.sync;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class GisSyncLibraryEvent extends GeneratedMessageLite<GisSyncLibraryEvent, GisSyncLibraryEvent.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<GisSyncLibraryEvent> PARSER;
    private static final GisSyncLibraryEvent DEFAULT_INSTANCE = new GisSyncLibraryEvent();

    static {
        GeneratedMessageLite.registerDefaultInstance(GisSyncLibraryEvent.class, DEFAULT_INSTANCE);
    }

    private GisSyncLibraryEvent() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GisSyncLibraryEvent, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(GisSyncLibraryEvent.DEFAULT_INSTANCE);
        }
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GisSyncLibraryEvent();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<GisSyncLibraryEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (GisSyncLibraryEvent.class) {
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
