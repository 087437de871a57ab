/*
 * Developer helpers: seeding the dev deeplink queue from a constant, parsing a raw list of dev
 * deeplinks, saving the current activity's window as a PNG in external storage, and zipping that
 * folder before offering a file viewer. numScreenshotsSaved counts successful saves in this
 * process and appears in the screenshot log and the zip alert.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Queue;

public class DevUtil {

    private static int numScreenshotsSaved;

    public static void initDevDeeplinksIfNecessary() {
        // Runs only in DEV builds; when the constant is empty the queue stays null and
        // LauncherFlags is not called.
        if ( Constants.buildType() != Constants.BuildType.DEV) return;
        Queue<String> queue = null;

        if (StringUtil.hasContent(Constants.DEV_DEEPLINK)) {
            queue = new ArrayDeque<String>();
            queue.add(Constants.DEV_DEEPLINK);
            LauncherFlags.setDevDeeplinksUrls(queue);
        }

        if (queue != null) LauncherFlags.setDevDeeplinksUrls(queue);
        L.i("Dev deeplinks: " + queue);
    }

    public static Queue<String> parseDevDeeplinksFile() {
        // Lines are split on "\n" only and not trimmed, so a CRLF file keeps a trailing "\r" on
        // each entry. Example: "a\n#b\n\nc\n[STOP]\nd" gives [a, c], because blank and "#" lines
        // are skipped and the first line containing "[STOP]" ends the list.
        String s = FileUtil.loadTextFileFromRaw(R.raw.dev_deeplinks);
        String[] lines = s.split("\n");
        Queue<String> queue = new ArrayDeque<String>();
        for (String line: lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.contains("[STOP]")) break;
            queue.add(line);
        }
        return queue;
    }

    public static void saveScreenshot(final String baseFilename, OnResultListener onResult) {
        // Captures the decor view of the app's current activity. If its drawing cache is already
        // on, the capture runs immediately on the calling thread; otherwise the cache is enabled
        // and the capture is posted to the view to run later.
        final View v = App.getApp().currentActivity().getWindow().getDecorView();
        final boolean wasCacheEnabled = v.isDrawingCacheEnabled();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
                    // The cache is switched back off only if it was off before this call.
                    if (!wasCacheEnabled) {
                        v.setDrawingCacheEnabled(false);
                    }
                    // Example: baseFilename "lesson1" gives "<external storage>/<screenshot
                    // dir>/lesson1.png". FileOutputStream does not create folders, so the
                    // directory must already exist or the save fails.
                    String fn = screenshotSaveDir() + "/" + baseFilename + ".png";
                    File f = new File(fn);
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    numScreenshotsSaved++;
                    L.v("screenshot " + numScreenshotsSaved + " saved: " + fn);
                    result = true;
                } catch (Throwable ex) {
                    L.e(ex.getMessage());
                }
                // The listener, when present, is called exactly once per capture, with either
                // result.
                if (onResult != null) onResult.onResult(result);
            }
        };

        if (v.isDrawingCacheEnabled()) {
            r.run();
        } else {
            v.setDrawingCacheEnabled(true);
            v.post(r);
        }


    }

    public static String screenshotSaveDir() {
        String s = Environment.getExternalStorageDirectory() + "/"
                + Lang.getString(R.string.dev_screenshot_save_dir);
        return s;
    }

    public static void zipScreenshotsDirAndShowFeedback() {
        String zipfn = Environment.getExternalStorageDirectory() + "/"
                + Lang.getString(R.string.dev_screenshot_zip_filename);

        // Removes any earlier archive before zipping the screenshot folder.
        new File(zipfn).delete();
        boolean success = ZipUtil.zip(screenshotSaveDir(), zipfn);

        final Activity activity = App.getApp().currentActivity();
        // The alert is shown on both outcomes; only success goes on to the viewer intent.
        ViewUtil.showAlert(activity, "", success ? "Success. " + numScreenshotsSaved + " files: " + zipfn : "Zip failed.", null);
        if ( !success) return;



        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "");
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");

        // The folder-view intent is started only if some installed activity resolves it, and then
        // only after a 1.5 second delay.
        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null)
        {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            }, 1500);

        }

    }
}
