// Stand-in (stubs/): Firebase In-App Messaging's dagger factory GrpcChannelModule_ProvidesGrpcChannelFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GrpcChannelModule_ProvidesGrpcChannelFactory implements Factory {
    public GrpcChannelModule_ProvidesGrpcChannelFactory(GrpcChannelModule arg0, Provider arg1) {
    }

    @Override
    public Object get() {
        return null;
    }
}
