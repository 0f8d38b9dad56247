/*
 * Gson holder for a promotion's image value and partner page link, read from promo_img and
 * partner_momo_page and exposed through getters only.
 */
package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MomoPromo implements Serializable {

    @SerializedName("promo_img")
    private String promoImage;

    @SerializedName("partner_momo_page")
    private String partnerMomoPage;

    public final String getPartnerMomoPage() {
        return partnerMomoPage;
    }

    public final String getPromoImage() {
        return promoImage;
    }
}
