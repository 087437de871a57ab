/*
 * Holds an intro screen's body text, button label and button image path, each returned unchanged
 * by its getter.
 */
package com.google.android.apps.primer.ix.vos;

public class IxTapFindIntroVo {
    private String body;
    private String buttonImage;
    private String buttonText;

    public String bodyText() {
        return body;
    }

    public String buttonText() {
        return buttonText;
    }

    public String buttonImagePath() {
        return buttonImage;
    }
}
