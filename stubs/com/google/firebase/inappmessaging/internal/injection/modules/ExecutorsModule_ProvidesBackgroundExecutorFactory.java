// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ExecutorsModule_ProvidesBackgroundExecutorFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class ExecutorsModule_ProvidesBackgroundExecutorFactory implements Factory {
    public ExecutorsModule_ProvidesBackgroundExecutorFactory(ExecutorsModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
