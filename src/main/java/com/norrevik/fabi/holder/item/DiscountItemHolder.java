/*
 * Shows one item as a checkbox for choosing discount items. bind restores the item's chosen state
 * and attaches a CheckChangeListener with ITEM_DETAIL_FLAG, which routes toggles to onItemToggled.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.saleprogram.discount.ApplyDiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.ApplyDiscountItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;

public class DiscountItemHolder extends RecyclerItemHolder {
    public static final int DEFAULT_STATE = 0;

    private ItemDiscountCallback callback;
    private ItemDetail item;
    private CheckBox checkBox;

    public DiscountItemHolder(Context parent, View v, ItemDiscountCallback callback) {
        super(parent, v);

        this.callback = callback;
        checkBox = getView().findViewById(R.id.name);
    }

    /**
     * Checking appends the bound item through addChosenItem and marks the payload chosen.
     * Unchecking only clears the flag. The callback must be an ApplyDiscountItemListener holding
     * an ApplyDiscountFragment.
     */
    public static void onItemToggled(DiscountItemHolder holder, ItemDetail item, boolean checked) {
        if (checked) {
            ItemDiscountCallback callback = holder.callback;
            ItemDetail item1 = holder.item;
            ApplyDiscountFragment.addChosenItem(((ApplyDiscountFragment) ((ApplyDiscountItemListener) callback).fragment), item1);
            item.setChoseItem(true);
        } else {
            item.setChoseItem(false);
        }
    }

    public final void bind(Object o) {
        ItemDetail data = (ItemDetail) o;
        item = data;
        checkBox.setText(item.getItemName());
        // Cleared before setChecked so neither the restore nor a recycled checkbox's old listener
        // reaches onItemToggled and calls addChosenItem again.
        checkBox.setOnCheckedChangeListener(null);
        if (data.isChoseItem()) {
            checkBox.setChecked(true);
        }
        else {
            checkBox.setChecked(false);
        }

        // data is both the stored item and the payload, so checking adds and marks the same
        // ItemDetail.
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, data, CheckChangeListener.ITEM_DETAIL_FLAG));
    }
}
