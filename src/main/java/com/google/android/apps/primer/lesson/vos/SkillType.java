/*
 * Skill type records parsed from JSON. colorway is transient, so JSON never sets it; the custom
 * deserializer assigns it from a fixed map of three known ids and leaves null for any other id,
 * which LessonsVoValidator uses to drop unknown types. emptySkillType supplies one shared fallback
 * with the fallback colorway and a blank label.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SkillType implements ListableVo {
    public static final String BUSINESS_ID = "skilltype-bizop";
    public static final String BRAND_ID = "skilltype-brandid";
    public static final String MARKETING_ID = "skilltype-marketmeasure";
    public static final String EMPTY_ID = "skilltype-empty";

    public String id;
    /**
     * Null after plain Gson parsing; it is set only by the deserializer below or by
     * emptySkillType.
     */
    public transient ColorwayVo colorway;
    public String label;

    private static SkillType emptySkillType;

    /**
     * Built on the first deserialize call and reused afterwards.
     */
    private static Map<String, ColorwayVo> colorwayMap;

    /**
     * Created lazily and cached, so every call returns the same object and any change to it
     * affects all skills sharing it.
     */
    public static SkillType emptySkillType() {
        if (emptySkillType == null) {
            emptySkillType = new SkillType();
            emptySkillType.id = EMPTY_ID;
            emptySkillType.label = "";
            emptySkillType.colorway = AppColorways.fallback();
        }
        return emptySkillType;
    }

    public static final JsonDeserializer<SkillType> deserializer = new JsonDeserializer<SkillType>() {
        @Override
        public SkillType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jobj = json.getAsJsonObject();
            // A fresh Gson with no adapters registered maps fields by reflection and does not call
            // back into this deserializer.
            Gson gson = new Gson();
            SkillType skillType = gson.fromJson(jobj, SkillType.class);
            if (colorwayMap == null) {
                colorwayMap = new HashMap<>();
                colorwayMap.put(SkillType.BUSINESS_ID, AppColorways.blue());
                colorwayMap.put(SkillType.BRAND_ID, AppColorways.green());
                colorwayMap.put(SkillType.MARKETING_ID, AppColorways.teal());
            }
            // Any id outside the three in the map gets null here; for example, "skilltype-empty"
            // arriving in JSON yields a null colorway.
            skillType.colorway = colorwayMap.get(skillType.id);
            return skillType;
        }
    };
}
