package com.norrevik.fabi.util;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentUtils;
import com.norrevik.fabi.model.paymentmethold.BillInfo;
import com.norrevik.fabi.model.paymentmethold.Voucher;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.service.printer.baserendeer.PromoRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import strings.StringUtils;
import text.TextJoiner;

/**
 * Template rendering engine for sale slip templates.
 *
 * Handles {{#each_item}}...{{/each_item}}, {{#each_topping}}, {{#each_payment}}
 * and conditional blocks {{#if_card}}, {{#if_momo_promo}}.
 */
public class TemplateRenderer {

    // ==================== Regex patterns ====================

    private static final Pattern eachItemPattern         = Pattern.compile("\\{\\{#each_item\\}\\}([\\s\\S]*?)\\{\\{/each_item\\}\\}");
    /**
     * These block patterns use [\s\S] so a block can span lines without DOTALL, and they match
     * lazily, so each block ends at the first closing tag of its name. A block therefore cannot
     * hold another block of the same name.
     */
    private static final Pattern eachToppingPattern      = Pattern.compile("\\{\\{#each_topping\\}\\}([\\s\\S]*?)\\{\\{/each_topping\\}\\}");
    private static final Pattern eachSubtoppingPattern   = Pattern.compile("\\{\\{#each_subtopping\\}\\}([\\s\\S]*?)\\{\\{/each_subtopping\\}\\}");
    private static final Pattern eachPaymentPattern      = Pattern.compile("\\{\\{#each_payment\\}\\}([\\s\\S]*?)\\{\\{/each_payment\\}\\}");
    private static final Pattern ifCardPattern           = Pattern.compile("\\{\\{#if_card\\}\\}([\\s\\S]*?)\\{\\{/if_card\\}\\}");
    private static final Pattern ifMomoPromoPattern      = Pattern.compile("\\{\\{#if_momo_promo\\}\\}([\\s\\S]*?)\\{\\{/if_momo_promo\\}\\}");
    /**
     * A key must start with a letter or underscore, so block tags such as {{#each_item}} or
     * {{/if_card}} never match and pass through fillPlaceholders untouched.
     */
    private static final Pattern placeholderPattern      = Pattern.compile("\\{\\{([a-zA-Z_][a-zA-Z0-9_]*)\\}\\}");

    // =====================================================================================================================================================================
    // 1. applyConditional — xử lý {{#if_*}}...{{/if_*}} blocks
    // =====================================================================================================================================================================

    /**
     * Xử lý conditional block trong template.
     *
     * @param pattern    Pattern đã compile sẵn
     * @param template   Template chứa conditional block
     * @param shouldShow true → giữ nội dung trong block, false → xóa block
     */
    public static String applyConditional(Pattern pattern, String template, boolean shouldShow) {
        // Single-pass: xóa/giữ block và ghép bằng StringBuilder — tránh regex lặp
        Matcher m = pattern.matcher(template);
        StringBuilder sb = new StringBuilder(template.length());
        boolean found = false;
        int prev = 0;
        // Every occurrence is handled, not only the first. The tags are always removed, and the
        // inner text survives only when shouldShow is true.
        while (m.find()) {
            found = true;
            // Giữ text giữa các block
            sb.append(template, prev, m.start());
            // Giữ hoặc bỏ nội dung block
            if (shouldShow) {
                sb.append(m.group(1));
            }
            prev = m.end();
        }
        // With no block, the same template instance is returned without copying.
        if (!found) return template;
        sb.append(template, prev, template.length());
        return sb.toString();
    }

    /**
     * Builds the topping-level map shared by renderItems and renderToppings; sub must be non-null.
     * A null name or note becomes an empty string, so the placeholder prints blank instead of
     * staying literal.
     */
    public static HashMap toppingValues(SaleTopping sub) {
        // Placeholder topping: tên, giá, SL, SL gốc, SL tổng, thành tiền, ghi chú
        HashMap valueMap = new HashMap<String, String>(10);
        String toppingName = sub.getItemName(); // tên topping
        valueMap.put("topping_name", toppingName == null ? "" : toppingName);
        valueMap.put("topping_price", CurrencyFormat.formatWithCurrency(sub.getPrice())); // đơn giá
        // topping_qty and topping_qty_raw both carry the raw quantity; only topping_qty_total
        // differs.
        valueMap.put("topping_qty", CurrencyFormat.toPlainNumber(sub.getRawQuantity())); // số lượng gốc
        valueMap.put("topping_qty_raw", CurrencyFormat.toPlainNumber(sub.getRawQuantity())); // số lượng gốc
        valueMap.put("topping_qty_total", CurrencyFormat.toPlainNumber(sub.getQuantity())); // số lượng tổng
        valueMap.put("topping_amount", CurrencyFormat.formatWithCurrency(sub.getSubtotal())); // thành tiền
        String toppingNote = sub.getNote(); // ghi chú topping
        valueMap.put("topping_note", toppingNote != null ? toppingNote : "");

        return valueMap;
    }

    // =====================================================================================================================================================================
    // 2. renderItems — xử lý {{#each_item}}...{{/each_item}}
    // =====================================================================================================================================================================

    /**
     * Xử lý items block trong template, repeat với từng SaleDetail.
     * Hỗ trợ 3 level nested: item → topping → subtopping.
     * 
     * Placeholder hỗ trợ:
     * - Cấp 1 (Item): {{item_name}}, {{item_price}}, {{item_price_org}}, {{item_quantity}}, {{amount}}, {{amount_all}}, {{item_vat_rate}}, {{item_note}}
     * - Cấp 2 (Topping): {{#each_topping}}{{topping_name}}, {{topping_price}}, {{topping_qty}}, {{topping_amount}}, {{topping_note}}{{/each_topping}}
     * - Cấp 3 (Subtopping): {{#each_subtopping}}{{subtopping_name}}, {{subtopping_price}}, {{subtopping_qty}}, {{subtopping_amount}}, {{subtopping_note}}{{/each_subtopping}} (nằm trong each_topping)
     * 
     * VD:
     * {{#each_item}}
     * {{item_name}}: {{item_quantity}}
     *   {{#each_topping}}
     *   +{{topping_name}}: raw={{topping_qty_raw}} total={{topping_qty_total}}
     *     {{#each_subtopping}}++{{subtopping_name}}: raw={{subtopping_qty_raw}} total={{subtopping_qty_total}}{{/each_subtopping}}
     *   {{/each_topping}}
     * {{/each_item}}
     *
     * @param template    Template chứa items block
     * @param saleDetails Danh sách chi tiết SaleDetail2
     */
    public static String renderItems(String template, ArrayList<SaleDetail2> saleDetails) {
        if (template == null || template.isEmpty()) return template;

        // Nếu không có items → xóa block
        if (saleDetails == null || saleDetails.isEmpty()) {
            // Only the first each_item block is removed. With no block present, the template comes
            // back unchanged.
            return eachItemPattern.matcher(template).replaceFirst("");
        }

        // Tìm block {{#each_item}}...{{/each_item}}
        Matcher itemMatcher = eachItemPattern.matcher(template);
        // Only the first each_item block is expanded; any later each_item block stays in the
        // output as literal tags.
        if (!itemMatcher.find()) return template; // Không có block → giữ nguyên

        String itemBlockFull = itemMatcher.group(1); // Nội dung bên trong block
        if (itemBlockFull == null) return template;

        int blockStart = itemMatcher.start();
        int blockEnd = itemMatcher.end();

        // Tách từng phần của block
        String itemTemplate;

        // Tìm block {{#each_topping}}...{{/each_topping}}
        Matcher toppingMatcher = eachToppingPattern.matcher(itemBlockFull);
        String toppingBlock = null;
        String toppingTemplate;
        String afterToppingTemplate;

        boolean hasToppingBlock = toppingMatcher.find();
        if (hasToppingBlock) {
            toppingBlock = toppingMatcher.group(1);
        }

        // The item block is split around its first each_topping block into the text before it, the
        // repeated topping part, and the text after it. Without a topping block, the whole item
        // block is the item template.
        itemTemplate = hasToppingBlock ? itemBlockFull.substring(0, toppingMatcher.start()) : itemBlockFull;
        afterToppingTemplate = hasToppingBlock ? itemBlockFull.substring(toppingMatcher.end()) : "";
        toppingTemplate = toppingBlock != null ? toppingBlock : "";

        // Tìm block {{#each_subtopping}}...{{/each_subtopping}} nằm trong each_topping
        String subtoppingBlock = null;
        String afterSubtoppingTemplate;
        // Có subtopping block hay không
        boolean hasSubtoppingBlock = false;

        if (toppingBlock != null) {
            Matcher subtoppingMatcher = eachSubtoppingPattern.matcher(toppingBlock);
            if (subtoppingMatcher.find()) {
                hasSubtoppingBlock = true;
                subtoppingBlock = subtoppingMatcher.group(1);
                // The topping block is split the same way around its first each_subtopping block,
                // so toppingTemplate keeps only the text before that block.
                toppingTemplate = toppingBlock.substring(0, subtoppingMatcher.start());
                afterSubtoppingTemplate = toppingBlock.substring(subtoppingMatcher.end());
            } else {
                afterSubtoppingTemplate = "";
            }
        } else {
            afterSubtoppingTemplate = "";
        }

        // Generate items
        int itemBlockLen = itemBlockFull.length();
        // StringBuilder — tránh reallocation khi append nhiều items
        StringBuilder allItemsSb = new StringBuilder(
                Math.max(saleDetails.size() * itemBlockLen * 2, 512));
        // Fill order matters here: subtopping values are filled first, then topping values over
        // the joined topping text, then item values over the whole item text. Because
        // fillPlaceholders leaves unknown keys in place, a subtopping line may use
        // {{topping_name}} or {{item_name}} and get its parent's value. The buffer reserves twice
        // the block length per item with a floor of 512: 3 items with a 100-char block reserve
        // 600, and one 50-char block reserves 512.
        for (SaleDetail2 item : saleDetails) {
            String toppingLines;
            ArrayList<SaleTopping> toppings;

            // Generate toppings for this item
            if (hasToppingBlock && (toppings = item.getToppingsList()) != null && !toppings.isEmpty()) {
                int toppingBlockLen = toppingBlock != null ? toppingBlock.length() : 64;
                StringBuilder toppingLinesSb = new StringBuilder(toppings.size() * toppingBlockLen);
                for (SaleTopping topping : toppings) {
                    String toppingOutput;

                    // Generate subtoppings for this topping
                    if (hasSubtoppingBlock) {
                        ArrayList<SaleTopping> subtoppings = topping.getSubToppings();
                        String subtoppingLines;
                        if (subtoppings != null && !subtoppings.isEmpty()) {
                            int subBlockLen = subtoppingBlock != null ? subtoppingBlock.length() : 32;
                            StringBuilder subtoppingLinesSb =
                                    new StringBuilder(subtoppings.size() * subBlockLen);
                            for (SaleTopping subtopping : subtoppings) {
                                String subLine = subtoppingBlock != null ? subtoppingBlock : "";
                                HashMap subtoppingMap = new HashMap(10);
                                String subName = subtopping.getItemName(); // tên subtopping
                                subtoppingMap.put("subtopping_name",
                                        subName == null ? "" : subName);
                                subtoppingMap.put("subtopping_price",
                                        CurrencyFormat.formatWithCurrency(subtopping.getPrice())); // đơn giá
                                subtoppingMap.put("subtopping_qty",
                                        CurrencyFormat.toPlainNumber(subtopping.getRawQuantity())); // số lượng gốc
                                subtoppingMap.put("subtopping_qty_raw",
                                        CurrencyFormat.toPlainNumber(subtopping.getRawQuantity())); // số lượng gốc
                                subtoppingMap.put("subtopping_qty_total",
                                        CurrencyFormat.toPlainNumber(subtopping.getQuantity())); // số lượng tổng
                                subtoppingMap.put("subtopping_amount",
                                        CurrencyFormat.formatWithCurrency(subtopping.getSubtotal())); // thành tiền
                                String subNote = subtopping.getNote(); // ghi chú subtopping
                                subtoppingMap.put("subtopping_note", subNote == null ? "" : subNote);
                                subtoppingLinesSb.append(fillPlaceholders(subLine, subtoppingMap));
                            }
                            subtoppingLines = subtoppingLinesSb.toString();
                        } else {
                            // A topping with no subtoppings still prints its own text; only the
                            // subtopping part is empty.
                            subtoppingLines = "";
                        }

                        // Generate topping with subtoppings
                        toppingOutput = TextJoiner.concat(toppingTemplate, subtoppingLines, afterSubtoppingTemplate);
                    } else {
                        toppingOutput = toppingBlock != null ? toppingBlock : "";
                    }

                    // Topping keys are filled after the subtopping lines are joined in, so any key
                    // those lines left unfilled is resolved against this topping.
                    toppingLinesSb.append(fillPlaceholders(toppingOutput, toppingValues(topping)));
                }
                toppingLines = toppingLinesSb.toString();
            } else {
                toppingLines = "";
            }

            // Generate item with toppings
            String itemOutput = TextJoiner.concat(itemTemplate, toppingLines, afterToppingTemplate);

            // Generate item placeholders
            double discountedQuantity = item.getSplitAmount();
            HashMap itemValues = new HashMap<String, String>(12);
            String safeItemName = item.getItemName(); // tên hàng bán
            itemValues.put("item_name", safeItemName == null ? "" : safeItemName);
            itemValues.put("item_price", CurrencyFormat.formatWithCurrency(item.getPrice())); // đơn giá
            itemValues.put("item_price_org", CurrencyFormat.formatWithCurrency(item.getPriceOrg())); // giá gốc
            itemValues.put("item_quantity", CurrencyFormat.toPlainNumber(item.getQuantity())); // số lượng
            // amount is filled from getSplitAmount through discountedQuantity, while amount_all
            // comes from the payable value.
            itemValues.put("amount", CurrencyFormat.formatWithCurrency(discountedQuantity)); // thành tiền
            itemValues.put("amount_all", CurrencyFormat.formatWithCurrency(item.getPayable())); // đã thanh toán
            // The rate is scaled to percent and rounded to 4 decimals before formatting, which
            // strips float noise: 0.07 * 100 is 7.000000000000001 as a double and rounds to 7.0.
            itemValues.put("item_vat_rate",
                    CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, item.getVatTaxRate() * 100)).concat("%"));
            String itemNote = item.getNote(); // ghi chú item
            itemValues.put("item_note", itemNote == null ? "" : itemNote);
            allItemsSb.append(fillPlaceholders(itemOutput, itemValues));
        }

        // Ghép template trước block + nội dung items + template sau block
        return template.substring(0, blockStart) + allItemsSb + template.substring(blockEnd);
    }

    // =====================================================================================================================================================================
    // 3. renderPayments — xử lý {{#each_payment}}...{{/each_payment}} + conditional blocks
    // =====================================================================================================================================================================

    /**
     * Xử lý payments block trong template, repeat với từng SalePayment.
     * Đồng thời xử lý conditional blocks {{#if_card}}, {{#if_momo_promo}} riêng cho từng payment.
     */
    public static String renderPayments(String template, ArrayList<SalePayment> salePayments) {
        if (template == null || template.isEmpty()) return template;

        // Tìm block
        Matcher paymentMatcher = eachPaymentPattern.matcher(template);
        // Only the first each_payment block is expanded or removed; a template without it is
        // returned unchanged.
        if (!paymentMatcher.find()) return template;

        // Nếu không có payments → xóa block
        if (salePayments == null || salePayments.isEmpty()) {
            return template.substring(0, paymentMatcher.start()) + template.substring(paymentMatcher.end());
        }

        String templateFormat = paymentMatcher.group(1);
        if (templateFormat == null) templateFormat = "";
        int templateLen = templateFormat.length();
        StringBuilder allPaymentSb = new StringBuilder(salePayments.size() * templateLen);

        // Conditionals are applied to a fresh copy of the block for every payment, so one payment
        // can show its card section while the next hides it. if_card needs the discount, its card
        // info and its bill info all present, the same chain that fills the card_* values below.
        for (SalePayment payment : salePayments) {
            // Xử lý if_card conditional
            String template2 = applyConditional(ifCardPattern, templateFormat,
                    payment.getExtraData() != null && payment.getExtraData().getCardPaymentInfo() != null
                            && payment.getExtraData().getCardPaymentInfo().getDecodedBillInfo() != null);

            // Xử lý if_momo_promo conditional
            boolean hasMomoDiscount = false;
            if (payment.getExtraData() != null) {
                double totalPayment = payment.getAmount();
                double totalDisc = PaymentUtils.sumDiscountAmounts(
                        PaymentUtils.filterPercentDiscounts(payment.getExtraData()));
                // The MoMo section shows only when the percent-discount total lies strictly
                // between 0 and the payment amount. For example, 20000 off a 100000 payment shows
                // it, while 100000 off 100000 hides it.
                hasMomoDiscount = totalDisc > 0 && totalDisc < totalPayment;
            }
            template2 = applyConditional(ifMomoPromoPattern, template2, hasMomoDiscount);

            // Generate placeholder values
            HashMap valueMap = new HashMap<String, String>(16);
            String paymentTypeName = payment.getPaymentMethodName(); // tên hình thức thanh toán
            valueMap.put("payment_name", paymentTypeName == null ? "" : paymentTypeName);
            valueMap.put("payment_amount", CurrencyFormat.formatWithCurrency(payment.getAmount())); // số tiền thanh toán
            String transId = payment.getTranIdOfPartner(); // ID giao dịch
            valueMap.put("payment_id", transId == null ? "" : transId);
            String cardTraceNo = payment.getTraceNo(); // số trace card
            valueMap.put("payment_trace_no", cardTraceNo == null ? "" : cardTraceNo);
            // The fee rate is printed as stored with a percent sign, without the factor of 100
            // that item_vat_rate gets.
            valueMap.put("payment_fee_rate", CurrencyFormat.toPlainNumber(payment.getPaymentFee()).concat("%")); // tỷ lệ phí
            valueMap.put("payment_fee_amount", CurrencyFormat.formatWithCurrency(payment.getPaymentFeeAmount())); // số tiền phí

            // ===== Card info placeholders (if_card) =====
            BillInfo cardBillInfo = null;
            // The card_* keys are always put, as empty strings when there is no bill info, so
            // their placeholders never print literally.
            if (payment.getExtraData() != null && payment.getExtraData().getCardPaymentInfo() != null) {
                cardBillInfo = payment.getExtraData().getCardPaymentInfo().getDecodedBillInfo();
            }
            String strCardType = "", strCardNumber = "", strStraceNumber = "", strApprovalCode = "",
                    strCardAcceptorTransactionId = "", strAmount = "", cardTid = "", cardBatchNo = "", cardSwipeType = "";

            if (cardBillInfo != null) {
                String cardTypeRaw = cardBillInfo.getCardType();
                strCardType = cardTypeRaw != null ? cardTypeRaw : "";
                String cardNumberRaw = cardBillInfo.getCardNumber();
                strCardNumber = cardNumberRaw != null ? cardNumberRaw : "";
                String cardStraceRaw = cardBillInfo.getInvoiceNo();
                strStraceNumber = cardStraceRaw != null ? cardStraceRaw : "";
                String cardApprovalRaw = cardBillInfo.getApproveCode();
                strApprovalCode = cardApprovalRaw != null ? cardApprovalRaw : "";
                String cardRefRaw = cardBillInfo.getAcquirerRefId();
                strCardAcceptorTransactionId = cardRefRaw != null ? cardRefRaw : "";
                String cardTidRaw = cardBillInfo.getTid();
                cardTid = cardTidRaw != null ? cardTidRaw : "";
                String cardBatchRaw = cardBillInfo.getBatchNo();
                cardBatchNo = cardBatchRaw != null ? cardBatchRaw : "";
                String cardSwipeRaw = cardBillInfo.getSwipeType();
                cardSwipeType = cardSwipeRaw != null ? cardSwipeRaw : "";
                String cardAmtRaw = cardBillInfo.getAmount();
                strAmount = cardAmtRaw != null ? cardAmtRaw : "";
                // A card amount that does not parse as a number is printed as the raw string.
                if (!strAmount.isEmpty()) {
                    try {
                        strAmount = CurrencyFormat.formatWithCurrency(Double.parseDouble(strAmount));
                    } catch (Exception ignored) {}
                }
            }

            valueMap.put("card_type", strCardType); // loại thẻ
            valueMap.put("card_number", strCardNumber); // số thẻ
            valueMap.put("card_invoice_no", strStraceNumber); // số hóa đơn
            valueMap.put("card_approve_code", strApprovalCode); // mã phê duyệt
            valueMap.put("card_ref_no", strCardAcceptorTransactionId); // ref number
            valueMap.put("card_amount", strAmount); // số tiền
            valueMap.put("card_tid", cardTid); // TID
            valueMap.put("card_batch_no", cardBatchNo); // batch no
            valueMap.put("card_swipe_type", cardSwipeType); // swipe type
            // MoMo trans ID: chỉ lấy khi có thông tin thẻ
            String strMomoTransID;
            // The MoMo transaction id is printed only when card bill info exists; otherwise it is
            // empty even if the discount carries one.
            if (cardBillInfo == null || payment.getExtraData() == null
                    || (strMomoTransID = payment.getExtraData().getMomoTransId()) == null) {
                strMomoTransID = "";
            }
            valueMap.put("card_momo_trans_id", strMomoTransID);

            // ===== MoMo Promo placeholders (if_momo_promo) =====
            boolean hasMomoPromoData = false;
            ArrayList<Voucher> momoPromoList = null;
            if (payment.getExtraData() != null) {
                double promoAmt = PaymentUtils.sumDiscountAmounts(
                        PaymentUtils.filterPercentDiscounts(payment.getExtraData()));
                // This is the same test as hasMomoDiscount above, so the if_momo_promo block and
                // the momo_* values are shown or emptied together.
                if (promoAmt > 0 && promoAmt < payment.getAmount()) {
                    hasMomoPromoData = true;
                    momoPromoList = PaymentUtils.filterPercentDiscounts(payment.getExtraData());
                }
            }

            // momo_promo_block render bằng PromoRenderer
            valueMap.put("momo_promo_block",
                    hasMomoPromoData ? PromoRenderer.render(payment,
                            App.getInstance().getStringRes(R.string.bill_payment_promo_title),
                            App.getInstance().getStringRes(R.string.bill_payment_promo_momo),
                            App.getInstance().getStringRes(R.string.bill_payment_promo_customer_paid)) : ""); // block promo MoMo

            // Placeholder lẻ — build tên combos từ danh sách vouchers
            String momoPromoName = "";
            if (hasMomoPromoData) {
                StringBuilder voucherNameSb = new StringBuilder();
                if (momoPromoList != null) {
                    for (Voucher entry : momoPromoList) {
                        // Vouchers that are null, have a non-positive or NaN amount, or have a
                        // blank name are left out. Two valid names join as "A; B".
                        if (entry == null || !(entry.getAmount() > 0)) continue;
                        String vName = entry.getVoucherName() == null ? "" : entry.getVoucherName().trim();
                        if (vName.isEmpty()) continue;
                        if (voucherNameSb.length() > 0) voucherNameSb.append("; "); // ngăn cách khi >1 combo
                        voucherNameSb.append(vName);
                    }
                }
                // The joined name is HTML-escaped before insertion; the other values in this map
                // go in as returned.
                momoPromoName = PaymentUtils.escapeHtml(voucherNameSb.toString());
            }
            valueMap.put("momo_promo_name", momoPromoName); // tên chương trình KM
            valueMap.put("momo_promo_amount", // số tiền được khuyến mại
                    hasMomoPromoData ? CurrencyFormat.formatWithCurrency(
                            PaymentUtils.sumDiscountAmounts(momoPromoList)) : "");
            // Customer paid is the amount minus the promo total: 100000 - 20000 gives 80000 before
            // formatting.
            valueMap.put("momo_customer_paid", // số tiền khách trả
                    hasMomoPromoData ? CurrencyFormat.formatWithCurrency(
                            payment.getAmount() - PaymentUtils.sumDiscountAmounts(momoPromoList)) : "");

            allPaymentSb.append(fillPlaceholders(template2, valueMap));
        }

        return template.substring(0, paymentMatcher.start()) + allPaymentSb + template.substring(paymentMatcher.end());
    }

    // =====================================================================================================================================================================
    // 4. renderToppings — xử lý {{#each_topping}}...{{/each_topping}}
    // =====================================================================================================================================================================

    /**
     * Xử lý toppings block trong template, repeat với từng SaleTopping.
     */
    public static String renderToppings(String template, ArrayList<SaleTopping> toppings) {
        if (template == null || template.isEmpty()) return template;

        Matcher toppingMatcher = eachToppingPattern.matcher(template);
        // Only the first each_topping block is expanded, using the same keys as inside each_item.
        // each_subtopping tags inside it are not expanded here and stay literal.
        if (!toppingMatcher.find()) return template;

        if (toppings == null || toppings.isEmpty()) {
            return template.substring(0, toppingMatcher.start()) + template.substring(toppingMatcher.end());
        }

        String templateFormat = toppingMatcher.group(1);
        if (templateFormat == null) templateFormat = "";
        int templateLen = templateFormat.length();
        // StringBuilder — tránh reallocation khi append nhiều toppings
        StringBuilder allItemsSb = new StringBuilder(toppings.size() * templateLen);

        for (SaleTopping sub : toppings) {
            allItemsSb.append(fillPlaceholders(templateFormat, toppingValues(sub)));
        }

        return template.substring(0, toppingMatcher.start()) + allItemsSb + template.substring(toppingMatcher.end());
    }

    // =====================================================================================================================================================================
    // 5. fillPlaceholders — replace {{key}} tĩnh
    // =====================================================================================================================================================================

    /**
     * Replace các placeholder tĩnh {{key}} bằng giá trị từ map.
     * Pattern: {{[a-zA-Z_][a-zA-Z0-9_]*}}
     */
    public static String fillPlaceholders(String template, HashMap<String, String> map) {
        // template must be non-null. An empty one is returned as is.
        if (template.isEmpty()) return template;

        // Single-pass: append segment giữa placeholder match, không tạo string trung gian
        // PHẢI dùng group(1) (key name) để lookup — giữ nguyên group(0) khi không có giá trị
        Matcher m = placeholderPattern.matcher(template);
        StringBuilder sb = new StringBuilder(template.length() + 64);
        int prev = 0;
        // Values are appended as plain text and not rescanned in this pass, so '$', backslashes or
        // braces inside a value print literally. A key missing from the map keeps its {{key}} text
        // so a later, outer pass can still fill it.
        while (m.find()) {
            sb.append(template, prev, m.start());
            // group(1) = tên key bên trong {{...}}, map keys không chứa {{ }}
            String val = map.get(m.group(1));
            sb.append(val != null ? val : m.group(0));
            prev = m.end();
        }
        sb.append(template, prev, template.length());
        return sb.toString();
    }
}
