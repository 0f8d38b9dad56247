// Stand-in (stubs/): Firebase In-App Messaging's dagger factory, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this factory provides nothing.

package modules;

public final class ConfigModuleFactory {
    public static Object provide(ConfigModule module) {
        return null;
    }
}
