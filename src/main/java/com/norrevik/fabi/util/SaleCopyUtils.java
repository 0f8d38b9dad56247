package com.norrevik.fabi.util;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiện ích tạo bản sao cho chi tiết đơn hàng (SaleDetail2)
 * và topping (SaleTopping) cùng các sub-topping trực tiếp.
 */
@SuppressWarnings("unused")
public class SaleCopyUtils {

    /**
     * Sao chép các thuộc tính của một SaleDetail2 sang bản mới
     */
    public static SaleDetail2 copySaleDetail(SaleDetail2 saleDetail) {
        // Every serialized field carries over. The copy gets its own line id and no toppings;
        // callers add copied toppings themselves.
        Gson gson = App.getInstance().getGson();
        SaleDetail2 copy = gson.fromJson(gson.toJson(saleDetail), SaleDetail2.class);
        copy.generateId();
        copy.getToppingsList().clear();
        return copy;
    }

    /**
     * Sao chép SaleTopping gốc cùng các sub-topping trực tiếp của nó (một cấp)
     */
    public static SaleTopping copySaleOrderTree(SaleTopping root) {
        SaleTopping copy = copySaleOrder(root);
        // Iterates over a snapshot of root's list, so adding to copy's list cannot disturb the
        // loop. copy.getSubToppings() must return a mutable list.
        List<SaleTopping> children = new ArrayList<>(root.getSubToppings());
        for (SaleTopping child : children) {
            // Copy từng sub-topping, không đi sâu hơn
            SaleTopping childCopy = copySaleOrder(child);
            copy.getSubToppings().add(childCopy);
        }
        return copy;
    }

    /**
     * Sao chép định nghĩa chuẩn một nấc (Layer) của SaleTopping, không bao gồm SubToppings
     */
    public static SaleTopping copySaleOrder(SaleTopping saleTopping) {
        // Every serialized field carries over. The copy gets its own line id and no sub-toppings;
        // use copySaleOrderTree to carry one level of children.
        Gson gson = App.getInstance().getGson();
        SaleTopping copy = gson.fromJson(gson.toJson(saleTopping), SaleTopping.class);
        copy.setIdSaleDetail("SDTOP_" + SaleIdUtil.newTimestampKey());
        copy.getSubToppings().clear();
        return copy;
    }
}
