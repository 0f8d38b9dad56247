package com.norrevik.fabi.bussiness.pdanet;

/**
 * Kiểu đánh dấu tham số cho hàm khởi tạo.
 */
public abstract class CtorMarker {

}
