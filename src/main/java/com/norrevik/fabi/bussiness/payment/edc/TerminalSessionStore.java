/*
 * Keeps in-memory records of card-terminal payment sessions, the last command seen for each
 * session order and timed paid holds for each transaction id, and turns all three into one Gson
 * snapshot and back. Sessions live in an insertion-ordered map keyed by each session's trace
 * identifier. openSession decides whether a request may start a new session, and the transition,
 * close and counter methods then move that stored session through PaymentState values. Public
 * entry points are synchronized on the store; the unsynchronized helpers read or change the maps
 * and are called here only from synchronized methods. Changes meant to be persisted bump
 * publishedVersion through markChanged, while poll and retry counters bump only mutationCount, and
 * methods that return a session give null when the key is missing, the request is rejected or
 * nothing would change.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.annotations.SerializedName;

public class TerminalSessionStore {

    /**
     * Written into each StoreSnapshot by its constructor, so every toJson output carries this
     * format number.
     */
    static final int FORMAT_VERSION = 1;
    /**
     * Unmodifiable set of exactly REQUESTING and WAITING; it fits the legalOldStates parameter of
     * transitionFromSet.
     */
    public static final java.util.Set<PaymentState> ACTIVE_STATES =
            java.util.Collections.unmodifiableSet(
                    java.util.EnumSet.of(PaymentState.REQUESTING, PaymentState.WAITING));
    /**
     * One shared Gson instance serves toJson, load and both restore helpers; Gson instances are
     * thread-safe.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /**
     * Clears the per-attempt bookkeeping of a session: gateway and previous trace ids, paid
     * result, close and poll counters, lock and unlock revisions and reason and message text.
     * Fields it does not touch, such as tranId, device code, amount, sessionOrder and printer
     * settings, keep their values, which is how openSession turns a caller's template into a fresh
     * session. Reason and message become empty strings rather than null, which matches the
     * empty-message check in updateReason.
     */
    public static void resetSession(PdaEdcSession mutableSession) {
        mutableSession.setPrevTraceId(null);
        mutableSession.setGatewayId(null);
        mutableSession.setReason("");
        mutableSession.setMessage("");
        mutableSession.setPaidUnbilledAt(0L);
        mutableSession.setClosingState(null);
        mutableSession.setCreateUnknown(false);
        mutableSession.setRecovered(false);
        mutableSession.setWatchEnded(false);
        mutableSession.setPaidTraceId(null);
        mutableSession.setPaidAmount(0.0d);
        mutableSession.setLastResult(null);
        mutableSession.setReconRowId(0L);
        mutableSession.setUnlockDeferred(false);
        mutableSession.setUnlockDeferredRevision(0L);
        mutableSession.setLockCreated(false);
        mutableSession.setLockCreatedRevision(0L);
        mutableSession.setCardInfoWaits(0);
        mutableSession.setNotExistCount(0);
        mutableSession.setLastPollAt(0L);
        mutableSession.setPollCount(0);
        mutableSession.setLastCloseTryAt(0L);
        mutableSession.setCloseTryCount(0);
    }

    /**
     * Keeps updatedAt strictly increasing even when the clock stands still or moves back: with
     * updatedAt 1000 and timeMs 900 the new value is 1001, and with timeMs 1500 it is 1500.
     * purgeStale measures the age of non-open sessions from this value.
     */
    public static void touchSession(PdaEdcSession mutableSession, long timeMs) {
        mutableSession.setUpdatedAt(Math.max(timeMs, mutableSession.getUpdatedAt() + 1L));
    }

    /**
     * Applies a state change without checking it; transitionFromSet, closeSession and
     * advanceSessions do their own checks first and handle markChanged themselves. State, reason,
     * message and stateChangedAt are always written, then the branches below reset the bookkeeping
     * of the new state.
     */
    public static void transitionSession(PdaEdcSession mutableSession, PaymentState oldState, PaymentState newState, String reason,
                                  String message, long timeMs) {
        mutableSession.setSessionState(newState);
        mutableSession.setReason(reason);
        mutableSession.setMessage(message);
        mutableSession.setStateChangedAt(timeMs);
        touchSession(mutableSession, timeMs);
        // Entering WAITING restarts polling at timeMs with zeroed poll and not-exist counters; the
        // reason CREATE_UNKNOWN, as used by advanceSessions, also raises the createUnknown flag.
        if (newState == PaymentState.WAITING) {
            mutableSession.setLastPollAt(timeMs);
            mutableSession.setPollCount(0);
            mutableSession.setNotExistCount(0);
            if ("CREATE_UNKNOWN".equals(mutableSession.getReason())) {
                mutableSession.setCreateUnknown(true);
                return;
            }
            return;
        }
        // Finishing out of CLOSING or PAID_UNBILLED only ends the watch and leaves the poll fields
        // alone. Any other finish stops polling and pulls lateWatchUntil in to at most 15 minutes
        // (900000 ms) after timeMs; it never pushes the value later.
        if (newState.isFinished()) {
            if (oldState == PaymentState.CLOSING || oldState == PaymentState.PAID_UNBILLED) {
                mutableSession.setWatchEnded(true);
                return;
            }
            mutableSession.setLastPollAt(0L);
            mutableSession.setPollCount(0);
            mutableSession.setNotExistCount(0);
            mutableSession.setLateWatchUntil(
                    Math.min(mutableSession.getLateWatchUntil(), timeMs + 900000L));
            return;
        }
        // paidUnbilledAt keeps the first entry time across repeated entries, because it is set
        // only while still zero or negative. Each entry restarts the close-try counter, with
        // lastCloseTryAt set to timeMs.
        if (newState == PaymentState.PAID_UNBILLED) {
            if (mutableSession.getPaidUnbilledAt() <= 0) {
                mutableSession.setPaidUnbilledAt(timeMs);
            }
            mutableSession.setCloseTryCount(0);
            mutableSession.setLastCloseTryAt(timeMs);
        }
    }

    /**
     * Immutable pair of a CancelReason and the session it concerns.
     */
    public static final class CancelResult {
        public final CancelReason reason;
        public final PdaEdcSession session;

        public CancelResult(CancelReason reason, PdaEdcSession session) {
            this.reason = reason;
            this.session = session;
        }
    }

    /**
     * Result of openSession: INVALID comes with a null session, and every other status comes with
     * a copy of the relevant stored session.
     */
    public static final class OpenResult {
        public final OpenStatus status;
        public final PdaEdcSession session;

        public OpenResult(OpenStatus status, PdaEdcSession session) {
            this.status = status;
            this.session = session;
        }
    }

    public enum CancelReason {
        CANCELLED,
        NO_SESSION,
        NOT_SENDER,
        TOO_LATE
    }

    /**
     * Outcomes of openSession in the order it checks them after validation: EXISTING for an open
     * session of the same tranId on the same device, SALE_BUSY for the same tranId on another
     * device, TERMINAL_BUSY for an open session of a different tranId, and otherwise OPENED.
     */
    public enum OpenStatus {
        OPENED,
        EXISTING,
        SALE_BUSY,
        TERMINAL_BUSY,
        INVALID
    }

    /**
     * Last command recorded for one session order, stored by storeCommand and persisted in the
     * snapshot's net_commands array. The fields are private and have no setters, so an instance
     * cannot change after construction or Gson parsing. Every getter maps null to an empty string,
     * which spares sameAs and toString any null checks.
     */
    public static final class NetCommand {

        @SerializedName("session_order")
        private String sessionOrder;

        @SerializedName("tran_id")
        private String tranId;

        @SerializedName("device_code")
        private String deviceCode;

        @SerializedName("state")
        private String state;

        @SerializedName("reason")
        private String reason;

        @SerializedName("trace_id")
        private String traceId;

        @SerializedName("at")
        private long at;

        /**
         * No-argument constructor used by Gson; fields missing from the JSON stay null or zero,
         * and the getters then report empty strings.
         */
        private NetCommand() {
        }

        public NetCommand(String sessionOrder, String tranId, String deviceCode, String state, String reason, String traceId, long at) {
            this.sessionOrder = sessionOrder;
            this.tranId = tranId;
            this.deviceCode = deviceCode;
            this.state = state;
            this.reason = reason;
            this.traceId = traceId;
            this.at = at;
        }

        public final long getAt() {
            return at;
        }

        public final String getDeviceCode() {
            return deviceCode == null ? "" : deviceCode;
        }

        public final String getReason() {
            return reason == null ? "" : reason;
        }

        public final String getSessionOrder() {
            return sessionOrder == null ? "" : sessionOrder;
        }

        public final String getState() {
            return state == null ? "" : state;
        }

        public final String getTraceId() {
            return traceId == null ? "" : traceId;
        }

        public final String getTranId() {
            return tranId == null ? "" : tranId;
        }

        /**
         * Compares every text field but not the at timestamp, so storeCommand treats a repeat of
         * the same command as unchanged no matter when it arrives within the retention window.
         */
        public final boolean sameAs(TerminalSessionStore.NetCommand command) {
            return getSessionOrder().equals(command.getSessionOrder())
                    && getTranId().equals(command.getTranId())
                    && getDeviceCode().equals(command.getDeviceCode())
                    && getState().equals(command.getState())
                    && getReason().equals(command.getReason())
                    && getTraceId().equals(command.getTraceId());
        }

        @Override
        public final String toString() {
            // Leaves out the reason parentheses and the trace id when they are empty; the device
            // code and timestamp are never shown.
            return "NetCommand{" + getSessionOrder() + " tran=" + getTranId() + " " + getState()
                    + (getReason().isEmpty() ? "" : "(" + getReason() + ")") + (getTraceId().isEmpty() ? "" : " " + getTraceId()) + "}";
        }
    }

    /**
     * Top-level JSON shape written by toJson and read by load. Commands and holds are kept as raw
     * JsonElement values so that load can parse each array element separately and skip a bad one
     * instead of losing the whole snapshot.
     */
    public static final class StoreSnapshot {

        @SerializedName("format")
        int format;

        @SerializedName("published_version")
        long publishedVersion;

        @SerializedName("sessions")
        List<PdaEdcSession> sessions;

        @SerializedName("net_commands")
        com.google.gson.JsonElement netCommands;

        @SerializedName("paid_holds")
        com.google.gson.JsonElement paidHolds;

        /**
         * Gson also uses this constructor when parsing, so a new snapshot starts with the current
         * format and an empty session list that toJson fills.
         */
        private StoreSnapshot() {
            format = TerminalSessionStore.FORMAT_VERSION;
            sessions = new ArrayList<>();
        }
    }

    /**
     * JSON form of one paidHolds map entry: the transaction id and the millisecond time at which
     * the hold was remembered.
     */
    public static final class PaidHold {

        @SerializedName("tran_id")
        String tranId;

        @SerializedName("at")
        long at;

        public PaidHold() {
        }

        public PaidHold(String tranId, long at) {
            this.tranId = tranId;
            this.at = at;
        }
    }

    // Drops the oldest entries, except keepKey, until at most 200 remain.
    public static void trimCache(String keepKey, java.util.LinkedHashMap<String, ?> map) {
        java.util.Iterator<String> iterator = map.keySet().iterator();
        // With keepKey null every key may be removed. storeCommand and rememberPaidHold remove a
        // key before putting it back, so map order is the order of last write and the least
        // recently written entries go first. For example, 203 entries lose their first 3, unless
        // one of those is keepKey, in which case the fourth goes instead.
        while (map.size() > 200 && iterator.hasNext()) {
            if (!(iterator.next().equals(keepKey))) {
                iterator.remove();
            }
        }
    }

    /**
     * Sessions keyed by trace identifier in insertion order; openSession and load add entries, and
     * purgeStale and evictSessions remove them. Age is judged from createdAt, not from this order.
     */
    private final java.util.LinkedHashMap<String, PdaEdcSession> sessions = new java.util.LinkedHashMap<>();
    /**
     * Last NetCommand for each session order, capped by pruneCommands at 200 entries and 14 days
     * (1209600000 ms) of age.
     */
    private final java.util.LinkedHashMap<String, NetCommand> commands = new java.util.LinkedHashMap<>();
    /**
     * Paid-hold time in ms for each transaction id; a hold counts as valid for 6 hours (21600000
     * ms), and pruneHolds caps the map at 200 entries.
     */
    private final java.util.LinkedHashMap<String, Long> paidHolds = new java.util.LinkedHashMap<>();
    /**
     * Change counter read by getVersion and stored in snapshots; it only grows, and load never
     * lowers it.
     */
    private long publishedVersion;
    /**
     * Counts every change, including the poll and retry bookkeeping that does not bump
     * publishedVersion.
     */
    private long mutationCount;
    /**
     * Running total of the sessions removed by evictSessions.
     */
    private int evictedCount;

    /**
     * Only null and "" count as blank; a string of spaces is not blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Records the lock-created flag and its revision on an open session. A second call with the
     * same revision does nothing and leaves the version unchanged, while a different revision
     * overwrites the old one. Missing and non-open sessions are ignored.
     */
    public final synchronized void markFlagged(String tranId, long at) {
        PdaEdcSession pdaEdcSession = sessions.get(tranId);
        if (pdaEdcSession == null) return;
        if (!pdaEdcSession.isOpenState()) return;
        if (pdaEdcSession.isLockCreated() && pdaEdcSession.getLockCreatedRevision() == at) return;
        pdaEdcSession.setLockCreated(true);
        pdaEdcSession.setLockCreatedRevision(at);
        markChanged();
        pdaEdcSession.copy();
    }

    /**
     * Same pattern as markFlagged, applied to the unlock-deferred flag and its revision.
     */
    public final synchronized void markUpdated(String id, long updateRev) {
        PdaEdcSession mutableSession = sessions.get(id);
        if (mutableSession == null || !mutableSession.isOpenState()) return;
        if (mutableSession.isUnlockDeferred() && mutableSession.getUnlockDeferredRevision() == updateRev) return;
        mutableSession.setUnlockDeferred(true);
        mutableSession.setUnlockDeferredRevision(updateRev);
        markChanged();
        mutableSession.copy();
    }

    /**
     * Keeps an existing hold that is not in the future and is less than 6 hours old: a hold at
     * 1000 with nowMs 5000 stays unchanged. A hold later than nowMs, or 6 hours old or more, is
     * restamped with nowMs; a hold at 9000 with nowMs 5000 becomes 5000.
     */
    public final synchronized void rememberPaidHold(String tranId, long nowMs) {
        if (isBlank(tranId)) return;
        Long hold = paidHolds.get(tranId);
        if (hold != null && hold.longValue() <= nowMs && nowMs - hold.longValue() < 21600000L) return;
        // Removing the key before putting it back moves it to the end of the insertion order, so
        // trimCache treats it as the newest entry.
        paidHolds.remove(tranId);
        paidHolds.put(tranId, Long.valueOf(nowMs));
        // Passing tranId keeps the hold just written from being pruned or trimmed.
        pruneHolds(tranId, nowMs);
        markChanged();
    }

    /**
     * Templates with a blank tranId or device code, or an amount not above zero, are rejected
     * before the scan. The scan looks only at open sessions and notes an exact match, a same-sale
     * match on another device and any open session of another sale. The exact match wins over the
     * other two, so a repeated request for the same sale and device gets the existing session back
     * instead of a busy status.
     */
    public final synchronized OpenResult openSession(PdaEdcSession template, long now) {
        String latest;
        long time;
        if (isBlank(template.getTranId()) || isBlank(template.getDeviceCode()) || template.getAmount() <= 0.0d) {
            return new OpenResult(OpenStatus.INVALID, null);
        }
        String tranId = template.getTranId();
        PdaEdcSession terminalBusy = null;
        PdaEdcSession saleBusy = null;
        PdaEdcSession exact = null;
        // When several open sessions fall into one category, the last one in map order is kept.
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            if (pdaEdcSession.isOpenState()) {
                if (!tranId.equals(pdaEdcSession.getTranId())) {
                    terminalBusy = pdaEdcSession;
                } else if (pdaEdcSession.matchesDeviceCode(template.getDeviceCode())) {
                    exact = pdaEdcSession;
                } else {
                    saleBusy = pdaEdcSession;
                }
            }
        }
        if (exact != null) {
            String sessionOrder = template.getSessionOrder();
            // A non-blank new sessionOrder replaces the stored one and counts as a change; a blank
            // or equal one leaves the session and the version untouched.
            if (!isBlank(sessionOrder) && !sessionOrder.equals(exact.getSessionOrder())) {
                exact.setSessionOrder(sessionOrder);
                touchSession(exact, now);
                markChanged();
            }
            return new OpenResult(OpenStatus.EXISTING, exact.copy());
        }
        if (saleBusy != null) {
            return new OpenResult(OpenStatus.SALE_BUSY, saleBusy.copy());
        }
        if (terminalBusy != null) {
            return new OpenResult(OpenStatus.TERMINAL_BUSY, terminalBusy.copy());
        }
        // Looked up before the new session is added, so this is the newest earlier session for the
        // sale, open or not; its effective gateway id becomes the new session's prevTraceId.
        PdaEdcSession openedSession = findLatest(tranId);
        PdaEdcSession mutableSession = template.copy();
        resetSession(mutableSession);
        // Live key view of the sessions map, so the uniqueness check sees every stored trace
        // identifier.
        Set<String> identifierAggregator = sessions.keySet();
        long creationTime = now;
        if (PdaEdcConstants.isEmpty(tranId)) {
            latest = null;
        } else {
            // Whole seconds of now, clamped at zero: a now of 5250 gives 5, and a negative now
            // gives 0.
            time = Math.max(0L, now) / 1000L;
            String latestTranId = PdaEdcConstants.buildErrorCode(tranId, time);
            // Bump the seconds part until the generated id is not already taken.
            if (identifierAggregator != null && !identifierAggregator.isEmpty()) {
                // The attempt counter starts one above the number of stored keys, which caps the
                // bumps at size + 1; with 3 stored sessions at most 4 bumps happen.
                for (int attempt = identifierAggregator.size() + 1; attempt > 0 && identifierAggregator.contains(latestTranId); attempt--) {
                    time++;
                    latestTranId = PdaEdcConstants.buildErrorCode(tranId, time);
                }
            }
            latest = latestTranId;
        }
        mutableSession.setTraceId(latest);
        mutableSession.setPrevTraceId(openedSession != null ? openedSession.getEffectiveGatewayId() : null);
        mutableSession.setSessionState(PaymentState.REQUESTING);
        mutableSession.setCreatedAt(creationTime);
        // The session expires 3 minutes (180000 ms) after creation, and its late watch ends 15
        // minutes (900000 ms) after creation; transitionSession may later pull lateWatchUntil
        // earlier.
        mutableSession.setExpireAt(180000L + creationTime);
        mutableSession.setLateWatchUntil(900000L + creationTime);
        mutableSession.setStateChangedAt(creationTime);
        mutableSession.setUpdatedAt(creationTime);
        // Evicting down to 49 before the put means the map holds at most 50 entries afterwards,
        // unless the remaining sessions are all open and cannot be evicted.
        evictSessions(49);
        // Keyed by getTraceIdentifier(); the lookups by id elsewhere in the store use this key.
        sessions.put(mutableSession.getTraceIdentifier(), mutableSession);
        markChanged();
        return new OpenResult(OpenStatus.OPENED, mutableSession.copy());
    }

    /**
     * Returns null both when the key is missing and when reconRowId is already stored, so a null
     * does not by itself mean failure; the session's state is not checked.
     */
    public final synchronized PdaEdcSession setSequence(String traceId, long reconRowId) {
        PdaEdcSession session = sessions.get(traceId);
        if (session == null || session.getReconRowId() == reconRowId) return null;
        session.setReconRowId(reconRowId);
        markChanged();
        return session.copy();
    }

    /**
     * Accepts only an open session and a non-blank order that differs from the stored one; a
     * change also touches updatedAt.
     */
    public final synchronized PdaEdcSession updateSessionOrder(String traceId, long nowMs, String sessionOrder) {
        PdaEdcSession session = sessions.get(traceId);
        if (session == null || !session.isOpenState() || isBlank(sessionOrder)) return null;
        if (sessionOrder.equals(session.getSessionOrder())) return null;
        session.setSessionOrder(sessionOrder);
        touchSession(session, nowMs);
        markChanged();
        return session.copy();
    }

    /**
     * Shorthand for transitionFromSet with a single legal old state; a null oldState is rejected.
     */
    public final synchronized PdaEdcSession transitionFrom(String tranId, PaymentState oldState, PaymentState newState, String reason, String msg, long now) {
        if (oldState == null) return null;
        return transitionFromSet(tranId, EnumSet.of(oldState), newState, reason, msg, now);
    }

    /**
     * The checks run in order: the session must exist and be in one of legalOldStates, and the
     * target must not be CLOSING and must be allowed by canMoveTo. A session reaches CLOSING only
     * through closeSession, which also records the paid result.
     */
    public final synchronized PdaEdcSession transitionFromSet(String tranId, java.util.Set<PaymentState> legalOldStates, PaymentState newState, String reason, String msg, long now) {
        PdaEdcSession pdaEdcSession = sessions.get(tranId);
        if (pdaEdcSession == null || newState == null || legalOldStates == null) return null;
        PaymentState oldState = pdaEdcSession.getSessionState();
        if (!legalOldStates.contains(oldState)) return null;
        if (newState == PaymentState.CLOSING) return null;
        if (!oldState.canMoveTo(newState)) return null;
        transitionSession(pdaEdcSession, oldState, newState, reason, msg, now);
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Returns null for a missing session, a blank newId or an id equal to the stored gateway id.
     */
    public final synchronized PdaEdcSession updateReference(String tranId, String newId) {
        PdaEdcSession pdaEdcSession = sessions.get(tranId);
        if (pdaEdcSession == null || isBlank(newId) || newId.equals(pdaEdcSession.getGatewayId())) return null;
        pdaEdcSession.setGatewayId(newId);
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Copies four print settings from source onto the stored session, but only while no paid trace
     * is recorded. When the bill flag, label flag, bill printer id and printer list already match
     * (a null matches only a null), it returns null and the version stays the same.
     */
    public final synchronized PdaEdcSession mergeSession(PdaEdcSession source, String tranId) {
        PdaEdcSession pdaEdcSession = sessions.get(tranId);
        if (pdaEdcSession == null || pdaEdcSession.hasPaidTrace()) return null;
        if (pdaEdcSession.getPrintBill() == source.getPrintBill() && pdaEdcSession.isPrintLabel() == source.isPrintLabel()) {
            String oldPrinterId = pdaEdcSession.getBillPrinterId();
            String newPrinterId = source.getBillPrinterId();
            if ((oldPrinterId == null ? newPrinterId == null : oldPrinterId.equals(newPrinterId))) {
                String oldPrinterList = pdaEdcSession.getPrinterList();
                String newPrinterList = source.getPrinterList();
                if ((oldPrinterList == null ? newPrinterList == null : oldPrinterList.equals(newPrinterList)))
                    return null;
            }
        }
        pdaEdcSession.setPrintBill(source.getPrintBill());
        pdaEdcSession.setPrintLabel(source.isPrintLabel());
        pdaEdcSession.setBillPrinterId(source.getBillPrinterId());
        pdaEdcSession.setPrinterList(source.getPrinterList());
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Records one poll at pollTime; the count stops at Integer.MAX_VALUE instead of wrapping. Only
     * mutationCount moves, so polling alone never changes getVersion.
     */
    public final synchronized PdaEdcSession markAttempt(String tranId, long pollTime) {
        PdaEdcSession pdaEdcSession = sessions.get(tranId);
        if (pdaEdcSession == null) return null;
        pdaEdcSession.setLastPollAt(pollTime);
        int currentPollCount = pdaEdcSession.getPollCount();
        pdaEdcSession.setPollCount(currentPollCount < Integer.MAX_VALUE ? currentPollCount + 1 : currentPollCount);
        mutationCount++;
        return pdaEdcSession.copy();
    }

    /**
     * Resets the not-exist counter; when it is already zero nothing happens and no count is
     * bumped.
     */
    public final synchronized void clearRetries(String traceId) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null || pdaEdcSession.getNotExistCount() == 0) return;
        pdaEdcSession.setNotExistCount(0);
        mutationCount++;
    }

    /**
     * Returns the new not-exist count, or 0 for a missing session; like the other counters it
     * stops at Integer.MAX_VALUE and does not bump the published version.
     */
    public final synchronized int incrementRejects(String traceId) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null) return 0;
        int currentCount = pdaEdcSession.getNotExistCount();
        pdaEdcSession.setNotExistCount(currentCount < Integer.MAX_VALUE ? currentCount + 1 : currentCount);
        mutationCount++;
        return pdaEdcSession.getNotExistCount();
    }

    /**
     * Counts card-info waits for the session; closeSession and resetSession set this back to zero.
     */
    public final synchronized void incrementAttempts(String traceId) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null) return;
        int currentAttempts = pdaEdcSession.getCardInfoWaits();
        pdaEdcSession.setCardInfoWaits(currentAttempts < Integer.MAX_VALUE ? currentAttempts + 1 : currentAttempts);
        mutationCount++;
    }

    /**
     * Records one close attempt at nowMs; transitionSession, closeSession and advanceSessions
     * reset these fields.
     */
    public final synchronized PdaEdcSession markSent(String tranId, long nowMs) {
        PdaEdcSession pdaEdcSession = sessions.get(tranId);
        if (pdaEdcSession == null) return null;
        pdaEdcSession.setLastCloseTryAt(nowMs);
        int currentCount = pdaEdcSession.getCloseTryCount();
        pdaEdcSession.setCloseTryCount(currentCount < Integer.MAX_VALUE ? currentCount + 1 : currentCount);
        mutationCount++;
        return pdaEdcSession.copy();
    }

    /**
     * Updates only a session whose recorded paid trace id equals paidTraceId, and only for a
     * positive amount. A null result is compared as an empty string, so null and "" count as the
     * same result; when both the amount and the result already match, it returns null.
     */
    public final synchronized PdaEdcSession updateAmount(double paidAmount, String traceId, String paidTraceId, String result) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null || !pdaEdcSession.hasPaidTrace() || !pdaEdcSession.getPaidTraceId().equals(paidTraceId) || paidAmount <= 0.0d) {
            return null;
        }
        boolean sameAmount = pdaEdcSession.getPaidAmount() == paidAmount;
        String newResult = result == null ? "" : result;
        boolean sameReason = newResult.equals(pdaEdcSession.getLastResult() == null ? "" : pdaEdcSession.getLastResult());
        if (sameAmount && sameReason) return null;
        pdaEdcSession.setPaidAmount(paidAmount);
        pdaEdcSession.setLastResult(result);
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Changes the reason only while the session is in expectedState, and always clears the
     * message. A null reason is treated as empty, and if the reason already matches and the
     * message is already empty, nothing changes.
     */
    public final synchronized PdaEdcSession updateReason(String traceId, PaymentState expectedState, String reason, long nowMs) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null || expectedState == null || pdaEdcSession.getSessionState() != expectedState) return null;
        if (reason == null) {
            reason = "";
        }
        if (reason.equals(pdaEdcSession.getReason()) && "".equals(pdaEdcSession.getMessage())) return null;
        pdaEdcSession.setReason(reason);
        pdaEdcSession.setMessage("");
        touchSession(pdaEdcSession, nowMs);
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Moves a session into CLOSING when a settled payment is seen. The current state must allow
     * CLOSING, no paid trace may be recorded yet, and PdaEdcConstants.isSettledPayment must accept
     * the amount, paid trace id, oid and x. Once set, the paid trace id makes later calls to
     * closeSession and mergeSession return null.
     */
    public final synchronized PdaEdcSession closeSession(String traceId, String paidTraceId, String oid, String x, double amount, String result, long viewRefreshTimeMs) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null) return null;
        PaymentState oldState = pdaEdcSession.getSessionState();
        if (!oldState.canMoveTo(PaymentState.CLOSING)) return null;
        if (pdaEdcSession.hasPaidTrace()) return null;
        if (!PdaEdcConstants.isSettledPayment(amount, paidTraceId, oid, x)) return null;
        pdaEdcSession.setPaidTraceId(paidTraceId);
        pdaEdcSession.setPaidAmount(amount);
        pdaEdcSession.setLastResult(result);
        // closingState keeps the state that led into CLOSING; watchEnded, card-info waits and
        // close tries start over for the new phase.
        pdaEdcSession.setClosingState(oldState);
        pdaEdcSession.setWatchEnded(false);
        pdaEdcSession.setCardInfoWaits(0);
        pdaEdcSession.setCloseTryCount(0);
        pdaEdcSession.setLastCloseTryAt(0L);
        transitionSession(pdaEdcSession, oldState, PaymentState.CLOSING, "", "", viewRefreshTimeMs);
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Ends the watch of a finished or PAID_UNBILLED session once; a second call returns null
     * because watchEnded is already set.
     */
    public final synchronized PdaEdcSession markSettled(String traceId) {
        PdaEdcSession pdaEdcSession = sessions.get(traceId);
        if (pdaEdcSession == null || pdaEdcSession.isWatchEnded()) return null;
        PaymentState state = pdaEdcSession.getSessionState();
        if (!state.isFinished() && state != PaymentState.PAID_UNBILLED) return null;
        pdaEdcSession.setWatchEnded(true);
        markChanged();
        return pdaEdcSession.copy();
    }

    /**
     * Stores one command per sessionOrder, which must not be blank. A blank tranId, device code or
     * trace id is taken from the previous command for the same order, while a null state or reason
     * becomes empty and is not inherited. A command equal to the previous one under sameAs, with
     * the previous one less than 14 days old, is dropped without refreshing its timestamp.
     */
    public final synchronized void storeCommand(String sessionOrder, String tranId, String deviceCode, String state, String reason, String traceId, long nowMs) {
        String previousTraceId = null;
        if (isBlank(sessionOrder)) return;
        NetCommand previous = commands.get(sessionOrder);
        String previousTranId = previous == null ? null : previous.getTranId();
        if (isBlank(tranId)) {
            tranId = previousTranId != null ? previousTranId : "";
        }
        String previousDeviceCode = previous == null ? null : previous.getDeviceCode();
        if (isBlank(deviceCode)) {
            deviceCode = previousDeviceCode != null ? previousDeviceCode : "";
        }
        String state2 = state == null ? "" : state;
        String reason2 = reason == null ? "" : reason;
        if (previous != null) {
            previousTraceId = previous.getTraceId();
        }
        NetCommand newCommand = new NetCommand(sessionOrder, tranId, deviceCode, state2, reason2,
                isBlank(traceId) ? previousTraceId == null ? "" : previousTraceId : traceId, nowMs);
        if (previous != null && nowMs - previous.getAt() < 1209600000L && previous.sameAs(newCommand)) return;
        // Removing before putting moves the order to the end of the map, making it the newest
        // entry for trimCache.
        commands.remove(sessionOrder);
        commands.put(sessionOrder, newCommand);
        pruneCommands(sessionOrder, nowMs);
        markChanged();
    }

    /**
     * True when a hold exists and was stamped less than 6 hours before atMs. A hold stamped later
     * than atMs gives a negative age and so also counts as valid.
     */
    public final synchronized boolean hasValidHold(String tranId, long atMs) {
        if (isBlank(tranId)) return false;
        Long hold = paidHolds.get(tranId);
        return hold != null && atMs - hold < 21600000L;
    }

    /**
     * Bumps the version only when a hold was actually removed.
     */
    public final synchronized void removeHold(String tranId) {
        if (isBlank(tranId)) return;
        if (paidHolds.remove(tranId) == null) return;
        markChanged();
    }

    /**
     * Drops commands that are 14 days or more older than now, except the entry under the key
     * passed as tranId (a session order when called from storeCommand), then trims the map to 200.
     * It takes no lock of its own; storeCommand calls it while holding the store's lock.
     */
    public final void pruneCommands(String tranId, long now) {
        java.util.Iterator<?> iterator = commands.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NetCommand> entry = (Map.Entry<String, NetCommand>) iterator.next();
            if (!(entry.getKey().equals(tranId)) && now - entry.getValue().getAt() >= 1209600000L) {
                iterator.remove();
            }
        }
        trimCache(tranId, commands);
    }

    /**
     * Same pruning for holds with a 6-hour limit; rememberPaidHold calls it under the store's lock
     * and passes the key just written so that hold is kept.
     */
    public final void pruneHolds(String tranId, long now) {
        java.util.Iterator<?> iterator = paidHolds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = (Map.Entry<String, Long>) iterator.next();
            if (!(entry.getKey().equals(tranId)) && now - entry.getValue().longValue() >= 21600000L) {
                iterator.remove();
            }
        }
        trimCache(tranId, paidHolds);
    }

    /**
     * The argument is matched against the trace-identifier keys of the sessions map; returns a
     * copy or null.
     */
    public final synchronized PdaEdcSession getSession(String sessionOrder) {
        PdaEdcSession pdaEdcSession = sessions.get(sessionOrder);
        if (pdaEdcSession == null) return null;
        return pdaEdcSession.copy();
    }

    /**
     * Copy of the session findBest picks, or null when there is none.
     */
    public final synchronized PdaEdcSession findSession(String tranId, String learned) {
        PdaEdcSession result = findBest(tranId, learned);
        if (result == null) return null;
        return result.copy();
    }

    public final synchronized PdaEdcSession findLatestSession(String tranId) {
        PdaEdcSession result = findLatest(tranId);
        if (result == null) return null;
        return result.copy();
    }

    /**
     * Chooses among open sessions of tranId. A session matching the learned device code beats one
     * that does not; between two that both match or both fail, the later createdAt wins, and on
     * equal createdAt the one later in map order wins. Example: A matches and was created at 100,
     * B does not match and was created at 200, so A is chosen. It takes no lock and is used under
     * findSession's lock.
     */
    public final PdaEdcSession findBest(String tranId, String learned) {
        boolean learnedExists;
        boolean sessionExists;
        if (isBlank(tranId)) return null;
        PdaEdcSession amount = null;
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            if (pdaEdcSession.isOpenState() && tranId.equals(pdaEdcSession.getTranId())) {
                if (amount == null) {
                    amount = pdaEdcSession;
                } else {
                    learnedExists = amount.matchesDeviceCode(learned) != pdaEdcSession.matchesDeviceCode(learned);
                    if (learnedExists) {
                        sessionExists = pdaEdcSession.matchesDeviceCode(learned);
                    } else {
                        sessionExists = pdaEdcSession.getCreatedAt() >= amount.getCreatedAt();
                    }
                    if (sessionExists) {
                        amount = pdaEdcSession;
                    }
                }
            }
        }
        return amount;
    }

    /**
     * Newest session of tranId by createdAt whatever its state, with ties going to the later map
     * entry; it takes no lock and is used by openSession and findLatestSession under theirs.
     */
    public final PdaEdcSession findLatest(String tranId) {
        if (isBlank(tranId)) return null;
        PdaEdcSession amount = null;
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            if (tranId.equals(pdaEdcSession.getTranId()) && (amount == null || pdaEdcSession.getCreatedAt() >= amount.getCreatedAt())) {
                amount = pdaEdcSession;
            }
        }
        return amount;
    }

    /**
     * True if any open session belongs to a sale other than exceptTranId; with null, any open
     * session counts.
     */
    public final synchronized boolean hasOtherOpen(String exceptTranId) {
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            if (pdaEdcSession.isOpenState() && (exceptTranId == null || !exceptTranId.equals(pdaEdcSession.getTranId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies of all sessions in map order, in a new list, so changing the list does not change the
     * map.
     */
    public final synchronized ArrayList<PdaEdcSession> listSessions() {
        ArrayList<PdaEdcSession> result = new ArrayList<>(sessions.size());
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            result.add(pdaEdcSession.copy());
        }
        return result;
    }

    /**
     * Copies of all sessions of tranId, open or not; a blank id gives an empty list.
     */
    public final synchronized ArrayList<PdaEdcSession> listSessionsFor(String tranId) {
        ArrayList<PdaEdcSession> result = new ArrayList<>();
        if (isBlank(tranId)) return result;
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            if (tranId.equals(pdaEdcSession.getTranId())) {
                result.add(pdaEdcSession.copy());
            }
        }
        return result;
    }

    /**
     * Returns the stored command for this order key when it is less than 14 days old, and null
     * otherwise. The stored instance itself is returned, which works because a NetCommand cannot
     * be changed after construction.
     */
    public final synchronized NetCommand findCommand(String tranId, long nowMs) {
        if (isBlank(tranId)) return null;
        NetCommand pendingCommand = commands.get(tranId);
        if (pendingCommand == null || nowMs - pendingCommand.getAt() >= 1209600000L) return null;
        return pendingCommand;
    }

    /**
     * Moves every REQUESTING session to WAITING with reason CREATE_UNKNOWN and the recovered flag,
     * and restarts the close-try cycle of every CLOSING session at nowMs. Returns how many
     * sessions were touched and bumps the version once for all of them.
     */
    public final synchronized int advanceSessions(long nowMs) {
        int flaggedSessions = 0;
        for (PdaEdcSession pdaEdcSession : sessions.values()) {
            PaymentState state = pdaEdcSession.getSessionState();
            if (state == PaymentState.REQUESTING) {
                pdaEdcSession.setRecovered(true);
                transitionSession(pdaEdcSession, state, PaymentState.WAITING, "CREATE_UNKNOWN", "", nowMs);
                // Replaces the lastPollAt = nowMs set by transitionSession with 0, so no last poll
                // time is recorded.
                pdaEdcSession.setLastPollAt(0L);
                flaggedSessions++;
            } else if (state == PaymentState.CLOSING) {
                pdaEdcSession.setStateChangedAt(nowMs);
                pdaEdcSession.setCloseTryCount(0);
                pdaEdcSession.setLastCloseTryAt(0L);
                flaggedSessions++;
            }
        }
        if (flaggedSessions > 0) {
            markChanged();
        }
        return flaggedSessions;
    }

    /**
     * Ends the watch on other finished sessions of the same sale that share the effective gateway
     * id of the session stored under learned. Sessions whose watch has already ended, or that have
     * a paid trace, are skipped. Returns the number changed.
     */
    public final synchronized int settleSiblings(String learned) {
        PdaEdcSession pdaEdcSession = sessions.get(learned);
        if (pdaEdcSession == null) {
            return 0;
        }
        int count = 0;
        String id = pdaEdcSession.getEffectiveGatewayId();
        for (PdaEdcSession session : sessions.values()) {
            if (session != pdaEdcSession && pdaEdcSession.getTranId().equals(session.getTranId()) && !session.isWatchEnded() && !session.hasPaidTrace()) {
                boolean otherFinished = session.getSessionState().isFinished();
                if (otherFinished) {
                    boolean sameGateway = id.equals(session.getEffectiveGatewayId());
                    if (sameGateway) {
                        session.setWatchEnded(true);
                        count++;
                    }
                }
            }
        }
        if (count > 0) {
            markChanged();
        }
        return count;
    }

    /**
     * Removes non-open sessions whose updatedAt is at least 30 minutes (1800000 ms) old; for
     * example, updatedAt 0 with viewRefreshTimeMs 1800000 is removed. It then evicts down to 50
     * entries, and the returned count covers both steps.
     */
    public final synchronized int purgeStale(long viewRefreshTimeMs) {
        int removed = 0;
        java.util.Iterator<?> iterator = sessions.values().iterator();
        while (iterator.hasNext()) {
            PdaEdcSession pdaEdcSession = (PdaEdcSession) iterator.next();
            if (!SessionFilter.isOpenSession(pdaEdcSession)) {
                boolean expired = viewRefreshTimeMs - pdaEdcSession.getUpdatedAt() >= 1800000L;
                if (expired) {
                    iterator.remove();
                    removed++;
                }
            }
        }
        if (removed > 0) {
            markChanged();
        }
        return removed + evictSessions(50);
    }

    // Removes the oldest sessions that are not kept until at most max remain.
    public final int evictSessions(int max) {
        // Each round scans for the non-open session with the smallest createdAt (the first in map
        // order on a tie) and removes it, so each removal costs one full scan. The loop stops
        // early when only open sessions remain, so the map can stay above max.
        int removed = 0;
        while (sessions.size() > max) {
            String bestKey = null;
            long oldestCreateTime = Long.MAX_VALUE;
            for (Map.Entry<String, PdaEdcSession> entry : sessions.entrySet()) {
                PdaEdcSession stored = entry.getValue();
                if (!SessionFilter.isOpenSession(stored) && stored.getCreatedAt() < oldestCreateTime) {
                    oldestCreateTime = stored.getCreatedAt();
                    bestKey = entry.getKey();
                }
            }
            if (bestKey == null) {
                break;
            }
            sessions.remove(bestKey);
            removed++;
            evictedCount++;
        }
        if (removed > 0) {
            markChanged();
        }
        return removed;
    }

    /**
     * Every caller in this class holds the store's lock; bumps both the persisted version and the
     * raw change count.
     */
    public final void markChanged() {
        publishedVersion++;
        mutationCount++;
    }

    public final synchronized long getVersion() {
        return publishedVersion;
    }

    /**
     * Builds one StoreSnapshot under the lock so that sessions, commands, holds and version all
     * come from the same moment. Sessions are serialized as stored, commands and holds become
     * JsonArrays in map order, and each hold becomes a PaidHold object.
     */
    public final synchronized String toJson() {
        StoreSnapshot snapshot = new StoreSnapshot();
        snapshot.publishedVersion = publishedVersion;
        snapshot.sessions.addAll(sessions.values());
        com.google.gson.JsonArray netCommandsArray = new com.google.gson.JsonArray();
        for (NetCommand netCommand : commands.values()) {
            com.google.gson.JsonElement jsonElement = GSON.toJsonTree(netCommand);
            // A null tree is replaced by JSON null so the array keeps one element per command;
            // restoreCommands skips such elements when it parses them.
            if (jsonElement == null) jsonElement = com.google.gson.JsonNull.INSTANCE;
            netCommandsArray.add(jsonElement);
        }
        snapshot.netCommands = netCommandsArray;
        com.google.gson.JsonArray paidHoldsArray = new com.google.gson.JsonArray();
        for (java.util.Map.Entry<String, Long> entry : paidHolds.entrySet()) {
            com.google.gson.JsonElement jsonElement = GSON.toJsonTree(new PaidHold(entry.getKey(), entry.getValue()));
            if (jsonElement == null) jsonElement = com.google.gson.JsonNull.INSTANCE;
            paidHoldsArray.add(jsonElement);
        }
        snapshot.paidHolds = paidHoldsArray;
        return GSON.toJson(snapshot);
    }

    /**
     * Merges a snapshot into the current store rather than replacing it: entries already present
     * keep their in-memory values. Blank or unparsable input is ignored without any error.
     */
    public final synchronized void load(String json) {
        StoreSnapshot snapshot;
        if (isBlank(json)) return;
        try {
            snapshot = GSON.fromJson(json, StoreSnapshot.class);
        } catch (RuntimeException e) {
            return;
        }
        if (snapshot != null && snapshot.sessions != null) {
            int restored = 0;
            for (PdaEdcSession pdaEdcSession : snapshot.sessions) {
                // A session needs a trace identifier, a tranId and a known state label other than
                // NONE; any other session is dropped.
                if (pdaEdcSession != null && !isBlank(pdaEdcSession.getTraceIdentifier()) && !isBlank(pdaEdcSession.getTranId())) {
                    PaymentState state = PaymentState.fromLabel(pdaEdcSession.getStateCode());
                    if (state != null && state != PaymentState.NONE && !sessions.containsKey(pdaEdcSession.getTraceIdentifier())) {
                        sessions.put(pdaEdcSession.getTraceIdentifier(), pdaEdcSession.copy());
                        restored++;
                    }
                }
            }
            // The non-short-circuit | makes both restores run even when the first one loaded
            // something.
            boolean loaded = restoreCommands(snapshot.netCommands) | restoreHolds(snapshot.paidHolds);
            // The version never goes down, and if anything was restored, markChanged adds one
            // more: starting from 3 with a saved 10, the result is 11.
            if (snapshot.publishedVersion > publishedVersion) {
                publishedVersion = snapshot.publishedVersion;
            }
            if (restored > 0 || loaded) {
                markChanged();
            }
        }
    }

    /**
     * Each element is parsed separately, and one that fails is skipped; orders already present are
     * kept. The cap of 200 is applied afterwards with no key protected, dropping the earliest
     * inserted entries.
     */
    public final boolean restoreCommands(com.google.gson.JsonElement array) {
        boolean loaded = false;
        if (array == null || !(array instanceof com.google.gson.JsonArray)) return false;
        for (com.google.gson.JsonElement element : array.getAsJsonArray()) {
            NetCommand parsed;
            try {
                parsed = GSON.fromJson(element, NetCommand.class);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed != null && !isBlank(parsed.getSessionOrder()) && !commands.containsKey(parsed.getSessionOrder())) {
                commands.put(parsed.getSessionOrder(), parsed);
                loaded = true;
            }
        }
        trimCache(null, commands);
        return loaded;
    }

    /**
     * Same per-element restore for holds, keyed by tranId and capped at 200.
     */
    public final boolean restoreHolds(com.google.gson.JsonElement array) {
        boolean loaded = false;
        if (array == null || !(array instanceof com.google.gson.JsonArray)) return false;
        for (com.google.gson.JsonElement element : array.getAsJsonArray()) {
            PaidHold parsed;
            try {
                parsed = GSON.fromJson(element, PaidHold.class);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed != null && !isBlank(parsed.tranId) && !paidHolds.containsKey(parsed.tranId)) {
                paidHolds.put(parsed.tranId, parsed.at);
                loaded = true;
            }
        }
        trimCache(null, paidHolds);
        return loaded;
    }

    /**
     * True unless another session of the same sale with the same effective gateway id was created
     * strictly later; false for a missing key. Two sessions with equal createdAt both count as
     * latest.
     */
    public final synchronized boolean isLatestSession(String sessionOrder) {
        PdaEdcSession pdaEdcSession = sessions.get(sessionOrder);
        if (pdaEdcSession == null) {
            return false;
        }
        String gatewayId = pdaEdcSession.getEffectiveGatewayId();
        for (PdaEdcSession other : sessions.values()) {
            if (other != pdaEdcSession
                    && pdaEdcSession.getTranId().equals(other.getTranId())
                    && gatewayId.equals(other.getEffectiveGatewayId())
                    && other.getCreatedAt() > pdaEdcSession.getCreatedAt()) {
                return false;
            }
        }
        return true;
    }

}
