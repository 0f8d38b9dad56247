/*
 * Handles table taps in the area screen, with a debounce for repeated taps, and shows a context
 * menu of the table's open bills on a long press.
 */
package com.norrevik.fabi.fragment.order.area;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

import java.util.ArrayList;

import tableview.TableChangeListener;

public class AreaTableCallback implements TableChangeListener {
    final AreaFragment fragment;

    public AreaTableCallback(AreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableClick(DiningTable endLoc) {
        // The fragment's filter flag serves as a busy lock. While it is set, further taps are
        // ignored.
        if (AreaFragment.isFilterChecked(fragment)) {
            return;
        }
        AreaFragment.setFilterChecked(fragment, true);
        fragment.selectTable(endLoc);
        // The flag is cleared after 500 ms by AreaDelayedRunnable mode 0, which reaches the
        // fragment through this callback. Taps at 0, 300 and 600 ms open the table twice, because
        // the 300 ms tap is dropped.
        AreaFragment.getHandler(fragment).postDelayed(new AreaDelayedRunnable(this, 0x0), 500L);
    }

    @Override
    public final void onTableLongClick(DiningTable table) {
        // The open sales are read again at the time of the press, so the menu lists the bills that
        // exist now.
        ArrayList<Sale> billList = fragment.saleDao.getOpenSalesByTable(table.getTableId());
        fragment.showTableContextMenu(billList, table);
    }
}
