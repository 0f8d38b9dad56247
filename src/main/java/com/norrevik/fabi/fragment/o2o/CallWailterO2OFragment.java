/*
 * Shows the call-waiter requests of one table and lets staff confirm them one at a time or all at
 * once, or cancel one through a dialog. newInstance stores the table's OrderRequest. onViewCreated
 * wires the back and serve-all buttons and the WaiterCallAdapter, then sets the header and calls
 * fetchItems when a request is present. fetchItems shows progress and enqueues the callWaiter
 * report call, and showItems refills the list the adapter reads. The confirm, cancel and
 * navigation actions are static methods that take the fragment as their first argument.
 */
package com.norrevik.fabi.fragment.o2o;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogCancelRequestCallWailterFragment;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;

import adapters2.WaiterCallAdapter;
import app.config.SessionInfo;
import app.model.order.OrderRequest;
import app.net.response.ObjectListResponse;

import java.util.ArrayList;

public class CallWailterO2OFragment extends BaseFragment {
    private OrderRequest request;
    private ImageView backButton;
    private TextView headerText;
    private RecyclerView recyclerView;
    private TextView serAllButton;
    /**
     * The same instance is handed to WaiterCallAdapter in onViewCreated, so showItems refills it
     * in place with clear and addAll instead of assigning a new list.
     */
    private final ArrayList<OrderRequest> selectedItems = new ArrayList<>();
    private WaiterCallAdapter adapter;

    /**
     * The request is kept in a field, not in the arguments Bundle. It is therefore set only when
     * the fragment is built through this factory; onViewCreated skips the header and fetch when it
     * is missing, and retryRequest dereferences it.
     */
    public static CallWailterO2OFragment newInstance(OrderRequest request) {
        CallWailterO2OFragment fragment = new CallWailterO2OFragment();
        fragment.request = request;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_call_wailter_o2o;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the root view, and the child views are looked up from it here so
        // that onViewCreated can attach listeners and the adapter to them.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        backButton = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        recyclerView = v.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        serAllButton = v.findViewById(R.id.ser_all);
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every destroy, whether or not anything was confirmed.
        AppEvents.notifyO2oEvent();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        backButton.setOnClickListener(new CallWaiterO2OClickListener(this, 0));
        serAllButton.setOnClickListener(new CallWaiterO2OClickListener(this, 1));
        adapter = new WaiterCallAdapter(activity, selectedItems, new CallWaiterO2OHolderListener(this));
        recyclerView.setAdapter(adapter);
        // The list is usually still empty at this point; it is filled later through showItems.
        adapter.notifyDataSetChanged();
        if (request != null) {
            headerText.setText(App.getInstance().getString(R.string.request_o2o) + " " + request.getTableName());
            fetchItems(request);
        }
    }

    public final void fetchItems(OrderRequest order) {
        // Progress is shown before the call is enqueued; showItems dismisses it.
        showProgress(activity);
        SessionInfo session = App.getInstance().getPosConfig();
        // After trimToEmpty, an empty id is sent as null, so callWaiter only ever receives a
        // non-empty table id or none at all.
        String tableId = TableResolver.trimToEmpty(order.getTableId());
        new ApiRequest().enqueue2(App.getInstance().createReportApi().callWaiter(
                        session.getStoreId(),
                        session.getBrandId(),
                        order.getTableName(),
                        tableId.isEmpty() ? null : tableId),
                new O2OResponseHandler(this, order, 0),
                new CallWaiterO2OCallback(this, 0));
    }

    public final void showItems(ArrayList result) {
        dismissProgress();
        // A null result still dismisses the progress but leaves the current items and the adapter
        // as they were.
        if (result != null) {
            selectedItems.clear();
            selectedItems.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    public static void confirmAll(CallWailterO2OFragment callWailterO2OFragment) {
        // With nothing listed, the method returns before any progress is shown or any request is
        // made.
        if (callWailterO2OFragment.selectedItems.isEmpty()) {
            return;
        }
        for (OrderRequest item : callWailterO2OFragment.selectedItems) {
            // The state is changed on the listed objects before the request is sent, so they stay
            // confirmed locally whatever the response is.
            item.setState("confirmed");
        }
        ObjectListResponse request = new ObjectListResponse();
        request.setData(callWailterO2OFragment.selectedItems);
        callWailterO2OFragment.showProgress(callWailterO2OFragment.activity);
        // The confirmed items are wrapped in an ObjectListResponse and sent through
        // getDeviceRequestList, the same call confirmItem uses.
        new ApiRequest().enqueue2(App.getInstance().createReportApi().getDeviceRequestList(request),
                new CallWaiterO2OCallback(callWailterO2OFragment, 1),
                new CallWaiterO2OCallback(callWailterO2OFragment, 2));
    }

    public static void goBack(CallWailterO2OFragment callWailterO2OFragment) {
        // Leaves the screen through the activity's back handling, which also leads to onDestroy
        // and its O2O event.
        callWailterO2OFragment.activity.onBackPressed();
    }

    public static void retryRequest(CallWailterO2OFragment callWailterO2OFragment) {
        callWailterO2OFragment.fetchItems(callWailterO2OFragment.request);
    }

    public static void confirmItem(CallWailterO2OFragment callWailterO2OFragment, OrderRequest orderRequest) {
        // Wraps the single request in a one-element list so that it uses the same
        // ObjectListResponse body as confirmAll. Unlike confirmAll, this method does not change
        // the request's state itself.
        ArrayList<OrderRequest> list = new ArrayList<>();
        list.add(orderRequest);
        ObjectListResponse request = new ObjectListResponse();
        request.setData(list);
        callWailterO2OFragment.showProgress(callWailterO2OFragment.activity);
        new ApiRequest().enqueue2(App.getInstance().createReportApi().getDeviceRequestList(request),
                new O2OResponseHandler(callWailterO2OFragment, orderRequest, 1),
                new CallWaiterO2OCallback(callWailterO2OFragment, 3));
    }

    public static void showCancelDialog(CallWailterO2OFragment callWailterO2OFragment, OrderRequest orderRequest) {
        // The dialog receives its own CallWaiterO2OCallback for its result and is shown under this
        // fragment's tag.
        DialogCancelRequestCallWailterFragment dialog = DialogCancelRequestCallWailterFragment.newInstance(orderRequest, new CallWaiterO2OCallback(callWailterO2OFragment, 4));
        dialog.show(callWailterO2OFragment.activity.getSupportFragmentManager(), callWailterO2OFragment.tag);
    }

    /**
     * The table name is attached only when a request is given. The message goes through the local
     * server API when PosHelper.isClientDevice() is true, and through SynService otherwise.
     */
    public final void processO2oOrder(OrderRequest request) {
        SocketMessage message = PosHelper.commandMessage("PROCESS_O2O_ORDER");
        if (request != null) {
            // Only the table name is carried as data; without a request, the command is sent with
            // no data.
            message.setData(request.getTableName());
        }
        if (PosHelper.isClientDevice()) {
            App.getInstance().getLocalServerApi().send(message, new CallWaiterO2OEmptyListener(this));
        } else {
            SynService.startMessageSync(message);
        }
    }
}
