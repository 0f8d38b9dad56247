/*
 * Builds a print diagnostic snapshot for open orders that match a keyword, and diagnoses at most
 * three of them per run. buildReport reads the open sales once and picks matching indexes by order
 * id, then id suffix, then table name. For each chosen order it reloads the full sale, rebuilds
 * its print plan and fills one OrderDebug entry. LAN KDS connections, printer processors and a
 * per-device cache of KDS replies are read once and shared across all orders, so each KDS device
 * name is queried at most once per report. Item lines are compared against KDS records using the
 * PrintStatusParser types, and pending print jobs and print logs are counted for each order.
 */
package com.norrevik.fabi.bussiness.printdebug;

import android.text.TextUtils;

import callback.FragmentHost;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckService;
import com.norrevik.fabi.bussiness.kdscheck.KdsErrorClassifier;
import com.norrevik.fabi.bussiness.orderchange.PrintPlanBuilder;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrintOrderLogDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.print.PrintLog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.restful.KdsApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;
import com.norrevik.fabi.service.printer.PrintJobProcessor;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.util.SaleIdUtil;

import com.google.gson.JsonObject;

import app.kds.KdsPrintTarget;
import app.kds.KdsSimulation;
import app.kds.KdsStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;

/**
 * Dựng báo cáo chẩn đoán in cho các đơn còn mở khớp một từ khóa.
 *
 * <p>Với mỗi đơn khớp, đọc lại đơn đầy đủ rồi tính lại kế hoạch in
 * (PrintPlanBuilder), đối chiếu với trạng thái KDS, hàng lệnh in đang chờ
 * và nhật ký in của đơn.
 */
public final class PrintDebugReport2 {

    /** KDS phải đạt tối thiểu bản này mới đọc được danh sách món đã in. */
    static final int MIN_KDS_VERSION = 11;

    /**
     * Only static methods are used; the private constructor keeps the class from being
     * instantiated.
     */
    private PrintDebugReport2() { }

    /**
     * Dựng báo cáo cho mọi đơn còn mở khớp {@code keyword}.
     *
     * <p>Khớp trước hết theo đúng mã đơn; từ khóa từ 4 ký tự trở lên thì
     * khớp tiếp theo đuôi mã đơn; vẫn không khớp thì thử đúng mã bàn.
     */
    public static PrintDebugSnapshot buildReport(String keyword) {
        PrintDebugSnapshot snap = new PrintDebugSnapshot();
        // The raw keyword, not its normalized form, is kept as the snapshot source.
        snap.source = keyword;

        List<Sale> openSales;
        try {
            // If reading the open sales throws, the report stops here with only a readErrors entry
            // naming the exception class; openCount is left unset and no matching happens.
            openSales = SaleDataSource.getInstance(App.getInstance()).getOpenSales();
            snap.openCount = openSales.size();
        } catch (Exception e) {
            snap.readErrors.add("danh sách đơn đang mở (" + e.getClass().getSimpleName() + ")");
            return snap;
        }

        // Mã đơn và mã bàn của từng đơn đang mở.
        List<String> keys = new ArrayList<>();
        List<String> pos = new ArrayList<>();
        for (int i = 0, n = openSales.size(); i < n; i++) {
            Sale s = openSales.get(i);
            // Null sales keep null placeholders so that indexes in keys and pos stay aligned with
            // openSales, which the matched indexes point into.
            keys.add(s == null ? null : s.getTranId());
            pos.add(s == null ? null : s.getTableNameOrEmpty());
        }

        List<Integer> matched = new ArrayList<>();
        // Matching is tiered, and each step runs only when the earlier ones found nothing, so an
        // exact order id hit hides suffix and table hits. For example, a keyword 1234 that equals
        // no full id but ends two ids selects both, while a three-character keyword skips the
        // suffix step and goes straight to table names.
        String q = TableResolver.normalize(keyword);
        // An empty normalized keyword matches nothing, so the snapshot returns with
        // totalOpenOrders 0.
        if (!q.isEmpty()) {
            // 1) Đúng mã đơn.
            for (int i = 0; i < keys.size(); i++) {
                if (q.equals(TableResolver.normalize(keys.get(i)))) matched.add(i);
            }
            // 2) Từ khóa từ 4 ký tự trở lên thì khớp theo đuôi mã đơn.
            if (matched.isEmpty() && q.length() >= 4) {
                for (int i = 0; i < keys.size(); i++) {
                    if (TableResolver.normalize(keys.get(i)).endsWith(q)) matched.add(i);
                }
            }
            // 3) Vẫn không khớp thì thử đúng mã bàn.
            if (matched.isEmpty()) {
                for (int i = 0; i < pos.size(); i++) {
                    if (i < keys.size() && q.equals(TableResolver.normalize(pos.get(i)))) matched.add(i);
                }
            }
        }
        // totalOpenOrders counts every match even though only the first three are diagnosed below;
        // for example, five matches give totalOpenOrders 5 but at most three orders entries.
        snap.totalOpenOrders = matched.size();
        if (matched.isEmpty()) return snap;

        // Đọc một lần các thứ dùng chung cho mọi đơn.
        HashMap<?, ClientConnection> lanServers = KdsCheckService.findLanServers();
        List<PrintJobProcessor> processors;
        try {
            PrinterManager2 pm = PrinterManager2.currentInstance();
            // Without a printer manager, or if reading it throws, the processor list is empty and
            // no pending commands are reported for any order.
            processors = pm == null ? new ArrayList<PrintJobProcessor>()
                    : pm.getPrinterList();
        } catch (Exception e) {
            processors = new ArrayList<>();
        }

        // Kết quả hỏi KDS theo tên thiết bị: mỗi KDS chỉ hỏi một lần.
        Map<String, Object> kdsCache = new HashMap<>();

        // Tối đa 3 đơn mỗi lần chẩn đoán.
        int cap = Math.min(matched.size(), 3);
        // Orders are taken in matched order, so the first three matches by open-sales position are
        // the ones diagnosed.
        for (int k = 0; k < cap; k++) {
            Sale brief = openSales.get(matched.get(k));
            PrintDebugSnapshot.OrderDebug o =
                    new PrintDebugSnapshot.OrderDebug();
            String tranId = brief.getTranId();
            o.orderNo = tranId;
            o.tableNo = brief.getTableNameOrEmpty();

            // === Đọc đơn đầy đủ ===================
            Sale full = null;
            try {
                // The brief open-sale row is reloaded by id because its item lines are needed; a
                // throw here is treated the same as a missing sale.
                full = SaleDataSource.getInstance(App.getInstance())
                        .getSaleById(tranId);
            } catch (Exception ignored) { }
            if (full == null || full.getSaleDetails() == null) {
                // Unreadable orders are still added to the snapshot with only orderNo, tableNo and
                // this error, and the loop moves on to the next match.
                o.error = "không đọc được đơn (có thể vừa đóng / chuyển)";
                snap.orders.add(o);
                continue;
            }
            // paid is true only when getSttOrder() returns exactly 1.
            o.paid = full.getSttOrder() == 1;
            o.itemCount = full.getSaleDetails().size();

            // === Tính lại kế hoạch in của đơn ====================
            KdsSimulation plan;
            try {
                // Printer configs are reread for every order. Any failure while reading them or
                // building the plan marks this order with the exception class name and skips every
                // later check for it.
                ArrayList<PrinterDevice2> configs =
                        PrinterDao.getInstance(App.getInstance())
                                .getPrintOrderPrinters();
                PositionPrinterDao positionPrinterDao =
                        PositionPrinterDao.getInstance(App.getInstance());
                plan = PrintPlanBuilder.buildPrintPlan(configs,
                        new FragmentHost(positionPrinterDao, 12),
                        full, false);
            } catch (Exception e) {
                o.error = "chạy lại vòng chọn máy in lỗi (" + e.getClass().getSimpleName() + ")";
                snap.orders.add(o);
                continue;
            }

            // === Từng đích in trong kế hoạch ========
            for (KdsPrintTarget t : plan.items) {
                // Targets whose order is inactive or whose status is not OK get a PrinterCheck
                // instead of a KDS comparison, with each of their lines formatted by
                // formatOrderLine and stored in errors.
                if (!t.isOrderActive() || !KdsStatusCodes.isOkStatus(t.status)) {
                    // Không đối chiếu KDS: ghi tên, trạng thái, vị trí và các dòng món.
                    PrintDebugSnapshot.PrinterCheck pc =
                            new PrintDebugSnapshot.PrinterCheck();
                    pc.name = t.order.getPrinterName();
                    pc.status = t.status;
                    pc.positionName = t.label;
                    for (SaleDetail2 line : t.items) {
                        pc.errors.add(formatOrderLine(line));
                    }
                    o.printers.add(pc);
                    continue;
                }
                // Cả cụm chỉ đối chiếu một lần, tại đích cha.
                if (t.parent != null && t.parent != t) continue;

                PrintDebugSnapshot.KdsCheck kds =
                        new PrintDebugSnapshot.KdsCheck();
                // The trimmed device name, or an empty string when unset, is both the report name
                // and the cache key, so all targets without a device share one cached no_device
                // result.
                kds.name = (t.order.getExtraData().getDeviceName() == null ? "" : t.order.getExtraData().getDeviceName().trim());

                // Tên máy của mọi đích trong cụm (chính nó và các đích con).
                for (KdsPrintTarget member : plan.items) {
                    // Printer names of the cluster go into warnings, with null names stored as
                    // empty strings.
                    if (member == t || member.parent == t) {
                        kds.warnings.add(member.order.getPrinterName() == null ? "" : member.order.getPrinterName());
                    }
                }

                // Các dòng món phải gửi tới KDS này.
                List<PrintStatusParser.PrintLine> chạyIn = new ArrayList<>();
                // Lines sent to this KDS come from extraItems when that list is present, otherwise
                // from the target's own items.
                List<SaleDetail2> chạy = t.extraItems != null ? t.extraItems : t.items;
                for (SaleDetail2 line : chạy) {
                    chạyIn.add(new PrintStatusParser.PrintLine(
                            line.getIdSaleDetailOrEmpty(),
                            line.getItemName(), line.getQuantity()));
                }

                // Cache values are either a String[] of code, detail and extra for a failure, or
                // the record list from parseDetails for a success.
                Object cached = kdsCache.get(kds.name);
                if (cached == null) {
                    String deviceName = kds.name;
                    if (TextUtils.isEmpty(deviceName)) {
                        // The failure codes are no_device, not_connected, old_kds, not_server,
                        // http, empty, no_reply and unreachable. The second and third slots carry
                        // the HTTP code or the address and the exception class where they are
                        // known.
                        cached = new String[]{"no_device", null, null};
                    } else if (lanServers != null) {
                        // Tìm KDS đang kết nối có đúng tên thiết bị này.
                        ClientConnection conn = null;
                        // The first connection whose device name equals this one exactly wins; the
                        // connection values are copied into a list before iterating.
                        for (ClientConnection c : new ArrayList<>(lanServers.values())) {
                            if (c != null && deviceName.equals(c.getDeviceName())) {
                                conn = c;
                                break;
                            }
                        }
                        // A null connection means no LAN client carries this device name.
                        // Otherwise the KDS is queried only when getRetryCount() is at least
                        // MIN_KDS_VERSION and a remote address is set; in every other case the
                        // result is old_kds.
                        if (conn == null) {
                            cached = new String[]{"not_connected", null, null};
                        } else if (conn.getRetryCount() >= MIN_KDS_VERSION && !TextUtils.isEmpty(conn.getRemoteAddress())) {
                            try {
                                // The request runs synchronously through execute(), so the report
                                // waits on each distinct KDS in turn.
                                Response<JsonObject> response = RetrofitClients.forHost(conn.getRemoteAddress())
                                        .create(KdsApi.class).getKdsDetailItems().execute();
                                if (!response.isSuccessful()) {
                                    cached = new String[]{"http", String.valueOf(response.code()), null};
                                } else if (response.body() == null) {
                                    cached = new String[]{"empty", null, null};
                                } else {
                                    // parseDetails returns an empty list rather than throwing on a
                                    // bad body, and an empty list leaves printedQty at 0 for every
                                    // required line.
                                    cached = PrintStatusParser.parseDetails(response.body());
                                }
                            } catch (Exception e) {
                                String kind = "no_reply";
                                // Exceptions that the classifier labels no_reply stay no_reply,
                                // and any other label becomes unreachable; the address and
                                // exception class are kept for the report.
                                if (!"no_reply".equals(KdsErrorClassifier.classify(e))) {
                                    kind = "unreachable";
                                }
                                cached = new String[]{kind, conn.getRemoteAddress(), e.getClass().getSimpleName()};
                            }
                        } else {
                            cached = new String[]{"old_kds", null, null};
                        }
                    } else {
                        cached = new String[]{"not_server", null, null};
                    }
                    // Failures are cached too, so a KDS that fails for one order is not retried
                    // for the later orders in the same report.
                    kdsCache.put(kds.name, cached);
                }
                // A String[] marks a failure, and its three slots map straight to errorCode,
                // errorDetail and errorExtra, any of which may be null.
                if (cached instanceof String[]) {
                    String[] fails = (String[]) cached;
                    kds.errorCode = fails[0];
                    kds.errorDetail = fails[1];
                    kds.errorExtra = fails[2];
                } else {
                    List<PrintStatusParser.ParsedSaleDetail> printed =
                            (List<PrintStatusParser.ParsedSaleDetail>) cached;
                    PrintStatusParser.PrintGroup group = new PrintStatusParser.PrintGroup();

                    // Số lượng phải in, gộp theo id chi tiết món.
                    LinkedHashMap<String, PrintStatusParser.PrintItemStatus> required = new LinkedHashMap<>();
                    for (PrintStatusParser.PrintLine line : chạyIn) {
                        // Lines with a null key or a non-positive quantity are skipped, and
                        // repeated keys add up. For example, two lines with the same id and
                        // quantities 1 and 2 give requiredQty 3 under the first line's name.
                        if (line == null || line.key == null || line.quantity <= 0.0) continue;
                        PrintStatusParser.PrintItemStatus st = required.get(line.key);
                        if (st == null) {
                            st = new PrintStatusParser.PrintItemStatus();
                            st.name = line.name;
                            required.put(line.key, st);
                        }
                        st.requiredQty += line.quantity;
                    }

                    // Bản ghi KDS của đúng đơn này, gộp theo id chi tiết món.
                    LinkedHashMap<String, List<PrintStatusParser.ParsedSaleDetail>> printedByKey =
                            new LinkedHashMap<>();
                    for (PrintStatusParser.ParsedSaleDetail d : printed) {
                        // Records from other orders or without a detail id are dropped. A null
                        // tranId drops all of them, so every required line ends with printedQty 0.
                        if (d != null && d.saleDetailId != null && tranId != null && tranId.equals(d.tranId)) {
                            List<PrintStatusParser.ParsedSaleDetail> acc = printedByKey.get(d.saleDetailId);
                            if (acc == null) {
                                acc = new ArrayList<>();
                                printedByKey.put(d.saleDetailId, acc);
                            }
                            acc.add(d);
                        }
                    }

                    Set<String> usedKeys = new HashSet<>();
                    for (Map.Entry<String, PrintStatusParser.PrintItemStatus> e : required.entrySet()) {
                        PrintStatusParser.PrintItemStatus it = e.getValue();
                        String key = e.getKey();
                        // When the exact id is absent, the first unused printed key with the same
                        // id after SaleIdUtil.stripTimestamp is borrowed, in KDS order. With no
                        // such key, key becomes null and the line counts as not printed.
                        if (!printedByKey.containsKey(key)) {
                            // Không có id trùng: so id sau khi bỏ phần thời gian.
                            String nameKey = SaleIdUtil.stripTimestamp(key);
                            String alt = null;
                            for (Iterator<String> it2 = printedByKey.keySet().iterator(); it2.hasNext();) {
                                String candidate = it2.next();
                                if (!usedKeys.contains(candidate)
                                        && nameKey.equals(SaleIdUtil.stripTimestamp(candidate))) {
                                    alt = candidate;
                                    break;
                                }
                            }
                            key = alt;
                        }
                        // The matched key is marked used so that later fallbacks and the extra
                        // pass skip it. Printed quantities are summed, and createdAt keeps the
                        // earliest positive timestamp.
                        if (key != null && printedByKey.containsKey(key)) {
                            usedKeys.add(key);
                            for (PrintStatusParser.ParsedSaleDetail pd : printedByKey.get(key)) {
                                it.printedQty += pd.quantity;
                                if (pd.createdAt > 0 && (it.createdAt == 0 || pd.createdAt < it.createdAt)) {
                                    it.createdAt = pd.createdAt;
                                }
                            }
                        }
                        // EPSILON absorbs rounding: with requiredQty 3, a printed quantity of 3 or
                        // 4 is full, 1 is partial and 0 is missing.
                        if (it.printedQty >= it.requiredQty - PrintStatusParser.EPSILON) {
                            it.status = PrintStatusParser.STATUS_FULL;
                        } else if (it.printedQty > PrintStatusParser.EPSILON) {
                            it.status = PrintStatusParser.STATUS_PARTIAL;
                        } else {
                            it.status = PrintStatusParser.STATUS_MISSING;
                        }
                        group.matched.add(it);
                    }

                    // Bản ghi KDS không ứng với dòng nào của đơn.
                    for (Map.Entry<String, List<PrintStatusParser.ParsedSaleDetail>> e : printedByKey.entrySet()) {
                        // Unused KDS keys become extra rows with requiredQty left at 0, the first
                        // record's name and the summed printed quantity.
                        if (usedKeys.contains(e.getKey())) continue;
                        PrintStatusParser.PrintItemStatus it = new PrintStatusParser.PrintItemStatus();
                        it.status = PrintStatusParser.STATUS_EXTRA;
                        for (PrintStatusParser.ParsedSaleDetail pd : e.getValue()) {
                            if (it.name == null) it.name = pd.name;
                            it.printedQty += pd.quantity;
                            if (pd.createdAt > 0 && (it.createdAt == 0 || pd.createdAt < it.createdAt)) {
                                it.createdAt = pd.createdAt;
                            }
                        }
                        group.extra.add(it);
                    }
                    // The group is stored only on success; failed checks carry the error fields
                    // instead.
                    kds.kdsSummary = group;
                }
                o.kdsChecks.add(kds);
            }

            // === Món không có máy in nào trong kế hoạch ================
            for (SaleDetail2 miss : plan.saleItems) {
                // Lines that the plan left in saleItems are listed as missingPrinterItems, one
                // formatted line each.
                o.missingPrinterItems.add(formatOrderLine(miss));
            }

            // === Lệnh đang chờ trong hàng của từng máy in ================
            int chồng = processors.size();
            for (int p = 0; p < chồng; p++) {
                // A throw while reading one processor skips only that printer. Each processor's
                // pending jobs are copied before counting the jobs whose sale content has this
                // order's id.
                try {
                    List<PrintAction> qu =
                            new ArrayList<>(processors.get(p).getPendingJobs());
                    int n = 0;
                    for (int i = 0, s = qu.size(); i < s; i++) {
                        PrintAction a = qu.get(i);
                        Sale c = a == null ? null : a.getContent();
                        if (c != null && tranId.equals(c.getTranId())) n++;
                    }
                    // Only printers with at least one job are listed, as the printer name, or ?
                    // when the config or name is null, followed by the count; for example, two
                    // jobs give "name: 2 lệnh".
                    if (n > 0) {
                        PrinterDevice2 cfg = processors.get(p).getPrinterSettings();
                        o.pendingCommands.add((cfg == null || cfg.getPrinterName() == null
                                ? "?" : cfg.getPrinterName()) + ": " + n + " lệnh");
                    }
                } catch (Exception ignored) { }
            }

            // === Nhật ký in của đơn ==================
            try {
                List<PrintLog> logs = PrintOrderLogDao.getInstance(App.getInstance())
                        .getByTranId(tranId);
                // A logCount of -1 marks a failed log read, which keeps it distinct from 0 for an
                // order with no logs.
                o.logCount = logs.size();
                for (int i = 0, s = logs.size(); i < s; i++) {
                    // lastLogTime ends as the latest log timestamp, and never drops below the
                    // value it held before the loop.
                    o.lastLogTime = Math.max(o.lastLogTime, logs.get(i).getTimestamp());
                }
            } catch (Exception e) {
                o.logCount = -1;
            }

            // Orders are appended in matched order once all their checks are done.
            snap.orders.add(o);
        }

        return snap;
    }

    /** Dòng "<tên SP> x<SL>". */
    public static String formatOrderLine(SaleDetail2 it) {
        // A null item name prints as ?, followed by x and the quantity as formatted by
        // PrintDebugTrace.formatNumber.
        String name = it.getItemName() != null ? it.getItemName() : "?";
        return name + " x" + PrintDebugTrace.formatNumber(it.getQuantity());
    }
}
