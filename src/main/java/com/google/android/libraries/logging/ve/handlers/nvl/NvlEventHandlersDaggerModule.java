/*
 * Contributes the graft and interaction handlers to a Dagger multibound set of EventHandlers. Both
 * handlers get the same MobileSpecClearcutRouter as their payload provider, built from the base
 * ClearcutEventDataProvider and a map of additional routers. An optional boolean binding decides
 * whether interaction handlers include ancestry.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.logger.EventHandler;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutTransmitter;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.android.libraries.logging.ve.primitives.MobileSpecClearcutRouter;
import com.google.common.base.Optional;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import java.util.Map;

/** Dagger module that provides the NVL event handlers. */
@Module
public abstract class NvlEventHandlersDaggerModule {

  /**
   * The map is a raw type, so Dagger must have a binding for the plain Map type.
   */
  @Provides
  static MobileSpecClearcutRouter provideMobileSpecClearcutRouter(
    ClearcutEventDataProvider clearcutEventDataProvider,
    Map additionalRouters) {
    return new MobileSpecClearcutRouter(clearcutEventDataProvider, additionalRouters);
  }

  @Provides
  @IntoSet
  static EventHandler bindGraftTransformer(
      MobileSpecClearcutRouter payloadProvider,
      ClearcutTransmitter clearcutTransmitter,
      NvlGraftFormatBuilder nvlGraftFormatBuilder) {
    return new GraftEventHandler(payloadProvider, clearcutTransmitter, nvlGraftFormatBuilder);
  }

  @Provides
  @IntoSet
  static EventHandler bindInteractionEventTransformer(
      MobileSpecClearcutRouter payloadProvider,
      ClearcutTransmitter clearcutTransmitter,
      Optional<Boolean> enableAncestry,
      NvlInteractionFormatBuilder nvlInteractionFormatBuilder) {

    InteractionEventHandler interactionEventHandler =
        new InteractionEventHandler(
            payloadProvider, clearcutTransmitter, nvlInteractionFormatBuilder);
    // When the Optional is absent, the handler keeps its default of excluding ancestry.
    if (enableAncestry.isPresent()) {
      interactionEventHandler.setIncludeAncestry(enableAncestry.get());
    }
    return interactionEventHandler;
  }
}
