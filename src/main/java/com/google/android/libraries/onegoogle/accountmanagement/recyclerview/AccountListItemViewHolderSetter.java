package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.logger.OneGoogleEventLogger;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/**
 * Provides a light-weight structure used to bind data to each ViewHolder.
 */
public final class AccountListItemViewHolderSetter {

  private final AccountsModelInterface model;
  private final AccountSelectedListener accountSelectedListener;
  private final OneGoogleVisualElements visualElements;
  private final OneGoogleEventLogger logger;
  /**
   * Both events are copies of the constructor's event that differ only in category, built once
   * rather than per tap.
   */
  private final OnegoogleMobileEvent$OneGoogleMobileEvent willSwitchEvent;
  private final OnegoogleMobileEvent$OneGoogleMobileEvent hasSwitchedEvent;
  private final Runnable deactivatedAccountSelectedRunnable;

  public AccountListItemViewHolderSetter(
      AccountsModelInterface model,
      OneGoogleEventLogger logger,
      OnegoogleMobileEvent$OneGoogleMobileEvent event,
      OneGoogleVisualElements visualElements,
      AccountSelectedListener accountSelectedListener,
      Runnable deactivatedAccountSelectedRunnable) {
    this.model = model;
    this.logger = logger;
    this.willSwitchEvent =
        event
            .toBuilder()
            .setEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_SWITCH_TO_A_DIFFERENT_ACCOUNT_EVENT)
            .build();
    this.hasSwitchedEvent =
        event.toBuilder().setEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory.SWITCHED_TO_A_DIFFERENT_ACCOUNT_EVENT).build();
    this.visualElements = visualElements;
    this.accountSelectedListener = accountSelectedListener;
    this.deactivatedAccountSelectedRunnable = deactivatedAccountSelectedRunnable;
  }

  /**
   * Binds an Account to a ViewHolder.
   *
   * @param viewHolder to bind
   * @param account the account to bind to the ViewHolder
   */
  public void onBindViewHolder(AccountListItemViewHolder viewHolder, Object account) {
    // The will-switch event is recorded with the selection before onAccountSelected runs. The
    // has-switched event reads the model again afterwards, so it reflects any change the listener
    // made synchronously.
    viewHolder.onBindViewHolder(account, (view) -> {
      logger.recordEvent(model.getSelectedAccount(), willSwitchEvent);
      visualElements.logInteraction(Interaction.tapBuilder(), view);
      accountSelectedListener.onAccountSelected(account);
      logger.recordEvent(model.getSelectedAccount(), hasSwitchedEvent);
    }, (view) -> {
      deactivatedAccountSelectedRunnable.run();
    });
  }

  /**
   * Called when the view of the ViewHolder has been recycled.
   *
   * @param viewHolder to recycle
   */
  public void onViewRecycled(AccountListItemViewHolder viewHolder) {
    viewHolder.onViewRecycled();
  }

  /**
   * Receives notification when the user selects an account from the list.
   */
  public interface AccountSelectedListener {

    /** Called when the user makes a selection from the list of accounts. */
    void onAccountSelected(Object account);
  }
}
