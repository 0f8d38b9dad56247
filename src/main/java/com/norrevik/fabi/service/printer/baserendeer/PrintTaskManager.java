/*
 * Turns a sale into a printable receipt image and keeps the in-memory queues of print actions and
 * label jobs. renderReceipt picks a layout by the store's bill template number, builds or fetches
 * HTML, and hands it to renderWithRetry. renderWithRetry drives the page render on the main looper
 * through posted tasks and polls from the calling thread until a tall enough bitmap comes back or
 * the time budget runs out. jobsById and pendingJobs are kept in step by cancelJob, removeJob and
 * clearAll, while createPrintJob and queueLabelPrint build PrintJob records that are collected in
 * labelQueue.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PrintCommandDatabase;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.print.PrintJob;
import com.norrevik.fabi.model.print.SaleDetail;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.printer.PrinterCallback;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.NumberWords;
import com.norrevik.fabi.util.TemplateRenderer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import channel.AgData;
import app.config2.BillTemplate3Config;
import app.config2.CustomBillTemplateConfig;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import app.config.PosSettings;
import app.config.SessionInfo;

/**
 * Holds per-instance state shared by its methods: the action map and list, the label queue, the
 * failure counter, and the render timing fields that renderWithRetry resets on each call.
 */
public class PrintTaskManager {

    protected static final String TAG = "PrinterBussines";
    protected static final int retryLimit = 50;
    private static final Logger log = LoggerFactory.getLogger(PrintTaskManager.class);
    protected static final long startupDelayMs = 2000L;
    private static final long latchTimeoutMs = 5000L;
    protected static final long waitTimeoutMs = 10_000L;
    protected static final long pollStepMs = 30L;
    /**
     * Extra waits, in milliseconds, taken one per readiness check after the page reports loaded;
     * there are seven checks and the waits add up to 310 ms.
     */
    private static final int[] retryDelays = {0, 10, 20, 30, 50, 80, 120};

    /**
     * Counter read by shouldPrintNow; it starts at 1 and is compared modulo the printer's feed
     * delay.
     */
    protected int tickCounter = 1;
    /**
     * Print actions keyed by their action id, kept alongside pendingJobs so that an action can be
     * found by id and also kept in order.
     */
    protected Map<Long, PrintAction> jobsById = new HashMap<>();

    /**
     * Ordered list holding the same actions as jobsById; every removal in this class updates both
     * collections.
     */
    protected ArrayList<PrintAction> pendingJobs = new ArrayList<>();


    /**
     * Converts the printer's command delay from milliseconds into 100 ms units for
     * sleepDeciseconds, with a floor case: 350 gives 3, while any value of 100 or less, such as
     * 100 or 50, gives the default 5.
     */
    public static int computeDelayUnits(PrinterDevice2 printer) {
        long delay = printer.getExtraData().getTimeDelayCommand();
        return delay > 100L ? (int) delay / 100 : 5;
    }

    /**
     * Builds the HTML title for one item label, either by filling the store's custom label
     * template or, when that template is empty, by using one of the built-in layouts chosen by
     * labelVersion.
     */
    public static String fillNoteTemplate(Sale sale, com.norrevik.fabi.model.sale.SaleDetail item, int labelVersion, String note, int currentIndex, int totalLabels) {
        // The custom template comes from the store's bill template extra label; a non-empty value
        // switches the whole method to placeholder replacement and returns early.
        String noteTemplate = App.getInstance().getPosStore().getBillTemplate().getExtraLabel().getTitleCustom();
        if (!TextUtils.isEmpty(noteTemplate)) {
            StringBuilder sb = new StringBuilder("");
            // The source name is looked up from the sale's order type; when no entry is found,
            // {source} is replaced with an empty string instead.
            AgData agData = App.getInstance().getPosStore().getTax(sale.getOrderType());
            if (agData != null) {
                sb.append(escapeHtml(agData.getSourceName()));
            }
            // Counter placeholders take the label position, so index 2 of 5 fills {count} with 2,
            // {size} with 5 and {count-size} with 2/5.
            noteTemplate = noteTemplate.replace("{source}", sb.toString()).replace("{count}", currentIndex + "").replace("{size}", totalLabels + "").replace("{count-size}", currentIndex + "/" + totalLabels)
                    .replace("{tag_number}", escapeHtml(sale.getExtraDataTag())).replace("{item_class}", escapeHtml(item.getItemClassNameOrEmpty()));
            // Without a store customer the {customer_name} placeholder is blanked so that no raw
            // marker shows on the label.
            Customer customer = sale.getStoreCustomer();
            if (customer != null) {
                noteTemplate = noteTemplate.replace("{customer_name}", escapeHtml(customer.getName()));
            } else {
                noteTemplate = noteTemplate.replace("{customer_name}", "");
            }
            if (TextUtils.isEmpty(sale.getSaleNote())) {
                noteTemplate = noteTemplate.replace("{note}", "");
            } else {
                noteTemplate = noteTemplate.replace("{note}", escapeHtml(sale.getSaleNote()));
            }
            // {cus_note} takes the customer note from the sale's extra data when the sale reports
            // a note, and otherwise falls back to the sale note itself.
            if (sale.hasNote()) {
                SaleData saleData = sale.getExtraData();
                if (TextUtils.isEmpty(saleData.getCusNote())) {
                    noteTemplate = noteTemplate.replace("{cus_note}", "");
                } else {
                    noteTemplate = noteTemplate.replace("{cus_note}", escapeHtml(saleData.getCusNote()));
                }
            } else {
                if (TextUtils.isEmpty(sale.getSaleNote())) {
                    noteTemplate = noteTemplate.replace("{cus_note}", "");
                } else {
                    noteTemplate = noteTemplate.replace("{cus_note}", escapeHtml(sale.getSaleNote()));
                }
            }

            // Each remaining placeholder is filled with the HTML-escaped value, or removed when
            // that value is empty.
            if (TextUtils.isEmpty(sale.getTranNo())) {
                noteTemplate = noteTemplate.replace("{tranno}", "");
            } else {
                noteTemplate = noteTemplate.replace("{tranno}", escapeHtml(sale.getTranNo()));

            }
            if (TextUtils.isEmpty(sale.getFoodbookOrderId())) {
                noteTemplate = noteTemplate.replace("{deli}", "");
            } else {
                noteTemplate = noteTemplate.replace("{deli}", escapeHtml(sale.getFoodbookOrderId()));
            }
            if (TextUtils.isEmpty(sale.getTableNameOrEmpty())) {
                noteTemplate = noteTemplate.replace("{table_name}", "");

            } else {
                noteTemplate = noteTemplate.replace("{table_name}", escapeHtml(sale.getTableNameOrEmpty()));
            }
            if (TextUtils.isEmpty(sale.getEmployeeNameOrEmpty())) {
                noteTemplate = noteTemplate.replace("{employee}", "");

            } else {
                noteTemplate = noteTemplate.replace("{employee}", escapeHtml(sale.getEmployeeNameOrEmpty()));
            }
            if (TextUtils.isEmpty(sale.getExtraData().getTranNoPartner())) {
                noteTemplate = noteTemplate.replace("{tran_no_partner}", "");

            } else {
                noteTemplate = noteTemplate.replace("{tran_no_partner}", escapeHtml(sale.getExtraData().getTranNoPartner()));
            }

            return noteTemplate;
        }


        // Built-in layouts start here; the item note is wrapped in bold and the label position is
        // written as current/total.
        StringBuilder persons = new StringBuilder("");
        // Order reference prefers the foodbook order id and falls back to the partner transaction
        // number; whether it is present selects which of the two layout groups below is used.
        String orderTran = sale.getFoodbookOrderId();
        if (TextUtils.isEmpty(orderTran)) {
            orderTran = sale.getExtraData().getTranNoPartner();
        }
        if (!TextUtils.isEmpty(orderTran)) {
            // With a reference, versions 1 and 3 show it, for example note Tea, reference A12 and
            // label 2 of 3 give <b>Tea</b> - A12 - (2/3); version 4 shows the employee name
            // instead, and any other version shows only the counter.
            if (labelVersion == 1 || labelVersion == 3) {
                persons.append("<b>").append(note).append("</b> - ").append(escapeHtml(orderTran)).append(" - (").append(currentIndex).append("/").append(totalLabels).append(")");
            } else if (labelVersion == 4) {
                persons.append("<b>").append(note).append("</b> - ").append(escapeHtml(sale.getEmployeeNameOrEmpty())).append(" - (").append(currentIndex).append("/").append(totalLabels).append(")");
            } else {
                persons.append("<b>").append(note).append("</b> - (").append(currentIndex).append("/").append(totalLabels).append(")");
            }
        } else {
            // Without a reference, versions 2 and 3 put the sale note in front when there is one,
            // for example Rush / <b>Tea</b> (1/2)</br>; version 4 shows the employee name, and the
            // others show only the counter.
            if (labelVersion == 2 || labelVersion == 3) {
                if (TextUtils.isEmpty(sale.getSaleNote())) {
                    persons.append("<b>").append(note).append("</b> (").append(currentIndex).append("/").append(totalLabels).append(")</br>");
                } else {
                    persons.append(escapeHtml(sale.getSaleNote())).append(" / <b>").append(note).append("</b> (").append(currentIndex).append("/").append(totalLabels).append(")</br>");
                }
            } else if (labelVersion == 4) {
                persons.append("<b>").append(note).append("</b> - ").append(escapeHtml(sale.getEmployeeNameOrEmpty())).append(" - (").append(currentIndex).append("/").append(totalLabels).append(")");
            } else {
                persons.append("<b>").append(note).append("</b> - (").append(currentIndex).append("/").append(totalLabels).append(")");
            }

        }
        return persons.toString();
    }

    /**
     * Escapes HTML special characters with the Android helper, passing null through unchanged.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Sleeps for the given number of 100 ms units, for example 5 gives 500 ms; an interrupt ends
     * the sleep early after printing the stack trace.
     */
    public static void sleepDeciseconds(int deciseconds) {
        try {
            Thread.sleep(deciseconds * 100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sleepDeciseconds, but the duration is given in plain milliseconds.
     */
    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Render budget that isTimedOut compares against; renderWithRetry overwrites it from each
     * request and caps it at 30 seconds.
     */
    private long timeoutMs = 30 * 1000L; // total bitmap render timeout, 30 seconds

    /**
     * Returns the receipt bitmap for a sale, or null when rendering gives up, using the layout
     * selected by the store config's bill template number.
     */
    public final Bitmap renderReceipt(StoreConfig storeConfig, Sale saleData) {
        PosSettings posSettings = PosHelper.settings();
        // Template numbers 1, 2 and 4 use prebuilt requests, 3 builds a fixed HTML layout from
        // section helpers, 5 fills the store's custom HTML, and any other value picks a layout by
        // whether the device is a mini POS.
        int printType = storeConfig.getBillTemplate();
        Bitmap bitmap = null;

        if (printType == 1) {
            RenderRequest converter = PrintTemplates.renderSaleBill(saleData);
            bitmap = renderWithRetry(converter);
        } else if (printType == 2) {
            RenderRequest converter = PrintTemplates.renderSaleBillAlt(saleData);
            bitmap = renderWithRetry(converter);
        } else if (printType == 3) {
            // Template 3 reads its section settings from the app's current store bill template
            // rather than from the storeConfig argument.
            app.config2.StoreConfig storeConfig1 = App.getInstance().getPosStore().getBillTemplate();
            BillTemplate3Config config = storeConfig1.getExtraBillTemplate3();
            // The logo fragment is kept in a variable because whether it is empty later decides
            // the title column width.
            String urlLogo = BillHtmlRenderer.logoHtml(config);
            // Each section helper returns an HTML fragment and the fragments are concatenated in
            // receipt order; the markers #percenttitle, #posname, #namebill and #numberbill are
            // left in the text and replaced once the page is assembled.
            String htmlContent = "\n" +
                    "<!DOCTYPE html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <meta charset=\"UTF-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                    "<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script>" +
                    "<style>\n" +
                    "table, th, td {\n" +
                    "font-size: 25px;}\n" +
                    "table {\n" +
                    "  border-spacing: 0;\n" +
                    "}\n" +
                    "td, th{\n" +
                    "padding:5px;\n" +
                    "}\n" +
                    "th{\n" +
                    "   border: 1px solid black;\n" +
                    "}\n" +
                    "</style>" +
                    "</head>\n" +
                    "<body>\n" +
                    "  <div style=\"width: 565px;\" >\n" +
                    "<div style=\"display: flex; align-items: center;\">\n" + urlLogo +

                    "      <div style=\"width: #percenttitle%; text-align: center\">\n" +
                    "      <div style=\"text-align: center;font-weight: bold; font-size: 30px;\">#posname</div>\n" +
                    "      <div style=\"text-align: center;font-size: 25px; margin-bottom: 10px\">" + BillHtmlRenderer.storeInfoHtml(config) + "</div>\n" +
                    "      </div>\n" +
                    "    </div>" +
                    " <div style=\"text-align: center;margin-top: 20px; text-transform: uppercase; font-weight: bold; font-size: 35px;\">#namebill </div>" +
                    "#numberbill" +
                    "  <div style=\"display: flex; justify-content: space-between; margin-top: 30px;font-size: 25px;\">\n" +
                    "      <div style=\"flex: 1\">\n" +
                    "        <div style=\"font-weight: bold; margin-bottom: 5px;\">" + BillHtmlRenderer.billNoHtml(saleData, config) + "</div>\n" +
                    "        <div style=\"margin-bottom: 5px;\"> " + BillHtmlRenderer.sellerHtml(saleData, config) + "</div>\n" +
                    "        <div style=\"margin-bottom: 5px;\">" + BillHtmlRenderer.checkinTimeHtml(saleData, config) + "</div>\n" +
                    BillHtmlRenderer.guestCountHtml(saleData) +
                    "      </div>\n" +
                    "      <div style=\"flex: 1\">\n" +
                    "        <div style=\"margin-bottom: 5px;\">" + BillHtmlRenderer.cashierHtml(saleData, config) + "</div>\n" +
                    "        <div style=\"margin-bottom: 5px;\">" + BillHtmlRenderer.dateHtml(saleData, config) + "</div>\n" +
                    "        <div style=\"margin-bottom: 5px;\">" + BillHtmlRenderer.checkoutTimeHtml(saleData, config) + "</div>\n" +
                    "      </div>\n" +
                    "    </div>" +
                    ReceiptHtmlBuilder.buildReceiptTable(saleData, config) +
                    BillHtmlRenderer.totalLineHtml(saleData, config) +
                    BillHtmlRenderer.itemDiscountHtml(saleData, config) +
                    BillHtmlRenderer.extraDiscountHtml(saleData) +
                    BillHtmlRenderer.serviceChargeRowHtml(saleData, config) +
                    BillHtmlRenderer.commissionHtml(saleData) +
                    BillHtmlRenderer.partnerMarketingHtml(saleData) +
                    BillHtmlRenderer.fullServiceChargeHtml(saleData) +
                    BillHtmlRenderer.shipFeeHtml(saleData) +
                    BillHtmlRenderer.voucherHtml(saleData) +
                    BillHtmlRenderer.vatReverseRowHtml(saleData) +
                    BillHtmlRenderer.vatAmountRowHtml(saleData) +
                    BillHtmlRenderer.vatAmountHtml(saleData) +
                    BillHtmlRenderer.taxHtml(saleData) +
                    BillHtmlRenderer.subtotalHtml(saleData, config) +
                    BillHtmlRenderer.exchangeCurrencyHtml(saleData.getTotalAmount(), config) +
                    BillHtmlRenderer.paymentsHtml(saleData, config, false) +
                    BillHtmlRenderer.debtHtml(saleData, config) +
                    BillHtmlRenderer.itemBuffetHtml(saleData.getExtraData().getItemBuffet()) +
                    "    <div style=\" padding: 5px 0 15px;  \">\n" +
                    BillHtmlRenderer.customerInfoHtml(saleData, config) +
                    BillHtmlRenderer.subtitleHtml(config) +
                    BillHtmlRenderer.customerBlockHtml(saleData, config) +
                    "    </div>\n" +
                    "\n" +
                    BillHtmlRenderer.noteHtml(saleData) +
                    BillHtmlRenderer.electronicInvoiceHtml(saleData, storeConfig1.getExtraBillTemplate3()) +
                    BillHtmlRenderer.promotionHtml(saleData, config) +
                    "    <div style=\"text-align: center; margin-top:15px; border-top: 1px solid #000000; padding: 15px 0 0px; font-size: 25px; font-weight: bold\">" + BillHtmlRenderer.boldLineHtml(config) + "</div>" +
                    "    <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">" + "Powered by iPOS.vn " + "</div>" +
                    "  </div>\n" +
                    "</body>\n" +
                    "</html>";

            // #numberbill is replaced as a whole, and its #number marker is filled inside the
            // fragment before insertion. A printed sale shows the table name under the table label
            // when it has a table, or under the return code label otherwise. An unprinted sale
            // shows either the table name and transaction number together on one line, or the
            // transaction number under the invoice label.
            htmlContent = htmlContent.replace("#numberbill", saleData.isPrinted()
                    ? (saleData.hasTable()
                    ? PosHelper.labelWithSuffix(R.string.ban, ": #number</div>\n", new StringBuilder(" <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">"))
                    : PosHelper.labelWithSuffix(R.string.return_code, ": #number</div>\n", new StringBuilder(" <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">")))
                    .replace("#number", escapeHtml(saleData.getTableNameOrEmpty()))
                    : config.isGroupSourceAndTranno()
                    ? " <div style=\"text-align: center; font-weight: bold; font-size: 30px;\"> #number</div>\n".replace("#number", escapeHtml(saleData.getTableNameOrEmpty() + " " + saleData.getTranNo()))
                    : PosHelper.labelWithSuffix(R.string.so_hd, ": #number</div>\n", new StringBuilder(" <div style=\"text-align: center; font-weight: bold; font-size: 30px;\">"))
                    .replace("#number", escapeHtml(saleData.getTranNo())));

            // Without a logo the title block takes the full width (100); with a logo it uses the
            // configured percentage, or 66.66 when none is set.
            if (TextUtils.isEmpty(urlLogo)) {
                htmlContent = htmlContent.replace("#percenttitle", "100");
            } else {
                if (!TextUtils.isEmpty(config.getPercentTitle())) {
                    htmlContent = htmlContent.replace("#percenttitle", config.getPercentTitle() + "");
                } else {
                    htmlContent = htmlContent.replace("#percenttitle", "66.66");
                }
            }
            // The store name is escaped before insertion, while the invoice title from the
            // renderer is inserted as returned.
            StoreInfo posData = App.getInstance().getPosData();
            htmlContent = htmlContent.replace("#namebill", BillHtmlRenderer.invoiceTitle(saleData, config));
            htmlContent = htmlContent.replace("#posname", escapeHtml(posData.getStoreName()));
            // The finished page is wrapped in a request carrying the template's font size rate and
            // is rendered through the shared retry loop.
            RenderRequest request = RenderRequest.create(htmlContent, 590, config.getFontSizeRate());
            bitmap = renderWithRetry(request);
        } else if (printType == 4) {
            RenderRequest converter = PrintTemplates.renderDetailedSaleBill(saleData);
            bitmap = renderWithRetry(converter);
        } else if (printType == 5) {
            // Template 5 takes its HTML from the store's custom bill template, and it needs the
            // POS data both for store fields and for the invoice partner settings used further
            // down.
            app.config2.StoreConfig storeConfig1 = App.getInstance().getPosStore().getBillTemplate();
            CustomBillTemplateConfig billTemplate = storeConfig1.getExtraBillTemplateCustom();
            StoreInfo posData = App.getInstance().getPosData();
            StoreConfig invoiceStoreConfig = posData.getExtraData();
            // Item rows and payment rows are expanded first, so any placeholders they emit are
            // also covered by the replacements that follow.
            String htmlContent2 = TemplateRenderer.renderPayments(TemplateRenderer.renderItems(billTemplate.getContent(), saleData.getSaleDetails()), saleData.getSalePayments());
            htmlContent2 = htmlContent2.replace("{store_name}", escapeHtml(posData.getStoreName())).replace("{address}", escapeHtml(posData.getAddress()));
            // Title choice: the invoice resource by default, replaced by the custom title when one
            // is set; a sale printed twice gets the reprint prefix, while a take-away sale that
            // was not printed twice uses the provisional bill resource in place of the title.
            String titleBill = App.getInstance().getStringRes(R.string.invoice);
            String titleStoreConfig = billTemplate.getTitleCustom();
            if (!TextUtils.isEmpty(titleStoreConfig)) {
                titleBill = titleStoreConfig;
            }
            if (saleData.isPrintedTwice()) {
                titleBill = App.getInstance().getStringRes(R.string.reprint) + " - " + titleBill;
            } else if (saleData.isOrderTypeTakeAway()) {
                titleBill = App.getInstance().getStringRes(R.string.phieu_tam_tinh);
            }

            // Times go through DateUtils and the item count through the plain amount formatter;
            // the table name comes from the renderer helper and is inserted without further
            // escaping.
            htmlContent2 = htmlContent2.replace("{title}", titleBill)
                    .replace("{tran_no}", escapeHtml(saleData.getTranNo()))
                    .replace("{tran_id}", "#" + saleData.getTranId())
                    .replace("{table_name}", BillHtmlRenderer.tableDisplayName(saleData)).replace("{time_in}", DateUtils.formatTime(saleData.getStartDate())).replace("{time_out}", DateUtils.formatTime(saleData.getTranDate())).replace("{count_items}", CurrencyFormat.formatPlainAmount(saleData.getTotalQuantity()));

            // Both {date} and {date_start} use the same dash date-time format with seconds, taken
            // from the sale's transaction date and start date respectively.
            long endDate = saleData.getTranDate();
            DateFormat endFormat = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT;
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endDate);
            htmlContent2 = htmlContent2.replace("{date}", endFormat.format(endCalendar.getTime()));
            long startDate = saleData.getStartDate();
            DateFormat startFormat = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT;
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startDate);
            htmlContent2 = htmlContent2.replace("{date_start}", startFormat.format(startCalendar.getTime()));

            // The original amount depends on the template flag: with VAT shown it is the origin
            // amount minus item discounts, otherwise it is the origin amount plus the sum of
            // payments.
            double paymentsAmount = PaymentLabels.sumPayments(saleData);
            // Percentages are stored as fractions, so a discount or service charge of 0.15 is
            // written as 15 after being rounded to four decimals.
            htmlContent2 = htmlContent2.replace("{amount_origin}", billTemplate.isShowAmountWithVat() ? CurrencyFormat.formatWithCurrency(saleData.getAmountOrigin() - saleData.getAmountDiscountDetail()) : CurrencyFormat.formatWithCurrency(saleData.getAmountOrigin() + paymentsAmount))
                    .replace("{discount_item}", CurrencyFormat.formatWithCurrency(saleData.getAmountDiscountDetail()))
                    .replace("{discount_extra_amount}", CurrencyFormat.formatWithCurrency(Math.abs(saleData.getDiscountExtraAmount())))
                    .replace("{discount_extra_percent}", CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimals(4, saleData.getDiscountExtra() * 100)))
                    .replace("{service_charge_amount}", CurrencyFormat.formatWithCurrency(Math.abs(saleData.getServiceChargeAmount())))
                    .replace("{service_charge_percent}", CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimals(4, saleData.getServiceCharge() * 100)))
                    .replace("{full_service_charge}", BillHtmlRenderer.fullServiceChargeHtml(saleData));

            // The total is truncated to a whole number before it is spelled out, so 125000.7 is
            // written in words as 125000.
            long totalAmount = (long) saleData.getTotalAmount();
            String totalAmountText;
            // A zero total uses the zero resource string directly; any other total is spelled by
            // NumberWords, and if spelling throws, the text stays empty.
            if (totalAmount == 0L) {
                totalAmountText = App.getInstance().getResources().getString(R.string.zero);
            } else {
                totalAmountText = "";
                try {
                    totalAmountText = NumberWords.spell(totalAmount, App.getInstance().getResources()).trim();
                } catch (Exception e) {
                }
            }

            htmlContent2 = htmlContent2.replace("{total_amount_text}", totalAmountText)
                    .replace("{vat_amount}", CurrencyFormat.formatWithCurrency(saleData.getVatAmount()))
                    .replace("{vat_rate}", CurrencyFormat.formatPlainAmount(saleData.getVatExtra() * 100))
                    .replace("{vat_reverse_amount}", CurrencyFormat.formatWithCurrency(saleData.getVatTaxReverse()))
                    .replace("{amount_after_vat}", CurrencyFormat.formatWithCurrency(saleData.getNetTotal()))

                    .replace("{ship_fee}", CurrencyFormat.formatWithCurrency(saleData.getNetAmount()));

            // The voucher name is shown when present, with the extra discount name as the
            // fallback; if both are empty the placeholder is cleared.
            String voucherName = saleData.getVoucherName();
            if (TextUtils.isEmpty(voucherName)) {
                voucherName = saleData.getDiscountExtraName();
            }
            // Signed amounts such as voucher, total and partner ship fee are printed as absolute
            // values, and the three detail table placeholders each get their own table builder.
            htmlContent2 = htmlContent2.replace("{voucher_or_discount_name}", TextUtils.isEmpty(voucherName) ? "" : escapeHtml(voucherName))
                    .replace("{voucher_code}", escapeHtml(saleData.getVoucherCode()))
                    .replace("{voucher_amount}", CurrencyFormat.formatWithCurrency(Math.abs(saleData.getVoucherAmount())))
                    .replace("{total_amount}", CurrencyFormat.formatWithCurrency(Math.abs(saleData.getTotalAmount())))
                    .replace("{ship_fee_partner}", CurrencyFormat.formatWithCurrency(Math.abs(saleData.getExtraData().getShipFee())))
                    .replace("{exchange_currency}", BillHtmlRenderer.exchangeCurrencyHtml(saleData.getTotalAmount(), billTemplate))
                    .replace("{sale_detail_table}", ReceiptHtmlBuilder.buildReceiptTable(saleData, billTemplate))
                    .replace("{sale_detail_table_mau2}", BillHtmlRenderer.saleDetailTableTemplate2Html(saleData, billTemplate))
                    .replace("{sale_detail_table_mau4}", BillHtmlRenderer.saleDetailTableTemplate4Html(saleData, billTemplate))
                    .replace("{so_khach}", String.valueOf(saleData.getExtraData().getPeopleCount()))
                    .replace("{sale_note}", escapeHtml(saleData.getSaleNote()))
                    .replace("{tag_number}", escapeHtml(saleData.getExtraDataTag()))
                    .replace("{partner_marketing_amount}", CurrencyFormat.formatWithCurrency(saleData.getPartnerMarketingAmount()))
                    .replace("{commission_amount}", CurrencyFormat.formatWithCurrency(saleData.getCommissionAmount()))
                    .replace("{deduct_tax_amount}", CurrencyFormat.formatWithCurrency(saleData.getDeductTaxAmount()))
                    .replace("{commission_rate}", CurrencyFormat.formatPlainAmount(saleData.getCommission() * 100))
                    .replace("{edit_bill}", TextUtils.isEmpty(saleData.getOriginTranId()) || saleData.isSyncedWithExtra() ? "" : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                            "            <div > " + App.getInstance().getStringRes(R.string.mess_edit_bill_en).replace("#origin", "#" + saleData.getOriginTranIdSuffix()).replace("#date", DateUtils.formatDateTimeText(saleData.getUpdatedAt())) + "  </div>" +
                            "    </div>").replace("{money_receive}", CurrencyFormat.formatWithCurrency(saleData.getExtraData().getMoneyReceived())).replace("{money_change}", CurrencyFormat.formatWithCurrency(saleData.getExtraData().getExcessCash()));

            // received/change amounts are hidden when a payment uses this method
            ArrayList<SalePayment> stateActionBill = saleData.getSalePayments();
            // Detects whether any payment uses the payment-on-delivery code; when one does, the
            // received and change rows below are replaced with nothing.
            boolean isHaveTmp = false;
            for (SalePayment payment : stateActionBill) {
                String code = payment.getPaymentMethodId();
                if (PaymentMethod.PAYMENT_ON_DELIVERY_CODE.equals(code)) {
                    isHaveTmp = true;
                    break;
                }
            }
            htmlContent2 = htmlContent2.replace("{money_receive_change}", isHaveTmp ? "" : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px;  font-size: 25px; padding-top:5px\">\n" +
                            "      <div style=\"padding-left:10px;\"> " + App.getInstance().getStringRes(R.string.tien_nhan) + "</div>" +
                            "      <div>" + CurrencyFormat.formatWithCurrency(saleData.getExtraData().getMoneyReceived()) + "</div>\n" +
                            "    </div>" +
                            "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                            "      <div style=\"padding-left:10px;\"> " + App.getInstance().getStringRes(R.string.tien_thua) + "</div>" +
                            "      <div>" + CurrencyFormat.formatWithCurrency(saleData.getExtraData().getExcessCash()) + "</div>\n" +
                            "    </div>").replace("{cashier}", escapeHtml(saleData.getEmployeeNameOrEmpty())).replace("{payment_method_list}", BillHtmlRenderer.paymentsHtml(saleData, billTemplate, true))
                    .replace("{debt_by_customer}", BillHtmlRenderer.debtHtml(saleData, billTemplate))
                    .replace("{sum_item}", CurrencyFormat.formatPlainAmount(saleData.getTotalQuantity()));
            // The full invoice info block appears only when the sale carries an extra VAT invoice.
            if (saleData.getExtraSale() != null) {
                htmlContent2 = htmlContent2.replace("{show_full_info_inv}", BillHtmlRenderer.fullInvoiceInfoHtml(saleData));
            } else {
                htmlContent2 = htmlContent2.replace("{show_full_info_inv}", "");
            }
            // A missing VAT invoice is replaced with an empty one, so the buyer placeholders read
            // from a fresh object instead of dereferencing null.
            SaleVatInvoice invOnline = saleData.getExtraSale();
            if (invOnline == null) {
                invOnline = new SaleVatInvoice();
            }
            // The lookup code depends on the invoice partner id: for one partner it is the
            // transaction id without its first four characters, for another it is the invoice
            // reservation code, and for all others it is the full transaction id.
            htmlContent2 = htmlContent2.replace("{inv_buyerDisplayName}", escapeHtml(invOnline.getBuyerDisplayName()))
                    .replace("{inv_buyerTaxCode}", escapeHtml(invOnline.getBuyerTaxCode()))
                    .replace("{inv_buyerAddressLine}", escapeHtml(invOnline.getBuyerAddressLine()))
                    .replace("{inv_buyerEmail}", escapeHtml(invOnline.getBuyerEmail()))
                    .replace("{inv_buyerBankAccount}", escapeHtml(invOnline.getBuyerBankAccount()))
                    .replace("{inv_buyerBankName}", escapeHtml(invOnline.getBuyerBankName()))
                    .replace("{inv_buyerLegalName}", escapeHtml(invOnline.getBuyerLegalName()))
                    .replace("{inv_look_code}", "MINVOICE".equals(invoiceStoreConfig.getPartnerId()) ? saleData.getTranId().substring(4) : "SINVOICE".equals(invoiceStoreConfig.getPartnerId()) ? invOnline.getReservationCode() : saleData.getTranId())
                    .replace("{inv_search_link}", invoiceStoreConfig.getInvLinkSearch())
                    .replace("{inv_qr_link}", BillHtmlRenderer.qrImageHtml(100, invoiceStoreConfig.getInvLinkSearch()));
            StoreInfo qrPosData = App.getInstance().getPosData();
            StoreConfig storeCFG = qrPosData.getExtraData();
            // The QR block is omitted for a zero total; for any other total the padded wrapper is
            // kept, and the QR image is added only when an invoice partner id is configured.
            htmlContent2 = htmlContent2.replace("{inv_qr_input_info}", saleData.getTotalAmount() == 0 ? "" : " <div style=\" padding: 5px 0 30px;  \">\n" +
                    (TextUtils.isEmpty(storeCFG.getPartnerId()) ? "" :
                            BillHtmlRenderer.qrImageHtml(250, BillHtmlRenderer.vatLookupUrl(qrPosData, saleData))) + "</div>\n" +
                    "\n");

            // Customer placeholders are filled from the store customer, or cleared when the sale
            // has none, so that none of the four markers is left in the output.
            Customer customer = saleData.getStoreCustomer();
            if (customer != null) {
                htmlContent2 = htmlContent2.replace("{customer_name}", escapeHtml(customer.getName()))
                        .replace("{customer_phone}", escapeHtml(customer.getContactPhone()))
                        .replace("{customer_address}", escapeHtml(customer.getAddress()))
                        .replace("{customer_point}", String.valueOf(customer.getPoint()));
            } else {
                htmlContent2 = htmlContent2.replace("{customer_name}", "").replace("{customer_phone}", "").replace("{customer_point}", "").replace("{customer_address}", "");
            }

            if (TextUtils.isEmpty(saleData.getExtraData().getBookingCode())) {
                htmlContent2 = htmlContent2.replace("{booking_code}", "");
            } else {
                htmlContent2 = htmlContent2.replace("{booking_code}", escapeHtml(saleData.getExtraData().getBookingCode()));

            }

            // Customer info is rendered by the same helper used for template 3, but driven by the
            // custom template settings.
            htmlContent2 = htmlContent2.replace("{customer_info}", BillHtmlRenderer.customerInfoHtml(saleData, billTemplate));


            // script that removes rows whose amount is zero
            String removeItemMau4 = "";
            // A script is collected that removes, by element id, every summary row whose amount is
            // zero or whose note is empty; it runs after the body content, so the elements already
            // exist when it executes.
            if (saleData.getDiscountExtraAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eDiscount = document.getElementById(\"discount_extra_amount\");\n" +
                        "if (eDiscount !=null  ) {eDiscount.remove();}\n");
            }
            if (saleData.getCommissionAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eComs = document.getElementById(\"commission_amount\");\n" +
                        "if (eComs !=null  ) eComs.remove();\n");
            }
            if (saleData.getPartnerMarketingAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const ePartner = document.getElementById(\"partner_marketing_amount\");\n" +
                        " if (ePartner !=null  ) ePartner.remove();\n");
            }
            if (saleData.getAmountDiscountDetail() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eDiscountDetial = document.getElementById(\"discount_item\");\n" +
                        " if (eDiscountDetial !=null  ) eDiscountDetial.remove();\n");
            }
            if (saleData.getServiceChargeAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eServiceCharge = document.getElementById(\"service_charge_amount\");\n" +
                        "if (eServiceCharge !=null  )  eServiceCharge.remove();\n");
            }
            if (saleData.getNetAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eShipFee = document.getElementById(\"ship_fee\");\n" +
                        "if (eShipFee !=null  )   eShipFee.remove();\n");
            }
            if (saleData.getVoucherAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eVoucherAmount = document.getElementById(\"voucher_amount\");\n" +
                        " if (eVoucherAmount !=null  )   eVoucherAmount.remove();\n");
            }
            if (saleData.getVatTaxReverse() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eVatRs = document.getElementById(\"vat_reverse_amount\");\n" +
                        "if (eVatRs !=null  )  eVatRs.remove();\n");
            }
            if (saleData.getVatAmount() == 0) {
                removeItemMau4 = removeItemMau4.concat("const vatAn = document.getElementById(\"vat_amount\");\n" +
                        "if (vatAn !=null  )  vatAn.remove();\n");
            }


            if (saleData.getNetTotal() == 0) {
                removeItemMau4 = removeItemMau4.concat("const eAfterVat = document.getElementById(\"amount_after_vat\");\n" +
                        "if (eAfterVat !=null  )  eAfterVat.remove();\n");
            }

            if (TextUtils.isEmpty(saleData.getSaleNote())) {
                removeItemMau4 = removeItemMau4.concat("const eSaleNote = document.getElementById(\"sale_note\");\n" +
                        "if (eSaleNote !=null  )  eSaleNote.remove();\n");
            }
            // Fills {vat_item_0} through {vat_item_19} from the item group map keyed by the index
            // as a string; missing keys count as 0, and a zero value also adds a removal line for
            // that row's element id.
            HashMap<String, Double> vatItems = saleData.getItemGroupMap();
            for (int i = 0; i < 20; i++) {
                String vatKey = "{vat_item_" + i + "}";
                Double vatValue = vatItems.get(String.valueOf(i));
                if (vatValue == null) {
                    vatValue = 0.0;
                }
                htmlContent2 = htmlContent2.replace(vatKey, CurrencyFormat.formatWithCurrency(vatValue));
                // Variable names carry the index, so each const in the removal script is declared
                // only once across the loop.
                if (vatValue == 0) {
                    removeItemMau4 = removeItemMau4.concat("const eVatItem" + i + " = document.getElementById(\"vat_item_" + i + "\");\n" +
                            " if (eVatItem" + i + " !=null  )   eVatItem" + i + ".remove();\n");
                }
            }

            // The filled content is wrapped in the same head and styles as template 3, followed by
            // the footer line and then the removal script.
            htmlContent2 = "\n" +
                    "<!DOCTYPE html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <meta charset=\"UTF-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                    "<script type=\"text/javascript\" src=\"file:///android_asset/qrlib/qrious.min.js\"></script>" +
                    "<style>\n" +
                    "table, th, td {\n" +
                    "font-size: 25px;}\n" +
                    "table {\n" +
                    "  border-spacing: 0;\n" +
                    "}\n" +
                    "td, th{\n" +
                    "padding:5px;\n" +
                    "}\n" +
                    "th{\n" +
                    "   border: 1px solid black;\n" +
                    "}\n" +
                    "</style>" +
                    "</head>\n" +
                    "<body>" + htmlContent2 + " <div style=\"text-align: center; padding-bottom: 20px;  font-size: 25px;  \">" + "Powered by iPOS.vn " + "</div>" +
                    "<script type=\"text/javascript\">\n" + removeItemMau4 + "</script>" + "</body>\n" +
                    "</html>";
            // The custom page is rendered with the custom template's font size rate.
            RenderRequest request = RenderRequest.create(htmlContent2, 590, billTemplate.getFontSizeRate());
            bitmap = renderWithRetry(request);
        } else {
            // Fallback for unknown template numbers: mini POS devices get the alternate sale bill,
            // and all other devices get the standard one.
            if (posSettings.isPosMini()) {
                RenderRequest converter = PrintTemplates.renderSaleBillAlt(saleData);
                bitmap = renderWithRetry(converter);
            } else {
                RenderRequest converter = PrintTemplates.renderSaleBill(saleData);
                bitmap = renderWithRetry(converter);
            }
        }

        return bitmap;
    }

    /**
     * Creates a PrintJob of the given size for an action, deriving its print id from the device
     * code, the sale's transaction id when present, and the action id, for example D1_T100_7 or
     * D1_7.
     */
    public final PrintJob createPrintJob(int width, int height, PrintAction action) {
        PrintJob job = PrintJob.create();
        job.setWidth(width);
        job.setHeight(height);

        SessionInfo config = App.getInstance().getPosConfig();
        Sale saleData = action.getContent();
        job.setPrinterId(action.getAction());
        // Only actions with a sale content get a transaction id and item lines; without content,
        // only the print id is set.
        if (saleData != null) {
            String tranId = saleData.getTranId();
            if (TextUtils.isEmpty(tranId)) {
                job.setPrintId(config.getDeviceCode() + "_" + action.getIdAction());
            } else {
                job.setPrintId(config.getDeviceCode() + "_" + tranId + "_" + action.getIdAction());
            }

            job.setTranId(saleData.getTranId());
            // SaleItem
            Iterator<SaleDetail2> itemIterator = saleData.getSaleDetails().iterator();
            // Each sale detail is converted with toPrintItem and appended to the job's detail list
            // in the sale's order.
            while (itemIterator.hasNext()) {
                SaleDetail2 saleItem = itemIterator.next();
                SaleDetail printDetail = saleItem.toPrintItem();
                job.getSaleDetails().add(printDetail);

            }

        } else {
            job.setPrintId(config.getDeviceCode() + "_" + action.getIdAction());
        }

        // Reads the device id from printSettings, so that field must be assigned before any job is
        // created.
        job.setCompanyUid(printSettings.getDeviceId());

        return job;
    }

    /**
     * Receives data command events when an action is cancelled; cancelJob checks it for null
     * before calling it.
     */
    protected PrinterCallback callback;
    /**
     * Printer configuration used by createPrintJob for the job's company uid.
     */
    protected PrinterDevice2 printSettings;
    /**
     * Label jobs collected by queueLabelPrint and emptied by clearLabelQueue.
     */
    protected ArrayList<PrintJob> labelQueue = new ArrayList<>();
    /**
     * Reset to zero by removeJob whenever the removed action reports its printer ready.
     */
    protected int failureCount = 0;
    protected int batchLimit = 10;
    /**
     * Elapsed render time in 30 ms poll units; renderWithRetry resets it and isTimedOut compares
     * it against timeoutMs.
     */
    private int elapsedUnits;
    /**
     * Worker thread that stopWorker interrupts, if one is set.
     */
    protected Thread worker;

    public final void clearLabelQueue() {
        App.getInstance();
        DataLogDataSource.getInstance();
        labelQueue.clear();
    }

    /**
     * Builds a receipt job with the given width and height and marks it with the sheet type and
     * the PRINT_HS type.
     */
    public final void queueReceiptPrint(int saleItem, int orderId, String type, PrintAction printAction) {
        PrintJob printJob = createPrintJob(saleItem, orderId, printAction);

        printJob.setSheet(type);
        printJob.setType("PRINT_HS");
        App.getInstance();
        DataLogDataSource.getInstance();
    }

    /**
     * Creates a label job 100 wide and x high, tags it with its sub label, sheet and sale detail
     * id, and appends it to labelQueue.
     */
    public final void queueLabelPrint(int x, String y, String type, PrintAction printAction, String id) {
        PrintJob printJob = createPrintJob(100, x, printAction);

        printJob.setSubLabel(type);
        printJob.setSheet(y);
        printJob.setIdSaleDetail(id);
        printJob.setType("PRINT_LABLE");
        labelQueue.add(printJob);
    }

    /**
     * Clamps the printer's feed delay to the range 1 to 10, with 5 used when it is zero or
     * negative, and returns true on ticks that are a multiple of it; for example, a delay of 15
     * becomes 10, and tick 20 then prints.
     */
    public final boolean shouldPrintNow(PrinterDevice2 printSettings) {
        int delSec = printSettings.getExtraData().getTotalFeedInDelay();
        if (delSec <= 0) {
            delSec = 5;
        }
        if (delSec > 10) {
            delSec = 10;
        }
        return tickCounter % delSec == 0;
    }

    /**
     * Converts the poll units into milliseconds and compares them with the budget, for example
     * 1001 units × 30 ms = 30030 ms, which exceeds 30000 ms.
     */
    public final boolean isTimedOut() {
        return (elapsedUnits * pollStepMs) > timeoutMs;
    }

    public final void stopWorker() {
        // Copies the field into a local so that the null check and the interrupt act on the same
        // thread object.
        Thread worker = this.worker;
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * Drops the action from both collections, clears the printer notification, tells the callback,
     * and deletes the stored command for that action id on the calling thread.
     */
    public final void cancelJob(PrintAction action) {
        jobsById.remove(action.getIdAction());
        pendingJobs.remove(action);
        new NotificationHelper(App.getInstance()).cancelPrinterNotification();
        if (callback != null) {
            callback.postDataCommandEvent();
        }
        PrintCommandDatabase.getInstance(App.getInstance()).deleteCommand(action.getIdAction());
    }

    /**
     * Empties both action collections together so that they stay consistent; database records are
     * left alone.
     */
    public final void clearAll() {
        pendingJobs.clear();
        jobsById.clear();
    }

    /**
     * Removes the action from both collections by id, and schedules deletion of the stored record
     * on the task pool even when no action with that id was held.
     */
    public final void removeJob(long id) {
        PrintAction removed = jobsById.remove(id);
        if (removed != null) {
            Objects.toString(removed.getPrinter());
            pendingJobs.remove(removed);
            // A removed action whose printer reports ready clears the failure counter.
            if (removed.isPrinterReady()) {
                failureCount = 0;
            }
        }
        TaskManager.getInstance().execute(new RecordRemovalTask(id));
    }

    /**
     * Renders a request into a bitmap, working the page only through tasks posted to the main
     * looper and polling from the calling thread; it must not run on the main thread, because it
     * blocks on latches waiting for those tasks. It returns a bitmap at least 180 pixels high, or
     * null on timeout.
     */
    public final Bitmap renderWithRetry(RenderRequest renderRequest) {
        elapsedUnits = 0;

        // The budget comes from the request and is capped at 30 seconds, so a request asking for
        // 45000 ms still stops after about 30000 ms of counted time.
        timeoutMs = renderRequest.getTimeoutMillis();

        if (timeoutMs > 30000L) {
            timeoutMs = 30000L;
        }
        HtmlToBitmap renderer = new HtmlToBitmap(App.getInstance(), renderRequest);
        Handler mainHandler = new Handler(App.getInstance().getMainLooper());
        // Starts the render with a ReceiptTask carrying 0; the same task type is posted later with
        // 2, 0 or 1 depending on the retry state and on whether the loop is ending.
        mainHandler.post(new ReceiptTask(renderer, 0));

        Bitmap result;
        CountDownLatch latch;
        AtomicReference<Bitmap> bitmapRef;
        long startTime;
        int retryCount = 0;
        elapsedUnits = 0;

        // Each pass sleeps one 30 ms step and adds one unit; only these steps and the capture
        // duration count toward the timeout.
        while (true) {
            elapsedUnits++;

            sleepMillis(pollStepMs);

            // After the page loads, up to seven readiness checks run, each waiting its step from
            // retryDelays and then up to 100 ms for the posted check to answer.
            if (renderer.isLoaded()) {
                System.currentTimeMillis();
                // poll the page until it reports it is ready to be captured
                for (int delay : retryDelays) {
                    if (delay > 0) {
                        sleepMillis(delay);
                    }

                    latch = new CountDownLatch(1);
                    // The flag starts as "0", and the loop stops early once the check writes a
                    // value containing "1", or when the wait is interrupted.
                    final AtomicReference<String> ready = new AtomicReference<>("0");

                    mainHandler.post(new PrinterCallTask(renderer, ready, latch));

                    try {
                        latch.await(100L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        break;
                    }

                    String value = ready.get();
                    if (value != null && value.contains("1")) {
                        break;
                    }
                }

                System.currentTimeMillis();
                // Capture time is measured with elapsedRealtime, so changes to the wall clock do
                // not affect it.
                startTime = SystemClock.elapsedRealtime();
                latch = new CountDownLatch(1);
                bitmapRef = new AtomicReference<>(null);
                // Requests a capture with mode 1 and waits up to 5 seconds; a timed-out or
                // interrupted wait is treated as no bitmap.
                mainHandler.post(new PrinterCallTask(bitmapRef, renderer, latch, 1));

                try {
                    if (latch.await(latchTimeoutMs, TimeUnit.MILLISECONDS)) {
                        result = bitmapRef.get();
                    } else {
                        result = null;
                    }
                } catch (InterruptedException e) {
                    result = null;
                }

                startTime = SystemClock.elapsedRealtime() - startTime;
                // Capture time is folded into the budget in poll units, for example a capture
                // taking 450 ms adds 15 units.
                elapsedUnits += (int) (startTime / pollStepMs);

                // A null capture and a capture shorter than 180 pixels are handled alike: retry
                // while time remains, or post the final task and return null.
                if (result == null) {
                    if (!isTimedOut()) {
                        AnalyticsLogger.logRenderImage(0, elapsedUnits, "retry");
                        // The first two retries (retryCount 0 and 1) post the task with 2, and
                        // later retries post it with 0; the loop then continues polling.
                        if (retryCount > 1) {
                            mainHandler.post(new ReceiptTask(renderer, 0));
                        } else {
                            mainHandler.post(new ReceiptTask(renderer, 2));
                        }
                        retryCount++;

                    } else {
                        AnalyticsLogger.logRenderImage(0, elapsedUnits, "null");
                        mainHandler.post(new ReceiptTask(renderer, 1));
                        return null;
                    }
                } else {
                    if (result.getHeight() < 180) {
                        if (!isTimedOut()) {
                            AnalyticsLogger.logRenderImage(result.getHeight(), elapsedUnits, "retry");

                            if (retryCount > 1) {
                                mainHandler.post(new ReceiptTask(renderer, 0));
                            } else {
                                mainHandler.post(new ReceiptTask(renderer, 2));
                            }
                            retryCount++;

                        } else {
                            AnalyticsLogger.logRenderImage(result.getHeight(), elapsedUnits, "null");
                            mainHandler.post(new ReceiptTask(renderer, 1));
                            return null;
                        }
                    } else {
                        // Success is logged as retry_ok only when at least one retry happened, and
                        // the final task is posted before the bitmap is returned.
                        if (retryCount >= 1) {
                            AnalyticsLogger.logRenderImage(result.getHeight(), elapsedUnits, "retry_ok");
                        }
                        mainHandler.post(new ReceiptTask(renderer, 1));
                        return result;
                    }
                }
            }

            // Reached while the page is still unloaded, or after a failed capture once time has
            // run out.
            if (isTimedOut()) {
                // last attempt: take whatever is drawn if the page is nearly loaded
                if (renderer.getProgress() >= 90) {
                    latch = new CountDownLatch(1);
                    bitmapRef = new AtomicReference<>(null);
                    // Last chance: if the page reports at least 90 progress, a capture with mode 0
                    // gets 200 ms, and it is accepted only if it is at least 180 pixels high.
                    mainHandler.post(new PrinterCallTask(bitmapRef, renderer, latch, 0));
                    try {
                        latch.await(200L, TimeUnit.MILLISECONDS);

                    } catch (InterruptedException e) {
                    }
                    Bitmap canvasBitmap = bitmapRef.get();
                    if (canvasBitmap != null && canvasBitmap.getHeight() >= 180) {
                        AnalyticsLogger.logRenderImage(canvasBitmap.getHeight(), elapsedUnits, "retry_ok");
                        mainHandler.post(new ReceiptTask(renderer, 1));
                        return canvasBitmap;
                    }
                }

                // With no usable capture, the final task is still posted so the renderer is
                // finished with, and null is returned.
                mainHandler.post(new ReceiptTask(renderer, 1));
                return null;
            }
        }
    }


}
