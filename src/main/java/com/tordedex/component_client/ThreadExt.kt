package com.tordedex.component_client

import android.os.Handler
import android.os.Looper

private val mainThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs block on the main thread: at once when called there, otherwise posted.
 */
fun mainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainThreadHandler.post { block() }
    }
}
