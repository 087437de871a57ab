/*
 * Turns the parsed lessons JSON into a ready LessonsVo: an inner Gson holding adapters for
 * SkillType and SkillVo fills the fields, and then postInstantiationInit builds the cache and
 * search text.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

// this guy is called from LessonsVo.load()
public class LessonsVoDeserializer implements JsonDeserializer<LessonsVo> {

    private final Gson gson;

    public LessonsVoDeserializer() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(
                SkillType.class,
                SkillType.deserializer);

        gsonBuilder.registerTypeAdapter(
                SkillVo.class,
                SkillVo.deserializer
        );

        gson = gsonBuilder.create();
    }

    @Override
    public LessonsVo deserialize(JsonElement json,
                                 Type typeOfT,
                                 JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        // The inner Gson has no adapter for LessonsVo, so this fills fields by reflection instead
        // of calling deserialize again.
        LessonsVo vo = gson.fromJson(jsonObject, LessonsVo.class);
        vo.postInstantiationInit();
        return vo;
    }

}
