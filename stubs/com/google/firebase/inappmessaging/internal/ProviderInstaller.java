// Stand-in (stubs/): Firebase In-App Messaging's dagger component type ProviderInstaller,
// used by app/component. The SDK is not served and nothing builds that component, so this type has no members.

package com.google.firebase.inappmessaging.internal;

public class ProviderInstaller {
}
