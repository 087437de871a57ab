// Stand-in for a Hilt-internal factory that the generated component calls but hilt-android's public
// jar lacks: the component's activity when it is a FragmentActivity, else absent.
package dagger.hilt.android.internal.modules;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import com.google.common.base.Optional;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivityModule_ProvideOptionalFragmentActivityFactory
    implements Factory<Optional<FragmentActivity>> {
  private final Provider<Activity> activityProvider;

  private ActivityModule_ProvideOptionalFragmentActivityFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Optional<FragmentActivity> get() {
    Activity activity = activityProvider.get();
    return activity instanceof FragmentActivity
        ? Optional.of((FragmentActivity) activity)
        : Optional.<FragmentActivity>absent();
  }

  public static ActivityModule_ProvideOptionalFragmentActivityFactory create(
      Provider<Activity> activityProvider) {
    return new ActivityModule_ProvideOptionalFragmentActivityFactory(activityProvider);
  }
}
