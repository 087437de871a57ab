package com.google.android.gms.measurement.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class GmpMeasurement$EventParam extends GeneratedMessageLite<GmpMeasurement$EventParam, GmpMeasurement$EventParam.Builder> implements MessageLiteOrBuilder {
   private static final GmpMeasurement$EventParam DEFAULT_INSTANCE = new GmpMeasurement$EventParam();
   private static volatile Parser<GmpMeasurement$EventParam> PARSER;
   private int bitField0_;
   private double doubleValue_;
   private float floatValue_;
   private long intValue_;
   private String name_ = "";
   private Internal.ProtobufList<GmpMeasurement$EventParam> paramValue_;
   private String stringValue_ = "";


   static {
      GeneratedMessageLite.registerDefaultInstance(GmpMeasurement$EventParam.class, DEFAULT_INSTANCE);
   }

   private GmpMeasurement$EventParam() {
      this.paramValue_ = emptyProtobufList();
   }

   private void addAllParamValue(Iterable<? extends GmpMeasurement$EventParam> values) {
      this.ensureParamValueIsMutable();
      AbstractMessageLite.addAll(values, this.paramValue_);
   }

   private void addParamValue(GmpMeasurement$EventParam param) {
      param.getClass();
      this.ensureParamValueIsMutable();
      this.paramValue_.add(param);
   }

   private void clearDoubleValue() {
      int bits = this.bitField0_ & -17;
      this.bitField0_ = bits;
      this.doubleValue_ = 0.0D;
   }

   private void clearIntValue() {
      int bits = this.bitField0_ & -5;
      this.bitField0_ = bits;
      this.intValue_ = 0L;
   }

   private void clearParamValue() {
      this.paramValue_ = emptyProtobufList();
   }

   private void clearStringValue() {
      int bits = this.bitField0_ & -3;
      this.bitField0_ = bits;
      this.stringValue_ = getDefaultInstance().getStringValue();
   }

   private void ensureParamValueIsMutable() {
      Internal.ProtobufList<GmpMeasurement$EventParam> list = this.paramValue_;
      if(!list.isModifiable()) {
         this.paramValue_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   public static GmpMeasurement$EventParam getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static GmpMeasurement$EventParam.Builder newBuilder() {
      return (GmpMeasurement$EventParam.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   private void setDoubleValue(double value) {
      this.bitField0_ |= 16;
      this.doubleValue_ = value;
   }

   private void setIntValue(long value) {
      this.bitField0_ |= 4;
      this.intValue_ = value;
   }

   private void setName(String value) {
      value.getClass();
      this.bitField0_ |= 1;
      this.name_ = value;
   }

   private void setStringValue(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.stringValue_ = value;
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new GmpMeasurement$EventParam();
      case NEW_BUILDER:
         return new GmpMeasurement$EventParam.Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "name_", "stringValue_", "intValue_", "floatValue_", "doubleValue_", "paramValue_", GmpMeasurement$EventParam.class};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u1008\u0000\u0002\u1008\u0001\u0003\u1002\u0002\u0004\u1001\u0003\u0005\u1000\u0004\u0006\u001b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<GmpMeasurement$EventParam> parser = PARSER;
         if(parser == null) {
            synchronized(GmpMeasurement$EventParam.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<GmpMeasurement$EventParam>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf((byte)1);
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public double getDoubleValue() {
      return this.doubleValue_;
   }

   public float getFloatValue() {
      return this.floatValue_;
   }

   public long getIntValue() {
      return this.intValue_;
   }

   public String getName() {
      return this.name_;
   }

   public int getParamValueCount() {
      return this.paramValue_.size();
   }

   public List<GmpMeasurement$EventParam> getParamValueList() {
      return this.paramValue_;
   }

   public String getStringValue() {
      return this.stringValue_;
   }

   public boolean hasDoubleValue() {
      return (this.bitField0_ & 16) != 0;
   }

   public boolean hasFloatValue() {
      return (this.bitField0_ & 8) != 0;
   }

   public boolean hasIntValue() {
      return (this.bitField0_ & 4) != 0;
   }

   public boolean hasName() {
      return (this.bitField0_ & 1) != 0;
   }

   public boolean hasStringValue() {
      return (this.bitField0_ & 2) != 0;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<GmpMeasurement$EventParam, GmpMeasurement$EventParam.Builder> implements MessageLiteOrBuilder {
      private Builder() {
         super(GmpMeasurement$EventParam.DEFAULT_INSTANCE);
      }

      public GmpMeasurement$EventParam.Builder addAllParamValue(Iterable<? extends GmpMeasurement$EventParam> values) {
         this.copyOnWrite();
         this.instance.addAllParamValue(values);
         return this;
      }

      public GmpMeasurement$EventParam.Builder addParamValue(GmpMeasurement$EventParam.Builder builder) {
         this.copyOnWrite();
         this.instance.addParamValue(builder.build());
         return this;
      }

      public GmpMeasurement$EventParam.Builder clearDoubleValue() {
         this.copyOnWrite();
         this.instance.clearDoubleValue();
         return this;
      }

      public GmpMeasurement$EventParam.Builder clearIntValue() {
         this.copyOnWrite();
         this.instance.clearIntValue();
         return this;
      }

      public GmpMeasurement$EventParam.Builder clearParamValue() {
         this.copyOnWrite();
         this.instance.clearParamValue();
         return this;
      }

      public GmpMeasurement$EventParam.Builder clearStringValue() {
         this.copyOnWrite();
         this.instance.clearStringValue();
         return this;
      }

      public int getParamValueCount() {
         return this.instance.getParamValueCount();
      }

      public GmpMeasurement$EventParam.Builder setDoubleValue(double value) {
         this.copyOnWrite();
         this.instance.setDoubleValue(value);
         return this;
      }

      public GmpMeasurement$EventParam.Builder setIntValue(long value) {
         this.copyOnWrite();
         this.instance.setIntValue(value);
         return this;
      }

      public GmpMeasurement$EventParam.Builder setName(String value) {
         this.copyOnWrite();
         this.instance.setName(value);
         return this;
      }

      public GmpMeasurement$EventParam.Builder setStringValue(String value) {
         this.copyOnWrite();
         this.instance.setStringValue(value);
         return this;
      }
   }
}
