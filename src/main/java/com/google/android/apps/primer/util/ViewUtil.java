/*
 * Static helpers for Android views: margin, padding and size changes through layout params,
 * recursive walks of view trees, coordinate conversion, one-shot layout callbacks, keyboard and
 * accessibility calls, system bar flags and alert dialogs. Several helpers follow one pattern:
 * they switch a state on, start a dummy animation of the given duration through AnimUtil, and
 * switch the state off when it completes. The recursive walkers go depth-first into every child
 * that is a ViewGroup. The margin setters log a warning and change nothing when a view's params
 * carry no margins, but the margin getters throw an Error instead.
 */
package com.google.android.apps.primer.util;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.appcompat.widget.TooltipCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.BlockableFrameLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

public class ViewUtil  {

    /**
     * Shared instance of the listener below. The listener holds no fields, so one instance can
     * serve any number of scroll views.
     */
    public static NestedScrollView.OnScrollChangeListener onScrollChangeListenerDropShadow =
        new OnScrollChangeDropShadowListener();

    /**
     * Posts AppHeader.StrokeEvent on the global bus only when the scroll position crosses the top
     * edge: true when it leaves y 0 and false when it returns to it. A scroll from y 40 to y 80
     * posts nothing, so the header gets one event per crossing rather than one per scroll step.
     */
    public static class OnScrollChangeDropShadowListener implements NestedScrollView.OnScrollChangeListener {
        @Override
        public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
            // is scrolled all the way to top?
            if (y == 0 && oldY != 0) {
                Global.get().bus().post(new AppHeader.StrokeEvent(false));
            }
            // no longer scrolled all the way to top?
            else if (y != 0 && oldY == 0) {
                Global.get().bus().post(new AppHeader.StrokeEvent(true));
            }
        }
    }

    /**
     * Adds the on-screen navigation bar's height to the view's bottom padding, when there is such
     * a bar.
     */
    public static void addBottomPaddingToClearNavBarIfNecessary(View someView) {
        // getIdentifier returns 0 when the framework has no such dimension, and the check below
        // then leaves the padding alone.
        int id = someView.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (hasScreenNavBar() && id != 0) {
            // The bar height is added to the current padding, so each call adds it again. With
            // padding 16 and a bar of 48, the first call gives 64 and a second call gives 112.
            setBottomPadding(someView, someView.getPaddingBottom()
                    + someView.getResources().getDimensionPixelSize(id));
        }
    }

    public static void announce(View someView, String message) {
        someView.announceForAccessibility(message);
    }

    /**
     * Touches stay intercepted for duration ms. Interception is switched off before the callback
     * runs, so the callback sees an unblocked layout. onCompleteListener must be non-null, or the
     * completion step throws.
     */
    public static void blockPauseAndRun(final BlockableFrameLayout layoutToBlock,int duration,final OnCompleteListener onCompleteListener) {
        layoutToBlock.setInterceptTouchEvents(true);
        AnimUtil.animateDummy(duration,new OnCompleteListener() {
            @Override
            public void onComplete() {
                layoutToBlock.setInterceptTouchEvents(false);
                onCompleteListener.onComplete();
            }
        });
    }

    public static void clearLightStatusBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this bit is cleared, so every other system UI flag already set on the decor view is
        // kept.
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Always takes child 0 and removes it, so the child count shrinks on each pass until the group
     * is empty. A nested group is emptied as soon as it is detached, before its later siblings are
     * handled. ImageViews also have their bitmap recycled, while other leaf views are only
     * detached.
     */
    public static void decompose(ViewGroup viewGroup) {
        while (viewGroup.getChildCount() > 0) {
            View child = viewGroup.getChildAt(0);
            viewGroup.removeView(child);
            if (child instanceof ViewGroup) {
                decompose((ViewGroup)child);
            } else if (child instanceof ImageView){
                L.v("killing bitmap");
                killImageViewBitmap((ImageView) child);
            }
        }
    }

    /**
     * Depth-first search. A child whose class is clazz or a subclass of it is returned before its
     * own descendants are searched, and an earlier sibling's subtree wins over later siblings.
     * viewGroup itself is never tested, and null is returned when nothing matches.
     */
    public static View findViewOfType(ViewGroup viewGroup, Class<? extends View> clazz) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (clazz.isAssignableFrom(view.getClass())) {
                return view;
            } else if (view instanceof ViewGroup) {
                View found = findViewOfType((ViewGroup) view, clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the margin setters, this throws an Error when the params carry no margins, which
     * includes a view whose params are still null.
     */
    public static int getBottomMargin(View someView) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            return m.bottomMargin;
        } else {
            throw new Error("Not a MarginLayoutParams instance.");
        }
    }

    /**
     * Returns null for a null view, for a detached view, and for a view whose parent is not a
     * ViewGroup, such as the root of a hierarchy.
     */
    public static ViewGroup getParent(View someView) {
        if (someView == null) return null;
        if (someView.getParent() == null) return null;
        return someView.getParent() instanceof ViewGroup ? (ViewGroup) someView.getParent() : null;
    }

    /**
     * Same contract as getBottomMargin, but reads topMargin.
     */
    public static int getTopMargin(View someView) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            return m.topMargin;
        } else {
            throw new Error("Not a MarginLayoutParams instance.");
        }
    }

    /**
     * True when the device has no hardware menu key, so its navigation bar is drawn on screen.
     */
    public static boolean hasScreenNavBar() {
        // Uses the application context so it can be called without a view. The permanent menu key
        // is the only signal consulted.
        return !ViewConfiguration.get(Env.appContext()).hasPermanentMenuKey();
    }

    public static void hideKeyboard(View someView) {
        // The service comes from the application context. someView only supplies the window token
        // of the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager)Env.appContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(someView.getWindowToken(), 0);
    }

    /** x and y are in screen coords */
    public static boolean hitTest(View view, float x, float y) {
        // Bounds are inclusive on all four sides. For a view at screen x 100 with width 50, x 150
        // still hits and 150.5 misses.
        int [] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        if (x < left || x > right) return false;
        int top = location[1];
        int bottom = top + view.getHeight();
        if (y < top || y > bottom) return false;
        return true;
    }

    /**
     * Edits the params object in place without calling setLayoutParams or requesting layout. A
     * layout triggered elsewhere is needed before the new margin appears.
     */
    public static void increaseBottomMargin(View someView, int offset) {
        if (someView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) someView.getLayoutParams()).bottomMargin += offset;
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    public static void increaseRightMargin(View someView, int offset) {
        // Only RelativeLayout params qualify here. A view in any other margin-aware parent keeps
        // its right margin and only the warning is logged.
        if (someView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) someView.getLayoutParams()).rightMargin += offset;
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    public static void increaseTopMargin(View someView, int offset) {
        if (someView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) someView.getLayoutParams()).topMargin += offset;
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    /**
     * Inflating with a non-null parent attaches the result, so the new view becomes the parent's
     * last child; the return relies on that. Unlike the two-argument overload, this one calls
     * Lang.forceAppLanguageIfNecessary after inflating.
     */
    public static View inflateAndAdd(Context context, ViewGroup parent, int resource) {
        LayoutInflater.from(context).inflate(resource,parent);
        Lang.forceAppLanguageIfNecessary();
        // When the layout's root is a merge tag, several children are added and only the last of
        // them is returned.
        return parent.getChildAt(parent.getChildCount()-1);
    }

    /**
     * Same as the overload above, but it takes the inflater from the parent's context and makes no
     * Lang call.
     */
    public static View inflateAndAdd(ViewGroup parent, int resource) {
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(resource,parent,true);
        return parent.getChildAt(parent.getChildCount()-1);
    }

    public static void interruptTalkback(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // interrupt is only reached when the manager exists and accessibility is enabled;
        // otherwise the call does nothing.
        if (manager == null || !manager.isEnabled()) return;
        manager.interrupt();
    }

    /**
     * Compares the strip hidden below the visible window frame with the root view's height. With a
     * root of 2000 px and r.bottom at 1200, keypadHeight is 800, which is above the 300 px limit
     * (15%), so the result is true. A 100 px navigation bar gap stays below the limit and gives
     * false.
     */
    public static boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // r.bottom is the position above the soft keypadHeight, or the bottom of the visible part of the window
        int keypadHeight = screenHeight - r.bottom;
        L.v("keypadHeight = " + keypadHeight);

        return keypadHeight > screenHeight * 0.15;
    }

    /**
     * Recycles the bitmap only when the drawable is a BitmapDrawable whose bitmap is not already
     * recycled, but clears any non-null drawable. Once recycled, the bitmap must not be drawn by
     * any other view that shares it.
     */
    public static void killImageViewBitmap(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        bitmap.recycle();
                    } catch (RuntimeException e) {
                        L.w("Coudn't recycle bitmap: " + e.getMessage());
                    }
                }
            }
            // Clearing the drawable after recycling keeps the view from drawing a recycled bitmap.
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Offset of source's top-left corner from destination's top-left corner, both in window
     * coordinates. A source at (120, 300) and a destination at (20, 100) give (100, 200). Both
     * views must be in the same window for the difference to mean anything.
     */
    public static Point localToLocal(View source, ViewGroup destination) {
        // this is for calculating the offset of view y & x with respect to destination
        int[] spath = new int[2];
        source.getLocationInWindow(spath);

        int[] dpath = new int[2];
        destination.getLocationInWindow(dpath);

        int dx = spath[0] - dpath[0];
        int dy = spath[1] - dpath[1];
        return new Point(dx, dy);
    }

    /**
     * One-shot callback: the listener removes itself on the first global layout after
     * registration, so onComplete runs once.
     */
    public static void onGlobalLayout(final View view, final OnCompleteListener onCompleteListener) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the callback runs, so it stays one-shot even if
                // the callback throws or triggers another layout.
                removeOnGlobalLayoutListener(view, this);
                onCompleteListener.onComplete();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * One-shot in the same way as onGlobalLayout, but it fires on this view's next layout change
     * rather than on a tree-wide layout.
     */
    public static void onLayout(final View view, final OnCompleteListener onCompleteListener) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                onCompleteListener.onComplete();
            }
        });
    }

    /**
     * Logs one verbose line per descendant, depth-first. Each line begins with the full line of
     * its parent, e.g. " | [1/3] FrameLayout (0, 0) 1080x1920 vis: 0". x and y are truncated to
     * int, and the tag is appended when one is set.
     */
    public static void printViewHierarchy(ViewGroup parent, String pathSoFar) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String thisLayer = pathSoFar + " | " + "[" + (i+1) + "/" + parent.getChildCount() + "] " +
                    child.getClass().getSimpleName() + " ("+(int)child.getX()+", "+(int)child.getY()+") " +
                    child.getWidth()+"x"+child.getHeight()+" vis: " + child.getVisibility();
            if (child.getTag() != null) {
                thisLayer += " " + child.getTag();
            }
            L.v(thisLayer);
            if (child instanceof ViewGroup) {
                printViewHierarchy((ViewGroup) child, thisLayer);
            }
        }
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null view is ignored rather than throwing.
        if (view == null) return;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void removeView(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        // Null views, detached views and parents that are not ViewGroups are all left as they are.
        if (parent == null || !(parent instanceof ViewGroup)) return;
        ((ViewGroup) parent).removeView(view);
    }

    public static void setBackground(View someView, Drawable drawable) {
        someView.setBackground(drawable);
    }

    public static void setBottomMargin(View someView, int offset) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            m.bottomMargin = offset;
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    public static void setBottomPadding(View someView,int padding) { someView.setPadding(someView.getPaddingLeft(), someView.getPaddingTop(), someView.getPaddingRight(), padding); }

    /**
     * Applies to v and to every ViewGroup below it. Plain views are skipped because clipChildren
     * exists only on groups.
     */
    public static void setClipChildrenDeep(ViewGroup v, boolean clip) {
        v.setClipChildren(clip);
        for (int i=0; i<v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                setClipChildrenDeep((ViewGroup) child, clip);
            }
        }
    }

    /**
     * Rounds to the nearest pixel, so 10.5 becomes 11. setLayoutParams is called so the new size
     * is laid out. The view must already have layout params.
     */
    public static void setDimensions(View someView, float width, float height) {
        ViewGroup.LayoutParams params = someView.getLayoutParams();
        params.width = Math.round(width);
        params.height = Math.round(height);
        someView.setLayoutParams(params);
    }

    /**
     * exceptTypes keeps matching views, including subclasses, from being changed, but their
     * children are still visited and changed. parent itself is never enabled or disabled.
     */
    public static void setEnabledRecursive(ViewGroup parent, boolean enabled, Class<? extends View>... exceptTypes) {

        // The count is read once, so the children must not be added or removed while the walk
        // runs.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {

            View child = parent.getChildAt(i);
            boolean skip = false;
            if (exceptTypes != null && exceptTypes.length != 0) {
                for (Class clazz : exceptTypes) {
                    if (clazz.isAssignableFrom(child.getClass())) {
                        skip = true;
                        break;
                    }
                }
            }

            if (!skip) {
                child.setEnabled(enabled);
            }

            if (child instanceof ViewGroup) {
                setEnabledRecursive((ViewGroup)child, enabled, exceptTypes);
            }
        }
    }

    /**
     * Same rounding and params precondition as setDimensions, for height only.
     */
    public static void setHeight(View someView, float height) {
        ViewGroup.LayoutParams params = someView.getLayoutParams();
        params.height = Math.round(height);
        someView.setLayoutParams(params);
    }

    public static void setLeftMargin(View someView, int offset) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            // setMargins rewrites all four sides, so the current top, right and bottom values are
            // passed back to keep them.
            m.setMargins(offset, m.topMargin, m.rightMargin, m.bottomMargin);
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    public static void setLeftPadding(View someView, int width) { someView.setPadding(width, someView.getPaddingTop(), someView.getPaddingRight(), someView.getPaddingBottom()); }

    public static void setLeftRightMargins(View someView, int left, int right) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            m.setMargins(left, m.topMargin, right, m.bottomMargin);
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    /**
     * Only this bit is set, so every other system UI flag already on the decor view is kept.
     */
    public static void setLightStatusBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setNavigationBarTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static void setRightMargin(View someView, int offset) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            m.setMargins(m.leftMargin, m.topMargin, offset, m.bottomMargin);
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    public static void setTooltipUsingContentDescription(View view) {
        // Applies the description as a tooltip only on Oreo or later, and only when the
        // description has content. Otherwise any existing tooltip is left unchanged.
        if (!Env.isOreoOrGreater()) return;
        String desc = view.getContentDescription() != null ?
                view.getContentDescription().toString() : null;
        if (!StringUtil.hasContent(desc)) return;
        TooltipCompat.setTooltipText(view, desc);
    }

    public static void setTopMargin(View someView, int offset) {
        ViewGroup.LayoutParams p =  someView.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            m.topMargin = offset;
        } else {
            L.w("Not a MarginLayoutParams instance.");
        }
    }

    public static void setTopPadding(View someView,int padding) { someView.setPadding(someView.getPaddingLeft(), padding, someView.getPaddingRight(), someView.getPaddingBottom()); }

    public static void setTraversalAfter(View view, int afterViewId) {
        // The accessibility traversal order API exists only from API 22, so on older devices this
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            view.setAccessibilityTraversalAfter(afterViewId);
        }
    }

    /**
     * Chains the views in argument order: for (a, b, c), b is read after a and c after b. Each
     * view needs a real id to be referenced. With fewer than two views nothing is set.
     */
    public static void setTraversalAfter(View ...views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (int i = 1; i < views.length; i++) {
                View prev = views[i-1];
                views[i].setAccessibilityTraversalAfter(prev.getId());
            }
        }
    }

    public static void setWidth(View someView, float width) {
        ViewGroup.LayoutParams params = someView.getLayoutParams();
        params.width = Math.round(width);
        someView.setLayoutParams(params);
    }

    public static AlertDialog showAlert(Activity activity,int titleResId, int messageResId, int positiveResId) {
        // A positiveResId of 0 or less passes null, which leaves the dialog without a button.
        return ViewUtil.showAlert(activity, Lang.getString(titleResId), Lang.getString(messageResId), positiveResId > 0 ? Lang.getString(positiveResId) : null);
    }

    public static void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)Env.appContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is shown
        // can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
    }

    /**
     * Puts the background into the pressed and enabled states for duration ms, then resets it to
     * an empty state set rather than to its earlier state. The view must have a background. The
     * animator is returned to the caller.
     */
    public static Animator showPressed(View view,int duration) {
        final Drawable background = view.getBackground();
        background.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
        return AnimUtil.animateDummy(duration, new OnCompleteListener() {
            @Override
            public void onComplete() {
                background.setState(new int[]{});
            }
        });
    }

    /** A long press's hint: the text in a short toast. */
    public static void showToolTipToast(View view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same blocking as blockPauseAndRun, with no callback; the animator is returned instead.
     */
    public static Animator temporarilyBlockTouchEvents(final BlockableFrameLayout view,int duration) {
        view.setInterceptTouchEvents(true);
        return AnimUtil.animateDummy(duration,new OnCompleteListener() {
            @Override
            public void onComplete() {
                view.setInterceptTouchEvents(false);
            }
        });
    }

    /**
     * Converts a point in the coordinate space of the topmost ViewGroup ancestor into view's own
     * space by subtracting getX and getY of view and of each ViewGroup ancestor. For x 300, a view
     * at 50 inside a parent at 100 under a root at 0 gives 150. Ancestor scroll offsets, scale and
     * rotation are not subtracted.
     */
    public static PointF globalToLocal(View view, float x, float y) {

        x -= view.getX();
        y -= view.getY();

        while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            view = (ViewGroup)view.getParent();
            x -= view.getX();
            y -= view.getY();
        }

        return new PointF(x,y);
    }

    /**
     * Inflates without attaching, using parent's layout params, then inserts the view at index and
     * returns that root view. A merge layout cannot be inflated this way, since merge requires
     * attaching to a root.
     */
    public static View inflateAndAdd(final Context context, final ViewGroup parent, int resource, int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resource,parent,false);
        parent.addView(view, index);
        Lang.forceAppLanguageIfNecessary();
        return view;
    }

    public static AlertDialog showAlert(Activity activity, String title, String message, String positiveButtonString) {
        // Passes no listener, so the positive button only dismisses the dialog.
        return ViewUtil.showAlert(activity, title, message, positiveButtonString, null);
    }

    public static AlertDialog showAlert(Activity activity, String title, String message, String positiveButtonString, DialogInterface.OnClickListener listener) {
        // Returns null without showing anything when the activity is finishing, so callers must
        // handle a null dialog.
        if (activity.isFinishing()) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        // Without a positive button string, the dialog has no button and listener is never used.
        if (positiveButtonString != null) {
            builder.setPositiveButton(positiveButtonString, listener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
