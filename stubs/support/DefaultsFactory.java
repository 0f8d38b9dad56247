// Stand-in (stubs/): Firebase In-App Messaging's dagger factory, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this factory provides nothing.

package support;

import dagger.internal.Factory;

public final class DefaultsFactory implements Factory {
    @Override
    public Object get() {
        return null;
    }

    public static final class InstanceHolder {
        public static final DefaultsFactory INSTANCE = new DefaultsFactory();
    }
}
