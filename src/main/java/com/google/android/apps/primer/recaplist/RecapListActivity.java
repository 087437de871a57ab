/*
 * Screen listing the user's completed lessons, whose tap opens a lesson's recap. It blocks touches
 * briefly on creation, listens on the app bus between onStart and onStop, and sends analytics
 * events for views, back presses and opens. isLaunchingActivity lets only one recap transition
 * start until the screen stops or the transition reports an abort. When an activity returns a
 * result, the list is refreshed, covered with a full-size color fill, and animated back from the
 * recap or lesson after the next layout.
 */
package com.google.android.apps.primer.recaplist;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.dashboard.LessonAndRecapTransitionUtil;
import com.google.android.apps.primer.dashboard.LessonListItem;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.squareup.otto.Subscribe;

public class RecapListActivity extends PrimerActivity {

    /**
     * Set when a recap transition starts; cleared in onStop and on an aborted transition, so later
     * taps are ignored in between.
     */
    private boolean isLaunchingActivity;
    private Animator blockerDummyAnim;
    private RecapListView view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recap_list_view);
        view = (RecapListView) findViewById(R.id.root);

        // The returned animator doubles as a flag for the blocking period; onBackPressed checks
        // it.
        blockerDummyAnim = ViewUtil.temporarilyBlockTouchEvents(view, Constants.baseDuration);


        // A null bundle means a fresh start, so a screen view is logged once and not again after
        // recreation such as rotation.
        if (savedInstanceState == null) {
            Fa.get().send("RecapListView");
            L.v("remove");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
        // Registration is paired with the unregister in onStop, so bus events reach this activity
        // only while it is visible.
        Global.get().bus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.get().assetScheduler().ping();
        VersionService.ping();
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent e) {
        AppUtil.doSignOut(this, true);
    }

    @Override
    public void onBackPressed() {
        // Back presses during the initial touch block are ignored.
        if (AnimUtil.isRunning(blockerDummyAnim)) return;
        Fa.get().send("RecapListAndroidBack");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the default window exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
        // Clearing the flag here lets a new tap launch a recap after returning.
        isLaunchingActivity = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes first, so the transition below looks up items in the updated list.
        view.updateListIfNecessary();

        // Captured before the listener runs; it stays null when no lesson is current.
        final String id = Global.get().currentLessonVo() == null ? null :
                Global.get().currentLessonVo().properties().id();
        OnCompleteListener l = new OnCompleteListener() {
            @Override
            public void onComplete() {
                // The previous activity class decides which transition back to the list is used.
                if (App.getApp().previousActivityClass() == RecapActivity.class) {
                    view.transitionBackToList(id, ListLauncherView.FromType.RECAP);
                } else if (App.getApp().previousActivityClass() == LessonActivity.class) {
                    view.transitionBackToList(id, ListLauncherView.FromType.LESSON);
                }
            }
        };
        // Falls back to opaque white when no colorway is set.
        int bg = Global.get().currentColorway() == null ?
                0xFFFFFFFF :
                Global.get().currentColorway().lessonBackground();
        NewRectFillAnim.showFullSizeRect(view, bg);
        // The transition runs only after the next layout pass, once the refreshed list has views
        // to find by id.
        ViewUtil.onGlobalLayout(view, l);

        Fa.get().send("RecapListView");
    }

    @Subscribe
    public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent event) {
        Fa.get().send("RecapListTapBackButton");
        view.hide(new OnCompleteListener() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    @Subscribe
    public void onLessonListItemClick(LessonListItem.ClickEvent event) {
        // Drops repeat taps while a transition is already in progress.
        if (isLaunchingActivity) return;
        isLaunchingActivity = true;
        Fa.get().send("RecapListOpen", "lessonId", event.view.vo().metaVo.id());
        // The null argument is passed through to the transition helper unchanged.
        view.transitionToRecap(event.view, null);
    }

    @Subscribe
    public void onTransitionAbortedEvent(LessonAndRecapTransitionUtil.AbortedEvent e) {
        // Transition failed, so taps are accepted again.
        isLaunchingActivity = false;
    }
} // class
