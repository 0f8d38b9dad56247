package com.tordedex.financial.constant.errorcode;

/**
 * 扫码错误码
 */
public class ScannerError {
    /**
     * 找不到扫描服务
     */
    public static final int SCANNER_SERVICE_NOT_FIND = -30000;
    /**
     * 扫描服务不可用
     */
    public static final int SCANNER_SERVICE_UNAVAILABLE = -30001;

    /**
     * 链接扫描服务出错
     */
    public static final int SCANNER_SERVICE_CONNECT_FAILED = -30002;
    /**
     * 扫描服务断开
     */
    public static final int SCANNER_SERVICE_DISCONNECT = -30003;
    /**
     * 其他错误
     */
    public static final int SCANNER_OTHER_ERROR = -30004;
    /**
     * 相机已被占用
     */
    public static final int CAMERA_OCCUPIED = -30005;
    /**
     * 未知错误
     */
    public static final int CAMERA_UNKNOWN = -30006;
    /**
     * 无法获取相机资讯
     */
    public static final int GET_CAMERA_INFO_ERROR = -30007;
    /**
     * 相机初始化异常
     */
    public static final int INIT_CAMERA_ERROR = -30008;
    /**
     * 相机不支援控制手电筒
     */
    public static final int NOT_SUPPORT_LIGHT_CONTROL = -30009;
    /**
     * 相机打开手电筒失败
     */
    public static final int OPEN_LIGHT_FAILED = -30010;
    /**
     * 未设置扫码类型
     */
    public static final int NO_SCAN_TYPE_SET = -30011;
    /**
     * 设置扫码类型失败
     */
    public static final int SET_SCAN_TYPE_FAILED = -30012;
}
