/*
 * Gathers store, shift, sync, device and network details and shows them on one screen, refilling
 * every line when an event bus server response reports a shift broadcast or a bill. onCreateView
 * only binds view references. onViewCreated then fetches the data log source and shift manager,
 * registers for events, runs the first fill and attaches click listeners that carry integer action
 * codes, so updateStoreInfo may run only after those fields are set. Button actions go through
 * FragmentClickListener and FragmentResultCallback by code, and the static error-report helpers
 * capture the window to a PNG and pass it to a send chooser. onDestroy drops pending handler work
 * and unregisters from the bus.
 */
package com.norrevik.fabi.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.store.PrinterIdCache;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;
import com.norrevik.fabi.service.restapi.RestApi;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.PrefsHelper;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoFragment extends BaseFragment {
    /**
     * Read once when the fragment object is built; it picks the layout, the header variant and
     * which optional lines (PDA block, server IP, connection list) are filled.
     */
    private PosSettings appConfig2 = PosHelper.settings();
    private ImageView backIcon;
    private ShiftManager shiftManager;
    private TextView titleText, storeNameText, currencyText, addressText,
            phoneText, versionText, modelText, timeUpdateText,synInfoText, osVersionText,
            deviceIdText, pushIdText, pdaInfoText, reportButton,shiftIdText, employNameText, deviceNameText, localIpText,
            expireDateText, ahamoveActiveText, storeIdText,timeText;
    private View versionButton, updateButton, synButton, reloadAllButton, reRunDataButton;
    private DataLogDataSource saleDatabase;
    private View headerBar, rootView;
    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * AndroidX requires; results go to FragmentResultCallback with code 2.
     */
    ActivityResultLauncher activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FragmentResultCallback(InfoFragment.this, 2));

    @Override
    public int getLayoutId() {
        // Both layouts must contain every id looked up in onCreateView, otherwise findViewById
        // returns null and the first setText in updateStoreInfo throws.
        if (appConfig2.isPosMini()) {
            return R.layout.fragment_info_phone;
        } else {
            return R.layout.fragment_info;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view; every lookup below searches only that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = (ImageView) view.findViewById(R.id.btn_icon1);
        titleText = (TextView) view.findViewById(R.id.header_text);
        headerBar = view.findViewById(R.id.include7);
        storeNameText = (TextView) view.findViewById(R.id.name_res);
        currencyText = (TextView) view.findViewById(R.id.id_pos);
        addressText = (TextView) view.findViewById(R.id.address);
        phoneText = (TextView) view.findViewById(R.id.phone);
        versionText = (TextView) view.findViewById(R.id.version);
        modelText = (TextView) view.findViewById(R.id.model);
        timeUpdateText = (TextView) view.findViewById(R.id.time_update);
        osVersionText = (TextView) view.findViewById(R.id.osversion);
        deviceIdText = (TextView) view.findViewById(R.id.deviceid);
        pushIdText = (TextView) view.findViewById(R.id.push_id);
        synInfoText = (TextView) view.findViewById(R.id.syn_info);
        pdaInfoText = (TextView) view.findViewById(R.id.pda_info);
        reportButton = (TextView) view.findViewById(R.id.btn_report);
        employNameText = (TextView) view.findViewById(R.id.employname);
        shiftIdText = (TextView) view.findViewById(R.id.shift_id);
        rootView = view.findViewById(R.id.root);
        updateButton = view.findViewById(R.id.btn_update);
        synButton = view.findViewById(R.id.btn_syn);
        deviceNameText = (TextView) view.findViewById(R.id.device_name);
        localIpText = (TextView) view.findViewById(R.id.myiplocal);
        reRunDataButton = view.findViewById(R.id.re_rundata);
		timeText = (TextView) view.findViewById(R.id.time);

        if (appConfig2.isPosMini() || (appConfig2.isDeviceTypeTwo() && appConfig2.isEnableUiPhone())) {
            backIcon.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }

        // All references bound here are written by updateStoreInfo, which must not run before this
        // method returns.
        expireDateText = (TextView) view.findViewById(R.id.expire_date);
        storeIdText = (TextView) view.findViewById(R.id.store_id);
        ahamoveActiveText = (TextView) view.findViewById(R.id.ahamove_active);

        reloadAllButton = view.findViewById(R.id.btn_reload_all);
        versionButton = view.findViewById(R.id.btn_version);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on the handler, so none of them
        // can touch views after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        EventBusUtils.unregisterSubscriber(this);
    }

    /**
     * MAIN thread mode delivers on the UI thread, so updateStoreInfo can write views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent response) {
        // getAction must not be null here, since equals is called on it; any other action is
        // ignored.
        if (response.getAction().equals("Action_SHIFT_BROAD_CAST") || response.getAction().equals("ACTION_BILL")) {
            updateStoreInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both fields are read by updateStoreInfo, so they are set before the first fill two lines
        // below.
        saleDatabase = DataLogDataSource.getInstance();
        shiftManager = App.getInstance().getShiftManager();
        // Registered before the first fill, so an event arriving afterwards triggers a second,
        // fresher fill.
        EventBusUtils.registerSubscriber(this);
        updateStoreInfo();
        // Each code picks an action inside FragmentClickListener; codes 0 to 2 are attached in
        // updateStoreInfo, so they are re-bound on every refresh.
        updateButton.setOnClickListener(new FragmentClickListener(this, 3));
        synButton.setOnClickListener(new FragmentClickListener(this, 4));
        pdaInfoText.setOnClickListener(new FragmentClickListener(this, 6));
        reportButton.setOnClickListener(new FragmentClickListener(this, 7));
        versionButton.setOnClickListener(new FragmentClickListener(this, 5));
        AppEvents.startSyncService();
    }

    /**
     * Compares now with TIME_RELOAD_ALL: a run stored at 1,000,000 ms leaves the button dimmed and
     * disabled at 1,030,000 (difference 30,000) and enables it at 1,060,001 (difference 60,001); a
     * missing key reads as 0, so the button starts enabled. The state changes only when this is
     * called, which updateStoreInfo does on each refresh.
     */
    public void refreshReloadAllButton() {
        // Reload-all is enabled again one minute after the last run
        long timeReload = preferences.getLong("TIME_RELOAD_ALL", 0);
        if (System.currentTimeMillis() - timeReload > 60000) {
            reloadAllButton.setAlpha(1f);
            reloadAllButton.setEnabled(true);
        } else {
            reloadAllButton.setAlpha(.5f);
            reloadAllButton.setEnabled(false);
        }
    }


    /**
     * Captures the whole window through getRootView, not only this fragment, saves it as a PNG and
     * opens a send chooser with subject, recipient, the image and the count of unsynced logs. Any
     * exception is printed and nothing is shown to the user.
     */
    public static void sendErrorReport(InfoFragment f) {
        try {
            // Spaces and colons in the timestamp become underscores so it can form part of a file
            // name.
            String filename = "Err_pos_mobile" + DateUtils.currentDateTime().replace(" ", "_").replace(":", "_") + ".png";
            View rootView = f.rootView.getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The cache bitmap is copied first because disabling the drawing cache on the next
            // line releases it.
            Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            File file = saveScreenshot(bm, filename);
            Uri uri = Uri.fromFile(file);
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("image/*");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, f.activity.getString(R.string.btn_bao_loi) + " " + f.activity.getString(R.string.app_name));
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{"bugreport@support.example"});
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Data not syn : " + f.saleDatabase.countSyncLogs());
            f.startActivity(Intent.createChooser(emailIntent, "Send Mail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG into a Screenshots folder at the external storage root, creating
     * the folder if it is missing. PNG is lossless, so the quality value 85 has no effect. Errors
     * are only printed, and the File is returned whether or not the write succeeded.
     */
    public static File saveScreenshot(Bitmap bm, String filename) {
        File file;
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Screenshots";
        File dirs = new File(mPath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        file = new File(mPath, filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /**
     * Rebuilds every field from current store, shift, sync and device data. Runs on view creation
     * and on each shift broadcast or paid bill, and re-attaches the listeners each time.
     */
    public void updateStoreInfo() {
        StoreInfo pi = App.getInstance().getPosData();
        // storeConfig must not be null; its buffet flag is read a few lines below.
        StoreConfig storeConfig = pi.getExtraData();

        titleText.setText(activity.getString(R.string.store_info));
        headerBar.setBackgroundColor(this.getResources().getColor(R.color.bg_home_bar));
        titleText.setTextColor(this.getResources().getColor(R.color.white));
        titleText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
        // The listeners are created again on each refresh, replacing the previous ones rather than
        // adding to them.
        backIcon.setOnClickListener(new FragmentClickListener(this, 0));
        reloadAllButton.setOnClickListener(new FragmentClickListener(this, 1));
        reRunDataButton.setOnClickListener(new FragmentClickListener(this, 2));

        refreshReloadAllButton();


        String storeName = pi.getStoreName();
        // A store named "Store A" becomes "Store A - " followed by the buffet label.
        if (storeConfig.isRunBuffet()) {
            storeName += " - ";
            storeName += activity.getString(R.string.buffet_res);
        }
        storeNameText.setText(storeName);

        String currencyStr = activity.getString(R.string.currency_tt) + ": " + pi.getCurrency();
        currencyText.setText(currencyStr);

        // The expiry is stored in seconds and scaled to milliseconds; the long literal keeps the
        // product from overflowing int, e.g. 86,400 s becomes 86,400,000 ms.
        String strExpire = App.getInstance().getStringRes(R.string.time_expire) + ": " + DateUtils.DATE_DASH_FORMAT.format(pi.getExpiryDate() * 1000L);
        expireDateText.setText(strExpire);

        // Only status 1 shows this line, with #name replaced by the configured payment method; any
        // other value hides it with GONE, so it takes no layout space.
        if (pi.getAhamoveStatus() == 1) {
            ahamoveActiveText.setVisibility(View.VISIBLE);
            String textActive = activity.getString(R.string.ahamove_active).replace("#name", pi.getExtraData().getAhamovePaymentMethod());
            ahamoveActiveText.setText(textActive);
        } else {
            ahamoveActiveText.setVisibility(View.GONE);
        }

        Shift shift = shiftManager.getShift();
        // With no current shift, the shift id and staff lines keep whatever text they held before.
        if (shift != null) {
            String idShiftStr = activity.getString(R.string.ma_ca) + ": " + shift.getShiftId();
            shiftIdText.setText(idShiftStr);

            String staffName = App.getInstance().getStringRes(R.string.nhan_vien) + ": <b>" + shift.getUserName() + "</b>";
            KeyboardUtils.setHtmlText(employNameText, staffName);
        }
        // This single count drives both the #sale value in the status text (5 becomes "5") and the
        // sync button state further down.
        int syncLogCount = saleDatabase.countSyncLogs();
        String sync = activity.getString(R.string.record).replace("#sale",  syncLogCount + "");
        // The PDA internet block is added only in net mode on device type one, and its counters
        // and times come from a separate preferences file.
        if (KeyboardUtils.isNetMode() && appConfig2.isDeviceTypeOne()) {
            PrefsHelper pdaInternet = new PrefsHelper(App.getInstance(),
                    "PdaOrderInternetPosBussiness");
            String infoPda = activity.getString(R.string.pda_internet);

            infoPda = infoPda.replace("#cloud", "" + pdaInternet.getInt(0, "SIZE_SYN"));
            infoPda = infoPda.replace("#process", "" + pdaInternet.getInt(0, "SIZE_PROCESS"));
            long timePdaCallSale = pdaInternet.getLong("TIME_CALL_SALE", 0);
            long timePdaCallError = pdaInternet.getLong("TIME_CALL_ERROR", 0);
            StringBuilder textRequestPDAInternet = new StringBuilder();
            // A recorded error time takes precedence over a success time; when both are 0 nothing
            // is appended, and #timerequets is replaced by an empty string.
            if (timePdaCallError > 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timePdaCallError);
                String dateTime = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(c.getTime());
                dateTime += ": " + activity.getString(R.string.pda_internet_call_error) + " " + pdaInternet.getString("PDA_EXCEP_CALL", "");
                textRequestPDAInternet.append(dateTime);
            } else if (timePdaCallSale > 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timePdaCallSale);
                String dateTime = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(c.getTime());
                dateTime += ": " + activity.getString(R.string.pda_internet_call_sucess);
                textRequestPDAInternet.append(dateTime);
            }
            infoPda = infoPda.replace("#timerequets", textRequestPDAInternet.toString());
            String stopcall = pdaInternet.getString("LAST_STOP_CALL", "");

            if (!TextUtils.isEmpty(stopcall))
                infoPda += (" \n stop call: " + stopcall);

            sync = sync + "\n" + infoPda + "\n";
        }

        PrefsHelper prefs = App.getInstance().getPrefs();
        // DMDATALOG is parsed only when non-empty, but IDSALECACHE is always parsed, so
        // parseFromJson must accept "". For example, 2 data logs plus 3 cached ids append ", 5 log
        // retry".
        String idsSalesLogStr = prefs.getString("DMDATALOG", "");
        int logDatalogRetry = 0;
        if (!TextUtils.isEmpty(idsSalesLogStr)) {
            logDatalogRetry = DataLog.parseList(idsSalesLogStr).size();
        }

        String idsSalesCacheStr = prefs.getString("IDSALECACHE", "");
        int logIdSalesCacheRetry = PrinterIdCache.parseFromJson(idsSalesCacheStr).size();
        int totalLogRetry = logDatalogRetry + logIdSalesCacheRetry;
        if (totalLogRetry > 0) {
            sync += ", " + totalLogRetry + " log retry";
        }

        // TIME_DELAY_SYN holds a moment in the future; the delay note appears only while the
        // current time is before it, and the default 0 never shows it.
        long deplayTime = preferences.getLong("TIME_DELAY_SYN", 0);
        String delayMsg = "";

        if (System.currentTimeMillis() < deplayTime) {
            String dateStr = DateUtils.formatDateTimeText(deplayTime);
            String msg = activity.getString(R.string.syn_delay_message).replace("#time", dateStr);
            delayMsg = ". " + msg;
        }

        synInfoText.setText(activity.getString(R.string.trang_thai_dongbo) + " " + sync + delayMsg);

        // The sync button is enabled only while logs wait to be sent.
        if (syncLogCount == 0) {
            synButton.setEnabled(false);
            synButton.setAlpha(.5f);
        } else {
            synButton.setEnabled(true);
            synButton.setAlpha(1f);
        }

        addressText.setText(activity.getString(R.string.dia_chi) + ": " + pi.getAddress());
        phoneText.setText(pi.getPhoneNumber());
		
        SessionInfo config = App.getInstance().getPosConfig();
        KeyboardUtils.setHtmlText(storeIdText, App.getInstance().getStringRes(R.string.store_id_support) + "<b> " + config.getStoreId() + "</b>");

        String deviceCodeMsg = App.getInstance().getStringRes(R.string.device_code_pos) + "<b> " + App.getInstance().getPosConfig().getDeviceCode() + "</b>";
        KeyboardUtils.setHtmlText(deviceIdText, deviceCodeMsg);

        String deviceName = config.getDeviceName();
        String nameMsg = getString(R.string.device_name) + ": " + deviceName;
        deviceNameText.setText(nameMsg);

        // Device type two shows the local addresses and the configured server IP; every other type
        // shows only the local addresses.
        String ip = getString(R.string.ip_local) + "" + NetworkUtil.getLocalIpAddresses()
                + " - Pos Server (" + appConfig2.getServerIp() + ")";

        String msg;
        if (appConfig2.isDeviceTypeTwo()) {
            msg = ip;
        } else {
            msg = getString(R.string.ip_local) + " " + NetworkUtil.getLocalIpAddresses();
        }

        localIpText.setText(msg);

		
        updatePdaConnectionInfo();

        String androidCurrentOS =
                android.os.Build.VERSION.RELEASE;
        int androidOSVersion =
                android.os.Build.VERSION.SDK_INT;

        // The external figure multiplies the partition's block count by its block size and
        // truncates to whole MB, e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes,
        // which is 3906 MB.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getBlockCountLong();
        String src = (availableBlocks * blockSize) / (1024 * 1024) + " MB";

        // Available space on the data partition
        StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
        long dataBlockSize = dataStat.getBlockSizeLong();
        long dataAvailableBlocks = dataStat.getAvailableBlocksLong();
        long freeSpace = dataAvailableBlocks * dataBlockSize;

        // formatFileSize picks the unit and uses the activity's locale for the number format.
        String formattedSize = Formatter.formatFileSize(activity, freeSpace);
        osVersionText.setText("Android OS : " + androidOSVersion + " (" + androidCurrentOS + "), Avai External:  " + src + ", Data Disk " + formattedSize);

        StringBuilder s = new StringBuilder();
        PosHelper.appendLabel(R.string.time, ": ", s);
        s.append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(System.currentTimeMillis()));
        // Uses the default zone's short, non-daylight display name.
        s.append(" - ").append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

        timeText.setText(s.toString());

        // When no update time has been stored, the fallback of 1000 ms is formatted.
        long timeUpdate = preferences.getLong("TIME_UPDATE_DATA", 1000);
        String time_up = activity.getString(R.string.cap_nhap_du_lieu) + " " + DateUtils.formatDateTimeText(timeUpdate);
        timeUpdateText.setText(time_up);

        String pushId = "";
        // A missing or empty push token shows the not-connected label; any other value counts as
        // connected.
        if ("".equals(preferences.getString("KEY_PUSH_TOKEN", ""))) {
            pushId = activity.getString(R.string.push_gcm) + " " + activity.getString(R.string.gcm_not_connect);
        } else
            pushId = activity.getString(R.string.push_gcm) + " " + activity.getString(R.string.gcm_connect);

        pushIdText.setText(pushId);

        String versionName = "";
        try {
            // If the package cannot be found, the exception is only printed and the version line
            // keeps its previous text.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName + " (" + info.versionCode + ")";

            String versionMsg = App.getInstance().getStringRes(R.string.version) + ": <b>" + versionName + " Release - 4092</b>";
            KeyboardUtils.setHtmlText(versionText, versionMsg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on device type one. It lists the REST server flag and one line per connected
     * client in the form "id/ address/TYPE". A client whose package name matches the PDA names is
     * shown as PDA, one matching the POS names as POS_CLIENT, and any other is shown under its raw
     * type. When the snapshot is null, the text and visibility are left unchanged.
     */
    public void updatePdaConnectionInfo() {
        if (appConfig2.isDeviceTypeOne()) {
            String msg = "Rest Server running : " + RestApi.started + "\n";

            App.getInstance().getClass();
            LocalServerManager.getInstance().getClass();
            HashMap<?, ClientConnection> clients = LocalServerManager.getClientsSnapshot();

            if (clients != null) {
                msg += "Pda connected: " + DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(new Date()) + "\n";
                for (ClientConnection clientConnection : clients.values()) {
                    msg += clientConnection.getId() + "/ " + clientConnection.getRemoteAddress() + "/";

                    String deviceType = clientConnection.getDeviceType();
                    String temp = deviceType;

                    // For example, "com.norrevik.fabipda.debug" is shown as PDA.
                    if ("com.norrevik.fabipda".equals(deviceType) || "com.norrevik.fabipda.debug".equals(deviceType)) {
                        temp = "PDA";
                    } else if ("com.norrevik.fabi".equals(deviceType) || "com.norrevik.fabi.debug".equals(deviceType)) {
                        temp = "POS_CLIENT";
                    }
                    msg += temp + "\n";
                }

                pdaInfoText.setText(msg);
                pdaInfoText.setVisibility(View.VISIBLE);
            }
        }
    }
}
