/*
 * Renders one Sale as a list row: price, table or order, bill number with edit state, time with a
 * VAT marker, employee, and a sale-type icon and label. The constructor caches the views, tags the
 * row with the holder and makes the whole row clickable. onItemClicked then opens the sale detail
 * in the ShiftNewFragment reached through the listener. Rows are recycled, so bind sets every view
 * on each call, text color, icon and label included.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.shiftsale.ShiftNewFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftNewListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import strings.StringUtils;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class ShiftNewSaleHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private Sale sale;
    /**
     * Read from the App singleton when each holder is created.
     */
    protected PrefsHelper settings = App.getInstance().getPrefs();

    private TextView priceView;
    private TextView contentView;
    private TextView timeView;
    private ImageView iconView;
    private TextView countView;
    private TextView typeView;
    private TextView employeeView;

    /**
     * Must also be a ShiftNewListener; onItemClicked casts it to reach its fragment.
     */
    private SaleItemListener listener;

    public ShiftNewSaleHolder(Context context, View itemView, SaleItemListener listener) {
        super(context, itemView);
        this.listener = listener;

        View rootView = getView();
        priceView = rootView.findViewById(R.id.price);
        contentView = rootView.findViewById(R.id.content);
        timeView = rootView.findViewById(R.id.time);
        iconView = rootView.findViewById(R.id.icon);
        countView = rootView.findViewById(R.id.count);
        typeView = rootView.findViewById(R.id.text_type);
        employeeView = rootView.findViewById(R.id.employname);

        // Tagging the row lets code that holds only the View get this holder back.
        getView().setTag(this);
        // Clicks go through an ActionClickListener built from this holder and 18.
        getView().setOnClickListener(new ActionClickListener(this, 18));
    }

    // Called when the item view is clicked; hands the bound sale to the owning fragment.
    public static void onItemClicked(ShiftNewSaleHolder holder) {
        ShiftNewFragment.showSaleDetail(((ShiftNewListener) holder.listener).fragment, holder.sale);
    }

    public final void bind(Object object) {
        sale = (Sale) object;
        priceView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));

        String contentText = sale.getTableNameOrEmpty();
        // Only FOODBOOK sales add the order number in parentheses; for order 42 the pieces added
        // are " (#", 42 and ")". getSaleType() must not be null.
        if (sale.getSaleType().equals("FOODBOOK")) {
            contentText = TextJoiner.join(contentText, " (#").append(sale.getOrderNo()).append(")").toString();
        }
        contentView.setText(contentText);

        String countText = "#" + sale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.so_hd) + ": " + sale.getTranNo();
        // STATE_EDITED gets a Delete suffix in the DCDCDC color, and STATE_PRINTED gets an Edit
        // suffix with the getIsEdited value in parentheses. Each branch sets the color, so a
        // recycled row never keeps the grey from an earlier sale.
        if (sale.getStateActionBill() == Sale.STATE_EDITED) {
            countText = TextJoiner.concat(countText, " - Delete");
            countView.setTextColor(resources.getColor(R.color.DCDCDC));
        } else if (sale.getStateActionBill() == Sale.STATE_PRINTED) {
            countText = TextJoiner.join(countText, " - Edit - (").append(sale.getIsEdited()).append(")").toString();
            countView.setTextColor(resources.getColor(R.color.text_black));
        } else {
            countView.setTextColor(resources.getColor(R.color.text_black));
        }
        countView.setText(countText);

        String timeText = DateUtils.DATE_TIME_SLASH_FORMAT.format(sale.getTranDate());
        // The VAT marker is HTML, so the whole time string goes through Html.fromHtml.
        if (sale.isExportVat()) {
            timeText = TextJoiner.concat(timeText, " | <font color=\"blue\">VAT</font>");
        }
        timeView.setText(Html.fromHtml(timeText));
        employeeView.setText(sale.getEmployeeNameOrEmpty());
        if (sale.getSaleType().equals("OTS")) {
            iconView.setImageResource(R.drawable.icon_sale_ots);
            PosHelper.setText(typeView, R.string.on_site_order);
        } else if (sale.getSaleType().equals("TA")) {
            iconView.setImageResource(R.drawable.icon_sale_ta);
            PosHelper.setText(typeView, R.string.ban_hang_nhanh);
        } else if (sale.getSaleType().equals("FOODBOOK")) {
            iconView.setImageResource(R.drawable.icon_sale_foodbook);
            PosHelper.setText(typeView, R.string.online_order);
        } else {
            // Unknown sale types clear both the icon and the label left from a previous bind.
            iconView.setImageDrawable(null);
            typeView.setText("");
        }
    }

}
