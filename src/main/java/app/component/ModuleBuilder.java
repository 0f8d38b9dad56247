package app.component;

import modules.AppStreamModule;
import modules.ApplicationModule;
import modules.ClockModule;
import modules.ConfigModule;
import modules.ConnectionModule;
import modules.EventStreamModule;
import modules.ExecutorsModule;
import modules.PlatformModule;
import modules.ReportingModule;
import modules.SettingsModule;
import modules.StorageModule;

/**
 * Holds the eleven modules that AppComponentImpl takes, all null until assigned. A null
 * clockModule fails at ClockProvider.get(). The others are passed to factories without a check
 * here.
 */
public final class ModuleBuilder {
  public ConnectionModule connectionModule;

  public SettingsModule settingsModule;

  public ApplicationModule applicationModule;

  public AppStreamModule appStreamModule;

  public EventStreamModule eventStreamModule;

  public ReportingModule reportingModule;

  public StorageModule storageModule;

  public ClockModule clockModule;

  public ConfigModule configModule;

  public PlatformModule platformModule;

  public ExecutorsModule executorsModule;

  // The marker parameter only opens the private constructor to generated code.
  public ModuleBuilder(AppComponentImplAccess access) {
    this();
  }

  private ModuleBuilder() {
  }
}
