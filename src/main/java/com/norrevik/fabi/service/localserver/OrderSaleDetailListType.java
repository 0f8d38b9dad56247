/*
 * Gson type token that captures List<OrderSaleDetail>, so JSON arrays deserialize into typed
 * OrderSaleDetail lists.
 */
package com.norrevik.fabi.service.localserver;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

import java.util.List;

class OrderSaleDetailListType extends TypeToken<List<OrderSaleDetail>> {
    public OrderSaleDetailListType() {
    }
}
