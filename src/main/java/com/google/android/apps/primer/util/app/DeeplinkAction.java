/*
 * Holds a parsed deep link as a plain mutable record: a destination type plus an optional index,
 * id, query parameters and flag.
 */
package com.google.android.apps.primer.util.app;

import java.util.Map;

public class DeeplinkAction {
    public Type type;
    public int index;
    public String id;
    public Map<String, String> queryParams;
    public boolean flag;

    public static enum Type {HOME,
            EXPLORE,
            SAVED,
            COMPLETED,
            IN_PROGRESS,
            RESOURCES,
            LESSON,
            MINICOURSE,
            SKILL_LIST,
            SKILL,
            USER_SKILLS,
            RECAP}
}
