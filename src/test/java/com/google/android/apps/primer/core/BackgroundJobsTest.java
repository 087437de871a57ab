/*
 * Drives the app's background work end to end under Robolectric, against a local StandInServer
 * that serves a per-test copy of stubs/server-files. setUp copies the files, starts the server,
 * adds a Google account for EMAIL, makes the device online and registers on the app bus so
 * master-JSON events are collected; tearDown stops the server. Each test starts a job through the
 * app's own entry points, such as lesson push and sync, batch download, master JSON refresh,
 * version ping, WorkManager or a locale change. It then polls with waitFor until the server's or
 * the app's state shows the result. The helpers read the server's state over its API as EMAIL.
 */
package com.google.android.apps.primer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.google.android.apps.primer.AppSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.apps.primer.AppSteps;
import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadListenableWorker;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.standin.StandInServer;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SignInUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowNetworkInfo;

/** The background jobs against the stand-in server, through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * One account name for the shadow account, the sign-in and every API call made by call, so the
     * server's replies cover the same user the app pushes for.
     */
    private static final String EMAIL = "user@example.com";

    /**
     * Holds the per-test copy of the server files; JUnit removes it after each test, so an edited
     * PrimerMaster.json never carries over into another test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    /**
     * Directory the server serves; changedMasterJsonOnServerAddsItsNewLesson rewrites
     * PrimerMaster.json here to change what the server returns.
     */
    private File serverFiles;
    /**
     * Filled by onMasterJsonHandled in arrival order; tests wait on its size to know that a master
     * JSON run has finished, and index into it to read that run's result.
     */
    private final List<AssetScheduler.MasterJsonHandledEvent> masterJsonEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Works on a copy so that tests can rewrite the files being served without touching the
        // stub files themselves.
        serverFiles = temp.newFolder("server-files");
        for (File f : new File("stubs/server-files").listFiles()) {
            Files.copy(f.toPath(), new File(serverFiles, f.getName()).toPath());
        }
        server = new StandInServer(StandInServer.DEFAULT_PORT, serverFiles);
        server.start();
        // Registers EMAIL as a com.google account in the shadow AccountManager before the test
        // runs.
        shadowOf(AccountManager.get(app())).addAccount(new Account(EMAIL, "com.google"));
        // Every test starts online; tests that need offline switch the network off themselves with
        // setOnline(false).
        setOnline(true);
        Global.get().bus().register(this);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can start a new one on the same DEFAULT_PORT.
        server.stop();
    }

    @Subscribe
    public void onMasterJsonHandled(AssetScheduler.MasterJsonHandledEvent event) {
        masterJsonEvents.add(event);
    }

    @Test
    public void lessonFinishedOfflineReachesServerAndServerChangeComesBack() throws Exception {
        String cid = signIn();

        // With no active network the push from saveAndPush cannot reach the server; idle runs what
        // is queued on the main looper, so the empty check is made after the app has had its
        // chance to try.
        setOnline(false);
        UserLessonVo lesson = Global.get().model().userLessons().makeAndAdd("lesson-hello", 4);
        lesson.setCursor(4);
        lesson.setCompletedTimeNow();
        lesson.saveAndPush();
        idle();
        assertEquals(0, lessons(cid).size());

        setOnline(true);
        // Once back online, ping prompts the scheduler to run its pending work; waitFor polls
        // until the queued push shows up on the server.
        Global.get().serviceScheduler().ping();
        waitFor(() -> lessons(cid).size() == 1);
        JsonObject sent = lessons(cid).get(0).getAsJsonObject();
        assertEquals("lesson-hello", sent.get("lesson_id").getAsString());
        assertTrue(sent.get("is_completed").getAsBoolean());

        // another device moves a lesson on; the next lesson sync brings it here
        post("user/" + cid + "/lesson/lesson-pick/update",
                "{\"progress\":\"{\\\"current\\\":2,\\\"total\\\":5}\",\"started_at\":\"100\"}");
        // The lesson sync pulls the server's record written by the post above, whose progress has
        // current 2 of total 5, so the local lesson-pick ends with cursor 2.
        Global.get().serviceScheduler().addCommand(ServiceScheduler.Command.Type.SYNC_LESSONS);
        waitFor(() -> Global.get().model().userLessons().get("lesson-pick") != null);
        assertEquals(2, Global.get().model().userLessons().get("lesson-pick").cursor());
    }

    @Test
    public void lessonFinishedHereKeepsItsCompletionWhenServerHasItUnfinished() throws Exception {
        String cid = signIn();
        // The first push leaves the server holding lesson-pick unfinished, at cursor 2 of 5.
        UserLessonVo lesson = Global.get().model().userLessons().makeAndAdd("lesson-pick", 5);
        lesson.setCursor(2);
        lesson.saveAndPush();
        waitFor(() -> lessons(cid).size() == 1);

        // finished, and the app closed before its push went out
        lesson.setCursor(5);
        // save without push: locally the lesson is complete at time 1000, while the server still
        // has it unfinished at cursor 2.
        lesson.setCompletedTime(1000);
        lesson.save();
        // The sync meets the server's unfinished record; the local completion has to win and go
        // up, so both sides end with completed_at 1000.
        Global.get().serviceScheduler().addCommand(ServiceScheduler.Command.Type.SYNC_LESSONS);

        waitFor(() -> lessons(cid).get(0).getAsJsonObject().get("is_completed").getAsBoolean());
        assertEquals(1000, lessons(cid).get(0).getAsJsonObject().get("completed_at").getAsLong());
        assertEquals(1000, lesson.completedTime());
    }

    @Test
    public void lessonNotBundledIsDownloadedAndUnzipped() throws Exception {
        String id = "lesson-measure";
        // lesson-measure is listed in the lesson data but not unzipped at the start, so the only
        // way to it is a download from the server.
        assertNotNull(Global.get().lessonsVo().getMetaVoById(id));
        assertFalse(LessonUnzipUtil.isLessonUnzipped(id));

        LessonBatchDownloader.get().queueAllUndownloadedLessons(LessonDownloadType.ALL_FOREGROUND);

        // Polls until the download and unzip have both run; the lesson JSON then sits under its
        // own folder in the localized lesson files path.
        waitFor(() -> LessonUnzipUtil.isLessonUnzipped(id));
        assertTrue(new File(Env.localizedLessonFilesPath(), id + "/" + id + ".json").exists());
    }

    @Test
    public void changedMasterJsonOnServerAddsItsNewLesson() throws Exception {
        AssetScheduler scheduler = Global.get().assetScheduler();
        scheduler.queueMasterJsonNow();
        // The first run stores the server's ETag; the second run sends it back with the file
        // unchanged and so reports didChange false.
        waitFor(() -> masterJsonEvents.size() == 1);
        assertNotNull(Prefs.get().masterJsonLastEtag());

        scheduler.queueMasterJsonNow(); // same ETag: nothing to do
        waitFor(() -> masterJsonEvents.size() == 2);
        assertFalse(masterJsonEvents.get(1).didChange);

        File master = new File(serverFiles, "PrimerMaster.json");
        JsonObject json = JsonParser.parseString(
                new String(Files.readAllBytes(master.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Copies the first lesson's meta under a new id so the changed file still holds a complete
        // lesson entry; the third run then sees a new ETag and adds lesson-new.
        JsonObject meta = json.getAsJsonArray("lessons").get(0).getAsJsonObject().deepCopy();
        meta.addProperty("id", "lesson-new");
        json.getAsJsonArray("lessons").add(meta);
        Files.write(master.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        scheduler.queueMasterJsonNow();
        waitFor(() -> masterJsonEvents.size() == 3);
        assertTrue(masterJsonEvents.get(2).didChange);
        assertNotNull(Global.get().lessonsVo().getMetaVoById("lesson-new"));
    }

    @Test
    public void updateStatusOneSetsUpdateFlag() throws Exception {
        // lastPollTime is a private static field of VersionService, reached by reflection; setting
        // it to 0 makes the next ping poll at once.
        Field lastPollTime = VersionService.class.getDeclaredField("lastPollTime");
        lastPollTime.setAccessible(true);
        lastPollTime.setLong(null, 0); // static, so an earlier test's poll would hold it back
        LauncherFlags.setShouldShowUpdateDialog(false);
        // The server reports a version one above the app's own code, so the app counts itself as
        // behind the latest.
        server.setLatestVersionCode(Util.getAppVersionCode() + 1);

        VersionService.ping();

        waitFor(LauncherFlags::shouldShowUpdateDialog); // set after the pref, on the client's thread
        assertTrue(Prefs.get().isBehindLatest());
    }

    @Test
    public void appInBackgroundQueuesDownloadWorkAndForegroundCancelsIt() throws Exception {
        // setup takes the activity to resumed; stop then sends the app to the background, where
        // download work gets queued.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        activity.stop();
        waitFor(() -> work().size() == 1 && work().get(0).getState() == WorkInfo.State.ENQUEUED);
        assertTrue(work().get(0).getTags().contains(LessonDownloadListenableWorker.class.getName()));

        // Bringing the activity back to the foreground must cancel the queued work, which leaves
        // its state CANCELLED.
        activity.start();
        waitFor(() -> work().get(0).getState() == WorkInfo.State.CANCELLED);
    }

    /**
     * Reads the WorkInfos for the unique work name; get blocks on the future, and any failure is
     * rethrown as an AssertionError so the polling test fails.
     */
    private static List<WorkInfo> work() {
        try {
            return WorkManager.getInstance(app())
                    .getWorkInfosForUniqueWork("LessonDownloadListenableWorker").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void systemLocaleChangeSwitchesAppLanguageAndLessons() throws Exception {
        // The launcher activity has to exist so that configurationChange has an activity to
        // deliver the new locale to.
        ActivityController<LauncherActivity> launcher =
                Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals("en", Lang.appLanguage());

        // The default locale and the broadcast come first, then the configuration change, and the
        // main looper is idled after each so their handlers run in that order.
        Locale.setDefault(new Locale("hi"));
        app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        android.content.res.Configuration config =
                new android.content.res.Configuration(app().getResources().getConfiguration());
        config.setLocale(new Locale("hi"));
        launcher.configurationChange(config);
        idle();

        assertEquals("hi", Lang.appLanguage());
        assertTrue(Env.localizedMasterJsonPath().endsWith("PrimerMaster_hi.json"));
        assertTrue(new File(Env.localizedMasterJsonPath()).exists());
    }

    //------------------------------------------
    // HELPERS
    //------------------------------------------
    /** Signs in as the app does after the account is picked; returns the server's cid. */
    private String signIn() throws Exception {
        // A one-element array so the callback lambda can hand the cid back to this method.
        String[] cid = new String[1];
        // initService runs with EMAIL before CreateUser is sent.
        Global.get().initService(EMAIL);
        // The callback initialises the app's user from the server's reply, the same way the app
        // does after sign-in, and records the cid.
        new ServiceTasks.CreateUser(EMAIL, "User", "User", null, result -> {
            SignInUtil.initUser(result.userData, false);
            cid[0] = result.userData.getCid();
        });
        waitFor(() -> cid[0] != null);
        assertEquals(cid[0], Global.get().model().user().cid());
        waitFor(() -> user(cid[0]).get("last_changed").getAsLong() > 0); // the new user's first push
        return cid[0];
    }

    //------------------------------------------
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected Wi-Fi NetworkInfo, or to
     * null, which reads as offline.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm =
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject user(String cid) {
        return call("GET", "user/" + cid, null).getAsJsonObject();
    }

    /**
     * A reply with no items field counts as no lessons, so size() gives 0 before the first push
     * arrives.
     */
    private JsonArray lessons(String cid) {
        JsonObject o = call("GET", "user/lessons?owner_id=" + cid, null).getAsJsonObject();
        return o.has("items") ? o.getAsJsonArray("items") : new JsonArray();
    }

    private void post(String path, String body) {
        call("POST", path, body);
    }

    /**
     * Parses the raw API reply as JSON; every call is made as EMAIL through AppSteps.callApi.
     */
    private static JsonElement call(String method, String path, String body) {
        return JsonParser.parseString(AppSteps.callApi(method, path, body, EMAIL));
    }
}
