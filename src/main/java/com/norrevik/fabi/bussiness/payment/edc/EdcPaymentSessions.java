package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.bussiness.payment.AmountChecker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import text.TextJoiner;

/**
 * Kernel trung tâm của luồng thanh toán EDC.
 *
 * <p>Nhận sự kiện, đổi trạng thái của mỗi phiên, và TRẢ VỀ DANH SÁCH {@link PaymentAction}
 * mô tả các việc cần làm bên ngoài; việc thực thi do nơi gọi đảm nhận.
 *
 * <p>Thời gian luôn lấy qua tham số {@code now}. Trạng thái phụ trong RAM của mỗi phiên nằm trong
 * {@code sessions} ({@link SessionState}), tạo qua {@link #getOrCreateSession(String)}.
 */
public final class EdcPaymentSessions {

    // ----- SECTION: Trạng thái. -----
    /** Các giá trị {@code stage}: bước tạo & kiểm tra. */
    private static final int STAGE_IDLE = 0;
    /**
     * Create step: IDLE → CREATING (asking the queued keys) → WRITING (CALL_CREATE sent) →
     * AWAITING_CHECK. DONE ends the step.
     */
    private static final int STAGE_CREATING = 1;
    private static final int STAGE_WRITING = 2;
    private static final int STAGE_AWAITING_CHECK = 3;
    private static final int STAGE_DONE = 4;

    // ----- SECTION: Dấu + khóa cờ dạng "k#U". -----
    private static final String MARK_UPDATED = "U";
    /**
     * U is shared by all paid-unbilled alerts, D marks the double-paid alert, and O the
     * PAID_NEED_POS rejection.
     */
    private static final String MARK_DOUBLE = "D";
    private static final String MARK_OVERRIDE = "O";
    private static final String KEY_SEPARATOR = "#";
    private static final String LINE_SEPARATOR = "\n";

    // ----- SECTION: Mã lý do cho CALL_CHECK. -----
    public static final int FAST_POLL_CODE = 21;
    /**
     * Codes in use: FAST_POLL and LATE_POLL from ticks, ASK_CHECK from startCheckFor, RESUME_CLOSE
     * after close result 2, CALL_CHECK for the create queue, RETRY after a restart, and CLOSE from
     * requestCloseCheck.
     */
    public static final int LATE_POLL_CODE = 22;
    public static final int ASK_CHECK_CODE = 23;
    public static final int RESUME_CLOSE_CODE = 24;
    public static final int CALL_CHECK_CODE = 25;
    public static final int RETRY_CODE = 26;
    public static final int CLOSE_CODE = 27;

    public static final int MODE_NEW = 1;
    public static final int MODE_EXISTING = 2;
    public static final int MODE_CLOSE = 3;

    public static final int ACTION_START = 1;
    public static final int ACTION_RESULT = 2;
    public static final int ACTION_HOLD = 3;
    public static final int ACTION_LATE_PAID = 4;
    public static final int ACTION_DOUBLE_PAID = 5;
    public static final int ACTION_RETRY_CLOSE = 6;
    public static final int ACTION_FAILED = 7;

    /** Không có hẹn giờ nào (giá trị trả về của {@link #nextDueDelay(long)}). */
    public static final long NO_TIME = -1L;

    // ----- SECTION: Thời gian cơ sở cho khóa chống trùng & phần khác. -----
    static final long ONE_SECOND_MS = 1000L;
    /**
     * Window shared by the ask guard and the close debounce.
     */
    static final long ONE_MINUTE_MS = 60000L;

    /** Số lần tối đa xếp WRITE_LOG cho một phiên. */
    static final int MAX_LOG_ATTEMPTS = 3;

    // ----- SECTION: Cờ đã đặt. -----
    /**
     * Cờ dạng {@code "<traceId>#<dấu>"} (U, D, O); mỗi cờ chỉ đặt một lần. Nạp qua
     * {@link #loadFlaggedKeys(String)} và xuất qua {@link #joinFlaggedKeys()}.
     */
    private final Set<String> flaggedKeys = new LinkedHashSet<>();

    /** Tăng mỗi khi thêm cờ hoặc bỏ cờ khi dọn phiên. */
    private long changeCount;

    // ----- SECTION: Trạng thái. -----
    private final Map<String, SessionState> sessions = new HashMap<>(); // key → state
    private final TerminalSessionStore orderStore;
    private final EventMarker billingPort;

    public EdcPaymentSessions(final TerminalSessionStore store, final EventMarker port) {
        this.orderStore = store;
        this.billingPort = port;
    }

    // ----- SECTION: RAM per-session state. -----
    /** State per session theo dõi, lưu trong RAM (không vào DB), xóa khi dọn phiên. */
    public static final class SessionState {
        /**
         * Set only by openSession when the store reports OPENED.
         */
        boolean active;
        int stage = STAGE_IDLE;
        long lastFastPoll;
        final List<String> pendingKeys = new ArrayList<>();
        // mã → thời điểm gửi gần nhất; chống hỏi một mã nhiều lần trong một phút
        final Map<String, Long> sentAt = new HashMap<>();
        /**
         * 0 means no close attempt is pending.
         */
        long closeStartedAt;
        boolean closeRequested;
        boolean resetNext;
        boolean logWritten;
        int logAttempts;

        private SessionState() {}
    }

    /**
     * Hành động do các phương thức của kernel trả về; nơi gọi thực thi theo {@code kind}.
     */
    public static final class PaymentAction {
        /** Các loại hành động. */
        public enum ActionType {
            PERSIST, CALL_CREATE, CALL_CHECK, WRITE_LOG, LOG_PAID, LOG_FAILED,
            LOG_NOT_BILLED, TRY_CLOSE, ALERT_PAID_UNBILLED, ALERT_DOUBLE_PAID,
            RELEASE_LOCK_AFTER_END, RELEASE_LOCK_AFTER_SUCCESS, GA, TELEGRAM
        }

        public final ActionType kind;
        public final PdaEdcSession session;      // chỉ đọc (snapshot)
        public final String key;                  // CALL_CHECK / LOG_PAID / TRY_CLOSE: mã
        public final int code;               // CALL_CHECK: mã lý do
        public final double amount;                // số tiền
        public final String note;                 // ALERT_PAID_UNBILLED: reason
        public final String detail;                    // ALERT_PAID_UNBILLED: tên trạng thái
        public final String label;              // GA / LOG_* / TELEGRAM / ALERT_DOUBLE_PAID: nội dung
        public final String tag;                 // TRY_CLOSE: kết quả gần nhất của phiên
        public final int tryCount;                // TRY_CLOSE
        public final String info;                 // ALERT_*: mã hóa đơn
        public final GaEvent gaEvent;           // GA

        private PaymentAction(final ActionType kind, final PdaEdcSession session, final String key, final int code,
                         final double amount, final String note, final String detail, final String label, final String tag,
                         final int tryCount, final String info, final GaEvent gaEvent) {
            this.kind = kind;
            this.session = session;
            this.key = key;
            this.code = code;
            this.amount = amount;
            // note, detail, label and info become "" when null. key, tag, session and gaEvent may
            // stay null.
            this.note = note != null ? note : "";
            this.detail = detail != null ? detail : "";
            this.label = label != null ? label : "";
            this.tag = tag;
            this.tryCount = tryCount;
            this.info = info != null ? info : "";
            this.gaEvent = gaEvent;
        }

        public static PaymentAction persistAction() {
            return of(ActionType.PERSIST, null);
        }

        public static PaymentAction of(final ActionType kind, final PdaEdcSession session) {
            return new PaymentAction(kind, session, null, 0, 0, null, null, null, null, 0, null, null);
        }

        public static PaymentAction checkCall(final PdaEdcSession session, final String key, final int code) {
            return new PaymentAction(ActionType.CALL_CHECK, session, key, code, 0, null, null, null, null, 0, null, null);
        }

        public static PaymentAction tryCloseAction(final PdaEdcSession session, final int failCount) {
            // The session must be non-null. key carries the paid trace id, amount the paid amount
            // and tag the last result.
            return new PaymentAction(ActionType.TRY_CLOSE, session, session.getPaidTraceId(), 0,
                    session.getPaidAmount(), null, null, null, session.getLastResult(), failCount, null, null);
        }

        public static PaymentAction gaLog(final PdaEdcSession session, final GaEvent event, final String note) {
            return new PaymentAction(ActionType.GA, session, null, 0, 0, null, null, note, null, 0, null, event);
        }

        public static PaymentAction paidLog(final double amount, final PdaEdcSession session, final String key) {
            return new PaymentAction(ActionType.LOG_PAID, session, key, 0, amount, null, null, null, null, 0, null, null);
        }

        public static PaymentAction failedLog(final PdaEdcSession session, final String prefix) {
            return new PaymentAction(ActionType.LOG_FAILED, session, null, 0, 0, null, null, prefix, null, 0, null, null);
        }

        public static PaymentAction notBilledLog(final PdaEdcSession session, final String note) {
            return new PaymentAction(ActionType.LOG_NOT_BILLED, session, null, 0, 0, null, null, note, null, 0, null, null);
        }

        public static PaymentAction doublePaidAlert(final PdaEdcSession session, final double paidAmount,
                                                    final String detail, final String key) {
            return new PaymentAction(ActionType.ALERT_DOUBLE_PAID, session, null, 0, paidAmount, null,
                    null, detail, null, 0, key, null);
        }

        public static PaymentAction unbilledAlert(final PdaEdcSession session, final double paidAmount,
                                                  final String stateName, final String reason, final String key) {
            return new PaymentAction(ActionType.ALERT_PAID_UNBILLED, session, null, 0, paidAmount, reason,
                    stateName, null, null, 0, key, null);
        }

        public static PaymentAction telegramAction(final double amount, final PdaEdcSession session, final String message) {
            return new PaymentAction(ActionType.TELEGRAM, session, null, 0, amount, null, null, message, null, 0, null, null);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder(kind.name());
            if (session != null) sb.append(' ').append(session.getTraceIdentifier());
            if (kind == ActionType.CALL_CHECK) sb.append(" ask=").append(key).append('@').append(code);
            if (kind == ActionType.GA) sb.append(' ').append(gaEvent).append('=').append(label);
            return sb.toString();
        }
    }

    /** Các loại sự kiện GA cho kind {@link PaymentAction.ActionType#GA}. */
    public enum GaEvent { START, RESULT, HOLD, LATE_PAID, DOUBLE_PAID, RETRY_CLOSE }

    /**
     * Kết quả của {@link #openSession}: kết quả mở phiên cộng các hành động cần thực thi.
     */
    public static final class OpenResult {
        public final TerminalSessionStore.OpenResult state;
        public final List<PaymentAction> actions;

        public OpenResult(final TerminalSessionStore.OpenResult status, final List<PaymentAction> actions) {
            this.state = status;
            this.actions = actions;
        }
    }

    /** Kết quả trả về của {@link #requestCloseCheck}. */
    public static final class CheckResult {
        public static final int STATUS_NOT_FOUND = 0;  // không có phiên cho mã này
        public static final int STATUS_INVALID = 1;  // phiên không ở trạng thái có thể chốt
        public static final int STATUS_OK = 2;  // đã xếp hỏi kiểm tra hoặc vừa hỏi gần đây
        public static final int STATUS_BUSY = 3;  // phiên REQUESTING vẫn đang trong bước tạo
        public static final int STATUS_CLOSING = 4;  // phiên đang CLOSING hoặc PAID_UNBILLED

        public final int code;
        public final List<PaymentAction> actions;

        public CheckResult(final int code, final List<PaymentAction> actions) {
            this.code = code;
            this.actions = actions;
        }
    }

    /**
     * Kết quả kiểm tra trạng thái từ cổng đã được parse.
     * Thứ tự: {@code status, amount, checkCode, transactionId, errorDetail}.
     */
    public static final class SettleInfo {
        public final String status;
        public final double amount;
        /**
         * reference holds checkCode and extra holds transactionId.
         */
        public final String reference;   // checkCode
        public final String extra; // transactionId
        public final String errorDetail;

        public SettleInfo(final String status, final double amount, final String checkCode, final String transactionId,
                     final String errorDetail) {
            this.status = status;
            this.amount = amount;
            this.reference = checkCode;
            this.extra = transactionId;
            this.errorDetail = errorDetail != null ? errorDetail : "";
        }
    }

    /** Kết quả trả về của cancelSession: kết quả hủy cộng các hành động cần thực thi. */
    public static final class CancelResult {
        public final TerminalSessionStore.CancelResult result;
        public final List<PaymentAction> actions;

        public CancelResult(final TerminalSessionStore.CancelResult result, final List<PaymentAction> actions) {
            this.result = result;
            this.actions = actions;
        }
    }

    // ----- SECTION: Tiện ích hỗ trợ. -----
    /**
     * Dựng cụm ghi chú đơn cho log/tin nhắn, dạng {@code "<state>/<lastResult>"}; bỏ
     * {@code lastResult} (đã trim) khi rỗng để khỏi có dấu {@code "/"} thừa ở cuối.
     *
     * @param session bản ghi phiên.
     * @return cụm dạng {@code <state>/<lastResult>}, hoặc phần còn lại nếu một bên rỗng.
     */
    public static String buildOrderRef(final PdaEdcSession session) {
        final PaymentState state = session.getSessionState();
        final String lastResult = session.getReason();
        final String stateLabel = state == null ? "" : state.getLabel();
        final String result = lastResult == null ? "" : lastResult.trim();
        // Example: label "A" with reason " B " gives "A/B". A blank reason gives "A", and an empty
        // label gives "B".
        if (result.isEmpty()) return stateLabel;
        if (stateLabel.isEmpty()) return result;
        return TextJoiner.concat(stateLabel, "/", result);
    }

    /**
     * Dựng tin nhắn thông báo/log EDC chuẩn cho phiên:
     * {@code "Kora Order EDC <ref>, ma giao dich <txn>" [", <message>"]}.
     *
     * <p>{@code txn} ưu tiên mã giao dịch đã trả tiền, không có thì dùng {@code traceIdentifier}.
     *
     * @param session     bản ghi phiên.
     * @param message     nội dung bổ sung nối đuôi (bỏ qua nếu rỗng).
     * @return tin nhắn EDC hoàn chỉnh để ghi log/telegram.
     */
    public static String buildNotice(final PdaEdcSession session, final String message) {
        final StringBuilder sb = new StringBuilder("Kora Order EDC ").append(buildOrderRef(session)).append(", ma giao dich ");
        // A non-empty paid trace id is preferred over the trace identifier.
        sb.append(isNullOrEmpty(session.getPaidTraceId()) ? session.getTraceIdentifier() : session.getPaidTraceId());
        if (!isNullOrEmpty(message)) sb.append(", ").append(message);
        return sb.toString();
    }

    /**
     * Thêm cảnh báo PAID_UNBILLED và tin telegram cho phiên; với lý do AMOUNT_MISMATCH thì nối
     * thêm số phải thu và số đã gửi vào tin nhắn.
     *
     * @param session phiên PAID_UNBILLED.
     * @param qrId    mã hóa đơn đi kèm cảnh báo.
     * @param message nội dung gửi kèm tin telegram.
     * @param bs      số tiền phải thu.
     * @param actions list đích nhận danh sách hành động trả về.
     */
    public static void addPaidUnbilledAlert(final PdaEdcSession session, final String qrId, final String message,
                                            final double bs,
                                            final ArrayList actions) {
        actions.add(PaymentAction.unbilledAlert(session, session.getPaidAmount(), session.getStateName(),
                session.getReason(), qrId));
        String detail = isNullOrEmpty(message) ? "" : message;
        // bs is a double, so 100 is appended as "100.0". The amounts are added only for
        // AMOUNT_MISMATCH with a positive bs.
        if ("AMOUNT_MISMATCH".equals(session.getReason()) && bs > 0)
            detail = (detail.isEmpty() ? "" : detail + ", ") + "phai thu " + bs + " / da gui " + session.getAmount();
        actions.add(PaymentAction.telegramAction(session.getPaidAmount(), session, buildNotice(session, detail)));
    }

    /**
     * Hỏi kiểm tra mã kế tiếp trong hàng chờ; hàng trống thì chuyển sang bước gọi tạo mới.
     *
     * @param session     phiên đang dò.
     * @param state State của phiên.
     * @param now          mốc thời gian hiện tại.
     * @param actions   list đích nhận hành động.
     */
    public static void startCreateCheck(final PdaEdcSession session, final SessionState state, final long now, final ArrayList actions) {
        // The head stays in pendingKeys until its reply arrives, and onCheckResult removes it. An
        // empty queue moves the stage to WRITING, the only stage onCreateResult accepts.
        if (!state.pendingKeys.isEmpty()) {
            state.sentAt.put(state.pendingKeys.get(0), now);
            actions.add(PaymentAction.checkCall(session, state.pendingKeys.get(0), CALL_CHECK_CODE));
        } else {
            state.stage = STAGE_WRITING;
            actions.add(PaymentAction.of(PaymentAction.ActionType.CALL_CREATE, session));
        }
    }

    /**
     * Yêu cầu ghi log nếu rowId chưa lưu và chưa quá số lần thử.
     *
     * @param session phiên dùng làm snapshot ghi log.
     * @param state State chứa cờ đã xếp/đã đủ số lần ghi log.
     * @param actions list đích nhận action WRITE_LOG.
     */
    public static void scheduleLogWrite(final PdaEdcSession session, final SessionState state, final ArrayList actions) {
        // logWritten blocks a second WRITE_LOG until clearWriteLog clears it. logAttempts is never
        // reset, so one SessionState queues at most 3.
        if (session.getReconRowId() <= 0 && !state.logWritten && state.logAttempts < MAX_LOG_ATTEMPTS) {
            state.logWritten = true;
            state.logAttempts += 1;
            actions.add(PaymentAction.of(PaymentAction.ActionType.WRITE_LOG, session));
        }
    }

    /**
     * Key đã được hỏi kiểm tra trong 60 giây gần nhất hay chưa. Xóa mục hết hạn khi gặp.
     *
     * @param state State tra {@code sentAt}.
     * @param key   key đang kiểm tra (null = không chặn).
     * @param now   mốc thời gian hiện tại để so hạn 60 giây.
     * @return true nếu key đã được hỏi trong 60 giây gần nhất.
     */
    public static boolean isRecentlyHandled(final SessionState state, final String key, final long now) {
        if (key == null) return false;
        final Long at = state.sentAt.get(key);
        if (at == null) return false;
        // Besides answering, this removes an expired entry. Example: at=1000 is still recent at
        // now=60999 and removed at now=61000.
        final long idle = now - at;
        // idle < 0 (lùi giờ máy): không phải "gần" — xóa để hỏi lại thay vì chặn vĩnh viễn.
        if (idle < 0 || idle >= ONE_MINUTE_MS) {
            state.sentAt.remove(key);
            return false;
        }
        return true;
    }

    /**
     * Lần chốt gần nhất ({@link SessionState#closeStartedAt}) còn trong 60 giây hay không; hết
     * hạn thì xóa mốc. Không tự đặt mốc mới.
     *
     * @param state holder chứa {@code closeStartedAt}.
     * @param now   mốc thời gian hiện tại.
     * @return true khi một lần chốt vẫn còn trong khoảng 60 giây.
     */
    public static boolean isCloseDebounced(final SessionState state, final long now) {
        final long started = state.closeStartedAt;
        // 0 means no close in progress, so a close stamped at now <= 0 would never debounce.
        if (started <= 0) return false;
        final long idle = now - started;
        // idle < 0 (lùi giờ máy): coi như hết hạn — không treo retry vĩnh viễn đến lúc giờ máy vượt qua mốc.
        if (idle < 0 || idle >= ONE_MINUTE_MS) {
            state.closeStartedAt = 0;
            return false;
        }
        return true;
    }

    /**
     * @param s chuỗi cần kiểm tra (có thể null).
     * @return true nếu chuỗi null hoặc rỗng.
     */
    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    // ----- SECTION: Thao tác cờ. -----

    /**
     * Đặt cờ {@code "<qrId>#<code>"} nếu chưa có; tăng bộ đếm thay đổi khi cờ mới.
     *
     * @param qrId        mã phiên.
     * @param code dấu của cờ.
     * @return true nếu cờ vừa được đặt lần đầu.
     */
    public final boolean markFlag(final String qrId, final String code) {
        // Set.add returns false for a duplicate, so changeCount grows only on a new flag, and this
        // returns true once per trace and mark.
        if (!flaggedKeys.add(qrId + KEY_SEPARATOR + code)) return false;
        changeCount += 1;
        return true;
    }

    /**
     * Nối Set cờ thành "k1#U\nk2#D".
     *
     * @return Set cờ dạng "k1#U\nk2#D"
     */
    public final String joinFlaggedKeys() {
        final StringBuilder sb = new StringBuilder();
        for (final String key : flaggedKeys) {
            // A separator goes only between entries: {"a#U","b#D"} gives "a#U\nb#D", and an empty
            // set gives "".
            if (sb.length() > 0) sb.append(LINE_SEPARATOR);
            sb.append(key);
        }
        return sb.toString();
    }

    /** @return số lần tập cờ đã thay đổi. */
    public final long getChangeCount() {
        return changeCount;
    }

    /**
     * Nạp các cờ đã lưu, chỉ giữ cờ của phiên còn trong store.
     *
     * @param savedKeys Chuỗi cờ dạng "k1#U\nk2#D".
     */
    public final void loadFlaggedKeys(final String savedKeys) {
        // Null or empty input leaves the flags as they are and does not read the store.
        if (isNullOrEmpty(savedKeys)) return;
        final Set<String> live = new HashSet<>();
        for (final PdaEdcSession s : orderStore.listSessions()) {
            live.add(s.getTraceIdentifier());
        }
        for (final String k : savedKeys.split(LINE_SEPARATOR)) {
            // lastIndexOf splits at the last '#', so "x#y#U" keeps trace "x#y". cut > 0 rejects an
            // empty trace and the second test rejects an empty mark. Loading does not touch
            // changeCount.
            final int cut = k.lastIndexOf(KEY_SEPARATOR);
            if (cut > 0 && cut != k.length() - 1 && live.contains(k.substring(0, cut))) flaggedKeys.add(k);
        }
    }

    // ----- SECTION: Lõi nghiệp vụ. -----

    /**
     * Cập nhật thông tin người trả; phát persistAction khi có thay đổi.
     *
     * @return danh sách hành động.
     */
    public final ArrayList notifyNewRequest(final String bs, final long amount, final String gc) {
        final ArrayList out = new ArrayList();
        if (orderStore.updateSessionOrder(bs, amount, gc) != null) out.add(PaymentAction.persistAction());
        return out;
    }

    /**
     * Ghép bản ghi phiên vào store; phát persistAction khi có thay đổi.
     *
     * @param s PdaEdcSession dạng bản ghi mới.
     * @param value giá trị đi kèm.
     * @return danh sách hành động.
     */
    public final ArrayList notifyIfChanged(final PdaEdcSession s, final String value) {
        final ArrayList out = new ArrayList();
        if (orderStore.mergeSession(s, value) != null) out.add(PaymentAction.persistAction());
        return out;
    }

    /**
     * Cập nhật ghi chú của phiên theo key; phát persistAction khi có thay đổi.
     *
     * @return danh sách hành động.
     */
    public final ArrayList notifyWithKey(final String code, final String value) {
        final ArrayList out = new ArrayList();
        if (orderStore.updateReference(code, value) != null) out.add(PaymentAction.persistAction());
        return out;
    }

    /**
     * Sau khi khởi động lại: đặt lại store, đánh dấu phiên cần hỏi lại, nhả khóa còn treo rồi
     * chạy một lượt hẹn giờ.
     *
     * @param now mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList restoreSessions(final long now) {
        final ArrayList out = new ArrayList();
        final boolean changed = orderStore.advanceSessions(now) > 0;
        for (final PdaEdcSession s : orderStore.listSessions()) {
            // Sessions needing a reset get resetNext, so their next scheduled check carries
            // RETRY_CODE. Their deferred lock is not released here.
            if (SessionFilter.isOpenSession(s)) {
                getOrCreateSession(s.getTraceIdentifier()).resetNext = true;
                continue;
            }
            if (s.isUnlockDeferred())
                out.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, s));
        }
        // The persist goes to index 0 so it comes before the lock releases. The onTick actions
        // follow all of them.
        if (changed) out.add(0, PaymentAction.persistAction());
        out.addAll(onTick(now));
        return out;
    }

    /**
     * Đóng ca: mọi phiên đang hoạt động chuyển sang EXPIRED với lý do SHIFT_CLOSED.
     *
     * @param now mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList closeShift(final long now) {
        final ArrayList out = new ArrayList();
        for (final PdaEdcSession s : orderStore.listSessions()) {
            final Set<PaymentState> active = TerminalSessionStore.ACTIVE_STATES;
            if (!active.contains(s.getSessionState())) continue;
            final PdaEdcSession set = orderStore.transitionFromSet(s.getTraceIdentifier(), active,
                    PaymentState.EXPIRED, "SHIFT_CLOSED", "", now);
            if (set != null) finishWithResult(set, getOrCreateSession(s.getTraceIdentifier()), out);
        }
        return out;
    }

    /**
     * Khi đơn bán thay đổi: đóng các phiên REQUESTING/WAITING mà đơn đã được xử lý ở nơi khác,
     * trừ phiên có mã đơn {@code tranId}.
     *
     * @param tranId mã đơn bỏ qua (có thể null).
     * @param now    mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList onSaleChanged(final String tranId, final long now) {
        final ArrayList out = new ArrayList();
        for (final PdaEdcSession s : orderStore.listSessions()) {
            final PaymentState state = s.getSessionState();
            // && binds tighter than ||. A session is skipped when it is neither REQUESTING nor
            // WAITING, or when its tranId equals tranId.
            if (state != PaymentState.REQUESTING && state != PaymentState.WAITING
                    || tranId != null && tranId.equals(s.getTranId())) continue;
            closeIfBilled(s, now, out);
        }
        return out;
    }

    /**
     * Một lượt hẹn giờ: xử lý mọi phiên đã đến hạn, sau đó dọn phiên đã xong cùng state/cờ của chúng.
     *
     * @param now mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList onTick(final long now) {
        final ArrayList out = new ArrayList();
        for (final PdaEdcSession s : orderStore.listSessions()) {
            final SessionFilter.TimerWindow tick = SessionFilter.timerFor(s, now);
            final SessionFilter.TimerKind kind = tick.kind;
            if (kind == SessionFilter.TimerKind.NONE || tick.durationMs > 0L) continue;
            switch (kind) {
                case FAST_POLL: {
                    final SessionState state = getOrCreateSession(s.getTraceIdentifier());
                    final boolean recent = isRecentlyHandled(state, s.getTraceIdentifier(), now);
                    // The billing check runs when the trace was not asked within the minute, or at
                    // most every 5000 ms while it was. For example, lastFastPoll=10000 and
                    // now=14000 with a recent ask skips the check. If the sale is already billed,
                    // no CALL_CHECK is queued.
                    if (!recent || now - state.lastFastPoll >= 5000L) {
                        state.lastFastPoll = now;
                        if (closeIfBilled(s, now, out)) break;
                    }
                    if (recent) break;
                    scheduleCheck(s, state, FAST_POLL_CODE, now, out);
                    break;
                }
                case LATE_POLL: {
                    final SessionState state = getOrCreateSession(s.getTraceIdentifier());
                    if (isRecentlyHandled(state, s.getTraceIdentifier(), now)) break;
                    scheduleCheck(s, state, LATE_POLL_CODE, now, out);
                    break;
                }
                case EXPIRE: {
                    final PdaEdcSession set = orderStore.transitionFromSet(s.getTraceIdentifier(),
                            TerminalSessionStore.ACTIVE_STATES, PaymentState.EXPIRED, "TIMEOUT", "", now);
                    if (set != null) finishWithResult(set, getOrCreateSession(s.getTraceIdentifier()), out);
                    break;
                }
                case STOP_WATCH:
                    handleStopWatch(s, out);
                    break;
                case RESUME_CLOSE: {
                    final String traceId = s.getTraceIdentifier();
                    final SessionState state = getOrCreateSession(traceId);
                    // Skipped while a close attempt is within its 60 s window, or while the paid
                    // trace was asked within the minute. Without closeRequested, this goes
                    // straight to TRY_CLOSE. With it, the paid trace is re-checked first.
                    if (!isCloseDebounced(state, now)) {
                        final String paidTrace = s.getPaidTraceId();
                        if (!isRecentlyHandled(state, paidTrace, now)) {
                            if (!state.closeRequested) {
                                checkCloseable(traceId, PaymentState.CLOSING, now, out);
                                break;
                            }
                            final PdaEdcSession again = orderStore.markSent(traceId, now);
                            if (again != null) {
                                state.sentAt.put(paidTrace, now);
                                out.add(PaymentAction.checkCall(again, paidTrace, RESUME_CLOSE_CODE));
                            }
                        }
                    }
                    break;
                }
                case CLOSE_TIMEOUT: {
                    // The timeout waits until the last close attempt's 60 s window passes. Reason
                    // null and paid 0.0 mean no AMOUNT_MISMATCH amounts are added to the message.
                    if (isCloseDebounced(getOrCreateSession(s.getTraceIdentifier()), now)) break;
                    final PdaEdcSession set = orderStore.transitionFrom(s.getTraceIdentifier(), PaymentState.CLOSING,
                            PaymentState.PAID_UNBILLED, "SAVE_FAIL", "", now);
                    if (set != null) finishPaid(set, null, "qua han chot", 0.0, out);
                    break;
                }
                case RETRY_CLOSE:
                    checkCloseable(s.getTraceIdentifier(), PaymentState.PAID_UNBILLED, now, out);
                    break;
                default:
                    break;
            }
        }
        // State and flag cleanup runs only when purgeEnded reports removed sessions. SessionState
        // entries and flags whose trace is no longer listed are dropped, and each dropped flag
        // bumps changeCount so the saved flag string is rewritten.
        if (orderStore.purgeStale(now) > 0) {
            out.add(PaymentAction.persistAction());
            final Set<String> live = new HashSet<>();
            for (final PdaEdcSession s : orderStore.listSessions()) {
                live.add(s.getTraceIdentifier());
            }
            // Removal goes through the iterators because removing from the map or set inside a
            // for-each throws ConcurrentModificationException.
            final Iterator<String> states = sessions.keySet().iterator();
            while (states.hasNext()) {
                if (!live.contains(states.next())) states.remove();
            }
            final Iterator<String> flags = flaggedKeys.iterator();
            while (flags.hasNext()) {
                final String key = flags.next();
                final int cut = key.lastIndexOf(KEY_SEPARATOR);
                if (cut > 0 && live.contains(key.substring(0, cut))) continue;
                flags.remove();
                changeCount += 1;
            }
        }
        return out;
    }

    // ----- SECTION: Tính tiền. -----

    /**
     * Bắt đầu bước tạo cho phiên REQUESTING: xếp các mã đã biết vào hàng chờ để hỏi kiểm tra
     * trước, hàng trống thì gọi tạo mới.
     *
     * @param qrId         mã phiên.
     * @param now          mốc thời gian hiện tại.
     * @param extra        mã bổ sung đưa lên đầu hàng chờ.
     * @return danh sách hành động.
     */
    public final ArrayList startCreate(final String qrId, final long now, final String extra) {
        final ArrayList out = new ArrayList();
        final PdaEdcSession s = orderStore.getSession(qrId);
        if (s == null) return out;
        final SessionState state = getOrCreateSession(qrId);
        // Creation starts only from IDLE, so repeated calls return an empty list. A session that
        // is no longer REQUESTING goes straight to DONE, so it also never starts later.
        if (state.stage == STAGE_IDLE) {
            if (s.getSessionState() != PaymentState.REQUESTING) {
                // Phiên không còn ở REQUESTING: không tạo nữa.
                state.stage = STAGE_DONE;
                return out;
            }
            state.stage = STAGE_CREATING;
            state.pendingKeys.clear();
            final List<String> qrList = state.pendingKeys;
            final String traceId = s.getTraceIdentifier();
            final String tranId = s.getTranId();
            final String gatewayId = s.getGatewayId();
            final ArrayList<String> candidates = new ArrayList<>();
            // Order of the candidates: extra, then tranId, then gatewayId. Only the head of
            // pendingKeys is asked at a time.
            PdaEdcConstants.addIfNew(extra, traceId, candidates);
            PdaEdcConstants.addIfNew(tranId, traceId, candidates);
            PdaEdcConstants.addIfNew(gatewayId, traceId, candidates);
            qrList.addAll(candidates);
            startCreateCheck(s, state, now, out);
        }
        return out;
    }

    /**
     * Hủy phiên theo yêu cầu của người gửi; phiên đang CLOSING thì không hủy được.
     *
     * @param qrId   mã phiên.
     * @param now    mốc thời gian hiện tại.
     * @param sender người yêu cầu hủy.
     * @return kết quả hủy cộng các hành động cần thực thi.
     */
    public final CancelResult cancelSession(final String qrId, final long now, final String sender) {
        final ArrayList<PaymentAction> out = new ArrayList<>();
        final TerminalSessionStore store = orderStore;
        final TerminalSessionStore.CancelResult result;
        // The lookup, the sender check and the state change run under the store's monitor, so no
        // other holder of that monitor can change the session between them. finishWithResult runs
        // after the lock, on the copy taken inside it.
        synchronized (store) {
            final PdaEdcSession s = store.findSession(qrId, sender);
            if (s == null) {
                final PdaEdcSession any = store.findLatestSession(qrId);
                result = new TerminalSessionStore.CancelResult(TerminalSessionStore.CancelReason.NO_SESSION,
                        any == null ? null : any.copy());
            } else if (!s.matchesDeviceCode(sender)) {
                result = new TerminalSessionStore.CancelResult(TerminalSessionStore.CancelReason.NOT_SENDER, s.copy());
            } else {
                final PaymentState state = s.getSessionState();
                // Only CLOSING is refused as TOO_LATE. Any other session found open is cancelled
                // from whatever state it is in.
                if (state == PaymentState.CLOSING) {
                    result = new TerminalSessionStore.CancelResult(TerminalSessionStore.CancelReason.TOO_LATE, s.copy());
                } else {
                    TerminalSessionStore.transitionSession(s, state, PaymentState.CANCELLED, "BY_USER", "", now);
                    store.markChanged();
                    result = new TerminalSessionStore.CancelResult(TerminalSessionStore.CancelReason.CANCELLED, s.copy());
                }
            }
        }
        if (result.reason == TerminalSessionStore.CancelReason.CANCELLED) {
            final PdaEdcSession snapshot = result.session;
            if (snapshot != null) finishWithResult(snapshot, getOrCreateSession(snapshot.getTraceIdentifier()), out);
        }
        return new CancelResult(result, out);
    }

    /**
     * Kết thúc phiên PAID_UNBILLED: persist, cảnh báo (một lần cho mỗi phiên), GA HOLD, nhả khóa
     * và GA RESULT. Không cảnh báo khi lý do OPEN_ON_POS và trạng thái chốt đã xong.
     *
     * @param s phiên.
     * @param reason mã hóa đơn đi kèm cảnh báo.
     * @param message nội dung gửi kèm tin telegram.
     * @param paid số tiền phải thu.
     * @param actions list đích nhận danh sách hành động trả về.
     */
    public final void finishPaid(final PdaEdcSession s, final String reason, final String message, final double paid,
                          final ArrayList actions) {
        final PaymentState closingState = s.getClosingState();
        // Short-circuit order matters. When the OPEN_ON_POS suppression applies, markFlag is never
        // called, so flag U stays unused for a later alert.
        final boolean alert = !("OPEN_ON_POS".equals(s.getReason()) && closingState != null && closingState.isFinished())
                && markFlag(s.getTraceIdentifier(), MARK_UPDATED);
        // Order of actions: persist, optional alert, GA HOLD, lock release, GA RESULT.
        actions.add(PaymentAction.persistAction());
        if (alert) addPaidUnbilledAlert(s, reason, message, paid, actions);
        actions.add(PaymentAction.gaLog(s, GaEvent.HOLD, s.getReason()));
        actions.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, s));
        actions.add(PaymentAction.gaLog(s, GaEvent.RESULT, buildOrderRef(s)));
    }

    /**
     * Bỏ cờ đã xếp ghi log và lưu rowId khi có.
     *
     * @param qrId         mã phiên.
     * @param now          rowId (chỉ lưu khi lớn hơn 0).
     * @return danh sách hành động.
     */
    public final ArrayList clearWriteLog(final String qrId, final long now) {
        final ArrayList out = new ArrayList();
        // get rather than getOrCreateSession, so a result for an unknown trace creates no state.
        final SessionState state = sessions.get(qrId);
        if (state != null) state.logWritten = false;
        // The value passed as now is stored through setSequence, and only when it is positive.
        if (now > 0 && orderStore.setSequence(qrId, now) != null) out.add(PaymentAction.persistAction());
        return out;
    }

    /**
     * Thời gian tới lần hẹn giờ gần nhất (ms); -1 nếu không phiên nào cần hẹn giờ. Lượt đã đến
     * hạn nhưng đang bị chặn (vừa hỏi / vừa chốt) thì hẹn lại sau 1 giây.
     *
     * @param now mốc thời gian hiện tại.
     * @return độ trễ nhỏ nhất, hoặc -1.
     */
    public final long nextDueDelay(final long now) {
        long min = -1;
        for (final PdaEdcSession s : orderStore.listSessions()) {
            final SessionFilter.TimerWindow tick = SessionFilter.timerFor(s, now);
            if (tick.kind == SessionFilter.TimerKind.NONE) continue;
            long delay = tick.durationMs;
            // A due timer that the matching onTick branch would skip counts as stuck. Without
            // SessionState no guard can apply, and EXPIRE and STOP_WATCH are never stuck.
            if (delay <= 0) {
                final SessionState state = sessions.get(s.getTraceIdentifier());
                boolean stuck = false;
                if (state != null) {
                    switch (tick.kind) {
                        case FAST_POLL:
                        case LATE_POLL:
                            stuck = isRecentlyHandled(state, s.getTraceIdentifier(), now);
                            break;
                        case RESUME_CLOSE:
                            stuck = isCloseDebounced(state, now) || isRecentlyHandled(state, s.getPaidTraceId(), now);
                            break;
                        case CLOSE_TIMEOUT:
                        case RETRY_CLOSE:
                            stuck = isCloseDebounced(state, now);
                            break;
                        default:
                            break;
                    }
                }
                delay = stuck ? 1000 : 0; // retry on a gentle floor instead of spinning at delay=0
            }
            // -1 doubles as "nothing yet" and as the NO_TIME result. Example: one session due in
            // 5000 ms and one stuck session give 1000. A due timer that is not blocked returns 0.
            if (min == -1 || delay < min) min = delay;
        }
        return min;
    }

    /**
     * Xác nhận trạng thái đóng phiên: xử lý kết quả gọi chốt bill.
     *
     * @param qrId       mã phiên.
     * @param result     mã kết quả chốt.
     * @param failReason lý do lỗi (rỗng thì dùng SAVE_FAIL).
     * @param message    nội dung gửi kèm tin telegram.
     * @param invoiceId  mã hóa đơn đi kèm cảnh báo.
     * @param otherMethod phương thức đã chốt bill (có thể null).
     * @param expected   số tiền phải thu.
     * @param now        mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList onCloseResult(final String qrId, final int result, final String failReason,
                                         final String message, final String invoiceId, final String otherMethod,
                                         final double expected, final long now) {
        final ArrayList out = new ArrayList();
        final SessionState cached = sessions.get(qrId);
        // The close window is cleared first, even when the session is gone or in the wrong state,
        // so the next checkCloseable is not held back by the 60 s debounce.
        if (cached != null) cached.closeStartedAt = 0L;
        PdaEdcSession s = orderStore.getSession(qrId);
        if (s == null) return out;
        final SessionState state = getOrCreateSession(qrId);
        final PaymentState current = s.getSessionState();
        final boolean unbilled = current == PaymentState.PAID_UNBILLED;
        // Only CLOSING and PAID_UNBILLED accept a close result. A late reply in any other state
        // returns an empty list.
        if (current != PaymentState.CLOSING && !unbilled) return out;
        switch (result) {
            case 1:
            case 4: {
                final PdaEdcSession set = orderStore.transitionFrom(qrId, current, PaymentState.SUCCESS, "", "", now);
                if (set == null) break;
                orderStore.removeHold(set.getTranId());
                out.add(PaymentAction.persistAction());
                if (result == 4) out.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_SUCCESS, set));
                out.add(PaymentAction.gaLog(set, GaEvent.RESULT, buildOrderRef(set)));
                if (unbilled) {
                    // số phút từ lúc giữ bill tới khi chốt được
                    final long since = set.getPaidUnbilledAt();
                    out.add(PaymentAction.gaLog(set, GaEvent.RETRY_CLOSE,
                            (since > 0L && now >= since ? (now - since) / 60000L : 0L) + "m"));
                }
                break;
            }
            case 2:
                // Result 2 is ignored in PAID_UNBILLED. In CLOSING it sets closeRequested so that
                // RESUME_CLOSE asks the gateway for the paid trace again before the next
                // TRY_CLOSE.
                if (unbilled) break;
                orderStore.incrementAttempts(qrId);
                state.closeRequested = true;
                return out;
            case 3: {
                final String reason = isNullOrEmpty(failReason) ? "SAVE_FAIL" : failReason;
                if (unbilled) {
                    final PdaEdcSession set = orderStore.updateReason(qrId, PaymentState.PAID_UNBILLED, reason, now);
                    if (set != null) {
                        out.add(PaymentAction.persistAction());
                        out.add(PaymentAction.gaLog(set, GaEvent.HOLD, reason));
                    }
                    if (set != null) s = set;
                    // Flag U limits the alert to once per trace, and it is shared with finishPaid
                    // and result 6. When updateReason changed nothing, a persist is still added so
                    // the new flag is saved.
                    if (markFlag(qrId, MARK_UPDATED)) {
                        if (set == null) out.add(PaymentAction.persistAction());
                        addPaidUnbilledAlert(s, invoiceId, message, expected, out);
                        return out;
                    }
                    break;
                }
                final PdaEdcSession set = orderStore.transitionFrom(qrId, PaymentState.CLOSING, PaymentState.PAID_UNBILLED,
                        reason, "", now);
                if (set != null) {
                    finishPaid(set, invoiceId, message, expected, out);
                    return out;
                }
                break;
            }
            case 5: {
                final PdaEdcSession set = orderStore.transitionFrom(qrId, current, PaymentState.CLOSED_BY_OTHER,
                        "BILLED", "", now);
                if (set == null) break;
                final String detail = otherMethod == null ? "" : otherMethod;
                // Flag D limits the double-paid alert and telegram to the first time. The
                // not-billed log and the GA events are added on every call.
                final boolean first = markFlag(qrId, MARK_DOUBLE);
                orderStore.removeHold(set.getTranId());
                out.add(PaymentAction.persistAction());
                out.add(PaymentAction.notBilledLog(set,
                        buildOrderRef(set) + (!detail.isEmpty() ? " ".concat(detail) : "")));
                if (first) {
                    out.add(PaymentAction.doublePaidAlert(set, set.getPaidAmount(), detail, invoiceId));
                    out.add(PaymentAction.telegramAction(set.getPaidAmount(), set,
                            buildNotice(set, "bill da chot bang ".concat(detail.isEmpty() ? "phuong thuc khac" : detail))));
                }
                out.add(PaymentAction.gaLog(set, GaEvent.DOUBLE_PAID, detail));
                out.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, set));
                out.add(PaymentAction.gaLog(set, GaEvent.RESULT, buildOrderRef(set)));
                return out;
            }
            case 6: {
                final PdaEdcSession set = orderStore.transitionFrom(qrId, current, PaymentState.CLOSED_BY_OTHER,
                        "REMOVED", "", now);
                if (set == null) break;
                // This uses the same U flag as the PAID_UNBILLED alerts, so a trace that has
                // already been alerted gets no second alert when its bill is removed.
                final boolean first = markFlag(qrId, MARK_UPDATED);
                orderStore.removeHold(set.getTranId());
                out.add(PaymentAction.persistAction());
                if (first) {
                    out.add(PaymentAction.unbilledAlert(set, set.getPaidAmount(), set.getStateName(), set.getReason(),
                            invoiceId));
                    out.add(PaymentAction.telegramAction(set.getPaidAmount(), set, buildNotice(set, message)));
                }
                out.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, set));
                out.add(PaymentAction.gaLog(set, GaEvent.RESULT, buildOrderRef(set)));
                return out;
            }
            default:
                break;
        }
        return out;
    }

    /**
     * Xử lý kết quả gọi tạo giao dịch: lỗi (2) thì phiên FAILED; còn lại chuyển REQUESTING sang
     * WAITING (kết quả 3 ghi lý do CREATE_UNKNOWN).
     *
     * @param qrId        mã phiên.
     * @param errorDetail chi tiết lỗi khi tạo thất bại.
     * @param result      mã kết quả tạo.
     * @param now         mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList onCreateResult(final String qrId, final String errorDetail, final int result, final long now) {
        final ArrayList out = new ArrayList();
        final PdaEdcSession s = orderStore.getSession(qrId);
        if (s == null) return out;
        final SessionState state = getOrCreateSession(qrId);
        // Create results are accepted only in WRITING, after CALL_CREATE. Duplicate or late
        // replies are ignored.
        if (state.stage != STAGE_WRITING) return out;
        if (result == 2) {
            state.stage = STAGE_DONE;
            final PdaEdcSession set = orderStore.transitionFrom(qrId, PaymentState.REQUESTING, PaymentState.FAILED,
                    "CREATE_FAILED", errorDetail, now);
            if (set != null) {
                finishWithResult(set, state, out);
                return out;
            }
            // The REQUESTING→FAILED transition did not apply. Stage is already DONE, so
            // handleStale may mark the session settled.
            handleStale(s, state, out);
            return out;
        }
        state.stage = STAGE_AWAITING_CHECK;
        if (orderStore.settleSiblings(qrId) > 0) out.add(PaymentAction.persistAction());
        scheduleLogWrite(s, state, out);
        // Result 3 leaves reason CREATE_UNKNOWN on the WAITING session until a PENDING reply
        // clears it.
        final String reason = result == 3 ? "CREATE_UNKNOWN" : "";
        if (orderStore.transitionFrom(qrId, PaymentState.REQUESTING, PaymentState.WAITING, reason, "", now) != null)
            out.add(PaymentAction.persistAction());
        return out;
    }

    /**
     * Yêu cầu chốt phiên từ phía bán hàng.
     *
     * @param qrId mã phiên.
     * @param now  mốc thời gian hiện tại.
     * @return mã trạng thái ({@link CheckResult}) cộng các hành động cần thực thi.
     */
    public final CheckResult requestCloseCheck(final String qrId, final long now) {
        final ArrayList<PaymentAction> out = new ArrayList<>();
        final PdaEdcSession s = orderStore.getSession(qrId);
        if (s == null) return new CheckResult(CheckResult.STATUS_NOT_FOUND, out);
        final PaymentState current = s.getSessionState();
        if (current == PaymentState.CLOSING) return new CheckResult(CheckResult.STATUS_CLOSING, out);
        if (current == PaymentState.PAID_UNBILLED) {
            // AMOUNT_MISMATCH is never retried from here, but the caller still gets
            // STATUS_CLOSING.
            if (!"AMOUNT_MISMATCH".equals(s.getReason())) checkCloseable(qrId, PaymentState.PAID_UNBILLED, now, out);
            return new CheckResult(CheckResult.STATUS_CLOSING, out);
        }
        if (!s.hasPaidTrace() && current.canMoveTo(PaymentState.CLOSING)) {
            final SessionState state = getOrCreateSession(qrId);
            // BUSY applies only to sessions opened by this kernel (active) whose create step has
            // not reached AWAITING_CHECK.
            if (current == PaymentState.REQUESTING && state.active && state.stage != STAGE_AWAITING_CHECK)
                return new CheckResult(CheckResult.STATUS_BUSY, out);
            // STATUS_OK is returned even when the minute guard suppresses a new CALL_CHECK.
            if (!isRecentlyHandled(state, qrId, now)) {
                state.sentAt.put(qrId, now);
                out.add(PaymentAction.checkCall(s, qrId, CLOSE_CODE));
            }
            return new CheckResult(CheckResult.STATUS_OK, out);
        }
        return new CheckResult(CheckResult.STATUS_INVALID, out);
    }

    /**
     * Xử lý kết quả kiểm tra trạng thái một mã từ cổng.
     *
     * @param qrId     mã phiên.
     * @param askedKey mã đã được hỏi.
     * @param info     kết quả đã parse (có thể null).
     * @param now      mốc thời gian hiện tại.
     * @return danh sách hành động.
     */
    public final ArrayList onCheckResult(final String qrId, final String askedKey, final SettleInfo info, final long now) {
        final ArrayList out = new ArrayList();
        final SessionState cached = sessions.get(qrId);
        // Any reply clears the minute guard for askedKey before the session is even looked up, so
        // the next poll can ask that key again at once. It uses get rather than
        // getOrCreateSession, so a reply for an unknown trace leaves no state behind.
        if (cached != null && askedKey != null) cached.sentAt.remove(askedKey);
        final PdaEdcSession s = orderStore.getSession(qrId);
        if (s == null || askedKey == null) return out;
        final SessionState state = getOrCreateSession(qrId);
        // Once a paid trace is recorded, only replies for that trace are acted on. Replies for any
        // other key fall through to an empty result.
        if (s.hasPaidTrace()) {
            // Phiên đã có tiền về: chỉ nhận kết quả của mã đã trả tiền.
            if (askedKey.equals(s.getPaidTraceId())) {
                final String traceId = s.getTraceIdentifier();
                final String paidTrace = s.getPaidTraceId();
                // A reply for the paid trace ends the re-ask that RESUME_CLOSE makes after close
                // result 2. The next RESUME_CLOSE tick goes straight to TRY_CLOSE.
                state.closeRequested = false;
                if (info != null) {
                    if (PdaEdcConstants.isSettledPayment(info.amount, paidTrace, info.status, info.reference)
                            && orderStore.updateAmount(info.amount, traceId, paidTrace, info.extra) != null)
                        out.add(PaymentAction.persistAction());
                }
                if (s.getSessionState() == PaymentState.CLOSING) {
                    checkCloseable(traceId, PaymentState.CLOSING, now, out);
                    return out;
                }
            }
        } else if (askedKey.equals(s.getTraceIdentifier())) {
            if (info != null) {
                final String traceId = s.getTraceIdentifier();
                final PaymentState current = s.getSessionState();
                if (PdaEdcConstants.isSettledPayment(info.amount, traceId, info.status, info.reference)) {
                    if (current.canMoveTo(PaymentState.CLOSING)) scheduleLogWrite(s, state, out);
                    out.add(PaymentAction.paidLog(info.amount, s, traceId));
                    settleWithInfo(s, traceId, info, now, out);
                    return out;
                }
                if ("NOT_EXIST".equals(info.status)) {
                    // NOT_EXIST changes state only after countNotExist reaches 3 and never while
                    // REQUESTING. A WAITING session fails, and a session in another state is only
                    // stopped when isReadyToClose allows it.
                    if (current != PaymentState.REQUESTING && orderStore.incrementRejects(traceId) >= 3) {
                        if (current == PaymentState.WAITING) {
                            final String reason = s.isRecovered() ? "POS_RESTARTED" : "NOT_EXIST";
                            final PdaEdcSession set = orderStore.transitionFromSet(s.getTraceIdentifier(),
                                    TerminalSessionStore.ACTIVE_STATES, PaymentState.FAILED, reason, info.errorDetail, now);
                            if (set != null) {
                                finishWithResult(set, state, out);
                                return out;
                            }
                        } else if (SessionFilter.isFinishedUnwatched(s)) {
                            handleStopWatch(s, out);
                            return out;
                        }
                    }
                } else {
                    // Any status other than NOT_EXIST resets the NOT_EXIST count, so the 3 must
                    // come from consecutive replies.
                    orderStore.clearRetries(traceId);
                    if ("FAIL".equals(info.status)) {
                        final Set<PaymentState> active = TerminalSessionStore.ACTIVE_STATES;
                        if (active.contains(current)) {
                            final PdaEdcSession set = orderStore.transitionFromSet(s.getTraceIdentifier(), active,
                                    PaymentState.FAILED, "GATEWAY_FAIL", info.errorDetail, now);
                            if (set != null) {
                                finishWithResult(set, state, out);
                                return out;
                            }
                        } else if (SessionFilter.isFinishedUnwatched(s)) {
                            handleStopWatch(s, out);
                            return out;
                        }
                    } else if ("PENDING".equals(info.status)) {
                        scheduleLogWrite(s, state, out);
                        // PENDING confirms the transaction exists, so it clears the CREATE_UNKNOWN
                        // reason set by create result 3.
                        if (current == PaymentState.WAITING && "CREATE_UNKNOWN".equals(s.getReason())
                                && orderStore.updateReason(traceId, PaymentState.WAITING, "", now) != null) {
                            out.add(PaymentAction.persistAction());
                            return out;
                        }
                    }
                }
            }
        } else {
            // Kết quả của một mã cũ/khác: quyết định chốt theo mã cũ, từ chối hay tạo mới.
            boolean fromQueue = true;
            final boolean paid = info != null
                    && PdaEdcConstants.isSettledPayment(info.amount, askedKey, info.status, info.reference);
            final double paidAmount = paid ? info.amount : 0.0;
            final double amount = s.getAmount();
            final PdaEdcConstants.PaidConflictAction decision;
            if (!paid) {
                decision = PdaEdcConstants.PaidConflictAction.CREATE_NEW;
            } else if (amount > 0.0
                    && AmountChecker.compare(paidAmount, amount) == AmountChecker.AmountVerdict.CLOSE) {
                decision = PdaEdcConstants.PaidConflictAction.CLOSE_WITH_OLD;
            } else {
                decision = PdaEdcConstants.PaidConflictAction.REJECT_PAID_NEED_POS;
            }
            // fromQueue is true only for a reply to the head of the create queue while stage is
            // CREATING. Any other reply applies its decision without moving the queue, and a
            // CREATE_NEW decision from such a reply does nothing.
            if (state.stage != STAGE_CREATING || state.pendingKeys.isEmpty()
                    || !askedKey.equals(state.pendingKeys.get(0))) fromQueue = false;
            if (fromQueue) state.pendingKeys.remove(0);
            if (decision == PdaEdcConstants.PaidConflictAction.CLOSE_WITH_OLD) {
                if (fromQueue) state.stage = STAGE_DONE;
                settleWithInfo(s, askedKey, info, now, out);
                return out;
            }
            if (decision == PdaEdcConstants.PaidConflictAction.REJECT_PAID_NEED_POS) {
                if (fromQueue) state.stage = STAGE_DONE;
                // info is non-null here because REJECT_PAID_NEED_POS is chosen only when paid is
                // true, and paid requires info.
                final double rejectedAmount = info.amount;
                final String traceId = s.getTraceIdentifier();
                final PdaEdcSession set = orderStore.transitionFrom(traceId, PaymentState.REQUESTING,
                        PaymentState.REJECTED, "PAID_NEED_POS", "", now);
                if (set != null) {
                    final boolean first = markFlag(traceId, MARK_OVERRIDE);
                    out.add(PaymentAction.persistAction());
                    if (first) out.add(PaymentAction.unbilledAlert(set, rejectedAmount,
                            PaymentState.REJECTED.getLabel(), "PAID_NEED_POS", null));
                    out.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, set));
                    out.add(PaymentAction.gaLog(set, GaEvent.RESULT, buildOrderRef(set)));
                    return out;
                }
                // The transition only works from REQUESTING. When the session has already moved
                // on, the O flag still lets the alert go out once, built on the current record
                // instead of the transitioned one.
                if (markFlag(traceId, MARK_OVERRIDE)) {
                    out.add(PaymentAction.persistAction());
                    out.add(PaymentAction.unbilledAlert(s, rejectedAmount, PaymentState.REJECTED.getLabel(),
                            "PAID_NEED_POS", null));
                    return out;
                }
            } else if (fromQueue) {
                final PdaEdcSession again = orderStore.getSession(s.getTraceIdentifier());
                if (again != null && again.getSessionState() == PaymentState.REQUESTING) {
                    startCreateCheck(again, state, now, out);
                    return out;
                }
                state.stage = STAGE_DONE;
                if (again != null) handleStale(again, state, out);
            }
        }
        return out;
    }

    // ----- SECTION: Nội bộ. -----

    /**
     * Hỏi kiểm tra các mã của phiên (chưa có tiền về) tìm theo {@code code}; mỗi mã tối đa một
     * lần mỗi phút.
     *
     * @param code    mã dùng để tìm phiên.
     * @param now     mốc thời gian hiện tại.
     * @param gqrCode mã bổ sung cần hỏi.
     * @return danh sách hành động.
     */
    public final ArrayList startCheckFor(final String code, final long now, final String gqrCode) {
        final ArrayList out = new ArrayList();
        final PdaEdcSession s = PaymentRecordUtils.findActiveRecord(code, orderStore.listSessions());
        if (s == null || s.hasPaidTrace()) return out;
        final String traceId = s.getTraceIdentifier();
        final SessionState state = getOrCreateSession(traceId);
        // Chỉ hỏi mã chính khi phiên không đang trong bước tạo.
        final boolean fresh = !state.active || state.stage == STAGE_AWAITING_CHECK;
        if (fresh && !isRecentlyHandled(state, traceId, now)) {
            state.sentAt.put(traceId, now);
            out.add(PaymentAction.checkCall(s, traceId, ASK_CHECK_CODE));
        }
        final String skip = fresh ? s.getEffectiveGatewayId() : null;
        final String tranId = s.getTranId();
        final String gatewayId = s.getGatewayId();
        final ArrayList<String> ids = new ArrayList<>();
        PdaEdcConstants.addIfNew(gqrCode, traceId, ids);
        PdaEdcConstants.addIfNew(tranId, traceId, ids);
        PdaEdcConstants.addIfNew(gatewayId, traceId, ids);
        for (final String id : ids) {
            if (id.equals(skip) || isRecentlyHandled(state, id, now)) continue;
            state.sentAt.put(id, now);
            out.add(PaymentAction.checkCall(s, id, ASK_CHECK_CODE));
        }
        return out;
    }

    /**
     * Dừng theo dõi phiên: đánh dấu đã xong trong store, ghi log lỗi hoặc GA kết quả, nhả khóa
     * nếu còn hoãn.
     *
     * @param traceId phiên cần dừng.
     * @param actions list đích nhận hành động.
     */
    public final void handleStopWatch(final PdaEdcSession traceId, final ArrayList actions) {
        // The parameter named traceId is a session. Only its trace identifier is used.
        final PdaEdcSession s = orderStore.markSettled(traceId.getTraceIdentifier());
        if (s != null) {
            actions.add(PaymentAction.persistAction());
            if (s.getSessionState().isFinished()) {
                // A finished session gets a failed log only when it has no paid trace and has a
                // row id. An unfinished one gets a "/stop" RESULT event instead.
                if (!s.hasPaidTrace() && s.getReconRowId() > 0)
                    actions.add(PaymentAction.failedLog(s, buildOrderRef(s)));
            } else {
                actions.add(PaymentAction.gaLog(s, GaEvent.RESULT, buildOrderRef(s) + "/stop"));
            }
            if (s.isUnlockDeferred())
                actions.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, s));
        }
    }

    /**
     * Ghi nhận một lần hỏi và xếp CALL_CHECK cho mã chính của phiên; nếu phiên cần hỏi lại sau
     * khởi động thì dùng mã RETRY_CODE.
     *
     * @param s       phiên.
     * @param state   State của phiên.
     * @param reason  mã lý do.
     * @param now     mốc thời gian hiện tại.
     * @param actions list đích nhận hành động.
     */
    public final void scheduleCheck(final PdaEdcSession s, final SessionState state, final int reason, final long now, final ArrayList actions) {
        final String qrId = s.getTraceIdentifier();
        final PdaEdcSession fresh = orderStore.markAttempt(qrId, now);
        // When markAttempt returns null, sentAt is not stamped, so the next tick can try again.
        if (fresh == null) return;
        state.sentAt.put(qrId, now);
        // resetNext is used once: the first check after a restart carries RETRY_CODE, and later
        // checks carry their own reason.
        final int rc = state.resetNext ? RETRY_CODE : reason;
        state.resetNext = false;
        actions.add(PaymentAction.checkCall(fresh, qrId, rc));
    }

    /**
     * Ghi nhận tiền đã về cho phiên rồi thử chốt bill.
     *
     * @param s       phiên.
     * @param code    mã đã trả tiền.
     * @param info    kết quả kiểm tra.
     * @param now     mốc thời gian hiện tại.
     * @param actions list đích nhận hành động.
     */
    public final void settleWithInfo(final PdaEdcSession s, final String code, final SettleInfo info, final long now,
                              final ArrayList actions) {
        final String traceId = s.getTraceIdentifier();
        // info is dereferenced here, so callers must pass a non-null reply. Both callers do so
        // only after isPaidMatch on that reply.
        final PdaEdcSession h = orderStore.closeSession(traceId, code, info.status, info.reference, info.amount,
                info.extra, now);
        if (h == null) return;
        getOrCreateSession(traceId).closeRequested = false;
        orderStore.rememberPaidHold(h.getTranId(), now);
        actions.add(PaymentAction.persistAction());
        final PaymentState closingAtReply = h.getClosingState();
        // The LATE_PAID GA event is sent only when the recorded closing state had already finished
        // when the payment was confirmed.
        if (closingAtReply != null && closingAtReply.isFinished())
            actions.add(PaymentAction.gaLog(h, GaEvent.LATE_PAID, closingAtReply.getLabel()));
        checkCloseable(traceId, PaymentState.CLOSING, now, actions);
    }

    /**
     * Mở phiên mới hoặc nhận lại phiên đã có.
     *
     * @param s   bản ghi phiên.
     * @param now mốc thời gian hiện tại.
     * @return kết quả mở phiên cộng các hành động cần thực thi.
     */
    public final OpenResult openSession(final PdaEdcSession s, final long now) {
        final ArrayList<PaymentAction> actions = new ArrayList<>();
        final TerminalSessionStore.OpenResult status = orderStore.openSession(s, now);
        final TerminalSessionStore.OpenStatus outcome = status.status;
        // Only OPENED marks the state active. Sessions restored after a restart or returned as
        // EXISTING stay inactive, which affects BUSY, handleStale and startCheckFor.
        if (outcome == TerminalSessionStore.OpenStatus.OPENED) {
            getOrCreateSession(status.session.getTraceIdentifier()).active = true;
            actions.add(PaymentAction.persistAction());
            final PdaEdcSession opened = status.session;
            actions.add(PaymentAction.gaLog(opened, GaEvent.START, opened.isNetChannel() ? "net" : "lan"));
        } else if (outcome == TerminalSessionStore.OpenStatus.EXISTING) {
            actions.add(PaymentAction.persistAction());
        }
        return new OpenResult(status, actions);
    }

    /**
     * Lấy State của phiên, tạo mới nếu chưa có.
     *
     * @param qrId mã phiên.
     * @return SessionState của phiên.
     */
    public final SessionState getOrCreateSession(final String qrId) {
        SessionState state = sessions.get(qrId);
        if (state == null) {
            state = new SessionState();
            sessions.put(qrId, state);
        }
        return state;
    }

    /**
     * Xếp TRY_CLOSE khi không có lần chốt nào đang chạy và phiên vẫn ở {@code lockSession}, đã có
     * tiền về.
     *
     * @param qrId        mã phiên.
     * @param lockSession trạng thái phiên cần có.
     * @param now         mốc thời gian hiện tại.
     * @param actions     list đích nhận hành động.
     */
    public final void checkCloseable(final String qrId, final PaymentState lockSession, final long now, final ArrayList actions) {
        final SessionState state = getOrCreateSession(qrId);
        // closeStartedAt is stamped only when TRY_CLOSE is actually queued. It is cleared by
        // onCloseResult or expires after 60 s.
        if (isCloseDebounced(state, now)) return;
        final PdaEdcSession again = orderStore.markSent(qrId, now);
        if (again == null || again.getSessionState() != lockSession || !again.hasPaidTrace()) return;
        state.closeStartedAt = now;
        actions.add(PaymentAction.tryCloseAction(again, again.getSessionState() == PaymentState.CLOSING
                ? again.getCardInfoWaits() : 3));
    }

    /**
     * Nếu đơn của phiên đã có bản ghi bán hàng thì đóng phiên thành CLOSED_BY_OTHER (BILLED hoặc
     * REMOVED).
     *
     * @param s       phiên.
     * @param now     mốc thời gian hiện tại.
     * @param actions list đích nhận hành động.
     * @return true nếu đơn đã có bản ghi bán hàng.
     */
    public final boolean closeIfBilled(final PdaEdcSession s, final long now, final ArrayList actions) {
        final String qrId = s.getTranId();
        // Returns true whenever a sale record exists, even if the transition did not apply, so
        // FAST_POLL then queues no check. An unpaid bill means BILLED, otherwise REMOVED.
        if (!((PdaEdcPaymentManager) billingPort).hasSaleRecord(qrId)) return false;
        final String traceIdentifier = s.getTranId();
        final boolean alive = ((PdaEdcPaymentManager) billingPort).hasUnpaidBill(traceIdentifier);
        final String reason = alive ? "BILLED" : "REMOVED";
        final PdaEdcSession set = orderStore.transitionFromSet(s.getTraceIdentifier(), TerminalSessionStore.ACTIVE_STATES,
                PaymentState.CLOSED_BY_OTHER, reason, "", now);
        if (set != null) finishWithResult(set, getOrCreateSession(s.getTraceIdentifier()), actions);
        return true;
    }

    // ----- SECTION: Internal. -----

    /**
     * Với phiên đã bật và chưa vào bước gọi tạo/chờ kiểm tra: nếu phiên đã sẵn sàng kết thúc thì
     * dừng bước tạo và đánh dấu đã xong trong store.
     *
     * @param s       phiên.
     * @param state   State của phiên.
     * @param actions list đích nhận hành động.
     */
    public final void handleStale(final PdaEdcSession s, final SessionState state, final ArrayList actions) {
        // Acts only for sessions this kernel opened, and only while the create step is IDLE,
        // CREATING or DONE. WRITING and AWAITING_CHECK are left alone.
        if (!state.active || (state.stage != STAGE_IDLE && state.stage != STAGE_CREATING
                && state.stage != STAGE_DONE)) return;

        final PdaEdcSession again = orderStore.getSession(s.getTraceIdentifier());
        if (again != null && SessionFilter.isFinishedUnwatched(again)) {
            if (state.stage == STAGE_IDLE || state.stage == STAGE_CREATING) state.stage = STAGE_DONE;
            final PdaEdcSession h = orderStore.markSettled(again.getTraceIdentifier());
            if (h != null) actions.add(PaymentAction.persistAction());
        }
    }

    /**
     * Kết thúc phiên: persist, log lỗi nếu FAILED và đã có rowId, nhả khóa, GA kết quả, rồi dọn
     * bước tạo.
     *
     * @param s     phiên.
     * @param state State của phiên.
     * @param out   list đích nhận hành động.
     */
    public final void finishWithResult(final PdaEdcSession s, final SessionState state, final ArrayList out) {
        // Order of actions: persist, FAILED log (only with a positive row id), lock release, GA
        // RESULT, then handleStale.
        out.add(PaymentAction.persistAction());
        if (s.getSessionState() == PaymentState.FAILED && s.getReconRowId() > 0)
            out.add(PaymentAction.failedLog(s, buildOrderRef(s)));
        out.add(PaymentAction.of(PaymentAction.ActionType.RELEASE_LOCK_AFTER_END, s));
        out.add(PaymentAction.gaLog(s, GaEvent.RESULT, buildOrderRef(s)));
        handleStale(s, state, out);
    }
}
