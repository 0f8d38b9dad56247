package com.norrevik.fabi.bussiness.delihub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.model.foodbook.OrderSummary;
import com.norrevik.fabi.model.other.Voucher;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.ArrayList;
import java.util.List;

/**
 * Dựng dữ liệu cập nhật đơn giao khách (OrderSummary và body gửi lên server) từ Sale.
 */
public final class DeliveryOrderBuilder {

  /**
   * One shared Gson, used both for the voucher deep copy and for the request body.
   */
  private static final Gson GSON = new Gson();

  private DeliveryOrderBuilder() {
  }

  /**
   * A null note or packageId becomes "". parentId stays null for top-level items.
   */
  public static OrderItem newOrderItem(String itemTypeId, String itemId, String itemName,
      String note, double quantity, double discountAmount, double price, String packageId,
      String parentId) {
    OrderItem item = new OrderItem(itemTypeId, itemId, itemName, quantity, discountAmount, price);
    item.setNote(note != null ? note : "");
    item.setPackageId(packageId != null ? packageId : "");
    item.setParentId(parentId); // mã món cha; null với món gốc
    return item;
  }

  // Trả về id khuyến mại nếu hợp lệ (> 0 và khác id của voucher gốc), ngược lại 0.
  public static long parseOtherId(String value, long rootCampaignId) {
    if (value != null && !value.isEmpty()) {
      try {
        // Examples with root id 7: " 42 " gives 42, "7" gives 0, "-3" gives 0, "abc" gives 0.
        long id = Long.parseLong(value.trim());
        if (id > 0 && id != rootCampaignId) return id;
      } catch (NumberFormatException ignored) {
      }
    }
    return 0;
  }

  /**
   * Dựng tổng kết đơn từ Sale đang sửa, danh sách món và voucher đã lưu trước đó.
   */
  public static com.norrevik.fabi.model.foodbook.OrderSummary buildOrderSummary(Sale sale,
      List items, Voucher priorLog) {
    // Each element must be a SaleDetail2, otherwise the cast throws. A null list yields a summary
    // with no items.
    ArrayList<OrderItem> orderItems = new ArrayList<>();
    if (items != null) {
      for (Object o : items) {
        SaleDetail2 d = (SaleDetail2) o;
        if ("SHIP_FEE".equals(d.getItemIdOrEmpty())) continue; // phí ship tính vào shipPriceReal
        orderItems.add(newOrderItem(d.getItemTypeId(), d.getItemIdOrEmpty(), d.getItemName(),
            d.getNote(), d.getQuantity(), d.getDiscount(), d.getPrice(),
            d.getPackageId(), null));
        // The tree is flattened: toppings take the item's id as parent, and sub-toppings take the
        // topping's id.
        for (SaleTopping t : d.getToppingsList()) {
          orderItems.add(newOrderItem(t.getItemTypeId(), t.getItemIdOrEmpty(), t.getItemName(),
              t.getNote(), t.getQuantity(), t.getDiscount(), t.getPrice(), t.getPackageId(),
              d.getItemIdOrEmpty()));
          for (SaleDetail st : t.getSubToppings()) {
            orderItems.add(newOrderItem(st.getItemTypeId(), st.getItemIdOrEmpty(), st.getItemName(),
                st.getNote(), st.getQuantity(), st.getDiscount(), st.getPrice(), st.getPackageId(),
                t.getItemIdOrEmpty()));
          }
        }
      }
    }
    OrderSummary s = new OrderSummary(orderItems);
    // Phí ship = phí ship của đơn + tổng tiền các dòng SHIP_FEE
    double shipNote = 0;
    if (items != null) {
      for (Object o : items) {
        SaleDetail2 d = (SaleDetail2) o;
        if ("SHIP_FEE".equals(d.getItemIdOrEmpty())) {
          // Example: sale net 20000 plus two SHIP_FEE lines of 5000 each gives ship 30000.
          shipNote += d.getPrice() * d.getQuantity();
        }
      }
    }
    s.setShipPriceReal(sale.getNetAmount() + shipNote);
    s.setVatTaxAmount(sale.getVatAmount());
    s.setVatTaxRate(sale.getVatExtra());
    s.setServiceCharge(sale.getServiceCharge());
    s.setServiceChargeAmount(sale.getServiceChargeAmount());
    s.setDiscountExtra(sale.getDiscountExtra());
    s.setDiscountExtraAmount(sale.getDiscountExtraAmount());
    s.setTotalAmount(sale.getTotalAmount());
    s.setAmount(sale.getAllItemsTotal());
    // Id khuyến mại đầu tiên tìm thấy trên món/topping, bỏ qua id của voucher gốc
    long rootCampaignId = priorLog == null ? 0 : priorLog.getCampaignId();
    long couponCampaignId = 0;
    // Search order is the item, then its toppings, then their sub-toppings, before the next item.
    // The repeated breaks stop every level at the first positive id. The result is 0 when none is
    // found.
    if (items!=null) for (Object o : items) {
      SaleDetail2 d = (SaleDetail2) o;
      couponCampaignId = parseOtherId(d.getPromotionId(), rootCampaignId);
      if(couponCampaignId > 0) break;
      for (SaleTopping t : d.getToppingsList()) {
        couponCampaignId = parseOtherId(t.getPromotionId(), rootCampaignId);
        if(couponCampaignId > 0) break;
        for (SaleDetail st : t.getSubToppings()) {
          couponCampaignId = parseOtherId(st.getPromotionId(), rootCampaignId);
          if(couponCampaignId > 0) break;
        }
        if(couponCampaignId > 0) break;
      }
      if(couponCampaignId > 0) break;
    }
    String code = sale.getVoucherCode();
    String extraName = sale.getVoucherName();
    double discountExtraAmount = sale.getVoucherAmount();
    double amount = sale.getDiscountExtraAmount();
    String discountName = sale.getDiscountExtraName();
    boolean hasCode = code != null && !code.isEmpty();
    Voucher out;
    // Cùng mã với voucher đã lưu → giữ nguyên bản cũ rồi cập nhật
    boolean sameVoucher = hasCode && priorLog != null && code.equals(priorLog.getVoucherCode());
    // With no code and no voucher amount, a null prior gives a null log. An existing prior gives a
    // blank voucher that clears it.
    if (!hasCode && discountExtraAmount <= 0) {
      // Không có voucher: chỉ tạo bản rỗng khi trước đó đã có voucher
      if (priorLog == null) {
        out = null;
      } else {
        out = new Voucher();
        out.setVoucherCode("");
        out.setCampaignName("");
        out.setCouponValue(1);
        out.setUsedDiscountAmount(0);
      }
    } else {
      out = sameVoucher
          ? GSON.fromJson(GSON.toJson(priorLog), Voucher.class) : new Voucher();
      out.setVoucherCode(hasCode ?     code : "");
      if (!sameVoucher) out.setCampaignId(couponCampaignId);
      // Precedence: the voucher amount wins over the extra-discount amount. couponValue is 0 only
      // in the extra-discount branch.
      if (discountExtraAmount > 0) {
        out.setCouponValue(1);
        out.setUsedDiscountAmount(discountExtraAmount);
        out.setCampaignName(extraName);
      } else if (amount > 0) {
        out.setCouponValue(0);
        out.setUsedDiscountAmount(amount);
        // Falls back to the voucher name when the discount name is null or empty.
        out.setCampaignName(discountName != null && !discountName.isEmpty() ? discountName : extraName);
      } else {
        out.setCouponValue(1);
        out.setUsedDiscountAmount(0);
        out.setCampaignName(extraName);
      }
    }
    s.setVoucherLog(out);
    // couponValue = 0 → giảm giá đã nằm trong voucher, bỏ phần giảm giá thêm
    if (out != null && out.getCouponValue() == 0) {
      s.setDiscountExtra(0);
      s.setDiscountExtraAmount(0);
    }
    return s;
  }

  public static JsonObject buildUpdateBody(String code, com.norrevik.fabi.model.foodbook.OrderSummary summary, String note) {
    // All summary fields are serialized, then foodbook_code and note are added. A null note is
    // sent as "".
    JsonObject body = GSON.toJsonTree(summary).getAsJsonObject();
    body.addProperty("foodbook_code", code);
    body.addProperty("note", note != null ? note : "");
    return body;
  }
}
