package com.norrevik.fabi.bussiness.util;

import java.util.Locale;

/**
 * Phân tích chuỗi lệnh cập nhật phiên bản.
 *
 * <p>Cú pháp chuẩn:
 * <pre>
 * FORCE:&lt;version&gt;            — đặt lệnh cập nhật BẮT BUỘC
 * FORCE:&lt;version&gt;:&lt;deviceId&gt;   — giới hạn theo thiết bị
 * SOFT:&lt;version&gt;             — đặt lệnh cập nhật GỢI Ý
 * SOFT:&lt;version&gt;:&lt;deviceId&gt;    — giới hạn theo thiết bị
 * CLEAR                      — gỡ lệnh đã đặt
 * CLEAR:&lt;deviceId&gt;            — gỡ lệnh, giới hạn theo thiết bị
 * </pre>
 * Action không phân biệt hoa thường; dấu cách quanh {@code :} được cắt bỏ.
 * Bất kỳ chuỗi malformed sẽ được trả {@link Action#INVALID} — caller phải bỏ qua,
 * KHÔNG được tự hiểu thành CLEAR hay FORCE.
 */
public final class VersionCommand {

    public enum Action { FORCE, SOFT, CLEAR, INVALID }

    /** FORCE/SOFT → phiên bản đích; CLEAR → {@code null}; INVALID → {@code null}. */
    public final String key;

    /** Giới hạn theo thiết bị; {@code null} nếu áp dụng cho mọi thiết bị. */
    public final String value;

    /** Loại lệnh đã phân tích. */
    public final Action action;

    private VersionCommand(Action action, String key, String value) {

        this.action = action;
        this.key = key;
        this.value = value;
    }

    /** Trả {@link Action#INVALID}. Caller phải bỏ qua, không coi là CLEAR/FORCE. */
    public static VersionCommand invalid() {

        return new VersionCommand(Action.INVALID, null, null);
    }

    /**
     * Phân tích chuỗi {@code raw}. {@code null} → {@link Action#INVALID}.
     * Mọi chuỗi ngoài cú pháp chuẩn → {@link Action#INVALID} (payload độc hại / rác).
     */
    public static VersionCommand parse(String raw) {

        if (raw == null) {

            return invalid();
        }

        var t = raw.trim();
        // Blank input and anything over 200 characters is rejected before splitting, the same
        // limit as MAX_LENGTH.
        if (t.isEmpty() == true || t.length() > 200) {

            return invalid();
        }

        // Limit -1 keeps trailing empty fields, so "FORCE:1.2:" gives three parts with an empty
        // device and is rejected, not read as a command for all devices.
        var parts = t.split(":", -1);
        var op = parts[0].trim().toLowerCase(Locale.ROOT);
        // CLEAR (có tên thiết bị → vẫn CLEAR)
        if ("clear".equals(op) == true) {

            if (parts.length == 1) {

                // A bare CLEAR carries no device and applies to every device.
                return new VersionCommand(Action.CLEAR, null, null);
            }

            // More than one field after CLEAR, e.g. "CLEAR:a:b", becomes an empty device and is
            // rejected.
            var dev = (parts.length == 2 ? parts[1].trim() : "");
            if (dev.isEmpty() == true) {

                return invalid();
            }

            return new VersionCommand(Action.CLEAR, null, dev);
        }

        var action = (("force".equals(op) == true) ? Action.FORCE : (("soft".equals(op) == true) ? Action.SOFT : null));
        // Rejects any other action word, a missing version, or more than one device field.
        if (action == null || parts.length < 2 || parts.length > 3) {

            return invalid();
        }

        var ver = parts[1].trim();
        // The version must match the version pattern and carry no '-' suffix: "1.2.3" passes,
        // "1.2.3-beta" fails because stripBuild changes it.
        if (VersionUtils.isVersion(ver) == false || VersionUtils.stripBuild(ver).equals(ver) == false) {

            return invalid();
        }

        // The device stays null when absent, meaning the command applies to every device.
        String dev = null;
        if (parts.length == 3) {

            dev = parts[2].trim();
            if (dev.isEmpty() == true) {

                return invalid();
            }
        }

        return new VersionCommand(action, ver, dev);
    }

    /** Độ dài tối đa của chuỗi lệnh. */
    static final int MAX_LENGTH = 200;
}
