/*
 * Builds the top-level in-app messaging object graph. It wraps a ComponentSource in small adapter
 * providers and feeds them, with the modules and instances passed to the constructor, into factory
 * objects. Each adapter's get() casts the source to AppComponentImpl and reads one of its
 * providers, so objects cached there come back as the same instance on every call. ClockProvider
 * and ConfigProvider are the exceptions and build a new value each time. The constructor only
 * links providers and calls no get(); work starts when a consumer calls get() on messagingProvider
 * or another field, and the DoubleCheck-wrapped fields then keep their first result.
 */
package app.component;

import android.app.Application;

import com.google.firebase.inappmessaging.internal.time.SystemClock;

import com.google.firebase.inappmessaging.internal.DisplayCallbacksFactory_Factory;
import com.google.firebase.inappmessaging.internal.ProviderInstaller;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.RateLimiterClient;
import com.google.firebase.inappmessaging.internal.DeveloperListenerManager;
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient;
import com.google.firebase.inappmessaging.internal.AbtIntegrationHelper;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager_Factory;
import com.google.firebase.inappmessaging.internal.GrpcClient_Factory;
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager;
import com.google.firebase.inappmessaging.internal.Schedulers;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging_Factory;

import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule_ProvidesFirebaseAppFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule_ProvidesDataCollectionHelperFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule_ProvidesApiClientFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule_ProvidesFirebaseInstallationsFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule_ProvidesTestDeviceHelperFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule_ProvidesSharedPreferencesUtilsFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.RateLimitModule_ProvidesAppForegroundRateLimitFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule_ProvidesMetricsLoggerClientFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcClientModule_ProvidesApiKeyHeadersFactory;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcClientModule;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcClientModule_ProvidesInAppMessagingSdkServingStubFactory;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.events.Subscriber;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import io.grpc.Channel;
import io.reactivex.rxjava3.flowables.ConnectableFlowable;

/**
 * Every provider is a public final field, assigned once in the private constructor, so any node of
 * the graph can be fetched directly as well as through messagingProvider.
 */
public final class AppComponent {
  /**
   * Read only by InAppMessageStreamManager_Factory; the stream behind it is cached in
   * AppComponentImpl, so every get() returns one ConnectableFlowable.
   */
  public final AppStreamProvider appStreamProvider;

  /**
   * Like appStreamProvider, this is consumed only by the stream manager factory.
   */
  public final EventStreamProvider eventStreamProvider;

  /**
   * Passed to both InAppMessageStreamManager_Factory and DisplayCallbacksFactory_Factory, which
   * therefore share one cache client.
   */
  public final CacheClientProvider cacheClientProvider;

  /**
   * Given to pipelineProvider, outputProvider and actionsFactory as the same adapter object.
   */
  public final ClockProvider clockProvider;

  /**
   * Sole consumer is the serving-stub factory below.
   */
  public final ConnectionProvider connectionProvider;

  /**
   * Raw Provider type; the DoubleCheck wrapper keeps the first stub it builds, so later calls,
   * including those through remoteServiceProvider, reuse it.
   */
  public final Provider remoteStubProvider;

  /**
   * Consumed only by the API-client factory behind clientProvider.
   */
  public final Provider remoteServiceProvider;

  /**
   * Consumed only by clientProvider, together with bootstrapProvider, which reads the same
   * Application-backed source in AppComponentImpl.
   */
  public final ApplicationProvider applicationProvider;

  /**
   * Cached result of ApiClientModule_ProvidesApiClientFactory; consumed only by pipelineProvider.
   */
  public final Provider clientProvider;

  /**
   * Read only by the stream manager factory.
   */
  public final ReportingBridgeProvider reportingBridgeProvider;

  /**
   * Shared by the stream manager and display-callbacks factories.
   */
  public final SettingsAggregatorProvider settingsAggregatorProvider;

  /**
   * Shared by the stream manager and display-callbacks factories, so both see one impression
   * store.
   */
  public final HistoryStoreProvider historyStoreProvider;

  /**
   * Shared by the stream manager and display-callbacks factories, so both see one rate-limiter
   * client.
   */
  public final CounterStoreProvider counterStoreProvider;

  /**
   * Each get() produces a fresh value through ConfigProvider, even though two factories take this
   * same adapter.
   */
  public final ConfigProvider configProvider;

  /**
   * Input to clientOptionsFactory and clientEventsFactory; no DoubleCheck wraps it, so nothing
   * here caches its result.
   */
  public final ApiClientModule_ProvidesSharedPreferencesUtilsFactory clientSettingsFactory;

  /**
   * Consumed only by pipelineProvider.
   */
  public final ApiClientModule_ProvidesTestDeviceHelperFactory clientOptionsFactory;

  /**
   * Also passed to messagingProvider, besides the two consumers named further down.
   */
  public final ApiClientModule_ProvidesFirebaseInstallationsFactory clientIdFactory;

  public final ApiClientModule_ProvidesDataCollectionHelperFactory clientEventsFactory;

  /**
   * Raw Factory whose get() always returns the integrationHelper given to the constructor.
   */
  public final Factory integrationHelperFactory;

  public final WorkerExecutorProvider workerExecutorProvider;

  /**
   * Cached stream manager; only messagingProvider takes it.
   */
  public final Provider pipelineProvider;

  /**
   * Read only by FirebaseInAppMessaging_Factory.
   */
  public final EventStreamSourceProvider eventStreamSourceProvider;

  /**
   * Feeds only outputProvider.
   */
  public final ApiClientModule_ProvidesFirebaseAppFactory clientContextFactory;

  /**
   * Always returns the TransportFactory passed to the constructor; feeds only outputProvider.
   */
  public final Factory externalDependencyFactory;

  /**
   * Feeds only outputProvider.
   */
  public final PlatformConnectorProvider platformConnectorProvider;

  /**
   * Shared by outputProvider and messagingProvider, which therefore receive the same listener
   * manager.
   */
  public final EventDispatcherProvider eventDispatcherProvider;

  /**
   * Cached metrics-logger client; actionsFactory is its only consumer.
   */
  public final Provider outputProvider;

  /**
   * Its only consumer is messagingProvider.
   */
  public final DisplayCallbacksFactory_Factory actionsFactory;

  /**
   * Root of the graph: its first get() pulls pipelineProvider, actionsFactory and their inputs in
   * turn, then keeps what FirebaseInAppMessaging_Factory built.
   */
  public final Provider messagingProvider;

  // The marker parameter only opens the private constructor to the builder.
  public AppComponent(
      ApiClientModule clientModule,
      GrpcClientModule remoteModule,
      ComponentSource componentSource,
      AbtIntegrationHelper integrationHelper,
      TransportFactory externalDependency,
      AppComponentAccess access) {
    // All wiring happens in the private overload; access is dropped after selecting it.
    this(clientModule, remoteModule, componentSource, integrationHelper, externalDependency);
  }

  /**
   * componentSource is not cast here, so a source that is not an AppComponentImpl fails only
   * later, with ClassCastException, when an adapter's get() runs.
   */
  private AppComponent(
      ApiClientModule clientModule,
      GrpcClientModule remoteModule,
      ComponentSource componentSource,
      AbtIntegrationHelper integrationHelper,
      TransportFactory externalDependency) {
    // Adapters only capture componentSource; nothing is read from it until their get() is called.
    this.appStreamProvider = new AppStreamProvider(componentSource);

    this.eventStreamProvider = new EventStreamProvider(componentSource);

    this.cacheClientProvider = new CacheClientProvider(componentSource);

    this.clockProvider = new ClockProvider(componentSource);

    this.connectionProvider = new ConnectionProvider(componentSource);

    // Kept local because GrpcClientModule_ProvidesInAppMessagingSdkServingStubFactory is its only
    // consumer. bootstrapProvider, platformEventsProvider and mainExecutorProvider are local for the same reason.
    GrpcClientModule_ProvidesApiKeyHeadersFactory remoteMetadataFactory = new GrpcClientModule_ProvidesApiKeyHeadersFactory(remoteModule);

    // Built after connectionProvider and remoteMetadataFactory, its two provider inputs;
    // DoubleCheck makes the stub a single instance.
    this.remoteStubProvider =
        DoubleCheck.provider(new GrpcClientModule_ProvidesInAppMessagingSdkServingStubFactory(remoteModule, connectionProvider, remoteMetadataFactory));

    // Both this wrapper and remoteStubProvider cache, so the service object and the stub it holds
    // are each created once.
    this.remoteServiceProvider = DoubleCheck.provider(new GrpcClient_Factory(remoteStubProvider));

    this.applicationProvider = new ApplicationProvider(componentSource);

    BootstrapProvider bootstrapProvider = new BootstrapProvider(componentSource);

    // Example: the first get() asks remoteServiceProvider, which asks remoteStubProvider, which
    // reads connectionProvider and so AppComponentImpl.connectionProvider, whose channel is built
    // from endpointProvider; a second get() returns the cached client and touches none of them.
    this.clientProvider =
        DoubleCheck.provider(
            new ApiClientModule_ProvidesApiClientFactory(
                clientModule, remoteServiceProvider, applicationProvider, bootstrapProvider));

    this.reportingBridgeProvider = new ReportingBridgeProvider(componentSource);

    this.settingsAggregatorProvider = new SettingsAggregatorProvider(componentSource);

    this.historyStoreProvider = new HistoryStoreProvider(componentSource);

    this.counterStoreProvider = new CounterStoreProvider(componentSource);

    this.configProvider = new ConfigProvider(componentSource);

    // Must precede clientOptionsFactory and clientEventsFactory, which both take it.
    this.clientSettingsFactory = new ApiClientModule_ProvidesSharedPreferencesUtilsFactory(clientModule);

    this.clientOptionsFactory = new ApiClientModule_ProvidesTestDeviceHelperFactory(clientModule, clientSettingsFactory);

    this.clientIdFactory = new ApiClientModule_ProvidesFirebaseInstallationsFactory(clientModule);

    PlatformEventsProvider platformEventsProvider = new PlatformEventsProvider(componentSource);

    // Shared by InAppMessageStreamManager_Factory, DisplayCallbacksFactory_Factory and
    // FirebaseInAppMessaging_Factory, so it must stay above all three.
    this.clientEventsFactory =
        new ApiClientModule_ProvidesDataCollectionHelperFactory(clientModule, clientSettingsFactory, platformEventsProvider);

    // Wraps the constructor argument so it can sit in the factory argument list like any provider.
    this.integrationHelperFactory = InstanceFactory.create(integrationHelper);

    this.workerExecutorProvider = new WorkerExecutorProvider(componentSource);

    // All fifteen arguments must already be assigned. clockProvider, clientIdFactory and workerExecutorProvider
    // go to TransportClientModule_ProvidesMetricsLoggerClientFactory as the same objects.
    this.pipelineProvider =
        DoubleCheck.provider(
            new InAppMessageStreamManager_Factory(
                appStreamProvider,
                eventStreamProvider,
                cacheClientProvider,
                clockProvider,
                clientProvider,
                reportingBridgeProvider,
                settingsAggregatorProvider,
                historyStoreProvider,
                counterStoreProvider,
                configProvider,
                clientOptionsFactory,
                clientIdFactory,
                clientEventsFactory,
                integrationHelperFactory,
                workerExecutorProvider));

    this.eventStreamSourceProvider = new EventStreamSourceProvider(componentSource);

    this.clientContextFactory = new ApiClientModule_ProvidesFirebaseAppFactory(clientModule);

    // Same wrapping as integrationHelperFactory, for the TransportFactory argument.
    this.externalDependencyFactory = InstanceFactory.create(externalDependency);

    this.platformConnectorProvider = new PlatformConnectorProvider(componentSource);

    this.eventDispatcherProvider = new EventDispatcherProvider(componentSource);

    // Must follow clientContextFactory and externalDependencyFactory. DisplayCallbacksFactory_Factory
    // takes outputProvider, so this must come before it.
    this.outputProvider =
        DoubleCheck.provider(
            new TransportClientModule_ProvidesMetricsLoggerClientFactory(
                clientContextFactory,
                externalDependencyFactory,
                platformConnectorProvider,
                clientIdFactory,
                clockProvider,
                eventDispatcherProvider,
                workerExecutorProvider));

    // Stored as built, unlike its neighbours, which pass through DoubleCheck.provider.
    this.actionsFactory =
        new DisplayCallbacksFactory_Factory(
            historyStoreProvider,
            clockProvider,
            settingsAggregatorProvider,
            counterStoreProvider,
            cacheClientProvider,
            configProvider,
            outputProvider,
            clientEventsFactory);

    // Reads AppComponentImpl.mainExecutorProvider, a different provider from the one
    // workerExecutorProvider reads.
    MainExecutorProvider mainExecutorProvider = new MainExecutorProvider(componentSource);

    // Assigned last because it takes pipelineProvider, actionsFactory and several adapters built
    // above.
    this.messagingProvider =
        DoubleCheck.provider(
            new FirebaseInAppMessaging_Factory(
                pipelineProvider,
                eventStreamSourceProvider,
                clientEventsFactory,
                clientIdFactory,
                actionsFactory,
                eventDispatcherProvider,
                mainExecutorProvider));
  }

  /**
   * Every adapter here except ClockProvider and ConfigProvider follows one pattern: cast the
   * source to AppComponentImpl, read one provider, cast its result, and reject a null result with
   * Preconditions.checkNotNullFromComponent before returning it.
   */
  public static final class AppStreamProvider implements Provider {
    public final ComponentSource componentSource;

    public AppStreamProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // AppComponentImpl wraps this provider in DoubleCheck, so repeated get() calls return the
      // same stream.
      ConnectableFlowable stream = (ConnectableFlowable) ((AppComponentImpl) componentSource).appStreamProvider.get();
      Preconditions.checkNotNullFromComponent(stream);
      return stream;
    }
  }

  public static final class EventStreamProvider implements Provider {
    public final ComponentSource componentSource;

    public EventStreamProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Reads the trigger stream, not eventStreamSourceProvider, although both come from the same
      // module in AppComponentImpl.
      ConnectableFlowable stream = (ConnectableFlowable) ((AppComponentImpl) componentSource).eventStreamProvider.get();
      Preconditions.checkNotNullFromComponent(stream);
      return stream;
    }
  }

  public static final class CacheClientProvider implements Provider {
    public final ComponentSource componentSource;

    public CacheClientProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Cached upstream, so the stream manager and display-callbacks factories get one client.
      CampaignCacheClient cacheClient =
          (CampaignCacheClient) ((AppComponentImpl) componentSource).cacheClientProvider.get();
      Preconditions.checkNotNullFromComponent(cacheClient);
      return cacheClient;
    }
  }

  /**
   * Never reads AppComponentImpl.clockProvider. Every get() returns a separate SystemClock, so
   * callers of this adapter never share one clock instance.
   */
  public static final class ClockProvider implements Provider {
    public final ComponentSource componentSource;

    public ClockProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Fails on a missing clock module before handing out a new clock.
      ((AppComponentImpl) componentSource).clockModule.getClass();
      // The value comes from the constructor call here, not from clockModule.
      return new SystemClock();
    }
  }

  public static final class ConnectionProvider implements Provider {
    public final ComponentSource componentSource;

    public ConnectionProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // The channel AppComponentImpl builds from its endpoint provider; cached there, so every
      // get() returns the same channel.
      Channel connection = (Channel) ((AppComponentImpl) componentSource).connectionProvider.get();
      Preconditions.checkNotNullFromComponent(connection);
      return connection;
    }
  }

  public static final class ApplicationProvider implements Provider {
    public final ComponentSource componentSource;

    public ApplicationProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Same Application instance that AppComponentImpl hands to its storage and bootstrap
      // providers.
      Application application =
          (Application) ((AppComponentImpl) componentSource).applicationProvider.get();
      Preconditions.checkNotNullFromComponent(application);
      return application;
    }
  }

  public static final class BootstrapProvider implements Provider {
    public final ComponentSource componentSource;

    public BootstrapProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Consumed only by the API-client factory in AppComponent.
      ProviderInstaller bootstrap =
          (ProviderInstaller) ((AppComponentImpl) componentSource).bootstrapProvider.get();
      Preconditions.checkNotNullFromComponent(bootstrap);
      return bootstrap;
    }
  }

  public static final class ReportingBridgeProvider implements Provider {
    public final ComponentSource componentSource;

    public ReportingBridgeProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      AnalyticsEventsManager reportingBridge =
          (AnalyticsEventsManager) ((AppComponentImpl) componentSource).reportingBridgeProvider.get();
      Preconditions.checkNotNullFromComponent(reportingBridge);
      return reportingBridge;
    }
  }

  public static final class SettingsAggregatorProvider implements Provider {
    public final ComponentSource componentSource;

    public SettingsAggregatorProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // The value read is the Schedulers object AppComponentImpl assembles from its three
      // scheduler providers, cast as such.
      Schedulers settingsAggregator =
          (Schedulers)
              ((AppComponentImpl) componentSource).settingsAggregatorProvider.get();
      Preconditions.checkNotNullFromComponent(settingsAggregator);
      return settingsAggregator;
    }
  }

  public static final class HistoryStoreProvider implements Provider {
    public final ComponentSource componentSource;

    public HistoryStoreProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Reads the store provider, not the storage-client provider that feeds it.
      ImpressionStorageClient historyStore =
          (ImpressionStorageClient) ((AppComponentImpl) componentSource).historyStoreProvider.get();
      Preconditions.checkNotNullFromComponent(historyStore);
      return historyStore;
    }
  }

  public static final class CounterStoreProvider implements Provider {
    public final ComponentSource componentSource;

    public CounterStoreProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Reads the store provider, not the storage-client provider behind it.
      RateLimiterClient counterStore =
          (RateLimiterClient) ((AppComponentImpl) componentSource).counterStoreProvider.get();
      Preconditions.checkNotNullFromComponent(counterStore);
      return counterStore;
    }
  }

  /**
   * Unlike the other adapters, nothing is read from a provider. Each get() calls
   * RateLimitModule_ProvidesAppForegroundRateLimitFactory.providesAppForegroundRateLimit on the stored module
   * and returns the result without the Preconditions.checkNotNullFromComponent step.
   */
  public static final class ConfigProvider implements Provider {
    public final ComponentSource componentSource;

    public ConfigProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      return RateLimitModule_ProvidesAppForegroundRateLimitFactory.providesAppForegroundRateLimit(((AppComponentImpl) componentSource).configModule);
    }
  }

  public static final class PlatformEventsProvider implements Provider {
    public final ComponentSource componentSource;

    public PlatformEventsProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Consumed only by the data-collection factory in AppComponent.
      Subscriber events = (Subscriber) ((AppComponentImpl) componentSource).platformEventsProvider.get();
      Preconditions.checkNotNullFromComponent(events);
      return events;
    }
  }

  /**
   * Given to InAppMessageStreamManager_Factory and TransportClientModule_ProvidesMetricsLoggerClientFactory.
   * Only FirebaseInAppMessaging_Factory gets the main executor adapter.
   */
  public static final class WorkerExecutorProvider implements Provider {
    public final ComponentSource componentSource;

    public WorkerExecutorProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      Executor executor =
          (Executor) ((AppComponentImpl) componentSource).workerExecutorProvider.get();
      Preconditions.checkNotNullFromComponent(executor);
      return executor;
    }
  }

  public static final class EventStreamSourceProvider implements Provider {
    public final ComponentSource componentSource;

    public EventStreamSourceProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Unlike EventStreamProvider, this yields the trigger source object rather than a stream.
      ProgramaticContextualTriggers eventStreamSource =
          (ProgramaticContextualTriggers)
              ((AppComponentImpl) componentSource).eventStreamSourceProvider.get();
      Preconditions.checkNotNullFromComponent(eventStreamSource);
      return eventStreamSource;
    }
  }

  public static final class PlatformConnectorProvider implements Provider {
    public final ComponentSource componentSource;

    public PlatformConnectorProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Consumed only by the metrics-logger factory.
      AnalyticsConnector connector =
          (AnalyticsConnector) ((AppComponentImpl) componentSource).platformConnectorProvider.get();
      Preconditions.checkNotNullFromComponent(connector);
      return connector;
    }
  }

  public static final class EventDispatcherProvider implements Provider {
    public final ComponentSource componentSource;

    public EventDispatcherProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // The one manager cached in AppComponentImpl, so outputProvider and messagingProvider share
      // it.
      DeveloperListenerManager eventDispatcher =
          (DeveloperListenerManager) ((AppComponentImpl) componentSource).eventDispatcherProvider.get();
      Preconditions.checkNotNullFromComponent(eventDispatcher);
      return eventDispatcher;
    }
  }

  public static final class MainExecutorProvider implements Provider {
    public final ComponentSource componentSource;

    public MainExecutorProvider(ComponentSource componentSource) {
      this.componentSource = componentSource;
    }

    @Override
    public final Object get() {
      // Mirrors WorkerExecutorProvider, but the two read different AppComponentImpl providers.
      Executor executor =
          (Executor) ((AppComponentImpl) componentSource).mainExecutorProvider.get();
      Preconditions.checkNotNullFromComponent(executor);
      return executor;
    }
  }
}
