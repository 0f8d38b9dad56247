package com.norrevik.fabi.restful;

/**
 * Receives the body of a successful response untyped. The body can be null.
 */
public interface SuccessListener {
    void onResponse(Object response);
}
