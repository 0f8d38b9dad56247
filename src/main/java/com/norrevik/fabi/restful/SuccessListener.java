package com.norrevik.fabi.restful;

/**
 * Receives the body of a successful response, typed by T (untyped when used raw). The body can be null.
 */
public interface SuccessListener<T> {
    void onResponse(T response);
}
