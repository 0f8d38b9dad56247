// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ImpressionStorageClient_Factory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImpressionStorageClient_Factory implements Factory {
    public ImpressionStorageClient_Factory(Provider arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
