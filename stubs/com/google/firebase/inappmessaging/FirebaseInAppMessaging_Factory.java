// Stand-in (stubs/): Firebase In-App Messaging's dagger factory FirebaseInAppMessaging_Factory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FirebaseInAppMessaging_Factory implements Factory {
    public FirebaseInAppMessaging_Factory(Provider... providers) {
    }

    @Override
    public Object get() {
        return null;
    }
}
