/*
 * A gate placed before a shift action. It holds the action back behind a ShiftWarningCountDialog
 * while PDA EDC payment keys are pending, and otherwise runs it at once. It has only a static
 * method and cannot be instantiated.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.app.Activity;

import app.report2.Shift;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.bussiness.payment.edc.TextUtils2;

import java.util.List;

public final class ShiftPdaEdcHelper {

    private static final String TAG = "ShiftPdaEdcPending";

    private ShiftPdaEdcHelper() {
    }

    // Warns about pending PDA EDC payments before continuing; otherwise runs the action directly
    public static void checkPdaEdcWarning(Activity activity, Shift currentShift, Shift otherShift, Runnable runnable) {
        String current = currentShift == null ? null : currentShift.getShiftId();
        String other = otherShift == null ? null : otherShift.getShiftId();
        String c = TextUtils2.trim(current);
        String o = TextUtils2.trim(other);
        // The pending check runs only when either trimmed shift id is empty or the two are equal.
        // For example, "A1" and " A1 " trim to equal and are checked, while two different
        // non-empty ids skip straight to running the action.
        if (c.isEmpty() || o.isEmpty() || c.equals(o)) {
            try {
                List keys = PaymentFacade.listPendingKeys();

                // The dialog appears only on a live activity. If there are no keys, or the
                // activity is null, finishing or destroyed, control falls through to run the
                // action immediately.
                if (!keys.isEmpty() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    ShiftWarningCountDialog dialog = new ShiftWarningCountDialog(
                            activity,
                            activity,
                            keys,
                            runnable);

                    dialog.setOkText(R.string.close_shift_anyway);
                    dialog.setCancelText(R.string.pda_edc_shift_warn_back);

                    dialog.show();
                    // Returning here leaves running the action to the dialog, which was given the
                    // runnable.
                    return;
                }
            } catch (Throwable e) {
                e.toString();
            }
        }
        runnable.run();
    }
}
