/*
 * Base view for a lesson card. It shares one decoded background bitmap across all cards, registers
 * itself and a separate handler object on the app event bus once inflated, and unregisters both in
 * kill. Child views added through addProxyTouchDelegate get a touch listener that records which
 * view saw the down event and calls its delegate's onDown. The matching click or cancel arrives
 * later as a bus event and goes to that same delegate, but only while this card is the last child
 * of a visible parent. Subclasses fill the card in populate and call sendReady when done.
 */
package com.google.android.apps.primer.lesson.card;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.PrimerButton;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.LessonCardsEvent;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LessonCard extends RelativeLayout {

  /**
   * Counts cards that finished inflating outside edit mode; each card takes the current value as
   * its instanceNum.
   */
  private static int instanceCount;

  protected LessonCardVo vo;
  protected LessonCardAssetLoader imageLoader;
  protected PrimerButton pin;
  protected Animator currentAnim;
  protected boolean isPopulated;
  private View proxyTouchedView;
  protected int instanceNum;
  protected boolean isKilled;
  protected boolean isReady;
  protected OnReadyListener onReadyListener;

  /**
   * Decoded and scaled once by the first card's init, then used by every card as its background.
   */
  private static Bitmap backgroundBitmap;

  /**
   * Parallel lists: the delegate at index i handles the view at index i, so both are added and
   * cleared together.
   */
  private List<ProxyTouchDelegate> proxyTouchDelegates = new ArrayList<>();
  private List<View> proxyTouchViews = new ArrayList<>();

  public interface OnReadyListener {
    void onReady();
  }

  protected interface ProxyTouchDelegate {

    void onClick(View v);

    void onDown(View v, MotionEvent e);

    void onCancel(View v);

  }

  /**
   * Shows the pressed state on the proxied view itself and sends the accessibility click event
   * before the subclass action runs.
   */
  protected abstract static class DefaultProxyTouchDelegate implements ProxyTouchDelegate {

    abstract public void doClick(View v);

    @Override
    public void onCancel(View v) {
      v.setPressed(false);
    }

    @Override
    public void onClick(View v) {
      v.setPressed(false);
      v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
      doClick(v);
    }

    @Override
    public void onDown(View v, MotionEvent e) {
      v.setPressed(true);
      if (v.getBackground() != null) {
        // Puts the background's touch hotspot, such as a ripple origin, at the touch point.
        v.getBackground().setHotspot(e.getX(), e.getY());
      }
    }

  }

  /**
   * Uses the pin's own down state instead of the pressed state; a click posts PinClickedEvent
   * carrying this card.
   */
  protected ProxyTouchDelegate pinDelegate = new ProxyTouchDelegate() {

    @Override
    public void onClick(View v) {
      pin.setDown(false);
      sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
      Global.get().bus().post(new PinClickedEvent(LessonCard.this));
    }

    @Override
    public void onCancel(View v) {
      pin.setDown(false);
    }

    @Override
    public void onDown(View v, MotionEvent e) {
      pin.setDown(true);
    }

  };

  // Set on each proxy touch view. Forwards the down event to that view's delegate
  // while this card is the topmost one.
  private final OnTouchListener proxyTouchListener = new OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (!isTopMost()) {
        // Cards below the top one ignore touches, so only the visible card records a touched view.
        return false;
      }
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // Record the view touched and notify the view touch delegate
        proxyTouchedView = v;
        int idx = proxyTouchViews.indexOf(proxyTouchedView);
        // indexOf finds the first registration, so a view added twice is served by its first
        // delegate.
        ProxyTouchDelegate delegate = proxyTouchDelegates.get(idx);
        delegate.onDown(proxyTouchedView, event);
      }
      // Returns false so the event is not consumed and still reaches the view and its parents.
      return false;
    }

  };

  /**
   * Registered on the bus apart from the card; Otto calls these subscribe methods for the click
   * and cancel that end a touch begun on a proxy view.
   */
  private final Object proxyTouchHandlers = new Object() {

    @Subscribe
    public void onProxyTouchClick(LessonCardProxyTouchClickEvent e) {
      if (!isTopMost()) {
        return;
      }
      if (proxyTouchedView != null) {
        int idx = proxyTouchViews.indexOf(proxyTouchedView);
        ProxyTouchDelegate delegate = proxyTouchDelegates.get(idx);
        // A long press ends the touch as a cancel, not a click; either way the recorded view is
        // cleared.
        if (e.didLongPress) {
          delegate.onCancel(proxyTouchedView);
        } else {
          delegate.onClick(proxyTouchedView);
        }
        proxyTouchedView = null;
      } else if (!e.didLongPress && !Env.isTouchExplorationEnabled()) {
        // Report a tap on the card itself
        Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.TAPPED_CARD, -1));
      }
    }

    @Subscribe
    public void onProxyTouchCancel(LessonCardProxyTouchCancelEvent e) {
      // Translate this as cancel of the current proxy touched view
      if (!isTopMost()) {
        return;
      }
      if (proxyTouchedView != null) {
        int idx = proxyTouchViews.indexOf(proxyTouchedView);
        ProxyTouchDelegate delegate = proxyTouchDelegates.get(idx);
        delegate.onCancel(proxyTouchedView);
        proxyTouchedView = null;
      }
    }

  };

  public LessonCard(Context context) {
    super(context);
    init();
  }

  public LessonCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void buildCardText(ViewGroup vg, StringBuilder sb) {
    // Depth-first walk joining each TextView's text with newlines; a TextView A followed by a
    // group holding TextView B yields A\nB.
    for (int i = 0, count = vg.getChildCount(); i < count; i++) {
      View v = vg.getChildAt(i);
      if (v instanceof TextView) {
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append(((TextView) v).getText());
      } else if (v instanceof ViewGroup) {
        buildCardText((ViewGroup) v, sb);
      }
    }
  }

  public static Bitmap backgroundBitmap() {
    return backgroundBitmap;
  }

  public static LessonCard inflateAndAdd(LessonCardVo vo, ViewGroup vg) {
    LessonCard lessonCard = (LessonCard) ViewUtil.inflateAndAdd(vg,
        Constants.lessonCardVoClassToLayoutId(vo.getClass()));
    lessonCard.setVo(vo);
    return lessonCard;
  }

  private void init() {
    if (isInEditMode()) {
      return;
    }
    if (backgroundBitmap == null) {
      int w = Math.round(getResources().getDimension(R.dimen.lessoncard_full_width));
      int h = Math.round(getResources().getDimension(R.dimen.lessoncard_full_height));
      backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lessoncard_bg);
      // Rescales to the full card size only when the decoded width differs from the dimension
      // width; a matching width keeps the decoded height.
      if (backgroundBitmap.getWidth() != w) {
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, w, h, true);
      }
    }
  }

  protected final void addProxyTouchDelegate(ProxyTouchDelegate delegate, View view) {
    proxyTouchDelegates.add(delegate);
    proxyTouchViews.add(view);
    // Replaces any touch listener the view already had.
    view.setOnTouchListener(proxyTouchListener);
    if (view.isClickable()) {
      L.w("View is clickable; may conflict with proxy touch delegate mechanics");
    }
  }

  /**
   * Unhooks touch proxies, stops the running animation and kills any image loader, so a later
   * populate starts from an empty state.
   */
  protected void clear() {
    clearTouchProxies();
    AnimUtil.kill(currentAnim);
    currentAnim = null;
    if (imageLoader != null) {
      imageLoader.kill();
      imageLoader = null;
    }
    isPopulated = false;
  }

  protected final void clearTouchProxies() {
    for (View view : proxyTouchViews) {
      view.setOnTouchListener(null);
    }
    proxyTouchViews.clear();
    proxyTouchDelegates.clear();
    proxyTouchedView = null;
  }

  public String getCardText() {
    StringBuilder sb = new StringBuilder();
    buildCardText(this, sb);
    return sb.toString();
  }

  public boolean hasPin() {
    return pin != null;
  }

  public void hideAnyPin() {
    if (pin == null) {
      return;
    }
    pin.setVisibility(View.INVISIBLE);
  }

  public boolean isPinOn() {
    return pin == null ? false : pin.isOn();
  }

  public boolean isPopulated() {
    return isPopulated;
  }


  public boolean isReady() {
    return isReady;
  }

  protected boolean isTopMost() {
    if (getParent() == null) {
      return false;
    }
    ViewGroup vg = (ViewGroup) getParent();
    // Only INVISIBLE counts as hidden here; the card is topmost when it is the parent's last
    // child, the one drawn last. The parent is cast to ViewGroup.
    if (vg.getVisibility() == View.INVISIBLE) {
      return false;
    }
    boolean isMod = vg.indexOfChild(this) == vg.getChildCount() - 1;
    return isMod;
  }

  public void kill() {
    isKilled = true;
    clear();
    try {
      // Otto throws IllegalArgumentException for an object that is not registered, as on a second
      // kill; that case only logs a warning.
      Global.get().bus().unregister(this);
      Global.get().bus().unregister(proxyTouchHandlers);
    } catch (IllegalArgumentException e) {
      L.w("Couldn't unregister with bus");
    }
    onReadyListener = null;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    // Both the card and its handler object must be registered for pin and proxy events to arrive;
    // kill removes both.
    Global.get().bus().register(this);
    Global.get().bus().register(proxyTouchHandlers);
    instanceNum = instanceCount++;
    setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // backgroundBitmap was already set by init during construction.
    setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
    // Null when the layout has no pin; the pin methods check for that.
    pin = (PrimerButton) findViewById(R.id.pin);
  }

  /**
   * Empty override, so no superclass size handling runs.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
  }

  public void populate() {
    // Clearing first keeps repeated populate calls from registering the pin delegate twice.
    clear();

    isPopulated = true;
    if (pin != null) {
      pin.setColor(Global.get().currentColorway().lessonBackground());
      addProxyTouchDelegate(pinDelegate, pin);
    }
  }

  public View proxyTouchedView() {
    return proxyTouchedView;
  }

  protected void sendReady() {
    isReady = true;
    if (onReadyListener != null) {
      onReadyListener.onReady();
    }
  }

  /**
   * A listener set after the card is already ready gets onReady at once, so it cannot miss the
   * signal.
   */
  public void setOnReadyListener(OnReadyListener onReadyListener) {
    this.onReadyListener = onReadyListener;
    if (isReady) {
      sendReady();
    }
  }

  public void setPinState(boolean isOn) {
    setPinState(isOn, false);
  }

  public void setVo(LessonCardVo vo) {
    this.vo = vo;
  }

  public LessonCardVo vo() {
    return vo;
  }

  public void setPinState(boolean isOn, boolean announce) {
    if (pin == null) {
      return;
    }
    pin.setOn(isOn);

    int descResId;
    // Reads the state back from the pin after setting it, so the description matches what the pin
    // holds.
    if (pin.isOn()) {
      descResId = R.string.card_pinned_description;
    } else {
      descResId = R.string.card_unpinned_description;
    }
    pin.setContentDescription(Lang.getString(descResId));
    if (announce) {
      ViewUtil.announce(pin, pin.getContentDescription().toString());
    }
  }

}
