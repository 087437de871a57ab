/*
 * Event carrying the user's answer value, in a public field.
 */
package com.google.android.apps.primer.ix;

import com.google.android.apps.primer.ix.vos.answer.AnswerVo;

public class IxViewCompleteEvent {

    public AnswerVo answerVo;

    public IxViewCompleteEvent(AnswerVo answerVo) {
        this.answerVo = answerVo;
    }


}
