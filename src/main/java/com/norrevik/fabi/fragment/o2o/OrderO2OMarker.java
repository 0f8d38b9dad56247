/*
 * Empty marker interface with no methods to implement.
 */
package com.norrevik.fabi.fragment.o2o;

public interface OrderO2OMarker {
}
