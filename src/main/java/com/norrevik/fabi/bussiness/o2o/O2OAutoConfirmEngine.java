package com.norrevik.fabi.bussiness.o2o;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.O2oOrderApi;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.SalePosUtil;

import app.config.SessionInfo;
import app.model.order.OrderDocument;
import app.model.order.OrderItem;
import app.model.order.OrderSnapshot;
import app.model.order.TableSummary;
import app.net.response.DmRevisionObjectsResponse;
import app.net.response.InboxListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class O2OAutoConfirmEngine {
    private static final String TAG = "O2OAutoConfirmEngine";
    public static final int STATE_IDLE = 0;

    private static final boolean ENABLED = true;
    /**
     * Ten minutes, that is 600000 ms.
     */
    private static final long DEDUP_WINDOW_MS = 10 * 60 * 1000L;
    /**
     * Map mã đơn (hoặc khoá chống gửi trùng) -> thời điểm (millis) đã ghi nhận. Tra cứu & dọn cũ qua
     * {@link #markSent}/{@link #tryMarkKey}/{@link #purgeExpired}, mọi truy cập MAP ở
     * ngoài các method đồng bộ đó đều phải tự bọc synchronized(O2OAutoConfirmEngine.class).
     */
    private static final Map<String, Long> sentTimes = new HashMap<>();

    /** Tiền tố khoá chống gửi trùng cảnh báo "bàn không khớp" theo tên bàn. */
    private static final String TABLE_NOT_FOUND_PREFIX = "!tableNotFound:";

    /** Ngưỡng cảnh báo bàn bị khoá liên tục (nhân viên/PDA đang mở bàn). */
    private static final long LOCK_WARN_MS = 5 * 60 * 1000L;

    private static android.os.Handler mainHandler;

    /** Thời điểm bàn được nhả khoá gần nhất (SystemClock.elapsedRealtime). */
    private static long lastRunElapsed;
    /** Độ trễ TỐI THIỂU trước lượt chạy đã lên lịch. */
    private static final long MIN_DELAY_MS = 3_000L;
    /** Trong khoảng này kể từ lần nhả khoá gần nhất, lượt chạy được lùi tới hết khoảng. */
    private static final long RETRY_WINDOW_MS = 10_000L;

    private static final java.util.concurrent.atomic.AtomicBoolean running =
            new java.util.concurrent.atomic.AtomicBoolean(false);
    private static final java.util.concurrent.atomic.AtomicBoolean rerunRequested =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    private static final Runnable scheduledRun = new BackgroundTask(4);

    private O2OAutoConfirmEngine() {}

    /** Gọi khi bàn được nhả khoá: ghi nhận thời điểm rồi chạy một lượt quét. */
    public static void onLockReleased() {
        // The release time is stored before triggering, so a run scheduled by this pass counts its
        // delay from this release.
        lastRunElapsed = SystemClock.elapsedRealtime();
        triggerRun("lock-release");
    }

    /** Nối mã các đơn bằng ", ", hoặc null nếu không có mã nào. */
    public static String joinOrderNames(java.util.ArrayList<OrderSnapshot> orders) {
        // A null list throws here. If every entry is null or has an empty id, null is returned,
        // not "".
        if (orders.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (OrderSnapshot o : orders) {
            if (o == null)
                continue;
            String name = o.getDocId();
            if (TextUtils.isEmpty(name))
                continue;

            if (sb.length() > 0)
                sb.append(", ");
            sb.append(name);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** Bỏ dedup entry hết hạn để Map không phình theo số đơn lịch sử. */
    public static void purgeExpired(long now) {
        java.util.Iterator<java.util.Map.Entry<String, Long>> it = sentTimes.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue() > DEDUP_WINDOW_MS)
                it.remove();
        }
    }

    // true = server nhận xác nhận (HTTP 2xx). false = lỗi mạng/server.
    // Không tự ghi dedup ở đây — caller quyết markSent().
    public static boolean confirmOrders(java.util.ArrayList<OrderSnapshot> orders) {
        // Each snapshot is switched to confirmed before the request, and that change stays on the
        // caller's objects even when false is returned. A non-2xx response and any exception both
        // give false.
        try {
            for (OrderSnapshot o : orders) {
                o.setOrderState("confirmed");
                o.markStatusConfirmed();
            }
            DmRevisionObjectsResponse body = new DmRevisionObjectsResponse();
            body.setData(orders);
            retrofit2.Response<DmRevisionObjectsResponse> res = App.getInstance()
                    .createReportApi().queryDeviceOrderList(body).execute();
            if (!res.isSuccessful()) {
                int code = res.code();
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Chế độ QUÁN BUFFET theo cấu hình cửa hàng.
    public static boolean isBuffetMode() {
        try {
            StoreInfo store = App.getInstance().getPosData();
            return store != null && store.getExtraData() != null && store.getExtraData().isRunBuffet();
        } catch (Exception e) {
            return false; // an toàn: LỖI → coi không phải buffet
        }
    }

    /**
     * Every order in the batch gets the same timestamp. Orders with a null or empty docId are
     * never recorded, so they are offered again on every pass.
     */
    public static synchronized void markSent(java.util.ArrayList<OrderSnapshot> orders) {
        long now = System.currentTimeMillis();
        for (OrderSnapshot o : orders) {
            String key = o == null ? null : o.getDocId();
            if (!TextUtils.isEmpty(key))
                sentTimes.put(key, now);
        }
    }

    /**
     * Check and insert happen under one lock, so for a given key only the first caller in a
     * ten-minute window gets true. Alert keys share this map with order docIds and are told apart
     * only by their prefixes.
     */
    public static synchronized boolean tryMarkKey(String key) {
        long now = System.currentTimeMillis();
        purgeExpired(now);
        if (sentTimes.containsKey(key))
            return false;
        sentTimes.put(key, now);
        return true;
    }

    /** Hiện thông báo liệt kê các món bị bỏ khỏi gói buffet của bàn. */
    public static void notifyRemovedItems(String tableName, java.util.ArrayList<SaleDetail2> removed) {
        // A null list throws. An empty one shows nothing.
        if (removed.isEmpty()) return;
        try {
            StringBuilder sb = new StringBuilder();
            for (SaleDetail d : removed) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(d.getItemName());
            }
            String msg = App.getInstance()
                    .getStringRes(R.string.buffet_o2o_remove)
                    .replace("[#buffet]", " " + sb + " ");
            new NotificationHelper(App.getInstance()).showBuiltNotification(tableName, msg);
        } catch (Exception ignored) {}
    }

    public static void processTable(TableSummary t, String tableId, String tableName) {
        java.util.ArrayList<DiningTable> tables = TableResolver.resolve(tableId, tableName);
        // matched is set only when exactly one table resolves.
        DiningTable matched = tables.size() == 1 ? tables.get(0) : null;

        // This branch covers both zero matches and several matches. A table is never guessed from
        // more than one match.
        if (tables.size() != 1) {
            // Không khớp hoặc khớp nhiều bàn: báo kèm gợi ý tên gần giống.
            int resolved = tables.size();
            java.util.ArrayList<DiningTable> candidates;
            try {
                candidates = TableResolver.findCandidates(tableName);
            } catch (Exception e) {
                candidates = new ArrayList<>();
            }

            // The miss is recorded on every pass. Only the alert below is limited to once per
            // table name per ten minutes.
            TableMissAlert.recordOrder(t, tableName, tableId, resolved, candidates);

            String actionHint = "→ Đơn của khách sẽ TREO tới khi sửa tên bàn cho khớp duy nhất 1 bàn.";
            // Chỉ báo 1 LẦN / tên bàn / 10p để tránh spam khi lỗi tồn tại lâu.
            String failKey = TABLE_NOT_FOUND_PREFIX + tableName;
            if (tryMarkKey(failKey)) {
                try {
                    final boolean idPresent = !TableResolver.trimToEmpty(tableId).isEmpty();
                    final String errTitle;
                    final String idLine;
                    if (resolved > 1) {
                        errTitle = "TÊN BÀN O2O KHỚP NHIỀU BÀN trên POS (" + resolved + " bàn) - không tự đoán";
                        idLine = idPresent
                                ? "🆔 Mã bàn O2O gửi: " + tableId + " (POS không có bàn nào mang mã này)\n" + actionHint
                                : actionHint;
                    } else if (!idPresent) {
                        errTitle = "KHÔNG TÌM THẤY BÀN TRÊN POS khớp tên bàn O2O";
                        idLine = actionHint;
                    } else {
                        errTitle = "BÀN O2O KHÔNG KHỚP BÀN NÀO TRÊN POS (đã thử cả mã bàn lẫn tên bàn)";
                        idLine = "🆔 Mã bàn O2O gửi: " + tableId + "\n"
                                + "→ Đơn của khách sẽ TREO. Kiểm tra bàn này còn hoạt động trên CMS không, và máy đã đồng bộ danh mục bàn chưa.";
                    }
                    StringBuilder errSb = new StringBuilder();
                    errSb.append(idLine).append("\n");
                    // ── Gợi ý tối đa 3 bàn gần giống
                    java.util.ArrayList<String> suggestions = TableMissText.describeTables(candidates, 3);
                    if (suggestions.isEmpty()) {
                        errSb.append("💡 Không có bàn POS nào gần giống (đã so bỏ dấu/khoảng trắng và theo số bàn).");
                    } else {
                        errSb.append("💡 Bàn POS gần giống: ").append(TableMissText.joinTables(suggestions));
                    }
                    String errDetail = errSb.toString();
                    O2oAutoRunLog.recordEvent("SKIP", errTitle, tableName, errDetail);
                    TelegramNotifier.sendO2oOrderFailure(errTitle, tableName, null, errDetail);

                    // "multi" takes precedence over the id check. Otherwise the type depends on
                    // whether the O2O payload carried a non-blank table id.
                    final String missType = resolved > 1 ? "multi"
                            : (idPresent ? "id_miss" : "none");
                    final long candN = candidates.size();
                    try {
                        AnalyticsLogger.logO2oTableMiss(missType, candN);
                    } catch (Exception e) { e.getMessage(); }
                } catch (Exception e) { /* best-effort: không để lỗi báo làm hỏng vòng quét */ }
            }
            return;
        }
        if (matched == null) return;

        // ── Bàn đang bị khoá (nhân viên/PDA đang thao tác) → nhường, chỉ báo khi khoá quá lâu
        String tableKey = matched.getTableId();
        if (!TableLockUtil.findTableById(tableKey).isNew()) {
            String whitelightKey = matched.getTableId();
            long now = System.currentTimeMillis();
            // sinceMs is measured against the value ExpiringCache holds for this table. For
            // example, 330000 ms gives mins = 5, which reaches LOCK_WARN_MS (300000), so the
            // Telegram warning is sent.
            long sinceMs = now - ExpiringCache.getCachedValue(whitelightKey, now);
            long mins = sinceMs / 60_000L;
            O2oAutoRunLog.recordEvent("SKIP", "BÀN ĐANG BỊ KHÓA (nhân viên/PDA đang mở bàn)", tableName, "→ Auto nhường người đang thao tác; đã ghi nhớ bàn và sẽ tự nhận lại NGAY khi bàn được mở khoá.");
            if (sinceMs >= LOCK_WARN_MS) {
                notifyTelegram("BÀN ĐANG BỊ KHÓA (nhân viên/PDA đang mở bàn)", tableName, null,
                        "→ Auto nhường người đang thao tác; đã ghi nhớ bàn và sẽ tự nhận lại NGAY khi bàn được mở khoá.\n"
                                + "⏳ Bàn đã bị khoá liên tục " + mins + " phút — kiểm tra máy đang giữ bàn.");
            }
            return;
        }

        // ── Đơn đang mở của bàn: ưu tiên local server, không có thì tra SQLite
        App.getInstance();
        java.util.ArrayList<Sale> sales = null;
        LocalServerManager lsm = LocalServerManager.getInstance();
        if (lsm != null) {
            // SQLite is used only when the local server or its table store is absent. An empty
            // filtered list from the store does not fall back.
            SaleMemCache store = LocalServerManager.getServerState();
            if (store != null) {
                sales = SaleMemCache.filterValidSales(store.getSalesOfTable(
                        matched.getTableId()));
            }
        }
        if (sales == null) {
            sales = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable(
                    matched.getTableId());
        }
        // Only the first open sale of the table is used, both for the restriction check and for
        // hasExtraTag.
        Sale sale = !sales.isEmpty() ? sales.get(0) : null;
        boolean hasExtraTag = sale != null && !TextUtils.isEmpty(sale.getExtraDataTag());
        if (isBuffetMode() && sale == null) {
            O2oAutoRunLog.recordEvent("SKIP", "QUÁN BUFFET - BÀN CHƯA CÓ ĐƠN", tableName,
                    "→ Chờ nhân viên mở bàn chọn vé buffet/bán lẻ rồi mới auto (cố ý, tránh tính sai tiền).");
            notifyTelegram("QUÁN BUFFET - BÀN CHƯA CÓ ĐƠN", tableName, null,
                    "→ Chờ nhân viên mở bàn chọn vé buffet/bán lẻ rồi mới auto (cố ý, tránh tính sai tiền).");
            return;
        }

        java.util.ArrayList<OrderSnapshot> orders = null;
        try {
            SessionInfo si = App.getInstance().getPosConfig();
            if (si != null) {
                O2oOrderApi srvApi = App.getInstance().createReportApi();
                String rawTableId = TableResolver.trimToEmpty(tableId);
                retrofit2.Response<DmRevisionObjectsResponse> res = srvApi.getDeviceOrder(
                        si.getStoreId(),
                        si.getBrandId(),
                        tableName,
                        rawTableId.isEmpty() ? null : rawTableId).execute();
                DmRevisionObjectsResponse body = res.body();
                orders = body != null ? body.getData() : null;
            }
        } catch (Exception ignored) {
        }
        // Exceptions are swallowed above, so a failed request and a genuinely empty reply both end
        // here with the same warning.
        if (orders == null || orders.isEmpty()) {
            O2oAutoRunLog.recordEvent("SKIP", "LOAD ĐƠN CỦA BÀN RỖNG (dù danh sách yêu cầu báo có ORDER)", tableName,
                    "→ Lệch giữa getListRequestO2O và getListOrderTable, hoặc API lỗi. Kiểm tra BE O2O.");
            notifyTelegram("LOAD ĐƠN CỦA BÀN RỖNG (dù danh sách yêu cầu báo có ORDER)", tableName, null,
                    "→ Lệch giữa getListRequestO2O và getListOrderTable, hoặc API lỗi. Kiểm tra BE O2O.");
            return;
        }

        // Bỏ các đơn đã xử lý gần đây.
        java.util.ArrayList<OrderSnapshot> pending;
        // The dedup filter reads sentTimes under the class lock, because markSent and tryMarkKey
        // write the same plain HashMap from other threads. Expired entries are dropped first, so
        // an order confirmed more than ten minutes ago is offered again.
        synchronized (O2OAutoConfirmEngine.class) {
            purgeExpired(System.currentTimeMillis());
            pending = new ArrayList<>();
            for (OrderSnapshot o : orders) {
                if (o == null) continue;
                String docId = o.getDocId();
                if (!TextUtils.isEmpty(docId) && sentTimes.containsKey(docId)) continue;
                pending.add(o);
            }
        }
        if (pending.isEmpty()) {
            return;
        }

        // The copyItemLists and assignItemLists calls bracket the conversion loop on the same pending
        // list, so keep them paired around it.
        java.util.ArrayList savedState = O2oOrderNotes.copyItemLists(pending);
        java.util.ArrayList<OrderDocument> documents = new ArrayList<>();
        for (OrderSnapshot o : pending) {
            documents.add(ConverUtil.fromOrderSnapshot(App.getInstance(), o));
        }
        O2oOrderNotes.assignItemLists(pending, savedState);
        if (documents.isEmpty()) {
            return;
        }

        java.util.ArrayList<SaleDetail2> details = new ArrayList<>();
        for (OrderDocument doc : documents) {
            if (doc.getItems() != null) {
                details.addAll(doc.getItems());
            }
        }
        // Món không được phép với đơn hiện tại của bàn.
        java.util.ArrayList<SaleDetail2> restricted = new ArrayList<>();
        if (sale != null) {
            for (SaleDetail2 d : details) {
                if (d == null) continue;
                if (SalePosUtil.isItemRestricted(sale, d)) {
                    restricted.add(d);
                }
            }
        }
        if (!restricted.isEmpty()) {
            // Báo lại O2O: món bị hạn chế gửi SL âm kèm lý do.
            try {
                HashSet<String> restrictedIds = new HashSet<>();
                for (SaleDetail d : restricted) {
                    // Only restricted details with a non-blank item id are matched. Any
                    // other restricted detail keeps its quantity.
                    if (d != null && O2oOrderNotes.isNotBlank(d.getItemIdOrEmpty())) {
                        restrictedIds.add(d.getItemIdOrEmpty());
                    }
                }
                for (OrderSnapshot o : pending) {
                    if (o == null || o.getItems() == null) continue;
                    for (OrderItem item : (ArrayList<OrderItem>) o.getItems()) {
                        if (item != null && restrictedIds.contains(item.getItemId())) {
                            // Using -Math.abs keeps a quantity negative even if it already was,
                            // for example 2 → -2 and -2 → -2. Every line with a restricted item id
                            // is changed, in every pending order.
                            item.setQuantity(-Math.abs(item.getQuantity()));
                            item.setNote(O2oOrderNotes.mergeNotes(item.getNote(), "Món không thuộc gói buffet"));
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // Bàn không nhận món: báo lại O2O kèm lý do thay vì xác nhận.
        String rejectReason = OrderSync.getVoucherStatus(matched.getTableId());
        if (rejectReason != null) {
            AnalyticsLogger.logEvent("POS_O2O_WRITE_REJECT", rejectReason);
            O2oOrderNotes.applyNoteToItems(O2oOrderNotes.mergeNotesWithParens(
                    App.getInstance().getStringRes(R.string.o2o_note_table_not_accept), rejectReason), pending);
            // In the reject path the orders are still sent, carrying the reject note, but the
            // method returns before anything is applied to the table. They are marked only when
            // the server accepted them, so a failed report is retried on the next pass.
            boolean reported = confirmOrders(pending);
            if (reported) {
                markSent(pending);
            }
            String title = "BÀN KHÔNG NHẬN ĐƯỢC MÓN (" + rejectReason + ")";
            String names = joinOrderNames(pending);
            String hint;
            if (reported) {
                hint = "→ Đã báo lại O2O (món SL âm + lý do) để khách biết mà tìm nhân viên.";
            } else {
                hint = "→ Báo lại O2O THẤT BẠI, lượt sau sẽ thử lại; gỡ voucher của bàn là đơn vào bình thường.";
            }
            O2oAutoRunLog.recordEvent("SKIP", title, tableName, hint);
            notifyTelegram(title, tableName, names, hint);
            return;
        }
        if (!confirmOrders(pending)) {
            String names = joinOrderNames(pending);
            O2oAutoRunLog.recordEvent("SKIP", "CONFIRM LÊN SERVER THẤT BẠI", tableName,
                    "→ Sẽ tự thử lại lượt quét sau; nếu lặp nhiều lần thì đơn kẹt, kiểm tra mạng/BE.");
            notifyTelegram("CONFIRM LÊN SERVER THẤT BẠI", tableName, names,
                    "→ Sẽ tự thử lại lượt quét sau; nếu lặp nhiều lần thì đơn kẹt, kiểm tra mạng/BE.");
            return;
        }
        // Orders are marked as sent before the apply task is posted, so a pass that starts
        // meanwhile filters them out instead of confirming them again.
        markSent(pending);
        OrderDocument first = documents.get(0);
        new Handler(Looper.getMainLooper()).post(
                new RunnableTask(matched, details, first, tableName, hasExtraTag, restricted));
    }

    /**
     * Điểm vào cho mọi trigger-auto. Trên main thread thì chuyển sang luồng nền; đang chạy thì
     * chỉ đặt cờ chạy lại (tối đa 2 lượt liên tiếp).
     */
    public static void triggerRun(String reason) {
        // On the main thread nothing is checked or locked here. The same reason is handed to a
        // background task, and that task repeats the entry.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                TaskManager.getInstance().execute(new CommandTask(reason, 4));
            } catch (Exception ignored) {
            }
            return;
        }

        // While O2O is disabled, the table-miss alerts are cleared and no pass runs.
        if (!O2oState.isO2oEnabled()) {
            O2oState.getDisabledReason();
            TableMissAlert.clearAll();
            return;
        }

        // Only one thread runs passes at a time. A caller that loses the race just sets
        // rerunRequested. The loop runs at most two passes, so a request that arrives during the
        // second pass is not served by this run.
        if (!running.compareAndSet(false, true)) {
            O2OAutoConfirmEngine.rerunRequested.set(true);
            return;
        }
        // Only the thread that won the running flag clears the event log.
        O2oAutoRunLog.clearEventLog();
        int passes = 0;
        try {
            do {
                O2OAutoConfirmEngine.rerunRequested.set(false);
                fetchAndProcess();
                passes++;
            } while (O2OAutoConfirmEngine.rerunRequested.get() && passes < 2);
        } catch (Exception e) {
            O2oAutoRunLog.setLastError(describeError(e));
        } finally {
            O2oAutoRunLog.saveLastRun(reason);
            running.set(false);
        }
    }

    public static void fetchAndProcess() {
        TableMissAlert.resetCache();

        java.util.ArrayList<TableSummary> tables = null;
        try {
            SessionInfo si = App.getInstance().getPosConfig();
            if (si != null) {
                O2oOrderApi srvApi = App.getInstance().createReportApi();
                retrofit2.Response<InboxListResponse> resp = srvApi
                        .getRequest(si.getStoreId(), si.getBrandId())
                        .execute();

                if (!resp.isSuccessful()) {
                    String err = "getListRequestO2O HTTP " + resp.code();
                    O2oAutoRunLog.setLastError(err);
                    O2oAutoRunLog.recordEvent("ERROR", err, null, null);
                } else {
                    InboxListResponse body = resp.body();
                    if (body == null) {
                        String err = "getListRequestO2O: response body null";
                        O2oAutoRunLog.setLastError(err);
                        O2oAutoRunLog.recordEvent("ERROR", err, null, null);
                    } else {
                    tables = body.getData();
                    }
                }
            }
        } catch (Exception e) {
            String err = "getListRequestO2O: " + describeError(e);
            O2oAutoRunLog.setLastError(err);
            O2oAutoRunLog.recordEvent("ERROR", err, null, null);
        }

        ExpiringCache.reset();
        // Chỉ khi đã duyệt hết danh sách mới coi lượt quét là hoàn tất.
        boolean completed = false;
        try {
        if (tables != null) {
        for (TableSummary t : tables) {
            if (t == null) continue;
            String tableName = t.getTableName();
            String source = t.getTableId();
            if (TextUtils.isEmpty(tableName)) continue;
            if (O2oState.isSourceExcluded(tableName)) continue;
            if (!TableMissCache.hasOrder(t)) continue;

            // Mỗi bàn bọc try riêng: lỗi một bàn không làm dừng cả vòng quét.
            try {
            processTable(t, source, tableName);
            } catch (Exception exLoop) {
                O2oAutoRunLog.recordEvent("SKIP", "LỖI XỬ LÝ BÀN (exception)", tableName, describeError(exLoop));
            }
            }
            completed = true;
        }
        } finally {
            try {
                // This runs even when the table loop throws. In that case completed stays false,
                // and both caches receive that flag.
                if (ExpiringCache.flushPending(System.currentTimeMillis(), completed)) {
                scheduleRun();
                }
            } catch (Exception ignored) {}
            TableMissAlert.endSnapshot(completed);
        }
    }

    /** Đặt/đè lịch chạy ĐÚNG MỘT lượt, delay = max(MIN_DELAY_MS, RETRY_WINDOW_MS - thời gian từ lần nhả khoá gần nhất). */
    public static synchronized void scheduleRun() {
        if (mainHandler == null)
            mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        long sinceLast = SystemClock.elapsedRealtime() - lastRunElapsed;
        long delay = sinceLast >= RETRY_WINDOW_MS
                ? MIN_DELAY_MS
                : Math.max(MIN_DELAY_MS, RETRY_WINDOW_MS - sinceLast);
        // Removing the pending callback first keeps at most one scheduled run queued, however many
        // times this is called.
        mainHandler.removeCallbacks(scheduledRun); // đè lịch cũ
        mainHandler.postDelayed(scheduledRun, delay);
    }

    /**
     * Gửi Telegram cảnh báo lỗi auto-confirm; cùng (tag, tên bàn) chỉ gửi 1 lần trong 10p.
     */
    public static void notifyTelegram(String tag, String tableName, String tables, String extra) {
        // The key covers tag and table name, so different problems on one table are each reported
        // once per ten minutes.
        final String key = "!o2oTele:" + tag + ":" + tableName;
        if (!tryMarkKey(key)) return;
        try {
            TelegramNotifier.sendO2oOrderFailure(tag, tableName, tables, extra);
        } catch (Exception ignored) { /* best-effort */ }
    }

    public static String describeError(Exception e) {
        String msg = e.getMessage();
        // When the message is null or empty, the exception's simple class name is used.
        return TextUtils.isEmpty(msg) ? e.getClass().getSimpleName() : msg;
    }
}
