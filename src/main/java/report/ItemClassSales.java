package report;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.io.Serializable;

import mc.b_2;

public class ItemClassSales implements Serializable {

    @b_2("item_class_id")
    private String itemClassId;

    @b_2("item_class_name")
    private String itemClassName;

    @b_2("total_quantity_sold")
    private double totalQuantitySold;

    @b_2("revenue_gross")
    private double revenueGross;

    @b_2("revenue_net")
    private double revenueNet;

    public String getItemClassId() {
        return itemClassId;
    }

    /**
     * A null or empty name becomes the localized "other" string, so items without a class still
     * get a label.
     */
    public String getItemClassName() {
        if (TextUtils.isEmpty(itemClassName)) {
            return App.getInstance().getStringRes(R.string.item_class_other);
        }
        return itemClassName;
    }

    public double getTotalQuantitySold() {
        return totalQuantitySold;
    }

    public double getRevenueNet() {
        return revenueNet;
    }
}
