// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ApiClientModule_ProvidesDataCollectionHelperFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiClientModule_ProvidesDataCollectionHelperFactory implements Factory {
    public ApiClientModule_ProvidesDataCollectionHelperFactory(ApiClientModule arg0, Provider arg1, Provider arg2) {
    }

    @Override
    public Object get() {
        return null;
    }
}
