/*
 * Holds the String names and integer codes the card-reading interfaces use to describe cards, such
 * as track data, ATR, PAN and the IDm and PMm identifiers, plus the card-type codes that checkCard
 * and getCardExistStatus take.
 */
package com.tordedex.financial.constant;

public class ConstantCardReader {

    // used for request card timeout
    public static final String TIMEOUT = "cardTimeout";
    // track1
    public static final String TRACK1 = "cardTrack1";
    // track2
    public static final String TRACK2 = "cardTrack2";
    // track3
    public static final String TRACK3 = "cardTrack3";
    // card ATR
    public static final String ATR = "cardAtr";
    // card channel
    public static final String CARD_CHANNEL = "cardChannel";
    // card category
    public static final String CARD_CATEGORY = "cardCategory";
    // card type
    public static final String CARD_TYPE = "cardType";
    // card serial number
    public static final String CARD_SERIAL_NUM = "cardSerialNum";
    // card attribute
    public static final String CARD_ATTRIBUTE = "cardAttribute";
    // PAN
    public static final String PAN = "cardPan";
    // service code
    public static final String SERVICE_CODE = "cardServiceCode";
    // expired date
    public static final String EXPIRED_DATE = "cardExpDate";

    // RequestData
    public static final String REQUEST_DATA = "RequestData";
    // IDm
    public static final String ID_FOR_MANUFACTURER = "IDm";
    // PMm
    public static final String PARAMETER_FOR_MANUFACTURER = "PMm";
    // ATS value
    public static final String ATS = "cardAs";

    /**
     * Every nonzero code is a distinct power of two, so several can be OR-ed into one int without
     * overlap, e.g. CONTACT | CONTACTLESS gives 6.
     */
    public static class CardType {
        /**
         * ALL is 0 and sets no bit, so masking can never detect it; it has to be tested with
         * equality.
         */
        public static final int ALL = 0;
        public static final int MAGNETIC = 1;
        public static final int CONTACT = 2;
        public static final int CONTACTLESS = 4;
        public static final int MIFARE = 8;
        public static final int PSAM = 16;
        public static final int FELICA = 32;
        public static final int NFC_TAG = 64;
    }
}
