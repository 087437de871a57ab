// Stand-in for Google Services Framework's Gservices settings: a value is read from the device's
// global settings under the same key (so a device or test sets "device_country" there); with none
// set, "device_country" comes from the default locale, lower-case as Gservices gives it.
package com.google.android.gsf;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Locale;

public final class Gservices {
    private Gservices() {}

    public static String getString(ContentResolver resolver, String key) {
        String value = Settings.Global.getString(resolver, key);
        if (value == null && "device_country".equals(key)) {
            value = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
        }
        return value;
    }
}
