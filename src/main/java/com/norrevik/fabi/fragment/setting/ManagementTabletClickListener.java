/*
 * One click listener class serves many buttons of the tablet management screen, and the action
 * code given at construction picks the branch in onClick. Most branches either call a static
 * opener on ManagementTabletFragment or build a new screen fragment and swap it into
 * R.id.framTablet with replaceChildFragment. Codes 2, 4, 5, 6, 11, 18, 23 and 24 first check
 * ExpiryUtil.isExpired and show the gia_han_ban_quyen toast instead of opening anything; 5, 23 and
 * 24 also check a PosHelper permission. Apart from the fragment and the code, no state is kept, so
 * each button needs its own instance.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.InfoFragment;
import com.norrevik.fabi.fragment.cashmanagerment.CashManagermentFragment;
import com.norrevik.fabi.fragment.device.ConnectionManagementFragment;
import com.norrevik.fabi.fragment.device.DeviceManagementFragment;
import com.norrevik.fabi.fragment.employee.EmployeeManagementFragment;
import com.norrevik.fabi.fragment.orderhistory.OrderHistoryFragment;
import com.norrevik.fabi.fragment.paymentmethod.PaymentMethodManageFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragment;
import com.norrevik.fabi.fragment.source.SourceManageFragment;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.ToastUtil;

public final class ManagementTabletClickListener implements View.OnClickListener {

    public ManagementTabletClickListener(ManagementTabletFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Fixed at construction and read on every click to pick exactly one branch, so a button always
     * keeps the same target.
     */
    public final int action;
    /**
     * Host fragment that every branch acts on, either passed to a static opener or used to replace
     * its child fragment.
     */
    public final ManagementTabletFragment fragment;

    @Override
    public final void onClick(View host) {
        // The code-to-button mapping is set wherever these listeners are constructed, so
        // renumbering a case changes which button opens which screen.
        switch (action) {
            case 0:
                // Codes that call a static ManagementTabletFragment method apply no gate here; any
                // check is left to that method.
                ManagementTabletFragment.openManagementType1(fragment);
                break;
            case 1:
                ManagementTabletFragment.openPosScreen(fragment);
                break;
            case 2:
                // When expired, only the toast shows and the frame keeps its current screen.
                // Example: isExpired true and code 2 gives the gia_han_ban_quyen toast and no
                // PaymentMethodManageFragment.
                if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    PaymentMethodManageFragment screen = new PaymentMethodManageFragment();
                    // The new screen takes the place of whatever is in R.id.framTablet; every
                    // replaceChildFragment call in this switch passes the same false flag.
                    fragment.replaceChildFragment(R.id.framTablet, screen, false);
                }
                break;
            case 3:
                ManagementTabletFragment.openPosDebt(fragment);
                break;
            case 4:
                if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    DeviceManagementFragment screen = new DeviceManagementFragment();
                    fragment.replaceChildFragment(R.id.framTablet, screen, false);
                }
                break;
            case 5:
                // There are two gates before the expiry check. PosHelper.hasPermission must return true for
                // "CONNECT.VIEW" and PosHelper.isClientDevice must return false. If either fails, mess_permission is
                // shown, so the expiry toast can appear only after both pass.
                if (PosHelper.hasPermission("CONNECT.VIEW")) {
                    if (!PosHelper.isClientDevice()) {
                        if (ExpiryUtil.isExpired()) {
                            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                        } else {
                            ConnectionManagementFragment screen = new ConnectionManagementFragment();
                            fragment.replaceChildFragment(R.id.framTablet, screen, false);
                        }
                    } else {
                        ToastUtil.showToastResId(R.string.mess_permission);
                    }
                } else {
                    ToastUtil.showToastResId(R.string.mess_permission);
                }
                break;
            case 6:
                if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    EmployeeManagementFragment screen = new EmployeeManagementFragment();
                    fragment.replaceChildFragment(R.id.framTablet, screen, false);
                }
                break;
            case 7:
                ManagementTabletFragment.openManagementType10(fragment);
                break;
            case 8:
                ManagementTabletFragment.activateSaleProgram(fragment);
                break;
            case 9:
                ManagementTabletFragment.openMenuCatalog(fragment);
                break;
            case 10:
                ManagementTabletFragment.showSyncDialog(fragment);
                break;
            case 11:
                if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    // The dual screen opens through an instance method on the fragment rather than
                    // a static opener, but under the same expiry gate.
                    fragment.openDualScreen();
                }
                break;
            case 12:
                ManagementTabletFragment.openReportScreen(fragment);
                break;
            case 13:
                ManagementTabletFragment.openCateScreen(fragment);
                break;
            // Braces give this branch its own scope for the local screen variable. The shift
            // screen opens with no expiry or permission check, as does the info screen at code 21.
            case 14: {
                ShiftFragment screen = new ShiftFragment();
                fragment.replaceChildFragment(R.id.framTablet, screen, false);
                break;
            }
            case 15:
                ManagementTabletFragment.openManagementType6(fragment);
                break;
            case 16:
                ManagementTabletFragment.openManagementType4(fragment);
                break;
            case 17:
                ManagementTabletFragment.openManagementDefault(fragment);
                break;
            case 18:
                if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    SourceManageFragment screen = new SourceManageFragment();
                    fragment.replaceChildFragment(R.id.framTablet, screen, false);
                }
                break;
            case 19:
                ManagementTabletFragment.openOutOfStock(fragment);
                break;
            case 20:
                ManagementTabletFragment.openExportVat(fragment);
                break;
            case 21: {
                InfoFragment screen = new InfoFragment();
                fragment.replaceChildFragment(R.id.framTablet, screen, false);
                break;
            }
            case 22:
                ManagementTabletFragment.showSecondaryDialog(fragment);
                break;
            case 23:
                // Here only PosHelper.hasPermission is consulted, unlike case 5. Its mess_permission toast takes
                // priority over the expiry toast when both would apply.
                if (!PosHelper.hasPermission("POS_HISTORY.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                } else if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    OrderHistoryFragment screen = new OrderHistoryFragment();
                    fragment.replaceChildFragment(R.id.framTablet, screen, false);
                }
                break;
            case 24:
                // Same order as code 23 with the CASH_IN_OUT.VIEW permission: a missing permission
                // shows mess_permission even when the license has also expired.
                if (!PosHelper.hasPermission("CASH_IN_OUT.VIEW")) {
                    ToastUtil.showToastResId(R.string.mess_permission);
                } else if (ExpiryUtil.isExpired()) {
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                } else {
                    CashManagermentFragment screen = new CashManagermentFragment();
                    fragment.replaceChildFragment(R.id.framTablet, screen, false);
                }
                break;
            case 25:
                ManagementTabletFragment.showInfoDialog(fragment);
                break;
            // Every code outside 0 to 25 opens the barcode export.
            default:
                ManagementTabletFragment.openBarCodeExport(fragment);
                break;
        }
    }
}
