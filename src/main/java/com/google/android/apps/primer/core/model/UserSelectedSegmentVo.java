/*
 * Stores the user's chosen segment id as Gson JSON on the user model through setSegment. fromJson
 * rebuilds an instance and falls back to an empty one on missing or malformed JSON. setId commits
 * immediately, and commit is skipped until both the model and the user exist.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserSelectedSegmentVo {

    public static final String ID_SKIP = "skip";
    public static final String ID_NONE = "none";

    /**
     * transient, so Gson leaves it out of the JSON.
     */
    private final transient Gson gson = new Gson();

    private String id;

    public static UserSelectedSegmentVo fromJson(String json) {
        if (!StringUtil.hasContent(json)) {
            return new UserSelectedSegmentVo();
        }

        Type type = new TypeToken<UserSelectedSegmentVo>() {
        }.getType();
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            L.w("Decoding error: " + json + " " + e);
            return new UserSelectedSegmentVo();
        }
    }

    public void commit() {
        if(Global.get().model() == null || Global.get().model().user() == null) {
            // nothing to commit to until the user model exists
            return;
        }
        String json = gson.toJson(this);
        Global.get().model().user().setSegment(json);
    }

    /**
     * A null or empty id, or either sentinel value (none or skip), does not count as a real
     * selection.
     */
    public boolean hasRealId() {
        return StringUtil.hasContent(id) && !Util.equals(this.id, ID_NONE) && !Util.equals(this.id, ID_SKIP);
    }

    public String id() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        commit();
    }

}
