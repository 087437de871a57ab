/*
 * Wraps a backup-sync card retriever so that a storage-capacity backup failure is shown on the
 * account's storage card instead of on the backup card. Each get call detaches the observer left
 * by the previous call, fetches both cards for the account, wraps the backup card in a view
 * bridge, and, when both cards exist, attaches a new StateInfoObserver to the backup card's state
 * data under the given lifecycle owner. The observer sets the bridge's visibility and the storage
 * card's custom failure title together, so both follow the latest backup state. The retriever
 * holds at most one observer at a time.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.libraries.onegoogle.accountmenu.cards.states.BackupSyncState;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Specialized BackupSyncCard retriever that is backed by an inner BackupSyncCard retriever, and is
 * aware of changes in the Storage card regarding backup failures from storage capacity.
 */
final class StorageCardAwareBackupSyncCardRetriever implements CardRetrieverWrapper.DynamicCardRetriever {

  private final NonNullAccountCardDataRetriever innerBackupSyncCardRetriever;

  private final Optional storageCardRetriever;

  private StateInfoObserver stateInfoObserver;

  private final Context context;
  private final LifecycleOwner lifecycleOwner;

  static CardRetrieverWrapper create(
      Context context,
      LifecycleOwner lifecycleOwner,
      NonNullAccountCardDataRetriever innerBackupSyncCardRetriever,
      Optional storageCardRetriever) {
    return CardRetrieverWrapper.create(
        new StorageCardAwareBackupSyncCardRetriever(
            context, lifecycleOwner, innerBackupSyncCardRetriever, storageCardRetriever));
  }

  private StorageCardAwareBackupSyncCardRetriever(
      Context context,
      LifecycleOwner lifecycleOwner,
      NonNullAccountCardDataRetriever innerBackupSyncCardRetriever,
      Optional storageCardRetriever) {
    this.context = context;
    this.lifecycleOwner = lifecycleOwner;
    this.innerBackupSyncCardRetriever = innerBackupSyncCardRetriever;
    this.storageCardRetriever = storageCardRetriever;
  }

  @Override
  public TextualCard get(Object account) {
    // A null account returns null before the old observer is removed, so that observer stays
    // attached.
    if (account == null) {
      return null;
    }

    // The previous observer must go first; otherwise an earlier account's backup card could still
    // hide this bridge or set a title on an earlier storage card.
    if (stateInfoObserver != null) {
      stateInfoObserver.removeObserver();
      stateInfoObserver = null;
    }

    BackupSyncCard innerBackupSyncCard =
        (BackupSyncCard) innerBackupSyncCardRetriever.get(account);
    // When the inner retriever returns no card, no bridge is built and get returns null.
    BackupSyncCardViewBridge backupSyncCardViewBridge =
        innerBackupSyncCard != null
            ? new BackupSyncCardViewBridge(innerBackupSyncCard, context)
            : null;
    if (storageCardRetriever.isPresent()) {
      StorageCard storageCard =
          (StorageCard) ((NonNullAccountCardDataRetriever) storageCardRetriever.get()).get(account);
      // Observing needs both cards; with no storage card the bridge is returned with no visibility
      // handling.
      if (innerBackupSyncCard != null && storageCard != null) {
        stateInfoObserver =
            new StateInfoObserver(
                context, innerBackupSyncCard, backupSyncCardViewBridge, storageCard);
        stateInfoObserver.observe(lifecycleOwner);
      }
    }

    return backupSyncCardViewBridge;
  }

  private static class StateInfoObserver implements Observer<BackupSyncCard.StateInfo> {

    private final BackupSyncCard backupSyncCard;
    private final BackupSyncCardViewBridge backupSyncCardViewBridge;
    private final StorageCard storageCard;

    private final Context context;

    StateInfoObserver(
        Context context,
        BackupSyncCard backupSyncCard,
        BackupSyncCardViewBridge backupSyncCardViewBridge,
        StorageCard storageCard) {
      this.context = context;
      this.backupSyncCard = backupSyncCard;
      this.backupSyncCardViewBridge = backupSyncCardViewBridge;
      this.storageCard = storageCard;
    }

    void observe(LifecycleOwner lifecycleOwner) {
      backupSyncCard.stateUploadInfoData.observe(lifecycleOwner, this);
    }

    @Override
    public void onChanged(BackupSyncCard.StateInfo stateInfo) {
      // STORAGE_FAILURE moves the message onto the storage card; the check fails fast if no upload
      // info came with it.
      if (stateInfo.state() == BackupSyncState.STORAGE_FAILURE) {
        Preconditions.checkArgument(
            stateInfo.uploadInfo().isPresent(), "STORAGE_FAILURE has to include upload info");
        // If we're in the STORAGE_FAILURE state, hide the inner BackupSyncCard, but let the storage
        // card show a custom backup failure title
        int remainingFilesToUpload =
            ((BackupSyncCard.UploadInfo) stateInfo.uploadInfo().get()).remainingFilesToUpload();

        BackupSyncCardResources backupSyncCardResources =
            backupSyncCard.getBackupSyncCardResources(context);
        // Example: 3 remaining files gives the items-not-backed-up text for 3; 0 remaining gives
        // the backup-stopped title.
        String customTitle =
            remainingFilesToUpload > 0
                ? backupSyncCardResources.getItemsNotBackedUpOnStorageFailureText(
                    remainingFilesToUpload)
                : backupSyncCardResources.getBackupStoppedOnStorageFailureTitleText();

        storageCard.setBackupFailedCustomTitle(Optional.of(customTitle));
        backupSyncCardViewBridge.setCardVisible(false);
      } else {
        // Otherwise, clear the storage card's custom title and show the inner card
        storageCard.setBackupFailedCustomTitle(Optional.absent());
        // Any other state clears the title set above, so a resolved failure stops showing on the
        // storage card.
        backupSyncCardViewBridge.setCardVisible(true);
      }
    }

    /**
     * Called from get before a new observer replaces this one.
     */
    void removeObserver() {
      backupSyncCard.stateUploadInfoData.removeObserver(this);
    }
  }
}
