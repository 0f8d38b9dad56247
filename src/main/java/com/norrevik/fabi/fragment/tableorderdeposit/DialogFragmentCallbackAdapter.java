/*
 * Adapts three callback interfaces onto one BaseDialogFragment, casting it to the dialog each
 * callback needs: sale selection goes to DialogOrderDepositFragment, key presses to
 * DialogAddSaleDetailDepositFragment, and table selection to DepositCouponDialogFragment.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.SaleSelectedListener;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;

public final class DialogFragmentCallbackAdapter implements TableSelectionCallback, KeyPressListener, SaleSelectedListener {
    /**
     * Only the callback matching this fragment's runtime type may be used; any other throws
     * ClassCastException at its cast.
     */
    public final BaseDialogFragment fragment;

    public DialogFragmentCallbackAdapter(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSaleSelected(SaleDetail2 sale) {
        DialogOrderDepositFragment.addCartLine((DialogOrderDepositFragment) fragment, sale);
    }

    @Override
    public void onKey(int keyCode) {
        DialogAddSaleDetailDepositFragment.scrollToInput((DialogAddSaleDetailDepositFragment) fragment, keyCode);
    }

    @Override
    public void onTableSelected(DiningTable table) {
        DepositCouponDialogFragment.attachTable((DepositCouponDialogFragment) fragment, table);
    }
}
