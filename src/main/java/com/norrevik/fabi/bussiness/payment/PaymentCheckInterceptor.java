/*
 * Records the path and the auto query parameter of each outgoing request with QrJobRecorder, then
 * lets the call proceed. After that it looks for a successful response whose path contains
 * /check-payment and which carries both the tran_id and payment_method query parameters. For such
 * a response it peeks at up to 64 KiB of the body and queues a DeferredArgsTask on the TaskManager
 * pool with those values. The response from proceed is returned as is.
 */
package com.norrevik.fabi.bussiness.payment;

import android.text.TextUtils;

import com.norrevik.fabi.bussiness.payment.job.QrJobRecorder;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.DeferredArgsTask;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * Reports every request path to the QR job recorder and hands successful /check-payment
 * responses to a background task.
 */
public class PaymentCheckInterceptor implements Interceptor {
   private static final String LOG_TAG = "y";
   private static final String CHECK_PAYMENT_PATH = "/check-payment";
   public static final int FLAG_NONE = 0;
   private static final long MAX_BODY_BYTES = 65536L;

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request req = realChain.request();
      HttpUrl url = req.url();
      // Recording happens before proceed, so it is done even when the call itself then throws.
      QrJobRecorder.onRequest(url.encodedPath(), url.queryParameter("auto"));
      Response resp = realChain.proceed(req);
      // Errors while inspecting the response are swallowed, so they never reach the caller in
      // place of the real response.
      try {
         String path = url.encodedPath();
         if (path.contains(CHECK_PAYMENT_PATH) && resp.isSuccessful()) {
            String tranId = url.queryParameter("tran_id");
            String method = url.queryParameter("payment_method");
            if (!TextUtils.isEmpty(tranId) && !TextUtils.isEmpty(method)) {
               // peekBody copies at most MAX_BODY_BYTES without consuming the response body, so
               // the caller can still read the body in full.
               String body = resp.peekBody(MAX_BODY_BYTES).string();
               if (!TextUtils.isEmpty(body)) {
                  TaskManager.getInstance().execute(new DeferredArgsTask(this, tranId, method, body, 1));
               }
            }
         }
      } catch (Exception e) {
         // ignored
      }

      return resp;
   }
}
