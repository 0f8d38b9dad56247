// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ProtoMarshallerClient_Factory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.model;

import dagger.internal.Factory;

public final class ProtoMarshallerClient_Factory implements Factory {
    @Override
    public Object get() {
        return null;
    }

    public static final class InstanceHolder {
        public static final ProtoMarshallerClient_Factory INSTANCE = new ProtoMarshallerClient_Factory();
    }
}
