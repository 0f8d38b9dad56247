package com.norrevik.fabi.bussiness.printdebug;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckService;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrintOrderLogDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.print.MissedItemsReport;
import com.norrevik.fabi.model.print.PrintLog;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;
import com.norrevik.fabi.service.printer.PrintJobProcessor;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.util.NetworkUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import app.config2.PrintAction;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;

/**
 * Thu thập ảnh chụp trạng thái in thuần túy — KHÔNG chẩn đoán.
 *
 * Mỗi khối đọc bọc try/catch riêng; lỗi đọc được ghi vào readErrors.
 */
public final class PrintStatusCollector {

    private PrintStatusCollector() {
    }

    /**
     * Thời gian tối đa cho mỗi lần socket.connect() khi thử kết nối máy in LAN.
     */
    static final int CONNECT_TIMEOUT_MS = 2000;

    /**
     * Port mặc định máy in LAN khi cấu hình không kèm port.
     */
    static final int DEFAULT_PORT = 9100;

    /**
     * Khoảng nhìn lại nhật ký món không ra máy in (24h).
     */
    static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    public static PrintDebugStatus collect() {
        PrintDebugStatus r = new PrintDebugStatus();
        long now = System.currentTimeMillis();

        // --- KDS trong LAN: lanServer = có kết quả dò ---
        HashMap<String, ClientConnection> lan = KdsCheckService.findLanServers();
        // True whenever the scan returns a map, even an empty one. It is false only for null.
        r.lanServer = lan != null;

        // --- IP máy này — lỗi đọc thì để rỗng ---
        String ip = "";
        try {
            ip = NetworkUtil.getLocalIpAddresses();
        } catch (Exception ignored) {
        }
        r.serverIp = ip;

        // --- Hàng đợi in — index job theo connection key ---
        HashMap<String, PrintJobProcessor> queueByKey = new HashMap<>();
        try {
            PrinterManager2 mgr = PrinterManager2.currentInstance();
            if (mgr != null) {
                ArrayList<PrintJobProcessor> jobs = mgr.getPrinterList();
                for (PrintJobProcessor job : jobs) {
                    PrinterDevice2 jobCfg = job == null ? null : job.getPrinterSettings();
                    if (jobCfg != null) {
                        // If two jobs share a connection key, the later one replaces the earlier
                        // one.
                        queueByKey.put(jobCfg.getConnectionKey(), job);
                    }
                }
            }
        } catch (Exception e) {
            r.readErrors.add("hàng đợi in (" + e.getClass().getSimpleName() + ")");
        }

        // --- Danh sách máy in ---
        List<PrinterDevice2> printers = new ArrayList<>();
        try {
            PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
            // On failure the list stays empty, so no printer rows and no LAN probes are produced.
            printers = printerDao.getAllPrinters();
        } catch (Exception e) {
            r.readErrors.add("danh sách máy in (" + e.getClass().getSimpleName() + ")");
        }

        // --- Gom KDS theo tên thiết bị ---
        LinkedHashMap<String, PrintDebugStatus.KdsStatus> kdsByName = new LinkedHashMap<>();

        // --- Mỗi máy in: 1 dòng trạng thái ---
        for (PrinterDevice2 p : printers) {
            PrintDebugStatus.PrinterStatus ps = new PrintDebugStatus.PrinterStatus();
            ps.name = p.getPrinterName();
            ps.connectionType = p.getConnectionType();

            // Mục đích — KDS > tem > order > hóa đơn mặc định
            boolean isKds = p.isKds();
            boolean isTem = p.isLabelPrint();
            boolean isHd = p.isPrintOrder();
            // A printer flagged both KDS and label is reported only as "kds".
            if (isKds) ps.printType = "kds";
            else if (isTem) ps.printType = "label";
            else if (isHd) ps.printType = "order";
            else ps.printType = "bill";

            // Địa chỉ: KDS → tên thiết bị KDS (lưu trong ip của máy in).
            // LAN → ip:port (port mặc định 9100 nếu config không kèm).
            // Khác → để trống.
            if (p.isKds()) {
                String kdsDeviceName = p.getIpAddress();
                ps.address = kdsDeviceName == null ? "" : kdsDeviceName.trim();
            } else if (p.isWifi()) {
                ps.address = p.getIpAddress() + ":"
                        + (p.getPort() > 0 ? p.getPort() : DEFAULT_PORT);
            }

            // --- Vị trí in: tra PositionPrinterDao theo positionId ---
            PrinterDevice extra = p.getExtraData();
            String posId = extra == null ? null : extra.getPrinterPosition(); // null nếu chưa có vị trí
            boolean posExists = false;
            boolean posMatches = false;
            if (extra != null && !TextUtils.isEmpty(posId)) {
                try {
                    PositionPrinterDao positionDao = PositionPrinterDao.getInstance(App.getInstance());
                    PrinterPosition pos = positionDao.getByPositionId(posId);
                    // A position counts as existing only if it has a non-empty item type id or
                    // item id.
                    posExists = pos != null
                            && (!TextUtils.isEmpty(pos.getListItemTypeId())
                            || !TextUtils.isEmpty(pos.getListItemId()));
                    posMatches = posExists && pos.hasListItem();
                    if (posExists) {
                        ps.position = pos.getListItemTypeId();
                    }
                } catch (Exception e) {
                    r.readErrors.add("vị trí in của " + ps.name
                            + " (" + e.getClass().getSimpleName() + ")");
                    // Đọc lỗi → không báo bừa "vị trí lạ". Coi như đã kiểm.
                    posExists = true;
                    posMatches = true;
                }
            }

            // Mã lỗi cấu hình — bỏ qua với máy in hóa đơn (bill)
            boolean billExcluded = "bill".equals(ps.printType);
            String kdsDevice = p.getIpAddress();

            String code = null;
            // Checks run in order and the first match wins. Bill printers always keep a null code.
            if (!billExcluded) {
                if (extra == null)            code = "no_extra";
                else if ("kds".equals(ps.printType) && (kdsDevice == null || kdsDevice.trim().isEmpty()))
                    code = "kds_no_device";
                else if (posId == null || posId.trim().isEmpty())
                    code = "no_position";
                else if (!posExists)          code = "position_not_found";
                else if (!posMatches)         code = "position_empty";
            }
            ps.issue = code;

            // Hàng đợi — chỉ khi máy in KHÔNG phải KDS
            if (!p.isKds()) {
                PrintJobProcessor q = queueByKey.get(p.getConnectionKey());
                if (q != null) {
                    ps.queueSize = Math.max(0, q.getQueueSize());
                    // For example, a timestamp 4000 ms before now gives a wait of 4000. A
                    // timestamp of 0 or one later than now gives -1.
                    long ts = q.getOldestJobTime();
                    // Tuổi = now − job cũ nhất; dấu giờ không hợp lệ → -1.
                    ps.oldestWaitMs = ts > 0 && ts <= now ? now - ts : -1;
                    ps.failCount = q.getFailCount();
                }
            }

            // Exactly one status is added per printer, in list order. The LAN probe loop below
            // pairs printers.get(i) with r.printers.get(i), so skipping or reordering an add here
            // would probe one printer and write the result onto another.
            r.printers.add(ps);

            // Gom KDS theo tên KDS (ip của máy in KDS)
            if (p.isKds()) {
                String kdsName = p.getIpAddress();
                String keyName = kdsName == null ? "" : kdsName.trim();
                if (!keyName.isEmpty()) {
                    PrintDebugStatus.KdsStatus kds = kdsByName.get(keyName);
                    if (kds == null) {
                        kds = new PrintDebugStatus.KdsStatus();
                        kds.name = keyName;
                        kdsByName.put(keyName, kds);
                    }
                    // Several printers naming the same KDS device fall into one group. Printers
                    // with a blank device name are never grouped.
                    kds.positions.add(ps.name == null ? "" : ps.name);
                }
            }
        }

        // --- Bổ sung nhóm KDS từ kết quả dò LAN ---
        if (lan != null) {
            ArrayList<ClientConnection> kdsList = new ArrayList<>(lan.values());
            for (ClientConnection m : kdsList) {
                if (m == null || !m.isKds() || TextUtils.isEmpty(m.getId())) continue;
                String kdsName = m.getId();
                String keyName = kdsName == null ? "" : kdsName.trim();
                PrintDebugStatus.KdsStatus kds = kdsByName.get(keyName);
                if (kds == null) {
                    kds = new PrintDebugStatus.KdsStatus();
                    kds.name = keyName;
                    kdsByName.put(keyName, kds);
                }
                kds.connectedIps.add(m.getRemoteAddress() == null ? "?" : m.getRemoteAddress());
                // The version is taken from the first connection that yields a non-zero retry
                // count.
                if (kds.version == 0) {
                    kds.version = m.getRetryCount();
                }
            }
        }

        // --- Mỗi nhóm KDS: trạng thái, hàng đợi khóa "KDS" + tên, rồi ping ---
        for (PrintDebugStatus.KdsStatus k : kdsByName.values()) {
            try {
                Integer method = (Integer) App.getInstance().getPosStore().getCounters().get(k.name);
                k.sendMode = method;
                // KDS queues are looked up as "KDS" plus the trimmed name, for example "KDSK1" for
                // name "K1".
                PrintJobProcessor q = queueByKey.get("KDS" + k.name);
                if (q != null) {
                    k.queueSize = Math.max(0, q.getQueueSize());
                    long ts = q.getOldestJobTime();
                    k.oldestWaitMs = ts > 0 && ts <= now ? now - ts : -1;
                    k.queuedIp = q.getServerHost();
                }
            } catch (Exception e) {
                r.readErrors.add("trạng thái KDS " + k.name + " (" + e.getClass().getSimpleName() + ")");
            }
            // Ping bằng một PrinterDevice2 tối thiểu: connectionType=KDS + ip=tên KDS
            // + printerName=vị trí đầu tiên.
            try {
                PrinterDevice2 wrap = new PrinterDevice2();
                wrap.setConnectionType("KDS");
                wrap.setIpAddress(k.name);
                // Groups found only by the LAN scan have no positions, so the ping wrapper carries
                // a null printer name.
                wrap.setPrinterName(k.positions.isEmpty() ? null : k.positions.get(0));
                PrintAction act = new PrintAction("PRINT_PING");
                act.setPrinter(wrap);
                k.checkResult = KdsCheckService.performCheck(wrap, act);
            } catch (Exception e) {
                r.readErrors.add("ping KDS " + k.name + " (" + e.getClass().getSimpleName() + ")");
            }
            // The group is reported even when the status read or the ping failed.
            r.kdsDevices.add(k);
        }

        // --- Thử kết nối máy in LAN ---
        // Cùng ip:port chỉ thử 1 lần. Có job chờ → busy, không thử.
        HashMap<String, String[]> pingCache = new HashMap<>();
        // Relies on the index pairing described above; the bound on both sizes only stops an
        // out-of-range read if the lists ever differ.
        for (int i = 0; i < printers.size() && i < r.printers.size(); i++) {
            PrinterDevice2 p = printers.get(i);
            PrintDebugStatus.PrinterStatus ps = r.printers.get(i);
            if (p.isKds() || !p.isWifi()) continue; // KDS: đã ping ở trên
            if (ps.queueSize > 0) {
                // Busy printers are neither connected nor cached. A later printer on the same
                // ip:port with an empty queue still gets probed.
                ps.portTestResult = "busy";             // đang có job chờ — không thử thêm
                continue;
            }
            // The key is the same ip:port text as the address. A second printer on the same
            // address reuses the first result, including "fail", without a new connect.
            String key = p.getIpAddress() + ":" + (p.getPort() > 0 ? p.getPort() : DEFAULT_PORT);
            String[] res = pingCache.get(key);
            if (res == null) {
                String ip_ = p.getIpAddress() == null ? null : p.getIpAddress().trim();
                int port_ = p.getPort() > 0 ? p.getPort() : DEFAULT_PORT;
                long t = SystemClock.elapsedRealtime();
                Socket s = new Socket();
                String r0, m0, e0;
                try {
                    // Blocks for up to CONNECT_TIMEOUT_MS for each distinct address. Five
                    // unreachable addresses cost about 10 s, and that time is spent on the
                    // command's thread.
                    s.connect(new InetSocketAddress(ip_, port_), CONNECT_TIMEOUT_MS);
                    r0 = "ok";
                    m0 = String.valueOf(SystemClock.elapsedRealtime() - t);
                    e0 = null;
                } catch (Exception ex) {
                    r0 = "fail";
                    m0 = String.valueOf(SystemClock.elapsedRealtime() - t);
                    e0 = ex.getClass().getSimpleName();
                } finally {
                    try { s.close(); } catch (Exception ignored) {}
                }
                res = new String[]{r0, m0, e0};
                pingCache.put(key, res);
            }
            ps.portTestResult = res[0];
            // res[1] is always a formatted long, so parsing cannot fail here.
            ps.portTestMs = Long.parseLong(res[1]);
            ps.portTestError = res[2];
        }

        // --- Nhật ký món không ra máy in (24h), tối đa 3 mẫu ---
        try {
            PrintOrderLogDao logDao = PrintOrderLogDao.getInstance(App.getInstance());
            // The window covers the last 24 hours up to now, e.g. now − 86 400 000 ms to now.
            ArrayList<PrintLog> recent = logDao.getBetween(now - DAY_MILLIS, now);
            r.unprintedCount = recent.size();   // tổng thật, KHÔNG bị giới hạn bởi số mẫu hiển thị
            for (PrintLog log : recent) {
                // Samples are the first three entries in the order the DAO returns them.
                if (r.unprintedSamples.size() >= 3) break;
                PrintDebugStatus.UnprintedItem item = new PrintDebugStatus.UnprintedItem();
                item.time = log.getTimestamp();
                item.orderCode = !TextUtils.isEmpty(log.getTranNo()) ? log.getTranNo() : log.getOrderNo();
                fillOrderInfo(item, log.getLogData());
                r.unprintedSamples.add(item);
            }
        } catch (Exception e) {
            // -1 marks the count as unknown, so it is distinct from a real count of 0.
            r.unprintedCount = -1;
            r.readErrors.add("nhật ký món không ra máy in (" + e.getClass().getSimpleName() + ")");
        }

        return r;
    }

    /**
     * Diễn giải một mẫu nhật ký không ra máy in: đếm món và lấy một lý do.
     * jsonLog là JSON MissedItemsReport. Lỗi → giữ mẫu chưa diễn giải.
     */
    public static void fillOrderInfo(PrintDebugStatus.UnprintedItem item, String jsonLog) {
        try {
            MissedItemsReport report = (MissedItemsReport) App.getInstance()
                    .fromJson(MissedItemsReport.class, jsonLog);
            // A null report or item list leaves itemCount and reason at their defaults.
            if (report == null || report.getItemsMissed() == null) return;
            // Counts every list entry, including null items that contribute no reason.
            item.itemCount = report.getItemsMissed().size();
            HashSet<String> reasons = new HashSet<>();
            for (MissedItemsReport.MissedItem mi : report.getItemsMissed()) {
                if (mi != null && mi.getMissReason() != null) reasons.add(mi.getMissReason());
            }
            // HashSet order is unspecified. When several distinct reasons exist, the one reported
            // is an arbitrary one of them.
            if (!reasons.isEmpty()) item.reason = reasons.iterator().next();
        } catch (Exception ignored) {
            // nhật ký không diễn giải được → giữ mẫu thô, không đoán lý do
        }
    }
}
