/*
 * Builds the service-side factories from one ServiceModule and combines them into a single adapter
 * service provider. The constructor creates one factory per area and exposes six of them as public
 * fields. It then passes those six, plus a ConfigFactory, into AdapterServiceFactory, which is
 * wrapped by ScopedProvider.of. The ConfigFactory is not kept in a field.
 */
package di;

import javax.inject.Provider;

import scope.ScopedProvider;
import service.AdapterServiceFactory;
import servicemodule.ActionFactory;
import servicemodule.CacheFactory;
import servicemodule.ConfigFactory;
import servicemodule.DataFactory;
import servicemodule.NetworkFactory;
import servicemodule.NotificationFactory;
import servicemodule.ServiceModule;
import servicemodule.TimerFactory;

public final class ServiceComponent {
  public final Provider adapterServiceProvider;

  public final CacheFactory cacheProvider;
  public final NotificationFactory notificationProvider;
  public final ActionFactory actionProvider;
  public final TimerFactory timerProvider;
  public final NetworkFactory networkProvider;
  public final DataFactory dataProvider;
  
  /**
   * The six fields are assigned first because the last statement reads them to build
   * AdapterServiceFactory.
   */
  private ServiceComponent(ServiceModule serviceModule) {
    this.cacheProvider = new CacheFactory(serviceModule);
    this.notificationProvider = new NotificationFactory(serviceModule);
    this.actionProvider = new ActionFactory(serviceModule);
    this.timerProvider = new TimerFactory(serviceModule);
    this.networkProvider = new NetworkFactory(serviceModule);
    this.dataProvider = new DataFactory(serviceModule);
    ConfigFactory configProvider = new ConfigFactory(serviceModule);

    this.adapterServiceProvider = ScopedProvider.of(new AdapterServiceFactory(this.cacheProvider, this.notificationProvider, this.actionProvider, this.timerProvider, this.networkProvider, this.dataProvider, configProvider));
  }
}
