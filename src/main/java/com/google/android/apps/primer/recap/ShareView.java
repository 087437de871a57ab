/*
 * Lays out a share card around a content bitmap and captures it as an image.
 * setContentAndGetSnapshot places the bitmap in the image view and resizes the whole view to fit
 * it. After the next layout it draws itself into a new ARGB bitmap and passes that to the
 * callback. kill clears the displayed bitmap and cancels any pending handler messages.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;

public class ShareView extends LinearLayout {
    private Handler handler;
    private ViewGroup root;
    private ViewGroup imageHolder;
    private ImageView image;
    /**
     * Height of the view before any content. 0 means not yet recorded. It is captured only once,
     * so repeated calls don't add content heights on top of each other.
     */
    private int heightWithoutContent;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the image's bitmap and drops pending handler work. The handler is set to null, so
     * kill can be called more than once.
     */
    public void kill() {
        if (image != null) {
            image.setImageBitmap(null);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips the view lookups in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        root = (ViewGroup) findViewById(R.id.root);
        imageHolder = (ViewGroup) findViewById(R.id.image_holder);
        image = (ImageView) findViewById(R.id.image);
    }

    public void setContentAndGetSnapshot(Bitmap contentBitmap, OnResultListener callback) {
        if (heightWithoutContent == 0) {
            heightWithoutContent = getHeight();
        }

        // Padding is removed from the image holder so the bitmap fills it exactly.
        imageHolder.setPadding(0, 0, 0, 0);

        image.setImageBitmap(contentBitmap);
        ViewUtil.setDimensions(image, contentBitmap.getWidth(), contentBitmap.getHeight());

        L.v("content bitmap " + contentBitmap.getWidth() + " " + contentBitmap.getHeight());
        int newHeight = heightWithoutContent + contentBitmap.getHeight();
        Resources res = getResources();
        // The same padding dimension is added twice, once for the top and once for the bottom.
        // Example: base 400 px, bitmap 600 px and padding 24 px give 400 + 600 - 48 = 952 px.
        int heightToSubtract = (int) (res.getDimension(R.dimen.share_content_inner_padding_vert) +
                res.getDimension(R.dimen.share_content_inner_padding_vert));
        ViewUtil.setHeight(this, newHeight - heightToSubtract);

        // The snapshot waits for layout so the new height is in effect. If the view still has zero
        // width or height, the callback receives null instead of a bitmap.
        ViewUtil.onLayout(this, () -> {
            if (getWidth() == 0 || getHeight() == 0) {
                callback.onResult(null);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                L.v("this as bitmap" + bitmap.getWidth() + " " + bitmap.getHeight());
                Canvas canvas = new Canvas(bitmap);
                // Draws this view and its children into the canvas, which writes into the new
                // bitmap.
                draw(canvas);
                if (callback != null) {
                    callback.onResult(bitmap);
                } else {
                    L.v("listener is null");
                }
            }
        });
    }
}
