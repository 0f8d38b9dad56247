/*
 * Implements IKeyboard by forwarding each call to an IKeyboardBinder, guarded by two checks in a
 * fixed order: a failed version check returns -10004, then a failed binder-status check returns
 * -10001. An exception thrown by the binder call is logged and turned into -30001 instead of
 * reaching the caller. startPhysicalKeyboard wraps the caller's InputCallback in an
 * IInputCallbackBinder stub. That stub maps raw ints to KeyboardConstant enums before passing them
 * on through mainThread.
 */
package com.tordedex.component_client.keyboard

import android.util.Log
import com.tordedex.component.constant.KeyboardConstant
import com.tordedex.component.keyboard.IKeyboard
import com.tordedex.component.keyboard.InputCallback
import com.tordedex.component_client.Utils
import com.tordedex.component_client.mainThread

class KeyboardManager internal constructor(private val iBinder: IKeyboardBinder) : IKeyboard {

    /**
     * Searches the KeyAction values in order and returns null when no constant has this action
     * int; onKey still passes that null to the callback.
     */
    private fun actionFromInt(value: Int): KeyboardConstant.KeyAction? {
        return KeyboardConstant.KeyAction.values().firstOrNull { it.action == value }
    }

    /**
     * Works like actionFromInt but matches KeyCode.value; a null result makes onKey drop the
     * event.
     */
    private fun codeFromInt(value: Int): KeyboardConstant.KeyCode? {
        return KeyboardConstant.KeyCode.values().firstOrNull { it.value == value }
    }

    override fun switchKeyButtonVoiceEnable(enable: Boolean): Int {
        when {
            // The version check comes first, so an incompatible version returns -10004 even when
            // the binder status would also fail.
            !Utils.isVersionCompatible() -> {
                return -10004
            }

            !Utils.verifyBinderStatus() -> {
                return -10001
            }

            else -> {
                try {
                    return iBinder.switchKeyButtonVoiceEnable(enable)
                } catch (ex: Exception) {
                    Log.e(TAG, "[SDK]switchKeyButtonVoiceEnable error, errorMessage: ${ex.message}")
                    return -30001
                }
            }
        }
    }

    override fun isKeyButtonVoiceEnable(): Int {
        when {
            !Utils.isVersionCompatible() -> {
                return -10004
            }

            !Utils.verifyBinderStatus() -> {
                return -10001
            }
            else -> {
                try {
                    return iBinder.isKeyButtonVoiceEnable()
                } catch (ex: Exception) {
                    Log.e(TAG, "[SDK]switchKeyButtonVoiceEnable error, errorMessage: ${ex.message}")
                    return -30001
                }
            }
        }
    }

    override fun startPhysicalKeyboard(callback: InputCallback): Int {
        when {
            !Utils.isVersionCompatible() -> {
                return -10004
            }

            !Utils.verifyBinderStatus() -> {
                return -10001
            }

            else -> {
                try {
                    // A new stub is built on every call and passed to the binder; its onKey
                    // converts the raw ints to enums.
                    val callbackBinder = object : IInputCallbackBinder.Stub() {
                        override fun onKey(keyCode: Int, keyAction: Int) {
                            val keyCodeEnum = codeFromInt(keyCode)
                            val keyActionEnum = actionFromInt(keyAction)
                            Log.e(TAG, "[SDK]startPhysicalKeyboard keyCodeEnum: ${keyCodeEnum}, keyActionEnum: ${keyActionEnum}")
                            // Unknown key codes are dropped, while an unknown action still reaches
                            // the callback as null.
                            if (keyCodeEnum == null) {
                                return
                            }

                            mainThread {
                                callback.onKey(keyCodeEnum, keyActionEnum)
                            }
                        }
                    }
                    // The binder's return value is passed back unchanged as the result.
                    return iBinder.startPhysicalKeyboard(callbackBinder)
                } catch (ex: Exception) {
                    Log.e(TAG, "[SDK]startPhysicalKeyboard error, errorMessage: ${ex.message}")
                    return -30001
                }
            }
        }
    }

    override fun stopPhysicalKeyboard(): Int {
        when {
            !Utils.isVersionCompatible() -> {
                return -10004
            }

            !Utils.verifyBinderStatus() -> {
                return -10001
            }

            else -> {
                try {
                    return iBinder.stopPhysicalKeyboard()
                } catch (ex: Exception) {
                    Log.e(TAG, "[SDK]stopPhysicalKeyboard error, errorMessage: ${ex.message}")
                    return -30001
                }
            }
        }
    }

    companion object {
        private const val TAG = "KeyboardManager"
    }
}
