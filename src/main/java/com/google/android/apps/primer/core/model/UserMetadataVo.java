/*
 * Holds user metadata (device, OS version, app and content versions, whether the rating was seen,
 * testing group) that is stored as Gson JSON on the user model. fromJson rebuilds an instance from
 * stored JSON. Each setter changes a field and then calls commit, which writes the whole object
 * through setMetadata. commit does nothing until both the model and the user exist.
 */
package com.google.android.apps.primer.core.model;

import android.os.Build;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserMetadataVo {
    /**
     * transient, so Gson leaves it out of the JSON.
     */
    private final transient Gson gson = new Gson();
    private String appVersion;
    private String contentVersion;
    private String device;
    private boolean hasSeenRating;
    private String osVersion;
    private int testingGroup;

    /**
     * Empty input or malformed JSON yields a fresh default instance instead of throwing.
     */
    public static UserMetadataVo fromJson(String json) {
        if (!StringUtil.hasContent(json)) {
            return new UserMetadataVo();
        }

        Type type = new TypeToken<UserMetadataVo>() {
        }.getType();
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            L.w("Decoding error: " + json + " " + e);
            return new UserMetadataVo();
        }
    }

    /**
     * Returns 0 when the stored version is empty or not numeric, for example "12a".
     */
    public int appVersionAsInt() {
        if (!StringUtil.hasContent(appVersion)) {
            return 0;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(appVersion);
        } catch (NumberFormatException e) {
            L.w("NumberFormatException: " + appVersion);
        }
        return ret;
    }

    public void commit() {
        if(Global.get().model() == null || Global.get().model().user() == null) {
            // nothing to commit to until the user model exists
            return;
        }
        String json = gson.toJson(this);
        Global.get().model().user().setMetadata(json);
    }

    public boolean hasSeenRating() {
        return hasSeenRating;
    }

    public void setHasSeenRating() {
        hasSeenRating = true;
        commit();
    }

    /**
     * Fills every device and version field first, so a single commit writes them together.
     */
    public void setStaticValues() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        this.device = manufacturer + " " + model;
        this.osVersion = "android " + android.os.Build.VERSION.SDK_INT;
        String appVer = Integer.toString(Util.getAppVersionCode());
        this.appVersion = appVer;
        this.contentVersion = App.get().getResources().getString(R.string.content_version_name);

        commit();
    }

    public void setTestingGroup(int testingGroup) {
        this.testingGroup = testingGroup;
        commit();
    }

    public int testingGroup() {
        return testingGroup;
    }
}
