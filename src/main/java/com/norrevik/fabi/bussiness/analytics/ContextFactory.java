package com.norrevik.fabi.bussiness.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Dựng Snowplow user context (thuộc tính người dùng, thuộc tính cửa hàng).
 *
 * Nhiệm vụ: chuẩn hóa (sanitize) giá trị thuộc tính trước khi gắn làm user context.
 */
public final class ContextFactory {

    public static final String USER_PROPERTIES_SCHEMA =
            "iglu:vn.ipos/user_properties/jsonschema/1-0-0";
    public static final String STORE_CONTEXT_SCHEMA =
            "iglu:vn.ipos/store_context/jsonschema/1-0-0";

    /** Giới hạn độ dài mỗi giá trị chuỗi. */
    public static final int MAX_VALUE_LENGTH = 1000;

    // Các giá trị loại màn hình / thiết bị.
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_FRAGMENT = "fragment";
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_TABLET = "tablet";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_POSMINI = "posmini";

    /**
     * Tên thuộc tính hợp lệ: chữ/chữ số/gạch dưới, bắt đầu bằng chữ cái,
     * tối đa 40 ký tự. Tên lệch bị bỏ qua.
     */
    static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");

    private ContextFactory() {}

    /**
     * Chuẩn hóa map thuộc tính thô thành map sạch, an toàn để gửi đi.
     *
     * - Bỏ các khóa không khớp {@link #KEY_PATTERN}; khóa được chuyển thành viết thường.
     * - Số nguyên giữ dạng long, số thực dạng double; kiểu khác bị bỏ.
     * - Cắt chuỗi quá dài về đúng {@link #MAX_VALUE_LENGTH}.
     * - Bỏ đi các số NaN/Infinity.
     */
    public static LinkedHashMap<String, Object> sanitizeProperties(Map<String, Object> raw) {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            String key = e.getKey();
            // Keys are checked before lower-casing, so "Store_ID" and "store_id" collapse into one
            // entry. The later one in iteration order wins.
            if (key == null || !KEY_PATTERN.matcher(key).matches()) continue;
            Object v = e.getValue();
            // Booleans, nested maps, other Number types and null values stay null and are dropped.
            Object clean = null;
            if (v instanceof String) {                      // giới hạn chiều dài chuỗi
                String s = (String) v;
                // substring cuts by UTF-16 units, so a surrogate pair at index 999 can be split.
                clean = s.length() > MAX_VALUE_LENGTH ? s.substring(0, MAX_VALUE_LENGTH) : s;
            } else if (v instanceof Long || v instanceof Integer
                    || v instanceof Short || v instanceof Byte) {
                // Integer 5 and Long 5 end up as the same value.
                clean = ((Number) v).longValue();            // giữ số
            } else if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                // Float values are widened to double before the check.
                if (!Double.isNaN(d) && !Double.isInfinite(d)) clean = d;   // bỏ số vô hạn
            }
            if (clean == null) {
                continue; // bỏ qua kiểu không hỗ trợ hoặc NaN/Infinity
            }
            out.put(key.toLowerCase(Locale.ROOT), clean);
        }
        return out;
    }

    /** Một user context: schema + dữ liệu. */
    public static final class SelfDescribingJson2 {
        public final String schema;
        public final Map<String, Object> data;

        public SelfDescribingJson2(String schema, Map<String, Object> data) {
            this.schema = schema;
            // This is a read-only view and still reflects the wrapped map. buildContexts passes
            // maps it does not change afterwards.
            this.data = java.util.Collections.unmodifiableMap(data);
        }
    }

    /**
     * Dựng danh sách user context (không bao giờ null): một object cho thuộc tính người dùng
     * và một cho thuộc tính cửa hàng, mỗi object chỉ được thêm khi có dữ liệu.
     * Giá trị chuỗi rỗng của cửa hàng bị bỏ.
     */
    public static ArrayList<SelfDescribingJson2> buildContexts(
            Map<String, Object> userProperties,
            Map<String, Object> storeProperties) {

        // The user context comes first. The result may be empty but is never null.
        ArrayList<SelfDescribingJson2> out = new ArrayList<>();
        Map<String, Object> user = sanitizeProperties(userProperties);
        if (!user.isEmpty()) {
            out.add(new SelfDescribingJson2(USER_PROPERTIES_SCHEMA, user));
        }

        LinkedHashMap<String, Object> storeContext = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : sanitizeProperties(storeProperties).entrySet()) {
            // Only store values that are empty strings are dropped. User properties keep them.
            if ("".equals(entry.getValue())) {
                continue;
            }
            storeContext.put(entry.getKey(), entry.getValue());
        }
        if (!storeContext.isEmpty()) {
            out.add(new SelfDescribingJson2(STORE_CONTEXT_SCHEMA, storeContext));
        }
        return out;
    }
}
