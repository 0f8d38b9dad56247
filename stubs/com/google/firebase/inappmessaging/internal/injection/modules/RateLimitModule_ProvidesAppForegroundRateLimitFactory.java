// Stand-in (stubs/): Firebase In-App Messaging's dagger factory RateLimitModule_ProvidesAppForegroundRateLimitFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

public final class RateLimitModule_ProvidesAppForegroundRateLimitFactory {
    public static Object providesAppForegroundRateLimit(RateLimitModule module) {
        return null;
    }
}
