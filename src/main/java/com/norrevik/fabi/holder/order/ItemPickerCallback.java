package com.norrevik.fabi.holder.order;

/**
 * Has no methods. ItemSelectHolder casts it to OrderActionDispatcher to reach its dialog.
 */
public interface ItemPickerCallback {

}
