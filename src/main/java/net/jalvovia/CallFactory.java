/*
 * Declares one method that maps a Route and Response to a Request; initializing the interface
 * builds the shared Defaults factory and constructs a FallbackCallFactory.
 */
package net.jalvovia;

import impl.FallbackCallFactory;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public interface CallFactory {

    CallFactoryDefaults.Factory Defaults = createDefault();

    static CallFactoryDefaults.Factory createDefault() {
        int marker = CallFactoryDefaults.marker;
        return new CallFactoryDefaults.Factory();
    }

    boolean fallbackCreated = createFallback();

    static boolean createFallback() {
        new FallbackCallFactory(null, 1, null);
        return true;
    }

    Request newCall(Route request, Response response);

}
