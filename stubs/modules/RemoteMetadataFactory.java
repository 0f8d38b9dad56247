// Stand-in (stubs/): Firebase In-App Messaging's dagger factory, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this factory provides nothing.

package modules;

import dagger.internal.Factory;

public final class RemoteMetadataFactory implements Factory {
    public RemoteMetadataFactory(RemoteModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
