/*
 * Shows a strip of area tabs above one grid RecyclerView, which switches between the bill list and
 * the tables of the selected area. onViewCreated sets up the area adapter, shows the bills first,
 * starts loading areas and bills, and schedules a bill refresh. Picking an area goes through the
 * static setArea. It highlights the tab, then either rebinds the bills or builds a new table
 * adapter and loads that area's tables. The grid and both adapters take turns over the same tables
 * and bills lists held in BaseAreaClient.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.table.Floor;
import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import app.ui.adapter.TableAdapter;

import java.util.ArrayList;

public class AreaClientFragment extends BaseAreaClient {
    /**
     * Created only in setArea for a non-bill area, so it is null until then; filterTablesByArea
     * and onSetupDone check for that.
     */
    private TableAdapter tableAdapter;
    /**
     * One grid used for both bills and tables; what it shows depends on which adapter was set
     * last.
     */
    private RecyclerView tableList;

    /**
     * Both the bill tab and real areas come through here. The adapter's selectedArea is set before
     * the notify so the strip redraws with the new tab highlighted.
     */
    public static void setArea(AreaClientFragment fragment, Floor selectedArea) {
        fragment.selectedArea = selectedArea;

        fragment.areaAdapter.selectedArea = selectedArea;
        fragment.areaAdapter.notifyDataSetChanged();

        // The bill tab shows the bill list, any other area shows its tables
        if (selectedArea.getAreaId().equals("TYPE_BILL")) {
            fragment.onAreaSelected();
            fragment.emptyView.setVisibility(View.GONE);
            fragment.loadBills();
        } else {
            fragment.contentView.setVisibility(View.GONE);

            fragment.posConfig = App.getInstance().getPosConfig().getSettings();
            fragment.spanCount = fragment.posConfig.getColumnTable();
            // A column setting of 0 falls back to 5: getColumnTable() 0 gives a 5-wide grid, 3
            // gives 3.
            if (fragment.spanCount == 0) {
                fragment.spanCount = 5;
            }
            fragment.tableList.setLayoutManager(new GridLayoutManager(fragment.activity, fragment.spanCount));
            // A fresh TableAdapter replaces whatever the grid held, including the BillAdapter,
            // over the shared tables list that loadTablesForArea fills.
            fragment.tableAdapter = new TableAdapter(fragment.activity, fragment.tables, new AreaClientTableListener(fragment));
            fragment.tableList.setAdapter(fragment.tableAdapter);
            fragment.tableAdapter.notifyDataSetChanged();
            fragment.loadTablesForArea(selectedArea.getAreaId());
        }
    }

    public static Handler getHandler(AreaClientFragment fragment) {
        return fragment.handler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_area_pos_client;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = v.findViewById(R.id.image_create_table);
        contentView = v.findViewById(R.id.image_notifi_bill);

        areaRecycler = v.findViewById(R.id.list_area);
        tableList = v.findViewById(R.id.list_table);

        areaRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        tableList.setLayoutManager(new GridLayoutManager(activity, spanCount));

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
        areaAdapter = new AreaItemAdapter(activity, areas, new AreaClientHandler(this, 0));
        areaRecycler.setAdapter(areaAdapter);

        areaAdapter.notifyDataSetChanged();

        // Bills are shown before any area is picked; onAreaSelected reads posConfig, so it must
        // already be set here.
        onAreaSelected();
        loadAreas();
        updateEmptyState();
        loadBills();
        onSetupDone();
    }

    @Override
    public void onAreaSelected() {
        // Despite the name, this switches the shared grid to bills with a new BillAdapter each
        // call: 4 columns, or 2 on a type-two device with phone UI enabled.
        int spanCount = 4;
        if (posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone()) {
            spanCount = 2;
        }
        tableList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        billAdapter = new BillAdapter(activity, bills, new AreaClientSaleListener(this));
        tableList.setAdapter(billAdapter);
        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterTablesByArea(ArrayList tables) {
        super.filterTablesByArea(tables);
        // Skipped until setArea has shown a non-bill area; before that only the list itself
        // changes.
        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
            tableList.requestLayout();
        }
    }

    @Override
    public void onSetupDone() {
        if (billAdapter != null) {
            billAdapter.notifyDataSetChanged();
        }
        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
        }
        // Removing first leaves at most one pending refresh however often setup runs; the delay is
        // 60 s.
        handler.removeCallbacks(refreshBillsTask);
        handler.postDelayed(refreshBillsTask, 60000);
    }


    public final void updateEmptyState() {
        // The placeholder shows only when there are neither areas nor tables.
        if (!areas.isEmpty() || !tables.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
