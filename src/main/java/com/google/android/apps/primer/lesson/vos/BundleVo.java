/*
 * Value object for a bundle of lessons read through Gson, with a title, credit, lesson id list and
 * optional minicourse data mapped from the "description" and "minicourse" keys. It supplies lesson
 * ids and a lowercased search string to shared interfaces, and holds skill ids set after loading.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleVo implements HasLessonIds, SearchableVo {
    public String id;
    public String title;
    public String credit;
    public List<String> lessonIds;
    @SerializedName("description")
    public String minicourseDescription;

    @SerializedName("minicourse")
    public MinicourseProperties minicourseProperties;

    /**
     * transient keeps these out of Gson; the search text is derived on demand and the skill ids
     * come from setSkillInfo.
     */
    private transient String searchText;
    private transient String exclusiveSkillId;
    private transient String mixedSkillId;

    @Override
    public String searchText() {
        // Built on the first call and then reused, so later changes to title, credit or the
        // internal-mode pref are not reflected. Title "Email Basics" with credit "Guest Author"
        // gives "email basics guest author".
        if (searchText == null) {
            searchText = title.toLowerCase();
            if (StringUtil.hasContent(credit)) {
                searchText = searchText + " " + credit.toLowerCase();
            }
            // In internal mode the id is appended unchanged, not lowercased.
            if (Prefs.get().isInternalModeAndFtp()) {
                searchText = searchText + " " + id;
            }
        }
        return searchText;
    }

    @Override
    public List<String> getLessonIds() {
        return lessonIds;
    }

    public String exclusiveSkillId() {
        return exclusiveSkillId;
    }

    public String mixedSkillId() {
        return mixedSkillId;
    }

    public void setSkillInfo(String exclusiveSkillId, String mixedSkillId) {
        this.exclusiveSkillId = exclusiveSkillId;
        this.mixedSkillId = mixedSkillId;
    }

    public static class MinicourseProperties {
        public String code;
        @SerializedName("access_type")
        public String accessType;
    }

}
