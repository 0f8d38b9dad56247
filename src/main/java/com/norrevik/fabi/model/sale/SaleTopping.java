/*
 * Models one topping line, which may hold its own nested sub-toppings. onLoad prices the topping
 * as quantity times price less the item discount, then adds the sub-toppings, each of which
 * recomputes itself first. Quantities come from rawQuantity, a per-unit value that
 * applyQuantityToSubs scales by this topping's quantity unless notUpdateQuantop is 1. selected and
 * tableId are transient, so neither Gson nor Java serialization stores them.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SaleIdUtil;

import app.account.SavedSession;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;

public class SaleTopping extends SaleDetail {

    @SerializedName("hash_group")
    private String hashGroup;
    @SerializedName("id_group_cus")
    private String idGroupCus;
    @SerializedName("check_active")
    public int checkActive = 0;
    @SerializedName("sub_topping")
    private ArrayList<SaleTopping> subToppings = new ArrayList<>();
    private transient boolean selected = false;
    private transient String tableId;
    @SerializedName("raw_quantity")
    private double rawQuantity = 0;

    /**
     * Each new topping takes the current hour and minute, the employee from the saved local
     * session and a fresh "SDTOP_" id.
     */
    private SaleTopping() {
        Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        SavedSession store = App.getInstance().getLocalDataStore();
        employeeId = store.getId();
        employeeName = store.getDisplayName();
        idSaleDetail = "SDTOP_" + SaleIdUtil.newTimestampKey();
    }

    public void setIdGroupCus(String idGroupCus) {
        this.idGroupCus = idGroupCus;
    }

    /**
     * Both fields are computed before either is floored at 0, so the sub-topping total is added to
     * the unclamped amount.
     */
    @Override
    public void onLoad() {
        amount = CurrencyFormat.roundToCurrencyDecimals(quantity * price - computeItemDiscount());
        amountAllTopping = sumSubToppingAmounts() + amount;
        if (amount < 0) amount = 0;
        if (amountAllTopping < 0) amountAllTopping = 0;
    }

    public static SaleTopping newInstance() {
        return new SaleTopping();
    }

    /**
     * Recomputes before returning, like getPayableAmount.
     */
    public double getSubtotal() {
        onLoad();
        return amount;
    }

    public double getPayableAmount() {
        onLoad();
        return amountAllTopping;
    }

    public String getHashGroupOrEmpty() {
        return TextUtils.isEmpty(hashGroup) ? "" : hashGroup;
    }

    /**
     * Unlike getHashGroupOrEmpty, this writes "" back into the field when it was null or empty.
     */
    public String getIdGroupCusOrEmpty() {
        return TextUtils.isEmpty(idGroupCus) ? (idGroupCus = "") : idGroupCus;
    }

    public void setHashGroup(String hashGroup) {
        this.hashGroup = hashGroup;
    }

    public void setRawQuantity(double rawQuantity) {
        this.rawQuantity = rawQuantity;
    }

    /**
     * Example: a sub with raw quantity 2 under a topping of quantity 3 becomes 6, or stays 2 when
     * notUpdateQuantop is 1.
     */
    public void applyQuantityToSubs() {
        if (notUpdateQuantop == 1) {
            for (SaleTopping sub : subToppings) {
                sub.setQuantity(sub.rawQuantity);
            }
        } else {
            for (SaleTopping sub : subToppings) {
                sub.setQuantity((sub.rawQuantity * quantity));
            }
        }
    }

    /**
     * getPayableAmount recomputes each sub-topping, so the sum recurses through any deeper
     * nesting.
     */
    public double sumSubToppingAmounts() {
        double sum = 0;
        for (SaleTopping st : subToppings) {
            sum += st.getPayableAmount();
        }
        return sum;
    }

    public double getRawQuantity() {
        return rawQuantity;
    }

    public ArrayList<SaleTopping> getSubToppings() {
        return subToppings;
    }

    /**
     * Takes a raw ArrayList, so the element type is not checked at compile time.
     */
    public void setSubToppings(ArrayList v) {
        subToppings = v;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPayable(double payable) {
        amountAllTopping = payable;
    }

    public double getDiscount3() {
        return splitQuantity;
    }

    public void setDiscount2(double splitQuantity) {
        this.splitQuantity = splitQuantity;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
