/*
 * One possible outcome of an interaction: a resource, subtitle and type, plus a requirement that
 * decides whether this outcome applies.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.android.apps.primer.ix.vos.requirements.RequirementVo;
import com.google.gson.annotations.SerializedName;

public class IxOutputVo {
    private String resource;
    private String subtitle;
    private String type;

    /**
     * Package-private, unlike the other fields. IxResultVo.pickOutputVo calls passes on it, so it
     * must be non-null for any output that gets checked.
     */
    @SerializedName("requirement")
    RequirementVo requirement;

    public RequirementVo requirementVo(){
        return requirement;
    }

    public String resource() {
        return resource;
    }

    public String subtitle() {
        return subtitle;
    }

    public String type() {
        return type;
    }
}
