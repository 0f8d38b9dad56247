package com.norrevik.fabi.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class dùng để tìm các tổ hợp tiền gợi ý.
 *
 * Mục đích:
 * - Gợi ý các số tiền ≥ tổng cần thanh toán.
 * - Tính cả tổ hợp có số tiền chính xác bằng tổng, nhưng có giới hạn dư.
 * - Tối đa 20 tờ, giới hạn dư = 500k.
 *
 * Thuật toán:
 * - Dùng DFS (depth-first search) đệ quy để duyệt các tổ hợp từ mệnh giá lớn → nhỏ.
 * - Dữ liệu kết quả lưu trong HashSet results để loại trùng.
 * - findCombinations trả về danh sách tổng tiền phù hợp, đã sort tăng dần.
 */
public class AmountCombinations {
    /**
     * Mệnh giá (VND), sắp xếp từ lớn → nhỏ.
     */
    private static final int[] DENOMINATIONS = {
        500_000, 200_000, 100_000, 50_000, 20_000, 10_000, 5_000
    };

    /**
     * Số lượng phiếu tối đa cho 1 tổ hợp.
     */
    private static final int MAX_COUNT = 20;

    /**
     * Biến lưu kết quả (HashSet) để tránh trùng số tiền gợi ý.
     */
    private static Set<Integer> results;

    /**
     * Duyệt DFS để tìm các tổ hợp thỏa mãn điều kiện:
     * - Tổng (current) >= total (số tiền cần thanh toán)
     * - Số dư (current - total) không vượt quá 500k
     * - Số lượng phiếu (count) ≤ 20
     *
     * Tham số:
     * @param total Tổng số tiền hóa đơn cần thanh toán
     * @param idx Vị trí mệnh giá đang xét trong mảng DENOMINATIONS
     * @param current Tổng hiện tại của tổ hợp
     * @param count Số lượng tờ tiền hiện tại đã dùng
     */
    public static void search(double total, int idx, int current, int count) {
        // Nếu tổng đã >= total → thử lưu vào kết quả
        if (current >= total) {
            // Các điều kiện để lưu tiền:
            // - không bị dư quá 500k
            // - và tổng số phiếu ≤ 20
            if ((current == total || current - total <= 500_000) && count <= MAX_COUNT) {
                // Every stored sum is reached by adding notes until it first reaches total, with
                // at most 500,000 overpaid. Total 120,000 yields 120,000, 150,000, 200,000 and
                // 500,000, among others.
                results.add(current);
            }
            return;
        }

        // Không còn mệnh giá nào để dùng → dừng
        if (idx >= DENOMINATIONS.length) return;

        // Hữu hạn số phiếu → nếu vượt quá MAX_COUNT thì dừng
        if (count + 1 > MAX_COUNT) return;

        // Thử dùng mệnh giá này nhiều lần (chồng phiếu)
        search(total, idx, current + DENOMINATIONS[idx], count + 1);

        // Thử bỏ qua mệnh giá này, lấy mệnh giá tiếp theo
        search(total, idx + 1, current, count);
    }

    /**
     * Trả về danh sách số tiền gợi ý cho số tiền cần thanh toán.
     *
     * - total: số tiền hóa đơn cần thanh toán
     *
     * Trả về: ArrayList<Integer> sắp xếp tăng dần, chứa các tổng tiền gợi ý.
     */
    public static ArrayList findCombinations(double total) {
        // Each call resets the shared set, and search only ever adds to it. A total of 0 or less
        // returns [0].
        results = new HashSet<>();
        // Recursion depth stays under 28 (at most 20 notes plus 7 skips). A total above 20 ×
        // 500,000 = 10,000,000 cannot be reached and returns an empty list.
        search(total, 0, 0, 0);
        ArrayList list = new ArrayList(results);
        Collections.sort(list);
        return list;
    }
}
