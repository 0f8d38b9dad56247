/*
 * Click listener for the debt check-in dialog. Mode 0 opens the offline customer-debt form, mode 1
 * opens the barcode scanner once camera permission is held, mode 2 closes and cancels, and any
 * other mode searches the typed phone. The form and the scanner both report back through a
 * CheckInScanCallback, which writes the resulting phone number into the dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AppConstants;
import com.norrevik.fabi.util.KeyboardUtils;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;


public final class CheckInDebtClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogCheckInDebtFragment dialog;

    public CheckInDebtClickListener(DialogCheckInDebtFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DialogCreateCustomerDebtOfflineFragment.newInstance
                        (new CheckInScanCallback(this.dialog)).
                        show(this.dialog.activity.getSupportFragmentManager(), "DIALOGCHECKGIN");
                return;
            case 1:
                DialogCheckInDebtFragment dialog = this.dialog;
                // A result other than 0, PERMISSION_GRANTED, means the camera is not yet allowed.
                if (ContextCompat.checkSelfPermission(dialog.activity, "android.permission.CAMERA")
                        != 0) {
                    // When a rationale is due, the user gets a message whose button opens app
                    // settings. Otherwise the system permission prompt is requested. In both cases
                    // this click does not open the scanner.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(dialog.activity,
                            "android.permission.CAMERA")) {
                        KeyboardUtils.showMessageDialog(dialog.activity,
                                App.getInstance().getString
                                        (R.string.mess_acces_permission_camera),
                                new AppSettingsClickListener(dialog));
                    } else {
                        ActivityCompat.requestPermissions
                                (dialog.activity,
                                        AppConstants.PERMISSIONS_CAMERA, 1);
                    }
                } else {
                    DiaLogScanBarcodeFragment.newInstance
                            (new CheckInScanCallback(dialog)).
                            show(dialog.activity.getSupportFragmentManager(), "DIALOGCHECKGIN");
                }
                return;
            case 2:
                DialogCheckInDebtFragment.closeAndCancel(this.dialog);
                return;
            default:
                DialogCheckInDebtFragment.searchTypedPhone(this.dialog);
        }
    }
}
