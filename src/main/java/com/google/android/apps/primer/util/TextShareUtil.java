/*
 * Builds share texts for the app, a bonus, a lesson and a minicourse from localized strings, then
 * passes them to doTextShare, which shows the system chooser for a plain-text send. The lesson and
 * minicourse texts put a deeplink from AppUtil in place of the literal %1$s placeholder.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.events.ShareInfo;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

public class TextShareUtil {
    public static void doAppShare(Activity activity) {
        String title = Lang.getString(R.string.generic_share);
        String subject = Lang.getString(R.string.share_app_subject);
        String url = Lang.getString(R.string.app_share_short_url);
        String s = StringUtil.interpolate(R.string.share_app_copy, "%1$s", url);
        doTextShare(activity, title, s, subject);
    }

    /**
     * The body is the localized bonus copy, a blank line, then the share info's content text.
     */
    public static void doBonusShare(Activity activity, ShareInfo info) {
        doTextShare(activity, Lang.getString(R.string.share_dialog_title),
                Lang.getString(R.string.share_bonus_copy) + "\n\n" + info.contentText,
                Lang.getString(R.string.share_bonus_subject));
    }

    public static void doLessonShare(Activity activity, String lessonId) {
        String subject = Lang.getString(R.string.share_lesson_complete_subject);
        String copyBase = Lang.getString(R.string.generic_share_body);
        String url = AppUtil.makeLessonDeeplink(lessonId, null);
        // String.replace swaps every %1$s occurrence for the link.
        String copy = copyBase.replace("%1$s", url);
        L.v(copy);
        doTextShare(activity, Lang.getString(R.string.generic_share_lesson), copy, subject);
    }


    public static void doMinicourseShare(Activity activity, String minicourseId) {
        String shareBase = Lang.getString(R.string.share_bundle_copy_v4);
        String deeplink = AppUtil.makeMinicourseDeeplink(minicourseId);
        String shareCopy = shareBase.replace("%1$s", deeplink);
        L.v(shareCopy);
        doTextShare(activity, Lang.getString(R.string.share_bundle_chooser_title), shareCopy, Lang.getString(R.string.share_bundle_subject_v4));
    }

    /**
     * Subject and copy go into the standard SEND extras. The chooser is started for a result under
     * REQUEST_CODE_LAUNCH_SHARE, so the calling activity can tell this result apart from others.
     * setFlags replaces any flags already on the chooser intent with NEW_TASK.
     */
    public static void doTextShare(Activity activity, String chooserTitle, String copy, String subject) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, copy);

        Intent chooser = Intent.createChooser(i, chooserTitle);
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // request code for the share app chooser
        activity.startActivityForResult(chooser, Constants.REQUEST_CODE_LAUNCH_SHARE);
    }
}
