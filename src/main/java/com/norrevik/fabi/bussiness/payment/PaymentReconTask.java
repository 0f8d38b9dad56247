/*
 * Runs on a worker to finish a QR payment reconciliation for one pending sale. It saves the sale
 * under tranNo through QrBillCreator. It then records the outcome in the recon log, shows a toast,
 * posts a PaymentReconEvent on the default EventBus and calls AppEvents.postBill. On success it
 * saves a recon log entry from the pending payment reference, amount and request id. On failure it
 * marks that log entry as recreated instead.
 */
package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.model.eventbus.PaymentReconEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

public final class PaymentReconTask implements Runnable {

   public final QrBillCreator.PendingSale request;
   public final String tranNo;
   /**
    * Carried unchanged into the PaymentReconEvent.
    */
   public final String source;

   public PaymentReconTask(QrBillCreator.PendingSale request, String tranNo, String source) {
      this.request = request;
      this.tranNo = tranNo;
      this.source = source;
   }

   @Override
   public final void run() {
      QrBillCreator creator = new QrBillCreator(App.getInstance());
      QrBillCreator.PendingSale pending = this.request;
      Sale sale = pending.sale;
      boolean saved = creator.saveSale(sale, tranNo);
      if (saved) {
         String paymentRef = pending.paymentRef;
         String requestId = pending.requestId;
         QrBillCreator.saveReconLog(paymentRef, pending.amount, requestId);
      } else {
         String paymentRef = pending.paymentRef;
         String requestId = pending.requestId;

         // Marking is best effort; a DAO failure is swallowed so the toast, event and bill refresh
         // still run.
         try {
            QrReconLogDao.getInstance(App.getInstance()).markRecreated(paymentRef, requestId);
         } catch (Exception e) {
            // ignored
         }
      }

      try {
         // The success text has its #tranno placeholder replaced with tranNo; the failure text is
         // shown as it is.
         String msg = saved ? App.getInstance().getStringRes(R.string.qr_recon_created_from_server).replace("#tranno", tranNo) : App.getInstance().getStringRes(R.string.qr_recon_saved_local_failed);
         ToastUtil.showToastText(msg);
      } catch (Exception e) {
         // ignored
      }

      try {
         PaymentReconEvent pte = new PaymentReconEvent(source, tranNo, saved);
         EventBus.getDefault().post(pte);
      } catch (Exception e) {
         // ignored
      }

      // Not wrapped in a try block, so it runs after either outcome as long as saveSale and
      // saveReconLog did not throw.
      AppEvents.postBill();
   }

}
