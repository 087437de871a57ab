/*
 * Holds one lazily created, process-wide set of account objects: an executor, a device owners
 * provider that runs its background work on that executor, and an account layer built on the
 * provider. Field initializers run in declaration order, so the executor exists before the
 * provider and the provider before the account layer. All of them use the application context from
 * App.get().
 */
package com.google.android.apps.primer.util.app;

import com.google.android.apps.primer.core.App;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.expresssignin.AccountLayer;
import com.google.android.libraries.onegoogle.expresssignin.DeviceOwnersAccountsLayerFactory;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProviderBuilder;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OneGoogleShared {

  private static OneGoogleShared instance = null;

  /**
   * Cached pool: threads are created on demand, named og-shared-0, og-shared-1 and so on, and run
   * as non-daemon threads at normal priority.
   */
  private final ExecutorService executorService = Executors.newCachedThreadPool(
      new ThreadFactoryBuilder().setNameFormat("og-shared-%d")
                                  .setDaemon(false)
                                  .setPriority(Thread.NORM_PRIORITY)
                                  .setThreadFactory(Thread::new)
                                  .build());

  private final GoogleOwnersProvider ownersProvider = new GoogleOwnersProviderBuilder().setContext(App.get())
                                                                                    .setBackgroundExecutor(executorService)
                                                                                    .build();

  private final AccountLayer<DeviceOwner> accountLayer =
      DeviceOwnersAccountsLayerFactory.create(App.get(), ownersProvider);

  private OneGoogleShared() {}

  /**
   * Only the first calls take the synchronized path. getSync checks again under the class lock, so
   * concurrent first calls share one instance.
   */
  public static OneGoogleShared get() {
    if (instance == null) {
      instance = getSync();
    }
    return instance;
  }

  private static synchronized OneGoogleShared getSync() {
    if (instance == null) {
      instance = new OneGoogleShared();
    }
    return instance;
  }

  public AccountLayer<DeviceOwner> accountLayer() {
    return accountLayer;
  }

  public ExecutorService executorService() {
    return executorService;
  }

  public GoogleOwnersProvider ownersProvider() {
    return ownersProvider;
  }
}
