package net.jalvovia;

import okhttp3.Response;

/** Intercepts a chain and returns the resulting response. */
public interface Interceptor {

    Response intercept(okhttp3.Interceptor.Chain chain);

}
