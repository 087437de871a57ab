/*
 * Wraps a Google API client for Plus sign-in and turns a successful connection into an Info with
 * email, display name and a sized profile image URL, delivered once to the pending listener.
 * Connection failures either report null to that listener or, when the failure has a resolution
 * and an activity is waiting to resolve it, start the resolution flow. listener and
 * resolveActivity are one-shot: each is cleared once used, and connect and disconnect clear both.
 */
package com.google.android.apps.primer.core;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.util.general.L;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class PlusUtil {
	private ConnectionResult connectionFailedResult;
	private OnResultListener listener;
	private Activity resolveActivity;

	private GoogleApiClient.OnConnectionFailedListener onFail = new GoogleApiClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			L.v("has resolution? " + result.hasResolution() +" "+ result.getResolution());

			if (!result.hasResolution()) {
				resolveActivity = null;
				if (listener != null) {
					L.v("no resolution, sending fail");
					sendResultAndClearListener(null);
				}
			} else {
				// Stored for startResolution, which reads it from this field rather than taking a
				// parameter.
				connectionFailedResult = result;

				// If not trying to resolve, we're finished with this attempt.
				if (resolveActivity != null) {
					startResolution();
				}
			}
		}
	};

	private GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int cause) {
			// A suspended connection is reconnected straight away, and onConnected runs again once
			// that succeeds.
			client.connect();
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			resolveActivity = null;

			if (listener != null) {
				getPersonInformation();
			}
		}
	};

	private GoogleApiClient client = new GoogleApiClient.Builder(App.get().getApplicationContext())
			.addApi(Plus.API, Plus.PlusOptions.builder().build())
			.addScope(new Scope("profile"))
			.addConnectionCallbacks(callbacks)
			.addOnConnectionFailedListener(onFail)
			.build();

	public static class Info {
		public String email;
		public String name;
		public String imageUrl;
	}

	// For making sure we are in a clean state before trying to connect
	public void connect() {
		resolveActivity = null;
		listener = null;
		client.connect();
	}

	public void disconnect() {
		if (client.isConnected()) {
			client.disconnect();
		}
		resolveActivity = null;
		listener = null;
	}

	public void signOut() {
		if (client.isConnected()) {
			L.v("signing out");
			Plus.AccountApi.revokeAccessAndDisconnect(client).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status result) {
					L.i("signout result " + result);
				}
			});
		} else {
			L.w("client wasn't connected");
		}
	}

	private void startResolution() {
		if (!connectionFailedResult.hasResolution()) {
			if (listener != null) {
				L.v("no resolution, sending fail");
				sendResultAndClearListener(null);
			}
		} else {
			L.v("");
			Activity activity = resolveActivity;
			// Cleared before starting so the same activity is not used for a second resolution;
			// the result comes back to that activity with request code 1.
			resolveActivity = null;
			try {
				connectionFailedResult.startResolutionForResult(activity, 1);
			} catch (IntentSender.SendIntentException e) {
				L.e(e.getMessage(), true);
				if (listener != null) {
					sendResultAndClearListener(null);
				}
			}
		}
	}

	private void getPersonInformation() {
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);
		if (currentPerson == null) {
			signOut();
			L.e("No person?", true);
			if (listener != null) {
				sendResultAndClearListener(null);
			}
		} else {
			String email = Plus.AccountApi.getAccountName(client);
			String name;
			// The name falls back from nickname to given name to the full formatted name, then to
			// a generic string resource.
			if (currentPerson.hasNickname()) {
				name = currentPerson.getNickname();
			} else if (currentPerson.hasName()) {
				if (currentPerson.getName().hasGivenName()) {
					name = currentPerson.getName().getGivenName();
				} else {
					name = currentPerson.getName().getFormatted();
				}
			} else {
				L.v("using generic name");
				name = App.get().getApplicationContext().getResources().getString(R.string.profile_unnamed_user);
			}
			String imageUrl = currentPerson.getImage().getUrl();

			if (imageUrl == null) {
				imageUrl = "";
			}
			// Replaces everything from sz= onward with a size of 100dp in pixels, or appends it as
			// a query. For example, a URL ending ?sz=50 becomes ?sz=N, and an empty URL becomes
			// just ?sz=N, where N is that pixel count.
			int index = imageUrl.indexOf("sz=");
			int pixels = (int) Env.dpToPx(100.0f);
			String imageSize = "sz=" + pixels;
			if (index > -1) {
				// Fix the image size
				imageUrl = imageUrl.substring(0, index) + imageSize;
			} else {
				// Append the image size
				imageUrl += "?" + imageSize;
			}
			L.v("email: "+email+" name: "+name+" imageUrl: "+imageUrl);

			Info info = new Info();
			info.email = email;
			info.name = name;
			info.imageUrl = imageUrl;

			if (listener != null) {
				L.v("success, sending result");
				sendResultAndClearListener(info);
			}
		}
	}

	private void sendResultAndClearListener(Object result) {
		// The field is cleared before the callback runs, so the callback can register a new
		// listener without it being wiped; callers check that the listener is non-null first.
		OnResultListener tmpListener = listener;
		listener = null;
		tmpListener.onResult(result);
	}
}
