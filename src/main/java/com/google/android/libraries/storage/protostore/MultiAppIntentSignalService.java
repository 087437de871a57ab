package com.google.android.libraries.storage.protostore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PatternMatcher;

import com.google.android.libraries.storage.protostore.loggers.NoOpLogger;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@code SignallingService} implementation that uses dynamically registered receivers and
 * explicit intents to broadcast invalidations cross-apps through one signal service instance
 * within each app.
 */
public final class MultiAppIntentSignalService implements SignalService {

  /**
   * Public static builder.
   *
   * <p>Allow clients to define specific parameter.
   */
  public static Builder builder() {
    return new Builder();
  }

  /** A Builder for the SignallingService. */
  public static final class Builder {
    private Context context;
    private String broadcastPermission;
    private Handler handler;
    private AsyncFunction<Uri, Set<String>> targetPackageFetcher;
    /**
     * Defaults to 10 seconds; a negative value makes publish skip broadcasting entirely.
     */
    private Supplier<Integer> intentTimeout = Suppliers.ofInstance(10);
    private TimeUnit intentTimeoutUnit = TimeUnit.SECONDS;
    private ListeningScheduledExecutorService timeoutExecutor =
        MoreExecutors.listeningDecorator(Executors.newSingleThreadScheduledExecutor());
    private Logger logger = NoOpLogger.INSTANCE;

    private Builder() {}

    public MultiAppIntentSignalService build() {
      return new MultiAppIntentSignalService(this);
    }

    /** Sets the context; its application context is kept. */
    public Builder setContext(Context context) {
      // Keeping the application context avoids retaining a short-lived context such as an
      // activity.
      this.context = context.getApplicationContext();
      return this;
    }

    /**
     * Sets the broadcast permission to use when sending the intents.
     *
     * @param broadcastPermission permission or {@code null} if no permission required. The
     *     permission format will often look like {@code android.permission.FOO_BAR} or {@code
     *     com.google.android.apps.my.package.permission.FOO_BAR} and will need to be also reflected
     *     in the app manifest.
     */
    public Builder setBroadcastPermission(String broadcastPermission) {
      this.broadcastPermission = broadcastPermission;
      return this;
    }

    /** Sets the broadcast handler on which the broadcast will be delivered. */
    public Builder setHandler(Handler handler) {
      this.handler = handler;
      return this;
    }

    /**
     * Sets the function from which the {@code MultiAppIntentSignalService} will get the target
     * package names from the data URI passed to it when {@link
     * MultiAppIntentSignalService#publish(ListenableFuture, String, LibraryRestricted)} is invoked.
     */
    public Builder setTargetPackageFetcher(AsyncFunction<Uri, Set<String>> targetPackageFetcher) {
      this.targetPackageFetcher = targetPackageFetcher;
      return this;
    }
  }

  private static final TimeUnit LOG_TIME_UNIT = TimeUnit.MILLISECONDS;
  private final Context context;
  private final AsyncFunction<Uri, Set<String>> targetPackageFetcher;
  private final String broadcastPermission;
  private final Handler handler;
  private final Supplier<Integer> intentTimeout;
  private final TimeUnit intentTimeoutUnit;
  private final ListeningScheduledExecutorService timeoutExecutor;
  /**
   * Guards channelMap only; the receivers and futures are not covered by it.
   */
  private final Object lock = new Object();
  /**
   * Tree keys order URIs by Uri.compareTo; list values keep duplicates, so one runnable subscribed
   * twice runs twice.
   */
  private final ListMultimap<Uri, Runnable> channelMap =
      MultimapBuilder.treeKeys().arrayListValues().build();
  private final Logger logger;

  private MultiAppIntentSignalService(Builder builder) {
    this.context = builder.context;
    this.targetPackageFetcher = builder.targetPackageFetcher;
    this.broadcastPermission = builder.broadcastPermission;
    this.handler = builder.handler;
    this.intentTimeout = builder.intentTimeout;
    this.intentTimeoutUnit = builder.intentTimeoutUnit;
    this.timeoutExecutor = builder.timeoutExecutor;
    this.logger = builder.logger;
  }

  /**
   * Registers a receiver on the app context handler for receiving broadcast intents then invoking
   * the callback.
   */
  private void registerReceiver(CallbackBroadcastReceiver receiver, IntentFilter filter) {
    // From API 33 a dynamically registered receiver must state whether it is exported; it is
    // exported so other apps' broadcasts can reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(
          receiver,
          filter,
          this.broadcastPermission,
          handler,
          Context.RECEIVER_EXPORTED);
    } else {
      context.registerReceiver(receiver, filter, this.broadcastPermission, handler);
    }
  }

  /**
   * Asynchronously sends an explicit broadcast intent to the registered receiver in the {@code
   * targetPackage} passing in the {@code pathUri}.
   */
  private void sendExplicitBroadcastIntent(
      Uri pathUri, String targetPackage, BroadcastReceiver receiver) {
    Intent intent = new Intent();
    intent.setAction("com.google.android.libraries.storage.protostore.MULTI_APP");
    intent.setData(pathUri);
    intent.setPackage(targetPackage);
    intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
    // The shared receiver is the ordered broadcast's result receiver, which runs once per sent
    // intent when delivery ends; no receiver permission is required.
    context.sendOrderedBroadcast(intent, null, receiver, handler, -1, null, null);
  }

  public void invalidateNow(final Uri uri) {
    // gather all runnables upfront and run them, so that new subscriptions can't add more
    // runnables in between
    ImmutableList.Builder<Runnable> builder = ImmutableList.builder();
    synchronized (lock) {
      // Snapshot under the lock, then run outside it, so callbacks may subscribe without
      // deadlocking or changing this run.
      builder.addAll(channelMap.get(uri));
    }

    for (final Runnable item : builder.build()) {
      item.run();
    }
  }

  @Override
  public ListenableFuture<Void> publish(
      ListenableFuture<Uri> uri, String fileContext, LibraryRestricted ann) {
    Preconditions.checkNotNull(ann);
    Integer thisIntentTimeout = intentTimeout.get();
    // A negative timeout disables cross-app signalling; zero still sends the intents but allows no
    // waiting.
    if (thisIntentTimeout < 0) {
      return Futures.immediateVoidFuture();
    }
    // The fetcher runs on whichever thread completes the uri future.
    final ListenableFuture<Set<String>> targetPackages =
        Futures.transformAsync(uri, targetPackageFetcher, MoreExecutors.directExecutor());

    // Both inputs are done inside the callback, so getDone never blocks; if either fails, the
    // result fails and no intent is sent.
    return Futures.whenAllSucceed(uri, targetPackages)
        .callAsync(
            () -> {
              Uri pathUri = Futures.getDone(uri);
              Set<String> targetPkgs = Futures.getDone(targetPackages);
              // Created before sending so acknowledgements arriving at once are counted; an empty
              // set completes it immediately.
              CountDownReceiver receiver = new CountDownReceiver(targetPkgs);

              // Send explicit broadcast intent to all target packages
              for (String targetPackage : targetPkgs) {
                sendExplicitBroadcastIntent(pathUri, targetPackage, receiver);
              }

              // Wait for all receivers to acknowledge, up to the timeout
              Stopwatch deliveryStopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
              AtomicBoolean deliveredWithinTimeout = new AtomicBoolean(true);
              FluentFuture<Void> timeoutFuture =
                  FluentFuture.from(receiver.getCompletionFuture())
                      .withTimeout(
                          /* timeout= */ thisIntentTimeout,
                          /* unit= */ intentTimeoutUnit,
                          /* scheduledExecutor= */ timeoutExecutor)
                      .catching(
                          TimeoutException.class,
                          e -> {
                            // A timeout becomes success, so publish never fails on slow receivers;
                            // only the log records it.
                            deliveredWithinTimeout.set(false);
                            return null;
                          },
                          MoreExecutors.directExecutor());
              timeoutFuture.addCallback(
                  new FutureCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                      if (deliveredWithinTimeout.get()) {
                        logger.logIntentDelivery(
                            targetPkgs.size(),
                            deliveryStopwatch.elapsed(LOG_TIME_UNIT),
                            LOG_TIME_UNIT);
                      } else {
                        // The timeout is logged in milliseconds, e.g. 10 seconds is reported as
                        // 10000.
                        logger.logIntentDeliveryTimeout(
                            targetPkgs.size(),
                            receiver.getPendingPackages(),
                            LOG_TIME_UNIT.convert(thisIntentTimeout, intentTimeoutUnit),
                            LOG_TIME_UNIT);
                      }
                    }

                    @Override
                    public void onFailure(Throwable t) {}
                  },
                  MoreExecutors.directExecutor());
              return timeoutFuture;
            },
            MoreExecutors.directExecutor());
  }

  @Override
  public ListenableFuture<Void> subscribe(
      ListenableFuture<Uri> uri, Runnable runnable, String fileContext, LibraryRestricted ann) {
    Preconditions.checkNotNull(ann);
    return Futures.transform(
        uri,
        u -> {
          // The filter matches the action, scheme and exact path with any host, mirroring the data
          // sent by sendExplicitBroadcastIntent.
          IntentFilter filter = new IntentFilter();
          filter.addAction("com.google.android.libraries.storage.protostore.MULTI_APP");
          filter.addDataScheme(u.getScheme());
          filter.addDataPath(u.getPath(), PatternMatcher.PATTERN_LITERAL);
          filter.addDataAuthority("*", null);
          CallbackBroadcastReceiver receiver = new CallbackBroadcastReceiver(runnable);
          registerReceiver(receiver, filter);

          synchronized (lock) {
            // Recorded under the resolved URI so invalidateNow can run it locally without a
            // broadcast.
            channelMap.put(u, runnable);
          }
          return null;
        },
        MoreExecutors.directExecutor());
  }

  /**
   * A broadcast receiver that is passed each invalidation intent and the runnable callback to make
   * after receiving.
   */
  private static final class CallbackBroadcastReceiver extends BroadcastReceiver {
    private final Runnable callback;

    CallbackBroadcastReceiver(Runnable callback) {
      this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Runs on the handler given to the builder, or the main thread when that handler is null.
      callback.run();
    }
  }

  /**
   * A broadcast receiver that completes the completion future when all the intents whose packages
   * were passed to the constructor have been received.
   */
  private static final class CountDownReceiver extends BroadcastReceiver {
    private final SettableFuture<Void> completionFuture = SettableFuture.create();

    @SuppressWarnings("IdentifierName")
    private final Object lock = new Object();

    private final Set<String> pendingIntentPackages = new HashSet<>();

    /**
     * Creates a new CountDownReceiver expecting to receive an intent from every package whose
     * package name is part of the input set.
     *
     * @param pendingPackages the package names for which an intent is expected.
     */
    CountDownReceiver(Set<String> pendingPackages) {
      pendingIntentPackages.addAll(pendingPackages);
      // An empty package set completes the future right away, so publishing to no packages never
      // waits.
      completeFutureIfAllIntentsReceived();
    }

    /** Sets the completion future if all pending intents have been received. */
    private void completeFutureIfAllIntentsReceived() {
      synchronized (lock) {
        if (pendingIntentPackages.isEmpty()) {
          // Setting an already completed future has no effect, so repeated calls after completion
          // are harmless.
          completionFuture.set(null);
        }
      }
    }

    /**
     * Returns a future that is successfully completed when all the intents have been delivered.
     *
     * <p>Returning the ListenableFuture interface instead of the SettableFuture actual concrete
     * type, just to discourage external calls to {@link SettableFuture#set(Object)}.
     */
    ListenableFuture<Void> getCompletionFuture() {
      return completionFuture;
    }

    /** Gets the set of packages for which the intent hasn't been received yet. */
    ImmutableSet<String> getPendingPackages() {
      synchronized (lock) {
        return ImmutableSet.copyOf(pendingIntentPackages);
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // A null package is turned into an empty string; removing a package that is not pending, or
      // already removed, changes nothing.
      String sentToPkg = Strings.nullToEmpty(intent.getPackage());
      synchronized (lock) {
        pendingIntentPackages.remove(sentToPkg);
      }
      // Re-takes the lock, so the emptiness check sees the set after this removal.
      completeFutureIfAllIntentsReceived();
    }
  }
}
