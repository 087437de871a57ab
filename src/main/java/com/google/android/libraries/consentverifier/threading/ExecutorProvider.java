package com.google.android.libraries.consentverifier.threading;

import com.google.android.libraries.consentverifier.CollectionBasisContext;
import com.google.android.libraries.consentverifier.CollectionBasisUtil;

import java.util.concurrent.Executor;

/** Provides the {@link Executor} for ConsentVerifier. */
public final class ExecutorProvider {

  /**
   * Returns the bundled {@link Executor} or the correct {@link Executor} for ConsentVerifier.
   *
   * <p>Client bundling a custom {@link Executor} should set it on the {@link
   * CollectionBasisContext}. In case no {@link Executor} is bundled, the best-effort {@link
   * Executor} will be chosen: 1. When not running in GmsCore, {@link
   * AppExecutorFactory#newBestEffortExecutor()}. 2. When running in GmsCore, {@link
   * GmscoreExecutorFactory#newBestEffortExecutor()}.
   */
  public static Executor getExecutor(CollectionBasisContext collectionBasisContext) {
    // A caller-supplied executor always wins and is returned as given, without any wrapping.
    if (collectionBasisContext.executor().isPresent()) {
      return collectionBasisContext.executor().get();
    } else {
      // Without a bundled executor, every call builds a new pool, so callers should keep the
      // result instead of calling again per task.
      if (CollectionBasisUtil.isRunningInGmsCore(collectionBasisContext.context())) {
        return GmscoreExecutorFactory.newBestEffortExecutor();
      } else {
        return AppExecutorFactory.newBestEffortExecutor();
      }
    }
  }
}
