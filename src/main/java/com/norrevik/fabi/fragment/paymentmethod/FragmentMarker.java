/*
 * Declares an empty interface with no methods, for use as a type tag.
 */
package com.norrevik.fabi.fragment.paymentmethod;

public interface FragmentMarker {}
