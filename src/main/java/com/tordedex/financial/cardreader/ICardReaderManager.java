package com.tordedex.financial.cardreader;

import android.nfc.NdefMessage;
import android.os.RemoteException;

import com.tordedex.financial.aidl.cardreader.CustomByteArray;

/**
 * Each call returns an int status rather than throwing for card errors. checkCard returns at once
 * and reports its outcome through the listener. transmitApdu writes its results into the two
 * CustomByteArray holders the caller supplies, so both must be created before the call.
 */
public interface ICardReaderManager {

    /**
     * <p>
     * checkCard
     * </p>
     * @param cardType
     *      card type, see {@link com.tordedex.financial.constant.ConstantCardReader.CardType}
     * @param timeout
     *      timeout
     * @param listener
     *      ICheckCardListener
     */
    int checkCard(int cardType, int timeout, ICheckCardListener listener);
    
    /**
     * <P>
     * stopCheck
     * </p>
     */
    int stopCheck() throws RemoteException;
    
    /**
     * <P>
     * getCardExistStatus
     * </P>
     * @param slotType defined in ConstantCardReader.CardType
     */
    int getCardExistStatus(int slotType) throws RemoteException;

    /**
     * <P>
     * powerOn
     * </P>
     * @param slot card slot
     */
    int powerOn(int slot) throws RemoteException;

    /**
     * <P>
     * powerOff
     * </P>
     * @param slot card slot
     */
    int powerOff(int slot) throws RemoteException;
    
    /**
     * <P>
     * transmitApdu
     * </P>
     * @param slot card slot
     * @param apduSend
     *          the apdu data to be send out
     * @param apduResponse
     *          received response apdu
     * @param sw
     *          received status word
     */
    int transmitApdu(int slot, byte[] apduSend, CustomByteArray apduResponse, CustomByteArray sw) throws RemoteException;

    /**
     * <P>
     * hceWrite
     * </P>
     * @param ndefMessage
     *      NdefMessage
     */
    int hceWrite(NdefMessage ndefMessage, int timeout) throws RemoteException;
}
