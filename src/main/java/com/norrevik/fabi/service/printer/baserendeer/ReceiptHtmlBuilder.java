/*
 * Builds the HTML table rows of a printed bill from a Sale, with the BillConfig flags deciding
 * which columns and values appear. buildReceiptTable is the entry point. It either groups the sale
 * details by item class through groupByItem, adding a heading row per class, or lists them flat.
 * For each detail it emits one row, followed by rows for its toppings and sub-toppings.
 * buildItemName, formatItemDuration and the render*Cell helpers supply individual cells. The
 * discount cell exists only when discount is enabled, matching the extra header cell from
 * renderHeaderCell, so the cell count of body rows and header stay equal.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import app.config2.BillConfig;
import app.config2.LogoSettings;
import app.config2.LogoSettingsCopy;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleItemGroup;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import strings.StringUtils;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Component render table bill dạng HTML string:
 * - groupByItem(): group item theo item class
 * - buildReceiptTable(): các dòng detail/topping/subtopping
 */
public final class ReceiptHtmlBuilder {
    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private ReceiptHtmlBuilder() {
    }

    /**
     * Group items theo ItemClassId, cộng dồn tổng tiền mỗi nhóm.
     */
    public static void groupByItem(Sale sale, HashMap<String, SaleItemGroup> testMap,
                                   ArrayList<SaleItemGroup> saleItemGroups, BillConfig billSettings) {
        List<SaleDetail2> detailAdded = sale.getSaleDetails();
        // The groups are built in one pass over the details, so each group's detail list keeps the
        // sale's detail order.
        for (SaleDetail2 saleDetail : detailAdded) {
            // The map is keyed by item class id; because it is a HashMap, details whose class id
            // is null still fall into one shared group.
            SaleItemGroup tmp = testMap.get(saleDetail.getItemClassId());
            double totalDetail = 0;
            // The amount added to a group always includes toppings. With discount off it is the
            // sum of per-item prices from sumLineAmount; with discount on it is the split amount
            // plus the topping amounts.
            if (!billSettings.isEnableDiscount())
                totalDetail = sumLineAmount(sale, saleDetail);
            else
                totalDetail = saleDetail.getSplitAmount() + saleDetail.sumToppingAmounts();
            // The first detail of a class creates the group, so the group's class name comes from
            // that first detail.
            if (tmp == null) {
                tmp = new SaleItemGroup();
                tmp.setItemClassId(saleDetail.getItemClassId());
                tmp.setItemClassName(saleDetail.getItemClassNameOrEmpty());
                tmp.setTotalAmount(totalDetail);
                ArrayList<SaleDetail2> detailList = new ArrayList<>();
                detailList.add(saleDetail);
                tmp.setSaleDetails(detailList);
                // The group is stored in both collections: the map finds it again for later
                // details of the same class, and the list fixes the order in which classes are
                // printed (first appearance in the sale).
                testMap.put(saleDetail.getItemClassId(), tmp);
                saleItemGroups.add(tmp);
            } else {
                // A later detail of an existing class is appended to the group's list and its
                // amount is added to the running total.
                List<SaleDetail2> group = tmp.getSaleDetails();
                group.add(saleDetail);
                tmp.setTotalAmount(tmp.getTotalAmount() + totalDetail);
            }
        }
    }

    /**
     * Header cột "Giảm giá" nếu bật discount; nếu disable trả chuỗi rỗng.
     */
    public static String renderHeaderCell(BillConfig config) {
        // The header cell is produced only with discount enabled, in step with renderAmountCell,
        // which also returns nothing when discount is off.
        if (config.isEnableDiscount()) {
            String nameGG = App.getInstance().getStringRes(R.string.gg);
            // A non-empty custom discount title from the config replaces the default label taken
            // from string resources.
            if (!TextUtils.isEmpty(config.getTitleDiscount()))
                nameGG = config.getTitleDiscount();
            return TextJoiner.concat(" <th  >", nameGG, "</th>\n");
        }
        // An empty string removes the column entirely rather than leaving an empty header cell.
        return "";
    }

    /**
     * Returns a bold italic note line prefixed by the localized note label, or an empty string
     * when notes are hidden or the note is empty; the note text is inserted as given.
     */
    public static String renderNote(LogoSettingsCopy logoSettings, String note) {
        if (logoSettings.isShowItemNote() && !TextUtils.isEmpty(note))
            return "<br><b><i>" + App.getInstance().getStringRes(R.string.note) + ": " + note + "</i></b>";
        return "";
    }

    /**
     * Adds the per-item price of the detail, of each topping and of each sub-topping under it. For
     * example, a detail at 30000 with one topping at 5000 that has a sub-topping at 2000 gives
     * 37000.
     */
    public static double sumLineAmount(Sale sale, SaleDetail2 saleDetail) {
        double totalDetail = BillHtmlRenderer.itemUnitPrice(sale, saleDetail);
        for (SaleTopping saleTopping : saleDetail.getToppingsList()) {
            totalDetail += BillHtmlRenderer.itemUnitPrice(sale, saleTopping);
            for (SaleTopping subTopping : saleTopping.getSubToppings())
                totalDetail += BillHtmlRenderer.itemUnitPrice(sale, subTopping);
        }
        return totalDetail;
    }

    /**
     * Render td chiết khấu cho dòng item.
     */
    public static String renderAmountCell(Sale sale, BillConfig billSettings, SaleDetail2 saleDetail, String style) {
        // The cell value is chosen in a fixed priority order: a percentage discount first, then a
        // fixed discount amount, then a discount derived from price. Only the first case that
        // applies is shown.
        if (billSettings.isEnableDiscount()) {
            // The percentage is stored as a fraction, so it is multiplied by 100 before
            // formatting; a discount of 0.1 prints as "10%", centered.
            if (saleDetail.getDiscount() > 0)
                return TextJoiner.join("<td align=\"center\"", style, ">").append(CurrencyFormat.formatPlainAmount(saleDetail.getDiscount() * 100)).append("%</td>").toString();
            // A fixed discount amount is printed right-aligned with the currency sign.
            if (saleDetail.getDiscountValuesAmount() > 0)
                return TextJoiner.join("<td align=\"right\"", style, ">").append(CurrencyFormat.formatWithCurrency(saleDetail.getDiscountValuesAmount())).append("</td>").toString();
            // When PaymentLabels.isCountable holds, the discount computed from price is shown
            // instead. The table's price cell uses the same test to show the original price.
            if (PaymentLabels.isCountable(sale, saleDetail))
                return TextJoiner.join("<td align=\"right\"", style, ">").append(CurrencyFormat.formatWithCurrency(saleDetail.computeAmountDiscountOnPrice())).append("</td>").toString();
            // An empty cell is still emitted when there is no discount, so the row keeps the same
            // number of cells as the header.
            return TextJoiner.concat("<td align=\"right\"", style, "></td>");
        }
        // With discount disabled no cell is produced, matching renderHeaderCell.
        return "";
    }

    /**
     * Plain variant (không border style) của renderAmountCell.
     */
    public static String renderPlainAmountCell(Sale sale, LogoSettings logoSettings, SaleDetail2 saleDetail) {
        // Follows the same priority order as renderAmountCell, but is driven by the LogoSettings
        // discount flag and writes cells without a style attribute.
        if (logoSettings.isEnableDiscount()) {
            if (saleDetail.getDiscount() > 0)
                return "<td align=\"center\">" + CurrencyFormat.formatPlainAmount(saleDetail.getDiscount() * 100) + "%</td>";
            if (saleDetail.getDiscountValuesAmount() > 0)
                return "<td align=\"right\">" + CurrencyFormat.formatWithCurrency(saleDetail.getDiscountValuesAmount()) + "</td>";
            if (PaymentLabels.isCountable(sale, saleDetail))
                return "<td align=\"right\">" + CurrencyFormat.formatWithCurrency(saleDetail.computeAmountDiscountOnPrice()) + "</td>";
            return "<td align=\"right\"></td>";
        }
        return "";
    }

    /**
     * Render td discount cho topping/subtopping rows.
     */
    public static String renderModifierAmountCell(Sale sale, BillConfig billSettings, SaleTopping saleTopping, String styleRow) {
        // Applies the same three-step priority as renderAmountCell to a topping or sub-topping
        // row, using the row style passed in (the left/right border style in buildReceiptTable).
        if (billSettings.isEnableDiscount()) {
            if (saleTopping.getDiscount() > 0) {
                return TextJoiner.join("<td align=\"center\"", styleRow, ">").append(CurrencyFormat.formatPlainAmount(saleTopping.getDiscount() * 100)).append("%</td>").toString();
            } else if (saleTopping.getDiscountValuesAmount() > 0) {
                return TextJoiner.join("<td align=\"right\"", styleRow, ">").append(CurrencyFormat.formatWithCurrency(saleTopping.getDiscountValuesAmount())).append("</td>").toString();
            } else if (PaymentLabels.isCountable(sale, saleTopping)) {
                return TextJoiner.join("<td align=\"right\"", styleRow, ">").append(CurrencyFormat.formatWithCurrency(saleTopping.computeAmountDiscountOnPrice())).append("</td>").toString();
            }
            return TextJoiner.concat("<td align=\"right\"", styleRow, "></td>");
        }
        return "";
    }

    /**
     * Plain variant của renderModifierAmountCell.
     */
    public static String renderPlainModifierAmountCell(Sale sale, LogoSettings logoSettings, SaleTopping saleTopping) {
        // Applies the same priority order to toppings, using the LogoSettings flag and unstyled
        // cells.
        if (logoSettings.isEnableDiscount()) {
            if (saleTopping.getDiscount() > 0)
                return "<td align=\"center\">" + CurrencyFormat.formatPlainAmount(saleTopping.getDiscount() * 100) + "%</td>";
            if (saleTopping.getDiscountValuesAmount() > 0)
                return "<td align=\"right\">" + CurrencyFormat.formatWithCurrency(saleTopping.getDiscountValuesAmount()) + "</td>";
            if (PaymentLabels.isCountable(sale, saleTopping))
                return "<td align=\"right\">" + CurrencyFormat.formatWithCurrency(saleTopping.computeAmountDiscountOnPrice()) + "</td>";
            return "<td align=\"right\"></td>";
        }
        return "";
    }

    /**
     * Build item name cell: name (theo template start-end nếu có time service) + note.
     */
    public static String buildItemName(Sale sale, SaleDetail2 saleDetail, BillConfig billConfig) {
        // The note is built first, so both the plain and the time-service name carry it at the
        // end.
        String note = "";
        if (billConfig.isShowItemNote() && !TextUtils.isEmpty(saleDetail.getNote()))
            note = "<br><b><i>" + App.getInstance().getStringRes(R.string.note) + ": " + saleDetail.getNote() + "</i></b>";
        String name = BillHtmlRenderer.localizedText(saleDetail.getItemName());
        // Without the start/end option every item, including time services, prints just its
        // localized name and note.
        if (!billConfig.isShowStartEndItemService()) {
            return TextJoiner.concat(name, note);
        } else {
            // A detail counts as a time service if it says so itself or if its id is listed in the
            // sale's extra data. formatItemDuration uses the same test.
            if (saleDetail.hasTimeService() || sale.getExtraData().containsTimeServiceId(saleDetail.getIdSaleDetailOrEmpty())) {
                // The name template comes from string resources; #name is replaced by the item
                // name and #start by the start time as zero-padded HH:mm.
                name = App.getInstance().getStringRes(R.string.name_item_service).replace("#name", name).replace("#start", String.format("%02d", saleDetail.getHour()) + ":" + String.format("%02d", saleDetail.getMinute()));
                double quantityInHours = saleDetail.getQuantity();
                // The quantity is read as hours and converted to whole minutes by truncation, so
                // 1.5 becomes 90 and 0.999 becomes 59.
                int quantityInMinute = (int) (quantityInHours * 60);
                // The end time adds whole hours to the start hour and leftover minutes to the
                // start minute. Because the leftover is under 60, at most one carry is needed
                // below.
                int hourQuant = saleDetail.getHour() +  quantityInMinute / 60;
                int minuteQuant = saleDetail.getMinute() + (quantityInMinute % 60);
                // Example: a start of 22:45 with quantity 1.5 gives hour 23 and minute 75; the
                // carry turns this into 24:15.
                if (minuteQuant > 59) {
                    minuteQuant = minuteQuant - 60;
                    hourQuant = hourQuant + 1;
                }
                // Continuing the example, 24:15 wraps to 00:15, so a service that crosses midnight
                // prints the next-day clock time. The wrap subtracts 24 only once.
                if (hourQuant > 23) {
                    hourQuant = hourQuant - 24;
                }
                name = name.replace("#end", String.format("%02d", hourQuant) + ":" + String.format("%02d", minuteQuant));
                return TextJoiner.concat(name, note);
            }
            return TextJoiner.concat(name, note);
        }

    }

    /**
     * Format quantity cell: duration cho service time, plain number cho số lượng.
     */
    public static String formatItemDuration(Sale sale, SaleDetail2 saleDetail) {
        // A time-service detail shows its formatted duration in the quantity cell; any other
        // detail shows its plain numeric quantity.
        if (saleDetail.hasTimeService() || sale.getExtraData().containsTimeServiceId(saleDetail.getIdSaleDetailOrEmpty())) {
            return saleDetail.formatDuration();
        } else {
            return CurrencyFormat.toPlainNumber(saleDetail.getQuantity());
        }
    }

    /**
     * Render các dòng bảng HTML của bill: group theo item class nếu bật, ngược lại list phẳng.
     */
    public static String buildReceiptTable(Sale sale, BillConfig billConfig) {
        // One of two branches is taken: a grouped table with a heading row per item class, or a
        // flat list. Both build detail, topping and sub-topping rows in the same way.
        boolean showGroup = billConfig.isShowItemClass();
        // style draws a full border around detail rows that have no toppings. style1 leaves the
        // bottom open on detail rows that have toppings, so they join the topping rows below. Both
        // are reassigned in each branch.
        String style = "style=\"border: 1px solid #000000\"";
        String style1 = "style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \"";
        if (showGroup) {
            String style2 = "";
            // style2 draws only side borders for topping rows. Turning the border option off
            // clears all three styles, so cells are written with no style.
            if (billConfig.isEnableBorderBill()) {
                style = "style=\"border: 1px solid #000000\"";
                style1 = "style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \"";
                style2 = "style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\"";
            } else {
                style = "";
                style1 = "";
                style2 = "";
            }
            // Fresh collections are passed to groupByItem, which fills them; the list decides the
            // group order.
            HashMap<String, SaleItemGroup> testMap = new HashMap<>();
            ArrayList<SaleItemGroup> saleItemGroups = new ArrayList<>();

            groupByItem(sale, testMap, saleItemGroups, billConfig);
            // count is not reset per group, so the index column runs continuously across all
            // groups.
            int count = 1;
            String totalTable = "";
            for (SaleItemGroup itemGroup : saleItemGroups) {
                String totalForItem = "";
                // The group total is shown only when the per-class total option and the total
                // column (5) are both enabled.
                if (billConfig.isShowTotalItemClassAmount() && billConfig.isTableColumnEnabled(5)) {
                    // colspan = 5 trừ các cột index/name/price/quantity/discount bị tắt; cột 6, 7 không được trừ
                    int skip = 0;
                    if (!billConfig.isTableColumnEnabled(1)) skip++;
                    if (!billConfig.isTableColumnEnabled(2)) skip++;
                    if (!billConfig.isTableColumnEnabled(4) || !billConfig.isEnableTopping()) skip++;
                    if (!billConfig.isTableColumnEnabled(3)) skip++;
                    billConfig.isTableColumnEnabled(6);
                    billConfig.isTableColumnEnabled(7);
                    if (!billConfig.isEnableDiscount()) skip++;
                    // Example: with the index column off and discount disabled, skip is 2 and the
                    // total spans 3 columns. With every counted column on, it spans 5.
                    int width = 5 - skip;
                    totalForItem = "<td align=\"right\" colspan=\"" + width+ "\">" + CurrencyFormat.formatPlainAmount(itemGroup.getTotalAmount()) + "</td>";

                }
                // The heading row holds the class name in a 3-column cell plus the optional total
                // cell. It is appended to everything built so far, since totalTable carries the
                // whole table across iterations.
                totalTable = TextJoiner.join(totalTable, "<tr><td colspan=\"3\"><b>").append(itemGroup.getItemClassName()).append("</b></td>").append(totalForItem).append(" ").append("   </tr>").toString();

                for (SaleDetail2 saleDetail : itemGroup.getSaleDetails()) {
                    String name = buildItemName(sale, saleDetail, billConfig);

                    // When isCountable holds, the original price is shown; otherwise the current
                    // price is shown.
                    String price = CurrencyFormat.formatPlainAmount(PaymentLabels.isCountable(sale, saleDetail) ? saleDetail.getPriceOrg() : saleDetail.getPrice());

                    String quantity = formatItemDuration(sale, saleDetail);
                    if (billConfig.isShowUnit())
                        quantity = TextJoiner.join(quantity, " ").append(saleDetail.getUnitNameLocalized()).toString();

                    double totalDetail = 0;
                    // A detail row with toppings uses style1, leaving its bottom border open for
                    // the topping rows that follow.
                    String styleDetail = (saleDetail.hasToppings()) ? style1 : style;
                    String priceTable = "";

                    // With toppings enabled, the detail row shows only the item's own amount and
                    // the price cell (column 4). The toppings then get their own rows and totals.
                    if (billConfig.isEnableTopping()) {
                        if (!billConfig.isEnableDiscount())
                            totalDetail = BillHtmlRenderer.itemUnitPrice(sale, saleDetail) ;
                        else
                            totalDetail = saleDetail.getSplitAmount();
                        if (billConfig.isTableColumnEnabled(4))
                            priceTable = TextJoiner.concat("<td align=\"right\"", styleDetail, ">", price, "</td>");
                    } else {
                        // With toppings disabled, the detail total includes all topping amounts
                        // and no price cell is emitted even if column 4 is on. This matches the
                        // colspan rule that skips column 4 in this case.
                        if (!billConfig.isEnableDiscount())
                            totalDetail = sumLineAmount(sale, saleDetail);
                        else
                            totalDetail = saleDetail.getSplitAmount() + saleDetail.sumToppingAmounts();
                    }

                    String indexSTR = "";
                    String nameSTR = "";
                    String quantityStr = "";
                    if (billConfig.isTableColumnEnabled(1))
                        indexSTR = "<td align=\"center\" " + styleDetail + ">" + count + "</td>";
                    if (billConfig.isTableColumnEnabled(2))
                        nameSTR = TextJoiner.concat("<td align=\"left\" ", styleDetail, ">&nbsp;&nbsp;", name, "</td>");
                    if (billConfig.isTableColumnEnabled(3))
                        quantityStr = TextJoiner.concat("<td align=\"center\" ", styleDetail, ">", quantity, "</td>");
                    String discountRate = "";
                    // Column 6 shows the VAT rate label from BillHtmlRenderer.vatRateLabel.
                    if (billConfig.isTableColumnEnabled(6)) {
                        String originalString = BillHtmlRenderer.vatRateLabel(saleDetail.getVatTaxRate());
                        discountRate = TextJoiner.join("<td align=\"right\"", styleDetail, ">").append(originalString).append("</td>").toString();
                    }
                    String discountValue = "";
                    // Column 7 shows the VAT amount. The amount is also added to totalDetail, and
                    // because the total cell is built afterwards, the total includes VAT only when
                    // this column is on.
                    if (billConfig.isTableColumnEnabled(7)) {
                        double vatAmount = saleDetail.getVatTaxAmount();
                        totalDetail += vatAmount;
                        discountValue = TextJoiner.join("<td align=\"right\"", styleDetail, ">").append(CurrencyFormat.formatPlainAmount(vatAmount)).append("</td>").toString();
                    }
                    String total = "";
                    // Column 5 is the row total. It is formatted without a currency sign.
                    if (billConfig.isTableColumnEnabled(5))
                        total = TextJoiner.join("<td align=\"right\" ", styleDetail, ">").append(CurrencyFormat.formatPlainAmount(totalDetail)).append("</td>").toString();

                    StringBuilder dataDetail = new StringBuilder();
                    dataDetail.append(totalTable).append("<tr>").append(indexSTR).append(nameSTR).append(quantityStr).append(priceTable);
                    // Cell order is: index, name, quantity, price, discount, VAT rate, VAT amount,
                    // total. The header must follow the same order.
                    TextJoiner.appendAndBuild(dataDetail, renderAmountCell(sale, billConfig, saleDetail, styleDetail), discountRate, discountValue, total);
                    String rowDetail = dataDetail.append("    </tr>").toString();
                    // count advances only for detail rows; topping rows leave their index cell
                    // empty.
                    count++;

                    String dataTopping = "";
                    for (SaleTopping saleTopping : saleDetail.getToppingsList()) {
                        // A topping's total is its subtotal when discount is enabled, otherwise
                        // its per-item price.
                        double totalTopping = (billConfig.isEnableDiscount()) ? saleTopping.getSubtotal() : BillHtmlRenderer.itemUnitPrice(sale, saleTopping);

                        String indexTopping = "";
                        String nameTopping = "";
                        String quantityTopping = "";
                        String priceTopping = "";

                        // Topping rows keep an empty index cell when that column is on, so the
                        // columns stay aligned with the detail rows.
                        if (billConfig.isTableColumnEnabled(1))
                            indexTopping = TextJoiner.concat("<td ", style2, "></td>");
                        // Topping names are indented 10px with a "- " prefix. Sub-toppings use
                        // 30px and "+ ", so the nesting level is visible.
                        if (billConfig.isTableColumnEnabled(2))
                            nameTopping = TextJoiner.join("<td style=\"padding-left:10px\" ", style2, ">- ").append(BillHtmlRenderer.localizedText(saleTopping.getItemName())).append("</td>").toString();
                        // Topping quantities are always plain numbers; the time-service duration
                        // format applies only to detail rows.
                        if (billConfig.isTableColumnEnabled(3)) {
                            String quantitySub = CurrencyFormat.toPlainNumber(saleTopping.getQuantity());
                            if (billConfig.isShowUnit())
                                quantitySub = TextJoiner.join(quantitySub, " ").append(saleTopping.getUnitNameLocalized()).toString();
                            quantityTopping = TextJoiner.concat("<td align=\"center\"", style2, ">", quantitySub, "</td>");
                        }
                        if (billConfig.isTableColumnEnabled(4))
                            priceTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount((PaymentLabels.isCountable(sale, saleTopping) ? saleTopping.getPriceOrg() : saleTopping.getPrice()))).append("</td>").toString();

                        String discountRateTopping = "";
                        if (billConfig.isTableColumnEnabled(6))
                            discountRateTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(BillHtmlRenderer.vatRateLabel(saleTopping.getVatTaxRate())).append("</td>").toString();

                        String discountValueTopping = "";
                        if (billConfig.isTableColumnEnabled(7)) {
                            // As for details, VAT is added to the topping total only when the VAT
                            // amount column is shown.
                            totalTopping += saleTopping.getVatTaxAmount();
                            discountValueTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount(saleTopping.getVatTaxAmount())).append("</td>").toString();
                        }

                        String totalTopping2 = "";
                        if (billConfig.isTableColumnEnabled(5))
                            totalTopping2 = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount(totalTopping)).append("</td>").toString();

                        StringBuilder toppingRow = new StringBuilder();
                        // dataTopping accumulates every topping and sub-topping row of the current
                        // detail in print order. Each sub-topping is appended directly after its
                        // parent topping.
                        toppingRow.append(dataTopping).append("<tr>").append(indexTopping).append(nameTopping).append(quantityTopping).append(priceTopping);
                        TextJoiner.appendAndBuild(toppingRow, renderModifierAmountCell(sale, billConfig, saleTopping, style2), discountRateTopping, discountValueTopping, totalTopping2);
                        dataTopping = toppingRow.append(" </tr>").toString();

                        // Sub-topping
                        for (SaleTopping subTopping : saleTopping.getSubToppings()) {
                            // Sub-toppings follow the same rules as toppings, with deeper
                            // indentation.
                            double totalSubTopping = (billConfig.isEnableDiscount()) ? subTopping.getSubtotal() : BillHtmlRenderer.itemUnitPrice(sale, subTopping);

                            String indexSubTopping = "";
                            String nameSubTopping = "";
                            String quantitySubTopping = "";
                            String priceSubTopping = "";

                            if (billConfig.isTableColumnEnabled(1))
                                indexSubTopping = TextJoiner.concat("<td ", style2, "></td>");
                            if (billConfig.isTableColumnEnabled(2))
                                nameSubTopping = TextJoiner.join("<td style=\"padding-left:30px\"", style2, ">+ ").append(BillHtmlRenderer.localizedText(subTopping.getItemName())).append("</td>").toString();
                            if (billConfig.isTableColumnEnabled(3)) {
                                String quantitySubSub = CurrencyFormat.toPlainNumber(subTopping.getQuantity());
                                if (billConfig.isShowUnit())
                                    quantitySubSub = TextJoiner.join(quantitySubSub, " ").append(subTopping.getUnitNameLocalized()).toString();
                                quantitySubTopping = TextJoiner.concat("<td align=\"center\"", style2, ">", quantitySubSub, "</td>");
                            }
                            if (billConfig.isTableColumnEnabled(4))
                                priceSubTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount((PaymentLabels.isCountable(sale, subTopping) ? subTopping.getPriceOrg() : subTopping.getPrice()))).append("</td>").toString();

                            String discountRateSubTopping = "";
                            if (billConfig.isTableColumnEnabled(6))
                                discountRateSubTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(BillHtmlRenderer.vatRateLabel(subTopping.getVatTaxRate())).append("</td>").toString();

                            String discountValueSubTopping = "";
                            if (billConfig.isTableColumnEnabled(7)) {
                                totalSubTopping += subTopping.getVatTaxAmount();
                                discountValueSubTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount(subTopping.getVatTaxAmount())).append("</td>").toString();
                            }

                            String totalSubTopping2 = "";
                            if (billConfig.isTableColumnEnabled(5))
                                totalSubTopping2 = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount(totalSubTopping)).append("</td>").toString();

                            StringBuilder subToppingRow = new StringBuilder();
                            subToppingRow.append(dataTopping).append("<tr>").append(indexSubTopping).append(nameSubTopping).append(quantitySubTopping).append(priceSubTopping);
                            TextJoiner.appendAndBuild(subToppingRow, renderModifierAmountCell(sale, billConfig, subTopping, style2), discountRateSubTopping, discountValueSubTopping, totalSubTopping2);
                            dataTopping = subToppingRow.append("</tr>").toString();
                        }

                    }
                    // With toppings enabled, the accumulated topping rows follow the detail row.
                    // Otherwise they are dropped, because their amounts are already included in
                    // the detail total.
                    if (billConfig.isEnableTopping()) totalTable = TextJoiner.concat(rowDetail, dataTopping);
                    else totalTable = rowDetail;
                }
            }
            // An empty sale produces no groups, so the result is an empty string.
            return totalTable;
        } else {
            // The flat branch uses the same style rules as the grouped branch but has no class
            // heading rows.
            String style2 = "";
            if (billConfig.isEnableBorderBill()) {
                style = "style=\"border: 1px solid #000000\"";
                style1 = "style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \"";
                style2 = "style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\"";
            } else {
                style = "";
                style1 = "";
                style2 = "";
            }
            String totalTable = "";
            int count = 1;
            List<SaleDetail2> detailAdded = sale.getSaleDetails();
            // count starts at 1 and increases by one per detail, numbering the rows in sale order.
            for (SaleDetail2 saleDetail : detailAdded) {
                String name = buildItemName(sale, saleDetail, billConfig);
                String price = CurrencyFormat.formatPlainAmount(PaymentLabels.isCountable(sale, saleDetail) ? saleDetail.getPriceOrg() : saleDetail.getPrice());
                String quantity = formatItemDuration(sale, saleDetail);

                CurrencyFormat.toPlainNumber(saleDetail.getQuantity());
                if (billConfig.isShowUnit())
                    quantity = TextJoiner.join(quantity, " ").append(saleDetail.getUnitNameLocalized()).toString();
                double totalDetail = 0;
                // As in the grouped branch, a row with toppings leaves its bottom border open.
                String styleDetail = (saleDetail.hasToppings()) ? style1 : style;
                String priceTable = "";

                // Same split as the grouped branch: detail-only amount plus a price cell with
                // toppings enabled, or an amount that includes toppings and no price cell with
                // them disabled.
                if (billConfig.isEnableTopping()) {
                    if (!billConfig.isEnableDiscount())
                        totalDetail = BillHtmlRenderer.itemUnitPrice(sale, saleDetail);
                    else
                        totalDetail = saleDetail.getSplitAmount();

                    if (billConfig.isTableColumnEnabled(4))
                        priceTable = TextJoiner.concat("<td align=\"right\"", styleDetail, ">", price, "</td>");

                } else {
                    if (!billConfig.isEnableDiscount())
                        totalDetail = sumLineAmount(sale, saleDetail);
                    else
                        totalDetail = saleDetail.getSplitAmount() + saleDetail.sumToppingAmounts();

                }

                String indexSTR = "";
                String nameSTR = "";
                String quantityStr = "";
                if (billConfig.isTableColumnEnabled(1))
                    indexSTR = "<td align=\"center\" " + styleDetail + ">" + count + "</td>";
                if (billConfig.isTableColumnEnabled(2))
                    nameSTR = TextJoiner.concat("<td align=\"left\" ", styleDetail, ">&nbsp;&nbsp;", name, "</td>");
                if (billConfig.isTableColumnEnabled(3))
                    quantityStr = TextJoiner.concat("<td align=\"center\" ", styleDetail, ">", quantity, "</td>");
                String discountRate = "";
                if (billConfig.isTableColumnEnabled(6)) {
                    // In this branch the VAT rate and VAT amount cells of detail rows are
                    // centered, whereas the grouped branch right-aligns them.
                    discountRate = TextJoiner.concat("<td align=\"center\" ", styleDetail, ">", BillHtmlRenderer.vatRateLabel(saleDetail.getVatTaxRate()), "</td>");
                }
                String discountValue = "";
                if (billConfig.isTableColumnEnabled(7)) {
                    totalDetail += saleDetail.getVatTaxAmount();
                    discountValue = TextJoiner.join("<td align=\"center\" ", styleDetail, ">").append(CurrencyFormat.formatPlainAmount(saleDetail.getVatTaxAmount())).append("</td>").toString();

                }
                String total = "";
                if (billConfig.isTableColumnEnabled(5))
                    total = TextJoiner.join("<td align=\"right\" ", styleDetail, ">").append(CurrencyFormat.formatPlainAmount(totalDetail)).append("</td>").toString();

                StringBuilder dataDetail = new StringBuilder();
                dataDetail.append(totalTable).append("<tr>").append(indexSTR).append(nameSTR).append(quantityStr).append(priceTable);
                TextJoiner.appendAndBuild(dataDetail, renderAmountCell(sale, billConfig, saleDetail, styleDetail), discountRate, discountValue, total);
                String rowDetail = dataDetail.append("    </tr>").toString();
                count++;

                String dataTopping = "";
                // Topping rows are built the same way as in the grouped branch, except that the
                // VAT amount cell is centered.
                for (SaleTopping saleTopping : saleDetail.getToppingsList()) {
                    double totalTopping = (billConfig.isEnableDiscount()) ? saleTopping.getSubtotal() : BillHtmlRenderer.itemUnitPrice(sale, saleTopping);

                    String indexTopping = "";
                    String nameTopping = "";
                    String quantityTopping = "";
                    String priceTopping = "";

                    if (billConfig.isTableColumnEnabled(1))
                        indexTopping = TextJoiner.concat("<td ", style2, "></td>");
                    if (billConfig.isTableColumnEnabled(2))
                        nameTopping = TextJoiner.join("<td style=\"padding-left:10px\" ", style2, ">- ").append(BillHtmlRenderer.localizedText(saleTopping.getItemName())).append("</td>").toString();
                    if (billConfig.isTableColumnEnabled(3)) {
                        String quantitySub = CurrencyFormat.toPlainNumber(saleTopping.getQuantity());
                        if (billConfig.isShowUnit())
                            quantitySub = TextJoiner.join(quantitySub, " ").append(saleTopping.getUnitNameLocalized()).toString();
                        quantityTopping = TextJoiner.concat("<td align=\"center\"", style2, ">", quantitySub, "</td>");
                    }
                    if (billConfig.isTableColumnEnabled(4))
                        priceTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount((PaymentLabels.isCountable(sale, saleTopping) ? saleTopping.getPriceOrg() : saleTopping.getPrice()))).append("</td>").toString();

                    String discountRateTopping = "";

                    if (billConfig.isTableColumnEnabled(6))
                        discountRateTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(BillHtmlRenderer.vatRateLabel(saleTopping.getVatTaxRate())).append("</td>").toString();

                    String discountValueTopping = "";
                    if (billConfig.isTableColumnEnabled(7)) {
                        totalTopping += saleTopping.getVatTaxAmount();
                        discountValueTopping = TextJoiner.join("<td align=\"center\" ", style2, ">").append(CurrencyFormat.formatPlainAmount(saleTopping.getVatTaxAmount())).append("</td>").toString();
                    }

                    String totalTopping2 = "";
                    if (billConfig.isTableColumnEnabled(5))
                        totalTopping2 = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount(totalTopping)).append("</td>").toString();

                    StringBuilder toppingRow = new StringBuilder();
                    toppingRow.append(dataTopping).append("<tr>").append(indexTopping).append(nameTopping).append(quantityTopping).append(priceTopping);
                    TextJoiner.appendAndBuild(toppingRow, renderModifierAmountCell(sale, billConfig, saleTopping, style2), discountRateTopping, discountValueTopping, totalTopping2);
                    dataTopping = toppingRow.append(" </tr>").toString();

                    // Sub-topping
                    for (SaleTopping subTopping : saleTopping.getSubToppings()) {
                        // Sub-topping totals are the subtotal with discount on or the per-item
                        // price otherwise, plus VAT when column 7 is shown.
                        double totalSubTopping = (billConfig.isEnableDiscount()) ? subTopping.getSubtotal() : BillHtmlRenderer.itemUnitPrice(sale, subTopping);

                        String indexSubTopping = "";
                        String nameSubTopping = "";
                        String quantitySubTopping = "";
                        String priceSubTopping = "";

                        if (billConfig.isTableColumnEnabled(1))
                            indexSubTopping = TextJoiner.concat("<td ", style2, "></td>");
                        if (billConfig.isTableColumnEnabled(2))
                            nameSubTopping = TextJoiner.join("<td style=\"padding-left:30px\"", style2, ">+ ").append(BillHtmlRenderer.localizedText(subTopping.getItemName())).append("</td>").toString();
                        if (billConfig.isTableColumnEnabled(3)) {
                            String quantitySubSub = CurrencyFormat.toPlainNumber(subTopping.getQuantity());
                            if (billConfig.isShowUnit())
                                quantitySubSub = TextJoiner.join(quantitySubSub, " ").append(subTopping.getUnitNameLocalized()).toString();
                            quantitySubTopping = TextJoiner.concat("<td align=\"center\"", style2, ">", quantitySubSub, "</td>");
                        }
                        if (billConfig.isTableColumnEnabled(4))
                            priceSubTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount((PaymentLabels.isCountable(sale, subTopping) ? subTopping.getPriceOrg() : subTopping.getPrice()))).append("</td>").toString();

                        String discountRateSubTopping = "";
                        if (billConfig.isTableColumnEnabled(6))
                            discountRateSubTopping = TextJoiner.join("<td align=\"right\"", style2, ">").append(BillHtmlRenderer.vatRateLabel(subTopping.getVatTaxRate())).append("</td>").toString();

                        String discountValueSubTopping = "";
                        if (billConfig.isTableColumnEnabled(7)) {
                            totalSubTopping += subTopping.getVatTaxAmount();
                            discountValueSubTopping = TextJoiner.join("<td align=\"center\" ", style2, ">").append(CurrencyFormat.formatPlainAmount(subTopping.getVatTaxAmount())).append("</td>").toString();
                        }

                        String totalSubTopping2 = "";
                        if (billConfig.isTableColumnEnabled(5))
                            totalSubTopping2 = TextJoiner.join("<td align=\"right\"", style2, ">").append(CurrencyFormat.formatPlainAmount(totalSubTopping)).append("</td>").toString();

                        StringBuilder subToppingRow = new StringBuilder();
                        subToppingRow.append(dataTopping).append("<tr>").append(indexSubTopping).append(nameSubTopping).append(quantitySubTopping).append(priceSubTopping);
                        TextJoiner.appendAndBuild(subToppingRow, renderModifierAmountCell(sale, billConfig, subTopping, style2), discountRateSubTopping, discountValueSubTopping, totalSubTopping2);
                        dataTopping = subToppingRow.append("</tr>").toString();
                    }

                }
                // As in the grouped branch, rowDetail already contains all earlier rows, so this
                // assignment extends the table rather than replacing it.
                if (billConfig.isEnableTopping())
                    totalTable = TextJoiner.concat(rowDetail, dataTopping);
                else
                    totalTable = rowDetail;
            }

            // With no sale details the loop never runs and an empty string is returned.
            return totalTable;

        }
    }
}
