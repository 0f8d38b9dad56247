// Stand-in (stubs/): Firebase In-App Messaging's dagger factory SchedulerModule_ProvidesComputeSchedulerFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class SchedulerModule_ProvidesComputeSchedulerFactory implements Factory {
    public SchedulerModule_ProvidesComputeSchedulerFactory(SchedulerModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
