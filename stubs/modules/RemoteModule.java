// Stand-in (stubs/): Firebase In-App Messaging's dagger module, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this module holds nothing.

package modules;

public final class RemoteModule {
}
