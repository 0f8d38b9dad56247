package net.jalvovia;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Default of CallFactory: a factory that never answers a challenge.
 */
final class CallFactoryDefaults {
    static int marker;

    private CallFactoryDefaults() {
    }

    static final class Factory implements CallFactory {
        @Override
        public Request newCall(Route request, Response response) {
            return null;
        }
    }
}
