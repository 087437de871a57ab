package com.google.android.libraries.consentverifier.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

/** Per-message records for upload events. */
@SuppressWarnings("Immutable") // Generated
public final class MessageUploadRecords extends GeneratedMessageLite<MessageUploadRecords, MessageUploadRecords.Builder> implements MessageLiteOrBuilder {

  private MessageUploadRecords() {
    records_ = MapFieldLite.emptyMapField();
  }
  private static final class RecordsDefaultEntryHolder {
    static final MapEntryLite<
        Long, Timestamp> defaultEntry =
            MapEntryLite
            .<Long, Timestamp>newDefaultInstance(
                WireFormat.FieldType.INT64,
                0L,
                WireFormat.FieldType.MESSAGE,
                Timestamp.getDefaultInstance());
  }
  private MapFieldLite<
      Long, Timestamp> records_;
  private MapFieldLite<Long, Timestamp> internalGetRecords() {
    return records_;
  }
  private MapFieldLite<Long, Timestamp> internalGetMutableRecords() {
    if (!records_.isMutable()) {
      records_ = records_.mutableCopy();
    }
    return records_;
  }
  private Map<Long, Timestamp> getMutableRecordsMap() {
    return internalGetMutableRecords();
  }
  public Map<Long, Timestamp> getRecordsMap() {
    return Collections.unmodifiableMap(
        internalGetRecords());
  }

  public Timestamp getRecordsOrDefault(
      long key,
      Timestamp defaultValue) {

    MapFieldLite<Long, Timestamp> map =
        internalGetRecords();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MessageUploadRecords();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
          "records_",
          RecordsDefaultEntryHolder.defaultEntry,
        };
        String info =
            "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<MessageUploadRecords> parser = PARSER;
        if (parser == null) {
          synchronized (MessageUploadRecords.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<MessageUploadRecords>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final MessageUploadRecords DEFAULT_INSTANCE;
  static {
    MessageUploadRecords defaultInstance = new MessageUploadRecords();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      MessageUploadRecords.class, defaultInstance);
  }

  public static MessageUploadRecords getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<MessageUploadRecords> PARSER;

  /**
   * A protocol buffer builder for MessageUploadRecords.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        MessageUploadRecords, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder putAllRecords(
        Map<Long, Timestamp> values) {
      copyOnWrite();
      instance.getMutableRecordsMap().putAll(values);
      return this;
    }

    public Builder putRecords(
        long key,
        Timestamp value) {
      if (value == null) { throw new NullPointerException(); }
      copyOnWrite();
      instance.getMutableRecordsMap().put(key, value);
      return this;
    }
  }

}
