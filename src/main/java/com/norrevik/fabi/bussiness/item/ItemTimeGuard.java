/*
 * Holds timing limits, state and source codes and key names, and offers joinItemNames, which turns
 * a list of sale ids into a short comma-separated label.
 */
package com.norrevik.fabi.bussiness.item;

import android.text.TextUtils;

import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class ItemTimeGuard {
    private static final String TAG = "ItemServiceTimeGuard";

    public static final long JUMP_TOLERANCE_MS = 90 * 1000L;
    public static final long CLOCK_WINDOW_MS = 2 * 60 * 1000L;
    /** 12 giờ. */
    public static final long ANCHOR_REFRESH_MS = 12L * 60 * 60 * 1000L;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_LOCKED = 3;

    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_REMOTE = 1;
    public static final int SOURCE_SYNC = 2;

    private static final String ANCHOR_WALL_KEY = "item_service_anchor_wall";
    private static final String ANCHOR_ELAPSED_KEY = "item_service_anchor_elapsed";
    private static final String TIME_SET_SIGNAL_KEY = "item_service_time_set_signal";
    private static final int MAX_LISTED_ITEMS = 10;
    // Giới hạn dưới/trên của một mốc giờ tính bằng ms.
    static final long MIN_WALL_MS = 1_000_000_000_000L;
    static final long MAX_WALL_MS = 10_000_000_000_000L;

    /** Nối tên các mục (tối đa {@link #MAX_LISTED_ITEMS}), không có tên thì dùng id. */
    public static String joinItemNames(SaleDataSource store, ArrayList<String> itemIds) {
        try {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            // At most ten entries are written; an eleventh id appends ", …" and stops. Twelve ids
            // give ten names and then the ellipsis, while exactly ten give none.
            for (String id : itemIds) {
                if (count == MAX_LISTED_ITEMS) {
                    sb.append(", …");
                    break;
                }
                Sale sale = store.findSale(id);
                // A missing sale or an empty table name falls back to the raw id.
                String name = sale == null ? "" : sale.getTableNameOrEmpty();
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(TextUtils.isEmpty(name) ? id : name);
                count++;
            }
            return sb.toString();
        } catch (Exception ignored) {
            return "";
        }
    }
}
