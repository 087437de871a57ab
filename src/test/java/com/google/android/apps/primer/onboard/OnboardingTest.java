package com.google.android.apps.primer.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.google.android.apps.primer.AppSteps.next;
import static com.google.android.apps.primer.AppSteps.tap;
import static com.google.android.apps.primer.AppSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.apps.primer.AppSteps;
import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.ProcessReset;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.customizer.UserCustomizerActivity;
import com.google.android.apps.primer.standin.StandInServer;
import com.google.android.apps.primer.util.app.SignInUtil;
import com.google.android.libraries.logging.logger.transmitters.clearcut.GmsHeadClearcutTransmitterImpl;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in with the device's accounts, the segment and skills picker, the account switch
 * and sign-out, from the launcher on; the sign-in screen's visual-element log.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private static final String EMAIL = "user@example.com";
    private static final String OTHER = "other@example.com";
    private static final Set<String> SKILLS =
            new HashSet<>(Arrays.asList("skill-socialmedia", "skill-analytics"));

    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() {
        // a fresh install: the Global singleton outlives the app of an earlier test
        Global.get().killAndDeleteModel();
        addDeviceAccount(EMAIL);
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
        addDeviceAccount(OTHER);
        Activity customizer = signIn(EMAIL);

        assertFalse(Prefs.get().isGuestMode());
        User user = Global.get().model().user();
        assertNotNull(user.cid());
        assertEquals(EMAIL, user.email());

        tap(customizer, "Grow my business");
        tap(customizer, "Continue");
        // at a person's pace: the segment reaches the server before the skills are picked
        waitFor(() -> serverUser(user.cid()).contains("segment-improvebiz"));
        AppSteps.pause(1000); // and its answer reaches the app
        // the segment preselects selling, social media and measuring; selling is taken off
        tap(customizer, "Selling");
        tap(customizer, "Continue");
        tap(customizer, "Got it");
        Activity home = next(customizer, HomeActivity.class);

        assertEquals("segment-improvebiz", user.selectedSegmentVo().id());
        assertEquals(SKILLS, user.skills());
        assertFalse(Prefs.get().shouldShowOnboardingSegmentSelector());
        assertFalse(Prefs.get().shouldShowOnboardingSkillsSelector());

        // once the choices reach the server, the account menu switches to the other account, a
        // new user, and back: the first account signs in again by itself and takes them from there
        waitFor(() -> serverUser(user.cid()).contains("skill-analytics"));
        customizer = next(switchAccount(home, OTHER), UserCustomizerActivity.class);
        assertEquals(OTHER, Global.get().model().user().email());
        tap(customizer, "Skip");
        tap(customizer, "Skip");
        tap(customizer, "Got it");
        next(switchAccount(next(customizer, HomeActivity.class), EMAIL), HomeActivity.class);
        User again = Global.get().model().user();
        assertNotSame(user, again);
        assertEquals(user.cid(), again.cid());
        assertEquals("segment-improvebiz", again.selectedSegmentVo().id());
        assertEquals(SKILLS, again.skills());
    }

    @Test
    public void withoutServerTheOtherAccountPickedIsAGuest_skipSavesNoSegment_signOutResets()
            throws Exception {
        addDeviceAccount(OTHER);
        File veLog = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                GmsHeadClearcutTransmitterImpl.LOG_FILE_NAME);
        Activity customizer = signIn(OTHER);

        assertTrue(Prefs.get().isGuestMode());
        assertNull(Global.get().model().user().cid());
        assertEquals(OTHER, Global.get().model().user().email());
        // the sign-in screen's visual elements reach their log through the app's component
        waitFor(() -> veLog.length() > 0);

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

    private static void addDeviceAccount(String account) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(account, "com.google"));
    }

    //------------------------------------------
    private static Activity launch() {
        return Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
    }

    /** Starts the app and continues on the sign-in screen with this device account. */
    private Activity signIn(String account) throws InterruptedException {
        Activity signIn = next(launch(), OnboardSignInActivity.class);
        if (!account.equals(EMAIL)) { // the first account is the one picked
            signIn.findViewById(R.id.selected_account).performClick();
            tap(signIn, account);
        }
        signIn.findViewById(R.id.continue_as_button).performClick();
        return next(signIn, UserCustomizerActivity.class);
    }

    /** Picks the account in the home screen's account menu: the app signs in again with it. */
    private static Activity switchAccount(Activity home, String account)
            throws InterruptedException {
        home.findViewById(R.id.disc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(account)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return next(home, OnboardSignInActivity.class);
    }

    /** The user as the server holds it. */
    private static String serverUser(String cid) {
        return AppSteps.callApi("GET", "user/" + cid, null, EMAIL);
    }
}
