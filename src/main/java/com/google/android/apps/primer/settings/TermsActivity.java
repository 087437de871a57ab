/*
 * Shows a settings screen with rows for terms, privacy, statistic citations and licenses, plus an
 * account-deletion row. The terms and privacy rows hand a language-specific URL to an external
 * viewer through an ACTION_VIEW intent. The citations and licenses rows open WebViewActivity for a
 * result, and returning from it re-sends the screen's view event. Deletion goes through a
 * confirmation dialog whose yes handler runs ServiceTasks.DeleteUser, one request at a time,
 * guarded by isDeleting, and signs the user out on success. The activity is registered on the
 * event bus only between onStart and onStop, so the header's back button reaches
 * onAppHeaderLeftButton only while the screen is visible.
 */
package com.google.android.apps.primer.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceTasks;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class TermsActivity extends PrimerActivity {

    /**
     * Request code used for every WebViewActivity launch; onActivityResult does not check it.
     */
    private static final int REQUEST_CODE_MISC = 1;

    private ViewGroup root;
    /**
     * True from the moment a delete request is sent until that request fails. It blocks repeat
     * taps on the yes button from sending a second request, and it is not reset on success because
     * that path signs the user out.
     */
    private boolean isDeleting;
    private View termsItem;
    private View licensesItem;
    private View citationsItem;
    private View privacyItem;
    private View deleteItem;

    /**
     * Negative button of the delete dialog: it only sends the "no" event, and the dialog closes
     * itself.
     */
    private DialogInterface.OnClickListener clearDialogNo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Fa.get().send("TermsTapDeleteAccountNo");
        }
    };

    private DialogInterface.OnClickListener clearDialogYes = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ignore the tap while an earlier delete request is still pending.
            if (isDeleting) return;
            Fa.get().send("TermsTapDeleteAccountYes");
            isDeleting = true;
            new ServiceTasks.DeleteUser(new OnResultListener() {
                @Override
                public void onResult(Object deleteUserResult) {
                    // The listener receives an Object; DeleteUser's result is cast to Boolean, and
                    // false means the request failed.
                    boolean result = (Boolean) deleteUserResult;
                    if (!result) {
                        // The flag is cleared before the error alert is shown, so the user can try
                        // again.
                        isDeleting = false;
                        ViewUtil.showAlert(TermsActivity.this, R.string.generic_sorry_title, R.string.dialog_generic_error_message, R.string.generic_okay_button);
                        return;
                    }
                    // On success the user is signed out, and isDeleting stays true so no further
                    // delete can start from this screen.
                    AppUtil.doSignOut(TermsActivity.this, false);
                }
            });
        }
    };

    /**
     * Opens WebViewActivity with a title and either a full URL or an asset file name, which
     * WebViewActivity resolves. It is started for a result so that onActivityResult runs on
     * return, and the slide-left transition pairs with the slide-right transition in finish.
     */
    private void launchWebViewActivity(String title, String urlStr) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra(WebViewActivity.EXTRAS_KEY_TITLE, title);
        i.putExtra(WebViewActivity.EXTRAS_KEY_PATH_OR_URL, urlStr);
        startActivityForResult(i, REQUEST_CODE_MISC);
        overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);

    }

    /**
     * Picks the source: the online URL when HttpUtil reports a connection, otherwise assetPath
     * when one is given, otherwise the online URL anyway. For example, offline with "x.html" loads
     * the asset, while offline with null loads onlineUrl, which is what the citations row does.
     */
    private void launchWebViewActivity(String title, String onlineUrl, String assetPath) {
        if (HttpUtil.isConnected()) {
            launchWebViewActivity(title, onlineUrl);
        } else {
            if (assetPath != null) {
                launchWebViewActivity(title, assetPath);
            } else {
                launchWebViewActivity(title, onlineUrl);
            }
        }
    }

    /**
     * Builds the confirmation dialog with No wired to clearDialogNo and the yes label wired to
     * clearDialogYes.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.generic_confirm_button);
        b.setMessage(R.string.terms_delete_dialog_copy);
        b.setNegativeButton(R.string.generic_no, clearDialogNo);
        b.setPositiveButton(R.string.terms_delete_dialog_yes, clearDialogYes);
        b.create().show();
    }

    /**
     * Overridden so every way of closing the screen, including the header back button, plays the
     * slide-right exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    /**
     * Runs when WebViewActivity closes; the screen is showing again, so the view event is sent a
     * second time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fa.get().send("TermsView");
    }

    /**
     * Header back-button events arrive here only while the activity is registered on the bus, from
     * onStart to onStop.
     */
    @Subscribe public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent e) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);

        root = (ViewGroup) findViewById(R.id.root);

        AppHeader header = (AppHeader) findViewById(R.id.app_header);
        header.setText(R.string.generic_terms_and_privacy);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(ViewUtil.onScrollChangeListenerDropShadow);

        privacyItem = findViewById(R.id.privacy);
        privacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fa.get().send("TermsOpenPrivacyPolicy");
                // The privacy URL comes from a string resource with a %1$s token, passed to
                // StringUtil.interpolate together with the app language's standard code.
                String urlBase = StringUtil.interpolate(
                        R.string.terms_privacy_url,
                        "%1$s",
                        Lang.appLanguageItem().standardLanguageCode);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(urlBase);
                browserIntent.setData(uri);
                // If no app can handle the link, startActivity throws ActivityNotFoundException;
                // it is caught and its message passed to L.e, so the tap does nothing instead of
                // crashing.
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    L.e(e.getMessage(), true);
                }
            }
        });

        termsItem = findViewById(R.id.terms);
        termsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fa.get().send("TermsOpenTermsOfService");
                // Same pattern as the privacy row, but built from the terms URL resource.
                String urlBase = StringUtil.interpolate(
                        R.string.terms_terms_url,
                        "%1$s",
                        Lang.appLanguageItem().standardLanguageCode);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(urlBase);
                browserIntent.setData(uri);
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    L.e(e.getMessage(), true);
                }
            }
        });
        citationsItem = findViewById(R.id.citations);
        citationsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fa.get().send("TermsOpenStatisticCitations");
                // Unlike terms and privacy, the citations URL is built with the language's
                // fileQualifier rather than its standard code.
                String url = StringUtil.interpolate(
                        R.string.citations_url,
                        "%1$s",
                        Lang.appLanguageItem().fileQualifier);

                // A null assetPath means there is no offline copy, so the online URL is loaded
                // even without a connection.
                launchWebViewActivity(
                        Lang.getString(R.string.generic_statistic_citations),
                        url,
                        null);
            }
        });
        licensesItem = findViewById(R.id.licenses);
        licensesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fa.get().send("TermsOpenLicenses");
                // A bare file name: WebViewActivity prefixes it with the local html assets folder,
                // so this page loads without a network.
                launchWebViewActivity(
                        Lang.getString(R.string.generic_licenses),
                        "licenses.html");
            }
        });

        deleteItem = findViewById(R.id.clear);
        // Guest mode removes the delete row and the divider above it, so no listener is attached
        // and the dialog cannot be reached.
        if (Prefs.get().isGuestMode()) {
            ViewUtil.removeView(deleteItem);
            ViewUtil.removeView(findViewById(R.id.stroke_above_delete));
        } else {
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore taps that arrive while the activity is closing, so no dialog is
                    // opened on a finishing window.
                    if (isFinishing()) return;
                    Fa.get().send("TermsTapDeleteAccount");
                    showDeleteDialog();
                }
            });
        }

        // Sent once per creation; onActivityResult sends it again after each return from
        // WebViewActivity.
        Fa.get().send("TermsView");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
        // Each register here is paired with the unregister in onStop, so a stopped screen gets no
        // header events.
        Global.get().bus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
    }
}
