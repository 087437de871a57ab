/*
 * Integer color ids used by OneGoogleColorResolver. The default_color entries are fallbacks for
 * MaterialColorsAttributes when the theme lacks a value. Each 600/300 pair feeds one GoogleColors
 * entry: 600 is used for light themes and 300 for dark.
 */
package com.google.android.libraries.onegoogle.common;

public final class R$color {
    public static final int google_blue300 = 2131099941;
    public static final int google_blue600 = 2131099945;
    public static final int google_dark_yellow300 = 2131100063;
    public static final int google_dark_yellow600 = 2131100066;
    public static final int google_daynight_default_color_primary_text = 2131100071;
    public static final int google_default_color_hairline = 2131100077;
    public static final int google_default_color_on_primary_google = 2131100088;
    public static final int google_default_color_primary_google = 2131100110;
    public static final int google_default_color_secondary_variant = 2131100121;
    public static final int google_default_color_surface = 2131100122;
    public static final int google_green300 = 2131100143;
    public static final int google_green600 = 2131100147;
    public static final int google_grey300 = 2131100156;
    public static final int google_grey600 = 2131100160;
}
