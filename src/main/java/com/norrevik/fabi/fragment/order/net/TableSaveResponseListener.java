/*
 * Success listener for table requests, where the kind fixes the expected body. Kind 0 reads a
 * lock-sale reply, hides progress, and opens the order screen when the data reports success;
 * otherwise it shows an error toast. Kind 1 passes the lock reply to handleOpenTableResult. Every
 * other kind reads a paged sale list: an empty list opens the table directly, and a non-empty list
 * lets the user choose a bill.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.LockSaleResponse;
import app.net.response.PagedSaleResponse;

import java.util.ArrayList;

public final class TableSaveResponseListener implements SuccessListener {
    public final int kind;
    public final BaseAreaNetClient client;
    /**
     * Holds the DiningTable the request concerns; every success path hands it back to the client.
     */
    public final DiningTable order;


    public TableSaveResponseListener(BaseAreaNetClient client, DiningTable order, int kind) {
        this.kind = kind;
        this.client = client;
        this.order = order;
    }

    @Override
    public final void onResponse(Object o) {
        switch (kind) {
            case 0: {
                LockSaleResponse lockSaleResponse = (LockSaleResponse)o;
                this.client.dismissProgress();
                PdaSaleResponse data = lockSaleResponse.getData();
                // getData must be non-null here. When isSuccess is false, the generic error toast
                // is shown instead of the order screen.
                if (data.isSuccess()) {
                    this.client.openOrderScreen(data.getSale(), data, this.order);
                    break;
                }
                ToastUtil.showToastResId(R.string.error);
                break;
            }
            case 1: {
                BaseAreaNetClient.handleOpenTableResult(this.client, this.order, (LockSaleResponse) o);
                break;
            }
            default: {
                PagedSaleResponse pagedSaleResponse = (PagedSaleResponse)o;
                this.client.dismissProgress();
                // There are three outcomes: data present, an error object whose message is
                // toasted, or neither, which shows the generic error text.
                if (pagedSaleResponse.getData() != null) {

                    try {
                        ArrayList sales = pagedSaleResponse.getData();
                        int size = sales.size();

                        // Example: zero sales calls onTableClicked for the table and returns,
                        // while two sales open the chooser listing both of them.
                        if (size == 0) {
                            this.client.onTableClicked(order);
                            return;
                        }
                        this.client.showBillChooser(sales, order);
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }

                } else if (pagedSaleResponse.getError() != null) {
                    ToastUtil.showToastText("Error: " + pagedSaleResponse.getError().getMessage());
                } else {
                    ToastUtil.showToastResId(R.string.error);
                }
            }
        }
    }
}
