/*
 * Holds one public field for each of the eleven modules AppComponentImpl's constructor takes. The
 * fields use the same names and order, with no defaults or checks, so any field left unset stays
 * null.
 */
package app.component;

import com.google.firebase.inappmessaging.internal.injection.modules.ForegroundFlowableModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ApplicationModule;
import com.google.firebase.inappmessaging.internal.injection.modules.SystemClockModule;
import com.google.firebase.inappmessaging.internal.injection.modules.RateLimitModule;
import com.google.firebase.inappmessaging.internal.injection.modules.GrpcChannelModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ExecutorsModule;
import com.google.firebase.inappmessaging.internal.injection.modules.AppMeasurementModule;
import com.google.firebase.inappmessaging.internal.injection.modules.AnalyticsEventsModule;
import com.google.firebase.inappmessaging.internal.injection.modules.SchedulerModule;
import com.google.firebase.inappmessaging.internal.injection.modules.ProtoStorageClientModule;

/**
 * Field order matches the AppComponentImpl constructor parameters one-to-one, which keeps a
 * positional hand-over from one to the other straightforward.
 */
public final class ModuleBuilder {
  public GrpcChannelModule connectionModule;

  public SchedulerModule settingsModule;

  public ApplicationModule applicationModule;

  public ForegroundFlowableModule appStreamModule;

  public ProgrammaticContextualTriggerFlowableModule eventStreamModule;

  public AnalyticsEventsModule reportingModule;

  public ProtoStorageClientModule storageModule;

  public SystemClockModule clockModule;

  public RateLimitModule configModule;

  public AppMeasurementModule platformModule;

  public ExecutorsModule executorsModule;

  // The marker parameter only opens the private constructor to generated code.
  public ModuleBuilder(AppComponentImplAccess access) {
    this();
  }

  private ModuleBuilder() {
  }
}
