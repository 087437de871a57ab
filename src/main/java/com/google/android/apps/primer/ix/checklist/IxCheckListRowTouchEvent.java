/*
 * Event value that records whether a row touch went up or down.
 */
package com.google.android.apps.primer.ix.checklist;

public class IxCheckListRowTouchEvent {

    public enum Type {UP, DOWN};

    public Type type;

    public IxCheckListRowTouchEvent(Type type) {
        this.type = type;
    }

}
