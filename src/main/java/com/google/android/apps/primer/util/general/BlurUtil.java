/*
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur, copying the result back
 * into the same bitmap.
 */
package com.google.android.apps.primer.util.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.google.android.apps.primer.core.Fa;

public class BlurUtil {

    public static void blurUsingRenderscript(Context context, Bitmap bitmap, float radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, bitmap);
            // The output allocation reuses the input's type, so it matches the bitmap's size and
            // element format.
            output = Allocation.createTyped(rs, input.getType());
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii up to 25, so larger values are clamped rather than
            // rejected.
            if (radius > 25f) {
                L.w("Overriding radius value");
                radius = 25f;
            }
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
        } catch (Exception e) {
            Fa.get().exception(e);
        } finally {
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
    }

}
