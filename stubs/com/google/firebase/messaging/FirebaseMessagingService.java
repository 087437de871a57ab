// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an Android service that takes
// a delivered message (action com.google.android.c2dm.intent.RECEIVE, the message in the extras)
// or a new token (action com.google.firebase.messaging.NEW_TOKEN, extra "token") and hands it to
// onMessageReceived / onNewToken on its worker thread, one intent at a time.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(() -> {
            try {
                if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra(EXTRA_TOKEN));
                } else if (intent != null && (ACTION_RECEIVE.equals(intent.getAction())
                        || ACTION_MESSAGING_EVENT.equals(intent.getAction()))) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
