/*
 * Turns the StorageInfo values published by a StorageCard into the state of a progress card:
 * visibility, progress in MB, colors, title, subtitle, action chips, trailing icon, minimized flag
 * and logging metadata. registerVisibilityObserver subscribes updateViewFromStorageInfo to the
 * model's storageInfoData, and each emitted value rebuilds these fields through the inherited
 * ProgressCard and TextualCard setters. Two LiveData values hold shared state: isMinimizedData,
 * which callers can observe only when the card is minimizable, and criticalAlertsStatus, whose
 * current value is copied and updated on each render. Click listeners come from the model through
 * the additional-data-source observers tied to the card lifecycle.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.libraries.onegoogle.accountmenu.cards.StorageCard.StorageInfo;
import com.google.android.libraries.onegoogle.accountmenu.cards.states.StorageState;
import com.google.android.libraries.onegoogle.common.LiveDataHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVeOptions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.logging.OnegoogleStorageInfo$OneGoogleStorageInfo;

import java.text.NumberFormat;

/** Bridge class between view and model for storage cards. */
final class StorageCardViewBridge extends ProgressCard implements MinimizableCard {
  // The Storage states which will always show the percentage in the title text.
  private static final ImmutableSet<StorageState> STATE_LIST_WITH_ALWAYS_PERCENTAGE_IN_TITLE =
      ImmutableSet.of(
          StorageState.LOW_STORAGE_MODERATE,
          StorageState.LOW_STORAGE_SEVERE,
          StorageState.OUT_OF_STORAGE);

  private final StorageCard cardModel;
  private final StorageCardResources cardResources;
  /**
   * Read once from the theme in the constructor; default colors the bar for DEFAULT, warn for
   * LOW_STORAGE_MINOR and LOW_STORAGE_MODERATE, and alert for LOW_STORAGE_SEVERE and
   * OUT_OF_STORAGE, where it also tints the action text.
   */
  private final int progressDefaultColor;
  private final int progressWarnColor;
  private final int progressAlertColor;
  /**
   * Kept so the chosen trailing icon can be compared with it by equals to decide whether a
   * critical storage alert is showing.
   */
  private final Drawable alertStorageCardIcon;
  private final boolean isMinimizable; // whether this card supports maximization and minimization
  /**
   * Starts at the value of isMinimizable and is only ever set to a boolean, so it is never null,
   * which toLoggingStorageInfo relies on.
   */
  private final MutableLiveData<Boolean> isMinimizedData;
  /**
   * Passed in by the caller; its current value must be non-null before any StorageInfo is
   * rendered, because updateViewFromStorageInfo calls toBuilder on it.
   */
  private final MutableLiveData<CriticalAlertsStatus> criticalAlertsStatus;

  /** Observes whether the card is minimized. Only applies if this card is minimizable. */
  @Override
  public void observeIsMinimized(LifecycleOwner lifecycleOwner, Observer<Boolean> isMinimized) {
    // A non-minimizable card never registers the observer, so the observer gets no callbacks at
    // all.
    if (isMinimizable) {
      isMinimizedData.observe(lifecycleOwner, isMinimized);
    }
  }

  private static String formattedStoragePercentage(StorageInfo storageInfo) {
    // Formats the used-to-capacity value from DataSizeHelper with the default locale's percent
    // format.
    return NumberFormat.getPercentInstance()
        .format(DataSizeHelper.getPercentage(storageInfo.usedStorage(), storageInfo.capacity()));
  }

  private static String formattedStorageCapacityInGB(StorageInfo storageInfo) {
    NumberFormat numberFormat = NumberFormat.getInstance();
    // At most two fraction digits, so a capacity of 14.6666 GB is shown as 14.67 in an English
    // locale.
    numberFormat.setMaximumFractionDigits(2);
    return numberFormat.format(DataSizeHelper.getSizeInGB(storageInfo.capacity()));
  }

  private static String formattedUsedStorageInGB(StorageInfo storageInfo) {
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits(2);
    return numberFormat.format(DataSizeHelper.getSizeInGB(storageInfo.usedStorage()));
  }

  private Drawable getTrailingStorageCardIcon(StorageInfo storageInfo) {
    // Moderate low storage gets the warning icon, severe and full storage get the alert icon, and
    // any other state shows the warning icon only when the backup failed, otherwise null meaning
    // no icon.
    switch (storageInfo.state()) {
      case LOW_STORAGE_MODERATE:
        return cardResources.getWarningStorageCardIcon();
      case LOW_STORAGE_SEVERE: // fall-through
      case OUT_OF_STORAGE:
        return alertStorageCardIcon;
      case LOW_STORAGE_MINOR: // fall-through
      case DEFAULT: // fall-through
      case UNAVAILABLE: // fall-through
      case UNLIMITED:
      default:
        return storageInfo.isBackupFailure() ? cardResources.getWarningStorageCardIcon() : null;
    }
  }

  /** Helper method to generate the storage info used for logging. */
  private OnegoogleStorageInfo$OneGoogleStorageInfo toLoggingStorageInfo(StorageInfo storageInfo) {
    float capacityInGB = DataSizeHelper.getSizeInGB(storageInfo.capacity());
    float usedStorageInGB = DataSizeHelper.getSizeInGB(storageInfo.usedStorage());
    StorageState storageState = storageInfo.state();
    OnegoogleStorageInfo$OneGoogleStorageInfo.StorageState logStorageState;
    // Folds the card states into the logging states: minor and moderate low storage both log as
    // REGULAR, and unavailable or any unlisted state logs as UNKNOWN.
    switch (storageState) {
      case LOW_STORAGE_SEVERE:
        logStorageState = OnegoogleStorageInfo$OneGoogleStorageInfo.StorageState.ALMOST_FULL;
        break;
      case OUT_OF_STORAGE:
        logStorageState = OnegoogleStorageInfo$OneGoogleStorageInfo.StorageState.FULL;
        break;
      case LOW_STORAGE_MINOR:
      case LOW_STORAGE_MODERATE:
      case DEFAULT:
      case UNLIMITED:
        logStorageState = OnegoogleStorageInfo$OneGoogleStorageInfo.StorageState.REGULAR;
        break;
      case UNAVAILABLE:
      default:
        logStorageState = OnegoogleStorageInfo$OneGoogleStorageInfo.StorageState.UNKNOWN;
    }
    OnegoogleStorageInfo$OneGoogleStorageInfo.Builder storageInfoProtoBuilder =
        OnegoogleStorageInfo$OneGoogleStorageInfo.newBuilder()
            .setTotalStorageGb(capacityInGB)
            .setUsedStorageGb(usedStorageInGB)
            .setStorageState(logStorageState);

    // The minimizable Storage Card data will set metadata of whether it's minimized.
    if (isMinimizable) {
      // checkNotNull throws NullPointerException if there is no value; the constructor sets one
      // and updateIsMinimizable refreshes it just before this runs.
      storageInfoProtoBuilder.setIsMinimized(Preconditions.checkNotNull(isMinimizedData.getValue()));
    }
    return storageInfoProtoBuilder.build();
  }

  private void updateIsMinimizable(StorageInfo storageInfo) {
    if (!isMinimizable) {
      return;
    }
    // Only severe and full storage force the card open; LOW_STORAGE_MODERATE gives true so the
    // card stays minimized, OUT_OF_STORAGE gives false.
    boolean shouldMinimize =
        storageInfo.state() != StorageState.LOW_STORAGE_SEVERE
            && storageInfo.state() != StorageState.OUT_OF_STORAGE;
    isMinimizedData.setValue(shouldMinimize);
  }

  private void updateProgressSubtitle(StorageInfo storageInfo) {
    setProgressSubtitle(
        Optional.of(
            cardResources.getProgressSubtitleText(
                formattedUsedStorageInGB(storageInfo), formattedStorageCapacityInGB(storageInfo))));
  }

  private void updateViewFromStorageInfo(Optional<StorageInfo> nullableStorageInfo) {
    // Absent info means no data yet: a minimizable card hides at once, any other card shows its
    // loading state.
    if (!nullableStorageInfo.isPresent()) {
      if (isMinimizable) {
        setCardVisible(false); // Immediately hide the cards instead of waiting for whole state.
      } else {
        setIsCardLoadingData(true);
      }
      return;
    }

    setIsCardLoadingData(false);
    StorageInfo storageInfo = nullableStorageInfo.get();
    StorageState storageState = storageInfo.state();
    // Unlimited and unavailable storage hide the card and return early, so title, progress, alert
    // status and logging metadata keep their previous values.
    if (storageState == StorageState.UNLIMITED) {
      // Hide the storage card.
      setCardVisible(false);
      return;
    }
    if (storageState == StorageState.UNAVAILABLE) {
      // Hide the storage card.
      setCardVisible(false);
      return;
    }

    setCardVisible(true);
    // Max and progress go through the same getSizeInMB conversion, so the bar keeps the
    // used-to-capacity ratio, e.g. 7.5 GB of 15 GB fills about half.
    setMax(DataSizeHelper.getSizeInMB(storageInfo.capacity()));
    setProgress(DataSizeHelper.getSizeInMB(storageInfo.usedStorage()));

    // The minimized text with percentage and capacity is the starting title; non-minimizable cards
    // replace it in the milder states, and severe and full states always replace it.
    String accountStorageText =
        cardResources.getMinimizedAccountStorageText(
            formattedStoragePercentage(storageInfo), formattedStorageCapacityInGB(storageInfo));
    switch (storageState) {
      default:
        setProgressIndicatorColors(new int[] {progressDefaultColor});
        if (!isMinimizable) {
          accountStorageText = cardResources.getAccountStorageText();
        }

        setActionTextColor(Optional.absent());
        setActionText(cardResources.getManageStorageText());
        setSecondaryActionText(ImmutableList.of());
        break;
      case LOW_STORAGE_MINOR:
        setProgressIndicatorColors(new int[] {progressWarnColor});
        if (!isMinimizable) {
          accountStorageText = cardResources.getAccountStorageText();
        }

        setActionTextColor(Optional.absent());
        setActionText(cardResources.getManageStorageText());
        setSecondaryActionText(ImmutableList.of());
        break;
      case LOW_STORAGE_MODERATE:
        setProgressIndicatorColors(new int[] {progressWarnColor});
        if (!isMinimizable) {
          accountStorageText = cardResources.getAccountStorageAlmostFullText(
              formattedStoragePercentage(storageInfo));
        }

        setActionTextColor(Optional.absent());
        setActionText(cardResources.getManageStorageText());
        setSecondaryActionText(ImmutableList.of());
        break;
      case LOW_STORAGE_SEVERE:
        setProgressIndicatorColors(new int[] {progressAlertColor});
        accountStorageText =
            cardResources.getAccountStorageAlmostFullText(formattedStoragePercentage(storageInfo));

        setActionTextColor(Optional.of(ColorStateList.valueOf(progressAlertColor)));
        setActionText(cardResources.getManageStorageText());
        setSecondaryActionText(ImmutableList.of());
        break;
      case OUT_OF_STORAGE:
        setProgressIndicatorColors(new int[] {progressAlertColor});
        accountStorageText = cardResources.getAccountStorageFullText();

        setActionTextColor(Optional.of(ColorStateList.valueOf(progressAlertColor)));
        // A full minimizable card keeps the manage text, while a non-minimizable one offers the
        // get-storage text; both get the more-options secondary action.
        setActionText(
            isMinimizable
                ? cardResources.getManageStorageText()
                : cardResources.getGetStorageText());
        setSecondaryActionText(cardResources.getMoreOptionsText());
        break;
    }

    // Show the icon for the current state, if any, at the end of the title text.
    Drawable trailingStorageCardIcon = getTrailingStorageCardIcon(storageInfo);
    // Setting a trailing title also clears any trailing image in TextualCard, and absent removes
    // the icon left from an earlier render.
    if (trailingStorageCardIcon != null) {
      setTrailingTitle(
          Optional.of(
              TextualCardTrailingTitle.builder()
                  .setIcon(TintAwareIcon.createColorfulIcon(trailingStorageCardIcon))
                  .build()));
    } else {
      setTrailingTitle(Optional.absent());
    }

    // Copies the current status and changes only the critical-storage flag, true when the trailing
    // icon is the alert icon; equals with a null trailing icon gives false. setOrPostValue allows
    // this to run off the main thread.
    LiveDataHelper.setOrPostValue(
        criticalAlertsStatus,
        criticalAlertsStatus.getValue().toBuilder()
            .setShowingCriticalStorageAlert(alertStorageCardIcon.equals(trailingStorageCardIcon))
            .build());

    // A backup-failure title replaces the computed title; in severe or full states the computed
    // text moves into the subtitle before the short used/capacity text, and in other states the
    // subtitle is left as it was.
    if (storageInfo.backupFailedCustomTitle().isPresent()) {
      if (storageState == StorageState.OUT_OF_STORAGE
          || storageState == StorageState.LOW_STORAGE_SEVERE) {
        setProgressSubtitle(
            Optional.of(
                accountStorageText
                    + " "
                    + cardResources.getProgressShortSubtitleText(
                        formattedUsedStorageInGB(storageInfo),
                        formattedStorageCapacityInGB(storageInfo))));
      }
      accountStorageText = storageInfo.backupFailedCustomTitle().get();
    } else if (storageInfo.customProgressDescription().isPresent()) {
      // Appends the percentage in parentheses unless the state is in
      // STATE_LIST_WITH_ALWAYS_PERCENTAGE_IN_TITLE, so a title T with percentage text P becomes T
      // (P).
      if (!STATE_LIST_WITH_ALWAYS_PERCENTAGE_IN_TITLE.contains(storageInfo.state())) {
        // Add storage percentage to the title in this format
        accountStorageText =
            String.format(
                "%s (%s)",
                accountStorageText,
                formattedStoragePercentage(storageInfo));
      }
      setProgressSubtitle(storageInfo.customProgressDescription());
    } else {
      // With no custom text the subtitle is the default used-of-capacity text.
      updateProgressSubtitle(storageInfo);
    }

    // Set after all branches so it carries any custom title or appended percentage chosen above.
    setTitleData(TextViewData.create(accountStorageText));
    // Must run before toLoggingStorageInfo so the logged minimized flag matches this render.
    updateIsMinimizable(storageInfo);

    setImpressionMetadata(
        Optional.of(
            OneGoogleVeOptions.storageCardImpressionMetadata(toLoggingStorageInfo(storageInfo))));
  }

  private StorageCardViewBridge(
      StorageCard cardModel,
      Context context,
      StorageCardResources cardResources,
      boolean isMinimizable,
      MutableLiveData<CriticalAlertsStatus> criticalAlertsStatus) {
    // The initial title and cloud icon are shown before any StorageInfo arrives; the fixed visual
    // element ids tag the card and its two chips for logging.
    super(
        TextualCardInitialData.builder()
            .setTitleData(TextViewData.create(cardResources.getAccountStorageText()))
            .setCardIcon(TintAwareIcon.createColorfulIcon(cardResources.getCloudIcon()))
            .setVisualElementsInfo(
                TextualCard.CardVisualElementsInfo.builder()
                    .setCardCellId(101072)
                    .setCardMainActionId(101073)
                    .setCardSecondaryActionId(117119)
                    .build())
            .build());
    this.cardModel = cardModel;
    this.cardResources = cardResources;
    this.isMinimizable = isMinimizable;
    isMinimizedData = new MutableLiveData<>(isMinimizable);
    this.criticalAlertsStatus = criticalAlertsStatus;

    alertStorageCardIcon = cardResources.getAlertStorageCardIcon();

    // Colors come from the ogAccountMenuStyle theme attribute or the OneGoogle day/night style,
    // with resource colors used when an attribute is unset.
    TypedArray array =
        context.obtainStyledAttributes(
            null, R.styleable.AccountMenu, R.attr.ogAccountMenuStyle, R.style.OneGoogle_AccountMenu_DayNight);
    try {
      progressDefaultColor =
          array.getColor(
              R.styleable.AccountMenu_storageCardDefaultColor,
              context.getResources().getColor(R.color.google_default_color_primary_google));
      progressWarnColor =
          array.getColor(
              R.styleable.AccountMenu_storageCardWarnColor,
              context.getResources().getColor(R.color.google_yellow600));
      progressAlertColor =
          array.getColor(
              R.styleable.AccountMenu_storageCardAlertColor,
              context.getResources().getColor(R.color.google_default_color_error));
    } finally {
      // Recycled in finally so the TypedArray is released even if a getColor call throws.
      array.recycle();
    }
  }

  StorageCardViewBridge(
      StorageCard cardModel,
      Context context,
      boolean isMinimizable,
      MutableLiveData<CriticalAlertsStatus> criticalAlertsStatus) {
    // Resources are taken from the model for the given context.
    this(cardModel, context, cardModel.getStorageCardResources(context),
        isMinimizable, criticalAlertsStatus);
  }

  @Override
  protected void registerObserversForAdditionalDataSources(LifecycleOwner cardLifecycle) {
    super.registerObserversForAdditionalDataSources(cardLifecycle);
    // Model listeners are forwarded while the card lifecycle is active; an absent secondary
    // listener is ignored, leaving the previous one in place.
    cardModel.onCardClickListenerData.observe(
        cardLifecycle, onCardClickListener -> setCardOnClickListener(onCardClickListener));
    cardModel.secondaryActionOnClickListenerData.observe(
        cardLifecycle,
        secondaryActionOnClickListener -> {
          if (secondaryActionOnClickListener.isPresent()) {
            setSecondaryActionOnClickListener(secondaryActionOnClickListener.get());
          }
        });
  }

  @Override
  public void registerVisibilityObserver(
      LifecycleOwner viewLifecycle, Observer<Boolean> cardVisibleObserver) {
    super.registerVisibilityObserver(viewLifecycle, cardVisibleObserver);
    // Storage info follows the view lifecycle, so rendering starts only after visibility
    // observation is registered.
    cardModel.storageInfoData.observe(viewLifecycle, this::updateViewFromStorageInfo);
  }

  @Override
  public void removeObservers(LifecycleOwner lifecycleOwner) {
    // Removes only minimized-state observers; storage info observers are removed in
    // removeVisibilityObservers.
    if (isMinimizable) {
      isMinimizedData.removeObservers(lifecycleOwner);
    }
  }

  @Override
  public void removeVisibilityObservers(LifecycleOwner viewLifecycle) {
    super.removeVisibilityObservers(viewLifecycle);
    // Stops rendering for this view lifecycle; the card keeps the last rendered values.
    cardModel.storageInfoData.removeObservers(viewLifecycle);
  }

  @Override
  protected void unregisterObserversForAdditionalDataSources(LifecycleOwner cardLifecycle) {
    super.unregisterObserversForAdditionalDataSources(cardLifecycle);
    // Pairs with registerObserversForAdditionalDataSources so neither listener stream outlives the
    // card lifecycle.
    cardModel.onCardClickListenerData.removeObservers(cardLifecycle);
    cardModel.secondaryActionOnClickListenerData.removeObservers(cardLifecycle);
  }
}
