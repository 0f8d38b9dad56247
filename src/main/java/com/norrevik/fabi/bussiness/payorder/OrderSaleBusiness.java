/*
 * Carries a sale through payment and the print and sync jobs around it. payTaOrder and
 * payTaOrderWithSplits write a sale, or a parent with its splits, to the log database and mark
 * each one in the QR reconciliation log. finishPayment then records changes through sendOrder,
 * prints bills by the store's split-print setting and adds the splits to the open shift. Static
 * helpers stamp sales with time, POS, employee and shift data, settle order type and table, and
 * queue printer jobs. The instance methods read the protected saleDatabase, sessionDao and context
 * fields, so these must be set first.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleOrderControlDao;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.model.deposit.ReservationTableAssignment;
import com.norrevik.fabi.model.pdanet.PaymentExtra;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.worker.CloudSyncScheduler;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import app.report2.Shift;

import tasks.CrashTask;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderSaleBusiness {
    protected static final String TAG = "OrderSaleBussiness";
    protected SaleDataSource orderDao;
    /**
     * Log database for payTaOrder and payTaOrderWithSplits; only the status string "OK" counts as
     * a successful insert.
     */
    protected DataLogDataSource saleDatabase;
    /**
     * updateShiftTotals saves the shift through this DAO after adding a sale.
     */
    protected ShiftDao sessionDao;
    /**
     * Passed to AppEvents.startSyncServiceWith at the end of finishPayment.
     */
    protected Context context;
    protected SaleCartManager businessHelper;

    public static final String ORDER_TYPE_DINE_IN = "10000172";
    public static final String ORDER_TYPE_TAKEAWAY = "10000171";
    public static final String ORDER_TYPE_BOOKING = "10000216";

    /**
     * Returns false and writes nothing when the sale's tranDate is outside SalePosUtil's lock
     * window. A status other than "OK" sets sttOrder back to 0, shows the status after the
     * db-error text, logs a rollback and returns false. persistOrder swallows its own failures, so
     * the result reflects the insert alone.
     */
    public final boolean payTaOrder(Sale cloudSale) {
        if (!SalePosUtil.isWithinLockWindow(cloudSale.getTranDate())) {
            return false;
        }
        SalePosUtil.updateSaleNote(cloudSale);
        String status = saleDatabase.insertSale(cloudSale);
        if (!"OK".equals(status)) {
            cloudSale.setSttOrder(0);
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + ": " + status);
            AnalyticsLogger.logRetryBillRollback("payOrderTa", "insertLogSale");
            return false;
        }

        persistOrder(cloudSale);

        return true;
    }

    /**
     * Like payTaOrder, but the parent and its splits go in through one insertMultiSale call that
     * returns one status for all of them. The lock window is checked on the parent's tranDate
     * only, and no note is updated. On success persistOrder runs for the parent, then for each
     * split in list order.
     */
    public final boolean payTaOrderWithSplits(Sale girlSale, ArrayList<Sale> cloudSales) {
        if (!SalePosUtil.isWithinLockWindow(girlSale.getTranDate())) {
            return false;
        }
        String status = saleDatabase.insertMultiSale(girlSale, cloudSales);
        if (!"OK".equals(status)) {
            girlSale.setSttOrder(0);
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + ": " + status);
            AnalyticsLogger.logRetryBillRollback("payOrderTa", "insertLogSale");
            return false;
        }
        persistOrder(girlSale);
        for (Sale merged : cloudSales) {
            persistOrder(merged);
        }

        return true;
    }

    /**
     * Prints a bill only when hasCodPayment holds. A sale that fails it but passes
     * hasCodPaymentMethod gets only an OPEN_DRAWER job, and any other sale gets nothing.
     */
    public final void printBill(Sale sale) {
        if (sale.hasCodPayment()) {
            // A flagged sale has its partner charges cleared and gets the ". " suffix; otherwise a
            // completed payment is recalculated and gets "..". A sale matching neither prints as
            // it is, and both branches change the Sale that was passed in.
            if (sale.hasExtraDataFlag()) {
                sale.clearPartnerChargesAdjustDiscount();
                sale.setSaleNote(sale.getSaleNote() + ". " + App.getInstance().getStringRes(R.string.bill_for_enduser));
            } else if (sale.isPaymentComplete()) {
                sale.recalculateAll();
                sale.setSaleNote(sale.getSaleNote() + ".. " + App.getInstance().getStringRes(R.string.bill_for_enduser));
            }

            PrintAction printAction = new PrintAction(sale, "PRINT_BILL");
            // The PDA printer id looks up a printer by device id, and the result is set on the
            // action even when it is null.
            String printerId = sale.getExtraData().getPrinterFromPda();
            if (!TextUtils.isEmpty(printerId)) {
                PrinterDataSource printerDao = PrinterDataSource.getInstance(App.getInstance());
                PrinterDevice2 printer = printerDao.getPrinterByDeviceId(printerId);
                printAction.setPrinter(printer);
                // Only a printer that was found and is unreachable goes through CrashTask 19 on
                // the task pool. A null lookup goes to SynService.printJob, the same as an empty
                // id.
                if (printer != null && !printer.isDeviceReachable()) {
                    LocalServerManager manager = LocalServerManager.getInstance();
                    TaskManager.getInstance().execute(new CrashTask(19, manager, printAction));
                } else {
                    SynService.printJob(printAction);
                }
            } else {
                SynService.printJob(printAction);
            }
        } else if (sale.hasCodPaymentMethod()) {
            SynService.printJob(new PrintAction(sale, "OPEN_DRAWER"));
        }
    }

    /**
     * Repeats printBill's note step but not its COD checks or printer routing. It flags the bill
     * with setRePrintNew(1), sends it through SynService.printJob and logs a RE_PRINT_BILL entry.
     */
    public final void reprintBill(Sale sale) {
        if (sale.hasExtraDataFlag()) {
            sale.clearPartnerChargesAdjustDiscount();
            sale.setSaleNote(sale.getSaleNote() + ". " + App.getInstance().getStringRes(R.string.bill_for_enduser));
        } else if (sale.isPaymentComplete()) {
            sale.recalculateAll();
            sale.setSaleNote(sale.getSaleNote() + ".. " + App.getInstance().getStringRes(R.string.bill_for_enduser));
        }
        PrintAction printAction = new PrintAction(sale, "PRINT_BILL");
        printAction.getContent().setRePrintNew(1);
        SynService.printJob(printAction);

        DataLogDataSource.getInstance().insertReprintMessage(sale, "RE_PRINT_BILL");
    }

    /**
     * Completes a paid parent sale and its splits, which may be an empty list. sendOrder runs on
     * the parent before any printing, and the events and sync service come last.
     */
    public final void finishPayment(Sale girlSale, ArrayList<Sale> cloudSales) {
        AnalyticsLogger.logOrderDone(girlSale);

        // payment sound
        if (App.getInstance().getPosConfig().getSettings().isSoundPayment()) {
            App.getInstance().getSoundManager().playOrderSuccess();
        }

        OrderSaleBusiness.sendOrder(girlSale);
        //kiem tra cap config de in bill
        StoreConfig storeSettings = App.getInstance().getPosData().getExtraData();
        // printBillSplit picks the bills: 0 prints the parent and every split, 1 only the parent,
        // 2 only the splits, and any other value none. For example, with 2 and three splits,
        // printBill runs three times, all inside the loop.
        if (storeSettings.getPrintBillSplit() == 0 || storeSettings.getPrintBillSplit() == 1) {
            printBill(girlSale);
        }
        //update shift cho order da tach
        for (Sale merged : cloudSales) {
            // Only split sales are added to the shift here; the parent is never passed to
            // updateShiftTotals in this method.
            updateShiftTotals(merged);
            if (storeSettings.getPrintBillSplit() == 2 || storeSettings.getPrintBillSplit() == 0) {
                printBill(merged);
            }
        }

        AppEvents.postPrintEditHub(girlSale.getFoodbookOrderId());
        AppEvents.postRefreshFoodbook();
        AppEvents.startSyncServiceWith(context);
    }


    /**
     * Returns without saving when isExtraReady is false. Otherwise a Sale.copy gets the sale's
     * items with combos expanded by SaleChangeUtil.expandCombos and is inserted into the
     * order-control table.
     */
    public static void saveLocalOrder(Sale sale) {
        //neu may dang hoat dong offline
        if (!App.getInstance().getPosData().isExtraReady()) {
            return;
        }
        Sale copy = Sale.copy(sale);
        ArrayList clonedItems = sale.getSaleDetails();
        ArrayList expandedItems = SaleChangeUtil.expandCombos(clonedItems);
        copy.setSaleItems(expandedItems);
        SaleOrderControlDao controlDao = SaleOrderControlDao.getInstance(App.getInstance());
        controlDao.insert(copy);
    }

    /**
     * Both branches track changes against an item-less order with the same id, so every item of
     * order counts as a change. With PosHelper.isClientDevice() the changes are queued for the hub with the display
     * printers, and the order is not saved locally.
     */
    public static void sendOrder(Sale order) {
        OrderChangeTracker2 changeTracker = new OrderChangeTracker2();
        if (PosHelper.isClientDevice()) {
            Sale emptyOrder = Sale.create();
            emptyOrder.setTranIdValue(order.getTranId());
            emptyOrder.setSourceDeli(order.getSourceDeli());
            changeTracker.loadOrder(emptyOrder);
            // The change list, the display printers and the order go into one PdaSaleData tagged
            // FOODBOOK, stored with insertPrinterOrderHub.
            ArrayList changeLog = changeTracker.finishChange(order, false);
            DataLogDataSource database = DataLogDataSource.getInstance();
            ArrayList<PrinterDevice2> printers = PrinterDao.getInstance(App.getInstance()).getPrintersForDisplay();
            PdaSaleData request = new PdaSaleData();
            request.setSaleChange(changeLog);
            request.setPrinterList(printers);
            request.setParam("FOODBOOK");
            request.setSale(order);
            database.insertPrinterOrderHub(request);
            return;
        }
        // On this branch the list from finishChange is not kept, and saveLocalOrder itself skips
        // the save when store data is not ready.
        Sale emptyOrder = Sale.copy(order);//lay creator nhung khong lay list item
        emptyOrder.getSaleDetails().clear();
        changeTracker.loadOrder(emptyOrder);
        changeTracker.finishChange(order, false);
        OrderSaleBusiness.saveLocalOrder(order);
    }

    /**
     * Does nothing unless extraDataCompany is non-empty. That value serves as both code and
     * bookingCode, together with the order id, brand uid, area and the sale's one table id. The
     * record is serialized with the app's Gson and queued as BOOKING_TABLE.
     */
    public static void saveBookingTable(Sale sale) {
        if (TextUtils.isEmpty(sale.getExtraDataCompany())) {
            return;
        }
        SessionInfo posData = App.getInstance().getPosConfig();
        //luu lai ban di cua booking
        ReservationTableAssignment assignment = new ReservationTableAssignment();
        assignment.setCode(sale.getExtraDataCompany());
        assignment.setBookingCode(sale.getExtraDataCompany());
        assignment.setOrderId(sale.getTranId());
        assignment.setPosParent(posData.getBrandUid());
        assignment.setAreaId(sale.getAreaId());
        assignment.getTableIds().add(sale.getTableId());
        String gasString = App.getInstance().getGson().toJson(assignment);
        CloudSyncScheduler.enqueueCloudSync("BOOKING_TABLE", gasString);
    }

    /**
     * Returns at once when there are no print-order printers, so no jobs are sent and no KDS
     * update happens. Otherwise the copy is restamped, one SPLIT_ORDER job goes to each printer,
     * and only a non-client device updates the KDS table.
     */
    public static void splitOrder(Sale order) {
        ArrayList<PrinterDevice2> printers = PrinterDao.getInstance(App.getInstance()).getPrintOrderPrinters();
        if (printers.isEmpty()) return;
        Sale saleCopy2 = Sale.copy(order);
        saleCopy2.getSaleDetails().clear();
        ArrayList originalItems = order.getSaleDetails();
        // A new list holding the same item objects, so adding to or removing from the copy's list
        // leaves the order's list alone; a null list becomes an empty one.
        ArrayList clonedItems = (originalItems == null) ? new ArrayList<>() : new ArrayList<>(originalItems);
        saleCopy2.setSaleItems(clonedItems);
        stampOrderInfo(saleCopy2);
        for (PrinterDevice2 printer : printers) {
            PrintAction action = new PrintAction("SPLIT_ORDER");
            action.setContent(saleCopy2);
            action.setPrinter(printer);
            SynService.printJob(action);
        }
        if (!PosHelper.isClientDevice()) {
            KdsResponseDao kdsDao = KdsResponseDao.getInstance(App.getInstance());
            kdsDao.updateTableByTranId(order.getTranId(), order.getTableId(), order.getTableNameOrEmpty());
        }
    }

    /**
     * Stamps the device time, the POS config ids and device code, and the logged-in user as
     * employee, then recalculates. For example, at 14:05 endHour is 14 and endMinute is 5.
     */
    public static void stampOrderInfo(Sale sale) {
        Calendar calendar = Calendar.getInstance();
        sale.setTranDate(calendar.getTimeInMillis());
        sale.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
        sale.setEndMinute(calendar.get(Calendar.MINUTE));
        UserSession userData = App.getInstance().getLocalDataStore();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        sale.setBrandUid(posConfig.getBrandUid());
        sale.setCompanyUid(posConfig.getCompanyUid());
        // The store uid stays as shiftId only when getShiftOrLatest returns null; a shift that is
        // found overwrites it.
        sale.setShiftId(posConfig.getStoreUid());
        sale.setCityUid(posConfig.getCityUid());
        sale.setPosUid(posConfig.getPosUid());
        sale.setEmployeeName(userData.getDisplayName());
        sale.setEmployeeId(userData.getId());
        Shift currentShift = App.getInstance().getShiftManager().getShiftOrLatest();
        if (currentShift != null) sale.setShiftId(currentShift.getShiftId());
        sale.setDeviceCode(posConfig.getDeviceCode());
        sale.recalculateAll();
    }

    /**
     * Like stampOrderInfo but with the device user. prepareTaOrder clears a take-away or delivery sale's table and sets
     * sttOrder 1, then print bill is forced to 1 before the final recalculation.
     */
    public static void applyTableOrder(Sale sale, DeviceUser user) {
        Calendar calendar = Calendar.getInstance();
        sale.setTranDate(calendar.getTimeInMillis());
        sale.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
        sale.setEndMinute(calendar.get(Calendar.MINUTE));
        SessionInfo posConfig = App.getInstance().getPosConfig();
        sale.setCompanyUid(posConfig.getCompanyUid());
        sale.setShiftId(posConfig.getStoreUid());
        sale.setBrandUid(posConfig.getBrandUid());
        sale.setCityUid(posConfig.getCityUid());
        sale.setPosUid(posConfig.getPosUid());
        sale.setEmployeeName(user.getEmployeeName());
        sale.setEmployeeId(user.getEmployeeId());
        Shift currentShift = App.getInstance().getShiftManager().getShiftOrLatest();
        if (currentShift != null) sale.setShiftId(currentShift.getShiftId());
        sale.loadStoreDefaults();
        sale.setDeviceCode(user.getDeviceCode());
        prepareTaOrder(sale);
        // applyPdaOrder overwrites this 1 with the PDA's printBill when the PDA sends extra data.
        sale.getExtraData().setPrintBill(1);
        sale.recalculateAll();
    }

    /**
     * Stamps the sale through applyTableOrder with the PDA's user, then marks and logs a PDA
     * payment. With extra data, printBill takes the PDA's value, and received money and excess
     * cash are copied only when the received amount is above zero. For example, a received amount
     * of 0 leaves both untouched.
     */
    public static void applyPdaOrder(PdaSaleData pdaData, Sale sale) {
        //lay pos, shift, userdata...
        OrderSaleBusiness.applyTableOrder(sale, pdaData.getUserClient());
        PaymentExtra extra = pdaData.getExtraData();
        SaleData innerConfig = sale.getExtraData();
        innerConfig.markPaymentPda();
        AnalyticsLogger.logPdaPayment();
        if (extra != null) {
            if (extra.getMoneyReceived() > 0) {
                innerConfig.setMoneyReceived(extra.getMoneyReceived());
                innerConfig.setExcessCash(extra.getExcessCash());
            }
            innerConfig.setPrintBill(extra.getPrintBill());
        }
    }

    /**
     * A null sale is ignored. Any exception is swallowed, and if markBilled throws, markSalePaid
     * does not run.
     */
    public static void persistOrder(Sale sale) {
        if (sale == null) {
            return;
        }
        try {
            QrReconLogDao reconLogDao = QrReconLogDao.getInstance(App.getInstance());
            reconLogDao.markBilled(sale.getTranId());
            reconLogDao.markSalePaid(sale);
        } catch (Exception ignored) {
        }
    }

    /**
     * for pos order ONLY
     *
     * @param currentSale
     * @param newTable
     */
    public static void switchTable(Sale currentSale, String newTable) {

        ArrayList<PrinterDevice2> arrBackalert = PrinterDao.getInstance(App.getInstance()).getPrintersForDisplay();

        Sale copyOrderSession = new Sale(currentSale);
        saveBookingTable(copyOrderSession);
        // The booking is saved before the restamp, so the jobs and the change log carry the new
        // Sale with the current time, employee and shift.
        stampOrderInfo(copyOrderSession);

        //send kitchen
        for (PrinterDevice2 printer : arrBackalert) {
            if (printer.isNoPrintSwitchTable()) {
                continue;
            }
            PrintAction action = new PrintAction("PRINTER_SWITCH_TABLE");
            action.setContent(copyOrderSession);
            action.setMoveTable(newTable);
            action.setPrinter(printer);
            SynService.printJob(action);
        }

        // The change log and KDS table update are skipped when PosHelper.isClientDevice() holds.
        if (!PosHelper.isClientDevice()) {
            DeviceUser creator = DeviceUser.fromCurrentSession();
            SaleChangeUtil.switchTable(copyOrderSession, creator, newTable);
            KdsResponseDao kdsDao = KdsResponseDao.getInstance(App.getInstance());
            kdsDao.updateTableByTranId(currentSale.getTranId(), currentSale.getTableId(), currentSale.getTableNameOrEmpty());
        }

        AnalyticsLogger.logEvent("POS_SWITCH_TABLE", "channel", "local");
        currentSale.updateLastOrder();
    }

    /**
     * PDA counterpart of switchTable. There is no restamp, and the booking is saved from the
     * passed sale while the jobs and change log use a new Sale built from it. The change log names
     * the PDA's user, and there is no client-device check, KDS update or updateLastOrder.
     */
    public static void switchTableFromPda(Sale sale, DeviceUser user, String newTable) {
        ArrayList<PrinterDevice2> printers = PrinterDao.getInstance(App.getInstance()).getPrintersForDisplay();
        Sale saleCopy = new Sale(sale);
        saveBookingTable(sale);
        //send kitchen
        for (PrinterDevice2 printer : printers) {
            if (printer.isNoPrintSwitchTable()) {
                continue;
            }
            PrintAction action = new PrintAction("PRINTER_SWITCH_TABLE");
            action.setContent(saleCopy);
            action.setMoveTable(newTable);
            action.setPrinter(printer);
            SynService.printJob(action);
        }
        AnalyticsLogger.logEvent("POS_SWITCH_TABLE", "channel", "pda");
        SaleChangeUtil.switchTable(saleCopy, user, newTable);

    }

    /**
     * Sends a Sale.copy to SynService.startO2oSync after setting the copy's itemBuffet to an empty
     * string.
     */
    public static void resendOrder(Sale order) {
        order.getTableNameOrEmpty();
        Sale copy = Sale.copy(order);
        copy.getExtraData().setItemBuffet("");
        SynService.startO2oSync(copy);
    }

    /**
     * Sets shiftId to the store uid with no shift lookup, marks sttOrder 1 and accumulates totals.
     * Unlike stampOrderInfo, it sets no time, employee or device code.
     */
    public static void markPending(Sale sale) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        sale.setBrandUid(posConfig.getBrandUid());
        sale.setCompanyUid(posConfig.getCompanyUid());
        sale.setShiftId(posConfig.getStoreUid());
        sale.setCityUid(posConfig.getCityUid());
        sale.setPosUid(posConfig.getPosUid());
        sale.setSttOrder(1);
        SaleCalculator.accumulateTotals(sale);
    }

    public static void prepareTaOrder(Sale order) {
        // An empty type becomes dine-in when hasTable, otherwise takeaway. "TA" is set only
        // for a type that was already takeaway, not for one assigned in this call.
        if (TextUtils.isEmpty(order.getSourceDeli())) {
            if (order.hasTable()) {
                order.setSourceDeli(OrderSaleBusiness.ORDER_TYPE_DINE_IN);
            } else {
                order.setSourceDeli(OrderSaleBusiness.ORDER_TYPE_TAKEAWAY);
            }
        } else if (OrderSaleBusiness.ORDER_TYPE_TAKEAWAY.equals(order.getSourceDeli())) {
            order.setSaleType("TA");
        }
        // Only sale type "OTS" keeps its table id; every other type, null included, has it set to
        // null.
        if (!"OTS".equals(order.getSaleType())) order.setTableId(null);// 0 ban voi take away/delivery
        order.setSttOrder(1);
        SaleCalculator.accumulateTotals(order);
    }

    /**
     * pos nay nen tu cap nhap so tien hien tai sau moi lan ban
     *
     * @param sale
     */
    public final void updateShiftTotals(Sale sale) {
        // With no shift, the sale keeps its shiftId and nothing is saved. Otherwise, for example,
        // an amount of 500,000 plus a 120,000 sale becomes 620,000 and the order count goes from 7
        // to 8.
        Shift openShift = App.getInstance().getShiftManager().getShiftOrLatest();
        if (openShift != null) {
            sale.setShiftId(openShift.getShiftId());
        }
        if (openShift == null) {
            return;
        }
        double currentAmount = openShift.getAmount();
        openShift.setAmount(currentAmount + sale.getTotalAmount());
        openShift.setNumberOrder(openShift.getNumberOrder() + 1);
        sessionDao.update(openShift);
    }
}
