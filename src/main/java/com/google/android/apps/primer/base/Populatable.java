/*
 * Pairs a getter for a ListableVo subtype with a method that fills the implementer from one.
 */
package com.google.android.apps.primer.base;

import com.google.android.apps.primer.lesson.vos.ListableVo;

public interface Populatable<T extends ListableVo> {
    T vo();
    void populate(T obj);
}
