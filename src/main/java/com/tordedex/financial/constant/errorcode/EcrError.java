package com.tordedex.financial.constant.errorcode;

/**
 * Integrate POS錯誤碼
 */
public class EcrError {
    /**
     * 初始化失败
     */
    public static final int ECR_ERROR_INIT = -90000;
    /**
     * 连接信息为空
     */
    public static final int ECR_CONNECT_INFO_EMPTY = -90001;
    /**
     * 连接信息格式不正确
     */
    public static final int ECR_CONNECT_INFO_FORMAT_EXCEPTION = -90002;
    /**
     * 连接失败
     */
    public static final int ECR_CONNECT_FAILED = -90003;
    /**
     * fd未建立
     */
    public static final int ECR_FD_EMPTY = -90004;
    /**
     * fd格式不正确
     */
    public static final int ECR_FD_FORMAT_EXCEPTION = -90005;
    /**
     * 关闭连接失败
     */
    public static final int ECR_CONNECT_CLOSE_FAILED = -90006;
    /**
     * 写入数据为空
     */
    public static final int ECR_WRITE_DATA_EMPTY = -90007;
    /**
     * 写入数据失败
     */
    public static final int ECR_WRITE_DATA_FAILED = -90008;
}
