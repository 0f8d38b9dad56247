/*
 * Builds one shift's summary report from its sales, cash in and out entries, edited and deleted
 * sales, and debt payments. buildReport works in stages: it totals the cash entries, reconciles
 * edits against deletes, groups debt payments, then walks every sale, its details, their toppings
 * and their sub-toppings in a single loop. That loop fills running totals and many groupings, each
 * kept as a HashMap for lookup by id beside an ArrayList that holds the entries in first-seen
 * order. The public static helpers each carry out one find-or-create-then-add step on such a map
 * and list pair, which the caller owns and must pass together. Nothing is kept between calls;
 * store settings and lookup data come from the App singleton and PosHelper.
 */
package com.norrevik.fabi.bussiness.shift;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.model.syberel.CashPaymentLine;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SaleComparators;

import app.report2.CashierSummary;
import app.report2.PaymentMethodSales;
import app.report2.ItemClassSales;
import app.report2.ItemSales;
import app.report2.ItemTypeSales;
import app.report2.PackageSales;
import app.report2.PaymentFee;
import app.report2.PaymentMethodSummary;
import app.report2.PromotionSummary;
import app.report2.Shift;
import app.report2.ShiftReport;
import app.report2.SourceSummary;
import app.report2.Transaction;
import app.report2.UnitSales;
import channel.AgData;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds only static methods; every aggregate lives in locals of buildReport or in the map and list
 * pairs it passes to the helpers.
 */
public class SaleSummary {

    private static final String TAG = "ShiftBussiness";


    /**
     * typePackage 0 lists package lines as ordinary items; any other value keeps them out of the
     * item list and sends their toppings to the combo list. totalAmountEndShift is added straight
     * into the cash drawer total. saleDelete is pruned in place, so the caller sees the shortened
     * list.
     */
    public static ShiftReport buildReport(Shift shift,
                                          ArrayList<Sale> sales,
                                          ArrayList<CashTransaction> cashTransactions,
                                          ArrayList<Sale> saleEdit,
                                          ArrayList<Sale> saleDelete,
                                          int typePackage,
                                          ArrayList<debt.Transaction> debtTransactions, double totalAmountEndShift) {

        // Read once here and used later to choose the VAT total and the revenue formula.
        StoreConfig storeConfig = PosHelper.storeConfig();

        ShiftReport shiftReport = new ShiftReport();
        shiftReport.setUserName(shift.getUserName());
        shiftReport.setEndDate(shift.getEndDate());
        shiftReport.setStartDate(shift.getStartDate());
        shiftReport.setFirstBalance(shift.getBalance());
        shiftReport.setShiftId(shift.getShiftId());
        // shift.getExtraData() is dereferenced here, so it must not be null.
        shiftReport.setListCountMoney(shift.getExtraData().getCountMoney());

        // cod_in and cod_out hold only the COD share of the cash entries; they feed the cash
        // drawer total, while the two totals below cover every payment method.
        double cod_in = 0, cod_out = 0;
        double totalCashInAmount = 0, totalCashOutAmount = 0;

        // cash in/out

        for (CashTransaction cashTransaction : cashTransactions) {
            // Only the exact type "IN" counts as cash in; any other type, including null, is added
            // to cash out. Math.abs ignores the stored sign, so IN amounts of -50 and 30 give 80.
            if ("IN".equals( cashTransaction.getType())) {
                totalCashInAmount += Math.abs(cashTransaction.getAmount());
                if ("COD".equals(cashTransaction.getPaymentMethodId())) {
                    cod_in += Math.abs(cashTransaction.getAmount());
                }
            } else {
                totalCashOutAmount += Math.abs(cashTransaction.getAmount());
                if ("COD".equals(cashTransaction.getPaymentMethodId())) {
                    cod_out += Math.abs(cashTransaction.getAmount());
                }
            }
        }
        shiftReport.setTotalCashOutAmount(totalCashOutAmount);
        shiftReport.setTotalCashInAmount(totalCashInAmount);

        // sale delete / edit
        ArrayList<Transaction> transactionsEditDelete = new ArrayList();
        // transactionHashMap is keyed by each edited sale's origin tran id and hashMapEditID by
        // its base tran id; the delete loop below only checks whether a key is present.
        HashMap<String, Transaction> transactionHashMap = new HashMap();
        HashMap<String, Boolean> hashMapEditID = new HashMap<>();

        for (Sale sale : saleEdit) {
            Transaction transaction = new Transaction();
            transaction.setTotalAmount(sale.getTotalAmount());
            transaction.setStatus("EDIT");
            transaction.setTranId(sale.getTranId());
            transaction.setOriginTranId(sale.getOriginTranId());
            // A tran id starting with "ETA" is still put in the map below, so it can still filter
            // deletes, but it never shows in the edit/delete list.
            if(!sale.getTranId().startsWith("ETA")){
                transactionsEditDelete.add(transaction);
            }
            // A later edit with the same origin id overwrites the earlier entry, which is harmless
            // because only presence is tested.
            transactionHashMap.put(sale.getOriginTranId(), transaction);

            String parentKey = sale.getBaseTranId();
            if (!TextUtils.isEmpty(parentKey)) {
                hashMapEditID.put(parentKey, true);
            }
        }

        // Keyed by origin tran id, so a delete whose own tran id is another delete's origin is
        // dropped below. Example: B has tranId T1 and A has origin T1; B is removed and only A is
        // listed.
        HashMap<String, Sale> hashMapDeleteID = new HashMap<>();
        for (Sale sale : saleDelete) {
            hashMapDeleteID.put(sale.getOriginTranId(), sale);
        }


        // An index loop is used because items are removed while walking; i only advances when a
        // sale is kept, since a removal shifts the next sale into slot i. A for-each loop here
        // would throw ConcurrentModificationException.
        int i = 0;
        while (i < saleDelete.size()) {
            Sale sale = saleDelete.get(i);
            // Drops a delete whose tran id is the origin of some edited sale.
            if (transactionHashMap.get(sale.getTranId()) != null) {
                saleDelete.remove(sale);
                continue;
            }
            if (hashMapDeleteID.get(sale.getTranId()) != null) {
                saleDelete.remove(sale);
                continue;
            }
            // With no base id the sale's own tran id is used, so it is matched against edited
            // sales whose base id equals it.
            String parentKey = sale.getBaseTranId();
            if (TextUtils.isEmpty(parentKey)) {
                parentKey = sale.getTranId();
            }
            // Boolean.TRUE.equals turns the null from a missing key into false.
            if (Boolean.TRUE.equals(hashMapEditID.get(parentKey))) {
                saleDelete.remove(sale);
                continue;
            }

            // Surviving deletes are added after every edit, so the list holds all edits first,
            // then the deletes.
            Transaction transaction = new Transaction();
            transaction.setTotalAmount(sale.getTotalAmount());
            transaction.setStatus("DELETE");
            transaction.setTranId(sale.getTranId());
            transaction.setOriginTranId(sale.getOriginTranId());
            transactionsEditDelete.add(transaction);
            i++;
        }

        //package
        ArrayList<ItemSales> listComboItem = new ArrayList<>();
        HashMap<String, ItemSales> hashMapComboItem = new HashMap<>();

        ArrayList<ItemSales> listItem = new ArrayList<>();
        HashMap<String, ItemSales> hashMapItem = new HashMap<>();

        ArrayList<ItemTypeSales> listItemType = new ArrayList<>();
        HashMap<String, ItemTypeSales> hashMapItemType = new HashMap<>();

        ArrayList<ItemClassSales> listItemClass = new ArrayList<>();
        HashMap<String, ItemClassSales> hashMapItemClass = new HashMap<>();

        ArrayList<UnitSales> listItemUnit2 = new ArrayList<>();
        HashMap<String, UnitSales> hashMapUnit2 = new HashMap<>();

        ArrayList<PaymentMethodSummary> listPaymentMethodSales = new ArrayList<>();
        HashMap<String, PaymentMethodSummary> hashMapPaymentMethodSales = new HashMap<>();

        ArrayList<CashPaymentLine> cashInPaymentList = new ArrayList<>();
        HashMap<String, CashPaymentLine> cashInHashMap = new HashMap<>();

        ArrayList<CashPaymentLine> cashOutPaymentList = new ArrayList<>();
        HashMap<String, CashPaymentLine> cashOutHashMap = new HashMap<>();

        ArrayList<PaymentMethodSales> paymentDebtList = new ArrayList<>();
        HashMap<String, PaymentMethodSales> hashMapDebt = new HashMap<>();

        ArrayList<PackageSales> listPackage = new ArrayList<>();
        HashMap<String, PackageSales> hashMapListPackage = new HashMap<>();

        ArrayList<SourceSummary> listSource = new ArrayList<>();
        HashMap<String, SourceSummary> hashMapListSource = new HashMap<>();

        ArrayList<PromotionSummary> listPromotion = new ArrayList<>();
        HashMap<String, PromotionSummary> hashMapListPromotion = new HashMap<>();

        HashMap<String, Object> mapPresent = new HashMap<>();


        // tienThua sums change amounts from payment receipts that have a tender currency; it is
        // later taken off the cash drawer total.
        double tienThua = 0;

        // Fee totals: every positive fee goes to the overall total, then to the end-user or
        // merchant total by fee type.
        PaymentFee paymentFee= new PaymentFee();

        GlobalDataBussiness globalData = App.getInstance().getPosStore();

        // Catch-all entry for sales that touch no promotion; it is added at 475 only if it counted
        // a sale, so it always comes last in listPromotion.
        PromotionSummary promotionNone = new PromotionSummary();
        promotionNone.setPromotionId("NONE");
        promotionNone.setPromotionName(App.getInstance().getStringRes(R.string.ko_ctkm));

        // Debt payments are grouped by payment method id, summing amounts as stored, with the sign
        // kept, and counting one per transaction.
        for (debt.Transaction debtTransaction : debtTransactions) {
            PaymentMethodSales paymentMethodSales = hashMapDebt.get(debtTransaction.getPaymentMethodId());
            if (paymentMethodSales == null) {
                paymentMethodSales = new PaymentMethodSales();
                paymentMethodSales.setTotalAmount(debtTransaction.getAmount());
                paymentMethodSales.setTotalCount(1);
                paymentMethodSales.setPaymentMethodId(debtTransaction.getPaymentMethodId());
                paymentMethodSales.setPaymentMethodName(debtTransaction.getPaymentMethodName());
                paymentDebtList.add(paymentMethodSales);
                hashMapDebt.put(debtTransaction.getPaymentMethodId(), paymentMethodSales);
            } else {
                paymentMethodSales.setTotalAmount(paymentMethodSales.getTotalAmount() + debtTransaction.getAmount());
                paymentMethodSales.setTotalCount(paymentMethodSales.getTotalCount() + 1);
            }
        }

        // Group by DeviceID

        ArrayList<CashierSummary> saleGroupByDeviceList = new ArrayList<>();
        // Filled by accumulateSaleGroup, one CashierSummary per device code.
        HashMap<String, CashierSummary> saleGroupByDeviceHashMap = new HashMap<>();

        double totalAmount = 0;
        double totalSubtotal = 0;
        double totalVoucher = 0;
        double totalDiscount = 0;
        double totalShipFee = 0;
        double totalVat = 0;
        double totalVatReverse = 0;
        double totalServiceCharge = 0;
        double totalDiscountExtra = 0;
        double totalDiscountSaleDetail = 0;
        double totalRemain = 0;
        double totalDeductTax = 0;
        long totalCustomer = 0;

        // One pass per sale feeds the running totals and every grouping below.
        for (int j = 0; j < sales.size(); j++) {
            Sale sale = sales.get(j);

            accumulateSaleGroup(sale, saleGroupByDeviceHashMap, saleGroupByDeviceList);

            // totalShipFee is built from each sale's net amount and totalDiscount from its
            // commission amount; both are reported under those totals later.
            totalAmount = sale.getTotalAmount() + totalAmount;
            totalVoucher = sale.getVoucherAmount() + totalVoucher;
            totalSubtotal = sale.getAmountOrigin() + totalSubtotal;
            totalDiscount = sale.getCommissionAmount() + totalDiscount;//hoahong
            totalShipFee = sale.getNetAmount() + totalShipFee;
            totalVat = sale.getVatAmount() + totalVat;
            totalVatReverse = sale.getVatTaxReverse() + totalVatReverse;
            totalServiceCharge = sale.getServiceCharge() + totalServiceCharge;

            //voucher trong tung sale item
            totalDiscountSaleDetail = sale.getDiscountExtraAmount() + totalDiscountSaleDetail + sale.getAmountDiscountPrice();
            //voucher cho nguyen sale
            totalDiscountExtra = sale.getDiscountExtra() + totalDiscountExtra;
            // getExtraData() must be non-null for every sale.
            totalCustomer = sale.getExtraData().getPeopleCount() + totalCustomer;
            totalDeductTax = sale.getDeductTaxAmount() + totalDeductTax;

            ArrayList<SalePayment> salePayments = sale.getSalePayments();

            // remain sums only this sale's COD payments; through totalRemain it feeds the cash
            // drawer. Payments of COD 70 and card 30 give 70.
            double remain = 0;
            //tinh tong payment
            for (SalePayment salePayment : salePayments) {
                if ("COD".equals(salePayment.getPaymentMethodId())) {
                    remain += salePayment.getAmount();
                }
                // Only positive fees count; fee type 1 goes to the end-user total and any other
                // type to the merchant total. A fee of 5 with type 1 adds 5 to both the overall
                // total and the end-user total.
                if (salePayment.getPaymentFeeAmount() > 0) {
                    paymentFee.setTotalPaymentFee(paymentFee.getTotalPaymentFee()+salePayment.getPaymentFeeAmount());
                    if(salePayment.getPaymentFeeType()==1){
                        paymentFee.setTotalPaymentFeeEnduser(paymentFee.getTotalPaymentFeeEnduser()+salePayment.getPaymentFeeAmount());
                    }else {
                        paymentFee.setTotalPaymentFeeMerchant(paymentFee.getTotalPaymentFeeMerchant()+salePayment.getPaymentFeeAmount());

                    }
                }

                PaymentReceipt paymentReceipt = salePayment.getExtraData();
                // Tender and change are added only when the payment has extra data with a
                // non-empty tender currency.
                boolean isReceipt = paymentReceipt != null && !TextUtils.isEmpty(paymentReceipt.getTenderCurrency());

                //Theo từng hình thức thanh toán
                PaymentMethodSummary paymentMethodSales = hashMapPaymentMethodSales.get(salePayment.getPaymentMethodId());
                // The first payment of a method creates its entry with count 1; later payments add
                // amount and count. The currency is set only while still empty, so the first
                // non-empty currency seen stays.
                if (paymentMethodSales == null) {
                    paymentMethodSales = new PaymentMethodSummary();
                    paymentMethodSales.setTotalAmount(salePayment.getAmount());
                    paymentMethodSales.setTotalCount(1);
                    paymentMethodSales.setPaymentMethodId(salePayment.getPaymentMethodId());
                    paymentMethodSales.setPaymentMethodName(salePayment.getPaymentMethodName());

                    if (isReceipt) {
                        paymentMethodSales.setCurrency(paymentReceipt.getTenderCurrency());
                        paymentMethodSales.setTotalTenderAmount(paymentReceipt.getTenderAmount());
                        paymentMethodSales.setTotalChangeAmount(paymentReceipt.getChangeAmount());
                    }
                    listPaymentMethodSales.add(paymentMethodSales);
                    hashMapPaymentMethodSales.put(salePayment.getPaymentMethodId(), paymentMethodSales);
                } else {
                    paymentMethodSales.setTotalAmount(paymentMethodSales.getTotalAmount() + salePayment.getAmount());
                    paymentMethodSales.setTotalCount(paymentMethodSales.getTotalCount() + 1);
                    if (isReceipt) {
                        paymentMethodSales.setTotalTenderAmount(paymentMethodSales.getTotalTenderAmount() + paymentReceipt.getTenderAmount());
                        paymentMethodSales.setTotalChangeAmount(paymentMethodSales.getTotalChangeAmount() + paymentReceipt.getChangeAmount());

                        if (TextUtils.isEmpty(paymentMethodSales.getCurrency())) {
                            paymentMethodSales.setCurrency(paymentReceipt.getTenderCurrency());
                        }
                    }
                }
            }
            if (remain != 0) {
                totalRemain += remain;
            }

            //them tong tien thua
            double changeAmount = 0;

            // A second pass over the same payments sums change amounts using the same receipt test
            // as isReceipt.
            ArrayList<SalePayment> pList = sale.getSalePayments();
            for (SalePayment salePayment : pList) {
                PaymentReceipt paymentReceipt = salePayment.getExtraData();
                if (paymentReceipt != null && !TextUtils.isEmpty(paymentReceipt.getTenderCurrency())) {
                    changeAmount += paymentReceipt.getChangeAmount();
                }
            }
            tienThua += changeAmount;


            // Sales with a voucher code are grouped by that code; the name comes from getTax(code)
            // and stays unset when that returns null. Sales without a code never appear in
            // listSource.
            if (!TextUtils.isEmpty(sale.getVoucherCode())) {
                SourceSummary sourceSummary = hashMapListSource.get(sale.getVoucherCode());
                if (sourceSummary == null) {
                    sourceSummary = new SourceSummary();
                    sourceSummary.setTotalAmount(sale.getTotalAmount());
                    sourceSummary.setTotalCount(1);
                    sourceSummary.setSourceId(sale.getVoucherCode());
                    AgData agData = App.getInstance().getPosStore().getTax(sourceSummary.getSourceId());
                    if (agData != null) {
                        sourceSummary.setSourceName(agData.getName());
                    }
                    listSource.add(sourceSummary);
                    hashMapListSource.put(sale.getVoucherCode(), sourceSummary);
                } else {
                    sourceSummary.setTotalAmount(sourceSummary.getTotalAmount() + sale.getTotalAmount());
                    sourceSummary.setTotalCount(sourceSummary.getTotalCount() + 1);
                }
            }

            // Collects each promotion this sale touches; resolveVoucher returns the one stored
            // instance per promotion id, so the contains checks keep a promotion once per sale.
            ArrayList<PromotionSummary> listPromotionTmp = new ArrayList<>();
            ArrayList<SaleDetail2> listSaleDetails = sale.getSaleDetails();

            for (SaleDetail2 saleDetail : listSaleDetails) {

                //accumulate item type
                ItemTypeSales itemTypeSales = hashMapItemType.get(saleDetail.getItemTypeId());
                // A new entry starts at zero before adding, so after the first detail its totals
                // equal that detail's amount and quantity.
                if (itemTypeSales == null) {
                    itemTypeSales = new ItemTypeSales();
                    itemTypeSales.setTotalAmount(itemTypeSales.getTotalAmount() + saleDetail.getAmount());
                    itemTypeSales.setTotalCount(itemTypeSales.getTotalCount() + saleDetail.getQuantity());
                    itemTypeSales.setItemTypeId(saleDetail.getItemTypeId());
                    itemTypeSales.setItemTypeName(saleDetail.getItemTypeName());
                    hashMapItemType.put(saleDetail.getItemTypeId(), itemTypeSales);
                    listItemType.add(itemTypeSales);
                } else {
                    itemTypeSales.setTotalAmount(itemTypeSales.getTotalAmount() + saleDetail.getAmount());
                    itemTypeSales.setTotalCount(itemTypeSales.getTotalCount() + saleDetail.getQuantity());
                }
                //accumulate item class
                ItemClassSales itemClassSales = hashMapItemClass.get(saleDetail.getItemClassId());
                if (itemClassSales == null) {
                    itemClassSales = new ItemClassSales();
                    itemClassSales.setTotalAmount(itemClassSales.getTotalAmount() + saleDetail.getAmount());
                    itemClassSales.setTotalCount(itemClassSales.getTotalCount() + saleDetail.getQuantity());
                    itemClassSales.setItemClassId(saleDetail.getItemClassId());
                    itemClassSales.setItemClassName(saleDetail.getItemClassNameOrEmpty());
                    hashMapItemClass.put(saleDetail.getItemClassId(), itemClassSales);
                    listItemClass.add(itemClassSales);
                } else {
                    itemClassSales.setTotalAmount(itemClassSales.getTotalAmount() + saleDetail.getAmount());
                    itemClassSales.setTotalCount(itemClassSales.getTotalCount() + saleDetail.getQuantity());
                }


                accumulateChannel(saleDetail, hashMapUnit2, listItemUnit2);


                // With typePackage 0 every detail goes into the item list; otherwise package
                // details are left out here and counted only in listPackage below.
                if (typePackage == 0 || !saleDetail.isPackageItem()) {
                    ItemSales itemSales = hashMapItem.get(saleDetail.getItemIdOrEmpty());
                    if (itemSales == null) {
                        itemSales = new ItemSales();
                        itemSales.setRevenue(itemSales.getRevenue() + saleDetail.getAmount());
                        itemSales.setQuantity(itemSales.getQuantity() + saleDetail.getQuantity());
                        itemSales.setItemId(saleDetail.getItemIdOrEmpty());
                        itemSales.setItemName(saleDetail.getItemName());
                        itemSales.setItemTypeId(saleDetail.getItemTypeId());
                        hashMapItem.put(saleDetail.getItemIdOrEmpty(), itemSales);
                        listItem.add(itemSales);
                    } else {
                        itemSales.setRevenue(itemSales.getRevenue() + saleDetail.getAmount());
                        itemSales.setQuantity(itemSales.getQuantity() + saleDetail.getQuantity());
                    }
                }

                // Package lines are summed from getPayable(), not getAmount(), and keyed by item
                // id, or by empty when the id is missing.
                if (saleDetail.isPackageItem()) {
                    PackageSales packageSales = hashMapListPackage.get(saleDetail.getItemIdOrEmpty());
                    if (packageSales == null) {
                        packageSales = new PackageSales();
                        packageSales.setTotalAmount(saleDetail.getPayable());
                        packageSales.setTotalCount(saleDetail.getQuantity());
                        packageSales.setItemName(saleDetail.getItemName());
                        hashMapListPackage.put(saleDetail.getItemIdOrEmpty(), packageSales);
                        listPackage.add(packageSales);
                    } else {
                        packageSales.setTotalAmount(packageSales.getTotalAmount() + saleDetail.getPayable());
                        packageSales.setTotalCount(packageSales.getTotalCount() + saleDetail.getQuantity());
                    }
                }

                //khuyen mai
                PromotionSummary promotionSummary = resolveVoucher(saleDetail, hashMapListPromotion, listPromotion, globalData);
                if (promotionSummary != null) {
                    if (!listPromotionTmp.contains(promotionSummary)) {
                        listPromotionTmp.add(promotionSummary);
                    }
                }

                //cho topping han
                ArrayList<SaleTopping> listTopping = saleDetail.getToppingsList();
                // Toppings feed item type, item class and secondary unit like details do, and
                // merge into the item list by item id; only the nested sub-toppings below are also
                // walked, one level deep.
                for (SaleTopping sTopping : listTopping) {

                    //item type, item class, item, khuyen mai
                    accumulateProduct(sTopping, hashMapItemType, listItemType);
                    accumulateCategory(sTopping, hashMapItemClass, listItemClass);
                    accumulateChannel(sTopping, hashMapUnit2, listItemUnit2);

                    // Under a package line with typePackage set, a topping goes to the combo list
                    // instead of the item list.
                    if (typePackage != 0 && saleDetail.isPackageItem()) {
                        accumulateGroupItem(sTopping, hashMapComboItem, listComboItem);
                    } else {
                        accumulateGroupItem(sTopping, hashMapItem, listItem);
                    }

                    // Resolved with the parent detail, so a topping adds its parent's promotion,
                    // which the contains check keeps once.
                    promotionSummary = resolveVoucher(saleDetail, hashMapListPromotion, listPromotion, globalData);
                    if (promotionSummary != null) {
                        if (!listPromotionTmp.contains(promotionSummary)) {
                            listPromotionTmp.add(promotionSummary);
                        }
                    }

                    //tinh cho hoan nhom topping
                    ArrayList<SaleTopping> savedListSub = sTopping.getSubToppings();
                    for (SaleTopping subTopping : savedListSub) {

                        accumulateProduct(subTopping, hashMapItemType, listItemType);
                        accumulateCategory(subTopping, hashMapItemClass, listItemClass);
                        accumulateChannel(subTopping, hashMapUnit2, listItemUnit2);
                        if (typePackage != 0 && saleDetail.isPackageItem()) {
                            accumulateGroupItem(subTopping, hashMapComboItem, listComboItem);
                        } else {
                            accumulateGroupItem(subTopping, hashMapItem, listItem);
                        }

                        promotionSummary = resolveVoucher(saleDetail, hashMapListPromotion, listPromotion, globalData);
                        if (promotionSummary != null) {
                            if (!listPromotionTmp.contains(promotionSummary)) {
                                listPromotionTmp.add(promotionSummary);
                            }
                        }
                    }

                }

            }

            // Each sale adds one count and its full total amount to every distinct promotion it
            // touched. A sale of 200 with P1 and P2 adds 1 and 200 to both; with none it goes to
            // promotionNone.
            if (listPromotionTmp.isEmpty()) {
                promotionNone.setTotalCount(promotionNone.getTotalCount() + 1);
                promotionNone.setTotalAmount(promotionNone.getTotalAmount() + sale.getTotalAmount());
            } else {
                for (PromotionSummary ps : listPromotionTmp) {
                    ps.setTotalCount(ps.getTotalCount() + 1);
                    ps.setTotalAmount(ps.getTotalAmount() + sale.getTotalAmount());
                }
            }
        }


        if (promotionNone.getTotalCount() > 0) {
            listPromotion.add(promotionNone);
        }

        // Per-method cash lines sum amounts as stored, unlike the Math.abs totals at the top, and
        // match the type exactly.
        accumulateCashByType("IN", cashTransactions, cashInHashMap, cashInPaymentList );
        accumulateCashByType("OUT", cashTransactions, cashOutHashMap, cashOutPaymentList );

        // VAT modes three and four report the reverse VAT sum; every other mode reports the plain
        // VAT sum.
        if (!storeConfig.isVatModeThree() && !storeConfig.isVatModeFour()) {
            shiftReport.setTotalVatTaxAmount(totalVat);
        } else {
            shiftReport.setTotalVatTaxAmount(totalVatReverse);
        }

        // Stores the whole-sale extra discount total. For example, 100.
        shiftReport.setTotalDiscountExtraAmount(totalDiscountExtra);
        // totalDiscount holds the summed commission amounts.
        shiftReport.setTotalCommissionAmount(totalDiscount);
        shiftReport.setTotalDeductTaxAmount(totalDeductTax);
        shiftReport.setTotalDiscountSaleDetailAmount(totalDiscountSaleDetail);
        shiftReport.setTotalVoucherAmount(totalVoucher);
        shiftReport.setTotalShipFeeAmount(totalShipFee);
        shiftReport.setTotalServiceChargeAmount(totalServiceCharge);
        shiftReport.setTotalPaymentFee(paymentFee);

        // Rules apply in list order to totalAmount and unknown rules are skipped. Total 1000,
        // voucher 50, ship 30 and rules INCLUDE_VOUCHER, EXCLUDE_SHIP give 1000 + 50 - 30 = 1020.
        if (!storeConfig.getExpandedRevenueFormula().isEmpty()) {
            double total = totalAmount;
            ArrayList<String> rules = storeConfig.getExpandedRevenueFormula();
            for(String rule: rules) {
                if("INCLUDE_VOUCHER".equals(rule)) {
                    total += totalVoucher;
                } else if("EXCLUDE_SHIP".equals(rule)) {
                    total -= totalShipFee;
                }else if("EXCLUDE_VAT".equals(rule)) {
                    total -= totalVat;
                }
            }
            shiftReport.setTotalRevenueAfterDiscountAmount(total);

            // Starts from the rev_not string; each known rule passes the current note, joined with
            // a space, to labelWithSuffix with a comma. The note is set only when a formula
            // exists.
            rules = storeConfig.getExpandedRevenueFormula();
            String nort = App.getInstance().getStringRes(R.string.rev_not);
            for(String rule: rules) {
                if("INCLUDE_VOUCHER".equals(rule)) {
                    nort = PosHelper.labelWithSuffix(R.string.voucher,",", TextJoiner.join(nort," "));
                } else if("EXCLUDE_SHIP".equals(rule)) {
                    nort = PosHelper.labelWithSuffix(R.string.phi_van_chuyen, ",", TextJoiner.join(nort," "));
                }else if("EXCLUDE_VAT".equals(rule)) {
                    nort = PosHelper.labelWithSuffix(R.string.vat, ",", TextJoiner.join(nort," "));
                }
            }

            // The last character of the built note is cut off before storing.
            shiftReport.setNoteRevenueNet(nort.substring(0, nort.length() - 1));
        } else {
            // With no formula, revenue after discount is simply the summed sale totals.
            shiftReport.setTotalRevenueAfterDiscountAmount(totalAmount);
        }

        // Example: total 1000, voucher 50, detail discounts 20, commission 10, deduct tax 5 and
        // discount extra 15 give 1000 + 50 + 20 + 10 + 5 - 15 = 1070.
        shiftReport.setTotalRevenueBeforeDiscountAmount(totalAmount
                + totalVoucher
                + totalDiscountSaleDetail
                + totalDiscount
                + totalDeductTax
                - totalDiscountExtra
        );

        int totalNumberSale = sales.size();

        shiftReport.setTotalNumberSale(totalNumberSale);

        // The guard avoids division by zero when the shift has no sales; the average is rounded
        // with CurrencyFormat.
        if(totalNumberSale != 0){
            shiftReport.setAverageSaleAmount(CurrencyFormat.roundToCurrencyDecimals(totalAmount/totalNumberSale));
        }else {
            shiftReport.setAverageSaleAmount(0d);
        }

        // Opening balance plus COD sale payments minus change, plus COD cash in, minus COD cash
        // out, plus the end-of-shift amount. Example: 500 + (300 - 20) + 100 - 40 + 0 = 840.
        shiftReport.setCashDrawerTotal(shiftReport.getFirstBalance()
                + (totalRemain - tienThua)
                + cod_in
                - Math.abs(cod_out)
                + totalAmountEndShift);

        shiftReport.setTotalChangeReturn(tienThua);
        shiftReport.setListItemType(listItemType);
        shiftReport.setListItemClass(listItemClass);
        shiftReport.setListItemUnitTwo(listItemUnit2);
        shiftReport.setListPaymentMethod(listPaymentMethodSales);
        shiftReport.setPaymentsMethodCashIn(cashInPaymentList);
        shiftReport.setPaymentsMethodCashOut(cashOutPaymentList);
        shiftReport.setListPackage(listPackage);
        shiftReport.setListSource(listSource);
        shiftReport.setListSaleEditDelete(transactionsEditDelete);
        shiftReport.setListPromotion(listPromotion);
        shiftReport.setTotalCustomer(totalCustomer);
        shiftReport.setListDebtPayment(paymentDebtList);

        // nhom theo pos
        shiftReport.setSaleGroupByDevice(saleGroupByDeviceList);

        // Only the item and combo lists are sorted; every other list keeps first-seen order.
        Collections.sort(listItem, SaleComparators.sortableEntryComparator);
        shiftReport.setListItem(listItem);
        Collections.sort(listComboItem, SaleComparators.sortableEntryComparator);
        shiftReport.setListItemInCombo(listComboItem);

        return shiftReport;

    }

    /**
     * Groups sales by device code: amount sums total amounts, COD payments go to amountCod and
     * every other payment to amountRemaining. A new entry starts with one employee name, so its
     * list is never empty and the isEmpty check does not stop later distinct names being added.
     */
    public static void accumulateSaleGroup(Sale sale, HashMap<String, CashierSummary> saleGroupByDeviceHashMap, ArrayList<CashierSummary> saleGroupByDeviceList) {
        CashierSummary temp = saleGroupByDeviceHashMap.get(sale.getDeviceCode());
        if(temp == null){
            temp = new CashierSummary();
            temp.setAmount(temp.getAmount() + sale.getTotalAmount());
            temp.setDeviceCode(sale.getDeviceCode());
            temp.setNumberSale(1);
            ArrayList<String> empList = new ArrayList<>();
            empList.add(sale.getEmployeeNameOrEmpty());
            temp.setEmployeeList(empList);
            ArrayList<SalePayment> pList = sale.getSalePayments();
            for (SalePayment p : pList) {
                if("COD".equals(p.getPaymentMethodId())){
                    temp.setAmountCod(temp.getAmountCod() + p.getAmount());
                    continue;
                }
                temp.setAmountRemaining(temp.getAmountRemaining() + p.getAmount());
            }
            saleGroupByDeviceHashMap.put(sale.getDeviceCode(), temp);
            saleGroupByDeviceList.add(temp);
        }else {
            temp.setAmount(temp.getAmount() + sale.getTotalAmount());
            // The device code is set again to the same key value, so the entry stays as it was.
            temp.setDeviceCode(sale.getDeviceCode());
            if (!temp.getEmployeeList().isEmpty() && !temp.getEmployeeList().contains(sale.getEmployeeNameOrEmpty())){
                temp.getEmployeeList().add(sale.getEmployeeNameOrEmpty());
            }
            temp.setNumberSale(temp.getNumberSale() + 1);
            ArrayList<SalePayment> pList = sale.getSalePayments();
            for (SalePayment p : pList) {
                if("COD".equals(p.getPaymentMethodId())){
                    temp.setAmountCod(temp.getAmountCod() + p.getAmount());
                    continue;
                }
                temp.setAmountRemaining(temp.getAmountRemaining() + p.getAmount());
            }
        }
    }

    /**
     * Uses the same fields as item lines in buildReport, so a topping and a detail with the same
     * item id, or both with no id, merge into one ItemSales.
     */
    public static void accumulateGroupItem(SaleTopping sTopping, HashMap<String, ItemSales> itemHashMap, ArrayList<ItemSales> items) {
        ItemSales itemSales = itemHashMap.get(sTopping.getItemIdOrEmpty());
        if (itemSales == null) {
            itemSales = new ItemSales();
            itemSales.setRevenue(itemSales.getRevenue() + sTopping.getAmount());
            itemSales.setQuantity(itemSales.getQuantity() + sTopping.getQuantity());
            itemSales.setItemId(sTopping.getItemIdOrEmpty());
            itemSales.setItemName(sTopping.getItemName());
            itemSales.setItemTypeId(sTopping.getItemTypeId());
            itemHashMap.put(sTopping.getItemIdOrEmpty(), itemSales);
            items.add(itemSales);
        } else {
            itemSales.setRevenue(itemSales.getRevenue() + sTopping.getAmount());
            itemSales.setQuantity(itemSales.getQuantity() + sTopping.getQuantity());
        }
    }

    /**
     * Groups a topping by item class id; a new entry takes the class name or empty from the
     * topping.
     */
    public static void accumulateCategory(SaleTopping sTopping, HashMap<String, ItemClassSales> itemClassHashMap, ArrayList<ItemClassSales> itemClasses) {
        ItemClassSales temp = itemClassHashMap.get(sTopping.getItemClassId());
        if (temp == null) {
            temp = new ItemClassSales();
            temp.setTotalAmount(temp.getTotalAmount() + sTopping.getAmount());
            temp.setTotalCount(temp.getTotalCount() + sTopping.getQuantity());
            temp.setItemClassName(sTopping.getItemClassNameOrEmpty());
            temp.setItemClassId(sTopping.getItemClassId());
            itemClassHashMap.put(sTopping.getItemClassId(), temp);
            itemClasses.add(temp);
        } else {
            temp.setTotalAmount(temp.getTotalAmount() + sTopping.getAmount());
            temp.setTotalCount(temp.getTotalCount() + sTopping.getQuantity());
        }
    }

    /**
     * Groups a topping by item type id into ItemTypeSales, the same map that buildReport fills
     * from detail lines.
     */
    public static void accumulateProduct(SaleTopping saleDetail, HashMap<String, ItemTypeSales> unitSalesHashMap, ArrayList<ItemTypeSales> unitSales) {
        ItemTypeSales unitSales1 = unitSalesHashMap.get(saleDetail.getItemTypeId());

        if (unitSales1 == null) {
            unitSales1 = new ItemTypeSales();
            unitSales1.setTotalAmount(unitSales1.getTotalAmount() + saleDetail.getAmount());
            unitSales1.setTotalCount(unitSales1.getTotalCount() + saleDetail.getQuantity());
            unitSales1.setItemTypeId(saleDetail.getItemTypeId());
            unitSales1.setItemTypeName(saleDetail.getItemTypeName());
            unitSalesHashMap.put(saleDetail.getItemTypeId(), unitSales1);
            unitSales.add(unitSales1);
        } else {
            unitSales1.setTotalAmount(unitSales1.getTotalAmount() + saleDetail.getAmount());
            unitSales1.setTotalCount(unitSales1.getTotalCount() + saleDetail.getQuantity());
        }

    }

    /**
     * Called with both SaleDetail2 and SaleTopping, so both must be SaleDetail types. The key is
     * the secondary unit id or empty; the name comes from getOtherValue, falling back to the id,
     * and an empty id gets "other". Id U1 with no stored value is named U1.
     */
    public static void accumulateChannel(SaleDetail detail, HashMap<String, UnitSales> unitSalesHashMap, ArrayList<UnitSales> unitSales) {
        UnitSales unitSales1 = unitSalesHashMap.get(detail.getUnitSecondaryIdOrEmpty());
        if (unitSales1 == null) {
            unitSales1 = new UnitSales();
            unitSales1.setTotalAmount(detail.getAmount());
            unitSales1.setTotalCount(detail.getQuantity());
            unitSales1.setUnitId(detail.getUnitSecondaryIdOrEmpty());
            if (!TextUtils.isEmpty(unitSales1.getUnitId())) {

                String nameVal = App.getInstance().getPosStore().getOtherValue(unitSales1.getUnitId());
                unitSales1.setUnitName(TextUtils.isEmpty(nameVal) ? unitSales1.getUnitId() : nameVal);
            }else {
                unitSales1.setUnitName("other");
            }
            unitSalesHashMap.put(detail.getUnitSecondaryIdOrEmpty(), unitSales1);
            unitSales.add(unitSales1);
        } else {
            unitSales1.setTotalAmount(unitSales1.getTotalAmount() + detail.getAmount());
            unitSales1.setTotalCount(unitSales1.getTotalCount() + detail.getQuantity());
        }

    }


    /**
     * Matches the type exactly, so only entries typed "IN" or "OUT" reach the lists, and groups by
     * payment method id with signed amounts.
     */
    public static void accumulateCashByType(String type, ArrayList<CashTransaction> cashTransactions, HashMap<String, CashPaymentLine> cashHashMap, ArrayList<CashPaymentLine> cashPaymentLines) {
        for (CashTransaction cashTransaction : cashTransactions) {
            if (type.equals(cashTransaction.getType())) {
                "COD".equals(cashTransaction.getPaymentMethodId());
                CashPaymentLine paymentMethodSales = cashHashMap.get(cashTransaction.getPaymentMethodId());
                if (paymentMethodSales == null) {
                    paymentMethodSales = new CashPaymentLine();
                    paymentMethodSales.setAmount(cashTransaction.getAmount());
                    paymentMethodSales.setPaymentMethodId(cashTransaction.getPaymentMethodId());
                    paymentMethodSales.setPaymentMethodName(cashTransaction.getPaymentMethodName());
                    cashPaymentLines.add(paymentMethodSales);
                    cashHashMap.put(cashTransaction.getPaymentMethodId(), paymentMethodSales);
                } else {
                    paymentMethodSales.setAmount(paymentMethodSales.getAmount() + cashTransaction.getAmount());
                }
            }
        }
    }

    /**
     * Returns null for an empty promotion id. The first call for an id stores a new summary named
     * from the detail, then renamed to the PromotionRecord description when one is found, or to
     * the direct-discount label for DISCOUNT_DIRECT_TYPE. Later calls return the stored instance
     * unchanged; counts and amounts are added by the caller.
     */
    public static PromotionSummary resolveVoucher(SaleDetail2 saleDetail,
                                                   HashMap<String, PromotionSummary> promotionHashMap,
                                                   ArrayList<PromotionSummary> promotions,
                                                   GlobalDataBussiness globalData) {
        if (TextUtils.isEmpty(saleDetail.getPromotionId())) {
            return null;
        }
        PromotionSummary promotionSum = promotionHashMap.get(saleDetail.getPromotionId());
        if (promotionSum == null) {
            promotionSum = new PromotionSummary();
            promotionSum.setPromotionId(saleDetail.getPromotionId());
            promotionSum.setPromotionName(saleDetail.getPromotionName());
            if(!Promotion.DISCOUNT_DIRECT_TYPE.equals(saleDetail.getPromotionId())){
                PromotionRecord promotionRecord = globalData.getPromotion(promotionSum.getPromotionId());
                if(promotionRecord != null){
                    promotionSum.setPromotionName(promotionRecord.getDescription());
                }
            }else {
                promotionSum.setPromotionName(App.getInstance().getStringRes(R.string.voucher_driect));
            }
            promotionHashMap.put(saleDetail.getPromotionId(), promotionSum);
            promotions.add(promotionSum);
        }
        return promotionSum;
    }

}
