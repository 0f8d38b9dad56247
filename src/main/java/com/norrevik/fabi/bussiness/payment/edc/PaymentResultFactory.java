/*
 * Builds the EdcSession results handed back to callers. A stored PdaEdcSession becomes a result
 * with a localized message, a remaining-seconds countdown and an update time. Stand-alone rejected
 * or empty results can also be created, and missing identifiers can be filled in. resolveMessage
 * maps a state label plus a reason code to a string resource, preferring a reason-specific message
 * and falling back to a generic one for the state, and fetches the text through LocalizedStrings.
 * A failure during message lookup yields an empty string instead of reaching the caller.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.pdanet.EdcSession;

import text.TextJoiner;

public final class PaymentResultFactory {

    /**
     * Longest part of a session's own message that a result keeps; longer text is cut to this many
     * characters and an ellipsis is appended.
     */
    static final int MAX_NOTE_LENGTH = 200;

    private PaymentResultFactory() {
    }

    /**
     * Sets tranId and deviceCode only where the result lacks them, but sets sessionOrder whenever
     * a non-empty one is given, replacing any existing value. Mutates and returns the same object;
     * a null edcSession throws.
     */
    public static EdcSession fillMissing(EdcSession edcSession, String tranId, String deviceCode, String sessionOrder) {
        if (isEmpty(edcSession.getTranId()) && !isEmpty(tranId)) {
            edcSession.setTranId(tranId);
        }
        if (isEmpty(edcSession.getDeviceCode()) && !isEmpty(deviceCode)) {
            edcSession.setDeviceCode(deviceCode);
        }
        if (!isEmpty(sessionOrder)) {
            edcSession.setSessionOrder(sessionOrder);
        }
        return edcSession;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Resolves the display message for a state label and reason code. An unrecognised or null
     * label gives the generic unknown message if either argument is non-empty, and an empty string
     * otherwise. For a known state, a reason that PayErrorCodes accepts for that state picks a
     * specific resource; an unaccepted or unlisted reason falls back to the state's generic
     * message. Example: an accepted NO_SHIFT gives the paid-unbilled no-shift text under
     * PAID_UNBILLED and the plain no-shift text under any other state.
     */
    public static String resolveMessage(String stateLabel, String reason) {
        int reasonIndex;
        int resId = 0;
        // A null reason becomes empty, so the isEmpty checks and the string switch below cannot
        // throw on it.
        if (reason == null) {
            reason = "";
        }
        try {
            PaymentState fromLabel = PaymentState.fromLabel(stateLabel);
            if (fromLabel == null) {
                // Example: (null, "") resolves to an empty string, while a label that fromLabel
                // does not recognise, even with an empty reason, gives the unknown message.
                if ((stateLabel != null && !stateLabel.isEmpty()) || !reason.isEmpty()) {
                    resId = R.string.pda_edc_msg_unknown;
                }
                return resId == 0 ? "" : LocalizedStrings.getLocalizedString(resId);
            }
            if (!reason.isEmpty() && PayErrorCodes.isReasonValid(fromLabel, reason)) {
                // Paid-unbilled reasons have their own wording. A code shared with other states,
                // such as LOCKED_BY_OTHER or METHOD_INACTIVE, maps to a different resource here
                // than below.
                if (fromLabel == PaymentState.PAID_UNBILLED) {
                    // The reason is first mapped to a local index and the index then to a
                    // resource; an unlisted reason gets -1, matches no case and leaves resId at 0.
                    switch (reason) {
                        case "AMOUNT_MISMATCH":
                            reasonIndex = 4;
                            break;
                        case "METHOD_INACTIVE":
                            reasonIndex = 5;
                            break;
                        case "LOCKED_BY_OTHER":
                            reasonIndex = 2;
                            break;
                        case "SAVE_FAIL":
                            reasonIndex = 1;
                            break;
                        case "NO_SHIFT":
                            reasonIndex = 0;
                            break;
                        case "OPEN_ON_POS":
                            reasonIndex = 3;
                            break;
                        default:
                            reasonIndex = -1;
                            break;
                    }
                    switch (reasonIndex) {
                        case 0:
                            resId = R.string.pda_edc_msg_paid_unbilled_no_shift;
                            break;
                        case 1:
                            resId = R.string.pda_edc_msg_save_fail;
                            break;
                        case 2:
                            resId = R.string.pda_edc_msg_paid_unbilled_locked_by_other;
                            break;
                        case 3:
                            resId = R.string.pda_edc_msg_open_on_pos;
                            break;
                        case 4:
                            resId = R.string.pda_edc_msg_amount_mismatch;
                            break;
                        case 5:
                            resId = R.string.pda_edc_msg_paid_unbilled_method_inactive;
                            break;
                    }
                } else {
                    // Same two-step lookup for every state other than paid-unbilled, with its own
                    // index numbering.
                    switch (reason) {
                        case "AMOUNT_CHANGED":
                            reasonIndex = 8;
                            break;
                        case "BAD_REQUEST":
                            reasonIndex = 5;
                            break;
                        case "BILLED":
                            reasonIndex = 25;
                            break;
                        case "BY_USER":
                            reasonIndex = 18;
                            break;
                        case "COMMAND_TOO_OLD":
                            reasonIndex = 19;
                            break;
                        case "CREATE_FAILED":
                            reasonIndex = 6;
                            break;
                        case "CREATE_UNKNOWN":
                            reasonIndex = 13;
                            break;
                        case "DEVICE_BUSY":
                            reasonIndex = 12;
                            break;
                        case "DISABLED":
                            reasonIndex = 17;
                            break;
                        case "GATEWAY_FAIL":
                            reasonIndex = 22;
                            break;
                        case "LOCKED_BY_OTHER":
                            reasonIndex = 9;
                            break;
                        case "METHOD_INACTIVE":
                            reasonIndex = 20;
                            break;
                        case "NO_SHIFT":
                            reasonIndex = 0;
                            break;
                        case "NOTHING_TO_PAY":
                            reasonIndex = 2;
                            break;
                        case "NOT_EXIST":
                            reasonIndex = 15;
                            break;
                        case "PAID_NEED_POS":
                            reasonIndex = 16;
                            break;
                        case "POS_ERROR":
                            reasonIndex = 14;
                            break;
                        case "POS_RESTARTED":
                            reasonIndex = 10;
                            break;
                        case "REMOVED":
                            reasonIndex = 24;
                            break;
                        case "NO_TERMINAL":
                            reasonIndex = 3;
                            break;
                        case "SALE_BUSY":
                            reasonIndex = 1;
                            break;
                        case "SALE_CLOSED":
                            reasonIndex = 23;
                            break;
                        case "SALE_NOT_FOUND":
                            reasonIndex = 11;
                            break;
                        case "SHIFT_CLOSED":
                            reasonIndex = 4;
                            break;
                        case "TERMINAL_BUSY":
                            reasonIndex = 21;
                            break;
                        case "TIMEOUT":
                            reasonIndex = 7;
                            break;
                        default:
                            reasonIndex = -1;
                            break;
                    }
                    switch (reasonIndex) {
                        case 0:
                            resId = R.string.pda_edc_msg_no_shift;
                            break;
                        case 1:
                            resId = R.string.pda_edc_msg_sale_busy;
                            break;
                        case 2:
                            resId = R.string.pda_edc_msg_nothing_to_pay;
                            break;
                        case 3:
                            resId = R.string.pda_edc_msg_no_terminal;
                            break;
                        case 4:
                            resId = R.string.pda_edc_msg_shift_closed;
                            break;
                        case 5:
                            resId = R.string.pda_edc_msg_bad_request;
                            break;
                        case 6:
                            resId = R.string.pda_edc_msg_create_failed;
                            break;
                        case 7:
                            resId = R.string.pda_edc_msg_timeout;
                            break;
                        case 8:
                            resId = R.string.pda_edc_msg_amount_changed;
                            break;
                        case 9:
                            resId = R.string.pda_edc_msg_locked_by_other;
                            break;
                        case 10:
                            resId = R.string.pda_edc_msg_pos_restarted;
                            break;
                        case 11:
                            resId = R.string.pda_edc_msg_sale_not_found;
                            break;
                        case 12:
                            resId = R.string.pda_edc_msg_device_busy;
                            break;
                        case 13:
                            resId = R.string.pda_edc_msg_create_unknown;
                            break;
                        case 14:
                            resId = R.string.pda_edc_msg_pos_error;
                            break;
                        case 15:
                            resId = R.string.pda_edc_msg_not_exist;
                            break;
                        case 16:
                            resId = R.string.pda_edc_msg_paid_need_pos;
                            break;
                        case 17:
                            resId = R.string.pda_edc_msg_disabled;
                            break;
                        case 18:
                            resId = R.string.pda_edc_msg_by_user;
                            break;
                        case 19:
                            resId = R.string.pda_edc_msg_command_too_old;
                            break;
                        case 20:
                            resId = R.string.pda_edc_msg_method_inactive;
                            break;
                        case 21:
                            resId = R.string.pda_edc_msg_terminal_busy;
                            break;
                        case 22:
                            resId = R.string.pda_edc_msg_gateway_fail;
                            break;
                        case 23:
                            resId = R.string.pda_edc_msg_sale_closed;
                            break;
                        case 24:
                            resId = R.string.pda_edc_msg_removed;
                            break;
                        case 25:
                            resId = R.string.pda_edc_msg_billed;
                            break;
                    }
                }
            }
            // Reached when there was no reason, the reason was not accepted for the state, or it
            // had no mapped resource. States without a case here, such as NONE, leave resId at 0
            // and produce an empty message.
            if (resId == 0) {
                switch (fromLabel) {
                    case REQUESTING:
                        resId = R.string.pda_edc_msg_requesting;
                        break;
                    case WAITING:
                        resId = R.string.pda_edc_msg_waiting;
                        break;
                    case CLOSING:
                        resId = R.string.pda_edc_msg_closing;
                        break;
                    case SUCCESS:
                        resId = R.string.pda_edc_msg_success;
                        break;
                    case FAILED:
                        resId = R.string.pda_edc_msg_failed;
                        break;
                    case EXPIRED:
                        resId = R.string.pda_edc_msg_expired;
                        break;
                    case CANCELLED:
                        resId = R.string.pda_edc_msg_cancelled;
                        break;
                    case REJECTED:
                        resId = R.string.pda_edc_msg_rejected;
                        break;
                    case PAID_UNBILLED:
                        resId = R.string.pda_edc_msg_paid_unbilled;
                        break;
                    case CLOSED_BY_OTHER:
                        resId = R.string.pda_edc_msg_closed_by_other;
                        break;
                }
            }
            return resId == 0 ? "" : LocalizedStrings.getLocalizedString(resId);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Result with state NONE, blank reason and message, and only tranId set; toResult passes null
     * here for a missing session.
     */
    public static EdcSession failedResult(String tranId) {
        EdcSession create = EdcSession.create(PaymentState.NONE.getLabel(), "", "");
        create.setTranId(tranId);
        return create;
    }

    /**
     * Rejected result that carries the reason and its localized text; the amount is set only when
     * positive, so zero or a negative amount is not written by this method.
     */
    public static EdcSession rejectedResult(String tranId, double amount, String reason) {
        PaymentState paymentState = PaymentState.REJECTED;
        EdcSession create = EdcSession.create(paymentState.getLabel(), reason, resolveMessage(paymentState.getLabel(), reason));
        create.setTranId(tranId);
        if (amount > 0.0d) {
            create.setAmount(amount);
        }
        return create;
    }

    /**
     * Converts a stored session into a result at time now, in milliseconds; a null session gives
     * the NONE result. The resolved text is combined with the session's own trimmed message when
     * the two differ. Example: resolved "Timeout" and note "card removed" give "Timeout (card
     * removed)"; with no resolved text the note stands alone.
     */
    public static EdcSession toResult(PdaEdcSession pdaEdcSession, long now) {
        String string;
        long roundedMs;
        if (pdaEdcSession == null) {
            return failedResult(null);
        }
        String resolveMessage = resolveMessage(pdaEdcSession.getStateName(), pdaEdcSession.getReason());
        String trim = pdaEdcSession.getMessage() == null ? "" : pdaEdcSession.getMessage().trim();
        if (resolveMessage == null) {
            resolveMessage = "";
        }
        if (!trim.isEmpty() && !trim.equals(resolveMessage)) {
            if (trim.length() > MAX_NOTE_LENGTH) {
                trim = trim.substring(0, MAX_NOTE_LENGTH) + "…";
            }
            string = resolveMessage.isEmpty() ? trim : TextJoiner.concat(resolveMessage, " (", trim, ")");
        } else {
            string = resolveMessage;
        }
        EdcSession create = EdcSession.create(pdaEdcSession.getStateName(), pdaEdcSession.getReason(), string);
        create.setTranId(pdaEdcSession.getTranId());
        create.setSessionId(pdaEdcSession.getTraceId());
        create.setDeviceCode(pdaEdcSession.getDeviceCode());
        create.setSessionOrder(pdaEdcSession.getSessionOrder());
        create.setAmount(pdaEdcSession.getAmount());
        create.setDefaultTimeout();
        PaymentState sessionState = pdaEdcSession.getSessionState();
        int remain = 0;
        // Only requesting and waiting sessions count down; every other state, and any session
        // already past expireAt, reports 0 seconds remaining.
        if (sessionState == PaymentState.REQUESTING || sessionState == PaymentState.WAITING) {
            long remainingMs = pdaEdcSession.getExpireAt() - now;
            if (remainingMs > 0) {
                // The time left until expireAt is capped at 180 s.
                if (remainingMs > 180000L) {
                    remainingMs = 180000L;
                }
                if (sessionState == PaymentState.WAITING) {
                    // while waiting, cap by the polls left (38 in total, 5 s apart)
                    remainingMs = Math.min(remainingMs, ((long) Math.max(0, 38 - pdaEdcSession.getPollCount())) * 5000L);
                    // Milliseconds are rounded up to whole seconds by adding 999 before dividing.
                    // Example: 120 000 ms left while waiting after 30 polls is capped at 8 × 5000
                    // = 40 000 ms, and (40 000 + 999) / 1000 gives 40 s. After 38 or more polls
                    // the cap is 0, so remain is 0.
                    roundedMs = remainingMs + 999;
                } else {
                    roundedMs = remainingMs + 999;
                }
                remain = (int) (roundedMs / 1000);
            }
        }
        create.setRemain(remain);
        // The session's own updatedAt is reported when positive; otherwise the conversion time now
        // is used.
        if (pdaEdcSession.getUpdatedAt() > 0) {
            now = pdaEdcSession.getUpdatedAt();
        }
        create.setUpdatedAt(now);
        return create;
    }
}
