/*
 * Hosts the home screen's drawer layout, registers on the app-wide bus in its constructor, and
 * routes bus events to touch blocking, the drawer and the account menu. Every dialog method goes
 * through showOnboardingDialog. That method inflates a PrimerDialog into this view and makes the
 * content view unfocusable for accessibility until the dialog reports an event. The returned
 * dialog is kept in currentDialog so onBack can hide it. Each dialog's listener clears
 * currentDialog, logs an analytics event and updates or saves user state. All but the rating
 * dialog then call the caller's OnCompleteListener. onFinishInflate must run before drawer,
 * account-menu or back handling is used, and kill unregisters from the bus.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableFrameLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.PrimerDialog;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.homelist.concrete.SearchHomeList;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.libraries.onegoogle.accountmenu.api.FlavorsAccountMenuDiscBinder;
import com.squareup.otto.Subscribe;

public class HomeView extends BlockableFrameLayout {
  private HomeDrawerLayout drawerLayout;
  /**
   * The dialog on screen, or null; it is set when a show method inflates one and cleared first
   * thing in that dialog's event listener, so onBack only hides a dialog that has not yet reported
   * an event.
   */
  private PrimerDialog currentDialog;
  private AccountMenuUtil accountMenuUtil;

  /**
   * Posted on the bus to switch touch interception for the whole home view; true blocks touches
   * and false lets them through.
   */
  public static class BlockTouchesEvent {
    public final boolean shouldBlockTouches;
    public BlockTouchesEvent(boolean shouldBlockTouches) {
      this.shouldBlockTouches = shouldBlockTouches;
    }
  }

  public HomeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Pairs with the unregister in kill; until then the bus holds this view and delivers every
    // @Subscribe event to it.
    Global.get().bus().register(this);
  }

  public HomeDrawerLayout drawerLayout() { return drawerLayout; }

  @Subscribe
  public void onBlockTouchesEvent(BlockTouchesEvent event) {
    setInterceptTouchEvents(event.shouldBlockTouches);
  }

  /**
   * The primary button turns email on and any other event, close included, turns it off. Either
   * way the user is saved and pushed, and the prefs flag stops the dialog from being offered
   * again. The listener is called without a null check, so it must not be null.
   */
  public void showEmailDialog(final OnCompleteListener listener) {
    PrimerDialog.OnEventListener onEvent = (type) -> {
      currentDialog = null;
      if (type == PrimerDialog.EventType.PRIMARY_BUTTON) {
        Global.get().model().user().setEmailOn(true);
        Fa.get().send("PermissionsEmailYes");
      } else {
        Global.get().model().user().setEmailOn(false);
        Fa.get().send("PermissionsEmailNo");
      }
      Global.get().model().user().saveAndPush();
      Prefs.get().setShouldShowEmailDialog(false);
      listener.onComplete();
    };
    currentDialog = showOnboardingDialog(
        R.layout.dialog_email, R.string.dialog_email_title, false, onEvent);
    Fa.get().send("PermissionsEmailView");
  }

  /**
   * The analytics label maps primary to go, secondary to acknowledge and anything else to close.
   * The user is saved and pushed in every case, and only the primary button also posts
   * ShowResourcesEvent so the content view switches to resources.
   */
  public void showNewFeatureDialog(final OnCompleteListener listener) {
    PrimerDialog.OnEventListener onEvent = (type) -> {
      currentDialog = null;
      String label;
      switch (type) {
        case PRIMARY_BUTTON:
          label = "go";
          break;
        case SECONDARY_BUTTON:
          label = "acknowledge";
          break;
        default:
          label = "close";
          break;
      }
      Fa.get().send("NewFeaturePopup", "action", label, "type",
          "resources");
      Global.get().model().user().saveAndPush();
      if (type == PrimerDialog.EventType.PRIMARY_BUTTON) {
        Global.get().bus().post(new HomeContentView.ShowResourcesEvent());
      }
      listener.onComplete();
    };
    currentDialog =
        showOnboardingDialog(R.layout.dialog_new_feature, R.string.dialog_resources_title,
            false, onEvent);
  }

  /**
   * The shown time is stored on every outcome before the switch, and the primary button opens the
   * store URL resource with ACTION_VIEW. Unlike the email and new-feature dialogs, a null listener
   * is accepted here.
   */
  public void showUpdateDialog(final OnCompleteListener listener) {
    PrimerDialog.OnEventListener onEvent = (type) -> {
      currentDialog = null;
      Prefs.get().setUpdateAlertShowedTime(System.currentTimeMillis());
      switch (type) {
        case PRIMARY_BUTTON:
          Fa.get().send("UpdateAppDialogOpen");
          String getAppUrl = Lang.getString(R.string.play_store_url);
          Intent getAppIntent = new Intent(Intent.ACTION_VIEW);
          getAppIntent.setData(Uri.parse(getAppUrl));
          getContext().startActivity(getAppIntent);
          break;
        case SECONDARY_BUTTON:
        case CLOSE:
          Fa.get().send("UpdateAppDialogDismiss");
          break;
      }
      if (listener != null) {
        listener.onComplete();
      }
    };
    currentDialog =
        showOnboardingDialog(R.layout.dialog_update, R.string.update_dialog_title, false,
            onEvent);
    Fa.get().send("UpdateAppDialogView");
  }

  /**
   * Returns without showing anything while there is no model or user, since the listener writes to
   * the user's metadata. Every outcome marks the rating as seen and saves. Primary opens the store
   * URL, secondary opens a chooser for a feedback email, and close only logs.
   */
  public void showRatingDialog() {
    if (Global.get().model() == null || Global.get().model().user() == null) {
      return;
    }
    PrimerDialog.OnEventListener onEvent = (type) -> {
      currentDialog = null;
      Global.get().model().user().metadataVo().setHasSeenRating();
      Global.get().model().user().metadataVo().commit();
      Global.get().model().user().saveAndPush();
      switch (type) {
        case PRIMARY_BUTTON:
          Fa.get().send("RatingDialogYes");
          String getAppUrl = Lang.getString(R.string.play_store_url);
          Intent getAppIntent = new Intent(Intent.ACTION_VIEW);
          getAppIntent.setData(Uri.parse(getAppUrl));
          getContext().startActivity(getAppIntent);
          break;
        case SECONDARY_BUTTON:
          Fa.get().send("RatingDialogNo");
          // Uri.encode keeps spaces and symbols in the localized subject from breaking the mailto
          // query string.
          Uri uri = Uri.parse("mailto:support@feedback.example" + "?subject=" +
              Uri.encode(Lang.getString(R.string.dialog_rating_email_feedback_subject)));
          Intent intent = new Intent(Intent.ACTION_SENDTO);
          intent.setData(uri);
          String chooser = Lang.getString(R.string.settings_feedback);
          getContext().startActivity(Intent.createChooser(intent, chooser));
          break;
        case CLOSE:
          Fa.get().send("RatingDialogDismiss");
          break;
      }
    };
    currentDialog =
        showOnboardingDialog(R.layout.dialog_rating, R.string.dialog_rating_title, false,
            onEvent);
    Fa.get().send("RatingDialogView");
  }

  /* Returns true if any action was taken; false otherwise. */
  public boolean onBack() {
    // Checks run in order: an open dialog first, then an open left drawer, then the content view's
    // own back handling, so one back press acts on only the first of these that applies.
    if (currentDialog != null) {
      currentDialog.hide();
      return true;
    }
    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
      drawerLayout.closeDrawer(Gravity.LEFT);
      return true;
    }
    if (drawerLayout.contentView().onBack()) {
      return true;
    }
    return false;
  }

  /**
   * Finds the drawer layout and binds the search bar's account disc to a new account menu; both
   * casts need the hosting activity to be an AppCompatActivity.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    drawerLayout = (HomeDrawerLayout) findViewById(R.id.home_drawer_layout);

    accountMenuUtil = new AccountMenuUtil((AppCompatActivity) Util.findActivity(getContext()));
    FlavorsAccountMenuDiscBinder.bind(((AppCompatActivity) Util.findActivity(this)),
        accountMenuUtil.accountMenuManager(), drawerLayout.contentView().searchBar().accountDisc());

    drawerLayout.contentView().searchBar().accountDisc().setScale(0.93f);
  }

  @Subscribe
  public void onAccountDiscClick(HomeSearchBar.AccountDiscEvent e) {
    // The bus can deliver this event before onFinishInflate has created the account menu, so it is
    // ignored until then.
    if (accountMenuUtil == null) {
      return;
    }
    Fa.get().send("AccountView");
    accountMenuUtil.show();
  }

  @Subscribe
  public void onSearchBarMenuButton(HomeSearchBar.MenuButtonEvent event) {
    drawerLayout.openDrawer(Gravity.LEFT);
  }

  /**
   * Reapplies disc visibility that depends on the current list; for any other list nothing is
   * changed.
   */
  public void onRestoreInstanceState() {
    // the account disc stays hidden while the search list is showing
    if (drawerLayout.contentView().currentList() instanceof SearchHomeList) {
      drawerLayout.contentView().searchBar().accountDisc().setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Unregisters first so no bus event reaches the view while its children are torn down;
   * accountMenuUtil is null-checked because it only exists after onFinishInflate.
   */
  public void kill() {
    Global.get().bus().unregister(this);
    drawerLayout.kill();
    if (accountMenuUtil != null) {
      accountMenuUtil.kill();
    }
  }

  /**
   * The wrapper makes the content view focusable again before passing the event on, undoing the
   * focusable(false) applied right after show; isDialogCancellable goes to show unchanged.
   */
  private PrimerDialog showOnboardingDialog(int layoutRes, int titleStringRes, boolean isDialogCancellable,
      PrimerDialog.OnEventListener listener) {
    PrimerDialog.OnEventListener modifiedListener = (type) -> {
      // turn on view for accessibility purposes
      drawerLayout.contentView().setUiAccessibilityFocusable(true);
      listener.onEvent(type);
    };
    PrimerDialog dialog = (PrimerDialog) ViewUtil.inflateAndAdd(this, layoutRes);
    dialog.show(Lang.getString(titleStringRes), isDialogCancellable, modifiedListener);
    // turn off view for accessibility purposes
    drawerLayout.contentView().setUiAccessibilityFocusable(false);
    return dialog;
  }

  /**
   * Blocks touches and fades a full-size white rectangle in from alpha 0, passing
   * Constants.baseDuration for both timing arguments, then calls listener; touches are not
   * unblocked here.
   */
  public void animateOutForAccountChange(OnCompleteListener listener) {
    // show a white rect on screen and fade it in.
    setInterceptTouchEvents(true);
    View rect = NewRectFillAnim
        .showFullSizeRect(this, ContextCompat.getColor(getContext(), R.color.white));
    rect.setAlpha(0);
    AnimUtil.fadeIn(rect, Constants.baseDuration, Constants.baseDuration, listener);
  }
}
