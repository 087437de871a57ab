// Stand-in for the VisualElementLiteProto protocol buffer message (lite runtime):
// hand-written, with the fields and builder methods that the logging library calls.
package com.google.common.logging;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;
import com.google.protos.logs.feature.TreeRef;
import java.util.List;

public final class VisualElementLite$VisualElementLiteProto
    extends GeneratedMessageLite.ExtendableMessage<VisualElementLite$VisualElementLiteProto, VisualElementLite$VisualElementLiteProto.Builder>
    implements GeneratedMessageLite.ExtendableMessageOrBuilder<VisualElementLite$VisualElementLiteProto, VisualElementLite$VisualElementLiteProto.Builder> {
  private static final VisualElementLite$VisualElementLiteProto DEFAULT_INSTANCE;
  private static final Parser<VisualElementLite$VisualElementLiteProto> PARSER;
  private int bitField0_;

  public enum Visibility implements Internal.EnumLite {
    VISIBILITY_VISIBLE(1), VISIBILITY_HIDDEN(2);
    private final int value;
    Visibility(int value) {
      this.value = value;
    }

    @Override public int getNumber() {
      return value;
    }

    public static Visibility forNumber(int value) {
      for (Visibility v : values()) {
        if (v.value == value) {
          return v;
        }
      }
      return null;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
      return number -> forNumber(number) != null;
    }
  }

  private int uiType_;
  private int visible_ = 1;
  private Internal.IntList containsElements_ = emptyIntList();
  private int elementIndex_;
  private String targetUrl_ = "";
  private int resultIndex_;
  private TreeRef featureTreeRef_;
  private int adImpressionIndex_;
  private String dataElement_ = "";

  private VisualElementLite$VisualElementLiteProto() {}

  public int getUiType() {
    return uiType_;
  }

  private void setUiType(int value) {
    bitField0_ |= 1;
    uiType_ = value;
  }

  private void clearUiType() {
    bitField0_ &= ~1;
    uiType_ = 0;
  }

  public Visibility getVisible() {
    Visibility result = Visibility.forNumber(visible_);
    return result == null ? Visibility.VISIBILITY_VISIBLE : result;
  }

  private void setVisible(Visibility value) {
    visible_ = value.getNumber();
    bitField0_ |= 2;
  }

  private void clearVisible() {
    bitField0_ &= ~2;
    visible_ = 1;
  }

  public List<Integer> getContainsElementsList() {
    return containsElements_;
  }

  private void addContainsElements(int value) {
    if (!containsElements_.isModifiable()) {
      containsElements_ = mutableCopy(containsElements_);
    }

    containsElements_.addInt(value);
  }

  private void clearContainsElements() {
    containsElements_ = emptyIntList();
  }

  public int getElementIndex() {
    return elementIndex_;
  }

  private void setElementIndex(int value) {
    bitField0_ |= 4;
    elementIndex_ = value;
  }

  private void clearElementIndex() {
    bitField0_ &= ~4;
    elementIndex_ = 0;
  }

  public String getTargetUrl() {
    return targetUrl_;
  }

  private void clearTargetUrl() {
    bitField0_ &= ~8;
    targetUrl_ = "";
  }

  public int getResultIndex() {
    return resultIndex_;
  }

  private void clearResultIndex() {
    bitField0_ &= ~16;
    resultIndex_ = 0;
  }

  private void setFeatureTreeRef(TreeRef value) {
    value.getClass();
    featureTreeRef_ = value;
    bitField0_ |= 32;
  }

  private void clearFeatureTreeRef() {
    featureTreeRef_ = null;
    bitField0_ &= ~32;
  }

  public int getAdImpressionIndex() {
    return adImpressionIndex_;
  }

  private void clearAdImpressionIndex() {
    bitField0_ &= ~64;
    adImpressionIndex_ = 0;
  }

  public String getDataElement() {
    return dataElement_;
  }

  private void clearDataElement() {
    bitField0_ &= ~128;
    dataElement_ = "";
  }

  public static VisualElementLite$VisualElementLiteProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: return new VisualElementLite$VisualElementLiteProto();
      case NEW_BUILDER: return new Builder();
      case BUILD_MESSAGE_INFO: return newMessageInfo(DEFAULT_INSTANCE, "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0001\u0000\u0001\u1004\u0000\u0002\u100c\u0001\u0003\u0016\u0004\u1004\u0002\u0005\u1008\u0003\u0006\u1004\u0004\u0007\u1009\u0005\b\u1004\u0006\t\u1008\u0007",
          new Object[] {"bitField0_", "uiType_", "visible_", Visibility.internalGetVerifier(), "containsElements_", "elementIndex_", "targetUrl_", "resultIndex_", "featureTreeRef_", "adImpressionIndex_", "dataElement_"});
      case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
      case GET_PARSER: return PARSER;
      case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
      default: return null;
    }
  }

  static {
    DEFAULT_INSTANCE = new VisualElementLite$VisualElementLiteProto();
    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    registerDefaultInstance(VisualElementLite$VisualElementLiteProto.class, DEFAULT_INSTANCE);
  }

  public static final class Builder
      extends GeneratedMessageLite.ExtendableBuilder<VisualElementLite$VisualElementLiteProto, Builder>
      implements GeneratedMessageLite.ExtendableMessageOrBuilder<VisualElementLite$VisualElementLiteProto, VisualElementLite$VisualElementLiteProto.Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getUiType() {
      return instance.getUiType();
    }

    public Builder setUiType(int value) {
      copyOnWrite();
      instance.setUiType(value);
      return this;
    }

    public Builder clearUiType() {
      copyOnWrite();
      instance.clearUiType();
      return this;
    }

    public Builder setVisible(Visibility value) {
      copyOnWrite();
      instance.setVisible(value);
      return this;
    }

    public Builder clearVisible() {
      copyOnWrite();
      instance.clearVisible();
      return this;
    }

    public Builder addContainsElements(int value) {
      copyOnWrite();
      instance.addContainsElements(value);
      return this;
    }

    public List<Integer> getContainsElementsList() {
      return instance.getContainsElementsList();
    }

    public Builder clearContainsElements() {
      copyOnWrite();
      instance.clearContainsElements();
      return this;
    }

    public int getElementIndex() {
      return instance.getElementIndex();
    }

    public Builder setElementIndex(int value) {
      copyOnWrite();
      instance.setElementIndex(value);
      return this;
    }

    public Builder clearElementIndex() {
      copyOnWrite();
      instance.clearElementIndex();
      return this;
    }

    public Builder clearTargetUrl() {
      copyOnWrite();
      instance.clearTargetUrl();
      return this;
    }

    public Builder clearResultIndex() {
      copyOnWrite();
      instance.clearResultIndex();
      return this;
    }

    public Builder setFeatureTreeRef(TreeRef value) {
      copyOnWrite();
      instance.setFeatureTreeRef(value);
      return this;
    }

    public Builder clearFeatureTreeRef() {
      copyOnWrite();
      instance.clearFeatureTreeRef();
      return this;
    }

    public Builder clearAdImpressionIndex() {
      copyOnWrite();
      instance.clearAdImpressionIndex();
      return this;
    }

    public Builder clearDataElement() {
      copyOnWrite();
      instance.clearDataElement();
      return this;
    }
  }
}
