/*
 * Receives pushed messages and turns each one that has non-empty "title" and "body" extras into an
 * app notification, with the optional "lesson_id" extra turned into a lesson deeplink.
 */
package com.google.android.apps.primer.core.gcm;

import android.os.Bundle;

import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        L.i("bundle: " + data);
        String title = data.getString("title");
        String body = data.getString("body");
        String lessonId = data.getString("lesson_id");
        L.i("title: " + title);
        L.i("body: " + body);
        L.i("lessonId: " + lessonId);
        // Both title and body are required. lessonId is optional; without it there is no deeplink.
        if (StringUtil.hasContent(title) && StringUtil.hasContent(body)) {
            // Only a null lesson_id skips the deeplink; an empty but non-null id still builds one.
            AppUtil.sendAppNotification(this, title, body,
                    lessonId != null ? AppUtil.makeLessonDeeplink(lessonId, null) : null);
        } else {
            L.w("missing title or body properties in gcm data: " + data);
        }
    }
}
