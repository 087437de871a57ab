/*
 * Draws one fixed-size grid thumbnail: an ImageView with a press overlay drawable above it, a
 * shared placeholder background, and an optional FAB. setImageBitmap marks the card populated, and
 * updateBg shows the placeholder until then or whenever progressType is 2 or more. progressType
 * also sets the alpha of the image and FAB and chooses between the check and play icons.
 * setIsTransitioning animates the FAB scale out and back in, and kill detaches the card and
 * releases its bitmap.
 */
package com.google.android.apps.primer.lesson.grid;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Bitmaps;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class LessonGridCard extends FrameLayout {

    private ImageView imageView;
    private View pressView;
    /**
     * The placeholder is shared by every card and is built once from LessonCard.backgroundBitmap
     * scaled to grid size. If that source is still null, the field stays null and later
     * constructors try again.
     */
    private static Bitmap emptyBitmap;
    /**
     * Values 0 and 1 render at full opacity and 2 or more are dimmed to 0.25; 0 alone shows the
     * check icon, and every other value shows the play icon.
     */
    private int progressType;
    private FloatingActionButton fab;
    private boolean isPopulated;
    private Animator currentAnim;
    private boolean isTransitioning;

    public LessonGridCard(Context context) {
        super(context);

        if (emptyBitmap == null && LessonCard.backgroundBitmap() != null) {
            emptyBitmap = Bitmap.createScaledBitmap(LessonCard.backgroundBitmap(),
                    LessonCardMetrics.gridCardWidth(), LessonCardMetrics.gridCardHeight(), true);
        }

        setLayoutParams(
                new ViewGroup.LayoutParams(
                        LessonCardMetrics.gridCardWidth(), LessonCardMetrics.gridCardHeight()));

        imageView = new ImageView(context);
        addView(imageView);
        ViewUtil.setDimensions(imageView, LessonCardMetrics.gridCardWidth(), LessonCardMetrics.gridCardHeight());

        // pressView is added after imageView, so its overlay drawable draws on top of the
        // thumbnail.
        pressView = new View(context);
        addView(pressView);
        ViewUtil.setDimensions(pressView, LessonCardMetrics.gridCardWidth(), LessonCardMetrics.gridCardHeight());
        ViewUtil.setBackground(pressView,
                ContextCompat.getDrawable(getContext(), R.drawable.gridcard_fg));

        // A new card is unpopulated, so this shows the placeholder background.
        updateBg();
    }

    public void setImageBitmap(Bitmap bm) {
            // imageView is null after kill, so a bitmap that arrives later is ignored and the card
            // stays unpopulated.
            if (imageView != null) {
                imageView.setImageBitmap(bm);
                isPopulated = true;
                updateBg();
        }
    }

    /**
     * Sizes are fractions of the grid card width: a width of 200 gives a FAB size of 30, right and
     * bottom margins of 20, and padding of 9.
     */
    public void addFab() {
        final float FAB_SIZE = 0.15f;
        final float FAB_MARGIN = 0.1f;
        if (!Env.isGteLollipop()) {
            fab = new FloatingActionButton(getContext());
        } else {
            fab = (FloatingActionButton) ViewUtil.inflateAndAdd(
                    this, R.layout.lesson_grid_card_fab);
            fab.setClickable(false);
            // The accent tint is applied only while a current lesson is set; otherwise the
            // layout's own tint is kept.
            if (Global.get().currentLessonVo() != null) {
                int color = Global.get().currentColorway().accent;
                fab.setBackgroundTintList(ColorStateList.valueOf(color));
            }

            int size = (int) (LessonCardMetrics.gridCardWidth() * FAB_SIZE);
            int right = (int) (LessonCardMetrics.gridCardWidth() * FAB_MARGIN);
            int bottom = (int) (LessonCardMetrics.gridCardWidth() * FAB_MARGIN);
            int padding = (int) (size * 0.3);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fab.getLayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(0, 0, right, bottom);
            fab.setLayoutParams(lp);

            fab.setPadding(padding, padding, padding, padding);
            fab.setPivotX(size / 2f);
            fab.setPivotY(size / 2f);
            fab.setElevation(Env.dpToPx(size / 20f));

            // A FAB added mid-transition starts invisible. setIsTransitioning(false) restores its
            // alpha when it scales back in.
            if (isTransitioning) {
                fab.setAlpha(0f);
            } else {
                fab.setAlpha(progressType <= 1 ? 1f : 0.25f);
            }

            Bitmap fabBitmap = progressType == 0 ? Bitmaps.fabCheckBitmap() : Bitmaps.fabPlayBitmap();
            fab.setImageBitmap(fabBitmap);
        }
    }

    public boolean isPopulated() {
        return isPopulated;
    }

    public int progressType() {
        return progressType;
    }

    public void setProgressType(int t) {
        progressType = t;
        // This uses the same threshold as updateBg: at 2 or more the image is dimmed and the
        // placeholder shows behind it.
        imageView.setAlpha(progressType < 2 ? 1f : 0.25f);
        updateBg();
        if (fab != null) {
            fab.setAlpha(progressType >= 2 ? 0.25f : 1f);
            Bitmap fabBitmap = progressType == 0 ? Bitmaps.fabCheckBitmap() : Bitmaps.fabPlayBitmap();
            fab.setImageBitmap(fabBitmap);
        }
    }

    public void setIsTransitioning(boolean isTransitioning) {
        this.isTransitioning = isTransitioning;
        // Any running scale animation is cancelled first so that the two directions never compete
        // for the FAB.
        AnimUtil.kill(currentAnim);
        if (fab != null) {
            if (isTransitioning) {
                // The FAB shrinks from 1 to 0 over half of Constants.baseDuration with an
                // overshoot interpolator.
                currentAnim = AnimUtil.animateScale(fab, 1f, 0f, Constants.baseDuration / 2, 0,
                        Terps.overshoot());
            }
            else {
                // The alpha is restored because addFab sets it to 0 when the FAB is added during a
                // transition.
                fab.setAlpha(progressType <= 1 ? 1f : 0.25f);
                currentAnim = AnimUtil.animateScale(fab, 0f, 1f, Constants.baseDuration / 2, 0,
                        Terps.overshoot());
            }
        }
    }

    private void updateBg() {
        // The background is removed only when a bitmap is shown at full opacity; empty or dimmed
        // cards keep the placeholder behind the image.
        if (isPopulated && progressType < 2) {
            ViewUtil.setBackground(this, null);
        } else {
            ViewUtil.setBackground(this, new BitmapDrawable(getResources(), emptyBitmap));
        }
    }

    /**
     * Only a bitmap set through setImageBitmap is released. Nulling imageView turns any later
     * setImageBitmap call into a no-op.
     */
    public void kill() {
        ViewUtil.removeView(this);
        if (imageView != null) {
            ViewUtil.removeView(imageView);
            if (isPopulated) {
                ViewUtil.killImageViewBitmap(imageView);
            }
            imageView = null;
        }
    }
}
