/*
 * Keeps process-wide in-memory lookups for catalog and configuration data: payment methods, units,
 * tax or source records, items and combos, buffet items, promotions, counters and the bill
 * template. Construction schedules a GlobalDataLoader on the TaskManager, which fills the
 * bulk-loaded maps off the calling thread. They start empty, and readers can see them before
 * loading ends. Some getters fall back to a DAO and cache what they find, while others only read
 * what the loader stored. Bulk loads build a new HashMap and swap it in under the map's lock, and
 * iterating readers work on value snapshots.
 */
package com.norrevik.fabi.bussiness.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.other.UnitInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import channel.AgData;
import app.config2.StoreConfig;
import combo.ComboDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import text.TextJoiner;

/**
 * GlobalDataBussiness — dữ liệu dùng chung cho nhiều luồng (chủ yếu là catalog / cấu hình).
 *
 * <p>Các map/cache dùng Collections.synchronizedMap; sao chép và thay nội dung trong synchronized block.
 */
public class GlobalDataBussiness {

    private static final String TAG = GlobalDataBussiness.class.getSimpleName();

    /**
     * Filled only on demand by getPaymentMethod, getPaymentMethodOrDefault and findDefaultPayment;
     * nothing here bulk-loads it.
     */
    private final Map<String, PaymentMethod> paymentMethodMap = Collections.synchronizedMap(new HashMap());

    /**
     * Units keyed by UnitInfo.getId(); the unit uids of items are looked up here.
     */
    private final Map<String, UnitInfo> otherByCodeMap = Collections.synchronizedMap(new HashMap());

    /**
     * The same units keyed by getUnitId(), read by getOtherValue.
     */
    private final Map<String, UnitInfo> otherByNameMap = Collections.synchronizedMap(new HashMap());

    /**
     * Keyed by source id after loadTaxes, or by the requested code after getTax falls back to
     * SourceDao.
     */
    private final Map<String, AgData> taxMap = Collections.synchronizedMap(new HashMap());

    /** Cache item theo id; combo lưu với prefix CB_ */
    private final Map<String, ItemDetail> itemCache = Collections.synchronizedMap(new HashMap());

    /** Xóa cache item (gồm cả combo CB_) */
    public static void clearGlobalItemCache() {
        // Does nothing when the App instance or its store is not available.
        App app = App.getInstance();
        GlobalDataBussiness gd = app == null ? null : app.getPosStore();
        if (gd != null) {
            gd.clearItemCache();
        }
    }
    /** key itemId, sản phẩm của Buffet */
    private final Map<String, ItemDetail> sellableItemMap = Collections.synchronizedMap(new HashMap());


    /**
     * Handed out as is by getCounters, so callers that iterate it must synchronize on it; nothing
     * else in this class reads or writes it.
     */
    private final Map<String, Integer> counterMap = Collections.synchronizedMap(new HashMap());

    /**
     * Keyed by promotion id and filled only by loadPromotions, so getPromotion returns null until
     * the loader has run.
     */
    private final Map<String, PromotionRecord> promotionMap = Collections.synchronizedMap(new HashMap());


    /** Template bill */
    private volatile StoreConfig billTemplate;


    /**
     * Loading runs asynchronously, so code running right after construction can see empty maps and
     * a null bill template.
     */
    public GlobalDataBussiness() {
        TaskManager mgr = TaskManager.getInstance();
        GlobalDataLoader loader = new GlobalDataLoader(this);
        mgr.execute(loader);
    }

    /**
     * Locks on the map itself, which is the lock a synchronizedMap's own methods use, so other
     * threads see either the old or the new contents, never the cleared map in between.
     */
    public static void replaceMapContents(final Map map, final HashMap src) {
        synchronized (map) {
            map.clear();
            map.putAll(src);
        }
    }

    /**
     * Returns a list of the same value objects, taken under the map lock, so callers can iterate
     * it while other threads change the map.
     */
    public static ArrayList copyValues(Map m) {
        synchronized (m) {
            return new ArrayList(m.values());
        }
    }

    /**
     * The promotion name holds comma-terminated buffet item ids, e.g. "A1,B2,". Each id is
     * appended once. Nothing changes when the store runs no buffet or the item isn't a buffet item.
     */
    public final void appendItemNote(Sale s, SaleDetail2 det) {
        if (!App.getInstance().getPosData().getExtraData().isRunBuffet()) {
            return;
        }
        // Looked up by the detail's item id; a non-buffet item gives null and leaves the tag as it
        // is.
        ItemBase item = this.sellableItemMap.get(det.getItemIdOrEmpty());
        String detailPromotionName = s.getExtraDataTag();

        if (TextUtils.isEmpty(detailPromotionName)) {
            if (item != null) {
                detailPromotionName = item.getItemId() + ",";
                s.getExtraData().setTag(detailPromotionName);
            }
        } else {
            if (item != null) {
                // Splitting "A1,B2," gives [A1, B2]; adding C3 yields "A1,B2,C3,", while adding B2
                // again leaves the tag unchanged.
                List<String> currentIds = new ArrayList<>(Arrays.asList(s.getExtraDataTag().split(",")));
                if (!currentIds.contains(item.getItemId())) {
                    detailPromotionName = TextJoiner.join(detailPromotionName).append(item.getItemId()).append(",").toString();
                    s.getExtraData().setTag(detailPromotionName);
                }
            }
        }
        s.getExtraDataTag();
    }

    public final void clearItemCache() {
        itemCache.clear();
    }

    /**
     * Matches on source name, not on the map key, and returns the first hit in HashMap order; s
     * must not be null, since s.equals is called on it.
     */
    public final AgData findTaxByCode(String s) {
        ArrayList list = GlobalDataBussiness.copyValues(taxMap);
        Iterator iter = list.iterator();
        AgData g;
        while (iter.hasNext()) {
            g = (AgData) iter.next();
            if ((s.equals(g.getSourceName()) == false)) {
                continue;
            }
            return g;
        }
        return null;
    }

    /**
     * Only entries whose active flag is exactly 1 are kept.
     */
    public final ArrayList getActiveTaxes() {
        ArrayList rs = new ArrayList();
        ArrayList list = GlobalDataBussiness.copyValues(taxMap);
        Iterator iter = list.iterator();
        AgData g;
        while (iter.hasNext()) {
            g = (AgData) iter.next();
            if (g.getActive() != 1) {
                continue;
            }
            rs.add(g);
        }
        return rs;
    }

    /**
     * Keeps buffet items that are not inactive, are available for the sale's delivery source and
     * are within their sale time; the order follows HashMap iteration.
     */
    public final ArrayList getAvailableItems(Sale s) {
        ArrayList rs = new ArrayList();
        ArrayList list = GlobalDataBussiness.copyValues(sellableItemMap);
        Iterator iter = list.iterator();
        ItemDetail item;
        while (iter.hasNext()) {
            item = (ItemDetail) iter.next();

            if ((item.getActive() == 0) || !item.isAvailableForSource(s.getSourceDeli())
                    || (item.isInSaleTime() == false)) {
                continue;
            }
            rs.add(item);
        }
        return rs;
    }

    public final StoreConfig getBillTemplate() {
        return billTemplate;
    }
    /**
     * Checks the cache first, then ItemDao; a missing item is not cached, so each lookup for it
     * queries the database again.
     */
    public final ItemDetail getItem(String itemId) {
        ItemDetail item = itemCache.get(itemId);
        if (item != null) {
            return item;
        }
        item = ItemDao.getInstance(App.getInstance()).getItemById(itemId);
        if (item != null) {
            itemCache.put(itemId, item);
        }
        return item;
    }

    /**
     * A barcode is tried first as a combo package id, cached as "CB_" plus the barcode (for
     * example "123" under "CB_123"), then as a plain item id through getItem.
     */
    public final ItemDetail getItemByBarcode(String barcode) {
        ItemDetail cachedItem = itemCache.get("CB_" + barcode);
        if (cachedItem != null) {
            return cachedItem;
        }
        ComboDto combo = PackageDao.getInstance(App.getInstance()).getByPackageId(barcode);
        if (combo != null) {
            ItemDetail item = ConverUtil.toItem(combo);
            itemCache.put("CB_" + barcode, item);
            return item;
        }
        return getItem(barcode);
    }

    /**
     * Lazy lookup; a method the DAO does not find is not cached and is queried again next time.
     */
    public final PaymentMethod getPaymentMethod(String s) {
        PaymentMethod p = paymentMethodMap.get(s);
        if (p == null) {
            p = PaymentMethodDao.getInstance(App.getInstance()).findByMethodId(s);
            if (p != null) {
                this.paymentMethodMap.put(s, p);
            }
        }
        return p;
    }

    public final PromotionRecord getPromotion(String id) {
        return promotionMap.get(id);
    }

    /**
     * Collects the excluded-item lists of each listed buffet item. Returns an empty list when no
     * buffet runs or ids is empty. Unknown ids are skipped, and duplicates across items are kept.
     */
    public final ArrayList getItemsFromIds(String ids) {
        ArrayList rs = new ArrayList();
        if (App.getInstance().getPosData().getExtraData().isRunBuffet() != false) {
            boolean hasIds = (TextUtils.isEmpty(ids) == false);
            if (hasIds) {
                String[] idArray = ids.split(",");
                for (String id : idArray) {
                    ItemDetail item = sellableItemMap.get(id);
                    if (item != null) {
                        rs.addAll(item.getExtraData().getExcludeItemsBuffet());
                    }
                }
            }
        }
        return rs;
    }

    public final Map getCounters() {
        return this.counterMap;
    }

    /**
     * Returns the first displayed method with an extra fee above zero and fee type 1, caching it
     * by its id; returns null when none qualifies.
     */
    public final PaymentMethod findDefaultPayment() {
        ArrayList b = PaymentMethodDao.getInstance(App.getInstance()).getDisplayPaymentMethods();
        Iterator iter = b.iterator();
        PaymentMethod d;
        while (true) {
            if (iter.hasNext() == false) {
                return null;
            }
            d = (PaymentMethod) iter.next();
            if (!(d.getPaymentFeeExtra() > 0.0) || d.getPaymentFeeType() != 1) continue;
            this.paymentMethodMap.put(d.getPaymentMethodId(), d);
            break;
        }
        return d;
    }

    public final PaymentMethod getPaymentMethodOrDefault(String mid) {
        // Never returns null: falls back to a new PaymentMethod carrying the given id
        PaymentMethod pm = paymentMethodMap.get(mid);
        if (pm == null) {
            // PAYMENT_ON_DELIVERY is looked up and cached as COD, so a fallback created below also
            // carries "COD" as its id and name.
            if ("PAYMENT_ON_DELIVERY".equals(mid)) {
                mid = "COD";
            }
            pm = PaymentMethodDao.getInstance(App.getInstance()).findByMethodId(mid);
            if (pm != null) {
                paymentMethodMap.put(mid, pm);
            }
        }
        if (pm == null) {
            pm = new PaymentMethod();
            pm.setPaymentMethodId(mid);
            pm.setPaymentMethodName(mid);
        }
        return pm;
    }

    /**
     * Same lazy pattern as getPaymentMethod, filling taxMap under the requested code.
     */
    public final AgData getTax(String taxCd) {
        AgData t = taxMap.get(taxCd);
        if (t == null) {
            t = SourceDao.getInstance(App.getInstance()).getById(taxCd);
            if (t != null) {
                taxMap.put(taxCd, t);
            }
        }
        return t;
    }

    public final ArrayList getTaxes() {
        return GlobalDataBussiness.copyValues(taxMap);
    }

    /**
     * Resolves the item, looks up its unit uid in the by-id map and returns that unit's
     * getUnitId(); returns an empty string when the item or unit is unknown.
     */
    public final String getItemOtherName(String itemId) {
        ItemBase item = getItem(itemId);
        if (item != null) {
            UnitInfo unitInfo = otherByCodeMap.get(item.getUnitUid());
            if (unitInfo != null) {
                return unitInfo.getUnitId();
            }
        }
        return "";
    }
    /**
     * Same as getItemOtherName, but through the item's secondary unit uid.
     */
    public final String getItemOtherNameByCode(String itemId) {

        ItemDetail item = getItem(itemId);
        if (item != null) {
            UnitInfo unitInfo = otherByCodeMap.get(item.getUnitSecondaryUid());
            if (unitInfo != null) {
                return unitInfo.getUnitId();
            }
        }
        return "";
    }
    /**
     * Looks up by unit id and returns the unit name, or an empty string; this map is filled only
     * by reloadOtherMaps.
     */
    public final String getOtherValue(String unitCode) {
        UnitInfo unitInfo = otherByNameMap.get(unitCode);
        if (unitInfo != null) {
            return unitInfo.getUnitName();
        }
        return "";
    }

    /**
     * An empty preference, or any failure to decode or parse it, leaves a default StoreConfig; the
     * field is written once at the end, so readers see either the old template or the finished new
     * one.
     */
    public final void loadBillTemplate() {
        String s = App.getInstance().getPrefs().getString("KEY_BILL_TEMPLATE", "");
        StoreConfig temp = new StoreConfig(); // Default bill template
        boolean isEmpty = "".equals(s);
        if (isEmpty == false) {
            try {
                String xxx = KeyboardUtils.decode(s);
                temp = new Gson().fromJson(xxx, StoreConfig.class);
            } catch (Exception s1) {

            }
        }
        billTemplate = temp;
    }

    /**
     * Returns true at the first listed buffet item whose excluded-item list contains the value.
     * Unknown ids are skipped.
     */
    public final boolean containsItemInIds(String customization, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        // found is recomputed for each known id, so only the current item's excluded list decides
        // whether to return.
        String[] idArray = ids.split(",");
        boolean found = false;
        for (String id : idArray) {
            ItemDetail item = sellableItemMap.get(id);
            if (item != null) {
                found = item.getExtraData().getExcludeItemsBuffet().contains(customization);
            }
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only buffet items, keyed by item id, with later duplicates winning; a null list clears
     * the map.
     */
    public final void loadItems(ArrayList src) {
        HashMap map = new HashMap();
        int size = src == null ? 0 : src.size();
        for (int i = 0; i < size; ++i) {
            ItemDetail d = (ItemDetail) src.get(i);
            if (!d.isBuffetItem()) continue;
            map.put(d.getItemId(), d);
        }
        GlobalDataBussiness.replaceMapContents(this.sellableItemMap, map);
    }

    /**
     * Rebuilds the promotion map from ActionRunnable; a later promotion with the same id replaces
     * an earlier one.
     */
    public final void loadPromotions() {
        ArrayList<PromotionRecord> src = ActionRunnable.getInstance(App.getInstance()).getAllPromotions();
        HashMap map = new HashMap();
        for (PromotionRecord p : src) {
            map.put(p.getPromotionId(), p);
        }
        GlobalDataBussiness.replaceMapContents(promotionMap, map);

    }

    /**
     * Keys by source id, which is what getTax looks up, while findTaxByCode scans by source name
     * instead.
     */
    public final void loadTaxes() {
        ArrayList list = SourceDao.getInstance(App.getInstance()).getAll();
        HashMap temp = new HashMap();
        Iterator iter = list.iterator();
        AgData g;
        while (iter.hasNext()) {
            g = (AgData) iter.next();
            temp.put(g.getSourceId(), g);
        }
        GlobalDataBussiness.replaceMapContents(taxMap, temp);

    }
    /**
     * Builds both unit maps from one list and swaps them one after the other under separate locks,
     * so a reader in between can see a new by-id map beside the old by-unit-id map.
     */
    public final void reloadOtherMaps() {
        ArrayList list = UnitDao.getInstance(App.getInstance()).getAllUnits();
        HashMap<String, UnitInfo> map1 = new HashMap();
        HashMap<String, UnitInfo> map2 = new HashMap();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            UnitInfo o = (UnitInfo) list.get(i);
            map1.put(o.getId(), o);
            map2.put(o.getUnitId(), o);
        }

        GlobalDataBussiness.replaceMapContents(otherByCodeMap, map1);
        GlobalDataBussiness.replaceMapContents(otherByNameMap, map2);
    }

    /**
     * Rebuilds the tag from scratch: it is cleared first, then each detail holding a buffet item
     * is appended once, so details A1, X, A1 give "A1,". appendItemNote still returns early when
     * no buffet runs, leaving the tag empty.
     */
    public final void updateSaleNotes(Sale sale) {
        sale.getExtraData().setTag("");
        boolean hasVoucher = false;
        for (Object o : sale.getSaleDetails()) {
            SaleDetail2 item = (SaleDetail2) o;
            if (sellableItemMap.get(item.getItemIdOrEmpty()) != null) {
                appendItemNote(sale, item);
                hasVoucher = true;
            }
        }
        if (!hasVoucher) {
            sale.getExtraData().setTag("");
        }
        sale.getExtraDataTag();
    }
}
