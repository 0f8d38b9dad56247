/*
 * Holds a time constant, a check that appends a warning for payment times in the future, and a
 * three-value stamping action enum.
 */
package com.norrevik.fabi.bussiness.payment;

import java.util.ArrayList;

public final class PaymentTimeUtil {

   public static final long SIX_HOURS_MS = 21_600_000L;

   private PaymentTimeUtil() {
   }

   /**
    * Warns only when paymentTime is more than one minute after now. The text gives paymentId and
    * the whole minutes ahead, so 150_000 ms gives 2.
    */
   public static void addFutureWarning(long paymentTime, long now, String paymentId, ArrayList warnings) {
      if (paymentTime > now + 60_000L) {
         warnings.add(new StringBuilder().append(paymentId).append(" ở tương lai +").append((paymentTime - now) / 60_000L).append("'").toString());
      }
   }

   public enum StampAction {
      KEEP, RESTAMP, DROP
   }
}
