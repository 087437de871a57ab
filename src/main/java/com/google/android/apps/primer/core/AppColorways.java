/*
 * Holds the app's fixed color schemes. init builds cyan, green, teal and grey fallback ColorwayVo
 * objects from color resources, and the accessors return them. Every accessor returns null until
 * init has run, and App.onCreate calls init during startup.
 */
package com.google.android.apps.primer.core;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.vos.ColorwayVo;

public class AppColorways {
    private static ColorwayVo blue, green, teal, fallback;

    public static final String CYAN = "cyan";
    public static final String GREEN = "green";
    public static final String TEAL = "teal";
    public static final String FALLBACK = "fallback";

    /**
     * The scheme returned here is named cyan and built from the cyan color resources.
     */
    public static ColorwayVo blue() {
        return blue;
    }

    public static ColorwayVo fallback() {
        return fallback;
    }

    public static ColorwayVo green() {
        return green;
    }

    public static void init() {
        ColorwayVo blueVo = new ColorwayVo();
        blueVo.name = CYAN;
        // Colors are resolved through the application context, so init needs App.onCreate to have
        // stored the instance first.
        blueVo.primary = ContextCompat.getColor(App.get(), R.color.cyan);
        blueVo.dark = ContextCompat.getColor(App.get(), R.color.cyan_dark);
        blue = blueVo;

        ColorwayVo greenVo = new ColorwayVo();
        greenVo.name = GREEN;
        greenVo.primary = ContextCompat.getColor(App.get(), R.color.green);
        greenVo.dark = ContextCompat.getColor(App.get(), R.color.green_dark);
        green = greenVo;

        ColorwayVo tealVo = new ColorwayVo();
        tealVo.name = TEAL;
        tealVo.primary = ContextCompat.getColor(App.get(), R.color.teal);
        tealVo.dark = ContextCompat.getColor(App.get(), R.color.teal_dark);
        teal = tealVo;

        ColorwayVo fallbackVo = new ColorwayVo();

        // The fallback uses one grey for both primary and dark, so both tones match.
        int grey = Color.parseColor("#888888");
        fallbackVo.name = FALLBACK;
        fallbackVo.primary = grey;
        fallbackVo.dark = grey;
        fallback = fallbackVo;
    }

    public static ColorwayVo teal() {
        return teal;
    }
}
