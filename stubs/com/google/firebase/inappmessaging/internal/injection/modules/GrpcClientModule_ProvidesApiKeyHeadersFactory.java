// Stand-in (stubs/): Firebase In-App Messaging's dagger factory GrpcClientModule_ProvidesApiKeyHeadersFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class GrpcClientModule_ProvidesApiKeyHeadersFactory implements Factory {
    public GrpcClientModule_ProvidesApiKeyHeadersFactory(GrpcClientModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
