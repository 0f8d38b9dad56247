// Stand-in (stubs/): Firebase In-App Messaging's dagger clock SystemClock, used by app/component.
// The SDK is not served and nothing builds that component, so this clock has no members.

package com.google.firebase.inappmessaging.internal.time;

public class SystemClock {
}
