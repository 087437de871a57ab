package com.google.android.apps.primer.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.ProcessReset;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.home.AccountMenuUtil;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.customizer.UserCustomizerActivity;
import com.google.android.apps.primer.standin.StandInServer;
import com.google.android.apps.primer.util.app.SignInUtil;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-in (J4), the segment and skills picker (J5) and sign-out (J14), from the launcher on, with
 * a com.google account on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private static final String EMAIL = "user@example.com";
    private static final Set<String> SKILLS =
            new HashSet<>(Arrays.asList("skill-socialmedia", "skill-analytics"));

    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() {
        // a fresh install: the Global singleton outlives the app of an earlier test
        Global.get().killAndDeleteModel();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(EMAIL, "com.google"));
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        Global.get().killAndDeleteModel();
        if (server != null) {
            server.stop();
        }
        ProcessReset.after();
    }

    @Test
    public void newUserSignsInOnServer_picksSegmentAndTwoSkills_accountSwitchBringsThemBack() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT, temp.newFolder());
        server.start();
        Activity customizer = signIn();

        assertFalse(Prefs.get().isGuestMode());
        User user = Global.get().model().user();
        assertNotNull(user.cid());
        assertEquals(EMAIL, user.email());

        tap(customizer, "Grow my business");
        tap(customizer, "Continue");
        // at a person's pace: the segment reaches the server before the skills are picked
        waitFor(() -> serverUser(user.cid()).contains("segment-improvebiz"));
        // the segment preselects selling, social media and measuring; selling is taken off
        tap(customizer, "Selling");
        tap(customizer, "Continue");
        tap(customizer, "Got it");
        Activity home = next(customizer, HomeActivity.class);

        assertEquals("segment-improvebiz", user.selectedSegmentVo().id());
        assertEquals(SKILLS, user.skills());
        assertFalse(Prefs.get().shouldShowOnboardingSegmentSelector());
        assertFalse(Prefs.get().shouldShowOnboardingSkillsSelector());

        // once the choices reach the server, an account switch to the same account signs in
        // again by itself and takes them from there
        waitFor(() -> serverUser(user.cid()).contains("skill-analytics"));
        Global.get().bus().post(
                new AccountMenuUtil.SelectEvent(new DeviceOwner(EMAIL, "User", "User", null)));
        Activity signIn = next(home, OnboardSignInActivity.class);
        next(signIn, HomeActivity.class);
        User again = Global.get().model().user();
        assertNotSame(user, again);
        assertEquals("segment-improvebiz", again.selectedSegmentVo().id());
        assertEquals(SKILLS, again.skills());
    }

    @Test
    public void withoutServerTheSamePickIsAGuest_skipSavesNoSegment_signOutResets()
            throws Exception {
        Activity customizer = signIn();

        assertTrue(Prefs.get().isGuestMode());
        assertNull(Global.get().model().user().cid());

        tap(customizer, "Skip");
        tap(customizer, "Skip");
        tap(customizer, "Got it");
        Activity home = next(customizer, HomeActivity.class);
        assertFalse(Global.get().model().user().selectedSegmentVo().hasRealId());

        // the server says the user is gone: back to sign-in, with the message
        Global.get().bus().post(new ServiceScheduler.UserNotFoundEvent());
        next(home, OnboardSignInActivity.class);
        assertNull(Global.get().model());
        assertFalse(Prefs.get().isGuestMode());
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void startAfterTheSegmentStep_showsOnlyTheSkills() throws Exception {
        SignInUtil.initGuest(EMAIL, "User", "User", null);
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Activity customizer = next(launch(), UserCustomizerActivity.class);

        tap(customizer, "Selling");
        tap(customizer, "Continue");
        tap(customizer, "Got it");
        next(customizer, HomeActivity.class);
        assertEquals(Collections.singleton("skill-selling"), Global.get().model().user().skills());
    }

    //------------------------------------------
    private static Activity launch() {
        return Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
    }

    /** Starts the app and continues with the device account on the sign-in screen. */
    private Activity signIn() throws InterruptedException {
        Activity signIn = next(launch(), OnboardSignInActivity.class);
        signIn.findViewById(R.id.continue_as_button).performClick();
        return next(signIn, UserCustomizerActivity.class);
    }

    /** Runs the looper and the tasks until from starts an activity, which must be of type to. */
    private static <T extends Activity> T next(Activity from, Class<T> to)
            throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                assertEquals(to.getName(), started.getComponent().getClassName());
                return Robolectric.buildActivity(to, started).setup().visible().get();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started from " + from);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The user as the server holds it. */
    private static String serverUser(String cid) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://127.0.0.1:8080/_ah/api/primer/v1/user/" + cid).openConnection();
            c.setRequestProperty("Authorization", "Bearer "
                    + GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), EMAIL, "x"));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shows", v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
