package com.google.android.gms.mdisync;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/** The module event for debug logging in Mdi Sync Module. */
public final class MdiSyncModuleEvent extends GeneratedMessageLite<MdiSyncModuleEvent, MdiSyncModuleEvent.Builder> implements MessageLiteOrBuilder {
    private static final MdiSyncModuleEvent DEFAULT_INSTANCE;
    private static volatile Parser<MdiSyncModuleEvent> PARSER;
    private int eventCase_ = 0;
    
    private MdiSyncModuleEvent() {
    }
    
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MdiSyncModuleEvent();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                return GeneratedMessageLite.newMessageInfo(MdiSyncModuleEvent.DEFAULT_INSTANCE, "\u0001\u0000", null);
            }
            case GET_DEFAULT_INSTANCE: {
                return MdiSyncModuleEvent.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<MdiSyncModuleEvent> p = MdiSyncModuleEvent.PARSER;
                if(p == null) {
                    synchronized(MdiSyncModuleEvent.class) {
                        p = MdiSyncModuleEvent.PARSER;
                        if(p == null) {
                            p = new GeneratedMessageLite.DefaultInstanceBasedParser(MdiSyncModuleEvent.DEFAULT_INSTANCE);
                            MdiSyncModuleEvent.PARSER = p;
                        }
                    }
                }
                return p;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    static {
        DEFAULT_INSTANCE = new MdiSyncModuleEvent();
        GeneratedMessageLite.registerDefaultInstance(MdiSyncModuleEvent.class, MdiSyncModuleEvent.DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MdiSyncModuleEvent, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(MdiSyncModuleEvent.DEFAULT_INSTANCE);
        }
    }

    
}
