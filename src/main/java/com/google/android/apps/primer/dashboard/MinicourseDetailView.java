/*
 * Screen container for a set: app header, scrolling lesson list and loading spinner, with
 * return-to-list transitions inherited from ListLauncherView. show stores the set, works out
 * whether all its lessons are complete and passes that to the header and the list. update
 * recomputes that after progress changes. Show and hide animations are kept in currentAnim.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;

public class MinicourseDetailView extends ListLauncherView {

    private AppHeader appHeader;
    private MinicourseDetailList content;
    private View spinner;
    private MinicourseVo vo;

    public MinicourseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppHeader appHeader() {
        return appHeader;
    }

    public View content() {
        return content;
    }

    @Override
    protected View findListItemById(String id) {
        // Lets the inherited transitions find a lesson's item in the list; returns null when it is
        // absent.
        return content.getListItemByLessonId(id);
    }

    public void hide(OnCompleteListener listener) {
        currentAnim = AnimUtil.hideFullScreenView(this, appHeader, content, listener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no children are looked up, so the other methods are meant for
        // runtime inflation only.
        if (isInEditMode()) return;
        appHeader = findViewById(R.id.app_header);
        appHeader.setStrokeAlwaysShows();

        content = findViewById(R.id.minicourse_detail_list);
        spinner = findViewById(R.id.spinner);
    }

    public void show(MinicourseVo vo, boolean doAnim) {
        this.vo = vo;
        // Without a loaded model, the set counts as not complete.
        boolean allLessonsAreComplete = Global.get().model() != null && Global.get().model().userLessons().areLessonsInMinicourseComplete(vo);
        updateHeaderCompleteState(allLessonsAreComplete);
        content.populate(vo, allLessonsAreComplete);
        spinner.setVisibility(GONE);
        currentAnim = AnimUtil.showFullScreenView(appHeader, content, doAnim);

        // In dev builds or internal mode, a long press on the left header button marks all of the
        // set's lessons complete, shows a snackbar with the call's result and refreshes.
        if (Constants.buildType() == Constants.BuildType.DEV || Prefs.get().isInternalMode()) {
            appHeader.leftButton().setOnLongClickListener(v -> {
                AppUtil.showDevCompleteLessonsSnackbar(this,
                        Global.get().model().userLessons().setToComplete(vo.lessonIds, true));
                update();
                return true;
            });
        }
    }

    /**
     * Hides the header and list but keeps their space, and fades the spinner in from alpha 0 over
     * 1000 ms; show hides the spinner again.
     */
    public void showLoadingState() {
        appHeader.setVisibility(INVISIBLE);
        content.setVisibility(INVISIBLE);
        spinner.setVisibility(VISIBLE);
        spinner.setAlpha(0f);
        AnimUtil.fadeIn(spinner, 1000);
    }

    public void update() {
        boolean allLessonsAreComplete = Global.get().model() != null && Global.get().model().userLessons().areLessonsInMinicourseComplete(vo);
        updateHeaderCompleteState(allLessonsAreComplete);
        content.update(allLessonsAreComplete);
    }

    public void updateHeaderCompleteState(boolean allLessonsAreComplete) {
        // Only the complete case changes colours and the status bar; with false only the text is
        // set, so an earlier complete colourway stays.
        appHeader.setText(allLessonsAreComplete ? R.string.minicourse_recap : R.string.generic_minicourse_singular);
        if (allLessonsAreComplete) {
            appHeader.setMinicourseCompleteColorway();
            ViewUtil.clearLightStatusBar(Util.findActivity(this));
        }
    }

    public MinicourseVo vo() {
        return vo;
    }
}
