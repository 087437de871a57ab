/*
 * Creates a real user on a local server started for each test, then drives SettingsActivity and
 * checks what changes on the user object and on the server. setUp adds the device account, leaves
 * guest mode and starts the service for the email. It then runs CreateUser, whose callback signs
 * the user in and records cid; waitFor blocks until that callback has run. serverUser fetches the
 * server's copy of the user by that cid, and tearDown stops the server.
 */
package com.google.android.apps.primer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.google.android.apps.primer.AppSteps.tap;
import static com.google.android.apps.primer.AppSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.primer.AppSteps;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ToggleSwitch;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.ServiceTasks;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.onboard.SettingsNewUserSkillsActivity;
import com.google.android.apps.primer.standin.StandInServer;
import com.google.android.apps.primer.util.app.SignInUtil;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings for a user signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String EMAIL = "user@example.com";

    @Rule public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Started anew in each setUp on its own temporary folder, so no test sees another's users.
     */
    private StandInServer server;
    /**
     * Stays null until the CreateUser callback has run; serverUser needs it to build its path.
     */
    private String cid;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT, temp.newFolder());
        server.start();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(EMAIL, "com.google"));
        // Guest mode is turned off before the service starts, so the user is created on the server
        // rather than kept only on the device.
        Prefs.get().setIsGuestMode(false);
        Global.get().initService(EMAIL);
        new ServiceTasks.CreateUser(EMAIL, "User", "User", null, result -> {
            SignInUtil.initUser(result.userData, false);
            cid = Global.get().model().user().cid();
        });
        waitFor(() -> cid != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailOffIsSavedOnUserAndReachesServer() throws Exception {
        User user = Global.get().model().user();
        // Email is saved as on so the toggle starts on and the click below can only turn it off.
        user.setEmailOn(true);
        user.save();
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(((ToggleSwitch) controller.get().findViewById(R.id.email_item)
                .findViewById(R.id.toggle)).isOn());

        controller.get().findViewById(R.id.email_item).performClick();
        // The click changes the user right away, before any server round trip.
        assertFalse(Global.get().model().user().isEmailOn());
        controller.pause().stop();

        // The server is expected to hold the change after the screen has been paused and stopped;
        // the check matches the JSON field as text.
        waitFor(() -> serverUser().contains("\"email_is_on\":false"));
    }

    @Test
    public void changingSkillsSavesThem() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A copy taken before the change, so the comparison does not depend on whether skills()
        // returns the live set.
        Set<String> before = new HashSet<>(Global.get().model().user().skills());
        settings.findViewById(R.id.user_skills_button).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsNewUserSkillsActivity.class.getName(), started.getComponent().getClassName());
        Activity skills = Robolectric.buildActivity(SettingsNewUserSkillsActivity.class, started)
                .setup().get();

        tap(skills, "Social media");
        skills.finish();

        Set<String> after = Global.get().model().user().skills();
        assertNotEquals(before, after);
        // Tapping Social media flips it: present before exactly when absent after.
        assertEquals(before.contains("skill-socialmedia"), !after.contains("skill-socialmedia"));
    }

    @Test
    public void deletingAccountRemovesItOnServerAndReturnsToSignIn() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.clear).performClick();
        // The clear button opens a confirmation dialog, and only its positive button goes on to
        // delete the account.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppSteps.started(settings, OnboardSignInActivity.class);
        assertNull(Global.get().model());
        // Once the user is deleted, the server answers the lookup with a not-found error whose
        // text contains 404.
        assertTrue(serverUser().contains("404"));
    }

    //------------------------------------------
    /** The user as the server holds it, or the error it answers. */
    private String serverUser() {
        return AppSteps.callApi("GET", "user/" + cid, null, EMAIL);
    }
}
