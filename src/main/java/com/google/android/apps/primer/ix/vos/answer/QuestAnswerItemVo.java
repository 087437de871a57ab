/*
 * Base for one questionnaire answer item, exported as a JSON array.
 */
package com.google.android.apps.primer.ix.vos.answer;

import java.io.Serializable;

public abstract class QuestAnswerItemVo implements Serializable {
    public abstract Object[] asJsonArray();
}
