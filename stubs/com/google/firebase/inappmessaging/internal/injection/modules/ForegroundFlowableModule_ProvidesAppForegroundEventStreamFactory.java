// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ForegroundFlowableModule_ProvidesAppForegroundEventStreamFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ForegroundFlowableModule_ProvidesAppForegroundEventStreamFactory implements Factory {
    public ForegroundFlowableModule_ProvidesAppForegroundEventStreamFactory(ForegroundFlowableModule arg0, Provider arg1) {
    }

    @Override
    public Object get() {
        return null;
    }
}
