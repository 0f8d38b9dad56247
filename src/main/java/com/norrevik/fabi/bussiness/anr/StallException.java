/*
 * Carries a stall message with the stalled thread's frames as its own stack trace.
 */
package com.norrevik.fabi.bussiness.anr;

public final class StallException extends RuntimeException {
    public StallException(String message, StackTraceElement[] stack) {
        super(message);
        if (stack != null && stack.length > 0) {
            setStackTrace(stack);
        }
    }
}
