/*
 * Shows the O2O notification screen: a list of tables with pending requests, backed by orderGroups
 * and TableAdapter, and a detail list for the selected table, backed by orderItems and
 * OrderAdapter with sticky headers. onViewCreated clears the system notifications, registers on
 * EventBus, wires both adapters and calls loadData. loadData fetches the store's requests through
 * the report API while the loading flag blocks overlapping calls. onDataLoaded fills orderGroups,
 * leaving out excluded sources, and selects the first table, and showOrder rebuilds orderItems for
 * one table. An ACTION_NOTIFI_O2O event schedules a DeferredOwnerTask after 1000 ms, and table
 * selection and item clicks are refused with a toast on a client device that reaches neither the
 * local server nor the internet.
 */
package com.norrevik.fabi.fragment.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.o2o.O2oManualOrderOpener;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogCancelRequestAuthenFragment;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import adapters2.OrderAdapter;
import adapters2.TableAdapter;
import app.config.SessionInfo;
import app.model.order.OrderRequest;
import app.model.order.TableSummary;
import app.stickyheader.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifiO2OFragment extends BaseFragment {
    private ImageView backButton;
    private TextView headerText;
    private TextView setupTableButton;
    private RecyclerView recyclerView;
    private RecyclerView recyclerList;
    private TableAdapter authenAdapter;
    private OrderAdapter orderAdapter;
    private final ArrayList<TableSummary> orderGroups = new ArrayList<>();
    private final ArrayList<OrderRequest> orderItems = new ArrayList<>();
    private TextView errorText;
    private ProgressBar loadingBar;
    private View includeView;
    /**
     * Set true in loadData and reset only in onDataLoaded. While it is true, further loadData
     * calls return at once without showing the loading bar.
     */
    private boolean loading = false;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_notifi_o2o;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        backButton = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        includeView = v.findViewById(R.id.include7);
        // Hidden from the start, so the goBack listener attached in onViewCreated cannot be
        // reached by a tap while the button stays GONE.
        backButton.setVisibility(View.GONE);
        setupTableButton = v.findViewById(R.id.setup_notifi_table);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerList = v.findViewById(R.id.list_order);
        recyclerList.setLayoutManager(new LinearLayoutManager(activity));
        errorText = v.findViewById(R.id.error);
        headerText.setText(R.string.o2o_ux);
        loadingBar = v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The KDS alert is posted after super.onDestroy. Any exception from unregistering is
        // swallowed so that destroy always completes.
        AppEvents.postAlertKds();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        if ("ACTION_NOTIFI_O2O".equals(event.getAction())) {
            handler.postDelayed(new DeferredOwnerTask(this, 22), 1000L);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // System notifications are cleared each time the view is created, since the same
        // information is now on screen.
        new NotificationHelper(activity).cancelAllNotifications();
        // Registration happens here and is removed in onDestroy, so events can arrive for as long
        // as the fragment exists.
        EventBusUtils.registerSubscriber(this);
        backButton.setOnClickListener(new NotifiO2OClickListener(this, 0));
        setupTableButton.setOnClickListener(new NotifiO2OClickListener(this, 1));
        // Two separate NotifiO2OCallback instances fill the adapter's two listener parameters.
        orderAdapter = new OrderAdapter(activity, orderItems, new NotifiO2OCallback(this), new NotifiO2OCallback(this));
        // The decoration is built from orderAdapter, so the sticky headers follow the rows of the
        // detail list.
        recyclerList.addItemDecoration(new StickyHeaderDecoration(orderAdapter));
        recyclerList.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
        authenAdapter = new TableAdapter(activity, orderGroups, new NotifiO2OCallback(this));
        recyclerView.setAdapter(authenAdapter);
        authenAdapter.notifyDataSetChanged();
        loadData();
    }

    public final void loadData() {
        if (loading) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        SessionInfo session = App.getInstance().getPosConfig();
        loading = true;
        // Both response handlers are fresh NotifiO2OCallback instances bound to this fragment.
        new ApiRequest().enqueue2(App.getInstance().createReportApi().getRequest(
                        session.getStoreId(),
                        session.getBrandId()),
                new NotifiO2OCallback(this),
                new NotifiO2OCallback(this));
    }

    /**
     * The raw list is cast element by element to TableSummary. A null list only resets the loading
     * flag and hides the bar; the lists, the selection and the error text stay as they were.
     */
    public final void onDataLoaded(ArrayList list) {
        loading = false;
        loadingBar.setVisibility(View.GONE);
        if (list != null) {
            orderItems.clear();
            orderGroups.clear();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                TableSummary summary = (TableSummary) iterator.next();
                // A table whose name O2oState marks as excluded is neither listed nor eligible for
                // the automatic first selection.
                if (O2oState.isSourceExcluded(summary.getTableName())) {
                    continue;
                }
                orderGroups.add(summary);
                for (OrderRequest request : summary.getNewRequests()) {
                    if ("ORDER".equals(request.getType())) {
                        break;
                    }
                }
            }
            // The first remaining table is selected automatically and replaces any earlier choice.
            // For example, input [A excluded, B, C] gives orderGroups [B, C], and B's requests are
            // shown.
            if (!orderGroups.isEmpty()) {
                showOrder(orderGroups.get(0));
                authenAdapter.selected = orderGroups.get(0);
                errorText.setVisibility(View.GONE);
            } else {
                // When every table is filtered out or none is returned, orderItems stays empty
                // because it was cleared above, and the error text is shown.
                errorText.setVisibility(View.VISIBLE);
            }
            orderAdapter.notifyDataSetChanged();
            authenAdapter.notifyDataSetChanged();
        }
    }

    public final void showOrder(TableSummary summary) {
        orderItems.clear();
        // The detail list always starts with two built summary rows, ORDER first and then
        // CALL_WAITER, followed by each new request. For example, a table with three new requests
        // gives five rows.
        OrderRequest order = O2oManualOrderOpener.buildSummaryRequest(summary.getOrderRequest(), summary, "ORDER");
        OrderRequest request = O2oManualOrderOpener.buildSummaryRequest(summary.getCallWaiterRequest(), summary, "CALL_WAITER");
        orderItems.add(order);
        orderItems.add(request);
        for (OrderRequest r : summary.getNewRequests()) {
            // Each new request is changed in place: its typeRequest becomes TYPE_LIST_AUTHEN, and
            // when its trimmed table id is empty it takes the summary's table id.
            r.setTypeRequest("TYPE_LIST_AUTHEN");
            if (TableResolver.trimToEmpty(r.getTableId()).isEmpty()) {
                r.setTableId(summary.getTableId());
            }
            orderItems.add(r);
        }
        // Only the detail adapter is notified here; callers refresh authenAdapter themselves after
        // changing the selection.
        orderAdapter.notifyDataSetChanged();
    }

    public static void onOrderSelected(NotifiO2OFragment notifiO2OFragment, TableSummary summary) {
        // When PosHelper.isClientDevice() is true and neither the local server nor the internet can be reached, a
        // toast is shown and the selection stays as it was. onItemClick uses the same check.
        if (PosHelper.isClientDevice() && !LocalServerClient.isRegistered() && !KeyboardUtils.isOnline()) {
            ToastUtil.showToastResId(R.string.not_connect_local_o2o);
            return;
        }
        // The detail rows are rebuilt first, then the highlight moves to the new table and the
        // table list is redrawn.
        notifiO2OFragment.showOrder(summary);
        notifiO2OFragment.authenAdapter.selected = summary;
        notifiO2OFragment.authenAdapter.notifyDataSetChanged();
    }

    public static void onCancelAuthen(NotifiO2OFragment notifiO2OFragment, OrderRequest orderRequest) {
        // The cancel dialog gets its own NotifiO2OCallback for its result and is shown under this
        // fragment's tag.
        DialogCancelRequestAuthenFragment dialog = DialogCancelRequestAuthenFragment.newInstance(orderRequest, new NotifiO2OCallback(notifiO2OFragment));
        dialog.show(notifiO2OFragment.activity.getSupportFragmentManager(), notifiO2OFragment.tag);
    }

    public static void goBack(NotifiO2OFragment notifiO2OFragment) {
        notifiO2OFragment.activity.onBackPressed();
    }

    public static void showReceiverTable(NotifiO2OFragment notifiO2OFragment) {
        // Opened as a dialog over this screen, so the notification lists stay in place underneath
        // it.
        ReceiverNotifiTableFragment fragment = new ReceiverNotifiTableFragment();
        fragment.show(notifiO2OFragment.activity.getSupportFragmentManager(), notifiO2OFragment.tag);
    }

    public static void onItemClick(NotifiO2OFragment notifiO2OFragment, OrderRequest orderRequest) {
        if (PosHelper.isClientDevice() && !LocalServerClient.isRegistered() && !KeyboardUtils.isOnline()) {
            ToastUtil.showToastResId(R.string.not_connect_local_o2o);
            return;
        }
        // Only rows whose summary type is ORDER open the manual order screen. Every other row,
        // including one with a null summary type, goes to CateActivity in call-waiter mode.
        if ("ORDER".equals(orderRequest.getTypeSummaryRequest())) {
            O2oManualOrderOpener.openManualOrder(notifiO2OFragment.activity, orderRequest);
            return;
        }
        Intent intent = new Intent(notifiO2OFragment.activity, CateActivity.class);
        intent.putExtra("TYPE", CateActivity.TYPE_CALL_WAITER_O2O);
        // putExtra accepts the request object, so OrderRequest is Parcelable or Serializable.
        intent.putExtra(CateActivity.EXTRA_OBJECT, orderRequest);
        notifiO2OFragment.activity.startActivity(intent);
    }
}
