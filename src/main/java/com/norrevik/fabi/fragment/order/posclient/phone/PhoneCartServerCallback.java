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

public class PhoneCartServerCallback implements LocalResponseCallback {
    final PhoneCartDialogFragment fragment;
    public PhoneCartServerCallback(PhoneCartDialogFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onResponse(SocketMessage result) {
        // The payment flag is reset on every outcome, so another payment can be submitted.
        PhoneCartDialogFragment.resetPaymentFlag(fragment);
        fragment. dismissProgress();
        if (result.isOk()) {
            PhoneCartDialogFragment.getSale(fragment).setPaymentResponse(result.getData().toString());
            PhoneCartDialogFragment.getCancelActivity(fragment);
            // The sale is saved to the shift data and marked billed before its cache entry is
            // cleared.
            SaleByShiftDataSource.getInstance().saveSale(PhoneCartDialogFragment.getSale(fragment));
            QrReconLogDao.getInstance(App.getInstance()).markSaleBilled( PhoneCartDialogFragment.getSale(fragment));
            PayOrderManager manager = new PayOrderManager( PhoneCartDialogFragment.getPromoActivity(fragment));
            manager.savePaidSale( PhoneCartDialogFragment.getSale(fragment));
            manager.clearCachedSale( PhoneCartDialogFragment.getSale(fragment));
            // When the host is an OrderActivity it is closed. Any other host stays open and
            // reloads the sale state.
            if ( PhoneCartDialogFragment.getSyncActivity(fragment) instanceof OrderActivity) {
                PhoneCartDialogFragment.getDeliveryActivity(fragment).finish();
            } else {
                fragment. reloadSaleState();
            }
            // A crash report is sent only when reporting is enabled in the POS settings.
            if (App.getInstance().getPosConfig().getSettings().isReportEnabled()) {
                App.getInstance().getCrashReporter().sendReport();
            }
            return;
        }
        // A reset reply syncs the shift offline and blocks the screen with a progress dialog.
        if (result.isReset()) {
            PhoneCartDialogFragment.syncShiftOffline(fragment);
            PhoneCartDialogFragment.showBlockingProgress(fragment);
            return;
        }
        ToastUtil.showToastText("Error : " + result.getData().toString());
    }
    @Override
    public final void onError(ApiException error) {
        PhoneCartDialogFragment.resetPaymentFlag(fragment);
        // "#count" becomes the retry count before the increment, e.g. 2 gives "2/3".
        String msg = App.getInstance().getStringRes(R.string.lost_connect_local_pos_timeout).replace("#count", PhoneCartDialogFragment.getRetryCount(fragment) + "/3");
        com.google.protobuf.a0_2.B(error, TextJoiner.join(msg, " "));
        fragment. dismissProgress();
        // Retries are counted and offered only when the host is an OrderActivity.
        if ( PhoneCartDialogFragment.getEditActivity(fragment) instanceof OrderActivity) {
            PhoneCartDialogFragment.incrementRetryCount(fragment);
            PhoneCartDialogFragment.showRetryDialogIfNeeded(fragment);
        }
    }
}
