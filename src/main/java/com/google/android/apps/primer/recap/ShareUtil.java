/*
 * Shares recap content from a host layout through the Android share chooser, either as a PNG image
 * or as plain text. For an image, doImageShare draws a view into a bitmap, scales it and hands it
 * to the inflated ShareView. ShareView returns the composed snapshot to doImageShareListener,
 * which stores it in MediaStore and launches a SEND chooser. The isBusy flag spans that round trip
 * from doImageShare to the listener. doShareBranchByApp does the snapshot, store and launch in one
 * call with per-app text, while the two text methods send only strings.
 */
package com.google.android.apps.primer.recap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * Layout that holds the ShareView and supplies resources. Its context must be an Activity,
     * because every share casts it to launch the chooser.
     */
    private FrameLayout host;
    private ShareView shareView;
    /**
     * True from the moment doImageShare starts a snapshot until doImageShareListener finishes; it
     * prevents overlapping image shares.
     */
    private boolean isBusy;
    /**
     * Share kind recorded by doImageShare and read later by the listener to pick the subject, body
     * and chooser title.
     */
    private RecapActivity.ShareType type;

    public ShareUtil(FrameLayout host) {
        this.host = host;
        // Inflated once and added to host. It stays invisible and is used only to compose the
        // image snapshot.
        shareView = (ShareView) ViewUtil.inflateAndAdd(host,
                R.layout.share_container);
        shareView.setVisibility(View.INVISIBLE);
    }

    /**
     * Drops the host and the ShareView. Every share method reads host, so none of them may be
     * called after this.
     */
    public void kill() {
        host = null;
        if (shareView != null) shareView.kill();
    }

    public boolean isBusy() {
        return this.isBusy;
    }

    public void doImageShare(RecapActivity.ShareType pType,
                             View contentView) {
        // A second request while a share is in progress is logged and dropped, not queued.
        if (isBusy) {
            L.e("is busy", true);
            return;
        }

        // The image is written to the external MediaStore, so the storage must be mounted.
        // Otherwise an alert is shown and the method returns before setting busy.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ViewUtil.showAlert((Activity) host.getContext(),
                    R.string.dialog_need_external_storage_title,
                    R.string.dialog_need_external_storage_message,
                    R.string.dialog_generic_button);
            return;
        }

        // Busy is set only after both checks pass. From here, doImageShareListener is responsible
        // for clearing it on each exit.
        isBusy = true;
        this.type = pType;
        L.v("host width " + host.getWidth() + " height " + host.getHeight());
        L.v("content view width " + contentView.getWidth()
                + " scale " + contentView.getScaleX());

        // Renders the view at its laid-out pixel size into an ARGB bitmap.
        int w = contentView.getWidth();
        int h = contentView.getHeight();
        Bitmap contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(contentBitmap);
        contentView.draw(c);

        // scale
        int resId;
        // Cards and all other share types are scaled to different target widths.
        if (type == RecapActivity.ShareType.CARD) {
            resId = R.dimen.share_content_width_card;
        } else {
            resId = R.dimen.share_content_width_non_card;
        }
        // getDimension returns pixels as a float; the cast truncates any fraction.
        int targetWidth = (int) host.getContext().getResources().getDimension(resId);
        float ar = (float) contentBitmap.getWidth() / contentBitmap.getHeight();
        // The height keeps the aspect ratio. For example, 1000x500 content gives ar 2.0, so a
        // target width of 600 yields a height of 300.
        int targetHeight = (int) (targetWidth / ar);
        contentBitmap = Bitmap.createScaledBitmap(contentBitmap, targetWidth, targetHeight, true);

        L.v("content target width  " + targetWidth+ " " + targetHeight);
        L.v("is card? " + (type == RecapActivity.ShareType.CARD));
        // ShareView composes the final image and passes it back as a Bitmap to
        // doImageShareListener.
        shareView.setContentAndGetSnapshot(contentBitmap, type == RecapActivity.ShareType.CARD,
                doImageShareListener);
    }

    /**
     * Text-only share with no busy check. The body is share_bonus_copy, a blank line, then
     * bonusText.
     */
    public void doBonusShare(String bonusText) {
        String title = host.getContext().getResources().getString(R.string.share_bonus_subject);
        String copy = host.getContext().getResources().getString(R.string.share_bonus_copy);
        copy += "\n\n" + bonusText;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, copy);
        String chooserTitle = host.getContext().getResources().getString(R.string.share_dialog_title);
        Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
        // The request code lets the host activity recognise the result when the chooser returns.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) host.getContext()).startActivityForResult(chooserIntent, Constants.REQUEST_CODE_LAUNCH_SHARE);
    }

    /**
     * Same text share as doBonusShare, but with the fixed app copy and no extra text.
     */
    public void doAppShare() {
        String title = host.getContext().getResources().getString(R.string.share_app_subject);
        String copy = host.getContext().getResources().getString(R.string.share_app_copy);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, copy);
        String chooserTitle = host.getContext().getResources().getString(R.string.share_dialog_title);
        Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) host.getContext()).startActivityForResult(chooserIntent, Constants.REQUEST_CODE_LAUNCH_SHARE);
    }

    /**
     * Receives the composed snapshot from ShareView as an Object, which must be a Bitmap.
     */
    private OnResultListener doImageShareListener = new OnResultListener() {
        @Override
        public void onResult(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // write to mediastore so we can share content uri via intent

            ContentValues vals = new ContentValues();
            vals.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            vals.put(MediaStore.Images.Media.TITLE, "Primer");

            ContentResolver cr = App.get().getApplicationContext().getContentResolver();
            // insert creates an empty image row and returns its content URI. A null URI means no
            // row was made, so the share is abandoned and busy is cleared.
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, vals);
            if (uri == null) {
                L.e("ContentResolver couldn't get uri");
                isBusy = false;
                return;
            }

            try {
                OutputStream outstream = App.get().getApplicationContext().getContentResolver()
                        .openOutputStream(uri);
                // PNG is lossless, so the quality value 50 is ignored by the encoder.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, outstream);
                outstream.close();
            } catch (Exception e) {
                // Any failure while writing abandons the share and clears busy so a later attempt
                // can run.
                L.e(e.toString(), true);
                isBusy = false;
                return;
            }

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            int subjectId;
            int textId;
            String chooserTitle;
            // Each type attaches the same image URI and differs only in subject, body and chooser
            // title. DTN_WEBVIEW shares the default branch.
            switch (type) {
                case CARD:
                    share.setType("image/png");
                    subjectId = R.string.share_card_subject;
                    textId = R.string.share_card_copy;
                    chooserTitle = host.getResources().getString(R.string.share_card_dialog_title);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    break;
                case DTN_TEXT_BASED:
                    share.setType("image/png");
                    subjectId = R.string.share_dtn_subject;
                    textId = R.string.share_dtn_copy;
                    chooserTitle = host.getResources().getString(R.string.share_dialog_title);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    break;
                case DTN_WEBVIEW:
                default:
                    share.setType("image/png");
                    subjectId = R.string.share_dtnhtml_subject;
                    textId = R.string.share_dtnhtml_copy;
                    chooserTitle = host.getResources().getString(R.string.share_dialog_title);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    break;
            }
            // The subjectId and textId chosen by the switch are resolved to strings here.
            share.putExtra(Intent.EXTRA_SUBJECT,
                    host.getResources().getString(subjectId));
            share.putExtra(Intent.EXTRA_TEXT,
                    host.getResources().getString(textId));

            Intent chooserIntent = Intent.createChooser(share, chooserTitle);
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) host.getContext()).startActivityForResult(chooserIntent, Constants.REQUEST_CODE_LAUNCH_SHARE);
            // Busy is cleared once the chooser is launched, which lets another image share start.
            isBusy = false;
        }
    };

    // Builds one share intent per app that can take an image, with text
    // depending on the kind of app, and offers them in a chooser.
    public void doShareBranchByApp(RecapActivity.ShareType type, View snapshotView,
                                   String contentText) {

        // Always uses the non-card width, whatever the share type.
        int contentImageWidth = (int) host.getContext().getResources()
                .getDimension(R.dimen.share_content_width_non_card);

        String title = "Primer";
        // The snapshot comes from the view's drawing cache. A null cache ends the share with only
        // a log entry.
        snapshotView.setDrawingCacheEnabled(true);
        Bitmap cache = snapshotView.getDrawingCache();
        Bitmap bmp = cache == null ? null : Bitmap.createBitmap(cache);
        if (bmp == null) {
            L.e("snapshot failed, giving up ");
            return;
        }

        // scale
        float ar = (float) bmp.getWidth() / bmp.getHeight();
        // Same aspect-ratio scaling as doImageShare, truncated to whole pixels.
        int h = (int) (contentImageWidth / ar);
        bmp = Bitmap.createScaledBitmap(bmp, contentImageWidth, h, true);

        // step one: write the png
        ContentValues vals = new ContentValues();
        vals.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        vals.put(MediaStore.Images.Media.TITLE, title);

        // Creates the MediaStore row whose content URI every per-app intent will carry.
        Uri uri = App.get().getApplicationContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, vals);

        try {
            OutputStream outstream = App.get().getApplicationContext().getContentResolver().
                    openOutputStream(uri);
            bmp.compress(Bitmap.CompressFormat.PNG, 50, outstream);
            outstream.close();
        } catch (Exception e) {
            L.e(e.toString(), true);
            return;
        }

        // step two: ask the list of apps
        Intent filtererIntent = new Intent("android.intent.action.SEND");
        filtererIntent.setType("image/png");
        List<LabeledIntent> intents = new ArrayList<LabeledIntent>();
        List<ResolveInfo> infos = host.getContext().getPackageManager().
                queryIntentActivities(filtererIntent, 0);

        // step three: for each app, add a SEND intent aimed at that app
        for (int i = 0; i < infos.size(); i++) {
            ResolveInfo info = infos.get(i);
            String packageName = info.activityInfo.packageName;
            String name = info.activityInfo.name;
            L.v("packageName " + packageName + " name " + name);
            Intent appIntent = new Intent();
            appIntent.setComponent(new ComponentName(packageName, name));
            appIntent.setAction(Intent.ACTION_SEND);
            appIntent.setType("image/png");
            appIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Email apps are recognised only by substrings of the package name.
            boolean isEmail = packageName.contains("android.email")
                    || packageName.contains("android.gm");
            boolean isTwitter = packageName.contains("twitter");
            // isOther is true whenever the app is neither email nor Twitter, so the else-if branch
            // runs for every non-email app. Twitter and all other apps receive the same text.
            boolean isOther = !isEmail && !isTwitter;
            if (isEmail) {
                String subject;
                String text;
                // Here type is the method parameter, which shadows the field. Email apps get both
                // a subject and a body, and contentText is appended only for DTN_TEXT_BASED and
                // the default case.
                switch (type) {
                    case CARD:
                        subject = "Learned this on Google’s Primer app";
                        text = "Found this useful content in a 5-minute lesson on Primer.\n\nlessons.example\n";
                        break;
                    case DTN_WEBVIEW:
                        subject = "Created with Google’s Primer app";
                        text = "Found a starting point for my marketing in 5 minutes or less.\n\nlessons.example\n";
                        break;
                    case DTN_TEXT_BASED:
                        subject = "Created with Google’s Primer app";
                        text = "Found a starting point for my marketing in 5 minutes or less.\n\nlessons.example\n\n" + contentText;
                        break;
                    default:
                        subject = "Primer";
                        text = "Found this useful content in a 5-minute lesson on Primer.\n\nlessons.example\n\n" + contentText;
                        break;
                }
                appIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                appIntent.putExtra(Intent.EXTRA_TEXT, text);
            } else if (isTwitter || isOther) {
                String text;
                // Non-email apps get a short body and no subject. contentText is appended only in
                // the default case.
                switch (type) {
                    case CARD:
                        text = "Learned this on Google’s Primer app. lessons.example";
                        break;
                    case DTN_TEXT_BASED:
                    case DTN_WEBVIEW:
                        text = "Created with Google’s Primer app. lessons.example";
                        break;
                    default:
                        text = "Learned this on Google’s Primer app. lessons.example\n" + contentText;
                        break;
                }
                appIntent.putExtra(Intent.EXTRA_TEXT, text);
            }

            // Wraps the intent with the activity's own label and icon. The icon resource is
            // resolved within packageName.
            LabeledIntent li = new LabeledIntent(appIntent, packageName,
                    info.loadLabel(host.getContext().getPackageManager()),
                    info.icon);
            intents.add(li);
        }

        // The array form is what EXTRA_INITIAL_INTENTS expects.
        LabeledIntent[] intentsArray = intents.toArray(new LabeledIntent[intents.size()]);

        // step four: launch chooser with filtered set of intents
        Intent fpoIntent = new Intent(Intent.ACTION_SEND);
        // The base intent's MIME type is not a standard type, so the chooser's entries come from
        // the per-app intents passed as EXTRA_INITIAL_INTENTS.
        fpoIntent.setType("nothing hopefully");
        Intent chooserIntent = Intent.createChooser(fpoIntent, "Choose");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentsArray);
        ((Activity) host.getContext()).startActivityForResult(chooserIntent, Constants.REQUEST_CODE_LAUNCH_SHARE);
    }
}
