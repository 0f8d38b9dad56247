/*
 * Routes checked-state changes from the screen's switches and radio buttons to DualScreenActivity,
 * based on the kind given at construction. Kind 0 is the bill switch, 1 the device-type radios, 2
 * the QR switch, and any other value the video/image radios.
 */
package com.norrevik.fabi.vicescreen;

import android.widget.CompoundButton;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public final class ViceScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final DualScreenActivity activity;


    public ViceScreenCheckListener(DualScreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 0:
                DualScreenActivity.onBillSwitchChanged(activity, isChecked);
                break;
            case 1:
                DualScreenActivity.onDeviceTypeChanged(activity, button, isChecked);
                break;
            case 2:
                DualScreenActivity.onDorvaFenQrChanged(activity, isChecked);
                break;
            default:
                // The media radios are told apart by their visible label, so the button text must
                // equal R.string.video or R.string.image exactly. An unchecked event does nothing.
                if (isChecked) {
                    String type = String.valueOf(button.getText());
                    if (type.equals(App.getInstance().getStringRes(R.string.video)))
                        activity.showVideoLayout();
                    else if (type.equals(App.getInstance().getStringRes(R.string.image)))
                        activity.showImageLayout();
                }
        }

    }
}
