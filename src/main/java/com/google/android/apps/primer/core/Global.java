/*
 * Holds process-wide app state in one lazily created instance: the lesson catalog, the user model,
 * the current lesson, interaction and colorway, the event bus, the schedulers and several caches.
 * init creates the bus, asset scheduler and cache downloader. loadAndSetLessonsVo loads the
 * catalog, and setModelAndInitService stores the model and builds the API client for the user's
 * email. Plain getters return null until their matching setup call has run. The bonus and
 * pinned-card caches are loaded from storage or created and saved on first access.
 */
package com.google.android.apps.primer.core;

import android.accounts.Account;

import com.appspot.primer_api.primer.v1.Primer;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.model.Model;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.BonusContentCache;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListCache;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class Global {

    private static final String CACHE_DOWNLOADER_DIR_NAME = "primer_cache";
    private static final String CACHE_DOWNLOADER_INSTANCE_ID = "Global.cacheDownloader";
    /**
     * 30 days is 2,592,000,000 ms, more than an int can hold, hence the long.
     */
    private static final long CACHE_DOWNLOADER_EXPIRE_THRESHOLD_MS = TimeUnit.DAYS.toMillis(30);

    private ColorwayVo currentColorway;
    private IxVo currentIxVo;
    private AssetScheduler assetScheduler;
    private Bus bus;
    private CacheDownloader cacheDownloader;
    private Primer service;
    private ServiceScheduler serviceScheduler;
    private LessonVo currentLessonVo;
    private LessonsVo lessonsVo;
    private Model model;
    private PinnedCardListCache pinnedCardListCache;
    private BonusContentCache bonusContentCache;
    private String onboardAnswersCode;
    private PlusUtil plus;
    private NewIds newIds;
    private boolean hasDownloadedAllLessons;
    private String resultBundleIdFlag;

    private Global() {

    }

    /**
     * Discards the localized catalog file and reloads from the copy packaged with the app; the
     * result can still be null if that load fails.
     */
    private LessonsVo copyAndLoadPackagedJson() {
        AppUtil.deleteLocalizedMasterJsonFile();
        AppUtil.copyMasterJsonFromPackage();
        return LessonsVo.load();
    }

    private static Global instance = null;

    /**
     * After the first creation this returns without locking. getSync re-checks under the class
     * lock before constructing, so racing first calls agree on one instance.
     */
    public static Global get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized Global getSync() {
        if (instance == null) {
            instance = new Global();
        }
        return instance;
    }


    public AssetScheduler assetScheduler() {
        return assetScheduler;
    }

    /**
     * The first call loads the cache from storage; if none is stored, it makes a new one for the
     * current app language and saves it. Later calls return the same object.
     */
    public BonusContentCache bonusContentCache() {
        if (bonusContentCache == null) {
            bonusContentCache = BonusContentCache.load();
            if (bonusContentCache == null) {
                bonusContentCache = new BonusContentCache(Lang.appLanguage());
                bonusContentCache.saveIfDirty();
            }
        }
        return bonusContentCache;
    }

    public Bus bus() {
        return bus;
    }

    public CacheDownloader cacheDownloader() {
        return cacheDownloader;
    }

    public ColorwayVo currentColorway() {
        return currentColorway;
    }

    public IxVo currentIxVo() {
        return currentIxVo;
    }

    public LessonVo currentLessonVo() {
        return currentLessonVo;
    }


    /**
     * Looks up the user's progress by the current lesson's id, or returns null when no lesson is
     * current; it relies on model having been set.
     */
    public UserLessonVo currentUserLessonVo() {
        if (currentLessonVo == null) {
            return null;
        }
        String lessonId = currentLessonVo.properties().id();
        UserLessonVo userLessonVo = model.userLessons().get(lessonId);
        return userLessonVo;
    }

    public boolean hasDownloadedAllLessons() {
        return hasDownloadedAllLessons;
    }

    /**
     * Must run before bus, assetScheduler or cacheDownloader are used, since they are null until
     * then. ThreadEnforcer.MAIN makes the bus reject use off the main thread.
     */
    public void init() {
        L.v("updateAlertShowedTime: " + Prefs.get().updateAlertShowedTime());
        L.i("isGuestMode: " + Prefs.get().isGuestMode());
        L.i("isInternalMode: " + Prefs.get().isInternalMode());
        if (Prefs.get().isInternalMode()) {
            L.v("internal mode market: " + Prefs.get().internalMarket());
            L.v("internal mode assets url: " + Prefs.get().internalAssetsUrl());
        }

        bus = new Bus(ThreadEnforcer.MAIN);
        assetScheduler = new AssetScheduler();
        cacheDownloader = new CacheDownloader(CACHE_DOWNLOADER_INSTANCE_ID,
                                              CACHE_DOWNLOADER_DIR_NAME,
                                              CACHE_DOWNLOADER_EXPIRE_THRESHOLD_MS);
    }

    /**
     * Builds a credential for the configured audience and writes the account into its
     * selectedAccount and accountName fields by reflection. If either field cannot be set, the
     * failure is reported and the client is still built with the credential as it stands.
     */
    public void initService(String accountName) {
        Account account = new Account(accountName, "com.google");
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingAudience(
                        App.get().getApplicationContext(),
                        App.get().getString(R.string.gce_audience));

        // set the selected account on the credential through reflection
        try {
            Field selectedAccountField =
                    GoogleAccountCredential.class.getDeclaredField("selectedAccount");

            selectedAccountField.setAccessible(true);
            selectedAccountField.set(credential, account);

            Field accountNameField =
                    GoogleAccountCredential.class.getDeclaredField("accountName");

            accountNameField.setAccessible(true);
            accountNameField.set(credential, account.name);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Fa.get().exception(new Throwable("Reflection operation failed"));
        }

        service =
                new Primer.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new AndroidJsonFactory(),
                        credential)
                        .setRootUrl(App.get().getString(R.string.api_root_url))
                        .setApplicationName("primer")
                        .build();

        // The old scheduler is killed before being replaced, so only the new one keeps running.
        if (serviceScheduler != null) {
            serviceScheduler.kill();
        }
        serviceScheduler = new ServiceScheduler();
    }

    /**
     * The stored model is deleted even when no model is loaded in memory.
     */
    public void killAndDeleteModel() {
        if (model != null) {
            model.killAndDelete();
            model = null;
        }
        Model.delete();

        if (serviceScheduler != null) {
            serviceScheduler.kill();
        }

    }

    public void killAndReinstantiateServiceScheduler() {
        if (serviceScheduler != null) {
            serviceScheduler.kill();
        }
        serviceScheduler = new ServiceScheduler();
    }

    public LessonsVo lessonsVo() {
        return lessonsVo;
    }

    /**
     * Copies the packaged catalog when no localized file exists, then loads it. A loaded catalog
     * without user segments is replaced by a fresh packaged load. A failed load is retried once
     * from the package, and an Error is thrown if that also fails. E.g. a localized file with an
     * empty segment list is forced onto the packaged copy.
     */
    public void loadAndSetLessonsVo() {
        if (!AppUtil.doesLocalizedMasterJsonFileExist()) {
            AppUtil.copyMasterJsonFromPackage();
        }
        LessonsVo vo = LessonsVo.load();

        boolean forceUsePackagedJson = false;

        if (vo != null) {
            if (vo.userSegmentVos() == null || vo.userSegmentVos().isEmpty()) {
                forceUsePackagedJson = true;
            }
        }

        if (forceUsePackagedJson) {
            vo = copyAndLoadPackagedJson();
            Fa.get().send("StartupForceUsePackagedJson");
        }

        // A forced reload that came back null also lands here and gets one more packaged attempt.
        if (vo == null) {
            vo = copyAndLoadPackagedJson();

            if (vo == null) {
                Fa.get().send("StartupFatalMasterJsonLoadFail");
                throw new Error("Fatal: Loading LessonsVo from file failed");
            } else {
                Fa.get().send("StartupRecoveredFromMasterJsonLoadFail");
            }

        }

        // Setting the catalog clears the current lesson and refreshes the unzipped lessons, so it
        // must precede any lesson access.
        setLessonsVo(vo);
        L.v("loaded lessonsVo - numItems:" + lessonsVo.lessonIds().size());
    }

    public Model model() {
        return model;
    }

    /**
     * Created on first access and reused afterwards.
     */
    public NewIds newIds() {
        if (newIds == null) {
            newIds = new NewIds();
        }
        return newIds;
    }

    public PinnedCardListCache pinnedCardListCache() {
        if (pinnedCardListCache == null) {
            pinnedCardListCache = PinnedCardListCache.load();
            if (pinnedCardListCache == null) {
                pinnedCardListCache = new PinnedCardListCache(Lang.appLanguage());
                pinnedCardListCache.saveIfDirty();
            }
        }
        return pinnedCardListCache;
    }

    public PlusUtil plus() {
        if (plus == null) {
            plus = new PlusUtil();
        }
        return plus;
    }

    /**
     * Kills the current downloader, if any, and starts a new one with the same id, directory and
     * expiry.
     */
    public void restartCacheDownloader() {
        if (cacheDownloader != null) {
            cacheDownloader.kill();
        }
        cacheDownloader = new CacheDownloader(CACHE_DOWNLOADER_INSTANCE_ID,
                                              CACHE_DOWNLOADER_DIR_NAME,
                                              CACHE_DOWNLOADER_EXPIRE_THRESHOLD_MS);
    }

    public ServiceScheduler serviceScheduler() {
        return serviceScheduler;
    }

    /**
     * vo must not be null, because its name is read for logging.
     */
    public void setCurrentColorway(ColorwayVo vo) {
        currentColorway = vo;
        L.v(vo.name);
    }

    public void setCurrentIxVo(IxVo vo) {
        currentIxVo = vo;
    }

    /**
     * A cached interaction belongs to the previous lesson, so it is dropped whenever the lesson
     * changes.
     */
    public void setCurrentLessonVo(LessonVo currentLessonVo) {
        this.currentLessonVo = currentLessonVo;
        // invalidate cached Ix
        currentIxVo = null;
    }

    /**
     * Replacing the catalog invalidates the current lesson and refreshes the unzipped lessons
     * cache before unzipping any packaged zips that still need it.
     */
    public void setLessonsVo(LessonsVo lessonsVo) {
        this.lessonsVo = lessonsVo;
        currentLessonVo = null;
        LessonUnzipUtil.refreshUnzippedLessonsCache();
        LessonUnzipUtil.unzipPackagedZipsIfNecessary();
    }

    /**
     * A null model clears the field and skips client setup, leaving any earlier service in place.
     */
    public void setModelAndInitService(Model model) {
        this.model = model;

        if (model == null) {
            return;
        }

        initService(model.user().email());
    }

    public void setResultBundleIdFlag(String resultBundleIdFlag) {
        this.resultBundleIdFlag = resultBundleIdFlag;
    }

    public void setHasDownloadedAllLessons(boolean hasDownloadedAllLessons) {
        this.hasDownloadedAllLessons = hasDownloadedAllLessons;
    }

    public void setOnboardAnswersCode(String onboardAnswersCode) {
        this.onboardAnswersCode = onboardAnswersCode;
    }

    /**
     * Null until initService has built the client.
     */
    public Primer.User userService() {
        if (service != null) {
            return service.user();
        } else {
            return null;
        }
    }
}
