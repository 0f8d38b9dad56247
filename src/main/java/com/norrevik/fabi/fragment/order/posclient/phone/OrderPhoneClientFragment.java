/*
 * A phone-sized ordering screen for a POS client that works against a local server: it shows a
 * sectioned item grid with a category list, a search field and a cart bar, and sends the sale
 * edited here to the server as socket messages. The SaleCartManager set by one of the two
 * factories holds the order, and onCreate builds the change trackers from it, so a factory must
 * run before the fragment is created. Item taps, dialogs and the callback helper classes go
 * through the static methods that take the fragment as first argument; these change the cart and
 * then call refreshCartSummary to redraw the count, total and enabled state. The update, split,
 * merge and release-lock commands share the requestPending flag, so only one of them is sent at a
 * time until clearRequestPending resets it.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.BaseRecycleFragment;
import com.norrevik.fabi.fragment.FragmentFlagDispatcher;
import com.norrevik.fabi.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.fabi.fragment.order.base.ToppingFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.MergeTablePosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.RequestKDSClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SplitOrderPosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SwitchTableAndMergeOrderPosClientFragment;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Objects;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;

public class OrderPhoneClientFragment extends BaseRecycleFragment {
    /**
     * Grid column count used when the settings give 0 columns; it is also the field's starting
     * value before onCreate reads the settings.
     */
    private static final int DEFAULT_COLUMN_COUNT = 3;
    public static final long PENDING_TIMEOUT_MS = 30000;

    /**
     * Full menu list refilled by reloadItems; displayedItems below gets the same list and is the
     * one the ItemAdapter is given.
     */
    protected ArrayList<ItemDetail> allItems = new ArrayList<>();
    /**
     * Category sections in grid order; a section's position in this list plus its getIndex gives
     * the grid row of its header.
     */
    private ArrayList<SectionItemType> sections = new ArrayList<>();



    /**
     * Set only by newInstance and newInstanceForSale; onCreate and nearly every method dereference
     * it, so a fragment built without a factory fails on creation.
     */
    private SaleCartManager cart;
    private ItemCategoryAdapter categoryAdapter;
    private ImageView iconButton;
    private TextView headerText;
    private DialogAddCustomeSaleFragment customSaleDialog;
    private GridLayoutManager gridLayoutManager;
    private ImageView settingMoreButton;

    /**
     * Created in onCreate only when the sale's check list count is at least 1, so it may stay
     * null; onDestroy checks for null before using it.
     */
    private OrderChangeTracker orderChangeHelper;
    private ImageView clearButton;
    private PosSettings settings;
    private EditText searchEdit;
    /**
     * Counts reloadData calls that found the local server disconnected; the fourth and later ones
     * show the back dialog instead of a toast, until resetLostConnectCount sets it to 0.
     */
    private int lostConnectCount = 0;
    /**
     * Changed only through the static reset and increment helpers; showConnectRetryDialog shows
     * the lost-connection dialog once it is above 3.
     */
    private int connectRetryCount = 0;
    /**
     * True from the moment a topping dialog is shown until clearToppingOpening resets it, so
     * repeated taps open only one dialog.
     */
    private boolean toppingOpening = false;
    /**
     * Set just before each server send and checked by splitOrder, mergeOrder, releaseLock and
     * reloadData, which return silently while it is true; clearRequestPending sets it back to
     * false.
     */
    private boolean requestPending;

    private int columnCount = DEFAULT_COLUMN_COUNT;
    /**
     * Built from the order in onCreate; its hasItemChanges gates the back flow, the more menu and
     * the KDS request, and its buildItemDiff supplies the change set sent with each update.
     */
    private OrderChangeTracker2 orderChangeTracker;
    private ListItemInOrderTaTabletBroadcast listItemReceiver;
    private View loadingView8;

    protected ArrayList<ItemDetail> displayedItems = new ArrayList<>();
    protected ItemAdapter itemAdapter;
    protected ItemDao itemRepository;


    /**
     * Told about the order on every refreshCartSummary call.
     */
    private final QrPendingEditGuard paymentSummary = new QrPendingEditGuard();

    protected LayoutInflater layoutInflater;

    /**
     * True only for a fragment from newInstanceForSale; onViewCreated shows the header for it and
     * hides the header otherwise.
     */
    private boolean isExistingOrder = false;
    private ImageView deleteCartButton;
    private TextView createCustomSaleView;
    private StoreConfig store;
    private RecyclerView.SmoothScroller categoryScroller;
    private RecyclerView.SmoothScroller itemScroller;
    private LinearLayoutManager categoryLayoutManager;
    /**
     * Kept so onActivityResult can pass results on to the open cart dialog.
     */
    private PhoneCartDialogFragment cartDialog;
    private RecyclerView categoryRecycler;
    private View headerView;
    private TextView cartCountText;
    protected TextView cartTotalText;
    private View controlCartView;
    private ImageView requestKdsButton;
    private View rootView;
    private View countPeopleView;
    private TextView numberPersonText;

    /**
     * An order with a table and unsent item changes gets the back dialog; anything else goes to
     * reloadData, which leaves the screen for a tableless order inside OrderActivity or otherwise
     * sends the update to the server.
     */
    public static void handleBack(OrderPhoneClientFragment fragment) {
        if (fragment.cart.getOrder().hasTable() && fragment.orderChangeTracker.hasItemChanges(fragment.cart.getOrder())) {
            OrderPhoneBackDialog dialog = new OrderPhoneBackDialog(fragment, fragment.activity);
            dialog.show();
            return;
        }
        fragment.reloadData();
    }

    /**
     * Starts from a new cart built with a null sale, and the header is hidden later because
     * isExistingOrder is false.
     */
    public static OrderPhoneClientFragment newInstance() {
        OrderPhoneClientFragment fragment = new OrderPhoneClientFragment();
        fragment.cart = new SaleCartManager(null);
        fragment.isExistingOrder = false;
        return fragment;
    }

    /**
     * The ids 1 to 4 are the ones showMoreMenu adds. Ids 1 and 2 are refused while a voucher is
     * applied or the sale has no items; ids 3 and 4 open their dialogs without those checks.
     */
    public static void onMoreMenuItemClick(OrderPhoneClientFragment fragment, MenuItem item) {
        if (item.getItemId() == 1) {
            if (fragment.cart.hasVoucher()) {
                ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            } else if (!fragment.cart.getSale().hasItems()) {
                ToastUtil.showToastResId(R.string.cart_not_empty);
            } else {
                SwitchTableAndMergeOrderPosClientFragment.newInstance(fragment.cart.getOrder(), "TYPE_MERGE_ORDER", new OrderPhoneTableListener(fragment))
                        .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            }
        } else if (item.getItemId() == 2) {
            if (fragment.cart.hasVoucher()) {
                ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            } else if (!fragment.cart.getSale().hasItems()) {
                ToastUtil.showToastResId(R.string.cart_not_empty);
            } else if (!fragment.cart.getItems().isEmpty()) {
                SplitOrderPosClientFragment.newInstance(fragment.cart.getItems(), new OrderPhoneCallbackHandler(fragment))
                        .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            } else {
                PosHelper.toast(R.string.mess_tach_don);
            }
        } else if (item.getItemId() == 3) {
            SwitchTableAndMergeOrderPosClientFragment.newInstance(fragment.cart.getOrder(), "TYPE_SWITCH_TABLE", new OrderPhoneMoveTableListener(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        } else if (item.getItemId() == 4) {
            MergeTablePosClientFragment.newInstance(fragment.cart.getOrder(), new OrderPhoneCallbackHandler(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        }
    }

    /**
     * Wraps an existing sale, so the header is shown and the change trackers start from that
     * sale's current state.
     */
    public static OrderPhoneClientFragment newInstanceForSale(Sale order) {
        OrderPhoneClientFragment fragment = new OrderPhoneClientFragment();
        fragment.cart = new SaleCartManager(order);
        fragment.isExistingOrder = true;
        return fragment;
    }

    /**
     * An empty sale does nothing; when PermissionUtil.canDropItem returns true the clear is
     * stopped with a toast, and only otherwise the confirmation dialog opens.
     */
    public static void confirmClearCart(OrderPhoneClientFragment fragment) {
        if (!fragment.cart.getSale().hasItems()) {
            return;
        }
        if (PermissionUtil.canDropItem(fragment.cart, fragment.orderChangeTracker, null)) {
            ToastUtil.showToastResId(R.string.not_per_remove_items);
            return;
        }
        new OrderPhoneClearCartDialog(fragment, fragment.activity).show();
    }

    /**
     * Sends both halves of a split in one SPLIT_SALE_IN_TABLE message; nothing is sent without a
     * server connection or while another request is pending.
     */
    public static void splitOrder(OrderPhoneClientFragment fragment, ArrayList firstDetails, ArrayList secondDetails) {
        if (!com.norrevik.fabi.service.localserver.LocalServerClient.isConnected()) {
            ToastUtil.showToastResId(R.string.local_server_lost_connect);
            return;
        }
        if (fragment.requestPending) {
            return;
        }
        Sale firstSale = Sale.copy(fragment.cart.getOrder());
        // The first copy gets an empty tran id and is recalculated for its new items; the second
        // keeps the original sale's id and totals and only gets its item list replaced.
        firstSale.setTranId("");
        firstSale.setSaleItems(firstDetails);
        firstSale.recalculateAll();
        Sale secondSale = Sale.copy(fragment.cart.getOrder());
        secondSale.setSaleItems(secondDetails);
        LocalServerClient server = App.getInstance().getLocalServerApi();
        SocketMessage message = PosHelper.commandMessage("SPLIT_SALE_IN_TABLE");
        // The message carries the order's local revision so the server side receives the revision
        // this client edited.
        message.getUserClient().setRevision(fragment.cart.getOrder().getRevLocal());
        OrderSaleBusiness.stampOrderInfo(firstSale);
        OrderSaleBusiness.stampOrderInfo(secondSale);
        // The JSON array holds the second sale (with the original id) first and the new first sale
        // after it.
        ArrayList sales = new ArrayList<>();
        sales.add(secondSale);
        sales.add(firstSale);
        message.setData(App.getInstance().getGson().toJson(sales));
        // Progress is shown and the flag set before sending; the callback gets secondDetails so it
        // can use the kept half when the reply arrives.
        fragment.showProgress(fragment.activity);
        fragment.requestPending = true;
        server.send(message, new OrderPhoneSplitCallback(fragment, secondDetails));
    }

    public static void clearToppingOpening(OrderPhoneClientFragment fragment) {
        fragment.toppingOpening = false;
    }

    /**
     * Example: sections with getIndex 0 and 5; the second one has indexOf 1, so its header sits at
     * grid row 5 + 1 = 6. With animate the method starts the smooth scroll and returns without
     * changing the category selection.
     */
    public static void selectSection(OrderPhoneClientFragment fragment, boolean animate, SectionItemType section) {
        int indexOf = fragment.sections.indexOf(section);
        // each section header takes one extra row in the grid
        int position = section.getIndex() + indexOf;
        if (animate) {
            fragment.itemScroller.setTargetPosition(position);
            fragment.gridLayoutManager.startSmoothScroll(fragment.itemScroller);
            return;
        }
        // Without animation the grid jumps straight to the header row and the category list marks
        // this section at once.
        fragment.gridLayoutManager.scrollToPosition(position);
        ItemCategoryAdapter adapter = fragment.categoryAdapter;
        adapter.selectedItem = section;
        adapter.notifyDataSetChanged();
    }

    /**
     * Refused while the order has unsent item changes; with at least one cart item the KDS request
     * dialog opens, otherwise only a toast shows.
     */
    public static void openRequestKds(OrderPhoneClientFragment fragment) {
        if (fragment.orderChangeTracker.hasItemChanges(fragment.cart.getOrder())) {
            ToastUtil.showToastResId(R.string.not_modify_if_edit);
            return;
        }
        if (fragment.cart.getItems().size() > 0) {
            RequestKDSClientFragment.newInstance(fragment.cart.getOrder(), fragment.cart.getItems(), new OrderPhoneKdsListener(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        PosHelper.toast(R.string.mess_tach_don);
    }

    public static void clearSearch(OrderPhoneClientFragment fragment) {
        fragment.searchEdit.setText("");
    }

    /**
     * Replaces an existing cart line with the edited detail, then redraws the cart bar.
     */
    public static void updateSaleDetail(OrderPhoneClientFragment fragment, SaleDetail2 detail) {
        fragment.cart.updateItem(detail);
        fragment.refreshCartSummary();
    }

    /**
     * Adds a detail built elsewhere through the cart's checked add path, then redraws the cart
     * bar.
     */
    public static void addSaleDetail(OrderPhoneClientFragment fragment, SaleDetail2 detail) {
        fragment.cart.addItemChecked(detail);
        fragment.refreshCartSummary();
    }

    /**
     * Refused while the order has unsent item changes, because merge, split and table moves work
     * on the sale as the server holds it.
     */
    public static void showMoreMenu(OrderPhoneClientFragment fragment) {
        if (fragment.orderChangeTracker.hasItemChanges(fragment.cart.getOrder())) {
            ToastUtil.showToastResId(R.string.not_modify_if_edit);
            return;
        }
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.settingMoreButton, 48);
        Menu menu = popupMenu.getMenu();
        // Group, id and order are equal for each entry; the ids are the values onMoreMenuItemClick
        // switches on.
        menu.add(1, 1, 1, R.string.gop_don);
        menu.add(2, 2, 2, R.string.tach_don);
        menu.add(3, 3, 3, R.string.chuyen_ban);
        menu.add(4, 4, 4, R.string.merg_table);
        popupMenu.setOnMenuItemClickListener(new OrderPhoneCallbackHandler(fragment));
        popupMenu.show();
    }

    /**
     * The merged table ids are copied into the sale data as its merge message before the summary
     * refresh and the POS_MERGE_TABLE event.
     */
    public static void onTablesMerged(OrderPhoneClientFragment fragment) {
        fragment.cart.getOrder().getExtraData().setMergeTableMessage(fragment.cart.getOrder().getMergeTableId());
        fragment.refreshCartSummary();
        AnalyticsLogger.logSimpleEvent("POS_MERGE_TABLE");
    }

    /**
     * The dialog is stored in cartDialog so activity results can be forwarded to it.
     */
    public static void openCart(OrderPhoneClientFragment fragment) {
        (fragment.cartDialog = PhoneCartDialogFragment.newInstance(fragment.cart.getOrder(), fragment.cart, fragment.orderChangeTracker, new OrderPhoneCallbackHandler(fragment)))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static SaleCartManager getCart(OrderPhoneClientFragment fragment) {
        return fragment.cart;
    }

    public static BaseActivity getHostActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static void readTag(OrderPhoneClientFragment fragment) {
        String tag = fragment.tag;
    }

    public static ImageView getClearButton(OrderPhoneClientFragment fragment) {
        return fragment.clearButton;
    }

    public static Handler getHandler(OrderPhoneClientFragment fragment) {
        return fragment.handler;
    }

    public static Handler getUiHandler(OrderPhoneClientFragment fragment) {
        return fragment.handler;
    }

    public static View getContentView(OrderPhoneClientFragment fragment) {
        return fragment.rootView;
    }

    public static BaseActivity getOwnerActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    /**
     * Builds a new grid layout manager and a new ItemAdapter and sets that adapter directly on the
     * recycler, so the grid no longer goes through the GridHeaderAdapter that setupAdapters
     * installed.
     */
    public static void resetItemGrid(OrderPhoneClientFragment fragment) {
        GridLayoutManager manager = fragment.gridLayoutManager = new GridLayoutManager(fragment.activity, fragment.columnCount);
        fragment.recyclerView.setLayoutManager(manager);
        (fragment.itemAdapter = new ItemAdapter(fragment.activity, fragment.displayedItems, fragment.cart.getOrder().getSourceDeliveryCode()))
                .setListener(new OrderPhoneItemListener(fragment));
        fragment.itemAdapter.notifyDataSetChanged();
        fragment.recyclerView.setAdapter(fragment.itemAdapter);
    }

    public static BaseActivity getBaseActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static PosSettings getSettings(OrderPhoneClientFragment fragment) {
        return fragment.settings;
    }

    public static BaseActivity getCurrentActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getAttachedActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static int getConnectRetryCount(OrderPhoneClientFragment fragment) {
        return fragment.connectRetryCount;
    }

    public static void resetConnectRetryCount(OrderPhoneClientFragment fragment) {
        fragment.connectRetryCount = 0;
    }

    public static void incrementConnectRetryCount(OrderPhoneClientFragment fragment) {
        fragment.connectRetryCount++;
    }

    /**
     * Shows the lost-connection dialog, with an OK button only, only when the retry count is above
     * 3, that is from the fourth counted retry on.
     */
    public static void showConnectRetryDialog(OrderPhoneClientFragment fragment) {
        if (fragment.connectRetryCount > 3) {
            OrderPhoneLostConnectDialog dialog = new OrderPhoneLostConnectDialog(fragment, fragment.activity);
            dialog.showOkOnly();
            dialog.show();
        }
    }

    public static BaseActivity getParentActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getActivityContext(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    /**
     * Items with customization options open the topping dialog; other items are added at once, a
     * double tap through a new detail and a single tap through addItem.
     */
    public static void onItemClicked(OrderPhoneClientFragment fragment, ItemDetail item, boolean isDoubleClick) {
        CustomizationOption customization = item.getCustomizations();
        if (customization != null && customization.getOptions() != null) {
            // guard against opening the topping dialog twice on quick taps
            if (!fragment.toppingOpening) {
                ToppingFragment.newInstance(item, fragment.cart.getOrder().getSourceDeliveryCode(), new OrderPhoneCallbackHandler(fragment))
                        .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
                fragment.toppingOpening = true;
                // A task is posted on the header view half a second after the topping dialog
                // opens.
                fragment.headerView.postDelayed(new OrderPhoneRunnable(fragment, 0), 500);
            }
            return;
        }
        // A double tap builds a fresh detail from the item with the order's delivery code and
        // store uid and adds it through the checked path; a single tap hands the item itself to
        // addItem.
        if (isDoubleClick) {
            SaleCartManager cart = fragment.cart;
            cart.addItemChecked(SaleCartManager.createItem(item, cart.getOrder().getSourceDeliveryCode(), fragment.cart.getOrder().getStoreUid()));
            fragment.refreshCartSummary();
            return;
        }
        fragment.cart.addItem(item);
        fragment.refreshCartSummary();
    }

    /**
     * Picks the section whose header is the last one at or above the first visible grid row and
     * marks it in the category list.
     */
    public static void updateSelectedSection(OrderPhoneClientFragment fragment) {
        int firstVisiblePosition = fragment.gridLayoutManager.findFirstVisibleItemPosition();
        SectionItemType selectedSection = null;

        // Walks backwards so the first match is the nearest header above. Example: getIndex values
        // 0, 4 and 9 put headers at rows 0, 5 and 11; a first visible row of 7 matches i = 1. If
        // no row is visible the position is -1, no section matches and the selection becomes null.
        for (int i = fragment.sections.size() - 1; i >= 0; i--) {
            SectionItemType section = fragment.sections.get(i);
            int sectionStartIndex = i + section.getIndex();
            if (sectionStartIndex <= firstVisiblePosition) {
                selectedSection = section;
                break;
            }
        }
        fragment.categoryAdapter.selectedItem = selectedSection;
        fragment.categoryAdapter.notifyDataSetChanged();

        SectionItemType currentSection = fragment.categoryAdapter.selectedItem;
        // The category list then scrolls smoothly to the selected section's position; with no
        // selection it stays where it is.
        if (currentSection != null) {
            int targetIndex = fragment.sections.indexOf(currentSection);
            int visiblePosition = fragment.categoryLayoutManager.findFirstVisibleItemPosition();
            fragment.categoryScroller.setTargetPosition(targetIndex);
            fragment.categoryLayoutManager.startSmoothScroll(fragment.categoryScroller);
        }
    }

    public static BaseActivity getContainerActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getHostingActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static TextView getNumberPersonText(OrderPhoneClientFragment fragment) {
        return fragment.numberPersonText;
    }

    public static BaseActivity getActivityRef(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getLinkedActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getBoundActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getContextActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static void resetLostConnectCount(OrderPhoneClientFragment fragment) {
        fragment.lostConnectCount = 0;
    }

    public static BaseActivity getRootActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getActiveActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getEnclosingActivity(OrderPhoneClientFragment fragment) {
        return fragment.activity;
    }

    /**
     * Sends the current order first and the other sale second in one MERGE_ORDER_SALE message;
     * nothing is sent without a connection or while a request is pending.
     */
    public static void mergeOrder(OrderPhoneClientFragment fragment, Sale otherSale) {
        if (!com.norrevik.fabi.service.localserver.LocalServerClient.isConnected()) {
            ToastUtil.showToastResId(R.string.local_server_lost_connect);
            return;
        }
        if (fragment.requestPending) {
            return;
        }
        LocalServerClient server = App.getInstance().getLocalServerApi();
        SocketMessage message = PosHelper.commandMessage("MERGE_ORDER_SALE");
        message.getUserClient().setRevision(fragment.cart.getOrder().getRevLocal());
        ArrayList sales = new ArrayList<>();
        sales.add(fragment.cart.getOrder());
        sales.add(otherSale);
        message.setData(App.getInstance().getGson().toJson(sales));
        fragment.showProgress(fragment.activity);
        fragment.requestPending = true;
        server.send(message, new OrderPhoneSaleCallback(fragment));
    }

    public static void clearRequestPending(OrderPhoneClientFragment fragment) {
        fragment.requestPending = false;
    }

    /**
     * The merged sale comes from the reply's JSON and takes its local revision from the reply;
     * this screen is finished and a new order screen is started for the merged sale.
     */
    public static void onMergeOrderSuccess(OrderPhoneClientFragment fragment, SocketMessage message) {
        ToastUtil.showToastResId(R.string.merger_order_succ);
        Sale mergedSale = (Sale) App.getInstance().getGson()
                .fromJson(message.getData().toString(), Sale.class);
        mergedSale.setRevLocal(message.getUserClient().getRevision());
        fragment.cart.getOrder().recalculateAll();
        fragment.activity.finish();
        BaseActivity activity = fragment.activity;
        OrderActivity.startOrderScreen(activity, mergedSale);
    }

    /**
     * The dialog is shown only while the activity is neither destroyed nor finishing, and it
     * cannot be dismissed by back or an outside touch, leaving OK as the only way out.
     */
    public static void showBlockingDialog(OrderPhoneClientFragment fragment) {
        if (!fragment.activity.isDestroyed() && !fragment.activity.isFinishing()) {
            OrderPhoneRevisionFailDialog dialog = new OrderPhoneRevisionFailDialog(fragment, fragment.activity, "");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.showOkOnly();
            dialog.show();
        }
    }

    public static OrderChangeTracker2 getOrderChangeTracker(OrderPhoneClientFragment fragment) {
        return fragment.orderChangeTracker;
    }

    /**
     * Needs the SALE_ITEM.CUSTOM permission, no applied voucher and a store config that allows
     * custom items; each failed check shows its own toast.
     */
    public static void openCustomSale(OrderPhoneClientFragment fragment) {
        if (!PosHelper.hasPermission("SALE_ITEM.CUSTOM")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (fragment.cart.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (!storeConfig.isPreventCreateCustomItem() && !storeConfig.isPreventCreateCustomItemFlag(0)) {
            Fragment dialog = fragment.customSaleDialog;
            // An already added custom sale dialog is dismissed before the new one replaces it in
            // customSaleDialog.
            if (dialog != null && dialog.isAdded()) {
                fragment.customSaleDialog.dismiss();
            }
            (fragment.customSaleDialog = DialogAddCustomeSaleFragment.newInstance(new OrderPhoneCallbackHandler(fragment)))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        ToastUtil.showToastResId(R.string.store_permission);
    }

    /**
     * Sends a RELEASE_LOCK message for the order's table with a table=<id> parameter and the local
     * revision; it is skipped while another request is pending.
     */
    public final void releaseLock() {
        if (requestPending) {
            return;
        }
        LocalServerClient server = App.getInstance().getLocalServerApi();
        SocketMessage message = PosHelper.commandMessage("RELEASE_LOCK");
        message.getUserClient().setRevision(cart.getOrder().getRevLocal());
        message.setParam("table=" + cart.getOrder().getTableId());
        showProgress(activity);
        requestPending = true;
        server.send(message, new OrderPhoneServerCallback(this));
    }

    /**
     * Clears the cart: a printed or fully paid sale is emptied but kept, any other is replaced by a
     * new one. The summary is refreshed in every branch before the event is posted.
     */
    public final void toggleFullscreenVideo() {
        if (cart.getOrder().isPrinted()) {
            cart.clearOrder(true);
            refreshCartSummary();
        } else if (cart.getOrder().isPaymentComplete()) {
            cart.clearOrder(true);
            refreshCartSummary();
        } else {
            cart.clearOrder(false);
            refreshCartSummary();
        }
        AppEvents.postWindowAction("VIDEO_FULLSCREEN");
    }

    /**
     * Runs after a factory has set the cart: loads the data access objects and settings and builds
     * the change trackers from the order's state at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        areaDao = AreaDao.getInstance(App.getInstance());
        tableDao = TableDao.getInstance(App.getInstance());
        itemRepository = ItemDao.getInstance(App.getInstance());
        settings = PosHelper.settings();
        store = PosHelper.storeConfig();
        orderChangeTracker = new OrderChangeTracker2(cart.getOrder());
        if (cart.getOrder().getExtraData().getCheckListCount() >= 1) {
            if (orderChangeHelper == null) {
                orderChangeHelper = new OrderChangeTracker(cart.getOrder());
            }
        }
        layoutInflater = ((LayoutInflater) (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
        columnCount = settings.getColumnMenu();
        // A column setting of 0 falls back to 3 columns.
        if (columnCount == 0) {
            columnCount = DEFAULT_COLUMN_COUNT;
        }
    }

    /**
     * Both layouts must contain every view that onCreateView looks up, since the category recycler
     * and the other views are used there without null checks.
     */
    @Override
    public final int getLayoutId() {
        if (!settings.isShowCategory()) {
            return R.layout.fragment_order_phone_no_cate;
        }
        return R.layout.fragment_order_phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        this.loadingView8 = root.findViewById(R.id.loading);
        controlCartView = root.findViewById(R.id.controlcart);
        createCustomSaleView = root.findViewById(R.id.create_custome_sale);
        cartTotalText = root.findViewById(R.id.cart);
        // The grid starts with the column count chosen in onCreate; setupAdapters later puts the
        // header adapter on this recycler.
        gridLayoutManager = new GridLayoutManager(activity, columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        cartCountText = root.findViewById(R.id.count_cart);
        categoryRecycler = root.findViewById(R.id.recyle_category);
        categoryLayoutManager = new LinearLayoutManager(activity);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        searchEdit = root.findViewById(R.id.search);
        clearButton = root.findViewById(R.id.clear);
        deleteCartButton = root.findViewById(R.id.delete_cart);
        iconButton = root.findViewById(R.id.btn_icon1);
        headerView = root.findViewById(R.id.header);
        headerText = root.findViewById(R.id.header_text);
        requestKdsButton = root.findViewById(R.id.request_kds);
        settingMoreButton = root.findViewById(R.id.setting_more);
        this.rootView = root;
        countPeopleView = root.findViewById(R.id.count_people);
        numberPersonText = root.findViewById(R.id.number_person);
        return root;
    }

    /**
     * The people label includes its string resource only in the layout with categories; a count of
     * 0 leaves the text as the layout sets it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerView.setVisibility(View.VISIBLE);
        SaleData saleData = cart.getOrder().getExtraData();
        if (saleData != null) {
            if (saleData.getPeopleCount() > 0) {
                if(settings.isShowCategory()){
                    numberPersonText.setText(App.getInstance().getStringRes(R.string.so_nguoi) + ": " + saleData.getPeopleCount());
                }else{
                    numberPersonText.setText(": " + saleData.getPeopleCount());
                }
            }
        }
        searchEdit.addTextChangedListener(new PhoneSearchWatcher(this));

        controlCartView.setOnClickListener(new OrderPhoneClickListener(this, 0));
        // The adapters are set up before refreshCartSummary and refreshTableHeader, and all of
        // them rely on views found in onCreateView.
        setupAdapters();
        // A task is posted 50 ms after the view is set up.
        handler.postDelayed(new OrderPhoneRunnable(this, 1), 50);
        refreshCartSummary();
        // The header made visible at the start stays visible only for an existing order.
        if (isExistingOrder) {
            headerView.setVisibility(View.VISIBLE);
        }else{
            headerView.setVisibility(View.GONE);
        }

        clearButton.setOnClickListener(new OrderPhoneClickListener(this, 1));
        deleteCartButton.setOnClickListener(new OrderPhoneClickListener(this, 2));
        createCustomSaleView.setOnClickListener(new OrderPhoneClickListener(this, 3));
        iconButton.setOnClickListener(new OrderPhoneClickListener(this, 4));
        settingMoreButton.setOnClickListener(new OrderPhoneClickListener(this, 5));
        requestKdsButton.setOnClickListener(new OrderPhoneClickListener(this, 6));
        countPeopleView.setOnClickListener(new OrderPhoneClickListener(this, 7));
        // For a table order this may open the guest count dialog right away when the store
        // requires a people count.
        refreshTableHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cartDialog != null) {
            cartDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the sections, builds one grid header per section at its getIndex position and puts the
     * ItemAdapter inside a GridHeaderAdapter so the headers appear between items. The item list
     * stays empty until reloadItems fills it.
     */
    public final void setupAdapters() {
        boolean enableAnimation = settings.isEnableAnimation();
        itemScroller = new OrderPhoneSmoothScroller(this, this.activity);
        categoryScroller = new OrderPhoneLayoutManager(this, this.activity);
        categoryAdapter = new ItemCategoryAdapter(this.activity, this.sections, new FragmentFlagDispatcher(enableAnimation, 4, this));
        categoryRecycler.setAdapter(categoryAdapter);
        ArrayList tabSections = new ArrayList<>();
        ArrayList result = SectionItemType.loadSectionItemTypes(this.activity, "");
        this.sections.clear();
        this.sections.addAll(result);
        this.sections.size();
        for (Object type : result) {
            SectionItemType sectionItemType = (SectionItemType) type;
            tabSections.add(new GridHeaderAdapter.GridHeaderItem(sectionItemType.getIndex(), sectionItemType.getName()));
        }
        // The first section is selected and the grid is scrolled to its position, which is always
        // 0 since it is the list's first entry.
        if (this.sections.size() > 0) {
            categoryAdapter.selectedItem = this.sections.get(0);
            int position = this.sections.indexOf(this.sections.get(0));
            itemScroller.setTargetPosition(position);
            gridLayoutManager.startSmoothScroll(itemScroller);
        }

        itemAdapter = new ItemAdapter(this.activity, this.displayedItems, cart.getOrder().getSourceDeliveryCode());
        GridHeaderAdapter.GridHeaderItem[] headerItem = new GridHeaderAdapter.GridHeaderItem[tabSections.size()];
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, recyclerView, itemAdapter);
        headerAdapter.setHeaders((GridHeaderAdapter.GridHeaderItem[]) tabSections.toArray(headerItem));
        itemAdapter.setListener(new OrderPhoneItemListener(this));
        recyclerView.setAdapter(headerAdapter);
        itemAdapter.notifyDataSetChanged();

        recyclerView.addOnScrollListener(new OrderPhoneScrollListener(this));
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists are refilled from the same query, so a search filtering displayedItems can start
     * again from allItems; the loading view is hidden when done.
     */
    public final void reloadItems() {
        allItems.clear();
        displayedItems.clear();
        PosSettings posSettings = App.getInstance().getPosConfig().getSettings();
        ArrayList<ItemDetail> result = itemRepository.getMenuItems("", posSettings.isConfigOrderTimeframe());
        allItems.addAll(result);
        displayedItems.addAll(result);
        itemAdapter.notifyDataSetChanged();
        loadingView8.setVisibility(View.GONE);
    }

    /**
     * Steps in order: a tableless order inside OrderActivity leaves the screen; a lost connection
     * is counted and shown; a pending request stops the call; otherwise UPDATE_SALE_IN_TABLE is
     * sent.
     */
    @Override
    public void reloadData() {
        if (!cart.getOrder().hasTable() && activity instanceof OrderActivity) {
            activity.onBackPressFinishHidenKey(null);
            return;
        }
        if (!com.norrevik.fabi.service.localserver.LocalServerClient.isConnected()) {
            lostConnectCount++;
            if (lostConnectCount > 3) {
                new OrderPhoneBackDialog(this, activity).show();
                return;
            }
            ToastUtil.showToastResId(R.string.local_server_lost_connect);
            return;
        }
        if (requestPending) {
            return;
        }
        LocalServerClient server = App.getInstance().getLocalServerApi();
        SocketMessage message = PosHelper.commandMessage("UPDATE_SALE_IN_TABLE");
        PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
        // The printer list and the item change set travel with the message along with the full
        // order JSON.
        ArrayList printers = printerDao.getPrintersForDisplay();
        // The change set is read from the sale before stampOrderInfo runs on it.
        message.setSaleChange(orderChangeTracker.buildItemDiff(cart.getOrder()));
        message.setPrinterList(printers);
        message.getUserClient().setRevision(cart.getOrder().getRevLocal());
        OrderSaleBusiness.stampOrderInfo(cart.getOrder());
        String data = App.getInstance().getGson().toJson(cart.getOrder());
        message.setData(data);
        showProgress(activity);
        requestPending = true;
        server.send(message, new PhoneOrderServerCallback(this));
    }

    /**
     * When the tracker has not recorded a submit, the change is finished and, if the helper
     * exists, the edit is recorded; the order's cached sale is cleared in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!this.orderChangeTracker.isSubmitted()) {
            this.orderChangeTracker.finishChange(cart.getOrder(), true);
            Objects.toString(this.orderChangeHelper);
            if (this.orderChangeHelper != null) {
                this.orderChangeHelper.recordEdit(cart.getOrder());
            }
        }
        PayOrderManager publishOrderPayment = new PayOrderManager(activity);
        publishOrderPayment.clearCachedSale(cart.getOrder());
    }

    public class ListItemInOrderTaTabletBroadcast extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * With no items the cart bar is dimmed to half opacity, disabled and the delete button hidden;
     * the count shows the total quantity or 0, and the total is always redrawn.
     */
    public final void refreshCartSummary() {
        if (cart.getSale().hasItems()) {
            controlCartView.setAlpha(1.0f);

            controlCartView.setEnabled(true);
            deleteCartButton.setVisibility(View.VISIBLE);
        } else {
            controlCartView.setAlpha(0.5f);
            controlCartView.setEnabled(false);
            deleteCartButton.setVisibility(View.GONE);
        }
        if (cart.getSale().hasItems()) {
            cartCountText.setText(CurrencyFormat.formatPlainAmount(cart.getSale().getTotalQuantity()));
        } else {
            cartCountText.setText("0");
        }

        cartTotalText.setText(CurrencyFormat.formatWithCurrency(cart.getTotal()));
        paymentSummary.onSaleUpdated(activity, cart.getOrder());

    }

    /**
     * When age or gender detail is on, a guest dialog filled with the sale's adult, child, female
     * and male counts opens; otherwise a plain guest count dialog. With reset true the first
     * dialog refreshes its total and the second cannot be cancelled.
     */
    public final void showPayDialog(boolean reset) {
        PosSettings settings = PosHelper.settings();
        boolean showAge = settings.isPeoDetailAgeEnabled();
        boolean showGender = settings.isPeoDetailGenderEnabled();


        if (showAge || showGender) {
            SaleData saleData = cart.getOrder().getExtraData();
            PhoneGuestCountDialog dialog = new PhoneGuestCountDialog(this, activity, showAge, showGender, saleData);
            // The counts are cast to int for the dialog.
            dialog.setCounts((int) saleData.getAdultCount(), (int) saleData.getChildCount(), (int) saleData.getFemaleCount(), (int) saleData.getMaleCount());
            if (reset) dialog.refreshTotal();
            dialog.show();
        } else {
            OrderPhoneGuestCountDialog dialog = new OrderPhoneGuestCountDialog(this, activity);
            if (reset) dialog.setCancelable(false);
            dialog.show();
        }

    }

    private AreaDao areaDao;
    private TableDao tableDao;


    /**
     * For a table order the KDS button is always shown, while the header text, the table name
     * stored on the order and the more button need both the table and its area to be found. An
     * order without a table shows its label and table name and hides the people count view.
     */
    public final void refreshTableHeader() {
        if (cart.getOrder().hasTable()) {
            DiningTable table = tableDao.getTableByIdWithSale(cart.getOrder().getTableId());
            Floor area = areaDao.findAreaById(cart.getOrder().getAreaId());
            requestKdsButton.setVisibility(View.VISIBLE);
            if (area != null && table != null) {
                countPeopleView.setVisibility(View.VISIBLE);
                headerText.setText(table.getTableName() + " - " + area.getDescription());
                // The same "table - area" text is written into the order's table name.
                cart.getOrder().setTableName(table.getTableName() + " - " + area.getDescription());
                settingMoreButton.setVisibility(View.VISIBLE);
                settingMoreButton.setImageResource(R.drawable.filter);
            }
            // A required people count still at 0 opens the guest dialog in reset mode.
            if (store.isNumberPeopleRequired(0) && cart.getOrder().getExtraData().getPeopleCount() == 0) {
                showPayDialog(true);
            }
        } else {
            countPeopleView.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.ban_hang_nhanh, " - ", builder);
            headerText.setText(builder.append(cart.getOrder().getTableNameOrEmpty()).toString());
        }
    }

}
