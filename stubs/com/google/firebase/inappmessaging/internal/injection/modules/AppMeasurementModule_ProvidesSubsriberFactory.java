// Stand-in (stubs/): Firebase In-App Messaging's dagger factory AppMeasurementModule_ProvidesSubsriberFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class AppMeasurementModule_ProvidesSubsriberFactory implements Factory {
    public AppMeasurementModule_ProvidesSubsriberFactory(AppMeasurementModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
