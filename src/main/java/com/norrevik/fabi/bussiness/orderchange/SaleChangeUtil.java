/*
 * Turns order changes into kitchen, KDS and label print jobs, and records table switches, merges
 * and splits as sale change logs for sync. A table change enters through printTableOrder, which
 * tags removals with markRemovedItems, stores the log and then calls dispatchPrint. dispatchPrint
 * prunes cancelled combo pairs, merges equal lines and nets note changes; then, for each printer
 * whose position accepts the sale, it filters lines with filterItemsByCodes before printItems
 * sends or queues the job. printItems consults isPrintBlocked or isPrintSkipped, which read flags
 * and source lists from the store config. Many methods change the lists and sales passed to them
 * in place, so the order of these calls matters.
 */
package com.norrevik.fabi.bussiness.orderchange;

import android.text.TextUtils;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleCopyUtils;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Objects;

import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterDeviceInfo;
import app.config2.PrinterPosition;
import strings.StringUtils;

/**
 * Thay đổi đơn hàng
 * <p>
 * 1. In chế biến
 * 2. Đồng bộ - khi chuyển bàn, gộp, tách đơn
 */
public class SaleChangeUtil {
    public static final String TAG = "SaleChangeUtil";
    protected static final String NOTE_CHANGE_SUFFIX = "NOTE_CHANGE";

    /**
     * Whether order tickets must not be printed. This is true for any order whose getSttOrder is not
     * 1 while print flag 0 is set. Otherwise, when getSourcesHidden is non-empty, it is true for
     * sources not in that list.
     */
    public static boolean isPrintBlocked(Sale sale) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Flag 0 blocks every order except those with getSttOrder 1, whatever the source list
        // below contains.
        if (storeConfig.isStatePrintOrderFlag(0) && sale.getSttOrder() != 1) {
            return true;
        }

        // With no source list configured, nothing beyond the flag-0 check blocks printing.
        if (storeConfig.getSourcesPrint() == null || storeConfig.getSourcesPrint().isEmpty()) {
            return false;
        }

        // The source comes from getSourceDeli. When that is empty, one of two fixed source codes
        // is chosen depending on whether the sale has a table, so table and non-table orders can
        // be listed separately.
        String orderType = sale.getSourceDeli();
        if (TextUtils.isEmpty(orderType)) {
            orderType = sale.hasTable() ? "10000172" : "10000171";
        }
        // Blocked when the resolved source is absent from the list; for example, list [S1] with
        // source S2 gives true.
        return storeConfig.getSourcesPrint().indexOf(orderType) == -1;
    }

    /**
     * Whether label printing is skipped for this sale: always when getSttOrder is 1, when
     * onlyPrintLabelTa is 2, or when bit 1 of statePrintOrder is set. Otherwise it depends on the
     * label source list.
     */
    public static boolean isPrintSkipped(Sale sale) {
        StoreConfig storeConfig = PosHelper.storeConfig();

        // Mutates the configured label source list in place: with onlyPrintLabelTa 1 the non-table
        // source code is appended, and the contains check keeps repeated calls from adding it
        // twice. It runs before any early return, so it happens on every call.
        if (storeConfig.getOnlyPrintLabelTa() == 1 && !storeConfig.getSourcesLabelPrint().contains("10000171")) {
            storeConfig.getSourcesLabelPrint().add("10000171");
        }
        int onlyPrintLabelTa = storeConfig.getOnlyPrintLabelTa();
        int statePrintOrder = storeConfig.getStatePrintOrder();
        boolean isTA = sale.getSttOrder() == 1;
        // Math.pow(2.0, 1) is 2, so this tests bit 1. statePrintOrder 3 gives 3 & 2 = 2 and skips;
        // statePrintOrder 1 gives 0 and falls through to the source list.
        if (isTA || (onlyPrintLabelTa == 2 || ((long) statePrintOrder & (long) Math.pow(2.0, 1)) > 0)) {
            return true;
        }

        // An empty label source list means no source restriction, so labels are not skipped.
        if (storeConfig.getSourcesLabelPrint().isEmpty()) {
            return false;
        }

        // Same source resolution as isPrintBlocked, including the table and non-table fallback
        // codes.
        String orderType = sale.getSourceDeli();
        if (TextUtils.isEmpty(orderType)) {
            orderType = sale.hasTable() ? "10000172" : "10000171";
        }

        return storeConfig.getSourcesLabelPrint().indexOf(orderType) == -1;
    }

    /**
     * Picks the lines a printer position should receive. Both code parameters are comma-separated
     * lists matched against item ids and item type ids, and a line matches if either list contains
     * its value. Without split-topping mode the original line objects are returned. With it,
     * matching non-package lines are copied and matching toppings become separate lines.
     */
    public static ArrayList filterItemsByCodes(ArrayList saleDetails, String labelCodeParam, String itemCodeParam, PrinterDevice2 printerDevice) {
        ArrayList<SaleDetail2> result = new ArrayList<>();
        // A null item code list is treated as empty; a null type code list is caught by the
        // TextUtils.isEmpty check below.
        if (itemCodeParam == null) itemCodeParam = "";

        ArrayList<String> listItemId = new ArrayList<>();
        ArrayList<String> listItemTypeId = new ArrayList<>();

        // Splitting "A,B" yields ["A", "B"]. Entries are not trimmed, so "A, B" produces " B",
        // which matches no id.
        if (!TextUtils.isEmpty(itemCodeParam))
            listItemId = new ArrayList<>(Arrays.asList(itemCodeParam.split(",")));
        if (!TextUtils.isEmpty(labelCodeParam))
            listItemTypeId = new ArrayList<>(Arrays.asList(labelCodeParam.split(",")));

        // With neither list configured the position receives nothing, not everything.
        if (listItemTypeId.isEmpty() && listItemId.isEmpty()) {
            return result;
        }

        // Without a device or without split-topping customization, whole lines are kept, and a
        // topping match pulls in its parent line with all its toppings.
        if (printerDevice == null || !printerDevice.isSplitToppingCustomize()) {
            for (SaleDetail2 saleDetail : (ArrayList<SaleDetail2>) saleDetails) {
                collectMatchingItem(listItemId, listItemTypeId, result, saleDetail);
            }
        } else {
            for (SaleDetail2 saleDetail : (ArrayList<SaleDetail2>) saleDetails) {
                // Package (combo) lines are never split, even in split mode.
                if (saleDetail.isPackageItem()) {
                    collectMatchingItem(listItemId, listItemTypeId, result, saleDetail);
                } else {
                    // In split mode the parent line is added only when it matches itself; a match
                    // on one of its toppings alone does not add the parent.
                    if ((!listItemId.isEmpty() && listItemId.contains(saleDetail.getItemIdOrEmpty())) || (!listItemTypeId.isEmpty() && listItemTypeId.contains(saleDetail.getItemTypeId()))) {
                        int copyMode = ConverUtil.copyMode;
                        result.add(SaleCopyUtils.copySaleDetail(saleDetail));
                    }

                    // Each matching topping becomes its own SaleDetail2 built field by field, so a
                    // line with two matching toppings can yield up to three output entries.
                    for (SaleTopping topping : saleDetail.getToppingsList()) {
                        if ((!listItemId.isEmpty() && listItemId.contains(topping.getItemIdOrEmpty())) || (!listItemTypeId.isEmpty() && listItemTypeId.contains(topping.getItemTypeId()))) {
                            int copyMode = ConverUtil.copyMode;
                            SaleDetail2 temp = SaleDetail2.newInstance();
                            temp.setNote(topping.getNote());
                            temp.setDiscountAmount(topping.getDiscountAmount());
                            temp.setDiscountValuesAmount(topping.getDiscountValuesAmount());
                            temp.setDiscount(topping.getDiscount());
                            temp.setDiscountName(topping.getDiscountName());

                            temp.setAmount(topping.getSubtotal());
                            temp.setPayable(topping.getPayableAmount());
                            temp.setItemId(topping.getItemIdOrEmpty());
                            temp.setNotUpdateQuantopValue(topping.getNotUpdateQuantop());
                            temp.setItemName(topping.getItemName());
                            temp.setItemClassId(topping.getItemClassId());
                            temp.setItemClassName(topping.getItemClassNameOrEmpty());
                            temp.setItemTypeId(topping.getItemTypeId());
                            temp.setItemTypeName(topping.getItemTypeName());
                            temp.setPrice(topping.getPrice());
                            temp.setPriceOrg(topping.getPriceOrg());
                            temp.setIsEatWith(topping.getIsEatWith());
                            temp.setNote(topping.getNote());
                            temp.setQuantity(topping.getQuantity());
                            temp.setUnitId(topping.getUnitId());
                            temp.setUnitSecondaryId(topping.getUnitSecondaryIdOrEmpty());
                            temp.setIdSaleDetail(topping.getIdSaleDetailOrEmpty());
                            temp.setPackageId(topping.getPackageId());
                            temp.setTranId(topping.getTranId());
                            temp.setHour(topping.getHour());
                            temp.setMinute(topping.getMinute());
                            temp.setQuantityDone(topping.getQuantityDone());
                            temp.setQuantityPrintTemp(topping.getQuantityPrintTemp());
                            temp.setVoucherAmount(topping.getVoucherAmount());
                            temp.setServiceChargeAmount(topping.getServiceChargeAmount());
                            temp.setDiscountExtraAmount(topping.getDiscountExtraAmount());
                            temp.setCommissionAmount(topping.getCommissionAmount());
                            temp.setPartnerMarketingAmount(topping.getPartnerMarketingAmount());
                            temp.setVatTaxAmount(topping.getVatTaxAmount());
                            temp.setVatTaxRate(topping.getVatTaxRate());
                            temp.setShipFeeAmount(topping.getShipFeeAmount());
                            temp.setPromotionId(topping.getPromotionId());
                            temp.setVatTaxReverseAmount(topping.getVatTaxReverseAmount());
                            temp.setIdRootDetail(topping.getIdRootDetail());
                            temp.setTimeCooking(topping.getTimeCooking());
                            temp.setDiscountVatAmount(topping.getDiscountVatAmount());
                            temp.setDiscountVat(topping.getDiscountVat());
                            temp.setAmountDiscountOnPrice(topping.getAmountDiscountOnPrice());
                            temp.setDeductTaxAmount(topping.getDeductTaxAmount());
                            temp.setEmployeeId(topping.getEmployeeId());
                            temp.setEmployeeName(topping.getEmployeeName());
                            temp.setItemIdMapping(topping.getItemIdMapping());
                            // The new line takes the parent's sort index, not an index of its own.
                            temp.setSortIndex(saleDetail.getSortIndex());
                            result.add(temp);
                        }
                    }
                }
            }
        }
        result.size();
        return result;
    }

    /**
     * Replaces each combo line with its child lines through addComboChildren and copies the other
     * lines with their toppings. When bit 0 of combo splitting is off, the input list itself is
     * returned, so changes to the result also reach the caller's list.
     */
    public static ArrayList expandCombos(ArrayList saleDetails) {
        if (!App.getInstance().getPosData().getExtraData().isSplitComboBit0Enabled()) {
            return saleDetails;
        }
        ArrayList<SaleDetail2> expanded = new ArrayList<>();
        for (SaleDetail2 item : (ArrayList<SaleDetail2>) saleDetails) {
            if (item.isPackageItem()) {
                addComboChildren(item, expanded);
            } else {
                expanded.add(ConverUtil.copyDetailWithToppings(item));
            }
        }
        return expanded;
    }

    /**
     * Collapses lines that share an item key and build the same signature into one line whose
     * quantity is the sum. Output lines are copies, except combos without toppings, which
     * addComboChildren appends as they are. With the no-group setting, it hands over to
     * expandCombos instead.
     */
    public static ArrayList mergeSameItems(ArrayList items) {
        if (App.getInstance().getPosConfig().getSettings().isNoGroupPrintOrder()) {
            return expandCombos(items);
        }

        StoreConfig storeConfig = PosHelper.storeConfig();

        ArrayList<SaleDetail2> merged = new ArrayList<>();
        HashMap<Object, SaleDetail2> lookup = new HashMap<>();
        for (SaleDetail2 current : (ArrayList<SaleDetail2>) items) {
            // When combos are split, their children go straight to the output and are never merged
            // with other lines, even if they share an item key.
            if (storeConfig.isSplitComboBit0Enabled() && current.isPackageItem()) {
                addComboChildren(current, merged);
                continue;
            }
            // The lookup maps an item key to the latest copy made for it, so a later line with the
            // same key is compared against that copy.
            SaleDetail2 existing = lookup.get(current.getItemKey());
            if (existing == null) {
                SaleDetail2 copy = ConverUtil.copyDetailWithToppings(current);
                lookup.put(current.getItemKey(), copy);
                merged.add(copy);
            } else {
                // Merging needs both the same key and an equal buildSignature; lines with the same
                // key but different signatures stay separate.
                boolean canMerge = existing.getItemKey().equals(current.getItemKey())
                        ? existing.buildSignature().equals(current.buildSignature())
                        : false;
                if (canMerge) {
                    double prevQty = existing.getQuantity();
                    existing.setQuantity(prevQty + current.getQuantity());
                    existing.recalcToppingsQty();
                    // A line that nets to zero leaves the output but stays in the lookup, so a
                    // later line re-adds it. For example, +2, -2, +1 of one item gives 0 after the
                    // second line, then 1, and the copy re-enters the list.
                    if (existing.getQuantity() == 0.0) {
                        merged.remove(existing);
                    } else if (!merged.contains(existing)) {
                        merged.add(existing);
                    }
                } else {
                    // A signature mismatch replaces the lookup entry with a new copy, so later
                    // same-key lines merge into the newest copy rather than the first.
                    SaleDetail2 copy = ConverUtil.copyDetailWithToppings(current);
                    lookup.put(current.getItemKey(), copy);
                    merged.add(copy);
                }
            }
        }
        return merged;
    }

    /**
     * Nets note-change pairs when isNotPrintOrderNoteChange is set: a negative line whose id ends
     * in the note-change suffix cancels against a positive line with the same base id. It returns
     * the merged result of the netted list. It returns fallback when the setting is off, the input
     * is null or empty, or no pair forms.
     */
    public static ArrayList pairNoteChanges(ArrayList saleDetails, ArrayList fallback) {
        ArrayList<SaleDetail2> items = saleDetails;
        if (App.getInstance().getPosConfig().getSettings().isNotPrintOrderNoteChange()) {
            if (saleDetails != null && !saleDetails.isEmpty()) {
                // negative "_NOTE_CHANGE" line -> positive line with the same base id
                IdentityHashMap<SaleDetail2, SaleDetail2> pairs = new IdentityHashMap<>();
                // IdentityHashMap keys by object reference, so two distinct lines that compare
                // equal are still tracked separately.
                IdentityHashMap<SaleDetail2, Boolean> pairedTargets = new IdentityHashMap<>();
                for (SaleDetail2 detail : (ArrayList<SaleDetail2>) saleDetails) {
                    String id = detail.getIdSaleDetailOrEmpty();
                    // The suffix "_NOTE_CHANGE" is 12 characters long, which is why 12 characters
                    // are cut from the id before stripTimestamp.
                    if (detail.getQuantity() < 0.0 && id != null && id.endsWith("_NOTE_CHANGE")) {
                        String noteId = detail.getIdSaleDetailOrEmpty();
                        String baseId = SaleIdUtil.stripTimestamp(noteId.substring(0, noteId.length() - 12));
                        // The first positive line with the same base id that is not already paired
                        // wins; pairedTargets lets each positive line pair with at most one note
                        // change.
                        SaleDetail2 target = null;
                        for (SaleDetail2 candidate : (ArrayList<SaleDetail2>) saleDetails) {
                            if (candidate.getQuantity() > 0.0 && !pairedTargets.containsKey(candidate)
                                    && baseId.equals(SaleIdUtil.stripTimestamp(candidate.getIdSaleDetailOrEmpty()))) {
                                target = candidate;
                                break;
                            }
                        }
                        // A pair forms only when both lines build the same signature; otherwise
                        // the note-change line passes through unchanged.
                        if (target != null && detail.buildSignature().equals(target.buildSignature())) {
                            pairs.put(detail, target);
                            pairedTargets.put(target, Boolean.TRUE);
                        }
                    }
                }
                if (!pairs.isEmpty()) {
                    items = new ArrayList<>();
                    for (SaleDetail2 detail : (ArrayList<SaleDetail2>) saleDetails) {
                        // Paired positive lines are emitted only through their note-change
                        // partner, never on their own.
                        if (pairedTargets.containsKey(detail)) {
                            continue;
                        }
                        SaleDetail2 target = pairs.get(detail);
                        if (target == null) {
                            items.add(detail);
                            continue;
                        }
                        double targetQty = target.getQuantity();
                        // The pair's net quantity decides the output. Note -1 against 3 gives 2, a
                        // copy of the positive line with quantity 2. Note -3 against 1 gives -2, a
                        // copy of the note-change line with the suffix cut. Exactly 0 drops both
                        // lines.
                        double netQty = detail.getQuantity() + targetQty;
                        if (netQty > 0.0) {
                            String targetId = target.getIdSaleDetailOrEmpty();
                            SaleDetail2 copy = ConverUtil.copyDetailWithToppings(target);
                            copy.setIdSaleDetail(targetId);
                            copy.setQuantity(netQty);
                            // Both refresh calls come after setQuantity, so they see the netted
                            // quantity.
                            copy.onLoad();
                            copy.recalcToppingsQty();
                            items.add(copy);
                            continue;
                        }
                        if (netQty < 0.0) {
                            // cutTail is given 12, the suffix length, for the id of the negative
                            // remainder.
                            String trimmedId = StringUtils.cutTail(12, 0, detail.getIdSaleDetailOrEmpty());
                            SaleDetail2 copy = ConverUtil.copyDetailWithToppings(detail);
                            copy.setIdSaleDetail(trimmedId);
                            copy.setQuantity(netQty);
                            copy.onLoad();
                            copy.recalcToppingsQty();
                            items.add(copy);
                        }
                    }
                }
            }
            // items differs from the input only when pairs were rebuilt; that list then goes
            // through mergeSameItems just as the fallback did.
            if (items != saleDetails) {
                saleDetails.size();
                items.size();
                return mergeSameItems(items);
            }
        }
        return fallback;
    }

    /**
     * Tags removals: each negative line that is not a note change gets "_REMOVE" appended to its
     * id, unless a positive line for the same item with the same absolute quantity cancels it. Ids
     * change in place on the caller's objects. If any removal is left uncancelled, the change log
     * gets markActionDone.
     */
    public static void markRemovedItems(ArrayList saleDetails, SaleChangeLog saleChangeLog) {
        ArrayList<String> removedKeys = new ArrayList();
        ArrayList<SaleDetail> removedItems = new ArrayList();

        for (SaleDetail detail : (ArrayList<SaleDetail2>) saleDetails) {
            if (detail.getQuantity() < 0 && !detail.getIdSaleDetailOrEmpty().endsWith("NOTE_CHANGE")) {
                // The key joins item id and absolute quantity as a double, so item X at -2 gives
                // "X_2.0". It must match exactly, so a removal of 2 is not cancelled by a line of
                // 1.
                removedKeys.add(detail.getItemIdOrEmpty() + "_" + Math.abs(detail.getQuantity()));
                detail.setIdSaleDetail(detail.getIdSaleDetailOrEmpty() + "_REMOVE");
                removedItems.add(detail);
            }
        }

        for (SaleDetail detail : (ArrayList<SaleDetail2>) saleDetails) {
            if (detail.getQuantity() > 0) {
                int index = removedKeys.indexOf(
                        detail.getItemIdOrEmpty() + "_" + Math.abs(detail.getQuantity()));
                // removedKeys and removedItems are filled and emptied together, so one index
                // addresses both the key and its line; each positive line cancels at most one
                // removal.
                if (index != -1) {
                    removedKeys.remove(index);
                    SaleDetail removed = removedItems.remove(index);
                    if (removed != null) {
                        // replace strips every "_REMOVE" occurrence, restoring the untagged id.
                        removed.setIdSaleDetail(removed.getIdSaleDetailOrEmpty().replace("_REMOVE", ""));
                    }
                }
            }
        }

        if (!removedKeys.isEmpty()) {
            saleChangeLog.markActionDone();
        }
    }

    /**
     * True only for non-label printers when type is empty or PRINT_ORDER; dispatchPrint sends
     * these printers the note-change netted list.
     */
    public static boolean isPrintOrderOnly(PrinterDevice2 device, String type) {
        return !device.isLabelPrint() &&
                (TextUtils.isEmpty(type) || "PRINT_ORDER".equals(type));
    }

    /**
     * Both conditions require getSttOrder 1. Unlike isPrintSkipped, this reads the store config
     * from the app's POS extra data.
     */
    public static boolean isSpecialReprint(Sale sale) {
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        storeConfig.getOnlyPrintLabelTa();
        // Nếu chỉ in TA và đơn hàng là TA
        if (storeConfig.getOnlyPrintLabelTa() == 2 && sale.getSttOrder() == 1) {
            return true;
        }

        // Nếu chỉ in Không phải in đơn và đơn hàng là TA
        return storeConfig.isStatePrintOrderFlag(1) && sale.getSttOrder() == 1;
    }

    /**
     * With flag 0 set, this is the opposite of the first check in isPrintBlocked: orders with
     * getSttOrder 1 print locally, and all others are blocked.
     */
    public static boolean isLocalPrintEnabled(Sale sale) {
        return App.getInstance().getPosData().getExtraData().isStatePrintOrderFlag(0) && sale.getSttOrder() == 1;
    }

    /**
     * Prints the changed lines of an order to every matching printer. removedItems holds the
     * change lines, and allItems holds the full order, which is used instead when local printing
     * or a special reprint applies. removeCancelledPairs must run first because it prunes
     * removedItems in place before merged and paired are derived from it.
     */
    public static void dispatchPrint(ArrayList removedItems, ArrayList allItems, Sale sale, boolean printBlocked,
                                     ArrayList<PrinterDevice2> printerList, String type) {
        removeCancelledPairs(removedItems);
        ArrayList<SaleDetail2> merged = mergeSameItems(removedItems);
        // paired is the same list as merged unless note-change netting applies.
        ArrayList<SaleDetail2> paired = pairNoteChanges(removedItems, merged);
        merged.isEmpty();
        // Items, start date and order number are set on the object returned by Sale.copy, not on
        // sale itself.
        Sale printSale = Sale.copy(sale);
        printSale.getTableNameOrEmpty();
        printSale.setSaleItems(merged);

        printSale.setStartDate(Calendar.getInstance().getTimeInMillis());
        TranNoGenerator.assignOrderNo(printSale);

        PositionPrinterDao positionDao = PositionPrinterDao.getInstance(App.getInstance());
        PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
        ArrayList<PrinterDevice2> printers = printerDao.getPrintOrderPrinters();

        // A caller's printer list replaces the default print-order printers. Label printers are
        // added only when the given list has none, so a list that already names a label printer is
        // not widened.
        if (printerList != null && !printerList.isEmpty()) {
            printers.clear();
            printers.addAll(printerList);
            ArrayList<PrinterDevice2> extras = printerDao.getPrintOrderLabelPrinters();
            boolean hasLabelPrinter = false;
            for (PrinterDevice2 p : printers) {
                if (p.isLabelPrint()) {
                    hasLabelPrinter = true;
                    break;
                }
            }
            if (!hasLabelPrinter) printers.addAll(extras);
        }

        ArrayList<PrinterDeviceInfo> deviceInfoList = new ArrayList<>();
        ArrayList<SaleDetail2> comboCopy = null;
        ItemGroupMap groupMap = new ItemGroupMap();

        for (PrinterDevice2 device : printers) {
            // Label printers take part only when printBlocked is true; non-label printers always
            // do.
            if (!device.isLabelPrint() || printBlocked) {
                // A device is skipped when it lacks extra data or a position, or when its position
                // has no items or rejects the sale's area or order type.
                if (device.getExtraData() == null) continue;
                PrinterDevice printerDevice = device.getExtraData();
                if (TextUtils.isEmpty(printerDevice.getPrinterPosition())) continue;
                PrinterPosition position = positionDao.getByPositionId(printerDevice.getPrinterPosition());
                if (!position.hasListItem()) continue;
                if (!position.isAreaAllowed(printSale.getAreaId())) continue;
                if (!position.isSourceAllowed(printSale.getOrderType())) continue;
                // Every device passing these filters is recorded for the warning shown at the end,
                // whichever branch prints for it.
                deviceInfoList.add(new PrinterDeviceInfo(position, device));
                // KDS devices do not print inside the loop; they are registered in groupMap and
                // printed once per group afterwards. comboCopy is built on the first KDS device,
                // from the full order when local printing is enabled and from the change lines
                // otherwise. isLocalPrintEnabled depends only on printSale, so every KDS device
                // gets the same source.
                if (device.isKds()) {
                    if (isLocalPrintEnabled(printSale)) {
                        if (comboCopy == null) comboCopy = expandCombos(allItems);
                    } else {
                        if (comboCopy == null) comboCopy = expandCombos(removedItems);
                    }
                    groupMap.addItem(device.getIpAddress(), device.isSplitToppingCustomize(), device,
                            position.getListItemTypeId(), position.getListItemId());
                } else if (!device.isLabelPrint() && isLocalPrintEnabled(printSale)) {
                    // With local printing, non-label printers get the whole grouped order, not
                    // only the changes; the empty type makes printItems use PRINT_ORDER.
                    ArrayList grouped = mergeSameItems(allItems);
                    printItems(printSale, filterItemsByCodes(grouped, position.getListItemTypeId(), position.getListItemId(), device), device, "");
                } else if (device.isLabelPrint() && isSpecialReprint(printSale)) {
                    // Label printers likewise get the whole grouped order when isSpecialReprint
                    // holds.
                    ArrayList grouped = mergeSameItems(allItems);
                    printItems(printSale, filterItemsByCodes(grouped, position.getListItemTypeId(), position.getListItemId(), device), device, "");
                } else {
                    // Otherwise order-only printers receive the note-change netted list, and the
                    // rest receive the plain merged changes, printed with the caller's type.
                    ArrayList src = isPrintOrderOnly(device, type) ? paired : merged;
                    printItems(printSale, filterItemsByCodes(src, position.getListItemTypeId(), position.getListItemId(), device), device, type);
                }
            }
        }

        // Each group supplies its owner device and its label and code filters; comboCopy is
        // filtered with those and printed with the caller's type.
        ArrayList<ItemGroupMap.ItemGroup> groups = groupMap.getGroups();
        for (ItemGroupMap.ItemGroup grp : groups) {
            PrinterDevice2 device = (PrinterDevice2) grp.owner;
            printItems(printSale, filterItemsByCodes(comboCopy, grp.getLabel(), grp.getCode(), device), device, type);
        }

        // The warning receives the merged change list and every device that passed the position
        // filters.
        PrintWarningHelper.showPrintWarning(printSale, merged, deviceInfoList);
    }

    /**
     * Reprints the given lines on matching non-KDS printers. It mutates the sale passed in: items,
     * start date, tran number, order number and getSttOrder are overwritten. Label printers from
     * the DAO are always appended to a caller's list, but they pass the loop only when
     * printBlocked is true.
     */
    public static void reprintOrder(ArrayList saleDetails, Sale sale, boolean printBlocked, ArrayList<PrinterDevice2> printerList) {
        removeCancelledPairs(saleDetails);
        ArrayList<SaleDetail2> merged = mergeSameItems(saleDetails);
        merged.isEmpty();
        sale.setSaleItems(merged);
        sale.setStartDate(Calendar.getInstance().getTimeInMillis());

        // tranNo is built from orderNo before orderNo gets its suffix; swapping the two lines
        // would give tranNo the suffix twice.
        sale.setTranNo(sale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.reprint));
        sale.setOrderNo(sale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.reprint));

        PositionPrinterDao positionDao = PositionPrinterDao.getInstance(App.getInstance());
        PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
        ArrayList<PrinterDevice2> printers = printerDao.getPrintOrderPrinters();

        if (printerList != null && !printerList.isEmpty()) {
            printers.clear();
            printers.addAll(printerList);
            ArrayList<PrinterDevice2> extras = printerDao.getPrintOrderLabelPrinters();
            printers.addAll(extras);
        }

        // With getSttOrder 1, the flag-0 check in isPrintBlocked never blocks this reprint.
        sale.setSttOrder(1);
        for (PrinterDevice2 device : printers) {
            if (!device.isLabelPrint() || printBlocked) {
                if (device.getExtraData() == null) continue;
                PrinterDevice printerDevice = device.getExtraData();
                if (TextUtils.isEmpty(printerDevice.getPrinterPosition())) continue;
                PrinterPosition printerPosition = positionDao.getByPositionId(printerDevice.getPrinterPosition());
                if (!printerPosition.hasListItem()) continue;
                if (!printerPosition.isAreaAllowed(sale.getAreaId())) continue;
                if (!printerPosition.isSourceAllowed(sale.getOrderType())) continue;
                // KDS devices are excluded from reprints.
                if (device.isKds()) continue;

                printItems(sale, filterItemsByCodes(merged,
                        printerPosition.getListItemTypeId(),
                        printerPosition.getListItemId(), device), device, "");
            }
        }
    }

    /**
     * Entry point for a change to a table's order. With no change lines, it prints only when
     * isSpecialReprint or isLocalPrintEnabled holds, passing an empty change list and the full
     * order. With change lines, it stamps the copy, logs the change for sync and then prints.
     */
    public static void printTableOrder(ArrayList saleDetails, Sale sale, boolean printBlocked, ArrayList<PrinterDevice2> printerList, DeviceUser deviceUser) {
        Sale saleCopy = Sale.copy(sale);
        if (saleDetails == null || saleDetails.isEmpty()) {
            if (isSpecialReprint(sale) || isLocalPrintEnabled(saleCopy)) {
                dispatchPrint(new ArrayList<>(), sale.getSaleDetails(), saleCopy, printBlocked, printerList, "");
            }
        } else {
            App mainApp = App.getInstance();
            DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();

            // setDeviceCode is called twice, and the session POS code set afterwards is the value
            // kept; the employee fields come from deviceUser.
            saleCopy.setDeviceCode(deviceUser.getDeviceCode());
            saleCopy.setEmployeeId(deviceUser.getEmployeeId());
            saleCopy.setEmployeeName(deviceUser.getEmployeeName());
            long time1 = Calendar.getInstance().getTimeInMillis();
            saleCopy.setStartDate(time1);
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            saleCopy.setStoreUid(sessionInfo.getStoreUid());
            saleCopy.setShiftId(sessionInfo.getStoreCode());
            saleCopy.setCompanyUid(sessionInfo.getCompanyUid());
            saleCopy.setDeviceCode(sessionInfo.getPosCode());

            saleCopy.setSaleItems(saleDetails);

            TranNoGenerator.assignOrderNo(saleCopy);

            SaleChangeLog saleChangeLog = new SaleChangeLog();
            saleChangeLog.setTranId(saleCopy.getTranId());
            saleChangeLog.setChangeData(saleCopy);
            saleChangeLog.setSaleCurrent(sale);
            saleChangeLog.setPrinterList(printerList);
            // markRemovedItems runs before the log is inserted. So its "_REMOVE" ids and any
            // markActionDone are already in place when the log is stored and when dispatchPrint
            // reads the same list.
            markRemovedItems(saleDetails, saleChangeLog);

            // The sync service starts only when the log row was inserted; startSaleSync26 and
            // printing run either way.
            boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
            if (isInsert) {
                AppEvents.startSyncService();
            }
            SynService.startSaleSync26(saleCopy);
            dispatchPrint(saleDetails, sale.getSaleDetails(), saleCopy, printBlocked, printerList, "");
        }
    }

    /**
     * Drops cancelled combo pairs from subItems in place. A negative package line and a positive
     * package line are both removed when they share an id (ignoring a "_REMOVE" suffix) and have
     * equal absolute quantity. It runs only for one fixed POS code, and only when
     * isNoteRemoveSaleChangePda is off.
     */
    public static void removeCancelledPairs(ArrayList<SaleDetail2> subItems) {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        PosSettings posSettings = sessionInfo.getSettings();
        if (!sessionInfo.getPosCode().equals("b2b6f74b-41a2-4793-825b-00c0bb0bf07f") || posSettings.isNoteRemoveSaleChangePda()) {
            return;
        }

        subItems.size();
        HashMap<String, SaleDetail2> removedMap = new HashMap();
        for (SaleDetail2 detail : subItems) {
            if (detail.isPackageItem() && detail.getQuantity() < 0) {
                if (detail.getIdSaleDetailOrEmpty().endsWith("_REMOVE")) {
                    // Keys omit "_REMOVE" so a tagged removal meets its untagged positive line; a
                    // later negative line with the same id replaces the earlier one in the map.
                    removedMap.put(detail.getIdSaleDetailOrEmpty().replace("_REMOVE", ""), detail);
                } else {
                    removedMap.put(detail.getIdSaleDetailOrEmpty(), detail);
                }
                detail.getIdSaleDetailOrEmpty();
            }
        }
        if (!removedMap.isEmpty()) {
            // Iterating a snapshot lets lines be removed from subItems inside the loop without a
            // ConcurrentModificationException.
            ArrayList<SaleDetail2> snapshot = new ArrayList(subItems);
            for (SaleDetail2 detail : snapshot) {
                if (detail.isPackageItem() && detail.getQuantity() > 0) {
                    SaleDetail2 removedItem = removedMap.get(detail.getIdSaleDetailOrEmpty());
                    // Quantities must match exactly: a combo of 2 cancels a removal of -2 but not
                    // one of -1. remove(Object) removes the first element equal to each line.
                    if (removedItem != null && detail.getQuantity() == Math.abs(removedItem.getQuantity())) {
                        subItems.remove(removedItem);
                        subItems.remove(detail);
                    }
                }
            }
        }
        subItems.size();
    }

    /**
     * Appends combo content to saleDetails. A combo without toppings is appended as it is.
     * Otherwise each topping becomes its own line with copied sub-toppings, and the combo itself
     * is not appended.
     */
    public static void addComboChildren(SaleDetail2 saleDetail, ArrayList<SaleDetail2> saleDetails) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (!saleDetail.hasToppings()) {
            saleDetails.add(saleDetail);
            return;
        }

        for (SaleTopping topping : saleDetail.getToppingsList()) {
            SaleDetail2 item = ConverUtil.toSaleDetail(topping);
            for (SaleTopping subTopping : topping.getSubToppings()) {
                SaleTopping subToppingCopy = SaleCopyUtils.copySaleOrderTree(subTopping);
                item.getToppingsList().add(subToppingCopy);
            }
            item.setPrinted(0);
            item.status = "COOKING";
            item.setQuantityPrintTemp(0);
            item.requestKdsBeforeDel = 0;

            // Unless bit 1 of combo splitting is set, the child's note names its combo. A combo
            // "Set A" with note "no ice" appends " - Combo(Set A: no ice)", and without a note it
            // appends " - Combo(Set A)".
            if (!storeConfig.isSplitComboBit1Enabled()) {
                String comboNote = "";
                if (!TextUtils.isEmpty(saleDetail.getNote())) {
                    comboNote = ": " + saleDetail.getNote();
                }
                item.setNote(item.getNote() + " - Combo(" + saleDetail.getItemName() + comboNote + ")");
            }
            saleDetails.add(item);
        }
    }

    /**
     * Records a table switch. It stamps the sale in place with the device user and session and
     * replaces its extra data with one holding only the message. It then queues a SWITCH_TABLE
     * change log; the sync service starts only when the insert succeeds. Nothing is printed here.
     */
    public static void switchTable(Sale sale, DeviceUser deviceUser, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        sale.setDeviceCode(deviceUser.getDeviceCode());
        sale.setEmployeeId(deviceUser.getEmployeeId());
        sale.setEmployeeName(deviceUser.getEmployeeName());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        SessionInfo sessionInfo = mainApp.getPosConfig();
        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());

        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SWITCH_TABLE");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Same logging flow as switchTable with log type SALE_MERGE_ORDER, but the employee comes from
     * the local user session instead of a DeviceUser.
     */
    public static void mergeOrder(Sale sale, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        SessionInfo sessionInfo = mainApp.getPosConfig();
        UserSession userSession = App.getInstance().getLocalDataStore();
        sale.setEmployeeName(userSession.getDisplayName());
        sale.setEmployeeId(userSession.getId());
        // This device code is overwritten below by the session's POS code.
        sale.setDeviceCode(sessionInfo.getDeviceCode());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());

        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SALE_MERGE_ORDER");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Merge logging with the employee taken from deviceUser; the rest follows mergeOrder.
     */
    public static void mergeOrderToTable(Sale sale, DeviceUser deviceUser, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        sale.setDeviceCode(deviceUser.getDeviceCode());
        sale.setEmployeeId(deviceUser.getEmployeeId());
        sale.setEmployeeName(deviceUser.getEmployeeName());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());

        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SALE_MERGE_ORDER");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Like mergeOrder, but first multiplies every line quantity by -1 (2 becomes -2), so the
     * logged lines carry negated quantities. Calling it twice on the same sale restores the
     * original signs.
     */
    public static void mergeNegatedOrder(Sale sale, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        SessionInfo sessionInfo = mainApp.getPosConfig();
        UserSession userSession = App.getInstance().getLocalDataStore();
        sale.setEmployeeName(userSession.getDisplayName());
        sale.setEmployeeId(userSession.getId());
        sale.setDeviceCode(sessionInfo.getDeviceCode());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());

        ArrayList<SaleDetail2> listSaleDetail2 = sale.getSaleDetails();
        for (SaleDetail2 saleDetail2 : listSaleDetail2) {
            saleDetail2.setQuantity(saleDetail2.getQuantity() * -1);
        }
        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SALE_MERGE_ORDER");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Negating variant of mergeOrderToTable: quantities are multiplied by -1 before the
     * SALE_MERGE_ORDER log is built.
     */
    public static void mergeNegatedOrderToTable(Sale sale, DeviceUser deviceUser, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        sale.setDeviceCode(deviceUser.getDeviceCode());
        sale.setEmployeeId(deviceUser.getEmployeeId());
        sale.setEmployeeName(deviceUser.getEmployeeName());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());


        ArrayList<SaleDetail2> listSaleDetail2 = sale.getSaleDetails();
        for (SaleDetail2 saleDetail2 : listSaleDetail2) {
            saleDetail2.setQuantity(saleDetail2.getQuantity() * -1);
        }
        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SALE_MERGE_ORDER");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Logs a SALE_SPLIT_ORDER change with the same stamping as mergeOrderToTable.
     */
    public static void splitOrderToTable(Sale sale, DeviceUser deviceUser, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        sale.setDeviceCode(deviceUser.getDeviceCode());
        sale.setEmployeeId(deviceUser.getEmployeeId());
        sale.setEmployeeName(deviceUser.getEmployeeName());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());

        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SALE_SPLIT_ORDER");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Split counterpart of mergeNegatedOrderToTable: quantities are negated, then a
     * SALE_SPLIT_ORDER log is queued.
     */
    public static void splitNegatedOrderToTable(Sale sale, DeviceUser deviceUser, String mess) {
        App mainApp = App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        sale.setDeviceCode(deviceUser.getDeviceCode());
        sale.setEmployeeId(deviceUser.getEmployeeId());
        sale.setEmployeeName(deviceUser.getEmployeeName());
        long time1 = Calendar.getInstance().getTimeInMillis();
        sale.setStartDate(time1);

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        sale.setStoreUid(sessionInfo.getStoreUid());
        sale.setShiftId(sessionInfo.getStoreCode());
        sale.setCompanyUid(sessionInfo.getCompanyUid());
        sale.setDeviceCode(sessionInfo.getPosCode());

        ArrayList<SaleDetail2> listSaleDetail2 = sale.getSaleDetails();
        for (SaleDetail2 saleDetail2 : listSaleDetail2) {
            saleDetail2.setQuantity(saleDetail2.getQuantity() * -1);
        }

        SaleData extra = new SaleData();
        extra.setModifyTableMessage(mess);
        sale.setExtraData(extra);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(sale);
        saleChangeLog.setLogType("SALE_SPLIT_ORDER");

        boolean isInsert = dataLogDataSource.insertSaleLog(saleChangeLog);
        if (isInsert) {
            AppEvents.startSyncService();
        }
    }

    /**
     * Sends one print job for the given lines to one printer, and an empty list returns before any
     * check. Label printers obey isPrintSkipped. Non-label printers obey isPrintBlocked only for
     * PRINT_ORDER jobs, so other types bypass the flag and source checks.
     */
    public static void printItems(Sale sale, ArrayList saleDetails, PrinterDevice2 printerDevice2, String type) {
        saleDetails.size();
        Objects.toString(printerDevice2);
        if (saleDetails.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            type = "PRINT_ORDER";
        }
        if (printerDevice2 != null && printerDevice2.isLabelPrint()) {
            if (isPrintSkipped(sale))
                return;
        } else if (printerDevice2 != null && "PRINT_ORDER".equals(type)) {
            if (isPrintBlocked(sale))
                return;
        }

        // The sale's items are replaced by this printer's lines. Callers reuse one Sale across
        // printers, so each call overwrites the previous call's items before building its
        // PrintAction.
        sale.setSaleItems(saleDetails);
        // Only label printers that do not allow editing label items mark the items as printed in
        // the database, before the job is sent.
        if (printerDevice2.isLabelPrint() && !printerDevice2.isAllowEditItemLabel()) {
            SaleDetailDataSource.getInstance(App.getInstance()).setAllPrinted(saleDetails);
        }
        PrintAction printAction = new PrintAction(sale, type);
        printAction.setPrinter(printerDevice2);
        // Reachable devices get the job through SynService; otherwise the action is passed to the
        // local server through TaskManager.execute.
        if (printerDevice2.isDeviceReachable()) {
            SynService.printJob(printAction);
        } else {
            LocalServerManager localServerManager = LocalServerManager.getInstance();
            TaskManager.getInstance().execute(() -> localServerManager.logPrinterActionInstance(printAction));
        }
    }

    /**
     * Reprints a whole order. On device type two, it prints label copies locally when
     * isAllowPrintLabel is off and label printers exist. It then forwards the order with the
     * display printers, through the sync service when online or over the LAN API otherwise. Other
     * devices reprint locally through reprintOrder and store a RE_PRINT_ORDER message.
     */
    public static void reprintSaleOrder(Sale sale) {
        Sale newSale = new Sale(sale);
        PosSettings posSettings = PosHelper.settings();
        if (posSettings.isDeviceTypeTwo()) {
            PdaSaleData pdaSaleData = new PdaSaleData();
            pdaSaleData.setSale(newSale);
            PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
            pdaSaleData.setPrinterList(printerDao.getPrintersForDisplay());
            if (!posSettings.isAllowPrintLabel()) {
                ArrayList<PrinterDevice2> printerDevices = printerDao.getPrintOrderLabelPrinters();
                if (!printerDevices.isEmpty()) {
                    ArrayList<SaleDetail2> saleDetails = mergeSameItems(newSale.getSaleDetails());
                    // Label printing uses a second Sale object carrying the reprint suffix and
                    // getSttOrder 1, so these setters do not change newSale, which is what gets
                    // forwarded.
                    Sale cloneSale = new Sale(newSale);
                    long time = Calendar.getInstance().getTimeInMillis();
                    cloneSale.setStartDate(time);

                    // tranNo takes the unsuffixed orderNo, so both numbers end with a single
                    // reprint suffix.
                    cloneSale.setTranNo(cloneSale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.reprint));
                    cloneSale.setOrderNo(cloneSale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.reprint));
                    cloneSale.setSttOrder(1);

                    PositionPrinterDao positionPrinterDao = PositionPrinterDao.getInstance(App.getInstance());
                    for (PrinterDevice2 printerDevice2 : printerDevices) {
                        if (printerDevice2.getExtraData() == null) continue;
                        PrinterDevice printerDevice = printerDevice2.getExtraData();
                        if (TextUtils.isEmpty(printerDevice.getPrinterPosition())) continue;
                        PrinterPosition printerPosition = positionPrinterDao.getByPositionId(printerDevice.getPrinterPosition());
                        // A null position or one without items is skipped, as are positions
                        // rejecting the area or order type.
                        if (printerPosition != null && printerPosition.hasListItem()) {
                            if (!printerPosition.isAreaAllowed(cloneSale.getAreaId()))
                                continue;
                            if (!printerPosition.isSourceAllowed(cloneSale.getOrderType()))
                                continue;
                        } else {
                            continue;
                        }
                        printItems(cloneSale, filterItemsByCodes(saleDetails,
                                printerPosition.getListItemTypeId(),
                                printerPosition.getListItemId(), printerDevice2), printerDevice2, "");
                    }
                }
            }

            // Online, the PdaSaleData goes out as JSON through startLogSync; offline, it is posted
            // to the LAN server with no-op callbacks.
            if (KeyboardUtils.isOnline()) {
                String json = App.getInstance().getGson().toJson(pdaSaleData);
                SynService.startLogSync(json, "re print order");
            } else {
                ApiRequest request = new ApiRequest();
                PdaOrderApi orderApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
                request.enqueue2(orderApi.reprintOrder(pdaSaleData),
                        new NoOpCallback(11), new NoOpCallback(12));
            }
        } else {
            AnalyticsLogger.logEvent("POS_REPRINT_ORDER", "channel", "local");
            // printBlocked is true, so label printers also pass reprintOrder's printer loop; the
            // object mutated there is newSale, not the caller's sale.
            reprintOrder(newSale.getSaleDetails(), newSale, true, null);
            App mainApp = App.getInstance();
            DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
            dataLogDataSource.insertReprintMessage(newSale, "RE_PRINT_ORDER");
            ToastUtil.showToastResId(R.string.request_printer_order);
        }
    }

    /**
     * Adds item once when it, or any of its toppings, matches either code list; a topping match
     * adds the whole parent line. contains uses equals, so a line equal to one already present is
     * not added again.
     */
    public static void collectMatchingItem(ArrayList<String> listItemId, ArrayList<String> listItemTypeId,
                                           ArrayList<SaleDetail2> result, SaleDetail2 item) {
        if ((!listItemId.isEmpty() && listItemId.contains(item.getItemIdOrEmpty()))
                || (!listItemTypeId.isEmpty() && listItemTypeId.contains(item.getItemTypeId()))) {
            if (!result.contains(item)) {
                result.add(item);
            }
        } else {
            // the item is kept when one of its toppings matches
            for (SaleTopping topping : item.getToppingsList()) {
                if ((!listItemId.isEmpty() && listItemId.contains(topping.getItemIdOrEmpty()))
                        || (!listItemTypeId.isEmpty() && listItemTypeId.contains(topping.getItemTypeId()))) {
                    if (!result.contains(item)) {
                        result.add(item);
                    }
                    break;
                }
            }
        }
    }
}
