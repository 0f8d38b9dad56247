/*
 * Shows a dialog where the user picks a target table, either to move the current order there or to
 * merge it with an order already on that table, depending on actionType. Tables arrive either from
 * the POS API, where onSalesLoaded attaches the sales to the locally stored tables, or from the
 * local server socket through onTablesMessage. Both paths end in showTables, which caches the list
 * into allTables; filterAndShowTables then builds area headers and the grid adapter for the
 * current search keyword. Tapping a table toggles selectedTable and refreshes the confirm panel.
 * Confirming either hands the table to the listener for a switch, or, for a merge, fetches the
 * target table's orders and, when online, locks the chosen one before passing it on.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.LockSaleResponse;
import app.ui.adapter.TableAdapter;
import app.net.response.PagedSaleResponse;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.orderaction.SwitchTableAndMergeOrderFragment;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.TableSorter;
import com.norrevik.fabi.util.TextNormalizer;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import androidx.core.content.ContextCompat;

public class SwitchTableAndMergeOrderPosClientFragment extends BaseDialogFragment {

    /**
     * Tag used when showing the order picker dialog from showOrderPicker.
     */
    protected static final String FRAGMENT_TAG = SwitchTableAndMergeOrderPosClientFragment.class.getName();
    /**
     * Khoảng cách tối thiểu giữa 2 lần click liên tiếp (chống double-tap).
     */
    private static final long CLICK_INTERVAL_MS = 1000;

    /**
     * Time of the last click that passed the debounce in onConfirmClick, measured on the
     * elapsedRealtime clock, so changes to the wall clock do not affect it.
     */
    private long lastClickTime = 0;

    private View iconButton;
    private TextView headerText;
    private View rootView;


    private int columnCount;
    private PosSettings posSettings;
    /**
     * List that backs the current TableAdapter. filterAndShowTables clears and refills it in place
     * with the filtered tables.
     */
    protected ArrayList<DiningTable> tables = new ArrayList<>();
    /**
     * Table currently picked in the grid, or null. Tapping the same table again clears it, and
     * showTables re-resolves it by id after every reload.
     */
    private DiningTable selectedTable;
    private TableOrderSelectionListener listener;
    private TableAdapter sectionAdapter;
    private RecyclerView tableList;
    private Sale order;
    private String actionType = "";
    /**
     * Maps tableId to the DAO table object, so that sales from the API can be attached to their
     * tables in onSalesLoaded.
     */
    private Map<String, DiningTable> tableMap = new HashMap<>();
    /**
     * Area header entries rebuilt on each filter. Each entry records the list index where a run of
     * same-area tables starts.
     */
    private ArrayList<SectionArea> sections;
    private AreaDao areaRepository;

    /* ─── Search + confirm panel state ──────────────────────────── */
    private EditText searchEdit;
    private TextView summaryText;
    private TextView confirmButton;
    /**
     * Cache các bàn đã load — dùng để filter search.
     */
    private final ArrayList<DiningTable> allTables = new ArrayList<>();

    /**
     * Bàn nguồn (đơn hiện tại). Lưu để render summary "from → TO" lúc chọn.
     */
    private String subtitle = "";

    /**
     * Từ khóa search hiện tại.
     */
    private String searchKeyword = "";

    /**
     * The listener, type and order are set on the instance directly rather than through arguments,
     * so they are not restored if the system recreates the fragment.
     */
    public static SwitchTableAndMergeOrderPosClientFragment newInstance(Sale order, String type, TableOrderSelectionListener listener) {
        SwitchTableAndMergeOrderPosClientFragment df = new SwitchTableAndMergeOrderPosClientFragment();
        df.listener = listener;
        df.actionType = type;
        df.order = order;
        return df;
    }

    /**
     * Runs when the lock request for a chosen sale succeeds. It clears the requesting guard so
     * selectOrder can fire again, passes the locked sale to the listener only when the server
     * reports success, and dismisses the dialog in both outcomes.
     */
    public static void onLockOrderResponse(SwitchTableAndMergeOrderPosClientFragment fragment, LockSaleResponse response) {
        fragment.requesting = false;
        fragment.dismissProgress();
        if (response.getData().isSuccess()) {
            TableOrderSelectionListener listener = fragment.listener;
            if (listener != null) {
                listener.onSaleSelected(response.getData().getSale());
            }
        } else {
            ToastUtil.showToastResId(R.string.data_empty);
        }
        fragment.dismissDialog(false, false);
    }

    /**
     * Reloads only while the network error is showing, so a tap while data is loading or already
     * shown does nothing.
     */
    public static void retryIfFailed(SwitchTableAndMergeOrderPosClientFragment fragment) {
        if (fragment.showingError) {
            fragment.loadTables();
        }
    }

    /**
     * Confirm handler. It is debounced, needs a selected table, and rejects any table whose tran id
     * group is non-empty. Merge needs a target that already has an order and then fetches that table's
     * sales. Switch hands the table to the listener.
     */
    public static void onConfirmClick(SwitchTableAndMergeOrderPosClientFragment fragment) {
        // Debounce example: accepted clicks at 5000 ms and 6000 ms pass, while a click at 5600 ms
        // is dropped. lastClickTime moves only on an accepted click, even when that click then
        // fails because no table is selected.
        long now = SystemClock.elapsedRealtime();
        if (now - fragment.lastClickTime >= CLICK_INTERVAL_MS) {
            fragment.lastClickTime = now;
            DiningTable table = fragment.selectedTable;
            if (table == null) {
                ToastUtil.showToastResId("TYPE_MERGE_ORDER".equals(fragment.actionType)
                        ? R.string.merge_order_pick_hint
                        : R.string.switch_table_pick_hint);
                return;
            }
            // A non-empty tran id group blocks both merge and switch.
            if (!TextUtils.isEmpty(table.getTranIdGroup())) {
                ToastUtil.showToastResId(R.string.merg_table_not_tranid);
                return;
            }
            String type = fragment.actionType;
            if (type != null) {
                // Merge is only possible into a table that already holds an order; otherwise the
                // toast at the else branch is shown.
                if (type.equals("TYPE_MERGE_ORDER")) {
                    if (table.isHaveOrder()) {
                        if (KeyboardUtils.isOnline()) {
                            // Online, the sales of just the chosen area and table are fetched, and
                            // showOrderPicker decides whether to pick one directly or ask the
                            // user.
                            PdaOrderApi2 apiServices = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                            ApiRequest apiRequest = new ApiRequest();
                            SessionInfo user = App.getInstance().getPosConfig();
                            fragment.showProgress(fragment.activity);
                            apiRequest.enqueue2(apiServices.getSalesByArea(
                                            user.getStoreUid(),
                                            user.getBrandUid(),
                                            user.getCompanyUid(),
                                            table.getAreaId(),
                                            table.getTableId()),
                                    (PagedSaleResponse response) -> {
                                        fragment.dismissProgress();
                                        fragment.showOrderPicker(response.getData(), table);
                                    },
                                    new MultiCallbackHandler(22));
                        } else {
                            // Offline, the local server is asked for the table's sale with a
                            // SALE_TABLE_NOT_LOCK command carrying the table id, and the callback
                            // continues the flow.
                            SocketMessage msgOut = PosHelper.commandMessage("SALE_TABLE_NOT_LOCK");
                            msgOut.setParam(table.getTableId());
                            fragment.showProgress(fragment.activity);
                            App.getInstance().getLocalServerApi().send(msgOut, new SwitchTableAndMergeOrderLocalCallback(fragment, table));
                        }
                    } else {
                        PosHelper.toast(R.string.mess_gop_don);
                    }
                }
                // For a switch, the dialog is closed only after the listener has received the
                // table; with no listener the dialog stays open.
                if (fragment.actionType.equals("TYPE_SWITCH_TABLE")) {
                    TableOrderSelectionListener listener = fragment.listener;
                    if (listener != null) {
                        listener.onTableSelected(table);
                        fragment.dismissDialog(false, false);
                    }
                }
            }
        }
    }

    /**
     * On a lock failure the guard is cleared, the server's error text is shown and the dialog
     * closes.
     */
    public static void onLockOrderError(SwitchTableAndMergeOrderPosClientFragment fragment, ApiException exception) {
        fragment.requesting = false;
        fragment.dismissProgress();
        ToastUtil.showToastText(exception.getErrorMessage());
        fragment.dismissDialog(false, false);
    }

    /**
     * Only stores the keyword. The visible list changes on the next filterAndShowTables call.
     */
    public static void setSearchKeyword(SwitchTableAndMergeOrderPosClientFragment fragment, String keyword) {
        fragment.searchKeyword = keyword;
    }

    /**
     * Selection is compared by tableId, not by object, because reloads create new DiningTable
     * instances for the same table.
     */
    public static void onTableClicked(SwitchTableAndMergeOrderPosClientFragment fragment, DiningTable table) {
        if (table == null) {
            return;
        }
        DiningTable current = fragment.selectedTable;
        // Bấm lại bàn đang chọn thì bỏ chọn.
        if (current != null && current.getTableId().equals(table.getTableId())) {
            fragment.selectedTable = null;
        } else {
            fragment.selectedTable = table;
        }
        // The adapter is null until the first filterAndShowTables call, so the highlight is
        // skipped before tables are shown.
        TableAdapter adapter = fragment.sectionAdapter;
        if (adapter != null) {
            DiningTable selected = fragment.selectedTable;
            adapter.setSelectedTableId(selected != null ? selected.getTableId() : null);
            fragment.sectionAdapter.notifyDataSetChanged();
        }
        fragment.updateConfirmState();
    }

    /**
     * Joins the API's sale list onto the tables stored in the DAO, then shows them. In switch mode
     * every stored table is listed; in merge mode only tables with at least one sale are listed.
     */
    public static void onSalesLoaded(SwitchTableAndMergeOrderPosClientFragment fragment, ArrayList sales) {
        TableDao tableDao = TableDao.getInstance(App.getInstance());
        fragment.tables.clear();
        fragment.tableMap.clear();
        ArrayList<DiningTable> loadedTables = tableDao.getAllTables();
        for (DiningTable table : loadedTables) {
            fragment.tableMap.put(table.getTableId(), table);
        }
        // Gộp đơn: chỉ hiện các bàn đang có đơn.
        if (fragment.actionType.equals("TYPE_MERGE_ORDER")) {
            // The same list is refilled below with only the tables that have sales, each added
            // once thanks to the indexOf check.
            loadedTables.clear();
        }
        for (Object o : sales) {
            Sale sale = (Sale) o;
            DiningTable table = fragment.tableMap.get(sale.getTableId());
            if (table != null) {
                // Every tranId is kept and saleOnBoard counts them, amounts are summed, and open
                // time comes from the last sale. Example: sales of 100 and 250 on one table
                // give orderCount 2 and totalAmount 350.
                table.getTranIds().add(sale.getTranId());
                table.setSaleOnBoard(table.getTranIds().size());
                table.setHaveOrder(true);
                table.setLastOrder(sale.getStartDate());
                // The first tranId replaces whatever amount the table held, and later ones add to
                // it. For example, amounts of 100 and 250 give 100 and then 350.
                table.setTotalAmount(table.getTranIds().size() == 1
                        ? sale.getTotalAmount()
                        : table.getTotalAmount() + sale.getTotalAmount());
                                SaleData saleData = sale.getExtraData();
                // The print badge shows only when the sale has been printed. Otherwise it is hidden
                // and reset to 0.
                if (saleData != null && saleData.getCheckListCount() > 0) {
                    table.setPrintState(saleData.getCheckListCount(), true);
                } else {
                    table.setPrint(false);
                    table.setPrintState(0, false);
                }
            }
            if (fragment.actionType.equals("TYPE_MERGE_ORDER")) {
                DiningTable mergeTable = fragment.tableMap.get(sale.getTableId());
                if (mergeTable != null && loadedTables.indexOf(mergeTable) == -1) {
                    loadedTables.add(mergeTable);
                }
            }
        }
        fragment.setLoading(false);
        fragment.showTables(loadedTables);
    }

    /**
     * Handles the table list sent by the local server. A fragment that is no longer added is
     * skipped, since its views may be gone.
     */
    public static void onTablesMessage(SwitchTableAndMergeOrderPosClientFragment fragment, SocketMessage message) {
        if (!fragment.isAdded()) {
            return;
        }
        if (message != null && message.isOk()) {
            fragment.setLoading(false);
            fragment.showTables(message.getDataArray());
            return;
        }
        // A missing or failed message shows the network error text, which makes retryIfFailed
        // reload on tap.
        fragment.setLoading(true);
    }


    /**
     * Builds the dialog title from the action type, followed by " — " and the source table name
     * when one is known.
     */
    public final void updateHeader() {
        String title = App.getInstance().getStringRes("TYPE_MERGE_ORDER".equals(actionType)
                ? R.string.gop_don
                : R.string.chuyen_ban).trim();
        if (!TextUtils.isEmpty(subtitle)) {
            headerText.setText(TextJoiner.join( title, " — ").append(subtitle).toString());
        } else {
            headerText.setText(title);
        }
    }


    /**
     * Finds the order's own table in the list by tableId. In switch mode it is always removed. In
     * merge mode it is removed only when it holds exactly one sale, so a table with other orders
     * stays available as a merge target.
     */
    public final void showTables(ArrayList<DiningTable> tables) {
        if (!isAdded()) return;
        DiningTable tableCur = null;
        for (DiningTable table : tables) {
            if (table.getTableId().equals(order.getTableId())) {
                tableCur = table;
                break;
            }
        }
        if (tableCur != null) {
            subtitle = tableCur.getTableName();
            updateHeader();
            if (actionType.equals("TYPE_MERGE_ORDER") && tableCur.getSaleOnBoard() == 1) {
                tables.remove(tableCur);
            } else if (actionType.equals("TYPE_SWITCH_TABLE")) {
                tables.remove(tableCur);
            }
        }
        // Tables are sorted before caching, because the header building in filterAndShowTables
        // groups adjacent tables that share an area.
        TableSorter.sortTables(tables, SwitchTableAndMergeOrderFragment.TABLE_COMPARATOR);
        allTables.clear();
        allTables.addAll(tables);
        // An empty list, after the source table has been removed, leaves nothing to choose, so the
        // dialog closes with a toast.
        if (allTables.isEmpty()) {
            ToastUtil.showToastResId(R.string.data_empty);
            dismissDialog(false, false);
            return;
        }
        // A selection made before a reload is mapped to the new object with the same id, or
        // cleared when that table is no longer listed.
        if (selectedTable != null) {
            DiningTable match = null;
            for (DiningTable t : allTables) {
                if (t.getTableId().equals(selectedTable.getTableId())) {
                    match = t;
                }
            }
            selectedTable = match;
            updateConfirmState();
        }
        filterAndShowTables();
    }


    /**
     * Filters allTables by the search keyword, builds area headers and installs a fresh adapter
     * into the grid.
     */
    public final void filterAndShowTables() {
        String kw = TextNormalizer.removeDiacritics(searchKeyword);


        ArrayList<DiningTable> filteredTables = new ArrayList<>();
        for (DiningTable table : allTables) {
            String name = table.getTableName();
            // An empty keyword keeps every table. Otherwise a table is kept when its
            // diacritic-free name contains the diacritic-free keyword.
            if (TextNormalizer.removeDiacritics(kw).isEmpty() || TextNormalizer.removeDiacritics(name).contains(TextNormalizer.removeDiacritics(kw))) {
                filteredTables.add(table);
            }
        }


        Map<String, Floor> areaMap = new HashMap<>();
        ArrayList<Floor> areas = areaRepository.loadAreas();
        for (Floor a : areas) {
            areaMap.put(a.getAreaId(), a);
        }
        sections = new ArrayList<>();
        // A header is added wherever the areaId differs from the previous table. For example,
        // areas A, A, B give headers at index 0 and index 2. An area whose tables are not adjacent
        // would get one header per run.
        for (int i = 0; i < filteredTables.size(); i++) {
            String areaId = filteredTables.get(i).getAreaId();
            if (i != 0 && TextUtils.equals(areaId, filteredTables.get(i - 1).getAreaId())) {
                continue;
            }
            SectionArea sa = new SectionArea();
            sa.setIndex(i);
            sa.setAreaId(areaId);
            Floor a = areaMap.get(areaId);
            if (a != null) {
                sa.setName(a.getAreaName());
            } else {
                // Tables whose area is not found in the stored areas are grouped under the generic
                // "other" label.
                sa.setName(App.getInstance().getStringRes(R.string.other));
            }
            sections.add(sa);
        }
        tables.clear();
        tables.addAll(filteredTables);
        ArrayList<GridHeaderAdapter.GridHeaderItem> gridHeaderItems = new ArrayList<>();
        for (SectionArea sectionArea : sections) {
            GridHeaderAdapter.GridHeaderItem item = new GridHeaderAdapter.GridHeaderItem(sectionArea.getIndex(), sectionArea.getName());
            gridHeaderItems.add(item);
        }

        // A new TableAdapter is created on every filter, so the selected id must be reapplied to
        // it on the next line.
        this.sectionAdapter = new TableAdapter(this.activity, tables, new SwitchTableAndMergeOrderTableListener(this));
        sectionAdapter.setSelectedTableId(selectedTable == null ? null : selectedTable.getTableId());
        GridHeaderAdapter.GridHeaderItem[] headersArr = new GridHeaderAdapter.GridHeaderItem[gridHeaderItems.size()];
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(
                getActivity(),
                R.layout.section,
                R.id.section_text,
                tableList,
                sectionAdapter
        );
        headerAdapter.setHeaders(gridHeaderItems.toArray(headersArr));
        tableList.setAdapter(headerAdapter);
        sectionAdapter.notifyDataSetChanged();

        // Nếu search kết quả rỗng → hiện thông báo trên errorText.
        if (showingError) return;
        // When the network error is showing, the early return above keeps it from being hidden.
        // The search-empty message appears only when a non-empty keyword matched nothing.
        if (filteredTables.isEmpty() && !kw.isEmpty()) {
            errorText.setText(R.string.search_table_empty);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }


    protected ProgressBar progressBar;
    protected TextView errorText;

    /**
     * True while the network error text is displayed. It decides whether retryIfFailed reloads and
     * whether filterAndShowTables may touch errorText.
     */
    private boolean showingError;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Area data is needed later in filterAndShowTables to name the section headers.
        areaRepository = AreaDao.getInstance(activity);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_switch_table, null);
        this.contentView = this.rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        headerText = rootView.findViewById(R.id.header_text);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        tableList = rootView.findViewById(R.id.list_table);
        rootView.findViewById(R.id.setting_more).setVisibility(View.GONE);
        rootView.findViewById(R.id.list_area).setVisibility(View.GONE);
        searchEdit = rootView.findViewById(R.id.edt_search_table);
        summaryText = rootView.findViewById(R.id.txt_confirm_summary);
        confirmButton = rootView.findViewById(R.id.btn_confirm_table);

        posSettings = PosHelper.settings();
        columnCount = posSettings.getColumnTable();
        // A column setting of 0 falls back to a 5-column grid.
        if (columnCount == 0) {
            columnCount = 5;
        }
        tableList.setLayoutManager(new GridLayoutManager(activity, columnCount));

        // The icon, the error text and the confirm button share one listener class, told apart by
        // the action codes 1, 2 and 0.
        iconButton.setOnClickListener(new SwitchTableAndMergeOrderClickListener(SwitchTableAndMergeOrderPosClientFragment.this, 1));
        errorText = rootView.findViewById(R.id.error);
        progressBar = rootView.findViewById(R.id.loading);
        errorText.setOnClickListener(new SwitchTableAndMergeOrderClickListener(SwitchTableAndMergeOrderPosClientFragment.this, 2));
        return rootView;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard that the search field may have opened.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order's own table name is used as the subtitle until showTables replaces it with the
        // matching table's name.
        subtitle = order.getTableNameOrEmpty();
        loadTables();

        updateHeader();

        confirmButton.setOnClickListener(new SwitchTableAndMergeOrderClickListener(SwitchTableAndMergeOrderPosClientFragment.this, 0));

        // Search realtime — filter trên mảng đã load.
        searchEdit.addTextChangedListener(new SwitchTableAndMergeOrderSearchWatcher(SwitchTableAndMergeOrderPosClientFragment.this));
        // Sets the initial state to no selection: hint text shown and confirm button disabled.
        updateConfirmState();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar, uses the popup animation and a translucent dark backdrop,
        // and cannot be closed by touching outside it.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Cập nhật panel summary + alpha nút xác nhận theo trạng thái chọn tạm.
     */
    public final void updateConfirmState() {
        String defaultTitle = App.getInstance().getStringRes("TYPE_MERGE_ORDER".equals(actionType)
                ? R.string.gop_don
                : R.string.chuyen_ban).trim();
        if (selectedTable == null) {
            summaryText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_636363));
            summaryText.setText("TYPE_MERGE_ORDER".equals(actionType)
                    ? R.string.merge_order_pick_hint
                    : R.string.switch_table_pick_hint);

            confirmButton.setText(defaultTitle);
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.4f);
            return;
        }
        // Cảnh báo nếu chuyển sang bàn đã có order khác.

        if (!"TYPE_MERGE_ORDER".equals(actionType) && selectedTable.isHaveOrder()) {
            String warningTemplate = App.getInstance().getStringRes(R.string.switch_table_target_has_order);
            String warning = warningTemplate
                    .replace("#table", selectedTable.getTableName())
                    .replace("#amount", CurrencyFormat.formatWithCurrency(selectedTable.getTotalAmount()));
            summaryText.setTextColor(ContextCompat.getColor(this.activity, R.color.E10C0C));
            summaryText.setText(warning);

            confirmButton.setText(R.string.switch_table_anyway);
        } else {
            // Summary "FROM ➜ TO" (in đậm tên bàn đích).
            summaryText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_36));
            // Both names are HTML-encoded, so characters such as < or & in a table name cannot
            // break the markup.
            String html = "<b>" + TextUtils.htmlEncode(subtitle) + "</b>  ➜  "
                    + "<b><font color=\"#0560A6\">" + TextUtils.htmlEncode(selectedTable.getTableName()) + "</font></b>";
            KeyboardUtils.setHtmlText(summaryText, html);
            confirmButton.setText(defaultTitle);
        }
        confirmButton.setEnabled(true);
        confirmButton.setAlpha(1f);
    }

    /**
     * Despite its name, true shows the network error and false hides it. The progress bar is
     * hidden in both cases.
     */
    public final void setLoading(boolean showError) {
        showingError = showError;
        if (showError) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_network);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }
    }



    /**
     * Online, every sale is requested with empty area and table ids, and the result is passed to
     * the data listener and to response handler code 0. Offline, the progress bar is shown and the
     * local server is sent a command chosen by the action type.
     */
    public final void loadTables() {
        if (KeyboardUtils.isOnline()) {
            PdaOrderApi2 apiServices = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
            SessionInfo user = App.getInstance().getPosConfig();
            String areaId = "";
            String tableId = "";
            new ApiRequest().enqueue2(apiServices.getSalesByArea(
                            user.getStoreUid(),
                            user.getBrandUid(),
                            user.getCompanyUid(),
                            areaId,
                            tableId),
                    new SwitchTableAndMergeOrderDataListener(SwitchTableAndMergeOrderPosClientFragment.this),
                    new SwitchTableAndMergeOrderResponseHandler(SwitchTableAndMergeOrderPosClientFragment.this, 0));
        } else {
            showingError = false;
            errorText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            SocketMessage msgOut = new SocketMessage();
            if (actionType.equals("TYPE_MERGE_ORDER")) {
                msgOut.setCommand("TABLE_IN_AREA_FOR_MERGE_ORDER");
            } else {
                msgOut.setCommand("TABLE_IN_AREA_FOR_SWITCH_TABLE");
            }
            App.getInstance().getLocalServerApi().send(msgOut, new SwitchTableAndMergeOrderServerCallback(SwitchTableAndMergeOrderPosClientFragment.this));
        }
    }

    /**
     * Một đơn thì chọn luôn; nhiều đơn thì hiện danh sách để chọn (bỏ qua đơn hiện tại).
     */
    public final void showOrderPicker(ArrayList sales, DiningTable table) {
        int size = sales.size();
        if (size == 1) {
            selectOrder((Sale) sales.get(0));
            return;
        }
        if (sales.size() == 0) {
            ToastUtil.showToastResId(R.string.mess_gop_don);
            return;
        }
        DialogContextFragment dialog = new DialogContextFragment();
        ArrayList<ListItem> items = new ArrayList<>();
        for (Object o : sales) {
            Sale sale = (Sale) o;
            if (order.getTranId().equals(sale.getTranId())) {
                continue;
            }
            ListItem item = new ListItem();
            item.setTitle("#" + sale.getOrderNo() + ", " + CurrencyFormat.formatPlainValue(sale.getTotalAmount()));
            item.setPosition(1);
            item.setTag(sale);
            items.add(item);
        }
        // Default items are turned off so the dialog's list equals items, which lets the clicked
        // position index into items directly.
        dialog.disableDefaultItems();
        dialog.getItems().addAll(items);
        dialog.setTitle(table.getTableName());
        dialog.setListener((position, event) -> {
            if (event == 1) {
                selectOrder((Sale) items.get(position).getTag());
            }
        });
        dialog.show(activity.getSupportFragmentManager(), FRAGMENT_TAG);
    }



    /**
     * Set while a lock request is in flight, so repeated selections do not send a second lock. The
     * lock response and error handlers clear it.
     */
    private boolean requesting;

    /**
     * Online, the chosen sale is locked through the API (as a PDA source, identified by area,
     * table and tranId) before the listener sees it, and response handler codes 1 and 2 receive
     * the result. Offline, the sale goes straight to the listener and the dialog closes.
     */
    public final void selectOrder(Sale sale) {
        if (KeyboardUtils.isOnline()) {
            if (requesting) {
                return;
            }
            PdaOrderApi2 apiServices = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
            ApiRequest apiRequest = new ApiRequest();
            PdaOrder pdaOrder = new PdaOrder();
            pdaOrder.setAreaId(sale.getAreaId());
            pdaOrder.setTableId(sale.getTableId());
            pdaOrder.setTranId(sale.getTranId());
            pdaOrder.setSource(PdaOrder.TYPE_PDA);
            showProgress(activity);
            requesting = true;
            apiRequest.enqueue2(apiServices.lockOrders(pdaOrder),
                    new SwitchTableAndMergeOrderResponseHandler(SwitchTableAndMergeOrderPosClientFragment.this, 1),
                    new SwitchTableAndMergeOrderResponseHandler(SwitchTableAndMergeOrderPosClientFragment.this, 2));
        } else {
            if (listener != null) {
                listener.onSaleSelected(sale);
            }
            dismissDialog(false, false);
        }
    }

}
