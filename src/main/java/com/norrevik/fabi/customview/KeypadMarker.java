/*
 * Marker interface with no methods; KeypadView keeps a field of this type.
 */
package com.norrevik.fabi.customview;

public interface KeypadMarker {
}
