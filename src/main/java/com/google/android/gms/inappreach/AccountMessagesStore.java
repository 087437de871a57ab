package com.google.android.gms.inappreach;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class AccountMessagesStore extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private MapFieldLite accountsMessages_ = MapFieldLite.emptyMapField();

    private AccountMessagesStore() {}

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                {
                    return new AccountMessagesStore();
                }
            case NEW_BUILDER:
                return new AccountMessagesStore.Builder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects =
                            new Object[] {
                                "accountsMessages_",
                                AccountsMessagesDefaultEntryHolder.defaultEntry
                            };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012";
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
                        synchronized (AccountMessagesStore.class) {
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

    public Map getAccountsMessagesMap() {
        return Collections.unmodifiableMap(internalGetAccountsMessages());
    }

    public static AccountMessagesStore parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (AccountMessagesStore) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private MapFieldLite internalGetAccountsMessages() {
        return accountsMessages_;
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private static final class AccountsMessagesDefaultEntryHolder {
        static final MapEntryLite defaultEntry =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.MESSAGE,
                        AccountMessages.getDefaultInstance());
    }

    private static final AccountMessagesStore DEFAULT_INSTANCE;

    private static volatile Parser PARSER;

    static {
        AccountMessagesStore defaultInstance = new AccountMessagesStore();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(AccountMessagesStore.class, defaultInstance);
    }

}
