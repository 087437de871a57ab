/*
 * Opens one of a person's stored photos as an input stream. The photo type selects one of the five
 * URIs held in PhotoUris. The chosen URI is then opened through the synchronous file storage on
 * the given executor, so the blocking open stays off the caller's thread.
 */
package com.google.android.libraries.mdi.sync.profile.internal.photo;

import android.net.Uri;

import com.google.android.libraries.mdi.sync.profile.internal.StoredGetPeopleResponse;
import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.android.libraries.storage.file.openers.ReadStreamOpener;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.InputStream;
import java.util.concurrent.Executor;

public class MobstorePersonPhotoOpener implements PersonPhotoOpener {

    private final Executor executor;
    private final SynchronousFileStorage fileStorage;

    public MobstorePersonPhotoOpener(Executor executor, SynchronousFileStorage fileStorage) {
        this.executor = executor;
        this.fileStorage = fileStorage;
    }

    @Override
    public ListenableFuture<InputStream> openPhoto(StoredGetPeopleResponse.PhotoUris photoUris, int photoType) {
        Uri photoUriForRequestedType = null;
        // Photo types: 0 tiny, 1 small, 2 medium, 3 large, 4 thumbnail.
        switch (photoType) {
            case 0:
                photoUriForRequestedType = Uri.parse(photoUris.getTinyPhotoUri());
                break;
            case 1:
                photoUriForRequestedType = Uri.parse(photoUris.getSmallPhotoUri());
                break;
            case 2:
                photoUriForRequestedType = Uri.parse(photoUris.getMediumPhotoUri());
                break;
            case 3:
                photoUriForRequestedType = Uri.parse(photoUris.getLargePhotoUri());
                break;
            case 4:
                photoUriForRequestedType = Uri.parse(photoUris.getThumbnailPhotoUri());
                break;
            default:
                // An unknown type fails the returned future at once, without touching storage or
                // the executor.
                return Futures.immediateFailedFuture(new IllegalArgumentException("Invalid photo size."));
        }

        // The lambda needs an effectively final copy, because the switch reassigns
        // photoUriForRequestedType.
        Uri finalPhotoUriForRequestedType = photoUriForRequestedType;
        // If open throws, submitAsync turns the exception into a failed future instead of throwing
        // to the caller.
        return Futures.submitAsync(() ->  Futures.immediateFuture((InputStream) fileStorage.open(finalPhotoUriForRequestedType, ReadStreamOpener.create())), executor);
    }
}
