/*
 * Shows one of three overlay lists: all lessons, all minicourses, or the lessons of one skill,
 * chosen by the type and skill stored through setOverlayTypeAndSkillVo. populate builds the
 * matching list through ListDataUtil, and scrollEventName picks the scroll analytics event by the
 * same type. The setter must run before either call, since both switch on the type and a switch on
 * a null enum throws a NullPointerException.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.core.ListDataUtil;
import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.OverlayListType;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;

import java.util.ArrayList;
import java.util.List;

public class OverlayHomeList extends HomeList {
    private OverlayListType overlayType;
    private SkillVo skillVo;

    public OverlayHomeList(RecyclerView rv) {
        super(rv, HomeListType.OVERLAY, 0);
    }

    public OverlayListType overlayType() {
        return overlayType;
    }

    @Override
    public void populate() {
        List<ListableVo> list;
        // A SKILL overlay without a skill shows an empty list, and so does any type not handled
        // here.
        switch (overlayType) {
            case ALL_LESSONS:
                list = ListDataUtil.makeAllLessonsList();
                break;
            case SKILL:
                if (skillVo != null) {
                    list = ListDataUtil.makeSkillList(skillVo);
                } else {
                    list = new ArrayList<>();
                }
                break;
            case ALL_MINICOURSES:
                list = ListDataUtil.makeAllMinicoursesList();
                break;
            default:
                list = new ArrayList<>();
                break;
        }
        adapter().setList(list);
    }

    /**
     * Only stores the values; the shown list changes the next time populate is called.
     */
    public void setOverlayTypeAndSkillVo(OverlayListType type, SkillVo skillVo) {
        this.overlayType = type;
        this.skillVo = skillVo;
    }

    public SkillVo skillVo() {
        return skillVo;
    }

    @Override
    protected String scrollEventName() {
        switch (overlayType) {
            case SKILL:
                return "SkillsScroll";
            case ALL_LESSONS:
                return "AllLessonsScroll";
            case ALL_MINICOURSES:
                return "AllMinicoursesScroll";
            default:
                return "";
        }
    }
}
