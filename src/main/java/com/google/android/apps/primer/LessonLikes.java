/*
 * Keeps a like count per lesson, read from the local likes JSON file and parsed with Gson into a
 * map keyed by lesson id. The constructor starts with an empty map and loads from disk at once, so
 * getNumLikes answers 0 until a load succeeds. A failed read, blank text or a parse error returns
 * false and leaves the current map as it was.
 */
package com.google.android.apps.primer;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LessonLikes {

    /**
     * Lesson id to count; each successful load replaces it whole rather than merging into it.
     */
    private Map<String,LikeCountVo> map;

    public LessonLikes() {
        map = new HashMap<String,LessonLikes.LikeCountVo>();
        loadFromDisk();
    }

    /**
     * Ids with no entry in the map give 0.
     */
    public int getNumLikes(String lessonId) {
        if (map!=null && map.containsKey(lessonId)) {
            return map.get(lessonId).likeCount;
        }
        return 0;
    }

    @Override
    public String toString() {
        String result = "[LessonLikes] ";
        for (String id : map.keySet()) {
            result += id + ": " + map.get(id).likeCount + ", ";
        }
        return result;
    }

    public boolean loadFromDisk() {
        Util.startBenchmark();
        String text;
        try {
            text = FileUtil.loadTextFile(Env.likesJsonLocalPath());
        } catch (IOException e) {
            return false;
        }
        // Blank text is treated like a missing file: return false and keep the current map.
        if (!StringUtil.hasContent(text)) {
            return false;
        }

        Map<String,LikeCountVo> parsedMap;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String,LikeCountVo>>(){}.getType();
            parsedMap = gson.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            L.e("parsing error: " + e.toString(), true);
            return false;
        }

        // The map is assigned only after parsing succeeds, so a bad file never leaves a
        // half-filled map.
        map = parsedMap;
        long time = Util.endBenchmark();
        L.v("parse time: " + time + "ms");
        L.v(toString());

        return true;
    }

    /**
     * Shape of each JSON value, e.g. {"lesson1": {"likeCount": 3}} makes getNumLikes("lesson1")
     * return 3.
     */
    public static class LikeCountVo {
        public int likeCount;
    }


}
