package com.norrevik.fabi.fragment.shiftsale;

/**
 * Marker type for the callback SplitBillFragment holds; it declares no methods.
 */
public interface ShiftMarkerInterface {
}
