package com.tordedex.component.secondaryScreen;

/**
 * The void show overloads of ISecondaryScreen report their outcome only through this callback.
 */
public interface IResultCallback {
    /**
     * 显示成功
     */
    void onSuccess();
    /**
     * 显示失败
     *
     * @param error int SecondaryScreenError
     * @param desc  String
     */
    void onFailure(int error, String desc);
}
