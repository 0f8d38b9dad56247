/*
 * Offers ways to recover a delivery for an order: retry with the current partner, switch to the
 * other one, deliver it yourself, edit the partner, or refund. The constructor fills the views
 * from the order, decides which partner is current and which is offered, and gives each button a
 * RetryDeliveryClickListener whose code selects the action. The static helpers call the abstract
 * callbacks and dismiss. The event-bus handler closes the dialog when an event carries the same
 * key the constructor posts.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.CancelDeliveryDialog2;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RetryDeliveryDialog extends AppDialog {
    public static final int DEFAULT_ACTION = 0;

    public abstract void onPartnerEdited(String deliveryNote);

    public abstract void onPartnerChosen(String selectedPartner);

    public abstract void onEditPartner();

    public abstract void onSelfDelivery();

    private Sale order;
    private View currentPartnerView;
    private View selfDeliveryView;
    private View editPartnerView;
    private View otherPartnerView;
    private View refundView;
    private View closeView;


    /**
     * The partner code offered as the alternative, set to the opposite of the order's current
     * partner in both branches and passed to onPartnerChosen.
     */
    private String selectedPartner;

    private ImageView currentLogo;
    private TextView currentText;

    private ImageView otherLogo;
    private TextView otherText;

    private TextView addressText;

    private TextView refundMessage;

    public RetryDeliveryDialog(Context context, Sale order) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.order = order;
        setContentView(R.layout.dialog_retry_delivery);
        // Posts SINGLE_DIALOG_SHIP_RETRY, the same action onEventSingleDialog answers by
        // dismissing.
        AppEvents.postDialog("SINGLE_DIALOG_SHIP_RETRY");
        currentPartnerView = findViewById(R.id.current_partner);
        currentLogo = findViewById(R.id.logo_current);
        currentText = findViewById(R.id.text_current);
        selfDeliveryView = findViewById(R.id.self_delivery);
        editPartnerView = findViewById(R.id.edit_partner);
        addressText = findViewById(R.id.add_ress);

        otherPartnerView = findViewById(R.id.other_partner);
        otherLogo = findViewById(R.id.other_logo);
        otherText = findViewById(R.id.other_text);

        refundView = findViewById(R.id.refund);
        refundMessage = findViewById(R.id.mes_refund);

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new RetryDeliveryClickListener(this, 0));
        selfDeliveryView.setOnClickListener(new RetryDeliveryClickListener(this, 1));
        currentPartnerView.setOnClickListener(new RetryDeliveryClickListener(this, 2));
        otherPartnerView.setOnClickListener(new RetryDeliveryClickListener(this, 3));
        editPartnerView.setOnClickListener(new RetryDeliveryClickListener(this, 4));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

        // The delivery partner holds the partner code. "GRAB_EXPRESS" means Grab is current and
        // Ahamove is offered. Any other value, including null, is treated as Ahamove being
        // current, with Grab offered.
        if ("GRAB_EXPRESS".equals(order.getExtraData().getDeliveryPartner())) {
            otherText.setText(R.string.ahamove);
            otherLogo.setImageResource(R.drawable.ahamove_logo);
            String select = getContext().getString(R.string.title_parter_cancel_change).replace("#name", getContext().getString(R.string.grab));
            // "#name" gets the current partner's name, and "#code" gets "#" plus the order id when
            // it is non-empty, else the order number; an id of "F12" gives "#F12".
            KeyboardUtils.setHtmlText(currentText, !TextUtils.isEmpty(order.getFoodbookOrderId())
                    ? select.replace("#code", "#" + order.getFoodbookOrderId()) : select.replace("#code", "#" + order.getOrderNo()));
            currentLogo.setImageResource(R.drawable.ic_logo_grab);
            selectedPartner = "AHAMOVE";
        } else {
            selectedPartner = "GRAB_EXPRESS";
            otherText.setText(R.string.grab);
            otherLogo.setImageResource(R.drawable.ic_logo_grab);
            String select = getContext().getString(R.string.title_parter_cancel_change).replace("#name", getContext().getString(R.string.ahamove));
            KeyboardUtils.setHtmlText(currentText, !TextUtils.isEmpty(order.getFoodbookOrderId())
                    ? select.replace("#code", "#" + order.getFoodbookOrderId()) : select.replace("#code", "#" + order.getOrderNo()));
            currentLogo.setImageResource(R.drawable.ahamove_logo);
        }

        long now = System.currentTimeMillis();
        // 1800 * 1000 ms is 30 minutes, so the refund option appears only when the last order time
        // is more than 30 minutes ago. At 31 minutes it shows; at 29 minutes the views keep their
        // layout visibility.
        if (now - order.getLastOrder() > 1800 * 1000) {
            refundMessage.setVisibility(View.VISIBLE);
            refundView.setVisibility(View.VISIBLE);
        }

        // The message text is filled even when the refund views stay hidden.
        refundMessage.setText(getContext().getString(R.string.mess_sug_refund).replace("#time",
                DateUtils.formatDateTimeText(order.getLastOrder())));

        // Code 5 falls into the listener's default branch, which opens the refund dialog.
        refundView.setOnClickListener(new RetryDeliveryClickListener(this, 5));
        addressText.setText(order.getBrandUid());
    }

    @Override
    public final void dismiss() {
        // The dialog closes first; unregistering afterwards inside a try means any exception it
        // throws is ignored and cannot keep the dialog open.
        super.dismiss();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs a DialogTaskRunnable with code 11 for this dialog 700 ms after creation, on the
        // looper of the thread that created the Handler.
        new Handler().postDelayed(new DialogTaskRunnable(this, 11), 700);
    }

    public static void retryWithSelected(RetryDeliveryDialog dialog) {
        // Passes the opposite partner code prepared in the constructor, then closes.
        dialog.onPartnerChosen(dialog.selectedPartner);
        dialog.dismiss();
    }

    public static void retryWithCurrent(RetryDeliveryDialog dialog) {
        // Passes the order's current partner code, which may be null, to onPartnerEdited, then
        // closes.
        dialog.onPartnerEdited(dialog.order.getExtraData().getDeliveryPartner());
        dialog.dismiss();
    }

    public static void showRefundDialog(RetryDeliveryDialog dialog) {
        Context context = dialog.getContext();
        // Builds the cancel dialog from the order as converted by ConverUtil.toFoodbookOrder; this
        // dialog is not dismissed here.
        OrderDetail foodbookOrder = ConverUtil.toFoodbookOrder(dialog.order);

        CancelDeliveryDialog2 cancelDeliveryDialog = new CancelDeliveryDialog2(context, foodbookOrder, context);

        // The refund message with the formatted item total is added only when isStoreOrder and
        // isPaymentPrimary are both true; the cancel options are shown in every case.
        if (foodbookOrder.isStoreOrder() && foodbookOrder.isPaymentPrimary()) {
            String message = App.getInstance().getStringRes(R.string.mess_refund_momo)
                    .replace("#total", CurrencyFormat.formatWithCurrency(foodbookOrder.getAmountTotalItemComputed()));
            cancelDeliveryDialog.showRefundMessage(message);
        }

        cancelDeliveryDialog.showCancelOptions();
        cancelDeliveryDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        // Matches on the action string only, so any event carrying SINGLE_DIALOG_SHIP_RETRY
        // dismisses this dialog while it is subscribed.
        if ("SINGLE_DIALOG_SHIP_RETRY".equals(event.getAction())) {
            dismiss();
        }
    }
}
