/*
 * Declares no methods; OrderItemHolder casts it to CartChangeHandler before calling it.
 */
package com.norrevik.fabi.holder.o2o;

public interface CartChangeListener {

}
