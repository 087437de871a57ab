/*
 * Holds a questionnaire answer as an ordered list of items, one per question item, each either a
 * chosen index or a list of text values. fromJsonMap builds it from a parsed JSON map, and
 * asJsonMap writes the same nested-array shape back.
 */
package com.google.android.apps.primer.ix.vos.answer;

import com.google.android.apps.primer.util.general.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestAnswerVo extends AnswerVo implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<QuestAnswerItemVo> items = new ArrayList<>();

    /**
     * The first element of each inner list decides its kind: [2.0] becomes a multi item with index
     * 2, and ["a","b"] a text item holding both strings. Non-list entries, empty lists and other
     * first-element types are logged and skipped, which leaves fewer items than the question has.
     */
    public static QuestAnswerVo fromJsonMap(Map<String, Object> map) {
        QuestAnswerVo questAnswerVo = new QuestAnswerVo();

        ArrayList<Object> answers = (ArrayList<Object>) map.get("answers");
        for (Object answer : answers) {
            if (!(answer instanceof ArrayList)) {
                L.e("answerObject is not an ArrayList");
                continue;
            }

            ArrayList<Object> answerObject = (ArrayList<Object>) answer;
            if (answerObject.isEmpty()) {
                L.e("empty item list, shouldn't happen");
                continue;
            }
            Object a = answerObject.get(0);
            if (a instanceof Double) {
                int index = (int) ((double) (Double) a);
                QuestAnswerMultiItemVo multiVo = new QuestAnswerMultiItemVo(index);
                questAnswerVo.items.add(multiVo);
            } else if (a instanceof String) {
                QuestAnswerTextItemVo textVo = new QuestAnswerTextItemVo();
                for (Object obj : answerObject) {
                    textVo.contentValues.add((String) obj);
                }
                questAnswerVo.items.add(textVo);
            } else {
                L.e("unexpected type in list " + a);
            }

        }
        return  questAnswerVo;
    }

    @Override
    public Map<String, Object> asJsonMap(String ixId) {
        Map<String, Object> map = new HashMap<>();

        map.put("interactionId", ixId);
        map.put("type", "answers");

        // Each item exports its own array, giving for example answers [[2],["a","b"]].
        Object[] answers = new Object[items.size()];
        for (int i = 0; i < items.size(); ++i) {
            answers[i] = items.get(i).asJsonArray();
        }
        map.put("answers", answers);

        return map;
    }

    @Override
    public String toString() {
        return "[QuestAnswerVo] items: "+items;
    }

    @Override
    public AnswerVo makeCopy() {
        // The new list holds the same item objects, so changing an item through the copy also
        // changes it here.
        QuestAnswerVo v = new QuestAnswerVo();
        for (QuestAnswerItemVo from: items) v.items.add(from);
        return v;
    }
}
