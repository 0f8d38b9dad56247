/*
 * Wraps a remote EMV service, reached through an IEmvBinder, in a local API that reports failures
 * as numeric codes and never as exceptions. Every call first checks
 * VerifyUtil.verifyBinderStatus(). If that check fails, the call returns -10001, or null for list
 * and array getters. Otherwise it forwards to the binder and turns any thrown Exception into a
 * logged, method-specific negative code. Codes are grouped by area: -80100 for AIDs, -80200 for
 * CAPKs, -803xx for terminal and list data, -80400 for the Apple methods and -810xx for
 * transaction flow. startTransaction adapts the caller's IEmvListener into a binder stub whose
 * callbacks run on the main thread.
 */
package com.tordedex.financial.emv

import android.content.Context
import android.os.Bundle
import com.norrevik.fabi.util.PosHelper
import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk
import com.tordedex.financial.aidl.emv.EmvExceptionFile
import com.tordedex.financial.aidl.emv.EmvRevocationIPK
import com.tordedex.financial.aidl.emv.IEmvBinder
import com.tordedex.financial.aidl.emv.IEmvListenerBinder
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * Keeps no state of its own beyond the binder it is given, so each method is a single independent
 * round trip and may be called in any order the remote service accepts.
 */
class EmvManager(
    private val context: Context,
    private val iBinder: IEmvBinder
) : IEmvManager {

    companion object {
        /**
         * Passed to every PosHelper.logError call so all failures from this wrapper share one log
         * tag.
         */
        private const val TAG = "EmvManager"
    }

    /**
     * Every Int method below follows the same three-step shape: the binder status guard, the
     * forwarded call, and a catch that logs and returns a fixed code. Only the code and the
     * forwarded call change between them.
     */
    override fun deleteAid(): Int {
        // -10001 is shared by every method when the status check fails, so it cannot tell which
        // operation was refused; the catch codes below are the per-operation values.
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteAid()
        } catch (e: Exception) {
            // The catch is on Exception, so binder transport failures and any other runtime
            // exception from the call all map to the same code; the exception itself only reaches
            // the log.
            PosHelper.logError(e, "deleteAid error: ", TAG)
            -80100
        }
    }

    /**
     * Shares -80400 with every other Apple merchant and terminal method, so a caller cannot tell
     * from the code alone which Apple operation failed.
     */
    override fun deleteAppleMerchant(): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteAppleMerchant()
        } catch (e: Exception) {
            PosHelper.logError(e, "deleteAppleMerchant error: ", TAG)
            -80400
        }
    }

    override fun deleteCapk(): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteCapk()
        } catch (e: Exception) {
            PosHelper.logError(e, "deleteCapk error: ", TAG)
            -80200
        }
    }

    /**
     * type is forwarded unchanged, and the same -80309 code is used by getDRL and setDRL.
     */
    override fun deleteDRL(type: Int): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteDRL(type)
        } catch (e: Exception) {
            PosHelper.logError(e, "deleteDRL error: ", TAG)
            -80309
        }
    }

    override fun deleteExceptionFile(): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteExceptionFile()
        } catch (e: Exception) {
            PosHelper.logError(e, "deleteExceptionFile error: ", TAG)
            -80303
        }
    }

    override fun deleteRevocationIPK(): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteRevocationIPK()
        } catch (e: Exception) {
            PosHelper.logError(e, "deleteRevocationIPK error: ", TAG)
            -80306
        }
    }

    override fun deleteService(): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.deleteService()
        } catch (e: Exception) {
            PosHelper.logError(e, "deleteService error: ", TAG)
            -80312
        }
    }

    /**
     * Returns null both when the binder check fails and when the remote call throws, so callers
     * cannot distinguish the two from the result; the log shows only the second case.
     */
    override fun getAid(): List<EmvAid>? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            iBinder.aid
        } catch (e: Exception) {
            PosHelper.logError(e, "getAid error: ", TAG)
            null
        }
    }

    /**
     * The Bundle is handed to the binder as given, including null; the Int returned is the
     * binder's status, not the data.
     */
    override fun getAppleMerchant(appleMer: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.getAppleMerchant(appleMer)
        } catch (e: Exception) {
            PosHelper.logError(e, "getAppleMerchant error: ", TAG)
            -80400
        }
    }

    override fun getAppleTerminal(appleTer: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.getAppleTerminal(appleTer)
        } catch (e: Exception) {
            PosHelper.logError(e, "getAppleTerminal error: ", TAG)
            -80400
        }
    }

    override fun getCapk(): List<EmvCapk>? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            iBinder.capk
        } catch (e: Exception) {
            PosHelper.logError(e, "getCapk error: ", TAG)
            null
        }
    }

    /**
     * Uses the same type argument as deleteDRL and setDRL; drlParam is passed through untouched,
     * and null is allowed here, unlike setDRL.
     */
    override fun getDRL(type: Int, drlParam: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.getDRL(type, drlParam)
        } catch (e: Exception) {
            PosHelper.logError(e, "getDRL error: ", TAG)
            -80309
        }
    }

    override fun getExceptionFile(): List<EmvExceptionFile>? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            iBinder.exceptionFile
        } catch (e: Exception) {
            PosHelper.logError(e, "getExceptionFile error: ", TAG)
            null
        }
    }

    /**
     * Like the list getters, a null result means either a failed status check or a thrown remote
     * call.
     */
    override fun getKernel(kernelName: Array<String>?): ByteArray? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            iBinder.getKernel(kernelName)
        } catch (e: Exception) {
            PosHelper.logError(e, "getKernel error: ", TAG)
            null
        }
    }

    override fun getRevocationIPK(): List<EmvRevocationIPK>? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return try {
            iBinder.revocationIPK
        } catch (e: Exception) {
            PosHelper.logError(e, "getRevocationIPK error: ", TAG)
            null
        }
    }

    override fun getService(service: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.getService(service)
        } catch (e: Exception) {
            PosHelper.logError(e, "getService error: ", TAG)
            -80312
        }
    }

    /**
     * cid and param are forwarded as is. -80300 is shared with setTerminal.
     */
    override fun getTerminal(cid: Int, param: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.getTerminal(cid, param)
        } catch (e: Exception) {
            PosHelper.logError(e, "getTerminal error: ", TAG)
            -80300
        }
    }

    /**
     * Error codes are returned as decimal strings: "-10001" when the status check fails and
     * "-80316" when the call throws. Callers must compare the string to these values to tell an
     * error from a real version.
     */
    override fun getVersion(type: Int): String {
        if (!VerifyUtil.verifyBinderStatus()) return "-10001"
        return try {
            iBinder.getVersion(type)
        } catch (e: Exception) {
            PosHelper.logError(e, "getVersion error: ", TAG)
            "-80316"
        }
    }

    override fun setAid(emvAid: EmvAid): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            // Local validation runs before any remote call. A non-zero result from validatableAid
            // is returned directly and the binder is never reached. Only 0 makes takeIf yield
            // null, so the elvis falls through to iBinder.setAid. Example: a validation result of
            // -3 returns -3 and nothing is sent; 0 returns whatever setAid returns.
            EmvHelper.validatableAid(emvAid)
                .takeIf { it != 0 } ?: iBinder.setAid(emvAid)
        } catch (e: Exception) {
            PosHelper.logError(e, "setAid error: ", TAG)
            -80100
        }
    }

    override fun setAppleMerchant(bundle: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setAppleMerchant(bundle)
        } catch (e: Exception) {
            PosHelper.logError(e, "setAppleMerchant error: ", TAG)
            -80400
        }
    }

    override fun setAppleTerminal(bundle: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setAppleTerminal(bundle)
        } catch (e: Exception) {
            PosHelper.logError(e, "setAppleTerminal error: ", TAG)
            -80400
        }
    }

    override fun setCapk(emvCapk: EmvCapk): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            // Same gate as setAid. A non-zero validatableCapk result is returned unchanged, and
            // only 0 lets the key reach iBinder.setCapk. An exception thrown by the validator
            // itself is also caught below and becomes -80200.
            EmvHelper.validatableCapk(emvCapk)
                .takeIf { it != 0 } ?: iBinder.setCapk(emvCapk)
        } catch (e: Exception) {
            PosHelper.logError(e, "setCapk error: ", TAG)
            -80200
        }
    }

    /**
     * Part of the -810xx transaction group together with the other *Response methods,
     * startTransaction (-81001) and stopTransaction (-81002).
     */
    override fun setCardInfoResponse(cardInfo: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setCardInfoResponse(cardInfo)
        } catch (e: Exception) {
            PosHelper.logError(e, "setCardInfoResponse error: ", TAG)
            -81004
        }
    }

    /**
     * bundle is non-null here, while getDRL accepts null; type selects the list in the same way as
     * in deleteDRL.
     */
    override fun setDRL(type: Int, bundle: Bundle): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setDRL(type, bundle)
        } catch (e: Exception) {
            PosHelper.logError(e, "setDRL error: ", TAG)
            -80309
        }
    }

    override fun setExceptionFile(exceptionFile: EmvExceptionFile): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setExceptionFile(exceptionFile)
        } catch (e: Exception) {
            PosHelper.logError(e, "setExceptionFile error: ", TAG)
            -80303
        }
    }

    /**
     * The kernel bytes, null included, are passed straight to the binder; no size or content check
     * happens on this side.
     */
    override fun setKernel(kernel: ByteArray?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setKernel(kernel)
        } catch (e: Exception) {
            PosHelper.logError(e, "setKernel error: ", TAG)
            -80317
        }
    }

    override fun setOnlineResponse(response: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setOnlineResponse(response)
        } catch (e: Exception) {
            PosHelper.logError(e, "setOnlineResponse error: ", TAG)
            -81006
        }
    }

    override fun setPinResponse(pinResponse: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setPinResponse(pinResponse)
        } catch (e: Exception) {
            PosHelper.logError(e, "setPinResponse error: ", TAG)
            -81005
        }
    }

    override fun setRevocationIPK(revocationIPK: EmvRevocationIPK): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setRevocationIPK(revocationIPK)
        } catch (e: Exception) {
            PosHelper.logError(e, "setRevocationIPK error: ", TAG)
            -80306
        }
    }

    /**
     * The log message says "setSelectResponse", not the method name, so search the logs for that
     * label. The error code is -81003.
     */
    override fun setSelectApplicationResponse(selectApplication: Int): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setSelectApplicationResponse(selectApplication)
        } catch (e: Exception) {
            PosHelper.logError(e, "setSelectResponse error: ", TAG)
            -81003
        }
    }

    override fun setService(service: Bundle?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setService(service)
        } catch (e: Exception) {
            PosHelper.logError(e, "setService error: ", TAG)
            -80312
        }
    }

    override fun setTerminal(cid: Int, bundle: Bundle): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.setTerminal(cid, bundle)
        } catch (e: Exception) {
            PosHelper.logError(e, "setTerminal error: ", TAG)
            -80300
        }
    }

    /**
     * A new IEmvListenerBinder.Stub is created on every call, and it holds the listener passed in.
     * The returned Int is only the result of starting the transaction; later progress and the
     * final outcome arrive through the callbacks below.
     */
    override fun startTransaction(transData: Bundle?, listener: IEmvListener?): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            // Binder callbacks are forwarded to the caller's listener on the main thread.
            iBinder.startTransaction(
                transData,
                object : IEmvListenerBinder.Stub() {
                    // Each callback is posted through mainThread, so listener code runs on the
                    // main thread rather than the binder thread that delivered it. Because of
                    // listener?., a null listener makes every callback a silent no-op.
                    override fun onKernelType(type: Int) {
                        mainThread {
                            listener?.onKernelType(type)
                        }
                    }

                    // appList and isFirstSelect are passed to the listener as received, including
                    // a null list.
                    override fun onSelectApplication(
                        appList: List<String>?,
                        isFirstSelect: Boolean
                    ) {
                        mainThread {
                            listener?.onSelectApplication(appList, isFirstSelect)
                        }
                    }

                    override fun onSecondTapCard() {
                        mainThread {
                            listener?.onSecondTapCard()
                        }
                    }

                    override fun onRequestOnlineProcess(info: Bundle?) {
                        mainThread {
                            listener?.onRequestOnlineProcess(info)
                        }
                    }

                    override fun onRequestInputPin(info: Bundle?) {
                        mainThread {
                            listener?.onRequestInputPin(info)
                        }
                    }

                    override fun onConfirmCardInfo(mode: Int, info: Bundle?) {
                        mainThread {
                            listener?.onConfirmCardInfo(mode, info)
                        }
                    }

                    override fun onEmvProcess(type: Int, info: Bundle?) {
                        mainThread {
                            listener?.onEmvProcess(type, info)
                        }
                    }

                    // retCode comes from the remote service and is not mapped to the local error
                    // codes used by this class.
                    override fun onTransactionResult(retCode: Int, info: Bundle?) {
                        mainThread {
                            listener?.onTransactionResult(retCode, info)
                        }
                    }
                })
        } catch (e: Exception) {
            // This catch covers only the startTransaction binder call itself. Exceptions thrown
            // later inside listener callbacks run in the mainThread blocks, outside this try, and
            // are not turned into -81001.
            PosHelper.logError(e, "startTransaction error: ", TAG)
            -81001
        }
    }

    /**
     * Goes through the same status guard as every other call, so -10001 is returned if the binder
     * check fails at the moment of stopping.
     */
    override fun stopTransaction(): Int {
        if (!VerifyUtil.verifyBinderStatus()) return -10001
        return try {
            iBinder.stopTransaction()
        } catch (e: Exception) {
            PosHelper.logError(e, "stopTransaction error: ", TAG)
            -81002
        }
    }

}
