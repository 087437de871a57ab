/*
 * Skill records parsed from JSON. The deserializer first maps fields with plain Gson, then derives
 * an icon drawable id and a badge asset path from the skill id with "skill-" removed. If no
 * drawable matches that name, it falls back to icon_skill_empty. skillType starts null and is
 * filled later by LessonsVoValidator.setSkillTypesForSkills.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class SkillVo implements HasLessonIds, ListableVo {
    public String id;
    public String label;
    @SerializedName("skillType")
    public String skillTypeId;
    public String analyticsId;
    public String description;
    public List<String> lessonIds;

    // transient members not used by gson
    public transient SkillType skillType;
    public transient int iconResource;
    public transient String badgeAssetsPath;

    // fills in the transient icon and badge fields after gson parsing
    public static final JsonDeserializer<SkillVo> deserializer = new JsonDeserializer<SkillVo>() {
        @Override
        public SkillVo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jobj = json.getAsJsonObject();
            Gson gson = new Gson();
            // A plain Gson instance, so this deserializer is not invoked recursively.
            SkillVo vo = gson.fromJson(jobj, SkillVo.class);
            // replace removes every occurrence, not just a leading prefix; "skill-seo" becomes
            // "seo".
            String shortName = vo.id.replace("skill-", "");
            String drawableName = "icon_skill_" + shortName;
            // getIdentifier returns 0 when no drawable has that name, which the check below
            // handles.
            int resId = App.get().getResources().getIdentifier(
                    drawableName,
                    "drawable",
                    App.get().getPackageName());
            if (resId == 0) {
                L.w("Missing drawable for name " + drawableName);
                resId = R.drawable.icon_skill_empty;
            }
            vo.iconResource = resId;

            // For "skill-seo", this gives "badges/badge_skill_seo.png" where the separator is "/";
            // whether that asset exists is not checked.
            vo.badgeAssetsPath = "badges" + File.separator + "badge_skill_" + shortName + ".png";
            return vo;
        }
    };

    @Override
    public String toString() {
        // For example, "SkillVo skill-seo".
        return getClass().getSimpleName() + " " + id;
    }

    @Override
    public List<String> getLessonIds() {
        return lessonIds;
    }
}
