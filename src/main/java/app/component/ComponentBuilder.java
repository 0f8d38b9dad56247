package app.component;

import core.IntegrationHelper;

import modules.ClientModule;
import modules.RemoteModule;

import com.google.android.datatransport.TransportFactory;

/**
 * All fields start null. Nothing in this class requires any of them to be set.
 */
public final class ComponentBuilder {
  public IntegrationHelper integrationHelper;

  public ClientModule clientModule;

  public RemoteModule remoteModule;

  public AppComponentImpl componentImpl;

  public TransportFactory externalDependency;

  private ComponentBuilder() {
  }

  // The marker parameter only opens the private constructor to generated code.
  public ComponentBuilder(AppComponentAccess access) {
    this();
  }
}
