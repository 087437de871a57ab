/*
 * Builds and drives the main home feed. populate works out the dominant call-to-action and the
 * custom lesson ids, saves any change on the user model with an analytics event, and hands the
 * list built by FeedUtil to the adapter. A child-attach listener tracks which tout item is on
 * screen and announces it on the event bus. Lesson ids gathered from the adapter's current
 * contents go to the batch downloader, either as a prefetch at the end of populate or after the
 * custom-lessons swap animation ends.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.dashboard.DashboardListItemAnimator;
import com.google.android.apps.primer.dashboard.DctaListItemVo;
import com.google.android.apps.primer.dashboard.DctaListItemVoUtil;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.ToutListItem;
import com.google.android.apps.primer.home.HomeListSwapAnimUtil;
import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.HomeView;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DefaultHomeList extends HomeList {

    /**
     * Posted on the bus each time a tout view is attached, carrying that tout's id.
     */
    public static class ToutAttachedEvent {
        public final String id;
        public ToutAttachedEvent(String id) {
            this.id = id;
        }
    }

    /**
     * Id of the tout view most recently attached to the RecyclerView; it becomes null as soon as
     * any tout view detaches.
     */
    private String attachedToutId;

    private final RecyclerView.OnChildAttachStateChangeListener onChildAttachStateChange = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (view instanceof ToutListItem) {
                String id = ((ToutListItem) view).vo().id;
                attachedToutId = id;
                Global.get().bus().post(new ToutAttachedEvent(id));
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (view instanceof ToutListItem) {
                attachedToutId = null;
            }
        }
    };

    public String attachedToutId() {
        return attachedToutId;
    }

    private final HomeListSwapAnimUtil swapUtil = new HomeListSwapAnimUtil(this);
    private final DashboardListItemAnimator listAnimator =
            new DashboardListItemAnimator();

    public DefaultHomeList(RecyclerView rv) {
        super(rv, HomeListType.DEFAULT, -1);
        // doCustomLessonsSwapAnim turns this animator on for the swap and off again once the swap
        // is over.
        rv.setItemAnimator(listAnimator);
        rv.addOnChildAttachStateChangeListener(onChildAttachStateChange);
    }

    /**
     * Runs the custom-lessons swap with item animations on and touches blocked. After three move
     * durations it restores touches, turns the animator back off and queues any undownloaded
     * lessons from the reordered list.
     */
    public void doCustomLessonsSwapAnim() {
        listAnimator.setEnabled(true);
        Global.get().bus().post(new HomeView.BlockTouchesEvent(true));
        swapUtil.doAnim();

        // The dummy animation serves only as a timer, and its length decides when the cleanup
        // below runs.
        AnimUtil.animateDummy(DashboardListItemAnimator.MOVE_DURATION * 3, () -> {
            Global.get().bus().post(new HomeView.BlockTouchesEvent(false));
            listAnimator.setEnabled(false);
            Set<String> lessonIds = getLessonIdsForDownload();
            LessonBatchDownloader.get().queueUndownloaded(
                    lessonIds, true, LessonDownloadType.HOME_TAB);
        });
    }

    /**
     * Collects ids in list order, without duplicates. It takes the id of each lesson item, the id
     * of a lesson-type CTA, and the first lesson of a minicourse CTA. A minicourse that is unknown
     * or has no lessons adds nothing.
     */
    public Set<String> getLessonIdsForDownload() {
        Set<String> lessonIds = new LinkedHashSet<>();
        for (ListableVo v : adapter().getListableVos()) {
            if (v instanceof DctaListItemVo) {
                DctaListItemVo dvo = (DctaListItemVo) v;
                if (dvo.type.isLesson) {
                    lessonIds.add(dvo.id);
                } else {
                    MinicourseVo vo = Global.get().lessonsVo().getMinicourseVoById(dvo.id);
                    if (vo != null) {
                        if (vo.lessonIds != null && !vo.lessonIds.isEmpty()) {
                            lessonIds.add(vo.lessonIds.get(0));
                        }
                    }
                }
            } else if (v instanceof LessonListItemVo) {
                LessonListItemVo lvo = (LessonListItemVo) v;
                lessonIds.add(lvo.getId());
            }
        }
        return lessonIds;
    }

    @Override
    public void populate() {
        populate(true);
    }

    /**
     * When updateCustomLessons is false, the stored custom lessons are reused and are neither
     * compared nor saved.
     */
    public void populate(boolean updateCustomLessons) {
        // The stored CTA id is rewritten only when the freshly made CTA's id differs, including
        // when it becomes null. A null result updates the model but sends no analytics event.
        String mainCtaId = Global.get().model().user().mainCtaId();
        DctaListItemVo dcta = DctaListItemVoUtil.make(mainCtaId);
        String newIdCalculated = dcta != null ? dcta.id : null;
        if (!Util.equals(newIdCalculated, mainCtaId)) {
            Global.get().model().user().setMainCtaId(newIdCalculated);
            if (newIdCalculated != null) {
                Bundle bundle = new Bundle();
                // The analytics bundle gets a lessonId or bundleId entry depending on the prefix.
                // An id with neither prefix sends the event with an empty bundle.
                if (newIdCalculated.startsWith("lesson-")) {
                    bundle.putString("lessonId", newIdCalculated);
                } else if (newIdCalculated.startsWith("bundle-")) {
                    bundle.putString("bundleId", newIdCalculated);
                }
                Fa.get().send("FeedDominantCtaChange", bundle);
            }
        }


        // Copied so the comparison below sees the list as it stood before this call.
        List<String> oldCustomLessons =
                new ArrayList<>(Global.get().model().user().customLessons());
        List<String> newCustomLessons;
        if (updateCustomLessons) {
            newCustomLessons = FeedUtil.getCustomLessonIds();
        } else {
            newCustomLessons = Global.get().model().user().customLessons();
        }
        if (updateCustomLessons && !Util.equals(newCustomLessons, oldCustomLessons)) {
            Global.get().model().user().setCustomLessons(newCustomLessons);
            Fa.get().send("FeedCustomLessonsChange");
        }
        List<ListableVo> list = FeedUtil.makeHomeList(dcta, newCustomLessons);
        adapter().setList(list);

        boolean didProcess = false;
        // The first-populate flag is cleared on first use whatever the build type, so this
        // one-time prefetch chance is spent even in dev builds.
        if (LauncherFlags.isFirstHomeListPopulate()) {
            LauncherFlags.setIsFirstHomeListPopulate(false);
            didProcess = true;
        }
        didProcess |= (HttpUtil.isConnectedWifi());
        // Dev builds never prefetch
        boolean checkWifi = Constants.buildType() != Constants.BuildType.DEV;
        // Prefetch needs a non-dev build and either the first populate or a Wi-Fi connection. For
        // example, the first populate on mobile data prefetches, but a later one on mobile data
        // does not.
        if (checkWifi && didProcess) {
            L.v("will prefetch lessons in home list");
            Set<String> ids = getLessonIdsForDownload();
            LessonBatchDownloader.get().queueUndownloaded(
                    ids, true, LessonDownloadType.HOME_TAB);
        }
    }
}
