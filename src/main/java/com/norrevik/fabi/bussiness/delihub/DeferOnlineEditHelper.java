package com.norrevik.fabi.bussiness.delihub;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.net.response.OrderOnlineUpdateResponse;

import java.util.List;

/**
 * Sửa đơn giao khách/online đã trì hoãn từ POS: kiểm tra điều kiện, gửi lên server và cập nhật
 * bản lưu trong cache.
 */
public final class DeferOnlineEditHelper {

  private static final String TAG = "DeferOnlineEdit";
  // Theo dõi phiên submit đang chờ phản hồi (dedupe) — đặt khi bắt đầu gọi, xoá khi nhận phản hồi.
  private static String pendingSaleCode;

  private DeferOnlineEditHelper() {
  }

  /** Đơn có đủ điều kiện (AND) để sửa trì hoãn hay không. */
  public static boolean isDeferEditable(OrderDetail orderDetail) {
    // A null order or an empty foodbook code is never editable, and the cache is not read.
    if (orderDetail == null || TextUtils.isEmpty(orderDetail.getFoodbookCode())) return false;
    try {
      com.norrevik.fabi.model.foodbook.FoodbookOrder cached =
          OnlineOrderCache.getInstance(App.getInstance())
              .findByCode(orderDetail.getFoodbookCode());
      // Ưu tiên bản Sale trong cache, không có thì dùng chính đơn truyền vào.
      com.norrevik.fabi.model.foodbook.OrderDetail source =
          cached != null && cached.getDmSale() != null ? cached.getDmSale() : orderDetail;
      // Criteria come from the cached Sale when one exists. hasRecord and onlineState are true or
      // set only when the cache has that Sale.
      DeferEditChecker.DeferEditCriteria c = new DeferEditChecker.DeferEditCriteria();
      c.status = source.getEditable();
      // paid is true only when the effective payment method equals PAYMENT_ON_DELIVERY_TYPE.
      // Missing payment info counts as false.
      c.paid = source.getPaymentInfo() != null
          && PaymentInfo.PAYMENT_ON_DELIVERY_TYPE
              .equals(source.getPaymentInfo().getEffectivePaymentMethod());
      c.paymentType = source.getOrderType();
      c.hasRecord = cached != null && cached.getDmSale() != null;
      c.onlineState = cached != null ? cached.getStatusProcess() : null;
      c.orderStatus = source.getStatus();
      // The first check skips the DeliConfirmTracker lookup whenever another rule already fails.
      // The second check adds only the pending-note flag.
      if (!DeferEditChecker.isDeferAllowed(c)) return false;
      // Kiểm tra lại sau khi có cờ từ DeliConfirmTracker.
      c.hasPendingNote = DeliConfirmTracker.hasSaleRecord(orderDetail.getFoodbookCode());
      return DeferEditChecker.isDeferAllowed(c);
    } catch (Exception e) {
      e.getMessage();
      return false;
    }
  }

  /** Key nội dung đơn (item+ship+thuế+CK+tổng). */
  public static String buildOrderKey(OrderDetail o) {
    // Fields are joined with "|", with items as JSON. Doubles print with Java's default form, e.g.
    // ship 15000 and VAT 0 give "...|15000.0|0.0|...".
    return App.getInstance().getGson().toJson(o.getOrderDataItems())
        + "|" + o.getShipPriceReal() + "|" + o.getVatTaxAmount() + "|" + o.getVatTaxRate()
        + "|" + o.getServiceChargeAmount() + "|" + o.getDiscountExtraAmount()
        + "|" + o.getPayableTotal();
  }

  /**
   * Gửi chỉnh sửa đơn trì hoãn lên server; ghi chú được gộp thêm dòng "sửa bởi POS" nếu chưa có.
   */
  public static void submitDeferEdit(Sale sale, List items, OrderActionCallback callback) {
    // The Sale's tranId is used as the foodbook code for the cache lookup and the request.
    String code = sale.getTranId();
    // Đang chờ phản hồi cho đúng đơn này → không gọi lại.
    if (TextUtils.equals(code, pendingSaleCode)) return;
    FoodbookOrder cached = OnlineOrderCache.getInstance(App.getInstance()).findByCode(code);
    // Đơn không còn đủ điều kiện → không được trì hoãn
    if (cached == null || !isDeferEditable(cached.getDmSale())) {
      com.norrevik.fabi.app.AnalyticsLogger.logReasonEvent("POS_DEFER_ONLINE_EDIT", "blocked");
      ToastUtil.showToastResId(R.string.defer_online_edit_not_allowed);
      return;
    }
    com.norrevik.fabi.model.foodbook.OrderSummary summary = DeliveryOrderBuilder.buildOrderSummary(
        sale, items, cached.getDmSale().getVoucherLog());
    UserSession user = App.getInstance().getLocalDataStore();
    // Note merge example: current "less ice" with marker M gives "less ice M". If the note already
    // contains M it is sent unchanged. An empty note gives just M. A null or empty marker sends
    // the current note.
    String note = App.getInstance().getStringRes(R.string.edit_by_pos).replace("#name", user.getDisplayName());
    String saleNote = sale.getSaleNote();
    String current = saleNote == null ? "" : saleNote.trim();
    if (note != null && !note.isEmpty() && !current.contains(note)) {
      if (!current.isEmpty()) note = current + " " + note;
    } else {
      note = current;
    }
    JsonObject body = DeliveryOrderBuilder.buildUpdateBody(code, summary, note);
    // The guard is set only after every check passes, so a blocked submit never locks the order.
    // Only one code is held, so starting another order replaces it.
    pendingSaleCode = code;
    // onCancel fires before the request is sent. Both response paths later call onConfirm.
    callback.onCancel();
    PosFoodbookApi api = App.getInstance().createApiService();
    new ApiRequest().enqueue(api.updateOnlineOrder(body),
        new DeliveryResponseHandler(callback, code, summary, note),
        new DeliveryCallbackAdapter(callback, 2));
  }

  /** Xử lý phản hồi update: thành công → ghi cache + toast thành công; lỗi → toast. */
  public static void handleEditResponse(OrderActionCallback callback, String code,
      com.norrevik.fabi.model.foodbook.OrderSummary summary, String note, OrderOnlineUpdateResponse response) {
    pendingSaleCode = null; // request đã về → mở khoá dedupe
    callback.onConfirm();
    // Success needs a non-null response carrying a JSON object. Everything else goes to the
    // rejected branch.
    if (response != null && response.hasJsonObject()) {
      // Ghi bản đã sửa vào cache rồi báo tải lại đơn
      OnlineOrderCache cache = OnlineOrderCache.getInstance(App.getInstance());
      com.norrevik.fabi.model.foodbook.FoodbookOrder cachedOrder = cache.findByCode(code);
      // If the cached order is gone, the server edit still counts as done, but no cache write or
      // reload event happens.
      if (cachedOrder != null && cachedOrder.getDmSale() != null) {
        com.norrevik.fabi.model.foodbook.OrderDetail o = cachedOrder.getDmSale();
        o.setOrderDataItems(summary.getOrderItems());
        o.setShipPriceReal(summary.getShipPriceReal());
        o.setVatTaxRate(summary.getVatTaxRate());
        o.setVatTaxAmount(summary.getVatTaxAmount());
        o.setServiceCharge(summary.getServiceCharge());
        o.setServiceChargeAmount(summary.getServiceChargeAmount());
        o.setDiscountExtra(summary.getDiscountExtra());
        o.setDiscountExtraAmount(summary.getDiscountExtraAmount());
        o.setTotalAmount(summary.getTotalAmount());
        o.setAmount(summary.getAmount());
        o.resetAmountTotalItem();
        o.setNote(note);
        // A null voucher in the summary leaves the previously cached voucher in place.
        if (summary.getVoucherLog() != null) o.setVoucherLog(summary.getVoucherLog());
        cachedOrder.setDmSale(o);
        cache.updateOrder(cachedOrder);
        com.norrevik.fabi.util.AppEvents.postActionAndSync("RELOAD_ORDER");
      }
      com.norrevik.fabi.app.AnalyticsLogger.logReasonEvent("POS_DEFER_ONLINE_EDIT", "ok");
      ToastUtil.showToastResId(R.string.defer_online_edit_done);
      callback.onDismiss();
    } else {
      com.norrevik.fabi.app.AnalyticsLogger.logReasonEvent("POS_DEFER_ONLINE_EDIT", "rejected");
      // The server's extra data is preferred. An empty or missing message falls back to the
      // generic network error.
      String msg = response != null && response.getError() != null
          ? response.getExtraData() : null;
      if (TextUtils.isEmpty(msg)) ToastUtil.showToastResId(R.string.error_network);
      else ToastUtil.showToastText(msg);
    }
  }

  /** Lỗi khi gửi trì hoãn → toast. */
  public static void handleEditFailure(OrderActionCallback callback, ApiException e) {
    pendingSaleCode = null; // request đã về → mở khoá dedupe
    // The guard is cleared before the callback, matching the response path, so a retry is possible
    // at once.
    callback.onConfirm();
    com.norrevik.fabi.app.AnalyticsLogger.logReasonEvent("POS_DEFER_ONLINE_EDIT", "network");
    String msg = e.getErrorMessage();
    if (TextUtils.isEmpty(msg)) ToastUtil.showToastResId(R.string.error_network);
    else ToastUtil.showToastText(msg);
  }

}
