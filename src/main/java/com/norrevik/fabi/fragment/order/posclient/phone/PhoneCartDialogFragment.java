/*
 * Shows a phone or online order's cart in a full-screen dialog and lets staff adjust it, print it,
 * confirm it remotely or pay it. The sale, its SaleCartManager and an OrderChangeTracker2 are
 * supplied through newInstance and are shared by every action here. The list switches between two
 * adapters: the full cart, and the lines that OrderChangeTracker2.buildItemDiff reports for the
 * sale. One separately inflated price footer is attached to whichever adapter is current, and
 * updateSummary fills it in. Printing goes through SynService and local logs. Confirming an edit
 * goes through the remote order API, and paying sends a PAY_ORDER socket message to the local
 * server; isEditing and isPaying block a second request while one is in progress.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.SaleItemAdapter;
import com.norrevik.fabi.adapter.order.SplitOrderItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.SaleSessionAutoTrigger;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.VoucherCache;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.fabi.fragment.dialog.DialogServiceChargeFragment;
import com.norrevik.fabi.fragment.order.base.DialogInputVoucherFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogAddDiscountPaymentFragment;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentPosMiniFragment;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.foodbook.OrderSummary;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.StringDataResponse;
import app.config2.PrintAction;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Only newInstance sets sale, cartManager, orderChangeManager and listener, so a fragment built
 * with the bare constructor reaches onCreateView with a null cart manager and later fails on a
 * null sale.
 */
public class PhoneCartDialogFragment extends BaseDialogFragment {
    private static final int TAB_ALL = 0;
    private static final int TAB_NEW_ITEMS = 1;
    public static final String ACTION_CONFIRM_ORDER = "CONFIRM_ORDER";
    public static final String ACTION_DELETE_ORDER = "DELETE_ORDER";
    public static final long TIMEOUT_MS = 30_000L;
    private CustomerView customerPanel;
    private SaleCartManager cartManager;
    private SaleItemAdapter cartAdapter;
    private OrderChangeTracker2 orderChangeManager;
    private SplitOrderItemAdapter itemAdapter;
    private ImageView printButton;
    private TextView allTab;
    private TextView newItemsTab;
    private TextView cartPrice;
    private TextView amountVatLabel;
    protected TextView discountPaymentAmount;
    protected TextView evoucherAmount;
    protected TextView serviceChargeAmount;
    protected TextView shipFeeAmount;
    protected TextView createCustomSaleButton;
    protected TextView noteSale;
    protected TextView subtotalLabel;
    protected TextView evoucherLabel;
    protected TextView discountLabel;
    protected TextView shipFeeLabel;
    protected TextView serviceChargeLabel;
    private View noteLayout;
    private TextView commissionAmount;
    private View commissionLayout;
    private TextView partnerAmount;
    private View partnerMarketLayout;
    private View controlPriceView;
    private TextView cancelOrderButton;
    private ImageView actionIcon;
    protected View evoucherLayout;
    protected View discountPaymentLayout;
    protected View serviceChargeLayout;
    private View removeVoucherView;
    protected View shipFeeLayout;
    private View vatLayout;
    private View customerView;
    private View deliveryView;
    /**
     * Usually the same object as cartManager.getOrder(); reloadSaleState re-reads it from the cart
     * manager only when the order was neither paid nor printed.
     */
    private Sale sale;
    private ListView listView;
    private PhoneCartCallback listener;
    /**
     * Created on the thread that constructs the fragment; printReceipt posts its delayed task
     * here, and getHandler exposes it to collaborating classes.
     */
    private Handler handler = new Handler();
    private View priceSubView;
    private DataLogDataSource saleDatabase;
    /**
     * Created lazily on the first successful print with the sale as it was then; payOrderAndSync
     * only calls recordEdit when this exists, so an order never printed here skips that step.
     */
    private OrderChangeTracker orderChangeListener;
    private PosSettings featureSwitch;
    private DialogContextFragment contextDialog;
    /**
     * Set while a confirm request is in flight and cleared in onSubmitResult, whatever the
     * response, so repeated taps send at most one request.
     */
    private boolean isEditing = false;
    /**
     * Set just before the PAY_ORDER message is sent; only resetPaymentFlag clears it, so
     * payOrderAndSync does nothing until the server callback or another caller resets it.
     */
    private boolean isPaying;

    private final QrPendingEditGuard qrPendingEditGuard = new QrPendingEditGuard();

    public PhoneCartDialogFragment() {
    }

    /**
     * Stores the references directly rather than in arguments, so they do not survive the fragment
     * being recreated by the framework.
     */
    public static PhoneCartDialogFragment newInstance(Sale sale, SaleCartManager originalCbz,
                                                      OrderChangeTracker2 orderChangeManager, OrderPhoneCallbackHandler action) {
        PhoneCartDialogFragment tranCartDialogFragment = new PhoneCartDialogFragment();
        tranCartDialogFragment.sale = sale;
        tranCartDialogFragment.cartManager = originalCbz;
        tranCartDialogFragment.orderChangeManager = orderChangeManager;
        tranCartDialogFragment.listener = action;
        return tranCartDialogFragment;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are ignored; onStart then
        // forces the dialog window to fill the screen.
        View view = inflater.inflate(R.layout.fragment_phone_cart, null);
        customerView = view.findViewById(R.id.customer);
        // This footer is a separate view, not a child of the main layout; both list adapters
        // receive it via setFooterView, and the summary fields below are looked up inside it.
        priceSubView = inflater.inflate(R.layout.include_sub_price_ship_view_cart, null);
        listView = view.findViewById(R.id.listview);
        createCustomSaleButton = view.findViewById(R.id.create_custome_sale);

        cartPrice = view.findViewById(R.id.cart_price);

        //layout sub price special
        discountLabel = priceSubView.findViewById(R.id.discount_label);
        evoucherLabel = priceSubView.findViewById(R.id.evoucher_label);
        serviceChargeLabel = priceSubView.findViewById(R.id.service_charge_label);
        shipFeeLabel = priceSubView.findViewById(R.id.ship_fee_label);
        subtotalLabel = priceSubView.findViewById(R.id.amount_subtotal_label);
        discountPaymentAmount = priceSubView.findViewById(R.id.amount_discountpayment_values);
        evoucherAmount = priceSubView.findViewById(R.id.amount_evoucher);
        serviceChargeAmount = priceSubView.findViewById(R.id.amount_service_charge_label);
        shipFeeAmount = priceSubView.findViewById(R.id.amount_ship_fee_label);
        evoucherLayout = priceSubView.findViewById(R.id.layout_evoucher);
        discountPaymentLayout = priceSubView.findViewById(R.id.layout_discount_payment);
        serviceChargeLayout = priceSubView.findViewById(R.id.layout_service_charge);
        amountVatLabel = priceSubView.findViewById(R.id.amount_vat_label);
        vatLayout = priceSubView.findViewById(R.id.layout_vat);
        shipFeeLayout = priceSubView.findViewById(R.id.layout_ship_fee);
        noteLayout = priceSubView.findViewById(R.id.layout_note_sale);
        noteSale = priceSubView.findViewById(R.id.note_sale);

        deliveryView = view.findViewById(R.id.delivery);
        // Needs cartManager, which is why newInstance must run before the view is created.
        customerPanel = new CustomerView(activity, customerView, cartManager, new PhoneCartDialogNoOpListener(this));

        allTab = view.findViewById(R.id.all);
        newItemsTab = view.findViewById(R.id.new_id);
        cancelOrderButton = view.findViewById(R.id.huy_order);
        controlPriceView = view.findViewById(R.id.control_price);
        actionIcon = view.findViewById(R.id.btn_icon1);
        commissionLayout = priceSubView.findViewById(R.id.layout_commission);
        commissionAmount = priceSubView.findViewById(R.id.amount_commission);
        partnerMarketLayout = priceSubView.findViewById(R.id.layout_partner_market);
        partnerAmount = priceSubView.findViewById(R.id.amount_partner);

        printButton = view.findViewById(R.id.print);
        removeVoucherView = view.findViewById(R.id.remove_voucher);
        return view;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onViewCreated checks featureSwitch for the ship fee row before any
        // other use.
        featureSwitch = PosHelper.settings();
        saleDatabase = DataLogDataSource.getInstance();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Applied in onStart because the dialog window only exists once the dialog has been
            // created.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Reads store config again instead of the storeConfig local above; both come from
        // PosHelper.storeConfig.
        if (PosHelper.storeConfig().isVatEnabled()) {
            vatLayout.setVisibility(View.VISIBLE);
        } else {
            vatLayout.setVisibility(View.GONE);
        }
        // Tab 1 is the new-items tab, matching the diff list loaded at the end of this method.
        highlightTab(1);
        // Each listener is given this fragment plus an integer code that distinguishes the control
        // it was attached to.
        actionIcon.setOnClickListener(new PhoneCartClickListener(this, 0));
        controlPriceView.setOnClickListener(new PhoneCartClickListener(this, 7));
        cancelOrderButton.setOnClickListener(new PhoneCartClickListener(this, 8));
        newItemsTab.setOnClickListener(new PhoneCartClickListener(this, 9));
        allTab.setOnClickListener(new PhoneCartClickListener(this, 10));

        // The ship fee row is shown only when the ship fee setting is on and revLocal is positive;
        // for example, a sale with revLocal 0 hides it even with the setting enabled.
        if (!(featureSwitch.isEnableShipFee()) || (sale.getRevLocal() <= 0)) {
            shipFeeLayout.setVisibility(View.GONE);
        } else {
            shipFeeLayout.setVisibility(View.VISIBLE);
        }

        printButton.setOnClickListener(new PhoneCartClickListener(this, 1));
        removeVoucherView.setOnClickListener(new PhoneCartClickListener(this, 2));

        evoucherLayout.setVisibility(View.VISIBLE);

        evoucherLayout.setOnLongClickListener(new PhoneCartLongClickListener(this, 0));

        evoucherLayout.setOnClickListener(new PhoneCartClickListener(this, 3));
        discountPaymentLayout.setOnClickListener(new PhoneCartClickListener(this, 4));
        serviceChargeLayout.setOnLongClickListener(new OrderPhoneNoOpLongClickListener());
        serviceChargeLayout.setOnClickListener(new PhoneCartDialogStoreClickListener(this, storeConfig));
        shipFeeLayout.setOnClickListener(new PhoneCartClickListener(this, 5));
        shipFeeLayout.setOnLongClickListener(new PhoneCartLongClickListener(this, 1));
        noteLayout.setOnClickListener(new PhoneCartClickListener(this, 6));

        // Must run before setItemList, because setItemList calls refreshViews, which calls
        // notifyDataSetChanged on cartAdapter; reversing the two would hit a null adapter.
        setupCartAdapter();
        // The list ends up showing the diff adapter; cartAdapter stays alive only so refreshViews
        // can notify it.
        setItemList(orderChangeManager.buildItemDiff(sale));
        updateSummary();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and sets the popup animation before the window is shown.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    // ==================== EDIT STATE ====================
    private int failCount = 0;
    /**
     * Compared with a strict greater-than, so the lost-connection dialog first appears on the
     * fourth recorded failure: counts 1, 2 and 3 pass, and 4 triggers it.
     */
    private static final int MAX_RETRY_COUNT = 3;

    // ==================== CART ADAPTER ====================
    public final void setupCartAdapter() {
        // Binds the sale's own detail list, so edits through the adapter change the sale directly;
        // enabling the note row marks this as the editable full-cart mode, while setItemList
        // disables it.
        cartAdapter = new SaleItemAdapter(activity, sale.getSaleDetails(), cartManager, orderChangeManager, new PhoneCartDialogSaleListener(this));
        cartAdapter.setFooterView(priceSubView);
        setOrderButtonEnabled(true);
        listView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Resets both tabs to a transparent background first, so only the chosen one ends up
     * highlighted; 0 highlights the all tab, 1 the new-items tab, and any other value leaves both
     * plain.
     */
    public final void highlightTab(int tabIndex) {
        allTab.setBackgroundResource(android.R.color.transparent);
        newItemsTab.setBackgroundResource(android.R.color.transparent);
        allTab.setTextColor(activity.getResources().getColor(R.color.black_title));
        newItemsTab.setTextColor(activity.getResources().getColor(R.color.black_title));

        if (tabIndex == 0) {
            allTab.setBackgroundColor(activity.getResources().getColor(R.color.trans_4D005EA5));
            allTab.setTextColor(activity.getResources().getColor(R.color.blue_one));
        }
        if (tabIndex == 1) {
            newItemsTab.setBackgroundColor(activity.getResources().getColor(R.color.trans_4D005EA5));
            newItemsTab.setTextColor(activity.getResources().getColor(R.color.blue_one));
        }
    }

    /**
     * A paid or printed order is cleared with true and keeps the current sale reference. Any other
     * order is cleared with false and the sale is re-read from the cart manager, because clearing
     * may replace it.
     */
    public final void reloadSaleState() {
        if (sale.isPaymentComplete()) {
            cartManager.clearOrder(true);
            refreshViews();
        } else if (sale.isPrinted()) {
            cartManager.clearOrder(true);
            refreshViews();
        } else {
            // Both earlier branches also call refreshViews; only this branch swaps the sale before
            // it.
            cartManager.clearOrder(false);
            sale = cartManager.getOrder();
            refreshViews();
        }
        customerPanel.bindCustomer(null);
        // Runs for all three branches, after the customer panel has been reset to no customer.
        AppEvents.postWindowAction("VIDEO_FULLSCREEN");
    }

    // ==================== PRINTING ====================
    public final void printReceipt(String printType) {
        // Checked before any change to the sale, so a user without the permission changes nothing.
        if (!PosHelper.hasPermission("POS_PAYMENT.TEMPORARY")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        SaleData saleData = cartManager.getOrder().getExtraData();
        StoreConfig storeConfig = PosHelper.storeConfig();
        // A limit of 0 or less means no limit. Otherwise printing stops once the count reaches the
        // limit: with a limit of 3 and 3 prints already made, the fourth is refused.
        if (storeConfig.getPrintLimit() > 0 && storeConfig.getPrintLimit() <= saleData.getCheckListCount()) {
            ToastUtil.showToastResId(R.string.number_print_check_list_limit);
            return;
        }
        // The employee is stamped even when the cart is empty and nothing is printed below.
        UserSession posConfig = App.getInstance().getLocalDataStore();
        sale.setEmployeeName(posConfig.getDisplayName());
        sale.setEmployeeId(posConfig.getId());
        // The start date is refreshed on every print of a sale whose revLocal is positive, while
        // the tran date is only set before the first print.
        if (!(sale.getRevLocal() <= 0)) {
            sale.setStartDate(System.currentTimeMillis());
        }
        if (!sale.isPrinted()) {
            sale.setTranDate(System.currentTimeMillis());
        }
        // With no detail lines nothing is queued, counted or logged, and no progress is shown.
        if (!sale.getSaleDetails().isEmpty()) {
            showProgress(activity);
            // Progress is shown first and the delayed task with code 2 is scheduled one second
            // later, independent of when the print job finishes.
            handler.postDelayed(new PhoneCartDelayedTask(this, 2), 1000L);
            SynService.printJob(new PrintAction(sale, printType));
            // The count is raised only after the job is queued, so the limit check above compares
            // against prints already sent.
            saleData.setCheckListCount(saleData.getCheckListCount() + 1);
            // Passes 1 for a PRINT_TEMPRICE print and 0 for any other type; the setter name
            // indicates that an existing value is kept.
            saleData.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(printType) ? 1 : 0);
            sale.recalculateAll();
            saleDatabase.insertPrintCheckList(sale, printType);
            saleDatabase.insertSaleChangeAfterPrint(sale, "PRINTED", printType);
            SaleSessionAutoTrigger.triggerSaleSession(sale, printType);
            AppEvents.startSyncService();
            // Created only once, so later prints keep the snapshot taken at the first print.
            if (orderChangeListener == null) {
                orderChangeListener = new OrderChangeTracker(sale);
            }
            sale.setIsEdited(1);
        }
    }

    /**
     * Callback for the confirm request from submitEditToServer; a null response means the call did
     * not complete.
     */
    public final void onSubmitResult(StringDataResponse response) {
        dismissProgress();
        // Cleared before the response checks so the user can retry after either a network error or
        // a rejection.
        isEditing = false;
        if (response == null) {
            ToastUtil.showToastResId(R.string.error_network);
            return;
        }
        if (response.hasData()) {
            PayOrderManager payOrderManager = new PayOrderManager(activity, cartManager);
            // The hosting activity finishes only when payOrder reports success; the shift list
            // refresh is posted in either case.
            if (payOrderManager.payOrder(sale)) activity.finish();
            AppEvents.postRefreshShiftList();
        } else {
            // A response without data counts as a rejection and is logged against the delivery
            // order id before its error message is shown.
            DeliConfirmTracker.recordHubRejection(sale.getFoodbookOrderId(), response);
            ToastUtil.showToastText(response.getError().getMessage());
        }
    }

    public class ListItemInOrderTaTabletBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Recomputes the footer and tab captions from the current sale, then passes the cart's current
     * order to the QR edit guard. It is called by refreshViews and by actions that change only
     * totals.
     */
    public final void updateSummary() {
        if (cartManager.isCheckedOut()) {
            StringBuilder allText = new StringBuilder();
            PosHelper.appendLabel(R.string.gio_hang, " (", allText);
            // The all tab counts detail lines, not quantities: a sale with 5 lines shows 5 in
            // parentheses.
            allTab.setText(allText.append(CurrencyFormat.formatPlainValue(sale.getSaleDetails().size())).append(") ").toString());
            StringBuilder newItemsText = new StringBuilder();
            PosHelper.appendLabel(R.string.news_items, " (", newItemsText);
            // Rebuilds the diff on every refresh to count new lines; with 2 added lines out of 5
            // the captions end in (5) and (2).
            newItemsTab.setText(newItemsText.append(
                    CurrencyFormat.formatPlainValue(orderChangeManager.buildItemDiff(sale).size())).append(") ").toString());
            // The cart total shown is the cart manager's paid amount, not a field read from the
            // sale.
            cartPrice.setText(CurrencyFormat.formatWithCurrency(cartManager.getPaidAmount()));
            priceSubView.setVisibility(View.VISIBLE);
        } else {
            // With no checked-out cart the whole price footer is hidden and both tabs show a zero
            // count.
            priceSubView.setVisibility(View.GONE);
            PosHelper.setLabelText(R.string.gio_hang, new StringBuilder(), " (0) ", allTab);
            PosHelper.setLabelText(R.string.news_items, new StringBuilder(), " (0) ", newItemsTab);
            cartPrice.setText("0");
        }

        // Discounts show as negative amounts, for example a discount total of 20000 is formatted
        // from -20000. With no discount the add icon appears instead and the label falls back to
        // the default.
        if (sale.getAmountDiscountTotal() > 0) {
            if (TextUtils.isEmpty(sale.getDiscountExtraName())) {
                discountLabel.setText(R.string.payment_discount);
            } else {
                discountLabel.setText(sale.getDiscountExtraName());
            }
            discountPaymentAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            discountPaymentAmount.setText(CurrencyFormat.formatWithCurrency(-sale.getAmountDiscountTotal()));
        } else {
            discountPaymentAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
            discountPaymentAmount.setText("");
            discountLabel.setText(R.string.payment_discount);
        }

        // The row looks empty only when both the fixed amount and the rate are zero; a rate
        // without a computed amount still shows the formatted amount.
        if (sale.getServiceChargeAmount() == 0 && sale.getServiceCharge() == 0) {
            serviceChargeAmount.setText("");
            serviceChargeAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
            serviceChargeLabel.setText(activity.getString(R.string.phi_dich_vu));
        } else {
            serviceChargeAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            serviceChargeAmount.setText(CurrencyFormat.formatWithCurrency(sale.getServiceChargeAmount()));
            String labelText = activity.getString(R.string.phi_dich_vu);
            // The name is appended in parentheses only when it is non-empty and differs from the
            // default label, which avoids showing the same word twice.
            if (!TextUtils.isEmpty(sale.getServiceChargeName())&&!labelText.equals(sale.getServiceChargeName())) {
                serviceChargeLabel.setText(activity.getString(R.string.phi_dich_vu) + " (" + sale.getServiceChargeName() + ")");
            } else {
                serviceChargeLabel.setText(labelText);
            }
        }


        if (sale.getVoucherAmount() > 0) {
            if (TextUtils.isEmpty(sale.getVoucherName())) {
                evoucherLabel.setText(R.string.the_giam_gia);
            } else {
                evoucherLabel.setText(sale.getVoucherName());
            }
            evoucherAmount.setText(CurrencyFormat.formatWithCurrency(-sale.getVoucherAmount()));
            evoucherAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            evoucherAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
            evoucherAmount.setText("");
            evoucherLabel.setText(R.string.the_giam_gia);
            // With no voucher amount, a sale that already holds a voucher code hides the voucher
            // row entirely, so a code-based voucher cannot be edited from here.
            if (sale.hasVoucherCode()) {
                evoucherLayout.setVisibility(View.GONE);
            } else {
                evoucherLayout.setVisibility(View.VISIBLE);
            }
        }

        removeVoucherView.setVisibility(View.GONE);
        // The remove control appears only when a voucher code is set and the voucher cache holds
        // an entry for this tran id; restoreCachedSale uses that entry.
        if (sale.hasVoucherCode()) {
            VoucherCache voucherCache = VoucherCache.getInstance(activity);
            boolean imported = voucherCache.existsByTranId(sale.getTranId());
            if (imported) {
                removeVoucherView.setVisibility(View.VISIBLE);
            } else {
                removeVoucherView.setVisibility(View.GONE);
            }
        }

        // The ship fee row displays the sale's net amount, the same value that showShipFeeDialog
        // prefills and submitEditToServer sends as the real ship price.
        if (sale.getNetAmount() == 0) {
            shipFeeAmount.setText("");
            shipFeeAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_amount, 0, 0, 0);
        } else {
            shipFeeAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            shipFeeAmount.setText(CurrencyFormat.formatWithCurrency(sale.getNetAmount()));
        }

        amountVatLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        amountVatLabel.setText(CurrencyFormat.formatWithCurrency(sale.getVatAmount()));

        // The note text is written only when the note is non-empty; otherwise the view is left as
        // it is.
        if (!TextUtils.isEmpty(sale.getSaleNote())) {
            StringBuilder noteText = new StringBuilder();
            PosHelper.appendLabel(R.string.note, ": ", noteText);
            noteSale.setText(noteText.append(sale.getSaleNote()).toString());
        }
        if (sale.getCommission() > 0) {
            commissionLayout.setVisibility(View.VISIBLE);
            // Commission is prefixed with a minus sign; the partner marketing amount below is
            // shown without one.
            commissionAmount.setText(" - " + CurrencyFormat.formatWithCurrency(sale.getCommission()));
        } else {
            commissionLayout.setVisibility(View.GONE);
        }

        if (sale.getPartnerMarketingAmount() > 0) {
            partnerMarketLayout.setVisibility(View.VISIBLE);
            partnerAmount.setText(CurrencyFormat.formatWithCurrency(sale.getPartnerMarketingAmount()));
        } else {
            partnerMarketLayout.setVisibility(View.GONE);
        }

        // Free-of-charge sales hide the service charge row regardless of the amounts set above.
        if (sale.isFreeOfCharge()) {
            serviceChargeLayout.setVisibility(View.GONE);
        } else {
            serviceChargeLayout.setVisibility(View.VISIBLE);
        }

        // Runs last so the guard sees the order after the display has been updated.
        qrPendingEditGuard.onSaleUpdated(activity, cartManager.getOrder());
    }

    /**
     * Notifies cartAdapter even while the diff adapter is on screen, then sets the enabled state
     * of the two controls and redraws the summary.
     */
    public final void refreshViews() {
        cartAdapter.notifyDataSetChanged();
        if (!cartManager.isCheckedOut()) {
            controlPriceView.setAlpha(0.5f);
            controlPriceView.setEnabled(false);
            cancelOrderButton.setAlpha(0.5f);
            cancelOrderButton.setEnabled(false);
        } else {
            controlPriceView.setAlpha(1F);
            controlPriceView.setEnabled(true);
            // Cancelling is enabled only when the tracker reports item changes; a checked-out
            // order without changes keeps the button dimmed at 0.5.
            if (orderChangeManager.hasItemChanges(sale)) {
                cancelOrderButton.setAlpha(1F);
                cancelOrderButton.setEnabled(true);
            } else {
                cancelOrderButton.setAlpha(0.5f);
                cancelOrderButton.setEnabled(false);
            }
        }
        updateSummary();
    }

    /**
     * Only the note text view is toggled; disabled means alpha 0.5 and not clickable.
     */
    public final void setOrderButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            noteSale.setEnabled(true);
            noteSale.setAlpha(1F);
        } else {
            noteSale.setEnabled(false);
            noteSale.setAlpha(0.5f);
        }
    }

    /**
     * Builds a new adapter on every call, so the list shows exactly the given lines; the shared
     * footer moves to this adapter.
     */
    public final void setItemList(ArrayList<SaleDetail2> tranItemList) {
        itemAdapter = new SplitOrderItemAdapter(activity, tranItemList, new PhoneCartDialogHolderListener(this));
        itemAdapter.setFooterView(priceSubView);
        // The note stays disabled while the diff list is shown and becomes enabled again only
        // through setupCartAdapter.
        setOrderButtonEnabled(false);
        listView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * Only choice 1 acts; any other value leaves the fee untouched.
     */
    public void handleShipFeeContextAction(int which) {
        if (which != 1) {
            return;
        }
        // Clears the delivery fee by applying a zero amount rather than removing it, then redraws
        // controls and totals.
        cartManager.applyDeliveryFee(new NamedAmount("0", 0.0));
        refreshViews();
    }

    /**
     * Only choice 1 clears the vouchers, and only the summary is redrawn because item lines do not
     * change.
     */
    public void handleVoucherContextAction(int which) {
        if (which != 1) {
            return;
        }
        sale.clearVouchers();
        updateSummary();
    }

    /**
     * Applies the chosen promotion through the cart manager, then sends the new paid amount and
     * order to the customer video screen.
     */
    public void applyDiscountPayment(PromotionDetail discount) {
        cartManager.applyPromotion(discount);
        refreshViews();
        Sale order = cartManager.getOrder();
        AppEvents.postVideoHalfScreen(cartManager.getPaidAmount(), order);
    }

    public void showConfirmDialog() {
        new PhoneCartRemoveVoucherDialog(this, activity).show();
    }

    public void showDiscountPaymentDialog() {
        // A sale with a voucher code cannot also take a payment discount; the user is told why and
        // no dialog opens.
        if (sale.hasVoucherCode()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        DialogAddDiscountPaymentFragment.newInstance(new PhoneCartDialogActionListener(this, 3), cartManager)
                .show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    public void showOptionDialog() {
        new OrderPhoneCancelOrderDialog(this, activity).show();
    }

    public void showPrintMenu() {
        // Printing is refused while item changes are pending, so printed slips match the confirmed
        // order.
        if (orderChangeManager.hasItemChanges(sale)) {
            ToastUtil.showToastResId(R.string.not_modify_if_edit);
            return;
        }
        PopupMenu popupMenu = new PopupMenu(activity, printButton, 48);
        StoreConfig storeConfig = PosHelper.storeConfig();
        // A print type of CHECK_LIST offers only item 1, PROVISIONAL_INVOICE only item 2, and any
        // other value offers both, with id, group and order all equal to 1 or 2.
        boolean checkListOnly = "CHECK_LIST".equals(storeConfig.getPrintType());
        Menu menu = popupMenu.getMenu();
        if (checkListOnly) {
            menu.add(1, 1, 1, R.string.food_check);
        } else if ("PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
            menu.add(2, 2, 2, R.string.phieu_tam_tinh);
        } else {
            menu.add(1, 1, 1, R.string.food_check);
            menu.add(2, 2, 2, R.string.phieu_tam_tinh);
        }
        popupMenu.setOnMenuItemClickListener(new PhoneCartDialogActionListener(this, 5));
        popupMenu.show();
    }

    public void showShipFeeDialog() {
        // Prefills the dialog with the order's current ship fee name and its net amount.
        DialogAddShipFeeFragment.newInstance(cartManager,
                new NamedAmount(cartManager.getOrder().getShipFeeName(), cartManager.getOrder().getNetAmount()),
                new PhoneCartDialogActionListener(this, 0)).show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    /**
     * Takes the name from the rule's description. A percent rule sets the rate and any other rule
     * sets the fixed amount; recalculateAll then derives the totals before the summary is redrawn.
     */
    public void applyServiceCharge(PromotionRule rule) {
        cartManager.getOrder().setServiceChargeName(rule.getExtraData().getDescription());
        if (rule.isPercentType()) {
            cartManager.getOrder().setServiceCharge(rule.getServiceCharge());
        } else {
            cartManager.getOrder().setServiceChargeAmount(rule.getServiceCharge());
        }
        cartManager.getOrder().recalculateAll();
        updateSummary();
    }

    /**
     * Refused without the e-voucher permission, and silently skipped when a voucher code is
     * already present.
     */
    public void showVoucherInput() {
        if (!PosHelper.hasPermission("SALE_PROMO.E_VOUCHER")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (sale.hasVoucherCode()) {
            return;
        }
        DialogInputVoucherFragment.newInstance(sale, new PhoneCartPromotionListener(this))
                .show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    /**
     * Opens the payment picker only for a checked-out cart.
     */
    public void showPaymentDialog() {
        if (!cartManager.isCheckedOut()) {
            return;
        }
        // Stops when the sale is not in the printed state and isShiftExpired returns false; a
        // printed sale always passes this check.
        if (sale.getStateActionBill() != Sale.STATE_PRINTED && !PermissionUtil.isShiftExpired()) {
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            return;
        }
        // Existing payment lines are removed first, so the picker always starts with no payments
        // recorded.
        cartManager.getOrder().getSalePayments().clear();
        ChosePaymentPosMiniFragment.newInstance(cartManager, null, sale, new PhoneCartPaymentListener(this))
                .show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    public void showShipFeeContextMenu() {
        // No menu is offered when the net amount is exactly zero, since there is nothing to
        // remove.
        if (sale.getNetAmount() == 0.0) {
            return;
        }
        // Dismisses any earlier menu so only one ship fee context dialog is open and tracked at a
        // time.
        if (contextDialog != null) {
            contextDialog.dismiss();
        }
        contextDialog = new DialogContextFragment(true, false);
        String name = sale.getShipFeeName();
        String title = TextUtils.isEmpty(name) ? activity.getString(R.string.phi_van_chuyen) : name;
        contextDialog.setTitle(title);
        contextDialog.setListener(new PhoneCartDialogActionListener(this, 4));
        contextDialog.show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    /**
     * Opens only when the store allows an optional service charge, passing the current paid amount
     * and whether the order has a web order.
     */
    public void showServiceChargeDialog(StoreConfig storeConfig) {
        if (storeConfig.isServiceChargeOptional()) {
            DialogServiceChargeFragment.newInstance(new PhoneCartDialogActionListener(this, 2), cartManager.getPaidAmount(),
                    cartManager.getOrder().hasWebOrder())
                    .show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
        }
    }

    /**
     * Applies the entered fee through the cart manager, then refreshes the list, controls and
     * totals.
     */
    public void applyShipFee(NamedAmount shipFee) {
        cartManager.applyDeliveryFee(shipFee);
        refreshViews();
    }

    public void showVoucherContextMenu() {
        // The menu applies only to a voucher amount that came without a voucher code; code-based
        // vouchers are removed through the cached sale instead.
        if (sale.getVoucherAmount() != 0.0 && !sale.hasVoucherCode()) {
            DialogContextFragment voucherDialog = new DialogContextFragment(true, false);
            if (TextUtils.isEmpty(sale.getVoucherName())) {
                voucherDialog.setTitle(getString(R.string.the_giam_gia));
            } else {
                voucherDialog.setTitle(sale.getVoucherName());
            }
            voucherDialog.setListener(new PhoneCartDialogActionListener(this, 1));
            voucherDialog.show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
        }
    }

    /**
     * Rebuilds the diff each time, so the tab reflects changes made since it was last shown.
     */
    public void showNewItemsTab() {
        highlightTab(1);
        setItemList(orderChangeManager.buildItemDiff(sale));
    }

    public void showNoteDialog() {
        new PhoneCartNoteDialog(this, activity, sale.getSaleNote()).show();
    }

    public PhoneCartCallback getListener() {
        return listener;
    }

    public void syncShiftOffline() {
        // Stores 0 under the SYN_SHIFT_OFFLINE key before starting the sync.
        App.getInstance().getPrefs().putInt(0, "SYN_SHIFT_OFFLINE");
        SynService.startSync30();
    }

    public void showPromptDialog() {
        // Skipped when the activity is finishing or destroyed, because showing a dialog on a dead
        // window fails.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            PhoneCartRevisionFailDialog dialog = new PhoneCartRevisionFailDialog(this, activity, "");
            // Neither an outside touch nor back closes this dialog, so the user must choose one of
            // its own actions.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
                        dialog.show();
        }
    }

    public int getFailCount() {
        return failCount;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    /**
     * Each call adds one; showRetryDialogIfNeeded reads the result and resetFailCount returns it
     * to zero.
     */
    public void increaseFailCount() {
        failCount++;
    }

    // Shown once the retry counter has gone past the limit
    public void showRetryDialogIfNeeded() {
        // With failCount at 3 nothing is shown; at 4 or more a new lost-connection dialog is shown
        // on each call.
        if (failCount > MAX_RETRY_COUNT) {
            PhoneCartLostConnectDialog dialog = new PhoneCartLostConnectDialog(this, activity);
                        dialog.show();
        }
    }

    public OrderChangeTracker2 getOrderChangeManager() {
        return orderChangeManager;
    }

    public void restoreCachedSale() {
        VoucherCache voucherCache = VoucherCache.getInstance(activity);
        // Looks up a cached copy of the sale by tran id; with no entry nothing changes.
        Sale cachedSale = voucherCache.findByTranId(sale.getTranId());
        if (cachedSale != null) {
            // The cached copy is given the current tran id before it replaces the cart's order.
            cachedSale.setTranId(sale.getTranId());
            cartManager.replaceOrder(cachedSale);
                        // The entry is deleted after use, so each cached sale is restored at most
                        // once and the remove voucher control then hides.
                        voucherCache.deleteByTranId(sale.getTranId());
            refreshViews();
            AppEvents.postWindowAction("VIDEO_FULLSCREEN");
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public SaleCartManager getCartManager() {
        return cartManager;
    }

    public Sale getSale() {
        return sale;
    }

    public void submitEditToServer() {
        if (isEditing) return; // Other Posts prevention
        // Sales with a deferred edit are refused before any progress is shown or the flag is set.
        if (sale.hasDeferredEdit()) {
            ToastUtil.showToastResId(R.string.defer_online_edit_not_allowed);
            return;
        }
        showProgress(activity);

        SessionInfo config = App.getInstance().getPosConfig();
        UserSession LocalDataStore = App.getInstance().getLocalDataStore();

        String textEdit = activity.getString(R.string.edit_by_pos);
        // Replaces the #name placeholder in the localized template with the signed-in user's
        // display name.
        String nameEmployee = textEdit.replace("#name", LocalDataStore.getDisplayName());
        // The note sent with the confirmation is the sale note, a space, and the edit marker.
        String text_note = sale.getSaleNote() + " " + nameEmployee;

        ApiRequest request = new ApiRequest();
        PosFoodbookApi api = PosHelper.foodbookApi();

        // Set before the body is built and the request is queued; onSubmitResult clears it.
        isEditing = true;
        // Tạo body data
        OrderSummary orderSummary = new OrderSummary(ConverUtil.flattenLines(sale.getSaleDetails()));
        // The real ship price sent is the sale's net amount, the same value the ship fee row
        // displays.
        orderSummary.setShipPriceReal(sale.getNetAmount());
        orderSummary.setVatTaxAmount(sale.getVatAmount());
        orderSummary.setVatTaxRate(sale.getVatExtra());
        orderSummary.setServiceCharge(sale.getServiceCharge());
        orderSummary.setServiceChargeAmount(sale.getServiceChargeAmount());
        orderSummary.setDiscountExtra(sale.getDiscountExtra());
        orderSummary.setDiscountExtraAmount(sale.getAmountDiscountTotal());
        orderSummary.setTotalAmount(sale.getTotalAmount());
        // Tông tiền hàng
        orderSummary.setAmount(sale.getAllItemsTotal());

        // The summary is serialized with the app's shared Gson instance and sent as the data
        // parameter.
        String data = App.getInstance().getGson().toJson(orderSummary);
        String deliveryOrderId = sale.getFoodbookOrderId();
        // Recorded as pending before sending, so a rejection in onSubmitResult can be matched to
        // this order id.
        DeliConfirmTracker.recordPending(sale, deliveryOrderId);

        // Confirms the order with status CONFIRMED. Success and failure each get their own
        // response handler bound to this fragment and order id.
        request.enqueue2(api.confirmOnlineOrderStatus(config.getAccessToken(), deliveryOrderId, "CONFIRMED", text_note, data),
                new PhoneCartDialogResponseHandler(this, deliveryOrderId),
                new PhoneCartDialogResponseHandler(this, deliveryOrderId));
    }

    public void payOrderAndSync() {
        // Uses the same test as showPaymentDialog: blocked when the sale is not printed and
        // isShiftExpired returns false.
        boolean isExpired = sale.getStateActionBill() != Sale.STATE_PRINTED && !PermissionUtil.isShiftExpired();
        if (isExpired) {
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            return;
        }

        // Ignored while an earlier PAY_ORDER message is still unanswered.
        if (!isPaying) {
            LocalServerClient localServer = App.getInstance().getLocalServerApi();
            SocketMessage message = PosHelper.commandMessage("PAY_ORDER");
            message.getUserClient().setTranId(sale.getTranId());
            OrderSaleBusiness.stampOrderInfo(sale);
            UserSession dataStore = App.getInstance().getLocalDataStore();
            sale.setEmployeeName(dataStore.getDisplayName());
            sale.setEmployeeId(dataStore.getId());
            // With revLocal zero or less, only the lines in the current diff are sent as the
            // change.
            if ((sale.getRevLocal() <= 0)) {
                // create sale item is active
                ArrayList<SaleDetail2> currentList = orderChangeManager.buildItemDiff(sale);
                message.setSaleChange(currentList);
            } else {
                // The copy with no items is loaded as the tracker's baseline, so finishChange
                // treats every line of the sale as changed and reports the whole order.
                Sale oldOrder = Sale.copy(sale);
                oldOrder.setSaleItems(new ArrayList<>());
                // build old is total order
                orderChangeManager.loadOrder(oldOrder);
                // When the tracker is not yet submitted and a print has created the listener, the
                // current sale is recorded as an edit.
                if (!orderChangeManager.isSubmitted()) {
                    Objects.toString(orderChangeListener);
                    if (Objects.nonNull(orderChangeListener)) {
                        orderChangeListener.recordEdit(sale);
                    }
                }
                // change order
                message.setSaleChange(orderChangeManager.finishChange(sale, false));
            }
            PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
            // The display printer list and the full sale JSON travel in the same message.
            message.setPrinterList(printerDao.getPrintersForDisplay());
            String data = App.getInstance().getGson().toJson(sale);
            message.setData(data);
            showProgress(activity);
            // Set right before sending, after the progress indicator is shown.
            isPaying = true;
            localServer.send(message, new PhoneCartServerCallback(this));
        }
    }

    /**
     * Lets payOrderAndSync send again; it should be called once the PAY_ORDER exchange has ended.
     */
    public void resetPaymentFlag() {
        isPaying = false;
    }
}
