/*
 * Marker type with no methods; CampaignHolder casts it to InputExchangePointResponseHandler to
 * reach a fragment.
 */
package com.norrevik.fabi.holder.foodbook;

public interface CampaignListener {
}
