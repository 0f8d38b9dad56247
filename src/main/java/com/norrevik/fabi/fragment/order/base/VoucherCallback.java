/*
 * Lets one DialogInputVoucherFragment receive voucher selection, API success and error, string
 * results and scan events through a single object. Each method forwards to a method of that
 * fragment.
 */
package com.norrevik.fabi.fragment.order.base;

import app.net.response.FoodbookSourceListResponse;
import com.norrevik.fabi.fragment.dialog.StringResultCallback;
import com.norrevik.fabi.holder.foodbook.VoucherSelectListener;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ScanCallback;

public final class VoucherCallback
        implements VoucherSelectListener, SuccessListener, ErrorListener, StringResultCallback,
        ScanCallback {
    public final DialogInputVoucherFragment target;
    /**
     * Only onVoucherSelected reads the type: 0 calls onCampaignSelected, and any other value calls
     * onSearchCampaignSelected.
     */
    public final int type;

    public VoucherCallback(DialogInputVoucherFragment dialogInputVoucherFragment, int i) {
        this.type = i;
        this.target = dialogInputVoucherFragment;
    }

    @Override
    public void onVoucherSelected(VoucherCampaign VoucherCampaign) {
        switch (type) {
            case 0:
                DialogInputVoucherFragment.onCampaignSelected(this.target, VoucherCampaign);
                return;
            default:
                DialogInputVoucherFragment.onSearchCampaignSelected(this.target, VoucherCampaign);
        }
    }

    @Override
    public void onResult(String str) {
        DialogInputVoucherFragment.onBarcodeScanned(this.target, str);
    }

    @Override
    public void onError(ApiException exception) {
        // On error, the fragment's showVouchers is called with null.
        this.target.showVouchers(null);
    }

    @Override
    public void onScan() {
        // onScan submits the voucher, while a scanned barcode arrives separately through onResult.
        this.target.submitVoucher();
    }

    @Override
    public void onResponse(Object obj) {
        // The success response is cast to FoodbookSourceListResponse, so this listener fits only
        // calls that return that type.
        DialogInputVoucherFragment.onCampaignsLoaded(this.target, (FoodbookSourceListResponse) obj);
    }
}
