/*
 * Turns one line of text into a queue command. parse trims and length-checks the input, splits off
 * a trailing ;confirm, reads the verb before the first colon, then checks the arguments for that
 * verb. Results are immutable, and every failure comes back as an INVALID command with a
 * Vietnamese reason instead of an exception. Only clear accepts the confirm word, and clear
 * requires it.
 */
package com.norrevik.fabi.bussiness.payment.job;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Cú pháp lệnh bằng chữ cho QR JOB (quản lý queue). Parse {@link #parse}.
 */
public final class QrJobCommand {

    public enum Action {LIST, CHECK, REMOVE, ADD, CLEAR, INVALID}

    public static final int MAX_COMMAND_LENGTH = 2000;
    public static final int MAX_ID_LENGTH = 100;
    /** mã chỉ gồm chữ, số, _ và -, dài 1..100 */
    private static final Pattern ID_PATTERN = Pattern.compile("[A-Za-z0-9_-]{1,100}");

    public static final String CONFIRM_WORD = "confirm";

    public static final String USAGE = "list | check:<tranid>[:<paymentId>]"
            + " | remove:<tranid>[:<paymentId>] | add:<tranid>:<paymentId>"
            + " | clear:<before|after|paid|all>;confirm";

    public final Action action;
    /** null với LIST/CLEAR */
    public final String tranId;
    /** null khi lệnh không kèm paymentId */
    public final String paymentId;
    /** CLEAR: pha cần xóa; null = all */
    public final BillPhase clearScope;
    /** INVALID: lý do lỗi */
    public final String error;

    private QrJobCommand(Action action, String tranId, String paymentId, BillPhase clearScope, String error) {
        this.action = action;
        this.tranId = tranId;
        this.paymentId = paymentId;
        this.clearScope = clearScope;
        this.error = error;
    }

    /** Lệnh lỗi. */
    public static QrJobCommand invalid(String error) {
        return new QrJobCommand(Action.INVALID, null, null, null, error);
    }

    /** Parse 1 dòng lệnh. Token tranid/paymentId chỉ chữ+số+_+-. */
    public static QrJobCommand parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return invalid("lệnh rỗng");
        }
        // The limit is checked on the untrimmed text, so surrounding spaces count toward the 2000
        // characters.
        if (text.length() > MAX_COMMAND_LENGTH) {
            return invalid("lệnh dài quá " + MAX_COMMAND_LENGTH + " ký tự");
        }
        String raw = text.trim();

        // 1) tách đuôi ;confirm
        String confirmWord = null;
        // The first semicolon anywhere ends the command: "list;x" yields confirm word "x" and is
        // rejected below, and "clear:all;" yields an empty word that fails the confirm check.
        int semi = raw.indexOf(';');
        if (semi >= 0) {
            confirmWord = raw.substring(semi + 1).trim();
            raw = raw.substring(0, semi).trim();
        }

        // 2) verb trước dấu : đầu tiên, chữ thường
        int colon = raw.indexOf(':');
        // Only the verb is lowercased; ids keep their case. A colon with nothing after it gives
        // empty, non-null args, so "list:" is rejected as taking parameters.
        String verb = (colon < 0 ? raw : raw.substring(0, colon)).trim().toLowerCase(Locale.ROOT);
        String args = colon < 0 ? null : raw.substring(colon + 1);

        // 3) chỉ lệnh clear được kèm ;confirm
        if (confirmWord != null && !"clear".equals(verb)) {
            return invalid("chỉ lệnh clear có phần \";confirm\"");
        }

        // Unknown verbs fall to default and are echoed back cut to 40 characters.
        switch (verb) {
            case "list":
                if (args != null) return invalid("list không nhận tham số");
                return new QrJobCommand(Action.LIST, null, null, null, null);
            case "check":
            case "remove": {
                String[] ids = splitIds(args);
                // More than two ids, as in "remove:a:b:c", is rejected, while "check:T1" gives a
                // CHECK with paymentId null.
                if (ids == null || ids.length < 1 || ids.length > 2) {
                    return invalid(verb + " cần " + verb + ":<tranid>[:<paymentId>]"
                            + " — mã chỉ gồm chữ, số, _ và -");
                }
                Action act = "check".equals(verb) ? Action.CHECK : Action.REMOVE;
                return new QrJobCommand(act, ids[0], ids.length == 2 ? ids[1] : null, null, null);
            }
            case "add": {
                // add bắt buộc đủ tranid và paymentId
                String[] ids = splitIds(args);
                // "add:T1" gives only one id and is rejected, because an add needs both tranId and
                // paymentId.
                if (ids == null || ids.length != 2) {
                    return invalid("add cần add:<tranid>:<paymentId> — mã chỉ gồm chữ, số, _ và -");
                }
                return new QrJobCommand(Action.ADD, ids[0], ids[1], null, null);
            }
            case "clear": {
                if (args == null) {
                    return invalid("clear cần clear:<before|after|paid|all>;" + CONFIRM_WORD);
                }
                // Short and long phase names are both accepted in any case; "clear:ALL;CONFIRM"
                // passes with scope null, which means every phase.
                String phase = args.trim().toLowerCase(Locale.ROOT);
                BillPhase scope;
                switch (phase) {
                    case "before":
                    case "before_bill":
                        scope = BillPhase.BEFORE_BILL;
                        break;
                    case "after":
                    case "after_bill":
                        scope = BillPhase.AFTER_BILL;
                        break;
                    case "paid":
                        scope = BillPhase.PAID;
                        break;
                    case "all":
                        scope = null;
                        break;
                    default:
                        return invalid("clear: pha \"" + shorten(phase)
                                + "\" không hợp lệ — dùng before | after | paid | all");
                }
                // Confirmation is checked only after the phase is valid, so a bad phase is
                // reported first even when ;confirm is missing.
                if (!CONFIRM_WORD.equalsIgnoreCase(confirmWord)) {
                    return invalid("clear bắt buộc kèm \";" + CONFIRM_WORD + "\""
                            + " (vd clear:" + shorten(phase) + ";" + CONFIRM_WORD + ")");
                }
                return new QrJobCommand(Action.CLEAR, null, null, scope, null);
            }
            default:
                return invalid("lệnh \"" + shorten(verb) + "\" không có");
        }
    }

    /**
     * Cắt chuỗi dài quá 40 ký tự.
     */
    public static String shorten(String text) {
        // Keeps error messages bounded: a 50-character token becomes its first 40 characters plus
        // an ellipsis.
        return text.length() <= 40 ? text : text.substring(0, 40) + "…";
    }

    /** "a:b" → [a,b]; "a" → [a]; thành phần rỗng hoặc mã lạ = null. */
    public static String[] splitIds(String args) {
        if (args == null) return null;
        // The -1 limit keeps trailing empty parts, so "T1:" yields ["T1", ""]; the empty id fails
        // the pattern and the whole result becomes null instead of the part being dropped.
        String[] parts = args.split(":", -1);
        String[] out = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String id = parts[i].trim();
            if (id == null || !ID_PATTERN.matcher(id).matches()) {
                return null;
            }
            out[i] = id;
        }
        return out;
    }
}
