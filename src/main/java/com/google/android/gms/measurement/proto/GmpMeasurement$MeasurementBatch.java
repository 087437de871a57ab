package com.google.android.gms.measurement.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class GmpMeasurement$MeasurementBatch extends GeneratedMessageLite<GmpMeasurement$MeasurementBatch, GmpMeasurement$MeasurementBatch.Builder> implements MessageLiteOrBuilder {
   private static final GmpMeasurement$MeasurementBatch DEFAULT_INSTANCE = new GmpMeasurement$MeasurementBatch();
   private static volatile Parser<GmpMeasurement$MeasurementBatch> PARSER;
   private Internal.ProtobufList<GmpMeasurement$MeasurementBundle> bundles_;

   static {
      GeneratedMessageLite.registerDefaultInstance(GmpMeasurement$MeasurementBatch.class, DEFAULT_INSTANCE);
   }

   private GmpMeasurement$MeasurementBatch() {
      this.bundles_ = emptyProtobufList();
   }

   private void addBundles(GmpMeasurement$MeasurementBundle bundle) {
      bundle.getClass();
      this.ensureBundlesIsMutable();
      this.bundles_.add(bundle);
   }

   private void ensureBundlesIsMutable() {
      Internal.ProtobufList<GmpMeasurement$MeasurementBundle> list = this.bundles_;
      if(!list.isModifiable()) {
         this.bundles_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   public static GmpMeasurement$MeasurementBatch.Builder newBuilder() {
      return (GmpMeasurement$MeasurementBatch.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new GmpMeasurement$MeasurementBatch();
      case NEW_BUILDER:
         return new GmpMeasurement$MeasurementBatch.Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bundles_", GmpMeasurement$MeasurementBundle.class};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<GmpMeasurement$MeasurementBatch> parser = PARSER;
         if(parser == null) {
            synchronized(GmpMeasurement$MeasurementBatch.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<GmpMeasurement$MeasurementBatch>(DEFAULT_INSTANCE);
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

   public GmpMeasurement$MeasurementBundle getBundles(int index) {
      return (GmpMeasurement$MeasurementBundle)this.bundles_.get(index);
   }

   public List<GmpMeasurement$MeasurementBundle> getBundlesList() {
      return this.bundles_;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<GmpMeasurement$MeasurementBatch, GmpMeasurement$MeasurementBatch.Builder> implements MessageLiteOrBuilder {
      private Builder() {
         super(GmpMeasurement$MeasurementBatch.DEFAULT_INSTANCE);
      }

      public GmpMeasurement$MeasurementBatch.Builder addBundles(GmpMeasurement$MeasurementBundle.Builder builder) {
         this.copyOnWrite();
         ((GmpMeasurement$MeasurementBatch)this.instance).addBundles((GmpMeasurement$MeasurementBundle)builder.build());
         return this;
      }

      public GmpMeasurement$MeasurementBundle getBundles(int index) {
         return ((GmpMeasurement$MeasurementBatch)this.instance).getBundles(index);
      }
   }
}
