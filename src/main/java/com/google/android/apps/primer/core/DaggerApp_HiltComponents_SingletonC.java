/*
 * Builds the app's dependency-injection graph with Dagger. A root singleton component wires the
 * visual-element logging pipeline and a singleton account manager, then hands out builders for
 * shorter-lived child components. Those children form two trees: a retained-activity → activity →
 * fragment or view chain (plus view-model and service components), and an account chain from
 * singleton account down to view account. Each child keeps references to all its ancestors, so its
 * own child builders can pass the whole chain on. Providers wrapped in DoubleCheck or SingleCheck
 * cache their first result for the owning component's lifetime, while unwrapped factories create a
 * new object on every get().
 */
package com.google.android.apps.primer.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.android.apps.primer.logging.VisualElementsModule;
import com.google.android.apps.primer.logging.VisualElementsModule_ProvideBackgroundListeningExecutorServiceFactory;
import com.google.android.apps.primer.logging.VisualElementsModule_ProvideNvlEventDataProviderFactory;
import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.clock.ClockModule;
import com.google.android.libraries.clock.ClockModule_ClockFactory;
import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.EventAuthOverride;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.android.libraries.logging.logger.EventDispatcher;
import com.google.android.libraries.logging.logger.EventHandler;
import com.google.android.libraries.logging.logger.LoggerDaggerModule_EventAuthProviderFactory;
import com.google.android.libraries.logging.logger.LoggerDaggerModule_ProvideEventDispatcherFactory;
import com.google.android.libraries.logging.logger.LoggingResultHandler;
import com.google.android.libraries.logging.logger.transmitters.clearcut.GmsHeadClearcutImplDaggerModule_ProvideGmsHeadClearcutTransmitterImplFactory;
import com.google.android.libraries.logging.logger.transmitters.clearcut.GmsHeadClearcutStingModule;
import com.google.android.libraries.logging.logger.transmitters.clearcut.GmsHeadClearcutTransmitterImpl;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.InteractionLogger;
import com.google.android.libraries.logging.ve.SemanticLogger;
import com.google.android.libraries.logging.ve.ViewVisualElements;
import com.google.android.libraries.logging.ve.VisualElements;
import com.google.android.libraries.logging.ve.auth.GaiaDaggerModule_ProvideEventAuthProviderFactory;
import com.google.android.libraries.logging.ve.auto.TracedRunner;
import com.google.android.libraries.logging.ve.core.VeReleaseDaggerModule;
import com.google.android.libraries.logging.ve.core.VeReleaseStingModule;
import com.google.android.libraries.logging.ve.core.context.VeContext;
import com.google.android.libraries.logging.ve.core.loggers.AutoImpressionLogger;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersDaggerModule_BindInteractionLoggerFactory;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersDaggerModule_BindSemanticLoggerFactory;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersDaggerModule_ProvideAutoImpressionLoggerFactory;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersDaggerModule_VeContextFactory;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersDaggerModule_ViewVisualElementsFactory;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersDaggerModule_VisualElementsFactory;
import com.google.android.libraries.logging.ve.core.loggers.VeLoggersStingModule;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataHandler;
import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutMetadataProcessor;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlEventHandlersDaggerModule_BindGraftTransformerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlEventHandlersDaggerModule_BindInteractionEventTransformerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlEventHandlersDaggerModule_ProvideMobileSpecClearcutRouterFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_InteractionMetadataProcessorFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_MetadataProcessorFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideCausalEventTrackingMetadataHandlerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideDedupeMetadataHandlerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideFeatureRefMetadataHandlerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideNvlGraftFormatBuilderFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideNvlInteractionFormatBuilderFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideOrderMetadataHandlerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_ProvideVisualElementLiteProtoMetadataHandlerFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlFormatBuilderDaggerModule_RequestMetadataProcessorFactory;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlGraftFormatBuilder;
import com.google.android.libraries.logging.ve.handlers.nvl.NvlInteractionFormatBuilder;
import com.google.android.libraries.logging.ve.handlers.result.flogger.FloggerResultDaggerModule;
import com.google.android.libraries.logging.ve.handlers.result.flogger.FloggerResultDaggerModule_ProvideErrorHandlerFactory;
import com.google.android.libraries.logging.ve.handlers.result.flogger.FloggerResultDaggerModule_ProvideEventResultHandlerFactory;
import com.google.android.libraries.logging.ve.primitives.MobileSpecClearcutRouter;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleGilDaggerModule_ProvideInteractionMetadataHandlerFactory;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleGilDaggerModule_ProvideIsolatedPrimitiveConfigFactory;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleGilDaggerModule_ProvideMetadataHandlerFactory;
import com.google.android.libraries.phenotype.client.PhenotypeContext;
import com.google.apps.tiktok.account.AccountId;
import com.google.apps.tiktok.inject.account.TikTokActivityAccountRetainedComponentManager;
import com.google.apps.tiktok.inject.account.TikTokActivityAccountRetainedComponentManager_Factory;
import com.google.apps.tiktok.inject.account.TikTokActivityAccountRetainedComponentManager_LifecycleModule_ProvideActivityAccountRetainedLifecycleFactory;
import com.google.apps.tiktok.inject.account.TikTokFragmentHostAccountComponentManager;
import com.google.apps.tiktok.inject.account.TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory;
import com.google.apps.tiktok.inject.account.TikTokFragmentHostAccountComponentManager_Factory;
import com.google.apps.tiktok.inject.account.TikTokSingletonAccountComponentManager;
import com.google.apps.tiktok.inject.account.TikTokSingletonAccountComponentManager_Factory;
import com.google.apps.tiktok.inject.components.builders.ActivityAccountComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.ActivityAccountRetainedComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.FragmentAccountComponentBuilder;
import com.google.apps.tiktok.inject.components.builders.ViewAccountComponentBuilder;
import com.google.apps.tiktok.inject.fragmenthost.FragmentHost;
import com.google.apps.tiktok.inject.processor.modules.FragmentHostModule_ProvideFragmentHostFactory;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.logging.ClientInteractionMetadata;
import com.google.common.logging.VisualElementLite$ClientRequestContext;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;
import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ActivityModule_ProvideOptionalActivityFactory;
import dagger.hilt.android.internal.modules.ActivityModule_ProvideOptionalFragmentActivityFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.android.internal.modules.HiltWrapper_ApplicationContextModule_StingApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Callers reach the graph only through builder(); the private constructor means this outer class
 * is never instantiated and only serves as the namespace for the component and builder classes
 * below.
 */
public final class DaggerApp_HiltComponents_SingletonC {
  private DaggerApp_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new, independent Builder, so two builds produce two separate
   * SingletonCImpl graphs with no cached instances in common.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module instance the root component actually needs; every other module setter
   * only validates its argument and discards it.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called; build() refuses to proceed while
     * it is still null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Rejects null at once with a NullPointerException instead of deferring the failure to
      // build(); a second call replaces the module stored by the first.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder clockModule(ClockModule clockModule) {
      // Although the module is then discarded, a null argument still throws NullPointerException
      // here, so callers must pass a real instance even to this no-op setter.
      Preconditions.checkNotNull(clockModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder floggerResultDaggerModule(
        FloggerResultDaggerModule floggerResultDaggerModule) {
      // Only the null check runs; the handlers this module contributes are reached through static
      // factory create() calls in SingletonCImpl.initialize, which take no module instance.
      Preconditions.checkNotNull(floggerResultDaggerModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder gmsHeadClearcutStingModule(GmsHeadClearcutStingModule gmsHeadClearcutStingModule) {
      Preconditions.checkNotNull(gmsHeadClearcutStingModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder hiltWrapper_ApplicationContextModule_StingApplicationContextModule(
        HiltWrapper_ApplicationContextModule_StingApplicationContextModule hiltWrapper_ApplicationContextModule_StingApplicationContextModule) {
      Preconditions.checkNotNull(hiltWrapper_ApplicationContextModule_StingApplicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder veLoggersStingModule(VeLoggersStingModule veLoggersStingModule) {
      Preconditions.checkNotNull(veLoggersStingModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder veReleaseDaggerModule(VeReleaseDaggerModule veReleaseDaggerModule) {
      Preconditions.checkNotNull(veReleaseDaggerModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder veReleaseStingModule(VeReleaseStingModule veReleaseStingModule) {
      Preconditions.checkNotNull(veReleaseStingModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder visualElementsModule(VisualElementsModule visualElementsModule) {
      Preconditions.checkNotNull(visualElementsModule);
      return this;
    }

    public App_HiltComponents.SingletonC build() {
      // Throws IllegalStateException when applicationContextModule was never supplied; that module
      // is the only source of the Context later used by the Clearcut transmitter and the isolated
      // primitive config.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // All provider wiring happens inside the SingletonCImpl constructor, so the graph is
      // complete when build returns, although scoped objects are only created on their first
      // get().
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Needs no seed data: the retained component it builds depends only on the root component.
   */
  private static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      // Every build() call creates a fresh retained component with its own lifecycle provider, so
      // two retained components built this way share nothing but the root.
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Unlike the fragment, view and service builders, this builder stores the activity and fragment
   * host without null checks, and build() makes no requirement checks, so either value may reach
   * ActivityCImpl as null.
   */
  private static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * May remain null; ActivityCImpl wraps it with a nullable instance factory instead of
     * rejecting it.
     */
    private Activity activity;

    /**
     * May remain null; the fragment-host factory in ActivityCImpl then receives a null-backed
     * provider alongside the optional FragmentActivity.
     */
    private FragmentHost fragmentHost;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public ActivityCBuilder fragmentHost(FragmentHost fragmentHost) {
      // A later call overwrites the earlier host; nothing validates the value.
      this.fragmentHost = fragmentHost;
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      // The builder is not reset, so a second build() yields another ActivityCImpl with the same
      // activity and host but its own separately cached providers.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity, fragmentHost);
    }
  }

  /**
   * Builds a fragment component below a given activity component; the fragment is mandatory, while
   * the ancestors are fixed when the builder is created.
   */
  private static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Null is rejected here with NullPointerException, so a missing fragment can only reach
      // build() if this setter was never called.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      // Guards against build() running before fragment(...), throwing IllegalStateException in
      // that case.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The new component keeps the root, retained and activity components so that its view
      // builder can pass the full ancestor chain on.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds a view component nested under a fragment component; the view is required, and all four
   * ancestors are forwarded unchanged.
   */
  private static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Null throws NullPointerException immediately; build() separately catches the case where
      // this setter was never called.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // Each build() yields a new view component; the builder keeps its view, so repeated builds
      // attach the same view.
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Same shape as the view-with-fragment builder, but the parent is the activity component, so
   * views built here have no fragment in their ancestor chain.
   */
  private static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // Null throws NullPointerException here; build() throws IllegalStateException if no view was
      // set at all.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Both the saved-state handle and the view-model lifecycle must be provided: each setter rejects
   * null, and build() rejects a value that was never set.
   */
  private static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // The view-model component links to the root and the retained-activity component only, not
      // to any activity component.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service components hang directly off the root, skipping the retained and activity levels.
   */
  private static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // Null is rejected at once with NullPointerException.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // The service is checked for presence before construction, throwing IllegalStateException if
      // service(...) was never called.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Leaf of the non-account tree: it offers no bindings of its own and only records its four
   * ancestors.
   */
  private static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Fragment-level component; it has no providers of its own and forwards view-model lookups to
   * its activity component.
   */
  private static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's view-model factory source; because ActivityCImpl builds a
      // new factory-factory on each call, every call here also returns a new object.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component as the parent, so views built from the returned builder see
      // the full fragment chain.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * View component directly under an activity; like the fragment-nested variant it holds only
   * ancestor references and exposes nothing itself.
   */
  private static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  /**
   * Activity-level component that wires the account plumbing: the activity and fragment host
   * become providers, those combine into a fragment-host account component manager, and
   * getAccountComponentManager exposes that manager. It also hands out builders for view, fragment
   * and view-model components.
   */
  private static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference passed as the parent to the view and fragment builders created below.
     */
    private final ActivityCImpl activityCImpl = this;

    /**
     * Kept directly, besides activityProvider, so optionalActivityOptionalOfActivity can build the
     * Optional without going through a provider; it may be null.
     */
    private final Activity activity;

    /**
     * Unscoped: each get() constructs a new retained component manager from the root's shared
     * singleton account manager.
     */
    private Provider<TikTokActivityAccountRetainedComponentManager> tikTokActivityAccountRetainedComponentManagerProvider;

    /**
     * Wrapped in DoubleCheck during initialize, so one manager exists for each ActivityCImpl.
     */
    private Provider<TikTokFragmentHostAccountComponentManager> tikTokFragmentHostAccountComponentManagerProvider;

    private Provider<Activity> activityProvider;

    private Provider<FragmentHost> fragmentHostProvider;

    private Provider<Optional<FragmentActivity>> provideOptionalFragmentActivityProvider;

    /**
     * SingleCheck-wrapped, so the host is resolved once per activity component and then reused by
     * both account managers and the creator.
     */
    private Provider<FragmentHost> provideFragmentHostProvider;

    private Provider<Optional<Activity>> provideOptionalActivityProvider;

    /**
     * Unscoped, so each get() produces a new component creator from the cached host and a fresh
     * retained component manager.
     */
    private Provider<TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator> provideComponentCreatorProvider;

    /**
     * Always absent here, supplied by the shared static provider.
     */
    private Provider<Optional<AccountId>> propagatedAccountIdOptionalOfAccountIdProvider;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam, FragmentHost fragmentHostParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activityParam;
      // initialize runs last because it reads singletonCImpl, which must already be assigned.
      initialize(activityParam, fragmentHostParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Activity activityParam, final FragmentHost fragmentHostParam) {
      // createNullable is used because the builder allows a null activity; InstanceFactory.create
      // would throw on null.
      this.activityProvider = InstanceFactory.createNullable(activityParam);
      // Each create() captures the provider references it receives at that moment, so every
      // provider is assigned before any factory that takes it; the order of these lines follows
      // that dependency order.
      this.provideOptionalFragmentActivityProvider = ActivityModule_ProvideOptionalFragmentActivityFactory.create(activityProvider);
      this.fragmentHostProvider = InstanceFactory.createNullable(fragmentHostParam);
      // The resolved host is computed from the optional FragmentActivity together with the
      // explicitly supplied host, and SingleCheck caches the first result.
      this.provideFragmentHostProvider = SingleCheck.provider(FragmentHostModule_ProvideFragmentHostFactory.create(provideOptionalFragmentActivityProvider, fragmentHostProvider));
      this.provideOptionalActivityProvider = ActivityModule_ProvideOptionalActivityFactory.create(activityProvider);
      // Links every retained account manager to the root's DoubleCheck singleton account manager,
      // so all activities share that one manager.
      this.tikTokActivityAccountRetainedComponentManagerProvider = TikTokActivityAccountRetainedComponentManager_Factory.create(singletonCImpl.tikTokSingletonAccountComponentManagerProvider, provideOptionalActivityProvider, provideFragmentHostProvider);
      this.provideComponentCreatorProvider = TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory.create(provideOptionalActivityProvider, provideFragmentHostProvider, tikTokActivityAccountRetainedComponentManagerProvider);
      this.propagatedAccountIdOptionalOfAccountIdProvider = absentGuavaOptionalProvider();
      // DoubleCheck makes this the one manager returned by getAccountComponentManager for this
      // activity component, however many times it is called.
      this.tikTokFragmentHostAccountComponentManagerProvider = DoubleCheck.provider(TikTokFragmentHostAccountComponentManager_Factory.create(provideFragmentHostProvider, provideComponentCreatorProvider, propagatedAccountIdOptionalOfAccountIdProvider));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // No view models are registered, so the key set is empty.
      return ImmutableSet.<String>of();
    }

    @Override
    public TikTokFragmentHostAccountComponentManager getAccountComponentManager() {
      return tikTokFragmentHostAccountComponentManagerProvider.get();
    }

    @Override
    public TikTokFragmentHostAccountComponentManager.FragmentHostAccountComponentCreator getFragmentHostAccountComponentCreator() {
      // Builds the creator directly rather than through provideComponentCreatorProvider, passing a
      // newly constructed retained component manager on each call together with the cached host.
      return TikTokFragmentHostAccountComponentManager_ComponentCreatorModule_ProvideComponentCreatorFactory.provideComponentCreator(optionalActivityOptionalOfActivity(), provideFragmentHostProvider.get(), tikTokActivityAccountRetainedComponentManager());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // A new factory-factory is created per call, pairing an empty key set with a fresh
      // ViewModelCBuilder bound to this activity's retained component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.<String>of(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Optional<AccountId> optionalPropagatedAccountId() {
      // Agrees with propagatedAccountIdOptionalOfAccountIdProvider: this component propagates no
      // account id.
      return Optional.<AccountId>absent();
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    private TikTokActivityAccountRetainedComponentManager tikTokActivityAccountRetainedComponentManager() {
      // Equivalent to one get() of tikTokActivityAccountRetainedComponentManagerProvider: a new
      // manager on each call, built from the shared singleton manager, the optional activity and
      // the cached host.
      return TikTokActivityAccountRetainedComponentManager_Factory.newInstance(singletonCImpl.tikTokSingletonAccountComponentManagerProvider.get(), optionalActivityOptionalOfActivity(), provideFragmentHostProvider.get());
    }

    private Optional<Activity> optionalActivityOptionalOfActivity() {
      // Reads the stored activity field, which is null when the builder received no activity.
      return ActivityModule_ProvideOptionalActivityFactory.provideOptionalActivity(activity);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // View-model components built here attach to the retained component, not to this activity
      // component, so they hold no reference to the activity.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }
  }

  /**
   * Root component holding the logging pipeline. Auth providers and a background executor feed an
   * event dispatcher, which also receives the graft and interaction event handlers, a
   * result-handler set and a clock. The dispatcher in turn backs the auto-impression logger, the
   * VE context, visual elements and the interaction and semantic loggers. It also owns the
   * singleton account manager that seeds the account component tree.
   */
  private static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    /**
     * Self reference captured by the anonymous account-builder provider and passed to every child
     * builder as the root.
     */
    private final SingletonCImpl singletonCImpl = this;

    private Provider<ClearcutEventDataProvider> provideIsolatedPrimitiveConfigProvider;

    /**
     * Keyed by a string and resolved by calling each value provider whenever the map is requested.
     */
    private Provider<Map<String, ClearcutEventDataProvider>> primitivesMapOfStringAndClearcutEventDataProvider;

    /**
     * SingleCheck-cached router shared by the graft and interaction event handlers.
     */
    private Provider<MobileSpecClearcutRouter> provideMobileSpecClearcutRouterProvider;

    /**
     * DoubleCheck-cached, so the auth provider, transmitter and dispatcher all run on one executor
     * instance.
     */
    private Provider<ListeningExecutorService> provideBackgroundListeningExecutorServiceProvider;

    private Provider<Optional<LogAuthSpec>> incognitoLogAuthOptionalOfLogAuthSpecProvider;

    private Provider<Optional<EventAuthOverride>> optionalOfEventAuthOverrideProvider;

    private Provider<Optional<Boolean>> forceFlushRootInsertionOptionalOfBooleanProvider;

    private Provider<Optional<Boolean>> forceFlushBatchOnInteractionOptionalOfBooleanProvider;

    private Provider<Optional<Integer>> batchDurationOptionalOfIntegerProvider;

    private Provider<Optional<Boolean>> enableRemovesAsHidesOptionalOfBooleanProvider;

    private Provider<Optional<Set<Integer>>> enableRemovesAsHidesOptionalOfSetOfIntegerProvider;

    private Provider<Optional<Integer>> logBatchDurationOptionalOfIntegerProvider;

    private Provider<Optional<TracedRunner>> optionalOfTracedRunnerProvider;

    private Provider<Set<LoggingResultHandler>> setOfLoggingResultHandlerProvider;

    /**
     * The map values are providers rather than handlers, so building or requesting the map does
     * not itself construct any handler.
     */
    private Provider<Map<Integer, Provider<ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>>> mapOfIntegerAndProviderOfClearcutMetadataHandlerOfVisualElementLiteProtoBuilderAndProvider;

    /**
     * SingleCheck-cached processor used by both the graft and interaction format builders.
     */
    private Provider<ClearcutMetadataProcessor<VisualElementLite$VisualElementLiteProto.Builder>> metadataProcessorProvider;

    private Provider<Map<Integer, Provider<ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>>> mapOfIntegerAndProviderOfClearcutMetadataHandlerOfClientInteractionMetadataBuilderAndProvider;

    private Provider<ClearcutMetadataProcessor<ClientInteractionMetadata.Builder>> interactionMetadataProcessorProvider;

    private Provider<ClearcutMetadataProcessor<VisualElementLite$ClientRequestContext.Builder>> requestMetadataProcessorProvider;

    private Provider<Optional<Boolean>> enableAncestryOptionalOfBooleanProvider;

    private Provider<Set<EventAuthProvider>> setOfEventAuthProvider;

    /**
     * The single member contributed to setOfEventAuthProvider.
     */
    private Provider<EventAuthProvider> provideEventAuthProvider;

    /**
     * Combined auth provider built from the executor, the auth set and an absent override; it is
     * unscoped, so each get() makes a new one.
     */
    private Provider<EventAuthProvider> eventAuthProvider;

    private Provider<Context> provideContextProvider;

    /**
     * DoubleCheck-cached transmitter shared by both event handlers, so both send through the same
     * instance.
     */
    private Provider<GmsHeadClearcutTransmitterImpl> provideGmsHeadClearcutTransmitterImplProvider;

    private Provider<EventHandler<?>> bindGraftTransformerProvider;

    private Provider<NvlGraftFormatBuilder> provideNvlGraftFormatBuilderProvider;

    private Provider<NvlInteractionFormatBuilder> provideNvlInteractionFormatBuilderProvider;

    private Provider<EventHandler<?>> bindInteractionEventTransformerProvider;

    private Provider<Set<EventHandler<?>>> setOfEventHandlerOfProvider;

    private Provider<Clock> clockProvider;

    private Provider<EventDispatcher> provideEventDispatcherProvider;

    private Provider<AutoImpressionLogger> provideAutoImpressionLoggerProvider;

    /**
     * Plain anonymous provider: each get() returns a fresh SingletonAccountCBuilder bound to this
     * root.
     */
    private Provider<App_HiltComponents.SingletonAccountC.Builder> singletonAccountCBuilderProvider;

    /**
     * DoubleCheck-wrapped, so one account manager exists for each root component, and every
     * ActivityCImpl links to it.
     */
    private Provider<TikTokSingletonAccountComponentManager> tikTokSingletonAccountComponentManagerProvider;

    private Provider<VisualElements> visualElementsProvider;

    private Provider<ViewVisualElements> viewVisualElementsProvider;

    private Provider<VeContext<ClientVisualElement>> veContextProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      // The constructor does nothing but wire providers; no object in the graph is created until
      // some provider's get() is called.
      initialize(applicationContextModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // The executor is wired first because the auth provider, transmitter and dispatcher all take
      // it; DoubleCheck keeps a single executor per root component.
      this.provideBackgroundListeningExecutorServiceProvider = DoubleCheck.provider(VisualElementsModule_ProvideBackgroundListeningExecutorServiceFactory.create());
      // Absent optional, so the Gaia auth factory receives no incognito spec.
      this.incognitoLogAuthOptionalOfLogAuthSpecProvider = absentGuavaOptionalProvider();
      this.provideEventAuthProvider = GaiaDaggerModule_ProvideEventAuthProviderFactory.create(incognitoLogAuthOptionalOfLogAuthSpecProvider);
      // SetFactory.builder(1, 0) reserves one single-element provider and no collection providers;
      // the resulting set holds exactly the Gaia auth provider.
      this.setOfEventAuthProvider = SetFactory.<EventAuthProvider>builder(1, 0).addProvider(provideEventAuthProvider).build();
      this.optionalOfEventAuthOverrideProvider = absentGuavaOptionalProvider();
      // The event-auth override is absent, so only the set contents and the executor shape the
      // resulting provider.
      this.eventAuthProvider = LoggerDaggerModule_EventAuthProviderFactory.create(provideBackgroundListeningExecutorServiceProvider, setOfEventAuthProvider, optionalOfEventAuthOverrideProvider);
      // This line and the two Builder checks are the only code that touches the
      // ApplicationContextModule; every Context consumer below shares this provider.
      this.provideContextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModuleParam);
      this.provideIsolatedPrimitiveConfigProvider = OneGoogleGilDaggerModule_ProvideIsolatedPrimitiveConfigFactory.create(provideContextProvider);
      // A one-entry map under the key "onegoogle-android"; MapFactory calls the unscoped value
      // provider each time the map is requested.
      this.primitivesMapOfStringAndClearcutEventDataProvider = MapFactory.<String, ClearcutEventDataProvider>builder(1).put("onegoogle-android", provideIsolatedPrimitiveConfigProvider).build();
      // The router is created from the app's NVL event data provider and the keyed primitive
      // configs; SingleCheck caches it, and both event handlers below share it.
      this.provideMobileSpecClearcutRouterProvider = SingleCheck.provider(NvlEventHandlersDaggerModule_ProvideMobileSpecClearcutRouterFactory.create(VisualElementsModule_ProvideNvlEventDataProviderFactory.create(), primitivesMapOfStringAndClearcutEventDataProvider));
      // Takes the application Context and the shared executor; DoubleCheck keeps one transmitter
      // per root component.
      this.provideGmsHeadClearcutTransmitterImplProvider = DoubleCheck.provider(GmsHeadClearcutImplDaggerModule_ProvideGmsHeadClearcutTransmitterImplFactory.create(provideContextProvider, provideBackgroundListeningExecutorServiceProvider));
      // Six metadata handlers for VisualElementLiteProto builders, each keyed by an integer;
      // builder(6) matches the six put calls that follow, so a new handler means a new put with
      // its own key.
      this.mapOfIntegerAndProviderOfClearcutMetadataHandlerOfVisualElementLiteProtoBuilderAndProvider = MapProviderFactory.<Integer, ClearcutMetadataHandler<VisualElementLite$VisualElementLiteProto.Builder, ?>>builder(6).put(200000013, NvlFormatBuilderDaggerModule_ProvideOrderMetadataHandlerFactory.create()).put(200000017, NvlFormatBuilderDaggerModule_ProvideFeatureRefMetadataHandlerFactory.create()).put(200000028, NvlFormatBuilderDaggerModule_ProvideDedupeMetadataHandlerFactory.create()).put(200000043, NvlFormatBuilderDaggerModule_ProvideVisualElementLiteProtoMetadataHandlerFactory.create()).put(200000076, NvlFormatBuilderDaggerModule_ProvideCausalEventTrackingMetadataHandlerFactory.create()).put(200000050, OneGoogleGilDaggerModule_ProvideMetadataHandlerFactory.create()).build();
      // SingleCheck caches the processor, so the graft and interaction format builders below share
      // one instance once it has been created.
      this.metadataProcessorProvider = SingleCheck.provider(NvlFormatBuilderDaggerModule_MetadataProcessorFactory.create(mapOfIntegerAndProviderOfClearcutMetadataHandlerOfVisualElementLiteProtoBuilderAndProvider));
      // Unscoped, so each graft handler created below gets a new format builder over the shared
      // metadata processor.
      this.provideNvlGraftFormatBuilderProvider = NvlFormatBuilderDaggerModule_ProvideNvlGraftFormatBuilderFactory.create(metadataProcessorProvider);
      // Graft events reach the shared router and transmitter through a new format builder on each
      // creation.
      this.bindGraftTransformerProvider = NvlEventHandlersDaggerModule_BindGraftTransformerFactory.create(provideMobileSpecClearcutRouterProvider, provideGmsHeadClearcutTransmitterImplProvider, provideNvlGraftFormatBuilderProvider);
      // Absent, so the interaction handler below receives an empty ancestry option.
      this.enableAncestryOptionalOfBooleanProvider = absentGuavaOptionalProvider();
      // Only one interaction metadata handler is contributed, keyed by a single integer.
      this.mapOfIntegerAndProviderOfClearcutMetadataHandlerOfClientInteractionMetadataBuilderAndProvider = MapProviderFactory.<Integer, ClearcutMetadataHandler<ClientInteractionMetadata.Builder, ?>>builder(1).put(100000012, OneGoogleGilDaggerModule_ProvideInteractionMetadataHandlerFactory.create()).build();
      this.interactionMetadataProcessorProvider = SingleCheck.provider(NvlFormatBuilderDaggerModule_InteractionMetadataProcessorFactory.create(mapOfIntegerAndProviderOfClearcutMetadataHandlerOfClientInteractionMetadataBuilderAndProvider));
      // No request metadata handlers are contributed, so this processor is built from an empty
      // provider map.
      this.requestMetadataProcessorProvider = SingleCheck.provider(NvlFormatBuilderDaggerModule_RequestMetadataProcessorFactory.create(MapFactory.emptyMapProvider()));
      // Combines the three cached processors; the format builder itself is unscoped.
      this.provideNvlInteractionFormatBuilderProvider = NvlFormatBuilderDaggerModule_ProvideNvlInteractionFormatBuilderFactory.create(metadataProcessorProvider, interactionMetadataProcessorProvider, requestMetadataProcessorProvider);
      // The interaction handler shares the router and transmitter with the graft handler, adding
      // the ancestry option and its own format builder.
      this.bindInteractionEventTransformerProvider = NvlEventHandlersDaggerModule_BindInteractionEventTransformerFactory.create(provideMobileSpecClearcutRouterProvider, provideGmsHeadClearcutTransmitterImplProvider, enableAncestryOptionalOfBooleanProvider, provideNvlInteractionFormatBuilderProvider);
      // The dispatcher's handler set has exactly two members, graft and interaction; every request
      // for the set calls both unscoped providers, so new handlers are built each time.
      this.setOfEventHandlerOfProvider = SetFactory.<EventHandler<?>>builder(2, 0).addProvider(bindGraftTransformerProvider).addProvider(bindInteractionEventTransformerProvider).build();
      // One result handler, from the Flogger module, is contributed to the dispatcher's
      // result-handler set.
      this.setOfLoggingResultHandlerProvider = SetFactory.<LoggingResultHandler>builder(1, 0).addProvider(FloggerResultDaggerModule_ProvideEventResultHandlerFactory.create()).build();
      // SingleCheck caches the clock shared by the dispatcher, the impression logger and both
      // loggers returned below.
      this.clockProvider = SingleCheck.provider(ClockModule_ClockFactory.create());
      // Central dispatcher; DoubleCheck ensures every logger obtained from this component posts to
      // the same instance.
      this.provideEventDispatcherProvider = DoubleCheck.provider(LoggerDaggerModule_ProvideEventDispatcherFactory.create(eventAuthProvider, provideBackgroundListeningExecutorServiceProvider, setOfEventHandlerOfProvider, setOfLoggingResultHandlerProvider, clockProvider));
      // These seven options for the impression logger, from the traced runner through the two
      // force-flush flags, all come from the shared absent provider.
      this.optionalOfTracedRunnerProvider = absentGuavaOptionalProvider();
      this.batchDurationOptionalOfIntegerProvider = absentGuavaOptionalProvider();
      this.enableRemovesAsHidesOptionalOfBooleanProvider = absentGuavaOptionalProvider();
      this.enableRemovesAsHidesOptionalOfSetOfIntegerProvider = absentGuavaOptionalProvider();
      this.logBatchDurationOptionalOfIntegerProvider = absentGuavaOptionalProvider();
      this.forceFlushRootInsertionOptionalOfBooleanProvider = absentGuavaOptionalProvider();
      this.forceFlushBatchOnInteractionOptionalOfBooleanProvider = absentGuavaOptionalProvider();
      // DoubleCheck gives one impression logger per root component, built on the shared
      // dispatcher, auth provider and clock.
      this.provideAutoImpressionLoggerProvider = DoubleCheck.provider(VeLoggersDaggerModule_ProvideAutoImpressionLoggerFactory.create(provideEventDispatcherProvider, optionalOfTracedRunnerProvider, eventAuthProvider, clockProvider, batchDurationOptionalOfIntegerProvider, enableRemovesAsHidesOptionalOfBooleanProvider, enableRemovesAsHidesOptionalOfSetOfIntegerProvider, logBatchDurationOptionalOfIntegerProvider, forceFlushRootInsertionOptionalOfBooleanProvider, forceFlushBatchOnInteractionOptionalOfBooleanProvider));
      // The VE context starts from the empty set returned by SetFactory.empty(), together with the
      // impression logger and the Flogger error handler.
      this.veContextProvider = DoubleCheck.provider(VeLoggersDaggerModule_VeContextFactory.create(SetFactory.empty(), provideAutoImpressionLoggerProvider, FloggerResultDaggerModule_ProvideErrorHandlerFactory.create()));
      // Each layer is DoubleCheck-scoped and built from the layer above: first the VE context,
      // then visual elements, then view visual elements.
      this.visualElementsProvider = DoubleCheck.provider(VeLoggersDaggerModule_VisualElementsFactory.create(veContextProvider));
      this.viewVisualElementsProvider = DoubleCheck.provider(VeLoggersDaggerModule_ViewVisualElementsFactory.create(visualElementsProvider));
      // Assigned before the account manager below, whose factory captures this provider reference
      // at creation time.
      this.singletonAccountCBuilderProvider = new Provider<App_HiltComponents.SingletonAccountC.Builder>() {
        @Override
        public App_HiltComponents.SingletonAccountC.Builder get() {
          return new SingletonAccountCBuilder(singletonCImpl);
        }
      };
      this.tikTokSingletonAccountComponentManagerProvider = DoubleCheck.provider(TikTokSingletonAccountComponentManager_Factory.create(singletonAccountCBuilderProvider));
    }

    @Override
    public void injectApp(App app) {
    }

    @Override
    public Optional<PhenotypeContext> getPhenotypeContext() {
      // No phenotype context is bound; callers always receive an absent Optional.
      return Optional.<PhenotypeContext>absent();
    }

    @Override
    public ViewVisualElements getViewVisualElements() {
      // Returns the DoubleCheck-cached instance, so every caller gets the same object.
      return viewVisualElementsProvider.get();
    }

    @Override
    public VisualElements getVisualElements() {
      // Returns the same cached instance that the view visual elements were built from.
      return visualElementsProvider.get();
    }

    @Override
    public InteractionLogger getInteractionLogger() {
      // Not cached: each call builds a new interaction logger over the shared dispatcher and
      // clock, with an absent Optional as the third argument.
      return VeLoggersDaggerModule_BindInteractionLoggerFactory.bindInteractionLogger(provideEventDispatcherProvider.get(), clockProvider.get(), Optional.absent());
    }

    @Override
    public SemanticLogger getSemanticLogger() {
      // Also not cached: a new semantic logger per call, sharing the dispatcher and clock with
      // every other logger.
      return VeLoggersDaggerModule_BindSemanticLoggerFactory.bindSemanticLogger(provideEventDispatcherProvider.get(), clockProvider.get());
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder; the retained component it creates is the parent of
      // activity and view-model components.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call returns a new builder whose services link only to this root.
      return new ServiceCBuilder(singletonCImpl);
    }
  }

  /**
   * View-model component that carries its ancestors but contributes no view-model bindings.
   */
  private static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Empty map, matching the empty key set from ActivityCImpl, so no view model can be looked
      // up through this component.
      return ImmutableMap.<String, Provider<ViewModel>>of();
    }
  }

  /**
   * Retained-activity component; its only binding is the retained lifecycle, and it is the parent
   * of activity components.
   */
  private static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      // initialize runs after singletonCImpl is assigned, in line with the other components'
      // construction order.
      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck gives one lifecycle object per retained component, so every activity component
      // built below it shares that lifecycle.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder is created on each call, carrying this retained component as the parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the same lifecycle object on every call for this component.
      return provideActivityRetainedLifecycleProvider.get();
    }
  }

  /**
   * Leaf of the account tree; it offers no bindings and only records its five ancestors.
   */
  private static final class ViewAccountCImpl extends App_HiltComponents.ViewAccountC {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl;

    private final ActivityAccountCImpl activityAccountCImpl;

    private final FragmentAccountCImpl fragmentAccountCImpl;

    private final ViewAccountCImpl viewAccountCImpl = this;

    private ViewAccountCImpl(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl,
        ActivityAccountRetainedCImpl activityAccountRetainedCImpl,
        ActivityAccountCImpl activityAccountCImpl, FragmentAccountCImpl fragmentAccountCImpl,
        View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
      this.activityAccountRetainedCImpl = activityAccountRetainedCImpl;
      this.activityAccountCImpl = activityAccountCImpl;
      this.fragmentAccountCImpl = fragmentAccountCImpl;
    }
  }

  /**
   * Unlike ActivityCImpl, this builds no providers from the activity or host; it only passes the
   * chain on to the fragment-account builder.
   */
  private static final class ActivityAccountCImpl extends App_HiltComponents.ActivityAccountC {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl;

    private final ActivityAccountCImpl activityAccountCImpl = this;

    private ActivityAccountCImpl(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl,
        ActivityAccountRetainedCImpl activityAccountRetainedCImpl, Activity activityParam,
        FragmentHost fragmentHostParam) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
      this.activityAccountRetainedCImpl = activityAccountRetainedCImpl;
    }

    @Override
    public FragmentAccountComponentBuilder fragmentAccountComponentBuilder() {
      // A new builder per call, passing this component and every ancestor down.
      return new FragmentAccountCBuilder(singletonCImpl, singletonAccountCImpl, activityAccountRetainedCImpl, activityAccountCImpl);
    }
  }

  /**
   * Root builder of the account tree, handed out through singletonAccountCBuilderProvider; the
   * account id is checked for null neither when set nor at build time.
   */
  private static final class SingletonAccountCBuilder implements App_HiltComponents.SingletonAccountC.Builder {
    private final SingletonCImpl singletonCImpl;

    private AccountId accountId;

    private SingletonAccountCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public SingletonAccountCBuilder accountId(AccountId accountId) {
      this.accountId = accountId;
      return this;
    }

    @Override
    public App_HiltComponents.SingletonAccountC build() {
      // Each build() creates a new account component linked to the root.
      return new SingletonAccountCImpl(singletonCImpl, accountId);
    }
  }

  /**
   * Builds fragment-account components; the fragment is required exactly as in FragmentCBuilder.
   */
  private static final class FragmentAccountCBuilder implements App_HiltComponents.FragmentAccountC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl;

    private final ActivityAccountCImpl activityAccountCImpl;

    private Fragment fragment;

    private FragmentAccountCBuilder(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl,
        ActivityAccountRetainedCImpl activityAccountRetainedCImpl,
        ActivityAccountCImpl activityAccountCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
      this.activityAccountRetainedCImpl = activityAccountRetainedCImpl;
      this.activityAccountCImpl = activityAccountCImpl;
    }

    @Override
    public FragmentAccountCBuilder fragment(Fragment fragment) {
      // Null is rejected at once with NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentAccountC build() {
      // Throws IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentAccountCImpl(singletonCImpl, singletonAccountCImpl, activityAccountRetainedCImpl, activityAccountCImpl, fragment);
    }
  }

  /**
   * Account-level root; its only role here is to start the retained account component chain.
   */
  private static final class SingletonAccountCImpl extends App_HiltComponents.SingletonAccountC {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl = this;

    private SingletonAccountCImpl(SingletonCImpl singletonCImpl, AccountId accountIdParam) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityAccountRetainedComponentBuilder activityAccountRetainedComponentBuilder() {
      // A new builder per call, passing this account component as the parent.
      return new ActivityAccountRetainedCBuilder(singletonCImpl, singletonAccountCImpl);
    }
  }

  /**
   * Builds view-account components; the view is mandatory, and the five ancestors are fixed at
   * builder creation.
   */
  private static final class ViewAccountCBuilder implements App_HiltComponents.ViewAccountC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl;

    private final ActivityAccountCImpl activityAccountCImpl;

    private final FragmentAccountCImpl fragmentAccountCImpl;

    private View view;

    private ViewAccountCBuilder(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl,
        ActivityAccountRetainedCImpl activityAccountRetainedCImpl,
        ActivityAccountCImpl activityAccountCImpl, FragmentAccountCImpl fragmentAccountCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
      this.activityAccountRetainedCImpl = activityAccountRetainedCImpl;
      this.activityAccountCImpl = activityAccountCImpl;
      this.fragmentAccountCImpl = fragmentAccountCImpl;
    }

    @Override
    public ViewAccountCBuilder view(View view) {
      // Null throws NullPointerException immediately.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewAccountC build() {
      // Throws IllegalStateException if view(...) was never called before build().
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewAccountCImpl(singletonCImpl, singletonAccountCImpl, activityAccountRetainedCImpl, activityAccountCImpl, fragmentAccountCImpl, view);
    }
  }

  /**
   * Holds only the root reference; no service-level bindings are offered.
   */
  private static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  /**
   * The saved-state handle is optional here, unlike in ViewModelCBuilder: neither the setter nor
   * build() checks it.
   */
  private static final class ActivityAccountRetainedCBuilder implements App_HiltComponents.ActivityAccountRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private SavedStateHandle savedStateHandle;

    private ActivityAccountRetainedCBuilder(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
    }

    @Override
    public ActivityAccountRetainedCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = handle;
      return this;
    }

    @Override
    public App_HiltComponents.ActivityAccountRetainedC build() {
      // May pass a null handle through to the new component.
      return new ActivityAccountRetainedCImpl(singletonCImpl, singletonAccountCImpl, savedStateHandle);
    }
  }

  /**
   * Account-scoped counterpart of ActivityRetainedCImpl, with its own retained lifecycle binding.
   */
  private static final class ActivityAccountRetainedCImpl extends App_HiltComponents.ActivityAccountRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityAccountRetainedLifecycleProvider;

    private ActivityAccountRetainedCImpl(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;

      // initialize runs after both ancestor fields are assigned.
      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // DoubleCheck gives one lifecycle object per account-retained component.
      this.provideActivityAccountRetainedLifecycleProvider = DoubleCheck.provider(TikTokActivityAccountRetainedComponentManager_LifecycleModule_ProvideActivityAccountRetainedLifecycleFactory.create());
    }

    @Override
    public ActivityAccountComponentBuilder activityAccountComponentBuilder() {
      // A new activity-account builder per call, passing this component and its ancestors down.
      return new ActivityAccountCBuilder(singletonCImpl, singletonAccountCImpl, activityAccountRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityAccountRetainedLifecycle() {
      // Returns the same cached lifecycle on each call.
      return provideActivityAccountRetainedLifecycleProvider.get();
    }
  }

  /**
   * Fragment-account component; it only chains on to the view-account builder.
   */
  private static final class FragmentAccountCImpl extends App_HiltComponents.FragmentAccountC {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl;

    private final ActivityAccountCImpl activityAccountCImpl;

    private final FragmentAccountCImpl fragmentAccountCImpl = this;

    private FragmentAccountCImpl(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl,
        ActivityAccountRetainedCImpl activityAccountRetainedCImpl,
        ActivityAccountCImpl activityAccountCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
      this.activityAccountRetainedCImpl = activityAccountRetainedCImpl;
      this.activityAccountCImpl = activityAccountCImpl;
    }

    @Override
    public ViewAccountComponentBuilder viewAccountComponentBuilder() {
      // A new builder per call, carrying this fragment-account component as the parent.
      return new ViewAccountCBuilder(singletonCImpl, singletonAccountCImpl, activityAccountRetainedCImpl, activityAccountCImpl, fragmentAccountCImpl);
    }
  }

  /**
   * Like ActivityCBuilder, it stores the activity and fragment host without null checks, and
   * build() has no requirement checks.
   */
  private static final class ActivityAccountCBuilder implements App_HiltComponents.ActivityAccountC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final SingletonAccountCImpl singletonAccountCImpl;

    private final ActivityAccountRetainedCImpl activityAccountRetainedCImpl;

    private Activity activity;

    private FragmentHost fragmentHost;

    private ActivityAccountCBuilder(SingletonCImpl singletonCImpl,
        SingletonAccountCImpl singletonAccountCImpl,
        ActivityAccountRetainedCImpl activityAccountRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.singletonAccountCImpl = singletonAccountCImpl;
      this.activityAccountRetainedCImpl = activityAccountRetainedCImpl;
    }

    @Override
    public ActivityAccountCBuilder activity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public ActivityAccountCBuilder fragmentHost(FragmentHost fragmentHost) {
      this.fragmentHost = fragmentHost;
      return this;
    }

    @Override
    public App_HiltComponents.ActivityAccountC build() {
      // Either value may be null here; the constructed component does not read them.
      return new ActivityAccountCImpl(singletonCImpl, singletonAccountCImpl, activityAccountRetainedCImpl, activity, fragmentHost);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> Provider<Optional<T>> absentGuavaOptionalProvider() {
    return (Provider<Optional<T>>) ABSENT_GUAVA_OPTIONAL_PROVIDER;
  }

  /**
   * Created once when the class is initialized; InstanceFactory.create rejects null, and
   * Optional.absent() is never null.
   */
  private static final Provider ABSENT_GUAVA_OPTIONAL_PROVIDER = InstanceFactory.create(Optional.absent());
}
