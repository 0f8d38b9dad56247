/*
 * An empty marker interface with no methods, which CreateDiscountListener implements.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

public interface DiscountListener {}
