/*
 * Keeps downloaded files in a subdirectory of the app cache, one file per URL named by its MD5
 * hash, and treats a file as expired once its last-modified age passes the threshold. download
 * either posts a SUCCESS Downloader.Event at once when an unexpired copy exists or queues the URL
 * on its own Downloader, so callers handle both cases by listening for events carrying
 * instanceid(). Expired files are removed at construction and whenever deleteExpiredFiles is
 * called.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;

import java.io.File;

public class CacheDownloader {

    private final Downloader downloader;
    private final long expireThresholdMs;
    private final File cacheDir;

    public CacheDownloader(String downloaderName, String subdirectoryName, long expireThresholdMs) {
        // cacheDir is null when the directory couldn't be created; every method that reads it then
        // acts as if nothing is cached.
        this.cacheDir = initCacheDir(subdirectoryName);
        this.expireThresholdMs = expireThresholdMs;
        this.downloader = new Downloader(downloaderName);

        deleteExpiredFiles();
    }

    private File initCacheDir(String subdirectoryName) {
        File cacheDir = new File(App.get().getCacheDir(), subdirectoryName);

        // A plain file with the directory's name is removed so mkdir can create the directory.
        if (cacheDir.exists() && !cacheDir.isDirectory()) {
            // it's a file...
            cacheDir.delete();
        }
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                Fa.get().exception(new Exception("Create directory failed"));
                return null;
            }
        }
        return cacheDir;
    }

    private String urlToFullPath(String url) {
        if (cacheDir == null) {
            // create dir failed, or does not exist
            return null;
        }
        String md5Url = Util.getMd5Hash(url);
        String localUrl = cacheDir.toString() + File.separator + md5Url;
        return localUrl;
    }

    public void deleteCache() {
        if (cacheDir == null) {
            // create dir failed, or does not exist
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Delete files that are older than the expire threshold.
     */
    public void deleteExpiredFiles() {
        if (cacheDir == null) {
            // create dir failed, or does not exist
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Example: with a one-day threshold, a file modified 25 hours ago is older than the
            // threshold and is deleted.
            long ageOfFile = now - file.lastModified();
            if (ageOfFile > expireThresholdMs) {
                boolean deleted = file.delete();
                L.v("deleted " + file + " " + deleted);
            }
        }
    }

    public void download(String url) {
        download(url, null);
    }

    public String instanceid() {
        return downloader.instanceId();
    }

    public boolean isCachedAndUnexpired(String url) {
        String fullPath = urlToFullPath(url);
        if (fullPath == null) return false;
        File file = new File(fullPath);
        if (!file.exists()) return false;
        long ageOfFile = System.currentTimeMillis() - file.lastModified();

        // A file exactly at the threshold counts as expired here, though deleteExpiredFiles keeps
        // it.
        return ageOfFile < expireThresholdMs;
    }

    public void kill() {
        downloader.kill();
    }

    public void download(String url, String callbackId) {
        // Null when cacheDir is null; isCachedAndUnexpired is then false and the item is queued as
        // built.
        String localUrl = urlToFullPath(url);

        Downloader.Item item = new Downloader.Item(
                url,
                localUrl,
                callbackId,
                null,
                null,
                null);

        if (isCachedAndUnexpired(url)) {
            L.v("is cached and unexpired; sending complete event " + url);
            // The event carries the downloader's own instance id, so listeners that filter by
            // instanceid() treat it like a finished download.
            Downloader.Event event = new Downloader.Event(
                    downloader.instanceId(),
                    Downloader.Event.Result.SUCCESS,
                    item);
            Global.get().bus().post(event);
        } else {
            L.v("isn't cached; will queue download " + url);
            downloader.queue(item);
        }

    }
}
