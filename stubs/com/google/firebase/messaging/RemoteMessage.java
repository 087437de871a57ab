// Stand-in for Firebase Cloud Messaging's RemoteMessage: a downstream message read from the
// extras of the delivery intent, with the keys FCM uses ("from", "google.message_id",
// "gcm.notification.title", ...); every other key is the message's data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        // Each call builds a new Notification over the same bundle, and any key under the prefix
        // counts; Firebase keeps one and decides by its notification marker key instead.
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            // Getters read the shared bundle on each call, so later bundle changes show through;
            // Firebase's Notification copies its values when built.
            this.bundle = bundle;
        }

        public String getTitle() {
            return bundle.getString(NOTIFICATION_PREFIX + "title");
        }

        public String getBody() {
            return bundle.getString(NOTIFICATION_PREFIX + "body");
        }

        public String getClickAction() {
            return bundle.getString(NOTIFICATION_PREFIX + "click_action");
        }

        public String getTag() {
            return bundle.getString(NOTIFICATION_PREFIX + "tag");
        }

        public Uri getLink() {
            String link = bundle.getString(NOTIFICATION_PREFIX + "link");
            return link != null ? Uri.parse(link) : null;
        }
    }
}
