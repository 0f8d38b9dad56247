package app.component;

/**
 * Marker that opens the constructors of AppComponentImpl and ModuleBuilder to generated code.
 */
public final class AppComponentImplAccess {
  private AppComponentImplAccess() {
  }
}
