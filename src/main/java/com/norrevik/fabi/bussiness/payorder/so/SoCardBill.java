package com.norrevik.fabi.bussiness.payorder.so;

import android.text.TextUtils;
import android.util.Log;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payment.PaymentAlertPresenter;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
import com.norrevik.fabi.dialog.SoCardAlertDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.AppEvents;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import bill.BillRecord;

/**
 * Reconciles cash orders (SO) with bills that may already exist for the same tran id.
 * {@link #reconcileCardBill} cleans up after the order has been written, and {@link #decideBill}
 * checks whether a bill is already on file and chooses to write, retry, stop the order, change the
 * bill to the order's partner methods or only alert.
 */
public final class SoCardBill {

    private static final String TAG = "SoCardBill";
    public static final String SO_BILLED_BEFORE = "SO_BILLED_BEFORE";

    private SoCardBill() {
    }

    /** Cleans up the stored SO order, the local cache and the ledger for the sale's tran id, alerting when needed. */
    public static void reconcileCardBill(Sale sale) {
        if (TextUtils.isEmpty(sale.getTranId())) {
            return;
        }
        String tranId = sale.getTranId();
        try {
            // recorded in the ledger within the last day, allowing an hour of clock skew
            boolean recently = false;
            // read the ledger under the same lock that CashOrderLedger uses
            synchronized (CashOrderLedger.class) {
                if(tranId != null && !tranId.isEmpty()) {
                    try {
                        long current = System.currentTimeMillis();
                        // The preferences name must match CashOrderLedger's ledger name, or every
                        // tran reads as not recorded.
                        long logTime = new PrefsHelper(App.getInstance(), "SO_CASH_ORDER_LEDGER")
                                .getLong(tranId,-1);
                        // A missing key yields -1; a zero or negative time counts as not recorded.
                        if(logTime > 0) {
                            // For example, an entry 23 hours old gives 82800000, which is recent;
                            // one 30 minutes ahead gives -1800000, also recent; one 25 hours old
                            // is not.
                            recently = (current - logTime) >= -3600000
                                    && (current - logTime) < 86400000;
                        }
                    }catch (Exception e){
                        // treated as not recorded
                    }
                }
            }
            // stored SO order for this tran
            SoOrderDao dao = SoOrderDao.getInstance(App.getInstance());
            BillRecord bill = dao.getById(tranId);
            boolean hasBill = bill != null;
            // A stored order without a sale gives 0, which mismatches any order of 1 or more.
            double billedAmount = hasBill && bill.getSale() != null
                    ? bill.getSale().getTotalAmount() : 0d;
            // sale held by the local server cache
            SaleMemCache mem = LocalServerManager.getInstance() == null
                    ? null : LocalServerManager.getServerState();
            boolean lockedLocal = mem != null && mem.getCachedSale(tranId) != null;
            // nothing to reconcile
            if (!recently && !hasBill && !lockedLocal) {
                return;
            }

            double orderAmount = sale.getTotalAmount();
            // the decision is taken before anything is cleaned up
            SoBillRules.ChangeDecision decision = !hasBill
                    ? SoBillRules.ChangeDecision.NONE
                    : (Math.abs(billedAmount - orderAmount) < SoBillRules.TOLERANCE
                    ? SoBillRules.ChangeDecision.REMOVE
                    : SoBillRules.ChangeDecision.KEEP_AND_ALERT);
            // amounts match: drop the stored SO order
            if (decision == SoBillRules.ChangeDecision.REMOVE) {
                dao.deleteById(tranId);
            }

            if (lockedLocal) {
                mem.deleteSaleAndNotify(tranId);
                AppEvents.postCustomerEvent();
                SynService.startSync22();
            }

            new TranIdRemoveCache().touch(tranId);
            // the ledger entry stays while a mismatch still needs an alert
            if (decision != SoBillRules.ChangeDecision.KEEP_AND_ALERT) {
                CashOrderLedger.clearEntry(tranId);
            }
            // An alert is raised on a mismatch, when the local cache held the sale, or when the
            // ledger has the tran but no order is stored.
            boolean notify = decision == SoBillRules.ChangeDecision.KEEP_AND_ALERT
                    || lockedLocal || (recently && !hasBill);
            // Reason examples: "after_write_remove", "after_write_keep_and_alert_alert".
            AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL",
                    tranId,
                    "after_write_" + decision.name().toLowerCase(Locale.US)
                            + (notify ? "_alert" : ""));

            if (notify) {
                String name = TextUtils.isEmpty(sale.getOrderNo())
                        ? sale.getExtraData().getCustomerName() : sale.getOrderNo();
                String soNames = partnerNameText(sale);
                double soAmount = billedAmount(sale);
                String message = SoCardAlertDialog.buildMessage(
                        3, name, soNames, null, null, soAmount);
                PaymentAlertPresenter.postShow(new PaymentAlertPresenter.AlertRequest(
                        3, tranId, message));
            }
        } catch (Throwable t) {
            Log.e(TAG, "reconcileCardBill failed for " + tranId, t);
        }
    }

    /**
     * Decides what to do with an order whose tran id may already have a bill. An empty tran id
     * writes without any lookup. A failed lookup becomes UNKNOWN and so RETRY. For every other
     * action the existing bill is notified on, and the stored order and ledger entry are cleared.
     * The result carries the bill's order number.
     */
    public static BillResult decideBill(Sale orderSale) {
        if (TextUtils.isEmpty(orderSale.getTranId())) {
            return new BillResult(SoBillRules.OutcomeAction.WRITE, null);
        }
        String tranId = orderSale.getTranId();
        BillLookup lookup;
        try {
            lookup = lookupBill(tranId);
        } catch (Throwable t) {
            t.getMessage();
            lookup = new BillLookup(SoBillRules.BillLocation.UNKNOWN, null, false);
        }

        // classify the state and decide the outcome
        SoBillRules.BillState state = new SoBillRules.BillState();
        state.location = lookup.location;
        boolean soMergedInOrder = false;
        // partnerNames gives every method id, so blank and COD ids are filtered here.
        for (String name : partnerNames(orderSale)) {
            if (SoBillRules.isPartnerName(name)) {
                soMergedInOrder = true;
                break;
            }
        }
        state.partnerLinePresent = soMergedInOrder;
        state.orderAmount = orderSale.getTotalAmount();
        if (lookup.bill != null) {
            int billState = lookup.bill.getStateActionBill();
            // Only state 0 and STATE_PRINTED count as not voided; any other state is voided.
            state.notVoided = billState == 0
                    || billState == Sale.STATE_PRINTED;
            state.splitBill = lookup.fromAltId;
            state.billedAmount = lookup.bill.getTotalAmount();
            Set<String> theirSo = partnerNames(lookup.bill);
            boolean same = false;
            for (String name : partnerNames(orderSale)) {
                if (SoBillRules.isPartnerName(name) && theirSo.contains(name)) {
                    same = true;
                    break;
                }
            }
            state.samePartner = same;
        }

        // The first match wins, so this order matters. A voided, backup-only or split bill that
        // already carries the order's partner is still ALREADY_PAID, not an alert.
        SoBillRules.BillOutcome outcome;
        if (state.location == SoBillRules.BillLocation.UNKNOWN) {
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.RETRY,
                    SoBillRules.OutcomeReason.READ_ERROR);
        } else if (state.location == SoBillRules.BillLocation.NONE) {
            // no bill yet: write as usual
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.WRITE,
                    SoBillRules.OutcomeReason.NONE);
        } else if (!state.partnerLinePresent) {
            // the order has no partner method
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.ALREADY_PAID,
                    SoBillRules.OutcomeReason.NO_PARTNER_LINE);
        } else if (state.samePartner) {
            // the bill already carries one of the order's partner methods
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.ALREADY_PAID,
                    SoBillRules.OutcomeReason.SAME_PARTNER);
        } else if (!state.notVoided) {
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.ALERT_ONLY,
                    SoBillRules.OutcomeReason.VOIDED);
        } else if (state.location == SoBillRules.BillLocation.BACKUP_ONLY) {
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.ALERT_ONLY,
                    SoBillRules.OutcomeReason.OTHER_DEVICE);
        } else if (state.splitBill) {
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.ALERT_ONLY,
                    SoBillRules.OutcomeReason.SPLIT_BILL);
        } else if (Math.abs(state.billedAmount - state.orderAmount) < SoBillRules.TOLERANCE) {
            // amounts match: switch the bill to the order's partner methods
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.CHANGE_TO_SO_PAYMENT,
                    SoBillRules.OutcomeReason.CHANGEABLE);
        } else {
            outcome = new SoBillRules.BillOutcome(
                    SoBillRules.OutcomeAction.ALERT_ONLY,
                    SoBillRules.OutcomeReason.AMOUNT_MISMATCH);
        }
        AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL",
                tranId, outcome.key());

        // WRITE and RETRY return before any cleanup, so the stored order and ledger entry stay in
        // place for the write or the next try.
        if (outcome.action == SoBillRules.OutcomeAction.WRITE
                || outcome.action == SoBillRules.OutcomeAction.RETRY) {
            return new BillResult(outcome.action, null);
        }

        // lookup.bill is non-null here, because only NONE and UNKNOWN have no bill and both end
        // above. It is read before notifyOutcome edits this same bill object.
        String billedPartner = lookup.bill.getOrderNo();
        // A failed notification must not stop the cleanup below.
        try {
            notifyOutcome(outcome, lookup, orderSale);
        } catch (Throwable t) {
            t.getMessage();
        }
        try {
            SoOrderDao dao = SoOrderDao.getInstance(App.getInstance());
            if (dao.getById(tranId) != null) {
                dao.deleteById(tranId);
            }
            new TranIdRemoveCache().touch(tranId);
            CashOrderLedger.clearEntry(tranId);
        } catch (Throwable t) {
            t.getMessage();
        }
        return new BillResult(outcome.action, billedPartner);
    }

    /**
     * ALREADY_PAID gets no alert. CHANGE_TO_SO_PAYMENT rewrites the bill and reports success or
     * failure. Every other action only alerts with a reason text.
     */
    public static void notifyOutcome(SoBillRules.BillOutcome outcome, BillLookup lookup,
                                     Sale orderSale) {
        if (outcome.action == SoBillRules.OutcomeAction.ALREADY_PAID) {
            return;
        }
        Sale bill = lookup.bill;
        String name = TextUtils.isEmpty(bill.getOrderNo())
                ? bill.getExtraData().getCustomerName() : bill.getOrderNo();
        // add the amount intended to be paid by SO to the notification to make it easier to verify
        double soAmount = billedAmount(orderSale);
        String soNames = partnerNameText(orderSale);
        Set<String> billMethods = new LinkedHashSet<>();
        for (SalePayment payment : bill.getSalePayments()) {
            if (payment != null) {
                billMethods.add(TextUtils.isEmpty(payment.getPaymentMethodName())
                        ? payment.getPaymentMethodId() : payment.getPaymentMethodName());
            }
        }
        String billMethodNames = TextUtils.join(", ", billMethods);

        if (outcome.action == SoBillRules.OutcomeAction.CHANGE_TO_SO_PAYMENT) {
            String note = App.getInstance().getStringRes(R.string.so_card_auto_change_note)
                    .replace("#method", soNames)
                    .replace("#old", billMethodNames);
            // The note is appended to any existing note, separated by a space.
            bill.setSaleNote(TextUtils.isEmpty(bill.getSaleNote())
                    ? note : bill.getSaleNote() + " " + note);
            // The order's payments are copied into a new list, so clearing the copy's payments
            // cannot touch the order.
            List<SalePayment> soPayments = new ArrayList<>(orderSale.getSalePayments());
            boolean changed = false;
            // An order without payments is never changed and is reported as change_fail.
            if (!soPayments.isEmpty()) {
                // edit the bill through a copy of it
                bill.setIsEdited(1);
                PayOrderManager manager = new PayOrderManager(App.getInstance());
                Sale copy = new Sale(bill);
                // the copy keeps the bill's tran id as origin and takes the order's payments
                copy.setStateActionBill(Sale.STATE_PRINTED);
                copy.appendEditSuffix();
                copy.setOriginTranId(bill.getTranId());
                copy.getSalePayments().clear();
                copy.getSalePayments().addAll(soPayments);
                SalePosUtil.addDepositPayment(copy);
                copy.getExtraData().setPrintBill(0);
                copy.getExtraData().setExcessCash(0d);
                copy.getExtraData().setMoneyReceived(0d);
                boolean saved = manager.processPayment(copy, null);
                // The original bill is saved only after the edited copy is processed. On failure,
                // its note and state change stay in memory only.
                if (saved) {
                    manager.saveAndSync(bill);
                    changed = true;
                }
            }
            AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL",
                    bill.getTranId(),
                    changed ? "change_done"
                            : "change_fail");
            if (changed) {
                //success notification
                String message = SoCardAlertDialog.buildMessage(1,
                        name, soNames, billMethodNames, null, soAmount);
                PaymentAlertPresenter.postShow(new PaymentAlertPresenter.AlertRequest(
                        1, bill.getTranId(), message));
            } else {
                // the change failed: alert for manual handling
                String message = SoCardAlertDialog.buildMessage(
                        2, name, soNames, billMethodNames,
                        App.getInstance().getStringRes(R.string.so_card_reason_change_failed), soAmount);
                PaymentAlertPresenter.postShow(new PaymentAlertPresenter.AlertRequest(
                        2, bill.getTranId(), message));
            }
            return;
        }

        SoBillRules.OutcomeReason reason = outcome.reason;
        // Reasons not listed here give an empty text. For an amount mismatch the bill total is put
        // in the text.
        String reasonText = reason == SoBillRules.OutcomeReason.VOIDED
                ? App.getInstance().getStringRes(R.string.so_card_reason_voided)
                : reason == SoBillRules.OutcomeReason.OTHER_DEVICE
                ? App.getInstance().getStringRes(R.string.so_card_reason_other_device)
                : reason == SoBillRules.OutcomeReason.SPLIT_BILL
                ? App.getInstance().getStringRes(R.string.so_card_reason_split)
                : reason == SoBillRules.OutcomeReason.AMOUNT_MISMATCH
                ? App.getInstance().getStringRes(R.string.so_card_reason_amount)
                .replace("#bill", CurrencyFormat.formatWithCurrency(bill.getTotalAmount()))
                : "";
        String message = SoCardAlertDialog.buildMessage(2,
                name, soNames, billMethodNames, reasonText, soAmount);
        PaymentAlertPresenter.postShow(new PaymentAlertPresenter.AlertRequest(
                2, bill.getTranId(), message));
    }

    /**
     * Looks for the bill on the shift first, then in the backup, each time by the exact tran id and
     * then by its suffixed (split) id. Backup bills without payments are ignored.
     */
    public static BillLookup lookupBill(String tranId) {
        // shift data
        SaleByShiftDataSource saleByShiftDataSource = SaleByShiftDataSource.getInstance();
        // The first hit wins: shift exact, shift suffixed, backup exact, backup suffixed. Shift
        // bills are taken even with no payments.
        Sale exact = saleByShiftDataSource.getSale(tranId);
        if (exact != null) {
            return new BillLookup(SoBillRules.BillLocation.ON_SHIFT, exact, false);
        }
        Sale suffixed = saleByShiftDataSource.getSale(BilledSaleGuard.toSuffixedId(tranId));
        if (suffixed != null) {
            return new BillLookup(SoBillRules.BillLocation.ON_SHIFT, suffixed, true);
        }
        // backup data
        SaleBackupDataSource backupSrc = SaleBackupDataSource.getInstance(App.getInstance());
        Sale backupExact = backupSrc.getByTranId(tranId);
        if (backupExact != null && !backupExact.getSalePayments().isEmpty()) {
            return new BillLookup(SoBillRules.BillLocation.BACKUP_ONLY, backupExact, false);
        }
        Sale backupSuffixed = backupSrc.getByTranId(BilledSaleGuard.toSuffixedId(tranId));
        if (backupSuffixed != null && !backupSuffixed.getSalePayments().isEmpty()) {
            return new BillLookup(SoBillRules.BillLocation.BACKUP_ONLY, backupSuffixed, true);
        }
        // no bill anywhere
        return new BillLookup(SoBillRules.BillLocation.NONE, null, false);
    }

    /** Payment method ids of the sale's payments, in order. */
    public static LinkedHashSet<String> partnerNames(Sale sale) {
        // Despite the name, this collects raw method ids, including COD and other non-partner ids.
        // Duplicates collapse and first-seen order is kept. A null sale or null payments give an
        // empty set.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        if (sale == null || sale.getSalePayments() == null) {
            return set;
        }
        for (SalePayment payment : sale.getSalePayments()) {
            if (payment != null && payment.getPaymentMethodId() != null) {
                set.add(payment.getPaymentMethodId());
            }
        }
        return set;
    }

    /** Total of the partner-method payments, or the sale total when there is none. */
    public static double billedAmount(Sale sale) {
        double total = 0d;
        for (SalePayment payment : sale.getSalePayments()) {
            if (payment != null && SoBillRules.isPartnerName(payment.getPaymentMethodId())) {
                total += payment.getAmount();
            }
        }
        // Partner payments of 30000 and 20000 give 50000. With no partner payment, or a sum of 0
        // or less, the sale total is used.
        return total > 0 ? total : sale.getTotalAmount();
    }

    /** Names of the partner payment methods, comma separated. */
    public static String partnerNameText(Sale sale) {
        Set<String> names = new LinkedHashSet<>();
        for (SalePayment payment : sale.getSalePayments()) {
            if (payment != null && SoBillRules.isPartnerName(payment.getPaymentMethodId())) {
                // Falls back to the id when the name is empty. With no partner payment the result
                // is "".
                names.add(TextUtils.isEmpty(payment.getPaymentMethodName())
                        ? payment.getPaymentMethodId() : payment.getPaymentMethodName());
            }
        }
        return TextUtils.join(", ", names);
    }

    /** Result of reading the bill: where it is and the record (null when there is no bill). */
    public static final class BillLookup {
        final SoBillRules.BillLocation location;
        final Sale bill;
        /** Found under the suffixed (split) id instead of the exact tran id. */
        final boolean fromAltId;

        public BillLookup(SoBillRules.BillLocation location, Sale bill, boolean fromAltId) {
            this.location = location;
            this.bill = bill;
            this.fromAltId = fromAltId;
        }
    }

    /** Result of the decision, carrying the order number of the existing bill. */
    public static final class BillResult {
        public final SoBillRules.OutcomeAction action;
        /** Order number on the existing bill, empty when there is none. */
        public final String message;

        public BillResult(SoBillRules.OutcomeAction action, String message) {
            this.action = action;
            // A null order number is stored as "", so callers never see null.
            this.message = message == null ? "" : message;
        }
    }
}
