/*
 * Summarizes a Sale before it is confirmed. It shows a table or order label with the total
 * quantity, one row per sale line with its payable amount, a summary of non-zero charges and
 * discounts, and the total amount. All of this is built in the constructor. Through
 * SessionConfirmClickListener, cancel (action 0) only dismisses, and OK (action 1) dismisses and
 * then calls onConfirmed.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

public abstract class SaleSessionConfirmDialog extends AppDialog {
    /**
     * Matches action 0, which is given to the cancel button's listener.
     */
    public static final int ACTION_CLOSE;
    private final Sale saleSession;

    static {
        ACTION_CLOSE = 0;
    }

    public SaleSessionConfirmDialog(Context parent, Sale session) {
        super(parent, R.style.style_dialog2);
        this.saleSession = session;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sale_session_confirm);
        TextView headerView = findViewById(R.id.lbl_dialog_header);
        TextView tableView = findViewById(R.id.lbl_table);
        TextView totalView = findViewById(R.id.lbl_total);
        LinearLayout itemsLayout = findViewById(R.id.layout_items);
        LinearLayout summaryLayout = findViewById(R.id.layout_summary);
        TextView cancelView = findViewById(R.id.btn_cancel);
        TextView okView = findViewById(R.id.btn_ok);

        // Header
        headerView.setText(R.string.sale_session_confirm_title);

        // Table + SL
        String tableOrSession = session.getTableNameOrEmpty();
        // Falls back from the table name to the order number; if both are empty, only the quantity
        // text is shown. Table T5 with line quantities 1 and 2 gives "T5 · ", then the gio_hang
        // string, then " (3)".
        if (TextUtils.isEmpty(tableOrSession)) {
            tableOrSession = session.getOrderNo();
        }
        double sumQty = 0;
        ArrayList<SaleDetail2> items = session.getSaleDetails();
        for (SaleDetail2 item : items) {
            sumQty += item.getQuantity();
        }
        String slText = App.getInstance().getStringRes(R.string.gio_hang) + " (" + CurrencyFormat.formatPlainValue(sumQty) + ")";
        tableView.setText(TextUtils.isEmpty(tableOrSession) ? slText : tableOrSession + " · " + slText);

        // Items breakdown
        itemsLayout.removeAllViews();
        // Rows go into a container cleared just before, one per sale detail: quantity × name on
        // the left and the payable amount with currency on the right.
        for (SaleDetail2 item : session.getSaleDetails()) {
            double amount = item.getPayable();
            String itemName = item.getItemName();
            String left = CurrencyFormat.formatPlainValue(item.getQuantity()) + " × " + itemName;
            String right = CurrencyFormat.formatWithCurrency(amount);
            addLine(itemsLayout, left, right, false);
        }

        // Summary
        summaryLayout.removeAllViews();
        // A summary row is left out when its amount is exactly 0.0, so a session with no voucher
        // shows no voucher row.
        addAmountLine(summaryLayout, R.string.tong_tien, session.getSumQuantity());
        addAmountLine(summaryLayout, R.string.chiet_khau, session.getAmountDiscountTotal());
        addAmountLine(summaryLayout, R.string.voucher, session.getVoucherAmount());
        addAmountLine(summaryLayout, R.string.phi_dich_vu, session.getServiceChargeAmount());
        addAmountLine(summaryLayout, R.string.vat, session.getVatAmount());

        // Total
        totalView.setText(CurrencyFormat.formatWithCurrency(session.getTotalAmount()));

        // Buttons
        cancelView.setOnClickListener(new SessionConfirmClickListener(this, 0));
        okView.setOnClickListener(new SessionConfirmClickListener(this, 1));

        // Uses the popup animation, and outside taps do not close the dialog.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Inflates one item_sale_session_line row into parent. The bold flag only recolors both texts
     * with text_36; it does not change the typeface.
     */
    public final void addLine(LinearLayout parent, String left, String right, boolean bold) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_sale_session_line, parent, false);
        TextView tvLeft = row.findViewById(R.id.lbl_left);
        TextView tvRight = row.findViewById(R.id.lbl_right);
        tvLeft.setText(left);
        tvRight.setText(right);
        if (bold) {
            int textColor = getContext().getResources().getColor(R.color.text_36);
            tvLeft.setTextColor(textColor);
            tvRight.setTextColor(textColor);
        }
        parent.addView(row);
    }

    public final void addAmountLine(LinearLayout parent, int labelRes, double amount) {
        // The comparison with 0.0 is exact, so a tiny non-zero amount such as 0.001 still produces
        // a row.
        if (amount == 0.0) return;
        String label = App.getInstance().getStringRes(labelRes);
        String value = CurrencyFormat.formatWithCurrency(amount);
        addLine(parent, label, value, true);
    }

    public abstract void onConfirmed();
}
