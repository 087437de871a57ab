/*
 * Handles incoming Firebase Cloud Messaging messages. Each message is logged, and only messages
 * carrying a notification payload go further. For those, an optional "deeplink" value is read from
 * the data map. A NotificationReceived analytics event is then sent, with the deeplink as a
 * parameter when one exists. Finally the title, body and deeplink are passed to
 * AppUtil.sendAppNotification.
 */
package com.google.android.apps.primer.core.fcm;

import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessageListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        L.i("message.from: " + message.getFrom());
        L.i("message.to: " + message.getTo());
        L.i("message.messageId: " + message.getMessageId());
        L.i("message.messageType: " + message.getMessageType());

        // Data-only messages stop here after logging, so they produce no analytics event and no
        // app notification.
        if (message.getNotification() == null) {
            return;
        }

        String title = message.getNotification().getTitle();
        String body = message.getNotification().getBody();
        L.i("message.notification.title: " + title);
        L.i("message.notification.body: " + body);
        L.i("message.notification.clickAction: " + message.getNotification().getClickAction());
        L.i("message.notification.tag: " + message.getNotification().getTag());
        L.i("message.notification.link: " + message.getNotification().getLink());

        String deeplink = null;

        {
            if (message.getData() != null) {
                for (String key : message.getData().keySet()) {
                    String value = message.getData().get(key);
                    L.i("message.data - key: " + key + " value: " + value);

                }
                // Only the exact key "deeplink" is used; other data entries are just logged. When
                // the key is absent, deeplink stays null, which selects the parameterless
                // analytics call below and is passed as null to the notification.
                if (message.getData().containsKey("deeplink")) {
                    deeplink = message.getData().get("deeplink");
                }
            }
        }

        if (deeplink != null) {
            Fa.get().send("NotificationReceived", "deeplink", deeplink);
        } else {
            Fa.get().send("NotificationReceived");
        }
        AppUtil.sendAppNotification(this, title, body, deeplink);
    }
}
