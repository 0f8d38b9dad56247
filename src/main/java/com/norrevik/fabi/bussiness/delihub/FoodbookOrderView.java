/*
 * Binds one online order, held in order, onto a detail card whose widgets live in the protected
 * fields, choosing each section's visibility and text from the order's status, type, payment and
 * delivery partner. bindOrder is the entry point: it fills the header, price rows and member
 * history, calls bindDriver, bindCost, bindButtons and bindPayment in that order, and wires the
 * click listeners. bindOrder casts this to OrderDetailPresenter, so it has to run on an instance
 * of that subclass, and every widget except extraButton must already be assigned. The lifecycle
 * hooks and updateOrderStatus have empty bodies here.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.FoodbookDetailPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.model.delivery.AhamoveShipment;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import channel.AgData;
import app.config.PosSettings;

public class FoodbookOrderView {
    protected static final String LOG_TAG = "FoodbookOrderBussiness";
    /**
     * bindOrder calls equals on order.getStatus() with these constants, so the order must carry a
     * non-null status; matching is exact and case-sensitive.
     */
    public static final String STATUS_WAIT_CONFIRM = "WAIT_CONFIRM";
    public static final String STATUS_CONFIRMED = "CONFIRMED";
    public static final String STATUS_ASSIGNING = "ASSIGNING";
    public static final String STATUS_ACCEPTED = "ACCEPTED";
    public static final String STATUS_WAIT_PICKUP = "WAIT_PICKUP";
    public static final String STATUS_COMPLETED = "COMPLETED";
    /**
     * Spelled with a space rather than an underscore, so only a status string written that way
     * matches it.
     */
    public static final String STATUS_IN_PROCESS = "IN PROCESS";
    public static final String STATUS_RES_DELIVERY = "RES_DELIVERY";
    public static final String STATUS_DRIVER_ARRIVED = "DRIVER_ARRIVED";
    public static final String STATUS_USER_CANCELLED = "USER_CANCELLED";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_CANCELLED = "CANCELLED";
    public static final String STATUS_AHA_CANCELLED = "AHA_CANCELLED";
    /**
     * CancelShipperDialog assigns a loading dialog here, through the presenter, just before it
     * enqueues a cancel request.
     */
    protected ProgressDialog progressDialog;
    protected LayoutInflater inflater;
    protected BaseActivity activity;
    /**
     * Holds edited ship prices as floats keyed by foodbook code; bindCost reads it and may copy a
     * value into order.
     */
    protected ShipChangeStore shipPriceStore;
    protected ScrollView scrollView;
    protected LinearLayout container;
    protected ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * The order every bind method reads; bindCost may overwrite its real ship price with the
     * stored edited value.
     */
    protected OrderDetail order;
    protected TextView titleText;
    protected ImageView iconView;
    protected TextView timeText;
    protected TextView typeText;
    protected TextView customerText;
    protected TextView addressText;
    protected TextView ahaFeeText;
    protected View dividerTop;
    protected ImageView driverLogo;
    protected TextView driverText;
    protected View assigningLayout;
    protected RelativeLayout driverLayout;
    protected View btnRetryAssign;
    protected View assigningHint;
    protected View rowSubtotal;
    protected View rowTaxPlaceholder;
    protected View rowExtra;
    protected TextView orderCode;
    protected TextView createByText;
    protected ImageView btnChat;
    protected ImageView btnDetail;
    protected TextView btnConfirm;
    protected TextView btnSendKitchen;
    protected TextView btnCancel;
    protected TextView labelAction;
    protected TextView actionButton;
    protected ImageView imgCash;
    protected ImageView iconCancel;
    protected TextView btnReject;
    protected TextView btnComplete;
    protected TextView statusText;
    protected TextView btnCostEdit;
    protected View costRow;
    protected TextView costText;
    protected TextView paymentLabel;
    protected TextView paymentValue;
    protected TextView paymentNote;
    protected TextView paymentDetailText;
    protected TextView totalText;
    protected TextView serviceChargeLabel;
    protected TextView payableText;
    protected View rowPromotion;
    protected TextView driverPhone;
    protected View paymentRow;
    protected View warningView;
    protected View rowTax;
    protected TextView taxValue;
    protected View rowService;
    protected TextView serviceValue;
    protected View discountRow;
    protected TextView discountLabel;
    protected TextView discountValue;
    protected TextView discountAmount;
    protected View pickupLayout;
    protected TextView pickupText;
    protected TextView cancelNotice;
    protected TextView shipperName;
    protected TextView shipperNote;
    protected TextView shipperCode;
    protected TextView shipperDistance;
    protected TextView shipperDescription;
    /**
     * Unlike the other widgets this can be null, so bindOrder and bindButtons check it before use.
     */
    protected TextView extraButton;
    protected boolean isLoaded = false;
    protected boolean isExpanded;

    public void onShow() {
    }

    public void onRefresh() {
    }

    public void onResumeHook() {
    }

    public void onPauseHook() {
    }

    public void onDestroyHook() {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onClearHook() {
    }

    public void onReloadHook() {
    }

    public void onHide() {
    }

    /**
     * Empty here; PaymentConfirmListener2 calls it on the presenter with status CONFIRMED and the
     * SalePayment it built.
     */
    public void updateOrderStatus(final String status, final String message, final long delayTime, SalePayment salePayment, AgData agData) {
    }

    /**
     * Fills the whole card from order. driverLayout is hidden before bindDriver runs, so only a
     * driver with a name brings it back. The casts to OrderDetailPresenter throw
     * ClassCastException unless this is that subclass.
     */
    public final void bindOrder() {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        // The detail button shows on POS mini, or on device type two only when the phone UI is
        // also enabled; device type two with the phone UI off hides it.
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            btnDetail.setVisibility(View.VISIBLE);
        } else {
            btnDetail.setVisibility(View.GONE);
        }
        // The detail activity always shows the detail button. This runs after the settings
        // check so that it overrides it.
        if (activity instanceof FoodbookDetailPosMiniActivity) {
            btnDetail.setVisibility(View.VISIBLE);
        }

        // A null note skips this, leaving customerText with whatever an earlier bind set.
        if (order.getNote() != null) {
            String message = order.getNote();
            KeyboardUtils.setTextOrGone(customerText, message);
        }

        // Only WAIT_CONFIRM enlarges and bolds the code; other statuses leave its size and
        // typeface as they are.
        if (order.getStatus().equals(STATUS_WAIT_CONFIRM)) {
            orderCode.setTextSize(15);
            orderCode.setTypeface(Typeface.DEFAULT_BOLD);
        }

        PaymentInfo paymentInfo = order.getPaymentInfo();
        // All four must hold for the cash icon: waiting confirmation, editable equal to 1, payment
        // info present, and its effective method equal to the pay-on-delivery type. The null check
        // comes before the method call, so a missing payment info just hides the icon.
        if (order.getStatus().equals(STATUS_WAIT_CONFIRM) && order.getEditable() == 1 && paymentInfo != null
                && PaymentInfo.PAYMENT_ON_DELIVERY_TYPE.equals(paymentInfo.getEffectivePaymentMethod())) {
            imgCash.setVisibility(View.VISIBLE);
        } else {
            imgCash.setVisibility(View.GONE);
        }

        // Pickup info is shown only for store orders waiting for pickup; table-tag-only orders
        // show the tag number instead of the table name.
        if (order.isStoreOrder() && order.getStatus().equals(STATUS_WAIT_PICKUP)) {
            pickupLayout.setVisibility(View.VISIBLE);
            if (order.isTableTagOnly()) {
                pickupText.setText(order.getTagNumber());
            } else {
                pickupText.setText(order.getTableName());
            }
        } else {
            pickupLayout.setVisibility(View.GONE);
        }

        // Extra discount
        rowSubtotal.setVisibility(View.VISIBLE);
        // rowSubtotal carries the extra discount, shown negated: an extra discount of 20000 shows
        // as "-" plus the formatted 20000, while zero or less hides the row.
        if (order.getDiscountExtraAmount() > 0) {
            String discountText = "-" + CurrencyFormat.formatWithCurrency(order.getDiscountExtraAmount());
            discountValue.setText(discountText);
        } else {
            rowSubtotal.setVisibility(View.GONE);
        }

        // Service charge
        rowTax.setVisibility(View.VISIBLE);
        // rowTax shows the service charge; its drawable is cleared on each bind, and the row hides
        // when the charge is zero or less.
        taxValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (order.getServiceChargeAmount() > 0) {
            taxValue.setText(CurrencyFormat.formatWithCurrency(order.getServiceChargeAmount()));
        } else {
            rowTax.setVisibility(View.GONE);
        }

        // Voucher
        if (order.getVoucherAmount() > 0) {
            // The label gets the voucher code in parentheses when a voucher log exists. The else
            // branch below resets the label, so a code from an earlier bind does not linger on the
            // hidden row.
            discountRow.setVisibility(View.VISIBLE);
            if (order.getVoucherLog() != null) {
                String discountLabelText = activity.getString(R.string.the_giam_gia) + " (" + order.getVoucherLog().getVoucherCode() + ") ";
                discountLabel.setText(discountLabelText);
            } else {
                discountLabel.setText(R.string.the_giam_gia);
            }
            String amountText = "-" + CurrencyFormat.formatWithCurrency(order.getVoucherAmount());
            discountAmount.setText(amountText);
        } else {
            discountLabel.setText(R.string.the_giam_gia);
            discountRow.setVisibility(View.GONE);
        }

        // VAT tax
        if (order.getVatTaxAmount() > 0) {
            // rowService and serviceValue hold the VAT amount, shown only when it is positive.
            rowService.setVisibility(View.VISIBLE);
            serviceValue.setText(CurrencyFormat.formatWithCurrency(order.getVatTaxAmount()));
        } else {
            rowService.setVisibility(View.GONE);
        }

        // Hidden here because bindDriver only ever makes it visible, and only for a driver with a
        // name.
        driverLayout.setVisibility(View.GONE);

        // Driver
        bindDriver();

        // Total
        totalText.setText(CurrencyFormat.formatWithCurrency(order.getAmountTotalItemComputed()));

        // Phone hidden handling
        if (order.isCustomerPhoneHidden()) {
            // With the phone hidden, the title loses its tap listener and shows the phone through
            // normalizePhone; otherwise the tap gets code 0 and the raw phone is shown.
            titleText.setOnClickListener(null);
            String componentText = order.getUsername() + " - " + KeyboardUtils.normalizePhone(order.getUserPhone());
            titleText.setText(componentText);
        } else {
            titleText.setOnClickListener(new DeliveryClickListener((OrderDetailPresenter) this, 0));
            String textValue = order.getUsername() + " - " + order.getUserPhone();
            titleText.setText(textValue);
        }

        // The long-click codes 0 and 1 belong to OrderInfoLongClickListener, a separate set from
        // the DeliveryClickListener codes.
        OrderDetailPresenter presenter = (OrderDetailPresenter) this;
        titleText.setOnLongClickListener(new OrderInfoLongClickListener(presenter, 0));

        // A positive distance is appended in km: address "A" with distance 2.5 becomes "A " plus
        // the formatted 2.5 and " km"; zero or less shows the address alone.
        if (order.getDistance() > 0) {
            String address = order.getToAddress() + " " + CurrencyFormat.formatPlainAmount(order.getDistance()) + " km";
            addressText.setText(address);
        } else {
            addressText.setText(order.getToAddress());
        }
        addressText.setOnLongClickListener(new OrderInfoLongClickListener(presenter, 1));

        String codeText = "# " + order.getFoodbookCode();
        orderCode.setText(codeText);

        // Time display
        if (order.isPickupOrder()) {
            // Label precedence is pickup first, then deliver-at, both using the assigning time;
            // any other order shows its creation time. An order flagged both ways gets the pickup
            // label.
            String timeText1 = activity.getResources().getString(R.string.pickup) + " " + DateUtils.reformatDateTime(order.getTimeAssigning());
            timeText.setText(timeText1);
        } else {
            if (order.isDeliveryAtOrder()) {
                String timeText1 = activity.getResources().getString(R.string.giaosau) + " " + DateUtils.reformatDateTime(order.getTimeAssigning());
                timeText.setText(timeText1);
            } else {
                String timeText1 = activity.getResources().getString(R.string.create_at) + " " + DateUtils.reformatDateTime(order.getCreatedAt());
                timeText.setText(timeText1);
            }
        }

        KeyboardUtils.styleAsLink(btnCostEdit);

        // Order type badge
        typeText.setText(KeyboardUtils.getOrderTypeLabel(order.getOrderType()));
        // The badge checks run in order, so take-away wins over the later flags. Deliver-at reuses
        // the take-away color with its own icon, and an order matching none falls back to dine-in.
        Resources res = activity.getResources();
        if (order.isTakeAwayOrder()) {
            typeText.setTextColor(res.getColor(com.norrevik.fabi.R.color.color_ta));
            typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.norrevik.fabi.R.drawable.icon_ta, 0, 0, 0);
        } else if (order.isPickupOrder()) {
            typeText.setTextColor(res.getColor(com.norrevik.fabi.R.color.color_pickup));
            typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.norrevik.fabi.R.drawable.icon_pickup, 0, 0, 0);
        } else if (order.isDeliveryOrder()) {
            typeText.setTextColor(res.getColor(com.norrevik.fabi.R.color.color_deliveri));
            typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.norrevik.fabi.R.drawable.icon_deli, 0, 0, 0);
        } else if (order.isDeliveryAtOrder()) {
            typeText.setTextColor(res.getColor(com.norrevik.fabi.R.color.color_ta));
            typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.norrevik.fabi.R.drawable.icon_deli_at, 0, 0, 0);
        } else {
            typeText.setTextColor(res.getColor(com.norrevik.fabi.R.color.color_dinein));
            typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(com.norrevik.fabi.R.drawable.icon_dinein, 0, 0, 0);
        }

        // The cancel icon hides for WAIT_CONFIRM, CANCELLED and FAILED and shows for every other
        // status.
        if (order.getStatus().equals(STATUS_WAIT_CONFIRM) || order.getStatus().equals(STATUS_CANCELLED)
                || order.getStatus().equals(STATUS_FAILED)) {
            iconCancel.setVisibility(View.GONE);
        } else {
            iconCancel.setVisibility(View.VISIBLE);
        }

        // bindButtons reads the local order cache for the WAIT process state, so the buttons can
        // differ from what the order's status alone suggests.
        bindCost();
        bindButtons();

        // Without member info the divider and btnCostEdit are hidden. With it, the shipper-named
        // text views carry the member's first and last eat dates, eat count, failed eat count and
        // last sale description.
        if (order.getMemberExtraInfo() == null) {
            dividerTop.setVisibility(View.GONE);
            btnCostEdit.setVisibility(View.GONE);
        } else {
            String startDateText = DateUtils.reformatDateTime(order.getMemberExtraInfo().getEatFirstDate());
            shipperName.setText(startDateText);
            String pickupStartDateText = DateUtils.reformatDateTime(order.getMemberExtraInfo().getEatLastDate());
            shipperNote.setText(pickupStartDateText);
            // Concatenating with an empty string turns the count into text; setText with a bare
            // int would be taken as a string resource id.
            String customerCodeText = "" + order.getMemberExtraInfo().getEatCount();
            shipperCode.setText(customerCodeText);
            String distanceText = "" + order.getMemberExtraInfo().getEatCountFail();
            shipperDistance.setText(distanceText);
            shipperDescription.setText(order.getMemberExtraInfo().getLastSaleDesc());
        }

        bindPayment();

        String createBy = activity.getString(R.string.create_by) + " " + order.getCreatedBy();
        createByText.setText(createBy);

        createByText.setBackgroundResource(com.norrevik.fabi.R.drawable.border_color_005ea5_trans);

        // Each DeliveryClickListener gets the presenter and an action code. Codes 0 through 16 are
        // each used exactly once, across the title tap above, costText in bindCost and these
        // widgets.
        btnChat.setOnClickListener(new DeliveryClickListener(presenter, 12));
        btnConfirm.setOnClickListener(new DeliveryClickListener(presenter, 16));
        btnSendKitchen.setOnClickListener(new DeliveryClickListener(presenter, 6));
        btnCancel.setOnClickListener(new DeliveryClickListener(presenter, 7));
        actionButton.setOnClickListener(new DeliveryClickListener(presenter, 1));
        btnComplete.setOnClickListener(new DeliveryClickListener(presenter, 8));
        btnReject.setOnClickListener(new DeliveryClickListener(presenter, 9));
        btnDetail.setOnClickListener(new DeliveryClickListener(presenter, 2));
        imgCash.setOnClickListener(new DeliveryClickListener(presenter, 10));
        iconView.setVisibility(View.GONE);
        btnCostEdit.setOnClickListener(new DeliveryClickListener(presenter, 11));
        driverText.setOnClickListener(new DeliveryClickListener(presenter, 4));
        btnRetryAssign.setOnClickListener(new DeliveryClickListener(presenter, 13));
        iconCancel.setOnClickListener(new DeliveryClickListener(presenter, 14));
        pickupLayout.setOnClickListener(new DeliveryClickListener(presenter, 15));
        // extraButton can be null, so it is only wired when set.
        if (extraButton != null) {
            extraButton.setOnClickListener(new DeliveryClickListener(presenter, 5));
        }

        // The cancel notice shows only for store orders from a high-priority source.
        if (order.isStoreOrder() && order.isHighPrioritySource()) {
            cancelNotice.setVisibility(View.VISIBLE);
        } else {
            cancelNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the payment method, the amount already paid as a negative note, and what is left to
     * collect, clamped at zero. Orders waiting confirmation use getCalculatedTotal and treat a
     * paid amount of 0 as paid, giving a note of "-" and formatted 0. Other orders use
     * getPayableTotal and need a positive amount. Example: total 150000 and paid 50000 give the
     * note -50000 and the value 100000, while paid 200000 gives the value 0. A negative amount
     * leaves the note empty and shows the full total, and no payment info hides the row.
     */
    public final void bindPayment() {
        if (order.getPaymentInfo() != null) {
            PaymentInfo paymentInfo = order.getPaymentInfo();
            paymentRow.setVisibility(View.VISIBLE);
            paymentLabel.setText(paymentInfo.getPaymentLabel(activity));
            String paymentValueText = "";
            double remaining;

            if (order.isWaitingConfirm()) {
                if (paymentInfo.getAmount() >= 0) {
                    paymentValueText = "-" + CurrencyFormat.formatWithCurrency(paymentInfo.getAmount());
                    remaining = order.getCalculatedTotal() - paymentInfo.getAmount();
                    if (remaining < 0) remaining = 0;
                } else {
                    remaining = order.getCalculatedTotal();
                }
                paymentValue.setText(CurrencyFormat.formatWithCurrency(remaining));
            } else {
                if (paymentInfo.getAmount() > 0) {
                    paymentValueText = "-" + CurrencyFormat.formatWithCurrency(paymentInfo.getAmount());
                    remaining = order.getPayableTotal() - paymentInfo.getAmount();
                    if (remaining < 0) remaining = 0;
                } else {
                    remaining = order.getPayableTotal();
                }
                paymentValue.setText(CurrencyFormat.formatWithCurrency(remaining));
            }

            paymentNote.setText(paymentValueText);
            // Cleared on each bind so no text from an earlier order remains.
            paymentDetailText.setText("");
        } else {
            paymentRow.setVisibility(View.GONE);
        }
    }

    /**
     * A real ship price of -1 marks a cost not entered yet and shows the enter-cost prompt.
     * Otherwise, for an order waiting confirmation with an edited price stored under its foodbook
     * code, the stored value is copied into order first. The text set after it, and later binds,
     * then show the edited price.
     */
    public final void bindCost() {
        costText.setTextColor(Color.RED);

        if (order.getShipPriceReal() == -1) {
            costText.setText(R.string.nhap_chi_phi);
        } else {
            boolean isEdited = shipPriceStore.hasFloat(order.getFoodbookCode());
            if (order.isWaitingConfirm() && isEdited) {
                order.setShipPriceReal(shipPriceStore.getFloat(order.getFoodbookCode()));
                costText.setText(CurrencyFormat.formatPriceOrLabel(shipPriceStore.getFloat(order.getFoodbookCode())));
            }

            costText.setText(CurrencyFormat.formatPriceOrLabel(order.getShipPriceReal()));
        }

        KeyboardUtils.styleAsLink(costText);
        costText.setOnClickListener(new DeliveryClickListener(this, 3));

        // The cost row hides when the price is zero or less on pickup or store orders. Since -1 is
        // below zero, an unentered cost is hidden there too, while a delivery order with -1 keeps
        // the row and its prompt.
        if (order.getShipPriceReal() <= 0 && (order.isPickupOrder() || order.isStoreOrder())) {
            costRow.setVisibility(View.GONE);
        } else {
            costRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the action buttons in three passes over the status, and later passes override earlier
     * ones for the same view. Pass one picks cancel, confirm and send-to-kitchen; pass two adjusts
     * CONFIRMED and AHA_CANCELLED orders; pass three decides actionButton from
     * DeliveryUtils.getStatusText. For COMPLETED, pass one hides actionButton, but pass three
     * shows it again whenever the status text is not empty.
     */
    public final void bindButtons() {
        rowTaxPlaceholder.setVisibility(View.VISIBLE);
        OrderDetail currentOrder = order;
        String status = currentOrder.getStatus();

        // Defaults before the status checks: cancel and confirm are visible, complete and reject
        // are hidden.
        btnCancel.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);

        status = order.getStatus();
        if (STATUS_WAIT_CONFIRM.equals(status)) {
            btnCancel.setVisibility(View.VISIBLE);
            // Pickup and deliver-at orders get a single confirm button.
            if (order.isPickupOrder() || order.isDeliveryAtOrder()) {
                btnConfirm.setText(R.string.btn_xacnhan);
                btnSendKitchen.setVisibility(View.GONE);
            } else {
                PosSettings posSettings = PosHelper.settings();
                boolean isDeferMode = posSettings.isOnlineOrderDeferMode();
                // Defer mode applies only to delivery orders from a source listed in the defer
                // sources; those get just the confirm-and-send-kitchen button. Any other order
                // sees both buttons, with send-to-kitchen labelled as plain confirm.
                if (isDeferMode && order.isDeliveryOrder()
                        && posSettings.isInDeferSources(order.getSourceFbId())) {
                    btnConfirm.setVisibility(View.GONE);
                    btnSendKitchen.setVisibility(View.VISIBLE);
                    btnSendKitchen.setText(R.string.confirm_and_send_kitchen);
                } else {
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnSendKitchen.setVisibility(View.VISIBLE);
                    btnSendKitchen.setText(R.string.btn_xacnhan);
                    btnConfirm.setText(R.string.confirm_orderodeli);
                }
            }
        } else if (STATUS_CANCELLED.equals(status) || STATUS_ACCEPTED.equals(status)
                || STATUS_FAILED.equals(status) || STATUS_ASSIGNING.equals(status)
                || STATUS_IN_PROCESS.equals(status) || STATUS_COMPLETED.equals(status)) {
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnSendKitchen.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else {
            // Statuses not listed above, such as CONFIRMED or WAIT_PICKUP, also hide these
            // buttons; passes two and three may show actionButton again.
            btnConfirm.setVisibility(View.GONE);
            btnSendKitchen.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            btnCancel.setText(R.string.btn_huy);
        }

        status = order.getStatus();
        if (STATUS_CONFIRMED.equals(status) || STATUS_AHA_CANCELLED.equals(status)) {
            // Non-delivery orders get no action, chat, complete or reject buttons in this state.
            if (!order.isDeliveryOrder() && !order.isDeliveryAtOrder()) {
                actionButton.setVisibility(View.GONE);
                btnChat.setVisibility(View.GONE);
                btnComplete.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);
            } else {
                // High-priority sources skip this block, so complete stays hidden from the
                // defaults. Other sources get complete and chat, unless the local cache copy is
                // still in process state WAIT.
                if (!order.isHighPrioritySource()) {
                    actionButton.setVisibility(View.GONE);
                    btnComplete.setVisibility(View.VISIBLE);
                    btnChat.setVisibility(View.VISIBLE);
                    OnlineOrderCache orderCacheManager = OnlineOrderCache.getInstance(activity);
                    FoodbookOrder localOrder = orderCacheManager.findByCode(order.getFoodbookCode());
                    if (localOrder != null && "WAIT".equals(localOrder.getStatusProcess())) {
                        btnComplete.setVisibility(View.GONE);
                        btnReject.setVisibility(View.GONE);
                    }
                }
                // This runs after the WAIT check, so an order with no partner info shows reject
                // even when WAIT hid it; with partner info, both reject and complete are hidden.
                if (order.getDeliveryPartnerInfo() == null) {
                    btnReject.setVisibility(View.VISIBLE);
                } else {
                    btnReject.setVisibility(View.GONE);
                    btnComplete.setVisibility(View.GONE);
                }
            }
        }

        // For that one source id, an unfinished order shows the warning once 30 minutes have
        // passed since creation: an order created 31 minutes ago shows it, one created 29 minutes
        // ago hides it.
        if (!STATUS_COMPLETED.equals(order.getStatus()) && "10000318".equals(order.getSourceFbId())) {
            long currentTimeMillis = System.currentTimeMillis();
            long orderTimeMillis = DateUtils.parseDateTimeIsoMillis(order.getCreatedAt());
            long diffMillis = currentTimeMillis - orderTimeMillis;
            if (diffMillis >= DateUtils.MINUTE_MILLIS * 30L) {
                warningView.setVisibility(View.VISIBLE);
            } else {
                warningView.setVisibility(View.GONE);
            }
        } else {
            warningView.setVisibility(View.GONE);
        }

        status = order.getStatus();
        // An empty status text always hides actionButton. Otherwise CONFIRMED shows it only for
        // pickup or store orders not marked WAIT in the local cache, IN PROCESS shows it only
        // without partner info, and every other status shows it.
        String actionText = DeliveryUtils.getStatusText(order);
        if (!TextUtils.isEmpty(actionText)) {
            if (STATUS_CONFIRMED.equals(status)) {
                if (order.isPickupOrder() || order.isStoreOrder()) {
                    actionButton.setVisibility(View.VISIBLE);
                    OnlineOrderCache orderCacheManager = OnlineOrderCache.getInstance(activity);
                    FoodbookOrder localOrder = orderCacheManager.findByCode(order.getFoodbookCode());
                    if (localOrder != null && "WAIT".equals(localOrder.getStatusProcess())) {
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            } else if (STATUS_IN_PROCESS.equals(status)) {
                AhamoveShipment ahamoveShipment = order.getDeliveryPartnerInfo();
                if (ahamoveShipment == null) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // The text is set even when the button is hidden.
        actionButton.setText(actionText);

        if (extraButton != null) {
            // The extra button appears only for high-priority sources in ASSIGNING, ACCEPTED or
            // CONFIRMED.
            if ((STATUS_ASSIGNING.equals(order.getStatus()) || STATUS_ACCEPTED.equals(order.getStatus())
                    || STATUS_CONFIRMED.equals(order.getStatus())) && order.isHighPrioritySource()) {
                extraButton.setVisibility(View.VISIBLE);
                extraButton.setEnabled(true);
            } else {
                extraButton.setVisibility(View.GONE);
            }
        }

        statusText.setText(KeyboardUtils.translate(activity, order.getStatus()));
    }

    /**
     * Fills the partner section from getDeliveryPartnerInfo. A driver with a name shows
     * driverLayout with "name - id" and either the prepaid label or the fee to pay. No name during
     * ASSIGNING shows the assigning layout instead, and every other case hides the assigning
     * layout. It never hides driverLayout itself, which is why bindOrder does that first.
     */
    public final void bindDriver() {
        AhamoveShipment driver = order.getDeliveryPartnerInfo();
        if (driver != null) {
            assigningLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(driver.getDriverName())) {
                driverLayout.setVisibility(View.VISIBLE);
                String driverText = driver.getDriverName() + " - " + driver.getDriverId();
                this.driverText.setText(driverText);

                if (driver.isPrepaid()) {
                    ahaFeeText.setText(R.string.ahamove_prepad);
                } else {
                    String feeText = App.getInstance().getStringRes(R.string.amount_pay_aha) + ": "
                            + CurrencyFormat.formatWithCurrency(driver.getShipFee());
                    ahaFeeText.setText(feeText);
                }
            } else if (STATUS_ASSIGNING.equals(order.getStatus())) {
                assigningLayout.setVisibility(View.VISIBLE);
                // Logos match by substring, so any partner name containing AHAMOVE or GRAB_EXPRESS
                // gets that logo; any other name hides the logo.
                if (driver.getPartnerName().contains("AHAMOVE")) {
                    driverLogo.setImageResource(R.drawable.ahamove_logo);
                    driverLogo.setVisibility(View.VISIBLE);
                } else if (driver.getPartnerName().contains("GRAB_EXPRESS")) {
                    driverLogo.setImageResource(R.drawable.ic_logo_grab);
                    driverLogo.setVisibility(View.VISIBLE);
                } else {
                    driverLogo.setVisibility(View.GONE);
                }

                long currentTimeMillis = System.currentTimeMillis();
                long assignTimeMillis = DateUtils.parseDateTimeIsoMillis(order.getTimeAssigning());
                long diffMillis = currentTimeMillis - assignTimeMillis;
                // The hint and retry button appear only after more than 5 minutes since the
                // assigning time: at 6 minutes they show, at exactly 5 they do not.
                if (diffMillis > DateUtils.MINUTE_MILLIS * 5L) {
                    assigningHint.setVisibility(View.VISIBLE);
                    btnRetryAssign.setVisibility(View.VISIBLE);
                } else {
                    assigningHint.setVisibility(View.GONE);
                    btnRetryAssign.setVisibility(View.GONE);
                }
            } else {
                assigningLayout.setVisibility(View.GONE);
            }
        } else {
            assigningLayout.setVisibility(View.GONE);
        }
    }
}
