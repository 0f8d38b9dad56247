/*
 * Binds a Discount into a percentage chip, written as the formatted value followed by " %". The
 * chip is highlighted when its value equals the adapter's selectedOptionGroup, and shown
 * unselected when nothing is selected. The row click carries action code 2. selectDay hands the
 * bound discount to the edit dialog fragment reached through the listener.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DayOrderAdapter;
import com.norrevik.fabi.fragment.dialog.DialogEditSaleDetailO2OFragment;
import com.norrevik.fabi.fragment.dialog.SaleO2OCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.other.Discount;
import com.norrevik.fabi.util.CurrencyFormat;

public class DayFilterHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private CheckedTextView dayView;
    private Discount dayItem;
    private DayFilterListener listener;
    private DayOrderAdapter adapter;
    private RelativeLayout dayContainer;

    public DayFilterHolder(Context context, View view, DayOrderAdapter adapter, DayFilterListener dayFilterListener) {
        super(context, view);
        this.listener = dayFilterListener;
        this.adapter = adapter;
        dayView = getView().findViewById(R.id.day);
        dayContainer = getView().findViewById(R.id.re_day);
        getView().setOnClickListener(new ActionClickListener(DayFilterHolder.this, 2));
    }

    public final void bindItem(Object o) {
        dayItem = (Discount) o;

        dayView.setText(CurrencyFormat.formatCurrencyValue(dayItem.getDiscount()) + " %");
        if (adapter.selectedOptionGroup != null) {
            // The values are compared with exact double equality.
            if (dayItem.getDiscount() == adapter.selectedOptionGroup.getDiscount()) {
                dayContainer.setBackgroundResource(R.drawable.border_time_day_select);
                dayView.setTextColor(getView().getResources().getColor(R.color.white));
            } else {
                dayContainer.setBackgroundResource(R.drawable.border_time_day_unselect);
                dayView.setTextColor(getView().getResources().getColor(R.color.blue_one));
            }
        } else {
            dayContainer.setBackgroundResource(R.drawable.border_time_day_unselect);
            dayView.setTextColor(getView().getResources().getColor(R.color.blue_one));
        }
    }

    public static void selectDay(DayFilterHolder dayFilterViewHolder) {
        // The listener must be a SaleO2OCallback, or the cast throws ClassCastException; dayItem
        // is set only by bindItem, so a bind must come first.
        DialogEditSaleDetailO2OFragment.setSelectedDiscount(((SaleO2OCallback) dayFilterViewHolder.listener).fragment, dayFilterViewHolder.dayItem);
    }
}
