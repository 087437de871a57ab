package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.home.homelist.ResourcesListItemInitState;
import com.google.android.apps.primer.home.homelist.ResourcesListItemVo;
import com.google.android.apps.primer.lesson.vos.LessonBonusVo;

/**
 * The bonus content (text and links) of one lesson, as a list item. bonusVo is null until the
 * lesson's content is loaded.
 */
public class BonusListItemVo extends ResourcesListItemVo {

    /**
     * Where the item is shown; analyticsValue names it in analytics events.
     */
    public enum Location {
        RECAP("recap"),
        RESOURCES_TAB("resources"),
        BONUS_OVERLAY("overlay");

        public final String analyticsValue;

        Location(String analyticsValue) {
            this.analyticsValue = analyticsValue;
        }
    }

    public final Location location;
    public LessonBonusVo bonusVo;

    public BonusListItemVo(String lessonId, Location location) {
        this.lessonId = lessonId;
        this.location = location;
    }

    /**
     * An item whose content is already at hand.
     */
    public static BonusListItemVo makeFullyPopulated(String lessonId, LessonBonusVo bonusVo,
                                                     Location location) {
        BonusListItemVo vo = new BonusListItemVo(lessonId, location);
        vo.bonusVo = bonusVo;
        vo.initState = ResourcesListItemInitState.HAS_DATA;
        return vo;
    }
}
