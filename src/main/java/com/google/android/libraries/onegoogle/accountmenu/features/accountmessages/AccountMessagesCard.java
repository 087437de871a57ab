/*
 * Keeps an account-menu card in step with two inputs: the latest AccountMessages passed to
 * updateCardIfNeeded and the critical-alerts LiveData. The card is visible only while messages are
 * non-null and no critical security or storage alert is showing. updateCard derives the title,
 * trailing icon, impression metadata, content description and click target from the alert level of
 * the messages; a click opens Account Settings at the destination in the messages.
 * onBindToViewHolder and onViewRecycled pair up to track attachment and to start and stop
 * observing alerts, and a bound card that holds messages asks InAppReachClient to fetch messages
 * again.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.accountmessages;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.inappreach.AccountMessages;
import com.google.android.gms.inappreach.InAppReachClient;
import com.google.android.gms.inappreach.TriggerFetchRequestContext;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.onegoogle.account.settings.AccountSettings;
import com.google.android.libraries.onegoogle.accountmenu.cards.CardRetrieverWrapper;
import com.google.android.libraries.onegoogle.accountmenu.cards.CriticalAlertsStatus;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextViewData;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextualCard;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextualCardInitialData;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextualCardTrailingTitle;
import com.google.android.libraries.onegoogle.accountmenu.cards.TintAwareIcon;
import com.google.android.libraries.onegoogle.common.ContextHelper;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVeExtensions;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVeMetadata;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.logging.OnegoogleAccountCheckupInfo.OneGoogleAccountCheckupInfo;
import com.google.common.logging.OnegoogleAccountCheckupInfo.OneGoogleAccountCheckupInfo.EntryPointState;
import com.google.common.logging.OnegoogleMobileVisualElementMetadataOuterClass.OnegoogleMobileVisualElementMetadata;
import com.google.identity.boq.accountsettings.reach.presentation.service.ReachPresentationServiceDefaults;
import com.google.internal.identity.accountsettings.mobile.v1.ResourceKey;
import com.google.internal.identity.accountsettings.reach.presentation.v1.AccountMenu;
import com.google.internal.identity.accountsettings.reach.presentation.v1.OneGoogleTriggeringEvent;

import java.util.Objects;

/** Card showing the account messages, such as recommended actions, in the account menu. */
final class AccountMessagesCard extends TextualCard {

  private final AccountMessagesResources accountMessagesResources;
  /**
   * LiveData shared with other cards; this card observes it only between bind and recycle.
   */
  private final MutableLiveData<CriticalAlertsStatus> criticalAlertsStatus;
  private final LifecycleOwner lifecycleOwner;
  private final InAppReachClient inAppReachClient;
  private final Optional<OneGoogleStreamz> oneGoogleStreamz;

  // If null, we don't show the card irrespective of |criticalAlertsStatus|.
  @Nullable private AccountMessages accountMessages;
  /**
   * Holds the last value the observer computed; updateCard reads it so that a new set of messages
   * keeps the card hidden while an alert is up.
   */
  private boolean criticalAlertsShown;
  /**
   * True between onBindToViewHolder and onViewRecycled; binding twice without a recycle in between
   * fails the checkState.
   */
  private boolean isAttachedToView;

  /**
   * Posts to the main thread before it touches card state, so criticalAlertsShown and visibility
   * are written only there. A single observer instance lets removeObserver detach the same
   * observer that observe added.
   */
  private final Observer<CriticalAlertsStatus> criticalAlertsStatusObserver =
      criticalAlertsStatus -> {
        ThreadUtil.postOnMainThread(
            () -> {
              criticalAlertsShown = criticalAlertsStatus.isShowingCriticalSecurityAlert()
                      || criticalAlertsStatus.isShowingCriticalStorageAlert();
              updateCardVisibility(accountMessages, criticalAlertsShown);
            });
      };

  AccountMessagesCard(
      AccountMessagesResources accountMessagesResources,
      MutableLiveData<CriticalAlertsStatus> criticalAlertsStatus,
      LifecycleOwner lifecycleOwner,
      InAppReachClient inAppReachClient,
      Optional<OneGoogleStreamz> oneGoogleStreamz) {
    // Initial data starts with the recommended-actions title and the shield icon; the main and
    // secondary actions share one visual element id.
    super(
        TextualCardInitialData.builder()
            .setTitleData(TextViewData.create(accountMessagesResources.recommendedActions()))
            .setCardIcon(accountMessagesResources.shieldIcon())
            .setVisualElementsInfo(
                CardVisualElementsInfo.builder()
                    .setCardCellId(160133)
                    .setCardMainActionId(90535)
                    .setCardSecondaryActionId(90535)
                    .build())
            .build());
    this.accountMessagesResources = accountMessagesResources;
    this.criticalAlertsStatus = criticalAlertsStatus;
    this.lifecycleOwner = lifecycleOwner;
    this.inAppReachClient = inAppReachClient;
    this.oneGoogleStreamz = oneGoogleStreamz;

    setCardGroupingType(CardGroupingType.ALWAYS_HIDE_DIVIDER_CARD);

    // Initial card state.
    updateCard(null, () -> {});
  }

  /**
   * Wraps the checkup info in OneGoogle visual-element metadata, so impression logging carries the
   * entry-point state.
   */
  static ClientVisualElement.Metadata accountCheckupImpressionMetadata(
      OneGoogleAccountCheckupInfo info) {
    OneGoogleVeMetadata oneGoogleVeMetadata =
        OneGoogleVeMetadata.newBuilder()
            .setMetadata(
                OnegoogleMobileVisualElementMetadata.newBuilder()
                    .setAccountCheckupInfo(info)
                    .build())
            .build();
    return ClientVisualElement.Metadata.of(
        OneGoogleVeExtensions.onegoogleMetadata, oneGoogleVeMetadata);
  }

  static CardRetrieverWrapper createRetriever(
      CardRetrieverWrapper.DynamicCardRetriever dynamicCardRetriever) {
    return CardRetrieverWrapper.create(dynamicCardRetriever);
  }

  /**
   * Does nothing unless messages exist and the card is attached. Both callers pass the current
   * isAttachedToView, so a fetch happens when messages arrive for a bound card or when a card that
   * holds messages gets bound.
   */
  private static void fetchAccountMessagesDueEntryPointImpressionIfNeeded(
      InAppReachClient inAppReachClient,
      @Nullable AccountMessages accountMessages,
      boolean isAttachedToView,
      String callingApp) {
    if (accountMessages == null || !isAttachedToView) {
      return;
    }

    // Fetches the account messages again once the card is shown with messages.
    inAppReachClient.fetchAccountMessages(
        TriggerFetchRequestContext.newBuilder()
            .setAccountId(accountMessages.getAccountId())
            .setTriggeringEvent(
                OneGoogleTriggeringEvent.newBuilder()
                    .setReason(
                        OneGoogleTriggeringEvent.OneGoogleTriggeringEventReason.ACCOUNT_MENU_OPENED))
            .setCallingApp(callingApp)
            .build());
  }

  /**
   * Only ADVICE_REQUIRING_ATTENTION gets the important-entry-point label; every other level, and
   * null messages, leave the description absent.
   */
  private Optional<String> getAccountMessagesContentDescription(@Nullable AccountMessages accountMessages) {
    if (accountMessages != null
        && accountMessages.getAccountMessagesResponse().getAccountMenu().getAlertLevel()
            == AccountMenu.AlertLevel.ADVICE_REQUIRING_ATTENTION) {
      return Optional.of(accountMessagesResources.importantEntryPointA11yLabel());
    }
    return Optional.absent();
  }

  private static String getTitleString(
      @Nullable AccountMessages accountMessages, AccountMessagesResources resources) {
    // Null messages do not count as no-advice, so the initial card reads recommended actions; only
    // NO_ADVICE switches the title to the good-shape string.
    boolean noAlert =
        accountMessages != null
            && accountMessages.getAccountMessagesResponse().getAccountMenu().getAlertLevel()
                == AccountMenu.AlertLevel.NO_ADVICE;
    return noAlert ? resources.accountIsInGoodShape() : resources.recommendedActions();
  }

  private static Optional<TextualCardTrailingTitle> getTrailingTitle(
      @Nullable AccountMessages accountMessages, AccountMessagesResources resources) {
    if (accountMessages == null) {
      return Optional.absent();
    }

    TintAwareIcon icon;
    // ADVICE and any other unlisted level fall to default and get no trailing icon.
    switch (accountMessages.getAccountMessagesResponse().getAccountMenu().getAlertLevel()) {
      case ADVICE_REQUIRING_ATTENTION:
        icon = resources.yellowAlertIcon();
        break;
      case NO_ADVICE:
        icon = resources.checkIcon();
        break;
      default:
        return Optional.absent();
    }
    return Optional.of(TextualCardTrailingTitle.builder().setIcon(icon).build());
  }

  private static Optional<ClientVisualElement.Metadata> toMetadata(
      @Nullable AccountMessages accountMessages) {
    if (accountMessages == null) {
      return Optional.absent();
    }

    EntryPointState entryPointState;
    // Maps each listed alert level to the entry-point state of the same name; any other level is
    // logged as UNKNOWN.
    switch (accountMessages.getAccountMessagesResponse().getAccountMenu().getAlertLevel()) {
      case ADVICE_REQUIRING_ATTENTION:
        entryPointState = EntryPointState.ADVICE_REQUIRING_ATTENTION;
        break;
      case ADVICE:
        entryPointState = EntryPointState.ADVICE;
        break;
      case NO_ADVICE:
        entryPointState = EntryPointState.NO_ADVICE;
        break;
      default:
        entryPointState = EntryPointState.UNKNOWN;
        break;
    }
    return Optional.of(
        accountCheckupImpressionMetadata(
            OneGoogleAccountCheckupInfo.newBuilder()
                .setEntryPointState(entryPointState)
                .build()));
  }

  private void updateCard(
      @Nullable AccountMessages accountMessages, Runnable milestoneTargetLogCallback) {
    // Stores the messages first, so the alerts observer and updateCardIfNeeded both see the new
    // value.
    this.accountMessages = accountMessages;
    updateCardVisibility(accountMessages, criticalAlertsShown);
    setTrailingTitle(getTrailingTitle(accountMessages, accountMessagesResources));
    setTitleData(TextViewData.create(getTitleString(accountMessages, accountMessagesResources)));
    setImpressionMetadata(toMetadata(accountMessages));
    setInternalCardContentDescription(getAccountMessagesContentDescription(accountMessages));
    // The listener captures this call's messages parameter, not the field, so it acts on the
    // messages it was built with; the next updateCard installs a new listener.
    setCardOnClickListener(
        view -> {
          if (accountMessages == null) {
            return;
          }
          Context context = view.getContext();
          ResourceKey destination =
              accountMessages.getAccountMessagesResponse().getAccountMenu().getDestination().getResourceKey();
          // Example: a destination without a resource id gets resource id 400 plus the default
          // destination params, while a destination that has an id is used unchanged.
          ResourceKey switchedDestination =
              destination.hasResourceId()
                  ? destination
                  : destination.toBuilder()
                      .setResourceId(400)
                      .putAllResourceParams(
                          ReachPresentationServiceDefaults.DESTINATION_RESOURCE_PARAMS)
                      .build();
          // Runs the caller's callback before Account Settings is opened.
          milestoneTargetLogCallback.run();
          // The account id comes from the same messages as the destination, so settings open for
          // the account that the card describes.
          AccountSettings.openSettingsWithResourceKey(
              ContextHelper.getActivityOrThrow(context),
              accountMessages.getAccountId(),
              switchedDestination);
        });
    // Covers messages that change while the card is already bound; for an unbound card the fetch
    // waits until onBindToViewHolder.
    fetchAccountMessagesDueEntryPointImpressionIfNeeded(
        inAppReachClient,
        accountMessages,
        isAttachedToView,
        accountMessagesResources.appPackageName());
  }

  private void updateCardVisibility(
      @Nullable AccountMessages accountMessages, boolean criticalAlertsShown) {
    // Example: messages present with criticalAlertsShown false gives visible, messages present
    // with it true gives hidden, and null messages always hide the card.
    setCardVisible(accountMessages != null && !criticalAlertsShown);
  }

  @Override
  protected void onBindToViewHolder() {
    // Binding again without an onViewRecycled in between throws IllegalStateException.
    Preconditions.checkState(!isAttachedToView, "onBindToViewHolder already invoked.");

    isAttachedToView = true;
    // LiveData sends the current alerts value to a newly added observer once the owner is active,
    // so visibility catches up with alerts raised before the bind.
    criticalAlertsStatus.observe(lifecycleOwner, criticalAlertsStatusObserver);
    // Starts the fetch for messages that arrived before the card was bound.
    fetchAccountMessagesDueEntryPointImpressionIfNeeded(
        inAppReachClient,
        accountMessages,
        isAttachedToView,
        accountMessagesResources.appPackageName());
  }

  @Override
  protected void onViewRecycled() {
    isAttachedToView = false;
    // Detaching the observer stops alert changes from reaching a recycled card; the next bind
    // registers it again.
    criticalAlertsStatus.removeObserver(criticalAlertsStatusObserver);
  }

  void updateCardIfNeeded(@Nullable AccountMessages accountMessages, Runnable milestoneTargetLogCallback) {
    // Objects.equals treats two nulls as equal and otherwise uses AccountMessages equality, so an
    // identical update skips logging, re-rendering and the extra fetch.
    if (Objects.equals(accountMessages, this.accountMessages)) {
      return;
    }
    // Counts a refresh only when the content changes on a card that is currently bound.
    if (isAttachedToView && oneGoogleStreamz.isPresent()) {
      oneGoogleStreamz.get().incrementSafetyExpAccountMenuRefresh();
    }
    // Messages that have no response count as the default entry point; updateCard then renders
    // them from the default response values.
    if (accountMessages != null
        && !accountMessages.hasAccountMessagesResponse()
        && oneGoogleStreamz.isPresent()) {
      oneGoogleStreamz.get().incrementSafetyExpDefaultEntryPoint();
    }

    updateCard(accountMessages, milestoneTargetLogCallback);
  }
}
