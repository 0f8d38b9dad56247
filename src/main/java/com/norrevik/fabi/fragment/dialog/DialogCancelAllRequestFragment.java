/*
 * Asks the user to confirm cancelling a batch of OrderSnapshot requests and sends them to the
 * server in a single call. The close, other and OK buttons share CancelRequestClickListener2,
 * which tells them apart by the codes 0, 1 and 2. cancelAll marks every snapshot as cancelled with
 * the given reason, wraps the list in a DmRevisionObjectsResponse and shows progress before
 * enqueueing queryDeviceOrderList. onRequestsCancelled hides progress, asks the RefreshListener to
 * reload and closes the dialog.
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

import app.model.order.OrderSnapshot;
import app.net.response.DmRevisionObjectsResponse;

import java.util.ArrayList;
import java.util.Iterator;
import com.norrevik.fabi.util.PosHelper;

public class DialogCancelAllRequestFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private TextView okButton;
    private TextView otherButton;
    private TextView messageText;
    private RefreshListener callback;
    /**
     * Held by reference from the caller; cancelAll changes these objects in place, so the caller's
     * snapshots read "cancelled" before the server replies.
     */
    private ArrayList<OrderSnapshot> requests;

    public DialogCancelAllRequestFragment() {
        super();
    }

    public static DialogCancelAllRequestFragment newInstance(ArrayList<OrderSnapshot> requests, RefreshListener callback) {
        DialogCancelAllRequestFragment fragment = new DialogCancelAllRequestFragment();
        fragment.requests = requests;
        fragment.callback = callback;
        return fragment;
    }

    public static void onRequestsCancelled(DialogCancelAllRequestFragment dialogCancelAllRequestFragment) {
        // Progress is hidden before the refresh, then dismiss() runs.
        dialogCancelAllRequestFragment.dismissProgress();
        // The refresh runs while the dialog is still showing; dismiss() comes after it.
        dialogCancelAllRequestFragment.callback.refresh();
        dialogCancelAllRequestFragment.dismiss();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_cancel_request, null);
        this.messageText = view.findViewById(R.id.lbl_dialog_text);
        this.closeButton = view.findViewById(R.id.close);
        this.okButton = view.findViewById(R.id.btn_ok);
        this.otherButton = view.findViewById(R.id.btn_other);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SpannableString spannableString = new SpannableString(App.getInstance().getString(R.string.mess_huy_request));
        ForegroundColorSpan blueColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.blue_one));
        // The fixed offsets color characters 15–26 blue and 40–46 red (end index exclusive), so
        // they depend on the exact text of mess_huy_request.
        spannableString.setSpan(blueColor, 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redColor = new ForegroundColorSpan(App.getInstance().getColor(R.color.DD4040));
        spannableString.setSpan(redColor, 40, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.messageText.setText(spannableString);
        // Codes 0, 1 and 2 tell the shared listener class which of the three buttons was pressed.
        this.closeButton.setOnClickListener(new CancelRequestClickListener2(this, 0));
        this.otherButton.setOnClickListener(new CancelRequestClickListener2(this, 1));
        this.okButton.setOnClickListener(new CancelRequestClickListener2(this, 2));
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Popup animation on the dialog window's layout params
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A tap outside the popup closes it without cancelling anything.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public final void cancelAll(String cancelReason) {
        Iterator<?> iterator = this.requests.iterator();
        while (iterator.hasNext()) {
            // The wildcard iterator needs this cast; the list holds only OrderSnapshot.
            OrderSnapshot next = (OrderSnapshot) iterator.next();
            next.setOrderState("cancelled");
            next.setReasonCanceled(cancelReason);
        }
        DmRevisionObjectsResponse res = new DmRevisionObjectsResponse();
        res.setData(this.requests);
        // Progress is shown before the request is enqueued, and onRequestsCancelled is where it is
        // hidden again.
        this.showProgress(activity);
        // Two separate CancelAllRequestListener instances go to enqueue2 along with the call built
        // from the wrapped list.
        new ApiRequest().enqueue2(App.getInstance().createReportApi().queryDeviceOrderList(res), new CancelAllRequestListener(this), new CancelAllRequestListener(this));
    }
}
