/*
 * Static helpers for running the app: they build view animations, post the custom notification and
 * create its channel, and manage the packaged master JSON and cached lesson files on disk. They
 * also find visible list rows, style the status bar, snackbars and dialogs, reset state on
 * sign-out, build deeplinks, decide rating-dialog eligibility, derive the A/B testing group and
 * rewrite lesson HTML. There is no instance state, and the only mutable static is the lazily built
 * array of legacy color patterns. Most methods read shared singletons such as Global, Prefs, Fa,
 * Lang and App rather than taking them as arguments. Sign-out needs a fixed order:
 * resetAppStateForSignIn clears state, a fresh LessonsVo is put into Global, and only then is the
 * activity finished and the sign-in screen launched.
 */
package com.google.android.apps.primer.util.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.HasListableVos;
import com.google.android.apps.primer.base.ListableVoPredicate;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonDownloadAnalytics;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.gms.people.model.OwnerBuffer;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.security.app.SaferPendingIntent;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some utilities related to running the app.
 */
public class AppUtil {
    /**
     * Lesson HTML font name that replaceLessonHtmlValues swaps for HTML_FONT_FILE_NEW; replaceAll
     * reads it as a regex, so its dots match any character, while the replacement has no '$' or
     * '\' and is inserted literally.
     */
    private static final String HTML_FONT_FILE_OLD = "GT-Walsheim-Medium.otf";
    private static final String HTML_FONT_FILE_NEW = "google_sans_medium.ttf";

    /**
     * A user reaches the rating dialog by meeting either threshold: at least 6 completed lessons
     * or at least 2 lesson likes.
     */
    private static final int RATING_DIALOG_COMPLETED_LESSONS_THRESHOLD = 6;
    private static final int RATING_DIALOG_LESSON_LIKES_THRESHOLD = 2;

    /**
     * Filled on the first replaceLessonHtmlValues call and kept for the life of the process; each
     * entry is a case-insensitive regex through its "(?i)" prefix.
     */
    private static String[] legacyHtmlHexColors;

    /**
     * Same as the overload below, with the accelerate interpolator for the fade.
     */
    public static AnimatorSet makeSlideUpFadeInAnim(View view, float offset, int duration, float moveBy) {
        return makeSlideUpFadeInAnim(view, offset, duration, moveBy, Terps.accelerate());
    }

    // could modify these to have a parameter indicating in/out
    public static AnimatorSet makeSlideUpFadeInAnim(View view,
                                                    float offset,
                                                    int duration,
                                                    float moveBy,
                                                    @Nullable Interpolator fadeTerp) {
        // Alpha always starts at 0, whatever the view's current alpha; y runs from offset + moveBy
        // down to offset, so a positive moveBy slides the view up, e.g. offset 100 and moveBy 40
        // move y from 140 to 100. Both animators share the duration and are played together, and
        // the set is returned unstarted, so the caller must start it.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(
                view,
                "alpha",
                0, 1);
        a1.setDuration(duration);
        a1.setInterpolator(fadeTerp);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(
                view,
                "y",
                offset + moveBy, offset);
        a2.setDuration(duration);
        a2.setInterpolator(Terps.bez33());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(a1, a2);
        return set;
    }

    public static AnimatorSet makeSlideDownFadeOutAnim(View view,
                                                       int duration,
                                                       float yDelta) {
        // Start values are the view's alpha and y at the moment the set is built, not when it
        // starts; if the view moves in between, the animation jumps back to the old position. A
        // positive yDelta moves the view down while it fades linearly to 0. The set is returned
        // unstarted.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(
                view,
                "alpha",
                view.getAlpha(), 0f);
        a1.setDuration(duration);
        a1.setInterpolator(Terps.linear());
        ObjectAnimator a2 = ObjectAnimator.ofFloat(
                view,
                "y",
                view.getY(), view.getY() + yDelta);
        a2.setDuration(duration);
        a2.setInterpolator(Terps.accelerate());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(a1, a2);
        return set;
    }

    public static void sendAppNotification(Context ctx, String title, String body, String deeplink) {

        // With no notification service the call is a silent no-op.
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        Intent i = new Intent(ctx, LauncherActivity.class);
        // NEW_TASK | CLEAR_TASK makes a tap start the launcher in a fresh task in place of any
        // existing one, so the launcher can route from the extras.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // indicate that the intent/etc is info that came from this custom notification and not
        // from fcm default
        i.putExtra("customNotification ", "exists");

        // there is an intent deeplink, so we
        // want to go there.
        if (deeplink != null) {
            // Added only when non-null, so the launcher can treat a missing extra as "no
            // deeplink".
            i.putExtra("customNotificationDeeplink", deeplink);
        }

        // FLAG_IMMUTABLE keeps the holder of the PendingIntent from changing the intent or its
        // extras; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pi = SaferPendingIntent.getActivity(
                ctx,
                0, /* request code */
                i,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.setBigContentTitle(title);
        bts.bigText(body);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id comes from the same string resource that createNotificationChannel
        // registers; on Android O and above a notification on a channel that was never created is
        // not shown, so that method must run first.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.icon_notification_monochrome_android_96)
                .setContentTitle(title)
                .setContentText(body)
                .setColor(ContextCompat.getColor(App.get(), R.color.green))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pi)
                .setStyle(bts) //For longer notification text
                .setChannelId(Lang.getString(R.string.notification_channel_id));
        L.i("sending custom notification");
        // The id is fixed, so a second custom notification replaces one that is still showing
        // rather than stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    public static void copyMasterJsonFromPackage() {
        // this is what comes packaged with the app. of course, the default version will
        // generally only exist first thing before the sync finishes.
        boolean success = FileUtil.copyFromAssets(
                Env.localizedMasterJsonPackagePath(),
                Env.localizedMasterJsonPath()
        );
        // The fallback to the default-language package exists only in DEV builds; other build
        // types go straight to the Error when the localized package is missing.
        if (!success && Constants.buildType() == Constants.BuildType.DEV) {
            // this is a typical case since you're likely running a non-default language
            L.w("*** Packaged json file does not exist for that locale and needs to be added.");
            L.w("*** Will use default for now.");
            success = FileUtil.copyFromAssets(
                    Env.masterJsonPackagePath(),
                    Env.localizedMasterJsonPath()
            );
        }
        // Thrown as Error, not Exception, so handlers that catch Exception do not swallow it.
        if (!success) {
            throw new Error("Fatal: Packaged master json file copy failed on startup "
                    + Env.localizedMasterJsonPackagePath()
                    + " "
                    + Env.localizedMasterJsonPath());
        }
        L.i("copied master json from package: " + Env.localizedMasterJsonPackagePath());
    }

    // is the file even there? (it might not exist on new fresh installs)
    public static boolean doesLocalizedMasterJsonFileExist() {
        File f = new File(Env.localizedMasterJsonPath());
        // A zero-length file counts as missing, so an empty file left by an interrupted write
        // returns false.
        return f.exists() && f.length() > 0;
    }

    /*
     * Creates the app's notification channel on Android O and above.
     */
    public static void createNotificationChannel(Context ctx) {
        // NotificationChannel exists only from API 26, and below that notifications need no
        // channel, so there is nothing to do.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            L.w("Notification system service not found");
            return;
        }
        String name = Lang.getString(R.string.notification_channel_name);
        String id = Lang.getString(R.string.notification_channel_id);
        String description = Lang.getString(R.string.notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Re-creating a channel with an existing id does not add a second channel, so this can run
        // on every start.
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);
    }

    public static void deleteCachedImagesOfLesson(String lessonId) {
        // Deletion is limited to "_cached" matches inside a single lesson's assets folder, built
        // as localizedLessonFilesPath/lessonId/assets/.
        String dirPath = Env.localizedLessonFilesPath() + "/" + lessonId + "/assets/";
        File lessonAssetsDir = new File(dirPath);
        FileUtil.deleteRecursiveMatching(lessonAssetsDir, "_cached");
    }

    public static void deleteAssetsCachedImages() {
        // Same "_cached" matching as deleteCachedImagesOfLesson, but applied to the whole lesson
        // base directory instead of one lesson's folder.
        File dir = new File(Env.lessonFilesBasePath());
        FileUtil.deleteRecursiveMatching(dir, "_cached");
    }

    public static void deleteLessonDirectory() {
        File dir = new File(Env.lessonFilesBasePath());
        // Removes the whole lesson base directory; the two steps below must follow the delete, or
        // the session cache would still list lessons that are gone.
        FileUtil.deleteRecursive(dir);

        // update cached list of zipped and unzipped lessons for the session
        LessonUnzipUtil.refreshUnzippedLessonsCache();

        // we need to be able to consider all installed lessons as "just unzipped"
        LessonDownloadAnalytics.get().setFreshSessionFlag();
    }

    public static boolean deleteLocalizedMasterJsonFile() {
        // delete the json file on the device
        File f = new File(Env.localizedMasterJsonPath());
        // Returns File.delete's result, which is false when the file was already absent.
        boolean success = f.delete();

        // reset the etag so that we will always download
        Prefs.get().setMasterjsonLastEtag(null);

        return success;
    }

    // dev tool for searching all asset files for one that contains the given regex
    // string. if found, prints out matches with some context around each match. the
    // file and context info is sent to logcat.
    public static void devSearchLessonContent(String filenameContains, String regex) {
        File dir = new File(Env.localizedLessonFilesPath());
        // Context window around each match: 30 characters before its start and 50 after its start.
        int beforeBytes = 30;
        int afterBytes = 50;
        devSearchFilesRecursive(dir, filenameContains, regex, beforeBytes, afterBytes);
    }

    public static void devSearchFilesRecursive(File dir, String filenameContains, String regex, int beforeBytes, int afterBytes) {
        // Directories are walked depth-first; only regular files reach the name filter and the
        // regex.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            // listFiles returns null when the directory can't be read, and that branch is then
            // skipped.
            if (children != null) {
                for (File child : children) {
                    devSearchFilesRecursive(child, filenameContains, regex, beforeBytes, afterBytes);
                }
            }
            return;
        }

        // Compiled once per file, after the directory check, so directories never compile the
        // pattern.
        Pattern p = Pattern.compile(regex);

        // this is a file; apply the search pattern and print out matches
        if (!dir.getName().contains(filenameContains)) {
            return;
        }
        L.v("[FILE] " + dir.getAbsolutePath());
        String str = null;
        // A read failure is logged and leaves str null, which skips the file.
        try {
            str = FileUtil.loadTextFile(dir.getPath());
        } catch (IOException e) {
            L.v("[error] " + e.getMessage());
        }
        if (str == null) {
            return;
        }

        // print out matches with some context on either side
        Matcher m = p.matcher(str);
        while(m.find()) {
            // Both window ends are measured from the match start and clamped to the text, e.g. a
            // match at index 10 in a 200-character file prints substring(0, 60); a match longer
            // than 50 characters is cut off.
            int a = m.start() - beforeBytes;
            if (a < 0) {
                a = 0;
            }
            int b = m.start() + afterBytes;
            if (b > str.length()) {
                b = str.length();
            }
            L.v("[MATCH] " + str.substring(a, b));
        }
    }

    // dev tool: prints each device account the owners query returned to logcat
    public static void printOwnerInfo(OwnerBuffer owners) {
        // Reads the buffer by index, and the buffer stays the caller's to manage.
        for (int i = 0; i < owners.getCount(); i++) {
            L.v("[OWNER] " + owners.get(i).getAccountName() + " " + owners.get(i).getDisplayName());
        }
    }

    public static View findVisibleListItemByClass(Class<? extends View> cls, LinearLayoutManager llm) {
        // Only the positions currently laid out on screen are scanned.
        int first = llm.findFirstVisibleItemPosition();
        int last = llm.findLastVisibleItemPosition();
        // ListView.INVALID_POSITION and RecyclerView's NO_POSITION are both -1, so this check
        // covers the layout manager's "no visible item" result.
        if (first == ListView.INVALID_POSITION || last == ListView.INVALID_POSITION) {
            return null;
        }
        for (int i = first; i <= last; i++) {
            View itemView = llm.findViewByPosition(i);
            // Exact class comparison: a subclass of cls does not match; the first match in screen
            // order is returned.
            if (itemView.getClass() == cls) {
                return itemView;
            }
        }
        return null;
    }

    public static View findVisibleListItemById(String
                                                       id, HasListableVos vo, LinearLayoutManager llm) {
        // A null predicate means any visible item with a matching id is accepted.
        return findVisibleListItemById(id, null, vo, llm);
    }

    public static View findVisibleListItemById(String id, ListableVoPredicate pred, HasListableVos vo, LinearLayoutManager llm) {
        if (id == null) {
            return null;
        }
        // Assumes adapter positions line up one-to-one with the indices of vo.getListableVos().
        int first = llm.findFirstVisibleItemPosition();
        int last = llm.findLastVisibleItemPosition();
        if (first == ListView.INVALID_POSITION || last == ListView.INVALID_POSITION) {
            return null;
        }
        for (int i = first; i <= last; i++) {
            ListableVo lvo = vo.getListableVos().get(i);
            // Items without an id can never match and are skipped.
            if (!(lvo instanceof HasId)) {
                continue;
            }
            HasId hv2 = (HasId) lvo;
            if (id.equals(hv2.getId())) {
                if (pred == null) {
                    return llm.findViewByPosition(i);
                } else {
                    // An item whose id matches but fails the predicate does not end the search;
                    // later visible items with the same id are still tried.
                    if (pred.test(lvo)) {
                        return llm.findViewByPosition(i);
                    }
                }
            }
        }
        return null;
    }

    public static boolean launchBrowser(Activity ctx, String url) {
        if (url == null) {
            return false;
        }
        if (!url.contains("//")) {
            // url is missing a protocol (http:// or https://), so
            // prepend a protocol string
            L.w("URL is missing protocol, will prepend 'https://' to " + url);
            url = "https://" + url;
        }
        Intent i;
        try {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Fa.get().exception(e);
            return false;
        }
        return true;
    }

    public static void setStatusBarColorId(Activity ctx, int colorId, boolean lightIcons) {
        // Resolves the color resource against the activity's theme context, then delegates.
        int color = ContextCompat.getColor(ctx, colorId);
        setStatusBarColorValue(ctx, color, lightIcons);
    }

    public static void setStatusBarColorValue(Activity ctx, int statusBarColorValue, boolean lightIcons) {
        Window w = ctx.getWindow();
        // Sets the window's status bar color, then sets or clears the ViewUtil light status bar
        // flag to match lightIcons.
        w.setStatusBarColor(statusBarColorValue);
        if (lightIcons) {
            ViewUtil.setLightStatusBar(ctx);
        } else {
            ViewUtil.clearLightStatusBar(ctx);
        }
    }

    public static void setLightStatusBarIfPossible(Activity ctx) {
        // Always applies the background color with lightIcons true; the method has no other
        // branch.
        AppUtil.setStatusBarColorId(ctx, R.color.background, true);
    }

    // returns the on-screen position and size of the view
    public static SRect getSRect(View view) {
        int[] location = new int[2];
        // x and y are absolute screen coordinates; width and height are the laid-out size, so they
        // are 0 before the first layout pass.
        view.getLocationOnScreen(location);
        SRect rect = new SRect();
        rect.x = location[0];
        rect.y = location[1];
        rect.width = view.getWidth();
        rect.height = view.getHeight();
        return rect;
    }

    // posts the event on the bus from the main thread; returns the handler used when
    // called off the main thread, else null
    public static Handler postEventOnMainThread(Object event) {
        // Off the main thread, a new Handler on the app's main looper posts the event later and is
        // returned. On the main thread the post is synchronous and null is returned, so callers
        // can't count on a handler.
        if (!Util.amOnMainThread()) {
            Handler handler = new Handler(App.get().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Global.get().bus().post(event);
                }
            });
            return handler;
        }
        Global.get().bus().post(event);
        return null;
    }

    public static Snackbar showSnackbar(@NonNull ViewGroup parentView,
                                        @NonNull String message,
                                        @Snackbar.Duration int duration,
                                        @Nullable String actionText,
                                        @Nullable View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(parentView, message, duration);

        // The action is added only when there is action text with content and a listener;
        // otherwise the snackbar shows just the message.
        if (StringUtil.hasContent(actionText) && listener != null) {
            snackbar.setAction(actionText, listener);
            snackbar.setActionTextColor(ContextCompat.getColor(parentView.getContext(), R.color.yellow));
        }

        // Elevation is given in pixels, so 3 dp is converted for the device density.
        snackbar.getView().setElevation(Env.dpToPx(3));
        snackbar.show();
        return snackbar;
    }

    /**
     * Retry hands control to the caller's listener; cancel finishes the activity.
     */
    public static void showDownloadErrorDialog(Activity ctx, OnCompleteListener retryClickListener) {
        // create builder with style
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        builder.setIcon(R.drawable.download_error_icon);
        builder.setTitle(R.string.dialog_download_error_title);
        builder.setMessage(R.string.dialog_download_error_copy);

        // add retry button
        builder.setPositiveButton(Lang.getString(R.string.dialog_download_error_retry).toUpperCase(Lang.getLocale()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retryClickListener.onComplete();
            }
        });

        // add cancel button
        builder.setNegativeButton(Lang.getString(R.string.generic_cancel_button).toUpperCase(Lang.getLocale()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ctx.finish();
            }
        });

        // disallow outside taps
        builder.setCancelable(false);

        // show
        builder.show();
    }

    public static void applyBitmapToImageView(Downloader.Event ev, ImageView imageView) {
        // A fallback of 0 means none: a failed load leaves the image view as it was.
        applyBitmapToImageView(ev, imageView, 0);
    }

    public static void applyBitmapToImageView(Downloader.Event ev, ImageView imageView, int fallbackResId) {
        Bitmap bitmap = null;
        // A FAIL result skips decoding; any other result decodes the saved file, and a decode
        // exception is logged and treated like a missing bitmap.
        if (ev.result != Downloader.Event.Result.FAIL) {
            try {
                bitmap = BitmapFactory.decodeFile(ev.item.savePath);
            } catch (Exception e) {
                L.e(e.getMessage(), true);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (fallbackResId != 0) {
            imageView.setImageResource(fallbackResId);
        }
    }

    /**
     * Resets the model, caches and sign-in related prefs. Used by doSignOut.
     */
    public static void resetAppStateForSignIn() {
        // nuke the model
        Global.get().killAndDeleteModel();

        Global.get().cacheDownloader().deleteCache();

        Global.get().assetScheduler().reset();

        // clear bonus cardstack summaries
        Global.get().bonusContentCache().clearAndSave();

        // Guest mode and the guest snackbar are switched off along with both onboarding selectors,
        // so the next session starts without those prompts.
        Prefs.get().setIsGuestMode(false);
        Prefs.get().setShouldShowGuestSnackbar(false);
        Prefs.get().setShouldShowOnboardingSegmentSelector(false);
        Prefs.get().setShouldShowOnboardingSkillsSelector(false);

        Prefs.get().setShouldShowEmailDialog(false);

        // reset so the next update can be checked
        Prefs.get().setUpdateAlertShowedTime(0);

        // Card-swipe and unseen-bonus flags go back to false with the other per-user flags.
        Prefs.get().setHasSwipedACard(false);

        Prefs.get().setHasUnseenBonusItem(false);
    }

    // finish the current activity and launch the sign-in activity.
    // if you show this after doing a form of auto sign in, pass true for showUserNotFoundMessage
    // and, if applicable, the DeviceOwner auto account
    public static void doSignOut(Activity ctx, boolean showUserNotFoundMessage) {
        doSignOut(ctx, showUserNotFoundMessage, null);
    }

    public static void doSignOut(Activity ctx, boolean showUserNotFoundMessage, DeviceOwner autoAccount) {
        // State must be reset before the LessonsVo is reloaded and before the next activity is
        // launched, so the new screen reads no stale globals.
        resetAppStateForSignIn();

        // proactively reset some singletons/app globals before you finish the calling ctx/activity
        // and launch the next activity

        // create a new LessonsVo and assign it to Global
        LessonsVo lessonsVo = LessonsVo.load();
        Global.get().setLessonsVo(lessonsVo);

        // The caller is finished before the sign-in activity starts; NEW_TASK | CLEAR_TASK also
        // clears every other activity in the task.
        ctx.finish();
        Intent i = new Intent(ctx, OnboardSignInActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The sign-in activity reads these extras by key, so the key strings must match on both
        // sides.
        i.putExtra("showUserNotFoundMessage", showUserNotFoundMessage);
        // Auto-account extras are attached only when an account is passed; without one the sign-in
        // screen gets only the message flag.
        if (autoAccount != null) {
            i.putExtra("auto_account_name", autoAccount.accountName());
            i.putExtra("auto_display_name", autoAccount.displayName());
            i.putExtra("auto_avatar_url", autoAccount.avatarUrl());
        }
        ctx.startActivityForResult(i, 0);
        // Passing 0 for both animations switches off the transition between the two screens.
        ctx.overridePendingTransition(0, 0);
    }

    public static void showErrorAndFinish(final Activity ctx) {
        final Activity fctx = ctx;
        // Shows a generic error alert with no button listener, then uses a 2000 ms dummy animation
        // as a timer to finish the activity.
        ViewUtil.showAlert(
                ctx,                                        // activity context
                Lang.getString(R.string.generic_sorry_title),                    // title
                Lang.getString(R.string.dialog_generic_error_message),             // message
                null
        );

        // kill the activity after 2 seconds
        AnimUtil.animateDummy(
                2000,
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Finishes whether or not the user has dismissed the alert.
                        fctx.finish();
                    }
                }
        );
    }

    public static void showDevCompleteLessonsSnackbar(ViewGroup parentView, List<String> idList) {
        // Singular or plural is chosen by count, e.g. 1 gives "Set 1 lesson to complete" and 3
        // gives "Set 3 lessons to complete"; 5000 is a custom duration in milliseconds.
        AppUtil.showSnackbar(
                parentView,
                "Set "
                        + idList.size()
                        + " "
                        + ((idList.size() == 1) ? "lesson" : "lessons")
                        + " to complete",
                5000,
                null,
                null
        );
    }

    public static Drawable loadBadge(SkillVo vo) {
        Drawable d = null;
        // try-with-resources closes the asset stream; an IOException is reported and null is
        // returned, so callers must handle a null badge.
        try (InputStream in = App.get().getAssets().open(vo.badgeAssetsPath)) {
            d = Drawable.createFromStream(in, null);
        } catch (IOException e) {
            Fa.get().exception(e);
        }
        return d;
    }

    public static int getInstalledGmsCoreVersion(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            // Looks up the named package's version code; when it isn't installed, the exception is
            // reported and 0 is returned.
            PackageInfo info = packageManager.getPackageInfo("com.google.android.gms", 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Fa.get().exception(e);
        }
        return 0;
    }

    /**
     * Builds a lesson deeplink using the standardLanguageCode of the app language,
     * optionally with a page number.
     */
    public static String makeLessonDeeplink(String lessonId, @Nullable Number pageNum) {
        // replace removes every "lesson-" in the id, not just a leading one, e.g. "lesson-abc"
        // with page 3 gives base + language code + "/lesson/abc/3/".
        lessonId = lessonId.replace("lesson-", "");
        String url = makeBaseDeeplink() + Lang.appLanguageItem().standardLanguageCode + "/lesson/" + lessonId + "/";
        if (pageNum != null) {
            url += ((Integer) pageNum).intValue() + "/";
        }
        return url;
    }

    public static void activateMinicourseIfNecessary(String minicourseId, String source) {
        // Acts only when a model exists and the user doesn't yet have the minicourse: it logs an
        // analytics event and records the touched time in epoch seconds.
        if (Global.get().model() != null && !Global.get().model().user().hasMinicourse(minicourseId)) {
            Fa.get().send("CustomBundleActivate", "bundleId", minicourseId, "source", source);
            Global.get().model().user().setMinicourseTouchedTime(minicourseId, System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Builds a set deeplink using the standardLanguageCode of the app language.
     */
    public static String makeMinicourseDeeplink(String bundleId) {
        // E.g. "bundle-xyz" gives base + language code + "/set/xyz/"; like the lesson link, every
        // occurrence of the prefix is removed.
        bundleId = bundleId.replace("bundle-", "");
        String url = makeBaseDeeplink() + Lang.appLanguageItem().standardLanguageCode + "/set/" + bundleId + "/";
        return url;
    }

    /**
     * Used internally to build the deeplink: scheme://host/pathprefix/
     */
    private static String makeBaseDeeplink() {
        return App.get().getString(R.string.deeplink_scheme) + "://" +
                App.get().getString(R.string.deeplink_host) +
                App.get().getString(R.string.deeplink_pathprefix) + "/";
    }

    /**
     * Decides if the user should be shown the rating dialog
     */
    public static boolean isEligibleForRatingDialog() {
        // Checks run in order, and the first failing one returns false; without a model or user
        // lessons no dialog is shown.
        if (Global.get().model() == null
                || Global.get().model().userLessons() == null) {
            return false;
        }

        if (Global.get().model().user().metadataVo().hasSeenRating()) {
            return false;
        }

        // A single disliked lesson disqualifies the user, whatever the counts.
        if (Global.get().model().userLessons().hasDislikedALesson()) {
            return false;
        }

        // E.g. 2 likes and 0 completions qualify, while 1 like and 5 completions do not.
        boolean likesThresholdReached
                = Global.get().model().userLessons().getLessonLikeCount() >= RATING_DIALOG_LESSON_LIKES_THRESHOLD;
        boolean completedThresholdReached
                = Global.get().model().userLessons().getCompletedUserLessonVos(false).size() >= RATING_DIALOG_COMPLETED_LESSONS_THRESHOLD;
        if (!likesThresholdReached && !completedThresholdReached) {
            return false;
        }

        long timestampOfLastCompletionSeconds = Global.get().model().userLessons().getTimestampOfLastCompletedLesson();
        // 30 days is 2,592,000 seconds; the check is strict, so a completion exactly 30 days ago
        // still qualifies.
        long thirtyDaysSeconds = TimeUnit.DAYS.toSeconds(30);
        if (System.currentTimeMillis() / 1000 - timestampOfLastCompletionSeconds > thirtyDaysSeconds) {
            return false;
        }

        return true;
    }

    /**
     * The deeplink an install referrer carries in its "deeplink" parameter, e.g.
     * "utm_source=mail&deeplink=https%3A%2F%2F...", or null when it carries none.
     */
    public static String getDeeplinkFromReferrerValue(String referrer) {
        Map<String, String> params = StringUtil.getQueryParamMapFromUrl(referrer);
        // A null parameter map gives null rather than an exception.
        return params != null ? params.get("deeplink") : null;
    }

    public static String getFeatureImagePath(String lessonId) {
        // E.g. "lesson-abc" gives "lesson-abc/assets/feature-abc.svg", a relative path the caller
        // must prefix with a base directory.
        String imgFilename = lessonId.replace("lesson-", "feature-") + ".svg";
        return lessonId + "/assets/" + imgFilename;
    }

    public static Animator tweenBackgroundColor(View view, int fromColor, int toColor, OnCompleteListener l) {
        // The animated value runs from 0 to 255 over baseDuration, after a delay of half
        // baseDuration.
        ValueAnimator a = ValueAnimator.ofInt(0, 255).setDuration(Constants.baseDuration);
        a.setStartDelay(Constants.baseDuration / 2);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();
                // Each frame blends the two colors with the animated value as the weight and
                // writes the result straight to the view background.
                int color = Util.blend(toColor, fromColor, val);
                view.setBackgroundColor(color);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so the listener fires whether the tween
                // finishes or is cancelled.
                if (l != null) {
                    l.onComplete();
                }
            }
        });
        // Already started; the animator is returned so the caller can cancel it.
        a.start();
        return a;
    }

    public static void updateLessonFirebaseUserProperties() {
        // Counts stay 0 when there is no model, so the properties are still written.
        int totalLessonsViewed = 0;
        int totalLessonsCompleted = 0;
        if (Global.get().model() != null && Global.get().model().userLessons() != null) {
            totalLessonsViewed = Global.get().model().userLessons().vos().size();
            totalLessonsCompleted = Global.get().model().userLessons().getCompletedUserLessonVos(false).size();
        }
        // User properties take strings, so the counts are converted before sending.
        Fa.get().setUserProperty("total_lessons_viewed", Integer.toString(totalLessonsViewed));
        Fa.get().setUserProperty("total_lessons_completed", Integer.toString(totalLessonsCompleted));
    }

    /**
     * AB testing is done by tracking groups. These are numeric values that are set as a
     * user property in analytics and can be used to slice data.
     */
    public static void saveAppIdAndDerivedValues() {
        // A null instance or token returns early without setting anything, so this can be called
        // again once a token exists.
        if (FirebaseInstanceId.getInstance() == null) {
            L.w("No instance id - FirebaseInstanceId.getInstance() failed");
            return;
        }
        String firebaseInstanceId = FirebaseInstanceId.getInstance().getToken();
        if (firebaseInstanceId == null) {
            L.w("no Firebase instance id (yet)");
            return;
        }
        L.v("firebase instance id: " + FirebaseInstanceId.getInstance().getToken());

        // The group is derived from the token and always sent as a user property, even with no
        // signed-in user.
        int testingGroup = getAbTestingGroupValue(firebaseInstanceId);
        Fa.get().setUserProperty("ab_testing_group", Integer.toString(testingGroup));

        // might not get one if we're not signed in yet, for example
        User user = null;
        if (Global.get().model() != null) {
            user = Global.get().model().user();
        }
        // When a user model exists, the token is stored as its GCM id and the group in its
        // metadata, then committed.
        if (user != null) {
            user.setGcmId(firebaseInstanceId);
            user.metadataVo().setTestingGroup(testingGroup);
            user.metadataVo().commit();
        }
    }

    /**
     * Given a string ("seed"), return a value between 1 and 20 that can be used in
     * grouping for AB testing. The same seed always maps to the same value.
     */
    public static int getAbTestingGroupValue(String seed) {
        // E.g. hashCode 45 and -45 both give 45 % 20 + 1 = 6; results run from 1 to 20.
        return Math.abs(seed.hashCode()) % 20 + 1;
    }

    /*
     * Replaces the legacy colors in the lesson html with the app's current colors, and the
     * legacy font file with the Google Sans one.
     */
    public static String replaceLessonHtmlValues(String html) {

        // Built once, on first use.
        if (legacyHtmlHexColors == null) {
            legacyHtmlHexColors = new String[]{
                    "(?i)#7CB342",
                    "(?i)#80C683",
                    "(?i)#43A047",
                    "(?i)#A5D370",
                    "(?i)#7CB342",
                    "(?i)#25C6DA",
                    "(?i)#009AA8",
                    "(?i)#4DB6AC",
                    "(?i)#00897B",
                    "(?i)#81C783",
            };
        }

        // replace font colors contained in the html with the app's blue
        String newColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(App.get(), R.color.blue)));
        // newColor is the blue resource with its alpha byte masked off, printed as six uppercase
        // hex digits, e.g. 0xFF123456 gives "#123456"; it contains no '$', so replaceAll inserts
        // it literally.
        for (String legacyHtmlHexColor : legacyHtmlHexColors) {
            html = html.replaceAll(legacyHtmlHexColor, newColor);
        }
        // One separate legacy color maps to the secondary text color, not to blue.
        html = html.replaceAll("(?i)#455963", String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(App.get(), R.color.text_secondary))));

        // replace font family contained in the html
        html = html.replaceAll(HTML_FONT_FILE_OLD, HTML_FONT_FILE_NEW);

        return html;
    }

    public static boolean areNotificationsEnabled() {
        // Reports whether the user allows this app's notifications, with the compat class covering
        // the API-level differences.
        return NotificationManagerCompat.from(App.get()).areNotificationsEnabled();
    }
}
