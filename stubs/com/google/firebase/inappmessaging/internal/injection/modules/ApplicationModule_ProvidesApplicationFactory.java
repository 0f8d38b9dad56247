// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ApplicationModule_ProvidesApplicationFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class ApplicationModule_ProvidesApplicationFactory implements Factory {
    public ApplicationModule_ProvidesApplicationFactory(ApplicationModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
