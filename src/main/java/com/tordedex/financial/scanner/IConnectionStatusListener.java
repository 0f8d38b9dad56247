/*
 * Connection-state callbacks for a scanner opened through IScannerManager.open.
 */
package com.tordedex.financial.scanner;

public interface IConnectionStatusListener {

    void onConnected();

    void onDisconnected();

    void onError(int errCode, String msg);
}
