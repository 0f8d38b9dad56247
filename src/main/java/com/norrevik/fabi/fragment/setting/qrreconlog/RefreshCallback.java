/*
 * Single-method hook that QrReconLogDetailDialog calls after a recreate, a timeout or a server
 * confirmation, so its owner can reload.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

public interface RefreshCallback {
        void refresh();
    }
