// Stand-in for the analytics client's ScionUtils: the app's analytics id, its google_app_id
// string resource (null when the app has none).
package com.google.android.gms.measurement.internal;

import android.content.Context;

public final class ScionUtils {
    private ScionUtils() {}

    public static String getGmpAppId(Context context, String originalPackageName) {
        return new ResourceValueReader(context, originalPackageName).getString("google_app_id");
    }
}
