/*
 * Forwards card reader operations to a remote ICardReaderBinder. Each call is gated on
 * VerifyUtil.verifyBinderStatus and returns -10001 when that check fails. Otherwise the binder's
 * return value is passed back unchanged. checkCard wraps the caller's listener in a binder stub
 * whose callbacks are handed to mainThread. hceWrite also rejects a serialized NDEF message longer
 * than NFC_TAG_MESSAGE_MAX_SIZE bytes, and it does so before the status check.
 */
package com.tordedex.financial.cardreader

import android.content.Context
import android.nfc.NdefMessage
import android.os.Bundle
import android.util.Log
import com.tordedex.financial.aidl.cardreader.CustomByteArray
import com.tordedex.financial.aidl.cardreader.ICardReaderBinder
import com.tordedex.financial.aidl.cardreader.ICardReaderListenerBinder
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * 读卡设备管理
 */
class CardReaderManager(
    private val context: Context,
    private val iBinder: ICardReaderBinder,
) : ICardReaderManager {

    /**
     * This is the only method here that catches exceptions from the remote call; it returns -70003
     * when one is thrown. A null listener is allowed, and its callbacks are then dropped.
     */
    override fun checkCard(cardType: Int, timeout: Int, listener: ICheckCardListener?): Int {
        if (VerifyUtil.verifyBinderStatus()) {
            try {
                return iBinder.checkCard(
                    cardType,
                    timeout,
                    object : ICardReaderListenerBinder.Stub() {

                        // Each callback goes through mainThread, so listener code does not run
                        // directly on the thread that delivered the binder call. The null check on
                        // listener is made when the callback runs.
                        override fun findMagstripeCard(info: Bundle?) {
                            mainThread { listener?.findMagstripeCard(info) }
                        }

                        override fun findContactCard(info: Bundle?) {
                            mainThread { listener?.findContactCard(info) }
                        }

                        override fun findContactlessCard(info: Bundle?) {
                            mainThread { listener?.findContactlessCard(info) }
                        }

                        override fun findFelicaCard(info: Bundle?) {
                            mainThread { listener?.findFelicaCard(info) }
                        }

                        override fun onError(code: Int, message: String?) {
                            mainThread { listener?.onError(code, message) }
                        }

                        override fun onTimeout() {
                            mainThread { listener?.onTimeout() }
                        }

                    })
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                return -70003
            }
        } else {
            return -10001
        }
    }

    override fun getCardExistStatus(slot: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            iBinder.getCardExistStatus(slot)
        } else -10001
    }

    /**
     * Example: a 256-byte message returns -75005 even if the binder status check would fail, while
     * 255 bytes goes on to that check.
     */
    override fun hceWrite(msg: NdefMessage, slot: Int): Int {
        val msgByteArray = msg.toByteArray()
        val length = msgByteArray.size
        return if (length > NFC_TAG_MESSAGE_MAX_SIZE) -75005
        else if (VerifyUtil.verifyBinderStatus()) {
            iBinder.hceWrite(msgByteArray, slot)
        } else {
            -10001
        }
    }

    /**
     * powerOff maps to the binder's cardOff, and powerOn below maps to cardOpen.
     */
    override fun powerOff(slot: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            iBinder.cardOff(slot)
        } else -10001
    }

    override fun powerOn(slot: Int): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            iBinder.cardOpen(slot)
        } else -10001
    }

    override fun stopCheck(): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            iBinder.stopCheck()
        } else -10001
    }

    /**
     * All four arguments, including nulls, are forwarded unchanged.
     */
    override fun transmitApdu(
        slot: Int,
        command: ByteArray?,
        responseData: CustomByteArray?,
        responseCode: CustomByteArray?
    ): Int {
        return if (VerifyUtil.verifyBinderStatus()) {
            iBinder.transmitApdu(slot, command, responseData, responseCode)
        } else -10001
    }

    companion object {

        private const val TAG = "CardReaderManager"

        /**
         * This is a byte count, compared with > in hceWrite, so exactly 255 bytes is accepted.
         */
        const val NFC_TAG_MESSAGE_MAX_SIZE = 255
    }

}
