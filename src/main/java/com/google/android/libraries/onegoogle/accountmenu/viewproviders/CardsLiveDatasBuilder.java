/*
 * Assembles the two LiveData streams that feed an account menu's card lists: an "important" stream
 * and a bottom "common actions" stream. Callers set options through chained setters and then call
 * build(). build() reads the feature set from accountMenuManager to collect dynamic cards, common
 * cards, custom actions, the incognito action and the account messages entry point. The incognito
 * action goes to the bottom list unless custom actions exist, in which case it joins the important
 * list. Either stream comes back null when it would have no content. The criticalAlertsStatus
 * LiveData is shared by the common cards and the account messages retriever.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.actions.TurnOnIncognitoActionFactory;
import com.google.android.libraries.onegoogle.accountmenu.cards.ActionCard;
import com.google.android.libraries.onegoogle.accountmenu.cards.CardRetrieverWrapper;
import com.google.android.libraries.onegoogle.accountmenu.cards.CriticalAlertsStatus;
import com.google.android.libraries.onegoogle.accountmenu.cards.MediatorLiveDataBuilder;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextualCard;
import com.google.android.libraries.onegoogle.accountmenu.features.AccountMessagesFeature;
import com.google.android.libraries.onegoogle.accountmenu.features.CommonCards;
import com.google.android.libraries.onegoogle.accountmenu.features.CustomActionSpec;
import com.google.android.libraries.onegoogle.accountmenu.features.CustomIncognitoActionFeature;
import com.google.android.libraries.onegoogle.accountmenu.features.FlavorsFeature;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;

/** Builds up multiple {@link LiveData} under {@link CardsLiveDatas} with cards and actions. */
final class CardsLiveDatasBuilder {

  /** Bundles multiple {@link LiveData} used to bind child views in an account menu. */
  public abstract static class CardsLiveDatas {

    /** Returns a {@link LiveData} of cards used to build important cards and custom actions. */
    public abstract LiveData importantCards();

    /** Returns a {@link LiveData} of cards used to build bottom actions. */
    public abstract LiveData commonActions();

    /**
     * Pairs the two streams; build() passes null for either one when that section has nothing to
     * show, so readers of importantCards() or commonActions() must handle null.
     */
    private static CardsLiveDatas create(LiveData importantCards,
        LiveData commonActions) {
      return new AutoValue_CardsLiveDatasBuilder_CardsLiveDatas(importantCards, commonActions);
    }
  }

  private final AccountMenuManager accountMenuManager;
  private final Context context;
  private final OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext;
  private final ClickRunnables clickRunnables;
  private final LifecycleOwner lifecycleOwner;
  /**
   * One status object handed to both the common cards feature and the account messages card
   * retriever, so both observe the same critical-alerts state.
   */
  private final MutableLiveData criticalAlertsStatus;
  /**
   * All flags default to false, so nothing optional is added unless a setter asks for it;
   * showCards gates both the dynamic cards and the common cards.
   */
  private boolean showCards;
  private boolean showCustomActions;
  private boolean showIncognitoAction;
  /**
   * Can only be switched on, never back off, since its setter takes no argument.
   */
  private boolean enableAccountMessagesEntryPoint;
  /**
   * Both lists start empty so build() works when their setters are never called; a value passed to
   * a setter must not be null, because build() hands it to ImmutableList.Builder.addAll.
   */
  private ImmutableList accountManagementActions = ImmutableList.of();
  private ImmutableList commonActionCards = ImmutableList.of();

  CardsLiveDatasBuilder(AccountMenuManager accountMenuManager,
      Context context,
      OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext,
      ClickRunnables clickRunnables,
      LifecycleOwner lifecycleOwner) {
    // Uses a fresh status that starts from an empty-built CriticalAlertsStatus, so this builder's
    // cards share state only with each other.
    this(
        accountMenuManager,
        context,
        loggingContext,
        clickRunnables,
        lifecycleOwner,
        new MutableLiveData<CriticalAlertsStatus>(CriticalAlertsStatus.newBuilder().build()));
  }

  /**
   * Lets the caller supply the status LiveData, for example to share it with other views.
   */
  CardsLiveDatasBuilder(AccountMenuManager accountMenuManager,
      Context context,
      OnegoogleMobileEvent$OneGoogleMobileEvent loggingContext,
      ClickRunnables clickRunnables,
      LifecycleOwner lifecycleOwner,
      MutableLiveData criticalAlertsStatus) {
    this.accountMenuManager = accountMenuManager;
    this.context = context;
    this.loggingContext = loggingContext;
    this.clickRunnables = clickRunnables;
    this.lifecycleOwner = lifecycleOwner;
    this.criticalAlertsStatus = criticalAlertsStatus;
  }

  /**
   * Each setter stores its value and returns this for chaining; a later call replaces an earlier
   * value.
   */
  CardsLiveDatasBuilder setAccountManagementActions(ImmutableList accountManagementActions) {
    this.accountManagementActions = accountManagementActions;
    return this;
  }

  CardsLiveDatasBuilder setCommonActionCards(ImmutableList commonActionCards) {
    this.commonActionCards = commonActionCards;
    return this;
  }

  CardsLiveDatasBuilder setShowCards(boolean showCards) {
    this.showCards = showCards;
    return this;
  }

  CardsLiveDatasBuilder setShowCustomActions(boolean showCustomActions) {
    this.showCustomActions = showCustomActions;
    return this;
  }

  CardsLiveDatasBuilder setShowIncognitoAction(boolean showIncognitoAction) {
    this.showIncognitoAction = showIncognitoAction;
    return this;
  }

  CardsLiveDatasBuilder enableAccountMessagesEntryPoint() {
    this.enableAccountMessagesEntryPoint = true;
    return this;
  }

  CardsLiveDatas build() {
    // Features are read at build time, so changing the builder after build() does not affect
    // LiveData that has already been returned.
    FlavorsFeature flavorsFeature = accountMenuManager.features().flavorsFeature();

    // Create the dynamic cards LiveData
    Optional dynamicCardsLiveData = showCards
        ? flavorsFeature.getDynamicCards()
        : Optional.absent();

    // Create the custom actions
    ImmutableList<CustomActionSpec> customActions =
        showCustomActions ? flavorsFeature.getFlavorCustomActions() : ImmutableList.<CustomActionSpec>of();

    // Create the common cards
    ImmutableList<CardRetrieverWrapper> commonCards = (showCards
            ? flavorsFeature.getCommonCards()
            : Optional.<CommonCards>absent())
        .transform(commonCardsFeature -> commonCardsFeature.getCommonCards(
            context, lifecycleOwner, criticalAlertsStatus))
        .or(/* defaultValue= */ ImmutableList.of());

    // Important cards keep this order: account management actions, then the incognito entries when
    // custom actions exist, then the account messages entry point.
    ImmutableList.Builder<CardRetrieverWrapper> importantCardsBuilder =
        new ImmutableList.Builder<>();
    ImmutableList.Builder<CardRetrieverWrapper> bottomActionsBuilder = new ImmutableList.Builder<>();

    // Add account management actions to the important cards, and incognito to the bottom actions
    // or, when there are custom actions, to the important cards.
    importantCardsBuilder.addAll(accountManagementActions);
    // Example: with showIncognitoAction true and no flavor custom actions, incognito is added to
    // the bottom builder as a COMMON_ACTION_CARD. With at least one custom action, it goes into
    // the important builder as a CUSTOM_ACTION_CARD.
    if (showIncognitoAction) {
      if (customActions.isEmpty()) {
        addIncognitoToLiveData(TextualCard.CardGroupingType.COMMON_ACTION_CARD, bottomActionsBuilder);
      } else {
        addIncognitoToLiveData(TextualCard.CardGroupingType.CUSTOM_ACTION_CARD, importantCardsBuilder);
      }
    }

    // Add account messages entry point to the important cards.
    Optional<AccountMessagesFeature> accountMessagesFeature =
        accountMenuManager.features().accountMessagesFeature();
    // The entry point needs three conditions at once: it was enabled on this builder, the feature
    // is configured, and the feature is not in dark launch for this context.
    if (enableAccountMessagesEntryPoint
        && accountMessagesFeature.isPresent()
        && !AccountMessagesFeature.isDarkLaunch(context)) {
      importantCardsBuilder.add(accountMessagesFeature.get()
          .createCardRetriever(context, criticalAlertsStatus, lifecycleOwner));
    }

    // Built here, before the null check below, so that an empty list of account management,
    // incognito and account messages cards can count toward returning null.
    ImmutableList importantCards = importantCardsBuilder.build();

    // Add common action cards to common actions.
    ImmutableList commonActions = bottomActionsBuilder.addAll(commonActionCards).build();

    // Important cards are null only when there are no dynamic cards, custom actions, common cards
    // or leading cards. Otherwise the mediator lays out leading content (importantCards), then the
    // dynamic cards, then the trailing common cards followed by the custom actions. Bottom actions
    // are the incognito entries first, then the common action cards, and are null when both are
    // empty.
    return CardsLiveDatas.create(
        /* importantCards= */
        (!dynamicCardsLiveData.isPresent()
                && customActions.isEmpty()
                && commonCards.isEmpty()
                && importantCards.isEmpty())
            ? null
            : new MediatorLiveDataBuilder().setLeadingContent(importantCards)
                .setDynamicContent(dynamicCardsLiveData)
                .setTrailingContent(buildTrailingCards(commonCards, customActions))
                .build(),
        /* commonActions= */
        commonActions.isEmpty() ? null : new MutableLiveData<>(commonActions));
  }

  /**
   * Adds zero, one or two entries to whichever builder the caller passes: the built-in incognito
   * card when the factory returns one, then the custom incognito action when that feature is
   * present. Both entries use the same grouping type.
   */
  private void addIncognitoToLiveData(
      TextualCard.CardGroupingType groupingType,
      ImmutableList.Builder<CardRetrieverWrapper> importantCardsBuilder) {
    CardRetrieverWrapper incognitoCard =
        TurnOnIncognitoActionFactory.createAsCard(context, accountMenuManager, loggingContext,
            clickRunnables, groupingType);
    if (incognitoCard != null) {
      importantCardsBuilder.add(incognitoCard);
    }

    Optional<CustomIncognitoActionFeature> incognitoActionFeature =
        accountMenuManager.features().customIncognitoActionFeature();
    if (incognitoActionFeature.isPresent()) {
      importantCardsBuilder.add(
          incognitoActionFeature.get().createAction(groupingType));
    }
  }

  /**
   * Trailing cards keep their input order: all common cards first, then one action card per custom
   * action spec.
   */
  private ImmutableList buildTrailingCards(ImmutableList<CardRetrieverWrapper> commonCards,
      ImmutableList<CustomActionSpec> customActionSpecs) {
    ImmutableList.Builder<CardRetrieverWrapper> trailingCardsBuilder =
        new ImmutableList.Builder<>();

    // Add common cards to trailing cards.
    trailingCardsBuilder.addAll(commonCards);

    // Add custom actions to trailing cards.
    for (CustomActionSpec actionSpec : customActionSpecs) {
      // The retriever lambda ignores its argument and builds the card from the captured spec.
      trailingCardsBuilder.add(ActionCard.createRetriever(x -> new ActionCard(actionSpec.asActionSpec())));
    }

    return trailingCardsBuilder.build();
  }
}
