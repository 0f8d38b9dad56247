// Stand-in (stubs/): Firebase In-App Messaging's dagger module SchedulerModule, used by app/component.
// The SDK is not served and nothing builds that component, so this module holds nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

public final class SchedulerModule {
}
