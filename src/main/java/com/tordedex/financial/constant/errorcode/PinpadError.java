package com.tordedex.financial.constant.errorcode;

/**
 * 密碼盤错误码
 */
public class PinpadError {
    /**
     * 其他错误
     */
    public static final int PINPAD_OTHER_ERROR = -60000;
    /**
     * 密碼盤啟動失敗
     */
    public static final int PINPAD_START_ERROR = -60001;
    /**
     * 密碼盤已取消輸入
     */
    public static final int PINPAD_CANCEL_ERROR = -60002;
    /**
     * 密碼盤螢幕方向已改變
     */
    public static final int PINPAD_SCREEN_ORIENTATION_CHANGED = -60003;
}
