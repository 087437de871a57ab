package com.google.internal.identity.accountsettings.reach.presentation.v1;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class OneGoogleTriggeringEvent extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final OneGoogleTriggeringEvent DEFAULT_INSTANCE = new OneGoogleTriggeringEvent();
    private static volatile Parser PARSER;
    private int bitField0_;
    private int reason_;

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(OneGoogleTriggeringEvent.DEFAULT_INSTANCE);
        }

        public Builder setReason(OneGoogleTriggeringEventReason oneGoogleTriggeringEventReason) {
            copyOnWrite();
            ((OneGoogleTriggeringEvent) instance).setReason(oneGoogleTriggeringEventReason);
            return this;
        }
    }

    public enum OneGoogleTriggeringEventReason implements Internal.EnumLite {
        ONE_GOOGLE_TRIGGERING_EVENT_REASON_UNSPECIFIED(0),
        ACCOUNT_MENU_OPENED(1),
        ACCOUNT_SWITCHED(2),
        PERIODIC_POLL(3),
        TICKLE_RECEIVED(4),
        TAB_SWITCH(5),
        SECURITY_ADVISOR_FLOW_COMPLETED(6);

        private static final Internal.EnumLiteMap internalValueMap = new Internal.EnumLiteMap() {
            @Override
            public OneGoogleTriggeringEventReason findValueByNumber(int i) {
                return OneGoogleTriggeringEventReason.forNumber(i);
            }
        };
        private final int value;

        private static final class OneGoogleTriggeringEventReasonVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new OneGoogleTriggeringEventReasonVerifier();

            private OneGoogleTriggeringEventReasonVerifier() {
            }

            @Override
            public boolean isInRange(int i) {
                return OneGoogleTriggeringEventReason.forNumber(i) != null;
            }
        }

        OneGoogleTriggeringEventReason(int i) {
            this.value = i;
        }

        public static OneGoogleTriggeringEventReason forNumber(int i) {
            switch (i) {
                case 0:
                    return ONE_GOOGLE_TRIGGERING_EVENT_REASON_UNSPECIFIED;
                case 1:
                    return ACCOUNT_MENU_OPENED;
                case 2:
                    return ACCOUNT_SWITCHED;
                case 3:
                    return PERIODIC_POLL;
                case 4:
                    return TICKLE_RECEIVED;
                case 5:
                    return TAB_SWITCH;
                case 6:
                    return SECURITY_ADVISOR_FLOW_COMPLETED;
                default:
                    return null;
            }
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return OneGoogleTriggeringEventReasonVerifier.INSTANCE;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("<");
            sb.append(getClass().getName());
            sb.append('@');
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            sb.append(" number=");
            sb.append(getNumber());
            sb.append(" name=");
            sb.append(name());
            sb.append('>');
            return sb.toString();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(OneGoogleTriggeringEvent.class, DEFAULT_INSTANCE);
    }

    private OneGoogleTriggeringEvent() {
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setReason(OneGoogleTriggeringEventReason oneGoogleTriggeringEventReason) {
        this.reason_ = oneGoogleTriggeringEventReason.getNumber();
        this.bitField0_ |= 1;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new OneGoogleTriggeringEvent();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = {"bitField0_", "reason_", OneGoogleTriggeringEventReason.internalGetVerifier()};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u100c\0", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (OneGoogleTriggeringEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
