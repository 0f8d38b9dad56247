/*
 * Wraps a remote scanner binder with the same pattern as PrinterManager. Each method that returns
 * a value first checks VerifyUtil.verifyBinderStatus and gives -10001 or false when that check
 * fails, and binder exceptions are logged and mapped to -30004 or false. open returns nothing and
 * reports both kinds of failure through the listener's onError instead. Listener and result
 * callbacks are wrapped in binder stubs whose events are passed on via mainThread, and scan
 * results reach the caller only after registerResultCallback has handed such a stub to the binder.
 */
package com.tordedex.financial.scanner

import android.content.Context
import android.util.Log

import com.tordedex.financial.aidl.scanner.IConnectionStatusListenerBinder
import com.tordedex.financial.aidl.scanner.IScannerBinder
import com.tordedex.financial.aidl.scanner.IScannerResultCallbackBinder
import com.tordedex.financial.constant.ConstantScanner
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * 扫码数据的管理类
 * - 校验了从外部进来的数据
 */
class ScannerManager(
    private val context: Context,
    private val iBinder: IScannerBinder
) : IScannerManager {

    /**
     * This convenience overload fixes the camera type to SCANNER.
     */
    override fun open(callback: IConnectionStatusListener?) {
        open(cameraType = ConstantScanner.ScannerCameraType.SCANNER, listener = callback)
    }

    override fun open(cameraType: ConstantScanner.ScannerCameraType,
                      listener: IConnectionStatusListener?) {
        if (VerifyUtil.verifyBinderStatus()) {
            try {
                // Binder events arrive on a binder thread and are forwarded via mainThread. A null
                // listener still initialises the SDK, but its events are dropped.
                val runnableStatus: IConnectionStatusListenerBinder =
                    object : IConnectionStatusListenerBinder.Stub() {
                        override fun onConnected() {
                            mainThread {
                                listener?.onConnected()
                            }
                        }

                        override fun onDisconnected() {
                            mainThread {
                                listener?.onDisconnected()
                            }
                        }

                        override fun onError(error: Int, msg: String?) {
                            mainThread {
                                listener?.onError(error, msg)
                            }
                        }
                    }
                iBinder.initScannerSdk(cameraType.value, runnableStatus)
            } catch (e: Exception) {
                Log.e(TAG, "initScannerSdk Exception:: $e")
                // This error is delivered directly on the calling thread rather than via
                // mainThread, unlike the events from runnableStatus.
                listener?.onError(-30004, "Other unknown exceptions reported errors.")
            }
        } else {
            // With no usable binder the listener is told at once and nothing is sent to the
            // service.
            listener?.onError(-10001, "FinancialEngine is disconnect.")
        }
    }

    /**
     * Failures are only logged, and the caller gets no result.
     */
    override fun close() {
        if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.deInit()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }
    }

    override fun startScan(): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.startScan()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                -30004
            }
        } else -10001
    }

    override fun stopScan(): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.stopScan()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                -30004
            }
        } else -10001
    }

    override fun registerResultCallback(callback: IScannerResultCallback?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                val runnableResult: IScannerResultCallbackBinder =
                    object : IScannerResultCallbackBinder.Stub() {
                        // Each decoded barcode is written to the debug log with its sym string
                        // before it is passed on.
                        override fun onResult(sym: String, barcode: String) {
                            Log.d(TAG, "Scan success: sym = $sym, barcode = $barcode")
                            mainThread {
                                callback?.onResult(sym, barcode)
                            }
                        }
                    }
                iBinder.registerResultCallback(runnableResult)
            } catch (e: Exception) {
                Log.e(TAG, "registerResultCallback Exception:: $e")
                -30004
            }
        } else -10001
    }

    /**
     * false is also returned when the binder check fails or the call throws, so those cases cannot
     * be told apart from a format that is really disabled.
     */
    override fun isBarcodeEnabled(type: ConstantScanner.BarcodeFormat): Boolean {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.isBarcodeEnabled(type.value)
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                false
            }
        } else false
    }

    override fun setBarcodeEnable(enable: Boolean): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // Collects the value of every format in ALL_BARCODES, so one binder call switches all
            // of them on or off together.
            val allBarcodeValues = ConstantScanner.ALL_BARCODES
                .map { it.value }
                .toIntArray()
            try {
                iBinder.setBarcodeEnable(allBarcodeValues, enable)
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                -30004
            }
        } else -10001
    }

    override fun setBarcodeEnable(barcodeFormats: List<ConstantScanner.BarcodeFormat>, enable: Boolean): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            // An empty list gives -10002. Otherwise each format's value is copied in list order,
            // so two formats give a two-element array, and duplicates are sent as they are.
            if (barcodeFormats.isEmpty()) -10002 else {
                val types: MutableList<Int> = ArrayList()
                for (barcodeFormat in barcodeFormats) {
                    types.add(barcodeFormat.value)
                }
                val array = types.toIntArray()
                try {
                    iBinder.setBarcodeEnable(array, enable)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    -30004
                }
            }
        } else -10001
    }

    /**
     * Whatever the binder's switchLight returns is passed back unchanged, since this wrapper keeps
     * no light state of its own.
     */
    override fun switchLight(): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.switchLight()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                -30004
            }
        } else -10001
    }

    companion object {
        private const val TAG = "ScannerManager"
    }
}
