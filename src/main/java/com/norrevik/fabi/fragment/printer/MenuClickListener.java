/*
 * Handles clicks on the printer settings menu by an action code fixed at construction. Code 0 goes
 * back, and codes 1 to 4 and the default each pick one printer screen. On a tablet-style setup,
 * meaning neither POS mini nor device type two with phone UI, the listener clears all row
 * highlights, greys the clicked row, and swaps the screen into the activity's frameitem container.
 * Otherwise, code 1 calls CateActivity.openPrinterManage, while the others start an activity
 * chosen from the same settings and put the screen's constant in the TYPE extra.
 */
package com.norrevik.fabi.fragment.printer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.fragment.printer.manage.PrintOrderLogFragment;
import com.norrevik.fabi.fragment.printer.manage.PrintWarningIgnoreFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterManageFragment;
import com.norrevik.fabi.fragment.printer.positon.PositionPrinterManageFragment;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * MenuPrinterManageFragment sets 0 to 5 in row order. Any value above 4 falls to the
     * warning-ignore screen.
     */
    public final int action;
    public final MenuPrinterManageFragment fragment;

    public MenuClickListener(MenuPrinterManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            // The host must be a BaseActivity, or the cast throws ClassCastException.
            case 0:((BaseActivity)fragment.getActivity()).onBackPressFinishHidenKey(view); break;
            case 1:{MenuPrinterManageFragment fragment = this.fragment;
                PosSettings posConfig = PosHelper.settings();
                // The tablet test is true unless POS mini is set, or device type two is set with
                // phone UI enabled. For example, device type two without phone UI still counts as
                // tablet.
                if (!posConfig.isPosMini() && !(posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone())) {
                    // Resetting first leaves only the clicked row grey. On this path the host must
                    // be a ManagementTabletActivity for the cast below.
                    fragment.resetItemBackgrounds();
                    fragment.highlightItem(view);
                    ((ManagementTabletActivity)fragment.getActivity()).replaceFragment(R.id.frameitem, new PrinterManageFragment(), false);
                } else {
                    // On non-tablet setups the printer list opens through CateActivity's helper
                    // instead of an in-place swap.
                    CateActivity.openPrinterManage(fragment.getActivity());
                }
                break;}
            // Settings are read on every click, so a change of device mode applies without
            // rebuilding the listener.
            case 2:{PosSettings posConfig = PosHelper.settings();
                if (!posConfig.isPosMini() && !(posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone())) {
                    fragment.resetItemBackgrounds();
                    fragment.highlightItem(view);
                    ((ManagementTabletActivity)fragment.getActivity()).replaceFragment(R.id.frameitem, new PositionPrinterManageFragment(), false);
                } else {
                    Context context = fragment.getActivity();
                    // The activity pick checks POS mini first, so a POS mini with phone UI still
                    // gets CatePosMiniActivity. If neither check matches, CateActivity is used.
                    PosSettings current = PosHelper.settings();
                    Intent intent;
                    if (current.isPosMini()) {
                        intent = new Intent(context, CatePosMiniActivity.class);
                    } else if (current.isDeviceTypeTwo() && current.isEnableUiPhone()) {
                        intent = new Intent(context, CatePhoneActivity.class);
                    } else {
                        intent = new Intent(context, CateActivity.class);
                    }
                    // TYPE carries the position-printer screen constant to the started activity.
                    intent.putExtra("TYPE", CateActivity.TYPE_POSITION_PRINTER);
                    context.startActivity(intent);
                }
                break;}
            // This follows the same tablet-or-activity split as code 2, for the print sample
            // screen.
            case 3:{PosSettings posConfig = PosHelper.settings();
                if (!posConfig.isPosMini() && !(posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone())) {
                    fragment.resetItemBackgrounds();
                    fragment.highlightItem(view);
                    ((ManagementTabletActivity)fragment.getActivity()).replaceFragment(R.id.frameitem, new PrintSampleFragment(), false);
                } else {
                    Context context = fragment.getActivity();
                    PosSettings current = PosHelper.settings();
                    Intent intent;
                    if (current.isPosMini()) {
                        intent = new Intent(context, CatePosMiniActivity.class);
                    } else if (current.isDeviceTypeTwo() && current.isEnableUiPhone()) {
                        intent = new Intent(context, CatePhoneActivity.class);
                    } else {
                        intent = new Intent(context, CateActivity.class);
                    }
                    // TYPE carries the print-sample screen constant.
                    intent.putExtra("TYPE", CateActivity.TYPE_PRINT_SAMPLE);
                    context.startActivity(intent);
                }
                break;}
            // This follows the same split for the print order log screen.
            case 4:{PosSettings posConfig = PosHelper.settings();
                if (!posConfig.isPosMini() && !(posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone())) {
                    fragment.resetItemBackgrounds();
                    fragment.highlightItem(view);
                    ((ManagementTabletActivity)fragment.getActivity()).replaceFragment(R.id.frameitem, new PrintOrderLogFragment(), false);
                } else {
                    Context context = fragment.getActivity();
                    PosSettings current = PosHelper.settings();
                    Intent intent;
                    if (current.isPosMini()) {
                        intent = new Intent(context, CatePosMiniActivity.class);
                    } else if (current.isDeviceTypeTwo() && current.isEnableUiPhone()) {
                        intent = new Intent(context, CatePhoneActivity.class);
                    } else {
                        intent = new Intent(context, CateActivity.class);
                    }
                    // TYPE carries the print-order-log screen constant.
                    intent.putExtra("TYPE", CateActivity.TYPE_PRINT_ORDER_LOG);
                    context.startActivity(intent);
                }
                break;}
            // Code 5, and any code not matched above, opens the print-warning-ignore screen
            // through the same split.
            default: {PosSettings posConfig = PosHelper.settings();
                if (!posConfig.isPosMini() && !(posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone())) {
                    fragment.resetItemBackgrounds();
                    fragment.highlightItem(view);
                    ((ManagementTabletActivity)fragment.getActivity()).replaceFragment(R.id.frameitem, new PrintWarningIgnoreFragment(), false);
                } else {
                    Context context = fragment.getActivity();
                    PosSettings current = PosHelper.settings();
                    Intent intent;
                    if (current.isPosMini()) {
                        intent = new Intent(context, CatePosMiniActivity.class);
                    } else if (current.isDeviceTypeTwo() && current.isEnableUiPhone()) {
                        intent = new Intent(context, CatePhoneActivity.class);
                    } else {
                        intent = new Intent(context, CateActivity.class);
                    }
                    // TYPE carries the print-warning-ignore screen constant.
                    intent.putExtra("TYPE", CateActivity.TYPE_PRINT_WARNING_IGNORE);
                    context.startActivity(intent);
                }
            }
        }
    }
}
