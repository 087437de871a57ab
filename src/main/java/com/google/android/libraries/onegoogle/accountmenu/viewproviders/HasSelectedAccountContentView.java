/*
 * Renders the account menu section shown while an account is selected: a vertical layout with a
 * header for the selected account, an account chip, a list of other accounts, account-management
 * actions, card lists and a critical-alert area. The constructor inflates the layout, finds the
 * views and builds the alert observer. initialize must then run on the main thread to supply the
 * AccountMenuManager and build adapters, decorations and the attach listener, because the
 * observers and click handlers read the fields it sets. While attached, selected-account changes
 * rebuild the management actions and the header. Adapter inserts and removals recompute the
 * trailing drawable and the divider. The collapsed flag shows or hides the accounts and actions
 * lists; the chevron toggles it, and it is saved and restored with instance state.
 */
package com.google.android.libraries.onegoogle.accountmenu.viewproviders;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.account.disc.PriorityDecorationRetriever;
import com.google.android.libraries.onegoogle.account.particle.AdditionalAccountInformation;
import com.google.android.libraries.onegoogle.account.particle.CriticalAlertFeature;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmanagement.SelectedAccountView;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountsAdapter;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.FirstItemDividerDecoration;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountsModel;
import com.google.android.libraries.onegoogle.accountmenu.actiongroups.CommonActionCardsBuilder;
import com.google.android.libraries.onegoogle.accountmenu.cards.CriticalAlertsStatus;
import com.google.android.libraries.onegoogle.accountmenu.cards.DynamicCardsAdapter;
import com.google.android.libraries.onegoogle.accountmenu.features.DisableAccountSwitchingFeature;
import com.google.android.libraries.onegoogle.accountmenu.features.EducationManager;
import com.google.android.libraries.onegoogle.accountmenu.features.FlavorsFeature;
import com.google.android.libraries.onegoogle.accountmenu.features.ObakeFeature;
import com.google.android.libraries.onegoogle.accountmenu.features.criticalalert.CriticalAlertDiscDecorationSetter;
import com.google.android.libraries.onegoogle.accountmenu.features.materialversion.AccountMenuMaterialVersion;
import com.google.android.libraries.onegoogle.accountmenu.features.obake.ObakeDecorationContentSetter;
import com.google.android.libraries.onegoogle.accountmenu.features.obake.ObakeFeatureApplier;
import com.google.android.libraries.onegoogle.accountmenu.internal.MyAccountChip;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.LifecycleHelper;
import com.google.android.libraries.onegoogle.common.LiveDataHelper;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.android.libraries.onegoogle.common.RecyclerViewHelper;
import com.google.android.libraries.onegoogle.common.ThreadHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.VeViewBinder;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory;

/**
 * The part of the account menu content view that is shown when there is a selected account.
 */
public final class HasSelectedAccountContentView<AccountT> extends LinearLayout
    implements VeViewBinder {

  private final MyAccountChip chip;
  private final SelectedAccountView selectedAccountView;
  private final RecyclerView accountsRecyclerView;
  private final RecyclerView accountManagementActionsRecyclerView;
  private final ViewGroup criticalAlertContainer;

  /**
   * Source for the account-management DynamicCardsAdapter built in initialize. It starts as an
   * empty list so the adapter has a value before the first selection change, and modelObserver
   * replaces the whole list on each change.
   */
  private final MutableLiveData accountManagementActions =
      new MutableLiveData<>(ImmutableList.of());

  /**
   * Shared by both CardsLiveDatasBuilder instances in initialize. Only the alert observer writes
   * it, copying the current value and changing just the critical-security-alert flag.
   */
  private final MutableLiveData<CriticalAlertsStatus> criticalAlertsStatus =
      new MutableLiveData<>(CriticalAlertsStatus.newBuilder().build());

  /**
   * Null until initialize runs; the model observer, the alert observer and
   * createDynamicCardsAdapter all dereference it, so none of them may run before initialize.
   */
  private AccountMenuManager accountMenuManager;

  private EducationManager educationManager;

  /**
   * Assigned in initialize, so the field itself is null before that call even though its type is
   * Optional; attach and detach test isPresent on it to decide whether to register the alert
   * observer.
   */
  private Optional<CriticalAlertFeature> criticalAlertFeature;
  private Optional<DisableAccountSwitchingFeature> disableAccountSwitchingFeature;
  private FlavorsFeature flavorsFeature;

  private OnClickListenerBuilder.Logger logger;
  private ClickRunnables clickRunnables;

  private OnegoogleMobileEvent.OneGoogleMobileEvent loggingContext;
  private OneGoogleVisualElements visualElements;

  /**
   * True while the accounts and account-management lists are GONE. It is set only through
   * setCollapsed, flipped by the chevron click listener and saved under COLLAPSE_KEY.
   */
  private boolean collapsed;

  /**
   * Set at the end of onRestoreInstanceState; the attach listener reads it to skip the education
   * highlight when the view comes back from saved state.
   */
  private boolean instanceStateRestored;

  // State saving keys

  private static final String SUPER_STATE_KEY = HasSelectedAccountContentView.class.getName()
      + ".superState";
  /**
   * onSaveInstanceState returns its own Bundle holding the LinearLayout state under
   * SUPER_STATE_KEY and the collapsed flag under this key; onRestoreInstanceState unpacks the same
   * two keys.
   */
  private static final String COLLAPSE_KEY = HasSelectedAccountContentView.class.getName()
      + ".collapsed";

  /**
   * Registered in onViewAttachedToWindow and unregistered on detach. The attach code also calls it
   * directly with the current selection, so the view reflects the model without waiting for a
   * change notification.
   */
  private final AvailableAccountsModelObserver<AccountT> modelObserver =
      new AvailableAccountsModelObserver<AccountT>() {
        @Override
        public void onSelectedAccountChanged(AccountT account) {
          // The body calls LiveData.setValue, which must run on the main thread, and touches
          // views, so it is handed to ThreadHelper.runOnUiThread instead of running inline.
          ThreadHelper.runOnUiThread(
              () -> {
                // The management actions are rebuilt before the null check, so they refresh even
                // when the selection is cleared.
                accountManagementActions.setValue(
                    ImmutableList.copyOf(
                        AccountManagementActionsFactory.<AccountT>getDynamicCards(
                            getContext(), accountMenuManager, loggingContext)));
                // With no selected account, the chip, header and alert area keep whatever they
                // last showed.
                if (account == null) {
                  return;
                }
                chip.updateVisibility();

                selectedAccountView.setAccount(account);

                // Calling the alert observer directly redraws the alert area for the newly
                // selected account; the argument is ignored by that observer, so Optional.absent()
                // is enough.
                if (criticalAlertFeature.isPresent()) {
                  onHealthAlertsObserverForSelectedAccount.onChanged(Optional.absent());
                }
              });
        }
      };

  /**
   * Observer that ignores its value and, on each call, reads the selected and available accounts
   * from the model to redraw the alert area and update criticalAlertsStatus. It is registered on
   * the critical alert feature while attached.
   */
  private final Observer onHealthAlertsObserverForSelectedAccount;

  public HasSelectedAccountContentView(Context context) {
    super(context);

    // Inflating with this view as root adds the layout's children directly to this LinearLayout,
    // so the findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.has_selected_content, /* root= */ this);
    setOrientation(VERTICAL);

    chip = (MyAccountChip) findViewById(R.id.my_account_chip);

    selectedAccountView = (SelectedAccountView) findViewById(R.id.selected_account_view);
    accountsRecyclerView = (RecyclerView) findViewById(R.id.accounts);
    accountManagementActionsRecyclerView =
        (RecyclerView) findViewById(R.id.account_management_actions);

    accountsRecyclerView.setFocusable(false);
    accountManagementActionsRecyclerView.setFocusable(false);

    criticalAlertContainer = (ViewGroup) findViewById(R.id.og_critical_alert_container);

    // The 200 ms chevron duration equals the LayoutTransition duration in createLayoutTransition,
    // so the lists appear or disappear while the chevron turns.
    selectedAccountView.setChevronAnimationDuration(200);
    selectedAccountView.setChevronAnimationInterpolator(new FastOutSlowInInterpolator());
    setLayoutTransition(createLayoutTransition());

    onHealthAlertsObserverForSelectedAccount =
        alertOptional -> {
          ThreadHelper.runOnUiThread(
              () -> {
                // Only registered when the feature is present, but checked again because the call
                // is deferred through runOnUiThread.
                if (criticalAlertFeature.isPresent()) {
                  criticalAlertFeature
                      .get()
                      .updateCriticalAlertViewForAccount(
                          getContext(),
                          accountMenuManager.<AccountT>accountsModel().getSelectedAccount(),
                          criticalAlertContainer,
                          clickRunnables,
                          criticalAlertContainer,
                          visualElements,
                          true);
                  // toBuilder keeps every other field of the current status; only the
                  // showing-critical-alert flag is replaced with whether the feature finds an
                  // alert among all available accounts, not just the selected one.
                  LiveDataHelper.setOrPostValue(
                      criticalAlertsStatus,
                      criticalAlertsStatus
                          .getValue()
                          .toBuilder()
                          .setShowingCriticalSecurityAlert(
                              criticalAlertFeature
                                  .get()
                                  .accountListContainsAlert(
                                      accountMenuManager.<AccountT>accountsModel()
                                          .getAvailableAccounts()))
                          .build());
                }
              });
        };
  }

  /**
   * Must run on the main thread after the constructor and before the view is shown. It stores the
   * manager, logging context and click runnables that the observers use, wires every list adapter,
   * and returns this so it can be chained after construction.
   */
  public HasSelectedAccountContentView<AccountT> initialize(
      AccountMenuManager<AccountT> accountMenuManager,
      ClickRunnables clickRunnables,
      OnegoogleMobileEvent.OneGoogleMobileEvent loggingContext,
      AdditionalAccountInformation information,
      LifecycleOwner lifecycleOwner) {
    ThreadUtil.ensureMainThread();

    this.accountMenuManager = accountMenuManager;
    this.loggingContext = loggingContext;
    this.clickRunnables = clickRunnables;
    this.educationManager = accountMenuManager.features().educationManager();
    this.disableAccountSwitchingFeature = accountMenuManager.features().disableAccountSwitchingFeature();
    logger =
        new OnClickListenerBuilder.Logger(
            accountMenuManager.oneGoogleEventLogger(),
            loggingContext,
            accountMenuManager.accountsModel());
    visualElements = accountMenuManager.visualElements();
    // Binds the header and its disc to visual-element logging; unbind detaches the same two views.
    bind(visualElements);

    int additionalHorizontalSpacing =
        AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(
            getContext(), R.attr.ogContainerInternalAdditionalHorizontalSpacing);

    // A tap on an account row runs the post-click runnable and then sets that account as selected;
    // the model then notifies modelObserver, which refreshes the header and the actions.
    AccountsAdapter<AccountT> accountsAdapter =
        new AccountsAdapter<>(
            getContext(),
            AccountMenuContentHelper.convertToAccountManagementSpec(accountMenuManager),
            (AccountT account) -> {
              clickRunnables.postClickRunnable().run();
              accountMenuManager.accountsModel().setSelectedAccount(account);
            },
            clickRunnables,
            loggingContext,
            accountMenuManager.visualElements(),
            additionalHorizontalSpacing,
            Optional.of(information));

    setupRecyclerView(accountsRecyclerView, accountsAdapter);

    this.chip.initialize(accountMenuManager, loggingContext, clickRunnables);

    FlavorsFeature flavorsFeature = accountMenuManager.features().flavorsFeature();
    this.flavorsFeature = flavorsFeature;
    // Both caret descriptions stay null when the flavors feature has no collapsible flavor info,
    // and both are passed on to the selected account view.
    String collapseCaretDescription =
        flavorsFeature.collapsibleFlavorInfo().isPresent()
            ? getContext()
                .getString(flavorsFeature.collapsibleFlavorInfo().get().getCollapseAccountListStringResId())
            : null;
    String expandCaretDescription =
        flavorsFeature.collapsibleFlavorInfo().isPresent()
            ? getContext()
                .getString(flavorsFeature.collapsibleFlavorInfo().get().getExpandAccountListStringResId())
            : null;
    selectedAccountView.enableBadges();
    selectedAccountView.getAccountDiscView().setAllowRings(
        accountMenuManager.configuration().allowRings());
    selectedAccountView.initialize(
        accountMenuManager.avatarImageLoader(),
        accountMenuManager.accountConverter(),
        accountMenuManager.accountClass(),
        Optional.of(updateParticleCounterForAccountMenuFeatures(accountMenuManager, information)),
        (account) -> getContext().getString(R.string.og_signed_in_as_account, account),
        collapseCaretDescription,
        expandCaretDescription);
    selectedAccountView.bind(accountMenuManager.visualElements());

    // Decorations are added in a fixed order, critical alert first and then the feature-specific
    // one, and handed to PriorityDecorationRetriever in that order.
    ImmutableList.Builder decorations = ImmutableList.builder();
    criticalAlertFeature = accountMenuManager.features().criticalAlertFeature();
    if (criticalAlertFeature.isPresent()) {
      decorations.add(new CriticalAlertDiscDecorationSetter(getContext(), lifecycleOwner, criticalAlertFeature.get()));
    }

    Optional<ObakeFeature> obakeFeature = accountMenuManager.features().obakeFeature();
    // The feature is applied only when it is present and reports support for this context;
    // otherwise nothing is attached to the disc for it.
    if (obakeFeature.isPresent() && obakeFeature.get().isContextSupportObake(getContext())) {
      ObakeFeatureApplier.applyWhenAttached(
          obakeFeature.get(),
          accountMenuManager.accountsModel(),
          logger,
          accountMenuManager.visualElements(),
          selectedAccountView.getAccountDiscView(),
          getResources().getDimensionPixelSize(R.dimen.account_menu_header_signed_in_disc_size),
          clickRunnables,
          accountMenuManager.accountConverter());
      decorations.add(new ObakeDecorationContentSetter(
          getContext(), obakeFeature.get(), accountMenuManager.accountConverter()));
    }
    ImmutableList decorationsList = decorations.build();
    // With no decorations, no retriever is set and the disc keeps its default.
    if (!decorationsList.isEmpty()) {
      selectedAccountView
          .getAccountDiscView()
          .setDecorationRetriever(new PriorityDecorationRetriever(decorationsList, lifecycleOwner));
    }

    if (disableAccountSwitchingFeature.isPresent()) {
      selectedAccountView.setCustomIconDrawable(
          disableAccountSwitchingFeature.get().getInfoIconResId(),
          disableAccountSwitchingFeature.get().getAccountSwitchingDeactivatedId());
    }

    boolean collapsible = flavorsFeature.isCollapsible();
    // The view starts collapsed when account switching is disabled or the flavor is collapsible,
    // otherwise expanded. For example, switching disabled on a non-collapsible flavor gives
    // collapsed true, both lists GONE, and a CUSTOM or NONE trailing drawable, so no chevron can
    // expand them.
    setCollapsed(this.disableAccountSwitchingFeature.isPresent() || collapsible);

    AccountMenuMaterialVersion materialVersion = accountMenuManager.features().materialVersion();

    DynamicCardsAdapter accountManagementActionsAdapter =
        new DynamicCardsAdapter<>(
            getContext(),
            this.accountMenuManager.<AccountT>accountsModel(),
            accountManagementActions,
            this.clickRunnables,
            visualElements,
            materialVersion,
            educationManager,
            additionalHorizontalSpacing);
    setupRecyclerView(accountManagementActionsRecyclerView, accountManagementActionsAdapter);

    // Sets an initial trailing drawable while the adapters may still be empty; the attach listener
    // recomputes it and keeps it current.
    updateSelectedAccountTrailingDrawable(
        accountMenuManager, accountsAdapter, accountManagementActionsAdapter);

    // This builder and the top-cards builder below get opposite setShowCards values, true here
    // exactly when the flavor is collapsible, and both share criticalAlertsStatus.
    CardsLiveDatasBuilder.CardsLiveDatas cardsLiveDatas =
        new CardsLiveDatasBuilder(
                accountMenuManager,
                getContext(),
                loggingContext,
                clickRunnables,
                lifecycleOwner,
                criticalAlertsStatus)
            .setShowCustomActions(true)
            .setShowIncognitoAction(true)
            .setCommonActionCards(new CommonActionCardsBuilder(accountMenuManager).build())
            .setShowCards(collapsible)
            .build();

    DynamicCardsAdapter importantCardsAdapter =
        createDynamicCardsAdapter(cardsLiveDatas.importantCards(), materialVersion, additionalHorizontalSpacing);
    setupRecyclerView(((RecyclerView) findViewById(R.id.cards_and_actions)), importantCardsAdapter);

    // Common actions add the external spacing on top of the internal spacing; for example, with 8
    // px internal and 16 px external, the adapter gets 24 px.
    int commonActionsHorizontalSpacing =
        additionalHorizontalSpacing
            + AttributeResolverHelper.resolveAttributeToDimensionPixelSizeOrThrow(
                getContext(), R.attr.ogContainerExternalHorizontalSpacing);
    DynamicCardsAdapter commonActionsAdapter =
        createDynamicCardsAdapter(
            cardsLiveDatas.commonActions(), materialVersion, commonActionsHorizontalSpacing);
    setupRecyclerView(((RecyclerView) findViewById(R.id.common_actions)), commonActionsAdapter);

    CardsLiveDatasBuilder.CardsLiveDatas topCardsLiveDatas =
        new CardsLiveDatasBuilder(
                accountMenuManager,
                getContext(),
                loggingContext,
                clickRunnables,
                lifecycleOwner,
                criticalAlertsStatus)
            .setShowCards(!collapsible)
            .enableAccountMessagesEntryPoint()
            .build();

    RecyclerView topCardsRecyclerView = (RecyclerView) findViewById(R.id.og_top_cards);
    DynamicCardsAdapter topCardsAdapter =
        createDynamicCardsAdapter(
            topCardsLiveDatas.importantCards(), materialVersion, additionalHorizontalSpacing);
    setupRecyclerView(topCardsRecyclerView, topCardsAdapter);

    // The divider start offset is the account content margin plus the internal spacing when
    // collapsible, and 0 otherwise; createFirstItemDividerDecoration forces it to 0 whenever the
    // material version has a box.
    int dividerStart =
        collapsible
            ? AccountsAdapter.getContentMarginFromStart(getContext()) + additionalHorizontalSpacing
            : 0;

    // The accounts list always has its divider, while the management divider is only created here
    // and is added or removed later by updateAccountManagementDividerVisibility.
    accountsRecyclerView.addItemDecoration(
        createFirstItemDividerDecoration(dividerStart, accountsRecyclerView, materialVersion));
    FirstItemDividerDecoration accountManagementDivider =
        createFirstItemDividerDecoration(
            dividerStart, accountManagementActionsRecyclerView, materialVersion);

    OnAttachStateChangeListener listener =
        getOnAttachListener(
            accountMenuManager.accountsModel(),
            accountsAdapter,
            accountManagementActionsAdapter,
            accountManagementActionsRecyclerView,
            accountManagementDivider,
            topCardsAdapter,
            topCardsRecyclerView);

    addOnAttachStateChangeListener(listener);
    // A listener added after attachment gets no attach callback for the current window, so it is
    // invoked by hand to register observers right away.
    if (ViewCompat.isAttachedToWindow(this)) {
      listener.onViewAttachedToWindow(this);
    }

    MaterialShapeDrawable importantBoxBackgroundDrawable =
        materialVersion.getImportantBoxBackgroundDrawable(getContext());
    // A null drawable means the material version supplies no box background, and the layout's own
    // background stays.
    if (importantBoxBackgroundDrawable != null) {
      findViewById(R.id.important_box).setBackgroundDrawable(importantBoxBackgroundDrawable);
    }

    return this;
  }

  /**
   * Builds three adapter observers and a listener that registers them, the model observer and the
   * alert observer on attach and removes them all on detach, so they stay registered only while
   * the view is in a window.
   */
  private OnAttachStateChangeListener getOnAttachListener(
      AccountsModel<AccountT> model,
      AccountsAdapter<AccountT> accountsAdapter,
      DynamicCardsAdapter accountManagementActionsAdapter,
      RecyclerView accountManagementActionsRecyclerView,
      FirstItemDividerDecoration accountManagementDivider,
      DynamicCardsAdapter topCardsAdapter,
      RecyclerView topCardsRecyclerView) {
    // Only inserts and removals recompute the divider; the other callbacks keep the default empty
    // behaviour of AdapterDataObserver.
    RecyclerView.AdapterDataObserver accountManagementDividerUpdater =
        new RecyclerView.AdapterDataObserver() {
          @Override
          public void onItemRangeInserted(int positionStart, int itemCount) {
            updateAccountManagementDividerVisibility(
                accountsAdapter, accountManagementActionsRecyclerView, accountManagementDivider);
          }

          @Override
          public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateAccountManagementDividerVisibility(
                accountsAdapter, accountManagementActionsRecyclerView, accountManagementDivider);
          }
        };

    RecyclerView.AdapterDataObserver selectedAccountTrailingDrawableUpdater =
        new RecyclerView.AdapterDataObserver() {
          @Override
          public void onItemRangeInserted(int positionStart, int itemCount) {
            updateSelectedAccountTrailingDrawable(
                accountMenuManager, accountsAdapter, accountManagementActionsAdapter);
          }

          @Override
          public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateSelectedAccountTrailingDrawable(
                accountMenuManager, accountsAdapter, accountManagementActionsAdapter);
          }
        };

    RecyclerView.AdapterDataObserver topCardsSpacingAdapterObserver =
        new RecyclerView.AdapterDataObserver() {
          // Top padding is 0 when the adapter's first item always hides its divider, otherwise the
          // top-cards spacing dimension; the left, right and bottom padding are always reset to 0.
          private void updateTopCardTopPadding() {
            int marginStart =
                getResources()
                    .getDimensionPixelSize(R.dimen.og_account_menu_top_cards_top_spacing);
            topCardsRecyclerView.setPadding(
                /* left= */ 0,
                /* top= */ topCardsAdapter.hasAlwaysHideDividerFirstItem() ? 0 : marginStart,
                /* right= */ 0,
                /* bottom= */ 0);
          }

          @Override
          public void onChanged() {
            updateTopCardTopPadding();
          }

          @Override
          public void onItemRangeInserted(int positionStart, int itemCount) {
            updateTopCardTopPadding();
          }

          @Override
          public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateTopCardTopPadding();
          }
        };

    topCardsRecyclerView.setFocusable(false);

    return new OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        // The lifecycle owner is looked up from the view tree at each attach, so the alert
        // observer is tied to the owner found there, not to the one passed to initialize.
        LifecycleOwner lifecycleOwner = LifecycleHelper.findLifecycleOwner(v);

        if (criticalAlertFeature.isPresent()) {
          criticalAlertFeature.get().observe(lifecycleOwner, onHealthAlertsObserverForSelectedAccount);
        }

        model.registerObserver(modelObserver);

        accountsAdapter.registerAdapterDataObserver(accountManagementDividerUpdater);
        // Registering does not fire a callback, so a zero-length insert is sent by hand to set the
        // divider for the current item count.
        accountManagementDividerUpdater.onItemRangeInserted(0, 0);

        // Pushes the current selection through the same path as a real change, updating the
        // actions, header and alert area at once.
        modelObserver.onSelectedAccountChanged(model.getSelectedAccount());

        accountsAdapter.registerAdapterDataObserver(selectedAccountTrailingDrawableUpdater);
        accountManagementActionsAdapter.registerAdapterDataObserver(
            selectedAccountTrailingDrawableUpdater);
        // The same zero-length insert computes the initial trailing drawable now that both
        // adapters may hold data.
        selectedAccountTrailingDrawableUpdater.onItemRangeInserted(0, 0);

        topCardsAdapter.registerAdapterDataObserver(topCardsSpacingAdapterObserver);
        // Sets the initial top-cards padding before any data change arrives.
        topCardsSpacingAdapterObserver.onChanged();

        // The education highlight is shown only on a fresh display, not after the view was rebuilt
        // from saved state.
        if (!instanceStateRestored) {
          educationManager.showHighlight(lifecycleOwner, selectedAccountView, R.id.selected_account_view);
        }
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Detach undoes each registration made on attach, so a later attach can register them
        // again without duplicates.
        model.unregisterObserver(modelObserver);

        accountsAdapter.unregisterAdapterDataObserver(selectedAccountTrailingDrawableUpdater);
        accountManagementActionsAdapter.unregisterAdapterDataObserver(
            selectedAccountTrailingDrawableUpdater);

        accountsAdapter.unregisterAdapterDataObserver(accountManagementDividerUpdater);

        topCardsAdapter.unregisterAdapterDataObserver(topCardsSpacingAdapterObserver);

        if (criticalAlertFeature.isPresent()) {
          criticalAlertFeature.get().removeObserver(onHealthAlertsObserverForSelectedAccount);
        }
      }
    };
  }

  /**
   * Shows the management divider only when the accounts list is empty. With items, the decoration
   * is removed; with none, it is added unless already present, and the loop prevents adding it
   * twice. For example, with 0 accounts it is added, and after 2 accounts are inserted it is
   * removed.
   */
  private static void updateAccountManagementDividerVisibility(
      RecyclerView.Adapter accountsAdapter,
      RecyclerView accountManagementRecyclerView,
      RecyclerView.ItemDecoration decoration) {
    if (accountsAdapter.getItemCount() > 0) {
      accountManagementRecyclerView.removeItemDecoration(decoration);
    } else {
      for (int i = 0; i < accountManagementRecyclerView.getItemDecorationCount(); i++) {
        if (accountManagementRecyclerView.getItemDecorationAt(i).equals(decoration)) {
          return;
        }
      }

      accountManagementRecyclerView.addItemDecoration(decoration);
    }
  }

  /**
   * The divider uses the material version's drawable, and its start offset is 0 for boxed versions
   * and dividerStart otherwise.
   */
  private static FirstItemDividerDecoration createFirstItemDividerDecoration(int dividerStart, View parent, AccountMenuMaterialVersion materialVersion) {
    return new FirstItemDividerDecoration(
        parent,
        materialVersion.getDividerDrawable(parent.getContext()),
        materialVersion.hasBox() ? 0: dividerStart);
  }

  /**
   * Each list has nested scrolling turned off and a vertical LinearLayoutManager. The adapter goes
   * through RecyclerViewHelper.setAdapterOnAttach rather than being set here.
   */
  private static void setupRecyclerView(
      RecyclerView recyclerView, RecyclerView.Adapter dynamicCardsAdapter) {
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    RecyclerViewHelper.setAdapterOnAttach(recyclerView, dynamicCardsAdapter);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // The chip text is chosen from the width passed down by the parent before the children are
    // measured, so the chip measures with its final text.
    chip.setTextForParentWidth(width);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private static LayoutTransition createLayoutTransition() {
    LayoutTransition transition = new LayoutTransition();
    transition.setDuration(200); // Match the chevron animation.
    // The same interpolator is used for all four transition types, so views and their neighbours
    // move with one curve.
    transition.setInterpolator(LayoutTransition.APPEARING, new FastOutSlowInInterpolator());
    transition.setInterpolator(LayoutTransition.DISAPPEARING, new FastOutSlowInInterpolator());
    transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new FastOutSlowInInterpolator());
    transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new FastOutSlowInInterpolator());
    return transition;
  }

  /**
   * Returns a copy without the count decoration generator when the flavor is collapsible or
   * account switching is disabled; otherwise the same object is returned unchanged.
   */
  private static AdditionalAccountInformation updateParticleCounterForAccountMenuFeatures(
      AccountMenuManager accountMenuManager, AdditionalAccountInformation additionalInformation
  ) {
      if (accountMenuManager.features().flavorsFeature().isCollapsible()
          || accountMenuManager.features().disableAccountSwitchingFeature().isPresent()) {
        return additionalInformation.toBuilder()
            .setCountDecorationGenerator(Optional.absent())
            .build();
      }
      return additionalInformation;
  }

  /**
   * Null-tolerant: a null adapter counts as empty, and the result is true if either adapter has at
   * least one item.
   */
  private static boolean hasAccountsOrAccountManagementItems(
      RecyclerView.Adapter accountsAdapter, RecyclerView.Adapter accountManagementActionsAdapter) {
    return (accountsAdapter != null && accountsAdapter.getItemCount() > 0)
        || (accountManagementActionsAdapter != null
            && accountManagementActionsAdapter.getItemCount() > 0);
  }

  /**
   * Disabled switching takes priority: CUSTOM if the feature has an explanation, else NONE,
   * whatever the flavor. Otherwise a collapsible flavor gives CHEVRON when either list has items
   * and NONE when both are empty; every other case is NONE. For example, collapsible with 0
   * accounts and 2 actions gives CHEVRON.
   */
  private static SelectedAccountView.TrailingDrawableType getTrailingDrawableType(
      AccountMenuManager accountMenuManager,
      RecyclerView.Adapter accountsAdapter,
      RecyclerView.Adapter accountManagementActionsAdapter) {
    Optional<DisableAccountSwitchingFeature> disableAccountSwitchingFeature =
        accountMenuManager.features().disableAccountSwitchingFeature();
    if (disableAccountSwitchingFeature.isPresent()) {
      if (disableAccountSwitchingFeature.get().getExplanation().isPresent()) {
        return SelectedAccountView.TrailingDrawableType.CUSTOM;
      } else {
        return SelectedAccountView.TrailingDrawableType.NONE;
      }
    }

    FlavorsFeature flavorsFeature = accountMenuManager.features().flavorsFeature();
    if (flavorsFeature.isCollapsible()) {
      if (hasAccountsOrAccountManagementItems(accountsAdapter, accountManagementActionsAdapter)) {
        return SelectedAccountView.TrailingDrawableType.CHEVRON;
      } else {
        return SelectedAccountView.TrailingDrawableType.NONE;
      }
    }

    return SelectedAccountView.TrailingDrawableType.NONE;
  }

  /**
   * Updates the trailing drawable in the {@code selectedAccountView} based on several criteria,
   * namely whether collapsible flavors or an optional custom trailing drawable are enabled, and
   * whether there are any accounts or account management items to show.
   */
  private void updateSelectedAccountTrailingDrawable(
      AccountMenuManager accountMenuManager,
      RecyclerView.Adapter accountsAdapter,
      RecyclerView.Adapter accountManagementActionsAdapter) {
    // It changes the header's drawable, listener and clickability, so it is limited to the main
    // thread.
    ThreadUtil.ensureMainThread();

    SelectedAccountView.TrailingDrawableType trailingDrawableType =
        getTrailingDrawableType(accountMenuManager, accountsAdapter, accountManagementActionsAdapter);
    selectedAccountView.setTrailingDrawable(trailingDrawableType);

    View.OnClickListener onClickListener = getClickListenerForRightElement(trailingDrawableType);
    selectedAccountView.setOnClickListener(onClickListener);
    // The header is clickable only when a trailing drawable exists; for NONE the listener is also
    // null.
    selectedAccountView.setClickable(
        trailingDrawableType != SelectedAccountView.TrailingDrawableType.NONE);
  }

  /**
   * CHEVRON logs a tap and flips collapsed, CUSTOM opens the deactivated-switching dialog with the
   * click runnables and event logging around it, and NONE returns null.
   */
  private View.OnClickListener getClickListenerForRightElement(
      SelectedAccountView.TrailingDrawableType trailingDrawableType) {
    View.OnClickListener onClickListener = null;
    switch (trailingDrawableType) {
      case CHEVRON:
        onClickListener =
            target -> {
              visualElements.logInteraction(Interaction.tapBuilder(), target);
              setCollapsed(!collapsed);
            };
        break;
      case CUSTOM:
        // CUSTOM is only chosen by getTrailingDrawableType when the feature is present; this check
        // fails fast if that pairing ever breaks.
        Preconditions.checkState(disableAccountSwitchingFeature.isPresent());
        onClickListener =
            new OnClickListenerBuilder(
                    target -> disableAccountSwitchingFeature.get().showDialog(getContext()))
                .withPreRunnable(clickRunnables.preventAdditionalClicksRunnable())
                .withPostRunnable(clickRunnables.postClickRunnable())
                .withPreLogging(
                    logger,
                    OnegoogleEventCategory.OneGoogleMobileEventCategory
                        .DID_TAP_DEACTIVATED_ACCOUNT_SWITCHING_INFO)
                .build();
        break;
      case NONE:
        onClickListener = null;
        break;
      default:
        // Reached only for a TrailingDrawableType constant not handled by the cases above.
        throw new IllegalStateException();
    }
    return onClickListener;
  }

  /**
   * GONE, not INVISIBLE, takes the lists out of the layout, so the LayoutTransition animates the
   * change; the chevron is animated to match the new state.
   */
  private void setCollapsed(boolean collapsed) {
    ThreadUtil.ensureMainThread();
    this.collapsed = collapsed;
    accountsRecyclerView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    accountManagementActionsRecyclerView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    selectedAccountView.animateChevronExpanded(!collapsed);
  }

  @Override
  public void bind(OneGoogleVisualElements visualElements) {
    visualElements.bindView(selectedAccountView, 90784);
    visualElements.bindView(selectedAccountView.getAccountDiscView(), 111271);
  }

  @Override
  public void unbind(OneGoogleVisualElements visualElements) {
    // Detaches in the reverse order of bind: disc first, then header.
    visualElements.detach(selectedAccountView.getAccountDiscView());
    visualElements.detach(selectedAccountView);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // A non-Bundle state is passed to super unchanged and leaves the collapsed flag as it was.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      state = bundle.getParcelable(SUPER_STATE_KEY);
      setCollapsed(bundle.getBoolean(COLLAPSE_KEY));
    }
    super.onRestoreInstanceState(state);
    // Set after restoring, so a later attach skips the education highlight.
    instanceStateRestored = true;
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // The LinearLayout state is nested inside this Bundle, and onRestoreInstanceState extracts it
    // before calling super.
    Bundle bundle = new Bundle();
    bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
    bundle.putBoolean(COLLAPSE_KEY, collapsed);
    return bundle;
  }

  /**
   * Throws IllegalStateException when account switching is disabled, and expands only for a
   * collapsible flavor; in every other case the lists are already expanded and nothing changes.
   */
  public void setAccountMenuToShowAvailableAccounts() {
    ThreadUtil.ensureMainThread();
    Preconditions.checkState(!disableAccountSwitchingFeature.isPresent(),
        "View can be expanded only if account switching is enabled");

    if (flavorsFeature.isCollapsible()) {
      setCollapsed(false);
    }
  }

  /**
   * A null LiveData is replaced with an empty-list MutableLiveData, so each adapter always has a
   * data source even when a builder supplies no cards.
   */
  private DynamicCardsAdapter createDynamicCardsAdapter(
      LiveData cardsLiveData,
      AccountMenuMaterialVersion materialVersion,
      int horizontalSpacing) {

    return new DynamicCardsAdapter<>(
          getContext(),
          accountMenuManager.accountsModel(),
          cardsLiveData != null ? cardsLiveData : new MutableLiveData<>(ImmutableList.of()),
          clickRunnables,
          visualElements,
          materialVersion,
          educationManager,
          horizontalSpacing);
  }
}
