/*
 * Bus event posted after answer feedback ends, carrying whether the pick matched.
 */
package com.google.android.apps.primer.ix.binarybutton;

public class IxBinaryAnswerEvent {
  public boolean isCorrect;
  public IxBinaryAnswerEvent(boolean isCorrect) {
    this.isCorrect = isCorrect;
  }
}
