/*
 * A single test under the en-rIN qualifier. LauncherActivity is given 2 s of looper time; by then
 * it must be finishing and must have started IntroLanguageActivity. A picker is built from that
 * started intent. Tapping its Hindi button must set the app language to "hi" and load lesson
 * titles in Hindi.
 */
package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start in India: the splash hands over to the language picker, which loads Hindi. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  @Test
  @Config(qualifiers = "en-rIN")
  public void indiaRoutesToLanguagePickerAndHindiLoadsHindiMasterJson() {
    Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    // The 2 s of looper clock run the launcher's delayed work before the checks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(launcher.isFinishing());
    Intent next = shadowOf(launcher).getNextStartedActivity();
    assertEquals(IntroLanguageActivity.class.getName(), next.getComponent().getClassName());
    // The picker is built from the launcher's own intent, so it gets the same extras the launcher
    // gave it.
    Activity picker = Robolectric.buildActivity(IntroLanguageActivity.class, next).setup().get();

    picker.findViewById(R.id.intro_language_button_hi).performClick();
    // Runs the work posted by the click before the language and lesson data are read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("hi", Lang.appLanguage());
    assertEquals("ज़रूरत से शुरू करें",
        Global.get().lessonsVo().getMetaVoById("lesson-hello").title());
  }
}
