// Stand-in for the account menu manager, the abstract base of the tree's AutoValue_AccountMenuManager:
// holds what the account menu and its disc share, and fills in the defaults on build().
package com.google.android.libraries.onegoogle.accountmenu.accountlayer;

import android.content.Context;
import com.google.android.libraries.logging.ve.primitives.NoopVePrimitives;
import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoaderLite;
import com.google.android.libraries.onegoogle.accountmenu.config.Configuration;
import com.google.android.libraries.onegoogle.accountmenu.features.AccountMenuFeatures;
import com.google.android.libraries.onegoogle.common.NamedThreadFactoryHelper;
import com.google.android.libraries.onegoogle.imageloader.ImageRetriever;
import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElementsImpl;
import com.google.android.libraries.onegoogle.logger.ve.appidentifier.AppIdentifier;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** What the account menu of an app works with. */
public abstract class AccountMenuManager<T> {

  public static <T> Builder newBuilder(Context context, Class<T> accountClass) {
    AutoValue_AccountMenuManager.Builder builder = new AutoValue_AccountMenuManager.Builder();
    builder.setAccountClass(accountClass);
    builder
        .setFeatures(new AccountMenuFeatures() {})
        .setConfiguration(Configuration.newBuilder().build());
    builder.applicationContext = context.getApplicationContext();
    return builder;
  }

  public abstract AccountsModel<T> accountsModel();

  public abstract AccountConverter<T> accountConverter();

  public abstract AccountMenuClickListeners clickListeners();

  public abstract AccountMenuFeatures features();

  public abstract ImageRetriever avatarRetriever();

  public abstract OneGoogleClearcutEventLoggerBase oneGoogleEventLogger();

  public abstract Configuration configuration();

  public abstract Optional<IncognitoModel> incognitoModel();

  abstract AvatarImageLoader customAvatarImageLoader();

  public abstract AvatarImageLoader avatarImageLoader();

  public abstract Class accountClass();

  public abstract ExecutorService backgroundExecutor();

  public abstract VePrimitives vePrimitives();

  public abstract OneGoogleVisualElements visualElements();

  public abstract OneGoogleStreamz oneGoogleStreamz();

  public abstract Optional<AppIdentifier> appIdentifier();

  /** Builder for {@link AccountMenuManager}. */
  public abstract static class Builder {
    Context applicationContext;

    public abstract Builder setAccountsModel(AccountsModel accountsModel);

    abstract AccountsModel accountsModel();

    public abstract Builder setAccountConverter(AccountConverter accountConverter);

    abstract AccountConverter accountConverter();

    public abstract Builder setClickListeners(AccountMenuClickListeners clickListeners);

    abstract Optional<AccountMenuClickListeners> clickListeners();

    public abstract Builder setFeatures(AccountMenuFeatures features);

    abstract AccountMenuFeatures features();

    public abstract Builder setAvatarRetriever(ImageRetriever avatarRetriever);

    abstract Optional<ImageRetriever> avatarRetriever();

    public abstract Builder setOneGoogleEventLogger(
        OneGoogleClearcutEventLoggerBase oneGoogleEventLogger);

    abstract OneGoogleClearcutEventLoggerBase oneGoogleEventLogger();

    public abstract Builder setConfiguration(Configuration configuration);

    abstract Configuration configuration();

    abstract Builder setIncognitoModel(IncognitoModel incognitoModel);

    abstract Optional<IncognitoModel> incognitoModel();

    public abstract Builder setCustomAvatarImageLoader(AvatarImageLoader customAvatarImageLoader);

    abstract Optional<AvatarImageLoader> customAvatarImageLoader();

    abstract Builder setAvatarImageLoader(AvatarImageLoader avatarImageLoader);

    public abstract Builder setBackgroundExecutor(ExecutorService backgroundExecutor);

    abstract Optional<ExecutorService> backgroundExecutor();

    public abstract Builder setVePrimitives(VePrimitives vePrimitives);

    abstract VePrimitives vePrimitives();

    abstract Builder setVisualElements(OneGoogleVisualElements visualElements);

    public abstract Builder setOneGoogleStreamz(OneGoogleStreamz oneGoogleStreamz);

    abstract OneGoogleStreamz oneGoogleStreamz();

    public abstract Builder setAppIdentifier(AppIdentifier appIdentifier);

    abstract Optional<AppIdentifier> appIdentifier();

    abstract AccountMenuManager autoBuild();

    /**
     * Fills in the defaults: no click listeners, a cached thread pool, an avatar loader over the
     * avatar retriever unless a custom loader is set, and visual elements bound through the
     * VePrimitives unless they are the no-op ones.
     */
    @SuppressWarnings("unchecked")
    public AccountMenuManager build() {
      if (!clickListeners().isPresent()) {
        setClickListeners(new AccountMenuClickListeners() {});
      }
      if (!backgroundExecutor().isPresent()) {
        setBackgroundExecutor(
            Executors.newCachedThreadPool(NamedThreadFactoryHelper.newThreadFactory()));
      }
      if (customAvatarImageLoader().isPresent()) {
        setAvatarImageLoader(customAvatarImageLoader().get());
      } else {
        Preconditions.checkState(
            avatarRetriever().isPresent(), "An avatar retriever or image loader must be set.");
        setAvatarImageLoader(
            new AvatarImageLoaderLite(
                applicationContext,
                backgroundExecutor().get(),
                accountConverter(),
                avatarRetriever().get()));
      }
      VePrimitives vePrimitives = Preconditions.checkNotNull(vePrimitives());
      setVisualElements(
          vePrimitives instanceof NoopVePrimitives
              ? new OneGoogleVisualElements() {}
              : new OneGoogleVisualElementsImpl(
                  accountConverter(),
                  accountsModel(),
                  incognitoModel().orNull(),
                  vePrimitives,
                  appIdentifier()));
      return autoBuild();
    }
  }
}
