/*
 * Builds an owners provider backed by Menagerie People clients and wraps it in a
 * StreamzLoggerOwnerProvider tagged with the MENAGERIE variant. The graph, notifications and
 * images clients all come from one options object. Account authorization goes through a
 * GoogleAuthImpl that runs on the given background executor. Context and executor must be set
 * before build(); the streamz instance is passed on without a check.
 */
package com.google.android.libraries.onegoogle.owners;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.people.People;
import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.clock.impl.SystemClockImpl;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.owners.menagerie.MenagerieGoogleOwnersProvider;
import com.google.android.libraries.onegoogle.owners.streamz.StreamzLoggerOwnerProvider;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;

/**
 * Initializes and returns an implementation of {@link GoogleOwnersProvider} that delegates to
 * Menagerie.
 */
final class MenagerieGoogleOwnersProviderBuilder {
  private Context context;
  private ExecutorService backgroundExecutor;
  private OneGoogleStreamz oneGoogleStreamz;
  /**
   * Set to the system clock in the constructor, with no setter; it is used only for the logging
   * wrapper.
   */
  private Clock clock;

  MenagerieGoogleOwnersProviderBuilder() {
    this.clock = new SystemClockImpl();
  }

  /** Return an implementation of {@link GoogleOwnersProvider} that delegates to Menagerie. */
  private GoogleOwnersProvider buildMenagerieProvider() {
    // Both checks throw a NullPointerException if the matching setter was not called.
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(backgroundExecutor);

    // All three People clients below are created with this same options object.
    People.PeopleOptions1p menagerieOptions =
        People.PeopleOptions1p.builder()
            .setClientApplicationId(641)
            .build();

    GoogleOwnersProvider primaryOwnersProvider =
        new MenagerieGoogleOwnersProvider(
            context,
            People.getGraphClient(context, menagerieOptions),
            People.getNotificationsClient(context, menagerieOptions),
            People.getImagesClient(context, menagerieOptions),
            new GoogleAuthImpl(context, backgroundExecutor),
            backgroundExecutor,
            GoogleApiAvailability.getInstance());

    // The logging wrapper records the MENAGERIE variant and this app's package name.
    return new StreamzLoggerOwnerProvider(
        primaryOwnersProvider,
        GoogleOwnerProviderVariant.MENAGERIE,
        oneGoogleStreamz,
        context.getPackageName(),
        clock);
  }

  /** Return an implementation of {@link GoogleOwnersProvider}. */
  public GoogleOwnersProvider build() {
    // Each call creates new People clients and a new provider; nothing is cached between calls.
    return buildMenagerieProvider();
  }

  /** Sets the executor used for background work. */
  public MenagerieGoogleOwnersProviderBuilder setBackgroundExecutor(
      ExecutorService backgroundExecutor) {
    this.backgroundExecutor = backgroundExecutor;
    return this;
  }

  /** Provides an application context. */
  public MenagerieGoogleOwnersProviderBuilder setContext(Context context) {
    // Only the application context is kept; a null argument throws here.
    this.context = context.getApplicationContext();
    return this;
  }

  /** Sets a {@link OneGoogleStreamz} instance. */
  public MenagerieGoogleOwnersProviderBuilder setOneGoogleStreamz(
      OneGoogleStreamz oneGoogleStreamz) {
    // Stored as given, even if null, and forwarded unchanged to the logging wrapper.
    this.oneGoogleStreamz = oneGoogleStreamz;
    return this;
  }
}
