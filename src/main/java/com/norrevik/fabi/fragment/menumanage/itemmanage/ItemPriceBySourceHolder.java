/*
 * Carries the ItemPriceBySourceFragment that TimeFramePriceConfigurationFragment reaches by
 * casting its callback back to this class when saving.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

public class ItemPriceBySourceHolder implements ItemManageCallback {

    final ItemPriceBySourceFragment fragment;

    public ItemPriceBySourceHolder(ItemPriceBySourceFragment fragment) {
        this.fragment = fragment;
    }


}
