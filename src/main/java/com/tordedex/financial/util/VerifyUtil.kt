/*
 * Checks that FinancialEngine has both a context and an SDK binder. On failure it logs each
 * missing item, reports the joined message with code -1 to initCallBack on the main thread, and
 * returns false.
 */
package com.tordedex.financial.util

import android.util.Log

import com.tordedex.financial.engine.FinancialEngine

internal class VerifyUtil {
    companion object {
        fun verifyBinderStatus(): Boolean {
            val sb: MutableList<String> = ArrayList()
            if (FinancialEngine.context == null) {
                sb.add("Application context is null.")
            }
            if (FinancialEngine.iSDKBinder == null) {
                sb.add("FinancialEngine is disconnect.")
            }
            if (sb.isNotEmpty()) {
                Log.e("FinancialSdk", sb.joinToString("\n"))
                // This runs on every failed check, so each guarded call made while disconnected
                // fires the callback again.
                mainThread {
                    FinancialEngine.initCallBack?.onResult(-1, sb.joinToString("\n"))
                }
                return false
            }
            return true
        }
    }
}
