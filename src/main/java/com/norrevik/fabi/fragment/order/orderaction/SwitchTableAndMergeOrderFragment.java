/*
 * Dialog for picking a target table, either to move an order (TYPE_SWITCH_TABLE) or to merge it
 * into another table's order (TYPE_MERGE_ORDER). newInstance stores the order, mode and callback.
 * onCreate fetches the DAOs and settings, and onCreateView inflates a phone or tablet layout.
 * onViewCreated then loads and sorts the candidate tables, builds the area chips and restores the
 * last area chosen for that mode. After that, filterTables and updateConfirmState are re-run
 * whenever the area, search text or selection changes. onConfirmClick debounces taps, validates
 * the chosen table and reports the result through the callback. In merge mode with several orders
 * at the target, it first shows a picker whose choice ends in onOrderPicked.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.TableOrderDispatcher;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.OrderGroupingCallback;
import com.norrevik.fabi.util.TableSorter;
import com.norrevik.fabi.util.TextNormalizer;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;
import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.TableAdapter;
import text.TextJoiner;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;
import com.norrevik.fabi.util.PosHelper;

/**
 * Dialog dùng chung để chọn bàn khi:
 * <ul>
 *   <li><b>TYPE_SWITCH_TABLE</b> — Chuyển bàn</li>
 *   <li><b>TYPE_MERGE_ORDER</b>  — Gộp đơn vào bàn đích</li>
 * </ul>
 *
 * <p>Hai mode chia sẻ UI (header, area chips, search box, bottom action
 * bar) và khác nhau ở:</p>
 * <ul>
 *   <li>Header text (gop_don vs chuyen_ban)</li>
 *   <li>Nguồn danh sách bàn</li>
 *   <li>Confirm button (Chuyển bàn vs Gộp đơn + hiển thị summary
 *       "Bàn nguồn ➜ Bàn đích"). Khi mode SWITCH và bàn đích đã có đơn,
 *       summary hiện cảnh báo đỏ và nút đổi thành "vẫn chuyển".</li>
 * </ul>
 *
 * <p>Bàn đích được pass xuống caller qua {@link OrderTableCallback}:</p>
 * <ul>
 *   <li>TYPE_SWITCH_TABLE → onTableSelected(targetTable)</li>
 *   <li>TYPE_MERGE_ORDER  → onOrderTableChanged(orderAtTarget, targetTable)
 *       (đơn được chọn ở bàn đích)</li>
 * </ul>
 */
public class SwitchTableAndMergeOrderFragment extends BaseDialogFragment {
    /**
     * Anonymous OrderGroupingCallback that overrides nothing. It is handed to
     * TableSorter.sortTables, so the table order depends entirely on what OrderGroupingCallback
     * itself defines.
     */
    public static final OrderGroupingCallback TABLE_COMPARATOR = new OrderGroupingCallback() {

    };

    /**
     * Tag used when showing the order-picker DialogContextFragment for a merge target with several
     * orders.
     */
    protected static final String FRAGMENT_TAG = "com.norrevik.fabi.fragment.order.orderaction.SwitchTableAndMergeOrderFragment";

    /**
     * The current actionType is appended to this prefix, so switch and merge each remember their
     * own last area, e.g. switch_table_last_area_TYPE_MERGE_ORDER.
     */
    private static final String LAST_AREA_KEY_PREFIX = "switch_table_last_area_";
    /**
     * Id of the synthetic area meaning no area filter. It is also the fallback when no area id is
     * stored.
     */
    private static final String ALL_AREA_CODE = "ALL";

    /**
     * Share of the visible screen height used by the tablet layout, e.g. an 800 px visible frame
     * gives a 720 px dialog.
     */
    private static final float DIALOG_HEIGHT_RATIO = 0.9f;

    /** Debounce cho nút Xác nhận (tránh double-tap). */
    private static final long CLICK_DEBOUNCE_MS = 1000;

    /**
     * Candidate tables after the order's own table has been dropped where the mode requires it.
     * filterTables reads from this list.
     */
    protected ArrayList<DiningTable> allTables = new ArrayList<>();
    /**
     * Subset shown in the grid. TableAdapter holds this same list instance, so it is cleared and
     * refilled in place, never reassigned.
     */
    protected ArrayList<DiningTable> filteredTables = new ArrayList<>();
    /**
     * Starts from the order in onCreate. onViewCreated overwrites it with the name found in the
     * loaded table list. It feeds the header and the summary line.
     */
    String currentTableName = "";
    protected ArrayList<Floor> areas = new ArrayList<>();
    /**
     * Null or the ALL_AREA_CODE area means filterTables applies no area filter.
     */
    protected Floor selectedArea;
    private OrderTableCallback callback;
    private AreaDao tableAreaDao;
    private TableDao tableDao;
    private SaleDataSource orderDao;
    private View rootView;
    private TextView headerText;
    private View closeButton;
    private EditText searchInput;
    private TextView summaryText;
    private TextView confirmButton;
    private RecyclerView tableList;
    private RecyclerView areaList;
    private TableAdapter tableAdapter;
    private AreaItemAdapter areaAdapter;
    private Sale order;
    private int gridColumns;
    /**
     * Null means nothing is picked, which keeps the confirm button disabled. Tapping the same
     * table again sets it back to null.
     */
    private DiningTable selectedTable;
    /**
     * Updated by setSearchKeyword; it only affects the grid the next time filterTables runs.
     */
    private String searchKeyword = "";
    /**
     * elapsedRealtime of the last accepted confirm tap, used for the CLICK_DEBOUNCE_MS check.
     */
    private long lastClickTime = 0;
    private PosSettings posSettings;
    /**
     * When true, merging directly into a single order first checks that the order's table is not
     * locked by another device.
     */
    private boolean useTableLock = false;
    protected TextView errorText;
    protected ProgressBar loadingBar;

    /**
     * Expected to be TYPE_SWITCH_TABLE or TYPE_MERGE_ORDER. Any other value loads the merged-table
     * list, keeps the current table and makes onConfirmClick do nothing after its checks.
     */
    private String actionType = "";

    /**
     * Values go straight into fields. The order must be non-null, because onCreate and
     * onViewCreated dereference it right away.
     */
    public static SwitchTableAndMergeOrderFragment newInstance(Sale order,
                                                               String typeAction,
                                                               OrderTableCallback callback) {
        SwitchTableAndMergeOrderFragment fragment = new SwitchTableAndMergeOrderFragment();
        fragment.callback = callback;
        fragment.actionType = typeAction;
        fragment.order = order;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableAreaDao = AreaDao.getInstance(App.getInstance());
        tableDao = TableDao.getInstance(App.getInstance());
        orderDao = SaleDataSource.getInstance(App.getInstance());
        useTableLock=App.getInstance().isPosEnabled();
        currentTableName = order.getTableNameOrEmpty();
        posSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PosMini devices, and device type two with the phone UI enabled, get the phone layout;
        // everything else gets the tablet layout.
        rootView = inflater.inflate(posSettings.isPosMini()
                || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) ? R.layout.dialog_switch_table_phone : R.layout.dialog_switch_table, null);
        // contentView is an inherited field; hookTouchListeners is given the layout's parent view.
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        closeButton = rootView.findViewById(R.id.btn_icon1);
        tableList = (RecyclerView) rootView.findViewById(R.id.list_table);
        View settingMore = rootView.findViewById(R.id.setting_more);
        settingMore.setVisibility(View.GONE);
        gridColumns = posSettings.getColumnTable();
        // A column setting of 0 falls back to a 5-column grid.
        if (gridColumns == 0)
            gridColumns = 5;
        tableList.setLayoutManager(new GridLayoutManager(activity, gridColumns));

        areaList = (RecyclerView) rootView.findViewById(R.id.list_area);
        areaList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        errorText = (TextView) rootView.findViewById(R.id.error);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        // The loading bar and error text start hidden; only filterTables shows the error text,
        // when a search finds nothing.
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        searchInput = (EditText) rootView.findViewById(R.id.edt_search_table);
        summaryText = (TextView) rootView.findViewById(R.id.txt_confirm_summary);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm_table);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides any soft keyboard the search box left open once the dialog goes away.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // PosMini fills the screen. The phone layout on device type two matches neither
            // branch, so the window keeps its default size.
            if(posSettings.isPosMini()){
                dialog.getWindow().setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
            else if(!posSettings.isPosMini() && !(posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())){
                Window window = dialog.getWindow();
                Rect visibleRect = new Rect();
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(visibleRect);
                // A zero visible frame height (e.g. no layout pass yet) falls back to the display
                // height; a 1000 px display then gives a 900 px dialog.
                int screenHeight = visibleRect.height() > 0
                        ? visibleRect.height()
                        : getResources().getDisplayMetrics().heightPixels;
                int dialogHeight = (int) (screenHeight * DIALOG_HEIGHT_RATIO);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Switch mode lists tableDao.getAllTablesWithSale(); every other mode lists
        // tableDao.getMergedTables().
        ArrayList<DiningTable> tables = actionType.equals("TYPE_SWITCH_TABLE")
                ? tableDao.getAllTablesWithSale()
                : tableDao.getMergedTables();

        DiningTable currentTable = null;
        // Finds the order's own table by id. There is no break, so if several entries share the
        // id, the last one wins.
        for (DiningTable t : tables) {
            if (t.getTableId().equals(order.getTableId())) {
                currentTableName = t.getTableName();
                currentTable = t;
            }
        }

        // Switch mode always drops the order's own table. Merge mode drops it only when
        // getSaleOnBoard() is 1, so a table holding other orders can still be a merge target;
        // onConfirmClick skips the order's own sale there.
        if (currentTable != null) {
            if (actionType.equals("TYPE_MERGE_ORDER")) {
                if (currentTable.getSaleOnBoard()==1) {
                    tables.remove(currentTable);
                }
            }
            else if(actionType.equals("TYPE_SWITCH_TABLE")){
                tables.remove(currentTable);
            }


        }
        // Sorting happens before both lists are filled, so allTables and filteredTables start in
        // the same order.
        TableSorter.sortTables(tables, TABLE_COMPARATOR);
        filteredTables.clear();
        filteredTables.addAll(tables);
        allTables.clear();
        allTables.addAll(tables);

        // Header text theo mode
        String titlePrefix = App.getInstance().getStringRes(isMergeMode()
                ? R.string.gop_don : R.string.chuyen_ban).trim();
        String headerFull;
        if (!TextUtils.isEmpty(currentTableName)) {
            // Gives e.g. "<title> — T5"; with no current table name, the header shows the title
            // alone.
            headerFull = TextJoiner.join(titlePrefix, " — ").append(currentTableName).toString();
        } else {
            headerFull = titlePrefix;
        }
        headerText.setText(headerFull);

        // Kind 0 goes on the close button and kind 1 on the confirm button, so the two buttons
        // share one listener class.
        closeButton.setOnClickListener(new SwitchMergeClickListener(this, 0));
        confirmButton.setOnClickListener(new SwitchMergeClickListener(this, 1));

        searchInput.addTextChangedListener(new SwitchTableSearchWatcher(this));

        // The adapter wraps the areas list before it is filled; the entries added below show up
        // after the notifyDataSetChanged call further down.
        areaAdapter = new AreaItemAdapter(activity, areas, area -> onAreaSelected(this, area));
        areaList.setAdapter(areaAdapter);
        areaAdapter.notifyDataSetChanged();

        // Wraps filteredTables directly, so filterTables only needs to refill the list and notify
        // the adapter.
        tableAdapter = new TableAdapter(activity, filteredTables, new TableSelectionHandler(this));
        tableList.setAdapter(tableAdapter);
        tableAdapter.notifyDataSetChanged();

        // Load area
        areas.clear();
        ArrayList<Floor> loadedAreas = tableAreaDao.loadActiveAreas();
        // The synthetic "all tables" area is always added first, at index 0, ahead of the active
        // areas.
        Floor allArea = new Floor();
        allArea.setAreaName(App.getInstance().getStringRes(R.string.all_table));
        allArea.setAreaId(ALL_AREA_CODE);
        areas.add(allArea);
        areas.addAll(loadedAreas);

        // settings is an inherited field and may be null; then the dialog always opens on the
        // all-tables area.
        String lastAreaId = settings != null
                ? settings.getString(LAST_AREA_KEY_PREFIX + actionType, ALL_AREA_CODE)
                : ALL_AREA_CODE;
        // A stored id matching no current area, e.g. an area no longer returned as active, falls
        // back to the all-tables area.
        Floor targetArea = allArea;
        for (Floor a : areas) {
            if (a.getAreaId() != null && a.getAreaId().equals(lastAreaId)) {
                targetArea = a;
                break;
            }
        }
        areaAdapter.selectedArea = targetArea;
        selectedArea = targetArea;
        areaAdapter.notifyDataSetChanged();
        int selectedAreaIndex = areas.indexOf(targetArea);
        // Index 0 is already in view; only a restored area further along needs scrolling.
        if (selectedAreaIndex > 0) {
            areaList.scrollToPosition(selectedAreaIndex);
        }

        // Applies the restored area with an empty keyword. Since no table is selected yet,
        // updateConfirmState shows the pick hint with the button disabled.
        filterTables();
        updateConfirmState();

    }

    /**
     * Lọc bàn theo khu vực đang chọn + keyword tìm kiếm.
     */
    public final void filterTables() {
        // Refilled in place because TableAdapter holds this same list.
        filteredTables.clear();
        final String keyword = TextNormalizer.removeDiacritics(searchKeyword);
        // Decided once per call; a null selectedArea counts as showing every area.
        final boolean showAllAreas = selectedArea == null
                || ALL_AREA_CODE.equals(selectedArea.getAreaId());
        for (DiningTable table : allTables) {
            // A table passes the area check only when its areaId equals the selected area's id.
            if (!showAllAreas && !selectedArea.getAreaId().equals(table.getAreaId())) continue;
            String normalizedKeyword = TextNormalizer.removeDiacritics(keyword);
            // An empty keyword keeps every table in the area. Otherwise the normalized table name
            // must contain the normalized keyword as a substring, e.g. keyword "1" matches any
            // name containing "1".
            if (!normalizedKeyword.isEmpty()) {
                String name = TextNormalizer.removeDiacritics(table.getTableName());
                if (!name.contains(normalizedKeyword)) continue;
            }
            filteredTables.add(table);
        }
        tableAdapter.notifyDataSetChanged();
        // The message appears only for a search with no hits; an area that is simply empty shows a
        // blank grid with no message.
        if (filteredTables.isEmpty() && !keyword.isEmpty()) {
            errorText.setText(R.string.search_table_empty);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Compared against the literal mode string, so an unexpected actionType counts as not merging.
     */
    public final boolean isMergeMode() {
        return "TYPE_MERGE_ORDER".equals(actionType);
    }

    /**
     * Cập nhật summary text + trạng thái nút Confirm dựa trên bàn đang chọn.
     *
     * <ul>
     *   <li>Chưa chọn bàn → summary hiện gợi ý chọn bàn, nút disabled.</li>
     *   <li>Chuyển bàn — bàn đích trống → hiện "Bàn A ➜ Bàn B".</li>
     *   <li>Chuyển bàn — bàn đích có đơn → cảnh báo đỏ "Bàn B đang có đơn ...".</li>
     *   <li>Gộp đơn — luôn hiện "Bàn A ➜ Bàn B".</li>
     * </ul>
     */
    public final void updateConfirmState() {
        // Same label as the header title, reused for the button in the non-warning states.
        String label = App.getInstance()
                .getStringRes(isMergeMode() ? R.string.gop_don : R.string.chuyen_ban)
                .trim();
        if (selectedTable == null) {
            summaryText.setTextColor(ContextCompat.getColor(activity, R.color.color_636363));
            summaryText.setText(isMergeMode()
                    ? R.string.merge_order_pick_hint
                    : R.string.switch_table_pick_hint);
            confirmButton.setText(label);
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.4f);
            return;
        }
        // The red warning is only for switch mode. Merge mode always shows the "source ➜ target"
        // line, since a merge target is expected to hold an order.
        boolean targetHasOrder = !isMergeMode() && selectedTable.isHaveOrder();
        if (targetHasOrder) {
            // The #table and #amount placeholders are filled with the target's name and its
            // formatted total.
            String warn = App.getInstance()
                    .getStringRes(R.string.switch_table_target_has_order)
                    .replace("#table", selectedTable.getTableName())
                    .replace("#amount", CurrencyFormat.formatWithCurrency(selectedTable.getTotalAmount()));
            summaryText.setTextColor(ContextCompat.getColor(activity, R.color.E10C0C));
            summaryText.setText(warn);
            // The button stays enabled here, so the user can still confirm after reading the
            // warning.
            confirmButton.setText(R.string.switch_table_anyway);
        } else {
            // Both names are HTML-escaped before being wrapped in tags, so a name with < or &
            // shows literally and cannot break the markup.
            String html = "<b>" + TextUtils.htmlEncode(currentTableName) + "</b>"
                    + "  ➜  "
                    + "<b><font color=\"#0560A6\">"
                    + TextUtils.htmlEncode(selectedTable.getTableName())
                    + "</font></b>";
            summaryText.setTextColor(ContextCompat.getColor(activity, R.color.text_36));

            KeyboardUtils.setHtmlText(summaryText, html);
            confirmButton.setText(label);
        }
        confirmButton.setEnabled(true);
        confirmButton.setAlpha(1f);
    }

    /**
     * Called from the area adapter's click lambda. The chosen id is saved per mode before
     * refiltering; the current search keyword still applies.
     */
    public static void onAreaSelected(SwitchTableAndMergeOrderFragment fragment, Floor area) {
        fragment.selectedArea = area;
        fragment.areaAdapter.selectedArea = area;
        if (fragment.settings != null) {
            // The area id is written under the key for the current mode, and onViewCreated reads
            // it back the next time the dialog opens in that mode.
            fragment.settings.putString(LAST_AREA_KEY_PREFIX + fragment.actionType, area.getAreaId());
        }
        fragment.filterTables();
        fragment.areaAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the keyword; the grid changes only once filterTables runs.
     */
    public static void setSearchKeyword(SwitchTableAndMergeOrderFragment fragment, String keyword) {
        fragment.searchKeyword = keyword;
    }

    /**
     * Tables are compared by id, not by reference. A second tap on the same table clears the
     * selection and a null table is ignored.
     */
    public static void onTableSelected(SwitchTableAndMergeOrderFragment fragment, DiningTable table) {
        if (table == null) {
            return;
        }
        if (fragment.selectedTable != null && fragment.selectedTable.getTableId().equals(table.getTableId())) {
            fragment.selectedTable = null;
        } else {
            fragment.selectedTable = table;
        }
        // The adapter highlights by id; passing null removes the highlight.
        fragment.tableAdapter.setSelectedTableId(fragment.selectedTable != null ? fragment.selectedTable.getTableId() : null);
        fragment.tableAdapter.notifyDataSetChanged();
        fragment.updateConfirmState();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Drops the title bar, uses the popup animation, draws a white rectangle with 20 px
        // corners and ignores taps outside the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(20);
        background.setColor(Color.WHITE);
        dialog.getWindow().setBackgroundDrawable(background);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Xử lý khi user nhấn Xác nhận.
     *
     * <p>Khi mode MERGE và bàn đích có nhiều đơn → hiện dialog để chọn
     * 1 trong các đơn hiện tại ở bàn đó; nếu chỉ có 1 đơn thì gộp luôn.</p>
     */
    public static void onConfirmClick(SwitchTableAndMergeOrderFragment fragment) {
        // Taps less than 1000 ms apart are dropped, e.g. a tap at 5000 then 5600 is ignored but
        // one at 6000 goes through. lastClickTime also updates when no table is picked, so a
        // repeat tap right after the hint toast is dropped too.
        long now = SystemClock.elapsedRealtime();
        if (now - fragment.lastClickTime < CLICK_DEBOUNCE_MS) {
            return;
        }
        fragment.lastClickTime = now;

        DiningTable selectedTable = fragment.selectedTable;
        if (selectedTable == null) {
            ToastUtil.showToastResId(fragment.isMergeMode()
                    ? R.string.merge_order_pick_hint
                    : R.string.switch_table_pick_hint);
            return;
        }

        // In both modes, a target table with a non-empty tranIdGroup is refused with a toast
        // before any callback runs.
        if (!TextUtils.isEmpty(selectedTable.getTranIdGroup())) {
            ToastUtil.showToastResId(R.string.merg_table_not_tranid);
            return;
        }
        if(fragment.isMergeMode()){
            if (selectedTable.isHaveOrder()) {

                    DialogContextFragment dialogContextFragment = new DialogContextFragment();
                    ArrayList<ListItem> items = new ArrayList<>();
                    // Lists the target's open sales, leaving out the order being merged (same
                    // tranId). This covers the case where the target is the order's own table.
                    ArrayList<Sale> openSales = fragment.orderDao.getOpenSalesByTable(selectedTable.getTableId());
                    for (Sale openSale : openSales) {
                        if(fragment.order.getTranId().equals(openSale.getTranId())) continue;

                        ListItem item = new ListItem();
                        item.setTitle("#" + openSale.getOrderNo()
                                + ", "
                                + CurrencyFormat.formatPlainAmount(openSale.getTotalAmount()));
                        item.setPosition(1);
                        item.setTag(openSale);
                        items.add(item);
                    }
                    // Exactly one other sale merges straight away without a picker. The dialog
                    // closes even if the callback is null, but a lock held by another device stops
                    // the merge and leaves the dialog open.
                    if(items.size() == 1){
                        if (fragment.callback != null) {
                            Sale sale = (Sale) items.get(0).getTag();
                            if(fragment.useTableLock){
                                // Only checked when useTableLock is on; the toast names the device
                                // user who holds the lock.
                                DeviceUser deviceUser = TableLockUtil.findTableForSale(sale);
                                if (!deviceUser.isOwnDevice()) {
                                    ToastUtil.showToastText(fragment.activity.getString(R.string.table_is_lock).replace("#name",deviceUser.getDisplayName()));
                                    return;
                                }
                            }
                            fragment.callback.onOrderTableChanged(sale, selectedTable);
                        }
                        fragment.dismissDialog(false,false);
                    }else if (items.isEmpty()) {
                        ToastUtil.showToastResId(R.string.mess_gop_don);
                    }
                    else{
                        // With two or more other sales, the user picks one from a context list
                        // titled with the table name; the choice goes through
                        // TableOrderDispatcher.
                        dialogContextFragment.disableDefaultItems();
                        dialogContextFragment.getItems().addAll(items);
                        dialogContextFragment.setTitle(selectedTable.getTableName());
                        dialogContextFragment.setListener(new TableOrderDispatcher(fragment, items, selectedTable, 7));
                        dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), FRAGMENT_TAG);
                    }
            }
            else{
                // A target without an order cannot take a merge.
                PosHelper.toast(R.string.mess_gop_don);
            }

        }
        else
            // Mode CHUYEN BAN: trả bàn đích cho caller
            if ("TYPE_SWITCH_TABLE".equals(fragment.actionType)) {
                // The dialog closes only after a callback received the table. With no callback,
                // the tap has no visible effect.
                if (fragment.callback != null) {
                    fragment.callback.onTableSelected(selectedTable);
                    fragment.dismissDialog(false,false);
                }
            }
    }

    /**
     * User chọn 1 trong số đơn ở bàn đích → trả đơn đó + bàn đích cho caller.
     */
    public static void onOrderPicked(SwitchTableAndMergeOrderFragment fragment, ArrayList<ListItem> items,
                                     DiningTable selectedTable, int position, int event) {
        // Only event 1 acts: position indexes the list built in onConfirmClick. Every other event
        // is ignored and the picker result is dropped.
        switch (event) {
            case 1:
                Sale tag = (Sale) items.get(position).getTag();
                if (fragment.callback != null) {
                    fragment.callback.onOrderTableChanged(tag, selectedTable);
                }
                fragment.dismissDialog(false, false);
                break;
            default:
                break;
        }
    }

}
