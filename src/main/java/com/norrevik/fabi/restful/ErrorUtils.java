package com.norrevik.fabi.restful;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Các tiện ích/hằng số dùng chung cho phần dịch & hiển thị lỗi API.
 */
public final class ErrorUtils {
    /**
     * Holds only static helpers and constants, so it is never instantiated.
     */
    private ErrorUtils() {
    }

    /* ===================== Trích mã lỗi ứng dụng ===================== */

    /** Độ dài tối đa của mã lỗi ứng dụng và của chuỗi tài nguyên endpoint. */
    public static final int MAX_ERROR_CODE_LENGTH = 40;

    /**
     * Đọc mã lỗi ứng dụng trong body JSON lỗi (Gson). Chịu được cả 2 shape:
     *  <ul>
     *    <li>{@code {"code": 300514, ...}}</li>
     *    <li>{@code {"error": {"code": 300514, ...}}}</li>
     *  </ul>
     * Bỏ qua {@code code:0} hoặc code boolean. Trả {@code null} nếu không tìm được hoặc body không
     * phải JSON object hợp lệ. Mã dài hơn 40 ký tự bị cắt.
     */
    public static String extractErrorCode(String body) {
        JsonObject obj = parseJsonObject(body);
        if (obj == null) return null;
        JsonObject target = obj;
        JsonElement nested = obj.get("error");
        if (nested != null && nested instanceof JsonObject) {
            target = nested.getAsJsonObject();
        }
        JsonElement codeEl = target.get("code");
        if (codeEl == null || !(codeEl instanceof JsonPrimitive)) return null;
        JsonPrimitive prim = codeEl.getAsJsonPrimitive();
        if (prim.isBoolean()) return null;
        // The code is kept as text, so numeric and string codes are both accepted. A value of "0"
        // or blank after trimming counts as no code.
        String code = codeEl.getAsString().trim();
        if (code.isEmpty() || "0".equals(code)) return null;
        // Codes longer than the limit are cut. For example, a 55-character code keeps only its
        // first 40 characters.
        return code.length() <= MAX_ERROR_CODE_LENGTH ? code
                : code.substring(0, MAX_ERROR_CODE_LENGTH);
    }

    /* ===================== Hằng loại lỗi (errorType) ===================== */

    public static final String ERR_DNS = "NET-DNS";
    public static final String ERR_TIMEOUT = "NET-TIMEOUT";
    public static final String ERR_CONNECT = "NET-CONNECT";
    public static final String ERR_SSL = "NET-SSL";
    /** Lỗi kết nối/server chung (fallback). */
    public static final String ERR_TYPE_NET = "NET";
    /** Lỗi dữ liệu phía client xử lý. */
    public static final String ERR_TYPE_DATA = "DATA";
    /** Lỗi nội bộ ứng dụng. */
    public static final String ERR_TYPE_APP = "APP";

    /** Với loại lỗi chung (NET/DATA/APP) gắn thêm tên lớp exception; các loại khác giữ nguyên. */
    public static String describeErrorType(String type, Throwable t) {
        // Only the three generic types get the exception class name appended, e.g. NET with
        // SocketException gives "NET-SocketException", while "NET-DNS" is returned as is. t is
        // read only for these three types.
        if (ERR_TYPE_NET.equals(type) || ERR_TYPE_DATA.equals(type) || ERR_TYPE_APP.equals(type)) {
            return type + '-' + t.getClass().getSimpleName();
        }
        return type;
    }

    /* ===================== Hỗ trợ chuỗi / JSON ===================== */

    /** Chuỗi null, rỗng hoặc chỉ khoảng trắng coi như đầu vào không hữu dụng. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Parse chuỗi thành JsonObject khi nội dung (sau khi trim) bắt đầu bằng {; trả {@code null} nếu không phải. */
    public static JsonObject parseJsonObject(String type) {
        if (type == null) return null;
        String t = type.trim();
        // Bodies not starting with "{", such as arrays, HTML pages or plain text, return null
        // before any parse is attempted.
        if (!t.startsWith("{")) return null;
        // A runtime failure during parsing gives null instead of propagating, so a malformed body
        // never throws out of this helper.
        try {
            JsonElement el = JsonParser.parseString(t);
            if (el instanceof JsonObject) return el.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** Gộp các đoạn không rỗng bằng ngăn cách {@code " \u00B7 "}, bỏ qua đoạn rỗng/null. */
    public static String joinNonBlank(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isBlank(part)) continue;
            // The separator goes only between kept parts. For example, ("500", null, " order ")
            // gives "500 · order".
            if (sb.length() > 0) sb.append(MESSAGE_SEPARATOR);
            sb.append(part.trim());
        }
        return sb.toString();
    }

    /**
     * Cắt tên tài nguyên của endpoint từ url path: bỏ đoạn rỗng, {@code api}, tiền tố phiên bản
     * ({@code vN}), đoạn chứa {@code %}/{@code :}, đoạn toàn ký tự số và đoạn dài từ 12 ký tự có từ 3
     * chữ số; giữ tối đa 2 đoạn cuối, cắt 40 ký tự. Vd {@code /api/v2/order/12345} → {@code order};
     * {@code /api/v1/auth/login} → {@code auth/login}.
     */
    public static String extractResourceName(String path) {
        // This is a two-slot window: each kept segment shifts last into parent, so only the final
        // two kept segments survive.
        String last = "";
        String parent = "";
        // path must be non-null. An empty path gives "".
        for (String seg : path.split("/")) {
            if (seg.isEmpty() || "api".equalsIgnoreCase(seg)) continue;
            if (seg.matches("[vV]\\d+")) continue;          // tiền tố phiên bản API (v1, v2, ...)
            if (seg.indexOf('%') >= 0 || seg.indexOf(':') >= 0) continue;   // tham số đường dẫn
            int digits = 0;
            for (int i = 0; i < seg.length(); i++) {
                if (Character.isDigit(seg.charAt(i))) digits++;
            }
            // Segments made only of digits are dropped, and so are segments of 12 or more
            // characters with at least 3 digits. For example, "abc123def456" is skipped, but
            // "order2024" (9 characters) is kept.
            if (digits == seg.length() || (seg.length() >= 12 && digits >= 3)) continue;
            parent = last;
            last = seg;
        }
        if (last.isEmpty()) return "";
        if (!parent.isEmpty()) last = parent + '/' + last;
        return last.length() <= MAX_ERROR_CODE_LENGTH ? last
                : last.substring(0, MAX_ERROR_CODE_LENGTH);
    }

    /**
     * Trả chuỗi của element nếu đó là JsonPrimitive kiểu chuỗi; ngược lại (null, object, array,
     * số, bool) trả {@code null}.
     */
    public static String getStringOrNull(JsonElement el) {
        if (el == null || !(el instanceof JsonPrimitive)) return null;
        JsonPrimitive p = el.getAsJsonPrimitive();
        if (p.isString()) return el.getAsString();
        return null;
    }

    /* ===================== Hằng ===================== */

    public static final int MAX_ERROR_BODY_LENGTH = 500;
	/**
	 * Replaced with the reference string inside the api_error_ref template.
	 */
	public static final String REF_PLACEHOLDER = "#ref";
	/**
	 * Replaced with the HTTP status inside the fallback error templates.
	 */
	public static final String CODE_PLACEHOLDER = "#code";
	/**
	 * A middle dot with a space on each side, used to join reference parts.
	 */
	public static final String MESSAGE_SEPARATOR = " \u00B7 ";
}
