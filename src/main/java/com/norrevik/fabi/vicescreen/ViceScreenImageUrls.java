/*
 * Holds the background and logo image URLs for the secondary screen and maps a payment type string
 * to the matching URL. Gson fills the fields from JSON keys. Because the class has an implicit
 * no-argument constructor, any key missing from the JSON keeps its default URL from the field
 * initializer. Both lookups compare against fixed type names in order and fall back to a default
 * URL when nothing matches.
 */
package com.norrevik.fabi.vicescreen;

import com.norrevik.fabi.model.paymentmethold.PaymentInfo;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Cấu hình URL ảnh nền và logo cho màn hình phụ (vice screen)
 */
public class ViceScreenImageUrls implements Serializable {

    // --- HẰNG SỐ THƯ MỤC ---
    public static String IMAGE_DIR = "img_vice_screen";

    // --- BIẾN JSON KEYS ---
    @SerializedName("bg_payment_aio")
    private String bgPaymentAioUrl = "https://storage.example/media/test/background_aio_transfer.jpg";

    /**
     * Keys listed here override the defaults only when present in the parsed JSON. A serialized
     * instance writes out these same keys.
     */
    @SerializedName("payment_default")
    private String bgPaymentDefaultUrl = "https://storage.example/media/test/background_payment_df.jpg";

    @SerializedName("logo_aio")
    private String logoAioUrl = "https://storage.example/media/test/logo_all_bank_momo.png";

    @SerializedName("logo_zalopay")
    private String logoZalopayUrl = "https://storage.example/media/test/logo_zalo.png";

    @SerializedName("logo_vnpay")
    private String logoVnpayUrl = "https://storage.example/media/test/logo_vnpay.png";

    /**
     * Unlike the other snake_case keys, this key is the camelCase "logoMomo", so the JSON must use
     * exactly that spelling.
     */
    @SerializedName("logoMomo")
    private String logoMomoUrl = "https://storage.example/media/test/logo_momo.png";

    @SerializedName("logo_heovang")
    private String logoHeovangUrl = "https://storage.example/media/test/logo_heovang.png";

    @SerializedName("logo_other")
    private String logoOtherUrl = "https://storage.example/media/test/logo_other.png";

    // --- THUỘC TÍNH CHỌN ---
    public final String getBackgroundUrl(String type) {
        // The literals are the receivers of equals, so a null type falls through to
        // bgPaymentDefaultUrl. MOMOQR4 shares the AIO background but is not in the AIO logo check
        // below.
        if ("MOMO_QR_AIO".equals(type) || "TRANSFER".equals(type) || "MOMOQR4".equals(type)) {
            return this.bgPaymentAioUrl;
        } else {
            return this.bgPaymentDefaultUrl;
        }
    }

    /**
     * Checks run top to bottom and the first match wins. The AIO and TRANSFER types get the
     * combined logo before any single-provider check. Any type matching nothing, including
     * MOMOQR4, gets logoOtherUrl.
     */
    public final String getLogoUrl(String type) {
        if ("MOMO_QR_AIO".equals(type) || "TRANSFER".equals(type)) {
            return this.logoAioUrl;
        } else if (PaymentInfo.MOMO_QR_TYPE.equals(type)) {
            return this.logoMomoUrl;
        } else if (PaymentInfo.VNPAY_QR_TYPE.equals(type)) {
            return this.logoVnpayUrl;
        } else if (PaymentInfo.ZALOPAY_QR_TYPE.equals(type)) {
            return this.logoZalopayUrl;
        } else if (PaymentInfo.HEOVANG_TYPE.equals(type) ||
                PaymentInfo.HEOVANG_QR_TYPE.equals(type)) {
            return this.logoHeovangUrl;
        } else {
            return this.logoOtherUrl;
        }
    }
}
