/*
 * Shows the same area strip and bill pseudo-area as the list screen, but draws each table as a
 * view placed on a floor plan image. Each table's stored width, height, left and top come from its
 * layout data and become RelativeLayout params on a table layer. Existing child views are rebound
 * rather than recreated. A separate bill RecyclerView replaces the floor image and table layer
 * when the bill area is picked. Every data refresh and every bill assignment redraws the layer,
 * and each refresh pushes the pending update one minute ahead.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.TableLayout;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import tableview.TableChangeListener;
import tableview.TableViewHolder2;

import java.util.ArrayList;

public class AreaClientNetPositionFragment extends BaseAreaNetClient {

    private RecyclerView billList2;
    private RelativeLayout tableLayer;
    private SimpleDraweeView floorImage;
    private LayoutInflater inflater;

    /**
     * Floor image, table layer and bill list are separate views here, so a real area must show the
     * first two and hide the bill list before loading its tables and bills.
     */
    public static void onAreaSelected(AreaClientNetPositionFragment fragment, Floor area) {
        fragment.selectedArea = area;
        AreaItemAdapter areaAdapter = fragment.areaAdapter;
        areaAdapter.selectedArea = area;
        areaAdapter.notifyDataSetChanged();
        // The bill pseudo-area lists open bills instead of the floor plan
        if (area.getId().equals("TYPE_BILL")) {
            fragment.onBillAreaSelected();
            fragment.contentView.setVisibility(View.GONE);
            fragment.fetchTables();
            return;
        }
        fragment.billEmptyView.setVisibility(View.GONE);
        fragment.floorImage.setVisibility(View.VISIBLE);
        fragment.billList2.setVisibility(View.GONE);
        fragment.tableLayer.setVisibility(View.VISIBLE);
        BaseAreaNetClient.reloadTablesForArea(fragment, area.getAreaId());
        fragment.fetchAreaBills(area.getAreaId());
        // The background comes from the area's extra data and is loaded by the Fresco drawee view.
        fragment.floorImage.setImageURI(area.getExtraData().getBackground());
    }

    public static Handler getHandler(AreaClientNetPositionFragment fragment) {
        return fragment.handler;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_area_client_draw_position;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        this.contentView = contentView.findViewById(R.id.image_create_table);
        this.billEmptyView = contentView.findViewById(R.id.image_notifi_bill);
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.list_area);
        this.billList2 = (RecyclerView) contentView.findViewById(R.id.list_bill);
        this.tableLayer = (RelativeLayout) contentView.findViewById(R.id.list_table);
        // The inflater is kept for building new table views in drawTablePositions.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.floorImage = (SimpleDraweeView) contentView.findViewById(R.id.img);
        this.errorText = (TextView) contentView.findViewById(R.id.error);
        this.progressBar = (ProgressBar) contentView.findViewById(R.id.loading);

        return contentView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.areaAdapter = new AreaItemAdapter(this.activity, this.areaList, new AreaSelectCallback(this, 1));
        this.recyclerView.setAdapter(this.areaAdapter);
        this.areaAdapter.notifyDataSetChanged();
        this.onBillAreaSelected();
        this.rebuildAreaList();
        this.refreshEmptyState();
        this.fetchTables();
        this.onDataRefreshed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Two PositionTask runs on each resume: one with argument 0 goes at once to the
        // TaskManager pool, and one with argument 1 is posted on the handler 200 ms later.
        TaskManager.getInstance().execute(new PositionTask(this, 0));
        this.handler.postDelayed(new PositionTask(this, 1), 200);
    }

    @Override
    public final void onDataRefreshed() {
        if (this.billAdapter != null) {
            this.billAdapter.notifyDataSetChanged();
        }
        // The layer is redrawn on every refresh as well as after bill assignment, so table views
        // follow the latest table data.
        this.drawTablePositions();
        handler.removeCallbacks(pendingUpdateTask);
        handler.postDelayed(pendingUpdateTask, 60000L);
    }

    public final void refreshEmptyState() {
        if (this.areaList.size() == 0 && this.tableList.size() == 0) {
            this.contentView.setVisibility(View.VISIBLE);
        } else {
            this.contentView.setVisibility(View.GONE);
        }
    }

    // Reuses existing table views, adds views for extra tables and removes the surplus
    public final void drawTablePositions() {
        // existingCount is read once before the loop, so views added in this pass are never taken
        // as reusable.
        int existingCount = this.tableLayer.getChildCount();
        int drawIndex = 0;
        int reuseIndex = 0;

        for (DiningTable table : this.tableList) {
            TableViewHolder2 holder;
            // With 3 children and 5 tables, tables 0 to 2 rebind children 0 to 2 and tables 3 and
            // 4 get new views; with 5 children and 3 tables, children 0 to 2 are rebound and the
            // loop below removes the other two.
            if (drawIndex >= existingCount) {
                holder = TableViewHolder2.create(this.activity, this.inflater, positionListener);
                holder.bind(table);
                TableLayout layout = table.getExtraData();
                int width = layout.getWidth();
                int height = layout.getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = layout.getXLeft();
                params.topMargin = layout.getYTop();
                this.tableLayer.addView(holder.getItemView(), params);
            } else if (reuseIndex < existingCount) {
                // The cast needs every child's tag to be its TableViewHolder2.
                holder = (TableViewHolder2) this.tableLayer.getChildAt(reuseIndex).getTag();
                holder.bind(table);
                TableLayout layout = table.getExtraData();
                int width = layout.getWidth();
                int height = layout.getHeight();
                // The existing params are changed in place; the requestLayout at the end makes the
                // new sizes and margins take effect.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getItemView().getLayoutParams();
                params.width = width;
                params.height = height;
                params.leftMargin = layout.getXLeft();
                params.topMargin = layout.getYTop();
                reuseIndex++;
            }
            drawIndex++;
        }

        // Each removal at drawIndex shifts the later children down, so the loop drops every child
        // past the last drawn table.
        while (drawIndex < this.tableLayer.getChildCount()) {
            this.tableLayer.removeViewAt(drawIndex);
        }

        this.tableLayer.requestLayout();
    }

    @Override
    public final void onBillAreaSelected() {
        // Hiding the floor image and table layer leaves only the bill list visible.
        this.floorImage.setVisibility(View.GONE);
        this.billList2.setVisibility(View.VISIBLE);
        this.tableLayer.setVisibility(View.GONE);
        // Same span rule as the list screen: 2 columns when both device-type-two and phone-UI
        // settings are on, else 4.
        int maxSpan = (shopSession.isDeviceTypeTwo() && shopSession.isEnableUiPhone()) ? 2 : 4;
        this.billList2.setLayoutManager(new GridLayoutManager(this.activity, maxSpan));
        this.billAdapter = new BillAdapter(this.activity, this.billList,
                new PositionSaleListener(this));
        this.billList2.setAdapter(this.billAdapter);
        this.billAdapter.notifyDataSetChanged();
    }

    // Click loads the table's bill with quick add and ignores further clicks until the delayed task runs;
    // long click loads it without quick add
    private TableChangeListener positionListener = new TableChangeListener() {
        @Override
        public final void onTableClick(DiningTable table) {
            // While busy is set, further clicks return at once without loading any bill.
            if (busy) return;
            busy = true;
            quickAddEnabled = true;
            loadTableBill(table);
            AreaClientNetPositionFragment.getHandler(AreaClientNetPositionFragment.this).postDelayed(new DelayedActionRunnable(AreaClientNetPositionFragment.this, 1), 500L);
        }

        @Override
        public final void onTableLongClick(DiningTable table) {
            // A long click neither checks nor sets busy, so it still loads a bill while an earlier
            // click is pending.
            quickAddEnabled = false;
            loadTableBill(table);
        }
    };

    @Override
    public final void assignBillsToTables(ArrayList bills) {
        super.assignBillsToTables(bills);
        // Unlike the list screen no null check is needed, since the redraw works on the table
        // layer directly rather than on an adapter.
        this.drawTablePositions();
    }
}
