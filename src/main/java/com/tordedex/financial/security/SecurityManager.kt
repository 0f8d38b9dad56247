/*
 * Wraps an ISecurityBinder service as an ISecurityManager, passing each key, random-number, RSA,
 * DES, MAC, DUKPT and terminal-identity call to the service method of the same name. Every method
 * first runs VerifyUtil.verifyBinderStatus(). If that check fails, the service is not called, and
 * the method returns -40000, or null for the String methods. An exception from the service is
 * logged under TAG and becomes -40001 or null, so callers get status codes rather than exceptions.
 * Otherwise the service's own return value comes back unchanged.
 */
package com.tordedex.financial.security

import android.util.Log

import com.tordedex.financial.aidl.security.ISecurityBinder
import com.tordedex.financial.util.VerifyUtil

/**
 * 安全管理服务封装类
 */
class SecurityManager(private val mService: ISecurityBinder) : ISecurityManager {

    /**
     * Log tag used by each catch block in this class.
     */
    private val TAG = "SecurityManager"


    override fun eraseAllKey(): Int {
        // The guard checks global FinancialEngine state (its context and iSDKBinder), not mService
        // itself. So mService is still called when that state is present, and anything it throws
        // lands in the catch below. A failed guard also reports -1 to
        // FinancialEngine.initCallBack.
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.eraseAllKey()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * No null or length checks are made on key or kcv here; the values of keyType, flag and
     * authKeyInfo are interpreted only by the service.
     */
    override fun writeKey(keyType: Int, keyIndex: Int, flag: Int, authKeyInfo: Int, key: ByteArray, kcv: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.writeKey(keyType, keyIndex, flag, authKeyInfo, key, kcv)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Differs from writeKey only by the extra calcAlg argument; the guard and error codes are the
     * same.
     */
    override fun writeKeyMKSK(keyType: Int, keyIndex: Int, flag: Int, authKeyInfo: Int, calcAlg: Int, key: ByteArray, kcv: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.writeKeyMKSK(keyType, keyIndex, flag, authKeyInfo, calcAlg, key, kcv)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Nothing is allocated or size-checked here; the caller supplies modBuf, expBuf and outLen in
     * whatever sizes the service expects.
     */
    override fun readRsaKey(keyIndex: Int, modBuf: ByteArray, expBuf: ByteArray, outLen: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.readRsaKey(keyIndex, modBuf, expBuf, outLen)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun writeRsaKey(keyIndex: Int, modBuf: ByteArray, expBuf: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.writeRsaKey(keyIndex, modBuf, expBuf)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * modBits and expVal are not range-checked here, so a rejected value comes back as the
     * service's own return code, never as -40000 or -40001.
     */
    override fun generateRsaKey(keyIndex: Int, modBits: Int, expVal: Int): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.generateRsaKey(keyIndex, modBits, expVal)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * len and out.size are not compared here, so keeping them consistent is the caller's job.
     */
    override fun getRandom(len: Int, out: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.getRandom(len, out)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun calcRsa(rsaKeyIndex: Int, flag: Int, dataIn: ByteArray, dataOut: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcRsa(rsaKeyIndex, flag, dataIn, dataOut)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun calcDes(desKeyIndex: Int, flag: Int, dataIn: ByteArray, dataOut: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcDes(desKeyIndex, flag, dataIn, dataOut)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Unlike calcRsa and calcDes, calcMac takes no key index; it forwards calcAlg, flag, dataIn,
     * iv and mac as given.
     */
    override fun calcMac(calcAlg: Int, flag: Int, dataIn: ByteArray, iv: ByteArray, mac: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcMac(calcAlg, flag, dataIn, iv, mac)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Starts the DUKPT group; each of these methods names its key slot by an index argument and
     * follows the same guard and error-code pattern.
     */
    override fun writeKeyDukpt(index: Int, bdk: ByteArray, ksn: ByteArray, kcv: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.writeKeyDukpt(index, bdk, ksn, kcv)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun writeKeyDukptDes(keyType: Int, index: Int, bdk: ByteArray, ksn: ByteArray, kcv: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.writeKeyDukptDes(keyType, index, bdk, ksn, kcv)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Returns only the service's Int status; this wrapper exposes no KSN value here, and
     * getKsnDukpt is the call that takes a ksn array.
     */
    override fun increaseKsnDukpt(index: Int): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.increaseKsnDukpt(index)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun getKsnDukpt(index: Int, ksn: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.getKsnDukpt(index, ksn)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Arguments are forwarded in declared order; since algMode, index, keyType and read are all
     * Int, swapping two of them still compiles, so call sites must follow the parameter order
     * exactly.
     */
    override fun calcDukpt(algMode: Int, index: Int, keyType: Int, read: Int, dataIn: ByteArray, dataOut: ByteArray, ksn: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcDukpt(algMode, index, keyType, read, dataIn, dataOut, ksn)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun calcMacDukpt(algMode: Int, index: Int, keyType: Int, dataIn: ByteArray, ksn: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcMacDukpt(algMode, index, keyType, dataIn, ksn)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Nine arguments where calcDukpt has seven: keyType leads here, and keyId, encDec and iv are
     * added, so an argument list from calcDukpt cannot be reused.
     */
    override fun calcDukptDes(keyType: Int, index: Int, algMode: Int, keyId: Int, encDec: Int, dataIn: ByteArray, dataOut: ByteArray, iv: ByteArray, ksn: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcDukptDes(keyType, index, algMode, keyId, encDec, dataIn, dataOut, iv, ksn)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun calcMacDukptDes(keyType: Int, index: Int, algMode: Int, keyId: Int, dataIn: ByteArray, cal: ByteArray, ksn: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.calcMacDukptDes(keyType, index, algMode, keyId, dataIn, cal, ksn)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    override fun getKCV(index: Int, keyType: Int, kcv: ByteArray): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -40000
        return try {
            mService.getKCV(index, keyType, kcv)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            -40001
        }
    }

    /**
     * Not an override of ISecurityManager. String results use null both for a failed guard and for
     * a caught exception, so callers cannot tell these apart as they can with -40000 and -40001.
     */
    fun getFactor(seed: Int): String? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            mService.getFactor(seed)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            null
        }
    }

    /**
     * Follows the same null-on-failure rule as getFactor.
     */
    fun getTusn(): String? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            mService.tusn
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            null
        }
    }

    /**
     * key and input go to the service unchecked. Because the result is String?, a null the service
     * itself returns looks the same as a failed guard or a caught exception.
     */
    fun getEncTusn(key: String, input: String): String? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            mService.getEncTusn(key, input)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            null
        }
    }
}
