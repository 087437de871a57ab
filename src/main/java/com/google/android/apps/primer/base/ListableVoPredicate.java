package com.google.android.apps.primer.base;

import com.google.android.apps.primer.lesson.vos.ListableVo;

/**
 * Single-method test over list items, usable as a lambda target.
 */
public interface ListableVoPredicate {
    boolean test(ListableVo vo);
}
