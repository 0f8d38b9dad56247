/*
 * Accrues billed hours on timed service lines of an open order and splits a line when the price
 * for the new hours differs. adjustItemTimes walks each active line without toppings. It turns the
 * time since lastTimeService into hours via ServiceTimeCalculator, adds them to the quantity and
 * moves lastTimeService forward by the time billed. It then calls splitLineByCrossPrice or
 * splitLineByPrice, which copy the line at the new price, add the copy through the
 * SaleCartManager, give the copy the accrual timestamp and set the original's to 0. Each step is
 * written to ItemServiceLogDao.
 */
package com.norrevik.fabi.bussiness.item;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.PromotionBusiness;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.PriceTier;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import app.config.PosSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Tinh gio cho cac mon dich vu (mon tinh gio) tren 1 order: cong so luong theo thoi gian
 * da troi qua tu lastTimeService, tach dong khi gia thay doi va ghi log vao ItemServiceLogDao.
 */
public class ItemServiceBusiness {
    protected static final String logTag = "ItemServiceBussiness";
    /**
     * Static for the life of the process; holds the ids of topping lines already logged as
     * skipped, capped at 200 entries.
     */
    private static final HashSet<String> skippedToppingKeys = new HashSet<>();

    /**
     * Returns 1 when any line changed and 0 otherwise, including for a null or printed order.
     * isSilentMode suppresses the order-change sync at the end; source is only written into log
     * rows.
     */
    public static int adjustItemTimes(Sale order, SaleCartManager saleCartManager, boolean isSilentMode, String source) {
        if (order == null || order.isPrinted()) return 0;

        PosSettings settings = PosHelper.settings();
        // Block rounding is on whenever the raw block setting is positive; the block length used
        // for rounding comes from the hours variant of the setting.
        boolean enableTimeBlock = settings.getTimeBlockItemService() > 0;
        long timeBlockMs = (long) (settings.getTimeBlockItemServiceHours() * ServiceTimeCalculator.ms1h);
        ItemServiceLogDao log = ItemServiceLogDao.getInstance(App.getInstance());
        // When no cart is passed, one is built over the order; a split made through such a cart
        // requests a sync at the end.
        boolean autoCreateSaleCartManager = saleCartManager == null;
        SaleCartManager saleCart = autoCreateSaleCartManager ? new SaleCartManager(order) : saleCartManager;
        boolean needCallApi = false;
        OrderChangeTracker2 tracker = new OrderChangeTracker2(order);

        boolean hasChanges = false;
        // Iterating a copy means lines added to the order's list during the pass are not visited
        // and cannot disturb the loop.
        for (SaleDetail2 detail : new ArrayList<>(order.getSaleDetails())) {
            if (!detail.isActive()) continue;
            // Case item có toping
            if (!detail.getToppingsList().isEmpty()) {
                // Bỏ qua item có topping, ghi log tối đa 200 item topping / lần sống App.
                if (skippedToppingKeys.size() < 200 && skippedToppingKeys.add(detail.getIdSaleDetailOrEmpty())) {
                    log.insertLog("SKIP_TOPPING", source, order.getTranId(), detail,
                            detail.getQuantity(), detail.getQuantity(),
                            detail.getLastTimeService(), detail.getLastTimeService(), "");
                }
                continue;
            }

            long now = System.currentTimeMillis();
            long last = detail.getLastTimeService();

            // Case last là timestamp ms 13 số
            if (last > 1_000_000_000_000L && last < 10_000_000_000_000L) {
                // last vượt quá hiện tại hơn 1 block + 2 phút: kéo về now
                if (last - now > timeBlockMs + (long) (1000 * 60 * 2)) {
                    // Only 13-digit millisecond values are checked, so a lastTimeService of 0, as
                    // left on a split original, skips the clamp. Block rounding can legitimately
                    // put lastTimeService up to one block ahead of now. Only values beyond one
                    // block plus two minutes are pulled back to now, and such a line is not billed
                    // in this pass.
                    long badLast = detail.getLastTimeService();
                    detail.setLastTimeService(now);
                    log.insertLog("CLOCK_CLAMP", source, order.getTranId(), detail,
                            detail.getQuantity(), detail.getQuantity(),
                            badLast, now, "{\"aheadMs\":" + (badLast - now) + "}");
                    hasChanges = true;
                    continue;
                }
            }

            // A lastTimeService still ahead of now gives a negative duration, so hours prepaid by
            // block rounding wait until real time catches up. A duration of up to one minute is
            // also left to accumulate.
            long durationMs = now - detail.getLastTimeService();
            // bỏ qua khi duration âm hoặc chưa quá 1 phút
            if (durationMs < 0 || durationMs <= 60_000) continue;

            // Captured before the update for the INC log and the 12-hour warning.
            double oldQty = detail.getQuantity();
            long oldLastTime = detail.getLastTimeService();

            // Item chạy liên tục > 12h: ghi log bất thường
            if (durationMs > 12L * 60 * 60 * 1000) {
                // This only logs; the long duration is still billed below.
                log.insertLog("ABNORMAL_INC", source, order.getTranId(), detail,
                        oldQty, oldQty, oldLastTime, oldLastTime,
                        "{\"durationMs\":" + durationMs + "}");
            }
            // Xử lý làm tròn số giờ item service (theo block nếu có cấu hình)
            double toAdd = ServiceTimeCalculator.computeRoundedHours( durationMs, settings.getTimeBlockItemServiceHours(), enableTimeBlock);
            // A sync is wanted whenever block rounding applies and the raw block setting exceeds
            // 600000, whether or not a split follows.
            if (enableTimeBlock && settings.getTimeBlockItemService() > 600_000) {
                  needCallApi = true;}
            // Example with a 0.5-hour block: 40 minutes (2,400,000 ms) is 1.33 blocks, which
            // rounds up to 2, so 1.0 hour is added. Without blocks the same 40 minutes adds
            // 0.6667.
            detail.setQuantity(detail.getQuantity() + toAdd);
            // phần thời gian chưa được tính giữ lại cho lần sau
            detail.setLastTimeService((long) (now - (durationMs - toAdd * ServiceTimeCalculator.ms1h)));
            // A line whose item is not in the store catalog still accrues hours but is never
            // split.
            ItemDetail item = App.getInstance().getPosStore().getItem(detail.getItemIdOrEmpty());
            // ==== Split dòng khi giá thay đổi ====
            boolean needSplit = false;
            String splitSaleId = order.getTranId();
            if (item!=null) {
                // ===== cross price split =====
                if (item.hasCrossPrice()) {
                    // Cross-price items are split by quantity tier only; the source-price and
                    // promotion checks below do not apply to them.
                    needSplit = splitLineByCrossPrice(detail, item,
                            splitSaleId, saleCart, source);
                } else {
                    // Price for the order's delivery source, defaulting to the line's current
                    // price, so an unchanged price compares equal.
                    double ptPrice = item.getSourcePriceOrDefault(order.getSourceDeli(), detail.getPrice());
                    if (ptPrice == detail.getPrice()) {
                        // Giá không đổi: chỉ tách khi áp lại promotion cho kết quả giảm giá khác
                        PromotionBusiness op = saleCart.getPromotionBusiness();
                        Customer customer = order.getStoreCustomer();
                        // Lines on the direct-discount promotion, and lines whose promotion id
                        // parses as a number, are never split for promotion changes. A null or
                        // non-numeric id reaches the simulation.
                        if (!Promotion.DISCOUNT_DIRECT_TYPE.equals(detail.getPromotionId())) {
                            try {
                                Long.parseLong(detail.getPromotionId());
                            } catch (Exception e) {
                                // Promotions are applied to a copy with a fresh id, so the real
                                // line's discounts are only read for the comparison.
                                SaleDetail2 simDetail = ConverUtil.copyDetailWithToppings(detail);
                                simDetail.generateId();
                                ArrayList orderPromos = op.filterProgramsByStore(customer);
                                op.applyOrderPromotion(simDetail);
                                if (!orderPromos.isEmpty()) {
                                    op.applyBestProgram(orderPromos, simDetail, CustomerView.daysUntilBirthday(customer.getBirthday()));
                                }
                                // Discounts are compared as exact doubles; any difference moves
                                // the hours since the start of the current hour onto a new line at
                                // the same price.
                                if (simDetail.getDiscount() != detail.getDiscount() || simDetail.getDiscountValuesAmount() != detail.getDiscountValuesAmount()) {
                                    needSplit = splitLineByPrice(detail, ptPrice, saleCart, splitSaleId, source);
                                }
                            }
                        }
                    } else {
                        // A different source price moves the current hour's portion onto a new
                        // line at that price.
                        needSplit = splitLineByPrice(detail, ptPrice, saleCart, splitSaleId, source);
                    }
                }
            }
            // ==================================
            detail.onLoad();
            // Logged whether or not a split happened, with the quantity and timestamp read after
            // any split.
            log.insertLog("INC", source, order.getTranId(), detail,
                    oldQty, detail.getQuantity(),
                    oldLastTime, detail.getLastTimeService(),
                    "{\"durationMs\":" + durationMs + ",\"block\":" + (enableTimeBlock ? 1 : 0) + "}");
            // A split through a cart supplied by the caller does not force a sync here; a split
            // through an auto-created cart does.
            if (needSplit && autoCreateSaleCartManager) needCallApi = true;
            hasChanges = true;
        }

        // The note suffix exists only while finishChange runs and is removed afterwards, so the
        // order keeps its original note. Silent mode skips this even when a sync was wanted.
        if (needCallApi && !isSilentMode) {
            String oldNote = order.getSaleNote();
            order.setSaleNote(oldNote + " - auto syn item service");
            tracker.finishChange(order, true);
            order.setSaleNote(oldNote);
        }
        // The order is recalculated once after all lines, and only when something changed,
        // including a pass that only clamped.
        if (hasChanges) order.recalculateAll();
        return hasChanges ? 1 : 0;
    }

    /**
     * Tách dòng khi mặt hàng có cross-price: phần vượt tier được đưa sang dòng mới với giá của tier.
     * Returns true if the line was actually split.
     */
    private static boolean splitLineByCrossPrice(SaleDetail2 detail, ItemDetail item, String saleId,
                                                 SaleCartManager orderCart,
                                                 String source) {
        // The tier is looked up from the already increased quantity and the current price; a tier
        // at the same price means no split.
        PriceTier ptTier = item.getCrossPriceTier(detail.getQuantity(), detail.getPrice());
        if (ptTier.getPrice() != detail.getPrice()) {
            double newPrice = ptTier.getPrice();
            double tierQty = ptTier.getQuantity();

            SaleDetail2 newLine = ConverUtil.copyDetailWithToppings(detail);
            long lastTimeService = detail.getLastTimeService();
            double origQty_backup = detail.getQuantity();
            // splitQty is the part beyond the tier, and remaining works out to the tier quantity.
            // For example, quantity 3.5 with tier quantity 2 gives a new line of 1.5 at the tier
            // price and leaves 2 on the original.
            double splitQty = detail.getQuantity() - tierQty;
            double remaining = detail.getQuantity() - splitQty;
            Calendar cal = Calendar.getInstance();
            // The new line's hour and minute come from the original's lastTimeService, read before
            // it is zeroed below.
            cal.setTimeInMillis(detail.getLastTimeService());

            newLine.generateId();
            newLine.setHour(cal.get(Calendar.HOUR_OF_DAY));
            newLine.setMinute(cal.get(Calendar.MINUTE));
            newLine.setQuantityDone(0);
            newLine.setPrice(newPrice);
            newLine.setPriceOrg(newPrice);
            newLine.setQuantity(splitQty);
            newLine.setLastTimeService(detail.getLastTimeService());
            newLine.setIdSaleDetail("SERV_" + SaleIdUtil.newTimestampKey() + "_CR" + detail.getItemIdOrEmpty());
            newLine.onLoad();

            if (!(remaining < 0)) {
                detail.setQuantity(remaining);
                // The original stops carrying a timestamp; the copy added to the cart next keeps
                // the one it inherited.
                detail.setLastTimeService(0);
                detail.setQuantityDone(detail.getQuantityDone());
                orderCart.addItemChecked(newLine);
                ItemServiceLogDao.getInstance(App.getInstance()).insertLog("SPLIT_CROSS", source, saleId, detail,
                        origQty_backup, remaining, lastTimeService, 0,
                        "{\"newId\":\"" + newLine.getIdSaleDetailOrEmpty() + "\",\"newQty\":" + splitQty + ",\"newPrice\":" + newPrice + "}");
                return true;
            } else {
                // A negative remaining leaves the original untouched and is only logged.
                ItemServiceLogDao.getInstance(App.getInstance()).insertLog("SKIP_NEGATIVE", source, saleId, detail,
                        origQty_backup, origQty_backup, lastTimeService, lastTimeService,
                        "{\"splitQty\":" + splitQty + ",\"cross\":1}");
            }
        }
        // Reached when the tier price equals the line price or when remaining is negative.
        return false;
    }

    /**
     * Tách phần số giờ tính từ đầu giờ hiện tại sang dòng mới cùng itemId với giá mới.
     * Returns true if the line was actually split.
     */
    public static boolean splitLineByPrice(SaleDetail2 detail, double newPrice,
                                           SaleCartManager orderCart, String saleId,
                                           String source) {
        // Copied before any change, so the new line starts from the original's fields; its price,
        // quantity, id and timestamps are then overwritten.
        SaleDetail2 newLine = ConverUtil.copyDetailWithToppings(detail);
        // mốc đầu giờ hiện tại
        Calendar iCal = Calendar.getInstance();
        // Only minutes and seconds are zeroed, giving the start of the current hour in local time.
        iCal.set(Calendar.MINUTE, 0);
        iCal.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis();
        long oldLastTime = detail.getLastTimeService();
        double oldQty = detail.getQuantity();
        long firstValue = iCal.getTimeInMillis();
        ItemServiceLogDao log = ItemServiceLogDao.getInstance(App.getInstance());

        // Without blocks, the split amount is the time from the start of the hour to oldLastTime.
        // For example, an hour start of 14:00 and a lastTimeService of 14:45 give 0.75 hours. A
        // lastTimeService before the hour start gives a negative amount, and the split is then
        // skipped below.
        double toAdd = ServiceTimeCalculator.computeRoundedHours(((oldLastTime - firstValue)), 0,
                false);
        PosSettings settings = PosHelper.settings();
        // With blocks, the amount is the time from the hour start to now, rounded up to whole
        // blocks, and lastTimeService is rewritten as in adjustItemTimes. For example, 14:40 with
        // a 0.5-hour block gives 1.0 hour and a timestamp 20 minutes ahead.
        if (settings.getTimeBlockItemService() > 0) {
                detail.setLastTimeService(now);
                long durationMs = now - iCal.getTimeInMillis();
                toAdd = ServiceTimeCalculator.computeRoundedHours( durationMs, settings.getTimeBlockItemServiceHours(), true);
                detail.setLastTimeService((long) (now - (durationMs - toAdd * ServiceTimeCalculator.ms1h)));
        }
        // Both skip paths restore oldLastTime because the block branch may already have rewritten
        // it.
        if (toAdd <= 0) {
            detail.setLastTimeService(oldLastTime);
            log.insertLog("SKIP_NEGATIVE", source, saleId, detail,
                    oldQty, oldQty, oldLastTime, oldLastTime,
                    "{\"splitQty\":" + toAdd + "}");
            return false;
        }

        // For example, oldQty 2.0 and toAdd 0.75 leave 1.25 on the original and 0.75 on the new
        // line at newPrice.
        double remaining = CurrencyFormat.roundToDecimalPlaces(4,(oldQty -  toAdd));
        if (remaining < 0) {
            detail.setLastTimeService(oldLastTime);
            log.insertLog("SKIP_NEGATIVE", source, saleId, detail,
                    oldQty, oldQty, oldLastTime, oldLastTime,
                    "{\"splitQty\":" + toAdd + "}");
            return false;
        }

        newLine.generateId();
        // The new line is stamped with the hour start, so its minute is always 0.
        newLine.setHour(iCal.get(Calendar.HOUR_OF_DAY));
        newLine.setMinute(iCal.get(Calendar.MINUTE));
        newLine.setQuantityDone(0);
        newLine.setPrice(newPrice);
        newLine.setPriceOrg(newPrice);
        newLine.setQuantity(toAdd);
        // This must run before the original's timestamp is zeroed, so the copy takes the possibly
        // block-adjusted timestamp.
        newLine.setLastTimeService(detail.getLastTimeService());
        newLine.setIdSaleDetail("SERV_" + SaleIdUtil.newTimestampKey() + "_" + detail.getItemIdOrEmpty());
        newLine.onLoad();

        detail.setQuantity(remaining);
        detail.setLastTimeService(0);
        detail.setQuantityDone(detail.getQuantityDone());
        orderCart.addItemChecked(newLine);
        // Logged against the original line, with the new line's id, quantity and price in the
        // extra JSON.
        log.insertLog("SPLIT_PRICE", source, saleId, detail,
                oldQty, remaining, oldLastTime, 0,
                "{\"newId\":\"" + newLine.getIdSaleDetailOrEmpty() + "\",\"newQty\":" + toAdd + ",\"newPrice\":" + newPrice + "}");
        return true;
    }
}
