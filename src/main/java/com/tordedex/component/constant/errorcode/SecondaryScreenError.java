package com.tordedex.component.constant.errorcode;

/********************************************************************************
 4.副屏错误
 ********************************************************************************/
public class SecondaryScreenError {
    /**
     * 数据超时
     */
    public static final int VICE_SCREEN_TIMEOUT = -20001;

    /**
     * 数据无效
     */
    public static final int VICE_SCREEN_INVALID_DATA = -20002;
    /**
     * bitmap解码失败
     */
    public static final int VICE_SCREEN_DECODE_FAILED = -20003;
    /**
     * 未知错误
     */
    public static final int VICE_SCREEN_UNKNOWN = -20004;
    /**
     * 被取消
     */
    public static final int VICE_SCREEN_CANCELED = -20005;
}
