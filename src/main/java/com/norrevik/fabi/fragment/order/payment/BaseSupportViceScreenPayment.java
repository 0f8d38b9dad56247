/*
 * Creates a QR payment for the current sale with the method fixed by PaymentMethod.loadAioQr, then
 * polls the server until it is reported paid. autoPay reuses a stored transaction whose price
 * matches the remaining amount, runs one status check if the stored one has timed out, or
 * otherwise calls requestPayment. A successful creation reaches scheduleTimeoutCheck through
 * onPaymentCreated; that method posts a show-QR event and arms checkRunnable with a delay from
 * paymentTimer. scheduleStatusCheck checks status and re-arms it. Responses go through
 * handlePaymentResult, which calls onPaymentSuccess only for a SUCCESS state whose paid total
 * covers the order.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.FormTemplate;
import com.norrevik.fabi.bussiness.payment.PaymentRetryScheduler;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.paymentmethold.PosDeviceInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SocketEventHandler;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import java.util.Objects;

import edc.EdcPaymentResponse;
import app.net.response.ChargeCheckResponse;
import retrofit2.Call;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class BaseSupportViceScreenPayment extends BaseDialogFragment
{
    protected Sale order;
    protected SaleCartManager orderBusiness;
    protected OrderChangeTracker2 orderChangeBusiness;
    protected QrCodeCache prefStore;
    protected boolean paymentLocked;
    /**
     * cancelPendingRequest takes and clears this record, syncing it first if it has a payment id;
     * clearPendingRecord clears it only when handed the same instance.
     */
    protected PaymentTransaction2 pendingRecord;
    protected PaymentMethodAdapter paymentAdapter;
    /**
     * In-flight QR creation request; cancelPendingRequest and onDismiss cancel it and set it to
     * null.
     */
    protected com.norrevik.fabi.restful.ApiRequest paymentCall;
    /**
     * In-flight status check. checkPaymentStatus cancels any previous one before starting, and
     * handlePaymentResult sets it to null once a result is handled.
     */
    protected ApiRequest checkCall;
    /**
     * While this is non-empty, requestPayment returns at once without creating a payment.
     */
    protected String pendingId;
    /**
     * Bound to the looper of the thread that builds the fragment, so checkRunnable runs on that
     * thread.
     */
    protected Handler handler = new Handler();
    protected boolean autoCheckEnabled = false;
    /**
     * Supplies the delays between checks: start opens a cycle, scheduleNextRetry gives each later
     * delay, and -1 from either means no check is posted.
     */
    private final PaymentRetryScheduler paymentTimer = new PaymentRetryScheduler();

    /**
     * Fixed when the fragment is built. Creation and status requests use this method's id; the
     * adapter's selection only decides whether checks are skipped.
     */
    private final PaymentMethod selectedMethod = PaymentMethod.loadAioQr();

    /**
     * One shared instance, so each removeCallbacks call withdraws whatever check was queued before
     * a new delay is armed.
     */
    private final Runnable checkRunnable = new PaymentActionRunnable(this, 0);

    /**
     * Turns an API exception into a response that holds only an error. handlePaymentResult then
     * clears checkCall, hides progress and returns false because there is no data. The error is
     * then logged and an alert sent, both tagged MOMO_CHECK_ERROR with the sale's tran id.
     */
    public static void onMomoCheckError(BaseSupportViceScreenPayment paymentFragment, ApiException apiException)
    {
        ChargeCheckResponse chargeCheckResponse = new ChargeCheckResponse();
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setMessage(apiException.getMessage());
        chargeCheckResponse.setError(errorMessage);
        paymentFragment.handlePaymentResult(chargeCheckResponse, paymentFragment.selectedMethod);
        AnalyticsLogger.logAutoPartnerPayError("MOMO_CHECK_ERROR", apiException.getMessage(), paymentFragment.order.getTranId());
        TelegramNotifier.sendTransactionAlert(apiException.getMessage(), paymentFragment.order.getTranId(), "MOMO_CHECK_ERROR", apiException.getStatus());
    }

    /**
     * Returns the host activity; this accessor and the two below return the same field.
     */
    public static BaseActivity activityForDialog(BaseSupportViceScreenPayment paymentFragment)
    {
        return paymentFragment.activity;
    }

    public static BaseActivity activityForPayment(BaseSupportViceScreenPayment paymentFragment)
    {
        return paymentFragment.activity;
    }

    public static BaseActivity activityForCallback(BaseSupportViceScreenPayment paymentFragment)
    {
        return paymentFragment.activity;
    }

    /**
     * Always clears checkCall and dismisses progress first. Returns false for a null method, a
     * null response, a response without data, or a state other than SUCCESS. On SUCCESS it calls
     * setPaymentInfo and applyPromotion on the order and shows a toast. It returns true after
     * onPaymentSuccess only if the paid total covers the order; a short payment shows the warning
     * and returns false.
     */
    public final boolean handlePaymentResult(ChargeCheckResponse chargeCheckResponse, PaymentMethod paymentMethod)
    {
        boolean success = false;
        this.checkCall = null;
        this.dismissProgress();
        if (paymentMethod == null)
        {
            return false;
        }
        if (chargeCheckResponse != null)
        {
            PaymentTransaction paymentTransaction = chargeCheckResponse.getData();
            if (paymentTransaction == null)
            {
                return false;
            }
            if (paymentTransaction.getState().equals("SUCCESS"))
            {
                success = true;
            }
        }
        if (!success)
        {
            return false;
        }
        // The #name placeholder in the success string is replaced by the method's display name.
        String message = this.activity.getString(R.string.payment_scc_type)
                .replace("#name", paymentMethod.getPaymentMethodName());
        AnalyticsLogger.logPartnerPayPaid(chargeCheckResponse.getData(), this.order.getTranId(), "cashier");
        AutoCheckPaymentBusiness.setPaymentInfo(chargeCheckResponse.getData(), this.order);
        AutoCheckPaymentBusiness.applyPromotion(chargeCheckResponse.getData(), this.orderBusiness, this.order);
        ToastUtil.showToastText(message);
        if (AutoCheckPaymentBusiness.isAmountSufficient(chargeCheckResponse.getData().getTotalPaidAmount(), this.order))
        {
            this.onPaymentSuccess(chargeCheckResponse.getData(), paymentMethod);
            return true;
        }
        this.showHackWarning(chargeCheckResponse.getData().getTotalPaidAmount(), AutoCheckPaymentBusiness.getRemainingAmount(this.order));
        return false;
    }

    /**
     * Empty hook for subclasses, reached only from handlePaymentResult after a SUCCESS whose paid
     * total is sufficient.
     */
    public void onPaymentSuccess(PaymentTransaction paymentTransaction, PaymentMethod paymentMethod)
    {
    }

    /**
     * Toasts the pay_hack string with #amount as the paid amount, #total as the required amount
     * (both currency formatted) and #code as the order number.
     */
    public final void showHackWarning(double paidAmount, double requiredAmount)
    {
        String warningText = this.activity.getString(R.string.pay_hack)
                .replace("#amount", CurrencyFormat.formatWithCurrency(paidAmount))
                .replace("#total", CurrencyFormat.formatWithCurrency(requiredAmount))
                .replace("#code", this.order.getOrderNo());
        ToastUtil.showToastText(warningText);
    }

    /**
     * Returns true and shows a dialog only for the MOMO_EDC method when the POS config is missing
     * or its EDC device id is null or blank. Any other method, including null, returns false and
     * shows nothing.
     */
    public final boolean checkEdcSerialMissing(PaymentMethod paymentMethod)
    {
        if (paymentMethod == null)
        {
            return false;
        }

        SessionInfo posSettings = App.getInstance().getPosConfig();

        String edcSerial = posSettings == null ? null : posSettings.getEdcDeviceId();

        if (!"MOMO_EDC".equals(paymentMethod.getPaymentMethodId()) || (edcSerial != null && !edcSerial.trim().isEmpty()))
        {
            return false;
        }

        UserSession userSession = App.getInstance().getLocalDataStore();
        // POS_STORE.VIEW decides both the extra message line and the buttons: with it, the dialog
        // has an open-setting button and a close button; without it, a single close button.
        boolean hasIpPermission = userSession != null && userSession.hasPermission("POS_STORE.VIEW");

        App app = App.getInstance();

        String shopSetup = app.getStringRes(R.string.shop_setup);
        String paymentSetup = app.getStringRes(R.string.setting_payment_title);
        String edcSerialLabel = app.getStringRes(R.string.card_reader_id);
        String confirm = app.getStringRes(R.string.btn_xacnhan);

        String baseMessage = FormTemplate.fillTemplate(
                app.getStringRes(R.string.edc_serial_missing_message),
                shopSetup,
                paymentSetup,
                edcSerialLabel,
                confirm);

        String message = baseMessage;

        // without the permission, the user is told to ask a manager instead
        if (!hasIpPermission)
        {
            // Only the shop setup label is filled here; the other three slots are empty strings.
            String askManager = FormTemplate.fillTemplate(
                    app.getStringRes(R.string.edc_serial_missing_ask_manager),
                    shopSetup, "", "", "");

            message = TextJoiner.join(baseMessage, "\n")
                    .append(askManager)
                    .toString();
        }

        AnalyticsLogger.logSimpleEvent("POS_EDC_SERIAL_MISSING");

        EdcSerialDialog dialog = new EdcSerialDialog(this, this.activity, message, hasIpPermission);

        if (hasIpPermission)
        {
            dialog.setOkText(R.string.edc_serial_missing_open_setting);
            dialog.setCancelText(R.string.close);
        }
        else
        {
            dialog.showOkOnly();
            dialog.setOkText(R.string.close);
        }

        dialog.show();
        return true;
    }

    /**
     * Does nothing if a pendingId is set or PaymentLockStore reports the method locked. Otherwise
     * it cancels the previous creation call so only one is in flight, saves the transaction
     * locally to get the id sent to the server, and sends the sale and device info as JSON.
     */
    public final void requestPayment(PaymentTransaction2 paymentTransaction2, double amount)
    {
        if (this.selectedMethod == null
                || !TextUtils.isEmpty(this.pendingId)
                || PaymentLockStore.isLocked(this.selectedMethod.getPaymentMethodId()))
        {
            return;
        }
        this.cancelPendingRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String posId = sessionInfo.getPosId();
        this.paymentCall = new com.norrevik.fabi.restful.ApiRequest();
        String paymentTransactionId = AutoCheckPaymentBusiness
                .saveQrPayment(paymentTransaction2, this.selectedMethod.getPaymentMethodId(), this.prefStore, this.order);
        PosDeviceInfo deviceInfo = new PosDeviceInfo();
        this.order.fillSkus(deviceInfo);
        String deviceInfoJson = App.getInstance().getGson().toJson(deviceInfo);
        String foodbookSale = App.getInstance().getGson().toJson(AutoCheckPaymentBusiness.buildFoodbookSale(this.order));
        // The amount is sent by string concatenation, so 150000 goes out as "150000.0".
        Call<?> paymentCall = PosHelper.foodbookApi()
                .fetchQrCode(
                        merchantId,
                        posId,
                        this.selectedMethod.getPaymentMethodId(),
                        amount + "",
                        paymentTransactionId,
                        "",
                        foodbookSale,
                        deviceInfoJson,
                        PosHelper.autoValue("54"));
        // A reply goes to onPaymentCreated with the same transaction and amount; failures go to
        // PaymentErrorCallback with 0.
        this.paymentCall.enqueue2(paymentCall,
                chargeCheckResponse -> onPaymentCreated(this, paymentTransaction2, amount, (EdcPaymentResponse) chargeCheckResponse),
                new PaymentErrorCallback(this, 0));
    }

    /**
     * pendingRecord is set to null before the sync, so it is cleared whether or not it is synced;
     * syncing needs a sale and a non-empty payment id.
     */
    public final void cancelPendingRequest()
    {
        ApiRequest previousPayment = this.paymentCall;
        if (previousPayment != null)
        {
            previousPayment.cancel();
            this.paymentCall = null;
        }
        PaymentTransaction2 paymentTransaction2 = this.pendingRecord;
        this.pendingRecord = null;
        if (paymentTransaction2 != null)
        {
            Sale sale = this.order;
            if (sale != null && !TextUtils.isEmpty(paymentTransaction2.getPaymentId()))
            {
                AutoCheckPaymentBusiness.syncPayment(sale, paymentTransaction2, null);
            }
        }
    }

    /**
     * Skips the check when the adapter's selection has payment type 4 or 1 or is MOMO_EDC. The id
     * sent is the stored transaction's trace-or-tran id when a record exists for this sale and
     * method, otherwise the sale's tran id. timeoutExpired is only passed on to onPaymentResponse.
     */
    public final void checkPaymentStatus(boolean timeoutExpired)
    {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String posId = sessionInfo.getPosId();
        if (this.selectedMethod == null)
        {
            return;
        }
        if (this.paymentAdapter != null)
        {
            PaymentMethod selectedMethodAdapter = this.paymentAdapter.selectedMethod;
            if (selectedMethodAdapter != null && (selectedMethodAdapter.getPaymentType() == 4
                    || selectedMethodAdapter.getPaymentType() == 1
                    || "MOMO_EDC".equals(selectedMethodAdapter.getPaymentMethodId())))
            {
                return;
            }
        }
        PaymentTransaction2 paymentTransaction2 = this.prefStore.getEntry(this.order.getTranId(), this.selectedMethod.getPaymentMethodId());
        String saleId = this.order.getTranId();
        if (paymentTransaction2 != null)
        {
            saleId = paymentTransaction2.getTraceOrTranId();
        }
        String paymentMethodId = this.selectedMethod.getPaymentMethodId();
        // Cancelling the previous check keeps at most one status call outstanding.
        ApiRequest previousCheck = this.checkCall;
        if (previousCheck != null)
        {
            previousCheck.cancel();
            this.checkCall = null;
        }
        this.checkCall = new ApiRequest();
        Call<?> checkCall = PosHelper.foodbookApi().checkPaymentStatus(
                merchantId, posId, paymentMethodId, saleId,
                PosHelper.autoValue("01"));
        this.checkCall.enqueue2(checkCall,
                chargeCheckResponse -> onPaymentResponse(this, paymentTransaction2, timeoutExpired, (ChargeCheckResponse) chargeCheckResponse),
                new PaymentErrorCallback(this, 1));
    }

    /**
     * When the adapter's selection is a QR payment type, it returns at once, showing nothing and
     * arming no check. With no adapter or no selection, the show-QR event is still posted. Then a
     * fresh timer cycle starts; whether it polls depends on the method id and whether either
     * socket is unstable.
     */
    public final void scheduleTimeoutCheck(PaymentTransaction2 paymentTransaction2, PaymentMethod paymentMethod)
    {
        PaymentMethod selectedMethodAdapter = this.paymentAdapter != null ? this.paymentAdapter.selectedMethod : null;
        if (selectedMethodAdapter != null)
        {
            if (selectedMethodAdapter.isPaymentTypeQr())
            {
                return;
            }
            AppEvents.postShowQr(paymentTransaction2.getData(), AutoCheckPaymentBusiness.getRemainingAmount(this.order),
                    paymentMethod.getPaymentMethodId(), paymentMethod.getPaymentMethodName(), paymentTransaction2.getExpiryTime());
        }
        else
        {
            AppEvents.postShowQr(paymentTransaction2.getData(), AutoCheckPaymentBusiness.getRemainingAmount(this.order),
                    paymentMethod.getPaymentMethodId(), paymentMethod.getPaymentMethodName(), paymentTransaction2.getExpiryTime());
        }
        boolean usesPolling = false;
        if (this.selectedMethod != null)
        {
            boolean socketUnstable = SocketEventHandler2.isReconnecting() || SocketEventHandler.connectState == 2;
            if (PaymentRetryScheduler.usesQrPolling(this.selectedMethod.getPaymentMethodId(), socketUnstable))
            {
                usesPolling = true;
            }
        }
        long nextDelayMillis = this.paymentTimer.start(SystemClock.elapsedRealtime(), usesPolling);
        // Removing first leaves at most one queued check; a delay of -1 leaves none.
        this.handler.removeCallbacks(this.checkRunnable);
        if (nextDelayMillis != -1)
        {
            this.handler.postDelayed(this.checkRunnable, nextDelayMillis);
        }
    }

    /**
     * Runs only when the app is ready and the store config enables the auto check.
     */
    public final void autoPay()
    {
        if (!App.getInstance().isReady() || !PosHelper.storeConfig().isAutoCheckMomoAioEnabled() || this.selectedMethod == null)
        {
            return;
        }
        double remainingAmount = AutoCheckPaymentBusiness.getRemainingAmount(this.order);
        PaymentTransaction2 paymentTransaction2 = this.prefStore.getEntry(this.order.getTranId(), this.selectedMethod.getPaymentMethodId());
        Objects.toString(paymentTransaction2);
        // A stored transaction for the same remaining amount is reused: the QR is shown again and
        // the timer restarted, with no new request.
        if (paymentTransaction2 != null && paymentTransaction2.matchesPrice(remainingAmount))
        {
            EdcPaymentResponse edcPaymentResponse = new EdcPaymentResponse();
            edcPaymentResponse.setData(paymentTransaction2.getData());
            this.scheduleTimeoutCheck(paymentTransaction2, this.selectedMethod);
        }
        else if (paymentTransaction2 != null && paymentTransaction2.isTimedOutNow())
        {
            ToastUtil.showToastResId(com.norrevik.fabi.R.string.payment_time_check);
            this.handler.removeCallbacks(this.checkRunnable);
            checkPaymentStatus(true);
        }
        else
        {
            // No record, or one for another amount that has not timed out, leads to a new payment;
            // the old record is passed along.
            requestPayment(paymentTransaction2, remainingAmount);
        }
    }

    /**
     * Compares by identity, so an equal but different instance leaves pendingRecord set.
     */
    public final void clearPendingRecord(PaymentTransaction2 paymentTransaction2)
    {
        if (this.pendingRecord == paymentTransaction2)
        {
            this.pendingRecord = null;
        }
    }

    /**
     * Stops polling by dropping the queued check and resetting paymentTimer; the next
     * scheduleTimeoutCheck starts the timer again.
     */
    public final void cancelTimeoutCheck()
    {
        this.handler.removeCallbacks(this.checkRunnable);
        this.paymentTimer.reset();
    }

    /**
     * Drops the queued check and cancels both calls. Unlike cancelPendingRequest, it neither syncs
     * nor clears pendingRecord, and paymentTimer is not reset.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);
        this.handler.removeCallbacks(this.checkRunnable);
        if (this.checkCall != null)
        {
            this.checkCall.cancel();
            this.checkCall = null;
        }
        if (this.paymentCall != null)
        {
            this.paymentCall.cancel();
            this.paymentCall = null;
        }
    }

    /**
     * Stops polling when a stored record's next window end, computed from its creation and expiry
     * times, is already overdue by the wall clock. Otherwise it runs a status check with
     * timeoutExpired false and re-arms checkRunnable with the delay from scheduleNextRetry, which
     * uses elapsedRealtime instead.
     */
    public static void scheduleStatusCheck(BaseSupportViceScreenPayment paymentFragment)
    {
        if (paymentFragment.selectedMethod != null)
        {
            Sale sale = paymentFragment.order;
            if (sale != null)
            {
                PaymentTransaction2 pending = paymentFragment.prefStore.getEntry(sale.getTranId(), paymentFragment.selectedMethod.getPaymentMethodId());
                if (pending != null && PaymentRetryScheduler.isOverdue(System.currentTimeMillis(),
                        PaymentRetryScheduler.nextWindowEnd(pending.getCreatedAt(), pending.getExpiryTime())))
                {
                    paymentFragment.cancelTimeoutCheck();
                    return;
                }
            }
        }
        boolean usesPolling = false;
        paymentFragment.checkPaymentStatus(false);
        PaymentRetryScheduler paymentRetryScheduler = paymentFragment.paymentTimer;
        long nowElapsed = SystemClock.elapsedRealtime();
        if (paymentFragment.selectedMethod != null)
        {
            boolean socketUnstable = SocketEventHandler2.isReconnecting() || SocketEventHandler.connectState == 2;
            if (PaymentRetryScheduler.usesQrPolling(paymentFragment.selectedMethod.getPaymentMethodId(), socketUnstable))
            {
                usesPolling = true;
            }
        }
        long delayMillis = paymentRetryScheduler.scheduleNextRetry(nowElapsed, usesPolling);
        paymentFragment.handler.removeCallbacks(paymentFragment.checkRunnable);
        if (delayMillis != -1)
        {
            paymentFragment.handler.postDelayed(paymentFragment.checkRunnable, delayMillis);
        }
    }

    /**
     * A resultCode of 1005 on an unsuccessful response stops polling. An error code of 1002 from
     * getCode asks for a new payment for the current remaining amount whatever the flag is.
     * Otherwise a new payment is requested only when the timed-out check found no success.
     */
    public static void onPaymentResponse(BaseSupportViceScreenPayment paymentFragment, PaymentTransaction2 paymentTransaction2, boolean timeoutExpired, ChargeCheckResponse chargeCheckResponse)
    {
        boolean paymentHandled = paymentFragment.handlePaymentResult(chargeCheckResponse, paymentFragment.selectedMethod);
        if (!paymentHandled && chargeCheckResponse != null)
        {
            ErrorMessage errorMessage = chargeCheckResponse.getError();
            if (errorMessage != null)
            {
                Integer integer = errorMessage.getResultCode();
                if (integer != null && integer == 1005)
                {
                    paymentFragment.cancelTimeoutCheck();
                }
            }
        }
        if (chargeCheckResponse != null && chargeCheckResponse.getError() != null && chargeCheckResponse.getError().getCode() == 1002)
        {
            paymentFragment.requestPayment(paymentTransaction2, AutoCheckPaymentBusiness.getRemainingAmount(paymentFragment.order));
        }
        else if (!paymentHandled && timeoutExpired)
        {
            paymentFragment.requestPayment(paymentTransaction2, AutoCheckPaymentBusiness.getRemainingAmount(paymentFragment.order));
        }
    }

    /**
     * Acts only on a successful response; otherwise nothing changes here. On success it logs the
     * creation as auto on the vice display and upserts the local record with the amount and
     * response. It then shows the QR and arms the timer using the saved record.
     */
    public static void onPaymentCreated(BaseSupportViceScreenPayment paymentFragment, PaymentTransaction2 paymentTransaction2, double amount, EdcPaymentResponse edcPaymentResponse)
    {
        if (edcPaymentResponse.isSuccess())
        {
            AnalyticsLogger.logEvent("POS_PARTNER_PAY_CREATED", "payment_method", paymentFragment.selectedMethod.getPaymentMethodId(), "trigger", "auto", "display", "vice");
            PaymentTransaction2 savedTransaction = AutoCheckPaymentBusiness.upsertPayment(paymentTransaction2, amount, paymentFragment.selectedMethod.getPaymentMethodId(), edcPaymentResponse, paymentFragment.prefStore, paymentFragment.order);
            paymentFragment.scheduleTimeoutCheck(savedTransaction, paymentFragment.selectedMethod);
        }
    }
}
