package com.google.android.libraries.onegoogle.common;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.logger.OneGoogleEventLogger;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentCategory$OneGoogleMobileComponentCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/** Helper class to simplify buiding onClickListeners with delegated calls */
public final class OnClickListenerBuilder {

  private final View.OnClickListener onClickListener;
  private Optional<AvailabilityChecker> availabilityChecker = Optional.absent();
  private Runnable postRunnable;
  private Runnable preClickLog;
  private Runnable preRunnable;

  public OnClickListenerBuilder(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  public View.OnClickListener build() {
    return new View.OnClickListener() {
      // Each built listener has its own guard, which drops clicks while an earlier click is still
      // being handled.
      private boolean isExecuting;

      private void cleanAction() {
        if (postRunnable != null) {
          postRunnable.run();
        }
        // The reset is posted, not done inline, so click events already queued on the main thread
        // still see the flag set and are ignored.
        ThreadUtil.postOnMainThread(() -> isExecuting = false);
      }

      @Override
      public void onClick(View v) {
        // Clicks that arrive while the availability check is pending are dropped, not queued.
        if (isExecuting) {
          return;
        }
        isExecuting = true;

        // The pre-runnable and the log run for every accepted click, even if the check later
        // reports unavailable or fails.
        if (preRunnable != null) {
          preRunnable.run();
        }

        if (preClickLog != null) {
          preClickLog.run();
        }

        // With no checker, the action is always treated as available. The callback is still
        // delivered through the main executor, not inline.
        AvailabilityChecker checker = availabilityChecker.or(context -> Futures.immediateFuture(true));
        ListenableFuture<Boolean> availableFuture = checker.isAvailable(v.getContext());
        Futures.addCallback(
            availableFuture,
            new FutureCallback<Boolean>() {
              @Override
              public void onFailure(Throwable t) {
                // A failed check skips the listener but still runs postRunnable and releases the
                // guard, so the view never stays locked.
                cleanAction();
              }

              @Override
              public void onSuccess(Boolean available) {
                if (available) {
                  onClickListener.onClick(v);
                }
                // postRunnable runs whether or not the listener was invoked.
                cleanAction();
              }
            },
            ContextCompat.getMainExecutor(v.getContext()));
      }
    };
  }

  /**
   * Checks if some data is available before using it in a click listener.
   *
   * @param availabilityChecker a function that returns a {@link ListenableFuture} boolean that
   *                            indicates whether the action should be performed.
   */
  public OnClickListenerBuilder setAvailabilityChecker(Optional<AvailabilityChecker> availabilityChecker) {
    this.availabilityChecker = availabilityChecker;
    return this;
  }

  /**
   * Sets a Runnable that will be run once a click has been handled, whether or not the
   * {@link #onClickListener} was invoked.
   *
   * @param postRunnable Runnable to run after the click has been handled
   */
  public OnClickListenerBuilder withPostRunnable(Runnable postRunnable) {
    this.postRunnable = postRunnable;
    return this;
  }

  /** Logs the click before the click handler is invoked. */
  public OnClickListenerBuilder withPreLogging(
      Logger logger, OnegoogleEventCategory$OneGoogleMobileEventCategory event) {
    // The logger and event are captured now. The account is read only when the click is logged.
    preClickLog = () -> logger.recordEvent(event);
    return this;
  }

  /** Sets a Runnable that will be run before the click listener is invoked. */
  public OnClickListenerBuilder withPreRunnable(Runnable preRunnable) {
    this.preRunnable = preRunnable;
    return this;
  }

  /** Helper for creating a Logger with ascribed Event, Component and Account. */
  public static final class Logger {
    private final AccountsModelInterface accountsModel;
    private final OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext;
    private final OneGoogleEventLogger logger;

    /** Creates a Logger wrapper to simply logging with Event and Component ascribed */
    public Logger(
        OneGoogleEventLogger logger,
        OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext,
        AccountsModelInterface accountsModel) {
      this.logger = logger;
      this.loggingContext = loggingContext;
      this.accountsModel = accountsModel;
    }

    /** Create a new Logger with another component. */
    public Logger copyWithAnotherComponent(
        OnegoogleComponentCategory$OneGoogleMobileComponentCategory component) {
      // Returns a new Logger; this one keeps its original component.
      return new Logger(
          logger, loggingContext.toBuilder().setComponent(component).build(), accountsModel);
    }

    /** Record an event from this Logger. */
    public void recordEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory event) {
      // The selected account is looked up on each call, so events carry the account selected at
      // click time.
      logger.recordEvent(
          accountsModel.getSelectedAccount(), loggingContext.toBuilder().setEvent(event).build());
    }
  }
}
