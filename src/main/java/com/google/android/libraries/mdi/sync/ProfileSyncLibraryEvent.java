package com.google.android.libraries.mdi.sync;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ProfileSyncLibraryEvent extends GeneratedMessageLite<ProfileSyncLibraryEvent, ProfileSyncLibraryEvent.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<ProfileSyncLibraryEvent> PARSER;
    private static final ProfileSyncLibraryEvent DEFAULT_INSTANCE = new ProfileSyncLibraryEvent();
    private int bitField0_;
    private boolean dataAvailable_;
    private boolean success_;

    static {
        GeneratedMessageLite.registerDefaultInstance(ProfileSyncLibraryEvent.class, DEFAULT_INSTANCE);
    }

    private ProfileSyncLibraryEvent() {
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ProfileSyncLibraryEvent, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ProfileSyncLibraryEvent.DEFAULT_INSTANCE);
        }

        public final Builder setSuccess(boolean value) {
            copyOnWrite();
            ProfileSyncLibraryEvent profileSyncLibraryEvent = this.instance;
            profileSyncLibraryEvent.bitField0_ |= 1;
            profileSyncLibraryEvent.success_ = value;
            return this;
        }

        public final Builder setDataAvailable(boolean value) {
            copyOnWrite();
            ProfileSyncLibraryEvent profileSyncLibraryEvent = this.instance;
            profileSyncLibraryEvent.bitField0_ |= 2;
            profileSyncLibraryEvent.dataAvailable_ = value;
            return this;
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProfileSyncLibraryEvent();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1007\u0000\u0002\u1007\u0001", new Object[]{"bitField0_", "success_", "dataAvailable_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProfileSyncLibraryEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (ProfileSyncLibraryEvent.class) {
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
