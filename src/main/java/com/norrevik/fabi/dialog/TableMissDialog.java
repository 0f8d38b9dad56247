package com.norrevik.fabi.dialog;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.o2o.O2oManualOrderOpener;
import com.norrevik.fabi.bussiness.o2o.TableMissCache;
import com.norrevik.fabi.bussiness.o2o.TableMissAlert;
import com.norrevik.fabi.util.ToastUtil;

/**
 * Popup báo bàn O2O còn đơn chưa được nhận: cho chọn nhận đơn hoặc để sau.
 */
public class TableMissDialog extends AppDialog {

    /**
     * This is null until setTableText runs. Both button handlers read it to look up or postpone
     * this table, so setTableText must be called before the dialog is shown.
     */
    private String tableKey;
    private final TextView messageView;

    /**
     * Back and outside touches cannot close this dialog, so the user must press one of the two
     * buttons. The table key is not set here; it comes from setTableText.
     */
    public TableMissDialog(Activity context, DialogAction action) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setOwnerActivity(context);

        TextView header = findViewById(R.id.lbl_dialog_header);
        messageView = findViewById(R.id.lbl_dialog_text);
        TextView cancel = findViewById(R.id.btn_cancel);
        TextView ok = findViewById(R.id.btn_ok);

        header.setText(R.string.o2o_table_miss_title);
        cancel.setText(R.string.btn_de_sau);
        ok.setText(R.string.o2o_table_miss_pick);

        ok.setOnClickListener(new TaggedClickListener(0, this, action));
        cancel.setOnClickListener(new TaggedClickListener(1, this, action));

        Window window = getWindow();
        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /** Người dùng bấm "Để sau": hoãn hỏi lại bàn này 10 phút. */
    public static void postpone(TableMissDialog dialog, DialogAction action) {
        String key = dialog.tableKey;
        // This guards against a second tap after the popup has already been closed.
        if (!dialog.isShowing()) return;
        // This stops the table being asked about again for 10 minutes (10 * 60 * 1000 = 600,000
        // ms). The time is measured on the elapsedRealtime clock, which keeps counting during
        // sleep and ignores wall-clock changes.
        TableMissAlert.getCache().markShown(key, SystemClock.elapsedRealtime() + 10 * 60 * 1000L);
        TableMissAlert.dismissPopup(dialog);
        // A logging failure is swallowed so that the refresh below is still scheduled.
        try {
            AnalyticsLogger.logReasonEvent("POS_O2O_TABLE_MISS_POPUP", "later");
        } catch (Exception ignored) {
        }
        TableMissAlert.scheduleRefresh(500);
    }

    /**
     * Người dùng bấm "Nhận đơn": mở màn tạo đơn cho đơn của bàn này.
     *
     * Không tìm được đơn thì không mở gì, chỉ báo lỗi và hẹn quét lại.
     */
    public static void pickOrder(TableMissDialog dialog, DialogAction action) {
        String key = dialog.tableKey;
        if (!dialog.isShowing()) return;
        // The order is looked up and the owner captured before dismissPopup closes the dialog.
        TableMissCache.CacheEntry order = TableMissAlert.getCache().find(key);
        Activity owner = dialog.getOwnerActivity();
        TableMissAlert.dismissPopup(dialog);
        try {
            AnalyticsLogger.logReasonEvent("POS_O2O_TABLE_MISS_POPUP", "pick");
        } catch (Exception ignored) {
        }
        if (order == null || order.order == null) {
            // Không còn tìm được đơn: chỉ báo lỗi và hẹn quét lại.
            ToastUtil.showToastResId(R.string.mess_no_order_o2o);
            TableMissAlert.scheduleRefresh(500);
            return;
        }
        // Opening the order screen needs a live BaseActivity. This path, like the missing-order
        // path, returns without markShown, so the next refresh may ask about the table again.
        if (!(owner instanceof BaseActivity) || owner.isFinishing() || owner.isDestroyed()) {
            TableMissAlert.scheduleRefresh(500);
            return;
        }
        // Đã chọn nhận đơn: hoãn hỏi lại bàn này 10 phút.
        TableMissAlert.getCache().markShown(key, SystemClock.elapsedRealtime() + 10 * 60 * 1000L);
        O2oManualOrderOpener.openManualOrder((BaseActivity) owner, order.order);
    }

    public final void setTableText(String table, String text) {
        this.tableKey = table;
        messageView.setText(text);
    }

    public final String getTableKey() {
        return tableKey;
    }
}
