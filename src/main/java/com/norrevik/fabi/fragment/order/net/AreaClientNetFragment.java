/*
 * Shows a point-of-sale area strip and, under it, one shared grid that holds either the tables of
 * the chosen area or the open bills of the bill pseudo-area. Picking an area marks it in the area
 * adapter, then swaps the grid's layout manager and adapter and asks the base class to reload that
 * area's tables and bills. When the base class matches bills to tables, the table grid is redrawn.
 * Each data refresh reschedules a pending update one minute ahead, and onDestroy removes both
 * handler tasks. onCreateView must bind the views before onViewCreated builds the adapters on
 * them.
 */
package com.norrevik.fabi.fragment.order.net;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.util.EventBusUtils;

import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import app.ui.adapter.TableAdapter;

import java.util.ArrayList;

public class AreaClientNetFragment extends BaseAreaNetClient {

    private RecyclerView tableList2;
    private TableAdapter tableAdapter;

    /**
     * The area adapter's selection is updated first so the strip highlights the new area before
     * the grid content changes.
     */
    public static void onAreaSelected(AreaClientNetFragment fragment, Floor area) {
        fragment.selectedArea = area;
        AreaItemAdapter areaAdapter = fragment.areaAdapter;
        areaAdapter.selectedArea = area;
        areaAdapter.notifyDataSetChanged();
        // The bill pseudo-area lists open bills instead of tables
        if (area.getId().equals("TYPE_BILL")) {
            fragment.onBillAreaSelected();
            fragment.contentView.setVisibility(View.GONE);
            fragment.fetchTables();
            return;
        }
        fragment.billEmptyView.setVisibility(View.GONE);
        // Settings are read again on each selection, so a changed column count takes effect the
        // next time an area is picked.
        fragment.shopSession = App.getInstance().getPosConfig().getSettings();
        fragment.maxDisplayItems = fragment.shopSession.getColumnTable();
        // GridLayoutManager rejects a span count below 1, so a configured count of 0 falls back to
        // 5 columns.
        if (fragment.maxDisplayItems == 0) {
            fragment.maxDisplayItems = 5;
        }
        fragment.tableList2.setLayoutManager(new GridLayoutManager(fragment.activity, fragment.maxDisplayItems));
        // A new TableAdapter is built on each selection because the bill area may have left a
        // BillAdapter on this same RecyclerView.
        fragment.tableAdapter = new TableAdapter(fragment.activity, fragment.tableList, new AreaNetTableListener(fragment));
        fragment.tableList2.setAdapter(fragment.tableAdapter);
        fragment.tableAdapter.notifyDataSetChanged();
        // Tables are reloaded before the area's bills are fetched, so assignBillsToTables has
        // tables to match against.
        BaseAreaNetClient.reloadTablesForArea(fragment, area.getAreaId());
        fragment.fetchAreaBills(area.getAreaId());
    }

    /**
     * Returns the handler that runs pendingUpdateTask and periodicRefreshTask.
     */
    public static Handler getHandler(AreaClientNetFragment fragment) {
        return fragment.handler;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_area_pos_client;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        this.contentView = contentView.findViewById(R.id.image_create_table);
        this.billEmptyView = contentView.findViewById(R.id.image_notifi_bill);
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.list_area);
        this.tableList2 = (RecyclerView) contentView.findViewById(R.id.list_table);
        this.titleText = (TextView) contentView.findViewById(R.id.total_table);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        // The span count here is whatever maxDisplayItems holds in the base class; onAreaSelected
        // replaces this manager with one built from the shop settings.
        this.tableList2.setLayoutManager(new GridLayoutManager(this.activity, this.maxDisplayItems));
        this.errorText = (TextView) contentView.findViewById(R.id.error);
        this.progressBar = (ProgressBar) contentView.findViewById(R.id.loading);

        return contentView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.areaAdapter = new AreaItemAdapter(this.activity, this.areaList, new AreaSelectCallback(this, 0));
        this.recyclerView.setAdapter(this.areaAdapter);
        this.areaAdapter.notifyDataSetChanged();
        // The bill view is installed before the area list is rebuilt, so the grid starts out
        // showing bills.
        this.onBillAreaSelected();
        this.rebuildAreaList();
        this.refreshEmptyState();
        this.fetchTables();
        this.onDataRefreshed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing both posted tasks keeps them from running after the fragment is destroyed.
        this.handler.removeCallbacks(this.pendingUpdateTask);
        this.handler.removeCallbacks(this.periodicRefreshTask);
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On a client device the sale data source is fetched again on every resume.
        if (PosHelper.isClientDevice()) {
            this.billDao = SaleDataSource.getInstance(App.getInstance());
        }
        reloadCurrentArea();
        this.refreshEmptyState();
    }

    @Override
    public final void onDataRefreshed() {
        if (this.billAdapter != null) {
            this.billAdapter.notifyDataSetChanged();
        }
        if (this.tableAdapter != null) {
            this.tableAdapter.notifyDataSetChanged();
        }
        // Removing before posting keeps at most one pending update: two refreshes in a row still
        // schedule a single run, 60000 ms after the later call.
        handler.removeCallbacks(pendingUpdateTask);
        handler.postDelayed(pendingUpdateTask, 60000L); // 1 min
    }

    public final void refreshEmptyState() {
        // The create-table placeholder shows only when both the area list and the table list are
        // empty.
        if (this.areaList.size() == 0 && this.tableList.size() == 0) {
            this.contentView.setVisibility(View.VISIBLE);
        } else {
            this.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBillAreaSelected() {
        // Bills use 2 columns when both the device-type-two and phone-UI settings are on,
        // otherwise 4.
        int maxSpan = (shopSession.isDeviceTypeTwo() && shopSession.isEnableUiPhone()) ? 2 : 4;
        this.tableList2.setLayoutManager(new GridLayoutManager(this.activity, maxSpan));
        this.billAdapter = new BillAdapter(this.activity, this.billList,
                new AreaNetSaleListener(this));
        this.tableList2.setAdapter(this.billAdapter);
        this.billAdapter.notifyDataSetChanged();
    }

    @Override
    public final void assignBillsToTables(ArrayList bills) {
        super.assignBillsToTables(bills);
        // With no table adapter yet (no table area chosen since the view was made), only the base
        // class's matching runs.
        if (this.tableAdapter != null) {
            this.tableAdapter.notifyDataSetChanged();
            this.tableList2.requestLayout();
        }
    }
}
