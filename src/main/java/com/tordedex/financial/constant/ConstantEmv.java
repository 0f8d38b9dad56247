/*
 * Holds the integer codes and string keys of an EMV card-payment module, grouped in nested static
 * classes so that each group reads as its own namespace. PosEmvErrorCode gives the integer
 * outcomes of a transaction. POIEmvCoreManager gives request selectors, transaction and card-brand
 * numbers, and PIN and reader-interface values. Its inner classes give the string keys and option
 * values for each phase: transaction setup, results, online authorisation, PIN entry, card info,
 * terminal, DRL and service settings, and Apple VAS. No logic runs here, and a number only has
 * meaning inside the group that defines it.
 */
package com.tordedex.financial.constant;

/**
 * Every member is public static final, and the int and String fields are compile-time constants.
 * Java therefore copies their values into calling classes when those classes compile, so a changed
 * value reaches a caller only after that caller is recompiled.
 */
public class  ConstantEmv {
    /**
     * Result codes fall in three bands: 0x00 for a step that succeeded, small positives 0x01 to
     * 0x06 for the approval kinds, and negatives for failures. The two framework codes 0xFE and
     * 0xFF are positive too (254 and 255), so a sign test alone does not separate success from
     * failure. A check written as code < 0 would pass EXCEPTION_ERROR through as if it were not an
     * error, so compare against the named constants.
     */
    public static class PosEmvErrorCode{
        /**
         * Held as a plain int, so 0xFF is 255 and not the byte value -1; it never equals
         * EMV_CANCEL (-1).
         */
        public static final int EXCEPTION_ERROR = 0xFF;
        /**
         * 254 lies above the approval range, so a test such as code >= EMV_APPROVED would also
         * accept this value; test for it by name.
         */
        public static final int PARAMETER_ERROR = 0xFE;
        /**
         * Zero is the plain success of a step; the transaction-level outcomes start at 0x01 just
         * below.
         */
        public static final int EMV_OK = 0x00;
        // EMV result
        /**
         * The transact is approved off line
         */
        public static final int EMV_APPROVED = 0x01;
        /**
         * The transact is approved online
         */
        public static final int EMV_APPROVED_ONLINE = 0x02;
        /**
         * The transact is declined
         */
        public static final int EMV_DECLINED = 0x03;
        /**
         * The transact is force approved
         */
        public static final int EMV_FORCE_APPROVED = 0x04;
        /**
         * Delayed Authorisation Approved
         */
        public static final int EMV_DELAYED_APPROVED = 0x05;
        /**
         * Apple VAS Approve
         */
        public static final int APPLE_VAS_APPROVED = 0x06;

        /**
         * Apple Processing error
         */
        public static final int APPLE_VAS_UNTREATED = -40;
        /**
         * Apple VAS Err
         */
        public static final int APPLE_VAS_FAILED = -41;
        /**
         * Apple Waiting for the VAS transaction
         */
        public static final int APPLE_VAS_WAITING_INTERVENTION = -42;
        /**
         * Apple Waiting for activation
         */
        public static final int APPLE_VAS_WAITING_ACTIVATION = -43;


        /**
         * EMV error
         * The transact is cancel
         */
        public static final int EMV_CANCEL = -1;
        /**
         * The transact is timeout
         */
        public static final int EMV_TIMEOUT = -2;
        /**
         * Communication fail, time out, etc.
         */
        public static final int EMV_COMMAND_FAIL = -3;
        /**
         * The transact fallback
         */
        public static final int EMV_FALLBACK = -4;
        /**
         * Multiple cards contactless
         */

        public static final int EMV_MULTI_CONTACTLESS = -5;
        /**
         * Other ICC interface error
         */
        public static final int EMV_OTHER_ICC_INTERFACE = -6;
        /**
         * The application is blocked
         */
        public static final int EMV_APP_BLOCKED = -7;
        /**
         * The card is blocked
         */
        public static final int EMV_CARD_BLOCKED = -8;
        /**
         * No application is available
         */
        public static final int EMV_APP_EMPTY = -9;
        /**
         * Not allowed
         */
        public static final int EMV_NOT_ALLOWED = -10;
        /**
         * The card is not the specified EMV card
         */
        public static final int EMV_NOT_ACCEPTED = -11;
        /**
         * The transact is terminated
         */
        public static final int EMV_TERMINATED = -12;
        /**
         * See phone
         */
        public static final int EMV_SEE_PHONE = -13;
        /**
         * Other Interface.
         */
        public static final int EMV_OTHER_INTERFACE = -14;
        /**
         * GPO returned status word 6985
         */
        public static final int EMV_GPO_6985 = -50;
        /**
         * The negative codes are not contiguous: -1 to -14 run in order, then come the -30s, the
         * -40s, -50, -80 and -81, and -999. An array indexed by the negated code would need 1000
         * slots, so a switch or map suits lookups better.
         */
        public static final int EMV_CARD_ERROR = -40;

        /**
         * Encryption failed
         */
        public static final int EMV_ENCRYPT_ERROR = -30;
        /**
         * Shares the -3x band with EMV_ENCRYPT_ERROR (-30), so the two sit together apart from the
         * card-interface codes at -1 to -14.
         */
        public static final int EMV_UNENCRYPTED = -31;
        /**
         * -80 and -81 form their own band, next to each other and far from the other failure
         * groups.
         */
        public static final int EMV_READ_RECORD_ERROR = -80;
        public static final int EMV_DATA_ERROR = -81;

        /**
         * Other EMV error code.
         * Note: ALL other EMV error code will be put into this value.
         */
        public static final int EMV_OTHER_ERROR = -999;

    }

    /**
     * Holds request selectors and shared enumerations whose numbers recur across sets. For
     * example, 0x10 is GET_VERSION_APPLE, CMD_SELECT_APPLICATION, CMD_GPO_FILTER and
     * EMV_SERVICE_CREATION, and 0x01 is EMV_CARD_VISA, EMV_GOODS, PIN_ONLINE_PIN and
     * DEVICE_CONTACT. A value can therefore only be read against the set it was passed for.
     */
    public static class POIEmvCoreManager{
        /**
         * Version selectors run from 0x00 for the library itself to 0x0e with one code per scheme
         * or level. No selector here takes 0x0f, and Apple follows at 0x10.
         */
        public static final int GET_LIB_VERSION         = 0x00;
        public static final int GET_VERSION_EMV         = 0x01;
        public static final int GET_VERSION_VISA        = 0x02;
        public static final int GET_VERSION_UNIONPAY    = 0x03;
        public static final int GET_VERSION_MASTERCARD  = 0x04;
        public static final int GET_VERSION_DISCOVER    = 0x05;
        public static final int GET_VERSION_AMEX        = 0x06;
        public static final int GET_VERSION_JCB         = 0x07;
        public static final int GET_VERSION_MIR         = 0x08;

        public static final int GET_VERSION_RUPAY       = 0x09;
        public static final int GET_VERSION_PURE        = 0x0a;
        public static final int GET_VERSION_INTERAC     = 0x0b; /* interac */
        public static final int GET_VERSION_EFTPOS      = 0x0c;
        public static final int GET_VERSION_L1          = 0x0d;
        public static final int GET_VERSION_CL1         = 0x0e;
        public static final int GET_VERSION_APPLE       = 0x10;

        /**
         * Values are shared in pairs: CMD_SELECT_APPLICATION and CMD_GPO_FILTER are both 0x10, and
         * CMD_READ_RECORD and CMD_READ_RECORD_FILTER are both 0x11. A switch on these ints sees
         * each pair as one case, and Java rejects two case labels with the same constant value in
         * one switch.
         */
        public static final int CMD_SELECT_APPLICATION  = 0x10;
        public static final int CMD_GPO_FILTER          = 0x10;
        public static final int CMD_READ_RECORD         = 0x11;
        public static final int CMD_READ_RECORD_FILTER  = 0x11;
        public static final int CMD_GAC1                = 0x12;
        public static final int CMD_GAC2                = 0x13;

        /**
         * Each stage sits in its own high nibble: 0x1_ for the block above, 0x20 for kernel
         * selection, 0x30 and 0x31 for the select-after and GPO-before hooks, and 0x40 for card
         * read success.
         */
        public static final int CMD_SELECT_KERNEL       = 0x20;
        public static final int CMD_SELECT_AFTER        = 0x30;
        public static final int CMD_GPO_BEFORE          = 0x31;
        public static final int CMD_CARD_READ_SUCCESS   = 0x40;



        /**
         * Numbering restarts at zero here, so CMD_TRY_OTHER_APPLICATION has the same value as
         * EMV_CARD_NOT and PIN_PLAIN_PIN.
         */
        public static final int CMD_TRY_OTHER_APPLICATION   = 0x0;
        public static final int CMD_AMOUNT_CONFIG           = 0x1;
        public static final int CMD_ISSUER_REFERRAL         = 0x2;


        /**
         * Together with EMV_GOODS (0x01) and EMV_SERVICE (0x02) declared further down, these
         * transaction kinds cover every value from 0x01 to 0x10 exactly once.
         */
        public static final int EMV_CASH                    = 0x03;
        public static final int EMV_CASHBACK                = 0x04;
        public static final int EMV_TRANSFER                = 0x05;
        public static final int EMV_PAYMENT                 = 0x06;
        public static final int EMV_ADMINISTRATIVE          = 0x07;
        public static final int EMV_DISBURSEMENT            = 0x08;
        public static final int EMV_REFUND                  = 0x09;
        public static final int EMV_DEPOSIT                 = 0x0a;
        public static final int EMV_INQUIRY                 = 0x0b;
        public static final int EMV_MONEY_ADD               = 0x0c;
        public static final int EMV_BALANCE_ENQUIRY         = 0x0d;
        public static final int EMV_BALANCE_UPDATE          = 0x0e;
        public static final int EMV_VOID                    = 0x0f;
        public static final int EMV_SERVICE_CREATION        = 0x10;
        /**
         * Card-brand numbers run 0x00 to 0x0b, with EMV_CARD_NOT at zero. For each of the eleven
         * brands that have both, the GET_VERSION_ selector is the card number plus one:
         * EMV_CARD_VISA is 0x01 and GET_VERSION_VISA is 0x02, through EFTPOS at 0x0b and 0x0c.
         */
        public static final int EMV_CARD_NOT                = 0x00;
        public static final int EMV_CARD_VISA               = 0x01;
        public static final int EMV_CARD_UNIONPAY           = 0x02;
        public static final int EMV_CARD_MASTERCARD         = 0x03;
        public static final int EMV_CARD_DISCOVER           = 0x04;
        public static final int EMV_CARD_AMEX               = 0x05;
        public static final int EMV_CARD_JCB                = 0x06;
        public static final int EMV_CARD_MIR                = 0x07;
        public static final int EMV_CARD_RUPAY              = 0x08;
        public static final int EMV_CARD_PURE               = 0x09;
        public static final int EMV_CARD_INTERAC            = 0x0A;
        public static final int EMV_CARD_EFTPOS             = 0x0b;

        /**
         * These are the first two transaction kinds, so the block from EMV_CASH upward starts at
         * 0x03 to stay clear of them.
         */
        public static final int EMV_SERVICE                 = 0x02;
        public static final int EMV_GOODS                   = 0x01;
        /**
         * PIN kinds are whole values and not bit flags: plain is 0, and zero cannot act as a flag
         * in a mask.
         */
        public static final int PIN_ONLINE_PIN              = 0x01;
        public static final int PIN_PLAIN_PIN               = 0x00;
        public static final int PIN_ENCIPHER_PIN            = 0x02;
        /**
         * Each reader interface takes one bit from 0x01 to 0x80, so all eight fit in one byte and
         * can be combined with bitwise OR. Contact plus contactless gives 0x03, and adding
         * magstripe gives 0x07. Test a mask with (mask & DEVICE_CONTACTLESS) != 0. The declaration
         * order does not follow the bit order.
         */
        public static final int DEVICE_CONTACT              = 0x01;
        public static final int DEVICE_MAGSTRIPE            = 0x04;
        public static final int DEVICE_MIFARE_ULTRALIGHT    = 0x10;
        public static final int DEVICE_MIFARE_PLUS          = 0x20;
        public static final int DEVICE_MIFARE_DESFIRE       = 0x40;
        public static final int DEVICE_MIFARE_CLASSIC       = 0x08;
        public static final int DEVICE_VICC                 = 0x80;
        public static final int DEVICE_CONTACTLESS          = 0x02;

        /**
         * String keys for transaction setup, some followed by int constants that are their option
         * values. The Java field name can change freely, but changing a string literal changes the
         * key itself for every place that reads it.
         */
        public static class EmvTransDataConstraints{
            public static final String TRANS_TYPE = "transType";
            public static final String CL_SPECIAL_TYPE = "clSpecialType";

            public static final String APPLE_VAS = "appleVas";

            public static final String TRANS_TIMEOUT = "transTimeout";
            public static final String TRANS_MODE="transMode";
            public static final String TRANS_DATE="transDate";
            public static final String TRANS_TIME = "transTime";
            public static final String TRANS_AMOUNT="transAmount";
            public static final String TRANS_AMOUNT_OTHER="transAmountOther";
            public static final String TARNS_COUNTER="tarnsCounter";
            public static final String USE_DELAY_PIN="useDelayPIN";
            public static final String USE_ENCRYPT_AMEX_TRACK="useEncryptAmexTrack";
            public static final String USE_FORCED_RETURN_OF_CARD = "useForcedReturnOfCard";
            public static final String USE_LOG = "log";
            public static final String USE_USA_VISA = "useUSAVisa";
            public static final String USE_FILTER = "useFilter";
            public static final String GOOGLE_SMART_TAP="googleSmartTap";


            public static final String TRANS_FALLBACK="transFallback";
            public static final String USE_PPSE_FAIL_SEND_AIDS_OPTION = "usePPSEFailSendAidsOption";
            public static final String USE_CARD_READ_SUCCESS = "useCardReadSuccess";
            public static final String USE_FORCED_AID_SELECTION="useForcedAIDSelection";
            public static final String USE_SPECIAL_AID_SELECTION="useSpecialAIDSelection";
            public static final String USE_FORCED_ICC_AID_SELECTION = "useForcedIccAIDSelection";
            public static final String USE_CT_RUPAY="useCTRupay";
            public static final String RSA_TRANS_ARMOR_POS_ID="rsaTransArmorPosId";
            public static final String RSA_TRANS_ARMOR_KEY_ID="rsaTransArmorKeyId";
            /**
             * The ENCRYPT_OPEN_ values are single bits, so an OPEN_ENCRYPT value can hold any
             * combination of them: contact and magstripe gives 0x05, and all three give 0x07. The
             * three bits equal DEVICE_CONTACT, DEVICE_CONTACTLESS and DEVICE_MAGSTRIPE, so the
             * same mask arithmetic works for both sets.
             */
            public static final String  OPEN_ENCRYPT="openEncrypt";
            public static final int  ENCRYPT_OPEN_CONTACT=0x01;
            public static final int  ENCRYPT_OPEN_CONTACTLESS=0x02;
            public static final int  ENCRYPT_OPEN_MAGSTRIPE=0x04;


            public static final String ENCRYPT_EMV_DATA="encryptEmvData";
            /******* MAGSTRIPE ********/
            public static final String SPECIAL_MAGSTRIPE="specialMagstripe";
            /**
             * START_A to START_D are 0 to 3 in letter order and sit just before the
             * SPECIAL_START_MODE key.
             */
            public static final int  START_A=0 ;
            public static final int  START_B=1;
            public static final int  START_C=2;
            public static final int  START_D=3;
            public static final String  SPECIAL_START_MODE="specialStartMode";

            public static final String SPECIAL_CONTACT="specialContact";
            public static final String SPECIAL_CONTACT_TIME="specialContactTime";
            public static final String SPECIAL_MAGSTRIPE_TIME ="specialMagstripeTime";
            /*********CARD TYPE**********/
            public static final String CT_SPECIAL_TYPE="ctSpecialType";
            public static final String ENCRYPT_MAGSTRIPE="encryptMagstripe";
            public static final String SPECIAL_TYPE="specialType";

            /************EMV***************/
            public static final String USE_GPO_BEFORE_FILTER="useGpoBeforeFilter";
            public static final String USE_SELECT_KERNEL="useSelectKernel";
            public static final String USE_MAGSTRIPE_FILTER="useMagstripeFilter";
            public static final String USE_SELECT_AFTER_FILTER="useSelectAfterFilter";
            public static final String USE_GAC1_FILTER="useGac1Filter";
            public static final String USE_GAC2_FILTER="useGac2Filter";
            public static final String ENCRYPT_MODE="encryptMode";// 1 is ecb,2 is cbc
            /**
             * Mode values start at 1, so 0 is not a named mode.
             */
            public static final int  ENCRYPT_MODE_ECB=0x01;
            public static final int  ENCRYPT_MODE_CBC=0x02;
            /**
             * An initial vector only has a role in CBC (0x02); ECB (0x01) encrypts each block on
             * its own and uses none.
             */
            public static final String ENCRYPT_VECTOR="encryptVector";
            public static final String ENCRYPT_KEY_MODE="encryptKeyMode";// 1 is TransArmor key
            public static final  int  ENCRYPT_KEY_MODE_TRANS_ARMOR=0x01;
            public static final String ENCRYPT_PADDING="encryptPadding";
            public static final String AMOUNT_CONFIG="amountConfig";
            /******ABECS ENCRYPT******/
            public static final String USE_ABECS="useABECS";

            /**** encrypt data format ******/
            public static final String ENCRYPT_TYPE="encryptType";
            /**
             * Encryption types run 1 to 7 without gaps. The four DUKPT variants fill 2 to 5,
             * between TDK at 1 and RSA and TTK at 6 and 7; zero is not a named type.
             */
            public static final int ENCRYPT_TYPE_TDK=1;
            public static final int ENCRYPT_TYPE_DUKPT_MAC=2;
            public static final int ENCRYPT_TYPE_DUKPT_DATA_REQUEST=3;
            public static final int ENCRYPT_TYPE_DUKPT_DATA_RESPONSE=4;
            public static final int ENCRYPT_TYPE_DUKPT_PIN=5;
            public static final int ENCRYPT_TYPE_RSA=6;
            public static final int ENCRYPT_TYPE_TTK=7;
            public static final String ENCRYPT_KEY_INDEX="encryptKeyIndex";
            public static final String ENCRYPT_BASE64="encryptBase64";
            public static final String ENCRYPT_SHA1="encryptSHA1";
            public static final String ACCOUNT_TYPE="accountType";
            public static final String ACCOUNT_MASK_HEAD="accountMaskHead";
            public static final String ACCOUNT_MASK_TAIL="accountMaskTail";
            public static final String ENCRYPT_CONTACT="encryptContact";
            public static final String ENCRYPT_CONTACTLESS="encryptContactless";
        }

        /**
         * Keys and codes read from the final transaction result. Both the CVM values (0 to 2) and
         * the second-tap outcomes (0 to 3) begin at zero, where zero means no CVM and success
         * respectively.
         */
        public static class EmvResultConstraints{
            public static final String EMV_DATA ="emvData";
            public static final String CVM ="cvm";
            public static final int    CVM_NO_CVM=0;
            public static final int    CVM_SIGNATURE=1;
            public static final int    CVM_CONFIRMATION_CODE_VERIFIED=2;
            public static final  String ENCRYPT_RESULT="encryptResult";
            public static final  String SCRIPT_RESULT ="scriptResult";
            /**
             * ENCRYPT_DATA and ENCRYPT_RESULT carry the same text as the fields of the same name
             * in EmvOnlineConstraints. They are still separate fields, so editing one string does
             * not change the other.
             */
            public static final String ENCRYPT_DATA ="encryptData";

            public static final String APPLE_RESULT ="appleResult";
            public static final String APPLE_MERCHANT ="appleMerchant";
            public static final String APPLE_DATA ="appleData";

            /**
             * Here success is 0 and the three failure kinds are 1 to 3, the reverse of
             * PosEmvErrorCode, where failures are negative.
             */
            public static final  String SECOND_TAP_RESULT ="secondTapResult";
            public static final int  SECOND_TAP_SUCCESS=0;
            public static final int  SECOND_TAP_FAIL=1;
            public static final int  SECOND_TAP_TIMEOUT=2;
            public static final int  SECOND_TAP_CANCEL=3;

        }

        /**
         * Online authorisation uses its own scale. Approval is 0x00 here, while
         * PosEmvErrorCode.EMV_APPROVED_ONLINE is 0x02, so an online outcome must not be compared
         * with the transaction result codes.
         */
        public static class EmvOnlineConstraints{
            public static final String EMV_DATA ="emvData";
            public static final int EMV_ONLINE_APPROVE = 0x00;
            public static final int EMV_ONLINE_FAIL = 0x01;
            public static final int EMV_ONLINE_DENIAL =0x02;
            public static final int EMV_ONLINE_REFER_TO_CARD_ISSUER =0x03;
            //Output
            public static final String OUT_AUTH_RESP_CODE ="outAuthRespCode";
            public static final String OUT_AUTH_CODE ="outAuthCode";
            public static final String OUT_AUTH_DATA ="outAuthData";
            public static final String OUT_ISSUER_SCRIPT ="outIssuerScript";
            public static final String OUT_SPECIAL_AUTH_RESP_CODE ="outSpecialAuthRespCode";
            public static final String ENCRYPT_DATA ="encryptData";
            public static final  String ENCRYPT_RESULT="encryptResult";

            /**
             * These three Apple keys have the same text as the ones in EmvResultConstraints,
             * declared in a different order, so either class's field yields the same key.
             */
            public static final String APPLE_DATA ="appleData";
            public static final String APPLE_RESULT ="appleResult";
            public static final String APPLE_MERCHANT ="appleMerchant";
        }

        /**
         * PIN_KEY_MODE takes 0x01 or 0x02, while PIN_KEY_ALGORITHM takes 0x00 or 0x10. Zero is
         * therefore a valid algorithm (TDES) but not a valid key mode.
         */
        public static class EmvPinConstraints{

            //Input
            public  static final String PIN_TYPE ="pinType";
            public  static final String PIN_KEY_MODE ="pinKeyMode";
            public  static final int PIN_KEY_MODE_TPK=0x01;
            public  static final int PIN_KEY_MODE_DUKPT=0x02;
            public  static final String PIN_EXPONENT ="pinExponent";
            public  static final String PIN_MODULE ="pinModule";
            public  static final String PIN_CARD_RANDOM ="pinCardRandom";
            public  static final String PIN_TIMEOUT ="pinTimeout";
            public  static final String PIN_COUNTER ="pinCounter";
            public  static final String PIN_BYPASS ="pinBypass";
            public  static final String PIN_KEY_INDEX ="pinKeyId";
            public  static final String PIN_KEY_ALGORITHM ="pinKeyAlgorithm";
            public  static final int    PIN_KEY_ALGORITHM_TDES =0x00;
            public  static final int    PIN_KEY_ALGORITHM_AES =0x10;
            public  static final String PIN_DUKPT_KEY_LENGTH ="pinDukptKeyLength";
            public  static final String PIN_LENGTH_LIMIT ="lengthLimit";
            public  static final String PIN_IS_ORDER ="isOrder ";
            public  static final String PIN_ENCRYPT ="pinEncrypt";
            public  static final String PIN_BLOCK_FORMAT ="pinBlockFormat";
            /**
             * For the plain formats, the number in each name equals its value, so FMT3 is 0x03.
             * The SM4 variants continue from 0x05 for formats 1, 2 and 3 in order, so SM4 format n
             * is 0x04 + n; for example, FMT2_SM4 is 0x06.
             */
            public static final int PIN_ISO_FMT0=0x00;
            public static final int PIN_ISO_FMT1=0x01;
            public static final int PIN_ISO_FMT2=0x02;
            public static final int PIN_ISO_FMT3=0x03;
            public static final int PIN_ISO_FMT4 = 0x04;

            public static final int PIN_ISO_FMT1_SM4 = 0x05;
            public static final int PIN_ISO_FMT2_SM4 = 0x06;
            public static final int PIN_ISO_FMT3_SM4 = 0x07;

            public static final String PIN_CARD ="pinCard";

            //PIN Verify result
            public static final String OUT_PIN_VERIFY_RESULT ="outPinVerifyResult";
            /**
             * Verify results run 0 to 5, with success at 0 and each other value a distinct reason,
             * so success is tested with == VERIFY_SUCCESS.
             */
            public static final int VERIFY_SUCCESS = 0;
            public static final int VERIFY_NO_PASSWORD = 1;
            public static final int VERIFY_PIN_BLOCK = 2;
            public static final int VERIFY_ERROR = 3;
            public static final int VERIFY_CANCELED = 4;
            public static final int VERIFY_TIMEOUT = 5;
            //Output
            public static final String OUT_PIN_BLOCK ="outPinBlock";
            public static final String OUT_PIN_TRY_COUNTER ="outPinTryCounter";

        }

        /**
         * These key texts carry no prefix, so OUT_AMOUNT is the plain word amount. DATA has the
         * same text, data, as AppleTerminalConstraints.DATA.
         */
        public static class EmvCardInfoConstraints{
            //Output
            public static final String OUT_AMOUNT ="amount";
            public static final String OUT_AMOUNT_OTHER="amountOther";
            public static final String OUT_TVR ="tvr";
            public static final String OUT_CONFIRM="confirm";
            public static final String OUT_TLV="tlv";
            public static final String DATA="data";
            public static final  String TRACK1 ="track1";
            public static final  String TRACK2 ="track2";
            public static final  String TRACK3 ="track3";
            public static final  String CARD ="card";
            public static final  String ATR ="atr";

        }

        /**
         * Three kinds of setting live here: named config ids, hex TLV tag strings and int type
         * selectors. A tag string is the tag written as hex text, two characters per byte, so
         * DF8117 is a three-byte tag and 9F66 is a two-byte one.
         */
        public static class EmvTerminalConstraints{
            //Config String id
            public static final String CONFIG = "Config";
            public static final String DEFAULT_TDOL = "DefaultTDOL";
            public static final String DEFAULT_DDOL = "DefaultDDOL";
            public static final String BYPASS_PIN_ENTRY = "BypassPINEntry";
            public static final String SUBSEQUENT_BYPASS_PIN_ENTRY = "SubsequentBypassPINEntry";
            public static final String GET_DATA_FOR_PIN_COUNTER = "GetDataForPINCounter";
            public static final String FLOOR_LIMIT_CHECKING = "FloorLimitChecking";
            public static final String ISSUER_REFERRAL = "IssuerReferral";
            public static final String PSE = "Pse";
            public static final String REVOCATION_ISSUER_PUBLIC_KEY = "RevocationIssuerPublicKey";
            public static final String IFD_SERIAL_NUMBER = "IfdSerialNumber";
            public static final String TERMINAL_TYPE="TerminalType";
            public static final String MERCHANT_NAME = "MerchantName";
            public static final String LANGUAGE_SELECT = "LanguageSelect";
            public static final String FORCED_ONLINE = "ForcedOnline";
            public static final String UNABLE_TO_GO_ONLINE = "UnableToGoOnline";
            public static final String FORCED_ACCEPT = "ForcedAccept";
            public static final String CARD_HOLDER_CONFIRM = "CardHolderConfirm";
            public static final String MERCHANT_ID = "MerchantId";
            public static final String TERMINAL_CAPABILITY = "TerminalCapability";
            public static final String TERMINAL_EX_CAPABILITY = "TerminalExCapability";
            public static final String TERMINAL_ENTRY_MODE = "TerminalEntryMode";
            public static final String MERCHANT_CATEGORY_CODE = "MerchantCategoryCode";
            public static final String TERMINAL_COUNTRY_CODE = "TerminalCountryCode";
            public static final String TRANS_CURRENCY_CODE = "TransCurrencyCode";
            public static final String TRANS_CURRENCY_EXP = "TransCurrencyExp";
            public static final String TRANS_REFER_CURRENCY_CODE = "TransReferCurrencyCode";
            public  static final String TRANS_REFER_CURRENCY_EXP = "TransReferCurrencyExp";
            public static final String RANDOM_TRANSACTION_SELECTION = "RandomTransactionSelection";
            public static final String VELOCITY_CHECKING = "VelocityChecking";
            public static final String TERMINAL_ID = "TerminalId";
            public static final String EXCEPTION_FILE = "ExceptionFile";
            //TLV Update
            public static final String TAG_CARD_DATA_INPUT_CAPABILITY = "DF8117";
            public static final String TAG_MASTERCARD_SET_KERNEL_ID = "DF810C";
            public static final String TAG_MASTERCARD_SET_CVM_CAPABILITIES = "DF8118";
            public static final String TAG_MASTERCARD_SET_NO_CVM_CAPABILITIES = "DF8119";
            public static final String TAG_SECURITY_CAPABILITY = "DF811F";
            public static final String TAG_MASTERCARD_SET_DEFAULT_UDOL = "DF811A";
            public static final String TAG_MASTERCARD_SET_KERNEL_CONFIG = "DF811B";
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_CVM_CAPABILITIES = "DF811E";
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_NO_CVM_CAPABILITIES = "DF812C";
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_APP_VERSION = "9F6D";
            public static final String TAG_MASTERCARD_SET_MOBILE_SUPPORT_INDICATOR = "9F7E";
            public static final String TAG_MASTERCARD_SET_RRP_MIN_GRACE = "DF8132";
            public static final String TAG_MASTERCARD_SET_RRP_MAX_GRACE = "DF8133";
            public static final String TAG_MASTERCARD_SET_RRP_CAPDU_EXPECTED = "DF8134";
            public static final String TAG_MASTERCARD_SET_RRP_RAPDU_EXPECTED = "DF8135";
            public static final String TAG_MASTERCARD_SET_RRP_ACCURACY_THRESHOLD = "DF8136";
            public static final String TAG_MASTERCARD_SET_RRP_MISMATCH_THRESHOLD = "DF8137";
            /**
             * Tag strings repeat across schemes. DF30, DF1B, DF31 and DF32 appear under several
             * brands, and 9F66 appears under Visa, MIR, EFTPOS, UnionPay and Discover, so a tag
             * string alone does not identify a brand; only the constant's prefix does.
             */
            public static final String TAG_VISA_SET_QUALIFIERS = "9F66";
            public static final String TAG_VISA_SET_KERNEL_CONFIG = "DF1B";
            public static final String TAG_VISA_SET_STATUS_ZERO_AMOUNT = "DF32";
            public static final String TAG_VISA_SET_ENTRY_POINT = "DF30";
            public static final String TAG_AMEX_SET_ENTRY_POINT = "DF30";
            public static final String TAG_AMEX_SET_QUALIFIERS = "9F6E";
            public static final String TAG_AMEX_SET_KERNEL_CONFIG = "DF1B";
            public static final String TAG_AMEX_SET_STATUS_ZERO_AMOUNT = "DF32";
            public static final String TAG_JCB_SET_ENTRY_POINT = "DF30";
            public static final String TAG_JCB_SET_KERNEL_CONFIG = "DF1B";
            public static final String TAG_JCB_SET_QUALIFIERS = "9F53";
            public static final String TAG_JCB_SET_STATUS = "DF31";
            public static final String TAG_JCB_SET_ZERO_AMOUNT = "DF32";
            public static final String TAG_MIR_SET_ENTRY_POINT = "DF30";
            public static final String TAG_MIR_SET_QUALIFIERS = "9F66";
            public static final String TAG_MIR_SET_STATUS_ZERO_AMOUNT = "DF32";
            public static final String TAG_EFTPOS_SET_ENTRY_POINT = "DF30";
            public static final String TAG_EFTPOS_SET_KERNEL_CONFIG = "DF1B";
            public static final String TAG_EFTPOS_SET_QUALIFIERS = "9F66";
            public static final String TAG_EFTPOS_SET_STATUS = "DF31";
            public static final String TAG_EFTPOS_SET_ZERO_AMOUNT = "DF32";
            public static final String TAG_PURE_SET_ENTRY_POINT = "DF30";
            public static final String TAG_PURE_SET_KERNEL_CONFIG = "DF1B";
            /**
             * C7 is a one-byte tag, the only tag in this class written with two characters.
             */
            public static final String TAG_PURE_SET_QUALIFIERS = "C7";
            public static final String TAG_PURE_SET_STATUS = "DF31";
            public static final String TAG_PURE_SET_ZERO_AMOUNT = "DF32";
            public static final String TAG_UNIONPAY_SET_ENTRY_POINT = "DF30";
            public static final String TAG_UNIONPAY_SET_QUALIFIERS = "9F66";
            public static final String TAG_UNIONPAY_SET_STATUS_ZERO_AMOUNT = "DF32";
            public static final String TAG_DISCOVER_SET_ENTRY_POINT = "DF30";
            public static final String TAG_DISCOVER_SET_QUALIFIERS = "9F66";
            public static final String TAG_DISCOVER_SET_STATUS_ZERO_AMOUNT = "DF32";
            //Value Update
            public static final int SETTINGS_VISA = 20;
            public static final int SETTINGS_UNIONPAY = 21;
            public static final int SETTINGS_MASTERCARD = 22;
            public static final int SETTINGS_DISCOVER = 23;
            public static final int SETTINGS_AMEX = 24;
            public static final int SETTINGS_JCB = 25;
            public static final int SETTINGS_MIR = 26;
            public static final int SETTINGS_RUPAY = 27;
            public static final int SETTINGS_PURE = 28;
            public static final int SETTINGS_INTERAC = 29;
            public static final int SETTINGS_EFTPOS = 30;
            /**
             * TYPE_ values follow SETTINGS_ minus 17 only from Visa (20 and 3) to Amex (24 and 7);
             * after that the gap changes, so MIR is 26 in SETTINGS_ but 8 here.
             */
            public static final int TYPE_TERMINAL = 1;
            public static final int TYPE_CONFIG = 2;
            public static final int TYPE_VISA = 3;
            public static final int TYPE_UNIONPAY = 4;
            public static final int TYPE_MASTERCARD = 5;
            public static final int TYPE_DISCOVER = 6;
            public static final int TYPE_AMEX = 7;
            public static final int TYPE_MIR = 8;
            public static final int TYPE_RUPAY = 9;
            public static final int TYPE_INTERAC = 10;
        }

        /**
         * TYPE_VISA and TYPE_AMEX are 1 and 2 here, not the 3 and 7 that fields with the same
         * names hold in EmvTerminalConstraints. Name the enclosing class when using them, because
         * importing both on demand makes the bare names ambiguous.
         */
        public static class EmvDrlConstraints{
            //Setting data type
            public static final int TYPE_VISA = 1;
            public static final int TYPE_AMEX = 2;
            /**
             * The CONFIG text Config is the same in EmvTerminalConstraints, EmvDrlConstraints and
             * EmvServiceConstraints.
             */
            public static final String CONFIG = "Config";
            /**
             * DRL tags share DF30 and DF32 with the per-brand entry-point and zero-amount tags of
             * EmvTerminalConstraints. They also share DF01 with the delimiter tags of the service
             * and Apple classes.
             */
            public static final String TAG_DRL_SET_PROGRAM_ID = "9F5A";
            public static final String TAG_DRL_SET_TRANSACTION_LIMIT = "DF23";
            public static final String TAG_DRL_SET_CVM_REQUIRED_LIMIT = "DF24";
            public static final String TAG_DRL_SET_FLOOR_LIMIT = "DF25";
            public static final String TAG_DRL_SET_ENTRY_POINT = "DF30";
            public static final String TAG_DRL_SET_STATUS_ZERO_AMOUNT = "DF32";
            public static final String TAG_DRL_SET_DELIMITER = "DF01";
        }

        /**
         * Service settings pair a Config id with TLV tags. DF01 is the delimiter for service
         * entries, while the block below uses DF02, so the two kinds of entry use different
         * delimiters.
         */
        public static class EmvServiceConstraints{
            public static final String CONFIG = "Config";
            public static final String TAG_SERVICE_SET_ID = "DF16";
            public static final String TAG_SERVICE_SET_PRIORITY = "DF17";
            public static final String TAG_SERVICE_SET_MANAGEMENT = "DF18";
            public static final String TAG_SERVICE_SET_DATA = "DF19";
            public static final String TAG_SERVICE_SET_PRMISS = "DF20";
            public static final String TAG_SERVICE_SET_PRMACQ = "DF21";
            public static final String TAG_SERVICE_SET_DELIMITER = "DF01";
            //TLV Update
            public static final String TAG_PRMACQ_SET_DELIMITER = "DF02";
            public static final String TAG_PRMACQ_SET_INDEX = "DF30";
            public static final String TAG_PRMACQ_SET_KEY = "DF31";
            public static final String TAG_PRMACQ_SET_KCV = "DF32";
        }

        /**
         * Capability values 0 to 3 and protocol values 0 to 1 both start at zero, so a zero
         * capability means single mode and a zero protocol means URL only.
         */
        public static class AppleTerminalConstraints{
            public static final String CAPABILITY = "capability";
            public static final int CAPABILITY_SINGLE_MODE = 0;
            public static final int CAPABILITY_DUAL_MODE = 1;
            public static final int CAPABILITY_VAS_ONLY = 2;
            public static final int CAPABILITY_PAYMENT_ONLY = 3;
            public static final String DATA = "data";
            public static final String PROTOCOL = "protocol";
            public static final int PROTOCOL_URL_ONLY = 0;
            public static final int PROTOCOL_FULL_VAS = 1;
            //TLV Update
            public static final String TAG_APPLE_SET_DELIMITER = "DF01";
            public static final String TAG_APPLE_SET_FILTER = "9F2B";
            public static final String TAG_APPLE_SET_MERCHANT_ID = "9F25";
            public static final String TAG_APPLE_SET_MERCHANT_URL = "9F29";
        }
    }
}
