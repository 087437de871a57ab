/*
 * Keeps a RecyclerView list of accounts in step with an accounts model. It shows every available
 * account except the selected one, and moves accounts that have a critical alert to the front.
 * Attaching to the RecyclerView registers a model observer and, when the feature is present, a
 * critical-alert observer; it then reads the current accounts and selection and builds the list.
 * Detaching unregisters both observers and empties the list. Model callbacks are posted to the UI
 * thread, where they update the shared availableAccounts and selectedAccount fields and call
 * updateAccountList, which diffs the old visible list against the new one.
 */
package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.common.AccountSnapshot;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.account.particle.AdditionalAccountInformation;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmanagement.DeactivatedAccountsFeature;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.ThreadHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of {@link RecyclerView.Adapter} that displays accounts and automatically
 * updates them to match the underlying {@link AccountsModelInterface}.
 */
public final class AccountsAdapter<T> extends RecyclerView.Adapter<AccountListItemViewHolder<T>> {

  private final AvatarImageLoader avatarImageLoader;
  private final AccountConverter<T> accountConverter;
  private final AccountsModelInterface<T> model;
  private final Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature;
  private final Class<T> accountClass;
  private final boolean allowRings;
  /**
   * Full account list from the model, copied on attach and replaced on every model update; it is
   * read and written only on the main thread.
   */
  private ImmutableList<T> availableAccounts;
  /**
   * Held as Object and removed from the displayed list with List.remove, so matching relies on the
   * account's equals.
   */
  private Object selectedAccount;
  /**
   * The rows the adapter currently shows; getItemCount and onBindViewHolder read it, so it must
   * match what was last dispatched to the RecyclerView.
   */
  private final List<T> visibleAvailableAccounts = new ArrayList<>();
  private final AccountListItemViewHolderSetter accountListItemViewHolderSetter;
  private final int additionalHorizontalPadding;
  private final OneGoogleVisualElements visualElements;
  private final Optional<AdditionalAccountInformation> additionalAccountInformation;
  private final ClickRunnables clickRunnables;

  /**
   * Compares full snapshots built through the converter, so an account whose identifier is
   * unchanged but whose display data changed is rebound in place rather than treated as a new row.
   */
  private boolean accountsContentTheSame(
      T oldItem,
      T newItem) {
    return AccountSnapshot.from(oldItem, accountConverter)
        .equals(AccountSnapshot.from(newItem, accountConverter));
  }

  /**
   * Sums the start padding, the icon margin counted twice (both sides of the icon), the icon size
   * and the title start margin; with 16, 8, 24 and 16 px that gives 16 + 16 + 24 + 16 = 72 px.
   */
  public static int getContentMarginFromStart(Context context) {
    int result = 0;
    Resources res = context.getResources();
    result +=
        res.getDimensionPixelSize(R$dimen.account_menu_account_list_action_item_padding_start);
    result +=
        2 * res.getDimensionPixelSize(R$dimen.account_menu_account_list_action_item_icon_margin);
    result += res.getDimensionPixelSize(R$dimen.account_menu_account_list_action_item_icon_size);
    result +=
        res.getDimensionPixelSize(R$dimen.account_menu_account_list_action_item_title_margin_start);
    return result;
  }

  /**
   * Required spec parts are checked for null here, so a bad spec fails at construction; the casts
   * are unchecked, so the caller must pass a spec whose converter, model and class all match T.
   */
  @SuppressWarnings("unchecked")
  public AccountsAdapter(
      Context context,
      AccountManagementSpec spec,
      AccountListItemViewHolderSetter.AccountSelectedListener listener,
      ClickRunnables clickRunnables,
      OnegoogleMobileEvent$OneGoogleMobileEvent oneGoogleMobileEvent,
      OneGoogleVisualElements visualElements,
      int additionalHorizontalPadding,
      Optional<AdditionalAccountInformation> additionalAccountInformation) {
    avatarImageLoader = Preconditions.checkNotNull(spec.avatarImageLoader());
    accountConverter = (AccountConverter<T>) Preconditions.checkNotNull(spec.accountConverter());
    model = (AccountsModelInterface<T>) Preconditions.checkNotNull(spec.accountsModel());
    deactivatedAccountsFeature = spec.deactivatedAccountsFeature();
    accountClass = (Class<T>) Preconditions.checkNotNull(spec.accountClass());
    allowRings = spec.allowRings();
    this.visualElements = visualElements;
    this.additionalAccountInformation = additionalAccountInformation;
    this.clickRunnables = clickRunnables;
    // Passed to the view-holder setter; when the deactivated-accounts feature is absent it does
    // nothing, otherwise it shows that feature's dialog through ClickRunnables.runInOrder.
    Runnable runnable =
        () -> {
          if (deactivatedAccountsFeature.isPresent()) {
            ClickRunnables.runInOrder(
                clickRunnables, () -> deactivatedAccountsFeature.get().showDialog(context));
          }
        };

    accountListItemViewHolderSetter =
        new AccountListItemViewHolderSetter(
          model, Preconditions.checkNotNull(spec.oneGoogleEventLogger()),
          Preconditions.checkNotNull(oneGoogleMobileEvent), visualElements, listener, runnable);
    this.additionalHorizontalPadding = additionalHorizontalPadding;
  }

  /** The observer for model updates to ensure account list is kept up to date. */
  private final AvailableAccountsModelObserver<T> modelObserver =
      new AvailableAccountsModelObserver<T>() {

        @Override
        public void onAvailableAccountsSet(ImmutableList<T> accounts) {
          // Model callbacks may come from any thread, but updateAccountList asserts the main
          // thread, so the field write and the update are posted together.
          ThreadHelper.runOnUiThread(
              () -> {
                availableAccounts = accounts;
                updateAccountList();
              });
        }

        @Override
        public void onSelectedAccountChanged(T account) {
          ThreadHelper.runOnUiThread(
              () -> {
                selectedAccount = account;
                updateAccountList();
              });
        }
      };

  /** Re-sorts the list whenever the critical alerts change. */
  private final Observer criticalAlertObserver = (alerts) -> updateAccountList();

  /** Moves accounts that have a critical alert in front of those that don't. */
  private ImmutableList<T> sortAccountsByCriticalAlert(ImmutableList<T> accounts) {
    // With no critical-alert feature the input is returned as is. Otherwise the list is split into
    // two groups that each keep their order, e.g. [A, B*, C, D*] with B and D alerted becomes [B,
    // D, A, C].
    if (!additionalAccountInformation.isPresent()
        || !additionalAccountInformation.get().criticalAlertFeature().isPresent()) {
      return accounts;
    }

    ImmutableList.Builder<T> accountsWithAlerts = new ImmutableList.Builder<>();
    ImmutableList.Builder<T> accountsWithoutAlerts = new ImmutableList.Builder<>();

    Iterator<T> iter = accounts.iterator();
    while (iter.hasNext()) {
      T account = iter.next();

      // An account counts as alerted when the feature returns any non-null first alert for it.
      if (additionalAccountInformation.get().criticalAlertFeature().get()
          .getFirstAlertForAccount(account)
          != null) {
        accountsWithAlerts.add(account);
      } else {
        accountsWithoutAlerts.add(account);
      }
    }

    return ImmutableList.<T>builder()
        .addAll(accountsWithAlerts.build())
        .addAll(accountsWithoutAlerts.build())
        .build();
  }

  @SuppressWarnings(value = "unchecked")
  private void updateAccountList() {
    ThreadUtil.ensureMainThread();
    // Snapshot of the rows as shown, so the diff callback still sees the old list after
    // visibleAvailableAccounts is replaced below.
    final List<T> oldEntries = new ArrayList<>(visibleAvailableAccounts);
    List<T> newEntries = new ArrayList<>(sortAccountsByCriticalAlert(availableAccounts));
    // Drops the first entry equal to the selected account, so the selected account is not listed;
    // if it is absent the list is unchanged.
    if (selectedAccount != null) {
      newEntries.remove(selectedAccount);
    }
    // Rows match by account identifier, so a reordered account becomes a move; matching rows whose
    // snapshots differ become change notifications.
    DiffUtil.DiffResult diffResult =
        DiffUtil.calculateDiff(
            new DiffUtil.Callback() {

              @Override
              public int getOldListSize() {
                return oldEntries.size();
              }

              @Override
              public int getNewListSize() {
                return newEntries.size();
              }

              @Override
              public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return accountConverter
                    .getAccountIdentifier(oldEntries.get(oldItemPosition))
                    .equals(accountConverter.getAccountIdentifier((newEntries.get(newItemPosition))));
              }

              @Override
              public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return accountsContentTheSame(
                    oldEntries.get(oldItemPosition), newEntries.get(newItemPosition));
              }
            });
    // The backing list is swapped before dispatching so that any bind triggered by the
    // notifications reads the new entries at the new positions.
    visibleAvailableAccounts.clear();
    visibleAvailableAccounts.addAll(newEntries);
    diffResult.dispatchUpdatesTo(this);
  }

  @Override
  public int getItemCount() {
    return visibleAvailableAccounts.size();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The observer is registered before the model is read, so a change made after the read still
    // reaches the adapter.
    model.registerObserver(modelObserver);
    selectedAccount = model.getSelectedAccount();
    availableAccounts = ImmutableList.copyOf(model.getAvailableAccounts());
    // The alert observer is tied to the supplied lifecycle owner, so it only receives updates
    // while that owner is active.
    if (additionalAccountInformation.isPresent()
        && additionalAccountInformation.get().criticalAlertFeature().isPresent()) {
      additionalAccountInformation
          .get()
          .criticalAlertFeature()
          .get()
          .observe(additionalAccountInformation.get().lifecycleOwner(), criticalAlertObserver);
    }
    // The visible list is empty at this point, so the first diff turns into insertions of every
    // shown account.
    updateAccountList();
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Mirrors onAttachedToRecyclerView; without this the model would keep calling into a detached
    // adapter.
    model.unregisterObserver(modelObserver);
    if (additionalAccountInformation.isPresent()
        && additionalAccountInformation.get().criticalAlertFeature().isPresent()) {
      additionalAccountInformation
          .get()
          .criticalAlertFeature()
          .get()
          .removeObserver(criticalAlertObserver);
    }
    // Emptied so that the next attach rebuilds the list from scratch.
    visibleAvailableAccounts.clear();
  }

  @Override
  public void onBindViewHolder(AccountListItemViewHolder<T> holder, int position) {
    accountListItemViewHolderSetter.onBindViewHolder(
        holder, visibleAvailableAccounts.get(position));
  }

  @Override
  public AccountListItemViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each holder gets the parent's context wrapped in the enlarged-discs style, plus the
    // adapter's shared converter, loader and options.
    return new AccountListItemViewHolder<>(
        parent,
        new ContextThemeWrapper(parent.getContext(), R$style.OneGoogle_EnlargedDiscs),
        accountConverter,
        avatarImageLoader,
        accountClass,
        deactivatedAccountsFeature,
        allowRings,
        additionalAccountInformation,
        additionalHorizontalPadding,
        visualElements,
        clickRunnables);
  }

  @Override
  public void onViewRecycled(AccountListItemViewHolder<T> holder) {
    accountListItemViewHolderSetter.onViewRecycled(holder);
  }
}
