/*
 * Shows a waiting dialog while the handheld asks the POS server to lock a table's order, and keeps
 * asking until the lock is granted. Once the view exists, scheduleRetry queues a delayed runnable
 * on the fragment's Handler. requestPayment sends the lock request, and its listeners answer
 * through the static onPaymentResult or onRequestFailed. A granted lock closes the dialog and the
 * host activity and opens OrderActivity; a refusal or failure queues another attempt five seconds
 * later. Dismissal clears and nulls the Handler, which stops further attempts.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.eventbus.ActionDataEvent;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.LockSaleResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogWaitingPosFragment extends BaseDialogFragment {

    public static final String DIALOG_TAG = "DIALOG_WAITING_POS";

    private View cancelView;
    private Sale sale;
    // Set while a lock request is in flight so retries do not overlap.
    private boolean requesting;

    /**
     * A fragment built without this factory has no sale, and onViewCreated then dismisses it.
     */
    public static DialogWaitingPosFragment newInstance(Sale sale) {
        DialogWaitingPosFragment fragment = new DialogWaitingPosFragment();
        fragment.sale = sale;
        return fragment;
    }

    // Asks the POS to lock this order; the listeners report back through the static callbacks below.
    public final void requestPayment(){
        if(requesting){
            return;
        }
        // The request names the order only by the sale's area, transaction and table ids, and
        // marks the source as a PDA.
        PdaOrderApi2 api2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest request = new ApiRequest();
        PdaOrder order = new PdaOrder();
        order.setSource(PdaOrder.TYPE_PDA);
        order.setAreaId(sale.getAreaId());
        order.setTranId(sale.getTranId());
        order.setTableId(sale.getTableId());

        // Set before enqueueing and cleared by both result callbacks, so a call made while waiting
        // returns early instead of sending a duplicate lock.
        requesting = true;
        request
                .enqueue2(api2.lockOrders(order),
                        new WaitingDialogListener(this),
                        new WaitingDialogListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cancelView is kept because onViewCreated attaches the cancel listener to it.
        View view = inflater.inflate(R.layout.dialog_waiting_call_pos, null);
        this.cancelView = view.findViewById(R.id.cancel);
        return view;
    }


    /**
     * On success the sale comes from the response, not from the field, and takes the returned
     * order's revision as its local revision. The dialog is dismissed and the activity finished
     * before OrderActivity is started from that same activity.
     */
    public static void onPaymentResult(DialogWaitingPosFragment fragment, LockSaleResponse locker){
        fragment.requesting = false;
        if (locker.isLocked()) {
            Sale sale = locker.getData().getSale();
            sale.setRevLocal(locker.getData().getOrder().getRevision());
            fragment.dismissDialog(false, false);
            fragment.activity.finish();
            OrderActivity.startClientNetOrder(fragment.activity, sale);
        }else{
            fragment.scheduleRetry();
        }
    }

    /**
     * Unlike the other callbacks, this one leaves requesting unchanged.
     */
    public static void dismissAndFinish(DialogWaitingPosFragment fragment){
        fragment.dismissDialog(false, false);
        fragment.activity.finish();
    }

    /**
     * The server's message is shown as a toast, and polling then continues.
     */
    public static void onRequestFailed(DialogWaitingPosFragment fragment, ApiException apiException){
        fragment.requesting = false;
        ToastUtil.showToastText(apiException.getMessage());
        fragment.scheduleRetry();
    }

    /**
     * Handles intents carrying JSON under KEY_DATA with the same logic as onEventPdaInternet; only
     * the enclosing fragment can construct it.
     */
    public class PosReceiver extends BroadcastReceiver {

        private PosReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String data = intent.getStringExtra("KEY_DATA");
                if (!TextUtils.isEmpty(data)) {
                    SocketMessage model = App.getInstance().getGson().fromJson(data, SocketMessage.class);
                    // A parse error or a null command throws into the catch, which also skips the
                    // dismiss below.
                    if (model.getCommand().equals(DialogWaitingPosFragment.getSale(DialogWaitingPosFragment.this).getTranId())) {
                        DialogWaitingPosFragment.this.requestPayment();
                    }

                }
                // Runs for every intent that parses, whether or not it matches, and also for an
                // empty extra.
                DialogWaitingPosFragment.this.dismissDialog(false,false);
            } catch (Exception ignored) {
            }
        }
    }

    public static Sale getSale(DialogWaitingPosFragment fragment){
        return fragment.sale;
    }

    private PosReceiver receiver;
    private Handler handler;

    public final void scheduleRetry(){
        // No handler means the dialog was dismissed, so no further retry is queued.
        if (this.handler == null) {
            return;
        }
        // Clearing first keeps at most one retry pending, so repeated failures do not stack
        // timers.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new DelayedActionRunnable(this,2), 5000);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Dismissal here does not return early, so the rest of setup still runs.
        if (this.sale == null) {
            DialogWaitingPosFragment.this.dismissDialog(false, false);
        }

        this.handler = new Handler();
        // Posted before this fragment subscribes, so it reaches only subscribers that are already
        // registered, such as an earlier instance of this dialog, which dismisses itself when it
        // gets empty data.
        ActionDataEvent messageEvent = new ActionDataEvent(DialogWaitingPosFragment.DIALOG_TAG);
        messageEvent.setData("");
        EventBus.getDefault().post(messageEvent);
        EventBusUtils.registerSubscriber(this);

        this.cancelView.setOnClickListener(new DialogClickListener(this,1));
        this.scheduleRetry();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Nulling the handler turns scheduleRetry into a no-op, so a lock response that arrives
        // after dismissal cannot queue another attempt.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPdaInternet(ActionDataEvent event) {
        if (DialogWaitingPosFragment.DIALOG_TAG.equals(event.getAction())) {
            String data = event.getData();
            try {
                if (!TextUtils.isEmpty(data)) {
                    SocketMessage model = App.getInstance().getGson().fromJson(data, SocketMessage.class);
                    // A command equal to the sale's transaction id starts a lock request at once
                    // instead of waiting for the timer.
                    if (model.getCommand().equals(this.sale.getTranId())) {
                        this.requestPayment();
                    }
                }
                // Every tagged event that parses dismisses the dialog, including one with empty
                // data. Because dismissal nulls the handler, a refused lock after this point is
                // not retried.
                DialogWaitingPosFragment.this.dismissDialog(false,false);
            } catch (Exception ignored) {
            }
        }
    }

}
