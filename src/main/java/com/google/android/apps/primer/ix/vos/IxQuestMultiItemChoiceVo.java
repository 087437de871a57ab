/*
 * One choice in a multi-item quest question: a title, a count key, a content map and a result key.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class IxQuestMultiItemChoiceVo {
    private String title;
    private String countKey;
    private Map<String, String> contents;
    /**
     * The JSON key is the lowercase "resultkey", so a camel-case "resultKey" in the data would
     * leave this field null.
     */
    @SerializedName("resultkey")
    private String resultKey;

    public Map<String, String> contents(){
        return contents;
    }
    public String countKey(){
        return countKey;
    }
    public String resultKey() {
        return resultKey;
    }
    public String title(){
        return title;
    }

    /**
     * The label shows a different name from the class, so search logs for
     * "[IxQuestStepMultiElement]".
     */
    @Override
    public String toString(){
        return "[IxQuestStepMultiElement] resultKey: " + resultKey + " countKey: " + countKey + " contents: " + contents;
    }
}
