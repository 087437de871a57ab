/*
 * Holds one lesson set's per-user progress (activation, completion and last-touch times, plus a
 * sentiment number) and converts it to and from the UserBundleData server model, with Gson names
 * on the fields for JSON. fromServerObject and toServerObject map the same five values in both
 * directions, and the copy constructor duplicates them.
 */
package com.google.android.apps.primer.core.model;

import com.appspot.primer_api.primer.v1.model.UserBundleData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomLessonSetVo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("activated_at")
    public long activatedTime;

    @SerializedName("completed_at")
    public long completedTime;

    @SerializedName("set_id")
    public String id;

    @SerializedName("last_touched")
    public long lastTouchedTime;

    public int sentiment;

    public CustomLessonSetVo(String id) {
        this.id = id;
    }

    /**
     * Reads each field in its own try block, so a NullPointerException while reading one value
     * sets only that field to 0 and the other fields are still copied.
     */
    public static CustomLessonSetVo fromServerObject(UserBundleData o) {
        CustomLessonSetVo vo = new CustomLessonSetVo(o.getBundleId());
        try {
            vo.activatedTime = o.getActivatedAt();
        } catch (NullPointerException e) {
            vo.activatedTime = 0L;
        }
        try {
            vo.completedTime = o.getCompletedAt();
        } catch (NullPointerException e) {
            vo.completedTime = 0L;
        }
        try {
            vo.lastTouchedTime = o.getLastTouched();
        } catch (NullPointerException e) {
            vo.lastTouchedTime = 0L;
        }
        try {
            vo.sentiment = o.getSentiment().intValue();
        } catch (NullPointerException e) {
            vo.sentiment = 0;
        }
        return vo;
    }

    /**
     * Returns the most recent timestamp between three internal timestamps.
     *
     * @return seconds since the epoch
     */
    public long getMostRecentTimestamp() {
        // Takes the largest of the three times: activated 100, completed 0 and touched 250 gives
        // 250, and all zero gives 0.
        return Math.max(Math.max(activatedTime, completedTime), lastTouchedTime);
    }

    public UserBundleData toServerObject() {
        UserBundleData d = new UserBundleData();
        d.setBundleId(id);
        d.setActivatedAt(activatedTime);
        d.setCompletedAt(completedTime);
        d.setLastTouched(lastTouchedTime);
        // Sentiment is an int here and is widened to long for the server model.
        d.setSentiment((long) sentiment);
        return d;
    }

    /**
     * Set lastTouchedTime to the current epoch timestamp
     */
    public void touch() {
        lastTouchedTime = System.currentTimeMillis() / 1000L;
    }

    public CustomLessonSetVo(CustomLessonSetVo v) {
        this.id = v.id;
        this.activatedTime = v.activatedTime;
        this.completedTime = v.completedTime;
        this.lastTouchedTime= v.lastTouchedTime;
        this.sentiment   = v.sentiment;
    }
}
