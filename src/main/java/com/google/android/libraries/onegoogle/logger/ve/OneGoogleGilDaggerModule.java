/*
 * Supplies the pieces that send OneGoogle visual-element logging to Clearcut. An event data
 * provider gives each event a fixed log source, a payload naming the host app's package and the
 * default QoS tier. Two metadata handlers copy OneGoogle metadata into a proto extension, one on
 * the VE builder and one on the interaction builder. Each payload and each populator comes back in
 * a future that is already complete, so nothing here waits on other work.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import android.content.Context;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.LogEvent;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.common.logging.ClientInteractionMetadata;
import com.google.common.logging.OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata;
import com.google.common.logging.OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.MessageLite;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileExtension$OneGoogleMobileExtension;
import com.google.wireless.android.play.playlog.proto.ClientAnalytics$QosTierConfiguration$QosTier;

/**
 * Provides the Clearcut event data and the VE metadata handlers used for OneGoogle logging.
 */
public abstract class OneGoogleGilDaggerModule {

  /**
   * The returned provider captures the context. getClearcutPayload reads the package name on every
   * call and ignores both the event and the auth spec future, so every event gets a payload of the
   * same shape.
   */
  static ClearcutEventDataProvider provideIsolatedPrimitiveConfig(Context context) {
    return new ClearcutEventDataProvider() {
      @Override
      public String getClearcutLogSource(LogEvent logEvent) {
        return "ONEGOOGLE_MOBILE";
      }

      @Override
      public ListenableFuture<MessageLite> getClearcutPayload(
          LogEvent logEvent, ListenableFuture<LogAuthSpec> authSpecFuture) {
        OnegoogleMobileExtension$OneGoogleMobileExtension ext =
            OnegoogleMobileExtension$OneGoogleMobileExtension.newBuilder()
                .setMobileEvent(
                    OnegoogleMobileEvent$OneGoogleMobileEvent.newBuilder()
                        .setPackageName(context.getPackageName()))
                .build();
        return Futures.<MessageLite>immediateFuture(ext);
      }

      @Override
      public ClientAnalytics$QosTierConfiguration$QosTier getClearcutQosTier(LogEvent logEvent) {
        return ClientAnalytics$QosTierConfiguration$QosTier.DEFAULT;
      }
    };
  }

  /**
   * The casts run only when the populator is applied. A metadata that is not a
   * OneGoogleVeMetadata, or a builder that is not a VisualElementLite builder, fails at that point
   * with ClassCastException rather than here.
   */
  static ClearcutMetadataHandler provideMetadataHandler() {
    return metadata ->
        Futures.immediateFuture(
            (ClearcutMetadataHandler.VeMetadataPopulator)
                builder ->
                    ((VisualElementLite$VisualElementLiteProto.Builder) builder)
                        .setExtension(
                            OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata.onegoogleMobileVeMetadata,
                            ((OneGoogleVeMetadata) metadata).getMetadata()));
  }

  /**
   * Same shape as provideMetadataHandler, but the populator writes the interaction extension onto
   * a ClientInteractionMetadata builder and expects an OneGoogleVeInteractionMetadata.
   */
  static ClearcutMetadataHandler provideInteractionMetadataHandler() {
    return metadata ->
        Futures.immediateFuture(
            (ClearcutMetadataHandler.VeMetadataPopulator)
                builder ->
                    ((ClientInteractionMetadata.Builder) builder)
                        .setExtension(
                            OnegoogleMobileVisualElementInteractionMetadataOuterClass$OnegoogleMobileVisualElementInteractionMetadata.onegoogleMobileVeInteractionMetadata,
                            ((OneGoogleVeInteractionMetadata) metadata).getMetadata()));
  }
}
