/*
 * Marker type with no methods; ReceiverSelectTableHolder casts it to ReceiverNotifiTableCallback.
 */
package com.norrevik.fabi.holder.o2o;

public interface ReceiverSelectCallback {

}
