package com.norrevik.fabi.util;

import android.widget.EditText;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.fragment.printer.manage.CreatePrinterFragment;
import com.norrevik.fabi.fragment.printer.manage.ScanRunnable;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

import app.net.response.ChargeCheckResponse;
import app.printer.discovery.Subnet;

/**
 * Deferred task holding an owner and three values; kind selects what run() does with them.
 */
public final class DeferredArgsTask implements Runnable {

    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DeferredArgsTask(Object owner, Object first, Object second, Object third, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // A check-payment answer seen by PaymentCheckInterceptor: a SUCCESS marks the
                // matching QR log row paid. first is the tran id, second the payment method and
                // third the response body.
                try {
                    ChargeCheckResponse response = App.getInstance().getGson().fromJson((String) third, ChargeCheckResponse.class);
                    PaymentTransaction paid = response == null ? null : response.getData();
                    if (paid != null && "SUCCESS".equals(paid.getState())) {
                        QrReconLogDao.getInstance(App.getInstance()).markPaid((String) first, paid.getTotalPaidAmount(), (String) second);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            default:
                ((CreatePrinterFragment) owner).onScanRangeEntered((EditText) first, (Subnet[]) second, (ScanRunnable) third);
                break;
        }
    }
}
