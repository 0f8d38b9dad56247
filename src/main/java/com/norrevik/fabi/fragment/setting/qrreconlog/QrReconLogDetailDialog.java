/*
 * Shows one QR payment reconciliation record in a dialog and lets staff re-check it with the
 * payment partner or recreate its bill. onCreate fills the title and detail text. updateButtons
 * then picks the action to offer from the record, the local bill cache and, when online, the LAN
 * server. Partner checks and recreates run asynchronously through QrBillCreator callbacks and
 * share the processing flag, so a second request is ignored while it is set. A recreate sent to
 * the server leaves the dialog waiting for a matching PaymentReconEvent or a 45-second timeout;
 * either path, like dismiss, ends the wait through cancelWaiting and notifies the RefreshCallback.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.IntegerResponseCallback;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.bussiness.payment.PaymentCallbackListener;
import com.norrevik.fabi.dialog.AppDialog;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.eventbus.PaymentReconEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class QrReconLogDetailDialog extends AppDialog {

    private static final String TAG = "h";
    /**
     * How long the dialog waits for the server to confirm a sent bill before timeoutRunnable gives
     * up; 45 000 ms is 45 s.
     */
    private static final long TIMEOUT_MS = 45_000L;
    public static final int DEFAULT_FLAG = 0;

    private final Context context;
    private final PaymentRecord reconLog;
    /**
     * Bound to the main looper so the timeout runs on the UI thread, where it can show a toast and
     * dismiss the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Told to reload after the record's state changes; it may be null, and every call site checks
     * for that.
     */
    private RefreshCallback listener;
    /**
     * Holds only the most recent HUD, because showProgress overwrites it; dismissProgress can hide
     * just that one.
     */
    private KProgressHUD progressHud;
    /**
     * View references are captured in onCreate so that showBilledState and refreshViews can update
     * them later; they stay null if onCreate failed before assigning them.
     */
    private TextView verifyResultView;
    private TextView verifyPartnerButton;
    private TextView recreateButton;
    private TextView recreateHintView;
    private TextView bodyView;

    /**
     * Set while a partner check or recreate is in flight; checkPartner, startRecreate and
     * recreateBill return early while it is true.
     */
    private boolean processing;
    /**
     * True only from a SENT_TO_SERVER result until cancelWaiting or handleServerDone; the event
     * handler and the timeout both do nothing while it is false.
     */
    private boolean waitingServer;

    /**
     * Runs 45 s after a bill was sent with no matching event. The guard drops a run after the wait
     * has already ended. cancelWaiting runs before dismiss, so dismiss then finds waitingServer
     * false and does not cancel a second time.
     */
    private final Runnable timeoutRunnable = () -> {
        if (!waitingServer) return;
        cancelWaiting();
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.qr_recon_wait_timeout));
        if (listener != null) listener.refresh();
        dismiss();
    };

    /**
     * Label text for the resource followed by ": ", built by PosHelper into a fresh builder; it
     * starts each line of the detail text.
     */
    public static String labelPrefix(int labelRes) {
        return PosHelper.labelWithSuffix(labelRes, ": ", new StringBuilder());
    }

    public QrReconLogDetailDialog(Context context,
                                  PaymentRecord reconLog) {
        super(context, R.style.style_dialog2);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_recon_log_detail);
        this.context = context;
        this.reconLog = reconLog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            TextView tvTitle = findViewById(R.id.tv_title);
            TextView tvBody = findViewById(R.id.tv_body);
            TextView btnClose = findViewById(R.id.btn_close);
            TextView btnRecreate = findViewById(R.id.btn_recreate);
            TextView btnVerifyPartner = findViewById(R.id.btn_verify_partner);
            TextView tvRecreateHint = findViewById(R.id.tv_recreate_hint);

            tvTitle.setText(buildTitle());
            tvBody.setText(buildDetailText());
            btnClose.setOnClickListener(v -> dismiss());
            // Kept so that showBilledState and refreshViews can reach these views after onCreate
            // returns.
            this.verifyPartnerButton = btnVerifyPartner;
            this.bodyView = tvBody;
            this.recreateButton = btnRecreate;
            this.recreateHintView = tvRecreateHint;
            this.verifyResultView = findViewById(R.id.tv_verify_result);
            updateButtons(btnRecreate, tvRecreateHint);

            // Only verify partner when transaction is not paid
            if (reconLog != null
                    && reconLog.getPaymentStatus() != 1) {
                // Runs silently: progress and result go to the inline result view instead of a
                // spinner and a toast.
                checkPartner(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            if (window == null) return;
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Width is 92% of the screen, capped at 600 dp. For example, 1080 px at density 2
            // gives min(993, 1200) = 993 px, while 2560 px at density 2 is capped at 1200 px.
            int maxW = (int) (dm.density * 600);
            int targetW = Math.min((int) (dm.widthPixels * 0.92f), maxW);
            window.setLayout(targetW, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventQrReconBillDone(PaymentReconEvent event) {
        try {
            if (!waitingServer || reconLog == null || event == null) return;
            if (!TextUtils.equals(reconLog.getTranId(), event.getTranId())) return;
            cancelWaiting();
            if (listener != null) listener.refresh();
            dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Picks the recreate action by checking, in order, an earlier recreate, the record's bill
     * status, the local bill cache and then the LAN server. Only bill status 0 reaches the cache
     * and server checks.
     */
    public final void updateButtons(TextView btnRecreate, TextView tvHint) {
        if (reconLog == null) return;

        // Already recreated - show status, no button
        if (reconLog.hasRecreated()) {
            // Bill status 1 reads as recreated, and any other value as only sent to the server.
            // The #time token is replaced with the recreate time in dd/MM/yyyy HH:mm.
            int resId = reconLog.getBillStatus() == 1
                    ? R.string.qr_recon_recreated_at
                    : R.string.qr_recon_sent_to_server_at;
            tvHint.setText(App.getInstance().getStringRes(resId)
                    .replace("#time", new SimpleDateFormat("dd/MM/yyyy HH:mm",
                                    Locale.getDefault())
                            .format(new Date(reconLog.getRecreatedAt()))));
            tvHint.setVisibility(View.VISIBLE);
            return;
        }

        // Any bill status other than 0, with no recreate, leaves both views as they are.
        if (reconLog.getBillStatus() != 0) {
            return;
        }

        // Check local bill cache
        int localBillStatus = AutoCheckPaymentBusiness.getBillStatus(reconLog.getTranId());
        // Local status 2 is treated as billed and 1 as pending, the same as the server cases
        // below.
        if (localBillStatus == 2) {
            showBilledState(btnRecreate, tvHint);
            return;
        }
        if (localBillStatus == 1) {
            tvHint.setText(R.string.qr_recon_local_pending_hint);
            tvHint.setVisibility(View.VISIBLE);
            return;
        }

        // No local cache - check server
        if (!KeyboardUtils.isOnline() || KeyboardUtils.isBusy()) {
            tvHint.setVisibility(View.GONE);
            btnRecreate.setVisibility(View.VISIBLE);
            btnRecreate.setOnClickListener(v -> startRecreate());
            return;
        }
        tvHint.setText(R.string.qr_recon_checking_server);
        tvHint.setVisibility(View.VISIBLE);
        String tranId = reconLog.getTranId();
        // Shared by the success and failure paths of the request. -1 and any other unknown status
        // fall to the default branch, which offers recreate just as status 0 does.
        PaymentCallbackListener billCallback = status -> {
            switch (status) {
                case 2:
                    showBilledState(btnRecreate, tvHint);
                    break;
                case 1:
                    tvHint.setText(R.string.qr_recon_local_pending_hint);
                    tvHint.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    tvHint.setVisibility(View.GONE);
                    btnRecreate.setVisibility(View.VISIBLE);
                    btnRecreate.setOnClickListener(v -> startRecreate());
                    break;
                default:
                    tvHint.setVisibility(View.GONE);
                    btnRecreate.setVisibility(View.VISIBLE);
                    btnRecreate.setOnClickListener(v -> startRecreate());
                    break;
            }
        };
        try {
            PdaOrderApi api = RetrofitClients.getLanRetrofit()
                    .create(PdaOrderApi.class);
            // Uses the LAN Retrofit client, with the same wrapped callback for both outcomes; if
            // building or queueing the call throws, the callback gets -1.
            new ApiRequest().enqueue2(api.getReconBill(tranId),
                    new IntegerResponseCallback(billCallback),
                    new IntegerResponseCallback(billCallback));
        } catch (Exception e) {
            billCallback.onResult(-1);
        }
    }

    /**
     * For a billed record, the recreate button is relabelled to mark the record checked, and it
     * asks for confirmation first. The verify-partner button is also offered, unless payment
     * status is 1, and it runs a non-silent check.
     */
    public final void showBilledState(TextView btnRecreate, TextView tvHint) {
        tvHint.setText(R.string.qr_recon_already_billed_hint);
        tvHint.setVisibility(View.VISIBLE);
        btnRecreate.setText(R.string.qr_recon_mark_checked);
        btnRecreate.setVisibility(View.VISIBLE);
        btnRecreate.setOnClickListener(v -> showConfirmDialog());
        if (verifyPartnerButton != null
                && reconLog.getPaymentStatus() != 1) {
            verifyPartnerButton.setVisibility(View.VISIBLE);
            verifyPartnerButton.setOnClickListener(v -> checkPartner(false));
        }
    }

    /**
     * For example, tran id T1, name Cash and id CASH give "T1 · Cash (CASH)". The parenthesis is
     * left out when the id is empty or equals the name, and a null tran id leaves the start empty.
     */
    public final String buildTitle() {
        if (reconLog == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(reconLog.getTranId() != null ? reconLog.getTranId() : "");
        if (!TextUtils.isEmpty(reconLog.getPaymentName())) {
            sb.append(" · ").append(reconLog.getPaymentName());
        }
        if (!TextUtils.isEmpty(reconLog.getPaymentId())
                && !reconLog.getPaymentId().equals(reconLog.getPaymentName())) {
            sb.append(" (").append(reconLog.getPaymentId()).append(")");
        }
        return sb.toString();
    }


    /**
     * Builds the body in order: the fixed record fields, an optional note, then a snapshot section
     * when the record carries sale data. Null strings print as empty values.
     */
    public final String buildDetailText() {
        if (reconLog == null) return "";
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        sb.append(labelPrefix(R.string.qr_recon_label_created)).append(sdf.format(new Date(reconLog.getCreatedAt()))).append('\n');
        sb.append(labelPrefix(R.string.qr_recon_label_updated)).append(sdf.format(new Date(reconLog.getUpdatedAt()))).append('\n');
        sb.append(labelPrefix(R.string.qr_recon_label_payment_id)).append(reconLog.getPaymentId() != null ? reconLog.getPaymentId() : "").append('\n');
        sb.append(labelPrefix(R.string.qr_recon_label_payment_name)).append(reconLog.getPaymentName() != null ? reconLog.getPaymentName() : "").append('\n');
        sb.append(labelPrefix(R.string.qr_recon_label_trace)).append(reconLog.getTraceId() != null ? reconLog.getTraceId() : "").append('\n');
        sb.append(labelPrefix(R.string.qr_recon_label_amount)).append(CurrencyFormat.formatWithCurrency(reconLog.getAmount())).append('\n');
        sb.append(labelPrefix(R.string.qr_recon_label_paid)).append(CurrencyFormat.formatWithCurrency(reconLog.getPaidAmount())).append('\n');

        int payStatusRes;
        // Status 1 maps to paid and 2 to failed; any other value, including 0, maps to pending.
        switch (reconLog.getPaymentStatus()) {
            case 1:
                payStatusRes = R.string.qr_recon_status_paid;
                break;
            case 2:
                payStatusRes = R.string.qr_recon_status_failed;
                break;
            default:
                payStatusRes = R.string.qr_recon_status_pending;
                break;
        }
        sb.append(labelPrefix(R.string.qr_recon_label_payment_status)).append(App.getInstance().getStringRes(payStatusRes)).append('\n');

        // Only bill status 1 reads as billed; every other value shows as not billed.
        int billStatusRes = reconLog.getBillStatus() == 1
                ? R.string.qr_recon_status_billed
                : R.string.qr_recon_status_not_billed;
        sb.append(labelPrefix(R.string.qr_recon_label_bill_status)).append(App.getInstance().getStringRes(billStatusRes)).append('\n');

        // Show note with change payment info
        String noteDisplay = PaymentRecord.replaceAutoChangeTag(reconLog.getNote(),
                reconLog.replacePlaceholder(
                        App.getInstance().getStringRes(R.string.qr_recon_note_auto_change_payment),
                        App.getInstance().getStringRes(R.string.qr_recon_note_auto_change_payment_from)
                ));
        if (!noteDisplay.isEmpty()) {
            sb.append(labelPrefix(R.string.note)).append(noteDisplay).append('\n');
        }

        Sale snapshot = reconLog.getSaleData();
        if (snapshot != null) {
            // Employee, table and device lines appear only when non-empty. Every snapshot then
            // gets the header and total lines, while the tran number and payment methods are
            // conditional.
            if (!TextUtils.isEmpty(snapshot.getEmployeeNameOrEmpty())) {
                sb.append(labelPrefix(R.string.qr_recon_label_employee)).append(snapshot.getEmployeeNameOrEmpty()).append('\n');
            }
            if (!TextUtils.isEmpty(snapshot.getTableNameOrEmpty())) {
                sb.append(labelPrefix(R.string.qr_recon_label_table)).append(snapshot.getTableNameOrEmpty()).append('\n');
            }
            if (!TextUtils.isEmpty(snapshot.getDeviceCode())) {
                sb.append(labelPrefix(R.string.qr_recon_label_device)).append(snapshot.getDeviceCode()).append('\n');
            }

            sb.append("\n— ").append(App.getInstance().getStringRes(R.string.qr_recon_snapshot_header)).append(" —\n");
            if (!TextUtils.isEmpty(snapshot.getTranNo())) {
                sb.append(labelPrefix(R.string.qr_recon_label_tranno)).append(snapshot.getTranNo()).append('\n');
            }
            sb.append(labelPrefix(R.string.qr_recon_label_total)).append(CurrencyFormat.formatWithCurrency(snapshot.getTotalAmount())).append('\n');
            if (snapshot.getSalePayments() != null && !snapshot.getSalePayments().isEmpty()) {
                sb.append(labelPrefix(R.string.qr_recon_label_payment_methods));
                // Method names are joined with ", ", so two payments print as "Cash, Card".
                for (int i = 0; i < snapshot.getSalePayments().size(); i++) {
                    if (i > 0) sb.append(", ");
                    SalePayment p = (SalePayment) snapshot.getSalePayments().get(i);
                    sb.append(p.getPaymentMethodName());
                }
                sb.append('\n');
            }
        }

        return sb.toString();
    }


    public final void setListener(RefreshCallback listener) {
        this.listener = listener;
    }

    public boolean isWaitingServer() {
        return waitingServer;
    }

    /**
     * Clears the guard so another partner check or recreate can start; handleRecreateResult clears
     * it on its own.
     */
    public void resetProcessing() {
        processing = false;
    }

    public PaymentRecord getReconLog() {
        return reconLog;
    }

    public RefreshCallback getListener() {
        return listener;
    }

    /**
     * silent is true for the automatic check from onCreate and false for the button. It decides
     * between the inline result view and a non-cancellable spinner, and it picks the source tag
     * "11" or "12" for queryPaymentStatus. VerifyCallback gets this dialog and the flag. In this
     * class, processing stays set until resetProcessing or handleRecreateResult clears it.
     */
    public final void checkPartner(boolean silent) {
        if (processing) return;
        processing = true;
        if (silent) {
            String msg = App.getInstance().getStringRes(R.string.qr_recon_checking_partner);
            if (verifyResultView != null) {
                verifyResultView.setText(msg);
                verifyResultView.setVisibility(View.VISIBLE);
            }
        } else {
            showProgress(null);
        }

        new QrBillCreator(context);
        String funcSource = silent ? "11" : "12";

        QrBillCreator.queryPaymentStatus(reconLog, funcSource,
                new VerifyCallback(this, silent));
    }


    /**
     * Show verify-partner result with appropriate UI.
     */
    public void showVerifyResult(boolean silent, String message) {
        // A silent result goes to the inline view, if it exists, and otherwise shows nothing; a
        // manual result is shown as a toast.
        if (silent) {
            if (verifyResultView != null) {
                verifyResultView.setText(message);
                verifyResultView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showToastText(message);
        }
    }

    /**
     * Opens the confirmation behind the billed state's mark-checked button.
     */
    public void showConfirmDialog() {
        new MarkCheckedDialog(this, context).show();
    }

    /**
     * Opens the recreate confirmation, passing the payment transaction and the creator that will
     * make the bill.
     */
    public void showRecreateDialog(QrBillCreator service, PaymentTransaction payment) {
        new RecreateConfirmDialog(this, context, payment, service).show();
    }

    /**
     * Re-reads the local cache right before creating. Status 1 or 2 means the bill is pending or
     * already made, so the dialog reports that it was handled elsewhere, refreshes the owner and
     * closes instead of creating.
     */
    public void recreateBill(QrBillCreator service, PaymentTransaction payment) {
        int localBillStatus = AutoCheckPaymentBusiness.getBillStatus(reconLog.getTranId());
        if (localBillStatus != 1 && localBillStatus != 2) {
            if (processing) return;
            processing = true;
            // The spinner has no label, so it cannot be cancelled while the bill is being created.
            showProgress(null);
            service.createBill(reconLog, payment, new OrderActionDispatcher(this, 12));
            return;
        }
        // Bill already exists or is pending locally
        PosHelper.toast(R.string.qr_recon_handled_elsewhere);
        if (listener != null) listener.refresh();
        dismiss();
    }

    /**
     * Logs POS_QR_LOG_VERIFY for this transaction, with the reason prefixed auto_ or manual_
     * according to silent; for example, silent with reason x logs auto_x. Exceptions from logging
     * are caught, so they never reach the caller.
     */
    public void trackVerify(boolean silent, String reason) {
        try {
            AnalyticsLogger.logEventWithTranAndReason(
                "POS_QR_LOG_VERIFY",
                reconLog.getTranId(),
                (silent ? "auto_" : "manual_") + reason
            );
        } catch (Exception unused) {
        }
    }

    /**
     * Without a message the spinner cannot be cancelled. With a message it can, through
     * CancelListener. Only the latest HUD is kept in progressHud.
     */
    public final void showProgress(String message) {
        try {
            // Each call creates a new HUD, and one already showing stays up; this is why
            // handleRecreateResult dismisses before it shows the waiting HUD.
            progressHud = new KProgressHUD(context);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            if (TextUtils.isEmpty(message)) {
                progressHud.setCancellable(false);
            } else {
                progressHud.setLabel(message);
                progressHud.setCancellable(new CancelListener(this));
            }
            progressHud.show();
        } catch (Exception ignored) {}
    }

    /**
     * Starts by querying payment status with source "13". PaymentCheckCallback gets this dialog
     * and the creator to continue from there. The call is ignored while processing is set.
     */
    public void startRecreate() {
        if (processing) return;
        processing = true;
        showProgress(null);

        QrBillCreator service = new QrBillCreator(context);
        QrBillCreator.queryPaymentStatus(reconLog, "13",
                new PaymentCheckCallback(this, service));
    }

    public void handleRecreateResult(QrBillCreator.PaymentResult result,
                                     String errorMessage) {
        // Every result first hides the spinner and clears processing; only then does the result
        // pick a branch.
        dismissProgress();
        processing = false;
        if (result == QrBillCreator.PaymentResult.SUCCESS) {
            PosHelper.toast(R.string.qr_recon_recreated_success);
            if (listener != null) listener.refresh();
            dismiss();
        } else if (result == QrBillCreator.PaymentResult.SENT_TO_SERVER) {
            // waitingServer must be true before an event or the timeout can act, because both
            // check it. The cancellable HUD with the waiting message and the 45 s timeout give two
            // ways out.
            waitingServer = true;
            EventBusUtils.registerSubscriber(this);
            showProgress(App.getInstance().getStringRes(R.string.qr_recon_waiting_server));
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        } else if (result == QrBillCreator.PaymentResult.SAVED_LOCAL_FAILED) {
            // Shows the message, or nothing if it is null, then refreshes the owner and closes.
            ToastUtil.showToastText(errorMessage != null ? errorMessage : "");
            if (listener != null) listener.refresh();
            dismiss();
        } else {
            // Any other result keeps the dialog open so the user can retry; a null message falls
            // back to a fixed text.
            ToastUtil.showToastText(errorMessage != null ? errorMessage : "Lỗi");
        }
    }

    /**
     * Stops waiting for the server, reports that the bill was sent and closes the dialog.
     */
    public void handleServerDone() {
        // The guard makes later calls do nothing once the wait has ended, so the toast and refresh
        // happen at most once per wait.
        if (!waitingServer) return;
        waitingServer = false;
        handler.removeCallbacks(timeoutRunnable);
        EventBusUtils.unregisterSubscriber(this);
        dismissProgress();
        ToastUtil.showToastText(
            App.getInstance().getStringRes(R.string.qr_recon_sent_to_server));
        if (listener != null) listener.refresh();
        dismiss();
    }

    /**
     * Clears every part of the wait: the flag, the pending timeout, the EventBus registration and
     * the HUD. dismiss calls it only while waitingServer is true.
     */
    public final void cancelWaiting() {
        waitingServer = false;
        handler.removeCallbacks(timeoutRunnable);
        EventBusUtils.unregisterSubscriber(this);
        dismissProgress();
    }

    /**
     * The verify button and the recreate views are hidden first, because updateButtons only ever
     * shows the button and in its early returns leaves the hint untouched. The body and buttons
     * are then rebuilt from the current record, and the owner is told to reload.
     */
    public void refreshViews() {
        if (verifyPartnerButton != null) {
            verifyPartnerButton.setVisibility(View.GONE);
        }
        if (bodyView != null) {
            bodyView.setText(buildDetailText());
        }
        if (recreateButton != null && recreateHintView != null) {
            recreateButton.setVisibility(View.GONE);
            recreateHintView.setVisibility(View.GONE);
            updateButtons(recreateButton, recreateHintView);
        }
        if (listener != null) listener.refresh();
    }

    public final void dismissProgress() {
        try {
            // Only a HUD that is still showing is dismissed; the reference itself is kept.
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void dismiss() {
        // Any close that goes through dismiss ends a pending server wait, so no timeout or event
        // later acts on a closed dialog.
        if (waitingServer) cancelWaiting();
        super.dismiss();
    }

}
