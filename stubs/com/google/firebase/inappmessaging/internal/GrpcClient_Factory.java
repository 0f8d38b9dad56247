// Stand-in (stubs/): Firebase In-App Messaging's dagger factory GrpcClient_Factory, used by app/component.
// The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GrpcClient_Factory implements Factory {
    public GrpcClient_Factory(Provider arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
