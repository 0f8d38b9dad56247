/*
 * Moves a corrupt SQLite database and its sidecar journal files into a new timestamped folder
 * under a root, and prunes older quarantine sets. quarantineFile checks that there is room, picks
 * which older sets to reclaim and moves the files. The result names the sets to delete, which
 * cleanUpResult later removes, while purgeOld drops sets older than 14 days. clearAll,
 * cleanUpResult, quarantineDatabase and purgeOld each run under the shared LOCK.
 */
package com.norrevik.fabi.database.quarantine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class Quarantine {

    /**
     * Written into a kept set's folder by CorruptionReporter.
     */
    public static final String EVENT_FILE_NAME = "event.txt";

    /**
     * Empty implementation for callers that have no listener; the methods here only require a
     * non-null one.
     */
    public static final QuarantineListener DEFAULT_LISTENER = new QuarantineListener() {};

    private static final Object LOCK = new Object();

    private Quarantine() {
    }

    /**
     * Deletes every quarantine set under root; errors are swallowed.
     */
    public static void clearAll(File root, QuarantineListener listener) {
        if (root == null || listener == null) {
            return;
        }

        synchronized (LOCK) {
            try {
                deleteDirectories(root, listQuarantineDirs(root), listener);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Names of root's direct child directories that QuarantineUtil.isQuarantineName accepts; plain
     * files with such names are skipped, and an unreadable root gives an empty list.
     */
    public static ArrayList listQuarantineDirs(File root) {
        ArrayList names = new ArrayList();
        String[] children = root.list();
        if (children != null) {
            for (String name : children) {
                if (QuarantineUtil.isQuarantineName(name)) {
                    if (new File(root, name).isDirectory()) {
                        names.add(name);
                    } else {
                        continue;
                    }
                }
            }
        }
        return names;
    }

    /**
     * Returns how many named sets were fully removed. Only plain files inside a set are deleted,
     * so a set holding a subdirectory stays and is not counted. Names rejected by isQuarantineName
     * are ignored, so callers may pass unchecked lists.
     */
    public static int deleteDirectories(File root, List names, QuarantineListener listener) {
        int removed = 0;

        for (Object nameObject : names) {
            String name = (String) nameObject;
            if (!QuarantineUtil.isQuarantineName(name)) {
                continue;
            }

            File dir = new File(root, name);
            // Only delete real direct children of root, never something reached through a link
            try {
                if (!dir.isDirectory()) {
                    continue;
                }
                // Resolving the path catches links: a linked folder resolves to a different parent
                // or name and is skipped.
                File canonical = dir.getCanonicalFile();
                File parent = canonical.getParentFile();
                if (parent == null || !parent.equals(root.getCanonicalFile())) {
                    continue;
                }
                if (!canonical.getName().equals(dir.getName())) {
                    continue;
                }
            } catch (IOException ignored) {
                continue;
            }

            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }

            if (dir.delete()) {
                removed++;
            }
        }

        return removed;
    }

    /**
     * Deletes the sets that quarantineFile listed as candidates and stores the count in
     * removedCount, which toLogLine prints as pr. A result with no root or no candidates does
     * nothing.
     */
    public static void cleanUpResult(QuarantineResult result, QuarantineListener listener) {
        if (result == null || listener == null || result.sourceDir == null || result.candidates.isEmpty()) {
            return;
        }

        synchronized (LOCK) {
            try {
                result.removedCount = deleteDirectories(result.sourceDir, result.candidates, listener);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Locked wrapper around quarantineFile that turns any throwable into an ERROR result carrying
     * the exception's simple class name and no counts.
     */
    public static QuarantineResult quarantineDatabase(
            String dbPath,
            File root,
            boolean removeOldLocation,
            long nowMillis,
            QuarantineListener listener) {
        synchronized (LOCK) {
            try {
                return quarantineFile(dbPath, root, removeOldLocation, nowMillis, listener);
            } catch (Throwable error) {
                return new QuarantineResult(
                        QuarantineStatus.ERROR,
                        removeOldLocation,
                        nowMillis,
                        dbPath,
                        null,
                        0,
                        0,
                        0,
                        0,
                        0,
                        error.getClass().getSimpleName(),
                        null,
                        null);
            }
        }
    }

    /**
     * Reads the millisecond time stored in a set's seen_at.txt. Returns -1 when the file is
     * missing, over 64 bytes, empty or not a number, which purgeOld treats as first sight.
     */
    public static long readSeenAt(File dbDir) {
        FileInputStream input = null;
        try {
            File file = new File(dbDir, "seen_at.txt");
            if (!file.isFile() || file.length() > 64) {
                return -1L;
            }
            input = new FileInputStream(file);
            byte[] bootstrap = new byte[(int) file.length()];
            int read = input.read(bootstrap);
            return read > 0 ? Long.parseLong(new String(bootstrap, 0, read, "UTF-8").trim()) : -1L;
        } catch (Throwable ignored) {
            return -1L;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Moves the main database file first, then its sidecars. It returns NOT_APPLICABLE for an
     * empty, in-memory or parentless path or a null root or listener, and NOTHING_FOUND when the
     * main file is absent. It returns SKIPPED_LOW_SPACE when room is short, ERROR when a folder
     * cannot be made and MOVE_FAILED when the main file will not move. Otherwise it returns KEPT,
     * or KEPT_PARTIAL if a sidecar stayed behind. It takes no lock itself; quarantineDatabase
     * supplies it.
     */
    public static QuarantineResult quarantineFile(
            String dbPath,
            File root,
            boolean removeOldLocation,
            long nowMillis,
            QuarantineListener listener) {
        if (dbPath == null || dbPath.trim().length() == 0 || dbPath.equalsIgnoreCase(":memory:")
                || root == null || listener == null) {
            return resultOf(QuarantineStatus.NOT_APPLICABLE, removeOldLocation, nowMillis, dbPath);
        }

        File main = new File(dbPath);
        File dir = main.getParentFile();
        if (dir == null) {
            return resultOf(QuarantineStatus.NOT_APPLICABLE, removeOldLocation, nowMillis, dbPath);
        }
        if (!main.isFile()) {
            return resultOf(QuarantineStatus.NOTHING_FOUND, removeOldLocation, nowMillis, dbPath);
        }

        ArrayList sources = new ArrayList();
        String name = main.getName();
        // Order matters: the main file, then each QuarantineUtil.SIDECAR_SUFFIXES name, then
        // master journals sorted by name; only names that exist as files become sources.
        ArrayList<String> candidateNames = new ArrayList<>();
        candidateNames.add(name);
        for (String suffix : QuarantineUtil.SIDECAR_SUFFIXES) {
            candidateNames.add(name + suffix);
        }
        String[] siblings = dir.list();
        if (siblings != null) {
            // SQLite master journals are named after the database plus "-mj"
            ArrayList<String> multiJournals = new ArrayList<>();
            String prefix = name + "-mj";
            for (String sibling : siblings) {
                if (sibling != null && sibling.startsWith(prefix)) {
                    multiJournals.add(sibling);
                }
            }
            Collections.sort(multiJournals);
            candidateNames.addAll(multiJournals);
        }
        long sizeBytes = 0L;
        for (String candidateName : candidateNames) {
            File candidate = new File(dir, candidateName);
            if (candidate.isFile()) {
                sources.add(candidate);
                sizeBytes += Math.max(0L, candidate.length());
            }
        }
        // The main file must be present and first, since it is moved first and decides success.
        if (sources.isEmpty() || !((File) sources.get(0)).getName().equals(main.getName())) {
            return resultOf(QuarantineStatus.NOTHING_FOUND, removeOldLocation, nowMillis, dbPath);
        }

        // Existing sets are listed before the new one is made, so the newest existing set is kept
        // and the rest become oldRuns, returned as candidates for cleanUpResult.
        ArrayList quarantineDirectories = listQuarantineDirs(root);
        ArrayList validDirectories = new ArrayList();
        for (Object directory : quarantineDirectories) {
            String directoryName = (String) directory;
            if (QuarantineUtil.isQuarantineName(directoryName)) {
                validDirectories.add(directoryName);
            } else {
                continue;
            }
        }
        // Newest first; everything after the newest one is up for removal
        Collections.sort(validDirectories, Collections.reverseOrder());
        int keepCount = 1;
        List<String> oldRuns = validDirectories.size() <= keepCount
                ? new ArrayList()
                : new ArrayList(validDirectories.subList(keepCount, validDirectories.size()));
        // oldBytes counts the plain files in the sets marked for removal; that space is treated as
        // available, since those sets are the ones to be deleted.
        long oldBytes = 0;
        for (String old : oldRuns) {
            File[] files = new File(root, old).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        oldBytes += Math.max(0L, file.length());
                    }
                }
            }
        }

        long freeSpace = dir.getUsableSpace();
        QuarantineUtil.SpacePolicy spacePolicy;
        // getUsableSpace reports 0 when it cannot tell, and zero free space forces a skip.
        if (sizeBytes >= 0L && freeSpace > 0L) {
            // Free space plus what the old sets occupy must cover the set and a margin of
            // 500 MB or the set's size, whichever is larger
            long available = saturatedAdd(freeSpace, Math.max(0L, oldBytes));
            long needed = saturatedAdd(sizeBytes, Math.max(524288000L, sizeBytes));
            // Example: with 1 GiB free and no old sets, a 100 MiB set needs 600 MiB and is kept,
            // while a 600 MiB set needs 1200 MiB and is skipped.
            spacePolicy = available >= needed
                    ? QuarantineUtil.SpacePolicy.KEEP
                    : QuarantineUtil.SpacePolicy.SKIP_LOW_SPACE;
        } else {
            spacePolicy = QuarantineUtil.SpacePolicy.SKIP_LOW_SPACE;
        }
        if (spacePolicy == QuarantineUtil.SpacePolicy.SKIP_LOW_SPACE) {
            // When skipping, every existing set is a candidate, the newest included, so
            // cleanUpResult can free all of them; with no measured free space, none are offered.
            return new QuarantineResult(
                    QuarantineStatus.SKIPPED_LOW_SPACE,
                    removeOldLocation,
                    nowMillis,
                    dbPath,
                    null,
                    sources.size(),
                    0,
                    sizeBytes,
                    freeSpace,
                    oldBytes,
                    null,
                    root,
                    freeSpace > 0 ? quarantineDirectories : null);
        }

        if (!root.isDirectory()) {
            if (!root.mkdirs()) {
                return new QuarantineResult(
                        QuarantineStatus.ERROR,
                        removeOldLocation,
                        nowMillis,
                        dbPath,
                        null,
                        sources.size(),
                        0,
                        sizeBytes,
                        freeSpace,
                        oldBytes,
                        "mkdir_root",
                        null,
                        null);
            }
        }
        File dest = null;
        // The folder name is the time zero-padded to 13 digits plus the phase, so nowMillis 5 with
        // removeOldLocation gives 0000000000005_exec; purgeOld reads those 13 digits back as the
        // set's time.
        String base = String.format(
                Locale.US,
                "%013d_%s",
                Math.max(0L, nowMillis),
                removeOldLocation ? "exec" : "open");
        // Tries the base name, then _1 through _9; an existing name or a failed mkdir moves on to
        // the next.
        for (int i = 0; i < 10; i++) {
            File candidate = new File(root, i == 0 ? base : base + "_" + i);
            if (!candidate.exists() && candidate.mkdir()) {
                dest = candidate;
                break;
            }
        }
        if (dest == null) {
            return new QuarantineResult(
                    QuarantineStatus.ERROR,
                    removeOldLocation,
                    nowMillis,
                    dbPath,
                    null,
                    sources.size(),
                    0,
                    sizeBytes,
                    freeSpace,
                    oldBytes,
                    "mkdir_set",
                    null,
                    null);
        }

        File mainFile = (File) sources.get(0);
        // A failed main move removes the still-empty folder and returns MOVE_FAILED with nothing
        // moved.
        if (!mainFile.renameTo(new File(dest, mainFile.getName()))) {
            dest.delete();
            return new QuarantineResult(
                    QuarantineStatus.MOVE_FAILED,
                    removeOldLocation,
                    nowMillis,
                    dbPath,
                    null,
                    sources.size(),
                    0,
                    sizeBytes,
                    freeSpace,
                    oldBytes,
                    "rename_main",
                    null,
                    null);
        }

        int moved = 1;
        // A failed sidecar move only lowers moved, giving KEPT_PARTIAL rather than an error.
        for (int i = 1; i < sources.size(); i++) {
            File source = (File) sources.get(i);
            if (source.renameTo(new File(dest, source.getName()))) {
                moved++;
            }
        }

        return new QuarantineResult(
                moved == sources.size() ? QuarantineStatus.KEPT : QuarantineStatus.KEPT_PARTIAL,
                removeOldLocation,
                nowMillis,
                dbPath,
                dest.getAbsolutePath(),
                sources.size(),
                moved,
                sizeBytes,
                freeSpace,
                oldBytes,
                null,
                root,
                oldRuns);
    }

    // Adds two longs, clamping to the long range on overflow
    private static long saturatedAdd(long first, long second) {
        long sum = first + second;
        // Overflow happens only when both operands share a sign that the sum lacks; the first
        // operand's sign then picks the bound.
        if (((first ^ sum) & (second ^ sum)) < 0L) {
            return first < 0L ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return sum;
    }

    /**
     * Result with only status, phase, time and path; every count is zero and there is nothing to
     * clean up.
     */
    public static QuarantineResult resultOf(
            QuarantineStatus status,
            boolean removeOldLocation,
            long nowMillis,
            String dbPath) {
        return new QuarantineResult(status, removeOldLocation, nowMillis, dbPath, null, 0, 0, 0, 0, 0, null, null, null);
    }

    /**
     * Stamps each set with a first-seen time in seen_at.txt. It then deletes sets whose newest
     * time, the later of the name's 13-digit prefix and that stamp, is more than 14 days before
     * newerThanMillis. A newerThanMillis below the fixed floor makes it return without doing any
     * work.
     */
    public static void purgeOld(
            File root,
            long newerThanMillis,
            QuarantineListener listener) {
        if (root == null || listener == null || newerThanMillis < 1788220800000L) {
            return;
        }

        synchronized (LOCK) {
            try {
                ArrayList oldDirectories = new ArrayList();
                for (Object directoryObject : listQuarantineDirs(root)) {
                    String directoryName = (String) directoryObject;
                    File directory = new File(root, directoryName);
                    long seenAt = readSeenAt(directory);
                    if (seenAt < 0) {
                        // First time this set is seen: record the current time for it
                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(new File(directory, "seen_at.txt"));
                            output.write(String.valueOf(newerThanMillis).getBytes("UTF-8"));
                        } catch (Throwable ignored) {
                        } finally {
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        // If the write failed, the set still counts as seen now, so it is not
                        // dropped in this pass.
                        seenAt = newerThanMillis;
                    }
                    long prefixTime = -1;
                    if (QuarantineUtil.isQuarantineName(directoryName)) {
                        try {
                            // An unparseable prefix leaves -1, so only the seen stamp counts.
                            prefixTime = Long.parseLong(directoryName.substring(0, 13));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (newerThanMillis >= 1788220800000L) {
                        // Drop sets whose newest known time is more than 14 days ago
                        long newestSignal = Math.max(prefixTime, seenAt);
                        // Example: a set named at day 0 and first seen at day 3 is removed once
                        // newerThanMillis is more than 14 days past day 3. A newest time ahead of
                        // newerThanMillis never qualifies.
                        if (newestSignal >= 0 && newerThanMillis > newestSignal
                                && newerThanMillis - newestSignal > 14L * 24L * 60L * 60L * 1000L) {
                            oldDirectories.add(directoryName);
                        }
                    }
                }
                deleteDirectories(root, oldDirectories, listener);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Outcome of one quarantine attempt with final fields, except removedCount, which
     * cleanUpResult writes and which volatile makes visible to readers on other threads.
     */
    public static final class QuarantineResult {
        public final QuarantineStatus status;
        /**
         * Detection phase: true prints exec and false prints open; it holds the removeOldLocation
         * argument.
         */
        public final boolean exec;

        public final long time;
        public final String dbPath;
        public final String destPath;
        public final int fileCount;
        public final int movedCount;
        public final long sizeBytes;
        public final long freeSpace;

        public final long oldBytes;
        public final String error;
        /**
         * Root holding the sets, set only on KEPT, KEPT_PARTIAL and SKIPPED_LOW_SPACE results;
         * null makes cleanUpResult do nothing.
         */
        final File sourceDir;
        /**
         * Set names for cleanUpResult to delete; never null.
         */
        final List<String> candidates;
        volatile int removedCount;

        public QuarantineResult(
                QuarantineStatus status,
                boolean exec,
                long time,
                String dbPath,
                String destPath,
                int fileCount,
                int movedCount,
                long sizeBytes,
                long freeSpace,
                long oldBytes,
                String error,
                File sourceDir,
                List<String> candidates) {
            this.status = status;
            this.exec = exec;

            this.time = time;
            this.dbPath = dbPath;
            this.destPath = destPath;
            this.fileCount = fileCount;
            this.movedCount = movedCount;
            this.sizeBytes = sizeBytes;
            this.freeSpace = freeSpace;

            this.oldBytes = oldBytes;
            this.error = error;
            this.sourceDir = sourceDir;
            this.candidates = candidates == null ? Collections.EMPTY_LIST : candidates;
        }

        /**
         * Compact one-line form, cut to 100 characters. Size rounds up to KB and free space rounds
         * to the nearest MB: 1500 bytes gives set=2KB, and 1.5 MiB free gives free=2MB.
         */
        public final String toLogLine() {
    StringBuilder line = new StringBuilder()
            .append(status.name()).append("|").append(exec ? "exec" : "open").append("|set=");
    line.append(sizeBytes <= 0L ? 0L : (sizeBytes + 1023L) / 1024L);
    line.append("KB|free=");
    line.append(freeSpace > 0L ? (freeSpace + 524288L) / 1048576L : 0L);
    line.append("MB|mv=");
    line.append(movedCount).append("/").append(fileCount).append("|pr=");
    line.append(removedCount).append(error == null ? "" : ("|" + error));
    String text = line.toString();
    return text.length() <= 100 ? text : text.substring(0, 100);
}

    /**
     * Multi-line Vietnamese report used in the alert and the event file, with the same KB and MB
     * rounding as toLogLine plus the old-set size in MB.
     */
    public final String toReport() {
        StringBuilder report = new StringBuilder()
                .append("Kết quả: ").append(status.name())
                .append(" (chuyển ").append(movedCount).append('/').append(fileCount).append(" file)\n")
                .append("Pha phát hiện: ").append(exec ? "đang chạy lệnh (exec)" : "lúc mở DB (open)").append('\n')
                .append("DB: ").append(dbPath).append('\n');
        if (destPath != null) {
            report.append("Thư mục cách ly: ").append(destPath).append('\n');
        }
        report.append("Cỡ bộ file: ").append(sizeBytes <= 0L ? 0L : (sizeBytes + 1023L) / 1024L)
                .append(" KB | trống: ").append(freeSpace <= 0L ? 0L : (freeSpace + 524288L) / 1048576L).append(" MB")
                .append(" | bộ cũ thu hồi: ").append(oldBytes > 0L ? (oldBytes + 524288L) / 1048576L : 0L).append(" MB")
                .append(", đã dọn ").append(removedCount).append(" bộ\n");
        if (error != null) {
            report.append("Lỗi: ").append(error).append('\n');
        }
        return report.toString();
    }
    }

    /**
     * CorruptionThrottle never reports NOT_APPLICABLE or NOTHING_FOUND; KEPT and KEPT_PARTIAL also
     * get an event file.
     */
    public enum QuarantineStatus {
        NOT_APPLICABLE,
        NOTHING_FOUND,
        KEPT,
        KEPT_PARTIAL,
        SKIPPED_LOW_SPACE,
        MOVE_FAILED,
        ERROR,
    }
}
