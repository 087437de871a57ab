package com.google.android.gms.measurement.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class GmpMeasurement$UserAttribute extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static volatile Parser PARSER;
    private static final GmpMeasurement$UserAttribute DEFAULT_INSTANCE = new GmpMeasurement$UserAttribute();
    private int bitField0_;
    private double doubleValue_;
    private long intValue_;
    private long setTimestampMillis_;
    private String name_;
    private String stringValue_;

    static {
        GeneratedMessageLite.registerDefaultInstance(GmpMeasurement$UserAttribute.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        /**
         * Clear the double_value property
         */
        public GmpMeasurement$UserAttribute.Builder clearDoubleValue() {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).clearDoubleValue();
            return this;
        }

        /**
         * Clear the int_value property
         */
        public GmpMeasurement$UserAttribute.Builder clearIntValue() {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).clearIntValue();
            return this;
        }

        /**
         * Clear the string_value property
         */
        public GmpMeasurement$UserAttribute.Builder clearStringValue() {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).clearStringValue();
            return this;
        }

        /**
         * Set the double_value property
         *
         * @param value The double to set for double_value
         */
        public GmpMeasurement$UserAttribute.Builder setDoubleValue(double value) {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).setDoubleValue(value);
            return this;
        }

        /**
         * Set the int_value property
         *
         * @param value The long to set for int_value
         */
        public GmpMeasurement$UserAttribute.Builder setIntValue(long value) {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).setIntValue(value);
            return this;
        }

        /**
         * Set the name property
         *
         * @param value The string to set for name
         */
        public GmpMeasurement$UserAttribute.Builder setName(String value) {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).setName(value);
            return this;
        }

        /**
         * Set the set_timestamp_millis property
         *
         * @param value The long to set for set_timestamp_millis
         */
        public GmpMeasurement$UserAttribute.Builder setSetTimestampMillis(long value) {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).setSetTimestampMillis(value);
            return this;
        }

        /**
         * Set the string_value property
         *
         * @param value The string to set for string_value
         */
        public GmpMeasurement$UserAttribute.Builder setStringValue(String value) {
            copyOnWrite();
            ((GmpMeasurement$UserAttribute) instance).setStringValue(value);
            return this;
        }

        /**
         * Default Builder ctor
         */
        private Builder() {
            super(GmpMeasurement$UserAttribute.DEFAULT_INSTANCE);
        }
    }

    // Default constructor
    private GmpMeasurement$UserAttribute() {
        name_ = "";
        stringValue_ = "";
    }

    /**
     * Clear the double_value property
     */
    private void clearDoubleValue() {
        bitField0_ &= -33;
        doubleValue_ = 0;
    }

    /**
     * Clear the int_value property
     */
    private void clearIntValue() {
        bitField0_ &= -9;
        intValue_ = 0;
    }

    /**
     * Clear the string_value property
     */
    private void clearStringValue() {
        bitField0_ &= -5;
        stringValue_ = getDefaultInstance().getStringValue();
    }

    public static GmpMeasurement$UserAttribute getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GmpMeasurement$UserAttribute.Builder newBuilder() {
        return (GmpMeasurement$UserAttribute.Builder)DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Set the double_value property
     *
     * @param value The double to set for double_value
     */
    private void setDoubleValue(double value) {
        bitField0_ |= 32;
        doubleValue_ = value;
    }

    /**
     * Set the int_value property
     *
     * @param value The long to set for int_value
     */
    private void setIntValue(long value) {
        bitField0_ |= 8;
        intValue_ = value;
    }

    /**
     * Set the name property
     *
     * @param value The string to set for name
     */
    private void setName(String value) {
        if(value != null) {
            bitField0_ |= 2;
            name_ = value;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Set the set_timestamp_millis property
     *
     * @param value The long to set for set_timestamp_millis
     */
    private void setSetTimestampMillis(long value) {
        bitField0_ |= 1;
        setTimestampMillis_ = value;
    }

    /**
     * Set the string_value property
     *
     * @param value The string to set for string_value
     */
    private void setStringValue(String value) {
        if(value != null) {
            bitField0_ |= 4;
            stringValue_ = value;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Object parser2;
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                parser2 = new GmpMeasurement$UserAttribute();
                break;
            case NEW_BUILDER:
                parser2 = new GmpMeasurement$UserAttribute.Builder();
                break;
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "setTimestampMillis_", "name_", "stringValue_", "intValue_", "doubleValue_"};
                parser2 = newMessageInfo(
                        DEFAULT_INSTANCE,
                        "\u0001\u0005\0\u0001\u0001\u0006\u0005\0\0\0\u0001\u1002\0\u0002\u1008\u0001\u0003\u1008\u0002\u0004\u1002\u0003\u0006\u1000\u0005",
                        objects);
                break;
            case GET_DEFAULT_INSTANCE:
                parser2 = DEFAULT_INSTANCE;
                break;
            case GET_PARSER:
                Parser localParser = PARSER;
                if (localParser == null) {
                    synchronized(GmpMeasurement$UserAttribute.class) {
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

    public double getDoubleValue() {
        return doubleValue_;
    }

    public long getIntValue() {
        return intValue_;
    }

    public String getName() {
        return name_;
    }

    public long getSetTimestampMillis() {
        return setTimestampMillis_;
    }

    public String getStringValue() {
        return stringValue_;
    }

    public boolean hasDoubleValue() {
        int local2 = bitField0_ & 32;
        return local2 != 0;
    }

    public boolean hasIntValue() {
        int local2 = bitField0_ & 8;
        return local2 != 0;
    }

    public boolean hasSetTimestampMillis() {
        int local2 = bitField0_ & 1;
        return local2 != 0;
    }

    public boolean hasStringValue() {
        int local2 = bitField0_ & 4;
        return local2 != 0;
    }
}
