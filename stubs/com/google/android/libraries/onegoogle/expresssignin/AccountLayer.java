// Stand-in for the OneGoogle account layer: how a component reads the app's accounts (converter),
// loads their avatars and adds an account.
package com.google.android.libraries.onegoogle.expresssignin;

import android.view.View;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.imageloader.ImageRetriever;
import com.google.common.base.Preconditions;

/** The account-type specific parts of a OneGoogle component. */
public final class AccountLayer<T> {
  private final AccountConverter<T> accountConverter;
  private final ImageRetriever<T> avatarRetriever;
  private final View.OnClickListener onAddAccount;

  private AccountLayer(Builder<T> builder) {
    this.accountConverter = Preconditions.checkNotNull(builder.accountConverter);
    this.avatarRetriever = builder.avatarRetriever;
    this.onAddAccount = Preconditions.checkNotNull(builder.onAddAccount);
  }

  public static <T> Builder<T> newBuilder() {
    return new Builder<>();
  }

  public AccountConverter<T> accountConverter() {
    return accountConverter;
  }

  /** The retriever of avatar bitmaps, or null when an avatar loader is given. */
  public ImageRetriever<T> avatarRetriever() {
    return avatarRetriever;
  }

  /** A ready avatar loader; this layer has none, so one is built over the retriever. */
  public AvatarImageLoader avatarImageLoader() {
    return null;
  }

  public View.OnClickListener onAddAccount() {
    return onAddAccount;
  }

  /** Builder for {@link AccountLayer}. */
  public static final class Builder<T> {
    private AccountConverter<T> accountConverter;
    private ImageRetriever<T> avatarRetriever;
    private View.OnClickListener onAddAccount;

    @SuppressWarnings("unchecked")
    public Builder<T> setAccountConverter(AccountConverter accountConverter) {
      this.accountConverter = accountConverter;
      return this;
    }

    @SuppressWarnings("unchecked")
    public Builder<T> setAvatarRetriever(ImageRetriever avatarRetriever) {
      this.avatarRetriever = avatarRetriever;
      return this;
    }

    public Builder<T> setOnAddAccount(View.OnClickListener onAddAccount) {
      this.onAddAccount = onAddAccount;
      return this;
    }

    public AccountLayer<T> build() {
      return new AccountLayer<>(this);
    }
  }
}
