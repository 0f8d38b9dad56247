package com.tordedex.component.constant.errorcode;

/********************************************************************************
 5.键盘错误
 ********************************************************************************/
public class KeyboardError {
    /**
     * 键盘错误（未知错误）
     */
    public static final int KEYBOARD_UNKNOWN = -30001;
    /**
     * 键值未定义
     */
    public static final int KEYCODE_UNDEFINED = -30002;
}
