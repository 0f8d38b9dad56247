/*
 * Single callback receiving the VoucherCampaign the user has chosen.
 */
package com.norrevik.fabi.holder.foodbook;

import com.norrevik.fabi.model.foodbook.VoucherCampaign;

public interface VoucherSelectListener {
    void onVoucherSelected(VoucherCampaign voucherCampaign);
}
