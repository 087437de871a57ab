/*
 * Event carrying shared content: a type set at construction, plus optional view, lesson id, card
 * index, text and skill fields that the sender fills in.
 */
package com.google.android.apps.primer.events;

import android.view.View;

import com.google.android.apps.primer.lesson.vos.SkillVo;

public class ShareInfo extends PrimerEvent{
    public enum Type{ CARD_FROM_LESSON, CARD_FROM_RECAP, DTN_WEBVIEW, DTN_TEXT_BASED, KEYTAKEAWAY, BONUS, BADGE}
    public Type type;
    public View contentView;
    public String lessonId;
    public Number lessonCardIndex;
    public String contentText;
    public SkillVo skillVo;
    public ShareInfo(Type type) {
        this.type = type;
    }
}
