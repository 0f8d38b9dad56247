/*
 * RecyclerView row for one combo in the combo management list: name, formatted value and an
 * expired label. The constructor looks up the views, tags the row with this holder and sets a
 * ClickDispatcher. bind colours the row by active state and sale window. The static openCombo
 * hands the bound ComboDto to the CombosManageFragment reached through the listener.
 */
package com.norrevik.fabi.holder.combo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.promotion.holder.ClickDispatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.combo.ComboManageAdapter;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CombosManageFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import combo.ComboDto;

public class ComboItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private TextView name;
    private TextView value;
    private TextView expired;
    private ComboManageAdapter adapter;
    private ComboHolderListener listener;
    private ComboDto combo;

    public ComboItemHolder(Context context, View view, ComboManageAdapter adapter, ComboHolderListener listener) {
        super(context, view);
        this.adapter = adapter;
        this.listener = listener;

        View itemView = getView();
        name = itemView.findViewById(R.id.name);
        value = itemView.findViewById(R.id.value);
        expired = itemView.findViewById(R.id.expired);
        // The tag lets code holding only the row view get back to this holder.
        getView().setTag(this);
        // The dispatcher is built with this holder and the value 29.
        getView().setOnClickListener(new ClickDispatcher(this, 29));
    }

    /**
     * The listener must be an OrderActionDispatcher whose target is a CombosManageFragment. Otherwise
     * a cast throws.
     */
    public static void openCombo(ComboItemHolder holder) {
        CombosManageFragment fragment = (CombosManageFragment) ((OrderActionDispatcher) holder.listener).target;
        CombosManageFragment.openComboDetail(fragment, holder.combo);
    }

    public final void bind(Object o) {
        this.combo = (ComboDto) o;

        name.setText(combo.getPackageName());
        // getTaValue is shown with its currency through CurrencyFormat.
        value.setText(CurrencyFormat.formatWithCurrency(combo.getTaValue()));

        // Only an active value of 1 counts as active; any other value takes the grey branch.
        if (combo.getActive() == 1) {
            // Both active branches use the same colours. The expired label shows only when the
            // combo is active but outside its sale day, sale hour or date range.
            if (combo.isInSaleDay() && combo.isInSaleHour() && combo.isInDateRange() && combo.getActive() == 1) {
                name.setTextColor(resources.getColor(R.color.blue_one));
                value.setTextColor(resources.getColor(R.color.color_808080));
                expired.setVisibility(View.GONE);
            } else {
                name.setTextColor(resources.getColor(R.color.blue_one));
                value.setTextColor(resources.getColor(R.color.color_808080));
                expired.setVisibility(View.VISIBLE);
            }

        } else {
            // Inactive combos never show the expired label; both texts are greyed instead.
            expired.setVisibility(View.GONE);
            name.setTextColor(resources.getColor(R.color.DCDCDC));
            value.setTextColor(resources.getColor(R.color.DCDCDC));
        }
    }
}
