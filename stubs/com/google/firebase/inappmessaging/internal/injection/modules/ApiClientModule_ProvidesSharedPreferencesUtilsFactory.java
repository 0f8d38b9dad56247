// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ApiClientModule_ProvidesSharedPreferencesUtilsFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class ApiClientModule_ProvidesSharedPreferencesUtilsFactory implements Factory {
    public ApiClientModule_ProvidesSharedPreferencesUtilsFactory(ApiClientModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
