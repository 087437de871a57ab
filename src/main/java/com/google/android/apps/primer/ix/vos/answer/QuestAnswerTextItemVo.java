/*
 * Stores the text values entered for one text item, in content-key order, exported as a string
 * array.
 */
package com.google.android.apps.primer.ix.vos.answer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestAnswerTextItemVo extends QuestAnswerItemVo implements Serializable {
    public List<String> contentValues;

    public QuestAnswerTextItemVo() {
        contentValues = new ArrayList<>();
    }

    /**
     * The given list is kept, not copied, so later changes to it show up here.
     */
    public QuestAnswerTextItemVo(List<String> contentValues) {
        this.contentValues = contentValues;
    }

    @Override
    public Object[] asJsonArray() {
        return contentValues.toArray(new String[contentValues.size()]);
    }

    @Override
    public String toString() {
        return "[QuestAnswerTextItemVo]"+ contentValues;
    }
}
