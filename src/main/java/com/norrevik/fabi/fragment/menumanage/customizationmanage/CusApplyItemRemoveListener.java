/*
 * Forwards a delete tap on a chosen item to CusApplyToItemFragment, which drops it from the
 * selection and reloads the available items so it can be picked again.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import com.norrevik.fabi.holder.customize.ItemDeleteListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class CusApplyItemRemoveListener implements ItemDeleteListener {
    final CusApplyToItemFragment fragment;

    public CusApplyItemRemoveListener(CusApplyToItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemDelete(ItemDetail item) {
        CusApplyToItemFragment.deselectItem(this.fragment, item);
    }
}
