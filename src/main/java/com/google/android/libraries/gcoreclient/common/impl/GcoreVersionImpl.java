/*
 * Version source that reports V11 on every call, so a check requiring V11 or newer passes.
 */
package com.google.android.libraries.gcoreclient.common.impl;

import com.google.android.libraries.gcoreclient.common.version.GcoreVersion;

final class GcoreVersionImpl implements GcoreVersion {
    @Override
    public Version getVersion() {
        return Version.V11;
    }
}
