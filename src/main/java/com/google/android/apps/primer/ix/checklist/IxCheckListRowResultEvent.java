/*
 * Event value carrying a row number and the boolean result reported for that row.
 */
package com.google.android.apps.primer.ix.checklist;

public class IxCheckListRowResultEvent {

    public int rowNum;
    public boolean result;

    public IxCheckListRowResultEvent(int rowNum, boolean result) {
        this.rowNum = rowNum;
        this.result = result;
    }

}
