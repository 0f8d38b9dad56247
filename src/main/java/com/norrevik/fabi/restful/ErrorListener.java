package com.norrevik.fabi.restful;

/**
 * Called once for each failed attempt, including attempts made by retries.
 */
public interface ErrorListener {
    void onError(ApiException apiError);
}
