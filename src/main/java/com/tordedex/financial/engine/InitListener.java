/*
 * Callback receiving the engine init result as a code plus message.
 */
package com.tordedex.financial.engine;

public interface InitListener {
    // 初始化结果回调
    void onResult(int code, String message);
}
