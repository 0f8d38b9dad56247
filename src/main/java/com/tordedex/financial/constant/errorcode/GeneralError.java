package com.tordedex.financial.constant.errorcode;

/**
 * general错误码 给通用函数使用
 */
public class GeneralError {
    /**
     * 服务初始化失败
     */
    public static final int GENERAL_ERROR_INIT = -20000;
    /**
     * 其他错误
     */
    public static final int GENERAL_OTHER_ERROR = -20001;
    /**
     * 参数非法
     */
    public static final int GENERAL_PARAMETERS_INVALID = -20002;
    /**
     * 传入的按鍵类别无法判别
     */
    public static final int GENERAL_NAVIGATION_BUTTON_TYPE_INVALID = -20003;
    /**
     * general显示切换錯誤
     */
    public static final int GENERAL_SCREEN_ROTATION_ERROR = -20004;

}
