/*
 * Immutable bus message carrying the list that scrolled, its accumulated offset, the latest delta
 * and whether it is at the top.
 */
package com.google.android.apps.primer.home.homelist;

public class HomeListScrollEvent {
    public final HomeList list;
    public final int scrollY;
    public final int deltaY;
    public final boolean isAtTop;

    public HomeListScrollEvent(HomeList list, int scrollY, int deltaY, boolean isAtTop) {
        this.list = list;
        this.scrollY = scrollY;
        this.deltaY = deltaY;
        this.isAtTop = isAtTop;
    }
}
