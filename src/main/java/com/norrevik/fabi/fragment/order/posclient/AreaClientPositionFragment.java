/*
 * Shows the same area tabs and bills as the grid variant, but draws a non-bill area as a floor
 * plan: a background image with each table placed at its stored position inside a RelativeLayout.
 * Bills have their own RecyclerView. Switching between the bill tab and an area toggles the
 * visibility of the image, the bill list and the floor plan. Table changes end in
 * filterTablesByArea, which calls layoutTables to reuse, add or remove table views until the plan
 * matches the tables list. A table tap opens the table's only tran directly or fetches its orders,
 * and the isRefreshing flag guards against repeated taps.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.TableLayout;
import tableview.TableChangeListener;
import tableview.TableViewHolder2;
import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;

import java.util.ArrayList;

public class AreaClientPositionFragment extends BaseAreaClient {

    /**
     * Background of the selected floor, visible only while a real area, not the bill tab, is
     * selected.
     */
    private SimpleDraweeView areaImage;
    /**
     * Floor-plan container; layoutTables keeps its children in step with tables, one view per
     * table in list order.
     */
    private RelativeLayout tableLayout;
    /**
     * Bill grid, visible only on the bill tab.
     */
    private RecyclerView billList;
    private LayoutInflater mInflater;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_area_client_draw_position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = v.findViewById(R.id.image_create_table);
        contentView = v.findViewById(R.id.image_notifi_bill);

        areaRecycler = v.findViewById(R.id.list_area);
        billList = v.findViewById(R.id.list_bill);
        tableLayout = v.findViewById(R.id.list_table);

        // Kept for TableViewHolder2.create, which inflates each floor-plan table view.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        areaRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        areaImage = v.findViewById(R.id.img);
        errorText = v.findViewById(R.id.error);
        progressBar = v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        billDatabase = com.norrevik.fabi.database.SaleDataSource.getInstance(com.norrevik.fabi.app.App.getInstance());

        // Reload the currently selected tab to refresh its state
        if (selectedArea != null && selectedArea.getAreaId() == "TYPE_BILL") {
            onAreaSelected();
        }
        updateEmptyState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        areaAdapter = new AreaItemAdapter(activity, areas, new AreaClientHandler(this, 1));
        areaRecycler.setAdapter(areaAdapter);

        areaAdapter.notifyDataSetChanged();

        // Starts on the bill view before any area exists; onAreaSelected needs posConfig already
        // set.
        onAreaSelected();
        loadAreas();
        updateEmptyState();
        loadBills();
        onSetupDone();
    }

    public static void setArea(AreaClientPositionFragment fragment, Floor selectedArea) {
        fragment.selectedArea = selectedArea;
        fragment.areaAdapter.selectedArea = selectedArea;
        fragment.areaAdapter.notifyDataSetChanged();

        // The bill tab shows the bill list, any other area shows its floor plan
        if (selectedArea.getAreaId().equals("TYPE_BILL")) {
            fragment.onAreaSelected();
            fragment.emptyView.setVisibility(View.GONE);
            fragment.loadBills();
        } else {
            // Hides the bill list and shows the plan and its background before the tables for this
            // area are requested.
            fragment.contentView.setVisibility(View.GONE);
            fragment.areaImage.setVisibility(View.VISIBLE);
            fragment.billList.setVisibility(View.GONE);
            fragment.tableLayout.setVisibility(View.VISIBLE);
            fragment.loadTablesForArea(selectedArea.getAreaId());

            // Dereferences the floor's extra data, so a Floor passed here for a real area must
            // carry it.
            fragment.areaImage.setImageURI(selectedArea.getExtraData().getBackground());
        }
    }

    public static Handler getHandler(AreaClientPositionFragment fragment) {
        return fragment.handler;
    }

    @Override
    public void onAreaSelected() {
        // Reverse of the area branch in setArea: the bill list is shown and the image and plan are
        // hidden. The bill grid uses 4 columns, or 2 on a type-two device with phone UI enabled.
        areaImage.setVisibility(View.GONE);
        billList.setVisibility(View.VISIBLE);
        tableLayout.setVisibility(View.GONE);
        int spanCount = 4;
        if (posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone()) {
            spanCount = 2;
        }
        billList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        billAdapter = new BillAdapter(activity, bills, new AreaClientPositionSaleListener(this));
        billList.setAdapter(billAdapter);
        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterTablesByArea(ArrayList tables) {
        super.filterTablesByArea(tables);
        // Rebuilds the floor plan from the list each time tables are filtered.
        layoutTables();
    }

    @Override
    public void onSetupDone() {
        if (billAdapter != null) {
            billAdapter.notifyDataSetChanged();
        }
        // Also run at the end of setup, so the plan matches whatever tables already hold.
        layoutTables();
        handler.removeCallbacks(refreshBillsTask);
        handler.postDelayed(refreshBillsTask, 60000);
    }


    /**
     * One instance, handed to every table view that layoutTables creates.
     */
    private TableChangeListener tableClickListener = new TableChangeListener() {
        @Override
        public void onTableClick(final DiningTable table) {
            // Ignores a tap while isRefreshing is true, then sets it so a second quick tap is
            // dropped.
            if (isRefreshing) return;
            isRefreshing = true;

            // A tap sets autoSelectSingle and a long press clears it, before either reaches
            // fetchTableOrders.
            autoSelectSingle = true;

            if (table.getTranIds().size() == 1) {
                // A table with a single tran opens that tran directly
                String singleTranId = (String) table.getTranIds().get(0);
                requestOpenTable(table, singleTranId);
            } else {
                fetchTableOrders(table);
            }

            // Posted on the fragment's handler 500 ms after every accepted tap, whichever branch
            // ran.
            getHandler(AreaClientPositionFragment.this).postDelayed(new ResetFlagTask(AreaClientPositionFragment.this, 1), 500);
        }

        @Override
        public void onTableLongClick(DiningTable table) {
            // A long press always fetches orders, even for a single-tran table, and does not check
            // isRefreshing.
            autoSelectSingle = false;
            fetchTableOrders(table);
        }
    };

    public final void updateEmptyState() {
        if (areas.size() != 0 || tables.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches children to tables by index: child r is rebound to the r-th table, tables past the
     * existing children get new views, and extra children are removed from the end. For example, 3
     * children and 5 tables rebind 3 and add 2, while 5 children and 2 tables rebind 2 and then
     * remove 3.
     */
    public final void layoutTables() {
        int avail = tableLayout.getChildCount();
        int useCount = tables.size();
        int r = 0;

        // Reuse the existing table views first, then add views for the remaining tables
        for (DiningTable table : tables) {
            // r counts only reused children and stops growing here, so once it reaches avail every
            // later table gets a new view.
            if (r >= avail) {
                TableChangeListener listener = tableClickListener;
                TableViewHolder2 tableViewHolder = TableViewHolder2.create(activity, mInflater, listener);
                tableViewHolder.bind(table);
                TableLayout layout = table.getExtraData();

                // Width, height and the left and top margins come straight from the table's stored
                // layout and place the view inside the RelativeLayout.
                int width = layout.getWidth();
                int height = layout.getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.leftMargin = layout.getXLeft();
                layoutParams.topMargin = layout.getYTop();
                tableLayout.addView(tableViewHolder.getItemView(), layoutParams);
            } else if (r < avail) {
                // Expects each child's tag to be its TableViewHolder2. Every child this method adds
                // comes from TableViewHolder2.create.
                TableViewHolder2 vh = (TableViewHolder2) tableLayout.getChildAt(r).getTag();
                vh.bind(table);
                TableLayout layout = table.getExtraData();

                int width = layout.getWidth();
                int height = layout.getHeight();

                // Reused views have their existing params edited in place; the requestLayout at
                // the end applies them.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.getItemView().getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = layout.getXLeft();
                layoutParams.topMargin = layout.getYTop();
                r++;
            }
        }

        // Drop the views no table uses anymore
        while (useCount < tableLayout.getChildCount()) {
            // Each removal shifts the next extra child down into index useCount.
            tableLayout.removeViewAt(useCount);
        }

        tableLayout.requestLayout();
    }
}
