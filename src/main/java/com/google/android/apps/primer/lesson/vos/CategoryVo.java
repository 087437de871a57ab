/*
 * An empty category value type with no fields or behavior.
 */
package com.google.android.apps.primer.lesson.vos;

public class CategoryVo {
}
