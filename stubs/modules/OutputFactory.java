// Stand-in (stubs/): Firebase In-App Messaging's dagger factory, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this factory provides nothing.

package modules;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OutputFactory implements Factory {
    public OutputFactory(Provider... providers) {
    }

    @Override
    public Object get() {
        return null;
    }
}
