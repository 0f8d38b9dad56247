/*
 * Picks payment lines to show against a sale amount. Null lines and lines whose unique key is
 * already in knownKeys are skipped. Lines whose amount differs from the sale amount by at least
 * AMOUNT_TOLERANCE are kept, split into paid lines and unpaid lines not yet expired. Each group is
 * sorted with a ComparatorFactory comparator, and at most MAX_RESULTS lines come back, paid first.
 * The type is PAID when any paid line was kept, MISMATCH when only unpaid ones were, and NONE
 * otherwise.
 */
package com.norrevik.fabi.bussiness.payment;

import sorting.ComparatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class QrPaymentMatcher {

   static final int MAX_RESULTS = 5;

   static final double AMOUNT_TOLERANCE = 0.01D;

   private QrPaymentMatcher() {
   }

   public static QrPaymentMatcher.MatchResult matchPayments(double saleAmount, ArrayList candidates, long now, Set knownKeys) {
      if (candidates.isEmpty()) {
         return MatchResult.EMPTY;
      } else {
         ArrayList leftGroups = new ArrayList();
         ArrayList rightGroups = new ArrayList();
         Iterator itr1 = candidates.iterator();

         // The nested do-while loops fetch the next candidate, skipping nulls and known keys; when
         // candidates run out, the result is built and returned from inside the loop.
         while(true) {
            QrPaymentMatcher.PaymentLine line;
            do {
               do {
                  if (!itr1.hasNext()) {
                     if (leftGroups.isEmpty() && rightGroups.isEmpty()) {
                        return MatchResult.EMPTY;
                     } else {
                        Comparator tmp = new ComparatorFactory(3);
                        Collections.sort(leftGroups, tmp);
                        Collections.sort(rightGroups, tmp);
                        ArrayList tmpGroup = new ArrayList();
                        tmpGroup.addAll(leftGroups);
                        tmpGroup.addAll(rightGroups);
                        // Paid lines come first in the combined list, so cutting to MAX_RESULTS
                        // drops unpaid lines before paid ones.
                        ArrayList finalGp = tmpGroup.size() > MAX_RESULTS? new ArrayList(tmpGroup.subList(0, MAX_RESULTS)) : tmpGroup;
                        MatchType pat = leftGroups.isEmpty()? MatchType.MISMATCH : MatchType.PAID;
                        return new MatchResult(pat, finalGp);
                     }
                  }

                  line = (QrPaymentMatcher.PaymentLine)itr1.next();
               } while(line == null);
            } while(knownKeys != null && knownKeys.contains(line.getUniqueKey()));

            // Example: a sale of 100.00 and a line of 100.005 differ by 0.005, so the line is
            // dropped; a line of 90.00 differs by 10.00 and is kept.
            if (Math.abs(saleAmount - line.getAmount()) >= AMOUNT_TOLERANCE) {
               if (line.isPaid()) {
                  leftGroups.add(line);
               } else if (now <= line.getExpireTime()) {
                  rightGroups.add(line);
               }
            }
         }
      }
   }

   public static final class MatchResult {

      /**
       * Shared result with an immutable empty list, returned for empty input or when no line
       * passes the filters.
       */
      static final QrPaymentMatcher.MatchResult EMPTY = new QrPaymentMatcher.MatchResult(QrPaymentMatcher.MatchType.NONE, Collections.emptyList());
      private final QrPaymentMatcher.MatchType type;
      private final List lines;

      public MatchResult(QrPaymentMatcher.MatchType type, List lines) {
         this.type = type;
         this.lines = lines;
      }

      public final QrPaymentMatcher.MatchType getType() {
         return this.type;
      }


      public final List getLines() {
         return this.lines;
      }
   }

   public static enum MatchType {
      NONE,
      MISMATCH,
      PAID;
   }

   public static final class PaymentLine {

      private final long id;
      private final String label;
      private final String method;
      private final double rawAmount;
      private final double paidAmount;

      public PaymentLine(long id, String label, String method, double rawAmount, double paidAmount, boolean isPaid, long time, long expireTime) {
         this.id = id;
         this.label = label;
         this.method = method;
         this.rawAmount = rawAmount;
         this.paidAmount = paidAmount;
         this.isPaid = isPaid;
         this.time = time;
         this.expireTime = expireTime;
      }

      public final long getId() {
         return this.id;
      }

      public final String getMethod() {
         return this.method;
      }

      public final boolean isPaid() {
         return this.isPaid;
      }

      public final long getTime() {
         return this.time;
      }

      public final long getExpireTime() {
         return this.expireTime;
      }

      public final double getAmount() {
         // A paid line with a positive paid amount reports that amount; otherwise rawAmount is
         // used, so a paid line with paidAmount 0 falls back to rawAmount.
         return this.isPaid && this.paidAmount > 0.0D? this.paidAmount : this.rawAmount;
      }

      public final String getUniqueKey() {
         // Joins id and time, so id 7 and time 1000 give "7@1000"; matchPayments uses it to skip
         // lines listed in knownKeys.
         return this.id + "@" + this.time;
      }

      private final boolean isPaid;
      private final long time;
      private final long expireTime;

   }
}
