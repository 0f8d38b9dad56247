package com.norrevik.fabi.model.ahamove;

import java.io.Serializable;

/**
 * Mô tả 1 bậc phí vận chuyển theo khoảng cách - parse từ
 * {@link ShippingService#distanceFee}.
 *
 * <p>Mỗi DistanceFeeTier mô tả:
 * <ul>
 *   <li>{@code fromKm, toKm} - khoảng cách từ/đến (km)</li>
 *   <li>{@code fee} - phí vận chuyển trong khoảng đó, hoặc phí cộng thêm
 *       mỗi km vượt nếu {@code flat}</li>
 *   <li>{@code flat = true} - bậc phí tính theo km vượt quá bậc cuối</li>
 * </ul>
 */
public class DistanceFeeTier implements Serializable {
    private final double fromKm;
    private final double toKm;
    private final double fee;
    private final boolean flat;

    /**
     * Private, so tiers are built only through the two factories. A flat tier therefore always has
     * range 0 - 0.
     */
    private DistanceFeeTier(double fromKm, double toKm, double fee, boolean flat) {
        this.fromKm = fromKm;
        this.toKm = toKm;
        this.fee = fee;
        this.flat = flat;
    }

    public static DistanceFeeTier createTiered(double fromKm, double toKm, double fee) {
        return new DistanceFeeTier(fromKm, toKm, fee, false);
    }

    /**
     * For a flat tier, fee is the per-km surcharge beyond the last tier. Its 0 - 0 range carries
     * no meaning, so describeRange is not useful for it.
     */
    public static DistanceFeeTier createFlat(double baseFee) {
        return new DistanceFeeTier(0, 0, baseFee, true);
    }

    public final double getFee() {
        return fee;
    }

    public final boolean isFlat() {
        return flat;
    }

    /**
     * Format string hiển thị khoảng cách. VD: "0 - 3 km", "3 - 5,5 km".
     * Số nguyên bỏ phần lẻ (.0), số lẻ dùng dấu phẩy thập phân.
     */
    public final String describeRange() {
        // A value equal to its floor is cast to long to drop ".0", and anything else uses a
        // decimal comma. For example 3.0 -> "3" and 5.5 -> "5,5".
        String fromStr = fromKm == Math.floor(fromKm) ? String.valueOf((long) fromKm) : String.valueOf(fromKm).replace(".", ",");
        String toStr = toKm == Math.floor(toKm) ? String.valueOf((long) toKm) : String.valueOf(toKm).replace(".", ",");
        return fromStr + " - " + toStr + " km";
    }
}
