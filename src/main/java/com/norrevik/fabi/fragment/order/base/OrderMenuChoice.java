/*
 * Runs the order-entry screen for one sale. It binds the item grid, the cart list with its
 * price-breakdown footer and the toolbar, and turns taps into permission checks and dialogs that
 * edit the shared saleSession cart. The static helpers take the fragment as an explicit first
 * argument and work on its session, activity and tag. After a cart edit the code generally calls
 * onOrderUpdated, which notifies the cart adapter, recolours the delivery tab and lets
 * refreshTotals redraw every amount from the Sale. Android drives the order of calls: onCreate
 * prepares data and the session, onCreateView looks up views, onViewCreated sets visibility, wires
 * listeners, registers the event-bus subscribers and does the first refresh, and onDestroy
 * unregisters them and drops pending handler tasks. A bus message saying another device holds a
 * different revision of the same sale locks the screen behind a dialog.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.order.SaleItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.delihub.EditOnlineOrderDialog;
import com.norrevik.fabi.bussiness.item.ItemServiceJobs;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.SaleSessionAutoTrigger;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.VoucherCache;
import com.norrevik.fabi.database.SalePendingDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.fabi.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.fabi.fragment.dialog.DialogInputUnitFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.fragment.dialog.DialogOrderToken;
import com.norrevik.fabi.fragment.dialog.DialogSaleChangeLogFragment;
import com.norrevik.fabi.fragment.dialog.DialogSaleDetailFragment;
import com.norrevik.fabi.fragment.dialog.DialogServiceChargeFragment;
import com.norrevik.fabi.fragment.order.orderaction.AttachTableFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogAddDiscountPaymentFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogInputTagsFragment;
import com.norrevik.fabi.fragment.order.payment.DialogChoseMutilPaymentMethodFragment;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.delivery.DeliveryStatus;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.eventbus.TextMessageEvent;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.util.CartFlyAnimator;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;
import com.norrevik.fabi.database.DataLogDataSource;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderMenuChoice extends BaseOrderAllNew {
    protected View countPeopleLayout;
    /** Takes the cloud's payment alerts for this order while the order screen is open. */
    protected final PaymentEventSubscriber paymentSubscriber = new PaymentEventSubscriber(new BaseOrderEventHandler(this));
    protected View deliveryLine;
    protected TextView startDateText;
    protected Guideline guidelineTop;
    protected Guideline guidelineBottom;
    protected LinearLayout tranIdLayout;
    protected View headerLayout;
    protected TextView headerText;
    protected ImageView btnIcon;
    protected SaleItemAdapter orderAdapter;
    protected ImageView requestKdsButton;
    protected ListView itemListView;
    protected ImageView orderHistoryButton;
    protected View subPriceView;
    protected LayoutInflater layoutInflater;
    protected View controlPriceView;
    protected View evoucherLayout;
    protected View confirmOrderButton;
    protected View discountPaymentLayout;
    protected View customerLayout;
    protected View serviceChargeLayout;
    protected View noteSaleLayout;
    protected View shipFeeLayout;
    protected CustomerView customView;
    protected View discountVatLabel;
    protected ImageView clearCartButton;
    protected TextView discountLabel;
    protected TextView evoucherLabel;
    protected TextView serviceChargeLabel;
    protected View discountVatLayout;
    protected TextView shipFeeLabel;
    protected TextView discountVatAmount;
    protected TextView subtotalLabel;
    protected TextView evoucherAmount;
    protected TextView discountPaymentAmount;
    protected TextView serviceChargeAmount;
    protected TextView shipFeeAmount;
    protected View orderTokenButton;
    protected TextView createCustomSaleButton;
    protected TextView noteSaleText;
    protected TextView vatAmount;
    protected TextView deliveryText;
    protected TextView numberPersonText;
    protected View vatLayout;
    protected View shippingTaxDiscountLayout;
    protected TextView shippingTaxDiscountAmount;
    protected View depositLayout;
    protected TextView depositAmount;
    protected TextView cartTotalLabel;
    protected TextView cartPriceText;
    protected View commissionLayout;
    protected TextView commissionAmount;
    protected View partnerMarketLayout;
    protected TextView partnerAmount;
    protected View removeVoucherButton;
    protected View totalDiscountLayout;
    protected TextView totalDiscountAmount;
    protected ImageView printSaleButton;
    protected ImageView statusPrintIcon;
    protected ImageView cashDrawerButton;
    protected ImageView attachTableButton;
    /**
     * Set when a topping dialog opens. While it is true, onItemSelected ignores further taps on
     * items with customization options. A task built with code 1 is posted 500 ms after the dialog
     * opens.
     */
    protected boolean toppingShown = false;
    /**
     * Receives the activity and the sale at the end of every refreshTotals pass.
     */
    private final QrPendingEditGuard paymentHelper = new QrPendingEditGuard();
    /**
     * Read once in onViewCreated; the default false keeps the header layout hidden.
     */
    protected boolean headerShown = false;
    /**
     * Starts at 0. onEventBroadLock sets it to 1 when another device takes over this sale.
     */
    protected int kickState = 0;
    /**
     * One shared runnable instance, so refreshTotals can both run it at once and reschedule
     * the same object on the handler.
     */
    private final Runnable updateTotalsTask = new OrderMenuTask(this, 0);

    /**
     * Needs the SALE_PROMO.SHIP_FEE permission. The dialog is filled with the order's ship-fee
     * name and the sale's net amount, which is the figure refreshTotals displays as the ship fee
     * and showShipFeeMenu tests for zero.
     */
    public static void showShipFeeInput(OrderMenuChoice choice) {
        if (!PosHelper.hasPermission("SALE_PROMO.SHIP_FEE")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        SaleCartManager cart = choice.saleSession;
        DialogAddShipFeeFragment.newInstance(cart, new NamedAmount(cart.getOrder().getShipFeeName(), choice.saleSession.getSale().getNetAmount()),
                new OrderMenuActions(choice, 11)).show(choice.activity.getSupportFragmentManager(), choice.tag);
    }

    /**
     * Adds the line, animates from the tapped view toward the cart label, then refreshes. The
     * three sibling handlers below do the same; the two that take a dialog's line (onSaleLineChosen,
     * onSaleLineReady) add it as a new item, so the totals the refresh shows include it.
     */
    public static void onSaleLineAdded(final OrderMenuChoice choice, final View view, SaleDetail2 saleDetail2) {
        choice.saleSession.addLine(saleDetail2);
        CartFlyAnimator.flyToCart(choice.activity, view, choice.cartTotalLabel);
        choice.onOrderUpdated();
    }

    /**
     * When canModifyAfterPrint returns true for the sale, a PIN confirmation dialog for this order
     * id is shown in place of the voucher input. Otherwise showVoucherInput runs its own
     * permission and single-voucher checks.
     */
    public static void onVoucherClick(OrderMenuChoice choice) {
        if (PermissionUtil.canModifyAfterPrint(choice.saleSession.getSale())) {
            final ConfirmMenuDialog confirmMenuDialog = new ConfirmMenuDialog(choice, choice.activity, App.getInstance().getStringRes(R.string.require_pin_permisson), choice.saleSession
                    .getOrderId());
            confirmMenuDialog.show();
        } else {
            choice.showVoucherInput();
        }
    }

    /**
     * With permission, the edit menu opens only for a non-zero ship fee, so a zero fee does
     * nothing here and adding a fee goes through showShipFeeInput. The title falls back to the
     * default ship-fee string when the order has no fee name.
     */
    public static void showShipFeeMenu(OrderMenuChoice choice) {
        if (PosHelper.hasPermission("SALE_PROMO.SHIP_FEE"))
        {
            if (choice.saleSession.getSale().getNetAmount() != 0.0) {
                final DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
                final String name = choice.saleSession.getOrder().getShipFeeName();
                dialogContextFragment.setTitle(TextUtils.isEmpty(name) ? choice.activity.getString(R.string.phi_van_chuyen) : name);
                dialogContextFragment.setListener(new OrderMenuActions(choice, 12));
                dialogContextFragment.show(choice.activity.getSupportFragmentManager(), choice.tag);
            }
        } else {
            ToastUtil.showToastResId(R.string.mess_permission);
        }
    }

    /**
     * An active voucher blocks discount edits with a toast. Without a voucher, the menu opens only
     * when an extra discount is set, and a zero discount returns silently. No permission is
     * checked at this step.
     */
    public static void showDiscountMenu(OrderMenuChoice choice) {
        if (choice.saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
        } else if (choice.saleSession.getSale().getDiscountExtraAmount() != 0.0) {
            final DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
            final String name = choice.saleSession.getSale().getDiscountExtraName();
            dialogContextFragment.setTitle(TextUtils.isEmpty(name) ? choice.activity.getString(R.string.chiet_khau) : name);
            dialogContextFragment.setListener(new OrderMenuActions(choice, 5));
            dialogContextFragment.show(choice.activity.getSupportFragmentManager(), choice.tag);
        }
    }

    public static void onSaleLineCreated(final OrderMenuChoice choice, final View view, SaleDetail2 saleDetail2) {
        choice.saleSession.addLine(saleDetail2);
        CartFlyAnimator.flyToCart(choice.activity, view, choice.cartTotalLabel);
        choice.onOrderUpdated();
    }

    /**
     * With SALE_ITEM.ASSIGN the table picker opens through attachTable. Without it, a permission
     * toast appears and an OrderCancelDialog also opens, titled for table attaching and carrying
     * the order id.
     */
    public static void onAttachTableClick(OrderMenuChoice choice) {
        if (PosHelper.hasPermission("SALE_ITEM.ASSIGN")) {
            choice.attachTable();
        } else {
            ToastUtil.showToastResId(R.string.mess_permission);
            new OrderCancelDialog(choice, choice.activity, choice.getString(R.string.attact_table_tile), choice.saleSession.getOrderId())
                    .show();
        }
    }

    /**
     * Uses the same gate as onVoucherClick. If canModifyAfterPrint is true a PIN confirmation
     * dialog opens; if false, showDiscountPayment runs and applies the voucher rule itself.
     */
    public static void onDiscountPaymentClick(OrderMenuChoice choice) {
        if (PermissionUtil.canModifyAfterPrint(choice.saleSession.getSale())) {
            final ConfirmChoiceDialog confirmChoiceDialog = new ConfirmChoiceDialog(choice, choice.activity, App.getInstance().getStringRes(R.string.require_pin_permisson), choice.saleSession
                    .getOrderId());
            confirmChoiceDialog.show();
        } else {
            choice.showDiscountPayment();
        }
    }

    /**
     * The dialog is prefilled with the sale's current note, which refreshTotals shows in the
     * footer after the label.
     */
    public static void showNoteDialog(OrderMenuChoice choice) {
        new OrderNoteDialog(choice, choice.activity, choice.saleSession.getSale().getSaleNote()).show();
    }

    /**
     * If canModifyAfterPrint is true, a PIN dialog for this order id opens instead of the draft
     * dialog.
     */
    public static void onDraftClick(OrderMenuChoice choice) {
        if (PermissionUtil.canModifyAfterPrint(choice.saleSession.getSale())) {
            new RemoveOrderDialog(choice, choice.activity, App.getInstance().getStringRes(R.string.require_pin_permisson), choice.saleSession
                    .getOrderId()).show();
        } else {
            choice.showDraftDialog();
        }
    }

    /**
     * Opens the order-token dialog with no check of its own. onViewCreated shows the toolbar
     * button only when O2O is enabled in the app config.
     */
    public static void showOrderToken(OrderMenuChoice choice) {
        DialogOrderToken.newInstance(new OrderMenuActions(choice, 10)).show(choice.activity.getSupportFragmentManager(), choice.tag);
    }

    public static void showSaleInfoDialog(OrderMenuChoice choice) {
        new OrderItemDialog(choice, choice.activity, choice.saleSession.getSale()).show();
    }

    /**
     * The menu needs a non-zero voucher amount on a voucher that is not a price-change voucher;
     * otherwise the call does nothing. The voucher name, when present, replaces the default title.
     */
    public static void showVoucherMenu(OrderMenuChoice choice) {
        if (choice.saleSession.getSale().getVoucherAmount() != 0.0 && !choice.saleSession.getSale().getExtraData().isPriceChangeVoucher()) {
            final DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
            if (TextUtils.isEmpty(choice.saleSession.getSale().getVoucherName())) {
                dialogContextFragment.setTitle(choice.getString(R.string.the_giam_gia));
            } else {
                dialogContextFragment.setTitle(choice.saleSession.getSale().getVoucherName());
            }
            dialogContextFragment.setListener(new OrderMenuActions(choice, 13));
            dialogContextFragment.show(choice.activity.getSupportFragmentManager(), choice.tag);
        }
    }

    /**
     * An empty sale gets a toast instead of the dialog, and the self-delivery choice is hidden
     * before the dialog shows.
     */
    public static void showDeliveryChoice(OrderMenuChoice choice) {
        if (choice.saleSession.getSale().hasItems()) {
            final DeliveryChoiceDialog deliveryChoiceDialog = new DeliveryChoiceDialog(choice, choice.activity);
            deliveryChoiceDialog.hideSelfDelivery();
            deliveryChoiceDialog.show();
        } else {
            PosHelper.toast(R.string.mess_no_order_delivery);
        }
    }

    /**
     * Needs BOOKING.INSERT; it opens a prompt dialog carrying the booking-input message.
     */
    public static void showBookingInput(OrderMenuChoice choice) {
        if (PosHelper.hasPermission("BOOKING.INSERT"))
        {
            new BaseOrderPromptDialog(
                    choice,
                    choice.activity,
                    App.getInstance().getStringRes(R.string.mess_input_booking_order)
            ).show();
        } else
        {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * The checks run in a fixed order. A deferred online edit comes first and is the only case
     * that returns true. Next, when the store requires VAT info and the sale has no extra sale
     * yet, the VAT dialog replaces payment and needs EXPORT_VAT.EXPORT. Otherwise POS_PAYMENT.PMT
     * decides whether showPaymentMethods runs. Every path but the first returns false.
     */
    public static boolean onPaymentClick(final OrderMenuChoice choice, final StoreConfig config) {
        if (choice.saleSession.getSale().hasDeferredEdit()) {
            choice.showEditOnlineOrder();
            return true;
        }
        if (choice.saleSession.getSale().getExtraSale() == null && config.isRequireVatInfo()) {
            if (PosHelper.hasPermission("EXPORT_VAT.EXPORT"))
            {
                // getExtraSale() is already known to be null in this branch, so the dialog starts
                // with no VAT data. Its two buttons are relabelled to save the details or to go on
                // without a receipt.
                OrderSaleDialog2 orderSaleDialog = new OrderSaleDialog2(
                        choice, choice.activity,
                        choice.saleSession.getSale().getExtraSale(), null
                );
                orderSaleDialog.setExportText(R.string.save_information);
                orderSaleDialog.setNoInvoiceText(R.string.no_receipt);
                orderSaleDialog.show();
            } else
            {
                ToastUtil.showToastResId(R.string.mess_permission);
            }
        } else if (!PosHelper.hasPermission("POS_PAYMENT.PMT"))
        {
            PosHelper.toast(R.string.mess_permission);
        } else
        {
            choice.showPaymentMethods();
        }
        return false;
    }

    /**
     * Hides the progress indicator and toasts the API error, passing the network-error text joined
     * with a newline.
     */
    public static void onRequestError(final OrderMenuChoice choice, final ApiException apiError) {
        choice.dismissProgress();
        PosHelper.toastWithError(apiError, TextJoiner.join(choice.activity.getString(R.string.error_network), "\n"));
    }

    /**
     * Does nothing unless a delivery partner is recorded in the sale's extra data.
     */
    public static void showClearDelivery(OrderMenuChoice choice) {
        if (!TextUtils.isEmpty(choice.saleSession.getSale().getExtraData().getDeliveryPartner())) {
            new ClearDeliveryDialog(choice, choice.activity).show();
        }
    }

    /**
     * Needs SALE_PROMO.VAT. With zero VAT, only item-VAT stores get a menu: its list is cleared
     * and a single re-input entry is added at position 2, and other stores get nothing. With VAT
     * set, item-VAT stores add re-input (position 2) and delete (position 1) entries. In that case
     * the listener is an OrderResponseCallback holding the store config, not an OrderMenuActions.
     */
    public static void showVatMenu(OrderMenuChoice choice) {
        if (PosHelper.hasPermission("SALE_PROMO.VAT"))
        {
            final StoreConfig storeConfig = PosHelper.storeConfig();
            if (choice.saleSession.getSale().getVatAmount() == 0.0) {
                if (storeConfig.isItemVat()) {
                    final DialogContextFragment dialogContextFragment = new DialogContextFragment(false, false);
                    dialogContextFragment.setTitle(choice.activity.getString(R.string.vat));
                    dialogContextFragment.getItems().clear();
                    final ListItem listItem = new ListItem();
                    listItem.setTitle(App.getInstance().getStringRes(R.string.vat_mon_re_input));
                    listItem.setPosition(2);
                    dialogContextFragment.getItems().add(listItem);
                    dialogContextFragment.setListener(new OrderMenuActions(choice, 3));
                    dialogContextFragment.show(choice.activity.getSupportFragmentManager(), choice.tag);
                }
            } else {
                final DialogContextFragment dialogContextFragment2 = new DialogContextFragment(true, false);
                if (storeConfig.isItemVat()) {
                    final ListItem listItem2 = new ListItem();
                    listItem2.setTitle(App.getInstance().getStringRes(R.string.vat_mon_re_input));
                    listItem2.setPosition(2);
                    dialogContextFragment2.getItems().add(listItem2);
                    final ListItem listItem3 = new ListItem();
                    listItem3.setTitle(choice.getString(R.string.context_menu_xoa));
                    listItem3.setPosition(1);
                    dialogContextFragment2.getItems().add(listItem3);
                }
                dialogContextFragment2.setTitle(choice.activity.getString(R.string.vat));
                dialogContextFragment2.setListener(new OrderResponseCallback(choice, storeConfig));
                dialogContextFragment2.show(choice.activity.getSupportFragmentManager(), choice.tag);
            }
        } else {
            ToastUtil.showToastResId(R.string.mess_permission);
        }
    }

    /**
     * Three gates apply in order: the SALE_ITEM.CUSTOM permission, no active voucher, and neither
     * store setting that prevents custom items (the plain flag or flag 0). onViewCreated hides the
     * button using the same store check.
     */
    public static void showCustomSaleInput(OrderMenuChoice choice) {
        if (!PosHelper.hasPermission("SALE_ITEM.CUSTOM")) {
            ToastUtil.showToastResId(R.string.mess_permission);
        } else if (choice.saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
        } else {
            StoreConfig storeConfig = PosHelper.storeConfig();
            if (storeConfig.isPreventCreateCustomItem() || storeConfig.isPreventCreateCustomItemFlag(0)) {
                ToastUtil.showToastResId(R.string.store_permission);
            } else {
                DialogAddCustomeSaleFragment.newInstance(new OrderMenuActions(choice, 9))
                        .show(choice.activity.getSupportFragmentManager(), choice.tag);
            }
        }
    }

    /**
     * An empty cart ignores the tap. When canDropItem returns true for the session and the change
     * tracker, a ConfirmOrderDialog opens with the not-permitted-to-remove message and the order
     * id. Otherwise a CartNoteDialog opens.
     */
    public static void onClearCartClick(final OrderMenuChoice choice) {
        if (!choice.saleSession.getSale().hasItems()) return;

        if (PermissionUtil.canDropItem(choice.saleSession, choice.orderChange, null)) {
            new ConfirmOrderDialog(choice, choice.activity,
                    App.getInstance().getStringRes(R.string.not_per_remove_items),
                    choice.saleSession.getOrderId()).show();
        } else {
            new CartNoteDialog(choice, choice.activity).show();
        }
    }

    /**
     * Only stores whose service charge is optional react; for others the call does nothing, not
     * even a toast. The dialog receives the subtotal before tax as its base and whether the sale
     * has a web order.
     */
    public static void showServiceChargeInput(OrderMenuChoice choice, StoreConfig storeConfig) {
        if (storeConfig.isServiceChargeOptional()) {
            if (PosHelper.hasPermission("SALE_PROMO.SVC"))
            {
                DialogServiceChargeFragment.newInstance(new OrderMenuActions(choice, 1), choice.saleSession.getSale().getSubtotalBeforeTax(), choice.saleSession
                        .getSale().hasWebOrder())
                        .show(choice.activity.getSupportFragmentManager(), choice.tag);
            } else
            {
                ToastUtil.showToastResId(R.string.mess_permission);
            }
        }
    }

    /**
     * Only stores without per-item VAT get the amount dialog here. Item-VAT stores reach VAT
     * through the re-input entry built in showVatMenu.
     */
    public static void showVatInput(OrderMenuChoice choice) {
        if (PosHelper.hasPermission("SALE_PROMO.VAT"))
        {
            StoreConfig storeConfig = PosHelper.storeConfig();
            if (!storeConfig.isItemVat()) {
                new OrderMenuAmountDialog(choice, choice.activity, choice.saleSession.getSale()).show();
            }
        } else {
            ToastUtil.showToastResId(R.string.mess_permission);
        }
    }

    public static void onSaleLineChosen(final OrderMenuChoice choice, final View view, SaleDetail2 saleDetail2) {
        choice.saleSession.addItemAndSave(saleDetail2);
        CartFlyAnimator.flyToCart(choice.activity, view, choice.cartTotalLabel);
        choice.onOrderUpdated();
    }

    /**
     * With permission, the edit menu opens only when a service charge is set; zero opens nothing.
     * An empty charge name falls back to the default title.
     */
    public static void showServiceChargeMenu(OrderMenuChoice choice) {
        if (PosHelper.hasPermission("SALE_PROMO.SVC"))
        {
            if (choice.saleSession.getSale().getServiceCharge() != 0.0) {
                final DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
                final String name = choice.saleSession.getSale().getServiceChargeName();
                dialogContextFragment.setTitle(TextUtils.isEmpty(name) ? choice.activity.getString(R.string.phi_dich_vu) : name);
                dialogContextFragment.setListener(new OrderMenuActions(choice, 7));
                dialogContextFragment.show(choice.activity.getSupportFragmentManager(), choice.tag);
            }
        } else {
            ToastUtil.showToastResId(R.string.mess_permission);
        }
    }

    /**
     * Table sales open the change log when POS_HISTORY.VIEW is granted. Sales without a table open
     * the draft dialog only when store feature 9 is on and buffet items are not required.
     * updateHeader gives this button a draft icon under the same feature.
     */
    public static void onOrderHistoryClick(OrderMenuChoice choice) {
        if (choice.saleSession.getSale().hasTable())
        {
            if (PosHelper.hasPermission("POS_HISTORY.VIEW"))
            {
                DialogSaleChangeLogFragment.newInstance(choice.saleSession.getSale(), new EmptyDialogListener())
                        .show(choice.activity.getSupportFragmentManager(), choice.tag);
            } else
            {
                ToastUtil.showToastResId(R.string.mess_permission);
            }
        } else if (PosHelper.storeConfig().hasFeature(9) && !PosHelper.storeConfig().isRequireBuffetItem())
        {
            new DraftOrderDialog(choice, choice.activity).show();
        }
    }

    public static void onSaleLineReady(final OrderMenuChoice choice, final View view, SaleDetail2 saleDetail2) {
        choice.saleSession.addItemAndSave(saleDetail2);
        CartFlyAnimator.flyToCart(choice.activity, view, choice.cartTotalLabel);
        choice.onOrderUpdated();
    }

    public static void onLoggedAction(OrderMenuChoice choice) {
        String tag = choice.tag;
    }

    public static void onLoggedResult(OrderMenuChoice choice) {
        String tag = choice.tag;
    }

    /**
     * Shows progress, then asks the POS API for the store's delivery condition for this code,
     * scoped by the brand and store uid of the current session. The code is handed to both
     * callback objects given to enqueue.
     */
    public static void requestByCode(OrderMenuChoice choice, String code) {
        choice.showProgress(choice.activity);
        PosApiService api = App.createPosApi();
        SessionInfo session = App.getInstance().getPosConfig();
        new ApiRequest().enqueue(api.getStoreDeliveryCondition(code, session.getBrandUid(), session.getStoreUid()),
                new OrderResponseCallback(choice, code), new OrderMenuActions(choice, code));
    }

    /**
     * The member's presence in the voucher cache decides which removal dialog is shown.
     */
    public static void showVoucherRemovalDialog(OrderMenuChoice choice) {
        if (VoucherCache.getInstance(choice.activity).existsByTranId(choice.saleSession.getOrder().getTranId())) {
            new RemoveVoucherDialog(choice, choice.activity).show();
            return;
        }
        new RemoveVoucherCacheDialog(choice, choice.activity).show();
    }

    public static void showMoreDialog(OrderMenuChoice choice) {
        choice.showPopupMenu();
    }

    /**
     * An empty detail list gets a data-empty toast; otherwise the table picker opens.
     */
    public void attachTable() {
        if (saleSession.getSale().getSaleDetails().isEmpty()) {
            ToastUtil.showToastResId(R.string.data_empty);
        } else {
            AttachTableFragment.newInstance(new OrderMenuActions(this, 15)).show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * With a delivery partner set, the tab shows the active icon in blue; without one, the plain
     * icon in grey. Both onOrderUpdated and updateHeader call it, so the tab follows partner
     * changes.
     */
    public final void updateDeliveryState() {
        if (!TextUtils.isEmpty(saleSession.getSale().getExtraData().getDeliveryPartner())) {
            deliveryText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tabbar_delivery_a, 0, 0, 0);
            deliveryText.setTextColor(activity.getResources().getColor(R.color.blue_one));
        } else {
            deliveryText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tabbar_delivery, 0, 0, 0);
            deliveryText.setTextColor(activity.getResources().getColor(R.color.color_636363));
        }
    }

    /**
     * The icon appears once at least one check list has been printed, and nothing in this class
     * hides it again. A print-price-temp value of 0 selects the food-check icon and any other
     * value the provisional-price icon. printTemporary passes 1 for PRINT_TEMPRICE and 0 for any
     * other type.
     */
    public final void updatePrintStatus() {
        SaleData data = saleSession.getSale().getExtraData();
        if (data != null && data.getCheckListCount() > 0) {
            statusPrintIcon.setVisibility(View.VISIBLE);
            if (data.getPrintPriceTemp() == 0) {
                statusPrintIcon.setImageResource(R.drawable.icon_print_food_check);
            } else {
                statusPrintIcon.setImageResource(R.drawable.icon_print_temprice);
            }
        }
    }

    /**
     * Attaching a table turns the sale into an OTS sale, and a take-away source into dine-in (the
     * payment keeps a take-away source's sale type TA). An empty group name leaves the existing
     * group unchanged.
     */
    public void attachTableToSale(DiningTable table) {
        saleSession.getSale().setAreaId(table.getAreaId());
        saleSession.getSale().setTableId(table.getTableId());
        if (!TextUtils.isEmpty(table.getAreaName())) {
            saleSession.getSale().setAreaName(table.getAreaName());
        }
        saleSession.getSale().setSaleType("OTS");
        if (OrderSaleBusiness.ORDER_TYPE_TAKEAWAY.equals(saleSession.getSale().getSourceDeli())) {
            saleSession.getSale().setSourceDeli(OrderSaleBusiness.ORDER_TYPE_DINE_IN);
        }
        SaleData pos = saleSession.getSale().getExtraData();
        // Appends to the existing table message, so each attach adds one more marker.
        pos.setModifyTableMessage(pos.getModifyTableMessage() + ", Attach Table");
    }

    /**
     * Removes the pending entry for this sale's transaction id, the same id that showDraftDialog
     * looks up.
     */
    public final void deletePendingSale() {
        SalePendingDao.getInstance(App.getInstance()).deleteByTranId(saleSession.getSale().getTranId());
    }

    /**
     * Empty here. updateHeader calls it with the table id for table sales, and because it is not
     * final a subclass can supply behaviour.
     */
    public void onTagChanged(String tableKey) {
    }

    /**
     * Empty here. updateHeader calls it with the sale's source id for sales without a table when
     * store feature 9 is on.
     */
    public void onDraftUpdated(String sourceId) {
    }

    public void onRefresh() {
    }

    /**
     * Stores that allow several vouchers skip the voucher check. In other stores an active voucher
     * blocks the discount with a toast.
     */
    public final void showDiscountPayment() {
        if (!PosHelper.storeConfig().hasMultiVoucher() && saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        DialogAddDiscountPaymentFragment.newInstance(new OrderMenuActions(this, 2), saleSession).show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Unlike showDiscountPayment, an active voucher in a single-voucher store returns silently,
     * with no toast.
     */
    public final void showVoucherInput() {
        if (!PosHelper.hasPermission("SALE_PROMO.E_VOUCHER")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (!PosHelper.storeConfig().hasMultiVoucher() && saleSession.hasVoucher()) {
            return;
        }
        DialogInputVoucherFragment.newInstance(saleSession.getSale(), new PromotionListener(this)).show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * A null or empty item list means no dialog is shown.
     */
    public final void showEditOnlineOrder() {
        BaseActivity baseActivity = activity;
        Sale sale = saleSession.getSale();
        List list = saleSession.getItems();
        DelihubCallback listener = new DelihubCallback(this);
        if (list != null && !list.isEmpty()) {
            new EditOnlineOrderDialog(baseActivity, sale, list, listener).show();
        }
    }

    /**
     * A positive result from applyOrderServiceTime redraws the cart before the dual-screen event
     * is posted with the subtotal before tax. onPreRefresh runs last.
     */
    public final void confirmOrder() {
        if (ItemServiceJobs.applyOrderServiceTime(saleSession) > 0) {
            onOrderUpdated();
        }
        Sale sale = saleSession.getSale();
        AppEvents.postVideoHalfScreen(saleSession.getSale().getSubtotalBeforeTax(), sale);
        onPreRefresh();
    }

    public final void showDraftDialog() {
        if (SalePendingDao.getInstance(App.getInstance()).findByTranId(saleSession.getSale().getTranId()) != null) {
            new DraftOrderDialog(this, activity).show();
            return;
        }
        new DraftOrderDialog(this, activity).show();
    }

    /**
     * A null status only clears the progress. Otherwise the status is stored under the preference
     * key for the matching provider, and any provider string other than the first one checked
     * falls to the second key. An active partner opens its location dialog; an inactive one opens
     * a ConnectErrorDialog naming the provider.
     */
    public final void onDeliveryActive(DeliveryStatus status, String provider) {
        dismissProgress();
        if (status != null) {
            if ("AHAMOVE".equals(provider)) {
                preferences.putBoolean("ACTIVE_AHAMOVE", status.getStatus());
            } else {
                preferences.putBoolean("ACTIVE_GRAB", status.getStatus());
            }
            if (status.getStatus()) {
                if ("AHAMOVE".equals(provider)) {
                    showAhamoveLocation();
                    return;
                }
                showGrabLocation();
                return;
            }
            ConnectErrorDialog activateDialog = new ConnectErrorDialog(this, activity, provider);
            activateDialog.setupButtons();
            activateDialog.show();
        }
    }

    /**
     * When manager approval is needed and the change tracker sees item changes on the sale,
     * printing is refused with a toast. Otherwise the print menu opens.
     */
    public void onEditRequested() {
        if (PermissionUtil.needsManagerApproval() && orderChange.hasItemChanges(saleSession.getSale())) {
            ToastUtil.showToastResId(R.string.not_modify_if_edit);
            return;
        }
        showPrintMenu();
    }

    /**
     * Needs POS_PAYMENT.TEMPORARY. The service time is applied first, and the cart is redrawn if
     * it reports changes.
     */
    public final void printTemporary(String printType) {
        if (!PosHelper.hasPermission("POS_PAYMENT.TEMPORARY")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (ItemServiceJobs.applyOrderServiceTime(saleSession) > 0) {
            onOrderUpdated();
        }
        SaleData data = saleSession.getSale().getExtraData();
        StoreConfig storeConfig = PosHelper.storeConfig();
        // A limit of 0 or less means no limit. With a limit of 2, counts 0 and 1 allow printing
        // and a count of 2 is refused.
        if (storeConfig.getPrintLimit() > 0 && storeConfig.getPrintLimit() <= data.getCheckListCount()) {
            ToastUtil.showToastResId(R.string.number_print_check_list_limit);
            return;
        }
        // The device and employee stamps, the total distribution and the recalculation below run
        // even when the sale has no lines and nothing is printed.
        UserSession userSession = App.getInstance().getLocalDataStore();
        SessionInfo session = App.getInstance().getPosConfig();
        saleSession.getSale().setDeviceCode(session.getDeviceCode());
        saleSession.getSale().setEmployeeId(userSession.getId());
        saleSession.getSale().setEmployeeName(userSession.getDisplayName());
        Sale sale = saleSession.getSale();
        SaleCalculator.distributeTotals(sale);
        saleSession.getSale().recalculateAll();
        // Sales with a table keep their start date, which updateHeader shows as the check-in time;
        // other sales take the current time.
        if (!saleSession.getSale().hasTable()) {
            saleSession.getSale().setStartDate(System.currentTimeMillis());
        }
        // The transaction date is set only while isPrinted is false, so later prints keep the date
        // of the first one.
        if (!saleSession.getSale().isPrinted()) {
            saleSession.getSale().setTranDate(System.currentTimeMillis());
        }
        if (!saleSession.getSale().getSaleDetails().isEmpty()) {
            // Progress is shown, a task with code 2 is posted for one second later, and the print
            // job is queued through SynService.
            showProgress(activity);
            handler.postDelayed(new OrderMenuTask(this, 2), 1000L);
            SynService.printJob(new PrintAction(saleSession.getSale(), printType));
            // The count feeds both the limit check above and updatePrintStatus. After the first
            // print it goes from 0 to 1 and the status icon appears.
            data.setCheckListCount(data.getCheckListCount() + 1);
            data.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(printType) ? 1 : 0);
            saleSession.getSale().setIsEdited(1);
            DataLogDataSource.getInstance().insertPrintCheckList(saleSession.getSale(), printType);
            DataLogDataSource.getInstance().insertSaleChangeAfterPrint(saleSession.getSale(), "PRINTED", printType);
            SaleSessionAutoTrigger.triggerSaleSession(saleSession.getSale(), printType);
            // The change tracker is created on the first print if none exists yet.
            if (orderAction == null) {
                orderAction = new OrderChangeTracker(saleSession.getSale());
            }
            AppEvents.startSyncService();
            updatePrintStatus();
        }
    }

    public void onCartItemsChanged(ArrayList<SalePayment> payments, int orderDiscount, double receivedAmount, double changeAmount) {
    }

    /**
     * The grid's first visible position is mapped to its section, which becomes the highlighted
     * category. The category list then scrolls smoothly to that section's index in categories.
     */
    @Override
    public final void syncCategoryFromScroll() {
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        categoryAdapter.selectedItem = getSectionAt(position);
        categoryAdapter.notifyDataSetChanged();
        SectionItemType section = categoryAdapter.selectedItem;
        if (section != null) {
            int indexOf = categories.indexOf(section);
            smoothScroller.setTargetPosition(indexOf);
            categoryLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Re-prices every line from the store catalog, then every topping on each line and every
     * sub-topping of each topping. Only after all three levels are updated is the sale
     * recalculated and the totals redrawn.
     */
    public final void reloadItemPrices() {
        GlobalDataBussiness priceManager = App.getInstance().getPosStore();
        ArrayList lines = saleSession.getSale().getSaleDetails();
        int size = lines.size();
        int i = 0;
        while (i < size) {
            Object lineObject = lines.get(i);
            i++;
            SaleDetail2 line = (SaleDetail2) lineObject;
            SalePosUtil.applyItemPricing(priceManager.getItem(line.getItemIdOrEmpty()), line);
            ArrayList children = line.getToppingsList();
            int childCount = children.size();
            int j = 0;
            while (j < childCount) {
                Object childObject = children.get(j);
                j++;
                SaleTopping subItem = (SaleTopping) childObject;
                SalePosUtil.applyItemPricing(priceManager.getItem(subItem.getItemIdOrEmpty()), subItem);
                ArrayList toppings = subItem.getSubToppings();
                int toppingCount = toppings.size();
                int k = 0;
                while (k < toppingCount) {
                    Object toppingObject = toppings.get(k);
                    k++;
                    SaleDetail topping = (SaleTopping) toppingObject;
                    SalePosUtil.applyItemPricing(priceManager.getItem(topping.getItemIdOrEmpty()), topping);
                }
            }
        }
        saleSession.getSale().recalculateAll();
        refreshTotals();
    }

    /**
     * An item with customization options goes to a topping dialog, and nothing is added here.
     * needsUnit stays true when the item has a secondary unit or edit-price flag 2, and the unit
     * dialog then builds the line. Example: an item with no customizations, no secondary unit,
     * flag 2 off and a description opens DescriptionFragment when showDetails is true, but is
     * added directly through saleSession.addItem when it is false.
     */
    @Override
    public final void onItemSelected(ItemDetail item, boolean showDetails, View view) {
        CustomizationOption customization = item.getCustomizations();
        boolean needsUnit = true;
        if (customization != null && customization.getOptions() != null) {
            if (!toppingShown) {
                // Menu type 1 selects ToppingNewFragment and any other type ToppingFragment. Both
                // return lines through an OrderMenuSaleCallback holding the tapped view.
                if (appConfig.getMenuType() == 1) {
                    ToppingNewFragment.newInstance(item, saleSession.getSale().getSourceDeli(), new OrderMenuSaleCallback(this, view)).show(activity.getSupportFragmentManager(), tag);
                } else {
                    ToppingFragment.newInstance(item, saleSession.getSale().getSourceDeli(), new OrderMenuSaleCallback(this, view)).show(activity.getSupportFragmentManager(), tag);
                }
                toppingShown = true;
                handler.postDelayed(new OrderMenuTask(this, 1), 500L);
            }
            return;
        }
        if (TextUtils.isEmpty(item.getUnitSecondaryUid()) && !item.getExtraData().hasEditPriceFlag(2)) {
            needsUnit = false;
        }
        if (showDetails) {
            if (needsUnit) {
                showInputUnit(item, view);
                return;
            }
            if (!TextUtils.isEmpty(item.getDescription())) {
                DescriptionFragment.newInstance(item, saleSession.getSale().getSourceDeli(), new OrderMenuSaleCallback(this, view)).show(activity.getSupportFragmentManager(), tag);
                return;
            }
            // When details are asked for but the item needs no unit and has no description, a new
            // line is built for the sale's transaction and added with addLine.
            SaleCartManager cart = saleSession;
            cart.addLine(SaleCartManager.createItem(item, cart.getOrder().getSourceDeli(), saleSession.getSale().getTranId()));
            CartFlyAnimator.flyToCart(activity, view, cartTotalLabel);
            onOrderUpdated();
            return;
        }
        if (needsUnit) {
            showInputUnit(item, view);
            return;
        }
        saleSession.addItem(item);
        CartFlyAnimator.flyToCart(activity, view, cartTotalLabel);
        onOrderUpdated();
    }

    /**
     * Writes the current sale to the pending-sale store; deletePendingSale removes it by
     * transaction id.
     */
    public final void savePendingSale() {
        SalePendingDao.getInstance(App.getInstance()).save(saleSession.getSale());
    }

    /**
     * The dialog shows the sale merged across the table's sales, with the current user stamped as
     * employee on that merged sale.
     */
    public final void showSaleDetail() {
        UserSession userSession = App.getInstance().getLocalDataStore();
        Sale sale = SalePosUtil.mergeTableSales(saleSession.getSale().getTableId(), false);
        sale.setEmployeeName(userSession.getDisplayName());
        sale.setEmployeeId(userSession.getId());
        DialogSaleDetailFragment.newInstance(sale, new EmptyDialogListener()).show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * With neither age nor gender detail enabled, the plain count dialog opens. With either one
     * enabled, the detailed dialog opens filled from the extra data, each count cast to int. When
     * required is true the dialog cannot be cancelled and its back button or icon is hidden;
     * updateHeader uses this for tables that must record a head count.
     */
    public final void showCountPeople(boolean required) {
        String sourceId = saleSession.getSale().getSourceDeli();
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        boolean countByAge = settings.isPeoDetailAgeEnabled();
        boolean countByGender = settings.isPeoDetailGenderEnabled();
        if (!countByAge && !countByGender) {
            PeopleCountDialog countPeopleDialog = new PeopleCountDialog(this, activity);
            if (required) {
                countPeopleDialog.setCancelable(false);
                countPeopleDialog.hideBackButton();
            }
            countPeopleDialog.show();
            return;
        }
        SaleData data = saleSession.getSale().getExtraData();
        PeopleCountDialog2 detailDialog = new PeopleCountDialog2(this, activity, countByAge, countByGender, data);
        detailDialog.setCounts((int) data.getAdultCount(), (int) data.getChildCount(), (int) data.getMaleCount(), (int) data.getFemaleCount());
        if (required) {
            detailDialog.setCancelable(false);
            detailDialog.hideIcon();
        }
        detailDialog.show();
    }

    public final void showInputUnit(ItemDetail item, View view) {
        // The line is created but not added; DialogInputUnitFragment handles it from here. Its
        // third argument is true when price editing is disabled for the item, and the next two say
        // whether the item has a secondary unit and edit-price flag 2.
        SaleDetail2 line = SaleCartManager.createItem(item, saleSession.getSale().getSourceDeli(), saleSession.getSale().getTranId());
        boolean hasWeightUnit = !TextUtils.isEmpty(item.getUnitSecondaryUid());
        boolean hasUnitOption = item.getExtraData().hasEditPriceFlag(2);
        DialogInputUnitFragment.newInstance(saleSession.getSale(), line, !item.getExtraData().isEditPriceEnabled(), hasWeightUnit, hasUnitOption, new OrderMenuSaleCallback(this, view))
                .show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public final void initOrderAdapter() {
        // The adapter shares the session's display list, so onOrderUpdated only needs to notify it
        // after lines change.
        orderAdapter = new SaleItemAdapter(activity, saleSession.getItems(), saleSession, orderChange, new OrderRefreshCallback(this));
        orderAdapter.setFooterView(subPriceView);
        itemListView.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Both location dialogs receive the sale and true. onDeliveryActive opens them once the
     * partner reports an active status.
     */
    public final void showAhamoveLocation() {
        DialogLocationAhamoveFragment.newInstance(saleSession.getSale(), true, new OrderMenuActions(this, 4)).show(activity.getSupportFragmentManager(), tag);
    }

    public final void showGrabLocation() {
        DialogLocationGrabFragment.newInstance(saleSession.getSale(), true, new OrderMenuActions(this, 6)).show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Totals above 2.0E9 are refused. Service time is applied next, with a redraw if anything
     * changed. A sale whose source payment status is POSTPAID_PAYMENT_REQUIRED gets no dialog; for
     * other sales the recorded payments are cleared so the method dialog starts from an empty
     * list.
     */
    public final void showPaymentMethods() {
        if (saleSession.getSale().getTotalAmount() > 2.0E9) {
            ToastUtil.showToastResId(R.string.max_amount_not_pay);
            return;
        }
        if (ItemServiceJobs.applyOrderServiceTime(saleSession) > 0) {
            onOrderUpdated();
        }
        if (!"POSTPAID_PAYMENT_REQUIRED".equals(saleSession.getSale().getSourcePaymentStatus())) {
            saleSession.getSale().getSalePayments().clear();
            DialogChoseMutilPaymentMethodFragment.newInstance(saleSession.getSale(), new OrderMenuActions(this, 16)).show(activity.getSupportFragmentManager(), tag);
        }
    }

    public final void showPrintMenu() {
        // 48 is Gravity.TOP, the gravity given to the popup anchored on the print button.
        PopupMenu popupMenu = new PopupMenu(activity, printSaleButton, 48);
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Item id 1 is the food check, id 2 the provisional invoice and id 3 the payment-session
        // entry; the listener built with code 8 receives the chosen item.
        // CHECK_LIST_AND_PROVISIONAL_INVOICE gives both print entries. An unmatched print type
        // with automatic sale-session printing off hides the print button.
        boolean checkListOnly = "CHECK_LIST".equals(storeConfig.getPrintType());
        Menu menu = popupMenu.getMenu();
        if (checkListOnly) {
            menu.add(1, 1, 1, R.string.food_check);
        } else if ("PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
            menu.add(2, 2, 2, R.string.phieu_tam_tinh);
        } else if ("CHECK_LIST_AND_PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
            menu.add(1, 1, 1, R.string.food_check);
            menu.add(2, 2, 2, R.string.phieu_tam_tinh);
        } else if (!appConfig.isAutoSaleSessionPrintEnabled()) {
            printSaleButton.setVisibility(View.GONE);
        }
        if (appConfig.isAutoSaleSessionPrintEnabled()) {
            menu.add(3, 3, 3, R.string.create_payment_session);
        }
        popupMenu.setOnMenuItemClickListener(new OrderMenuActions(this, 8));
        popupMenu.show();
    }

    /**
     * Skipped when the activity is finishing or destroyed. The dialog offers only OK and cannot be
     * dismissed by the back key or an outside touch.
     */
    public final void showKickedDialog(String message) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            RevisionFailDialog kickedDialog = new RevisionFailDialog(this, activity, message);
            kickedDialog.setCanceledOnTouchOutside(false);
            kickedDialog.setCancelable(false);
            kickedDialog.showOkOnly();
            kickedDialog.show();
        }
    }

    /**
     * Redraws the cart label and the price footer from the current Sale. Discounts, vouchers, VAT
     * discount, commission, tax deduction, deposit and total discount are displayed negated or
     * behind a minus sign. Rows whose amount is zero either hide or show an add icon with empty
     * text.
     */
    public final void refreshTotals() {
        if (saleSession.getSale().hasItems()) {
            // Example: with 3 units the label reads the cart string, then "(3) - ", then the
            // session total inside a blue font tag rendered by Html.fromHtml. The large price
            // shows getRemaining, not getTotal.
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.gio_hang, " (", builder);
            String summary = builder.append(CurrencyFormat.formatPlainValue(saleSession.getSale().getTotalQuantity())).append(") - <font color=\"#21498f\">")
                    .append(CurrencyFormat.formatMoney(saleSession.getTotal())).append("</font>").toString();
            this.cartTotalLabel.setText(Html.fromHtml(summary));
            subPriceView.setVisibility(View.VISIBLE);
            cartPriceText.setText(CurrencyFormat.formatMoney(saleSession.getRemaining()));
        } else {
            // An empty cart shows a zero price, hides the footer and labels the cart with "(0)".
            cartPriceText.setText(CurrencyFormat.formatMoney(0.0));
            subPriceView.setVisibility(View.GONE);
            TextView totalLabel = this.cartTotalLabel;
            PosHelper.setLabelText(R.string.gio_hang, new StringBuilder(), " (0) ", totalLabel);
        }
        if (saleSession.getSale().getDiscountVatAmount() > 0.0) {
            discountVatLayout.setVisibility(View.VISIBLE);
            discountVatAmount.setText(CurrencyFormat.formatMoney(-saleSession.getSale().getDiscountVatAmount()));
        } else {
            discountVatLayout.setVisibility(View.GONE);
        }
        if (saleSession.getSale().getDiscountExtraAmount() > 0.0) {
            if (TextUtils.isEmpty(saleSession.getSale().getDiscountExtraName())) {
                discountLabel.setText(R.string.payment_discount);
            } else {
                discountLabel.setText(saleSession.getSale().getDiscountExtraName());
            }
            discountPaymentAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            discountPaymentAmount.setText(CurrencyFormat.formatMoney(-saleSession.getSale().getDiscountExtraAmount()));
        } else {
            discountPaymentAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
            discountPaymentAmount.setText("");
            discountLabel.setText(R.string.payment_discount);
        }
        // The add icon needs both the charge and the charge amount to be zero; if either is
        // non-zero, the charge value is shown.
        if (saleSession.getSale().getServiceCharge() == 0.0 && saleSession.getSale().getServiceChargeAmount() == 0.0) {
            serviceChargeAmount.setText("");
            serviceChargeAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
            serviceChargeLabel.setText(activity.getString(R.string.phi_dich_vu));
        } else {
            serviceChargeAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            serviceChargeAmount.setText(CurrencyFormat.formatMoney(saleSession.getSale().getServiceCharge()));
            String string = activity.getString(R.string.phi_dich_vu);
            // Example: a charge named Weekend gives the default label followed by " (Weekend)". An
            // empty name, or a name equal to the default string, gives just the default label.
            if (!TextUtils.isEmpty(saleSession.getSale().getServiceChargeName()) && !string.equals(saleSession.getSale().getServiceChargeName())) {
                serviceChargeLabel.setText(activity.getString(R.string.phi_dich_vu) + " (" + saleSession.getSale().getServiceChargeName() + ")");
            } else {
                serviceChargeLabel.setText(string);
            }
        }
        // With no voucher amount, the voucher row stays visible unless a voucher is applied in a
        // store that allows only one.
        if (saleSession.getSale().getVoucherAmount() <= 0.0) {
            evoucherAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
            evoucherAmount.setText("");
            evoucherLabel.setText(R.string.the_giam_gia);
            if (saleSession.hasVoucher()) {
                if (PosHelper.storeConfig().hasMultiVoucher()) {
                    evoucherLayout.setVisibility(View.VISIBLE);
                } else {
                    evoucherLayout.setVisibility(View.GONE);
                }
            } else {
                evoucherLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(saleSession.getSale().getVoucherName())) {
                evoucherLabel.setText(R.string.the_giam_gia);
            } else {
                evoucherLabel.setText(saleSession.getSale().getVoucherName());
            }
            evoucherAmount.setText(CurrencyFormat.formatMoney(-saleSession.getSale().getVoucherAmount()));
            evoucherAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        removeVoucherButton.setVisibility(View.GONE);
        if (saleSession.hasVoucher()) {
            removeVoucherButton.setVisibility(View.VISIBLE);
        }
        // The sale's net amount is shown as the ship fee; zero shows the add icon instead.
        if (saleSession.getSale().getNetAmount() == 0.0) {
            shipFeeAmount.setText("");
            shipFeeAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
        } else {
            shipFeeAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            shipFeeAmount.setText(CurrencyFormat.formatMoney(saleSession.getSale().getNetAmount()));
        }
        vatAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        vatAmount.setText(CurrencyFormat.formatMoney(saleSession.getSale().getVatAmount()));
        if (!TextUtils.isEmpty(saleSession.getSale().getSaleNote())) {
            TextView noteText = this.noteSaleText;
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.note, ": ", builder);
            noteText.setText(builder.append(saleSession.getSale().getSaleNote()).toString());
        } else {
            PosHelper.setText(this.noteSaleText, R.string.note);
        }
        if (saleSession.getSale().getCommission() > 0.0) {
            commissionLayout.setVisibility(View.VISIBLE);
            commissionAmount.setText(" - " + CurrencyFormat.formatMoney(saleSession.getSale().getCommission()));
        } else {
            commissionLayout.setVisibility(View.GONE);
        }
        if (saleSession.getSale().getDeductTaxAmount() > 0.0) {
            shippingTaxDiscountLayout.setVisibility(View.VISIBLE);
            shippingTaxDiscountAmount.setText(" - " + CurrencyFormat.formatMoney(saleSession.getSale().getDeductTaxAmount()));
        } else {
            shippingTaxDiscountLayout.setVisibility(View.GONE);
        }
        if (saleSession.getSale().getDepositAmount() > 0.0) {
            depositLayout.setVisibility(View.VISIBLE);
            depositAmount.setText("-" + CurrencyFormat.formatMoney(saleSession.getSale().getDepositAmount()));
        } else {
            depositLayout.setVisibility(View.GONE);
        }
        if (saleSession.getSale().getPartnerMarketingAmount() > 0.0) {
            partnerMarketLayout.setVisibility(View.VISIBLE);
            partnerAmount.setText(CurrencyFormat.formatMoney(saleSession.getSale().getPartnerMarketingAmount()));
        } else {
            partnerMarketLayout.setVisibility(View.GONE);
        }
        if (saleSession.getSale().getAmountDiscountTotal() > 0.0) {
            totalDiscountLayout.setVisibility(View.VISIBLE);
            totalDiscountAmount.setText(" - " + CurrencyFormat.formatMoney(saleSession.getSale().getAmountDiscountTotal()));
        } else {
            totalDiscountLayout.setVisibility(View.GONE);
        }
        // Buffet table sales refresh their totals right away or after a short delay
        if (PosHelper.storeConfig().isRunBuffet() && saleSession.getSale().hasTable()) {
            if (PosHelper.storeConfig().isRequireBuffetItem()) {
                updateTotalsTask.run();
            } else {
                saleSession.getSale().getExtraData().getItemBuffet();
                // Removing and then re-posting the same runnable debounces refreshes. Three
                // refreshes within two seconds run the task once, two seconds after the last one.
                handler.removeCallbacks(updateTotalsTask);
                handler.postDelayed(updateTotalsTask, 2000L);
            }
        }
        // Free-of-charge sales hide the service charge row unless the store makes service charge
        // optional. Other sales show it.
        if (saleSession.getSale().isFreeOfCharge()) {
            if (PosHelper.storeConfig().isServiceChargeOptional()) {
                serviceChargeLayout.setVisibility(View.VISIBLE);
            } else {
                serviceChargeLayout.setVisibility(View.GONE);
            }
        } else {
            serviceChargeLayout.setVisibility(View.VISIBLE);
        }
        // The pending-edit guard is given the current sale on every refresh, after all rows are
        // drawn.
        paymentHelper.onSaleUpdated(activity, saleSession.getSale());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // initData and initSession run here, before onCreateView passes saleSession to
        // CustomerView.
        super.onCreate(bundle);
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData();
        initSession();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Price-footer fields are looked up inside subPriceView, a separately inflated layout with
        // no parent, because initOrderAdapter attaches it to the cart list as the footer. The
        // other views come from the layout the base class inflates, and cartTotalLabel is the
        // target of the fly-to-cart animation.
        View view = super.onCreateView(inflater, group, bundle);
        itemRecycler = (RecyclerView) view.findViewById(R.id.listRecyle);
        customerLayout = view.findViewById(R.id.customer);
        subPriceView = inflater.inflate(R.layout.include_sub_price_ship_view_cart, null);
        itemListView = (ListView) view.findViewById(R.id.listview);
        controlPriceView = view.findViewById(R.id.control_price);
        CartFlyAnimator.setEnabled(appConfig.isEnableAnimation());
        confirmOrderButton = view.findViewById(R.id.confirm_order);
        ((TextView) confirmOrderButton).setText(SalePosUtil.getConfirmOrderLabel());
        createCustomSaleButton = (TextView) view.findViewById(R.id.create_custome_sale);
        cartPriceText = (TextView) view.findViewById(R.id.cart_price);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        orderTokenButton = view.findViewById(R.id.order_token);
        requestKdsButton = (ImageView) view.findViewById(R.id.request_kds);
        orderHistoryButton = (ImageView) view.findViewById(R.id.order_history);
        discountLabel = (TextView) subPriceView.findViewById(R.id.discount_label);
        evoucherLabel = (TextView) subPriceView.findViewById(R.id.evoucher_label);
        serviceChargeLabel = (TextView) subPriceView.findViewById(R.id.service_charge_label);
        shipFeeLabel = (TextView) subPriceView.findViewById(R.id.ship_fee_label);
        subtotalLabel = (TextView) subPriceView.findViewById(R.id.amount_subtotal_label);
        discountPaymentAmount = (TextView) subPriceView.findViewById(R.id.amount_discountpayment_values);
        evoucherAmount = (TextView) subPriceView.findViewById(R.id.amount_evoucher);
        serviceChargeAmount = (TextView) subPriceView.findViewById(R.id.amount_service_charge_label);
        shipFeeAmount = (TextView) subPriceView.findViewById(R.id.amount_ship_fee_label);
        evoucherLayout = subPriceView.findViewById(R.id.layout_evoucher);
        discountPaymentLayout = subPriceView.findViewById(R.id.layout_discount_payment);
        serviceChargeLayout = subPriceView.findViewById(R.id.layout_service_charge);
        vatAmount = (TextView) subPriceView.findViewById(R.id.amount_vat_label);
        vatLayout = subPriceView.findViewById(R.id.layout_vat);
        shipFeeLayout = subPriceView.findViewById(R.id.layout_ship_fee);
        noteSaleLayout = subPriceView.findViewById(R.id.layout_note_sale);
        noteSaleText = (TextView) subPriceView.findViewById(R.id.note_sale);
        discountVatLayout = subPriceView.findViewById(R.id.layout_discount_vat);
        discountVatLabel = subPriceView.findViewById(R.id.discount_vat_label);
        discountVatAmount = (TextView) subPriceView.findViewById(R.id.amount_discount_vat);
        cartTotalLabel = (TextView) view.findViewById(R.id.cart_total_label);
        customView = new CustomerView(activity, customerLayout, saleSession, new OrderMenuChoiceListener(this));
        categoryList = (RecyclerView) view.findViewById(R.id.recyle_category);
        LinearLayoutManager manager = categoryLayoutManager = new LinearLayoutManager(activity);
        categoryList.setLayoutManager(manager);
        searchInput = (EditText) view.findViewById(R.id.search);
        clearSearchButton = (ImageView) view.findViewById(R.id.clear);
        clearCartButton = (ImageView) view.findViewById(R.id.clear_cart_button);
        btnIcon = (ImageView) view.findViewById(R.id.btn_icon1);
        headerLayout = view.findViewById(R.id.header);
        headerText = (TextView) view.findViewById(R.id.header_text);
        printSaleButton = (ImageView) view.findViewById(R.id.print_sale_test);
        settingMoreButton = (ImageView) view.findViewById(R.id.setting_more);
        tranIdLayout = (LinearLayout) view.findViewById(R.id.tran_id);
        attachTableButton = (ImageView) view.findViewById(R.id.attach_table);
        statusPrintIcon = (ImageView) view.findViewById(R.id.status_print);
        cashDrawerButton = (ImageView) view.findViewById(R.id.cash_drawer);
        countPeopleLayout = view.findViewById(R.id.count_people);
        numberPersonText = (TextView) view.findViewById(R.id.number_person);
        commissionLayout = subPriceView.findViewById(R.id.layout_commission);
        commissionAmount = (TextView) subPriceView.findViewById(R.id.amount_commission);
        shippingTaxDiscountLayout = subPriceView.findViewById(R.id.layout_discount_tax_on_shipping);
        shippingTaxDiscountAmount = (TextView) subPriceView.findViewById(R.id.amount_discount_tax_on_shipping);
        depositLayout = subPriceView.findViewById(R.id.layout_deposit);
        depositAmount = (TextView) subPriceView.findViewById(R.id.amount_deposit);
        partnerMarketLayout = subPriceView.findViewById(R.id.layout_partner_market);
        partnerAmount = (TextView) subPriceView.findViewById(R.id.amount_partner);
        removeVoucherButton = view.findViewById(R.id.remove_voucher);
        deliveryText = (TextView) view.findViewById(R.id.delivery);
        deliveryLine = view.findViewById(R.id.line_deli);
        startDateText = (TextView) view.findViewById(R.id.start_date);
        guidelineTop = (Guideline) view.findViewById(R.id.guideline1);
        guidelineBottom = (Guideline) view.findViewById(R.id.guideline2);
        totalDiscountLayout = subPriceView.findViewById(R.id.layout_total_discount);
        totalDiscountAmount = (TextView) subPriceView.findViewById(R.id.amount_discount_total);
        bookingText = (TextView) view.findViewById(R.id.booking);
        return view;
    }

    @Override
    public void onDestroy() {
        // Both subscribers are unregistered and failures are only logged. All handler callbacks
        // are then dropped, so the 500 ms topping task, the 1 s print task and the 2 s totals task
        // cannot run against a destroyed view.
        super.onDestroy();
        try {
            EventBusUtils.unregisterSubscriber(this);
            EventBusUtils.unregisterSubscriber(paymentSubscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBroadLock(TextMessageEvent event) {
        // Runs on the main thread, only inside OrderActivity and only when this POS is not in
        // server mode. Each text message is parsed as a DeviceUser JSON object, and a message that
        // fails to parse is dropped.
        if (activity instanceof OrderActivity && !App.getInstance().getPosConfig().isServerMode()) {
            String message = event.getMessage();
            DeviceUser deviceUser = null;
            try {
                deviceUser = (DeviceUser) App.getInstance().getGson().fromJson(message, DeviceUser.class);
            } catch (Exception e) {
                // a message that is not a device user is ignored
            }
            // A kick needs a non-empty transaction id equal to this sale's and a revision
            // different from the local revision. The screen then marks itself kicked, posts the
            // edit-dialog event, shows the blocking dialog and unregisters this fragment so later
            // messages are ignored; paymentSubscriber stays registered.
            if (deviceUser != null) {
                String kickMessage = App.getInstance().getStringRes(R.string.device_kick_user_sesion).replace("#name", deviceUser.getEmployeeName())
                        .replace("#device", deviceUser.getDeviceName());
                // Another device took over editing this sale
                if (!TextUtils.isEmpty(deviceUser.getTranId()) && saleSession.getSale().getTranId().equals(deviceUser.getTranId())
                        && deviceUser.getRevision() != saleSession.getSale().getRevLocal()) {
                    kickState = 1;
                    AppEvents.postDialog("SING_LEDIALOG_EDIT");
                    showKickedDialog(kickMessage);
                    try {
                        EventBusUtils.unregisterSubscriber(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        // The configured column count sets the grid width and guideline positions. More than 4
        // columns use 0.18 and 0.7; otherwise 0.2 and 0.65 with a floor of 3 columns. Example: 2
        // configured gives 3 columns, and 6 gives 6 columns with the wider split.
        BaseOrderAllNew.columnCount = appConfig.getColumnMenu();
        if (BaseOrderAllNew.columnCount > 4) {
            guidelineBottom.setGuidelinePercent(0.18F);
            guidelineTop.setGuidelinePercent(0.7F);
        } else {
            guidelineBottom.setGuidelinePercent(0.2F);
            guidelineTop.setGuidelinePercent(0.65F);
            if (BaseOrderAllNew.columnCount < 3) {
                BaseOrderAllNew.columnCount = 3;
            }
        }
        GridLayoutManager manager = new GridLayoutManager(activity, BaseOrderAllNew.columnCount);
        gridLayoutManager = manager;
        itemRecycler.setLayoutManager(manager);
        if (PosHelper.storeConfig().isVatEnabled()) {
            vatLayout.setVisibility(View.VISIBLE);
        } else {
            vatLayout.setVisibility(View.GONE);
        }
        if (!storeConfig.isPreventCreateCustomItem() && !storeConfig.isPreventCreateCustomItemFlag(0)) {
            createCustomSaleButton.setVisibility(View.VISIBLE);
        } else {
            createCustomSaleButton.setVisibility(View.GONE);
        }
        if (headerShown) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // The ship-fee row shows when the app config enables it and the sale either has no table
        // or is delivered through the app.
        if (appConfig.isEnableShipFee() && (!saleSession.getSale().hasTable() || saleSession.getSale().isDeliveryAtApp())) {
            shipFeeLayout.setVisibility(View.VISIBLE);
        } else {
            shipFeeLayout.setVisibility(View.GONE);
        }
        boolean hasCashDrawer = storeConfig.isEnableCashDrawer();
        if (hasCashDrawer || appConfig.isEnableCashDrawer()) {
            cashDrawerButton.setVisibility(View.VISIBLE);
        } else {
            cashDrawerButton.setVisibility(View.GONE);
        }
        SaleData data = saleSession.getSale().getExtraData();
        // The people count and booking code are written only when present; otherwise these texts
        // keep their layout values.
        if (data != null && data.getPeopleCount() > 0L) {
            numberPersonText.setText(": " + data.getPeopleCount());
        }
        if (data != null && !TextUtils.isEmpty(data.getBookingCode())) {
            bookingText.setText(App.getInstance().getStringRes(R.string.booking_code) + ": " + data.getBookingCode());
        }
        searchInput.requestFocus();
        // Barcode scans arrive through the search field, which takes focus first.
        barcodeListener = new BarcodeScannerListener(searchInput, new OrderMenuActions(this, 0));
        searchInput.addTextChangedListener(new OrderSearchTextWatcher(this));
        controlPriceView.setOnClickListener(new FragmentClickListener2(this, storeConfig, 0));
        controlPriceView.setOnLongClickListener(new OrderMenuStoreLongClickListener(this, storeConfig));
        evoucherLayout.setVisibility(View.VISIBLE);
        evoucherLayout.setOnLongClickListener(new OrderMenuLongClickListener(this, 2));
        evoucherLayout.setOnClickListener(new OrderMenuClickListener(this, 12));
        vatLayout.setOnClickListener(new OrderMenuClickListener(this, 13));
        vatLayout.setOnLongClickListener(new OrderMenuLongClickListener(this, 3));
        removeVoucherButton.setOnClickListener(new OrderMenuClickListener(this, 14));
        discountPaymentLayout.setOnLongClickListener(new OrderMenuLongClickListener(this, 4));
        discountPaymentLayout.setOnClickListener(new OrderMenuClickListener(this, 15));
        serviceChargeLayout.setOnLongClickListener(new OrderMenuLongClickListener(this, 0));
        serviceChargeLayout.setOnClickListener(new FragmentClickListener2(this, storeConfig, 1));
        shipFeeLayout.setOnClickListener(new OrderMenuClickListener(this, 10));
        shipFeeLayout.setOnLongClickListener(new OrderMenuLongClickListener(this, 1));
        noteSaleLayout.setOnClickListener(new OrderMenuClickListener(this, 11));
        if (appConfig.isEnableO2o()) {
            orderTokenButton.setVisibility(View.VISIBLE);
        } else {
            orderTokenButton.setVisibility(View.GONE);
        }
        setupCategoryList();
        setupItemList();
        if (appConfig.isNewRestaurantInterface()) {
            showHotItems();
        }
        // Both subscribers registered here are released in onDestroy.
        EventBusUtils.registerSubscriber(this);
        EventBusUtils.registerSubscriber(paymentSubscriber);
        if (App.getInstance().getPosConfig().getSettings().isDualScreenEnable()) {
            if (saleSession.getSale().hasItems()) {
                Sale sale = saleSession.getSale();
                AppEvents.postVideoHalfScreen(saleSession.getSale().getSubtotalBeforeTax(), sale);
            }
            EventBusUtils.registerSubscriber(this);
        }
        // The first refresh runs before the remaining click listeners are set and before loadData.
        onOrderUpdated();
        clearSearchButton.setOnClickListener(new OrderMenuClickListener(this, 0));
        clearCartButton.setOnClickListener(new OrderMenuClickListener(this, 20));
        createCustomSaleButton.setOnClickListener(new OrderMenuClickListener(this, 21));
        orderTokenButton.setOnClickListener(new OrderMenuClickListener(this, 8));
        confirmOrderButton.setOnClickListener(new OrderMenuClickListener(this, 1));
        btnIcon.setOnClickListener(new OrderMenuClickListener(this, 2));
        printSaleButton.setOnClickListener(new OrderMenuClickListener(this, 3));
        countPeopleLayout.setOnClickListener(new OrderMenuClickListener(this, 4));
        settingMoreButton.setOnClickListener(new OrderMenuClickListener(this, 5));
        requestKdsButton.setOnClickListener(new OrderMenuClickListener(this, 6));
        orderHistoryButton.setOnClickListener(new OrderMenuClickListener(this, 9));
        cashDrawerButton.setOnClickListener(new OrderMenuClickListener(this, 7));
        attachTableButton.setOnClickListener(new OrderMenuClickListener(this, 16));
        deliveryText.setOnClickListener(new OrderMenuClickListener(this, 17));
        deliveryText.setOnLongClickListener(new OrderMenuLongClickListener(this, 5));
        bookingText.setOnClickListener(new OrderMenuClickListener(this, 18));
        discountVatLabel.setOnClickListener(new OrderMenuClickListener(this, 19));
        updateHeader();
        // A buffet store with a table sale, a required buffet item and none chosen yet gets a
        // buffet choice dialog that cannot be cancelled.
        if (PosHelper.storeConfig().isRunBuffet() && saleSession.getSale().hasTable()
                && PosHelper.storeConfig().isRequireBuffetItem() && TextUtils.isEmpty(saleSession.getSale().getExtraData().getItemBuffet())) {
            DialogFragment buffetDialog = BuffetChoiceFragment.newInstance(saleSession.getSale(), new BuffetChoiceCallback(this));
            buffetDialog.show(activity.getSupportFragmentManager(), tag);
            buffetDialog.setCancelable(false);
        }
        loadData();
        // Feature 4 shows the confirm button for table sales; nothing here hides it in other
        // cases.
        if (PosHelper.storeConfig().hasFeature(4) && saleSession.getSale().hasTable()) {
            confirmOrderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onViewReady() {
        // Gates before confirmOrder, in order: a deferred online edit opens its dialog, a total
        // above 2.0E9 is refused, BilledSaleGuard may block with the reason pay_button, and with
        // tag input enabled a sale without a table opens the tag dialog. Only a sale that passes
        // all four is confirmed here.
        if (saleSession.getSale().hasDeferredEdit()) {
            showEditOnlineOrder();
            return;
        }
        if (saleSession.getSale().getTotalAmount() > 2.0E9) {
            ToastUtil.showToastResId(R.string.max_amount_not_pay);
            return;
        }
        if (BilledSaleGuard.blockIfBilled(activity, saleSession.getSale(), "pay_button")) {
            return;
        }
        if (App.getInstance().getPosConfig().getSettings().isInputTag() && !saleSession.getSale().hasTable()) {
            DialogInputTagsFragment.newInstance(saleSession.getSale(), new OrderActionCallback(this)).show(activity.getSupportFragmentManager(), tag);
            return;
        }
        confirmOrder();
    }

    @Override
    public final void updateHeader() {
        if (saleSession.getSale().hasTable()) {
            // Table sales show history, booking and print and hide attach. Everything after that
            // needs the table row to exist, so a missing row leaves the header text as it was.
            DiningTable table = tableDao.getTableById(saleSession.getSale().getTableId());
            orderHistoryButton.setVisibility(View.VISIBLE);
            bookingText.setVisibility(View.VISIBLE);
            attachTableButton.setVisibility(View.GONE);
            printSaleButton.setVisibility(View.VISIBLE);
            if (table != null) {
                updatePrintStatus();
                String title = table.getDisplayName();
                if (appConfig.isShowCustomerBill() && !TextUtils.isEmpty(saleSession.getSale().getExtraData().getCustomerName())) {
                    title = TextJoiner.join(title, "(").append(saleSession.getSale().getExtraData().getCustomerName()).append(") ").toString();
                }
                if (!TextUtils.isEmpty(saleSession.getSale().getExtraDataTag())) {
                    String tagFormat = App.getInstance().getStringRes(R.string.tag_number);
                    title = TextJoiner.join(title, "  ").append(tagFormat.replace("#number", saleSession.getSale().getExtraDataTag())).toString();
                }
                headerText.setText(title);
                // The composed title is written back as the sale's table name. It is rebuilt from
                // the table's display name on each call.
                saleSession.getSale().setTableName(title);
                if (saleSession.getSale().isPrinted()) {
                    settingMoreButton.setVisibility(View.GONE);
                } else {
                    settingMoreButton.setVisibility(View.VISIBLE);
                }
                settingMoreButton.setImageResource(R.drawable.filter);
                UserSession userSession = App.getInstance().getLocalDataStore();
                // The KDS request button appears when the user holds any one of the four
                // POS_UTILITY permissions.
                if (!userSession.hasPermission("POS_UTILITY.PRIO") && !userSession.hasPermission("POS_UTILITY.PRIO_TAB") && !userSession.hasPermission("POS_UTILITY.REQUEST")
                        && !userSession.hasPermission("POS_UTILITY.CONFIRM")) {
                    requestKdsButton.setVisibility(View.GONE);
                } else {
                    requestKdsButton.setVisibility(View.VISIBLE);
                }
                onTagChanged(table.getTableId());
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabel(R.string.gio_vao, ": ", builder);
                String checkIn = builder.append(DateUtils.TIME_HM_FORMAT.format(Long.valueOf(saleSession.getSale().getStartDate()))).toString();
                startDateText.setText(checkIn);
                StoreConfig storeConfig = PosHelper.storeConfig();
                // Store flag 0 forces the count dialog, which cannot be cancelled, while the
                // people count is 0. Flag 2 hides the count layout.
                if (storeConfig.isNumberPeopleRequired(0) && saleSession.getSale().getExtraData().getPeopleCount() == 0L) {
                    showCountPeople(true);
                }
                if (storeConfig.isNumberPeopleRequired(2)) {
                    countPeopleLayout.setVisibility(View.GONE);
                } else {
                    countPeopleLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (PosHelper.storeConfig().hasFeature(9)) {
                orderHistoryButton.setVisibility(View.VISIBLE);
                onDraftUpdated(saleSession.getSale().getSourceDeli());
                orderHistoryButton.setImageResource(R.drawable.ic_draft_icon);
            }
            if (!TextUtils.isEmpty(saleSession.getSale().getExtraDataTag())) {
                String name = saleSession.getSale().getTableNameOrEmpty();
                String displayName;
                // Example: the name "Order [12]" with tag 7 becomes "Order [7]". A name without
                // brackets gets the formatted tag appended after two spaces.
                if (name.contains("[")) {
                    displayName = name.replaceAll("\\[\\d+\\]", "[" + saleSession.getSale().getExtraDataTag() + "]");
                } else {
                    String tagFormat = App.getInstance().getStringRes(R.string.tag_number);
                    displayName = TextJoiner.join(name, "  ").append(tagFormat.replace("#number", saleSession.getSale().getExtraDataTag())).toString();
                }
                saleSession.getSale().setTableName(displayName);
            }
            bookingText.setVisibility(View.GONE);
            printSaleButton.setVisibility(View.GONE);
            // Both branches show the attach button. The source id only decides whether the header
            // shows the bare name or the name behind the quick-sale prefix.
            if ("10000172".equals(saleSession.getSale().getSourceDeli())) {
                attachTableButton.setVisibility(View.VISIBLE);
                headerText.setText(saleSession.getSale().getTableNameOrEmpty());
            } else {
                attachTableButton.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabel(R.string.ban_hang_nhanh, " - ", builder);
                String title = builder.append(saleSession.getSale().getTableNameOrEmpty()).toString();
                headerText.setText(title);
            }
        }
        if ("10000134".equals(saleSession.getSale().getSourceDeli())) {
            countPeopleLayout.setVisibility(View.VISIBLE);
        }
        // && binds tighter than ||, so a web order hides the delivery tab even without a table,
        // and a table sale hides it unless it is delivered at the app. In the remaining cases the
        // store's delivery-tab setting decides.
        if (saleSession.getSale().hasTable() && !saleSession.getSale().isDeliveryAtApp() || saleSession.getSale().hasWebOrder()) {
            deliveryText.setVisibility(View.GONE);
            deliveryLine.setVisibility(View.GONE);
        } else if (PosHelper.storeConfig().isTabDeliveryEnabled()) {
            deliveryText.setVisibility(View.VISIBLE);
            deliveryLine.setVisibility(View.VISIBLE);
        } else {
            deliveryText.setVisibility(View.GONE);
            deliveryLine.setVisibility(View.GONE);
        }
        updateDeliveryState();
        // NO_PRINT is checked last and hides the print button whatever the branches above set.
        if ("NO_PRINT".equals(PosHelper.storeConfig().getPrintType())) {
            printSaleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onOrderUpdated() {
        orderAdapter.notifyDataSetChanged();
        if (saleSession.getSale().hasItems()) {
            controlPriceView.setAlpha(1.0F);
            controlPriceView.setEnabled(true);
            // Selects count minus 4 so the newest lines stay visible: 10 rows select row 6, and 3
            // rows select row 0.
            int max = Math.max(orderAdapter.getCount() - 4, 0);
            itemListView.setSelection(max);
        } else {
            // An empty cart dims the price control to half opacity and disables it.
            controlPriceView.setAlpha(0.5F);
            controlPriceView.setEnabled(false);
        }
        updateDeliveryState();
        refreshTotals();
    }
}
