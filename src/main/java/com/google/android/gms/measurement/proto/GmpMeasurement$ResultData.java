package com.google.android.gms.measurement.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class GmpMeasurement$ResultData extends GeneratedMessageLite<GmpMeasurement$ResultData, GmpMeasurement$ResultData.Builder> implements MessageLiteOrBuilder {
   private static final GmpMeasurement$ResultData DEFAULT_INSTANCE = new GmpMeasurement$ResultData();
   private static volatile Parser<GmpMeasurement$ResultData> PARSER;
   private Internal.ProtobufList<GmpMeasurement$DynamicFilterResultTimestamp> dynamicFilterTimestamps_;
   private Internal.LongList results_;
   private Internal.ProtobufList<GmpMeasurement$SequenceFilterResultTimestamp> sequenceFilterTimestamps_;
   private Internal.LongList status_;


   static {
      GeneratedMessageLite.registerDefaultInstance(GmpMeasurement$ResultData.class, DEFAULT_INSTANCE);
   }

   private GmpMeasurement$ResultData() {
      this.status_ = emptyLongList();
      this.results_ = emptyLongList();
      this.dynamicFilterTimestamps_ = emptyProtobufList();
      this.sequenceFilterTimestamps_ = emptyProtobufList();
   }

   private void addAllDynamicFilterTimestamps(Iterable<? extends GmpMeasurement$DynamicFilterResultTimestamp> values) {
      this.ensureDynamicFilterTimestampsIsMutable();
      AbstractMessageLite.addAll(values, this.dynamicFilterTimestamps_);
   }

   private void addAllResults(Iterable<? extends Long> values) {
      this.ensureResultsIsMutable();
      AbstractMessageLite.addAll(values, this.results_);
   }

   private void addAllSequenceFilterTimestamps(Iterable<? extends GmpMeasurement$SequenceFilterResultTimestamp> values) {
      this.ensureSequenceFilterTimestampsIsMutable();
      AbstractMessageLite.addAll(values, this.sequenceFilterTimestamps_);
   }

   private void addAllStatus(Iterable<? extends Long> values) {
      this.ensureStatusIsMutable();
      AbstractMessageLite.addAll(values, this.status_);
   }

   private void clearDynamicFilterTimestamps() {
      this.dynamicFilterTimestamps_ = emptyProtobufList();
   }

   private void clearResults() {
      this.results_ = emptyLongList();
   }

   private void clearSequenceFilterTimestamps() {
      this.sequenceFilterTimestamps_ = emptyProtobufList();
   }

   private void clearStatus() {
      this.status_ = emptyLongList();
   }

   private void ensureDynamicFilterTimestampsIsMutable() {
      Internal.ProtobufList<GmpMeasurement$DynamicFilterResultTimestamp> list = this.dynamicFilterTimestamps_;
      if(!list.isModifiable()) {
         this.dynamicFilterTimestamps_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   private void ensureResultsIsMutable() {
      Internal.LongList list = this.results_;
      if(!list.isModifiable()) {
         this.results_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   private void ensureSequenceFilterTimestampsIsMutable() {
      Internal.ProtobufList<GmpMeasurement$SequenceFilterResultTimestamp> list = this.sequenceFilterTimestamps_;
      if(!list.isModifiable()) {
         this.sequenceFilterTimestamps_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   private void ensureStatusIsMutable() {
      Internal.LongList list = this.status_;
      if(!list.isModifiable()) {
         this.status_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   public static GmpMeasurement$ResultData getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static GmpMeasurement$ResultData.Builder newBuilder() {
      return (GmpMeasurement$ResultData.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new GmpMeasurement$ResultData();
      case NEW_BUILDER:
         return new GmpMeasurement$ResultData.Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"status_", "results_", "dynamicFilterTimestamps_", GmpMeasurement$DynamicFilterResultTimestamp.class, "sequenceFilterTimestamps_", GmpMeasurement$SequenceFilterResultTimestamp.class};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0004\u0000\u0001\u0015\u0002\u0015\u0003\u001b\u0004\u001b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<GmpMeasurement$ResultData> parser = PARSER;
         if(parser == null) {
            synchronized(GmpMeasurement$ResultData.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<GmpMeasurement$ResultData>(DEFAULT_INSTANCE);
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

   public int getDynamicFilterTimestampsCount() {
      return this.dynamicFilterTimestamps_.size();
   }

   public List<GmpMeasurement$DynamicFilterResultTimestamp> getDynamicFilterTimestampsList() {
      return this.dynamicFilterTimestamps_;
   }

   public int getResultsCount() {
      return this.results_.size();
   }

   public List<Long> getResultsList() {
      return this.results_;
   }

   public int getSequenceFilterTimestampsCount() {
      return this.sequenceFilterTimestamps_.size();
   }

   public List<GmpMeasurement$SequenceFilterResultTimestamp> getSequenceFilterTimestampsList() {
      return this.sequenceFilterTimestamps_;
   }

   public int getStatusCount() {
      return this.status_.size();
   }

   public List<Long> getStatusList() {
      return this.status_;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<GmpMeasurement$ResultData, GmpMeasurement$ResultData.Builder> implements MessageLiteOrBuilder {
      private Builder() {
         super(GmpMeasurement$ResultData.DEFAULT_INSTANCE);
      }

      public GmpMeasurement$ResultData.Builder addAllDynamicFilterTimestamps(Iterable<? extends GmpMeasurement$DynamicFilterResultTimestamp> values) {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).addAllDynamicFilterTimestamps(values);
         return this;
      }

      public GmpMeasurement$ResultData.Builder addAllResults(Iterable<? extends Long> values) {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).addAllResults(values);
         return this;
      }

      public GmpMeasurement$ResultData.Builder addAllSequenceFilterTimestamps(Iterable<? extends GmpMeasurement$SequenceFilterResultTimestamp> values) {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).addAllSequenceFilterTimestamps(values);
         return this;
      }

      public GmpMeasurement$ResultData.Builder addAllStatus(Iterable<? extends Long> values) {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).addAllStatus(values);
         return this;
      }

      public GmpMeasurement$ResultData.Builder clearDynamicFilterTimestamps() {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).clearDynamicFilterTimestamps();
         return this;
      }

      public GmpMeasurement$ResultData.Builder clearResults() {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).clearResults();
         return this;
      }

      public GmpMeasurement$ResultData.Builder clearSequenceFilterTimestamps() {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).clearSequenceFilterTimestamps();
         return this;
      }

      public GmpMeasurement$ResultData.Builder clearStatus() {
         this.copyOnWrite();
         ((GmpMeasurement$ResultData)this.instance).clearStatus();
         return this;
      }
   }
}
