/*
 * Drives the avatar disc badge from the current account's StorageCard state and remembers, per
 * account, which state's badge the user already dismissed. updateDecorationsForAccount swaps the
 * observed card and creates a StorageStateObserver whose onChanged picks the badge, and
 * onDecorationClicked routes clicks to its consumeAccountBadge. Consumed states live in a
 * synchronized map loaded from CardsDatabase on the background executor at construction and
 * written back to it on every consume or clear. locallyChangedAccountKeys lets that late load skip
 * accounts already changed in memory, so a stored row never overwrites a newer local change.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.DecorationContent;
import com.google.android.libraries.onegoogle.accountmenu.cards.db.CardsDatabase;
import com.google.android.libraries.onegoogle.accountmenu.cards.db.StorageCardDecorationState;
import com.google.android.libraries.onegoogle.accountmenu.cards.states.StorageState;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Specialized DecorationContent setter that will control the content of the avatar disc based on
 * the current StorageCard data.
 *
 * <p>Disc behavior depends on the underlying StorageCard's state (all state names are from {@link
 * StorageState}):
 *
 * <ul>
 *   <li>When the underlying state has a mute flag, then no decoration is displayed.
 *   <li>LOW_STORAGE_MODERATE and backup failures show the warning badge.
 *   <li>LOW_STORAGE_SEVERE and OUT_OF_STORAGE show the alert badge.
 *   <li>Once the badge was consumed, it stays hidden until the state changes, unless the state is
 *       OUT_OF_STORAGE or a backup failure.
 * </ul>
 */
final class StorageCardDiscDecorationSetter extends DecorationContentCardSetter {
  private final CardsDatabase cardsDatabase;
  /**
   * Keyed by account identifier; each entry holds the state whose badge was last consumed and how
   * many times in a row.
   */
  private final Map<String, StorageCardDecorationState> consumedAccountBadgeStateMap =
      Collections.synchronizedMap(new HashMap<>());

  /** Accounts whose entry was written or removed in memory; guarded by the map's lock. */
  private final Set<String> locallyChangedAccountKeys = new HashSet<>();

  private final NonNullAccountCardDataRetriever cardRetriever;
  private final Context context;
  private final LifecycleOwner lifecycleOwner;

  /**
   * The observer and card for the account currently shown; both are replaced together in
   * updateDecorationsForAccount.
   */
  private StorageStateObserver storageStateObserver;
  private StorageCard card;

  StorageCardDiscDecorationSetter(
      NonNullAccountCardDataRetriever cardRetriever,
      Context context,
      LifecycleOwner lifecycleOwner,
      AccountConverter accountConverter,
      Executor backgroundExecutor) {
    super(accountConverter, backgroundExecutor);
    this.cardRetriever = cardRetriever;
    this.context = context;
    this.lifecycleOwner = lifecycleOwner;

    // The load runs asynchronously, so until it finishes onChanged may treat an account as never
    // consumed and show its badge.
    cardsDatabase =
        CardsDatabase.getInstance(context, backgroundExecutor);

    // Load the stored decoration states in the background.
    backgroundExecutor.execute(this::loadStorageDecorationStateMap);
  }

  /**
   * Each row is put under the map's lock and skipped when the key was written or removed in memory
   * first, so the local change wins.
   */
  private void loadStorageDecorationStateMap() {
    for (StorageCardDecorationState storageCardDecorationState :
        (List<StorageCardDecorationState>)
            cardsDatabase.storageCardDecorationStateDao().getAllAccountsStorageDecorationState()) {
      synchronized (consumedAccountBadgeStateMap) {
        if (!locallyChangedAccountKeys.contains(storageCardDecorationState.accountIdentifier())) {
          consumedAccountBadgeStateMap.put(
              storageCardDecorationState.accountIdentifier(), storageCardDecorationState);
        }
      }
    }
  }

  @Override
  protected void onDecorationClicked() {
    // Clicks that arrive before any card is observed do nothing.
    if (storageStateObserver != null) {
      storageStateObserver.consumeAccountBadge();
    }
  }

  @Override
  protected void updateDecorationsForAccount(Object account) {
    // Detach from the old card so its later updates cannot change the decoration for the new
    // account.
    if (card != null && storageStateObserver != null) {
      card.storageInfoData.removeObserver(storageStateObserver);
    }

    card = (StorageCard) cardRetriever.get(account);
    if (card != null) {
      storageStateObserver =
          new StorageStateObserver(
              card.getStorageCardResources(context),
              getAccountConverter().getAccountIdentifier(account));
      card.storageInfoData.observe(lifecycleOwner, storageStateObserver);
    } else {
      // Adjust to a state where no StorageCard exist.
      storageStateObserver = null;
      // With no card there is nothing to observe, so the badge is cleared directly.
      setDecorationContent(Optional.absent());
    }
  }

  private class StorageStateObserver implements Observer<Optional<StorageCard.StorageInfo>> {

    private final StorageCardResources cardResources;
    private final String accountKey;

    private boolean isBackupFailure;
    private boolean isDecorationsMuted;
    private StorageState state;

    private StorageStateObserver(StorageCardResources cardResources, String accountKey) {
      this.cardResources = cardResources;
      this.accountKey = accountKey;
    }

    /**
     * Removes the entry in memory, marks the key as locally changed so the startup load cannot
     * restore it, then deletes the stored row in the background; nothing happens when no entry
     * existed.
     */
    private void clearConsumedState() {
      StorageCardDecorationState oldState;
      synchronized (consumedAccountBadgeStateMap) {
        oldState = consumedAccountBadgeStateMap.remove(accountKey);
        if (oldState != null) {
          locallyChangedAccountKeys.add(accountKey);
        }
      }
      if (oldState != null) {
        getBackgroundExecutor()
            .execute(() -> cardsDatabase.storageCardDecorationStateDao().delete(oldState));
      }
    }

    private void consumeAccountBadge() {
      // Muted or not yet known state has no visible badge to consume.
      if (isDecorationsMuted || state == null) {
        return;
      }

      StorageCardDecorationState existingCardState =
          consumedAccountBadgeStateMap.get(accountKey);

      // Example: a stored entry for the same state with 2 consumptions gives 3; no entry or a
      // different stored state gives 1.
      int totalTimesConsumed =
          existingCardState != null && existingCardState.storageState() == state
              ? existingCardState.totalTimesConsumed() + 1
              : 1;

      StorageCardDecorationState updatedState =
          StorageCardDecorationState.builder()
              .setAccountIdentifier(accountKey)
              .setStorageState(state)
              .setLastDecorationConsumedTime(SystemClock.elapsedRealtime())
              .setTotalTimesConsumed(totalTimesConsumed)
              .build();

      // Marking the key under the same lock as the put keeps the background load from overwriting
      // this entry.
      synchronized (consumedAccountBadgeStateMap) {
        locallyChangedAccountKeys.add(accountKey);
        consumedAccountBadgeStateMap.put(accountKey, updatedState);
      }

      // Sticky badges (OUT_OF_STORAGE or a backup failure) stay visible after a click; all others
      // are hidden at once.
      if (!isStickyBadge()) {
        setDecorationContent(Optional.absent());
      }

      getBackgroundExecutor()
          .execute(
              () ->
                  cardsDatabase.storageCardDecorationStateDao().insertOrUpdate(updatedState));
    }

    private StorageState getConsumedStorageState(String accountKey) {
      StorageCardDecorationState existingCardState =
          consumedAccountBadgeStateMap.get(accountKey);

      if (existingCardState == null) {
        return null;
      }

      return existingCardState.storageState();
    }

    private Optional getStorageStateBadge(StorageCard.StorageInfo storageInfo) {
      switch (storageInfo.state()) {
        case LOW_STORAGE_MODERATE:
          return Optional.of(cardResources.getWarningStorageCardBadge());
        case OUT_OF_STORAGE:
        case LOW_STORAGE_SEVERE:
          return Optional.of(cardResources.getAlertStorageCardBadge());
        default:
          // Backup failure only adds a warning badge for states not matched above.
          return storageInfo.isBackupFailure()
              ? Optional.of(cardResources.getWarningStorageCardBadge())
              : Optional.absent();
      }
    }

    private boolean isStickyBadge() {
      return state == StorageState.OUT_OF_STORAGE || isBackupFailure;
    }

    /**
     * Only consulted when the consumed state equals the current one.
     */
    private boolean shouldShowBadge(StorageCardDecorationState existingCardState) {
      if (existingCardState == null) {
        return true;
      }

      if (isStickyBadge()) {
        return true;
      }

      return false;
    }

    @Override
    public void onChanged(Optional<StorageCard.StorageInfo> storageInfoOptional) {
      // Resetting state to null makes the next present info count as a change.
      if (!storageInfoOptional.isPresent()) {
        state = null;
        setDecorationContent(Optional.absent());
        return;
      }

      StorageCard.StorageInfo storageInfo = storageInfoOptional.get();
      // Repeated emissions with the same three values keep the current decoration, including a
      // badge already hidden by a click.
      boolean stateChanged =
          state != storageInfo.state()
              || isBackupFailure != storageInfo.isBackupFailure()
              || isDecorationsMuted != storageInfo.isDecorationsMuted();
      if (!stateChanged) {
        // No state change detected, so no need to update decorations
        return;
      }

      state = storageInfo.state();
      isBackupFailure = storageInfo.isBackupFailure();
      isDecorationsMuted = storageInfo.isDecorationsMuted();

      // Read before clearing. Example: consumed at LOW_STORAGE_MODERATE, now LOW_STORAGE_SEVERE,
      // so the entry is dropped and the alert badge shows.
      StorageState consumedState = getConsumedStorageState(accountKey);
      if (consumedState != state) {
        clearConsumedState();
      }

      // The fields are already updated, so a later unmute with the same state still counts as a
      // change.
      if (isDecorationsMuted) {
        setDecorationContent(Optional.absent());
        return;
      }

      Optional badge;
      // Example: OUT_OF_STORAGE already consumed and re-emitted after an unmute still shows the
      // badge because it is sticky.
      if (consumedState == state
          && !shouldShowBadge(consumedAccountBadgeStateMap.get(accountKey))) {
        badge = Optional.absent();
      } else {
        badge = getStorageStateBadge(storageInfo);
      }

      setDecorationContent(
          badge.isPresent()
              ? Optional.of(DecorationContent.builder().setBadgeContent(badge).build())
              : Optional.absent());
    }
  }
}
