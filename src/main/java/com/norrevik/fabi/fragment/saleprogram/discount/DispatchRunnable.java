package com.norrevik.fabi.fragment.saleprogram.discount;

import com.norrevik.fabi.fragment.setting.SettingPosMiniFragment;
import com.norrevik.fabi.fragment.so.SoOrderClientLanFragment;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.service.localserver.LockRecordCache;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.vicescreen.display.VideoPlayerController;

import java.net.InetAddress;

/**
 * Runs the delayed or background step a kind number names on its target.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((SettingPosMiniFragment) target).dismissProgress();
                break;
            case 3:
                ((SoOrderClientLanFragment) target).loadOrders();
                break;
            case 4:
                LockRecordCache.saveLocks((LockRecordCache) target);
                break;
            case 6:
                TableLockUtil.broadcastLock((DeviceUser) target);
                break;
            case 7:
                ((SaleMemCache) target).reloadAll();
                break;
            case 8:
                // Two seconds after the link to the main POS dropped.
                ((LocalServerClient) target).reconnect();
                break;
            case 9:
                BarcodeScannerListener.onScanComplete((BarcodeScannerListener) target);
                break;
            case 10:
                ((VideoPlayerController) target).startPlayback();
                break;
            case 21:
                // The caller waits a bounded time; the name stays cached on the address.
                ((InetAddress) target).getCanonicalHostName();
                break;
        }
    }
}
