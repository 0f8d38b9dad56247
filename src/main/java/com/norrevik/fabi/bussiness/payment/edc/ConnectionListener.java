/*
 * Declares no methods, so implementing it adds no required behaviour.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public interface ConnectionListener {
}
