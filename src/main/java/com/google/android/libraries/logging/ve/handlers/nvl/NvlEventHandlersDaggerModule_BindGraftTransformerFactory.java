/*
 * Dagger factory that builds a graft event handler on demand. It holds one Provider per
 * dependency; get pulls a value from each and passes them to the module's provides method through
 * the static bindGraftTransformer. That method rejects a null result via
 * Preconditions.checkNotNullFromProvides. create is the static entry point that builds the factory
 * from the three providers.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.logger.EventHandler;
import com.google.android.libraries.logging.logger.transmitters.clearcut.ClearcutTransmitter;
import com.google.android.libraries.logging.ve.primitives.MobileSpecClearcutRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NvlEventHandlersDaggerModule_BindGraftTransformerFactory implements Factory<EventHandler<?>> {
  // Supplies the router that becomes the handler's payload provider.
  private final Provider<MobileSpecClearcutRouter> clearcutRouterProvider;

  // A wildcard provider, so any ClearcutTransmitter subtype binding can feed it.
  private final Provider<? extends ClearcutTransmitter> clearcutTransmitterProvider;

  private final Provider<NvlGraftFormatBuilder> nvlGraftFormatBuilderProvider;

  public NvlEventHandlersDaggerModule_BindGraftTransformerFactory(
      Provider<MobileSpecClearcutRouter> clearcutRouterProvider,
      Provider<? extends ClearcutTransmitter> clearcutTransmitterProvider,
      Provider<NvlGraftFormatBuilder> nvlGraftFormatBuilderProvider) {
    this.clearcutRouterProvider = clearcutRouterProvider;
    this.clearcutTransmitterProvider = clearcutTransmitterProvider;
    this.nvlGraftFormatBuilderProvider = nvlGraftFormatBuilderProvider;
  }

  // Each call builds a new GraftEventHandler, because the module's provides method constructs one
  // every time.
  @Override
  public EventHandler get() {
    return bindGraftTransformer(clearcutRouterProvider.get(), clearcutTransmitterProvider.get(), nvlGraftFormatBuilderProvider.get());
  }

  public static NvlEventHandlersDaggerModule_BindGraftTransformerFactory create(
      Provider<MobileSpecClearcutRouter> clearcutRouterProvider,
      Provider<? extends ClearcutTransmitter> clearcutTransmitterProvider,
      Provider<NvlGraftFormatBuilder> nvlGraftFormatBuilderProvider) {
    // Stores the providers only; nothing is resolved until get is called.
    return new NvlEventHandlersDaggerModule_BindGraftTransformerFactory(clearcutRouterProvider, clearcutTransmitterProvider, nvlGraftFormatBuilderProvider);
  }

  public static EventHandler bindGraftTransformer(MobileSpecClearcutRouter clearcutRouter,
      ClearcutTransmitter clearcutTransmitter, NvlGraftFormatBuilder nvlGraftFormatBuilder) {
    // A null result from the provides method fails here instead of reaching the handler set.
    return Preconditions.checkNotNullFromProvides(NvlEventHandlersDaggerModule.bindGraftTransformer(clearcutRouter, clearcutTransmitter, nvlGraftFormatBuilder));
  }
}
