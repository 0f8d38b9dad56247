package com.norrevik.fabi.bussiness.item;

/**
 * Giữ trạng thái gốc và trạng thái hiện tại của từng vị trí cùng một trạng thái chung.
 */
public final class ItemStateTracker {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    private final int[] originalValues;
    private final int[] values;
    private final boolean singleAllowed;
    private final int initialValue;
    private int currentValue;

    /**
     * Copies the input, so later changes to the caller's array have no effect. A null array gives
     * zero positions.
     */
    public ItemStateTracker(int initialValue, int[] initialValues, boolean singleAllowed) {
        this.singleAllowed = singleAllowed;
        this.initialValue = initialValue;
        this.currentValue = initialValue;
        this.originalValues = new int[initialValues == null ? 0 : initialValues.length];
        this.values = new int[originalValues.length];
        for (int i = 0; i < originalValues.length; i++) {
            originalValues[i] = initialValues[i];
            values[i] = initialValues[i];
        }
    }

    public int originalAt(int position) {
        return originalValues[position];
    }

    public int valueAt(int position) {
        return values[position];
    }

    /**
     * Đặt trạng thái cho một vị trí; trả 1 nếu đã đổi, 0 nếu giá trị không hợp lệ,
     * trùng hoặc bị chặn.
     */
    public int trySetAt(int position, int newValue) {
        // A bad index returns 0 here, while originalAt, valueAt and isChangedAt throw on it.
        if (position < 0 || position >= values.length) {
            return 0;
        }
        int anchor = originalValues[position];
        int pivot = values[position];
        // Accepted values are 0, 1 and 2; 2 has no named constant.
        boolean valid = newValue == STATE_OFF
                || newValue == STATE_ON
                || newValue == 2;
        valid = valid && newValue != pivot;
        // Chỉ bật ON khi được phép hoặc vị trí vốn đã ON.
        boolean guarded = newValue == STATE_ON && !singleAllowed && anchor != STATE_ON;
        valid = valid && !guarded;
        if (!valid) {
            return 0;
        }
        values[position] = newValue;
        return 1;
    }

    /** Đặt trạng thái chung; ON không được phép thì chỉ đổi trạng thái chung. */
    public int setAll(int newValue) {
        boolean valid = newValue == STATE_OFF
                || newValue == STATE_ON
                || newValue == 2;
        // The guard checks initialValue, not currentValue, so a tracker that did not start ON can
        // never be set to ON unless singleAllowed.
        boolean guarded = newValue == STATE_ON && !singleAllowed && initialValue != STATE_ON;
        // Setting the current overall value returns 0 and leaves positions untouched, even if they
        // differ from it.
        valid = valid && newValue != currentValue;
        valid = valid && !guarded;
        if (!valid) {
            return 0;
        }
        currentValue = newValue;
        // OFF or 2 overwrites every position, ignoring per-position rules. ON without
        // singleAllowed changes only the overall value.
        for (int i = 0; i < values.length; i++) {
            if (newValue == STATE_ON && !singleAllowed) {
                continue;
            }
            values[i] = newValue;
        }
        return 1;
    }

    public boolean isChangedAt(int position) {
        return values[position] != originalValues[position];
    }

    public boolean isChanged() {
        // Compares only the overall value; per-position changes are seen through isChangedAt.
        return currentValue != initialValue;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }
}
