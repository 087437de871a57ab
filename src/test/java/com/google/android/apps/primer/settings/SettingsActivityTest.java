package com.google.android.apps.primer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings (J11) for a user signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String EMAIL = "user@example.com";

    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private String cid;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT, temp.newFolder());
        server.start();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(EMAIL, "com.google"));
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
        user.setEmailOn(true);
        user.save();
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(((ToggleSwitch) controller.get().findViewById(R.id.email_item)
                .findViewById(R.id.toggle)).isOn());

        controller.get().findViewById(R.id.email_item).performClick();
        assertFalse(Global.get().model().user().isEmailOn());
        controller.pause().stop();

        waitFor(() -> serverUser().contains("\"email_is_on\":false"));
    }

    @Test
    public void changingSkillsSavesThem() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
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
        assertEquals(before.contains("skill-socialmedia"), !after.contains("skill-socialmedia"));
    }

    @Test
    public void deletingAccountRemovesItOnServerAndReturnsToSignIn() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle();
            started = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(OnboardSignInActivity.class.getName(), started.getComponent().getClassName());
        assertNull(Global.get().model());
        assertTrue(serverUser().contains("404"));
    }

    //------------------------------------------
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The user as the server holds it, or the error it answers. */
    private String serverUser() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://127.0.0.1:8080/_ah/api/primer/v1/user/" + cid).openConnection();
            c.setRequestProperty("Authorization", "Bearer "
                    + GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), EMAIL, "x"));
            if (c.getResponseCode() != 200) {
                return String.valueOf(c.getResponseCode());
            }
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
        if (v == null) throw new AssertionError("no \"" + text + "\" shows");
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
