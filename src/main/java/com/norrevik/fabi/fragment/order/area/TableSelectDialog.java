/*
 * Asks the user to confirm opening a table. The message line shows the title passed in, and the
 * header text is null. OK opens the order screen for the stored sale and table through the area
 * fragment and then dismisses. Cancel only dismisses.
 */
package com.norrevik.fabi.fragment.order.area;

import android.content.Context;

import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class TableSelectDialog extends AlertActionDialog {
    final BaseAreaFragment areaFragment;
    final String title;
    final Sale order;
    final DiningTable table;

    public TableSelectDialog(BaseAreaFragment areaFragment,
                             Context context,
                             String title,
                             Sale sale,
                             DiningTable table) {
        super(context);
        this.areaFragment = areaFragment;
        this.title = title;
        this.order = sale;
        this.table = table;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        return title;
    }

    @Override
    public final void onOk() {
        // The order screen is opened before the dialog is dismissed, using the sale and table
        // captured at construction.
        areaFragment.openOrderScreen(order, table);
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

}
