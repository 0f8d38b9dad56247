/*
 * Single entry point that hands out one manager per device function: card reader, printer, PIN
 * pad, security keys, EMV, general settings, ECR and scanner. init takes an Android Context and
 * reports its outcome asynchronously through InitListener.onResult as a code and message.
 */
package com.tordedex.financial.engine;

import android.content.Context;
import android.os.RemoteException;

import com.tordedex.financial.cardreader.ICardReaderManager;
import com.tordedex.financial.ecr.IEcrManager;
import com.tordedex.financial.emv.IEmvManager;
import com.tordedex.financial.general.IGeneralManager;
import com.tordedex.financial.pinpad.IPinpadManager;
import com.tordedex.financial.printer.IPrinterManager;
import com.tordedex.financial.scanner.IScannerManager;
import com.tordedex.financial.security.ISecurityManager;

public interface IFinancialEngine {

    public void init(Context context, InitListener listener);

    public ICardReaderManager getCardReaderManager() throws RemoteException;

    /**
     * Unlike every other getter here, declares no RemoteException, so callers need no
     * checked-exception handling for it.
     */
    public IPrinterManager getPrinterManager();

    public IPinpadManager getPinpadManager() throws RemoteException;

    public ISecurityManager getSecurityManager() throws RemoteException;

    public IEmvManager getEmvManager() throws RemoteException;

    public IGeneralManager getGeneralManager() throws RemoteException;

    public IEcrManager getEcrManager() throws RemoteException;

    public IScannerManager getScannerManager() throws RemoteException;
}
