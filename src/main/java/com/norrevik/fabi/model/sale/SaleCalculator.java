/*
 * Computes VAT and totals for a sale and spreads bill-level charges and discounts over its lines.
 * A line is a detail, one of its toppings or a sub-topping, and every loop walks them in that
 * nested order. For two of the VAT modes, computeSaleTotal first runs accumulateTotals to sum line
 * gross and discount amounts. It then runs distributeTotals, which gives each line a rounded
 * proportional share through allocateLine and hands the leftover to the final line through
 * applyRemainder or applyRemainderToLast, so line shares add up to the bill amounts. Other helpers
 * negate line and bill discount or promotion amounts in place.
 */
package com.norrevik.fabi.model.sale;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tính toán tổng tiền, VAT, phân bổ phí, chiết khấu cho đơn hàng bán.
 */
public final class SaleCalculator {

    /**
     * Every method is static, so the private constructor blocks instantiation.
     */
    private SaleCalculator() {}

    /**
     * Adds the bill VAT leftover to a line that already holds an allocated share, so the line's
     * new value closes the gap. Example: the line holds 30, sale.vatAmount is 100 and the other
     * lines total 99, giving 30 + 100 − 99 = 31. After that the mode-specific VAT step runs as in
     * allocateLine.
     */
    public static void applyLineAdjust(Sale sale, int vat, SaleDetail detail, double totalVat, double totalVatReverse) {
        if (vat == StoreConfig.VAT_MODE_ONE || vat == StoreConfig.VAT_MODE_TWO) {
            detail.vatTaxRate   = sale.vatExtra;
            detail.vatTaxAmount   = detail.vatTaxAmount + sale.vatAmount  - totalVat;
            detail.vatTaxReverseAmount   = detail.vatTaxReverseAmount + sale.vatTaxReverseAmount - totalVatReverse;
        }
        if (vat == StoreConfig.VAT_MODE_FOUR) {
            detail.computeVatTaxReverse();
        } else if (vat == StoreConfig.VAT_MODE_FIVE) {
            detail.applyVatModeFive();
        } else if (vat == 0) {
            detail.vatTaxRate = 0;
            detail.vatTaxAmount   = 0;
            detail.vatTaxReverseAmount   = 0;
        }
    }

    /**
     * Walks every line once. Each line except the final one in walk order gets a rounded share
     * from allocateLine, and that share is added to the running sums. The final line takes the
     * bill amount minus those sums. The final line is the deepest last element: the last
     * sub-topping of the last topping of the last detail, or the last topping, or the last detail
     * when nothing hangs below it.
     */
    public static void distributeTotals(Sale sale) {
        // The VAT mode is read once here and passed to every helper, so all lines of one sale use
        // the same mode.
        int vat = PosHelper.storeConfig().getSaleChangeVatEnable();
        int detSize = sale.saleDetails.size();
        // These remember the most recent detail and topping with a positive amount. They receive
        // the leftover when the final line has zero amount.
        SaleDetail2 lastDetail = null;
        SaleTopping lastTopping = null;
        // The sums cover only lines handled by allocateLine. The final line is never added,
        // because its value is derived from these sums.
        double totalService = 0, totalShip = 0, totalVoucher = 0, totalVat = 0;
        double totalVatReverse = 0, totalDiscountExtra = 0, totalCommission = 0, totalPartnerMarketing = 0, totalDeductTax = 0;
        for (int i = 0; i < detSize; i++) {
            SaleDetail2 detail = sale.saleDetails.get(i);
            // zeroIfNoSale runs on each line, at every level, before its fields are read or
            // written.
            detail.zeroIfNoSale();
            ArrayList<SaleTopping> toppings = detail.getToppingsList();
            int topSize = toppings.size();
            // A last detail that has toppings is not the final line. It gets a normal share, and
            // the leftover moves down to its last topping or sub-topping.
            if (i == detSize - 1 && topSize == 0) {
                // A zero-amount final line cannot carry a share, so the leftover is added to an
                // earlier positive line instead.
                if (detail.amount == 0) {
                    applyRemainderToLast(sale, lastTopping, lastDetail, totalService, totalShip, totalVoucher, totalDiscountExtra, totalCommission, totalPartnerMarketing, totalVat, totalVatReverse, vat, totalDeductTax);
                } else {
                    applyRemainder(sale, detail, totalService, totalShip, totalVoucher, totalDiscountExtra, totalCommission, totalPartnerMarketing, totalVat, totalVatReverse, vat, totalDeductTax);
                }
            } else {
                // This detail's share is added to the sums below before its toppings are visited.
                // Its toppings' shares are computed afterwards.
                allocateLine(sale, detail, vat);
                if (detail.amount > 0) {
                    lastDetail = detail;
                }
                totalService += detail.serviceChargeAmount;
                totalShip += detail.shipFeeAmount;
                totalVoucher += detail.voucherAmount;
                totalVat += detail.vatTaxAmount;
                totalVatReverse += detail.vatTaxReverseAmount;
                totalDiscountExtra += detail.discountExtraAmount;
                totalCommission += detail.commissionAmount;
                totalPartnerMarketing += detail.partnerMarketingAmount;
                totalDeductTax += detail.getDeductTaxAmount();
                for (int j = 0; j < topSize; j++) {
                    SaleTopping topping = toppings.get(j);
                    topping.zeroIfNoSale();
                    ArrayList<SaleTopping> subToppings = topping.getSubToppings();
                    // The final topping here must also have no sub-toppings; otherwise its last
                    // sub-topping takes the leftover.
                    if (j == topSize - 1 && subToppings.isEmpty() && i == detSize - 1) {
                        if (topping.amount == 0) {
                            applyRemainderToLast(sale, lastTopping, lastDetail, totalService, totalShip, totalVoucher, totalDiscountExtra, totalCommission, totalPartnerMarketing, totalVat, totalVatReverse, vat, totalDeductTax);
                        } else {
                            applyRemainder(sale, topping, totalService, totalShip, totalVoucher, totalDiscountExtra, totalCommission, totalPartnerMarketing, totalVat, totalVatReverse, vat, totalDeductTax);
                        }
                    } else {
                        allocateLine(sale, topping, vat);
                        if (topping.amount > 0) {
                            lastTopping = topping;
                        }
                        totalService += topping.serviceChargeAmount;
                        totalShip += topping.shipFeeAmount;
                        totalVoucher += topping.voucherAmount;
                        totalVat += topping.vatTaxAmount;
                        totalVatReverse += topping.vatTaxReverseAmount;
                        totalDiscountExtra += topping.discountExtraAmount;
                        totalCommission += topping.commissionAmount;
                        totalPartnerMarketing += topping.partnerMarketingAmount;
                        totalDeductTax += topping.getDeductTaxAmount();
                        for (int k = 0; k < subToppings.size(); k++) {
                            SaleTopping subTopping = subToppings.get(k);
                            subTopping.zeroIfNoSale();
                            // Only the last sub-topping of the last topping of the last detail is
                            // the final line.
                            if (k == subToppings.size() - 1 && i == detSize - 1 && j == topSize - 1) {
                                if (subTopping.amount == 0) {
                                    applyRemainderToLast(sale, lastTopping, lastDetail, totalService, totalShip, totalVoucher, totalDiscountExtra, totalCommission, totalPartnerMarketing, totalVat, totalVatReverse, vat, totalDeductTax);
                                } else {
                                    applyRemainder(sale, subTopping, totalService, totalShip, totalVoucher, totalDiscountExtra, totalCommission, totalPartnerMarketing, totalVat, totalVatReverse, vat, totalDeductTax);
                                }
                            } else {
                                allocateLine(sale, subTopping, vat);
                                if (subTopping.amount > 0) {
                                    lastTopping = subTopping;
                                }
                                totalService += subTopping.serviceChargeAmount;
                                totalShip += subTopping.shipFeeAmount;
                                totalVoucher += subTopping.voucherAmount;
                                totalVat += subTopping.vatTaxAmount;
                                totalVatReverse += subTopping.vatTaxReverseAmount;
                                totalDiscountExtra += subTopping.discountExtraAmount;
                                totalCommission += subTopping.commissionAmount;
                                totalPartnerMarketing += subTopping.partnerMarketingAmount;
                                totalDeductTax += subTopping.getDeductTaxAmount();
                            }
                        }
                    }
                }
            }
        }
        // totalShip counts only allocated lines. When it is zero but the bill has a ship fee, the
        // first detail is given the whole fee. For a single-detail sale this writes the same value
        // applyRemainder already set.
        if (totalShip == 0 && sale.shipFeeAmount > 0 && !sale.saleDetails.isEmpty()) {
            sale.saleDetails.get(0).shipFeeAmount = sale.shipFeeAmount;
        }
    }

    /**
     * Returns the bill service charge rounded to currency decimals. When the service charge rate
     * is positive, the charge is first recomputed as (detail amounts plus topping amounts minus
     * bill extra discount) × rate. Example: (200000 − 20000) × 0.05 = 9000. With a zero or
     * negative rate, the stored amount is only rounded.
     */
    public static double roundedPayable(Sale sale) {
        if (sale.serviceCharge > 0) {
            double originTotal = 0;
            Iterator<SaleDetail2> it = sale.saleDetails.iterator();
            while (it.hasNext()) {
                SaleDetail2 d = it.next();
                // onLoad runs on each detail before its amount is read, as in the other summing
                // loops.
                d.onLoad();
                originTotal = originTotal + d.amount + d.sumToppingAmounts();
            }
            sale.setServiceChargeAmount((originTotal - sale.discountExtraAmount) * sale.serviceCharge);
        }
        return CurrencyFormat.roundToCurrencyDecimals(sale.serviceChargeAmount);
    }

    /**
     * Sums gross total, line discount and price discount over details, toppings and sub-toppings.
     * The bill's origin amount and both discount totals are then overwritten, not added to.
     */
    public static void accumulateTotals(Sale sale) {
        Iterator<SaleDetail2> it = sale.saleDetails.iterator();
        double total = 0, discount = 0, discountPrice = 0;
        while (it.hasNext()) {
            SaleDetail2 detail = it.next();
            detail.onLoad();
            total += detail.getGrossTotal();
            discount += detail.discountAmount;
            discountPrice += detail.computeAmountDiscountOnPrice();
            Iterator<SaleTopping> tit = detail.getToppingsList().iterator();
            while (tit.hasNext()) {
                SaleTopping top = tit.next();
                top.onLoad();
                total += top.getGrossTotal();
                discount += top.discountAmount;
                discountPrice += top.computeAmountDiscountOnPrice();
                Iterator<SaleTopping> sit = top.getSubToppings().iterator();
                while (sit.hasNext()) {
                    SaleTopping sub = sit.next();
                    sub.onLoad();
                    total += sub.getGrossTotal();
                    discount += sub.discountAmount;
                    discountPrice += sub.computeAmountDiscountOnPrice();
                }
            }
        }
        sale.setAmountOrigin(total);
        sale.amountDiscountPrice = discountPrice;
        sale.amountDiscountDetail = discount;
    }

    /**
     * Gives one line its rounded share of each bill amount: line amount / getSubtotalBeforeTax ×
     * bill amount. Example: 50000 / 200000 × 10000 service charge = 2500. When the bill
     * totalAmount is zero, it returns at once and the line keeps its previous values.
     */
    public static void allocateLine(Sale sale, SaleDetail detail, int vat) {
        if (sale.totalAmount == 0) return;
        detail.serviceChargeAmount   = CurrencyFormat.roundToCurrencyDecimals(detail.amount / sale.getSubtotalBeforeTax() * sale.serviceChargeAmount);
        detail.shipFeeAmount         = CurrencyFormat.roundToCurrencyDecimals(detail.amount / sale.getSubtotalBeforeTax() * sale.shipFeeAmount);
        detail.discountExtraAmount   = CurrencyFormat.roundToCurrencyDecimals(detail.amount / sale.getSubtotalBeforeTax() * sale.discountExtraAmount);
        detail.partnerMarketingAmount = CurrencyFormat.roundToCurrencyDecimals(detail.amount / sale.getSubtotalBeforeTax() * sale.partnerMarketingAmount);
        // In VAT modes ONE and TWO, the VAT and reverse VAT are shared out like the charges above.
        // Mode FOUR and mode FIVE use the line's own methods, and mode 0 clears VAT. Any other
        // mode leaves the line's VAT fields as they were.
        if (vat == StoreConfig.VAT_MODE_ONE || vat == StoreConfig.VAT_MODE_TWO) {
            detail.vatTaxAmount = CurrencyFormat.roundToCurrencyDecimals(detail.amount / sale.getSubtotalBeforeTax() * sale.vatAmount);
            detail.vatTaxReverseAmount = CurrencyFormat.roundToCurrencyDecimals(detail.amount / sale.getSubtotalBeforeTax() * sale.vatTaxReverseAmount);
            detail.vatTaxRate = sale.vatExtra;
        }
        if (vat == StoreConfig.VAT_MODE_FOUR) {
            detail.computeVatTaxReverse();
        } else if (vat == StoreConfig.VAT_MODE_FIVE) {
            detail.applyVatModeFive();
        } else if (vat == 0) {
            detail.vatTaxRate = 0;
            detail.vatTaxAmount = 0;
            detail.vatTaxReverseAmount = 0;
        }
        // The order of steps matters here. The commission base includes the VAT just written.
        // Voucher and deduct tax then subtract this commission from their base, and divide by net
        // total minus the bill commission.
        detail.setCommissionAmount(CurrencyFormat.roundToCurrencyDecimals((detail.amount - detail.discountExtraAmount + detail.vatTaxAmount + detail.partnerMarketingAmount + detail.serviceChargeAmount) / sale.getNetTotal() * sale.commissionAmount));
        detail.voucherAmount         = CurrencyFormat.roundToCurrencyDecimals((detail.amount - detail.discountExtraAmount + detail.vatTaxAmount + detail.partnerMarketingAmount + detail.serviceChargeAmount - detail.commissionAmount) / (sale.getNetTotal() - sale.commissionAmount) * sale.voucherAmount);
        detail.setDeductTaxAmount(CurrencyFormat.roundToCurrencyDecimals((detail.amount - detail.discountExtraAmount + detail.vatTaxAmount + detail.partnerMarketingAmount + detail.serviceChargeAmount - detail.commissionAmount) / (sale.getNetTotal() - sale.commissionAmount) * sale.deductTaxAmount));
    }

    /**
     * Writes the final line's fields as bill amount minus the sum of shares already given, with no
     * rounding, so line values add up exactly to the bill. Example: with 10000 split in three and
     * earlier shares of 3333 and 3333, the last line gets 3334.
     */
    public static void applyRemainder(Sale sale, SaleDetail detail, double totalService, double totalShip, double totalVoucher, double totalDiscountExtra, double totalCommission, double totalPartnerMarketing, double totalVat, double totalVatReverse, int vat, double totalDeductTax) {
        detail.discountExtraAmount  = sale.discountExtraAmount - totalDiscountExtra;
        detail.setCommissionAmount(sale.commissionAmount - totalCommission);
        detail.partnerMarketingAmount = sale.partnerMarketingAmount - totalPartnerMarketing;
        detail.shipFeeAmount        = sale.shipFeeAmount - totalShip;
        detail.voucherAmount        = sale.voucherAmount - totalVoucher;
        detail.serviceChargeAmount  = sale.serviceChargeAmount - totalService;
        detail.setDeductTaxAmount(sale.deductTaxAmount - totalDeductTax);
        // VAT fields are only set from the leftover in modes ONE and TWO. The other modes
        // recompute or clear them the same way allocateLine does.
        if (vat == StoreConfig.VAT_MODE_ONE || vat == StoreConfig.VAT_MODE_TWO) {
            detail.vatTaxRate = sale.vatExtra;
            detail.vatTaxAmount   = sale.vatAmount - totalVat;
            detail.vatTaxReverseAmount   = sale.vatTaxReverseAmount - totalVatReverse;
        }
        if (vat == StoreConfig.VAT_MODE_FOUR) {
            detail.computeVatTaxReverse();
        } else if (vat == StoreConfig.VAT_MODE_FIVE) {
            detail.applyVatModeFive();
        } else if (vat == 0) {
            detail.vatTaxRate = 0;
            detail.vatTaxAmount   = 0;
            detail.vatTaxReverseAmount   = 0;
        }
    }

    /**
     * Used when the final line has zero amount. The leftover is added on top of the value the
     * chosen line already holds, and that value is already in the totals, so the line sums still
     * equal the bill. The last positive topping is chosen before the last positive detail,
     * whatever their order. If neither exists, nothing changes.
     */
    public static void applyRemainderToLast(Sale sale, SaleTopping topping, SaleDetail2 detail,
                              double totalService, double totalShip, double totalVoucher,
                              double totalDiscountExtra, double totalCommission, double totalPartnerMarketing,
                              double totalVat, double totalVatReverse, int vat, double totalDeductTax) {
        if (topping != null) {
            // On the topping path, outside modes ONE and TWO, the VAT leftover is added here,
            // because applyLineAdjust adds it only in those two modes. The detail path has no such
            // step.
            if (vat != StoreConfig.VAT_MODE_ONE && vat != StoreConfig.VAT_MODE_TWO) {
                topping.vatTaxAmount = topping.vatTaxAmount + sale.vatAmount - totalVat;
            }
            topping.discountExtraAmount = topping.discountExtraAmount + sale.discountExtraAmount - totalDiscountExtra;
            topping.setCommissionAmount(topping.commissionAmount + sale.commissionAmount - totalCommission);
            topping.partnerMarketingAmount = topping.partnerMarketingAmount + sale.partnerMarketingAmount - totalPartnerMarketing;
            topping.shipFeeAmount = topping.shipFeeAmount + sale.shipFeeAmount - totalShip;
            topping.voucherAmount = topping.voucherAmount + sale.voucherAmount - totalVoucher;
            topping.serviceChargeAmount = topping.serviceChargeAmount + sale.serviceChargeAmount - totalService;
            topping.setDeductTaxAmount(topping.getDeductTaxAmount() + sale.deductTaxAmount - totalDeductTax);
            applyLineAdjust(sale, vat, topping, totalVat, totalVatReverse);
        } else if (detail != null) {
            detail.discountExtraAmount = detail.discountExtraAmount + sale.discountExtraAmount - totalDiscountExtra;
            detail.setCommissionAmount(detail.commissionAmount + sale.commissionAmount - totalCommission);
            detail.partnerMarketingAmount = detail.partnerMarketingAmount + sale.partnerMarketingAmount - totalPartnerMarketing;
            detail.shipFeeAmount = detail.shipFeeAmount + sale.shipFeeAmount - totalShip;
            detail.voucherAmount = detail.voucherAmount + sale.voucherAmount - totalVoucher;
            detail.serviceChargeAmount = detail.serviceChargeAmount + sale.serviceChargeAmount - totalService;
            detail.setDeductTaxAmount(detail.getDeductTaxAmount() + sale.deductTaxAmount - totalDeductTax);
            applyLineAdjust(sale, vat, detail, totalVat, totalVatReverse);
        }
    }

    /**
     * Returns sale.vatAmount after updating the sale according to the store's VAT mode. When no
     * branch matches, including mode ONE with a zero extra VAT rate, the stored amount is returned
     * unchanged.
     */
    public static double computeSaleTotal(Sale sale) {
        StoreConfig cfg = PosHelper.storeConfig();
        // In mode THREE, shares are distributed first, then each line computes its own VAT, and
        // the bill VAT becomes their sum.
        if (cfg.isVatModeThree()) {
            accumulateTotals(sale);
            distributeTotals(sale);
            double totalVat = 0;
            SaleDetail lastDetailWithVat = null;
            for (SaleDetail2 d : sale.saleDetails) {
                totalVat += d.computeVatTaxAmount();
                if (d.vatTaxAmount > 0) lastDetailWithVat = d;
                for (SaleTopping t : d.getToppingsList()) {
                    totalVat += t.computeVatTaxAmount();
                    if (t.vatTaxAmount > 0) lastDetailWithVat = t;
                    for (SaleTopping s : t.getSubToppings()) {
                        totalVat += s.computeVatTaxAmount();
                        if (s.vatTaxAmount > 0) lastDetailWithVat = s;
                    }
                }
            }
            sale.setVatAmount(totalVat);
            // Distribute the remainder to keep sum(line vat) == vatAmount.
            if (lastDetailWithVat != null) {
                // The gap is nonzero only when setVatAmount stores a value different from the sum
                // it was given. That difference goes to the last line with positive VAT.
                double gap = sale.vatAmount - totalVat;
                if (gap != 0) {
                    lastDetailWithVat.vatTaxAmount += gap;
                }
            }
        } else if (cfg.isVatModeFive()) {
            accumulateTotals(sale);
            distributeTotals(sale);
            double totalF = 0;
            double totalT = 0;
            SaleDetail lastDetailWithBase = null;
            for (SaleDetail2 d : sale.saleDetails) {
                totalF += d.vatTaxReverseAmount;
                // Each line's discount VAT is its reverse VAT times its own discountVat rate,
                // rounded to zero decimals before it is summed.
                d.discountVatAmount = CurrencyFormat.roundToDecimals(0, d.vatTaxReverseAmount * d.discountVat);
                totalT += d.discountVatAmount;
                if (d.vatTaxReverseAmount > 0) lastDetailWithBase = d;
                for (SaleTopping t : d.getToppingsList()) {
                    totalF += t.vatTaxReverseAmount;
                    t.discountVatAmount = CurrencyFormat.roundToDecimals(0, t.vatTaxReverseAmount * t.discountVat);
                    totalT += t.discountVatAmount;
                    if (t.vatTaxReverseAmount > 0) lastDetailWithBase = t;
                    for (SaleTopping s : t.getSubToppings()) {
                        totalF += s.vatTaxReverseAmount;
                        s.discountVatAmount = CurrencyFormat.roundToDecimals(0, s.vatTaxReverseAmount * s.discountVat);
                        totalT += s.discountVatAmount;
                        if (s.vatTaxReverseAmount > 0) lastDetailWithBase = s;
                    }
                }
            }
            // The bill reverse VAT is the rounded sum of line values. Example: if rounding turns
            // 1000.4 into 1000, the last line with a positive base loses 0.4.
            double rounded = CurrencyFormat.roundToCurrencyDecimals(totalF);
            // Apply diff to the last entry that still has a positive base (vatTaxReverseAmount).
            sale.vatTaxReverseAmount = rounded;
            if (lastDetailWithBase != null) {
                double gapNetto = rounded - totalF;
                if (gapNetto != 0) {
                    lastDetailWithBase.vatTaxReverseAmount += gapNetto;
                }
            }
            // The tax total is rounded too; its diff goes to the same entry.
            double taxRounded = CurrencyFormat.roundToCurrencyDecimals(totalT);
            sale.discountVatAmount = taxRounded;
            if (lastDetailWithBase != null) {
                double gapVat = taxRounded - totalT;
                if (gapVat != 0) {
                    lastDetailWithBase.discountVatAmount += gapVat;
                }
            }
        } else if (cfg.isVatModeOne() && sale.vatExtra > 0) {
            Iterator<SaleDetail2> it = sale.saleDetails.iterator();
            double total = 0;
            while (it.hasNext()) {
                SaleDetail2 d = it.next();
                d.onLoad();
                total = total + d.amount + d.sumToppingAmounts();
            }
            // A positive discountExtraTotal is treated as a rate on the summed amount. It replaces
            // both the extra discount amount and the extra discount value.
            if (sale.discountExtraTotal > 0) {
                sale.setDiscountExtraAmount(total * sale.discountExtraTotal);
                sale.setDiscountExtra(sale.discountExtraAmount);
            }
            sale.discountExtraAmount = CurrencyFormat.roundToCurrencyDecimals(sale.discountExtraAmount);
            double extra = sale.discountExtraAmount;
            // Only the partner marketing base is clamped at zero. The VAT base below uses the
            // unclamped extra discount.
            if (extra <= 0) extra = 0;
            if (sale.partnerMarketing > 0) {
                sale.setPartnerMarketingAmount(extra * sale.partnerMarketing);
            }
            double extra2 = sale.discountExtraAmount;
            // roundedPayable also recomputes the bill service charge as a side effect when the
            // service rate is positive.
            double total2 = roundedPayable(sale);
            double pt = sale.partnerMarketingAmount;
            if (sale.vatExtra > 0) {
                sale.setVatAmount((total - extra2 + total2 + pt) * sale.vatExtra);
            }
        }
        return sale.vatAmount;
    }

    /**
     * Negates the discount amounts that reverseSale leaves alone: the line extra discount, price
     * discount, discount VAT and deduct tax on every line, and the bill discount VAT.
     */
    public static void reverseDiscounts(Sale sale) {
        // Every line at every level is negated the same way. Calling this twice restores the
        // original values.
        for (SaleDetail2 d : sale.saleDetails) {
            reverseLineDiscounts(d);
            for (SaleTopping t : d.getToppingsList()) {
                reverseLineDiscounts(t);
                for (SaleTopping s : t.getSubToppings()) {
                    reverseLineDiscounts(s);
                }
            }
        }
        // The bill discount VAT is negated once, after the lines.
        sale.discountVatAmount *= -1.0;
    }

    /**
     * Negates the promotion amounts of every line: promotion values, commission and partner
     * marketing. The bill-level amounts are negated by reverseSale.
     */
    public static void reversePromotions(Sale sale) {
        // Only line fields are touched here; no bill field is changed.
        for (SaleDetail2 d : sale.saleDetails) {
            reverseLinePromotions(d);
            for (SaleTopping t : d.getToppingsList()) {
                reverseLinePromotions(t);
                for (SaleTopping s : t.getSubToppings()) {
                    reverseLinePromotions(s);
                }
            }
        }
    }

    /**
     * Deduct tax goes through its getter and setter, while the other three fields are negated
     * directly.
     */
    private static void reverseLineDiscounts(SaleDetail line) {
        line.discountExtraAmount *= -1.0;
        line.amountDiscountOnPrice *= -1.0;
        line.discountVatAmount *= -1.0;
        line.setDeductTaxAmount(line.getDeductTaxAmount() * -1.0);
    }

    /**
     * Commission is negated through its setter, as it is everywhere else in this class.
     */
    private static void reverseLinePromotions(SaleDetail line) {
        line.discountValuesAmount *= -1.0;
        line.partnerMarketingAmount *= -1.0;
        line.setCommissionAmount(line.commissionAmount * -1.0);
    }
}
