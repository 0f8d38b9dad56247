/*
 * Runs an order's payment-choice screen: it loads and groups the payment methods, sends QR, EDC,
 * scanner and transfer payment requests to the Foodbook API, polls their status, and finishes the
 * order once a check reports enough money paid. Requests share several fields: pendingId marks the
 * method whose create request is outstanding, paymentCall holds the create call, checkCall holds
 * the single status check (each new check cancels the one before), and prefStore caches per-order
 * payment records keyed by order transaction id and method id. Polling runs as pollRunnable and
 * timeoutRunnable on handler, with delays from a PaymentRetryScheduler, and stops through
 * cancelPolling, onDismiss or onDestroy. onCreate must run before any request, because it creates
 * prefStore. Success paths meet in onPaymentSuccess, which runs once per screen and then either
 * asks about printing or posts PaymentSuccessRunnable.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.TransactionMomoAdapter;
import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.PrintPolicy;
import com.norrevik.fabi.bussiness.payment.PaymentRetryScheduler;
import com.norrevik.fabi.bussiness.payment.RequestThrottle;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockEntry;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.dialog.AutoPaymentConfirmDialog;
import com.norrevik.fabi.dialog.MomoQrHowtoDialog;
import com.norrevik.fabi.dialog.MomoRecheckDialog;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogSetupNewUiPaymentFragment;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.PaymentAlertEvent;
import com.norrevik.fabi.model.eventbus.SignalEvent;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.paymentmethold.PosDeviceInfo;
import com.norrevik.fabi.model.paymentmethold.SectionArea;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.SocketEventHandler;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;
import app.net.response.ChargeCheckResponse;
import app.config.PosSettings;
import app.config.SessionInfo;
import edc.EdcPaymentResponse;
import channel.AgData;
import channel.ChannelConfig;
import app.config2.PrintAction;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Base payment dialog with the shared request, polling, dialog and event-bus logic; the empty
 * methods (onPaymentSelected, onPaymentStarted, onPaymentCleared, onTimerTick,
 * onTransactionUpdate, onTransactionResult, onStaticQrAlert) are hooks that do nothing unless
 * overridden.
 */
public class BaseChoosePayment extends BaseSupportViceScreenPayment {
    protected View headerView;
    protected TextView amountView;
    protected EditText remarkInput;
    protected EditText changeView;
    protected EditText referenceInput;
    protected EditText traceNoInput;
    protected View footerView;
    protected View noticeView;
    protected RecyclerView recyclerView;
    protected TextView errorView;
    protected TextView hintView;
    protected LayoutInflater inflater;
    /**
     * Also used as the fragment-manager tag for every dialog fragment this class shows.
     */
    protected static final String TAG = "PaymentFragment";
    /**
     * Static, so it is shared by all instances: onCreate sets it to 1 and onDismiss sets it back
     * to 0.
     */
    public static int openState;
    /**
     * Filled by loadPaymentMethodList, or with the single partner method for postpaid orders, then
     * reordered in place by loadPaymentMethods; showNewUiTip, showStaticQrTip and
     * findFirstUnlockedMethod read it.
     */
    protected ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    protected TransactionMomoAdapter adapter;
    /**
     * When non-empty, loadPaymentMethodList keeps only the methods whose id equals this value.
     */
    protected String methodFilter;
    protected CountDownTimer countDownTimer;
    protected boolean autoSelect = true;
    /**
     * Set when startBankTransfer sends its charge; while true, startBankTransfer sends nothing
     * more.
     */
    protected boolean paymentInProgress;
    /**
     * Set by submitPayment when the cashier confirms a payment; onPaymentSuccess then skips the
     * automatic print question.
     */
    protected boolean hasPaid;
    /**
     * Guard for onPaymentSuccess so repeated success responses finish the order only once;
     * showConfirmDialog also checks it.
     */
    protected boolean paymentCompleted;
    protected boolean qrActive;
    protected boolean cancelled = false;
    protected Map<String, Integer> methodIds = new HashMap<>();
    private MomoQrHowtoDialog waitDialog;
    /**
     * Holds the "not paid yet" dialog from showConfirmDialog, so onPaymentSuccess can close it and
     * showConfirmDialog can avoid opening a second one.
     */
    protected MomoRecheckDialog progressDialog;
    /**
     * The open print question from handleAutoPrint; onDestroy answers it if it is still pending.
     */
    private AutoPaymentConfirmDialog confirmDialog;
    protected TextView statusView;
    protected TextView titleView3;
    /**
     * Sections built by loadPaymentMethods; it is not cleared there, so every call appends to what
     * is already in the list.
     */
    protected ArrayList<SectionArea> resultItems = new ArrayList<>();
    protected ArrayList<SectionArea> pendingItems = new ArrayList<>();
    /**
     * Static-QR payment alerts with no sale id whose amount equals the order's remaining amount.
     */
    protected ArrayList<PaymentResult> alertItems = new ArrayList<>();
    /**
     * Receives submitPayment from confirmPayment and onAlertSelected, so it must be set before
     * either one runs.
     */
    protected MomoPaymentRequester paymentCallback;
    protected boolean waitingForQr = false;
    /**
     * Computes each poll delay for scheduleRetry and scheduleMomoCheck; a delay of -1 means no
     * further tick is posted.
     */
    private final PaymentRetryScheduler paymentTimer2 = new PaymentRetryScheduler();
    /**
     * Start of the retry window used by canRetryQr; 0 means the window has not started.
     */
    private long retryStartTime;
    private int retryCount;
    /**
     * With the one-hour window in canRetryQr, a QR can be retried at most three times per window.
     */
    protected static final int MAX_RETRIES = 3;
    /**
     * Wait before handlePaymentResponse re-checks an EDC success that came back without bill info.
     */
    protected static final long RETRY_DELAY_MS = 1000L;
    /**
     * Start time of the minute ticker; schedulePollTimer stops re-posting one hour after it.
     */
    private long lastPollTime;
    /**
     * Poll tick posted by scheduleRetry and scheduleMomoCheck; each of them removes it before
     * posting again, so at most one tick is queued.
     */
    protected Runnable pollRunnable = new PaymentStepRunnable(this, 1);
    protected int pollCount = 0;
    /**
     * Counts EDC success responses re-checked because bill info was missing; capped at 3 and reset
     * by startQrCreation.
     */
    protected int lockRetryCount = 0;
    /**
     * "tap" after onPaymentTapped, otherwise "auto"; consumeTriggerSource reads it once and resets
     * it.
     */
    private String triggerSource = "auto";
    /**
     * Minute tick posted by schedulePollTimer.
     */
    protected Runnable timeoutRunnable = new PaymentStepRunnable(this, 2);
    protected MediaPlayer mediaPlayer;

    /**
     * Returns false when there is no store config, so a missing config reads as "flag not set".
     */
    public static boolean hasStoreFlag(String flag) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        return storeConfig != null && storeConfig.isPartnerBypassed(flag);
    }

    /**
     * Poll tick: stops polling once the MoMo QR/EDC record has expired, otherwise checks the
     * payment status and schedules the next tick.
     */
    public static void scheduleMomoCheck(BaseChoosePayment payment) {
        PaymentMethodAdapter methodAdapter = payment.paymentAdapter;
        PaymentMethod method = methodAdapter != null ? methodAdapter.selectedMethod : null;
        if (method != null && payment.order != null) {
            String methodId = method.getPaymentMethodId();
            // Only the MoMo QR and EDC records have an expiry here; other methods always go on to
            // the status check.
            if ("MOMO_QR_AIO".equals(methodId) || "MOMO_EDC".equals(methodId)) {
                PaymentTransaction2 record = payment.prefStore.getEntry(payment.order.getTranId(), methodId);
                // The window end comes from the record's creation time and expiry time; once now
                // is past it, polling stops and no query is sent for this tick.
                if (record != null && PaymentRetryScheduler.isOverdue(System.currentTimeMillis(),
                        PaymentRetryScheduler.nextWindowEnd(record.getCreatedAt(), record.getExpiryTime()))) {
                    payment.cancelPolling();
                    return;
                }
            }
        }
        // Silent, non-manual check; failures in this path show no toast.
        payment.queryPaymentStatus(false, false, "03");

        long now = SystemClock.elapsedRealtime();
        PaymentMethodAdapter currentAdapter = payment.paymentAdapter;
        PaymentMethod current = currentAdapter != null ? currentAdapter.selectedMethod : null;
        // Reconnecting socket state changes whether QR-style polling delays are used.
        boolean reconnecting = SocketEventHandler2.isReconnecting() || 2 == SocketEventHandler.connectState;
        // scheduleNextRetry continues the running schedule, while scheduleRetry calls start to
        // begin a new one.
        long delay = payment.paymentTimer2.scheduleNextRetry(now,
                PaymentRetryScheduler.usesQrPolling(current != null ? current.getPaymentMethodId() : null, reconnecting));

        // Removing first keeps exactly one pending tick even if this runs while another tick is
        // still queued.
        payment.handler.removeCallbacks(payment.pollRunnable);
        if (delay != -1L) {
            payment.handler.postDelayed(payment.pollRunnable, delay);
        }
    }

    /**
     * Creates an EDC/QR payment for the selected method. It follows the same guard order as
     * startQrCreation (already pending, locked, cooldown), but calls the detailed endpoint with
     * type "QR", sends its own code, passes flag 1 to the failure callback and leaves
     * lockRetryCount untouched.
     */
    public final void startPaymentRequest(PaymentMethod paymentMethod) {
        // The amount sent is whatever the order still owes at the moment of the request.
        double removalFee = AutoCheckPaymentBusiness.getRemainingAmount(order);
        PaymentTransaction2 paymentRecord = prefStore.getEntry(order.getTranId(), paymentMethod.getPaymentMethodId());
        Objects.toString(paymentRecord);

        // A second request for the method already in flight only hides the notice and sends
        // nothing.
        if (!TextUtils.isEmpty(pendingId) && pendingId.equals(paymentMethod.getPaymentMethodId())) {
            // is in queue
            View notice = noticeView;
            if (notice != null) {
                notice.setVisibility(View.GONE);
            }
        } else {
            // A locked method gets the lock dialog and no request.
            if (PaymentLockStore.isLocked(paymentMethod.getPaymentMethodId())) {
                View notice = noticeView;
                if (notice != null) {
                    notice.setVisibility(View.GONE);
                }
                PaymentLockDialogs.showIfLocked(activity, paymentMethod);
                return;
            }
            // isWaitingForCooldown shows the wait message and starts polling itself, so this
            // method only has to stop.
            if (isWaitingForCooldown(paymentMethod)) {
                return;
            }

            // Set before the request goes out, so a repeat tap for the same method falls into the
            // "in queue" branch above.
            pendingId = paymentMethod.getPaymentMethodId();

            cancelPendingRequest();

            SessionInfo config = App.getInstance().getPosConfig();
            String merchantId = config.getMerchantId();
            String storeUid = config.getStoreUid();

            paymentCall = new ApiRequest();

            // saveQrPayment returns the body that is both sent to the server and used to build the
            // local record.
            String body = AutoCheckPaymentBusiness.saveQrPayment(paymentRecord, paymentMethod.getPaymentMethodId(), prefStore, order);
            PaymentTransaction2 payment = AutoCheckPaymentBusiness.buildPayment(order, paymentMethod.getPaymentMethodId(), body, removalFee);
            // Kept as pendingRecord for the duration of the request.
            pendingRecord = payment;

            PosDeviceInfo deviceInfo = new PosDeviceInfo();
            order.fillSkus(deviceInfo);
            // Device info carries the order's SKUs, serialised to JSON for the request.
            String info = App.getInstance().getGson().toJson(deviceInfo);

            String saleJson = App.getInstance().getGson().toJson(AutoCheckPaymentBusiness.buildFoodbookSale(order));
            PosFoodbookApi api = PosHelper.foodbookApi();
            String deviceCode = config.getDeviceCode();
            // The amount goes out as Java's default double text, so 150000 is sent as "150000.0".
            Call<EdcPaymentResponse> call = api.createEdcPaymentDetailed(merchantId, storeUid,
                    paymentMethod.getPaymentMethodId(), deviceCode, removalFee + "", body, "QR", "", saleJson, info, PosHelper.autoValue("55"));

            String key = order.getTranId();
            // register a timestamp when request was sent
            long delay = RequestThrottle.getInstance().register(key, SystemClock.elapsedRealtime());
            // The register result (the delay) and the order id are handed to both callbacks; the
            // second callback, built with the body and amount, handles the failure side of
            // enqueue2.
            paymentCall.enqueue2(call, new PaymentCallback(this, payment, paymentRecord, removalFee, paymentMethod, key, delay),
                    new PaymentCallback(this, payment, key, delay, paymentMethod, body, removalFee, 1));
        }
    }

    /**
     * Logs a method change only when the new id is non-empty and differs from the previous one;
     * the reason "blocked_momo_not_connected" logs even when the id is unchanged. Example:
     * previous "CASH", new "CASH", reason "tap" logs nothing.
     */
    public static void logMethodSwitch(String previousMethodId, PaymentMethod method, String reason) {
        String methodId = method != null ? method.getPaymentMethodId() : null;
        boolean changed;
        if (methodId != null && !methodId.isEmpty()) {
            changed = "blocked_momo_not_connected".equals(reason) || !methodId.equals(previousMethodId);
        } else {
            changed = false;
        }
        if (changed) {
            AnalyticsLogger.logPaymentMethodChoose(methodId, previousMethodId, reason);
        }
    }

    /**
     * Every payment start from the base class goes through startEdcPayment.
     */
    public void startPayment(PaymentMethod paymentMethod) {
        startEdcPayment(paymentMethod);
    }

    /**
     * Builds paymentMethods and the section headers in resultItems for the method list.
     */
    public final void loadPaymentMethods() {

        // An order marked postpaid-required, whose channel store also demands postpaid, is limited
        // to that channel's single payment method.
        if ("POSTPAID_PAYMENT_REQUIRED".equals(order.getSourcePaymentStatus())) {
            AgData store = App.getInstance().getPosStore().getTax(order.getSourceDeli());
            if (store != null && store.isPostpaidRequired()) {
                ChannelConfig partner = store.getChannelConfig();
                // getOrCreateByMethodId always yields an entry for the partner's method code, even
                // one not in the local list.
                PaymentMethod method = PaymentMethodDao.getInstance(App.getInstance()).getOrCreateByMethodId(partner.getPaymentMethodCode());
                paymentMethods.clear();
                paymentMethods.add(method);
            } else {
                loadPaymentMethodList();
            }
        } else {
            loadPaymentMethodList();
        }

        // These are aliases of the fields, so the reordering below changes paymentMethods itself.
        ArrayList<SectionArea> sectionArr = resultItems;
        ArrayList<PaymentMethod> paymentMethodList = paymentMethods;

        // debt methods are moved to the end of the list
        ArrayList<PaymentMethod> debtMethods = new ArrayList<>();
        ArrayList<PaymentMethod> normalMethods = new ArrayList<>();
        for (PaymentMethod method : paymentMethodList) {
            // Null entries land in normalMethods and keep their place.
            if (method != null && method.isDebtAllowed()) {
                debtMethods.add(method);
            } else {
                normalMethods.add(method);
            }
        }
        if (!debtMethods.isEmpty()) {
            paymentMethodList.clear();
            paymentMethodList.addAll(normalMethods);
            paymentMethodList.addAll(debtMethods);
        }

        ArrayList<PaymentMethod> orderedMethods = new ArrayList<>(paymentMethodList);

        // Maps each payment code to the last method carrying that code, because later puts
        // overwrite earlier ones.
        HashMap<Object, PaymentMethod> groupPaymentMethod = new HashMap<>();
        for (PaymentMethod method : orderedMethods) {
            groupPaymentMethod.put(SalePosUtil.getPaymentCode(method), method);
        }

        // a new section starts wherever the payment code changes
        for (int i2 = 0; i2 < orderedMethods.size(); i2++) {

            PaymentMethod paymentMethod = orderedMethods.get(i2);
            // The first section always starts at index 0 and, unlike later sections, gets no name
            // here.
            if (sectionArr.isEmpty()) {
                SectionArea sectionArea = new SectionArea();
                sectionArea.setIndex(0);
                sectionArea.setPaymentType(SalePosUtil.getPaymentCode(paymentMethod));
                SalePosUtil.setPaymentType(groupPaymentMethod.get(SalePosUtil.getPaymentCode(paymentMethod)), sectionArea);
                sectionArr.add(sectionArea);

            } else if (sectionArr.get(sectionArr.size() - 1).getPaymentType() != SalePosUtil.getPaymentCode(paymentMethod)) {
                SectionArea sectionArea = new SectionArea();
                sectionArea.setIndex(i2);
                sectionArea.setPaymentType(SalePosUtil.getPaymentCode(paymentMethod));

                // The name comes from the representative method of the group, or falls back to the
                // current method's id.
                PaymentMethod keptMethod = groupPaymentMethod.get(SalePosUtil.getPaymentCode(paymentMethod));
                if (keptMethod != null) {
                    sectionArea.setName(keptMethod.getPaymentMethodName());
                } else {
                    sectionArea.setName(paymentMethod.getPaymentMethodId());
                }
                SalePosUtil.setPaymentType(keptMethod, sectionArea);

                sectionArr.add(sectionArea);
            }
        }
    }

    public void onPaymentSelected(PaymentMethod paymentMethod) {
    }

    /**
     * Shown when a create request is blocked by the throttle: it hides the notice and hint, turns
     * on automatic checking, posts the remaining amount as a card payment for MoMo EDC, shows a
     * toast built from elapsed and remaining times, and starts polling so an earlier request can
     * still be detected as paid.
     */
    public void showLockedWait(PaymentMethod method, long elapsedMs, long wait) {
        View notice = noticeView;
        if (notice != null) {
            notice.setVisibility(View.GONE);
        }
        View hint = hintView;
        if (hint != null) {
            hint.setVisibility(View.GONE);
        }
        autoCheckEnabled = true;
        if (method.isMomoEdc()) {
            AppEvents.postCardPayment(AutoCheckPaymentBusiness.getRemainingAmount(order));
        }
        ToastUtil.showToastText(RequestThrottle.formatTemplate(App.getInstance().getStringRes(R.string.edc_create_wait_resend), elapsedMs, wait));
        scheduleRetry();
    }

    public void onPaymentStarted(PaymentMethod method) {
    }

    /**
     * An error-free response with no data is treated as a network failure.
     */
    public void handleResponseError(ChargeCheckResponse response) {
        ErrorMessage error = response.getError();
        if (error == null) {
            showMessageDialog(App.getInstance().getStringRes(R.string.error_network));
            return;
        }
        showMessageDialog(error.getMessage());
    }

    /**
     * Pays the order from a static-QR alert chosen in the list: the alert's order id and method go
     * into the transaction, printFlag is stored on the sale, and the alert's order info travels as
     * the trace string.
     */
    public final void onAlertSelected(PaymentResult result, int printFlag) {
        AnalyticsLogger.logMomoStaticPay(result.getOrderId(), true);

        PaymentMethod method = PaymentMethod.loadOrCreateStaticQr();

        PaymentTransaction transaction = new PaymentTransaction();
        transaction.setTranId(result.getOrderId());
        transaction.setPaymentMethod(result.getPaymentMethod());
        order.getExtraData().setPrintBill(printFlag);

        dismissDialog(false, false);

        MomoPaymentRequester requester = paymentCallback;
        String orderInfo = result.getOrderInfo();
        requester.submitPayment(AutoCheckPaymentBusiness.getRemainingAmount(order), transaction, method, orderInfo);
    }

    /**
     * Allows up to three QR retries within one hour of the first call. Example: calls one to three
     * within the hour return true and raise retryCount to 3; the fourth stops polling, shows the
     * expired title and returns false. resetRetryTimer opens a new window.
     */
    public final boolean canRetryQr(PaymentMethod method) {
        if (retryStartTime == 0L) {
            retryStartTime = SystemClock.elapsedRealtime();
        }
        int retry = retryCount;
        long elapsed = SystemClock.elapsedRealtime() - retryStartTime;
        if (retry < MAX_RETRIES && elapsed < 3600000L) {
            retryCount++;
            return true;
        }
        cancelPolling();
        showQrError(method, R.string.qr_expired_title, null);
        return false;
    }

    /**
     * Decides whether the bill is printed after an automatic payment.
     *
     * @return true when a dialog was shown to ask the cashier
     */
    public final boolean handleAutoPrint(PaymentTransaction transaction, PaymentMethod method) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        PosSettings settings = PosHelper.settings();
        // Checks run in order: a print button setting of 2 forces NO_PRINT, then the print flag
        // forces PRINT, then the bit-1 setting forces NO_PRINT; anything else becomes ASK.
        boolean printDisabled = storeConfig.getDisablePrintButtonInPaymentScreen() == 2;
        boolean alwaysPrint = storeConfig.isPaymentScreenPrintFlag(0);
        boolean skipPrint = storeConfig.isEnabledOnlyForBit1();
        boolean printOnAsk = settings.isHideAutoPaymentConfirm();
        PrintPolicy.Decision decision;
        if (printDisabled) {
            decision = PrintPolicy.Decision.NO_PRINT;
        } else {
            if (alwaysPrint) {
                decision = PrintPolicy.Decision.PRINT;
            } else if (skipPrint) {
                decision = PrintPolicy.Decision.NO_PRINT;
            } else {
                decision = PrintPolicy.Decision.ASK;
            }
            // With the hide-confirm setting on, ASK becomes PRINT, so the cashier is not asked
            // again.
            if (decision == PrintPolicy.Decision.ASK && printOnAsk) {
                decision = PrintPolicy.Decision.PRINT;
            }
        }
        AnalyticsLogger.logReasonEvent("POS_AUTO_PAYMENT_PRINT_DECIDE", decision.name().toLowerCase());
        // A decided outcome sets printBill to 0 or 1 and returns false, so onPaymentSuccess
        // finishes the payment right away.
        if (decision != PrintPolicy.Decision.ASK) {
            order.getExtraData().setPrintBill(decision == PrintPolicy.Decision.NO_PRINT ? 0 : 1);
            return false;
        }
        Activity current = activity;
        // The question needs a live activity; otherwise printBill follows
        // PrintPolicy.defaultDecision and the payment finishes without asking.
        if (current != null && !current.isFinishing()) {
            // Placeholders #method, #amount and #code are filled with the method name, the
            // formatted remaining amount and the order's transaction number.
            String message = activity.getString(R.string.auto_payment_confirm_message)
                    .replace("#method", method.getPaymentMethodName())
                    .replace("#amount", CurrencyFormat.formatWithCurrency(AutoCheckPaymentBusiness.getRemainingAmount(order)))
                    .replace("#code", order.getTranNo());
            confirmDialog = new AutoPaymentConfirmDialog(activity, message, new ChoosePaymentCallback(this, transaction, method));
            confirmDialog.show();
            return true;
        }
        order.getExtraData().setPrintBill(PrintPolicy.defaultDecision == PrintPolicy.Decision.NO_PRINT ? 0 : 1);
        return false;
    }

    /**
     * Cashier-confirmed payment with the chosen print flag. The branches are checked in order, so
     * which one runs depends on both type and id, and nothing happens when no method is selected.
     */
    public final void submitPayment(int printFlag) {

        StoreConfig storeConfig2 = PosHelper.storeConfig();
        // A store that requires VAT info opens the save-information dialog first and sends no
        // payment.
        if (order.getExtraSale() == null && storeConfig2.isRequireVatInfo()) {
            showSaveInformation();
            return;
        }
        if (paymentAdapter.selectedMethod != null) {
            SaleData saleData = order.getExtraData();
            saleData.setPrintBill(printFlag);
            hasPaid = true;

            PaymentMethod paymentMethod2 = paymentAdapter.selectedMethod;
            // QR methods without the duplicate check, and MoMo EDC, are confirmed by a manual
            // status query instead of being submitted directly.
            if (paymentMethod2.isPaymentTypeQr() && paymentMethod2.getDupCheckMomo() == 0) {
                queryPaymentStatus(true, false, "04");
                return;
            } else if (paymentMethod2.isMomoEdc()) {
                queryPaymentStatus(true, false, "04");
                return;
            } else if (paymentMethod2.isPaymentTypeCash()) {
                startBankTransfer();
                return;
            } else if (paymentMethod2.isTransfer()) {
                // A transfer whose method requires a trace number is blocked until traceNoInput
                // has text.
                if (paymentMethod2.getExtraDataOrCreate().isTraceNoMandatory() && TextUtils.isEmpty(traceNoInput.getText().toString())) {
                    ToastUtil.showToastResId(R.string.require_trace_no_payment);
                    return;
                }
                confirmPayment(null, paymentAdapter.selectedMethod);
                return;
            } else if ("MOMO_QR_AIO".equals(paymentMethod2.getPaymentMethodId()) && paymentMethod2.getDupCheckMomo() == 1) {
                new MomoWarningDialog2(this, activity).show();
                return;
            } else if ("MOMO_STATIC_QR".equals(paymentMethod2.getPaymentMethodId())) {
                AnalyticsLogger.logMomoStaticPay(null, false);
                // The static QR method is paid with the stored static-QR method rather than the
                // adapter's selection.
                confirmPayment(null, PaymentMethod.loadOrCreateStaticQr());
                return;
            } else if (paymentMethod2.isCashLike()) {
                double receivedAmount = PosHelper.amount(changeView);
                double changeAmount = CurrencyFormat.parseCurrencyAmount(amountView.getText().toString());
                // changeView holds the received amount and amountView the change. Debt-allowed
                // methods keep them as cached amount and rate (the receipt's tender and change);
                // other cash-like methods store them as money received and excess cash.
                if (paymentMethod2.isDebtAllowed()) {
                    paymentMethod2.setCachedAmount(receivedAmount);
                    paymentMethod2.setRate(changeAmount);
                } else {
                    saleData.setExcessCash(changeAmount);
                    saleData.setMoneyReceived(receivedAmount);
                }
            } else if (paymentMethod2.getExtraDataOrCreate().isTraceNoMandatory() && TextUtils.isEmpty(traceNoInput.getText().toString())) {
                ToastUtil.showToastResId(R.string.require_trace_no_payment);
                return;
            }

            // Cash-like methods fall through to here after their amounts have been stored.
            confirmPayment(null, paymentAdapter.selectedMethod);
        }
    }

    /**
     * Same flow as startPaymentRequest, but it resets the EDC bill-info retry count, calls the
     * auto-create endpoint with its own code and passes flag 0 to the failure callback.
     */
    public final void startQrCreation(PaymentMethod method) {
        lockRetryCount = 0;
        double removalFee = AutoCheckPaymentBusiness.getRemainingAmount(order);
        PaymentTransaction2 paymentRecord = prefStore.getEntry(order.getTranId(), method.getPaymentMethodId());
        Objects.toString(paymentRecord);

        if (!TextUtils.isEmpty(pendingId) && pendingId.equals(method.getPaymentMethodId())) {
            // is in queue
            View notice = noticeView;
            if (notice != null) {
                notice.setVisibility(View.GONE);
            }

        } else {
            if (PaymentLockStore.isLocked(method.getPaymentMethodId())) {
                View notice = noticeView;
                if (notice != null) {
                    notice.setVisibility(View.GONE);
                }
                PaymentLockDialogs.showIfLocked(activity, method);
                return;
            }
            if (isWaitingForCooldown(method)) {
                return;
            }

            pendingId = method.getPaymentMethodId();

            cancelPendingRequest();

            SessionInfo config = App.getInstance().getPosConfig();
            String merchantId = config.getMerchantId();
            String branchCode = config.getStoreUid();

            paymentCall = new ApiRequest();

            String body = AutoCheckPaymentBusiness.saveQrPayment(paymentRecord, method.getPaymentMethodId(), prefStore, order);
            // The built payment is stored as pendingRecord and also handed to the callbacks.
            PaymentTransaction2 payment = pendingRecord = AutoCheckPaymentBusiness.buildPayment(order, method.getPaymentMethodId(), body, removalFee);

            PosDeviceInfo deviceInfo = new PosDeviceInfo();
            order.fillSkus(deviceInfo);
            String info = App.getInstance().getGson().toJson(deviceInfo);

            String saleJson = App.getInstance().getGson().toJson(AutoCheckPaymentBusiness.buildFoodbookSale(order));
            PosFoodbookApi api = PosHelper.foodbookApi();
            String deviceCode = config.getDeviceCode();
            Call<EdcPaymentResponse> call = api.createEdcPaymentWithAuto(merchantId, branchCode, method.getPaymentMethodId(), deviceCode,
                    removalFee + "", body, "", saleJson, info, PosHelper.autoValue("56"));
            String key = order.getTranId();
            // register a timestamp when request was sent
            long delay = RequestThrottle.getInstance().register(key, SystemClock.elapsedRealtime());
            paymentCall.enqueue2(call, new PaymentResultCallback2(this, payment, removalFee, method, key, delay),
                    new PaymentCallback(this, payment, key, delay, method, body, removalFee, 0));
        }

    }


    /**
     * Creates a QR through getQrCode with the caller's traceCode (startEdcPayment passes "51").
     * Unlike the other create paths, there is no cooldown check, no throttle registration, and a
     * lock is shown in errorView instead of a dialog.
     */
    public final void startStaticQrPayment(PaymentTransaction2 paymentTransaction2, PaymentMethod method, double removalAmount, String traceCode) {
        Objects.toString(paymentTransaction2);

        // A duplicate request for the pending method is dropped silently, without touching the
        // notice.
        if (!TextUtils.isEmpty(pendingId) && pendingId.equals(method.getPaymentMethodId())) {
            // is in queue
            return;
        }

        PaymentLockEntry lock = PaymentLockStore.findActiveLock(method.getPaymentMethodId());
        if (lock != null) {
            // Clears the shown QR through the hook before the lock message replaces it.
            onTransactionUpdate(null, null, method);
            showQrError(method, R.string.qr_create_failed_title, PaymentLockDialogs.buildLockMessage(lock));
            return;
        }

        pendingId = method.getPaymentMethodId();

        cancelPendingRequest();

        SessionInfo config = App.getInstance().getPosConfig();
        String merchantId = config.getMerchantId();
        String branchCode = config.getStoreUid();

        paymentCall = new ApiRequest();

        String body = AutoCheckPaymentBusiness.saveQrPayment(paymentTransaction2, method.getPaymentMethodId(), prefStore, order);
        PaymentTransaction2 payment = AutoCheckPaymentBusiness.buildPayment(order, method.getPaymentMethodId(), body, removalAmount);
        pendingRecord = payment;

        PosDeviceInfo deviceInfo = new PosDeviceInfo();
        order.fillSkus(deviceInfo);
        String info = App.getInstance().getGson().toJson(deviceInfo);

        String saleJson = App.getInstance().getGson().toJson(AutoCheckPaymentBusiness.buildFoodbookSale(order));
        Call<EdcPaymentResponse> createCall = PosHelper.foodbookApi().getQrCode(merchantId, branchCode, method.getPaymentMethodId(),
                removalAmount + "", body, "", saleJson, info, PosHelper.autoValue(traceCode));
        // The first callback gets the existing record and amount for success; the second gets the
        // body for failure.
        paymentCall.enqueue2(createCall, new MomoPaymentCallback(this, payment, paymentTransaction2, removalAmount, method),
                new MomoPaymentCallback(this, payment, method, body, removalAmount));
    }


    /**
     * Sends a charge using the cashier's reference. It needs a non-empty reference and no
     * completed or running payment, and it does nothing without a selected method.
     */
    public void startBankTransfer() {
        String reference = referenceInput.getText().toString();
        if (!TextUtils.isEmpty(reference) && !paymentCompleted && !paymentInProgress) {
            String remark = remarkInput.getText().toString();
            SessionInfo config = App.getInstance().getPosConfig();
            String merchantId = config.getMerchantId();
            String storeUid = config.getStoreUid();

            PaymentMethod selectedMethod = paymentAdapter.selectedMethod;
            if (selectedMethod != null) {

                Shift shift = App.getInstance().getShiftManager().getShift();

                // With no open shift, the cashier name and shift id are sent as empty strings.
                String cashierName;
                String shiftId;
                if (shift != null) {
                    cashierName = shift.getUserName();
                    shiftId = shift.getShiftId();
                } else {
                    cashierName = "";
                    shiftId = "";
                }
                PosDeviceInfo deviceInfo = new PosDeviceInfo();
                deviceInfo.setShiftId(shiftId);
                deviceInfo.setCashierName(cashierName);
                deviceInfo.setDeviceType(PosDeviceInfo.DEVICE_TYPE_DEFAULT);
                order.fillSkus(deviceInfo);
                String gson = App.getInstance().getGson().toJson(deviceInfo);

                showProgress(activity);
                // Marked before the request so a second tap cannot send a duplicate charge.
                paymentInProgress = true;

                String paymentRequest = order.getTranId();

                double totalPayment = AutoCheckPaymentBusiness.getRemainingAmount(order);

                // MOMO_SCANNER_V2 uses the cached or newly created record's trace id, and other
                // methods use the order transaction id.
                String transactionId = "MOMO_SCANNER_V2".equals(selectedMethod.getPaymentMethodId()) ? getOrCreateTransactionId(selectedMethod) : paymentRequest;

                // cancel previous call
                if (checkCall != null) {
                    checkCall.cancel();
                    checkCall = null;
                }

                checkCall = new ApiRequest();
                Call<ChargeCheckResponse> call = PosHelper.foodbookApi().chargeForPaymentType1(storeUid, merchantId, storeUid, transactionId,
                        selectedMethod.getPaymentMethodId(), CurrencyFormat.currentCurrencyCode(), totalPayment, reference, remark, gson);

                // The callback flags 2 and 3 select how PaymentCallback2 handles the success and
                // failure sides.
                checkCall.enqueue2(call, new PaymentCallback2(this, 2), new PaymentCallback2(this, 3));
            }
        }
    }

    /**
     * The view event is logged even when the sound is muted; only playback depends on the mute
     * setting.
     */
    public final void playCampaignSound(boolean displayCampaign) {
        if (displayCampaign) {
            AnalyticsLogger.logEvent("POS_VTS_CAMPAIGN_VIEW", "display", "cashier", "campaign_type", "card");
        }
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (settings.isMuteVtsSound()) {
            return;
        }
        // Only one player exists at a time; the previous one is stopped and released first.
        releaseMediaPlayer();
        try {
            AssetFileDescriptor descriptor = activity.getAssets().
                    openFd("payment/pay_with_vts.mp3");
            mediaPlayer = new MediaPlayer();
            // set the asset file description
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor is closed once setDataSource has received its file descriptor, offset
            // and length.
            descriptor.close();
            mediaPlayer.setOnCompletionListener(new PaymentCompletionListener(this));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception x) {
            x.getMessage();
        }

    }

    /**
     * Stops playback if it is running, releases the player and clears the field even if release
     * throws, so the next play starts from a fresh player.
     */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception x) {
                x.getMessage();
            }
            mediaPlayer = null;
        }
    }

    /**
     * Prints the cached QR of the selected method for the receipt's transaction; without a cached
     * record nothing is printed and no progress is shown.
     */
    public final void printQrReceipt(Sale receiptSale, String qrData) {
        PaymentMethod method = paymentAdapter.selectedMethod;

        if (method != null) {
            PaymentTransaction2 record = prefStore.getEntry(receiptSale.getTranId(), method.getPaymentMethodId());
            if (record != null) {

                showProgress(activity);
                // After 3 seconds a ChosePaymentRunnable runs; the cast means this method only
                // works on a ChosePaymentFragment.
                handler.postDelayed(new ChosePaymentRunnable((ChosePaymentFragment) this, 0), 3000L);

                PrintAction action = new PrintAction("PRINT_QR");

                action.setQrCode(record.getData());
                // The receipt date is the QR's creation time, not the print time.
                receiptSale.setTranDate(record.getCreatedAt());
                action.setContent(receiptSale);
                action.setTypeQr(qrData);
                SynService.printJob(action);
            }
        }
    }

    /**
     * Prints the QR text it is given directly, without looking in the cache; the same 3-second
     * runnable and cast apply.
     */
    public final void printVietQrReceipt(Sale receiptSale, String qrData) {
        showProgress(activity);
        handler.postDelayed(new ChosePaymentRunnable((ChosePaymentFragment) this, 0), 3000L);
        PrintAction action = new PrintAction("PRINT_VIETQR");
        action.setQrCode(qrData);
        action.setContent(receiptSale);
        SynService.printJob(action);
    }

    public void onPaymentCleared() {
    }

    /**
     * A negative total shows "0". For a debt-allowed method with a positive extra amount, the
     * field shows a unit count rounded up; any other method shows the total as currency.
     */
    public final void updateChangeText(double orderTotal) {
        if (orderTotal < 0) {
            changeView.setText("0");
            return;
        }
        PaymentMethod selectedMethod = paymentAdapter != null ? paymentAdapter.selectedMethod : null;
        if (selectedMethod != null && selectedMethod.isDebtAllowed() && selectedMethod.getExtraAmount() > 0) {
            // Example: 250000 / 100000 = 2.5, which shows 3; 200000 / 100000 = 2.0, and
            // subtracting 0.000001 keeps a quotient like 2.0000000001 (from floating error) at 2
            // instead of 3.
            double x = orderTotal / selectedMethod.getExtraAmount();
            changeView.setText(CurrencyFormat.formatPlainAmount(Math.ceil(x - 0.000001D)));
            return;
        }
        changeView.setText(CurrencyFormat.formatWithCurrency(orderTotal));
    }

    @Override
    public final void onPaymentSuccess(PaymentTransaction transaction, PaymentMethod method) {
        // Second and later success callbacks return here, so the order is finished only once.
        if (paymentCompleted) {
            return;
        }
        paymentCompleted = true;

        try {
            // Dismiss errors, for example from a detached window, are ignored so the success flow
            // goes on.
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        progressDialog = null;
        dismissWaitDialog();
        ToastUtil.showToastText(activity.getString(R.string.pay_succ)
                .replace("#name", order.getTranNo())
        );

        // Stops the poll tick so no more status checks follow the success.
        handler.removeCallbacks(pollRunnable);

        // Only automatically detected payments (no cashier confirmation) may ask about printing;
        // when the dialog is shown, completion waits for the cashier's answer.
        if (!hasPaid && handleAutoPrint(transaction, method)) {
            return;
        }

        AutoCheckPaymentBusiness.clearDiscount(order);
        // Finished through PaymentSuccessRunnable after 100 ms, after the discount is cleared.
        handler.postDelayed(new PaymentSuccessRunnable(this, transaction, method), 100L);
    }

    public final void showMessageDialog(String message) {
        new MessageDialog(this, activity, message).show();
    }

    public final void showSaveInformation() {

        // Without the EXPORT_VAT.EXPORT permission, only a toast is shown.
        if (!PosHelper.hasPermission("EXPORT_VAT.EXPORT")) {

            ToastUtil.showToastResId(R.string.mess_permission);
        } else {
            SaleItemDialog dialog = new SaleItemDialog(this, this.activity, order.getExtraSale(), null);
            dialog.setExportText(R.string.save_information);
            dialog.setNoInvoiceText(R.string.no_receipt);
            dialog.show();
        }
    }

    public final void showTransactionList() {
        DialogListTransactionTeckFragment.newInstance(new PaymentReference(this))
                .show(activity.getSupportFragmentManager(), TAG);
    }


    public final void showConfirmDialog() {
        // Skipped once paid or when detached, and never opened twice while one is already showing.
        if (paymentCompleted || getActivity() == null) {
            return;
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        QrNotPaidDialog notPaidDialog = new QrNotPaidDialog(this, getActivity());
        // Stored in progressDialog so onPaymentSuccess can close it.
        progressDialog = notPaidDialog;
        notPaidDialog.setMessageText(MomoQrHowtoDialog.buildTipsText(notPaidDialog.getContext()));

        progressDialog.showUnderstandButton();
        progressDialog.show();
    }

    public final void showCloseConfirm() {
        PaymentMethod method = paymentAdapter.selectedMethod;
        boolean isQrPayment = method != null && method.isMomoQr();
        CloseWarningDialog dialog = new CloseWarningDialog(this, getActivity(), isQrPayment);
        // For MoMo QR the button labels become stay and exit, and after show() the icon is hidden
        // and the header is recoloured; both lookups are null-checked.
        if (isQrPayment) {
            dialog.setOkText(R.string.momo_qr_close_stay);
            dialog.setCancelText(R.string.momo_qr_close_exit);
        }
        dialog.show();
        if (isQrPayment) {
            View icon = dialog.findViewById(R.id.img_dialog_icon);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
            TextView title = (TextView) dialog.findViewById(R.id.lbl_dialog_header);
            if (title != null) {
                title.setTextColor(getResources().getColor(R.color.blue_one));
            }
        }
    }

    public final void showBypassDialog(PaymentMethod paymentMethod) {
        // A null method shows nothing and logs nothing.
        if (paymentMethod == null) {
            return;
        }
        Dialog dialog = new MomoCheckDialog(this, getActivity(), paymentMethod);
        AnalyticsLogger.logEvent("POS_MOMO_CHECK_BYPASS", "action", "view", "tranid", orderBusiness.getOrderId());
        dialog.show();
    }

    public final void onPaymentTapped(PaymentMethod method) {
        // Marks the next selection as a tap; consumeTriggerSource reports it once and resets it.
        triggerSource = "tap";
        onPaymentSelected(method);
    }

    /**
     * Shows the new-payment-UI tip only when table drawing is on and an active MOMO_QR_AIO method
     * exists. The per-user counter starts at 0 and is shown while it is at most 3, so up to four
     * times.
     */
    public final void showNewUiTip() {
        if (!PosHelper.settings().isEnableDrawTable()) {
            return;
        }
        boolean hasMomo = false;
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getActive() == 1 && "MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
                hasMomo = true;
                break;
            }
        }
        if (!hasMomo) {
            return;
        }

        String newPayment = App.getInstance().getLocalDataStore().getId();
        // settings.getInt takes the default first and the key second; putInt takes the value
        // first.
        if (settings.getInt(0, "NEW_PAYMENT" + newPayment) > 3) {
            return;
        }

        new DialogSetupNewUiPaymentFragment().show(activity.getSupportFragmentManager(), TAG);
        settings.putInt(settings.getInt(0, "NEW_PAYMENT" + newPayment) + 1, "NEW_PAYMENT" + newPayment);
    }

    /**
     * Shows the static-QR tip when an active static QR method, or an active MOMO_QR_AIO with the
     * duplicate check, exists; the per-user counter allows it twice a day.
     */
    public final void showStaticQrTip() {
        if (!PosHelper.settings().isEnableDrawTable()) {
            return;
        }
        boolean hasStaticMomo = false;
        for (PaymentMethod paymentMethod : paymentMethods) {
            if ((paymentMethod.getActive() == 1 && "MOMO_STATIC_QR".equals(paymentMethod.getPaymentMethodId()))
                    || paymentMethod.getActive() == 1 && "MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId()) && paymentMethod.getDupCheckMomo() == 1) {
                hasStaticMomo = true;
                break;
            }
        }
        if (!hasStaticMomo) {
            return;
        }

        // the shown counters are cleared once per day
        long lastReset = settings.getLong("MOMO_STATIC_QR_RESET", 0L);
        Calendar lastResetCal = Calendar.getInstance();
        lastResetCal.setTimeInMillis(lastReset);
        Calendar today = Calendar.getInstance();
        // Day change is judged by day-of-year plus year, so the same date in a different year also
        // resets.
        if (today.get(Calendar.DAY_OF_YEAR) != lastResetCal.get(Calendar.DAY_OF_YEAR) || today.get(Calendar.YEAR) != lastResetCal.get(Calendar.YEAR)) {
            // Iterates over a copy because keys are removed during the loop; the reset key itself
            // starts with "MOMO_STATIC_QR" and is removed too, then rewritten below.
            for (Object prefKey : new HashSet<>(settings.getAll().keySet())) {
                if (String.valueOf(prefKey).startsWith("MOMO_STATIC_QR")) {
                    settings.remove((String) prefKey);
                }
            }
            settings.putLong("MOMO_STATIC_QR_RESET", System.currentTimeMillis());
        }

        String userKey = App.getInstance().getLocalDataStore().getId();
        String key = "MOMO_STATIC_QR" + userKey;
        int count = settings.getInt(0, key);
        // Shown while the count is 0 or 1, so twice per user per day.
        if (count > 1) {
            return;
        }
        DialogSetupNewUiPaymentFragment.newInstance(App.getInstance().getStringRes(R.string.message_static_qr)).show(activity.getSupportFragmentManager(), TAG);
        settings.putInt(count + 1, key);
    }

    /**
     * Opens the how-to dialog unless one is already showing; a detached fragment gets nothing.
     */
    public static void showWaitDialog(BaseChoosePayment payment) {
        if (payment.getActivity() == null) {
            return;
        }
        Dialog dialog = payment.waitDialog;
        if (dialog == null || !dialog.isShowing()) {
            payment.waitDialog = new MomoQrHowtoDialog(payment.getActivity());
            payment.waitDialog.show();
        }
    }

    /**
     * Dismiss errors are ignored and the field is always cleared, so the next showWaitDialog
     * builds a new dialog.
     */
    public final void dismissWaitDialog() {
        try {
            Dialog dialog = waitDialog;
            if (dialog != null && dialog.isShowing()) {
                waitDialog.dismiss();
            }
        } catch (Exception t) {
        }
        waitDialog = null;
    }

    /**
     * Handles a status-check response. It returns true only when the payment succeeded and covers
     * the remaining amount; isManual controls whether failures are toasted, so background checks
     * stay silent.
     */
    public final boolean handlePaymentResponse(ChargeCheckResponse response, boolean isManual) {
        // Clears the finished check call before anything else so a later check does not try to
        // cancel it.
        checkCall = null;
        dismissProgress();

        PaymentMethod selectedMethod = paymentAdapter.selectedMethod;
        if (selectedMethod == null) {
            return false;
        }

        if (response == null) {
            if (isManual) {
                ToastUtil.showToastResId(R.string.error_network);
            }
            return false;
        }

        PaymentTransaction transaction = response.getData();
        if (transaction == null) {
            if (isManual) {
                ErrorMessage error = response.getError();
                if (error != null) {
                    ToastUtil.showToastText(error.getMessage());
                    return false;
                }
                ToastUtil.showToastResId(R.string.error_network);
            }
            return false;
        }

        switch (transaction.getState()) {
            case "SUCCESS":
                // EDC: confirm transaction data
                boolean failed = selectedMethod.isMomoEdc() && lockRetryCount < 3
                        && (transaction.getChargeResponse() == null
                        || transaction.getChargeResponse().getCardPaymentInfo() == null
                        || TextUtils.isEmpty(transaction.getChargeResponse().getCardPaymentInfo().getEncodedBillInfo()));
                if (failed) {
                    lockRetryCount++;
                    handler.postDelayed(new PaymentStepRunnable(this, 0), RETRY_DELAY_MS);
                    return false;
                }
                String paySuccessMessage = activity.getString(R.string.payment_scc_type)
                        .replace("#name", selectedMethod.getPaymentMethodName());
                AnalyticsLogger.logPartnerPayPaid(transaction, order.getTranId(), "cashier");
                // Payment info and promotion are applied to the order before the amount check.
                AutoCheckPaymentBusiness.setPaymentInfo(transaction, order);
                AutoCheckPaymentBusiness.applyPromotion(transaction, orderBusiness, order);
                ToastUtil.showToastText(paySuccessMessage);
                // A short payment shows a warning with paid and remaining amounts and does not
                // finish the order.
                if (AutoCheckPaymentBusiness.isAmountSufficient(transaction.getTotalPaidAmount(), order)) {
                    onPaymentSuccess(transaction, selectedMethod);
                    return true;
                }
                showHackWarning(transaction.getTotalPaidAmount(), AutoCheckPaymentBusiness.getRemainingAmount(order));
                return false;
            case "FAIL":
            case "NOT_EXIST":
                String error = activity.getString(R.string.payment_not_successful) + ": " + transaction
                        .getResponseMessage();
                // Failure is toasted only for manual checks; automatic checks fall through and
                // return false.
                if (isManual) {
                    ToastUtil.showToastText(error);
                    return false;
                }
                break;
            default:
                if (isManual) {
                    ToastUtil.showToastResId(R.string.processing_please_wait);
                    return false;
                }
                break;
        }
        return false;
    }

    /**
     * Stores the settings on the session and sends the device config to the server; the result is
     * handled by the given callback objects.
     */
    public static void saveStoreSettings(PosSettings setting) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        posConfig.setSettings(setting);
        ApiRequest request = new ApiRequest();
        request.enqueue2(App.createPosApi().createPosDevice(posConfig), new MultiCallbackHandler(18), new NoOpCallback(16));
    }

    /**
     * Records the chosen print mode and finishes the payment.
     */
    public static void finishAutoPayment(BaseChoosePayment p, PaymentTransaction transaction, PaymentMethod method, int printMode, boolean hideConfirm, boolean isTimeout) {
        // Cleared first so onDestroy no longer treats the print question as open.
        p.confirmDialog = null;

        String printReason = "no_print";
        // Timeout wins over printMode; hideConfirm adds "_hide". Example: timeout with hideConfirm
        // logs "timeout_hide", and printMode 1 without timeout logs "print".
        if (isTimeout) {
            printReason = "timeout";
        } else if (printMode == 1) {
            printReason = "print";
        }
        if (hideConfirm) {
            printReason = printReason + "_hide";
        }

        AnalyticsLogger.logReasonEvent("POS_AUTO_PAYMENT_PRINT_CHOOSE", printReason);

        if (hideConfirm) {
            PosSettings setting = App.getInstance().getPosConfig().getSettings();
            // Saves the hide-auto-payment-confirm setting, the flag handleAutoPrint reads through
            // isHideAutoPaymentConfirm.
            setting.setHideAutoPaymentConfirm(1);
            saveStoreSettings(setting);
        }

        p.order.getExtraData().setPrintBill(printMode);
        AutoCheckPaymentBusiness.clearDiscount(p.order);
        // Same 100 ms finish as onPaymentSuccess uses.
        p.handler.postDelayed(new PaymentSuccessRunnable(p, transaction, method), 100L);
    }

    /**
     * Starts SynService with action 29, then shows the suggestion dialog for the alert.
     */
    public final void openPaymentAlert(PaymentResult res) {
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("ACTION_SERVICE_SYN", 29);
        SynService.startServiceSafely(App.getInstance(), intent);
        QrSuggestionDialog d = new QrSuggestionDialog(this, getActivity(), res, res);
        d.show();
    }

    /**
     * reset timer, set last re-send to now
     */
    public final void resetRetryTimer() {
        retryCount = 0;
        // Opens a new window at once, rather than on the next canRetryQr call.
        retryStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Resets the start of the one-hour minute ticker, then posts its first tick.
     */
    public final void restartPolling() {
        lastPollTime = SystemClock.elapsedRealtime();
        schedulePollTimer();
    }

    /**
     * Starts a new poll schedule; unlike scheduleMomoCheck, it sends no status query itself.
     */
    public final void scheduleRetry() {
        long now = SystemClock.elapsedRealtime();
        PaymentMethodAdapter methodAdapter = paymentAdapter;
        PaymentMethod method = methodAdapter != null ? methodAdapter.selectedMethod : null;
        boolean reconnecting = SocketEventHandler2.isReconnecting() || 2 == SocketEventHandler.connectState;
        long delay = paymentTimer2.start(now, PaymentRetryScheduler.usesQrPolling(method != null ? method.getPaymentMethodId() : null, reconnecting));

        handler.removeCallbacks(pollRunnable);
        if (delay != -1) {
            handler.postDelayed(pollRunnable, delay);
        }
    }

    public void onTimerTick() {
    }

    /**
     * Runs the onTimerTick hook, then re-posts timeoutRunnable for one minute later while that
     * still lands within an hour of lastPollTime.
     */
    public final void schedulePollTimer() {
        onTimerTick();

        handler.removeCallbacks(timeoutRunnable);
        // tick once a minute for at most one hour
        long elapsed = SystemClock.elapsedRealtime() - lastPollTime;
        // Example: 59 minutes elapsed gives 59 + 1 = 60 minutes, still posted; 59.5 minutes would
        // exceed the hour and stop.
        long delay = elapsed + 60000L <= 3600000L ? 60000L : -1L;
        if (delay != -1) {
            handler.postDelayed(timeoutRunnable, delay);
        }
    }

    /**
     * Resetting the scheduler makes the next scheduleRetry start from scratch; the minute ticker
     * is not affected.
     */
    public final void cancelPolling() {
        handler.removeCallbacks(pollRunnable);
        paymentTimer2.reset();
    }

    /**
     * Shows the MoMo QR notice block only for a MoMo QR method; null hides it, which is how
     * showQrError clears it.
     */
    public final void updateMomoNotice(PaymentMethod method) {

        View root = getView();
        if (root == null) return;
        View v = root.findViewById(R.id.layout_momo_qr_notice);
        if (v == null) return;

        boolean show2 = method != null && method.isMomoQr();

        v.setVisibility(show2 ? View.VISIBLE : View.GONE);

        if (show2) {
            TextView tv1 = (TextView) root.findViewById(R.id.tv_momo_qr_keep_screen);
            TextView tv2 = (TextView) root.findViewById(R.id.tv_momo_qr_paid_not_closed);
            if (tv1 != null) {
                KeyboardUtils.setHtmlText(tv1, root.getContext().getString(R.string.momo_qr_notice_keep_screen));
            }
            if (tv2 != null) {
                KeyboardUtils.setHtmlText(tv2, root.getContext().getString(R.string.momo_qr_notice_paid_not_closed));
            }

            View tv0 = root.findViewById(R.id.btn_momo_qr_howto);
            if (tv0 != null) {
                // Listener mode 3 is wired to the how-to button.
                tv0.setOnClickListener(new ActionClickListener(this, 3));
            }
        }
    }

    /**
     * Status check for MOMO_SCANNER_V2 only, using the cached record's trace id; without a record,
     * nothing is sent.
     */
    public final void queryScannerStatus() {
        SessionInfo session = App.getInstance().getPosConfig();
        PaymentMethod method = paymentAdapter.selectedMethod;
        if (method != null && "MOMO_SCANNER_V2".equals(method.getPaymentMethodId())) {

            PaymentTransaction2 record = prefStore.getEntry(order.getTranId(), method.getPaymentMethodId());
            if (record != null) {
                String transactionId = record.getTraceOrTranId();
                showProgress(activity);
                if (checkCall != null) {
                    checkCall.cancel();
                    checkCall = null;
                }
                checkCall = new ApiRequest();
                Call<ChargeCheckResponse> call = PosHelper.foodbookApi().checkPaymentStatus(session.getMerchantId(), session.getStoreUid(),
                        method.getPaymentMethodId(), transactionId, PosHelper.autoValue("08"));
                checkCall.enqueue2(call, new PaymentRequestCallback(this, record, 0), new PaymentCallback2(this, 0));
            }
        }
    }

    /**
     * Hides the MoMo notice, then shows the title, the optional trimmed message and the retry hint
     * on separate lines; tapping the error hands the method id (null when there is no method) to
     * the listener in mode 0.
     */
    public final void showQrError(PaymentMethod method, int titleResId, String message) {
        updateMomoNotice(null);
        if (errorView == null) {
            return;
        }

        App app = App.getInstance();
        StringBuilder sb = new StringBuilder(app.getStringRes(titleResId));
        if (!TextUtils.isEmpty(message)) {
            sb.append("\n");
            sb.append(message.trim());
        }
        sb.append("\n").append(app.getStringRes(R.string.qr_create_tap_retry));
        errorView.setText(sb.toString());
        errorView.setVisibility(View.VISIBLE);

        String methodIdStr = method != null ? method.getPaymentMethodId() : null;
        errorView.setOnClickListener(new PaymentMethodClickListener(this, methodIdStr, 0));
    }

    /**
     * An empty code hides the label and removes its click handler; otherwise the code fills #code
     * and tapping passes it to the listener in mode 1.
     */
    public final void showTraceCode(TextView text, String code) {
        if (text == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            text.setVisibility(View.GONE);
            text.setOnClickListener(null);
            return;
        }

        String message = App.getInstance().getStringRes(R.string.qr_trans_code_label).replace("#code", code);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
        text.setOnClickListener(new PaymentMethodClickListener(this, code, 1));
    }

    /**
     * The throttle is keyed by the order transaction id, so a recent request for any method of the
     * same order blocks a new one until remainingMs reaches 0.
     */
    public final boolean isWaitingForCooldown(PaymentMethod method) {
        String saleTranId = order.getTranId();
        long now = SystemClock.elapsedRealtime();
        RequestThrottle throttle = RequestThrottle.getInstance();
        long remaining = throttle.remainingMs(saleTranId, now);
        if (remaining <= 0L) {
            return false;
        }

        // cancel previous request
        cancelPendingRequest();
        // Clearing pendingId keeps a later attempt for the same method from being treated as
        // already queued.
        pendingId = "";

        // show wait popup and remaining time to re-send request
        AnalyticsLogger.logEdcCreateBlocked(saleTranId, method.getPaymentMethodId(), "cashier");

        showLockedWait(method, throttle.elapsedMs(saleTranId, now), remaining);
        return true;
    }

    /**
     * Sends one status check for the selected method. The progress dialog appears only for manual
     * checks, and the callbacks get isManual, isScheduled and the cached record.
     */
    public final void queryPaymentStatus(boolean isManual, boolean isScheduled, String transactionType) {
        if (isManual) {
            showProgress(activity);
        }

        SessionInfo session = App.getInstance().getPosConfig();
        String merchantId = session.getMerchantId();
        String storeUid = session.getStoreUid();

        PaymentMethod selectedMethod = paymentAdapter.selectedMethod;
        if (selectedMethod == null) {
            return;
        }

        // Get payment transaction by type.
        PaymentTransaction2 paymentTrans = prefStore.getEntry(order.getTranId(), selectedMethod.getPaymentMethodId());

        String saleTranId = order.getTranId();
        // The cached record's trace id is used when one exists; otherwise the order transaction id
        // is used.
        String traceId = (paymentTrans != null) ? paymentTrans.getTraceOrTranId() : saleTranId;
        String methodId = selectedMethod.getPaymentMethodId();

        // Cancels the previous check so only one status call is ever outstanding.
        if (checkCall != null) {
            checkCall.cancel();
            checkCall = null;
        }
        checkCall = new ApiRequest();

        Call<ChargeCheckResponse> call = PosHelper.foodbookApi().checkPaymentStatus(merchantId, storeUid, methodId, traceId, PosHelper.autoValue(transactionType));

        checkCall.enqueue2(call, new MomoCheckResponseCallback(this, isManual, selectedMethod, isScheduled, paymentTrans), new MomoCheckErrorCallback(this, isManual, selectedMethod, paymentTrans));
    }

    /**
     * Opens the QR for a method in one of three ways: reuse the cached QR, check an expired one,
     * or create a new one.
     */
    public final void startEdcPayment(PaymentMethod method) {
        double removalAmount = AutoCheckPaymentBusiness.getRemainingAmount(order);
        PaymentTransaction2 record = prefStore.getEntry(order.getTranId(), method.getPaymentMethodId());
        // an existing QR that still matches the amount is shown again and re-sent
        if (record != null && record.matchesPrice(removalAmount)) {
            EdcPaymentResponse response = new EdcPaymentResponse();
            response.setData(record.getData());
            // The cached QR data is shown at once, before the refresh request returns.
            onTransactionUpdate(record, response, method);
            Objects.toString(record);
            SessionInfo config = App.getInstance().getPosConfig();
            String merchantId = config.getMerchantId();
            String storeUid = config.getStoreUid();
            paymentCall = new ApiRequest();
            String body = AutoCheckPaymentBusiness.saveQrPayment(record, method.getPaymentMethodId(), prefStore, order);
            PosDeviceInfo deviceInfo = new PosDeviceInfo();
            order.fillSkus(deviceInfo);
            String info = App.getInstance().getGson().toJson(deviceInfo);
            String saleJson = App.getInstance().getGson().toJson(AutoCheckPaymentBusiness.buildFoodbookSale(order));
            Call<EdcPaymentResponse> call = PosHelper.foodbookApi().getQrCode(merchantId, storeUid, method.getPaymentMethodId(),
                    removalAmount + "", body, "", saleJson, info, PosHelper.autoValue("52"));
            paymentCall.enqueue2(call, new PaymentResultCallback(this, record, removalAmount, method), new PaymentCallback2(this, 1));
            return;
        }
        // An expired record stops polling and runs one scheduled status check instead of creating
        // a new QR.
        if (record != null && record.isTimedOutNow()) {
            ToastUtil.showToastResId(R.string.payment_time_check);
            handler.removeCallbacks(pollRunnable);
            queryPaymentStatus(false, true, "05");
            return;
        }
        startStaticQrPayment(record, method, removalAmount, "51");
    }

    /**
     * A response with data is handled as a manual check, and one without data shows its error;
     * unless that ends in success, the scanner status is checked, which sends nothing for methods
     * other than MOMO_SCANNER_V2.
     */
    public void onQueryResponse(ChargeCheckResponse response) {
        boolean renderHandled;
        if (response.getData() != null) {
            renderHandled = handlePaymentResponse(response, true);
        } else {
            handleResponseError(response);
            renderHandled = false;
        }
        if (!renderHandled) {
            queryScannerStatus();
        }
    }

    public void onTransactionUpdate(PaymentTransaction2 transaction, EdcPaymentResponse response, PaymentMethod method) {
    }

    public void onTransactionResult(PaymentTransaction2 transaction, EdcPaymentResponse response, PaymentMethod method) {
    }

    public void onStaticQrAlert() {
    }

    /**
     * Returns the trace id of the cached record; when none exists, it first saves one whose trace
     * and transaction ids are the order's and whose price is the remaining amount, so later
     * scanner checks find it.
     */
    public final String getOrCreateTransactionId(PaymentMethod method) {
        PaymentTransaction2 payment = prefStore.getEntry(order.getTranId(), method.getPaymentMethodId());
        if (payment == null) {
            payment = new PaymentTransaction2();
            payment.setTranId(order.getTranId());
            payment.setTraceId(order.getTranId());
            payment.setPrice(AutoCheckPaymentBusiness.getRemainingAmount(order));
            payment.setPaymentId(method.getPaymentMethodId());
            prefStore.saveEntry(payment);
        }
        return payment.getTraceOrTranId();
    }

    /**
     * Read-once: every call after a tap returns "auto" again.
     */
    public final String consumeTriggerSource() {
        String source = triggerSource;
        triggerSource = "auto";
        return source;
    }

    /**
     * Runs the onPaymentCleared hook, sets store VAT info when auto-export is on and none is set,
     * closes the dialog, then submits the remaining amount with the trace number text; transaction
     * may be null.
     */
    public final void confirmPayment(PaymentTransaction transaction, PaymentMethod method) {
        onPaymentCleared();

        if (PosHelper.storeConfig().isBillAutoExportVat() && order.getExtraSale() == null) {
            AutoCheckPaymentBusiness.setStoreInfo(order);
        }

        dismissDialog(false, false);
        MomoPaymentRequester requester = paymentCallback;
        String traceNo = traceNoInput.getText().toString();
        requester.submitPayment(AutoCheckPaymentBusiness.getRemainingAmount(order), transaction, method, traceNo);
    }

    /**
     * Shows the view either way: the playing state gets the bell-on icon, the enable label and
     * listener mode 0; otherwise it gets the bell-off icon, the mute label and mode 1.
     */
    public final void updateNotificationToggle(TextView view, boolean isPlaying) {
        if (view == null) {
            return;
        }

        String text;
        if (isPlaying) {
            view.setVisibility(View.VISIBLE);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_bell_on_blue), null, null, null);
            text = App.getInstance().getStringRes(R.string.btn_enable_vts_notification);
            view.setText(text);
            view.setOnClickListener(new VoiceToggleListener(this, view, 0));
        } else {
            view.setVisibility(View.VISIBLE);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_bell_off_blue), null, null, null);
            text = App.getInstance().getStringRes(R.string.btn_mute_vts_notification);
            view.setText(text);
            view.setOnClickListener(new VoiceToggleListener(this, view, 1));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // prefStore exists before onLoadData and any payment request looks up records.
        prefStore = new QrCodeCache();
        onLoadData();
        openState = 1;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(pollRunnable);
        // A pending print question is answered with the default choice (0 for NO_PRINT, otherwise
        // 1), and the field is cleared before onChoice is called.
        AutoPaymentConfirmDialog dialog = confirmDialog;
        if (dialog != null) {
            confirmDialog = null;
            dialog.onChoice(PrintPolicy.defaultDecision == PrintPolicy.Decision.NO_PRINT ? 0 : 1, true);
        }
        // Cancels both the create call and the status check so no callback runs after destroy.
        cancelPendingRequest();
        ApiRequest request = checkCall;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        dismissWaitDialog();
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(timeoutRunnable);
        // Removes every remaining queued message and runnable, not only the two ticks removed
        // above.
        handler.removeCallbacksAndMessages(null);
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        // An unregister failure, for example when never registered, is ignored so teardown goes
        // on.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
        cancelPendingRequest();
        ApiRequest request = checkCall;
        if (request != null) {
            request.cancel();
        }
        AppEvents.postDialog("SINGLE_DIALOG_IN_ORDER");
        AppEvents.postWindowAction("CLEAR_QR");
        AppEvents.postDialog("PAYMENT_ERROR_DIALOG");
        openState = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDialogBasePayment(ActionMessageEvent event) {
        if ("SINGLE_DIALOG_IN_ORDER".equals(event.getAction())) {
            dismissDialog(false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayment(PaymentAlertEvent event) {
        String action = event.getAction();
        if ("payment_alert".equals(action)) {
            PaymentResult result = event.getPaymentAlert();
            // Alerts for other orders, or arriving while no order is set, are ignored.
            if (order != null && result.getOrderInfo().equals(order.getTranId())) {
                AnalyticsLogger.logQrIpn("payment_screen", result.getOrderInfo());
                String methodId = result.getPaymentMethod();
                PaymentTransaction2 record = prefStore.getEntry(order.getTranId(), methodId);
                String saleTranId = order.getTranId();
                String traceId = record != null ? record.getTraceOrTranId() : saleTranId;
                // Replaces any running check so the alert's check is the only one outstanding.
                if (checkCall != null) {
                    checkCall.cancel();
                    checkCall = null;
                }
                checkCall = new ApiRequest();
                SessionInfo session = App.getInstance().getPosConfig();
                String merchantId = session.getMerchantId();
                String storeUid = session.getStoreUid();
                Call<ChargeCheckResponse> call = PosHelper.foodbookApi().checkPaymentStatus(merchantId, storeUid, methodId, traceId, PosHelper.autoValue("02"));
                checkCall.enqueue2(call, new PaymentRequestCallback(this, methodId, 2), new PaymentCallback2(this, 4));
            }
        } else if ("payment_alert_static_qr".equals(action)) {
            PaymentResult result = event.getPaymentAlert();
            if (TextUtils.isEmpty(result.getSaleIdPos())) {
                // Only alerts whose amount equals the remaining amount exactly are listed, but the
                // list is refreshed and the hook is called for every static alert without a sale
                // id.
                if (result.getAmount() == AutoCheckPaymentBusiness.getRemainingAmount(order)) {
                    alertItems.add(result);
                }
                RecyclerView.Adapter alertAdapter = adapter;
                if (alertAdapter != null) {
                    alertAdapter.notifyDataSetChanged();
                }
                onStaticQrAlert();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPaymentLockChanged(SignalEvent event) {
        RecyclerView.Adapter methodAdapter = paymentAdapter;
        if (methodAdapter != null) {
            methodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the QR on the customer display for the "TYPE_DORVAFEN_QR" device type, hides the QR
     * layout, switches video to half screen and closes the dialog.
     */
    public void closePayment() {
        dismissWaitDialog();
        if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDeviceType())) {
            AppEvents.postWindowAction("CLEAR_QR");
        }
        AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");
        AppEvents.postSaleAction(order, "VIDEO_HALFSCREEN");
        dismissDialog(false, false);
    }

    /**
     * Returns the first unlocked method in list order, or null when the list is empty or every
     * method is locked.
     */
    public final PaymentMethod findFirstUnlockedMethod() {
        for (PaymentMethod method : paymentMethods) {
            if (!PaymentLockStore.isLocked(method.getPaymentMethodId())) {
                return method;
            }
        }
        return null;
    }

    /**
     * Replaces paymentMethods with every stored method, or, when methodFilter is set, only the
     * entries whose id equals it; a filter that matches nothing leaves the list empty.
     */
    public final void loadPaymentMethodList() {
        paymentMethods.clear();
        ArrayList<PaymentMethod> list = PaymentMethodDao.getInstance(App.getInstance()).getAll();
        if (!TextUtils.isEmpty(methodFilter)) {
            for (PaymentMethod method : list) {
                if (methodFilter.equals(method.getPaymentMethodId())) {
                    paymentMethods.add(method);
                }
            }
            return;
        }
        paymentMethods.addAll(list);
    }
}
