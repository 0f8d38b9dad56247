package com.norrevik.fabi.bussiness.orderchange;

import android.text.TextUtils;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreConfig;

import java.util.ArrayList;

import app.kds.KdsPrintTarget;
import app.kds.KdsSimulation;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterDeviceInfo;
import app.config2.PrinterPosition;

/**
 * Dựng SƠ ĐỒ IN cho phiếu: xác định từng máy in nhận những món nào,
 * và lý do khi một máy không in.
 */
public final class PrintPlanBuilder {
    private PrintPlanBuilder() {}

    /** allBills = true khi in lại toàn bộ phiếu. */
    public static KdsSimulation buildPrintPlan(ArrayList printerPositions, FragmentHost host,
                                               Sale originSale, boolean allBills) {
        KdsSimulation plan = new KdsSimulation(allBills);

        // Copy để không ảnh hưởng dữ liệu gốc
        ArrayList originalItems = new ArrayList(originSale.getSaleDetails());
        ArrayList rawItems = originSale.getSaleDetails();

        // Bước 1: Xóa item đã hủy
        SaleChangeUtil.removeCancelledPairs(originalItems);

        // Bước 2: Merge item giống nhau
        ArrayList mergedItems = SaleChangeUtil.mergeSameItems(originalItems);

        // Bước 3: Tách dòng ghi chú khác nhau (chỉ khi không phải reprint)
        ArrayList notePairedItems = mergedItems;
        if (!allBills) {
            // Pairing compares the cancel-filtered lines with their merged form. On reprint the
            // merged list is used as is.
            notePairedItems = SaleChangeUtil.pairNoteChanges(originalItems, mergedItems);
        }

        // Tạo bản sao phiếu để không sửa dữ liệu gốc
        Sale printCopy = Sale.copy(originSale);
        // The print copy always carries the merged items, whatever each printer receives below.
        printCopy.setSaleItems(mergedItems);

        // Gắn thêm nhãn in lại khi reprint
        if (allBills) {
            String reprintTag = " - " + App.getInstance().getStringRes(R.string.reprint);
            printCopy.setOrderNo(printCopy.getOrderNo() + reprintTag);
            printCopy.setSttOrder(1);
        }

        plan.sale = printCopy;
        plan.note = printCopy.getOrderType();

        // Các máy in hợp khu vực + nguồn
        ArrayList matchedConfigs = new ArrayList();
        // Gom các KDS có cùng IP để tính extraItems
        ItemGroupMap kdsGroups = new ItemGroupMap();

        // Cache danh sách item đã expand cho KDS
        ArrayList expandedItemCache = null;

        // Duyệt qua từng máy in.
        for (Object o : printerPositions) {
            PrinterDevice2 cfg = (PrinterDevice2) o;

            KdsPrintTarget target = new KdsPrintTarget(cfg);
            // Every configured printer gets a target, even one that will not print. Its status
            // records why, and the status checks below stop at the first failing one.
            plan.items.add(target);

            if (cfg.getExtraData() == null) {
                target.status = "no_extra";
            } else {
                PrinterDevice extra = cfg.getExtraData();
                String posId = extra.getPrinterPosition();
                if (TextUtils.isEmpty(posId)) {
                    target.status = "no_position";
                } else {
                    PrinterPosition pos = ((PositionPrinterDao) host.target).getByPositionId(posId);
                    if (pos == null) {
                        target.status = "position_not_found";
                    } else {
                        target.label = pos.getPrinterPositionName();
                        if (!pos.hasListItem()) {
                            // A position with no items and neither name nor id is reported as not
                            // found rather than empty.
                            if (TextUtils.isEmpty(pos.getPrinterPositionName())
                                    && TextUtils.isEmpty(pos.getPrinterPositionId())) {
                                target.status = "position_not_found";
                            } else {
                                target.status = "position_empty";
                            }
                        } else {
                            if (!pos.isAreaAllowed(printCopy.getAreaId())) {
                                target.status = "area";
                                target.note = pos.getAreaIds();
                            } else if (!pos.isSourceAllowed(printCopy.getOrderType())) {
                                target.status = "source";
                                target.note = pos.getSources();
                            } else {
                                // Đã hợp khu vực + nguồn -> ghi nhận máy này.
                                matchedConfigs.add(new PrinterDeviceInfo(pos, cfg));
                                ArrayList candidateSourceItems;
                                if (allBills) {
                                    // In lại: KDS dùng bản expand, máy khác dùng bản merge
                                    if (cfg.isKds()) {
                                        candidateSourceItems = SaleChangeUtil.expandCombos(originalItems);
                                    } else {
                                        candidateSourceItems = mergedItems;
                                    }
                                } else if (cfg.isKds()) {
                                    // KDS: expand một lần rồi dùng lại
                                    if (expandedItemCache == null) {
                                        candidateSourceItems = SaleChangeUtil.isLocalPrintEnabled(printCopy)
                                                ? rawItems : originalItems;
                                        expandedItemCache = SaleChangeUtil.expandCombos(candidateSourceItems);
                                    }
                                    candidateSourceItems = expandedItemCache;
                                } else if (!cfg.isLabelPrint() && SaleChangeUtil.isLocalPrintEnabled(printCopy)) {
                                    // Phiếu cho phép in ở máy in -> gộp từ bản gốc
                                    candidateSourceItems = SaleChangeUtil.mergeSameItems(rawItems);
                                } else if (cfg.isLabelPrint() && SaleChangeUtil.isSpecialReprint(printCopy)) {
                                    // Máy in label + phiếu đặc biệt -> gộp từ bản gốc
                                    candidateSourceItems = SaleChangeUtil.mergeSameItems(rawItems);
                                } else if (SaleChangeUtil.isPrintOrderOnly(cfg, "")) {
                                    // Chỉ sửa đơn: dùng bản đã pair thay đổi ghi chú.
                                    candidateSourceItems = notePairedItems;
                                } else {
                                    // Trường hợp thường: dùng bản đã merge.
                                    candidateSourceItems = mergedItems;
                                }

                                ArrayList matched = SaleChangeUtil.filterItemsByCodes(
                                        candidateSourceItems,
                                        pos.getListItemTypeId(),
                                        pos.getListItemId(),
                                        cfg
                                );

                                if (matched.isEmpty()) {
                                    target.status = "no_item";
                                } else {
                                    target.items.addAll(matched);

                                    // A reprint on a KDS skips the label and order source rules
                                    // below.
                                    if (allBills && cfg.isKds()) {
                                        target.status = "reprint_kds";
                                        // Targets with the same IP and flag share one group. An
                                        // empty or null IP always forms a group of its own.
                                        kdsGroups.addItem(cfg.getIpAddress(), cfg.isSplitToppingCustomize(), target, pos.getListItemTypeId(), pos.getListItemId());
                                    } else {
                                        if (cfg.isLabelPrint()) {
                                            if (SaleChangeUtil.isPrintSkipped(printCopy)) {
                                                // Nguồn không cho in
                                                StoreConfig storeConfig = PosHelper.storeConfig();
                                                int statePrintOrder = storeConfig.getStatePrintOrder();
                                                int isPrintLabelFlag = storeConfig.getOnlyPrintLabelTa();
                                                boolean hasPayment = printCopy.getSttOrder() == 1;

                                                // (long) Math.pow(2.0, 1) is 2, so this tests the
                                                // bit of value 2 in the flag. For example, flag 3
                                                // gives 3 & 2 = 2, which is set.
                                                if (!hasPayment && (statePrintOrder == 2
                                                        || ((long) Math.pow(2.0, 1) & isPrintLabelFlag) > 0L)) {
                                                    // only print label when has payment
                                                    target.status = "label_payment";
                                                    // continue skips KDS grouping. The target keeps its
                                                    // matched items but not status "ok".
                                                    continue;
                                                } else {
                                                    target.status = "label_source";
                                                    target.note = TextUtils.join(",", storeConfig.getSourcesLabelPrint());
                                                    continue;
                                                }
                                            }
                                        } else { // Check source print Order
                                            if (SaleChangeUtil.isPrintBlocked(printCopy)) {
                                                // Nguồn không cho in
                                                StoreConfig storeConfig = PosHelper.storeConfig();
                                                if (storeConfig.isStatePrintOrderFlag(0) && printCopy.getSttOrder() != 1) {
                                                    // only print order when has payment
                                                    target.status = "order_when_paid";
                                                    continue;
                                                } else {
                                                    target.status = "order_source";
                                                    target.note = storeConfig.getSourcesPrint() == null ? "" : TextUtils.join(",", storeConfig.getSourcesPrint());
                                                    continue;
                                                }
                                            }
                                        }

                                        // In thường -> ok.
                                        target.status = "ok";

                                        // Only KDS targets that reached "ok" are grouped here.
                                        if (cfg.isKds()) {
                                            kdsGroups.addItem(cfg.getIpAddress(), cfg.isSplitToppingCustomize(), target, pos.getListItemTypeId(), pos.getListItemId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Gán extraItems cho các KDS cùng host (chỉ khi >1 máy cùng host).
        if (!kdsGroups.isEmpty()) {
            ArrayList sourceForExtras;
            if (allBills) {
                // In lại: dùng bản expand để match.
                sourceForExtras = SaleChangeUtil.expandCombos(originalItems);
            } else {
                // Never null here: outside reprint, a KDS is grouped only after the KDS branch has
                // filled the cache.
                sourceForExtras = expandedItemCache;
            }

            ArrayList groups = kdsGroups.getGroups();
            for (Object o : groups) {
                ItemGroupMap.ItemGroup group = (ItemGroupMap.ItemGroup) o;
                // The owner is the first target added under that key and becomes parent of every
                // member, including itself.
                KdsPrintTarget master = (KdsPrintTarget) group.owner;

                // With several members, extras are filtered by the comma-joined types and ids of
                // all of them. A single member reuses its own items list as extras.
                if (group.items.size() > 1) {
                    master.extraItems = SaleChangeUtil.filterItemsByCodes(
                            sourceForExtras, group.getLabel(), group.getCode(), master.order);
                } else {
                    master.extraItems = master.items;
                }

                // Gán target đại diện cho các target trong nhóm.
                for (Object item : group.items) {
                    KdsPrintTarget t = (KdsPrintTarget) item;
                    t.parent = master;
                }
            }

        }


        // Danh sách item không khớp máy in nào
        for (Object o : mergedItems) {
            SaleDetail2 item = (SaleDetail2) o;
            // Bỏ qua item hủy hoặc đã khớp máy in
            if (item.getQuantity() <= 0) continue;
            if (PrintWarningHelper.matchesAnyRule(item, matchedConfigs)) continue;

            plan.saleItems.add(item);
        }

        return plan;
    }

}
