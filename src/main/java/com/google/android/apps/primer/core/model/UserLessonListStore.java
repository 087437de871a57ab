/*
 * Stores a list of lesson ids as one serialized object in a fixed file under Env.statePath(). save
 * wraps the array in a new instance and writes it, and load returns that instance, or null when
 * the file holds none.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.FileUtil;

import java.io.File;
import java.io.Serializable;

public class UserLessonListStore implements Serializable {
  private static final long serialVersionUID = 2L;
  public static final String FILENAME = "UserLessonsKeySet_UID_2.ser";

  private String[] lessonIds = new String[0];

  public static void delete() {
    new File(Env.statePath() + "/" + FILENAME).delete();
  }

  public static UserLessonListStore load() {
    Object obj = FileUtil.loadObject(Env.statePath() + "/" + FILENAME);
    if (obj instanceof UserLessonListStore) {
      return (UserLessonListStore) obj;
    }
    return null;
  }

  /**
   * Each call replaces the whole file; the array is kept as passed, not copied.
   */
  public static boolean save(String[] lessonIds) {
    UserLessonListStore s = new UserLessonListStore(lessonIds);
    return FileUtil.saveObject(s, Env.statePath() + "/" + FILENAME);
  }

  private UserLessonListStore(String[] lessonIds) {
    this.lessonIds = lessonIds;
  }

  public String[] lessonIds() {
    return lessonIds;
  }
}
