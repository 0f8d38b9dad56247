/*
 * Confirms cancelling one OrderRequest and sends the cancel to one of two endpoints chosen by the
 * request's type. In submitCancel, "ORDER" requests are marked with markOrderCancelled, get
 * orderId copied into docId, and go to getDeviceOrderList. "NORMAL_SERVICE" requests have their
 * state set to "cancelled" and go to getDeviceRequestList. Both branches use the reason
 * "NOT_AVAILABLE", and any other type sends nothing. CancelRequestAuthenListener receives codes
 * 0/1 for the order call and 2/3 for the request call. onCancelClicked and onOkClicked both hide
 * progress, reload the host fragment through NotifiO2OCallback and dismiss.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.o2o.NotifiO2OCallback;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.IndexBounds;

import app.model.order.OrderRequest;
import app.net.response.ObjectListResponse;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class DialogCancelRequestAuthenFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private TextView cancelButton;
    private TextView okButton;
    private TextView messageText;
    private OrderRequest request;
    /**
     * Declared as DialogEventListener, but newInstance only accepts NotifiO2OCallback, which is
     * why the casts in onCancelClicked and onOkClicked hold.
     */
    private DialogEventListener callback;

    public DialogCancelRequestAuthenFragment() {
        super();
    }

    public static DialogCancelRequestAuthenFragment newInstance(OrderRequest request, NotifiO2OCallback callback) {
        DialogCancelRequestAuthenFragment fragment = new DialogCancelRequestAuthenFragment();
        fragment.callback = callback;
        fragment.request = request;
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_cancel_request_authen, null);
        this.messageText = view.findViewById(R.id.lbl_dialog_text);
        this.closeButton = view.findViewById(R.id.close);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
        this.okButton = view.findViewById(R.id.btn_ok);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SpannableString spannableString = new SpannableString(App.getInstance().getString(R.string.mess_huy_request_authen));
        // Each span is applied only when IndexBounds.isInRange accepts the string length for that
        // range, so a shorter translation of mess_huy_request_authen skips the span instead of
        // setting it.
        if (IndexBounds.isInRange(spannableString.length(), 10, 22)) {
            ForegroundColorSpan blueColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.blue_one));
            spannableString.setSpan(blueColor, 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The red span covers characters 82–88 (end exclusive), tied to the text of the resource.
        if (IndexBounds.isInRange(spannableString.length(), 82, 89)) {
            ForegroundColorSpan redColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.DD4040));
            spannableString.setSpan(redColor, 82, 89, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.messageText.setText(spannableString);
        // Codes 0, 1 and 2 mark close, cancel and OK for the shared click listener.
        this.closeButton.setOnClickListener(new CancelRequestAuthenClickListener(this, 0));
        this.cancelButton.setOnClickListener(new CancelRequestAuthenClickListener(this, 1));
        this.okButton.setOnClickListener(new CancelRequestAuthenClickListener(this, 2));
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Popup animation on the dialog window's layout params
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A tap outside closes the popup without sending any cancel.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void onCancelClicked(DialogCancelRequestAuthenFragment dialogCancelRequestAuthenFragment) {
        dialogCancelRequestAuthenFragment.dismissProgress();
        ((NotifiO2OCallback) dialogCancelRequestAuthenFragment.callback).fragment.loadData();
        dialogCancelRequestAuthenFragment.dismiss();
    }

    public static void onOkClicked(DialogCancelRequestAuthenFragment dialogCancelRequestAuthenFragment) {
        dialogCancelRequestAuthenFragment.dismissProgress();
        ((NotifiO2OCallback) dialogCancelRequestAuthenFragment.callback).fragment.loadData();
        dialogCancelRequestAuthenFragment.dismiss();
    }

    public static void submitCancel(DialogCancelRequestAuthenFragment dialogCancelRequestAuthenFragment) {
        OrderRequest orderRequest = dialogCancelRequestAuthenFragment.request;
        // The constant is on the left, so a null type matches neither branch, and the method
        // returns without a request.
        if ("ORDER".equals(orderRequest.getType())) {
            orderRequest.markOrderCancelled();
            orderRequest.setReasonCanceled("NOT_AVAILABLE");
            // Only the ORDER branch copies the order id into docId; the NORMAL_SERVICE branch
            // leaves docId as it is.
            orderRequest.setDocId(orderRequest.getOrderId());
            // The endpoint takes a list, so the single request is wrapped as a one-element list.
            ArrayList<OrderRequest> dataList = new ArrayList<>();
            dataList.add(orderRequest);
            ObjectListResponse objectListResponse = new ObjectListResponse();
            objectListResponse.setData(dataList);
            // Progress is shown before enqueueing; onCancelClicked or onOkClicked hide it.
            dialogCancelRequestAuthenFragment.showProgress(dialogCancelRequestAuthenFragment.activity);
            // Listener codes 0 and 1 belong to the order endpoint, so they can be told apart from
            // 2 and 3 used below.
            new ApiRequest().enqueue2(App.getInstance().createReportApi().getDeviceOrderList(objectListResponse), new CancelRequestAuthenListener(dialogCancelRequestAuthenFragment, 0), new CancelRequestAuthenListener(dialogCancelRequestAuthenFragment, 1));
            return;
        }
        if ("NORMAL_SERVICE".equals(orderRequest.getType())) {
            orderRequest.setState("cancelled");
            orderRequest.setReasonCanceled("NOT_AVAILABLE");
            ArrayList<OrderRequest> dataList = new ArrayList<>();
            dataList.add(orderRequest);
            ObjectListResponse objectListResponse = new ObjectListResponse();
            objectListResponse.setData(dataList);
            dialogCancelRequestAuthenFragment.showProgress(dialogCancelRequestAuthenFragment.activity);
            // Codes 2 and 3 mark outcomes of the request-list endpoint.
            new ApiRequest().enqueue2(App.getInstance().createReportApi().getDeviceRequestList(objectListResponse), new CancelRequestAuthenListener(dialogCancelRequestAuthenFragment, 2), new CancelRequestAuthenListener(dialogCancelRequestAuthenFragment, 3));
        }
    }
}
