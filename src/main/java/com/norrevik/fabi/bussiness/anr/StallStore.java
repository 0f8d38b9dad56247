/*
 * Persists stall records as one JSON array in anr_watch/stalls.json under the files dir, and the
 * newest handled exit time in exit_ts. A static LOCK shared by every instance serializes each
 * read-modify-write. readStalls and writeStalls themselves take no lock, so the locked methods
 * call them inside it. Read failures turn into empty or zero results, and write failures are
 * silently dropped.
 */
package com.norrevik.fabi.bussiness.anr;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class StallStore {
    static final String DIR_NAME = "anr_watch";
    static final String STALLS_FILE = "stalls.json";
    static final String EXIT_TS_FILE = "exit_ts";
    static final int MAX_KEPT = 2;
    private static final int MAX_FILE_BYTES = 64 * 1024;
    private static final Gson GSON = new Gson();

    private final File directory;
    private static final Object LOCK = new Object();

    public StallStore(File filesDir) {
        this.directory = new File(filesDir, DIR_NAME);
    }

    public ArrayList<StallRecord> loadStalls() {
        synchronized (LOCK) {
            return readStalls();
        }
    }

    /**
     * Replaces any record with the same pid and start, drops records whose last update is over
     * three days old, sorts newest first and keeps two. For example, A one hour old, B four days
     * old plus a new C keeps C and A.
     */
    public void addStall(StallRecord record, long nowMs) {
        if (record == null) {
            return;
        }
        synchronized (LOCK) {
            ArrayList<StallRecord> current = readStalls();
            ArrayList<StallRecord> merged = new ArrayList<>();

            for (StallRecord r : current) {
                boolean sameStart = (record.processId == r.processId) && (record.startWallMs == r.startWallMs);
                if (!sameStart && (nowMs - r.lastWallMs) <= AnrSummary.THREE_DAYS_MS) {
                    merged.add(r);
                }
            }
            merged.add(record);
            Collections.sort(merged, new StallRecordComparator());

            while (merged.size() > MAX_KEPT) {
                merged.remove(merged.size() - 1);
            }
            writeStalls(merged);
        }
    }

    /**
     * Records are identified by pid and start time, and the file is rewritten only when something
     * was removed.
     */
    public void removeStall(StallRecord record) {
        if (record == null) {
            return;
        }
        synchronized (LOCK) {
            ArrayList<StallRecord> current = readStalls();
            ArrayList<StallRecord> kept = new ArrayList<>();
            for (StallRecord r : current) {
                if (!(record.processId == r.processId && record.startWallMs == r.startWallMs)) {
                    kept.add(r);
                }
            }
            if (kept.size() != current.size()) {
                writeStalls(kept);
            }
        }
    }

    // Keeps only the records that belong to the given process.
    public void removeStallsForPid(int pid) {
        synchronized (LOCK) {
            ArrayList<StallRecord> records = readStalls();
            ArrayList<StallRecord> kept = new ArrayList<>();
            for (StallRecord r : records) {
                if (r.processId == pid) {
                    kept.add(r);
                }
            }
            if (kept.size() != records.size()) {
                writeStalls(kept);
            }
        }
    }

    /**
     * A missing or unparseable file gives 0, which makes every exit count as new.
     */
    public long readExitTimestamp() {
        synchronized (LOCK) {
            String raw = readFile(new File(directory, EXIT_TS_FILE));
            if (raw != null) {
                try {
                    return Long.parseLong(raw.trim());
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
            return 0;
        }
    }

    public void saveExitTimestamp(long ts) {
        synchronized (LOCK) {
            writeFile(new File(directory, EXIT_TS_FILE), Long.toString(ts));
        }
    }

    /**
     * Any JSON error yields an empty list. Null elements are skipped so callers can read fields
     * without checks.
     */
    public ArrayList<StallRecord> readStalls() {
        File file = new File(directory, STALLS_FILE);
        String raw = readFile(file);
        if (raw != null && !raw.isEmpty()) {
            try {
                StallRecord[] array = GSON.fromJson(raw, StallRecord[].class);
                ArrayList<StallRecord> list = new ArrayList<>();
                if (array != null) {
                    for (StallRecord r : Arrays.asList(array)) {
                        if (r != null) {
                            list.add(r);
                        }
                    }
                }
                return list;
            } catch (Throwable ignored) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    public void writeStalls(ArrayList<StallRecord> stalls) {
        writeFile(new File(directory, STALLS_FILE),
                GSON.toJson(stalls.toArray(new StallRecord[0])));
    }

    /**
     * Returns null for a missing file, for any I/O error, or once the content passes 64 KiB, so an
     * oversized file reads like an empty store.
     */
    public static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    if (out.size() > MAX_FILE_BYTES) {
                        return null;
                    }
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Creates the directory when needed and writes the content to a .tmp sibling first. The file
     * is moved over the target only after the stream closes. If the move fails, the temp file is
     * deleted and the target is left as it was.
     */
    public void writeFile(File target, String content) {
        try {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                return;
            }
            File temp = new File(directory, target.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Throwable ignored) {
        }
    }
}
