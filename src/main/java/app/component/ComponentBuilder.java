/*
 * Holds the four inputs AppComponent's constructor takes, plus an AppComponentImpl, in public
 * mutable fields. Nothing here validates or reads them, so an unset field stays null.
 */
package app.component;

import com.google.firebase.inappmessaging.internal.AbtIntegrationHelper;

import com.google.firebase.inappmessaging.internal.injection.modules.ApiClientModule;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcClientModule;

import com.google.android.datatransport.TransportFactory;

public final class ComponentBuilder {
  public AbtIntegrationHelper integrationHelper;

  public ApiClientModule clientModule;

  public GrpcClientModule remoteModule;

  public AppComponentImpl componentImpl;

  public TransportFactory externalDependency;

  private ComponentBuilder() {
  }

  // The marker parameter only opens the private constructor to generated code.
  public ComponentBuilder(AppComponentAccess access) {
    this();
  }
}
