package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Marker interface.
 */
public interface PdaEdcMarker {
}
