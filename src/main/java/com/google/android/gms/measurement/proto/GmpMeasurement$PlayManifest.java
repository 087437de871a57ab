package com.google.android.gms.measurement.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class GmpMeasurement$PlayManifest extends GeneratedMessageLite<GmpMeasurement$PlayManifest, GmpMeasurement$PlayManifest.Builder> implements MessageLiteOrBuilder {
   private static final GmpMeasurement$PlayManifest DEFAULT_INSTANCE = new GmpMeasurement$PlayManifest();
   private static volatile Parser<GmpMeasurement$PlayManifest> PARSER;
   private Internal.ProtobufList<GmpMeasurement$EventCount> eventCount_;
   private int playService_ = 1;


   static {
      GeneratedMessageLite.registerDefaultInstance(GmpMeasurement$PlayManifest.class, DEFAULT_INSTANCE);
   }

   private GmpMeasurement$PlayManifest() {
      this.eventCount_ = emptyProtobufList();
   }

   private void addEventCount(GmpMeasurement$EventCount count) {
      count.getClass();
      this.ensureEventCountIsMutable();
      this.eventCount_.add(count);
   }

   private void ensureEventCountIsMutable() {
      Internal.ProtobufList<GmpMeasurement$EventCount> list = this.eventCount_;
      if(!list.isModifiable()) {
         this.eventCount_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   public static GmpMeasurement$PlayManifest.Builder newBuilder() {
      return (GmpMeasurement$PlayManifest.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new GmpMeasurement$PlayManifest();
      case NEW_BUILDER:
         return new GmpMeasurement$PlayManifest.Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"eventCount_", GmpMeasurement$EventCount.class};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0001\u0000\u0002\u001b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<GmpMeasurement$PlayManifest> parser = PARSER;
         if(parser == null) {
            synchronized(GmpMeasurement$PlayManifest.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<GmpMeasurement$PlayManifest>(DEFAULT_INSTANCE);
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

   public static final class Builder extends GeneratedMessageLite.Builder<GmpMeasurement$PlayManifest, GmpMeasurement$PlayManifest.Builder> implements MessageLiteOrBuilder {
      private Builder() {
         super(GmpMeasurement$PlayManifest.DEFAULT_INSTANCE);
      }

      public GmpMeasurement$PlayManifest.Builder addEventCount(GmpMeasurement$EventCount.Builder builder) {
         this.copyOnWrite();
         ((GmpMeasurement$PlayManifest)this.instance).addEventCount((GmpMeasurement$EventCount)builder.build());
         return this;
      }
   }
}
