/*
 * Turns a PrintDebugStatus snapshot of printers, KDS screens and unprinted-item counts into
 * Vietnamese chat messages. buildReport walks the printers, then the KDS devices, and builds one
 * row per device. printerStatusIcon and kdsStatusIcon pick each row's icon from PrintDebugRules
 * thresholds and collectIssues, and the icon also feeds the summary counters. The header, summary,
 * device sections, unprinted samples and read errors are then joined and passed to splitMessages
 * for chunking. Every member is static and keeps no state between calls.
 */
package com.norrevik.fabi.bussiness.printdebug;

import com.norrevik.fabi.bussiness.kdscheck.KdsTextFormatter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lắp báo cáo print_debug (chẩn đoán in) từ {@link PrintDebugStatus}:
 *  - trạng thái ✅/⚠️/❌ cho từng máy in và KDS + dòng tóm tắt
 *  - duration người đọc ("2'"), không ms
 * Cắt thành nhiều message, mỗi message tối đa 3500 ký tự.
 */
public final class PrintDebugReport {

    /**
     * Limits both each message and any single line; splitMessages cuts a longer line to this
     * length, and the "(n/t)" label appended afterwards is not counted against it.
     */
    static final int MAX_MESSAGE_LENGTH = 3500;
    /**
     * Once the fifth message has been closed, every remaining line is dropped and the parts are
     * marked as truncated.
     */
    static final int MAX_MESSAGE_PARTS = 5;
    /**
     * Only this many samples are listed, while the count line still shows the full unprintedCount.
     */
    static final int MAX_UNPRINTED_SAMPLES = 3;

    /** Icon trạng thái hàng. */
    public static final String OK_PREFIX = "\u2705 ";
    /**
     * The row prefix is compared with equals() when counting, so the icon methods must return
     * these exact constants.
     */
    public static final String WARN_PREFIX = "\u26a0\ufe0f ";
    public static final String FAIL_PREFIX = "\u274c ";

    private PrintDebugReport() {
    }

    /** Duration → "42s" / "2'" / "1h3'". */
    public static String formatDuration(long ms) {
        // Integer division truncates: 59_999 ms gives "59s", 119_999 gives "1'", and 3_723_000
        // gives "1h" plus 123_000 / 60_000 = 2, so "1h2'"; a negative value such as -1 gives "0s".
        if (ms < 60_000L) return (ms / 1000L) + "s";
        if (ms < 3_600_000L) return (ms / 60_000L) + "'";
        return (ms / 3_600_000L) + "h" + ((ms % 3_600_000L) / 60_000L) + "'";
    }

    /** Báo cáo đầy đủ, đã cắt thành các message. */
    public static ArrayList<String> buildReport(PrintDebugStatus s) {
        ArrayList<String> lines = new ArrayList<>();
        // Each printer row and each KDS row increments exactly one counter, chosen by its icon.
        int problems = 0, warns = 0, oks = 0;

        // Rows are collected separately because the summary that precedes them needs counters that
        // are final only after both loops.
        ArrayList<String> printerLines = new ArrayList<>();
        for (PrintDebugStatus.PrinterStatus p : s.printers) {
            String prefix = printerStatusIcon(p);
            if (FAIL_PREFIX.equals(prefix)) problems++;
            else if (WARN_PREFIX.equals(prefix)) warns++;
            else oks++;

            StringBuilder ln = new StringBuilder(prefix);
            // A null or whitespace-only name gets a fixed placeholder instead.
            ln.append(p.name == null || p.name.trim().isEmpty() ? "(kh\u00f4ng t\u00ean)" : p.name)
                    .append(" · ");
            // Tên kiểu kết nối hiển thị; null → "?"
            String type = "?";
            // "Wifi" is shown as LAN, both Sunmi variants collapse to one label, and unknown types
            // are printed as they are.
            if (p.connectionType != null) {
                switch (p.connectionType) {
                    case "KDS":
                        type = "KDS";
                        break;
                    case "Usb":
                        type = "USB";
                        break;
                    case "Wifi":
                        type = "LAN";
                        break;
                    case "Sunmi":
                    case "New_Sunmi":
                        type = "Sunmi";
                        break;
                    default:
                        type = p.connectionType;
                        break;
                }
            }
            ln.append(type);
            if (!isBlank(p.address)) ln.append(' ').append(p.address);
            // Any value other than kds, label or order, including "bill" and null, gets the final
            // default label.
            ln.append(" · ").append("kds".equals(p.printType) ? "m\u00e0n b\u1ebfp" : "label".equals(p.printType) ? "tem"
                            : "order".equals(p.printType) ? "phi\u1ebfu order" : "ho\u00e1 \u0111\u01a1n");
            if (!isBlank(p.position)) ln.append(" · v\u1ecb tr\u00ed \"").append(p.position).append('"');
            // The cases match the PrintDebugRules ISSUE_ codes and unknown codes are printed raw;
            // a non-null issue also makes printerStatusIcon return FAIL_PREFIX.
            if (p.issue != null) {
                ln.append(" · ");
                switch (p.issue) {
                    case "no_extra":
                        ln.append("THI\u1ebeU c\u1ea5u h\u00ecnh m\u00e1y in \u21d2 kh\u00f4ng nh\u1eadn m\u00f3n");
                        break;
                    case "no_position":
                        ln.append("CH\u01afA g\u00e1n v\u1ecb tr\u00ed in \u21d2 kh\u00f4ng nh\u1eadn m\u00f3n");
                        break;
                    case "position_not_found":
                        ln.append("v\u1ecb tr\u00ed in \u0110\u00c3 B\u1eca XO\u00c1 \u21d2 kh\u00f4ng nh\u1eadn m\u00f3n");
                        break;
                    case "position_empty":
                        ln.append("v\u1ecb tr\u00ed CH\u01afA ch\u1ecdn nh\u00f3m m\u00f3n / m\u00f3n \u21d2 kh\u00f4ng nh\u1eadn m\u00f3n");
                        break;
                    case "kds_no_device":
                        ln.append("CH\u01afA ch\u1ecdn thi\u1ebft b\u1ecb KDS \u21d2 l\u1ec7nh kh\u00f4ng t\u1edbi KDS n\u00e0o");
                        break;
                    default:
                        ln.append(p.issue);
                        break;
                }
            }
            if (p.portTestResult != null) {
                ln.append(" · ");
                // "ok" appends portTestMs unchanged, even its -1 default; "busy" notes the test
                // was skipped; any other value, "fail" included, is a failure with portTestError
                // in parentheses when present.
                if ("ok".equals(p.portTestResult)) ln.append("m\u1edf c\u1ed5ng OK ").append(p.portTestMs).append("ms");
                else if ("busy".equals(p.portTestResult))
                    ln.append("\u0111ang c\u00f3 l\u1ec7nh ch\u1edd \u2014 kh\u00f4ng th\u1eed c\u1ed5ng");
                else
                    ln.append("KH\u00d4NG m\u1edf \u0111\u01b0\u1ee3c c\u1ed5ng")
                            .append(isBlank(p.portTestError) ? "" : " (" + p.portTestError + ")");
            }
            // The wait part is left out by formatQueue when oldestWaitMs keeps its -1 default.
            if (p.queueSize > 0) ln.append(" · ").append(formatQueue(p.queueSize, p.oldestWaitMs));
            // The text always shows "/10", while the warning icon already applies from
            // MAX_FAILURES (4) failures.
            if (p.failCount > 0) ln.append(" · l\u1ed7i in li\u1ec1n ").append(p.failCount)
                    .append("/10 (t\u1edbi 10 app t\u1ef1 xo\u00e1 l\u1ec7nh)");
            printerLines.add(ln.toString());
        }

        ArrayList<String> kdsLines = new ArrayList<>();
        for (PrintDebugStatus.KdsStatus k : s.kdsDevices) {
            String prefix = kdsStatusIcon(k);
            if (FAIL_PREFIX.equals(prefix)) problems++;
            else if (WARN_PREFIX.equals(prefix)) warns++;
            else oks++;

            StringBuilder ln = new StringBuilder(prefix);
            ln.append(k.name == null || k.name.trim().isEmpty() ? "?" : k.name)
                    .append(" (");
            // An empty positions list is replaced by a note instead of an empty parenthesis.
            if (k.positions.isEmpty()) ln.append("ch\u01b0a g\u00e1n m\u00e1y in KDS");
            else ln.append(joinList(k.positions));
            ln.append(") · ");
            // A check result takes precedence over the connection state in the text; only without
            // one are connectedIps described.
            if (k.checkResult != null) ln.append(KdsTextFormatter.describeStatus(k.checkResult));
            else if (k.connectedIps.isEmpty()) ln.append("ch\u01b0a k\u1ebft n\u1ed1i t\u1edbi POS ch\u1ee7");
            else ln.append("\u0111ang n\u1ed1i ").append(joinList(k.connectedIps));
            // Versions of zero or less are not shown.
            if (k.version > 0) ln.append(" · bản ").append(k.version);
            if (k.queueSize > 0) ln.append(" · ").append(formatQueue(k.queueSize, k.oldestWaitMs));
            kdsLines.add(ln.toString());

            // Dòng giải thích cho từng dấu hiệu hỏng của KDS
            ArrayList<String> kdsIssueLines = new ArrayList<>();
            // ISSUE_NOT_CONNECTED has no case here, so an unconnected KDS gets no extra line; the
            // three handled codes add one indented warning line each.
            for (String is : PrintDebugRules.collectIssues(k)) {
                switch (is) {
                    case PrintDebugRules.ISSUE_WS_FORCED:
                        kdsIssueLines.add("   " + WARN_PREFIX
                                + "\u0111\u00e3 chuy\u1ec3n h\u1eb3n sang k\u00eanh WS (REST l\u1ed7i, IP kh\u00e1c d\u1ea3i) t\u1edbi khi m\u1edf l\u1ea1i app POS");
                        break;
                    case PrintDebugRules.ISSUE_IP_STALE:
                        kdsIssueLines.add("   " + WARN_PREFIX + "h\u00e0ng \u0111\u1ee3i g\u1eedi REST \u0111ang gi\u1eef IP "
                                + k.queuedIp + ", KDS \u0111ang n\u1ed1i \u1edf " + joinList(k.connectedIps)
                                + " \u2014 l\u1ec7nh \u0111ang ch\u1edd c\u00f3 th\u1ec3 kh\u00f4ng t\u1edbi KDS n\u00e0y");
                        break;
                    case PrintDebugRules.ISSUE_DUP_CONN:
                        kdsIssueLines.add("   " + WARN_PREFIX + k.connectedIps.size() + " k\u1ebft n\u1ed1i c\u00f9ng m\u00e3 ("
                                + joinList(k.connectedIps)
                                + ") \u2014 l\u1ec7nh c\u00f3 th\u1ec3 \u0111i v\u00e0o k\u1ebft n\u1ed1i c\u0169 / IP c\u0169");
                        break;
                }
            }
            // More than one assigned position adds an information line but does not change the
            // icon.
            if (k.positions.size() > 1) {
                kdsIssueLines.add("   \u2139\ufe0f g\u00e1nh " + k.positions.size()
                        + " v\u1ecb tr\u00ed \u2014 g\u1eedi g\u1ed9p 1 l\u1ec7nh / l\u01b0\u1ee3t (FABI-6177)");
            }
            // Explanation lines are added right after their KDS row so they stay grouped with it.
            kdsLines.addAll(kdsIssueLines);
        }

        String modeLabel = s.lanServer ? "m\u00e1y ch\u1ee7 LAN"
                : "m\u00e1y ch\u1ea1y 1 m\u00ecnh (kh\u00f4ng b\u1eadt m\u00e1y ch\u1ee7 LAN)";
        lines.add("\ud83e\uddf0 print_debug · " + modeLabel + " · IP " + (isBlank(s.serverIp) ? "?" : s.serverIp));
        // Totals come from the list sizes, so ❌ + ⚠️ + ✅ always equals printers plus KDS devices.
        lines.add("T\u00f3m t\u1eaft: \u274c " + problems + " · \u26a0\ufe0f " + warns + " · \u2705 " + oks
                + " (m\u00e1y in " + s.printers.size() + ", KDS " + s.kdsDevices.size() + ")");

        lines.add("");
        lines.add("\ud83d\udda8 M\u00c1Y IN (" + s.printers.size() + ")");
        // The placeholder is added only for an empty section; addAll of the empty list then adds
        // nothing.
        if (printerLines.isEmpty()) lines.add("(ch\u01b0a c\u00f3 m\u00e1y in n\u00e0o)");
        lines.addAll(printerLines);

        lines.add("");
        lines.add("\ud83d\udcfa KDS (" + s.kdsDevices.size() + ")");
        if (kdsLines.isEmpty()) lines.add("(kh\u00f4ng c\u00f3 m\u00e1y in KDS n\u00e0o v\u00e0 kh\u00f4ng KDS n\u00e0o \u0111ang n\u1ed1i)");
        lines.addAll(kdsLines);

        lines.add("");
        ArrayList<String> unprintedLines = new ArrayList<>();
        // -1 means the count could not be read and yields one line; 0 yields the header without
        // the print_order_log pointer.
        if (s.unprintedCount >= 0) {
            unprintedLines.add("\ud83d\udccb M\u00f3n kh\u00f4ng ra m\u00e1y in 24h: " + s.unprintedCount + " l\u1ea7n");
            // A new formatter is created per report because SimpleDateFormat is not thread-safe;
            // it uses the JVM default time zone.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm dd/MM", Locale.US);
            int shown = 0;
            for (PrintDebugStatus.UnprintedItem it : s.unprintedSamples) {
                // Post-increment lets samples at shown 0, 1 and 2 through and breaks on the
                // fourth.
                if (shown++ >= MAX_UNPRINTED_SAMPLES) break;
                StringBuilder one = new StringBuilder("• ").append(df.format(new Date(it.time)))
                        .append(isBlank(it.orderCode) ? "" : " #" + it.orderCode).append(" · ");
                if ("NO_PRINTER".equals(it.reason)) one.append("kh\u00f4ng c\u00f3 m\u00e1y in");
                else if ("CONFIG_EMPTY".equals(it.reason)) one.append("ch\u01b0a c\u1ea5u h\u00ecnh m\u00e1y in");
                else if ("NOT_ASSIGNED".equals(it.reason)) one.append("m\u00f3n kh\u00f4ng g\u00e1n m\u00e1y in");
                else one.append(isBlank(it.reason) ? "m\u00f3n kh\u00f4ng ra m\u00e1y in" : it.reason);
                unprintedLines.add(one.append(" · ").append(it.itemCount).append(" m\u00f3n").toString());
            }
            if (s.unprintedCount > 0) unprintedLines.add("(chi ti\u1ebft: l\u1ec7nh print_order_log)");
        } else unprintedLines.add("\ud83d\udccb M\u00f3n kh\u00f4ng ra m\u00e1y in 24h: kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c");
        lines.addAll(unprintedLines);
        // Read errors go last, one warning line each, after the unprinted section.
        for (String er : s.readErrors) lines.add("\u26a0\ufe0f kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c: " + er);

        return splitMessages(lines);
    }

    /**
     * Cắt dòng → nhiều message ≤ 3500 ký tự, tối đa 5 message; phần dư cắt bớt.
     * Khi có nhiều hơn 1 message, ghi (n/t) cuối mỗi message.
     */
    public static ArrayList<String> splitMessages(ArrayList<String> lines) {
        ArrayList<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean truncated = false;
        for (String ln : lines) {
            // Flush when newline plus line would exceed the limit: with 3400 buffered and a
            // 120-character line, 3400 + 1 + 120 = 3521 > 3500. The cur.length() > 0 guard stops
            // an empty message being emitted before a first long line.
            if (cur.length() > 0 && cur.length() + 1 + ln.length() > MAX_MESSAGE_LENGTH) {
                out.add(cur.toString());
                cur = new StringBuilder();
                // Reaching the cap here means the pending line still has no room, so it and all
                // later lines are lost.
                if (out.size() >= MAX_MESSAGE_PARTS) {
                    truncated = true;
                    break;
                }
            }
            if (cur.length() > 0) cur.append('\n');
            cur.append(ln.length() > MAX_MESSAGE_LENGTH ? ln.substring(0, MAX_MESSAGE_LENGTH) : ln);
        }
        // When truncated, cur was just reset, so nothing is pending.
        if (!truncated && cur.length() > 0) out.add(cur.toString());
        // Zero or one message is returned without a part label; an empty input gives an empty
        // list.
        if (out.size() <= 1) return out;
        ArrayList<String> labeled = new ArrayList<>();
        for (int i = 0; i < out.size(); i++) {
            // Produces labels such as "(2/3)", followed by the cut marker when truncated, on a new
            // line.
            labeled.add(out.get(i) + "\n(" + (i + 1) + "/" + out.size() + (truncated ? " \u2014 c\u1eaft b\u1edbt" : "") + ")");
        }
        return labeled;
    }

    /** Cắt chuỗi dài hơn 80 ký tự, thêm "…". */
    public static String truncate(String s) {
        // Null becomes the text "null"; an 81-character string becomes its first 80 characters
        // plus "…".
        if (s == null) return "null";
        return s.length() <= 80 ? s : s.substring(0, 80) + "…";
    }

    /**
     * Icon hàng KDS: kiểm tra lỗi → ❌; có dấu hiệu khác not_connected → ⚠️;
     * chưa kết nối → ❌; lệnh chờ quá lâu → ⚠️; còn lại ✅.
     */
    public static String kdsStatusIcon(PrintDebugStatus.KdsStatus k) {
        // A failed check outranks every other signal.
        if (k.checkResult != null && !k.checkResult.isSuccess()) return FAIL_PREFIX;
        boolean onlyNotConnected = true;
        for (String is : PrintDebugRules.collectIssues(k)) {
            if (!PrintDebugRules.ISSUE_NOT_CONNECTED.equals(is)) {
                onlyNotConnected = false;
                break;
            }
        }
        // Any issue other than not_connected (dup_conn, ip_stale or ws_forced) gives a warning
        // even when the device is connected and recent.
        if (!onlyNotConnected) return WARN_PREFIX;
        // collectIssues reports not_connected exactly when connectedIps is empty, so that case
        // fails here; otherwise a wait of at least 300_000 ms warns, and the -1 default counts as
        // OK.
        return k.connectedIps.isEmpty() ? FAIL_PREFIX : k.oldestWaitMs >= PrintDebugRules.STALE_MS ? WARN_PREFIX : OK_PREFIX;
    }

    /** Icon hàng máy in. */
    public static String printerStatusIcon(PrintDebugStatus.PrinterStatus p) {
        // Only "fail" fails the port test, so "busy" does not; for example, failCount 4 or a
        // 5-minute wait warns, while failCount 3 with no wait is OK.
        return p.issue != null || PrintDebugRules.RESULT_FAIL.equals(p.portTestResult) ? FAIL_PREFIX
                : (p.oldestWaitMs >= PrintDebugRules.STALE_MS || p.failCount >= PrintDebugRules.MAX_FAILURES) ? WARN_PREFIX : OK_PREFIX;
    }

    public static boolean isBlank(String s) {
        // Whitespace-only strings count as blank.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Returns an empty string for an empty list.
     */
    public static String joinList(List<String> xs) {
        StringBuilder sb = new StringBuilder();
        for (String x : xs) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(x);
        }
        return sb.toString();
    }

    public static String formatQueue(int queue, long waitMs) {
        String q = "ch\u1edd " + queue + " l\u1ec7nh";
        // For example, queue 2 with a wait of 125_000 ms appends "2'"; a negative wait leaves only
        // the count.
        return waitMs >= 0 ? q + ", lâu nhất " + formatDuration(waitMs) : q;
    }
}
