// Stand-in (stubs/): Firebase In-App Messaging's dagger factory AppMeasurementModule_ProvidesAnalyticsConnectorFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class AppMeasurementModule_ProvidesAnalyticsConnectorFactory implements Factory {
    public AppMeasurementModule_ProvidesAnalyticsConnectorFactory(AppMeasurementModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
