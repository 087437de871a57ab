/*
 * Declares the app's Hilt component hierarchy, pairing the standard Hilt scopes with TikTok
 * account-scoped components, each as an abstract class that extends a component interface and
 * nests a Builder. Parents reach children through builder entry points: SingletonC exposes the
 * ActivityRetainedC and ServiceC builders, ActivityRetainedC exposes the ActivityC builder,
 * ActivityC exposes the FragmentC and ViewC builders, and FragmentC exposes the ViewWithFragmentC
 * builder. The ...CBuilderModule interfaces at the end pair each nested Builder with the library
 * builder type it extends, so a request for a generic builder type resolves to the one declared
 * here.
 */
package com.google.android.apps.primer.core;

import com.google.android.libraries.logging.ve.primitives.StingVePrimitives;
import com.google.android.libraries.phenotype.client.PhenotypeContext;
import com.google.apps.tiktok.account.AccountId;
import com.google.apps.tiktok.inject.account.TikTokFragmentHostAccountComponentManager;
import com.google.apps.tiktok.inject.components.ActivityAccountComponent;
import com.google.apps.tiktok.inject.components.ActivityAccountRetainedComponent;
import com.google.apps.tiktok.inject.components.FragmentAccountComponent;
import com.google.apps.tiktok.inject.components.SingletonAccountComponent;
import com.google.apps.tiktok.inject.components.ViewAccountComponent;
import com.google.apps.tiktok.inject.components.builders.ActivityAccountComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.ActivityAccountRetainedComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.FragmentAccountComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.SingletonAccountComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.ViewAccountComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.ViewModelAccountComponentBuilder;
import com.google.common.base.Optional;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public final class App_HiltComponents {
  /**
   * Private constructor: the outer class only groups the nested types and is never instantiated.
   */
  private App_HiltComponents() {  }

  /**
   * View-scoped component for the account layer; it adds nothing beyond ViewAccountComponent and
   * its Builder.
   */
  public abstract static class ViewAccountC implements ViewAccountComponent {
    /**
     *  Builder for ViewAccountC.
     */
    interface Builder extends ViewAccountComponentBuilder {
    }
  }

  public abstract static class FragmentAccountC implements FragmentAccountComponent {
    /**
     *  Builder for FragmentAccountC.
     */
    interface Builder extends FragmentAccountComponentBuilder {
    }
  }

  /**
   * Component for views attached to a fragment; its builder is obtained from FragmentC through
   * ViewWithFragmentComponentBuilderEntryPoint.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent {
    /**
     *  Builder for ViewWithFragmentC.
     */
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  public abstract static class ActivityAccountC implements ActivityAccountComponent {
    /**
     *  Builder for ActivityAccountC.
     */
    interface Builder extends ActivityAccountComponentBuilder {
    }
  }

  /**
   * Unlike its siblings this class extends no component interface; it only carries the Builder
   * that ViewModelAccountCBuilderModule binds.
   */
  public abstract static class ViewModelAccountC {
    /**
     *  Builder for ViewModelAccountC.
     */
    interface Builder extends ViewModelAccountComponentBuilder {
    }
  }

  /**
   * Fragment-scoped component; besides its own bindings it must provide the default ViewModel
   * factories for fragments and the builder for ViewWithFragmentC.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
    /**
     *  Builder for FragmentC.
     */
    interface Builder extends FragmentComponentBuilder {
    }
  }

  public abstract static class ViewC implements ViewComponent {
    /**
     *  Builder for ViewC.
     */
    interface Builder extends ViewComponentBuilder {
    }
  }

  public abstract static class ActivityAccountRetainedC implements ActivityAccountRetainedComponent {
    /**
     *  Builder for ActivityAccountRetainedC.
     */
    interface Builder extends ActivityAccountRetainedComponentBuilder {
    }
  }

  /**
   * ViewModel-scoped component; through ViewModelFactoriesEntryPoint it supplies the ViewModel
   * factories that HiltViewModelFactory looks up.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     *  Builder for ViewModelC.
     */
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-scoped component with the widest set of entry points: default ViewModel factories,
   * the activity creator used by HiltViewModelFactory, and the builders for FragmentC and ViewC.
   * The three abstract methods below add TikTok account access on top of those.
   */
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint {
    /**
     * The manager TikTok uses to create account components for fragments this activity hosts.
     */
    public abstract TikTokFragmentHostAccountComponentManager getAccountComponentManager();

    /**
     * The creator that builds those fragment-host account components.
     */
    public abstract TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator getFragmentHostAccountComponentCreator();

    /**
     * The account id available to this activity, or absent when there is none; this is Guava's
     * Optional, not java.util's.
     */
    public abstract Optional<AccountId> optionalPropagatedAccountId();

    /**
     *  Builder for ActivityC.
     */
    interface Builder extends ActivityComponentBuilder {
    }
  }

  public abstract static class SingletonAccountC implements SingletonAccountComponent {
    /**
     *  Builder for SingletonAccountC.
     */
    interface Builder extends SingletonAccountComponentBuilder {
    }
  }

  /**
   * Component kept across activity configuration changes; it hands out the ActivityC builder and
   * the retained lifecycle, so each ActivityC is created as its child.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    /**
     *  Builder for ActivityRetainedC.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-scoped component; its builder is reached from SingletonC via
   * ServiceComponentBuilderEntryPoint.
   */
  public abstract static class ServiceC implements ServiceComponent {
    /**
     *  Builder for ServiceC.
     */
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Application-level component, and the only one without a nested Builder. Every method declared
   * by App_GeneratedInjector, StingVePrimitives, PhenotypeContext.PhenotypeApplication and Hilt's
   * retained-activity and service builder entry points must be satisfiable from its bindings. As a
   * GeneratedComponent it is what Hilt's EntryPoints hands out for the application.
   */
  public abstract static class SingletonC implements App_GeneratedInjector,
      StingVePrimitives,
      PhenotypeContext.PhenotypeApplication,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * Each builder module pairs one nested Builder with the builder type it extends, here
   * ActivityC.Builder for ActivityComponentBuilder; a new component needs a matching module of the
   * same shape.
   */
  interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * The account-layer modules follow the same pattern for TikTok's builder types, starting with
   * the singleton account scope.
   */
  interface SingletonAccountCBuilderModule {
    SingletonAccountComponentBuilder bind(SingletonAccountC.Builder builder);
  }

  interface ViewAccountCBuilderModule {
    ViewAccountComponentBuilder bind(ViewAccountC.Builder builder);
  }

  interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  interface FragmentAccountCBuilderModule {
    FragmentAccountComponentBuilder bind(FragmentAccountC.Builder builder);
  }

  interface ActivityAccountRetainedCBuilderModule {
    ActivityAccountRetainedComponentBuilder bind(ActivityAccountRetainedC.Builder builder);
  }

  interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  interface ActivityAccountCBuilderModule {
    ActivityAccountComponentBuilder bind(ActivityAccountC.Builder builder);
  }

  interface ViewModelAccountCBuilderModule {
    ViewModelAccountComponentBuilder bind(ViewModelAccountC.Builder builder);
  }

  interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

}
