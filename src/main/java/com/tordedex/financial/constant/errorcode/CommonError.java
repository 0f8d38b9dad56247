package com.tordedex.financial.constant.errorcode;

/**
 * 通用错误
 */
public class CommonError {
    /**
     * 银联服务及交易版本号不匹配
     */
    public static final int FINANCIAL_VERSION_NOT_MATCH = -10000;
    /**
     * 交易服务已断开
     */
    public static final int FINANCIAL_SERVICE_DISCONNECT = -10001;
    /**
     * 参数错误
     */
    public static final int FINANCIAL_PARAMETERS_INVALID = -10002;

}
