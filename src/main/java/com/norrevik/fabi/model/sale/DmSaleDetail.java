/*
 * A sale line that owns a list of SaleItem toppings, each with its own sub-items, and derives
 * money totals, text descriptions and a matching signature by walking that two-level tree. Amounts
 * come from the inherited base amount plus topping extras, clamped at zero; other methods copy,
 * subtract, scale or merge values between two details. A service timer is kept in lastTimeService
 * as an end time in milliseconds, and very large stored values are scaled down on read. Instances
 * come only from create(), which stamps the creation hour and minute and a fresh "SD_" detail id.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.PromotionType;
import com.norrevik.fabi.model.table.DmUserLocal;
import com.norrevik.fabi.util.IdGenerator;
import com.norrevik.fabi.util.Logger;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.model.store.StoreConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DmSaleDetail extends SaleDetailBase {
    @SerializedName("toppings")
    private ArrayList<SaleItem> toppings = new ArrayList<>();
    @SerializedName("split_order")
    private boolean splitOrder = false;
    @SerializedName("table_id")
    private String tableId;

    @SerializedName("table_name")
    private String tableName;
    @SerializedName("qty_audit")
    private String qtyAudit;
    @SerializedName("is_printed")
    private int printed = 0;
    /**
     * Distinct from the inherited quantity; nothing in this class reads it.
     */
    @SerializedName("sub_quantity")
    private int subQuantity = 0;
    @SerializedName("sort_index")
    private int sortIndex;
    /**
     * End time of the service timer in epoch milliseconds; 0 means no timer, and 123 or anything
     * above 1e13 counts as a placeholder.
     */
    @SerializedName("last_time_service")
    private long lastTimeService;
    @SerializedName("is_order_o2o")
    public boolean isOrderO2o;
    /**
     * New lines start in the "COOKING" state until setStatus changes it.
     */
    @SerializedName("status")
    public String status = "COOKING";
    @SerializedName("request_kds_before_del")
    public int requestKdsBeforeDel = 0;

    /**
     * Private so that create() is the only way in; captures the local hour and minute at creation
     * and assigns a new tranIdDetail.
     */
    private DmSaleDetail() {
        super();
        Calendar instance = Calendar.getInstance();
        this.hour = instance.get(Calendar.HOUR_OF_DAY);
        this.minute = instance.get(Calendar.MINUTE);
        initTranId();
    }

    public double getAmount() {
        // Recomputed on every call, so the returned amount always reflects the current toppings
        // and base amount.
        recalculateAmounts();
        return amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getFinalAmount() {
        return finalAmount;
    }

    /**
     * Removes a split-off part from this line by subtracting each of its eight value fields; a
     * sub-detail whose recomputed amount is zero leaves this line unchanged.
     */
    public void setSubDistribute(DmSaleDetail subDetail) {
        Logger.log("setSubDistribute", basePrice + " " + subDetail.getBasePrice());
        if (subDetail.getAmount() == 0f) {
            return;
        } else {
            setDiscountValue(discountValue - subDetail.getDiscountValue());
            setBasePrice(basePrice - subDetail.getBasePrice());
            setCostValue(costValue - subDetail.getCostValue());
            setTaxValue(taxValue - subDetail.getTaxValue());
            setExtraValue(extraValue - subDetail.getExtraValue());
            setSurchargeValue(surchargeValue - subDetail.getSurchargeValue());
            setSubtotalValue(subtotalValue - subDetail.getSubtotalValue());
            setTotalValue(totalValue - subDetail.getTotalValue());
        }
    }

    /**
     * Sums top-level toppings only; sub-items are not counted here, unlike the base price,
     * discount and cost totals below.
     */
    public double getItemsTotal() {
        getToppings();
        double sum = 0;
        for (SaleItem item : toppings) {
            sum += item.getItemAmount();
        }

        return sum;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public double getLineTotal() {
        // Unit price times quantity, for example 25000 × 3 = 75000; toppings are not included.
        return price * this.quantity;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public double getBasePriceTotal() {
        getToppings();
        double sum = 0;
        for (SaleItem item : toppings) {
            sum += item.getItemBasePrice();
            for (SaleItem child : item.getSubItems()
            ) {
                sum += child.getItemBasePrice();
            }
        }
        return sum;
    }

    /**
     * Pushes the transaction id down to every topping and sub-item so the whole tree shares one
     * id; it reads the field directly rather than through getToppings().
     */
    public void setTranId(String tranId) {
        this.tranId = tranId;
        for (SaleItem item : toppings
        ) {
            item.assignTranId(tranId);
            for (SaleItem child : item.getSubItems()
            ) {
                child.assignTranId(tranId);
            }
        }
    }

    public double getTotalDiscount() {
        getToppings();
        double sum = 0;
        for (SaleItem item : toppings) {
            sum += item.getDiscountAmount();
            for (SaleItem child : item.getSubItems()
            ) {
                sum += child.getDiscountAmount();
            }
        }
        return sum;
    }

    public void updateFinalAmount() {
        // Same rounding and zero floor on finalAmount as recalculateAmounts, but amount itself is
        // not floored here: a base of -5 with extras of 2 leaves amount -5 and finalAmount 0.
        amount = CurrencyFormat.roundToCurrencyDecimals(getBaseAmount());
        finalAmount = amount + getTotalExtra();
        if (finalAmount < 0) {
            finalAmount = 0;
        }
    }

    @Override
    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public double getTotalCost() {
        getToppings();
        double sum = 0;
        for (SaleItem item : toppings) {
            sum += item.getCostTotal();
            for (SaleItem child : item.getSubItems()
            ) {
                sum += child.getCostTotal();
            }
        }
        return sum;
    }

    /**
     * Concatenates code and unit duration of every topping and sub-item in list order, so the same
     * items in a different order give a different signature.
     */
    public String getItemsSignature() {
        getToppings();
        String signature = "";
        for (SaleItem item : toppings
        ) {
            signature = signature + item.getCode() + item.getUnitDuration();

            for (SaleItem child : item.getSubItems()
            ) {
                signature = signature + child.getCode() + child.getUnitDuration();
            }
        }
        return signature;
    }

    public boolean isService() {
        // Ids made by initTranId start with "SD_", so this is false unless tranIdDetail has been
        // replaced with a "SERV" one.
        return tranIdDetail.startsWith("SERV");
    }

    public int getPrinted() {
        return printed;
    }

    public String toJson() {
        // Serializes only the topping tree; setToppingsFromJson reads the same shape back.
        return App.getInstance().getGson().toJson(toppings);

    }

    public long getLastTimeService() {
        return lastTimeService;
    }

    public long getLastServiceTime() {
        // A stored value above 1e13 is normalized and written back, so later reads see the scaled
        // value, e.g. 20000000000000 becomes 20000000.
        if (isEpochTime()) {
            setLastTimeService(normalizeTimestamp(lastTimeService));
        }
        return lastTimeService;
    }

    public int getRequestKdsBeforeDel() {
        return requestKdsBeforeDel;
    }

    public String formatDuration() {
        // Duration is in hours; whole minutes are truncated, so 1.5 gives 90 minutes and "1h30",
        // and 12.25 gives "12h15".
        double duration = getDuration();
        int totalMinutes = (int) (duration * 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        // Below one minute the value is shown in seconds instead, e.g. 0.01 h → 36000 ms → "36"
        // followed by "s", as formatPlainAmount renders 36.0.
        if (hours == 0 && minutes == 0) {
            double millis = duration * 3600000;
            return CurrencyFormat.formatPlainAmount(millis / 1000.00) + "s";
        }
        return hours < 10
                ? hours + "h" + String.format("%02d", minutes)
                : String.format("%02d", hours) + "h" + String.format("%02d", minutes);
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean hasDiscount() {
        return discount > 0;
    }

    public double getDiscount() {
        return discount;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Each topping renders as "name (duration)", an optional note part and a braced list of
     * sub-items, and every topping ends with ", ", so a non-empty result ends with a trailing
     * separator; no toppings gives "".
     */
    public String getDescriptionWithPrice() {
        getToppings();
        String des = "";
        for (SaleItem item : toppings) {
            String str = item.getName() + " (" + CurrencyFormat.formatPlainAmount(item.getDuration()) + ")";
            if (!TextUtils.isEmpty(item.getNote())) {
                str += " - (" + App.getInstance().getStringRes(R.string.note) + ": " + item.getNote() + ")";
            }

            String childrent = "";
            for (SaleItem child : item.getSubItems()
            ) {
                // A sub-item with a note ends with "," and one without ends with ", ".
                if (!TextUtils.isEmpty(child.getNote())) {
                    childrent += child.getName() + " (" + CurrencyFormat.formatPlainAmount(child.getDuration()) + ")" + " - (" + App.getInstance().getStringRes(R.string.note) + ": " + child.getNote() + ")" + ",";
                } else {
                    childrent += child.getName() + " (" + CurrencyFormat.formatPlainAmount(child.getDuration()) + "), ";
                }

            }
            if (!TextUtils.isEmpty(childrent)) {
                str += " {" + childrent + "}";
            }

            des += str + ", ";
        }
        return des;
    }

    /**
     * Same structure as getDescriptionWithPrice, but with the duration placed before each name.
     */
    public String getDescriptionPrefixed() {
        getToppings();
        String des = "";
        for (SaleItem item : toppings) {

            String str = ("(" + CurrencyFormat.formatPlainAmount(item.getDuration()) + ") " + item.getName());
            if (!TextUtils.isEmpty(item.getNote())) {
                str += " - (" + App.getInstance().getStringRes(R.string.note) + ": " + item.getNote() + ")";
            }
            String childrent = "";
            for (SaleItem child : item.getSubItems()
            ) {
                if (!TextUtils.isEmpty(child.getNote())) {
                    childrent += ("(" + CurrencyFormat.formatPlainAmount(child.getDuration()) + ") " + child.getName())
                            + " - (" + App.getInstance().getStringRes(R.string.note) + ": " + child.getNote() + ")"
                            + ",";
                } else {
                    childrent += ("(" + CurrencyFormat.formatPlainAmount(child.getDuration()) + ") " + child.getName() + ", ");
                }
            }

            if (!TextUtils.isEmpty(childrent)) {
                str += " {" + childrent + "}";
            }
            des += str + ", ";

        }
        return des;
    }

    public String getTableName() {
        return tableName;
    }

    public ArrayList getToppings() {
        // Lazily replaces a null list so callers can iterate without a null check.
        if (toppings == null) {
            toppings = new ArrayList<>();
        }
        return toppings;
    }

    public String getKey() {
        return itemId + "-" + price + suffixA + suffixB;
    }

    /**
     * Attributes the line to the store itself, using the store uid and name as employee id and
     * name.
     */
    public void loadStoreInfo() {
        StoreConfig store = App.getInstance().getStoreConfig();
        this.employeeId = store.getStoreUid();
        this.employeeName = store.getStoreName();
    }

    /**
     * Adds the other detail's base prices into this one, matching toppings and sub-items by index;
     * positions present only in the other detail are ignored, so with 2 toppings here and 1 there
     * only the first topping changes.
     */
    public void mergeFrom(DmSaleDetail dmSaleDetail) {
        setBasePrice(getBasePrice() + dmSaleDetail.getBasePrice());

        for (int i = 0; i < toppings.size(); i++) {
            SaleItem saleItem = (SaleItem) toppings.get(i);
            if (dmSaleDetail.getToppings().size() > i) {
                SaleItem saleItem1 = (SaleItem) dmSaleDetail.getToppings().get(i);
                saleItem.setBasePrice(saleItem.getBasePrice() + saleItem1.getBasePrice());

                for (int j = 0; j < saleItem.getSubItems().size(); j++) {
                    SaleItem subItem = (SaleItem) saleItem.getSubItems().get(j);
                    if (saleItem1.getSubItems().size() > j) {
                        SaleItem subItem1 = (SaleItem) saleItem1.getSubItems().get(j);
                        subItem.setBasePrice(subItem.getBasePrice() + subItem1.getBasePrice());
                    }
                }

            }
        }
    }

    public void assignEmployee(DmUserLocal user) {
        Logger.log("intEmployeeFoPdA", "intEmployeeFoPdA: " + getDeviceCodes() + "/ " + user.getEmployeeName());
        // Fills the employee only once: an existing employeeId, or a user whose device code is not
        // among this line's device codes, leaves it unchanged.
        if (TextUtils.isEmpty(employeeId) && getDeviceCodes().contains(user.getDeviceCode())) {
            this.employeeId = user.getEmployeeId();
            this.employeeName = user.getEmployeeName();
        }
    }

    public boolean isServiceRunning() {
        // A zero or placeholder timer value means no timer is running.
        if (lastTimeService == 0) return false;
        return !isPlaceholderTime();
    }

    public boolean isSameAs(DmSaleDetail target) {
        // Lines match only when both the item key and the full topping signature are equal.
        if (getItemKey().equals(target.getItemKey())) {
            return getItemsSignature().equals(target.getItemsSignature());
        }
        return false;
    }

    /**
     * True only when some topping has sub-items; hasItems is the check for toppings existing at
     * all.
     */
    public boolean hasToppings() {
        ArrayList<SaleItem> itens = getToppings();
        for (SaleItem item : itens
        ) {
            if (item.getSubItems().size() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasItems() {
        return getToppings().size() > 0;
    }

    public boolean isTimedService() {
        if (isService()) {
            return true;
        }
        // Lines whose id is not a service id still count as timed once a timer value has been set.
        return lastTimeService > 0;
    }

    public boolean isPlaceholderTime() {
        return isServiceTime(lastTimeService);
    }

    public boolean isEpochTime() {
        // Uses the same 1e13 threshold as normalizeTimestamp, so this decides whether
        // getLastServiceTime rewrites the stored value.
        return lastTimeService > 10000000000000L;
    }

    public boolean isOrderO2o() {
        return isOrderO2o;
    }

    public boolean hasDiscountAmount() {
        return discount > 0;
    }

    /**
     * Iterates the field directly; true as soon as one top-level topping has a positive total
     * price.
     */
    public boolean hasPricedItems() {
        for (SaleItem item : toppings
        ) {
            if (item.getTotalPrice() > 0) {
                return true;
            }
        }
        return false;
    }

    public void setFinalAmount(double finalAmount) {
        this.finalAmount = finalAmount;
    }

    /**
     * Sets the duration to d hours and the timer end to now plus d hours, e.g. d = 1.5 adds
     * 5,400,000 ms to the current time.
     */
    public void startServiceTimer(double d) {
        setDuration(d);
        long interval = (long) (d * 3600000);
        lastTimeService = System.currentTimeMillis();
        long lastTime = lastTimeService + interval;
        Logger.log("setINitQuantityForItemService", "setINitQuantityForItemService " + lastTimeService + "/" + interval + "/ " + d);
        setLastTimeService(lastTime);
    }

    public void setPrinted(int printed) {
        this.printed = printed;
    }

    /**
     * Replaces the whole topping list from JSON; parse errors are only printed, and in that case
     * the existing list is kept.
     */
    public void setToppingsFromJson(String json) {
        try {
            Type collectionType = new TypeToken<List<SaleItem>>() {
            }.getType();
            toppings = App.getInstance().getGson().fromJson(json, collectionType);
            for (SaleItem item : toppings
            ) {
                // Back-fills a missing unit duration as total duration divided by line quantity,
                // e.g. 3 over quantity 2 gives 1.5, so that applyQuantity can later rescale it.
                if (item.getUnitDuration() == 0) {
                    item.setUnitDuration(item.getDuration() / quantity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastTimeService(long lastTimeService) {
        this.lastTimeService = lastTimeService;
    }

    @Override
    public String getEmployeeName() {
        return employeeName;
    }

    /**
     * Pushes the existing end time forward by addedHours, but the duration becomes addedHours
     * itself rather than the running total.
     */
    public void extendServiceTimer(double addedHours) {
        setDuration(addedHours);
        long interval = (long) (addedHours * 3600000);
        long lastTime = lastTimeService + interval;
        Logger.log("setINitQuantityForItemServicePDa", "setINitQuantityForItemService " + lastTimeService + "/" + interval + "/ " + addedHours);
        setLastTimeService(lastTime);
    }

    public void setOrderO2o(boolean isOrderO2o) {
        this.isOrderO2o = isOrderO2o;
    }

    @Override
    public void recalculateAmounts() {
        amount = CurrencyFormat.roundToCurrencyDecimals(getBaseAmount());
        finalAmount = amount + getTotalExtra();
        if (finalAmount < 0) {
            finalAmount = 0;
        }
        if (amount < 0) {
            amount = 0;
        }
    }

    public void setQtyAudit(String qtyAudit) {
        this.qtyAudit = qtyAudit;
    }

    @Override
    public String toString() {
        return "DmSaleDetail{" +
                "price=" + price +
                ", itemid='" + itemId + '\'' +
                ", tranIdDetail=" + tranIdDetail +
                ", quantity=" + quantity +
                ", tranid=" + tranId +
                '}';
    }

    /**
     * Zeros amount, base price and discount on the line and on every topping and sub-item; cost,
     * tax and other values are left as they are.
     */
    public void resetAmounts() {
        setAmountValue(0);
        setBasePrice(0);
        setDiscountValue(0);
        ArrayList<SaleItem> itens = getToppings();
        for (SaleItem item : itens
        ) {
            item.setAmountValue(0);
            item.setBasePrice(0);
            item.setDiscountValue(0);
            for (SaleItem child : item.getSubItems()
            ) {
                child.setAmountValue(0);
                child.setBasePrice(0);
                child.setDiscountValue(0);
            }
        }
    }

    // Mode 1 keeps the per-unit topping quantity; otherwise it is scaled by the line quantity
    public void applyQuantity() {
        // Each topping's duration is reset from its unit duration and then refreshTotals
        // recomputes its totals from it; with unit 0.5 and quantity 3, mode 1 gives 0.5 and any
        // other mode gives 1.5.
        getToppings();
        if (this.quantityMode == 1) {
            for (SaleItem top : toppings
            ) {
                top.setDuration(top.getUnitDuration());
                top.refreshTotals();
            }

        } else {
            for (SaleItem top : toppings
            ) {
                top.setDuration(top.getUnitDuration() * quantity);
                top.refreshTotals();
            }
        }
    }

    public void applyVoucherAmount(double voucherAmount) {
        // Only a zero-priced line with at least one topping becomes a voucher line; its first
        // topping carries the amount, name and promotion type.
        if (!toppings.isEmpty() && price == 0) {
            SaleItem saleItem = (SaleItem) toppings.get(0);
            saleItem.setVoucherAmount(voucherAmount);
            saleItem.setName(App.getInstance().getString(R.string.voucher_driect));
            saleItem.setPromotionType(PromotionType.VOUCHER_DIRECT);
        }
    }

    /**
     * Always scales by quantity, whatever quantityMode is set to.
     */
    public void applyQuantityMultiplier() {
        getToppings();
        for (SaleItem top : toppings) {
            top.setDuration(top.getUnitDuration() * quantity);
            top.refreshTotals();
        }

    }

    /**
     * Same conditions as applyVoucherAmount, but it stores a discount value instead of an amount.
     */
    public void applyVoucherDiscount(double voucherDiscount) {
        if (!toppings.isEmpty() && price == 0) {
            SaleItem saleItem = (SaleItem) toppings.get(0);
            saleItem.setVoucherDiscount(voucherDiscount);
            saleItem.setName(App.getInstance().getString(R.string.voucher_driect));
            saleItem.setPromotionType(PromotionType.VOUCHER_DIRECT);
        }
    }

    public void setRequestKdsBeforeDel(int requestKdsBeforeDel) {
        this.requestKdsBeforeDel = requestKdsBeforeDel;
    }

    public void initTranId() {
        this.tranIdDetail = "SD_" + IdGenerator.generate();
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * Top-level toppings only; this is the extra added to amount in recalculateAmounts and
     * updateFinalAmount.
     */
    public double getTotalExtra() {
        getToppings();
        double sum = 0;
        for (SaleItem item : toppings
        ) {
            sum += item.getExtraSum();
        }
        return sum;
    }

    /**
     * Copies the source's value fields scaled by this line's share of its amount, e.g. 30 of 120
     * gives 0.25, so a source tax of 8 becomes 2. A zero source amount, or a larger amount here,
     * leaves everything unchanged. this.amount is read without recalculation.
     */
    public void scaleFrom(DmSaleDetail saleDetail) {
        if (saleDetail.getAmount() == 0f || this.amount > saleDetail.getAmount()) return;
        double coeff = this.amount / saleDetail.getAmount();
        setDiscountValue(saleDetail.getDiscountValue() * coeff);
        setBasePrice(saleDetail.getBasePrice() * coeff);
        setCostValue(saleDetail.getCostValue() * coeff);
        setTaxValue(saleDetail.getTaxValue() * coeff);
        setExtraValue(saleDetail.getExtraValue() * coeff);
        setSurchargeValue(saleDetail.getSurchargeValue() * coeff);
        setSubtotalValue(saleDetail.getSubtotalValue() * coeff);
        setTotalValue(saleDetail.getTotalValue() * coeff);
    }

    // 123 and values above 1e13 are treated as placeholder service times
    public static boolean isServiceTime(long j) {
        return j == 123 || j > 10000000000000L;
    }

    public static DmSaleDetail create() {
        return new DmSaleDetail();
    }

    // Values above 1e13 are scaled down by 1e6
    public static long normalizeTimestamp(long lastTimeService) {
        if (lastTimeService > 10000000000000L) {
            // Example: 20000000000000 divided by 1,000,000 gives 20000000.
            return lastTimeService / 1000_000;
        }
        return lastTimeService;
    }
}
