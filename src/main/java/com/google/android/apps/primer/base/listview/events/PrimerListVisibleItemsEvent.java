/*
 * Event carrying a list of objects, held as the same reference passed to the constructor.
 */
package com.google.android.apps.primer.base.listview.events;

import com.google.android.apps.primer.events.PrimerEvent;

import java.util.List;

public class PrimerListVisibleItemsEvent extends PrimerEvent {
    public List<Object> list;

    public PrimerListVisibleItemsEvent(List<Object> pList) {
        list = pList;
    }
}
