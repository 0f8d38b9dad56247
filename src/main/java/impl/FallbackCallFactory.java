package impl;

import net.jalvovia.CallFactory;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Fallback CallFactory created with its defaults (no resolver given, default mask 1). It answers
 * no challenge.
 */
public final class FallbackCallFactory implements CallFactory {
    private final Object resolver;

    public FallbackCallFactory(Object resolver, int defaultsMask, Object marker) {
        this.resolver = resolver;
    }

    @Override
    public Request newCall(Route request, Response response) {
        return null;
    }
}
