/*
 * Gson type token for List<Object> that also holds the CtcbItemDetail passed to its constructor.
 */
package com.norrevik.fabi.model.item.ctcb;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DmCtcb$1 extends TypeToken<List<Object>> {
  final CtcbItemDetail itemDetail;
  
  public DmCtcb$1(CtcbItemDetail itemDetail) {
    this.itemDetail = itemDetail;
  }
}
