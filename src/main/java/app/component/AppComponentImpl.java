package app.component;

import core.AppBootstrapFactory;
import core.CacheClientFactory;
import core.CounterStoreFactory;
import core.HistoryStoreFactory;
import core.SettingsAggregatorFactory;

import javax.inject.Provider;

import modules.AppStreamFactory;
import modules.AppStreamModule;
import modules.ApplicationFactory;
import modules.ApplicationModule;
import modules.CacheFileFactory;
import modules.ClockFactory;
import modules.ClockModule;
import modules.ConfigModule;
import modules.ConnectionFactory;
import modules.ConnectionModule;
import modules.CounterFileFactory;
import modules.DispatchExecutorFactory;
import modules.EndpointFactory;
import modules.EventDispatcherFactory;
import modules.EventStreamFactory;
import modules.EventStreamModule;
import modules.EventStreamSourceFactory;
import modules.ExecutorsModule;
import modules.HistoryFileFactory;
import modules.MainExecutorFactory;
import modules.PlatformConnectorFactory;
import modules.PlatformEventsFactory;
import modules.PlatformModule;
import modules.PrimarySettingsFactory;
import modules.ReportingBridgeFactory;
import modules.ReportingModule;
import modules.ReportingStreamFactory;
import modules.SecondarySettingsFactory;
import modules.SettingsModule;
import modules.StorageModule;
import modules.TertiarySettingsFactory;
import modules.WorkerExecutorFactory;

import support.DefaultsFactory;
import dagger.internal.DoubleCheck;

/**
 * AppComponent's adapters read these fields by name after casting. Renaming or retyping one here
 * means changing the matching adapter.
 */
public final class AppComponentImpl implements ComponentSource {
  public final ClockModule clockModule;

  public final ConfigModule configModule;

  public final Provider applicationProvider;

  public final Provider bootstrapProvider;

  public final Provider endpointProvider;

  public final Provider connectionProvider;

  public final Provider primarySettingsProvider;

  public final Provider secondarySettingsProvider;

  public final Provider tertiarySettingsProvider;

  public final Provider settingsAggregatorProvider;

  public final Provider appStreamProvider;

  public final Provider eventStreamProvider;

  public final Provider eventStreamSourceProvider;

  public final Provider platformConnectorProvider;

  public final Provider reportingBridgeProvider;

  public final Provider reportingStreamProvider;

  public final Provider platformEventsProvider;

  public final Provider cacheFileProvider;

  public final ClockFactory clockProvider;

  public final Provider cacheClientProvider;

  public final Provider historyFileProvider;

  public final Provider historyStoreProvider;

  public final Provider defaultsProvider;

  public final Provider counterFileProvider;

  public final Provider counterStoreProvider;

  public final Provider dispatchExecutorProvider;

  public final Provider eventDispatcherProvider;

  public final Provider mainExecutorProvider;

  public final Provider workerExecutorProvider;

  // The marker parameter only opens the private constructor to generated code.
  public AppComponentImpl(
      ConnectionModule connectionModule,
      SettingsModule settingsModule,
      ApplicationModule applicationModule,
      AppStreamModule appStreamModule,
      EventStreamModule eventStreamModule,
      ReportingModule reportingModule,
      StorageModule storageModule,
      ClockModule clockModule,
      ConfigModule configModule,
      PlatformModule platformModule,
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
      ConnectionModule connectionModule,
      SettingsModule settingsModule,
      ApplicationModule applicationModule,
      AppStreamModule appStreamModule,
      EventStreamModule eventStreamModule,
      ReportingModule reportingModule,
      StorageModule storageModule,
      ClockModule clockModule,
      ConfigModule configModule,
      PlatformModule platformModule,
      ExecutorsModule executorsModule) {
    // Only these two modules are kept as fields, because AppComponent's ClockProvider and
    // ConfigProvider read them directly. Every other module reaches only the factories below.
    this.clockModule = clockModule;

    this.configModule = configModule;

    // Comes first because the bootstrap, app stream, cache file, history file and counter file
    // factories all take applicationProvider.
    this.applicationProvider = DoubleCheck.provider(new ApplicationFactory(applicationModule));

    this.bootstrapProvider = DoubleCheck.provider(new AppBootstrapFactory(applicationProvider));

    this.endpointProvider = DoubleCheck.provider(new EndpointFactory(connectionModule));

    // Must follow endpointProvider, which it takes alongside the same module.
    this.connectionProvider =
        DoubleCheck.provider(new ConnectionFactory(connectionModule, endpointProvider));

    this.primarySettingsProvider = DoubleCheck.provider(new PrimarySettingsFactory(settingsModule));

    this.secondarySettingsProvider = DoubleCheck.provider(new SecondarySettingsFactory(settingsModule));

    this.tertiarySettingsProvider = DoubleCheck.provider(new TertiarySettingsFactory(settingsModule));

    // Must follow all three settings providers. Each comes from the same settingsModule but
    // through its own factory.
    this.settingsAggregatorProvider =
        DoubleCheck.provider(
            new SettingsAggregatorFactory(
                primarySettingsProvider, secondarySettingsProvider, tertiarySettingsProvider));

    this.appStreamProvider =
        DoubleCheck.provider(new AppStreamFactory(appStreamModule, applicationProvider));

    // eventStreamModule feeds two separate providers, this one and eventStreamSourceProvider.
    this.eventStreamProvider = DoubleCheck.provider(new EventStreamFactory(eventStreamModule));

    this.eventStreamSourceProvider = DoubleCheck.provider(new EventStreamSourceFactory(eventStreamModule));

    this.platformConnectorProvider = DoubleCheck.provider(new PlatformConnectorFactory(platformModule));

    // Chain order matters: the bridge needs platformConnectorProvider, and the reporting stream
    // needs the bridge.
    this.reportingBridgeProvider =
        DoubleCheck.provider(new ReportingBridgeFactory(reportingModule, platformConnectorProvider));

    this.reportingStreamProvider =
        DoubleCheck.provider(new ReportingStreamFactory(reportingModule, reportingBridgeProvider));

    this.platformEventsProvider = DoubleCheck.provider(new PlatformEventsFactory(platformModule));

    // storageModule yields three distinct file providers: cache, history and counter. Each is
    // paired with its own store.
    this.cacheFileProvider = DoubleCheck.provider(new CacheFileFactory(storageModule, applicationProvider));

    // Stored as built and typed as ClockFactory. CacheClientFactory and CounterStoreFactory
    // receive this same object.
    this.clockProvider = new ClockFactory(clockModule);

    this.cacheClientProvider =
        DoubleCheck.provider(new CacheClientFactory(cacheFileProvider, applicationProvider, clockProvider));

    this.historyFileProvider =
        DoubleCheck.provider(new HistoryFileFactory(storageModule, applicationProvider));

    this.historyStoreProvider = DoubleCheck.provider(new HistoryStoreFactory(historyFileProvider));

    // Uses a static shared instance instead of a module, so it takes no constructor argument.
    this.defaultsProvider = DoubleCheck.provider(DefaultsFactory.InstanceHolder.INSTANCE);

    this.counterFileProvider =
        DoubleCheck.provider(new CounterFileFactory(storageModule, applicationProvider));

    this.counterStoreProvider =
        DoubleCheck.provider(new CounterStoreFactory(counterFileProvider, clockProvider));

    this.dispatchExecutorProvider = DoubleCheck.provider(new DispatchExecutorFactory(executorsModule));

    // Takes applicationModule itself rather than applicationProvider, and must follow
    // dispatchExecutorProvider.
    this.eventDispatcherProvider =
        DoubleCheck.provider(new EventDispatcherFactory(applicationModule, dispatchExecutorProvider));

    // Main and worker executors come from the same module through separate factories, so each has
    // its own provider.
    this.mainExecutorProvider = DoubleCheck.provider(new MainExecutorFactory(executorsModule));

    this.workerExecutorProvider = DoubleCheck.provider(new WorkerExecutorFactory(executorsModule));
  }
}
