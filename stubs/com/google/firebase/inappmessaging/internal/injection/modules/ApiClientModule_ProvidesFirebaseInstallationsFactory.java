// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ApiClientModule_ProvidesFirebaseInstallationsFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class ApiClientModule_ProvidesFirebaseInstallationsFactory implements Factory {
    public ApiClientModule_ProvidesFirebaseInstallationsFactory(ApiClientModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
