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

public final class AccountHealthAlertsStore extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private MapFieldLite accountsHealthAlerts_ = MapFieldLite.emptyMapField();

    private MapFieldLite accountIdsPendingAlertFetch_ =
            MapFieldLite.emptyMapField();

    private AccountHealthAlertsStore() {}

    public static final class Builder
            extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private MapFieldLite internalGetAccountsHealthAlerts() {
        return accountsHealthAlerts_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                {
                    return new AccountHealthAlertsStore();
                }
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects =
                            new Object[] {
                                "accountsHealthAlerts_",
                                AccountsHealthAlertsDefaultEntryHolder.defaultEntry,
                                "accountIdsPendingAlertFetch_",
                                AccountIdsPendingAlertFetchDefaultEntryHolder.defaultEntry
                            };
                    String info =
                            "\0\u0002\0\0\u0001\u0003\u0002\u0002\0\0\u00012\u00032";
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
                        synchronized (AccountHealthAlertsStore.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser(
                                                DEFAULT_INSTANCE);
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

    private static final class AccountsHealthAlertsDefaultEntryHolder {
        static final MapEntryLite defaultEntry =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.MESSAGE,
                        AccountHealthAlerts.getDefaultInstance());
    }

    public Map getAccountsHealthAlertsMap() {
        return Collections.unmodifiableMap(internalGetAccountsHealthAlerts());
    }

    private static final class AccountIdsPendingAlertFetchDefaultEntryHolder {
        static final MapEntryLite defaultEntry =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.BOOL,
                        false);
    }

    private static final AccountHealthAlertsStore DEFAULT_INSTANCE;

    private static volatile Parser PARSER;

    public static AccountHealthAlertsStore parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (AccountHealthAlertsStore) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static {
        AccountHealthAlertsStore defaultInstance = new AccountHealthAlertsStore();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(AccountHealthAlertsStore.class, defaultInstance);
    }
}
