/*
 * Works out the on-screen rectangles of the PIN pad buttons for a key layout given as bytes.
 * cacheViews must run first: it stores the app's button Views and their current labels, keyed by
 * PinViewEnum type. calculationLocation then reads 13 key bytes, relabels the digit buttons in
 * order so each one shows the digit assigned to it, and packs each key's bounds into 8 bytes.
 * clearCache drops every reference, and the single shared instance comes from getInstance().
 */
package com.tordedex.financial.pinpad

import android.util.Log
import android.view.View
import android.widget.TextView
import java.nio.ByteBuffer

class PinpadHelper private constructor(){
    /**
     * Each key is a key byte minus '0', written as a decimal string. Byte 53 gives "5"; byte 13
     * gives 13 - 48 = -35, which is ENTER; byte 8 gives -40, BACKSPACE; byte 27 gives -21, ESC.
     * Any other byte is missing from the map and gets skipped.
     */
    private val realClickBtnMap = mapOf(
        "0" to PinViewEnum.BUTTON0.type,
        "1" to PinViewEnum.BUTTON1.type,
        "2" to PinViewEnum.BUTTON2.type,
        "3" to PinViewEnum.BUTTON3.type,
        "4" to PinViewEnum.BUTTON4.type,
        "5" to PinViewEnum.BUTTON5.type,
        "6" to PinViewEnum.BUTTON6.type,
        "7" to PinViewEnum.BUTTON7.type,
        "8" to PinViewEnum.BUTTON8.type,
        "9" to PinViewEnum.BUTTON9.type,
        "-21" to PinViewEnum.BUTTON_ESC.type,
        "-35" to PinViewEnum.BUTTON_ENTER.type,
        "-40" to PinViewEnum.BUTTON_BACKSPACE.type
    )

    /**
     * Label of each digit button, captured at cache time. A missing or non-TextView button is
     * stored as the string "null", because calling toString() on a null value yields that text.
     */
    internal val appBtnTexts = mutableMapOf<String,String>()
    private var appBtnConfirm:View? = null
    private var appBtnBackspace:View? = null
    private var appBtnEsc:View? = null
    private var appBtn0:View? = null
    private var appBtn1:View? = null
    private var appBtn2:View? = null
    private var appBtn3:View? = null
    private var appBtn4:View? = null
    private var appBtn5:View? = null
    private var appBtn6:View? = null
    private var appBtn7:View? = null
    private var appBtn8:View? = null
    private var appBtn9:View? = null

    /**
     * Splits value into four big-endian bytes; for example, 1080 (0x00000438) gives 00 00 04 38.
     */
    private fun intToBytes(value: Int): ByteArray {
        return byteArrayOf(
            (value shr 24 and 0xFF).toByte(),
            (value shr 16 and 0xFF).toByte(),
            (value shr 8 and 0xFF).toByte(),
            (value and 0xFF).toByte()
        )
    }

    fun cacheViews(appViews: Map<String, View>) {
        Log.d(TAG, "Cache pinpad views+")
        // Clearing first stops buttons that are absent from this map from surviving an earlier
        // call.
        clearCache()

        appBtnConfirm = appViews[PinViewEnum.BUTTON_ENTER.type]
        appBtnBackspace = appViews[PinViewEnum.BUTTON_BACKSPACE.type]
        appBtnEsc = appViews[PinViewEnum.BUTTON_ESC.type]

        appBtn0 = appViews[PinViewEnum.BUTTON0.type]
        appBtn1 = appViews[PinViewEnum.BUTTON1.type]
        appBtn2 = appViews[PinViewEnum.BUTTON2.type]
        appBtn3 = appViews[PinViewEnum.BUTTON3.type]
        appBtn4 = appViews[PinViewEnum.BUTTON4.type]
        appBtn5 = appViews[PinViewEnum.BUTTON5.type]
        appBtn6 = appViews[PinViewEnum.BUTTON6.type]
        appBtn7 = appViews[PinViewEnum.BUTTON7.type]
        appBtn8 = appViews[PinViewEnum.BUTTON8.type]
        appBtn9 = appViews[PinViewEnum.BUTTON9.type]

        // Labels are read here, before calculationLocation rewrites button text, so each digit's
        // original label can later be placed on whichever button receives that digit.
        appBtnTexts[PinViewEnum.BUTTON0.type] = (appBtn0 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON1.type] = (appBtn1 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON2.type] = (appBtn2 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON3.type] = (appBtn3 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON4.type] = (appBtn4 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON5.type] = (appBtn5 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON6.type] = (appBtn6 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON7.type] = (appBtn7 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON8.type] = (appBtn8 as? TextView)?.text.toString()
        appBtnTexts[PinViewEnum.BUTTON9.type] = (appBtn9 as? TextView)?.text.toString()
        Log.d(TAG, "Cache pinpad views-")
    }

    /**
     * Precondition: keyASCIIs holds at least 13 bytes and at most 10 of them are digits, because
     * index walks the 10-slot views array.
     */
    fun calculationLocation(useRandomPIN:Boolean,keyASCIIs: ByteArray):ByteArray {
        if (appBtnTexts.isEmpty()) {
            Log.e(TAG, "No cached view.")
            return byteArrayOf()
        }

        Log.d(TAG, "Calculation views location...")
        // Room for 13 keys of 8 bytes each, 104 bytes in total. array() returns the whole backing
        // array, so any skipped keys leave zero bytes at the end instead of shortening the result.
        val buffer = ByteBuffer.allocate(8 * 13)
        val views = arrayOfNulls<View>(10)
        // Sets the order in which digit buttons are handed out. The first digit key goes to
        // appBtn1 in random mode and to appBtn0 otherwise.
        if (useRandomPIN) {
            views[0] = appBtn1
            views[1] = appBtn2
            views[2] = appBtn3
            views[3] = appBtn4
            views[4] = appBtn5
            views[5] = appBtn6
            views[6] = appBtn7
            views[7] = appBtn8
            views[8] = appBtn9
            views[9] = appBtn0
        } else {
            views[0] = appBtn0
            views[1] = appBtn1
            views[2] = appBtn2
            views[3] = appBtn3
            views[4] = appBtn4
            views[5] = appBtn5
            views[6] = appBtn6
            views[7] = appBtn7
            views[8] = appBtn8
            views[9] = appBtn9
        }

        var index = 0
        for (i in 0 until 13) {
            val v = (keyASCIIs[i] - '0'.code.toByte()).toString()
            val dst = realClickBtnMap[v]
            if (dst == null) {
                continue
            }
            var view = if (dst == PinViewEnum.BUTTON_ENTER.type) {
                appBtnConfirm
            } else if (dst == PinViewEnum.BUTTON_BACKSPACE.type) {
                appBtnBackspace
            } else if (dst == PinViewEnum.BUTTON_ESC.type) {
                appBtnEsc
            } else {
                // Restore the cached label on the digit button that is mapped to this key
                val digitView = views[index]
                (digitView as TextView).post { digitView.text = appBtnTexts[dst] }
                // The relabel is queued with post and applied on the UI thread rather than inside
                // this loop. index advances only for digit keys, so ENTER, BACKSPACE and ESC do
                // not use up a digit button.
                views[index++]
            }
            if (null == view) {
                continue
            }
            val location = IntArray(2)
            view.getLocationOnScreen(location)

            val start_x = location[0]
            val start_y = location[1]
            val end_x = location[0] + view.width
            val end_y = location[1] + view.height

            val startXBytes = intToBytes(start_x)
            val startYBytes = intToBytes(start_y)
            val endXBytes = intToBytes(end_x)
            val endYBytes = intToBytes(end_y)

            // Keeps the low 16 bits of each coordinate, big-endian, in the order start x, start y,
            // end x, end y. For example, a 200x150 button at (100, 1500) yields 00 64 05 DC 01 2C
            // 06 72.
            val locationBytes: ByteArray = byteArrayOf(
                startXBytes[2], startXBytes[3],
                startYBytes[2], startYBytes[3],
                endXBytes[2], endXBytes[3],
                endYBytes[2], endYBytes[3]
            )
            buffer.put(locationBytes)
        }

        return buffer.array()
    }

    /**
     * After this runs, calculationLocation returns an empty array until cacheViews is called
     * again.
     */
    fun clearCache() {
        Log.d(TAG, "Clear cache views.")
        appBtnConfirm = null
        appBtnBackspace = null
        appBtnEsc = null
        appBtn0 = null
        appBtn1 = null
        appBtn2 = null
        appBtn3 = null
        appBtn4 = null
        appBtn5 = null
        appBtn6 = null
        appBtn7 = null
        appBtn8 = null
        appBtn9 = null
        appBtnTexts.clear()
    }

    companion object {
        private const val TAG = "PinpadHelper"
        private const val DEFAULT_KEY_NUMS = 12

        @Volatile
        private var instance: PinpadHelper? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): PinpadHelper = instance ?: synchronized(this) {
            instance ?: PinpadHelper().also { instance = it }
        }
    }
}
