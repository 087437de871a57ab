/*
 * Describes how a lesson is opened and carries that description through Intent extras. putInIntent
 * writes the lesson id, card index, source name, minicourse id, interaction flag and, when
 * present, the minicourse source. getFromIntent reads these back and returns null when the intent
 * or the lesson id is missing. shouldLaunchInteraction is the only mutable field; it is written to
 * the intent but not read back by getFromIntent.
 */
package com.google.android.apps.primer.lesson;

import android.content.Intent;

import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;

public class LessonLaunchSpecs {

  public static final String EXTRA_KEY_LESSONID = "lessonId";
  public static final String EXTRA_KEY_LESSON_LAUNCH_TYPE = "lessonLaunchType";

  public static final String EXTRA_KEY_MINICOURSE_LAUNCH_TYPE = "minicourseLaunchType";

  public static final String EXTRA_KEY_MINICOURSE_ID = "bundleId";
  public static final String EXTRA_KEY_INDEX = "index";
  public static final String EXTRA_KEY_RUN_INTERACTION = "run_interaction";

  public final String lessonId;
  public final LessonLaunchSource source;
  public final int cardIndex;
  public boolean shouldLaunchInteraction;
  public final String minicourseId;
  public final MinicourseLaunchSource minicourseLaunchSource;

  /**
   * Used for a lesson opened outside a minicourse, so both minicourse fields are null.
   */
  public LessonLaunchSpecs(String lessonId, LessonLaunchSource lessonLaunchSource, int ix) {
    this(lessonId, lessonLaunchSource, ix, null, null);
  }

  public LessonLaunchSpecs(String lessonId,
                           LessonLaunchSource lessonLaunchSource, int ix, String minicourseId,
                           MinicourseLaunchSource minicourseLaunchSource) {
    this.lessonId = lessonId;
    this.source = lessonLaunchSource;
    this.cardIndex = ix;
    this.minicourseId = minicourseId;
    this.minicourseLaunchSource = minicourseLaunchSource;
  }

  public String analyticsSourceValue() {
    // A minicourse launch is reported as the minicourse source's value plus "#set", and only when
    // the lesson source is also set; otherwise the lesson source's value is used.
    if (minicourseLaunchSource != null && source != null) {
      return minicourseLaunchSource.analyticsValue + "#set";
    } else if (source != null) {
      return source.analyticsValue;
    } else {
      return null;
    }
  }

  public static LessonLaunchSpecs getFromIntent(Intent intent) {
    if (null == intent) { return null; }

    String lessonId = intent.getStringExtra(EXTRA_KEY_LESSONID);
    if (null == lessonId) { return null; }

    String maybeSource = intent.getStringExtra(EXTRA_KEY_LESSON_LAUNCH_TYPE);
    // A missing index defaults to card 0.
    int cardIx = intent.getIntExtra(EXTRA_KEY_INDEX, 0);

    // An unknown or absent source name becomes null instead of failing the whole parse.
    LessonLaunchSource source = LessonLaunchSource.fromString(maybeSource);
    String minicourseId = intent.getStringExtra(EXTRA_KEY_MINICOURSE_ID);
    String maybeMinicourseSource = intent.getStringExtra(EXTRA_KEY_MINICOURSE_LAUNCH_TYPE);
    MinicourseLaunchSource minicourseSource = MinicourseLaunchSource.fromString(maybeMinicourseSource);

    return new LessonLaunchSpecs(lessonId, source, cardIx, minicourseId, minicourseSource);
  }

  public static void putInIntent(LessonLaunchSpecs specs, Intent intent) {
    intent.putExtra(EXTRA_KEY_LESSONID, specs.lessonId);
    intent.putExtra(EXTRA_KEY_INDEX, specs.cardIndex);
    // The enum's name is stored, which LessonLaunchSource.fromString turns back into the constant.
    intent.putExtra(EXTRA_KEY_LESSON_LAUNCH_TYPE, specs.source.toString());
    intent.putExtra(EXTRA_KEY_MINICOURSE_ID, specs.minicourseId);
    intent.putExtra(EXTRA_KEY_RUN_INTERACTION, specs.shouldLaunchInteraction);
    // When null the extra is left out, and getFromIntent then reads a null minicourse source.
    if (null != specs.minicourseLaunchSource) {
      intent.putExtra(EXTRA_KEY_MINICOURSE_LAUNCH_TYPE, specs.minicourseLaunchSource.toString());
    }
  }

}
