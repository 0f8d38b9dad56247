/*
 * Drives the detail panel for one online order and carries out the actions a cashier starts from
 * it. The constructor binds every view. showOrder stores the order and draws its item rows, and
 * the overridden hooks turn button taps into dialogs, map or web screens, or the order editor. A
 * status change goes to the server through updateOrderStatus. onStatusResponse then hands accepted
 * changes to handleStatusChange, which creates sales and records follow-up entries in
 * OnlineOrderCache. The hooks read the order field that showOrder sets, and the isExpanded flag
 * links each request to its response.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.MapActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.WebViewActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AppConstants;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.holder.sale.SaleItemHolder;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.model.foodbook.OrderSummary;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.FoodbookSaleBuilder;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ToastUtil;

import channel.AgData;
import app.config.PosSettings;
import app.config.SessionInfo;
import org.greenrobot.eventbus.EventBus;
import app.net.response.StringDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

/**
 * Extends FoodbookOrderView, which holds the order, the bound views and the isExpanded, isLoaded
 * and progressDialog state used below.
 */
public class OrderDetailPresenter extends FoodbookOrderView {

    /**
     * Brings the cached FoodbookOrder for this order's code in line with a fresh detail and
     * status; nothing is done when no cache entry exists for the code.
     */
    public static void updateCachedOrder(OrderDetail orderDetail, String status) {
        String foodbookCode = orderDetail.getFoodbookCode();
        OnlineOrderCache cache = OnlineOrderCache.getInstance(App.getInstance());
        FoodbookOrder foodbookOrder = cache.findByCode(orderDetail.getFoodbookCode());
        if (foodbookOrder == null) {
            return;
        }
        OrderDetail dmOrder = foodbookOrder.getDmSale();
        String dmStatus = dmOrder == null ? null : dmOrder.getStatus();
        String statusProcess = foodbookOrder.getStatusProcess();
        // Compares the two details by the key that DeferOnlineEditHelper builds. With no cached
        // detail the reference test is false, because orderDetail was already dereferenced above
        // and so is not null.
        boolean sameOrder = dmOrder != null
                ? DeferOnlineEditHelper.buildOrderKey(dmOrder).equals(DeferOnlineEditHelper.buildOrderKey(orderDetail))
                : dmOrder == orderDetail;

        // Writes back when the status differs from the cached detail's status, with null handled
        // on both sides, or when the entry is at stage WAIT and holds a different order. Example:
        // the cached detail says CONFIRMED, the new status is COMPLETED, and the entry is written.
        if ((dmStatus == null ? status != null : !dmStatus.equals(status)) || ("WAIT".equals(statusProcess) && !sameOrder)) {
            if (dmOrder != null && "WAIT".equals(foodbookOrder.getStatusProcess())) {
                // A Gson round trip yields a separate OrderDetail, so setting the print-bill flag
                // from the cached detail does not touch the caller's object.
                orderDetail = App.getInstance()
                        .getGson()
                        .fromJson(App.getInstance().getGson().toJson(orderDetail), OrderDetail.class);
                orderDetail.setPrintBill(dmOrder.getPrintBillFlag() == 1);
            }
            foodbookOrder.setDmSale(orderDetail);
            // An entry at stage PRINT_BILL that reaches COMPLETED is marked DONE and deleted by
            // code before updateOrder is still called with it.
            if ("PRINT_BILL".equals(foodbookOrder.getStatusProcess()) && "COMPLETED".equals(status)) {
                foodbookOrder.setStatusProcess("DONE");
                cache.deleteByCode(foodbookOrder.getFoodbookCode());
            }
            cache.updateOrder(foodbookOrder);
        }
    }

    public static String DEFAULT_CODE = "2002";
    /**
     * Sentinel for recordOrderEntry meaning "due now at stage PRINT_BILL" instead of a delay in
     * seconds; handleStatusChange passes it for store orders.
     */
    public static final long IMMEDIATE_TIME = -11012;
    private static final int ITEM_TYPE_VALUE = 2;
    /**
     * Cleared only by disableEditMenu and checked by onReloadHook before it offers the
     * deferred-edit menu item.
     */
    private boolean editEnabled = true;

    /**
     * Looks up each view once from the given root. The container parameter shadows the field, and
     * the field ends up holding the line-items list that showOrder fills.
     */
    public OrderDetailPresenter(BaseActivity activity, View container) {
        this.activity = activity;
        // ShipChangeStore holds per-order ship prices keyed by foodbook code; refreshDeliveryFee
        // and updateOrderStatus read it.
        this.shipPriceStore = new ShipChangeStore(activity);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.scrollView = container.findViewById(R.id.scrollDetail);
        this.customerText = container.findViewById(R.id.note);
        this.btnDetail = container.findViewById(R.id.back);
        this.btnChat = container.findViewById(R.id.map_aha);
        this.iconView = container.findViewById(R.id.printer);
        this.orderCode = container.findViewById(R.id.foodbook_code);
        this.createByText = container.findViewById(R.id.create_by);
        this.timeText = container.findViewById(R.id.time_estimate);
        this.driverLayout = container.findViewById(R.id.llDelivery);
        this.rowSubtotal = container.findViewById(R.id.viewBottom);
        this.container = container.findViewById(R.id.line_items_list);
        this.titleText = container.findViewById(R.id.customer_name);
        this.addressText = container.findViewById(R.id.address);
        this.driverText = container.findViewById(R.id.name_ahamove);
        this.btnConfirm = container.findViewById(R.id.btn_ok);
        this.btnSendKitchen = container.findViewById(R.id.btn_confirm);
        this.btnCancel = container.findViewById(R.id.btn_del);
        this.btnComplete = container.findViewById(R.id.delivery);
        this.btnReject = container.findViewById(R.id.pickLocation);
        this.rowTaxPlaceholder = container.findViewById(R.id.bottom);
        this.totalText = container.findViewById(R.id.amount_subtotal_label);
        this.discountValue = container.findViewById(R.id.amount_discount_label);
        this.taxValue = container.findViewById(R.id.amount_service_charge_label);
        this.costText = container.findViewById(R.id.amount_ship_fee_label);
        this.costRow = container.findViewById(R.id.layout_ship_fee);
        this.payableText = container.findViewById(R.id.amount_total_label);
        this.discountAmount = container.findViewById(R.id.amount_discount_tag_label);
        this.discountLabel = container.findViewById(R.id.evoucher_label);
        this.discountRow = container.findViewById(R.id.layout_evoucher);
        // The discount row starts visible here, whatever the order holds.
        discountRow.setVisibility(View.VISIBLE);
        this.imgCash = container.findViewById(R.id.edit);
        this.rowPromotion = container.findViewById(R.id.layout_discount_payment);
        this.rowTax = container.findViewById(R.id.layout_service_charge);
        this.shipperName = container.findViewById(R.id.lan_batdau);
        this.shipperNote = container.findViewById(R.id.datgannhat);
        this.shipperCode = container.findViewById(R.id.tongsodat);
        this.shipperDescription = container.findViewById(R.id.monangd);
        this.shipperDistance = container.findViewById(R.id.solanhuy);
        this.dividerTop = container.findViewById(R.id.view_member_extra);
        this.btnCostEdit = container.findViewById(R.id.hideCustomer);
        this.paymentLabel = container.findViewById(R.id.payment_name);
        this.paymentValue = container.findViewById(R.id.amount_pay);
        this.paymentNote = container.findViewById(R.id.description__pay);
        this.paymentDetailText = container.findViewById(R.id.payment_detail);
        this.paymentRow = container.findViewById(R.id.view_payment_methold);
        this.rowService = container.findViewById(R.id.layout_vat);
        this.serviceValue = container.findViewById(R.id.amount_vat);
        this.typeText = container.findViewById(R.id.order_type);
        this.iconCancel = container.findViewById(R.id.order_status);
        this.statusText = container.findViewById(R.id.status_vat);
        this.ahaFeeText = container.findViewById(R.id.ship_aha);
        this.actionButton = container.findViewById(R.id.action_status);
        this.extraButton = container.findViewById(R.id.btn_food_ready);
        this.pickupLayout = container.findViewById(R.id.layout_o2o);
        this.pickupText = container.findViewById(R.id.mtd);
        this.cancelNotice = container.findViewById(R.id.mess_payment_momo_qr);
        warningView = container.findViewById(R.id.warning_momo_apply_delivery);
        assigningLayout = container.findViewById(R.id.layout_assigning);
        driverLogo = container.findViewById(R.id.logo_deli);
        assigningHint = container.findViewById(R.id.mess_assigning);
        btnRetryAssign = container.findViewById(R.id.cancel_deli);
    }

    /**
     * Opens MapActivity for a result with request code 1001 once fine location is granted. Without
     * the grant, it shows a settings prompt when Android says a rationale is due, or else requests
     * the permission with code 1.
     */
    @Override
    public final void onShow() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                KeyboardUtils.showMessageDialog(
                        activity,
                        App.getInstance().getStringRes(R.string.mess_acces_permission_location),
                        new AppSettingsListener(this));
            } else {
                ActivityCompat.requestPermissions(activity, AppConstants.PERMISSIONS_LOCATION, 1);
            }
        } else {
            Intent intent = new Intent(activity, MapActivity.class);
            activity.startActivityForResult(intent, 1001);
        }
    }

    /**
     * Turns the online order into a local Sale stamped with this device's id and accumulated
     * totals, then opens it in the compact POS order screen or the full order screen, as the
     * settings choose.
     */
    @Override
    public final void onHide() {
        Sale sale = ConverUtil.fromFoodbookOrder(order);
        sale.setDeviceCode(App.getInstance().getPosConfig().getDeviceId());
        SaleCalculator.accumulateTotals(sale);

        if (App.getInstance().getPosConfig().getSettings().isPosMini()) {
            OrderPosMiniActivity
                    .start(activity, sale);
        } else {
            OrderActivity.startNewOrder(activity, sale);
        }
    }

    /**
     * Shows CancelShipperDialog with confirm and dismiss labels; the dialog does the actual work
     * through its presenter reference.
     */
    @Override
    public final void onRefresh() {
        CancelShipperDialog dialog = new CancelShipperDialog(this, activity);
        dialog.setOkText(R.string.btn_xacnhan);
        dialog.setCancelText(R.string.dismiss);
        dialog.show();
    }

    /**
     * Only the device set as the store's online-order receiver may cancel; any other device gets a
     * toast and nothing else.
     */
    @Override
    public final void onResumeHook() {
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (!App.getInstance().getPosConfig().getDeviceCode().equals(storeConfig.getDeviceReceiveOnline())) {
            ToastUtil.showToastText("Device not allowed to use");
            return;
        }
        CancelDeliveryDialog dialog = new CancelDeliveryDialog(this, activity);
        // For store orders paid by the primary method, the refund notice has its #total
        // placeholder replaced by the formatted item total. Example: 150000 becomes the currency
        // string that CurrencyFormat produces.
        if (order.isStoreOrder() && order.isPaymentPrimary()) {
            String notice = App.getInstance().getStringRes(R.string.mess_refund_momo);
            notice = notice.replace("#total", CurrencyFormat.formatWithCurrency(order.getAmountTotalItemComputed()));
            dialog.showRefundMessage(notice);
        }
        dialog.showCancelOptions();
        dialog.show();
    }

    /**
     * An order whose latitude and longitude are both exactly 0 is treated as lacking a location,
     * so MapActivity opens with TYPE 1 to pick one and no dialog is shown.
     */
    @Override
    public final void onPauseHook() {
        OrderDetail detail = this.order;
        if (detail.getLatitude() == 0 && detail.getLongitude() == 0) {
            Intent intent = new Intent(activity, MapActivity.class);
            intent.putExtra("TYPE", 1);
            activity.startActivityForResult(intent, 1001);
            return;
        }
        // With a partner delivery estimate present, the confirm dialog is shown in its
        // non-post-confirm mode (false); without one, the plain action dialog is shown.
        if (detail.getEstDeliPartner() != null) {
            ConfirmDeliveryDialog dialog = new ConfirmDeliveryDialog(this, activity, false);
            dialog.setOkText(R.string.btn_xacnhan);
            dialog.setCancelText(R.string.orther);
            dialog.show();
        } else {
            new DeliOrderActionDialog(this, activity).show();
        }
    }

    /**
     * Toggles the extra info section, with isLoaded recording whether it is open. Opening queues
     * ScrollDownRunnable on the scroll view so the scroll runs on a later UI pass, after the
     * section has been made visible.
     */
    @Override
    public final void onDestroyHook() {
        if (!isLoaded) {
            isLoaded = true;
            dividerTop.setVisibility(View.VISIBLE);
            KeyboardUtils.setHtmlText(btnCostEdit, activity.getResources().getString(R.string.hide_info));
            scrollView.post(new ScrollDownRunnable(this));
        } else {
            isLoaded = false;
            dividerTop.setVisibility(View.GONE);
            KeyboardUtils.setHtmlText(btnCostEdit, activity.getResources().getString(R.string.show_info));
        }
    }

    /**
     * Starts the accept flow; forTicket becomes the order's print-bill flag before any dialog
     * opens, so every later path sees it.
     */
    @Override
    public final void onVisibilityChanged(boolean forTicket) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (!App.getInstance().getPosConfig().getDeviceCode().equals(storeConfig.getDeviceReceiveOnline())) {
            ToastUtil.showToastText("Device not allowed to use");
            return;
        }

        // Accepting needs an open shift; without one the flow stops with a toast.
        if (App.getInstance().getShiftManager().getShift() == null) {
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            return;
        }

        order.setPrintBill(forTicket);

        // When the AgData returned for the order's source is active, its own dialog takes over and
        // no other accept dialog is shown.
        AgData agData = App.getInstance().getPosStore().getTax(order.getSourceFbId());
        if (agData != null && agData.isActive()) {
            PartnerRunDialog partnerDialog = new PartnerRunDialog(this, activity, agData);
            partnerDialog.show();
            return;
        }

        if (order.isPickupOrder() || order.isDeliveryAtOrder()) {
            AcceptDeliveryDialog acceptDialog = new AcceptDeliveryDialog(this, activity);
            acceptDialog.show();
        } else {
            // Còn phải thu khi đơn đã đặt cọc một phần
            OrderDetail detail = this.order;
            // Stays 0 unless the payment info is a DEPOSIT with a positive amount. Example: a
            // payable total of 250000 with a 100000 deposit leaves 150000, so the payment dialog
            // opens; a payable at or below the deposit goes to the plain prompt.
            double payableAmount = 0;
            PaymentInfo paymentInfo = detail.getPaymentInfo();
            if (paymentInfo != null && paymentInfo.getAmount() > 0
                    && "DEPOSIT".equals(paymentInfo.getEffectivePaymentMethod())) {
                payableAmount = detail.getPayableTotal() - paymentInfo.getAmount();
            }
            if (payableAmount > 0) {
                FoodbookPaymentDialog dialog = new FoodbookPaymentDialog(this, activity);
                dialog.show();
            } else {
                AcceptDeliveryPromptDialog acceptDialog = new AcceptDeliveryPromptDialog(this, activity);
                acceptDialog.show();
            }
        }
    }

    /**
     * Opens the partner's tracking link in a web view; nothing happens when the partner info or
     * its link is null.
     */
    @Override
    public final void onClearHook() {
        if (order.getDeliveryPartnerInfo() != null && order.getDeliveryPartnerInfo().getAhamoveLink() != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("KEY_DATA", order.getDeliveryPartnerInfo().getAhamoveLink());
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a popup menu only for delivery-at orders that are not store orders. It is shown only
     * if at least one item was added, so an order with nothing to offer shows no menu at all.
     */
    @Override
    public final void onReloadHook() {
        if (!order.isStoreOrder()) {
            PopupMenu menu = new PopupMenu(activity, iconCancel, Gravity.BOTTOM);
            if (order.isDeliveryAtOrder()) {
                int printTemporary = order.getPrintTemporary();

                Menu items = menu.getMenu();
                // The provisional bill item (id 1) appears only when the order allows a temporary
                // print and the store's print type is one of the two listed values.
                if (printTemporary == 1) {
                    StoreConfig storeConfig = PosHelper.storeConfig();
                    if ("PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
                        items.add(2, 1, 2, R.string.phieu_tam_tinh);
                    } else if ("CHECK_LIST_AND_PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
                        items.add(2, 1, 2, R.string.phieu_tam_tinh);
                    }
                }

                // The deferred-edit item (id 2) also needs editEnabled; DeliveryDialogCallback
                // mode 1 receives clicks and tells the items apart by these ids.
                if (editEnabled && DeferOnlineEditHelper.isDeferEditable(order)) {
                    items.add(3, 2, 3, R.string.defer_online_edit_menu);
                }

                menu.setOnMenuItemClickListener(new DeliveryDialogCallback(this, 1));
                if (items.size() > 0) {
                    menu.show();
                }
            }
        }
    }

    /**
     * Sends a status change to the server. isExpanded is set here and cleared in onStatusResponse,
     * so taps made while a request is pending are ignored. The progress dialog cannot be cancelled
     * by the user.
     */
    @Override
    public final void updateOrderStatus(String status, String cancelReason, long rejectTimeEst,
            SalePayment confirmPayment, AgData agDataInfo) {

        actionButton.setText(DeliveryUtils.getStatusText(order));
        if (!isExpanded) {
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, false);
            PosFoodbookApi fh = PosHelper.foodbookApi();
            // An empty cancel reason falls back to the order's own note, which is what
            // confirmWaitingOrder relies on when it passes an empty string.
            String reason = TextUtils.isEmpty(cancelReason) ? order.getNote() : cancelReason;

            isExpanded = true;
            ApiRequest request = new ApiRequest();
            boolean hasAmountCompany = shipPriceStore.hasFloat(order.getFoodbookCode());
            SessionInfo posConfig = App.getInstance().getPosConfig();
            String foodbookCode = order.getFoodbookCode();
            boolean isConfirm = "CONFIRMED".equals(status);

            // Every confirm attempt is recorded before the request. The reference is MANUAL_SHIP
            // when a stored ship price exists for the order, otherwise MANUAL; the flags mark a
            // hub confirm (AgData given) and a print-bill flag of 1.
            if (isConfirm) {
                boolean isManualConfirm = agDataInfo != null;
                boolean hasPrintBillFlagUpdated = order.getPrintBillFlag() == 1;
                String referenceId = hasAmountCompany
                        ? "MANUAL_SHIP"
                        : "MANUAL";
                String inputInfo = null;
                // The payment is logged as JSON; if serialising it throws, inputInfo stays null
                // and the attempt is still recorded.
                if (confirmPayment != null) {
                    try {
                        inputInfo = App.getInstance().getGson().toJson(confirmPayment);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                DeliConfirmTracker.recordAttempt(foodbookCode, referenceId, rejectTimeEst, inputInfo,
                        isManualConfirm ? 1 : 0, hasPrintBillFlagUpdated ? 1 : 0, null);
            }

            // Confirming with a stored ship price rebuilds an OrderSummary around that price and
            // sends it as JSON through confirmOnlineOrder. The order's own ship price and total
            // are changed here, before the server answers.
            if (hasAmountCompany && "CONFIRMED".equals(status)) {
                double amount = shipPriceStore.getFloat(order.getFoodbookCode());
                order.setShipPriceReal(amount);
                OrderSummary summary = new OrderSummary(order.getOrderDataItems());
                summary.setShipPriceReal(order.getShipPriceReal());
                summary.setVatTaxAmount(order.getVatTaxAmount());
                summary.setVatTaxRate(order.getVatTaxRate());
                summary.setServiceCharge(order.getServiceCharge());
                summary.setServiceChargeAmount(order.getServiceChargeAmount());
                summary.setDiscountExtra(order.getDiscountExtra());
                summary.setDiscountExtraAmount(order.getDiscountExtraAmount());
                // The total is recomputed after the new ship price is set on the order, so it
                // includes that price.
                summary.setTotalAmount(order.getCalculatedTotal());
                order.setTotalAmount(summary.getTotalAmount());
                summary.setAmount(order.getAmountTotalItemComputed());

                String orderData = App.getInstance().getGson().toJson(summary);

                // Each branch passes two PayCallback instances that differ only in their last
                // argument (0 and 1 here, 2 and 3 below) as the two handlers of enqueue2.
                request.enqueue2(
                        fh.confirmOnlineOrder(posConfig.getDeviceId(), order.getFoodbookCode(),
                                status, reason, orderData),
                        new PayCallback(this, isConfirm, foodbookCode, status, reason, rejectTimeEst,
                                confirmPayment, agDataInfo, 0),
                        new PayCallback(this, isConfirm, foodbookCode, status, reason, rejectTimeEst,
                                confirmPayment, agDataInfo, 1));
            } else {
                // Any other change, or a confirm with no stored ship price, goes through
                // changeOrderStatus with a flat JSON body of device, code, status and note.
                JsonObject requestBody = new JsonObject();
                requestBody.addProperty("device_id", posConfig.getDeviceId());
                requestBody.addProperty("foodbook_code", order.getFoodbookCode());
                requestBody.addProperty("status", status);
                requestBody.addProperty("note", reason);
                request.enqueue2(
                        fh.changeOrderStatus(requestBody),
                        new PayCallback(this, isConfirm, foodbookCode, status, reason, rejectTimeEst,
                                confirmPayment, agDataInfo, 2),
                        new PayCallback(this, isConfirm, foodbookCode, status, reason, rejectTimeEst,
                                confirmPayment, agDataInfo, 3));
            }
        }
    }

    /**
     * Applies a change the server accepted. The branches are tested in order, so a deferred
     * delivery confirm is handled before the pickup, store and generic cases, and at most one
     * branch runs.
     */
    public final void handleStatusChange(String status, String cancelReason, long rejectTimeEst,
            SalePayment confirmPayment, AgData agDataInfo) {

        order.setStatus(status);
        order.setNote(cancelReason);

        String oldStatus = order.getStatus();
        bindButtons();
        AppEvents.postRefreshFoodbook();
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        // The defer branch needs a confirm, defer mode on, a delivery order and a source listed
        // for deferral; all four must hold.
        if ("CONFIRMED".equals(status)
                && settings.isOnlineOrderDeferMode()
                && order.isDeliveryOrder()
                && settings.isInDeferSources(order.getSourceFbId())) {
            OrderDetail dmOrder = order;
            OnlineOrderCache cache = OnlineOrderCache.getInstance(activity);
            FoodbookOrder existing = cache.findDeferredByCode(dmOrder.getFoodbookCode());
            // If a deferred entry already exists for this code, nothing new is created, which
            // keeps a repeated confirm from producing a second deferred sale.
            if (existing != null) {
                AppEvents.postRefreshFoodbook();
                return;
            }
            PayOrderManager payOrderManager = new PayOrderManager(activity);
            // refreshDeliveryFee runs before each sale is built so the sale carries the stored
            // real ship price.
            refreshDeliveryFee();
            Sale sale = PayOrderManager.createSaleFromFoodbook(dmOrder);
            PosSettings posSettings = PosHelper.settings();
            long currentTimeMillis = System.currentTimeMillis();
            FoodbookOrder entity = new FoodbookOrder();
            entity.setDateCreated(currentTimeMillis);
            entity.setData(sale);
            entity.setOrderType("DEFER_DELI");
            entity.setStatusProcess("WAIT");
            // The entry becomes due after the auto-bill delay; the L suffix keeps the
            // multiplication in long arithmetic. Example: 5 minutes gives now + 300000 ms.
            entity.setDateDelay(currentTimeMillis + posSettings.getAutoBillDelayMinutes() * 60000L);
            entity.setFoodbookCode(dmOrder.getFoodbookCode());
            cache.saveOrder(entity);
            AppEvents.postRefreshFoodbook();
        } else if (order.isPickupOrder() || order.isDeliveryAtOrder()) {
            // A pickup or delivery-at confirm schedules an entry from the caller's time estimate;
            // other statuses only update the cache, and a completion on the compact POS also
            // leaves the screen.
            if ("CONFIRMED".equals(status)) {
                recordOrderEntry(order, rejectTimeEst);
            } else {
                PosSettings posSettings = PosHelper.settings();
                updateCachedOrder(order, status);
                if ("COMPLETED".equals(status) && posSettings.isPosMini()) {
                    activity.onBackPressed();
                }
            }
        } else if (order.isStoreOrder()) {
            // A store order confirm creates the paid sale and records an entry due now at stage
            // PRINT_BILL, by way of the IMMEDIATE_TIME sentinel.
            if ("CONFIRMED".equals(status)) {

                PayOrderManager payOrderManager = new PayOrderManager(activity);
                refreshDeliveryFee();
                payOrderManager.createSaleWithPayment(order, confirmPayment);
                recordOrderEntry(order, IMMEDIATE_TIME);
            } else {
                updateCachedOrder(order, status);
            }
        } else if ("CONFIRMED".equals(status)) {
            // Remaining orders build a normal paid sale, or a hub sale when AgData came with the
            // confirm.
            if (agDataInfo == null) {
                PayOrderManager payOrderManager = new PayOrderManager(activity);
                refreshDeliveryFee();
                payOrderManager.createSaleWithPayment(order, confirmPayment);
            } else {
                PayOrderManager payOrderManager = new PayOrderManager(activity);
                refreshDeliveryFee();
                payOrderManager.createHubSale(order, agDataInfo);
            }
            // After that confirm, a delivery dialog opens only when the complete button is
            // visible, the order is a delivery and its source is not high priority; the estimate
            // decides which dialog.
            if (btnComplete.getVisibility() == View.VISIBLE && order.isDeliveryOrder()) {
                if (!order.isHighPrioritySource()) {
                    if (order.getEstDeliPartner() != null) {
                        ConfirmDeliveryDialog dialog = new ConfirmDeliveryDialog(this, activity, true);
                        dialog.setOkText(R.string.btn_xacnhan);
                        dialog.setCancelText(R.string.orther);
                        dialog.show();
                    } else {
                        new DeliOrderActionDialogCompat(this, activity).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a cache entry for the order. Both timeSecond and the completion estimate are
     * multiplied by 1000. Example: timeSecond 600 and an estimate of 1800 give now + 1200000 ms;
     * IMMEDIATE_TIME instead sets the delay to now and the stage to PRINT_BILL.
     */
    public final void recordOrderEntry(OrderDetail detail, long timeSecond) {
        long timeEstValue = detail.getEstimatedTimeCompletedMillis();
        OnlineOrderCache cache = OnlineOrderCache.getInstance(activity);
        long now = System.currentTimeMillis();
        FoodbookOrder entity = new FoodbookOrder();
        entity.setDateCreated(System.currentTimeMillis());
        entity.setDmSale(detail);
        entity.setOrderType(detail.getOrderType());
        if (timeSecond == IMMEDIATE_TIME) {
            entity.setDateDelay(now);
            entity.setStatusProcess("PRINT_BILL");
        } else {
            entity.setDateDelay((now - timeSecond * 1000) + timeEstValue * 1000);
        }
        entity.setFoodbookCode(detail.getFoodbookCode());
        cache.saveOrder(entity);
    }

    /**
     * Only an order still at WAIT_CONFIRM is confirmed. The alert event is posted as soon as the
     * request is queued, before any response arrives.
     */
    public final void confirmWaitingOrder(long rejectTimeEst, AgData agDataInfo) {
        if (order.getStatus().equals("WAIT_CONFIRM")) {
            updateOrderStatus("CONFIRMED", "", rejectTimeEst, null, agDataInfo);
            ServerResponseEvent event = new ServerResponseEvent("ACTION_ALERT_OD_ONLINE");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Opens a location dialog for the order converted to a Sale; its result goes to
     * DeliveryDialogCallback in mode 7, and the other location dialog below uses mode 5.
     */
    public static void showGrabLocationDialog(OrderDetailPresenter presenter) {
        Sale sale = ConverUtil.fromFoodbookOrder(presenter.order);
        DialogLocationGrabFragment dialogFragment = DialogLocationGrabFragment.newInstance(sale, false,
                new DeliveryDialogCallback(presenter, 7));
        dialogFragment.show(presenter.activity.getSupportFragmentManager(), "FoodbookOrderBussiness");
    }

    public static void showAhamoveLocationDialog(OrderDetailPresenter presenter) {
        Sale sale = ConverUtil.fromFoodbookOrder(presenter.order);
        DialogLocationAhamoveFragment dialogFragment = DialogLocationAhamoveFragment.newInstance(sale, false,
                new DeliveryDialogCallback(presenter, 5));
        dialogFragment.show(presenter.activity.getSupportFragmentManager(),
                "FoodbookOrderBussiness");
    }

    // True unless a delivery order without partner info is still waiting to print its bill
    public static boolean canPrintBill(OrderDetail detail) {
        // && binds tighter than ||, so this returns true for any order that is neither kind of
        // delivery, and for any order that has partner info.
        if (!detail.isDeliveryOrder() && !detail.isDeliveryAtOrder() || detail.getDeliveryPartnerInfo() != null) {
            return true;
        }
        // Otherwise the cache decides: no entry gives false, and only an entry at stage PRINT_BILL
        // gives true.
        FoodbookOrder foodbookOrder = OnlineOrderCache.getInstance(App.getInstance()).findByCode(detail.getFoodbookCode());
        if (foodbookOrder == null) {
            return false;
        }
        if ("PRINT_BILL".equals(foodbookOrder.getStatusProcess())) {
            return true;
        }
        return false;
    }

    /**
     * Copies the stored ship price onto the order when one exists for its code; otherwise the
     * order's price is left unchanged.
     */
    public final void refreshDeliveryFee() {
        if (shipPriceStore.hasFloat(order.getFoodbookCode())) {
            order.setShipPriceReal(shipPriceStore.getFloat(order.getFoodbookCode()));
        }
    }

    /**
     * One-way switch; nothing shown sets editEnabled back to true.
     */
    public final void disableEditMenu() {
        editEnabled = false;
    }

    /**
     * Stores the order, rebinds the header views, then rebuilds the item list from scratch so rows
     * never pile up across calls.
     */
    public final void showOrder(OrderDetail detail) {
        this.order = detail;
        bindOrder();
        container.removeAllViews();
        OrderDetail finalDetail = this.order; 
        int discountType = ConverUtil.NONE;
        ArrayList<SaleDetail2> list = new ArrayList<>();
        GlobalDataBussiness globalData = App.getInstance().getPosStore();
        Sale sale = Sale.create();

        // Iterates a copy of the order's items. Each item becomes one or more SaleDetail2 rows,
        // priced with VAT in mind only when the order's VAT amount is above 0.
        List<OrderItem> orderItems = new ArrayList<>(finalDetail.getOrderDataItems());
        for (OrderItem orderItem : orderItems) {
            FoodbookSaleBuilder.appendFoodbookItem(finalDetail.getVatTaxAmount() > 0, orderItem, list,
                    globalData, sale);
        }

        // The voucher log, when present, is applied across the built rows before any of them are
        // drawn.
        if (finalDetail.getVoucherLog() != null) {
            FoodbookSaleBuilder.applyOrderNumber(list, finalDetail.getVoucherLog());
        }

        // Each row gets its own freshly inflated SaleItemHolder view, added in list order.
        for (int i = 0; i < list.size(); i++) {
            SaleItemHolder itemHolder = new SaleItemHolder(activity, null);
            itemHolder.createView(inflater, null);
            SaleDetail2 saleDetail2 = list.get(i);
            itemHolder.bind(saleDetail2);
            container.addView(itemHolder.getView());
        }
    }

    /**
     * Requests a delivery partner for the order, using its stored address and coordinates. The
     * call is logged to analytics first, then the request is queued with a DeliveryResponseHandler
     * and DeliveryDialogCallback mode 6 as the two handlers.
     */
    public final void sendDeliveryRequest(String partnerCode, String orderAmount, String paymentMode,
            String orderNote, String customerPhone) {
        ApiRequest request = new ApiRequest();
        PosFoodbookApi fh = App.getInstance().createApiService();

        AnalyticsLogger.logCallShipFromPos(partnerCode);

        request.enqueue2(
                fh.submitDeliveryPartnerOrder(partnerCode,
                        this.order.getFoodbookCode(),
                        this.order.getToAddress(), this.order.getLatitude(), this.order.getLongitude(),
                        paymentMode, orderNote, orderAmount, customerPhone),
                new DeliveryResponseHandler(this, partnerCode, paymentMode, orderAmount, 0),
                new DeliveryDialogCallback(this, 6));
    }

    /**
     * Ends the request that updateOrderStatus started: it clears the pending flag and closes the
     * progress dialog before anything else, so later taps work whatever the outcome.
     */
    public final void onStatusResponse(StringDataResponse response, String status, String cancelReason,
            long rejectTimeEst, SalePayment confirmPayment, AgData agDataInfo) {
        isExpanded = false;
        progressDialog.dismiss();

        boolean isOK = response != null && response.hasData();
        AnalyticsLogger.logOrderStatus(status, "tap", order.getSourceFbId(), isOK);

        // A confirm the server answered without data is recorded as a hub rejection along with the
        // response.
        if (response != null && !response.hasData() && "CONFIRMED".equals(status)) {
            DeliConfirmTracker.recordHubRejection(order.getFoodbookCode(), response);
        }

        if (response != null) {
            if (response.hasData()) {
                handleStatusChange(status, cancelReason, rejectTimeEst, confirmPayment, agDataInfo);
            } else {
                // No data and no data object means the server sent a message. The message
                // CONFIRMED on a confirm is taken to mean the order was already confirmed.
                if (response.getData() == null) {
                    String message = response.getExtraData();
                    if ("CONFIRMED".equals(message) &&
                            "CONFIRMED".equals(status)) {
                        SaleByShiftDataSource shiftDataSource = SaleByShiftDataSource.getInstance();
                        Sale sale = shiftDataSource
                                .findSale(SaleIdUtil.buildSuffixedCode(order.getFoodbookCode()));
                        Objects.toString(sale);
                        if (sale == null) {
                            handleStatusChange(status, cancelReason, rejectTimeEst, confirmPayment, agDataInfo);
                        } else {
                            order.setStatus(status);
                            order.setNote(cancelReason);
                            bindButtons();
                            AppEvents.postRefreshFoodbook();
                            AppEvents.postRefreshFoodbook();
                        }
                    }
                    // The server message is shown in every case of this branch, after any local
                    // handling.
                    ToastUtil.showToastText(message);
                } else {
                    ToastUtil.showToastResId(R.string.error_network);
                }
            }
        } else {
            ToastUtil.showToastResId(R.string.error_network);
        }
    }

    /**
     * Handles the partner's reply to sendDeliveryRequest; a null list is reported as a network
     * error and changes nothing.
     */
    public final void onDeliveryResult(ArrayList<AhamoveOrderInfo> ahamoveOrderInfos) {
        order.getFoodbookCode();
        order.getDeliveryPartner();

        if (ahamoveOrderInfos != null) {
            ToastUtil.showToastResId(R.string.success);
            // Only the first entry is used; an empty list leaves the status unchanged.
            if (!ahamoveOrderInfos.isEmpty()) {
                AhamoveOrderInfo ahamoveOrderInfo = ahamoveOrderInfos.get(0);
                String status = ahamoveOrderInfo.getStatus();
                order.setStatus(status);
            }
            Sale sale = ConverUtil.fromFoodbookOrder(order);
            sale.initVersion();
            // assignDelivery returns OK on success; any other string is added to the error toast,
            // and the buttons and list are refreshed either way.
            String result = DeliverySyncManager.assignDelivery(sale, order.getFoodbookCode());
            if (!"OK".equals(result)) {
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.update_db_error_delivery) + " : " + result);
            }

            bindButtons();
            AppEvents.postRefreshFoodbook();
        } else {
            ToastUtil.showToastResId(R.string.error_network);
        }
    }

}
