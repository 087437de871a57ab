/*
 * Runs the onboarding sign-in screen. An account arrives either through intent extras for
 * automatic sign-in or as a SelectEvent from the sign-in component on the app bus. Both paths go
 * through doServerLogin, which keeps the account fields, stops the carousel and starts a
 * ServiceTasks.CreateUser request. A result with user data initializes the user and launches the
 * next activity. A failure carrying a UserRecoverableAuthIOException opens its resolution
 * activity, whose result either retries with the kept fields or, like every other failure,
 * continues in guest mode.
 */
package com.google.android.apps.primer.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceTasks;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.SignInUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.squareup.otto.Subscribe;

public class OnboardSignInActivity extends PrimerActivity {
    public static final String INTENT_KEY_AUTO_ACCOUNT_NAME = "auto_account_name";
    public static final String INTENT_KEY_AUTO_DISPLAY_NAME = "auto_display_name";
    public static final String INTENT_KEY_AUTO_GIVEN_NAME = "auto_given_name";
    public static final String INTENT_KEY_AUTO_AVATAR_URL = "auto_avatar_url";
    /**
     * Routes the resolution activity's result to recoverOnActivityResult.
     */
    private static final int REQUEST_CODE_USER_RECOVERABLE = 1;

    private OnboardSignInView view;
    /**
     * These fields are kept from the last doServerLogin call so that a retry after recovery and
     * the guest fallback can reuse them.
     */
    private String serverLoginAccountName;
    private String serverLoginAvatarUrl;
    private String serverLoginDisplayName;
    private String serverLoginGivenName;

    private boolean doAutoSignInIfNecessary() {
        if (getIntent() == null) {
            return false;
        }
        String auto_accountName = getIntent().getStringExtra(INTENT_KEY_AUTO_ACCOUNT_NAME);
        String auto_displayName = getIntent().getStringExtra(INTENT_KEY_AUTO_DISPLAY_NAME);
        String auto_givenName = getIntent().getStringExtra(INTENT_KEY_AUTO_GIVEN_NAME);
        String auto_avatarUrl = getIntent().getStringExtra(INTENT_KEY_AUTO_AVATAR_URL);
        // clear these intent values so they are used only once
        getIntent().putExtra(INTENT_KEY_AUTO_ACCOUNT_NAME, (String) null);
        getIntent().putExtra(INTENT_KEY_AUTO_DISPLAY_NAME, (String) null);
        getIntent().putExtra(INTENT_KEY_AUTO_GIVEN_NAME, (String) null);
        getIntent().putExtra(INTENT_KEY_AUTO_AVATAR_URL, (String) null);

        // The extras are cleared before this check, so a later call on the same intent returns
        // false. The method returns true only when an account name with content was passed.
        if (!StringUtil.hasContent(auto_accountName)) {
            return false;
        }
        doServerLogin(auto_accountName, auto_displayName, auto_givenName, auto_avatarUrl);
        return true;
    }

    private void doGuestModeAndContinue() {
        L.i("*** GUEST USER  ***");
        Fa.get().send("SignInFailedContinueAnyway");
        // Guest mode still receives the account details of the failed attempt.
        SignInUtil.initGuest(
                serverLoginAccountName,
                serverLoginDisplayName,
                serverLoginGivenName,
                serverLoginAvatarUrl);
        LauncherLogic.launchNextActivity(this);
    }

    private void doServerLogin(String accountName, String displayName, String givenName, String avatarUrl) {
        L.v("");
        // The carousel stops auto-advancing as soon as a login begins.
        view.cancelCarouselAutoAdvance();
        serverLoginAccountName = accountName;
        serverLoginDisplayName = displayName;
        serverLoginGivenName = givenName;
        serverLoginAvatarUrl = avatarUrl;
        // The service is initialized for the account before the CreateUser request is built; its
        // result arrives through onServerLoginListener.
        Global.get().initService(serverLoginAccountName);
        new ServiceTasks.CreateUser(
                serverLoginAccountName,
                serverLoginDisplayName,
                serverLoginGivenName,
                serverLoginAvatarUrl,
                onServerLoginListener);
    }
    /**
     * A result without userData means the login failed; the spinner stays up while recovery or
     * guest mode proceeds.
     */
    private final ServiceTasks.OnCreateUserResultListener onServerLoginListener = result -> {
        if (result.userData == null) {
            view.showFullScreenSpinner();
            Intent resolutionIntent = null;
            // Only a UserRecoverableAuthIOException supplies an intent the user can act on; any
            // other exception, or none, ends in guest mode.
            if (result.exception != null && result.exception instanceof UserRecoverableAuthIOException) {
                resolutionIntent = ((UserRecoverableAuthIOException) result.exception).getIntent();
                Fa.get().send("SignInDoingRecovery");
            }
            if (resolutionIntent != null) {
                startActivityForResult(resolutionIntent, REQUEST_CODE_USER_RECOVERABLE);
            } else {
                doGuestModeAndContinue();
            }
            return;
        }

        SignInUtil.initUser(result.userData, false);
        LauncherLogic.launchNextActivity(this);
    };

    @Subscribe
    public void onAccountSelect(ExpressSignInUtil.SelectEvent event) {
        // A SelectEvent without an account is logged and ignored, and the sign-in component stays
        // as it is.
        if (event.account == null) {
            L.w("Sign-in component passed no account info");
            return;
        }
        doServerLogin(
                event.account.accountName(),
                event.account.displayName(),
                event.account.givenName(),
                event.account.avatarUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USER_RECOVERABLE) {
            recoverOnActivityResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App state is reset before bus registration and layout, so the sign-in flow starts from a
        // fresh state.
        AppUtil.resetAppStateForSignIn();
        // Registered here and unregistered in onDestroy, so SelectEvent and Skip1pContinueEvent
        // reach this activity for its whole lifetime.
        Global.get().bus().register(this);
        setContentView(R.layout.onboard_sign_in_view);
        view = findViewById(R.id.root);
        // Content is laid out behind the status bar with dark status-bar icons; the top inset then
        // reaches the carousel through onWindowInsets.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initWindowInsetsListener(view);
        // An automatic sign-in shows only the spinner. Otherwise the sign-in component is shown
        // and any pending user-not-found alert is raised.
        if (doAutoSignInIfNecessary()) {
            view.showFullScreenSpinner();
        } else {
            Fa.get().send("OnboardingView");
            view.enableAndShowSignInComponent();
            showUserNotFoundAlertIfNecessary();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.get().bus().unregister(this);
        // view.kill cancels carousel auto-advance and releases the sign-in helper.
        view.kill();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void recoverOnActivityResult(int resultCode, Intent data) {
        // On RESULT_OK, the login is retried with the same account fields. Any other result logs
        // the result code and the returned intent, then continues as a guest.
        if (resultCode == RESULT_OK) {
            Fa.get().send("SignInRecoverySuccess");
            doServerLogin(
                    serverLoginAccountName,
                    serverLoginDisplayName,
                    serverLoginGivenName,
                    serverLoginAvatarUrl);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("resultCode: ").append(resultCode).append(" ");
            if (data == null) {
                sb.append("intent is null");
            } else {
                sb.append("intent action: ").append(data.getAction());
                sb.append("intent extras: ").append(Util.bundleToString(data.getExtras()));
            }
            L.i(sb.toString());

            Fa.get().send("SignInRecoveryFail");
            doGuestModeAndContinue();
        }
    }

    @Subscribe
    public void onSkip1pContinue(OnboardSignInView.Skip1pContinueEvent event) {
        // The skip path sets up a guest with fixed values instead of a selected account.
        SignInUtil.initGuest("example@example.com", "Test User", "Test", "");
        LauncherLogic.launchNextActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling drops the carousel's Handler, so auto-advance does not resume when the
        // activity returns to the foreground.
        view.cancelCarouselAutoAdvance();
    }

    @Override
    protected void onWindowInsets() {
        // topWindowInset becomes the carousel's top padding, which keeps the carousel below the
        // status bar.
        view.setCarouselTopPadding(topWindowInset);
    }

    private void showUserNotFoundAlertIfNecessary() {
        if (getIntent() == null) {
            return;
        }
        // The flag is reset on the intent so the alert appears only on the first call.
        boolean show = getIntent().getBooleanExtra("showUserNotFoundMessage", false);
        getIntent().putExtra("showUserNotFoundMessage", false); // show only once
        if (!show) {
            return;
        }
        L.v("will show user-not-found message");
        final Runnable runnable = () -> {
            ViewUtil.showAlert(
                    OnboardSignInActivity.this,
                    R.string.dialog_removed_title,
                    R.string.dialog_removed_message,
                    R.string.generic_okay_button);
        };
        // Posting to the view defers the alert until after onCreate has finished.
        view.post(runnable);
    }

    @Override
    protected boolean isSignInFlowActivity() {
        return true;
    }
}
