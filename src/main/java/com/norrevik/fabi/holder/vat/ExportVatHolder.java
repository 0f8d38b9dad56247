/*
 * Binds one Sale into a VAT-export list row and routes its two kinds of click to the listener.
 * bind stores the sale in order and fills in the price, customer, order and bill numbers, time
 * with a VAT marker, employee, check and export-label visibility, and a sale-type icon. The
 * constructor attaches two ActionClickListener instances: the export label uses action 0, which
 * reaches openExport to show the sale's detail, and the row uses action 1, which reaches
 * confirmExport to toggle selection. Both static methods read order, so bind must run before a
 * click is handled.
 */
package com.norrevik.fabi.holder.vat;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.exportvat.ExportVATHolderListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;

public class ExportVatHolder extends RecyclerItemHolder {

    public static final int TYPE = 0;
    private CardView cardView;
    /**
     * Sale from the latest bind. It is null until bind runs, and both click handlers read it.
     */
    private Sale order;
    /**
     * Declared as the empty OrderActionListener but cast to ExportVATHolderListener on every
     * click, so the object passed in must implement that interface.
     */
    private OrderActionListener listener;
    private ImageView iconView;
    private TextView timeView;
    private TextView countView;
    private TextView contentView;
    private TextView priceView;
    private TextView employeeView;
    private View checkView;
    private TextView exportVatView;

    protected PrefsHelper settings26 = App.getInstance().getPrefs();

    public ExportVatHolder(Context context, View view, OrderActionListener listener) {
        super(context, view);
        this.listener = listener;
        final View v = getView();
        priceView = v.findViewById(R.id.price);
        contentView = v.findViewById(R.id.content);
        timeView = v.findViewById(R.id.time);
        iconView = v.findViewById(R.id.icon);
        countView = v.findViewById(R.id.count);
        employeeView = v.findViewById(R.id.employname);
        exportVatView = v.findViewById(R.id.xuat_vat);
        checkView = v.findViewById(R.id.check);
        getView().setTag(this);

        // The label has its own click listener and takes its own taps, so tapping it opens the
        // detail instead of toggling selection.
        exportVatView.setOnClickListener(new ActionClickListener(this, 0));
        getView().setOnClickListener(new ActionClickListener(this, 1));

    }

    public static void openExport(ExportVatHolder exportVatHolder) {
        ((ExportVATHolderListener) exportVatHolder.listener).showDetail(exportVatHolder.order);
    }

    public static void confirmExport(ExportVatHolder exportVatHolder) {
        // Only sales with VAT-on-POS value 1 can be selected; a row click on any other sale does
        // nothing.
        if (exportVatHolder.order.getEnableVatPosValue() == 1)
            ((ExportVATHolderListener) exportVatHolder.listener).toggleSelected(exportVatHolder.order);
    }

    public final void bind(Object item) {
        final Sale c = (Sale) item;
        this.order = c;

        priceView.setText(CurrencyFormat.formatWithCurrency(c.getTotalAmount()));

        String customerName = c.getExtraData().getCustomerName();
        // FOODBOOK sales add their order id, so a customer named Guest with id 812 shows as "Guest
        // (#812)". getSaleType must not return null here or in the icon choice below.
        if (order.getSaleType().equals("FOODBOOK"))
            customerName = customerName + " (#" + order.getFoodbookOrderId() + ")";

        contentView.setText(customerName);

        // The text starts as order number, the so_hd string and tran number, so order 5 with tran
        // 42 gives "#5 - <so_hd>: 42". Edited sales then add " - Delete" in grey, and printed ones
        // add " - Edit - (n)" with their edit count.
        String NumerSale = "#" + c.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.so_hd) + ": " + c.getTranNo();
        if (c.getStateActionBill() == Sale.STATE_EDITED) {
            NumerSale += " - Delete";
            countView.setTextColor(resources.getColor(R.color.DCDCDC));
        } else {
            if (c.getStateActionBill() == Sale.STATE_PRINTED) {
                NumerSale += " - Edit" + " - (" + c.getIsEdited() + ")";
                countView.setTextColor(resources.getColor(R.color.text_black));
            } else {
                countView.setTextColor(resources.getColor(R.color.text_black));
            }
        }

        countView.setText(NumerSale);

        String time = DateUtils.formatDateTimeText(c.getTranDate());
        // The suffix is HTML that Html.fromHtml renders below, so the marker shows in blue after
        // the formatted date.
        if (c.isSyncVat()) {
            time = time + " | <font color=\"blue\">VAT</font>";
        }

        timeView.setText(Html.fromHtml(time));
        employeeView.setText(c.getEmployeeNameOrEmpty());

        // An exported sale shows the check and never the export label. An unexported one shows the
        // label unless its VAT-on-POS value is 0.
        if (!c.isExportVat()) {
            this.checkView.setVisibility(View.GONE);
            if (order.getEnableVatPosValue() == 0) {
                exportVatView.setVisibility(View.GONE);
            } else {
                exportVatView.setVisibility(View.VISIBLE);
            }
        } else {
            this.checkView.setVisibility(View.VISIBLE);
            exportVatView.setVisibility(View.GONE);
        }

        // Other sale types clear the icon, so a holder that is bound again keeps no icon from its
        // earlier sale.
        if (order.getSaleType().equals("OTS")) {
            iconView.setImageResource(R.drawable.tabbar_order_restauran);
        } else if (order.getSaleType().equals("TA")) {
            iconView.setImageResource(R.drawable.tabbar_order_delivery);
        } else if (order.getSaleType().equals("FOODBOOK")) {
            iconView.setImageResource(R.drawable.tabbar_order_foodbook);
        } else {
            iconView.setImageDrawable(null);
        }

    }

}
