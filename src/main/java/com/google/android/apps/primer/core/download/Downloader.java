/*
 * Runs a queue of downloads one at a time, and new items can be added at the back or the front. An
 * item with etagToCompare set first has its current ETag fetched, and it is skipped when the ETag
 * matches. Otherwise the URL decides the task: lesson-zip URLs are unzipped in place and all
 * others are saved to savePath. Every finished item posts an Event tagged with instanceId to the
 * global bus, and draining the queue posts a QueueCompleteEvent. queue, currentItem and urls form
 * the shared state; a null currentItem means idle, and each callback advances the queue by calling
 * doNext.
 */
package com.google.android.apps.primer.core.download;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.events.NewLessonUnzippedEvent;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads files in a queue and notifies as those downloads complete.
 * May pre-check etags before downloading. Manages lesson zip downloads and unzips.
 */
public class Downloader {

    public static class Item {
        public final String url;
        public final String savePath;        // where to write the file
        public final String callbackId;
        public final String etagToCompare; // null to skip the etag check
        /**
         * Filled in by the etag or download callback: null on failure, otherwise the fetched ETag.
         */
        public String etagResult;
        /**
         * Left mutable so that updateQueuedItemsLessonDownlaodType can retag items that are still
         * waiting.
         */
        public LessonDownloadType lessonDownloadType;
        public LessonLaunchSource lessonLaunchSource;

        public Item(String url, String savePath) {
            this(url, savePath, null, null, null, null);
        }

        public Item(String url, String savePath, String callbackId, String etagToCompare,
                    LessonDownloadType lessonDownloadType, LessonLaunchSource lessonLaunchSource) {
            this.url = url;
            this.savePath = savePath;
            this.callbackId = callbackId;
            this.etagToCompare = etagToCompare;
            this.lessonDownloadType = lessonDownloadType;
            this.lessonLaunchSource = lessonLaunchSource;
        }

        /**
         * Callers use this to compare items, and only url and savePath count.
         */
        public static boolean areSame(Item a, Item b) {
            return a.url.equals(b.url) && a.savePath.equals(b.savePath);
        }
    }

    public static class QueueCompleteEvent {
        public final String instanceId;

        public QueueCompleteEvent(String instanceId) {
            this.instanceId = instanceId;
        }
    }

    public static class Event {
        public enum Result {
            SUCCESS, FAIL, SKIPPED
        }

        public final String instanceId; // same id as the instance that fired this event
        public final Result result;
        public final Item item;
        /**
         * Set only for lesson zip results; plain file and etag events leave this and
         * lessonLaunchSource null.
         */
        public final DownloadAndUnzipLessonTask.ResultInfo lessonResultInfo;
        public final LessonLaunchSource lessonLaunchSource;

        public Event(String instanceId, Result result, Item item) {
            this(instanceId, result, item, null, null);
        }

        public Event(String instanceId, Result result, Item item,
                     DownloadAndUnzipLessonTask.ResultInfo lessonResultInfo, LessonLaunchSource lessonLaunchSource) {
            this.instanceId = instanceId;
            this.result = result;
            this.item = item;
            this.lessonResultInfo = lessonResultInfo;
            this.lessonLaunchSource = lessonLaunchSource;
        }
    }

    private final List<Item> queue = new ArrayList<>();
    private final String instanceId;
    /**
     * The item in flight, or null when idle; queue() starts processing only when this is null.
     */
    private Item currentItem;
    private final Set<String> urls = new HashSet<>(); // union of queue and currentItem
    /**
     * Once set, this is never cleared: queue() throws, queueSize() returns 0, and late download
     * results are dropped.
     */
    private boolean isKilled;

    public Downloader(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Compares the etag fetched from currentItem.url with etagToCompare. Null means FAIL, equal
     * means SKIPPED, and anything else starts the download.
     */
    private final OnResultListener onEtagResult = new OnResultListener() {
        @Override
        public void onResult(Object etag) {
            // kill() nulls currentItem, so an ETag that arrives after kill or after a drained
            // queue is dropped here.
            if (currentItem == null) {
                return;
            }
            currentItem.etagResult = (String) etag;
            if (currentItem.etagResult == null) {
                L.e("error getting etag: " + currentItem.url);
                Event ev = new Event(instanceId, Event.Result.FAIL, currentItem);
                Global.get().bus().post(ev);
                doNext();
            } else {
                // etagToCompare is non-null here, because doNext starts an etag check only when it
                // is set.
                if (currentItem.etagResult.equals(currentItem.etagToCompare)) {
                    L.v("etags match, skipping: " + currentItem.url);
                    Event ev = new Event(instanceId, Event.Result.SKIPPED, currentItem);
                    Global.get().bus().post(ev);
                    doNext();
                } else {
                    L.v("etags don't match, will download: " + currentItem.url);
                    doDownload();
                }
            }
        }
    };

    private final DownloadAndSaveFileTask.OnResultListener onDownloadAndSaveResult =
            new DownloadAndSaveFileTask.OnResultListener() {
                @Override
                public void onResult(String etag) {
                    // A task that was already running when kill() was called still delivers its
                    // result, which is ignored so that it cannot restart the queue.
                    if (isKilled || currentItem == null) {
                        L.v("Instance was marked killed; ignoring");
                        return;
                    }
                    L.v("instance: " + instanceId + " url: " + currentItem.url);
                    currentItem.etagResult = etag;
                    Event ev;
                    // DownloadAndSaveFileTask returns null only on failure; an empty string means
                    // a save without an ETag, which still counts as SUCCESS.
                    if (etag == null) {
                        L.w("etag is null " + currentItem.url);
                        ev = new Event(instanceId, Event.Result.FAIL, currentItem);
                    } else {
                        ev = new Event(instanceId, Event.Result.SUCCESS, currentItem);
                    }
                    Global.get().bus().post(ev);
                    doNext();
                }
            };

    private final DownloadAndUnzipLessonTask.OnResultListener onDownloadAndUnzipLessonResult =
            new DownloadAndUnzipLessonTask.OnResultListener() {
                @Override
                public void onResult(DownloadAndUnzipLessonTask.ResultInfo resultInfo) {
                    if (isKilled || currentItem == null) {
                        L.v("Instance was marked killed; ignoring");
                        return;
                    }
                    if (resultInfo.type == DownloadAndUnzipLessonTask.ResultInfo.Type.SUCCESS) {
                        // The NewLessonUnzippedEvent is posted before the generic Event, with the
                        // lesson id derived again from the URL.
                        String lessonId = getInferredLessonIdFromUrl(currentItem.url);
                        Global.get().bus().post(new NewLessonUnzippedEvent(lessonId));
                    }
                    // DOWNLOAD_FAIL and UNZIP_FAIL both become FAIL; listeners read resultInfo for
                    // the details.
                    Event.Result result = resultInfo.type == DownloadAndUnzipLessonTask.ResultInfo.Type.SUCCESS ?
                            Event.Result.SUCCESS : Event.Result.FAIL;
                    Event ev = new Event(instanceId, result, currentItem, resultInfo, currentItem.lessonLaunchSource);
                    Global.get().bus().post(ev);
                    doNext();
                }
            };

    private void doDownload() {
        // A URL that parses as a lesson zip goes to the unzip task, and its savePath is not used;
        // any other URL is saved to savePath.
        String lessonId = getInferredLessonIdFromUrl(currentItem.url);
        if (lessonId != null) {
            new DownloadAndUnzipLessonTask(currentItem.url, lessonId, onDownloadAndUnzipLessonResult).execute();
        } else {
            new DownloadAndSaveFileTask(currentItem.url, currentItem.savePath, onDownloadAndSaveResult).execute();
        }
    }

    private void doEtagCheck() {
        String url = currentItem.url;
        new HttpUtil.EtagTask(url, onEtagResult).execute();
    }

    /**
     * Each listener path calls this exactly once, which keeps at most one item in flight. The
     * finished url leaves urls before the next item starts, unless a copy of it still waits.
     */
    private void doNext() {
        if (currentItem != null && getQueuedItemByUrl(currentItem.url) == null) {
            urls.remove(currentItem.url);
        }
        // Going idle clears urls completely and announces completion once for this drain.
        if (queue.isEmpty()) {
            currentItem = null;
            urls.clear();
            Global.get().bus().post(new QueueCompleteEvent(instanceId));
            return;
        }
        // The next item is taken from the front, so items queued with toFront run next.
        currentItem = queue.remove(0);
        L.v("instance: " + instanceId + " lessonDownloadType: " +
                currentItem.lessonDownloadType + " url: " + currentItem.url +
                " items remaining: " + queue.size());
        if (currentItem.etagToCompare != null) {
            doEtagCheck();
        } else {
            doDownload();
        }
    }

    /**
     * Expects urls of the form ".../lesson-..._xx.zip"; returns null for anything else.
     */
    public static String getInferredLessonIdFromUrl(String url) {
        if (!url.contains("lesson-") || !url.endsWith(".zip")) {
            return null;
        }
        // The id runs from the first "lesson-" to the first ".zip". Example:
        // "assets/lesson-abc_en.zip" gives "lesson-abc_en", then "lesson-abc" after the suffix is
        // dropped below.
        String lessonId = url.substring(url.indexOf("lesson-"), url.indexOf(".zip"));
        // This keeps the charAt index below in range.
        if (lessonId.length() < 4) {
            return null;
        }
        // Only a two-character language suffix such as "_en" is accepted, so a longer code yields
        // null.
        if (lessonId.charAt(lessonId.length() - 3) != '_') {
            return null;
        }
        return lessonId.substring(0, lessonId.length() - 3);
    }

    /**
     * Returns the first waiting item with this URL; currentItem is not searched.
     */
    private Item getQueuedItemByUrl(String url) {
        for (Item item : queue) {
            if (StringUtil.equals(url, item.url)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The running item is not stopped, and its URL is no longer reported by isUrlAlreadyQueued.
     */
    public void clear() {
        queue.clear();
        urls.clear();
    }

    public String instanceId() {
        return instanceId;
    }

    public boolean isRunning() {
        // Returns false once killed, even if a task's callback is still pending.
        return !isKilled && (currentItem != null);
    }

    public boolean isUrlAlreadyQueued(String url) {
        // Covers waiting items and the item in flight, since urls holds both.
        return urls.contains(url);
    }

    /**
     * Results that arrive after this call find currentItem null or isKilled set and are dropped.
     */
    public void kill() {
        clear();
        currentItem = null;
        isKilled = true;
    }

    public void queue(Item item) {
        queue(item, false);
    }

    /**
     * @param isPriority when true, the requested download goes to the front of the queue
     */
    public void queueLessonZip(String lessonId, boolean isPriority,
                               LessonDownloadType lessonDownloadType, LessonLaunchSource lessonLaunchSource) {
        // Example: lessonId "lesson-abc" with language code "en" builds ".../lesson-abc_en.zip",
        // which getInferredLessonIdFromUrl maps back to "lesson-abc".
        String url = Env.assetsUrl() + "/" + lessonId + "_" +
                Lang.appLanguageItem().standardLanguageCode + ".zip";
        if (isUrlAlreadyQueued(url)) {
            // The lesson in progress is never queued again, whatever isPriority is.
            if (StringUtil.equals(currentItem.url, url)) {
                L.v("Is currently downloading, ignoring: " + url);
                return;
            }
            if (!isPriority) {
                L.v("Is already queued, ignoring: " + url);
                return;
            }
            // For a priority request the waiting copy is removed and re-added at the front below,
            // which moves it forward.
            Item item = getQueuedItemByUrl(url);
            if (item != null) {
                L.v("toFront; removing previous item in the queue; will re-add: " + url);
                queue.remove(item);
            }
        }
        String savePath = LessonUnzipUtil.getDownloadedZipPathFor(lessonId);
        // callbackId is the lesson id, and etagToCompare is null, so lesson zips always skip the
        // etag check.
        queue(new Item(url, savePath, lessonId, null, lessonDownloadType, lessonLaunchSource), isPriority);
    }

    /**
     * @param isPriority when true, the requested download goes to the front of the queue
     */
    public void queueLessonZips(Set<String> lessonIds, boolean isPriority,
                                LessonDownloadType lessonDownloadType) {
        // Pushing each lesson to the front in reverse order keeps the set's order. If a download
        // is running, the order a, b, c becomes a, b, c at the head of the queue. If idle, c
        // starts at once and a, b wait.
        if (isPriority) {
            List<String> lessonList = new ArrayList<>(lessonIds);
            for (String lessonId : Lists.reverse(lessonList)) {
                queueLessonZip(lessonId, true, lessonDownloadType, null);
            }
        } else {
            for (String lessonId : lessonIds) {
                queueLessonZip(lessonId, false, lessonDownloadType, null);
            }
        }
    }

    /**
     * @return 0 if instance is killed
     */
    public int queueSize() {
        if (isKilled) {
            return 0;
        }
        return queue.size();
    }

    public void updateQueuedItemsLessonDownlaodType(LessonDownloadType type) {
        // Only waiting items change; currentItem keeps its type.
        for (Item item : queue) {
            item.lessonDownloadType = type;
        }
    }

    public void queue(Item item, boolean toFront) {
        if (isKilled) {
            throw new IllegalStateException("Instance is already killed");
        }
        if (toFront) {
            queue.add(0, item);
        } else {
            queue.add(item);
        }
        // Duplicate URLs are allowed and only logged; urls holds one entry, which doNext keeps
        // while a copy still waits.
        if (urls.contains(item.url)) {
            L.d("fyi, url is already queued or downloading " + item.url);
        }
        urls.add(item.url);
        // When a download is already running, its callback's doNext picks up this item later.
        if (currentItem == null) { // idle, so start processing the queue
            doNext();
        }
    }

    /**
     * This creates a plain item with no etag check; a URL shaped like a lesson zip would still be
     * unzipped instead of saved.
     */
    public void queue(String url, String savePath) {
        queue(new Item(url, savePath));
    }

}
