/*
 * Screen that either creates a device or shows and deletes an existing one, depending on whether
 * newInstance was given a session. With none, onViewCreated makes a blank session with fresh
 * settings and hides the IP, device code, QR and delete rows; with one, fillDeviceInfo shows them.
 * onSaveClick validates the three fields and copies name, type and this terminal's company, brand
 * and store ids into the session, then posts it. onCreateSuccess swaps in the returned device and
 * refills the screen. onDeleteClick checks the edit permission and opens a confirmation dialog;
 * deleteDevice sends a reduced device record to the destroy call.
 */
package com.norrevik.fabi.fragment.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.store.StoreBase;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.DeviceTypeInfo;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmItemResponse;

import java.util.ArrayList;

public class CreateDeviceFragment extends BaseFragment {
    private ImageView backIcon;
    private TextView headerText;
    private View headerLayout;
    private EditText nameInput;
    private TextView storeView;
    private TextView typeView;
    private View deleteDeviceView;
    private View settingMoreLayout;
    private View ipLayout, ipLine;
    private TextView ipLocalView;
    private View qrLayout;
    private ImageView qrImage;
    private View deviceCodeLayout, deviceCodeLine;
    private TextView deviceCodeView;
    /**
     * Device being shown or created. Null until newInstance sets it, and that choice selects the
     * mode in onViewCreated; saving writes into this object.
     */
    private SessionInfo session;
    private StoreInfo store;
    /**
     * Parallel arrays: label i is shown and value i is sent, so both must keep the same length and
     * order. For example, picking "SELF ORDER" stores "SO".
     */
    private String[] typeLabels = new String[] { "POS", "POS MINI", "PDA", "KDS", "KDS ORDER CONTROL", "KDS MAKER", "SELF ORDER", "FABI LITE" };
    private String[] typeValues = new String[] { "POS", "POS_MINI", "PDA", "KDS", "KDS_ORDER_CONTROL", "KDS_MAKER", "SO", "LITE" };
    /**
     * Rebuilt from the two arrays on each onViewCreated and indexed by menu item id.
     */
    private ArrayList<DeviceTypeInfo> deviceTypes = new ArrayList<>();
    /**
     * Value of the type picked from the menu. It stays empty until a pick, and then save sends the
     * displayed type text instead.
     */
    private String typeValue = "";

    public static CreateDeviceFragment newInstance(SessionInfo session) {
        CreateDeviceFragment fragment = new CreateDeviceFragment();
        fragment.session = session;
        return fragment;
    }

    public static void onBackClick(CreateDeviceFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onSaveClick(CreateDeviceFragment fragment) {
        String name = fragment.nameInput.getText().toString();
        String storeName = fragment.storeView.getText().toString();
        String deviceType = fragment.typeView.getText().toString();
        // The checks run in order and stop at the first empty field, so only one toast shows.
        if (TextUtils.isEmpty(name)) {
            PosHelper.toastLabels(R.string.device_name, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(storeName)) {
            PosHelper.toastLabels(R.string.store, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(deviceType)) {
            PosHelper.toastLabels(R.string.device_type, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        // Company, brand and store always come from this terminal's own config and overwrite
        // whatever the session held.
        SessionInfo config = App.getInstance().getPosConfig();
        String companyId = config.getCompanyId();
        String brandId = config.getBrandId();
        String storeId = config.getStoreId();
        fragment.session.setDeviceName(name);
        // An existing device saved without a new menu pick sends the shown type text, which
        // fillDeviceInfo took from the session's own type.
        fragment.session.setDeviceType(TextUtils.isEmpty(fragment.typeValue) ? deviceType : fragment.typeValue);
        fragment.session.setCompanyId(companyId);
        fragment.session.setBrandId(brandId);
        fragment.session.setStoreId(storeId);
        SessionInfo device = fragment.session;
        fragment.showProgress(fragment.activity);
        ApiRequest requester = new ApiRequest();
        // The first listener takes the success path and the second the error path, as in the other
        // enqueue2 calls here; the two differ only by their code.
        requester.enqueue2(App.createPosApi().createPosDevice(device), new CreateDeviceResponseListener(fragment, 0), new CreateDeviceResponseListener(fragment, 1));
    }

    /**
     * Offers the eight device types; a pick shows its label and keeps its value for the save.
     */
    public static void showTypeMenu(CreateDeviceFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.typeView, Gravity.TOP);
        for (int i = 0; i < fragment.deviceTypes.size(); i++) {
            // The item id is the list index, so the click handler maps back with
            // deviceTypes.get(itemId).
            popupMenu.getMenu().add(0, i, i, fragment.deviceTypes.get(i).getDeviceType());
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            DeviceTypeInfo info = fragment.deviceTypes.get(item.getItemId());
            fragment.typeView.setText(info.getDeviceType());
            fragment.typeValue = info.getDeviceTypeId();
            return true;
        });
        popupMenu.show();
    }

    public static void onDeleteClick(CreateDeviceFragment fragment) {
        // This is the same permission the device list checks before opening the create screen.
        if (!PosHelper.hasPermission("POS_DEVICE.EDIT")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        new CreateDeviceConfirmDialog(fragment, fragment.activity).show();
    }

    public static void onCreateSuccess(CreateDeviceFragment fragment, DmItemResponse response) {
        fragment.dismissProgress();
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
        // The server's record replaces the local session, so fillDeviceInfo shows fields the
        // server assigns, such as the device code and status.
        fragment.session = response.getData();
        fragment.fillDeviceInfo();
    }

    public static void onDeleteSuccess(CreateDeviceFragment fragment) {
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
        fragment.activity.onBackPressed();
    }

    public static void deleteDevice(CreateDeviceFragment fragment) {
        StoreInfo storeInfo = App.getInstance().getPosData();
        SessionInfo device = new SessionInfo();
        device.setStoreId(fragment.session.getStoreId());
        device.setCompanyId(fragment.session.getCompanyId());
        device.setDeviceCode(fragment.session.getDeviceCode());
        device.setDeviceId(fragment.session.getDeviceId());
        // The pos id comes from the store data, not from the device being deleted.
        device.setPosId(storeInfo.getId());
        // Settings with noDestroyPos equal to 1 stop the delete locally with a toast, and no
        // request is sent.
        if (fragment.session.getSettings().getNoDestroyPos() == 1) {
            ToastUtil.showToastText("No Destroy device");
            return;
        }
        ApiRequest requester = new ApiRequest();
        requester.enqueue2(App.createPosApi().destroyPosDevice(device), new CreateDeviceResponseListener(fragment, 2), new MultiCallbackHandler(2));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_device;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; both modes take the store name shown on screen from it.
        store = App.getInstance().getPosData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        nameInput = (EditText) rootView.findViewById(R.id.edt_item_name);
        storeView = (TextView) rootView.findViewById(R.id.store);
        typeView = (TextView) rootView.findViewById(R.id.type_device);
        settingMoreLayout = rootView.findViewById(R.id.setting_more);
        ipLayout = rootView.findViewById(R.id.layout_ip);
        ipLine = rootView.findViewById(R.id.line_ip);
        ipLocalView = (TextView) rootView.findViewById(R.id.ip_local);

        deviceCodeLine = rootView.findViewById(R.id.line_device_code);
        deviceCodeLayout = rootView.findViewById(R.id.layout_device_code);
        deviceCodeView = (TextView) rootView.findViewById(R.id.device_code);

        qrLayout = rootView.findViewById(R.id.layout_qr);
        qrImage = (ImageView) rootView.findViewById(R.id.qr_code);
        deleteDeviceView = rootView.findViewById(R.id.delete_device);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String title = "";
        // A session passed to newInstance means an existing device is shown.
        if (session != null) {
            title = activity.getString(R.string.thong_tin_thiet_bi);
            headerText.setText(title);
            fillDeviceInfo();
        } else {
            title = activity.getString(R.string.create_device);
            headerText.setText(title);
            // A blank session with its own PosSettings is created, so the device saved from create
            // mode carries a settings object.
            session = new SessionInfo();
            PosSettings posConfig = new PosSettings();
            session.setSettings(posConfig);
            storeView.setText(store.getStoreName());

            deleteDeviceView.setVisibility(View.GONE);
            ipLayout.setVisibility(View.GONE);
            ipLine.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
            deviceCodeLayout.setVisibility(View.GONE);
            deviceCodeLine.setVisibility(View.GONE);

            // Only create mode shows the drop-down arrow on the type field; fillDeviceInfo clears
            // it.
            typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            typeView.setTextColor(App.getInstance().getResources().getColor(R.color.text_36));
        }

        // Clearing first keeps a recreated view from appending the eight types a second time.
        deviceTypes.clear();
        for (int i = 0; i < typeLabels.length; i++) {
            DeviceTypeInfo info = new DeviceTypeInfo();
            info.setDeviceType(typeLabels[i]);
            info.setDeviceTypeId(typeValues[i]);
            deviceTypes.add(info);
        }

        backIcon.setOnClickListener(new CreateDeviceClickListener(this, 0));
        settingMoreLayout.setOnClickListener(new CreateDeviceClickListener(this, 1));
        typeView.setOnClickListener(new CreateDeviceClickListener(this, 3));
        deleteDeviceView.setOnClickListener(new CreateDeviceClickListener(this, 2));
    }

    public void fillDeviceInfo() {
        nameInput.setText(session.getDeviceName());
        typeView.setText(session.getDeviceType());
        storeView.setText(store.getStoreName());

        ipLayout.setVisibility(View.VISIBLE);
        ipLine.setVisibility(View.VISIBLE);
        ipLocalView.setText(session.getIpLocal());

        deviceCodeLayout.setVisibility(View.VISIBLE);
        deviceCodeLine.setVisibility(View.VISIBLE);
        deviceCodeView.setText(session.getDeviceCode());
        typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Status 0 shows a QR of the device code; any other status hides the QR row.
        if (session.getStatus() == 0) {
            qrLayout.setVisibility(View.VISIBLE);
            int qrSize = activity.getResources().getDimensionPixelOffset(R.dimen.height200);
            Bitmap qrImg = KeyboardUtils.createQrBitmap(qrSize, qrSize, session.getDeviceCode());
            qrImage.setImageBitmap(qrImg);
        } else {
            qrLayout.setVisibility(View.GONE);
        }

        // The delete row is hidden only when the device type equals SessionInfo.FIXED_DEVICE_TYPE.
        // Calling equals on the constant also keeps a null type from throwing.
        if (!SessionInfo.FIXED_DEVICE_TYPE.equals(session.getDeviceType())) {
            deleteDeviceView.setVisibility(View.VISIBLE);
        } else {
            deleteDeviceView.setVisibility(View.GONE);
        }
    }
}
