package net.jalvovia;

/** Intercepts a chain and returns the resulting response. */
public interface Interceptor {

    Response2 intercept(Chain chain);

}
