/*
 * Runs the POS-mini order screen. It binds the header, item grid, category list and cart bar,
 * turns item taps into lines in the shared saleSession, and redraws the cart bar after each
 * change. Payments go to the attached CartFragment, or a new cart opens with them. Back presses
 * save the sale and exit, and onDestroy syncs the sale through PayOrderManager before the table is
 * released. The static helpers give listener classes, which receive this fragment, access to its
 * private state. onCreate must run before the view callbacks, and onCreateView must bind the views
 * before onViewCreated and updateHeader use them.
 */
package com.norrevik.fabi.fragment.order;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.fabi.fragment.dialog.DialogInfoSaleChangeFragment;
import com.norrevik.fabi.fragment.order.base.BaseOrderAllNew;
import com.norrevik.fabi.fragment.order.base.ToppingFragment;
import com.norrevik.fabi.fragment.order.cart.CartFragment;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.util.ArrayList;
import java.util.Objects;

/**
 * POS-mini layout over {@link BaseOrderAllNew}: owns the header (table / area / people count),
 * the cart summary bar and the save-and-exit flow.
 */
public class OrderPosminiFragment extends BaseOrderAllNew {
    /**
     * Assigned once, to 0, in the static initializer below.
     */
    public static final int DEFAULT_STATE;
    protected SwipeRefreshLayout swipeRefresh;
    protected TextView errorText;
    protected View rootLayout;
    protected TextView cartTotalText;
    protected TextView cartCountText;
    protected View cartControlView;
    private TextView discountText;
    private ImageView deleteCartButton;
    private ImageView iconButton;
    private TextView headerText;
    private View headerView;
    private View countPeopleView;
    private TextView numberPersonText;

    /** This variant's single CartFragment, set in {@link #openCartWithPayment} and cleared on dismiss. */
    private CartFragment cartFragment;
    /**
     * Told about the current sale on every displayCartTotal call, including when the cart is
     * empty.
     */
    private final QrPendingEditGuard qrPendingEditGuard = new QrPendingEditGuard();
    /**
     * A fragment built through the no-argument constructor, as Android does when it recreates one,
     * keeps false here.
     */
    private boolean isShowPay = false;
    /** Guards against opening the topping dialog twice from rapid taps. */
    private boolean toppingShowing = false;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * The popup menu opens only when the tracker reports no item changes for the current sale;
     * otherwise a toast is shown instead.
     */
    public static void onModifyClicked(OrderPosminiFragment fragment) {
        if (fragment.orderChange.hasItemChanges(fragment.saleSession.getSale())) {
            ToastUtil.showToastResId(R.string.not_modify_if_edit);
            return;
        }
        fragment.showPopupMenu();
    }

    /**
     * The cast means callers must pass a SaleDetail2, or a ClassCastException is thrown. The cart
     * bar is then redrawn and shaken, the same as for a tapped item.
     */
    public static void addDetail(OrderPosminiFragment fragment, SaleDetail saleDetail) {
        fragment.saleSession.addItemChecked((SaleDetail2) saleDetail);
        fragment.displayCartTotal();
        fragment.shakeCartControl();
    }

    /**
     * The dialog opens only when PermissionUtil.canDropItem returns false for this session and
     * tracker. A true result stops here with a toast.
     */
    public static void onClearCartClicked(OrderPosminiFragment fragment) {
        if (PermissionUtil.canDropItem(fragment.saleSession, fragment.orderChange, null)) {
            ToastUtil.showToastResId(R.string.not_per_remove_items);
            return;
        }
        new ClearCartDialog(fragment, fragment.activity).show();
    }

    /**
     * Clearing the flag lets the next item with options open the topping dialog again.
     */
    public static void resetToppingShowing(OrderPosminiFragment fragment) {
        fragment.toppingShowing = false;
    }

    public static void clearSearch(OrderPosminiFragment fragment) {
        fragment.searchInput.setText("");
    }

    /**
     * Checks run in order: user permission, then an applied voucher, then store config. The dialog
     * opens only when both store prevent flags are false, and each earlier failure exits with its
     * own toast.
     */
    public static void onAddCustomItemClicked(OrderPosminiFragment fragment) {
        if (!PosHelper.hasPermission("SALE_ITEM.CUSTOM")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (fragment.saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (!storeConfig.isPreventCreateCustomItem() && !storeConfig.isPreventCreateCustomItemFlag(0)) {
            DialogAddCustomeSaleFragment.newInstance(new PosminiSaleListener(fragment)).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        ToastUtil.showToastResId(R.string.store_permission);
    }

    /**
     * Same cast rule as addDetail, but the cart bar is not shaken.
     */
    public static void updateDetail(OrderPosminiFragment fragment, SaleDetail saleDetail) {
        fragment.saleSession.updateItem((SaleDetail2) saleDetail);
        fragment.displayCartTotal();
    }

    /**
     * With listReady false, the next onBack with pending changes warns again instead of saving.
     */
    public static void resetClosingTable(OrderPosminiFragment fragment) {
        fragment.listReady = false;
    }

    /**
     * getSaleManager and saleManagerOf return the same session; getHostActivity, hostActivityOf
     * and activityOf return the same activity.
     */
    public static SaleCartManager getSaleManager(OrderPosminiFragment fragment) {
        return fragment.saleSession;
    }

    public static BaseActivity getHostActivity(OrderPosminiFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity hostActivityOf(OrderPosminiFragment fragment) {
        return fragment.activity;
    }

    public static TextView getNumberPersonText(OrderPosminiFragment fragment) {
        return fragment.numberPersonText;
    }

    public static SaleCartManager saleManagerOf(OrderPosminiFragment fragment) {
        return fragment.saleSession;
    }

    public static BaseActivity activityOf(OrderPosminiFragment fragment) {
        return fragment.activity;
    }

    public static Sale getOriginalSale(OrderPosminiFragment fragment) {
        return fragment.originalSale;
    }

    public static void readTag(OrderPosminiFragment fragment) {
        String tagValue = fragment.tag;
    }

    /**
     * The tracker set here receives recordEdit in saveAndCloseTabletOrder and is handed to every
     * CartFragment opened afterwards.
     */
    public static void setOrderAction(OrderPosminiFragment fragment, OrderChangeTracker tracker) {
        fragment.orderAction = tracker;
    }

    public static CartFragment getCartFragment(OrderPosminiFragment fragment) {
        return fragment.cartFragment;
    }

    /**
     * With the field null, onViewReady opens a fresh cart, and canHandlePayment goes through
     * isPayable instead of the old cart.
     */
    public static void clearCartFragment(OrderPosminiFragment fragment) {
        fragment.cartFragment = null;
    }

    public static OrderPosminiFragment newInstance(Sale pendingOrder) {
        OrderPosminiFragment fragment = new OrderPosminiFragment();
        fragment.pendingOrder = pendingOrder;
        // Only this factory sets isShowPay. That flag shows the header, opens the cart on start
        // and allows isPayable.
        fragment.isShowPay = true;
        return fragment;
    }

    @Override
    public final boolean isPayable() {
        // Showing a DialogFragment after the state is saved makes the commit throw, so both
        // lifecycle checks gate opening a cart for payment.
        return isShowPay && isAdded() && !isStateSaved();
    }

    public final void applyTakeAwayMode() {
        // The type becomes take-away when the sale has revLocal above 0, when the host is
        // OrderPosMiniActivity, or when it already is take-away. Otherwise it is written back
        // unchanged. Example: revLocal 0, another host and a dine-in sale stays dine-in.
        boolean takeAway = Sale.TYPE_TAKE_AWAY.equals(saleSession.getSale().getSaleType());
        boolean z = saleSession.getSale().getRevLocal() > 0 || activity instanceof OrderPosMiniActivity ? true : takeAway;
        saleSession.getSale().setSaleType(z ? Sale.TYPE_TAKE_AWAY : saleSession.getSale().getSaleType());
        displayCartTotal();
        shakeCartControl();
    }

    @Override
    public final void onItemSelected(ItemDetail item, boolean asNewLine, View view) {
        // An item with an option list goes through the topping dialog and is not added here.
        CustomizationOption customization = item.getCustomizations();
        if (customization != null && customization.getOptions() != null) {
            if (!toppingShowing) {
                ToppingFragment.newInstance(item, saleSession.getSale().getSourceDeli(), new PosminiSaleListener(this)).show(activity.getSupportFragmentManager(), tag);
                toppingShowing = true;
                // headerView only serves as the handler for this delayed task, so it must already
                // be bound by onCreateView.
                headerView.postDelayed(new DeferredOwnerTask(this, 24), 500L);
            }
            return;
        }
        // A new line is built with the sale's delivery source and tranId and added through
        // addItemChecked. Otherwise addItem receives the item as is.
        if (asNewLine) {
            SaleCartManager manager = saleSession;
            manager.addItemChecked(SaleCartManager.createItem(item, manager.getOrder().getSourceDeli(), saleSession.getSale().getTranId()));
            displayCartTotal();
            shakeCartControl();
            return;
        }
        saleSession.addItem(item);
        displayCartTotal();
        shakeCartControl();
    }

    /**
     * A locked session exits without saving. For a table sale, totals are recalculated first, and
     * a printed sale has its edited flag reset to 0 before the save.
     */
    public final void saveAndCloseTabletOrder() {
        if (saleSession.isLocked()) {
            super.onBack();
            return;
        }
        if (saleSession.getSale().hasTable()) {
            saleSession.getSale().recalculateAll();
            if (saleSession.getSale().isPrinted()) {
                saleSession.getSale().setIsEdited(0);
            }
        }
        KeyboardUtils.hideKeyboard(activity, null);
        // On a failed save, the toast is shown and the screen stays open, so no change is
        // recorded.
        if (saleSession.saveOrder(true)) {
            if (orderChange.hasChanges()) {
                // finishChange runs only for table sales, but recordEdit runs for any sale with
                // changes while a tracker is set.
                if (saleSession.getSale().hasTable()) {
                    orderChange.finishChange(saleSession.getSale(), true);
                }
                Objects.toString(orderAction);
                OrderChangeTracker tracker = orderAction;
                if (tracker != null) {
                    tracker.recordEdit(saleSession.getSale());
                }
            }
            super.onBack();
            return;
        }
        ToastUtil.showToastResId(R.string.save_sale_fail_message);
    }

    /**
     * Returns false with a toast when the store config does not allow the sale's transaction date,
     * and silently when the sale has no items. True means a cart was shown.
     */
    public final boolean openCartWithPayment(PaymentTransaction payment, int amount) {
        if (!PosHelper.storeConfig().isAllowedAt(saleSession.getSale().getTranDate())) {
            ToastUtil.showToastResId(R.string.data_lock_validate_time);
            return false;
        }
        if (!saleSession.getSale().hasItems()) {
            return false;
        }
        // The one-element array lets the callback, built before the fragment exists, reach the
        // fragment once it is stored at index 0.
        CartFragment[] fragments = new CartFragment[1];
        CartFragment fragment = CartFragment.newInstance(saleSession, orderChange, orderAction, new PosminiCartCallback(this, fragments));
        fragments[0] = fragment;
        // Payment is null when opened from onViewReady, and then no pending payment is set.
        if (payment != null) {
            fragment.setPendingPayment(payment, amount);
        }
        cartFragment = fragment;
        fragment.show(activity.getSupportFragmentManager(), tag);
        return true;
    }

    public final void shakeCartControl() {
        // The shake animation is loaded again on each call, and cartControlView must be bound.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        cartControlView.startAnimation(animation);
    }

    /** Asks for the number of guests; a required prompt cannot be cancelled. */
    public final void showPeopleDialog(boolean required) {
        // When neither guest age nor gender detail is enabled, only the plain count dialog is
        // used. Otherwise the detail dialog opens, pre-filled from the sale's extra data.
        PosSettings settings = PosHelper.settings();
        boolean showGuestDetail = settings.isPeoDetailAgeEnabled();
        boolean showGuestType = settings.isPeoDetailGenderEnabled();
        if (!showGuestDetail && !showGuestType) {
            PeopleCountDialog dialog = new PeopleCountDialog(this, activity);
            if (required) {
                dialog.setCancelable(false);
                dialog.hideBackButton();
            }
            dialog.show();
            return;
        }
        SaleData saleData = saleSession.getSale().getExtraData();
        TableGuestCountDialog dialog = new TableGuestCountDialog(this, activity, showGuestDetail, showGuestType, saleData);
        // The stored counts are longs, and the casts narrow them to int for the dialog.
        dialog.setCounts((int) saleData.getAdultCount(), (int) saleData.getChildCount(), (int) saleData.getFemaleCount(), (int) saleData.getMaleCount());
        if (required) {
            dialog.setCancelable(false);
            dialog.hideIcon();
        }
        dialog.show();
    }

    public final void displayCartTotal() {
        // An empty sale hides the delete button and shows "0" and a formatted 0.0. The count comes
        // from the sale's total quantity, and the money total from the session.
        if (!saleSession.getSale().hasItems()) {
            deleteCartButton.setVisibility(View.GONE);
            cartCountText.setText("0");
            cartTotalText.setText(CurrencyFormat.formatMoney(0.0));
        } else {
            deleteCartButton.setVisibility(View.VISIBLE);
            cartCountText.setText(CurrencyFormat.formatPlainValue(saleSession.getSale().getTotalQuantity()));
            cartTotalText.setText(CurrencyFormat.formatMoney(saleSession.getTotal()));
        }
        qrPendingEditGuard.onSaleUpdated(activity, saleSession.getSale());
    }

    @Override
    public final boolean isOrderValid() {
        // A table sale opened with no lines reloads its details by tranId. Only a null result
        // fails. A non-null list, even an empty one, is appended, totals are recalculated and true
        // is returned.
        if (saleSession.getSale().hasTable() && !saleSession.getSale().hasItems()) {
            ArrayList list = orderDao.getSaleDetails(saleSession.getSale().getTranId());
            if (list == null) {
                return false;
            }
            saleSession.getSale().getSaleDetails().addAll(list);
            saleSession.getSale().recalculateAll();
        }
        return true;
    }

    @Override
    public final int getLayoutId() {
        if (appConfig.isShowCategory()) {
            // columnCount is static and shared by every BaseOrderAllNew subclass. onViewCreated
            // reads it for the item grid, so this method has to run first. With categories the
            // grid has 2 columns, without them 3.
            BaseOrderAllNew.columnCount = 2;
            return R.layout.fragment_ta_posmini;
        }
        BaseOrderAllNew.columnCount = 3;
        return R.layout.fragment_ta_posmini_no_cate;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // appConfig is assigned here, so onViewCreated and onBack, which read it, rely on onCreate
        // having run.
        super.onCreate(bundle);
        initData();
        initSession();
        appConfig = App.getInstance().getPosConfig().getSettings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The layout comes from super.onCreateView. Fields such as itemRecycler, searchInput,
        // categoryList and settingMoreButton are inherited and filled here.
        View view = super.onCreateView(inflater, group, bundle);
        itemRecycler = (RecyclerView) view.findViewById(R.id.listRecyle);
        errorText = (TextView) view.findViewById(R.id.error);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        rootLayout = view.findViewById(R.id.layout_root);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refesh);
        cartTotalText = (TextView) view.findViewById(R.id.cart);
        cartCountText = (TextView) view.findViewById(R.id.count_cart);
        cartControlView = view.findViewById(R.id.controlcart);
        searchInput = (EditText) view.findViewById(R.id.search);
        // Pull-to-refresh stays off, and the view is used only for its layout.
        swipeRefresh.setEnabled(false);
        categoryList = (RecyclerView) view.findViewById(R.id.recyle_category);
        // The vertical manager is kept in the inherited categoryLayoutManager field as well as set
        // on the list.
        LinearLayoutManager manager = categoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(manager);
        discountText = (TextView) view.findViewById(R.id.discount);
        clearSearchButton = (ImageView) view.findViewById(R.id.clear);
        deleteCartButton = (ImageView) view.findViewById(R.id.delete_cart);
        iconButton = (ImageView) view.findViewById(R.id.btn_icon1);
        headerText = (TextView) view.findViewById(R.id.header_text);
        headerView = view.findViewById(R.id.header);
        settingMoreButton = (ImageView) view.findViewById(R.id.setting_more);
        countPeopleView = view.findViewById(R.id.count_people);
        numberPersonText = (TextView) view.findViewById(R.id.number_person);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the first matching branch runs. A sale with revLocal above 0 and an original sale
        // syncs the original, then the current one. A web order syncs the current sale. A booking
        // code syncs and posts a customer event. An empty sale is tagged for deletion, synced and
        // posted.
        if (saleSession.getSale().getRevLocal() > 0 && originalSale != null) {
            PayOrderManager payOrderManager = new PayOrderManager(activity);
            payOrderManager.saveAndSync(originalSale);
            payOrderManager.saveAndSync(saleSession.getSale());
        } else if (saleSession.getSale().hasWebOrder()) {
            new PayOrderManager(activity).saveAndSync(saleSession.getSale());
        } else if (!TextUtils.isEmpty(saleSession.getSale().getExtraData().getBookingCode())) {
            new PayOrderManager(activity).saveAndSync(saleSession.getSale());
            AppEvents.postCustomerEvent();
        } else if (!saleSession.getSale().hasItems()) {
            // An empty sale with tracked changes returns here, so releaseTable is skipped in that
            // case.
            if (orderChange.hasChanges()) {
                return;
            }
            saleSession.getSale().appendDeletionTag();
            new PayOrderManager(activity).saveAndSync(saleSession.getSale());
            AppEvents.postCustomerEvent();
        }
        releaseTable();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        SaleData saleData = saleSession.getSale().getExtraData();
        // The label is set only for a positive count. Example: 4 people show the so_nguoi string,
        // then ": 4", with categories, and just ": 4" without.
        if (saleData != null && saleData.getPeopleCount() > 0L) {
            if (App.getInstance().getPosConfig().getSettings().isShowCategory()) {
                numberPersonText.setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + saleData.getPeopleCount());
            } else {
                numberPersonText.setText(": " + saleData.getPeopleCount());
            }
        }
        // Uses the column count set by getLayoutId, 2 with categories or 3 without.
        GridLayoutManager manager = new GridLayoutManager(activity, BaseOrderAllNew.columnCount);
        gridLayoutManager = manager;
        itemRecycler.setLayoutManager(manager);
        if (isShowPay) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        searchInput.addTextChangedListener(new OrderSearchWatcher(this));
        // The int passed with this fragment tells apart the seven views that share
        // PosminiClickListener, codes 0 to 6.
        cartControlView.setOnClickListener(new PosminiClickListener(this, 6));
        setupItemList();
        setupCategoryList();
        if (appConfig.isNewRestaurantInterface()) {
            showHotItems();
        }
        displayCartTotal();
        discountText.setOnClickListener(new PosminiClickListener(this, 0));
        clearSearchButton.setOnClickListener(new PosminiClickListener(this, 1));
        iconButton.setOnClickListener(new PosminiClickListener(this, 2));
        deleteCartButton.setOnClickListener(new PosminiClickListener(this, 3));
        settingMoreButton.setOnClickListener(new PosminiClickListener(this, 4));
        countPeopleView.setOnClickListener(new PosminiClickListener(this, 5));
        // With the store's required-people flag set, updateHeader may open a non-cancellable
        // people dialog here.
        updateHeader();
        loadData();
        if (isShowPay) {
            // Only instances from newInstance open the cart as the screen starts.
            showCartOnOpen();
        }
    }

    @Override
    public final void onBack() {
        // With no pending changes, a store that asks to confirm table orders shows the item diff
        // for table sales first. Every other path saves and closes at once.
        if (hasPendingChanges()) {
            // First press only warns; a second press within the timer window saves and exits.
            if (!listReady) {
                ToastUtil.showToastText(getString(R.string.exit_table_notdine));
                listReady = true;
                // The 1500 ms timer spans the window in which a second press saves.
                new PosminiExitTimer(this, 1500L, 1500L).start();
                return;
            }
            saveAndCloseTabletOrder();
            return;
        }
        if (appConfig.isConfirmOrderTable()) {
            // An empty diff or a sale without a table skips the dialog and saves directly.
            ArrayList list = orderChange.buildItemDiff(saleSession.getSale());
            if (!list.isEmpty() && saleSession.getSale().hasTable()) {
                DialogInfoSaleChangeFragment.newInstance(list, new PosminiSaleListener(this)).show(activity.getSupportFragmentManager(), tag);
                return;
            }
            saveAndCloseTabletOrder();
            return;
        }
        saveAndCloseTabletOrder();
    }

    @Override
    public final void onViewReady() {
        // The cart opens only while the fragment is attached with unsaved state and no cart is
        // attached, and no pending payment is passed.
        if (isAdded() && !isStateSaved()) {
            Fragment fragment = cartFragment;
            if (fragment == null || !fragment.isAdded()) {
                openCartWithPayment(null, 0);
            }
        }
    }

    @Override
    public final boolean canHandlePayment(PaymentTransaction payment, int amount) {
        CartFragment fragment = cartFragment;
        // A cart that is attached and not being removed takes the payment directly. Otherwise a
        // new cart opens with it, if isPayable allows.
        if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
            // The attached cart's result is returned as is; no new cart is opened even when it
            // refuses.
            return fragment.applyPayment(payment, amount);
        }
        if (!isPayable()) {
            return false;
        }
        return openCartWithPayment(payment, amount);
    }

    @Override
    public final void updateHeader() {
        // For a table sale, the header shows "table - area" only when both records are found, and
        // the same text is stored as the sale's table name. Required-people flag 0 with a count of
        // 0 forces the dialog, and flag 2 hides the people control.
        if (saleSession.getSale().hasTable()) {
            DiningTable table = tableDao.getTableById(saleSession.getSale().getTableId());
            Floor area = areaDao.findAreaById(saleSession.getSale().getAreaId());
            if (area != null && table != null) {
                headerText.setText(table.getTableName() + " - " + area.getAreaName());
                saleSession.getSale().setTableName(table.getTableName() + " - " + area.getAreaName());
                settingMoreButton.setVisibility(View.VISIBLE);
                settingMoreButton.setImageResource(R.drawable.filter);
            }
            StoreConfig storeConfig = PosHelper.storeConfig();
            if (storeConfig.isNumberPeopleRequired(0) && saleSession.getSale().getExtraData().getPeopleCount() == 0L) {
                showPeopleDialog(true);
            }
            if (storeConfig.isNumberPeopleRequired(2)) {
                countPeopleView.setVisibility(View.GONE);
                return;
            }
            countPeopleView.setVisibility(View.VISIBLE);
            return;
        }
        // Sales from the one delivery source compared here show the bare order number as the
        // title.
        if ("10000172".equals(saleSession.getSale().getSourceDeli())) {
            headerText.setText(saleSession.getSale().getOrderNo());
            return;
        }
        // Other sales without a table get the ban_hang_nhanh label and " - " passed to
        // appendLabel, then the order number, as the title.
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.ban_hang_nhanh, " - ", builder);
        String title = builder.append(saleSession.getSale().getOrderNo()).toString();
        headerText.setText(title);
    }

    @Override
    public final void onOrderUpdated() {
        displayCartTotal();
    }
}
