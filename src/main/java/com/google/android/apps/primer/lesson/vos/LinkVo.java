/*
 * Holds a link's display text and URL, exposed only through getters.
 */
package com.google.android.apps.primer.lesson.vos;

import java.io.Serializable;

public class LinkVo implements Serializable {
    private String text;
    private String url;

    public String text() {
        return text;
    }

    public String url() {
        return url;
    }
}
