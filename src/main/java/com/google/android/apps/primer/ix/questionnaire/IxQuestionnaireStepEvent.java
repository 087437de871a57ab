/*
 * Carries a question's answer on the global bus when a view asks the questionnaire to step
 * forward.
 */
package com.google.android.apps.primer.ix.questionnaire;

import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;

public class IxQuestionnaireStepEvent extends PrimerEvent {
  public QuestAnswerItemVo element;
  public IxQuestionnaireStepEvent(QuestAnswerItemVo element) {
    this.element = element;
  }
}
