/*
 * Converts a delivery-platform order (OrderDetail) into the POS Sale model through static steps,
 * each of which writes one part of the Sale. buildSaleItems walks the order's items in list order
 * and nests them into sale items, toppings and sub-toppings by parent id, pricing each one against
 * the POS item catalog. The other methods copy customer and delivery data, amounts and voucher,
 * metadata, source, deposit, ship fee and table or note fields. The steps keep no state of their
 * own. applyOrderAmounts stamps the voucher campaign on the item list and attaches that list to
 * the Sale, and applyShipFee may append a ship line to the same list, so the item list must be
 * built before either is called.
 */
package com.norrevik.fabi.util;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.other.Voucher;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.ArrayList;
import java.util.Calendar;

import com.norrevik.fabi.util.ListHelper;
import app.account.UserSession;
import app.report2.Shift;

/**
 * Builds a Sale's data from a Foodbook OrderDetail:
 * - OrderItem → SaleDetail tree (items, toppings, sub-toppings)
 * - Copies delivery, payment, voucher and order details
 */
public class FoodbookSaleBuilder {
    /**
     * Returns a flat list of top-level SaleDetail2 entries with their toppings nested inside them.
     * Every item gets full-VAT mode whenever the order's VAT tax amount is above zero. An order
     * without items yields an empty list.
     */
    public static ArrayList buildSaleItems(OrderDetail orderDetail, Sale sale, GlobalDataBussiness posData) {

        // Raw list, because appendFoodbookItem inspects its last element while the list is being
        // built.
        ArrayList saleDetailList = new ArrayList<>();

        // copy order item to sale item
        // tree structure: order item -> sale item, topping
        // properties child/parent linked
        ArrayList<OrderItem> fbItems = new ArrayList<>(orderDetail.getOrderDataItems());

        // Order matters here: an item can only attach to the entry appended just before it, so
        // parents must come before their children in the order's list.
        for (OrderItem orderItem : fbItems) {
            //  copy order
            appendFoodbookItem(orderDetail.getVatTaxAmount() > 0, orderItem, saleDetailList, posData, sale);
        }
        return saleDetailList;
    }

    public static void appendFoodbookItem(boolean fullVat, OrderItem orderItem, ArrayList saleDetails, GlobalDataBussiness posData, Sale sale) {
        // The first item, or any item without a parent id, always starts a new sale item.
        // Otherwise only the last sale item and its last topping are checked as parents. For items
        // A, B (parent A) and C (parent B), C becomes a sub-topping of B, but an item whose parent
        // is any earlier entry falls through to a new top-level sale item.
        if (saleDetails.isEmpty() || TextUtils.isEmpty(orderItem.getParentId()) ) {
            addNewSaleItem(fullVat, orderItem, saleDetails, posData, sale);
        } else {
            SaleDetail2 saleDetail = (SaleDetail2) ListHelper.getFromEnd(saleDetails, 1);
            String parentId = orderItem.getParentId();
            // parent is the sale item
            if (saleDetail.getItemIdOrEmpty().equals(parentId)) {
                // found parent item => add topping
                SaleTopping saleTopping = createSaleDetail(fullVat, orderItem);
                // Raw quantity is per unit of the parent: a topping of quantity 4 under a sale
                // item of quantity 2 gets a raw quantity of 2.
                saleTopping.setRawQuantity(saleTopping.getQuantity() / saleDetail.getQuantity());

                saleDetail.getToppingsList().add(saleTopping);
            } else {
                // parent may be the last topping of the sale item
                if (!saleDetail.getToppingsList().isEmpty()) {
                    SaleTopping lastTopping = saleDetail.getToppingsList().get(saleDetail.getToppingsList().size() - 1);

                    if (lastTopping.getItemIdOrEmpty().equals(parentId)) {
                        // found parent item => add sub topping
                        SaleTopping saleSubTopping = createSaleDetail(fullVat, orderItem);
                        // Divides by the top sale item's quantity, not by the parent topping's, so
                        // sub-topping raw quantities are also per unit of the top item.
                        saleSubTopping.setRawQuantity(saleSubTopping.getQuantity() / saleDetail.getQuantity());

                        lastTopping.getSubToppings().add(saleSubTopping);
                    }
                    else {
                        addNewSaleItem(fullVat, orderItem, saleDetails, posData, sale);
                    }
                }
                else {
                    // With no toppings yet, the only parent candidate was the sale item itself,
                    // and it already failed to match.
                    addNewSaleItem(fullVat, orderItem, saleDetails, posData, sale);
                }
            }
        }
    }

    /**
     * Builds a topping from an order item, using the order's price as both current and original
     * price, then lets the catalog item adjust pricing for the VAT mode. Unlike addNewSaleItem, it
     * reads the catalog from the App instance rather than from a parameter.
     */
    public static SaleTopping createSaleDetail(boolean fullVat, OrderItem orderItem) {
        SaleTopping saleTopping = SaleTopping.newInstance();

        saleTopping.setItemId(orderItem.getItemId());
        saleTopping.setDiscount(orderItem.getDiscount());
        saleTopping.setDiscountAmount(orderItem.getDiscountTotal());
        saleTopping.setQuantity(orderItem.getQuantity());
        saleTopping.setPrice(orderItem.getPrice());
        saleTopping.setPriceOrg(orderItem.getPrice());
        saleTopping.setItemName(orderItem.getItemName());
        saleTopping.setNote(orderItem.getNote());
        saleTopping.setPackageId(orderItem.getPackageId());

        // look the item up by id, then by barcode
        GlobalDataBussiness posStore = App.getInstance().getPosStore();
        ItemDetail item = posStore.getItem(saleTopping.getItemIdOrEmpty());
        if (item == null) {
            // The same id string is retried as a barcode. If both lookups miss, item stays null
            // and is still passed to the pricing step.
            item = posStore.getItemByBarcode( saleTopping.getItemIdOrEmpty());
        }
        SalePosUtil.applyItemPricingLocal(fullVat, item, saleTopping);
        // Unit info is applied after pricing here, whereas addNewSaleItem applies it before
        // pricing.
        saleTopping.applyUnitInfo(posStore);

        return saleTopping;
    }

    /**
     * Appends the new sale item to the end of saleDetails, which makes it the parent candidate for
     * the toppings that follow, and returns it.
     */
    public static SaleDetail2 addNewSaleItem(boolean fullVat, OrderItem orderItem, ArrayList saleDetails, GlobalDataBussiness posData, Sale sale) {
        SaleDetail2 saleDetail = SaleDetail2.newInstance();

        saleDetail.setItemId(orderItem.getItemId());
        saleDetail.setDiscount(orderItem.getDiscount());
        saleDetail.setDiscountAmount(orderItem.getDiscountTotal());
        saleDetail.setQuantity(orderItem.getQuantity());
        saleDetail.setPrice(orderItem.getPrice());
        saleDetail.setPriceOrg(orderItem.getPrice());
        saleDetail.setItemName(orderItem.getItemName());
        saleDetail.setNote(orderItem.getNote());
        saleDetail.setPackageId(orderItem.getPackageId());
        saleDetail.applyUnitInfo(App.getInstance().getPosStore());
        // Ties the line to the sale's transaction id.
        saleDetail.setTranId(sale.getTranId());

        // look the item up by id, then by barcode
        ItemDetail item = posData.getItem(orderItem.getItemId());
        if (item == null) {
            item = posData.getItemByBarcode( orderItem.getItemId());
        }
        SalePosUtil.applyItemPricingLocal(fullVat, item, saleDetail);

        saleDetails.add(saleDetail);
        return saleDetail;
    }

    /**
     * Writes the voucher's campaign id, as a string, into the promotion id of every sale item,
     * topping and sub-topping in the tree. Every element of itemList must be a SaleDetail2, or the
     * cast throws ClassCastException.
     */
    public static void applyOrderNumber( ArrayList itemList, Voucher voucher) {
        for (Object object : itemList) {
            SaleDetail2 item = (SaleDetail2) object;
            item.setPromotionId(""+voucher.getCampaignId());

            ArrayList toppings = item.getToppingsList();
            for (Object object1 : toppings) {
                SaleTopping topping = (SaleTopping) object1;
                topping.setPromotionId(""+voucher.getCampaignId());

                ArrayList<SaleTopping> subToppings = topping.getSubToppings();
                for (SaleTopping subTopping : subToppings) {
                    subTopping.setPromotionId(""+voucher.getCampaignId());
                }
            }
        }
    }

    /**
     * Fills the sale's extra data from the order: the print-bill flag, the customer's phone, name
     * and address, and the member info.
     */
    public static void copyOrderHeader(Sale sale, OrderDetail orderDetail) {
        SaleData saleData = sale.getExtraData();
        // for foodbook order
        saleData.setPrintBill(orderDetail.getPrintBillFlag());
        saleData.setCustomerPhoneAndId(orderDetail.getUserPhone());
        saleData.setCustomerName(orderDetail.getUsername());
        saleData.setCustomerAddress(orderDetail.getToAddress());

        // foodbook member
        saleData.fillFromFoodbookCustomer(orderDetail.getMemberInfo());
    }

    /**
     * Later writes override earlier ones, so the final discount values come from the last step
     * that applies: the order's extra discount first, then the voucher, then the capped partner
     * discount. A voucher with coupon value 1 fills the voucher amount, name and code. Any other
     * voucher puts its used amount into the extra discount fields instead.
     */
    public static void applyOrderAmounts(Sale sale, OrderDetail orderDetail, ArrayList saleDetails) {
        // Extra Discount
        sale.setDiscountExtra( orderDetail.getDiscountExtra() );
        sale.setDiscountExtraAmount( orderDetail.getDiscountExtraAmount());
        sale.setDiscountExtra( orderDetail.getDiscountExtraAmount() );

        // voucher info
        Voucher orderVoucher = orderDetail.getVoucherLog();
        if (orderVoucher != null && orderVoucher.getCouponValue() == 1) {
            sale.setVoucherAmount((orderVoucher.getUsedDiscountAmount()));
            sale.setVoucherName(orderVoucher.getCampaignName());
            sale.setVoucherCode( orderVoucher.getVoucherCode());
        } else if (orderVoucher != null) {
            sale.setDiscountExtraAmount(orderVoucher.getUsedDiscountAmount());
            sale.setDiscountExtra(orderVoucher.getUsedDiscountAmount());

            sale.setVoucherCode(orderVoucher.getCampaignName());
            sale.setVoucherName(orderVoucher.getCampaignName());
            sale.setVoucherCode( orderVoucher.getVoucherCode());
        }
        // voucher campaign id on every item
        if (orderVoucher != null) {
            applyOrderNumber(saleDetails, orderVoucher);
        }

        sale.setSaleItems(saleDetails);
        // calculate extra discount amount for partner
        if (orderDetail.getDiscountExtraAmount() > 0) {
            // Within the item total, the discount is taken as is, and the partner share is the
            // order's partner promo amount.
            if (orderDetail.getDiscountExtraAmount() <= orderDetail.getAmountTotalItem()) {
                sale.setDiscountExtraAmount( orderDetail.getDiscountExtraAmount());
                sale.setDiscountExtra( orderDetail.getDiscountExtraAmount());

                sale.setPartnerMarketingAmount(orderDetail.getPartnerPromoAmount());
            } else {
                // discount capped at the item total
                double discountFromMerchant = orderDetail.getMerchantPromoAmount();
                double discountFromPartner = orderDetail.getAmountTotalItem();

                sale.setDiscountExtraAmount( discountFromPartner );
                sale.setDiscountExtra( discountFromPartner );

                sale.setPartnerMarketingAmount((discountFromPartner - discountFromMerchant));
            }
        }

    }

    public static void applyOrderMetadata(Sale sale, OrderDetail orderDetail) {
        // The table id holds the platform order code, and the source id fills both source fields.
        sale.setTableId(orderDetail.getFoodbookCode());
        sale.setSourceFbId(orderDetail.getSourceFbId());
        sale.setSourceDeli(orderDetail.getSourceFbId());

        sale.setSaleNote(orderDetail.getNote());
        sale.getExtraData().setCusNote( orderDetail.getCustomerNote());

        // The start date is the order's creation time, parsed from an ISO string with
        // milliseconds. The transaction date and the end hour and minute all come from this one
        // Calendar, so they agree with each other.
        Calendar now = Calendar.getInstance();
        sale.setStartDate(DateUtils.parseDateTimeIsoMillis(orderDetail.getCreatedAt()));
        sale.setTranDate(now.getTimeInMillis());
        sale.setEndHour(now.get(Calendar.HOUR_OF_DAY));
        sale.setEndMinute(now.get(Calendar.MINUTE));

        sale.setOrderType( orderDetail.getOrderType());
        // for foodbook order - validator
        UserSession posSession = App.getInstance().getLocalDataStore();
        sale.setEmployeeName( posSession.getDisplayName());
        sale.setEmployeeId( posSession.getId());

        // set shiftId nếu có shift
        Shift shiftInf = App.getInstance().getShiftManager().getShiftOrLatest();
        // The shift id is left untouched when the shift manager returns no shift.
        if (shiftInf != null) {
            sale.setShiftId( shiftInf.getShiftId());
        }
    }

    /**
     * The transaction id value is derived from the platform order code and the sale type is fixed
     * to "FOODBOOK". Buyer VAT data is copied only when the order carries it.
     */
    public static void applyOrderSource(Sale sale, OrderDetail orderDetail) {
        // foodbook orderCode
        sale.setTranIdValue(SaleIdUtil.buildSuffixedCode(orderDetail.getFoodbookCode()));
        sale.setSaleType("FOODBOOK");

        if (orderDetail.getVatBuyerInfo() != null) {
            sale.setExtraSale(orderDetail.getVatBuyerInfo().toSaleCustomer());
        }
    }

    /**
     * Records the prepaid amount twice: as a payment line using a synthetic "DEPOSIT" method with
     * a localized name, and as the deposit amount in extra data. The payment type is read from the
     * new method object after only its id and name are set.
     */
    public static void addDepositPayment(Sale sale, PaymentInfo paymentInfo) {
        // additional deposit amount

        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setPaymentMethodId("DEPOSIT");
        paymentMethod.setPaymentMethodName(App.getInstance().getStringRes(R.string.deposit_methold));

        // deposit amount
        SalePayment deposit = new SalePayment(paymentMethod, paymentInfo.getAmount(), paymentMethod.getPaymentType());
        // The trace number links the payment to the sale's transaction id.
        deposit.setTraceNo(sale.getTranId());

        sale.getSalePayments().add(deposit);
        sale.getExtraData().setDepositAmount(paymentInfo.getAmount());
    }

    /**
     * The ship fee is applied only when the real ship price is positive, and it lands in one of
     * three places. In full-VAT mode it goes into extra data. Otherwise it becomes a ship line
     * item when store feature 8 is on, and the sale's ship fee amount when it is not.
     */
    public static void applyShipFee(Sale sale, OrderDetail orderDetail, ArrayList saleItems, boolean fullVat) {
        // ship fee for foodbook order
        if (orderDetail.getShipPriceReal() > 0) {

            if (fullVat) {
                sale.getExtraData().setShipFee(orderDetail.getShipPriceReal());
            } else {
                if (App.getInstance().getPosData().getExtraData().hasFeature(8)) {
                    // add ship item
                    SaleDetail2 shipDetail = SaleDetail2.newInstance();
                    shipDetail.setItemId("SHIP_FEE");
                    shipDetail.setItemName(App.getInstance().getStringRes(R.string.ship_fee));
                    shipDetail.setQuantity(1.0);
                    shipDetail.setItemClassId("ITEM_TYPE_OTHER");
                    shipDetail.setItemClassName("Other");
                    shipDetail.setPrice(orderDetail.getShipPriceReal());
                    shipDetail.onLoad();

                    shipDetail.setTranId(sale.getTranId());
                    // Pricing uses a VAT mode recomputed from the order rather than the fullVat
                    // argument, and the catalog lookup uses the fixed ship item id.
                    SalePosUtil.applyItemPricingLocal(orderDetail.getVatTaxAmount() > 0, App.getInstance().getPosStore().getItem(shipDetail.getItemIdOrEmpty()), shipDetail);
                    // The ship line is appended to the caller's list rather than set on the sale
                    // directly.
                    saleItems.add(shipDetail);
                } else {
                    sale.setShipFeeAmount(orderDetail.getShipPriceReal());
                }
            }
        }
    }

    /**
     * Copies the delivery contact, coordinates, delivery voucher, partner and service type into
     * extra data. The ship payer field takes the delivery partner's name.
     */
    public static void copyOrderDetails(Sale sale, OrderDetail orderDetail) {
        SaleData saleData = sale.getExtraData();
        // Delivery address
        saleData.setShipAddress(orderDetail.getToAddress());
        saleData.setShipName( orderDetail.getUsername());
        saleData.setShipPhone( orderDetail.getUserPhone());


        saleData.setShipLat(orderDetail.getLatitude());
        saleData.setShipLng(orderDetail.getLongitude());
        saleData.setDeliveryVoucher(orderDetail.getDeliveryVoucher());
        saleData.setDeliveryPartner(orderDetail.getDeliveryPartner());
        saleData.setServiceType(orderDetail.getServiceType());

        saleData.setShipPayer(orderDetail.getDeliveryPartnerName());

    }

    /**
     * The table name is set only for in-store orders: from the tag number when the order is
     * tag-only, and from the table name otherwise. The tag number is also written to the device
     * version for every order.
     */
    public static void applyPaidAmount(Sale sale, OrderDetail order) {
        if (order.isStoreOrder()) {
            if (order.isTableTagOnly()) {
                sale.setTableName(order.getTagNumber());
            } else {
                sale.setTableName(order.getTableName());
            }
        }

        sale.setDeviceVersion( order.getTagNumber());
    }

    /**
     * The extra-data note prefers the partner short code. Without one, it uses the text before the
     * first underscore of the order code. "ABC_123" gives "ABC", while "ABC" and "ABC_" keep the
     * whole code, because split drops trailing empty parts.
     */
    public static void applyOrderName(Sale sale, OrderDetail orderDetail) {
        String fbOrderCode = orderDetail.getFoodbookCode();
        if (TextUtils.isEmpty(orderDetail.getPartnerShortCode())) {
            // just easy-split "_" to get partner name
            String[] strings = fbOrderCode.split("_");
            if (strings.length >= 2) {
                sale.setExtraDataNote(strings[0]);
            } else {
                sale.setExtraDataNote(fbOrderCode);
            }
        } else {
            sale.setExtraDataNote( orderDetail.getPartnerShortCode());
        }
        // partner order code for this source
        if ("10000232".equals(orderDetail.getSourceFbId())) {
            sale.getExtraData().setTranNoPartner( orderDetail.getGrabfoodCode());
        }
    }

}
