/*
 * Shows every sellable item in a grid grouped by item type, lets staff search and filter by stock
 * state (on sale, online out, all out) and change an item's or its children's state. onCreate
 * fetches the repositories and onCreateView binds the views. onViewCreated then loads items,
 * removes any item that is listed as a child of another, builds the section titles and adapters,
 * and runs filterItems. filterItems rebuilds matchedItems and visibleItems in place, sets the
 * section headers and chip counts, and refreshAdapter redraws only the cells on screen after a
 * state change. The static methods are entry points for the helper listener and callback classes,
 * which get the fragment passed in. stockState is shared with the adapter.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.OutOfStockAdapter;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.OutOfStockRules;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.holder.outofstock.OutOfStockHolder;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;
import channel.AgData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class OutOfFoodFragment extends BaseFragment {

    // ===== Hằng số điều chỉnh hành vi =====
    private static final long SEARCH_DELAY_MS = 250L;
    /**
     * How long a success message stays up before hideFeedbackTask is due to run.
     */
    private static final long FEEDBACK_SHORT_MS = 3500L;
    /**
     * Delay used instead of the short one when showFeedback is called with error set.
     */
    private static final long FEEDBACK_LONG_MS = 6000L;
    /**
     * Upper cap on the grid column count computed in onViewCreated, however wide the screen is.
     */
    private static final int MAX_COLUMNS = 6;
    /**
     * When the column count falls below this, the search box and chip row are stacked vertically
     * instead of sharing one row.
     */
    private static final int MIN_COLUMNS = 3;
    /**
     * Size of the recycled-view pool for view type 1, set in onViewCreated together with a view
     * cache of 0.
     */
    private static final int CACHE_SIZE = 40;

    // ===== Views =====
    private ImageView backButton;
    private TextView headerText;
    private RecyclerView recyclerView;
    private EditText searchText;
    private ImageView searchCloseButton;
    private TextView chipAll;
    private TextView chipOnSale;
    private TextView chipOnlineOut;
    private TextView chipAllOut;
    private TextView roleNote;
    private LinearLayout barRow;
    private View chipScroll;
    private View searchBox;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView emptyResetButton;
    private TextView feedbackView;

    // ===== State =====
    private View rootView;
    private OutOfStockAdapter itemAdapter;
    private GridHeaderAdapter sectionAdapter;
    private OutOfStockBussiness stockManager;
    private ItemDao itemRepo;
    private ItemTypeDao itemGroupRepo;
    private SourceDao selectionStore;
    /**
     * Top-level items loaded once in onViewCreated. When child mode is on, every item that appears
     * as a child of another item has been removed.
     */
    private final ArrayList<ItemDetail> allItems = new ArrayList<>();
    /**
     * Backing list of itemAdapter, passed by reference to its constructor. filterItems clears and
     * refills it in place, then notifies the adapter.
     */
    private final ArrayList<ItemDetail> visibleItems = new ArrayList<>();
    /**
     * Items matching the search text, before the chip filter is applied. updateChipCounts counts
     * over this list, so chip numbers follow the search but not the selected chip.
     */
    private final ArrayList<ItemDetail> matchedItems = new ArrayList<>();
    /**
     * Maps a parent item id to its child ids, in first-seen order with duplicates removed. It is
     * only filled when child mode is on, so the child counters return 0 otherwise.
     */
    private final Map<String, ArrayList<String>> childrenMap = new HashMap<>();
    /**
     * Section titles by type id. Ids missing here fall back to the combos or other label in
     * filterItems.
     */
    private final Map<String, ItemType> itemTypeById = new HashMap<>();
    /**
     * Options object handed to the adapter, so flag changes made here are seen by the holders on
     * their next refresh.
     */
    private final OutOfStockHolder.HolderOptions stockState = new OutOfStockHolder.HolderOptions();
    /**
     * Starts at 1 and is replaced in onViewCreated from screen width. It decides showNotSetText
     * and the bar layout.
     */
    private int columnCount = 1;
    /**
     * Selected chip: 0 all, 1 on sale, 2 online out, 3 all out, matching the activation checks in
     * updateChipCounts.
     */
    private int filterMode = 0;
    /**
     * Last text filterItems was run with. onSearchTextChanged compares against it to skip
     * refiltering when the text is unchanged.
     */
    private String searchQuery = "";
    /**
     * True while a status change sent to the local server is awaited. Only resetFilters clears it,
     * and while it is set further taps only show the progress dialog.
     */
    private boolean requestPending;
    /**
     * Posted by showFeedback after each message, and removed when a newer message or a tap on the
     * feedback view replaces it.
     */
    private final Runnable hideFeedbackTask = new OutOfFoodRunnable(this, 1);
    /**
     * Removed from the handler and run at once on the search key or the close button, and
     * cancelled by setFilterMode.
     */
    private final Runnable clearSearchTask = new OutOfFoodRunnable(this, 0);

    /**
     * Applies the per-child state changes chosen in the children dialog. The three lists are
     * parallel by index, so oldStates and newStates need at least children.size() entries. For
     * each child, OutOfStockRules picks an action code from the old state, the live state, the new
     * state, the read-only flag and whether a store is selected. Codes 1 to 5 call the stock
     * manager, 7 counts a conflict, and any other code skips the child. Example: actions 2 and 7
     * give one change and one conflict, so a sync starts but only the conflict error is shown.
     */
    public static void applyChildStates(OutOfFoodFragment fragment, ArrayList children, ArrayList oldStates, ArrayList newStates) {
        SystemClock.elapsedRealtime();
        OutOfStockBussiness.getInstance(fragment.activity);
        String storeIds;
        // On a read-only device the store list is never read, so hasStore is false and the rules
        // cannot choose a store-scoped action there.
        if (fragment.stockState.readOnly) {
            storeIds = "";
        } else {
            storeIds = joinItemIds(fragment.selectionStore.getAll());
        }
        boolean hasStore = !TextUtils.isEmpty(storeIds);
        int changedCount = 0;
        int conflictCount = 0;
        for (int i = 0; i < children.size(); i++) {
            ItemDetail child = (ItemDetail) children.get(i);
            int action = OutOfStockRules.resolveChildAction((Integer) oldStates.get(i), fragment.getStockStatus(child),
                    (Integer) newStates.get(i), fragment.stockState.readOnly, hasStore);
            switch (action) {
                case 1:
                    fragment.stockManager.markRestocked(child, storeIds);
                    break;
                case 2:
                    fragment.stockManager.markInStock(child, storeIds);
                    break;
                case 3:
                    fragment.stockManager.markRestocked(child, null);
                    break;
                case 4:
                    fragment.stockManager.markInStock(child, null);
                    break;
                case 5:
                    fragment.stockManager.markOutOfStock(child, storeIds);
                    break;
                case 7:
                    // State was changed by someone else meanwhile
                    conflictCount++;
                    continue;
                default:
                    continue;
            }
            changedCount++;
        }
        SystemClock.elapsedRealtime();
        // A sync is only started when at least one child actually changed.
        if (changedCount > 0) {
            SynService.startRefresh();
        }
        fragment.refreshAdapter();
        children.size();
        SystemClock.elapsedRealtime();
        // A conflict message takes priority over the saved count, even when other children were
        // saved.
        if (conflictCount > 0) {
            fragment.showFeedback(fragment.activity.getString(R.string.oos_state_changed_elsewhere), true);
            return;
        }
        if (changedCount > 0) {
            fragment.showFeedback(fragment.activity.getString(R.string.oos_children_saved, changedCount), false);
        }
    }

    /**
     * Changes one item's state. On a type-two device there are two cases. The main device logs a
     * CHANGE_STATUS_ITEM message for sync and applies the change locally with no store ids. Any
     * other device sends the same message to the local server and waits for
     * OutOfFoodServerCallback. On every other device, the change is applied locally with the given
     * store ids, and the resulting state is checked against the expected one to choose the
     * message.
     */
    public static void changeItemStatus(OutOfFoodFragment fragment, ItemDetail item, String status, String storeIds) {
        if (App.getInstance().getPosConfig().getSettings().isDeviceTypeTwo()) {
            if (KeyboardUtils.isMainDevice()) {
                SocketMessage message = PosHelper.commandMessage("CHANGE_STATUS_ITEM");
                message.setData("item=" + item.getItemId() + "&status=" + status);
                SynService.startLogSync(App.getInstance().getGson().toJson(message), "add out of stock");
                if (ItemStoreList.STATUS_ACTIVE.equals(status)) {
                    fragment.stockManager.markInStock(item, null);
                } else {
                    fragment.stockManager.markRestocked(item, null);
                }
                fragment.refreshAdapter();
                fragment.showFeedback(fragment.activity.getString(R.string.oos_sent_to_server, safeItemName(item)), false);
                return;
            }
            // A request is already in flight, so only the progress dialog is shown again and
            // nothing is sent twice.
            if (fragment.requestPending) {
                fragment.showProgress(fragment.activity);
                return;
            }
            if (!LocalServerClient.isConnected()) {
                // Without a connection, resetFilters closes any progress dialog and clears the
                // pending flag before the error is shown.
                fragment.resetFilters();
                fragment.showFeedback(fragment.activity.getString(R.string.oos_fail_no_connection), true);
                return;
            }
            SocketMessage message = PosHelper.commandMessage("CHANGE_STATUS_ITEM");
            message.setData("item=" + item.getItemId() + "&status=" + status);
            // The flag is set before send so that a tap arriving before the reply takes the early
            // return above.
            fragment.requestPending = true;
            fragment.showProgress(fragment.activity);
            App.getInstance().getLocalServerApi().send(message, new OutOfFoodServerCallback(fragment, status, item));
            return;
        }
        // Read before the change so the "back on" message can tell whether the item was online-out
        // or all-out.
        int oldStatus = fragment.getStockStatus(item);
        int expectedStatus;
        // Active maps to 0. A non-active status with empty store ids maps to 2 (all out),
        // otherwise to 1. Example: status not active with storeIds "S1," expects 1.
        if (ItemStoreList.STATUS_ACTIVE.equals(status)) {
            expectedStatus = 0;
        } else if (TextUtils.isEmpty(storeIds)) {
            expectedStatus = 2;
        } else {
            expectedStatus = 1;
        }
        if (ItemStoreList.STATUS_ACTIVE.equals(status)) {
            fragment.stockManager.markInStock(item, storeIds);
        } else {
            fragment.stockManager.markRestocked(item, storeIds);
        }
        // If the manager did not end in the expected state, the not-applied error is shown instead
        // of a success message.
        if (fragment.getStockStatus(item) == expectedStatus) {
            String itemName = safeItemName(item);
            String message;
            if (expectedStatus == 2) {
                message = fragment.activity.getString(R.string.oos_done_all_out, itemName);
            } else if (expectedStatus == 1) {
                message = fragment.activity.getString(R.string.oos_done_online_out, itemName);
            } else {
                // An item set back on sale whose adapter quantity is zero or below, and not equal
                // to the exact constant compared next, gets the zero-quantity hint instead of the
                // plain success text.
                double quantity = fragment.itemAdapter.getQuantity(item.getItemId());
                message = 2.000012E06 != quantity && quantity <= 0.0
                        ? fragment.activity.getString(R.string.oos_qty_zero_hint, itemName)
                        : fragment.activity.getString(oldStatus == 1 ? R.string.oos_done_online_on
                        : R.string.oos_done_all_on, itemName);
            }
            fragment.showFeedback(message, false);
        } else {
            fragment.showFeedback(fragment.activity.getString(R.string.oos_not_applied, safeItemName(item)), true);
        }
        fragment.refreshAdapter();
    }

    /**
     * These one-line accessors let the helper listener classes reach private fields. Several
     * return the same activity or handler field under different names.
     */
    public static BaseActivity getHostActivity(OutOfFoodFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerActivity(OutOfFoodFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getAttachedActivity(OutOfFoodFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getParentActivity(OutOfFoodFragment fragment) {
        return fragment.activity;
    }

    public static ImageView getSearchCloseButton(OutOfFoodFragment fragment) {
        return fragment.searchCloseButton;
    }

    public static Runnable getClearSearchTask(OutOfFoodFragment fragment) {
        return fragment.clearSearchTask;
    }

    public static Handler getHandler(OutOfFoodFragment fragment) {
        return fragment.handler;
    }

    public static Handler getMainHandler(OutOfFoodFragment fragment) {
        return fragment.handler;
    }

    public static SourceDao getSelectionStore(OutOfFoodFragment fragment) {
        return fragment.selectionStore;
    }

    public static OutOfStockHolder.HolderOptions getStockState(OutOfFoodFragment fragment) {
        return fragment.stockState;
    }

    /**
     * Marks an item out of stock for online only, scoped to the selected stores. On a read-only
     * device it only redraws. With no store selected it hides the online segment and redraws
     * without changing anything. Otherwise the result is verified by expecting status 1
     * afterwards.
     */
    public static void markItemOnlineOut(OutOfFoodFragment fragment, ItemDetail item) {
        if (fragment.stockState.readOnly) {
            fragment.refreshAdapter();
            return;
        }
        String storeIds = joinItemIds(fragment.selectionStore.getAll());
        if (TextUtils.isEmpty(storeIds)) {
            fragment.stockState.showOnlineSegment = false;
            fragment.refreshAdapter();
            return;
        }
        fragment.stockManager.markOutOfStock(item, storeIds);
        if (fragment.getStockStatus(item) == 1) {
            fragment.showFeedback(fragment.activity.getString(R.string.oos_done_store_on_online_out, safeItemName(item)), false);
        } else {
            fragment.showFeedback(fragment.activity.getString(R.string.oos_not_applied, safeItemName(item)), true);
        }
        fragment.refreshAdapter();
    }

    /**
     * Opens the children dialog for one item, passing the read-only flag, whether any store is
     * selected, and resolver code 2 as its callback. The fragment tag is used as the dialog tag.
     */
    public static void showChildrenDialog(OutOfFoodFragment fragment, ItemDetail item) {
        OutOfStockBussiness.getInstance(fragment.activity);
        OutOfStockChildrenFragment.newInstance(item, fragment.stockState.readOnly,
                        !TextUtils.isEmpty(joinItemIds(fragment.selectionStore.getAll())), new OutOfFoodStateResolver(fragment, 2))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static BaseActivity getCurrentActivity(OutOfFoodFragment fragment) {
        return fragment.activity;
    }

    public static OutOfStockBussiness getStockManager(OutOfFoodFragment fragment) {
        return fragment.stockManager;
    }

    /**
     * Joins source ids with a trailing comma after each, for example sources A and B give "A,B,".
     * An empty list gives "", which callers treat as "no store selected".
     */
    public static String joinItemIds(ArrayList list) {
        String ids = "";
        for (Object entry : list) {
            AgData source = (AgData) entry;
            ids = ids + source.getSourceId() + ",";
        }
        return ids;
    }

    /**
     * Keeps format strings from receiving null when an item has no name.
     */
    public static String safeItemName(ItemDetail item) {
        if (item.getItemName() == null) {
            return "";
        }
        return item.getItemName();
    }

    /**
     * Runs for each text change. It skips the work when the view is gone or the text equals the
     * query already applied, and otherwise refilters and scrolls to the top.
     */
    public static void onSearchTextChanged(OutOfFoodFragment fragment) {
        if (!fragment.isViewReady()) {
            return;
        }
        String newText = fragment.searchText.getText().toString();
        if (newText.equals(fragment.searchQuery)) {
            return;
        }
        fragment.searchQuery = newText;
        fragment.filterItems(true);
    }

    public static void onBackClicked(OutOfFoodFragment fragment) {
        fragment.activity.onBackPressed();
    }

    /**
     * The search key cancels the delayed clear task, runs it immediately and hides the keyboard.
     * Returning true consumes the action, while other actions return false so the default handling
     * applies.
     */
    public static boolean onEditorAction(OutOfFoodFragment fragment, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.handler.removeCallbacks(fragment.clearSearchTask);
            fragment.clearSearchTask.run();
            KeyboardUtils.hideKeyboard(fragment.activity, fragment.searchText);
            return true;
        }
        return false;
    }

    public static void hideFeedback(OutOfFoodFragment fragment) {
        if (fragment.isViewReady()) {
            fragment.feedbackView.setVisibility(View.GONE);
        }
    }

    /**
     * The text is cleared first because setFilterMode re-reads the search text. This order makes
     * the refilter run with an empty query and the All chip together.
     */
    public static void onEmptyResetClicked(OutOfFoodFragment fragment) {
        fragment.searchText.setText("");
        fragment.setFilterMode(0);
    }

    public static void onSearchCloseClicked(OutOfFoodFragment fragment) {
        fragment.searchText.setText("");
        fragment.handler.removeCallbacks(fragment.clearSearchTask);
        fragment.clearSearchTask.run();
    }

    /**
     * Cancels the pending hide so it cannot fire later against a message shown after this one.
     */
    public static void onFeedbackClicked(OutOfFoodFragment fragment) {
        fragment.handler.removeCallbacks(fragment.hideFeedbackTask);
        fragment.feedbackView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_out_of_food;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockManager = App.getInstance().getItemBusiness();
        itemRepo = ItemDao.getInstance(activity);
        itemGroupRepo = ItemTypeDao.getInstance();
        selectionStore = SourceDao.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        recyclerView = rootView.findViewById(R.id.recycler);
        searchText = rootView.findViewById(R.id.oos_text_search);
        searchCloseButton = rootView.findViewById(R.id.oos_search_close);
        chipAll = rootView.findViewById(R.id.oos_chip_all);
        chipOnSale = rootView.findViewById(R.id.oos_chip_on_sale);
        chipOnlineOut = rootView.findViewById(R.id.oos_chip_online_out);
        chipAllOut = rootView.findViewById(R.id.oos_chip_all_out);
        roleNote = rootView.findViewById(R.id.oos_role_note);
        barRow = rootView.findViewById(R.id.oos_bar_row);
        chipScroll = rootView.findViewById(R.id.oos_chip_scroll);
        searchBox = rootView.findViewById(R.id.oos_search_box);
        emptyLayout = rootView.findViewById(R.id.oos_empty);
        emptyText = rootView.findViewById(R.id.oos_empty_text);
        emptyResetButton = rootView.findViewById(R.id.oos_empty_reset);
        feedbackView = rootView.findViewById(R.id.oos_feedback);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (itemAdapter == null) {
            return;
        }
        OutOfStockBussiness.getInstance(activity);
        boolean hasStore = !android.text.TextUtils.isEmpty(joinItemIds(selectionStore.getAll()));
        if (hasStore != stockState.showOnlineSegment) {
            stockState.showOnlineSegment = hasStore;
            filterItems(false);
        }
        refreshAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        OutOfStockBussiness.getInstance(activity);

        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        stockState.readOnly = settings.isDeviceTypeTwo();
        stockState.clickable = settings.isOutOfStockWithChildren();
        String selectedStoreIds = joinItemIds(selectionStore.getAll());
        stockState.showOnlineSegment = !android.text.TextUtils.isEmpty(selectedStoreIds);
        stockState.childCountProvider = new OutOfFoodStateResolver(this, 0);
        stockState.onlineCountProvider = new OutOfFoodStateResolver(this, 1);

        // Example: width 1080 and min cell 300 give 3 columns, width 2400 gives 8 capped to 6. A
        // min cell width of 0 or less falls back to 1, which avoids a division by zero.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int minCellWidth = getResources().getDimensionPixelSize(R.dimen.oos_cell_min_width);
        columnCount = minCellWidth > 0
            ? Math.max(1, Math.min(MAX_COLUMNS, screenWidth / minCellWidth))
            : 1;
        stockState.showNotSetText = columnCount == 1;
        // On narrow layouts the bar turns vertical, the search box moves to index 0 at full width,
        // and the chip scroller goes below it with a top margin.
        if (columnCount < MIN_COLUMNS) {
            barRow.setOrientation(LinearLayout.VERTICAL);
            barRow.removeView(searchBox);
            barRow.addView(searchBox, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            chipParams.topMargin = getResources().getDimensionPixelSize(R.dimen.height8);
            chipScroll.setLayoutParams(chipParams);
        }

        allItems.clear();
        childrenMap.clear();
        ArrayList<ItemDetail> items = itemRepo.getAllItems();
        allItems.addAll(items);
        // Each item with at least one customization option gets a child list, possibly empty,
        // built from its first option group only. Combos take children from the group's item
        // objects, which must be ItemDetail or the cast throws ClassCastException. Other items
        // take them from the group's id list.
        if (App.getInstance().getPosConfig().getSettings().isOutOfStockWithChildren()) {
            HashSet<String> childIds = new HashSet<>();
            for (ItemDetail item : allItems) {
                if (item.getCustomizations() == null || item.getCustomizations().getOptions() == null || item.getCustomizations().getOptions().isEmpty()) {
                    continue;
                }
                CustomizationGroup group = (CustomizationGroup) item.getCustomizations().getOptions().get(0);
                ArrayList<String> children = new ArrayList<>();
                if (item.isCombo()) {
                    for (Object child : group.getItems()) {
                        ItemBase itemBase = (ItemDetail) child;
                        childIds.add(itemBase.getItemId());
                        String childId = itemBase.getItemId();
                        if (childId != null && !children.contains(childId)) {
                            children.add(childId);
                        }
                    }
                } else if (group.getItemIds() != null) {
                    childIds.addAll(group.getItemIds());
                    for (Object child : group.getItemIds()) {
                        String childId = (String) child;
                        if (childId != null && !children.contains(childId)) {
                            children.add(childId);
                        }
                    }
                }
                childrenMap.put(item.getItemId(), children);
            }
            // Any item named as a child anywhere is removed from the top level, so it only appears
            // inside its parents' dialogs. This holds even when that item is itself a parent.
            Iterator<ItemDetail> iterator = allItems.iterator();
            while (iterator.hasNext()) {
                if (childIds.contains(iterator.next().getItemId())) {
                    iterator.remove();
                }
            }
        }
        itemTypeById.clear();
        ArrayList<ItemType> visibleTypes = itemGroupRepo.findNonMaterialTypes();
        for (ItemType itemType : visibleTypes) {
            itemTypeById.put(itemType.getItemTypeId(), itemType);
        }

        headerText.setText(activity.getString(R.string.out_of_food));
        roleNote.setVisibility(stockState.readOnly ? View.VISIBLE : View.GONE);
        // Each listener gets an action code: 0 back, 1 search close, 2 to 5 the four chips, 6
        // empty reset, 7 feedback tap.
        backButton.setOnClickListener(new OutOfFoodClickListener(this, 0));
        searchText.addTextChangedListener(new OutOfFoodSearchWatcher(this));
        searchText.setOnEditorActionListener(new OutOfFoodEditorListener(this));
        searchCloseButton.setOnClickListener(new OutOfFoodClickListener(this, 1));
        chipAll.setOnClickListener(new OutOfFoodClickListener(this, 2));
        chipOnSale.setOnClickListener(new OutOfFoodClickListener(this, 3));
        chipOnlineOut.setOnClickListener(new OutOfFoodClickListener(this, 4));
        chipAllOut.setOnClickListener(new OutOfFoodClickListener(this, 5));
        emptyResetButton.setOnClickListener(new OutOfFoodClickListener(this, 6));
        feedbackView.setOnClickListener(new OutOfFoodClickListener(this, 7));

        // Prefetch is off and the per-view cache is 0, so cells that scroll away go straight to
        // the pool of CACHE_SIZE for view type 1 and are rebound on return.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new OutOfStockAdapter(activity, visibleItems, stockState);
        itemAdapter.setActionListener(new OutOfFoodActions(this));
        sectionAdapter = new GridHeaderAdapter(activity, R.layout.section_out_of_stock, R.id.oos_section_text, recyclerView, itemAdapter);
        recyclerView.setAdapter(sectionAdapter);

        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, CACHE_SIZE);
        recyclerView.setItemViewCacheSize(0);

        filterItems(true);
    }

    /**
     * Rebuilds both lists from allItems. The query is lowercased, trimmed and normalized, and an
     * item matches when the query is empty, its initials contain it, or its normalized lowercase
     * name contains it. Example: query "cf" keeps an item whose initials contain "cf". Each match
     * is then tested against the selected chip through OutOfStockRules with its own status and
     * child counts.
     */
    public final void filterItems(boolean scrollToTop) {
        String query = KeyboardUtils.normalize(searchQuery.toLowerCase().trim());
        matchedItems.clear();
        visibleItems.clear();

        for (ItemDetail item : allItems) {
            if (query.length() != 0 && !item.getItemNameInitials().contains(query)) {
                String itemName = item.getItemName();
                if (itemName == null || !KeyboardUtils.normalize(itemName.toLowerCase()).contains(query)) {
                    continue;
                }
            }
            matchedItems.add(item);
            int status = getStockStatus(item);
            int disabledCount = countDisabledChildren(item);
            int matchingCount = countMatchingChildren(item);
            if (OutOfStockRules.matchesFilter(filterMode, status, disabledCount, matchingCount)) {
                visibleItems.add(item);
            }
        }

        ArrayList<GridHeaderAdapter.GridHeaderItem> headerList = new ArrayList<>();

        // Sections are runs of consecutive items sharing a type id, so the list must already be
        // ordered by type. A type split into two runs gets two headers. Example: types A, A, B
        // give headers at 0 labelled with count 2 and at 2 with count 1. An empty list adds no
        // headers.
        int sectionStart = 0;
        for (int i = 1; i <= this.visibleItems.size(); i++) {
            String currentTypeId = this.visibleItems.get(sectionStart).getItemTypeId();
            boolean isLastInSection = (i == this.visibleItems.size()) || !currentTypeId.equals(this.visibleItems.get(i).getItemTypeId());
            if (isLastInSection) {
                String typeName;
                ItemType itemType = this.itemTypeById.get(currentTypeId);
                if (itemType != null) {
                    typeName = itemType.getItemTypeName();
                } else if (ItemDetail.combosIdValue.equals(currentTypeId)) {
                    typeName = App.getInstance().getStringRes(R.string.combos);
                } else {
                    typeName = App.getInstance().getStringRes(R.string.other);
                }
                String label = activity.getString(R.string.oos_chip_count, (typeName == null ? "" : typeName.trim()), (i - sectionStart));
                headerList.add(new GridHeaderAdapter.GridHeaderItem(sectionStart, label));
                sectionStart = i;
            }
        }

        // Headers are replaced before the adapter is notified, so the section adapter maps
        // positions with the new layout.
        sectionAdapter.setHeaders(headerList.toArray(new GridHeaderAdapter.GridHeaderItem[0]));
        itemAdapter.notifyDataSetChanged();
        updateChipCounts();

        // The recycler is made invisible rather than gone, keeping its space while the empty panel
        // shows. The message prefers the search case, then the filter case, and the reset button
        // only appears when there is a query or chip to reset.
        boolean isEmpty = visibleItems.isEmpty();
        recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            boolean hasQuery = searchQuery.trim().length() > 0;
            if (hasQuery) {
                emptyText.setText(R.string.oos_empty_search);
            } else if (filterMode != 0) {
                emptyText.setText(R.string.oos_empty_filter);
            } else {
                emptyText.setText(R.string.not_data);
            }
            emptyResetButton.setVisibility(hasQuery || filterMode != 0 ? View.VISIBLE : View.GONE);
        }
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Both the chip title and the section labels use the same count format, with the title
     * trimmed.
     */
    public final String buildChipLabel(int titleRes, int count) {
        return activity.getString(R.string.oos_chip_count, activity.getString(titleRes).trim(), count);
    }

    /**
     * Counts children that are out of stock online but not all out, which is status 1 in
     * getStockStatus. It always returns 0 on read-only devices, where status 1 is shown as on
     * sale.
     */
    public final int countMatchingChildren(ItemDetail item) {
        if (stockState.readOnly) {
            return 0;
        }
        ArrayList<String> childIds = childrenMap.get(item.getItemId());
        if (childIds == null) {
            return 0;
        }
        int count = 0;
        for (String childId : childIds) {
            if (!stockManager.isRestocked(childId) && stockManager.isOutOfStock(childId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts children that are all out (status 2), with no read-only check because that state is
     * shown on every device.
     */
    public final int countDisabledChildren(ItemDetail item) {
        ArrayList<String> childIds = childrenMap.get(item.getItemId());
        if (childIds == null) {
            return 0;
        }
        int count = 0;
        for (String childId : childIds) {
            if (stockManager.isRestocked(childId)) {
                count++;
            }
        }
        return count;
    }

    // 0: on sale, 1: online out, 2: all out
    public final int getStockStatus(ItemDetail item) {
        String itemId = item.getItemId();
        boolean restocked = stockManager.isRestocked(itemId);
        boolean outOfStock = stockManager.isOutOfStock(itemId);
        int status = restocked ? 2 : (outOfStock ? 1 : 0);
        if (stockState.readOnly && status == 1) {
            return 0;
        }
        return status;
    }

    /**
     * Closes the progress dialog, clears requestPending so new requests can be sent, and redraws
     * the visible cells.
     */
    public final void resetFilters() {
        dismissProgress();
        requestPending = false;
        refreshAdapter();
    }

    public final boolean isViewReady() {
        return isAdded() && getView() != null;
    }

    /**
     * Only the attached holders re-read their state, and the lists and headers are left alone. An
     * item whose state changed therefore stays in the current filtered view until filterItems runs
     * again, though the chip counts are refreshed.
     */
    public final void refreshAdapter() {
        if (!isViewReady() || itemAdapter == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof OutOfStockHolder) {
                ((OutOfStockHolder) viewHolder).refresh();
            }
        }
        updateChipCounts();
    }

    /**
     * Cancels any pending search task and takes the current text directly as the query, so typed
     * text not yet applied is used together with the new chip.
     */
    public final void setFilterMode(int mode) {
        handler.removeCallbacks(clearSearchTask);
        searchQuery = searchText.getText().toString();
        filterMode = mode;
        filterItems(true);
    }

    /**
     * With no view, errors fall back to a toast and success messages are dropped. Otherwise the
     * previous hide timer is cancelled so each message gets its full duration, with errors lasting
     * longer.
     */
    public final void showFeedback(String message, boolean error) {
        if (!isViewReady()) {
            if (error) {
                ToastUtil.showToastText(message);
            }
            return;
        }
        handler.removeCallbacks(hideFeedbackTask);
        feedbackView.setText(message);
        feedbackView.setBackgroundResource(error ? R.drawable.bg_oos_feedback_error : R.drawable.bg_oos_feedback);
        feedbackView.setVisibility(View.VISIBLE);
        handler.postDelayed(hideFeedbackTask, error ? FEEDBACK_LONG_MS : FEEDBACK_SHORT_MS);
    }

    /**
     * Counts run over matchedItems, so they follow the search but ignore the selected chip. An
     * item can count toward several chips, depending on what OutOfStockRules returns. The All chip
     * shows matchedItems.size().
     */
    public final void updateChipCounts() {
        int onSaleCount = 0;
        int onlineOutCount = 0;
        int allOutCount = 0;

        for (ItemDetail item : matchedItems) {
            int status = getStockStatus(item);
            int disabledCount = countDisabledChildren(item);
            int matchingCount = countMatchingChildren(item);
            if (OutOfStockRules.matchesFilter(1, status, disabledCount, matchingCount)) {
                onSaleCount++;
            }
            if (OutOfStockRules.matchesFilter(2, status, disabledCount, matchingCount)) {
                onlineOutCount++;
            }
            if (OutOfStockRules.matchesFilter(3, status, disabledCount, matchingCount)) {
                allOutCount++;
            }
        }

        chipAll.setText(buildChipLabel(R.string.tat_ca, matchedItems.size()));
        chipOnSale.setText(buildChipLabel(R.string.oos_state_on_sale, onSaleCount));
        chipOnlineOut.setText(buildChipLabel(R.string.oos_state_online_out, onlineOutCount));
        chipAllOut.setText(buildChipLabel(R.string.oos_state_all_out, allOutCount));
        chipAll.setActivated(filterMode == 0);
        chipOnSale.setActivated(filterMode == 1);
        chipOnlineOut.setActivated(filterMode == 2);
        chipAllOut.setActivated(filterMode == 3);

        // The online chip is always hidden on read-only devices. Otherwise it shows when a store
        // is selected, when it is the active filter (so the selected chip never disappears), or
        // when any item in allItems, searched or not, is online out.
        boolean hasOnline = false;
        if (!stockState.readOnly) {
            hasOnline = stockState.showOnlineSegment || filterMode == 2;
            if (!hasOnline) {
                for (ItemDetail item : allItems) {
                    if (getStockStatus(item) == 1) {
                        hasOnline = true;
                        break;
                    }
                }
            }
        }
        chipOnlineOut.setVisibility(hasOnline ? View.VISIBLE : View.GONE);
    }

}
