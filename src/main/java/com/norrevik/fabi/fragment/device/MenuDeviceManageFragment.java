/*
 * Two-tab menu, devices and connection, for the management screen. On the tablet layout (not POS
 * mini, and not device type two with the phone UI enabled), creation casts the host to
 * ManagementTabletActivity. The view then opens the device list in the frameitem container and
 * shades its tab. A tab click resets both tabs to white, shades the clicked one and swaps the
 * container's fragment. The connection tab also needs the CONNECT.VIEW permission.
 */
package com.norrevik.fabi.fragment.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;

public class MenuDeviceManageFragment extends BaseFragment {
    private TextView headerText;
    private ImageView backIcon;
    private TextView deviceTab;
    private TextView connectionTab;
    private PosSettings session;
    /**
     * Set only on the tablet layout and null otherwise. Every use sits behind a check that implies
     * that layout.
     */
    private ManagementTabletActivity managementActivity;

    public static void onDeviceTabClick(MenuDeviceManageFragment fragment, View view) {
        // On other layouts the click does nothing, since managementActivity would be null.
        if (!fragment.session.isPosMini() && !(fragment.session.isDeviceTypeTwo() && fragment.session.isEnableUiPhone())) {
            fragment.deviceTab.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            fragment.connectionTab.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
            fragment.managementActivity.replaceFragment(R.id.frameitem, new DeviceManagementFragment(), false);
        }
    }

    public static void onBackClick(MenuDeviceManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onConnectionTabClick(MenuDeviceManageFragment fragment, View view) {
        // Checks run in this order: without CONNECT.VIEW, a toast. With it but on device type two,
        // the same permission toast. On POS mini, a silent return. Otherwise the connection screen
        // opens.
        if (PosHelper.hasPermission("CONNECT.VIEW")) {
            if (!fragment.session.isDeviceTypeTwo()) {
                if (!fragment.session.isPosMini()) {
                    fragment.deviceTab.setBackgroundColor(fragment.getResources().getColor(R.color.white));
                    fragment.connectionTab.setBackgroundColor(fragment.getResources().getColor(R.color.white));
                    view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
                    fragment.managementActivity.replaceFragment(R.id.frameitem, new ConnectionManagementFragment(), false);
                }
                return;
            }
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        ToastUtil.showToastResId(R.string.mess_permission);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_device_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = PosHelper.settings();
        // Only the tablet layout casts the host; on other layouts the cast is skipped and the
        // field stays null.
        if (!session.isPosMini() && !(session.isDeviceTypeTwo() && session.isEnableUiPhone())) {
            managementActivity = (ManagementTabletActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        deviceTab = (TextView) rootView.findViewById(R.id.device_management);
        connectionTab = (TextView) rootView.findViewById(R.id.connection_management);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backIcon.setOnClickListener(new MenuDeviceManageClickListener(this, 0));
        deviceTab.setOnClickListener(new MenuDeviceManageClickListener(this, 1));
        connectionTab.setOnClickListener(new MenuDeviceManageClickListener(this, 2));
        String title = activity.getString(R.string.device_manager);
        headerText.setText(title);

        // The device list opens by default and its tab is shaded, the same result as a device-tab
        // click.
        if (!session.isPosMini() && !(session.isDeviceTypeTwo() && session.isEnableUiPhone())) {
            managementActivity.replaceFragment(R.id.frameitem, new DeviceManagementFragment(), false);
            deviceTab.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
        }
    }
}
