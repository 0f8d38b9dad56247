/*
 * Detects when the remaining amount of a sale changes after QR payments were created for it, and
 * then warns the user with a dialog listing mismatched or already paid payment lines. Static maps
 * shared by all instances hold three things: a snapshot of the remaining amount per transaction,
 * numbered by sequence; the last recorded amount and due time per transaction; and the unique keys
 * of lines already shown. Each map is cleared as a whole once it reaches its cap. onSaleUpdated
 * compares the new remaining amount with the previous one, builds lines from unbilled recon
 * records, runs QrPaymentMatcher on them and shows a QrEditDialog.
 */
package com.norrevik.fabi.bussiness.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.QrPaymentMatcher.MatchResult;
import com.norrevik.fabi.bussiness.payment.QrPaymentMatcher.MatchType;
import com.norrevik.fabi.bussiness.payment.QrPaymentMatcher.PaymentLine;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QrPendingEditGuard {

   private static final String TAG = "QrPendingEditGuard";

   private static final int MAX_SEEN_KEYS = 500;

   private static final Set<String> seenKeys = Collections.synchronizedSet(new HashSet());
   private static final int MAX_SNAPSHOTS = 200;

   private static final Map<String, QrPendingEditGuard.Snapshot> snapshots = new ConcurrentHashMap();
   /**
    * Maps a transaction id to {amount, due time in ms} stored as doubles; written by recordAmount
    * and read by buildPendingLines.
    */
   private static final Map<String, double[]> lastAmounts = new ConcurrentHashMap();
   private static final int MAX_AMOUNTS = 200;

   /**
    * Incremented under the snapshots lock on each recordSnapshot, so onSaleUpdated can tell a
    * fresh snapshot from one it has already used.
    */
   private static int sequence;
   /**
    * These three fields are per-instance state for the last sale onSaleUpdated saw: its key, its
    * remaining amount and the snapshot sequence already used.
    */
   private String lastKey;
   private double lastAmount;
   private int lastSequence;

   /**
    * Builds one line per unbilled record of the transaction. Expiry is getTimeoutMinutes() minutes after
    * getUpdatedAt(), with negative getTimeoutMinutes() clamped to 0. For example, getTimeoutMinutes()=5 and 1_000_000 give
    * 1_300_000.
    */
   public static ArrayList buildPendingLines(String tranNo) {
      ArrayList lines = new ArrayList();
      List<PaymentRecord> records = QrReconLogDao.getInstance(App.getInstance()).findUnbilledByTran(tranNo);
      Iterator itr = records.iterator();

      while(true) {
         while(itr.hasNext()) {
            PaymentRecord record = (PaymentRecord)itr.next();
            // A status of 1 counts as paid; any other value counts as pending.
            boolean isPaid = record.getPaymentStatus() == 1;
            long createdAt = record.getUpdatedAt();
            String paymentId = record.getPaymentId();
            PaymentTransaction2 model = new PaymentTransaction2();
            model.setPaymentId(paymentId);
            int sec = model.getTimeoutMinutes();
            long expireTime = 0L;
            // For MOMO_QR_AIO records, the due time stored by recordAmount is used when its amount
            // is within 0.01 of the record amount. Example: a stored {50000, 1_700_000} and a
            // record of 50000 give an expiry of 1_700_000.
            if ("MOMO_QR_AIO".equals(record.getPaymentId())) {
               double[] amt = lastAmounts.get(tranNo);
               if (amt != null && !(Math.abs(record.getAmount() - amt[0]) >= 0.01D)) {
                  expireTime = (long)amt[1];
               }
            }

            // Falls back to the timeout rule when no matching due time was found or the one found
            // was not positive.
            if (expireTime <= 0L) {
               expireTime = createdAt + Math.max(0, sec) * 60L * 1000L;
            }

            // The shown method is the payment name, or the payment id when the name is empty.
            String method = TextUtils.isEmpty(record.getPaymentName())? record.getPaymentId() : record.getPaymentName();
            PaymentLine line = new PaymentLine(record.getId(), record.getPaymentId(), method, record.getAmount(), record.getPaidAmount(), isPaid, createdAt, expireTime);
            lines.add(line);
         }

         return lines;
      }
   }

   /**
    * Pairs a remaining amount with the sequence number it was recorded under.
    */
   public static final class Snapshot {
      final int sequence;
      final double amount;

      public Snapshot(int sequence, double amount) {
         this.sequence = sequence;
         this.amount = amount;
      }
   }

   public static void recordSnapshot(Sale sale) {
      try {
         if (sale != null && !TextUtils.isEmpty(sale.getTranId())) {
            // The remaining amount stored here becomes the baseline that onSaleUpdated compares
            // against for this sale.
            double remaining = AutoCheckPaymentBusiness.getRemainingAmount(sale);
            synchronized(snapshots) {
               // At the cap the whole map is cleared instead of one entry being evicted, so
               // snapshots for other sales are lost too.
               if (snapshots.size() >= MAX_SNAPSHOTS) {
                  snapshots.clear();
               }

               snapshots.put(sale.getTranId(), new QrPendingEditGuard.Snapshot(++sequence, remaining));
            }
         }
      } catch (Exception e) {
         e.getMessage();
         // ignored
      }
   }


   public static void recordAmount(String tranId, double amount, long dueMillis) {
      // Calls with an empty transaction id or a non-positive due time are ignored; at MAX_AMOUNTS
      // the whole map is cleared before the put.
      if (!TextUtils.isEmpty(tranId) && dueMillis > 0L) {
         if (lastAmounts.size() >= MAX_AMOUNTS) {
            lastAmounts.clear();
         }

         lastAmounts.put(tranId, new double[]{amount, dueMillis});
      }
   }

   public static void showEditDialog(Activity act, MatchResult result, double amount) {
      boolean esPaid = result.getType() == MatchType.PAID;
      DateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
      StringBuilder lines = new StringBuilder();
      Iterator activity = result.getLines().iterator();

      while(activity.hasNext()) {
         PaymentLine m = (PaymentLine)activity.next();
         // A positive diff means the line amount is above the remaining amount and selects the
         // over text; otherwise the short text is used, and both show the absolute difference.
         double diff = m.getAmount() - amount;
         String amountStr = CurrencyFormat.formatWithCurrency(m.getAmount());
         // Fills #payment, #amount, #time, #expire and #diff in the line template; times are
         // formatted as HH:mm and a null method becomes an empty string.
         String line = act.getString(m.isPaid()? R.string.qr_edit_line_paid : R.string.qr_edit_line_pending).replace("#payment", m.getMethod() == null? "" : m.getMethod()).replace("#amount", amountStr).replace("#time", fmt.format(new Date(m.getTime()))).replace("#expire", fmt.format(new Date(m.getExpireTime()))).replace("#diff", act.getString(diff > 0.0D? R.string.qr_edit_diff_over : R.string.qr_edit_diff_short).replace("#amount", CurrencyFormat.formatWithCurrency(Math.abs(diff))));
         if (lines.length() > 0) {
            lines.append("\n");
         }

         lines.append(line);
      }

      String title = act.getString(esPaid? R.string.qr_edit_title_paid : R.string.qr_edit_title_mismatch);
      String message = act.getString(esPaid? R.string.qr_edit_msg_paid : R.string.qr_edit_msg_mismatch).replace("#total", CurrencyFormat.formatWithCurrency(amount)).replace("#lines", lines.toString());
      QrEditDialog dialog = new QrEditDialog(act, title, message);
      dialog.centerOkButton();
      dialog.setOkText(R.string.understand);
      // Tapping outside does not close the dialog, so the user has to press OK.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   public final void onSaleUpdated(Activity activity, Sale sale) {
      // Every exception is caught, so a sale update never fails because of this check.
      try {
         if (sale != null && !TextUtils.isEmpty(sale.getTranId())) {
            String key = sale.getTranId();
            double remaining = AutoCheckPaymentBusiness.getRemainingAmount(sale);
            QrPendingEditGuard.Snapshot snapshot = snapshots.get(key);
            // The first update for a new sale only stores the baseline and returns, so no dialog
            // appears before a later call for the same sale.
            if (!key.equals(this.lastKey)) {
               this.lastKey = key;
               this.lastAmount = remaining;
               this.lastSequence = snapshot != null? snapshot.sequence : 0;
               return;
            }

            double previous = this.lastAmount;
            this.lastAmount = remaining;
            // A snapshot recorded since the last check replaces the previous amount as the
            // baseline. Example: baseline 100, a new snapshot of 80 and a remaining amount of 80
            // give no change and no dialog.
            if (snapshot != null && snapshot.sequence != this.lastSequence) {
               this.lastSequence = snapshot.sequence;
               previous = snapshot.amount;
            }

            // A change under 0.01, a null activity or one that is finishing ends the check without
            // a dialog.
            if (!(Math.abs(remaining - previous) >= 0.01D) || activity == null || activity.isFinishing()) {
               return;
            }

            ArrayList pendingLines = buildPendingLines(key);
            long now = System.currentTimeMillis();
            Set seen = seenKeys;
            // seenKeys excludes lines shown in earlier dialogs, so a line is not shown again until
            // the set is cleared.
            MatchResult result = QrPaymentMatcher.matchPayments(remaining, pendingLines, now, seen);
            if (result.getType() != MatchType.NONE) {
               List matched = result.getLines();
               // Clearing happens before the new keys are added, so after a clear the set holds
               // only this result's lines.
               if (seen.size() >= MAX_SEEN_KEYS) {
                  seen.clear();
               }

               Iterator itr = matched.iterator();

               while(itr.hasNext()) {
                  QrPaymentMatcher.PaymentLine line = (QrPaymentMatcher.PaymentLine)itr.next();
                  seenKeys.add(line.getUniqueKey());
               }

               boolean isPaid = result.getType() == MatchType.PAID;
               Objects.toString(result.getType());
               result.getLines().size();
               // Logs an analytics event with reason paid or mismatch before the dialog is shown.
               AnalyticsLogger.logReasonEvent("POS_QR_EDIT_AFTER_CREATE", isPaid? "paid" : "mismatch");
               showEditDialog(activity, result, remaining);
            }
         }
      } catch (Exception e) {
         e.getMessage();
      }

   }

}
