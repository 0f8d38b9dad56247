/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.norrevik.fabi.dialog;

public interface DialogCallback {
}
