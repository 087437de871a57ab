/*
 * Factory that returns a new version object on each call; that object reports V11.
 */
package com.google.android.libraries.gcoreclient.common.impl;

import com.google.android.libraries.gcoreclient.common.version.GcoreVersion;

public final class GcoreCommonFactory {
    public static GcoreVersion newGcoreVersion() {
        return new GcoreVersionImpl();
    }
}
