/*
 * Shares a lesson card as an image. doShare draws the card's content view into a bitmap, scales it
 * to a fixed width, and passes it to a hidden ShareView. ShareView returns a snapshot
 * asynchronously to onResultContinueShare. That callback saves the snapshot as a PNG under the app
 * cache, wraps it in a FileProvider content URI, and starts a share chooser from the host's
 * Activity. The isBusy flag blocks overlapping shares between doShare and the callback, and info
 * carries the lesson id and card index between them.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.events.LessonCardShareInfo;
import com.google.android.apps.primer.recap.ShareView;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LessonCardShareUtil {
    private boolean isBusy;
    private ViewGroup host;
    private ShareView shareView;
    private LessonCardShareInfo info;
    /**
     * Clears isBusy first, so every callback, including one with a null result, unblocks the next
     * doShare.
     */
    private final OnResultListener onResultContinueShare = new OnResultListener() {

        @Override
        public void onResult(Object result) {
            isBusy = false;

            if (result == null) {
                return;
            }
            Bitmap bitmap = (Bitmap) result;

            final File imagePath = new File(App.get().getCacheDir(), "user_shared_images");
            imagePath.mkdirs();
            // The millisecond timestamp gives each share a distinct file name, so earlier images
            // are not overwritten.
            final String filename = "primer_" + System.currentTimeMillis() + ".png";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imagePath + "/" + filename);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                out.flush();
                out.close();

            } catch (IOException e) {
                Fa.get().exception(e);
                return;
            }
            File newFile = new File(imagePath, filename);

            // The authority must match a FileProvider declared in the app manifest whose
            // configured paths cover the "user_shared_images" cache folder.
            Uri contentUri = FileProvider.getUriForFile(App.get(),
                    FILE_PROVIDER_AUTHORITY, newFile);
            if (contentUri == null) {
                Fa.get().exception(new Exception("ContentResolver couldn't get uri"));
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);


            String subject = Lang.getString(R.string.generic_share_subject);
            String text = Lang.getString(R.string.share_card_lessonmenu_copy);
            // A missing card index falls back to 0 in the deeplink.
            int cardIndex = info.lessonCardIndex != null ? info.lessonCardIndex.intValue() : 0;
            // Substitutes the literal "%1$s" placeholder by string replacement, not formatting, so
            // any other format markers in the text are left as-is.
            text = text.replace("%1$s", AppUtil.makeLessonDeeplink(info.lessonId, cardIndex));
            String dialogTitle = Lang.getString(R.string.generic_share_card_button);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            Intent chooser = Intent.createChooser(shareIntent, dialogTitle);
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If no Activity can be found from host, the share ends here after the image file has
            // already been written.
            Activity activity = Util.findActivity(host);
            if (activity == null) {
                return;
            }
            activity.startActivityForResult(chooser, Constants.REQUEST_CODE_LAUNCH_SHARE);
        }
    };

    /**
     * Must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.yourprimer.fileprovider";

    /**
     * Inflates the share container into host and keeps it INVISIBLE, so it is attached without
     * being shown.
     */
    public LessonCardShareUtil(ViewGroup host) {
        this.host = host;
        shareView = (ShareView) ViewUtil.inflateAndAdd(host, R.layout.share_container);
        shareView.setVisibility(View.INVISIBLE);
    }

    /**
     * shareInfo.contentView must already be laid out with non-zero size, because createBitmap
     * throws for a zero width or height. While a share is in progress, further calls are rejected
     * until the callback runs.
     */
    public void doShare(LessonCardShareInfo shareInfo) {
        if (isBusy) {
            L.e("is busy", true);
            return;
        }
        info = shareInfo;
        isBusy = true;

        // render your view into a bitmap
        L.v("host width " + host.getWidth() + " height " + host.getHeight());
        L.v("content view width " + info.contentView.getWidth() + " scale " + info.contentView.getScaleX());

        Bitmap bitmap = Bitmap.createBitmap(info.contentView.getWidth(), info.contentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        info.contentView.draw(c);
        // Nulls the reference on the caller's info object, so the same LessonCardShareInfo needs a
        // new contentView before it can be shared again.
        info.contentView = null;

        // scale the snapshot down to a target width
        int targetWidth = (int) host.getContext().getResources().getDimension(R.dimen.share_content_width_card);

        // Height keeps the snapshot's aspect ratio. Example: a 1080 x 1620 snapshot has ratio
        // 0.667, so a 720 target width gives a height of 1080.
        float aspectRatio = (float) bitmap.getWidth()/bitmap.getHeight();
        int targetHeight = (int)(targetWidth / aspectRatio);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        L.v("content target width  "+targetWidth+" "+targetHeight);
        shareView.setContentAndGetSnapshot(scaledBitmap, onResultContinueShare);
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void kill() {
        host = null;
        if (shareView != null) {
            shareView.kill();
        }
    }
}
