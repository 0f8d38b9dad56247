/*
 * Declares no methods; RequestHolder casts it to CallWaiterO2OHolderListener before calling.
 */
package com.norrevik.fabi.holder.o2o;

public interface RequestActionListener {

}
