/*
 * Drains a queue of print actions for one printer on a background thread, turning each into HTML,
 * rendering it to bitmaps and sending them to the printer driver, or forwarding it over HTTP when
 * the printer settings mark a KDS connection. addJob appends to the inherited pendingJobs list,
 * startWorker launches processQueue, and processQueue keeps taking the head job until the list is
 * empty, then asks the listener's manager to remove and stop the processor registered for this
 * printer. executeJob connects and picks a path by action type: drawer, self test, barcode or item
 * labels, order slips through printSplitOrders, or printJob for receipts and reports. It removes
 * the job once done, or after ten consecutive failures. The label helpers share labelIndex,
 * printedLabelCount and printedLabelIds with executeJob and rely on it to reset those fields
 * before each order line.
 */
package com.norrevik.fabi.service.printer;

import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.kds.KdsOrder;
import com.norrevik.fabi.model.print.PrintJob;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.KdsApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.printer.baserendeer.BillHtmlRenderer;
import com.norrevik.fabi.service.printer.baserendeer.HtmlTableBuilder;
import com.norrevik.fabi.service.printer.baserendeer.PaymentLabels;
import com.norrevik.fabi.service.printer.baserendeer.PrintTaskManager;
import com.norrevik.fabi.service.printer.baserendeer.PrintTemplates;
import com.norrevik.fabi.service.printer.baserendeer.PrintTextUtil;
import com.norrevik.fabi.service.printer.baserendeer.PrinterConnector;
import com.norrevik.fabi.service.printer.baserendeer.ReceiptHtmlBuilder;
import com.norrevik.fabi.service.printer.baserendeer.RenderRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.FabiThread;
import com.norrevik.fabi.util.HtmlUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.SaleComparators;
import com.norrevik.fabi.util.SaleCopyUtils;

import app.net.response.DmPdaWrapKdsResponse;

import app.account.SavedSession;
import channel.AgData;
import app.config2.BillConfig;
import app.config2.DepositConfig;
import app.config2.LabelConfig;
import app.config2.LogoSettingsCopy;
import app.config2.PrintAction;
import app.config2.PrintConfig;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;

/**
 * Builds on PrinterConnector, whose fields this class reads and writes directly: pendingJobs and
 * jobsById (the queue and the id lookup filled by addJob), currentDriver (the connected driver
 * used for every print call), printSettings and usbManager (set by the constructor), lastState and
 * connectionState (reset after each job), failureCount and batchLimit (the KDS retry counter and
 * its toast threshold), worker and callback.
 */
public class PrintJobProcessor extends PrinterConnector {
    // KDS accepted the request but returned no data
    static final String REJECTED_STATUS = "KDS_REJECTED";

    /**
     * Cached client for the KDS host. processQueue builds it on first use and rebuilds it whenever
     * the host found for a job differs from lastServerHost; getServerHost reads its base URL.
     */
    private Retrofit retrofit;
    /**
     * Host string the cached retrofit was built for. A mismatch with the host returned by
     * findClientResponse triggers a rebuild on port 8082.
     */
    private String lastServerHost;
    /**
     * Comma-joined ids returned by printLabel for the extra labels printed by printItemLabels and
     * printSubItemLabels. It starts as null, and TextUtils.isEmpty treats null like an empty
     * string, so the first id is written alone: ids 7 then 9 give "7,9". In multi-label mode
     * executeJob sets it to an empty string before each order line and hands it to
     * queueLabelPrint.
     */
    private String printedLabelIds;
    /**
     * Divisor that turns a bitmap height in pixels into the pause given to sleepDeciseconds after
     * a print: a 1500-pixel receipt waits 1500 / 300 = 5 units. Integer division makes anything
     * under 300 pixels wait 0.
     */
    private int pageHeightUnit = 300;
    /**
     * Count of consecutive executeJob runs whose result was not 1. A success resets it to 0, every
     * even value posts an error toast, and reaching 10 drops the job and resets it.
     */
    private int failCount = 0;
    /**
     * Tracks KDS replies that were accepted but carried no data, keyed by action id. checkLimit
     * decides when such a job is dropped, and reset clears the record once the host answers with
     * data.
     */
    private final PrintThrottle rejectionTracker = new PrintThrottle();

    /**
     * Labels printed for the current order line in multi-label mode, counting both the main label
     * and every extra label from the helper methods. executeJob resets it per line and passes it
     * to queueLabelPrint.
     */
    int printedLabelCount = 0;
    /**
     * Position of the current label in the job, 1-based; passed with the label count to the label
     * templates.
     */
    int labelIndex = 1;

    /**
     * Stores the printer settings and USB manager in the inherited fields. No connection is opened
     * here; executeJob calls connectPrinter for each job that needs the device.
     */
    public PrintJobProcessor(PrinterDevice2 config, UsbManager usbManager2) {
        usbManager = usbManager2;
        printSettings = config;
    }

    /**
     * Adds raw quantity times original price over the item's direct toppings, leaving their
     * sub-toppings out. Toppings 2 x 5000 and 1 x 3000 give 13000; an empty list gives 0.0.
     */
    public static double sumToppingAmount(SaleDetail2 item) {
        ArrayList<SaleTopping> toppings = item.getToppingsList();
        double total = 0.0;
        for (int i = 0, len = toppings.size(); i < len; i++) {
            SaleTopping topping = toppings.get(i);
            double price = topping.getPriceOrg();
            total += topping.getRawQuantity() * price;
        }
        return total;
    }

    /**
     * Rewrites, in place, the names of every item, topping and sub-topping in the sale through
     * LanguageUtil.translate, using the payment-flags mode and the bilingual language from the
     * store data. Nothing changes when enabled is false, the mode is 0, the language is empty or
     * the sale has no detail list. An exception ends the pass quietly, so names already rewritten
     * keep their new text.
     */
    public static void translateOrderItems(Sale sale, boolean enabled) {
        if (enabled) {
            try {
                int mode = App.getInstance().getPosConfig().getSettings().getPaymentFlags();
                if (mode != 0) {
                    String language = App.getInstance().getPosData().getExtraData().getBilingualLanguage();
                    if (!TextUtils.isEmpty(language) && sale.getSaleDetails() != null) {
                        ArrayList<SaleDetail2> items = sale.getSaleDetails();
                        for (int i = 0, len = items.size(); i < len; i++) {
                            SaleDetail2 item = items.get(i);
                            item.setItemName(LanguageUtil.translate(mode, item.getItemName(), language));
                            ArrayList<SaleTopping> toppings = item.getToppingsList();
                            for (int j = 0, len2 = toppings.size(); j < len2; j++) {
                                SaleTopping topping = toppings.get(j);
                                topping.setItemName(LanguageUtil.translate(mode, topping.getItemName(), language));
                                ArrayList<SaleTopping> subToppings = topping.getSubToppings();
                                for (int k = 0, len3 = subToppings.size(); k < len3; k++) {
                                    SaleTopping subTopping = subToppings.get(k);
                                    subTopping.setItemName(LanguageUtil.translate(mode, subTopping.getItemName(), language));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                return;
            }
        }
    }

    /**
     * Returns the live inherited queue itself rather than a new list, so any change a caller makes
     * is seen by the worker loop.
     */
    public final ArrayList<PrintAction> getPendingJobs() {
        return pendingJobs;
    }

    /**
     * A processor with no settings is reported as not a KDS connection instead of failing.
     */
    public final boolean isKdsConnection() {
        PrinterDevice2 settings = printSettings;
        if (settings == null) {
            return false;
        }
        return settings.isKdsConnection();
    }

    /**
     * Prints one extra label listing a chunk of a topping's sub-toppings, following the main label
     * printed by executeJob. The chunk replaces orderSaleTopping's sub-topping list; addAll takes
     * the elements, so the caller may clear its chunk list afterwards. A null render is retried
     * after a 2-second pause until the seventh attempt, which prints whatever was produced. Each
     * call adds one to printedLabelCount and appends the returned id to printedLabelIds.
     */
    public final void printSubItemLabels(ArrayList<SaleTopping> orderSaleToppings, SaleTopping orderSaleTopping, SaleDetail2 saleItem, String time, Sale tempOrder, PrinterDevice2 printer, int labelCount) {
        orderSaleTopping.getSubToppings().clear();
        orderSaleTopping.getSubToppings().addAll(orderSaleToppings);
        LabelConfig labelConfig = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
        int ii = 0;
        while (true) {
            Bitmap bmpItem;
            // A custom label template gets empty names and zero amounts here; the chunk, the note,
            // the sale, the item and the label position are what it receives.
            if (labelConfig.hasExtraLabelCustom()) {
                bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel("", "", orderSaleTopping.getSubToppings(), saleItem.getNote(), 0.0, 0.0, tempOrder, saleItem, labelIndex, labelCount, printer));
            } else {
                String dayFormat = DateUtils.formatDotted(tempOrder.getLastOrder());
                String labelHeight = "220";
                String valueHeight;
                int width;
                // Size defaults to 300 pixels wide and 220 high; a 5x3 label uses 400 by 260, and
                // a 6x4 label, checked afterwards, wins with 400 by 300 even if both flags are
                // set.
                if (printer.isLabel5x3()) {
                    valueHeight = "260";
                    width = 400;
                } else {
                    width = 300;
                    valueHeight = "220";
                }
                if (printer.isLabel6x4()) {
                    valueHeight = "300";
                    width = 400;
                }
                // When the printer has extra settings, the height becomes the configured label
                // height, or "220" when none is set, replacing the size chosen above. The
                // configured width counts only above 400: "576" gives 576, while "350" or text
                // that does not parse keeps the size-based width.
                PrinterDevice configPrint = printer.getExtraData();
                if (configPrint != null) {
                    String configHeight = configPrint.getHeLabel();
                    if (!TextUtils.isEmpty(configHeight)) {
                        labelHeight = configHeight;
                    }
                    try {
                        int configWidth = Integer.parseInt(configPrint.getWiLabel());
                        if (configWidth > 400) {
                            width = configWidth;
                        }
                    } catch (Exception e) {
                    }
                    valueHeight = labelHeight;
                }
                // An empty logo path drops the background rules entirely rather than pointing the
                // style at a bare file URL.
                String labeurl = PrintTextUtil.getLogoLabel();
                String image = "  background-size: contain;\n" +
                        "      background-position: center;\n" +
                        "      background-repeat: no-repeat;\n" +
                        "      background-image:  url(file:" + labeurl + ")";
                if (TextUtils.isEmpty(labeurl)) {
                    image = "";
                }
                // The style block carries three placeholders filled here (#background, #padding,
                // #HE) and a fourth, #value, filled below with the rotation angle.
                String stypeImage = (" <style> #myDiv {\n" +
                        "  height: #HEpx;\n" +
                        "  padding: #padding;" +
                        "  transform: rotateZ(#valuedeg);\n" +
                        " #background}" +
                        "</style>")
                        .replace("#background", image)
                        .replace("#padding", configPrint.getPaddingLabelWithUnit())
                        .replace("#HE", "" + valueHeight);
                // The label content is turned 180 degrees whenever the printer reports a non-zero
                // paper width and left upright otherwise; the header line shows the time text
                // followed by the item name.
                String temItem = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "<meta charset=\"UTF-8\">\n" +
                        (printer.getPaperWidth() != 0 ? stypeImage.replace("#value", "180") : stypeImage.replace("#value", "0")) +
                        "</head>\n" +
                        "<body  style=\"height:220px; position: relative;\" >\n" +
                        " <div id=\"myDiv\">\n" +
                        "<div style=\"font-size: 22px;  border-bottom: 1px solid #000000; padding-bottom:3px;\">" +
                        time + " - " + saleItem.getItemName() +
                        "</div>\n" +
                        "<div style=\"font-size: 22px; padding-left:10px;\" >#topping</div></div></body>\n" +
                        "</html>\n";
                int total = orderSaleTopping.getSubToppings().size();
                ArrayList<SaleTopping> subToppings = orderSaleTopping.getSubToppings();
                // Builds lines of the form " + name(qty)" joined by line breaks, the last without
                // a trailing break: sub-toppings A x2 and B x1 give " + A(2)<br> + B(1)". With no
                // sub-toppings the text becomes empty, so only a note can fill the body.
                String item1_T = " + ";
                for (int i = 0; i < subToppings.size(); i++) {
                    SaleTopping subTopping = subToppings.get(i);
                    if (i == total - 1) {
                        item1_T = item1_T + subTopping.getItemName() + "(" + CurrencyFormat.formatPlainValue(subTopping.getRawQuantity()) + ")";
                    } else {
                        item1_T = item1_T + subTopping.getItemName() + "(" + CurrencyFormat.formatPlainValue(subTopping.getRawQuantity()) + ")<br> + ";
                    }
                }
                if (orderSaleTopping.getSubToppings().isEmpty()) {
                    item1_T = "";
                }
                // The item's note goes below the list in italics, after the empty-list reset so a
                // note still shows on an empty chunk.
                if (!TextUtils.isEmpty(saleItem.getNote())) {
                    item1_T = item1_T + "<div style=\"text-align:left; font-style: italic;\">" + App.getInstance().getStringRes(R.string.note) + ": " + saleItem.getNote() + "</div>";
                }
                temItem = temItem.replace("#topping", item1_T);
                saleItem.recalcToppingsQty();
                // The price is the topping's own original price, without its sub-toppings, and is
                // shown only when the label settings enable prices.
                String price = CurrencyFormat.formatCurrencyValue(orderSaleTopping.getPriceOrg() + 0.0);
                LabelConfig labelSettings = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
                String bottom = dayFormat;
                if (labelSettings.isDisplayPrice()) {
                    bottom = "<b>" + price + "</b> - " + dayFormat;
                }
                bmpItem = renderWithRetry(RenderRequest.create(temItem.replace("#bottom", bottom), width, labelSettings.getFontSizeRate()));
            }
            // Leaves the loop once a bitmap exists or after the seventh attempt; in the second
            // case printLabel receives null.
            if (bmpItem != null || ii > 5) {
                int labelId = currentDriver.printLabel(bmpItem, "1", printer.getExtraData());
                printedLabelCount++;
                if (TextUtils.isEmpty(printedLabelIds)) {
                    printedLabelIds = labelId + "";
                } else {
                    printedLabelIds = printedLabelIds + "," + labelId;
                }
                // The empty catch also absorbs the exception raised by recycling when the render
                // produced no bitmap.
                try {
                    bmpItem.recycle();
                } catch (Exception e) {
                }
                return;
            }
            ii++;
            // Waits two seconds before rendering again, so seven failed renders hold the worker
            // thread for about twelve seconds.
            PrintTaskManager.sleepMillis(2000L);
        }
    }

    /**
     * Prints one extra label for a chunk of an item's toppings, after the main label from
     * executeJob. It follows printSubItemLabels, but the chunk replaces the item's topping list,
     * the header shows only the time text, and the price is the item's original price plus raw
     * quantity times original price over the chunk. Each call adds one to printedLabelCount and
     * one id to printedLabelIds.
     */
    public final void printItemLabels(ArrayList<SaleTopping> orderSaleToppings, SaleDetail2 saleItem, String time, Sale tempOrder, PrinterDevice2 printer, int labelCount) {
        saleItem.getToppingsList().clear();
        saleItem.getToppingsList().addAll(orderSaleToppings);
        LabelConfig labelConfig = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
        int ii = 0;
        while (true) {
            Bitmap bmpItem;
            if (labelConfig.hasExtraLabelCustom()) {
                bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel("", "", saleItem.getToppingsList(), saleItem.getNote(), 0.0, 0.0, tempOrder, saleItem, labelIndex, labelCount, printer));
            } else {
                String dayFormat = DateUtils.formatDotted(tempOrder.getLastOrder());
                String labelHeight = "220";
                String valueHeight;
                int width;
                // Same size rules as the sub-topping label: 300 by 220 by default, 400 by 260 for
                // 5x3, 400 by 300 for 6x4.
                if (printer.isLabel5x3()) {
                    valueHeight = "260";
                    width = 400;
                } else {
                    width = 300;
                    valueHeight = "220";
                }
                if (printer.isLabel6x4()) {
                    valueHeight = "300";
                    width = 400;
                }
                // A configured height replaces the size-based height ("220" if blank); a
                // configured width counts only above 400.
                PrinterDevice configPrint = printer.getExtraData();
                if (configPrint != null) {
                    String configHeight = configPrint.getHeLabel();
                    if (!TextUtils.isEmpty(configHeight)) {
                        labelHeight = configHeight;
                    }
                    try {
                        int configWidth = Integer.parseInt(configPrint.getWiLabel());
                        if (configWidth > 400) {
                            width = configWidth;
                        }
                    } catch (Exception e) {
                    }
                    valueHeight = labelHeight;
                }
                String labeurl = PrintTextUtil.getLogoLabel();
                String image = "  background-size: contain;\n" +
                        "      background-position: center;\n" +
                        "      background-repeat: no-repeat;\n" +
                        "      background-image:  url(file:" + labeurl + ")";
                if (TextUtils.isEmpty(labeurl)) {
                    image = "";
                }
                LabelConfig extraLabel = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
                String stypeImage = (" <style> #myDiv {\n" +
                        "  height: #HEpx;\n" +
                        "  padding: #padding;" +
                        "  transform: rotateZ(#valuedeg);\n" +
                        " #background}" +
                        "</style>")
                        .replace("#background", image)
                        .replace("#padding", configPrint.getPaddingLabelWithUnit())
                        .replace("#HE", "" + valueHeight);
                String temItem = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "<meta charset=\"UTF-8\" />\n" +
                        (printer.getPaperWidth() != 0 ? stypeImage.replace("#value", "180") : stypeImage.replace("#value", "0")) +
                        "</head>\n" +
                        "<body  style=\"height:220px; position: relative;\" >\n" +
                        " <div id=\"myDiv\">\n" +
                        "<div style=\"font-size: 22px;  border-bottom: 1px solid #000000; padding-bottom:3px; \">" +
                        time +
                        "</div>\n" +
                        "<div style=\"font-size: 22px; padding-left:10px;\" >#topping</div></div></body>\n" +
                        "</html>\n";
                int total = saleItem.getToppingsList().size();
                ArrayList<SaleTopping> toppings = saleItem.getToppingsList();
                // Same line format as the sub-topping label: toppings C x1 and D x3 give " +
                // C(1)<br> + D(3)"; an empty chunk gives empty text.
                String item1_T = " + ";
                for (int i = 0; i < toppings.size(); i++) {
                    SaleTopping orderSaleTopping = toppings.get(i);
                    if (i == total - 1) {
                        item1_T = item1_T + orderSaleTopping.getItemName() + "(" + CurrencyFormat.formatPlainValue(orderSaleTopping.getRawQuantity()) + ")";
                    } else {
                        item1_T = item1_T + orderSaleTopping.getItemName() + "(" + CurrencyFormat.formatPlainValue(orderSaleTopping.getRawQuantity()) + ")<br> + ";
                    }
                }
                if (toppings.isEmpty()) {
                    item1_T = "";
                }
                if (!TextUtils.isEmpty(saleItem.getNote())) {
                    item1_T = item1_T + "<div style=\"text-align:left; font-style: italic;\">" + App.getInstance().getStringRes(R.string.note) + ": " + saleItem.getNote() + "</div>";
                }
                temItem = temItem.replace("#topping", item1_T);
                saleItem.recalcToppingsQty();
                // The price covers the item plus only the toppings now in the chunk: an item at
                // 30000 with a chunk holding 2 x 5000 prints 40000. It is shown only when the
                // label settings enable prices.
                double price = saleItem.getPriceOrg();
                ArrayList<SaleTopping> toppingList = saleItem.getToppingsList();
                double totalTopping = 0.0;
                for (int i = 0, len = toppingList.size(); i < len; i++) {
                    SaleTopping orderSaleTopping = toppingList.get(i);
                    double valuePrice = orderSaleTopping.getPriceOrg();
                    totalTopping = orderSaleTopping.getRawQuantity() * valuePrice + totalTopping;
                }
                String sum = CurrencyFormat.formatCurrencyValue(price + totalTopping);
                String bottom = dayFormat;
                if (extraLabel.isDisplayPrice()) {
                    bottom = "<b>" + sum + "</b> - " + dayFormat;
                }
                bmpItem = renderWithRetry(RenderRequest.create(temItem.replace("#bottom", bottom), width, extraLabel.getFontSizeRate()));
            }
            // Same exit rule as printSubItemLabels: print on the first bitmap or after the seventh
            // attempt, with a two-second pause between attempts.
            if (bmpItem != null || ii > 5) {
                int labelId = currentDriver.printLabel(bmpItem, "1", printer.getExtraData());
                if (TextUtils.isEmpty(printedLabelIds)) {
                    printedLabelIds = labelId + "";
                } else {
                    printedLabelIds = printedLabelIds + "," + labelId;
                }
                printedLabelCount++;
                try {
                    bmpItem.recycle();
                } catch (Exception e) {
                }
                return;
            }
            ii++;
            PrintTaskManager.sleepMillis(2000L);
        }
    }

    /**
     * Handles every action that is neither an order nor a label: it picks a renderer by the
     * action's type flags, prints the bitmap one or more times, and returns 1 on success, 2 when
     * the driver reports a failed print and 0 when no bitmap was produced. A bill excluded by the
     * store config and a switch-table slip that is turned off or has no lines for this printer
     * also return 1, so executeJob treats them as done. Every branch sets singleCopy and
     * print2Sheet, which feed the copy count and the driver call below.
     */
    public final int printJob(PrintAction action) {
        PrinterDevice2 printer = action.getPrinter();
        StoreConfig recapConfig = PosHelper.storeConfig();
        SavedSession session = App.getInstance().getLocalDataStore();
        Bitmap bmp = null;
        // a single copy is forced when set
        boolean singleCopy;
        // Passed to printImageNew; it is true for shift reports, deposits, COD bills not marked
        // printed twice, and cash vouchers whose method is "COD".
        boolean print2Sheet;
        // With SHIFT.DETAIL, a manager gets the cash-close report, and other users get it too
        // unless the store disables shift totals, in which case they get the items report. Without
        // SHIFT.DETAIL the items report is used.
        if (action.isPrintShiftReport()) {
            bmp = session.hasPermission("SHIFT.DETAIL")
                    ? session.hasPermission("MANAGER_PERMISSION") ? renderWithRetry(PrintTemplates.renderCashCloseReport(action.getShift()))
                    : recapConfig.isDisableShiftTotalAmount() ? renderWithRetry(PrintTemplates.renderShiftItemsReport(action.getShift()))
                    : renderWithRetry(PrintTemplates.renderCashCloseReport(action.getShift()))
                    : renderWithRetry(PrintTemplates.renderShiftItemsReport(action.getShift()));
            singleCopy = false;
            print2Sheet = true;
        } else if (action.isPrintDeposit()) {
            // The deposit page shows the booking code, falling back to the order number when the
            // code is empty, followed by customer, times, staff and the item table.
            Sale deposit = action.getContent();
            StoreInfo storeInfo = App.getInstance().getPosData();
            SavedSession sessionLogin = App.getInstance().getLocalDataStore();
            SaleData extraData = deposit.getExtraData();
            app.config2.StoreConfig extraDeposit = App.getInstance().getPosStore().getBillTemplate();
            BillConfig bill = KeyboardUtils.getBillConfig();
            DepositConfig extraData0 = extraDeposit.getExtraDeposit();
            // The page is built as one HTML string with two placeholders, #countpeo and #notebill,
            // filled after the item rows and totals are appended.
            String depositCustomer = "\n<!DOCTYPE html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <meta charset=\"UTF-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                    "<style>\n" +
                    "table, th, td {\n" +
                    "  border: 1px solid black;\n" +
                    "font-size: 25px;" +
                    "}\n" +
                    "table {\n" +
                    "  border-spacing: 0;\n" +
                    "}\n" +
                    "td, th{\n" +
                    "padding:5px;\n" +
                    "}\n" +
                    "</style></head>\n" +
                    "<body>\n" +
                    "  <div style=\"width: 565px;\" >\n" + BillHtmlRenderer.logoHtml(bill) +
                    "\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; margin-top: 25px; font-size: 35px;\">" + extraData0.getTitleText() +
                    "</div> <div style=\"text-align: center; font-weight: bold; font-size: 25px;  padding-top:5px\">" + storeInfo.getStoreName() +
                    "</div>\n<div style=\"display: flex; justify-content: space-between; margin-top: 25px; font-size: 25px; padding-top:5px\">\n" +
                    "            <div><b>#" + App.getInstance().getStringRes(R.string.booking_code) + ": </b>" + (TextUtils.isEmpty(deposit.getExtraData().getBookingCode()) ? deposit.getOrderNo() : deposit.getExtraData().getBookingCode()) +
                    "</div>    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "            <div><b>" + App.getInstance().getStringRes(R.string.customer_name) + ": </b>" + extraData.getCustomerName() +
                    "</div>    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "           <div><b>" + App.getInstance().getStringRes(R.string.phone_number) + ": </b>" + extraData.getCustomerPhone() +
                    "</div>    </div>#countpeo<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "            <div><b>" + App.getInstance().getStringRes(R.string.timeserver) + ": </b>" + DateUtils.formatRelativeDay(extraData.getOrderTime()) +
                    "</div>    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; margin-bottom: 10px; font-size: 25px; padding-top:5px\">\n" +
                    "            <div><b>" + App.getInstance().getStringRes(R.string.gio_in) + ": </b>" + DateUtils.TIME_HM_FORMAT.format(Long.valueOf(System.currentTimeMillis())) +
                    "</div>    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "            <div><b>" + App.getInstance().getStringRes(R.string.tn) + ": </b>" + sessionLogin.getDisplayName() +
                    "</div>    </div><table style=\"width:100%\"> <tr  >" +
                    "      <th style=\"width:70%\" >" + App.getInstance().getStringRes(R.string.ten_mon) + "</th>\n" +
                    BillHtmlRenderer.depositUnitHeaderHtml(extraData0) +
                    "      <th   >" + App.getInstance().getStringRes(R.string.so_luong) + "</th>\n" +
                    "      <th  >" + App.getInstance().getStringRes(R.string.don_gia) + "</th>\n" +
                    "      <th  >" + App.getInstance().getStringRes(R.string.thanh_tien) + "</th>\n" +
                    "    </tr>";

            // Each line becomes one table row. Its toppings and sub-toppings, with their notes,
            // are appended inside the name cell, and their units are appended to the unit cell
            // with a line break per entry.
            ArrayList<SaleDetail2> itemsAsText = deposit.getSaleDetails();
            String rows = "";
            for (int i = 0, len = itemsAsText.size(); i < len; i++) {
                SaleDetail2 itemSale = itemsAsText.get(i);
                String itemName = BillHtmlRenderer.localizedText(itemSale.getItemName());
                String quantity = CurrencyFormat.formatPlainValue(itemSale.getQuantity());
                String timeNote = itemSale.getUnitNameLocalized();
                ArrayList<SaleTopping> toppings = itemSale.getToppingsList();
                for (int y = 0, leng = toppings.size(); y < leng; y++) {
                    SaleTopping sub = toppings.get(y);
                    itemName += "<br>&nbsp;&nbsp;&nbsp;&nbsp;- " + BillHtmlRenderer.localizedText(sub.getItemName()) + "  &nbsp;&nbsp;&nbsp;&nbsp; x<span style=\"font-weight: bold; font-size: 1.2em;\">" + CurrencyFormat.formatPlainValue(sub.getQuantity()) + " </span>";
                    if (!TextUtils.isEmpty(sub.getNote())) {
                        itemName += "<br><b><i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + App.getInstance().getStringRes(R.string.note) + ": " + sub.getNote() + "</i></b>";
                    }
                    timeNote += "<br>" + sub.getUnitNameLocalized();
                    ArrayList<SaleTopping> subToppings = sub.getSubToppings();
                    for (int z = 0, lengt = subToppings.size(); z < lengt; z++) {
                        SaleTopping subSub = subToppings.get(z);
                        itemName += "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;+ " + BillHtmlRenderer.localizedText(subSub.getItemName()) + "  &nbsp;&nbsp;&nbsp;&nbsp;x<span style=\"font-weight: bold; font-size: 1.2em;\">" + CurrencyFormat.formatPlainValue(subSub.getQuantity()) + " </span>";
                        if (!TextUtils.isEmpty(subSub.getNote())) {
                            itemName += "<br><b><i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + App.getInstance().getStringRes(R.string.note) + ": " + subSub.getNote() + "</i></b>";
                        }
                        timeNote += "<br>" + subSub.getUnitNameLocalized();
                    }
                }
                String valueItem = "<tr> <td ><span #delete >\n" + itemName + " </span>" +
                        (!TextUtils.isEmpty(itemSale.getNote())
                                ? "<br><b><i>" + App.getInstance().getStringRes(R.string.note) + ": " + itemSale.getNote() + "</i></b>" : "") +
                        "</td>\n" +
                        BillHtmlRenderer.styledCellHtml(timeNote, "border: 1px solid #000000", extraData0) +
                        "<td style=\"text-align: center\" valign=\"top\">\n" + quantity +
                        "</td><td style=\" text-align: center\" valign=\"top\">\n" + CurrencyFormat.formatMoney(itemSale.getPrice()) +
                        "</td><td style=\" text-align: center\" valign=\"top\">\n" + CurrencyFormat.formatMoney(itemSale.getSplitAmount()) +
                        "</td></tr>";
                // A line whose quantity is zero or negative is struck through by filling #delete
                // with a line-through style; other lines get an empty attribute.
                rows = rows + (itemSale.getQuantity() > 0.0
                        ? valueItem.replace("#delete", "")
                        : valueItem.replace("#delete", "style=\"text-decoration: line-through;\""));
            }

            // Totals show the order's original amount, the deposit and what remains: 500000 with a
            // 200000 deposit leaves 300000. The signature block appears only when the deposit
            // config's flag equals 1.
            depositCustomer = depositCustomer + rows +
                    "</table><div style=\"display: flex; justify-content: space-between; margin-top: 5px;  font-size: 25px; padding-top:10px\">\n" +
                    "      <div style=\"font-weight: bold\">" + App.getInstance().getStringRes(R.string.provisional) + ":</div>" +
                    "      <div style=\"font-weight: bold\">" + CurrencyFormat.formatCurrencyValue(deposit.getAmountOrigin()) + "</div>\n" +
                    "    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px;  font-size: 25px; padding-top:10px\">\n" +
                    "      <div style=\"font-weight: bold\">" + App.getInstance().getStringRes(R.string.deposit_methold) + ":</div>" +
                    "      <div style=\"font-weight: bold\">" + CurrencyFormat.formatCurrencyValue(extraData.getDepositAmount()) + "</div>\n" +
                    "    </div><div style=\"display: flex; justify-content: space-between; margin-top: 5px;  font-size: 25px; padding-top:10px\">\n" +
                    "      <div style=\"font-weight: bold\">" + App.getInstance().getStringRes(R.string.remaining) + ":</div>" +
                    "      <div style=\"font-weight: bold\">" + CurrencyFormat.formatCurrencyValue(deposit.getAmountOrigin() - extraData.getDepositAmount()) + "</div>\n" +
                    "    </div>#notebill" +
                    (extraData0.getDisplayConfirmationSignature() == 1
                            ? "<table style=\"width:100%; margin-top: 10px; margin-bottom: 100px; border: 0\"> <tr>" +
                            "      <th style=\"border:0\">" + App.getInstance().getStringRes(R.string.thu_ngan) + "</th>\n" +
                            "      <th style=\"border:0\">" + App.getInstance().getStringRes(R.string.khach_hang) + "</th>\n" +
                            "    </tr><tr>" +
                            "      <td style=\"text-align: center; border:0\"><i>" + App.getInstance().getStringRes(R.string.chu_ky) + "</i></td>\n" +
                            "      <td style=\"text-align: center; border:0\"><i>" + App.getInstance().getStringRes(R.string.chu_ky) + "</i></td>\n" +
                            "    </tr></table>"
                            : "") +
                    "    <div style=\"text-align: center; margin-top: 25px; padding-bottom: 20px; border-top: 1px solid #000000; padding-top: 20px;  font-size: 25px;  \">Powered by Tillcraft.example </div>" +
                    "  </div>\n" +
                    "</body>\n" +
                    "</html>";

            String people = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                    "           <div><b>" + App.getInstance().getStringRes(R.string.so_nguoi) + ": </b>" + extraData.getPeopleCount() + "</div>" +
                    "    </div>";
            // The guest-count line appears only for a positive count; otherwise its placeholder is
            // removed.
            if (extraData.getPeopleCount() > 0L) {
                depositCustomer = depositCustomer.replace("#countpeo", people);
            } else {
                depositCustomer = depositCustomer.replace("#countpeo", "");
            }
            // #notebill is replaced by the deposit note line, or removed when the note is empty.
            if (TextUtils.isEmpty(deposit.getExtraData().getDepositNote())) {
                depositCustomer = depositCustomer.replace("#notebill", "");
            } else {
                depositCustomer = depositCustomer.replace("#notebill", "<div style=\"display: flex; justify-content: space-between;font-size: 25px;\" >" + App.getInstance().getStringRes(R.string.ghi_chu_hoa_don) + ": " + deposit.getExtraData().getDepositNote() + "</div>");
            }
            // Renders at 590 pixels wide, enough for the 565-pixel content div, with the deposit
            // config's font rate.
            bmp = renderWithRetry(RenderRequest.create(depositCustomer, 590, extraData0.getFontSizeRate()));
            singleCopy = false;
            print2Sheet = true;
        } else if (action.isPrintBill()) {
            Sale sale = action.getContent();
            // A bill the store config excludes returns 1 without printing, which executeJob counts
            // as success and removes the job.
            if (recapConfig.isNotPrintedForItem(sale)) {
                return 1;
            }
            // The sale's lines are adjusted in place before rendering: the first topping is
            // promoted, then same lines may be merged and lines may be filtered by
            // filterPricedLines, each step working on the list left by the previous one.
            ConverUtil.promoteFirstTopping(sale.getSaleDetails());
            if (recapConfig.isGroupItemPrint()) {
                sale.setSaleItems(ConverUtil.mergeSameLines(sale.getSaleDetails()));
            }
            if (recapConfig.isBillNotShowItemZero()) {
                sale.setSaleItems(ConverUtil.filterPricedLines(sale.getSaleDetails()));
            }
            // A bill already marked printed twice gets a single copy and no second sheet;
            // otherwise a second sheet follows only when a COD payment method is present.
            boolean autoPrintCod = sale.hasCodPaymentMethod();
            singleCopy = sale.isPrintedTwice();
            print2Sheet = singleCopy ? false : autoPrintCod;
            bmp = renderReceipt(recapConfig, sale);
        } else if (action.isPrintTempPrice()) {
            // The provisional bill gets the same line preparation as a bill, then the four
            // recalculation calls run in this fixed order before any amount is read for printing.
            Sale sale = action.getContent();
            ConverUtil.promoteFirstTopping(sale.getSaleDetails());
            if (recapConfig.isGroupItemPrint()) {
                sale.setSaleItems(ConverUtil.mergeSameLines(sale.getSaleDetails()));
            }
            if (recapConfig.isBillNotShowItemZero()) {
                sale.setSaleItems(ConverUtil.filterPricedLines(sale.getSaleDetails()));
            }
            sale.recalculateAll();
            sale.calculateVatReverse();
            SaleCalculator.distributeTotals(sale);
            sale.recalculateCampaign();
            // With the fake-bill option the regular receipt renderer is reused with rePrintNew set
            // to 2; otherwise rePrintNew is 0 and the provisional layout below is built inline.
            if (recapConfig.isTemInvoiceFakeBill()) {
                sale.setRePrintNew(2);
                bmp = renderReceipt(recapConfig, sale);
            } else {
                sale.setRePrintNew(0);
                Sale temp = action.getContent();
                LogoSettingsCopy logoSettingsCopy = App.getInstance().getPosStore().getBillTemplate().getExtraProvisional();
                StringBuilder temTinh = new StringBuilder("\n" +
                        "<!DOCTYPE html>\n" +
                        "<html lang=\"en\">\n" +
                        "<head>\n" +
                        "  <meta charset=\"UTF-8\">\n" +
                        "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                        "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                        "<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script>" +
                        "<style>\n" +
                        "table, th, td {\n" +
                        "font-size: 25px;" +
                        "}\n" +
                        "table {\n" +
                        "  border-spacing: 0;\n" +
                        "}\n" +
                        "td, th{\n" +
                        "padding:5px;\n" +
                        "}\n" +
                        "th{\n" +
                        "   border: 1px solid black;\n" +
                        "}\n" +
                        "</style></head>\n" +
                        "<body>\n" +
                        "  <div style=\"width: 565px;\" >\n");
                StoreConfig bill = PosHelper.storeConfig();
                // The logo block appears only when the store enables it for provisional bills
                // (value 1) and a logo path is saved in preferences.
                String logoPath = App.getInstance().getPrefs().getString("IMAGE_LOGO_PRINTER_PATH", "");
                temTinh.append(bill.getShowLogoInProvisionalInvoice() == 1 && !TextUtils.isEmpty(logoPath)
                        ? "<div style=\"overflow: hidden; height: 250px; width: 80%; position: relative; margin:auto; background-image: url(file:///" + logoPath + "); background-position: center; background-repeat: no-repeat; background-size: contain;\">\n" +
                        "</div>"
                        : "");
                temTinh.append("\n <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">");
                String defaultTitle = App.getInstance().getStringRes(R.string.phieu_tam_tinh);
                String customTitle = logoSettingsCopy.getTitleCustom();
                temTinh.append(!TextUtils.isEmpty(customTitle) ? customTitle : defaultTitle);
                temTinh.append("</div>\n" +
                        "  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n" +
                        "      <div>\n" +
                        "        <div style=\"font-weight: bold; margin-bottom: 5px;\">");
                temTinh.append(BillHtmlRenderer.billNoHtml(temp, logoSettingsCopy));
                temTinh.append("</div>\n        <div style=\"margin-bottom: 5px;\"> ");
                temTinh.append(BillHtmlRenderer.sellerHtml(temp, logoSettingsCopy));
                temTinh.append("</div>\n        <div style=\"margin-bottom: 5px;\"> ");
                temTinh.append(BillHtmlRenderer.checkinTimeHtml(temp, logoSettingsCopy));
                temTinh.append("</div>\n      </div>\n      <div>\n        <div style=\"margin-bottom: 5px;\"> ");
                temTinh.append(BillHtmlRenderer.cashierHtml(temp, logoSettingsCopy));
                temTinh.append("</div>\n        <div style=\"margin-bottom: 5px;\">");
                temTinh.append(BillHtmlRenderer.dateHtml(temp, logoSettingsCopy));
                temTinh.append("</div>\n        <div style=\"margin-bottom: 5px;\"> ");
                temTinh.append(BillHtmlRenderer.checkoutTimeHtml(temp, logoSettingsCopy));
                // Header cells use the custom titles from the provisional settings when they are
                // set and the localized defaults otherwise.
                temTinh.append("</div>\n      </div>\n    </div><table style=\"width:100%\"> <tr  style=\"border: 1px solid black;\">      <th  >");
                String sttLabel = App.getInstance().getStringRes(R.string.stt);
                temTinh.append(!TextUtils.isEmpty(logoSettingsCopy.getTitleStt()) ? logoSettingsCopy.getTitleStt() : sttLabel);
                temTinh.append("</th>\n      <th  >");
                temTinh.append(BillHtmlRenderer.itemNameLabel(logoSettingsCopy));
                temTinh.append("</th>\n      <th  >");
                String qtyLabel = App.getInstance().getStringRes(R.string.so_luong);
                temTinh.append(!TextUtils.isEmpty(logoSettingsCopy.getTitleQuantity()) ? logoSettingsCopy.getTitleQuantity() : qtyLabel);
                temTinh.append("</th>\n");
                String priceHeader;
                // The unit price column exists only when isEnableTopping is on; the same flag
                // gates the per-row price cell and whether topping rows are listed below, keeping
                // cells and headers in step.
                if (logoSettingsCopy.isEnableTopping()) {
                    String priceLabel = App.getInstance().getStringRes(R.string.don_gia);
                    priceHeader = " <th  >" + (!TextUtils.isEmpty(logoSettingsCopy.getTitlePrice()) ? logoSettingsCopy.getTitlePrice() : priceLabel) + "</th>\n";
                } else {
                    priceHeader = "";
                }
                temTinh.append(priceHeader);
                temTinh.append(ReceiptHtmlBuilder.renderHeaderCell(logoSettingsCopy));
                temTinh.append("      <th  >");
                temTinh.append(BillHtmlRenderer.totalAmountLabel(logoSettingsCopy));
                temTinh.append("</th>\n    </tr>");
                String styleBoder;
                String styleBoder2;
                String styleBoder3;
                // With borders on, an item that has toppings gets a cell open at the bottom so its
                // topping rows, drawn with side borders only, read as one block; an item without
                // toppings gets a full border.
                if (logoSettingsCopy.isEnableBorderBill()) {
                    styleBoder = "style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \"";
                    styleBoder2 = "style=\"border: 1px solid #000000\"";
                    styleBoder3 = "style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\"";
                } else {
                    styleBoder = "";
                    styleBoder2 = "";
                    styleBoder3 = "";
                }

                ArrayList<SaleDetail2> soIditemSaleCopy = temp.getSaleDetails();
                String rows = "";
                // Row numbers start at 1 and count items only; topping rows leave the number cell
                // empty.
                int indexSo2 = 1;
                for (int i = 0, len = soIditemSaleCopy.size(); i < len; i++) {
                    SaleDetail2 item = soIditemSaleCopy.get(i);
                    String nameItemCopy = ReceiptHtmlBuilder.buildItemName(temp, item, logoSettingsCopy);
                    // Countable items show their original price, others their current price.
                    String priceCopy = CurrencyFormat.formatCurrencyValue(PaymentLabels.isCountable(temp, item) ? item.getPriceOrg() : item.getPrice());
                    String timeCopy = ReceiptHtmlBuilder.formatItemDuration(temp, item);
                    CurrencyFormat.formatPlainValue(item.getQuantity());
                    if (logoSettingsCopy.isShowUnit()) {
                        timeCopy = timeCopy + " " + item.getUnitNameLocalized();
                    }
                    String style;
                    if (item.hasToppings()) {
                        style = styleBoder;
                    } else {
                        style = styleBoder2;
                    }
                    String hienVat;
                    String itemPayable;
                    // The amount cell depends on two flags. With the unit price column it shows
                    // the split amount (discount on) or the item unit price (discount off).
                    // Without it, toppings are not listed, so it shows the split amount plus
                    // topping amounts (discount on) or sumLineAmount (discount off).
                    if (logoSettingsCopy.isEnableTopping()) {
                        itemPayable = logoSettingsCopy.isEnableDiscount() ? CurrencyFormat.formatCurrencyValue(item.getSplitAmount())
                                : CurrencyFormat.formatMoney(BillHtmlRenderer.itemUnitPrice(temp, item));
                        hienVat = "<td align=\"right\"" + style + ">" + priceCopy + "</td>";
                    } else {
                        if (logoSettingsCopy.isEnableDiscount()) {
                            double splitAmount = item.getSplitAmount();
                            itemPayable = CurrencyFormat.formatMoney(item.sumToppingAmounts() + splitAmount);
                        } else {
                            itemPayable = CurrencyFormat.formatCurrencyValue(ReceiptHtmlBuilder.sumLineAmount(temp, item));
                        }
                        hienVat = "";
                    }
                    // When table column 7 is enabled and the item carries VAT, the rate and amount
                    // are added under the amount; a rate of 0.08 is multiplied to 8 before
                    // formatting.
                    if (logoSettingsCopy.isTableColumnEnabled(7) && item.getVatTaxAmount() > 0.0) {
                        itemPayable = itemPayable + "<br>(" + App.getInstance().getStringRes(R.string.vat) + " " + CurrencyFormat.formatMoney(item.getVatTaxRate() * 100.0) + "%<br>" + CurrencyFormat.formatMoney(item.getVatTaxAmount()) + ")";
                    }
                    // ss is the rows so far plus this item's row; rows is then set to ss, with
                    // this item's topping rows appended only when the price column is shown.
                    String ss = rows +
                            "<tr><td align=\"center\" " + style + ">" + indexSo2 +
                            "</td><td align=\"left\"  " + style + ">" + nameItemCopy +
                            "</td><td align=\"center\" " + style + ">" + timeCopy +
                            "</td>" +
                            hienVat +
                            ReceiptHtmlBuilder.renderAmountCell(temp, logoSettingsCopy, item, style) +
                            "<td align=\"right\"" + style + ">" + itemPayable + "</td>    </tr>";
                    indexSo2++;
                    ArrayList<SaleTopping> listTopping = item.getToppingsList();
                    String valueItem = "";
                    // Topping rows are indented with a dash and sub-topping rows further with a
                    // plus. Each row repeats the amount rule of its parent, subtotal with discount
                    // on and unit price otherwise, plus the same VAT note.
                    for (int t = 0, toppingCount = listTopping.size(); t < toppingCount; t++) {
                        SaleTopping topping = listTopping.get(t);
                        String valuePrice;
                        if (logoSettingsCopy.isEnableDiscount()) {
                            valuePrice = CurrencyFormat.formatMoney(topping.getSubtotal());
                        } else {
                            valuePrice = CurrencyFormat.formatMoney(BillHtmlRenderer.itemUnitPrice(temp, topping));
                        }
                        if (logoSettingsCopy.isTableColumnEnabled(7) && topping.getVatTaxAmount() > 0.0) {
                            valuePrice = valuePrice + "<br>(" + App.getInstance().getStringRes(R.string.vat) + " " + CurrencyFormat.formatMoney(topping.getVatTaxRate() * 100.0) + "%<br>" + CurrencyFormat.formatMoney(topping.getVatTaxAmount()) + ")";
                        }
                        String priceCopy2 = CurrencyFormat.formatPlainValue(topping.getQuantity());
                        if (logoSettingsCopy.isShowUnit()) {
                            priceCopy2 = priceCopy2 + " " + topping.getUnitNameLocalized();
                        }
                        valueItem = valueItem + "<tr><td " + styleBoder3 + "></td><td style=\"padding-left:10px\" " + styleBoder3 + ">- " +
                                BillHtmlRenderer.localizedText(topping.getItemName()) +
                                ReceiptHtmlBuilder.renderNote(logoSettingsCopy, topping.getNote()) +
                                "</td><td align=\"center\"" + styleBoder3 + ">" + priceCopy2 +
                                "</td><td align=\"right\"" + styleBoder3 + ">" +
                                CurrencyFormat.formatMoney(PaymentLabels.isCountable(temp, topping) ? topping.getPriceOrg() : topping.getPrice()) +
                                "</td>" +
                                ReceiptHtmlBuilder.renderModifierAmountCell(temp, logoSettingsCopy, topping, styleBoder3) +
                                "<td align=\"right\"" + styleBoder3 + ">" + valuePrice + "</td> </tr>";

                        ArrayList<SaleTopping> list2 = topping.getSubToppings();
                        for (int iii = 0, leni = list2.size(); iii < leni; iii++) {
                            SaleTopping subTopping2 = list2.get(iii);
                            String subpriceg = logoSettingsCopy.isEnableDiscount() ? CurrencyFormat.formatMoney(subTopping2.getSubtotal())
                                    : CurrencyFormat.formatMoney(BillHtmlRenderer.itemUnitPrice(temp, subTopping2));
                            if (logoSettingsCopy.isTableColumnEnabled(7) && subTopping2.getVatTaxAmount() > 0.0) {
                                subpriceg = subpriceg + "<br>(" + App.getInstance().getStringRes(R.string.vat) + " " + CurrencyFormat.formatMoney(subTopping2.getVatTaxRate() * 100.0) + "%<br>" + CurrencyFormat.formatMoney(subTopping2.getVatTaxAmount()) + ")";
                            }
                            String priceCopy3 = CurrencyFormat.formatPlainValue(subTopping2.getQuantity());
                            if (logoSettingsCopy.isShowUnit()) {
                                priceCopy3 = priceCopy3 + " " + subTopping2.getUnitNameLocalized();
                            }
                            valueItem = valueItem + "<tr><td " + styleBoder3 + "></td><td style=\"padding-left:30px\"" + styleBoder3 + ">+ " +
                                    BillHtmlRenderer.localizedText(subTopping2.getItemName()) +
                                    ReceiptHtmlBuilder.renderNote(logoSettingsCopy, subTopping2.getNote()) +
                                    "</td><td align=\"center\"" + styleBoder3 + ">" + priceCopy3 +
                                    "</td><td align=\"right\"" + styleBoder3 + ">" +
                                    CurrencyFormat.formatMoney(PaymentLabels.isCountable(temp, subTopping2) ? subTopping2.getPriceOrg() : subTopping2.getPrice()) +
                                    "</td>" +
                                    ReceiptHtmlBuilder.renderModifierAmountCell(temp, logoSettingsCopy, subTopping2, styleBoder3) +
                                    "<td align=\"right\"" + styleBoder3 + ">" + subpriceg + "</td></tr>";
                        }
                    }
                    // topping rows are only listed when the unit price column is shown
                    rows = logoSettingsCopy.isEnableTopping() ? ss + valueItem : ss;
                }
                // Footer blocks are appended in print order: total, item and extra discounts,
                // other discounts, tax, VAT, shipping fee, voucher, subtotal, exchange currency,
                // note, an edit notice with the update time for a sale already printed, deposit,
                // payment QR, payment summary, store name and address, hotline, customer info and
                // VAT QR.
                String valued = temTinh.append(rows).append("</table>")
                        .append(BillHtmlRenderer.totalLineHtml(temp, logoSettingsCopy))
                        .append(BillHtmlRenderer.itemDiscountHtml(temp, logoSettingsCopy))
                        .append(BillHtmlRenderer.extraDiscountHtml(temp))
                        .append(BillHtmlRenderer.discountsHtml(temp))
                        .append(BillHtmlRenderer.taxHtml(temp))
                        .append(BillHtmlRenderer.vatAmountHtml(temp))
                        .append(BillHtmlRenderer.shipFeeHtml(temp))
                        .append(BillHtmlRenderer.voucherHtml(temp))
                        .append(BillHtmlRenderer.subtotalHtml(temp, logoSettingsCopy))
                        .append(BillHtmlRenderer.exchangeCurrencyHtml(temp.getTotalAmount(), logoSettingsCopy))
                        .append(BillHtmlRenderer.noteHtml(temp))
                        .append(temp.isPrinted()
                                ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:10px\">\n" +
                                "            <div > " + App.getInstance().getStringRes(R.string.mess_edit_temprice).replace("#date", DateUtils.formatDateTimeText(temp.getUpdatedAt())) + "  </div>" +
                                "    </div>"
                                : "")
                        .append(BillHtmlRenderer.depositHtml(temp, logoSettingsCopy))
                        .append(BillHtmlRenderer.paymentQrHtml(temp))
                        .append(PaymentLabels.buildPaymentSummary(temp, logoSettingsCopy))
                        .append("    <div style=\" padding: 5px 0 15px;  \">\n" +
                                "      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n" +
                                "      <div style=\"text-align: center;font-size: 25px;width: 550px;  \">")
                        .append(BillHtmlRenderer.storeAddressHtml(logoSettingsCopy)).append("</div>\n")
                        .append(BillHtmlRenderer.hotlineHtml(logoSettingsCopy)).append("    </div>\n\n")
                        .append(BillHtmlRenderer.customerInfoHtml(temp, logoSettingsCopy))
                        .append(BillHtmlRenderer.vatQrHtml(temp, logoSettingsCopy))
                        .append("    <div style=\"text-align: center; padding: 5px 0 35px;  border-bottom: 1px solid #000000;\">\n" +
                                "    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by Tillcraft.example </div>  </div>\n" +
                                "  </div>\n" +
                                "</body>\n" +
                                "</html>")
                        .toString();

                StoreInfo docosaConfig = App.getInstance().getPosData();
                // #posname and any #address in the assembled page are filled with the store name
                // and address before rendering at 590 pixels with the default text zoom.
                bmp = renderWithRetry(RenderRequest.create(valued.replace("#posname", docosaConfig.getStoreName())
                        .replace("#address", docosaConfig.getAddress()), 590, KeyboardUtils.getDefaultTextZoom()));
            }
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrintFoodcheck()) {
            // The food-check slip uses the same line preparation as bills, but filters through
            // isBillNotShowItemZeroFlag(1); its header lists only name, quantity and unit cells.
            Sale temp = action.getContent();
            ConverUtil.promoteFirstTopping(temp.getSaleDetails());
            if (recapConfig.isGroupItemPrint()) {
                temp.setSaleItems(ConverUtil.mergeSameLines(temp.getSaleDetails()));
            }
            if (recapConfig.isBillNotShowItemZeroFlag(1)) {
                temp.setSaleItems(ConverUtil.filterPricedLines(temp.getSaleDetails()));
            }

            Sale temp1 = action.getContent();
            PrintConfig p = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
            StringBuilder temTinh = new StringBuilder("<!DOCTYPE html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <meta charset=\"UTF-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                    "<style>\n" +
                    "table, th, td {\n" +
                    "  border: 1px solid black;\n" +
                    "font-size: 25px;" +
                    "}\n" +
                    "table {\n" +
                    "  border-spacing: 0;\n" +
                    "}\n" +
                    "td, th{\n" +
                    "padding:5px;\n" +
                    "}\n" +
                    "</style></head>\n" +
                    "<body>\n" +
                    "  <div style=\"width: 565px;\" >\n" +
                    " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">");
            PosHelper.appendLabels(R.string.food_check, R.string.ma_hd,
                    "</div>\n" +
                            "  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n" +
                            "      <div>\n" +
                            "        <div style=\"font-weight: bold; margin-bottom: 5px;\">",
                    ": #", temTinh);
            temTinh.append(temp1.getOrderNo())
                    .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                    .append(App.getInstance().getStringRes(R.string.ban)).append(": </b>")
                    .append(BillHtmlRenderer.tableDisplayName(temp1))
                    .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                    .append(App.getInstance().getStringRes(R.string.gio_vao)).append(": </b>")
                    .append(DateUtils.formatTime(temp1.getLastOrder()))
                    .append("</div>\n      </div>\n      <div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                    .append(App.getInstance().getStringRes(R.string.tn)).append(": </b>").append(temp1.getEmployeeNameOrEmpty())
                    .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                    .append(App.getInstance().getStringRes(R.string.date)).append(": </b>")
                    .append(DateUtils.formatDate(temp1.getLastOrder()))
                    .append("</div>\n        <div style=\"margin-bottom: 5px;\"><b>")
                    .append(App.getInstance().getStringRes(R.string.gio_ra)).append(": </b>")
                    .append(DateUtils.formatTime(temp1.getTranDate())).append("</div>\n      </div>\n    </div>");
            // Header font sizes come from the order-note settings, and the quantity column can be
            // placed before the name column.
            String stt = "      <th style=\"width:70%; font-size:" + p.getFontSizeRate() + "px;\" >"
                    + App.getInstance().getStringRes(R.string.ten_mon) + "</th>\n";
            String sl = "      <th style=\"font-size:" + p.getQuantityFontSizeRate() + "px;\" >"
                    + App.getInstance().getStringRes(R.string.so_luong) + "</th>\n";
            String table;
            if (p.isQuantityShowFirst()) {
                table = "<table style=\"width:100%\"> <tr  >" + sl + stt;
            } else {
                table = "<table style=\"width:100%\"> <tr  >" + stt + sl;
            }
            table = table + BillHtmlRenderer.unitHeaderHtml(p) + "    </tr>" +
                    BillHtmlRenderer.itemsByGroupHtml(temp1, p) + "</table>";
            temTinh.append(table).append("    <div style=\"text-align: center; padding: 5px 0 5px;  \">\n" +
                    "    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by Tillcraft.example </div></div>  </div>\n" +
                    "  </div>\n" +
                    "</body>\n" +
                    "</html>");

            bmp = renderWithRetry(RenderRequest.create(temTinh.toString(), 590, KeyboardUtils.getDefaultTextZoom()));
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrintReportOverview()) {
            bmp = renderWithRetry(PrintTemplates.renderShiftReport(action.getShift()));
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrintReportOverviewAeon()) {
            bmp = renderWithRetry(PrintTemplates.renderSalesSummary(action.getReportAeon()));
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrintQr()) {
            // A payment QR slip: the display is logged for analytics, the code is drawn into a 300
            // by 300 PNG and embedded in the page as a data URI.
            String temp = action.getQrCode();
            Sale sale = action.getContent();
            String type = action.getTypeQr();
            AnalyticsLogger.logQrShow(type, "qr_slip", sale != null ? sale.getTranId() : null);
            String withThemNow = App.getInstance().getStringRes(R.string.mess_qr);
            PrefsHelper pref = App.getInstance().getPrefs();
            String withThemNew;
            // For "MOMO_QR_AIO" the message takes the minutes stored under TIME_AIO_MOMO and a
            // time that many minutes after the sale's transaction date: 10 minutes adds 600000
            // milliseconds. Other types show 10 minutes and no time.
            if ("MOMO_QR_AIO".equals(type)) {
                int timeMomo = pref.getInt(10, "TIME_AIO_MOMO");
                withThemNew = withThemNow.replace("#min", String.valueOf(timeMomo))
                        .replace("#time", DateUtils.formatTime(timeMomo * 60000L + sale.getTranDate()));
            } else {
                withThemNew = withThemNow.replace("#min", "10").replace("#time", "");
            }
            String qrbody = "<!DOCTYPE html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <meta charset=\"UTF-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "<style>\n" +
                    "table, th, td {\n" +
                    "font-size: 25px;" +
                    "}\n" +
                    "table {\n" +
                    "  border-spacing: 0;\n" +
                    "}\n" +
                    "td, th{\n" +
                    "padding:5px;\n" +
                    "}\n" +
                    "th{\n" +
                    "   border: 1px solid black;\n" +
                    "}\n" +
                    "</style></head>\n" +
                    "<body>\n" +
                    "  <div style=\"width: 565px; \" >\n" +
                    " <div style=\"text-align: center; font-weight: bold; font-size: 30px; padding-bottom:10px; \">" + App.getInstance().getStringRes(R.string.ma_hd) + ": #" + sale.getOrderNo() + "</div>\n" +
                    BillHtmlRenderer.campaignHtml(type) +
                    " <div  style=\"overflow: hidden; height: 300px; width: 300px; position: relative; margin:auto;\" ><img   style=\"height: 300px; width: 300px;\"  src='{IMAGE_PLACEHOLDER}' /></div>" +
                    "    <div style=\"text-align: center; margin-top:5px; padding: 35px 0 0px; font-size: 25px;\">" + withThemNew + "</div>" +
                    "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:10px\">\n" +
                    "      <div style=\"font-weight: bold\">" + App.getInstance().getStringRes(R.string.total_payment) + ":</div>" +
                    "      <div style=\"font-weight: bold\">" + CurrencyFormat.formatMoney(sale.getTotalAmount()) + "</div>\n" +
                    "    </div>" +
                    "    <div style=\"text-align: center; margin-top:15px; border-top: 1px solid #000000; padding: 35px 0 0px; font-size: 25px; font-weight: bold\"></div>" +
                    "    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by Tillcraft.example </div>" +
                    "    </div>\n" +
                    "</body>\n" +
                    "</html>";
            // The QR bitmap is compressed to PNG and Base64-encoded into the img source; the
            // finally block recycles it whether encoding succeeded or not.
            if (!TextUtils.isEmpty(temp)) {
                Bitmap bmpData = KeyboardUtils.createQrBitmap(300, 300, temp);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmpData.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    String data = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    qrbody = qrbody.replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + data);
                } finally {
                    if (bmpData != null && !bmpData.isRecycled()) {
                        bmpData.recycle();
                    }
                }
            } else {
                // With no code text the img source becomes a plain non-image string, so the slip
                // prints without a QR picture.
                qrbody = qrbody.replace("{IMAGE_PLACEHOLDER}", "data empty");
            }
            bmp = renderWithRetry(RenderRequest.create(qrbody, 590, KeyboardUtils.getDefaultTextZoom()));
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrintLabel()) {
            // The label action prints through the QR payment slip renderer using the action's QR
            // text.
            String text = action.getQrCode();
            bmp = renderWithRetry(PrintTemplates.renderQrPaymentSlip(action.getContent(), text));
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrinterSwitchTable()) {
            // A switch-table slip is skipped, and counted as done, when this printer opts out or
            // the cash drawer setting is on.
            if (printer.isNoPrintSwitchTable() || App.getInstance().getPosConfig().getSettings().isEnableCashDrawer()) {
                return 1;
            }
            // When the sale has lines, a copy is filtered to the item types and ids of this
            // printer's position, and an empty result skips the slip; a sale without lines prints
            // the transfer notice as is.
            if (action.getContent().hasItems()) {
                Sale saleCopy = Sale.copy(action.getContent());
                PrinterDevice configPrintNew = action.getPrinter().getExtraData();
                PositionPrinterDao dao = PositionPrinterDao.getInstance(App.getInstance());
                if (!TextUtils.isEmpty(configPrintNew.getPrinterPosition())) {
                    PrinterPosition printerPosition = dao.getByPositionId(configPrintNew.getPrinterPosition());
                    saleCopy.setSaleItems(SaleChangeUtil.filterItemsByCodes(action.getContent().getSaleDetails(), printerPosition.getListItemTypeId(), printerPosition.getListItemId(), null));
                }
                if (!saleCopy.hasItems()) {
                    return 1;
                }
                bmp = renderWithRetry(PrintTemplates.renderTransferSlip(saleCopy, action.getMoveTable()));
            } else {
                String moveTable = action.getMoveTable();
                bmp = renderWithRetry(PrintTemplates.renderTransferSlip(action.getContent(), moveTable));
            }
            singleCopy = false;
            print2Sheet = false;
        } else if (action.isPrintCashInOut()) {
            bmp = renderWithRetry(PrintTemplates.renderCashVoucher(action.getCashInOut()));
            // Only a cash voucher whose method is "COD" asks the driver for a second sheet.
            print2Sheet = "COD".equals(action.getCashInOut().getPaymentMethodId());
            singleCopy = false;
        } else {
            if (action.isPrintCheckSheet()) {
                bmp = renderWithRetry(PrintTemplates.renderCheckSheet(action.getCheckSheet()));
            } else if (action.isPrintTransactionDebt()) {
                bmp = renderWithRetry(PrintTemplates.renderDebtPaymentSlip(action.getTransactionDebt()));
            } else if (action.isPrintCustomerDebt()) {
                bmp = renderWithRetry(PrintTemplates.renderDebtSlip(action.getCustomerDebt()));
            } else if (action.isPrintUnpaidItems()) {
                bmp = renderWithRetry(PrintTemplates.renderUnpaidItemsSlip(action.getUnpaidItems()));
            }
            singleCopy = false;
            print2Sheet = false;
        }

        Objects.toString(bmp);

        // The copy count comes from the printer's sheet number only for bill and order actions,
        // and is forced to 1 when that number is 0 or less, when singleCopy is set, or for
        // switch-table slips: sheet number 2 gives 2 copies of a bill but 1 of a report.
        if (bmp != null) {
            int print2pages;
            if (!action.isPrintBill() && !action.isPrintOrder()) {
                print2pages = 1;
            } else {
                print2pages = action.getPrinter().getExtraData().getSheetNumber();
            }
            if (print2pages <= 0 || singleCopy) {
                print2pages = 1;
            }
            if (action.isPrinterSwitchTable()) {
                print2pages = 1;
            }
            int height = bmp.getHeight();
            // printImageNew gets the second-sheet flag, paper width, copy count and quality flag
            // in one call; its boolean becomes result 1 or 2.
            boolean isPrint = currentDriver.printImageNew(bmp, print2Sheet, printer.getPaperWidth(), print2pages, printer.getHighQuality());
            int result = isPrint ? 1 : 2;
            // The pause is derived from the bitmap height and is taken whether or not printing
            // succeeded.
            int delay = height / pageHeightUnit;
            if (isPrint) {
                int width = bmp.getWidth();
                if (print2pages == 0) {
                    print2pages = 1;
                }
                // One PrintJob record is created per copy, named sheet_1 up to sheet_n and typed
                // PRINT_HS.
                ArrayList<PrintJob> bills = new ArrayList<>();
                int i = 0;
                while (i < print2pages) {
                    PrintJob sub = createPrintJob(width, height, action);
                    i++;
                    sub.setSheet("sheet_" + i);
                    sub.setType("PRINT_HS");
                    bills.add(sub);
                }
                App.getInstance();
                DataLogDataSource.getInstance();
            }
            PrintTaskManager.sleepDeciseconds(delay);
            return result;
        }

        // 0 means nothing was rendered, either because no branch matched the action or the render
        // produced no bitmap; executeJob handles it as a failure.
        return 0;
    }

    /**
     * Prints the cancelled-items slip for tempChild, at most once per call, when it has lines and
     * either the caller forces it or the store enables delete bills (value 1). A successful print
     * queues a record tagged "delete", and the thread then pauses in proportion to the slip
     * height.
     */
    public final void printDeleteReceipt(Sale tempChild, PrintAction action, boolean needPrint2Sheet) {
        PrinterDevice2 printer = action.getPrinter();
        StoreConfig storeConfig = PosHelper.storeConfig();
        // The forced path returns right away so the store-flag path cannot print the same slip a
        // second time.
        if (needPrint2Sheet && tempChild.hasItems()) {
            Bitmap deleteSlip = renderWithRetry(PrintTemplates.renderCancelledBill(tempChild));
            int height = deleteSlip.getHeight();
            if (currentDriver.printImageNew(deleteSlip, printer.getPaperWidth(), 1, printer.getHighQuality())) {
                queueReceiptPrint(deleteSlip.getWidth(), height, "delete", action);
            }
            PrintTaskManager.sleepDeciseconds(height / pageHeightUnit);
            return;
        }
        if (storeConfig.getEnableDeleteOrderBill() == 1 && tempChild.hasItems()) {
            Bitmap deleteSlip = renderWithRetry(PrintTemplates.renderCancelledBill(tempChild));
            int height = deleteSlip.getHeight();
            if (currentDriver.printImageNew(deleteSlip, printer.getPaperWidth(), 1, printer.getHighQuality())) {
                queueReceiptPrint(deleteSlip.getWidth(), height, "delete", action);
            }
            PrintTaskManager.sleepDeciseconds(height / pageHeightUnit);
        }
    }

    /**
     * Builds and prints one order slip for tempOrder; s is the sheet label shown through sheetHtml
     * and used in the queue tag "order_" + s, and is empty when only one copy is made.
     */
    public final void printOrderSlip(Sale tempOrder, String s, PrintAction action) {
        PrinterDevice2 printer = action.getPrinter();
        PrintConfig extraOrderNote = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        StringBuilder temTinh = new StringBuilder("\n" +
                "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "  <meta charset=\"UTF-8\">\n" +
                "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                "<style>\n" +
                "table, th, td {\n" +
                "  border: 1px solid black;\n" +
                "font-size: 25px;" +
                "}\n" +
                "table {\n" +
                "  border-spacing: 0;\n" +
                "}\n" +
                "td, th{\n" +
                "padding:5px;\n" +
                "}\n" +
                "</style></head>\n" +
                "<body>\n" +
                "  <div style=\"width: 565px;\" >\n");
        PrintConfig p = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        // With the title hidden, an empty div still carries the configured top padding ahead of
        // the table name.
        temTinh.append(p.isHideTitle()
                ? " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; margin-top:" + p.getPaddingTop() + "px; font-size: 35px;\"></div>\n" +
                " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: " + p.getFontSizeTextTable() + "px;\">" + BillHtmlRenderer.tableDisplayName(tempOrder) + "</div>\n"
                : " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; margin-top:" + p.getPaddingTop() + "px; font-size: 35px;\">" + App.getInstance().getStringRes(R.string.phieu_dat_do) + "</div>\n" +
                " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: " + p.getFontSizeTextTable() + "px;\">" + BillHtmlRenderer.tableDisplayName(tempOrder) + "</div>\n")
                .append("  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n" +
                        "      <div>\n" +
                        "        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.gio)).append("  : </b>")
                .append(DateUtils.formatTime(tempOrder.getLastOrder()))
                .append("</div>\n" +
                        "      </div>\n" +
                        "      <div>\n" +
                        "        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.date)).append(": </b>")
                .append(DateUtils.formatDate(tempOrder.getLastOrder()))
                .append("</div>\n" +
                        "      </div>\n" +
                        "    </div>  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n" +
                        "      <div>\n" +
                        "        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.nhan_vien)).append(": </b>").append(tempOrder.getEmployeeNameOrEmpty())
                .append("</div>\n      </div>\n  <div>\n").append(BillHtmlRenderer.sheetHtml(s))
                .append("      </div>\n" +
                        "    </div>  <div style=\"display: flex; justify-content: space-between ;font-size: 25px;\">\n" +
                        "        <div style=\"margin-bottom: 5px;\"><b>")
                .append(App.getInstance().getStringRes(R.string.so_thu_tu)).append(": </b>").append(tempOrder.getOrderNo()).append(" (");
        // The count shows the current line count and, when it differs from getLastSize, that value
        // in parentheses: 3 lines against 5 print "3 (5)".
        int itemCount = tempOrder.getSaleDetails().size();
        int expectedCount = tempOrder.getLastSize();
        temTinh.append(itemCount == expectedCount
                        ? App.getInstance().getStringRes(R.string.so_luong) + " : " + itemCount
                        : App.getInstance().getStringRes(R.string.so_luong) + " : " + itemCount + " (" + expectedCount + ")")
                .append(")  </div>\n").append(BillHtmlRenderer.guestCountHtml(tempOrder))
                .append("    </div>");

        String nameCus;
        // Orders with a deposit or payment show the booking code, or the order number when the
        // code is empty, followed by the customer name, or nothing if no customer is set.
        if (tempOrder.getExtraData().hasDepositOrPayment()) {
            String booingCode = TextUtils.isEmpty(tempOrder.getExtraData().getBookingCode()) ? tempOrder.getOrderNo() : tempOrder.getExtraData().getBookingCode();
            Customer customer = tempOrder.getStoreCustomer();
            nameCus = "  <div style=\"display: flex; justify-content: space-between ;font-size: 25px;\">" +
                    "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.booking_code) + ": </b><b>#" + booingCode + " (" +
                    (customer != null ? customer.getName() : "") + ")</b></div>" +
                    "      </div>";
        } else {
            nameCus = "";
        }
        // #notebill marks where the sale note goes; it is filled after the page is closed because
        // its content depends on the take-away check.
        temTinh.append(nameCus).append(HtmlTableBuilder.buildTableHtml(tempOrder, extraOrderNote)).append("#notebill");
        SaleData extraData = tempOrder.getExtraData();
        temTinh.append(extraOrderNote.isEnableInfoCustomer() && !TextUtils.isEmpty(extraData.getCustomerPhone())
                ? " <div style=\"text-align: left ;margin-top: 10px ; font-size: 25px\">" + App.getInstance().getStringRes(R.string.khach_hang) + ": " + extraData.getCustomerName() + " - " + extraData.getCustomerPhone() + "</div>"
                : "");
        PrintConfig footerConfig = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        String html = temTinh.append(TextUtils.isEmpty(footerConfig.getCustomText()) ? ""
                        : " <div style=\"text-align: center;margin-top: 10px ; font-size: 25px\">" + footerConfig.getCustomText() + "</div>")
                .append("    <div style=\"text-align: center; padding: 5px 0 5px;  \">\n" +
                        "    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by Tillcraft.example </div></div>  </div>\n" +
                        "  </div>\n" +
                        "</body>\n" +
                        "</html>")
                .toString();
        String bookingNote = "";
        if (!TextUtils.isEmpty(tempOrder.getSaleNote())) {
            bookingNote = "<div style=\"display: flex; justify-content: space-between;font-size: 25px;\" >" + App.getInstance().getStringRes(R.string.ghi_chu_hoa_don) + ": " + tempOrder.getSaleNote() + "</div>";
        }

        // Take-away-only orders get the o2o note, with #code replaced by the order number, after
        // any sale note; other orders get just the sale note, which is empty when none exists.
        html = html.replace("#notebill", tempOrder.isTakeAwayOnly()
                ? bookingNote + "<br" + PosHelper.labelWithSuffix(R.string.note_order_bill_o2o, "</div>",
                        new StringBuilder("<div style=\"display: flex; justify-content: space-between;font-size: 25px;\" >"))
                        .replace("#code", tempOrder.getOrderNo())
                : bookingNote);

        // Rendered at 590 pixels wide with the order-note font rate.
        Bitmap bmp = renderWithRetry(RenderRequest.create(html, 590, extraOrderNote.getFontSizeRate()));

        // The slip is printed as one copy; the queue record is added only when the driver reports
        // success, but the pause follows either way.
        int height = bmp.getHeight();
        if (currentDriver.printImageNew(bmp, printer.getPaperWidth(), 1, printer.getHighQuality())) {
            queueReceiptPrint(bmp.getWidth(), height, "order_" + s, action);
        }
        PrintTaskManager.sleepDeciseconds(height / pageHeightUnit);
    }

    /**
     * Prints a slip for one split part of an order, showing tempLenOrderPrint/tempQuantityAll as
     * its position, e.g. 2/5, with the header, table and footer style of the order slip but no
     * title text.
     */
    public final void printHashSlip(Sale tempOrder, int tempLenOrderPrint, int tempQuantityAll, PrintAction action) {
        PrinterDevice2 printer = action.getPrinter();
        PrintConfig extraOrderNote = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote();
        String temTinh = "\n" +
                "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "  <meta charset=\"UTF-8\">\n" +
                "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                "<style>\n" +
                "table, th, td {\n" +
                "  border: 1px solid black;\n" +
                "font-size: 25px;" +
                "}\n" +
                "table {\n" +
                "  border-spacing: 0;\n" +
                "}\n" +
                "td, th{\n" +
                "padding:5px;\n" +
                "}\n" +
                "</style></head>\n" +
                "<body>\n" +
                "  <div style=\"width: 565px;\" >\n" +
                " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; margin-top:" + extraOrderNote.getPaddingTop() + "px; font-size: 35px;\"></div>\n" +
                " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: " + extraOrderNote.getFontSizeTextTable() + "px;\">" + BillHtmlRenderer.tableDisplayName(tempOrder) + "</div>\n" +
                "  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n" +
                "<div>\n" +
                "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.nhan_vien) + ": </b>" + tempOrder.getEmployeeNameOrEmpty() + "</div>\n" +
                "      </div>\n" +
                "      </div>" +
                "  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n" +
                "      <div>\n" +
                "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.gio) + "  : </b>" + DateUtils.formatTime(tempOrder.getLastOrder()) + "</div>\n" +
                "      </div>" +
                "      <div>" +
                "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.date) + ": </b>" + DateUtils.formatDate(tempOrder.getLastOrder()) + "</div>\n" +
                "      </div>" +
                "    </div>" +
                "  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n" +
                "      <div>\n" +
                "          <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.hash_order) + "  : </b>" + tempLenOrderPrint + "/" + tempQuantityAll + "</div>\n" +
                "      </div>" +
                "      <div>" +
                "        <div style=\"margin-bottom: 5px;\"><b>" + App.getInstance().getStringRes(R.string.stt) + ": </b>" + tempOrder.getOrderNo() + "</div>\n" +
                "      </div>" +
                "    </div>" +
                "  <div style=\"display: flex; justify-content: space-between;  ;font-size: 25px;\">\n" +
                BillHtmlRenderer.guestCountHtml(tempOrder) +
                "    </div>" +
                HtmlTableBuilder.buildTableHtml(tempOrder, extraOrderNote) +
                "    <div style=\"text-align: center; padding: 5px 0 5px;  \">\n" +
                "    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">Powered by Tillcraft.example </div></div>  </div>\n" +
                "  </div>\n" +
                "</body>\n" +
                "</html>";

        // Printed as one copy and queued as "hash" on success, then the thread pauses by bitmap
        // height.
        Bitmap bmp = renderWithRetry(RenderRequest.create(temTinh, 590, extraOrderNote.getFontSizeRate()));

        int height = bmp.getHeight();
        if (currentDriver.printImageNew(bmp, printer.getPaperWidth(), 1, printer.getHighQuality())) {
            queueReceiptPrint(bmp.getWidth(), height, "hash", action);
        }
        PrintTaskManager.sleepDeciseconds(height / pageHeightUnit);
    }

    /**
     * Prints an order action as order slips plus a cancelled-items slip or, when this printer is
     * set to hash orders, as one slip per line or per unit. Copies come from the sheet number for
     * order actions, with 0 or less treated as 1.
     */
    public final void printSplitOrders(PrintAction action) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        // receives the items with no positive quantity
        Sale tempChild = Sale.copy(action.getContent());
        int hashIndex = 0;
        Sale tempParent;
        // With delete bills enabled, lines with positive quantity are added to tempParent and the
        // rest to tempChild; otherwise tempParent is the action's sale itself and tempChild
        // receives no lines here.
        if (storeConfig.getEnableDeleteOrderBill() == 1) {
            tempParent = Sale.copy(action.getContent());
            ArrayList<SaleDetail2> items = action.getContent().getSaleDetails();
            for (int i = 0, len = items.size(); i < len; i++) {
                SaleDetail2 itemSale = items.get(i);
                if (itemSale.getQuantity() > 0.0) {
                    tempParent.getSaleDetails().add(itemSale);
                    continue;
                }
                tempChild.getSaleDetails().add(itemSale);
            }
        } else {
            tempParent = action.getContent();
        }

        PrinterDevice configHash = action.getPrinter().getExtraData();
        // A missing extra-settings object counts as hash mode off.
        if (configHash != null ? configHash.isHashOrder() : false) {
            // State 0 prints the full order slips first and leaves the cancelled slip to the store
            // flag; any other state skips them and forces the cancelled slip.
            boolean printHashOne = App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote().getStatePrintHashOrder() == 0;
            PrinterDevice configPrintNew = action.getPrinter().getExtraData();
            int order;
            if (action.isPrintOrder()) {
                order = configPrintNew.getSheetNumber();
            } else {
                order = 1;
            }
            if (order <= 0) {
                order = 1;
            }
            // A sheet number of 3 prints slips labelled "1", "2" and "3"; a sheet number of 1
            // prints one slip with an empty label.
            if (printHashOne && !tempParent.getSaleDetails().isEmpty()) {
                if (order > 1) {
                    int numberPrint = 1;
                    for (int i = 0; i < order; i++) {
                        printOrderSlip(tempParent, "" + numberPrint, action);
                        numberPrint++;
                    }
                } else {
                    printOrderSlip(tempParent, "", action);
                }
            }
            printDeleteReceipt(tempChild, action, !printHashOne);
            Sale extractSale = action.getContent();
            // slipSale provides the header data for every hash slip; only its line list is swapped
            // before each one.
            Sale slipSale = Sale.copy(extractSale);
            // Per-quantity mode prints one slip per unit, each carrying a one-unit copy of the
            // line. The unit loop runs while the counter is below the quantity, so 2.5 prints 3
            // slips, while the total is the sale's total quantity cast to int: lines of 2 and 1
            // print 1/3, 2/3 and 3/3.
            if (App.getInstance().getPosStore().getBillTemplate().getExtraOrderNote().getHashPerQuantity() == 1) {
                int quantityAll = (int) extractSale.getTotalQuantity();
                ArrayList<SaleDetail2> items = extractSale.getSaleDetails();
                int quantityAllNext = 0;
                for (int i = 0, len = items.size(); i < len; i++) {
                    SaleDetail2 itemSale = items.get(i);
                    for (int i1 = 0; i1 < itemSale.getQuantity(); i1++) {
                        quantityAllNext++;
                        SaleDetail2 syncNew = ConverUtil.copyDetailWithToppings(itemSale);
                        syncNew.setQuantity(1.0);
                        syncNew.onLoad();
                        // slipSale is reused: its item list is cleared and refilled before each slip.
                        slipSale.getSaleDetails().clear();
                        slipSale.getSaleDetails().add(syncNew);
                        printHashSlip(slipSale, quantityAllNext, quantityAll, action);
                    }
                }
            } else {
                // Per-line mode prints one slip per line whose quantity is not negative, zero
                // included; the index counts printed lines while the total still counts units, so
                // lines of 2 and 3 print 1/5 and 2/5.
                int quantityAll = (int) extractSale.getTotalQuantity();
                ArrayList<SaleDetail2> items = extractSale.getSaleDetails();
                for (int i = 0, len = items.size(); i < len; i++) {
                    SaleDetail2 itemSale = items.get(i);
                    if (itemSale.getQuantity() < 0.0) {
                        continue;
                    }
                    hashIndex++;
                    slipSale.getSaleDetails().clear();
                    slipSale.getSaleDetails().add(itemSale);
                    printHashSlip(slipSale, hashIndex, quantityAll, action);
                }
            }
            return;
        }

        // Without hash mode, order slips print when tempParent has lines, and the cancelled slip
        // prints only if the store enables delete bills.
        PrinterDevice configPrintNew = action.getPrinter().getExtraData();
        int order;
        if (action.isPrintOrder()) {
            order = configPrintNew.getSheetNumber();
        } else {
            order = 1;
        }
        if (order <= 0) {
            order = 1;
        }
        if (!tempParent.getSaleDetails().isEmpty()) {
            if (order > 1) {
                int lenOrder = 1;
                for (int i = 0; i < order; i++) {
                    printOrderSlip(tempParent, "" + lenOrder, action);
                    lenOrder++;
                }
            } else {
                printOrderSlip(tempParent, "", action);
            }
        }
        printDeleteReceipt(tempChild, action, false);
    }

    /**
     * Stops the worker thread first and then the driver; any exception is printed and swallowed,
     * so a processor can be stopped in any state.
     */
    public final void stopPrinting() {
        try {
            stopWorker();
            // A printer that never connected has no driver to stop.
            if (currentDriver != null) currentDriver.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one job on the printer and decides whether it leaves the queue. Ping renders the
     * self-test and discards it without connecting; delete requests and fake printers skip
     * printing and go straight to removal. A failed connection returns with the job still at the
     * head, so processQueue retries it at once; a failed print keeps it too, after a ten-second
     * pause, until ten consecutive failures drop it.
     */
    public final void executeJob(PrintAction pendingPrintA) {
        PrinterDevice2 printer = pendingPrintA.getPrinter();
        if (pendingPrintA.isPrintPing()) {
            Bitmap bmpStart = renderWithRetry(PrintTemplates.renderSelfTest(printer));
            try {
                bmpStart.recycle();
            } catch (Exception e) {
            }
        } else if (!pendingPrintA.isPrinterRequestDelete() && !printer.isFakePrinter()) {
            // Returning without cancelJob leaves the job queued for the next pass of the worker
            // loop.
            if (!connectPrinter(pendingPrintA)) {
                return;
            }
            // Pushes this printer's extra settings into the driver before any print call of this
            // job.
            currentDriver.synExtraPrinter(printer.getExtraData());
            PrinterDevice2 device = pendingPrintA.getPrinter();
            boolean isLablePrint = device.isLabelPrint();
            int result;
            if (pendingPrintA.isOpenDrawer()) {
                currentDriver.OpenDrawer();
                result = 1;
            } else {
                // valueHeight and labelHeight start at 260 and 220 and are adjusted by the test
                // and barcode branches below; ngaysanxuat collects the date and note lines of a
                // barcode label.
                String ngaysanxuat = "";
                String valueHeight = "260";
                String labelHeight = "220";
                if (pendingPrintA.isPrinterTest()) {
                    PrinterDevice2 print = pendingPrintA.getPrinter();
                    // A label printer's test prints a bordered label with the device name,
                    // connection type, type, IP for Wi-Fi printers, position and each category
                    // name; a receipt printer prints the self-test page and queues a "selftest"
                    // record on success.
                    if (print.isLabelPrint()) {
                        int width;
                        // Non-5x3 test labels use 300 by 220; 5x3 keeps 400 by 260, and configured
                        // values override as in the item labels.
                        if (print.isLabel5x3()) {
                            width = 400;
                        } else {
                            valueHeight = "220";
                            width = 300;
                        }
                        PrinterDevice configPrint = print.getExtraData();
                        if (configPrint != null) {
                            String configHeight = configPrint.getHeLabel();
                            if (!TextUtils.isEmpty(configHeight)) {
                                labelHeight = configHeight;
                            }
                            try {
                                int configWidth = Integer.parseInt(configPrint.getWiLabel());
                                if (configWidth > 400) {
                                    width = configWidth;
                                }
                            } catch (Exception e) {
                            }
                            valueHeight = labelHeight;
                        }
                        String stypeImage = (" <style> #myDiv {\n" +
                                "  height: #Hepx;\n" +
                                "  border: 1px solid black;\n" +
                                "  transform: rotateZ(#valuedeg);\n" +
                                "}</style>").replace("#He", "" + valueHeight);
                        String temItem = "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                "<meta charset=\"UTF-8\" />\n" +
                                (print.getPaperWidth() != 0 ? stypeImage.replace("#value", "180") : stypeImage.replace("#value", "0")) +
                                "</head>\n" +
                                "<body  >\n" +
                                " <div id=\"myDiv\">\n" +
                                "<div style=\"font-size: 35px; font-weight: bold;\">Selftest</div>\n" +
                                "<div style=\"font-size: 20px;\" >#device</div></div></body>\n" +
                                "</html>\n";
                        String item1_T = "Device: " + print.getPrinterName() + "\nConnected: " + print.getConnectionType() + "\nType: " + print.getType();
                        if (print.isWifi()) {
                            item1_T = item1_T + "\nIp: " + print.getIpAddress();
                        }
                        if (print.getExtraData() != null) {
                            item1_T = item1_T + "\nPosition: " + configPrint.getPrinterPosition();
                            ArrayList<ItemType> temp6 = configPrint.getListCategories();
                            for (int i = 0, len = temp6.size(); i < len; i++) {
                                ItemType itemType = temp6.get(i);
                                item1_T = item1_T + "\nCategory: " + itemType.getItemTypeName();
                            }
                        }
                        Bitmap bmpItem1 = renderWithRetry(RenderRequest.create(temItem.replace("#device", item1_T), width, KeyboardUtils.getDefaultTextZoom()));
                        currentDriver.printLabel(bmpItem1, "1", print.getExtraData());
                        result = 1;
                    } else {
                        Bitmap bmp = renderWithRetry(PrintTemplates.renderSelfTest(print));
                        if (bmp != null) {
                            boolean printSelfTest = currentDriver.printImageNew(bmp, print.getPaperWidth(), 1, print.getHighQuality());
                            result = printSelfTest ? 1 : 2;
                            if (printSelfTest) {
                                queueReceiptPrint(bmp.getWidth(), bmp.getHeight(), "selftest", pendingPrintA);
                            }
                        } else {
                            result = 0;
                        }
                    }
                } else if (isLablePrint) {
                    PrinterDevice2 print = pendingPrintA.getPrinter();
                    ItemDetail item = pendingPrintA.getExportBarcode();
                    // A job carrying an item for export gets a barcode price label; otherwise the
                    // sale's lines are printed as item labels.
                    if (item != null) {
                        // getNumberLabel is passed to printLabel in the argument position where
                        // item labels pass "1".
                        String showSale = pendingPrintA.getNumberLabel();
                        int width;
                        if (print.isLabel5x3()) {
                            width = 400;
                        } else {
                            valueHeight = "220";
                            width = 300;
                        }
                        if (print.isLabel6x4()) {
                            valueHeight = "300";
                            width = 400;
                        }
                        PrinterDevice configPrint = print.getExtraData();
                        if (configPrint != null) {
                            String configHeight = configPrint.getHeLabel();
                            if (!TextUtils.isEmpty(configHeight)) {
                                labelHeight = configHeight;
                            }
                            try {
                                int configWidth = Integer.parseInt(configPrint.getWiLabel());
                                if (configWidth > 400) {
                                    width = configWidth;
                                }
                            } catch (Exception e) {
                            }
                            valueHeight = labelHeight;
                        }
                        TextUtils.isEmpty(PrintTextUtil.getLogoLabel());
                        String stypeImage = (" <style> #myDiv {\n" +
                                "  height: #HEpx;\n" +
                                "  transform: rotateZ(#valuedeg);\n" +
                                "}</style>").replace("#HE", "" + valueHeight);
                        // The page loads JsBarcode from the app assets and draws the item's
                        // barcode id into an img 100 pixels high without the value text; the code,
                        // price and date lines are placed around it.
                        StringBuilder temItem = new StringBuilder("<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                "<meta charset=\"UTF-8\" />\n")
                                .append(print.getPaperWidth() != 0 ? stypeImage.replace("#value", "180") : stypeImage.replace("#value", "0"))
                                .append("  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                                        "<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/JsBarcode.all.js\"></script></head>\n" +
                                        "<body  style=\" height:220px; position: relative;\" >" +
                                        "<div id=\"myDiv\">\n" +
                                        "<div style=\"font-size: 24px;  font-weight: bold; text-align: center;\">")
                                .append(item.getBarcodeOrItemId())
                                .append("</div>\n" +
                                        "<div style=\"font-size: 18px; padding-left:10px; padding-right:10px; text-align: center;\" >")
                                .append("<div style=\"margin:auto;\"><img id=\"barcode1\"/>" +
                                        "<script> JsBarcode(\"#barcode1\", \"" + item.getItemIdBarcode() + "\",{ height:100,displayValue: false }) </script>" +
                                        "</div>")
                                .append("</div><div style=\"font-size: 20px; text-align: center;\">")
                                .append(CurrencyFormat.formatWithCurrency(item.getOtsPrice())).append("</div>\n");
                        String dateManufacture = item.getDateManufacture();
                        String dateExpiry = item.getDateExpiry();
                        String noteBarcode = item.getNoteBarcode();
                        String string = App.getInstance().getStringRes(R.string.nsx);
                        String string2 = App.getInstance().getStringRes(R.string.hsd);
                        String string3 = App.getInstance().getStringRes(R.string.note);
                        boolean isEmptyManufacture = dateManufacture == null || dateManufacture.length() == 0;
                        boolean isEmptyExpiry = dateExpiry == null || dateExpiry.length() == 0;

                        // Two colon-free dates share one line joined by " - "; when either date
                        // holds a colon, or either is missing, each present date gets its own line
                        // and a missing one is skipped.
                        if (dateManufacture != null && dateManufacture.length() != 0 && dateManufacture.contains(":")
                                || dateExpiry != null && dateExpiry.length() != 0 && dateExpiry.contains(":")
                                || isEmptyManufacture || isEmptyExpiry) {
                            if (!isEmptyManufacture) {
                                ngaysanxuat = HtmlUtil.wrapCenteredHtml(string + ": " + dateManufacture);
                            }
                            if (!isEmptyExpiry) {
                                ngaysanxuat += HtmlUtil.wrapCenteredHtml(string2 + ": " + dateExpiry);
                            }
                        } else {
                            ngaysanxuat = HtmlUtil.wrapCenteredHtml(string + ": " + dateManufacture + " - " + string2 + ": " + dateExpiry);
                        }

                        // A barcode note adds one more centered line.
                        if (noteBarcode != null && noteBarcode.length() != 0) {
                            ngaysanxuat += HtmlUtil.wrapCenteredHtml(string3 + ": " + noteBarcode);
                        }

                        // No text zoom is passed for the barcode label, unlike the test label.
                        Bitmap bmpItem1 = renderWithRetry(RenderRequest.create(temItem.append(ngaysanxuat)
                                .append("</div></body>\n" +
                                        "</html>\n").toString(), width, null));
                        currentDriver.printLabel(bmpItem1, showSale, print.getExtraData());
                    } else {
                        // Item labels: lines are sorted with saleItemComparator, names may be
                        // translated, labelIndex restarts at 1, and labelCount from
                        // getItemCountWithCombo is shared by every label of the job.
                        Sale temp = pendingPrintA.getContent();
                        ConverUtil.promoteFirstTopping(temp.getSaleDetails());
                        temp.setSaleItems(ListSorter.sortedCopy(temp.getSaleDetails(), SaleComparators.saleItemComparator));
                        translateOrderItems(temp, App.getInstance().getPosConfig().getSettings().isFlag8Enable());
                        labelIndex = 1;
                        int labelCount = temp.getItemCountWithCombo();
                        // With no order number the title falls back to the order type, then to the
                        // source name of the record getTax returns for that type when it exists.
                        String billNumber = temp.getOrderNo();
                        if (TextUtils.isEmpty(billNumber)) {
                            billNumber = temp.getOrderType();
                            AgData brand = App.getInstance().getPosStore().getTax(billNumber);
                            if (brand != null && !TextUtils.isEmpty(brand.getSourceName())) {
                                billNumber = brand.getSourceName();
                            }
                        }
                        // A non-empty tag adds the context_bill text and the tag after the number.
                        String billTitle = !TextUtils.isEmpty(temp.getExtraDataTag())
                                ? billNumber + " - " + App.getInstance().getStringRes(R.string.context_bill) + temp.getExtraDataTag()
                                : billNumber;
                        LabelConfig printSetting = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
                        int displayOnTitle = printSetting.getDisplayOnTitle();
                        ArrayList<SaleDetail2> listOrderData = temp.getSaleDetails();
                        for (int i = 0, len = listOrderData.size(); i < len; i++) {
                            SaleDetail2 orderSale = listOrderData.get(i);
                            // Multi-label mode splits long topping lists over several labels and
                            // resets the shared counters per line; single-label mode below keeps
                            // local counters and passes "no" for the extra ids.
                            if (printSetting.isUseMultipleLabels()) {
                                // Lines with sub-toppings print one label chain per unit of each
                                // topping, showing the topping with its own sub-toppings.
                                if (orderSale.hasSubToppings()) {
                                    printedLabelCount = 0;
                                    printedLabelIds = "";
                                    LabelConfig p = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
                                    PrinterDevice2 labelPrinter = pendingPrintA.getPrinter();
                                    ArrayList<SaleTopping> toppings = orderSale.getToppingsList();
                                    String indexSo2 = "";
                                    for (int h = 0, len02 = toppings.size(); h < len02; h++) {
                                        SaleTopping orderSaleTopping = toppings.get(h);
                                        for (int unitIndex = 0; unitIndex < orderSaleTopping.getQuantity(); unitIndex++) {
                                            // shouldPrintNow decides when to wait a
                                            // printer-specific number of deciseconds before the
                                            // next label.
                                            if (shouldPrintNow(labelPrinter)) {
                                                PrintTaskManager.sleepDeciseconds(PrintTaskManager.computeDelayUnits(labelPrinter));
                                            }
                                            int ii = ConverUtil.NONE;
                                            // Each unit works on tempItemSale from
                                            // copySaleOrderTree, whose sub-topping list is then
                                            // cut to the first chunk when chunking applies.
                                            SaleTopping tempItemSale = SaleCopyUtils.copySaleOrderTree(orderSaleTopping);
                                            // sumAmount is the topping's original price plus raw
                                            // quantity times original price of its sub-toppings:
                                            // 20000 with 2 x 5000 gives 30000.
                                            double priceOrg = tempItemSale.getPriceOrg();
                                            ArrayList<SaleTopping> listOption = tempItemSale.getSubToppings();
                                            double sumOption = 0.0;
                                            for (int optionIndex = 0; optionIndex < listOption.size(); optionIndex++) {
                                                SaleTopping saleTopping = listOption.get(optionIndex);
                                                double quantityTopping = saleTopping.getRawQuantity();
                                                sumOption = saleTopping.getPriceOrg() * quantityTopping + sumOption;
                                            }
                                            double sumAmount = priceOrg + sumOption;
                                            double subtotal = tempItemSale.getSubtotal();
                                            // discount divides the sub-topping amounts plus the
                                            // subtotal by the topping's quantity: 10000 plus 50000
                                            // over 2 units gives 30000.
                                            double discount = (tempItemSale.sumSubToppingAmounts() + subtotal) / orderSaleTopping.getQuantity();
                                            ArrayList<SaleTopping> orderSaleToppings = tempItemSale.getSubToppings();
                                            // timeNew is the header text built from the
                                            // display-on-title setting, the bill title and the
                                            // label position.
                                            String timeNew = PrintTaskManager.fillNoteTemplate(temp, orderSale, displayOnTitle, billTitle, labelIndex, labelCount);
                                            Bitmap bmpItem;
                                            // When there are more sub-toppings than
                                            // countToppingFirst, the main label takes the first
                                            // countToppingFirst and the rest go to
                                            // printSubItemLabels in chunks of countToppingOther:
                                            // with 3 and 2, eight sub-toppings become 3, 2, 2 and
                                            // 1. If the rest fit in one chunk they are printed in
                                            // a single call.
                                            if (orderSaleToppings.size() > p.getCountToppingFirst()) {
                                                ArrayList<SaleTopping> firstChunk = new ArrayList<>(orderSaleToppings.subList(0, p.getCountToppingFirst()));
                                                ArrayList<SaleTopping> remaining = new ArrayList<>(orderSaleToppings.subList(p.getCountToppingFirst(), orderSaleToppings.size()));
                                                tempItemSale.getSubToppings().clear();
                                                tempItemSale.getSubToppings().addAll(firstChunk);
                                                int attempt = 0;
                                                // Renders are retried back to back without a pause.
                                                // After the seventh failed render (attempt > 5),
                                                // printLabel is called with a null bitmap.
                                                while (true) {
                                                    if (p.hasExtraLabelCustom()) {
                                                        bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel(orderSale.getItemName(), tempItemSale.getItemName(), tempItemSale.getSubToppings(), orderSale.getNote(), sumAmount, discount, temp, orderSale, labelIndex, labelCount, labelPrinter));
                                                    } else {
                                                        bmpItem = renderWithRetry(PrintTemplates.renderDetailedItemLabel(temp, sumAmount, discount, orderSale, tempItemSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                                    }
                                                    if (bmpItem != null || attempt > 5) {
                                                        int labelId = currentDriver.printLabel(bmpItem, "1", labelPrinter.getExtraData());
                                                        if (TextUtils.isEmpty(indexSo2)) {
                                                            indexSo2 = labelId + "";
                                                        } else {
                                                            indexSo2 = indexSo2 + "," + labelId;
                                                        }
                                                        printedLabelCount++;
                                                        // The chunk loop prints whenever a chunk fills and
                                                        // prints a short final chunk at the last element;
                                                        // clearing after each call starts the next chunk
                                                        // empty.
                                                        if (remaining.size() > p.getCountToppingOther()) {
                                                            ArrayList<SaleTopping> chunk = new ArrayList<>();
                                                            for (int c = 0; c < remaining.size(); c++) {
                                                                chunk.add(remaining.get(c));
                                                                if (chunk.size() == p.getCountToppingOther()) {
                                                                    printSubItemLabels(chunk, tempItemSale, orderSale, timeNew, temp, labelPrinter, labelCount);
                                                                    chunk.clear();
                                                                } else if (c == remaining.size() - 1) {
                                                                    printSubItemLabels(chunk, tempItemSale, orderSale, timeNew, temp, labelPrinter, labelCount);
                                                                    chunk.clear();
                                                                }
                                                            }
                                                        } else {
                                                            printSubItemLabels(remaining, tempItemSale, orderSale, timeNew, temp, labelPrinter, labelCount);
                                                        }
                                                        break;
                                                    }
                                                    attempt++;
                                                }
                                            } else {
                                                // Without chunking, a null render is retried with a
                                                // two-second pause, up to seven renders.
                                                int attempt = 0;
                                                while (true) {
                                                    if (p.hasExtraLabelCustom()) {
                                                        bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel(orderSale.getItemName(), tempItemSale.getItemName(), tempItemSale.getSubToppings(), orderSale.getNote(), sumAmount, discount, temp, orderSale, labelIndex, labelCount, labelPrinter));
                                                    } else {
                                                        bmpItem = renderWithRetry(PrintTemplates.renderDetailedItemLabel(temp, sumAmount, discount, orderSale, tempItemSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                                    }
                                                    if (bmpItem != null || attempt > 5) {
                                                        int labelId = currentDriver.printLabel(bmpItem, "1", labelPrinter.getExtraData());
                                                        indexSo2 = TextUtils.isEmpty(indexSo2) ? labelId + "" : indexSo2 + "," + labelId;
                                                        printedLabelCount++;
                                                        break;
                                                    }
                                                    attempt++;
                                                    PrintTaskManager.sleepMillis(2000L);
                                                }
                                            }
                                            // The empty catch also absorbs the failure to recycle
                                            // when no bitmap was produced.
                                            try {
                                                bmpItem.recycle();
                                            } catch (Exception e) {
                                            }
                                            // labelIndex advances once per unit, not per extra
                                            // label, so chunk labels share the position of their
                                            // main label.
                                            labelIndex++;
                                        }
                                    }
                                    // One queue record per line: the main label ids, the count
                                    // including extra labels, and the extra ids collected in
                                    // printedLabelIds.
                                    queueLabelPrint(printedLabelCount, indexSo2, printedLabelIds, pendingPrintA, orderSale.getStatus());
                                } else {
                                    // Lines without sub-toppings print one label chain per unit of
                                    // the line's quantity; 1.5 units print 2 chains, as the loop
                                    // runs while the counter is below the quantity.
                                    LabelConfig p = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
                                    PrinterDevice2 labelPrinter = pendingPrintA.getPrinter();
                                    // This branch clears the count and the id list for each item,
                                    // as the sub-topping branch above does.
                                    printedLabelCount = 0;
                                    printedLabelIds = "";
                                    String indexSo = "";
                                    for (int h = 0; h < orderSale.getQuantity(); h++) {
                                        if (shouldPrintNow(labelPrinter)) {
                                            PrintTaskManager.sleepDeciseconds(PrintTaskManager.computeDelayUnits(labelPrinter));
                                        }
                                        SaleDetail2 tempItemSale = ConverUtil.copyDetailWithToppings(orderSale);
                                        double price = tempItemSale.getPriceOrg();
                                        // payAble is the original price plus raw topping amounts;
                                        // sum is the split amount plus topping amounts divided by
                                        // the line quantity: 90000 and 0 over 3 units gives 30000.
                                        double payAble = sumToppingAmount(tempItemSale) + price;
                                        double splitAmount = tempItemSale.getSplitAmount();
                                        double sum = (tempItemSale.sumToppingAmounts() + splitAmount) / orderSale.getQuantity();
                                        ArrayList<SaleTopping> orderSaleToppings = tempItemSale.getToppingsList();
                                        String timeNew = PrintTaskManager.fillNoteTemplate(temp, tempItemSale, displayOnTitle, billTitle, labelIndex, labelCount);
                                        Bitmap bmpItem;
                                        // Chunking works as in the sub-topping branch, but on the
                                        // item's toppings through printItemLabels.
                                        if (orderSaleToppings.size() > p.getCountToppingFirst()) {
                                            ArrayList<SaleTopping> firstChunk = new ArrayList<>(orderSaleToppings.subList(0, p.getCountToppingFirst()));
                                            ArrayList<SaleTopping> remaining = new ArrayList<>(orderSaleToppings.subList(p.getCountToppingFirst(), orderSaleToppings.size()));
                                            tempItemSale.getToppingsList().clear();
                                            tempItemSale.getToppingsList().addAll(firstChunk);
                                            int attempt = 0;
                                            while (true) {
                                                // Render choice: the custom template, the compact
                                                // layout when this processor's own settings mark a
                                                // wide label, or the QR layout.
                                                if (p.hasExtraLabelCustom()) {
                                                    bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel("", tempItemSale.getItemName(), tempItemSale.getToppingsList(), tempItemSale.getNote(), payAble, sum, temp, tempItemSale, labelIndex, labelCount, labelPrinter));
                                                } else if (printSettings.isWideLabel()) {
                                                    bmpItem = renderWithRetry(PrintTemplates.renderCompactLabel(temp, payAble, sum, tempItemSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                                } else {
                                                    bmpItem = renderWithRetry(PrintTemplates.renderItemLabelWithQr(temp, payAble, sum, tempItemSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                                }
                                                if (bmpItem != null || attempt > 5) {
                                                    int labelId = currentDriver.printLabel(bmpItem, "1", labelPrinter.getExtraData());
                                                    if (TextUtils.isEmpty(indexSo)) {
                                                        indexSo = labelId + "";
                                                    } else {
                                                        indexSo = indexSo + "," + labelId;
                                                    }
                                                    if (remaining.size() > p.getCountToppingOther()) {
                                                        ArrayList<SaleTopping> chunk = new ArrayList<>();
                                                        for (int c = 0; c < remaining.size(); c++) {
                                                            chunk.add(remaining.get(c));
                                                            if (chunk.size() == p.getCountToppingOther()) {
                                                                printItemLabels(chunk, tempItemSale, timeNew, temp, labelPrinter, labelCount);
                                                                chunk.clear();
                                                            } else if (c == remaining.size() - 1) {
                                                                printItemLabels(chunk, tempItemSale, timeNew, temp, labelPrinter, labelCount);
                                                                chunk.clear();
                                                            }
                                                        }
                                                    } else {
                                                        printItemLabels(remaining, tempItemSale, timeNew, temp, labelPrinter, labelCount);
                                                    }
                                                    break;
                                                }
                                                attempt++;
                                                PrintTaskManager.sleepMillis(2000L);
                                            }
                                        } else {
                                            // Without chunking a single render is made and printed
                                            // even if it is null.
                                            if (p.hasExtraLabelCustom()) {
                                                bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel("", tempItemSale.getItemName(), tempItemSale.getToppingsList(), tempItemSale.getNote(), payAble, sum, temp, tempItemSale, labelIndex, labelCount, labelPrinter));
                                            } else if (printSettings.isWideLabel()) {
                                                bmpItem = renderWithRetry(PrintTemplates.renderCompactLabel(temp, payAble, sum, tempItemSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                            } else {
                                                bmpItem = renderWithRetry(PrintTemplates.renderItemLabelWithQr(temp, payAble, sum, tempItemSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                            }
                                            int labelId = currentDriver.printLabel(bmpItem, "1", labelPrinter.getExtraData());
                                            indexSo = TextUtils.isEmpty(indexSo) ? labelId + "" : indexSo + "," + labelId;
                                        }
                                        // labelIndex and printedLabelCount rise once per unit
                                        // here. In the chunk path printItemLabels also raises
                                        // printedLabelCount for each extra label.
                                        labelIndex++;
                                        printedLabelCount++;
                                        try {
                                            bmpItem.recycle();
                                        } catch (Exception e) {
                                        }
                                    }
                                    queueLabelPrint(printedLabelCount, indexSo, printedLabelIds, pendingPrintA, orderSale.getStatus());
                                }
                            } else {
                                // Single-label mode: one label per unit, counted locally, with
                                // "no" passed as the extra id list.
                                PrinterDevice2 labelPrinter = pendingPrintA.getPrinter();
                                if (orderSale.hasSubToppings()) {
                                    ArrayList<SaleTopping> orderSaleToppingsList = orderSale.getToppingsList();
                                    String indexSo2 = "";
                                    int printedCount = 0;
                                    for (int idxT = 0, ld02 = orderSaleToppingsList.size(); idxT < ld02; idxT++) {
                                        SaleTopping orderSaleTopping = orderSaleToppingsList.get(idxT);
                                        int tq = 0;
                                        while (tq < orderSaleTopping.getQuantity()) {
                                            if (shouldPrintNow(labelPrinter)) {
                                                PrintTaskManager.sleepDeciseconds(PrintTaskManager.computeDelayUnits(labelPrinter));
                                            }
                                            SaleDetail2 tempItemSale = ConverUtil.copyDetailWithToppings(orderSale);
                                            double price = tempItemSale.getPriceOrg();
                                            double payAble = sumToppingAmount(tempItemSale) + price;
                                            double splitAmount = tempItemSale.getSplitAmount();
                                            // sum3 divides by the topping's quantity, not the
                                            // line's: a split amount of 40000 with topping amounts
                                            // 0 and a topping quantity of 2 gives 20000.
                                            double sum3 = (tempItemSale.sumToppingAmounts() + splitAmount) / orderSaleTopping.getQuantity();
                                            String timeNew = PrintTaskManager.fillNoteTemplate(temp, tempItemSale, displayOnTitle, billTitle, labelIndex, labelCount);
                                            LabelConfig extraLabel = App.getInstance().getPosStore().getBillTemplate().getExtraLabel();
                                            int attempt = 0;
                                            // This retry loop has no pause between renders; after
                                            // the seventh failed render printLabel gets null.
                                            while (true) {
                                                Bitmap bmpItem;
                                                if (extraLabel.hasExtraLabelCustom()) {
                                                    bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel(orderSale.getItemName(), orderSaleTopping.getItemName(), orderSaleTopping.getSubToppings(), tempItemSale.getNote(), payAble, sum3, temp, tempItemSale, labelIndex, labelCount, labelPrinter));
                                                } else {
                                                    bmpItem = renderWithRetry(PrintTemplates.renderDetailedItemLabel(temp, payAble, sum3, orderSale, orderSaleTopping, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                                }
                                                if (bmpItem != null || attempt > 5) {
                                                    int labelId = currentDriver.printLabel(bmpItem, "1", labelPrinter.getExtraData());
                                                    indexSo2 = TextUtils.isEmpty(indexSo2) ? labelId + "" : indexSo2 + "," + labelId;
                                                    labelIndex++;
                                                    printedCount++;
                                                    try {
                                                        bmpItem.recycle();
                                                        // The two-decisecond pause sits inside the try, so
                                                        // it is skipped when recycling fails.
                                                        PrintTaskManager.sleepDeciseconds(2);
                                                    } catch (Exception e) {
                                                    }
                                                    tq++;
                                                    break;
                                                }
                                                attempt++;
                                            }
                                        }
                                    }
                                    queueLabelPrint(printedCount, indexSo2, "no", pendingPrintA, orderSale.getStatus());
                                } else {
                                    String indexSo3 = "";
                                    int printedCount = 0;
                                    // One label per unit of a plain line; amounts come from
                                    // saleItemCopy, while the compact and QR layouts render the
                                    // original line.
                                    for (int copy = 0; copy < orderSale.getQuantity(); copy++) {
                                        if (shouldPrintNow(labelPrinter)) {
                                            PrintTaskManager.sleepDeciseconds(PrintTaskManager.computeDelayUnits(labelPrinter));
                                        }
                                        SaleDetail2 saleItemCopy = ConverUtil.copyDetailWithToppings(orderSale);
                                        double price = saleItemCopy.getPriceOrg();
                                        double payAble = sumToppingAmount(saleItemCopy) + price;
                                        double splitAmount = saleItemCopy.getSplitAmount();
                                        double sum3 = (saleItemCopy.sumToppingAmounts() + splitAmount) / orderSale.getQuantity();
                                        String timeNew = PrintTaskManager.fillNoteTemplate(temp, saleItemCopy, displayOnTitle, billTitle, labelIndex, labelCount);
                                        Bitmap bmpItem;
                                        if (App.getInstance().getPosStore().getBillTemplate().getExtraLabel().hasExtraLabelCustom()) {
                                            bmpItem = renderWithRetry(PrintTemplates.renderTemplatedLabel("", orderSale.getItemName(), orderSale.getToppingsList(), orderSale.getNote(), payAble, sum3, temp, saleItemCopy, labelIndex, labelCount, labelPrinter));
                                        } else if (printSettings.isWideLabel()) {
                                            bmpItem = renderWithRetry(PrintTemplates.renderCompactLabel(temp, payAble, sum3, orderSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                        } else {
                                            bmpItem = renderWithRetry(PrintTemplates.renderItemLabelWithQr(temp, payAble, sum3, orderSale, timeNew, DateUtils.formatDotted(temp.getLastOrder()), labelPrinter));
                                        }
                                        int labelId = currentDriver.printLabel(bmpItem, "1", labelPrinter.getExtraData());
                                        if (TextUtils.isEmpty(indexSo3)) {
                                            indexSo3 = labelId + "";
                                        } else {
                                            indexSo3 = indexSo3 + "," + labelId;
                                        }
                                        labelIndex++;
                                        printedCount++;
                                        try {
                                            bmpItem.recycle();
                                            PrintTaskManager.sleepDeciseconds(2);
                                        } catch (Exception e) {
                                        }
                                    }
                                    queueLabelPrint(printedCount, indexSo3, "no", pendingPrintA, orderSale.getStatus());
                                }
                            }
                        }
                        // clearLabelQueue runs once after all lines of the job.
                        clearLabelQueue();
                    }
                    // Label jobs report 1 whatever the individual renders did.
                    result = 1;
                } else if (!pendingPrintA.isPrintOrder()) {
                    // Everything that is not an order goes to printJob, whose 0, 1 or 2 result
                    // drives the failure handling below.
                    result = printJob(pendingPrintA);
                } else {
                    // While getReprintFlag is 0 the order's lines have the first topping promoted
                    // and are sorted, then markAsReprint is called on the action.
                    if (pendingPrintA.getReprintFlag() == 0) {
                        Sale temp = pendingPrintA.getContent();
                        ConverUtil.promoteFirstTopping(temp.getSaleDetails());
                        temp.setSaleItems(ListSorter.sortedCopy(temp.getSaleDetails(), SaleComparators.saleItemComparator));
                        pendingPrintA.markAsReprint();
                    }
                    // An exception from printSplitOrders leaves result at 0, which is handled as a
                    // failure and keeps the job queued.
                    result = 0;
                    try {
                        printSplitOrders(pendingPrintA);
                        result = 1;
                    } catch (Exception e) {
                    }
                }
            }
            String actionType = pendingPrintA.getAction();
            String connection = printer.getConnectionType();
            String eventName = AnalyticsLogger.POS_PRINT_RESULT_EVENT;
            // The analytics event records action and connection in lower case and outcome ok or
            // fail, with the numeric result as error_code on failure; any exception here is
            // ignored so logging cannot stop the job's handling.
            try {
                Bundle bundle = new Bundle();
                if (actionType != null) {
                    bundle.putString("action", actionType.toLowerCase(Locale.ROOT));
                }
                if (connection != null) {
                    bundle.putString("connection", connection.toLowerCase(Locale.ROOT));
                }
                bundle.putString("outcome", result == 1 ? "ok" : "fail");
                if (result != 1) {
                    bundle.putLong("error_code", result);
                }
                AnalyticsLogger.logFirebaseEvent("POS_PRINT_RESULT", bundle);
            } catch (Exception e) {
            }

            // On failure the worker sleeps ten seconds, posts a toast on every second consecutive
            // failure (text chosen by result 0 or 2), and at the tenth drops the job with a
            // removal toast and resets the count: failures 2, 4, 6, 8 and 10 toast, and the tenth
            // also removes.
            if (result != 1) {
                failCount++;
                try {
                    Thread.sleep(10000L);
                    if (failCount % 2 == 0) {
                        if (result == 0) {
                            AppEvents.postToastError(App.getInstance().getStringRes(R.string.printer_fail_message).replace("#name", "( " + pendingPrintA.getAction() + " )"));
                        } else if (result == 2) {
                            AppEvents.postToastError(App.getInstance().getStringRes(R.string.printer_fail_message_print_error).replace("#name", "( " + pendingPrintA.getAction() + " )"));
                        }
                    }
                    if (failCount == 10) {
                        cancelJob(pendingPrintA);
                        AppEvents.postToastError(App.getInstance().getStringRes(R.string.printer_fail_remove).replace("#name", "( " + pendingPrintA.getAction() + " )"));
                        failCount = 0;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returning here keeps the job at the head of the queue for the next pass.
                return;
            }
            // Success resets the failure streak; order slips on receipt printers end with a beep.
            failCount = 0;
            if (pendingPrintA.isPrintOrder() && !printer.isLabelPrint()) {
                currentDriver.soundBeepBeep();
            }
            // readFromPrint runs only when this job is the last one queued, since the job has not
            // been removed yet.
            if (pendingJobs.size() == 1) {
                currentDriver.readFromPrint(pendingJobs);
            }
        }
        // Reached after success, ping, delete requests and fake printers: the job is removed and
        // the connector states reset.
        cancelJob(pendingPrintA);
        connectionState = 0;
        this.lastState = PrinterConnector.DEFAULT_STATE;
    }

    /**
     * Any previous worker is stopped before a new thread starts processQueue.
     */
    public final void startWorker() {
        stopWorker();
        (worker = new FabiThread(this::processQueue)).start();
    }

    /**
     * Worker loop: it takes the head job on each pass, leaves removal to cancelJob or to
     * requeueing, and ends once the list is empty.
     */
    public final void processQueue() {
        while (!pendingJobs.isEmpty()) {
            pendingJobs.size();
            PrintAction pendingPrintA = pendingJobs.get(0);
            // lastState is set to DEFAULT_TYPE while a job is handled; executeJob and the drop
            // paths set it back to DEFAULT_STATE.
            lastState = PrinterConnector.DEFAULT_TYPE;
            handled:
            {
                // A job without a printer is dropped at once.
                if (pendingPrintA.getPrinter() == null) {
                    cancelJob(pendingPrintA);
                    lastState = PrinterConnector.DEFAULT_STATE;
                } else if (printSettings.isKdsConnection()) {
                    PrinterDevice2 printer = pendingPrintA.getPrinter();
                    // On a KDS connection only KDS printer jobs are sent; others are dropped.
                    if (printer.isKds()) {
                        // Lines are sorted, and translated under the flag-16 setting, before
                        // sending.
                        Sale temp = pendingPrintA.getContent();
                        if (temp != null) {
                            temp.setSaleItems(ListSorter.sortedCopy(temp.getSaleDetails(), SaleComparators.saleItemComparator));
                            translateOrderItems(temp, App.getInstance().getPosConfig().getSettings().isFlag16Enable());
                        }
                        LocalServerManager dbKds = LocalServerManager.getInstance();
                        // The counter stored under this printer's IP picks the route: 0 sends to
                        // local clients through sendToClients; otherwise the host from
                        // findClientResponse is called over HTTP, and an empty host also falls
                        // back to sendToClients. In both sendToClients cases the job is not
                        // removed here but moved to the back of the queue below.
                        Integer statusServer = (Integer) App.getInstance().getPosStore().getCounters().get(printSettings.getIpAddress());
                        if (statusServer != null && statusServer.intValue() == 0) {
                            LocalServerManager.sendToClients(pendingPrintA);
                        } else {
                            String hexForListen = LocalServerManager.findClientResponse(pendingPrintA);
                            if (TextUtils.isEmpty(hexForListen)) {
                                LocalServerManager.sendToClients(pendingPrintA);
                            } else {
                                GlobalDataBussiness posStore = App.getInstance().getPosStore();
                                String lastHost;
                                // The client is rebuilt when none exists or the host changed, with
                                // a short-timeout OkHttp client, Gson conversion and port 8082;
                                // setting the counter to 1 keeps the HTTP route selected for this
                                // printer.
                                if (retrofit == null || (lastHost = lastServerHost) == null || !lastHost.equals(hexForListen)) {
                                    OkHttpClient client = RetrofitClients.createShortTimeoutClient();
                                    String baseUrl = "http://" + (TextUtils.isEmpty(hexForListen) ? "127.0.0.1" : hexForListen) + ":8082/";
                                    retrofit = new Retrofit.Builder()
                                            .baseUrl(baseUrl)
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .client(client)
                                            .build();
                                    lastServerHost = hexForListen;
                                    posStore.getCounters().put(printSettings.getIpAddress(), 1);
                                }
                                KdsApi insance = retrofit.create(KdsApi.class);
                                KdsOrder kdsOrder = new KdsOrder();
                                kdsOrder.setPrinterAction(pendingPrintA);
                                Thread.currentThread().getId();
                                String status;
                                try {
                                    // The call runs synchronously on the worker thread. A body
                                    // with data counts as OK, removes the job and triggers
                                    // sendPrintKds; a successful reply without data is
                                    // REJECTED_STATUS; any other reply becomes "HTTP " plus its
                                    // code, e.g. "HTTP 500".
                                    Response<DmPdaWrapKdsResponse> response = insance.updateKdsOrderWithResponse(kdsOrder).execute();
                                    DmPdaWrapKdsResponse body = response.body();
                                    if (body != null && body.getData() != null) {
                                        cancelJob(pendingPrintA);
                                        LocalServerManager.getInstance();
                                        LocalServerManager.sendPrintKds();
                                        status = "OK";
                                    } else if (response.isSuccessful()) {
                                        status = REJECTED_STATUS;
                                    } else {
                                        status = "HTTP " + response.code();
                                    }
                                } catch (Exception e) {
                                    // On an I/O failure the host is kept only if some non-loopback
                                    // local IPv4 address, one without a colon, shares a subnet
                                    // with it; otherwise the counter drops to 0 so the next
                                    // attempt goes through sendToClients. The exception message
                                    // becomes the status and may be null.
                                    if (e instanceof IOException) {
                                        String printerKey = printSettings.getIpAddress();
                                        // keep the KDS host only while a local IPv4 address shares its subnet
                                        boolean sameNetwork = false;
                                        try {
                                            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                                            search:
                                            for (int n = 0, len = interfaces.size(); n < len; n++) {
                                                Enumeration<InetAddress> inetAddresses = interfaces.get(n).getInetAddresses();
                                                ArrayList<InetAddress> addresses = Collections.list(inetAddresses);
                                                for (int a = 0, len2 = addresses.size(); a < len2; a++) {
                                                    InetAddress address = addresses.get(a);
                                                    if (!address.isLoopbackAddress()) {
                                                        String hostAddress = address.getHostAddress();
                                                        if (hostAddress.indexOf(':') < 0 && NetworkUtil.sameSubnet(hostAddress, hexForListen)) {
                                                            sameNetwork = true;
                                                            break search;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        if (!sameNetwork) {
                                            posStore.getCounters().put(printerKey, 0);
                                        }
                                        e.getMessage();
                                    }
                                    status = e.getMessage();
                                }

                                // OK clears the rejection record and leaves the job out of the
                                // queue.
                                if ("OK".equals(status)) {
                                    AnalyticsLogger.logPrintResult(pendingPrintA, "ok");
                                    rejectionTracker.reset(pendingPrintA.getIdAction());
                                    cancelJob(pendingPrintA);
                                    break handled;
                                }
                                // A reply accepted without data drops the job only once
                                // checkLimit, given the action id and the elapsed realtime clock,
                                // reports the limit reached; until then the job is retried like
                                // any failure.
                                if (REJECTED_STATUS.equals(status)
                                        && rejectionTracker.checkLimit(pendingPrintA.getIdAction(), SystemClock.elapsedRealtime())) {
                                    AnalyticsLogger.logPrintResult(pendingPrintA, "rejected");
                                    cancelJob(pendingPrintA);
                                    AppEvents.postToastError(App.getInstance().getStringRes(R.string.printer_fail_remove)
                                            .replace("#name", "( " + printer.getPrinterName() + " )"));
                                    break handled;
                                }
                            }
                        }
                        // Each unfinished send moves the job to the back so other jobs get a turn;
                        // failureCount counts these moves, and at batchLimit a connection toast is
                        // posted and the count resets, otherwise the loop pauses two seconds. With
                        // a limit of 5, the fifth move toasts.
                        pendingJobs.remove(pendingPrintA);
                        pendingJobs.add(pendingPrintA);
                        if (++failureCount >= batchLimit) {
                            AppEvents.postToastError(App.getInstance().getStringRes(R.string.kds_connect_fail)
                                    .replace("#name", "( " + printer.getPrinterName() + " )"));
                            failureCount = 0;
                        } else {
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        cancelJob(pendingPrintA);
                        lastState = PrinterConnector.DEFAULT_STATE;
                    }
                } else {
                    // Direct printers run the job through executeJob, which removes it or leaves
                    // it at the head.
                    executeJob(pendingPrintA);
                }
            }
            pendingJobs.size();
        }
        // Once the queue is empty, the processor registered under this printer's connection key is
        // removed from the listener's manager and stopped; without a listener nothing is removed.
        PrinterCallback listener = this.callback;
        if (listener != null) {
            String printerId = printSettings.getConnectionKey();
            PrintJobProcessor processor = (PrintJobProcessor) PrinterManager2.getPrinters(((PrinterEventNotifier) listener).manager).remove(printerId);
            if (processor != null) {
                processor.stopPrinting();
            }
            String tag = App.TAG;
        }
    }

    /**
     * processQueue uses this listener to reach the manager once the queue empties.
     */
    public final void setListener(PrinterEventNotifier callback) {
        this.callback = callback;
    }

    public final boolean isQueueEmpty() {
        return pendingJobs.size() == 0;
    }

    /**
     * Queues an action and indexes it by id. For PRINTER_REQUEST_DELETE every line of the sale is
     * first saved as an OrderSaleDetail request record through KdsResponseDao.
     */
    public final void addJob(PrintAction action) {
        if ("PRINTER_REQUEST_DELETE".equals(action.getAction())) {
            Sale sale = action.getContent();
            ArrayList<OrderSaleDetail> logs = new ArrayList<>();
            ArrayList<SaleDetail2> items = sale.getSaleDetails();
            for (int i = 0, len = items.size(); i < len; i++) {
                SaleDetail2 item = items.get(i);
                OrderSaleDetail detail = new OrderSaleDetail();
                detail.setName(item.getItemName());
                detail.setQuantity(item.getQuantity());
                detail.setItemId(item.getItemIdOrEmpty());
                detail.setOrderNo(sale.getOrderNo());
                detail.setTranDateSale(sale.getLastOrder());
                detail.setIdOrder(sale.getOrderNo());
                detail.setEmployeeName(sale.getEmployeeNameOrEmpty());
                detail.setTableId(sale.getTableId());
                detail.setSourceId(sale.getSourceDeli());
                detail.setTableName(sale.getTableNameOrEmpty());
                detail.setStatus(item.getStatus());
                detail.setStatus(item.status);
                // Ids are built by concatenation: order A12, status 1 and quantity 2.0 give
                // "A12_1_2.0"; the value field is the hash code of the item id joined with its
                // signature.
                detail.setIdDetailOrder(sale.getOrderNo() + "_" + item.getStatus() + "_" + item.getQuantity());
                detail.setValueDetail("" + (item.getItemIdOrEmpty() + item.buildSignature()).hashCode());
                detail.setSaleItem(item);
                detail.setTranId(sale.getTranId());
                detail.setIdSaleDetail(sale.getOrderNo() + "_" + sale.getTranId() + "_" + sale.getRevLocal());
                // setStatus is called three times; this last call leaves STATUS_REQUEST on every
                // record.
                detail.setStatus(OrderSaleDetail.STATUS_REQUEST);
                logs.add(detail);
            }
            KdsResponseDao.getInstance(App.getInstance()).saveRequests(logs);
        }
        pendingJobs.add(action);
        jobsById.put(action.getIdAction(), action);
        // A lastState of DEFAULT_STATE switches to DEFAULT_TYPE, the value processQueue sets while
        // working; other states are left alone.
        if (lastState == PrinterConnector.DEFAULT_STATE) {
            lastState = PrinterConnector.DEFAULT_TYPE;
        }
    }

    /**
     * Current count of consecutive failed executeJob runs.
     */
    public final int getFailCount() {
        return failCount;
    }

    /**
     * Returns the host of the cached KDS client's base URL, or null when no client has been built
     * or reading it fails.
     */
    public final String getServerHost() {
        String host = null;
        try {
            Retrofit current = retrofit;
            if (current == null) {
                return null;
            }
            host = current.baseUrl().host();
        } catch (Exception e) {
        }
        return host;
    }

    /**
     * Returns the smallest positive action id among queued jobs, or 0 when there is none or an
     * exception occurs: ids 0, 1700 and 1200 give 1200. It scans a snapshot list, and an exception
     * while copying also yields 0.
     */
    public final long getOldestJobTime() {
        try {
            ArrayList<PrintAction> jobs = new ArrayList<>(pendingJobs);
            long oldest = 0L;
            for (int i = 0, len = jobs.size(); i < len; i++) {
                PrintAction job = jobs.get(i);
                if (job == null) {
                    continue;
                }
                long id = job.getIdAction();
                if (id > 0L && (oldest == 0L || id < oldest)) {
                    oldest = id;
                }
            }
            return oldest;
        } catch (Exception e) {
            return 0L;
        }
    }

    public final PrinterDevice2 getPrinterSettings() {
        return printSettings;
    }

    /**
     * Returns -1 if reading the size throws.
     */
    public final int getQueueSize() {
        try {
            return pendingJobs.size();
        } catch (Exception e) {
            return -1;
        }
    }
}
