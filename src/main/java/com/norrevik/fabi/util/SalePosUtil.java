/*
 * Holds static helpers that prepare, price, merge, copy and pay sales on the point of sale. The
 * main path is finalizeSale. It walks every line, topping and sub-topping, stamps their ids,
 * applies catalog rules with applyItemRules and applyItemFields, sets price and VAT with
 * applyItemPricing, runs promotions, and then recalculates the sale. syncSaleItems wraps that pass
 * with indexes taken before and after it. On the payment side, addPayment builds SalePayment
 * entries with receipt extra data, and payOrder rebuilds a copy's payments, checks their sum and
 * hands the copy to PayOrderManager. Catalog, settings and store config are read from the App
 * singleton on every call, and the class keeps no mutable state of its own.
 */
package com.norrevik.fabi.util;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.PromotionBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.database.VoucherCache;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.paymentmethold.CardPaymentInfo;
import com.norrevik.fabi.model.paymentmethold.ChargeResponse;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.SectionArea;
import com.norrevik.fabi.model.paymentmethold.Voucher;
import com.norrevik.fabi.model.pdanet.PaymentExtra;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.service.SynService;

import app.config.PosSettings;
import listener.BillActionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class SalePosUtil {
   private static final String LOG_TAG = "SalePosUtil";

   private static final int EXCHANGE_CODE = 200;

    /**
     * Runs finalizeSale on the sale and, unless skipItems is set, indexes its lines before and
     * after that pass so the BillActionListener can match target items against both maps.
     */
    public static void syncSaleItems(Sale sale, boolean skipItems, DeviceUser device, Sale previousSale, ArrayList targetItems) {
      HashMap currentItems = new HashMap();
      HashMap compareItems = new HashMap();
      if(!skipItems) {
         // Indexing happens before finalizeSale, which can rewrite ids by appending a timestamp or
         // adding BUFFET_ or SERV_ prefixes. currentItems therefore keeps the ids as they arrived.
         SalePosUtil.forEachItem(sale.getSaleDetails(), new SaleItemIndexer(currentItems, 0));
         ArrayList previousItems = null;
         // Previous lines come from the previous sale object when it already holds any. Otherwise
         // they are read from the database by its tran id, and with neither they stay null.
         if(previousSale != null) {
            ArrayList previousLoaded = previousSale.getSaleDetails();
            if(previousLoaded != null && !previousLoaded.isEmpty()) {
               previousItems = previousLoaded;
            } else if(!TextUtils.isEmpty(previousSale.getTranId())) {
               try {
                  previousItems = SaleDetailDataSource.getInstance(App.getInstance()).getAllByTranId(previousSale.getTranId());
               } catch (Exception ex) {
                  // A failed read leaves previousItems null, and forEachItem returns at once on
                  // null, so compareItems then holds only the current lines.
                  ex.getMessage();
               }
            }
         }

         // Previous lines are indexed with tag 1 before the current lines with tag 2, both into
         // the same compareItems map.
         SalePosUtil.forEachItem(previousItems, new SaleItemIndexer(compareItems, 1));
         SalePosUtil.forEachItem(sale.getSaleDetails(), new SaleItemIndexer(compareItems, 2));
      }

      // Runs even when skipItems is true, in which case finalizeSale leaves the lines alone and
      // only reloads defaults, applies the service charge and recalculates.
      SalePosUtil.finalizeSale(sale, device, skipItems);
      if(!skipItems) {
         // The target items are walked only after finalizeSale, so the listener sees the lines
         // with their final ids and prices.
         SalePosUtil.forEachItem(targetItems, new BillActionListener(23, currentItems, compareItems));
      }

    }

   /**
    * Reapplies catalog rules and pricing to a line and all its toppings and sub-toppings. A null
    * catalog lookup skips the rules, but pricing still clamps the original price and may still set
    * the VAT rate.
    */
   public static void applyItemDefaults(SaleDetail2 line, boolean skip) {
      if(!skip) {
         GlobalDataBussiness globalData = App.getInstance().getPosStore();

         ItemDetail itemDetail;
         // Package lines are looked up by barcode and all others by item id. Toppings below are
         // always looked up by item id.
         if(line.isPackageItem()) {
            itemDetail = globalData.getItemByBarcode(line.getItemIdOrEmpty());
         } else {
            itemDetail = globalData.getItem(line.getItemIdOrEmpty());
         }

         // Rules run before pricing so that any unit and id changes are in place when
         // applyItemInfo and the VAT logic run.
         SalePosUtil.applyItemRules(line, itemDetail, globalData);
         SalePosUtil.applyItemPricing(itemDetail, line);
         Iterator toppingIt = line.getToppingsList().iterator();

         while(toppingIt.hasNext()) {
            SaleTopping topping = (SaleTopping)toppingIt.next();
            ItemDetail detail = globalData.getItem(topping.getItemIdOrEmpty());
            SalePosUtil.applyItemRules(topping, detail, globalData);
            SalePosUtil.applyItemPricing(detail, topping);
            Iterator subIt = topping.getSubToppings().iterator();

            while(subIt.hasNext()) {
               SaleTopping sub = (SaleTopping)subIt.next();
               detail = globalData.getItem(sub.getItemIdOrEmpty());
               SalePosUtil.applyItemRules(sub, detail, globalData);
               SalePosUtil.applyItemPricing(detail, sub);
            }
         }
      }

   }

   /**
    * Swaps the cart's order for a cached copy with the same tran id, if one exists, and returns
    * true. When no cached copy exists it returns false and leaves the cart untouched.
    */
   public static boolean updateSaleFromOrder(SaleCartManager cart, OrderChangeTracker2 tracker) {
      VoucherCache cache = VoucherCache.getInstance(App.getInstance());
      Sale cached = cache.findByTranId(cart.getOrder().getTranId());
      if(cached != null) {
         // These values are copied from the cart's current order before replaceOrder, because
         // after it getOrder returns the cached sale.
         cached.setRevLocal(cart.getOrder().getRevLocal());
         cached.getExtraData().copyPrintCounts(cart.getOrder().getExtraData());
         cart.replaceOrder(cached);
         cart.setCartItems(tracker.findNewItems(cart.getOrder()));
         // The cache entry is removed only after the swap, so a given cached copy is applied at
         // most once.
         cache.deleteByTranId(cart.getOrder().getTranId());
         AppEvents.postWindowAction("VIDEO_FULLSCREEN");
         return true;
      } else {
         return false;
      }
   }

    /**
     * Clears item notes and vouchers, resets discounts and then recalculates totals.
     */
    public static void resetSale(SaleCartManager cart) {
      Sale order = cart.getOrder();
      order.clearItemNotes();
      order.clearVouchers();
      Iterator it = order.getSaleDetails().iterator();

      while(it.hasNext()) {
         // Only top-level lines are reset here, and toppings are not iterated.
         SaleDetail2 line = (SaleDetail2)it.next();
         line.resetDiscounts();
      }

      order.recalculateAll();
      AppEvents.postWindowAction("VIDEO_FULLSCREEN");
   }

    /**
     * Reprices a line at the given price level through applyItemPrice.
     */
    public static void applyPriceLevel(SaleDetail2 line, String priceLevel) {
      GlobalDataBussiness globalData = App.getInstance().getPosStore();
      // Package lines get only their own price. Other lines also reprice each topping and
      // sub-topping at the same level.
      if(line.isPackageItem()) {
         SalePosUtil.applyItemPrice(globalData, line, priceLevel);
      } else {
         SalePosUtil.applyItemPrice(globalData, line, priceLevel);
         Iterator toppingIt = line.getToppingsList().iterator();

         while(toppingIt.hasNext()) {
            SaleTopping topping = (SaleTopping)toppingIt.next();
            SalePosUtil.applyItemPrice(globalData, topping, priceLevel);
            Iterator subIt = topping.getSubToppings().iterator();

            while(subIt.hasNext()) {
               SaleTopping sub = (SaleTopping)subIt.next();
               SalePosUtil.applyItemPrice(globalData, sub, priceLevel);
            }
         }
      }

   }

   /**
    * Merges all open sales of a table into the first one and returns it, or returns null on
    * failure. Failure cases are no open sales, a database read error or a block reason on the
    * cart, and each shows a toast only when silent is false. A null return after some sales were
    * already added still leaves those lines in the first sale object, and nothing here writes them
    * to the database.
    */
   public static Sale mergeTableSales(String tableId, boolean silent) {
      SaleDataSource ds = SaleDataSource.getInstance(App.getInstance());
      ArrayList<Sale> orders = ds.getOpenSalesByTable(tableId);

      if (orders.isEmpty()) {
         if (!silent) {
            ToastUtil.showToastResId(R.string.merge_auto_table_case1);
         }
         return null;
      }

      // The first sale is taken off the list, so the loop below sees only the sales that are
      // merged into it.
      Sale sale = orders.remove(0);

      // A first sale with mixed VAT rates stops the merge with no toast, even when silent is false.
      if (sale.hasMixedVat()) {
         return null;
      }

      ArrayList<SaleDetail2> detailsFirst = ds.getSaleDetails(sale.getTranId());
      if (detailsFirst == null) {
         if (!silent) {
            ToastUtil.showToastResId(R.string.error_read_sale_db);
         }
         return null;
      }

      // The first sale's lines are read by tran id and added to its own detail list before the
      // cart wraps it.
      sale.getSaleDetails().addAll(detailsFirst);
      SaleCartManager cart = new SaleCartManager(sale);

      // Sales are consumed from the front, and each is removed only after its lines and extra data
      // have been merged.
      while (!orders.isEmpty()) {
         Sale nextSale = orders.get(0);
         sale.getSaleDetails().size();

         ArrayList<SaleDetail2> nextDetails = ds.getSaleDetails(nextSale.getTranId());
         if (nextDetails == null) {
            if (!silent) {
               ToastUtil.showToastResId(R.string.error_read_sale_db);
            }
            return null;
         }

         // The block reason is checked before each further sale. A reason raised while adding the
         // previous sale's lines therefore stops the merge.
         if (cart.getBlockReason() != null) {
            if (!silent) {
               ToastUtil.showToastResId(R.string.merge_order_fail_data);
            }
            return null;
         }

         for (SaleDetail2 item : nextDetails) {
            // Each incoming line is given the first sale's tran id before addLine, so all merged
            // lines belong to one transaction.
            item.setTranId(sale.getTranId());
            cart.addLine(item);
         }

         sale.getExtraData().mergeFrom(nextSale.getExtraData());
         sale.getSaleDetails().size();

         orders.remove(0);
      }

      // Promotions are cleared before the final recalculation so that the merged totals do not
      // keep per-sale promotion values.
      clearPromotions(sale);
      sale.recalculateAll();
      return sale;
   }

   /**
    * Walks lines depth-first in list order: line, then its toppings, then each topping's
    * sub-toppings. A null list does nothing, and elements must be SaleDetail2 with SaleTopping
    * children or the casts throw.
    */
   public static void forEachItem(ArrayList pList, SaleItemConsumer consumer) {
      if (pList == null) return;
      Iterator it = pList.iterator();

      while (it.hasNext()) {
         SaleDetail2 line = (SaleDetail2) it.next();
         // Items with an empty idSaleDetail are not passed to the consumer, but the toppings of a
         // skipped line are still visited.
         if (!TextUtils.isEmpty(line.getIdSaleDetailOrEmpty())) {
            consumer.accept(line);
         }

         // Toppings and sub-toppings are filtered the same way, each on its own id.
         for (Object topObj : line.getToppingsList()) {
            SaleTopping top = (SaleTopping) topObj;
            if (!TextUtils.isEmpty(top.getIdSaleDetailOrEmpty())) {
               consumer.accept(top);
            }
            for (Object subObj : top.getSubToppings()) {
               SaleTopping sub = (SaleTopping) subObj;
               if (!TextUtils.isEmpty(sub.getIdSaleDetailOrEmpty())) {
                  consumer.accept(sub);
               }
            }
         }
      }
   }

    /**
     * Appends one SalePayment to the sale. Partner data from payTrans and, for debt-allowed
     * methods, tender details are gathered into a single PaymentReceipt.
     */
    public static void addPayment(Sale pSale, PaymentMethod pMethod, double amount, String traceNo, PaymentTransaction payTrans) {
      SalePayment payment = new SalePayment(pMethod, amount, pMethod.getPaymentType());
      payment.setTraceNo(traceNo);
      if (payTrans != null) {
         payment.setTranIdOfPartner(payTrans.getTranIdOfPartner());
         payment.setPayType(payTrans.getPayType());
         // Card info creates a new receipt holding the card info and the charge's transaction id.
         ChargeResponse chargeResp = payTrans.getChargeResponse();
         if (chargeResp != null && chargeResp.getCardPaymentInfo() != null) {
            CardPaymentInfo cardInfo = chargeResp.getCardPaymentInfo();
            cardInfo.getDecodedBillInfo();
            PaymentReceipt receipt = new PaymentReceipt();
            receipt.setCardPaymentInfo(cardInfo);
            receipt.setMomoTransId(chargeResp.getTransId());
            payment.setExtraData(receipt);
         }

         // Null vouchers are filtered out of the partner promotion list. For example, [null, v1]
         // becomes [v1], and [null] is treated like no promotions, so no receipt field is set.
         ArrayList<Voucher> partnerPromos = null;
         if (chargeResp != null) {
            partnerPromos = chargeResp.getPromotionInfo();
         }

         if (partnerPromos != null && !partnerPromos.isEmpty()) {
            ArrayList<Voucher> promoList = new ArrayList<>();
            Iterator<Voucher> it = partnerPromos.iterator();

            while (it.hasNext()) {
               Voucher v = it.next();
               if (v != null) {
                  promoList.add(v);
               }
            }

            if (!promoList.isEmpty()) {
               partnerPromos = promoList;
            } else {
               partnerPromos = null;
            }
         } else {
            partnerPromos = null;
         }

         // This reuses the receipt from the card step when there is one, so card info and partner
         // promotions end up on the same receipt.
         if (partnerPromos != null) {
            PaymentReceipt receipt = payment.getExtraData();
            if (receipt == null) {
               receipt = new PaymentReceipt();
            }

            receipt.setPartnerPromotions(partnerPromos);
            receipt.setPartnerPromotionCode(payTrans.getPromotionCode());
            payment.setExtraData(receipt);
         }
      }

      // This runs after the payTrans block, so for the TRANSFER method with bank info it overrides
      // any pay type copied from the transaction.
      if ("TRANSFER".equals(pMethod.getPaymentMethodId())
              && App.getInstance().getPosData().getExtraData().hasBankInfo()) {
         payment.setPayType("vietqr_ipos");
      }

      // The receipt is reused if an earlier step created one, so tender currency, rate and amounts
      // are added next to the card or promotion data.
      if (pMethod.isDebtAllowed()) {
         PaymentReceipt receipt = payment.getExtraData();
         if (receipt == null) receipt = new PaymentReceipt();
         receipt.setTenderCurrency(pMethod.getExtraDataOrCreate().getTenderCurrency());
         receipt.setExchangeRate(pMethod.getExtraAmount());
         receipt.setTenderAmount(pMethod.getCachedAmount());
         receipt.setChangeAmount(pMethod.getRate());
         payment.setExtraData(receipt);
      }

      // A null or empty traceNo is replaced by the sale's tran id after all other steps.
      if (TextUtils.isEmpty(traceNo)) {
         payment.setTraceNo(pSale.getTranId());
      }

      ArrayList<SalePayment> billPayments = pSale.getSalePayments();
      // Nothing checks for duplicates, so calling this twice with the same method adds two
      // entries.
      billPayments.add(payment);
      billPayments.size();
   }

    /**
     * Re-pays a sale through a copy. The original is marked edited first, and only when
     * processPayment on the copy succeeds is the original saved and synced.
     */
    public static void payOrder(Sale sale, ArrayList splitItems, double moneyReceived, double excessCash) {
      sale.setIsEdited(1);
      PayOrderManager payManager = new PayOrderManager(App.getInstance());
      // The copy is marked printed, tagged and given the original tran id as its origin, so the
      // payment flow works on it and not on the live sale.
      Sale copy = new Sale(sale);
      copy.setStateActionBill(Sale.STATE_PRINTED);
      copy.appendDeletionTag();
      copy.setOriginTranId(sale.getTranId());
      // Payments are cleared on the copy only. It takes the new payments, and the deposit is
      // added back before the sum check.
      copy.getSalePayments().clear();
      // The split payments become the copy's payment list, and any deposit is appended to that
      // same list.
      copy.setSalePayments(splitItems);
      SalePosUtil.addDepositPayment(copy);
      Iterator paymentIt = copy.getSalePayments().iterator();

      double paidTotal;
      // Sums every payment amount, deposit included. For example, splits of 60000 and 40000 pass
      // against a total of 100000, while an extra 20000 deposit would make the sum 120000 and
      // fail.
      for(paidTotal = 0.0D; paymentIt.hasNext(); paidTotal += ((SalePayment)paymentIt.next()).getAmount()) {
         ;
      }

      // The comparison is exact double equality with no tolerance. On failure the toast is shown,
      // but the original stays marked as edited.
      if(copy.getSalePayments().isEmpty() || paidTotal != copy.getTotalAmount()) {
         ToastUtil.showToastResId(R.string.check_sale_payment_validate);
         return;
      }

      copy.getExtraData().setPrintBill(0);
      copy.getExtraData().setExcessCash(excessCash);
      copy.getExtraData().setMoneyReceived(moneyReceived);
      copy.getTotalItemText();
      if(copy.isExportVat()) {
         copy.getExtraData().setEditPaymentMethod(1);
         copy.getExtraData().setInvoiceActionReplace(1);
      }

      // The original is saved only after the copy has been processed, so a failed payment leaves
      // it unsaved.
      if(payManager.processPayment(copy, null)) {
         payManager.saveAndSync(sale);
      }

   }

   /**
    * True only when buffet mode is running, the sale has a tag, and the store lists the line's
    * item id under that tag.
    */
   public static boolean isItemRestricted(Sale sale, SaleDetail2 line) {
      return App.getInstance().getPosData().getExtraData().isRunBuffet() && !TextUtils.isEmpty(sale.getExtraDataTag()) && App.getInstance().getPosStore().containsItemInIds(line.getItemIdOrEmpty(), sale.getExtraDataTag());
   }

   /**
    * Returns false, with a toast, when the store config does not allow the given time. Otherwise
    * it returns true.
    */
   public static boolean isWithinLockWindow(long time) {
      if(!App.getInstance().getPosData().getExtraData().isAllowedAt(time)) {
         ToastUtil.showToastResId(R.string.data_lock_validate_time);
         return false;
      } else {
         return true;
      }
   }

    /**
     * Returns false at the first line with a negative quantity, checking pSale's lines first and
     * then otherSale's. A zero quantity counts as non-negative.
     */
    public static boolean hasNoNegativeItems(Sale pSale, Sale otherSale) {
      Iterator it = pSale.getSaleDetails().iterator();

      SaleDetail2 line;
      do {
         if(!it.hasNext()) {
            // otherSale is only touched after pSale has no negative lines, so it must be non-null
            // only in that case.
            it = otherSale.getSaleDetails().iterator();

            do {
               if(!it.hasNext()) {
                  return true;
               }

               line = (SaleDetail2)it.next();
            } while(!(line.getQuantity() < 0.0D));

            return false;
         }

         line = (SaleDetail2)it.next();
      } while(!(line.getQuantity() < 0.0D));

      return false;
   }

   /**
    * Adds a DEPOSIT payment for the deposit amount with the tran id as trace number, and only when
    * the deposit is strictly positive.
    */
   public static void addDepositPayment(Sale sale) {
      if(sale.getDepositAmount() > 0.0D) {
         PaymentMethod depositMethod = new PaymentMethod();
         depositMethod.setPaymentMethodId("DEPOSIT");
         depositMethod.setPaymentMethodName(App.getInstance().getStringRes(R.string.deposit_methold));
         SalePosUtil.addPayment(sale, depositMethod, sale.getDepositAmount(), sale.getTranId(), null);
      }

   }

    /**
     * True only for a non-empty string, other than DISCOUNT_DIRECT_TYPE, that Long.parseLong
     * rejects. For example, "123" gives false, "A12" gives true, "" gives false, and a 20-digit
     * number gives true because it overflows a long.
     */
    public static boolean isNonNumericCode(String pStr) {
      if(!TextUtils.isEmpty(pStr) && !com.norrevik.fabi.model.promotion.Promotion.DISCOUNT_DIRECT_TYPE.equals(pStr)) {
         try {
            // The parsed value is not used. Only whether parsing throws decides the result.
            Long.parseLong(pStr);
            return false;
         } catch (Exception ex) {
            return true;
         }
      } else {
         return false;
      }
   }

    /**
     * Calls clearZeroPromotion on every line, topping and sub-topping of the sale.
     */
    public static void clearPromotions(Sale pSale) {
      SaleData sd = pSale.getExtraData();
      String promoInSale;
      if(sd == null) {
         promoInSale = null;
      } else {
         promoInSale = sd.getPromoInSale();
      }

      ArrayList items = pSale.getSaleDetails();
      // The clearing is skipped when the sale's promotion type equals DISCOUNT_DIRECT_TYPE.
      // Missing extra data gives a null type, so clearing still goes ahead.
      if(items != null && !com.norrevik.fabi.model.promotion.Promotion.DISCOUNT_DIRECT_TYPE.equals(promoInSale)) {
         for (Object obj : items) {
            SaleDetail2 item = (SaleDetail2) obj;
            if (item == null) {
               continue;
            }
            // Null lines are skipped, while toppings and sub-toppings are used without a null
            // check.
            PromotionCleaner.clearZeroPromotion(item);
            for (Object topObj : item.getToppingsList()) {
               SaleTopping top = (SaleTopping) topObj;
               PromotionCleaner.clearZeroPromotion(top);
               for (Object subObj : top.getSubToppings()) {
                  SaleTopping sub = (SaleTopping) subObj;
                  PromotionCleaner.clearZeroPromotion(sub);
               }
            }
         }
      }
   }

    /**
     * Builds a new sale from pSale with a fresh tran id, current dates, reset extra data and
     * zeroed revision counters. It also marks pSale as not edited.
     */
    public static Sale createAttachedTable(Sale pSale) {
      Sale newSale = new Sale(pSale);
      pSale.setIsEdited(0);
      // The new tran id is set before the loop below, which copies it onto every line, topping and
      // sub-topping.
      newSale.setTranIdValue(SaleIdUtil.newOrderId());
      newSale.setStartDate(System.currentTimeMillis());
      newSale.setTranDate(System.currentTimeMillis());
      // One Calendar reading is shared, so the sale and all its lines get the same hour and minute.
      Calendar cal = Calendar.getInstance();
      newSale.setStartHour(cal.get(Calendar.HOUR_OF_DAY));
      newSale.setStartMinute(cal.get(Calendar.MINUTE));
      newSale.resetExtraSaleData();
      newSale.setOrderNo("");
      newSale.setOrderNo("");
      newSale.setRevLocal(0L);
      newSale.setLastOrder(0L);
      newSale.setLastRevLocal(0L);

      for (Object itemObj : newSale.getSaleDetails()) {
         SaleDetail2 line = (SaleDetail2) itemObj;
         line.setTranId(newSale.getTranId());
         line.setHour(cal.get(Calendar.HOUR_OF_DAY));
         line.setMinute(cal.get(Calendar.MINUTE));
         line.setQuantityDone(0.0);
         // Every line gets a new idSaleDetail and a done quantity of zero, so the copy's lines are
         // independent of the source sale's line ids and progress.
         line.setIdSaleDetail(SaleIdUtil.newTimestampKey());

         for (Object topObj : line.getToppingsList()) {
            SaleTopping top = (SaleTopping) topObj;
            top.setTranId(newSale.getTranId());
            top.setHour(cal.get(Calendar.HOUR_OF_DAY));
            top.setMinute(cal.get(Calendar.MINUTE));
            top.setQuantityDone(0.0);
            top.setIdSaleDetail(SaleIdUtil.newTimestampKey());

            for (Object subObj : top.getSubToppings()) {
               SaleDetail sub = (SaleDetail) subObj;
               sub.setTranId(newSale.getTranId());
               sub.setHour(cal.get(Calendar.HOUR_OF_DAY));
               sub.setMinute(cal.get(Calendar.MINUTE));
               sub.setQuantityDone(0.0);
               sub.setIdSaleDetail(SaleIdUtil.newTimestampKey());
            }
         }
      }

      return newSale;
   }

    /**
     * Uses the stored preference label when it is non-empty, otherwise the string resource.
     */
    public static String getConfirmOrderLabel() {
      String label = App.getInstance().getPrefs().getString("KEY_CONFIRM_ORDER_LABEL", "");
      return !TextUtils.isEmpty(label) ? label : App.getInstance().getStringRes(R.string.btn_guibep);
   }

    /**
     * Creates an empty sale bound to the table's id, area and source, with sale type "OTS" and
     * local revision 0.
     */
    public static Sale createSaleFromTable(DiningTable pTable) {
      Sale newSale = Sale.create();
      newSale.setTableId(pTable.getTableId());
      newSale.setAreaId(pTable.getAreaId());
      newSale.setSaleType("OTS");
      newSale.setRevLocal(0L);
      newSale.setSourceDeli(pTable.getSourceId());
      return newSale;
   }

    /**
     * Names the group from the item type when one is found. When the type is missing it uses the
     * combos label for the combos type id and the other label for anything else.
     */
    public static void setItemGroupName(ItemType itemType, SectionItemType group) {
      if (itemType != null) {
         group.setName(itemType.getItemTypeName());
      } else if (ItemDetail.combosIdValue.equals(group.getItemTypeId())) {
         group.setName(App.getInstance().getStringRes(R.string.combos));
      } else {
         group.setName(App.getInstance().getStringRes(R.string.other));
      }
   }

    /**
     * Groups a list of items into consecutive type sections, each recording the index of its first
     * item. Items whose ids are in excludedIds are removed from the caller's list.
     */
    public static ArrayList buildItemGroups(ArrayList items, ArrayList excludedIds) {
      ArrayList allTypes = ItemTypeDao.getInstance().findNonMaterialTypes();
      ArrayList groups = new ArrayList();
      HashMap typeById = new HashMap();

      for (Object allType : allTypes) {
         ItemType t = (ItemType) allType;
         typeById.put(t.getItemTypeId(), t);
      }

      Objects.toString(excludedIds);
      int i = 0;

      while (i < items.size()) {
         ItemBase item = (ItemDetail) items.get(i);
         // After a removal, i is not incremented because the next item shifts into position i.
         // Group indexes therefore refer to the filtered list.
         if (!excludedIds.isEmpty() && excludedIds.contains(item.getItemId())) {
            items.remove(item);
            continue;
         }
         SectionItemType group;
         // A new group starts only when the type differs from the last group's. For types [A, A,
         // B, A], this gives groups at 0 (A), 2 (B) and 3 (A), so the input must be sorted by type
         // to get one group per type.
         if (groups.isEmpty()) {
            group = new SectionItemType();
            group.setIndex(0);
            group.setItemTypeId(item.getItemTypeId());
            setItemGroupName((ItemType) typeById.get(item.getItemTypeId()), group);
            groups.add(group);
         } else if (!((SectionItemType) com.norrevik.fabi.util.ListHelper.getFromEnd(groups, 1)).getItemTypeId().equals(item.getItemTypeId())) {
            group = new SectionItemType();
            group.setIndex(i);
            group.setItemTypeId(item.getItemTypeId());
            ItemType typeFromMap = (ItemType) typeById.get(item.getItemTypeId());
            if (typeFromMap != null) {
               group.setName(typeFromMap.getItemTypeName());
            } else {
               group.setName(item.getItemTypeId());
            }

            // The final name follows setItemGroupName: the type name, or the combos or other label
            // when the type is not in the map.
            setItemGroupName(typeFromMap, group);
            groups.add(group);
         }
         i++;
      }
      return groups;
   }

    /**
     * Sets the area name from the code returned by getPaymentCode. A null method gives an empty
     * name.
     */
    public static void setPaymentType(PaymentMethod method, SectionArea area) {
      if (method != null) {
         int paymentCode = getPaymentCode(method);
         if (paymentCode == 200) {
            area.setName("EXCHANGE");
            return;
         }
         if (paymentCode == 100) {
            area.setName("");
            return;
         }
         if (paymentCode == 4) {
            area.setName("SCANQR");
            return;
         }
         if (paymentCode == 1) {
            area.setName("SCANNER");
            return;
         }
         if (paymentCode == -10) {
            area.setName("DEBT");
            return;
         }
         if (paymentCode == 98) {
            area.setName("TRANSFER");
            return;
         }
         // Any code not matched above falls through to "CARD".
         area.setName("CARD");
      } else {
         area.setName("");
      }
   }

    /**
     * Debt-allowed methods return 200 before any other check. Otherwise the result depends on the
     * new payment setting and the method id, and falls back to the method's payment type.
     */
    public static int getPaymentCode(PaymentMethod method) {
      if (method.isDebtAllowed()) {
         return 200;
      }
      // With the setting on, COD and three listed method ids give 100 and TRANSFER gives 4. For
      // example, TRANSFER then maps to "SCANQR" in setPaymentType.
      if (App.getInstance().getPosConfig().getSettings().isNewPaymentMomo()) {
         if ("COD".equals(method.getPaymentMethodId())) {
            return 100;
         }
         if ("MOMO_QR_AIO".equals(method.getPaymentMethodId())
                 || "MOMO_EDC".equals(method.getPaymentMethodId())
                 || "MOMO_STATIC_QR".equals(method.getPaymentMethodId())) {
            return 100;
         }
         if ("MOMO_EDC".equals(method.getPaymentMethodId())) {
            return 95;
         }
         if ("TRANSFER".equals(method.getPaymentMethodId())) {
            return 4;
         }
         // With the setting off, every method that is not debt-allowed just returns its own
         // payment type.
         return method.getPaymentType();
      }
      return method.getPaymentType();
   }

    /**
     * Copies the customer name and phone from the device sale data into the sale.
     */
    public static void applyPdaNetInfo(PdaSaleData pdaSale, Sale pSale) {
      PaymentExtra extra = pdaSale.getExtraData();
      if (extra != null) {
         SaleData saleData = pSale.getExtraData();
         // The copy happens only when both name and phone are present and the sale has no phone
         // yet, so an existing customer is never overwritten.
         if (!TextUtils.isEmpty(extra.getCustomerName())
                 && !TextUtils.isEmpty(extra.getCustomerPhone())
                 && TextUtils.isEmpty(saleData.getCustomerPhone())) {
            saleData.setCustomerName(extra.getCustomerName());
            saleData.setCustomerPhoneAndId(extra.getCustomerPhone());
         }
      }
   }

    /**
     * Rebuilds the sale's list of time-service line ids from scratch.
     */
    public static void updateSaleNote(Sale pSale) {
      SaleData saleData = pSale.getExtraData();
      // The list is cleared first so lines that no longer have a time service drop out. Only
      // top-level lines are checked.
      saleData.clearTimeServiceIds();
      Iterator it = pSale.getSaleDetails().iterator();
      while (it.hasNext()) {
         SaleDetail2 line = (SaleDetail2) it.next();
         if (line.hasTimeService()) {
            saleData.appendTimeServiceId(line.getIdSaleDetailOrEmpty());
         }
      }
   }

    /**
     * Sets a line's price and original price from the catalog at the given price level. When the
     * item is unknown, the line is left unchanged.
     */
    public static void applyItemPrice(GlobalDataBussiness globalData, SaleDetail line, String priceLevel) {
      ItemDetail item = globalData.getItem(line.getItemIdOrEmpty());
      if (item != null) {
         // Price and original price receive the same value, and onLoad runs afterwards so the line
         // can react to the new price.
         double price = item.getTakeAwayPriceBySource(priceLevel);
         line.setPrice(price);
         line.setPriceOrg(price);
         line.onLoad();
      }
   }

    /**
     * Tags buffet items and fills unit fields. Nothing happens when the catalog detail is null.
     */
    public static void applyItemRules(SaleDetail item, ItemDetail detail, GlobalDataBussiness posStore) {
      if(detail != null) {
         // The startsWith check stops the prefix from stacking. For example, "abc" becomes
         // "BUFFET_abc", and a second call leaves it unchanged.
         if(detail.isBuffetItem() && !item.getIdSaleDetailOrEmpty().startsWith("BUFFET")) {
            item.setIdSaleDetail("BUFFET_" + item.getIdSaleDetailOrEmpty());
         }

         applyItemFields(item, detail,  posStore);

      }
   }

   /**
    * Fills unit data only where it is missing: cooking time and unit when the unit is empty,
    * otherwise the secondary unit.
    */
   public static void applyItemFields(SaleDetail item, ItemDetail detail, GlobalDataBussiness posStore) {
      if (detail == null) return;

      // Package lines get the unit "CB", while other lines take their unit from the store through
      // applyUnitInfo.
      if (TextUtils.isEmpty(item.getUnitId())) {
         item.setTimeCooking(detail.getTimeCooking());
         if (item.isPackageItem()) {
            item.setUnitId("CB");
         } else {
            item.applyUnitInfo(posStore);
         }
      } else if (TextUtils.isEmpty(item.getUnitSecondaryIdOrEmpty()) && !item.isPackageItem()) {
         // The secondary unit is filled only for non-package lines that already have a unit but no
         // secondary unit.
         item.setUnitSecondaryId(posStore.getItemOtherNameByCode(item.getItemIdOrEmpty()));
      }
   }

    /**
     * Applies catalog info, clamps the original price and chooses the VAT rate by store VAT mode.
     * Modes three, four and five follow the detail's TA tax, while mode two always uses the store
     * rate.
     */
    public static void applyItemPricing(ItemDetail detail, SaleDetail item) {
      if(detail != null) {
         item.applyItemInfo(detail);
      }

      // Clamping runs even when detail is null, so an unknown item still has its original price
      // clamped.
      item.clampPriceOrg();
      StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
      // A custom sale with a positive rate keeps its rate. Only in mode five does it get a
      // discount VAT and a zero tax amount. A custom sale with rate 0 falls through to the mode
      // branches below.
      if(item.isCustomSale() && item.getVatTaxRate() > 0.0D) {
         if(storeConfig.isVatModeFive()) {
            item.setDiscountVat(storeConfig.getDiscountRateByValue(item.getVatTaxRate()));
            item.setVatTaxAmount(0.0D);
         }
      } else {
         Objects.toString(detail);
         // TA tax -1 gives rate 0, while -2, -3 and -4 are copied as they are and a positive value
         // is used directly. Otherwise the store rate is used only when the line's rate is still
         // 0. Mode three keeps the existing tax amount.
         if(storeConfig.isVatModeThree()) {
            if(detail != null && detail.getTaTax() == -1.0D) {
               item.setVatTaxRate(0.0D);
            } else if(detail != null && detail.getTaTax() == -2.0D) {
               item.setVatTaxRate(-2.0D);
            } else if(detail != null && detail.getTaTax() == -4.0D) {
               item.setVatTaxRate(-4.0D);
            } else if(detail != null && detail.getTaTax() == -3.0D) {
               item.setVatTaxRate(-3.0D);
            } else if(detail != null && detail.getTaTax() > 0.0D) {
               item.setVatTaxRate(detail.getTaTax());
            } else if(item.getVatTaxRate() == 0.0D) {
               item.setVatTaxRate(storeConfig.getValueVatRate());
            }
         } else if(storeConfig.isVatModeTwo()) {
            // Mode two ignores the detail and always sets the store rate with a zero tax amount.
            item.setVatTaxRate(storeConfig.getValueVatRate());
            item.setVatTaxAmount(0.0D);
         } else if(storeConfig.isVatModeFour()) {
            // The rate rules are the same as in mode three, but the tax amount is then zeroed. For
            // example, with TA tax 0, a line rate of 0 and a store rate of 0.08, the line gets
            // 0.08 and an amount of 0.
            if(detail != null && detail.getTaTax() == -1.0D) {
               item.setVatTaxRate(0.0D);
            } else if(detail != null && detail.getTaTax() == -2.0D) {
               item.setVatTaxRate(-2.0D);
            } else if(detail != null && detail.getTaTax() == -4.0D) {
               item.setVatTaxRate(-4.0D);
            } else if(detail != null && detail.getTaTax() == -3.0D) {
               item.setVatTaxRate(-3.0D);
            } else if(detail != null && detail.getTaTax() > 0.0D) {
               item.setVatTaxRate(detail.getTaTax());
            } else if(item.getVatTaxRate() == 0.0D) {
               item.setVatTaxRate(storeConfig.getValueVatRate());
            }

            item.setVatTaxAmount(0.0D);
         } else if(storeConfig.isVatModeFive()) {
            // Mode five uses the same rate rules and also sets a discount VAT looked up from the
            // final rate. When no mode matches, the VAT rate is left untouched.
            if(detail != null && detail.getTaTax() == -1.0D) {
               item.setVatTaxRate(0.0D);
            } else if(detail != null && detail.getTaTax() == -2.0D) {
               item.setVatTaxRate(-2.0D);
            } else if(detail != null && detail.getTaTax() == -4.0D) {
               item.setVatTaxRate(-4.0D);
            } else if(detail != null && detail.getTaTax() == -3.0D) {
               item.setVatTaxRate(-3.0D);
            } else if(detail != null && detail.getTaTax() > 0.0D) {
               item.setVatTaxRate(detail.getTaTax());
            } else if(item.getVatTaxRate() == 0.0D) {
               item.setVatTaxRate(storeConfig.getValueVatRate());
            }

            item.setDiscountVat(storeConfig.getDiscountRateByValue(item.getVatTaxRate()));
            item.setVatTaxAmount(0.0D);
         }
      }
   }

    /**
     * With fullRules set, this delegates to applyItemPricing. Otherwise it applies the same
     * catalog info and clamping with a reduced VAT choice.
     */
    public static void applyItemPricingLocal(boolean fullRules, ItemDetail detail, SaleDetail item) {
      if(fullRules) {
         SalePosUtil.applyItemPricing(detail, item);
      } else {
         if(detail != null) {
            item.applyItemInfo(detail);
         }

         item.clampPriceOrg();
         StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
         // The reduced path has no mode-three branch and no custom-sale case. In mode three it
         // therefore leaves the VAT rate and amount as they are.
         if(storeConfig.isVatModeTwo()) {
            item.setVatTaxRate(storeConfig.getValueVatRate());
            item.setVatTaxAmount(0.0D);
         } else if(storeConfig.isVatModeFour() || storeConfig.isVatModeFive()) {
            if(detail != null && detail.getTaTax() == -1.0D) {
               item.setVatTaxRate(0.0D);
            } else if(detail != null && detail.getTaTax() == -2.0D) {
               item.setVatTaxRate(-2.0D);
            } else if(detail != null && detail.getTaTax() == -4.0D) {
               item.setVatTaxRate(-4.0D);
            } else if(detail != null && detail.getTaTax() == -3.0D) {
               item.setVatTaxRate(-3.0D);
            } else if(detail != null && detail.getTaTax() > 0.0D) {
               item.setVatTaxRate(detail.getTaTax());
            } else if(item.getVatTaxRate() == 0.0D) {
               item.setVatTaxRate(storeConfig.getValueVatRate());
            }

            item.setVatTaxAmount(0.0D);
            if(storeConfig.isVatModeFive()) {
               item.setDiscountVat(storeConfig.getDiscountRateByValue(item.getVatTaxRate()));
            }
         }
      }

   }

    /**
     * In buffet mode, for messages not from the app client and sales with a tag, removes items
     * listed under that tag from both the message's changes and the sale.
     */
    public static void removeLockedItems(Sale sale, SocketMessage message) {
      if(App.getInstance().getPosData().getExtraData().isRunBuffet()) {
         System.currentTimeMillis();
         if(!message.getUserClient().isFabiApp() && !TextUtils.isEmpty(sale.getExtraDataTag())) {
            // When the message has no changes, it returns before the sale is filtered, so the
            // sale's lines are kept.
            if(message.getSaleChange() == null || message.getSaleChange().isEmpty()) {
               return;
            }

            ArrayList changes = message.getSaleChange();
            ArrayList keptChanges = new ArrayList();
            GlobalDataBussiness globalData = App.getInstance().getPosStore();
            Iterator it = changes.iterator();

            SaleDetail2 line;
            while(it.hasNext()) {
               line = (SaleDetail2)it.next();
               if(!globalData.containsItemInIds(line.getItemIdOrEmpty(), sale.getExtraDataTag())) {
                  keptChanges.add(line);
               }
            }

            // The message's change list is cleared and refilled in place, so callers holding that
            // list see the filtered content.
            message.getSaleChange().clear();
            message.getSaleChange().addAll(keptChanges);
            ArrayList keptItems = new ArrayList();
            it = sale.getSaleDetails().iterator();

            while(it.hasNext()) {
               line = (SaleDetail2)it.next();
               if(!globalData.containsItemInIds(line.getItemIdOrEmpty(), sale.getExtraDataTag())) {
                  keptItems.add(line);
               }
            }

            // The sale gets a new filtered list and is recalculated so totals match the remaining
            // lines.
            sale.setSaleItems(keptItems);
            sale.recalculateAll();
         }

         System.currentTimeMillis();
      }
   }

   /**
    * Adds an item's VAT amount to a map keyed by its VAT rate as a percent string.
    */
   public static void accumulateByRate(HashMap vatAmountByRate, SaleDetail item) {
      double rate;
      rate = item.getVatTaxRate();
      // Negative rates such as -2 are counted under the key for rate 0.
      rate = rate<0?0:rate;
      double percent = rate * 100.0D;
      // Rounding to four decimals absorbs float noise. For example, 0.08 * 100 gives
      // 8.000000000000002, which rounds to 8, so items with the same rate share one key.
      String rateKey = CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, percent));
      double itemTax = item.getVatTaxAmount();
      Double v = (Double)vatAmountByRate.get(rateKey);
      if (v == null) {
         vatAmountByRate.put(rateKey, itemTax);
      } else {
         // The first amount for a key is stored as it is, and later sums are rounded to currency
         // decimals.
         vatAmountByRate.put(rateKey, CurrencyFormat.roundToCurrencyDecimals(v + itemTax));
      }
   }
   /**
    * Accumulates the discount VAT amount, keyed by the discount name of the item's VAT rate.
    */
   public static void accumulateByPrice(HashMap vatAmountByRate, SaleDetail item) {
      // Items with a zero discount VAT amount are skipped, so no key is created for them.
      if(item.getDiscountVatAmount() == 0.0D) {
         return;
      }
      StoreConfig storeConfig = PosHelper.storeConfig();
      double rate;
      rate = item.getVatTaxRate();
      rate = rate<0?0:rate;
      // The key is the discount name for the rate, with negative rates looked up as 0.
      String rateKey = storeConfig.getDiscountNameByValue(rate);
      Double v = (Double)vatAmountByRate.get(rateKey);
      if(v == null) {
         vatAmountByRate.put(rateKey, item.getDiscountVatAmount());
      } else {
         // This sum is stored without the currency rounding applied in accumulateByRate.
         vatAmountByRate.put(rateKey, item.getDiscountVatAmount() + v.doubleValue());
      }
   }

    /**
     * Prepares every line of the sale, or none when skipItemProcessing is set, then applies the
     * service charge and recalculates.
     */
    public static void finalizeSale(Sale sale, DeviceUser device, boolean skipItemProcessing) {
      long now = System.currentTimeMillis();
      PosSettings posSettings = PosHelper.settings();
      GlobalDataBussiness globalData = App.getInstance().getPosStore();
      PromotionBusiness promotionBusiness=null;
      // Store defaults are loaded only when the sale's extra VAT value is 0.
      if (sale.getVatExtra() == 0)
      {
         sale.loadStoreDefaults();
      }
      // A PromotionBusiness exists only when the apply-discount setting is non-zero. Otherwise
      // every promotion step below is skipped.
      if(App.getInstance().getPosConfig().getSettings().getApplyDiscount() != 0) {

         promotionBusiness = new PromotionBusiness(sale);
         promotionBusiness.reloadPromotions();
      }
      double totalTaxReverse = 0.0D;
      // The buffet item field is reset before the loop, and the item notes appended below rebuild
      // it per line.
      if(!skipItemProcessing) {
         sale.getExtraData().setItemBuffet("");

         for (Object lineObj : sale.getSaleDetails()) {
            SaleDetail2 line = (SaleDetail2) lineObj;
            line.fillFromTable(device);
            // Ids get a timestamp only if one is missing, so repeated calls keep the same id.
            line.setIdSaleDetail(SaleIdUtil.appendTimestampIfMissing(line.getIdSaleDetailOrEmpty()));
            if (line.isActive()) {
               // A service time too far ahead of this device's clock is clamped to now and logged
               long blockMs = (long)(posSettings.getTimeBlockItemServiceHours() * 3_600_000.0);
               long lastSvc = line.getLastTimeService();
               // Values outside the open range between 10^12 and 10^13 ms are left untouched.
               if (lastSvc > 1_000_000_000_000L && lastSvc < 10_000_000_000_000L && lastSvc - now > blockMs + 120_000L) {
                  long deviceClock = line.getLastTimeService();
                  line.setLastTimeService(now);
                  ItemServiceLogDao.getInstance(App.getInstance()).insertLog("CLOCK_SKEW_PDA", "PDA_LAN", sale.getTranId(), line, line.getQuantity(), line.getQuantity(), deviceClock, now, "{\"aheadMs\":" + (deviceClock - now) + ",\"pdaDevice\":\"" + device.getDeviceCode() + "\"}");
               }
            }
            globalData.appendItemNote(sale, line);
            // The SERV_ prefix is added before applyItemRules runs. A sync is started whenever
            // such a line is found.
            if (line.isActive() && !line.isService()) {
               line.setIdSaleDetail("SERV_" + line.getIdSaleDetailOrEmpty());
               // Only a quantity of exactly 0.01 gets the block hours added.
               if (line.getQuantity() == 0.01D) {
                  line.addHours(posSettings.getTimeBlockItemServiceHours());
               }
               SynService.startOrderSyncIfOnline();
            }
            // Outstanding quantity is summed for non-custom lines that have a type. For example,
            // quantity 3 with 1 done adds 2, and fully done lines add nothing.
            if(!TextUtils.isEmpty(line.getItemTypeId()) && !line.isCustomSale() && line.getQuantity() > line.getQuantityDone()) {
               totalTaxReverse = line.getQuantity() + totalTaxReverse - line.getQuantityDone();
            }
            ItemDetail itemDetail;
            if(line.isPackageItem()) {
               itemDetail = globalData.getItemByBarcode(line.getItemIdOrEmpty());
            } else {
               itemDetail = globalData.getItem(line.getItemIdOrEmpty());
            }
            Objects.toString(itemDetail);
            line.getItemIdOrEmpty();
            applyItemRules(line, itemDetail, globalData);
            applyItemPricing(itemDetail, line);
            // Top-level lines get store programs, while toppings and sub-toppings get item
            // programs.
            if(promotionBusiness != null) {
               promotionBusiness.applyStorePrograms(line, sale.getStoreCustomer());
            }
            // Toppings and sub-toppings get the same id, rule and pricing steps as their parent
            // line.
            for (Object toppingObj : line.getToppingsList()) {
               SaleTopping topping = (SaleTopping) toppingObj;
               topping.setIdSaleDetail(SaleIdUtil.appendTimestampIfMissing(topping.getIdSaleDetailOrEmpty()));
               ItemDetail toppingDetail = globalData.getItem(topping.getItemIdOrEmpty());
               applyItemRules(topping, toppingDetail, globalData);
               applyItemPricing(toppingDetail, topping);
               if(promotionBusiness != null) {
                  promotionBusiness.applyItemPrograms(topping, sale.getStoreCustomer());
               }
               for (Object subObj : topping.getSubToppings()) {
                  SaleTopping subTopping = (SaleTopping) subObj;
                  subTopping.setIdSaleDetail(SaleIdUtil.appendTimestampIfMissing(subTopping.getIdSaleDetailOrEmpty()));
                  ItemDetail subDetail = globalData.getItem(subTopping.getItemIdOrEmpty());
                  applyItemRules(subTopping, subDetail, globalData);
                  applyItemPricing(subDetail, subTopping);
                  if(promotionBusiness != null) {
                     promotionBusiness.applyItemPrograms(subTopping, sale.getStoreCustomer());
                  }
               }
            }
         }
      }

      // The service charge is applied after all lines are priced, and so after the promotion
      // programs.
      if (promotionBusiness!=null)
         promotionBusiness.applyServiceCharge(sale);

      // The summed outstanding quantity is set before recalculateAll, so the recalculation sees
      // it.
      sale.setVatTaxReverseAmount(totalTaxReverse);
      sale.recalculateAll();
      System.currentTimeMillis();
   }

}
