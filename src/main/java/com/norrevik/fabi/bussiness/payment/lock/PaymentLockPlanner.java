package com.norrevik.fabi.bussiness.payment.lock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merge rules for payment lock commands. This class performs no Android/UI work.
 */
public final class PaymentLockPlanner {

    /** Chấp nhận mục có {@code setAt} muộn hơn {@code now} tối đa khoảng này. */
    static final long EXPIRY_GRACE_MS = 5L * 60_000L;

    /** Trần hiệu lực 1 mục khoá; mục dài hơn bị coi như không hiệu lực. */
    static final long MAX_LOCK_SPAN_MS = 24L * 3_600_000L;

    private PaymentLockPlanner() {
    }

    public enum ActionType {
        OTHER_STORE, INVALID, OTHER_DEVICE, LIST, APPLY
    }

    /** Kết quả áp dụng lệnh. */
    public static final class PaymentLockResult {
        public final ActionType action;
        public final PaymentLockCommand command;
        /** Trạng thái khoá sau khi áp dụng (đã lọc hết hạn). */
        public final Map<String, PaymentLockEntry> locks;
        /** PTTT vừa khoá / vừa mở khoá theo lệnh. */
        public final List<PaymentLockEntry> lockedNow;
        public final List<PaymentLockEntry> unlockedNow;
        /** Mã trong lệnh khoá mà quán không có / mã trong lệnh mở mà đang không khoá. */
        public final List<String> unknownLockCodes;
        public final List<String> unknownUnlockCodes;
        /** Trạng thái khoá có thay đổi (luôn false với lệnh list/lệch store/lệch máy/lệnh sai). */
        public final boolean changed;

        public PaymentLockResult(ActionType action, PaymentLockCommand command,
                          Map<String, PaymentLockEntry> locks, List<PaymentLockEntry> lockedNow,
                          List<PaymentLockEntry> unlockedNow, List<String> unknownLockCodes,
                          List<String> unknownUnlockCodes, boolean changed) {
            this.action = action;
            this.command = command;
            this.locks = Collections.unmodifiableMap(locks);
            this.lockedNow = Collections.unmodifiableList(lockedNow);
            this.unlockedNow = Collections.unmodifiableList(unlockedNow);
            this.unknownLockCodes = Collections.unmodifiableList(unknownLockCodes);
            this.unknownUnlockCodes = Collections.unmodifiableList(unknownUnlockCodes);
            this.changed = changed;
        }

        /** Kết quả không đụng trạng thái: lệch store, lệnh sai, lệch máy hoặc lệnh list. */
        public static PaymentLockResult of(ActionType action, PaymentLockCommand command,
                                    LinkedHashMap<String, PaymentLockEntry> locks) {
            return new PaymentLockResult(action, command, locks, new ArrayList<>(), new ArrayList<>(),
                    new ArrayList<>(), new ArrayList<>(), false);
        }
    }

    /**
     * Chỉ giữ mục còn hiệu lực (xem {@link #isActive}). Không mutate {@code locks}.
     */
    public static LinkedHashMap<String, PaymentLockEntry> filterActive(
            LinkedHashMap<String, PaymentLockEntry> locks, long now) {
        // A new map keeps the stored order and leaves the input map unchanged.
        LinkedHashMap<String, PaymentLockEntry> active = new LinkedHashMap<>();
        for (Map.Entry<String, PaymentLockEntry> e : locks.entrySet()) {
            if (isActive(e.getValue(), now)) {
                active.put(e.getKey(), e.getValue());
            }
        }
        return active;
    }

    public static boolean isActive(PaymentLockEntry entry, long now) {
        if (entry == null || entry.paymentId == null) {
            return false;
        }
        long span = entry.until - entry.setAt;
        // Rejects spans <= 0 or > 24h. Active from 5 minutes before setAt until just before until.
        // Example: setAt 10:00 and until 10:30 is active from 09:55 to 10:29:59.999.
        return span > 0 && span <= MAX_LOCK_SPAN_MS && now >= entry.setAt - EXPIRY_GRACE_MS && now < entry.until;
    }

    /** Khớp mã PTTT không phân biệt hoa thường, trả về key thật trong {@code map}, không có thì null. */
    public static String findKeyIgnoreCase(String code, LinkedHashMap<String, ?> map) {
        if (code == null) {
            return null;
        }
        // Exact match first, then a linear case-insensitive scan. When several keys differ only by
        // case, the first one in iteration order wins.
        if (map.containsKey(code)) {
            return code;
        }
        for (String key : map.keySet()) {
            if (key != null && key.equalsIgnoreCase(code)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Áp dụng lệnh khoá lên trạng thái hiện tại — hàm thuần, không đụng prefs
     * hay UI. Thứ tự kiểm tra: lệch store → lệnh sai → lệch máy → list → áp dụng.
     */
    public static PaymentLockResult apply(String storeUid, String deviceStoreUid, String deviceCode,
                                          String script, LinkedHashMap<String, String> orderedPaymentNameById,
                                          LinkedHashMap<String, PaymentLockEntry> storedLocks, long now) {
        PaymentLockCommand command = PaymentLockCommand.parse(script);
        // Expired entries are filtered before any check, so every result, including OTHER_STORE,
        // reports only active locks.
        LinkedHashMap<String, PaymentLockEntry> current = filterActive(storedLocks, now);

        // Thiếu store_uid hoặc khác store của máy → bỏ qua.
        if (storeUid == null || storeUid.trim().isEmpty()
                || deviceStoreUid == null || deviceStoreUid.trim().isEmpty()
                || !storeUid.trim().equals(deviceStoreUid.trim())) {
            return PaymentLockResult.of(ActionType.OTHER_STORE, command, current);
        }
        // The store check comes before validation, so a malformed command for another store is
        // reported as OTHER_STORE, not INVALID.
        if (command.action == PaymentLockCommand.CommandType.INVALID) {
            return PaymentLockResult.of(ActionType.INVALID, command, current);
        }

        // Lệnh không ghi tên máy → áp dụng cho mọi máy cùng store.
        // Có ghi tên máy → chỉ đúng máy đó thi hành.
        if (command.deviceCode != null
                && (deviceCode == null || deviceCode.trim().isEmpty()
                        || !command.deviceCode.equalsIgnoreCase(deviceCode.trim()))) {
            // A device with a blank code never runs commands that name a device. Names are
            // compared ignoring case after trimming the local code.
            return PaymentLockResult.of(ActionType.OTHER_DEVICE, command, current);
        }
        if (command.action == PaymentLockCommand.CommandType.LIST) {
            return PaymentLockResult.of(ActionType.LIST, command, current);
        }

        // This copy is the one that changes. current and storedLocks keep their contents.
        LinkedHashMap<String, PaymentLockEntry> next = new LinkedHashMap<>(current);
        List<PaymentLockEntry> lockedNow = new ArrayList<>();
        List<PaymentLockEntry> unlockedNow = new ArrayList<>();
        List<String> unknownLockCodes = new ArrayList<>();
        List<String> unknownUnlockCodes = new ArrayList<>();

        if (command.action == PaymentLockCommand.CommandType.LOCK) {
            // The 60_000L literal makes the product long. With minutes <= 1440, until - setAt
            // never exceeds MAX_LOCK_SPAN_MS.
            long until = now + command.minutes * 60_000L;
            for (String code : command.methodCodes) {
                // The key comes from the store's own payment list, so the saved entry uses the
                // store's spelling of the code, not the command's.
                String key = findKeyIgnoreCase(code, orderedPaymentNameById);
                if (key == null) {
                    unknownLockCodes.add(code);
                    continue;
                }
                // Khoá lại ⇒ ghi đè hạn.
                PaymentLockEntry entry = new PaymentLockEntry(key, orderedPaymentNameById.get(key), now, until, command.reason);
                next.put(key, entry);
                lockedNow.add(entry);
            }
        } else { // UNLOCK
            if (command.all) {
                // Only active entries are reported as unlocked, because expired ones were already
                // dropped from next.
                unlockedNow.addAll(next.values());
                next.clear();
            } else {
                for (String code : command.methodCodes) {
                    String key = findKeyIgnoreCase(code, next);
                    if (key == null) {
                        unknownUnlockCodes.add(code);
                        continue;
                    }
                    unlockedNow.add(next.remove(key));
                }
            }
        }

        // Có thay đổi khi vừa khoá/mở được PTTT nào, hoặc khi đã lọc bỏ mục hết hạn.
        boolean changed = !lockedNow.isEmpty() || !unlockedNow.isEmpty() || current.size() != storedLocks.size();
        return new PaymentLockResult(ActionType.APPLY, command, next, lockedNow, unlockedNow,
                unknownLockCodes, unknownUnlockCodes, changed);
    }

}
