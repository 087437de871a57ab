// Stand-in for Firebase Dynamic Links: reads a long dynamic link from the launch intent's data
// (https://<app>.page.link/?link=<deep link>&..., or an app.goo.gl host) and gives its deep link,
// clicked at the time the intent is read. Short links would need the link service and give no
// data, like an intent without a dynamic link (the task then succeeds with null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null || data.getHost() == null || data.isOpaque()) {
            return Tasks.forResult(null);
        }
        String host = data.getHost();
        if (!host.endsWith(".page.link") && !host.endsWith(".app.goo.gl")) {
            return Tasks.forResult(null);
        }
        String link = data.getQueryParameter("link");
        if (link == null || link.isEmpty()) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link), System.currentTimeMillis()));
    }
}
