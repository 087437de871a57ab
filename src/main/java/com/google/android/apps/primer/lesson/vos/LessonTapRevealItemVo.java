package com.google.android.apps.primer.lesson.vos;

public class LessonTapRevealItemVo {
    // title = the text on the unselected Pill.
    private String title;

    // revealTitle/copy = the text shown after tapping. Used for pinned widget too.
    private String revealTitle;
    private String revealSubtitle;

    /**
     * Getter names differ from field names: the selected getters read the reveal fields, and the
     * unselected getter reads title.
     */
    public String selectedCopy() {
        return revealSubtitle;
    }

    public String selectedTitle() {
        return revealTitle;
    }

    public String unselectedTitle() {
        return title;
    }
}
