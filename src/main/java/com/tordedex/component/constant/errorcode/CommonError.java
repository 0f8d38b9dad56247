package com.tordedex.component.constant.errorcode;

/********************************************************************************
 2.通用错误
 ********************************************************************************/
public class CommonError {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 服务未连接
     */
    public static final int SERVICE_DISCONNECT = -10001;

    /**
     * 参数无效
     */
    public static final int PARAMETERS_INVALID = -10002;
    /**
     * 功能不支持
     */
    public static final int FEATURE_UNSUPPORTED = -10003;
    /**
     * sdk版本跟IComponent版本不一致
     */
    public static final int VERSION_NOT_MATCH = -10004;
    /**
     * 副屏设备繁忙
     */
    public static final int DEVICE_BUSY = -10005;
    /**
     * 功能没有权限
     */
    public static final int FEATURE_NOPERMISSION = -10011;
}
