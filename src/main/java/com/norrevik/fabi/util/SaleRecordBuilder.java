/*
 * Converts reservation foods and online order items into SaleDetail2 sale lines with nested
 * SaleTopping children. buildFromReservations and buildSaleGroupFromOrderItems walk their input in
 * order, deciding per entry whether it opens a new line or attaches under an earlier one, and they
 * delegate to the four create* factories. Each factory copies fields from its source, sets the
 * original price to the sale price, derives a topping's per-parent raw quantity, and fills unit
 * info and pricing from the App singleton's POS store through SalePosUtil.
 */
package com.norrevik.fabi.util;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.model.deposit.ReservationFood;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ListHelper;
import app.model.order.OrderItem;

import java.util.ArrayList;

public class SaleRecordBuilder {

    /**
     * Children must come after their parent in the reservations list, because each child is
     * compared only with the group getFromEnd returns at position 1. Every element added to the
     * result comes from createSaleGroupFromReservation, so the SaleDetail2 casts below hold.
     */
    public static ArrayList buildFromReservations(String idBill, ArrayList reservations) {
        ItemDao dao = ItemDao.getInstance(App.getInstance());
        ArrayList saleDetail2List = new ArrayList();
        GlobalDataBussiness globalDataBussiness = App.getInstance().getPosStore();
        for (Object obj : reservations) {
            ReservationFood food = (ReservationFood) obj;
            SaleDetail saleDetail = null;
            ItemDetail itemDetail = globalDataBussiness.getItem(food.getItemId());
            if (itemDetail != null) {
                saleDetail = ConverUtil.newSaleDetail(itemDetail, idBill);
            } else {
                saleDetail = SaleDetail2.newInstance();
                saleDetail.setItemId(food.getItemId());
                saleDetail.setItemName(food.getItemName());
                saleDetail.setItemTypeId(food.getItemTypeId());
                saleDetail.setPrice(food.getPrice());
                saleDetail.setPriceOrg(food.getPrice());
            }
            saleDetail.setQuantity(food.getQuantity());
            saleDetail.setNote(food.getNote());

            // Child item: check if item has parentId
            if (!TextUtils.isEmpty(food.getParentId())) {
                ItemDetail childItem = dao.getItemById(food.getItemId());
                // A child seen before any group exists has nothing to attach to, so it becomes a
                // group of its own.
                if (saleDetail2List.isEmpty()) {
                    saleDetail = createSaleGroupFromReservation(food);
                    if (childItem != null) saleDetail.applyItemInfo(childItem);
                    saleDetail2List.add(saleDetail);
                } else {
                    int pos = 1;
                    SaleDetail2 parent = (SaleDetail2) ListHelper.getFromEnd(saleDetail2List, pos);
                    String parentIdStr = food.getParentId();
                    // On a match the child becomes a topping whose raw quantity is its quantity
                    // over the parent's, so 4 over 2 gives 2. Otherwise it starts a new group.
                    if (parent.getItemIdOrEmpty().equals(parentIdStr)) {
                        saleDetail = createToppingFromReservation(food, parent.getQuantity());
                        if (childItem != null) saleDetail.applyItemInfo(childItem);
                        parent.getToppingsList().add((SaleTopping) saleDetail);
                    } else {
                        saleDetail = createSaleGroupFromReservation(food);
                        if (childItem != null) saleDetail.applyItemInfo(childItem);
                        saleDetail2List.add(saleDetail);
                    }
                }
            } else {
                ItemDetail itemDetail2 = dao.getItemById(food.getItemId());
                // An item without a parent ID that the DAO flags as eat-with attaches as a topping
                // to the group getFromEnd returns at position 1. If no group exists yet or the DAO
                // lacks the item, it starts a group.
                if (itemDetail2 != null && itemDetail2.isEatWith() && saleDetail2List.size() > 0) {
                    SaleDetail2 lastParent = (SaleDetail2) ListHelper.getFromEnd(saleDetail2List, 1);
                    saleDetail = createToppingFromReservation(food, lastParent.getQuantity());
                    saleDetail.applyItemInfo(itemDetail2);
                    lastParent.getToppingsList().add((SaleTopping) saleDetail);
                } else {
                    saleDetail = createSaleGroupFromReservation(food);
                    if (itemDetail2 != null) saleDetail.applyItemInfo(itemDetail2);
                    saleDetail2List.add(saleDetail);
                }
            }
        }
        return saleDetail2List;
    }

    /**
     * @param food ReservationFood data object
     */
    public static SaleDetail2 createSaleGroupFromReservation(ReservationFood food) {
        SaleDetail2 saleDetail2 = SaleDetail2.newInstance();
        saleDetail2.setItemId(food.getItemId());
        saleDetail2.setItemName(food.getItemName());
        saleDetail2.setQuantity(food.getQuantity());
        saleDetail2.setPrice(food.getPrice());
        // Không có giá gốc riêng → dùng giá bán.
        saleDetail2.setPriceOrg(food.getPrice());
        saleDetail2.setNote(food.getNote());
        saleDetail2.setPackageId(food.getPackageId());
        GlobalDataBussiness globalDataBussiness = App.getInstance().getPosStore();
        ItemDetail itemDetail = globalDataBussiness.getItem(food.getItemId());
        // Unit info is filled only for items found in the catalog.
        if (itemDetail != null) {
            saleDetail2.applyUnitInfo(globalDataBussiness);
        }
        // Món package không có trong danh mục → tra theo mã món.
        ItemDetail pricingTarget = itemDetail;
        // Package items missing from the catalog are retried by barcode using the item ID. If both
        // lookups fail, pricingTarget stays null and is still passed to applyItemPricing.
        if (pricingTarget == null && saleDetail2.isPackageItem()) {
            pricingTarget = globalDataBussiness.getItemByBarcode(saleDetail2.getItemIdOrEmpty());
        }
        SalePosUtil.applyItemPricing(pricingTarget, saleDetail2);
        return saleDetail2;
    }

    /**
     * @param item OrderItem data object
     */
    public static SaleDetail2 createSaleGroupFromOrderItem(OrderItem item) {
        SaleDetail2 saleDetail2 = SaleDetail2.newInstance();
        saleDetail2.setItemId(item.getItemId());
        saleDetail2.setDiscount(item.getDiscount());
        saleDetail2.setDiscountAmount(item.getSubtotal());
        saleDetail2.setQuantity(item.getQuantity());
        saleDetail2.setPrice(item.getPrice());
        // Không có giá gốc riêng → dùng giá bán.
        saleDetail2.setPriceOrg(item.getPrice());
        saleDetail2.setItemName(item.getItemName());
        saleDetail2.setNote(item.getNote());
        saleDetail2.setPackageId(item.getPackageId());
        saleDetail2.isOrderO2o = true;

        // Rewrites the line's ID into O2O form: the first "SD_" becomes "O2O_", or "O2O_" is
        // prepended if there is no "SD_". IDs that already contain "O2O_", or that are empty or
        // null, are kept. Examples: "SD_12" becomes "O2O_12", "X_SD_9" becomes "X_O2O_9", and
        // "AB7" becomes "O2O_AB7".
        String idSaleDetail = saleDetail2.getIdSaleDetailOrEmpty();
        if (idSaleDetail != null && !idSaleDetail.isEmpty() && !idSaleDetail.contains("O2O_")) {
            int index = idSaleDetail.indexOf("SD_");
            if (index < 0) {
                // No SD_ prefix: prepend O2O_
                idSaleDetail = "O2O_" + idSaleDetail;
            } else {
                idSaleDetail = idSaleDetail.substring(0, index) + "O2O_" + idSaleDetail.substring(index + "SD_".length());
            }
        }
        saleDetail2.setIdSaleDetail(idSaleDetail);

        GlobalDataBussiness globalDataBussiness = App.getInstance().getPosStore();
        ItemDetail itemDetail = globalDataBussiness.getItem(item.getItemId());
        // Unlike the reservation path there is no barcode fallback, and both pricing and unit info
        // are skipped when the item is not in the catalog.
        if (itemDetail != null) {
            SalePosUtil.applyItemPricing(itemDetail, saleDetail2);
            saleDetail2.applyUnitInfo(globalDataBussiness);
        }
        return saleDetail2;
    }


    /**
     * @param food     ReservationFood data object
     * @param quantity parent saleDetail quantity
     */
    public static SaleTopping createToppingFromReservation(ReservationFood food, double quantity) {
        SaleTopping saleTopping = SaleTopping.newInstance();
        saleTopping.setItemId(food.getItemId());
        saleTopping.setQuantity(food.getQuantity());
        saleTopping.setPrice(food.getPrice());
        // Không có giá gốc riêng → dùng giá bán.
        saleTopping.setPriceOrg(food.getPrice());
        saleTopping.setItemName(food.getItemName());
        // Raw quantity is the topping's quantity per unit of its parent, so 6 over a parent of 3
        // gives 2. A zero or negative parent quantity yields 0 instead of an Infinity or NaN
        // ratio.
        if (quantity > 0) {
            double rawQuantity = food.getQuantity() / quantity;
            saleTopping.setRawQuantity(rawQuantity);
        } else {
            saleTopping.setRawQuantity(0);
        }
        saleTopping.setNote(food.getNote());
        saleTopping.setPackageId(food.getPackageId());
        GlobalDataBussiness globalDataBussiness = App.getInstance().getPosStore();
        ItemDetail itemDetail = globalDataBussiness.getItem(food.getItemId());
        if (itemDetail != null) {
            saleTopping.applyUnitInfo(globalDataBussiness);
        }
        ItemDetail pricingTarget = itemDetail;
        // This uses the same barcode fallback for package items as createSaleGroupFromReservation,
        // and pricingTarget may still be null when it is applied.
        if (pricingTarget == null && saleTopping.isPackageItem()) {
            pricingTarget = globalDataBussiness.getItemByBarcode(saleTopping.getItemIdOrEmpty());
        }
        SalePosUtil.applyItemPricing(pricingTarget, saleTopping);
        return saleTopping;
    }

    /**
     * @param item     OrderItem data object
     * @param quantity parent saleDetail quantity
     */
    public static SaleTopping createToppingFromOrderItem(OrderItem item, double quantity) {
        SaleTopping saleTopping = SaleTopping.newInstance();
        saleTopping.setItemId(item.getItemId());
        saleTopping.setDiscount(item.getDiscount());
        saleTopping.setDiscountAmount(item.getSubtotal());
        saleTopping.setQuantity(item.getQuantity());
        saleTopping.setPrice(item.getPrice());
        // Không có giá gốc riêng → dùng giá bán.
        saleTopping.setPriceOrg(item.getPrice());
        saleTopping.setItemName(item.getItemName());
        // This uses the same per-parent ratio as the reservation topping, guarded against a
        // non-positive parent quantity.
        if (quantity > 0) {
            double rawQuantity = item.getQuantity() / quantity;
            saleTopping.setRawQuantity(rawQuantity);
        } else {
            saleTopping.setRawQuantity(0);
        }
        saleTopping.setNote(item.getNote());
        saleTopping.setPackageId(item.getPackageId());
        GlobalDataBussiness globalDataBussiness = App.getInstance().getPosStore();
        ItemDetail itemDetail = globalDataBussiness.getItem(item.getItemId());
        // Without a catalog match, the topping keeps only the order item's own price and discount.
        if (itemDetail != null) {
            SalePosUtil.applyItemPricing(itemDetail, saleTopping);
            saleTopping.applyUnitInfo(globalDataBussiness);
        }
        return saleTopping;
    }

    /**
     * The first order item becomes the sale line, and the rest become its toppings or
     * sub-toppings, giving at most two levels below the line. orderItems must be non-empty, since
     * get(0) throws otherwise, and it loses its first element because of the remove below.
     */
    public static SaleDetail2 buildSaleGroupFromOrderItems(ArrayList orderItems, ItemDao itemDao) {
        SaleDetail2 saleDetail2 = createSaleGroupFromOrderItem((OrderItem) orderItems.get(0));
        // Removing the head means the loop visits only the remaining items, and the caller's list
        // is changed.
        orderItems.remove(0);
        ArrayList lstToppings = saleDetail2.getToppingsList();
        SaleTopping toppingDetail;
        for (Object obj : orderItems) {
            OrderItem item = (OrderItem) obj;
            if (!TextUtils.isEmpty(item.getParentId())) {
                ItemDetail childItem = itemDao.getItemById(item.getItemId());
                // A child arriving before any topping exists becomes a direct topping, sized
                // against the line's quantity.
                if (lstToppings.size() == 0) {
                    toppingDetail = createToppingFromOrderItem(item, saleDetail2.getQuantity());
                    if (childItem != null) toppingDetail.applyItemInfo(childItem);
                    lstToppings.add(toppingDetail);
                } else {
                    int pos = 1;
                    SaleTopping parent = (SaleTopping) ListHelper.getFromEnd(lstToppings, pos);
                    String parentIdStr = item.getParentId();
                    toppingDetail = createToppingFromOrderItem(item, parent.getQuantity());
                    // A child whose parent ID equals the item ID of the topping getFromEnd returns
                    // at position 1 becomes that topping's sub-topping, with raw quantity relative
                    // to that topping. Any other child becomes a new direct topping relative to
                    // the line.
                    if (parent.getItemIdOrEmpty().equals(parentIdStr)) {
                        if (childItem != null) toppingDetail.applyItemInfo(childItem);
                        parent.getSubToppings().add(toppingDetail);
                    } else {
                        toppingDetail = createToppingFromOrderItem(item, saleDetail2.getQuantity());
                        if (childItem != null) toppingDetail.applyItemInfo(childItem);
                        lstToppings.add(toppingDetail);
                    }
                }
            } else {
                ItemDetail itemDetail2 = itemDao.getItemById(item.getItemId());
                // The condition holds when the DAO knows the item, the order item's isEatWith() is
                // true and at least one topping exists. Such an item nests under that topping;
                // otherwise it is added directly to the line.
                if (itemDetail2 != null && !item.isEatWith() == false && lstToppings.size() > 0) {
                    SaleTopping lastParent = (SaleTopping) ListHelper.getFromEnd(lstToppings, 1);
                    toppingDetail = createToppingFromOrderItem(item, lastParent.getQuantity());
                    toppingDetail.applyItemInfo(itemDetail2);
                    lastParent.getSubToppings().add(toppingDetail);
                } else {
                    toppingDetail = createToppingFromOrderItem(item, saleDetail2.getQuantity());
                    if (itemDetail2 != null) toppingDetail.applyItemInfo(itemDetail2);
                    saleDetail2.getToppingsList().add(toppingDetail);
                }
            }
        }
        return saleDetail2;
    }
}
