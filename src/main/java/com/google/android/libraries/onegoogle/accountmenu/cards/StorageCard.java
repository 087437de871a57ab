package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.android.libraries.onegoogle.accountmenu.cards.states.StorageState;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.labs.base.DataSize;
import com.google.common.labs.base.MetricPrefix;

import java.util.concurrent.CopyOnWriteArrayList;

/** Specialized card class used to display storage information on the account menu. */
public abstract class StorageCard {

  /**
   * These sentinels are negative megabyte counts, so none of them equals a zero or positive size.
   * UNDEFINED is only reachable through the no-argument constructor; setStorageCapacity rejects
   * it, but UNLIMITED and UNAVAILABLE pass its check.
   */
  private static final DataSize UNDEFINED_STORAGE_CAPACITY = DataSize.ofBytes(-1L, MetricPrefix.MEGA);
  static final DataSize UNLIMITED_STORAGE_CAPACITY = DataSize.ofBytes(-2L, MetricPrefix.MEGA);
  static final DataSize UNAVAILABLE_STORAGE_CAPACITY = DataSize.ofBytes(-3L, MetricPrefix.MEGA);

  private DataSize storageCapacity;
  private DataSize usedStorageProgress;

  private StorageCardResources resources;

  private final CopyOnWriteArrayList stateListeners = new CopyOnWriteArrayList();

  abstract static class StorageInfo {
    /** Returns the current storage in use. */
    abstract DataSize usedStorage();

    /** Returns the storage capacity. */
    abstract DataSize capacity();

    /** Returns the current state of the storage card. */
    abstract StorageState state();

    /** Returns an optional description that will be used for the progress bar content description. */
    abstract Optional customProgressDescription();

    /** Returns whether the current state is a backup failure or not. */
    boolean isBackupFailure() {
      // Backup failure is derived only from whether a custom title is present, independent of
      // state().
      return backupFailedCustomTitle().isPresent();
    }

    /** Returns true if this storage card is requested to be muted for showing its content. */
    abstract boolean isDecorationsMuted();

    /**
     * When present indicates storage is full because upload failed (such as failure due to low
     * storage capacity).
     *
     * <p>When present the StorageCard should try to indicate failure with the provided custom
     * title.
     *
     * <p>Absent indicates no backup failure at this point in time, or the backup failure has
     * arrived and then resolved.
     */
    abstract Optional backupFailedCustomTitle();
  }

  /**
   * Starts absent, so observers receive an empty Optional until real storage info is posted.
   */
  final MutableLiveData<Optional<StorageInfo>> storageInfoData = new MutableLiveData<>(Optional.absent());

  final MutableLiveData<View.OnClickListener> onCardClickListenerData =
      new MutableLiveData<>((View.OnClickListener) view -> {});

  final MutableLiveData secondaryActionOnClickListenerData = new MutableLiveData<>(Optional.absent());

  private Optional customProgressDescription = Optional.absent();

  /**
   * When present indicates storage is full because upload failed (such as failure due to low
   * storage capacity).
   *
   * <p>When present the StorageCard should try to indicate failure with the provided custom title.
   *
   * <p>Absent indicates no backup failure.
   */
  private Optional backupFailedCustomTitle = Optional.absent();

  public StorageCard() {
    this(UNDEFINED_STORAGE_CAPACITY);
  }

  public StorageCard(DataSize capacity) {
    initialize(capacity);
  }

  private void initialize(DataSize capacity) {
    // An undefined capacity also marks used progress as undefined, and it skips
    // setStorageCapacity, whose precondition would reject this value.
    if (UNDEFINED_STORAGE_CAPACITY.equals(capacity)) {
      storageCapacity = UNDEFINED_STORAGE_CAPACITY;
      usedStorageProgress = UNDEFINED_STORAGE_CAPACITY;
    } else {
      // Start with no storage used.
      setStorageCapacity(capacity, DataSize.ofBytes(0L, MetricPrefix.MEGA));
    }
  }

  final StorageCardResources getStorageCardResources(Context context) {
    // Resources are cached per context and rebuilt only when the caller passes a context that
    // isContextEquals does not match.
    if (resources == null || !resources.isContextEquals(context)) {
      resources =
          createStorageCardResources(context);
    }
    return resources;
  }

  /** Sets the current storage capacity and the storage used. */
  public void setStorageCapacity(DataSize capacity, DataSize usedStorageProgress) {
    // Throws IllegalArgumentException for the undefined sentinel. usedStorageProgress is not
    // checked against capacity.
    Preconditions.checkArgument(!UNDEFINED_STORAGE_CAPACITY.equals(capacity));

    this.storageCapacity = capacity;
    this.usedStorageProgress = usedStorageProgress;
  }

  abstract StorageCardResources createStorageCardResources(Context context);

  void setBackupFailedCustomTitle(Optional title) {
    // Only stores the title; nothing here posts a new value to storageInfoData.
    backupFailedCustomTitle = title;
  }
}
