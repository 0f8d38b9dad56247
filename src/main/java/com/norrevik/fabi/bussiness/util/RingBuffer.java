package com.norrevik.fabi.bussiness.util;

import java.util.ArrayList;

/**
 * Bộ đệm vòng chuỗi.
 *
 * <p>Lưu tối đa {@code capacity} entry gần nhất; entry cũ hơn tự ghi đè (vòng).
 * Synchronized per-instance.
 */
public final class RingBuffer {

    private final String[] buffer;

    private int head;

    private int size;

    /** Tổng số entry đã add kể từ lần clear() gần nhất. */
    private long total;

    public RingBuffer(int capacity) {

        // A capacity below 1 is raised to 1 so the modulo arithmetic never divides by zero.
        this.buffer = new String[Math.max(1, capacity)];
    }

    /** Thêm 1 entry. Nếu đầy, ghi đè entry cũ nhất. */
    public synchronized void add(String entry) {

        // Null entries are ignored and not counted in total.
        if (entry == null) {

            return;
        }

        // Total keeps counting past capacity, so total minus size is how many entries were
        // overwritten.
        total++;
        if (size < buffer.length) {

            buffer[(head + size) % buffer.length] = entry;
            size++;
        } else {

            // When full, head is the oldest slot. Capacity 3 after adding a, b, c, d holds [d, b,
            // c] with head 1, and toList gives b, c, d.
            buffer[head] = entry;
            head = (head + 1) % buffer.length;
        }
    }

    public synchronized void clear() {

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = null;
        }

        head = 0;
        size = 0;
        total = 0;
    }

    /** Snapshot theo thứ tự cũ → mới. */
    public synchronized ArrayList<String> toList() {

        var out = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {

            out.add(buffer[(head + i) % buffer.length]);
        }

        return out;
    }

    /** Tổng số entry đã add vào buffer này kể từ lần clear() gần nhất. */
    public synchronized long getTotalCount() {
        return total;
    }
}
