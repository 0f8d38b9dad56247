// Stand-in (stubs/): Firebase In-App Messaging's dagger factory DisplayCallbacksFactory_Factory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DisplayCallbacksFactory_Factory implements Factory {
    public DisplayCallbacksFactory_Factory(Provider... providers) {
    }

    @Override
    public Object get() {
        return null;
    }
}
