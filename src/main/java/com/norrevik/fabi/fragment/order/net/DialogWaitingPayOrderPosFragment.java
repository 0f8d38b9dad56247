/*
 * Dialog shown while waiting for payment of an order. When its view is created it posts
 * "SINGLE_DIALOG_IN_ORDER" so other single dialogs close, then listens for that action to close
 * itself when a later dialog posts it. Dismissal clears the handler and unregisters the receiver.
 * closeAndRefreshOrders dismisses the dialog and starts payment on the fragment held by the
 * callback.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DialogWaitingPayOrderPosFragment extends BaseDialogFragment {
    protected static final String TAG_NAME = "DialogWaitingPayOrderPosFragment";
    private TextView cancelButton;

    private Handler handler = new Handler();

    public static final String PRINT_POS_DIALOG_TAG = "DIALOG_WAITING_PRINT_POS";
    private Sale order;
    private SingleDialogReceiver receiver;
    /**
     * newInstance stores a FragmentHolder here, and closeAndRefreshOrders casts it back to reach
     * the fragment.
     */
    private NetResponseMarker callback;

    public static DialogWaitingPayOrderPosFragment newInstance(Sale order, FragmentHolder callback) {
        DialogWaitingPayOrderPosFragment dialog = new DialogWaitingPayOrderPosFragment();
        dialog.order = order;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_waiting_call_pos, null);
        cancelButton = rootView.findViewById(R.id.cancel);
        // The button in this layout is relabelled to print the bill, and the message asks the user
        // to wait for payment.
        cancelButton.setText(R.string.print_bill);
        TextView message = rootView.findViewById(R.id.message);
        message.setText(R.string.waiting_call_pay);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pending handler messages are removed so none runs after dismissal; a failed unregister
        // is ignored so the dismissal still completes.
        handler.removeCallbacksAndMessages(null);
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        } catch (Exception ex) {

        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // close if sale not exist
        if (order == null) {
            dismiss();
        }
        // close other single dialogs of the order screen, then listen for the same action
        AppEvents.postDialog("SINGLE_DIALOG_IN_ORDER");
        receiver = new SingleDialogReceiver();
        IntentFilter recFilter = new IntentFilter();
        recFilter.addAction("SINGLE_DIALOG_IN_ORDER");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, recFilter);
        // Clicks are handled by listener code 0 with this dialog.
        cancelButton.setOnClickListener(new DialogClickListener(this, 0));
    }

    /**
     * The callback must be a FragmentHolder or the cast fails. The dialog is dismissed before
     * payment processing starts on the held fragment.
     */
    public static void closeAndRefreshOrders(DialogWaitingPayOrderPosFragment dialog) {
        dialog.dismiss();
        OrderTaTabletClientNetFragment fragment = ((FragmentHolder) dialog.callback).fragment;
        fragment.processPayment();
    }

    /**
     * Inner class, so it can dismiss the enclosing dialog when the single-dialog action arrives.
     */
    public class SingleDialogReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("SINGLE_DIALOG_IN_ORDER".equals(intent.getAction())) {
                DialogWaitingPayOrderPosFragment.this.dismiss();
            }
        }
    }
}
