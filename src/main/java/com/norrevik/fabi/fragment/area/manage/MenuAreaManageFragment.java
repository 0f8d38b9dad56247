/*
 * Shows the area-management menu with an area entry, a table entry, a switch that turns area
 * management on or off, and a back button. The layout depends on settings: on the tablet layout
 * (neither POS mini nor device type two with phone UI) the host must be ManagementTabletActivity
 * and the chosen list is loaded into its R.id.frameitem panel, while on phone or POS mini each
 * entry starts a separate category activity with a TYPE extra. Click and switch events arrive
 * through listener objects that call the static handlers here with this fragment. Flipping the
 * switch saves the flag in the settings and sends the device configuration to the server.
 */
package com.norrevik.fabi.fragment.area.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.area.manage.area.AreaManageFragment;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.fragment.area.manage.table.TableManageFragment;
import com.norrevik.fabi.restful.ApiRequest;

import menuarea.MenuAreaClickListener;
import menuarea.MenuAreaResponseHandler;

import app.config.PosSettings;
import app.config.SessionInfo;

public class MenuAreaManageFragment extends BaseFragment {


    /**
     * Read once in onCreate; the layout checks and the area switch handler both use this copy.
     */
    private PosSettings posSettings;
    private ImageView ic_back;
    private TextView area_manage, table_manage;
    /**
     * Set only on the tablet layout and null on phone and POS mini, where no branch that uses it
     * runs.
     */
    private ManagementTabletActivity tabletActivity;
    private TextView title;
    private SwitchCompat switch_area;

    /**
     * Receives the tapped view so that view, not a looked-up one, gets the highlight colour.
     */
    public static void onTableManageClick(MenuAreaManageFragment fragment, View view) {
        // Tablet shows the table list inside the management screen; phone and POS mini open a separate screen.
        if (!fragment.posSettings.isPosMini() && (!fragment.posSettings.isDeviceTypeTwo() || !fragment.posSettings.isEnableUiPhone())) {
            // Both entries are reset to white first, so only the tapped view ends up with F6F6F6.
            fragment.area_manage.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            fragment.table_manage.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
            fragment.tabletActivity.replaceFragment(R.id.frameitem, new TableManageFragment(), false);
            return;
        }
        Context context = fragment.activity;
        // Settings are read again here instead of from the cached field; the CateActivity fallback
        // runs only if this fresh read matches neither POS mini nor the phone UI.
        PosSettings settings = PosHelper.settings();
        Intent intent;
        if (settings.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        // The TYPE extra carries TYPE_TABLE; onAreaManageClick sends TYPE_AREA through the same
        // path.
        intent.putExtra("TYPE", CateActivity.TYPE_TABLE);
        context.startActivity(intent);
    }

    /**
     * The tapped view goes to the activity's back handler along with the back press.
     */
    public static void onBackClick(MenuAreaManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Same flow as onTableManageClick, but loads AreaManageFragment on tablet and sends TYPE_AREA
     * otherwise.
     */
    public static void onAreaManageClick(MenuAreaManageFragment fragment, View view) {
        if (!fragment.posSettings.isPosMini() && (!fragment.posSettings.isDeviceTypeTwo() || !fragment.posSettings.isEnableUiPhone())) {
            fragment.area_manage.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            fragment.table_manage.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            view.setBackgroundColor(fragment.getResources().getColor(R.color.F6F6F6));
            fragment.tabletActivity.replaceFragment(R.id.frameitem, new AreaManageFragment(), false);
            return;
        }
        Context context = fragment.activity;
        PosSettings settings = PosHelper.settings();
        Intent intent;
        if (settings.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_AREA);
        context.startActivity(intent);
    }

    /**
     * The flag is set on the cached settings first, then the whole settings object travels to the
     * server inside the session config; a MenuAreaResponseHandler is given as both the success and
     * the error listener.
     */
    public static void onSwitchAreaChanged(MenuAreaManageFragment fragment, boolean checked) {
        fragment.posSettings.setAreaManagerEnable(checked);
        PosSettings settings = fragment.posSettings;
        fragment.showProgress(fragment.activity);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        sessionInfo.setSettings(settings);
        new ApiRequest().enqueue2(App.createPosApi().createPosDevice(sessionInfo), new MenuAreaResponseHandler(fragment), new MenuAreaResponseHandler(fragment));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_area_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posSettings = PosHelper.settings();
        if (posSettings.isPosMini()) {
        } else {
            if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {

            } else {
                // Only the tablet layout casts the host; another activity hosting that layout
                // would throw ClassCastException here.
                tabletActivity = (ManagementTabletActivity) activity;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ic_back = view.findViewById(R.id.btn_icon1);
        title = view.findViewById(R.id.header_text);
        area_manage = view.findViewById(R.id.area_manage);
        table_manage = view.findViewById(R.id.table_manage);
        switch_area = view.findViewById(R.id.switch_area);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PosSettings settings = PosHelper.settings();
        // The stored state is applied before the listener is attached, so setting it does not fire
        // the listener and send a request.
        switch_area.setChecked(settings.isAreaManagerEnable());
        switch_area.setOnCheckedChangeListener(new SwitchCheckListener(this, 10));
        // Action codes 0, 1 and 2 mark back, area and table for the shared listener class.
        ic_back.setOnClickListener(new MenuAreaClickListener(this, 0));
        area_manage.setOnClickListener(new MenuAreaClickListener(this, 1));
        table_manage.setOnClickListener(new MenuAreaClickListener(this, 2));
        title.setText(activity.getString(R.string.area_manage));
        if (posSettings.isPosMini()) {
        } else {
            if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
            } else {
                // On tablet the area list is loaded at once and its entry highlighted, matching
                // what onAreaManageClick does on a tap.
                tabletActivity.replaceFragment(R.id.frameitem, new AreaManageFragment(), false);
                area_manage.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
            }
        }
        int width = getResources().getDimensionPixelSize(R.dimen.width_display_2);
        int height = getResources().getDimensionPixelSize(R.dimen.height_display_2);
    }


}
