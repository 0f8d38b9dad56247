/*
 * Shows payment-method locks to the user: it blocks selection of a locked method with a dialog,
 * and formats lock labels and messages from string resources. Both text builders replace #time
 * with the lock's end time, formatted against the current clock and the default time zone.
 */
package com.norrevik.fabi.bussiness.payment.lock;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import text.TextJoiner;

import java.util.TimeZone;

public final class PaymentLockDialogs {
    private PaymentLockDialogs() {
    }

    /**
     * Returns true whenever an active lock exists, even if the activity is null or finishing and
     * no dialog appears. A true result therefore means the choice is blocked, not that a dialog
     * was shown.
     */
    public static boolean showIfLocked(Activity activity, PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            return false;
        }
        PaymentLockEntry lock = PaymentLockStore.findActiveLock(paymentMethod.getPaymentMethodId());
        if (lock == null) {
            return false;
        }
        Log.i("PaymentLockRemote", "chặn chọn PTTT đang khoá " + lock.paymentId);
        if (activity != null && !activity.isFinishing()) {
            PaymentLockDialog dialog = new PaymentLockDialog(activity, lock);
            dialog.showOkOnly();
            dialog.setOkText(R.string.close);
            dialog.show();
        }
        return true;
    }

    public static SpannableStringBuilder appendLockLabel(CharSequence base, PaymentLockEntry lock, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(base == null ? "" : base);
        builder.append("\n");
        int lockStartIndex = builder.length();
        App app = App.getInstance();
        String label = app.getStringRes(R.string.payment_lock_label)
                .replace("#time", PaymentLockFormatter.formatTime(lock.until, System.currentTimeMillis(), TimeZone.getDefault()));
        builder.append(label);
        // Both spans cover only the label after the newline, shrinking it to 80% size and coloring
        // it. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later is not styled. A
        // null base starts as an empty string.
        builder.setSpan(new RelativeSizeSpan(0.8f), lockStartIndex, builder.length(), 33);
        builder.setSpan(new ForegroundColorSpan(color), lockStartIndex, builder.length(), 33);
        return builder;
    }

    public static String buildLockMessage(PaymentLockEntry lock) {
        App app = App.getInstance();
        String message = app.getStringRes(R.string.payment_lock_message)
                .replace("#time", PaymentLockFormatter.formatTime(lock.until, System.currentTimeMillis(), TimeZone.getDefault()));
        // A null or blank payment name falls back to the payment id; otherwise the trimmed name is
        // used.
        String name = lock.paymentName == null || lock.paymentName.trim().isEmpty() ? lock.paymentId : lock.paymentName.trim();
        message = message.replace("#name", name);
        // The reason line is added, after a newline, only for a non-blank reason, with #reason
        // replaced by the trimmed reason.
        if (lock.reason != null && !lock.reason.trim().isEmpty()) {
            message = TextJoiner.join(message, "\n").append(app.getStringRes(R.string.payment_lock_reason).replace("#reason", lock.reason.trim())).toString();
        }
        return message;
    }
}
