/*
 * Handles the top-level buttons of the printer manage screen, chosen by the action code. They
 * cover back, add, opening the command-printer and by-store category screens, and a
 * print-simulation dialog.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.dialog.PrintSimulateDialog;

import app.config.PosSettings;

public final class PrinterManageClickListener implements View.OnClickListener {
    /** Identifies which UI callback type this listener handles. */
    public final int action;
    public final PrinterManageFragment fragment;

    public PrinterManageClickListener(PrinterManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 2 and 3 build the same intent and differ only in the TYPE extra. Code 2 sends
        // TYPE_COMMAND_PRINTER_MANAGE and code 3 sends TYPE_PRINTER_BY_STORE.
        switch (action) {
            case 0:
                ((BaseActivity) fragment.getActivity()).onBackPressFinishHidenKey(view);
                break;
            case 1:
                PrinterManageFragment.onAddClick(fragment);
                break;
            case 2:
                {
                    Context activity = fragment.getActivity();
                    PosSettings settings = PosHelper.settings();
                    Intent intent;
                    // Pick the category screen matching the device layout
                    if (settings.isPosMini()) {
                        intent = new Intent(activity, CatePosMiniActivity.class);
                    } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                        intent = new Intent(activity, CatePhoneActivity.class);
                    } else {
                        intent = new Intent(activity, CateActivity.class);
                    }
                    intent.putExtra("TYPE", CateActivity.TYPE_COMMAND_PRINTER_MANAGE);
                    // The activity is used without a null check here, unlike in the default
                    // branch.
                    activity.startActivity(intent);
                    break;
                }
            case 3:
                {
                    Context activity = fragment.getActivity();
                    PosSettings settings = PosHelper.settings();
                    Intent intent;
                    if (settings.isPosMini()) {
                        intent = new Intent(activity, CatePosMiniActivity.class);
                    } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                        intent = new Intent(activity, CatePhoneActivity.class);
                    } else {
                        intent = new Intent(activity, CateActivity.class);
                    }
                    intent.putExtra("TYPE", CateActivity.TYPE_PRINTER_BY_STORE);
                    activity.startActivity(intent);
                    break;
                }
            default:
                // The simulation dialog is built only while the fragment is attached to an
                // activity. Otherwise the click does nothing.
                if (fragment.getActivity() != null) {
                    new PrintSimulateDialog(fragment.getActivity()).show();
                }
        }
    }
}
