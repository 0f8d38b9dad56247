package com.norrevik.fabi.fragment.order.base;

/**
 * Empty interface; PaymentCallback implements it without adding any methods.
 */
public interface EditorActionListener2 {}
