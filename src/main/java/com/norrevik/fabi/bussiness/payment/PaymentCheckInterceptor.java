package com.norrevik.fabi.bussiness.payment;

import android.text.TextUtils;

import com.norrevik.fabi.bussiness.payment.job.QrJobRecorder;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

import net.jalvovia.d0_2;
import net.jalvovia.e0_2;
import net.jalvovia.f0_2;
import net.jalvovia.k0_2;
import net.jalvovia.p0_2;
import app.http.h_2;

/**
 * Reports every request path to the QR job recorder and hands successful /check-payment
 * responses to a background task.
 */
public class PaymentCheckInterceptor implements f0_2 {
   private static final String LOG_TAG = "y";
   private static final String CHECK_PAYMENT_PATH = "/check-payment";
   public static final int FLAG_NONE = 0;
   private static final long MAX_BODY_BYTES = 65536L;

   @Override
   public final p0_2 intercept(e0_2 chain) {
      h_2 realChain = (h_2)chain;
      k0_2 req = realChain.e;
      d0_2 url = req.a;
      // Every request is reported before it proceeds, whatever its path.
      QrJobRecorder.onRequest(url.b(), url.h("auto"));
      p0_2 resp = realChain.b(req);
      try {
         String path = url.b();
         // contains() also matches longer paths that include /check-payment. Both query values
         // must be present before the response is read.
         if (path.contains(CHECK_PAYMENT_PATH) && resp.i()) {
            String tranId = url.h("tran_id");
            String method = url.h("payment_method");
            if (!TextUtils.isEmpty(tranId) && !TextUtils.isEmpty(method)) {
               String body = resp.k().string();
               if (!TextUtils.isEmpty(body)) {
                  // Heavy handling is moved off the network thread; the response is returned to
                  // the caller right away.
                  TaskManager.getInstance().execute(new com.facebook.imagepipeline.cache.b_2(this, tranId, method, body, 1));
               }
            }
         }
      } catch (Exception e) {
         // ignored
      }

      // Failures above are swallowed so the response is always returned.
      return resp;
   }
}
