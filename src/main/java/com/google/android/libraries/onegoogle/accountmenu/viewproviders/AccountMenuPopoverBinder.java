/*
 * Drives the header, content, footer and title of an OgDialogFragment from the account menu
 * models. Calling bind builds a binder, which configures the fragment and creates one view
 * provider for each header, content and footer variant. The fragment's onStart registers observers
 * on the accounts model and, when present, the incognito model, and onStop unregisters them. Every
 * model callback and every start recomputes a State (loading, incognito, no accounts, no
 * selection, selected account) and pushes a new set of providers only when that State differs from
 * the last one pushed. The configuration also logs presented and dismissed events and, for
 * launcher apps, dismisses the dialog on a close-system-dialogs broadcast.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.onegoogle.account.particle.AdditionalAccountInformation;
import com.google.android.libraries.onegoogle.account.particle.CountDecorationGenerator;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.popovercontainer.OgDialogFragment;
import com.google.android.libraries.onegoogle.popovercontainer.OgDialogFragment.Configuration;
import com.google.android.libraries.onegoogle.popovercontainer.OgDialogFragment.CustomViewProvider;
import com.google.android.libraries.onegoogle.popovercontainer.OgDialogFragment.OgLifecycleObserver;
import com.google.android.libraries.onegoogle.popovercontainer.ViewProviders;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentCategory$OneGoogleMobileComponentCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/**
 * Sets content and listens to the Account Menu models to set the header, content and title of an
 * {@link OgDialogFragment}.
 */
public final class AccountMenuPopoverBinder<T> {

  /** Switches the selected-account content of the given view, if present, to the available accounts. */
  public static void setAccountMenuToShowAvailableAccounts(View v) {
    // findViewById returns null when no view in v's subtree has this id, for example while another
    // State's content is shown, and casting null succeeds, so the null check below covers that
    // case.
    HasSelectedAccountContentView hasSelectedAccountContentView =
        (HasSelectedAccountContentView) v.findViewById(R.id.og_has_selected_content);
    if (hasSelectedAccountContentView != null) {
      hasSelectedAccountContentView.setAccountMenuToShowAvailableAccounts();
    }
  }

  /** Sets content views and listen to presenters of the {@link AccountMenuManager} */
  public static void bind(
      AccountMenuManager accountMenuManager,
      OgDialogFragment ogDialogFragment,
      OnegoogleMobileEvent$OneGoogleMobileEvent eventContext) {
    // The instance is not stored here; the constructor hands the fragment a configuration and a
    // lifecycle observer that capture it, and those keep it reachable.
    new AccountMenuPopoverBinder<>(accountMenuManager, ogDialogFragment, eventContext);
  }

  /** Describes a state of the AccountMenu: the views for each state can be initialized. */
  private enum State {
    LOADING,
    INCOGNITO,
    NO_AVAILABLE_ACCOUNTS,
    NO_SELECTED_ACCOUNT,
    HAS_SELECTED_ACCOUNT
  }

  /**
   * A view provider that creates an empty, gone view. This is used to hide the header and footer
   * while loading and as a fallback when the fragment has no view.
   */
  private final CustomViewProvider emptyProvider =
      (layoutInflater, container) -> {
        View v = new View(layoutInflater.getContext());
        v.setVisibility(View.GONE);
        return v;
      };

  private final OgDialogFragment ogDialogFragment;
  private final AccountMenuManager accountMenuManager;

  /**
   * Each provider is built once in the constructor and reused whenever setViewProviders selects it
   * for a State.
   */
  private final CustomViewProvider policyFooterProvider;
  private final CustomViewProvider googleLogoProvider;
  private final CustomViewProvider chooseAnAccountHeaderProvider;
  private final CustomViewProvider signOutContentProvider;
  private final CustomViewProvider chooseAnAccountContentProvider;
  private final CustomViewProvider hasSelectedContentProvider;
  private final CustomViewProvider incognitoContentProvider;
  private final CustomViewProvider loadingContentProvider;

  /**
   * Every callback only recomputes the State, so the account lists and the selected account passed
   * in are not read here.
   */
  private final AvailableAccountsModelObserver modelObserver;

  private AccountMenuPopoverBinder(
      AccountMenuManager accountMenuManager,
      OgDialogFragment ogDialogFragment,
      OnegoogleMobileEvent$OneGoogleMobileEvent eventContext) {
    // Throws IllegalArgumentException when the manager's configuration carries any app-specific
    // action specs; the message points callers to other ways of setting actions.
    Preconditions.checkArgument(
        accountMenuManager.configuration().appSpecificActionSpecs().isEmpty(),
        "Custom actions should be set using "
            + "CollapsibleAccountManagementFeature and common actions using setCommonActions.");

    this.accountMenuManager = accountMenuManager;
    this.ogDialogFragment = ogDialogFragment;

    // getConfiguration wires the view-created, dismiss and destroy callbacks that do logging,
    // visual element binding and broadcast receiver handling.
    ogDialogFragment.initialize(getConfiguration(ogDialogFragment));
    // Shared by the footer and every content view except loading: after a handled click the dialog
    // is dismissed, and to block further clicks its content and footer are disabled.
    ClickRunnables clickRunnables =
        new ClickRunnables() {
          @Override
          public Runnable postClickRunnable() {
            return ogDialogFragment::dismiss;
          }

          @Override
          public Runnable preventAdditionalClicksRunnable() {
            return ogDialogFragment::disableContentAndFooter;
          }
        };

    this.policyFooterProvider =
        FooterProviderFactory.create(accountMenuManager, clickRunnables, eventContext);
    this.googleLogoProvider = HeaderProviderFactory.googleLogo();
    this.chooseAnAccountHeaderProvider = HeaderProviderFactory.chooseAnAccount();
    this.signOutContentProvider =
        (layoutInflater, container) -> {
          // Fall back to an empty view while the fragment has no view.
          if (ogDialogFragment.getView() == null) {
            return emptyProvider.createView(layoutInflater, container);
          }
          return new SignedOutContent(layoutInflater.getContext())
              .initialize(
                  accountMenuManager,
                  clickRunnables,
                  eventContext,
                  ogDialogFragment.getViewLifecycleOwner());
        };

    this.chooseAnAccountContentProvider =
        (layoutInflater, container) -> {
          // Fall back to an empty view while the fragment has no view.
          if (ogDialogFragment.getView() == null) {
            return emptyProvider.createView(layoutInflater, container);
          }
          // The view lifecycle owner is read once so the same owner goes to both the additional
          // account information and the content's initialize call.
          LifecycleOwner lifecycleOwner = ogDialogFragment.getViewLifecycleOwner();
          return new ChooseAnAccountContent(layoutInflater.getContext())
              .initialize(
                  accountMenuManager,
                  clickRunnables,
                  eventContext,
                  getAdditionalAccountInformation(accountMenuManager, lifecycleOwner),
                  lifecycleOwner);
        };

    this.hasSelectedContentProvider =
        (layoutInflater, container) -> {
          // Fall back to an empty view while the fragment has no view.
          if (ogDialogFragment.getView() == null) {
            return emptyProvider.createView(layoutInflater, container);
          }
          LifecycleOwner lifecycleOwner = ogDialogFragment.getViewLifecycleOwner();
          HasSelectedAccountContentView hasSelectedAccountContentView =
              new HasSelectedAccountContentView<>(layoutInflater.getContext())
                  .initialize(
                      accountMenuManager,
                      clickRunnables,
                      eventContext,
                      getAdditionalAccountInformation(accountMenuManager, lifecycleOwner),
                      lifecycleOwner);
          // Giving the view this id lets setAccountMenuToShowAvailableAccounts find it later
          // within the dialog's view tree.
          hasSelectedAccountContentView.setId(R.id.og_has_selected_content);
          return hasSelectedAccountContentView;
        };

    // Unlike the signed-out, choose-an-account and selected-account providers, this one has no
    // empty-view branch and reads the view lifecycle owner directly.
    this.incognitoContentProvider =
        (layoutInflater, container) ->
            new IncognitoContent(layoutInflater.getContext())
                .initialize(
                    accountMenuManager,
                    clickRunnables,
                    eventContext,
                    ogDialogFragment.getViewLifecycleOwner());

    this.loadingContentProvider =
        (layoutInflater, container) -> {
          FrameLayout v =
              (FrameLayout)
                  layoutInflater.inflate(R.layout.og_loading_indicator, container, false);
          // The loading view gets a fixed height from og_account_menu_loading_height and matches
          // the container's width.
          int height =
              container
                  .getContext()
                  .getResources()
                  .getDimensionPixelSize(R.dimen.og_account_menu_loading_height);
          FrameLayout.LayoutParams layoutParams =
              new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
          v.setLayoutParams(layoutParams);
          // getDimensionPixelOffset truncates the dimension to whole pixels, whereas
          // getDimensionPixelSize above rounds and keeps non-zero sizes at least one pixel.
          int headerHeight =
              container
                  .getContext()
                  .getResources()
                  .getDimensionPixelOffset(R.dimen.og_dialog_header_close_button_size);
          // Bottom padding the size of the header close button.
          v.setPadding(0, 0, 0, headerHeight);
          return v;
        };

    // Generic over T so its callbacks match the account type of the accounts model; all three
    // callbacks trigger the same State check.
    this.modelObserver =
        new AvailableAccountsModelObserver() {
          @Override
          public void onAvailableAccountsSet(
              ImmutableList<T> availableAccounts, ImmutableList<T> previousAccounts) {
            AccountMenuPopoverBinder.this.setViewProvidersIfStateChanged();
          }

          @Override
          public void onModelLoaded() {
            AccountMenuPopoverBinder.this.setViewProvidersIfStateChanged();
          }

          @Override
          public void onSelectedAccountChanged(T selectedAccount) {
            AccountMenuPopoverBinder.this.setViewProvidersIfStateChanged();
          }
        };

    ogDialogFragment.setOgLifecycleObserver(
        new OgLifecycleObserver() {

          // Kept in a field so the same instance registered in onStart is the one passed to
          // unregisterObserver in onStop.
          private final IncognitoModel.IncognitoModeObserver incognitoModeObserver =
              isIncognito -> AccountMenuPopoverBinder.this.setViewProvidersIfStateChanged();

          @Override
          public void onStart() {
            accountMenuManager.accountsModel().registerObserver(modelObserver);
            // The incognito model is optional; when absent only the accounts model is observed and
            // computeState never returns INCOGNITO.
            if (accountMenuManager.incognitoModel().isPresent()) {
              accountMenuManager
                  .incognitoModel()
                  .get()
                  .registerObserver(incognitoModeObserver);
            }
            // Runs once right after registering, so models that changed or loaded before this
            // start are reflected without waiting for a callback.
            setViewProvidersIfStateChanged();
          }

          @Override
          public void onStop() {
            accountMenuManager.accountsModel().unregisterObserver(modelObserver);
            if (accountMenuManager.incognitoModel().isPresent()) {
              accountMenuManager
                  .incognitoModel()
                  .get()
                  .unregisterObserver(incognitoModeObserver);
            }
          }
        });
  }

  /**
   * Null until the first State check; afterwards it holds the State whose providers were last
   * pushed to the fragment, and it is not reset by onStop.
   */
  private State lastState;

  /**
   * Checks run in priority order: an unloaded model gives LOADING whatever else holds, then
   * incognito wins over account presence. Example: model loaded, incognito on and no accounts
   * gives INCOGNITO; model loaded, incognito off, two accounts and none selected gives
   * NO_SELECTED_ACCOUNT.
   */
  private State computeState() {
    if (!accountMenuManager.accountsModel().isModelLoaded()) {
      return State.LOADING;
    }
    if (accountMenuManager.incognitoModel().isPresent()
        && accountMenuManager.incognitoModel().get().getIncognitoState()) {
      return State.INCOGNITO;
    }
    if (accountMenuManager.accountsModel().getAvailableAccounts().isEmpty()) {
      return State.NO_AVAILABLE_ACCOUNTS;
    }
    return accountMenuManager.accountsModel().getSelectedAccount() != null
        ? State.HAS_SELECTED_ACCOUNT
        : State.NO_SELECTED_ACCOUNT;
  }

  /**
   * Returns an {@link AdditionalAccountInformation} for the given {@link AccountMenuManager} and
   * {@link LifecycleOwner}.
   */
  private AdditionalAccountInformation getAdditionalAccountInformation(
      AccountMenuManager accountMenuManager, LifecycleOwner lifecycleOwner) {
    AdditionalAccountInformation.Builder builder =
        AdditionalAccountInformation.builder().setLifecycleOwner(lifecycleOwner);

    // When no count decoration generator is configured the builder's setter is not called and its
    // default stays in place.
    if (accountMenuManager.features().countDecorationGenerator().isPresent()) {
      builder.setCountDecorationGenerator(
          Optional.<CountDecorationGenerator>of(
              accountMenuManager.features().countDecorationGenerator().get()));
    }
    builder.setCriticalAlertFeature(accountMenuManager.features().criticalAlertFeature());
    builder.setAccountCapabilitiesRetriever(
        accountMenuManager.features().accountCapabilitiesRetriever());
    return builder.build();
  }

  private Configuration getConfiguration(OgDialogFragment ogDialogFragment) {
    // A single receiver instance is created per configuration so the one registered on view
    // creation is the one unregistered on destroy.
    BroadcastReceiver receiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action delivered to this receiver is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
              ogDialogFragment.dismiss();
            }
          }
        };
    return Configuration.newBuilder()
        .setOnViewCreatedCallback(
            (View view) -> {
              // The root view is bound with one of two visual element ids, 90576 when the flavor
              // is collapsible and 90575 otherwise.
              accountMenuManager
                  .visualElements()
                  .bindRootView(view, isCollapsible() ? 90576 : 90575);
              logEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory.PRESENTED_COMPONENT_EVENT);
              // Registration happens only for launcher apps and only accepts broadcasts from
              // senders holding BROADCAST_CLOSE_SYSTEM_DIALOGS; the destroy callback checks the
              // same flag so registering and unregistering stay paired.
              if (accountMenuManager.features().isLauncherApp()) {
                ogDialogFragment
                    .requireContext()
                    .registerReceiver(
                        receiver,
                        new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                        "android.permission.BROADCAST_CLOSE_SYSTEM_DIALOGS",
                        null);
              }
            })
        .setOnDismissCallback(
            () ->
                logEvent(
                    OnegoogleEventCategory$OneGoogleMobileEventCategory.DISMISSED_COMPONENT_EVENT))
        .setOnDestroyCallback(
            () -> {
              if (accountMenuManager.features().isLauncherApp()) {
                ogDialogFragment.requireContext().unregisterReceiver(receiver);
              }
            })
        .setVisualElements(accountMenuManager.visualElements())
        .setIsExperimental(accountMenuManager.features().isExperimental())
        .setLargeScreenDialogAlignment(accountMenuManager.features().largeScreenDialogAlignment())
        .setMaterialVersion(accountMenuManager.features().materialVersion())
        .build();
  }

  /**
   * Every State has its own content provider; the default branch is reached only by a State value
   * with no case here and throws IllegalStateException.
   */
  private CustomViewProvider getContentViewProvider(State state) {
    switch (state) {
      case NO_SELECTED_ACCOUNT:
        return chooseAnAccountContentProvider;
      case NO_AVAILABLE_ACCOUNTS:
        return signOutContentProvider;
      case INCOGNITO:
        return incognitoContentProvider;
      case LOADING:
        return loadingContentProvider;
      case HAS_SELECTED_ACCOUNT:
        return hasSelectedContentProvider;
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Only NO_SELECTED_ACCOUNT and LOADING get a header of their own; every other State shows the
   * logo header.
   */
  private CustomViewProvider getHeaderViewProvider(State state) {
    switch (state) {
      case NO_SELECTED_ACCOUNT:
        return chooseAnAccountHeaderProvider;
      case LOADING:
        return emptyProvider;
      default:
        return googleLogoProvider;
    }
  }

  /**
   * Returns a fresh builder on each call so logEvent can set the event category without affecting
   * other events.
   */
  private static OnegoogleMobileEvent$OneGoogleMobileEvent.Builder getLoggingContext() {
    return OnegoogleMobileEvent$OneGoogleMobileEvent.newBuilder()
        .setComponent(
            OnegoogleComponentCategory$OneGoogleMobileComponentCategory.ACCOUNT_MENU_COMPONENT)
        .setComponentAppearance(
            OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory
                .POPOVER_COMPONENT_APPEARANCE)
        .setComponentStyle(
            OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory
                .GM_COMPONENT_STYLE);
  }

  /**
   * Returns a string resource id for the title, not a provider. The INCOGNITO case calls get() on
   * the incognito feature, so that feature must be present whenever the incognito model reports
   * incognito, or this throws.
   */
  private int getTitleViewProvider(State state) {
    switch (state) {
      case NO_SELECTED_ACCOUNT:
        return HeaderProviderFactory.getChooseAnAccountTextId();
      case NO_AVAILABLE_ACCOUNTS:
        return R.string.og_sign_in_;
      case INCOGNITO:
        return accountMenuManager
            .features()
            .incognitoFeature()
            .get()
            .getIncognitoMenuStringId();
      default:
        return HeaderProviderFactory.getAccountAndSettingsStringId();
    }
  }

  private boolean isCollapsible() {
    return accountMenuManager.features().flavorsFeature().isCollapsible();
  }

  /**
   * The selected account is passed as is, so events are recorded with a null account when nothing
   * is selected.
   */
  private void logEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory eventCategory) {
    accountMenuManager
        .oneGoogleEventLogger()
        .recordEvent(
            accountMenuManager.accountsModel().getSelectedAccount(),
            getLoggingContext().setEvent(eventCategory).build());
  }

  /**
   * The footer is hidden only while loading; in every other State the policy footer is shown.
   */
  private void setViewProviders(State state) {
    Preconditions.checkState(state != null);
    ViewProviders.Builder builder =
        ViewProviders.newBuilder()
            .setHeaderViewProvider(getHeaderViewProvider(state))
            .setContentViewProvider(getContentViewProvider(state))
            .setFooterViewProvider(
                state == State.LOADING ? emptyProvider : policyFooterProvider)
            .setTitle(getTitleViewProvider(state));
    ogDialogFragment.setViewProviders(builder.build());
  }

  /** If state changed as a result of a model change, update the view providers. */
  private void setViewProvidersIfStateChanged() {
    State state = this.computeState();
    // Captured before lastState is updated, so it is true only on the very first call. Example:
    // first call with state LOADING sets providers and then restores hierarchy state; a later call
    // with LOADING again does nothing; one with HAS_SELECTED_ACCOUNT only swaps providers.
    boolean isFirstViewSet = this.lastState == null;
    if (state != this.lastState) {
      this.lastState = state;
      setViewProviders(state);
    }
    if (isFirstViewSet) {
      // Restoring runs after the first providers are set, so there is a view hierarchy for the
      // saved state to be applied to.
      ogDialogFragment.tryRestoreHierarchyState();
    }
  }
}
