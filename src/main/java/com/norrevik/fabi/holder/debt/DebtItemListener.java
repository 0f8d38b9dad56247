package com.norrevik.fabi.holder.debt;

/**
 * Empty marker type. DebtDetailHolder casts it to DebtPaymentListener on click.
 */
public interface DebtItemListener {
}
