/*
 * Models one sale line that carries toppings, and each topping may carry sub-toppings. It keeps
 * the line's money fields in step with that tree. onLoad and the topping sums walk the tree, and
 * each topping recomputes itself first. mergeFrom, applyFrom and subtractSplit move tax, discount
 * and charge totals between lines when a bill is merged or split. Topping quantities come from
 * per-unit raw quantities scaled by the line quantity. lastTimeService and quantity together track
 * timed services: quantity is read as hours and lastTimeService as an end time in milliseconds.
 */
package com.norrevik.fabi.model.sale;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SaleIdUtil;

import app.account.SavedSession;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class SaleDetail2 extends SaleDetail {

    public static SaleDetail2 newInstance() {
        return new SaleDetail2();
    }

    @SerializedName("table_name")
    private String tableName;
    @SerializedName("table_id")
    private String tableId;
    @SerializedName("toppings")
    private ArrayList<SaleTopping> toppings = new ArrayList<>();
    @SerializedName("split_order")
    private boolean splitOrder = false;
    @SerializedName("is_printed")
    private int isPrinted = 0;
    @SerializedName("qty_audit")
    private String qtyAudit;
    @SerializedName("last_time_service")
    private long lastTimeService;

    @SerializedName("sub_quantity")
    private int subQuantity = 0;
    @SerializedName("sort_index")
    private int sortIndex;
    @SerializedName("is_order_o2o")
    public boolean isOrderO2o;
    @SerializedName("status")
    public String status = "COOKING";
    @SerializedName("request_kds_before_del")
    public int requestKdsBeforeDel = 0;

    /**
     * Equal to 10^13. Any lastTimeService above it counts as special time and is divided by
     * 1,000,000 in normalizeLastTimeService.
     */
    public static final long TIME_LIMIT_MILLIS = 10000000000000L;

    /**
     * Stamps the current hour and minute and a fresh "SD_" id, so every instance from newInstance
     * starts with these set.
     */
    private SaleDetail2() {
        Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        generateId();
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setToppings(ArrayList<SaleTopping> toppings) {
        this.toppings = toppings;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setQtyAudit(String qtyAudit) {
        this.qtyAudit = qtyAudit;
    }

    public void setLastTimeService(long lastTimeService) {
        this.lastTimeService = lastTimeService;
    }

    public void generateId() {
        idSaleDetail = "SD_" + SaleIdUtil.newTimestampKey();
    }

    public void setPayable(double payable) {
        amountAllTopping = payable;
    }

    @Override
    public String getEmployeeName() {
        return employeeName;
    }

    @Override
    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Takes employee id and display name from the saved local session, overwriting any employee
     * already set.
     */
    public void applyStoreInfo() {
        SavedSession store = App.getInstance().getLocalDataStore();
        employeeId = store.getId();
        employeeName = store.getDisplayName();
    }

    /**
     * Acts only on a zero-priced line with at least one topping, and then puts the voucher on the
     * first topping as a value discount. A priced line or one without toppings is left unchanged.
     */
    public void applyPercentVoucher(double value) {
        if (!toppings.isEmpty() && price == 0) {
            SaleTopping topping = toppings.get(0);
            topping.discountValuesAmount = value;
            topping.setDiscountName(App.getInstance().getString(R.string.voucher_driect));
            topping.promotionId = Promotion.DISCOUNT_DIRECT_TYPE;
        }
    }

    /**
     * Same conditions as applyPercentVoucher, but the value goes into the topping's cash discount
     * field.
     */
    public void applyCashVoucher(double value) {
        if (!toppings.isEmpty() && price == 0) {
            SaleTopping topping = toppings.get(0);
            topping.discount = value;
            topping.setDiscountName(App.getInstance().getString(R.string.voucher_driect));
            topping.promotionId = Promotion.DISCOUNT_DIRECT_TYPE;
        }
    }

    // Helper cộng các field amount của SaleDetail
    public static void addTotals(SaleDetail a, SaleDetail b) {
        a.vatTaxAmount          += b.vatTaxAmount;
        a.vatTaxReverseAmount   += b.vatTaxReverseAmount;
        a.discountVatAmount     += b.discountVatAmount;
    }

    /**
     * Toppings are paired by index. A topping here with no partner at that index in other is
     * skipped, and extra toppings in other are ignored. Sub-toppings are paired the same way.
     */
    public void mergeFrom(SaleDetail2 other) {
        addTotals(this, other);  // merge total của parent

        // Merge từng Topping (cùng index)
        for (int j = 0; j < toppings.size(); j++) {
            SaleTopping my = toppings.get(j);
            if (other.getToppingsList().size() <= j) continue; // other không có topping cùng index
            SaleTopping theirs = other.getToppingsList().get(j);

            addTotals(my, theirs);  // merge total của topping

            // Merge từng SubTopping (cùng index trong mảng con)
            for (int k = 0; k < my.getSubToppings().size(); k++) {
                SaleTopping mySub = my.getSubToppings().get(k);
                if (theirs.getSubToppings().size() <= k) continue;
                addTotals(mySub, theirs.getSubToppings().get(k));
            }
        }
    }

    /**
     * Scales other's totals by this line's share of other's amount. Example: amount 30 against
     * other's split amount 120 gives ratio 0.25, so a vatTaxAmount of 40 becomes 10.
     * getSplitAmount recomputes other's amount, but this line's amount is used as it stands.
     */
    public void applyFrom(SaleDetail2 other) {
        // Tỉ lệ amount của bill này / amount của other
        if (other.getSplitAmount() == 0) {
            return;
        }
        // Leaves the fields unchanged when the ratio would exceed 1.
        if (amount > other.getSplitAmount()) {
            return;
        }
        double ratio = amount / other.getSplitAmount();
        vatTaxReverseAmount  = other.vatTaxReverseAmount  * ratio;
        vatTaxAmount         = other.vatTaxAmount         * ratio;
        discountExtraAmount  = other.discountExtraAmount  * ratio;
        voucherAmount        = other.voucherAmount        * ratio;
        discountVatAmount    = other.discountVatAmount    * ratio;
        setCommissionAmount(other.commissionAmount * ratio);
        partnerMarketingAmount  = other.partnerMarketingAmount  * ratio;
        serviceChargeAmount  = other.serviceChargeAmount  * ratio;
    }

    /**
     * Recomputes other first so a zero amount is detected. Every field is then subtracted in full,
     * without scaling, so this line keeps the remainder after a split part is removed.
     */
    public void subtractSplit(SaleDetail2 other) {
        other.onLoad();
        if (other.amount == 0) return;
        vatTaxReverseAmount  -= other.vatTaxReverseAmount;
        vatTaxAmount         -= other.vatTaxAmount;
        discountExtraAmount  -= other.discountExtraAmount;
        voucherAmount        -= other.voucherAmount;
        discountVatAmount    -= other.discountVatAmount;
        setCommissionAmount(commissionAmount - other.commissionAmount);
        partnerMarketingAmount  -= other.partnerMarketingAmount;
        serviceChargeAmount  -= other.serviceChargeAmount;
    }

    /**
     * amountAllTopping is summed from the unclamped amount, and only then are both floored at 0.
     * Example: quantity 2, price 50 and a discount of 120 give amount -20; with toppings worth 30
     * the total is 10, and amount then becomes 0.
     */
    @Override
    public void onLoad() {
        amount = CurrencyFormat.roundToCurrencyDecimals(quantity * price - computeItemDiscount());
        amountAllTopping = sumToppingAmounts() + amount;
        if (amountAllTopping < 0) amountAllTopping = 0;
        if (amount < 0) amount = 0;
    }

    /**
     * Same as onLoad except that a negative amount is kept; only the total is floored at 0.
     */
    public void recalcSimple() {
        amount = CurrencyFormat.roundToCurrencyDecimals(quantity * price - computeItemDiscount());
        amountAllTopping = sumToppingAmounts() + amount;
        if (amountAllTopping < 0) amountAllTopping = 0;
    }

    // signature từ itemId + rawQuantity của topping & subtopping.
    public String buildSignature() {
        String s = "";
        for (SaleTopping t : toppings) {
            s = s + t.getItemIdOrEmpty() + t.getRawQuantity();
            for (SaleTopping st : t.getSubToppings()) s = s + st.getItemIdOrEmpty() + st.getRawQuantity();
        }
        return s;
    }

    public double getPayable() {
        return amountAllTopping;
    }

    /**
     * Calls onLoad on every read, so the value reflects the current quantity, price and toppings.
     */
    public double getSplitAmount() {
        onLoad();
        return amount;
    }

    /**
     * Each topping's onLoad also refreshes its sub-toppings, so the sum covers the whole tree.
     */
    public double sumToppingAmounts() {
        ArrayList<SaleTopping> list = getToppingsList();
        double total = 0.0;
        for (SaleTopping t : list) {
            t.onLoad();
            total += t.amountAllTopping;
        }
        return total;
    }

    public double sumToppingBase() {
        ArrayList<SaleTopping> list = getToppingsList();
        double total = 0.0;
        for (SaleTopping t : list) {
            total += t.computeAmountDiscountOnPrice();
        }
        return total;
    }

    /**
     * Adds gross totals of toppings and of their sub-toppings, one level deep.
     */
    public double sumToppingDiscount() {
        double total = 0.0;
        for (SaleTopping t : getToppingsList()) {
            total += t.getGrossTotal();
            for (SaleTopping st : t.getSubToppings()) {
                total += st.getGrossTotal();
            }
        }
        return total;
    }

    public double sumToppingCost() {
        double total = 0.0;
        for (SaleTopping t : getToppingsList()) {
            total += t.getLineTotal();
            for (SaleTopping st : t.getSubToppings()) {
                total += st.getLineTotal();
            }
        }
        return total;
    }

    public double sumToppingCount() {
        double total = 0.0;
        for (SaleTopping t : getToppingsList()) {
            total += t.discountAmount;
            for (SaleTopping st : t.getSubToppings()) {
                total += st.discountAmount;
            }
        }
        return total;
    }

    public double getBaseAmount() {
        return price * quantity;
    }

    public boolean hasToppings() {
        return getToppingsList().size() > 0;
    }

    public String toJsonToppings() {
        return App.getInstance().getGson().toJson(toppings);
    }

    /**
     * Gson's null result, for example from an empty string, is turned into an empty list by
     * getToppingsList. A parse error is printed and swallowed, and the previous toppings stay in
     * place.
     */
    public void loadToppingsJson(String json) {
        try {
            Type type = new TypeToken<ArrayList<SaleTopping>>(){}.getType();
            toppings = App.getInstance().getGson().fromJson(json, type);
            for (SaleTopping t : getToppingsList()) {
                // A topping with no stored raw quantity gets its per-unit value back, its quantity
                // divided by the line quantity: 6 over a line quantity of 3 gives 2.
                if (t.getRawQuantity() == 0) {
                    t.setRawQuantity(t.quantity / quantity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When notUpdateQuantop is 1, raw quantities are used as they are. Otherwise they are
     * multiplied by the line quantity, so a raw 2 on a line of 3 becomes 6. Sub-toppings are then
     * scaled from each topping.
     */
    public void applyToppingQuantities() {
        getToppingsList();
        if (notUpdateQuantop == 1) {
            for (SaleTopping t : toppings) {
                t.setQuantity(t.getRawQuantity());
                t.applyQuantityToSubs();
            }
        } else {
            for (SaleTopping t : toppings) {
                t.setQuantity(t.getRawQuantity() * quantity);
                t.applyQuantityToSubs();
            }
        }
    }

    /**
     * Always multiplies by the line quantity and does not check notUpdateQuantop.
     */
    public void recalcToppingsQty() {
        for (SaleTopping t : getToppingsList()) {
                t.setQuantity((t.getRawQuantity() * quantity));
                t.applyQuantityToSubs();
        }
    }

    /**
     * Lazily replaces a null list, for example one left null after Gson, so callers can iterate
     * without a null check.
     */
    public ArrayList<SaleTopping> getToppingsList() {
        if (toppings == null) {
            toppings = new ArrayList<>();
        }
        return toppings;
    }

    /**
     * Quantity becomes the booked hours and the end time is now plus those hours in milliseconds;
     * 1.5 hours adds 5,400,000 ms.
     */
    public void setTimeFromNow(double hours) {
        setQuantity(hours);
        lastTimeService = System.currentTimeMillis() + (long) (hours * 3600000);
    }

    /**
     * Quantity is set to the given hours, not added to them, while the end time is pushed forward
     * by that amount.
     */
    public void addHours(double hours) {
        setQuantity(hours);
        lastTimeService += (long) (hours * 3600000);
    }

    public long getLastTimeService() {
        return lastTimeService;
    }

    public boolean isLastTimeInMillis() {
        return lastTimeService > TIME_LIMIT_MILLIS;
    }

    /**
     * Reads quantity as hours. For 1.5 it gives 90 minutes and "1h30"; for 12.25 it gives "12h15".
     * Below one whole minute it falls back to seconds, so 0.005 hours gives 18 seconds formatted
     * by toPlainNumber with "s".
     */
    @SuppressLint("DefaultLocale")
    public String formatDuration() {
        int totalMinutes = (int) (60 * quantity);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if(hours == 0 && minutes == 0){
            double second = quantity  * 3.6E6 / 1000.0;
            return  CurrencyFormat.toPlainNumber(second) + "s";
        }
        if (hours < 10) {
            return hours + "h" + String.format("%02d", minutes);
        }

        String hoursStr = String.format("%02d", hours);
        return hoursStr + String.format("h%02d", minutes);

    }

    // Giá trị lớn hơn TIME_LIMIT_MILLIS được chia cho 1_000_000
    public long normalizeLastTimeService() {
        // Because the outer check already tests the same bound, the inner condition always divides
        // here.
        if (isLastTimeInMillis()) {
            this.lastTimeService = lastTimeService > TIME_LIMIT_MILLIS ? lastTimeService / 1_000_000L :
                    lastTimeService;
        }
        return lastTimeService;
    }

    public int getIsPrinted() {
        return isPrinted;
    }

    public void setPrinted(int printed) {
        isPrinted = printed;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Reads the same field as hasSplitQuantity and getDiscount2; setVoucherDiscount writes it.
     */
    public boolean hasVoucherDiscount() {
        return splitQuantity > 0;
    }

    public double getDiscount2() {
        return splitQuantity;
    }

    public void setVoucherDiscount(double splitQuantity) {
        this.splitQuantity = splitQuantity;
    }

    public boolean hasSplitQuantity() {
        return splitQuantity > 0;
    }

    public boolean anyToppingDiscount() {
        for (SaleTopping t : toppings) {
            if (t.splitQuantity > 0) return true;
        }
        return false;
    }

    public String getStatus() {
        return status;
    }

    public boolean isOrderO2o() {
        return isOrderO2o;
    }

    public boolean isDone() {
        return OrderSaleDetail.STATUS_DONE.equals(status);
    }

    /**
     * Inactive when no time was ever set, or when lastTimeService is one of the special values.
     */
    public boolean isActive() {
        if (lastTimeService == 0) {
            return false;
        }
        return !isSpecialTime();
    }

    public boolean isService() {
        return idSaleDetail.startsWith("SERV");
    }

    /**
     * An id with the "SERV" prefix counts as a time service even when no end time is set.
     */
    public boolean hasTimeService() {
        if (idSaleDetail.startsWith("SERV")) {
            return true;
        }
        return lastTimeService > 0;
    }

    /**
     * True for the exact value 123 or for anything above TIME_LIMIT_MILLIS.
     */
    public boolean isSpecialTime() {
        return lastTimeService == 123 || lastTimeService > TIME_LIMIT_MILLIS;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableId() {
        return tableId;
    }

    /**
     * Fills the employee from the table's device only when none is set yet and this line's id
     * contains that device code.
     */
    public void fillFromTable(DeviceUser table) {
        getIdSaleDetailOrEmpty();
        if (TextUtils.isEmpty(employeeId) && getIdSaleDetailOrEmpty().contains(table.getDeviceCode())) {
            employeeId = table.getEmployeeId();
            employeeName = table.getEmployeeName();
        }
    }

    /**
     * Writes the given value into tranId of this line, of every topping and of every sub-topping.
     */
    public void setStoreUid(String storeId) {
        tranId = storeId;
        for (SaleTopping t : toppings) {
            t.tranId = storeId;
            for (SaleTopping st : t.getSubToppings()) {
                st.tranId = storeId;
            }
        }
    }

    /**
     * price, discountValuesAmount and discount are joined with no separator between them.
     */
    public String makeItemKey() {
        return "" + itemId + "-" + price + discountValuesAmount + discount;
    }

    public boolean hasSubToppings() {
        for (SaleTopping t : getToppingsList()) {
            if (t.getSubToppings().size() > 0) return true;
        }
        return false;
    }

    /**
     * Each pass rebuilds the text from the previous result, so the output lists every topping,
     * each followed by ", ". Sub-toppings go inside braces; entries with a note end in "," and
     * others in ", ".
     */
    public String describeToppings() {
        getToppingsList();
        String r = "";

        for (SaleTopping t : toppings) {
            String line = r + t.itemName + " (" + CurrencyFormat.toPlainNumber(
                    t.quantity) + ")";
            if (!TextUtils.isEmpty(t.note)) {
                line += " - (" + App.getInstance().getStringRes(R.string.note) + ": " + t.note + ")";
            }

            ArrayList<SaleTopping> subs = t.getSubToppings();
            String subText = "";

            for (SaleTopping sub : subs) {
                if (!TextUtils.isEmpty(sub.note)) {
                    subText += sub.itemName + " (" + CurrencyFormat.toPlainNumber(
                            sub.quantity) + ") - (" + App.getInstance().getStringRes(
                            R.string.note) + ": " + sub.note + "),";
                } else {
                    subText += sub.itemName + " (" + CurrencyFormat.toPlainNumber(
                            sub.quantity) + "), ";
                }
            }

            if (!TextUtils.isEmpty(subText)) {
                line += " {" + subText + "}";

            }
            r = line + ", ";
        }

     return r;

    }

    /**
     * Same layout as describeToppings, but the quantity in parentheses comes before each name.
     */
    public String describeToppingsShort() {
        getToppingsList();
        String r = "";

        for (SaleTopping t : toppings) {
            String line = r + "(" + CurrencyFormat.toPlainNumber(t.quantity) + ") " + t.itemName;
            if (!TextUtils.isEmpty(t.note)) {
                line += " - (" + App.getInstance().getStringRes(R.string.note) + ": " + t.note + ")";
            }
            ArrayList<SaleTopping> subs = t.getSubToppings();
            String subText = "";
            for (SaleTopping sub : subs) {
                if (!TextUtils.isEmpty(sub.note)) {
                    subText += "(" + CurrencyFormat.toPlainNumber(sub.quantity) + ") " + sub.itemName + " - (" + App.getInstance().getStringRes(
                        R.string.note) + ": " + sub.note + "),";
                } else {
                    subText += "(" + CurrencyFormat.toPlainNumber(sub.quantity) + ") " + sub.itemName + ", ";
                }
            }
            if (!TextUtils.isEmpty(subText)) {
                line += " {" + subText + "}";
            }
            r = line + ", ";
        }

        return r;
    }

    @Override
    public String toString() {
        return "DmSaleDetail{" +
                "price=" + price +
                ", itemid='" + itemId + '\'' +
                ", idSaleDetail=" + idSaleDetail +
                ", quantity=" + quantity +
                ", tranid=" + tranId +
                '}';
    }

}
