/*
 * Alert dialog that closes itself when a SINGLE_DIALOG_PAYMENT_AUTO_ALERT event arrives whose
 * message equals this dialog's key. show subscribes it to the event bus only for a non-empty key,
 * and dismiss unsubscribes it before closing.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PaidCloseDialog extends AlertActionDialog {
    private static final String TAG = "DialogPaidClose";

    private final String key;

    public PaidCloseDialog(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    public final void dismiss() {
        // Unsubscribes before closing, so no further event reaches it; an IllegalArgumentException
        // from super.dismiss is caught and dropped.
        EventBusUtils.unregisterSubscriber(this);
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if (event == null || !"SINGLE_DIALOG_PAYMENT_AUTO_ALERT".equals(event.getAction())) {
            return;
        }
        String message = event.getMessage();
        // A null key never matches, and null or non-matching messages are ignored.
        if (this.key != null && this.key.equals(message)) {
            dismiss();
        }
    }

    @Override
    public final void show() {
        super.show();
        if (!TextUtils.isEmpty(key)) {
            EventBusUtils.registerSubscriber(this);
        }
    }
}
