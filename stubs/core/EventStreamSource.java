// Stand-in (stubs/): Firebase In-App Messaging's dagger component type, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this type has no members.

package core;

public class EventStreamSource {
}
