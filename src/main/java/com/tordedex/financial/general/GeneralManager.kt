/*
 * Forwards system-level requests (properties, clock, time zone, power, beeper, navigation bar,
 * status bar and rotation) to an IGeneralBinder and turns failures into sentinel results. Every
 * method first asks VerifyUtil.verifyBinderStatus() and calls the binder only when that check is
 * true. Int-returning methods give -20000 when the check fails, -20001 when the binder call
 * throws, and otherwise the binder's own result. The String getters give "" and getTime gives
 * -20000 in both failure cases. Exceptions are logged under TAG and never rethrown.
 */
package com.tordedex.financial.general

import android.content.Context
import android.util.Log
import com.tordedex.financial.aidl.general.IGeneralBinder
import com.tordedex.financial.util.VerifyUtil

/**
 * This class is used for setting or checking system parameters
 */
class GeneralManager  internal constructor(
        private val context: Context,
        private val iGeneralBinder: IGeneralBinder
) : IGeneralManager  {

    private val TAG = "GeneralManager"

    /**
     * Returns the binder's value for key. An empty string covers both a failed status check and a
     * thrown call, so neither can be told apart from a property whose value is itself empty.
     */
    override fun getSystemProperty(key: String): String {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if(bStatus){
            try{
                val property = iGeneralBinder.getSystemProperty(key)
                return property
            }catch (e:Exception){
                Log.e(TAG,e.toString())
            }
        }
        return ""
    }

    /**
     * Unlike the setters, this returns -20000 both when the status check fails and when the binder
     * throws. A caller therefore sees the same value for either failure.
     */
    override fun getTime(): Long {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                // The time property is Kotlin's property syntax for the binder interface's
                // getTime() accessor. timeZone below works the same way.
                iGeneralBinder.time
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20000
            }
        }
        return -20000
    }

    override fun getTimeZone(): String {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.timeZone
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                ""
            }
        }
        return ""
    }

    /**
     * The binder's reboot() result is passed back unchanged. The -20001 branch catches any
     * exception raised across the binder call, RemoteException included.
     */
    override fun reboot(): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.reboot()
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    /**
     * The values of on, times and freq are passed through without any range checking in this
     * method.
     */
    override fun setBeep(on: Boolean, times: Int, freq: Int): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setBeep(on,times,freq)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    override fun setNavigationBar(navigationInfoType: Int, on: Boolean): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setNavigationBar(navigationInfoType,on)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    override fun setScreenRotation(on: Boolean): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setScreenRotation(on)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    override fun setStatusBar(on: Boolean): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setStatusBar(on)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    /**
     * Because every failure is logged and mapped to a code, a caller has to inspect the returned
     * Int to find out whether the write took place.
     */
    override fun setSystemProperty(key: String, value: String): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setSystemProperty(key,value)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    /**
     * The value of date reaches the binder untouched; no conversion or validation happens here.
     */
    override fun setTime(date: Long): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setTime(date)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    override fun setTimeZone(id: String): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.setTimeZone(id)
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }

    override fun shutdown(): Int {
        val bStatus = VerifyUtil.verifyBinderStatus()
        if (bStatus){
            return try {
                iGeneralBinder.shutdown()
            }catch (e:Exception){
                Log.e(TAG,e.toString())
                -20001
            }
        }
        return -20000
    }


}
