/*
 * Holds the list model for one lesson: its MetaVo, launch source and optional minicourse, plus a
 * progress snapshot copied from the user's lesson record. refresh re-reads that snapshot. The
 * constructor calls refresh, so Global's model must be available before construction. isMatch and
 * toLaunchedItemVo identify the item by class name plus lesson id.
 */
package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.core.ListItemMatchable;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.core.model.UserProgressType;
import com.google.android.apps.primer.home.homelist.LaunchedItemVo;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.general.L;

public class LessonListItemVo implements ListableVo, HasId, ListItemMatchable {
    private static final float EPSILON = 0.00001f;

    public final MetaVo metaVo;
    public final MinicourseVo minicourseVo;
    public final LessonLaunchSource launchType;
    /**
     * Defaults only; refresh overwrites both fields on construction.
     */
    public UserProgressType progress = UserProgressType.NO_PROGRESS;
    public float inProgressPercent;

    public LessonListItemVo(MetaVo metaVo, LessonLaunchSource launchType) {
        this(metaVo, launchType, null);
    }

    public LessonListItemVo(MetaVo metaVo, LessonLaunchSource launchType, MinicourseVo vo) {
        this.metaVo = metaVo;
        this.launchType = launchType;
        this.minicourseVo = vo;
        refresh();
    }

    @Override
    public String getId() {
        return metaVo.id();
    }

    @Override
    public boolean isMatch(LaunchedItemVo vo) {
        // Both the class name and the id must match, so a different item type sharing the same id
        // is not treated as this one.
        return getClass().getCanonicalName().equals(vo.dataClassName)
            && metaVo.id().equals(vo.id);
    }

    public void refresh() {
        UserLessonVo userLessonVo =
            Global.get().model().userLessons().get(metaVo.id());

        // A lesson the user has never opened has no record and reads as no progress at 0.
        if (userLessonVo == null) {
            progress = UserProgressType.NO_PROGRESS;
            inProgressPercent = 0;
        } else {
            progress = userLessonVo.progressType();
            inProgressPercent = userLessonVo.apparentPercent();
            // This only logs a warning. A percent of 0.99999 or more counts as full, so float
            // rounding of 100% is not reported.
            if (progress == UserProgressType.COMPLETE && inProgressPercent < 0.99999f) {
                L.w("lesson is complete but percent is less than 100% "
                    + userLessonVo);
            }
        }
    }

    @Override
    public LaunchedItemVo toLaunchedItemVo() {
        return new LaunchedItemVo(metaVo.id(), getClass().getCanonicalName());
    }

    @Override
    public String toString() {
        return getClass().getName() + " " + metaVo.id();
    }
}
