/*
 * Full-screen container for the set screen, holding the app header, the lesson list and a loading
 * spinner. The activity calls showLoadingState while data is fetched, then show, which fills the
 * list and animates the header and list in. hide animates them out and calls the listener when
 * done. currentAnim is the inherited field holding the running show or hide animation, and
 * findListItemById lets the inherited launcher code find a lesson row by id.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class BundleDetailView extends ListLauncherView {

    private AppHeader appHeader;
    private BundleDetailList list;
    private MinicourseVo vo;
    private View spinner;

    public BundleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the children are not looked up or styled.
        if (isInEditMode()) {
            return;
        }
        appHeader = (AppHeader) findViewById(R.id.app_header);
        list = (BundleDetailList) findViewById(R.id.dashboard_bundle_detail_content);
        spinner = findViewById(R.id.spinner);
        TextViewUtil.applyTextViewStyles(this);
    }

    @Override
    protected View findListItemById(String id) {
        return list.getListItemByLessonId(id);
    }

    public void refreshList() {
        list.repopulateLessonListItems();
    }

    public void show(MinicourseVo vo, boolean isMinicourse, boolean doAnim) {
        this.vo = vo;
        int titleRes = isMinicourse ? R.string.generic_minicourse_singular : R.string.generic_lesson_set;
        appHeader.setText(titleRes);
        list.populate(vo, isMinicourse);
        // Hiding the spinner here ends any loading state started by showLoadingState.
        spinner.setVisibility(GONE);
        currentAnim = AnimUtil.showFullScreenView(appHeader, list, doAnim);
    }

    public void hide(OnCompleteListener listener) {
        currentAnim = AnimUtil.hideFullScreenView(this, appHeader, list, listener);
    }

    public void showLoadingState() {
        // The header and list are made INVISIBLE, not GONE, so they keep their layout space for
        // show; the spinner fades from 0 to full opacity over 1000 ms.
        appHeader.setVisibility(INVISIBLE);
        list.setVisibility(INVISIBLE);
        spinner.setVisibility(VISIBLE);
        spinner.setAlpha(0);
        AnimUtil.fadeIn(spinner, 1000);
    }
}
