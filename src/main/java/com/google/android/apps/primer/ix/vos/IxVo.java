/*
 * Shared fields for every interaction type: background image, captions, id, a result description
 * and a save flag; the subclasses add their own content.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.gson.annotations.SerializedName;

public class IxVo {
    private String bgImagePath;
    private String caption;
    /**
     * Filled from the "interactionId" key.
     */
    @SerializedName("interactionId")
    private String id;
    /**
     * Holds the result screen data, including the outputs that IxResultVo picks from.
     */
    private IxResultVo result;
    /**
     * A primitive, so it reads false whenever no value was set.
     */
    private boolean shouldSave;
    private String subCaption;

    public String bgImagePath() {
        return bgImagePath;
    }

    public String caption(){
        return caption;
    }

    public String id() {
        return id;
    }

    public IxResultVo resultVo() {
        return result;
    }

    public boolean shouldSave() {
        return shouldSave;
    }

    public String subCaption() {
        return subCaption;
    }
}
