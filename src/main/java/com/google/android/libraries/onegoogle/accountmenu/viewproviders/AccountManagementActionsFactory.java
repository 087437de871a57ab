/*
 * Builds the account menu's list of action cards. Each action factory is asked for a spec, and a
 * factory that returns null adds no card. The order is switch profile, use without an account, use
 * another account, then manage accounts. Every kept spec gets its click listener wrapped with
 * pre-logging of an event category, through one logger shared by all of them. Each spec then
 * becomes an ActionCard with dividers hidden, and the returned list holds retrievers for those
 * cards.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.content.Context;

import com.google.android.libraries.onegoogle.account.api.GaiaAccountData;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.actions.ManageAccountsActionFactory;
import com.google.android.libraries.onegoogle.accountmenu.actions.SwitchProfileActionFactory;
import com.google.android.libraries.onegoogle.accountmenu.actions.UseWithoutAnAccount;
import com.google.android.libraries.onegoogle.accountmenu.cards.ActionCard;
import com.google.android.libraries.onegoogle.accountmenu.cards.TextualCard;
import com.google.android.libraries.onegoogle.accountmenu.config.ActionSpec;
import com.google.android.libraries.onegoogle.accountmenu.features.UseWithoutAnAccountActionFeature;
import com.google.android.libraries.onegoogle.actions.AddAnotherAccountActionFactory;
import com.google.android.libraries.onegoogle.actions.SimpleActionSpec;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/** Factory to create list of cards of account management actions. */
final class AccountManagementActionsFactory {

  /**
   * Returns list of cards of account management actions.
   *
   * @param context parent context
   * @param accountMenuManager the parent {@link AccountMenuManager}
   * @param ogEventForClickEvents the ambient OneGoogle mobile event
   */
  public static ImmutableList getDynamicCards(
      Context context,
      AccountMenuManager accountMenuManager,
      OnegoogleMobileEvent$OneGoogleMobileEvent ogEventForClickEvents) {
    ImmutableList.Builder<ActionSpec> availableActionsBuilder = new ImmutableList.Builder<>();
    // One logger is built from the manager's event logger, the ambient event and the accounts
    // model, and is reused for every action below.
    OnClickListenerBuilder.Logger logger =
        new OnClickListenerBuilder.Logger(
            accountMenuManager.oneGoogleEventLogger(),
            ogEventForClickEvents,
            accountMenuManager.accountsModel());
    ActionSpec actionSpec = SwitchProfileActionFactory.create(accountMenuManager, context);
    if (actionSpec != null) {
      // The category follows the current profile: from a work profile the click switches to the
      // personal profile, and otherwise it switches to the work profile.
      OnegoogleEventCategory$OneGoogleMobileEventCategory logCategoryForWorkProfile =
          SwitchProfileActionFactory.isCurrentWorkProfile(context)
              ? OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_SWITCH_TO_PERSONAL_PROFILE_EVENT
              : OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_SWITCH_TO_WORK_PROFILE_EVENT;
      // copyWithClickListener returns a spec, so the variable is reassigned to keep the wrapped
      // listener.
      actionSpec =
          actionSpec.copyWithClickListener(
              new OnClickListenerBuilder(actionSpec.onClickListener())
                  .withPreLogging(logger, logCategoryForWorkProfile)
                  .build());
      availableActionsBuilder.add(actionSpec);
    }
    // The result is null when the feature is absent, when no account is selected, or when a
    // unicorn user is shown the menu without the feature allowing it.
    actionSpec = getUseWithoutAnAccount(accountMenuManager, context, logger);
    if (actionSpec != null) {
      availableActionsBuilder.add(actionSpec);
    }
    // This factory returns a SimpleActionSpec, which is converted to an ActionSpec before logging
    // is added.
    SimpleActionSpec simpleUseAnotherAccountActionSpec =
        AddAnotherAccountActionFactory.create(
            accountMenuManager.accountsModel(),
            accountMenuManager.clickListeners().useAnotherAccountClickListener(),
            context);
    if (simpleUseAnotherAccountActionSpec != null) {
      actionSpec =
          addLogAndDismiss(
              convertToActionSpec(simpleUseAnotherAccountActionSpec),
              OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_OPEN_USE_ANOTHER_ACCOUNT_EVENT,
              logger);
      availableActionsBuilder.add(actionSpec);
    }
    actionSpec = ManageAccountsActionFactory.create(accountMenuManager, context);
    if (actionSpec != null) {
      actionSpec =
          addLogAndDismiss(
              actionSpec,
              OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_OPEN_ACCOUNT_MANAGEMENT_EVENT,
              logger);
      availableActionsBuilder.add(actionSpec);
    }

    // The order of the add calls above is the order of the cards in the returned list.
    ImmutableList<ActionSpec> availableActions = availableActionsBuilder.build();

    ImmutableList.Builder cardsBuilder = new ImmutableList.Builder();
    for (ActionSpec spec : availableActions) {
      ActionCard card = new ActionCard(spec);
      // Every card hides its divider, so the actions appear as one group without separators.
      card.setCardGroupingType(TextualCard.CardGroupingType.ALWAYS_HIDE_DIVIDER_CARD);
      // The lambda captures the card made in this loop iteration, so the retriever ignores its
      // argument and returns that same card instance.
      cardsBuilder.add(ActionCard.createRetriever(o -> card));
    }
    return cardsBuilder.build();
  }

  /**
   * Wraps spec's click listener with pre-logging of category through logger, and returns the spec
   * produced by copyWithClickListener.
   */
  private static ActionSpec addLogAndDismiss(
      ActionSpec spec,
      OnegoogleEventCategory$OneGoogleMobileEventCategory category,
      OnClickListenerBuilder.Logger logger) {
    return spec.copyWithClickListener(
            new OnClickListenerBuilder(spec.onClickListener()).withPreLogging(logger, category).build());
  }

  /**
   * Carries over only six fields: ID, icon, label, availability checker, click listener and VE ID.
   */
  private static ActionSpec convertToActionSpec(SimpleActionSpec actionSpec) {
    return ActionSpec.newBuilder()
        .setId(actionSpec.id())
        .setIcon(actionSpec.icon())
        .setLabel(actionSpec.label())
        .setAvailabilityChecker(actionSpec.availabilityChecker())
        .setOnClickListener(actionSpec.onClickListener())
        .setVeId(actionSpec.veId())
        .build();
  }

  /**
   * Get {@link ActionSpec} of the use without an account action. May return null if this action
   * spec should not be displayed.
   *
   * @param accountMenuManager parent {@link AccountMenuManager}
   * @param context parent context
   * @param logger logger used before the click is handled
   */
  private static ActionSpec getUseWithoutAnAccount(
      AccountMenuManager accountMenuManager, Context context, OnClickListenerBuilder.Logger logger) {
    Object currentAccount = accountMenuManager.accountsModel().getSelectedAccount();
    // The action needs both the feature and a selected account; if either is missing, the caller
    // adds no card.
    if (!accountMenuManager.features().useWithoutAnAccountActionFeature().isPresent()
        || currentAccount == null) {
      return null;
    }
    UseWithoutAnAccountActionFeature feature =
        accountMenuManager.features().useWithoutAnAccountActionFeature().get();
    // The account data may be null, and then the unicorn check below cannot hide the action.
    GaiaAccountData accountDesc =
        accountMenuManager.accountConverter().getGaiaAccountData(currentAccount);

    // The action is hidden only when the feature does not allow unicorn users, the account data is
    // known, and isUnicornUser is TRUE. Any other TriState value keeps the action.
    if (!feature.showForUnicorn()
        && accountDesc != null
        && accountDesc.isUnicornUser() == GaiaAccountData.TriState.TRUE) {
      return null;
    }
    ActionSpec originalSpec =
        UseWithoutAnAccount.create(context, accountMenuManager.accountsModel(), feature);

    // Wrapping here means the caller adds this spec as it is, without logging it again.
    return addLogAndDismiss(
        originalSpec,
        OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_TURN_ON_USE_WITHOUT_ACCOUNT_EVENT,
        logger);
  }
}
