package com.norrevik.fabi.bussiness.analytics;

import com.snowplowanalytics.snowplow.network.RequestCallback;

/**
 * {@link RequestCallback} bỏ qua mọi kết quả.
 */
public class NoOpRequestCallback implements RequestCallback {

    /**
     * Both results are ignored, so this callback neither reports nor retries failed sends.
     */
    @Override
    public void onSuccess(int sent) {
    }

    @Override
    public void onFailure(int successCount, int failureCount) {
    }
}
