/*
 * Keeps one Sale and changes it in place: adding, incrementing and removing lines, applying
 * promotions, delivery fees and payments, repricing from the catalog, and saving or clearing. Add
 * paths stamp the order time, bind the line to the order's transaction id and run store programs
 * through the shared PromotionBusiness. They then call saveChanges, which only reapplies the
 * service charge; the database write happens in saveOrder. A saving flag set by saveOrder(true)
 * and a voucher code on the order both block further additions. The order field is set only in the
 * constructor; replaceOrder and clearOrder copy new content into that same object.
 */
package com.norrevik.fabi.bussiness;

import android.text.TextUtils;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.PromotionBusiness;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Holds one Sale and edits it in place. cartItems lists lines added or loaded through this
 * manager, and promotionBusiness applies promotions and service charge to this same order.
 */
public class SaleCartManager {
    protected String tag = getClass().getName();
    /**
     * Set to 1 by saveOrder(true) after a successful write; while it is 1, addItem, addItemChecked
     * and addItemAndSave refuse and getBlockReason reports CART_LOCKED.
     */
    private int saving = 0;

    /** Whether the payments taken cover the order total (as the PDA and LAN payment paths check). */
    public final boolean isPaid() {
        return SalePayment.balancePayments(this.order);
    }

    /**
     * Applies the promotion, then reapplies the service charge; nothing is written to the database
     * here.
     */
    public final void applyPromotion(final PromotionDetail promo) {
        this.applyPromotionToOrder(promo);
        this.saveChanges();
    }

    public final void applyPromotionToOrder(final PromotionDetail promo) {
        this.order.clearItemNotes();
        this.applyPromotionToItems(promo);
    }

    /**
     * A coupon fills the voucher fields and anything else fills the extra-discount fields. A
     * percent promotion stores its value as a rate and the others store it as an amount (the
     * campaign amount, which recalculateAll caps at the item total).
     */
    public final void applyPromotionToItems(final PromotionDetail promo) {
        if (promo.getIsCoupon() == 1) {
            this.order.setVoucherName("Voucher POS: " + promo.getPromotionName());
            if (promo.isPercentType()) {
                this.order.setVoucherExtra(promo.getValue());
            } else {
                this.order.setVoucherAmount(promo.getValue());
            }
        } else {
            this.order.setDiscountExtraName(promo.getPromotionName());
            if (promo.isPercentType()) {
                this.order.setDiscountExtra(promo.getValue());
            } else {
                this.order.setDiscountExtraAmount(promo.getValue());
                this.order.setDiscountExtraAmountCampaign(promo.getValue());
            }
        }
        // The promotion id goes on the order's extra data, then onto each non-package line and its
        // toppings and sub-toppings.
        this.order.getExtraData().setPromoInSale(promo.getPromotionId());
        Iterator<?> itemIterator = this.order.getSaleDetails().iterator();

        while (itemIterator.hasNext()) {
            SaleDetail2 item = (SaleDetail2) itemIterator.next();
            // Package lines are skipped together with their toppings.
            if (item.isPackageItem()) continue;
            // An empty promotion id is always filled; an existing one is overwritten only when the
            // order has no voucher code and the id is not the direct-discount type, so those two
            // kinds are kept.
            if (TextUtils.isEmpty(item.getPromotionId())) {
                item.setPromotionId(promo.getPromotionId());
            } else if (!this.order.hasVoucherCode() && !Promotion.DISCOUNT_DIRECT_TYPE.equals(item.getPromotionId())) {
                item.setPromotionId(promo.getPromotionId());
            }

            Iterator toppingIterator = item.getToppingsList().iterator();

            while (toppingIterator.hasNext()) {
                SaleTopping topping = (SaleTopping) toppingIterator.next();
                if (TextUtils.isEmpty(topping.getPromotionId())) {
                    topping.setPromotionId(promo.getPromotionId());
                } else if (!this.order.hasVoucherCode() && !Promotion.DISCOUNT_DIRECT_TYPE.equals(topping.getPromotionId())) {
                    topping.setPromotionId(promo.getPromotionId());
                }

                Iterator subIterator = topping.getSubToppings().iterator();

                while (subIterator.hasNext()) {
                    SaleTopping sub = (SaleTopping) subIterator.next();
                    if (TextUtils.isEmpty(sub.getPromotionId())) {
                        sub.setPromotionId(promo.getPromotionId());
                    } else if (!this.order.hasVoucherCode() && !Promotion.DISCOUNT_DIRECT_TYPE.equals(sub.getPromotionId())) {
                        sub.setPromotionId(promo.getPromotionId());
                    }
                }
            }
        }

        // Recalculating last lets the new discount fields and line ids reach the totals.
        this.order.recalculateAll();
    }

    /**
     * When the POS has feature 8, the fee becomes a normal line priced at the fee amount with
     * quantity 1 and goes through addItemAndSave, so a saving or voucher state drops it with a
     * toast. Otherwise the amount and name go into the order's ship-fee fields and no line is
     * added.
     */
    public final void applyDeliveryFee(final NamedAmount fee) {
        if (App.getInstance().getPosData().getExtraData().hasFeature(8)) {
            SaleDetail2 feeItem = SaleDetail2.newInstance();
            feeItem.setItemId("SHIP_FEE");
            // An empty fee name falls back to the ship_fee string resource.
            if (!TextUtils.isEmpty(fee.getName())) {
                feeItem.setItemName(fee.getName());
            } else {
                feeItem.setItemName(App.getInstance().getStringRes(R.string.ship_fee));
            }

            feeItem.setQuantity(1.0);
            feeItem.setUnitId("CHUYEN");
            feeItem.setItemClassId("ITEM_TYPE_OTHER");
            feeItem.setItemClassName("Other");
            feeItem.setPrice(fee.getAmount());
            feeItem.onLoad();
            feeItem.setTranId(this.order.getTranId());
            // SHIP_FEE is looked up in the store catalog so its catalog pricing is applied to the
            // fee line as to any other item.
            ItemDetail item = App.getInstance().getPosStore().getItem(feeItem.getItemIdOrEmpty());
            SalePosUtil.applyItemPricing(item, feeItem);
            this.addItemAndSave(feeItem);
        } else {
            this.order.setShipFeeAmount(fee.getAmount());
            this.order.setShipFeeName(fee.getName());
        }

    }

    @Override
    public final String toString() {
        return " " + this.order.getTranId() + "/ " + this.order.getTranDate() + "/ " + this.order.getSaleDetails();
    }

    /**
     * Puts the line in the order (moving it to the end if already there) and in cartItems. An
     * active line is not counted up: its service time is reset from the service-hours setting and
     * startOrderSyncIfOnline is called. Any other line gains one unit, so a new line from
     * createItemLine goes from 0 to 1 and an existing one from 2 to 3.
     */
    public final void incrementItem(SaleDetail2 item) {
        this.addLine(item);
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (item.isActive()) {
            SaleDetail2 activeItem = item;
            activeItem.setTimeFromNow(settings.getTimeBlockItemServiceHours());
            SynService.startOrderSyncIfOnline();
        } else {
            item.setQuantity(item.getQuantity() + 1.0);
        }

    }

    /**
     * Reprices each non-package line, then its toppings and sub-toppings, from the catalog using
     * the order's delivery source, then reapplies programs, item rules and item pricing. An item
     * missing from the catalog keeps its current price but still gets programs and rules. Ends
     * with saveChanges so the service charge follows the new prices.
     */
    public final void refreshPrices() {
        Sale currentOrder = this.order;
        PromotionBusiness promotions = this.promotionBusiness;
        Iterator<?> itemIterator = currentOrder.getSaleDetails().iterator();

        while (itemIterator.hasNext()) {
            SaleDetail2 item = (SaleDetail2) itemIterator.next();
            if (!item.isPackageItem()) {
                GlobalDataBussiness posStore = App.getInstance().getPosStore();
                ItemDetail masterItem = posStore.getItem(item.getItemIdOrEmpty());
                if (masterItem != null) {
                    item.setPrice(masterItem.getTakeAwayPriceBySource(currentOrder.getSourceDeli()));
                    item.setPriceOrg(masterItem.getTakeAwayPriceBySource(currentOrder.getSourceDeli()));
                }

                promotions.applyStorePrograms(item, currentOrder.getStoreCustomer());
                SalePosUtil.applyItemRules(item, masterItem, posStore);
                SalePosUtil.applyItemPricing(masterItem, item);
                Iterator toppingIterator = item.getToppingsList().iterator();

                while (toppingIterator.hasNext()) {
                    SaleTopping topping = (SaleTopping) toppingIterator.next();
                    ItemDetail toppingItem = posStore.getItem(topping.getItemIdOrEmpty());
                    if (toppingItem != null) {
                        topping.setPrice(toppingItem.getTakeAwayPriceBySource(currentOrder.getSourceDeli()));
                        topping.setPriceOrg(toppingItem.getTakeAwayPriceBySource(currentOrder.getSourceDeli()));
                    }

                    promotions.applyItemPrograms(topping, currentOrder.getStoreCustomer());
                    SalePosUtil.applyItemRules(item, toppingItem, posStore);
                    SalePosUtil.applyItemPricing(toppingItem, topping);
                    Iterator subIterator = topping.getSubToppings().iterator();

                    while (subIterator.hasNext()) {
                        SaleTopping subTopping = (SaleTopping) subIterator.next();
                        ItemDetail subItem = posStore.getItem(subTopping.getItemIdOrEmpty());
                        if (subItem != null) {
                            subTopping.setPrice(subItem.getTakeAwayPriceBySource(currentOrder.getSourceDeli()));
                            subTopping.setPriceOrg(subItem.getTakeAwayPriceBySource(currentOrder.getSourceDeli()));
                        }

                        promotions.applyItemPrograms(subTopping, currentOrder.getStoreCustomer());
                        SalePosUtil.applyItemRules(item, subItem, posStore);
                        SalePosUtil.applyItemPricing(subItem, subTopping);
                    }
                }
            }
        }

        this.saveChanges();
    }

    /**
     * The time is stamped while the line is still present, so the start time is not reset here; no
     * recalculation or save follows.
     */
    public final void removeItem(final SaleDetail2 item) {
        this.stampOrderTime();
        this.order.getSaleDetails().remove(item);
        this.cartItems.remove(item);
    }

    /**
     * Detaches the customer: when an earlier customer-id list exists, the current id and a comma
     * are appended to it, then name, phone, birthday, membership and points are blanked. Lines,
     * toppings and sub-toppings whose promotion id passes isNonNumericCode get their discounts
     * reset and programs reapplied; the others keep theirs. Ends by reapplying the service charge.
     */
    public final void resetDiscounts() {
        SaleData saleData = this.order.getExtraData();
        if (!TextUtils.isEmpty(saleData.getOldCustomerId())) {
            saleData.setOldCustomerId(saleData.getOldCustomerId() + saleData.getCustomerId() + ",");
        }

        saleData.setCustomerBirthday("");
        saleData.setCustomerName("");
        saleData.setCustomerPhoneAndId("");
        saleData.setCustomerId("");
        saleData.setMembershipTypeId("");
        saleData.setMembershipTypeName("");
        saleData.setPoint(0.0);
        Iterator<?> itemIterator = this.order.getSaleDetails().iterator();

        while (itemIterator.hasNext()) {
            SaleDetail2 item = (SaleDetail2) itemIterator.next();
            if (item.isPackageItem()) continue;
            if (SalePosUtil.isNonNumericCode(item.getPromotionId())) {
                item.resetDiscounts();
                this.promotionBusiness.applyStorePrograms(item, this.order.getStoreCustomer());
            }

            Iterator toppingIterator = item.getToppingsList().iterator();

            while (toppingIterator.hasNext()) {
                SaleTopping topping = (SaleTopping) toppingIterator.next();
                if (SalePosUtil.isNonNumericCode(topping.getPromotionId())) {
                    topping.resetDiscounts();
                    this.promotionBusiness.applyItemPrograms(topping, this.order.getStoreCustomer());
                }

                Iterator subIterator = topping.getSubToppings().iterator();

                while (subIterator.hasNext()) {
                    SaleTopping sub = (SaleTopping) subIterator.next();
                    if (SalePosUtil.isNonNumericCode(sub.getPromotionId())) {
                        sub.resetDiscounts();
                        this.promotionBusiness.applyItemPrograms(sub, this.order.getStoreCustomer());
                    }
                }
            }
        }

        this.promotionBusiness.applyServiceCharge(this.order);
    }

    /**
     * Copies the other sale and its lines into the existing order object instead of swapping the
     * reference, which keeps the promotion business built on this object. CommMax and MktMax are
     * then zeroed.
     */
    public final void replaceOrder(final Sale sale) {
        this.order.copyWithItems(sale);
        this.order.getExtraData().setCommMax(0.0);
        this.order.getExtraData().setMktMax(0.0);
    }

    /**
     * Writes only when the order is not closed, not fully paid and has lines; otherwise it returns
     * true without writing. Money received above 2.0E9 is refused with a toast and false. On
     * success with reset true, saving becomes 1 and additions are blocked; on failure the previous
     * revLocal is restored and the database message is toasted.
     */
    public final boolean saveOrder(boolean reset) {
        if (this.order.getStateActionBill() != Sale.STATE_CLOSED && !this.order.isPaymentComplete() && this.order.hasItems()) {
            if (this.order.getExtraData().getMoneyReceived() > 2.0E9) {
                PosHelper.toast(R.string.max_amount_not_pay);
                return false;
            } else {
                long previousRevLocal = this.order.getRevLocal();
                this.order.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
                Sale currentOrder = this.order;
                // For a booking order with more than one line, a leading BOOKING_ITEM line is
                // dropped before the write: [BOOKING_ITEM, Tea] is saved as [Tea], while a lone
                // BOOKING_ITEM is kept.
                if (!TextUtils.isEmpty(currentOrder.getExtraData().getBookingCode())) {
                    if (currentOrder.getSaleDetails().size() > 1) {
                        SaleDetail2 firstItem = currentOrder.getSaleDetails().get(0);
                        if ("BOOKING_ITEM".equals(firstItem.getItemIdOrEmpty())) {
                            currentOrder.getSaleDetails().remove(firstItem);
                        }
                    }
                }

                String result = this.saleRepo.insertSale(this.order);
                if ("OK".equals(result)) {
                    if (reset) {
                        this.saving = 1;
                    }
                } else {
                    this.order.setRevLocal(previousRevLocal);
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + ": " + result);
                }

                return "OK".equals(result);
            }
        } else {
            return true;
        }
    }

    public final Sale getOrder() {
        return this.order;
    }

    /** The order screens' name for getOrder. */
    public final Sale getSale() {
        return this.order;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Replaces cartItems' content while keeping the same list; the order's lines are not touched.
     */
    public final void setCartItems(final ArrayList items) {
        this.cartItems.clear();
        this.cartItems.addAll(items);
    }

    /**
     * Binds each topping and sub-topping to the order's transaction id and reapplies item
     * programs; the line itself is left as is.
     */
    public final void syncChildren(SaleDetail2 item) {
        Iterator toppingIterator = item.getToppingsList().iterator();

        while (toppingIterator.hasNext()) {
            SaleTopping topping = (SaleTopping) toppingIterator.next();
            topping.setTranId(this.order.getTranId());
            this.promotionBusiness.applyItemPrograms(topping, this.order.getStoreCustomer());
            Iterator subIterator = topping.getSubToppings().iterator();

            while (subIterator.hasNext()) {
                SaleTopping sub = (SaleTopping) subIterator.next();
                sub.setTranId(this.order.getTranId());
                this.promotionBusiness.applyItemPrograms(sub, this.order.getStoreCustomer());
            }
        }

    }

    /**
     * The last-order time is always updated; start date, hour and minute are set only while the
     * order has no lines, so stamping before the first add marks when the order began.
     */
    public final void stampOrderTime() {
        this.order.updateLastOrder();
        if (this.order.getSaleDetails().isEmpty()) {
            Calendar now = Calendar.getInstance();
            this.order.setStartDate(now.getTimeInMillis());
            this.order.setStartHour(now.get(Calendar.HOUR_OF_DAY));
            this.order.setStartMinute(now.get(Calendar.MINUTE));
        }

    }

    /**
     * A line already in the order is moved to the end instead of being added twice; cartItems gets
     * it once, without reordering.
     */
    public final void addLine(SaleDetail2 item) {
        if (!this.order.getSaleDetails().contains(item)) {
            this.order.getSaleDetails().add(item);
        } else {
            this.order.getSaleDetails().remove(item);
            this.order.getSaleDetails().add(item);
        }

        if (!this.cartItems.contains(item)) {
            this.cartItems.add(item);
        }

    }

    /**
     * Builds a one-unit line from a catalog item; an active item also gets its service time from
     * the service-hours setting and an INIT service-log entry.
     */
    public static SaleDetail2 createItem(final ItemDetail item, String saleId, String transId) {
        SaleDetail2 newItem = ConverUtil.newSaleDetail(item, saleId);
        newItem.setTranId(transId);
        newItem.setQuantity(1.0);
        if (newItem.isActive()) {
            SaleDetail2 activeItem = newItem;
            activeItem.setTimeFromNow(App.getInstance().getPosConfig().getSettings().getTimeBlockItemServiceHours());
            ItemServiceLogDao.getInstance(App.getInstance()).insertLog("INIT", "ORDER_UI", newItem.getTranId(), newItem, 0.0, newItem.getQuantity(), 0L, newItem.getLastTimeService(), "");
        }

        return newItem;
    }

    public final void pay(double amount, final PaymentTransaction transaction, final PaymentMethod method, final String code) {
        SalePosUtil.addPayment(this.order, method, amount, code, transaction);
    }

    /**
     * Refuses with a toast while saving is 1 or a voucher code is set. With isGroupOrderCart it
     * searches all order lines, otherwise only cartItems; the first line with the same item id is
     * incremented. With no match, a new zero-quantity line is created, incremented and given store
     * programs, so adding an inactive item twice gives one line of quantity 2.
     */
    public final void addItem(final ItemDetail item) {
        if (this.saving == 1) {
            ToastUtil.showToastResId(R.string.data_is_writing);
        } else if (this.order.hasVoucherCode()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
        } else {
            this.stampOrderTime();
            String itemId = item.getItemId();
            Sale orderSale = this.order;
            SaleDetail2 existing = null;
            SessionInfo config = App.getInstance().getPosConfig();
            PosSettings settings = config.getSettings();

            if (settings.isGroupOrderCart()) {
                for (Iterator<?> iter = orderSale.getSaleDetails().iterator(); iter.hasNext(); ) {
                    SaleDetail2 si = (SaleDetail2) iter.next();
                    if (itemId.equals(si.getItemIdOrEmpty())) {
                        existing = si;
                        break;
                    }
                }
            } else if (this.cartItems.size() > 0) {
                for (Iterator<?> iter = this.cartItems.iterator(); iter.hasNext(); ) {
                    SaleDetail2 si = (SaleDetail2) iter.next();
                    if (itemId.equals(si.getItemIdOrEmpty())) {
                        existing = si;
                        break;
                    }
                }
            }

            if (existing == null) {
                SaleDetail2 newItem = createItemLine(item);
                this.incrementItem(newItem);
                // Store programs are applied after incrementItem has put the new line in the order
                // and cartItems.
                this.promotionBusiness.applyStorePrograms(newItem, this.order.getStoreCustomer());
            } else {
                this.incrementItem(existing);
            }

            this.saveChanges();
            Sale current = this.order;
            AppEvents.postVideoHalfScreen(current.getExtraData().getMoneyReceived(), current);
        }
    }

    /**
     * Drops all earlier payments, adds this one, then adds the deposit payment through printOrder.
     */
    public final void replacePayment(double amount, final PaymentTransaction transaction, final PaymentMethod method, final String code) {
        this.order.getSalePayments().clear();
        this.pay(amount, transaction, method, code);
        this.printOrder();
    }

    /**
     * Same guards as addItem, reported as false. It always appends, so the line is not merged or
     * moved, and its toppings get item programs through syncChildren.
     */
    public final boolean addItemChecked(SaleDetail2 item) {
        if (this.saving == 1) {
            ToastUtil.showToastResId(R.string.data_is_writing);
            return false;
        } else if (this.order.hasVoucherCode()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return false;
        } else {
            this.stampOrderTime();
            item.setTranId(this.order.getTranId());
            this.promotionBusiness.applyStorePrograms(item, this.order.getStoreCustomer());
            this.syncChildren(item);
            this.order.getSaleDetails().add(item);
            this.cartItems.add(item);
            this.saveChanges();
            Sale current = this.order;
            AppEvents.postVideoHalfScreen(current.getExtraData().getMoneyReceived(), current);
            return true;
        }

    }

    /**
     * getBlockReason is checked first, so saving and voucher states raise CART_LOCKED or
     * HAVE_VOUCHER with the order id; ADD_REJECTED, with order and line ids, is raised only if
     * addItemChecked still returns false.
     */
    public final void addItemOrThrow(SaleDetail2 item) throws OrderChangeException {
        String reason = this.getBlockReason();
        if (reason != null) {
            throw new OrderChangeException(reason, this.order.getTranId());
        } else if (!this.addItemChecked(item)) {
            String orderId = this.order.getTranId();
            String detailId = item.getIdSaleDetailOrEmpty();
            throw new OrderChangeException("ADD_REJECTED", orderId + " / " + detailId);
        }
    }

    /**
     * Like addItemChecked but silent on refusal, and it uses addLine, so a line already present
     * moves to the end; toppings do not go through syncChildren.
     */
    public final void addItemAndSave(SaleDetail2 item) {
        if (this.saving == 1) {
            ToastUtil.showToastResId(R.string.data_is_writing);
        } else if (this.order.hasVoucherCode()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
        } else {
            this.stampOrderTime();
            item.setTranId(this.order.getTranId());
            this.promotionBusiness.applyStorePrograms(item, this.order.getStoreCustomer());
            this.addLine(item);
            this.saveChanges();
            Sale current = this.order;
            AppEvents.postVideoHalfScreen(current.getExtraData().getMoneyReceived(), current);
        }

    }

    /**
     * Saving takes precedence, so with both states set the result is CART_LOCKED; null means
     * additions are allowed.
     */
    public final String getBlockReason() {
        boolean isSaving = this.saving == 1;
        boolean hasVoucher = this.order.hasVoucherCode();
        if (isSaving) {
            return "CART_LOCKED";
        } else {
            return hasVoucher ? "HAVE_VOUCHER" : null;
        }
    }

    public final void printOrder() {
        SalePosUtil.addDepositPayment(this.order);
    }

    /**
     * Reapplies store programs to the line and item programs to its toppings after an edit; no
     * recalculation or save.
     */
    public final void updateItem(SaleDetail2 item) {
        this.promotionBusiness.applyStorePrograms(item, this.order.getStoreCustomer());
        this.syncChildren(item);
    }

    /**
     * Only reapplies the service charge; the database write is saveOrder.
     */
    public final void saveChanges() {
        this.promotionBusiness.applyServiceCharge(this.order);
    }

    public final PromotionBusiness getPromotionBusiness() {
        return this.promotionBusiness;
    }

    /**
     * With keepOrder true the same transaction is emptied: SttOrder is zeroed, vouchers, notes,
     * lines, cartItems and payments are cleared, totals are recalculated and promotions reloaded,
     * by the order's source when isCurrentStoreOnly holds. With false the stored open sale is
     * deleted by its id, a fresh Sale.create() is copied into the existing object, its id goes to
     * OrderTaTabletFragment.currentTableId and initOrder runs.
     */
    public final void clearOrder(boolean keepOrder) {
        if (keepOrder) {
            this.order.setSttOrder(0);
            this.order.clearVouchers();
            this.order.clearItemNotes();
            this.order.setSaleNote("");
            this.order.getSaleDetails().clear();
            this.cartItems.clear();
            this.order.getSalePayments().clear();
            this.order.recalculateAll();
            if (this.order.isCurrentStoreOnly()) {
                this.promotionBusiness.loadPromotionsBySale(this.order.getSourceDeli());
            } else {
                this.promotionBusiness.loadPromotions();
            }
        } else {
            this.saleRepo.deleteOtsSale(this.order.getTranId());
            this.order.getSaleDetails().clear();
            this.cartItems.clear();
            this.order.getSalePayments().clear();
            // Copying into the same object keeps promotionBusiness, which was built with this
            // object, on the new order.
            this.order.copyFrom(Sale.create());
            OrderTaTabletFragment.currentTableId = this.getOrderId();
            this.initOrder();
        }

    }

    public final double getTotal() {
        return this.order.getTotalAmount();
    }

    public final double getPaidAmount() {
        return this.order.getExtraData().getMoneyReceived();
    }

    public final double getRemaining() {
        return this.order.getRemainingAmount();
    }

    public final double getDiscount() {
        return this.order.getDiscountExtraAmount();
    }

    public final String getOrderId() {
        if (this.order == null) {
            return "";
        } else {
            return this.order.getTranId();
        }
    }

    /**
     * createItem sets quantity to 1 and this resets it to 0, so the incrementItem call in addItem
     * brings an inactive line to 1.
     */
    public final SaleDetail2 createItemLine(ItemDetail item) {
        SaleDetail2 line = createItem(item, this.order.getSourceDeli(), this.order.getTranId());
        line.setQuantity(0.0);
        return line;
    }

    public final ArrayList getItems() {
        return this.order.getSaleDetails();
    }

    /**
     * Fills defaults: sale type TA, source 10000171, the ban_hang_nhanh table name, the local data
     * store's employee, start and end times both at the current hour and minute, the current shift
     * when one exists, and the device code.
     */
    public final void initOrder() {
        this.order.setSaleType("TA");
        this.order.setSourceDeli("10000171");
        this.order.setTableName(App.getInstance().getStringRes(R.string.ban_hang_nhanh));
        this.order.setEmployeeName(App.getInstance().getLocalDataStore().getDisplayName());
        this.order.setEmployeeId(App.getInstance().getLocalDataStore().getId());
        Calendar now = Calendar.getInstance();
        this.order.setStartHour(now.get(Calendar.HOUR_OF_DAY));
        this.order.setStartMinute(now.get(Calendar.MINUTE));
        this.order.setEndHour(now.get(Calendar.HOUR_OF_DAY));
        this.order.setEndMinute(now.get(Calendar.MINUTE));
        Shift shift = App.getInstance().getShiftManager().getShift();
        if (shift != null) {
            this.order.setShiftId(shift.getShiftId());
        }

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        this.order.setDeviceCode(sessionInfo.getDeviceCode());
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * True whenever the order has lines, as hasItems reports.
     */
    public final boolean isCheckedOut() {
        return this.order.hasItems();
    }

    public final boolean hasVoucher() {
        return this.order.hasVoucherCode();
    }

    private final SaleDataSource saleRepo;

    private boolean locked = false;

    private Sale order;

    /**
     * Lines added through this manager or set by setCartItems; without the group-cart setting,
     * addItem matches only against these.
     */
    private final ArrayList<SaleDetail2> cartItems = new ArrayList<>();

    private final PromotionBusiness promotionBusiness;

    public SaleCartManager(final Sale inputOrder) {
        super();
        this.order = inputOrder;
        this.saleRepo = SaleDataSource.getInstance(App.getInstance());
        // A null input produces a new initialised order. The order must be settled before the
        // promotion business is built, because it is bound to this object.
        if (this.order == null) {
            this.order = Sale.create();
            this.initOrder();
        }

        this.promotionBusiness = new PromotionBusiness(this.order);
        this.promotionBusiness.reloadPromotions();
    }
}
