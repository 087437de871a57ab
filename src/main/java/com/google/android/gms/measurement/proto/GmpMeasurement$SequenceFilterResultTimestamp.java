package com.google.android.gms.measurement.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class GmpMeasurement$SequenceFilterResultTimestamp extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static volatile Parser PARSER;
    private static final GmpMeasurement$SequenceFilterResultTimestamp DEFAULT_INSTANCE = new GmpMeasurement$SequenceFilterResultTimestamp();
    private int bitField0_;
    private int index_;
    private Internal.LongList evalTimestamps_ = emptyLongList();

    static {
        GeneratedMessageLite.registerDefaultInstance(GmpMeasurement$SequenceFilterResultTimestamp.class,
                DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public GmpMeasurement$SequenceFilterResultTimestamp.Builder addAllEvalTimestamps(Iterable values) {
            copyOnWrite();
            ((GmpMeasurement$SequenceFilterResultTimestamp) instance).addAllEvalTimestamps(values);
            return this;
        }

        public GmpMeasurement$SequenceFilterResultTimestamp.Builder setIndex(int value) {
            copyOnWrite();
            ((GmpMeasurement$SequenceFilterResultTimestamp) instance).setIndex(value);
            return this;
        }

        private Builder() {
            super(GmpMeasurement$SequenceFilterResultTimestamp.DEFAULT_INSTANCE);
        }
    }

    private GmpMeasurement$SequenceFilterResultTimestamp() {
        // Default constructor
    }

    private void addAllEvalTimestamps(Iterable values) {
        ensureEvalTimestampsIsMutable();
        AbstractMessageLite.addAll(values, evalTimestamps_);
    }

    private void ensureEvalTimestampsIsMutable() {
        Internal.LongList tmp = evalTimestamps_;
        if (!tmp.isModifiable()) {
            evalTimestamps_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static GmpMeasurement$SequenceFilterResultTimestamp.Builder newBuilder() {
        return (GmpMeasurement$SequenceFilterResultTimestamp.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setIndex(int value) {
        bitField0_ |= 1;
        index_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Object parser2;
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                parser2 = new GmpMeasurement$SequenceFilterResultTimestamp();
                break;
            case NEW_BUILDER:
                parser2 = new GmpMeasurement$SequenceFilterResultTimestamp.Builder();
                break;
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "index_", "evalTimestamps_"};
                parser2 = newMessageInfo(
                        DEFAULT_INSTANCE,
                        "\u0001\u0002\0\u0001\u0001\u0002\u0002\0\u0001\0\u0001\u1004\0\u0002\u0014",
                        objects);
                break;
            case GET_DEFAULT_INSTANCE:
                parser2 = DEFAULT_INSTANCE;
                break;
            case GET_PARSER:
                Parser localParser = PARSER;
                if (localParser == null) {
                    synchronized(GmpMeasurement$SequenceFilterResultTimestamp.class) {
                        localParser = PARSER;
                        if (localParser == null) {
                            localParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = localParser;
                        }
                    }
                }
                parser2 = localParser;
                break;
            case GET_MEMOIZED_IS_INITIALIZED:
                parser2 = (byte)1;
                break;
            case SET_MEMOIZED_IS_INITIALIZED:
                parser2 = null;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return parser2;
    }

    public long getEvalTimestamps(int n) {
        return evalTimestamps_.getLong(n);
    }

    public int getEvalTimestampsCount() {
        return evalTimestamps_.size();
    }

    public List getEvalTimestampsList() {
        return evalTimestamps_;
    }

    public int getIndex() {
        return index_;
    }

    public boolean hasIndex() {
        int local2 = bitField0_ & 1;
        return local2 != 0;
    }
}
