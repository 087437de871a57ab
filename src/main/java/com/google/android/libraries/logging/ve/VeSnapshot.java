package com.google.android.libraries.logging.ve;

import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.logging.proto2api.ClickTrackingCgi$ClickTrackingCGI;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.util.List;

public final class VeSnapshot
    extends GeneratedMessageLite.ExtendableMessage<VeSnapshot, VeSnapshot.Builder>
    implements VeSnapshotOrBuilder {
  private static final VeSnapshot DEFAULT_INSTANCE;
  private static volatile Parser<VeSnapshot> PARSER;
  private long allowedDifferencesHash_;
  private int bitField0_;
  private long disallowedDifferencesHash_;
  private long graftTimeUsec_;
  private ClickTrackingCgi$ClickTrackingCGI identifier_;
  private Internal.IntList metadata_;
  private int visibility_;
  private byte memoizedIsInitialized = 2;

  public int getMetadataCount() {
    return this.metadata_.size();
  }

  public List<Integer> getMetadataList() {
    return this.metadata_;
  }

  public ClickTrackingCgi$ClickTrackingCGI getIdentifier() {
    ClickTrackingCgi$ClickTrackingCGI clickTrackingCGI = this.identifier_;
    return clickTrackingCGI == null ? ClickTrackingCgi$ClickTrackingCGI.getDefaultInstance() : clickTrackingCGI;
  }

  public boolean hasGraftTimeUsec() {
    return (this.bitField0_ & 4) != 0;
  }

  public VisualElementLite$VisualElementLiteProto.Visibility getVisibility() {
    VisualElementLite$VisualElementLiteProto.Visibility forNumber =
        VisualElementLite$VisualElementLiteProto.Visibility.forNumber(this.visibility_);
    return forNumber == null ? VisualElementLite$VisualElementLiteProto.Visibility.VISIBILITY_VISIBLE : forNumber;
  }

  public long getAllowedDifferencesHash() {
    return this.allowedDifferencesHash_;
  }

  public long getGraftTimeUsec() {
    return this.graftTimeUsec_;
  }

  public long getDisallowedDifferencesHash() {
    return this.disallowedDifferencesHash_;
  }

  static {
    VeSnapshot veSnapshot = new VeSnapshot();
    DEFAULT_INSTANCE = veSnapshot;
    GeneratedMessageLite.registerDefaultInstance(VeSnapshot.class, veSnapshot);
  }

  private VeSnapshot() {
    this.metadata_ = GeneratedMessageLite.emptyIntList();
  }

  private void setAllowedDifferencesHash(long value) {
    this.bitField0_ |= 8;
    this.allowedDifferencesHash_ = value;
  }

  private void setDisallowedDifferencesHash(long value) {
    this.bitField0_ |= 16;
    this.disallowedDifferencesHash_ = value;
  }

  private void setGraftTimeUsec(long value) {
    this.bitField0_ |= 4;
    this.graftTimeUsec_ = value;
  }

  private void setIdentifier(ClickTrackingCgi$ClickTrackingCGI value) {
    value.getClass();

    this.identifier_ = value;
    this.bitField0_ |= 1;
  }

  private void setVisibility(VisualElementLite$VisualElementLiteProto.Visibility value) {
    this.visibility_ = value.getNumber();
    this.bitField0_ |= 2;
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method, Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new VeSnapshot();

      case NEW_BUILDER:
        return new Builder();

      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0006\u0000\u0001\u0002\b\u0006\u0000\u0001\u0001\u0002\u0016\u0004\u1409"
            + "\u0000\u0005\u100c\u0001\u0006\u1002\u0002\u0007\u1002\u0003\b\u1002\u0004",
            new Object[] { "bitField0_",
            "metadata_", "identifier_", "visibility_",
            VisualElementLite$VisualElementLiteProto.Visibility.internalGetVerifier(),
            "graftTimeUsec_", "allowedDifferencesHash_",
            "disallowedDifferencesHash_" });

      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;

      case GET_PARSER:
        Parser<VeSnapshot> parser = PARSER;
        if (parser == null) {
          synchronized (VeSnapshot.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;

      case GET_MEMOIZED_IS_INITIALIZED:
        return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
        this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  private void addMetadata(int value) {
    ensureMetadataIsMutable();
    this.metadata_.addInt(value);
  }

  private void ensureMetadataIsMutable() {
    Internal.IntList intList = this.metadata_;
    if (!intList.isModifiable()) {
      this.metadata_ = GeneratedMessageLite.mutableCopy(intList);
    }
  }

  public static VeSnapshot getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<VeSnapshot, Builder> implements VeSnapshotOrBuilder {

    public ClickTrackingCgi$ClickTrackingCGI getIdentifier() {
      return this.instance.getIdentifier();
    }

    public VisualElementLite$VisualElementLiteProto.Visibility getVisibility() {
      return this.instance.getVisibility();
    }

    public long getAllowedDifferencesHash() {
      return this.instance.getAllowedDifferencesHash();
    }

    public long getDisallowedDifferencesHash() {
      return this.instance.getDisallowedDifferencesHash();
    }

    public Builder setGraftTimeUsec(long value) {
      copyOnWrite();
      this.instance.setGraftTimeUsec(value);
      return this;
    }

    public Builder setIdentifier(ClickTrackingCgi$ClickTrackingCGI value) {
      copyOnWrite();
      this.instance.setIdentifier(value);
      return this;
    }

    public Builder setIdentifier(ClickTrackingCgi$ClickTrackingCGI.Builder builderForValue) {
      copyOnWrite();
      this.instance.setIdentifier(builderForValue.build());
      return this;
    }

    public Builder setVisibility(VisualElementLite$VisualElementLiteProto.Visibility value) {
      copyOnWrite();
      this.instance.setVisibility(value);
      return this;
    }

    public Builder setAllowedDifferencesHash(long value) {
      copyOnWrite();
      this.instance.setAllowedDifferencesHash(value);
      return this;
    }

    public Builder setDisallowedDifferencesHash(long value) {
      copyOnWrite();
      this.instance.setDisallowedDifferencesHash(value);
      return this;
    }

    public Builder addMetadata(int value) {
      copyOnWrite();
      this.instance.addMetadata(value);
      return this;
    }

    private Builder() {
      super(VeSnapshot.DEFAULT_INSTANCE);
    }
  }
}
