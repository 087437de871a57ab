/*
 * Holds a piece of text content and its style string, exposed only through getters.
 */
package com.google.android.apps.primer.lesson.vos;

import java.io.Serializable;

public class TextVo implements Serializable {
    private String content;
    private String style;

    public String content() {
        return content;
    }

    public String style() {
        return style;
    }
}
