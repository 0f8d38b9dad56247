package com.norrevik.fabi.bussiness.util;

/**
 * Quyết định xử lý lệnh {@code app_update}.
 *
 * <p>Chuỗi lệnh chứa một trong:
 * <table border="1">
 *   <tr><td>FORCE:&lt;version&gt;         </td><td>ghim lệnh cập nhật BẮT BUỘC</td></tr>
 *   <tr><td>FORCE:&lt;version&gt;:&lt;deviceId&gt;</td><td>ghim, giới hạn theo thiết bị</td></tr>
 *   <tr><td>SOFT:&lt;version&gt;          </td><td>ghim lệnh cập nhật GỢI Ý</td></tr>
 *   <tr><td>SOFT:&lt;version&gt;:&lt;deviceId&gt; </td><td>ghim, giới hạn theo thiết bị</td></tr>
 *   <tr><td>CLEAR                       </td><td>gỡ cả 2 lệnh</td></tr>
 * </table>
 */
public final class UpdateDirective {

    /** Key cài đặt lưu phiên bản buộc cập nhật. */
    public static final String FORCE_VERSION_KEY = "app_update_force_version";

    /** Key cài đặt lưu phiên bản gợi ý cập nhật. */
    public static final String SOFT_VERSION_KEY = "app_update_soft_version";

    /** Bỏ qua vì StoreId khác / StoreId trống. */
    public static final String OTHER_STORE = "other_store";

    /** Bỏ qua vì payload không phải command hợp lệ. */
    public static final String INVALID = "invalid";

    /** Bỏ qua vì thiết bị yêu cầu khác {@code headerDeviceId} hiện tại. */
    public static final String OTHER_DEVICE = "other_device";

    /**
     * Khoảng khử trùng 15 giây: khi 2 socket cùng đẩy 1 lệnh, payload giống hệt
     * nhận lại trong khoảng này bị bỏ qua.
     */
    public static final long DEDUP_WINDOW_MS = 15_000L;

    public final Outcome outcome;

    /** {@link #FORCE_VERSION_KEY} hoặc {@link #SOFT_VERSION_KEY}; {@code null} cho SKIP/CLEAR. */
    public final String key;

    /** Phiên bản đích để ghi vào cài đặt; {@code null} cho SKIP/CLEAR. */
    public final String value;

    /** Chỉ set khi {@link #outcome} = SKIP. */
    public final String reason;

    private UpdateDirective(Outcome outcome, String key, String value, String reason) {

        this.outcome = outcome;
        this.key = key;
        this.value = value;
        this.reason = reason;
    }

    /**
     * @param dataStoreId          StoreId trong gói
     * @param headerStoreId        StoreId hiện tại
     * @param headerDeviceId       id thiết bị hiện tại
     * @param rawCommand           chuỗi lệnh
     * @param currentAppVersionName phiên bản app đang chạy
     * @return quyết định đã kèm kết quả phân tích
     */
    public static UpdateDirective decide(
            String dataStoreId,
            String headerStoreId,
            String headerDeviceId,
            String rawCommand,
            String currentAppVersionName) {

        // 1. Guard StoreId
        if (dataStoreId == null || dataStoreId.isEmpty() == true
                || headerStoreId == null || headerStoreId.isEmpty() == true
                || dataStoreId.equals(headerStoreId) == false) {

            // A missing or empty store id on either side skips, so a payload with no store never
            // applies.
            return new UpdateDirective(Outcome.SKIP, null, null, OTHER_STORE);
        }

        // 2. Phân tích lệnh
        var cmd = VersionCommand.parse(rawCommand);
        if (cmd.action == VersionCommand.Action.INVALID) {

            return new UpdateDirective(Outcome.SKIP, null, null, INVALID);
        }

        // 3. Đối chiếu thiết bị trong lệnh với thiết bị hiện tại
        if (cmd.value != null && (headerDeviceId == null || cmd.value.equalsIgnoreCase(headerDeviceId.trim()) == false)) {

            // The device check ignores case and trims the current id. A command for a specific
            // device is skipped when the current device id is null. This also covers
            // CLEAR:<device>.
            return new UpdateDirective(Outcome.SKIP, null, null, OTHER_DEVICE);
        }

        // 4. CLEAR: gỡ cả 2 key
        if (cmd.action == VersionCommand.Action.CLEAR) {

            // CLEAR is reached only after the device check, so a CLEAR aimed at another device has
            // already been skipped.
            return new UpdateDirective(Outcome.CLEAR, null, null, null);
        }

        // 5. FORCE/SOFT: lưu hoặc bỏ qua vì đã đạt
        var key = (cmd.action == VersionCommand.Action.FORCE ? FORCE_VERSION_KEY : SOFT_VERSION_KEY);
        // If the current app version cannot be parsed, spent is false and the target is saved.
        // With current "4.4.0", target "4.4.0" is spent and "4.5" is saved. Current "4.4.0-beta"
        // compares as "4.4.0".
        var spent = ((VersionUtils.isVersion(cmd.key) == true) ? (VersionUtils.isVersion(currentAppVersionName) == true && VersionUtils.isNewer(currentAppVersionName, cmd.key) == false) : true);

        // The key is set for DROP_SPENT as well, so the caller knows which setting to blank.
        return new UpdateDirective((spent == true ? Outcome.DROP_SPENT : Outcome.SAVE), key, cmd.key, null);
    }

    public enum Outcome {

        /** Lưu {@link #value} vào {@link #key}. */
        SAVE,

        /** Phiên bản đích không mới hơn app hiện tại → xóa {@link #key} (ghi chuỗi rỗng). */
        DROP_SPENT,

        /** Xóa cả {@link #FORCE_VERSION_KEY} và {@link #SOFT_VERSION_KEY}. */
        CLEAR,

        /** Không tác động. Ví dụ: sai StoreId, payload không hợp lệ, thiết bị không khớp. */
        SKIP
    }
}
