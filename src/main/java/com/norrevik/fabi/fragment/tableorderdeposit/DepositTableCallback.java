/*
 * One callback class serving three fragments, with the path chosen at construction. Type 0
 * attaches a picked table to a Sale in BookingsManagementFragment, and any other type does the
 * same in DepositManagementFragment. An item selection passes a cart line and quantity to
 * DialogOrderDepositFragment. The fragment and data must match the path used, since both are cast
 * on each call.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;

import java.io.Serializable;

public final class DepositTableCallback implements TableSelectionCallback, DepositTableMarker,
        ItemSelectedCallback {
    public final Fragment fragment;
    /**
     * Holds a Sale for table selection or a SaleDetail2 for item selection; the wrong kind throws
     * ClassCastException.
     */
    public final Serializable data;
    public final int type;

    public DepositTableCallback(Fragment fragment, Serializable data, int type) {
        super();
        this.type = type;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onTableSelected(DiningTable selectedTable) {
        switch (type) {
            case 0: {
                ((BookingsManagementFragment) fragment).attachTableToSale((Sale) data, selectedTable);
                return;
            }

            default: {
                DepositManagementFragment.attachTableToSale((DepositManagementFragment) fragment,
                        (Sale) data, selectedTable);
                return;
            }
        }
    }

    @Override
    public void onItemSelected(int id, int quantity) {
        // The id argument is not used; only the quantity reaches the cart line action.
        DialogOrderDepositFragment.onCartLineAction((DialogOrderDepositFragment) fragment,
                (SaleDetail2) data, quantity);
    }
}
