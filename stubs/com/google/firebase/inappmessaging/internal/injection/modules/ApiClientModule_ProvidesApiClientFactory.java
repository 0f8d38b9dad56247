// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ApiClientModule_ProvidesApiClientFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiClientModule_ProvidesApiClientFactory implements Factory {
    public ApiClientModule_ProvidesApiClientFactory(ApiClientModule arg0, Provider arg1, Provider arg2, Provider arg3) {
    }

    @Override
    public Object get() {
        return null;
    }
}
