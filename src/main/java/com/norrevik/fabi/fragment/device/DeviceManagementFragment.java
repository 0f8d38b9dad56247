/*
 * Paged list of the other devices registered to this store. Each onResume resets to page 1, clears
 * the list and loads again. loadDevices requests 20 devices of the current page for the configured
 * brand, company and store. onDevicesLoaded drops entries with negative status and this device,
 * appends the rest and toggles the empty view. nextPage only moves the page counter, so the next
 * loadDevices call fetches that page and appends it. Creating a device needs the POS_DEVICE.EDIT
 * permission.
 */
package com.norrevik.fabi.fragment.device;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.DeviceAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.ApiRequest;

import app.account.SavedSession;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;

public class DeviceManagementFragment extends BaseFragment {
    private TextView headerText;
    private View headerLayout;
    private ImageView backIcon;
    private View loadingView;
    private View createDeviceView;
    private RecyclerView deviceList;
    private SwipeRefreshLayout swipeRefresh;
    private View errorLayout;

    private LinearLayoutManager layoutManager;
    private DeviceAdapter adapter;
    /**
     * Filled in place by onDevicesLoaded and cleared by resetList, each followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SessionInfo> devices = new ArrayList<>();
    /**
     * Page number sent to the API, counted from 1 and reset to 1 on every resume.
     */
    private int pageNumber = 1;
    private PosSettings session;
    private SavedSession permissionChecker;

    public static void onBackClick(DeviceManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onCreateDeviceClick(DeviceManagementFragment fragment) {
        // Without POS_DEVICE.EDIT, only a permission toast shows.
        if (fragment.permissionChecker.hasPermission("POS_DEVICE.EDIT")) {
            CateActivity.openCreateDevice(fragment.activity, null);
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    public static SavedSession getPermissionChecker(DeviceManagementFragment fragment) {
        return fragment.permissionChecker;
    }

    public static BaseActivity getHostActivity(DeviceManagementFragment fragment) {
        return fragment.activity;
    }

    public static LinearLayoutManager getLayoutManager(DeviceManagementFragment fragment) {
        return fragment.layoutManager;
    }

    public static ArrayList<SessionInfo> getDevices(DeviceManagementFragment fragment) {
        return fragment.devices;
    }

    public static void nextPage(DeviceManagementFragment fragment) {
        fragment.pageNumber++;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = PosHelper.settings();
        permissionChecker = App.getInstance().getLocalDataStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        createDeviceView = rootView.findViewById(R.id.create_device);
        deviceList = (RecyclerView) rootView.findViewById(R.id.list_device);
        layoutManager = new LinearLayoutManager(activity);
        deviceList.setLayoutManager(layoutManager);
        errorLayout = rootView.findViewById(R.id.layout_error);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refesh);
        loadingView = rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists because onViewCreated runs before onResume. The reset must come
        // first: without it, returning from the create screen would append page 1 again below the
        // old rows.
        resetList();
        loadDevices(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String title = activity.getString(R.string.list_of_devices);
        adapter = new DeviceAdapter(activity, devices);
        adapter.setItemListener(new DeviceItemEditListener(this));
        deviceList.addOnScrollListener(new DeviceManagementScrollListener(this));
        deviceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(title);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);

        backIcon.setOnClickListener(new DeviceManagementClickListener(this, 0));
        createDeviceView.setOnClickListener(new DeviceManagementClickListener(this, 1));
        swipeRefresh.setOnRefreshListener(new DeviceManagementLoadListener(this));
    }

    public void loadDevices(Boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        }
        ApiRequest requester = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        String company = config.getCompanyId();
        String brand = config.getBrandId();
        String store = config.getStoreId();
        DeviceManagementLoadListener handler = new DeviceManagementLoadListener(this);
        // The page size is fixed at 20, so page 3 asks for entries 41–60.
        requester.enqueue2(PosHelper.posApi().getPosDevices(brand, company, store, pageNumber, 20), handler, handler);
    }

    public void onDevicesLoaded(ArrayList<SessionInfo> data) {
        loadingView.setVisibility(View.GONE);
        // The swipe spinner stops whichever way the load was started.
        swipeRefresh.setRefreshing(false);
        SessionInfo config = App.getInstance().getPosConfig();
        // A null list adds nothing, but the empty view is still updated below.
        if (data != null) {
            // Skip entries with a negative status and this device itself
            for (SessionInfo item : data) {
                // An item with status -1 is dropped; an item with status 0 and a different code is
                // kept. An item with a null code is also kept, as equals returns false.
                if (item.getStatus() >= 0 && !config.getDeviceCode().equals(item.getDeviceCode())) {
                    devices.add(item);
                }
            }
        }

        // The empty view depends on the whole accumulated list, not on this page, so an empty
        // later page keeps earlier rows visible.
        if (devices.size() > 0) {
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void resetList() {
        pageNumber = 1;
        devices.clear();
        adapter.notifyDataSetChanged();
    }
}
