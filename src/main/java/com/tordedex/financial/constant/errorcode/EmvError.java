package com.tordedex.financial.constant.errorcode;

/**
 * EMV错误码
 */
public class EmvError {
    /**
     * 成功
     */
    public static final int EMV_SUCCESS = 0;

    /*****************************EMV 其他错误*********************************/
    /**
     * 其他错误
     */
    public static final int EMV_OTHER_ERROR = -80001;
    /*****************************AID 错误*********************************/
    /**
     * AID其他错误
     */
    public static final int EMV_AID_OTHER_ERROR = -80100;
    /**
     * AID 资料错误
     */
    public static final int EMV_SET_AID_ERROR_AID_NULL = -80101;
    /**
     * 应用版本错误
     */
    public static final int EMV_SET_AID_ERROR_VERSION_NULL = -80102;
    /**
     * DDOL错误
     */
    public static final int EMV_SET_AID_ERROR_DDOL_NULL = -80103;
    /**
     * TDOL错误
     */
    public static final int EMV_SET_AID_ERROR_TDOL_NULL = -80104;
    /**
     * 拒绝行為代碼错误
     */
    public static final int EMV_SET_AID_ERROR_TACDENIAL_NULL = -80105;
    /**
     * 連線行為代碼错误
     */
    public static final int EMV_SET_AID_ERROR_TACONLINE_NULL = -80106;
    /**
     * 預設行為代碼错误
     */
    public static final int EMV_SET_AID_ERROR_TACDEFAULT_NULL = -80107;
    /**
     * 設置AID错误
     */
    public static final int EMV_SET_AID_ERROR = -80108;
    /**
     * 删除AID错误
     */
    public static final int EMV_DELETE_AID_ERROR = -80109;
    /*****************************CAPK 错误*********************************/
    /**
     * CAPK其他错误
     */
    public static final int EMV_CAPK_OTHER_ERROR = -80200;
    /**
     * CAPK Index错误
     */
    public static final int EMV_SET_CAPK_ERROR_CAPK_INDEX_NULL = -80202;
    /**
     * RID 资料错误
     */
    public static final int EMV_SET_CAPK_ERROR_RID_NULL = -80201;
    /**
     * Module 错误
     */
    public static final int EMV_SET_CAPK_ERROR_MODULE_NULL = -80203;
    /**
     * Exponent 错误
     */
    public static final int EMV_SET_CAPK_ERROR_Exponent_NULL = -80204;
    /**
     * Check Sum 错误
     */
    public static final int EMV_SET_CAPK_ERROR_CHECK_SUM_NULL = -80205;
    /**
     * Algorithm Ind 错误
     */
    public static final int EMV_SET_CAPK_ERROR_ALGORITHM_IND_NULL = -80206;
    /**
     * Hash Ind 错误
     */
    public static final int EMV_SET_CAPK_ERROR_HASH_IND_NULL = -80207;
    /**
     * 設置CAPK错误
     */
    public static final int EMV_SET_CAPK_ERROR = -80208;
    /**
     * 删除CAPK错误
     */
    public static final int EMV_DELETE_CAPK_ERROR = -80209;

    /*****************************TERMINAL 错误*********************************/
    /**
     * TERMINAL其他错误
     */
    public static final int EMV_TERMINAL_OTHER_ERROR = -80300;
    /*****************************EXCEPTION_FILE 檔案錯誤*********************************/
    /**
     * EXCEPTION_FILE其他错误
     */
    public static final int EMV_TERMINAL_EXCEPTION_FILE_OTHER_ERROR = -80303;
    /*****************************REVOCATION_IPK 檔案錯誤*********************************/
    /**
     * REVOCATION_IPK其他错误
     */
    public static final int EMV_TERMINAL_REVOCATION_IPK_OTHER_ERROR = -80306;
    /*****************************DRL 檔案錯誤*********************************/
    /**
     * DRL其他错误
     */
    public static final int EMV_DRL_OTHER_ERROR = -80309;
    /*****************************其他 檔案錯誤*********************************/
    /**
     * Service 其他错误
     */
    public static final int EMV_SERVICE_OTHER_ERROR = -80312;


    /**
     * 设置终端资料错误
     */
    public static final int EMV_SET_TERMINAL_ERROR = -80301;
    /**
     * 获取终端资料错误
     */
    public static final int EMV_GET_TERMINAL_ERROR = -80302;


    /**
     * 设置Exception File错误
     */
    public static final int EMV_SET_EXCEPTION_FILE_ERROR = -80304;
    /**
     * 删除Exception File错误
     */
    public static final int EMV_DELETE_EXCEPTION_FILE_ERROR = -80305;

    /**
     * 设置Revocation Certificate错误
     */
    public static final int EMV_SET_REVOCATION_IPK_ERROR = -80307;
    /**
     * 删除Revocation Certificate错误
     */
    public static final int EMV_DELETE_REVOCATION_IPK_ERROR = -80308;

    /**
     * 设置DRL错误
     */
    public static final int EMV_SET_DRL_ERROR = -80309;
    /**
     * 获取DRL错误
     */
    public static final int EMV_GET_DRL_ERROR = -80311;
    /**
     * 删除DRL错误
     */
    public static final int EMV_DELETE_DRL_ERROR = -80310;

    /**
     * 设置Service错误
     */
    public static final int EMV_SET_SERVICE_ERROR = -80313;
    /**
     * 删除Service错误
     */
    public static final int EMV_DELETE_SERVICE_ERROR = -80314;
    /**
     * 获取Service错误
     */
    public static final int EMV_GET_SERVICE_ERROR = -80315;
    /**
     * 获取Kernel 版本錯誤
     */
    public static final int EMV_GET_KERNEL_VERSION_ERROR = -80316;
    /**
     * 设置Kernel错误
     */
    public static final int EMV_SET_KERNEL_ERROR = -80317;

    /**
     * 设置Apple Terminal错误
     */
    public static final int EMV_SET_APPLE_TERMINAL_ERROR = -80401;
    /**
     * 删除Apple Terminal错误
     */
    public static final int EMV_DELETE_APPLE_TERMINAL_ERROR = -80402;
    /**
     * 设置Apple Merchant错误
     */
    public static final int EMV_SET_APPLE_MERCHANT_ERROR = -80403;
    /**
     * 获取Apple Merchant错误
     */
    public static final int EMV_GET_APPLE_MERCHANT_ERROR = -80404;
    /**
     * 删除Apple Merchant错误
     */
    public static final int EMV_DELETE_APPLE_MERCHANT_ERROR = -80405;

    /*****************************Apple 錯誤*********************************/
    /**
     * Apple Terminal其他错误
     */
    public static final int EMV_APPLE_TERMINAL_OTHER_ERROR = -80400;

    /*****************************交易 错误*********************************/
    /**
     * 启动EMV 交易错误
     */
    public static final int EMV_START_TRANSACTION_ERROR = -81001;
    /**
     * 关闭EMV 交易错误
     */
    public static final int EMV_STOP_TRANSACTION_ERROR = -81002;
    /**
     * Select响应码错误
     */
    public static final int EMV_SET_SELECT_RESPONSE_ERROR = -81003;
    /**
     * Card info响应码错误
     */
    public static final int EMV_SET_CARD_INFO_RESPONSE_ERROR = -81004;
    /**
     * Pin响应码错误
     */
    public static final int EMV_SET_PIN_RESPONSE_ERROR = -81005;
    /**
     * Online process响应码错误
     */
    public static final int EMV_SET_ONLINE_RESPONSE_ERROR = -81006;
    /**
     * Select响应码位置错误
     */
    public static final int EMV_SET_SELECT_RESPONSE_POSITION_ERROR = -81007;
}
