/*
 * Static helpers for color math, null-safe checks, date ranges, unit conversion, Android version
 * and configuration queries, hashing, memory readouts and debugging timers. Two groups of static
 * fields hold state across calls. startTime links startBenchmark to endBenchmark, which must come
 * after it. counter, timeIter and timeSecond are shared with the frame-rate listener that
 * printFrameRate installs. The memory helpers all go through getMemorySize, which reads the Java
 * runtime once per call.
 */
package com.google.android.apps.primer.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.util.general.L;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * Start time in milliseconds; 0 means no benchmark is running.
     */
    private static long startTime;

    public static boolean amOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Blends two ARGB colors channel by channel, weighting color1 by percentIntColor1 on a 0 to
     * 255 scale and color2 by the rest, then dividing by 256 through the shift. For example, red
     * 255 against red 0 at weight 128 gives (255*128)>>8 = 127. Alpha is blended the same way and
     * shifted back into the top byte.
     */
    public static int blend(int color1, int color2, int percentIntColor1) {
        int r1 = (color1 >>> 16) & 0xFF;
        int g1 = (color1 >>> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int r2 = (color2 >>> 16) & 0xFF;
        int g2 = (color2 >>> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int pct = percentIntColor1;
        int pctInverse = 255 - pct;

        int newRed = ((r1 * pct) + (r2 * pctInverse)) >> 8;
        int newGreen = ((g1 * pct) + (g2 * pctInverse)) >> 8;
        int newBlue = ((b1 * pct) + (b2 * pctInverse)) >> 8;

        int colorOut = (((color1 >>> 24) * percentIntColor1 + (color2 >>> 24) * (255 - percentIntColor1)) >> 8 << 24) +
                (newRed << 16) +
                (newGreen << 8) +
                newBlue;

        return colorOut;
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append(": ").append(bundle.get(key)).append("; ");
        }
        return sb.toString();
    }

    /**
     * Uppercases only the first character, using the default locale; null stays null and an empty
     * string returns empty.
     */
    public static String capitalize(String s) {
        if (s == null)
            return null;
        if (s.length() == 1) {
            return s.toUpperCase();
        } else if (s.length() > 1) {
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        } else
            return "";
    }

    /**
     * A null stream is a no-op and a failed close is swallowed, so this can run in a finally block
     * without its own try.
     */
    public static void closeStream(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }


    /**
     * Keeps the color's RGB and puts alpha, scaled from 0..1 to 0..255, in the top byte; e.g. 0.5
     * gives 127 because the cast truncates 127.5.
     */
    public static int colorWithAlpha(int color, float alpha) {
        return color & 0xffffff | ((int) (alpha * 255.0F) << 24);
    }

    /**
     * From Android N the configuration holds a locale list, and its first entry is the default;
     * older versions expose a single locale field.
     */
    public static Locale configurationDefaultLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    // return [YYYY, MM, DD]
    public static int[] dateToYearMonthDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int y = c.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get 1 to 12.
        int m = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new int[]{y, m, day};
    }

    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Ends the current timing and starts a new one at once, so consecutive calls measure
     * back-to-back intervals.
     */
    public static long endAndRestartBenchmark() {
        long time = endBenchmark();
        startBenchmark();
        return time;
    }

    public static long endBenchmark() {
        if (startTime == 0) {
            L.w("startTime() must be called first");
            return 0;
        }
        long end = System.currentTimeMillis();
        long dt = end - startTime;
        // After this reset, a second call without a new start logs a warning and returns 0.
        startTime = 0;
        return dt;
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise a's equals decides.
     */
    public static boolean equals(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    public static Activity findActivity(View v) {
        return findActivity(v == null ? null : v.getContext());
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity turns up; a null or
     * non-wrapper context yields null.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getAppVersionCode() {
        try {
            PackageInfo pInfo = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Any failure returns null instead.
     */
    public static String getAppVersionName() {
        try {
            PackageInfo pInfo = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            // ignored
        }
        return null;
    }


    public static long getFreeMemory() {
        return getMemorySize(0);
    }

    /**
     * Returns the MD5 digest as lowercase hex, two digits per byte, padding values under 16 with a
     * leading zero (byte 0x0a gives 0a), so the result is 32 characters. Bytes come from the
     * platform default charset. If MD5 is unavailable, the exception goes to Fa.get().exception
     * and null is returned.
     */
    public static String getMd5Hash(String input) {
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Fa.get().exception(e);
            return null;
        }
        m.update(input.getBytes());
        byte[] digest = m.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; ++i) {
            int unsigned = digest[i] & 0xFF;
            String hex = Integer.toHexString(unsigned);
            if (hex.length() == 1)
                sb.append("0");
            sb.append(hex);
        }
        String result = sb.toString();
        return result;
    }

    public static String getScreenSizeName(Context context) {
        // The mask isolates the size bits of screenLayout; any other value maps to undefined.
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    public static long getTotalMemory() {
        return getMemorySize(1);
    }

    public static long getUsedMemory() {
        return getMemorySize(2);
    }

    /**
     * readLine drops line terminators, so lines are joined with no separator, e.g. a, newline, b
     * becomes ab. Bytes are decoded with the platform default charset, and any read error is
     * logged and returns null.
     */
    public static String inputStreamToString(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
        } catch (Exception e) {
            L.e("ERROR: " + e);
            return null;
        }
        String contentOfMyInputStream = sb.toString();
        return contentOfMyInputStream;
    }

    // return true if locale string ("en", "fr") matches the default locale
    public static boolean isDefaultLanguage(String locale) {
        Locale def = Locale.getDefault();
        String defLang = def.getLanguage();
        String inputLang = new Locale(locale).getLanguage();
        boolean sameLang = defLang.equals(inputLang);
        return sameLang;
    }

    // Checks if external storage is available for at least reading
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // Checks if external storage is available for read and write
    public static boolean isExternalStorageReadableAndWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // example:
    // isInCalendarRange(2016, 9, 23, 2000, 1, 1, 2016, 9, 23) => true
    // isInCalendarRange(2099, 9, 23, 2000, 1, 1, 2016, 9, 23) => false
    public static boolean isInCalendarRange(
            int year, int month, int day,
            int yearStart, int monthStart, int dayStart,
            int yearEnd, int monthEnd, int dayEnd) {
        // Packs each date into a yyyymmdd integer so that plain comparison orders dates, e.g.
        // 2016, 9, 23 becomes 20160923. Both ends are inclusive, and this needs month and day
        // below 100.
        int t = year * 10000 + month * 100 + day;
        int s = yearStart * 10000 + monthStart * 100 + dayStart;
        int e = yearEnd * 10000 + monthEnd * 100 + dayEnd;
        return t >= s && t <= e;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isTodayInCalendarRange(
            int yearStart, int monthStart, int dayStart,
            int yearEnd, int monthEnd, int dayEnd) {
        // Today's month is shifted from Calendar's 0-based value to 1 to 12 to match the
        // arguments.
        return isInCalendarRange(
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                yearStart, monthStart, dayStart,
                yearEnd, monthEnd, dayEnd
        );
    }

    public static boolean isTodayOnOrBefore(int year, int month, int day) {
        // The start 1/1/1 packs to 10101, below any realistic current date, so only the end bound
        // matters: the result is true when today is on or before the given date.
        return isTodayInCalendarRange(1, 1, 1, year, month, day);
    }

    public static Spanned makeSpannedFromHtml(String html) {
        Spanned markup;
        // On N and later, the legacy mode matches the behavior of the single-argument call used
        // below N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            markup = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            markup = Html.fromHtml(html);
        }
        return markup;
    }


    public static String memoryString() {
        // Each value is divided by 1 MiB with integer truncation, giving text like 12MB /64MB
        // (free 52MB).
        int mb = 1024 * 1024;
        final String mem = (getUsedMemory() / mb) + "MB /" + (getTotalMemory() / mb)
                + "MB  (free " + getFreeMemory() / mb + "MB)";
        return mem;
    }

    public static float pixelsToDips(Context context, float pixelValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides by the pixel size of one dip; e.g. at density 2, 100 pixels become 50 dips.
        return pixelValue / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, metrics);
    }

    /**
     * Frame-rate state shared with the listener from printFrameRate: the update count in the
     * current second, the time of the last update and the start of the current second, both times
     * in milliseconds.
     */
    private static long counter;
    private static long timeIter;
    private static long timeSecond;

    /**
     * Runs a 10,000,000 ms animator only to get per-frame callbacks; each call resets the shared
     * counters.
     */
    public static void printFrameRate() {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(10000000);
        a.start();
        counter = 0;
        timeSecond = timeIter = System.currentTimeMillis();
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                counter++;
                long oldTimeIter = timeIter;
                timeIter = System.currentTimeMillis();

                long dt = timeIter - oldTimeIter;

                // check for hiccups of roughly 3 frames @ 60fps
                if (dt > 45) {
                    L.v("fps - HICCUP " + dt);
                }

                // Once a second has passed, frames divided by elapsed seconds give the rate, e.g.
                // 58 updates in 1004 ms log fps 58; the count and the second's start then reset.
                if (timeIter - timeSecond >= 1000) {
                    dt = timeIter - timeSecond;
                    L.v("fps " + Math.round(counter / (dt / 1000f)));
                    counter = 0;
                    timeSecond = timeIter;
                }
            }
        });
    }

    /**
     * The difference is read as seconds. Under 60 it prints seconds, under 3600 minutes and
     * seconds, otherwise hours and minutes; e.g. 125 gives +2m 5s and 3725 gives +1h 2m. Only a
     * positive difference gets +, so 0 prints -0s.
     */
    public static String readableTimeDelta(long t, long refT) {
        long delta = (t - refT);
        String sign = delta > 0L ? "+" : "-";
        delta = Math.abs(delta);
        if (delta < 60) {
            return sign + delta + "s";
        } else {
            long m = delta / 60;
            if (m < 60) {
                return sign + m + "m " + (delta % 60) + "s";
            } else {
                return sign + (m / 60) + "h " + (m % 60) + "m";
            }
        }
    }

    public static void startBenchmark() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Type 0 returns the runtime's free memory, type 1 the total heap, and any other value used
     * memory, which is total minus free. If reading the runtime throws, used becomes -1 while free
     * and total stay 0.
     */
    private static long getMemorySize(int type) {
        final int Bytes = 0, Total = 1;
        long value = 0;
        long free = 0;
        long total = 0;

        try {
            final Runtime runtime = Runtime.getRuntime();
            free = runtime.freeMemory();
            total = runtime.totalMemory();
            value = total - free;
        } catch (Exception e) {
            L.e("Couldn't get memory size", true);
            value = -1;
        }

        if (type == Bytes) {
            return free;
        } else if (type == Total) {
            return total;
        } else {
            return value;
        }
    }


}
