/*
 * Handles Firebase Cloud Messaging callbacks. For an incoming message that has a notification
 * payload, it logs the message fields, sends a NotificationReceived analytics event and shows a
 * local app notification with the title, the body and an optional deeplink. Messages without a
 * notification payload are logged and then ignored. On a new registration token, it logs the token
 * (truncated outside DEV builds) and calls AppUtil.saveAppIdAndDerivedValues.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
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

    RemoteMessage.Notification notification = message.getNotification();
    if (notification == null) {
      // Nothing to show without a notification payload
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
    if (message.getData() != null) {
      for (String key : message.getData().keySet()) {
        L.i("message.data - key: " + key + " value: " + message.getData().get(key));
      }

      // The deeplink comes only from the "deeplink" key of the data payload, not from the
      // notification's own link field. It stays null when that key is absent, and the null is
      // passed on to both the analytics choice and sendAppNotification.
      if (message.getData().containsKey("deeplink")) {
        deeplink = message.getData().get("deeplink");
      }
    }

    if (deeplink != null) {
      Fa.get().send("NotificationReceived", "deeplink", deeplink);
    } else {
      Fa.get().send("NotificationReceived");
    }

    AppUtil.sendAppNotification(this, title, body, deeplink);
  }

  @Override
  public void onNewToken(String s) {
    L.i(Constants.buildType() != Constants.BuildType.DEV ?
        StringUtil.truncatedString(s) : s);
    AppUtil.saveAppIdAndDerivedValues();
  }
}
