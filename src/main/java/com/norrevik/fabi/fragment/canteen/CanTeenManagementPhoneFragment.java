/*
 * Scans canteen tickets with the phone camera and processes each one. The camera runs between
 * onResume and onPause. handleResult stops it on a non-empty code and requests the ticket, and
 * CanTeenManagementPhoneCallback returns the order to handleOrderResult. That method completes
 * AVAILABLE tickets by saving them as orders and marking them completed on the server, ignoring
 * the result. It then schedules CanTeenManagementPhoneResumeTask to scan again. Unlike the
 * search-field screen, it keeps no list and posts no status event.
 */
package com.norrevik.fabi.fragment.canteen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.SessionInfo;
import app.promotion.holder.ClickDispatcher;
import app.net.response.FoodbookItemResponse;
import app.net.response.OtherResponse;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.canteen.CanteenTicket;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import com.google.zxing.Result;

import retrofit2.Call;

public class CanTeenManagementPhoneFragment extends BaseFragment implements ResultHandler {
    private ZXingScannerView scannerView;
    private TextView headerText;
    private View backIcon;
    private final Runnable pendingTask = new BackgroundTask(9);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_can_teen_management_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        scannerView = (ZXingScannerView) view.findViewById(R.id.xzing);
        headerText = (TextView) view.findViewById(R.id.header_text);
        backIcon = view.findViewById(R.id.btn_icon1);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the fragment is not visible; onResume restarts it.
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.can_teen_management);
        backIcon.setOnClickListener(new ClickDispatcher(this, 12));
    }

    public static void onBackClicked(CanTeenManagementPhoneFragment fragment) {
        fragment.activity.onBackPressed();
    }

    /**
     * Called from onResume and, one second after each handled result, from
     * CanTeenManagementPhoneResumeTask.
     */
    public final void startScanning() {
        scannerView.startCamera();
        scannerView.setResultHandler(this);
    }

    @Override
    public final void handleResult(Result result) {
        // Results with empty text are ignored, and the camera keeps running.
        if (!TextUtils.isEmpty(result.getText())) {
            String code = String.valueOf(result);
            // Stopping the camera holds off further results while this lookup is in flight. It
            // restarts when handleOrderResult schedules the resume task or when the fragment
            // resumes.
            this.scannerView.stopCamera();
            this.showProgress(this.activity);
            ApiRequest apiRequest = new ApiRequest();
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            CanteenTicket request = new CanteenTicket();
            request.setPosParent(sessionInfo.getPosParent());
            request.setPosId(sessionInfo.getPosId());
            request.setTicketId(code);
            Call<FoodbookItemResponse> call = App.getInstance().createStoreApi().createTicket(request);
            apiRequest.enqueue2(call, new CanTeenManagementPhoneCallback(this), new CanTeenManagementPhoneCallback(this));
        }
    }

    public final void handleOrderResult(OrderDetail order) {
        // Dismissed before any branch, so the early return below also closes the progress.
        dismissProgress();
        if (order != null) {
            String status = order.getStatus();
            if ("AVAILABLE".equals(status)) {
                // When isShiftExpired() is false the ticket is rejected. The return skips the
                // delayed restart, so the camera stays stopped until the fragment resumes again.
                if (!PermissionUtil.isShiftExpired()) {
                    ToastUtil.showToastResId(R.string.shift_id_message_wrong);
                    return;
                }
                // The table name gains the order type, so table A with type B becomes "A B" in the
                // saved order.
                order.setTableName(order.getTableName() + " " + order.getOrderType());
                new PayOrderManager(activity).saveFoodbookOrder(order);
                String ticketId = order.getOrderId();
                ApiRequest apiRequest = new ApiRequest();
                SessionInfo sessionInfo = App.getInstance().getPosConfig();
                CanteenTicket request = new CanteenTicket();
                request.setPosParent(sessionInfo.getPosParent());
                request.setPosId(sessionInfo.getPosId());
                request.setTicketId(ticketId);
                request.markCompleted();
                Call<OtherResponse> call = App.getInstance().createStoreApi().updateTicket(request);
                // Both outcomes of the completion update go to NoOpCallback instances, so the
                // screen does not react to it.
                apiRequest.enqueue2(call, new NoOpCallback(26), new NoOpCallback(16));
            }
        } else {
            // Null comes from a failed lookup or a response without data; the camera restart below
            // still follows.
            ToastUtil.showToastResId(R.string.data_empty);
        }
        // Restart the camera shortly after handling a scan
        handler.postDelayed(new CanTeenManagementPhoneResumeTask(this), 1000);
    }

}
