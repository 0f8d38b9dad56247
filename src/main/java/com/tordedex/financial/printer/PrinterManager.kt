/*
 * Wraps a remote printer binder so callers get status codes instead of exceptions. Every call
 * first checks VerifyUtil.verifyBinderStatus, and the methods that return Int give -10001 when
 * that check fails. Setters and add methods reject bad arguments with -10002 before the binder is
 * touched. Any exception from a binder call is logged and becomes -50008; otherwise the binder's
 * own return value is passed back unchanged. Lines go in through the add, wrapLine and feedPaper
 * calls, and startPrint gives the binder a callback stub whose onFinish and onError are forwarded
 * via mainThread.
 */
package com.tordedex.financial.printer

import android.content.Context
import android.util.Log

import com.tordedex.financial.aidl.printer.BarcodePrintLine
import com.tordedex.financial.aidl.printer.BitmapPrintLine
import com.tordedex.financial.aidl.printer.IPrintResultCallbackBinder
import com.tordedex.financial.aidl.printer.IPrinterBinder
import com.tordedex.financial.aidl.printer.TextPrintLine
import com.tordedex.financial.constant.ConstantPrinter
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * 打印数据的管理类
 * 校验了从外部进来的数据
 */
class PrinterManager(
    private val context: Context,
    private val iBinder: IPrinterBinder
) : IPrinterManager {

    /**
     * The caller gets the binder's open result as it is; only a failed binder check (-10001) or a
     * thrown exception (-50008) replaces it.
     */
    override fun open(): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.open()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                -50008
            }
        } else -10001
    }

    /**
     * Unlike open, this returns nothing: a failed binder check skips the call silently and an
     * exception is only logged, so the caller cannot tell whether the close happened.
     */
    override fun forcedClose() {
        if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.forcedClose()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }
    }

    /**
     * Has the same silent behaviour as forcedClose; failures show up only in the log.
     */
    override fun close() {
        if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.close()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }
    }

    /**
     * A negative result here may come from this wrapper (-10001 or -50008) as well as from the
     * binder, so not every negative value is a status reported by the printer.
     */
    override fun getPrinterStatus(): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.printerStatus
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                -50008
            }
        } else -10001
    }

    override fun setGray(level: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // Only zero and negative levels are rejected and there is no upper bound here, so
            // level 0 gives -10002 while any positive level reaches the binder.
            if (level <= 0) -10002 else {
                try {
                    iBinder.setGray(level)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun setLineSpace(space: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // Follows the same rule as setGray: a space of 0 or below gives -10002.
            if (space <= 0) -10002 else {
                try {
                    iBinder.setLineSpace(space)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun setFont(font: String?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // isBlank also rejects names that are only whitespace, so null, an empty name and "  "
            // all give -10002.
            if (font == null || font.isBlank()) -10002 else {
                try {
                    iBinder.setFont(font)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun addText(printLine: TextPrintLine?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            if (printLine == null) -10002 else {
                try {
                    iBinder.addText(printLine)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun addText(printLines: List<TextPrintLine?>?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // Only the list itself is checked, so a non-empty list that holds null entries is
            // passed to addTextLines as it is.
            if (printLines == null || printLines.isEmpty()) -10002 else {
                try {
                    iBinder.addTextLines(printLines)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun addBitmap(printLine: BitmapPrintLine?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // The safe call covers two cases: a null printLine and a line whose bitmap is null
            // both make the condition true and return -10002.
            if (printLine?.bitmap == null) -10002 else {
                try {
                    iBinder.addBitmap(printLine)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun addBarcode(printLine: BarcodePrintLine?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // Both dimensions must be positive; for example, width 384 with height 0 gives -10002
            // without calling the binder.
            if (printLine == null) -10002 else if (printLine.height <= 0 || printLine.width <= 0) -10002 else {
                try {
                    iBinder.addBarcode(printLine)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun wrapLine(count: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // A count of 0 or below is rejected before the binder is called.
            if (count <= 0) -10002 else {
                try {
                    iBinder.wrapLine(count)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun feedPaper(length: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // A length of 0 or below is rejected the same way as in wrapLine.
            if (length <= 0) -10002 else {
                try {
                    iBinder.feedPaper(length)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -50008
                }
            }
        } else -10001
    }

    override fun startPrint(callback: IPrintResultCallback?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                // The remote side calls this stub back on a binder thread, and each event is
                // handed to mainThread. A null callback still starts the print, but its events are
                // dropped by the safe calls.
                val runnableCallback: IPrintResultCallbackBinder =
                    object : IPrintResultCallbackBinder.Stub() {
                        override fun onFinish() {
                            mainThread {
                                callback?.onFinish()
                            }
                        }

                        override fun onError(error: Int, msg: String?) {
                            mainThread {
                                callback?.onError(error, msg)
                            }
                        }
                    }
                // This overload always sends IGNORE_AND_CONTINUE. The policy travels as its enum
                // ordinal, so reordering the constants of PrintFailurePolicy changes the number
                // the service receives.
                iBinder.startPrint(
                    ConstantPrinter.PrintFailurePolicy.IGNORE_AND_CONTINUE.ordinal,
                    runnableCallback
                )
            } catch (e: Exception) {
                Log.e(TAG, "startPrint Exception:: $e")
                -50008
            }
        } else -10001
    }

    override fun startPrint(
        failurePolicy: ConstantPrinter.PrintFailurePolicy,
        callback: IPrintResultCallback?
    ): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                val runnableCallback: IPrintResultCallbackBinder =
                    object : IPrintResultCallbackBinder.Stub() {
                        override fun onFinish() {
                            mainThread {
                                callback?.onFinish()
                            }
                        }

                        override fun onError(error: Int, msg: String?) {
                            mainThread {
                                callback?.onError(error, msg)
                            }
                        }
                    }
                // Works like the overload above, except that the caller's policy is sent, again by
                // its ordinal.
                iBinder.startPrint(failurePolicy.ordinal, runnableCallback)
            } catch (e: Exception) {
                Log.e(TAG, "startPrint Exception:: $e")
                -50008
            }
        } else -10001
    }

    companion object {
        private const val TAG = "PrinterManager"
    }
}
