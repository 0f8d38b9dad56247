/*
 * Settings screen for a USB scale: pick or remove a device, reconnect, clear the raw log, set a
 * baud rate by list or by scan, and set a custom regex. Each change builds a new ScaleSetting and
 * passes it to saveScaleSetting, which writes it into the session config and uploads it.
 * ScaleConfigListener handles the response, reloads the config, and restarts or releases the
 * ScaleManager. Status and log are redrawn when the view is created, on each scale reading event,
 * and every 500 ms between onResume and onPause. Static helpers that take the fragment let the
 * listener classes reach its private views.
 */
package com.norrevik.fabi.fragment.setting.scale;

import android.content.Context;
import android.content.res.ColorStateList;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.SearchPickerDialog;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.eventbus.TimedAmountEvent;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.adapter.UsbPrinterAdapter;
import app.config.PosSettings;
import app.config.ScaleSetting;
import com.norrevik.fabi.service.scale.ScaleProtocol;
import app.config.SessionInfo;

import listener.BillActionListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import androidx.core.content.ContextCompat;

public class ScaleConfigFragment extends BaseFragment {

    /**
     * Delay between runs of refreshRunnable, so status and log are redrawn about twice a second
     * while the fragment is resumed.
     */
    private static final long REFRESH_INTERVAL_MS = 500L;

    private ImageView backButton;
    private TextView headerText;

    private TextView scaleInfoText;
    private TextView scaleStatusText;
    private View scaleStatusDot;
    private TextView lastReadingText;
    private TextView pickScaleButton;
    private TextView removeScaleButton;

    private TextView pickerTitle;
    private TextView pickerEmptyText;
    private RecyclerView usbDeviceList;
    /**
     * This is the list handed to usbDeviceAdapter. togglePicker clears and refills this same
     * instance and then calls notifyDataSetChanged.
     */
    private final ArrayList<UsbDevice> usbDevices = new ArrayList<>();
    private UsbPrinterAdapter usbDeviceAdapter;
    /**
     * True while the USB picker is shown. togglePicker flips it, and onDeviceSelected resets it to
     * false after a pick.
     */
    private boolean pickerVisible = false;

    private TextView rawLogText;
    private ScrollView rawLogScroll;
    private TextView reconnectButton;
    private TextView clearLogButton;

    private View baudSection;
    private TextView baudRateButton;
    private TextView baudScanButton;
    private TextView baudScanStatusText;
    private View regexSection;
    private EditText customRegexEdit;
    private TextView saveRegexButton;

    /**
     * Bound to the main looper, so refreshRunnable touches views on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Polls scale status and log while the screen is shown.
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The next poll is posted only while the fragment is attached, so the loop also ends
            // on its own after detach, not only when onPause removes it.
            if (isAdded()) {
                refreshStatus();
                refreshLog();
                mainHandler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    /**
     * Used by BaudScanCallback to disable this button during a scan and re-enable it afterwards.
     */
    public static TextView getBaudScanButton(ScaleConfigFragment fragment) {
        return fragment.baudScanButton;
    }

    public static TextView getBaudRateButton(ScaleConfigFragment fragment) {
        return fragment.baudRateButton;
    }

    /**
     * Returns null when the session config, its settings or the scale entry is missing. Every
     * caller here treats null as "no scale configured".
     */
    @Nullable
    public static ScaleSetting getScaleSetting() {
        SessionInfo config = App.getInstance().getPosConfig();
        return (config == null || config.getSettings() == null)
                ? null
                : config.getSettings().getScale();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scale_config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backButton = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);

        scaleInfoText = view.findViewById(R.id.scale_info);
        scaleStatusText = view.findViewById(R.id.scale_status);
        scaleStatusDot = view.findViewById(R.id.scale_status_dot);
        lastReadingText = view.findViewById(R.id.scale_last_reading);
        pickScaleButton = view.findViewById(R.id.btn_pick_scale);
        removeScaleButton = view.findViewById(R.id.btn_remove_scale);

        pickerTitle = view.findViewById(R.id.picker_title);
        pickerEmptyText = view.findViewById(R.id.picker_empty);
        usbDeviceList = view.findViewById(R.id.list_usb);

        rawLogText = view.findViewById(R.id.raw_log_text);
        rawLogScroll = view.findViewById(R.id.raw_log_scroll);
        reconnectButton = view.findViewById(R.id.btn_reconnect_scale);
        clearLogButton = view.findViewById(R.id.btn_clear_log);

        // refreshStatus hides the baud and regex sections whenever no scale setting exists.
        baudSection = view.findViewById(R.id.scale_baud_section);
        baudRateButton = view.findViewById(R.id.btn_scale_baud_rate);
        baudScanButton = view.findViewById(R.id.btn_scale_baud_scan);
        baudScanStatusText = view.findViewById(R.id.tv_scale_baud_scan_status);
        regexSection = view.findViewById(R.id.scale_regex_section);
        customRegexEdit = view.findViewById(R.id.edt_custom_regex);
        saveRegexButton = view.findViewById(R.id.btn_save_regex);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(getResources().getString(R.string.scale_title));
        backButton.setOnClickListener(new ScaleConfigClickListener(this, 0));

        usbDeviceList.setLayoutManager(new LinearLayoutManager(activity));
        // Taps on a device row reach onDeviceSelected through ScaleConfigListener.
        usbDeviceAdapter = new UsbPrinterAdapter(activity, usbDevices, new ScaleConfigListener(this));
        usbDeviceList.setAdapter(usbDeviceAdapter);

        pickScaleButton.setOnClickListener(new ScaleConfigClickListener(this, 1));
        removeScaleButton.setOnClickListener(new ScaleConfigClickListener(this, 2));
        reconnectButton.setOnClickListener(new ScaleConfigClickListener(this, 3));
        clearLogButton.setOnClickListener(new ScaleConfigClickListener(this, 4));
        saveRegexButton.setOnClickListener(new ScaleConfigClickListener(this, 5));
        baudRateButton.setOnClickListener(new ScaleConfigClickListener(this, 6));
        // Code 7 has no case in ScaleConfigClickListener's switch, so it reaches the baud-scan
        // branch.
        baudScanButton.setOnClickListener(new ScaleConfigClickListener(this, 7));

        // Subscribes onScaleReading to TimedAmountEvent; the matching unregister is in onDestroy.
        EventBusUtils.registerSubscriber(this);

        updateRegexField();
        refreshStatus();
        refreshLog();
    }

    public static void handleBackClick(ScaleConfigFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showBaudScanStatus(ScaleConfigFragment fragment, String text) {
        // The code shown only ever makes this line visible, so after the first scan message it
        // stays shown.
        fragment.baudScanStatusText.setVisibility(View.VISIBLE);
        fragment.baudScanStatusText.setText(text);
    }

    public final void updateRegexField() {
        // Returns when the views have not been bound yet.
        if (customRegexEdit == null) {
            return;
        }
        ScaleSetting setting = getScaleSetting();
        // Shows empty text when no scale exists. Otherwise it shows the stored regex, which
        // saveCustomRegex stores as null when the entry is empty.
        customRegexEdit.setText(setting == null ? "" : setting.getRegex());
    }
    /**
     * Sets one of three states: green when fresh data is arriving, orange when the port is open
     * without fresh data, and disconnected otherwise. The remove button and the baud and regex
     * sections appear only when a scale is configured.
     */
    public final void refreshStatus() {
        ScaleSetting setting = getScaleSetting();
        ScaleManager manager = ScaleManager.peekInstance();

        if (setting == null) {
            scaleInfoText.setText(R.string.scale_not_configured);
            scaleStatusText.setText("");
            setStatusColor(R.color.color_c6c6c6);
            removeScaleButton.setVisibility(View.GONE);
            pickScaleButton.setText(R.string.scale_choose);
            baudSection.setVisibility(View.GONE);
            regexSection.setVisibility(View.GONE);
        } else {
            scaleInfoText.setText("Vendor: " + setting.getVendorId() + "  |  Product: " + setting.getProductId());
            boolean portOpen = manager != null && manager.isPortOpen();
            // Fresh data is checked before the port state, so a receiving scale shows green
            // whatever portOpen holds.
            if (manager != null && manager.isDataFresh()) {
                // Data is arriving from the scale.
                scaleStatusText.setText(R.string.scale_status_receiving);
                setStatusColor(R.color.color_2D8C22);
            } else if (portOpen) {
                scaleStatusText.setText(R.string.scale_status_idle);
                setStatusColor(R.color.color_orange);
            } else {
                scaleStatusText.setText(R.string.scale_status_disconnected);
                setStatusColor(R.color.color_deliveri);
            }
            removeScaleButton.setVisibility(View.VISIBLE);
            pickScaleButton.setText(R.string.scale_choose_again);
            baudSection.setVisibility(View.VISIBLE);
            baudRateButton.setText(String.valueOf(setting.getBaudRate()));
            regexSection.setVisibility(View.VISIBLE);
        }

        // The last reading is shown whether or not a setting exists. It is "--" only when there is
        // no manager or the manager has no weight.
        Double lastWeight = manager == null ? null : manager.getLastWeight();
        if (lastWeight == null) {
            lastReadingText.setText("--");
        } else {
            lastReadingText.setText(CurrencyFormat.formatPlainValue(lastWeight) + " kg");
        }
    }

    public final void refreshLog() {
        if (rawLogText == null) {
            return;
        }
        ScaleManager manager = ScaleManager.peekInstance();
        ArrayList<String> lines = manager == null ? null : manager.getLogLines();
        // A missing manager, a null list and an empty list all show the same placeholder text.
        if (lines == null || lines.isEmpty()) {
            rawLogText.setText(getString(R.string.scale_log_empty));
        } else {
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                // Every entry, including the last one, ends with a newline.
                sb.append(line).append('\n');
            }
            rawLogText.setText(sb.toString());
            if (rawLogScroll != null) {
                // Posted so the scroll runs after the text has been laid out; scrolling at once
                // would use the old content height.
                rawLogScroll.post(() -> rawLogScroll.fullScroll(View.FOCUS_DOWN));
            }
        }
    }

    public final void setStatusColor(int colorRes) {
        // Does nothing until the dot view and the activity are available.
        if (scaleStatusDot == null || activity == null) {
            return;
        }
        try {
            // ContextCompat.getColor throws for an unknown resource id. The catch then leaves the
            // dot's previous tint in place.
            scaleStatusDot.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, colorRes)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Each opening queries UsbManager again, so devices attached since the last opening appear.
     * Closing hides the title, the list and the empty text together.
     */
    public static void togglePicker(ScaleConfigFragment fragment) {
        fragment.pickerVisible = !fragment.pickerVisible;
        if (fragment.pickerVisible) {
            fragment.pickerTitle.setVisibility(View.VISIBLE);
            fragment.usbDevices.clear();
            UsbManager manager = (UsbManager) fragment.activity.getSystemService(Context.USB_SERVICE);
            if (manager != null) {
                fragment.usbDevices.addAll(manager.getDeviceList().values());
            }
            // An empty device list swaps the RecyclerView for the empty-state text.
            if (fragment.usbDevices.isEmpty()) {
                fragment.usbDeviceList.setVisibility(View.GONE);
                fragment.pickerEmptyText.setVisibility(View.VISIBLE);
            } else {
                fragment.usbDeviceList.setVisibility(View.VISIBLE);
                fragment.pickerEmptyText.setVisibility(View.GONE);
            }
            fragment.usbDeviceAdapter.notifyDataSetChanged();
        } else {
            fragment.pickerTitle.setVisibility(View.GONE);
            fragment.usbDeviceList.setVisibility(View.GONE);
            fragment.pickerEmptyText.setVisibility(View.GONE);
        }
    }

    public static void saveCustomRegex(ScaleConfigFragment fragment) {
        ScaleSetting setting = getScaleSetting();
        // Does nothing without a configured scale, because vendor and product are copied from it.
        if (setting == null) {
            return;
        }
        String raw = PosHelper.text(fragment.customRegexEdit);
        if (!TextUtils.isEmpty(raw)) {
            try {
                // The compiled pattern is discarded. A syntax error shows a toast and nothing is
                // saved, while empty text skips the check and clears the regex.
                Pattern.compile(raw);
            } catch (Exception e) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.scale_custom_regex_invalid));
                return;
            }
        }
        // Building a new object leaves the stored setting untouched, so the previous value that
        // saveScaleSetting passes to the failure handler still holds the old regex.
        ScaleSetting updated = new ScaleSetting(setting.getVendorId(), setting.getProductId());
        updated.setRegex(TextUtils.isEmpty(raw) ? null : raw);
        updated.setBaudRate(setting.getBaudRate());
        fragment.saveScaleSetting(updated);
    }

    public static void showBaudRatePicker(ScaleConfigFragment fragment) {
        ScaleSetting setting = getScaleSetting();
        if (setting == null) {
            return;
        }
        ArrayList<SearchPickerDialog.SearchPickerItem> items = new ArrayList<>();
        // Each rate becomes one item whose first two arguments are its decimal string; for
        // example, 9600 gives ("9600", "9600", ""). onItemPicked parses item.value back to an int.
        for (int baud : ScaleProtocol.BAUD_RATES) {
            String text = String.valueOf(baud);
            items.add(new SearchPickerDialog.SearchPickerItem(text, text, ""));
        }
        // The current rate is passed as a decimal string alongside the items.
        SearchPickerDialog.show(fragment.activity, fragment.getString(R.string.scale_baud_rate), items,
                String.valueOf(setting.getBaudRate()), new ScaleConfigListener(fragment));
    }

    public static void showRemoveDialog(ScaleConfigFragment fragment) {
        new RemoveScaleDialog(fragment, fragment.activity).show();
    }

    public static void onDeviceSelected(ScaleConfigFragment fragment, UsbDevice device) {
        if (device == null) {
            return;
        }
        // Vendor and product come from the tapped device. Without a current scale, regex and baud
        // stay at ScaleSetting's defaults.
        ScaleSetting setting = new ScaleSetting(device.getVendorId(), device.getProductId());
        ScaleSetting current = getScaleSetting();
        if (current != null) {
            // Keep the regex and baud rate of the previous scale.
            setting.setRegex(current.getRegex());
            setting.setBaudRate(current.getBaudRate());
        }
        // saveScaleSetting writes the setting into the session config before the upload, so the
        // refreshStatus call below already shows the new device.
        fragment.saveScaleSetting(setting);
        fragment.pickerVisible = false;
        fragment.pickerTitle.setVisibility(View.GONE);
        fragment.usbDeviceList.setVisibility(View.GONE);
        fragment.pickerEmptyText.setVisibility(View.GONE);
        fragment.refreshStatus();
    }

    /**
     * Stores the scale setting in the session config and uploads it; the
     * previous setting is handed to the failure callback.
     */
    public final void saveScaleSetting(@Nullable ScaleSetting setting) {
        // Unlike getScaleSetting, this dereferences the session config and its settings without
        // checks, so both must exist when it is called.
        SessionInfo config = App.getInstance().getPosConfig();
        PosSettings posSettings = config.getSettings();
        ScaleSetting previous = posSettings.getScale();
        // The new setting is applied locally before the request. previous keeps the old one for
        // the failure handler built below.
        posSettings.setScale(setting);
        config.setSettings(posSettings);
        // ScaleConfigListener.onResponse dismisses this progress indicator.
        showProgress(activity);
        new ApiRequest().enqueue2(App.createPosApi().createPosDevice(config),
                new ScaleConfigListener(this),
                new BillActionListener(19, this, previous));
    }

    public final void changeBaudRate(int baudRate) {
        ScaleSetting current = getScaleSetting();
        // Returns without uploading when no scale is configured or when the rate is unchanged,
        // whether it came from a scan result or from a pick in the list.
        if (current == null || current.getBaudRate() == baudRate) {
            return;
        }
        ScaleSetting updated = new ScaleSetting(current.getVendorId(), current.getProductId());
        updated.setRegex(current.getRegex());
        updated.setBaudRate(baudRate);
        saveScaleSetting(updated);
    }

    /**
     * EventBus delivers these events on the main thread. The amount is shown at once, then
     * refreshStatus rewrites the same view from the manager's last weight, or "--" if there is
     * none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleReading(TimedAmountEvent event) {
        if (event == null) {
            return;
        }
        lastReadingText.setText(CurrencyFormat.formatPlainValue(event.getAmount()) + " kg");
        refreshStatus();
        refreshLog();
    }

    @Override
    public void onDestroy() {
        ScaleManager manager = ScaleManager.peekInstance();
        if (manager != null) {
            // Cancels any scan still running for this screen; BaudScanCallback also ignores
            // callbacks once the fragment is detached.
            manager.cancelScan();
        }
        EventBusUtils.unregisterSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatus();
        refreshLog();
        // Removing first ensures repeated resumes never leave two polling loops running.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    @Override
    public void onPause() {
        // Stops polling while the screen is not in the foreground; onResume starts it again.
        mainHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }
}
