/*
 * Two tests of the internal picker, each with its own StandInServer on the default port serving
 * stubs/server-files. The first test signs a guest in with a device account and opens
 * HomeActivity. Four taps on the logo start nothing while the account is off the server's
 * whitelist. After the taps' window has passed, the account is added to the whitelist and four
 * more taps lead through LauncherActivity to InternalPickerActivity. There, choosing India,
 * staging and start opens IntroLanguageActivity, with the market and internal mode set. The second
 * test checks that a picker opened after an earlier one was destroyed starts its next screen only
 * once. tearDown must run after each test, so that the next test can bind the same port and starts
 * with fresh statics.
 */
package com.google.android.apps.primer;

import static com.google.android.apps.primer.AppSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Market;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import com.google.android.apps.primer.standin.StandInServer;
import com.google.android.apps.primer.util.app.SignInUtil;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dev mode: four taps on the side nav's logo, for a whitelisted account only. */
@RunWith(RobolectricTestRunner.class)
public class InternalPickerTest {
  /**
   * The account that is added to the device, signed in as a guest and, partway through the first
   * test, put on the server's whitelist.
   */
  private static final String DEV = "dev@example.com";
  private StandInServer server;

  /**
   * Stops the server and clears the app's static holders through ProcessReset, so the next test's
   * app starts as if in a new process.
   */
  @After
  public void tearDown() throws ReflectiveOperationException {
    server.stop();
    ProcessReset.after();
  }

  @Test
  public void offTheWhitelistHomeStays_onItThePickerOpensAndLoadsTheChosenMarketAndSource()
      throws Exception {
    server = new StandInServer(StandInServer.DEFAULT_PORT, new File("stubs/server-files"));
    server.start();
    // The account exists on the device as a com.google account with the same email that initGuest
    // signs in.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account(DEV, "com.google"));
    SignInUtil.initGuest(DEV, "Dev", "Dev", null);
    // With both onboarding selectors off, HomeActivity is set up as it is for a user who has been
    // through onboarding.
    Prefs.get().setShouldShowOnboardingSegmentSelector(false);
    Prefs.get().setShouldShowOnboardingSkillsSelector(false);
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Clears whatever Home started during setup, so the later checks see only what the logo taps
    // start.
    shadowOf(home).clearNextStartedActivities();
    View logo = home.findViewById(R.id.logo);

    // The first series of taps comes while the account is not yet on the whitelist.
    tapFourTimes(logo);
    // longer than the taps' 2 s window, so the next taps start a new series
    for (int i = 0; i < 110; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    // No screen was started: Home stays for an account off the whitelist.
    assertNull(shadowOf(home).getNextStartedActivity());

    // The first check must have had its reply: while one is waiting, the logo starts no other.
    server.addToWhitelist(DEV);
    tapFourTimes(logo);
    // next runs the looper until Home starts LauncherActivity and sets it up from that intent; the
    // launcher must then start the picker in turn.
    Activity launcher = next(home, LauncherActivity.class);
    Activity picker = next(launcher, InternalPickerActivity.class);
    picker.findViewById(R.id.button_market_india).performClick();
    picker.findViewById(R.id.button_staging).performClick();
    picker.findViewById(R.id.start).performClick();

    // Waits until the picker starts IntroLanguageActivity; only then are the chosen market and
    // internal mode checked.
    AppSteps.started(picker, IntroLanguageActivity.class);
    assertEquals(Market.INDIA, Env.market());
    assertTrue(Prefs.get().isInternalMode());
  }

  @Test
  public void pickerLeftAndOpenedAgainStartsTheNextScreenOnce() throws Exception {
    server = new StandInServer(StandInServer.DEFAULT_PORT, new File("stubs/server-files"));
    server.start();
    // A first picker goes through its whole lifecycle up to destroy before the second one opens.
    Robolectric.buildActivity(InternalPickerActivity.class).setup().pause().stop().destroy();

    Activity picker = Robolectric.buildActivity(InternalPickerActivity.class).setup().get();
    picker.findViewById(R.id.button_staging).performClick();
    picker.findViewById(R.id.start).performClick();

    // Waits for the first screen the start button starts, then lets another 500 ms of looper and
    // real time pass, which must start no second one.
    AppSteps.waitFor(() -> shadowOf(picker).getNextStartedActivity() != null);
    AppSteps.pause(500);
    assertNull(shadowOf(picker).getNextStartedActivity());
  }

  private static void tapFourTimes(View logo) {
    for (int i = 0; i < 4; i++) {
      // Each tap is a lone ACTION_UP at (0, 0) with times 0, sent straight to the logo; the four
      // are sent back to back without running the looper.
      logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
  }
}
