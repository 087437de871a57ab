/*
 * Holds one choosable image: its path, its result key and accessibility text that falls back to a
 * localized generic label.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.StringUtil;

public class IxThisThatImageVo {
    private String accessibilityDescription;
    private String image;
    private String resultKey;

    /**
     * Null or blank descriptions are replaced with the generic image string, so the method never
     * returns empty text from the data.
     */
    public String accessibilityDescription() {
        return StringUtil.hasContent(accessibilityDescription) ?
            accessibilityDescription : Lang.getString(R.string.generic_image);
    }

    public String path() {
        return image;
    }

    public String resultKey() {
        return resultKey;
    }
}
