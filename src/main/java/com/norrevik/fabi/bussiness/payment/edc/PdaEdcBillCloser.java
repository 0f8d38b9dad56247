package com.norrevik.fabi.bussiness.payment.edc;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.database.ReservationCodeDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.model.other.PointConfig;
import com.norrevik.fabi.model.pdanet.PaymentExtra;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.restapi.controller.BaseController;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleIdUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.config2.PrinterDevice2;
import reservation.DmRevisionItem;

/**
 * Chốt bill khi EDC trả kết quả và phân loại gói tin PDA ({@link #tryCloseBill}).
 *
 * <p>Lưu bill qua {@link PayOrderManager}; mỗi bước sau lưu ({@code print} / {@code broadcast} /
 * {@code unlock} / {@code refresh}) được cô lập + log để 1 lỗi không làm rớt bill đã lưu.
 */
public final class PdaEdcBillCloser {
    /**
     * Log tag for this class.
     */
    private static final String TAG = "PdaEdcBillCloser";

    /** Đuôi ghi vào ghi chú bill cho đơn do PDA/EDC đẩy. */
    private static final String SUFFIX_BILL = ". PDA EDC";
    /**
     * Analytics event name for every post-save step failure and for a crash after the bill was
     * saved.
     */
    private static final String RESULT_KEY = "POS_PDA_EDC_RESULT";
    /** Hậu tố khoá lỗi-bước: {@code print_fail}/{@code broadcast_fail}/.... */
    private static final String FAIL_SUFFIX = "_fail";
    private static final String STEP_PAY = "pay";
    private static final String STEP_PRINT = "print";
    private static final String STEP_BROADCAST = "broadcast";
    private static final String STEP_UNLOCK = "unlock";
    private static final String STEP_REFRESH = "refresh";
    private static final String STEP_CRASH = "crash";
    /**
     * Reason codes returned in CloseResult.reason so callers can tell apart results that share one
     * code.
     */
    static final String REASON_NO_SESSION = "no_session";
    static final String REASON_NOT_MAIN_THREAD = "not_main_thread";
    static final String REASON_NOT_PAID = "not_paid";
    static final String REASON_READ_ERROR = "read_error";
    static final String REASON_BILL_EXISTS = "bill_exists";
    static final String REASON_BILL_CANCELLED = "bill_cancelled";
    static final String REASON_SALE_EMPTY = "sale_empty";
    static final String REASON_SALE_CHANGED = "sale_changed";
    static final String REASON_SAVE_REFUSED = "save_refused";

    private PdaEdcBillCloser() {
    }

    /**
     * Kết quả {@link #tryCloseBill}. {@link #currency} + {@link #methodNames} trống khi không có
     * dữ liệu để điền.
     */
    public static final class CloseResult {
        public static final int CODE_SUCCESS = 1;
        /** Trạng thái WAIT_CARD_INFO. */
        public static final int CODE_WAIT_CARD = 2;
        /** Trạng thái HOLD hoặc lưu bill lỗi. */
        public static final int CODE_FAILED = 3;
        /** Bill đã có MoMo EDC này. */
        public static final int CODE_ALREADY_BILLED = 4;
        /** Đã lên bill ở nơi khác. */
        public static final int CODE_BILLED_ELSEWHERE = 5;
        /** Bàn do PDA/EDC khác chốt. */
        public static final int CODE_CLOSED_OTHER = 6;
        /** Chưa trả đủ / lỗi đọc / không có session / sale đã đổi. */
        public static final int CODE_NOT_PAID = 7;

        public final int code;
        public final String status;
        public final String reason;
        public final String currency;
        public final String methodNames;
        public final double due;

        public CloseResult(int code, String status, String reason, String currency,
                           String methodNames, double due) {
            this.code = code;
            this.status = status;
            this.reason = reason;
            this.currency = currency;
            this.methodNames = methodNames;
            this.due = due;
        }

        @Override
        public String toString() {
            // Leaves out currency and methodNames. Example: "Result{3 SAVE_FAIL save_refused
            // due=0.0}".
            return "Result{" + code + (status == null ? "" : (" " + status))
                    + (reason == null ? "" : (" " + reason)) + " due=" + due + "}";
        }
    }

    /** State của 1 lần close + các bước sau lưu bị lỗi. */
    public static final class CloseContext {
        /**
         * Set before PayOrderManager.closeBill runs, so tryCloseBill's catch can still ask
         * isPaid() if a later Throwable escapes.
         */
        PayOrderManager payOrderManager;
        /**
         * True only after the save succeeded or payment completed; from then on a crash is
         * reported as success.
         */
        boolean saved;
        String methodNames;
        String currency;
        /**
         * Comma-joined names of failed post-save steps, or null when none failed.
         */
        String failedSteps;
        double amountDue;
        double total;
        /**
         * Revision and total are snapshots taken when tryCloseBill read the sale; closeBill
         * refuses to save if the stored sale no longer matches them.
         */
        long revision;

        private CloseContext() {
        }

        /**
         * Every result carries the context's currency, method names and amount due, whatever the
         * code.
         */
        public CloseResult buildResult(int code, String status, String reason) {
            return new CloseResult(code, status, reason, currency, methodNames, amountDue);
        }
    }

    /** Lưu bill cho sale đã đủ tiền; lỗi ở các bước sau lưu chỉ được ghi lại. */
    public static CloseResult closeBill(PdaEdcSession session, String gatewayTranId,
                                        com.norrevik.fabi.model.paymentmethold.PaymentTransaction payment,
                                        Sale sale, SaleCartManager saleCartManager,
                                        com.norrevik.fabi.model.paymentmethold.PaymentMethod momoMethod,
                                        double due, CloseContext ctx) {
        // Extra data that cannot be decoded is ignored, and the sale keeps its current extra
        // payment.
        String saleId = sale.getTranId();
        if (!TextUtils.isEmpty(payment.getExtraData())) {
            try {
                sale.getExtraData().setExtraPayment(KeyboardUtils.decodeExtraData(payment.getExtraData()));
            } catch (RuntimeException ignored) {
            }
        }
        BaseController.processPrinterPda(session.getBillPrinterId(), sale);
        // Customer and member fields from the session replace the sale's. The invoice is attached
        // only when the session carries one.
        if (session.isHasBuyerData()) {
            SaleVatInvoice invoiceInfo = App.getInstance().getGson()
                    .fromJson(session.getBuyerVat(), SaleVatInvoice.class);
            if (invoiceInfo != null) {
                // Only for the SINVOICE provider is a reservation code taken from the stored
                // codes, and only if one is left.
                if ("SINVOICE".equals(App.getInstance().getPosData().getExtraData().getPartnerId())) {
                    DmRevisionItem template =
                            ReservationCodeDao.getInstance(App.getInstance()).popFirst();
                    if (template != null) {
                        invoiceInfo.setReservationCode(template.getCode());
                    }
                }
                sale.setExtraSale(invoiceInfo);
            }
            SaleData saleInfo = sale.getExtraData();
            saleInfo.setCustomerName(session.getCustomerName());
            saleInfo.setCustomerPhoneAndId(session.getCustomerPhone());
            saleInfo.setCustomerBirthday(session.getCustomerBirthday());
            saleInfo.setCustomerId(session.getCustomerId());
            saleInfo.setCustomerAddress(session.getCustomerAddress());
            saleInfo.setMembershipTypeId(session.getMembershipTypeId());
            saleInfo.setMembershipTypeName(session.getMembershipTypeName());
            saleInfo.setPoint(session.getCustomerPoint());
            saleInfo.setLoyaltyConfig(App.getInstance().getGson()
                    .fromJson(session.getLoyaltyConfig(), PointConfig.class));
        }
        // The payment is added in memory first. If the check below fails, nothing is saved and the
        // result is sale_changed.
        saleCartManager.pay(due, payment, momoMethod, gatewayTranId);
        // Sale trên disk phải giữ nguyên revision + tổng tiền lúc đọc.
        Sale storedSale = SaleDataSource.getInstance(App.getInstance()).findSale(saleId);
        // Revision and total must match exactly, the total as double equality. Any edit to the
        // stored sale since it was read blocks the close.
        if (storedSale != null && storedSale.getRevLocal() == ctx.revision
                && storedSale.getTotalAmount() == ctx.total) {
            storedSale.getExtraData();
            SaleIdUtil.mergeSale(sale, storedSale, true);
            PdaSaleData saleData = new PdaSaleData();
            DeviceUser deviceUser = new DeviceUser();
            deviceUser.setDeviceCode(session.getDeviceCode());
            deviceUser.setDeviceName(session.getDeviceName());
            deviceUser.setEmployeeId(session.getEmployeeId());
            deviceUser.setEmployeeName(session.getEmployeeName());
            deviceUser.setTranId(session.getTranId());
            deviceUser.setTypeDevice(session.getTypeDevice());
            saleData.setUserClient(deviceUser);
            PaymentExtra orderInfo = new PaymentExtra();
            orderInfo.setPrintBill(session.getPrintBill());
            saleData.setExtraData(orderInfo);
            saleData.setSessionOrder(session.getSessionOrder());
            saleData.setPrintLabel(session.isPrintLabel());
            // Empty or unparseable printer JSON gives an empty list, never null, for the change
            // printer.
            String itemsJson = session.getPrinterList();
            ArrayList items;
            if (!TextUtils.isEmpty(itemsJson)) {
                try {
                    Type type = new TypeToken<ArrayList<PrinterDevice2>>() {
                    }.getType();
                    items = (ArrayList) App.getInstance().getGson().fromJson(itemsJson, type);
                } catch (RuntimeException e) {
                    items = null;
                }
            } else {
                items = null;
            }
            saleData.setPrinterList(items == null ? new ArrayList<>() : items);
            OrderSaleBusiness.applyPdaOrder(saleData, sale);
            SaleIdUtil.assignSaleCode(sale, true);
            SaleData info = sale.getExtraData();
            // The suffix is appended on every close of this sale object.
            info.setNote(info.getNote() + SUFFIX_BILL);
            PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
            ctx.payOrderManager = payOrderManager;
            boolean saved;
            // If closeBill throws but payment already went through, the bill counts as saved and
            // the failure is logged as pay_fail.
            try {
                saved = payOrderManager.processPayment(sale, null);
            } catch (RuntimeException e) {
                if (!payOrderManager.isPaid()) {
                    AnalyticsLogger.reportError(e);
                    return ctx.buildResult(CloseResult.CODE_FAILED, "SAVE_FAIL", e.getClass().getSimpleName());
                }
                // Đã trả xong dù ném lỗi: coi như đã lưu.
                recordFailure(saleId, STEP_PAY, e, ctx);
                saved = true;
            }
            // closeBill returning false without throwing means nothing was stored.
            if (!saved) {
                return ctx.buildResult(CloseResult.CODE_FAILED, "SAVE_FAIL", REASON_SAVE_REFUSED);
            }
            // Marked before the post-save steps, so any later failure still reports CODE_SUCCESS.
            ctx.saved = true;
            // Read after the save; post-save logs use this id.
            String savedSaleId = sale.getTranId();
            // Each post-save step has its own try, so one failing step does not skip the rest.
            // Only RuntimeException is caught here; other Throwables reach tryCloseBill's catch
            // and are logged as crash_fail.
            try {
                SaleChangeUtil.printTableOrder(new ArrayList<>(), sale, saleData.isPrintLabelEnabled(),
                        saleData.getPrinterList(), saleData.getUserClient());
            } catch (RuntimeException e) {
                recordFailure(savedSaleId, STEP_PRINT, e, ctx);
            }
            try {
                SynService.startSyncAction(2, 1, savedSaleId);
            } catch (RuntimeException e) {
                recordFailure(savedSaleId, STEP_BROADCAST, e, ctx);
            }
            try {
                // The lock is released after printing and broadcasting.
                PdaEdcLocks.releaseLockFor(session);
            } catch (RuntimeException e) {
                recordFailure(savedSaleId, STEP_UNLOCK, e, ctx);
            }
            try {
                AppEvents.postCustomerEvent();
                SynService.startSync22();
            } catch (RuntimeException e) {
                recordFailure(savedSaleId, STEP_REFRESH, e, ctx);
            }
            // reason lists the failed steps, e.g. "print,refresh", or is null if all succeeded.
            return ctx.buildResult(CloseResult.CODE_SUCCESS, null, ctx.failedSteps);
        }
        return ctx.buildResult(CloseResult.CODE_NOT_PAID, null, REASON_SALE_CHANGED);
    }

    /**
     * Phân loại gói tin PDA/EDC qua {@link PdaEdcStatus#evaluate}; ở trạng thái CLOSE thì tính
     * tiền còn lại (kèm khuyến mãi), đánh giá lại và chốt bill bằng {@link #closeBill}.
     */
    public static CloseResult tryCloseBill(PdaEdcSession session, String gatewayTranId,
                                           com.norrevik.fabi.model.paymentmethold.PaymentTransaction payment,
                                           int paymentStatus) {
        // Created outside the try so the catch can see whether the bill was saved.
        CloseContext ctx = new CloseContext();
        String crashTranId = "";
        try {
            if (session == null || TextUtils.isEmpty(session.getTranId())) {
                return ctx.buildResult(CloseResult.CODE_NOT_PAID, null, REASON_NO_SESSION);
            }
            // Chỉ xử lý trên main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return ctx.buildResult(CloseResult.CODE_NOT_PAID, null, REASON_NOT_MAIN_THREAD);
            }
            String tranId = session.getTranId();
            PdaEdcStatus.Input in = new PdaEdcStatus.Input();
            in.fillFrom(session);
            // Gateway values from the payment override the ones copied from the session.
            fillPaymentState(in, gatewayTranId, payment, paymentStatus);
            in.paidTraceId = session.resolveGateway(in.paidTraceId);
            in.checkTraceId = session.resolveGateway(in.checkTraceId);
            com.norrevik.fabi.database.SaleDataSource db = SaleDataSource.getInstance(App.getInstance());
            Sale sale = db.getSaleById(tranId);
            in.webBillOpen = sale != null;
            PdaEdcBillState billState = null;
            com.norrevik.fabi.model.paymentmethold.PaymentMethod momoMethod = null;
            // With no local sale, split bills are inspected only when the sale is recorded as
            // missing locally.
            if (sale == null) {
                in.webReadOk = db.isSaleMissing(tranId);
                if (in.webReadOk) {
                    billState = PdaEdcBillState.fromSale(tranId, in.paidTraceId);
                    in.webBillBilled = billState.hasBills;
                    in.billedMatches = billState.hasMomoEdc;
                    ctx.currency = billState.currency;
                }
            } else {
                // Snapshot used later by closeBill to detect concurrent edits.
                sale.getExtraData();
                ctx.currency = sale.getCurrency();
                ctx.revision = sale.getRevLocal();
                ctx.total = sale.getTotalAmount();
                momoMethod = com.norrevik.fabi.database.PaymentMethodDao.getInstance(App.getInstance())
                        .findByMethodId("MOMO_EDC");
                fillFlags(in, session, momoMethod);
            }
            // First pass uses provisional amounts; before and due are recomputed with promotions
            // if the result is CLOSE.
            in.webAmount = in.amount;
            in.verifiedAmount = in.paidAmount;
            PdaEdcStatus.Result r = PdaEdcStatus.statusOf(in);
            SaleCartManager saleCartManager = null;
            if (r.code == PdaEdcStatus.PdaEdcStatusCode.CLOSE) {
                App.getInstance();
                com.norrevik.fabi.database.SaleByShiftDataSource shiftDs =
                        com.norrevik.fabi.database.SaleByShiftDataSource.getInstance();
                // A saved bill may be stored under the tranId itself or as split bill "_1".
                if (shiftDs.existsByTranId(tranId) || shiftDs.existsByTranId(tranId + "_1")) {
                    // Bill đã lưu: phân biệt bill của chính giao dịch EDC này với bill nơi khác.
                    if (PdaEdcBillState.fromSale(tranId, in.paidTraceId).hasMomoEdc) {
                        return ctx.buildResult(CloseResult.CODE_ALREADY_BILLED, null, REASON_BILL_EXISTS);
                    }
                    return ctx.buildResult(CloseResult.CODE_FAILED, "SAVE_FAIL", REASON_BILL_EXISTS);
                }
                saleCartManager = new SaleCartManager(sale);
                // When the sale has no items, before and due are forced to 0, and a HOLD for
                // amount mismatch reports sale_empty.
                if (!sale.hasItems()) {
                    in.webAmount = 0d;
                    in.verifiedAmount = 0d;
                } else {
                    // Dựng paymentInfo rồi chạy khuyến mãi; before/due là tiền còn lại trước/sau.
                    AnalyticsLogger.logPartnerPayPaid(payment, sale.getTranId(), "pda");
                    // Order matters: before is the remaining amount ahead of promotion, due the
                    // amount after it. E.g. 100000 remaining with a 10000 promotion gives
                    // before=100000, due=90000.
                    AutoCheckPaymentBusiness.setPaymentInfo(payment, sale);
                    in.webAmount = AutoCheckPaymentBusiness.getRemainingAmount(sale);
                    AutoCheckPaymentBusiness.applyPromotion(payment, saleCartManager, sale);
                    in.verifiedAmount = AutoCheckPaymentBusiness.getRemainingAmount(sale);
                }
                // Kept so that every later result, including failures, reports the
                // promotion-adjusted due.
                ctx.amountDue = in.verifiedAmount;
                // Re-evaluated with the adjusted amounts; a payment that no longer matches can
                // turn CLOSE into HOLD.
                r = PdaEdcStatus.statusOf(in);
            }
            switch (r.code) {
                case CLOSE:
                    return closeBill(session, in.paidTraceId, payment, sale,
                            saleCartManager, momoMethod, in.verifiedAmount, ctx);
                case WAIT_CARD_INFO:
                    return ctx.buildResult(CloseResult.CODE_WAIT_CARD, null, null);
                case HOLD:
                    return ctx.buildResult(CloseResult.CODE_FAILED, r.detail,
                            amountMismatchReason(r.detail, in, sale));
                case ALREADY_BILLED:
                    return ctx.buildResult(CloseResult.CODE_ALREADY_BILLED, null, null);
                case CLOSED_BY_OTHER:
                    // billState exists only when the sale was missing locally. bill_cancelled is
                    // reported when every found bill passed the allPaid check.
                    if ("BILLED".equals(r.detail)) {
                        ctx.methodNames = billState == null ? "" : billState.methodNames;
                        return ctx.buildResult(CloseResult.CODE_BILLED_ELSEWHERE, r.detail,
                                billState != null && billState.allPaid ? REASON_BILL_CANCELLED
                                        : null);
                    }
                    return ctx.buildResult(CloseResult.CODE_CLOSED_OTHER, r.detail, null);
                case RETRY_READ:
                    return ctx.buildResult(CloseResult.CODE_NOT_PAID, null, REASON_READ_ERROR);
                default:
                    return ctx.buildResult(CloseResult.CODE_NOT_PAID, null, REASON_NOT_PAID);
            }
        } catch (Throwable e) {
            if (session != null) {
                crashTranId = session.getTranId();
            }
            // Lỗi sau khi bill đã lưu vẫn báo thành công, kèm khoá lỗi crash_fail.
            boolean saved = ctx.saved || (ctx.payOrderManager != null && ctx.payOrderManager.isPaid());
            AnalyticsLogger.reportError(e);
            String reason = e.getClass().getSimpleName();
            if (saved) {
                AnalyticsLogger.logEventWithTranAndReason(RESULT_KEY, crashTranId,
                        STEP_CRASH + FAIL_SUFFIX);
                return ctx.buildResult(CloseResult.CODE_SUCCESS, null, reason);
            }
            return ctx.buildResult(CloseResult.CODE_FAILED, "SAVE_FAIL", reason);
        }
    }

    /**
     * Returns null unless the reason is AMOUNT_MISMATCH. Otherwise it gives "sent=<sent>
     * before=<before> due=<due> paid=<paid>", or sale_empty when the sale has no items.
     */
    public static String amountMismatchReason(String reason, PdaEdcStatus.Input in, Sale sale) {
        // Chi tiết số tiền khi lệch tiền; bill rỗng thì chỉ báo sale_empty.
        if (!"AMOUNT_MISMATCH".equals(reason)) {
            return null;
        }
        return sale != null && !sale.hasItems() ? REASON_SALE_EMPTY
                : "sent=" + in.amount + " before=" + in.webAmount
                        + " due=" + in.verifiedAmount + " paid=" + in.paidAmount;
    }

    /** Dựng phần fact-PAYMENT của gateway-state. */
    public static void fillPaymentState(PdaEdcStatus.Input in, String gatewayTranId,
                                        com.norrevik.fabi.model.paymentmethold.PaymentTransaction payment,
                                        int paymentStatus) {
        // An empty gatewayTranId keeps the gateway id already taken from the session.
        if (!TextUtils.isEmpty(gatewayTranId)) {
            in.paidTraceId = gatewayTranId;
        }
        in.cardInfoWaits = paymentStatus;
        // With no payment, the tranId and card flag keep their session values.
        if (payment == null) {
            in.checkStatus = null;
            in.paidAmount = 0;
            return;
        }
        in.checkStatus = payment.getState();
        String originTranId = payment.getOriginTranId();
        String tranId = payment.getTranId();
        // Uses the origin transaction id when present, otherwise the payment's own id.
        in.checkTraceId = PdaEdcConstants.isEmpty(originTranId) ? tranId : originTranId;
        in.paidAmount = payment.getTotalPaidAmount();
        com.norrevik.fabi.model.paymentmethold.ChargeResponse chargeResponse = payment.getChargeResponse();
        // Card info counts as present only with a non-empty card number.
        in.hasCardInfo = chargeResponse != null
                && chargeResponse.getCardPaymentInfo() != null
                && !TextUtils.isEmpty(chargeResponse.getCardPaymentInfo().getCardNumber());
    }

    public static void fillFlags(PdaEdcStatus.Input in, PdaEdcSession session,
                                 com.norrevik.fabi.model.paymentmethold.PaymentMethod momoMethod) {
        String tranId = session.getTranId();
        // True only when the session's tranId equals the table currently open in
        // OrderTaTabletFragment.
        in.openOnPos = !TextUtils.isEmpty(tranId)
                && tranId.equals(OrderTaTabletFragment.currentTableId);
        String deviceCode = session.getDeviceCode();
        // Free if the table has no lock or the lock is held by this device. Any lookup failure is
        // logged and leaves locked false, so the table counts as locked by another device.
        boolean locked = false;
        try {
            if (!TextUtils.isEmpty(tranId)) {
                com.norrevik.fabi.model.table.DeviceUser deviceUser =
                        TableLockUtil.findTableById(tranId);
                locked = deviceUser.isNew() || PdaEdcLocks.isLockHeldBy(deviceUser, deviceCode);
            }
        } catch (Throwable th) {
            PdaEdcLocks.logError(th);
        }
        in.lockedOnWeb = !locked;
        in.lockHolder = null;
        boolean shiftExpired = false;
        try {
            // A shift read error counts as not expired.
            shiftExpired = PermissionUtil.isShiftExpired();
        } catch (RuntimeException th) {
            // Lỗi đọc ca: coi như chưa hết ca.
        }
        in.shiftOpen = !shiftExpired;
        // Active only when the method exists and getActive() is exactly 1.
        in.methodActive = momoMethod != null && momoMethod.getActive() == 1;
    }

    /** Bước sau lưu lỗi: gom tên bước + log. */
    public static void recordFailure(String tranId, String step, RuntimeException e,
                                     CloseContext ctx) {
        // Example: a print failure, then a refresh failure gives "print,refresh" and events
        // "print_fail" and "refresh_fail".
        ctx.failedSteps = ctx.failedSteps == null ? step : ctx.failedSteps + "," + step;
        AnalyticsLogger.logEventWithTranAndReason(RESULT_KEY, tranId, step + FAIL_SUFFIX);
        AnalyticsLogger.reportError(e);
    }
}
