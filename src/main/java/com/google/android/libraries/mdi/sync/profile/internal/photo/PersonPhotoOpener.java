/*
 * Opens a stored person photo asynchronously as an input stream, choosing it by photo type from
 * its URIs.
 */
package com.google.android.libraries.mdi.sync.profile.internal.photo;

import com.google.android.libraries.mdi.sync.profile.internal.StoredGetPeopleResponse;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.InputStream;

public interface PersonPhotoOpener {
    ListenableFuture<InputStream> openPhoto(StoredGetPeopleResponse.PhotoUris photoUris, int photoType);
}
