package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import json.JsonKey;

/**
 * Both strings are null until parsed.
 */
public class MomoPromo implements Serializable {

    @JsonKey("promo_img")
    private String promoImage;

    @JsonKey("partner_momo_page")
    private String partnerMomoPage;

    public final String getPartnerMomoPage() {
        return partnerMomoPage;
    }

    public final String getPromoImage() {
        return promoImage;
    }
}
