/*
 * Builds the HTML fragments of a printed shift report. Each public static method takes a
 * ShiftReport, or in two cases one PaymentMethodSummary, and returns either a block of flex divs
 * or a table, or an empty string when its section is empty or switched off. Labels come from App
 * string resources, and numbers go through CurrencyFormat. Layout flags are read on every call
 * from the bill template's VisibilityConfig; the border flag adds a one-pixel black border to each
 * cell. The class keeps no state, so its methods can be called in any order, and
 * paymentMethodsHtml delegates each row's extra text to paymentChangeHtml and paymentAmountHtml.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import app.report2.ShiftReport;
import app.report2.CashCount;
import app.report2.Transaction;
import app.report2.ItemSales;
import app.report2.ItemTypeSales;
import app.report2.PackageSales;
import app.report2.PaymentMethodSummary;
import app.report2.PromotionSummary;
import app.report2.SourceSummary;
import app.config2.VisibilityConfig;
import com.norrevik.fabi.model.syberel.CashPaymentLine;
import com.norrevik.fabi.model.sale.SaleItem;
import com.norrevik.fabi.model.store.StoreConfig;

/**
 * Renders ShiftReport sections to HTML strings for printing.
 */
public final class ReceiptHtmlRenderer {

    /**
     * The private constructor blocks instantiation, since every member is static and needs no
     * instance.
     */
    private ReceiptHtmlRenderer() {}

    /**
     * Renders one label-and-value row for the report's total VAT amount. The label is "VAT"
     * followed by vatLabel()'s parenthesised text. The row is printed even when the amount is
     * zero.
     */
    public static String vatRowHtml(ShiftReport shiftReport) {
        // Single-figure rows in this class repeat this markup: a bold label with a 180px minimum
        // width on the left, and the value pushed right by space-between. A style change therefore
        // has to be copied into each of those methods.
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">VAT " + vatLabel() + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalVatTaxAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Shows getTotalVoucherAmount under the tong_voucher label, with no zero check, so a shift
     * without vouchers still prints a zero row.
     */
    public static String voucherTotalRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.tong_voucher) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalVoucherAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Chooses the VAT label from the store configuration, which is read fresh from PosHelper on
     * each call. VAT mode four or two selects the vat_nguoc resource, and any other mode falls
     * through to vat_xuoi. Either result is wrapped in parentheses.
     */
    public static String vatLabel() {
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (storeConfig.isVatModeFour() || storeConfig.isVatModeTwo()) {
            return "(" + App.getInstance().getStringRes(R.string.vat_nguoc) + ")";
        }
        return "(" + App.getInstance().getStringRes(R.string.vat_xuoi) + ")";
    }

    /**
     * Shows getAverageSaleAmount under the invoice_average label. It is formatted with
     * formatCurrencyValue, not the formatPlainAmount used by the sibling rows, so its text can be
     * styled differently from them.
     */
    public static String invoiceAverageRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.invoice_average) + ":</div>" +
                "      <div >" + CurrencyFormat.formatCurrencyValue(shiftReport.getAverageSaleAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Assembles up to three blocks in a fixed order: the cash-out table, the cash-in table, and
     * the money_in_the_safe table. The first two appear only when their totals are non-zero, and
     * the last always appears. For example, a shift with zero cash out and zero cash in yields
     * only the final table, holding the drawer total and perhaps a change line.
     */
    public static String cashDrawerHtml(ShiftReport shiftReport) {
        String moneyInTheSafe = "";
        // The border flag is read once here, and the same style string is reused for every header
        // and data cell below.
        boolean border = App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder();
        String borderHtml = border ? " border: 1px solid black; " : "";
        // The test is != 0, not > 0, so a negative cash-out total also renders its heading and
        // table.
        if (shiftReport.getTotalCashOutAmount() != 0) {
            moneyInTheSafe =
                    "<div style=\"font-size: 25px; font-weight: bold; margin-top: 10px;\">" + App.getInstance().getStringRes(R.string.tien_chi) + " " + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCashOutAmount()) + "</div>" +
                            "<table style=\"width: 100%; border-collapse: collapse; font-size: 25px; margin-top: 5px;\">";

            moneyInTheSafe =
                    moneyInTheSafe + "<tr><th style=\"" + borderHtml + "  text-align: left; min-width: 180px; padding: 5px;\">" + App.getInstance().getStringRes(R.string.pttt) + "</th><th style=\"" + borderHtml + "  text-align: right;\">" + App.getInstance().getStringRes(R.string.so_tien) + "</th></tr>";

            // Adds one row per cash-out line, holding the payment method name and its amount. When
            // the list is empty, the header row still prints under the heading.
            for (CashPaymentLine line : shiftReport.getPaymentsMethodCashOut()) {
                moneyInTheSafe =
                        moneyInTheSafe + "<tr><td style=\"" + borderHtml + " padding: 5px;\">" + line.getPaymentMethodName() + "</td><td style=\"" + borderHtml + " padding: 5px; text-align: right;\">" + CurrencyFormat.formatPlainAmount(line.getAmount()) + "</td></tr>";
            }
            // The closing tag is appended inside the branch because the opening table tag was only
            // written in this branch.
            moneyInTheSafe =
                    moneyInTheSafe + "</table>";
        }

        // Mirrors the cash-out block for cash-in. It has the same non-zero test, the same header
        // resources pttt and so_tien, and rows taken from getPaymentsMethodCashIn.
        if (shiftReport.getTotalCashInAmount() != 0) {
            moneyInTheSafe =
                    moneyInTheSafe + "<div style=\"font-size: 25px; font-weight: bold; margin-top: 15px;\">" + App.getInstance().getStringRes(R.string.tien_thu) + " " + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCashInAmount()) + "</div>";

            moneyInTheSafe =
                    moneyInTheSafe + "<table style=\"width: 100%; border-collapse: collapse; font-size: 25px; margin-top: 5px;\">";

            moneyInTheSafe =
                    moneyInTheSafe + "<tr><th style=\"" + borderHtml + " padding: 5px; text-align: left; min-width: 180px;\">" + App.getInstance().getStringRes(R.string.pttt) + "</th><th style=\"" + borderHtml + " padding: 5px; text-align: right;\">" + App.getInstance().getStringRes(R.string.so_tien) + "</th></tr>";
            for (CashPaymentLine line : shiftReport.getPaymentsMethodCashIn()) {
                moneyInTheSafe =
                        moneyInTheSafe + "<tr><td style=\"" + borderHtml + " padding: 5px;\">" + line.getPaymentMethodName() + "</td><td style=\"" + borderHtml + " padding: 5px; text-align: right;\">" + CurrencyFormat.formatPlainAmount(line.getAmount()) + "</td></tr>";
            }
            moneyInTheSafe =
                    moneyInTheSafe + "</table>";
        }

        // Printed regardless of the cash in and out totals, so every report gets the
        // money_in_the_safe heading and table.
        moneyInTheSafe =
                moneyInTheSafe + "<div style=\"font-size: 25px; font-weight: bold; margin-top: 15px;\">" + App.getInstance().getStringRes(R.string.money_in_the_safe) + ":</div>" +
                        "<table style=\"width: 100%; border-collapse: collapse; font-size: 25px; margin-top: 5px;\">";
        // The so_du row shows getCashDrawerTotal as given by the report. Nothing here adds or
        // subtracts the cash in and out figures printed above.
        moneyInTheSafe =
                moneyInTheSafe + "<tr><td style=\"" + borderHtml + " padding: 5px; min-width: 180px;\">+ " + App.getInstance().getStringRes(R.string.so_du) + "</td>" +
                        "<td style=\"" + borderHtml + " padding: 5px; text-align: right;\">" + CurrencyFormat.formatPlainAmount(shiftReport.getCashDrawerTotal()) + "</td></tr>";
        // The change row appears only for a positive change total. Its "-" is a literal prefix, so
        // a change of 20000 prints as "-" followed by formatPlainAmount(20000), and the drawer
        // total above is not reduced.
        if (shiftReport.getTotalChangeReturn() > 0) {
            moneyInTheSafe =
                    moneyInTheSafe + "<tr><td style=\"" + borderHtml + " padding: 5px; font-size:20px;\">" + App.getInstance().getStringRes(R.string.cash_drawer_excl_change) + "</td>" +
                            "<td style=\"" + borderHtml + " padding: 5px; text-align: right; font-size:20px;\">" + "-" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalChangeReturn()) + "</td></tr>";
        }
        moneyInTheSafe =
                moneyInTheSafe + "</table>";
        return moneyInTheSafe;
    }

    /**
     * Renders the combo package table. It needs both the isVisibleCombo flag and a non-empty
     * package list; otherwise it returns an empty string.
     */
    public static String comboSectionHtml(ShiftReport shiftReport) {
        VisibilityConfig vcfg = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        String borderHtml = vcfg.isBorder() ? " border: 1px solid black; " : "";
        // The heading and header row are built only for a non-empty package list, and the hidden
        // case below discards them anyway.
        String report_combo = shiftReport.getListPackage().isEmpty() ? ""
                : "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">Combo</div>"
                + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\">"
                + "<tr>  <th style=\"" + borderHtml + "  text-align: left; min-width: 200px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten) + "</th>"
                + "  <th style=\"" + borderHtml + "   text-align: center;min-width: 50px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.so_mon) + "</th>"
                + "  <th style=\"" + borderHtml + " text-align: right; ; min-width: 120px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue) + "</th></tr>";

        // When combos are hidden or the list is empty, the result is reset to "" rather than left
        // as a header without a closing tag.
        if (vcfg.isVisibleCombo() && !shiftReport.getListPackage().isEmpty()) {
            // Each row shows the package name, its count through formatCompact, and its total
            // amount through formatPlainAmount.
            for (PackageSales item : shiftReport.getListPackage()) {
                report_combo +=
                        "<tr>  <td style=\"" + borderHtml + "   text-align: left; padding: 8px;\">" + item.getItemName() + "</td>" +
                                "  <td style=\"" + borderHtml + "  text-align: center; padding: 8px;\">" + CurrencyFormat.formatCompact(item.getTotalCount()) + "</td>" +
                                "  <td style=\"" + borderHtml + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(item.getTotalAmount()) + "</td></tr>";
            }
            report_combo += "</table>";
        } else {
            report_combo = "";
        }
        return report_combo;
    }

    /**
     * Shows getTotalCommissionAmount under the commission_amount label, printed even when it is
     * zero.
     */
    public static String commissionRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.commission_amount) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCommissionAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Lists sale items that are still unpaid, with name and quantity columns. An empty list
     * returns an empty string.
     */
    public static String unpaidItemsHtml(ShiftReport shiftReport) {
        String borderHtml = "";
        if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder()) {
            borderHtml = " border: 1px solid black; ";
        }
        String re_sale_item_not_done = "";
        if (!shiftReport.getItemNotDone().isEmpty()) {
            re_sale_item_not_done = "<div  style=\"min-width: 180px; font-weight: bold; margin-top: 10px; font-size: 25px;\">"+ App.getInstance().getStringRes(R.string.list_of_unpaid_items) + "</div>" +
                    "<div style=\"margin-top: 10px; font-size: 25px;\">\n" +
                    "<table style=\"width: 100%; border-collapse: collapse;\">\n" +
                    "  <tr style=\"background-color: #f0f0f0;\">\n" +
                    "    <th style=\"text-align: left;" + borderHtml + " padding: 5px;\">"+ App.getInstance().getStringRes(R.string.ten_mon) + "</th>\n" +
                    "    <th style=\"text-align: center; " + borderHtml + "  padding: 5px;\">"+ App.getInstance().getStringRes(R.string.so_luong) + "</th>\n" +
                    "  </tr>\n";


            // Only items with a positive quantity get a row. If every item has zero or negative
            // quantity, the output is the heading and a header-only table.
            for (SaleItem saleItem : shiftReport.getItemNotDone()) {
                if (saleItem.getQuantity() > 0) {
                    re_sale_item_not_done += "<tr>\n" +
                            "  <td style=\"text-align: left; " + borderHtml + "  padding: 5px;\">" + saleItem.getItemName() + "</td>\n" +
                            "  <td style=\"text-align: center; " + borderHtml + " padding: 5px;\">" + CurrencyFormat.formatPlainAmount(saleItem.getQuantity()) + "</td>\n" +
                            "</tr>\n";
                }
            }

            re_sale_item_not_done += "</table>\n" +
                    "</div>\n";
        }
        return re_sale_item_not_done;
    }

    /**
     * Renders the counted cash by denomination, the counted total, and, unless disabled in the
     * store config, the gap between the drawer total and the count. An empty count list yields an
     * empty string.
     */
    public static String cashCountHtml(ShiftReport shiftReport) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        String borderHtml = "";
        if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder()) {
            borderHtml = " border: 1px solid black; ";
        }
        String re_count_money = "";
        if (!shiftReport.getListCountMoney().isEmpty()) {
            re_count_money = "<div style=\"min-width: 180px; font-weight: bold; margin-top: 10px; font-size: 25px;\">"+ App.getInstance().getStringRes(R.string.so_tien_trong_ket) + "</div>" +

                    "<div style=\"display: flex; justify-content: space-between; font-size: 25px; padding-top:5px\">" +
                    "<table style=\"width:100%; " + borderHtml + " border-collapse: collapse;\">" +
                    " <tr>  <th style=\"" + borderHtml + "  text-align: left; padding: 8px;\">"+ App.getInstance().getStringRes(R.string.menh_gia) + "</th>" +
                    "  <th style=\"" + borderHtml + "  text-align: center; padding: 8px;\">"+ App.getInstance().getStringRes(R.string.so_luong) + "</th>" +
                    "  <th style=\"" + borderHtml + "  text-align: right; padding: 8px;\">"+ App.getInstance().getStringRes(R.string.thanh_tien) + "</th></tr>";

            // The sum holds only the denominations rendered below. For example, 2 × 50000 plus 3 ×
            // 10000 gives 130000.
            double sum = 0d;
            for (CashCount item : shiftReport.getListCountMoney()) {
                // Denominations with zero or negative counts are left out of both the table and
                // the sum.
                if (item.getCount() > 0) {
                    sum = sum + item.getAmount() * item.getCount();
                    re_count_money +=
                            "<tr>" +
                                    "  <td style=\"" + borderHtml + "  text-align: left; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(item.getAmount()) + "</td>  <td style=\"" + borderHtml + "  text-align: center; padding: 8px;\">" + (item.getCount() + "") + "</td>  <td style=\"" + borderHtml + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatWithCurrency(item.getAmount() * item.getCount()) + "</td>" +
                                    "</tr>";
                }
            }
            re_count_money += "</table></div>";

            re_count_money += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">" +
                    "<div style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.tong_tien) + "</div>" +
                    "<div>" + CurrencyFormat.formatWithCurrency(sum) + "</div></div>";

            // When isDisableShiftTotalAmount is true, the comparison with the drawer total is
            // skipped and only the counted total is shown.
            if (!storeConfig.isDisableShiftTotalAmount()) {
                // A drawer total above the count prints a "-" row. For example, a drawer of 150000
                // against a count of 130000 prints "-" with 20000. A count above the drawer prints
                // "+" with the excess, and exactly equal doubles print no difference row.
                if (shiftReport.getCashDrawerTotal() > sum) {
                    re_count_money += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">" +
                            "<div style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.difference_amount) + "</div>" +
                            "<div>-" + CurrencyFormat.formatWithCurrency(shiftReport.getCashDrawerTotal() - sum) + "</div></div>";
                } else if (shiftReport.getCashDrawerTotal() < sum) {
                    re_count_money += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">" +
                            "<div style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.difference_amount) + "</div>" +
                            "<div>+" + CurrencyFormat.formatWithCurrency(sum - shiftReport.getCashDrawerTotal()) + "</div></div>";
                }
            }
        }
        return re_count_money;
    }

    /**
     * Prints the deduct_taxt_amount row only when the deducted tax is positive, so zero or
     * negative totals yield an empty string.
     */
    public static String deductTaxRowHtml(ShiftReport shiftReport) {
        String deductTaxHtml = "";
        if (shiftReport.getTotalDeductTaxAmount() > 0) {
            deductTaxHtml =
                    "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                            "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.deduct_taxt_amount) + ":</div>" +
                            "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalDeductTaxAmount()) + "</div>\n" +
                            "    </div>";
        }
        return deductTaxHtml;
    }

    /**
     * Lists the items sold inside combos. It is built only when the POS operate model equals 1 and
     * the report's in-combo list is non-empty; any other case returns "".
     */
    public static String comboDetailHtml(ShiftReport shiftReport) {
        if (App.getInstance().getPosData().getExtraData().getOperateModel() != 1) {
            return "";
        }
        String borderHtml = "";
        if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isBorder()) {
            borderHtml = " border: 1px solid black; ";
        }
        String re_combo = "";
        if (!shiftReport.getListItemInCombo().isEmpty()) {
            re_combo = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.item_in_combo) + "</div><table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\">"
                    + "<tr>  <th style=\"" + borderHtml + " text-align: left; min-width: 200px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten) + "</th>"
                    + "  <th style=\"" + borderHtml + "  text-align: center;  min-width: 50px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.so_mon) + "</th>"
                    + "  <th style=\"" + borderHtml + " text-align: right; min-width: 120px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue) + "</th></tr>";
            // Each row shows the item name, its quantity and its revenue, all through
            // formatPlainAmount.
            for (ItemSales itemSales : shiftReport.getListItemInCombo()) {
                double item_quantity_in_combo = itemSales.getQuantity();
                re_combo +=
                        "<tr>  <td style=\"" + borderHtml + " text-align: left; padding: 8px;\">" + itemSales.getItemName() + "</td>"
                                + "  <td style=\"" + borderHtml + " text-align: center; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(itemSales.getQuantity()) + "</td>"
                                + "  <td style=\"" + borderHtml + " text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(itemSales.getRevenue()) + "</td></tr>";
            }
            re_combo += "</table>";
        }
        return re_combo;
    }

    /**
     * Renders the items section only when the bill template's isVisibleItem flag is set. It does
     * not check the list, so an empty list still prints the heading, the column titles and a total
     * of zero.
     */
    public static String shiftItemsReportHtml(ShiftReport shiftReport) {
        String re_item = "";
        if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isVisibleItem()) {
            double sum = 0;
            re_item = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.items) + "</div>" +
                    "    </div>";
            re_item += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px; padding-left: 10px;\">\n" +
                    "            <div style=\"min-width: 200px;  \" >"+App.getInstance().getStringRes(R.string.ten)+" </div>" +
                    "           <div style=\"text-align: right;min-width: 50px; \">"+App.getInstance().getStringRes(R.string.so_mon)+"</div>" +
                    "           <div style=\"min-width: 120px; text-align: right;\">"+App.getInstance().getStringRes(R.string.revenue)+"</div>\n" +
                    "    </div>";

            // The item quantity is concatenated without a formatter, unlike the total below, which
            // goes through toPlainNumber.
            for (ItemSales itemSales : shiftReport.getListItem()) {
                re_item += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px;padding-left: 10px;\">\n" +
                        "            <div style=\"min-width: 200px; text-align: left; \" >" + itemSales.getItemName() + "</div>" +
                        "           <div style=\"text-align: left;min-width: 50px\">" + itemSales.getQuantity() + "</div>" +
                        "           <div  style=\"min-width: 120px; text-align: right;\">" + CurrencyFormat.formatPlainAmount(itemSales.getRevenue()) + "</div>\n" +
                        "</div>";
                // The running total adds quantities, not revenue. Items sold 3 and 2 times give a
                // printed total of 5.
                double item_quantity = itemSales.getQuantity();
                sum = sum + item_quantity;
            }
            re_item += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  >"+App.getInstance().getStringRes(R.string.total_shift_items_report)+":  <span style=\"font-weight: bold; font-size: 30px;\">   " + CurrencyFormat.toPlainNumber(sum) + "</span></div>" +
                    "    </div>";
        }
        return re_item;
    }

    /**
     * Renders item categories with name, count and amount. It needs the isVisibleItemClass flag
     * and at least one category, and it has no total row.
     */
    public static String categoriesReportHtml(ShiftReport shiftReport) {
        String re_item_type = "";
        if (App.getInstance().getPosStore().getBillTemplate().getExtraConfig().isVisibleItemClass() && shiftReport.getListItemType().size() > 0) {
            re_item_type = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.categories)+"</div>" +
                    "    </div>";
            re_item_type += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px; padding-left: 10px;\">\n" +
                    "            <div style=\"min-width: 200px;  \" >"+App.getInstance().getStringRes(R.string.ten)+" </div>" +
                    "           <div style=\"text-align: right;min-width: 50px; \">"+App.getInstance().getStringRes(R.string.so_mon)+"</div>" +
                    "           <div style=\"min-width: 120px; text-align: right;\">"+App.getInstance().getStringRes(R.string.revenue)+"</div>\n" +
                    "    </div>";

            // The category count is concatenated raw, while the amount uses formatPlainAmount.
            for (ItemTypeSales itemTypeSales : shiftReport.getListItemType()) {
                re_item_type += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px;padding-left: 10px;\">\n" +
                        "            <div style=\"min-width: 200px; text-align: left; \" >" + itemTypeSales.getItemTypeName() + "</div>" +
                        "           <div style=\"text-align: left;min-width: 50px\">" + itemTypeSales.getTotalCount() + "</div>" +
                        "           <div  style=\"min-width: 120px; text-align: right;\">" + CurrencyFormat.formatPlainAmount(itemTypeSales.getTotalAmount()) + "</div>\n" +
                        "    </div>";
            }
        }
        return re_item_type;
    }

    /**
     * The payment method heading is always printed, even when the report has no payment methods.
     */
    public static String paymentMethodsHtml(ShiftReport shiftReport) {
        String re_payment_method = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.phuong_thuc_thanh_toan)+"</div>" +
                "    </div>";
        // Each row reads "+", then the method name and the count in parentheses, then
        // paymentChangeHtml's optional second line, with the amount on the right from
        // paymentAmountHtml.
        for (PaymentMethodSummary item : shiftReport.getListPaymentMethod()) {
            re_payment_method += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "       <div  style=\"min-width: 180px;  padding-left:10px\">+" + item.getPaymentMethodName() +" ("+ CurrencyFormat.formatPlainAmount(item.getTotalCount()) + ")"+
                    paymentChangeHtml(item)+
                    "</div>" +
                    "      <div >" + paymentAmountHtml(item) + "</div>\n" +
                    "    </div>";
        }
        return re_payment_method;
    }

    /**
     * An empty promotion list returns early, before the configuration is read. A non-empty list
     * still yields "" when isVisiblePromotion is off.
     */
    public static String promotionsHtml(ShiftReport shiftReport) {
        if (shiftReport.getListPromotion().isEmpty()) {
            return "";
        }
        VisibilityConfig vcfg = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        String borderHtml = vcfg.isBorder() ? " border: 1px solid black; " : "";
        String re_promotion = "";
        if (vcfg.isVisiblePromotion()) {
            re_promotion = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.promotion) + "</div>"
                    + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\">"
                    + "<tr>  <th style=\"" + borderHtml + "  text-align: left; min-width: 180px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten) + "</th>"
                    + "  <th style=\"" + borderHtml + "  text-align: center; min-width: 45px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.so_hd) + "</th>"
                    + "  <th style=\"" + borderHtml + "  text-align: right; min-width: 120px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue) + "</th></tr>";
            // Each promotion row shows its display name, its count through formatCompact, and its
            // amount through formatPlainAmount.
            for (PromotionSummary item : shiftReport.getListPromotion()) {
                re_promotion +=
                        "<tr>  <td style=\"" + borderHtml + "  text-align: left; padding: 8px;padding: 8px;\">" + item.getDisplayName() + "</td>"
                                + "  <td style=\"" + borderHtml + "   text-align: center; padding: 8px;\">" + CurrencyFormat.formatCompact(item.getTotalCount()) + "</td>"
                                + "  <td style=\"" + borderHtml + "   text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(item.getTotalAmount()) + "</td></tr>";
            }
            re_promotion += "</table>";
        }
        return re_promotion;
    }

    /**
     * Net revenue is the report's after-discount total, the counterpart of revenueGrossRowHtml's
     * before-discount figure.
     */
    public static String revenueNetRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.revenue_net) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalRevenueAfterDiscountAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Lists edited or deleted invoices. It returns "" when the list is empty or when
     * isInvisibleSaleEdit is true; that flag hides the section when set, the reverse of the
     * isVisible flags.
     */
    public static String invoicesHtml(ShiftReport shiftReport) {
        if (shiftReport.getListSaleEditDelete().isEmpty()) {
            return "";
        }
        VisibilityConfig vcfg = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        if (vcfg.isInvisibleSaleEdit()) {
            return "";
        }
        String borderHtml = vcfg.isBorder() ? " border: 1px solid black; " : "";
        String re_invoice = "";
        re_invoice = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.edit_delete_the_invoice) + "</div>"
                + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\">"
                + "<tr>  <th style=\"" + borderHtml + "   text-align: left; min-width: 180px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ma_hd) + "</th>"
                + "  <th style=\"" + borderHtml + "   text-align: right; min-width: 45px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.so_tien) + "</th>"
                + "  <th style=\"" + borderHtml + "  text-align: right; min-width: 120px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.trang_thai) + "</th></tr>";
        // Each row shows the short transaction id, the total amount, and the status value
        // concatenated as returned.
        for (Transaction item : shiftReport.getListSaleEditDelete()) {
            re_invoice +=
                    "<tr>  <td style=\"" + borderHtml + "  text-align: left; padding: 8px;\">" + item.getShortTranId() + "</td>"
                            + "  <td style=\"" + borderHtml + "  text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(item.getTotalAmount()) + "</td>"
                            + "  <td style=\"" + borderHtml + "   text-align: right; padding: 8px;\">" + item.getStatus() + "</td></tr>";
        }
        re_invoice += "</table>";
        return re_invoice;
    }

    /**
     * Shows getTotalServiceChargeAmount under the service_charge label, printed even at zero.
     */
    public static String serviceChargeRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.service_charge) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalServiceChargeAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Builds the report header from five rows: shift id, open time, close time, print time and
     * cashier user name.
     */
    public static String shiftHeaderHtml(ShiftReport shiftReport) {
        String header = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.ma_ca)+":</div>" +
                "      <div >" + shiftReport.getShiftId() + "</div>\n" +
                "    </div>";
        header += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "            <div style=\"min-width: 100px; text-align: left;font-weight: bold; \" >"+App.getInstance().getStringRes(R.string.mo_ca)+": </div>" +
                "           <div style=\"text-align: left;min-width: 170px\">" + DateUtils.formatDateTimeText(shiftReport.getStartDate()) + "</div>" +
                "    </div>";
        String closeShiftOnOffStr = "";
        // The close label gets "(POS)" when getCloseShiftOnOff is 0, "(Cloud)" when it is 1, and
        // no suffix for any other value.
        if(shiftReport.getCloseShiftOnOff() == 0) {
            closeShiftOnOffStr = "(POS)";
        } else if (shiftReport.getCloseShiftOnOff() == 1) {
            closeShiftOnOffStr = "(Cloud)";
        }
        header += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "            <div style=\"min-width: 100px; text-align: left;font-weight: bold; \" >"+App.getInstance().getStringRes(R.string.dong_ca)+closeShiftOnOffStr+": </div>" +
                "           <div style=\"text-align: left;min-width: 170px\">" + DateUtils.formatDateTimeText(shiftReport.getEndDate()) + "</div>" +
                "    </div>";
        // The print time is taken from the system clock at render time, so two renders of the same
        // report differ in this row.
        header += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "            <div style=\"min-width: 100px; text-align: left;font-weight: bold; \" >"+App.getInstance().getStringRes(R.string.gio_in)+": </div>" +
                "           <div style=\"text-align: left;min-width: 170px\">" + DateUtils.formatDateTimeText(System.currentTimeMillis()) + "</div>" +
                "    </div>";

        header += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.thu_ngan)+"</div>" +
                "      <div >" + shiftReport.getUserName() + "</div>\n" +
                "    </div>";

        return header;

    }

    /**
     * Bolds the amount only when the summary has a non-empty currency. This is the same test
     * paymentChangeHtml uses, so the bold rows are exactly the rows that get the tender line.
     */
    public static String paymentAmountHtml(PaymentMethodSummary item) {
        String amount = CurrencyFormat.formatPlainAmount(item.getTotalAmount());
        if (item.getCurrency() != null && !item.getCurrency().isEmpty()) {
            return "<b>" + amount + "</b>";
        } else {
            return amount;
        }
    }

    /**
     * For a summary with a currency, returns a smaller line below the method name. It shows the
     * tendered amount formatted with the currency code and, when change is positive, a middle dot,
     * the tien_thua label and the change through formatWithCurrency. Without a currency it returns
     * "".
     */
    public static String paymentChangeHtml(PaymentMethodSummary item) {
        if (item.getCurrency() != null && !item.getCurrency().isEmpty()) {
            double tenderAmount = item.getTotalTenderAmount();
            String tenderAmountText = CurrencyFormat.formatWithCurrencyCode(item.getCurrency(), tenderAmount);
            if (item.getTotalChangeAmount() > 0) {
                tenderAmountText += " · " + App.getInstance().getStringRes(R.string.tien_thua) + " " + CurrencyFormat.formatWithCurrency(item.getTotalChangeAmount());
            }
            // The leading <br> keeps this text inside the label div, on its own line under the
            // name and count.
            return "<br><span style=\"font-size:smaller\">" + tenderAmountText + "</span>";
        } else {
            return "";
        }
    }

    /**
     * Shows getTotalShipFeeAmount under the ship_fee label, printed even at zero.
     */
    public static String shipFeeRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.ship_fee) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalShipFeeAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Renders order sources. An empty list returns "" early, and a non-empty list still returns ""
     * when isVisibleSource is off.
     */
    public static String orderSourcesHtml(ShiftReport shiftReport) {
        if (shiftReport.getListSource().isEmpty()) {
            return "";
        }
        VisibilityConfig vcfg = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        String borderHtml = vcfg.isBorder() ? " border: 1px solid black; " : "";
        String re_source = "";
        if (vcfg.isVisibleSource()) {
            re_source = "<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.nguon_don_hang) + "</div>"
                    + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\">"
                    + "<tr>  <th style=\"" + borderHtml + "  text-align: left; min-width: 210px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten) + "</th>"
                    + "  <th style=\"" + borderHtml + "   text-align: center;  min-width: 50px; padding: 8px;\">" + App.getInstance().getStringRes(R.string.so_hd) + "</th>"
                    + "  <th style=\"" + borderHtml + "  ; text-align: right; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue) + "</th></tr>";
            for (SourceSummary item : shiftReport.getListSource()) {
                // Sources with a zero count are skipped, so a list where every count is zero
                // prints the heading and a header-only table.
                if (item.getTotalCount() == 0) {
                    continue;
                }
                re_source +=
                        "<tr>  <td style=\"" + borderHtml + "  text-align: left; padding: 8px;\">" + item.getDisplayName() + "</td>"
                                + "  <td style=\"" + borderHtml + "  text-align: center; padding: 8px;\">" + CurrencyFormat.formatCompact(item.getTotalCount()) + "</td>"
                                + "  <td style=\"" + borderHtml + "   text-align: right; padding: 8px;\">" + CurrencyFormat.formatPlainAmount(item.getTotalAmount()) + "</td></tr>";
            }
            re_source += "</table>";
        }
        return re_source;
    }

    /**
     * Gross revenue is the report's before-discount total, shown without a zero check.
     */
    public static String revenueGrossRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+App.getInstance().getStringRes(R.string.revenue_gross) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalRevenueBeforeDiscountAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * The customer count goes through formatPlainAmount, the same formatter as the money rows.
     */
    public static String totalCustomerRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px;font-weight: bold; \">"+ App.getInstance().getStringRes(R.string.total_customer) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalCustomer()) + "</div>\n" +
                "    </div>";
    }

    /**
     * This row shows the sale-detail discount total. discountPaymentRowHtml shows a separate
     * extra-discount figure, and neither includes the other.
     */
    public static String totalDiscountRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.total_discount) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalDiscountSaleDetailAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Shows getTotalDiscountExtraAmount under the discount_payment_total label, printed even at
     * zero.
     */
    public static String discountPaymentRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">"+ App.getInstance().getStringRes(R.string.discount_payment_total) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalDiscountExtraAmount()) + "</div>\n" +
                "    </div>";
    }

    /**
     * The bill count is formatted with formatPlainAmount and printed even when it is zero.
     */
    public static String billNumberRowHtml(ShiftReport shiftReport) {
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px;font-weight: bold; \">"+ App.getInstance().getStringRes(R.string.bill_number) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getTotalNumberSale()) + "</div>\n" +
                "    </div>";

    }

    /**
     * Opening balance of the reported period, the first figure of the overview.
     */
    public static String overviewHeaderHtml(ShiftReport shiftReport) {
        // The label comes from the so_du_dau resource, and getFirstBalance is formatted with
        // formatPlainAmount; a zero balance still prints.
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.so_du_dau) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getFirstBalance()) + "</div>\n" +
                "    </div>";
    }

    /**
     * Each item type with its totals, followed by the items of that type. Shown when both items and
     * item types are visible and the report has both.
     */
    public static String itemsByGroupHtml(ShiftReport shiftReport) {
        // This section is gated by isVisibleItemType, a different flag from the isVisibleItemClass
        // checked by categoriesReportHtml, so the two sections are switched separately. It also
        // needs isVisibleItem and non-empty type and item lists.
        VisibilityConfig vcfg = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        if (!vcfg.isVisibleItemType() || !vcfg.isVisibleItem() || shiftReport.getListItemType().isEmpty() || shiftReport.getListItem().isEmpty()) {
            return "";
        }
        String borderHtml = vcfg.isBorder() ? " border: 1px solid black; " : "";
        // A StringBuilder is used because the nested loops below can append many rows.
        StringBuilder html = new StringBuilder("<div style=\"margin-top: 10px; font-size: 25px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.item_and_itemtype) + "</div>"
                + "<table style=\"width: 100%; border-collapse: collapse; margin-top: 10px; font-size: 25px;\">"
                + "<tr>  <th style=\"" + borderHtml + " text-align: left; padding: 8px;\">" + App.getInstance().getStringRes(R.string.ten) + "</th>"
                + "  <th style=\"" + borderHtml + " text-align: center; padding: 8px;\">" + App.getInstance().getStringRes(R.string.so_luong) + "</th>"
                + "  <th style=\"" + borderHtml + " text-align: right; padding: 8px;\">" + App.getInstance().getStringRes(R.string.revenue) + "</th></tr>");
        // For each type, a bold total row is followed by a scan of the whole item list. The work
        // grows with types × items.
        for (ItemTypeSales type : shiftReport.getListItemType()) {
            html.append("<tr>  <td style=\"").append(borderHtml).append(" text-align: left; font-weight: bold; padding: 8px;\">").append(type.getItemTypeName())
                    .append("</td>  <td style=\"").append(borderHtml).append(" text-align: center; font-weight: bold; padding: 8px;\">").append(CurrencyFormat.formatPlainAmount(type.getTotalCount()))
                    .append("</td>  <td style=\"").append(borderHtml).append(" text-align: right; font-weight: bold; padding: 8px;\">").append(CurrencyFormat.formatPlainAmount(type.getTotalAmount())).append("</td></tr>");
            for (ItemSales item : shiftReport.getListItem()) {
                // Items are matched to types with equals on the item type id. A type with a null
                // id gets only its bold row, an item whose id matches no type is never printed,
                // and two types with equal ids would each list the same items.
                if (type.getItemTypeId() == null || !type.getItemTypeId().equals(item.getItemTypeId())) {
                    continue;
                }
                html.append("<tr>  <td style=\"").append(borderHtml).append(" text-align: left; padding: 8px;\">").append(item.getItemName())
                        .append("</td>  <td style=\"").append(borderHtml).append(" text-align: center; padding: 8px;\">").append(CurrencyFormat.formatPlainAmount(item.getQuantity()))
                        .append("</td>  <td style=\"").append(borderHtml).append(" text-align: right; padding: 8px;\">").append(CurrencyFormat.formatPlainAmount(item.getRevenue())).append("</td></tr>");
            }
        }
        // The table is closed once after all groups, so the header and rows share a single table.
        return html.append("</table>").toString();
    }

    /**
     * The cash held in the drawer at the end of the shift.
     */
    public static String cashDrawerTotalHtml(ShiftReport shiftReport) {
        // Prints the same getCashDrawerTotal figure as the so_du row of cashDrawerHtml, under the
        // money_in_the_safe label that heads that section, as a single row without the change
        // line.
        return "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "       <div  style=\"min-width: 180px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.money_in_the_safe) + ":</div>" +
                "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getCashDrawerTotal()) + "</div>\n" +
                "    </div>";
    }

}
