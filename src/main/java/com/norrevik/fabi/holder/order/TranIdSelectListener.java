/*
 * Receives the tran id of the tapped TranIdHolder row.
 */
package com.norrevik.fabi.holder.order;

public interface TranIdSelectListener {

    void onTranIdSelected(String tranId);
}
