/*
 * Runs the search bar that sits over the home list. It binds its child views when inflated, posts
 * bus events for focus, user text edits and back, menu and account-disc taps, and moves itself
 * vertically as the list scrolls. onFinishInflate must run first, because every other method uses
 * the views it finds. show() must run before scrolling, since it sets the Mode and the offset
 * range that onHomeListScroll clamps to. yOffset, listYOffset and mode are shared by the scroll,
 * stroke, save and restore paths.
 */
package com.google.android.apps.primer.home;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.libraries.onegoogle.accountmenu.SelectedAccountDisc;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;

public class HomeSearchBar extends FrameLayout {
  public static class AccountDiscEvent {
  }

  public enum AnimInType {
    ANIMATED,
    SYNCHRONOUS_ANIMATE_LOCKUP_LATER,
    SYNCHRONOUS
  }

  public static class BackButtonEvent {
  }

  public static class EditTextUserChangeEvent {
    public final String text;

    public EditTextUserChangeEvent(String text) {
      this.text = text;
    }
  }

  public static class FocusEvent {
  }

  public static class MenuButtonEvent {
  }


  // Determines which scroll strategy the bar will use.
  public enum Mode {
    // Bar moves with each scroll. (Default and Explore pages)
    MOVES_WITH_SCROLL,

    // Bar is static and the stroke stays hidden. (Completed, In Progress and Resources pages)
    STATIC,

    // Bar is static; the stroke shows once the list has scrolled beneath it.
    STATIC_WITH_STROKE;

    /**
     * SEARCH and OVERLAY fall through to the default branch and get STATIC_WITH_STROKE.
     */
    public static Mode fromHomeListType(HomeListType type) {
      switch (type) {
        case DEFAULT:
        case EXPLORE:
          return Mode.MOVES_WITH_SCROLL;
        case COMPLETED:
        case IN_PROGRESS:
        case RESOURCES:
          return Mode.STATIC;
        default:
          return Mode.STATIC_WITH_STROKE;
      }
    }
  }


  private static final String BUNDLE_KEY_LIST_Y_OFFSET = "listYOffset";
  private static final String BUNDLE_KEY_MODE = "mode";
  private static final String BUNDLE_KEY_SUPER_STATE = "superState";
  private static final String BUNDLE_KEY_Y = "y";
  private static final String BUNDLE_KEY_Y_OFFSET = "yOffset";
  private SelectedAccountDisc<DeviceOwner> accountDisc;
  private View backButton;
  private View clearButton;
  private Animator currentAnim;
  private EditText editText;
  /**
   * Gaining focus stops a lockup intro that is still playing, so the text field appears at once at
   * full opacity before the FocusEvent is posted.
   */
  private final OnFocusChangeListener onFocusChange =
      (view, hasFocus) -> {
        if (hasFocus) {
          if (this.isLockupAnimatingIn) {
            cancelAnimateIn();
          }
          Global.get().bus().post(new FocusEvent());
        }
      };
  private final OnClickListener onClearButtonClick =
      view -> doClearEditText();
  private final TextView.OnEditorActionListener onEditAction =
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Any editor action, whatever its id, only hides the keyboard and is reported as
          // handled.
          ViewUtil.hideKeyboard(editText);
          return true;
        }
      };
  private final OnClickListener onBackButtonClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      Global.get().bus().post(new BackButtonEvent());
      Fa
          .get()
          .send("SearchTapBackButton");
    }
  };

  private final OnClickListener onMenuButtonClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      Global.get().bus().post(new MenuButtonEvent());

      Fa
          .get()
          .send("SearchTapBackButton");
    }
  };

  private final TextWatcher textWatcher =
      new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
          String text = editText.getText().toString();
          // The clear button follows the text length even for changes that are marked to be
          // ignored.
          clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);

          // The flag mutes only one change event and then clears itself, so setText(text, true)
          // posts nothing for that one update.
          if (ignoreTextChangeFlag) {
            ignoreTextChangeFlag = false;
            return;
          }

          Global.get().bus().post(new EditTextUserChangeEvent(text));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // nothing
        }
      };
  private View menuButton;
  private boolean ignoreTextChangeFlag;
  private boolean isLockupAnimatingIn;
  private ProductLockupView productLockupView;
  /**
   * yOffset is the bar's vertical position in pixels, kept between yOffsetMin and yOffsetMax as
   * set by show(); listYOffset is the last list distance passed in.
   */
  private int yOffset;
  private int yOffsetMax;
  private Mode mode;
  private int listYOffset;
  private int yOffsetMin;
  private View stroke;

  public HomeSearchBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void setButtonLongClickListener(View view) {
    // In dev builds or internal mode, a long press posts a DevCompleteLessonsEvent and no tooltip
    // is set; otherwise the content description serves as the tooltip.
    if (Constants.buildType() == Constants.BuildType.DEV || Prefs.get().isInternalMode()) {
      view.setOnLongClickListener(
          v -> {
            Global.get().bus().post(new HomeActivity.DevCompleteLessonsEvent());
            return true;
          });
      return;
    }
    ViewUtil.setTooltipUsingContentDescription(view);
  }

  private void updateStrokeVisibility() {
    // Make sure the stroke is only visible when we're peeking behind it.
    boolean show = false;
    switch (mode) {
      case STATIC:
        show = false;
        break;
      default:
        // Shows the stroke when the bar's offset is not the negated list distance. With the list
        // 120 px down and the bar held at 0, as in STATIC_WITH_STROKE, -120 differs from 0 and the
        // stroke appears; with the list back at 0 it hides.
        show = -listYOffset != yOffset;
    }
    stroke.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public SelectedAccountDisc<DeviceOwner> accountDisc() {
    return accountDisc;
  }

  public void animateIn(AnimInType animIn) {
    editText.setVisibility(View.VISIBLE);
    accountDisc.setVisibility(View.VISIBLE);

    switch (animIn) {
      case ANIMATED:
        isLockupAnimatingIn = true;
        // The lockup plays once, and its callback fades the edit text in and clears
        // isLockupAnimatingIn when the fade ends. Alpha is zeroed right after the lockup starts,
        // before that callback can run.
        productLockupView.animateInAndOutOneShot(
            () -> {
              AnimUtil.fadeIn(editText, 300, 150, () -> isLockupAnimatingIn = false);
            });
        editText.setAlpha(0);
        break;
      case SYNCHRONOUS_ANIMATE_LOCKUP_LATER:
        // Hides the text and marks the intro as running but starts nothing; this state lasts until
        // cancelAnimateIn runs, which focusing the field triggers.
        isLockupAnimatingIn = true;
        editText.setAlpha(0);
        break;
      case SYNCHRONOUS:
        cancelAnimateIn();
        break;
    }
  }

  public void cancelAnimateIn() {
    // currentAnim holds the slide started by show(), so cancelling also stops a slide that is in
    // progress, as well as the lockup.
    AnimUtil.kill(currentAnim);
    isLockupAnimatingIn = false;
    productLockupView.kill();
    editText.setVisibility(View.VISIBLE);
    editText.setAlpha(1);
  }

  public void clearEditTextFocus() {
    editText.clearFocus();
  }

  public void doClearEditText() {
    // Logs the term before it is cleared. Clearing does not set the ignore flag, so it posts an
    // EditTextUserChangeEvent with empty text unless the flag was already set.
    Fa
        .get()
        .send("SearchTermCancel", "text", editText.getText().toString());
    editText.setText("");
    editText.requestFocus();
    if (!ViewUtil.isKeyboardVisible(editText)) {
      ViewUtil.showKeyboard();
    }
  }

  public View editTextView() {
    return editText;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor the method returns here and the child view fields stay null.
    if (isInEditMode()) {
      return;
    }

    menuButton = findViewById(R.id.menu_icon);
    menuButton.setOnClickListener(onMenuButtonClick);
    setButtonLongClickListener(menuButton);

    backButton = findViewById(R.id.back_icon);
    backButton.setOnClickListener(onBackButtonClick);
    setButtonLongClickListener(backButton);

    clearButton = findViewById(R.id.clear);
    // INVISIBLE rather than GONE, so the button keeps its space; the text watcher shows it once
    // there is text.
    clearButton.setVisibility(View.INVISIBLE);
    clearButton.setOnClickListener(onClearButtonClick);
    ViewUtil.setTooltipUsingContentDescription(clearButton);

    editText = (EditText) findViewById(R.id.edittext);
    editText.setVisibility(View.INVISIBLE);
    editText.setOnFocusChangeListener(onFocusChange);
    editText.addTextChangedListener(textWatcher);
    editText.setOnEditorActionListener(onEditAction);

    productLockupView = (ProductLockupView) findViewById(R.id.product_lockup);
    stroke = findViewById(R.id.search_stroke);

    yOffset = yOffsetMax;
    accountDisc = (SelectedAccountDisc<DeviceOwner>) findViewById(R.id.disc);
    accountDisc.setOnClickListener(view -> Global.get().bus().post(new AccountDiscEvent()));
  }

  public void onHomeListScroll(int yDist, int yScroll, boolean scrolledToTop) {
    // If an animation is currently running, we're probably transition to a new page
    // so ignore any new scroll info.
    if (AnimUtil.isRunning(currentAnim)) {
      return;
    }

    listYOffset = yDist;
    // Scrolling down by yScroll moves the bar up by the same amount. If home_search_bar_height is
    // 56 px in MOVES_WITH_SCROLL, scrolls of 30 and then 40 take yOffset from 0 to -30, then to
    // -70, which is clamped to -56 so the bar is fully hidden. Reaching the top snaps it back to
    // 0.
    yOffset += -yScroll;
    yOffset = MathUtil.clamp(yOffset, yOffsetMin, yOffsetMax);
    if (scrolledToTop) {
      yOffset = 0;
    }
    setY(yOffset);
    updateStrokeVisibility();
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle b = (Bundle) state;
      try {
        // A missing or unknown mode name makes valueOf throw, and the mode falls back to STATIC.
        mode = Mode.valueOf(b.getString(BUNDLE_KEY_MODE));
      } catch (Exception e) {
        mode = Mode.STATIC;
      }
      listYOffset = b.getInt(BUNDLE_KEY_LIST_Y_OFFSET);
      yOffset = b.getInt(BUNDLE_KEY_Y_OFFSET);
      setY(b.getFloat(BUNDLE_KEY_Y));
      updateStrokeVisibility();

      // onSaveInstanceState wrapped the superclass state under this key, so it is unwrapped here;
      // a state that is not a Bundle goes to the superclass unchanged.
      state = b.getParcelable(BUNDLE_KEY_SUPER_STATE);
    }

    super.onRestoreInstanceState(state);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle b = new Bundle();
    b.putParcelable(BUNDLE_KEY_SUPER_STATE, super.onSaveInstanceState());
    b.putString(BUNDLE_KEY_MODE, mode.toString());
    b.putInt(BUNDLE_KEY_LIST_Y_OFFSET, listYOffset);
    b.putInt(BUNDLE_KEY_Y_OFFSET, yOffset);
    b.putFloat(BUNDLE_KEY_Y, getY());
    return b;
  }

  public void resetToTop() {
    // Stops any intro or slide first, so a running slide cannot move the bar after it is pinned at
    // 0.
    cancelAnimateIn();

    setVisibility(View.VISIBLE);
    accountDisc.setVisibility(View.VISIBLE);

    listYOffset = 0;
    yOffset = 0;
    setY(0);
    updateStrokeVisibility();
  }

  public void setEditTextEnabled(boolean enabled) {
    editText.setEnabled(enabled);
  }

  public void setEditTextFocus() {
    editText.requestFocus();
  }

  public void setIgnoreTextChangeFlag() {
    ignoreTextChangeFlag = true;
  }

  public void setText(String text, boolean ignoreTextChangeEvents) {
    // The flag is set before setText so the watcher sees it during that change; passing false also
    // clears a flag set earlier by setIgnoreTextChangeFlag.
    ignoreTextChangeFlag = ignoreTextChangeEvents;
    editText.setText(text);
  }

  public void show(HomeListType type, int listYOffset) {
    mode = HomeSearchBar.Mode.fromHomeListType(type);
    this.listYOffset = listYOffset;
    // Search shows the back button in place of the menu and hides the account disc; other types
    // show the menu and disc and take focus off the text field.
    if (type == HomeListType.SEARCH) {
      backButton.setVisibility(View.VISIBLE);
      menuButton.setVisibility(View.INVISIBLE);
      accountDisc.setVisibility(View.INVISIBLE);
    } else {
      menuButton.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.INVISIBLE);
      accountDisc.setVisibility(View.VISIBLE);
      clearEditTextFocus();
    }

    yOffsetMax = 0;
    int searchBarHeight =
        Env.resources().getDimensionPixelSize(R.dimen.home_search_bar_height);

    // Sets how far up the bar may move: the search bar height in MOVES_WITH_SCROLL, that height
    // plus the profile bar height in STATIC, and not at all in STATIC_WITH_STROKE.
    switch (mode) {
      case MOVES_WITH_SCROLL:
        yOffsetMin = -searchBarHeight;
        break;
      case STATIC:
        int stickyProfileBarHeight =
            Env.resources().getDimensionPixelSize(R.dimen.home_profile_bar_height);
        yOffsetMin = -(searchBarHeight + stickyProfileBarHeight);
        break;
      case STATIC_WITH_STROKE:
        yOffsetMin = 0;
        break;
    }

    AnimUtil.kill(currentAnim);
    // Slides from the current y back to 0, while yOffset jumps to 0 at once so that scroll math
    // resumes from the top after the slide.
    currentAnim =
        AnimUtil.animateProperty(
            this, "y", getY(), yOffsetMax, Constants.baseDuration, 0, Terps.decelerate(), null);
    yOffset = yOffsetMax;
    updateStrokeVisibility();
  }

  public String text() {
    return editText.getText().toString();
  }
}
