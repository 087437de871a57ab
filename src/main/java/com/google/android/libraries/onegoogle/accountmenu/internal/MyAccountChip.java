/*
 * A Material chip that, once initialize is given an AccountMenuManager, logs a tap and an event
 * and then passes the click with the selected account to the manager's My Account listener. On
 * construction it offers three label strings to TextViewWidthHelper and sets its background color
 * from the AccountMenu style. The click handler and updateVisibility read the manager's accounts
 * model. initialize must therefore run before updateVisibility, because accountMenuManager is null
 * until then. Visual-element binding happens in initialize and is undone through unbind.
 */
package com.google.android.libraries.onegoogle.accountmenu.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.common.ClickRunnables;
import com.google.android.libraries.onegoogle.common.OnClickListenerBuilder;
import com.google.android.libraries.onegoogle.common.OneGoogleResources;
import com.google.android.libraries.onegoogle.common.TextViewWidthHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.VeViewBinder;
import com.google.android.material.chip.Chip;
import com.google.common.collect.ImmutableList;
import com.google.protos.onegoogle.logging.mobile.OnegoogleMobileEvent$OneGoogleMobileEvent;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentCategory$OneGoogleMobileComponentCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/** A chip that opens the selected account's My Account page when clicked. */
public final class MyAccountChip<T> extends Chip implements VeViewBinder {

  /**
   * Created in every constructor before init, because init hands it the candidate texts.
   */
  private final TextViewWidthHelper textViewWidthHelper;
  /**
   * Null until initialize, and read by updateVisibility.
   */
  private AccountMenuManager accountMenuManager;
  // Unless UNKNOWN_COMPONENT, replaces the component of the logged click event.
  private OnegoogleComponentCategory$OneGoogleMobileComponentCategory overrideLoggingComponent =
      OnegoogleComponentCategory$OneGoogleMobileComponentCategory.UNKNOWN_COMPONENT;

  /**
   * With null attrs, every styled value comes from the theme attribute or the default style.
   */
  public MyAccountChip(Context context) {
    super(context, null);
    textViewWidthHelper = new TextViewWidthHelper(this);
    init(/* attrs= */ null);
  }

  public MyAccountChip(Context context, AttributeSet attrs) {
    super(context, attrs);
    textViewWidthHelper = new TextViewWidthHelper(this);
    init(attrs);
  }

  public MyAccountChip(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    textViewWidthHelper = new TextViewWidthHelper(this);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    Resources resources = getResources();
    // Kept in the same long, medium, short order as the resource ids; setTextForParentWidth later
    // chooses among them through the helper.
    ImmutableList<String> possibleTexts =
        ImmutableList.of(
            resources.getString(R$string.og_my_account_desc_long_length),
            resources.getString(R$string.og_my_account_desc_meduim_length),
            resources.getString(R$string.og_my_account_desc_short_length));
    textViewWidthHelper.setPossibleTexts(possibleTexts);

    Context context = getContext();
    // Lookup order: explicit attrs, then the ogAccountMenuStyle theme attribute, then the
    // OneGoogle_AccountMenu_DayNight style.
    TypedArray a =
        context.obtainStyledAttributes(
            attrs,
            R$styleable.AccountMenu,
            R$attr.ogAccountMenuStyle,
            R$style.OneGoogle_AccountMenu_DayNight);
    // recycle sits in finally so the TypedArray is released even if the color lookup throws.
    try {
      ColorStateList chipBackgroundColor =
          OneGoogleResources.getColorStateList(
              context, a, R$styleable.AccountMenu_accountMenuChipBackgroundColor);
      setChipBackgroundColor(chipBackgroundColor);
    } finally {
      a.recycle();
    }
  }

  @Override
  public void bind(OneGoogleVisualElements veManager) {
    // Visual element id of the My Account chip.
    veManager.bindViewIfUnbound(this, 90139);
  }

  /**
   * Takes given accountMenuManager as the data model and sets up the click handling: a click logs
   * the interaction and the event, then notifies the My Account click listener about the selected
   * account.
   */
  public void initialize(
      AccountMenuManager accountMenuManagerParam,
      OnegoogleMobileEvent$OneGoogleMobileEvent oneGoogleEvent,
      ClickRunnables runnables) {
    // Stored so updateVisibility can read the model and converter later.
    this.accountMenuManager = accountMenuManagerParam;
    bind(accountMenuManagerParam.visualElements());

    // The click body runs between the prevent-additional-clicks runnable and the post-click
    // runnable from the given ClickRunnables.
    setOnClickListener(
        new OnClickListenerBuilder(
                (View v) -> {
                  accountMenuManagerParam.visualElements().logInteraction(Interaction.tapBuilder(), v);
                  // Read at click time, so each click uses the current selection, which may be
                  // null.
                  Object selectedAccount = accountMenuManagerParam.accountsModel().getSelectedAccount();
                  // toBuilder yields a new builder, so each click logs its own copy and the passed
                  // template event is never changed.
                  OnegoogleMobileEvent$OneGoogleMobileEvent.Builder clonedEvent =
                      ((OnegoogleMobileEvent$OneGoogleMobileEvent.Builder) oneGoogleEvent.toBuilder())
                          .setEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory.WILL_OPEN_MY_ACCOUNT_EVENT);
                  // UNKNOWN_COMPONENT acts as "no override", leaving the template's component in
                  // place.
                  if (overrideLoggingComponent
                      != OnegoogleComponentCategory$OneGoogleMobileComponentCategory.UNKNOWN_COMPONENT) {
                    // Update the logging component.
                    clonedEvent.setComponent(overrideLoggingComponent);
                  }
                  // The order on each click is interaction log, then event record, then listener
                  // call, all with the same selectedAccount.
                  accountMenuManagerParam
                      .oneGoogleEventLogger()
                      .recordEvent(selectedAccount, clonedEvent.build());
                  accountMenuManagerParam
                      .clickListeners()
                      .myAccountClickListener()
                      .onClick(v, selectedAccount);
                })
            .withPreRunnable(runnables.preventAdditionalClicksRunnable())
            .withPostRunnable(runnables.postClickRunnable())
            .build());
  }

  /**
   * Set the text based on the width of text container.
   *
   * @param parentWidth the width of text container.
   */
  public void setTextForParentWidth(int parentWidth) {
    // Delegates to the helper that holds the three candidate texts set in init.
    textViewWidthHelper.setTextForParentWidth(parentWidth);
  }

  @Override
  public void unbind(OneGoogleVisualElements veManager) {
    // Counterpart of bind; detaches this view from the visual element manager.
    veManager.detach(this);
  }

  /** Shows the view only when the selected account is a Gaia account, otherwise hides it. */
  public void updateVisibility() {
    // A null selection hides the chip without calling the converter; GONE also frees the chip's
    // layout space.
    Object selectedAccount = accountMenuManager.accountsModel().getSelectedAccount();
    boolean shouldBeVisible =
        selectedAccount != null
            && accountMenuManager.accountConverter().isGaiaAccount(selectedAccount);
    setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
  }
}
