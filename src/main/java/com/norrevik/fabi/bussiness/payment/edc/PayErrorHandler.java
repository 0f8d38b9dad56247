/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public interface PayErrorHandler {
}
