package com.google.android.libraries.consentverifier.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class TelemetryUploadRecord extends GeneratedMessageLite<TelemetryUploadRecord, TelemetryUploadRecord.Builder> implements MessageLiteOrBuilder {
            private static final TelemetryUploadRecord DEFAULT_INSTANCE;
            private static volatile Parser<TelemetryUploadRecord> PARSER;
            private MapFieldLite<Long, MessageUploadRecords> telemetryUploadRecords_ = MapFieldLite.emptyMapField();

            public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<TelemetryUploadRecord, Builder> implements MessageLiteOrBuilder {
                private Builder() {
                    super(TelemetryUploadRecord.DEFAULT_INSTANCE);
                }

                public Builder putAllTelemetryUploadRecords(Map<Long, MessageUploadRecords> map) {
                    copyOnWrite();
                    ((TelemetryUploadRecord) this.instance).getMutableTelemetryUploadRecordsMap().putAll(map);
                    return this;
                }
            }

            private static final class TelemetryUploadRecordsDefaultEntryHolder {
                static final MapEntryLite<Long, MessageUploadRecords> defaultEntry;

                static {
                    MessageUploadRecords defaultInstance = MessageUploadRecords.getDefaultInstance();
                    defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.INT64, Long.valueOf(0), WireFormat.FieldType.MESSAGE, defaultInstance);
                }
            }

            private TelemetryUploadRecord() {
            }

            private Map<Long, MessageUploadRecords> getMutableTelemetryUploadRecordsMap() {
                    return internalGetMutableTelemetryUploadRecords();
                }

            private MapFieldLite<Long, MessageUploadRecords> internalGetMutableTelemetryUploadRecords() {
                    if (!this.telemetryUploadRecords_.isMutable()) {
                        this.telemetryUploadRecords_ = this.telemetryUploadRecords_.mutableCopy();
                    }
                    return this.telemetryUploadRecords_;
                }

            private MapFieldLite<Long, MessageUploadRecords> internalGetTelemetryUploadRecords() {
                    return this.telemetryUploadRecords_;
                }

            public static Builder newBuilder() {
                    return (Builder) DEFAULT_INSTANCE.createBuilder();
                }

            public static TelemetryUploadRecord getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

            @Override
            protected final java.lang.Object dynamicMethod(MethodToInvoke methodToInvoke, java.lang.Object obj, java.lang.Object obj2) {
                    switch (methodToInvoke) {
                        case NEW_MUTABLE_INSTANCE:
                            return new TelemetryUploadRecord();
                        case NEW_BUILDER:
                            return new Builder();
                        case BUILD_MESSAGE_INFO:
                            Object[] objArr = new java.lang.Object[]{"telemetryUploadRecords_", TelemetryUploadRecordsDefaultEntryHolder.defaultEntry};
                            return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", objArr);
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER:
                            Parser<TelemetryUploadRecord> parser = PARSER;
                            if (parser == null) {
                                synchronized (TelemetryUploadRecord.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        Parser defaultInstanceBasedParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                        PARSER = defaultInstanceBasedParser;
                                        parser = defaultInstanceBasedParser;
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

            static {
                TelemetryUploadRecord telemetryUploadRecord = new TelemetryUploadRecord();
                DEFAULT_INSTANCE = telemetryUploadRecord;
                GeneratedMessageLite.registerDefaultInstance(TelemetryUploadRecord.class, telemetryUploadRecord);
            }

            public Map<Long, MessageUploadRecords> getTelemetryUploadRecordsMap() {
                    return Collections.unmodifiableMap(internalGetTelemetryUploadRecords());
                }
}
