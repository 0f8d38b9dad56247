package com.tordedex.component.engine;

/**
 * Receives the outcome of IComponentEngine.init, which has no return value.
 */
public interface InitListener {
    /**
     * 初始化结果回调
     *
     * @param ret  结果码
     * @param desc 信息
     */
    void onResult(int ret, String desc);
}
