/*
 * Shows orders held on a LAN server in an 8-column grid, fetched through the LAN Retrofit client.
 * The list loads on every resume, on pull-to-refresh and when an "SO_ORDER_BROAD" action arrives
 * on the event bus. Replies reach showOrders through ClientLanCallback; showOrders replaces the
 * list in place, shows or hides the delete-all button, and posts a DispatchRunnable to run a
 * minute later. Deletes, for a single id or "DELETE_ALL", use the same endpoint and trigger a
 * reload only on a "1" reply. The static accessors give the dialogs and item listener the
 * fragment's activity.
 */
package com.norrevik.fabi.fragment.so;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import app.order.OrderCashAdapter;
import app.promotion.holder.ClickDispatcher;
import bill.BillRecord;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class SoOrderClientLanFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private OrderCashAdapter adapter;
    /**
     * The adapter is built over this same list object, so it is cleared and refilled in place
     * rather than replaced, and the adapter keeps seeing current data.
     */
    private ArrayList<BillRecord> orders = new ArrayList<>();
    private TextView deleteAllButton;
    private SwipeRefreshLayout refreshLayout;

    public static BaseActivity activityForDeleteAllMessage(SoOrderClientLanFragment fragment) {
        return fragment.activity;
    }

    public static void showDeleteAllDialog(SoOrderClientLanFragment fragment) {
        ClientLanDeleteAllDialog dialog = new ClientLanDeleteAllDialog(fragment, fragment.activity);
        dialog.show();
    }

    public static void deleteSoOrder(SoOrderClientLanFragment fragment, String billId) {
        PdaOrderApi apiInterface = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        // The string reply goes to ClientLanCallback kind 3, which reloads on "1"; errors go to a
        // ShiftNewCallback of kind 11, not to this fragment.
        new ApiRequest().enqueue2(apiInterface.deleteSoOrderCash(billId), new ClientLanCallback(fragment, 3),  new ShiftNewCallback(11));
    }

    public static BaseActivity activityForBill(SoOrderClientLanFragment fragment) {
        return fragment.activity;
    }

    public static void showCartDialog(SoOrderClientLanFragment fragment, BillRecord item) {
        ClientLanCartDialog dialog = new ClientLanCartDialog(fragment, fragment.activity, item);
        dialog.show();
    }

    public static BaseActivity activityForCartTitle(SoOrderClientLanFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity activityForCartMessage(SoOrderClientLanFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity activityForDeleteAllTitle(SoOrderClientLanFragment fragment) {
        return fragment.activity;
    }

    public final void loadOrders() {
        PdaOrderApi apiInterface = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest request = new ApiRequest();
        // The spinner is turned on before the request; showOrders turns it off after both success
        // and error.
        refreshLayout.setRefreshing(true);
        // Kind 0 handles the list reply. The kind 1 instance is used only as the error listener,
        // and onError ignores kind.
        request.enqueue2(apiInterface.getSoOrderCashAll(), new ClientLanCallback(this, 0),  new ClientLanCallback(this, 1));
    }

    public final void showOrders(ArrayList<BillRecord> orders) {
        refreshLayout.setRefreshing(false);
        // The list is cleared even when orders is null, so a failed load leaves an empty grid.
        this.orders.clear();
        if(null != orders) {
            this.orders.addAll(orders);
            // The button's visibility changes only when a list arrived: empty gives GONE, one or
            // more records gives VISIBLE. A null list leaves the button as it was.
            if (!this.orders.isEmpty()) {
                deleteAllButton.setVisibility(View.VISIBLE);
            } else {
                deleteAllButton.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();

        // Every call posts a new runnable for 60,000 ms, separate from any already pending;
        // handler comes from BaseFragment.
        handler.postDelayed(new DispatchRunnable(this, 3), 1000 * 60);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_so_order;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, which is longer than the view's life.
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = root.findViewById(R.id.recyle_view);
        // These view fields are needed by onViewCreated, which runs after this method returns.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 8));
        deleteAllButton = root.findViewById(R.id.delete_all);
        refreshLayout = root.findViewById(R.id.swipe_refesh);
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A failure to unregister is only logged, so onDestroy still completes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so loadOrders can touch the spinner
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        if("SO_ORDER_BROAD".equals(event.getAction())){
            loadOrders();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loading on every resume refetches from the server each time the screen returns to the
        // foreground.
        loadOrders();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter receives this.orders by reference, which is why showOrders only needs to
        // notify it after refilling.
        adapter = new OrderCashAdapter(activity,orders, new SoClientLanItemListener(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        deleteAllButton.setOnClickListener(new ClickDispatcher(this, 25));
        refreshLayout.setOnRefreshListener(new ClientLanCallback(this, 2));
    }
}
