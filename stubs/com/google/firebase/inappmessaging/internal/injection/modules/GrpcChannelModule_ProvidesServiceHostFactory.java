// Stand-in (stubs/): Firebase In-App Messaging's dagger factory GrpcChannelModule_ProvidesServiceHostFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class GrpcChannelModule_ProvidesServiceHostFactory implements Factory {
    public GrpcChannelModule_ProvidesServiceHostFactory(GrpcChannelModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
