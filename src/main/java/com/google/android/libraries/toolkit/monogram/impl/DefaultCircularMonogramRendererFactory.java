/*
 * Builds a monogram renderer in one call by passing a default controller, made from the context
 * and executor, to CircularMonogramRendererFactory.create.
 */
package com.google.android.libraries.toolkit.monogram.impl;

import android.content.Context;

import com.google.android.libraries.toolkit.monogram.MonogramRenderer;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Convenience factory for the default circular monogram renderer implementation.
 */
public final class DefaultCircularMonogramRendererFactory {
  public static MonogramRenderer create(Context context, ListeningExecutorService blockingTaskExecutor) {
    // The executor reaches only the controller factory, not the renderer factory.
    return CircularMonogramRendererFactory.create(
        DefaultMonogramControllerFactory.create(context, blockingTaskExecutor));
  }
}
