// Stand-in (stubs/): Firebase In-App Messaging's dagger factory TransportClientModule_ProvidesMetricsLoggerClientFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TransportClientModule_ProvidesMetricsLoggerClientFactory implements Factory {
    public TransportClientModule_ProvidesMetricsLoggerClientFactory(Provider... providers) {
    }

    @Override
    public Object get() {
        return null;
    }
}
