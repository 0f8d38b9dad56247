/*
 * Shows a restaurant's floor areas as a horizontal list and, for the chosen area, draws its tables
 * at stored pixel positions inside a RelativeLayout. The first list entry is a pseudo area that
 * swaps the table canvas for a grid of open bills. A switch turns on drag mode, which attaches
 * touch listeners to the table views; switching it off uploads every table's layout to the server.
 * A handler re-posts a refresh task every minute. Static helpers take the fragment as an argument
 * and expose its private state to the listener objects that are built with this fragment.
 */
package com.norrevik.fabi.fragment.order.area;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.area.manage.table.CreateTableManageFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.TableLayout;
import com.norrevik.fabi.model.table.TableList;
import com.norrevik.fabi.model.table.TableSnapshot;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import app.config.SessionInfo;
import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import tableview.TableChangeListener;
import tableview.TableViewHolder2;

import java.util.ArrayList;

public class AreaPositionFragment extends BaseAreaFragment {
    private static final long REFRESH_INTERVAL_MS = 60 * 1000;

    /**
     * Areas, tables and bills are cleared and refilled in place, so the adapters built over these
     * lists keep seeing the same instances.
     */
    protected ArrayList<Floor> areas;
    protected ArrayList<DiningTable> tables;
    protected ArrayList<Sale> bills;
    private int billColumnCount = 5;
    private RelativeLayout tableContainer;
    private RecyclerView areaList;
    private AreaItemAdapter areaAdapter;
    private boolean dragEnabled = false;
    private LayoutInflater inflater;
    private BillAdapter billAdapter;
    /**
     * Read and written only through the static accessors below.
     */
    private int dragOffsetX, dragOffsetY;
    long creationTime = System.currentTimeMillis();
    private View createTableImage;
    private View notifyBillImage;

    private SwitchCompat drawTableSwitch;
    private RecyclerView billList;
    private SimpleDraweeView areaImage;

    /**
     * Posted to the handler by scheduleRefresh and removed in onDestroy.
     */
    private Runnable refreshTask = new AreaDelayedRunnable(this, 2);

    /**
     * Set on a table tap and checked by tableListener so that taps arriving before the delayed
     * reset are ignored.
     */
    private boolean selectionPending;

    public AreaPositionFragment() {
        this.areas = new ArrayList<>();
        this.tables = new ArrayList<>();
        this.bills = new ArrayList<>();
    }

    // Leaving drag mode uploads the current table positions before redrawing the area.
    public static void onDrawModeChanged(AreaPositionFragment fragment, boolean enabled) {
        // Positions are sent only when drag mode turns off and the area has tables. Each snapshot
        // carries just the table id and its layout data, and the company, brand and store ids come
        // from the current session.
        if (!enabled) {
            ArrayList<TableSnapshot> snapshots = new ArrayList<>();
            if (fragment.tables.size() != 0) {
                for (DiningTable table : fragment.tables) {
                    TableSnapshot snapshot = new TableSnapshot();
                    snapshot.setTableId(table.getTableId());
                    snapshot.setExtraData(table.getExtraData());
                    snapshots.add(snapshot);
                }
                SessionInfo session = App.getInstance().getPosConfig();
                String companyUid = session.getCompanyUid();
                String brandUid = session.getBrandUid();
                String storeUid = session.getStoreUid();
                TableList tableList = new TableList();
                tableList.setStoreUid(storeUid);
                tableList.setCompanyUid(companyUid);
                tableList.setBrandUid(brandUid);
                tableList.setTableList(snapshots);
                PosApiService api = PosHelper.posApi();
                new ApiRequest().enqueue(api.updateTableConfig(tableList),
                        new NoOpCallback(26), new NoOpCallback(16));
            }
        }
        // The flag must be set before loadTables, because refreshTables reads it to attach or
        // clear the touch listener on every table view. This line reads areaModel, so an area must
        // already be selected.
        fragment.dragEnabled = enabled;
        fragment.showTableView();
        fragment.loadTables(fragment.areaModel.getAreaId());
    }

    public static void openManagement(AreaPositionFragment fragment) {
        ManagementTabletActivity.start(fragment.activity);
    }

    /**
     * Updates the adapter's selection and redraws the list. It then takes one of two paths: the
     * bill pseudo area shows the open bills and hides the create-table image, while a real area
     * hides the no-bill notice, loads its tables and sets the area's background image.
     */
    public static void onAreaSelected(AreaPositionFragment fragment, Floor area) {
        fragment.areaModel = area;
        AreaItemAdapter adapter = fragment.areaAdapter;
        adapter.selectedArea = area;
        adapter.notifyDataSetChanged();
        if (area.getAreaId().equals("TYPE_BILL")) {
            fragment.showBillList();
            fragment.createTableImage.setVisibility(View.GONE);
            return;
        }
        fragment.notifyBillImage.setVisibility(View.GONE);
        fragment.showTableView();
        fragment.loadTables(fragment.areaModel.getAreaId());
        fragment.areaImage.setImageURI(area.getExtraData().getBackground());
    }

    public static int getDragOffsetX(AreaPositionFragment fragment) {
        return fragment.dragOffsetX;
    }

    public static void setDragOffsetX(AreaPositionFragment fragment, int offset) {
        fragment.dragOffsetX = offset;
    }

    public static int getDragOffsetY(AreaPositionFragment fragment) {
        return fragment.dragOffsetY;
    }

    public static void setDragOffsetY(AreaPositionFragment fragment, int offset) {
        fragment.dragOffsetY = offset;
    }

    // Keeps a dropped table inside the container and stores its new position.
    public static void onTableMoved(AreaPositionFragment fragment, View view) {
        DiningTable table = ((TableViewHolder2) view.getTag()).getTable();
        TableLayout position = table.getExtraData();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params.leftMargin >= fragment.tableContainer.getWidth() - position.getWidth() / 2) {
            params.leftMargin = fragment.tableContainer.getWidth() - position.getWidth() / 2;
            fragment.tableContainer.requestLayout();
        }
        if (params.topMargin >= fragment.tableContainer.getHeight() - position.getHeight() / 2) {
            params.topMargin = fragment.tableContainer.getHeight() - position.getHeight() / 2;
            fragment.tableContainer.requestLayout();
        }
        position.setYTop(params.topMargin);
        position.setXLeft(params.leftMargin);
        // The clamped margins are written back into the table's layout data and saved through
        // tableDao. onDrawModeChanged later uploads them from the tables list.
        fragment.tableDao.updateTable(table);
    }

    public static void showEditTableDialog(AreaPositionFragment fragment, DiningTable table) {
        CreateTableManageFragment.newInstance(table, true, new AreaPositionTableCallback(fragment))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static RelativeLayout getTableContainer(AreaPositionFragment fragment) {
        return fragment.tableContainer;
    }

    public static boolean isSelectionPending(AreaPositionFragment fragment) {
        return fragment.selectionPending;
    }

    public static void setSelectionPending(AreaPositionFragment fragment, boolean pending) {
        fragment.selectionPending = pending;
    }

    public static Handler getHandler(AreaPositionFragment fragment) {
        return fragment.handler;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_area_draw_position;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up views and sets the horizontal layout manager here. The adapters are
        // created in onViewCreated, which must run before any method that notifies them.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        createTableImage = root.findViewById(R.id.image_create_table);
        notifyBillImage = root.findViewById(R.id.image_notifi_bill);
        areaList = root.findViewById(R.id.list_area);
        tableContainer = root.findViewById(R.id.list_table);
        areaList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawTableSwitch = root.findViewById(R.id.switch_draw_table);
        billList = root.findViewById(R.id.list_bill);
        areaImage = root.findViewById(R.id.img);

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending refresh stops it from running after the fragment is destroyed.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads whatever the current area shows, because tables or sales may have changed while
        // the fragment was paused.
        if (areaModel != null) {
            if (areaModel.getAreaId() != "TYPE_BILL") {
                loadTables(areaModel.getAreaId());
            } else {
                showBillList();
            }
        }
        updateEmptyState();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The area adapter has to exist before loadAreas, which calls notifyDataSetChanged on it.
        areaAdapter = new AreaItemAdapter(activity, areas, new AreaPositionTableCallback(this));
        areaList.setAdapter(areaAdapter);
        areaAdapter.notifyDataSetChanged();
        showBillList();
        loadAreas();
        createTableImage.setOnClickListener(new AreaClickListener(this, 2));
        // By this point loadAreas has added the bill pseudo area, so areas is not empty and the
        // create-table image ends up hidden.
        updateEmptyState();
        scheduleRefresh();
        drawTableSwitch.setOnCheckedChangeListener(new AreaCheckedListener(this, 1));
    }

    public final void updateEmptyState() {
        // The create-table image is visible only when both the area list and the table list are
        // empty.
        if (areas.size() == 0 && tables.size() == 0) {
            createTableImage.setVisibility(View.VISIBLE);
        } else {
            createTableImage.setVisibility(View.GONE);
        }
    }

    // Reuses existing table views where possible, adds missing ones and removes the surplus.
    public final void refreshTables() {
        // The child count is captured once, so the loop tells old views from ones it appends.
        // Reused views are rebound by position, and views are added when there are more tables
        // than views. For example, with 3 views and 5 tables the first three are rebound and two
        // are appended. With 5 views and 3 tables, three are rebound and the while loop below
        // removes the last two.
        int viewsCount = tableContainer.getChildCount();
        int viewIndex = 0;
        int dataIndex = 0;
        for (DiningTable item : tables) {
            if (dataIndex >= viewsCount) {
                TableViewHolder2 holder = TableViewHolder2.create(activity, inflater, tableListener);
                holder.bind(item);
                TableLayout position = item.getExtraData();
                int tableWidth = position.getWidth();
                int tableHeight = position.getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tableWidth, tableHeight);
                params.leftMargin = position.getXLeft();
                params.topMargin = position.getYTop();


                if (dragEnabled) {
                    holder.getItemView().setOnTouchListener(new AreaPositionTouchListener(this));
                } else {
                    holder.getItemView().setOnTouchListener(null);
                }

                tableContainer.addView(holder.getItemView(), params);
            } else if (viewIndex < viewsCount) {
                View view = tableContainer.getChildAt(viewIndex);
                TableViewHolder2 holder = (TableViewHolder2) view.getTag();

                holder.bind(item);
                TableLayout position = item.getExtraData();

                int tableWidth = position.getWidth();
                int tableHeight = position.getHeight();
                // The existing layout params are changed in place, and the single requestLayout at
                // the end applies the new sizes and margins.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getItemView().getLayoutParams();
                params.width = tableWidth;
                params.height = tableHeight;
                params.leftMargin = position.getXLeft();
                params.topMargin = position.getYTop();
                if (dragEnabled) {
                    holder.getItemView().setOnTouchListener(new AreaPositionTouchListener(this));
                } else {
                    holder.getItemView().setOnTouchListener(null);
                }

                viewIndex++;
            }
            dataIndex++;
        }
        while (dataIndex < tableContainer.getChildCount()) {
            tableContainer.removeViewAt(dataIndex);
        }
        tableContainer.requestLayout();
    }

    public final void showBillList() {
        areaImage.setVisibility(View.GONE);
        billList.setVisibility(View.VISIBLE);
        tableContainer.setVisibility(View.GONE);
        drawTableSwitch.setVisibility(View.GONE);
        // Refills bills from the open sales and shows the no-bill notice only when there are none.
        // Each call builds a new 4-column grid layout manager and a new adapter over the same
        // list.
        bills.clear();
        ArrayList<Sale> saleList = saleDao.getOpenSales();
        if (!saleList.isEmpty()) {
            notifyBillImage.setVisibility(View.GONE);
            bills.addAll(saleList);
        } else {
            notifyBillImage.setVisibility(View.VISIBLE);
        }
        billList.setLayoutManager(new GridLayoutManager(activity, 4));
        billAdapter = new BillAdapter(activity, bills, new AreaPositionBillCallback(this));
        billList.setAdapter(billAdapter);
        billAdapter.notifyDataSetChanged();
    }

    /**
     * The counterpart of showBillList: it shows the background image, the table canvas and the
     * drag switch, and hides the bill grid.
     */
    public final void showTableView() {
        areaImage.setVisibility(View.VISIBLE);
        billList.setVisibility(View.GONE);
        tableContainer.setVisibility(View.VISIBLE);
        drawTableSwitch.setVisibility(View.VISIBLE);
    }

    // The first entry is a pseudo area that shows the open bills.
    public final void loadAreas() {
        areas.clear();

        // The bill pseudo area is inserted at index 0, so when no area was chosen the default
        // selection is the bill view.
        ArrayList<Floor> itemAreas = db.loadAreas();
        Floor billArea = new Floor();
        billArea.setId("TYPE_BILL");
        billArea.setAreaId("TYPE_BILL");
        String billAreaName = App.getInstance().getStringRes(R.string.bill);
        billArea.setAreaName(billAreaName);
        areas.add(billArea);
        areas.addAll(itemAreas);
        areaAdapter.notifyDataSetChanged();

        if (areas.size() > 0 && areaModel == null) {
            areaModel = areas.get(0);
        }

        Floor selected = areaModel;
        if (selected != null) {
            // Keeps the adapter's highlight in step with areaModel after the list is rebuilt.
            areaAdapter.selectedArea = selected;
        }

    }

    public final void loadTables(String areaId) {
        tables.clear();
        // Replaces the table list with the tables of the given area, then syncs the views through
        // refreshTables.
        ArrayList<DiningTable> itemTables = tableDao.getTablesByAreaWithSale(areaId);
        tables.addAll(itemTables);
        refreshTables();

    }

    public final void scheduleRefresh() {
        // The bill adapter exists once showBillList has run.
        if (billAdapter != null) {
            billAdapter.notifyDataSetChanged();
        }

        // Redraws from the tables already in memory without querying tableDao again.
        refreshTables();

        // Removing the callback first keeps at most one instance of refreshTask queued on this
        // handler.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
    }

    @Override
    public final void refresh() {
        // Shows the table view first, then reloads areas and switches to the bill list if the bill
        // pseudo area is current.
        showTableView();
        loadAreas();
        if (areaModel != null) {
            if (areaModel.getAreaId() != "TYPE_BILL") {
                loadTables(areaModel.getAreaId());
            } else {
                showBillList();
            }
        }
    }

    private TableChangeListener tableListener = new TableChangeListener() {
        @Override
        public void onTableClick(DiningTable table) {
            // Ignore further taps until the delayed reset runs.
            if (selectionPending) {
                return;
            }
            selectionPending = true;

            selectTable(table);
            handler.postDelayed(new AreaDelayedRunnable(AreaPositionFragment.this, 1), 500);
        }

        @Override
        public void onTableLongClick(DiningTable table) {
            // A long press fetches the open sales for that table and passes them, with the table,
            // to the context menu.
            ArrayList<Sale> sale = saleDao.getOpenSalesByTable(table.getTableId());
            showTableContextMenu(sale, table);
        }
    };

}
