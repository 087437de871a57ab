/*
 * Links a segment id to a lesson id and a minicourse id, the latter read from JSON key "bundleId".
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.gson.annotations.SerializedName;

public class SegmentMetadataItemVo {
    // special key for default item
    public static final String DEFAULT_KEY = "default";

    public String segmentId;
    public String lessonId;
    @SerializedName("bundleId")
    public String minicourseId;
}
