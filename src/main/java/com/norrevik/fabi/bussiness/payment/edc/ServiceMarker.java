package com.norrevik.fabi.bussiness.payment.edc;

/**
 * PaymentFacade holds the manager as this type and casts it back.
 */
public interface ServiceMarker {
}
