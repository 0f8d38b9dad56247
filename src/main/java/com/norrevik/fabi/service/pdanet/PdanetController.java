/*
 * Coordinates PDA network sync for the point of sale. It owns a socket client whose listener
 * reacts to peer order and sale-updated events. On type-one devices only, it also owns a
 * PdaNetOrderProcessor whose queue takes sale, lock, config, unlock, removal and payment commands.
 * All timed work runs on one Handler, and each schedule method removes a pending runnable before
 * reposting it, so a burst of calls becomes a single run after the delay.
 */
package com.norrevik.fabi.service.pdanet;

import android.os.Handler;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.model.eventbus.TextMessageEvent;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.localserver.LockRecordCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import app.config.PosSettings;
import app.config.SessionInfo;
import org.greenrobot.eventbus.EventBus;

public class PdanetController {

    private static final String TAG = "PdanetControl";
    private static final long RETRY_DELAY = 200;
    private final SocketEventHandler2 client;;
    private final IdleCallback listener;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * controller, and every posted task runs on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable pauseTask = new HandlerTask(this, 0);
    private final Runnable resumeTask = new HandlerTask(this, 1);
    private final Runnable broadcastTableTask = new MaintenanceTask(0);
    /**
     * Stays null unless the device is type one, and the guarded methods then do nothing.
     * sendSaleToCloud, removeSaleFromCloud, sendPayment, syncPaidSale and shutdown use it without
     * a check, so they need a type-one device.
     */
    private PdaNetOrderProcessor syncClient;

    public PdanetController(IdleCallback listener) {
        this.listener = listener;
        client = new SocketEventHandler2(new PdanetEventListener() {
            public final void onPdaOrder(PdaOrder event) {
                PosSettings deviceConfig = PosHelper.settings();
                // Events from this device or from the host POS are ignored.
                if (event.isThisDevice() || event.isFromHostPos()) {
                    return;
                }
                // The two type checks are independent, so a device may do both. Type one records
                // the peer's table lock and broadcasts it, and type two resets its own queue and
                // posts the peer client as JSON on the event bus.
                if (deviceConfig.isDeviceTypeOne()) {
                    LockRecordCache lockManager = App.getInstance().getLocalServer();
                    DeviceUser lock = event.toUserClient();
                    lockManager.addLock(lock);
                    TableLockUtil.broadcastLock(lock);
                }
                if (deviceConfig.isDeviceTypeTwo()) {
                    releaseSync();
                    String json = App.getInstance().getGson().toJson(event.toUserClient());
                    EventBus.getDefault().post(new TextMessageEvent(json));
                }
            }

            public final void onSaleUpdated(SyncMessage message) {
                // A sale changed in the cloud: pull the cloud's new sales, and a net client's map
                // fetches its tables again.
                scheduleSaleSync();
                scheduleBroadcast();
            }
        });
        if (App.getInstance().getPosConfig().getSettings().isDeviceTypeOne()) {
            syncClient = new PdaNetOrderProcessor(client);
            handler.postDelayed(new HandlerTask(this, 2), 60000);
        }
    }

    static void pauseSync(PdanetController owner) {
        if (owner.syncClient != null) {
            owner.syncClient.pullCloudSales(0);
        }
    }

    static void resumeSync(PdanetController owner) {
        if (owner.syncClient != null) {
            owner.syncClient.pullCloudSales(1);
        }
    }

    static void scheduleIdleCheck(PdanetController owner) {
        if (owner.syncClient.getTaskQueue().pendingSaleCount() == 0) {
            owner.listener.onIdle();
        } else {
            // 1800000 ms is 30 minutes. While any sale is pending the check reposts itself, so
            // onIdle fires only once the count is zero.
            owner.handler.postDelayed(new HandlerTask(owner, 2), 1800000L);
        }
    }

    public final void pushEvent(PdaOrder event) {
        if (syncClient == null) {
            return;
        }
        // The event is stamped with the host-POS source before it joins the lock queue, and
        // processNextLock runs at once rather than waiting for a scheduled pass.
        event.setSource(PdaOrder.SOURCE_HOST_POS);
        syncClient.getTaskQueue().enqueueLock(event);
        syncClient.getTaskQueue().processNextLock();
    }

    public final void requestConfigSync() {
        if (syncClient == null) {
            return;
        }
        PdaSaleData configRequest = new PdaSaleData();
        configRequest.setCommand("SYN_CONFIG_DATA");
        // A config request carries only the command, with no sale.
        syncClient.getTaskQueue().enqueueSaleItem(configRequest);
    }

    public final void sendSaleToCloud(PdaSaleData saleData) {
        saleData.setCommand("SYN_SALE_CLOUD");
        // Goes through addToQueue rather than the task queue that the other commands use.
        syncClient.addToQueue(saleData);
    }

    public final void sendMessage(String message, String eventType) {
        SessionInfo session = App.getInstance().getPosConfig();
        client.emitEvent(eventType, session.getClientId(), message);
    }

    public final void scheduleBroadcast() {
        handler.removeCallbacks(broadcastTableTask);
        handler.postDelayed(broadcastTableTask, 1000);
    }

    public final void flushPending() {
        if (syncClient != null) {
            syncClient.getTaskQueue().processNextSale();
        }
    }

    public final void scheduleConfigSync() {
        // Runs pauseTask, and so pullCloudSales(0), 200 ms later; scheduleSaleSync does the same
        // with resumeTask and pullCloudSales(1).
        handler.removeCallbacks(pauseTask);
        handler.postDelayed(pauseTask, RETRY_DELAY);
    }

    public final void scheduleSaleSync() {
        handler.removeCallbacks(resumeTask);
        handler.postDelayed(resumeTask, RETRY_DELAY);
    }

    public final void shutdown() {
        // The socket is disconnected first, then the processor is reset, and then every pending
        // runnable and message on the handler is dropped, including the idle check.
        client.disconnect();
        syncClient.reset();
        handler.removeCallbacksAndMessages(null);
    }

    public final void releaseSync() {
        if (syncClient != null) {
            syncClient.reset();
        }
    }

    public final void unlockTable(PdaOrder order) {
        if (syncClient == null) {
            return;
        }
        PdaSaleData unlockData = new PdaSaleData();
        unlockData.setCommand("UNLOCK_TABLE");
        unlockData.setParam(order.getDeviceCode());
        syncClient.getTaskQueue().enqueueSaleItem(unlockData);
    }

    public final void removeSaleFromCloud(Sale sale) {
        PdaSaleData removeData = new PdaSaleData();
        removeData.setSale(sale);
        removeData.setCommand("REMOVE_SALE_INCLOUD");
        syncClient.getTaskQueue().enqueueSaleItem(removeData);
    }

    public final void sendPayment(Sale sale) {
        PdaSaleData paymentData = new PdaSaleData();
        OrderSaleBusiness.stampOrderInfo(sale);
        paymentData.setSale(sale);
        paymentData.setCommand("PAYMENT_SYN");
        syncClient.getTaskQueue().enqueueSaleItem(paymentData);
    }

    public final void requestSync() {
        // Only opens the socket connection; sync work then arrives through the listener callbacks.
        client.connect();
    }

    public final void delaySync() {
        if (syncClient != null) {
            // Has the processor run its queue 50 ms later, and does nothing without a processor.
            syncClient.scheduleProcess(50);
        }
    }

    public final void syncPaidSale(Sale sale) {
        // Queues only sales with items and a table; no command is set on this message.
        if (!sale.hasItems() || !sale.hasTable()) {
            return;
        }
        PdaSaleData saleData = new PdaSaleData();
        OrderSaleBusiness.stampOrderInfo(sale);
        saleData.setSale(sale);
        syncClient.getTaskQueue().enqueueSaleItem(saleData);
    }
}
