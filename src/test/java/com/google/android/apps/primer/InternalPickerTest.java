package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Market;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import com.google.android.apps.primer.standin.StandInServer;
import com.google.android.apps.primer.util.DevModeWhitelistUtil;
import com.google.android.apps.primer.util.app.SignInUtil;
import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dev mode (B9, J2): a whitelisted account opens the internal content picker. */
@RunWith(RobolectricTestRunner.class)
public class InternalPickerTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = new StandInServer(StandInServer.DEFAULT_PORT, new File("stubs/server-files"));
    server.addToWhitelist("dev@example.com");
    server.start();
    AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
    shadowOf(accounts).addAccount(new Account("dev@example.com", "com.google"));
    shadowOf(accounts).addAccount(new Account("user@example.com", "com.google"));
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void whitelistedAccountOpensPickerWhichLoadsChosenMarketAndSource() throws Exception {
    SignInUtil.initGuest("dev@example.com", "Dev", "Dev", null);
    Prefs.get().setShouldShowOnboardingSegmentSelector(false);
    Prefs.get().setShouldShowOnboardingSkillsSelector(false);
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    new DevModeWhitelistUtil(home).checkWhitelistAndLaunchInternalActivity();
    Intent launcher = waitFor(() -> shadowOf(home).getNextStartedActivity());
    Activity relaunched = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Intent picker = shadowOf(relaunched).getNextStartedActivity();
    assertEquals(InternalPickerActivity.class.getName(), picker.getComponent().getClassName());

    Activity activity = Robolectric.buildActivity(InternalPickerActivity.class, picker).setup().get();
    activity.findViewById(R.id.button_market_india).performClick();
    activity.findViewById(R.id.button_staging).performClick();
    activity.findViewById(R.id.start).performClick();

    Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
    assertEquals(Market.INDIA, Env.market());
    assertTrue(Prefs.get().isInternalMode());
    assertEquals(IntroLanguageActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void accountNotOnWhitelistStaysHome() throws Exception {
    SignInUtil.initGuest("user@example.com", "User", "User", null);
    Prefs.get().setShouldShowOnboardingSegmentSelector(false);
    Prefs.get().setShouldShowOnboardingSkillsSelector(false);
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    shadowOf(home).clearNextStartedActivities();

    new DevModeWhitelistUtil(home).checkWhitelistAndLaunchInternalActivity();
    for (int i = 0; i < 50; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(null, shadowOf(home).getNextStartedActivity());
  }

  private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      T v = value.get();
      if (v != null) {
        return v;
      }
      Thread.sleep(20);
    }
    assertNotNull("nothing came in time", null);
    return null;
  }
}
