/*
 * Shows today's canteen ticket statistics and checks tickets typed or scanned into a search field.
 * reloadOrders fetches the statistics into items for the adapter, and searchOrder looks up one
 * ticket; both report back through CanTeenManagementCallback instances whose kind picks the
 * handler. handleScanResult completes an AVAILABLE ticket by saving it as an order and marking it
 * completed on the server, which triggers another reloadOrders. It then posts a
 * CANTEEN_STATUS_SCAN event for the result. onCreateView must run before onViewCreated, which
 * builds the adapter that setItems relies on.
 */
package com.norrevik.fabi.fragment.canteen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.canteen.adapter.CanteenAdapter;
import app.config.SessionInfo;
import app.promotion.holder.ClickDispatcher;
import app.net.response.FoodbookItemResponse;
import app.net.response.InboxListResponse2;
import app.net.response.OtherResponse;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.canteen.CanteenStockReport;
import com.norrevik.fabi.model.canteen.CanteenTicket;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import retrofit2.Call;
import org.greenrobot.eventbus.EventBus;

public class CanTeenManagementFragment extends BaseFragment {
    private TextView titleView;
    private ImageView backIcon;
    private TextView headerText;
    private View headerLayout;
    private EditText searchInput;

    private RecyclerView orderList;
    /**
     * This is the same list object handed to the adapter in onViewCreated. setItems empties and
     * refills it in place rather than replacing it.
     */
    private ArrayList<CanteenStockReport> items = new ArrayList<>();
    private CanteenAdapter adapter;
    private BarcodeScannerListener scanInput;
    private String keyword;
    private boolean scanned;

    /**
     * Scheduled 5 s after each non-null scan result; handleScanResult removes any pending copy
     * first.
     */
    private final Runnable clearStatusTask = new BackgroundTask(8);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_can_teen_management;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        backIcon = (ImageView) view.findViewById(R.id.btn_icon1);
        headerText = (TextView) view.findViewById(R.id.header_text);
        headerLayout = view.findViewById(R.id.relativeLayout_header);
        searchInput = (EditText) view.findViewById(R.id.content);
        orderList = (RecyclerView) view.findViewById(R.id.list_order);
        orderList.setLayoutManager(new LinearLayoutManager(activity));

        // Kind 0 callback: when the scanner listener calls onScan, searchOrder runs with the
        // field's text.
        scanInput = new BarcodeScannerListener(searchInput, new CanTeenManagementCallback(this, 0));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the CANTEEN_SCAN action posted in onViewCreated.
        AppEvents.postWindowAction("HIDE_CANTEEN_SCAN");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built here, after onCreateView has set orderList and before reloadOrders. The
        // reloadOrders callback calls setItems, which needs the adapter.
        adapter = new CanteenAdapter(activity, items);
        orderList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.sales_list_today, " ", builder);
        // The title is the today label, a space, then the current date in DATE_SLASH_FORMAT.
        titleView.setText(builder.append(DateUtils.DATE_SLASH_FORMAT.format(Long.valueOf(System.currentTimeMillis()))).toString());
        headerText.setText(activity.getString(R.string.can_teen_management));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
        AppEvents.postWindowAction("CANTEEN_SCAN");
        reloadOrders();

        backIcon.setOnClickListener(new ClickDispatcher(this, 11));
    }

    public static void onBackClicked(CanTeenManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Requests ticket statistics for this POS, sending keyword as the ticket id. The kind-1
     * callback fills the list from the response, and the kind-2 callback clears it on failure.
     */
    public final void reloadOrders() {
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        CanteenTicket request = new CanteenTicket();
        request.setPosParent(sessionInfo.getPosParent());
        request.setPosId(sessionInfo.getPosId());
        request.setTicketId(keyword);
        Call<InboxListResponse2> call = App.getInstance().createStoreApi().createTicketStatistic(request);
        apiRequest.enqueue2(call, new CanTeenManagementCallback(this, 1), new CanTeenManagementCallback(this, 2));
    }

    /**
     * Looks up the ticket whose id is in the search field. The text is read before
     * scanInput.clear(), and focus returns to the field for the next scan. The progress shown here
     * is dismissed by handleScanResult on both success (kind 3) and failure (kind 4).
     */
    public static void searchOrder(CanTeenManagementFragment fragment) {
        String key = fragment.searchInput.getText().toString();
        fragment.scanInput.clear();
        fragment.searchInput.requestFocus();
        fragment.showProgress(fragment.activity);
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        CanteenTicket request = new CanteenTicket();
        request.setPosParent(sessionInfo.getPosParent());
        request.setPosId(sessionInfo.getPosId());
        request.setTicketId(key);
        Call<FoodbookItemResponse> call = App.getInstance().createStoreApi().createTicket(request);
        apiRequest.enqueue2(call, new CanTeenManagementCallback(fragment, 3), new CanTeenManagementCallback(fragment, 4));
    }

    /**
     * A null list, as sent on a failed request, leaves the list empty; the adapter is refreshed
     * either way.
     */
    public final void setItems(ArrayList<CanteenStockReport> list) {
        items.clear();
        if (list != null) items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public final void handleScanResult(OrderDetail data) {
        // Progress is dismissed first, so every path, including the early return, closes it.
        dismissProgress();
        if (data != null) {
            String status = data.getStatus();
            if ("AVAILABLE".equals(status)) {
                // When isShiftExpired() is false the ticket is not used. A toast is shown, and the
                // return also skips the status event, the clear timer and the refocus.
                if (!PermissionUtil.isShiftExpired()) {
                    ToastUtil.showToastResId(R.string.shift_id_message_wrong);
                    return;
                }
                // Appends the order type to the table name, so table A with type B is saved as "A
                // B".
                data.setTableName(data.getTableName() + " " + data.getOrderType());
                new PayOrderManager(activity).saveFoodbookOrder(data);
                String ticketId = data.getOrderId();
                ApiRequest apiRequest = new ApiRequest();
                SessionInfo sessionInfo = App.getInstance().getPosConfig();
                CanteenTicket request = new CanteenTicket();
                request.setPosParent(sessionInfo.getPosParent());
                request.setPosId(sessionInfo.getPosId());
                request.setTicketId(ticketId);
                // On success, the kind-5 callback reloads the statistics list.
                request.markCompleted();
                Call<OtherResponse> call = App.getInstance().createStoreApi().updateTicket(request);
                apiRequest.enqueue2(call, new CanTeenManagementCallback(this, 5), new NoOpCallback(16));
            }
            // status was read before the update, so an AVAILABLE ticket still reports AVAILABLE
            // with its ticket date. Only USED tickets report the time they were used.
            long time = "USED".equals(status) ? data.getUsedAtTs() : data.getTicketDateTs();
            QrPaymentEvent event = new QrPaymentEvent();
            event.setValues("CANTEEN_STATUS_SCAN");
            event.setKeyType(status);
            event.setKeyTime(time);
            EventBus.getDefault().post(event);

            // Removing first restarts the 5000 ms window on each scan instead of queueing several
            // clear tasks.
            handler.removeCallbacks(clearStatusTask);
            handler.postDelayed(clearStatusTask, 5000);
        } else {
            ToastUtil.showToastResId(R.string.data_empty);
            QrPaymentEvent event = new QrPaymentEvent();
            event.setValues("CANTEEN_STATUS_SCAN");
            event.setKeyType("");
            // A null result still posts the event, with an empty type and zero time.
            event.setKeyTime(0);
            EventBus.getDefault().post(event);
        }
        searchInput.requestFocus();
    }
}
