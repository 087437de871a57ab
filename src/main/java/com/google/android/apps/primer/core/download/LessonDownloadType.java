/*
 * Lists the reasons a lesson download can be queued, each with the string sent as downloadType in
 * lesson download events.
 */
package com.google.android.apps.primer.core.download;

public enum LessonDownloadType {
  ALL_FOREGROUND("allForeground"),
  ALL_BACKGROUND("allBackground"),
  HOME_TAB("homeTab"),
  SINGLE("single"),
  MINICOURSE("minicourse"),
  RESOURCES("pinnedCards"),
  JSON_UPDATED_LESSONS("jsonUpdate"),
  FTP("ftp");

  public final String analyticsValue;
  LessonDownloadType(String s) {
    this.analyticsValue = s;
  }
}
