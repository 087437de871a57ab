/*
 * Static checks of the running Android API level against the M, S and T releases.
 */
package com.google.android.gms.libs.platform;

import android.os.Build;

final class BuildVersionCompat {
    static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    static boolean isAtLeastT() {
        // Also matches a build whose codename begins with 'T' while SDK_INT is still below
        // TIRAMISU.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || Build.VERSION.CODENAME.charAt(0) == 'T';
    }

}
