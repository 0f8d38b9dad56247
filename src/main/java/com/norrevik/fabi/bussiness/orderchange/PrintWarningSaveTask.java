/*
 * Holds a warned order, its missing items and a miss reason, and stores them as a print-warning
 * log through PrintOrderLogDao when run. showPrintWarning posts it to the main looper, and any
 * failure during the insert is dropped without being reported.
 */
package com.norrevik.fabi.bussiness.orderchange;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrintOrderLogDao;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

/** Ghi log cảnh báo in (chạy trên main). */
public class PrintWarningSaveTask implements Runnable {
    final Sale order;
    final ArrayList items;
    final String printerStatus;

    public PrintWarningSaveTask(Sale order, ArrayList items, String printerStatus) {
        this.order = order;
        this.items = items;
        this.printerStatus = printerStatus;
    }

    @Override
    public final void run() {
        try {

            PrintOrderLogDao.getInstance(App.getInstance()).insertLog(this.order, this.items, this.printerStatus);
        } catch (Exception e) {
        }
    }
}
