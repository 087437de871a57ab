/*
 * Supplies a MobileSpecClearcutRouter by taking one ClearcutEventDataProvider and a String-keyed
 * map of them from two injected providers, then passing both to
 * NvlEventHandlersDaggerModule.provideMobileSpecClearcutRouter. The get() path and the static
 * provideMobileSpecClearcutRouter path end in the same module call and the same null check.
 */
package com.google.android.libraries.logging.ve.handlers.nvl;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.android.libraries.logging.ve.primitives.MobileSpecClearcutRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * A {@link Factory} generated from NvlEventHandlersDaggerModule.
 */
public final class NvlEventHandlersDaggerModule_ProvideMobileSpecClearcutRouterFactory implements
    Factory<MobileSpecClearcutRouter> {
  /**
   * The constructor only stores this provider and get() is the only place that calls it, so
   * creating the factory does no dependency work.
   */
  private final Provider<ClearcutEventDataProvider> payloadProvider;

  private final Provider<Map<String, ClearcutEventDataProvider>> primitivePayloadProvider;

  public NvlEventHandlersDaggerModule_ProvideMobileSpecClearcutRouterFactory(
      Provider<ClearcutEventDataProvider> payloadProvider,
      Provider<Map<String, ClearcutEventDataProvider>> primitivePayloadProvider) {
    this.payloadProvider = payloadProvider;
    this.primitivePayloadProvider = primitivePayloadProvider;
  }

  public static NvlEventHandlersDaggerModule_ProvideMobileSpecClearcutRouterFactory create(
      Provider<ClearcutEventDataProvider> payloadProvider,
      Provider<Map<String, ClearcutEventDataProvider>> primitivePayloadProvider) {
    return new NvlEventHandlersDaggerModule_ProvideMobileSpecClearcutRouterFactory(payloadProvider,
        primitivePayloadProvider);
  }

  public static MobileSpecClearcutRouter provideMobileSpecClearcutRouter(
      ClearcutEventDataProvider payload,
      Map primitivePayload) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // null router never reaches the caller.
    return Preconditions.checkNotNullFromProvides(NvlEventHandlersDaggerModule.provideMobileSpecClearcutRouter(payload, primitivePayload));
  }

  @Override
  public MobileSpecClearcutRouter get() {
    // Both providers are queried on every call and nothing is cached here, so each get() runs the
    // module method again.
    return provideMobileSpecClearcutRouter(payloadProvider.get(), primitivePayloadProvider.get());
  }
}
