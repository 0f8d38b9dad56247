/*
 * Drives a restaurant floor screen with two lists: a horizontal strip of areas whose first entry
 * is a virtual bills area with id TYPE_BILL, and a grid below it. The grid is one RecyclerView
 * that shows either open sales through a BillAdapter or the selected area's tables through a
 * TableAdapter, and the fragment swaps between them. The static helpers take the fragment as an
 * argument and read or write its private fields directly. Helpers that query the DAOs post their
 * results through handler, and the apply and update helpers then refresh the adapters, the
 * empty-state views and the HTML table summary. A single refreshRunnable is rescheduled 60 seconds
 * ahead by scheduleRefresh, and onDestroy cancels it.
 */
package com.norrevik.fabi.fragment.order.area;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;
import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import app.ui.adapter.TableAdapter;
import strings.StringUtils;

import java.util.ArrayList;

public class AreaFragment extends BaseAreaFragment {

    /**
     * Delay before refreshRunnable fires; scheduleRefresh restarts this countdown on every call.
     */
    private static final long REFRESH_DELAY_MS = 60_000L;

    private TextView billFilterText;
    private SwitchCompat tableFilterSwitch;
    private TextView totalTableText;

    private RecyclerView billRecycler;
    private RecyclerView tableRecycler;
    private AreaItemAdapter billAdapter;
    private TableAdapter tableAdapter;

    /**
     * Backing list of billAdapter, which is built on this same list object; after setBillsList,
     * index 0 is always the virtual TYPE_BILL entry.
     */
    protected ArrayList<Floor> bills = new ArrayList<>();
    /**
     * Backing list handed to TableAdapter when it is created; the table helpers write into it
     * directly only while tableAdapter is still null, so the adapter starts with data already
     * loaded.
     */
    protected ArrayList<DiningTable> tables = new ArrayList<>();
    /**
     * Backing list handed to BillAdapter when it is created; the notify-image checks read this
     * list, not the list passed to them.
     */
    protected ArrayList<Sale> orders = new ArrayList<>();
    private View createTableButton;
    private View billNotifyImage;
    /**
     * Default grid width; it is overwritten whenever a grid layout manager is first built: 2 on
     * POS mini, otherwise the configured column count, with 0 falling back to 5.
     */
    private int columnCount = 5;
    /**
     * Occupied-table count used by updateTotalText; set either from the open-sales list size or
     * from the open OT count.
     */
    private int occupiedCount;
    private PosSettings settings;

    /**
     * Picks which loader mode (2 when true, 1 when false) is started for a real area;
     * toggleOrderFilter sets it so later reloads keep the same mode.
     */
    private boolean showAllOrders = false;
    private BillAdapter orderAdapter;
    private boolean filterChecked;
    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending post.
     */
    private final Runnable refreshRunnable = new AreaFragmentRunnable(this, 0);
    /**
     * Guard read and written only by loadBillsAsync so that overlapping calls skip the area load.
     */
    boolean updating = false;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_area;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        createTableButton = view.findViewById(R.id.image_create_table);
        billNotifyImage = view.findViewById(R.id.image_notifi_bill);
        billRecycler = view.findViewById(R.id.list_area);
        tableRecycler = view.findViewById(R.id.list_table);
        // Only the area strip gets its layout manager here; tableRecycler gets a grid layout
        // manager later, when its first adapter is built.
        billRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        billFilterText = view.findViewById(R.id.fillter_bill);
        tableFilterSwitch = view.findViewById(R.id.fillter_table);
        totalTableText = view.findViewById(R.id.total_table);

        return view;
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes any pending periodic refresh so it does not run after the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads data for the current area on every resume, then runs runnable mode 1 three
        // seconds later.
        loadCurrentBill();
        handler.postDelayed(new AreaFragmentRunnable(this, 1), 3000);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Cached here and read later by loadCurrentBill and setSelectedArea, so those must not run
        // before this method.
        settings = PosHelper.settings();
        if (settings.isPosMini()) {
            billFilterText.setVisibility(View.GONE);
        } else {
            billFilterText.setVisibility(View.VISIBLE);
        }
        billFilterText.setOnClickListener(new AreaClickListener(this, 0));
        tableFilterSwitch.setOnCheckedChangeListener(new AreaCheckedListener(this, 0));

        // The adapter shares the bills list, so setBillsList can refill the list and only needs to
        // notify.
        billAdapter = new AreaItemAdapter(activity, bills, new AreaMenuListener(this));
        billRecycler.setAdapter(billAdapter);
        billAdapter.notifyDataSetChanged();

        TaskManager.getInstance().execute(new AreaFragmentRunnable(this, 2));
        TaskManager.getInstance().execute(new AreaFragmentRunnable(this, 3));

        createTableButton.setOnClickListener(new AreaClickListener(this, 1));

        // Starts the 60-second refresh cycle once the views and adapters are wired.
        scheduleRefresh();
    }

    @Override
    public final void refresh() {
        TaskManager.getInstance().execute(new AreaFragmentRunnable(this, 3));
        loadCurrentBill();
    }

    /**
     * Redraws whichever of the two grid adapters already exist (both start null), then restarts
     * the countdown; repeated calls leave at most one refreshRunnable pending.
     */
    public final void scheduleRefresh() {
        if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
        if (tableAdapter != null) tableAdapter.notifyDataSetChanged();

        // Always cancel old and schedule new one to reset the timer
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_DELAY_MS);
    }

    /**
     * Builds the HTML summary: the restaurant-wide free/total part always, and the selected area's
     * part only when isFiltered is true. Example: 20 active tables and occupiedCount 5 give
     * unoccupied 15, shown as "15/20"; with occupiedCount 0 only the total 20 is shown.
     */
    public final void updateTotalText(int fullTable, int openTable, boolean isFiltered) {
        // Queried on every call, so the total follows table changes without separate caching.
        int totalTables = tableDao.countActiveTables();
        int unoccupied = totalTables - occupiedCount;

        String type = totalTables == unoccupied ? StringUtils.wrap(totalTables, " <b><font color=\"#0560A6\">", "</font>")
                : " <b><font color=\"#0560A6\">" + unoccupied + "</font>" + "/" + totalTables;
        StringBuilder builder = new StringBuilder("<b>");
        PosHelper.appendLabels(R.string.entire_restaurant, R.string.empty, "</b>: ", type, builder);
        String logo = builder.append("</b> ").append(App.getInstance().getStringRes(R.string.ban)).toString();

        // For the area part, fullTable is the count of tables without an order and openTable the
        // count of tables listed. Example: 3 of 8 goes through wrapRatio, while 8 of 8 shows only
        // 8.
        if (fullTable == openTable) {
            type = StringUtils.wrap(openTable, ": <b><font color=\"#0560A6\">", "</font></b> ");
        } else {
            type = StringUtils.wrapRatio(fullTable, openTable, ": <b><font color=\"#0560A6\">", "</font>/", "</b> ");
        }


        // Reads areaModel.getAreaName(), so a caller passing true must have an area selected.
        if (isFiltered) {
            logo = logo + " - <b>" + areaModel.getAreaName() + "</b> " + App.getInstance().getStringRes(R.string.empty) + type + App.getInstance().getStringRes(R.string.ban);
        }
        // The string carries bold and font tags, so it is set as HTML rather than plain text.
        KeyboardUtils.setHtmlText(totalTableText, logo);
    }

    public static void setFilterChecked(AreaFragment fragment, boolean isFilterChecked) {
        fragment.filterChecked = isFilterChecked;
    }

    public static boolean isFilterChecked(AreaFragment fragment) {
        return fragment.filterChecked;
    }

    public static void refreshTableList(AreaFragment fragment) {
        // Reads every open sale, with no area filter, and posts the list to the handler in mode 2.
        ArrayList<Sale> results = fragment.saleDao.getOpenSales();
        results.size();
        fragment.handler.post(new AreaListRunnable(fragment, results, 2));

    }

    /**
     * Does nothing until an area is selected. For a real area it starts the order load in the mode
     * chosen by showAllOrders and shows the table switch; otherwise it resets the view to the
     * all-tables bills state.
     */
    public final void loadCurrentBill() {
        if (areaModel != null) {
            if (areaModel.getAreaId() != "TYPE_BILL") {
                if (showAllOrders) {
                    String areaId = areaModel.getAreaId();
                    TaskManager.getInstance().execute(new AreaStringRunnable(this, areaId, 2));
                } else {
                    String areaId = areaModel.getAreaId();
                    TaskManager.getInstance().execute(new AreaStringRunnable(this, areaId, 1));
                }
                billFilterText.setVisibility(View.GONE);
                if (settings.isPosMini()) {
                    tableFilterSwitch.setVisibility(View.GONE);
                } else {
                    tableFilterSwitch.setVisibility(View.VISIBLE);
                }
            } else {
                // Unchecking before hiding returns the switch to its default for the next real
                // area; setChecked also fires the switch's change listener when the state changes.
                tableFilterSwitch.setChecked(false);
                tableFilterSwitch.setVisibility(View.GONE);
                if (settings.isPosMini()) {
                    billFilterText.setVisibility(View.GONE);
                } else {
                    billFilterText.setVisibility(View.VISIBLE);
                }

                billFilterText.setText(App.getInstance().getStringRes(R.string.all_table));
                TaskManager.getInstance().execute(new AreaFragmentRunnable(this, 2));
            }
        }
    }

    /**
     * Puts orderAdapter on the grid unless it is already there. On first use it builds the grid
     * and the BillAdapter; later calls just reattach it and keep whatever layout manager the
     * recycler already has.
     */
    public final void setupTableAdapter() {
        if (tableRecycler.getAdapter() == null || (tableRecycler.getAdapter() != null && tableRecycler.getAdapter() != orderAdapter)) {
            if (orderAdapter != null) {
                tableRecycler.setAdapter(orderAdapter);
            } else {
                PosSettings settings = PosHelper.settings();
                if (settings.isPosMini()) {
                    columnCount = 2;
                } else {
                    columnCount = settings.getColumnTable();
                    if (columnCount == 0) {
                        columnCount = 5;
                    }
                }
                tableRecycler.setLayoutManager(new GridLayoutManager(activity, columnCount));
                orderAdapter = new BillAdapter(activity, orders, new AreaBillCallback(this));
                tableRecycler.setAdapter(orderAdapter);
            }


        }
    }

    public static void applyTableOrders(AreaFragment fragment, ArrayList<Sale> orders) {
        // Every open sale counts as one occupied table, and the summary is then redrawn without
        // the area part.
        fragment.occupiedCount = orders.size();
        fragment.updateTotalText(0, 0, false);
        fragment.setupTableAdapter();

        // orderAdapter is guaranteed to be non-null here because setupTableAdapter has just run.
        fragment.orderAdapter.updateBills(orders);

        // The notify image is shown only when the fragment's orders list is empty after the
        // update.
        if (!fragment.orders.isEmpty()) {
            fragment.billNotifyImage.setVisibility(View.GONE);
        } else {
            fragment.billNotifyImage.setVisibility(View.VISIBLE);
        }
    }

    public static Handler getHandler(AreaFragment fragment) {
        return fragment.handler;
    }

    public static void applyBillFilterCounts(AreaFragment fragment, String filterName) {
        // Occupancy for the summary comes from the open OT count. Example: 8 tables in the area, 3
        // of them with an order, give emptyCount 5.
        fragment.occupiedCount = fragment.saleDao.countOpenOts();
        ArrayList<DiningTable> filtered = fragment.tableDao.getTablesByAreaWithSale(filterName);
        int emptyCount = 0;
        for (DiningTable table : filtered) {
            if (!table.isHaveOrder()) {
                emptyCount++;
            }
        }

        // Posts the empty count and the full table list so the list and the summary are updated on
        // the handler's thread.
        fragment.handler.post(new AreaDispatchRunnable(fragment, emptyCount, 0, filtered));
    }

    public static void applyTableList(AreaFragment fragment, ArrayList<DiningTable> list, int emptyCount) {
        if (fragment.tableAdapter != null) {
            fragment.tableAdapter.updateTables(list);
        } else {
            fragment.tables.clear();
            fragment.tables.addAll(list);
        }
        // The total passed on is the size of fragment.tables, not list.size().
        fragment.updateTotalText(emptyCount, fragment.tables.size(), true);
    }

    public static void applyOrderList(AreaFragment fragment, ArrayList<Sale> list) {
        // Ensures the BillAdapter is on the grid before pushing the list; unlike applyTableOrders
        // it leaves occupiedCount and the summary alone.
        fragment.setupTableAdapter();
        fragment.orderAdapter.updateBills(list);
        if (!fragment.orders.isEmpty()) {
            fragment.billNotifyImage.setVisibility(View.GONE);
        } else {
            fragment.billNotifyImage.setVisibility(View.VISIBLE);
        }
    }

    public static void updateEmptyView(AreaFragment fragment) {
        // bills always holds the virtual entry once setBillsList has run, so the create-table
        // button can appear only before that first call, and even then not while the bills entry
        // is the current area.
        if (fragment.bills.isEmpty() && fragment.tables.isEmpty()) {
            if (fragment.areaModel != null && "TYPE_BILL".equals(fragment.areaModel.getAreaId())) {
                fragment.createTableButton.setVisibility(View.GONE);
            } else {
                fragment.createTableButton.setVisibility(View.VISIBLE);
            }
        } else {
            fragment.createTableButton.setVisibility(View.GONE);
        }
    }

    public static void showOrdersFor(AreaFragment fragment, String areaId) {
        // Posts in mode 1, the same mode the non-show-all loader uses.
        ArrayList<Sale> orders = fragment.saleDao.getOpenSalesByArea(areaId);
        fragment.handler.post(new AreaListRunnable(fragment, orders, 1));
    }

    public static void updateTableItems(AreaFragment fragment, ArrayList<DiningTable> tables) {
        if (fragment.tableAdapter != null) {
            fragment.tableAdapter.updateTables(tables);
        } else {
            fragment.tables.clear();
            fragment.tables.addAll(tables);
        }
    }

    /**
     * Ignored when no area is selected; otherwise it records the mode and immediately reloads that
     * area in mode 2 (checked) or mode 1.
     */
    public static void toggleOrderFilter(AreaFragment fragment, boolean isChecked) {
        Floor currentArea = fragment.areaModel;
        if (currentArea == null) {
            return;
        }

        if (isChecked) {
            fragment.showAllOrders = true;
            String areaId = currentArea.getAreaId();
            TaskManager.getInstance().execute(new AreaStringRunnable(fragment, areaId, 2));
        } else {
            fragment.showAllOrders = false;
            String areaId = currentArea.getAreaId();
            TaskManager.getInstance().execute(new AreaStringRunnable(fragment, areaId, 1));
        }
    }

    public static void setBillsList(AreaFragment fragment, ArrayList<Floor> bills) {
        // Add a virtual bill entry at the first index
        Floor virtualBillsArea = new Floor();
        // Both ids are set to TYPE_BILL, the value the other methods test for to detect the bills
        // view.
        virtualBillsArea.setId("TYPE_BILL");
        virtualBillsArea.setAreaId("TYPE_BILL");
        virtualBillsArea.setAreaName(App.getInstance().getStringRes(R.string.bill));

        fragment.bills.clear();
        fragment.bills.add(virtualBillsArea);
        fragment.bills.addAll(bills);
        // Must follow the refill because the adapter reads the same list object.
        fragment.billAdapter.notifyDataSetChanged();

        // The list is never empty at this point, so a fragment with no area yet defaults to the
        // virtual bills entry.
        if (!fragment.bills.isEmpty()) {
            if (fragment.areaModel == null) {
                fragment.areaModel = fragment.bills.get(0);
            }
        }

        // Mark the current area as selected in the area adapter
        if (fragment.areaModel != null) {
            fragment.billAdapter.selectedArea = fragment.areaModel;
        }
    }

    public static void loadBillsAsync(AreaFragment fragment) {
        // A call made while another is still inside db.loadAreas returns without loading or
        // posting anything.
        if (fragment.updating) {
            return;
        }

        fragment.updating = true;
        ArrayList<Floor> results = fragment.db.loadAreas();
        fragment.updating = false;
        // Results are posted in mode 0 and are not applied here.
        fragment.handler.post(new AreaListRunnable(fragment, results, 0));
    }

    /**
     * Keeps only the tables that have an order, the inverse of what applyBillFilterCounts counts,
     * and posts them in mode 3.
     */
    public static void applyBillFilter(AreaFragment fragment, String filterName) {
        ArrayList<DiningTable> allTables = fragment.tableDao.getTablesByAreaWithSale(filterName);
        ArrayList<DiningTable> filtered = new ArrayList<>();

        for (DiningTable table : allTables) {
            if (table.isHaveOrder()) {
                filtered.add(table);
            }
        }

        fragment.handler.post(new AreaListRunnable(fragment, filtered, 3));
    }


    /**
     * The menu items carry no ids, so the chosen title text is the only key. "All tables" rebuilds
     * the area strip, and any other title starts a mode-0 load for each area with that exact name,
     * one task per match if names repeat.
     */
    public static void onBillFilterSelected(AreaFragment fragment, MenuItem item) {
        fragment.billFilterText.setText(item.getTitle());
        String title = item.getTitle().toString();
        ArrayList<Floor> allAreas = fragment.db.loadAreas();

        String bill = App.getInstance().getStringRes(R.string.all_table);
        if (bill.equals(title)) {
            fragment.billAdapter = new AreaItemAdapter(fragment.activity, fragment.bills, new AreaMenuListener(fragment));
            fragment.billRecycler.setAdapter(fragment.billAdapter);
            fragment.billAdapter.notifyDataSetChanged();
        } else {
            for (Floor area : allAreas) {
                if (title.equals(area.getAreaName())) {
                    String areaId = area.getAreaId();
                    TaskManager.getInstance().execute(new AreaStringRunnable(fragment, areaId, 0));
                }
            }
        }
        // Requires orderAdapter to exist, that is, setupTableAdapter must have run before a menu
        // item is chosen.
        fragment.orderAdapter.notifyDataSetChanged();
    }

    public static void showBillFilterMenu(AreaFragment fragment) {
        // The popup opens above the bill filter label and is rebuilt from a fresh area load each
        // time it is shown.
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.billFilterText, Gravity.TOP);

        ArrayList<Floor> allAreas = fragment.db.loadAreas();
        String bill = App.getInstance().getStringRes(R.string.all_table);
        Menu menu = popupMenu.getMenu();
        // The all-tables item is always first, followed by one item per area in load order.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, bill);

        for (Floor area : allAreas) {
            menu.add(Menu.NONE, Menu.NONE, Menu.NONE, area.getAreaName());
        }

        popupMenu.setOnMenuItemClickListener(new AreaMenuListener(fragment));
        popupMenu.show();
    }

    public static void openTableManagement(AreaFragment fragment) {
        ManagementTabletActivity.start(fragment.activity);
    }

    /**
     * area must be non-null, because its id is read right after the strip selection is updated.
     */
    public static void setSelectedArea(AreaFragment fragment, Floor area) {
        fragment.areaModel = area;

        // Update the adapter selection
        AreaItemAdapter adapter = fragment.billAdapter;
        adapter.selectedArea = area;
        adapter.notifyDataSetChanged();

        if (area.getAreaId().equals("TYPE_BILL")) {
            // The bills view resets the switch and the filter label to their defaults and hides
            // the create-table button.
            fragment.tableFilterSwitch.setChecked(false);
            TaskManager.getInstance().execute(new AreaFragmentRunnable(fragment, 2));
            if (fragment.settings.isPosMini()) {
                fragment.billFilterText.setVisibility(View.GONE);
            } else {
                fragment.billFilterText.setVisibility(View.VISIBLE);
            }
            fragment.tableFilterSwitch.setVisibility(View.GONE);
            PosHelper.setText(fragment.billFilterText, R.string.all_table);
            fragment.createTableButton.setVisibility(View.GONE);
        } else {
            if (fragment.settings.isPosMini()) {
                fragment.tableFilterSwitch.setVisibility(View.GONE);
            } else {
                fragment.tableFilterSwitch.setVisibility(View.VISIBLE);
            }
            fragment.billFilterText.setVisibility(View.GONE);
            fragment.billNotifyImage.setVisibility(View.GONE);
            // Attaches tableAdapter unless it is already on the grid, building the grid and
            // adapter the first time.
            if (fragment.tableRecycler.getAdapter() == null
                    || (fragment.tableRecycler.getAdapter() != null && fragment.tableRecycler.getAdapter() != fragment.tableAdapter)) {
                if (fragment.tableAdapter != null) {
                    fragment.tableRecycler.setAdapter(fragment.tableAdapter);
                } else {
                    PosSettings settings = PosHelper.settings();
                    if (settings.isPosMini()) {
                        fragment.columnCount = 2;
                    } else {
                        fragment.columnCount = settings.getColumnTable();
                        if (fragment.columnCount == 0) {
                            fragment.columnCount = 5;
                        }
                    }
                    fragment.tableRecycler.setLayoutManager(new GridLayoutManager(fragment.activity, fragment.columnCount));
                    fragment.tableAdapter = new TableAdapter(fragment.activity, fragment.tables, new AreaTableCallback(fragment));
                    fragment.tableRecycler.setAdapter(fragment.tableAdapter);
                }
            }
            // Non-null on every path: either it was just attached or created, or the recycler's
            // non-null adapter already equals it.
            fragment.tableAdapter.notifyDataSetChanged();

            // The order load for the newly selected area follows the mode stored by
            // toggleOrderFilter.
            if (fragment.showAllOrders) {
                String areaId = fragment.areaModel.getAreaId();
                TaskManager.getInstance().execute(new AreaStringRunnable(fragment, areaId, 2));
            } else {
                String areaId = fragment.areaModel.getAreaId();
                TaskManager.getInstance().execute(new AreaStringRunnable(fragment, areaId, 1));
            }
        }
    }
}
