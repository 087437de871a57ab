/*
 * Opens LessonActivity or RecapActivity from the dashboard, usually behind a rect-fill animation
 * that grows from the tapped view's bounds to a solid color. Before anything launches, a shared
 * check aborts when the lesson is neither unzipped nor downloadable. In that case it posts
 * AbortedEvent, shows an alert, completes the listener, logs an analytics problem event, and the
 * caller returns null. While the fill runs, an unzipped lesson's LessonVo loads in the background
 * and is stored as Global's current lesson. Each transition returns the running Animator, or null
 * when nothing is animated.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonAndRecapTransitionUtil {
    /**
     * Returns true when it has already handled the failure, so callers must stop. Completing the
     * listener here means anything waiting on it still gets its callback even though no activity
     * starts.
     */
    private static boolean failWithAlertAndCompleteCallbackIfNecessary(
        String lessonId, Activity activity, OnCompleteListener onCompleteListener
    ) {
        if (!LessonUnzipUtil.isLessonUnzipped(lessonId) && !HttpUtil.isConnected()) {
            Global.get().bus().post(new AbortedEvent());

            // The lesson isn't available locally and can't be downloaded without a connection
            ViewUtil.showAlert(
                activity,
                R.string.generic_sorry_title,
                R.string.dashboard_dialog_cant_download_copy,
                R.string.generic_okay_button);

            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
            return true;
        }
        return false;
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION suppresses the system window transition. The result comes back
     * under REQUEST_CODE_LAUNCH_LESSON.
     */
    public static void launchLesson(Activity activity, LessonLaunchSpecs specs) {
        Intent intent = new Intent(activity, LessonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        LessonLaunchSpecs.putInIntent(specs, intent);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_LESSON);
    }

    /**
     * minicourseId is added only when it has content, so RecapActivity finds the extra absent
     * rather than empty. The result returns under REQUEST_CODE_LAUNCH_CHEATSHEET.
     */
    public static void launchRecap(
        Activity activity, String lessonId, String minicourseId, boolean isFromLesson
    ) {
        Intent intent = new Intent(activity, RecapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("lessonId", lessonId);
        if (StringUtil.hasContent(minicourseId)) {
            intent.putExtra("minicourseId", minicourseId);
        }
        intent.putExtra("isFromLesson", isFromLesson);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_LAUNCH_CHEATSHEET);
    }

    /**
     * Does nothing for lessons not yet unzipped. The task's result is stored only when it is a
     * LessonVo; any other value is ignored.
     */
    private static void preloadLessonVoIfPossible(String lessonId) {
        if (!LessonUnzipUtil.isLessonUnzipped(lessonId)) {
            return;
        }

        // Load the lesson vo in the background and store it as the current one
        new LessonVo.LoadLessonTask(lessonId, new OnResultListener() {
            @Override
            public void onResult(Object value) {
                if (value instanceof LessonVo) {
                    L.v("LessonVo loaded " + lessonId);
                    Global.get().setCurrentLessonVo((LessonVo) value);
                }
            }
        }).execute();
    }

    /**
     * The order is fixed: the availability check first, then the colorway lookup, then either an
     * immediate launch or the animated one. The animated path alone preloads the LessonVo.
     */
    public static Animator transitionToLesson(
        ViewGroup root,
        SRect fromRect,
        int transitionDurationMs,
        LessonLaunchSpecs specs,
        OnCompleteListener onCompleteListener
    ) {
        Activity activity = Util.findActivity(root.getContext());
        if (failWithAlertAndCompleteCallbackIfNecessary(specs.lessonId, activity,
            onCompleteListener)) {
            Fa.get().sendProblemAlertEvent("cantLaunchLessonOrRecapNoCon");
            return null;
        }

        int endColor = Global
            .get()
            .lessonsVo()
            .getLessonColorway(specs.lessonId)
            .lessonBackground();

        // With no source rect, the activity starts at once and the listener completes
        // synchronously; no preload is started.
        if (fromRect == null) { // no animation if no info
            launchLesson(activity, specs);
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
            return null;
        }

        preloadLessonVoIfPossible(specs.lessonId);

        return NewRectFillAnim.go(
            root,
            fromRect,
            transitionDurationMs,
            endColor,
            false,
            () -> {
                // The activity starts only when the fill animation finishes, and the listener
                // completes right after the launch call.
                launchLesson(activity, specs);
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            });
    }

    /**
     * Unlike transitionToLesson, this has no branch for a null fromRect. The rect goes straight to
     * NewRectFillAnim, and the fill color is the fixed gray_lightest.
     */
    public static Animator transitionToRecap(
        ViewGroup root,
        SRect fromRect,
        int transitionDurationMs,
        String lessonId,
        String minicourseId,
        boolean isFromLesson,
        OnCompleteListener callback
    ) {
        Activity activity = Util.findActivity(root.getContext());
        if (failWithAlertAndCompleteCallbackIfNecessary(lessonId, activity, callback)) {
            Fa.get().sendProblemAlertEvent("cantLaunchLessonOrRecapNoCon");
            return null;
        }

        preloadLessonVoIfPossible(lessonId);

        OnCompleteListener onRectFillDone = new OnCompleteListener() {
            @Override
            public void onComplete() {
                launchRecap(activity, lessonId, minicourseId, isFromLesson);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };

        int endColor = ContextCompat.getColor(root.getContext(), R.color.gray_lightest);

        return NewRectFillAnim.go(
            root, fromRect, transitionDurationMs, endColor, false, onRectFillDone);
    }

    /**
     * Posted on the bus when a launch is abandoned because the lesson is neither local nor
     * downloadable; it carries no data.
     */
    public static class AbortedEvent {}
}
