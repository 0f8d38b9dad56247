/*
 * Runs the side menu of the deposit-and-table management screen, with a back button and three
 * entries: deposit management, item sales report and bookings. On the tablet layout (not POS mini,
 * and not a phone UI on device type two), the entries swap fragments into R.id.frameitem of
 * ManagementTabletActivity. Each time, resetMenuColors clears the highlight and the tapped entry
 * is then highlighted. On other layouts, deposit management and the report start a Cate activity
 * chosen by device, with a TYPE extra. The same layout test guards onCreate, onViewCreated and
 * every handler, because tabletActivity is only set when it passes.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;

import app.config.PosSettings;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.fragment.BaseFragment;

public class MenuDepositManagementFragment extends BaseFragment {
    private ManagementTabletActivity tabletActivity;
    private ImageView backButton;
    private TextView headerText;
    private TextView deviceManagementButton;
    private TextView reportSalesButton;
    private TextView bookingButton;
    private PosSettings settings;

    public static void openReportSales(MenuDepositManagementFragment fragment, View view) {
        // The report needs the BOOKING.REPORT permission; without it only a toast is shown.
        if (PosHelper.hasPermission("BOOKING.REPORT")) {
            if (!fragment.settings.isPosMini() && (!fragment.settings.isDeviceTypeTwo() || !fragment.settings.isEnableUiPhone())) {
                fragment.resetMenuColors();
                view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
                fragment.tabletActivity.replaceFragment(R.id.frameitem, new ReportItemsDepositFragment(), false);
                return;
            }
            // Non-tablet path: POS mini is checked first, then the phone UI on device type two,
            // and CateActivity is used otherwise.
            Context context = fragment.activity;
            PosSettings posSettings = PosHelper.settings();
            Intent intent;
            if (posSettings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            intent.putExtra("TYPE", CateActivity.TYPE_REPORT_ITEMS_DEPOSIT);
            context.startActivity(intent);
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    public static void onBackClicked(MenuDepositManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void openBookings(MenuDepositManagementFragment fragment, View view) {
        // On POS mini or phone layouts the bookings entry takes no action.
        if (!fragment.settings.isPosMini() && (!fragment.settings.isDeviceTypeTwo() || !fragment.settings.isEnableUiPhone())) {
            fragment.resetMenuColors();
            view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
            fragment.tabletActivity.replaceFragment(R.id.frameitem, new BookingsManagementFragment(), false);
        }
    }

    public static void openDepositManagement(MenuDepositManagementFragment fragment, View view) {
        if (!fragment.settings.isPosMini() && (!fragment.settings.isDeviceTypeTwo() || !fragment.settings.isEnableUiPhone())) {
            fragment.resetMenuColors();
            view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
            fragment.tabletActivity.replaceFragment(R.id.frameitem, new DepositManagementFragment(), false);
            return;
        }
        Context context = fragment.activity;
        PosSettings posSettings = PosHelper.settings();
        Intent intent;
        if (posSettings.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        // Opens the same device-specific activity as the report, but with the deposit type.
        intent.putExtra("TYPE", CateActivity.TYPE_DEPOSIT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PosHelper.settings();
        // On the tablet layout the host must be a ManagementTabletActivity, or the cast fails. On
        // other layouts tabletActivity stays null, so every use is behind the same test.
        if (!settings.isPosMini() && (!settings.isDeviceTypeTwo() || !settings.isEnableUiPhone())) {
            tabletActivity = (ManagementTabletActivity) activity;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_menu_deposit_management;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the base class's onCreateView.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        backButton = root.findViewById(R.id.btn_icon1);
        headerText = root.findViewById(R.id.header_text);
        deviceManagementButton = root.findViewById(R.id.device_management);
        reportSalesButton = root.findViewById(R.id.report_sales_item);
        bookingButton = root.findViewById(R.id.ipos_booking);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // One listener class serves all four controls, told apart by the codes 0–3.
        backButton.setOnClickListener(new MenuDepositClickListener(this, 0));
        deviceManagementButton.setOnClickListener(new MenuDepositClickListener(this, 1));
        reportSalesButton.setOnClickListener(new MenuDepositClickListener(this, 2));
        bookingButton.setOnClickListener(new MenuDepositClickListener(this, 3));
        headerText.setText(activity.getString(R.string.manage_deposits_and_table));
        // On the tablet layout, deposit management is shown first and its entry starts
        // highlighted.
        if (!settings.isPosMini() && (!settings.isDeviceTypeTwo() || !settings.isEnableUiPhone())) {
            tabletActivity.replaceFragment(R.id.frameitem, new DepositManagementFragment(), false);
            deviceManagementButton.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
        }
    }

    public final void resetMenuColors() {
        // All three entries return to white so that only the next highlighted one stands out.
        deviceManagementButton.setBackgroundColor(getResources().getColor(R.color.white));
        reportSalesButton.setBackgroundColor(getResources().getColor(R.color.white));
        bookingButton.setBackgroundColor(getResources().getColor(R.color.white));
    }
}
