package com.norrevik.fabi.util;

import android.os.Handler;
import android.os.Looper;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.anr.AnrWatchdog;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockRemote;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.LargeRowRescuer;
import com.norrevik.fabi.database.PrintCommandDatabase;
import com.norrevik.fabi.dialog.fragment.DialogDeferActionFragment;
import com.norrevik.fabi.fragment.o2o.NotifiO2OFragment;
import com.norrevik.fabi.fragment.o2o.OrderO2OFragment;
import com.norrevik.fabi.fragment.order.OrderPosminiFragment;
import com.norrevik.fabi.fragment.printer.manage.CommandPrinterManagerFragment;
import com.norrevik.fabi.fragment.printer.positon.CreatePositionPrinterManageFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreDataRecord;

import java.util.ArrayList;

/**
 * Deferred task on one owner; kind selects what run() does with it.
 */
public final class DeferredOwnerTask implements Runnable {

    public final Object owner;
    public final int kind;

    public DeferredOwnerTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                new PayOrderManager(App.getInstance()).printBill((Sale) owner);
                break;
            case 11:
                AnrWatchdog.resetTick((AnrWatchdog) owner);
                break;
            case 14:
                PaymentLockRemote.handleRecord((StoreDataRecord) owner);
                break;
            case 16:
                // Once every large row is rescued the marker stops further attempts.
                if (LargeRowRescuer.rescueAll()) {
                    ((PrefsHelper) owner).putBoolean("gzip_rescue_large_row_v1", true);
                }
                break;
            case 17:
            case 25:
                // Registered late, so the dialog does not receive the event it posted itself.
                EventBusUtils.registerSubscriber(owner);
                break;
            case 18:
                DialogDeferActionFragment.cancelInvoice((DialogDeferActionFragment) owner);
                break;
            case 22:
                ((NotifiO2OFragment) owner).loadData();
                break;
            case 23:
                ((OrderO2OFragment) owner).refreshItems();
                break;
            case 24:
                OrderPosminiFragment.resetToppingShowing((OrderPosminiFragment) owner);
                break;
            case 27: {
                // Runs on a worker thread; the list is shown on the main thread.
                CommandPrinterManagerFragment fragment = (CommandPrinterManagerFragment) owner;
                ArrayList commands = PrintCommandDatabase.getInstance(App.getInstance()).loadCommands();
                new Handler(Looper.getMainLooper()).post(() -> CommandPrinterManagerFragment.updateList(fragment, commands));
                break;
            }
            default:
                CreatePositionPrinterManageFragment.hideKeyboard((CreatePositionPrinterManageFragment) owner);
                break;
        }
    }
}
