// Stand-in (stubs/): Firebase In-App Messaging's dagger clock, under the name app/component uses. The SDK is
// not served and nothing builds that component, so this clock has no members.

package clock;

public class DefaultClock {
}
