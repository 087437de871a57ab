package android.support.design.color;

import android.graphics.Color;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import com.google.android.material.resources.MaterialAttributes;
import androidx.core.graphics.ColorUtils;
import android.view.View;

public class MaterialColors {

    /** Returns the color for the given attribute. */
    public static int getColor(View view, @AttrRes int attr) {
        // The raw data of the resolved value is used as-is, so the attribute has to resolve to a
        // color value.
        return MaterialAttributes.resolveAttributeOrThrow(view, attr).data;
    }

    /**
     * Returns a composite color from a foreground attribute color and background attribute color.
     * The foreground can have an alpha component and will be layered atop the background, which is
     * assumed to be opaque. The returned composite will represent the given alpha.
     */
    public static int layer(
            View view, @AttrRes int backgroundAttr, @AttrRes int overlayAttr, float alpha) {
        int backgroundColor = getColor(view, backgroundAttr);
        int overlayColor = getColor(view, overlayAttr);
        return layer(backgroundColor, overlayColor, alpha);
    }

    /**
     * Returns a composite color from a foreground color and background color. The foreground can
     * have an overlay alpha component and will be composited atop the background, which is assumed
     * to be opaque. The returned composite will represent the given alpha, overriding the
     * foreground's alpha.
     */
    @ColorInt
    public static int layer(
            @ColorInt int backgroundColor, @ColorInt int overlayColor, float overlayAlpha) {
        // Compute an analogous alpha for compositing over the background to produce a non-alpha
        // color.
        int alphaAnalog = Math.round(overlayAlpha * Color.alpha(overlayColor));
        // The given alpha scales the overlay's own alpha. For example, 0.5 with an overlay alpha
        // of 255 gives round(127.5) = 128, and 0.5 with an overlay alpha of 128 gives 64.
        overlayColor = ColorUtils.setAlphaComponent(overlayColor, alphaAnalog);
        return layer(backgroundColor, overlayColor);
    }

    /**
     * Returns a composite color from a foreground color and background color. The foreground can
     * have alpha and will be composited atop the background, which is assumed to be opaque.
     */
    @ColorInt
    public static int layer(@ColorInt int backgroundColor, @ColorInt int overlayColor) {
        // compositeColors takes the foreground first. Swapping the arguments would layer the
        // background over the overlay.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}
