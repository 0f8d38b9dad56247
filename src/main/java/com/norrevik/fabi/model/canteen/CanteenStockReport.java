package com.norrevik.fabi.model.canteen;

import java.io.Serializable;

/**
 * Three pre_ values and three now_ values, each with a matching getter and no setter. They are
 * doubles, so fractional quantities are kept.
 */
public class CanteenStockReport implements Serializable {
    @mc.b_2("name")            protected String name;
    @mc.b_2("pre_count")       protected double preCount;
    @mc.b_2("pre_completed")   protected double preCompleted;
    @mc.b_2("pre_stock")       protected double preStock;
    @mc.b_2("now_count")       protected double nowCount;
    @mc.b_2("now_completed")   protected double nowCompleted;
    @mc.b_2("now_stock")       protected double nowStock;

    public final String getName(){ return name; }

    public final double getNowCompleted() {
        return nowCompleted;
    }

    public final double getNowCount() {
        return nowCount;
    }

    public final double getNowStock() {
        return nowStock;
    }

    public final double getPreCompleted() {
        return preCompleted;
    }

    public final double getPreCount() {
        return preCount;
    }

    public final double getPreStock() {
        return preStock;
    }
}
