/*
 * Keeps two work queues and feeds them to the cloud API one item at a time: PdaSaleData items,
 * each sent according to its command string, and PdaOrder lock or unlock requests. enqueueSale,
 * enqueueSaleItem and enqueueLock add work. processNextSale drains locks first, then takes the
 * head sale after its backoff wait, a config freshness check and a send-rate limit, and
 * dispatchSale picks the Retrofit call. The sending, locking and approving flags are checked
 * before a request of their kind starts; the static outcome methods clear them, remove finished
 * items, reset or grow the shared retryCount and post the next step on mainHandler. Queues are
 * read from preferences in the constructor and written back by the upload methods.
 */
package com.norrevik.fabi.service.pdanet;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.pdanet.RateCounter;
import com.norrevik.fabi.bussiness.pdanet.ReackPolicy;
import com.norrevik.fabi.bussiness.pdanet.ResultKeys;
import com.norrevik.fabi.bussiness.pdanet.RetryBackoff;
import com.norrevik.fabi.bussiness.pdanet.SaleFingerprint;
import com.norrevik.fabi.bussiness.pdanet.SendRateLimiter;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PdaConfig;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.pdanet.PdaSyncRequest;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LockRecordCache;
import com.norrevik.fabi.util.PrefsHelper;

import app.config.SessionInfo;
import app.net.response.DmRemoveSaleResponse;
import app.net.response.LockSaleListResponse;
import app.net.response.LockSaleResponse;
import app.net.response.PdaNetGResponse;

import listener.BillActionListener;
import tasks.CrashTask;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import retrofit2.Call;
import text.TextJoiner;

public class PdaSyncService {
    public static final String DE_SYN_TAG = "DE_SYN";
    private static final String ACTION_SYN_CLOUD = "ActionSynCloud";
    public static final String TYPE_SIZE_SYN = "SIZE_SYN";
    public static final String TYPE_PAYMENT_SYN = "PAYMENT_SYN";
    public static final String TYPE_SIZE_LOCK = "SIZE_LOCK";
    public static final String TYPE_REMOVE_SALE_INCLOUD = "REMOVE_SALE_INCLOUD";
    public static final String TYPE_SWITCH_TABLE = "SWITCH_TABLE";
    public static final String TYPE_UNLOCK_TABLE = "UNLOCK_TABLE";
    public static final String TYPE_LOCK_SALE = "LOCK_SALE";
    private static final String TYPE_LOCK_SYNC_AUTO = "LOCK_SYNC_AUTO";
    public static final String TYPE_SALE_APPROVE = "SALE_APPROVE";
    public static final String TYPE_SYN_CONFIG_DATA = "SYN_CONFIG_DATA";
    private static final String TYPE_NEW_SALE_FROM_SPLIT = "NEW_SALE_FROM_SPLIT";
    /**
     * Static, so one counter is shared by every instance. It is used only when syncAutoLock fails
     * synchronously, and a crash is logged only when tryRecord accepts the key.
     */
    private static final RateCounter lockTracker = new RateCounter();

    private final PrefsHelper prefStore;
    /**
     * Ordered list of sale commands. Index 0 is the item being processed, and it stays in the list
     * while its request is in flight. Items leave only through markSaleSynced, dropSale,
     * removeConfigSales or clearQueues.
     */
    private final ArrayList<PdaSaleData> saleQueue;
    /**
     * Lock and unlock orders, handled head first like saleQueue. An order leaves through
     * onLockSaleDone, a blocked retry in processNextLock, or clearQueues.
     */
    private final ArrayList<PdaOrder> lockQueue;
    private final SocketEventHandler2 syncCallback;
    private final SyncListener approveListener;
    private final SyncMarker syncHost;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, so
     * construction needs a Looper thread and every posted task runs on it. mainHandler carries the
     * tasks that drive the queues and is emptied by clearQueues. queueHandler carries the
     * debounced save and clear timers and the delayed sale, and clearQueues leaves these in place.
     */
    private final Handler mainHandler = new Handler();
    private final Handler queueHandler = new Handler();
    /**
     * Each queue has its own tracker, given its head item, so a failing lock does not hold back
     * sales, and the reverse.
     */
    private final RetryBackoff saleRetryTracker = new RetryBackoff();
    private final RetryBackoff lockRetryTracker = new RetryBackoff();
    /**
     * processSaleRunnable and sendSaleRunnable are separate instances of the same task code.
     * removeCallbacks on one reschedules a backoff wait without cancelling a pending rate-limit
     * wait, and the reverse.
     */
    private final Runnable processSaleRunnable = new ServiceTask(this, 0);
    private final Runnable processLockRunnable = new ServiceTask(this, 2);
    private final SendRateLimiter sendRateLimiter = new SendRateLimiter();
    private final Runnable sendSaleRunnable = new ServiceTask(this, 0);
    private final SaleFingerprint configTracker = new SaleFingerprint();
    private final Runnable clearLockRunnable = new ServiceTask(this, 4);
    private final Runnable saveQueueRunnable = new ServiceTask(this, 5);
    private final Runnable resetRetryRunnable = new BackgroundTask(29);
    /**
     * Counter behind nextRetryDelay, shared by every failure path of both queues and of the config
     * sync. The success callbacks that set it to 0 restart the delay at one second.
     */
    private int retryCount;
    /**
     * Set by sendLockRequest and checked by processNextLock, so only one lock request is started
     * at a time. Cleared by onLockSaleDone, onApproveDone and the catch in processNextLock.
     */
    private boolean locking;
    /**
     * Stops syncAutoLock from starting a second fetch while one is pending. Cleared by
     * applyLockResponse, clearLockFlag or a synchronous failure.
     */
    private boolean approving;
    /**
     * While true, processNextSale leaves the queue alone. Each network branch of dispatchSale sets
     * it and the success callbacks clear it. When a response has no data it stays set and only a
     * retry is posted.
     */
    private boolean sending;
    /**
     * Last skip key logged by isDuplicateSale, so the same skip repeated back to back is logged
     * once.
     */
    private String lastSkipKey;

    /**
     * Restores both queues from the preference file. It reads the same keys that
     * uploadApprovedSales and uploadLockedSales write, and an absent key gives the empty string to
     * parseList and parseOrderList.
     */
    public PdaSyncService(SocketEventHandler2 syncCallback, SyncMarker syncHost, SyncListener approveListener) {
        this.locking = false;
        this.sending = false;
        this.syncCallback = syncCallback;
        this.syncHost = syncHost;
        this.approveListener = approveListener;
        this.prefStore = new PrefsHelper(App.getInstance(), "PdaOrderInternetPosBussiness");
        this.saleQueue = PdaSaleData.parseList(this.prefStore.getString(TYPE_SALE_APPROVE, ""));
        this.lockQueue = PdaOrder.parseOrderList(this.prefStore.getString(TYPE_LOCK_SALE, ""));
    }

    /**
     * Builds a fingerprint of the current config from its out-of-stock data, quantity per day,
     * shift id and the EDC payment list serialized with the app's Gson. A missing config, or any
     * runtime exception while reading it, gives null. Both the freshness check in processNextSale
     * and the config branch of dispatchSale receive that null as is.
     */
    public static String buildSyncPayload(PdaSyncRequest pdaSyncRequest) {
        try {
            PdaConfig config = pdaSyncRequest.getConfig();
            if (config != null) {
                return SaleFingerprint.build(config.getOutOfStock(), config.getQuantityPerDay(), config.getShiftIdPos(), App.getInstance().getGson().toJson(config.getEdcPayment()));
            }
        } catch (RuntimeException ex) {
        }
        return null;
    }

    /**
     * Clears approving, then copies each returned order into the local server's lock records. An
     * order is skipped only when it comes from the host POS and the local record for its tranId is
     * new. A null data list adds nothing but still clears the flag.
     */
    public static void applyLockResponse(PdaSyncService pdaSyncService, LockSaleListResponse lockSaleListResponse) {
        pdaSyncService.approving = false;
        if (lockSaleListResponse.getData() != null) {
            Iterator<PdaOrder> it = lockSaleListResponse.getData().iterator();
            while (it.hasNext()) {
                PdaOrder next = it.next();
                LockRecordCache localServer = App.getInstance().getLocalServer();
                if (localServer.getByCode(next.getTranId()).isNew() && next.isFromHostPos()) {
                    continue;
                } else {
                    localServer.addLock(next.toUserClient());
                }
            }
        }
    }

    /**
     * Failure callbacks like this one print the trace and post ServiceTask code 3 after
     * nextRetryDelay. Every failure path grows the same retryCount, so failures of any kind in a
     * row wait 1 s, 2 s, 3 s and so on, up to 300 s. No flag is cleared here.
     */
    public static void onApproveFailed(PdaSyncService pdaSyncService, ApiException apiException) {
        apiException.printStackTrace();
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 3), pdaSyncService.nextRetryDelay());
    }

    /**
     * Same retry scheduling as onApproveFailed. locking is left as is.
     */
    public static void onLockFailed(PdaSyncService pdaSyncService, ApiException apiException) {
        apiException.printStackTrace();
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 3), pdaSyncService.nextRetryDelay());
    }

    /**
     * Clears sending and removes the item through markSaleSynced. retryCount is not reset on this
     * path, so the next failure continues the earlier delay sequence.
     */
    public static void onSaleApproved(PdaSyncService pdaSyncService, PdaSaleData pdaSaleData) {
        pdaSyncService.sending = false;
        pdaSyncService.markSaleSynced(pdaSaleData);
        // The next lock and sale are tried 300 ms after an unlock succeeds.
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 0), 300);
    }

    /**
     * Posts ServiceTask code 1, not 3, after the shared retry delay.
     */
    public static void scheduleApproveRetry(PdaSyncService pdaSyncService) {
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 1), pdaSyncService.nextRetryDelay());
    }

    /**
     * Same pattern as onApproveFailed. sending stays set.
     */
    public static void onSaleSyncFailed(PdaSyncService pdaSyncService, ApiException apiException) {
        apiException.printStackTrace();
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 3), pdaSyncService.nextRetryDelay());
    }

    /**
     * A response without data counts as a failure: the item stays at the head, sending stays set
     * and only a delayed retry is posted. With data, the item is removed, sending and retryCount
     * are reset and the next pass is posted at once.
     */
    public static void onSaleSyncResult(PdaSyncService pdaSyncService, PdaSaleData pdaSaleData, PdaNetGResponse pdaNetGResponse) {
        if (pdaNetGResponse.getData() == null) {
            pdaSyncService.scheduleRetryLoop();
            return;
        }
        pdaSyncService.markSaleSynced(pdaSaleData);
        pdaSyncService.sending = false;
        pdaSyncService.retryCount = 0;
        pdaSyncService.mainHandler.post(new ServiceTask(pdaSyncService, 0));
    }

    /**
     * Clears sending and runs the next pass synchronously instead of posting it. retryCount is
     * left unchanged.
     */
    public static void resumeAfterConfig(PdaSyncService pdaSyncService) {
        pdaSyncService.sending = false;
        pdaSyncService.processNextSale();
    }

    /**
     * Same retry scheduling as onApproveFailed.
     */
    public static void onConfigFailed(PdaSyncService pdaSyncService, ApiException apiException) {
        apiException.printStackTrace();
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 3), pdaSyncService.nextRetryDelay());
    }

    /**
     * Handles the delete response for a sale. The item is removed only when data came back, but
     * its tranId is touched in TranIdRemoveCache either way.
     */
    public static void onSaleUpdated(PdaSyncService pdaSyncService, PdaSaleData pdaSaleData, DmRemoveSaleResponse dmRemoveSaleResponse) {
        boolean hasData = dmRemoveSaleResponse.getData() != null;
        if (hasData) {
            pdaSyncService.markSaleSynced(pdaSaleData);
        }
        new TranIdRemoveCache().touch(pdaSaleData.getSale().getTranId());
        // Removing before posting makes the 120 s task a debounce: it runs 120 s after the last
        // delete response, not the first. With responses at 0 s and 50 s, it runs at 170 s.
        pdaSyncService.mainHandler.removeCallbacks(pdaSyncService.resetRetryRunnable);
        pdaSyncService.mainHandler.postDelayed(pdaSyncService.resetRetryRunnable, 120000L);
        // Without data, the item stays queued with sending still set, and a retry is scheduled.
        if (!hasData) {
            pdaSyncService.scheduleRetryLoop();
            return;
        }
        pdaSyncService.sending = false;
        pdaSyncService.retryCount = 0;
        pdaSyncService.mainHandler.post(new ServiceTask(pdaSyncService, 0));
    }

    /**
     * Writes the sale queue as JSON, plus its size, to preferences. When the queue holds more than
     * 30 items nothing is written, so the stored copy keeps the last state that had 30 or fewer.
     */
    public static void uploadApprovedSales(PdaSyncService pdaSyncService) {
        if (pdaSyncService.saleQueue.size() > 30) {
            return;
        }
        pdaSyncService.prefStore.putString(TYPE_SALE_APPROVE, App.getInstance().getGson().toJson(pdaSyncService.saleQueue));
        pdaSyncService.prefStore.putInt(pdaSyncService.saleQueue.size(), TYPE_SIZE_SYN);
    }

    /**
     * Writes the lock queue and its size, with no size limit.
     */
    public static void uploadLockedSales(PdaSyncService pdaSyncService) {
        pdaSyncService.prefStore.putString(TYPE_LOCK_SALE, App.getInstance().getGson().toJson(pdaSyncService.lockQueue));
        pdaSyncService.prefStore.putInt(pdaSyncService.lockQueue.size(), TYPE_SIZE_LOCK);
    }

    /**
     * Records the given payload with the current elapsed time in configTracker; its isFresh check
     * in processNextSale can then drop a queued config sync. Every queued SYN_CONFIG_DATA item is
     * removed, sending and retryCount are reset and the next pass is posted.
     */
    public static void onSwitchTable(PdaSyncService pdaSyncService, String str) {
        pdaSyncService.configTracker.remember(str, SystemClock.elapsedRealtime());
        pdaSyncService.removeConfigSales();
        pdaSyncService.sending = false;
        pdaSyncService.retryCount = 0;
        pdaSyncService.mainHandler.post(new ServiceTask(pdaSyncService, 0));
    }

    /**
     * Clears locking, removes the finished order, restarts the 15 s clearLockRunnable timer and
     * posts ServiceTask code 2 after 300 ms.
     */
    public static void onLockSaleDone(PdaSyncService pdaSyncService, PdaOrder pdaOrder) {
        pdaSyncService.locking = false;
        pdaSyncService.lockQueue.remove(pdaOrder);
        pdaSyncService.queueHandler.removeCallbacks(pdaSyncService.clearLockRunnable);
        pdaSyncService.queueHandler.postDelayed(pdaSyncService.clearLockRunnable, 15000L);
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 2), 300L);
    }

    /**
     * Posts ServiceTask code 3 after the shared retry delay.
     */
    public static void scheduleLockRetry(PdaSyncService pdaSyncService) {
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 3), pdaSyncService.nextRetryDelay());
    }

    /**
     * Adds the item without the SYN_CONFIG_DATA check that enqueueSaleItem makes, restarts the
     * save timer and runs a pass at once.
     */
    public static void enqueueSale(PdaSyncService pdaSyncService, PdaSaleData pdaSaleData) {
        pdaSyncService.saleQueue.add(pdaSaleData);
        pdaSyncService.scheduleQueueSave();
        pdaSyncService.processNextSale();
    }

    /**
     * Same retry scheduling as onApproveFailed.
     */
    public static void onLockRequestFailed(PdaSyncService pdaSyncService, ApiException apiException) {
        apiException.printStackTrace();
        pdaSyncService.mainHandler.postDelayed(new ServiceTask(pdaSyncService, 3), pdaSyncService.nextRetryDelay());
    }

    /**
     * Same outcome handling as onSaleSyncResult.
     */
    public static void onSaleDelivered(PdaSyncService pdaSyncService, PdaSaleData pdaSaleData, PdaNetGResponse pdaNetGResponse) {
        if (pdaNetGResponse.getData() == null) {
            pdaSyncService.scheduleRetryLoop();
            return;
        }
        pdaSyncService.markSaleSynced(pdaSaleData);
        pdaSyncService.retryCount = 0;
        pdaSyncService.sending = false;
        pdaSyncService.mainHandler.post(new ServiceTask(pdaSyncService, 0));
    }

    /**
     * Clears locking and starts the next lock synchronously. The head order is not removed here.
     */
    public static void onApproveDone(PdaSyncService pdaSyncService) {
        pdaSyncService.locking = false;
        pdaSyncService.processNextLock();
    }

    /**
     * Same as onSaleUpdated: the data decides removal, the tranId is touched either way and the
     * 120 s task is restarted.
     */
    public static void onSaleSynced(PdaSyncService pdaSyncService, PdaSaleData pdaSaleData, DmRemoveSaleResponse dmRemoveSaleResponse) {
        boolean hasData = dmRemoveSaleResponse.getData() != null;
        if (hasData) {
            pdaSyncService.markSaleSynced(pdaSaleData);
        }
        new TranIdRemoveCache().touch(pdaSaleData.getSale().getTranId());
        pdaSyncService.mainHandler.removeCallbacks(pdaSyncService.resetRetryRunnable);
        pdaSyncService.mainHandler.postDelayed(pdaSyncService.resetRetryRunnable, 120000L);
        if (!hasData) {
            pdaSyncService.scheduleRetryLoop();
            return;
        }
        pdaSyncService.sending = false;
        pdaSyncService.retryCount = 0;
        pdaSyncService.mainHandler.post(new ServiceTask(pdaSyncService, 0));
    }

    /**
     * Only clears approving. The queues and the other flags are untouched.
     */
    public static void clearLockFlag(PdaSyncService pdaSyncService) {
        pdaSyncService.approving = false;
    }

    /**
     * Removes an item that will not be sent, asks ReackPolicy whether to queue a follow-up, logs
     * the drop and posts the next pass. A null item is accepted: command, sale number and
     * follow-up all pass as null.
     */
    public final void dropSale(PdaSaleData pdaSaleData, String str) {
        this.saleQueue.remove(pdaSaleData);
        scheduleQueueSave();
        String followUp = null;
        String command = pdaSaleData == null ? null : pdaSaleData.getCommand();
        String saleNumber = pdaSaleData == null ? null : pdaSaleData.getSaleNumber();
        ReackPolicy.ReackMode reackMode = ReackPolicy.ReackMode.NONE;
        String applyMode;
        try {
            // True only for a sale that is present and has no items. A missing sale counts as not
            // empty.
            boolean emptySale = pdaSaleData != null && pdaSaleData.getSale() != null && !pdaSaleData.getSale().hasItems();
            // The second argument is true only for UNLOCK_TABLE and SYN_CONFIG_DATA. The item's
            // own follow-up marker is passed as well.
            reackMode = ReackPolicy.resolveMode(pdaSaleData == null ? null : pdaSaleData.getPosDropFollowUp(), TYPE_UNLOCK_TABLE.equals(command) || TYPE_SYN_CONFIG_DATA.equals(command), command, saleNumber, emptySale);
            // STUB touches the sale number in TranIdRemoveCache, then queues a bare
            // REMOVE_SALE_INCLOUD whose fresh Sale carries only that tranId.
            if (reackMode == ReackPolicy.ReackMode.STUB) {
                new TranIdRemoveCache().touch(saleNumber);
                Sale createEmpty = Sale.create();
                createEmpty.setTranIdValue(saleNumber);
                PdaSaleData pdaSaleData2 = new PdaSaleData();
                pdaSaleData2.setSale(createEmpty);
                pdaSaleData2.setCommand(TYPE_REMOVE_SALE_INCLOUD);
                // The stub carries the follow-up marker stub, and resolveMode receives it again if
                // this stub is later dropped itself.
                pdaSaleData2.setPosDropFollowUp("stub");
                enqueueSaleItem(pdaSaleData2);
            } else if (reackMode == ReackPolicy.ReackMode.REACK) {
                // The cast needs approveListener to be a PdanetRequestHandler. Any runtime
                // exception here, the cast included, ends in the catch with the failure argument
                // set to true.
                PdaNetOrderProcessor.ActionResult resolveSaleAction = ((PdanetRequestHandler) this.approveListener).owner.resolveAction(saleNumber, null, false);
                ResultKeys.SaleAction saleAction = resolveSaleAction.action;
                AnalyticsLogger.logTranAndReason("POS_PDANET_ACK", saleNumber, "reack:" + (saleAction == null ? "none" : saleAction.getLabel()));
                // An ack item is built only when the resolved action is PUSH_POS_SALE. Other
                // actions are only logged, and nothing is queued.
                PdaSaleData buildAckAction = resolveSaleAction.action == ResultKeys.SaleAction.PUSH_POS_SALE ? PdaNetOrderProcessor.buildAckAction(saleNumber, resolveSaleAction) : null;
                if (buildAckAction != null) {
                    if (reackMode == ReackPolicy.ReackMode.STUB) {
                        followUp = "stub";
                    } else if (reackMode == ReackPolicy.ReackMode.REACK) {
                        followUp = "reack";
                    }
                    // Within this branch the marker set is reack.
                    buildAckAction.setPosDropFollowUp(followUp);
                    enqueueSaleItem(buildAckAction);
                }
            }
            // The logged mode comes from applyMode, given the caller's reason, the chosen mode,
            // and false here or true in the catch.
            applyMode = ReackPolicy.applyMode(str, reackMode, false);
        } catch (RuntimeException e) {
            Objects.toString(reackMode);
            applyMode = ReackPolicy.applyMode(str, reackMode, true);
        }
        // Logged as mode|command, with none in place of a null or empty part; a null command
        // gives, for example, a reason ending in |none.
        AnalyticsLogger.logTranAndReason("POS_PDANET_APPROVE_DROP", saleNumber, (applyMode == null || applyMode.isEmpty() ? "none" : applyMode) + "|" + (command == null || command.isEmpty() ? "none" : command));
        // The drop frees the head, so the next pass is posted even when no follow-up was queued.
        this.mainHandler.post(new ServiceTask(this, 0));
    }

    public final int pendingSaleCount() {
        return this.saleQueue.size();
    }

    /**
     * Fetches the cloud order list unless a fetch is pending or lock orders are still queued.
     * Queued orders are processed first, and no fetch starts in that call.
     */
    public final void syncAutoLock() {
        if (this.approving) {
            return;
        }
        if (!this.lockQueue.isEmpty()) {
            processNextLock();
            return;
        }
        PdaOrderApi2 pdaOrderApi2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        SessionInfo session = App.getInstance().getPosConfig();
        ApiRequest apiRequest = new ApiRequest();
        // Set before enqueue2 so that a second call cannot start a parallel fetch. The catch
        // clears it if enqueue2 throws.
        this.approving = true;
        try {
            apiRequest.enqueue2(pdaOrderApi2.syncOrders(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid()), new ResponseHandler(this, 8), new ResponseHandler(this, 0));
        } catch (RuntimeException e) {
            this.approving = false;
            String simpleName = e.getClass().getSimpleName();
            String str = TYPE_LOCK_SYNC_AUTO + "|" + simpleName;
            RateCounter rateCounter = lockTracker;
            // When the counter refuses the key, the failure goes unlogged. The key is, for
            // example, LOCK_SYNC_AUTO|IllegalStateException, and the logged reason joins its count
            // with the same two parts.
            if (!rateCounter.tryRecord(str, SystemClock.elapsedRealtime())) {
                return;
            }
            AnalyticsLogger.logTranAndReason("POS_PDANET_APPROVE_CRASH", null, RetryBackoff.joinKey(rateCounter.getCount(str), TYPE_LOCK_SYNC_AUTO, simpleName));
            AnalyticsLogger.reportError(e);
        }
    }

    /**
     * Empties both queues, resets all four trackers and cancels everything pending on mainHandler.
     * sending, locking, approving and retryCount keep their values, and the timers on queueHandler
     * stay scheduled.
     */
    public final void clearQueues() {
        this.saleQueue.clear();
        this.lockQueue.clear();
        this.saleRetryTracker.reset();
        this.lockRetryTracker.reset();
        this.sendRateLimiter.reset();
        this.configTracker.reset();
        // A null token removes every callback and message of this handler, including posted
        // retries and the waiting processSaleRunnable and sendSaleRunnable.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Deletes the sale's tranId in the cloud. sending is set before enqueue2, and the item is not
     * removed here.
     */
    public final void removeSaleInCloud(PdaSaleData pdaSaleData) {
        PdaOrderApi2 pdaOrderApi2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo session = App.getInstance().getPosConfig();
        this.sending = true;
        pdaSaleData.getCommand();
        apiRequest.enqueue2(pdaOrderApi2.deletePosSale(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), pdaSaleData.getSale().getTranId()), new OrderResponseHandler(this, pdaSaleData, 4), new ResponseHandler(this, 6));
    }

    /**
     * Rebuilds the queue from a copy, keeping every item except SYN_CONFIG_DATA in its original
     * order, then restarts the save timer.
     */
    public final void removeConfigSales() {
        ArrayList<PdaSaleData> arrayList = new ArrayList<>(this.saleQueue);
        this.saleQueue.clear();
        for (PdaSaleData pdaSaleData : arrayList) {
            if (!TYPE_SYN_CONFIG_DATA.equals(pdaSaleData.getCommand())) {
                this.saleQueue.add(pdaSaleData);
            }
        }
        scheduleQueueSave();
    }

    /**
     * Removes the finished item and, for some commands, emits an event through syncCallback. The
     * event carries a SocketMessage whose command holds the tranId and whose param holds the table
     * id, serialized with Gson and tagged with the current shift id.
     */
    public final void markSaleSynced(PdaSaleData pdaSaleData) {
        this.saleQueue.remove(pdaSaleData);
        scheduleQueueSave();
        pdaSaleData.getCommand();
        // MERGE_ORDER_SALE and PRINT_FOOD_CHECK always emit merge split reload, and these commands
        // need a non-null sale here.
        if ("MERGE_ORDER_SALE".equals(pdaSaleData.getCommand()) || "PRINT_FOOD_CHECK".equals(pdaSaleData.getCommand())) {
            Sale sale = pdaSaleData.getSale();
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setCommand(sale.getTranId());
            socketMessage.setParam(sale.getTableId());
            socketMessage.setData(null);
            SessionInfo session = App.getInstance().getPosConfig();
            this.syncCallback.emitEvent("merge split reload", session.getShiftId(), App.getInstance().getGson().toJson(socketMessage));
        } else if (("PAY_ORDER".equals(pdaSaleData.getCommand()) || "RECON_CREATE_BILL".equals(pdaSaleData.getCommand())) && pdaSaleData.getSale() != null && !TextUtils.isEmpty(pdaSaleData.getSale().getTableId())) {
            Sale sale2 = pdaSaleData.getSale();
            SocketMessage socketMessage2 = new SocketMessage();
            socketMessage2.setCommand(sale2.getTranId());
            socketMessage2.setParam(sale2.getTableId());
            socketMessage2.setData(null);
            SessionInfo session2 = App.getInstance().getPosConfig();
            this.syncCallback.emitEvent("trano syn", session2.getShiftId(), App.getInstance().getGson().toJson(socketMessage2));
        }
    }

    /**
     * Posts ServiceTask code 3 after the shared retry delay, which also grows retryCount.
     */
    public final void scheduleRetryLoop() {
        this.mainHandler.postDelayed(new ServiceTask(this, 3), nextRetryDelay());
    }

    /**
     * One pass over both queues. Locks go first. Then, if no sale request is in flight, the head
     * sale is sent unless it must wait for its backoff, is an already fresh config sync, or is
     * held by the rate limit. Each wait reschedules through a fixed runnable, so repeated calls do
     * not pile up tasks.
     */
    public final void processNextSale() {
        // processNextLock checks locking itself, so calling it on every pass starts at most one
        // lock request.
        processNextLock();
        // An empty queue hands control to the sync host's owner after 50 ms. The cast needs
        // syncHost to be a PdanetRequestHandler.
        if (this.saleQueue.isEmpty()) {
            ((PdanetRequestHandler) this.syncHost).owner.scheduleProcess(50L);
        } else if (!this.sending) {
            PdaSaleData pdaSaleData = this.saleQueue.get(0);
            // A positive wait from saleRetryTracker reschedules the pass for exactly that many
            // milliseconds.
            long remainingWait = this.saleRetryTracker.remainingWait(pdaSaleData, SystemClock.uptimeMillis());
            if (remainingWait > 0) {
                this.mainHandler.removeCallbacks(this.processSaleRunnable);
                this.mainHandler.postDelayed(this.processSaleRunnable, remainingWait);
                return;
            }
            // A config sync is skipped when configTracker reports the current payload as fresh:
            // every queued config item is removed and the next pass is posted. If building or
            // checking the payload throws, the item is treated as changed and sent.
            if (pdaSaleData != null && TYPE_SYN_CONFIG_DATA.equals(pdaSaleData.getCommand())) {
                boolean configUnchanged = false;
                try {
                    configUnchanged = this.configTracker.isFresh(buildSyncPayload(PdaSyncRequest.load(true)), SystemClock.elapsedRealtime());
                } catch (RuntimeException e) {
                }
                if (configUnchanged) {
                    removeConfigSales();
                    this.mainHandler.post(new ServiceTask(this, 0));
                    return;
                }
            }
            // Every command except UNLOCK_TABLE shares one send clock. remainingWindow gets the
            // current uptime and the minimum interval in ms, and a positive result postpones the
            // send.
            if (pdaSaleData != null && !TYPE_UNLOCK_TABLE.equals(pdaSaleData.getCommand())) {
                long nowMs = SystemClock.uptimeMillis();
                SendRateLimiter sendRateLimiter = this.sendRateLimiter;
                long perSec;
                try {
                    // Worked values: unset or 0 gives 1000/5 = 200 ms between sends, 3 gives
                    // 1000/3 = 333 ms, and 25 is clamped to 10 for 100 ms. A failure reading the
                    // remote value counts as unset.
                    perSec = FirebaseRemoteConfig.getInstance().getLong("fabi_pos_pda_net_send_per_sec");
                } catch (Throwable th) {
                    perSec = 0L;
                }
                // sends per second: 5 when unset, otherwise limited to 1..10
                long wait = sendRateLimiter.remainingWindow(nowMs, 1000L / (perSec <= 0L ? 5L : Math.min(Math.max(perSec, 1L), 10L)));
                if (wait > 0) {
                    this.mainHandler.removeCallbacks(this.sendSaleRunnable);
                    this.mainHandler.postDelayed(this.sendSaleRunnable, wait);
                    return;
                }
                // The send time is stamped before dispatch, so a dispatch that throws still uses
                // up its slot.
                this.sendRateLimiter.setLastSent(nowMs);
            }
            // Only exceptions thrown synchronously by dispatchSale reach this catch.
            try {
                dispatchSale(pdaSaleData);
            } catch (RuntimeException e) {
                this.sending = false;
                String command = pdaSaleData == null ? null : pdaSaleData.getCommand();
                String saleNumber = pdaSaleData == null ? null : pdaSaleData.getSaleNumber();
                // nextAttempt decides for this item: retryable controls whether the crash is
                // reported, blocked drops the item with the reason crash, and otherwise the pass
                // is retried after delayMs.
                RetryBackoff.AttemptResult nextAttempt = this.saleRetryTracker.nextAttempt(pdaSaleData, SystemClock.uptimeMillis());
                if (nextAttempt.retryable) {
                    String simpleName = e.getClass().getSimpleName();
                    AnalyticsLogger.logTranAndReason("POS_PDANET_APPROVE_CRASH", saleNumber, RetryBackoff.joinKey(nextAttempt.attempt, command, simpleName));
                    AnalyticsLogger.reportError(e);
                }
                if (nextAttempt.blocked) {
                    dropSale(pdaSaleData, "crash");
                } else {
                    this.mainHandler.removeCallbacks(this.processSaleRunnable);
                    this.mainHandler.postDelayed(this.processSaleRunnable, nextAttempt.delayMs);
                }
            }
        }
    }

    /**
     * Sends the head lock order when none is in flight, after its backoff wait from
     * lockRetryTracker. An empty queue or a request already in flight does nothing.
     */
    public final void processNextLock() {
        if (!this.lockQueue.isEmpty() && !this.locking) {
            PdaOrder pdaOrder = this.lockQueue.get(0);
            long remainingWait = this.lockRetryTracker.remainingWait(pdaOrder, SystemClock.uptimeMillis());
            if (remainingWait > 0) {
                this.mainHandler.removeCallbacks(this.processLockRunnable);
                this.mainHandler.postDelayed(this.processLockRunnable, remainingWait);
                return;
            }
            try {
                sendLockRequest(pdaOrder);
            } catch (RuntimeException e) {
                this.locking = false;
                String str = null;
                // The label is LOCK_SALE_ followed by TYPE_DELETE for unlock orders, LOCK_SALE for
                // other orders, and null for a null order.
                String command = pdaOrder == null ? null : PdaOrder.TYPE_DELETE.equals(pdaOrder.getNote()) ? "LOCK_SALE_" + PdaOrder.TYPE_DELETE : TYPE_LOCK_SALE;
                if (pdaOrder != null) {
                    str = pdaOrder.getTranId();
                }
                RetryBackoff.AttemptResult nextAttempt = this.lockRetryTracker.nextAttempt(pdaOrder, SystemClock.uptimeMillis());
                if (nextAttempt.retryable) {
                    String simpleName = e.getClass().getSimpleName();
                    AnalyticsLogger.logTranAndReason("POS_PDANET_APPROVE_CRASH", str, RetryBackoff.joinKey(nextAttempt.attempt, command, simpleName));
                    AnalyticsLogger.reportError(e);
                }
                // A blocked order is removed, the 15 s clear timer restarts, the drop is logged
                // and the next order is tried at once. Otherwise the same order is retried after
                // delayMs.
                if (nextAttempt.blocked) {
                    this.lockQueue.remove(pdaOrder);
                    this.queueHandler.removeCallbacks(this.clearLockRunnable);
                    this.queueHandler.postDelayed(this.clearLockRunnable, 15000L);
                    AnalyticsLogger.logTranAndReason("POS_PDANET_APPROVE_DROP", str, "crash|" + (command == null || command.isEmpty() ? "none" : command));
                    this.mainHandler.post(new ServiceTask(this, 2));
                    return;
                }
                this.mainHandler.removeCallbacks(this.processLockRunnable);
                this.mainHandler.postDelayed(this.processLockRunnable, nextAttempt.delayMs);
            }
        }
    }

    /**
     * Debounced save: each call moves the save to 10 s after itself, so items added at 0 s and 4 s
     * are saved once, at 14 s.
     */
    public final void scheduleQueueSave() {
        this.queueHandler.removeCallbacks(this.saveQueueRunnable);
        this.queueHandler.postDelayed(this.saveQueueRunnable, 10000L);
    }

    /**
     * Returns true when the derived command may be queued, and false when it must be skipped. It
     * builds command|tranId keys from a copy of the queue. With no sale logic the reason is
     * no_logic, and with a queued key equal to str|tranId it is dup; for example, str
     * REMOVE_SALE_INCLOUD with tranId A1 is skipped when REMOVE_SALE_INCLOUD|A1 is queued.
     */
    public final boolean isDuplicateSale(PdaSaleData pdaSaleData, String str) {
        Sale saleLogic = pdaSaleData.getSaleLogic();
        String tranId = saleLogic == null ? null : saleLogic.getTranId();
        boolean hasSaleLogic = saleLogic != null;
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            ArrayList<PdaSaleData> arrayList2 = new ArrayList<>(this.saleQueue);
            Iterator<PdaSaleData> it = arrayList2.iterator();
            while (it.hasNext()) {
                PdaSaleData next = it.next();
                if (next != null && next.getSale() != null) {
                    arrayList.add(next.getCommand() + "|" + next.getSale().getTranId());
                }
            }
        } catch (RuntimeException e) {
            e.getMessage();
            // If building the keys fails, the list is emptied, so no dup is found and only a
            // missing sale logic can cause a skip.
            arrayList.clear();
        }
        String reason =
                !hasSaleLogic ? "no_logic" : arrayList.contains(str + "|" + tranId) ? "dup" : null;
        if (reason == null) {
            return true;
        }
        String join = TextJoiner.concat(str, "|", reason);
        if (saleLogic == null) {
            // Without sale logic, the sale number takes the tranId's place in the log key.
            tranId = pdaSaleData.getSaleNumber();
        }
        String join2 = TextJoiner.concat(join, "|", tranId);
        // Only a key different from the previous skip is logged, so two items skipped in turn are
        // each logged every time.
        if (!join2.equals(this.lastSkipKey)) {
            this.lastSkipKey = join2;
            AnalyticsLogger.logTranAndReason("POS_PDANET_DERIVED_SKIP", tranId, join);
        }
        return false;
    }

    /**
     * Unlock orders, whose note equals TYPE_DELETE, call unlockOrders with the session ids and the
     * device code. All other orders send the order itself to lockOrders.
     */
    public final void sendLockRequest(PdaOrder pdaOrder) {
        Call<LockSaleResponse> lockOrders;
        PdaOrderApi2 pdaOrderApi2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequest = new ApiRequest();
        if (PdaOrder.TYPE_DELETE.equals(pdaOrder.getNote())) {
            SessionInfo session = App.getInstance().getPosConfig();
            lockOrders = pdaOrderApi2.unlockOrders(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), pdaOrder.getDeviceCode());
        } else {
            lockOrders = pdaOrderApi2.lockOrders(pdaOrder);
        }
        // Set before enqueue2. If enqueue2 throws, the catch in processNextLock clears it again.
        this.locking = true;
        apiRequest.enqueue2(lockOrders, new BillActionListener(21, this, pdaOrder), new ResponseHandler(this, 7));
    }

    /**
     * Each call raises retryCount by one and returns it in seconds: from 0, the calls return 1000,
     * 2000 and 3000 ms. Once the count reaches 300 it stays there and returns 300000 ms, and a
     * negative count restarts at 1.
     */
    public final long nextRetryDelay() {
        // one more second per retry, capped at 300 seconds
        int current = this.retryCount;
        int next = 1;
        if (current >= 0) {
            next = current >= 300 ? 300 : current + 1;
        }
        this.retryCount = next;
        return next * 1000L;
    }

    /**
     * Chooses the request for one sale command. Null items, and items without a sale whose command
     * is neither UNLOCK_TABLE nor SYN_CONFIG_DATA, are dropped instead of sent.
     */
    public final void dispatchSale(PdaSaleData pdaSaleData) {
        if (pdaSaleData == null) {
            dropSale(null, "item_null");
            return;
        }
        if (pdaSaleData.getSale() == null) {
            String command = pdaSaleData.getCommand();
            if (!TYPE_UNLOCK_TABLE.equals(command) && !TYPE_SYN_CONFIG_DATA.equals(command)) {
                dropSale(pdaSaleData, "sale_null");
                return;
            }
        }
        pdaSaleData.getCommand();
        // Every item that passes the checks above also posts ServiceTask code 6 after 2 s,
        // whichever branch follows.
        this.mainHandler.postDelayed(new ServiceTask(this, 6), 2000L);
        char c = 65535;
        // The two switches form a string switch: the hash picks a candidate and equals confirms
        // it, so an unmatched hash goes to the default. A null command throws here, and the catch
        // in processNextSale turns that into a retry or a drop.
        switch (pdaSaleData.getCommand().hashCode()) {
            case -1999440141:
                if (pdaSaleData.getCommand().equals(TYPE_UNLOCK_TABLE)) {
                    c = 2;
                    break;
                }
                break;
            case -1425226730:
                if (pdaSaleData.getCommand().equals("UPDATE_SALE_IN_TABLE")) {
                    c = 15;
                    break;
                }
                break;
            case -1305393296:
                if (pdaSaleData.getCommand().equals(TYPE_SYN_CONFIG_DATA)) {
                    c = 3;
                    break;
                }
                break;
            case -1070227273:
                if (pdaSaleData.getCommand().equals("PAY_ORDER")) {
                    c = 7;
                    break;
                }
                break;
            case -971815046:
                if (pdaSaleData.getCommand().equals("RECON_CREATE_BILL")) {
                    c = 5;
                    break;
                }
                break;
            case -875931298:
                if (pdaSaleData.getCommand().equals("PAYMENT_BY_PDA")) {
                    c = 0;
                    break;
                }
                break;
            case -235920047:
                if (pdaSaleData.getCommand().equals("UPDATE_SALE_O2O_V2")) {
                    c = 17;
                    break;
                }
                break;
            case 342684074:
                if (pdaSaleData.getCommand().equals("UPDATE_SALE_O2O")) {
                    c = 16;
                    break;
                }
                break;
            case 524360419:
                if (pdaSaleData.getCommand().equals("SWITCH_TABLE")) {
                    c = 20;
                    break;
                }
                break;
            case 613862607:
                if (pdaSaleData.getCommand().equals(TYPE_PAYMENT_SYN)) {
                    c = 4;
                    break;
                }
                break;
            case 803658047:
                if (pdaSaleData.getCommand().equals("MERGE_ORDER_SALE")) {
                    c = 10;
                    break;
                }
                break;
            case 1110108147:
                if (pdaSaleData.getCommand().equals(TYPE_REMOVE_SALE_INCLOUD)) {
                    c = 19;
                    break;
                }
                break;
            case 1254206558:
                if (pdaSaleData.getCommand().equals(TYPE_NEW_SALE_FROM_SPLIT)) {
                    c = 1;
                    break;
                }
                break;
            case 1812566151:
                if (pdaSaleData.getCommand().equals("SPLIT_SALE_IN_TABLE")) {
                    c = 14;
                    break;
                }
                break;
            case 1878427321:
                if (pdaSaleData.getCommand().equals("PRINT_FOOD_CHECK")) {
                    c = 8;
                    break;
                }
                break;
        }
        // Codes: 0 PAYMENT_BY_PDA, 1 NEW_SALE_FROM_SPLIT, 2 UNLOCK_TABLE, 3 SYN_CONFIG_DATA, 4
        // PAYMENT_SYN, 5 RECON_CREATE_BILL, 7 PAY_ORDER, 8 PRINT_FOOD_CHECK, 10 MERGE_ORDER_SALE,
        // 14 SPLIT_SALE_IN_TABLE, 15 UPDATE_SALE_IN_TABLE, 16 and 17 the two UPDATE_SALE_O2O
        // commands, 19 REMOVE_SALE_INCLOUD, 20 SWITCH_TABLE.
        switch (c) {
            // Same request as sendCloudApprove, but revLocal is zeroed and a different outcome
            // handler code is used. The queued sale itself is changed in place.
            case 1:
                PdaOrderApi2 splitApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                ApiRequest splitRequest = new ApiRequest();
                PdaSaleData splitSaleData = new PdaSaleData();
                Sale splitSale = pdaSaleData.getSale();
                SaleCalculator.accumulateTotals(splitSale);
                SessionInfo splitSession = App.getInstance().getPosConfig();
                pdaSaleData.getSale().setBrandUid(splitSession.getBrandUid());
                pdaSaleData.getSale().setShiftId(splitSession.getShiftId());
                pdaSaleData.getSale().setCompanyUid(splitSession.getCompanyUid());
                pdaSaleData.getSale().setStoreUid(splitSession.getStoreUid());
                pdaSaleData.getSale().setRevLocal(0L);
                splitSaleData.setSale(pdaSaleData.getSale());
                splitSaleData.setUserClient(pdaSaleData.getUserClient());
                this.sending = true;
                splitRequest.enqueue2(splitApi.createPosSale(splitSaleData), new OrderResponseHandler(this, pdaSaleData, 1), new ResponseHandler(this, 2));
                return;
            // As the other network branches, the unlock holds sending, so a pass while it is on its way does not send it again.
            case 2:
                PdaOrderApi2 pdaOrderApi2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                ApiRequest apiRequest = new ApiRequest();
                SessionInfo session = App.getInstance().getPosConfig();
                this.sending = true;
                apiRequest.enqueue2(pdaOrderApi2.unlockOrders(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), pdaSaleData.getParam()), new OrderResponseHandler(this, pdaSaleData, 2), new ResponseHandler(this, 3));
                return;
            // Sends the freshly loaded config and gives the success listener the fingerprint built
            // from that same load.
            case 3:
                PdaOrderApi2 configApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                PdaSyncRequest load = PdaSyncRequest.load(true);
                String buildSyncPayload = buildSyncPayload(load);
                ApiRequest apiRequest2 = new ApiRequest();
                this.sending = true;
                apiRequest2.enqueue2(configApi.saveConfigs(load), new BillActionListener(20, this, buildSyncPayload), new ResponseHandler(this, 5));
                return;
            // Each of the four payment commands is stamped with order info, then deleted in the
            // cloud by tranId, with one outcome handler shared by all four.
            case 0:
            case 4:
            case 5:
            case 7:
                PdaOrderApi2 deleteApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                ApiRequest apiRequest3 = new ApiRequest();
                this.sending = true;
                OrderSaleBusiness.stampOrderInfo(pdaSaleData.getSale());
                SessionInfo session2 = App.getInstance().getPosConfig();
                apiRequest3.enqueue2(deleteApi.deletePosSale(session2.getCompanyUid(), session2.getBrandUid(), session2.getStoreUid(), pdaSaleData.getSale().getTranId()), new OrderResponseHandler(this, pdaSaleData, 0), new ResponseHandler(this, 1));
                return;
            // First queues a REMOVE_SALE_INCLOUD for the sale logic unless isDuplicateSale refuses
            // it. Either way, the item itself then goes to sendCloudApprove.
            case 10:
                if (isDuplicateSale(pdaSaleData, TYPE_REMOVE_SALE_INCLOUD)) {
                    PdaSaleData pdaSaleData2 = new PdaSaleData();
                    pdaSaleData2.setSale(pdaSaleData.getSaleLogic());
                    pdaSaleData2.setCommand(TYPE_REMOVE_SALE_INCLOUD);
                    enqueueSaleItem(pdaSaleData2);
                    break;
                }
                break;
            // Likewise queues a NEW_SALE_FROM_SPLIT for the sale logic, then sends the item
            // through sendCloudApprove.
            case 14:
                if (isDuplicateSale(pdaSaleData, TYPE_NEW_SALE_FROM_SPLIT)) {
                    PdaSaleData pdaSaleData3 = new PdaSaleData();
                    pdaSaleData3.setCommand(TYPE_NEW_SALE_FROM_SPLIT);
                    pdaSaleData3.setSale(pdaSaleData.getSaleLogic());
                    enqueueSaleItem(pdaSaleData3);
                    break;
                }
                break;
            case 15:
                // Only sales without items are removed in the cloud. The others are
                // sent through sendCloudApprove.
                if (!pdaSaleData.getSale().hasItems()) {
                    removeSaleInCloud(pdaSaleData);
                    return;
                }
                break;
            // Unlike UPDATE_SALE_IN_TABLE, this deletes whether or not the sale has items.
            case 19:
                removeSaleInCloud(pdaSaleData);
                return;
            default:
                break;
        }
        // Reached by codes 8, 10, 14, 16, 17 and 20, by unmatched commands, and by
        // UPDATE_SALE_IN_TABLE with items.
        sendCloudApprove(pdaSaleData);
    }

    /**
     * Appends an item without starting a pass. A SYN_CONFIG_DATA item is ignored when one is
     * already queued, so items added this way never leave two config syncs in the queue.
     */
    public final void enqueueSaleItem(PdaSaleData pdaSaleData) {
        if (TYPE_SYN_CONFIG_DATA.equals(pdaSaleData.getCommand())) {
            for (PdaSaleData pdaSaleData2 : new ArrayList<>(this.saleQueue)) {
                if (TYPE_SYN_CONFIG_DATA.equals(pdaSaleData2.getCommand())) {
                    return;
                }
            }
        }
        this.saleQueue.add(pdaSaleData);
        scheduleQueueSave();
    }

    /**
     * Appends a lock order and restarts the 15 s clear timer. Processing waits for the next call
     * to processNextLock.
     */
    public final void enqueueLock(PdaOrder pdaOrder) {
        this.lockQueue.add(pdaOrder);
        this.queueHandler.removeCallbacks(this.clearLockRunnable);
        this.queueHandler.postDelayed(this.clearLockRunnable, 15000L);
    }

    /**
     * Runs a CrashTask with code 22 for this item 700 ms later on queueHandler, which clearQueues
     * does not cancel.
     */
    public final void scheduleDelayedSale(PdaSaleData pdaSaleData) {
        this.queueHandler.postDelayed(new CrashTask(22, this, pdaSaleData), 700L);
    }

    /**
     * Recalculates the sale's totals, stamps the session's brand, shift, company and store ids,
     * and wraps the sale and user client in a new request object. It then sets sending and posts
     * createPosSale.
     */
    public final void sendCloudApprove(PdaSaleData pdaSaleData) {
        PdaOrderApi2 pdaOrderApi2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequest = new ApiRequest();
        PdaSaleData pdaSaleData2 = new PdaSaleData();
        Sale sale = pdaSaleData.getSale();
        SaleCalculator.accumulateTotals(sale);
        SessionInfo session = App.getInstance().getPosConfig();
        // These setters change the sale inside the queued item, so a retry sends the already
        // stamped sale.
        pdaSaleData.getSale().setBrandUid(session.getBrandUid());
        pdaSaleData.getSale().setShiftId(session.getShiftId());
        pdaSaleData.getSale().setCompanyUid(session.getCompanyUid());
        pdaSaleData.getSale().setStoreUid(session.getStoreUid());
        pdaSaleData2.setSale(pdaSaleData.getSale());
        pdaSaleData2.setUserClient(pdaSaleData.getUserClient());
        this.sending = true;
        apiRequest.enqueue2(pdaOrderApi2.createPosSale(pdaSaleData2), new OrderResponseHandler(this, pdaSaleData, 3), new ResponseHandler(this, 4));
    }
}
