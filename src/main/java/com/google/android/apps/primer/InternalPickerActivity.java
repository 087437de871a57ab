/*
 * Lets an internal user pick a market and an assets source, saves both in Prefs, then downloads
 * the localized master JSON from that source before handing off to the launcher flow. onCreate
 * clears earlier lesson data and the chosen language, fills in default picks and registers this
 * activity on the event bus. The start button copies the picks into Env and queues a download; its
 * result arrives as a bus event in onJsonDownloaded. That handler checks the event's instance id,
 * loads the lessons, copies the file to the localized path, stores the lessons in Global and
 * launches the next activity. isBusRegistered keeps onDestroy from unregistering a second time
 * once the handler has already done so.
 */
package com.google.android.apps.primer;

import android.os.Bundle;
import android.view.View;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.Market;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Set;

public class InternalPickerActivity extends PrimerActivity  {
    /**
     * Tag given to this screen's Downloader, so onJsonDownloaded can ignore Downloader events from
     * other instances that share the bus.
     */
    private static final String DOWNLOADER_INSTANCE_ID = InternalPickerActivity.class.getSimpleName();

    private View marketGeneralButton, marketIndiaButton;
    private View ftpButton, stagingButton, productionButton;
    /**
     * True from the register call in onCreate until the first unregister, which happens either in
     * onJsonDownloaded after success or in onDestroy.
     */
    private boolean isBusRegistered;

    /**
     * Shared by both market buttons. The clicked view's id picks the Market saved in Prefs, and
     * updateButtons then dims the other button. An id that matches neither button leaves Prefs
     * unchanged but still refreshes the buttons.
     */
    private final View.OnClickListener onMarketButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_market_india) {
                Prefs.get().setInternalMarket(Market.INDIA);
            } else if (v.getId() == R.id.button_market_general) {
                Prefs.get().setInternalMarket(Market.GENERAL);
            }
            updateButtons();
        }
    };

    /**
     * Shared by the three assets buttons and works like the market listener: the view id picks
     * which InternalAssetUrl is saved, then the highlight is redrawn.
     */
    private final View.OnClickListener onAssetsButtonClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v.getId() == R.id.button_ftp) {
                Prefs.get().setInternalAssetsUrl(Constants.InternalAssetUrl.FTP);
            } else if (v.getId() == R.id.button_staging) {
                Prefs.get().setInternalAssetsUrl(Constants.InternalAssetUrl.STAGING);
            } else if (v.getId() == R.id.button_production) {
                Prefs.get().setInternalAssetsUrl(Constants.InternalAssetUrl.PRODUCTION);
            }
            updateButtons();
        }
    };

    /**
     * Env.setMarket runs before Lang.init and before the master JSON URL is built, so both see the
     * picked market. For INDIA the skip flag for the intro language picker is cleared. The
     * download result does not come back here; it arrives as a bus event in onJsonDownloaded.
     */
    private final View.OnClickListener onStartButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Env.setMarket(Prefs.get().internalMarket());
            Lang.init();
            if (Env.market() == Market.INDIA) {
                Prefs.get().setSkipIntroLanguagePicker(false);
            }
            Env.setAssetsUrl(Prefs.get().internalAssetsUrl().toUrlString());
            Downloader d = new Downloader(DOWNLOADER_INSTANCE_ID);
            d.queue(Env.localizedMasterJsonUrl(), Env.masterJsonTempPath());
        }
    };

    /**
     * Full opacity marks the current pick and 0.5 dims the others. Any market other than INDIA
     * lights the general button, and any source other than FTP or STAGING lights production. A
     * switch on a null enum throws, so onCreate fills in both defaults before its first call here.
     */
    private void updateButtons() {
        switch (Prefs.get().internalMarket()) {
            case INDIA:
                marketGeneralButton.setAlpha(0.5f);
                marketIndiaButton.setAlpha(1);
                break;
            default:
                marketGeneralButton.setAlpha(1);
                marketIndiaButton.setAlpha(0.5f);
                break;
        }

        switch (Prefs.get().internalAssetsUrl()) {
            case FTP:
                ftpButton.setAlpha(1);
                stagingButton.setAlpha(0.5f);
                productionButton.setAlpha(0.5f);
                break;
            case STAGING:
                ftpButton.setAlpha(0.5f);
                stagingButton.setAlpha(1);
                productionButton.setAlpha(0.5f);
                break;
            default:
                ftpButton.setAlpha(0.5f);
                stagingButton.setAlpha(0.5f);
                productionButton.setAlpha(1);
                break;
        }
    }

    @Override
    protected boolean isSignInFlowActivity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.launcher_internal_activity);
        Prefs.get().setInternalMode();

        marketGeneralButton = findViewById(R.id.button_market_general);
        marketGeneralButton.setOnClickListener(onMarketButtonClick);
        marketIndiaButton = findViewById(R.id.button_market_india);
        marketIndiaButton.setOnClickListener(onMarketButtonClick);
        ftpButton = findViewById(R.id.button_ftp);
        ftpButton.setOnClickListener(onAssetsButtonClick);
        stagingButton = findViewById(R.id.button_staging);
        stagingButton.setOnClickListener(onAssetsButtonClick);
        productionButton = findViewById(R.id.button_production);
        productionButton.setOnClickListener(onAssetsButtonClick);
        findViewById(R.id.start).setOnClickListener(onStartButtonClick);

        // Registered before the start button can queue a download, so the completion event cannot
        // be missed.
        Global.get().bus().register(this);
        isBusRegistered = true;
        // Resets the asset scheduler and deletes the master JSON, the lesson directory, the lesson
        // files and the user-chosen language, so no data from an earlier source stays behind.
        Global.get().assetScheduler().reset();
        AppUtil.deleteLocalizedMasterJsonFile();
        AppUtil.deleteLessonDirectory();
        FileUtil.deleteRecursive(new File(Env.lessonFilesBasePath()));
        Lang.clearUserSelectedLanguage();

        // Defaults on the first visit are the current Env market and the FTP source; later visits
        // keep the saved picks.
        if (Prefs.get().internalMarket() == null) {
            Prefs.get().setInternalMarket(Env.market());
        }

        if (Prefs.get().internalAssetsUrl() == null) {
            Prefs.get().setInternalAssetsUrl(Constants.InternalAssetUrl.FTP);
        }

        Fa.get().setUserProperty("test_user_property", "internal_mode");

        updateButtons();
    }

    @Override
    protected void onDestroy() {
        if (isBusRegistered) {
            Global.get().bus().unregister(this);
            isBusRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Each failure shows an alert and returns with the bus still registered, so pressing start
     * again can retry. The temp file is copied over the localized path only after LessonsVo.load
     * returns non-null.
     */
    @Subscribe public void onJsonDownloaded(Downloader.Event e) {
        if (!e.instanceId.equals(DOWNLOADER_INSTANCE_ID)) {
            return;
        }

        if (e.result == Downloader.Event.Result.FAIL) {
            ViewUtil.showAlert(this, "Error", "Couldn't download master JSON file.", "OK");
            return;
        }

        LessonsVo lessonsVo = LessonsVo.load(true);
        if (lessonsVo == null) {
            ViewUtil.showAlert(this, "Error", "There was a problem with the master JSON file.", "OK");
            return;
        }

        boolean copyRes = FileUtil.copy(Env.masterJsonTempPath(), Env.localizedMasterJsonPath());
        if (!copyRes) {
            ViewUtil.showAlert(this, "Error", "Couldn't copy master JSON file.", "OK");
            return;
        }

        // Unregistering before the launch stops later Downloader events from reaching this screen,
        // and clearing the flag stops onDestroy from unregistering again.
        Global.get().bus().unregister(this);
        isBusRegistered = false;
        Global.get().setLessonsVo(lessonsVo);
        LauncherLogic.launchNextActivity(this);

        // download all featured lessons, only in internal ftp mode
        if (Prefs.get().isInternalModeAndFtp()) {
            // Reads the lessons back from Global, so this must stay after the setLessonsVo call
            // above.
            Set<String> lessonIds = Global.get().lessonsVo().getFeaturedLessonIds();
            LessonBatchDownloader.get().queue(lessonIds, true, LessonDownloadType.FTP);
        }
    }
}
