/*
 * Plays colour-matched check-mark gif animations, an intro and an outro, in two stacked image
 * views, and reports when each one finishes. playIntro and playOutro look up a raw gif resource by
 * colorway name and by single or double variant, then play() builds the drawable and attaches it
 * to the matching view. The view registers on the app's Otto bus in init. First-frame and
 * last-frame events from the gif drawables then swap visibility and fire the one-shot completion
 * listener for whichever view holds that drawable. kill() unregisters from the bus.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.GifDrawable;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class LessonCompleteCheckView extends FrameLayout {

    /**
     * Resource ids keyed by colorway name. They are static, so all instances share them, and the
     * first init() fills them once.
     */
    private static Map<String, Integer> checkInByColorwayName;
    private static Map<String, Integer> checkOutByColorwayName;
    private static Map<String, Integer> doubleCheckInByColorwayName;
    private static Map<String, Integer> doubleCheckOutByColorwayName;

    /**
     * Both views fill the FrameLayout. The outro is added second, so it draws above the intro.
     */
    private ImageView introImageView;
    private ImageView outroImageView;
    /**
     * One-shot listeners: onCompleteAndClearListener calls each one at most once and then sets it
     * to null.
     */
    private OnCompleteListener introCompleteListener;
    private OnCompleteListener outroCompleteListener;

    public LessonCompleteCheckView(Context context) {
        super(context);
        init();
    }

    public LessonCompleteCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only this map is tested because initGifIdMaps fills all four maps together.
        if (checkInByColorwayName == null) {
            initGifIdMaps();
        }

        // Registering here is what delivers the gif frame events to the @Subscribe methods below,
        // until kill() unregisters.
        Global.get().bus().register(this);

        introImageView = new ImageView(getContext());
        addView(introImageView);
        ViewUtil.setDimensions(introImageView, -1.0F, -1.0F);

        outroImageView = new ImageView(getContext());
        addView(outroImageView);
        ViewUtil.setDimensions(outroImageView, -1.0F, -1.0F);

    }

    /**
     * All four maps use the same four keys. Any other colorway name gets null from get(), which
     * play() handles as a failure.
     */
    private static void initGifIdMaps() {
        checkInByColorwayName = new HashMap<>();
        checkInByColorwayName.put("blue", R.raw.android_lesson_end_blue_in);
        checkInByColorwayName.put("teal", R.raw.android_lesson_end_teal_in);
        checkInByColorwayName.put("lime", R.raw.android_lesson_end_lime_in);
        checkInByColorwayName.put("forest", R.raw.android_lesson_end_green_in);

        checkOutByColorwayName = new HashMap<>();
        checkOutByColorwayName.put("blue", R.raw.android_lesson_end_blue_out);
        checkOutByColorwayName.put("teal", R.raw.android_lesson_end_teal_out);
        checkOutByColorwayName.put("lime", R.raw.android_lesson_end_lime_out);
        checkOutByColorwayName.put("forest", R.raw.android_lesson_end_green_out);

        doubleCheckInByColorwayName = new HashMap<>();
        doubleCheckInByColorwayName.put("blue", R.raw.android_lesson_group_end_blue_in);
        doubleCheckInByColorwayName.put("teal", R.raw.android_lesson_group_end_teal_in);
        doubleCheckInByColorwayName.put("lime", R.raw.android_lesson_group_end_lime_in);
        doubleCheckInByColorwayName.put("forest", R.raw.android_lesson_group_end_green_in);

        doubleCheckOutByColorwayName = new HashMap<>();
        doubleCheckOutByColorwayName.put("blue", R.raw.android_lesson_group_end_blue_out);
        doubleCheckOutByColorwayName.put("teal", R.raw.android_lesson_group_end_teal_out);
        doubleCheckOutByColorwayName.put("lime", R.raw.android_lesson_group_end_lime_out);
        doubleCheckOutByColorwayName.put("forest", R.raw.android_lesson_group_end_green_out);
    }

    /**
     * The listener is stored before playing, so a failed build still reports completion. Example:
     * colorway "teal" with isDoublecheck true selects android_lesson_group_end_teal_in.
     */
    public void playIntro(ColorwayVo colorway, boolean isDoublecheck, OnCompleteListener completeListener) {
        introCompleteListener = completeListener;

        Integer id;
        if (isDoublecheck) {
            id = doubleCheckInByColorwayName.get(colorway.name);
        } else {
            id = checkInByColorwayName.get(colorway.name);
        }
        play(id, true);
    }

    /**
     * Same lookup as playIntro but with the outro maps. The separate outro listener lets each half
     * complete on its own.
     */
    public void playOutro(ColorwayVo colorway, boolean isDoublecheck, OnCompleteListener completeListener) {
        outroCompleteListener = completeListener;
        Integer id;
        if (isDoublecheck) {
            id = doubleCheckOutByColorwayName.get(colorway.name);
        } else {
            id = checkOutByColorwayName.get(colorway.name);
        }
        play(id, false);
    }

    /**
     * introNotOutro selects both the target view and the listener to fire.
     */
    private void play(Integer id, boolean introNotOutro) {
        GifDrawable gif;
        try {
            // A missing id becomes a GifException so it takes the same path as a build failure.
            // The error goes to Fa, and the matching listener fires at once instead of waiting for
            // a frame event that will never come.
            if (id == null) {
                throw new GifDrawable.GifException("id is null");
            }
            gif = new GifDrawable.Builder(getContext(), id).build();
        } catch (GifDrawable.GifException e) {
            Fa.get().exception(e);
            onCompleteAndClearListener(introNotOutro);
            return;
        }

        gif.setLoopCount(1);

        if (introNotOutro) {
            // The intro stays hidden after its drawable is set. onFirstFrameEvent shows it when
            // the first frame arrives.
            outroImageView.setVisibility(View.INVISIBLE); // stop showing outro
            introImageView.setVisibility(View.INVISIBLE);
            introImageView.setImageDrawable(gif);
        } else {
            // The intro is not hidden here. It is hidden only on the outro's first frame, so it
            // stays on screen until the outro has something to show.
            outroImageView.setVisibility(View.VISIBLE); // make sure its visible now
            outroImageView.setImageDrawable(gif);
        }

        // The size and frame count are only logged and do not affect playback.
        int width = gif.getIntrinsicWidth();
        int height = gif.getIntrinsicHeight();
        L.v("gif native dimensions: " + width + " " + height);
        int numFrames = gif.getFrameCount();
        L.v("gif num frames: " + numFrames);
    }

    /**
     * Shows the intro at once, without waiting for a first-frame event, and hides the outro.
     */
    public void setIntroVisible() {
        outroImageView.setVisibility(View.INVISIBLE);
        introImageView.setVisibility(View.VISIBLE);
    }

    public void kill() {
        Global.get().bus().unregister(this);
    }

    @Subscribe
    public void onFirstFrameEvent(GifDrawable.FirstFrameEvent event) {
        // Compares identity with the drawable now set on each view, so events from replaced gifs
        // or from other gifs on the bus are ignored.
        if (event.gifDrawable == introImageView.getDrawable()) {
            L.v("intro gif frame 1");
            introImageView.setVisibility(View.VISIBLE);
        } else if (event.gifDrawable == outroImageView.getDrawable()) {
            L.v("outro gif frame 1");
            introImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onLastFrameEvent(GifDrawable.LastFrameEvent event) {
        // The last frame of the matching gif completes that half. If no listener is set, nothing
        // happens.
        if (event.gifDrawable == introImageView.getDrawable()) {
            L.v("intro gif done");
            onCompleteAndClearListener(true);
        } else if (event.gifDrawable == outroImageView.getDrawable()) {
            L.v("outro gif done");
            onCompleteAndClearListener(false);
        }
    }

    /**
     * Calling and then clearing the listener keeps a later last-frame event or failure from
     * calling it a second time.
     */
    private void onCompleteAndClearListener(boolean introNotOutro) {
        if (introNotOutro) {
            if (introCompleteListener != null) {
                introCompleteListener.onComplete();
                introCompleteListener = null;
            }
        } else {
            if (outroCompleteListener != null) {
                outroCompleteListener.onComplete();
                outroCompleteListener = null;
            }
        }
    }

}
