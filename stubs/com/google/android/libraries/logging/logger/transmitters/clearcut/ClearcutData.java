// Stand-in for the logging library's ClearcutData: one event as handed to a clearcut transmitter.
package com.google.android.libraries.logging.logger.transmitters.clearcut;

import com.google.android.gms.clearcut.LogVerifier;
import com.google.protobuf.MessageLite;
import com.google.wireless.android.play.playlog.proto.ClientAnalytics$QosTierConfiguration$QosTier;

public final class ClearcutData {
  private final String logSource;
  private final MessageLite message;
  private final MessageLite visualElements;
  private final Integer eventCode;
  private final int[] experimentIds;
  private final int[] testCodes;
  private final ClientAnalytics$QosTierConfiguration$QosTier qosTier;

  private ClearcutData(Builder builder) {
    this.logSource = builder.logSource;
    this.message = builder.message;
    this.visualElements = builder.visualElements;
    this.eventCode = builder.eventCode;
    this.experimentIds = builder.experimentIds;
    this.testCodes = builder.testCodes;
    this.qosTier = builder.qosTier;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getLogSource() {
    return logSource;
  }

  /** The log source's own payload message. */
  public MessageLite getMessage() {
    return message;
  }

  /** The VE tree of the event, sent beside the payload. */
  public MessageLite getVisualElements() {
    return visualElements;
  }

  /** May be null: no event code. */
  public Integer getEventCode() {
    return eventCode;
  }

  /** May be null. */
  public int[] getExperimentIds() {
    return experimentIds;
  }

  /** May be null. */
  public int[] getTestCodes() {
    return testCodes;
  }

  public ClientAnalytics$QosTierConfiguration$QosTier getQosTier() {
    return qosTier;
  }

  public static final class Builder {
    private String logSource;
    private MessageLite message;
    private MessageLite visualElements;
    private Integer eventCode;
    private int[] experimentIds;
    private int[] testCodes;
    private ClientAnalytics$QosTierConfiguration$QosTier qosTier =
        ClientAnalytics$QosTierConfiguration$QosTier.DEFAULT;

    private Builder() {}

    public Builder setLogSource(String logSource) {
      this.logSource = logSource;
      return this;
    }

    public Builder setMessage(MessageLite message) {
      this.message = message;
      return this;
    }

    public Builder setVisualElements(MessageLite visualElements) {
      this.visualElements = visualElements;
      return this;
    }

    public Builder setEventCode(Integer eventCode) {
      this.eventCode = eventCode;
      return this;
    }

    public Builder setExperimentIds(int[] experimentIds) {
      this.experimentIds = experimentIds;
      return this;
    }

    public Builder setTestCodes(int[] testCodes) {
      this.testCodes = testCodes;
      return this;
    }

    public Builder setQosTier(ClientAnalytics$QosTierConfiguration$QosTier qosTier) {
      this.qosTier = qosTier;
      return this;
    }

    /** The local log keeps every event, so there is no verifier to consult. */
    public Builder setLogVerifier(LogVerifier logVerifier) {
      return this;
    }

    public ClearcutData build() {
      if (logSource == null || logSource.isEmpty()) {
        throw new IllegalStateException("Missing log source");
      }
      return new ClearcutData(this);
    }
  }
}
