/*
 * Exception that carries a status, a message and optional detail, error code, extra and display
 * text, all set after construction. Status starts at 200 unless the constructor gives one or
 * resetStatus sets it to -1. getDisplayMessage falls back to the stored message whenever no
 * display text is set.
 */
package com.norrevik.fabi.restful;

import android.text.TextUtils;

public class ApiException extends Exception {
    private String message = "";
    private int status = 200;
    private String detail = "";
    private int errorCode;
    private String extra = "";
    private String displayMessage = "";

    /**
     * Wraps another throwable and keeps its message, or an empty string when it has none, so
     * message is not null after this constructor.
     */
    public ApiException(Throwable throwable) {
        super(throwable);
        this.message = throwable.getMessage() != null ? throwable.getMessage() : "";
    }

    /**
     * When the given message is null or empty, the throwable message is stored instead; for
     * example ("timeout", 500, "") stores "timeout" as the message.
     */
    public ApiException(String throwableMessage, int status, String message) {
        super(throwableMessage);
        this.status = status;
        this.message = message;
        if (TextUtils.isEmpty(message)) {
            this.message = throwableMessage;
        }
    }

    public final String getDetail() {
        return this.detail;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getDisplayMessage() {
        if (TextUtils.isEmpty(this.displayMessage)) {
            return this.message;
        }
        return this.displayMessage;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getErrorMessage() {
        return this.message;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void resetStatus() {
        this.status = -1;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Null is stored as empty text so that getDisplayMessage treats it as unset and returns the
     * message.
     */
    public final void setDisplayMessage(String displayMessage) {
        if (displayMessage == null) {
            displayMessage = "";
        }
        this.displayMessage = displayMessage;
    }
}
