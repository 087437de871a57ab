// Stand-in for the Google-internal security library's SaferPendingIntent: an activity
// PendingIntent whose intent names its component, made by the framework's PendingIntent.
package com.google.android.libraries.security.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class SaferPendingIntent {

    private SaferPendingIntent() {}

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        if (intent.getComponent() == null) {
            throw new IllegalArgumentException("The intent must name its component");
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
