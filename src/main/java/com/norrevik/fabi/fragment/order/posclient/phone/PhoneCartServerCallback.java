/*
 * Handles the local server's reply to paying the cart's sale. On ok it stores the returned
 * transaction id, saves the sale by shift, marks it billed in the QR reconciliation log, prints
 * the bill and clears the cached sale. It then finishes an OrderActivity host, or reloads sale
 * state in any other host. A reset reply syncs the shift offline and shows progress, and other
 * replies toast their data. Errors show the failure count and may raise a retry dialog.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class PhoneCartServerCallback implements LocalResponseCallback {
    final PhoneCartDialogFragment fragment;
    public PhoneCartServerCallback(PhoneCartDialogFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onResponse(SocketMessage result) {
        // The payment flag is cleared first on every path, so another payment can be submitted.
        fragment.resetPaymentFlag();
        fragment. dismissProgress();
        if (result.isOk()) {
            // The transaction id is set before saving, so the stored sale carries it.
            fragment.getSale().setTranId(result.getData().toString());
            fragment.getActivity();
            SaleByShiftDataSource.getInstance().saveSale(fragment.getSale());
            QrReconLogDao.getInstance(App.getInstance()).markSaleBilled( fragment.getSale());
            PayOrderManager manager = new PayOrderManager( fragment.getActivity());
            manager.printBill( fragment.getSale());
            // The cache is cleared only after the sale has been saved, marked billed and printed.
            manager.clearCachedSale( fragment.getSale());
            if ( fragment.getActivity() instanceof OrderActivity) {
                fragment.getActivity().finish();
            } else {
                fragment. reloadSaleState();
            }
            // The VAT warning sound is stopped only when that warning is enabled in the store
            // config.
            if (App.getInstance().getPosConfig().getStoreConfig().isVatWarning()) {
                App.getInstance().getSoundManager().stopPlaying();
            }
            return;
        }
        if (result.isReset()) {
            fragment.syncShiftOffline();
            fragment.showProgress(fragment.getActivity());
            return;
        }
        ToastUtil.showToastText("Error : " + result.getData().toString());
    }
    @Override
    public final void onError(ApiException error) {
        fragment.resetPaymentFlag();
        // "#count" becomes the current failure count over 3, so a count of 2 shows "2/3". The
        // count is read before increaseFailCount runs below.
        String msg = App.getInstance().getStringRes(R.string.lost_connect_local_pos_timeout).replace("#count", fragment.getFailCount() + "/3");
        PosHelper.toastWithError(error, TextJoiner.join(msg, " "));
        fragment. dismissProgress();
        // Only an OrderActivity host counts failures and may get the retry dialog.
        if ( fragment.getActivity() instanceof OrderActivity) {
            fragment.increaseFailCount();
            fragment.showRetryDialogIfNeeded();
        }
    }
}
