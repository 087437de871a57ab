package com.google.android.gms.inappreach;

import com.google.internal.identity.accountsettings.reach.presentation.v1.AccountMessagesResponse;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class AccountMessages extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private String accountId_ = "";

    private int bitField0_;
    private AccountMessagesResponse accountMessagesResponse_;

    private AccountMessages() {}

    public static final class Builder
            extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /** string account_id = 1; */
        public Builder setAccountId(java.lang.String value) {
            copyOnWrite();
            ((AccountMessages) instance).setAccountId(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                {
                    return new AccountMessages();
                }
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects =
                            new Object[] {
                                "bitField0_",
                                "accountId_",
                                "accountMessagesResponse_"
                            };
                    String info =
                            "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001Ȉ\u0002ဉ\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                {
                    return DEFAULT_INSTANCE;
                }
            case GET_PARSER:
                {
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AccountMessages.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            case GET_MEMOIZED_IS_INITIALIZED:
                {
                    return (byte) 1;
                }
            case SET_MEMOIZED_IS_INITIALIZED:
                {
                    return null;
                }
        }
        throw new UnsupportedOperationException();
    }

    /** string account_id = 1; */
    public java.lang.String getAccountId() {
        return accountId_;
    }

    private static final AccountMessages DEFAULT_INSTANCE;

    /** AccountMessagesResponse account_messages_response = 2; */
    public AccountMessagesResponse getAccountMessagesResponse() {
        return accountMessagesResponse_ == null
                ? AccountMessagesResponse.getDefaultInstance()
                : accountMessagesResponse_;
    }

    public static AccountMessages getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static AccountMessages.Builder newBuilder() {
        return (AccountMessages.Builder)
                DEFAULT_INSTANCE.createBuilder();
    }

    /** string account_id = 1; */
    private void setAccountId(java.lang.String value) {
        value.getClass();
        accountId_ = value;
    }

    /** AccountMessagesResponse account_messages_response = 2; */
    public boolean hasAccountMessagesResponse() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    static {
        AccountMessages defaultInstance = new AccountMessages();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(AccountMessages.class, defaultInstance);
    }
}
