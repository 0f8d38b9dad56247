/*
 * Shows orders stored on the device in an 8-column grid, read through SoOrderDao. The list is read
 * when the view is created, after each dialog deletion and when an "SO_ORDER_BROAD" action arrives
 * on the event bus. Each read replaces the shared list in place and shows the delete-all button
 * only when orders exist. Tap and long-press handling is done by SoItemListener and the two
 * confirmation dialogs, which reach the DAO and activity through the static accessors.
 */
package com.norrevik.fabi.fragment.so;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import app.order.OrderCashAdapter;
import app.promotion.holder.ClickDispatcher;
import bill.BillRecord;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class SoOrderFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private OrderCashAdapter adapter;
    private final ArrayList<BillRecord> orders = new ArrayList<>();
    private TextView deleteAllButton;
    /**
     * Set in onCreate, before any view exists, so loadOrders and the dialogs can use it once the
     * view is built.
     */
    private SoOrderDao orderDao;

    public static BaseActivity activityForDeleteAllMessage(SoOrderFragment fragment) {
        return fragment.activity;
    }

    public static void showDeleteAllDialog(SoOrderFragment fragment) {
        SoDeleteAllDialog dialog = new SoDeleteAllDialog(fragment, fragment.activity);
        dialog.show();
    }

    public static SoOrderDao getOrderDao(SoOrderFragment fragment) {
        return fragment.orderDao;
    }

    public static BaseActivity activityForBill(SoOrderFragment fragment) {
        return fragment.activity;
    }

    public static void showCartDialog(SoOrderFragment fragment, BillRecord item) {
        SoCartDialog dialog = new SoCartDialog(fragment, fragment.activity, item);
        dialog.show();
    }

    public static BaseActivity activityForCartTitle(SoOrderFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity activityForCartMessage(SoOrderFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity activityForDeleteAllTitle(SoOrderFragment fragment) {
        return fragment.activity;
    }

    public final void loadOrders() {
        // Loading is synchronous, unlike the LAN screen, so the grid and button are up to date
        // when this returns.
        orders.clear();
        orders.addAll(orderDao.getAll());
        // With no stored orders the button is hidden; with one or more it is shown.
        if (!orders.isEmpty()) {
            deleteAllButton.setVisibility(View.VISIBLE);
        } else {
            deleteAllButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_so_order;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderDao = SoOrderDao.getInstance(activity);
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = root.findViewById(R.id.recyle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 8));
        deleteAllButton = root.findViewById(R.id.delete_all);
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        try {
            // A failure to unregister is only logged, so onDestroy still completes.
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so loadOrders can update the views
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        if("SO_ORDER_BROAD".equals(event.getAction())){
            loadOrders();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new OrderCashAdapter(activity,orders, new SoItemListener(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // This must come after the adapter is created, because loadOrders calls
        // adapter.notifyDataSetChanged. The list is not reloaded on resume here, unlike the LAN
        // screen.
        loadOrders();

        deleteAllButton.setOnClickListener(new ClickDispatcher(this, 26));
    }
}
