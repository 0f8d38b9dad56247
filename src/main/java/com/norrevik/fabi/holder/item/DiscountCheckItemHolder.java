/*
 * Shows one discount item type as a checkbox whose checked state mirrors the type's chosen flag.
 * Toggles reach onDiscountToggled through a CheckChangeListener, which only bind attaches.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.saleprogram.discount.ApplyDiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.ApplyDiscountItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemType;

public class DiscountCheckItemHolder extends RecyclerItemHolder {
    public static final int DEFAULT_STATE = 0;

    private DiscountSelectionCallback callback;
    private ItemType discountItem;
    private CheckBox checkBox;

    public DiscountCheckItemHolder(Context context, View v, DiscountSelectionCallback callback) {
        super(context, v);

        this.callback = callback;
        checkBox = getView().findViewById(R.id.name);
    }

    /**
     * Checking adds the bound discountItem to the fragment and marks the payload chosen.
     * Unchecking only clears the flag and removes nothing from the fragment. The callback must be
     * an ApplyDiscountItemListener holding an ApplyDiscountFragment.
     */
    public static void onDiscountToggled(DiscountCheckItemHolder holder, ItemType item, boolean checked) {
        if (checked) {
            DiscountSelectionCallback callback = holder.callback;
            ItemType discountItem = holder.discountItem;
            ApplyDiscountFragment.addChosenType(((ApplyDiscountFragment) ((ApplyDiscountItemListener) callback).fragment), discountItem);

            item.setChosenItem(true);
        } else {
            item.setChosenItem(false);
        }
    }

    public final void bind(Object o) {
        ItemType data = (ItemType) o;
        discountItem = data;
        checkBox.setText(discountItem.getItemTypeName());
        // Detaching first keeps the restore below from counting as a user toggle; otherwise
        // setChecked would call onDiscountToggled and add the type to the fragment again on each
        // bind.
        checkBox.setOnCheckedChangeListener(null);
        if (data.isChosenItem()) {
            checkBox.setChecked(true);
        }
        else {
            checkBox.setChecked(false);
        }

        // The same ItemType is both the stored discountItem and the payload, so a toggle adds and
        // flags the same object.
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, data, CheckChangeListener.DISCOUNT_ITEM_TYPE_FLAG));
    }
}
