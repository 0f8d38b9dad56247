// Stand-in (stubs/): Firebase In-App Messaging's dagger factory GrpcClientModule_ProvidesInAppMessagingSdkServingStubFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GrpcClientModule_ProvidesInAppMessagingSdkServingStubFactory implements Factory {
    public GrpcClientModule_ProvidesInAppMessagingSdkServingStubFactory(GrpcClientModule arg0, Provider arg1, Provider arg2) {
    }

    @Override
    public Object get() {
        return null;
    }
}
