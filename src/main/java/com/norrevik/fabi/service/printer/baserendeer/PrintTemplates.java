/*
 * Builds printable HTML pages for a point-of-sale app and wraps each one in a RenderRequest
 * together with a pixel width and a scale value. The pages include debt and payment slips,
 * cancelled-order slips, item labels, shift and sales reports, table-transfer, cash and check
 * sheets, a printer self-test page and three sale-bill layouts. Each public method is static and
 * keeps no state of its own. It reads the current store, the bill template and preferences through
 * App.getInstance() and joins literal markup with localized strings and formatted amounts. It then
 * replaces leftover placeholders such as #posname, #address or #numberbill with store or sale data
 * just before returning. Larger sections come from inherited BillHtmlRenderer helpers and from
 * ReceiptHtmlRenderer, HtmlTableBuilder, ReceiptHtmlBuilder and PrintTextUtil. Several
 * user-entered fields, such as notes and customer names or phones, pass through encodeText before
 * they are placed in markup.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.other.PointConfig;
import com.norrevik.fabi.model.paymentmethold.BillInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.sale.SaleWallet;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.TemplateRenderer;
import debt.Customer;
import debt.Transaction;
import channel.AgData;
import app.config2.BillConfig;
import app.config2.LabelConfig;
import app.config2.PrintConfig;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.VisibilityConfig;
import report.SalesSummary;
import app.account.UserSession;
import app.report2.CashierSummary;
import app.report2.ItemSales;
import app.report2.ItemTypeSales;
import app.report2.PaymentMethodSales;
import app.report2.PaymentMethodSummary;
import app.report2.ShiftReport;
import app.report2.UnitSales;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class PrintTemplates extends BillHtmlRenderer {

    public static final int NO_FLAGS = 0;

    /**
     * Escapes a value for use as HTML text through TextUtils.htmlEncode, which replaces the
     * characters <, >, &, ' and ". For example, "Tea & Milk" becomes "Tea &amp; Milk". Because
     * String.valueOf is applied first, a null argument prints as the four letters "null", not as
     * an empty string. Callers that want a blank on null check for null before calling, as
     * renderTemplatedLabel does.
     */
    private static String encodeText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String encodeScriptText(String value) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            // The escaped set is: control characters below 0x20 (newline, tab and so on), both
            // quote kinds, the backslash, angle brackets, the ampersand, and U+2028/U+2029. The
            // last two act as line terminators inside older JavaScript string literals. Escaping
            // '<' and '>' means a value containing "</script>" cannot close the surrounding script
            // element.
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Prints a one-page summary of how much a customer owes. The page shows the store header, a
     * title, the print time, the customer name and the absolute remaining amount. It has no line
     * items and reads nothing from the bill template.
     */
    public static RenderRequest renderDebtSlip(Customer customer) {
        // The markup carries the #posname and #address placeholders, which are filled only after
        // the whole string exists. The print time is System.currentTimeMillis() at render time,
        // not a time stored on the customer. The customer name is HTML-escaped, while the
        // localized labels are inserted as they are.
        String html = "\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n      <div style=\"text-align: center;font-weight: bold;  font-size: 25px;\">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">"
                + App.getInstance().getStringRes(R.string.dia_chi)
                + ": #address</div>\n <div style=\"text-align: center; text-transform: uppercase; margin-top: 20px; font-weight: bold; font-size: 35px;\">"
                + App.getInstance().getStringRes(R.string.debt_total_amount)
                + "</div>\n  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>"
                + App.getInstance().getStringRes(R.string.gio_in) + ": </b>"
                + DateUtils.DATE_TIME_SLASH_SECONDS_FORMAT.format(System.currentTimeMillis())
                + "</div>\n      </div>\n      </div>\n<div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>"
                + App.getInstance().getStringRes(R.string.customer_name) + ": </b></div>           <div> " + encodeText(customer.getName())
                + "</div>\n    </div><div style=\"display: flex; margin-top: 3px; font-size: 25px; padding-top:5px\">\n            <div><b>"
                + App.getInstance().getStringRes(R.string.debt_total_amount) + ": </b></div>           <div>  "
                + CurrencyFormat.formatPlainAmount(Math.abs(customer.getRemainingAmount()))
                + "</div>\n    </div>    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000; margin-top: 50px;\">\n  </div>\n    <div style=\"text-align: center; padding-bottom: 20px; padding-top: 10px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>";
        // The store name and address replace the placeholders without escaping. A store name that
        // itself contains "#address" would therefore also be rewritten by the second replace,
        // because the replacements run in this order.
        StoreInfo store = App.getInstance().getPosData();
        html = html
                .replace("#posname", store.getStoreName())
                .replace("#address", store.getAddress());
        // The page content is a fixed 565px-wide div, and 590 is passed as the render width, which
        // leaves a margin around it. The third argument is the device's default text zoom rather
        // than a template-specific rate.
        return RenderRequest.create(html, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Builds the slip printed when items of an order are cancelled. It uses the same order-note
     * print configuration for layout, fonts and the item table, and it adds the sale note at the
     * bottom when one exists.
     */
    public static RenderRequest renderCancelledBill(Sale sale) {
        // Both print and printConfig come from the same getExtraOrderNote() call on the current
        // bill template. print drives the item table and the scale factor, and printConfig drives
        // the title block.
        PrintConfig print = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\n  border: 1px solid black;\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n");
        PrintConfig printConfig = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        String title;
        // When the title is hidden, the first div is still emitted with its configured top margin
        // but no text. This keeps the vertical spacing the same as the titled layout; only the
        // table name below it is printed.
        if (printConfig.isHideTitle()) {
            title = " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; margin-top:" + printConfig.getPaddingTop() + "px; font-size: 35px;\"></div>\n" +
                    " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: " + printConfig.getFontSizeTextTable() + "px;\">" + tableDisplayName(sale) + "</div>\n";
        } else {
            title = " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; margin-top:" + printConfig.getPaddingTop() + "px; font-size: 35px;\">" + App.getInstance().getStringRes(R.string.phieu_huy_do) + "</div>\n" +
                    " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: " + printConfig.getFontSizeTextTable() + "px;\">" + tableDisplayName(sale) + "</div>\n";
        }
        // The page is assembled in order: title, order time and date, employee with the
        // sheetHtml("") block, order number with the guest count, the item table built by
        // HtmlTableBuilder with the same print config, and finally a #notebill placeholder
        // followed by the footer.
        String page = html.append(title)
                .append("  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.gio)).append("  : </b>").append(DateUtils.formatTime(sale.getOrderTime()))
                .append("</div>\n      </div>\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.date)).append(": </b>").append(DateUtils.formatDate(sale.getOrderTime()))
                .append("</div>\n      </div>\n    </div>  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.nhan_vien)).append(": </b>").append(sale.getEmployeeNameOrEmpty())
                .append("</div>\n      </div>\n      <div>\n").append(sheetHtml(""))
                .append("      </div>\n    </div>  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.so_thu_tu)).append(": </b>").append(sale.getOrderNo()).append("</div>\n")
                .append(guestCountHtml(sale)).append("    </div>").append(HtmlTableBuilder.buildTableHtml(sale, print))
                .append("#notebill    <div style=\"text-align: center; padding: 5px 0 5px;  \">\n    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by receipts.example </div></div>  </div>\n  </div>\n</body>\n</html>")
                .toString();
        String html2;
        // An empty or null sale note removes the #notebill placeholder entirely. Otherwise it
        // becomes one row with the ghi_chu_hoa_don label and the HTML-escaped note, placed
        // directly above the footer.
        if (TextUtils.isEmpty(sale.getSaleNote())) {
            html2 = page.replace("#notebill", "");
        } else {
            html2 = page.replace("#notebill", "<div style=\"display: flex; justify-content: space-between;font-size: 25px;\" >" +
                    App.getInstance().getStringRes(R.string.ghi_chu_hoa_don) + ": " + encodeText(sale.getSaleNote()) +
                    "</div>");
        }
        // Uses a 590px width like the other receipts, but the scale comes from the order-note
        // config's font size rate instead of the default text zoom.
        return RenderRequest.create(html2, 590, print.getFontSizeRate());
    }

    /**
     * Renders a sticker label for one sale line. The label shows the caller's header text, the
     * item name, its toppings and note, optional item names, and a price line that replaces
     * #bottom. The width and height depend on the label size reported by the printer.
     */
    public static RenderRequest renderItemLabelWithQr(Sale sale, double price, double price2, SaleDetail2 item, String data, String nameLabel, PrinterDevice2 printer) {
        String bottom = nameLabel;
        boolean is5x3 = printer.isLabel5x3();
        // text holds the height that applies once the printer has extra data. Its default of "220"
        // is used whenever that data exists but has no custom height.
        String text = "220";
        String size;
        int width;
        // Default label geometry is 300 wide and 220 high. A 5x3 label becomes 400 by 260. A 6x4
        // label is checked afterwards, so it wins: 400 by 300 even if the 5x3 flag is also set.
        if (is5x3) {
            size = "260";
            width = 400;
        } else {
            width = 300;
            size = "220";
        }
        if (printer.isLabel6x4()) {
            size = "300";
            width = 400;
        }
        PrinterDevice pr = printer.getExtraData();
        // With printer extra data present, the height becomes text: the custom height string when
        // set, otherwise "220". This replaces the 5x3 or 6x4 height. For example, a 6x4 printer
        // with extra data but an empty custom height ends up 400 wide and 220 high.
        if (pr != null) {
            String heLabel = pr.getHeLabel();
            if (!TextUtils.isEmpty(heLabel)) {
                text = heLabel;
            }
            try {
                // A custom width is used only when it parses as an integer above 400. With "576"
                // the width becomes 576. With "380" the size-based width stays. A non-numeric or
                // null value throws, the exception is swallowed, and the earlier width stays.
                int w = Integer.parseInt(pr.getWiLabel());
                if (w > 400) {
                    width = w;
                }
            } catch (Exception ignored) {
            }
            size = text;
        }
        // The label logo path, when present, is drawn as a centered background image that is
        // scaled to fit the label box. An empty path leaves the background CSS out entirely.
        String imagePath = PrintTextUtil.getLogoLabel();
        String background = "  background-size: contain;\n" +
                "      background-position: center;\n" +
                "      background-repeat: no-repeat;\n" +
                "      background-image:  url(file:" + imagePath + ")";
        boolean noImage = TextUtils.isEmpty(imagePath);
        String toppingLine = "";
        String backgroundCss = noImage ? "" : background;
        LabelConfig extraLabel = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
        // The style template uses three placeholders. #background is replaced with the image CSS
        // or nothing. #padding gets the printer's padding including its unit. #HE is replaced with
        // the height, so "#HEpx" becomes for example "260px".
        String style = " <style> #myDiv {\n  height: #HEpx;\n  padding: #padding;  transform: rotateZ(#valuedeg);\n #background}</style>"
                .replace("#background", backgroundCss).replace("#padding", pr.getPaddingLabelWithUnit()).replace("#HE", "" + size);
        // A non-zero paper rotation turns the whole label box 180 degrees through rotateZ. This
        // suits printers that feed labels upside down. Zero leaves it at 0deg.
        String rotatedStyle = printer.getRotatePaper() != 0 ? style.replace("#value", "180") : style.replace("#value", "0");
        // The item name is inserted without escaping, at the font size configured for label names,
        // which is already a CSS value with its unit.
        String template = ("<div style=\"font-size: #fontSize; font-weight: bold;\">" + item.getItemName() + "</div>\n")
                .replace("#fontSize", extraLabel.getFontSizeName());
        // The body opens with the caller-supplied header text in a ruled line, then the item name,
        // then a #topping placeholder. The placeholder is filled only after the topping text has
        // been built below.
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\" />\n").append(rotatedStyle)
                .append("</head>\n<body  style=\"height:220px; position: relative;\" >\n <div id=\"myDiv\">\n<div style=\"font-size: 22px;  border-bottom: 1px solid #000000; padding-bottom:3px; \">")
                .append(data).append("</div>\n").append(template).append("<div style=\"font-size: 22px; padding-left:10px;\" >#topping</div>");
        String biglabel;
        String itemNames;
        // Because of the short-circuit &&, buildItemNames runs only when the item-names option is
        // on. An option that is on but returns an empty string still yields no extra line.
        if (extraLabel.isShowCtcb() && !TextUtils.isEmpty(itemNames = PrintTextUtil.buildItemNames(item))) {
            biglabel = "<div style=\"font-size: 20px;font-style: italic; padding-left:10px;\" >" + itemNames + "</div>";
        } else {
            biglabel = "";
        }
        // The body is finished here, before the topping and price text exist. Those pieces reach
        // the page only through the later #topping and #bottom string replacements. Of the markup
        // assembled here, footerHtml() is the only part that can supply #bottom.
        String body = html.append(biglabel).append(footerHtml()).append("</div></body>\n</html>\n").toString();
        int sizesw = item.getToppingsList().size();
        ArrayList changeTopping = item.getToppingsList();
        String changle = " + ";
        // Joins toppings after a leading " + ". Each entry is name(quantity). The last one gets no
        // separator; the others are followed by ")<br> + " when multiple labels are enabled, or by
        // "), + " otherwise. For example, with Ice qty 1 and Sugar qty 2 and multiple labels off,
        // the text is " + Ice(1), + Sugar(2)".
        for (int i = 0; i < changeTopping.size(); i++) {
            SaleTopping sticker = (SaleTopping) changeTopping.get(i);
            if (i == sizesw - 1) {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + ")";
            } else if (extraLabel.isUseMultipleLabels()) {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + ")<br> + ";
            } else {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + "), + ";
            }
        }
        // With no toppings the loop never runs and changle is just " + ". The guard leaves
        // toppingLine empty, so a lone plus sign is never printed.
        if (!item.getToppingsList().isEmpty()) {
            toppingLine = changle;
        }
        // A non-empty item note is added in italics under the toppings and HTML-escaped. The
        // topping names themselves are inserted unescaped.
        body = body.replace("#topping", !TextUtils.isEmpty(item.getNote())
                ? toppingLine + "<div style=\"text-align:left; font-style: italic;\">" + App.getInstance().getStringRes(R.string.note) + ": " + encodeText(item.getNote()) + "</div>"
                : toppingLine);
        // recalcSimple() is called before the sums are read, so the discount and topping totals
        // below reflect the current quantities and prices of this detail.
        item.recalcSimple();
        String priceLabel = CurrencyFormat.formatWithCurrency(price);
        // These two sums only decide whether the crossed-out price layout is used. subtotal adds
        // the line discount to the topping count sum, and baseAmount adds the topping base sum to
        // the discount computed on the price.
        double extraCharge = item.sumToppingCount();
        double subtotal = item.getDiscountAmount() + extraCharge;
        double basePrice = item.computeAmountDiscountOnPrice();
        double baseAmount = item.sumToppingBase() + basePrice;
        String bill;
        // A break time of 1 pushes the name after the price onto its own line with <br>. Any other
        // value keeps the price and the name on one line separated by a dash.
        if (extraLabel.getBreakTime() == 1) {
            bill = "</b><br> - " + nameLabel;
        } else {
            bill = "</b> - " + nameLabel;
        }
        // Price display has three cases. With display-price on, the bold price is shown. With mode
        // 2 on, either the price is shown or, when any discount or topping amount is positive, the
        // price is crossed out and price2 follows in bold. With neither flag, the bottom line is
        // only the caller's nameLabel.
        if (extraLabel.isDisplayPrice()) {
            bottom = "<b>" + priceLabel + bill;
        } else if (extraLabel.isDisplayPriceMode2()) {
            // The negated comparisons mean a value that is zero, negative or NaN counts as "not
            // positive". For example, subtotal 0 and baseAmount 0 give the plain price, while a
            // discount of 5000 gives the crossed-out price followed by price2.
            if (!(subtotal > 0.0) && !(baseAmount > 0.0)) {
                bottom = "<b>" + priceLabel + "</b> - " + nameLabel;
            } else {
                bottom = "<span style=\"text-decoration: line-through;\">" + priceLabel + " </span><br><b>" + CurrencyFormat.formatWithCurrency(price2) + bill;
            }
        }
        // Customer name and phone are appended under the price line only when user info display is
        // on and the phone is non-empty. Both are escaped before they fill the #bottom
        // placeholder.
        SaleData saleData = sale.getExtraData();
        return RenderRequest.create(body.replace("#bottom", extraLabel.isDisplayUserInfo() && !TextUtils.isEmpty(saleData.getCustomerPhone())
                ? bottom + "<br>" + encodeText(saleData.getCustomerName()) + " - " + encodeText(saleData.getCustomerPhone()) : bottom), width, extraLabel.getFontSizeRate());
    }

    /**
     * Fills a store-defined label template with sale and item data instead of fixed markup. The
     * template text comes from the label config; the toppings are pre-rendered into it and then
     * each {placeholder} token is replaced in turn. The result is wrapped in a page sized and
     * rotated for the target printer.
     */
    public static RenderRequest renderTemplatedLabel(String data, String nameLabel, ArrayList item, String note,
                                                     double price, double discount, Sale sale, SaleDetail2 saleDetail, int count, int total, PrinterDevice2 printer) {
        LabelConfig extraLabel = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
        StoreInfo store = App.getInstance().getPosData();
        String size;
        int width;
        // Same size rules as the other label renderers: 300 by 220 by default, 400 by 260 for 5x3,
        // and 400 by 300 for 6x4, with 6x4 checked last.
        if (printer.isLabel5x3()) {
            size = "260";
            width = 400;
        } else {
            width = 300;
            size = "220";
        }
        if (printer.isLabel6x4()) {
            size = "300";
            width = 400;
        }
        PrinterDevice pr = printer.getExtraData();
        // Unlike renderItemLabelWithQr, the height is replaced only when the printer gives a
        // non-empty custom height. A 6x4 printer with extra data but no custom height therefore
        // keeps 300.
        if (pr != null) {
            String heLabel = pr.getHeLabel();
            if (!TextUtils.isEmpty(heLabel)) {
                size = heLabel;
            }
            try {
                // As in the other labels, a custom width is used only when it parses to more than
                // 400, and parse errors are ignored.
                int w = Integer.parseInt(pr.getWiLabel());
                if (w > 400) {
                    width = w;
                }
            } catch (Exception ignored) {
            }
        }
        // The style is built inline. Padding falls back to "0px" when the printer has no extra
        // data. The label box is rotated 180 degrees when paper rotation is non-zero.
        String style = "<style> #myDiv {\n  height: " + size + "px;\n  padding: "
                + (pr != null ? pr.getPaddingLabelWithUnit() : "0px") + ";  transform: rotateZ("
                + (printer.getRotatePaper() != 0 ? "180" : "0") + "deg);\n}</style>";
        // TemplateRenderer handles the raw custom template together with the topping list first.
        // The literal placeholder replacements below then operate on its output.
        String template = TemplateRenderer.renderToppings(extraLabel.getExtraLabelCustom(), item);
        StringBuilder sBuilder = new StringBuilder();
        // Builds the {toppings} text as "+ Name(qty)" entries joined by ", ". For example, Ice 1
        // and Sugar 2 give "+ Ice(1), + Sugar(2)". An empty list gives an empty string.
        for (int i = 0; i < item.size(); i++) {
            SaleTopping t = (SaleTopping) item.get(i);
            if (i > 0) {
                sBuilder.append(", ");
            }
            sBuilder.append("+ ");
            sBuilder.append(t.getItemName());
            sBuilder.append("(");
            sBuilder.append(CurrencyFormat.toPlainNumber(t.getRawQuantity()));
            sBuilder.append(")");
        }
        // Each replace call substitutes every occurrence of its token. A template may therefore
        // use the same placeholder several times, and a token the template does not contain is
        // simply left alone.
        template = template.replace("{toppings}", sBuilder.toString());
        // A null header text or item name becomes empty instead of the word "null". Only the note
        // is escaped here; the header and name go in unescaped.
        template = template.replace("{parent_name}", data == null ? "" : data);
        template = template.replace("{item_name}", nameLabel == null ? "" : nameLabel);
        template = template.replace("{note}", note == null ? "" : encodeText(note));
        // Both prices are formatted with the currency symbol. {price_discount} receives the
        // discount argument as passed, with no arithmetic here.
        template = template.replace("{price}", CurrencyFormat.formatWithCurrency(price));
        template = template.replace("{price_discount}", CurrencyFormat.formatWithCurrency(discount));
        template = template.replace("{item_class}", saleDetail.getItemClassNameOrEmpty());
        template = template.replace("{store_name}", store.getStoreName());
        // The order time uses the dotted date format from DateUtils, unlike the slash or dash
        // formats used on the slips.
        template = template.replace("{time}", DateUtils.formatDotted(sale.getOrderTime()));
        // Each sale field is null-checked so that a missing value leaves an empty slot instead of
        // "null". The sale note is escaped; the employee name, tag and transaction numbers are
        // not.
        template = template.replace("{tran_no}", sale.getTranNo() != null ? sale.getTranNo() : "");
        template = template.replace("{tran_id_short}", sale.getTranIdSuffix() != null ? sale.getTranIdSuffix() : "");
        template = template.replace("{table_name}", sale.getTableNameOrEmpty() != null ? sale.getTableNameOrEmpty() : "");
        // The order source name is looked up from the store data using the sale's order type. An
        // unknown type yields null, and the placeholder becomes empty.
        AgData orderSource = App.getInstance().getPosStore().getTax(sale.getOrderType());
        template = template.replace("{source_name}", orderSource != null ? orderSource.getName() : "");
        template = template.replace("{sale_note}", sale.getSaleNote() != null ? encodeText(sale.getSaleNote()) : "");
        template = template.replace("{employee}", sale.getEmployeeNameOrEmpty() != null ? sale.getEmployeeNameOrEmpty() : "");
        template = template.replace("{tag_number}", sale.getExtraDataTag() != null ? sale.getExtraDataTag() : "");
        // The delivery code prefers the sale's source delivery code and falls back to the partner
        // transaction number when that code is empty. If both are missing, {deli_code} becomes
        // empty.
        String deliveryCode = sale.getSourceDeliveryCode();
        if (TextUtils.isEmpty(deliveryCode)) {
            deliveryCode = sale.getExtraData().getTranNoPartner();
        }
        template = template.replace("{deli_code}", deliveryCode == null ? "" : deliveryCode);
        template = template.replace("{tran_no_partner}", sale.getExtraData().getTranNoPartner() != null ? sale.getExtraData().getTranNoPartner() : "");
        // The store customer attached to the sale fills the name and phone, both escaped. With no
        // customer, both placeholders are cleared so the raw tokens never print.
        com.norrevik.fabi.model.store.Customer saleCustomer = sale.getStoreCustomer();
        if (saleCustomer != null) {
            template = template.replace("{customer_name}", saleCustomer.getName() != null ? encodeText(saleCustomer.getName()) : "");
            template = template.replace("{customer_phone}", saleCustomer.getContactPhone() != null ? encodeText(saleCustomer.getContactPhone()) : "");
        } else {
            template = template.replace("{customer_name}", "");
            template = template.replace("{customer_phone}", "");
        }
        SaleData saleData = sale.getExtraData();
        // The source of {cus_note} depends on sale.hasNote(). When it is true, the customer note
        // from the sale's extra data is used. When it is false, the sale note is used. Either way
        // an empty value clears the token.
        if (sale.hasNote()) {
            if (TextUtils.isEmpty(saleData.getCusNote())) {
                template = template.replace("{cus_note}", "");
            } else {
                template = template.replace("{cus_note}", encodeText(saleData.getCusNote()));
            }
        } else {
            if (TextUtils.isEmpty(sale.getSaleNote())) {
                template = template.replace("{cus_note}", "");
            } else {
                template = template.replace("{cus_note}", encodeText(sale.getSaleNote()));
            }
        }
        // {count_size} becomes "count/total", for example "2/5" for the second of five labels.
        // {count} and {size} give the two numbers separately. "{count}" does not occur inside
        // "{count_size}", so the replacement order does not matter here.
        template = template.replace("{custom_text}", extraLabel.getCustomText() != null ? extraLabel.getCustomText() : "");
        template = template.replace("{count_size}", count + "/" + total);
        template = template.replace("{count}", String.valueOf(count));
        template = template.replace("{size}", String.valueOf(total));
        // The QR data text is the same item-names string the other labels print. The QR markup
        // itself is built only when the template asks for {qrcode_img}, so templates without a QR
        // skip that work.
        template = template.replace("{qrcode_data}", PrintTextUtil.buildItemNames(saleDetail));
        if (template.contains("{qrcode_img}")) {
            template = template.replace("{qrcode_img}", qrLabelHtml(saleDetail, printer));
        }
        // The barcode data is the detail's item id, or an empty string when it has none.
        template = template.replace("{barcode_data}", saleDetail.getItemIdOrEmpty());
        // The logo image prefers the path stored under the LOGO_LABEL preference and falls back to
        // PrintTextUtil.getLogoLabel(). It becomes an 80px-high img tag, or nothing when both are
        // empty.
        String path = App.getInstance().getPrefs().getString("LOGO_LABEL", "");
        if (TextUtils.isEmpty(path)) {
            path = PrintTextUtil.getLogoLabel();
        }
        if (!TextUtils.isEmpty(path)) {
            template = template.replace("{logo}", "<img style=\"height:80px; width:auto\" src=\"file:///" + path + "\" />");
        } else {
            template = template.replace("{logo}", "");
        }
        // {background} ignores the preference and uses getLogoLabel() alone. The same image can
        // therefore appear as a background while a different preference image fills {logo}.
        String imagePath = PrintTextUtil.getLogoLabel();
        if (!TextUtils.isEmpty(imagePath)) {
            template = template.replace("{background}", "background-image: url(file:" + imagePath + "); background-size: contain; background-position: center; background-repeat: no-repeat;");
        } else {
            template = template.replace("{background}", "");
        }
        // The filled template is placed inside the single #myDiv box, so the height, padding and
        // rotation from the style apply to all of it.
        String fullHtml = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"UTF-8\" />\n" +
                style + "\n" +
                "</head>\n" +
                "<body style=\"position: relative;\">\n" +
                "<div id=\"myDiv\">\n" +
                template + "\n" +
                "</div></body>\n" +
                "</html>";

        // The width decided above goes to the renderer together with the label config's font size
        // rate.
        return RenderRequest.create(fullHtml, width, extraLabel.getFontSizeRate());
    }

    /**
     * Renders a denser item label. It has an optional store header (logo or name), the uppercase
     * item name, toppings and note in a dashed box, the price line, a QR block, and a bottom area
     * pinned to the label foot with the custom text and the caller's header text.
     */
    public static RenderRequest renderCompactLabel(Sale sale, double price, double price2, SaleDetail2 saleDetail, String data, String nameLabel, PrinterDevice2 printer) {
        String bottom = nameLabel;
        LabelConfig extraLabel = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
        PrinterDevice pr = printer.getExtraData();
        // This layout ignores the 5x3 and 6x4 flags. It starts at 300 by 220 and only the
        // printer's custom height or a parsed width over 400 changes it.
        int width = 300;
        String size = "220";
        if (pr != null) {
            String heLabel = pr.getHeLabel();
            if (!TextUtils.isEmpty(heLabel)) {
                size = heLabel;
            }
            try {
                int w = Integer.parseInt(pr.getWiLabel());
                if (w > 400) {
                    width = w;
                }
            } catch (Exception ignored) {
            }
        }
        PrefsHelper prefs = App.getInstance().getPrefs();
        String defaultText = "";
        // The logo path is resolved the same way as in renderTemplatedLabel: the LOGO_LABEL
        // preference first, then PrintTextUtil.getLogoLabel().
        String mlabel = prefs.getString("LOGO_LABEL", "");
        if (TextUtils.isEmpty(mlabel)) {
            mlabel = PrintTextUtil.getLogoLabel();
        }
        StoreInfo storeInfo = App.getInstance().getPosData();
        // Without a logo image the store name is printed as the label header
        String imagePathLogo = pr.isVisibleInfoStore()
                ? TextUtils.isEmpty(mlabel)
                ? "<div style=\"border-bottom: 1px dashed #000000;pading-bottom:10px; margin-bottom:20px; text-align:center;  font-size: 26px; font-weight: bold; text-transform: uppercase;\">" + storeInfo.getStoreName() + "</div>\n"
                : "<div  style=\"height:80px;margin-bottom:15px; position: relative;\"><img style=\"position: absolute; width: 100%; top: 50%; left: 50%; transform: translate(-50%, -50%); height:80px; width:auto \" src=\"file:///" + mlabel + "\"  /></div>\n"
                : "";
        // This style has no background image. It takes only the padding, the height and, on the
        // next line, the rotation.
        String style = " <style> #myDiv {\n  height: #HEpx;\n  padding: #padding;  transform: rotateZ(#valuedeg);\n}</style>"
                .replace("#padding", pr.getPaddingLabelWithUnit()).replace("#HE", "" + size);
        String rotatedStyle = printer.getRotatePaper() != 0 ? style.replace("#value", "180") : style.replace("#value", "0");
        // The item name is shown in uppercase through CSS at the configured name font size. The
        // name itself is inserted unescaped.
        String template = ("<div style=\"font-size: #fontSize; font-weight: bold; text-transform: uppercase;\">" + saleDetail.getItemName() + "</div>\n")
                .replace("#fontSize", extraLabel.getFontSizeName());
        // Same joining rule as the other labels: a leading " + ", then name(qty) per topping, with
        // "<br>" or "," before the next " + " depending on the multiple-labels setting.
        int sizesw = saleDetail.getToppingsList().size();
        ArrayList changeTopping = saleDetail.getToppingsList();
        String changle = " + ";
        for (int i = 0; i < changeTopping.size(); i++) {
            SaleTopping sticker = (SaleTopping) changeTopping.get(i);
            if (i == sizesw - 1) {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + ")";
            } else if (extraLabel.isUseMultipleLabels()) {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + ")<br> + ";
            } else {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + "), + ";
            }
        }
        // Here the empty-list case clears changle itself, so the dashed topping box is still
        // printed but holds only the note, if there is one.
        if (saleDetail.getToppingsList().isEmpty()) {
            changle = "";
        }
        // The escaped note is appended inside the same box at a smaller 16px italic size.
        if (!TextUtils.isEmpty(saleDetail.getNote())) {
            changle = changle + "<div style=\"text-align:left; font-size: 16px;font-style: italic;\">" + App.getInstance().getStringRes(R.string.note) + ": " + encodeText(saleDetail.getNote()) + "</div>";
        }
        // The sale line is recalculated before its totals are read; the price selection that
        // follows matches renderItemLabelWithQr.
        saleDetail.recalcSimple();
        String priceLabel = CurrencyFormat.formatWithCurrency(price);
        double extraCharge = saleDetail.sumToppingCount();
        double subtotal = saleDetail.getDiscountAmount() + extraCharge;
        double basePrice = saleDetail.computeAmountDiscountOnPrice();
        double baseAmount = saleDetail.sumToppingBase() + basePrice;
        String bill;
        if (extraLabel.getBreakTime() == 1) {
            bill = "</b><br> - " + nameLabel;
        } else {
            bill = "</b> - " + nameLabel;
        }
        if (extraLabel.isDisplayPrice()) {
            bottom = "<b>" + priceLabel + bill;
        } else if (extraLabel.isDisplayPriceMode2()) {
            if (!(subtotal > 0.0) && !(baseAmount > 0.0)) {
                bottom = "<b>" + priceLabel + "</b> - " + nameLabel;
            } else {
                bottom = "<span style=\"text-decoration: line-through;\">" + priceLabel + " </span><br><b>" + CurrencyFormat.formatWithCurrency(price2) + bill;
            }
        }
        SaleData saleData = sale.getExtraData();
        // The customer name and phone follow the price only when user info display is on and the
        // phone is non-empty.
        String priceLine = extraLabel.isDisplayUserInfo() && !TextUtils.isEmpty(saleData.getCustomerPhone())
                ? bottom + "<br>" + encodeText(saleData.getCustomerName()) + " - " + encodeText(saleData.getCustomerPhone()) : bottom;
        // The bottom block shows the configured custom label text when set; otherwise it shows
        // defaultText, which is an empty string.
        String biglabel = !TextUtils.isEmpty(extraLabel.getCustomText()) ? extraLabel.getCustomText() : defaultText;
        // The QR block is built for every compact label and placed between the price line and the
        // bottom block.
        String qrHtml = qrLabelHtml(saleDetail, printer);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\" />\n").append(rotatedStyle)
                .append("</head>\n<body  style=\"position: relative;\" >\n <div id=\"myDiv\">\n").append(imagePathLogo).append(template);
        // The topping box has a dashed bottom border and is followed by the price line.
        html.append("<div style=\"border-bottom: 1px dashed #000000; font-size: 20px; padding-left:10px; margin-bottom:10px; padding-bottom:8px\" >")
                .append(changle).append("</div><div style=\"font-size: 20px; ;margin-bottom:10px\"> ").append(priceLine);
        // The bottom block is absolutely positioned at the foot of the body, so it sits at the
        // label's lower edge whatever the content above it.
        html.append("</div>").append(qrHtml)
                .append("<div style=\"font-size: 20px; padding-left:5px;   position: absolute;bottom: 0;right: 0;left: 0; \" ><div  style=\"font-size: 16px; padding-left:5px;  \">")
                .append(biglabel);
        // The caller's header text goes last, under a dashed top border, closing both the bottom
        // block and #myDiv.
        String templateHtml = html
                .append("</div><div style=\"border-top: 1px dashed #000000;margin-top:5px; padding-top:8px; font-size: 20px; padding-left:5px;   \">")
                .append(data)
                .append("  </div></div></div></body>\n</html>\n").toString();
        return RenderRequest.create(templateHtml, width, extraLabel.getFontSizeRate());
    }

    /**
     * Renders a label for a single topping of a sale line. The topping's own name is the bold
     * headline, its sub-toppings are listed, and the parent line's note and price follow. The
     * size, rotation and background rules match renderItemLabelWithQr.
     */
    public static RenderRequest renderDetailedItemLabel(Sale sale, double price, double price2, SaleDetail2 saleDetail, SaleTopping topping, String data, String nameLabel, PrinterDevice2 printer) {
        String bottom = nameLabel;
        boolean is5x3 = printer.isLabel5x3();
        String text = "220";
        String size;
        int width;
        if (is5x3) {
            size = "260";
            width = 400;
        } else {
            width = 300;
            size = "220";
        }
        // 6x4 overrides 5x3 here too. When printer extra data exists, the height is then reset to
        // the custom height or "220", as in renderItemLabelWithQr.
        if (printer.isLabel6x4()) {
            size = "300";
            width = 400;
        }
        PrinterDevice pr = printer.getExtraData();
        if (pr != null) {
            String heLabel = pr.getHeLabel();
            if (!TextUtils.isEmpty(heLabel)) {
                text = heLabel;
            }
            try {
                int w = Integer.parseInt(pr.getWiLabel());
                if (w > 400) {
                    width = w;
                }
            } catch (Exception ignored) {
            }
            size = text;
        }
        // The background logo CSS is included only when getLogoLabel() returns a non-empty path.
        String imagePath = PrintTextUtil.getLogoLabel();
        String background = "  background-size: contain;\n" +
                "      background-position: center;\n" +
                "      background-repeat: no-repeat;\n" +
                "      background-image:  url(file:" + imagePath + ")";
        boolean noImage = TextUtils.isEmpty(imagePath);
        String toppingLine = "";
        String style = " <style> #myDiv {\n  height: #HEpx;\n  padding: #padding;  transform: rotateZ(#valuedeg);\n #background}</style>"
                .replace("#background", noImage ? "" : background).replace("#padding", pr.getPaddingLabelWithUnit()).replace("#HE", "" + size);
        // The header line combines the caller's text with the parent item name, for example "T5 -
        // Milk tea". The topping name follows in bold at 24px.
        String body = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n"
                + (printer.getRotatePaper() != 0 ? style.replace("#value", "180") : style.replace("#value", "0"))
                + "</head>\n<body  style=\"height:220px; position: relative;\" >\n <div id=\"myDiv\">\n<div style=\"font-size: 22px;  border-bottom: 1px solid #000000; padding-bottom:3px;\">"
                + data + " - " + saleDetail.getItemName() + "</div>\n<div style=\"font-size: 24px; font-weight: bold;\">"
                + topping.getItemName() + "</div>\n<div style=\"font-size: 22px; padding-left:10px;\" >#topping</div>"
                + footerHtml() + "</div></body>\n</html>\n";
        // The loop lists the sub-toppings of this topping, not of the whole sale line, using the
        // same separator rules as the other labels.
        int sizesw = topping.getSubToppings().size();
        ArrayList changeTopping = topping.getSubToppings();
        LabelConfig extraLabel = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
        String changle = " + ";
        for (int i = 0; i < changeTopping.size(); i++) {
            SaleTopping sticker = (SaleTopping) changeTopping.get(i);
            if (i == sizesw - 1) {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + ")";
            } else if (extraLabel.isUseMultipleLabels()) {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + ")<br> + ";
            } else {
                changle = changle + sticker.getItemName() + "(" + CurrencyFormat.toPlainNumber(sticker.getRawQuantity()) + "), + ";
            }
        }
        // The topping line is used only when there are sub-toppings. The note that may follow
        // belongs to the parent sale line.
        if (!topping.getSubToppings().isEmpty()) {
            toppingLine = changle;
        }
        body = body.replace("#topping", !TextUtils.isEmpty(saleDetail.getNote())
                ? toppingLine + "<div style=\"text-align:left; font-style: italic;\">" + App.getInstance().getStringRes(R.string.note) + ": " + encodeText(saleDetail.getNote()) + "</div>"
                : toppingLine);
        // The price decision is made from the parent sale line's totals after recalculation, even
        // though the label represents one topping.
        saleDetail.recalcSimple();
        double extraCharge = saleDetail.sumToppingCount();
        double subtotal = saleDetail.getDiscountAmount() + extraCharge;
        double basePrice = saleDetail.computeAmountDiscountOnPrice();
        double baseAmount = saleDetail.sumToppingBase() + basePrice;
        String bill;
        if (extraLabel.getBreakTime() == 1) {
            bill = "</b><br> - " + nameLabel;
        } else {
            bill = "</b> - " + nameLabel;
        }
        String priceLabel = CurrencyFormat.formatWithCurrency(price);
        if (extraLabel.isDisplayPrice()) {
            bottom = "<b>" + priceLabel + bill;
        } else if (extraLabel.isDisplayPriceMode2()) {
            // If neither the discount-plus-topping sum nor the base sum is positive, the plain
            // price and name are printed; otherwise the price is crossed out and price2 is shown.
            if (!(subtotal > 0.0) && !(baseAmount > 0.0)) {
                bottom = "<b>" + priceLabel + "</b> - " + nameLabel;
            } else {
                bottom = "<span style=\"text-decoration: line-through;\">" + priceLabel + " </span><br><b>" + CurrencyFormat.formatWithCurrency(price2) + bill;
            }
        }
        // The customer contact line is added under the same condition as the other labels, and the
        // result fills #bottom.
        SaleData saleData = sale.getExtraData();
        return RenderRequest.create(body.replace("#bottom", extraLabel.isDisplayUserInfo() && !TextUtils.isEmpty(saleData.getCustomerPhone())
                ? bottom + "<br>" + encodeText(saleData.getCustomerName()) + " - " + encodeText(saleData.getCustomerPhone()) : bottom), width, extraLabel.getFontSizeRate());
    }

    /**
     * Prints the overview report for a shift range. It has a header with the date range,
     * open-shift count, print time and printing user, followed by a fixed run of revenue rows and
     * the detail sections produced by ReceiptHtmlRenderer, all from the same ShiftReport.
     */
    public static RenderRequest renderShiftReport(ShiftReport shiftReport) {
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n</head>\n<body>\n  <div style=\"width: 565px;\" >\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">")
                .append(App.getInstance().getStringRes(R.string.report_over_view))
                .append("</div>\n      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n");
        // userSession and printerSession are two reads of the same local data store. One supplies
        // the display name and the other the role name of the user who prints.
        UserSession userSession = App.getInstance().getLocalDataStore();
        // The date range prints the report's start and end values exactly as the ShiftReport
        // returns them, without formatting here.
        String startDate = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"text-align: center; font-weight: bold;\">" + shiftReport.getStartDate() + " - " + shiftReport.getEndDate() + "</div>    </div>";
        // The open-shift row appears only for a count above zero, for example "3" followed by the
        // shift label.
        if (shiftReport.getNumberShiftOpen() > 0) {
            startDate = startDate + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  style=\"min-width: 180px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.number_shift_open) + "</div>      <div >" + shiftReport.getNumberShiftOpen() + " " + App.getInstance().getStringRes(R.string.shift) + "</div>\n" +
                    "    </div>";
        }
        // The print time is the current time formatted as text, not a value from the report.
        startDate = startDate + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "            <div style=\"min-width: 100px; text-align: left;font-weight: bold; \" >" + App.getInstance().getStringRes(R.string.gio_in) + ": </div>           <div style=\"text-align: left;min-width: 170px\">" + DateUtils.formatDateTimeText(System.currentTimeMillis()) + "</div>" +
                "    </div>";
        UserSession printerSession = App.getInstance().getLocalDataStore();
        // The summary rows follow in a fixed order: gross revenue, discounts, service charge, VAT,
        // vouchers, commission, deducted tax, shipping, net revenue, bill count, customers and
        // average invoice. Whether each row appears is decided inside ReceiptHtmlRenderer.
        html.append(startDate + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                        "       <div  style=\"min-width: 180px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.nguoi_in) + "</div>      <div >" + userSession.getDisplayName() + " - " + printerSession.getUserRole().getRoleName() + "</div>\n" +
                        "    </div>")
                .append(ReceiptHtmlRenderer.overviewHeaderHtml(shiftReport))
                .append(ReceiptHtmlRenderer.revenueGrossRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.totalDiscountRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.discountPaymentRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.serviceChargeRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.vatRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.voucherTotalRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.commissionRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.deductTaxRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.shipFeeRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.revenueNetRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.billNumberRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.totalCustomerRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.invoiceAverageRowHtml(shiftReport));

        String deatail3 = "";
        // The tien_chi row uses the discount-detail total and the tien_thu row uses the cash-in
        // total. Each appears only when its value is non-zero, so a negative amount is still
        // printed.
        if (shiftReport.getTotalAmountDiscountDetail() != 0.0) {
            deatail3 = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  style=\"min-width: 180px;  font-weight: bold;\">" + App.getInstance().getStringRes(R.string.tien_chi) + "</div>      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalAmountDiscountDetail()) + "</div>\n" +
                    "    </div>";
        }
        if (shiftReport.getTotalCashInAmount() != 0.0) {
            deatail3 = deatail3 + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  style=\"min-width: 180px;  font-weight: bold;\">" + App.getInstance().getStringRes(R.string.tien_thu) + "</div>      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCashInAmount()) + "</div>\n" +
                    "    </div>";
        }

        // The detail sections come after the two cash rows in this order: shift items, items by
        // group, cash count, payment methods, order sources, invoices, categories and promotions.
        html.append(deatail3)
                .append(ReceiptHtmlRenderer.shiftItemsReportHtml(shiftReport))
                .append(ReceiptHtmlRenderer.itemsByGroupHtml(shiftReport))
                .append(ReceiptHtmlRenderer.cashCountHtml(shiftReport))
                .append(ReceiptHtmlRenderer.paymentMethodsHtml(shiftReport))
                .append(ReceiptHtmlRenderer.orderSourcesHtml(shiftReport))
                .append(ReceiptHtmlRenderer.invoicesHtml(shiftReport))
                .append(ReceiptHtmlRenderer.categoriesReportHtml(shiftReport))
                .append(ReceiptHtmlRenderer.promotionsHtml(shiftReport))
                .append("    <div style=\"text-align: center; padding-bottom: 20px; padding-top:30px; font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>");
        // #posname is replaced last, after every section is joined. Any section that also emits
        // #posname therefore receives the store name too.
        String h = html.toString()
                .replace("#posname", App.getInstance().getPosData().getStoreName());
        return RenderRequest.create(h, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints a summary table of sales totals for a date range. The table has the store name and
     * address, a title marked "(OFF)" when the summary is not online, and one row per figure built
     * by tableRowHtml, with card and other-payment details in between.
     */
    public static RenderRequest renderSalesSummary(SalesSummary salesSummary) {
        StoreInfo store = App.getInstance().getPosData();
        PrefsHelper pref = App.getInstance().getPrefs();
        // The store name and address are written directly into the page here, so this method needs
        // no placeholder replacement at the end.
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n</head>\n<body>\n  <div style=\"width: 565px;\" >\n <div style=\" text-transform: uppercase; text-align: center; font-weight: bold; font-size: 35px; \">")
                .append(store.getStoreName())
                .append("</div>\n <div style=\"text-align: center;  font-size: 25px; padding-bottom: 20px\">")
                .append(store.getAddress())
                .append("</div>\n <div style=\" text-transform: uppercase; text-align: center; font-weight: bold; font-size: 35px;\">")
                .append(App.getInstance().getStringRes(R.string.content_of_this_item_report)).append(!salesSummary.isOnline() ? "(OFF)" : "")
                .append("</div>\n       <div  style=\"min-width: 180px; padding-top: 10px;  padding-bottom: 20px; font-size: 22px;\">")
                .append(App.getInstance().getStringRes(R.string.start_day)).append("(")
                .append(DateUtils.DATE_SLASH_FORMAT.format(salesSummary.getStartDate())).append(") - ")
                .append(App.getInstance().getStringRes(R.string.end_day)).append("(")
                .append(DateUtils.DATE_SLASH_FORMAT.format(salesSummary.getEndDate()))
                .append(")</div><div style=\"padding-top: 10px;  padding-bottom: 20px; font-size: 25px;\"><table style=\"width:100%; border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000\" > ")
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.content), App.getInstance().getStringRes(R.string.tong_tien)))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.total_sales), CurrencyFormat.formatPlainAmount(salesSummary.getTotalAmount())));
        // The discount row adds the price discount to the summary's discount amount. For example,
        // 20000 plus 5000 prints 25000.
        String s = App.getInstance().getStringRes(R.string.gg_ck);
        double tien = salesSummary.getDiscountAmount();
        // Net sales before VAT are derived, not read: for example, a total of 110000 with VAT of
        // 10000 prints 100000. The report count comes from an integer preference, and the two
        // exchange/return rows always print "-".
        String html2 = html.append(tableRowHtml(s, CurrencyFormat.formatPlainAmount(salesSummary.getAmountDiscountPrice() + tien)))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.thue_gtgt), CurrencyFormat.formatPlainAmount(salesSummary.getVatAmount())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.net_sale_before_vat), CurrencyFormat.formatPlainAmount(salesSummary.getTotalAmount() - salesSummary.getVatAmount())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.total_transaction), CurrencyFormat.formatPlainAmount(salesSummary.getPeoCount())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.number_of_report), "" + pref.getInt(0, "COUNT_PRINT_AEON")))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.cash_sale_amount), CurrencyFormat.formatPlainAmount(salesSummary.getCashSaleAmount())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.sale_by_voucher), CurrencyFormat.formatPlainAmount(salesSummary.getVoucherAmount())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.number_of_voucher), CurrencyFormat.formatPlainAmount(salesSummary.getVoucherCount())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.credit_card_sale_amount), CurrencyFormat.formatPlainAmount(salesSummary.getCreditCardSaleAmount())))
                .append(detailRowHtml(salesSummary.getCreditCardDetail()))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.number_of_credit_card_transaction), CurrencyFormat.formatPlainAmount(salesSummary.getNumberOfCreditCardTransaction())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.other_sale_amount), CurrencyFormat.formatPlainAmount(salesSummary.getOtherSaleAmount())))
                .append(detailRowHtml(salesSummary.getOtherCardDetail()))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.number_of_transaction), CurrencyFormat.formatPlainAmount(salesSummary.getQuantity())))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.amount_of_exchange_returns), "-"))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.number_of_exchanges_returns), "-"))
                .append(tableRowHtml(App.getInstance().getStringRes(R.string.number_of_invoice_cancellations), CurrencyFormat.formatPlainAmount(salesSummary.getSaleDel())))
                .append("</table></div>")
                .append("<div style=\"display: flex; justify-content: space-between; margin-top: 20px; font-size: 25px; padding-top:5px\">\n" +
                        "       <div  style=\"min-width: 180px; font-weight: bold;\"></div>      <div  style=\"min-width: 180px; font-weight: bold;\">" + DateUtils.formatRelativeDay(System.currentTimeMillis()) + "</div>\n" +
                        "    </div>")
                .append("    <div style=\"text-align: center; padding-bottom: 20px; padding-top:30px; font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString();
        // Uses the shared 590px width and default text zoom, like the other reports.
        return RenderRequest.create(html2, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints the full shift-closing report. It has the shift header, a table of balances and
     * revenue figures, payment methods, a debt-payment table, optional per-device groups,
     * item/category/unit sales chosen by visibility flags, and the shared ReceiptHtmlRenderer
     * sections.
     */
    public static RenderRequest renderCashCloseReport(ShiftReport shiftReport) {
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n</head>\n<body>\n  <div style=\"width: 565px;\" >\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">");
        html.append(App.getInstance().getStringRes(R.string.bc_chot_ca));
        html.append("</div>\n      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n");
        // The header block for the shift comes from ReceiptHtmlRenderer.shiftHeaderHtml.
        // Everything below it is built in this method until the trailing shared sections.
        html.append(ReceiptHtmlRenderer.shiftHeaderHtml(shiftReport));
        StringBuilder table = new StringBuilder("<table style=\"width: 100%; border-collapse: collapse; font-size: 25px;\">\n");
        String border;
        // The same border CSS string is inserted into every row and cell style. A template with
        // borders turns on 1px cell borders and 8px padding at once; without it the strings are
        // empty.
        if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder()) {
            border = " border: 1px solid black; padding: 8px;";
        } else {
            border = "";
        }
        table.append("<tr style=\"" + border + " \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + "  \">" + App.getInstance().getStringRes(R.string.so_du_dau) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getFirstBalance()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "  \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.revenue_gross) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalRevenueBeforeDiscountAmount()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "  \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.total_discount) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalDiscountSaleDetailAmount()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "  \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.discount_payment_total) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalDiscountExtraAmount()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "  \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.service_charge) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalServiceChargeAmount()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + " \">\n");
        // The VAT label text comes from ReceiptHtmlRenderer.vatLabel() and is added after the
        // literal "VAT ".
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">VAT " + ReceiptHtmlRenderer.vatLabel() + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right;  padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalVatTaxAmount()) + "</td>\n");
        table.append("</tr>\n");
        // Commission, deducted tax and shipping fee rows are added only when their amounts are
        // above zero. The other amounts in this table are printed even when zero.
        double commission = shiftReport.getTotalCommissionAmount();
        double totalShiftItems = 0.0;
        if (commission > 0.0) {
            table.append("<tr style=\"" + border + "   \">\n");
            table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \"> " + App.getInstance().getStringRes(R.string.commission_amount) + ":</td>");
            table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCommissionAmount()) + "</td>\n");
            table.append("</tr>\n");
        }
        if (shiftReport.getTotalDeductTaxAmount() > 0.0) {
            table.append("<tr style=\"" + border + "   \">\n");
            table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \"> " + App.getInstance().getStringRes(R.string.deduct_taxt_amount) + ":</td>");
            table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalDeductTaxAmount()) + "</td>\n");
            table.append("</tr>\n");
        }
        table.append("<tr style=\"" + border + " \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.tong_voucher) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalVoucherAmount()) + "</td>\n");
        table.append("</tr>\n");
        if (shiftReport.getTotalShipFeeAmount() > 0.0) {
            table.append("<tr style=\"" + border + "  \">\n");
            table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.ship_fee) + ":</td>");
            table.append("    <td style=\"" + border + "   text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalShipFeeAmount()) + "</td>\n");
            table.append("</tr>\n");
        }
        table.append("<tr style=\"" + border + "    \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.revenue_net) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalRevenueAfterDiscountAmount()) + "</td>\n");
        table.append("</tr>\n");
        // A non-empty net-revenue note is printed in parentheses on its own row, with an empty
        // second cell, directly under the net revenue.
        if (!TextUtils.isEmpty(shiftReport.getNoteRevenueNet())) {
            table.append("<tr style=\"" + border + "  \">\n");
            table.append("    <td style=\"min-width: 180px; " + border + " padding: 8px;\">(" + shiftReport.getNoteRevenueNet() + ")</td>\n");
            table.append("    <td></td>\n</tr>\n");
        }
        table.append("<tr style=\"" + border + "   \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.bill_number) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right;  padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalNumberSale()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "   \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " \">" + App.getInstance().getStringRes(R.string.total_customer) + ":</td>");
        table.append("    <td style=\"" + border + "  text-align: right;  padding: 8px;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCustomer()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "   \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; padding: 8px;\">" + App.getInstance().getStringRes(R.string.invoice_average) + ":</td>");
        // The average invoice uses formatCurrencyValue, while the other figures in this table use
        // formatPlainAmount.
        table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatCurrencyValue(shiftReport.getAverageSaleAmount()) + "</td>\n");
        table.append("</tr>\n");
        table.append("<tr style=\"" + border + "  \">\n");
        table.append("    <td style=\"min-width: 180px; font-weight: bold; " + border + " padding: 8px;\">" + App.getInstance().getStringRes(R.string.phuong_thuc_thanh_toan) + "</td>");
        table.append("    <td></td>\n</tr>\n");
        // Each payment method becomes a row: "+name (count)" plus any change text from
        // paymentChangeHtml on the left, and the amount from paymentAmountHtml on the right.
        ArrayList paymentMethods = shiftReport.getListPaymentMethod();
        int paymentCount = paymentMethods.size();
        int i = 0;
        // The loops in this method fetch the element and advance the index before using it. Every
        // element from 0 to size-1 is visited once.
        while (i < paymentCount) {
            Object o = paymentMethods.get(i);
            i++;
            PaymentMethodSummary data = (PaymentMethodSummary) o;
            table.append("<tr style=\"" + border + "  \">\n");
            table.append("    <td style=\"min-width: 180px; padding-left:10px; " + border + " padding: 8px;\">+" + data.getPaymentMethodName()
                    + " (" + CurrencyFormat.formatPlainAmount(data.getTotalCount()) + ")" + ReceiptHtmlRenderer.paymentChangeHtml(data) + "</td>\n");
            table.append("    <td style=\"" + border + "  text-align: right; padding: 8px;\">" + ReceiptHtmlRenderer.paymentAmountHtml(data) + "</td>\n");
            table.append("</tr>\n");
        }
        html.append(table.append("</table>").toString());

        // debt payments
        String debtHtml;
        if (shiftReport.getListDebtPayment().isEmpty()) {
            debtHtml = "";
        } else {
            String debtBorder;
            if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder()) {
                debtBorder = " border: 1px solid black;";
            } else {
                debtBorder = "";
            }
            // The debt-payment table has three columns: method, invoice count and amount. Its cell
            // borders follow the same template border flag as the main table.
            String rows = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n       <div  style=\"min-width: 180px; font-weight: bold; \">"
                    + App.getInstance().getStringRes(R.string.hoa_don_thanh_toan_no) + "</div>    </div>"
                    + "<table style=\"width: 100%; font-size: 25px; border-collapse: collapse; margin-top: 5px;\">"
                    + "<tr><th style=\"" + debtBorder + "  text-align: left; padding: 5px; min-width: 200px;\">" + App.getInstance().getStringRes(R.string.pttt)
                    + "</th><th style=\"" + debtBorder + "  text-align: right; padding: 5px; min-width: 50px;\">" + App.getInstance().getStringRes(R.string.so_hd)
                    + "</th><th style=\"" + debtBorder + "  text-align: right; padding: 5px; min-width: 120px;\">" + App.getInstance().getStringRes(R.string.so_tien)
                    + "</th></tr>";
            ArrayList debtPayments = shiftReport.getListDebtPayment();
            int debtCount = debtPayments.size();
            int j = 0;
            while (j < debtCount) {
                Object o = debtPayments.get(j);
                j++;
                PaymentMethodSales data = (PaymentMethodSales) o;
                // The count uses formatPlainValue and the amount formatPlainAmount. Method names
                // are inserted as they arrive.
                rows = rows + "<tr><td style=\"" + debtBorder + "  text-align: left; padding: 5px;\">" + data.getPaymentMethodName()
                        + "</td><td style=\"" + debtBorder + "  text-align: right; padding: 5px;\">" + CurrencyFormat.formatPlainValue(data.getTotalCount())
                        + "</td><td style=\"" + debtBorder + "  text-align: right; padding: 5px;\">" + CurrencyFormat.formatPlainAmount(data.getTotalAmount())
                        + "</td></tr>";
            }
            debtHtml = rows + "</table>";
        }
        html.append(debtHtml);
        // The cash-drawer section sits between the debt payments and the per-device groups.
        html.append(ReceiptHtmlRenderer.cashDrawerHtml(shiftReport));

        // payments grouped by device, only when more than one device took payments
        String deviceHtml;
        if (shiftReport.getSaleGroupByDevice() != null && shiftReport.getSaleGroupByDevice().size() > 1) {
            // Every device gets its own table, but each table is appended to the accumulated
            // deviceHtml, so the heading appears once and all tables follow it in list order.
            deviceHtml = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n       <div  style=\"min-width: 180px; font-weight: bold;\">"
                    + App.getInstance().getStringRes(R.string.payment_group_by_device) + "</div>    </div>";
            ArrayList cashiers = shiftReport.getSaleGroupByDevice();
            int cashierCount = cashiers.size();
            int j = 0;
            while (j < cashierCount) {
                Object o = cashiers.get(j);
                j++;
                CashierSummary data = (CashierSummary) o;
                // The head cell reads "deviceCode - count bill", with the device total on the
                // right of the same row.
                String head = data.getDeviceCode() + " - " + data.getNumberSale() + " " + App.getInstance().getStringRes(R.string.bill);
                String group = deviceHtml + "<table style='width: 100%; border-collapse: collapse; font-size: 23px; margin-top: 10px;'>"
                        + "<tr style='background-color: #f0f0f0;'><td colspan='2' style=' border: 1px solid #000; padding: 5px;  font-weight: bold;'>"
                        + head + "</td><td style=' border: 1px solid #000; padding: 5px;  text-align: right;'>"
                        + CurrencyFormat.formatWithCurrency(data.getAmount()) + "</td></tr>";
                // Cash and other-revenue sub-rows are added only for positive amounts. A device
                // that took only card payments shows just its head row and the other-revenue row.
                if (data.getAmountCod() > 0.0) {
                    group = group + "<tr><td colspan='2' style=' border: 1px solid #000; padding: 5px;  padding-left: 20px;'>"
                            + App.getInstance().getStringRes(R.string.cash_sale_amount)
                            + "</td><td style=' border: 1px solid #000; padding: 5px;  text-align: right;'>"
                            + CurrencyFormat.formatWithCurrency(data.getAmountCod()) + "</td></tr>";
                }
                if (data.getAmountRemaining() > 0.0) {
                    group = group + "<tr><td colspan='2' style=' border: 1px solid #000; padding: 5px;  padding-left: 20px;'>"
                            + App.getInstance().getStringRes(R.string.revenue_by_other_means)
                            + "</td><td style=' border: 1px solid #000; padding: 5px;  text-align: right;'>"
                            + CurrencyFormat.formatWithCurrency(data.getAmountRemaining()) + "</td></tr>";
                }
                deviceHtml = group + "</table>";
            }
        } else {
            deviceHtml = "";
        }
        html.append(deviceHtml);

        VisibilityConfig extraConfig = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        String itemBorder;
        if (extraConfig.isBorder()) {
            itemBorder = " border: 1px solid black; ";
        } else {
            itemBorder = "";
        }
        // The item section has four modes. With both type and item visibility on, items are
        // grouped under their types. With types only, a category table is printed. With items
        // only, an item table and a total quantity are printed. Otherwise nothing is printed.
        boolean visibleItemType = extraConfig.isVisibleItemType();
        String salesHtml;
        if (visibleItemType && extraConfig.isVisibleItem()) {
            // Grouped mode needs both lists to be non-empty. If either is empty the section is
            // left out, even though the flags asked for it.
            if (!shiftReport.getListItemType().isEmpty() && !shiftReport.getListItem().isEmpty()) {
                StringBuilder section = new StringBuilder("<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">"
                        + App.getInstance().getStringRes(R.string.item_and_itemtype) + "</div>"
                        + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\"><tr>  <th style=\""
                        + itemBorder + " text-align: left; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten)
                        + "</th>  <th style=\"" + itemBorder + " text-align: center; padding: 8px;\">"
                        + App.getInstance().getStringRes(R.string.so_luong) + "</th>  <th style=\"" + itemBorder
                        + " text-align: right; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue)
                        + "</th></tr>");
                ArrayList listItemTypeSales = shiftReport.getListItemType();
                ArrayList listItemSales = shiftReport.getListItem();
                // The type rows are built from copies made with the ItemTypeSales copy
                // constructor, so the report's own list is only read here.
                ArrayList listTypeItem = new ArrayList<>();
                int typeCount = listItemTypeSales.size();
                int j = 0;
                while (j < typeCount) {
                    Object o = listItemTypeSales.get(j);
                    j++;
                    ItemTypeSales type = (ItemTypeSales) o;
                    listTypeItem.add(new ItemTypeSales(type));
                }
                HashMap itemSalesByType = new HashMap<>();
                String rowBorder;
                if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder()) {
                    rowBorder = " border: 1px solid black; ";
                } else {
                    rowBorder = "";
                }
                // Items are bucketed by item type id. For example, items a(type 1), b(type 1),
                // c(type 2) give {1: [a, b], 2: [c]}, keeping the order in which the report lists
                // them.
                int itemCount = listItemSales.size();
                int k = 0;
                while (k < itemCount) {
                    Object o = listItemSales.get(k);
                    k++;
                    ItemSales itemSales = (ItemSales) o;
                    ArrayList listData = (ArrayList) itemSalesByType.get(itemSales.getItemTypeId());
                    // When a bucket already exists the item is added to it. Otherwise a new
                    // one-item list is stored under that type id.
                    if (listData != null) {
                        listData.add(itemSales);
                    } else {
                        ArrayList newList = new ArrayList<>();
                        newList.add(itemSales);
                        itemSalesByType.put(itemSales.getItemTypeId(), newList);
                    }
                }
                int copiedCount = listTypeItem.size();
                String rows = "";
                int m = 0;
                while (m < copiedCount) {
                    Object o = listTypeItem.get(m);
                    m++;
                    ItemTypeSales type = (ItemTypeSales) o;
                    // Each type prints as a bold row with its count and amount, immediately
                    // followed by the rows of its bucket.
                    rows = rows + "<tr style=\"font-size: 25px;\">\n           <td style=\"" + rowBorder
                            + "  text-align: left; font-weight: bold; padding: 8px;\" >" + type.getItemTypeName()
                            + "</td>           <td style=\"" + rowBorder
                            + "  text-align: center;font-weight: bold; padding: 8px;\">" + type.getTotalCount()
                            + "</td>           <td  style=\"" + rowBorder
                            + "  text-align: right; font-weight: bold; padding: 8px;\">"
                            + CurrencyFormat.formatPlainAmount(type.getTotalAmount()) + "</td>\n    </tr>";
                    // An item whose type id has no matching type row is never printed in grouped
                    // mode, because only buckets found through the type list are read.
                    ArrayList list = (ArrayList) itemSalesByType.get(type.getItemTypeId());
                    if (list != null) {
                        int listCount = list.size();
                        int n = 0;
                        while (n < listCount) {
                            Object itemObject = list.get(n);
                            n++;
                            ItemSales itemSales = (ItemSales) itemObject;
                            rows = rows + "<tr style=\"font-size: 25px\">\n            <td style=\"" + rowBorder
                                    + "  text-align: left; padding: 8px;\" >" + itemSales.getItemName()
                                    + "</div>           <td style=\"" + rowBorder
                                    + " text-align: center; padding: 8px;\">"
                                    + CurrencyFormat.formatPlainAmount(itemSales.getQuantity()) + "</div>           <td  style=\""
                                    + rowBorder + "   text-align: right; padding: 8px;\">"
                                    + CurrencyFormat.formatPlainAmount(itemSales.getRevenue()) + "</div>\n</tr>";
                        }
                    }
                }
                salesHtml = section.append(rows).toString() + "</table>";
            } else {
                salesHtml = "";
            }
        } else if (extraConfig.isVisibleItemType()) {
            // Categories-only mode lists each type's name, count and amount, and is skipped when
            // the type list is empty.
            if (!shiftReport.getListItemType().isEmpty()) {
                String rows = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">"
                        + App.getInstance().getStringRes(R.string.categories) + "</div>"
                        + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\"><tr>  <th style=\""
                        + itemBorder + " text-align: left; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten)
                        + "</th>  <th style=\"" + itemBorder + " text-align: center; padding: 8px;\">"
                        + App.getInstance().getStringRes(R.string.so_mon) + "</th>  <th style=\"" + itemBorder
                        + " text-align: right; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue)
                        + "</th></tr>";
                ArrayList types = shiftReport.getListItemType();
                int typeCount = types.size();
                int j = 0;
                while (j < typeCount) {
                    Object o = types.get(j);
                    j++;
                    ItemTypeSales data = (ItemTypeSales) o;
                    rows = rows + "<tr>  <td style=\"" + itemBorder + " text-align: left; padding: 8px;\">" + data.getItemTypeName()
                            + "</td>  <td style=\"" + itemBorder + " text-align: center; padding: 8px;\">"
                            + CurrencyFormat.formatPlainAmount(data.getTotalCount()) + "</td>  <td style=\"" + itemBorder
                            + " text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(data.getTotalAmount())
                            + "</td></tr>";
                }
                salesHtml = rows + "</table>";
            } else {
                salesHtml = "";
            }
        } else if (extraConfig.isVisibleItem() && !shiftReport.getListItem().isEmpty()) {
            String rows = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">"
                    + App.getInstance().getStringRes(R.string.items) + "</div>"
                    + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\"><tr>  <th style=\""
                    + itemBorder + " text-align: left; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten)
                    + "</th>  <th style=\"" + itemBorder + " text-align: center; padding: 8px;\">"
                    + App.getInstance().getStringRes(R.string.so_mon) + "</th>  <th style=\"" + itemBorder
                    + " text-align: right; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue)
                    + "</th></tr>";
            ArrayList items = shiftReport.getListItem();
            int itemCount = items.size();
            int j = 0;
            while (j < itemCount) {
                Object o = items.get(j);
                j++;
                ItemSales data = (ItemSales) o;
                // The running total adds each quantity. For example, 2, 1.5 and 3 give 6.5, which
                // toPlainNumber prints below the table.
                totalShiftItems = data.getQuantity() + totalShiftItems;
                rows = rows + "<tr>  <td style=\"" + itemBorder + " text-align: left; padding: 8px;\">" + data.getItemName()
                        + "</td>  <td style=\"" + itemBorder + " text-align: center; padding: 8px;\">"
                        + CurrencyFormat.formatPlainAmount(data.getQuantity()) + "</td>  <td style=\"" + itemBorder
                        + " text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(data.getRevenue())
                        + "</td></tr>";
            }
            salesHtml = rows + "</table>" + "<div style=\"margin-top: 10px; font-size: 25px;\">"
                    + App.getInstance().getStringRes(R.string.total_shift_items_report)
                    + ": <span style=\"font-weight: bold; font-size: 30px;\">"
                    + CurrencyFormat.toPlainNumber(totalShiftItems) + "</span></div>";
        } else {
            salesHtml = "";
        }
        // The cash count section is placed between the sales section and the unit table.
        StringBuilder page = html.append(salesHtml).append(ReceiptHtmlRenderer.cashCountHtml(shiftReport));
        VisibilityConfig unitConfig = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        String unitBorder;
        if (unitConfig.isBorder()) {
            unitBorder = " border: 1px solid black; ";
        } else {
            unitBorder = "";
        }
        String unitHtml;
        // The unit table needs the item-class visibility flag and a non-empty second unit list.
        // Its borders come from the same template setting, read again here.
        if (unitConfig.isVisibleItemClass() && !shiftReport.getListItemUnitTwo().isEmpty()) {
            String rows = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">"
                    + App.getInstance().getStringRes(R.string.unit) + "</div>"
                    + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\"><tr>  <th style=\""
                    + unitBorder + "  text-align: left; min-width: 200px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten)
                    + "</th>  <th style=\"" + unitBorder + "  text-align: center; min-width: 50px; padding: 8px;\">"
                    + App.getInstance().getStringRes(R.string.so_mon) + "</th>  <th style=\"" + unitBorder
                    + "  text-align: right; min-width: 120px; padding: 8px;\">"
                    + App.getInstance().getStringRes(R.string.revenue) + "</th></tr>";
            ArrayList units = shiftReport.getListItemUnitTwo();
            int unitCount = units.size();
            int j = 0;
            while (j < unitCount) {
                Object o = units.get(j);
                j++;
                UnitSales data = (UnitSales) o;
                rows = rows + "<tr>  <td style=\"" + unitBorder + " text-align: left; padding: 8px;\">" + data.getUnitName()
                        + "</td>  <td style=\"" + unitBorder + " text-align: center; padding: 8px;\">"
                        + CurrencyFormat.formatPlainValue(data.getTotalCount()) + "</td>  <td style=\"" + unitBorder
                        + " text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(data.getTotalAmount())
                        + "</td></tr>";
            }
            unitHtml = rows + "</table>";
        } else {
            unitHtml = "";
        }
        // The closing sections follow the unit table, and #posname is replaced once at the very
        // end.
        String h = page.append(unitHtml)
                .append(ReceiptHtmlRenderer.paymentMethodsHtml(shiftReport))
                .append(ReceiptHtmlRenderer.cashDrawerTotalHtml(shiftReport))
                .append(ReceiptHtmlRenderer.orderSourcesHtml(shiftReport))
                .append(ReceiptHtmlRenderer.invoicesHtml(shiftReport))
                .append(ReceiptHtmlRenderer.categoriesReportHtml(shiftReport))
                .append(ReceiptHtmlRenderer.promotionsHtml(shiftReport))
                .append(ReceiptHtmlRenderer.shiftItemsReportHtml(shiftReport))
                .append("    <div style=\"text-align: center; padding-bottom: 20px; padding-top:30px; font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString().replace("#posname", App.getInstance().getPosData().getStoreName());
        return RenderRequest.create(h, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints a shortened closing report with only the shift header, net revenue, promotions, the
     * shift items section and, when allowed, a plain per-item quantity list with its total.
     */
    public static RenderRequest renderShiftItemsReport(ShiftReport shiftReport) {
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n</head>\n<body>\n  <div style=\"width: 565px;\" >\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">")
                .append(App.getInstance().getStringRes(R.string.bc_chot_ca))
                .append("</div>\n      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n")
                .append(ReceiptHtmlRenderer.shiftHeaderHtml(shiftReport))
                .append(ReceiptHtmlRenderer.revenueNetRowHtml(shiftReport))
                .append(ReceiptHtmlRenderer.promotionsHtml(shiftReport))
                .append(ReceiptHtmlRenderer.shiftItemsReportHtml(shiftReport));
        VisibilityConfig extraConfig = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        String detail;
        // The item list is left out for stores running the normal operation model, and also
        // whenever item visibility is off in the template.
        if (App.getInstance().getPosData().getExtraData().isNormalOperationModel() || !extraConfig.isVisibleItem()) {
            detail = "";
        } else {
            String rows = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n       <div  style=\"min-width: 180px; font-weight: bold;\">"
                    + App.getInstance().getStringRes(R.string.items) + "</div>    </div>"
                    + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px; padding-left: 10px;\">\n            <div style=\"min-width: 200px;  \" >"
                    + App.getInstance().getStringRes(R.string.ten)
                    + " </div>           <div style=\"text-align: right;min-width: 50px; \">"
                    + App.getInstance().getStringRes(R.string.so_mon) + "</div>    </div>";
            ArrayList items = shiftReport.getListItem();
            int itemCount = items.size();
            double totalShiftItems = 0.0;
            int i = 0;
            while (i < itemCount) {
                Object o = items.get(i);
                i++;
                ItemSales data = (ItemSales) o;
                // Quantities are summed as doubles, so fractional quantities add exactly as they
                // are stored. For example, 0.5 and 2 give 2.5.
                totalShiftItems += data.getQuantity();
                rows = rows + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px;padding-left: 10px;\">\n            <div style=\"min-width: 200px; text-align: left; \" >"
                        + data.getItemName() + "</div>           <div style=\"text-align: left;min-width: 50px\">"
                        + CurrencyFormat.formatPlainAmount(data.getQuantity()) + "</div></div>";
            }
            // The total line reuses the total_shift_items_report label and shows the sum through
            // toPlainNumber in a larger bold font.
            detail = rows + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n       <div  >"
                    + App.getInstance().getStringRes(R.string.total_shift_items_report)
                    + ":  <span style=\"font-weight: bold; font-size: 30px;\">   "
                    + CurrencyFormat.toPlainNumber(totalShiftItems) + "</span></div>    </div>";
        }
        // The footer is added and #posname is filled with the store name before the page is
        // returned.
        String h = html.append(detail)
                .append("    <div style=\"text-align: center; padding-bottom: 20px; padding-top:30px; font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString().replace("#posname", App.getInstance().getPosData().getStoreName());
        return RenderRequest.create(h, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints the slip shown when an order moves to another table. It has the transaction id
     * suffix, the time, date and employee, the caller-supplied table text, and optionally the
     * transferred dishes.
     */
    public static RenderRequest renderTransferSlip(Sale sale, String dispTable) {
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n</head>\n<body>\n  <div style=\"width: 565px;\" >\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">");
        html.append(App.getInstance().getStringRes(R.string.phieu_chuyen_ban));
        html.append("</div>\n      <div style=\"display: flex; justify-content: space-between; margin-top: 10px; font-size: 25px;\">\n        <div style=\"margin-bottom: 5px;\"><b>");
        html.append(App.getInstance().getStringRes(R.string.ma_hd));
        // The code line prints "#" followed by the transaction id suffix. The "#" is literal text
        // here, not a placeholder.
        html.append("  : </b>#");
        html.append(sale.getTranIdSuffix())
                .append("</div>\n      </div>\n  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.gio)).append("  : </b>").append(DateUtils.formatTime(sale.getOrderTime()))
                .append("</div>\n      </div>\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.date)).append(": </b>").append(DateUtils.formatDate(sale.getOrderTime()))
                .append("</div>\n      </div>\n    </div>  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.nhan_vien)).append(": </b>").append(sale.getEmployeeNameOrEmpty())
                .append("</div>\n    </div> <div style=\"text-align: center; text-transform: uppercase; padding-bottom:10px; font-weight: bold; font-size: 30px;\">")
                .append(dispTable).append("</div>\n");
        // The dish list is included only when the store's print-item-on-switch setting equals 1.
        // Any other value leaves itemTsf empty.
        int typePrint = App.getInstance().getPosData().getExtraData().getPrintItemSwitchTable();
        String itemTsf = "";
        if (typePrint == 1) {
            ArrayList items = sale.getSaleDetails();
            int itemCount = items.size();
            int i = 0;
            while (i < itemCount) {
                Object o = items.get(i);
                i++;
                SaleDetail2 detail = (SaleDetail2) o;
                // Each dish line reads "-name (qty)" followed by the topping description on the
                // next line. A dish without toppings still gets an empty second line.
                itemTsf = itemTsf + "  -" + detail.getItemName() + " (" + CurrencyFormat.toPlainNumber(detail.getQuantity()) + ")<br>  " + detail.describeToppings() + "<br>";
            }
            itemTsf = "<div style=\"margin-bottom: 5px; font-size: 25px;\"><b>" + App.getInstance().getStringRes(R.string.transfer_dishes)
                    + ":</b><br>" + itemTsf + "</div>\n";
        }
        // The footer carries a top rule here, separating it from the dish list.
        String page = html.append(itemTsf)
                .append("    <div style=\"text-align: center; padding-bottom: 20px; padding-top:30px;border-top: 1px solid #000000; font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString();
        App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        return RenderRequest.create(page, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints a receipt for a payment toward a customer's debt. It shows the shift, the cashier
     * email and the payment date, an optional print time, the customer, the debt before payment,
     * the paid amount, the debt left, the payment method id and three signature columns.
     */
    public static RenderRequest renderDebtPaymentSlip(Transaction txn) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n      <div style=\"text-align: center;font-weight: bold;  font-size: 25px;\">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">")
                .append(App.getInstance().getStringRes(R.string.dia_chi))
                .append(": #address</div>\n <div style=\"text-align: center; text-transform: uppercase; margin-top: 20px; font-weight: bold; font-size: 35px;\">")
                .append(App.getInstance().getStringRes(R.string.debt_payment_slip))
                .append("</div>\n  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.shift)).append(": </b>").append(txn.getShiftId())
                .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>").append(App.getInstance().getStringRes(R.string.tn))
                .append(": </b>").append(userSession.getEmail()).append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.date)).append(": </b>")
                .append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(txn.getTxnDate())).append("</div>\n");
        // print time is shown only when printing more than five minutes after the payment
        String timeIn;
        // For example, a payment at 10:00:00 printed at 10:04 shows no print time, while the same
        // payment printed at 10:06 does. 300000 ms is 5 × 60 × 1000.
        if (System.currentTimeMillis() - txn.getTxnDate() > 300000L) {
            timeIn = "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.gio_in) + ": </b>"
                    + DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(System.currentTimeMillis()) + "</div>\n";
        } else {
            timeIn = "";
        }
        // The remaining debt printed is |remaining − amount|. For example, 500000 and 200000 give
        // 300000. Each of the three figures is shown without sign through Math.abs.
        String html2 = html.append(timeIn)
                .append("      </div>\n      </div>\n<div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.customer_name)).append(": </b></div>           <div> ").append(encodeText(txn.getCustomerName()))
                .append("</div>\n    </div><div style=\"display: flex; margin-top: 3px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.debt_total_amount)).append(": </b></div>           <div>  ")
                .append(CurrencyFormat.formatPlainAmount(Math.abs(txn.getRemainingAmount())))
                .append("</div>\n    </div><div style=\"display: flex; margin-top: 3px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.payment_amount)).append(": </b></div>           <div> <b> ")
                .append(CurrencyFormat.formatPlainAmount(Math.abs(txn.getAmount())))
                .append("</b></div>\n    </div><div style=\"display: flex; margin-top: 3px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.debt_customers)).append(": </b></div>           <div>  ")
                .append(CurrencyFormat.formatPlainAmount(Math.abs(txn.getRemainingAmount() - txn.getAmount())))
                .append("</div>\n    </div>    </div><div style=\"display: flex; margin-top: 3px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.phuong_thuc_thanh_toan)).append(": </b></div>           <div>")
                .append(txn.getPaymentMethodId())
                .append("</div>\n    </div><table style=\"width:100%; margin-top: 10px;\"> <tr>      <th style=\"border:0\">")
                .append(App.getInstance().getStringRes(R.string.nguoi_nop_tien)).append("</th>\n      <th style=\"border:0\">")
                .append(App.getInstance().getStringRes(R.string.nguoi_lap_phieu)).append("</th>\n      <th style=\"border:0\">")
                .append(App.getInstance().getStringRes(R.string.thu_quy))
                .append("</th>\n    </tr><tr>      <td style=\"text-align: center\"><i>")
                .append(App.getInstance().getStringRes(R.string.chu_ky)).append("</i></td>\n      <td style=\"text-align: center\"><i>")
                .append(App.getInstance().getStringRes(R.string.chu_ky)).append("</i></td>\n      <td style=\"text-align: center\"><i>")
                .append(App.getInstance().getStringRes(R.string.chu_ky))
                .append("</i></td>\n    </tr></table>    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000; margin-top: 50px;\">\n  </div>\n    <div style=\"text-align: center; padding-bottom: 20px; padding-top: 10px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString();
        StoreInfo store = App.getInstance().getPosData();
        // The store name and address are filled in after the page is built, in the same order as
        // on the other slips.
        return RenderRequest.create(html2.replace("#posname", store.getStoreName()).replace("#address", store.getAddress()), 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints the list of items that are still unpaid. It has the store header, the cashier email,
     * the print time, and a two-column table of item names and quantities.
     */
    public static RenderRequest renderUnpaidItemsSlip(ArrayList items) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n      <div style=\"text-align: center;font-weight: bold;  font-size: 25px;\">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">")
                .append(App.getInstance().getStringRes(R.string.dia_chi))
                .append(": #address</div>\n <div style=\"text-align: center; text-transform: uppercase; margin-top: 20px; font-weight: bold; font-size: 35px;\">")
                .append(App.getInstance().getStringRes(R.string.list_of_unpaid_items))
                .append("</div>\n  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.tn)).append(": </b>").append(userSession.getEmail())
                .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>").append(App.getInstance().getStringRes(R.string.gio_in))
                .append(": </b>").append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(System.currentTimeMillis()))
                .append("</div>\n      </div>\n      </div>\n<table style=\"width:100%; margin-top: 10px;\"> ");
        // The table starts with its header row. Each item then adds one row with its name and a
        // centered quantity.
        String tableInh = "<tr> <th >\n" + App.getInstance().getStringRes(R.string.item_name) + "</th>\n<th>\n" + App.getInstance().getStringRes(R.string.quantity)
                + "</th></tr>";
        int itemCount = items.size();
        int i = 0;
        while (i < itemCount) {
            Object o = items.get(i);
            i++;
            // Each element must be a SaleDetail2, which is assigned to a SaleDetail variable. Any
            // other element type throws ClassCastException.
            SaleDetail item = (SaleDetail2) o;
            tableInh = tableInh + "<tr> <td >\n" + item.getItemName() + "</td>\n<td align=\"center\">\n"
                    + CurrencyFormat.formatPlainAmount(item.getQuantity()) + "</td></tr>";
        }
        // An empty list produces a table with only the header row.
        String html2 = html.append(tableInh)
                .append("</table>    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000; margin-top: 50px;\">\n  </div>\n    <div style=\"text-align: center; padding-bottom: 20px; padding-top: 10px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString();
        StoreInfo store = App.getInstance().getPosData();
        return RenderRequest.create(html2.replace("#posname", store.getStoreName()).replace("#address", store.getAddress()), 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints a QR code that the customer scans to pay a sale. The page shows the transaction id
     * suffix, a 300px QR drawn in the web view by the bundled qrious script, the store's
     * configured text lines and the total.
     */
    public static RenderRequest renderQrPaymentSlip(Sale sale, String content) {
        // The QR display is logged to analytics under the TRANSFER method with a "qr_slip" source
        // tag. A null sale is logged with a null transaction id.
        AnalyticsLogger.logQrShow("TRANSFER", "qr_slip", sale != null ? sale.getTranId() : null);
        StoreConfig configs = App.getInstance().getPosData().getExtraData();
        // The QR value is embedded in a single-quoted script literal, which is why it goes through
        // encodeScriptText. The QRious object draws into the canvas with id qr-code once the page
        // runs its scripts.
        String html = "<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script><style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px; \" >\n <div style=\"text-align: center; font-weight: bold; font-size: 30px; padding-bottom:10px; \">"
                + App.getInstance().getStringRes(R.string.ma_hd) + ": #" + sale.getTranIdSuffix()
                + "</div>\n<div  style=\"overflow: hidden; height: 300px; width: 300px; position: relative; margin:auto;\" ><canvas id=\"qr-code\"></canvas></div><script type=\"text/javascript\">\nvar qr = new QRious({\n                    element: document.getElementById('qr-code'),\n                    size: 300,\n                    value: '"
                + encodeScriptText(content)
                + "'\n}); qr.set( )\n</script>    <div style=\"text-align: center; margin-top:5px; padding: 35px 0 0px; font-size: 25px;\">"
                + configs.getPinCode() + "</div>    <div style=\"text-align: center; font-size: 25px;\">" + configs.getPrintType()
                + "</div>    <div style=\"text-align: center; font-size: 25px;\">" + configs.getPrintLimit()
                + "</div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:10px\">\n      <div style=\"font-weight: bold\">"
                + App.getInstance().getStringRes(R.string.total_payment) + ":</div>      <div style=\"font-weight: bold\">"
                + CurrencyFormat.formatPlainAmount(sale.getTotalAmount())
                + "</div>\n    </div>    <div style=\"text-align: center; margin-top:15px; border-top: 1px solid #000000; padding: 35px 0 0px; font-size: 25px; font-weight: bold\"></div>    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by receipts.example </div>    </div>\n</body>\n</html>";
        // The slip uses the shared width and default text zoom.
        return RenderRequest.create(html, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints a self-test page for a configured printer. It shows the device summary, the store
     * name and address, and the current time both as text and as raw milliseconds.
     */
    public static RenderRequest renderSelfTest(PrinterDevice2 deviceSetting) {
        String html = "\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n</head>\n<body>\n  <div style=\"width: 565px;\" >\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px; \">In SelfTest </div>\n      <div style=\"  font-size: 25px; text-align:center;\">#device</div>\n      <div style=\"font-weight: bold; font-size: 25px; text-align:center;\">#posname</div>\n    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000;\">\n      <div style=\"font-size: 25px;width: 550px;\">"
                + App.getInstance().getStringRes(R.string.dia_chi)
                + ": #address</div>\n    </div>\n    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000;\">\n      <div style=\"font-size: 25px;width: 550px;\">Time:"
                + DateUtils.currentDateTime() + "- " + System.currentTimeMillis()
                + "</div>\n    </div>\n    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000;\">\n    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n  </div>\n</body>\n</html>";
        // The device summary always has the name, connection type and type. The IP is added only
        // for Wi-Fi printers, and the position and categories only when the printer has extra
        // data.
        String devicel = "<b>Device:</b> " + deviceSetting.getPrinterName() + "<br> <b>Connect:</b> " + deviceSetting.getConnectionType() + "<br><b>Type:</b> " + deviceSetting.getType();
        if (deviceSetting.isWifi()) {
            devicel += "<br><b>Ip:</b> " + deviceSetting.getIpAddress();
        }
        if (deviceSetting.getExtraData() != null) {
            PrinterDevice device = deviceSetting.getExtraData();
            devicel += "<br> <b>Position:</b> " + device.getPrinterPosition();
            // One Category line is added for each item type assigned to this printer, in list
            // order.
            ArrayList categories = device.getListCategories();
            int categoryCount = categories.size();
            int i = 0;
            while (i < categoryCount) {
                Object o = categories.get(i);
                i++;
                ItemType type = (ItemType) o;
                devicel += "<br><b>Category:</b> " + type.getItemTypeName();
            }
        }

        StoreInfo store = App.getInstance().getPosData();
        // #device is replaced after #posname and #address, so a device summary containing those
        // tokens is inserted as it stands.
        html = html
                .replace("#posname", store.getStoreName())
                .replace("#address", store.getAddress())
                .replace("#device", devicel);
        return RenderRequest.create(html, 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Builds the standard sale bill from the template's main bill config. Almost every block comes
     * from an inherited helper, and each helper decides on its own whether to print anything. A
     * heading that depends on the sale state fills #numberbill at the end.
     */
    public static RenderRequest renderSaleBill(Sale sale) {
        BillConfig billConfig = App.getInstance().getPosStore().getBillTemplate().getExtraData();
        // The blocks run in a fixed order: logo, title, header columns, item table, then
        // discounts, taxes, fees, voucher, subtotal, currency exchange, payments, debt and wallet
        // balance. The store block, customer, subtitle, QR codes, voucher used, customer info, VAT
        // QR and bold closing line follow.
        String html = ("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script><style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n"
                + logoHtml(billConfig)
                + "\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">#namebill </div>#numberbill  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div style=\"flex: 1\">\n        <div style=\"font-weight: bold; margin-bottom: 5px;\">"
                + billNoHtml(sale, billConfig) + "</div>\n        <div style=\"margin-bottom: 5px;\"> " + sellerHtml(sale, billConfig)
                + "</div>\n        <div style=\"margin-bottom: 5px;\"> " + checkinTimeHtml(sale, billConfig) + "</div>\n" + guestCountHtml(sale)
                + "      </div>\n      <div style=\"flex: 1\">\n        <div style=\"margin-bottom: 5px;\"> "
                + cashierHtml(sale, billConfig) + "</div>\n        <div style=\"margin-bottom: 5px;\">" + dateHtml(sale, billConfig)
                + "</div>\n        <div style=\"margin-bottom: 5px;\"> " + checkoutTimeHtml(sale, billConfig)
                + "</div>\n      </div>\n    </div>" + ReceiptHtmlBuilder.buildReceiptTable(sale, billConfig) + totalLineHtml(sale, billConfig)
                + itemDiscountHtml(sale, billConfig) + totalDiscountHtml(sale, billConfig)
                + extraDiscountHtml(sale) + partnerMarketingHtml(sale) + discountsHtml(sale) + taxHtml(sale)
                + vatAmountHtml(sale) + deductTaxHtml(sale) + shipFeeHtml(sale) + commissionHtml(sale)
                + voucherHtml(sale) + amountAfterDiscountHtml(sale) + subtotalHtml(sale, billConfig)
                + exchangeCurrencyHtml(sale.getTotalAmount(), billConfig) + paymentsHtml(sale, billConfig, false) + debtHtml(sale, billConfig)
                + balanceRemainHtml(sale.getExtraData().parseExtraPayment())
                + "    <div style=\" padding: 5px 0 15px;  \">\n      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px;  \">"
                + storeAddressHtml(billConfig) + "</div>\n" + customerBlockHtml(sale, billConfig) + subtitleHtml(billConfig)
                + qrBlockHtml(sale, billConfig) + "    </div>\n\n" + voucherUsedHtml(sale)
                + customerInfoHtml(sale, billConfig) + vatQrHtml(sale, billConfig)
                + "    <div style=\"text-align: center; margin-top:15px; border-top: 1px solid #000000; padding: 15px 0 0px; font-size: 25px; font-weight: bold\">"
                + boldLineHtml(billConfig)
                + "</div>    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .replace("#numberbill",
                        sale.isPrinted()
                                ? (sale.hasTable()
                                ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.ban) + ": #number</div>\n"
                                : " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.return_code) + ": #number</div>\n")
                                .replace("#number", sale.getTableNameOrEmpty())
                                : billConfig.isGroupSourceAndTranno()
                                ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\"> #number</div>\n"
                                .replace("#number", sale.getTableNameOrEmpty() + " " + sale.getTranNo())
                                : (" <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.so_hd) + ": #number</div>\n")
                                .replace("#number", sale.getTranNo()));
        // The title and store name are filled after #numberbill, since the heading fragment never
        // contains those tokens.
        StoreInfo store = App.getInstance().getPosData();
        String htmlPage = html
                .replace("#namebill", invoiceTitle(sale, billConfig))
                .replace("#posname", store.getStoreName());

        // The scale factor comes from the bill config's font size rate.
        return RenderRequest.create(htmlPage, 590, billConfig.getFontSizeRate());
    }

    /**
     * Builds the compact sale bill from the mini bill config. The helpers are the same as
     * renderSaleBill, but the layout is one column with the store name and address at the top.
     */
    public static RenderRequest renderSaleBillAlt(Sale sale) {
        // The whole bill template is kept as settings. customerInfoHtml reads the mini config from
        // it again; the other helpers get billConfig.
        app.config2.StoreConfig settings = App.getInstance().getPosStore().getBillTemplate();
        BillConfig billConfig = settings.getExtraPosMini();
        // Compared with renderSaleBill, amountAfterDiscountHtml comes before voucherHtml. The
        // store name and address appear near the top instead of in the closing block.
        String html = ("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script><style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n"
                + logoHtml(billConfig)
                + "\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">#namebill </div>#numberbill      <div style=\"text-align: center;font-weight: bold; font-size: 25px;\">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">"
                + storeAddressHtml(billConfig)
                + " </div>\n        <div style=\"font-weight: bold; margin-bottom: 5px;margin-top: 30px;font-size: 25px;\">"
                + billNoHtml(sale, billConfig) + "</div>\n        <div style=\"margin-bottom: 5px;font-size: 25px;\">" + sellerHtml(sale, billConfig)
                + "</div>\n        <div style=\"margin-bottom: 5px;font-size: 25px;\">" + cashierHtml(sale, billConfig)
                + "</div>\n        <div style=\"margin-bottom: 5px;font-size: 25px;\">" + dateHtml(sale, billConfig)
                + "</div>\n      <div>\n        <span style=\"margin-bottom: 5px;font-size: 25px;\"> " + checkinTimeHtml(sale, billConfig)
                + "</span>        <span style=\"margin-bottom: 5px;font-size: 25px;\"> " + checkoutTimeHtml(sale, billConfig)
                + "</span>      </div>\n" + ReceiptHtmlBuilder.buildReceiptTable(sale, billConfig) + totalLineHtml(sale, billConfig)
                + itemDiscountHtml(sale, billConfig) + totalDiscountHtml(sale, billConfig)
                + extraDiscountHtml(sale) + partnerMarketingHtml(sale) + discountsHtml(sale) + taxHtml(sale)
                + vatAmountHtml(sale) + deductTaxHtml(sale) + shipFeeHtml(sale) + commissionHtml(sale)
                + amountAfterDiscountHtml(sale) + voucherHtml(sale) + subtotalHtml(sale, billConfig)
                + exchangeCurrencyHtml(sale.getTotalAmount(), billConfig) + paymentsHtml(sale, billConfig, false) + debtHtml(sale, billConfig)
                + balanceRemainHtml(sale.getExtraData().parseExtraPayment()) + "    <div style=\" padding: 5px 0 15px;  \">\n"
                + customerBlockHtml(sale, billConfig) + subtitleHtml(billConfig)
                + qrBlockHtml(sale, billConfig) + "    </div>\n\n" + voucherUsedHtml(sale)
                + customerInfoHtml(sale, settings.getExtraPosMini()) + vatQrHtml(sale, billConfig)
                + "    <div style=\"text-align: center; margin-top:15px; border-top: 1px solid #000000; padding: 15px 0 0px; font-size: 25px; font-weight: bold\">"
                + boldLineHtml(billConfig)
                + "</div>    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .replace("#numberbill",
                        sale.isPrinted()
                                ? (sale.hasTable()
                                ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.ban) + ": #number</div>\n"
                                : " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.return_code) + ": #number</div>\n")
                                .replace("#number", sale.getTableNameOrEmpty())
                                : billConfig.isGroupSourceAndTranno()
                                ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\"> #number</div>\n"
                                .replace("#number", sale.getTableNameOrEmpty() + " " + sale.getTranNo())
                                : (" <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.so_hd) + ": #number</div>\n")
                                .replace("#number", sale.getTranNo()));
        // #numberbill, #namebill and #posname are filled in the same order and by the same rules
        // as the standard bill.
        StoreInfo store = App.getInstance().getPosData();
        String htmlPage = html
                .replace("#namebill", invoiceTitle(sale, billConfig))
                .replace("#posname", store.getStoreName());

        return RenderRequest.create(htmlPage, 590, billConfig.getFontSizeRate());
    }

    /**
     * Builds the detailed bill from the fourth template config, with English labels. Most rows are
     * built inline instead of through helpers, and configured title texts override the default
     * labels. Amounts use formatWithCurrency throughout.
     */
    public static RenderRequest renderDetailedSaleBill(Sale sale) {
        app.config2.StoreConfig settings = App.getInstance().getPosStore().getBillTemplate();
        // config, config1, config2, config3 and configs3 all come from the same
        // getExtraBillTemplate4() call on the current bill template, so they all read the same
        // settings.
        BillConfig config = settings.getExtraBillTemplate4();
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script><style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n");
        BillConfig config1 = App.getInstance().getPosStore().getBillTemplate().getExtraBillTemplate4();
        PrefsHelper prefs = App.getInstance().getPrefs();
        String qrVat = "";
        String mlabel = prefs.getString("IMAGE_LOGO_PRINTER_PATH", "");
        // The logo comes from the IMAGE_LOGO_PRINTER_PATH preference. When isShowPoints() is on,
        // it is drawn in a wide 80% box and scaled to fit. Otherwise it is drawn in a centered
        // 250px square. With no path, no logo is printed.
        html.append(TextUtils.isEmpty(mlabel) ? ""
                : config1.isShowPoints()
                ? "<div style=\"overflow: hidden; height: 250px; width: 80%; display: flex; align-items: center; justify-content: center; margin: auto;\">\n<img style=\"max-width: 100%; max-height: 100%; object-fit: contain;\" src=\"file:///" + mlabel + "\"/>\n</div>"
                : "<div style=\"overflow: hidden; height: 250px; width: 250px; position: relative; margin:auto \"><img style=\"position: absolute; width: 100%; top: 50%; left: 50%; transform: translate(-50%, -50%); \" src=\"file:///" + mlabel + "\"/></div>");
        html.append("\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">#namebill </div>#numberbill  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div style=\"flex: 1\">\n        <div style=\"font-weight: bold; margin-bottom: 5px;\">");
        String defaultCode = App.getInstance().getStringRes(R.string.ma_hd_en);
        // Each header label uses the configured title when non-empty and the English default
        // string otherwise. The code line prints "#" plus the transaction id suffix.
        html.append((!TextUtils.isEmpty(config.getTitleCode()) ? config.getTitleCode() : defaultCode) + ": #" + sale.getTranIdSuffix());
        html.append("</div>\n        <div style=\"margin-bottom: 5px;\">");
        String defaultTable = App.getInstance().getStringRes(R.string.ban_en);
        html.append("<b>" + (!TextUtils.isEmpty(config.getTitleTable()) ? config.getTitleTable() : defaultTable) + ": </b>" + tableDisplayName(sale));
        html.append("</div>\n        <div style=\"margin-bottom: 5px;\">");
        String defaultTimeIn = App.getInstance().getStringRes(R.string.gio_vao_en);
        html.append("<b>" + (!TextUtils.isEmpty(config.getTitleTimeIn()) ? config.getTitleTimeIn() : defaultTimeIn) + ": </b>"
                + DateUtils.formatTime(sale.getOrderTime()));
        html.append("</div>\n");
        // The people-count row is skipped when the count is exactly 0.
        html.append(sale.getExtraData().getPeopleCount() == 0L ? ""
                : "<div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.so_nguoi_en) + ": </b>" + sale.getExtraData().getPeopleCount()
                + "</div>\n");
        html.append("      </div>\n      <div style=\"flex: 1\">\n        <div style=\"margin-bottom: 5px;\">");
        String defaultCashier = App.getInstance().getStringRes(R.string.tn_en);
        html.append("<b>" + (!TextUtils.isEmpty(config.getTitleCashier()) ? config.getTitleCashier() : defaultCashier) + ": </b>" + sale.getEmployeeNameOrEmpty());
        html.append("</div>\n        <div style=\"margin-bottom: 5px;\">");
        String defaultDate = App.getInstance().getStringRes(R.string.date_en);
        // The date shows the transaction date formatted through the slash-date format on a
        // Calendar set to that time. The time-out line below uses the same transaction date, and
        // the time-in line uses the order time.
        StringBuilder dateLine = new StringBuilder("<b>").append(!TextUtils.isEmpty(config.getTitleDate()) ? config.getTitleDate() : defaultDate).append(": </b>");
        long tranDate = sale.getTranDate();
        DateFormat dateFormat = DateUtils.DATE_SLASH_FORMAT;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(tranDate);
        html.append(dateLine.append(dateFormat.format(instance.getTime())).toString());
        html.append("</div>\n        <div style=\"margin-bottom: 5px;\">");
        String defaultTimeOut = App.getInstance().getStringRes(R.string.gio_ra_en);
        html.append("<b>" + (!TextUtils.isEmpty(config.getTitleTimeOut()) ? config.getTitleTimeOut() : defaultTimeOut) + ": </b>"
                + DateUtils.formatTime(sale.getTranDate()));
        html.append("</div>\n      </div>\n    </div>");
        html.append(ReceiptHtmlBuilder.buildReceiptTable(sale, config));
        // The item-count line reports the sale's total quantity and appears only when the count
        // option is on.
        html.append(App.getInstance().getPosStore().getBillTemplate().getExtraBillTemplate4().isShowCountItemBill()
                ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px;  border-bottom: 1px solid #000000; font-size: 25px; padding-top:10px\">\n      <div>"
                + App.getInstance().getStringRes(R.string.total_items_en) + ": " + CurrencyFormat.formatPlainAmount(sale.getTotalQuantity()) + "</div>    </div>"
                : "");
        String itemDiscountLine;
        // With discounts enabled, the item discount line shows the price discount plus the detail
        // discount. For example, 3000 and 2000 show 5000.
        if (config.isEnableDiscount()) {
            double totalDiscountBefore = sale.getAmountDiscountDetail();
            itemDiscountLine = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px;  border-bottom: 1px solid #000000; font-size: 25px; padding-top:10px\">\n      <div>Total item discount: "
                    + CurrencyFormat.formatWithCurrency(sale.getAmountDiscountPrice() + totalDiscountBefore) + "</div>    </div>";
        } else {
            itemDiscountLine = "";
        }
        html.append(itemDiscountLine);
        BillConfig config2 = App.getInstance().getPosStore().getBillTemplate().getExtraBillTemplate4();
        double discountPrice = sale.getAmountDiscountPrice();
        // With discounts enabled, the amount line shows origin minus detail discount, for example
        // 100000 − 5000 = 95000. Otherwise it shows origin plus price discount, and the discount
        // follows on its own line.
        String p2 = config2.isEnableDiscount()
                ? CurrencyFormat.formatWithCurrency(sale.getAmountOrigin() - sale.getAmountDiscountDetail())
                : CurrencyFormat.formatWithCurrency(sale.getAmountOrigin() + discountPrice);
        html.append("<div style=\"display: flex; justify-content: space-between; margin-top: 5px;  font-size: 25px; padding-top:10px\">\n      <div style=\"font-weight: bold\">"
                + App.getInstance().getStringRes(R.string.thanh_tien_en) + ":</div>      <div style=\"font-weight: bold\">" + p2
                + "</div>\n    </div>");
        String discountLine;
        // The separate discount line appears only when discounts are not enabled and the combined
        // discount is non-zero. It is printed with a leading minus.
        if (!App.getInstance().getPosStore().getBillTemplate().getExtraBillTemplate4().isEnableDiscount()) {
            double totalDiscountBefore = sale.getAmountDiscountDetail();
            double totalDiscount = sale.getAmountDiscountPrice() + totalDiscountBefore;
            if (totalDiscount != 0.0) {
                discountLine = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n       <div>"
                        + App.getInstance().getStringRes(R.string.discount_item_en) + ":</div>      <div >- " + CurrencyFormat.formatWithCurrency(totalDiscount)
                        + "</div>\n    </div>";
            } else {
                discountLine = "";
            }
        } else {
            discountLine = "";
        }
        html.append(discountLine);
        String extraDiscount;
        // The extra discount row appears only for a non-zero total extra discount. The amount
        // shown is always its absolute value, after a minus sign.
        if (sale.getAmountDiscountTotal() == 0.0) {
            extraDiscount = "";
        } else {
            String name = sale.getDiscountExtraName();
            String dis = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n           <div  style=\"min-width: 200px\" >"
                    + App.getInstance().getStringRes(R.string.discount_extra_amount_en) + " #dispeprcent " + name
                    + ": </div>           <div >- " + CurrencyFormat.formatWithCurrency(Math.abs(sale.getAmountDiscountTotal())) + "</div>\n    </div>";
            // A positive extra-discount rate is shown as a percentage. For example, 0.07 × 100 is
            // 7.000000000000001 in double arithmetic, and rounding to four decimals prints "7%". A
            // rate that is not positive leaves the percent empty.
            extraDiscount = sale.getDiscountExtra() > 0.0
                    ? dis.replace("#dispeprcent",
                    CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, sale.getDiscountExtra() * 100.0)).concat("%"))
                    : dis.replace("#dispeprcent", "");
        }
        html.append(extraDiscount);
        // The partner marketing row appears only for a non-zero amount and, unlike the discounts,
        // has no minus sign.
        html.append(sale.getPartnerMarketingAmount() == 0.0 ? ""
                : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>"
                + App.getInstance().getStringRes(R.string.partner_marketing_en) + ":</div>           <div >"
                + CurrencyFormat.formatWithCurrency(sale.getPartnerMarketingAmount()) + "</div>\n    </div>");
        String dis;
        // When the VAT discount is positive, one row per item-type key is printed with that key's
        // amount from the map, each after a minus sign.
        if (sale.getDiscountVatAmount() > 0.0) {
            HashMap data = sale.getItemTypeMap();
            dis = "";
            for (String key : (Set<String>) data.keySet()) {
                dis = dis + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div  >"
                        + key + " </div>           <div style=\"min-width: 120px; text-align: right;\"> -"
                        + CurrencyFormat.formatWithCurrency((Double) data.get(key))
                        + "</div>\n    </div>";
            }
        } else {
            dis = "";
        }
        // The service charge row replaces #name in its label with the charge name. A positive rate
        // adds a percentage the same way as the extra discount, for example 0.05 giving "5%".
        if (sale.getServiceChargeAmount() != 0.0) {
            String pdvLine = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"min-width: 200px\"  >"
                    + App.getInstance().getStringRes(R.string.tien_pdv_en).replace("#name", sale.getServiceChargeName())
                    + ": </div>           <div style=\"text-align: right;min-width: 50px\">#dispeprcent</div>           <div  >"
                    + CurrencyFormat.formatWithCurrency(sale.getServiceChargeAmount()) + "</div>\n    </div>";
            if (sale.getServiceCharge() > 0.0) {
                dis = dis + pdvLine.replace("#dispeprcent",
                        CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, sale.getServiceCharge() * 100.0)).concat("") + "%");
            } else {
                dis = dis + pdvLine.replace("#dispeprcent", "");
            }
        }
        html.append(dis);
        String tax;
        // With no VAT the tax block is empty. Otherwise per-item VAT on a sale with mixed rates
        // prints one row per rate key, and any other case prints one row with a single rate.
        if (sale.getVatAmount() == 0.0) {
            tax = "";
        } else {
            StoreConfig configs2 = App.getInstance().getPosData().getExtraData();
            if (configs2.isItemVat() && sale.hasMixedVat()) {
                HashMap data = sale.getItemGroupMap();
                tax = "";
                for (String key : (Set<String>) data.keySet()) {
                    tax = tax + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"min-width: 200px\" >"
                            + App.getInstance().getStringRes(R.string.tien_thue_en) + "(VAT: " + key
                            + "%): </div>           <div>"
                            + CurrencyFormat.formatWithCurrency((Double) data.get(key))
                            + "</div>\n    </div>";
                }
            } else {
                // For the single-rate row, per-item VAT stores use the first item's VAT rate.
                // Others use the sale's extra VAT rate, and that rate is blanked when it is 0.0.
                String taxLine = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"min-width: 200px\" >"
                        + App.getInstance().getStringRes(R.string.tien_thue_en) + "(VAT: #dispeprcent): </div>           <div>"
                        + CurrencyFormat.formatWithCurrency(sale.getVatAmount()) + "</div>\n    </div>";
                String percentTax = CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, sale.getVatExtra() * 100.0)).concat("");
                if (configs2.isItemVat()) {
                    percentTax = CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, sale.getFirstItemVat() * 100.0)).concat("");
                } else if (sale.getVatExtra() == 0.0) {
                    percentTax = "";
                }
                tax = taxLine.replace("#dispeprcent", percentTax + "%");
            }
        }
        html.append(tax);
        // The amount-with-VAT row follows whenever VAT is positive and shows the sale's net total.
        html.append(sale.getVatAmount() > 0.0
                ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div   style=\"font-weight: bold\"  >"
                + App.getInstance().getStringRes(R.string.thanh_tien_vat_en) + ":</div>            <div style=\"font-weight: bold\">"
                + CurrencyFormat.formatWithCurrency(sale.getNetTotal()) + "</div>\n    </div>" : "");
        // Commission and voucher rows print only for non-zero amounts, each shown after a minus
        // sign.
        html.append(sale.getCommissionAmount() == 0.0 ? ""
                : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n           <div>"
                + App.getInstance().getStringRes(R.string.commission_amount_bill_en) + ": </div>           <div >- "
                + CurrencyFormat.formatWithCurrency(sale.getCommissionAmount()) + "</div>\n    </div>");
        html.append(sale.getVoucherAmount() == 0.0 ? ""
                : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>"
                + App.getInstance().getStringRes(R.string.tong_voucher_en) + ":</div>           <div >- " + CurrencyFormat.formatWithCurrency(sale.getVoucherAmount())
                + "</div>\n    </div>");
        String tienconlai;
        // With a voucher code, the amount-after-discount row shows the net total after the
        // voucher.
        if (sale.hasVoucherCode()) {
            tienconlai = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div   style=\"font-weight: bold\"  >"
                    + App.getInstance().getStringRes(R.string.tien_sau_giamgia_en) + " :</div>            <div style=\"font-weight: bold\">"
                    + CurrencyFormat.formatWithCurrency(sale.getNetTotalAfterVoucher()) + "</div>\n    </div>";
        } else {
            tienconlai = "";
        }
        // The shipping fee row follows the voucher row only when the net amount is positive.
        html.append(sale.getNetAmount() > 0.0
                ? tienconlai + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div >"
                + App.getInstance().getStringRes(R.string.ship_fee_en) + ":</div>            <div >"
                + CurrencyFormat.formatWithCurrency(sale.getNetAmount()) + "</div>\n    </div>" : tienconlai);
        String subtotalLine = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; border-top: 1px solid #000000; font-size: 25px; padding-top:10px\">\n      <div style=\"font-weight: bold\">"
                + App.getInstance().getStringRes(R.string.subtotal_en) + ":</div>      <div style=\"font-weight: bold\">"
                + CurrencyFormat.formatWithCurrency(sale.getTotalAmount()) + "</div>\n    </div>";
        // The subtotal always prints. The reverse-VAT line is added under it only when the config
        // asks for amounts with VAT and the reverse VAT is positive.
        html.append(config.isShowAmountWithVat() && sale.getVatTaxReverse() > 0.0
                ? subtotalLine + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-style: italic; font-size: 25px; padding-top:5px\">\n      <div >"
                + App.getInstance().getStringRes(R.string.amount_resver_vat_en)
                + ":</div>      <div style=\"font-weight: bold\">" + CurrencyFormat.formatWithCurrency(sale.getVatTaxReverse())
                + " VAT </div>\n    </div>" : subtotalLine);
        // The currency exchange block uses the sale total and the template-4 config.
        html.append(exchangeCurrencyHtml(sale.getTotalAmount(), config));
        BillConfig config3 = App.getInstance().getPosStore().getBillTemplate().getExtraBillTemplate4();
        SaleData saleData = sale.getExtraData();
        ArrayList mPayList = sale.getSalePayments();
        String paymentList;
        // Recorded payments are listed only for sales that are not take-away. Take-away sales get
        // the deposit, QR and fee preview branch instead, and a non-take-away sale with no
        // payments prints nothing here.
        if (!mPayList.isEmpty() && !sale.isOrderTypeTakeAway()) {
            int paymentCount = mPayList.size();
            paymentList = "";
            int i = 0;
            while (i < paymentCount) {
                Object o = mPayList.get(i);
                i++;
                SalePayment payment = (SalePayment) o;
                // The cash method line depends on the payment-id option. With it on and money
                // received recorded, the received amount and the change follow the payment. With
                // money received at 0.0 or the option off, only the payment line is shown.
                if (PaymentInfo.COD_TYPE.equals(payment.getPaymentMethodId())) {
                    if (config3.isShowPaymentId()) {
                        if (saleData.getMoneyReceived() == 0.0) {
                            paymentList = paymentList + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                                    + PaymentLabels.buildPaymentLabelEn(payment) + "</div>           <div >"
                                    + CurrencyFormat.formatWithCurrency(payment.getAmount()) + "</div>\n    </div>";
                        } else {
                            paymentList = paymentList + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                                    + PaymentLabels.buildPaymentLabelEn(payment) + "</div>           <div >"
                                    + CurrencyFormat.formatWithCurrency(payment.getAmount())
                                    + "</div>\n    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px;  font-size: 25px; padding-top:5px\">\n      <div style=\"padding-left:10px;\"> "
                                    + App.getInstance().getStringRes(R.string.tien_nhan_en) + "</div>      <div>"
                                    + CurrencyFormat.formatWithCurrency(saleData.getMoneyReceived())
                                    + "</div>\n    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n      <div style=\"padding-left:10px;\"> "
                                    + App.getInstance().getStringRes(R.string.tien_thua_en) + "</div>      <div>"
                                    + CurrencyFormat.formatWithCurrency(saleData.getExcessCash()) + "</div>\n    </div>";
                        }
                    } else {
                        paymentList = paymentList + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                                + PaymentLabels.buildPaymentLabelEn(payment) + "</div>           <div >"
                                + CurrencyFormat.formatWithCurrency(payment.getAmount()) + "</div>\n    </div>";
                    }
                    // With the campaign flag on, a message and the QR returned by momoQrHtml are
                    // added after the cash line. Nothing is added, and nothing is logged, when
                    // that QR markup is empty.
                    if (App.getInstance().getPosData().getExtraData().isMomoPayLaterCampaign()) {
                        String messBill = "<div style=\"display: flex; justify-content: text-align: center; space-between; margin-top: 0px; font-size: 25px; padding-top:0px\">"
                                + App.getInstance().getStringRes(R.string.auto_payment_mess_bill) + "</div>";
                        String momoQrHtml = momoQrHtml(sale);
                        if (!TextUtils.isEmpty(momoQrHtml)) {
                            AnalyticsLogger.logQrShow("MOMO_QR_AIO", "bill", sale.getTranId());
                            paymentList = paymentList + messBill + momoQrHtml;
                        }
                    }
                } else {
                    // Every non-cash payment gets a "+label amount" line built by
                    // PaymentLabels.buildPaymentLabelEn.
                    paymentList = paymentList + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                            + PaymentLabels.buildPaymentLabelEn(payment) + "</div>           <div >"
                            + CurrencyFormat.formatWithCurrency(payment.getAmount()) + "</div>\n    </div>";
                    // A positive fee of fee type 1 adds a fee line and a bold total line of amount
                    // plus fee. For example, 100000 with a 2000 fee shows 2000 and then 102000.
                    // The SalePayment objects are built only to carry these labels and amounts.
                    if (payment.getPaymentFee() > 0.0 && payment.getPaymentFeeType() == 1) {
                        SalePayment feePayment = new SalePayment();
                        feePayment.setAmount(payment.getPaymentFeeAmount());
                        feePayment.setPaymentMethodName(App.getInstance().getStringRes(R.string.phi_thanh_toan_en));
                        String withFee = paymentList
                                + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                                + PaymentLabels.buildPaymentLabelEn(feePayment) + "</div>           <div >" + CurrencyFormat.formatWithCurrency(feePayment.getAmount())
                                + "</div>\n    </div>";
                        SalePayment feePayment2 = new SalePayment();
                        double fee = payment.getPaymentFeeAmount();
                        feePayment2.setAmount(payment.getAmount() + fee);
                        feePayment2.setPaymentMethodName(App.getInstance().getStringRes(R.string.total_payment_en));
                        paymentList = withFee
                                + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;font-weight: bold\">-"
                                + feePayment2.getPaymentMethodName() + "(" + payment.getPaymentMethodName() + ")</div>           <div style=\"font-weight: bold\">"
                                + CurrencyFormat.formatWithCurrency(feePayment2.getAmount()) + "</div>\n    </div>";
                    }
                    // Bank transfer payments are followed by the transfer details from
                    // bankTransferHtml with mode 1.
                    if ("TRANSFER".equals(payment.getPaymentMethodId())) {
                        paymentList = paymentList + bankTransferHtml(sale, 1);
                    }
                }
                // Promotion text from PromoRenderer is added for every payment, cash included,
                // unless the template hides payment promotions.
                if (!config3.isHidePaymentPromotion()) {
                    paymentList = paymentList + PromoRenderer.render(payment, "PROMOTION", "MoMo discount", "Customer paid via MoMo");
                }
                // Card terminal details print only when the payment's extra data decodes a bill
                // info. With no extra data, or no card info, the block is empty and the
                // transaction id is never shown.
                if (!config3.isHideEdcInfo()) {
                    StringBuilder withEdc = new StringBuilder(paymentList);
                    PaymentReceipt receipt = payment.getExtraData();
                    BillInfo billInfo = null;
                    String transactionId;
                    if (receipt != null) {
                        if (payment.getExtraData().getCardPaymentInfo() != null) {
                            billInfo = payment.getExtraData().getCardPaymentInfo().getDecodedBillInfo();
                        }
                        transactionId = payment.getExtraData().getMomoTransId();
                    } else {
                        transactionId = "";
                    }
                    String edcInfo;
                    if (billInfo == null) {
                        edcInfo = "";
                    } else {
                        StringBuilder info = new StringBuilder("<div style=\"text-align:center; margin-top:8px; font-size: 20px; font-style: italic;\">---- NON-CASH TRANSACTION INFO ----</div>")
                                .append(PaymentLabels.buildRow("Card number", billInfo.getCardNumber()));
                        String cardType = billInfo.getCardType();
                        String cardBrand = billInfo.getApp();
                        // The card type and brand are merged. Both present gives "type / brand",
                        // only the brand gives the brand, and only the type keeps the type.
                        if (!TextUtils.isEmpty(cardType) && !TextUtils.isEmpty(cardBrand)) {
                            cardType = cardType + " / " + cardBrand;
                        } else if (TextUtils.isEmpty(cardType) && !TextUtils.isEmpty(cardBrand)) {
                            cardType = cardBrand;
                        }
                        info.append(PaymentLabels.buildRow("Card type", cardType))
                                .append(PaymentLabels.buildDualRow("Approval code", billInfo.getApproveCode(), "TID", billInfo.getTid()))
                                .append(PaymentLabels.buildRow("Reference number", billInfo.getAcquirerRefId()));
                        // The terminal amount string is reformatted as currency when it parses as
                        // a double. If parsing fails, the raw text is printed, and an empty amount
                        // prints as an empty cell.
                        String amount = billInfo.getAmount();
                        if (TextUtils.isEmpty(amount)) {
                            amount = "";
                        } else {
                            try {
                                amount = CurrencyFormat.formatWithCurrency(Double.parseDouble(amount));
                            } catch (Exception ignored) {
                            }
                        }
                        edcInfo = info.append(PaymentLabels.buildDualRow("Payment amount", amount, "Transaction ID", transactionId)).toString();
                    }
                    paymentList = withEdc.append(edcInfo).toString();
                }
            }
        } else if (sale.isOrderTypeTakeAway()) {
            // For take-away sales the deposit block and the payment QR come first. A fee preview
            // follows only when a default payment method exists and the fee option is on.
            StringBuilder dataLoad = new StringBuilder("" + depositHtml(sale, config3) + paymentQrHtml(sale));
            PaymentMethod session = App.getInstance().getPosStore().findDefaultPayment();
            String payHtml;
            if (session == null || !config3.isShowPaymentFee()) {
                payHtml = "";
            } else {
                // The preview builds a payment for the full sale total with the default method and
                // applies that method so its fee is computed. The lines then show the fee and the
                // total with the fee, as in the recorded-payment case.
                SalePayment payment = new SalePayment(session, sale.getTotalAmount(), session.getPaymentType());
                payment.applyPaymentMethod(session);
                SalePayment feePayment = new SalePayment();
                feePayment.setAmount(payment.getPaymentFeeAmount());
                feePayment.setPaymentMethodName(App.getInstance().getStringRes(R.string.phi_thanh_toan_en));
                String feeLine = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                        + PaymentLabels.buildPaymentLabelEn(feePayment) + "</div>           <div >" + CurrencyFormat.formatWithCurrency(feePayment.getAmount())
                        + "</div>\n    </div>";
                SalePayment feePayment2 = new SalePayment();
                double fee = payment.getPaymentFeeAmount();
                feePayment2.setAmount(payment.getAmount() + fee);
                feePayment2.setPaymentMethodName(App.getInstance().getStringRes(R.string.total_payment_en));
                payHtml = feeLine
                        + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;font-weight: bold\">-"
                        + feePayment2.getPaymentMethodName() + "(" + payment.getPaymentMethodName() + ")</div>           <div style=\"font-weight: bold\">"
                        + CurrencyFormat.formatWithCurrency(feePayment2.getAmount()) + "</div>\n    </div>";
            }
            paymentList = dataLoad.append(payHtml).toString();
        } else {
            paymentList = "";
        }
        // A non-empty sale note is escaped and appended after the payment rows.
        if (!TextUtils.isEmpty(sale.getSaleNote())) {
            paymentList = paymentList + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div ><b>"
                    + App.getInstance().getStringRes(R.string.note_en) + ":</b> " + encodeText(sale.getSaleNote()) + "</div>    </div>";
        }
        // A sale with an origin transaction id that is not synced with its extra data gets an
        // edited-bill message. #origin becomes "#" plus the origin suffix and #date becomes the
        // update time. The debt block is added after it.
        StringBuilder page = html.append(!TextUtils.isEmpty(sale.getOriginTranId()) && !sale.isSyncedWithExtra()
                ? paymentList + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div > "
                + App.getInstance().getStringRes(R.string.mess_edit_bill_en).replace("#origin", "#" + sale.getOriginTranIdSuffix())
                .replace("#date", DateUtils.formatDateTimeText(sale.getUpdatedAt())) + "  </div>    </div>" : paymentList).append(debtHtml(sale, config));
        // The wallet balance row prints only when the extra payment parses to a wallet, with the
        // wallet name filling #name in the label.
        SaleWallet saleWallet = sale.getExtraData().parseExtraPayment();
        Objects.toString(saleWallet);
        page.append(saleWallet == null ? ""
                        : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">"
                        + App.getInstance().getStringRes(R.string.ballance_amount_remain_en).replace("#name", saleWallet.getWalletName()) + "</div>           <div >"
                        + CurrencyFormat.formatWithCurrency(saleWallet.getBalance()) + "</div>\n    </div>")
                .append("    <div style=\" padding: 5px 0 15px;  \">\n      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">");
        StoreInfo addressStore = App.getInstance().getPosData();
        String defaultAddress = App.getInstance().getStringRes(R.string.dia_chi_en);
        // The address line uses the configured address title or the English default, then the
        // store address and the hotline from hotlineHtml.
        page.append((!TextUtils.isEmpty(config.getTitleAddress()) ? config.getTitleAddress() : defaultAddress) + ": "
                + addressStore.getAddress() + hotlineHtml(config)).append("</div>\n");
        SaleData saleData1 = sale.getExtraData();
        BillConfig configs3 = App.getInstance().getPosStore().getBillTemplate().getExtraBillTemplate4();
        String cusInfo;
        // The customer block needs a customer id. The phone is masked with KeyboardUtils.maskPhone
        // unless the show-phone option is on.
        if (!TextUtils.isEmpty(saleData1.getCustomerId())) {
            String address = saleData1.getCustomerAddress();
            String phone;
            if (!configs3.isShowCustomerPhone()) {
                phone = KeyboardUtils.maskPhone(saleData1.getCustomerPhone());
            } else {
                phone = saleData1.getCustomerPhone();
            }
            // When the phone text equals the customer name, the whole block is skipped, so a name
            // and phone line such as "0901 - 0901" is never printed.
            if (!phone.equals(saleData1.getCustomerName())) {
                StringBuilder customer = new StringBuilder("<div style=\"text-align: left;  font-size: 25px;width: 550px; margin-bottom: 20px\"><div style=\"margin-bottom:10px; text-align: center;  \">____________</div>");
                customer.append(App.getInstance().getStringRes(R.string.khach_hang_en));
                customer.append(": ");
                customer.append(encodeText(saleData1.getCustomerName()));
                customer.append(" - ");
                customer.append(encodeText(phone));
                SaleData saleData2 = sale.getExtraData();
                String pointEarnHtml;
                // Points already recorded on the sale print first, when positive, by replacing
                // #point in the point_earn_en string.
                if (saleData2.getPoint() > 0.0) {
                    pointEarnHtml = "<br>" + App.getInstance().getStringRes(R.string.point_earn_en)
                            .replace("#point", "" + CurrencyFormat.formatPlainAmount(saleData2.getPoint()));
                } else {
                    pointEarnHtml = "";
                }
                if (saleData2.getLoyaltyConfig() != null) {
                    PointConfig loyaltyConfig = saleData2.getLoyaltyConfig();
                    if (loyaltyConfig.isPointAllowed(sale.getOrderType())) {
                        // Points for this bill are the total times the loyalty rate. For example,
                        // 250000 at 0.001 gives 250. A rounding setting of 1 rounds to whole
                        // points; any other value keeps two decimals.
                        double pointEarn = sale.getTotalAmount() * loyaltyConfig.getPointRate();
                        if (pointEarn > 0.0) {
                            // The replace runs on the joined text, but the earlier #point token
                            // has already been filled, so only the new label's token is replaced.
                            pointEarnHtml = (pointEarnHtml + "<br>" + App.getInstance().getStringRes(R.string.point_in_bill_en))
                                    .replace("#point", "" + CurrencyFormat.formatPlainAmount(loyaltyConfig.getNumberRounding() == 1
                                            ? CurrencyFormat.roundToDecimalPlaces(0, pointEarn)
                                            : CurrencyFormat.roundToDecimalPlaces(2, pointEarn)));
                        }
                    }
                }
                // The customer address is appended unescaped after the points, followed by the
                // block from customerBlockHtmlAlt.
                customer.append(pointEarnHtml).append("<br>").append(address);
                cusInfo = customer.append(customerBlockHtmlAlt(sale, configs3)).append("</div>\n").toString();
            } else {
                cusInfo = "";
            }
        } else {
            cusInfo = "";
        }
        // The customer block, subtitle and QR block close the store section that was opened with
        // the address.
        page.append(cusInfo).append(subtitleHtml(config)).append(qrBlockHtml(sale, config)).append("    </div>\n\n");
        String vouchderHtml;
        if (!sale.hasVoucherCode()) {
            vouchderHtml = "";
        } else {
            String voucherName = sale.getVoucherName();
            // The voucher row names the voucher, or the extra discount name when the voucher name
            // is empty, and then shows the code in parentheses.
            String displayVoucher = TextUtils.isEmpty(voucherName) ? sale.getDiscountExtraName() : voucherName;
            vouchderHtml = ("<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div >"
                    + App.getInstance().getStringRes(R.string.voucher_in_bill_en) + ": " + displayVoucher + "(#voucher)</div>    </div>")
                    .replace("#voucher", sale.getVoucherCode());
        }
        page.append(vouchderHtml);
        BillConfig billConfig2 = settings.getExtraBillTemplate4();
        SaleVatInvoice vatInvoice = sale.getExtraSale();
        String infoVat = "";
        // The VAT buyer block needs both an invoice record on the sale and the show-VAT-info
        // option, and prints only when the total is non-zero.
        if (vatInvoice != null && billConfig2.isShowVatInfo()) {
            SaleVatInvoice invoice = sale.getExtraSale();
            if (sale.getTotalAmount() != 0.0) {
                StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
                String lookupCode = sale.getExtraSale().getVatInvoiceNumber();
                // The lookup code depends on the partner id. For the first partner id it is the
                // invoice number, or the transaction id minus its first four characters, so
                // "ABCD1234" gives "1234". For the second it is the reservation code. For any
                // other partner it is the invoice number, or else the full transaction id.
                if ("MINVOICE".equals(storeConfig.getPartnerId())) {
                    if (TextUtils.isEmpty(lookupCode)) {
                        lookupCode = sale.getTranId().substring(4);
                    }
                } else if ("SINVOICE".equals(storeConfig.getPartnerId())) {
                    lookupCode = sale.getExtraSale().getReservationCode();
                } else if (TextUtils.isEmpty(lookupCode)) {
                    lookupCode = sale.getTranId();
                }
                String searchLink;
                // A configured search link adds a 130px QR of the link with newlines removed, next
                // to the link text itself.
                if (!TextUtils.isEmpty(storeConfig.getInvLinkSearch())) {
                    String link = storeConfig.getInvLinkSearch();
                    searchLink = "<div style=\"display: flex; justify-content: space-between; align-items:center;  margin-top: 5px; font-size: 25px; padding-top:5px\">\n<div  style=\"padding-right:5px\">"
                            + qrImageHtml(130, !TextUtils.isEmpty(link) ? link.replace("\n", "") : link)
                            + "</div>            <div>Search link: " + storeConfig.getInvLinkSearch() + "</div>    </div>";
                } else {
                    searchLink = "";
                }
                // One partner id prints neither the lookup code nor the search link. Any other
                // partner id prints both.
                String lookupHtml = !"FABI".equals(storeConfig.getPartnerId())
                        ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>Lookup code: "
                        + lookupCode + "</div>    </div>" + searchLink : "";
                String companyHtml = !TextUtils.isEmpty(invoice.getBuyerLegalName())
                        ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>Company name: "
                        + encodeText(invoice.getBuyerLegalName()) + "</div>    </div>" : "";
                // The email row is kept in infoVat and then placed between the company row and the
                // buyer name when the block is rebuilt below.
                if (!TextUtils.isEmpty(invoice.getBuyerEmail())) {
                    infoVat = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>Email: "
                            + encodeText(invoice.getBuyerEmail()) + "</div>    </div>";
                }
                infoVat = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-weight: bold; font-size: 25px; padding-top:5px\">\n            <div>Customer information</div>    </div>"
                        + companyHtml + infoVat
                        + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>Customer name: "
                        + encodeText(invoice.getBuyerDisplayName())
                        + "</div>    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>Tax number: "
                        + encodeText(invoice.getBuyerTaxCode())
                        + "</div>    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div>Address: "
                        + encodeText(invoice.getBuyerAddressLine()) + "</div>    </div>" + lookupHtml;
            }
        }
        page.append(infoVat);
        StoreInfo storeInfo = App.getInstance().getPosData();
        StoreConfig storeConfig = storeInfo.getExtraData();
        // For a non-zero total, a wrapper div for the VAT QR is always appended. The QR and its
        // caption go inside only when isShowCustomerPhone() is on and the store has a partner id;
        // otherwise the wrapper is empty.
        if (sale.getTotalAmount() != 0.0) {
            if (config.isShowCustomerPhone() && !TextUtils.isEmpty(storeConfig.getPartnerId())) {
                String qrInfo = vatLookupUrl(storeInfo, sale);
                String defaultFooter = App.getInstance().getStringRes(R.string.qr_only_valid_en);
                // The caption under the scan text is the configured QR content, or the
                // qr_only_valid_en default.
                String footer = !TextUtils.isEmpty(config.getQrContent()) ? config.getQrContent() : defaultFooter;
                qrVat = " <div style=\"text-align: center; font-size: 25px; padding-bottom:10px; \">"
                        + App.getInstance().getStringRes(R.string.scan_qr_information_vat_en) + "<br>(" + footer + ")</div>\n" + qrImageHtml(250, qrInfo);
            }
            qrVat = " <div style=\" padding: 5px 0 30px;  \">\n" + qrVat + "</div>\n\n";
        }
        // The heading placeholder is filled with the English variants of the same three cases used
        // in renderSaleBill, chosen by the printed state, the table, and grouped source and
        // number.
        String htmlPage = page.append(qrVat)
                .append("    <div style=\"text-align: center; margin-top:15px; border-top: 1px solid #000000; padding: 15px 0 0px; font-size: 25px; font-weight: bold\">")
                .append(boldLineHtml(config))
                .append("</div>    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n</body>\n</html>")
                .toString()
                .replace("#numberbill",
                        sale.isPrinted()
                                ? (sale.hasTable()
                                ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.ban_en) + ": #number</div>\n"
                                : " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.return_code_en) + ": #number</div>\n")
                                .replace("#number", sale.getTableNameOrEmpty())
                                : config.isGroupSourceAndTranno()
                                ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\"> #number</div>\n"
                                .replace("#number", sale.getTableNameOrEmpty() + " " + sale.getTranNo())
                                : (" <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">" + App.getInstance().getStringRes(R.string.so_hd_en) + ": #number</div>\n")
                                .replace("#number", sale.getTranNo()));
        StoreInfo store = App.getInstance().getPosData();
        // The title starts as the configured QR title, or invoice_en when that is empty. A sale
        // printed twice gets the reprint_en prefix. A take-away sale that is not a reprint gets
        // the phieu_tam_tinh_en string instead.
        String title = App.getInstance().getStringRes(R.string.invoice_en);
        String tilenameBill = config.getQrTitle();
        if (!TextUtils.isEmpty(tilenameBill)) {
            title = tilenameBill;
        }
        if (sale.isPrintedTwice()) {
            title = App.getInstance().getStringRes(R.string.reprint_en) + " - " + title;
        } else if (sale.isOrderTypeTakeAway()) {
            title = App.getInstance().getStringRes(R.string.phieu_tam_tinh_en);
        }
        // #namebill and #posname are filled last, and the width is 590 with the template-4 font
        // size rate.
        return RenderRequest.create(htmlPage.replace("#namebill", title).replace("#posname", store.getStoreName()), 590, config.getFontSizeRate());
    }

    /**
     * Prints a cash receipt or payout voucher. It has the store header, a title chosen by type and
     * reprint flag, the code, the shift id, the date and an optional print time, then the amount,
     * method, escaped reason and three signature columns.
     */
    public static RenderRequest renderCashVoucher(CashTransaction txn) {
        // A type of "IN" selects phieu_thu and any other type selects phieu_chi. A reprint flag of
        // 1 prefixes the reprint string, for example the reprint text, " - ", then phieu_thu.
        StringBuilder html = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n      <div style=\"text-align: center;font-weight: bold;  font-size: 25px;\">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">")
                .append(App.getInstance().getStringRes(R.string.dia_chi))
                .append(": #address</div>\n <div style=\"text-align: center; text-transform: uppercase; margin-top: 20px; font-weight: bold; font-size: 35px;\">")
                .append(txn.getRePrint() == 1
                        ? "IN".equals(txn.getType()) ? App.getInstance().getStringRes(R.string.reprint) + " - " + App.getInstance().getStringRes(R.string.phieu_thu)
                        : App.getInstance().getStringRes(R.string.reprint) + " - " + App.getInstance().getStringRes(R.string.phieu_chi)
                        : "IN".equals(txn.getType()) ? App.getInstance().getStringRes(R.string.phieu_thu) : App.getInstance().getStringRes(R.string.phieu_chi))
                .append("</div>\n  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.code)).append(": </b>").append(txn.getCashId())
                .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>").append(App.getInstance().getStringRes(R.string.tn))
                .append(": </b>").append(txn.getShiftId()).append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.date)).append(": </b>")
                .append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(txn.getTime())).append("</div>\n");
        // print time is shown only when printing more than five minutes after the voucher
        String timeIn;
        // For example, a voucher created 10 minutes earlier shows a print-time row, while one
        // printed within 5 minutes does not.
        if (System.currentTimeMillis() - txn.getTime() > 300000L) {
            timeIn = "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.gio_in) + ": </b>"
                    + DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(System.currentTimeMillis()) + "</div>\n";
        } else {
            timeIn = "";
        }
        // The amount prints without sign, through Math.abs. The reason line adds the edit suffix
        // after the escaped note. The first signature column uses nguoi_nop_tien for "IN" and
        // nguoi_nhan_tien otherwise.
        String html2 = html.append(timeIn)
                .append("      </div>\n      </div>\n<div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.so_tien)).append(":</b></div>           <div><b>  ")
                .append(CurrencyFormat.formatPlainAmount(Math.abs(txn.getAmount())))
                .append("</b></div>\n    </div><div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.payment_method)).append(":</b></div>           <div><b>  ").append(txn.getPaymentMethodName())
                .append("</b></div>\n    </div>    </div><div style=\"display: flex; margin-top: 3px; font-size: 25px; padding-top:5px\">\n            <div><b>")
                .append(App.getInstance().getStringRes(R.string.ly_do)).append(":</b></div>           <div>").append(encodeText(txn.getNote())).append(" ")
                .append(txn.getEditSuffix())
                .append("</div>\n    </div><table style=\"width:100%; margin-top: 10px;\"> <tr>      <th style=\"border:0\">")
                .append("IN".equals(txn.getType()) ? App.getInstance().getStringRes(R.string.nguoi_nop_tien) : App.getInstance().getStringRes(R.string.nguoi_nhan_tien))
                .append("</th>\n      <th style=\"border:0\">").append(App.getInstance().getStringRes(R.string.nguoi_lap_phieu))
                .append("</th>\n      <th style=\"border:0\">").append(App.getInstance().getStringRes(R.string.thu_quy))
                .append("</th>\n    </tr><tr>      <td style=\"text-align: center\"><i>")
                .append(App.getInstance().getStringRes(R.string.chu_ky)).append("</i></td>\n      <td style=\"text-align: center\"><i>")
                .append(App.getInstance().getStringRes(R.string.chu_ky)).append("</i></td>\n      <td style=\"text-align: center\"><i>")
                .append(App.getInstance().getStringRes(R.string.chu_ky))
                .append("</i></td>\n    </tr></table>    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000; margin-top: 50px;\">\n  </div>\n    <div style=\"text-align: center; padding-bottom: 20px; padding-top: 10px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n </body>\n</html>")
                .toString();
        StoreInfo store = App.getInstance().getPosData();
        // The store name and address placeholders are filled before the page is passed to the
        // renderer.
        return RenderRequest.create(html2.replace("#posname", store.getStoreName()).replace("#address", store.getAddress()), 590, KeyboardUtils.getDefaultTextZoom());
    }

    /**
     * Prints a handover sheet for one device's takings. It shows the device code, the employee
     * list, the current time, the total with its cash and other-revenue parts, and three signature
     * columns.
     */
    public static RenderRequest renderCheckSheet(CashierSummary cashierSummary) {
        String html = "\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\nfont-size: 25px;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n  <div style=\"width: 565px;\" >\n      <div style=\"text-align: center;font-weight: bold;  font-size: 25px;\">#posname</div>\n      <div style=\"text-align: center;font-size: 25px;width: 550px; margin-bottom: 10px\">"
                + App.getInstance().getStringRes(R.string.dia_chi)
                + ": #address</div>\n <div style=\"text-align: center; text-transform: uppercase; margin-top: 20px; font-weight: bold; font-size: 35px;\">"
                + App.getInstance().getStringRes(R.string.check_sheet)
                + "</div>\n  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>"
                + App.getInstance().getStringRes(R.string.ma_thiet_bi) + ": </b>" + cashierSummary.getDeviceCode()
                + "</div>\n        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.tn) + ": </b>" + cashierSummary.getEmployeeList()
                + "</div>\n        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.date) + ": </b>"
                + DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(System.currentTimeMillis())
                + "</div>\n      </div>\n      </div>\n<div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>"
                + App.getInstance().getStringRes(R.string.so_tien) + ":</b></div>           <div><b>  " + CurrencyFormat.formatPlainAmount(cashierSummary.getAmount())
                + "</b></div>\n    </div><div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>"
                + App.getInstance().getStringRes(R.string.cash_sale_amount) + ":</b></div>           <div><b>  "
                + CurrencyFormat.formatPlainAmount(cashierSummary.getAmountCod())
                + "</b></div>\n    </div><div style=\"display: flex; margin-top: 10px; font-size: 25px; padding-top:5px\">\n            <div><b>"
                + App.getInstance().getStringRes(R.string.revenue_by_other_means) + ":</b></div>           <div><b>  "
                + CurrencyFormat.formatPlainAmount(cashierSummary.getAmountRemaining())
                + "</b></div>\n    </div><table style=\"width:100%; margin-top: 10px;\"> <tr>      <th style=\"border:0\">"
                + App.getInstance().getStringRes(R.string.nguoi_nop_tien) + "</th>\n      <th style=\"border:0\">"
                + App.getInstance().getStringRes(R.string.nguoi_lap_phieu) + "</th>\n      <th style=\"border:0\">"
                + App.getInstance().getStringRes(R.string.thu_quy) + "</th>\n    </tr><tr>      <td style=\"text-align: center\"><i>"
                + App.getInstance().getStringRes(R.string.chu_ky) + "</i></td>\n      <td style=\"text-align: center\"><i>"
                + App.getInstance().getStringRes(R.string.chu_ky) + "</i></td>\n      <td style=\"text-align: center\"><i>"
                + App.getInstance().getStringRes(R.string.chu_ky)
                + "</i></td>\n    </tr></table>    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000; margin-top: 50px;\">\n  </div>\n    <div style=\"text-align: center; padding-bottom: 20px; padding-top: 10px;  font-size: 25px;  \">Powered by receipts.example </div>  </div>\n </body>\n</html>";
        // As on the other slips, #posname and then #address are replaced with the current store's
        // name and address.
        StoreInfo store = App.getInstance().getPosData();
        return RenderRequest.create(html.replace("#posname", store.getStoreName()).replace("#address", store.getAddress()), 590, KeyboardUtils.getDefaultTextZoom());
    }

}
