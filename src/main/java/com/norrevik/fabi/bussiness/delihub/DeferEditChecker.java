package com.norrevik.fabi.bussiness.delihub;

/**
 * Điều kiện để được trì hoãn sửa đơn giao khách trên POS: trả về true khi mọi điều kiện
 * đều thoả (AND).
 */
public final class DeferEditChecker {

  private DeferEditChecker() {
  }

  /**
   * Every rule must hold. status must be exactly 1, paymentType "DELIAT" and onlineState "WAIT". A
   * null orderStatus passes the last two checks.
   */
  public static boolean isDeferAllowed(DeferEditCriteria c) {
    if (c.status != 1) return false;
    if (!c.paid) return false;
    if (!"DELIAT".equals(c.paymentType)) return false;
    if (!c.hasRecord) return false;
    if (!"WAIT".equals(c.onlineState)) return false;
    if (c.hasPendingNote) return false;
    // Hub đã huỷ/lỗi → không cho trì hoãn
    if (DeliveryRetryPolicy.isTerminalStatus(c.orderStatus)) return false;
    if ("COMPLETED".equals(c.orderStatus)) return false;
    return true;
  }

  public static final class DeferEditCriteria {
    public int status;
    public boolean paid;
    public String paymentType;
    public boolean hasRecord;
    public String onlineState;
    public boolean hasPendingNote;
    public String orderStatus;
  }
}
