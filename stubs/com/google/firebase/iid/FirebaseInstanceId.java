// Stand-in for Firebase Instance ID: the messaging token is made on this device (installation id
// plus a random part) and kept in preferences. When a token is first made it is handed to the
// app's messaging service (the one declared for com.google.firebase.MESSAGING_EVENT) as
// onNewToken, as Firebase Cloud Messaging does.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public String getToken() {
        String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString("token", null);
            if (token != null) {
                return token;
            }
            token = FirebaseInstallations.getOrCreateId(context) + ":" + FirebaseInstallations.randomId(32);
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName()), 0);
        if (!services.isEmpty()) {
            intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
            intent.putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
            context.startService(intent);
        }
        return token;
    }
}
