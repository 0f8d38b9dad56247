/*
 * Singleton that drives customer-facing output: Presentation windows on qualifying secondary
 * displays, an optional Sunmi customer LCD, and a Dorvafen QR device reached through Controler.
 * start2 initializes the configured devices, opens windows, subscribes to EventBus and listens for
 * displays being added or removed. stop undoes these steps in roughly reverse order.
 * QrPaymentEvents arrive on the main thread and are fanned out to a Dorvafen worker thread, the
 * Sunmi LCD and every tracked window. The displayWindows list and two registration flags are
 * shared state, and they are meant to be changed on the main thread via runOnMainThread.
 */
package com.norrevik.fabi.vicescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.service.pdanet.MaintenanceTask;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.FabiThread;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.vicescreen.display.ViceScreenPresentation;
import com.norrevik.fabi.vicescreen.display.VicePresentation;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.melritor.driver.SunmiCustomerDisplayDriver;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import app.config.SessionInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.runner.TaskRunnable;

/**
 * Quản lý hiển thị nội dung lên màn hình phụ (external display hoặc customer display của máy POS)
 */
public class ViceScreenManager {

    // --- HẰNG SỐ ---
    private static final String TAG = "ViceScreenManager";
    /**
     * Sent to the Sunmi LCD when an event has neither QR data nor a Sale, and again for
     * VIDEO_FULLSCREEN.
     */
    private static final String WELCOME_TEXT = "Welcome!";
    public static final int MAX_RETRIES = 3;

    // --- BIẾN TRẠNG THÁI ---
    private final ArrayList<VicePresentation> displayWindows = new ArrayList<>();
    /**
     * Also passed as the DisplayListener's handler, so display callbacks arrive on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These two flags let start2 be called repeatedly without registering twice. stop clears them
     * so a later start2 registers again.
     */
    private boolean helperAttached = false;
    private boolean displayListenerRegistered = false;
    private DisplayManager displayManager;
    /**
     * Set only when a new window is shown. updateDisplayStatus formats it as HH:mm, so the label
     * shows the time of the latest opening, not the current time.
     */
    private long lastShownTime = 0L;
    /**
     * Holds at most one Dorvafen worker. A new QR event interrupts the running one without waiting
     * for it to end.
     */
    private Thread workerThread;
    /**
     * An added display restarts via postStart, but only when the vice screen is enabled. A removed
     * display runs a ViceScreenTask with action 2 on the main thread. Display changes are ignored.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public final void onDisplayAdded(int displayId) {
            if (App.getInstance().getPosConfig().isViceScreenEnabled()) {
                ViceScreenManager.this.postStart();
            }
        }

        @Override
        public final void onDisplayChanged(int displayId) {
        }

        @Override
        public final void onDisplayRemoved(int displayId) {
            ViceScreenManager manager = ViceScreenManager.this;
            ViceScreenTask task = new ViceScreenTask(manager, 2);
            manager.runOnMainThread(task);
        }
    };
    private final Runnable clearQrTask = new MaintenanceTask(6);
    /**
     * Assigned only in start2 for the SUNMI_CUSTOMER_DISPLAY device type. While it stays null, the
     * event handler skips all LCD output.
     */
    private SunmiCustomerDisplayDriver sunmiDriver;

    // --- SINGLETON ---
    private ViceScreenManager() {
    }

    /**
     * Keeps a window only if it is showing and its display is non-null and valid. Other windows
     * are removed through the iterator, which avoids a ConcurrentModificationException, and are
     * then reset and cancelled, with any failure ignored.
     */
    public final void removeInvalidWindows() {
        Iterator<VicePresentation> iterator = displayWindows.iterator();
        while (iterator.hasNext()) {
            VicePresentation window = iterator.next();
            Display display = window.getDisplay();
            boolean isValid = display != null && display.isValid();
            if (window.isShowing() && isValid) {
                continue;
            }
            iterator.remove();
            try {
                window.reset();
                window.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    // --- HÀM KHỞI TẠO ---
    public static ViceScreenManager getInstance() {
        // The instance is created once, when InstanceHolder is first loaded, which the JVM does on
        // the first call here.
        return InstanceHolder.instance;
    }

    /**
     * Returns the live list itself, so changes made by the caller affect the manager's tracking.
     */
    public static ArrayList getDisplayWindows(ViceScreenManager manager) {
        return manager.displayWindows;
    }

    /**
     * Snapshots and clears the list before cancelling. Callbacks triggered by cancel that touch
     * displayWindows then see an empty list rather than the one being iterated. A failure in one
     * window does not stop the others.
     */
    public final void dismissAllWindows() {
        displayWindows.size();
        ArrayList<VicePresentation> copy = new ArrayList<>(displayWindows);
        displayWindows.clear();
        for (VicePresentation window : copy) {
            try {
                window.reset();
                window.cancel();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Without overlay permission this returns immediately: no windows are created, the ready flag
     * is left as is and DISPLAY_SECOND is not updated.
     */
    public final void showOnSecondaryDisplays() {
        if (!Settings.canDrawOverlays(App.getInstance()))
            return;

        // Khởi tạo DisplayManager nếu chưa có
        if (displayManager == null) {
            displayManager = (DisplayManager) App.getInstance().getSystemService(Context.DISPLAY_SERVICE);
        }

        // Lấy loại nội dung hiển thị (ảnh hoặc video)
        PrefsHelper prefs = App.getInstance().getPrefs();
        // Defaults to an empty string when never set; the value is passed unchanged to each new
        // window.
        String videoOrImage = prefs.getString("TYPE_VIDEO_OR_IMAGE", "");

        // Xóa các display không hợp lệ
        removeInvalidWindows();

        Display[] displays = displayManager.getDisplays();
        StringBuilder sbDisplays = new StringBuilder();

        for (Display display : displays) {
            display.getName();
            display.getFlags();

            // Chỉ dùng display có đủ cờ SECURE, SUPPORTS_PROTECTED_BUFFERS và PRESENTATION
            if ((display.getFlags() & Display.FLAG_SECURE) != 0
                    && (display.getFlags() & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) != 0
                    && (display.getFlags() & Display.FLAG_PRESENTATION) != 0) {
                // Only displays carrying all three flags reach here. Other displays get no window
                // and no line in DISPLAY_SECOND.
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                int heightPixels = dm.heightPixels;
                int widthPixels = dm.widthPixels;
                // Appends one line per qualifying display in the form "name - id -flag  flags :
                // width * height".
                sbDisplays.append(display.getName()).append(" - ")
                        .append(display.getDisplayId())
                        .append(" -flag  ")
                        .append(display.getFlags())
                        .append(" : ")
                        .append(widthPixels).append(" * ").append(heightPixels)
                        .append(" \n");

                // Kiểm tra đã có window cho display này chưa
                int displayId = display.getDisplayId();
                // Matches on display id and requires the window to be showing, so a display
                // already served gets no second window.
                boolean exists = false;
                for (VicePresentation p : displayWindows) {
                    Display d = p.getDisplay();
                    if (d != null && d.getDisplayId() == displayId && p.isShowing()) {
                        exists = true;
                        break;
                    }
                }

                // Ready is set true even when the display already had a window and nothing new was
                // created.
                if (exists) {
                    App.getInstance().setReady(true);
                } else {
                    ViceScreenPresentation window = new ViceScreenPresentation(
                            App.getInstance(), display, videoOrImage, widthPixels, heightPixels);
                    // Below API 32 (S_V2) the window type is forced to an overlay type, with
                    // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before that. From
                    // API 32 on, the Presentation's default type is kept.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            window.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            window.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                    }
                    window.setOnDismissListener(
                            new DisplayDismissListener(this, window));
                    window.show();
                    // The window is added only after show returns. If show throws, the window is
                    // never tracked and the exception leaves this method; start2 swallows it.
                    displayWindows.add(window);
                    lastShownTime = System.currentTimeMillis();
                    App.getInstance().setReady(true);
                }
            }
        }

        // Ready becomes false only when no window is tracked at all after this pass.
        if (displayWindows.isEmpty()) {
            App.getInstance().setReady(false);
        }

        // Lưu thông tin display
        prefs.putString("DISPLAY_SECOND", sbDisplays.toString());
    }

    /**
     * Teardown order: windows first, then the EventBus subscription, the display listener, the
     * Dorvafen device, the ready flag and the notification. An unregister failure is ignored but
     * still clears its flag. Any other exception ends the teardown silently at that step.
     */
    public static void stop(ViceScreenManager manager) {
        try {
            // 1) Gỡ toàn bộ Presentation an toàn
            manager.dismissAllWindows();

            // 2) Gỡ EventBus
            if (manager.helperAttached) {
                try {
                    EventBusUtils.unregisterSubscriber(manager);
                } catch (Exception ignored) {
                }
                manager.helperAttached = false;
            }

            // 3) Gỡ DisplayListener
            if (manager.displayListenerRegistered) {
                try {
                    manager.displayManager.unregisterDisplayListener(manager.displayListener);
                } catch (Exception ignored) {
                }
                manager.displayListenerRegistered = false;
            }

            SessionInfo config = App.getInstance().getPosConfig();
            // Paired with the Controler.Init that start2 performs under the same configuration
            // check.
            if ("TYPE_DORVAFEN_QR".equals(config.getDisplayQrType())) {
                Controler.ResetPos();
                Controler.disconnectPos();
            }

            App.getInstance().setReady(false);
            // With the list already cleared, this finds no valid window and sets the notification
            // label to null.
            manager.updateDisplayStatus();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Gọi lại sau khi một Presentation đóng để đồng bộ notification
    public static void removeWindow(ViceScreenManager manager, ViceScreenPresentation win) {
        // Returns false if the window was already removed, for example by dismissAllWindows. Ready
        // and the label are still refreshed either way.
        if (manager.displayWindows.remove(win)) {
            manager.displayWindows.size();
        }
        if (manager.displayWindows.isEmpty()) {
            App.getInstance().setReady(false);
        }
        manager.updateDisplayStatus();
    }

    // --- HELPER THREAD SAFE ---
    public final void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs before this returns. From any other thread it is
        // only queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            mainHandler.post(r);
    }

    /** Mở cửa sổ trên màn phụ (được gọi khi hệ thống bổ sung display). */
    public final void postStart() {
        // Action 1 makes ViceScreenTask2 call start2.
        ViceScreenTask2 task = new ViceScreenTask2(this, 1);
        runOnMainThread(task);
    }

    /**
     * Can be called again to re-attach: the device setup steps run on every call, while the two
     * flags keep registration to once.
     */
    public final void start2() {
        try {
            SessionInfo posConfig = App.getInstance().getPosConfig();
            // Sunmi customer display
            if ("SUNMI_CUSTOMER_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
                sunmiDriver = SunmiCustomerDisplayDriver.getInstance();
                sunmiDriver.initSunmiPrinterService();
            }
            // Dorvafen QR
            if ("TYPE_DORVAFEN_QR".equals(posConfig.getDisplayQrType())) {
                Controler.Init(App.getInstance(), CommEnum.CONNECTMODE.HID, 0);
            }


            // Hiển thị lên các màn phụ (external/customer display)
            showOnSecondaryDisplays();

            // Đăng ký để nhận payload QR + nội dung (cho phép gọi lại để re-attach)
            if (!displayWindows.isEmpty() ||
                    "SUNMI_CUSTOMER_DISPLAY".equals(posConfig.getDisplayDeviceType()) ||
                    "TYPE_DORVAFEN_QR".equals(posConfig.getDisplayQrType())) {
                // Subscribes only when something can consume QR events: a tracked window, the
                // Sunmi display or the Dorvafen device. greenrobot EventBus throws if the same
                // subscriber registers twice, which the flag avoids.
                if (!helperAttached) {
                    EventBusUtils.registerSubscriber(this);
                    helperAttached = true;
                }
            }

            // Lắng nghe thay đổi màn hình
            if (App.getInstance().getPosConfig().isViceScreenEnabled() && !displayListenerRegistered) {
                // displayManager can still be null here if showOnSecondaryDisplays returned early
                // for lack of overlay permission.
                if (displayManager == null) {
                    displayManager = (DisplayManager) App.getInstance().getSystemService(Context.DISPLAY_SERVICE);
                }
                displayManager.registerDisplayListener(displayListener, mainHandler);
                displayListenerRegistered = true;
            }

            updateDisplayStatus();
        } catch (Exception e) {
            // A failure part-way leaves earlier steps in place, for example EventBus registered
            // but no display listener.
            e.getMessage();
        }
    }

    public static final class InstanceHolder {
        static final ViceScreenManager instance = new ViceScreenManager();

        private InstanceHolder() {
        }
    }

    /**
     * MAIN thread mode delivers each event on the main thread, so the window loop below reads
     * displayWindows on the thread that changes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViceScreenUpdate(QrPaymentEvent qrEvent) {
        Objects.toString(qrEvent);
        SessionInfo config = App.getInstance().getPosConfig();
        // The worker receives the event's values string as its type check. The old worker is
        // interrupted but not joined, so for a short time both threads can be alive.
        if ("TYPE_DORVAFEN_QR".equals(config.getDisplayQrType())) {
            String typeQrCheck = qrEvent.getValues();
            Thread oldThread = workerThread;
            if (oldThread != null && oldThread.isAlive()) {
                workerThread.interrupt();
            }
            workerThread = new FabiThread(new TaskRunnable(this, typeQrCheck, qrEvent, 11));
            workerThread.start();
        }
        // LCD output needs both the driver and its printer service to be non-null; otherwise this
        // block is skipped.
        if (sunmiDriver != null) {
            SunmiPrinterService printer = sunmiDriver.getSunmiPrinterService();

            if (printer != null) {
                try {
                    // 1. Lấy thông tin từ payload
                    String values = qrEvent.getValues();
                    String base64 = qrEvent.getQrData();

                    // 2. Xử lý dữ liệu hiển thị
                    if (!TextUtils.isEmpty(base64)) {
                        // Có ảnh QR -> Hiển thị ảnh
                        Bitmap qrBitmap = KeyboardUtils.createBitmap(128, 40, base64);
                        // QR image data takes priority: when it is present, neither the amount nor
                        // the welcome text is sent.
                        printer.sendLCDBitmap(qrBitmap, null);
                    } else {
                        Sale sale = qrEvent.getObjectData();
                        // Kiểm tra nếu có Sale thì hiện tiền, không thì hiện Welcome
                        if (sale != null) {
                            // Format tiền
                            String show = CurrencyFormat.formatPlainAmount(sale.getTotalAmount());
                            // Above 999999 the commas are stripped, so "1,250,000" is sent as
                            // "1250000", while "45,000" keeps its comma.
                            if (sale.getTotalAmount() > 999999)
                                show = show.replace(",", "");

                            // Hiển thị số tiền lên màn phụ
                            printer.sendLCDString(show, null);
                        } else {
                            // Mặc định hiển thị lời chào
                            printer.sendLCDString(WELCOME_TEXT, null);
                        }
                    }

                    // Xử lý trường hợp đặc biệt
                    if ("VIDEO_FULLSCREEN".equals(values)) {
                        // This is sent after the branch above, so it replaces whatever that branch
                        // just displayed.
                        printer.sendLCDString(WELCOME_TEXT, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The size is read once before the loop. An exception thrown by any window ends
            // delivery to the windows after it and is ignored.
            ArrayList<VicePresentation> windows = displayWindows;
            int size = windows.size();
            int index = 0;
            while (index < size) {
                Object viceScreenObj = windows.get(index);
                index++;
                ((VicePresentation) viceScreenObj).onQrStatus(qrEvent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a label such as "HDMI 1920x1080 | Overlay 800x480 — 14:05" from windows that are
     * showing on a valid display. With none, the label is cleared to null.
     */
    public final void updateDisplayStatus() {
        try {
            StringBuilder sb = new StringBuilder();
            for (final VicePresentation vice : displayWindows) {
                Display d = vice.getDisplay();
                boolean valid = d != null && d.isValid() && vice.isShowing();
                if (!valid) continue;

                final DisplayMetrics metrics =
                        new android.util.DisplayMetrics();
                d.getMetrics(metrics);
                if (sb.length() > 0) sb.append(" | ");
                sb.append(d.getName()).append(" ")
                        .append(metrics.widthPixels).append("x").append(metrics.heightPixels);
            }
            if (sb.length() == 0) {
                FabiParentService.updateNotificationLabel(null);
                return;
            }
            java.text.SimpleDateFormat df =
                    new java.text.SimpleDateFormat("HH:mm", Locale.getDefault());
            String time = df.format(new java.util.Date(lastShownTime));
            FabiParentService.updateNotificationLabel(
                    sb.append(" — ").append(time).toString());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Xử lý các lệnh CLEAR_QR, PAYMENT_SUCCESS và SHOW_LAYOUT_QR trên thiết bị Dorvafen.
     */
    public static void handleCommand(
            ViceScreenManager manager,
            String type,
            QrPaymentEvent payload
    ) {
        // Runs clearQrTask directly on the calling thread.
        if ("CLEAR_QR".equals(type)) {
            manager.clearQrTask.run();
            return;
        }
        // Blocks the calling thread for 3000 ms between the success screen and the final reset,
        // which would freeze the UI if called on the main thread. An interrupt cuts the wait
        // short; it is logged and the reset still runs.
        if ("PAYMENT_SUCCESS".equals(type)) {
            Controler.ResetPos();
            Controler.playAudio((byte) 1, (byte) 1, 500);
            Controler.screen_show("Thanh Cong", 30);
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Controler.ResetPos();
            return;
        }
        // The device is reset even when qrData is empty, in which case nothing more is shown.
        if ("SHOW_LAYOUT_QR".equals(type)) {
            Controler.ResetPos();
            double amount = payload.getAmount();
            String qrData = payload.getQrData();
            String typeQr = payload.getTypeQr();

            if (!TextUtils.isEmpty(qrData)) {

                String newFormattedNumber = CurrencyFormat.formatWithCurrency(amount);
                StoreConfig storeInfo = PosHelper.storeConfig();

                // Builds a pipe-separated string "qrData|amount|label|0|0". The label checks run
                // in order: MOMO_QR_AIO, any type containing MOMO_TYPE, VNPay, TRANSFER with a
                // non-empty bank account (shown as account name, newline, account number),
                // HEOVANG_QR, ZaloPay, and otherwise "ScanQrCode". typeQr must be non-null here,
                // since contains is called on it whenever it is not MOMO_QR_AIO.
                String contentQr =
                        qrData + "|" + newFormattedNumber + "|" +
                                ("MOMO_QR_AIO".equals(typeQr)
                                        ? App.getInstance().getStringRes(
                                        R.string.text_momo_aio_iqr)

                                        : typeQr.contains(PaymentInfo.MOMO_TYPE)
                                        ? App.getInstance().getStringRes(
                                        R.string.text_momo_iqr)

                                        : PaymentInfo.VNPAY_QR_TYPE.equals(typeQr)
                                        ? App.getInstance().getStringRes(
                                        R.string.text_vnpay_iqr)

                                        : "TRANSFER".equals(typeQr) &&
                                        !TextUtils.isEmpty(storeInfo.getBankAcc())
                                        ? storeInfo.getBankAccName() + "\n"
                                        + storeInfo.getBankAcc()

                                        : PaymentInfo.HEOVANG_QR_TYPE.equals(typeQr)
                                        ? App.getInstance().getStringRes(
                                        R.string.text_heo_iqr)

                                        : PaymentInfo.ZALOPAY_QR_TYPE.equals(typeQr)
                                        ? App.getInstance().getStringRes(
                                        R.string.text_zalo_iqr)
                                        : "ScanQrCode") +
                                "|0|0";

                // Connects on every request. If the connection fails, an ACTION_TOAST_MESSAGE_IQR
                // event with the error string is posted to EventBus instead of showing the QR
                // code.
                if (Controler.connectPos("").bConnected) {
                    Controler.playAudio((byte) 0, (byte) 1, 3000);
                    Controler.showQrCode(contentQr, (byte) 30);
                } else {
                    String msg = App.getInstance().getStringRes(
                            R.string.error_connect_iqr01);
                    ServerResponseEvent event =
                            new ServerResponseEvent("ACTION_TOAST_MESSAGE_IQR");
                    event.setMessage(msg);
                    event.setHavenot(false);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }
}
