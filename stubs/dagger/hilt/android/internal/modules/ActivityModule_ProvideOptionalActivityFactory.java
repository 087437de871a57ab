// Stand-in for a Hilt-internal factory that the generated component calls but hilt-android's public
// jar lacks: the component's activity, absent when none was given.
package dagger.hilt.android.internal.modules;

import android.app.Activity;
import com.google.common.base.Optional;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivityModule_ProvideOptionalActivityFactory implements Factory<Optional<Activity>> {
  private final Provider<Activity> activityProvider;

  private ActivityModule_ProvideOptionalActivityFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Optional<Activity> get() {
    return provideOptionalActivity(activityProvider.get());
  }

  public static ActivityModule_ProvideOptionalActivityFactory create(
      Provider<Activity> activityProvider) {
    return new ActivityModule_ProvideOptionalActivityFactory(activityProvider);
  }

  public static Optional<Activity> provideOptionalActivity(Activity activity) {
    return Optional.fromNullable(activity);
  }
}
