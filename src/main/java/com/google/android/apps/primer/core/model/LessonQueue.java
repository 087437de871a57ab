/*
 * Keeps an ordered list of strings with no duplicates and the newest first, which can be
 * serialized and copied.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.util.general.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonQueue implements Serializable {

    private static final long serialVersionUID = 2L;

    private List<String> items;

    public LessonQueue() {
        items = new ArrayList<>();
    }

    /**
     * Inserts at index 0, so add("a") then add("b") leaves [b, a]; a value that is already present
     * is logged and stays where it is.
     */
    public void add(String type) {
        if (items.indexOf(type) >= 0) {
            L.w("already exists; logic error?");
            return;
        }
        items.add(0, type);
    }

    public boolean exists(String type) {
        return items.indexOf(type) >= 0;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns a new list, so callers can edit it without changing the queue; setItems, by
     * contrast, keeps the list it is given.
     */
    public List<String> itemsCopy() {
        return new ArrayList<>(items);
    }

    public void remove(String type) {
        if (items.indexOf(type) == -1) {
            L.w("nothing to remove; logic error?");
            return;
        }
        items.remove(type);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String toString() {
        return "[LessonQueue] items: " + items;
    }

    public LessonQueue clone() {
        LessonQueue clone = new LessonQueue();
        for (String item : items) {
            clone.items.add(item);
        }
        return clone;
    }

}
