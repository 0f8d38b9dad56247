/*
 * Print outcome callback: onFinish on success, onError with code and message.
 */
package com.tordedex.financial.printer;

public interface IPrintResultCallback {
    //成功
    public void onFinish();

    //失败
    public void onError(int code, String msg);
}
