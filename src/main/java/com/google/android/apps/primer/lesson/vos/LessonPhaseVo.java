/*
 * Phase value object holding the lesson id strings that Gson reads from the "lessons" JSON key,
 * with a setter that replaces the whole list.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonPhaseVo extends PhaseVo {
    @SerializedName("lessons")
    private List<String> lessonIds;

    public LessonPhaseVo() {
    }

    public List<String> lessonIds() {
        return lessonIds;
    }

    public void setLessonIds(List<String> lessonIds) {
        this.lessonIds = lessonIds;
    }
}
