/*
 * Converts between the sale model and the other shapes the point of sale exchanges, and reshapes
 * lists of sale lines. The sale model is a three-level tree: Sale holds SaleDetail2 lines, each
 * line holds SaleTopping toppings, and each topping holds sub toppings. Outbound conversions
 * (toFoodbookOrder, flattenLines, toOrderSnapshot) flatten that tree into one list in parent,
 * topping, sub topping order. Inbound conversions (fromFoodbookOrder, fromReservation,
 * fromOrderSnapshot) rebuild it. mergeSameLines, promoteFirstTopping, filterPricedLines and
 * splitByVat reshape line lists before printing or sending. Every method is static and reads
 * shared POS session and store data through App.getInstance() or PosHelper.
 */
package com.norrevik.fabi.util;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.deposit.ReservationTable;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.item.ItemClass;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.store.StoreConfig;

import java.util.ArrayList;
import java.util.HashMap;

import combo.ComboDto;
import com.norrevik.fabi.util.ListHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.model.order.OrderDocument;
import app.model.order.OrderSnapshot;
import app.config.SessionInfo;
import channel.AgData;

/**
 * Stateless helper class; every method is static and works only on its arguments plus the app-wide
 * session and store objects it fetches itself.
 */
public class ConverUtil {

    private static final String TAG = "ConverUtil";

    /**
     * Copy mode read before each payment copy.
     */
    public static int copyMode;

    private static final Logger LOGGER = LoggerFactory.getLogger(ConverUtil.class);

    /**
     * Zero sentinel compared against doubles, for example priceOrg in toFoodbookOrder and the
     * combo discount in newSaleItem; the int widens to 0.0 in those comparisons.
     */
    public static final int NONE = 0;

    /**
     * Overwrites only the customer, membership and partner fields of the sale's current extra
     * data, in place, with values from saleDataNew. Deposit, booking and every other field of the
     * old data stay as they were. The sale must already hold extra data, or the first setter call
     * throws a NullPointerException.
     */
    public static void copySaleData(Sale sale, SaleData saleDataNew) {
        SaleData saleDataOld = sale.getExtraData();

        //update context
        saleDataOld.setTranNoPartner(saleDataNew.getTranNoPartner());
        saleDataOld.setCustomerName(saleDataNew.getCustomerName());
        saleDataOld.setCustomerId(saleDataNew.getCustomerId());
        saleDataOld.setCustomerPhoneAndId(saleDataNew.getCustomerPhone());
        saleDataOld.setCustomerAddress(saleDataNew.getCustomerAddress());
        saleDataOld.setMembershipTypeId(saleDataNew.getMembershipTypeId());
        saleDataOld.setMembershipTypeName(saleDataNew.getMembershipTypeName());
        saleDataOld.setOldCustomerId(saleDataNew.getOldCustomerId());
        saleDataOld.setPartnerConfig(saleDataNew.getPartnerConfig());
    }

    /**
     * Turns one topping or sub topping into a stand-alone line so splitByVat can place it in its
     * own VAT group. Only the scalar fields listed here are carried over, and the topping's own
     * sub toppings are not attached to the new line. Id fields are read through the OrEmpty
     * getters, so the new line gets an empty string where the topping has no id.
     */
    public static SaleDetail2 toSaleDetail(SaleTopping saleTopping) {
        SaleDetail2 detail = SaleDetail2.newInstance();
        detail.setNote(saleTopping.getNote());
        detail.setItemClassId(saleTopping.getItemClassId());
        detail.setItemTypeName(saleTopping.getItemTypeName());
        detail.setDiscount(saleTopping.getDiscount());
        detail.setItemClassName(saleTopping.getItemClassNameOrEmpty());
        detail.setDiscountAmount(saleTopping.getDiscountAmount());
        detail.setItemId(saleTopping.getItemIdOrEmpty());
        detail.setNotUpdateQuantopValue(saleTopping.getNotUpdateQuantop());
        detail.setItemName(saleTopping.getItemName());
        detail.setUnitName(saleTopping.getUnitName());
        detail.setUnitSecondaryId(saleTopping.getUnitSecondaryIdOrEmpty());
        detail.setItemTypeId(saleTopping.getItemTypeId());
        detail.setUnitId(saleTopping.getUnitId());
        detail.setPrice(saleTopping.getPrice());
        detail.setPriceOrg(saleTopping.getPriceOrg());
        detail.setIsEatWith(saleTopping.getIsEatWith());
        detail.setNote(saleTopping.getNote());
        detail.setQuantity(saleTopping.getQuantity());
        detail.setQuantityDone(saleTopping.getQuantityDone());
        detail.setQuantitySecondary(saleTopping.getQuantitySecondary());
        detail.setIdSaleDetail(saleTopping.getIdSaleDetailOrEmpty());
        detail.setPackageId(saleTopping.getPackageId());
        detail.setNotUpdateQuantopValue(saleTopping.getNotUpdateQuantop());
        detail.setEmployeeName(saleTopping.getEmployeeName());
        detail.setDiscountVat(saleTopping.getDiscountVat());
        detail.setDiscountVatAmount(saleTopping.getDiscountVatAmount());
        detail.setDiscountValuesAmount(saleTopping.getDiscountValuesAmount());
        detail.setDeductTaxAmount(saleTopping.getDeductTaxAmount());
        detail.setCommissionAmount(saleTopping.getCommissionAmount());
        detail.setPartnerMarketingAmount(saleTopping.getPartnerMarketingAmount());
        detail.setShipFeeAmount(saleTopping.getShipFeeAmount());
        detail.setServiceChargeAmount(saleTopping.getServiceChargeAmount());
        detail.setVatTaxRate(saleTopping.getVatTaxRate());
        detail.setHour(saleTopping.getHour());
        detail.setMinute(saleTopping.getMinute());
        detail.setStartDate(saleTopping.getStartDate());
        detail.setVatTaxAmount(saleTopping.getVatTaxAmount());
        return detail;
    }

    /**
     * Appends a line built from the topping to the list stored under its VAT rate, and creates
     * that list on first use. The rate is boxed to a Double key, so two toppings at 10.0 share one
     * list. For example, with the map {10.0: [A]}, a topping at 10.0 makes [A, T], while one at
     * 5.0 adds the new entry 5.0: [T].
     */
    public static void addToVatGroup(HashMap<Double, ArrayList<SaleDetail2>> detailHashMap, SaleTopping saleTopping) {
        ArrayList<SaleDetail2> details = detailHashMap.get(saleTopping.getVatTaxRate());
        if (details != null) {
            SaleDetail2 detail = toSaleDetail(saleTopping);
            details.add(detail);
        } else {
            details = new ArrayList<>();
            SaleDetail2 detail = toSaleDetail(saleTopping);
            details.add(detail);
            detailHashMap.put(saleTopping.getVatTaxRate(), details);
        }
    }

    /**
     * Builds an outgoing order from a sale: a flat item list, delivery and customer fields, the
     * POS and store ids from the current session, payment info, and a fixed CONFIRMED status. The
     * note records the sale's transaction number as "TranNo: " followed by that number.
     */
    public static OrderDetail toFoodbookOrder(Sale sale) {
        OrderDetail orderDocument = new OrderDetail();
        // When the sale reports a note, the order code is taken from the stored order id;
        // otherwise the sale's own transaction id is used.
        if (sale.hasNote()) {
            orderDocument.setFoodbookCode(sale.getFoodbookOrderId());
        } else {
            orderDocument.setFoodbookCode(sale.getTranId());
        }

        ArrayList<OrderItem> orderItems = new ArrayList<>();
        ArrayList<SaleDetail2> details = sale.getSaleDetails();

        for (SaleDetail2 detail : details) {
            // Lines flagged O2O keep their original prices. The item gets the split amount and
            // priceOrg, and each topping and sub topping gets its discountAmount and priceOrg,
            // plus its package id. This branch does not copy notes. The continue stops these lines
            // from also going through the generic path below.
            if (detail.isOrderO2o()) {
                OrderItem orderItem = new OrderItem(detail.getItemTypeId(), detail.getItemIdOrEmpty(), detail.getItemName(), detail.getQuantity(), detail.getSplitAmount(), detail.getPriceOrg());
                orderItem.setPackageId(detail.getPackageId());
                orderItems.add(orderItem);

                for (SaleTopping orderTopping : detail.getToppingsList()) {
                    double price = orderTopping.getPriceOrg();
                    OrderItem topItem = new OrderItem(orderTopping.getItemTypeId(), orderTopping.getItemIdOrEmpty(), orderTopping.getItemName(), orderTopping.getQuantity(), orderTopping.getDiscountAmount(), price);
                    topItem.setPackageId(orderTopping.getPackageId());
                    orderItems.add(topItem);
                    for (SaleTopping orderSubTopping : orderTopping.getSubToppings()) {
                        double orderSubtoppingPrice = orderSubTopping.getPriceOrg();
                        OrderItem subTopItem = new OrderItem(orderSubTopping.getItemTypeId(), orderSubTopping.getItemIdOrEmpty(), orderSubTopping.getItemName(), orderSubTopping.getQuantity(), orderSubTopping.getDiscountAmount(), orderSubtoppingPrice);
                        subTopItem.setPackageId(orderSubTopping.getPackageId());
                        orderItems.add(subTopItem);
                    }
                }
                continue;
            }
            OrderItem orderItem = toFoodbookGroup(detail);
            // A generic line whose priceOrg is exactly zero is left out, but its toppings and sub
            // toppings are still emitted. A zero-priced container with two priced toppings
            // therefore sends just those two items.
            if (detail.getPriceOrg() != NONE)
                orderItems.add(orderItem);
            for (SaleTopping orderTopping : detail.getToppingsList()) {
                OrderItem topItem = toOrderItem(orderTopping);
                orderItems.add(topItem);
                for (SaleTopping orderSubTopping : orderTopping.getSubToppings()) {
                    OrderItem subTopItem = toOrderItem(orderSubTopping);
                    orderItems.add(subTopItem);
                }

            }
        }
        orderDocument.setOrderDataItems(orderItems);
        orderDocument.setNote("TranNo: " + sale.getTranNo());
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        orderDocument.setPosId(sessionInfo.getPosId());
        orderDocument.setLatitude(sale.getLatitude());
        orderDocument.setLongitude(sale.getLongitude());
        orderDocument.setToAddress(sale.getAddress());
        orderDocument.setVatTaxRate(sale.getVatExtra());
        orderDocument.setTotalAmount(sale.getTotalAmount());
        orderDocument.setUserPhone(sale.getReceiverPhone());
        orderDocument.setUserId(sale.getExtraData().getCustomerId());
        orderDocument.setUsername(sale.getReceiverName());
        orderDocument.setCreatedByPos();
        orderDocument.setPosParent(sessionInfo.getStoreId());
        orderDocument.setSourceFbId(sale.getSourceFbIdValue()); //source

        // Payments are visited in order, and setPaymentInfo is called once for each one visited.
        // The loop stops at the first payment whose method id is COD; that payment is sent with
        // the method PAYMENT_ON_DELIVERY, and any payments after it are never visited.
        for (SalePayment payment : sale.getSalePayments()) {
            // Calling equals on the literal keeps this null-safe: a payment with a null method id
            // takes the non-COD branch.
            if (!"COD".equals(payment.getPaymentMethodId())) {
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setAmount(payment.getAmount());
                paymentInfo.setPaymentInfo(payment.getPaymentMethodName());
                paymentInfo.setPaymentMethod(payment.getPaymentMethodId());
                orderDocument.setPaymentInfo(paymentInfo);
            } else {//cod
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setAmount(payment.getAmount());
                paymentInfo.setPaymentInfo(payment.getPaymentMethodName());
                paymentInfo.setPaymentMethod("PAYMENT_ON_DELIVERY");
                orderDocument.setPaymentInfo(paymentInfo);
                break;
            }
        }
        orderDocument.setStatus("CONFIRMED");

        return orderDocument;
    }

    /**
     * Maps a topping with its current price and discount, not priceOrg, and copies its note.
     * Unlike the O2O branches, it sets no package id.
     */
    public static OrderItem toOrderItem(SaleTopping saleItem) {
        OrderItem orderItem = new OrderItem(saleItem.getItemTypeId(), saleItem.getItemIdOrEmpty(), saleItem.getItemName(), saleItem.getQuantity(), saleItem.getDiscount(), saleItem.getPrice());
        orderItem.setNote(saleItem.getNote());
        return orderItem;
    }

    /**
     * Same mapping as toOrderItem, but for a whole line. It also leaves the package id unset and
     * uses price rather than priceOrg.
     */
    public static OrderItem toFoodbookGroup(SaleDetail2 saleItem) {
        OrderItem orderItem = new OrderItem(saleItem.getItemTypeId(), saleItem.getItemIdOrEmpty(), saleItem.getItemName(), saleItem.getQuantity(), saleItem.getDiscount(), saleItem.getPrice());
        orderItem.setNote(saleItem.getNote());
        return orderItem;
    }

    /**
     * Flattens lines like toFoodbookOrder, but every line is kept whatever its price, and each
     * child points back to its parent through parentId. For example, line A with topping B (which
     * has sub topping C) and topping D yields [A, B, C, D], with B and D pointing to A's item id
     * and C pointing to B's.
     */
    public static ArrayList<OrderItem> flattenLines(ArrayList<SaleDetail2> mItems) {
        ArrayList<OrderItem> orderItems = new ArrayList<>();
        for (SaleDetail2 saleItem : mItems) {
            if (saleItem.isOrderO2o()) {
                OrderItem item = new OrderItem(saleItem.getItemTypeId(), saleItem.getItemIdOrEmpty(), saleItem.getItemName(), saleItem.getQuantity(), saleItem.getDiscount(), saleItem.getPrice());
                item.setPackageId(saleItem.getPackageId());
                item.setNote(saleItem.getNote());
                orderItems.add(item);
                for (SaleTopping orderTopping : saleItem.getToppingsList()) {
                    double key = orderTopping.getPrice();
                    OrderItem topItem = new OrderItem(orderTopping.getItemTypeId(), orderTopping.getItemIdOrEmpty(), orderTopping.getItemName(), orderTopping.getQuantity(), orderTopping.getDiscount(), key);
                    // The parent link is the parent's item id, not a line id. Two lines with the
                    // same item id are told apart only by their position in the list.
                    topItem.setParentId(item.getItemId());
                    topItem.setPackageId(orderTopping.getPackageId());
                    topItem.setNote(orderTopping.getNote());
                    orderItems.add(topItem);
                    for (SaleDetail orderSubTopping : orderTopping.getSubToppings()) {
                        double orderSubtoppingPrice = orderSubTopping.getPrice();
                        OrderItem subTopItem = new OrderItem(orderSubTopping.getItemTypeId(), orderSubTopping.getItemIdOrEmpty(), orderSubTopping.getItemName(), orderSubTopping.getQuantity(), orderSubTopping.getDiscount(), orderSubtoppingPrice);
                        subTopItem.setParentId(topItem.getItemId());
                        subTopItem.setPackageId(orderSubTopping.getPackageId());
                        subTopItem.setNote(orderSubTopping.getNote());
                        orderItems.add(subTopItem);
                    }
                }
                continue;
            }
            // Non-O2O lines go through toFoodbookGroup and toOrderItem, so they carry the note but
            // no package id. The parent links are still set.
            OrderItem item = toFoodbookGroup(saleItem);
            orderItems.add(item);
            for (SaleTopping orderTopping : saleItem.getToppingsList()) {
                OrderItem topItem = toOrderItem(orderTopping);
                topItem.setParentId(item.getItemId());
                orderItems.add(topItem);
                for (SaleTopping orderSubTopping : orderTopping.getSubToppings()) {
                    OrderItem subTopItem = toOrderItem(orderSubTopping);
                    subTopItem.setParentId(topItem.getItemId());
                    orderItems.add(subTopItem);
                }

            }
        }
        return orderItems;
    }

    /**
     * Presents a combo as a catalogue item. The package id serves as the item id, the barcode id
     * and the mapping id at once, and the package detail is stored as the customizations JSON. The
     * item type starts as the fixed combos id with the localized combos label.
     */
    public static ItemDetail toItem(ComboDto combo) {
        ItemDetail item = new ItemDetail();
        item.setItemId(combo.getPackageId());
        item.setItemTypeId(ItemDetail.combosIdValue);
        item.setItemTypeName(App.getInstance().getStringRes(R.string.combos));
        item.setTaPrice(combo.getTaValue());
        item.setItemName(combo.getPackageName());
        item.setDescription(combo.getDescription());
        item.setActive(combo.getActive());
        item.setTimeSaleHourDay(combo.getTimeSaleHourDay());
        item.setImagePath(combo.getImagePath());
        item.setSort(combo.getSort());
        item.setBrandUid(combo.getBrandUid());
        item.setItemIdBarcode(combo.getPackageId());
        item.setItemIdMapping(combo.getPackageId());
        item.setStoreUid(combo.getStoreUid());
        item.setCompanyUid(combo.getCompanyUid());
        item.setTaTax(combo.getVatTaxRate());
        item.setTimeSaleDateWeek(combo.getTimeSaleDateWeek());
        item.setCustomizationsJson(combo.getPackageDetail());
        item.markAsCombo();
        // The combo's own item type and item class, when present, replace the combos defaults.
        // Without an item class object, the class fields are never set.
        if (combo.getItemTypeObject() != null) {
            ItemType itemType = combo.getItemTypeObject();
            item.setItemTypeId(itemType.getItemTypeId());
            item.setItemTypeName(itemType.getItemTypeName());
        }
        if (combo.getItemClassObject() != null) {
            ItemClass itemClass = combo.getItemClassObject();
            item.setItemClassId(itemClass.getItemClassId());
            item.setItemClassName(itemClass.getItemClassName());
        }
        return item;
    }

    /**
     * Creates a topping-level sale item with quantity 0 for the item picker. The price is the
     * take-away price for the given source. When the item's change-price state equals
     * defaultValueOne, the fixed taPrice is used instead, and it becomes both price and priceOrg.
     */
    public static SaleTopping newSaleItem(ItemDetail itemDetail, String source) {
        SaleTopping newItem = SaleTopping.newInstance();
        double price = itemDetail.getTakeAwayPriceBySource(source);
        //khi bat tinh gia thay doi
        if (itemDetail.getStateChangePrice() == ItemDetail.defaultValueOne) {
            price = itemDetail.getTaPrice();
        }

        newItem.checkActive = itemDetail.getActive();
        newItem.setNotUpdateQuantopValue(itemDetail.getNoUpdateQuantityTopping());
        newItem.setItemId(itemDetail.getItemId());
        newItem.setIsEatWith(1);
        newItem.setQuantity(0.0);
        newItem.setIsEatWith(itemDetail.getEatWith());
        newItem.setPrice(price);
        newItem.setPriceOrg(price);
        // The combo item discount is applied only when it is positive. Zero or negative values
        // leave the discount the new item started with.
        if (itemDetail.getDiscountComboItem() > NONE) {
            newItem.setDiscount(itemDetail.getDiscountComboItem());
        }
        newItem.setItemName(itemDetail.getItemName());
        newItem.setItemIdMapping(itemDetail.getItemIdMapping());
        // applyItemPricing and applyUnitInfo run after the base price and discount are set, so
        // anything they change overrides the values assigned above.
        SalePosUtil.applyItemPricing(itemDetail, newItem);
        newItem.applyUnitInfo(App.getInstance().getPosStore());
        return newItem;
    }

    /**
     * Returns a copy of a line with every topping tree deep-copied through copySaleOrderTree and
     * appended to the copy's topping list. A null line gives null.
     */
    public static SaleDetail2 copyDetailWithToppings(SaleDetail2 detail) {
        if (detail == null) {
            return null;
        }
        SaleDetail2 copy = SaleCopyUtils.copySaleDetail(detail);
        // The loop walks a separate snapshot of the source toppings. Appending to the copy's list
        // therefore cannot change the loop, even if both lists turn out to be the same object.
        ArrayList<SaleTopping> toppings = new ArrayList<>(detail.getToppingsList());
        for (SaleTopping topping : toppings) {
            SaleTopping toppingCopy = SaleCopyUtils.copySaleOrderTree(topping);
            copy.getToppingsList().add(toppingCopy);
        }
        return copy;
    }

    /**
     * Creates an empty line (quantity 0) for a catalogue item, with a freshly generated id, the
     * take-away price for the source, and the item's taTax as VAT rate. Unlike newSaleItem, it
     * never switches to taPrice.
     */
    public static SaleDetail2 newSaleDetail(ItemDetail itemDetail, String source) {
        SaleDetail2 detail = SaleDetail2.newInstance();
        detail.setItemId(itemDetail.getItemId());
        detail.setNotUpdateQuantopValue(itemDetail.getNoUpdateQuantityTopping());
        detail.setItemName(itemDetail.getItemName());
        detail.generateId();
        // Service items are checked first: they get the current time as last service time and an
        // id prefixed with SERV_. Only items that are not services can get the BUFFET_ prefix.
        if (itemDetail.isItemService()) {
            detail.setLastTimeService(System.currentTimeMillis());
            detail.setIdSaleDetail("SERV_" + detail.getIdSaleDetailOrEmpty());
        } else if (itemDetail.isBuffetItem()) {
            detail.setIdSaleDetail("BUFFET_" + detail.getIdSaleDetailOrEmpty());
        }
        double price = itemDetail.getTakeAwayPriceBySource(source);
        detail.setPrice(price);
        detail.setPriceOrg(price);
        detail.setQuantity(0.0);
        detail.setVatTaxRate(itemDetail.getTaTax());
        detail.setItemIdMapping(itemDetail.getItemIdMapping());
        SalePosUtil.applyItemPricing(itemDetail, detail);
        detail.applyUnitInfo(App.getInstance().getPosStore());
        return detail;
    }

    // Lines with the same key are merged into one; a merged line whose quantity drops to zero is removed
    public static ArrayList<SaleDetail2> mergeSameLines(ArrayList<SaleDetail2> details) {
        // The result holds copies, so the input lines are never merged into. linesByKey keeps the
        // first copy for each key until the end of the call.
        ArrayList<SaleDetail2> result = new ArrayList<>();
        HashMap<String, SaleDetail2> linesByKey = new HashMap<>();
        for (SaleDetail2 detail : details) {
            // Two lines merge only when both their item key and their signature strings match,
            // because the key is the two strings joined together.
            String key = detail.makeItemKey() + detail.buildSignature();
            SaleDetail2 existing = linesByKey.get(key);
            // On the first occurrence of a key, the line and its whole topping tree are
            // deep-copied, so later merges change only the copy.
            if (existing == null) {
                SaleDetail2 copy = copyDetailWithToppings(detail);
                linesByKey.put(key, copy);
                copy.onLoad();
                result.add(copy);
                continue;
            }
            // Quantities add up, including negative ones, and mergeFrom folds in the rest of the
            // later line. onLoad runs again after every change.
            double quantity = existing.getQuantity();
            existing.setQuantity(detail.getQuantity() + quantity);
            existing.mergeFrom(detail);
            existing.onLoad();
            // This is an exact double comparison. Only a sum of exactly 0.0 removes the line, and
            // the removed line stays in the map.
            if (existing.getQuantity() == 0.0) {
                result.remove(existing);
            } else if (!result.contains(existing)) {
                result.add(existing);
            }
            existing.onLoad();
        }
        return result;
    }

    // A parent line without price takes over the data of its first topping
    public static void promoteFirstTopping(ArrayList<SaleDetail2> details) {
        // The whole pass runs only when the store is configured not to show zero-priced items. O2O
        // lines are never changed. Lists are edited in place.
        if (!PosHelper.storeConfig().isShowItemPriceZero()) {
            for (SaleDetail2 detail : details) {
                if (detail.isOrderO2o()) {
                    continue;
                }
                ArrayList<SaleTopping> toppings = detail.getToppingsList();
                // Only lines whose priceOrg is exactly zero and that have at least one topping
                // take part.
                if (detail.getPriceOrg() == 0.0 && !toppings.isEmpty()) {
                    // The first topping is taken out. If it has sub toppings and other toppings
                    // remain, it goes back to index 0 and the line is left unchanged. Promotion
                    // therefore happens only when that topping has no sub toppings, or when it is
                    // the only topping.
                    SaleTopping first = toppings.remove(0);
                    if (!first.getSubToppings().isEmpty() && !toppings.isEmpty()) {
                        toppings.add(0, first);
                        continue;
                    }
                    // The line takes over the topping's prices, name, ids, type, class, discount,
                    // quantity, VAT rate and service charge. The topping itself is dropped. For
                    // example, a zero-priced line whose only topping X costs 30 becomes line X at
                    // 30 with no toppings.
                    detail.setPriceOrg(first.getPriceOrg());
                    detail.setPrice(first.getPrice());
                    detail.setItemName(first.getItemName());
                    detail.setItemId(first.getItemIdOrEmpty());
                    detail.setItemTypeName(first.getItemTypeName());
                    detail.setItemClassId(first.getItemClassId());
                    detail.setDiscount(first.getDiscount());
                    detail.setItemTypeId(first.getItemTypeId());
                    detail.setQuantity(first.getQuantity());
                    detail.setVatTaxRate(first.getVatTaxRate());
                    detail.setServiceChargeAmount(first.getServiceChargeAmount());
                    // The promoted topping's sub toppings move up one level and are inserted at
                    // the front of the line's topping list, ahead of the remaining toppings.
                    detail.getToppingsList().addAll(0, first.getSubToppings());
                    detail.onLoad();
                }
            }
        }
    }

    // Keeps only lines, toppings and sub toppings that have a price or priced children
    public static ArrayList<SaleDetail2> filterPricedLines(ArrayList<SaleDetail2> details) {
        // Returns copies of the input lines; the input list and lines are only read. The price
        // test is getPrice() > 0.0, so zero and negative prices count as unpriced.
        ArrayList<SaleDetail2> result = new ArrayList<>();
        for (SaleDetail2 detail : details) {
            SaleDetail2 copy = SaleCopyUtils.copySaleDetail(detail);
            for (SaleTopping topping : detail.getToppingsList()) {
                SaleTopping toppingCopy = SaleCopyUtils.copySaleOrder(topping);
                // Priced sub toppings are added to the topping copy as the source objects
                // themselves, not as copies.
                for (SaleTopping subTopping : topping.getSubToppings()) {
                    if (subTopping.getPrice() > 0.0) {
                        toppingCopy.getSubToppings().add(subTopping);
                    }
                }
                // A topping is kept when its copy holds sub toppings, even if its own price is
                // zero. Otherwise it is kept only when its own price is positive.
                if (!toppingCopy.getSubToppings().isEmpty()) {
                    copy.getToppingsList().add(toppingCopy);
                    continue;
                }
                if (toppingCopy.getPrice() > 0.0) {
                    copy.getToppingsList().add(toppingCopy);
                }
            }
            // A line is kept when any topping survived, even if its own price is zero. A line at 0
            // with one topping at 0 that holds a sub topping at 5 is kept with that topping and
            // that sub topping.
            if (!copy.getToppingsList().isEmpty()) {
                result.add(copy);
                continue;
            }
            if (copy.getPrice() > 0.0) {
                result.add(copy);
            }
        }
        return result;
    }

    // Splits the sale into one sale per VAT percent and spreads the deposit over them
    public static ArrayList<Sale> splitByVat(Sale mSaleOut) {

        // The VAT option is written onto the original sale before any copy is made, and in VAT
        // mode four its totals and campaign are recalculated first. These changes stay on mSaleOut
        // after the call.
        StoreConfig storeConfig = PosHelper.storeConfig();
        mSaleOut.getExtraData().setVatOption(storeConfig.getSaleChangeVatEnable());
        if (storeConfig.isVatModeFour()) {
            SaleCalculator.distributeTotals(mSaleOut);
            mSaleOut.recalculateCampaign();
        }
        ArrayList<Sale> listSale = new ArrayList<>();
        ArrayList<SaleDetail2> saleDetail2s = mSaleOut.getSaleDetails();
        HashMap<Double, ArrayList<SaleDetail2>> detailHashMap = new HashMap<>();

        // Each line is copied into the group for its own VAT rate. Each topping and sub topping
        // then becomes a separate flat line in the group for its own rate. A 10% line with an 8%
        // topping therefore ends up in two different sales.
        for (SaleDetail2 detail : saleDetail2s) {
            ArrayList<SaleDetail2> details = detailHashMap.get(detail.getVatTaxRate());
            if (details != null) {
                SaleDetail2 newDetail = SaleCopyUtils.copySaleDetail(detail);
                details.add(newDetail);
            } else {
                details = new ArrayList<>();
                SaleDetail2 newDetail = SaleCopyUtils.copySaleDetail(detail);
                details.add(newDetail);
                detailHashMap.put(detail.getVatTaxRate(), details);
            }
            ArrayList<SaleTopping> saleToppings = detail.getToppingsList();
            for (SaleTopping saleTopping : saleToppings) {
                addToVatGroup(detailHashMap, saleTopping);
                for (SaleTopping subTopping : saleTopping.getSubToppings()) {
                    addToVatGroup(detailHashMap, subTopping);
                }
            }
        }

        // The split sales are numbered from 1 in HashMap key order, which is not fixed. Which VAT
        // rate gets the suffix _1 can differ between runs. A sale with no lines produces an empty
        // list, so the division below never runs with size zero.
        int count = 1;
        int size = detailHashMap.keySet().size();
        // The deposit is cut to a whole long value before splitting, so any fractional part is
        // dropped.
        long deposit = (long) mSaleOut.getExtraData().getDepositAmount();
        long depositDivide = 0;

        for (Double priceKey : detailHashMap.keySet()) {
            Sale newSale = Sale.copy(mSaleOut);
            newSale.setVatExtra(priceKey);
            newSale.setSaleItems(new ArrayList<SaleDetail2>());
            newSale.setSaleItems(detailHashMap.get(priceKey));
            // Each split sale gets the original transaction id plus "_" and its count, and keeps
            // the original id as its origin transaction id.
            newSale.setTranId(mSaleOut.getTranId() + "_" + count);
            newSale.setOriginTranId(mSaleOut.getTranId());
            // Totals are recomputed from the group's lines before payments are built from the
            // original sale's payments.
            newSale.recalculateAll();
            newSale.createPayments(mSaleOut.getSalePayments());
            SaleData saleDataNew = newSale.getExtraData();
            // Every group but the last gets deposit / size using integer division, and the last
            // gets what is left over. For example, a deposit of 100 over 3 groups gives 33, 33 and
            // 34, so the parts always add up to the truncated deposit.
            long divide = deposit / size;
            if (count == size) {
                saleDataNew.setDepositAmount(deposit - depositDivide);
            } else {
                depositDivide += divide;
                saleDataNew.setDepositAmount(divide);
            }
            listSale.add(newSale);
            count++;
        }

        return listSale;
    }


    /**
     * Rebuilds a sale from an incoming order by running FoodbookSaleBuilder steps in this order.
     * The ship fee and the order amounts need the line items built first. VAT comes from the
     * order, and payment is added only after recalculateAll.
     */
    public static Sale fromFoodbookOrder(OrderDetail foodbookOrder) {

        GlobalDataBussiness settingsSession = App.getInstance().getPosStore();
        Sale sale = Sale.create();
        FoodbookSaleBuilder.applyOrderSource(sale, foodbookOrder);
        // The table name is HUB, plus the name of the tax entry found for the order's source id in
        // brackets when one exists.
        AgData tax2O = settingsSession.getTax(foodbookOrder.getSourceFbId());
        if (tax2O != null) {
            sale.setTableName("HUB (" + tax2O.getName() + ")");
        } else {
            sale.setTableName("HUB");
        }
        FoodbookSaleBuilder.applyOrderMetadata(sale, foodbookOrder);
        // A positive extra discount is recorded as a fixed commission amount, with the commission
        // rate set to zero.
        if (foodbookOrder.getDiscountExtra() > 0) {
            sale.setCommission(0);
            sale.setCommissionAmount(foodbookOrder.getDiscountExtra());
        }
        FoodbookSaleBuilder.copyOrderHeader(sale, foodbookOrder);
        FoodbookSaleBuilder.copyOrderDetails(sale, foodbookOrder);
        FoodbookSaleBuilder.applyOrderName(sale, foodbookOrder);
        FoodbookSaleBuilder.applyPaidAmount(sale, foodbookOrder);
        ArrayList<SaleDetail2> seItems = FoodbookSaleBuilder.buildSaleItems(foodbookOrder, sale, settingsSession);
        FoodbookSaleBuilder.applyShipFee(sale, foodbookOrder, seItems, false);
        FoodbookSaleBuilder.applyOrderAmounts(sale, foodbookOrder, seItems);

        sale.setVatExtra(foodbookOrder.getVatTaxRate());
        sale.setVatAmount(foodbookOrder.getVatTaxAmount());

        sale.recalculateAll();

        PaymentInfo paymentInfo = foodbookOrder.getPaymentInfo();
        // Calling equals on the literal makes a null payment method code take the normal path.
        // That path looks up the method, or falls back to the default one.
        if ("DEPOSIT".equals(foodbookOrder.getPaymentMethodCode())) {
            FoodbookSaleBuilder.addDepositPayment(sale, paymentInfo);
        } else {
            // A single payment covers the full recalculated total and uses the sale's transaction
            // id as trace number. When the order carries payment info, the partner's transaction
            // id is attached.
            PaymentMethod paymentMethod = settingsSession.getPaymentMethodOrDefault(foodbookOrder.getPaymentMethodCode());
            double total = sale.getTotalAmount();
            SalePayment payment = new SalePayment(paymentMethod, total, paymentMethod.getPaymentType());
            payment.setTraceNo(sale.getTranId());
            if (paymentInfo != null) {
                payment.setTranIdOfPartner(paymentInfo.getPartnerTranId());
            }
            sale.getSalePayments().add(payment);
        }

        sale.setRePrintNew(1);

        return sale;
    }

    public static Sale fromReservation(Reservation reservation) {
        Sale saleInput = Sale.create();
        // A table id is set only when the reservation names exactly one table; zero or several
        // tables leave it unset.
        if (reservation.getTables() != null && reservation.getTables().size() == 1) {
            saleInput.setTableId(((ReservationTable) reservation.getTables().get(0)).getCode());
        }
        String makeId = reservation.getBookingCode();
        // The sale's transaction id is built from the booking code by buildBranchPrefixedId.
        saleInput.setTranIdValue(SaleIdUtil.buildBranchPrefixedId(makeId));

        ArrayList mBookingFoodItems = reservation.getFoods();
        // The items are built before setSourceDeli runs below. The builder therefore receives the
        // source delivery code the new sale had from Sale.create.
        saleInput.setSaleItems(
                SaleRecordBuilder.buildFromReservations(saleInput.getSourceDeliveryCode(), mBookingFoodItems)
        );

        SaleData saleData = new SaleData();
        saleData.setBookingCode(reservation.getBookingCode());
        saleInput.setSourceDeli("10000239");
        // The customer id is filled with the customer's phone, the same value passed to
        // setCustomerPhoneAndId.
        saleData.setCustomerId(reservation.getCustomerPhone());
        saleData.setCustomerPhoneAndId(reservation.getCustomerPhone());
        saleData.setCustomerName(reservation.getCustomerName());
        saleData.setDepositPaymentId(reservation.getDepositPaymentId());
        saleData.setDepositPaymentName(reservation.getDepositPaymentName());
        saleData.setPeopleCount(reservation.getPeoCount());
        saleData.setDepositAmount(reservation.getDepositAmount());
        saleData.setDepositStatus("CREATED");
        // The 1000L factor makes the product a long, so a large int processTime cannot overflow
        // int. For example, 1700 becomes 1,700,000.
        saleData.setProcessTime(reservation.getProcessTime() * 1000L);
        saleData.setNote(reservation.getNoteDeposit());
        // A fresh SaleData replaces the extra data Sale.create gave the sale, with deposit status
        // CREATED.
        saleInput.setExtraData(saleData);
        return saleInput;
    }

    /**
     * Copies the snapshot's header fields, then rebuilds lines in two passes. Packaged items are
     * grouped into combo lines first, then the remaining items become lines or toppings. Catalogue
     * data from ItemDao is applied where the item id is found.
     */
    public static OrderDocument fromOrderSnapshot(Context context, OrderSnapshot orderSnapshot) {
        ItemDao itemDaoTemp = ItemDao.getInstance(context);
        OrderDocument doc = new OrderDocument();
        doc.setDocId(orderSnapshot.getDocId());
        doc.setDocRev(orderSnapshot.getDocRev());
        doc.setAppId(orderSnapshot.getAppId());
        doc.setBrandId(orderSnapshot.getBrandId());
        doc.setCreatedAt(orderSnapshot.getCreatedAt());
        doc.setDocType(orderSnapshot.getDocType());
        doc.setOrderId(orderSnapshot.getOrderId());
        doc.setNote(orderSnapshot.getNote());
        doc.setMembershipPhoneNumber(orderSnapshot.getMembershipPhoneNumber());
        doc.setState(orderSnapshot.getState());
        doc.setMembershipName(orderSnapshot.getMembershipName());
        doc.setTableId(orderSnapshot.getTableId());
        doc.setTableName(orderSnapshot.getTableName());
        doc.setStoreId(orderSnapshot.getStoreId());
        doc.setType(orderSnapshot.getType());
        doc.setUpdatedAt(orderSnapshot.getUpdatedAt());

        ArrayList<SaleDetail2> seItems = new ArrayList<>();
        ArrayList<app.model.order.OrderItem> snapshotItems = orderSnapshot.getItems();
        // Combo phần bên dưới
        ArrayList<app.model.order.OrderItem> comboItems = new ArrayList<>();
        // The index advances only for non-packaged items. Removing the current item shifts the
        // next one into slot i, so no item is skipped.
        for (int i = 0; i < snapshotItems.size(); ) {
            app.model.order.OrderItem mOrderDocDetail = snapshotItems.get(i);
            // Packaged items are grouped by comparing each one with the last collected combo item,
            // not by adjacency in the list. For example, with [P1a, X, P1b, P2a], P1a and P1b form
            // one combo even though X sits between them, and P2a starts a second combo.
            if (mOrderDocDetail.isPackaged()) {

                //Co phan tu va id combo khac nhau, them combo moi
                if (!comboItems.isEmpty() && !((app.model.order.OrderItem) ListHelper.getFromEnd(comboItems, 1)).getPackageId().equals(mOrderDocDetail.getPackageId())) {
                    SaleDetail2 comboGroup = SaleRecordBuilder.buildSaleGroupFromOrderItems(comboItems, itemDaoTemp);
                    seItems.add(comboGroup);
                    comboItems = new ArrayList<>();
                }
                /*neu combo trung id phan tu, them vao de tinh gia*/
                comboItems.add(mOrderDocDetail);
                /*dua ra khoi list*/
                snapshotItems.remove(mOrderDocDetail);
            } else {
                i++;
            }
        }
        // The last open combo group is built here, so all combo lines come before every non-combo
        // line in seItems.
        if (comboItems.size() > 0) {
            SaleDetail2 comboGroup = SaleRecordBuilder.buildSaleGroupFromOrderItems(comboItems, itemDaoTemp);
            seItems.add(comboGroup);
        }
        //// Combo phần bên trên

        for (app.model.order.OrderItem mOrderDocDetail : (ArrayList<app.model.order.OrderItem>) orderSnapshot.getItems()) {
            ItemDetail temp = itemDaoTemp.getItemById(mOrderDocDetail.getItemId());
            // The first item becomes a line only when no combo was built. Otherwise even the first
            // remaining item is compared against the last combo line.
            if (seItems.isEmpty()) {//add đầu tiên
                SaleDetail2 detail = SaleRecordBuilder.createSaleGroupFromOrderItem(mOrderDocDetail);
                if (temp != null) {
                    detail.applyItemInfo(temp);
                }
                seItems.add(detail);
            } else {
                // Only the last line is checked, and only two levels are rebuilt. For example, [A,
                // B with type A's id, C with type B's id] gives line A with topping B, and C
                // becomes a new line, because its type does not match A's id.
                SaleDetail2 detailParent = (SaleDetail2) ListHelper.getFromEnd(seItems, 1);
                String key = mOrderDocDetail.getItemTypeId();
                // An item whose item type id equals the item id of the line from
                // ListHelper.getFromEnd(seItems, 1) becomes that line's topping, priced with the line's
                // quantity. Any other item starts a new line.
                if (detailParent.getItemIdOrEmpty().equals(key)) {//toppings
                    SaleTopping detail = SaleRecordBuilder.createToppingFromOrderItem(mOrderDocDetail, detailParent.getQuantity());
                    if (temp != null) {
                        detail.applyItemInfo(temp);
                    }
                    detailParent.getToppingsList().add(detail);
                } else {
                    SaleDetail2 detail = SaleRecordBuilder.createSaleGroupFromOrderItem(mOrderDocDetail);
                    if (temp != null) {
                        detail.applyItemInfo(temp);
                    }
                    seItems.add(detail);
                }
            }
        }

        doc.setItems(seItems);
        return doc;
    }

    /**
     * Flattens the document's lines back into one snapshot list. Each line is followed by its
     * toppings, and each topping by its sub toppings. The same nine fields are copied at every
     * level, and no parent link is written.
     */
    public static OrderSnapshot toOrderSnapshot(OrderDocument doc) {

        OrderSnapshot order = new OrderSnapshot();
        order.setDocId(doc.getDocId());
        order.setDocRev(doc.getDocRev());
        order.setAppId(doc.getAppId());
        order.setBrandId(doc.getBrandId());
        order.setCreatedAt(doc.getCreatedAt());
        order.setDocType(doc.getDocType());
        order.setOrderId(doc.getOrderId());
        order.setNote(doc.getNote());
        order.setMembershipPhoneNumber(doc.getMembershipPhoneNumber());
        order.setState(doc.getState());
        order.setMembershipName(doc.getMembershipName());
        order.setTableId(doc.getTableId());
        order.setTableName(doc.getTableName());
        order.setStoreId(doc.getStoreId());
        order.setType(doc.getType());
        order.setUpdatedAt(doc.getUpdatedAt());

        ArrayList<app.model.order.OrderItem> mOrderDocDetails = new ArrayList<>();
        // The output order is what fromOrderSnapshot relies on to rebuild toppings, since a
        // topping is recognised there only by its type id matching the preceding line's item id.
        for (SaleDetail2 saleDetail2 : (ArrayList<SaleDetail2>) doc.getItems()) {
            app.model.order.OrderItem detail = new app.model.order.OrderItem();
            detail.setItemTypeId(saleDetail2.getItemTypeId());
            detail.setItemId(saleDetail2.getItemIdOrEmpty());
            detail.setDiscount(saleDetail2.getDiscount());
            detail.setQuantity(saleDetail2.getQuantity());
            detail.setPrice(saleDetail2.getPrice());
            detail.setItemName(saleDetail2.getItemName());
            detail.setNote(saleDetail2.getNote());
            detail.setPackageId(saleDetail2.getPackageId());
            detail.setEatWith(saleDetail2.getIsEatWith());
            ArrayList<app.model.order.OrderItem> mChildOrderDocDetail = new ArrayList<>();
            if (!saleDetail2.getToppingsList().isEmpty()) {
                for (SaleTopping saleTopping : saleDetail2.getToppingsList()) {
                    app.model.order.OrderItem topping = new app.model.order.OrderItem();
                    topping.setItemTypeId(saleTopping.getItemTypeId());
                    topping.setItemId(saleTopping.getItemIdOrEmpty());
                    topping.setDiscount(saleTopping.getDiscount());
                    topping.setQuantity(saleTopping.getQuantity());
                    topping.setPrice(saleTopping.getPrice());
                    topping.setItemName(saleTopping.getItemName());
                    topping.setNote(saleTopping.getNote());
                    topping.setPackageId(saleTopping.getPackageId());
                    topping.setEatWith(saleTopping.getIsEatWith());
                    ArrayList<app.model.order.OrderItem> mTracedSubToppings = new ArrayList<>();
                    if (saleTopping.getSubToppings().size() > 0) {
                        for (SaleDetail sale : saleTopping.getSubToppings()) {
                            app.model.order.OrderItem top = new app.model.order.OrderItem();
                            top.setItemTypeId(sale.getItemTypeId());
                            top.setItemId(sale.getItemIdOrEmpty());
                            top.setDiscount(sale.getDiscount());
                            top.setQuantity(sale.getQuantity());
                            top.setPrice(sale.getPrice());
                            top.setItemName(sale.getItemName());
                            top.setNote(sale.getNote());
                            top.setPackageId(sale.getPackageId());
                            top.setEatWith(sale.getIsEatWith());
                            mTracedSubToppings.add(top);
                        }
                    }
                    mChildOrderDocDetail.add(topping);
                    // A topping's sub toppings are placed right after that topping, so line A with
                    // topping B (which has sub topping C) and topping D becomes [A, B, C, D].
                    mChildOrderDocDetail.addAll(mTracedSubToppings);
                }
            }
            mOrderDocDetails.add(detail);
            mOrderDocDetails.addAll(mChildOrderDocDetail);
        }
        order.setItems(mOrderDocDetails);
        return order;
    }

    /**
     * Builds a fresh sale item for mItem and sets its quantity from matching entries already in
     * mSaleItemList. An entry matches when it has the same item id and its group code is empty or
     * equals comboGroupCode. TextUtils.isEmpty treats null and "" alike.
     */
    public static SaleTopping buildSaleLine(ItemDetail mItem, String buffetSource, ArrayList<SaleTopping> mSaleItemList, String comboGroupCode) {
        SaleTopping newSaleLine = newSaleItem(mItem, buffetSource);
        // With no existing entries, the item starts at quantity 0.
        if (mSaleItemList.isEmpty()) {
            newSaleLine.setQuantity(0.0);
            return newSaleLine;
        }
        // The first matching entry triggers the total. Its note and sub topping list are reused,
        // the raw quantities of all matching entries are summed, and the loop stops.
        for (SaleTopping item : mSaleItemList) {
            if (item.getItemIdOrEmpty().equals(mItem.getItemId())
                    && (TextUtils.isEmpty(item.getIdGroupCusOrEmpty()) || item.getIdGroupCusOrEmpty().equals(comboGroupCode))) {
                double quantity = 0.0;
                String newSaleLineItemId = newSaleLine.getItemIdOrEmpty();
                // For example, with entries [X qty 1 with no group, Y, X qty 2 in group g] and
                // comboGroupCode g, the quantity becomes 3 and the note comes from the first X.
                for (SaleTopping saleLine : mSaleItemList) {
                    if (newSaleLineItemId.equals(saleLine.getItemIdOrEmpty())
                            && (TextUtils.isEmpty(saleLine.getIdGroupCusOrEmpty()) || saleLine.getIdGroupCusOrEmpty().equals(comboGroupCode))) {
                        quantity += saleLine.getRawQuantity();
                    }
                }
                newSaleLine.setQuantity(quantity);
                newSaleLine.setNote(item.getNote());
                /*set subtopping*/
                if (!item.getSubToppings().isEmpty()) {
                    // The sub topping list of the first match is handed to setSubToppings as the
                    // same list object, and is set only when it is not empty.
                    newSaleLine.setSubToppings(item.getSubToppings());
                }
                break;
            } else {//ko tim ra sale trong list
                // A non-matching entry sets the quantity to 0 only until a later match overwrites
                // it, so the result is 0 exactly when no entry matches.
                newSaleLine.setQuantity(0.0);
            }
        }
        return newSaleLine;
    }
}
