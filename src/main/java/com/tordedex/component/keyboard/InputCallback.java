package com.tordedex.component.keyboard;

import com.tordedex.component.constant.KeyboardConstant;

/**
 * keyAction tells a press from a release of the same keyCode.
 */
public interface InputCallback {

    /**
     * 键盘按键回调
     *
     * @param keyCode   KeyboardConstant.KeyCode
     * @param keyAction KeyboardConstant.KeyAction
     */
    void onKey(KeyboardConstant.KeyCode keyCode, KeyboardConstant.KeyAction keyAction);
}
