/*
 * Phase value object whose "bundles" JSON array, read by Gson, is exposed as a list of bundle id
 * strings.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundlePhaseVo extends PhaseVo {

    @SerializedName("bundles")
    private List<String> bundleIds;

    public List<String> bundleIds() {
        return bundleIds;
    }
}
