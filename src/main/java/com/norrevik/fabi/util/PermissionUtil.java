/*
 * Gate checks for editing, dropping and post-print changes on a cart, each giving a static yes/no
 * answer. The answers are built from the sale, catalog item flags, session permissions and the
 * store's extra count. Most gates pass only when the extra count is 1 or 2. Permissions are read
 * either through lacksPermission on the session or through PosHelper.hasPermission.
 */
package com.norrevik.fabi.util;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreInfo;

import java.util.ArrayList;
import java.util.Calendar;

import app.account.UserSession;
import app.report2.Shift;

/**
 * Permission checking for sale/delivery operations.
 */
public class PermissionUtil {

    private static final String TAG = "PermisionUtil";

    /**
     * Whether a selected item with negative quantity that was already printed
     * is a flag-4 item of a web order.
     */
    public static boolean hasRestrictedNegativeItem(Sale cart, ArrayList<? extends SaleDetail> itemsSelected) {
        // With no temporary price print on the cart, nothing counts as restricted. An empty
        // selection also returns false.
        if (cart.getExtraData().getPrintPriceTemp() == 0) {
            return false;
        }
        for (SaleDetail saleDetail : itemsSelected) {
            // Only a return line (negative quantity) that is already on a temporary print is
            // checked against the catalog.
            if (saleDetail.getQuantity() < 0 && saleDetail.getQuantityPrintTemp() > 0) {
                ItemDetail itemDetail = App.getInstance().getPosStore().getItem(saleDetail.getItemIdOrEmpty());
                if (itemDetail != null && itemDetail.getExtraData().hasEditPriceFlag(4) && cart.hasWebOrder()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a web order can be edited, based on the store's extra count (1 or 2).
     */
    public static boolean canEditOrder(Sale order) {
        // Non-web orders give false, and so do extra counts other than 1 or 2, including 0.
        if (order.hasWebOrder()) {
            StoreInfo posData = App.getInstance().getPosData();
            if (posData.getExtraCount() != 0) {
                return posData.getExtraCount() == 1 || posData.getExtraCount() == 2;
            }
        }
        return false;
    }

    /**
     * Whether items can be dropped immediately (without manager approval).
     */
    public static boolean canDropItem(SaleCartManager saleCartManager, OrderChangeTracker2 salesItemManager, SaleDetail saleDetail) {
        Sale sale = saleCartManager.getOrder();
        UserSession posSession = App.getInstance().getLocalDataStore();

        if (saleDetail != null) {
            ItemDetail itemDetail = App.getInstance().getPosStore().getItem(saleDetail.getItemIdOrEmpty());
            // Catalog flag 4 blocks dropping unless the sale is a web order. Items without flag 4
            // are blocked by flag 3. Items missing from the catalog skip this check.
            if (itemDetail != null && (itemDetail.getExtraData().hasEditPriceFlag(4) ? !sale.hasWebOrder() : itemDetail.getExtraData().hasEditPriceFlag(3))) {
                return false;
            }
        }

        boolean hasEdit = false;
        // Without a tracker nothing counts as edited, so the method returns false.
        if (salesItemManager != null) {
            // With no item given, any changed line of the sale counts. Otherwise only the given
            // item is tested.
            if (saleDetail == null) {
                ArrayList<SaleDetail2> selectedItems = sale.getSaleDetails();
                for (SaleDetail saleDetail1 : selectedItems) {
                    if (salesItemManager.isChangedFrom(saleDetail1, true)) {
                        hasEdit = true;
                        break;
                    }
                }
            } else {
                hasEdit = salesItemManager.isChangedFrom(saleDetail, false);
            }
        }
        // Dropping needs an edit and the manager permission. The drop permission then allows it at
        // once.
        if (hasEdit && !posSession.lacksPermission("MANAGER_PERMISSION")) {
            boolean hasPermission = !posSession.lacksPermission("SALE_ITEM.DROP");
            if (!hasPermission) {
                StoreInfo posData = App.getInstance().getPosData();
                // Without the drop permission, extra count 0 refuses and 2 allows. Count 1 needs a
                // temporary price print and a line below the tracker's threshold, and then depends
                // on the after-print drop permission. Other counts refuse. For example, with count
                // 1, a printed cart and one below-threshold line, the result is true only if
                // SALE_ITEM.DROP.AFTER_PRINT is granted.
                if (posData.getExtraCount() == 0) {
                    return false;
                }
                if (posData.getExtraCount() == 1) {
                    if (sale.getExtraData().getPrintPriceTemp() == 0 || salesItemManager == null) {
                        return false;
                    }
                    ArrayList<SaleDetail2> selectedItems2 = sale.getSaleDetails();
                    for (SaleDetail2 saleDetailX : selectedItems2) {
                        if (salesItemManager.isBelowThreshold(saleDetailX)) {
                            return !posSession.lacksPermission("SALE_ITEM.DROP.AFTER_PRINT");
                        }
                    }
                    return false;
                } else if (posData.getExtraCount() != 2) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Whether a web order can still be modified after printing.
     */
    public static boolean canModifyAfterPrint(Sale cart) {
        if (cart.hasWebOrder()) {
            UserSession posSession = App.getInstance().getLocalDataStore();
            // The order must be a web order and both the lock-after-print and manager permissions
            // must be held before the extra count of 1 or 2 is checked.
            if (!posSession.lacksPermission("POS_UTILITY.LOCK_ACTION_AFTER_PRINT") && !posSession.lacksPermission("MANAGER_PERMISSION")) {
                StoreInfo posData = App.getInstance().getPosData();
                if (posData.getExtraCount() != 0) {
                    return posData.getExtraCount() == 1 || posData.getExtraCount() == 2;
                }
            }
        }
        return false;
    }

    /**
     * Whether the current shift's start year is not after the current year.
     */
    public static boolean isShiftExpired() {
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        // With SHIFT.REUSE the current or latest shift is used; otherwise only the current one is.
        Shift shift = PosHelper.hasPermission("SHIFT.REUSE") ? shiftManager.getShiftOrLatest() : shiftManager.getShift();
        if (shift == null) {
            return false;
        }
        String shiftType = shift.getShiftId();
        // A missing shift, an empty shift id, or either of the two listed id values returns false.
        if (TextUtils.isEmpty(shiftType) || "inf".equals(shiftType) || "efine".equals(shiftType)) {
            return false;
        }
        Calendar createDate = Calendar.getInstance();
        Calendar shiftDate = Calendar.getInstance();
        shiftDate.setTimeInMillis(shift.getStartDate());
        // Only years are compared. A shift started in the current year or any earlier year returns
        // true, and one dated in a later year returns false.
        return shiftDate.get(Calendar.YEAR) <= createDate.get(Calendar.YEAR);
    }

    /**
     * Whether manager approval is needed, based on the MANAGER_PERMISSION check
     * and the store's extra count.
     */
    public static boolean needsManagerApproval() {
        // When PosHelper.hasPermission returns false for MANAGER_PERMISSION, approval is needed only for extra
        // count 1 or 2. Otherwise it is never needed.
        if (!PosHelper.hasPermission("MANAGER_PERMISSION")) {
            StoreInfo posData = App.getInstance().getPosData();
            if (posData.getExtraCount() == 0) {
                return false;
            }
            return posData.getExtraCount() == 1 || posData.getExtraCount() == 2;
        }
        return false;
    }
}
