/*
 * Restarts scanning on the given phone fragment when run; handleOrderResult posts it one second
 * after each handled result.
 */
package com.norrevik.fabi.fragment.canteen;

public class CanTeenManagementPhoneResumeTask implements Runnable {
    final CanTeenManagementPhoneFragment fragment;

    public CanTeenManagementPhoneResumeTask(CanTeenManagementPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.startScanning();
    }
}
