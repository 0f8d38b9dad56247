/*
 * Processes an EDC payment response for one transaction, acting only when the response reports
 * success. The transaction then takes the response's transaction id as data, its extra data, and
 * the amount given at construction as price; it is written to the QR code cache and saved against
 * the sale through AutoCheckPaymentBusiness. A failed response changes nothing here.
 */
package com.norrevik.fabi.fragment.order.payment;

import edc.EdcPaymentResponse;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.SuccessListener;

public final class PaymentResultCallback implements SuccessListener {
    public final BaseChoosePayment payment;
    public final PaymentTransaction2 paymentMethod;
    /**
     * Fixed at construction; the saved price comes from this value, not from the response.
     */
    public final double amount;
    public final PaymentMethod method;

    public PaymentResultCallback(BaseChoosePayment payment, PaymentTransaction2 paymentMethod, double amount, PaymentMethod method) {
      this.payment = payment;
      this.paymentMethod = paymentMethod;
      this.amount = amount;
      this.method = method;
    }

    @Override
    public final void onResponse(Object obj) {
    final EdcPaymentResponse edcPaymentResponse = (EdcPaymentResponse)obj;
    boolean paid = edcPaymentResponse.isSuccess();
    if (paid) {
        String type = method.getPaymentMethodId();
        BaseSupportViceScreenPayment viceScreenPayment = payment;
        QrCodeCache qrPrefStore = viceScreenPayment.prefStore;
        Sale sale = viceScreenPayment.order;
        String paymentId = edcPaymentResponse.getTransactionId();
        PaymentTransaction2 transaction = paymentMethod;
        transaction.setData(paymentId);
        transaction.setExtraData(edcPaymentResponse.getExtraData());
        double xu = amount;
        transaction.setPrice(xu);
        qrPrefStore.saveEntry(transaction);
        AutoCheckPaymentBusiness.savePayment(sale, transaction, xu);
    }
  }
  }
