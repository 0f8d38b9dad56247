package com.norrevik.fabi.bussiness.analytics;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Danh sách sự kiện bị tắt, đọc từ chuỗi remote config (tên sự kiện cách nhau bởi dấu phẩy).
 */
public final class EventFilter {

    private final String config;
    private final Set<String> names = new HashSet<>();

    private EventFilter(String config) {
        this.config = config;
    }

    /** Null is read as an empty list. Names are trimmed and compared without case. */
    public static EventFilter parse(String config) {
        EventFilter filter = new EventFilter(config == null ? "" : config);
        for (String name : filter.config.split(",")) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) filter.names.add(trimmed.toUpperCase(Locale.ROOT));
        }
        return filter;
    }

    /** The string this filter was parsed from. */
    public String getConfig() {
        return config;
    }

    public boolean contains(String eventName) {
        return eventName != null && names.contains(eventName.toUpperCase(Locale.ROOT));
    }
}
