package com.google.android.gms.inappreach;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class AccountHealthAlerts extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private String accountId_ = "";

    private Internal.ProtobufList criticalAlerts_ = emptyProtobufList();

    private AccountHealthAlerts() {}

    public static final class Builder
            extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                {
                    return new AccountHealthAlerts();
                }
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects =
                            new Object[] {
                                "accountId_",
                                "criticalAlerts_",
                                CriticalAlertData.class
                            };
                    String info =
                            "\0\u0002\0\0\u0001\u0002\u0002\0\u0001\0\u0001Ȉ\u0002\u001b";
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
                        synchronized (AccountHealthAlerts.class) {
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

    /** repeated CriticalAlertData critical_alerts = 2; */
    public List getCriticalAlertsList() {
        return criticalAlerts_;
    }

    private static final AccountHealthAlerts DEFAULT_INSTANCE;

    public static AccountHealthAlerts getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    /** string account_id = 1; */
    public java.lang.String getAccountId() {
        return accountId_;
    }

    static {
        AccountHealthAlerts defaultInstance = new AccountHealthAlerts();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(AccountHealthAlerts.class, defaultInstance);
    }
}
