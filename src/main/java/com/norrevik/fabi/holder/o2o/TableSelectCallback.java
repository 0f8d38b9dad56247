/*
 * Marker type with no methods; O2OTableHolder casts it to NotifiO2OCallback.
 */
package com.norrevik.fabi.holder.o2o;

public interface TableSelectCallback {

}
