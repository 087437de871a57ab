// Stand-in for the log QoS tier enum of the log transport: only the default tier is used.
package com.google.wireless.android.play.playlog.proto;

public enum ClientAnalytics$QosTierConfiguration$QosTier {
  DEFAULT
}
