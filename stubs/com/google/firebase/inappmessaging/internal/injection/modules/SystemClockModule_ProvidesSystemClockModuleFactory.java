// Stand-in (stubs/): Firebase In-App Messaging's dagger factory SystemClockModule_ProvidesSystemClockModuleFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class SystemClockModule_ProvidesSystemClockModuleFactory implements Factory {
    public SystemClockModule_ProvidesSystemClockModuleFactory(SystemClockModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
