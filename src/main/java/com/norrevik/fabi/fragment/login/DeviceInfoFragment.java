/*
 * Shows the current device's code, ID, name and store ID, plus the store name, all read once in
 * onCreate from App's POS config and data. The user can go back or ask to remove the device.
 * showDeleteDialog first requires a non-empty typed store ID, and DeleteDeviceDialog then
 * confirms. deleteDevice builds a SessionInfo from the saved device fields with that typed store
 * ID and sends it to the destroy endpoint, unless the device settings block removal. Static
 * helpers give the listener and dialog classes access to private fields.
 */
package com.norrevik.fabi.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.ToastUtil;
import app.config.SessionInfo;

public class DeviceInfoFragment extends BaseFragment {

    private TextView deviceCodeText;
    private TextView deviceIdText;
    private TextView deviceNameText;
    private TextView storeNameText;
    private TextView fbStoreIdText;
    private ImageView icon;
    private TextView headerText;
    private EditText storeIdInput;
    private TextView deleteButton;
    private SessionInfo device;
    private StoreInfo store;

    /**
     * Called from the delete button. An empty store-ID field stops here with a toast, so the
     * dialog, and with it the API call, is only reached when some text was entered.
     */
    public static void showDeleteDialog(DeviceInfoFragment fragment) {
        String storeId = fragment.storeIdInput.getText().toString();
        if (TextUtils.isEmpty(storeId)) {
            PosHelper.toastLabels(R.string.fb_store_id, R.string.not_empty, " ", new StringBuilder());
            return;
        }

        DeleteDeviceDialog deleteDevice = new DeleteDeviceDialog(fragment, fragment.activity, storeId);
        deleteDevice.setOkText(R.string.btn_ok);
        deleteDevice.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are read before onCreateView so onViewCreated can fill the labels, which it does
        // without null checks.
        device = App.getInstance().getPosConfig();
        store = App.getInstance().getPosData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        deviceCodeText = rootView.findViewById(R.id.device_code);
        deviceIdText = rootView.findViewById(R.id.device_id);
        deviceNameText = rootView.findViewById(R.id.device_name);
        icon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        storeIdInput = rootView.findViewById(R.id.store_id);
        deleteButton = rootView.findViewById(R.id.delete);
        storeNameText = rootView.findViewById(R.id.store_name);
        fbStoreIdText = rootView.findViewById(R.id.fb_store_id);

        return rootView;
    }

    @Override
    public void onViewCreated(View allViews, Bundle savedInstanceState) {
        headerText.setText(getResources().getString(R.string.thong_tin_thiet_bi));

        storeNameText.setText(store.getStoreName());
        deviceCodeText.setText(device.getDeviceCode());
        deviceIdText.setText(device.getDeviceId());
        deviceNameText.setText(device.getDeviceName());
        fbStoreIdText.setText(device.getFbStoreId());

        // The back icon gets action 0 and the delete button action 1 in DeviceInfoClickListener.
        icon.setOnClickListener(new DeviceInfoClickListener(this, 0));
        deleteButton.setOnClickListener(new DeviceInfoClickListener(this, 1));
    }

    public static BaseActivity getBaseActivity(DeviceInfoFragment fragment) {
        return fragment.activity;
    }

    /**
     * Company, brand, device code and device ID come from the stored config, while the store ID is
     * whatever the user typed, so the request pairs the saved identity with the typed value.
     */
    public static void deleteDevice(DeviceInfoFragment fragment, String storeId) {
        SessionInfo newDevice = new SessionInfo();
        newDevice.setCompanyId(fragment.device.getCompanyId());
        newDevice.setBrandId(fragment.device.getBrandId());
        newDevice.setDeviceCode(fragment.device.getDeviceCode());
        newDevice.setDeviceId(fragment.device.getDeviceId());
        newDevice.setStoreId(storeId);
        // A noDestroyPos setting of 1 only shows a toast and sends nothing; any other value
        // enqueues destroyPosDevice with two MultiCallbackHandler instances.
        if (fragment.device.getSettings().getNoDestroyPos() == 1) {
            ToastUtil.showToastText("No Destroy device");
        } else {
            new ApiRequest().enqueue(App.getInstance().createPosApi().destroyPosDevice(newDevice), new MultiCallbackHandler(8), new MultiCallbackHandler(9));
        }
    }

    /**
     * Delegates to the activity's back handling and passes along the clicked view.
     */
    public static void onBackClick(DeviceInfoFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }
}
