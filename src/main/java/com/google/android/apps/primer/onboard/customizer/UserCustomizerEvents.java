/*
 * Groups three empty event classes; the private constructor prevents creating the holder itself.
 */
package com.google.android.apps.primer.onboard.customizer;

public class UserCustomizerEvents {

  private UserCustomizerEvents() {}

  public static class ConfirmationDoneEvent {
  }

  public static class SkillsDoneEvent {
  }

  public static class UserSegmentDoneEvent {
  }

}
