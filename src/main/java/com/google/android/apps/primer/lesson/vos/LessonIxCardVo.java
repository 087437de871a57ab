/*
 * Interaction card naming the interaction it shows, whether that interaction is required and its
 * label; its layout value is "interaction".
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.gson.annotations.SerializedName;

public class LessonIxCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "interaction";
    private String interactionId;
    @SerializedName("interactionRequired")
    private Boolean isInteractionRequired;
    @SerializedName("interactionLabel")
    private String label;

    public String interactionId() {
        return interactionId;
    }

    public boolean isInteractionRequired() {
        // Auto-unboxing requires isInteractionRequired to be non-null, meaning
        // "interactionRequired" must have been present in the JSON.
        return isInteractionRequired;
    }

    public String label() {
        return label;
    }

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }
}
