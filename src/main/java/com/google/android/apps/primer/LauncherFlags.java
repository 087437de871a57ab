/*
 * Holds launcher state shared across screens in static fields with getters and setters. These
 * fields start false or null and hold nothing across a process restart. LauncherActivity writes
 * the deeplink and its deferred flag and turns on shouldNextActivityBeNewTask.
 * addNewTaskIntentFlagsIfNecessary consumes that flag on the next intent built. Dev deeplinks wait
 * in a queue: getNextDevDeeplinkUrl peeks at the head and removeNextDevDeeplinkUrl drops it.
 */
package com.google.android.apps.primer;

import android.content.Intent;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.onboard.StartupUserSkillsActivity;
import com.google.android.apps.primer.util.general.L;

import java.util.Queue;

public class LauncherFlags {
    private static boolean didCompleteLessonFlag, shouldNextActivityBeNewTask, shouldLaunchInternalActivity;
    private static boolean shouldShowUpdateDialog, shouldShowNewFeatureDialog, isBonusCustomTabActive;
    private static boolean isDeeplinkDeferred, isFirstHomeListPopulate, didShowBonusOverlay;
    private static String deeplinkUrl, notificationLessonId;
    private static Queue<String> devDeeplinksUrls;
    private static StartupUserSkillsActivity.Type startupUserSkillsType;
    private static boolean hasShownStartupUserSkills;

    /**
     * One-shot: the flag is cleared before the flags are added, so only the first intent after
     * setShouldNextActivityBeNewTask(true) gets NEW_TASK and CLEAR_TASK. The log line reads
     * i.getComponent(), so the intent must name an explicit component.
     */
    public static void addNewTaskIntentFlagsIfNecessary(Intent i) {
        if (LauncherFlags.shouldNextActivityBeNewTask) {
            LauncherFlags.setShouldNextActivityBeNewTask(false);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            L.v("added new-task intent flags for " +
                    i.getComponent().getClassName());
        }
    }

    public static String deeplinkUrl() {
        return deeplinkUrl;
    }

    public static boolean didCompleteLessonFlag() {
        return didCompleteLessonFlag;
    }

    public static boolean didShowBonusOverlay() {
        return didShowBonusOverlay;
    }

    /**
     * Returns the queue head without removing it, or null when no queue is set or the queue is
     * empty. Callers remove the head separately once they have used it.
     */
    public static String getNextDevDeeplinkUrl() {
        if (devDeeplinksUrls == null || devDeeplinksUrls.isEmpty()) {
            return null;
        }
        return devDeeplinksUrls.peek();
    }

    public static boolean isBonusCustomTabActive() {
        return isBonusCustomTabActive;
    }

    public static boolean isDeeplinkDeferred() {
        return isDeeplinkDeferred;
    }

    public static boolean isFirstHomeListPopulate() {
        return isFirstHomeListPopulate;
    }

    public static String notificationLessonId() {
        return notificationLessonId;
    }

    /**
     * Call only after getNextDevDeeplinkUrl has returned a value, because the queue must be set
     * and non-empty; Queue.remove throws on an empty queue.
     */
    public static void removeNextDevDeeplinkUrl() {
        devDeeplinksUrls.remove();
    }

    public static void setBonusCustomTabActive(boolean isBonusCustomTabActive) {
        LauncherFlags.isBonusCustomTabActive = isBonusCustomTabActive;
    }

    public static void setDeeplinkUrl(String deeplinkUrl) {
        LauncherFlags.deeplinkUrl = deeplinkUrl;
    }

    /**
     * Keeps a reference to the caller's queue, so later removals change that same queue object.
     */
    public static void setDevDeeplinksUrls(Queue<String> q) {
        LauncherFlags.devDeeplinksUrls = q;
    }

    public static void setDidCompleteLessonFlag(boolean didCompleteLessonFlag) {
        LauncherFlags.didCompleteLessonFlag = didCompleteLessonFlag;
    }

    public static void setDidShowBonusOverlay(boolean didShowBonusOverlay) {
        LauncherFlags.didShowBonusOverlay = didShowBonusOverlay;
    }

    public static void setIsDeeplinkDeferred(boolean isDeeplinkDeferred) {
        LauncherFlags.isDeeplinkDeferred = isDeeplinkDeferred;
    }

    public static void setIsFirstHomeListPopulate(boolean isFirstHomeListPopulate) {
        LauncherFlags.isFirstHomeListPopulate = isFirstHomeListPopulate;
    }

    public static void setNotificationLessonId(String notificationLessonId) {
        LauncherFlags.notificationLessonId = notificationLessonId;
    }

    public static void setShouldLaunchInternalActivity(boolean shouldLaunchInternalActivity) {
        LauncherFlags.shouldLaunchInternalActivity = shouldLaunchInternalActivity;
    }

    public static void setShouldNextActivityBeNewTask(boolean shouldNextActivityBeNewTask) {
        LauncherFlags.shouldNextActivityBeNewTask = shouldNextActivityBeNewTask;
    }

    public static void setShouldShowNewFeatureDialog(boolean shouldShowNewFeatureDialog) {
        LauncherFlags.shouldShowNewFeatureDialog = shouldShowNewFeatureDialog;
    }

    public static void setHasShownStartupUserSkills(boolean hasShownStartupUserSkills) {
        LauncherFlags.hasShownStartupUserSkills = hasShownStartupUserSkills;
    }

    public static StartupUserSkillsActivity.Type startupUserSkillsType() {
        return startupUserSkillsType;
    }

    public static void setShouldShowUpdateDialog(boolean shouldShowUpdateDialog) {
        LauncherFlags.shouldShowUpdateDialog = shouldShowUpdateDialog;
    }

    /**
     * Turns on the new-feature dialog only when the stored app version is at least
     * APP_VERSION_BASE and below APP_VERSION_NEW_FEATURE_DIALOG. A version equal to the upper
     * bound does not qualify. The flag is never cleared here, so a value that is already true
     * stays true.
     */
    public static void setUpgradeRelatedFlagsIfNecessary(User user) {
        int appVersionCode = user.metadataVo().appVersionAsInt();
        if (appVersionCode >= Constants.APP_VERSION_BASE && appVersionCode < Constants.APP_VERSION_NEW_FEATURE_DIALOG) {
            setShouldShowNewFeatureDialog(true);
        }
    }

    public static boolean shouldLaunchInternalActivity() {
        return shouldLaunchInternalActivity;
    }

    public static boolean shouldNextActivityBeNewTask() {
        return shouldNextActivityBeNewTask;
    }

    public static boolean shouldShowNewFeatureDialog() {
        return shouldShowNewFeatureDialog;
    }

    public static boolean shouldShowUpdateDialog() {
        return shouldShowUpdateDialog;
    }
}
