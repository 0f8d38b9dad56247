package com.tordedex.financial.constant.errorcode;

/**
 * 安全错误码
 */
public class SecurityError {
    /**
     * 服务初始化失败
     */
    public static final int SECURITY_ERROR_INIT = -40000;
    /**
     * 其他错误
     */
    public static final int SECURITY_OTHER_ERROR = -40001;
    /**
     * 参数非法
     */
    public static final int SECURITY_PARAMETERS_INVALID = -40002;
    /**
     * 加解密索引越界
     */
    public static final int SECURITY_KEY_INDEX_OUT_OF_RANGE = -40003;
}
