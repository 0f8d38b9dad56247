package com.tordedex.financial.pinpad;

/**
 * 按键回调接口
 */
public interface PinpadInputCallback {

    /**
     * 按键时触发该回调
     *
     * @param count output - 输入的按键数
     * @param key   是键值
     */
    void onInput(int count, int key);

    /**
     * 屏幕旋转时触发
     */
    void onScreenRotation();

    /**
     * @param pinType 密码类型
     * @param data    密码密文
     * @param ksn
     */
    void onPinSuccess(int pinType, byte[] data, String ksn);

    /**
     * Failure counterpart of onPinSuccess; carries an error code and a retry count instead of PIN
     * data.
     */
    void onPinError(int errCode, int retry);
}
