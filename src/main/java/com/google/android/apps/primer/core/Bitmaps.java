/*
 * Decodes the two floating-button icons from the app's resources into static fields, which hold
 * null until init runs; each call to init decodes them again.
 */
package com.google.android.apps.primer.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.apps.primer.R;

public class Bitmaps {

    private static Bitmap fabPlayBitmap;
    private static Bitmap fabCheckBitmap;

    public static void init() {
        Resources res = App.get().getApplicationContext().getResources();
        fabPlayBitmap = BitmapFactory.decodeResource(res, R.drawable.fab_play_icon);
        fabCheckBitmap = BitmapFactory.decodeResource(res, R.drawable.fab_check_icon);
    }

}
