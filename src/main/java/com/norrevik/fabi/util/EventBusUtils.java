package com.norrevik.fabi.util;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Tiện ích bao bọc (Wrapper) phục vụ việc Đăng ký (Register) và Huỷ đăng ký
 * (Unregister) Object khỏi luồng phát sóng sự kiện toàn cục (EventBus).
 */
@SuppressWarnings({"unused", "JavadocBlankLines"})
public class EventBusUtils {

    /**
     * Đăng ký Object được truyền vào để nhận sự kiện, nếu Object chưa được đăng ký.
     */
    public static void registerSubscriber(Object receivedObj) {

        // The isRegistered checks make both methods no-ops on repeat calls. EventBus rejects
        // registering the same subscriber twice.
        if (EventBus.getDefault().isRegistered(receivedObj)) return;

        Objects.toString(receivedObj);
        EventBus.getDefault().register(receivedObj);

    }

    /**
     * Huỷ đăng ký nhận sự kiện của Object này, nếu Object đang được đăng ký.
     */
    public static void unregisterSubscriber(Object receivedObj) {

        if (!EventBus.getDefault().isRegistered(receivedObj)) return;

        Objects.toString(receivedObj);
        EventBus.getDefault().unregister(receivedObj);

    }

}
