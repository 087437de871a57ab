/*
 * Base quest question that holds only the question text; subclasses add choice or text-entry
 * details.
 */
package com.google.android.apps.primer.ix.vos;

public class IxQuestItemVo {
    private String question;

    public String question(){
        return question;
    }
}
