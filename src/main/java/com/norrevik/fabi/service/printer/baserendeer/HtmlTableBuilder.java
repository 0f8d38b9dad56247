/*
 * Builds the HTML table that lists a sale's items on a printed bill. One header row holds the
 * item-name and quantity cells in an order set by the print config, followed by the unit header
 * from BillHtmlRenderer. The grouped item rows, also from BillHtmlRenderer, come before the table
 * is closed.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;

import app.config2.PrintConfig;
import text.TextJoiner;

public final class HtmlTableBuilder {

    private HtmlTableBuilder() {
        // Utility class
    }

    public static String buildTableHtml(Sale sale, PrintConfig config) {
        // Tên món ăn header
        String itemNameHeader = "      <th style=\"width:70%; font-size:" + config.getItemFontSizeRate() + "px;\" >" +
                App.getInstance().getStringRes(R.string.ten_mon) + "</th>\n";

        // Số lượng header
        String qtyHeader = "      <th style=\"font-size:" + config.getQuantityFontSizeRate() + "px;\" >" +
                App.getInstance().getStringRes(R.string.so_luong) + "</th>\n";

        String tableHtml;
        // Both branches build the same markup and differ only in the order of the quantity and
        // item-name header cells, so any change to the wrapper or the rows must be made in both.
        if (config.isQuantityShowFirst()) {
            tableHtml = TextJoiner.join("<table style=\"width:100%\"> <tr  >",
                    qtyHeader, itemNameHeader)
                    .append(BillHtmlRenderer.unitHeaderHtml(config))
                    .append("    </tr>")
                    .append(BillHtmlRenderer.itemsByGroupHtml(sale, config))
                    .append("</table>")
                    .toString();
        } else {
            tableHtml = TextJoiner.join("<table style=\"width:100%\"> <tr  >",
                    itemNameHeader, qtyHeader)
                    .append(BillHtmlRenderer.unitHeaderHtml(config))
                    .append("    </tr>")
                    .append(BillHtmlRenderer.itemsByGroupHtml(sale, config))
                    .append("</table>")
                    .toString();

        }

        return tableHtml;
    }
}
