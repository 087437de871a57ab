/*
 * Holds an answer that splits indices into a left list and a right list, read from and written to
 * a map shaped like parsed JSON.
 */
package com.google.android.apps.primer.ix.vos.answer;

import com.google.android.apps.primer.util.general.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftRightAnswerVo extends AnswerVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Integer> leftIndices = new ArrayList<>();
    public List<Integer> rightIndices = new ArrayList<>();

    /**
     * Numbers arrive as Double, as Gson produces for untyped JSON, and each is truncated to int,
     * so 2.0 gives 2. A missing or non-ArrayList side, or a NaN element, makes the whole parse
     * return null rather than a partial answer.
     */
    public static LeftRightAnswerVo fromJsonMap(Map<String, Object> map) {
        LeftRightAnswerVo questAnswerVo = new LeftRightAnswerVo();

        Object leftObj = map.get("left");
        if (!(leftObj instanceof ArrayList)) {
            L.e("bad type in 'leftright' for 'left' array: "+ leftObj);
            return null;
        }
        for (Object obj: (ArrayList<Object>) leftObj) {
            double elem = (Double) obj;
            if (Double.isNaN(elem)) {
                L.e("bad type for element in 'left': "+ obj);
                return null;
            }
            questAnswerVo.leftIndices.add((int) elem);
        }

        Object rightObj = map.get("right");
        if (!(rightObj instanceof ArrayList)) {
            L.e("bad type in 'leftright' for 'right' array: "+ rightObj);
            return null;
        }
        for (Object obj: (ArrayList<Object>) rightObj) {
            double elem = (Double) obj;
            if (Double.isNaN(elem)) {
                L.e("bad type for element in 'right': "+ obj);
                return null;
            }
            questAnswerVo.rightIndices.add((int) elem);
        }
        return  questAnswerVo;
    }

    @Override
    public Map<String, Object> asJsonMap(String ixId) {
        // Produces the shape that fromJsonMap reads, tagged with the interaction id and the type
        // leftright; both lists become Integer arrays.
        Map<String, Object> map = new HashMap<>();

        map.put("interactionId", ixId);
        map.put("type", "leftright");

        map.put("left", leftIndices.toArray(new Integer[leftIndices.size()]));
        map.put("right", rightIndices.toArray(new Integer[rightIndices.size()]));

        return map;
    }

    /**
     * Reports only how many indices are on each side: left [0,2] and right [1] give left 2 and
     * right 1.
     */
    public Map<String, Integer> toMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("left", leftIndices.size());
        map.put("right", rightIndices.size());
        return map;
    }

    @Override
    public String toString() {
        return "[LeftRightAnswerVo] left: "+ leftIndices +
                " right: "+rightIndices;
    }

    @Override
    public AnswerVo makeCopy() {
        // Index values go into fresh lists, so changing the copy's lists leaves this answer's
        // lists untouched.
        LeftRightAnswerVo v = new LeftRightAnswerVo();
        for (int i: leftIndices) v.leftIndices.add(i);
        for (int i: rightIndices) v.rightIndices.add(i);
        return v;
    }
}
