/*
 * Turns sales into stored, paid bills and writes reversed copies when bills are removed. Most
 * payment paths share one split: when the store's VAT mode is three or four and the sale mixes VAT
 * rates, ConverUtil.splitByVat yields per-rate sales stored through payTaOrderWithSplits;
 * otherwise payTaOrder stores the single sale. Foodbook and hub orders are first converted into a
 * Sale and then go through payOrder, while payCart fills a cart's sale from the POS config and
 * passes it to processPayment. After a successful store each path completes the sale and then
 * logs, updates shift totals, plays a sound, prints and starts syncing in its own combination.
 * Instance state is the paid flag plus the inherited context, cart manager and data sources.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.database.pref.DeliFollowCache;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
import com.norrevik.fabi.database.pref.TranoCache;
import com.norrevik.fabi.dialog.PaymentAlertDialog;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.FoodbookSaleBuilder;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SaleSyncUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import channel.AgData;
import channel.ChannelConfig;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;
import app.account.UserSession;

public class PayOrderManager extends OrderSaleBusiness {

    /**
     * Reset to false on entry by payInBackground, payCart and processPayment and set true only
     * once the sale is stored; payOrder, payOrderNow and payOrderSO leave it untouched, so after
     * them it still holds an earlier call's result.
     */
    private boolean paid;
    public boolean isPaid() {
        return paid;
    }

    /**
     * Only this constructor sets businessHelper, which payCart reads for the cart's sale.
     */
    public PayOrderManager(Context context, SaleCartManager businessHelper) {
        this.context = context;
        this.businessHelper = businessHelper;
        orderDao = SaleDataSource.getInstance(App.getInstance());
        saleDatabase = DataLogDataSource.getInstance();
        sessionDao = ShiftDao.getInstance(context);
    }

    /**
     * This constructor does not set businessHelper, which payCart reads.
     */
    public PayOrderManager(Context context) {
        this.context = context;
        orderDao = SaleDataSource.getInstance(App.getInstance());
        saleDatabase = DataLogDataSource.getInstance();
        sessionDao = ShiftDao.getInstance(context);
    }

    /**
     * Builds the reversed copy of {@code originalSale} and marks the original
     * sale's deposit as deleted.
     */
    public static Sale prepareSaleCopy(Sale originalSale) {
        // The copy constructor leaves originalSale unchanged except for what markSaleDeleted sets
        // below.
        Sale copy = new Sale(originalSale);
        copy.reverseSale();
        copy.resetExtraDataInfo();
        UserSession localData = App.getInstance().getLocalDataStore();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        // Brand, shift and store are filled together, but only when the brand is empty; a copy
        // with a brand keeps its own shift and store.
        if (TextUtils.isEmpty(copy.getBrandUid())) {
            copy.setBrandUid(posConfig.getBrandUid());
            copy.setShiftId(posConfig.getAmountAdjustment());
            copy.setStoreUid(posConfig.getStoreUid());
        }
        // A copy whose VAT was synced is flagged with invoice action replace 1.
        if (copy.isSyncVat()) {
            copy.getExtraData().setInvoiceActionReplace(1);
        }
        // This mutates the original sale before anything is inserted, so the deposit stays marked
        // deleted even if the caller's insert of the copy later fails.
        markSaleDeleted(originalSale);
        // The reversal is attributed to the signed-in user, not the original sale's employee.
        copy.setEmployeeName(localData.getDisplayName());
        copy.setEmployeeId(localData.getId());
        return copy;
    }

    /** Cancels the foodbook order locally and on the server. */
    public static void cancelSale(Sale sale, String saleId, String input) {
        // The note is stored both as the sale note and as the modify-table message.
        sale.setSaleNote(input);
        sale.getExtraData().setModifyTableMessage(input);

        OrderChangeTracker2 conserverHelper = new OrderChangeTracker2();
        conserverHelper.loadOrder(sale);
        Sale orderRevert = Sale.copy(sale);
        orderRevert.setSaleNote(input);
        conserverHelper.finishChange(orderRevert, false);
        new DeliFollowCache().removeKey(saleId);
        // The marker key is the sale id plus "_FAIL", e.g. "FB7" gives "FB7_FAIL".
        new TranIdRemoveCache().touch(saleId + "_FAIL");


        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("device_id", App.getInstance().getPosConfig().getDeviceCode());
        jsonParams.addProperty("foodbook_code", saleId);
        jsonParams.addProperty("status", "CANCELLED");
        jsonParams.addProperty("note", input);

        // Both callbacks are empty, so a failed server update goes unreported and the local
        // cancellation above stays in place.
        new ApiRequest().enqueue2(
                App.getInstance().createApiService().changeOrderStatus(jsonParams),
                result -> {
                }, error -> {
                });

    }

    /**
     * Builds a Sale from the foodbook order, stamps this POS's identifiers with the shift id taken
     * from getAmountAdjustment, sets sttOrder to 1, totals it and sends it with sendOrder; it does
     * not store or pay it.
     */
    public static Sale createSaleFromFoodbook(OrderDetail order) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        final Sale sale = ConverUtil.fromFoodbookOrder(order);
        sale.setDeviceCode(posConfig.getDeviceCode());
        sale.setPosUid(posConfig.getPosUid());
        sale.setBrandUid(posConfig.getBrandUid());
        sale.setShiftId(posConfig.getAmountAdjustment());
        sale.setStoreUid(posConfig.getStoreUid());
        sale.setCompanyUid(posConfig.getCompanyUid());
        SaleIdUtil.ensureSaleCode(sale);
        sale.setSttOrder(1);
        SaleCalculator.accumulateTotals(sale);
        sendOrder(sale);
        return sale;
    }

    /** Marks the sale's deposit/booking as deleted. */
    public static void markSaleDeleted(Sale originalSale) {
        // The POS uid is overwritten on every call, even when there is no deposit or booking to
        // mark.
        originalSale.setPosUid(App.getInstance().getPosConfig().getPosUid());
        SaleData saleData = originalSale.getExtraData();
        // Only a sale with a deposit status or a booking code is marked DELETED and written back
        // through updateDeposit.
        if (!TextUtils.isEmpty(saleData.getDepositStatus()) || !TextUtils.isEmpty(saleData.getBookingCode())) {
            saleData.setDepositStatus("DELETED");
            DataLogDataSource.getInstance().updateDeposit(originalSale);
        }
    }


    /**
     * Converts the foodbook order, gives it an order number if it has none, totals it and pays it
     * through payOrder.
     */
    public void saveFoodbookOrder(OrderDetail order) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        final Sale saleOrder = ConverUtil.fromFoodbookOrder(order);
        saleOrder.setDeviceCode(posConfig.getDeviceCode());
        String orderType = order.getOrderType();
        // An existing order number is kept as is.
        if (TextUtils.isEmpty(saleOrder.getOrderNo())) {
            TranNoGenerator generator = new TranNoGenerator(App.getInstance());
            TranoCache tranoCache = new TranoCache();
            // Numbers are cached per tran id, so a repeated save of the same order reuses its
            // number instead of drawing a new one; e.g. next number 42 and order type DELIVERY
            // give "42 - DELIVERY".
            String value = tranoCache.getValue(saleOrder.getTranId());
            if (TextUtils.isEmpty(value)) {
                value = generator.nextTranNo() + " - " + orderType;
                saleOrder.setOrderNo(value);
                tranoCache.putValue(saleOrder.getTranId(), saleOrder.getOrderNo());
            } else {
                saleOrder.setOrderNo(value);
            }
        }

        SaleCalculator.accumulateTotals(saleOrder);
        payOrder(saleOrder);
    }

    /** Tạo sale từ đơn foodbook của HUB rồi thanh toán. */
    public void createHubSale(OrderDetail order, AgData hubData) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        final int tableType = ConverUtil.NONE;
        GlobalDataBussiness dataBussiness = App.getInstance().getPosStore();

        Sale sale = Sale.create();
        FoodbookSaleBuilder.applyOrderSource(sale, order);
        sale.setTableName("HUB (" + hubData.getName() + ")");

        ChannelConfig channelConfig = hubData.getChannelConfig();
        sale.setCommission(hubData.getCommission());
        // A positive partner commission amount replaces the channel commission rate: the rate
        // becomes 0 and the amount is used instead.
        if (order.getAmountPartnerCommission() > 0) {
            sale.setCommission(0);
            sale.setCommissionAmount(order.getAmountPartnerCommission());
        }
        sale.setDeductTaxRate(hubData.getDiscountRate());
        sale.getExtraData().setDeliveryPartner(channelConfig.getPartnerCode());
        FoodbookSaleBuilder.applyOrderName(sale, order);
        sale.markPaid();
        // Partner marketing applies only when enabled, active and valid. For the amount type the
        // rate is 0 and marketingValue is the amount; for any other type marketingValue is the
        // rate.
        if (channelConfig.isMarketingEnabled() && channelConfig.isMarketingActive()
                && channelConfig.isMarketingValid()) {
            if (Promotion.AMOUNT_TYPE.equals(channelConfig.marketingType)) {
                sale.setPartnerMarketing(0);
                sale.setPartnerMarketingAmount(channelConfig.marketingValue);
            } else {
                sale.setPartnerMarketing(channelConfig.marketingValue);
            }
        }
        FoodbookSaleBuilder.applyPaidAmount(sale, order);
        FoodbookSaleBuilder.copyOrderHeader(sale, order);
        FoodbookSaleBuilder.copyOrderDetails(sale, order);

        FoodbookSaleBuilder.applyOrderMetadata(sale, order);

        // Build sale items, then apply ship fee and order amounts from them.
        ArrayList saleItems = FoodbookSaleBuilder.buildSaleItems(order, sale, dataBussiness);
        FoodbookSaleBuilder.applyShipFee(sale, order, saleItems, hubData.getShipFeeConfig());
        FoodbookSaleBuilder.applyOrderAmounts(sale, order, saleItems);
        sale.setServiceCharge(order.getServiceCharge());
        sale.setServiceChargeAmount(order.getServiceChargeAmount());

        sale.setVatExtra(order.getVatTaxRate());
        sale.setVatAmount(order.getVatTaxAmount());
        // Recalculated after service charge and VAT are set, so the total that the payment lines
        // below copy includes them.
        sale.recalculateAll();
        PaymentInfo paymentInfo = order.getPaymentInfo();

        // Postpaid hubs and ordinary orders get one payment line for the full total, using the
        // channel's or the order's method code; DEPOSIT orders are left to addDepositPayment.
        if (hubData.isPostpaidRequired()) {
            sale.setSourcePaymentStatus("POSTPAID_PAYMENT_REQUIRED");
            String paymentMethodCode = channelConfig.getPaymentMethodCode();
            PaymentMethod paymentMethod = dataBussiness.getPaymentMethodOrDefault(paymentMethodCode);
            SalePayment salePayment = new SalePayment(paymentMethod, sale.getTotalAmount(), paymentMethod.getPaymentType());
            if (paymentInfo != null) {
                salePayment.setTranIdOfPartner(paymentInfo.getPartnerTranId());
            }
            salePayment.setTraceNo(sale.getTranId());
            sale.getSalePayments().add(salePayment);
        } else if ("DEPOSIT".equals(order.getPaymentMethodCode())) {
            FoodbookSaleBuilder.addDepositPayment(sale, paymentInfo);
        } else {
            PaymentMethod paymentMethod = dataBussiness.getPaymentMethodOrDefault(order.getPaymentMethodCode());
            SalePayment salePayment = new SalePayment(paymentMethod, sale.getTotalAmount(), paymentMethod.getPaymentType());
            salePayment.setTraceNo(sale.getTranId());
            if (paymentInfo != null) {
                salePayment.setTranIdOfPartner(paymentInfo.getPartnerTranId());
            }
            sale.getSalePayments().add(salePayment);
        }
        sale.setSttOrder(1);
        sale.setDeviceCode(posConfig.getDeviceCode());

        SaleIdUtil.ensureSaleCode(sale);
        payOrder(sale);
    }

    /**
     * Stores the sale in the log table without printing, retrying a failed insert once after 100
     * ms. On success it marks the sale paid, saves it locally, posts a
     * SINGLE_DIALOG_PAYMENT_AUTO_ALERT event carrying the tran id and starts the sync service.
     * Returns false, with sttOrder reset to 0, when both inserts fail.
     */
    public boolean payInBackground(Sale sale) {
        paid = false;

        OrderSaleBusiness.prepareTaOrder(sale);


        // Insert data Log table
        if (App.getInstance().getPosData().getExtraData().isVatModeThreeOrFour() && sale.hasMixedVat()) {
            ArrayList<Sale> listSaleLog = ConverUtil.splitByVat(sale);
            // Insert multi sale
            String resultMulti = saleDatabase.insertMultiSaleBackground(sale, listSaleLog);
            if (!"OK".equals(resultMulti)) {
                try {
                    // An interrupted sleep is printed and the retry still runs.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                resultMulti = saleDatabase.insertMultiSaleBackground(sale, listSaleLog);
            }
            // nếu insert lỗi thì return luôn
            if (!"OK".equals(resultMulti)) {
                sale.setSttOrder(0);
                // The toast appends the insert's own result text to the database error message.
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + ": " + resultMulti);
                AnalyticsLogger.logRetryBillRollback("payOrderBackGround", "checkInsertMultilBackgroundData");
                return false;
            }
        } else {
            // insert sale
            boolean resultInsert = saleDatabase.insertSaleBackground(sale);
            if (!resultInsert) {
               try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Retry 1 more time if failed
                resultInsert =  saleDatabase.insertSaleBackground(sale);
            }
            boolean result = true;
            //check result
            if (!resultInsert) {
                sale.setSttOrder(0);
                result = false;
                AnalyticsLogger.logRetryBillRollback("payOrderBackGround", "insertLogSaleBackground");
            } else {
                // persistOrder runs only here, after a successful single-sale insert; the
                // mixed-VAT branch does not call it.
                OrderSaleBusiness.persistOrder(sale);
            }

            if (!result) {
                return false;
            }
        }

        // Reached only when the insert for either branch succeeded.
        paid = true;
        SaleSyncUtils.completeSale(sale);
        OrderSaleBusiness.saveLocalOrder(sale);
        AnalyticsLogger.logOrderDone(sale);

        String tranId = sale.getTranId();
        int type = PaymentAlertDialog.DEFAULT_FLAG;
        ActionMessageEvent event = new ActionMessageEvent("SINGLE_DIALOG_PAYMENT_AUTO_ALERT");
        // Listeners receive the tran id as the event message.
        event.setMessage(tranId);
        EventBus.getDefault().post(event);
        AppEvents.startSyncServiceWith(context);
        return true;
    }

    /**
     * Pays an already built sale without touching the paid flag. The mixed-VAT path hands the
     * follow-up steps to finishPayment. The single path logs, updates shift totals, plays the
     * optional sound, sends, prints, notifies hub and foodbook screens and starts syncing. Returns
     * false as soon as storing fails, skipping every later step.
     */
    public boolean payOrder(Sale sale) {
        // Runs before the VAT check, so both branches store a sale already marked pending.
        OrderSaleBusiness.markPending(sale);

        if (App.getInstance().getPosData().getExtraData().isVatModeThreeOrFour() && sale.hasMixedVat()) {
            ArrayList<Sale> listSaleLog = ConverUtil.splitByVat(sale);
            if (!payTaOrderWithSplits(sale, listSaleLog)) return false;
            SaleSyncUtils.completeSale(sale);
            finishPayment(sale, listSaleLog);
        } else {
            if (!payTaOrder(sale)) return false;
            SaleSyncUtils.completeSale(sale);
            AnalyticsLogger.logOrderDone(sale);
            updateShiftTotals(sale);
            if (App.getInstance().getPosConfig().getSettings().isSoundPayment()) {
                App.getInstance().getSoundManager().playOrderSuccess();
            }
            sendOrder(sale);
            printBill(sale);
            AppEvents.postPrintEditHub(sale.getFoodbookOrderId());
            AppEvents.postRefreshFoodbook();
            AppEvents.startSyncServiceWith(context);
        }
        // Posted for both branches, only after storing succeeded.
        AppEvents.postBill();
        return true;
    }

    /** Thanh toán đơn SO. */
    public boolean payOrderSO(Sale saleOrder) {
        // The table is cleared and sttOrder set to 1 before totals. The insert below has no retry,
        // and success leads to persisting, a local save and sync, without printing or shift
        // totals.
        saleOrder.setTableId(null);
        saleOrder.setSttOrder(1);
        SaleCalculator.accumulateTotals(saleOrder);
        String result0 = saleDatabase.insertSale(saleOrder);
        if (!"OK".equals(result0)) {
            saleOrder.setSttOrder(0);
            AnalyticsLogger.logRetryBillRollback("payOrderSO", "insertLogSale");
            return false;
        }
        OrderSaleBusiness.persistOrder(saleOrder);
        OrderSaleBusiness.saveLocalOrder(saleOrder);
        AnalyticsLogger.logOrderDone(saleOrder);
        AppEvents.startSyncServiceWith(context);
        return true;
    }

    /**
     * Fills the cart's sale with time, POS identity, employee, shift and source code, recalculates
     * and totals it, then passes it to processPayment. A cart that is not paid is refused with a
     * toast before any field changes.
     */
    public boolean payCart(PayOrderListener listener) {
        paid = false;
        if (!businessHelper.isPaid()) {
            ToastUtil.showToastResId(R.string.pay_cart_valid_price);
            return false;
        }
        final Sale saleOrder = businessHelper.getOrder();
        Calendar calendar = Calendar.getInstance();
        // A bill already printed keeps its date and end time; otherwise they are set to now, e.g.
        // 14:05 gives end hour 14 and minute 5.
        if (saleOrder.getStateActionBill() != Sale.STATE_PRINTED) {
            saleOrder.setTranDate(calendar.getTimeInMillis());
            saleOrder.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
            saleOrder.setEndMinute(calendar.get(Calendar.MINUTE));
        }

        UserSession localData = App.getInstance().getLocalDataStore();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        saleOrder.setBrandUid(posConfig.getBrandUid());
        // This shift id is provisional: the current shift's id replaces it below unless the bill
        // was printed or no current shift is returned.
        saleOrder.setShiftId(posConfig.getAmountAdjustment());
        saleOrder.setCompanyUid(posConfig.getCompanyUid());
        saleOrder.setPosUid(posConfig.getPosUid());
        saleOrder.setStoreUid(posConfig.getStoreUid());
        saleOrder.loadStoreDefaults();
        // An empty voucher time gets one of two codes depending on hasTable. Only an already
        // present 10000171 forces sale type TA; a newly assigned one leaves the sale type as it
        // is.
        if (TextUtils.isEmpty(saleOrder.getSourceDeli())) {
            if (saleOrder.hasTable()) {
                saleOrder.setSourceDeli("10000172");
            } else {
                saleOrder.setSourceDeli("10000171");
            }
        } else if ("10000171".equals(saleOrder.getSourceDeli())) {
            saleOrder.setSaleType("TA");
        }

        saleOrder.setEmployeeName(localData.getDisplayName());
        saleOrder.setEmployeeId(localData.getId());

        if (saleOrder.getStateActionBill() != Sale.STATE_PRINTED) {
            Shift currentShift = App.getInstance().getShiftManager().getShift();
            if (currentShift != null) {
                saleOrder.setShiftId(currentShift.getShiftId());
            }
        }

        saleOrder.setDeviceCode(posConfig.getDeviceCode());
        saleOrder.recalculateAll();

        // sttOrder is set to 1 before totals. processPayment puts sttOrder back to 0 if the sale
        // is billed.
        saleOrder.setSttOrder(1);

        SaleCalculator.accumulateTotals(saleOrder);


        // processPayment resets paid again and may still refuse the sale if it is billed.
        return processPayment(saleOrder, listener);
    }


    /**
     * Refuses a sale whose tran id or its "_1" variant is billed, then stores it, split by VAT
     * rate when needed, and runs the paid steps; the listener is called only after a successful
     * store.
     */
    public boolean processPayment(Sale saleOrder, PayOrderListener listener) {
        paid = false;

        // chặn pay cho sale đã billed (tran_id hoặc biến thể _1)
        if (BilledSaleGuard.isBilled(saleOrder.getTranId())) {
            // A billed sale is refused with sttOrder reset to 0 and paid left false; the log
            // reason is write_net.
            saleOrder.setSttOrder(0);
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_SO_CARD_BILL", saleOrder.getTranId(), "write_net");
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.sale_already_billed));
            return false;
        }

        StoreConfig serverConfig = App.getInstance().getPosData().getExtraData();
        saleOrder.getSaleType();
        if (serverConfig.isVatModeThreeOrFour() && saleOrder.hasMixedVat()) {
            ArrayList<Sale> saleList = ConverUtil.splitByVat(saleOrder);
            if (!payTaOrderWithSplits(saleOrder, saleList)) return false;
            // paid is set before the listener runs, so onPayDone sees isPaid() as true.
            paid = true;
            SaleSyncUtils.completeSale(saleOrder);
            if (listener != null) {
                listener.onPayDone();
            }
            AnalyticsLogger.logOrderDone(saleOrder);
            if (App.getInstance().getPosConfig().getSettings().isSoundPayment()) {
                App.getInstance().getSoundManager().playOrderSuccess();
            }
            // Sales with source code 10000134 also have their record removed from SoOrderDao under
            // the same tran id.
            if ("10000134".equals(saleOrder.getSourceDeli())) {
                SoOrderDao.getInstance(App.getInstance()).deleteById(saleOrder.getTranId());
            }
            StoreConfig storeConfig = PosHelper.storeConfig();
            // printBillSplit picks what is printed: 0 prints the whole sale and every split, 1
            // only the whole sale, 2 only the splits, and any other value nothing; e.g. 0 with
            // three splits prints four bills.
            if (storeConfig.getPrintBillSplit() == 0 || storeConfig.getPrintBillSplit() == 1) {
                printBill(saleOrder);
            }
            for (Sale sale : saleList) {
                // Shift totals are added per split sale rather than for the whole sale.
                updateShiftTotals(sale);
                if (storeConfig.getPrintBillSplit() == 2 || storeConfig.getPrintBillSplit() == 0) {
                    printBill(sale);
                }

            }
            saveLocalOrder(saleOrder);
            AppEvents.startSyncServiceWith(context);

        } else {
            if (!payTaOrder(saleOrder)) return false;
            paid = true;
            SaleSyncUtils.completeSale(saleOrder);
            if (listener != null) {
               listener.onPayDone();
            }
            AnalyticsLogger.logOrderDone(saleOrder);
            updateShiftTotals(saleOrder);
            if (App.getInstance().getPosConfig().getSettings().isSoundPayment()) {
                App.getInstance().getSoundManager().playOrderSuccess();
            }
            if ("10000134".equals(saleOrder.getSourceDeli())) {
                SoOrderDao.getInstance(App.getInstance()).deleteById(saleOrder.getTranId());
            }

            // Without splits the bill is always printed, whatever printBillSplit says.
            printBill(saleOrder);
            saveLocalOrder(saleOrder);
            AppEvents.startSyncServiceWith(context);
        }
        AppEvents.postBill();
        return true;
    }

    /**
     * Writes the reversed copy built by prepareSaleCopy. Only when the insert returns OK does it
     * mark the QR reconciliation log entry unbilled and start syncing; other results end it
     * silently. The original is marked deleted before the insert is tried.
     */
    public void saveAndSync(Sale sale) {
        Sale copy = prepareSaleCopy(sale);
        if (!"OK".equals(saleDatabase.insertSale(copy))) {
            return;
        }
        if (sale != null) {
            try {
                // Errors from marking the log are swallowed so syncing still starts.
                QrReconLogDao.getInstance(App.getInstance()).markUnbilled(sale.getTranId());
            } catch (Exception e) {
            }
        }
        SynService.startSyncService(context);
    }

    /**
     * Insert the reversed (delete) copy of {@code sale}.
     * Returns {@code "OK"} on success, otherwise the insert's error result.
     */
    public String trySaveSale(Sale sale) {
        Sale copy = new Sale(sale);
        // resetExtraDataInfo runs before reverseSale here, the opposite of prepareSaleCopy's order of
        // steps.
        copy.resetExtraDataInfo();
        copy.reverseSale();
        UserSession localData = App.getInstance().getLocalDataStore();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        if (TextUtils.isEmpty(copy.getBrandUid())) {
            copy.setBrandUid(posConfig.getBrandUid());
            copy.setShiftId(posConfig.getAmountAdjustment());
            copy.setStoreUid(posConfig.getStoreUid());
        }
        if (copy.isSyncVat()) {
            copy.getExtraData().setInvoiceActionReplace(1);
        }
        // The original is marked deleted before the insert, so that change stays even when the
        // returned result is not OK.
        markSaleDeleted(sale);
        copy.setEmployeeName(localData.getDisplayName());
        copy.setEmployeeId(localData.getId());
        String result = saleDatabase.insertSale(copy);
        if ("OK".equals(result)) {
            try {
                // A failing log update is ignored; the sync service still starts after a
                // successful insert.
                QrReconLogDao.getInstance(App.getInstance()).markUnbilled(sale.getTranId());
            } catch (Exception e) {
            }
            SynService.startSyncService(context);
        }
        return result;
    }

    /**
     * Removes only the return-status row for the sale's tran id; the sale object itself is
     * unchanged.
     */
    public void clearCachedSale(Sale sale) {
        orderDao.deleteSaleReturnStatus(sale.getTranId());
    }

    /**
     * Works like payOrder, but first stamps the tran date with the current time and sets the print
     * flag from settings, and its single-sale path does not call sendOrder.
     */
    public boolean payOrderNow(Sale sale) {
        OrderSaleBusiness.markPending(sale);
        sale.setTranDate(System.currentTimeMillis());
        // Thiet lap mac dinh in bill
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        // The flag is 1 when automatic paper bill printing is on, else 0.
        sale.getExtraData().setPrintBill(settings.isAutoBillPrintPaper() ? 1 : 0);

        if (App.getInstance().getPosData().getExtraData().isVatModeThreeOrFour() && sale.hasMixedVat()) {
            ArrayList<Sale> saleList = ConverUtil.splitByVat(sale);
            if (!payTaOrderWithSplits(sale, saleList)) return false;
            SaleSyncUtils.completeSale(sale);
            finishPayment(sale, saleList);
        } else {
            if (!payTaOrder(sale)) return false;
            SaleSyncUtils.completeSale(sale);
            AnalyticsLogger.logOrderDone(sale);
            updateShiftTotals(sale);
            if (App.getInstance().getPosConfig().getSettings().isSoundPayment()) {
                App.getInstance().getSoundManager().playOrderSuccess();
            }
            printBill(sale);
            AppEvents.postPrintEditHub(sale.getFoodbookOrderId());
            AppEvents.postRefreshFoodbook();
            AppEvents.startSyncServiceWith(context);
        }
        AppEvents.postBill();
        return true;
    }

    /** Create a sale from a foodbook order with the given payment. */
    public void createSaleWithPayment(OrderDetail orderDetail, SalePayment payment) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        final Sale sale = ConverUtil.fromFoodbookOrder(orderDetail);
        sale.setDeviceCode(posConfig.getDeviceCode());
        SaleIdUtil.ensureSaleCode(sale);
        // A null payment adds no line, so the sale is paid with whatever payments the conversion
        // produced.
        if (payment != null) {
            sale.getSalePayments().add(payment);
        }
        SaleCalculator.accumulateTotals(sale);
        // The success flag returned by payOrder is dropped, so a failed store is not reported to
        // the caller.
        payOrder(sale);
    }

}
