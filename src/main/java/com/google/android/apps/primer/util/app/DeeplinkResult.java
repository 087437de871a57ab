/*
 * Parses a slash-separated deeplink path of the form language/kind/id with an optional card number
 * into a lesson or bundle result, and returns null for any path it cannot use.
 */
package com.google.android.apps.primer.util.app;

import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.L;

public class DeeplinkResult {

  public String id;
  public Type type;
  public int cardIndex;

  public enum Type {
    LESSON, BUNDLE
  }


  @Override
  public String toString() {
    return "[DeeplinkResult] type: " + type + " id: " + id + " cardIndex: " + cardIndex;
  }

  public static DeeplinkResult fromString(String str) {
    if (str == null) {
      return null;
    }

    String[] parts = str.split("/");
    // At least language, kind and id are needed, so "en/lesson" alone gives null.
    if (parts.length < 3) {
      L.w("not enough slashes: " + str);
      return null;
    }
    if (parts[0].length() != 2) {
      L.w("language code element malformed: " + parts[0]);
      return null;
    }
    // A language that differs from the app's is only logged, and parsing carries on.
    if (!parts[0].equals(Lang.appLanguage())) {
      L.v("fyi, deeplink language code does not equal app language");
    }


    DeeplinkResult result = new DeeplinkResult();
    if (parts[1].equals("lesson")) {
      result.type = Type.LESSON;
      // The id is given a prefix when it lacks one, so "en/lesson/foo/3" and
      // "en/lesson/lesson-foo/3" both give id "lesson-foo" and card 3.
      if (!parts[2].startsWith("lesson-")) {
        parts[2] = "lesson-" + parts[2];
      }
      result.id = parts[2];
      // cardIndex stays 0 when the fourth part is absent or is not a decimal integer.
      if (parts.length >= 4) {
        try {
          result.cardIndex = Integer.parseInt(parts[3], 10);
        } catch (Exception err) {
          // no-op
        }
      }
      L.i(result.toString());
      return result;
    } else if (parts[1].equals("set")) {
      // For a set, an id "bar" becomes "bundle-bar" and any fourth part is ignored.
      result.type = Type.BUNDLE;
      if (!parts[2].startsWith("bundle-")) {
        parts[2] = "bundle-" + parts[2];
      }
      result.id = parts[2];
      L.i(result.toString());
      return result;
    } else {
      return null;
    }
  }
}
