/*
 * Shows one Sale as an invoice row: the order number, the total, the date and the first payment
 * method, plus a remove icon and a background that marks selection. The constructor sets no click
 * handlers, so bindClickListeners must be called with the sale on each bind. Its lambdas, like the
 * static onInvoiceRemove and onInvoiceSelected, pass the sale to the listener as an
 * ExplainInvoiceItemListener and do nothing when the listener is null.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.ExplainInvoiceItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import java.util.ArrayList;

public class InvoiceHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private TextView idView;
    private TextView amountView;
    private TextView paymentView;
    private TextView dateView;
    private ImageView removeButton;
    /**
     * A child view found by R.id.item_invoice inside the row, not the view passed to the
     * constructor.
     */
    private View itemView;

    /**
     * May be null, and every forwarding path checks for that; a non-null value must also be an
     * ExplainInvoiceItemListener, because it is cast to one.
     */
    private final ReportItemListener listener;

    public InvoiceHolder(Context context, View itemView, ReportItemListener listener) {
        super(context, itemView);
        this.listener = listener;

        View rootView = getView();
        idView = rootView.findViewById(R.id.tv_bill_id);
        amountView = rootView.findViewById(R.id.tv_bill_amount);
        paymentView = rootView.findViewById(R.id.tv_bill_pttt);
        dateView = rootView.findViewById(R.id.tv_bill_date);
        removeButton = rootView.findViewById(R.id.iv_remove_invoice);
        this.itemView = rootView.findViewById(R.id.item_invoice);
    }

    /**
     * Each call replaces the previous handlers, so the lambdas capture the sale passed most
     * recently.
     */
    public final void bindClickListeners(Sale sale) {
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                ((ExplainInvoiceItemListener) listener).onItemSelected(sale);
            }
        });
        removeButton.setOnClickListener(v -> {
            if (listener != null) {
                ((ExplainInvoiceItemListener) listener).onItemRemoved(sale);
            }
        });
    }

    public static void onInvoiceRemove(InvoiceHolder holder, Sale sale) {
        if (holder.listener != null) {
            ((ExplainInvoiceItemListener) holder.listener).onItemRemoved(sale);
        }
    }

    public static void onInvoiceSelected(InvoiceHolder holder, Sale sale) {
        if (holder.listener != null) {
            ((ExplainInvoiceItemListener) holder.listener).onItemSelected(sale);
        }
    }

    public final void bind(Sale sale) {
        idView.setText("#" + sale.getOrderNo());
        amountView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
        dateView.setText(DateUtils.formatDateTimeText(sale.getTranDate()));
        ArrayList<SalePayment> payments = sale.getSalePayments();
        // Only the first payment's method name is shown: a sale paid in two methods shows only the
        // first one, and a null or empty payment list shows a dash.
        if (payments == null || payments.isEmpty()) {
            paymentView.setText("-");
        } else {
            SalePayment payment = payments.get(0);
            paymentView.setText(payment.getPaymentMethodName());
        }
    }

    public final void setRemoveVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden remove icon takes no layout space.
        removeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setSelected(boolean selected) {
        if (selected) {
            itemView.setBackgroundResource(R.drawable.border_blue_stroke_12);
        } else {
            itemView.setBackgroundResource(R.drawable.border_color_ff_stroke_ee_coner_12);
        }
    }

}
