/*
 * When a suggested amount is picked, writes it into the fragment's change view and logs a
 * POS_SUGGEST_MONEY analytics event that carries suggestIndex.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.holder.payment.PriceSuggestListener;

public final class SuggestMoneyListener implements PriceSuggestListener {
    public final ChosePaymentFragment fragment;
    /**
     * Position of the suggestion, used only in the analytics event.
     */
    public final int suggestIndex;

    public SuggestMoneyListener(ChosePaymentFragment fragment, int suggestIndex) {
      this.fragment = fragment;
      this.suggestIndex = suggestIndex;
    }

    @Override
    public final void onPriceSelected(String amount) {
      fragment.changeView.setText(amount);
      AnalyticsLogger.logAmountEvent("POS_SUGGEST_MONEY", this.suggestIndex);
    }
  }
