/*
 * Confirms cancelling one call-waiter OrderRequest with a reason and reports back to the
 * CallWailterO2OFragment that opened it. The close, other and OK buttons share
 * CancelRequestClickListener, which tells them apart by the codes 0, 1 and 2. cancelRequest sets
 * the request's state to "cancelled" with the reason, wraps it in a one-element ObjectListResponse
 * and shows progress before enqueueing getDeviceRequestList. onCancelConfirmed hides progress, has
 * the host fragment retry its request and closes the dialog.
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
import com.norrevik.fabi.fragment.o2o.CallWailterO2OFragment;
import com.norrevik.fabi.fragment.o2o.CallWaiterO2OCallback;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.IndexBounds;

import app.model.order.OrderRequest;
import app.net.response.ObjectListResponse;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class DialogCancelRequestCallWailterFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private TextView okButton;
    private TextView otherButton;
    private TextView messageText;
    /**
     * Declared as DialogMarkerCallbackD, but newInstance only stores a CallWaiterO2OCallback,
     * which makes the cast in onCancelConfirmed hold.
     */
    private DialogMarkerCallbackD callback;
    /**
     * Held by reference; cancelRequest changes its state and reason on the caller's object.
     */
    private OrderRequest request;

    public DialogCancelRequestCallWailterFragment() {
        super();
    }

    public static DialogCancelRequestCallWailterFragment newInstance(OrderRequest request, CallWaiterO2OCallback callback) {
        DialogCancelRequestCallWailterFragment fragment = new DialogCancelRequestCallWailterFragment();
        fragment.request = request;
        fragment.callback = callback;
        return fragment;
    }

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
        // The same offsets and string resource as the batch-cancel popup are used, but each span
        // is guarded by IndexBounds.isInRange on the string length.
        if (IndexBounds.isInRange(spannableString.length(), 15, 27)) {
            ForegroundColorSpan blueColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.blue_one));
            spannableString.setSpan(blueColor, 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (IndexBounds.isInRange(spannableString.length(), 40, 47)) {
            ForegroundColorSpan redColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.DD4040));
            spannableString.setSpan(redColor, 40, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageText.setText(spannableString);
        // Codes 0, 1 and 2 mark close, other and OK inside the shared listener.
        closeButton.setOnClickListener(new CancelRequestClickListener(this, 0));
        otherButton.setOnClickListener(new CancelRequestClickListener(this, 1));
        okButton.setOnClickListener(new CancelRequestClickListener(this, 2));
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Popup animation on the dialog window's layout params
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A tap outside closes the popup; no request is sent.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Hides progress, calls retryRequest on the host fragment, then dismiss().
     */
    public static void onCancelConfirmed(DialogCancelRequestCallWailterFragment dialogCancelRequestCallWailterFragment) {
        dialogCancelRequestCallWailterFragment.dismissProgress();
        CallWailterO2OFragment fragment = ((CallWaiterO2OCallback) dialogCancelRequestCallWailterFragment.callback).fragment;
        CallWailterO2OFragment.retryRequest(fragment);
        dialogCancelRequestCallWailterFragment.dismiss();
    }

    public final void cancelRequest(String cancelReason) {
        this.request.setState("cancelled");
        this.request.setReasonCanceled(cancelReason);
        ArrayList<OrderRequest> dataList = new ArrayList<>();
        // getDeviceRequestList takes a list, so the single request goes in a one-element list.
        dataList.add(this.request);
        ObjectListResponse objectListResponse = new ObjectListResponse();
        objectListResponse.setData(dataList);
        this.showProgress(activity);
        // Two separate DialogCancelWaiterCallCallback instances go to enqueue2 with the call;
        // progress shown above is hidden in onCancelConfirmed.
        new ApiRequest().enqueue2(App.getInstance().createReportApi().getDeviceRequestList(objectListResponse), new DialogCancelWaiterCallCallback(this), new DialogCancelWaiterCallCallback(this));
    }
}
