/*
 * Base value for resources list items, identified by lessonId through getId and carrying an init
 * state; toString prints the class name, id and state.
 */
package com.google.android.apps.primer.home.homelist;

import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.lesson.vos.ListableVo;

public abstract class ResourcesListItemVo implements ListableVo, HasId {

    public String lessonId;
    public ResourcesListItemInitState initState;

    @Override
    public String getId() {
        return lessonId;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + lessonId + " " + initState + "]";
    }
}
