package com.norrevik.fabi.bussiness.orderchange;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.bussiness.item.ItemLogRemoteReporter;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;

import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterDeviceInfo;
import app.config2.PrinterPosition;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks changes on a Sale (order) and builds the resulting list of
 * SaleDetail items whose quantities (delta) should be printed/synced.
 *
 * Workflow:
 *   1. loadOrder(Sale) – snapshot the order's items
 *   2. finishChange(Sale, boolean) – diff against snapshot, build delta list,
 *      optionally log it to the data log, and print the change order
 */
public class OrderChangeTracker2 extends SaleChangeUtil {
    private static final int CHANGE_NOTE = 1;
    private static final int CHANGE_PRICE = 2;
    private static final int CHANGE_CODE = 3;

    // ── Fields ──────────────────────────────────────────────────────────────

    /** Order being edited – set via loadOrder(order) or a constructor */
    private Sale currentOrder;
    private boolean printEnabled;
    /** Snapshot copies of the original items keyed by idSaleDetail */
    private final Map<String, SaleDetail2> originalItems;
    /** Stored notes keyed by idSaleDetail */
    private final Map<String, String> itemNotes;
    /** Total taken from the order when it was loaded */
    private double baseTotal;
    private boolean submitted;
    // ── Constructors ────────────────────────────────────────────────────────

    public OrderChangeTracker2() {
        this.originalItems = new HashMap<>();
        this.itemNotes = new HashMap<>();
        this.baseTotal = 0;
        this.submitted = false;
        this.printEnabled = false;
    }

    public final void setPrintEnabled(boolean enabled) {
        printEnabled = enabled;
    }

    /** Create tracker pre-loaded with an order */
    public OrderChangeTracker2(Sale order) {
        this();
        loadOrder(order);
    }

    /** Binds the order without taking a snapshot of its items */
    public OrderChangeTracker2(Sale order, int unused) {
        this();
        // Nothing is snapshotted, so every item in a later diff counts as new.
        this.currentOrder = order;
        this.baseTotal = order.getTotalAmount();
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /**
     * Load a fresh Sale as the current edit target.
     * Snapshots all items as the "original" state for comparison.
     */
    public final void loadOrder(Sale order) {
        this.currentOrder = order;
        this.baseTotal = order.getTotalAmount();
        this.submitted = false;
        // The snapshot is rebuilt, but itemNotes is not cleared and carries over to later orders.
        this.originalItems.clear();

        ArrayList<SaleDetail2> items = this.currentOrder.getSaleDetails();
        for (SaleDetail2 item : items) {
            SaleDetail2 clone = ConverUtil.copyDetailWithToppings(item);
            // A copy gets a new id; the snapshot, its deltas and their notes keep the line's id.
            clone.setIdSaleDetail(item.getIdSaleDetailOrEmpty());
            // Keyed by idSaleDetail. Items sharing an id keep only the last one.
            this.originalItems.put(item.getIdSaleDetailOrEmpty(), clone);
        }
        this.currentOrder.getSaleDetails().size();
    }

    /**
     * Build the list of delta items for items that changed against the loaded
     * snapshot, copy some header values from `updated` into the current order,
     * log the change when enabled and print the change order.
     *
     * @param updated  the Sale state after user edits
     */

    public final ArrayList finishChange(Sale updated, boolean voucherCheck) {
        // Without a bound order, or once it is printed, nothing is changed, logged or printed.
        if (this.currentOrder == null || this.currentOrder.isPrinted()) {
            return new ArrayList();
        }
        this.currentOrder.setDeviceCode(updated.getDeviceCode());
        this.currentOrder.setSaleNote(updated.getSaleNote());
        this.currentOrder.setSttOrder(updated.getSttOrder());

        // Must run before currentOrder is cleared below, because buildItemDiff returns an empty
        // list without it.
        ArrayList<SaleDetail2> changedList = this.buildItemDiff(updated);
        changedList.size();
        if (!changedList.isEmpty()) {
            if (App.getInstance().getPosConfig().getStoreConfig().isChangeLogEnabled()) {
                App.getInstance();
                DataLogDataSource logDs = DataLogDataSource.getInstance();
                SessionInfo cfg = App.getInstance().getPosConfig();
            Sale saleData = Sale.copy(this.currentOrder);
            saleData.setSaleItems(changedList);
            UserSession pref = App.getInstance().getLocalDataStore();
            saleData.setEmployeeName(pref.getDisplayName());
            saleData.setEmployeeId(pref.getId());
            saleData.setDeviceCode(cfg.getDeviceCode());
            saleData.setStartDate(Calendar.getInstance().getTimeInMillis());
            saleData.setBrandUid(cfg.getBrandUid());
            Shift currentShift = App.getInstance().getShiftManager().getShiftOrLatest();
            if (currentShift != null) saleData.setShiftId(currentShift.getShiftId());
            saleData.setCompanyUid(cfg.getCompanyUid());
            saleData.setStoreUid(cfg.getStoreUid());
            // The order number is assigned on the log copy and then passed to updated as its draft
            // order number.
            TranNoGenerator.assignOrderNo(saleData);
            SaleChangeLog entry = new SaleChangeLog();
            entry.setTranId(saleData.getTranId());
            entry.setChangeData(saleData);
            
            if (this.printEnabled) {
            	entry.markAutoO2o();
            }
            SaleChangeUtil.markRemovedItems(changedList, entry);
                // The sync service starts only when the log row was stored. The sale sync below
                // starts either way.
                if (logDs.insertSaleLog(entry)) {
                    AppEvents.startSyncService();
                }
                SynService.startSaleSync26(saleData);
                updated.setOrderNo(saleData.getOrderNo());
                collectOrderChanges(changedList, updated, voucherCheck);
            } else {
                collectOrderChanges(changedList, updated, voucherCheck);
            }
        } else if (isSpecialReprint(this.currentOrder) || isLocalPrintEnabled(this.currentOrder)) {
            collectOrderChanges(changedList, updated, voucherCheck);
        }

        // After this the tracker is unbound, so a second call returns an empty list until
        // loadOrder runs again.
        this.currentOrder = null;
        this.submitted = true;
        return changedList;



    }

    /**
     * Prints the change order when the order's item count number is 0;
     * with voucherCheck set, only when the order has a voucher code value.
     */
 
    public static void collectOrderChanges(

            ArrayList<SaleDetail2> changeList, Sale updated, boolean voucherCheck) {
        // Prints only when the item count number is 0, even when changeList is empty.
        if (updated.getStateActionBill() == 0) {
            if (voucherCheck) {
                if (updated.hasTable()) {
                    createChangeOrder(updated, changeList, updated.getSaleDetails());
                }
            } else {
                createChangeOrder(updated, changeList, updated.getSaleDetails());
            }
        }
    }

    /**
     * Process and print a change order.
     * Pre-processes items, finds printers, groups KDS printers, and prints.
     *
     * @param order             The order being modified
     * @param changeList        Delta list of changed items
     * @param originalItemList  Complete item list of the order
     */
    @SuppressWarnings("unchecked")
    public static void createChangeOrder(Sale order,
                                          ArrayList<SaleDetail2> changeList, ArrayList<SaleDetail2> originalItemList) {
        // removeCancelledPairs changes changeList itself before merging. pairNoteChanges then
        // reads both the trimmed list and the merged result.
        SaleChangeUtil.removeCancelledPairs(changeList);
        ArrayList<SaleDetail2> mergedItems = SaleChangeUtil.mergeSameItems(changeList);
        ArrayList<SaleDetail2> pairedItems = SaleChangeUtil.pairNoteChanges(changeList, mergedItems);

        ArrayList<SaleDetail2> expandedOriginal = null;
        Sale copy = Sale.copy(order);
        SessionInfo cfg = App.getInstance().getPosConfig();
        copy.setSaleItems(mergedItems);
        UserSession pref = App.getInstance().getLocalDataStore();
        copy.setEmployeeName(pref.getDisplayName());
        copy.setEmployeeId(pref.getId());
        copy.setDeviceCode(cfg.getDeviceCode());
        copy.setStartDate(Calendar.getInstance().getTimeInMillis());
        TranNoGenerator.assignOrderNo(copy);

        PositionPrinterDao positionDao = PositionPrinterDao.getInstance(App.getInstance());
        ArrayList<PrinterDeviceInfo> allowedPrinters = new ArrayList<>();
        ItemGroupMap kdsGroupMap = new ItemGroupMap();


        boolean labelOnly = cfg.getSettings().isAllowPrintLabel();


        ArrayList<PrinterDevice2> printers = PrinterDao.getInstance(App.getInstance()).getPrintOrderPrinters();

        printers.size();
        for (PrinterDevice2 printer : printers) {
            // With label-only printing set, printers without label printing are skipped.
            if (!labelOnly || printer.isLabelPrint()) {
                if (printer.getExtraData() != null) {
                    PrinterDevice device = printer.getExtraData();

                    printer.toString();
                    if (!TextUtils.isEmpty(device.getPrinterPosition())) {
                        PrinterPosition position = positionDao.getByPositionId(device.getPrinterPosition());
                        String className = copy.getAreaId();
                        if (position.hasListItem() && position.isAreaAllowed(className) && position.isSourceAllowed(copy.getOrderType())) {
                            // Every matching printer is recorded for the warning, whatever path it
                            // prints through below.
                            allowedPrinters.add(new PrinterDeviceInfo(position, printer));


                            if (printer.isKds()) {
                                if (isLocalPrintEnabled(copy)) {
                                    // The first KDS printer decides the source for every KDS
                                    // group. It uses the full item list under local printing,
                                    // otherwise the change list, and it is computed only once.
                                    if (expandedOriginal == null) {
                                        expandedOriginal = expandCombos(originalItemList);
                                    }
                                } else if (expandedOriginal == null) {
                                    expandedOriginal = expandCombos(changeList);
                                }

                                kdsGroupMap.addItem(printer.getIpAddress(), printer.isSplitToppingCustomize(), printer, position.getListItemTypeId(), position.getListItemId());
                            } else if (!printer.isLabelPrint() && SaleChangeUtil.isLocalPrintEnabled(copy)) {
                                // Under local printing a non-label printer gets the whole merged
                                // order, not just the changes.
                                ArrayList<SaleDetail2> filteredFull = SaleChangeUtil.filterItemsByCodes(SaleChangeUtil.mergeSameItems(originalItemList), position.getListItemTypeId(), position.getListItemId(), printer);
                                SaleChangeUtil.printItems(copy, filteredFull, printer, "");
                            } else if (printer.isLabelPrint() && SaleChangeUtil.isSpecialReprint(copy)) {
                                ArrayList<SaleDetail2> filteredFull = SaleChangeUtil.filterItemsByCodes(SaleChangeUtil.mergeSameItems(originalItemList), position.getListItemTypeId(), position.getListItemId(), printer);
                                SaleChangeUtil.printItems(copy, filteredFull, printer, "");
                            } else {
                                boolean removedOnly = SaleChangeUtil.isPrintOrderOnly(printer, "");
                                // When isPrintOrderOnly is true, this printer gets the note-paired
                                // list. Otherwise it gets the merged delta.
                                ArrayList<SaleDetail2> filtered = SaleChangeUtil.filterItemsByCodes(removedOnly ? pairedItems : mergedItems, position.getListItemTypeId(), position.getListItemId(), printer);
                                SaleChangeUtil.printItems(copy, filtered, printer, "");
                            }
                        }
                    }
                }
            }

        }

        // KDS printers are grouped by IP address and flag and print once per group after the loop.
        // expandedOriginal is only null when no KDS printer matched, and then this loop does not
        // run.
        for (ItemGroupMap.ItemGroup itemGroup : kdsGroupMap.getGroups()) {
            ArrayList<SaleDetail2> filtered = SaleChangeUtil.filterItemsByCodes(expandedOriginal, itemGroup.getLabel(), itemGroup.getCode(), (PrinterDevice2) itemGroup.owner);
            SaleChangeUtil.printItems(copy, filtered, (PrinterDevice2) itemGroup.owner, "");
        }

        PrintWarningHelper.showPrintWarning(copy, mergedItems, allowedPrinters);
    }


    // ── Diff helpers ─────────────────────────────────────────────────────────

    /**
     * Main diff engine: compare originalItems vs updatedOrder.getItemsAsText().
     * Returns a delta list suitable for printing (negative qty for removed/reduced,
     * positive qty for added/increased).
     */
    public final ArrayList<SaleDetail2> buildItemDiff(Sale updatedOrder) {
        if (this.currentOrder == null || this.currentOrder.isPrinted()) return new ArrayList<>();

        HashMap<String, SaleDetail2> remaining = new HashMap<>(this.originalItems);
        ArrayList<SaleDetail2> sourceList = updatedOrder.getSaleDetails();
        ArrayList<SaleDetail2> result = new ArrayList<>();

        // Whether the change came from the automatic item sync service
        boolean isAutoSync = false;
        if (updatedOrder.getExtraData() != null) {
            String cmd = updatedOrder.getSaleNote();
            if (cmd != null && cmd.contains("auto syn item service")) isAutoSync = true;
        }

        updatedOrder.getSaleDetails().size();

        remaining.size();
        // 1-based position in the updated list, shared by both halves of a split change.
        int seq = 0;

        for (SaleDetail2 item : sourceList) {
            ++seq;
            // Removing the match means a second item with the same id finds nothing and is emitted
            // as a new item.
            SaleDetail2 original = remaining.remove(item.getIdSaleDetailOrEmpty());
            if (original != null) {
                // Item existed before – check for changes
                int changeType = compareItems(item, original);
                if (changeType == CHANGE_PRICE) {
                    // New minus old quantity: 3 to 5 gives +2, 5 to 3 gives -2.
                    double qtyDelta = item.getQuantity() - original.getQuantity();
                    SaleDetail2 deltaItem = ConverUtil.copyDetailWithToppings(original);
                    deltaItem.setIdSaleDetail(original.getIdSaleDetailOrEmpty());
                    deltaItem.setQuantity(qtyDelta);
                    deltaItem.recalcToppingsQty();
                    deltaItem.recalcSimple();
                    applyRefundAmount(deltaItem, original);
                    deltaItem.setSortIndex(seq);

                    // Build the quantity audit string
                    double curQty = item.getQuantity();
                    String audit;
                    if (!item.hasTimeService()) {
                        audit = "cur=" + CurrencyFormat.formatPlainValue(curQty);
                    } else {
                        // Only time-service items get the split. The delta counts as engine when
                        // the command marks the automatic item sync, otherwise as human. The other
                        // side stays 0.
                        double humanDelta = 0, engineDelta = 0;
                        if (isAutoSync) engineDelta = qtyDelta;
                        if (!isAutoSync) humanDelta = qtyDelta;
                        audit = "cur=" + CurrencyFormat.formatPlainValue(curQty)
                                + ";human=" + ItemLogRemoteReporter.formatSigned(humanDelta)
                                + ";engine=" + ItemLogRemoteReporter.formatSigned(engineDelta);
                    }
                    deltaItem.setQtyAudit(audit);
                    result.add(deltaItem);

                } else if (changeType == CHANGE_NOTE || changeType == CHANGE_CODE) {
                    // Note or signature changed: remove old, add new
                    SaleDetail2 removePart = ConverUtil.copyDetailWithToppings(original);
                    removePart.setIdSaleDetail(original.getIdSaleDetailOrEmpty());
                    if (changeType == CHANGE_NOTE) {
                        String noteKey = removePart.getIdSaleDetailOrEmpty() + "_NOTE_CHANGE";
                        removePart.setIdSaleDetail(noteKey);
                    }
                    removePart.setQuantity(-removePart.getQuantity());
                    removePart.recalcToppingsQty();
                    applyRefundAmount(removePart, original);
                    removePart.setSortIndex(seq);
                    result.add(removePart);

                    SaleDetail2 addPart = ConverUtil.copyDetailWithToppings(item);
                    addPart.setSortIndex(seq);
                    result.add(addPart);

                }
                // no change → skip
            } else {
                // New item added
                SaleDetail2 newItem = ConverUtil.copyDetailWithToppings(item);
                // A positive quantity clears the refund. A negative one keeps the item's full
                // refund amount.
                applyRefundAmount(newItem, item);
                newItem.setSortIndex(seq);
                result.add(newItem);
            }
        }

        // Removed items: anything in remaining that wasn't matched
        for (SaleDetail2 removed : remaining.values()) {
            // The removed entries are the snapshot objects themselves, so negating here also
            // changes originalItems. The > 0 check keeps a repeated diff from flipping an already
            // negated quantity back to positive.
            if (removed.getQuantity() > 0) {
                removed.setQuantity(-removed.getQuantity());
                removed.recalcToppingsQty();
            }
            applyRefundAmount(removed, removed);
            removed.setSortIndex(-1); // Mark for front-insertion
            // Removed items go to the front with sort index -1. Their order among themselves
            // follows HashMap iteration, reversed by the front insertion, so it is not fixed.
            result.add(0, removed);
        }

        this.originalItems.size();
        result.size();
        return result;
    }


    public final boolean isSubmitted() {
        return this.submitted;
    }

    /**
     * Check whether an item has had REDUCED quantity.
     */
    public final boolean isReduced(SaleDetail2 compareTo) {
        // Call only while an order is bound. Ids unknown to the snapshot give false.
        SaleDetail2 original = this.originalItems.get(compareTo.getIdSaleDetailOrEmpty());
        return original != null && !this.currentOrder.isPrinted()
                && original.getQuantity() > compareTo.getQuantity();
    }

    /**
     * Check whether a given item existed in the original set.
     */
    public final boolean containsOriginal(SaleDetail2 target) {
        SaleDetail2 original = this.originalItems.get(target.getIdSaleDetailOrEmpty());
        return original != null && !this.currentOrder.isPrinted();
    }

    /**
     * Returns true if a snapshot is loaded and the current order is not printed.
     */
    public final boolean hasChanges() {
        // Call only while an order is bound. True for any loaded non-empty snapshot, even with no
        // edits.
        return this.originalItems.size() > 0 && !this.currentOrder.isPrinted();
    }

    /**
     * Returns true if current order has any differences from original snapshot.
     */
    public final boolean hasItemChanges(Sale updatedOrder) {
        if (this.currentOrder == null || this.currentOrder.isPrinted()) return false;
        HashMap<String, SaleDetail2> remaining = new HashMap<>();
        remaining.putAll(this.originalItems);
        // Returns at the first difference. Unmatched snapshot ids left at the end mean removals.
        for (SaleDetail2 item : updatedOrder.getSaleDetails()) {
            SaleDetail2 original = remaining.remove(item.getIdSaleDetailOrEmpty());
            if (original != null) {
                int ct = compareItems(item, original);
                if (ct == CHANGE_PRICE || ct == CHANGE_NOTE || ct == CHANGE_CODE) return true;
            } else {
                return true; // New item
            }
        }
        return !remaining.values().isEmpty(); // Items that were removed
    }

    /**
     * Find items new since last snapshot (were added during current session).
     */
    public final ArrayList<SaleDetail2> findNewItems(Sale updatedOrder) {
        HashMap<String, SaleDetail2> remaining = new HashMap<>();
        remaining.putAll(this.originalItems);
        ArrayList<SaleDetail2> newItems = new ArrayList<>();
        for (SaleDetail2 item : updatedOrder.getSaleDetails()) {
            // Returns the updated order's own item objects. A repeated id counts as new after its
            // first match.
            if (remaining.remove(item.getIdSaleDetailOrEmpty()) == null) {
                newItems.add(item);
            }
        }
        return newItems;
    }

    /** Sets the refund amount (and stored note) on a negative delta item, clears it otherwise */
    public final void applyRefundAmount(SaleDetail2 deltaItem, SaleDetail2 fullItem) {
        double qty = deltaItem.getQuantity();
        if (qty < 0) {
            // Keep what remains of the refund amount after the quantity difference
            double fee = fullItem.getQuantityDone();
            // The refund shrinks by the quantity that stays on the order. Full qty 5, delta -2,
            // refund 4 gives 4 - (5 - 2) = 1. A full removal (delta -5) keeps all 4. The result
            // never goes below 0.
            double refundAmount = fee - (Math.abs(fullItem.getQuantity()) - Math.abs(deltaItem.getQuantity()));
            deltaItem.setQuantityDone(refundAmount > 0 ? refundAmount : 0);
            // Inherit note from itemNotes map if set
            String note = itemNotes.get(deltaItem.getIdSaleDetailOrEmpty());
            if (!TextUtils.isEmpty(note)) {
                deltaItem.setNote(note);
            }
        } else {
            deltaItem.setQuantityDone(0);
        }
    }


    /**
     * Checks run in a fixed order, so a note change hides a signature or quantity change, and
     * CHANGE_PRICE means only the quantity differs. Notes are compared without newlines or outer
     * spaces. 0 means no change.
     */
    public static int compareItems(SaleDetail2 a, SaleDetail2 b) {
        String noteA = a.getNote().replace("\n", "").trim();
        String noteB = b.getNote().replace("\n", "").trim();
        if (!noteA.equals(noteB)) return CHANGE_NOTE;
        if (!a.buildSignature().equals(b.buildSignature())) return CHANGE_CODE;
        if (a.getQuantity() != b.getQuantity()) return CHANGE_PRICE;
        return 0;
    }

    public final void setItemNote(String itemId, String note) {
        this.itemNotes.put(itemId, note);
    }

    @SuppressWarnings("unchecked")
    public final boolean isChangedFrom(SaleDetail item, boolean want) {
        SaleDetail compareItem = this.originalItems.get(item.getIdSaleDetailOrEmpty());
        // With want set, any item present in the snapshot counts. Otherwise only a reduced
        // quantity does. Items not in the snapshot are never counted.
        boolean qty = want && compareItem != null;
        if (!qty) {
            qty = compareItem != null && item.getQuantity() < compareItem.getQuantity();
        }
        return qty;
    }

    public final boolean isBelowThreshold(SaleDetail2 item) {
        SaleDetail2 compareItem = this.originalItems.get(item.getIdSaleDetailOrEmpty());
        // For snapshot items only a non-zero threshold matters. For new items, quantity must be
        // below the threshold.
        return compareItem != null ? item.getQuantityPrintTemp() != 0 : item.getQuantity() < item.getQuantityPrintTemp();
    }
}
