/*
 * Contract for types that expose an ordered list of lesson id strings.
 */
package com.google.android.apps.primer.lesson.vos;

import java.util.List;

public interface HasLessonIds {

    List<String> getLessonIds();

}
