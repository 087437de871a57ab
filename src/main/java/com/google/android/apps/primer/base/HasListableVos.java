/*
 * Exposes the list of listable value objects that an implementer holds.
 */
package com.google.android.apps.primer.base;

import com.google.android.apps.primer.lesson.vos.ListableVo;

import java.util.List;

public interface HasListableVos {
    List<ListableVo> getListableVos();
}
