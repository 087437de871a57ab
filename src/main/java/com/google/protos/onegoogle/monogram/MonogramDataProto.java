package com.google.protos.onegoogle.monogram;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class MonogramDataProto extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final MonogramDataProto DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private Internal.ProtobufList complexTextLayoutScript_;
    private Internal.ProtobufList dogfoodScript_;
    private MapFieldLite prefixToMonogram_ = MapFieldLite.emptyMapField();
    private Internal.ProtobufList segmentableScript_;
    private Internal.ProtobufList supportedScript_;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg1, Object arg2) {
        Parser parser;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new MonogramDataProto();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = {"prefixToMonogram_", PrefixToMonogramDefaultEntryHolder.defaultEntry};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (MonogramDataProto.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private MonogramDataProto() {
        this.segmentableScript_ = GeneratedMessageLite.emptyProtobufList();
        this.complexTextLayoutScript_ = GeneratedMessageLite.emptyProtobufList();
        this.supportedScript_ = GeneratedMessageLite.emptyProtobufList();
        this.dogfoodScript_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static MonogramDataProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private MapFieldLite internalGetPrefixToMonogram() {
        return this.prefixToMonogram_;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public Map getPrefixToMonogramMap() {
        return Collections.unmodifiableMap(internalGetPrefixToMonogram());
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(MonogramDataProto.DEFAULT_INSTANCE);
        }
    }

    private static final class PrefixToMonogramDefaultEntryHolder {
        static final MapEntryLite defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    static {
        MonogramDataProto monogramDataProto = new MonogramDataProto();
        DEFAULT_INSTANCE = monogramDataProto;
        GeneratedMessageLite.registerDefaultInstance(MonogramDataProto.class, monogramDataProto);
    }
}
