/*
 * Loads image assets named by JSON paths into ImageViews, either on the calling thread or as tasks
 * run one at a time, in submission order, on a single-thread executor. SVG paths go through
 * loadSvg and applySvgToImageView, and other paths go through loadBitmap, which reads the image
 * bounds first and then decodes a copy downsampled against the display size. LoadAndApplyAssetTask
 * holds the ImageView weakly, loads in the background, then applies the result and notifies an
 * OnLoadedListener on the main thread. SaveBitmapTask enables the view's drawing cache, copies it
 * on a later message, writes the copy through FileUtil.saveBitmap in the background, then restores
 * the cache flag, recycles the copy and posts a SaveBitmapEvent on the app bus.
 */
package com.google.android.apps.primer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.svg.SVG;
import com.google.android.apps.primer.util.svg.SVGBuilder;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AssetUtil {

    public enum CacheSvgType {
        NONE, PNG, JPEG
    }

    private static final boolean IS_CACHING_ENABLED = false;

    // in general we expect a small number of small images to load and only want to spin up one thread on demand and
    // keep it alive for a second or so
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * Names worker threads "AsyncTask #1", "AsyncTask #2" and so on, using a counter kept inside
     * this one factory.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Core and maximum size of one means at most one asset loads at a time, and queued tasks run
     * in the order they were submitted.
     */
    private static final ThreadPoolExecutor asyncAssetExecutor = new ThreadPoolExecutor(
            1, 1, 1, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);


    /**
     * Uses the gentler scale-down, so a decoded bitmap stays below twice the display size rather
     * than below the display size itself.
     */
    public static boolean loadAndApplyAsset(ImageView iv, String jsonPath) {
        return loadAndApplyAsset(iv, jsonPath, false);
    }


    /**
     * Runs entirely on the calling thread, so it carries the same off-main-thread requirement as
     * loadSvg and loadBitmap. A case-insensitive ".svg" suffix selects the SVG path. When loading
     * yields null it returns false and leaves the ImageView untouched.
     */
    public static boolean loadAndApplyAsset(final ImageView iv, final String jsonPath, boolean aggressiveScaleDown) {
        if (jsonPath.toLowerCase().endsWith(".svg")) {
            SVG s = loadSvg(jsonPath);
            if (s == null) return false;
            applySvgToImageView(s, iv);
            return true;
        } else {
            Bitmap b = loadBitmap(jsonPath, aggressiveScaleDown);
            if (b == null) return false;
            iv.setImageBitmap(b);
            return true;
        }
    }






    /**
     * Passes a required width of 0, so the cache-name suffix computed in doInBackground is the
     * plain "_cached.png".
     */
    public static void loadAndApplyAssetAsync(final ImageView iv, final String jsonPath, CacheSvgType cacheSvgType, boolean aggressiveScaleDown, OnLoadedListener l) {
        new LoadAndApplyAssetTask(iv, jsonPath, cacheSvgType, aggressiveScaleDown, 0, l).executeOnExecutor(asyncAssetExecutor);
    }

    /**
     * Always uses CacheSvgType.PNG and no aggressive scale-down; the width only changes the
     * cache-name suffix, e.g. 300 gives "_cached_300.png".
     */
    public static void loadAndApplyAssetAsync(final ImageView iv, final String jsonPath, int requiredCachedBitmapWidth, OnLoadedListener l) {
        new LoadAndApplyAssetTask(iv, jsonPath, CacheSvgType.PNG, false, requiredCachedBitmapWidth, l).executeOnExecutor(asyncAssetExecutor);
    }


    /**
     * Invoked from onPostExecute on the main thread with the path exactly as passed in; success is
     * false when loading returned null or the ImageView had already been collected.
     */
    public interface OnLoadedListener {
        public void onLoaded(boolean success, String path);
    }


    /**
     * The software layer type applies to the whole ImageView, not only to this drawable, and stays
     * in place if a bitmap is set later.
     */
    public static void applySvgToImageView(SVG svg, ImageView iv) {
        iv.setImageDrawable(svg.getDrawable());

        // render the vector drawable through a software layer
        iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * No execute call is needed here because the SaveBitmapTask constructor schedules its own
     * capture and execution. It must run on a thread with a Looper, such as the main thread,
     * because the constructor creates a Handler with no arguments.
     */
    public static void saveBitmapAsync(ImageView iv, String path, boolean jpegNotPng) {
        new SaveBitmapTask(iv, path, jpegNotPng);
    }

    // never call on main thread!
    public static Bitmap loadBitmap(String jsonPath, boolean aggressiveScaleDown) {

        // The benchmark started here is read by endBenchmark only in the success log; every early
        // return skips that read.
        Util.startBenchmark();

        String fn = FileUtil.pathFromJsonPath(jsonPath);
        InputStream is = null;
        // A jsonPath with no "/" is read as a stream from FileUtil, while one with a "/" is
        // decoded straight from the file path fn. fn is still used in failure logs for both kinds.
        boolean fromRaw = !jsonPath.contains("/");
        if (fromRaw) {
            is = FileUtil.inputStreamFromJsonPath(jsonPath);
            if (is == null) return null;
        }

        // read the bounds first, then pick a sample size that keeps the decoded bitmap below
        // one (aggressive) or two times the display dimensions
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so bitmap
        // is null after this pass.
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        Bitmap bitmap;
        if (fromRaw) {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } else {
            bitmap = BitmapFactory.decodeFile(fn, opts);
        }
        // Finds the smallest divider at which both sides fall below targetFactor times the
        // display. With a 1080x1920 display and a 4000x3000 image, the normal factor 2 stops at
        // divider 2 (2000 < 2160 and 1500 < 3840), while the aggressive factor 1 stops at 4 (1000
        // < 1080 and 750 < 1920). Unknown bounds (0 or -1) stop the loop at 1.
        int divider = 0;
        int targetFactor = aggressiveScaleDown ? 1 : 2;
        boolean check1, check2;
        do {
            divider++;
            check1 = opts.outWidth / divider >= targetFactor * Env.displayWidth();
            check2 = opts.outHeight / divider >= targetFactor * Env.displayHeight();
        } while (check1 || check2);

        // A fresh Options leaves inJustDecodeBounds false so this pass allocates pixels; the
        // decoder treats inSampleSize values that are not powers of two as the next lower power of
        // two.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = divider;
        if (fromRaw) {
            try {
                // The bounds pass consumed the stream, so it is rewound before the real decode.
                // This works only when the stream from FileUtil supports reset; otherwise the
                // stream is closed and null is returned.
                is.reset();
            } catch (Exception ex) {
                L.e("failed " + fn, true);
                Util.closeStream(is);
                return null;
            }
            bitmap = BitmapFactory.decodeStream(is, null, options);
            Util.closeStream(is);
        } else {
            bitmap = BitmapFactory.decodeFile(fn, options);
        }

        // decodeStream and decodeFile return null for unreadable or missing data; that failure is
        // logged and reported as null to the caller.
        if (bitmap == null) {
            L.e("failed (bitmap was null)" + fn, true);
            return null;
        }
        L.v(jsonPath
                + " orig "
                + opts.outWidth + "x" + opts.outHeight
                + " divider " + divider + " aggro? " + aggressiveScaleDown
                + " new " + bitmap.getWidth() + "x" + bitmap.getHeight()
                + " elapsed " + Util.endBenchmark());
        return bitmap;
    }


    // never call on main thread!
    public static int loadBitmapWidth(String jsonPath) {
        // Reads only the bounds, so no pixel memory is allocated. It returns 0 when the raw stream
        // can't be opened, and otherwise outWidth, which BitmapFactory sets to -1 when decoding
        // fails.
        String fn = FileUtil.pathFromJsonPath(jsonPath);
        InputStream is = null;
        boolean fromRaw = !jsonPath.contains("/");

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        if (fromRaw) {
            is = FileUtil.inputStreamFromJsonPath(jsonPath);
            if (is == null) return 0;
            BitmapFactory.decodeStream(is, null, opts);
            Util.closeStream(is);
        } else {
            BitmapFactory.decodeFile(fn, opts);
        }
        return opts.outWidth;
    }


    // never call on main thread!
    public static SVG loadSvg(String jsonPath) {
        // FileUtil decides between raw resource and file here; unlike loadBitmap, there is no
        // check for "/" in this method. A parse exception is logged together with the path and
        // becomes a null result.
        InputStream is = FileUtil.inputStreamFromJsonPath(jsonPath);
        if (is == null) return null;
        Util.startBenchmark();
        try {
            SVG s = new SVGBuilder().readFromInputStream(is).build();
            return s;
        } catch (Exception ex) {
            L.e(ex + " jsonpath is " + jsonPath, true);
            return null;
        }
    }




    /**
     * The WeakReference lets a view that is detached while its load is queued be collected;
     * onPostExecute then reports failure instead of touching it. doInBackground returns an SVG, a
     * Bitmap or null, and onPostExecute dispatches on the runtime type.
     */
    public static class LoadAndApplyAssetTask extends AsyncTask<Void, Void, Object> {
        private final String jsonPath;
        private final WeakReference<ImageView> imageViewRef;
        private final OnLoadedListener listener;
        private final boolean aggressiveScaleDown;
        private final CacheSvgType cacheSvgType;
        private final int requiredCachedBitmapWidth;

        private LoadAndApplyAssetTask(final ImageView iv, final String jsonPath, CacheSvgType cacheSvgType, boolean aggressiveScaleDown, int requiredCachedBitmapWidth, OnLoadedListener l) {
            imageViewRef = new WeakReference<ImageView>(iv);
            this.jsonPath = jsonPath;
            this.cacheSvgType = cacheSvgType;
            this.aggressiveScaleDown = aggressiveScaleDown;
            this.requiredCachedBitmapWidth = requiredCachedBitmapWidth;
            listener = l;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            boolean isSvg = false;
            // Uses contains rather than the endsWith test of the synchronous path, so any path
            // with ".svg" anywhere in it is treated as SVG.
            if (jsonPath.toLowerCase().contains(".svg")) {
                isSvg = true;
                // For "a/icon.svg" with width 300, the derived name is "a/icon_cached_300.png",
                // and with width 0 it is "a/icon_cached.png".
                String suffix = requiredCachedBitmapWidth > 0 ? "_cached_" + requiredCachedBitmapWidth + ".png" : "_cached.png";
                FileUtil.pathFromJsonPath(jsonPath.replace(".svg", suffix));
            }
            if (isSvg) {
                return AssetUtil.loadSvg(jsonPath);
            } else {
                return AssetUtil.loadBitmap(jsonPath, aggressiveScaleDown);
            }
        }

        private void callback(boolean success) {
            // The listener is optional; when it is null, results are applied silently.
            if (listener != null) listener.onLoaded(success, jsonPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Null means the background load failed.
            if (o == null) {
                callback(false);
                return;
            }

            // nulltrap
            if (imageViewRef.get() == null) {
                callback(false);
                return;
            }
            ImageView iv = imageViewRef.get();
            if (iv == null) {
                callback(false);
                return;
            }


            // Any other type is logged and reported as a failure without changing the view.
            if (o instanceof SVG) {
                applySvgToImageView((SVG) o, iv);
                callback(true);
            } else if (o instanceof Bitmap) {
                iv.setImageBitmap((Bitmap) o);
                callback(true);
            } else {
                L.e("Logic error? " + o, true);
                callback(false);
            }
        }
    }







    /**
     * Posted on the global bus after each save attempt. result is false when no bitmap was
     * captured or when FileUtil.saveBitmap returned false.
     */
    public static class SaveBitmapEvent {
        boolean result;
        String path;

        public SaveBitmapEvent(boolean result, String path) {
            this.result = result;
            this.path = path;
        }
    }

    /**
     * Calls happen in this order: the constructor runs on a Looper thread, ctor2 runs from the
     * posted runnable and calls execute, doInBackground writes the file, and onPostExecute cleans
     * up and posts the event. bitmap is written in ctor2, before execute, and read only after
     * that.
     */
    public static class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {
        private final String path;
        private Bitmap bitmap;
        private final boolean jpegNotPng;
        private final boolean wasDrawingCacheEnabled;
        private final WeakReference<ImageView> imageViewRef;

        public SaveBitmapTask(ImageView iv, String path, boolean jpegNotPng) {
            Util.startBenchmark();
            this.path = path;
            imageViewRef = new WeakReference<ImageView>(iv);
            this.jpegNotPng = jpegNotPng;
            // The prior drawing-cache flag is restored in onPostExecute. The constructor
            // dereferences the weak reference right away, so the view passed in must not be null.
            wasDrawingCacheEnabled = imageViewRef.get().isDrawingCacheEnabled();
            imageViewRef.get().setDrawingCacheEnabled(true);

            // copy the drawing cache after a short delay
            Handler h = new Handler();
            // Defers the capture to a later message on this Handler's Looper rather than taking it
            // inside the constructor, after the drawing cache has been enabled.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ctor2();
                }
            }, 1);

        }

        private void ctor2() {
            // The weak reference is dereferenced again here without a null check, so the view must
            // still be reachable when the posted runnable runs.
            Bitmap bitmap = imageViewRef.get().getDrawingCache();
            if (bitmap != null) {
                try {
                    // An immutable copy keeps the saved pixels independent of the view's cache,
                    // which the view may free or rebuild once caching is switched back. An
                    // OutOfMemoryError leaves bitmap null, so doInBackground returns false.
                    this.bitmap = bitmap.copy(bitmap.getConfig(), false);
                } catch (OutOfMemoryError ex) {
                    L.w("OOM allocating bitmap " + path);
                }
            }

            // Uses AsyncTask's default executor, not asyncAssetExecutor.
            execute();
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            ImageView iv = imageViewRef.get();
            if (iv != null) {
                iv.setDrawingCacheEnabled(wasDrawingCacheEnabled);
                // The reference is cleared only after the original drawing-cache flag has been
                // restored.
                imageViewRef.clear();
            }
            if (bitmap != null) {
                // Recycling happens after doInBackground has finished writing, because
                // onPostExecute always follows it.
                bitmap.recycle();
                bitmap = null;
            }
            Global.get().bus().post(new SaveBitmapEvent(saved, path));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The first run sets didExecute, and a second doInBackground on the same instance
            // throws an Error.
            if (didExecute) throw new Error("Already executed");
            didExecute = true;
            if (bitmap == null) {
                L.w("no bitmap");
                return false;
            }
            return FileUtil.saveBitmap(bitmap, path, jpegNotPng);
        }

        private boolean didExecute;
    }
}
