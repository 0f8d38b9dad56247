/*
 * Owns the single USB serial connection to an electronic scale and turns its byte stream into
 * weight events. Connects, opens, closes and baud changes run as tasks on one single-thread
 * executor, while the serial reader thread feeds onRawBytes and results reach the main looper and
 * the EventBus. A baud scan steps through ScaleProtocol.BAUD_RATES: each step switches baud on the
 * executor, the reader fills the sample collector, and a delayed main-thread check stops or moves
 * on, with scanSession voiding stale steps. A bounded timestamped log records opens, errors, raw
 * chunks and scan results.
 */
package com.norrevik.fabi.service.scale;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemThreadFactory;
import com.norrevik.fabi.fragment.setting.scale.BaudScanCallback;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.receive.UsbDeviceReceiver;
import com.norrevik.fabi.service.pdanet.MaintenanceTask;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.ScaleSetting;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class ScaleManager {
    private static final String TAG = "ScaleManager";
    private static ScaleManager instance;
    private SerialInputOutputManager reader;
    /**
     * Set only after a port is fully opened and configured, so isPortOpen turns true only then;
     * volatile because the executor, reader and main threads all read it.
     */
    private volatile UsbSerialPort serialPort;
    private volatile UsbDevice device;
    private final Context context;
    private final UsbManager usbManager;
    private UsbDeviceReceiver usbReceiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on connect and receiver registration while the reader thread calls readWeight,
     * hence volatile.
     */
    private volatile ScaleWeightParser parser = new ScaleWeightParser(false);
    /**
     * One thread, so connect, open, close and baud tasks never overlap and run in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ItemThreadFactory(4));
    /**
     * SimpleDateFormat is not thread-safe, so formatTime locks on it.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    private final Deque<String> logLines = new ArrayDeque<String>();
    private static final int MAX_LOG_LINES = 30;
    private double lastWeight = -1;
    private long lastUpdateMs = 0;
    private static final long MIN_UPDATE_INTERVAL_MS = 200;
    /**
     * Time of the last non-empty chunk, 0 after closePort; drives isDataFresh.
     */
    private volatile long lastDataMs = 0;
    private static final long ACTIVE_WINDOW_MS = 2000;
    private boolean receiverRegistered = false;

    // ---- Baud scan state (Scan BaudRate) ----
    // scheduleScanStep đưa BaudTask vào `executor` rồi hẹn evaluateScanStep trên mainHandler
    // sau {@link #SCAN_STEP_TIMEOUT_MS}.
    private final ScaleProtocol.SampleCollector sampleCollector = new ScaleProtocol.SampleCollector();
    /**
     * One Sample per finished scan step, in BAUD_RATES order; cleared by startScan.
     */
    private final List<ScaleProtocol.Sample> samples = new ArrayList<ScaleProtocol.Sample>();
    private volatile boolean scanning = false;
    /**
     * Mỗi lần {@link #startScan}, {@link #cancelScan} hoặc khi quét xong đều tăng giá trị này. Runnable
     * posted bởi một lần chạy cũ chứa giá trị session tại thời điểm post; nó chỉ tiếp tục nếu session vẫn
     * khớp khi chạy.
     */
    private int scanSession = 0;
    /**
     * Each baud is listened to this long, so a scan that never stops early takes 7 × 4 s = 28 s.
     */
    private static final long SCAN_STEP_TIMEOUT_MS = 4000;
    /** Callback của lần BaudRate scan đang chạy, đặt ở {@link #startScan} và xoá khi huỷ hoặc quét xong. */
    private ScanCallback scanCallback;
    private ScaleManager(Context context) {
        super();
        this.context = context.getApplicationContext();
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
    }

    public synchronized static ScaleManager getInstance() {
        if (instance == null) {
            instance = new ScaleManager(App.getInstance());
        }
        return instance;
    }

    /** Trả về instance hiện có mà không tạo mới; có thể null. */
    public static ScaleManager peekInstance() {
        return instance;
    }

    /**
     * Idempotent: returns at once when already registered, and registers nothing while scale
     * settings are absent. It also rebuilds the parser from the configured regex.
     */
    public final void registerUsbReceiver() {
        if (receiverRegistered) {
            return;
        }
        ScaleSetting s = getSettings();
        if (s == null) {
            return;
        }
        parser = new ScaleWeightParser(false, s.getRegex());
        usbReceiver = new UsbDeviceReceiver(new UsbAttachListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbDeviceReceiver.USB_PERMISSION_ACTION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // Context.RECEIVER_EXPORTED exists only from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }
        receiverRegistered = true;
    }

    public static ScaleSetting getSettings() {
        return App.getInstance().getPosConfig().getSettings().getScale();
    }

    public final void scheduleConnect() {
        if (getSettings() == null) return;
        executor.execute(new ScaleTask(this, 0));
    }

    /**
     * Locks the manager so it cannot interleave with the synchronized openDevice, closePort and
     * setBaud. Null settings close any open port; otherwise the parser is refreshed even when a
     * port is already open, then the first USB device matching the configured vendor and product
     * ids is chosen, permission is requested if missing, and only with permission is the device
     * opened.
     */
    public static void connectScale(ScaleManager manager) {
        synchronized (manager) {
            ScaleSetting s = getSettings();
            if (s == null) {
                manager.closePort();
                return;
            }
            manager.parser = new ScaleWeightParser(false, s.getRegex());
            if (manager.isPortOpen()) return;

            UsbDevice target = null;
            if (manager.usbManager != null) {
                for (UsbDevice d : manager.usbManager.getDeviceList().values()) {
                    if (s.matchesDevice(d.getVendorId(), d.getProductId())) {
                        target = d;
                        break;
                    }
                }
            }
            if (target == null) {
                manager.reportError("Không tìm thấy thiết bị cân điện tử (USB chưa cắm)");
                return;
            }
            // The request returns without waiting; the answer comes back as a
            // USB_PERMISSION_ACTION broadcast, which the filter in registerUsbReceiver listens
            // for, and this call does not open the device itself.
            if (!manager.usbManager.hasPermission(target)) {
                Intent intent = new Intent(UsbDeviceReceiver.USB_PERMISSION_ACTION);
                intent.setPackage(manager.context.getPackageName());
                PendingIntent pi = PendingIntent.getBroadcast(manager.context, 0, intent,
                        KeyboardUtils.pendingIntentFlags(0));
                manager.usbManager.requestPermission(target, pi);
                return;
            }
            manager.openDevice(target);
        }
    }

    /**
     * Always closes the current port first, so a reopen never leaks the previous reader or port.
     * The driver is matched by device id among all drivers the default prober finds, and only its
     * first port is used, logged as port 1/N. A missing driver, failed connection or exception
     * reports an error and leaves the manager closed.
     */
    public final synchronized void openDevice(UsbDevice usbDevice) {
        closePort();
        UsbSerialPort port = null;
        try {
            UsbSerialProber prober = UsbSerialProber.getDefaultProber();
            List<UsbSerialDriver> drivers = prober.findAllDrivers(usbManager);
            UsbSerialDriver driver = null;
            for (UsbSerialDriver d : drivers) {
                if (d.getDevice().getDeviceId() == usbDevice.getDeviceId()) {
                    driver = d;
                    break;
                }
            }
            if (driver == null) {
                reportError("Cân điện tử không phải USB serial driver hợp lệ");
                return;
            }
            UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
            if (connection == null) {
                reportError("Không mở được kết nối USB tới cân");
                return;
            }
            // Mở ở baud đã cấu hình, mặc định 9600.
            ScaleSetting setting = getSettings();
            int defaultBaud = setting == null ? 9600 : setting.getBaudRate();
            port = driver.getPorts().get(0);
            port.open(connection);
            port.setParameters(defaultBaud, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            // Bật DTR và RTS, ghi lại kết quả vào log.
            String ctl = describeControlLines(port);
            logWithTime("OPEN " + driver.getClass().getSimpleName()
                    + " vid=" + usbDevice.getVendorId() + " pid=" + usbDevice.getProductId()
                    + " port 1/" + driver.getPorts().size() + " " + defaultBaud + " 8N1 " + ctl);
            // Published only after open, parameters and control lines succeed; startReading needs
            // this field set, so it must come after.
            serialPort = port;
            device = driver.getDevice();
            startReading();
            usbDevice.getVendorId();
            usbDevice.getProductId();
            mainHandler.post(new MaintenanceTask(5));
        } catch (Exception e) {
            e.getMessage();
            // A port that failed before being published is unknown to closePort, so it is closed
            // here; a published one is left to closePort.
            if (port != null && port != serialPort) {
                try {
                    port.close();
                } catch (Exception ignored) {
                }
            }
            closePort();
            reportError("Lỗi mở cổng USB cân: " + e.getMessage());
        }
    }

    /**
     * Each line is tried on its own, so one failure does not skip the other; if only RTS throws,
     * the result reads DTR=on RTS=fail.
     */
    public static String describeControlLines(UsbSerialPort port) {
        String rts = "fail";
        String dtr;
        try {
            port.setDTR(true);
            dtr = "on";
        } catch (Exception e) {
            e.getMessage();
            dtr = "fail";
        }
        try {
            port.setRTS(true);
            rts = "on";
        } catch (Exception e) {
            e.getMessage();
        }
        return "DTR=" + dtr + " RTS=" + rts;
    }

    public final void startReading() {
        if (serialPort == null) return;
        // Only called from openDevice after closePort, so any previous reader is already stopped.
        SerialInputOutputManager newReader = new SerialInputOutputManager(serialPort, new SerialDataListener(this));
        reader = newReader;
        // Khởi động luồng đọc và luồng ghi, chờ cả hai sẵn sàng.
        // Blocks the calling thread, the executor when opening, until both threads are ready.
        newReader.start();
    }

    /**
     * Errors from stopping the reader or closing the port are ignored so cleanup always finishes.
     * Weight and timing state are reset too, so getLastWeight returns null and isDataFresh false
     * until new data arrives.
     */
    public final synchronized void closePort() {
        if (reader != null) {
            try {
                reader.stop();
            } catch (Exception ignored) {
            }
            reader = null;
        }
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (Exception ignored) {
            }
            serialPort = null;
        }
        device = null;
        lastWeight = -1;
        lastUpdateMs = 0;
        lastDataMs = 0;
    }

    /**
     * Đổi sang tốc độ mới mà KHÔNG đóng cổng/cần quyền USB — chỉ setParameters. Hữu dụng để thử từng baud.
     */
    public final synchronized void setBaud(int baudRate) {
        if (serialPort == null) {
            return;
        }
        try {
            serialPort.setParameters(baudRate, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
        } catch (Exception e) {
            e.getMessage();
            logWithTime("ERR setParameters " + baudRate + ": " + e.getMessage());
        }
    }

    /**
     * Queued on the executor, so it runs after any pending connect or baud task.
     */
    public final void scheduleClose() {
        executor.execute(new ScaleTask(this, 1));
    }

    public final void reportError(String message) {
        logWithTime("ERR " + message);
        ServerResponseEvent resultEvent = new ServerResponseEvent("ACTION_SCALE_ERROR");
        resultEvent.setMessage(message);
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * Runs on the serial reader thread for each chunk: stamps lastDataMs, logs the chunk, parses
     * it, feeds the scan collector while scanning, and posts at most one weight per
     * MIN_UPDATE_INTERVAL_MS.
     */
    public static void onRawBytes(ScaleManager manager, byte[] bytes) {
        if (bytes.length == 0) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        manager.lastDataMs = timestamp;
        // Each byte becomes two lowercase hex digits separated by spaces, and printable ASCII
        // 0x20..0x7E is kept with '.' for the rest; bytes 0x31 0x0D log as ascii 1. and hex 31 0d.
        StringBuilder hex = new StringBuilder(bytes.length * 3);
        StringBuilder ascii = new StringBuilder(bytes.length);
        for (byte bb : bytes) {
            int vv = bb & 0xFF;
            if (hex.length() > 0) {
                hex.append(' ');
            }
            // Integer.toHexString gives one digit below 0x10, so the leading zero keeps every byte
            // two characters wide.
            if (vv < 0x10) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(vv));
            ascii.append(vv >= 0x20 && vv <= 0x7E ? (char) vv : '.');
        }

        manager.addLog(manager.formatTime(timestamp) + "  " + bytes.length + "B  " + ascii + "  | " + hex);

        ScaleWeightParser.WeightReading reading = manager.parser.readWeight(bytes.length, bytes);

        // Khi đang quét baud, gom byte thô vào mẫu để đánh giá.
        if (manager.scanning) {
            // Every chunk counts while scanning, parsed or not; a successful parse marks the
            // sample as parsed.
            manager.sampleCollector.accept(reading != null, bytes, bytes.length);
        }

        if (reading == null) {
            return;
        }
        double w = reading.weight;
        // lastUpdateMs starts at 0, so chunks parsed at 1000, 1100 and 1250 ms post at 1000 and
        // 1250 only; lastWeight changes only for posted readings.
        if (timestamp - manager.lastUpdateMs >= MIN_UPDATE_INTERVAL_MS) {
            manager.lastUpdateMs = timestamp;
            manager.lastWeight = w;
            manager.mainHandler.post(new ScaleEventTask(reading, 1));
        }
    }

    public final boolean isPortOpen() {
        return serialPort != null;
    }

    /**
     * With lastDataMs 10000 this is true at 11999 and false at 12000.
     */
    public final boolean isDataFresh() {
        return isPortOpen() && (System.currentTimeMillis() - lastDataMs < ACTIVE_WINDOW_MS);
    }

    public final long getLastDataMs() {
        return lastDataMs;
    }

    /**
     * Null until a reading has been posted since the last close, and for any negative weight,
     * which falls below the sentinel check.
     */
    public final Double getLastWeight() {
        return lastWeight < 0 ? null : Double.valueOf(lastWeight);
    }

    public final ArrayList getLogLines() {
        synchronized (logLines) {
            return new ArrayList<String>(logLines);
        }
    }

    public static Handler getHandler(ScaleManager manager) {
        return manager.mainHandler;
    }

    public final String formatTime(long millis) {
        synchronized (timeFormat) {
            return timeFormat.format(new Date(millis));
        }
    }

    /**
     * Appends then trims from the front, so the 31st line drops the oldest and the deque stays at
     * 30.
     */
    public final void addLog(String line) {
        synchronized (logLines) {
            logLines.addLast(line);
            while (logLines.size() > MAX_LOG_LINES) logLines.pollFirst();
        }
    }

    public final void logWithTime(String msg) {
        addLog(formatTime(System.currentTimeMillis()) + "  " + msg);
    }

    public final void clearLog() {
        synchronized (logLines) {
            logLines.clear();
        }
    }

    public static ExecutorService getExecutor(ScaleManager manager) {
        return manager.executor;
    }

    public static UsbDevice getDevice(ScaleManager manager) {
        return manager.device;
    }

    /**
     * The close is only queued, so the port may still be open when this returns; the flag reset
     * lets registerUsbReceiver register again.
     */
    public final void release() {
        scheduleClose();
        if (receiverRegistered && usbReceiver != null) {
            try {
                context.unregisterReceiver(usbReceiver);
            } catch (Exception ignored) {
            }
            receiverRegistered = false;
        }
        mainHandler.post(new MaintenanceTask(4));
    }

    // ---- Baud scan implementation (Scan BaudRate) ----

    public static void setBaudAndReset(ScaleManager manager, int baud) {
        manager.setBaud(baud);
        manager.sampleCollector.reset();
    }

    /**
     * Runs on the main looper SCAN_STEP_TIMEOUT_MS after its step was scheduled, and returns at
     * once if the scan was cancelled, finished or restarted since. Otherwise it records the
     * collector as this step's sample, then finishes on a READABLE or PARSED step, the last baud,
     * or a closed port, and else schedules the next index with the same session.
     */
    public static void evaluateScanStep(ScaleManager manager, int index, int session) {
        if (!manager.scanning || session != manager.scanSession) {
            return;
        }
        int[] baudRates = ScaleProtocol.BAUD_RATES;
        ScaleProtocol.Sample sample = manager.sampleCollector.snapshot(baudRates[index]);
        manager.samples.add(sample);
        manager.logWithTime("SCAN " + sample.baud + ": " + sample.length + "B readable=" + sample.readablePercent() + "% " + sample.readability());
        boolean lastStep = index + 1 >= baudRates.length;
        ScaleProtocol.Readability readability = sample.readability();
        if (readability == ScaleProtocol.Readability.READABLE || readability == ScaleProtocol.Readability.PARSED || lastStep || !manager.isPortOpen()) {
            ScaleProtocol.BaudScanResult scanResult = null;
            List<ScaleProtocol.Sample> snapshot = manager.samples;
            boolean isPortOpen = manager.isPortOpen();
            // The earliest PARSED sample in scan order wins.
            for (ScaleProtocol.Sample parsedSample : snapshot) {
                if (parsedSample.readability() == ScaleProtocol.Readability.PARSED) {
                    scanResult = new ScaleProtocol.BaudScanResult(ScaleProtocol.Outcome.FOUND, parsedSample.baud);
                    break;
                }
            }
            if (scanResult == null) {
                ScaleProtocol.Sample bestSample = null;
                // Otherwise the READABLE sample with the highest readablePercent wins; the strict
                // comparison keeps the earlier one on ties, so 9600 at 95% beats 4800 at 95%.
                for (ScaleProtocol.Sample candidate : snapshot) {
                    if (candidate.readability() == ScaleProtocol.Readability.READABLE) {
                        if (bestSample == null || candidate.readablePercent() > bestSample.readablePercent()) {
                            bestSample = candidate;
                        }
                    }
                }
                if (bestSample != null) {
                    scanResult = new ScaleProtocol.BaudScanResult(ScaleProtocol.Outcome.FOUND, bestSample.baud);
                } else if (!isPortOpen) {
                    scanResult = new ScaleProtocol.BaudScanResult(ScaleProtocol.Outcome.DISCONNECTED, 0);
                } else {
                    boolean hasData = false;
                    for (ScaleProtocol.Sample dataSample : snapshot) {
                        if (dataSample.length > 0) {
                            hasData = true;
                            break;
                        }
                    }
                    scanResult = hasData ? new ScaleProtocol.BaudScanResult(ScaleProtocol.Outcome.GARBAGE, 0) : new ScaleProtocol.BaudScanResult(ScaleProtocol.Outcome.NO_DATA, 0);
                }
            }
            manager.scanning = false;
            manager.scanSession++; // invalidate any posted-but-not-yet-fired steps from this scan
            // The port is left at the found baud, or at the configured one (9600 without settings)
            // when nothing was found, through BaudTask mode 2, which only sets the baud.
            int configuredBaud;
            if (scanResult.outcome == ScaleProtocol.Outcome.FOUND) {
                configuredBaud = scanResult.baud;
            } else {
                ScaleSetting setting = getSettings();
                configuredBaud = setting == null ? 9600 : setting.getBaudRate();
            }
            manager.executor.execute(new BaudTask(manager, configuredBaud, 2));
            manager.logWithTime("SCAN result " + scanResult.outcome + (scanResult.outcome == ScaleProtocol.Outcome.FOUND ? " " + scanResult.baud : ""));
            // Cleared before the call, so a callback that starts a new scan keeps the callback it
            // installs.
            ScanCallback callback = manager.scanCallback;
            manager.scanCallback = null;
            if (callback != null) {
                ((BaudScanCallback) callback).onScanResult(scanResult);
            }
            return;
        }
        manager.scheduleScanStep(index + 1, session);
    }

    /**
     * Queues the baud switch, reports progress as baud, step number and total, e.g. 9600, 1, 7 for
     * the first step, then posts the evaluation with this step's session. The listening window
     * starts when the step is scheduled, not when the executor applies the baud.
     */
    public final void scheduleScanStep(int index, int session) {
        int baud = ScaleProtocol.BAUD_RATES[index];
        executor.execute(new BaudTask(this, baud, 1));
        ScanCallback callback = this.scanCallback;
        if (callback != null) {
            ((BaudScanCallback) callback).onScanProgress(baud, index + 1, ScaleProtocol.BAUD_RATES.length);
        }
        mainHandler.postDelayed(() -> evaluateScanStep(this, index, session), ScaleManager.SCAN_STEP_TIMEOUT_MS);
    }

    /**
     * Bắt đầu quét baud trên cổng đang mở; trả về false nếu đang quét hoặc cổng chưa mở.
     */
    public final boolean startScan(BaudScanCallback callback) {
        if (scanning || !isPortOpen()) return false;
        scanning = true;
        scanSession++; // invalidate any leftover posted callbacks from a previous run
        this.scanCallback = callback;
        samples.clear();
        logWithTime("SCAN start");
        scheduleScanStep(0, scanSession);
        return true;
    }

    /**
     * The callback is dropped without being called, the pending evaluation is voided by the
     * session bump, and the port returns to the configured baud (9600 without settings) through
     * BaudTask mode 0.
     */
    public final void cancelScan() {
        if (!scanning) return;
        scanning = false;
        scanSession++; // invalidate posted callbacks of the cancelled scan
        this.scanCallback = null;
        logWithTime("SCAN cancelled");

        ScaleSetting setting = getSettings();
        int baud = setting == null ? 9600 : setting.getBaudRate();
        executor.execute(new BaudTask(this, baud, 0));
    }

}
