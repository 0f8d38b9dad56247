/*
 * Re-syncs one shift's bills from the cloud into the local database and reports what changed.
 * startResync loads the shift's bill list into salesById. processList then queues printed edits
 * that are missing locally but whose chain reaches a locally stored bill, and processNext fetches
 * them one at a time while loading is true, holding them in cloudSalesById. When that queue
 * drains, complete chains are saved, and deleted bills tied to local chains are queued for a
 * second pass that saves directly. When the queue drains again, resolve deletes superseded local
 * bills and hands a ResyncResult to the listener; fail ends the run instead, and done blocks
 * further callbacks.
 */
package com.norrevik.fabi.bussiness.shift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.util.AppEvents;

import app.net.response.PagedSaleResponse;
import app.config.SessionInfo;
import app.report2.Shift;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShiftResyncCloud {
    private static final String TAG = "ShiftResynCloud";
    private static final long RETRY_DELAY_MS = 1000L;
    /**
     * Counts every request, including the first, so a bill is requested three times before it is
     * dropped.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Retries are posted to the main looper, so retryFetch runs on the main thread after
     * RETRY_DELAY_MS.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SaleByShiftDataSource database;

    /**
     * Shift bills keyed by tranId. The first copy from the list wins, and onSaleFetched later
     * replaces an entry with its fully fetched version.
     */
    private final Map<String, Sale> salesById = new LinkedHashMap<>();
    /**
     * The head stays in place until it is stored or given up on, so only one fetch is in flight at
     * a time.
     */
    private final ArrayDeque<Sale> fetchQueue = new ArrayDeque<>();
    /**
     * Per-tranId request counter that fetchSale increments and onSaleFetched checks against
     * MAX_RETRIES.
     */
    private final Map<String, Integer> attempts = new HashMap<>();
    /**
     * TranIds that were saved or were already present locally during this run; resolve treats any
     * group containing one as touched.
     */
    private final Set<String> retainedIds = new LinkedHashSet<>();
    // Bill tải về trong lượt đầu, giữ lại để đối chiếu chuỗi sửa trước khi lưu local.
    private final Map<String, Sale> cloudSalesById = new LinkedHashMap<>();

    /**
     * True during the first pass, when stored bills go to cloudSalesById instead of the database;
     * processNext uses it to tell the end of the first pass from the end of the second.
     */
    private boolean loading;
    /**
     * Set by processNext just before resolve, or by fail; after that processNext, onSaleFetched,
     * retryFetch and fail do nothing.
     */
    private boolean done;
    private String shiftId;
    private List<ResyncUtils.ShiftItem> items = new ArrayList<>();
    // Bill sửa chưa có local nhưng trong chuỗi của nó có bill đã lưu local.
    private List<ResyncUtils.ShiftItem> pendingItems = new ArrayList<>();
    private ShiftActionListener listener;

    public ShiftResyncCloud(Context ctx) {
        App.getInstance();
        database = SaleByShiftDataSource.getInstance();
    }

    // Chạy sau khi đã có danh sách bill của ca: xếp hàng tải các bill sửa còn thiếu local.
    public static void processList(ShiftResyncCloud cloud) {
        // After dedupe only edited, deleted and printed-edit bills remain, and these items also
        // drive the second pass and resolve.
        cloud.items = ResyncUtils.dedupe(toItems(cloud.salesById.values()));
        cloud.fetchQueue.clear();
        List<ResyncUtils.ShiftItem> items = cloud.items;
        LinkedHashMap<String, ResyncUtils.ShiftItem> index = ResyncUtils.indexById(items);
        List<ResyncUtils.ShiftItem> missingChains = new ArrayList<>();
        for (ResyncUtils.ShiftItem item : items) {
            // A printed edit is queued only if it is missing locally and at least one ancestor in
            // its chain is stored locally; edits with no local ancestor are left alone.
            if (item.isPrintedEdit() && !cloud.database.existsByTranId(item.key)) {
                for (String parentId : ResyncUtils.chainOf(item, index)) {
                    if (cloud.database.existsByTranId(parentId)) {
                        missingChains.add(item);
                        break;
                    }
                }
            }
        }
        // Kept so that the end of the first pass can check which of these were actually fetched.
        cloud.pendingItems = missingChains;
        for (ResyncUtils.ShiftItem item : missingChains) {
            cloud.fetchQueue.add(cloud.salesById.get(item.key));
        }
        // Set before processNext so that stored bills are held in cloudSalesById rather than
        // saved.
        cloud.loading = true;
        cloud.processNext();
    }

    public static boolean existsLocally(ShiftResyncCloud cloud, String tranKey) {
        return cloud.database.existsByTranId(tranKey);
    }

    public static void onListResponse(ShiftResyncCloud cloud, Runnable onLoaded, PagedSaleResponse response) {
        // Counts as success when data is present or no error is reported, so an empty list still
        // runs onLoaded and the run ends with no changes; a null response, or an error with no
        // data, fails with "list".
        if (response != null && (response.getData() != null || response.getError() == null)) {
            if (response.getData() != null) {
                for (Sale sale : response.getData()) {
                    // Skips null bills, bills without a tranId, and tranIds already seen.
                    if (sale != null && sale.getTranId() != null && !cloud.salesById.containsKey(sale.getTranId())) {
                        cloud.salesById.put(sale.getTranId(), sale);
                    }
                }
            }
            onLoaded.run();
            return;
        }
        cloud.fail("list");
    }

    public static void retryFetch(ShiftResyncCloud cloud, Sale sale) {
        if (!cloud.done) {
            cloud.fetchSale(sale);
        }
    }

    /**
     * A bill counts as complete only with at least one detail and one payment; a list entry that
     * already has both is stored without a network request.
     */
    public static boolean isSyncReady(Sale sale) {
        int itemCount = sale.getSaleDetails() == null ? 0 : sale.getSaleDetails().size();
        int billCount = sale.getSalePayments() == null ? 0 : sale.getSalePayments().size();
        return itemCount > 0 && billCount > 0;
    }

    /**
     * The item type comes from getItemCountNumber. flagged is false when there is no extra data.
     */
    public static ArrayList<ResyncUtils.ShiftItem> toItems(Collection<Sale> sales) {
        ArrayList<ResyncUtils.ShiftItem> result = new ArrayList<>();
        for (Sale sale : sales) {
            // flagged is true only when extra data exists and isDelEdit is set.
            boolean flagged = sale.getExtraData() != null && sale.getExtraData().isDelEdit();
            // Maps tranId to key, originTranId to refId, stateActionBill to type, tranNo to
            // groupKey and totalAmount to amount.
            result.add(new ResyncUtils.ShiftItem(sale.getTranId(), sale.getOriginTranId(),
                    sale.getStateActionBill(), sale.getTranNo(), sale.getTotalAmount(), flagged));
        }
        return result;
    }

    public final void setListener(ShiftActionListener l) {
        this.listener = l;
    }

    public final void startResync(Shift shift) {
        // Falls back to the shift manager's current shift; if there is none either, the run fails
        // with "no_shift".
        if (shift == null) {
            shift = App.getInstance().getShiftManager().getShift();
        }
        if (shift == null) {
            fail("no_shift");
            return;
        }
        shiftId = shift.getShiftId();

        // processList runs only after the list reply has been merged into salesById.
        Runnable afterList = () -> processList(this);

        PosApiService posApi = PosHelper.posApi();
        SessionInfo config = App.getInstance().getPosConfig();
        // Requests the shift's bills with Sale.STATE_DELETED as the state argument; a transport
        // error also fails with "list".
        new ApiRequest()
                .enqueue(posApi.getSaleByShiftId(
                                config.getCompanyUid(),
                                config.getBrandUid(),
                                config.getStoreUid(),
                                shiftId, Sale.STATE_DELETED),
                        response -> onListResponse(this, afterList, response),
                        error -> fail("list"));
    }

    public final void processNext() {
        if (done) return;
        Sale sale = fetchQueue.peek();
        if (sale == null) {
            // loading being true means the first pass just drained, and this block starts the
            // second pass; reaching the code after it means the second pass has drained.
            if (loading) {
                loading = false;
                // Chỉ lưu các bill sửa mà mọi bill cùng bill gốc đều đã tải được.
                List<ResyncUtils.ShiftItem> pending = this.pendingItems;
                Set<String> fetchedIds = cloudSalesById.keySet();
                // Example: pending edits E1 and E2 both reference R; if E1 was fetched but E2 was
                // not, R lands in brokenRefIds and neither is saved, so a chain is saved whole or
                // not at all.
                HashSet<String> brokenRefIds = new HashSet<>();
                for (ResyncUtils.ShiftItem item : pending) {
                    if (!fetchedIds.contains(item.key)) {
                        brokenRefIds.add(item.refId);
                    }
                }
                List<ResyncUtils.ShiftItem> viableChains = new ArrayList<>();
                for (ResyncUtils.ShiftItem item : pending) {
                    if (fetchedIds.contains(item.key) && !brokenRefIds.contains(item.refId)) {
                        viableChains.add(item);
                    }
                }
                for (ResyncUtils.ShiftItem item : viableChains) {
                    Sale fetched = cloudSalesById.get(item.key);
                    boolean saved = database.saveSale(fetched);
                    boolean exists = database.existsByTranId(fetched.getTranId());
                    // A failed save still counts when the bill already exists locally; only bills
                    // that are neither saved nor present stay out of retainedIds.
                    if (!saved && !exists) {
                        continue;
                    }
                    retainedIds.add(fetched.getTranId());
                }

                // Sau đó xếp hàng tải các bill huỷ có bill trong chuỗi đã lưu local.
                fetchQueue.clear();
                List<ResyncUtils.ShiftItem> items = this.items;
                LinkedHashMap<String, ResyncUtils.ShiftItem> index = ResyncUtils.indexById(items);
                HashSet<String> refIds = ResyncUtils.referencedIds(items);
                // Protected ancestors: chains of printed edits still missing locally after the
                // saves above, plus parents of flagged deletions that no live bill references.
                HashSet<String> retainedChainIds = new HashSet<>();
                for (ResyncUtils.ShiftItem item : items) {
                    if (item.isPrintedEdit() && !existsLocally(this, item.key))
                        retainedChainIds.addAll(ResyncUtils.chainOf(item, index));
                    if (ResyncUtils.needsRelink(item, refIds))
                        retainedChainIds.add(item.refId);
                }
                List<ResyncUtils.ShiftItem> fetch = new ArrayList<>();
                for (ResyncUtils.ShiftItem item : items) {
                    // A deleted bill is queued when it is missing locally and some ancestor exists
                    // locally, unless its own parent is protected. Only the nearest local ancestor
                    // is examined, hence the break on both paths.
                    if (item.isDeleted() && !existsLocally(this, item.key)) {
                        for (String parentId : ResyncUtils.chainOf(item, index)) {
                            if (existsLocally(this, parentId)) {
                                if (item.hasRef() && retainedChainIds.contains(item.refId)) {
                                    break;
                                }
                                fetch.add(item);
                                break;
                            }
                        }
                    }
                }
                for (ResyncUtils.ShiftItem item : fetch) {
                    fetchQueue.add(salesById.get(item.key));
                }
                // loading is now false, so this call runs the second pass and saves each bill
                // directly; an empty queue goes straight to resolve.
                processNext();
                return;
            }

            if (!done) {
                done = true;
                resolve();
            }
            return;
        }
        // A ready bill needs no request: in the first pass it is only held, and in the second pass
        // it is saved.
        if (isSyncReady(sale)) {
            if (loading) {
                cloudSalesById.put(sale.getTranId(), sale);
            } else {
                boolean saved = database.saveSale(sale);
                boolean exists = database.existsByTranId(sale.getTranId());
                if (saved || exists) {
                    retainedIds.add(sale.getTranId());
                }
            }
            fetchQueue.poll();
            processNext();
            return;
        }
        // The head stays queued while its fetch runs; onSaleFetched polls it and continues the
        // loop.
        fetchSale(sale);
    }

    // Xoá bill gốc đã bị thay thế, tổng hợp thay đổi theo chuỗi và các chuỗi còn thiếu bill.
    private void resolve() {
        Set<String> removedIds = new LinkedHashSet<>();
        List<ResyncUtils.ShiftItem> items = this.items;
        LinkedHashMap<String, ResyncUtils.ShiftItem> index = ResyncUtils.indexById(items);
        HashSet<String> refIds = ResyncUtils.referencedIds(items);
        // chainIds protects ancestors that the local chains still depend on, built the same way as
        // in processNext, so none of them is deleted here.
        HashSet<String> chainIds = new HashSet<>();
        for (ResyncUtils.ShiftItem item : items) {
            if (item.isPrintedEdit() && !database.existsByTranId(item.key)) {
                chainIds.addAll(ResyncUtils.chainOf(item, index));
            }
            if (ResyncUtils.needsRelink(item, refIds)) {
                chainIds.add(item.refId);
            }
        }
        // Candidates are local edited bills outside any protected chain, plus parents of deleted
        // bills and printed edits when that parent is not protected. A candidate absent locally
        // removes nothing and so stays out of removedIds.
        Set<String> candidates = new LinkedHashSet<>();
        for (ResyncUtils.ShiftItem item : items) {
            if (item.type == Sale.STATE_EDITED
                    && database.existsByTranId(item.key)
                    && !chainIds.contains(item.key)) {
                candidates.add(item.key);
            }
            if ((item.isDeleted() || item.isPrintedEdit()) && item.hasRef() && !chainIds.contains(item.refId)) {
                candidates.add(item.refId);
            }
        }
        for (String tranKey : new ArrayList<>(candidates)) {
            int removed = database.deleteByTranId(tranKey);
            database.existsByTranId(tranKey);
            if (removed > 0) {
                removedIds.add(tranKey);
            }
        }

        // Rebuilt from salesById, which now holds the fetched versions, so grouping sees any
        // originTranId filled in by onSaleFetched.
        ArrayList<ResyncUtils.ShiftItem> allItems = ResyncUtils.dedupe(toItems(salesById.values()));
        Set<String> retained = this.retainedIds;
        LinkedHashMap<String, ResyncUtils.ShiftItem> allIndex = ResyncUtils.indexById(allItems);
        // Gom bill theo bill gốc cuối chuỗi.
        LinkedHashMap<String, List<ResyncUtils.ShiftItem>> groups = new LinkedHashMap<>();
        // Each bill joins the group of the last ID in its chain, or of its own key when it has no
        // parent; for E→R and D→E, E, D and R all land under R.
        for (ResyncUtils.ShiftItem item : allItems) {
            ArrayList<String> chain = ResyncUtils.chainOf(item, allIndex);
            String rootId;
            if (chain.isEmpty()) {
                rootId = item.key;
            } else {
                rootId = chain.get(chain.size() - 1);
            }
            List<ResyncUtils.ShiftItem> group = groups.get(rootId);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(rootId, group);
            }
            group.add(item);
        }

        List<ResyncUtils.ResyncChange> changes = new ArrayList<>();
        for (Map.Entry<String, List<ResyncUtils.ShiftItem>> entry : groups.entrySet()) {
            String key = entry.getKey();
            List<ResyncUtils.ShiftItem> group = entry.getValue();
            // A group whose root was not removed is reported only if some member was retained, was
            // removed, or points to a removed bill.
            if (!removedIds.contains(key)) {
                boolean touched = false;
                for (ResyncUtils.ShiftItem item : group) {
                    if (retained.contains(item.key) || removedIds.contains(item.key)
                            || (item.hasRef() && removedIds.contains(item.refId))) {
                        touched = true;
                        break;
                    }
                }
                if (!touched) {
                    continue;
                }
            }
            // The reported key is the first non-empty groupKey in the group, falling back to the
            // root ID.
            for (ResyncUtils.ShiftItem item : group) {
                if (!ResyncUtils.isEmpty(item.groupKey)) {
                    key = item.groupKey;
                    break;
                }
            }
            boolean hasEdit = false;
            double editAmount = 0.0;
            // Local printed edits take precedence: a local printed edit of 120 over a removed
            // edited root gives EDIT with 120.
            for (ResyncUtils.ShiftItem item : group) {
                if (item.isPrintedEdit() && database.existsByTranId(item.key)) {
                    editAmount += item.amount;
                    hasEdit = true;
                }
            }
            if (hasEdit) {
                changes.add(new ResyncUtils.ResyncChange(ResyncUtils.ChangeType.EDIT, key, editAmount));
            } else {
                boolean hasRemoved = false;
                double removedAmount = 0.0;
                // Otherwise removed edited bills give CANCEL with the sum of their absolute
                // amounts, so -50 and 30 give 80. Failing that, CANCEL takes the first unflagged
                // deletion's absolute amount, then the first edited bill's; with none of these the
                // group is reported as EDITED with 0.
                for (ResyncUtils.ShiftItem item : group) {
                    if (item.type == Sale.STATE_EDITED && removedIds.contains(item.key)) {
                        removedAmount += Math.abs(item.amount);
                        hasRemoved = true;
                    }
                }
                Double cancelAmount = null;
                if (hasRemoved) {
                    cancelAmount = removedAmount;
                } else {
                    for (ResyncUtils.ShiftItem item : group) {
                        if (item.isDeleted() && !item.flagged) {
                            cancelAmount = Math.abs(item.amount);
                            break;
                        }
                    }
                    if (cancelAmount == null) {
                        for (ResyncUtils.ShiftItem item : group) {
                            if (item.type == Sale.STATE_EDITED) {
                                cancelAmount = Math.abs(item.amount);
                                break;
                            }
                        }
                    }
                }
                if (cancelAmount != null) {
                    changes.add(new ResyncUtils.ResyncChange(ResyncUtils.ChangeType.CANCEL, key, cancelAmount.doubleValue()));
                    continue;
                }
                changes.add(new ResyncUtils.ResyncChange(ResyncUtils.ChangeType.EDITED, key, 0.0));
            }
        }

        // Missing entries are printed edits still absent locally whose chain reaches a local bill,
        // and unreferenced flagged deletions whose parent exists locally; each is named by
        // groupKey, else refId, else its own key.
        LinkedHashMap<String, ResyncUtils.ShiftItem> missingIndex = ResyncUtils.indexById(allItems);
        HashSet<String> missingRefIds = ResyncUtils.referencedIds(allItems);
        Set<String> missing = new LinkedHashSet<>();
        for (ResyncUtils.ShiftItem item : allItems) {
            if (item.isPrintedEdit() && !database.existsByTranId(item.key)) {
                for (String parentId : ResyncUtils.chainOf(item, missingIndex)) {
                    if (database.existsByTranId(parentId)) {
                        missing.add(!ResyncUtils.isEmpty(item.groupKey) ? item.groupKey
                                : item.hasRef() ? item.refId : item.key);
                        break;
                    }
                }
            }
            if (ResyncUtils.needsRelink(item, missingRefIds) && database.existsByTranId(item.refId)) {
                missing.add(!ResyncUtils.isEmpty(item.groupKey) ? item.groupKey
                        : item.hasRef() ? item.refId : item.key);
            }
        }
        List<String> missingIds = new ArrayList<>(missing);
        ResyncResult result = new ResyncResult(changes, missingIds);
        // Logged only when something changed or is missing.
        if (result.hasChanges() || !result.missing.isEmpty()) {
            AnalyticsLogger.logEvent("POS_SHIFT_CLOUD_RESYNC",
                    "changes=" + changes.size() + ";missing=" + missingIds.size());
        }
        ShiftActionListener listener = this.listener;
        // With a listener the result goes to onAction and no refresh is posted; without one, a
        // refresh event is posted only when there are changes.
        if (listener != null) {
            listener.onAction(result);
            return;
        }
        if (result.hasChanges()) {
            AppEvents.postRefreshShiftList();
        }
    }

    /**
     * Carries the per-group changes and the group keys of chains that still lack bills locally.
     */
    public static final class ResyncResult {
        public ResyncResult(List<ResyncUtils.ResyncChange> changes, List<String> missing) {
            this.changes = changes;
            this.missing = missing;
        }

        public final List<ResyncUtils.ResyncChange> changes;
        public final List<String> missing;

        public final boolean hasChanges() {
            return !changes.isEmpty();
        }
    }

    public final void fetchSale(Sale sale) {
        String key = sale.getTranId();
        // The request is counted before it is sent, so the first request records 1.
        Integer attempt = attempts.get(key);
        attempts.put(key, attempt != null ? 1 + attempt : 1);

        PosApiService posApi = App.createPosApi();
        SessionInfo config = App.getInstance().getPosConfig();
        new ApiRequest()
                .enqueue(posApi.getSale(
                                config.getCompanyUid(),
                                config.getBrandUid(),
                                config.getStoreUid(),
                                key),
                        new ShiftSaleCallback(this, sale),
                        new ShiftSaleCallback(this, sale));
    }

    public final void onSaleFetched(Sale queued, Sale fetched) {
        if (done) return;
        String key = queued.getTranId();

        // The reply is accepted only if it is non-null, carries the queued tranId, and has details
        // and payments; anything else counts as a failed attempt.
        if (fetched != null
                && key.equals(fetched.getTranId())
                && isSyncReady(fetched)) {
            // Giữ trạng thái của bill theo danh sách ca.
            fetched.setStateActionBill(queued.getStateActionBill());
            // Bill tải về không có originTranId thì lấy lại từ danh sách ca.
            if (fetched.getOriginTranId() == null || fetched.getOriginTranId().isEmpty()) {
                fetched.setOriginTranId(queued.getOriginTranId());
            }
            // Replaces the list entry so that resolve groups with the fetched bill.
            salesById.put(key, fetched);
            if (loading) {
                cloudSalesById.put(fetched.getTranId(), fetched);
            } else {
                boolean saved = database.saveSale(fetched);
                boolean exists = database.existsByTranId(fetched.getTranId());
                if (saved || exists) {
                    retainedIds.add(fetched.getTranId());
                }
            }

            fetchQueue.poll();
            processNext();
            return;
        }
        Integer attempt = attempts.get(key);
        // With a count of 1 or 2, a retry is posted one second later through retryFetch, which is
        // skipped once done is set; at 3 the bill is dropped and the queue moves on.
        if (attempt != null && attempt < MAX_RETRIES) {
            handler.postDelayed(() -> retryFetch(this, queued), RETRY_DELAY_MS);
            return;
        }
        fetchQueue.poll();
        processNext();
    }

    /**
     * Only the first ending counts: a fail after resolve, or a second fail, does nothing. The
     * listener gets onComplete, not onAction.
     */
    public final void fail(String reason) {
        if (done) return;
        done = true;
        AnalyticsLogger.logEvent("POS_SHIFT_CLOUD_RESYNC", "error_".concat(reason));
        ShiftActionListener listener = this.listener;
        if (listener != null) listener.onComplete();
    }
}
