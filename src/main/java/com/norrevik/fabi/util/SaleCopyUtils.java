/*
 * Builds new sale-line (SaleDetail2) and topping (SaleTopping) objects whose values are read one
 * by one from a source object through its getters and written through the copy's setters. Each
 * copy starts from its type's newInstance(), so any value not carried across keeps what
 * newInstance gives it. copySaleOrderTree combines copySaleOrder calls: one for the root, then one
 * per direct sub-topping, appending each child copy to the root copy's sub-topping list. Whether a
 * copied value is shared or duplicated depends on the model's getters and setters.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiện ích tạo bản sao cho chi tiết đơn hàng (SaleDetail2)
 * và topping (SaleTopping) cùng các sub-topping trực tiếp.
 */
@SuppressWarnings("unused")
public class SaleCopyUtils {

    /**
     * Sao chép các thuộc tính của một SaleDetail2 sang bản mới
     */
    public static SaleDetail2 copySaleDetail(SaleDetail2 saleDetail) {
        // The source must be non-null; otherwise its first getter call would throw
        // NullPointerException.
        SaleDetail2 copy = SaleDetail2.newInstance();
        copy.setUpdatedAt(saleDetail.getUpdatedAt());
        copy.setPrice(saleDetail.getPrice());
        copy.setVatAmount(saleDetail.getVatAmount());
        copy.setQuantity(saleDetail.getQuantity());
        copy.setDiscount(saleDetail.getDiscount());
        // The copy's amount is taken from the source's split amount, not from a plain amount
        // getter.
        copy.setAmount(saleDetail.getSplitAmount());
        copy.setPayable(saleDetail.getPayable());
        copy.setStartTime(saleDetail.getStartTime());
        copy.setCreatedAt(saleDetail.getCreatedAt());
        copy.setCategoryId(saleDetail.getCategoryId());
        copy.setPromotionAmount(saleDetail.getPromotionAmount());
        copy.setServiceCharge(saleDetail.getServiceCharge());
        copy.setPrinterId(saleDetail.getPrinterId());
        copy.setTableId(saleDetail.getTableId());
        copy.setDiscountPercent(saleDetail.getDiscountPercent());
        copy.setDiscountReason(saleDetail.getDiscountReason());
        copy.setPromotionId(saleDetail.getPromotionId());
        copy.setUpdatedAt(saleDetail.getUpdatedAt());
        copy.setTaxCode(saleDetail.getTaxCode());
        copy.setCustomPrice(saleDetail.getCustomPrice());
        copy.setMemberDiscount(saleDetail.getMemberDiscount());
        copy.setSplitFromId(saleDetail.getSplitFromId());
        copy.setCancelReason(saleDetail.getCancelReason());
        copy.setVoucherCode(saleDetail.getVoucherCode());
        // The printed flag is read through getIsPrinted and written through setPrinted.
        copy.setPrinted(saleDetail.getIsPrinted());
        // parentId is copied, so the copy points at the same parent as the source.
        copy.setParentId(saleDetail.getParentId());
        copy.setNote(saleDetail.getNote());
        copy.setEmployeeName(saleDetail.getEmployeeName());
        copy.setItemCode(saleDetail.getItemCode());
        copy.setDeleted(saleDetail.getDeleted());
        copy.setEmployeeId(saleDetail.getEmployeeId());
        copy.setEndTime(saleDetail.getEndTime());
        // status, requestKdsBeforeDel and isOrderO2o are copied by direct field assignment rather
        // than through setters.
        copy.status = saleDetail.status;
        copy.setUnitId(saleDetail.getUnitId());
        copy.setUnitName(saleDetail.getUnitName());
        copy.requestKdsBeforeDel = saleDetail.requestKdsBeforeDel;
        copy.setSortIndex(saleDetail.getSortIndex());
        copy.setExtraData(saleDetail.getExtraData());
        copy.setWeight(saleDetail.getWeight());
        copy.setOriginalPrice(saleDetail.getOriginalPrice());
        copy.setItemName(saleDetail.getItemName());
        copy.setSourceId(saleDetail.getSourceId());
        copy.setOrderIndex(saleDetail.getOrderIndex());
        copy.setStationId(saleDetail.getStationId());
        copy.setFixed(saleDetail.getFixed());
        copy.setCostPrice(saleDetail.getCostPrice());
        copy.setPackageId(saleDetail.getPackageId());
        copy.setKitchenStatus(saleDetail.getKitchenStatus());
        copy.setComboId(saleDetail.getComboId());
        copy.setLastTimeService(saleDetail.getLastTimeService());
        copy.setLocked(saleDetail.getLocked());
        copy.setVat(saleDetail.getVat());
        copy.setDiscountExtra(saleDetail.getDiscountExtra());
        copy.setItemId(saleDetail.getItemId());
        copy.setItemTypeId(saleDetail.getItemTypeId());
        copy.setServiceChargeAmount(saleDetail.getServiceChargeAmount());
        copy.isOrderO2o = saleDetail.isOrderO2o;
        return copy;
    }

    /**
     * Sao chép SaleTopping gốc cùng các sub-topping trực tiếp của nó (một cấp)
     */
    public static SaleTopping copySaleOrderTree(SaleTopping root) {
        SaleTopping copy = copySaleOrder(root);
        // Iterates a snapshot of the root's sub-toppings, so the loop sees the children that were
        // present when it began, whatever appending to the copy's list does.
        List<SaleTopping> children = new ArrayList<>(root.getSubToppings());
        for (SaleTopping child : children) {
            // Copy từng sub-topping, không đi sâu hơn
            SaleTopping childCopy = copySaleOrder(child);
            // Appends in source order to the list returned by the copy's getSubToppings, which
            // must be a mutable list held by the copy for the children to stay attached.
            copy.getSubToppings().add(childCopy);
        }
        // Example: a root with two sub-toppings that each hold one more yields a copy with two
        // child copies and no grandchildren, because copySaleOrder carries no sub-toppings.
        return copy;
    }

    /**
     * Sao chép định nghĩa chuẩn một nấc (Layer) của SaleTopping, không bao gồm SubToppings
     */
    public static SaleTopping copySaleOrder(SaleTopping saleTopping) {
        // Starts from SaleTopping.newInstance(); the copy's sub-topping list is whatever that
        // gives, as no sub-toppings are copied here.
        SaleTopping copy = SaleTopping.newInstance();
        copy.setParentId(saleTopping.getParentId());
        // Amount comes from getSubtotal, not from an amount getter.
        copy.setAmount(saleTopping.getSubtotal());
        copy.setDiscountPercent(saleTopping.getDiscountPercent());
        copy.setDiscountReason(saleTopping.getDiscountReason());
        copy.setQuantity(saleTopping.getQuantity());
        copy.setVatAmount(saleTopping.getVatAmount());
        copy.setPrice(saleTopping.getPrice());
        copy.setDiscount(saleTopping.getDiscount());
        copy.setCategoryId(saleTopping.getCategoryId());
        copy.setServiceCharge(saleTopping.getServiceCharge());
        copy.setPromotionAmount(saleTopping.getPromotionAmount());
        copy.setPrinterId(saleTopping.getPrinterId());
        copy.setTableId(saleTopping.getTableId());
        copy.setStartTime(saleTopping.getStartTime());
        copy.setCreatedAt(saleTopping.getCreatedAt());
        // The selection flag is copied too, so a selected source yields a selected copy.
        copy.setSelected(saleTopping.isSelected());
        copy.setDeleted(saleTopping.getDeleted());
        copy.setPromotionId(saleTopping.getPromotionId());
        copy.setTaxCode(saleTopping.getTaxCode());
        // Both quantity and rawQuantity are copied, each read from its own getter.
        copy.setRawQuantity(saleTopping.getRawQuantity());
        copy.setCustomPrice(saleTopping.getCustomPrice());
        copy.setMemberDiscount(saleTopping.getMemberDiscount());
        copy.setItemCode(saleTopping.getItemCode());
        copy.setDeleted(saleTopping.getDeleted());
        copy.setUnitId(saleTopping.getUnitId());
        copy.setEmployeeId(saleTopping.getEmployeeId());
        copy.setEndTime(saleTopping.getEndTime());
        copy.setUpdatedAt(saleTopping.getUpdatedAt());
        copy.setExtraData(saleTopping.getExtraData());
        copy.setWeight(saleTopping.getWeight());
        copy.setOriginalPrice(saleTopping.getOriginalPrice());
        copy.setItemName(saleTopping.getItemName());
        copy.setSourceId(saleTopping.getSourceId());
        copy.setOrderIndex(saleTopping.getOrderIndex());
        copy.setStationId(saleTopping.getStationId());
        copy.setDiscountExtra(saleTopping.getDiscountExtra());
        copy.setVat(saleTopping.getVat());
        copy.setFixed(saleTopping.getFixed());
        copy.setCostPrice(saleTopping.getCostPrice());
        copy.setKitchenStatus(saleTopping.getKitchenStatus());
        copy.setLocked(saleTopping.getLocked());
        // Payable comes from getPayableAmount.
        copy.setPayable(saleTopping.getPayableAmount());
        // Reads getIdGroupCusOrEmpty rather than a plain getter for this value.
        copy.setIdGroupCus(saleTopping.getIdGroupCusOrEmpty());
        copy.setItemTypeId(saleTopping.getItemTypeId());
        copy.setNote(saleTopping.getNote());
        copy.setEmployeeName(saleTopping.getEmployeeName());
        copy.setServiceChargeAmount(saleTopping.getServiceChargeAmount());
        return copy;
    }
}
