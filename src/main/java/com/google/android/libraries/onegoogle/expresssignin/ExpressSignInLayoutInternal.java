/*
 * Builds a bottom sheet for choosing an account, layered over the host app's content: a header
 * showing the selected account, an expandable list of accounts and actions, and a footer with
 * continue, sign-in and secondary buttons. The constructor inflates and styles the sheet, addView
 * moves the host's content into a container that autoResizeContent sizes, and initialize wires the
 * manager, features, adapters and click handlers; most other methods read expressSignInManager, so
 * initialize must run first. While the view is attached, an accounts-model observer switches
 * between the selected-account and no-account states. setIsExpanded drives the scrim, Back
 * handling and full-screen mode. Continuing calls the spec's async listener, shows a progress
 * state, then dismisses or restores the sheet depending on the future's outcome.
 */
package com.google.android.libraries.onegoogle.expresssignin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModel;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmanagement.SelectedAccountView;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountListItemViewHolderSetter;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountManagementSpec;
import com.google.android.libraries.onegoogle.accountmanagement.recyclerview.AccountsAdapter;
import com.google.android.libraries.onegoogle.actions.AddAnotherAccountActionFactory;
import com.google.android.libraries.onegoogle.actions.SimpleActionSpec;
import com.google.android.libraries.onegoogle.common.AttributeResolverHelper;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.ContextHelper;
import com.google.android.libraries.onegoogle.common.OneGoogleColorResolver;
import com.google.android.libraries.onegoogle.common.OneGoogleResources;
import com.google.android.libraries.onegoogle.common.OverScrollControlledNestedScrollView;
import com.google.android.libraries.onegoogle.common.RecyclerViewHelper;
import com.google.android.libraries.onegoogle.common.ScreenReaderHelper;
import com.google.android.libraries.onegoogle.common.TextViewWidthHelper;
import com.google.android.libraries.onegoogle.common.ThreadHelper;
import com.google.android.libraries.onegoogle.expresssignin.features.CancelableFeature;
import com.google.android.libraries.onegoogle.expresssignin.features.CustomHeaderContentFeature;
import com.google.android.libraries.onegoogle.expresssignin.features.DisclaimerFeature;
import com.google.android.libraries.onegoogle.expresssignin.features.ExpressSignInFeatures;
import com.google.android.libraries.onegoogle.expresssignin.features.LogoViewFeature;
import com.google.android.libraries.onegoogle.expresssignin.features.SignInWithoutAccountFeature;
import com.google.android.libraries.onegoogle.expresssignin.features.materialversion.ExpressSignInMaterialVersion;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.VeViewBinder;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentCategory$OneGoogleMobileComponentCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

import java.lang.ref.WeakReference;

/**
 * Internal view that implements the express sign-in bottom sheet, including the selected account
 * header, the expandable account list and the footer buttons.
 */
final class ExpressSignInLayoutInternal<AccountT> extends FrameLayout implements VeViewBinder {
  /**
   * Log tag used when the continue listener's future fails.
   */
  private static final String TAG = ExpressSignInLayoutInternal.class.getSimpleName();

  /**
   * The alpha property that all fade animators drive, so they can use ObjectAnimator without
   * reflection on a property name.
   */
  private static final Property<View, Float> ALPHA_PROPERTY =
      Property.of(View.class, Float.class, "alpha");
  /**
   * Cubic-bezier easing with control points (0.54, 0.01) and (0.61, 0.99), shared by the chevron
   * rotation, both layout transitions and nothing else, so header and list motion stay in step.
   */
  private static final Interpolator EMPHASIZED_EASING_INTERPOLATOR =
      PathInterpolatorCompat.create(0.54f, 0.01f, 0.61f, 0.99f);
  /**
   * setIsExpanded registers this with the activity's back dispatcher only while the list is
   * expanded and removes it on collapse. Back then collapses the list instead of leaving the
   * screen, and logs the same event and tap as tapping the expanded header.
   */
  private final OnBackPressedCallback collapseOnBackPressedCallback =
      new OnBackPressedCallback(/* enabled= */ true) {
        @Override
        public void handleOnBackPressed() {
          logEvent(
              OnegoogleEventCategory$OneGoogleMobileEventCategory.DID_TAP_EXPANDED_ACCOUT_MENU_HEADER);
          expressSignInManager
              .visualElements()
              .logInteraction(Interaction.tapBuilder(), selectedAccountView);
          setIsExpandedIfNeeded(false);
        }
      };
  /**
   * Accounts-model observer that is registered on attach and unregistered on detach in initialize.
   * Each callback hands its work to ThreadHelper.runOnUiThread before it touches any view.
   */
  private final AvailableAccountsModelObserver modelsObserver =
      new AvailableAccountsModelObserver<AccountT>() {
        @Override
        public void onAvailableAccountsSet(
            ImmutableList<AccountT> previousAccounts, ImmutableList<AccountT> accounts) {
          // Rebuilds the header and buttons from the new list and the model's current selection.
          ThreadHelper.runOnUiThread(
              () ->
                  updateAccountsViewState(
                      accounts, expressSignInManager.internalAccountsModel().getSelectedAccount()));
        }

        @Override
        public void onModelLoaded() {
          // On load, the progress spinner fades out first, then the view state is filled from the
          // model's accounts and selection.
          ThreadHelper.runOnUiThread(
              () -> {
                hideProgressState(/* withAnimation= */ true);
                updateAccountsViewState(
                    expressSignInManager.internalAccountsModel().getAvailableAccounts(),
                    expressSignInManager.internalAccountsModel().getSelectedAccount());
              });
        }

        @Override
        public void onSelectedAccountChanged(AccountT old) {
          ThreadHelper.runOnUiThread(
              () -> {
                // The available accounts are read from the model rather than from a notification.
                updateAccountsViewState(
                    expressSignInManager.internalAccountsModel().getAvailableAccounts(), old);
              });
        }
      };
  private final int elevationShadowColor;
  private final int selectedAccountBottomMargin;
  /**
   * Elevation the header and footer reach once the list has scrolled far enough; the constructor
   * sets it to 8dp in a light theme and 5dp in a dark one.
   */
  private final float headerFooterFullElevation;
  private final float viewElevation;
  /**
   * Scroll distance in pixels, 20dp, over which the header and footer elevations ramp from zero to
   * headerFooterFullElevation.
   */
  private final int distanceToFullHeaderFooterElevation;
  private final int footerContainerExpandedTopPadding;
  private final View scrimView;
  /**
   * When true, fakeScrimView is shown, the real scrim never fades on expand, and logging binds the
   * fake scrim instead of the real one.
   */
  private final boolean isEmbeddedInDialog;
  private final View fakeScrimView;
  private final int disclaimerSeparatorTopMargin;
  private final SelectedAccountView selectedAccountView;
  private final RecyclerView accountsList;
  private final RecyclerView accountManagementActionsList;
  private final View selectedAccountToAccountManagementDivider;
  private final int selectedAccountToAccountManagementDividerIndentation;
  private final Button signInButton;
  private final ViewGroup contentContainerView;
  private final View headerContainerView;
  private final ViewGroup footerContainerView;
  private final View selectedAccountContainerView;
  private final View accountsContentContainerView;
  private final ViewGroup progressContainerView;
  private final TextView chooseAnAccountA11yLabel;
  private final TextView disclaimerTextView;
  private final OverScrollControlledNestedScrollView accountManagementContainer;
  private final View accountManagementListContainer;
  private final MaterialShapeDrawable contentElevationBackground;
  private final MaterialShapeDrawable selectedAccountViewBackground;
  private final MaterialShapeDrawable footerContainerBackground;
  /**
   * Wrapper for the host's content view, inserted by addView. A layout height of 0 means it has
   * not been sized yet; autoResizeContent and onConfigurationChanged rely on that value.
   */
  private final FrameLayout appContentContainer;
  /**
   * Not final because initializeButtonsForDisclaimer may point these at the bottom variants of the
   * buttons when a legal disclaimer is present.
   */
  private Button secondaryActionButton;
  private Button continueAsButton;
  /**
   * Texts from the features that replace the default continue texts when the list is non-empty;
   * set in initializeFeatures.
   */
  private ImmutableList customContinueButtonTexts;
  private ExpressSignInManager expressSignInManager;
  /**
   * The running show-progress animation. Its end listener clears it, and
   * onContinueWithAccountFailure cancels it so the hide animation does not race it.
   */
  private AnimatorSet currentShowProgressAnimatorSet;
  /**
   * Whether the account list is shown. Change it only through setIsExpanded or
   * setIsExpandedIfNeeded, which keep the dependent views, the back callback and full-screen mode
   * in step.
   */
  private boolean isExpanded;
  private boolean hasSecondaryButton;
  private boolean isAccountSwitchingSupported;
  /**
   * Last applied full-screen mode, so setIsFullScreen only does its work on a real change.
   */
  private boolean isFullScreen;
  /**
   * Null until initialize creates them; onMeasure checks for null before using them.
   */
  private TextViewWidthHelper secondaryButtonWidthHelper;
  private TextViewWidthHelper continueAsButtonWidthHelper;
  private CancelableFeature cancelableFeature;
  private DisclaimerFeature disclaimerFeature;
  /**
   * Run when continuing succeeds or when cancel is tapped; skipped when null.
   */
  private Runnable onDismissRunnable;
  /**
   * Total measured height from the previous autoResizeContent pass, used to notice that the
   * available height changed.
   */
  private int lastMeasuredHeight;

  /** Internal implementation of Express Sign In Layout. */
  ExpressSignInLayoutInternal(
      Context context, boolean isEmbeddedInDialog, ExpressSignInMaterialVersion materialVersion) {
    // Created with no attribute set and no default style, so all styling comes from the theme and
    // the code below.
    super(context, null, 0);
    setId(R$id.express_sign_in_layout_internal);
    this.isEmbeddedInDialog = isEmbeddedInDialog;
    // Fails fast unless the context's theme is the Material theme the library requires, because
    // colors and dimensions are resolved from theme attributes.
    if (!OneGoogleResources.hasGoogleMaterialTheme(getContext())) {
      throw new IllegalStateException(
          "ExpressSignInLayout has to be used with a Google Material theme");
    }
    // Inflating into this goes through the overridden addView, which requires the inflated root,
    // express_sign_in_internal_view, to be the first child.
    LayoutInflater.from(getContext()).inflate(R$layout.express_sign_in_layout, this);
    // Theme lightness selects the shadow color and the elevation values computed below.
    boolean isLightTheme = OneGoogleColorResolver.resolveLightTheme(getContext());

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    elevationShadowColor =
        getResources()
            .getColor(
                isLightTheme
                    ? R$color.og_elevation_shadow_color_light
                    : R$color.og_elevation_shadow_color_dark);
    // Each dp value is converted for the current display; at density 2.0, for example, 8dp becomes
    // 16px and 20dp becomes 40px.
    selectedAccountBottomMargin = OneGoogleResources.dpToPx(displayMetrics, 8);
    headerFooterFullElevation =
        OneGoogleResources.dpToPxAsFloat(displayMetrics, isLightTheme ? 8 : 5);
    viewElevation = OneGoogleResources.dpToPxAsFloat(displayMetrics, isLightTheme ? 8 : 3);
    distanceToFullHeaderFooterElevation = OneGoogleResources.dpToPx(displayMetrics, 20);
    footerContainerExpandedTopPadding = OneGoogleResources.dpToPx(displayMetrics, 8);
    disclaimerSeparatorTopMargin = OneGoogleResources.dpToPx(displayMetrics, 6);
    scrimView = findViewById(R$id.scrim_view);
    fakeScrimView = findViewById(R$id.fake_scrim_view);
    selectedAccountView = findViewById(R$id.selected_account);
    // The chevron uses the same 150 ms duration and easing as the layout transitions, so the arrow
    // turns while the list opens.
    selectedAccountView.setChevronAnimationDuration(150);
    selectedAccountView.setChevronAnimationInterpolator(EMPHASIZED_EASING_INTERPOLATOR);
    accountsList = findViewById(R$id.accounts_list);
    accountManagementActionsList = findViewById(R$id.account_management_actions_list);
    selectedAccountToAccountManagementDivider =
        findViewById(R$id.og_selected_account_to_account_management_divider);
    // Aligns the divider with the account rows: the adapter's content start margin plus the same
    // extra padding the adapters receive. Full-screen mode resets the indentation to 0 and leaving
    // it restores this value.
    selectedAccountToAccountManagementDividerIndentation =
        AccountsAdapter.getContentMarginFromStart(getContext())
            + getResources()
                .getDimensionPixelSize(R$dimen.og_express_sign_in_account_management_extra_horizontal_padding);
    setSelectedAccountToAccountManagementDividerIndentation(
        selectedAccountToAccountManagementDividerIndentation);
    signInButton = findViewById(R$id.sign_in_button);
    continueAsButton = findViewById(R$id.continue_as_button);
    secondaryActionButton = findViewById(R$id.secondary_action_button);
    contentContainerView = findViewById(R$id.content_container);
    footerContainerView = findViewById(R$id.footer_container);
    headerContainerView = findViewById(R$id.header_container);
    selectedAccountContainerView = findViewById(R$id.selected_account_container);
    accountsContentContainerView = findViewById(R$id.accounts_content_container);
    progressContainerView = findViewById(R$id.progress_container);
    chooseAnAccountA11yLabel = findViewById(R$id.choose_an_account_a11y);
    disclaimerTextView = findViewById(R$id.disclaimer_text);
    accountManagementContainer = findViewById(R$id.og_account_management_container);
    accountManagementListContainer = findViewById(R$id.account_management_list_container);

    // Content background with viewElevation and rounded top corners. Its interpolation is animated
    // to square the corners in full-screen mode.
    contentElevationBackground = getContentElevationBackground();
    contentContainerView.setBackgroundDrawable(contentElevationBackground);
    // The content container and the list container use different transitions; the list's
    // transition suppresses the appear and disappear effects.
    contentContainerView.setLayoutTransition(createLayoutTransition());
    ((ViewGroup) accountManagementListContainer)
        .setLayoutTransition(createExpandCollapseLayoutTransition());
    // Header and footer share the rounded-top shape. The footer's compat shadow is rotated 180
    // degrees so it is drawn on the opposite side from the header's.
    selectedAccountViewBackground = createShadowCompatMaterialShapeDrawable();
    selectedAccountViewBackground.setShapeAppearanceModel(getRoundedTopCornersShape());
    selectedAccountContainerView.setBackgroundDrawable(selectedAccountViewBackground);
    footerContainerBackground = createShadowCompatMaterialShapeDrawable();
    footerContainerBackground.setShapeAppearanceModel(getRoundedTopCornersShape());
    footerContainerBackground.setShadowCompatRotation(180);
    footerContainerView.setBackgroundDrawable(footerContainerBackground);
    // Both drawables are told they sit on a surface at viewElevation, which the elevation overlay
    // uses when computing their tint.
    selectedAccountViewBackground.setParentAbsoluteElevation(viewElevation);
    footerContainerBackground.setParentAbsoluteElevation(viewElevation);
    // Header and footer elevation is recomputed on every scroll and every global layout, so
    // shadows appear only while content is scrolled under them.
    accountManagementContainer.setOnScrollChangeListener(
        (NestedScrollView.OnScrollChangeListener)
            (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateHeaderFooterElevation());
    accountManagementContainer
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(this::updateHeaderFooterElevation);

    // Created in code rather than inflated, so it is not a child until addView inserts it with the
    // host's content.
    appContentContainer = new FrameLayout(getContext());
    // A height of 0 marks the container as not yet sized; see autoResizeContent().
    appContentContainer.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    // Inside a dialog, the fake scrim is visible from the start instead of the real scrim fading
    // in.
    fakeScrimView.setVisibility(isEmbeddedInDialog ? View.VISIBLE : View.GONE);

    // An optional box color from the material version tints all three surfaces; when it is absent
    // the drawables keep their own colors.
    Optional<Integer> boxColor = materialVersion.getBoxColor(getContext());
    if (boxColor.isPresent()) {
      setBackgroundTint(selectedAccountContainerView, boxColor.get());
      setBackgroundTint(contentContainerView, boxColor.get());
      setBackgroundTint(footerContainerView, boxColor.get());
    }
  }

  private static void setViewTopPadding(View view, int paddingTop) {
    // Replaces only the top padding and keeps the other three sides.
    view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
  }

  private static void setViewBottomPadding(View view, int paddingBottom) {
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
  }

  /**
   * Mutates the existing layout params, so the view must already have them; requestLayout applies
   * the new height on the next pass.
   */
  private static void updateViewHeight(View view, int height) {
    view.getLayoutParams().height = height;
    view.requestLayout();
  }

  private static void setBackgroundTint(View view, int color) {
    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
  }

  /**
   * Animates the corner interpolation of both backgrounds toward 0 (square corners) when entering
   * full-screen mode, or toward 1 (fully rounded) when leaving it. It runs for 100 ms, with a 50
   * ms delay on entry.
   */
  private static ValueAnimator getCornerRadiusAnimator(
      boolean isFullScreen,
      MaterialShapeDrawable contentElevationBackground,
      MaterialShapeDrawable selectedAccountViewBackground) {
    ValueAnimator anim = ValueAnimator.ofFloat(isFullScreen ? 0 : 1);
    anim.setDuration(100);
    anim.setStartDelay(isFullScreen ? 50 : 0);
    anim.addUpdateListener(
        a -> {
          float radiusInterpolation = (float) a.getAnimatedValue();
          contentElevationBackground.setInterpolation(radiusInterpolation);
          selectedAccountViewBackground.setInterpolation(radiusInterpolation);
        });
    return anim;
  }

  private static void setupRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
    // The layout manager is set immediately, while the adapter is handed to
    // RecyclerViewHelper.setAdapterOnAttach.
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    RecyclerViewHelper.setAdapterOnAttach(recyclerView, adapter);
  }

  /**
   * Content-container transition: 150 ms with the shared easing on all four transition types.
   */
  private static LayoutTransition createLayoutTransition() {
    LayoutTransition transition = new LayoutTransition();
    int defaultDuration = 150;
    transition.setDuration(defaultDuration);
    transition.setInterpolator(LayoutTransition.APPEARING, EMPHASIZED_EASING_INTERPOLATOR);
    transition.setInterpolator(LayoutTransition.DISAPPEARING, EMPHASIZED_EASING_INTERPOLATOR);
    transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, EMPHASIZED_EASING_INTERPOLATOR);
    transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, EMPHASIZED_EASING_INTERPOLATOR);
    // Change-disappearing animations start without the default delay.
    transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
    return transition;
  }

  /**
   * Transition for the account list container. Siblings still slide on change, but new children
   * appear with no animator, and leaving children use an animator that changes no property, so no
   * fade is seen.
   */
  private static LayoutTransition createExpandCollapseLayoutTransition() {
    LayoutTransition transition = new LayoutTransition();
    int defaultDuration = 150;
    transition.setDuration(defaultDuration);
    transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, EMPHASIZED_EASING_INTERPOLATOR);
    transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, EMPHASIZED_EASING_INTERPOLATOR);
    transition.setAnimator(LayoutTransition.APPEARING, null); // No appearing animation
    transition.setAnimator(LayoutTransition.DISAPPEARING, emptyAnimation()); // No visible disappearing animation
    transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
    return transition;
  }

  /**
   * Single-value int animator that touches no view, used as an invisible disappearing animation.
   */
  private static Animator emptyAnimation() {
    return ValueAnimator.ofInt(0);
  }

  private static ObjectAnimator getFadeAnimator(boolean fadeIn, View view) {
    return getFadeAnimator(fadeIn, view, 150);
  }

  /**
   * A fade-in sets the view VISIBLE when it starts so the rising alpha can be seen. A fade-out
   * sets it GONE only when it ends so the view stays on screen while fading. The short overload
   * uses 150 ms.
   */
  private static ObjectAnimator getFadeAnimator(boolean fadeIn, View view, int duration) {
    ObjectAnimator animator;
    if (fadeIn) {
      animator = fadeInAnimator(view).setDuration(duration);
      animator.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
              view.setVisibility(VISIBLE);
            }
          });
    } else {
      animator = fadeOutAnimator(view).setDuration(duration);
      animator.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
              view.setVisibility(GONE);
            }
          });
    }
    return animator;
  }

  private static ObjectAnimator fadeInAnimator(View view) {
    // Starts from alpha 0 regardless of the view's current alpha.
    return ObjectAnimator.ofFloat(view, ALPHA_PROPERTY, 0f, 1f);
  }

  private static ObjectAnimator fadeOutAnimator(View view) {
    return ObjectAnimator.ofFloat(view, ALPHA_PROPERTY, 1f, 0f);
  }

  /**
   * The duration set on the set, 200 ms, applies to every child animator played through it.
   */
  private static AnimatorSet createShortAnimatorSet(Animator.AnimatorListener listener) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(200);
    animatorSet.addListener(listener);
    return animatorSet;
  }

  /**
   * Base event fields shared by every event this view logs; logEvent adds only the event category.
   */
  static OnegoogleMobileEvent$OneGoogleMobileEvent getLoggingContext() {
    return OnegoogleMobileEvent$OneGoogleMobileEvent.newBuilder()
        .setComponent(OnegoogleComponentCategory$OneGoogleMobileComponentCategory.EXPRESS_SIGN_IN_COMPONENT)
        .setComponentAppearance(
            OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory
                .BOTTOM_SHEET_COMPONENT_APPEARANCE)
        .setComponentStyle(
            OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory.GM_COMPONENT_STYLE)
        .build();
  }

  /**
   * Finds the {@link OnBackPressedDispatcherOwner} in the given context hierarchy.
   *
   * @param context Context
   * @return OnBackPressedDispatcherOwner found in Context hierarchy or throws an exception otherwise.
   */
  private static OnBackPressedDispatcherOwner findOnBackPressedDispatcherOwner(Context context) {
    // Walks the context chain for a back-dispatcher owner and throws IllegalArgumentException when
    // none is found. setIsExpanded calls this on every change, including initialize's initial
    // collapse, so the context must supply an owner.
    OnBackPressedDispatcherOwner onBackPressedDispatcherOwner =
        (OnBackPressedDispatcherOwner)
            ContextHelper.tryGetContextWithType(context, OnBackPressedDispatcherOwner.class);
    Preconditions.checkArgument(
        onBackPressedDispatcherOwner != null,
        "Activity has to be an OnBackPressedDispatcherOwner");
    return onBackPressedDispatcherOwner;
  }

  private static AccountManagementSpec convertToAccountManagementSpec(
      ExpressSignInManager expressSignInManager) {
    // Spec shared by the accounts adapter, built from the manager with rings allowed.
    return AccountManagementSpec.newBuilder()
        .setAccountClass(expressSignInManager.accountClass())
        .setAccountConverter(expressSignInManager.accountLayer().accountConverter())
        .setAccountsModel(expressSignInManager.internalAccountsModel())
        .setAllowRings(true)
        .setAvatarImageLoader(expressSignInManager.avatarImageLoader())
        .setOneGoogleEventLogger(expressSignInManager.oneGoogleEventLogger())
        .build();
  }

  private static boolean isLegalDisclaimer(DisclaimerFeature disclaimerFeature) {
    // Null-safe, so callers can pass a feature that may be absent.
    return disclaimerFeature != null && disclaimerFeature.isLegalDisclaimer();
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // The first child must be the inflated sheet, which the constructor guarantees. One later
    // child, the host's content, is wrapped in appContentContainer and inserted at index 0, so it
    // is drawn beneath the sheet. A third add fails the checkState, because the wrapper already
    // makes the count two.
    if (this.getChildCount() == 0) {
      Preconditions.checkState(
          child.getId() == R$id.express_sign_in_internal_view,
          "express_sign_in_internal_view must be added first");
      // The index is ignored and -1 is used, so the sheet is appended.
      super.addView(child, -1, params);
    } else {
      Preconditions.checkState(
          this.getChildCount() == 1,
          "ExpressSignInLayoutInternal must contain a single content view.");
      // put wrapped application content into appContentContainer to be resized later.
      appContentContainer.addView(child, 0, params);
      super.addView(appContentContainer, 0, appContentContainer.getLayoutParams());
    }
  }

  /**
   * Initializes the component with the given manager.
   *
   * @param expressSignInManager allow dynamic update on account
   * @param expressSignInSpec customization spec including feature customization
   */
  @SuppressWarnings("unchecked")
  public void initialize(
      ExpressSignInManager expressSignInManager, ExpressSignInSpec expressSignInSpec) {
    // Assigned first because the feature setup, the listeners and logEvent below all read the
    // manager.
    this.expressSignInManager = expressSignInManager;
    // Must come before the width helpers are created, so they bind to whichever button instances
    // this picks.
    initializeButtonsForDisclaimer(expressSignInSpec.features());
    secondaryButtonWidthHelper = new TextViewWidthHelper(secondaryActionButton);
    continueAsButtonWidthHelper = new TextViewWidthHelper(continueAsButton);

    OneGoogleVisualElements visualElements = expressSignInManager.visualElements();
    // Binds the root and then each child view with fixed logging identifiers.
    visualElements.bindRootView(this, 90569);
    bind(visualElements);

    // Runs after the width helpers exist, because setupSecondaryActionButton feeds
    // secondaryButtonWidthHelper. It also sets isAccountSwitchingSupported before
    // checkShouldExpand reads it.
    initializeFeatures(expressSignInSpec);

    scrimView.setOnClickListener(
        view -> {
          // Tapping the scrim only acts while expanded; otherwise the click is ignored.
          if (isExpanded) {
            visualElements.logInteraction(Interaction.tapBuilder(), view);
            logEvent(
                OnegoogleEventCategory$OneGoogleMobileEventCategory
                    .DID_CLOSE_CONTAINER_BY_CLICKING_SCRIM);
            setIsExpandedIfNeeded(false);
          }
        });
    selectedAccountView.initialize(
        expressSignInManager.avatarImageLoader(),
        expressSignInManager.accountLayer().accountConverter(),
        expressSignInManager.accountClass(),
        Optional.absent(),
        accountName ->
            getResources()
                .getString(R$string.og_selected_account_a11y, accountName),
        getResources().getString(R$string.og_collapse_account_list_a11y),
        getResources().getString(R$string.og_expand_account_list_a11y));

    // Setup recycler views.

    AccountListItemViewHolderSetter.AccountSelectedListener accountSelectedListener =
        account -> {
          // Selecting an account updates the model, which then notifies modelsObserver. The
          // collapse is posted, so it runs after the current click handling rather than inside it.
          expressSignInManager.internalAccountsModel().setSelectedAccount(account);
          post(() -> setIsExpandedIfNeeded(false));
        };
    // The same extra horizontal padding that indents the divider is passed to both adapters,
    // keeping rows and divider aligned.
    int margin =
        getResources()
            .getDimensionPixelSize(R$dimen.og_express_sign_in_account_management_extra_horizontal_padding);
    AccountsAdapter<AccountT> accountsAdapter =
        new AccountsAdapter<>(
            getContext(),
            convertToAccountManagementSpec(expressSignInManager),
            accountSelectedListener,
            new ClickRunnables() {},
            getLoggingContext(),
            visualElements,
            margin,
            Optional.absent());

    AccountManagementActionsAdapter accountManagementActionsAdapter =
        new AccountManagementActionsAdapter(
            getContext(), buildActionList(expressSignInManager), visualElements, margin);
    setupRecyclerView(accountsList, accountsAdapter);
    setupRecyclerView(accountManagementActionsList, accountManagementActionsAdapter);
    // Evaluated now and again on every insertion or removal. The header is expandable only when
    // both lists together have at least one row and account switching is supported. Item changes
    // and moves do not trigger a recheck.
    checkShouldExpand(accountsAdapter, accountManagementActionsAdapter);
    RecyclerView.AdapterDataObserver adapterDataObserver =
        new RecyclerView.AdapterDataObserver() {
          @Override
          public void onItemRangeInserted(int positionStart, int itemCount) {
            checkShouldExpand(accountsAdapter, accountManagementActionsAdapter);
          }

          @Override
          public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkShouldExpand(accountsAdapter, accountManagementActionsAdapter);
          }
        };
    accountsAdapter.registerAdapterDataObserver(adapterDataObserver);
    accountManagementActionsAdapter.registerAdapterDataObserver(adapterDataObserver);

    // Continue as current account.
    continueAsButton.setOnClickListener(
        view -> {
          visualElements.logInteraction(Interaction.tapBuilder(), view);
          // Continues with the model's selection at the moment of the tap, not the account shown
          // when the listener was set.
          continueWithAccount(expressSignInSpec, expressSignInManager.internalAccountsModel().getSelectedAccount());
        });

    // Sign in with another account.
    AvailableAccountsModel.AddAccountFlowListener addAccountListener =
        (accounts, account) -> {
          // After the add-account flow, if exactly one account exists and there is no legal
          // disclaimer, the sheet continues with the new account automatically. With a legal
          // disclaimer the user must still tap continue.
          if (accounts.size() == 1 && !isLegalDisclaimer(disclaimerFeature)) {
            ThreadHelper.runOnUiThread(() -> continueWithAccount(expressSignInSpec, account));
          }
        };
    signInButton.setOnClickListener(
        view -> {
          visualElements.logInteraction(Interaction.tapBuilder(), view);
          // The flow listener is installed on every sign-in tap, before the flow starts.
          expressSignInManager.internalAccountsModel().setAddAccountFlowListener(addAccountListener);
          onAddAccount(view);
        });

    // ESI related lifecycle methods
    OnAttachStateChangeListener modelAttachStateChangeListener =
        new OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(View v) {
            expressSignInManager.internalAccountsModel().registerObserver(modelsObserver);
            // When the model is already loaded, progress is hidden without animation and the state
            // is filled by replaying onSelectedAccountChanged with the current selection.
            if (expressSignInManager.internalAccountsModel().isModelLoaded()) {
              hideProgressState(/* withAnimation= */ false);
              modelsObserver.onSelectedAccountChanged(
                  expressSignInManager.internalAccountsModel().getSelectedAccount());
            }
          }

          @Override
          public void onViewDetachedFromWindow(View v) {
            // Unregistering on detach keeps the model from calling back into a view that is off
            // screen; attaching again re-registers.
            expressSignInManager.internalAccountsModel().unregisterObserver(modelsObserver);
          }
        };
    addOnAttachStateChangeListener(modelAttachStateChangeListener);

    OnAttachStateChangeListener eventLoggerAttachStateChangeListener =
        new OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(View v) {
            logEvent(
                OnegoogleEventCategory$OneGoogleMobileEventCategory.PRESENTED_COMPONENT_EVENT);
            // Log the presented event only once, even if the view is attached again.
            removeOnAttachStateChangeListener(this);
          }

          @Override
          public void onViewDetachedFromWindow(View v) {}
        };
    addOnAttachStateChangeListener(eventLoggerAttachStateChangeListener);
    // If the view is added when it's already attached, the onAttachStateChangeListener methods
    // above are not called. Trigger them manually in this case.
    if (ViewCompat.isAttachedToWindow(this)) {
      // Both listeners stay registered, so a later detach still unregisters the observer; the
      // logging listener removes itself after this manual call.
      modelAttachStateChangeListener.onViewAttachedToWindow(this);
      eventLoggerAttachStateChangeListener.onViewAttachedToWindow(this);
    }
    // Starts collapsed. This also removes any back callback, leaves full-screen mode and needs the
    // context to supply a back-dispatcher owner.
    setIsExpanded(false);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reset the content height so it is recalculated on the next measure.
    ViewGroup.LayoutParams lp = appContentContainer.getLayoutParams();
    // No requestLayout is needed here, because a configuration change already leads to a new
    // layout pass.
    lp.height = 0;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // We detect fullscreen based on whether the content container should be taller than the parent
    // if matching parent.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (secondaryButtonWidthHelper != null) {
      // Run after initialize() is called
      secondaryButtonWidthHelper.setTextForParentWidth(footerContainerView.getMeasuredWidth());
    }
    if (continueAsButtonWidthHelper != null) {
      // Run after initialize() is called
      continueAsButtonWidthHelper.setTextForParentWidth(footerContainerView.getMeasuredWidth());
    }

    // Keep the accounts content padded by the footer height and measure again if it changed.
    int footerHeight = footerContainerView.getVisibility() == GONE ? 0 : footerContainerView.getMeasuredHeight();
    // Measures a second time only when the padding actually changed. For example, a 120px footer
    // with 0 padding sets the padding to 120 and measures again, so the list ends above the
    // footer.
    if (accountsContentContainerView.getPaddingBottom() != footerHeight) {
      setViewBottomPadding(accountsContentContainerView, footerHeight);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // getHeight is the size from the previous layout, so this is skipped on the first pass. For
    // example, a 900px container with 16px of margins in a 900px view gives 916 >= 900 and
    // switches to full-screen mode. Hiding the header there keeps this check from firing again;
    // only setIsExpanded(false) leaves full-screen mode.
    if (contentContainerView.getMeasuredHeight()
                + ((MarginLayoutParams) contentContainerView.getLayoutParams()).topMargin
                + ((MarginLayoutParams) contentContainerView.getLayoutParams()).bottomMargin
            >= getHeight()
        && getHeight() > 0
        && headerContainerView.getVisibility() == View.VISIBLE) {
      setIsFullScreen(true);
      // Measures again because setIsFullScreen changed the container height to match parent.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    autoResizeContent();
  }

  private void autoResizeContent() {
    // Does nothing until the wrapper is attached, which requires host content to have been added
    // through addView.
    if (!ViewCompat.isAttachedToWindow(appContentContainer)) {
      return;
    }
    int currentMeasuredHeight = getMeasuredHeight();
    int currentContainerHeight = appContentContainer.getLayoutParams().height;
    // Space left above the sheet in its current state; for example, 2000 - 700 = 1300.
    int maxHeight = currentMeasuredHeight - contentContainerView.getMeasuredHeight();

    // On the first pass, the wrapper is sized against the taller of the two sheet states, so
    // neither state overlaps it. For example, 2000 - max(700, 560) gives 1300.
    if (currentContainerHeight == 0) {
      // First time that the layout is being measured.
      int maxExpressSignInHeight = calculateExpressSignInMaxHeight();
      int maxContainerHeight = currentMeasuredHeight - maxExpressSignInHeight;
      updateViewHeight(appContentContainer, maxContainerHeight);
    } else {
      // Later passes resize only while collapsed, and only when the wrapper would overlap the
      // sheet or the total height changed. While expanded, the wrapper keeps its size and the list
      // covers it.
      if (!isExpanded && (currentContainerHeight > maxHeight || currentMeasuredHeight != lastMeasuredHeight)) {
        updateViewHeight(appContentContainer, maxHeight);
      }
    }
    lastMeasuredHeight = currentMeasuredHeight;
  }

  private int calculateExpressSignInMaxHeight() {
    // switch state, collect second state height, and switch back
    toggleState();
    // Toggling twice returns to the starting state, so this measures one state and then the other.
    // Entering the no-account state also collapses the list as a side effect.
    int stateHeight1 = measureCurrentStateContentHeight();
    toggleState();
    int stateHeight2 = measureCurrentStateContentHeight();
    return Math.max(stateHeight1, stateHeight2);
  }

  private void toggleState() {
    // No account styling is determined by selectedAccountView's visibility.
    if (selectedAccountView.getVisibility() == View.VISIBLE) {
      moveToNoAccountState();
    } else {
      moveToSelectedAccountState();
    }
  }

  private int measureCurrentStateContentHeight() {
    // Measure specs of 0 mean UNSPECIFIED with size 0, so each view reports its natural height.
    // The padding set here stays until onMeasure corrects it on the next pass.
    footerContainerView.measure(0, 0);
    setViewBottomPadding(accountsContentContainerView, footerContainerView.getMeasuredHeight());
    contentContainerView.measure(0, 0);
    return contentContainerView.getMeasuredHeight();
  }

  private void calculateMarginsPerFeaturesState(ExpressSignInFeatures features) {
    // With a logo, the sign-in button gets a fixed top margin and the custom header loses its own
    // top margin.
    if (features.logoViewFeature().isPresent()) {
      ((MarginLayoutParams) signInButton.getLayoutParams()).topMargin =
          getResources()
              .getDimensionPixelSize(R$dimen.og_sign_in_button_with_google_logo_top_margin);
      signInButton.requestLayout();
      View customHeaderContainer = findViewById(R$id.esi_custom_header_container);
      ((MarginLayoutParams) customHeaderContainer.getLayoutParams()).topMargin = 0;
      customHeaderContainer.requestLayout();
    }
    boolean hasLegalDisclaimer = isLegalDisclaimer(disclaimerFeature);
    // With a secondary button or any disclaimer, the buttons lose their bottom margins, because
    // the elements below provide the spacing. The sign-in button keeps its margin when the
    // disclaimer is legal.
    if (hasSecondaryButton || disclaimerFeature != null) {
      if (!hasLegalDisclaimer) {
        ((MarginLayoutParams) signInButton.getLayoutParams()).bottomMargin = 0;
        signInButton.requestLayout();
      }
      ((MarginLayoutParams) continueAsButton.getLayoutParams()).bottomMargin = 0;
      continueAsButton.requestLayout();
    }
    // A legal disclaimer gets its own padding, 1.2x line spacing and start alignment.
    if (hasLegalDisclaimer) {
      setViewTopPadding(
          disclaimerTextView,
          getResources()
              .getDimensionPixelSize(R$dimen.og_express_sign_in_legal_disclaimer_text_top_padding));
      setViewBottomPadding(
          disclaimerTextView,
          getResources()
              .getDimensionPixelSize(R$dimen.og_express_sign_in_legal_disclaimer_text_bottom_padding));
      disclaimerTextView.setLineSpacing(0.f, 1.2f);
      disclaimerTextView.setGravity(Gravity.START);
    }
  }

  private void checkShouldExpand(
      AccountsAdapter<AccountT> accountsAdapter,
      AccountManagementActionsAdapter actionsAdapter) {
    // The sum must be positive and account switching supported; for example, 3 accounts and 0
    // actions with switching off still yields false.
    setIsExpandable(
        accountsAdapter.getItemCount() + actionsAdapter.getItemCount() > 0
            && isAccountSwitchingSupported);
  }

  private void setIsFullScreen(boolean isFullScreen) {
    // The early return keeps the fade and corner animations from replaying when the mode does not
    // change.
    if (this.isFullScreen == isFullScreen) {
      return;
    }
    this.isFullScreen = isFullScreen;
    boolean hasLegalDisclaimer = isLegalDisclaimer(disclaimerFeature);
    if (hasLegalDisclaimer) {
      // With a legal disclaimer, the footer is hidden only when the sheet is both full screen and
      // expanded, and it fades in or out over 130 ms.
      boolean shouldShowFooterContainerView = !isFullScreen || !isExpanded;
      getFadeAnimator(shouldShowFooterContainerView, footerContainerView, 130).start();
    }

    // Corners animate only when the background actually has a corner size greater than zero.
    if (contentElevationBackground.getTopLeftCornerResolvedSize() > 0) {
      getCornerRadiusAnimator(isFullScreen, contentElevationBackground, selectedAccountViewBackground)
          .start();
    }

    // In full-screen mode the container fills the parent; otherwise it wraps its content. The
    // header and divider indentation change with it.
    contentContainerView.getLayoutParams().height =
        isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

    // Update layouts to accommodate full screen.
    headerContainerView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    setSelectedAccountToAccountManagementDividerIndentation(
        isFullScreen ? 0 : selectedAccountToAccountManagementDividerIndentation);
  }

  private MaterialShapeDrawable getContentElevationBackground() {
    // Only the content background gets its own elevation; header and footer elevations follow
    // scrolling.
    MaterialShapeDrawable contentElevationBackground = createShadowCompatMaterialShapeDrawable();
    contentElevationBackground.setElevation(viewElevation);
    contentElevationBackground.setShadowCompatRotation(180);
    contentElevationBackground.setShapeAppearanceModel(getRoundedTopCornersShape());
    return contentElevationBackground;
  }

  private MaterialShapeDrawable createShadowCompatMaterialShapeDrawable() {
    MaterialShapeDrawable materialShapeDrawable =
        MaterialShapeDrawable.createWithElevationOverlay(getContext());
    // Compat shadows are always drawn, in the theme's shadow color, rather than relying on the
    // platform's shadow.
    materialShapeDrawable.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS);
    materialShapeDrawable.setShadowColor(elevationShadowColor);

    return materialShapeDrawable;
  }

  private ShapeAppearanceModel getRoundedTopCornersShape() {
    // The radius comes from a theme attribute and throws if it is not defined. Only the two top
    // corners are rounded.
    float cornerSize =
        AttributeResolverHelper.resolveAttributeToDimensionOrThrow(
            getContext(), R$attr.ogDialogCornerRadius);
    return ShapeAppearanceModel.builder()
        .setTopLeftCorner(CornerFamily.ROUNDED, cornerSize)
        .setTopRightCorner(CornerFamily.ROUNDED, cornerSize)
        .build();
  }

  private void updateChooseAnAccountA11yLabelVisibility(
      boolean isExpanded, boolean hasAvailableAccounts) {
    boolean isScreenReaderActive = ScreenReaderHelper.isScreenReaderActive(getContext());
    // The label appears only with a screen reader active, the list collapsed and at least one
    // account available.
    boolean shouldShowChooseAccountLabel =
        isScreenReaderActive && !isExpanded && hasAvailableAccounts;
    chooseAnAccountA11yLabel.setVisibility(shouldShowChooseAccountLabel ? VISIBLE : GONE);
  }

  private void setIsExpanded(boolean isExpanded) {
    this.isExpanded = isExpanded;
    accountManagementListContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    selectedAccountView.animateChevronExpanded(isExpanded);
    ((MarginLayoutParams) selectedAccountView.getLayoutParams()).bottomMargin =
        isExpanded ? selectedAccountBottomMargin : 0;
    selectedAccountView.requestLayout();
    boolean hasLegalDisclaimer = isLegalDisclaimer(disclaimerFeature);
    // The footer gets extra top padding only when expanded and without a legal disclaimer. The
    // separator margin is dropped only when expanded with a legal disclaimer.
    setViewTopPadding(footerContainerView, isExpanded && !hasLegalDisclaimer ? footerContainerExpandedTopPadding : 0);
    View disclaimerSeparator = findViewById(R$id.disclaimer_separator);
    ((MarginLayoutParams) disclaimerSeparator.getLayoutParams()).topMargin =
        isExpanded && hasLegalDisclaimer ? 0 : disclaimerSeparatorTopMargin;
    disclaimerSeparator.requestLayout();
    // Inside a dialog, the real scrim never fades; the fake scrim stays as it is.
    if (!isEmbeddedInDialog) {
      getFadeAnimator(isExpanded, scrimView).start();
    }
    // Guarded for a null manager; any available account counts as having accounts.
    updateChooseAnAccountA11yLabelVisibility(
        isExpanded,
        expressSignInManager != null
            && !expressSignInManager.internalAccountsModel().getAvailableAccounts().isEmpty());
    // With a screen reader active, expanding switches to full-screen mode and hides the host's
    // content, so only the list is navigated. INVISIBLE keeps the content's layout space.
    if (ScreenReaderHelper.isScreenReaderActive(getContext())) {
      setIsFullScreen(isExpanded);
      // Expanded state is in full screen mode, so hide appContentContainer.
      appContentContainer.setVisibility(isExpanded ? View.INVISIBLE : View.VISIBLE);
    }

    // Expanding adds the back callback tied to the activity's lifecycle. Collapsing removes it,
    // leaves full-screen mode and scrolls the accounts list to its top for the next opening.
    OnBackPressedDispatcherOwner activity = findOnBackPressedDispatcherOwner(getContext());
    if (isExpanded) {
      activity
          .getOnBackPressedDispatcher()
          .addCallback(activity, collapseOnBackPressedCallback);
    } else {
      collapseOnBackPressedCallback.remove();
      setIsFullScreen(false);
      accountsList.scrollToPosition(0);
    }
  }

  private void setupUseWithoutAccountButton(
      SignInWithoutAccountFeature signInWithoutAccountFeature,
      ExpressSignInSpec expressSignInSpec) {
    // The secondary button continues with a null account, which logs the continue-without-account
    // event.
    setupSecondaryActionButton(
        view -> {
          expressSignInManager
              .visualElements()
              .logInteraction(Interaction.tapBuilder(), view);
          continueWithAccount(expressSignInSpec, null);
        },
        signInWithoutAccountFeature.getSignInWithoutAccountPossibleStringList(getContext()));
  }

  private void setupSecondaryActionButton(
      OnClickListener onClickListener, ImmutableList possibleStringList) {
    // hasSecondaryButton later affects button margins and whether the disclaimer separator is
    // shown. secondaryButtonWidthHelper must already exist.
    hasSecondaryButton = true;
    secondaryButtonWidthHelper.setPossibleTexts(possibleStringList);
    secondaryActionButton.setOnClickListener(onClickListener);
    secondaryActionButton.setVisibility(VISIBLE);
  }

  private void setupCancelButton(CancelableFeature cancelableFeature) {
    // Stored so callOnCancel can run the feature's onCancel runnable before dismissing.
    this.cancelableFeature = cancelableFeature;
    setupSecondaryActionButton(
        view -> {
          expressSignInManager
              .visualElements()
              .logInteraction(Interaction.tapBuilder(), view);
          callOnCancel();
        },
        cancelableFeature.possibleCancelStringList());
  }

  private void setSelectedAccountToAccountManagementDividerIndentation(int marginStart) {
    MarginLayoutParams lp =
        (MarginLayoutParams) selectedAccountToAccountManagementDivider.getLayoutParams();
    // Falls back to match-parent width and wrap-content height when the divider has no layout
    // params yet.
    if (lp == null) {
      lp = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
    }
    MarginLayoutParamsCompat.setMarginStart(lp, marginStart);
    selectedAccountToAccountManagementDivider.setLayoutParams(lp);
  }

  private void onAddAccount(View view) {
    // Logs the event, then delegates to the account layer's add-account click handler with the
    // tapped view.
    logEvent(
        OnegoogleEventCategory$OneGoogleMobileEventCategory
            .WILL_OPEN_USE_ANOTHER_ACCOUNT_EVENT);
    expressSignInManager.accountLayer().onAddAccount().onClick(view);
  }

  private void initializeFeatures(ExpressSignInSpec expressSignInSpec) {
    ExpressSignInFeatures features = expressSignInSpec.features();
    // Read before checkShouldExpand so the first expandability check honors it.
    isAccountSwitchingSupported = features.supportAccountSwitching();

    if (features.logoViewFeature().isPresent()) {
      // The custom logo is inflated into the header logo container, centered, with wrap-content
      // width and the container's full height.
      LogoViewFeature.LogoViewInflater logoViewInflater =
          features.logoViewFeature().get().logoViewInflater();
      FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams.gravity = Gravity.CENTER;
      FrameLayout headerLogoContainer = findViewById(R$id.express_sign_in_header_logo_container);
      headerLogoContainer.addView(logoViewInflater.inflateCustomLogoView(getContext()), layoutParams);
      headerLogoContainer.setVisibility(VISIBLE);
    }

    CancelableFeature cancelableFeature = features.cancelableFeature().orNull();
    SignInWithoutAccountFeature signInWithoutAccountFeature =
        features.signInWithoutAccountFeature().orNull();
    // Cancel takes precedence over sign-in without an account; at most one secondary button is
    // configured.
    if (cancelableFeature != null) {
      setupCancelButton(cancelableFeature);
    } else if (signInWithoutAccountFeature != null) {
      setupUseWithoutAccountButton(signInWithoutAccountFeature, expressSignInSpec);
    }

    disclaimerFeature = features.disclaimerFeature().orNull();
    if (disclaimerFeature != null) {
      disclaimerTextView.setText(disclaimerFeature.getDisclaimerText());
      // LinkMovementMethod makes links in the disclaimer text clickable.
      disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
      disclaimerTextView.setContentDescription(disclaimerFeature.getContentDescription());
    }

    CustomHeaderContentFeature customHeaderContentFeature =
        features.customHeaderContentFeature().orNull();
    // The title is always set. The subtitle is hidden when absent, and each typeface is applied
    // only when given.
    if (customHeaderContentFeature != null) {
      findViewById(R$id.esi_custom_header_container).setVisibility(VISIBLE);
      TextView titleTextView = findViewById(R$id.esi_custom_header_title);
      TextView subtitleTextView = findViewById(R$id.esi_custom_header_subtitle);
      titleTextView.setText(customHeaderContentFeature.getTitle());
      if (customHeaderContentFeature.getTitleTypeface().isPresent()) {
        titleTextView.setTypeface(customHeaderContentFeature.getTitleTypeface().get());
      }
      if (customHeaderContentFeature.getSubtitle().isPresent()) {
        subtitleTextView.setText(customHeaderContentFeature.getSubtitle().get());
        if (customHeaderContentFeature.getSubtitleTypeface().isPresent()) {
          subtitleTextView.setTypeface(customHeaderContentFeature.getSubtitleTypeface().get());
        }
      } else {
        subtitleTextView.setVisibility(GONE);
      }
    }

    customContinueButtonTexts = features.customContinueButtonTexts();

    // Runs last because it reads disclaimerFeature and hasSecondaryButton, both set above.
    calculateMarginsPerFeaturesState(features);
  }

  private void initializeButtonsForDisclaimer(ExpressSignInFeatures features) {
    boolean hasLegalDisclaimer = isLegalDisclaimer(features.disclaimerFeature().orNull());

    // A legal disclaimer moves the continue and secondary actions to the bottom buttons. The
    // constructor's defaults are replaced before any listener or logging binding uses them.
    continueAsButton =
        findViewById(
            hasLegalDisclaimer
                ? R$id.bottom_continue_as_button
                : R$id.continue_as_button);
    secondaryActionButton =
        findViewById(
            hasLegalDisclaimer
                ? R$id.bottom_secondary_action_button
                : R$id.secondary_action_button);
  }

  private void showProgressState() {
    // Must run on the main thread, because it starts animations and changes visibility.
    ThreadUtil.ensureMainThread();
    AnimatorSet animatorSet;

    animatorSet =
        createShortAnimatorSet(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animator) {
                progressContainerView.setVisibility(VISIBLE);
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the content's and footer's layout space, so the sheet height
                // does not jump while the spinner shows.
                accountsContentContainerView.setVisibility(INVISIBLE);
                footerContainerView.setVisibility(INVISIBLE);
                currentShowProgressAnimatorSet = null;
              }
            });

    // Over 200 ms, the spinner fades in while the content and footer fade out together.
    animatorSet.playTogether(
        fadeInAnimator(progressContainerView),
        fadeOutAnimator(accountsContentContainerView),
        fadeOutAnimator(footerContainerView));

    currentShowProgressAnimatorSet = animatorSet;
    animatorSet.start();
  }

  private void hideProgressState(boolean withAnimation) {
    ThreadUtil.ensureMainThread();
    Animator.AnimatorListener animationListener =
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animator) {
            accountsContentContainerView.setVisibility(VISIBLE);
            footerContainerView.setVisibility(VISIBLE);
          }

          @Override
          public void onAnimationEnd(Animator animator) {
            progressContainerView.setVisibility(GONE);
          }
        };
    if (withAnimation) {
      AnimatorSet animatorSet = createShortAnimatorSet(animationListener);
      animatorSet.playTogether(
          fadeOutAnimator(progressContainerView),
          fadeInAnimator(accountsContentContainerView),
          fadeInAnimator(footerContainerView));
      animatorSet.start();
    } else {
      // Without animation, both callbacks are invoked directly, reaching the same end state at
      // once while the views keep their current alpha.
      animationListener.onAnimationStart(null);
      animationListener.onAnimationEnd(null);
    }
  }

  /**
   * Hands the chosen account to the spec's listener and shows the progress state until it answers.
   *
   * @param expressSignInSpec spec providing the continue listener
   * @param account the account to continue with, or null to continue without an account
   */
  private void continueWithAccount(ExpressSignInSpec expressSignInSpec, Object account) {
    ThreadUtil.ensureMainThread();
    // The outcome event is logged, followed by the dismissed event, before the listener runs.
    if (account == null) {
      logEvent(
          OnegoogleEventCategory$OneGoogleMobileEventCategory.DID_CONTINUE_WITHOUT_ACCOUNT_EVENT);
    } else {
      logEvent(
          OnegoogleEventCategory$OneGoogleMobileEventCategory.DID_CONTINUE_WITH_ACCOUNT_EVENT);
    }
    logEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory.DISMISSED_COMPONENT_EVENT);
    ListenableFuture<Boolean> responseFuture =
        expressSignInSpec
            .onContinueWithAccountListenerWithAsyncCallback()
            .onContinueWithAccount(Optional.fromNullable(account));
    // Progress is shown after the listener returns. The callback runs on whichever thread
    // completes the future, because of directExecutor.
    showProgressState();
    Futures.addCallback(
        responseFuture,
        new OnContinueWithAccountFutureCallback(this),
        MoreExecutors.directExecutor());
  }

  /**
   * Holds the layout weakly, so a pending future does not keep the view alive; if the layout has
   * been collected, the result is dropped.
   */
  private static final class OnContinueWithAccountFutureCallback implements FutureCallback<Boolean> {
    WeakReference<ExpressSignInLayoutInternal> expressSignInLayoutWeakReference;

    public OnContinueWithAccountFutureCallback(ExpressSignInLayoutInternal expressSignInLayout) {
      this.expressSignInLayoutWeakReference =
          new WeakReference<ExpressSignInLayoutInternal>(expressSignInLayout);
    }

    @Override
    public void onSuccess(Boolean response) {
      ExpressSignInLayoutInternal expressSignInLayout = expressSignInLayoutWeakReference.get();
      if (expressSignInLayout == null) {
        return;
      }

      // True dismisses the sheet; false restores the content the same way an exception does.
      if (response) {
        // dismiss on success.
        expressSignInLayout.callOnDismiss();
      } else {
        // hide progress state on failure.
        expressSignInLayout.onContinueWithAccountFailure();
      }
    }

    @Override
    public void onFailure(Throwable e) {
      // An exceptional result is logged, and the progress state is hidden as for a false response.
      Log.e(TAG, "ContinueWithAccountListener execution threw an exception", e);
      ExpressSignInLayoutInternal expressSignInLayout = expressSignInLayoutWeakReference.get();
      if (expressSignInLayout != null) {
        expressSignInLayout.onContinueWithAccountFailure();
      }
    }
  }

  private void onContinueWithAccountFailure() {
    // Posted to the UI thread because the future may complete elsewhere. Cancelling the show
    // animation first runs its end listener, which hides the content and clears the field; the
    // hide animation's start then makes the content visible again.
    ThreadHelper.runOnUiThread(
        () -> {
          if (currentShowProgressAnimatorSet != null) {
            currentShowProgressAnimatorSet.cancel();
          }
          hideProgressState(/* withAnimation= */ true);
        });
  }

  private void updateAccountsViewState(ImmutableList<?> availableAccounts, Object selectedAccount) {
    // An empty list always moves to the no-account state. A non-empty list updates the header only
    // when an account is selected.
    if (availableAccounts.isEmpty()) {
      moveToNoAccountState();
    } else {
      if (selectedAccount == null) {
        // No account is selected; leave the current state unchanged.
        return;
      }
      updateSelectedAccountState(selectedAccount);
    }
  }

  private void moveToSelectedAccountState() {
    // Shows the header and the continue button and hides sign-in. It leaves the expanded state
    // unchanged.
    selectedAccountView.setVisibility(VISIBLE);
    signInButton.setVisibility(GONE);
    continueAsButton.setVisibility(VISIBLE);
    // Set label visibility before updating disclaimer visibility.
    updateChooseAnAccountA11yLabelVisibility(isExpanded, /* hasAvailableAccounts= */ true);
    updateDisclaimerVisibility(/* hasAccount= */ true);
  }

  /**
   * Shows the sign-in button and collapses the list, since there is nothing to choose from.
   */
  private void moveToNoAccountState() {
    selectedAccountView.setVisibility(GONE);
    signInButton.setVisibility(VISIBLE);
    continueAsButton.setVisibility(GONE);
    // Set label visibility before updating disclaimer visibility.
    updateChooseAnAccountA11yLabelVisibility(isExpanded, /* hasAvailableAccounts= */ false);
    setIsExpanded(false);
    updateDisclaimerVisibility(/* hasAccount= */ false);
  }

  private void updateSelectedAccountState(Object selectedAccount) {
    selectedAccountView.setAccount(selectedAccount);
    moveToSelectedAccountState();
    ImmutableList.Builder<String> continueAsButtonListBuilder = new ImmutableList.Builder<>();
    // Custom texts replace the defaults entirely. Otherwise a non-blank given name gives two
    // candidates, the formatted og_continue_as string and then og_continue, while a blank or null
    // name gives only og_continue. The width helper later picks the one that fits the footer
    // width.
    if (!customContinueButtonTexts.isEmpty()) {
      continueAsButtonListBuilder.addAll(customContinueButtonTexts);
    } else {
      String accountName =
          expressSignInManager
              .accountLayer()
              .accountConverter()
              .getGivenName(selectedAccount);
      if (!Strings.nullToEmpty(accountName).trim().isEmpty()) {
        continueAsButtonListBuilder.add(getResources().getString(R$string.og_continue_as, accountName));
      }
      continueAsButtonListBuilder.add(getResources().getString(R$string.og_continue));
    }
    continueAsButtonWidthHelper.setPossibleTexts(continueAsButtonListBuilder.<String>build());
  }

  /**
   * Update disclaimer, separator and footer bottom padding visibility.
   *
   * @param hasAccount whether currently has an account
   */
  private void updateDisclaimerVisibility(boolean hasAccount) {
    // A non-legal disclaimer is shown in both states, and a legal one only when there is an
    // account. For example, legal with no account hides the disclaimer and separator and shows the
    // footer bottom padding. The padding view is shown exactly when the separator is hidden.
    boolean hasLegalDisclaimer = isLegalDisclaimer(this.disclaimerFeature);
    boolean shouldShowDisclaimer = disclaimerFeature != null && (hasAccount || !hasLegalDisclaimer);
    disclaimerTextView.setVisibility(shouldShowDisclaimer ? View.VISIBLE : View.GONE);
    boolean shouldShowDisclaimerSeparator = shouldShowDisclaimer && (hasSecondaryButton || hasLegalDisclaimer);
    findViewById(R$id.disclaimer_separator)
        .setVisibility(shouldShowDisclaimerSeparator ? VISIBLE : GONE);
    findViewById(R$id.footer_bottom_padding)
        .setVisibility(shouldShowDisclaimerSeparator ? GONE : VISIBLE);
  }

  private void callOnCancel() {
    // The feature's cancel runnable, when non-null, runs before the common dismissal.
    if (cancelableFeature != null) {
      Runnable runnable = cancelableFeature.onCancel();
      if (runnable != null) {
        runnable.run();
      }
    }
    callOnDismiss();
  }

  private void callOnDismiss() {
    if (onDismissRunnable != null) {
      onDismissRunnable.run();
    }
  }

  private void setIsExpandable(boolean expandable) {
    // When not expandable, the chevron is removed, the click listener cleared and the header made
    // non-clickable; an open list is also collapsed.
    selectedAccountView.setTrailingDrawable(
        expandable
            ? SelectedAccountView.TrailingDrawableType.CHEVRON
            : SelectedAccountView.TrailingDrawableType.NONE);
    selectedAccountView.setOnClickListener(
        expandable
            ? view -> {
              expressSignInManager
                  .visualElements()
                  .logInteraction(Interaction.tapBuilder(), view);
              toggleIsExpanded();
            }
            : null);
    selectedAccountView.setClickable(expandable);
    if (!expandable) {
      setIsExpandedIfNeeded(false);
    }
  }

  private void toggleIsExpanded() {
    // The event reflects the state before the toggle: tapping while expanded logs the
    // expanded-header tap.
    logEvent(
        isExpanded
            ? OnegoogleEventCategory$OneGoogleMobileEventCategory
                .DID_TAP_EXPANDED_ACCOUT_MENU_HEADER
            : OnegoogleEventCategory$OneGoogleMobileEventCategory
                .DID_TAP_COLLAPSED_ACCOUT_MENU_HEADER);
    setIsExpandedIfNeeded(!isExpanded);
  }

  private void setIsExpandedIfNeeded(boolean isExpanded) {
    // The guard avoids adding the back callback twice and replaying the scrim fade for a state
    // that is already set.
    if (this.isExpanded != isExpanded) {
      setIsExpanded(isExpanded);
    }
  }

  private void updateHeaderFooterElevation() {
    float headerElevation;
    float footerElevation;
    // Both elevations are zero while the list is hidden, so a collapsed sheet casts no inner
    // shadows.
    if (accountManagementListContainer.getVisibility() == View.VISIBLE) {
      headerElevation = computeHeaderElevationByScrollOffset();
    } else {
      headerElevation = 0f;
    }
    ViewCompat.setElevation(selectedAccountContainerView, headerElevation);
    selectedAccountViewBackground.setElevation(headerElevation);

    if (accountManagementListContainer.getVisibility() == View.VISIBLE) {
      footerElevation = computeFooterElevationByScrollOffset();
    } else {
      footerElevation = 0f;
    }
    ViewCompat.setElevation(footerContainerView, footerElevation);
    footerContainerBackground.setElevation(footerElevation);
  }

  private float computeHeaderElevationByScrollOffset() {
    // Linear ramp capped at full elevation. At density 2.0, the distance is 40px and full
    // elevation 16px, so a scrollY of 10 gives 16 * 0.25 = 4px, and any scrollY of 40 or more
    // gives 16px.
    float scrollYPosition = (float) accountManagementContainer.getScrollY();

    return headerFooterFullElevation
        * Math.min(1f, scrollYPosition / (float) distanceToFullHeaderFooterElevation);
  }

  private float computeFooterElevationByScrollOffset() {
    float scrollYPosition = accountManagementContainer.getScrollY();
    // This is the maximum scroll offset: child height minus viewport height. For example, 1000 -
    // 600 = 400.
    float distanceToBottom =
        (float)
            accountManagementContainer.getChildAt(0).getMeasuredHeight()
                - accountManagementContainer.getMeasuredHeight();

    // At or past the bottom there is nothing hidden below, so the footer gets no shadow. Content
    // shorter than the viewport gives a distance of 0 or less and also returns 0.
    if (scrollYPosition >= distanceToBottom) {
      return 0f;
    }
    // Ramps with the distance still left to scroll. With 400 max, scrollY 390 and a 40px ramp, 10
    // / 40 = 0.25 of full elevation.
    return headerFooterFullElevation
        * Math.min(1f, (distanceToBottom - scrollYPosition) / distanceToFullHeaderFooterElevation);
  }

  private ImmutableList<SimpleActionSpec> buildActionList(ExpressSignInManager manager) {
    // Only the add-another-account action is offered.
    SimpleActionSpec addAnotherAccountAction =
        AddAnotherAccountActionFactory.create(
            manager.internalAccountsModel(), (v, c) -> {onAddAccount(v);setIsExpandedIfNeeded(false);}, getContext());

    // The factory may return null, in which case the actions list is empty. The action's click
    // starts the add-account flow and then collapses the list.
    return addAnotherAccountAction == null
        ? ImmutableList.of()
        : ImmutableList.of(addAnotherAccountAction);
  }

  private void logEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory eventCategory) {
    // Each event is the shared base context plus one category, recorded against the model's
    // current selection, so the manager must already be set.
    OnegoogleMobileEvent$OneGoogleMobileEvent logEvent =
        getLoggingContext().toBuilder().setEvent(eventCategory).build();
    expressSignInManager
        .oneGoogleEventLogger()
        .recordEvent(expressSignInManager.internalAccountsModel().getSelectedAccount(), logEvent);
  }

  @Override
  public void bind(OneGoogleVisualElements visualElements) {
    // Each interactive view is bound with its own fixed identifier. The buttons bound are
    // whichever instances initializeButtonsForDisclaimer chose.
    visualElements.bindView(selectedAccountView, 90572);
    visualElements.bindView(getScrimViewForLogging(), 90573);
    visualElements.bindView(accountsList, 90574);
    visualElements.bindView(continueAsButton, 90570);
    visualElements.bindView(signInButton, 90771);
    visualElements.bindView(secondaryActionButton, 90571);
  }

  private View getScrimViewForLogging() {
    // Keeps bind and unbind on the same scrim instance, so a detach always matches its earlier
    // binding.
    return isEmbeddedInDialog ? fakeScrimView : scrimView;
  }

  @Override
  public void unbind(OneGoogleVisualElements visualElements) {
    // Mirrors bind view for view, so every binding made there is detached here.
    visualElements.detach(selectedAccountView);
    visualElements.detach(getScrimViewForLogging());
    visualElements.detach(accountsList);
    visualElements.detach(continueAsButton);
    visualElements.detach(signInButton);
    visualElements.detach(secondaryActionButton);
  }
}
