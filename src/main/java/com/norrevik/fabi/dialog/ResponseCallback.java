/*
 * One callback object that implements four listener interfaces, each reading target and position
 * differently. A price suggestion is applied to a ShiftOpenDialog row. Done removes an item from
 * an OrderO2OClientFragment. A menu click sets a SideSheetBehavior state. A success response
 * either finishes removal in an O2O fragment or passes loaded cloud sales to PdaNetOrderProcessor.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.DoneCallback;
import com.norrevik.fabi.fragment.o2o.client.BaseOrderO2O;
import com.norrevik.fabi.fragment.o2o.client.OrderO2OClientFragment;
import com.norrevik.fabi.holder.payment.PriceSuggestListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.pdanet.PdaNetOrderProcessor;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.PdaSaleListResponse;
import view.ViewCommand;

public final class ResponseCallback implements PriceSuggestListener, SuccessListener, DoneCallback, ViewCommand {
    public final Object target;
    public final int position;
    public final int action;

    public ResponseCallback(Object target, int position, int action) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    @Override
    public void onPriceSelected(String price) {
        ShiftOpenDialog.applySuggestedAmount((ShiftOpenDialog) target, position, price);
    }

    @Override
    public void onDone() {
        ((OrderO2OClientFragment) target).removeItem(position);
    }

    @Override
    public boolean onMenuClick(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
        // Here position holds a sheet state value, not a list index.
        sideSheetBehavior.setState(position);
        return true;
    }

    @Override
    public void onResponse(Object sender) {
        // Only onResponse reads action: 1 selects the fragment path, and any other value selects
        // the processor path.
        switch (action) {
            case 1:
                BaseOrderO2O fragment = (BaseOrderO2O) target;
                // The progress indicator is dismissed and a success toast is shown before the item
                // at position is removed.
                fragment.dismissProgress();
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                fragment.removeItem(position);
                break;
            default:
                // sender must be a PdaSaleListResponse; otherwise the cast throws
                // ClassCastException.
                PdaNetOrderProcessor.onCloudSalesLoaded((PdaNetOrderProcessor) target, position, (PdaSaleListResponse) sender);
        }
    }
}
