/*
 * Wraps an IEcrBinder so that callers get connectors, local identifiers and close results instead
 * of remote exceptions. Each method first checks VerifyUtil.verifyBinderStatus(). When that check
 * fails or the binder call throws, it returns null or a negative code. openOrConnect adapts the
 * returned IEcrConnector into an EcrConnector and caches it under its identifier. close removes
 * cached entries matching the connection info it closed.
 */
package com.tordedex.financial.ecr

import android.util.Log
import com.tordedex.financial.aidl.ecr.IEcrBinder
import com.tordedex.financial.aidl.ecr.IEcrConnector
import com.tordedex.financial.util.VerifyUtil

/**
 * 收银PC机连接管理实现类
 */
internal class EcrManager(private val iBinder: IEcrBinder) : IEcrManager {

    private val TAG: String = "EcrManager"

    private val cacheBinder: MutableMap<String, EcrConnector> = mutableMapOf()

    override fun openOrConnect(identifier: String?): EcrConnector? {
        // Only non-empty identifiers that contain a comma reach the binder; any other identifier
        // returns null without a remote call.
        return if (VerifyUtil.verifyBinderStatus() && identifier.isNullOrEmpty().not() && identifier!!.contains(",")) {
            try {
                val targetBinder: IEcrConnector = iBinder.openOrConnect(identifier)
                val targetConnector: EcrConnector = object : EcrConnector {
                    override fun getConnectInfo(): String = targetBinder.connectInfo

                    override fun write(data: ByteArray) = targetBinder.write(data)

                    override fun read(): ByteArray = targetBinder.read()
                }

                // A later call with the same identifier replaces the cached connector.
                cacheBinder[identifier] = targetConnector
                targetConnector
            } catch (e: Exception) {
                Log.e(TAG, "openOrConnect error: ${e.message}")
                null
            }
        } else {
            null
        }
    }

    override fun getLocal(): ArrayList<String>? {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                iBinder.local as ArrayList<String>?
            } catch (e: Exception) {
                Log.e(TAG, "getLocal error: ${e.message}")
                null
            }
        } else {
            null
        }
    }

    override fun close(connectInfo: String?): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            try {
                if (connectInfo.isNullOrEmpty()) {
                    // Codes: -90004 for empty info, -90006 when the binder call throws, -90000
                    // when the status check fails.
                    return -90004
                }

                iBinder.close(connectInfo)

                // 移除当前打开的连接相关缓存
                val eachCache = cacheBinder.filter {
                    // Matching is by substring, so closing "x" also evicts keys such as "x,1" and
                    // "yx,2".
                    it.key.contains(connectInfo)
                }
                for ((key) in eachCache) {
                    cacheBinder.remove(key)
                }

                return 0
            } catch (e: Exception) {
                Log.e(TAG, "close error: ${e.message}")
                return -90006
            }
        } else {
            return -90000
        }
    }

}
