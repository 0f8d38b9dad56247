/*
 * Handles an order that was paid automatically. It decides from the store's print flags whether to
 * close the bill at once or ask staff, and then closes it through autoPay. showAutoPaymentAlert
 * either shows the dialog in ask mode, or broadcasts a same-sale event and calls autoPay with
 * print flag 1 or 0 without ever showing it. In ask mode, show() broadcasts the same event, may
 * release the table lock, and starts a 20-second countdown on the print button that ends in
 * autoPay(1). autoPay runs several checks, and a failing check toasts and dismisses, while
 * overpayment goes to the mismatch handler. Otherwise it pays the cart, prints, syncs, releases
 * the lock and drops the sale from the auto-checker; dismiss cancels the timer and unregisters
 * from the event bus.
 */
package com.norrevik.fabi.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.PaymentAmounts;
import com.norrevik.fabi.bussiness.payment.PaymentAutoChecker;
import com.norrevik.fabi.bussiness.payment.PrintPolicy;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

/**
 * Dialog báo đơn vừa được thanh toán tự động.
 *
 * <p>Theo cấu hình in của cửa hàng (xem PrintPolicy):
 * <ul>
 *   <li><b>IN</b> hoặc <b>KHÔNG IN</b> → không hiện dialog, đóng bill ngay theo cấu hình.</li>
 *   <li><b>HỎI</b> → hiện dialog với 2 nút "Đóng bill" (không in) và "Đóng bill & in" (in);
 *       nút in hiển thị đếm ngược theo giây.</li>
 * </ul>
 */
public class PaymentAlertDialog extends AppDialog {
    public static final int DEFAULT_FLAG = 0;

    /** Số giây đếm ngược hiển thị trên nút in. */
    private static final int COUNTDOWN_SECONDS = 20;

    TextView header;
    TextView messageText;

    TextView cancelButton;
    TextView okButton;

    private Sale order;
    private PaymentTransaction newPaymentTransaction;
    private PaymentTransaction2 paymentMethod;
    /**
     * Host context, used both for the activity-alive check and to tell whether the dialog came
     * from a table-order screen.
     */
    private final Context context;

    /** Set true khi đơn được đóng bill theo cấu hình (không phải người dùng bấm nút). */
    private boolean autoDismissedByConfig;
    /**
     * Created in show(); cancelled and cleared in dismiss() and before a new countdown starts.
     */
    private CountDownTimer countDownTimer;

    @Override
    public final void dismiss() {
        // Cancelling first stops a pending onFinish from calling autoPay(1) after the dialog has
        // closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // An IllegalArgumentException from the base dismiss is swallowed, and the unregister in
        // finally runs either way.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } finally {
            try {
                EventBusUtils.unregisterSubscriber(this);
            } catch (Exception e2) {
                // ignore
            }
        }
    }

    /**
     * Contexts that are not Activities count as alive; only a finishing or destroyed Activity
     * returns false.
     */
    public static boolean isActivityAlive(PaymentAlertDialog dialog) {
        Context context = dialog.context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public static Sale getOrder(PaymentAlertDialog dialog) {
        return dialog.order;
    }

    public static PaymentTransaction2 getPaymentMethod(PaymentAlertDialog dialog) {
        return dialog.paymentMethod;
    }

    public static PaymentTransaction getPayment(PaymentAlertDialog dialog) {
        return dialog.newPaymentTransaction;
    }

    /**
     * Xử lý 1 đơn vừa thanh toán tự động theo cấu hình in: IN/KHÔNG IN thì đóng bill
     * ngay không hiện dialog, HỎI thì mở dialog để nhân viên chọn.
     *
     * @param host activity đang chứa màn hiện tại
     */
    public static void showAutoPaymentAlert(Activity host, PaymentTransaction2 paymentMethod,
                                           PaymentTransaction transaction, Sale order) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        boolean flag = storeConfig.isPaymentScreenPrintFlag(0);
        boolean onlyBit1 = storeConfig.isEnabledOnlyForBit1();
        PrintPolicy.Decision decision;
        // Decision table: print flag 0 set gives PRINT, otherwise onlyBit1 gives NO_PRINT,
        // otherwise ASK. The log value is "alert_" plus the lowercase enum name, for example
        // "alert_no_print".
        if (flag) {
            decision = PrintPolicy.Decision.PRINT;
        } else if (onlyBit1) {
            decision = PrintPolicy.Decision.NO_PRINT;
        } else {
            decision = PrintPolicy.Decision.ASK;
        }
        // Ghi log quyết định in.
        AnalyticsLogger.logReasonEvent("POS_AUTO_PAYMENT_PRINT_DECIDE",
                "alert_" + decision.name().toLowerCase());

        // HỎI: mở dialog chờ nhân viên chọn 1 trong 2 nút.
        PaymentAlertDialog dialog = new PaymentAlertDialog(host, paymentMethod, transaction, order);
        // The dialog is built even when it is never shown, because autoPay reads its order,
        // payment and context fields.
        if (decision == PrintPolicy.Decision.ASK) {
            dialog.show();
            return;
        }

        // IN/KHÔNG IN: không hiện dialog, đóng bill luôn theo cấu hình.
        int printFlag = decision != PrintPolicy.Decision.NO_PRINT ? 1 : 0;
        // PRINT maps to printFlag 1 and NO_PRINT to 0. The flag makes the success toast use the
        // closed-by-config message.
        dialog.autoDismissedByConfig = true;
        String saleId = dialog.order.getTranId();
        // Subscribed payment alert and change dialogs whose order has this sale id dismiss
        // themselves on this event.
        ActionMessageEvent actionMessageEvent = new ActionMessageEvent("SINGLE_DIALOG_PAYMENT_AUTO_ALERT");
        actionMessageEvent.setMessage(saleId);
        EventBus.getDefault().post(actionMessageEvent);
        dialog.autoPay(printFlag);
    }

    /**
     * Builds the ask-mode layout. The cancel button closes the bill without printing (autoPay(0))
     * and OK closes it with printing (autoPay(1)). Back and outside touches are disabled, so staff
     * must press a button or wait for the countdown.
     */
    public PaymentAlertDialog(Context context,
                              PaymentTransaction2 paymentMethod, PaymentTransaction newPaymentTransaction, Sale
                                      order) {
        super(context, R.style.style_dialog2);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_alert);
        this.context = context;
        this.order = order;
        this.paymentMethod = paymentMethod;
        this.newPaymentTransaction = newPaymentTransaction;

        header = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        header.setText(R.string.thongbao);
        messageText.setText(formatMessage(R.string.notfiy_auto_payment));

        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        okButton.setText(R.string.auto_payment_closebill_print);
        cancelButton.setText(R.string.auto_payment_closebill);

        cancelButton.setOnClickListener(v -> autoPay(0));
        okButton.setOnClickListener(v -> autoPay(1));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    /**
     * Replaces every "#id" with "tranId - tranNo", "#name" with the table name and "#amount" with
     * the formatted paid total. For example, id S1 with number 12 yields "S1 - 12".
     */
    public final String formatMessage(int resId) {
        String formattedMessage = App.getInstance().getStringRes(resId)
                .replace("#id", order.getTranId() + " - " + order.getTranNo())
                .replace("#name", order.getTableNameOrEmpty())
                .replace("#amount", CurrencyFormat.formatWithCurrency(newPaymentTransaction.getTotalPaidAmount()));
        return formattedMessage;
    }

    public final void autoPay(int printFlag) {
        // A lock that is not new means the table is held. From a table-order screen the close is
        // refused with a toast naming the employee and device; elsewhere the lock is released and
        // synced before continuing.
        DeviceUser tableLockBefore = TableLockUtil.findTableById(paymentMethod.getTranId());
        if (!tableLockBefore.isNew()) {
            boolean isFromTableOrder = context instanceof OrderActivity || context instanceof OrderPosMiniActivity;
            if (isFromTableOrder) {
                String formattedMessage = App.getInstance().getStringRes(R.string.auto_payment_alert_lock_table)
                        .replace("#name", tableLockBefore.getEmployeeName() + " - " + tableLockBefore.getDeviceName()
                        );

                ToastUtil.showToastText(formattedMessage);
                dismiss();
                return;
            }

            // Đơn không thuộc bàn đang thao tác: giải phóng khóa bàn và đồng bộ.
            ensureTableSynced();
        }

        //check hsd ca bán
        boolean s = PermissionUtil.isShiftExpired();
        if (!s) {
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            dismiss();
            return;
        }


        //check order tồn tại
        Sale o = SaleDataSource.getInstance(App.getInstance()).getSaleById(paymentMethod.getTranId());
        // A sale missing from the local database ends the close with a toast.
        if (o == null) {
            ToastUtil.showToastResId(R.string.auto_payment_bill_print);
            dismiss();
            return;
        }

        AnalyticsLogger.logPartnerPayPaid(newPaymentTransaction, o.getTranId(), "autocheck");
        // Payment info and promotions are applied to the loaded sale first, so the amount checks
        // below see the sale after these updates.
        AutoCheckPaymentBusiness.setPaymentInfo(newPaymentTransaction, o);
        AutoCheckPaymentBusiness.applyPromotion(newPaymentTransaction, new SaleCartManager(o), o);

        // Insufficient payment toasts the paid amount, the order total and the order number, then
        // stops.
        if (!AutoCheckPaymentBusiness.isAmountSufficient(newPaymentTransaction.getTotalPaidAmount(), o)) {
            String message = getContext().getString(R.string.pay_hack)
                    .replace("#amount", CurrencyFormat.formatWithCurrency(newPaymentTransaction.getTotalPaidAmount()))
                    .replace("#total", CurrencyFormat.formatWithCurrency(o.getTotalAmount()))
                    .replace("#code", o.getTranNo());
            ToastUtil.showToastText(message);
            dismiss();
            return;
        }

        {
            double rem = AutoCheckPaymentBusiness.getRemainingAmount(o);
            // Only OVERPAID diverts: the dialog is dismissed and the mismatch handler gets the
            // remaining amount with source "popup". Other verdicts fall through.
            PaymentAmounts.AmountVerdict v = PaymentAmounts.compareAmounts(newPaymentTransaction.getTotalPaidAmount(), rem);
            if (v == PaymentAmounts.AmountVerdict.OVERPAID) {
                // Khách trả thừa: chuyển sang luồng xử lý chênh lệch tiền.
                this.dismiss();
                PaymentAutoChecker.handleAmountMismatch(paymentMethod, newPaymentTransaction, o, rem, "popup");
                return;
            }
        }

        // Stores the chosen print flag on the sale: 1 to print, 0 not to.
        o.getExtraData().setPrintBill(printFlag);

        PaymentTransaction2 oa = paymentMethod;
        // The payment method is resolved from the store by payment id, and the reference is the
        // trace or transaction id.
        PaymentMethod paymentTransaction = App.getInstance().getPosStore().getPaymentMethod(oa.getPaymentId());
        String ref1 = oa.getTraceOrTranId();

        // Non-empty transaction extra data is decoded into the sale's note.
        if (newPaymentTransaction != null) {
            if (!TextUtils.isEmpty(newPaymentTransaction.getExtraData())) {
                String note = KeyboardUtils.decodeExtraData(newPaymentTransaction.getExtraData());
                o.getExtraData().setNote(note);
            } else {
                KeyboardUtils.decodeExtraData(newPaymentTransaction.getChargeExtraData());
            }
        }

        // The discount is cleared before paying, and the remaining amount is read again on the
        // next call rather than reusing rem.
        AutoCheckPaymentBusiness.clearDiscount(o);

        SaleCartManager rc = new SaleCartManager(o);
        rc.pay(AutoCheckPaymentBusiness.getRemainingAmount(o), newPaymentTransaction, paymentTransaction, ref1);

        SaleIdUtil.assignSaleCode(o, true);
        PayOrderManager payOrderManager = new PayOrderManager(App.getInstance(), rc);
        // When payCart returns false, no print, sync, toast or dismiss follows, so in ask mode the
        // dialog stays open.
        boolean result = payOrderManager.payCart(new NoOpCallback(17));

        // Success order: print, queue sync action 2, release the table lock, post the customer
        // event and start the general sync, then toast and dismiss.
        if (result) {
            SaleChangeUtil.printTableOrder(new ArrayList<>(), o, true, null, DeviceUser.fromCurrentSession());

            SynService.startSyncAction(2, 1, o.getTranId());
            //release lock
            TableLockUtil.releaseLock(o.getTranId());
            AppEvents.postCustomerEvent();
            SynService.startSync22();

            // Config-driven closes show the order-specific closed-by-config message; closes chosen
            // with a button show the generic success text.
            if(autoDismissedByConfig){
                ToastUtil.showToastText(formatMessage(R.string.auto_payment_closed_by_config));
            }else {
                ToastUtil.showToastResId(R.string.success);

            }

            dismiss();

            // Bỏ đơn đã thanh toán khỏi bộ kiểm tra thanh toán tự động.
            FabiParentService fabiService = App.getInstance().getFabiService();
            // The sale id is dropped from the auto-payment checker only when both the service and
            // its checker exist.
            if (fabiService != null) {
                PaymentAutoChecker paymentAutoChecker = fabiService.getPaymentAutoChecker();
                if (paymentAutoChecker != null) {
                    paymentAutoChecker.dropSale(o.getTranId());
                }
            }
        }
    }

    /**
     * Giải phóng khóa bàn của đơn (nếu đang bị khóa) và đồng bộ lên server.
     * Lỗi được bỏ qua để không chặn luồng thanh toán.
     */
    public final void ensureTableSynced() {
        try {
            String saleId = paymentMethod.getTranId();
            // An empty sale id skips the release; otherwise a held lock is released and sync
            // action 0 is queued for the sale.
            if (TextUtils.isEmpty(saleId)) return;
            if (!TableLockUtil.findTableById(saleId).isNew()) {
                TableLockUtil.releaseLock(saleId);
                SynService.startSyncAction(0, 1, saleId);
            }
        } catch (Exception e) {
            // Best-effort — không để lỗi sync chặn luồng thanh toán local.
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler uses the looper of the thread calling onCreate; DialogTaskRunnable runs with
        // code 1 after 700 ms.
        Handler handler = new Handler();
        handler.postDelayed(new DialogTaskRunnable(this, 1), 700);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("SINGLE_DIALOG_PAYMENT_AUTO_ALERT".equals(event.getAction())) {
            String message = event.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // Only an event carrying this order's sale id dismisses the dialog; empty or other
                // ids are ignored.
                if (message.equals(order.getTranId())) {
                    dismiss();
                }
            }
        }
    }

    @Override
    public final void show() {
        //post event
        String saleId = order.getTranId();
        ActionMessageEvent actionMessageEvent = new ActionMessageEvent("SINGLE_DIALOG_PAYMENT_AUTO_ALERT");
        actionMessageEvent.setMessage(saleId);
        EventBus.getDefault().post(actionMessageEvent);
        // Off table-order screens the table lock is released before display.
        boolean isFromTableOrder = context instanceof OrderActivity || context instanceof OrderPosMiniActivity;
        if (!isFromTableOrder) {
            ensureTableSynced();
        }

        super.show();

        // Any earlier timer is cancelled, so showing the dialog again restarts the countdown at
        // 20.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        String baseMess = App.getInstance().getStringRes(R.string.auto_payment_closebill_print);
        okButton.setText(baseMess + " (" + COUNTDOWN_SECONDS + "s)");
        // Runs for 20 000 ms and ticks once per second.
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ceiling division by 1000. For example, 19 400 ms left gives (19400+999)/1000 =
                // 20, and 1 ms left gives 1.
                long remaining = (millisUntilFinished + 999) / 1000;
                okButton.setText(baseMess + " (" + remaining + "s)");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the bill is closed with printing only if the host
                // activity is still alive.
                if (isActivityAlive(PaymentAlertDialog.this)) {
                    autoPay(1);
                }
            }
        };
        countDownTimer.start();
    }

}
