package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.util.app.SignInUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start (J1, J3): LauncherActivity's splash hands over to the screen LauncherLogic picks. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  private static Intent launchAndGetNext() {
    Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(launcher.isFinishing());
    return shadowOf(launcher).getNextStartedActivity();
  }

  @Test
  public void freshInstallRoutesToSignIn() {
    assertEquals(
        OnboardSignInActivity.class.getName(), launchAndGetNext().getComponent().getClassName());
  }

  @Test
  public void savedUserWithOnboardingDoneRoutesToHome() {
    SignInUtil.initGuest("user@example.com", "User", "User", null);
    Prefs.get().setShouldShowOnboardingSegmentSelector(false);
    Prefs.get().setShouldShowOnboardingSkillsSelector(false);
    assertEquals(HomeActivity.class.getName(), launchAndGetNext().getComponent().getClassName());
  }

  @Test
  @Config(qualifiers = "en-rIN")
  public void indiaRoutesToLanguagePickerAndHindiLoadsHindiMasterJson() {
    Intent next = launchAndGetNext();
    assertEquals(IntroLanguageActivity.class.getName(), next.getComponent().getClassName());
    Activity picker = Robolectric.buildActivity(IntroLanguageActivity.class, next).setup().get();

    picker.findViewById(R.id.intro_language_button_hi).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("hi", Lang.appLanguage());
    assertEquals("ज़रूरत से शुरू करें",
        Global.get().lessonsVo().getMetaVoById("lesson-hello").title());
  }
}
