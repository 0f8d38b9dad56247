/*
 * Creates the base provider graph from eleven modules. Each module goes into its generated
 * factory, and most results are wrapped in DoubleCheck so the first get() builds an object and
 * later calls reuse it. Every field is public, so AppComponent's adapters can read it after
 * casting a ComponentSource. Dependent providers are built after their inputs, such as the channel
 * after its endpoint and each store after its storage client. The clock and rate-limit modules are
 * also kept as fields, since AppComponent reads them directly.
 */
package app.component;

import com.google.firebase.inappmessaging.internal.ProviderInstaller_Factory;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient_Factory;
import com.google.firebase.inappmessaging.internal.RateLimiterClient_Factory;
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient_Factory;
import com.google.firebase.inappmessaging.internal.Schedulers_Factory;

import javax.inject.Provider;

import com.google.firebase.inappmessaging.internal.injection.modules.ForegroundFlowableModule_ProvidesAppForegroundEventStreamFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ForegroundFlowableModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ApplicationModule_ProvidesApplicationFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApplicationModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProtoStorageClientModule_ProvidesProtoStorageClientForCampaignFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.SystemClockModule_ProvidesSystemClockModuleFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.SystemClockModule;
import com.google.firebase.inappmessaging.internal.injection.modules.RateLimitModule;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcChannelModule_ProvidesGrpcChannelFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcChannelModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProtoStorageClientModule_ProvidesProtoStorageClientForLimiterStoreFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ExecutorsModule_ProvidesBackgroundExecutorFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcChannelModule_ProvidesServiceHostFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApplicationModule_DeveloperListenerManagerFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggerStreamFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggersFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ExecutorsModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProtoStorageClientModule_ProvidesProtoStorageClientForImpressionStoreFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ExecutorsModule_ProvidesLightWeightExecutorFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.AppMeasurementModule_ProvidesAnalyticsConnectorFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.AppMeasurementModule_ProvidesSubsriberFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.AppMeasurementModule;
import com.google.firebase.inappmessaging.internal.injection.modules.SchedulerModule_ProvidesIOSchedulerFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.AnalyticsEventsModule_ProvidesAnalyticsEventsManagerFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.AnalyticsEventsModule;
import com.google.firebase.inappmessaging.internal.injection.modules.AnalyticsEventsModule_ProvidesAnalyticsConnectorEventsFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.SchedulerModule_ProvidesComputeSchedulerFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.SchedulerModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProtoStorageClientModule;
import com.google.firebase.inappmessaging.internal.injection.modules.SchedulerModule_ProvidesMainThreadSchedulerFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ExecutorsModule_ProvidesBlockingExecutorFactory;

import com.google.firebase.inappmessaging.model.ProtoMarshallerClient_Factory;
import dagger.internal.DoubleCheck;

public final class AppComponentImpl implements ComponentSource {
  public final SystemClockModule clockModule;

  /**
   * No factory in this constructor takes it; AppComponent.ConfigProvider passes it to a static
   * method on each get().
   */
  public final RateLimitModule configModule;

  /**
   * One cached Application feeds bootstrapProvider, appStreamProvider, cacheClientProvider and all
   * three storage-client providers.
   */
  public final Provider applicationProvider;

  public final Provider bootstrapProvider;

  /**
   * Input only to connectionProvider.
   */
  public final Provider endpointProvider;

  /**
   * Cached channel; AppComponent's ConnectionProvider is its reader.
   */
  public final Provider connectionProvider;

  /**
   * This and the two fields after it each come from a different SchedulerModule factory and are
   * combined only in settingsAggregatorProvider.
   */
  public final Provider primarySettingsProvider;

  public final Provider secondarySettingsProvider;

  public final Provider tertiarySettingsProvider;

  public final Provider settingsAggregatorProvider;

  public final Provider appStreamProvider;

  public final Provider eventStreamProvider;

  public final Provider eventStreamSourceProvider;

  public final Provider platformConnectorProvider;

  /**
   * Built from platformConnectorProvider and itself the input to reportingStreamProvider.
   */
  public final Provider reportingBridgeProvider;

  public final Provider reportingStreamProvider;

  public final Provider platformEventsProvider;

  /**
   * Storage client consumed only by cacheClientProvider.
   */
  public final Provider cacheFileProvider;

  public final SystemClockModule_ProvidesSystemClockModuleFactory clockProvider;

  /**
   * Depends on cacheFileProvider, applicationProvider and clockProvider.
   */
  public final Provider cacheClientProvider;

  public final Provider historyFileProvider;

  public final Provider historyStoreProvider;

  public final Provider defaultsProvider;

  public final Provider counterFileProvider;

  public final Provider counterStoreProvider;

  /**
   * Feeds only eventDispatcherProvider.
   */
  public final Provider dispatchExecutorProvider;

  public final Provider eventDispatcherProvider;

  public final Provider mainExecutorProvider;

  /**
   * Comes from a different ExecutorsModule factory than mainExecutorProvider and
   * dispatchExecutorProvider.
   */
  public final Provider workerExecutorProvider;

  // The marker parameter only opens the private constructor to generated code.
  public AppComponentImpl(
      GrpcChannelModule connectionModule,
      SchedulerModule settingsModule,
      ApplicationModule applicationModule,
      ForegroundFlowableModule appStreamModule,
      ProgrammaticContextualTriggerFlowableModule eventStreamModule,
      AnalyticsEventsModule reportingModule,
      ProtoStorageClientModule storageModule,
      SystemClockModule clockModule,
      RateLimitModule configModule,
      AppMeasurementModule platformModule,
      ExecutorsModule executorsModule,
      AppComponentImplAccess access) {
    this(
        connectionModule,
        settingsModule,
        applicationModule,
        appStreamModule,
        eventStreamModule,
        reportingModule,
        storageModule,
        clockModule,
        configModule,
        platformModule,
        executorsModule);
  }

  private AppComponentImpl(
      GrpcChannelModule connectionModule,
      SchedulerModule settingsModule,
      ApplicationModule applicationModule,
      ForegroundFlowableModule appStreamModule,
      ProgrammaticContextualTriggerFlowableModule eventStreamModule,
      AnalyticsEventsModule reportingModule,
      ProtoStorageClientModule storageModule,
      SystemClockModule clockModule,
      RateLimitModule configModule,
      AppMeasurementModule platformModule,
      ExecutorsModule executorsModule) {
    this.clockModule = clockModule;

    this.configModule = configModule;

    // Set up before the providers below that take it: bootstrap, app stream and the storage
    // clients.
    this.applicationProvider = DoubleCheck.provider(new ApplicationModule_ProvidesApplicationFactory(applicationModule));

    // Must follow applicationProvider, its only input.
    this.bootstrapProvider = DoubleCheck.provider(new ProviderInstaller_Factory(applicationProvider));

    this.endpointProvider = DoubleCheck.provider(new GrpcChannelModule_ProvidesServiceHostFactory(connectionModule));

    // Must follow endpointProvider, its input.
    this.connectionProvider =
        DoubleCheck.provider(new GrpcChannelModule_ProvidesGrpcChannelFactory(connectionModule, endpointProvider));

    this.primarySettingsProvider = DoubleCheck.provider(new SchedulerModule_ProvidesIOSchedulerFactory(settingsModule));

    this.secondarySettingsProvider = DoubleCheck.provider(new SchedulerModule_ProvidesComputeSchedulerFactory(settingsModule));

    this.tertiarySettingsProvider = DoubleCheck.provider(new SchedulerModule_ProvidesMainThreadSchedulerFactory(settingsModule));

    // Needs all three scheduler providers above, so it follows them.
    this.settingsAggregatorProvider =
        DoubleCheck.provider(
            new Schedulers_Factory(
                primarySettingsProvider, secondarySettingsProvider, tertiarySettingsProvider));

    this.appStreamProvider =
        DoubleCheck.provider(new ForegroundFlowableModule_ProvidesAppForegroundEventStreamFactory(appStreamModule, applicationProvider));

    this.eventStreamProvider = DoubleCheck.provider(new ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggerStreamFactory(eventStreamModule));

    this.eventStreamSourceProvider = DoubleCheck.provider(new ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggersFactory(eventStreamModule));

    this.platformConnectorProvider = DoubleCheck.provider(new AppMeasurementModule_ProvidesAnalyticsConnectorFactory(platformModule));

    // Follows platformConnectorProvider, which it takes.
    this.reportingBridgeProvider =
        DoubleCheck.provider(new AnalyticsEventsModule_ProvidesAnalyticsEventsManagerFactory(reportingModule, platformConnectorProvider));

    // Follows reportingBridgeProvider, which it takes.
    this.reportingStreamProvider =
        DoubleCheck.provider(new AnalyticsEventsModule_ProvidesAnalyticsConnectorEventsFactory(reportingModule, reportingBridgeProvider));

    this.platformEventsProvider = DoubleCheck.provider(new AppMeasurementModule_ProvidesSubsriberFactory(platformModule));

    this.cacheFileProvider = DoubleCheck.provider(new ProtoStorageClientModule_ProvidesProtoStorageClientForCampaignFactory(storageModule, applicationProvider));

    // Stored as built and typed as SystemClockModule_ProvidesSystemClockModuleFactory.
    // CampaignCacheClient_Factory and RateLimiterClient_Factory receive this same object.
    this.clockProvider = new SystemClockModule_ProvidesSystemClockModuleFactory(clockModule);

    // Must follow cacheFileProvider, applicationProvider and clockProvider.
    this.cacheClientProvider =
        DoubleCheck.provider(new CampaignCacheClient_Factory(cacheFileProvider, applicationProvider, clockProvider));

    this.historyFileProvider =
        DoubleCheck.provider(new ProtoStorageClientModule_ProvidesProtoStorageClientForImpressionStoreFactory(storageModule, applicationProvider));

    // Must follow historyFileProvider.
    this.historyStoreProvider = DoubleCheck.provider(new ImpressionStorageClient_Factory(historyFileProvider));

    // No module or provider is passed; the factory's shared InstanceHolder.INSTANCE is wrapped
    // instead of a new factory.
    this.defaultsProvider = DoubleCheck.provider(ProtoMarshallerClient_Factory.InstanceHolder.INSTANCE);

    this.counterFileProvider =
        DoubleCheck.provider(new ProtoStorageClientModule_ProvidesProtoStorageClientForLimiterStoreFactory(storageModule, applicationProvider));

    // Takes the same clockProvider object as cacheClientProvider.
    this.counterStoreProvider =
        DoubleCheck.provider(new RateLimiterClient_Factory(counterFileProvider, clockProvider));

    // Must precede eventDispatcherProvider, which takes it.
    this.dispatchExecutorProvider = DoubleCheck.provider(new ExecutorsModule_ProvidesBackgroundExecutorFactory(executorsModule));

    this.eventDispatcherProvider =
        DoubleCheck.provider(new ApplicationModule_DeveloperListenerManagerFactory(applicationModule, dispatchExecutorProvider));

    // This executor and the one below come from separate ExecutorsModule factories; AppComponent
    // routes them to different consumers.
    this.mainExecutorProvider = DoubleCheck.provider(new ExecutorsModule_ProvidesLightWeightExecutorFactory(executorsModule));

    this.workerExecutorProvider = DoubleCheck.provider(new ExecutorsModule_ProvidesBlockingExecutorFactory(executorsModule));
  }
}
