/*
 * Holds a single result key as its answer; asJsonMap exports an empty map, and makeCopy builds a
 * new instance with the same key.
 */
package com.google.android.apps.primer.ix.vos.answer;

import java.util.HashMap;
import java.util.Map;

public class ThisThatAnswerVo extends AnswerVo {
    private static final long serialVersionUID = 1L;

    public String resultKey;
    public ThisThatAnswerVo(String key) {
        this.resultKey = key;
    }
    @Override
    public Map<String, Object> asJsonMap(String ixId) {
        return new HashMap<>();
    }

    @Override
    public ThisThatAnswerVo makeCopy() {
        return new ThisThatAnswerVo (resultKey);
    }
}
