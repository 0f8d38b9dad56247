/*
 * Routes the three per-row actions of a deposit list back to a BookingsManagementFragment. Open
 * shows the deposit-creation view. Edit either attaches the booking's stored table or asks the
 * user to pick one. Pay shows the booking dialog only when the device type is supported.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.holder.deposit.DepositActionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class BookingsHolderCallback implements DepositActionListener {
    /**
     * Receives every forwarded action; set once in the constructor and never replaced.
     */
    final BookingsManagementFragment fragment;

    public BookingsHolderCallback(BookingsManagementFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemOpen(Sale bookingSale) {
        BookingsManagementFragment.showCreateDeposit(fragment, bookingSale);
    }

    /**
     * Edit opens with the assigned table only when getTableId() is non-empty and matches a
     * stored table. Otherwise it opens without a table.
     */
    @Override
    public final void onItemEdit(Sale bookingSale) {
        if (!TextUtils.isEmpty(bookingSale.getTableId())) {
            // the value is looked up as a table id
            DiningTable assignedTable = TableDao.getInstance(App.getInstance()).getTableById(bookingSale.getTableId());
            if (assignedTable != null) {
                fragment.attachTableToSale(bookingSale, assignedTable);
            } else {
                fragment.showTablePicker(bookingSale);
            }
        } else {
            fragment.showTablePicker(bookingSale);
        }
    }

    @Override
    public final void onItemPay(Sale bookingSale) {
        // On an unsupported device type, pay does nothing and shows no message.
        if (BookingsManagementFragment.getSettings(fragment).isDeviceTypeSupported()) {
            BookingsManagementFragment.showBookingDialog(fragment, bookingSale);
        }
    }
}
