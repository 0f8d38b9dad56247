/*
 * Shows an incoming online order and lets staff confirm it, arrange delivery or close it.
 * newInstance picks the OrderDetail, and onViewCreated shows it through OrderDetailPresenter and
 * wires the buttons. Confirming runs through onConfirmClicked, an optional payment dialog and
 * completeOrder, which records the sale, updates the cached order and reloads orders. A picked
 * location arrives either as an EventBus event or through onActivityResult and leads to
 * OrderDeliveryDialog. Helper classes in this package reach the private state through the static
 * methods here.
 */
package com.norrevik.fabi.dialog.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.OrderDetailPresenter;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.SoundPoolManager;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentFragment;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentPosMiniFragment;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogNotifiOrderSPDFragment extends BaseDialogFragment {

    /**
     * Holds the order record as it is cached. isOrderWaiting can replace it with a fresh copy from
     * OnlineOrderCache.
     */
    private FoodbookOrder foodbookTicket;
    private View rootView;
    private TextView confirmButton, cancelButton;
    private OrderDetailPresenter deliveryManager;
    protected static final String CLASS_TAG = DialogNotifiOrderSPDFragment.class.getName();
    private ChosePaymentFragment paymentFragment;
    private ChosePaymentPosMiniFragment paymentPosMiniFragment;
    /**
     * The order that is shown and edited. Location updates write into it, and payment amounts are
     * computed from it.
     */
    private OrderDetail order;

    /**
     * Fields are assigned directly rather than through arguments, so after the system recreates
     * the fragment the order is null and onViewCreated finishes the activity. When the ticket
     * carries data, that data is converted; otherwise the ticket's stored sale is used.
     */
    public static DialogNotifiOrderSPDFragment newInstance(FoodbookOrder foodbookTicket) {
        DialogNotifiOrderSPDFragment f = new DialogNotifiOrderSPDFragment();
        f.foodbookTicket = foodbookTicket;
        if (foodbookTicket.getData() != null){
            f.order = ConverUtil.toFoodbookOrder(foodbookTicket.getData());
        } else {
            f.order = foodbookTicket.getDmSale();
        }
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        // The layout choice depends only on PosHelper.isPhoneLayout(); both layouts must provide the same view ids
        // used below.
        layoutId = PosHelper.isPhoneLayout() ? R.layout.fragment_notifi_order_spd_phone : R.layout.fragment_notifi_order_spd;
        rootView = inflater.inflate(layoutId, null);
        cancelButton = rootView.findViewById(R.id.btn_huy);
        confirmButton = rootView.findViewById(R.id.btn_xac_nhan);
        // The presenter is bound to this root view, with menu editing turned off. Every later
        // show, bind and delivery call goes through it.
        deliveryManager = new OrderDetailPresenter(activity, rootView);
        deliveryManager.disableEditMenu();
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        ActionDataLocationEvent actionDataLocationEvent = new ActionDataLocationEvent("DISMIS_DIALOG_ORDER_ONLINE");
        // This event is posted before this instance registers in onViewCreated, so it does not
        // close itself. Any other registered dialog of this class receives it on the main thread
        // and dismisses itself.
        EventBus.getDefault().post(actionDataLocationEvent);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A missing order closes the whole activity, not only this dialog, and the dialog never
        // registers for events.
        if (order== null) {
            activity.finish();
            return;
        }
        EventBusUtils.registerSubscriber(this);
        Objects.toString(order.getDeliveryPartnerInfo());
        deliveryManager.showOrder(order);
        confirmButton.setOnClickListener(new OrderSpdClickListener(this, 0));
        cancelButton.setOnClickListener(new OrderSpdClickListener(this, 1));
        SoundPoolManager mediaManager = App.getInstance().getSoundManager();
        // The pre-order sound plays once the delay time is reached. A dateDelay at or before now
        // plays it, while a future dateDelay stops any sound that is playing.
        if (foodbookTicket.getDateDelay() <= System.currentTimeMillis()) {
            mediaManager.playPreOrder();
        } else {
            mediaManager.stopPlaying();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering runs both here and in onDismiss. Exceptions are swallowed so that teardown
        // continues.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignore){

        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignore){

        }
        App.getInstance().getSoundManager().stopPlaying();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent eventLocation) {
        String messAction = eventLocation.getAction();
        // A picked location overwrites the order's coordinates and address, and then the view is
        // rebound. The delivery dialog opens only for delivery orders.
        if ("ACTION_LOAD_LOCATION_AHAMOVE".equals(messAction)) {
            LocationInfo locationInfo = eventLocation.getLocation();
            Objects.toString(locationInfo);
            order.setLatitude(locationInfo.getLatitude());
            order.setLongitude(locationInfo.getLongitude());
            order.setToAddress(locationInfo.getAddress());
            deliveryManager.bindOrder();
            if (order.isDeliveryOrder()) {
                new OrderDeliveryDialog(this, activity).show();
            }
        }else if ("DISMIS_DIALOG_ORDER_ONLINE".equals(messAction)){
            dismissDialog(false,false);
        }
    }

    /**
     * The POS mini setting decides which payment fragment is used. The fragment is created on the
     * first call and reused afterwards, so it keeps the Sale converted at that first call. Both
     * fragment types report back through a listener that calls completeOrder.
     */
    public static void showPaymentDialog(DialogNotifiOrderSPDFragment fragment) {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        Sale sale = ConverUtil.fromFoodbookOrder(fragment.order);
        if (settings.isPosMini()) {
            if (fragment.paymentPosMiniFragment == null) {
                fragment.paymentPosMiniFragment = ChosePaymentPosMiniFragment.newInstance(null, null, sale, new PosMiniPaymentListener(fragment, sale));
            }
            fragment.paymentPosMiniFragment.show(fragment.activity.getSupportFragmentManager(), CLASS_TAG);
        } else {
            if (fragment.paymentFragment == null) {
                fragment.paymentFragment = ChosePaymentFragment.newInstance(null, null, sale, new PaymentListener(fragment, sale));
            }
            fragment.paymentFragment.show(fragment.activity.getSupportFragmentManager(), CLASS_TAG);
        }
    }

    public final void completeOrder(SalePayment salePayment) {
        // When PermissionUtil.isShiftExpired() returns false, a toast is shown and the dialog
        // closes without recording anything.
        if(!PermissionUtil.isShiftExpired()){
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            this.dismissDialog(false,false);
            return;
        }
        // The cached status is checked again first. If the order is no longer waiting, nothing is
        // recorded and the order list is only reloaded.
        if (!isOrderWaiting()) {
            dismissDialog(false,false);
            AppEvents.postActionAndSync("RELOAD_ORDER");
            return;
        }
        OnlineOrderCache onlineOrderCache = OnlineOrderCache.getInstance(activity);
        PayOrderManager payOrderManager = new PayOrderManager(activity);
        // salePayment is null when nothing was owed; otherwise it comes from a payment listener.
        payOrderManager.createSaleWithPayment(foodbookTicket.getDmSale(), salePayment);
        this.foodbookTicket.setStatusProcess("PRINT_BILL");
        // A failed cache write, meaning zero or fewer rows, only shows a toast, and the rest of
        // the completion still runs.
        if (onlineOrderCache.updateOrder(foodbookTicket) <= 0) {
            ToastUtil.showToastResId(R.string.insert_db_fail);
        }
        // The status is read after the sale is created. A COMPLETED order is deleted from the
        // cache instead of being kept with the PRINT_BILL status set above.
        if ("COMPLETED".equals(foodbookTicket.getDmSale().getStatus())) {
            onlineOrderCache.deleteByCode(foodbookTicket.getFoodbookCode());
        }
        this.dismissDialog(false,false);
        FabiParentService.processDelayedOrders();
        AppEvents.postActionAndSync("RELOAD_ORDER");
    }

    /**
     * A null ticket, or a ticket that has data, counts as waiting without a lookup. Otherwise the
     * cached copy must exist, have a sale and be in WAIT. A match also replaces foodbookTicket and
     * order with the cached copy, so later steps use the cached values.
     */
    public final boolean isOrderWaiting() {
        if (foodbookTicket != null && null == foodbookTicket.getData()) {
            OnlineOrderCache onlineOrderCache = OnlineOrderCache.getInstance(activity);
            FoodbookOrder ticket = onlineOrderCache.findByCode(this.foodbookTicket.getFoodbookCode());
            if (ticket != null && ticket.getDmSale() != null && "WAIT".equals(ticket.getStatusProcess())) {
                this.foodbookTicket = ticket;
                this.order = ticket.getDmSale();
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles the result of a location screen started with request code 1001. Unlike the event
        // path, it shows the delivery dialog without checking isDeliveryOrder.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("KEY_DATA");
                Objects.toString(locationInfo);
                order.setLatitude(locationInfo.getLatitude());
                order.setLongitude(locationInfo.getLongitude());
                order.setToAddress(locationInfo.getAddress());
                deliveryManager.bindOrder();
                new OrderDeliveryDialog(this, activity).show();
            }
        }
    }

    public static void showGrabLocation(DialogNotifiOrderSPDFragment fragment) {
        DialogLocationGrabFragment ahamoveFragment = DialogLocationGrabFragment.newInstance(ConverUtil.fromFoodbookOrder(fragment.order), false, new AhamoveLocationListener(fragment, 1));
        ahamoveFragment.show(fragment.activity.getSupportFragmentManager(), CLASS_TAG);
    }

    public static void showAhamoveLocation(DialogNotifiOrderSPDFragment fragment) {
        DialogLocationAhamoveFragment ahamoveFragment = DialogLocationAhamoveFragment.newInstance(ConverUtil.fromFoodbookOrder(fragment.order), false, new AhamoveLocationListener(fragment, 0));
        ahamoveFragment.show(fragment.activity.getSupportFragmentManager(), CLASS_TAG);
    }

    public static void applyAhamoveDelivery(DialogNotifiOrderSPDFragment fragment, Delivery delivery) {
        // The partner, service type, voucher, payer and requests all come from the Delivery picked
        // in the location dialog.
        fragment.deliveryManager.sendDeliveryRequest(delivery.getDeliveryPartner(), delivery.getServiceType(), delivery.getDeliveryVoucher(), delivery.getPayer(), delivery.getDeliveryRequests());
    }

    public static void applyGrabExpressDelivery(DialogNotifiOrderSPDFragment fragment, Delivery delivery) {
        // Sends the same request, but the partner is fixed as GRAB_EXPRESS whatever the Delivery
        // holds.
        fragment.deliveryManager.sendDeliveryRequest("GRAB_EXPRESS", delivery.getServiceType(), delivery.getDeliveryVoucher(), delivery.getPayer(), delivery.getDeliveryRequests());
    }

    public static BaseActivity getBaseActivity(DialogNotifiOrderSPDFragment fragment) {
        return fragment.activity;
    }

    public static OrderDetailPresenter getDeliveryManager(DialogNotifiOrderSPDFragment fragment) {
        return fragment.deliveryManager;
    }

    public static OrderDetail getOrder(DialogNotifiOrderSPDFragment fragment) {
        return fragment.order;
    }

    /**
     * The owed amount is the payable total minus the prepaid amount, computed only when the paid
     * amount is positive. For example, 150000 payable with 100000 paid gives 50000. No payment
     * info, or a paid amount of 0, gives 0. An overpayment gives a negative value.
     * onConfirmClicked treats both of these as nothing owed.
     */
    public static double calculateOwedAmount(OrderDetail order) {
        double amount = 0;
        if (order.getPaymentInfo() != null) {
            PaymentInfo paymentInfo = order.getPaymentInfo();
            if (paymentInfo.getAmount() > 0) {
                amount = order.getPayableTotal() - paymentInfo.getAmount();
            }
        }
        return amount;
    }

    public static void onConfirmClicked(DialogNotifiOrderSPDFragment fragment) {
        if (!fragment.isOrderWaiting()) {
            fragment.dismissDialog(false,false);
            AppEvents.postActionAndSync("RELOAD_ORDER");
            return;
        }
        final double owedAmount = calculateOwedAmount(fragment.order);
        // If anything is owed, OrderPaymentDialog first asks for confirmation. Otherwise the order
        // completes at once with no payment.
        if (owedAmount > 0) {
            OrderPaymentDialog orderPaymentDialog = new OrderPaymentDialog(fragment, fragment.activity);
            orderPaymentDialog.show();
        } else {
            fragment.completeOrder(null);
        }
    }
}
