/*
 * Assembles the inputs of a PDA EDC request. buildPaymentState writes into the options it is
 * given, drawing on POS settings, the kill switch, the MOMO_EDC payment method, the PDA sale data,
 * a stored or passed sale, the terminal session store and the table lock. It returns those same
 * options with the matched sale and its remaining amount. The "net" language changes where the id
 * and the sale come from and enables command matching. logError and toJson swallow failures, so
 * callers get null instead of an exception.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import app.config.PosSettings;
import app.config.SessionInfo;

/**
 * Collects what a PDA EDC request needs from the settings, the sale and the
 * stored terminal sessions.
 */
public final class PdaEdcIntakeHelper {

    private static final String TAG = "PdaEdcIntake";

    private PdaEdcIntakeHelper() {}

    /**
     * Copies the customer data of {@code sale} into the session and records
     * whether a sale was given.
     */
    public static void fillDetails(PdaEdcSession v, Sale sale) {
        // This is set before the null check so that a missing sale is flagged as having no buyer
        // data.
        v.setHasBuyerData(sale != null);
        if (sale == null) return;
        SaleVatInvoice vat = sale.getExtraSale();
        v.setBuyerVat(vat == null ? null : toJson(vat));
        // getExtraData must be non-null whenever the sale is; a null here throws.
        SaleData sd = sale.getExtraData();
        v.setCustomerBirthday(sd.getCustomerBirthday());
        v.setCustomerName(sd.getCustomerName());
        v.setCustomerPhone(sd.getCustomerPhone());
        v.setCustomerId(sd.getCustomerId());
        v.setCustomerAddress(sd.getCustomerAddress());
        v.setMembershipTypeId(sd.getMembershipTypeId());
        v.setMembershipTypeName(sd.getMembershipTypeName());
        v.setCustomerPoint(sd.getPoint());
        // The loyalty config is serialized only when present, and toJson yields null when
        // serialization fails.
        v.setLoyaltyConfig(sd.getLoyaltyConfig() != null ? toJson(sd.getLoyaltyConfig()) : null);
    }

    /**
     * Returns the sale's transaction id, else the PDA sale number, else its
     * param; {@code null} when none is available or on error.
     */
    public static String resolveTransactionId(PdaSaleData s, Sale sale) {
        // The order of preference is the sale tran id, then the PDA sale number, then the PDA
        // param; a null s with no sale tran id gives null. Example: an empty tran id and an empty
        // sale number with param "P7" return "P7".
        try {
            if (sale != null && !TextUtils.isEmpty(sale.getTranId())) {
                return sale.getTranId();
            }
            if (s == null) return null;
            String a = s.getSaleNumber();
            return TextUtils.isEmpty(a) ? s.getParam() : a;
        } catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    // Fills the request options from settings, the sale and stored sessions, and returns them with the sale.
    public static PdaEdcIntakeResult buildPaymentState(PdaEdcUtils.PdaEdcOptions o, PdaSaleData s, TerminalSessionStore w, Sale q) {
        // The remaining amount returned with the result; it stays 0.0 unless a sale with details
        // yields a finite value.
        double a = 0.0d;
        PdaEdcUtils.PdaEdcOptions r3;
        Sale r4 = null;
        double h = 0.0d;
        // The method works on the caller's object: every field set below changes the options
        // passed in, and the result holds that same reference.
        r3 = o;
        String language = r3.language;
        boolean isNetEdcPayment = "net".equals(language);
        App app = App.getInstance();
        SessionInfo i2 = app.getPosConfig();
        PosSettings posSettings = i2.getSettings();
        // On the net path approval is forced off when the kill switch is on or net is not allowed,
        // whatever the setting says.
        r3.approved = posSettings.isPdaEdcPayment();
        if (isNetEdcPayment && (PdaEdcKillSwitch.isKilled() || !PdaEdcKillSwitch.isNetAllowed())) {
            r3.approved = false;
        }
        r3.billed = posSettings.isDeviceTypeOne();
        r3.held = !TextUtils.isEmpty(i2.getAccessToken());
        PaymentMethod paymentMethod = PaymentMethodDao.getInstance(App.getInstance()).findByMethodId("MOMO_EDC");
        // True only when the MOMO_EDC method exists with active equal to 1.
        r3.closed = (paymentMethod != null && paymentMethod.getActive() == 1) ? true : false;
        r3.traceNo = i2.getTraceNo();
        if (s != null) {
            r3.terminalId = s.getParam();
            r3.cardNumber = s.getSessionOrder();
            DeviceUser device = s.getUserClient();
            if (device != null) {
                r3.batchNo = device.getDeviceCode();
                r3.endTime = device.getRevision();
            }
            ArrayList<SalePayment> payments = s.getPayments();
            // Only the first payment's amount is used, and NaN or infinity leaves 0.0. Example: a
            // first payment of 150000.0 sets amount to 150000.0, and an empty list sets 0.0.
            if (payments != null && !payments.isEmpty() && payments.get(0) != null) {
                double paymentAmount = payments.get(0).getAmount();
                if (!Double.isNaN(paymentAmount) && !Double.isInfinite(paymentAmount)) {
                    h = paymentAmount;
                }
            }
            // The amount is written only when s is given; without s the incoming value stays.
            r3.amount = h;
        }
        String v1 = r3.terminalId;
        // On the net path terminalId is replaced by the resolved id, even when that id is null.
        if (isNetEdcPayment) {
            String transactionId = resolveTransactionId(s, q);
            v1 = transactionId;
            r3.terminalId = v1;
        }
        // This is set before the early return, so it reflects the open shift even when there is no
        // id.
        r3.paid = App.getInstance().getShiftManager().getShift() != null;
        // With no id the method returns a null sale and 0.0 remaining, and leaves the sale,
        // session and table fields untouched.
        if (TextUtils.isEmpty(v1)) {
            return new PdaEdcIntakeResult(r3, r4, a);
        }
        // The net path uses the sale passed in rather than a database lookup by id.
        if (isNetEdcPayment) {
            r4 = q;
        } else {
            r4 = SaleDataSource.getInstance(app).getSaleById(v1);
        }
        if (r4 == null) {
            // With no sale found, reversed records whether the shift sales hold this tran id.
            r3.reversed = SaleByShiftDataSource.getInstance().existsByTranId(v1);
        } else {
            r3.cancelled = true;
            ArrayList itemList = r4.getSaleDetails();
            boolean hasItems = itemList != null && !itemList.isEmpty();
            // A found sale always sets cancelled; settled and the remaining amount depend on the
            // sale having details, and without details maxAmount is 0.0.
            r3.settled = hasItems;
            if (hasItems) {
                double v3 = AutoCheckPaymentBusiness.getRemainingAmount(r4);
                if (!Double.isNaN(v3) && !Double.isInfinite(v3)) {
                    a = v3;
                }
            }
            r3.maxAmount = a;
        }
        if (w != null) {
            // The session for this id and device code fills authCode and referenceNo. The latest
            // session for the id fills signed (true only for SUCCESS), receiptNo and lastError.
            PdaEdcSession existingSession = w.findSession(v1, r3.batchNo);
            r3.authCode = existingSession == null ? null : existingSession.getDeviceCode();
            r3.referenceNo = existingSession == null ? null : existingSession.getTraceIdentifier();
            PdaEdcSession targetSession = w.findLatestSession(v1);
            r3.signed = targetSession != null && targetSession.getSessionState() == PaymentState.SUCCESS ? true : false;
            r3.receiptNo = targetSession == null ? null : targetSession.getDeviceCode();
            r3.lastError = targetSession == null ? null : targetSession.getTraceIdentifier();
            r3.reprinted = w.hasOtherOpen(v1);
            // These four fields are reset before matching so that values from the incoming options
            // never survive when no command matches.
            r3.retryOnFail = false;
            r3.lockTime = null;
            r3.expired = false;
            r3.currency = null;
            if ("net".equals(r3.language)) {
                String v4 = r3.cardNumber;
                if (!PdaEdcUtils.isNullOrEmpty(v4)) {
                    // The command lookup uses the session order and the timestamp; only net
                    // requests with a non-empty session order reach it.
                    TerminalSessionStore.NetCommand netCommand = w.findCommand(v4, r3.timestamp);
                    if (netCommand != null) {
                        String commandTranId = netCommand.getTranId();
                        String v7 = r3.terminalId;
                        // An empty tran id or device code on the command counts as a match, while
                        // a different non-empty one skips the command. Example: a command tran id
                        // "" with terminalId "T1" passes this check.
                        if (!PdaEdcUtils.isNullOrEmpty(commandTranId) && !commandTranId.equals(v7)) {
                            // The command belongs to another transaction.
                        } else {
                            String v8 = netCommand.getDeviceCode();
                            String v9 = r3.batchNo;
                            if (!PdaEdcUtils.isNullOrEmpty(v8) && !v8.equals(v9)) {
                                // The command belongs to another device.
                            } else {
                                // The trace id must be non-null. A traced command sets the retry
                                // flag and stores the trace id in lockTime; expired is true only
                                // when the traced session exists and has the same tran id as
                                // terminalId.
                                if (!netCommand.getTraceId().isEmpty()) {
                                    PdaEdcSession v10 = w.getSession(netCommand.getTraceId());
                                    r3.retryOnFail = true;
                                    r3.lockTime = netCommand.getTraceId();
                                    boolean sameTran;
                                    if (v10 != null && v7 != null && v7.equals(v10.getTranId())) {
                                        sameTran = true;
                                    } else {
                                        sameTran = false;
                                    }
                                    r3.expired = sameTran;
                                } else {
                                    // Without a trace id, only a REJECTED command sets the retry
                                    // flag, and its reason goes into currency.
                                    if (PaymentState.REJECTED.getLabel()
                                            .equals(netCommand.getState())) {
                                        r3.retryOnFail = true;
                                        r3.currency = netCommand.getReason();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The table lookup result is used without a check and must be non-null for any non-empty
        // id.
        DeviceUser table = TableLockUtil.findTableById(v1);
        r3.offlineMode = !table.isNew();
        r3.merchantCode = table.getDeviceCode();
        r3.startTime = table.getRevision();
        // True when the id is the table currently open in OrderTaTabletFragment.
        r3.printReceipt = !TextUtils.isEmpty(v1) && v1.equals(OrderTaTabletFragment.currentTableId);
        if (!isNetEdcPayment) {
            String batchNo = r3.batchNo;
            SaleMemCache tableStore = null;
            LocalServerManager localServerManager = LocalServerManager.getInstance();
            if (localServerManager != null) {
                tableStore = LocalServerManager.getServerState();
            }
            // Set only off the net path. It is true when a local server state exists and locks
            // this batch number; a null manager instance leaves it false.
            r3.voidAllowed = tableStore != null && tableStore.isLocked(batchNo) ? true : false;
        }
        return new PdaEdcIntakeResult(r3, r4, a);
    }

    // Copies the request identity into fresh options.
    public static PdaEdcUtils.PdaEdcOptions copyState(PdaEdcUtils.PdaEdcOptions o) {
        // Only the request identity is copied, with enabled forced to true; every other field
        // keeps the new object's defaults.
        PdaEdcUtils.PdaEdcOptions r = new PdaEdcUtils.PdaEdcOptions();
        r.enabled = true;
        r.language = o.language;
        r.timestamp = o.timestamp;
        r.terminalId = o.terminalId;
        r.batchNo = o.batchNo;
        r.traceNo = o.traceNo;
        r.amount = o.amount;
        r.cardNumber = o.cardNumber;
        return r;
    }

    /** Result of populating the options and optional order snapshot for one request. */
    public static final class PdaEdcIntakeResult {
        public final PdaEdcUtils.PdaEdcOptions state;
        public final Sale intakeOrder;
        /**
         * The remaining amount of the sale; it is 0.0 when no sale with details was found or its
         * value was not finite.
         */
        public final double amount;

        public PdaEdcIntakeResult(PdaEdcUtils.PdaEdcOptions state, Sale intakeOrder, double amount) {
            this.state = state;
            this.intakeOrder = intakeOrder;
            this.amount = amount;
        }
    }

    /**
     * Reports the throwable to AnalyticsLogger; callers use this inside their own catch blocks.
     */
    public static void logError(Throwable e) {
        try {
            Objects.toString(e);
            AnalyticsLogger.reportError(e);
        } catch (Throwable ignored) {
            // never let logging crash
        }
    }

    /**
     * Serializes with the app's Gson; on any failure it logs and returns null, so callers store
     * null instead of failing.
     */
    public static String toJson(Serializable o) {
        try {
            return App.getInstance().getGson().toJson(o);
        } catch (Throwable t) {
            logError(t);
            return null;
        }
    }
}
