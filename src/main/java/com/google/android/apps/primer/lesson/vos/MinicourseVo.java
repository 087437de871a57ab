/*
 * A minicourse is a set of lesson ids plus optional visibility settings, which are read from the
 * JSON key "minicourse". The access code, coded and private checks all treat a missing visibility
 * block as public and uncoded. Skill counts are computed from lessonIds on first use and cached,
 * and the mixed, exclusive and skill-id queries are answered from that cache.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.util.LessonsVoUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class MinicourseVo implements HasLessonIds, SearchableVo {
    public String id;
    public List<String> lessonIds;
    public String title;
    public String credit;
    @SerializedName("description")
    public String description;
    @SerializedName("minicourse")
    public VisibilityProperties visibilityProperties;

    private transient String searchText;

    // skill counts get built lazily at runtime
    private transient Map<String, Integer> skillCounts;

    @Override
    public String searchText() {
        return searchText;
    }

    public void setSearchText(String s) {
        this.searchText = s;
    }

    @Override
    public List<String> getLessonIds() {
        return lessonIds;
    }

    /**
     * Null when the JSON had no visibility block.
     */
    public String accessCode() {
        return (visibilityProperties == null)
                ? null
                : visibilityProperties.code;
    }

    /**
     * True only when a code exists and StringUtil.hasContent accepts it.
     */
    public boolean isCoded() {
        return (visibilityProperties == null)
                ? false
                : StringUtil.hasContent(visibilityProperties.code);
    }

    /**
     * Case-insensitive, so "PRIVATE" counts as private; a missing accessType is treated as not
     * private.
     */
    public boolean isPrivate() {
        return (visibilityProperties == null || visibilityProperties.accessType == null)
                ? false
                : StringUtil.equalsIgnoreCase(visibilityProperties.accessType,
                        VisibilityProperties.ACCESS_PRIVATE);
    }

    public Map<String, Integer> getSkillCounts() {
        if (skillCounts == null) {
            // Cached after the first call, so later edits to lessonIds are not reflected.
            skillCounts = LessonsVoUtil.getSkillCountsForLessons(lessonIds);
        }
        return skillCounts;
    }

    public boolean isOfMixedSkills() {
        // An empty count map gives false here and in isOfExclusiveSkill alike.
        return getSkillCounts().size() > 1;
    }

    public boolean isOfExclusiveSkill() {
        return getSkillCounts().size() == 1;
    }

    public String exclusiveSkillId() {
        if (!isOfExclusiveSkill()) {
            return null;
        }
        // With exactly one entry, the first key is the only skill id.
        return getSkillCounts().entrySet().iterator().next().getKey();
    }

    public static class VisibilityProperties {
        public String code;
        @SerializedName("access_type")
        public String accessType;

        public static final String ACCESS_PRIVATE = "private";
        public static final String ACCESS_PUBLIC = "public";
    }
}
