/*
 * Runs one download at a time from a FIFO list of items, optionally skipping an item whose server
 * etag matches a stored one, and reports each outcome on the app's shared event bus. Queuing an
 * item into an idle instance starts work at once. Each async task's listener posts an Event, then
 * calls doNext to start the next item, so items are processed strictly one after another. When the
 * list is empty, a QueueCompleteEvent is posted. Every event carries instanceId so subscribers can
 * tell instances apart. After kill(), the instance rejects new items and its listeners ignore late
 * results.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.events.NewLessonUnzippedEvent;
import com.google.android.apps.primer.util.DownloadAndSaveFileTask;
import com.google.android.apps.primer.util.DownloadAndUnzipLessonTask;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Downloader {

    /**
     * One unit of work: the source URL, the file path to save to, an opaque id for the caller, and
     * an optional etag. A null etagToCompare means the download always happens without a prior
     * etag request.
     */
    public static class Item {
        public final String url;
        public final String savePath;
        public final String callbackId;
        public final String etagToCompare;

        public Item(String url, String savePath, String callbackId, String etagToCompare) {
            this.url = url;
            this.savePath = savePath;
            this.callbackId = callbackId;
            this.etagToCompare = etagToCompare;
        }

        // assigned later
        public String etagResult;
    }

    /**
     * Posted once per finished item. SKIPPED is produced only by the etag check, when the server
     * etag equals etagToCompare.
     */
    public static class Event {
        public enum Result {SUCCESS, FAIL, SKIPPED}
        public final String instanceId;
        public final Result result;
        public final Item item;
        public Event(String instanceId, Result result, Item item) {
            this.instanceId = instanceId;
            this.result = result;
            this.item = item;
        }
    }

    public static class QueueCompleteEvent {
        public final String instanceId;
        public QueueCompleteEvent(String instanceId) {
            this.instanceId = instanceId;
        }
    }


    /**
     * Timing stats for zip downloads, in nanoseconds from System.nanoTime; logs divide by
     * 1,000,000 to show ms, e.g. 2,500,000,000 ns prints as 2500.0.
     */
    private int zipCount;
    private long zipDownloadStartTime;
    private long zipCumulativeTime;

    private final String instanceId;
    private boolean isKilled;

    /**
     * Item whose task is in flight, or null when idle; queue() uses null as the signal to start
     * processing.
     */
    private Item currentItem;
    private final List<Item> queue = new ArrayList<Item>();
    /**
     * URLs of queued items plus the current one, so isUrlAlreadyQueued can answer without scanning
     * the list.
     */
    private final Set<String> urls = new HashSet<String>();


    public Downloader(String instanceId) {
        this.instanceId = instanceId;
    }

    public String instanceId() {
        return instanceId;
    }

    public boolean isRunning() {
        return !isKilled && currentItem != null;
    }

    public boolean isUrlAlreadyQueued(String url) {
        return this.urls.contains(url);
    }

    private Item getQueuedItemByUrl(String url) {
        Item item;
        for (int i = 0; i < queue.size(); i++) {
            item = queue.get(i);
            if (StringUtil.equals(url, item.url)) {
                return item;
            }
        }
        return null;   // not found
    }

    /**
     * Clears all state and sets the killed flag for good; later queue calls throw, and pending
     * task callbacks see isKilled and return without posting events.
     */
    public void kill() {
        queue.clear();
        urls.clear();
        currentItem = null;
        isKilled = true;
    }

    public void queue(String url, String savePath, String callbackId, String etagToCompare,
                      boolean front) {
        queue(new Item(url, savePath, callbackId, etagToCompare), front);
    }

    public void queue(String url, String savePath) {
        queue(url, savePath, null, null, false);
    }

    public void queue(Item item, boolean front) {
        if (isKilled) {
            throw new IllegalStateException("Instance is already killed");
        }

        L.v("instance: " + instanceId + " url: " + item.url + " dest: " + item.savePath
                + " check etag? " + (item.etagToCompare != null) + " front?: " + front);

        if (front) {
            queue.add(0, item);
        } else {
            queue.add(item);
        }

        // Duplicates are allowed; the URL is only logged, and the item is still added.
        if (urls.contains(item.url)) {
            L.d("fyi, url is already queued or downloading " + item.url);
        }
        urls.add(item.url);

        // Only an idle instance starts here; otherwise the running chain of doNext calls will
        // reach this item.
        if (currentItem == null) {
            doNext();
        }
    }

    public void queue(Item item) {
        queue(item, false);
    }

    /**
     * Builds the lesson URL as assets base + "/" + id + "_" + language code + ".zip";
     * getInferredLessonIdFromUrl relies on this shape to route the item to the unzip task.
     */
    public void queueLessonZip(String lessonId, boolean front) {
        String url =  Env.assetsUrl() + "/" + lessonId
                + "_" + Lang.appLanguageItem().standardLanguageCode
                + ".zip"; // e.g., .../lesson-001_en.zip
        Item other;

        if (isUrlAlreadyQueued(url)) {
            if (StringUtil.equals(currentItem.url, url)) {
                // already currently downloading - ignore
                L.v("Is currently downloading, ignoring: " + url);
                return;
            } else if (!front) {
                L.v("Is already queued, ignoring: " + url);
                return;
            } else {
                // already queued - remove it and re-add it
                other = getQueuedItemByUrl(url);
                // For a front request, the queued copy is dropped so the re-added one is the only
                // copy, at index 0.
                if (other != null) {
                    L.v("toFront; removing previous item in the queue; will re-add: " + url);
                    queue.remove(other);
                }
            }
        }

        queue(url,
                LessonUnzipUtil.getDownloadedZipPathFor(lessonId),
                lessonId /*callbackId*/,
                null /*etagToCompare*/,
                front);
    }

    public void queueLessonZips(Set<String> lessonIds) {
        for (String id : lessonIds) {
            queueLessonZip(id, false);
        }
    }

    /**
     * Walks the set backwards because each item goes to index 0: with set order A, B, C the
     * inserts are C, B, A, leaving A, B, C at the front.
     */
    public void queueLessonZipsToFront(Set<String> lessonIds) {
        List<String> l = new ArrayList<String>(lessonIds);
        for (int i = l.size() - 1; i >= 0; i--) {
            String lessonId = l.get(i);
            queueLessonZip(lessonId, true);
        }
    }

    private void doNext() {
        // Drops the finished item's URL before anything else, so it no longer counts as queued
        // once its result is posted.
        if (currentItem != null) {
            urls.remove(currentItem.url);
        }

        // Empty list ends the run: state is reset to idle and the completion event is posted.
        if (queue.size() == 0) {
            currentItem = null;
            urls.clear();
            Global.get().bus().post(new QueueCompleteEvent(instanceId));
            return;
        }
        currentItem = queue.remove(0);

        L.v("instance: " + instanceId + " url: " + currentItem.url
                + " items remaining: " + queue.size());

        if (currentItem.etagToCompare != null) {
            doEtagCheck();
        } else {
            doDownload();
        }
    }

    private void doEtagCheck() {
        // The etag comes from the item's own url.
        String etagUrl = currentItem.url;
        new HttpUtil.EtagTask(etagUrl, onEtagResult).execute();
    }

    /**
     * Lesson zips are downloaded and unzipped by one task that takes the lesson id and not
     * savePath; every other URL is saved to savePath.
     */
    private void doDownload() {
        String lessonId = getInferredLessonIdFromUrl(currentItem.url);
        if (lessonId != null) {
            zipDownloadStartTime = System.nanoTime();
            // for a lesson zip, download + save + unzip in one task
            new DownloadAndUnzipLessonTask(currentItem.url, lessonId, onDownloadAndUnzipLessonResult).execute();
        } else {
            // Non-lesson zips are timed too, but the totals are only updated in the two zip result
            // listeners.
            if (currentItem.url.contains(".zip")) {
                zipDownloadStartTime = System.nanoTime();
            }
            new DownloadAndSaveFileTask(currentItem.url, currentItem.savePath, onDownloadAndSaveResult).execute();
        }
    }

    /**
     * Returns null unless the URL contains "lesson-" and ends in ".zip". For
     * ".../lesson-001_en.zip" the span from "lesson-" up to ".zip" is "lesson-001_en" (13 chars);
     * index 10 is '_', so the last 3 chars are cut, giving "lesson-001".
     */
    private String getInferredLessonIdFromUrl(String url) {
        String id;

        // check if is lesson id e.g. .../lesson-001_en.zip
        if (!url.contains("lesson-") || !url.endsWith(".zip")) {
            return null;
        }

        // ok, this is likely a lesson; strip the "_xx" language suffix
        id = url.substring(url.indexOf("lesson-"), url.indexOf(".zip"));
        // Guards the charAt below, which reads index length-3.
        if (id.length() < 4) {
            return null;
        }
        if (id.charAt(id.length() - 3) != '_') {
            return null;
        }
        id = id.substring(0, id.length() - 3);
        return id;
     }


    private void unzipLessonFromFileAndDoNext(final String lessonId) {
        OnResultListener listener = new OnResultListener() {
            @Override
            public void onResult(Object unzipSuccess) {
                // Same guard as the other listeners: a result arriving after kill() must not post
                // events or restart the chain.
                if (isKilled || currentItem == null) {
                    L.v("Instance was marked killed; ignoring");
                    return;
                }

                boolean b = (Boolean) unzipSuccess;
                if (b) {
                    zipCount++;
                    zipCumulativeTime += System.nanoTime() - zipDownloadStartTime;
                    L.v("instance: " + instanceId + " unzipped (old way) " + currentItem.url
                            + " count: " + zipCount
                            + " total ms: " + zipCumulativeTime / 1000000.0f);
                    Global.get().bus().post(new NewLessonUnzippedEvent(lessonId));
                }
                Event.Result result = b ? Event.Result.SUCCESS : Event.Result.FAIL;
                Event downloadEvent = new Event(instanceId, result, currentItem);
                Global.get().bus().post(downloadEvent);
                doNext();
            }
        };
        new LessonUnzipUtil.UnzipLessonFromFileTask(listener, true).execute(lessonId);
    }


    /**
     * The etag request either ends the item (FAIL on null, SKIPPED on match, each followed by
     * doNext) or falls through to doDownload, whose listener later posts the result and continues
     * the chain.
     */
    private final OnResultListener onEtagResult = new OnResultListener() {
        @Override
        public void onResult(Object result) {
            if (currentItem == null) {
                return;
            }

            currentItem.etagResult = (String) result;

            Event.Result eventResult;
            Event downloadEvent;

            if (currentItem.etagResult == null) {
                L.e("error getting etag: " + currentItem.url);
                eventResult = Event.Result.FAIL;
                downloadEvent = new Event(instanceId, eventResult, currentItem);
                Global.get().bus().post(downloadEvent);
                doNext();
                return;
            }

            if (currentItem.etagResult.equals(currentItem.etagToCompare)) {
                L.v("etags match, skipping: " + currentItem.url);
                eventResult = Event.Result.SKIPPED;
                downloadEvent = new Event(instanceId, eventResult, currentItem);
                Global.get().bus().post(downloadEvent);
                doNext();
                return;
            }
            L.v("etags don't match, will download: " + currentItem.url);
            doDownload();
        }
    };

    private final DownloadAndSaveFileTask.OnResultListener onDownloadAndSaveResult =
            new DownloadAndSaveFileTask.OnResultListener () {
        @Override
        public void onResult(String etag) {
            if (isKilled || currentItem == null) {
                L.v("Instance was marked killed; ignoring");
                return;
            }

            L.v("instance: " + instanceId + " url: " + currentItem.url);

            Event downloadEvent;
            // The etag from the download overwrites any value stored by the etag check, so
            // subscribers see the latest one.
            currentItem.etagResult = etag;

            // A null etag from the save task counts as failure; SUCCESS requires the task to
            // report an etag.
            if (etag == null) {
                L.w("etag has no content: " + etag + " - " + currentItem.url);
                downloadEvent = new Event(instanceId, Event.Result.FAIL, currentItem);
            } else {
                downloadEvent = new Event(instanceId, Event.Result.SUCCESS, currentItem);
            }
            Global.get().bus().post(downloadEvent);
            doNext();
        }
    };

    private final DownloadAndUnzipLessonTask.OnResultListener onDownloadAndUnzipLessonResult =
            new DownloadAndUnzipLessonTask.OnResultListener() {
        @Override
        public void onResult(boolean success) {
            if (isKilled || currentItem == null) {
                L.v("Instance was marked killed; ignoring");
                return;
            }

            if (success) {
                zipCount++;
                zipCumulativeTime += System.nanoTime() - zipDownloadStartTime;
                L.v("zipcount: " + zipCount + " total ms: " + zipCumulativeTime / 1000000.0f);
                // The lesson id is derived again from the URL, so the unzip event uses the same id
                // that routed the item to this task.
                String lessonId = getInferredLessonIdFromUrl(currentItem.url);
                Global.get().bus().post(new NewLessonUnzippedEvent(lessonId));
            }

            Event.Result result = success ? Event.Result.SUCCESS : Event.Result.FAIL;
            Event downloadEvent = new Event(instanceId, result, currentItem);
            Global.get().bus().post(downloadEvent);
            doNext();
        }
    };
}
