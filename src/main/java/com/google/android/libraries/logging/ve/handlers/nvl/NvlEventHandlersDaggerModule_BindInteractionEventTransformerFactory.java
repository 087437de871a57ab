/*
 * Dagger factory that builds an interaction event handler on demand. It keeps one Provider per
 * dependency, including the optional ancestry flag. get resolves all four and hands them to the
 * module's provides method through the static bindInteractionEventTransformer, where
 * Preconditions.checkNotNullFromProvides rejects a null handler. Because the module applies the
 * ancestry flag only when it is present, an absent Optional yields a handler that leaves ancestry
 * out.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.logger.EventHandler;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutTransmitter;
import com.google.android.libraries.logging.ve.primitives.MobileSpecClearcutRouter;
import com.google.common.base.Optional;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NvlEventHandlersDaggerModule_BindInteractionEventTransformerFactory implements Factory<EventHandler<?>> {
  // Supplies the router that becomes the handler's payload provider.
  private final Provider<MobileSpecClearcutRouter> clearcutRouterProvider;

  // A wildcard provider, so any ClearcutTransmitter subtype binding can satisfy it.
  private final Provider<? extends ClearcutTransmitter> clearcutTransmitterProvider;

  // Resolved on every get call; its Optional decides whether setIncludeAncestry is called on the
  // new handler.
  private final Provider<Optional<Boolean>> enableAncestryProvider;

  private final Provider<NvlInteractionFormatBuilder> nvlInteractionFormatBuilderProvider;

  public NvlEventHandlersDaggerModule_BindInteractionEventTransformerFactory(
      Provider<MobileSpecClearcutRouter> clearcutRouterProvider,
      Provider<? extends ClearcutTransmitter> clearcutTransmitterProvider,
      Provider<Optional<Boolean>> enableAncestryProvider,
      Provider<NvlInteractionFormatBuilder> nvlInteractionFormatBuilderProvider) {
    this.clearcutRouterProvider = clearcutRouterProvider;
    this.clearcutTransmitterProvider = clearcutTransmitterProvider;
    this.enableAncestryProvider = enableAncestryProvider;
    this.nvlInteractionFormatBuilderProvider = nvlInteractionFormatBuilderProvider;
  }

  @Override
  public EventHandler get() {
    // Every call resolves all four providers again and builds a new InteractionEventHandler, so
    // the ancestry flag is read fresh for each instance.
    return bindInteractionEventTransformer(clearcutRouterProvider.get(), clearcutTransmitterProvider.get(), enableAncestryProvider.get(), nvlInteractionFormatBuilderProvider.get());
  }

  public static NvlEventHandlersDaggerModule_BindInteractionEventTransformerFactory create(
      Provider<MobileSpecClearcutRouter> clearcutRouterProvider,
      Provider<? extends ClearcutTransmitter> clearcutTransmitterProvider,
      Provider<Optional<Boolean>> enableAncestryProvider,
      Provider<NvlInteractionFormatBuilder> nvlInteractionFormatBuilderProvider) {
    // Only stores the providers; resolution is deferred until get.
    return new NvlEventHandlersDaggerModule_BindInteractionEventTransformerFactory(clearcutRouterProvider, clearcutTransmitterProvider, enableAncestryProvider, nvlInteractionFormatBuilderProvider);
  }

  public static EventHandler bindInteractionEventTransformer(
      MobileSpecClearcutRouter clearcutRouter, ClearcutTransmitter clearcutTransmitter,
      Optional<Boolean> enableAncestry,
      NvlInteractionFormatBuilder nvlInteractionFormatBuilder) {
    // A null result from the module's provides method fails here instead of entering the handler
    // set.
    return Preconditions.checkNotNullFromProvides(NvlEventHandlersDaggerModule.bindInteractionEventTransformer(clearcutRouter, clearcutTransmitter, enableAncestry, nvlInteractionFormatBuilder));
  }
}
