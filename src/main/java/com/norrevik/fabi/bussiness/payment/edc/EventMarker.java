/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public interface EventMarker {
}
