/*
 * Runs on its own thread to finish a corruption report and first builds a text summary of the
 * QuarantineResult. For a kept quarantine set, it writes that summary, the environment line and
 * the full stack trace into the set's event file. When the throttle allowed the report, it also
 * records an analytics event and sends an error alert. Every step is wrapped, so nothing escapes
 * run().
 */
package com.norrevik.fabi.database.quarantine;

import android.os.Build;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.database.quarantine.Quarantine.QuarantineResult;
import com.norrevik.fabi.database.quarantine.Quarantine.QuarantineStatus;
import com.norrevik.fabi.service.TelegramNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CorruptionReporter implements Runnable {
    final CorruptionHandler owner;
    final QuarantineResult result;
    final Throwable error;
    /**
     * Whether the throttle let this report through; unrelated to result.exec, which records the
     * detection phase.
     */
    final boolean exec;
    /**
     * Held-back report count from CorruptionThrottle.shouldReport, used in the alert heading; it
     * equals NO_REPORT when exec is false.
     */
    final int suppressed;

    public CorruptionReporter(
            CorruptionHandler owner, QuarantineResult result, Throwable error, boolean exec, int suppressed) {
        this.owner = owner;
        this.result = result;
        this.error = error;
        this.exec = exec;
        this.suppressed = suppressed;
    }

    @Override
    public final void run() {
        QuarantineResult result = this.result;
        Throwable error = this.error;
        boolean exec = this.exec;
        int suppressed = this.suppressed;
        CorruptionHandler handler = CorruptionHandler.INSTANCE;
            try {
                // Summary shared by the event file and the alert: the result report, a caller
                // trace four frames deep from the error, then a build and device line.
                String summary = new StringBuilder(result.toReport())
                        .append("Nơi phát hiện: ")
                        .append(QuarantineUtil.callerTrace(error == null ? null : error.getStackTrace(), 4))
                        .append('\n')
                        .append("DB v83 | app 26.10.16 build 4092 | API " + Build.VERSION.SDK_INT + " | " + Build.MODEL)
                        .toString();

                // Only kept sets have a destination folder to write into; KEPT_PARTIAL counts too,
                // because its main file was moved.
                if (result.status == QuarantineStatus.KEPT
                        || result.status == QuarantineStatus.KEPT_PARTIAL) {
                    String destPath = result.destPath;
                    String stackTrace;
                    if (error == null) {
                        stackTrace = "";
                    } else {
                        // The full stack trace text goes only into the event file, not into the
                        // alert.
                        StringWriter writer = new StringWriter();
                        error.printStackTrace(new PrintWriter(writer));
                        stackTrace = writer.toString();
                    }
                    String details = summary + "\n" + CorruptionHandler.describeEnvironment() + "\n\n" + stackTrace;
                        // Leave a description of the event next to the quarantined files
                        if (destPath != null) {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(new File(destPath, Quarantine.EVENT_FILE_NAME));
                                out.write(details.getBytes("UTF-8"));
                            } catch (Throwable ignored) {
                            } finally {
                                if (out == null) {
                                } else {
                                    try {
                                        out.close();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }
                }

                if (exec) {
                    try {
                        // A one-frame trace gives the failing location, and its trailing line
                        // number is stripped below, so "Dao.query:120" is sent as "Dao.query"; a
                        // "-" value is sent as null.
                        String hotspot = QuarantineUtil.callerTrace(
                                error == null ? null : error.getStackTrace(), 1);
                        AnalyticsLogger.logDbReadError(
                                "DB_CORRUPT",
                                "-".equals(hotspot) ? null : hotspot.replaceFirst(":\\d+$", ""),
                                null,
                                null,
                                result.toLogLine());
                    } catch (Throwable ignored) {
                    }
                    // The heading carries the status and the held-back count; sendErrorAlert sits
                    // outside the analytics try, so its failure falls to the outer catch.
                    TelegramNotifier.sendErrorAlert(CorruptionThrottle.describe(result.status, suppressed)
                            + "\n" + summary);
                }
            } catch (Throwable ignored) {
            }
    }
}
