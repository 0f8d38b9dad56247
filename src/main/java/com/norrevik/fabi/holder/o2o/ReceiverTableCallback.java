/*
 * Marker type with no methods; ReceiverNotifyTableHolder casts it to ReceiverNotifiTableCallback.
 */
package com.norrevik.fabi.holder.o2o;

public interface ReceiverTableCallback {

}
