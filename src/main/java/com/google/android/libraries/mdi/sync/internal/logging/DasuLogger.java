/*
 * Builds and sends a usage event for one fixed scenario. logDasu asks the daily-active-scenario
 * store for an event keyed by the application id and event code. It wraps any returned event,
 * along with client info and the event's sampling interval, into a logs extension and hands it to
 * a logger taken from the supplier. All inputs are fixed at construction, so every call reports
 * the same scenario and client info.
 */
package com.google.android.libraries.mdi.sync.internal.logging;

import com.google.android.libraries.mdi.daslogging.DailyActiveScenarioLogging;
import com.google.android.libraries.mdi.sync.ComponentsLogsExtension$MdiSyncComponentsLogsExtension;
import com.google.android.libraries.mdi.sync.DasEvent;
import com.google.android.libraries.mdi.sync.EventCode;
import com.google.android.libraries.mdi.sync.common.logging.Logger;
import com.google.common.base.Supplier;
import com.google.common.logging.proto2api.PlaylogIcingProto$DailyActiveScenarioEvent;

/**
 * A logger encapsulating all of the logic to log a Daily Active Scenario Usage event in the
 * mdi-sync client.
 */
public final class DasuLogger {
  private final DailyActiveScenarioLogging dasuLogging;
  private final Supplier loggerSupplier;
  private final ApplicationId applicationId;
  private final EventCode dasuEventCode;
  private final int componentVersion;

  public DasuLogger(
      ApplicationId applicationId,
      DailyActiveScenarioLogging dasuLogging,
      EventCode dasuEventCode,
      Supplier loggerSupplier) {
    this.applicationId = applicationId;
    this.dasuLogging = dasuLogging;
    this.dasuEventCode = dasuEventCode;
    this.loggerSupplier = loggerSupplier;

    // Constant version stamped into every ClientInfo this logger builds.
    this.componentVersion = 2;
  }

  private ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo createClientInfo() {
    ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo.Builder clientInfoBuilder =
        ComponentsLogsExtension$MdiSyncComponentsLogsExtension.ClientInfo.newBuilder();
    String moduleName = applicationId.moduleName();
    String instanceId = applicationId.instanceId();
    // The optional ids are set only when non-null, because protobuf builder setters reject null;
    // the package name is always set.
    if (instanceId != null) {
      clientInfoBuilder.setInstanceId(instanceId);
    }
    if (moduleName != null) {
      clientInfoBuilder.setModuleName(moduleName);
    }
    return clientInfoBuilder
        .setComponentVersion(componentVersion)
        .setPackageName(applicationId.packageName())
        .build();
  }

  private String createScenarioString(ApplicationId applicationId, EventCode eventCode) {
    // For package "app", null module, instance "i1" and an event code numbered 7, toStableString
    // gives "app#null#i1", so the key is "app#null#i1:7".
    return applicationId.toStableString() + ":" + eventCode.getNumber();
  }

  /** Logs a Dasu event. */
  public void logDasu() {
    PlaylogIcingProto$DailyActiveScenarioEvent dasuEvent = dasuLogging.getEvent(
        createScenarioString(applicationId, dasuEventCode));
    // When getEvent yields null the method returns before building anything, so the logger
    // supplier is not consulted on that call.
    if (dasuEvent == null) {
      return;
    }

    ComponentsLogsExtension$MdiSyncComponentsLogsExtension logsEvent =
        ComponentsLogsExtension$MdiSyncComponentsLogsExtension.newBuilder()
            .setSamplingInterval((int) dasuEvent.getSamplingInterval())
            .setClientInfo(createClientInfo())
            .setDasEvent(
                DasEvent.newBuilder()
                    .setDasuEvent(dasuEvent)
                )
            .build();
    // The logger is fetched from the supplier at send time rather than held in a field, and the
    // supplier's untyped result is cast to Logger.
    Logger logger = (Logger) loggerSupplier.get();
    logger.log(dasuEventCode, logsEvent);
  }
}
