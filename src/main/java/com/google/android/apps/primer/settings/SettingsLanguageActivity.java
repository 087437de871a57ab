/*
 * Lists each language of the current market as a button, marks the current app language as
 * selected and unclickable, and asks for confirmation before switching. buttonMap ties each button
 * view to its language item, so one shared click listener can find the chosen language code. A
 * confirmed choice is logged and handed to Lang's user-initiated change. Bus registration spans
 * onCreate to onDestroy, so the header back button closes the screen for as long as it exists.
 */
package com.google.android.apps.primer.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class SettingsLanguageActivity extends PrimerActivity {

    private ViewGroup scrollContent;
    /**
     * Keyed by the button view itself; filled in onCreate and read only by onItemClickListener.
     */
    private Map<View, Lang.Item> buttonMap;

    ///////////////////////////////////////////////////////////////////////////////////
    // helpers
    ///////////////////////////////////////////////////////////////////////////////////

    private void showConfirmDialog(String javaLanguageCode) {
        String nativeLangName = Lang.getNativeLanguageName(javaLanguageCode);
        // Both the title and the message put the chosen language's native name into their "%1$s"
        // token.
        String title = StringUtil.interpolate(R.string.language_change_confirmation_dialog_title,
                "%1$s", nativeLangName);
        String copy = StringUtil.interpolate(R.string.language_change_confirmation_dialog_copy,
                "%1$s", nativeLangName);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(title);
        b.setMessage(copy);

        b.setNegativeButton(R.string.generic_cancel_button, null);

        // Only confirming logs the change and calls Lang; cancel just dismisses.
        DialogInterface.OnClickListener onPos = (dialog, which) -> {
            Fa.get().send("SettingsLanguageChange", "languageCode", javaLanguageCode);
            Lang.doUserInitiatedLanguageChange(this, javaLanguageCode);
        };
        b.setPositiveButton(R.string.generic_confirm_button, onPos);
        AlertDialog dialog = b.create();
        dialog.show();

        // Logged when the dialog is shown, separately from the change event logged on confirm.
        Fa.get().send("SettingsLanguageConfirmDialog", "languageCode", javaLanguageCode);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // listeners
    ///////////////////////////////////////////////////////////////////////////////////

    private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views not in the map are ignored, and no dialog opens while the activity is
            // finishing.
            if (!buttonMap.containsKey(view)) {
                return;
            }
            if (isFinishing()) return;
            String javaLanguageCode = buttonMap.get(view).javaLanguageCode;
            showConfirmDialog(javaLanguageCode);
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////
    // lifecycle + overrides
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Subscribe
    public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.settings_language_activity);

        AppHeader appHeader = (AppHeader) findViewById(R.id.app_header);
        appHeader.setText(R.string.settings_language_title);

        scrollContent = (ViewGroup) findViewById(R.id.scroll_content);
        buttonMap = new HashMap<>();

        for (Lang.Item item : Lang.marketItems().values()) {
            ViewUtil.inflateAndAdd(scrollContent, R.layout.settings_language_item);
            // After each inflate, the button is read as the second-to-last child, with the stroke
            // that follows it as the last child.
            TextView itemButton = (TextView) scrollContent.getChildAt(scrollContent.getChildCount() - 2);
            itemButton.setText(item.nativeStringResourceId);
            itemButton.setOnClickListener(onItemClickListener);
            // The current app language's button is selected and made unclickable, so it cannot be
            // chosen again.
            if (StringUtil.equals(Lang.appLanguage(), item.javaLanguageCode)) {
                itemButton.setSelected(true);
                itemButton.setClickable(false);
            }
            buttonMap.put(itemButton, item);
        }

        // remove last stroke
        ViewUtil.removeView(scrollContent.getChildAt(scrollContent.getChildCount() - 1));

        Global.get().bus().register(this);
        Fa.get().send("SettingsLanguageView");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered; it is caught so onDestroy completes.
        try {
            Global.get().bus().unregister(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
    }
}
