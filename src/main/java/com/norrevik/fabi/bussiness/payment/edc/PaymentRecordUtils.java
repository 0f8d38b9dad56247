/*
 * Static rules over caller-held lists of PdaEdcSession: choosing the session that stands for a
 * transaction, deciding whether a finished session's lock may go, and pruning expired entries.
 * Each lookup scans the list once, keeps the best candidate so far, and returns null when nothing
 * qualifies. filterStale returns a new list and leaves its input unchanged.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.ArrayList;
import java.util.Iterator;

public final class PaymentRecordUtils {

    /**
     * Result of decideRelease; RELEASE_RAM_ONLY covers net-channel sessions and locks created at
     * the caller's revision without success.
     */
    public enum ReleaseDecision {
        KEEP,
        RELEASE,
        RELEASE_RAM_ONLY
    }

    private PaymentRecordUtils() {
    }

    public static boolean isBlank(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Newest open session for tranId on deviceCode, or null if either key is blank or nothing
     * matches. Ties on createdAt go to the later entry because of >=. A null list throws only when
     * both keys are present.
     */
    public static PdaEdcSession findLatestMatch(String tranId, String deviceCode, ArrayList<PdaEdcSession> sessions) {
        PdaEdcSession pdaEdcSession = null;
        if (!isBlank(tranId)) {
            if (!isBlank(deviceCode)) {
                Iterator<PdaEdcSession> iterator = sessions.iterator();
                while (iterator.hasNext()) {
                    PdaEdcSession previous = pdaEdcSession;
                    PdaEdcSession next = iterator.next();
                    if (next == null || !next.isOpenState() || !tranId.equals(next.getTranId()) || !next.matchesDeviceCode(deviceCode)) {
                        pdaEdcSession = previous;
                    } else {
                        pdaEdcSession = previous == null ? next : next.getCreatedAt() >= previous.getCreatedAt() ? next : previous;
                    }
                }
            }
        }
        return pdaEdcSession;
    }

    /**
     * Candidates are open sessions, finished ones that SessionFilter reports as unwatched, and
     * watched paid-unbilled ones not held for AMOUNT_MISMATCH. An open candidate beats any other
     * whatever its age. Returns null for a blank id.
     */
    public static PdaEdcSession findActiveRecord(String tranId, ArrayList<PdaEdcSession> sessions) {
        int bestRank = -1;
        PdaEdcSession pdaEdcSession = null;
        if (isBlank(tranId)) {
            return pdaEdcSession;
        }
        Iterator<PdaEdcSession> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            PdaEdcSession next = iterator.next();
            if (next != null && tranId.equals(next.getTranId()) && (next.isOpenState() || SessionFilter.isFinishedUnwatched(next)
                    || next.getSessionState() == PaymentState.PAID_UNBILLED && !next.isWatchEnded() && !"AMOUNT_MISMATCH".equals(next.getReason()))) {
                // open sessions rank above the rest; within the same rank the newest wins
                int rank = next.isOpenState() ? 1 : 0;
                // Example: rank 0 at 500, then rank 1 at 100, then rank 1 at 100; the second entry
                // wins on rank and the third replaces it on the tie.
                if (rank > bestRank || rank == bestRank && pdaEdcSession != null && next.getCreatedAt() >= pdaEdcSession.getCreatedAt()) {
                    pdaEdcSession = next;
                    bestRank = rank;
                }
            }
        }
        return pdaEdcSession;
    }

    /**
     * Null, open or other-device sessions, and allowRelease false, keep the lock. Success, or an
     * unlock deferred at exactly this revision, gives the full release, which is RAM-only for
     * net-channel sessions. A lock created at this revision is released in RAM only; anything else
     * is kept.
     */
    public static ReleaseDecision decideRelease(PdaEdcSession pdaEdcSession, boolean allowRelease, String deviceCode, long revision) {
        if (pdaEdcSession != null && !pdaEdcSession.isOpenState() && allowRelease && pdaEdcSession.matchesDeviceCode(deviceCode)) {
            ReleaseDecision decision = pdaEdcSession.isNetChannel() ? ReleaseDecision.RELEASE_RAM_ONLY : ReleaseDecision.RELEASE;
            if (pdaEdcSession.getSessionState() == PaymentState.SUCCESS || (pdaEdcSession.isUnlockDeferred() && pdaEdcSession.getUnlockDeferredRevision() == revision)) {
                return decision;
            }
            if (!pdaEdcSession.isLockCreated() || pdaEdcSession.getLockCreatedRevision() != revision) {
                return ReleaseDecision.KEEP;
            }
            return ReleaseDecision.RELEASE_RAM_ONLY;
        }
        return ReleaseDecision.KEEP;
    }

    /**
     * Deadlines are expireAt while requesting or waiting, the last state change plus 30 s while
     * closing, 6 h after going paid-unbilled, and lateWatchUntil for expired, cancelled or
     * closed-by-other. Null entries are dropped; watch-ended sessions and all other states are
     * kept.
     */
    public static ArrayList<PdaEdcSession> filterStale(ArrayList<PdaEdcSession> sessions, long now) {
        long deadline;
        ArrayList<PdaEdcSession> kept = new ArrayList<>();
        for (PdaEdcSession next : sessions) {
            if (next != null) {
                switch (next.getSessionState()) {
                    case REQUESTING:
                    case WAITING:
                        deadline = next.getExpireAt();
                        break;
                    case CLOSING:
                        deadline = next.getStateChangedAt() + 30000;
                        break;
                    case PAID_UNBILLED:
                        if (next.isWatchEnded()) {
                            kept.add(next);
                            continue;
                        }
                        if (next.getPaidUnbilledAt() > 0) {
                            // Falls back to the state-change time when no positive paid-unbilled
                            // timestamp was recorded.
                            deadline = next.getPaidUnbilledAt();
                        } else {
                            deadline = next.getStateChangedAt();
                        }
                        deadline += 21600000;
                        break;
                    case EXPIRED:
                    case CANCELLED:
                    case CLOSED_BY_OTHER:
                        if (next.isWatchEnded()) {
                            kept.add(next);
                            continue;
                        }
                        deadline = next.getLateWatchUntil();
                        break;
                    default:
                        kept.add(next);
                        continue;
                }
                // drop sessions that are a minute or more past their deadline
                if (now - deadline < 60000L) {
                    kept.add(next);
                }
            }
        }
        return kept;
    }
}
