/*
 * Shrinks large JSON strings for storage and restores them. compress deflates strings of at least
 * COMPRESS_THRESHOLD characters at the fastest level into zlib-format bytes, Base64-encodes them
 * and prefixes COMPRESSED_PREFIX. decompress reverses this only for strings carrying that prefix.
 * Both return their input unchanged for null, for input they skip, and on any Throwable, which
 * they report through AnalyticsLogger.
 */
package com.norrevik.fabi.util;

import android.util.Base64;

import com.norrevik.fabi.app.AnalyticsLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class GzipJsonUtil {

    private static final String LOG_TAG = "GzipJsonUtil";

    public static final String COMPRESSED_PREFIX = "GZJ1:";

    /**
     * Counted in String characters, not UTF-8 bytes.
     */
    public static final int COMPRESS_THRESHOLD = 500_000;

    private static final int BUFFER_SIZE = 8192;

    private GzipJsonUtil() {
    }

    public static String compress(String json) {
        if (json == null || json.length() < COMPRESS_THRESHOLD) {
            return json;
        }
        try {
            long t0 = System.currentTimeMillis();
            byte[] raw = json.getBytes(StandardCharsets.UTF_8);
            // Starts at an eighth of the input size and grows as needed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(raw.length / 8);
            Deflater deflater = new Deflater(Deflater.BEST_SPEED);
            DeflaterOutputStream gz = new DeflaterOutputStream(bos, deflater, BUFFER_SIZE);
            gz.write(raw);
            // close flushes the last deflated bytes into bos before toByteArray; a Deflater passed
            // in is not ended by close, so end frees its native memory.
            gz.close();
            deflater.end();
            // NO_WRAP keeps the encoded text on one line, matching the flag decompress uses.
            String out = COMPRESSED_PREFIX + Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            long dt = System.currentTimeMillis() - t0;
            return out;
        } catch (Throwable e) {
            AnalyticsLogger.logDbReadError("gzip_compress_fail",
                    "GzipJsonUtil.maybeCompress",
                    null, e, "len=" + json.length());
            return json;
        }
    }

    public static String decompress(String stored) {
        // The prefix is the only marker, so plain strings, and any string compress left alone,
        // pass through as they are.
        if (stored == null || !stored.startsWith(COMPRESSED_PREFIX)) {
            return stored;
        }
        try {
            long t0 = System.currentTimeMillis();
            byte[] compressed = Base64.decode(
                    stored.substring(COMPRESSED_PREFIX.length()), Base64.NO_WRAP);
            InflaterInputStream in = new InflaterInputStream(
                    new ByteArrayInputStream(compressed));
            ByteArrayOutputStream bos = new ByteArrayOutputStream(compressed.length * 8);
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            in.close();
            String out = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            long dt = System.currentTimeMillis() - t0;
            return out;
        } catch (Throwable e) {
            AnalyticsLogger.logDbReadError("gzip_decompress_fail",
                    "GzipJsonUtil.maybeDecompress",
                    null, e, "len=" + stored.length());
            return stored;
        }
    }
}
