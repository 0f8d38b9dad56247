/*
 * Collects integer codes for cipher mechanisms, modes, MAC methods, key types, DUKPT key
 * selection, PIN block formats and key algorithms, several of which share values across groups, so
 * an int's meaning depends on the parameter it is passed as.
 */
package com.tordedex.financial.constant;

public class ConstantSecurity {
    // mechanism
    public final static int ENCRYPTION_MECHANISM_MK_SK = 1;
    public final static int ENCRYPTION_MECHANISM_DUKPT = 2;

    // operation mode && direction
    public final static int OPERATION_MODE_ECB = 0x00;
    /**
     * Direction, mode and algorithm use separate bits (0x01, 0x02 and 0x10), so CBC | ENCRYPT |
     * AES gives 0x13 with each part recoverable.
     */
    public final static int OPERATION_MODE_CBC = 0x02;
    public final static int OPERATION_DIRECTION_DECRYPT = 0x00;
    public final static int OPERATION_DIRECTION_ENCRYPT = 0x01;

    // algorithm type
    public final static int ENCRYPTION_ALGORITHM_TDES = 0x00;
    public final static int ENCRYPTION_ALGORITHM_AES  = 0x10;

    // MAC mode
    public final static int MAC_MODE_CBC          = 0x00;
    /**
     * MAC_MODE values 0 to 3 match the MAC_ALGORITHM values one for one, e.g. ANSI_X9_19 is 0x02
     * in both.
     */
    public final static int MAC_MODE_XOR_ECB_MAC  = 0x01;
    public final static int MAC_MODE_ANSI_X9_19   = 0x02;
    public final static int MAC_MODE_ANSI_X9_9    = 0x03;

    // authentication
    public final static int AUTHENTICATION_GENERATION   = 0;
    public final static int AUTHENTICATION_VERIFICATION = 1;
    public final static int AUTHENTICATION_BOTH         = 2;

    /**
     * key types
     */
    public final static int PED_TLK = 1;
    /**
     * Key types run 1 to 7, then PED_TTK is 9; 8 is not assigned here.
     */
    public final static int PED_TMK = 2;
    public final static int PED_TPK = 3;
    public final static int PED_TAK = 4;
    public final static int PED_TDK = 5;
    public final static int PED_TEK = 6;
    public final static int PED_TIK = 7;
    public final static int PED_TTK = 9;

    //macAlgorithm
    public final static int MAC_ALGORITHM_CBC = 0x00;
    public final static int MAC_ALGORITHM_XOR_ECB_MAC = 0x01;
    public final static int MAC_ALGORITHM_ANSI_X9_19 = 0x02;
    public final static int MAC_ALGORITHM_ANSI_X9_9 = 0x03;


    // calc In DUKPT mode
    public final static int PED_CALC_DUKPT_MODE_DEC = 0x00;
    public final static int PED_CALC_DUKPT_MODE_ENC = 0x01;
    // calc in DES mode
    public final static int PED_CALC_DES_MODE_ECB_DEC = 0x00;
    /**
     * Each value equals OPERATION_MODE | OPERATION_DIRECTION: ECB_ENC is 0x00 | 0x01 = 1 and
     * CBC_ENC is 0x02 | 0x01 = 3.
     */
    public final static int PED_CALC_DES_MODE_ECB_ENC = 0x01;
    public final static int PED_CALC_DES_MODE_CBC_DEC = 0x02;
    public final static int PED_CALC_DES_MODE_CBC_ENC = 0x03;
    // calc in RSA MODE
    public final static int PED_CALC_RSA_MODE_NO_PADDING   = 0x00;
    public final static int PED_CALC_RSA_MODE_PKCS1_PADDING  = 0x01;
    public final static int PED_CALC_RSA_MODE_OAEP_PADDING   = 0x02;

    /**
     * used for DUKPT keyId selection
     */
    public final static int DUKPT_KEY_SELECT_MAC_REQUEST_OR_RESPONSE = 0;
    public final static int DUKPT_KEY_SELECT_DATA_REQUEST = 1;
    public final static int DUKPT_KEY_SELECT_DATA_RESPONSE = 2;
    public final static int DUKPT_KEY_SELECT_PIN_ENCRYPTION = 3;
    /*
     * PIN block formats
     */
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_0 = 0x20;  //DUKPT
    /**
     * Each DUKPT _KSN_INC code is its plain counterpart without the 0x20 bit, e.g. ISO9564_1 is
     * 0x21 and ISO9564_1_KSN_INC is 0x01.
     */
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_0_KSN_INC = 0x00;  //DUKPT
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_1 = 0x21;  //DUKPT
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_1_KSN_INC = 0x01;  //DUKPT
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_2 = 0x22;  //DUKPT
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_2_KSN_INC = 0x02;  //DUKPT
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_4 = 0x24;   //DUKPT
    public final static int PINBLOCK_DUKPT_FMT_ISO9564_4_KSN_INC = 0x04;   //DUKPT
    public final static int PINBLOCK_TPK_FMT_ISO9564_0 = 0x00;    //TPK
    public final static int PINBLOCK_TPK_FMT_ISO9564_1 = 0x01;    //TPK
    /**
     * TPK ISO9564_3 is 0x02, not 0x03, and the TPK codes 0x00, 0x01, 0x02, 0x04 equal the DUKPT
     * _KSN_INC codes.
     */
    public final static int PINBLOCK_TPK_FMT_ISO9564_3 = 0x02;	 //TPK
    public final static int PINBLOCK_TPK_FMT_ISO9564_4 = 0x04;	 //TPK

    // self-increasing flag
    public final static  int     SELF_INCREASING = 0x40;
    /**
     * SELF_INCREASING is the single bit 0x40, which none of the PIN block codes above set.
     */
    public final static  int     NOT_SELF_INCREASING = 0x0;

    // DUKPT key modes
    public final static int DUKPT_MODE_AES_MODE = 0x80;
    /**
     * These equal OPERATION_MODE_ECB and OPERATION_MODE_CBC, 0x00 and 0x02.
     */
    public final static int DUKPT_MAC_MODE_ECB = 0x00;
    public final static int DUKPT_MAC_MODE_CBC = 0x02;

    /**
     * Types step by 0x10 from 2TDEA 0x00 to AES_256 0x40; 3TDEA shares 0x10 with
     * ENCRYPTION_ALGORITHM_AES.
     */
    public final static int KEY_ALG_TYPE_2TDEA = 0x00;
    public final static int KEY_ALG_TYPE_3TDEA = 0x10;
    public final static int KEY_ALG_TYPE_AES_128 = 0x20;
    public final static int KEY_ALG_TYPE_AES_192 = 0x30;
    public final static int KEY_ALG_TYPE_AES_256 = 0x40;

    /**
     * These three are decimal steps of 20 (0, 20, 40), not bit flags.
     */
    public final static int KSN_AUTO_INCREASING_BY_DUKPT_TDES_MAC_BOTH_KEY = 0;
    public final static int KSN_NOT_AUTO_INCREASING_BY_DUKPT_TDES_MAC_BOTH_KEY = 20;
    public final static int KSN_NOT_AUTO_INCREASING_BY_DUKPT_TDES_MAC_RSP_KEY = 40;

}
