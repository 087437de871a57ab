package com.google.android.apps.primer.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Ids of lessons still marked new in the lesson list, the featured list and the profile. Each list
 * is kept in Prefs and written back by save().
 */
public class NewIds {

    private static final String KEY_PREFIX = "newIds.";

    private final List<String> lessonListIds = load("lessonListIds");
    private final List<String> featuredLessonIds = load("featuredLessonIds");
    private final List<String> profileIds = load("profileIds");

    private static List<String> load(String name) {
        return new ArrayList<>(Prefs.get().prefs().getStringSet(KEY_PREFIX + name, new HashSet<String>()));
    }

    public List<String> featuredLessonIds() {
        return featuredLessonIds;
    }

    public List<String> lessonListIds() {
        return lessonListIds;
    }

    public List<String> profileIds() {
        return profileIds;
    }

    public void save() {
        Prefs.get().prefsEditor()
                .putStringSet(KEY_PREFIX + "lessonListIds", new HashSet<>(lessonListIds))
                .putStringSet(KEY_PREFIX + "featuredLessonIds", new HashSet<>(featuredLessonIds))
                .putStringSet(KEY_PREFIX + "profileIds", new HashSet<>(profileIds))
                .apply();
    }
}
