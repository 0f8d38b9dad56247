/*
 * Decides whether a sale's transaction id is already billed on this device by looking it up in
 * SaleByShiftDataSource, both as given and with an "_1" suffix, and reports a block when it is.
 * blockIfBilled logs the block, then shows a dialog if the activity is usable or a toast
 * otherwise. hasSaleRecord widens the check to pending backup records. Each lookup answers false
 * for an empty id or when the data source throws.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.app.Activity;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.dialog.SoCardAlertDialog;
import com.norrevik.fabi.model.sale.Sale;

import strings.StringUtils;
import text.TextJoiner;

/**
 * Chặn pay/sửa cho sale đã billed (tra sale_by_shift trên máy).
 */
public final class BilledSaleGuard {

    private static final String TAG = "BilledSaleGuard";

    private BilledSaleGuard() {
    }

    /**
     * @param source tag ngắn cho log.
     * @return true nếu đã chặn.
     */
    public static boolean blockIfBilled(Activity activityOrNull, Sale order, String source) {
        // A null sale is never blocked.
        if (order == null) {
            return false;
        }
        String tranId = order.getTranId();
        if (!isBilled(tranId)) {
            return false;
        }

        // The reason is prefixed so each caller's source shows up, e.g. source "edit" logs
        // "cashier_block_edit".
        AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL", tranId, "cashier_block_".concat(source));

        if (activityOrNull != null) {
            try {
                // A finishing or destroyed activity cannot host the dialog, so control falls
                // through to the toast.
                if (!activityOrNull.isFinishing() && !activityOrNull.isDestroyed()) {
                    SoCardAlertDialog dialog = new SoCardAlertDialog(activityOrNull,
                            4,
                            App.getInstance().getStringRes(R.string.sale_already_billed));
                    dialog.show();
                    return true;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        PosHelper.toast(R.string.sale_already_billed);
        return true;
    }

    /** Biến thể tran id có hậu tố _1. */
    public static String toSuffixedId(String tranId) {
        // For example "T100" becomes "T100_1".
        return TextJoiner.concat(tranId, "_1");
    }

    /**
     * Sale đã bill hoặc còn bản ghi chờ sync trên máy (kể cả biến thể {@code _1}).
     */
    public static boolean hasSaleRecord(String tranId) {
        if (TextUtils.isEmpty(tranId)) {
            return false;
        }
        if (isBilled(tranId)) {
            return true; // đã bill
        }
        try {
            SaleBackupDataSource src = SaleBackupDataSource.getInstance(App.getInstance());
            // Pending backup rows are searched under both the plain and the suffixed id.
            return src.getPendingByTranId(tranId) != null
                    || src.getPendingByTranId(toSuffixedId(tranId)) != null;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    public static boolean isBilled(String tranId) {
        if (TextUtils.isEmpty(tranId)) {
            return false;
        }
        try {
            SaleByShiftDataSource db = SaleByShiftDataSource.getInstance();
            if (db.existsByTranId(tranId)) {
                return true;
            }
            return db.existsByTranId(toSuffixedId(tranId));
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }
}
