package com.google.android.libraries.onegoogle.expresssignin;

import android.content.Context;

import com.google.android.libraries.onegoogle.accountmanagement.AddAccountActivity;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwnerConverter;
import com.google.android.libraries.onegoogle.accountmenu.gmshead.GoogleOwnersProviderAvatarRetriever;
import com.google.android.libraries.onegoogle.imageloader.ImageRetriever;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;

/**
 * Factory to create a {@code AccountLayer} for device owners.
 *
 * <p>Users call {@code create()} with a {@code GoogleOwnersProvider} to obtain the {@code
 * AccountLayer}.
 */
public final class DeviceOwnersAccountsLayerFactory {
  /** Creates a {@code AccountLayer} for listing accounts available on the device. */
  public static AccountLayer create(Context context, GoogleOwnersProvider googleOwnersProvider) {

    // Both entry points build an identical layer. Only the source of avatar images differs, and
    // here it is backed by the given GoogleOwnersProvider.
    return createWithAvatarRetriever(
        new GoogleOwnersProviderAvatarRetriever(context, googleOwnersProvider));
  }

  /** Creates a {@code AccountLayer} for listing accounts available on the device. */
  public static AccountLayer createWithAvatarRetriever(ImageRetriever avatarRetriever) {

    return AccountLayer.newBuilder()
        .setAccountConverter(new DeviceOwnerConverter())
        .setAvatarRetriever(avatarRetriever)
        .setOnAddAccount(
            view -> {
              // Uses the clicked view's context, so the factory never has to hold a Context for
              // the add-account action.
              AddAccountActivity.startActivity(view.getContext());
            })
        .build();
  }
}
