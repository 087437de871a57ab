/*
 * Provides stateless float and int helpers for clamping, stepping to a grid, interpolation, range
 * remapping, colour blending, vector length, rotation and screen-angle classification. The map
 * functions compose normalize and lerp, with optional clamping, so they share one rule: a fraction
 * of 0 gives the start of a range and 1 its end, and values outside are extrapolated unless
 * clamped.
 */
package com.google.android.apps.primer.util.general;

import android.graphics.Point;
import android.graphics.PointF;

public class MathUtil {

    /**
     * One degree in radians (pi / 180), so degrees convert with a single multiply.
     */
    public static final float DEG = 0.017453292f;
    public static final float DEG45 = (float) Math.PI / 4f;
    public static final float DEG90 = (float) Math.PI / 2f;

    public static float ceilStep(float value, float interval) {
        // Rounds up to the next multiple of interval: ceilStep(7, 5) is 2 * 5 = 10, and a value
        // already on a multiple is kept.
        return (float) Math.ceil(value / interval) * interval;
    }

    public static float clamp(float val, float min, float max) {
        // The bounds may come in either order and are swapped first, so clamp(5, 10, 0) returns 5
        // and clamp(-3, 10, 0) returns 0.
        if (min > max) {
            float temp = min;
            min = max;
            max = temp;
        }
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    public static int clamp(int val, int min, int max) {
        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    public static float floorStep(float value, float interval) {
        return (float) Math.floor(value / interval) * interval;
    }

    // returns 0-360. Straight up is 0, straight down is 180
    public static float getAngle(float x, float y) {
        // atan2 lies in (-π, π], and after the subtraction, conversion to degrees and % 360 the
        // result falls in 0 to 360. With screen coordinates, where y grows downward, (0, -1) gives
        // 0, (-1, 0) gives 90, (0, 1) gives 180 and (1, 0) gives 270.
        float angle = (float) (4.71238898038469 - Math.atan2(y, x));
        return (float) (angle / Math.PI * 180.0 % 360.0);
    }

    public static float getAngle(PointF pt) {
        return getAngle(pt.x, pt.y);
    }

    public static float getLength(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getLength(float x1, float y1, float x2, float y2) {
        return getLength(x2 - x1, y2 - y1);
    }

    public static float getLength(Point pt1, Point pt2) {
        return getLength(pt1.x - pt2.x, pt1.y - pt2.y);
    }

    public static float getLength(PointF pt1, PointF pt2) {
        return getLength(pt1.x - pt2.x, pt1.y - pt2.y);
    }

    public static boolean isAngleDown90(float angle) {
        // Expects an angle in getAngle's scheme and accepts up to 45 degrees either side of
        // straight down, with both ends excluded.
        return angle > 135 && angle < 225;
    }


    /**
     * A wider band covering the whole lower half, 90 to 270 with both ends included.
     */
    public static boolean isAngleDownBroad(float angle) {
        return angle >= 90 && angle <= 270;
    }

    /**
     * True for the left band (45 to 135) or the right band (225 to 315) in getAngle's scheme, with
     * the ends excluded.
     */
    public static boolean isAngleRoughlyHorizontal(float angle) {
        return (angle > 45 && angle < 135) || (angle > 225 && angle < 315);
    }

    public static float lerp(float fraction, float start, float end) {
        // fraction is not limited: 0 gives start, 1 gives end, and 1.5 overshoots by half the
        // span, so lerp(1.5, 10, 20) is 25.
        return start + fraction * (end - start);
    }

    public static float lerp(float fraction, float start, float end, boolean alsoClampFraction) {
        return lerp(alsoClampFraction ? clamp(fraction, 0, 1) : fraction, start, end);
    }

    public static int lerpColor(int colorA, int colorB, float fraction)
    {
        // Only the low 24 bits (red, green and blue) are read; any alpha in either input is
        // ignored and the result is always fully opaque.
        final int r1 = (colorA >> 16) & 0xFF;
        final int g1 = (colorA >>  8) & 0xFF;
        final int b1 = (colorA >>  0) & 0xFF;

        final int r2 = (colorB >> 16) & 0xFF;
        final int g2 = (colorB >>  8) & 0xFF;
        final int b2 = (colorB >>  0) & 0xFF;

        // Channels are truncated toward zero: blending 0xFF0000 with 0x0000FF at 0.5 gives red 127
        // and blue 127, so the result is 0xFF7F007F.
        final int r3 = (int) (r1 + (r2 - r1) * fraction);
        final int g3 = (int) (g1 + (g2 - g1) * fraction);
        final int b3 = (int) (b1 + (b2 - b1) * fraction);

        int res = 255;
        res = (res << 8) | r3;
        res = (res << 8) | g3;
        res = (res << 8) | b3;
        return res;
    }

    public static float map(float value, float inMin, float inMax, float outMin, float outMax) {
        return map(value, inMin, inMax, outMin, outMax, false);

    }

    public static float map(float value, float inMin, float inMax, float outMin, float outMax,
                            boolean alsoClamp) {
        // Normalizes value within the input range and lerps that fraction into the output range,
        // so map(5, 0, 10, 100, 200) is 150. Clamping relies on clamp's order-free bounds, so an
        // inverted output range such as 200 to 100 still holds the result.
        float ans = lerp(normalize(value, inMin, inMax), outMin, outMax);
        if (alsoClamp) {
            ans = clamp(ans, outMin,outMax);
        }
        return ans;
    }

    public static float mapExpo(float value, float inMin, float inMax, float outMin, float outMax,
                                boolean alsoClamp) {
        float n = normalize(value, inMin, inMax);
        // Squaring makes the mapping ease in: the input midpoint, fraction 0.5, becomes 0.25 and
        // lands a quarter of the way along the output range.
        n = n * n;
        float ans = lerp(n, outMin, outMax);
        if (alsoClamp) {
            ans = clamp(ans, outMin,outMax);
        }
        return ans;
    }

    public static float normalize(float val, float fromMin, float fromMax) {
        // Returns how far val lies from fromMin as a fraction of the range; equal bounds divide by
        // zero and give an infinite or NaN float.
        return (val - fromMin) / (fromMax - fromMin);
    }

    public static PointF normalize(PointF pt) {
        // A zero-length point cannot be scaled to unit length, so this throws an Error instead of
        // returning NaN components.
        if (pt.length() == 0) {
            throw new Error("Point must not be (0,0)");
        }
        float scale = pt.length();
        return new PointF(pt.x / scale, pt.y / scale);
    }

    public static float posMod(float a, int b) {
        // Java's % takes the sign of a, so a negative remainder is shifted up by b: posMod(-1,
        // 360) is 359, whereas -1 % 360 is -1.
        float r = a % b;
        if (r < 0) {
            r += b;
        }
        return r;
    }

    public static int posMod(int a, int b) {
        int r = a % b;
        if (r < 0) {
            r += b;
        }
        return r;
    }

    public static PointF rotate(PointF pt, float angle) {
        // Standard 2D rotation by angle in radians; in screen coordinates, with y pointing down, a
        // positive angle turns clockwise, so (1, 0) rotated by π/2 becomes (0, 1).
        return new PointF((float) (pt.x * Math.cos(angle)  - pt.y * Math.sin(angle)),
                (float) (pt.x * Math.sin(angle) + pt.y * Math.cos(angle)));
    }

    public static float roundStep(float value, float step) {
        // Math.round on a float gives the nearest int, with ties rounding up, before scaling back:
        // roundStep(7.5, 5) is 2 * 5 = 10.
        return Math.round(value / step) * step;
    }
}
