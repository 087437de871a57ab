/*
 * Holds a call to action's type and the id it points to, and converts to and from a LaunchedItemVo
 * by its canonical class name plus that id.
 */
package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.core.ListItemMatchable;
import com.google.android.apps.primer.home.homelist.LaunchedItemVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;

/**
 * The dashboard call to action: one lesson or minicourse (set) id, and why it is offered.
 */
public class DctaListItemVo implements ListableVo, HasId, ListItemMatchable {
    public final DctaType type;
    public final String id;

    public DctaListItemVo(DctaType type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isMatch(LaunchedItemVo vo) {
        // The type is not compared, so a lesson and a set item with the same id both match the
        // same launched item; the id must be non-null.
        return getClass().getCanonicalName().equals(vo.dataClassName) && id.equals(vo.id);
    }

    @Override
    public LaunchedItemVo toLaunchedItemVo() {
        return new LaunchedItemVo(id, getClass().getCanonicalName());
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + type + " " + id + "]";
    }
}
