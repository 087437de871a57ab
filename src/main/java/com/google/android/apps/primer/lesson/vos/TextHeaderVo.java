/*
 * Listable item that carries only a header's text string.
 */
package com.google.android.apps.primer.lesson.vos;

public class TextHeaderVo implements ListableVo {
    public String text;

    public TextHeaderVo(String text) {
        this.text = text;
    }

}
