/*
 * A test screen that sends requests to the Primer API from button clicks. onCreate takes the
 * device's first Google account, builds an audience-based credential for it and a service client
 * whose root URL comes from a string resource. The first two buttons start background tasks that
 * use the shared email and service fields, so onCreate must have run first. One task creates a
 * user and the other fetches one by a fixed id; each logs the result or the IOException.
 */
package com.google.android.apps.primer.proto.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.appspot.primer_api.primer.v1.Primer;
import com.appspot.primer_api.primer.v1.model.UserData;
import com.appspot.primer_api.primer.v1.model.UserDataProtoDisplayNameGivenNameImageEmailLang;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.util.general.L;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.IOException;

public class ApiTestActivity extends Activity {
    /**
     * Null when the device has no Google account; CreateUserTask sends it as the new user's email.
     */
    private String email;
    private GoogleAccountCredential cred;
    /**
     * Built once in onCreate and shared by both tasks, which call it from AsyncTask's background
     * thread.
     */
    private Primer service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_test);
        // Takes the first account of type "com.google"; with none on the device email stays null,
        // and the calls through service fail for want of an account, which the tasks log.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        email = accounts.length > 0 ? accounts[0].name : null;
        L.v("email: " + email);

        String webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
        // The "server:client_id:" prefix makes the credential fetch an ID token for that backend
        // client ID instead of an OAuth scope token.
        String audience = "server:client_id:" + webClientId;
        cred = GoogleAccountCredential.usingAudience(this, audience);
        cred.setSelectedAccountName(email);
        // The root URL from resources replaces the client's generated default, so requests go to
        // the configured server.
        Primer.Builder builder = new Primer.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new AndroidJsonFactory(),
                        cred)
                .setRootUrl(getString(R.string.api_root_url));
        service = builder.build();

        findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is created per click because an AsyncTask instance can be executed
                // only once.
                new CreateUserTask().execute();
            }
        });

        findViewById(R.id.test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetUserTask().execute();
            }
        });

        findViewById(R.id.test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.test4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    OnResultListener onResult = new OnResultListener() {
        @Override public void onResult(Object res) {
            // The cast assumes a String result, and any other type throws ClassCastException. Null
            // only logs, while a string starts another create request.
            if (((String) res) == null) {
                L.v("No.");
            } else {
                new CreateUserTask().execute();
            }
        }
    };

    public class CreateUserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // build the new user's data
                UserDataProtoDisplayNameGivenNameImageEmailLang user = new UserDataProtoDisplayNameGivenNameImageEmailLang();
                user.setEmail(email);
                user.setDisplayName("Test");
                user.setImage("http://www.yahoo.com/nothing.gif");

                // now create the user
                UserData data = service.user().createUser(user).execute();
                // String concatenation logs "null" instead of throwing if the response body is
                // empty.
                L.v(""+data);

            } catch (IOException e) {
                // The error is logged and swallowed, so the task finishes normally and nothing on
                // the UI thread learns of the failure.
                L.e(e.toString(), true);
            }
            return null;
        }
    }

    public class GetUserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The user id is fixed, so this always requests the same record.
                UserData user = service.user().getUser("3315fe512c9211e5960e3b8a3a09a137").execute();
                L.v("" + user);
            } catch (IOException e) {
                L.e(e.toString(), true);
            }
            return null;
        }
    }
}
