package app.component;

/**
 * Marker that opens the constructors of AppComponent and ComponentBuilder to generated code.
 */
public final class AppComponentAccess {
  private AppComponentAccess() {
  }
}
