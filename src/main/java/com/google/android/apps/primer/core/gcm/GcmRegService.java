/*
 * Fetches a messaging token for this app instance from InstanceID using the sender id resource,
 * subscribes that token to each topic in the list, then broadcasts a local "registrationComplete"
 * intent with the token as its extra. The broadcast goes out whether or not registration
 * succeeded.
 */
package com.google.android.apps.primer.core.gcm;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GcmRegService extends IntentService {

    /**
     * Each name becomes a "/topics/<name>" subscription for the token.
     */
    private static final String[] TOPICS = {"all"};

    public GcmRegService() {
        super("PrimerGcmRegService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        try {
            // serialize token requests
            synchronized ("PrimerGcmRegService") {
                InstanceID instanceID = InstanceID.getInstance(this);
                token = instanceID.getToken(getString(R.string.gcm_sender_id),
                        "GCM", null);
                L.v("token: " + StringUtil.truncatedString(token));
                subscribeTopics(token);
            }
        } catch (Exception e) {
            // If getToken throws, token stays null in the broadcast; if only subscribing throws,
            // the fetched token is still broadcast though its subscriptions may be incomplete.
            L.w("Failed to complete token refresh" + e);
        }
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
