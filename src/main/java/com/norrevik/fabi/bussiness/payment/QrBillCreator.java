/*
 * Recreates a paid bill from a stored QR payment log entry and reports every outcome to an
 * OrderActionDispatcher as a PaymentResult. createBill runs several guards, then refreshes the
 * sale's dates, staff, store ids, shift, payments and note. It then takes one of three paths:
 * local save through PayOrderManager when auto-check is on, a LAN reconBill call on a client
 * device outside net mode, or a RECON_CREATE_BILL request to the server. Sales registered through
 * registerPendingSale are kept in a static map shared by all instances. completePendingSale takes
 * an entry out of that map when a socket message names its tran id and continues on the main
 * thread. saveReconLog marks the log entry after a bill is made, and saveSale stores and prints a
 * sale locally.
 */
package com.norrevik.fabi.bussiness.payment;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SalePosUtil;

import app.account.UserSession;
import app.config.SessionInfo;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class QrBillCreator {

    private static final String TAG = "f0";

    /**
     * Kết quả tạo bill từ dispatcher callback.
     * SUCCESS          : tạo bill thành công
     * AMOUNT_MISMATCH  : số tiền log != số đã trả
     * SAVE_FAIL        : lỗi khi lưu sale
     * SENT_TO_SERVER   : bill đã gửi lên server, đang chờ SocketMessage xác nhận
     */
    public enum PaymentResult {
        SUCCESS,
        AMOUNT_MISMATCH,
        /**
         * Reported when the log entry's sale snapshot yields no Sale.
         */
        SALE_NULL,
        SAVE_FAIL,
        SENT_TO_SERVER,
        /**
         * Reported when saving threw but getBillStatus then returns 2 for the tran id. The recon
         * log is still marked in that case.
         */
        SAVED_LOCAL_FAILED,
    }

    /**
     * 5 × 60 × 1000 = 300,000 ms. A pending entry older than this no longer blocks a new send for
     * the same sale.
     */
    private static final long PENDING_TIMEOUT_MS = 5 * 60 * 1000L; // 5 phút

    /** Lưu sale kèm payment info gần nhất — dùng để đối chiếu khi nhận SocketMessage. */
    public static class PendingSale {
        final Sale sale;
        /**
         * Filled from the log's tran id by registerPendingSale.
         */
        final String paymentRef;
        /**
         * Filled from the log's payment id by registerPendingSale.
         */
        final String requestId;
        final double amount;
        /**
         * Set once at construction and compared against PENDING_TIMEOUT_MS by the duplicate-send
         * check in createBill.
         */
        final long createdAt;

        public PendingSale(Sale sale, String paymentRef, String requestId, double amount) {
            this.sale = sale;
            this.paymentRef = paymentRef;
            this.requestId = requestId;
            this.amount = amount;
            this.createdAt = System.currentTimeMillis();
        }
    }

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_ERROR = -2;

    /**
     * Static, so every QrBillCreator instance shares it. ConcurrentHashMap allows put, get and
     * remove from different threads without external locking.
     */
    private static final Map<String, PendingSale> pendingSales = new ConcurrentHashMap<>();

    /**
     * Used only to construct PayOrderManager in createBill and saveSale.
     */
    private final Context context;

    public QrBillCreator(Context context) {
        this.context = context;
    }

    public static void registerPendingSale(Sale sale, PaymentRecord log, double paidAmount,
                                           OrderActionDispatcher dispatcher) {
        // The key is the sale's tran id. A second registration for the same tran id replaces the
        // earlier entry and resets its timestamp.
        pendingSales.put(sale.getTranId(), new PendingSale(sale, log.getTranId(), log.getPaymentId(), paidAmount));
        dispatcher.logQrRecon(PaymentResult.SENT_TO_SERVER, null);
    }

    /**
     * @return true nếu auto-check đang bật hoặc đang ở local mode.
     */
    public static boolean isAutoCheckOrLocalMode() {
        return App.getInstance().getPosConfig().getStoreConfig().isAutoCheckMomoAioEnabled()
                || PosHelper.isClientDevice();
    }

    // ───────────────────────────────────────────────────────
    // Log lại sau khi tạo bill
    // ───────────────────────────────────────────────────────

    public static void saveReconLog(String paymentRef, double billingAmount, String paymentId) {
        // Each step has its own try block, so a failure in one does not skip the later ones.
        // markRecreated is always attempted, and markBilled also requires that the DAO was
        // obtained.
        QrReconLogDao logDao = null;
        try {
            logDao = QrReconLogDao.getInstance(App.getInstance());
            logDao.markRecreated(paymentRef, paymentId);
        } catch (Exception ignored) {
        }
        // Chỉ đánh dấu billed khi auto-check đang tắt.
        try {
            if (logDao != null
                    && !App.getInstance().getPosConfig().getStoreConfig().isAutoCheckMomoAioEnabled()) {
                logDao.markBilled(paymentRef);
            }
        } catch (Exception ignored) {
        }
        try {
            // The analytics event records the billed amount whether or not either log update
            // succeeded.
            AnalyticsLogger.logAmountEvent("POS_CREATE_BILL_FROM_QR_LOG", billingAmount);
        } catch (Exception ignored) {
        }
    }

    // ───────────────────────────────────────────────────────
    // Xử lý SocketMessage từ CRM
    // ───────────────────────────────────────────────────────

    /**
     * Nếu command của message khớp với một sale đang chờ → xử lý tiếp trên main thread.
     */
    public static void completePendingSale(String responseJson) {
        // When nothing is pending, the message is not parsed at all.
        if (pendingSales.isEmpty() || TextUtils.isEmpty(responseJson)) return;
        try {
            SocketMessage msg = App.getInstance().getGson().fromJson(responseJson, SocketMessage.class);
            if (msg == null) return;
            String command = msg.getCommand();
            String data = msg.getParam();
            if (TextUtils.isEmpty(command) || TextUtils.isEmpty(data)) return;
            // remove ensures that one pending sale is continued at most once. The message's
            // command must equal the tran id used as the key in registerPendingSale.
            PendingSale pending = pendingSales.remove(command);
            if (pending == null) return;
            // The pending entry, the message param and the command are handed to PaymentReconTask
            // on the main thread. Any parse or posting exception is dropped, and the removed entry
            // is not put back.
            App.getInstance().getMainHandler().post(new PaymentReconTask(pending, data, command));
        } catch (Exception ignored) {
        }
    }

    // ───────────────────────────────────────────────────────
    // Query payment status
    // ───────────────────────────────────────────────────────

    public static void queryPaymentStatus(PaymentRecord log, String salt, PaymentCallback callback) {
        // A null log returns without calling either callback method.
        if (log == null) return;
        try {
            SessionInfo config = App.getInstance().getPosConfig();
            String token = config.getAccessToken();
            String posCode = config.getPosCode();
            PosFoodbookApi api = App.getInstance().createApiService();
            // The same DepositTableMarker type handles both the success and the failure side of
            // the request. The salt is passed through PosHelper.autoValue before it is sent.
            new ApiRequest().enqueue2(
                    api.checkPaymentStatus(token, posCode, log.getPaymentId(), log.getTranId(), PosHelper.autoValue(salt)),
                    new DepositTableMarker(callback),
                    new DepositTableMarker(callback));
        } catch (Exception e) {
            e.getMessage();
            // Only errors thrown while building or enqueueing the request end up here, and they
            // report onFailure.
            callback.onFailure();
        }
    }

    // ───────────────────────────────────────────────────────
    // Tạo bill
    // ───────────────────────────────────────────────────────

    public final void createBill(PaymentRecord log, PaymentTransaction transaction,
                                 OrderActionDispatcher dispatcher) {
        // Missing input returns without reporting anything to the dispatcher.
        if (log == null || transaction == null) return;

        // The setting is read once, so the path chosen below does not change if the store config
        // changes during the call.
        final boolean autoCheck = App.getInstance().getPosConfig().getStoreConfig().isAutoCheckMomoAioEnabled();

        // Guard 1: đã tạo hoá đơn từ log này trước đó
        if (log.hasRecreated()) {
            dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, "Đã tạo hoá đơn từ nhật ký này trước đó");
            return;
        }

        // Guard 2: giao dịch đã được đánh dấu sang trạng thái khác
        if (log.getBillStatus() != 0) {
            dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, "Giao dịch đã được đánh dấu lên hoá đơn");
            return;
        }

        // Guard 3: tran_id đã được xử lý ở nơi khác
        int localStatus = AutoCheckPaymentBusiness.getBillStatus(log.getTranId());
        // Only status 0 (no stored copy) and 3 (unpaid backup of the open table) continue to bill
        // creation.
        if (localStatus == 1 || localStatus == 2) {
            dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, "Đơn đã được xử lý ở nơi khác, không tạo hoá đơn nữa");
            return;
        }

        double paidAmount = transaction.getTotalPaidAmount();
        double logAmount = log.getAmount();

        // The tolerance is 0.01: a log of 100000 against a payment of 100000.005 passes, while
        // 100000.02 is rejected.
        if (Math.abs(logAmount - paidAmount) > 0.01) {
            dispatcher.logQrRecon(PaymentResult.AMOUNT_MISMATCH,
                    "Số log (" + logAmount + ") khác số đã trả (" + paidAmount + ")");
            return;
        }

        Sale sale = log.getSaleData();
        if (sale == null) {
            dispatcher.logQrRecon(PaymentResult.SALE_NULL, "Snapshot sale_data không parse được");
            return;
        }

        // ── Cập nhật thời gian, nhân viên, shift cho sale tạo lại từ log ──
        long now = System.currentTimeMillis();
        // A recreated bill is dated at recreation time, not at the time of the original order.
        sale.setTranDate(now);
        sale.setStartDate(now);

        UserSession userSession = App.getInstance().getLocalDataStore();
        if (userSession != null) {
            sale.setEmployeeId(userSession.getId());
            sale.setEmployeeName(userSession.getDisplayName());
        }
        SessionInfo config = App.getInstance().getPosConfig();
        if (config != null) {
            sale.setStoreUid(config.getStoreUid());
            sale.setBrandUid(config.getBrandUid());
            sale.setCompanyUid(config.getCompanyUid());
            sale.setDeviceCode(config.getDeviceCode());
        }
        // ShiftManager có thể null → kiểm tra trước khi lấy ca.
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        // The shift id is left as it was in the snapshot when there is no shift manager or no open
        // shift.
        Shift shift = shiftManager == null ? null : shiftManager.getShift();
        if (shift != null) sale.setShiftId(shift.getShiftId());
        // The bill number is resolved before payments are rebuilt and before the sale code is
        // assigned on the auto-check path.
        BillNumberResolver.resolveBillNumber(sale);
        SalePayment salePayment = new SalePayment();
        salePayment.setPaymentMethodId(log.getPaymentId());
        if (!TextUtils.isEmpty(log.getPaymentName())) {
            salePayment.setPaymentMethodName(log.getPaymentName());
        }
        salePayment.setAmount(paidAmount);
        // Bỏ payment DEPOSIT và payment cùng phương thức với log, rồi thêm payment QR mới.
        String logPaymentMethodId = log.getPaymentId();
        ArrayList<SalePayment> newPayments = new ArrayList<>();
        if (sale.getSalePayments() != null) {
            for (SalePayment p : sale.getSalePayments()) {
                if (p == null) continue;
                // Entries are dropped so the log's amount replaces them. A snapshot with DEPOSIT
                // 30, CASH 20 and QR 50, for a log of method QR paying 50, keeps only CASH 20
                // before the new QR 50 is appended.
                if ("DEPOSIT".equals(p.getPaymentMethodId())) continue;
                if (logPaymentMethodId != null && logPaymentMethodId.equals(p.getPaymentMethodId())) continue;
                newPayments.add(p);
            }
        }
        newPayments.add(salePayment);
        sale.setSalePayments(newPayments);
        // addDepositPayment runs on the rebuilt list, so whatever it adds is included in the Guard
        // 4 sum below.
        SalePosUtil.addDepositPayment(sale);
        // Ghi chú bill tạo lại từ nhật ký QR
        String originalNote = sale.getSaleNote();
        if (originalNote == null) originalNote = "";
        String recreatedAt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm",
                java.util.Locale.getDefault()).format(new java.util.Date(log.getUpdatedAt()));
        String staffName = userSession == null ? "?" : userSession.getDisplayName();
        String recreatedTag = TextJoiner.appendAndBuild(
                new StringBuilder("[BILL TẠO LẠI TỪ NHẬT KÝ QR — tra_luc=").append(recreatedAt).append(" — NV_tao_lai="),
                staffName, "]");
        // The tag goes on a new line after any existing note, and on its own when the note is
        // empty.
        sale.setSaleNote((originalNote.isEmpty() ? "" : originalNote + "\n") + recreatedTag);

        // ── Guard 4 — tổng payments phải khớp tổng hoá đơn, lệch thì không tạo hoá đơn ──
        double recomputedPaid = 0;
        java.util.List<com.norrevik.fabi.model.sale.SalePayment> recomputedPayments = sale.getSalePayments();
        if (recomputedPayments != null) {
            for (com.norrevik.fabi.model.sale.SalePayment p : recomputedPayments) {
                if (p != null) recomputedPaid += p.getAmount();
            }
        }
        // The total of the rebuilt payments must equal the sale total within 0.01; otherwise no
        // bill is made on any path.
        boolean invoicePaidMatch = Math.abs(recomputedPaid - sale.getTotalAmount()) <= 0.01;

        if (!invoicePaidMatch) {
            dispatcher.logQrRecon(PaymentResult.SAVE_FAIL,
                    "Tổng thanh toán " + CurrencyFormat.formatWithCurrency(recomputedPaid)
                            + " khác tổng hoá đơn " + CurrencyFormat.formatWithCurrency(sale.getTotalAmount())
                            + " — không tạo hoá đơn");
            return;
        }
        // ── Auto-check path: lưu trực tiếp qua PayOrderManager ──
        if (autoCheck) {
            // Cấp số hoá đơn trước khi lưu.
            try {
                // Errors from code assignment are ignored here; success is judged by the order
                // number check that follows.
                SaleIdUtil.assignSaleCode(sale, true);
            } catch (Exception ignore) {}

            if (TextUtils.isEmpty(sale.getOrderNo())) {
                dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, "Chưa cấp được số hoá đơn — không tạo hoá đơn");
                return;
            }
            try {
                PayOrderManager pom = new PayOrderManager(context);
                // A false result and a thrown exception are reported differently. Only the
                // exception path looks up where the tran id was stored.
                boolean ok = pom.processPayment(sale, null);
                if (!ok) {
                    dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, "Không lưu được hoá đơn");
                    return;
                }
            } catch (Exception e) {
                // Lưu lỗi: nếu tran_id đã có trong dữ liệu local thì báo đã lưu local.
                String tranIdCheck = log.getTranId();
                int savedState = -1;
                if (!TextUtils.isEmpty(tranIdCheck)) {
                    try {
                        savedState = AutoCheckPaymentBusiness.getBillStatus(tranIdCheck);
                    } catch (Exception ignored) {}
                }
                // Only status 2 (shift store, or a paid or other-table backup) counts as saved
                // locally. Status 1 and lookup failures are reported as SAVE_FAIL with the
                // exception message.
                if (savedState == 2) {
                    saveReconLog(log.getTranId(), paidAmount, log.getPaymentId());
                    dispatcher.logQrRecon(PaymentResult.SAVED_LOCAL_FAILED, App.getInstance().getStringRes(R.string.qr_recon_saved_local_failed));
                    return;
                }
                dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, e.getMessage());
                return;
            }
            // The log is marked and SUCCESS is reported only after processPayment returned true.
            saveReconLog(log.getTranId(), paidAmount, log.getPaymentId());
            dispatcher.logQrRecon(PaymentResult.SUCCESS, null);
            return;
        }

        if (PosHelper.isClientDevice() && !KeyboardUtils.isNetMode()) {
            try {
                // Final copies are passed to SaveResultCallback together with this instance. The
                // failure side goes to OnlineOrderCounter with 1; the online path below passes 0.
                final Sale sOff = sale; final PaymentRecord lOff = log; final double pOff = paidAmount;
                PdaSaleData offlineData = new PdaSaleData();
                offlineData.setSale(sOff);
                PdaOrderApi pdaOfflineApi = RetrofitClients.getLanRetrofit()
                        .create(PdaOrderApi.class);
                new ApiRequest().enqueue2(pdaOfflineApi.reconBill(offlineData),
                        new SaveResultCallback(this, dispatcher, sOff, lOff, pOff),
                        new OnlineOrderCounter(dispatcher, 1));
            } catch (Exception e) {
                dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, e.getMessage());
            }
            return;
        }

        // ── Online path: gửi RECON_CREATE_BILL lên server ──
        // Chống gửi trùng: sale còn chờ trong thời hạn thì bỏ qua, quá hạn thì gỡ khỏi danh sách chờ.
        try {
            String saleTranId = sale.getTranId();
            if (!TextUtils.isEmpty(saleTranId)) {
                PendingSale existing = pendingSales.get(saleTranId);
                if (existing != null) {
                    // An entry 200 s old blocks the send. One 400 s old is removed and the sale is
                    // sent again.
                    if (System.currentTimeMillis() - existing.createdAt <= PENDING_TIMEOUT_MS) {
                        dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, App.getInstance().getStringRes(R.string.qr_recon_pending_wait));
                        return;
                    }
                    pendingSales.remove(saleTranId);
                }
            }

            // The local revision is reset to 0 before the sale is sent to the server.
            sale.setRevLocal(0L);

            PdaSaleData pdaData = new PdaSaleData();
            pdaData.setCommand("RECON_CREATE_BILL");
            pdaData.setSale(sale);
            // Each send gets a fresh session order value from SaleIdUtil.newRandomTimestamp.
            pdaData.setSessionOrder(SaleIdUtil.newRandomTimestamp());

            PdaOrderApi2 pdaOrderApi2 = RetrofitClients.getPosApiRetrofit()
                    .create(PdaOrderApi2.class);
            // The success callback receives the sale, the log and the paid amount, and the failure
            // side uses OnlineOrderCounter with 0. Nothing is added to pendingSales in this method
            // itself.
            new ApiRequest().enqueue2(pdaOrderApi2.createSale(pdaData),
                    new FoodbookOrderStore(sale, log, paidAmount, dispatcher),
                    new OnlineOrderCounter(dispatcher, 0));
        } catch (Exception e) {
            dispatcher.logQrRecon(PaymentResult.SAVE_FAIL, e.getMessage());
        }
    }

    // ───────────────────────────────────────────────────────
    // Lưu sale xuống local
    // ───────────────────────────────────────────────────────

    /**
     * Lưu sale xuống local và in hoá đơn; tách theo nhóm khi cấu hình cho phép.
     */
    public final boolean saveSale(Sale sale, String tranId) {
        try {
            // The order number is set to the tranId argument and the order sequence to 1 before
            // totals are recomputed.
            sale.setOrderNo(tranId);
            sale.setSttOrder(1);
            // Tính lại các khoản tiền của sale trước khi lưu.
            SaleCalculator.accumulateTotals(sale);
            // The order matters: totals are accumulated first, then VAT is reversed, then totals
            // are distributed, then campaigns are recalculated. Each step works on the amounts
            // left by the one before it.
            sale.calculateVatReverse();
            SaleCalculator.distributeTotals(sale);
            sale.recalculateCampaign();

            StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
            SaleByShiftDataSource dbSbs = SaleByShiftDataSource.getInstance();
            OrderSaleBusiness orderSaleBusiness = new PayOrderManager(context);

            int printMode;
            // In VAT mode 3 or 4, a sale with mixed VAT is split and only the sub-sales are
            // stored. Print mode 0 prints the parent and every sub-sale, 1 and 3 print only the
            // parent, 2 prints only the sub-sales, and any other value prints nothing.
            if (storeConfig.isVatModeThreeOrFour() && sale.hasMixedVat()) {
                ArrayList<Sale> subSales = ConverUtil.splitByVat(sale);
                if (!dbSbs.insertSales(subSales)) return false;
                printMode = storeConfig.getPrintBillSplit();
                if (printMode == 0 || printMode == 1 || printMode == 3) {
                    orderSaleBusiness.printBill(sale);
                }
                if (printMode == 0 || printMode == 2) {
                    for (Sale sub : subSales) {
                        orderSaleBusiness.printBill(sub);
                    }
                }
            } else {
                if (!dbSbs.saveSale(sale)) return false;
                orderSaleBusiness.printBill(sale);
            }

            // The bill event is posted only after storage and printing finished without error.
            AppEvents.postBill();
            return true;
        } catch (Exception e) {
            // Any exception returns false, including a print failure that happens after the sale
            // was already stored.
            return false;
        }
    }
}
