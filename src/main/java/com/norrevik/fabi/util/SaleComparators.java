/*
 * Holds shared static Comparator fields for payment, order, promotion, sale, item and report
 * types. Each is a ComparatorFactory built from a distinct integer selector, and callers read
 * these fields directly when sorting.
 */
package com.norrevik.fabi.util;

import sorting.ComparatorFactory;
import app.report2.ItemSales;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.Comparator;

public class SaleComparators {

    public static Comparator<PaymentMethod> paymentMethodComparator = new ComparatorFactory(8);
    /**
     * OrderDetail has two comparators here, selectors 11 and 15, so pick foodbookComparator or
     * foodbookEntryComparator by field name.
     */
    public static Comparator<OrderDetail> foodbookComparator = new ComparatorFactory(11);

    public static Comparator<PromotionRule> promotionComparator = new ComparatorFactory(12);
    /**
     * Sale is also covered by saleHeaderComparator with selector 10.
     */
    public static Comparator<Sale> saleRecordComparator = new ComparatorFactory(13);
    public static Comparator<SaleDetail2> saleItemComparator = new ComparatorFactory(14);

    public static Comparator<OrderDetail> foodbookEntryComparator = new ComparatorFactory(15);

    /**
     * ItemDetail has a second comparator, itemCodeComparator, with selector 17.
     */
    public static Comparator<ItemDetail> itemPriceComparator = new ComparatorFactory(16);
    public static Comparator<ItemDetail> itemCodeComparator = new ComparatorFactory(17);

    public static Comparator<SectionItemType> itemModifierComparator = new ComparatorFactory(18);

    public static Comparator<ItemSales> sortableEntryComparator = new ComparatorFactory(9);
    public static Comparator<Sale> saleHeaderComparator = new ComparatorFactory(10);
}
