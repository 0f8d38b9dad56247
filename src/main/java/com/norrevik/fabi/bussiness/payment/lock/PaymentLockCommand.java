package com.norrevik.fabi.bussiness.payment.lock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Lệnh khoá/mở khoá phương thức thanh toán (PTTT).
 *
 * Cú pháp:
 * <ul>
 *   <li>{@code lock:<pttt>[,<pttt>]:<phút>[:<device_code>][|<lý do>]}</li>
 *   <li>{@code unlock:<pttt>[,<pttt>]|all[:<device_code>]}</li>
 *   <li>{@code list[:<device_code>]}</li>
 * </ul>
 * Lệnh có ghi mã máy thì chỉ máy đó thi hành; không ghi thì máy nào cũng thi hành.
 */
public final class PaymentLockCommand {

    public enum CommandType {
        LOCK,
        UNLOCK,
        LIST,
        INVALID
    }

    public static final int MAX_COMMAND_LENGTH = 2000;

    public static final int MIN_MINUTES = 1;
    /**
     * 1440 minutes is 86_400_000 ms, equal to PaymentLockPlanner.MAX_LOCK_SPAN_MS, so the longest
     * allowed lock still passes isActive.
     */
    public static final int MAX_MINUTES = 1440; // 24h

    /** Giới hạn số mã PTTT trong 1 lệnh. */
    public static final int MAX_METHOD_CODES = 20;

    /** Giới hạn chiều dài lý do. */
    public static final int MAX_REASON_LENGTH = 200;

    /** Mã máy / mã PTTT: chữ, số, '_' và '-', tối đa 100 ký tự. */
    private static final Pattern DEVICE_CODE_PATTERN = Pattern.compile("[A-Za-z0-9_\\-]{1,100}");

    /** Chỉ chữ số, tối đa 6 ký tự. */
    private static final Pattern MINUTES_PATTERN = Pattern.compile("[0-9]{1,6}");

    public final CommandType action;
    public final List<String> methodCodes; // rỗng khi all / list / invalid
    public final boolean all;              // unlock:all
    public final int minutes;              // 0 khi không phải lock
    public final String deviceCode;        // null = không ghi tên máy → máy nào cũng thi hành
    /** Lý do khoá (không bắt buộc). */
    public final String reason;
    public final String error;             // null trừ khi INVALID

    private PaymentLockCommand(CommandType action, List<String> methodCodes, boolean all, int minutes,
            String deviceCode, String reason, String error) {
        this.action = action;
        // The lists passed in are always freshly built here, so the wrapper leaves no outside
        // reference that can change them.
        this.methodCodes = Collections.unmodifiableList(methodCodes);
        this.all = all;
        this.minutes = minutes;
        this.deviceCode = deviceCode;
        this.reason = reason;
        this.error = error;
    }

    public static PaymentLockCommand invalid(String error) {
        // An invalid command has no device code and an empty, non-null reason.
        return new PaymentLockCommand(CommandType.INVALID, new ArrayList<>(), false, 0, null, "", error);
    }

    /** Phân tích chuỗi lệnh. raw có thể null hoặc rỗng → INVALID. */
    public static PaymentLockCommand parse(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return invalid("lệnh rỗng");
        }
        // Phần sau '|' là lý do (có thể chứa ':').
        String commandPart = raw;
        String reason = "";
        int pipe = raw.indexOf('|');
        if (pipe >= 0) {
            commandPart = raw.substring(0, pipe);
            reason = normalizeReason(raw.substring(pipe + 1));
        }
        // Split at the first '|' first, so the reason may contain ':' or '|'. Example:
        // "lock:cash,card:30:POS1|late: shift" gives parts [lock, "cash,card", 30, POS1] and
        // reason "late: shift". Every verb drops the text after '|', but only lock keeps it as the
        // reason.
        String[] parts = commandPart.trim().split(":", -1);
        for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
        // Locale.ROOT keeps the verb match independent of the device locale, such as a Turkish
        // dotless i.
        String verb = parts[0].toLowerCase(Locale.ROOT);
        switch (verb) {
            case "unlock": {
                if (parts.length < 2 || parts.length > 3) {
                    return invalid("cú pháp: unlock:<pttt>[,<pttt>]|all[:<device_code>]");
                }
                String dev = parts.length == 3 ? parts[2] : "";
                if (!dev.isEmpty() && !DEVICE_CODE_PATTERN.matcher(dev).matches()) {
                    return invalid("mã máy không hợp lệ");
                }
                String target = parts[1];
                // "all" is matched case-insensitively and checked before method codes, so a method
                // code spelled "all" cannot be unlocked by name.
                if ("all".equalsIgnoreCase(target)) {
                    return new PaymentLockCommand(CommandType.UNLOCK, new ArrayList<>(), true, 0,
                            dev.isEmpty() ? null : dev, "", null);
                }
                ArrayList<String> codes = new ArrayList<>();
                String err = parseMethodCodes(target, codes);
                if (err != null) return invalid(err);
                return new PaymentLockCommand(CommandType.UNLOCK, codes, false, 0,
                        dev.isEmpty() ? null : dev, "", null);
            }
            case "list": {
                if (parts.length > 2) {
                    return invalid("cú pháp: list[:<device_code>]");
                }
                String dev = parts.length == 2 ? parts[1] : "";
                if (!dev.isEmpty() && !DEVICE_CODE_PATTERN.matcher(dev).matches()) {
                    return invalid("mã máy không hợp lệ");
                }
                return new PaymentLockCommand(CommandType.LIST, new ArrayList<>(), false, 0,
                        dev.isEmpty() ? null : dev, "", null);
            }
            case "lock": {
                if (parts.length < 3 || parts.length > 4) {
                    return invalid("cú pháp: lock:<pttt>[,<pttt>]:<phút>[:<device_code>][|<lý do>]");
                }
                ArrayList<String> codes = new ArrayList<>();
                String err = parseMethodCodes(parts[1], codes);
                if (err != null) return invalid(err);
                if (!MINUTES_PATTERN.matcher(parts[2]).matches()) {
                    return invalid("số phút phải là số nguyên");
                }
                // The pattern allows at most six digits, so parseInt cannot overflow (at most
                // 999999). Zero and values above 1440 are rejected next.
                int minutes = Integer.parseInt(parts[2]);
                if (minutes < MIN_MINUTES || minutes > MAX_MINUTES) {
                    return invalid("số phút phải trong " + MIN_MINUTES + "–" + MAX_MINUTES);
                }
                String dev = parts.length == 4 ? parts[3] : "";
                if (!dev.isEmpty() && !DEVICE_CODE_PATTERN.matcher(dev).matches()) {
                    return invalid("mã máy không hợp lệ");
                }
                return new PaymentLockCommand(CommandType.LOCK, codes, false, minutes,
                        dev.isEmpty() ? null : dev, reason, null);
            }
            default:
                return invalid("không hiểu lệnh (lock / unlock / list)");
        }
    }

    /**
     * Tách danh sách mã PTTT phân cách dấu phẩy, bỏ trùng. Trả về null khi hợp lệ,
     * hoặc chuỗi lỗi cho người dùng khi sai.
     */
    public static String parseMethodCodes(String target, ArrayList<String> out) {
        if (target.isEmpty()) {
            return "thiếu mã PTTT";
        }
        // Empty tokens are skipped, so "a,,b" gives [a, b]. Input such as ",," ends with an empty
        // list and the same "thiếu mã PTTT" error.
        for (String token : target.split(",", -1)) {
            String code = token.trim();
            if (code.isEmpty()) continue;
            if (!DEVICE_CODE_PATTERN.matcher(code).matches()) {
                return "mã PTTT không hợp lệ";
            }
            // Duplicates are compared ignoring case, and the first spelling is kept. The 20-code
            // limit is checked after de-duplication, so "A,a" counts as one code.
            boolean dup = false;
            for (String r : out) {
                if (r.equalsIgnoreCase(code)) { dup = true; break; }
            }
            if (!dup) {
                out.add(code);
            }
        }
        if (out.isEmpty()) {
            return "thiếu mã PTTT";
        }
        if (out.size() > MAX_METHOD_CODES) {
            return "tối đa " + MAX_METHOD_CODES + " mã PTTT / lệnh";
        }
        return null;
    }

    /**
     * Làm sạch lý do: thu gọn khoảng trắng/xuống dòng thành một khoảng trắng
     * rồi cắt còn {@link #MAX_REASON_LENGTH} ký tự.
     */
    private static String normalizeReason(String rawReason) {
        if (rawReason == null) {
            return "";
        }
        String reason = rawReason.replaceAll("\\s+", " ").trim();
        if (reason.length() > MAX_REASON_LENGTH) {
            // The substring is taken before the final trim, so the result never exceeds 200
            // characters.
            reason = reason.substring(0, MAX_REASON_LENGTH).trim();
        }
        return reason;
    }

}
