/*
 * Applies store promotions, customer membership programs and service-charge rules to a sale and
 * its lines by writing discount values, promotion id and name onto each SaleDetail. Promotions and
 * programs must be loaded with reloadPromotions, loadPromotions or loadPromotionsBySale before any
 * apply method runs, because both lists start null. Service-charge rules are read once in the
 * constructor. For a line, applyStorePrograms or applyItemPrograms first applies the first
 * matching store promotion. The best membership program then takes over only where
 * resolveDiscountValue finds its value at least as large. applyServiceCharge works on the whole
 * sale and recalculates its totals.
 */
package com.norrevik.fabi.bussiness.orderchange;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.DiscountDao;
import com.norrevik.fabi.database.DiscountMemberDao;
import com.norrevik.fabi.database.ServiceChargeDao;
import com.norrevik.fabi.model.promotion.MembershipPromotion;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.Customer;

import java.util.ArrayList;
import java.util.Objects;

public class PromotionBusiness {

    private final DiscountDao promotionDb;
    private final DiscountMemberDao programDb;
    private final Sale sale;
    private final ArrayList<PromotionRule> serviceChargeRules;
    /**
     * Store promotions in load order; the first one that passes the weekday, hour and source
     * checks and matches a line wins.
     */
    private ArrayList<Promotion> promotions;
    /**
     * Membership programs for every membership type; filterProgramsByStore narrows them to one
     * customer's type.
     */
    private ArrayList<MembershipPromotion> programs;
    private static final String TAG = "SaleProgramBussiness";

    public PromotionBusiness(Sale sale) {
        this.sale = sale;
        this.promotionDb = DiscountDao.getInstance(App.getInstance());
        this.programDb = DiscountMemberDao.getInstance(App.getInstance());
        // The rules come from a single query here, and applyServiceCharge walks this list without
        // reloading it.
        this.serviceChargeRules = ServiceChargeDao.getInstance(App.getInstance()).getActiveServiceCharges();
    }

    /**
     * Sets a percentage discount on the line. It uses the birthday rate when the birthday offset,
     * of either sign, is within the program's range, and the normal rate otherwise. Because
     * resolveDiscountValue keeps the larger of the line's existing discount and the program's, the
     * program id and name are written only when the program's rate won or tied. The fixed amount
     * is cleared at the end because the line now carries a percentage.
     */
    public static void applyDiscount(int daysUntilBirthday, MembershipPromotion program, SaleDetail detail) {
        if (Math.abs(daysUntilBirthday) <= program.getBirthTimeRangeApply()) {
            double discount = resolveDiscountValue(detail, program.getBirthTaDiscount(), true);
            detail.setDiscount(discount);
            if (discount == program.getBirthTaDiscount()) {
                detail.setPromotionId(program.getPromotionId());
                detail.setDiscountName(program.getPromotionName());
            }
        } else {
            double discount = resolveDiscountValue(detail, program.getTaDiscount(), true);
            detail.setDiscount(discount);
            if (discount == program.getTaDiscount()) {
                detail.setPromotionId(program.getPromotionId());
                detail.setDiscountName(program.getPromotionName());
            }
        }
        detail.setDiscountValuesAmount(0d);
    }

    /**
     * Counterpart of applyDiscount for fixed-amount programs. The larger of the line's existing
     * discount, converted to money, and the program amount becomes the line's amount. The
     * percentage and its derived amount are then zeroed.
     */
    public static void applyRebate(int daysUntilBirthday, MembershipPromotion program, SaleDetail detail) {
        if (Math.abs(daysUntilBirthday) <= program.getBirthTimeRangeApply()) {
            double discount = resolveDiscountValue(detail, program.getBirthTaDiscount(), false);
            detail.setDiscountValuesAmount(discount);
            if (discount == program.getBirthTaDiscount()) {
                detail.setPromotionId(program.getPromotionId());
                detail.setDiscountName(program.getPromotionName());
            }
        } else {
            double discount = resolveDiscountValue(detail, program.getTaDiscount(), false);
            detail.setDiscountValuesAmount(discount);
            if (discount == program.getTaDiscount()) {
                detail.setPromotionId(program.getPromotionId());
                detail.setDiscountName(program.getPromotionName());
            }
        }
        detail.setDiscount(0d);
        detail.setDiscountAmount(0d);
    }

    /**
     * Converts the line's current discount into the unit of discountValue and returns the larger
     * of the two. For a percentage, a fixed amount becomes a fraction of price: amount 20000 on
     * price 100000 gives 0.2, and max(0.2, 0.1) keeps 0.2. If price is not positive, val keeps its
     * start value of 1. For an amount, an existing amount is used as is; otherwise the fraction is
     * capped at 1 and multiplied by price, so 0.1 on 50000 gives 5000, and a program amount of
     * 8000 wins.
     */
    public static double resolveDiscountValue(SaleDetail detail, double discountValue, boolean isDiscount) {
        double val = 1d;
        if (isDiscount) {
            double discount = detail.getDiscount();
            if (detail.getDiscountValuesAmount() > 0d) {
                if (detail.getPrice() > 0d) {
                    val = detail.getDiscountValuesAmount() / detail.getPrice();
                }
            } else {
                val = discount;
            }
        } else {
            val = detail.getDiscount();
            double amount = detail.getDiscountValuesAmount();
            double price = detail.getPrice();
            if (amount > 0d) {
                val = amount;
            } else if (val > 0d) {
                val = price * Math.min(val, 1d);
            } else {
                val = 0;
            }
        }
        // Callers detect that the program won by exact equality between this result and
        // discountValue.
        return Math.max(val, discountValue);
    }

    /**
     * Tags every topping and each of its sub-toppings with the promotion id and name, without
     * changing their discount values.
     */
    public static void inheritProgramToToppings(SaleDetail2 detail, Promotion program) {
        for (SaleTopping toppingDetail : detail.getToppingsList()) {
            toppingDetail.setPromotionId(program.getPromotionId());
            toppingDetail.setDiscountName(program.getPromotionName());
            for (SaleDetail topToppingDetail : toppingDetail.getSubToppings()) {
                topToppingDetail.setPromotionId(program.getPromotionId());
                topToppingDetail.setDiscountName(program.getPromotionName());
            }
        }
    }

    /**
     * Walks promotions in order and stops at the first one that is allowed on the current weekday
     * and hour, allows the sale's delivery source, and covers the line through isAll equal to 1,
     * its item id or its item type.
     */
    public final void applyMatchingPromotion(SaleDetail itemDetail) {
        for (Promotion promotion : promotions) {
            promotion.getDiscountType();
            if (!promotion.isAllowedOnCurrentWeekday()) continue;
            if (!promotion.isAllowedCurrentHour()) continue;
            if (!promotion.isSourceAllowed(sale.getSourceDeli())) continue;
            if (promotion.getIsAll() == 1 || promotion.containsItem(itemDetail.getItemIdOrEmpty()) || promotion.containsType(itemDetail.getItemTypeId())) {
                itemDetail.setPromotionId(promotion.getPromotionId());
                itemDetail.setDiscountName(promotion.getPromotionName());
                // A percentage promotion clears any fixed amount. A fixed one clears the
                // percentage and its amount before setting its value, then calls onLoad on the
                // line.
                if (promotion.isPercentDiscount()) {
                    itemDetail.setDiscountValuesAmount(0d);
                    itemDetail.setDiscount(promotion.getTaDiscount());
                } else {
                    itemDetail.setDiscount(0d);
                    itemDetail.setDiscountAmount(0);
                    itemDetail.setDiscountValuesAmount(promotion.getTaDiscount());
                    itemDetail.onLoad();
                }
                break;
            }
        }
    }

    /**
     * Among programs that pass the weekday, hour and source checks and match the line, picks the
     * birthday-eligible one with the narrowest birthTimeRangeApply. Package lines match by combo
     * id; other lines match by isAll, item id or item type. When no birthday range covers the
     * customer, the first matching program is used.
     */
    public final void applyBestProgram(ArrayList<MembershipPromotion> availableProgram, SaleDetail itemDetail, int daysUntilBirthday) {
        if (itemDetail.isPackageItem()) {
            MembershipPromotion fallback = null;
            MembershipPromotion keepProgram = null;
            for (MembershipPromotion program : availableProgram) {
                if (!program.isAllowedOnCurrentWeekday()) continue;
                if (!program.isAllowedCurrentHour()) continue;
                if (!program.isSourceAllowed(sale.getSourceDeli())) continue;
                if (program.containsCombo(itemDetail.getItemIdOrEmpty())) {
                    if (Math.abs(daysUntilBirthday) <= program.getBirthTimeRangeApply()) {
                        // Because of <=, a later program with an equal range replaces the earlier
                        // one. For example, ranges 7 and 3 with a birthday offset of 2 both
                        // qualify, and the range-3 program is kept.
                        if (keepProgram == null
                                || program.getBirthTimeRangeApply() <= keepProgram.getBirthTimeRangeApply()) {
                            keepProgram = program;
                        }
                    }
                    if (fallback == null) fallback = program;
                }
            }
            MembershipPromotion selected = keepProgram != null ? keepProgram : fallback;
            if (selected != null && selected.containsCombo(itemDetail.getItemIdOrEmpty())) {
                // For package lines, a percentage program is also compared against each topping's
                // own existing discount and applied where it is larger. Sub-toppings get only the
                // id and name.
                if (selected.isPercentDiscount()) {
                    applyDiscount(daysUntilBirthday, selected, itemDetail);
                    if (itemDetail instanceof SaleDetail2) {
                        for (SaleTopping toppingDetail : ((SaleDetail2) itemDetail).getToppingsList()) {
                            if (Math.abs(daysUntilBirthday) <= selected.getBirthTimeRangeApply()) {
                                double discount = resolveDiscountValue(toppingDetail, selected.getBirthTaDiscount(), true);
                                toppingDetail.setDiscount(discount);
                                if (discount == selected.getBirthTaDiscount()) {
                                    toppingDetail.setPromotionId(selected.getPromotionId());
                                    toppingDetail.setDiscountName(selected.getPromotionName());
                                }
                            } else {
                                double discount = resolveDiscountValue(toppingDetail, selected.getTaDiscount(), true);
                                toppingDetail.setDiscount(discount);
                                if (discount == selected.getTaDiscount()) {
                                    toppingDetail.setPromotionId(selected.getPromotionId());
                                    toppingDetail.setDiscountName(selected.getPromotionName());
                                }
                            }
                            for (SaleDetail topToppingDetail : toppingDetail.getSubToppings()) {
                                topToppingDetail.setPromotionId(selected.getPromotionId());
                                topToppingDetail.setDiscountName(selected.getPromotionName());
                            }
                        }
                    }
                } else {
                    // Fixed-amount programs change the package line's values only; toppings and
                    // sub-toppings just inherit the id and name.
                    applyRebate(daysUntilBirthday, selected, itemDetail);
                    if (itemDetail instanceof SaleDetail2) {
                        inheritProgramToToppings((SaleDetail2) itemDetail, selected);
                    }
                }
            }
        } else {
            MembershipPromotion fallback = null;
            MembershipPromotion keepProgram = null;
            for (MembershipPromotion program : availableProgram) {
                if (!program.isAllowedOnCurrentWeekday()) continue;
                if (!program.isAllowedCurrentHour()) continue;
                if (!program.isSourceAllowed(sale.getSourceDeli())) continue;
                if (program.getIsAll() == 1 || program.containsItem(itemDetail.getItemIdOrEmpty()) || program.containsType(itemDetail.getItemTypeId())) {
                    if (Math.abs(daysUntilBirthday) <= program.getBirthTimeRangeApply()) {
                        if (keepProgram == null
                                || program.getBirthTimeRangeApply() <= keepProgram.getBirthTimeRangeApply()) {
                            keepProgram = program;
                        }
                    }
                    if (fallback == null) fallback = program;
                }
            }
            MembershipPromotion selected = keepProgram != null ? keepProgram : fallback;
            // With no matching program, the line keeps whatever applyMatchingPromotion set.
            if (selected != null) {
                if (selected.isPercentDiscount()) {
                    applyDiscount(daysUntilBirthday, selected, itemDetail);
                } else {
                    applyRebate(daysUntilBirthday, selected, itemDetail);
                }
            }
        }
    }

    /**
     * Package lines look only at promotions listing the combo id, and a percentage promotion
     * copies its rate onto every topping. Other lines go through applyMatchingPromotion.
     */
    public final void applyOrderPromotion(SaleDetail2 orderDetail) {
        if (orderDetail.isPackageItem()) {
            for (Promotion promotion : promotions) {
                if (!promotion.isAllowedOnCurrentWeekday()) continue;
                if (!promotion.isAllowedCurrentHour()) continue;
                if (!promotion.isSourceAllowed(sale.getSourceDeli())) continue;
                if (promotion.containsCombo(orderDetail.getItemIdOrEmpty())) {
                    orderDetail.setPromotionId(promotion.getPromotionId());
                    orderDetail.setDiscountName(promotion.getPromotionName());
                    if (promotion.isPercentDiscount()) {
                        orderDetail.setDiscountValuesAmount(0d);
                        orderDetail.setDiscount(promotion.getTaDiscount());
                        for (SaleTopping toppingDetail : orderDetail.getToppingsList()) {
                            toppingDetail.setPromotionId(promotion.getPromotionId());
                            toppingDetail.setDiscountName(promotion.getPromotionName());
                            toppingDetail.setDiscountValuesAmount(0d);
                            toppingDetail.setDiscount(promotion.getTaDiscount());
                            for (SaleDetail topToppingDetail : toppingDetail.getSubToppings()) {
                                topToppingDetail.setPromotionId(promotion.getPromotionId());
                                topToppingDetail.setDiscountName(promotion.getPromotionName());
                            }
                        }
                    } else {
                        orderDetail.setDiscount(0d);
                        orderDetail.setDiscountAmount(0);
                        orderDetail.setDiscountValuesAmount(promotion.getTaDiscount());
                        orderDetail.onLoad();
                        inheritProgramToToppings(orderDetail, promotion);
                    }
                    break;
                }
            }
        } else applyMatchingPromotion(orderDetail);
    }

    /**
     * The store promotion is applied before the membership program, so resolveDiscountValue
     * compares against it and the larger discount remains. A null customer gives an empty program
     * list, so the birthday is never read and only the promotion applies.
     */
    public final void applyStorePrograms(SaleDetail2 orderDetail, Customer customer) {
        ArrayList<MembershipPromotion> filteredPrograms = filterProgramsByStore(customer);
        applyOrderPromotion(orderDetail);
        if (filteredPrograms.size() != 0) {
            int daysUntilBirthday = CustomerView.daysUntilBirthday(customer.getBirthday());
            applyBestProgram(filteredPrograms, orderDetail, daysUntilBirthday);
        }
    }

    /**
     * Follows the same order as applyStorePrograms for a topping line, except that package
     * toppings skip the store promotion and take only membership programs.
     */
    public final void applyItemPrograms(SaleTopping detail, Customer customer) {
        ArrayList<MembershipPromotion> filteredPrograms = filterProgramsByStore(customer);
        if (!detail.isPackageItem()) {
            applyMatchingPromotion(detail);
        }
        if (filteredPrograms.size() != 0) {
            filteredPrograms = filterProgramsByStore(customer);
            int daysUntilBirthday = CustomerView.daysUntilBirthday(customer.getBirthday());
            applyBestProgram(filteredPrograms, detail, daysUntilBirthday);
        }
    }

    /**
     * Chooses the first rule in list order that is valid for the current weekday and hour, matches
     * its scope and covers the sale's net amount. It then writes that rule's name and either a
     * rate or a fixed amount onto the sale.
     */
    public final void applyServiceCharge(Sale sale) {
        // Totals are accumulated first so the amounts read below reflect the current lines.
        SaleCalculator.accumulateTotals(sale);
        // Net amount before service charge. For example, 200000 origin minus a 10000 price
        // discount, 20000 of line discounts and 0 extra gives 170000.
        double barePrice = sale.getAmountOrigin() - sale.getAmountDiscountPrice() - sale.getAmountDiscountDetail() - sale.getDiscountExtraAmount();
        double amount;
        boolean applied = false;
        for (PromotionRule serviceChargeRule : serviceChargeRules) {
            if (!serviceChargeRule.isDayOfWeekValid()) continue;
            if (!serviceChargeRule.isHourValid()) continue;
            // A rule's flags set its scope. The extra flag checks the sale's table id through
            // isBrandIncluded, flag D checks the delivery source, and flag C checks the area id. A
            // rule with none of these applies only when the sale is not current-store-only.
            if (serviceChargeRule.isExtraEnabled()) {
                if (!serviceChargeRule.isBrandIncluded(sale.getTableId())) continue;
                amount = barePrice;
                if (!serviceChargeRule.isAmountInRange(amount)) continue;
                String otherName = serviceChargeRule.getExtraDataString();
                // Rules without a name of their own fall back to the app's service_charge string.
                if (TextUtils.isEmpty(otherName)) {
                    sale.setServiceChargeName(App.getInstance().getStringRes(R.string.service_charge));
                } else {
                    sale.setServiceChargeName(otherName);
                }
                // A percentage rule sets the rate and any other rule sets a fixed amount; the
                // other field is not touched here.
                if (serviceChargeRule.isPercentType()) {
                    sale.setServiceCharge(serviceChargeRule.getServiceCharge());
                } else {
                    sale.setServiceChargeAmount(serviceChargeRule.getServiceCharge());
                }
                applied = true;
                break;
            } else if (serviceChargeRule.hasExtraFlagD()) {
                        if (!serviceChargeRule.isCompanyIncluded(sale.getSourceDeli())) continue;
                        amount = barePrice;
                        if (!serviceChargeRule.isAmountInRange(amount)) continue;
                        String otherName = serviceChargeRule.getExtraDataString();
                        if (TextUtils.isEmpty(otherName)) {
                            sale.setServiceChargeName(App.getInstance().getStringRes(R.string.service_charge));
                        } else {
                            sale.setServiceChargeName(otherName);
                        }
                        if (serviceChargeRule.isPercentType()) {
                            sale.setServiceCharge(serviceChargeRule.getServiceCharge());
                        } else {
                            sale.setServiceChargeAmount(serviceChargeRule.getServiceCharge());
                        }
                        applied = true;
                        break;
            } else if (serviceChargeRule.hasExtraFlagC()) {
                        if (!serviceChargeRule.isStoreIncluded(sale.getAreaId())) continue;
                        amount = barePrice;
                        if (!serviceChargeRule.isAmountInRange(amount)) continue;
                        String otherName = serviceChargeRule.getExtraDataString();
                        if (TextUtils.isEmpty(otherName)) {
                            sale.setServiceChargeName(App.getInstance().getStringRes(R.string.service_charge));
                        } else {
                            sale.setServiceChargeName(otherName);
                        }
                        if (serviceChargeRule.isPercentType()) {
                            sale.setServiceCharge(serviceChargeRule.getServiceCharge());
                        } else {
                            sale.setServiceChargeAmount(serviceChargeRule.getServiceCharge());
                        }
                        applied = true;
                        break;
            } else {
                if (sale.isCurrentStoreOnly()) continue;
                amount = barePrice;
                // This branch uses the rule's from and to amounts directly as an inclusive range,
                // so 170000 fits 100000 to 500000.
                if (!(amount >= serviceChargeRule.getFromAmount())) continue;
                if (!(amount <= serviceChargeRule.getToAmount())) continue;
                String otherName = serviceChargeRule.getExtraDataString();
                if (TextUtils.isEmpty(otherName)) {
                    sale.setServiceChargeName(App.getInstance().getStringRes(R.string.service_charge));
                } else {
                    sale.setServiceChargeName(otherName);
                }
                if (serviceChargeRule.isPercentType()) {
                    sale.setServiceCharge(serviceChargeRule.getServiceCharge());
                } else {
                    sale.setServiceChargeAmount(serviceChargeRule.getServiceCharge());
                }
                applied = true;
                break;
            }
        }
        // no rule matched
        if (!applied) {
            // Clearing happens only when no rule matched. recalculateAll runs in both cases, so
            // the totals include the chosen charge or its absence.
            sale.clearServiceCharge();
        }
        sale.recalculateAll();
    }

    /**
     * Selects the programs whose membership type id equals the customer's. A null customer yields
     * an empty list rather than an error.
     */
    public final ArrayList<MembershipPromotion> filterProgramsByStore(Customer customer) {
        ArrayList<MembershipPromotion> filteredPrograms = new ArrayList<>();
        if (customer != null) {
            for (MembershipPromotion program : programs) {
                if (program.getMembershipTypeId().equals(customer.getMembershipTypeId())) {
                    filteredPrograms.add(program);
                }
            }
        }
        return filteredPrograms;
    }

    /**
     * Replaces both lists with every active promotion and membership program.
     */
    public final void loadPromotions() {
        promotions = promotionDb.findAllActive();
        programs = programDb.getActiveDiscountMembers();
        Objects.toString(promotions);
        Objects.toString(programs);
    }

    /**
     * Restricts promotions to the given key, which reloadPromotions passes as the sale's delivery
     * source; programs are loaded in full either way.
     */
    public final void loadPromotionsBySale(String saleId) {
        promotions = promotionDb.findActiveBySource(saleId);
        programs = programDb.getActiveDiscountMembers();
        Objects.toString(promotions);
        Objects.toString(programs);
    }

    public final void reloadPromotions() {
        // Without a sale, neither list is loaded and both keep their previous contents.
        if (sale == null) return;
        if (sale.isCurrentStoreOnly()) {
            loadPromotionsBySale(sale.getSourceDeli());
        } else {
            loadPromotions();
        }
    }
}
