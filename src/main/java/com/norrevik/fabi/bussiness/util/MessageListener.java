package com.norrevik.fabi.bussiness.util;

/**
 * Listener nhận chuỗi message.
 */
public interface MessageListener {

    /** Nhận một message. */
    void onMessage(String data);
}
