/*
 * Declares the Dagger bindings that turn logged metadata objects into edits of a
 * VisualElementLiteProto builder, and that wire metadata processors into
 * NvlInteractionFormatBuilder and NvlGraftFormatBuilder. Each handler method returns a lambda that
 * takes one metadata value and returns an already completed future holding a populator. That
 * populator later receives an untyped builder, casts it to VisualElementLiteProto.Builder and
 * writes into it. The three processor methods each wrap an Integer-keyed map of handler providers
 * for one builder type.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.core.proto.OrderMetadata;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;
import com.google.common.logging.CausalEventTracking;
import com.google.common.logging.ClientInteractionMetadata;
import com.google.common.logging.DedupeVisualElementExtensionLite;
import com.google.common.logging.VisualElementLite$ClientRequestContext;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.util.concurrent.Futures;
import com.google.protos.logs.feature.TreeRef;

import java.util.Map;
import javax.inject.Provider;

/** Dagger module for providing NvlFormatBuilder dependencies. */
public abstract class NvlFormatBuilderDaggerModule {

  /**
   * Copies a whole VisualElementLiteProto into the target builder, except the fields cleared
   * below; elementIndex and featureTreeRef among them are written instead by the order and
   * feature-ref handlers.
   */
  static ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, VisualElementLite$VisualElementLiteProto> provideVisualElementLiteProtoMetadataHandler() {
    // The future is complete on return, so nothing is written when the handler is called; the
    // builder changes only when the returned populator is later run.
    return proto ->
        Futures.<ClearcutMetadataHandler.VeMetadataPopulator>immediateFuture(
            builder -> {
              VisualElementLite$VisualElementLiteProto.Builder protoBuilder =
                  (VisualElementLite$VisualElementLiteProto.Builder) builder;
              // toBuilder works on a copy, so clearing fields here leaves the incoming proto
              // unchanged for any other user of it.
              VisualElementLite$VisualElementLiteProto.Builder protoToUse = proto.toBuilder();
              protoToUse.clearUiType();
              protoToUse.clearElementIndex();
              protoToUse.clearContainsElements();
              protoToUse.clearTargetUrl();
              protoToUse.clearResultIndex();
              protoToUse.clearFeatureTreeRef();
              protoToUse.clearVisible();
              protoToUse.clearAdImpressionIndex();
              protoToUse.clearDataElement();
              // mergeFrom overwrites singular fields set in the source and appends repeated ones,
              // so cleared fields cannot replace target values; if the target holds elementIndex 3
              // and the proto carried 7, the result keeps 3.
              protoBuilder.mergeFrom(protoToUse.build());
            });
  }

  static ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, OrderMetadata> provideOrderMetadataHandler() {
    return metadata ->
        Futures.<ClearcutMetadataHandler.VeMetadataPopulator>immediateFuture(
            builder -> {
              VisualElementLite$VisualElementLiteProto.Builder protoBuilder =
                  (VisualElementLite$VisualElementLiteProto.Builder) builder;
              // Writes the index unconditionally; when OrderMetadata has no index set, getIndex
              // yields the field default and that default is still written.
              protoBuilder.setElementIndex(metadata.getIndex());
            });
  }

  static ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, DedupeMetadata> provideDedupeMetadataHandler() {
    return (DedupeMetadata metadata) ->
        Futures.<ClearcutMetadataHandler.VeMetadataPopulator>immediateFuture(
            builder -> {
              VisualElementLite$VisualElementLiteProto.Builder protoBuilder =
                  (VisualElementLite$VisualElementLiteProto.Builder) builder;
              // Without a dedupe key nothing is written, so the builder keeps whatever dedupeKey
              // extension it already had.
              if (metadata.hasDedupeKey()) {
                protoBuilder.setExtension(
                    DedupeVisualElementExtensionLite.dedupeKey, metadata.getDedupeKey());
              }
            });
  }

  static ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, TreeRef> provideFeatureRefMetadataHandler() {
    return (TreeRef ref) ->
        Futures.<ClearcutMetadataHandler.VeMetadataPopulator>immediateFuture(
            builder -> {
              VisualElementLite$VisualElementLiteProto.Builder protoBuilder =
                  (VisualElementLite$VisualElementLiteProto.Builder) builder;
              // setFeatureTreeRef replaces any existing value outright rather than merging into
              // it.
              protoBuilder.setFeatureTreeRef(ref);
            });
  }

  static ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, CausalEventTracking> provideCausalEventTrackingMetadataHandler() {
    return (CausalEventTracking tracking) ->
        Futures.<ClearcutMetadataHandler.VeMetadataPopulator>immediateFuture(
            builder -> {
              VisualElementLite$VisualElementLiteProto.Builder protoBuilder =
                  (VisualElementLite$VisualElementLiteProto.Builder) builder;
              // Only tracking messages that carry a causal event are attached as the extension;
              // any other message leaves the builder untouched.
              if (tracking.hasCausalEvent()) {
                protoBuilder.setExtension(
                    CausalEventTracking.causalEventTrackingVeMetadata, tracking);
              }
            });
  }

  /**
   * The three processors share one raw type, so swapped arguments would still compile; their order
   * must follow the constructor of NvlInteractionFormatBuilder.
   */
  static NvlInteractionFormatBuilder provideNvlInteractionFormatBuilder(
      ClearcutMetadataProcessor metadataProcessor,
      ClearcutMetadataProcessor interactionMetadataProcessor,
      ClearcutMetadataProcessor requestMetadataProcessor) {
    return new NvlInteractionFormatBuilder(
        metadataProcessor, interactionMetadataProcessor, requestMetadataProcessor);
  }

  static NvlGraftFormatBuilder provideNvlGraftFormatBuilder(
      ClearcutMetadataProcessor metadataProcessor) {
    return new NvlGraftFormatBuilder(metadataProcessor);
  }

  /**
   * Wraps the handlers that write into ClientInteractionMetadata builders; the map keys are
   * Integers and the values are Providers rather than handlers.
   */
  static ClearcutMetadataProcessor interactionMetadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>> metadataHandlers) {
    return new ClearcutMetadataProcessor(metadataHandlers);
  }

  /**
   * Same wrapping as interactionMetadataProcessor, but for handlers that target
   * VisualElementLite$ClientRequestContext builders.
   */
  static ClearcutMetadataProcessor requestMetadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$ClientRequestContext.Builder, ?>>> metadataHandlers) {
    return new ClearcutMetadataProcessor(metadataHandlers);
  }

  /**
   * Processor for handlers typed on VisualElementLiteProto.Builder, the builder type used by the
   * five handler methods above.
   */
  static ClearcutMetadataProcessor metadataProcessor(
      Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>> metadataHandlers) {
    return new ClearcutMetadataProcessor(metadataHandlers);
  }
}
