/*
 * Turns one timed-item log record into a single display line. describeEvent picks the wording from
 * the record's anomaly code and reads numeric details from a JSON object stored in the device-name
 * field through readJsonLong. It formats durations with formatDuration and hour amounts with
 * CurrencyFormat. Both helpers keep no state and fall back to 0 for missing data, so a record with
 * an unknown code or bad JSON still yields text.
 */
package com.norrevik.fabi.bussiness.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.model.item.ClockSyncRecord;
import com.norrevik.fabi.util.CurrencyFormat;

/** Chuyển một dòng log món tính giờ thành chuỗi hiển thị. */
public class ItemEventFormatter {

    public static String describeEvent(ClockSyncRecord row) {
        // A null code becomes empty, which matches no case and falls to the default line, giving
        // ": before → after".
        final String code = row.getAnomalyCode() == null ? "" : row.getAnomalyCode();
        final JsonObject info;
        {
            // The scoped block lets info stay final. Blank text, invalid JSON or a non-object
            // value all leave it null, and every later read then returns 0.
            JsonObject parsed = null;
            try {
                String raw = row.getDeviceName();
                if (raw != null && !raw.isEmpty()) {
                    parsed = JsonParser.parseString(raw).getAsJsonObject();
                }
            } catch (Exception ignored) {}
            info = parsed;
        }
        // The record's drift and offset serve as the before and after hour amounts for the split,
        // INC, MANUAL_EDIT and default lines.
        double before = row.getDrift();
        double after = row.getOffset();
        switch (code) {
            case "CLOCK_JUMP": {
                long phong = readJsonLong(info, "jumpMs");
                long shifted = readJsonLong(info, "shiftedMarks");
                long running = readJsonLong(info, "runningTables");
                // The sign is added here because formatDuration drops it. A jump of -1,980,000 ms
                // gives "-33'", and a jump of 0 gives "+0'".
                String base = "\u23F0 Gi\u1EDD m\u00E1y b\u1ECB \u0111\u1EB7t l\u1EA1i "
                        + (phong >= 0 ? "+" : "-") + formatDuration(phong);
                // Shifted marks take priority over running tables; when neither is positive, the
                // last wording is used.
                if (shifted > 0) {
                    return base + " — d\u1ECBch " + shifted + " m\u1ED1c (b\u1EA3n c\u0169 t\u1EF1 d\u1EDDi)";
                }
                if (running > 0) {
                    return base + " — KH\u00D4NG t\u1EF1 s\u1EEDa gi\u1EDD, \u0111\u00E3 c\u1EA3nh b\u00E1o ("
                            + running + " b\u00E0n \u0111ang ch\u1EA1y)";
                }
                return base + " — kh\u00F4ng c\u00F3 b\u00E0n \u0111ang ch\u1EA1y";
            }
            case "CLOCK_DIVERGE": {
                long phong = readJsonLong(info, "jumpMs");
                return "\u23F0 \u0110\u1ED3ng h\u1ED3 m\u00E1y l\u1EC7ch "
                        + (phong >= 0 ? "+" : "-") + formatDuration(phong)
                        + " (m\u00E1y ng\u1EE7, Android kh\u00F4ng b\u00E1o \u0111\u1EB7t gi\u1EDD) "
                        + "\u2014 KH\u00D4NG d\u1EDDi m\u1ED1c, t\u00EDnh \u0111\u1EE7 gi\u1EDD";
            }
            case "CLOCK_SKEW_PDA":
                return "\u23F0 M\u1ED1c t\u1EEB PDA l\u1EC7ch gi\u1EDD \u2192 k\u1EB9p v\u1EC1 gi\u1EDD POS";
            case "CLOCK_CLAMP":
                return "\u23F0 K\u1EB9p m\u1ED1c l\u1EC7ch t\u01B0\u01A1ng lai v\u1EC1 gi\u1EDD hi\u1EC7n t\u1EA1i";
            case "REBOOT_GAP":
                return "\uD83D\uDD04 M\u00E1y kh\u1EDFi \u0111\u1ED9ng l\u1EA1i (kh\u00F4ng so \u0111\u01B0\u1EE3c \u0111\u1ED3ng h\u1ED3)";
            case "SPLIT_CROSS":
            case "SPLIT_PRICE": {
                // newQty stays 0 when info is null, lacks the key or holds a value that cannot be
                // read as a number.
                double newQty = 0;
                if (info != null) {
                    try {
                        if (info.has("newQty")) {
                            newQty = info.get("newQty").getAsDouble();
                        }
                    } catch (Exception ignored) {}
                }
                StringBuilder sb = new StringBuilder();
                sb.append("\u2702 T\u00E1ch d\u00F2ng \u0111\u1ED5i gi\u00E1: ")
                        .append(CurrencyFormat.formatPlainValue(before))
                        .append("h \u2192 ")
                        .append(CurrencyFormat.formatPlainValue(after))
                        .append("h + d\u00F2ng m\u1EDBi ")
                        .append(CurrencyFormat.formatPlainValue(newQty))
                        .append("h");
                return sb.toString();
            }
            case "RESUME":
                return "\u25B6 Ch\u1EA1y l\u1EA1i t\u00EDnh gi\u1EDD";
            case "INIT":
                return "\uD83D\uDFE2 M\u1EDF m\u00F3n \u2014 b\u1EAFt \u0111\u1EA7u t\u00EDnh gi\u1EDD";
            case "PAUSE":
                return "\u23F8 T\u1EA1m d\u1EEBng t\u00EDnh gi\u1EDD";
            case "INC": {
                // The added amount is after minus before; for example, before 1.5 and after 2.0
                // shows an increase of 0.5 as formatted by CurrencyFormat.
                return "\u23F1 T\u1EF1 c\u1ED9ng gi\u1EDD: " + CurrencyFormat.formatPlainValue(before)
                        + "h \u2192 " + CurrencyFormat.formatPlainValue(after)
                        + "h (+" + CurrencyFormat.formatPlainValue(after - before) + "h)";
            }
            case "SKIP_NEGATIVE":
                return "\u26A0 H\u1EE7y t\u00E1ch d\u00F2ng (ra s\u1ED1 \u00E2m)";
            case "SKIP_TOPPING":
                return "\u26A0 B\u1ECF qua \u2014 m\u00F3n c\u00F3 topping (engine kh\u00F4ng t\u00EDnh)";
            case "MANUAL_EDIT":
                return "\u270B Ng\u01B0\u1EDDi s\u1EEDa SL: " + CurrencyFormat.formatPlainValue(before)
                        + "h \u2192 " + CurrencyFormat.formatPlainValue(after) + "h";
            case "ABNORMAL_INC": {
                long phong = readJsonLong(info, "durationMs");
                return "\u26A0 C\u1ED9ng 1 l\u1EA7n " + formatDuration(phong) + " (b\u1EA5t th\u01B0\u1EDDng \u2014 ghi b\u1EB1ng ch\u1EE9ng)";
            }
            default:
                return code + ": " + CurrencyFormat.formatPlainValue(before) + " \u2192 " + CurrencyFormat.formatPlainValue(after);
        }
    }

    /** Độ dài thời gian dạng "5h28'" hoặc "7'", bỏ dấu. */
    public static String formatDuration(long millis) {
        // Works on the absolute value and truncates to whole minutes. 19,680,000 ms is 328
        // minutes, so it gives "5h28'". 420,000 ms gives "7'" with no hour part, and anything
        // under 60,000 ms gives "0'".
        long totalMinutes = Math.abs(millis) / 60000;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return (hours > 0 ? hours + "h" : "") + minutes + "'";
    }

    public static long readJsonLong(JsonObject json, String key) {
        try {
            // A null object, a missing key or a value Gson cannot read as a long all return 0, so
            // a 0 result can also mean the key is absent.
            return json != null && json.has(key) ? json.get(key)
                    .getAsLong() : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }
}
