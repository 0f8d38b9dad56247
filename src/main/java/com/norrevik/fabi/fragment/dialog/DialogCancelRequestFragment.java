/*
 * Confirms cancelling one OrderSnapshot with a reason and tells the caller through a DoneCallback
 * once the cancel has been handled. The close, other and OK buttons share
 * DialogCancelRequestClickListener, which tells them apart by the codes 0, 1 and 2. cancelRequest
 * sets the order state to "cancelled" with the reason, wraps the snapshot in a one-element
 * DmRevisionObjectsResponse and shows progress before enqueueing queryDeviceOrderList.
 * confirmCancel hides progress, calls onDone and dismisses.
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
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.IndexBounds;

import app.model.order.OrderSnapshot;
import app.net.response.DmRevisionObjectsResponse;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class DialogCancelRequestFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private TextView okButton;
    private TextView otherButton;
    private TextView messageText;
    private DoneCallback callback;
    /**
     * The caller's snapshot is changed in place by cancelRequest, so the caller sees "cancelled"
     * before the server replies.
     */
    private OrderSnapshot request;

    public DialogCancelRequestFragment() {
        super();
    }

    public static DialogCancelRequestFragment newInstance(OrderSnapshot request, DoneCallback callback) {
        DialogCancelRequestFragment fragment = new DialogCancelRequestFragment();
        fragment.request = request;
        fragment.callback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_cancel_request, null);
        messageText = view.findViewById(R.id.lbl_dialog_text);
        closeButton = view.findViewById(R.id.close);
        okButton = view.findViewById(R.id.btn_ok);
        otherButton = view.findViewById(R.id.btn_other);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SpannableString spannableString = new SpannableString(App.getInstance().getString(R.string.mess_huy_request));
        // Each span is applied only when IndexBounds.isInRange accepts the string length, so a
        // shorter mess_huy_request leaves that part uncolored.
        if (IndexBounds.isInRange(spannableString.length(), 15, 27)) {
            ForegroundColorSpan blueColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.blue_one));
            spannableString.setSpan(blueColor, 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Red covers characters 40–46 (end exclusive) of the same resource text.
        if (IndexBounds.isInRange(spannableString.length(), 40, 47)) {
            ForegroundColorSpan redColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.DD4040));
            spannableString.setSpan(redColor, 40, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageText.setText(spannableString);
        // Codes 0, 1 and 2 mark close, other and OK for the shared click listener.
        closeButton.setOnClickListener(new DialogCancelRequestClickListener(this, 0));
        otherButton.setOnClickListener(new DialogCancelRequestClickListener(this, 1));
        okButton.setOnClickListener(new DialogCancelRequestClickListener(this, 2));
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Popup animation on the dialog window's layout params
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A tap outside closes the popup; nothing is sent.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Hides progress before notifying the caller, then dismiss().
     */
    public static void confirmCancel(DialogCancelRequestFragment dialogCancelRequestFragment) {
        dialogCancelRequestFragment.dismissProgress();
        // The caller is notified while the dialog is still showing, and dismiss() follows.
        dialogCancelRequestFragment.callback.onDone();
        dialogCancelRequestFragment.dismiss();
    }

    public final void cancelRequest(String cancelReason) {
        this.request.setOrderState("cancelled");
        this.request.setReasonCanceled(cancelReason);
        // queryDeviceOrderList takes a list, so the one snapshot is wrapped as a single element.
        ArrayList<OrderSnapshot> dataList = new ArrayList<>();
        dataList.add(this.request);
        DmRevisionObjectsResponse res = new DmRevisionObjectsResponse();
        res.setData(dataList);
        // Progress shown here is hidden in confirmCancel.
        this.showProgress(activity);
        // Two separate DialogCancelRequestCallback instances are passed to enqueue2 with the call.
        new ApiRequest().enqueue2(App.getInstance().createReportApi().queryDeviceOrderList(res), new DialogCancelRequestCallback(this), new DialogCancelRequestCallback(this));
    }
}
