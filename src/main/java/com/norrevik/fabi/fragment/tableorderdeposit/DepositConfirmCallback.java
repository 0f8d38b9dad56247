/*
 * Single no-argument callback; DepositManagementCallback reloads the deposits when it fires.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

public interface DepositConfirmCallback {
    void onConfirm();
}
