package com.norrevik.fabi.model.sale;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Datatype danh sách sale của order
 */

class OrderSaleDetailListType extends TypeToken<List<OrderSaleDetail>> {
}
