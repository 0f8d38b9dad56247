/*
 * Routes gestures on sub-topping rows to the editor. A tap raises that topping's quantity. A long
 * tap on an unselected row resets its quantity to zero and refreshes both the list and the save
 * button.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ToastUtil;

public class SubToppingItemListener implements SaleItemActionListener {
    final EditSubToppingFragment fragment;

    public SubToppingItemListener(EditSubToppingFragment editSubToppingFragment) {
        this.fragment = editSubToppingFragment;
    }

    @Override
    public final void onSaleItemClick(SaleTopping saleTopping) {
        EditSubToppingFragment.increaseQuantity(this.fragment, saleTopping);
    }

    @Override
    public final void onSaleItemLongClick(SaleTopping saleTopping) {
        EditSubToppingFragment editSubToppingFragment = this.fragment;
        // A selected topping is kept as fixed: a long press on it only shows a toast and leaves
        // its quantity alone. A null topping skips the reset but still refreshes the list and save
        // button.
        if (saleTopping == null || !saleTopping.isSelected()) {
            if (saleTopping != null) {
                saleTopping.setQuantity(0.0d);
            }
            EditSubToppingFragment.getAdapter(this.fragment).notifyDataSetChanged();
            this.fragment.updateSaveButton();
            return;
        }
        ToastUtil.showToastText(editSubToppingFragment.getString(R.string.topping_quantity_fixed));
    }
}
