/*
 * Holds what is needed to open a lesson: its id, the starting card, the on-screen position and
 * size used for the launch fill, and where the launch came from. Instances are built from a
 * Bundle, a deep-link path or a bare lesson id. putValuesInBundle writes the fields back out for
 * fromBundleValues to read.
 */
package com.google.android.apps.primer.dashboard;

import android.os.Bundle;

import com.google.android.apps.primer.util.general.L;

public class LessonLaunchInfo {
  public String lessonId; // lesson id
  public int cardIndex = 0; // index of the card to open
  public float circleFillRawX = 0;
  public float circleFillRawY = 0;
  public float rectFillRawY = 0;
  public float rectFillHeight = 0;
  public String isFromCategoryId = "";
  public boolean isFromFeatured = false;
  public boolean isFromBundle;

  @Override
  public String toString() {
    return "[LessonLaunchInfo] " + lessonId;
  }

  /**
   * cardIndex is not written, so an instance rebuilt by fromBundleValues always starts at card 0.
   */
  public void putValuesInBundle(Bundle bundle) {
    bundle.putString("lessonId", lessonId);
    bundle.putString("isFromCategoryId", isFromCategoryId);
    bundle.putBoolean("isFromFeatured", isFromFeatured);
    bundle.putBoolean("isFromBundle", isFromBundle);
    bundle.putFloat("circleFillRawX", circleFillRawX);
    bundle.putFloat("circleFillRawY", circleFillRawY);
    bundle.putFloat("rectFillRawY", rectFillRawY);
    bundle.putFloat("rectFillHeight", rectFillHeight);
  }

  public static LessonLaunchInfo fromBundleValues(Bundle savedState) {
    LessonLaunchInfo lessonInfo = new LessonLaunchInfo();
    lessonInfo.lessonId = savedState.getString("lessonId");
    // With no lesson id the bundle describes no launch, so null is returned and no other key is
    // read.
    if (lessonInfo.lessonId == null) {
      lessonInfo = null;
    } else {
      lessonInfo.isFromCategoryId = savedState.getString("isFromCategoryId");
      lessonInfo.isFromFeatured = savedState.getBoolean("isFromFeatured");
      lessonInfo.isFromBundle = savedState.getBoolean("isFromBundle");
      lessonInfo.circleFillRawX = savedState.getFloat("circleFillRawX");
      lessonInfo.circleFillRawY = savedState.getFloat("circleFillRawY");
      lessonInfo.rectFillRawY = savedState.getFloat("rectFillRawY");
      lessonInfo.rectFillHeight = savedState.getFloat("rectFillHeight");
    }
    return lessonInfo;
  }

  /**
   * The second "/"-separated segment must be "lesson". For example, "/lesson/foo/3" splits into
   * "", "lesson", "foo", "3", giving id "lesson-foo" and card 3. "lesson/foo" has only two parts
   * and returns null.
   */
  public static LessonLaunchInfo fromDeeplink(String deeplink) {
    boolean valid;
    LessonLaunchInfo lessonLaunchInfo;
    String[] parts;

    lessonLaunchInfo = null;
    valid = false;
    parts = deeplink.split("/");
    if (parts.length >= 3) {
      if (parts[1].equals("lesson")) {
        valid = true;
      }
    }

    if (valid) {
      lessonLaunchInfo = new LessonLaunchInfo();
      // Ids are stored with the "lesson-" prefix, so both "foo" and "lesson-foo" become
      // "lesson-foo".
      if (!parts[2].startsWith("lesson-")) {
        parts[2] = "lesson-" + parts[2];
      }
      lessonLaunchInfo.lessonId = parts[2];
      if (parts.length >= 4) {
        try {
          lessonLaunchInfo.cardIndex = Integer.parseInt(parts[3], 10);
        } catch (Exception e) {
          lessonLaunchInfo.cardIndex = 0;
        }
      } else {
        lessonLaunchInfo.cardIndex = 0;
      }
      L.i("lessonId: " + lessonLaunchInfo.lessonId + " cardIndex: " + lessonLaunchInfo.cardIndex);
    } else {
      L.v("bad format " + deeplink);
    }
    return lessonLaunchInfo;
  }

  public static LessonLaunchInfo fromLessonId(String lessonId) {
    LessonLaunchInfo lessonLaunchInfo = new LessonLaunchInfo();
    lessonLaunchInfo.lessonId = lessonId;
    lessonLaunchInfo.cardIndex = 0;
    return lessonLaunchInfo;
  }
}
