/*
 * Lists the reasons a call to action can be chosen. Each value records whether its id is a lesson,
 * the home info header type to show, and whether a placeholder image may be used.
 * DctaListItemVoUtil picks the value.
 */
package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.home.HomeInfoHeaderListItem;

public enum DctaType {
    LESSON_IN_PROGRESS(true,
        HomeInfoHeaderListItem.Vo.Type.DCTA_LESSON_IN_PROGRESS, false),
    MINICOURSE_IN_PROGRESS(false,
        HomeInfoHeaderListItem.Vo.Type.DCTA_MINICOURSE_IN_PROGRESS, true),
    LESSON_RECOMMENDED_BY_SEGMENT(true,
        HomeInfoHeaderListItem.Vo.Type.DCTA_LESSON_RECOMMENDED_BY_SEGMENT, true),
    MINICOURSE_RECOMMENDED_BY_SEGMENT(false,
        HomeInfoHeaderListItem.Vo.Type.DCTA_MINICOURSE_RECOMMENDED_BY_SEGMENT, true),
    /**
     * Both default-segment values share the header type DCTA_MINICOURSE_RECOMMENDED_DEFAULT, so
     * isLesson is the only field that tells them apart.
     */
    LESSON_RECOMMENDED_BY_DEFAULT_SEGMENT(true,
        HomeInfoHeaderListItem.Vo.Type.DCTA_MINICOURSE_RECOMMENDED_DEFAULT, true),
    MINICOURSE_RECOMMENDED_BY_DEFAULT_SEGMENT(false,
        HomeInfoHeaderListItem.Vo.Type.DCTA_MINICOURSE_RECOMMENDED_DEFAULT, true),
    LESSON_RECOMMENDED_BY_SKILL(true,
        HomeInfoHeaderListItem.Vo.Type.DCTA_LESSON_RECOMMENDED_BY_SKILL, true),
    LESSON_RECOMMENDED_GENERIC(true,
        HomeInfoHeaderListItem.Vo.Type.DCTA_LESSON_RECOMMENDED, false),
    ;

    /**
     * True for lesson ids and false for minicourse ids.
     */
    public final boolean isLesson;
    public final HomeInfoHeaderListItem.Vo.Type infoHeaderType;
    /**
     * False only for the in-progress lesson and generic recommendation values.
     */
    public final boolean isPlaceholderImageAllowed;

    DctaType(boolean isLesson, HomeInfoHeaderListItem.Vo.Type infoHeaderType,
             boolean isPlaceholderImageAllowed) {
        this.isLesson = isLesson;
        this.infoHeaderType = infoHeaderType;
        this.isPlaceholderImageAllowed = isPlaceholderImageAllowed;
    }
}
