/*
 * Takes remote QR job commands that arrive over a socket as JSON and answers each one on the
 * QR_JOB log channel. handleSocketCommand drops repeats, oversized payloads, unreadable JSON, a
 * mismatched store_uid and invalid commands, then runs a QrJobTask. An add command goes through
 * prepareAdd, where QueueDecision picks a bill phase, and then a PaymentQueueTask that calls
 * sendAdd. sendBatchAdd starts immediate checks on matching queued records and gathers their lines
 * in a ResultBatch. Static state is shared across calls: the main-looper Handler, one
 * QueueMonitor, and the last payload key and time guarded by the class lock.
 */
package com.norrevik.fabi.bussiness.payment.job;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.config.SessionInfo;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentAutoChecker;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Job điều khiển từ xa qua QR: máy có hàng đợi auto-check nhận lệnh qua socket
 * (JSON {"store_uid":"…","data":"<lệnh>"}), xử lý rồi gửi kết quả qua kênh log QR_JOB.
 * Lệnh: {@code list} / {@code check:…} / {@code remove:…} / {@code add:tid:pid} /
 * {@code clear:…;confirm} — xem {@link QrJobCommand}.
 */

public final class QrJobRemote {

    /**
     * isDuplicate ignores an identical payload within this window, counted from the first accepted
     * copy, for example the same command delivered on two sockets.
     */
    static final long DEDUP_WINDOW_MS = 15_000;
    /** Chờ sau khi gửi lệnh add rồi mới bước tiếp. */
    static final long SEND_DELAY_MS = 3_000;
    /** Hết thời gian chờ kết quả → báo "chưa có kết quả" thay vì im lặng. */
    static final long BATCH_TIMEOUT_MS = 30_000;

    public static final String TAG = "QrJobRemote";

    /**
     * Bound to the main looper, so queue steps, delayed add steps and batch timeouts all run on
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One instance serves every reportQueueScanned call, so any state it keeps carries over
     * between scans.
     */
    private static final QueueMonitor queue = new QueueMonitor();
    /**
     * Key and arrival time of the last accepted payload; they are read and written only inside the
     * synchronized block in isDuplicate.
     */
    private static String lastKey;
    private static long lastTime;

    /**
     * Holds only static members and is never instantiated.
     */
    private QrJobRemote() {}

    /**
     * Lệnh add: xét xem record có được thêm vào hàng đợi auto-check không (trước / sau khi tạo bill);
     * được thì chuyển bước thêm sang luồng chính, không thì báo lý do.
     */
    public static void prepareAdd(QrJobCommand cmd, String rawCommand) {
        // Any exception below produces a reply with only the exception's simple class name, cut to
        // 150 characters.
        try {
            // Only devices of a supported type hold the auto-check queue.
            boolean queueHolder = App.getInstance().getPosConfig().getSettings().isDeviceTypeSupported();
            FabiParentService service = App.getInstance().getFabiService();
            PaymentAutoChecker autoChecker = service == null ? null : service.getPaymentAutoChecker();
            // A queue holder with no running service stops here. A non-holder continues with a
            // null checker and leaves the outcome to QueueDecision.
            if (queueHolder && autoChecker == null) {
                sendChunkedLog(QrJobMessages.commandHeader(rawCommand) + "dịch vụ nền chưa chạy — chưa có hàng đợi auto-check trên máy này");
                logJobEvent(cmd, null, "no_service");
                return;
            }
            boolean autoCheckOn = App.getInstance().getPosConfig().getStoreConfig().hasAutoCheckMomoAio();
            boolean alreadyQueued = autoChecker != null && autoChecker.hasPayment(cmd.tranId, cmd.paymentId);
            // A non-holder skips the bill lookup and passes READ_ERROR.
            QueueDecision.BillState billState = queueHolder ? checkBillStatus(cmd.tranId) : QueueDecision.BillState.READ_ERROR;
            QueueDecision.Decision decision = QueueDecision.decide(queueHolder, cmd.paymentId, autoCheckOn, alreadyQueued, billState);
            BillPhase phase;
            // Only ADD_BEFORE_BILL and ADD_AFTER_BILL lead to a queue step. Every other decision
            // is reported, and its lower-cased name is logged as the outcome.
            if (decision == QueueDecision.Decision.ADD_BEFORE_BILL) {
                phase = BillPhase.BEFORE_BILL;
            } else if (decision == QueueDecision.Decision.ADD_AFTER_BILL) {
                phase = BillPhase.AFTER_BILL;
            } else {
                phase = null;
            }
            if (phase == null) {
                sendChunkedLog(QrJobMessages.addResult(rawCommand, decision, cmd.tranId, cmd.paymentId, false, 0L, null));
                logJobEvent(cmd, null, decision.name().toLowerCase(Locale.ROOT));
                return;
            }
            PaymentTransaction2 payment = buildPayment(cmd.tranId, cmd.paymentId);
            int checkTimes = payment.getTimeoutMinutes();
            // After-bill records are capped at 60. A timeout of 90 becomes 60, and 45 stays 45;
            // before-bill records keep the full value.
            long limitedTimes = phase == BillPhase.AFTER_BILL ? Math.min(checkTimes, 60) : checkTimes;
            // prepareAdd runs on a TaskManager thread for add commands, so the queue step is
            // handed back to the main thread.
            mainHandler.post(new PaymentQueueTask(phase, payment, autoChecker, cmd, rawCommand, decision, limitedTimes));
        } catch (Exception ex) {
            Log.e(TAG, "prepareAdd error", ex);
            String simpleName = ex.getClass().getSimpleName();
            sendChunkedLog(QrJobMessages.commandHeader(rawCommand) + "LỖI khi xử lý lệnh: " + QrJobMessages.truncate(150, simpleName));
        }
    }

    /** Gửi record vào hàng đợi theo pha bill, rồi hẹn bước tiếp sau {@link #SEND_DELAY_MS}. */
    public static void sendAdd(PaymentAutoChecker autoChecker, QrJobCommand cmd, String rawCommand,
                               QueueDecision.Decision decision, long checkTimes,
                               PaymentTransaction2 payment, BillPhase phase) {
        // A sync failure is only logged; the delayed follow-up step is still scheduled.
        try {
            if (phase == BillPhase.AFTER_BILL) {
                SynService.startPaymentSync(payment);
            } else {
                SynService.startPaymentOrderSync(payment);
            }
        } catch (Exception ex) {
            Log.e(TAG, "add send error", ex);
        }
        // Uses the second PaymentQueueTask constructor, whose arguments come in a different order,
        // and runs 3 s later on the main thread.
        mainHandler.postDelayed(new PaymentQueueTask(autoChecker, cmd, rawCommand, decision, checkTimes, payment, phase), SEND_DELAY_MS);
    }

    /** Dựng record thanh toán từ tranid/paymentId, bổ sung từ nhật ký QR nếu có. */
    public static PaymentTransaction2 buildPayment(String tranId, String paymentId) {
        // The trace id defaults to the tranid and is replaced only by a non-empty trace id from
        // the log. The price is set only when a log row exists. On a read error the record keeps
        // just these three fields.
        PaymentTransaction2 payment = new PaymentTransaction2();
        payment.setTranId(tranId);
        payment.setPaymentId(paymentId);
        payment.setTraceId(tranId);
        try {
            PaymentRecord log = QrReconLogDao.getInstance(App.getInstance()).findByTranAndPayment(tranId, paymentId);
            if (log != null) {
                if (!TextUtils.isEmpty(log.getTraceId())) {
                    payment.setTraceId(log.getTraceId());
                }
                payment.setPrice(log.getAmount());
            }
            return payment;
        } catch (Exception ex) {
            Log.w(TAG, "doc nhat ky QR loi " + ex.getClass().getSimpleName());
            return payment;
        }
    }

    /** Ghi sự kiện POS_QR_JOB_REMOTE. */
    public static void logJobEvent(QrJobCommand cmd, String phaseKind, String outcome) {
        // The phase can be null, as in the calls from prepareAdd, or "multi" from getCommonKind.
        AnalyticsLogger.logEvent("POS_QR_JOB_REMOTE",
                "action", cmd.action.name().toLowerCase(Locale.ROOT),
                "phase", phaseKind, "outcome", outcome);
    }

    /**
     * Builds the key as follows: null becomes the empty string; a payload over 300 characters
     * becomes length:hashCode, for example "450:" followed by the hash; anything shorter is
     * trimmed, so " list " and "list" count as the same.
     */
    public static boolean isDuplicate(String payload) {
        String key = payload == null ? ""
                : payload.length() > 300 ? payload.length() + ":" + payload.hashCode() : payload.trim();
        long now = System.currentTimeMillis();
        synchronized (QrJobRemote.class) {
            // A negative difference, meaning the clock moved backwards, counts as new. A duplicate
            // returns before lastTime is updated, so the window is not extended.
            if (key.equals(lastKey) && now - lastTime >= 0 && now - lastTime < DEDUP_WINDOW_MS) {
                return true;
            }
            lastKey = key;
            lastTime = now;
            return false;
        }
    }

    /** Báo các record bị bỏ khỏi hàng đợi vì quá trần 6 giờ. */
    public static void logAgeCapDropped(ArrayList<CallRecord> dropped,
                                        ArrayList<String> kept) {
        try {
            // No message is sent when nothing was dropped; the kept ids are passed only to give
            // context in the report.
            if (dropped.isEmpty()) return;
            Log.w(TAG, "bỏ " + dropped.size() + " record quá trần 6h");
            sendChunkedLog(QrJobMessages.staleQueueReport(dropped, kept, System.currentTimeMillis()));
        } catch (Exception ex) {
            Log.e(TAG, "onAgeCapDropped error", ex);
        }
    }

    /**
     * Gọi sau mỗi lần quét hàng đợi: xét cảnh báo qua {@link QueueMonitor#collectAlerts},
     * có cảnh báo thì gửi qua kênh log QR_JOB.
     */
    public static void reportQueueScanned(ArrayList<CallRecord> queued) {
        // Exceptions are logged and do not propagate into the scanning caller.
        try {
            long now = System.currentTimeMillis();
            ArrayList<QueueMonitor.Alert> alerts = queue.collectAlerts(queued, now);
            if (alerts.isEmpty()) return;
            Log.w(TAG, "cảnh báo hàng đợi: " + alerts.size());
            sendChunkedLog(QrJobMessages.queueAlerts(alerts, now));
        } catch (Exception ex) {
            Log.e(TAG, "onQueueScanned error", ex);
        }
    }

    /**
     * Lệnh nhận qua socket: bỏ trùng, chặn payload quá dài, đọc JSON, đối store_uid với máy rồi chạy
     * {@link QrJobTask}; lệnh add chạy trên {@link TaskManager}, lệnh khác trên luồng chính.
     */
    public static void handleSocketCommand(String payload) {
        try {
            Log.i(TAG, "qr_job nhận: " + QrJobMessages.truncate(200, payload));
            // The repeat check runs before the length check, so a repeated oversized payload is
            // dropped without a reply.
            if (isDuplicate(payload)) {
                Log.i(TAG, "bỏ qua: cùng payload trong 15s (2 socket)");
                return;
            }
            // chặn payload quá dài
            if (payload != null && payload.length() > 2000) {
                sendChunkedLog("📥 🧾 QR JOB · BỎ QUA lệnh: payload dài " + payload.length()
                        + " ký tự (trần 2000)\npayload: " + QrJobMessages.truncate(200, payload));
                return;
            }
            StoreDataRecord storeData = null;
            // Parse exceptions are swallowed here, so bad JSON ends up in the null branch with the
            // usage reply.
            try { storeData = payload != null ? StoreDataRecord.fromJson(payload) : null; } catch (Exception ignored) {}
            if (storeData == null) {
                sendChunkedLog("📥 🧾 QR JOB · BỎ QUA lệnh: payload không đọc được — cần JSON"
                        + " {\"store_uid\": \"…\", \"data\": \"<lệnh>\"}\n"
                        + "Dùng: list | check:<tranid>[:<paymentId>] | remove:<tranid>[:<paymentId>]"
                        + " | add:<tranid>:<paymentId> | clear:<before|after|paid|all>;confirm\n"
                        + "payload: " + QrJobMessages.truncate(200, payload));
                return;
            }
            String data = storeData.getData();
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            String storeUid = sessionInfo != null ? sessionInfo.getStoreUid() : null;
            String uid = storeData.getStoreUid();
            // A missing uid on either side rejects the command. Otherwise the match is an exact,
            // case-sensitive comparison.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(storeUid) || !uid.equals(storeUid)) {
                sendChunkedLog("📥 🧾 QR JOB · BỎ QUA lệnh \"" + QrJobMessages.truncate(120, data) + "\": store_uid của lệnh thiếu / khác store của máy\n"
                        + "lệnh: " + QrJobMessages.truncate(64, uid) + "\nmáy: " + QrJobMessages.truncate(64, storeUid));
                return;
            }
            QrJobCommand cmd = QrJobCommand.parse(data);
            if (cmd.action == QrJobCommand.Action.INVALID) {
                sendChunkedLog("📥 🧾 QR JOB · BỎ QUA lệnh \"" + QrJobMessages.truncate(120, data) + "\": " + cmd.error
                        + "\nDùng: list | check:<tranid>[:<paymentId>] | remove:<tranid>[:<paymentId>]"
                        + " | add:<tranid>:<paymentId> | clear:<before|after|paid|all>;confirm");
                return;
            }
            // Add runs on TaskManager because prepareAdd reads the database before posting back to
            // the main thread. Every other command runs directly on the main thread.
            if (cmd.action == QrJobCommand.Action.ADD) {
                TaskManager.getInstance().execute(new QrJobTask(cmd, data, 1));
            } else {
                mainHandler.post(new QrJobTask(cmd, data, 0));
            }
        } catch (Exception ex) {
            // Only logged; the sender gets no reply for an unexpected failure here.
            Log.e(TAG, "onSocket error", ex);
        }
    }

    /** Khóa pha chung của các record; khác pha → "multi"; danh sách rỗng → null. */
    public static String getCommonKind(ArrayList<CallRecord> calljob) {
        // Phases [AFTER, AFTER] give AFTER's key, while [BEFORE, AFTER] give "multi".
        if (calljob.isEmpty()) return null;
        BillPhase kind = calljob.get(0).phase;
        for (CallRecord cr : calljob) if (cr.phase != kind) return "multi";
        return kind.key;
    }

    /**
     * Returns the auto-checker for commands that need the queue. It returns null, after replying,
     * on a client device (outcome "client") or when the service is not running (outcome
     * "no_service"). Callers must check for null.
     */
    public static PaymentAutoChecker resolveService(QrJobCommand cmd, String rawCommand) {
        if (!App.getInstance().getPosConfig().getSettings().isDeviceTypeSupported()) {
            sendChunkedLog(QrJobMessages.commandHeader(rawCommand) + "máy trạm — không có hàng đợi auto-check"
                    + " (hàng đợi nằm ở máy chủ / máy đứng một mình / POS mini)");
            logJobEvent(cmd, null, "client");
            return null;
        }
        FabiParentService service = App.getInstance().getFabiService();
        PaymentAutoChecker autoChecker = service == null ? null : service.getPaymentAutoChecker();
        if (autoChecker == null) {
            sendChunkedLog(QrJobMessages.commandHeader(rawCommand) + "dịch vụ nền chưa chạy — chưa có hàng đợi auto-check trên máy này");
            logJobEvent(cmd, null, "no_service");
        }
        return autoChecker;
    }

    /**
     * Phân loại trạng thái bill của tranid: đang mở, chưa có, đã tính tiền, đã huỷ, hoặc lỗi đọc.
     */
    public static QueueDecision.BillState checkBillStatus(String tranid) {
        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        // isSaleMissing is asked only when the sale is not open. A tranid that is neither open nor
        // missing ends as READ_ERROR.
        boolean open = saleDataSource.saleExists(tranid);
        boolean missing = !open && saleDataSource.isSaleMissing(tranid);
        Integer itemCount = null;
        boolean cantread = false;
        // Only a missing sale is looked up, first in the shift data and then in the backup store.
        if (missing) {
            try {
                Sale sale = SaleByShiftDataSource.getInstance().getSale(tranid);
                if (sale == null) {
                    sale = com.norrevik.fabi.database.SaleBackupDataSource.getInstance(App.getInstance()).getByTranId(tranid);
                }
                // The bill's action state is stored here, not an item count. A null value means
                // neither store found the sale.
                if (sale != null) itemCount = sale.getStateActionBill();
            } catch (Exception ex) {                                // lỗi đọc DB → READ_ERROR, không kết luận huỷ
                cantread = true;
                Log.w(TAG, "doc hoa don loi " + ex.getClass().getSimpleName());
            }
        }
        // The checks run in order: open gives OPEN, a failed read gives READ_ERROR, no sale gives
        // NOT_FOUND, a state other than 0 or STATE_PRINTED gives BILLED_VOID, and otherwise
        // BILLED. For example, state 0 gives BILLED.
        return open ? QueueDecision.BillState.OPEN
                : !missing ? QueueDecision.BillState.READ_ERROR
                : cantread ? QueueDecision.BillState.READ_ERROR
                : itemCount == null ? QueueDecision.BillState.NOT_FOUND
                : itemCount != 0 && itemCount != Sale.STATE_PRINTED ? QueueDecision.BillState.BILLED_VOID
                : QueueDecision.BillState.BILLED;
    }

    /** Hỏi ngay kết quả các record trong hàng đợi khớp lệnh, gom lại thành một phản hồi. */
    public static void sendBatchAdd(PaymentAutoChecker autoChecker, QrJobCommand cmd, String rawCommand) {
        // The caller must pass a non-null checker, as returned by resolveService.
        ArrayList<PaymentTransaction2> toQueue = autoChecker.findPayments(cmd.tranId, cmd.paymentId);
        if (toQueue.isEmpty()) {
            sendChunkedLog(QrJobMessages.commandHeader(rawCommand) + "không có record "
                    + cmd.tranId + (cmd.paymentId != null ? ":" + cmd.paymentId : "")
                    + " trong hàng đợi — dùng add:<tranid>:<paymentId> để thêm rồi hỏi");
            logJobEvent(cmd, null, "none");
            return;
        }
        ArrayList<CallRecord> calljob = new ArrayList<>();
        // calljob keeps the same order as toQueue, so index i in the callback and in the batch
        // points to the same record.
        for (PaymentTransaction2 paymentModel : toQueue) calljob.add(autoChecker.toJob(paymentModel));
        // The batch expects one line per record. Each index must be filled by a callback, by the
        // blocked branch or by the timeout.
        ResultBatch batch = new ResultBatch(rawCommand, calljob);
        int sent = 0;
        for (int i = 0; i < toQueue.size(); i++) {
            PaymentTransaction2 paymentModel = toQueue.get(i);
            CallRecord cr = calljob.get(i);
            if (autoChecker.startCheck(paymentModel, "19", "19",
                    new PaymentCheckCallback(batch, i, cr))) {
                sent++;
            } else {
                // cổng chặn → không gửi; ghi ngay dòng kết quả
                String owner = "";
                // The lock owner lookup is best effort. On failure, or when the lock is new, the
                // line omits the "bởi" part.
                try {
                    DeviceUser tableLock = TableLockUtil.findTableById(paymentModel.getTranId());
                    if (!tableLock.isNew()) {
                        owner = tableLock.getDeviceName() + " (" + tableLock.getTypeDevice() + ")";
                    }
                } catch (Exception ignored) {}
                // If every record is blocked, the last of these calls completes the batch and
                // sends it at once, and no timeout is scheduled.
                batch.recordResult(i, "• " + QrJobMessages.describeRecordShort(cr)
                        + " → KHÔNG hỏi: cổng khoá chặn như job (bàn đang khoá"
                        + ((owner == null || owner.isEmpty()) ? "" : " bởi " + QrJobMessages.truncate(60, owner))
                        + " / đơn mang về đang mở trên máy này)");
            }
        }
        // The timeout fills only the lines still missing. If all results already arrived, the
        // flushed flag stops a second send.
        if (sent > 0) mainHandler.postDelayed(batch::fillTimeouts, BATCH_TIMEOUT_MS);
        logJobEvent(cmd, getCommonKind(calljob), sent > 0 ? "sent" : "blocked");
    }

    /**
     * Tách nội dung theo dòng thành tối đa 3 gói ≤ 3500 ký tự rồi gửi lần lượt qua kênh QR_JOB.
     * Dòng quá dài bị cắt; phần không vừa được báo bằng số dòng đã bỏ.
     */
    public static void sendChunkedLog(String body) {
        // Logs only the first 300 characters locally; the full text goes to the channel below.
        android.util.Log.i(TAG, QrJobMessages.truncate(300, body));
        // Each message holds at most 3500 characters. A single line is cut to 3440 characters plus
        // an ellipsis, so it always fits into an empty chunk.
        final int budget = 3500;
        final int oneLineCap = 3440;
        ArrayList<String> lines = new ArrayList<>();
        String text = body;
        if (text != null && !text.isEmpty()) {
            // The -1 limit keeps trailing empty lines instead of dropping them.
            String[] oneLines = text.split("\n", -1);
            StringBuilder cur = new StringBuilder();
            for (int li = 0; li < oneLines.length; li++) {
                String sl = oneLines[li].length() > oneLineCap
                        ? oneLines[li].substring(0, oneLineCap) + "…" : oneLines[li];
                // A chunk is closed when adding the next line and its separator would exceed the
                // budget. The first line of a chunk is always taken.
                if (cur.length() > 0 && TextJoiner.measureAppend(cur.length(), 1, sl) > budget) {
                    // On the third overflow the current chunk becomes the last one and reports how
                    // many lines were left out, counting the current one. For 100 lines stopped at
                    // index 80, it reports 20. Setting cur to null skips the add after the loop.
                    if (lines.size() == 2) {
                        lines.add(cur.toString().trim() + "\n… (cắt bớt " + (oneLines.length - li) + " dòng)");
                        cur = null;
                        break;
                    }
                    lines.add(cur.toString().trim());
                    cur.setLength(0);
                }
                cur.append(sl).append('\n');
            }
            // Trimming removes the trailing newline, and also any leading or trailing spaces of
            // the chunk's first and last lines.
            if (cur != null && cur.length() > 0) lines.add(cur.toString().trim());
        }
        // A null or empty body sends nothing.
        for (String line : lines) TelegramNotifier.sendLogWithCallback(line, "QR_JOB", "QrJobRemote");
    }

    /**
     * Gom kết quả các record thành một phản hồi: gửi khi đủ kết quả, hoặc khi hết hạn chờ
     * thì điền "chưa có kết quả" cho các record còn thiếu.
     */
    public static final class ResultBatch {
        /**
         * The raw command text, shown in the reply header.
         */
        private final String label;
        private final List<CallRecord> items;
        /**
         * One line per record in item order; a null entry means no result yet.
         */
        private final String[] results;
        private int pending;
        /**
         * Once set, later results and the timeout are ignored, so the reply is sent only once.
         */
        private boolean flushed;

        public ResultBatch(String label, List<CallRecord> items) {
            this.label = label;
            this.items = items;
            this.results = new String[items.size()];
            this.pending = items.size();
        }

        /**
         * Ignores an out-of-range index, a second result for the same index and anything after the
         * flush. Synchronized together with fillTimeouts so the two cannot interleave. With 3
         * items, the third distinct result brings pending to 0 and sends the reply.
         */
        public final synchronized void recordResult(int index, String line) {
            if (flushed || index < 0 || index >= results.length || results[index] != null) return;
            results[index] = line;
            if (--pending <= 0) flush();
        }

        /**
         * Not synchronized itself; it is reached only from the two synchronized methods. The
         * header counts all records, not only those answered.
         */
        public final void flush() {
            flushed = true;
            int n = results.length;
            String header = QrJobMessages.commandHeader(label) + "hỏi ngay " + n + " record (qua cổng khoá như job):";
            StringBuilder body = new StringBuilder(header);
            for (String line : results) body.append('\n').append(line);
            sendChunkedLog(body.toString());
        }

        /**
         * With 3 items and 1 result in, the 2 empty slots get timeout lines, and then everything
         * is sent together.
         */
        public final synchronized void fillTimeouts() {
            if (flushed) return;
            for (int i = 0; i < results.length; i++) {
                if (results[i] == null) {
                    results[i] = "• " + QrJobMessages.describeRecordShort(items.get(i))
                            + " → đã gửi, chưa có kết quả sau " + QrJobMessages.formatDuration(BATCH_TIMEOUT_MS);
                }
            }
            flush();
        }
    }
}
