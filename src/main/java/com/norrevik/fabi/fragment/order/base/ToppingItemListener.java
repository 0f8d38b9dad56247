/*
 * Row listener for the sale toppings of a ToppingFragment. A tap either opens sub-toppings or adds
 * one more of the topping. A long press clears the quantity unless it is fixed.
 */
package com.norrevik.fabi.fragment.order.base;

import java.util.Objects;

import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingItemListener
    implements SaleItemActionListener
{

    public ToppingItemListener(ToppingFragment toppingfragment)
    {
        fragment = toppingfragment;
    }

    @Override
    public final void onSaleItemClick(SaleTopping saletopping)
    {
        // The key is the item id followed by the hash group, so id 12 with group g3 gives 12g3. A
        // missing key yields null and the tap falls through to increaseQuantity.
        String s1 = saletopping.getItemIdOrEmpty() + saletopping.getHashGroupOrEmpty();
        ItemDetail item = (ItemDetail) ToppingFragment.getItemsByKey(fragment).get(s1);
        Objects.toString(item);
        // Sub-topping selection needs customizations with a non-null options list. Without them
        // the tap counts as a quantity increase.
        if(item != null && item.getCustomizations() != null && item.getCustomizations().getOptions() != null)
        {
            ToppingFragment.showSubTopping(fragment, item, saletopping);
            return;
        }
        ToppingFragment.increaseQuantity(fragment, saletopping);
    }

    @Override
    public final void onSaleItemLongClick(SaleTopping saletopping)
    {
        // A fixed quantity is left alone. Otherwise the quantity is zeroed, then the list is
        // refreshed and the confirm button updated so both reflect the change.
        if(fragment.isQuantityFixed(saletopping))
        {
            return;
        } else
        {
            saletopping.setQuantity(0.0D);
            ToppingFragment.getSearchAdapter(fragment).notifyDataSetChanged();
            fragment.updateConfirmButton();
            return;
        }
    }

    final ToppingFragment fragment;
}
