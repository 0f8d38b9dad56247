package com.norrevik.fabi.holder.order;

/**
 * Has no methods. ItemSelectHolder casts it to ItemPickerBridge to reach its dialog.
 */
public interface ItemPickerCallback {

}
