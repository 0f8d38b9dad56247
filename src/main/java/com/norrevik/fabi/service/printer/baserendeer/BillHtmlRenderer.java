package com.norrevik.fabi.service.printer.baserendeer;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.sale.SaleWallet;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config2.BillConfig;
import app.config2.CurrencyExchange;
import app.config2.DepositConfig;
import app.config2.PrintConfig;
import app.config2.PrinterDevice2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pieces of the printed bill as HTML strings; the bill, slip and label templates put them
 * together. Amounts that are zero give an empty piece.
 */
public class BillHtmlRenderer {

    private static final String ROW = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n";
    private static int qrCount;

    static String text(int resId) {
        return App.getInstance().getStringRes(resId);
    }

    /** The title set in the bill config, or the default resource text. */
    static String title(String custom, int resId) {
        return TextUtils.isEmpty(custom) ? text(resId) : custom;
    }

    /** A "label: value" line of the totals block. */
    static String row(String label, String value) {
        return ROW + "            <div>" + label + ":</div>           <div>" + value + "</div>\n    </div>";
    }

    static String boldRow(String label, String value) {
        return ROW + "            <div style=\"font-weight: bold\">" + label + ":</div>           <div style=\"font-weight: bold\">" + value + "</div>\n    </div>";
    }

    static String percent(double rate) {
        return CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, rate * 100.0)) + "%";
    }

    // ----- text of item lines -----

    /** Item or customer text made safe for the bill HTML. */
    public static String localizedText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /** VAT rate of a line, stored as a fraction: 0.1 gives "10%". */
    public static String vatRateLabel(double rate) {
        return rate > 0 ? percent(rate) : "";
    }

    /** Line amount at the shown price: the original price for countable lines, else the sale price. */
    public static double itemUnitPrice(Sale sale, SaleDetail detail) {
        double price = PaymentLabels.isCountable(sale, detail) ? detail.getPriceOrg() : detail.getPrice();
        return price * detail.getQuantity();
    }

    public static String tableDisplayName(Sale sale) {
        return localizedText(sale.getTableNameOrEmpty());
    }

    /** Sheet label of a slip printed in several copies; a single copy has none. */
    public static String sheetHtml(String sheet) {
        return TextUtils.isEmpty(sheet) ? "" : "        <div style=\"margin-bottom: 5px;\"><b>" + sheet + "</b></div>\n";
    }

    /** Bottom line of a label; the label template puts the price line in place of #bottom. */
    public static String footerHtml() {
        return "<div style=\"font-size: 22px; position: absolute; bottom: 0; right: 0; left: 0;\">#bottom</div>";
    }

    public static String itemNameLabel(BillConfig config) {
        return title(config.getTitleItemName(), R.string.ten_mon);
    }

    public static String totalAmountLabel(BillConfig config) {
        return title(config.getTitleAmount(), R.string.thanh_tien);
    }

    // ----- tables of reports and slips -----

    public static String tableRowHtml(String label, String value) {
        return "<tr><td style=\"border-bottom: 1px solid #000000\">" + label
                + "</td><td style=\"border-bottom: 1px solid #000000; text-align: right\">" + value + "</td></tr>";
    }

    /** One indented row per payment method of a report group. */
    public static String detailRowHtml(ArrayList methods) {
        StringBuilder html = new StringBuilder();
        for (Object item : methods) {
            PaymentMethod method = (PaymentMethod) item;
            html.append(tableRowHtml("&nbsp;&nbsp;- " + method.getPaymentMethodName(), CurrencyFormat.formatPlainAmount(method.getCachedAmount())));
        }
        return html.toString();
    }

    /** Unit column header of the order slip, shown unless the unit is turned off. */
    public static String unitHeaderHtml(PrintConfig config) {
        return config.getDisableUnitInOrderNote() == 1 ? ""
                : "      <th style=\"font-size:" + config.getUnitFontSizeRate() + "px;\" >" + text(R.string.unit) + "</th>\n";
    }

    /** Item rows of the order slip, under a row per item type when the config asks for it. */
    public static String itemsByGroupHtml(Sale sale, PrintConfig config) {
        Map<String, StringBuilder> groups = new LinkedHashMap<>();
        for (SaleDetail2 item : sale.getSaleDetails()) {
            String group = config.isShowItemType() ? item.getItemTypeName() : "";
            StringBuilder rows = groups.get(group);
            if (rows == null) groups.put(group, rows = new StringBuilder());
            StringBuilder name = new StringBuilder(localizedText(item.getItemName()));
            for (SaleTopping topping : item.getToppingsList()) {
                name.append("<br>&nbsp;&nbsp;- ").append(localizedText(topping.getItemName())).append(" x")
                        .append(CurrencyFormat.formatPlainValue(topping.getQuantity()));
            }
            if (!TextUtils.isEmpty(item.getNote())) {
                name.append("<br><i>").append(text(R.string.note)).append(": ").append(localizedText(item.getNote())).append("</i>");
            }
            String nameCell = "<td style=\"font-size:" + config.getItemFontSizeRate() + "px;\">" + name + "</td>";
            String qtyCell = "<td style=\"text-align: center; font-size:" + config.getQuantityFontSizeRate() + "px;\" valign=\"top\">"
                    + CurrencyFormat.formatPlainValue(item.getQuantity()) + "</td>";
            rows.append("<tr>").append(config.isQuantityShowFirst() ? qtyCell + nameCell : nameCell + qtyCell);
            if (config.getDisableUnitInOrderNote() != 1) {
                rows.append("<td style=\"text-align: center; font-size:").append(config.getUnitFontSizeRate()).append("px;\" valign=\"top\">")
                        .append(item.getUnitNameLocalized()).append("</td>");
            }
            rows.append("</tr>");
        }
        StringBuilder html = new StringBuilder();
        for (Map.Entry<String, StringBuilder> group : groups.entrySet()) {
            if (!TextUtils.isEmpty(group.getKey())) {
                html.append("<tr><td colspan=\"3\" style=\"font-weight: bold;\">").append(localizedText(group.getKey())).append("</td></tr>");
            }
            html.append(group.getValue());
        }
        return html.toString();
    }

    /** Time column header of the deposit slip, shown with the confirmation signature setting. */
    public static String depositUnitHeaderHtml(DepositConfig config) {
        return config.getDisplayConfirmationSignature() == 1 ? "      <th  >" + text(R.string.time) + "</th>\n" : "";
    }

    /** A cell of the deposit slip's time column; empty when the column is hidden. */
    public static String styledCellHtml(String value, String style, DepositConfig config) {
        return config.getDisplayConfirmationSignature() == 1
                ? "<td style=\"text-align: center; " + style + "\" valign=\"top\">" + value + "</td>" : "";
    }

    // ----- QR codes -----

    /** A QR code of the given size drawn by the qrious script the bill page loads. */
    public static String qrImageHtml(int size, String content) {
        String id = "qr-code-" + (++qrCount);
        String value = content == null ? "" : content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "");
        return "<div style=\"overflow: hidden; height: " + size + "px; width: " + size + "px; position: relative; margin:auto;\"><canvas id=\""
                + id + "\"></canvas></div><script type=\"text/javascript\">new QRious({element: document.getElementById('" + id
                + "'), size: " + size + ", value: '" + value + "'});</script>";
    }

    /** QR code of a label with the item's QR values; labels load the script themselves. */
    public static String qrLabelHtml(SaleDetail2 item, PrinterDevice2 printer) {
        return "<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script>"
                + qrImageHtml(printer.isLabel6x4() || printer.isLabel5x3() ? 120 : 90, PrintTextUtil.buildItemNames(item));
    }

    /** Text shown above the MoMo QR of the payment slip while the pay-later campaign runs. */
    public static String campaignHtml(String type) {
        return "MOMO_QR_AIO".equals(type) && App.getInstance().getPosData().getExtraData().isMomoPayLaterCampaign()
                ? " <div style=\"text-align: center; font-size: 25px; padding-bottom:10px;\">" + text(R.string.auto_payment_mess_bill) + "</div>\n" : "";
    }

    /** Content of the QR a buyer scans to ask for the VAT invoice of the bill. */
    public static String vatLookupUrl(StoreInfo store, Sale sale) {
        String link = store.getExtraData().getInvLinkSearch();
        return TextUtils.isEmpty(link) ? sale.getTranId() : link.trim() + "?tran_id=" + sale.getTranId();
    }

    // ----- bill header -----

    /** Printer logo chosen in the settings, or nothing. */
    public static String logoHtml(BillConfig config) {
        String path = App.getInstance().getPrefs().getString("IMAGE_LOGO_PRINTER_PATH", "");
        return TextUtils.isEmpty(path) ? ""
                : "<div style=\"overflow: hidden; height: 200px; width: 200px; margin:auto;\"><img style=\"width: 100%;\" src=\"file:///" + path + "\"/></div>";
    }

    /** Bill title: the configured one, prefixed on a reprint, or the temporary bill title. */
    public static String invoiceTitle(Sale sale, BillConfig config) {
        String title = title(config.getQrTitle(), R.string.invoice);
        if (sale.isPrintedTwice()) return text(R.string.reprint) + " - " + title;
        return sale.isOrderTypeTakeAway() ? text(R.string.phieu_tam_tinh) : title;
    }

    public static String storeAddressHtml(BillConfig config) {
        return text(R.string.dia_chi) + ": " + localizedText(App.getInstance().getPosData().getAddress());
    }

    public static String hotlineHtml(BillConfig config) {
        String hotline = config.getHotline();
        return TextUtils.isEmpty(hotline) ? "" : "<div style=\"text-align: center;font-size: 25px;\">" + title(config.getTitleHotline(), R.string.phone_number) + ": " + hotline + "</div>";
    }

    public static String storeInfoHtml(BillConfig config) {
        return storeAddressHtml(config) + hotlineHtml(config);
    }

    public static String subtitleHtml(BillConfig config) {
        StringBuilder html = new StringBuilder();
        for (String custom : new String[]{config.getCustomText1(), config.getCustomText2()}) {
            if (!TextUtils.isEmpty(custom)) html.append("<div style=\"text-align: center; font-size: 25px;\">").append(custom).append("</div>");
        }
        return html.toString();
    }

    /** The closing line above the powered-by footer. */
    public static String boldLineHtml(BillConfig config) {
        return localizedText(config.getTitleCustom());
    }

    public static String billNoHtml(Sale sale, BillConfig config) {
        return title(config.getTitleCode(), R.string.ma_hd) + ": #" + sale.getTranIdSuffix();
    }

    /** The table line of the header. */
    public static String sellerHtml(Sale sale, BillConfig config) {
        return "<b>" + title(config.getTitleTable(), R.string.ban) + ": </b>" + tableDisplayName(sale);
    }

    public static String checkinTimeHtml(Sale sale, BillConfig config) {
        return "<b>" + title(config.getTitleTimeIn(), R.string.gio_vao) + ": </b>" + DateUtils.formatTime(sale.getStartDate());
    }

    public static String cashierHtml(Sale sale, BillConfig config) {
        return "<b>" + title(config.getTitleCashier(), R.string.tn) + ": </b>" + localizedText(sale.getEmployeeNameOrEmpty());
    }

    public static String dateHtml(Sale sale, BillConfig config) {
        return "<b>" + title(config.getTitleDate(), R.string.date) + ": </b>" + DateUtils.DATE_SLASH_FORMAT.format(sale.getTranDate());
    }

    public static String checkoutTimeHtml(Sale sale, BillConfig config) {
        return "<b>" + title(config.getTitleTimeOut(), R.string.gio_ra) + ": </b>" + DateUtils.formatTime(sale.getTranDate());
    }

    public static String guestCountHtml(Sale sale) {
        long people = sale.getExtraData().getPeopleCount();
        return people <= 0 ? "" : "        <div style=\"margin-bottom: 5px;\"><b>" + text(R.string.so_nguoi) + ": </b>" + people + "</div>\n";
    }

    // ----- item tables of template bills -----

    /** Three-column item table: name, quantity, amount. */
    public static String saleDetailTableTemplate2Html(Sale sale, BillConfig config) {
        return itemTableHtml(sale, config, false);
    }

    /** Four-column item table: name, quantity, unit price, amount. */
    public static String saleDetailTableTemplate4Html(Sale sale, BillConfig config) {
        return itemTableHtml(sale, config, true);
    }

    static String itemTableHtml(Sale sale, BillConfig config, boolean withPrice) {
        StringBuilder html = new StringBuilder("<table style=\"width:100%\"><tr><th>" + itemNameLabel(config) + "</th><th>" + text(R.string.so_luong)
                + "</th>" + (withPrice ? "<th>" + text(R.string.don_gia) + "</th>" : "") + "<th>" + totalAmountLabel(config) + "</th></tr>");
        for (SaleDetail2 item : sale.getSaleDetails()) {
            html.append("<tr><td>").append(localizedText(item.getItemName())).append("</td><td align=\"center\">")
                    .append(CurrencyFormat.formatPlainValue(item.getQuantity())).append("</td>");
            if (withPrice) html.append("<td align=\"right\">").append(CurrencyFormat.formatMoney(item.getPrice())).append("</td>");
            html.append("<td align=\"right\">").append(CurrencyFormat.formatMoney(ReceiptHtmlBuilder.sumLineAmount(sale, item))).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    /** Buffet items chosen for the sale, as stored in its extra data. */
    public static String itemBuffetHtml(String buffet) {
        return TextUtils.isEmpty(buffet) ? "" : ROW + "            <div>" + localizedText(buffet) + "</div>\n    </div>";
    }

    // ----- totals -----

    /** Amount of the items before the bill discounts. */
    public static String totalLineHtml(Sale sale, BillConfig config) {
        double amount = config.isEnableDiscount() ? sale.getAmountOrigin() - sale.getAmountDiscountDetail() : sale.getAmountOrigin();
        return boldRow(text(R.string.thanh_tien), CurrencyFormat.formatWithCurrency(amount));
    }

    /** Item discounts as one line when the item table does not show them. */
    public static String itemDiscountHtml(Sale sale, BillConfig config) {
        double discount = sale.getAmountDiscountDetail();
        return config.isEnableDiscount() || discount == 0 ? "" : row(text(R.string.discount_item), "- " + CurrencyFormat.formatWithCurrency(discount));
    }

    /** Sum of the item discounts already shown per line in the item table. */
    public static String totalDiscountHtml(Sale sale, BillConfig config) {
        double discount = sale.getAmountDiscountDetail();
        return !config.isEnableDiscount() || discount == 0 ? "" : row(text(R.string.discount_item), CurrencyFormat.formatWithCurrency(discount));
    }

    public static String extraDiscountHtml(Sale sale) {
        if (sale.getAmountDiscountTotal() == 0) return "";
        String rate = sale.getDiscountExtra() > 0 ? " " + percent(sale.getDiscountExtra()) : "";
        return row(text(R.string.discount_extra_amount) + rate + " " + localizedText(sale.getDiscountExtraName()),
                "- " + CurrencyFormat.formatWithCurrency(Math.abs(sale.getAmountDiscountTotal())));
    }

    public static String partnerMarketingHtml(Sale sale) {
        double amount = sale.getPartnerMarketingAmount();
        return amount == 0 ? "" : row(text(R.string.partner_marketing), CurrencyFormat.formatWithCurrency(amount));
    }

    /** Promotion discounts of the items, one line per promotion. */
    public static String discountsHtml(Sale sale) {
        Map<String, Double> promotions = new LinkedHashMap<>();
        for (SaleDetail2 item : sale.getSaleDetails()) {
            if (TextUtils.isEmpty(item.getPromotionName()) || item.getDiscountAmount() == 0) continue;
            Double sum = promotions.get(item.getPromotionName());
            promotions.put(item.getPromotionName(), (sum == null ? 0 : sum) + item.getDiscountAmount());
        }
        StringBuilder html = new StringBuilder();
        for (Map.Entry<String, Double> promotion : promotions.entrySet()) {
            html.append(row(localizedText(promotion.getKey()), "- " + CurrencyFormat.formatWithCurrency(promotion.getValue())));
        }
        return html.toString();
    }

    /** Service charge of the bill with its name and rate. */
    public static String serviceChargeRowHtml(Sale sale, BillConfig config) {
        double amount = sale.getServiceChargeAmount();
        if (amount == 0) return "";
        String rate = sale.getServiceCharge() > 0 ? " " + percent(sale.getServiceCharge()) : "";
        return row(text(R.string.tien_pdv).replace("#name", localizedText(sale.getServiceChargeName())) + rate, CurrencyFormat.formatWithCurrency(amount));
    }

    /** Service charge of each item that carries one. */
    public static String fullServiceChargeHtml(Sale sale) {
        StringBuilder html = new StringBuilder();
        for (SaleDetail2 item : sale.getSaleDetails()) {
            if (item.getServiceChargeAmount() == 0) continue;
            html.append(PaymentLabels.buildRow(localizedText(item.getItemName()), CurrencyFormat.formatWithCurrency(item.getServiceChargeAmount())));
        }
        return html.toString();
    }

    /** VAT of the bill, one line per rate when the lines carry different rates. */
    public static String taxHtml(Sale sale) {
        if (sale.getVatAmount() == 0) return "";
        Map<Double, Double> rates = new LinkedHashMap<>();
        for (SaleDetail2 item : sale.getSaleDetails()) {
            if (item.getVatTaxAmount() == 0) continue;
            Double sum = rates.get(item.getVatTaxRate());
            rates.put(item.getVatTaxRate(), (sum == null ? 0 : sum) + item.getVatTaxAmount());
        }
        if (rates.size() <= 1) {
            String rate = rates.isEmpty() ? "" : " (VAT " + vatRateLabel(rates.keySet().iterator().next()) + ")";
            return row(text(R.string.tien_thue) + rate, CurrencyFormat.formatWithCurrency(sale.getVatAmount()));
        }
        StringBuilder html = new StringBuilder();
        for (Map.Entry<Double, Double> rate : rates.entrySet()) {
            html.append(row(text(R.string.tien_thue) + " (VAT " + vatRateLabel(rate.getKey()) + ")", CurrencyFormat.formatWithCurrency(rate.getValue())));
        }
        return html.toString();
    }

    public static String vatAmountRowHtml(Sale sale) {
        return sale.getVatAmount() == 0 ? "" : row(text(R.string.thue_gtgt), CurrencyFormat.formatWithCurrency(sale.getVatAmount()));
    }

    /** Amount including VAT. */
    public static String vatAmountHtml(Sale sale) {
        return sale.getVatAmount() <= 0 ? "" : boldRow(text(R.string.thanh_tien_vat), CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
    }

    /** VAT already contained in prices that include VAT. */
    public static String vatReverseRowHtml(Sale sale) {
        return sale.getVatTaxReverse() == 0 ? "" : row(text(R.string.amount_resver_vat_en), CurrencyFormat.formatWithCurrency(sale.getVatTaxReverse()));
    }

    public static String deductTaxHtml(Sale sale) {
        double amount = sale.getDeductTaxAmount();
        return amount == 0 ? "" : row(text(R.string.deduct_taxt_amount), "- " + CurrencyFormat.formatWithCurrency(amount));
    }

    public static String shipFeeHtml(Sale sale) {
        return sale.getNetAmount() <= 0 ? "" : row(text(R.string.ship_fee), sale.getFormattedShipFee());
    }

    public static String commissionHtml(Sale sale) {
        double amount = sale.getCommissionAmount();
        return amount == 0 ? "" : row(text(R.string.commission_amount), "- " + CurrencyFormat.formatWithCurrency(amount));
    }

    public static String voucherHtml(Sale sale) {
        double amount = sale.getVoucherAmount();
        return amount == 0 ? "" : row(text(R.string.tong_voucher), "- " + CurrencyFormat.formatWithCurrency(amount));
    }

    /** What is left to pay once the voucher is taken off. */
    public static String amountAfterDiscountHtml(Sale sale) {
        return !sale.hasVoucherCode() ? "" : boldRow(text(R.string.tien_sau_giamgia_en), CurrencyFormat.formatWithCurrency(sale.getNetTotalAfterVoucher()));
    }

    /** Total to pay. */
    public static String subtotalHtml(Sale sale, BillConfig config) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; border-top: 1px solid #000000; font-size: 25px; padding-top:10px\">\n"
                + "      <div style=\"font-weight: bold\">" + text(R.string.subtotal) + ":</div>      <div style=\"font-weight: bold\">"
                + CurrencyFormat.formatWithCurrency(sale.getTotalAmount()) + "</div>\n    </div>";
    }

    /** The total in each exchange currency of the bill config. */
    public static String exchangeCurrencyHtml(double total, BillConfig config) {
        StringBuilder html = new StringBuilder();
        for (Object item : config.getCurrencyExchanges()) {
            CurrencyExchange exchange = (CurrencyExchange) item;
            html.append(row(exchange.getCurrencyCode() + " (" + exchange.getRateText() + ")", exchange.formatAmount(total)));
        }
        return html.toString();
    }

    /** The promotion code applied to the bill. */
    public static String promotionHtml(Sale sale, BillConfig config) {
        String code = sale.getPromotionCode();
        return TextUtils.isEmpty(code) ? "" : ROW + "            <div>" + text(R.string.promotion) + ": " + localizedText(code) + "</div>    </div>";
    }

    /** The payments of the bill; cash received and change follow unless left to the template. */
    public static String paymentsHtml(Sale sale, BillConfig config, boolean withoutChange) {
        StringBuilder html = new StringBuilder();
        for (SalePayment payment : sale.getSalePayments()) {
            html.append(ROW).append("            <div style=\"padding-left:10px;\">+").append(PaymentLabels.buildPaymentLabel(payment, config))
                    .append("</div>           <div>").append(CurrencyFormat.formatWithCurrency(payment.getAmount())).append("</div>\n    </div>");
        }
        SaleData data = sale.getExtraData();
        if (!withoutChange && config.isEnableCashChange() && data.getMoneyReceived() > 0) {
            html.append(row(text(R.string.tien_nhan), CurrencyFormat.formatWithCurrency(data.getMoneyReceived())))
                    .append(row(text(R.string.tien_thua), CurrencyFormat.formatWithCurrency(data.getExcessCash())));
        }
        return html.toString();
    }

    /** The part of the bill paid as customer debt, when the config shows debt amounts. */
    public static String debtHtml(Sale sale, BillConfig config) {
        if (!config.isDisplayDebtAmount() || !sale.hasDebtPayment()) return "";
        double debt = 0;
        for (SalePayment payment : sale.getSalePayments()) {
            if ("FABI_DEBT".equals(payment.getPaymentMethodId())) debt += payment.getAmount();
        }
        return row(text(R.string.debt_bill), CurrencyFormat.formatWithCurrency(debt));
    }

    public static String balanceRemainHtml(SaleWallet wallet) {
        return wallet == null ? "" : row(text(R.string.ballance_amount_remain_en).replace("#name", localizedText(wallet.getWalletName())),
                CurrencyFormat.formatWithCurrency(wallet.getBalance()));
    }

    /** Deposit already paid for a take-away or booked bill. */
    public static String depositHtml(Sale sale, BillConfig config) {
        double deposit = sale.getDepositAmount();
        if (deposit <= 0) return "";
        return row(text(R.string.customer_deposit), CurrencyFormat.formatWithCurrency(deposit))
                + boldRow(text(R.string.total_payment), CurrencyFormat.formatWithCurrency(sale.getRemainingAmount()));
    }

    /** QR to pay the rest of a temporary bill, when the store prints one. */
    public static String paymentQrHtml(Sale sale) {
        if (!App.getInstance().getPosData().getExtraData().isPrintQrcodePay() || sale.getRemainingAmount() <= 0) return "";
        return momoQrHtml(sale);
    }

    /** The MoMo QR created for the bill, while it is still valid. */
    public static String momoQrHtml(Sale sale) {
        PaymentTransaction2 qr = new QrCodeCache().getEntry(sale.getTranId(), "MOMO_QR_AIO");
        return qr == null || TextUtils.isEmpty(qr.getData()) || qr.isTimedOutNow() ? "" : qrImageHtml(250, qr.getData());
    }

    /** Bank account of the store under a transfer payment. */
    public static String bankTransferHtml(Sale sale, int index) {
        com.norrevik.fabi.model.store.StoreConfig config = App.getInstance().getPosData().getExtraData();
        if (!config.hasBankInfo()) return "";
        return PaymentLabels.buildRow(text(R.string.bank), config.getBankName())
                + PaymentLabels.buildRow(text(R.string.account_number), config.getBankAcc() + " - " + config.getBankAccName());
    }

    /** The QR block set in the bill config. */
    public static String qrBlockHtml(Sale sale, BillConfig config) {
        if (!config.isEnableQrCode() || TextUtils.isEmpty(config.getQrContent())) return "";
        return " <div style=\"text-align: center; font-size: 25px; padding-bottom:10px;\">" + localizedText(config.getQrTitle()) + "</div>\n"
                + qrImageHtml(250, config.getQrContent());
    }

    /** The bill note. */
    public static String noteHtml(Sale sale) {
        return TextUtils.isEmpty(sale.getSaleNote()) ? ""
                : ROW + "            <div><b>" + text(R.string.note) + ":</b> " + localizedText(sale.getSaleNote()) + "</div>    </div>";
    }

    /** The voucher used on the bill. */
    public static String voucherUsedHtml(Sale sale) {
        if (!sale.hasVoucherCode()) return "";
        String name = TextUtils.isEmpty(sale.getVoucherName()) ? sale.getDiscountExtraName() : sale.getVoucherName();
        return ROW + "            <div>" + text(R.string.voucher_used) + ": " + localizedText(name) + " (" + localizedText(sale.getVoucherCode()) + ")</div>    </div>";
    }

    // ----- customer -----

    /** Customer of the bill: name, phone, points earned and address. */
    public static String customerBlockHtml(Sale sale, BillConfig config) {
        SaleData data = sale.getExtraData();
        if (TextUtils.isEmpty(data.getCustomerId())) return "";
        String phone = config.isShowCustomerPhone() ? data.getCustomerPhone() : KeyboardUtils.maskPhone(data.getCustomerPhone());
        StringBuilder html = new StringBuilder("<div style=\"text-align: left; font-size: 25px; width: 550px; margin-bottom: 20px\"><div style=\"margin-bottom:10px; text-align: center;\">____________</div>")
                .append(text(R.string.khach_hang)).append(": ").append(localizedText(data.getCustomerName())).append(" - ").append(localizedText(phone));
        if (config.isShowPoints() && data.getPoint() > 0) {
            html.append("<br>").append(text(R.string.point)).append(": ").append(CurrencyFormat.formatPlainAmount(data.getPoint()));
        }
        if (!TextUtils.isEmpty(data.getCustomerAddress())) html.append("<br>").append(localizedText(data.getCustomerAddress()));
        return html.append(customerBlockHtmlAlt(sale, config)).append("</div>\n").toString();
    }

    /** The membership type of the bill's customer. */
    public static String customerBlockHtmlAlt(Sale sale, BillConfig config) {
        String type = sale.getExtraData().getMembershipTypeName();
        return TextUtils.isEmpty(type) ? "" : "<br>" + localizedText(type);
    }

    /** Buyer of the VAT invoice, when the config shows it. */
    public static String customerInfoHtml(Sale sale, BillConfig config) {
        SaleVatInvoice invoice = sale.getExtraSale();
        if (invoice == null || !config.isShowVatInfo() || invoice.isPlaceholderBuyer()) return "";
        StringBuilder html = new StringBuilder(ROW + "            <div style=\"font-weight: bold\">" + text(R.string.khach_hang) + "</div>    </div>");
        String[][] lines = {{text(R.string.customer_name), invoice.getBuyerLegalName()}, {"", invoice.getBuyerDisplayName()},
                {text(R.string.ma_so_thue), invoice.getBuyerTaxCode()}, {text(R.string.dia_chi), invoice.getBuyerAddressLine()},
                {text(R.string.email), invoice.getBuyerEmail()}};
        for (String[] line : lines) {
            if (TextUtils.isEmpty(line[1])) continue;
            html.append(ROW).append("            <div>").append(line[0].isEmpty() ? "" : line[0] + ": ").append(localizedText(line[1])).append("</div>    </div>");
        }
        return html.toString();
    }

    /** Where the buyer looks up the electronic invoice of the bill: the search link and its QR. */
    public static String electronicInvoiceHtml(Sale sale, BillConfig config) {
        String link = App.getInstance().getPosData().getExtraData().getInvLinkSearch();
        if (sale.getExtraSale() == null || TextUtils.isEmpty(link)) return "";
        return PaymentLabels.buildRow(text(R.string.invoice), sale.getTranId())
                + "<div style=\"text-align: center; font-size: 25px; padding-top:5px\">" + link + "</div>" + qrImageHtml(130, link.trim());
    }

    /** Every buyer field of the VAT invoice, for templates that ask for the full block. */
    public static String fullInvoiceInfoHtml(Sale sale) {
        SaleVatInvoice invoice = sale.getExtraSale();
        if (invoice == null) return "";
        return PaymentLabels.buildRow(text(R.string.customer_name), localizedText(invoice.getBuyerLegalName()))
                + PaymentLabels.buildRow(text(R.string.ma_so_thue), localizedText(invoice.getBuyerTaxCode()))
                + PaymentLabels.buildRow(text(R.string.dia_chi), localizedText(invoice.getBuyerAddressLine()))
                + PaymentLabels.buildRow(text(R.string.email), localizedText(invoice.getBuyerEmail()))
                + PaymentLabels.buildRow(text(R.string.phone_number), localizedText(invoice.getBuyerPhone()));
    }

    /** QR the buyer scans to send the VAT invoice details, when the config shows it. */
    public static String vatQrHtml(Sale sale, BillConfig config) {
        if (!config.isShowQrVatInfo() || sale.getTotalAmount() == 0) return "";
        String note = TextUtils.isEmpty(config.getTextQrVatInfo()) ? text(R.string.qr_only_valid_en) : config.getTextQrVatInfo();
        return " <div style=\" padding: 5px 0 30px;\">\n <div style=\"text-align: center; font-size: 25px; padding-bottom:10px;\">"
                + text(R.string.scan_qr_information_vat_en) + "<br>(" + note + ")</div>\n"
                + qrImageHtml(250, vatLookupUrl(App.getInstance().getPosData(), sale)) + "</div>\n";
    }
}
