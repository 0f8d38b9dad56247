/*
 * One click listener serves every button of the custom-sale dialog, and the int mode given at
 * construction chooses the action. Mode 0 reads the last scale weight and asks whether to apply
 * it. Mode 1 opens the unit picker. Modes 2 to 5 close the dialog, submit it, or open the category
 * or item-class menu. The remaining modes call adjustQuantity.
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

public final class AddSaleClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogAddCustomeSaleFragment dialog;

    public AddSaleClickListener(DialogAddCustomeSaleFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Modes 6 and up are not listed separately: 6 passes false to adjustQuantity, and any
        // higher value falls to the default, which passes true.
        switch (this.mode) {
            case 0:
                ScaleManager scale = ScaleManager.peekInstance();
                Double weight = scale == null ? null : scale.getLastWeight();
                // A missing scale also yields a null weight, so past this check scale is known to
                // be non-null.
                if (weight == null) {
                    ToastUtil.showToastText(
                            this.dialog.getString(R.string.scale_no_weight_yet));
                    return;
                }
                long ts = scale.getLastDataMs();
                // A zero or negative timestamp means no reading time was kept, so the time of the
                // click is shown instead.
                if (ts <= 0) ts = System.currentTimeMillis();
                // Locale.US keeps the digits in ASCII whatever the device language is.
                String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(ts));
                String formatted = CurrencyFormat.formatPlainValue(weight);
                // The same formatted weight text is used inside the message and is also passed
                // separately as the fourth argument.
                ScaleConfirmDialog confirm = new ScaleConfirmDialog(this.dialog,
                        this.dialog.activity,
                        this.dialog.getString(R.string.scale_confirm_message_fmt, formatted, time),
                        formatted);
                confirm.setOkText(R.string.scale_confirm_apply);
                confirm.show();
                return;
            case 1:
                // The unit dialog gets an AddSaleMenuListener built with this listener's mode, 1.
                // Its key presses therefore go to scrollFocusedInput, and any menu clicks go to
                // the item-class branch.
                DialogAddUnitFragment.newInstance
                        (new AddSaleMenuListener(this.dialog, mode)).
                        show(this.dialog.activity.getSupportFragmentManager(), BaseDialogFragment.className);
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                DialogAddCustomeSaleFragment.submit(this.dialog);
                return;
            case 4:
                DialogAddCustomeSaleFragment.showCategoryMenu(this.dialog);
                return;
            case 5:
                DialogAddCustomeSaleFragment.showItemClassMenu(this.dialog);
                return;
            case 6:
                this.dialog.adjustQuantity(false);
                return;
            default:
                this.dialog.adjustQuantity(true);
        }
    }
}
