/*
 * Collects a transaction number for an online channel source opened from a table area. Confirming
 * hands the entered text, with the source, sale and table given at construction, to the area
 * fragment's applyOnlineChannel and then dismisses. Closing applies nothing and only marks the
 * sale's bill action state as closed.
 */
package com.norrevik.fabi.fragment.order.area;

import android.content.Context;

import channel.AgData;
import com.norrevik.fabi.dialog.TranNoInputDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class AreaSourceDialog extends TranNoInputDialog {
    final BaseAreaFragment areaFragment;
    final AgData source;
    final Sale order;
    final DiningTable table;

    public AreaSourceDialog(BaseAreaFragment areaFragment,
                            Context context,
                            AgData source,
                            Sale sale,
                            DiningTable table) {
        super(context);
        this.areaFragment = areaFragment;
        this.source = source;
        this.order = sale;
        this.table = table;
    }

    @Override
    public final void onTranNoConfirmed(String text) {
        areaFragment.applyOnlineChannel(source, text, order, table);
        dismiss();
    }

    @Override
    public final void onCloseClicked() {
        // This path does not call the area fragment, so no channel data reaches the sale.
        order.setStateActionBill(Sale.STATE_CLOSED);
        dismiss();
    }

}
