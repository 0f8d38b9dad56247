package com.norrevik.fabi.util;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

/**
 * Compares two {@link Sale} objects and the items of a list.
 */
public class OrderValidator {

    private static final String TAG = "ServerCheckUtil";

    /**
     * Compares the origin amounts of two sales and checks the item quantities.
     *
     * @param cachedSale      the first Sale object
     * @param serverSale      the second Sale object
     * @param detailsFromCart the list of SaleDetail2 items
     * @return {@code true} if cachedSale's origin amount is greater than serverSale's
     *         and no item has a negative quantity; {@code false} otherwise
     */
    public static boolean isOrderValid(Sale cachedSale, Sale serverSale, ArrayList detailsFromCart) {

        // Equal amounts fail the strict comparison. serverSale is read only when cachedSale is
        // non-null, and must then be non-null too.
        if (cachedSale == null || !(cachedSale.getAmountOrigin() > serverSale.getAmountOrigin())) {
            return false;
        }

        // With no items to check, the amount comparison alone decides.
        if (detailsFromCart == null || detailsFromCart.size() == 0) {
            return true;
        }

        for (Object item : detailsFromCart) {
            // Every element must be a SaleDetail2, or the cast throws ClassCastException.
            SaleDetail2 saleDetail = (SaleDetail2) item;
            if (saleDetail.getQuantity() < 0) {
                return false;
            }
        }

        return true;
    }
}
