package com.google.android.apps.primer.lesson.vos;

/**
 * Marker for items shown in lists (skills, skill types, touts)
 */
public interface ListableVo {
}
