/*
 * Compresses byte arrays with GZIP, reports whether the caller runs on the main looper's thread,
 * and decides once per instance whether the process is "package side". That decision needs both
 * the build flag IS_PACKAGE_SIDE and the context's package name matching the fixed name checked in
 * the static method.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BuildConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class BaseUtils {
    private final boolean isPackageSide;

    BaseUtils(Context context) {
        isPackageSide = isPackageSide(context);
    }

    /**
     * Closing the GZIP stream before toByteArray is required: it finishes deflation and writes the
     * trailer, so reading earlier would return truncated data.
     */
    byte[] gzip(byte[] input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(input);
        gzipOutputStream.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A thread without a looper gets null here, so it compares unequal and returns false.
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public boolean isPackageSide() {
        return isPackageSide;
    }

    public static boolean isPackageSide(Context context) {
        if (!BuildConstants.IS_PACKAGE_SIDE)
            return false;
        return "com.google.android.gms".equals(context.getPackageName());
    }

}
