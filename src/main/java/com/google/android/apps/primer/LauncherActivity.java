/*
 * Splash screen that finds a deeplink and then, after a dummy animation, hands control to
 * LauncherLogic.launchNextActivity. Deeplinks are checked in a fixed priority order: a queued dev
 * link on DEV builds, a Firebase Dynamic Link, the data of a VIEW intent, then two notification
 * extras. The chosen link is not acted on here. It is stored in LauncherFlags for later screens,
 * together with whether a dynamic link was clicked long enough ago to count as deferred. Source
 * resolution runs only inside the dynamic-link success callback.
 */
package com.google.android.apps.primer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.DeeplinkUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class LauncherActivity extends PrimerActivity {
    /**
     * Delay passed to AnimUtil.animateDummy on the first resume; later resumes use
     * Constants.baseDuration instead.
     */
    private static final int DURATION = 1500;
    private boolean isFirstResume = true;
    private Animator currentAnim;

    /**
     * Called when the dynamic-link lookup succeeds, with null linkData when the intent carried no
     * such link. A null still goes through resolveDeeplinkMultipleSources so the other sources get
     * checked, and only a non-null result is stored.
     */
    private final OnSuccessListener<PendingDynamicLinkData> onDynamicLinkSuccess =
            new OnSuccessListener<PendingDynamicLinkData>() {
                @Override public void onSuccess(PendingDynamicLinkData linkData) {
                    String link = linkData != null ? linkData.getLink().toString() : null;
                    link = resolveDeeplinkMultipleSources(link);
                    if (link == null) {
                        return;
                    }
                    L.i("Storing deeplink: " + link);
                    LauncherFlags.setDeeplinkUrl(link);
                    if (linkData != null) {
                        // A click more than 5000 ms before now counts as deferred. For a click at
                        // time t, handling it at t+6000 gives true and at t+3000 gives false. The
                        // flag is set only for a real dynamic link, so a link from any other
                        // source leaves it unchanged.
                        boolean isDeferred = (System.currentTimeMillis() - linkData.getClickTimestamp()) > 5000;
                        LauncherFlags.setIsDeeplinkDeferred(isDeferred);
                    }
                }
            };

    /**
     * Returns the intent's data URI only for an ACTION_VIEW intent; any other action, or missing
     * data, gives null.
     */
    private String getConventionalDeeplink() {
        String links = null;
        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        if (action != null && action.equals(Intent.ACTION_VIEW) && data != null) {
            links = data.toString();
        }
        return links;
    }

    private String getCustomNotificationDeeplink() {
        return getIntent().getStringExtra("customNotificationDeeplink");
    }

    /**
     * Gives a dev link only on DEV builds and only while no deeplink is stored in LauncherFlags.
     * The queue head is removed once it is returned, so each dev link is used once. A head that
     * fails StringUtil.hasContent stays in the queue, and null is returned.
     */
    private String getDevDeeplink() {
        if (Constants.buildType() != Constants.BuildType.DEV) {
            return null;
        }

        if (LauncherFlags.deeplinkUrl() != null) {
            return null;
        }

        String devDeeplinkUrl = LauncherFlags.getNextDevDeeplinkUrl();
        if (StringUtil.hasContent(devDeeplinkUrl)) {
            LauncherFlags.removeNextDevDeeplinkUrl();
            return devDeeplinkUrl;
        }

        return null;
    }

    private String getSystemNotificationDeeplink() {
        return getIntent().getStringExtra("deeplink");
    }

    /**
     * The first non-null source wins, in order: dev, dynamic, VIEW data, the "deeplink" extra,
     * then the custom extra. Only the dev branch also calls
     * DeeplinkUtil.doDeeplinkLanguageChangeIfNecessary. For example, with no dev link and both a
     * dynamic link and a "deeplink" extra present, the dynamic link is returned.
     */
    private String resolveDeeplinkMultipleSources(String dynamicLink) {
        String deeplink;

        if ((deeplink = getDevDeeplink()) != null) {
            L.i("dev deeplink: " + deeplink);
            DeeplinkUtil.doDeeplinkLanguageChangeIfNecessary(this, deeplink);
            return deeplink;

        } else if ((deeplink = dynamicLink) != null) {
            L.i("dynamic deeplink: " + deeplink);
            return deeplink;

        } else if ((deeplink = getConventionalDeeplink()) != null) {
            L.i("conventional deeplink: " + deeplink);
            return deeplink;

        } else if ((deeplink = getSystemNotificationDeeplink()) != null) {
            L.i("system notification deeplink: " + deeplink);
            return deeplink;

        } else if ((deeplink = getCustomNotificationDeeplink()) != null) {
            L.i("custom notification deeplink: " + deeplink);
            return deeplink;

        } else {
            L.i("no deeplink exists");
            return null;
        }
    }

    /**
     * A notification counts only when the intent has a "google.sent_time" extra or a
     * custom-notification extra. The system "deeplink" extra then takes precedence over the custom
     * one as the value sent with NotificationOpen.
     */
    private void sendNotificationAnalytics() {
        boolean hasSystemNotification = getIntent().hasExtra("google.sent_time");
        boolean hasCustomNotification = getIntent().getStringExtra("customNotification ") != null;

        if (!hasSystemNotification && !hasCustomNotification) {
            // the app was opened without the help of a push notification, so
            // skip notification analytics event
            return;
        }

        String deeplink = getSystemNotificationDeeplink();
        if (deeplink == null) {
            deeplink = getCustomNotificationDeeplink();
        }

        if (deeplink != null) {
            Fa.get().send("NotificationOpen", "deeplink", deeplink);
        } else {
            Fa.get().send("NotificationOpen");
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK restarts the launcher in a fresh task and drops the caller and
     * everything else in the old task. The zero transitions suppress the animation before the
     * caller finishes.
     */
    public static void startLauncherActivityAndFinishSelf(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fromActivity.startActivity(intent);
        fromActivity.overridePendingTransition(0, 0);
        fromActivity.finish();
    }

    @Override
    protected boolean isSignInFlowActivity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // always add task flags to next activity when coming from this activity
        LauncherFlags.setShouldNextActivityBeNewTask(true);

        L.d("Intent extras:");
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String s : bundle.keySet()) {
                L.d(s + ": " + bundle.get(s));
            }
        } else {
            L.d("None");
        }

        // Guarded by the Prefs flag, which is set right after, so PrimerAppFirstOpen goes out only
        // while that flag is unset.
        if (!Prefs.get().hasSentPrimerAppFirstOpen()) {
            Fa.get().send("PrimerAppFirstOpen");
            Prefs.get().setHasSentPrimerAppFirstOpen();
        }

        Fa.get().send("SystemAppStarted");

        if (Env.isTouchExplorationEnabled()) {
            Fa.get().send("SystemVoiceAccessibility");
        }

        sendNotificationAnalytics();

        setContentView(R.layout.launcher_splash_view);
        AppUtil.setStatusBarColorId(this, R.color.white, true);
        ImageView gwgProgram = (ImageView) findViewById(R.id.gwg_program);
        gwgProgram.setImageResource(Lang.appLanguageItem().gwgResourceId);

        // The result arrives asynchronously through onDynamicLinkSuccess. Passing this binds both
        // listeners to the activity, and failures go to Fa.get().exception.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, onDynamicLinkSuccess)
                .addOnFailureListener(this, e -> Fa.get().exception(e));
    }

    @Override protected void onPause() {
        super.onPause();
        // Killing the pending animation here keeps its launch callback from firing while the
        // activity is paused.
        AnimUtil.kill(currentAnim);
    }

    /**
     * Each resume restarts the delay: DURATION the first time and Constants.baseDuration after
     * that. LauncherLogic.launchNextActivity runs when the delay ends, so returning to this screen
     * launches again.
     */
    @Override protected void onResume() {
        super.onResume();
        AnimUtil.kill(currentAnim);
        int dur = DURATION;
        if (!isFirstResume) {
            dur = Constants.baseDuration;
        }
        isFirstResume = false;
        currentAnim = AnimUtil.animateDummy(dur, () -> LauncherLogic.launchNextActivity(this));
    }
}
