/*
 * Periodically fetches the localized master JSON lesson index through a dedicated Downloader and,
 * once a new copy arrives, installs it and queues lesson downloads. ping checks connectivity and a
 * minimum interval before calling queueMasterJsonNow. The constructor registers on the event bus
 * so onDownloadEvent receives completions; it keeps only those from this downloader tagged with
 * the master-json callback id and hands them to onJsonDownloaded. That method copies the temp file
 * into place, saves its etag, swaps the global lessons model and posts MasterJsonHandledEvent,
 * whose flag is true only when that whole path succeeds.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.LessonsVoUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AssetScheduler {
    /**
     * Minimum gap between polls: 20 seconds in DEV builds, 2 hours otherwise, picked in ping.
     */
    private static final long MASTER_JSON_MIN_INTERVAL_DEV =
            TimeUnit.SECONDS.toMillis(20);

    private static final long MASTER_JSON_MIN_INTERVAL_NORMAL =
            TimeUnit.HOURS.toMillis(2);

    /**
     * Tag put on the master JSON item so onDownloadEvent can tell its completion apart from any
     * other item.
     */
    private static final String MASTER_JSON_CALLBACK_ID = "master-json";

    /**
     * Wall-clock milliseconds of the last handled download; 0 means never, which lets the next
     * ping poll at once.
     */
    private long lastPolledMasterJson;

    private Downloader downloader;

    public static class MasterJsonHandledEvent extends PrimerEvent {
        public boolean didChange;

        public MasterJsonHandledEvent(boolean didChange) {
            this.didChange = didChange;
        }
    }

    public AssetScheduler() {
        Global.get().bus().register(this);
        reset();
    }

    private void onJsonDownloaded(Downloader.Event event) {
        // Set before any branch, so failed and skipped downloads also restart the interval.
        lastPolledMasterJson = System.currentTimeMillis();

        if (Prefs.get().isInternalModeAndFtp()) {
            Global.get().bus().post(new MasterJsonHandledEvent(false));
            return;
        }

        // Without a new index the current one stays in use, but lessons it lists that aren't yet
        // downloaded are still queued.
        if (event.result == Downloader.Event.Result.FAIL ||
                event.result == Downloader.Event.Result.SKIPPED) {

            LessonBatchDownloader.get().queueAllUndownloadedLessons(LessonDownloadType.ALL_FOREGROUND);
            Global.get().bus().post(new MasterJsonHandledEvent(false));
            return;
        }


        LessonsVo newLessonsVo = LessonsVo.load(true);
        // An index that doesn't load is handled like a failed download.
        if (newLessonsVo == null) {
            LessonBatchDownloader.get().queueAllUndownloadedLessons(LessonDownloadType.ALL_FOREGROUND);
            Global.get().bus().post(new MasterJsonHandledEvent(false));
            return;
        }

        // copy temp masterjson to real masterjson
        if (!FileUtil.copy(Env.masterJsonTempPath(), Env.localizedMasterJsonPath())) {
            // On a failed copy both the temp and the localized files are deleted, leaving no
            // half-copied index.
            new File(Env.masterJsonTempPath()).delete();
            AppUtil.deleteLocalizedMasterJsonFile();
            LessonBatchDownloader.get().queueAllUndownloadedLessons(LessonDownloadType.ALL_FOREGROUND);
            Global.get().bus().post(new MasterJsonHandledEvent(false));
            return;
        }

        Fa.get().send("SystemUpdatedMasterJson");

        // update new etag now that files were copied
        Prefs.get().setMasterjsonLastEtag(event.item.etagResult);

        // The old model is kept so the new one can be diffed against it below.
        LessonsVo oldLessonsVo = Global.get().lessonsVo();
        Global.get().setLessonsVo(newLessonsVo);

        // queue new lessons
        Set<String> ids = LessonsVoUtil.getIdsOfNewLessons(oldLessonsVo, newLessonsVo);
        LessonBatchDownloader.get().queueAllUndownloadedLessons(ids, LessonDownloadType.ALL_FOREGROUND);

        // queue updated lessons if on an unmetered connection
        Set<String> updatedLessonIds = LessonsVoUtil.getIdsOfUpdatedLessons(oldLessonsVo, newLessonsVo);
        // Updated lessons are fetched only on unmetered connections, whereas the new ones above
        // are queued regardless.
        LessonBatchDownloader.get().queueIfUnmetered(updatedLessonIds, true, LessonDownloadType.HOME_TAB);

        Global.get().bus().post(new MasterJsonHandledEvent(true));
    }

    public void clearLastPolledTime() {
        lastPolledMasterJson = 0;
    }

    public boolean isRunning() {
        return downloader.isRunning();
    }

    @Subscribe
    public void onDownloadEvent(Downloader.Event event) {
        // The bus is shared, so events from other Downloader instances are ignored here.
        if (!event.instanceId.equals(downloader.instanceId())) return;

        if (event.item.callbackId != null && event.item.callbackId.equals(MASTER_JSON_CALLBACK_ID)) {
            onJsonDownloaded(event);
        }
    }

    public void ping() {

        if (!HttpUtil.isConnected()) {
            L.v("skipping - no connection");
            return;
        }

        long now = System.currentTimeMillis();
        // Example: in a PROD build, a poll 1 hour ago gives 3,600,000, below 7,200,000, so ping
        // returns; after clearLastPolledTime the elapsed time equals the whole clock value and it
        // polls.
        long elapsedSinceLastPoll = now - lastPolledMasterJson;
        long minInterval = Constants.buildType() == Constants.BuildType.DEV ?
                MASTER_JSON_MIN_INTERVAL_DEV : MASTER_JSON_MIN_INTERVAL_NORMAL;
        if (elapsedSinceLastPoll < minInterval) return;

        L.v("will check json and missing lesson dirs");
        queueMasterJsonNow();
    }

    /**
     * Queue the master.json file without checking the poll interval.
     */
    public void queueMasterJsonNow() {
        if (!HttpUtil.isConnected()) {
            L.v("skipping - no connection");
            return;
        }

        // Prevents a second request from being queued while one is still pending.
        if (downloader.isUrlAlreadyQueued(Env.localizedMasterJsonUrl())) {
            L.v("is already queued, ignoring");
            return;
        }

        // Sends the etag saved with the last installed index along with the request.
        Downloader.Item item = new Downloader.Item(Env.localizedMasterJsonUrl(),
                Env.masterJsonTempPath(),
                MASTER_JSON_CALLBACK_ID,
                Prefs.get().masterJsonLastEtag(),
                null,
                null);
        downloader.queue(item, true);
    }

    /**
     * Kills the old downloader before replacing it and clears the poll time, so the next ping
     * polls immediately.
     */
    public void reset() {
        if (downloader != null) {
            downloader.kill();
        }
        downloader = new Downloader(AssetScheduler.class.getSimpleName());
        clearLastPolledTime();
    }

}
