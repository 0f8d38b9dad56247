package com.norrevik.fabi.bussiness.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ảnh chụp tài nguyên tiến trình ở một thời điểm (số thread, VmSize/VmPeak, RSS + nhóm
 * thread theo tên), đọc từ /proc/self.
 */

    public final class ProcessSnapshot {
        /**
         * Maximum number of name groups kept in topThreadNames.
         */
        static final int MAX_THREAD_NAMES = 8;
        static final String STATUS_PATH = "/proc/self/status";
        static final String TASK_DIR = "/proc/self/task";

        public final int threadCount;
        public final long vmSizeKb;
        public final long vmPeakKb;
        public final long rssKb;
        public final String topThreadNames;

        public ProcessSnapshot(int threadCount, long vmSizeKb, long vmPeakKb, long rssKb,
                        String topThreadNames) {
            this.threadCount = threadCount;
            this.vmSizeKb = vmSizeKb;
            this.vmPeakKb = vmPeakKb;
            this.rssKb = rssKb;
            // A null name list becomes "", so summaries and store writes never see null.
            this.topThreadNames = topThreadNames == null ? "" : topThreadNames;
        }

        /**
         * Đổi kB → MB nguyên (bỏ phần dư); {@code -1} khi giá trị âm (chưa đọc được).
         */
        public static long kbToMb(long kb) {
            // e.g. 1,536,000 kB gives 1500 MB, and 1023 kB gives 0.
            return kb < 0 ? -1 : kb / 1024;
        }

        /**
         * Đọc /proc/self/status + /proc/self/task rồi gom lại thành một ảnh chụp.
         */
        public static ProcessSnapshot capture() {
            // Each source is read on its own. An unreadable status gives -1 for every numeric
            // field, and an unlistable task directory gives no names.
            final String status = readFileText(new File(STATUS_PATH));
            final File taskDir = new File(TASK_DIR);
            final List<String> threadNames = new ArrayList<>();
            final File[] taskEntries = taskDir.listFiles();
            if (taskEntries != null) {
                for (File task : taskEntries) {
                    final String comm = readFileText(new File(task, "comm"));
                    // Threads whose comm cannot be read are skipped, so name counts can total less
                    // than threadCount.
                    if (comm != null) threadNames.add(comm.trim());
                }
            }
            // -1 stays -1 after the int cast when "Threads:" is missing.
            final int threads = (int) parseStatusValue(status, "Threads:");
            final long vmSize = parseStatusValue(status, "VmSize:");
            final long vmPeak = parseStatusValue(status, "VmPeak:");
            final long rss = parseStatusValue(status, "VmRSS:");
            final String topTasks = threadNames.isEmpty() ? "" : joinTopThreadNames(threadNames);
            return new ProcessSnapshot(threads, vmSize, vmPeak, rss, topTasks);
        }

        /**
         * Đọc một giá trị trong /proc/self/status, vd "VmRSS:   123456 kB" → 123456. Trả -1
         * khi không có dòng, dòng không bắt đầu bằng chữ số hoặc có quá 18 chữ số.
         */
        public static long parseStatusValue(String status, String key) {
            if (status == null) return -1;
            for (String line : status.split("\n")) {
                if (line.startsWith(key)) {
                    // e.g. "VmRSS:   123456 kB" gives rest "123456 kB" and value 123456. Only the
                    // first matching line is used.
                    String rest = line.substring(key.length()).trim();
                    int end = 0;
                    while (end < rest.length() && Character.isDigit(rest.charAt(end))) end++;
                    // Capping at 18 digits keeps the number below Long.MAX_VALUE, which has 19, so
                    // parseLong cannot overflow.
                    if (end == 0 || end > 18) return -1;
                    return Long.parseLong(rest.substring(0, end));
                }
            }
            return -1;
        }

        /**
         * Đọc toàn bộ nội dung một file text nhỏ; trả null khi đọc thất bại.
         */
        public static String readFileText(File file) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line).append('\n');
                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Gộp tên thread theo gốc (bỏ chữ số ở cuối; tên chỉ có số thành "?"), đếm mỗi nhóm,
         * sắp xếp rồi nối tối đa {@link #MAX_THREAD_NAMES} nhóm đầu thành "tên:số,...".
         */
        static String joinTopThreadNames(List<String> names) {
            final Map<String, Integer> counts = new HashMap<>();
            for (String raw : names) {
                final String name = raw == null ? "" : raw.trim();
                int prefix = name.length();
                while (prefix > 0 && Character.isDigit(name.charAt(prefix - 1))) prefix--;
                final String base = prefix == 0 ? "?" : name.substring(0, prefix);
                final Integer current = counts.get(base);
                counts.put(base, current == null ? 1 : current + 1);
            }
            final List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
            Collections.sort(entries, new SortComparator(1));
            final StringBuilder sb = new StringBuilder();
            // Groups past the first 8 after sorting are dropped. Output looks like
            // "pool-3-thread-:4,main:1", and an empty map gives "".
            for (int i = 0; i < entries.size() && i < MAX_THREAD_NAMES; i++) {
                if (sb.length() > 0) sb.append(',');
                sb.append(entries.get(i).getKey()).append(':').append(entries.get(i).getValue());
            }
            return sb.toString();
        }

        /**
         * Dòng tóm tắt để hiển thị. {@code maxThreads} do người gọi truyền vào vì là đỉnh
         * qua nhiều mẫu.
         */
        public final String formatSummary(int maxThreads, long uptimeMin, boolean is64) {
            return new StringBuilder()
                    .append("threads=").append(threadCount).append(" (max ").append(maxThreads)
                    .append(") vm=").append(kbToMb(vmSizeKb)).append("MB")
                    .append(" peak=").append(kbToMb(vmPeakKb)).append("MB")
                    .append(" rss=").append(kbToMb(rssKb)).append("MB")
                    .append(" 64bit=").append(is64 ? 1 : 0)
                    .append(" up=").append(uptimeMin).append("m")
                    .append(" top=").append(topThreadNames)
                    .toString();
        }
    }
