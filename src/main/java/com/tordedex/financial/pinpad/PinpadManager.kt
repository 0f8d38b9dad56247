/*
 * Wraps a remote pinpad service binder and starts PIN entry with either the service's own keypad
 * or caller-supplied key views. The service's callbacks are relayed to the caller's listener. With
 * custom views, the views are cached in the shared PinpadHelper singleton, and the service's
 * calculation requests are answered from that cache. Cancelling, or a failed custom start, clears
 * the cache. Parameter checks report errors through the callback but never stop the start call.
 */
package com.tordedex.financial.pinpad

import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.View
import com.tordedex.financial.aidl.pinpad.IPinpadBinder
import com.tordedex.financial.aidl.pinpad.IPinpadInputCallback
import com.tordedex.financial.util.mainThread

class PinpadManager(private val mService: IPinpadBinder) : IPinpadManager {

    companion object {
        private const val TAG = "PinpadManager"
        private const val PIN_VIEW_TYPE_DEF = 0
        private const val PIN_VIEW_TYPE_CUSTOMER = 1
    }


    /**
     * Reports -10002 with try count 0 when the bundle lacks "pinKeyId" or holds a non-Int value
     * under it. A null bundle passes without any report. It only reports, so callers carry on
     * afterwards.
     */
    private fun checkParametersInvalid(params: Bundle?, callback: PinpadInputCallback?) {
        if (params != null && !params.containsKey("pinKeyId")) {

            Log.e(TAG, "key index is null, need inject the key!")
            callback?.onPinError(-10002, 0)
        } else if (params != null) {
            try {

                //检测keyId参数类型
                params.get("pinKeyId") as Int

            } catch (e: Exception) {
                Log.e(TAG, "key index type error, need use int value!")
                callback?.onPinError(-10002, 0)
            }

        }
    }

    override fun cancelInputPin() {

        try {
            mService.cancelInputPin()

        } catch (e: Exception) {
            Log.e(TAG, "cancelInputPin error. errorMessage: " + e.message)

        } finally {
            // The cache is cleared whether or not the remote cancel succeeded.
            PinpadHelper.getInstance().clearCache()
        }
    }

    @Throws(RemoteException::class)
    override fun startInputPin(params: Bundle, keyViews: Map<String, View>, callback: PinpadInputCallback) {

        // This runs before the try, and an error it reports does not prevent the service call
        // below.
        checkParametersInvalid(params, callback)
        try {

            // The views must be cached before the service starts, because calculation requests
            // read them back through the helper.
            PinpadHelper.getInstance().cacheViews(keyViews)

            mService.startInputPin(params, PIN_VIEW_TYPE_CUSTOMER, object : IPinpadInputCallback.Stub() {
                // The answer goes straight back to the service as the call's return value, so
                // unlike the listener calls it is not wrapped in mainThread.
                override fun calculation(flag: Boolean, keys: ByteArray): ByteArray? {

                    return PinpadHelper.getInstance().calculationLocation(flag, keys)
                }

                override fun onInput(len: Int, key: Int) {
                    mainThread { callback?.onInput(len, key) }
                }

                override fun onConfirm(verifyResult: Int, pinBlock: ByteArray?, ksn: String?) {
                    mainThread { callback?.onPinSuccess(verifyResult, pinBlock, ksn) }
                }

                override fun onError(verifyResult: Int, pinTryCntOut: Int) {
                    mainThread { callback?.onPinError(verifyResult, pinTryCntOut) }
                }

                override fun onScreenRotation() {
                    Log.d(TAG, "[Client-CUSTOMER]onScreenRotation")
                    mainThread { callback?.onScreenRotation() }
                }

            })
        } catch (e: Exception) {
            // The helper cache is cleared and the session is cancelled before reporting -60001
            // with try count 0. A RemoteException from this cancel is not caught and leaves the
            // method, as the @Throws declares.
            Log.e(TAG, "startInputPin error. errorMessage: " + e.message)
            PinpadHelper.getInstance().clearCache()
            mService.cancelInputPin()

            callback.onPinError(-60001, 0)
        }

    }

    @Throws(RemoteException::class)
    override fun startInputPin(params: Bundle, callback: PinpadInputCallback) {
        try {
            checkParametersInvalid(params, callback)

            mService.startInputPin(params, PIN_VIEW_TYPE_DEF, object : IPinpadInputCallback.Stub() {
                override fun calculation(flag: Boolean, keys: ByteArray): ByteArray? {

                    // The default keypad is laid out by the service, so there are no cached views
                    // and an empty array is returned.
                    return ByteArray(0)
                }

                override fun onInput(len: Int, key: Int) {
                    mainThread { callback?.onInput(len, key) }
                }

                override fun onConfirm(verifyResult: Int, pinBlock: ByteArray?, ksn: String?) {
                    mainThread { callback?.onPinSuccess(verifyResult, pinBlock, ksn) }

                }

                override fun onError(verifyResult: Int, pinTryCntOut: Int) {
                    mainThread { callback?.onPinError(verifyResult, pinTryCntOut) }
                }

                override fun onScreenRotation() {
                    Log.d(TAG, "[Client-DEF]onScreenRotation")
                    mainThread { callback?.onScreenRotation() }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "startInputPin error. errorMessage: " + e.message)
            // No views were cached on this path, so only the remote session is cancelled.
            mService.cancelInputPin()

            callback.onPinError(-60001, 0)
        }

    }
}
