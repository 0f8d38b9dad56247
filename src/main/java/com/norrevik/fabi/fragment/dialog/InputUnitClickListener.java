/*
 * Click listener for the unit-quantity input dialog; its action code picks one of eight effects.
 * These are reading the scale, opening the input dialog, closing, saving, and stepping two
 * separate quantities up or down. The scale branch reads the last weight from the ScaleManager
 * instance, if one exists, and asks the user to confirm it before it is applied.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class InputUnitClickListener implements View.OnClickListener {
    public final int action;
    public final DialogInputUnitFragment fragment;

    public InputUnitClickListener(DialogInputUnitFragment dialogInputUnitFragment, int i) {
        this.action = i;
        this.fragment = dialogInputUnitFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DialogInputUnitFragment dialogInputUnitFragment = this.fragment;
        switch (i) {
            case 0:
                ScaleManager scaleManager = ScaleManager.peekInstance();
                Double lastWeight = scaleManager == null ? null : scaleManager.getLastWeight();
                // A missing manager and a manager with no reading both yield null, so either case
                // shows the no-weight toast instead of the confirm dialog.
                if (lastWeight == null) {
                    ToastUtil.showToastText(dialogInputUnitFragment.getString(R.string.scale_no_weight_yet));
                } else {
                    long lastDataTime = scaleManager.getLastDataMs();
                    // A timestamp of 0 or less is replaced with the current time, so the message
                    // always shows a clock time.
                    if (lastDataTime <= 0) {
                        lastDataTime = System.currentTimeMillis();
                    }
                    // Locale.US keeps the HH:mm:ss digits Western whatever the device locale is,
                    // for example 14:05:09.
                    String format = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(lastDataTime));
                    String formatPlainValue = CurrencyFormat.formatPlainValue(lastWeight);
                    String string = dialogInputUnitFragment.getString(R.string.scale_confirm_message_fmt, formatPlainValue, format);

                    // The formatted weight goes to the dialog both inside the message and on its
                    // own, so the dialog holds the same string that the message shows.
                    InputUnitConfirmDialog2 inputUnitConfirmDialog2 = new InputUnitConfirmDialog2(dialogInputUnitFragment, dialogInputUnitFragment.activity, string, formatPlainValue);
                    inputUnitConfirmDialog2.setOkText(R.string.scale_confirm_apply);
                    inputUnitConfirmDialog2.show();
                }
                return;
            case 1:
                new InputUnitDialog(dialogInputUnitFragment, dialogInputUnitFragment.activity).show();
                return;
            case 2:
                dialogInputUnitFragment.dismissDialog(false, false);
                return;
            case 3:
                DialogInputUnitFragment.onSaveClicked(dialogInputUnitFragment);
                return;
            case 4:
                DialogInputUnitFragment.increaseQuantity(dialogInputUnitFragment);
                return;
            case 5:
                DialogInputUnitFragment.decreaseQuantity(dialogInputUnitFragment);
                return;
            case 6:
                DialogInputUnitFragment.increaseQuantity2(dialogInputUnitFragment);
                return;
            default:
                DialogInputUnitFragment.decreaseQuantity2(dialogInputUnitFragment);
                return;
        }
    }
}
