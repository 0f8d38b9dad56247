/*
 * Main-thread helpers: because isMainThread() is true off the main thread, mainThread(block) posts
 * the block from other threads and runs it inline on the main thread, while the delayed form
 * always posts.
 */
package com.tordedex.financial.util

import android.os.Handler
import android.os.Looper

val mainThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

fun mainThread(block: () -> Unit) {
    if (isMainThread()) {
        mainThreadHandler.post { block() }
    } else {
        block()
    }
}

fun mainThread(delay: Long, block: () -> Unit): Boolean = mainThreadHandler.postDelayed({ block() }, delay)

// 当前线程不是主线程时返回 true
fun isMainThread(): Boolean = Looper.myLooper() != Looper.getMainLooper()
