package com.norrevik.fabi.fragment.shiftsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.service.printer.LanPrinter;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.service.printer.RenderedWebView;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.AppEvents;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The cashier's shift on a registered, logged-in device: opening it with the opening cash from the
 * main screen, cash in on the shift screen, and closing it there; the shift and the cash entry
 * reach the cloud. Debts in the open shift: a new debt and a repayment carry the shift's id, and
 * the repayment shows on the shift screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftFragmentTest {

    private CloudApiStandIn server;
    private RobolectricHost host;

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's database helpers live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p9\",\"payment_method_id\":\"FABI_DEBT\",\"payment_method_name\":\"Customer debt\"}"), false);
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        host = new RobolectricHost();
        host.signIn();
        host.runServices();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
        dismissLicenceNotice();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    @Test
    public void opensAShiftWithOpeningCashThenClosesItAndSendsItToTheCloud() {
        Shift shift = openShift("500000");
        assertEquals(500000, shift.getBalance(), 0);
        assertEquals("owner@shop.test", shift.getUserName());
        assertFalse(host.describe().contains("[button open_shift]"));
        // two sales on this device, paid in cash and by card: nothing from other devices or PDAs to check
        DataLogDataSource log = DataLogDataSource.getInstance();
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 2, 15000, "COD", "Cash")));
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 1, 40000, "CARD", "Card")));

        host.click("view_shift_detail"); // the main screen's way to the current shift
        host.run(1000);
        assertTrue(host.describe().contains(shift.getShiftId()));
        host.click("close_shift");
        host.click("close_shift"); // the close choice: close without printing
        host.run(3000);
        assertFalse(host.describe(), host.describe().contains(shift.getShiftId()));

        assertFalse(ShiftDao.getInstance(App.getInstance()).hasOpenShift());
        assertNull(App.getInstance().getShiftManager().getShift());
        JsonObject closed = cloudRow("v3/pos-client/shift", shift.getShiftId(), "close");
        assertNotNull(closed);
        assertEquals(500000, closed.get("balance").getAsDouble(), 0);
    }

    @Test
    public void checksThePdaSalesPerDeviceBeforeClosingTheShift() {
        Shift shift = openShift("0");
        DataLogDataSource log = DataLogDataSource.getInstance();
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 2, 15000, "COD", "Cash")));
        com.norrevik.fabi.model.sale.Sale fromPda = ShiftReportOfflineFragmentTest.paidSale(shift, 1, 40000, "CARD", "Card");
        fromPda.setDeviceCode("PDA01");
        assertEquals("OK", log.insertSale(fromPda));

        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("close_shift");
        host.run(1000);
        String check = host.describe();
        assertTrue(check, check.contains("PDA01"));
        host.click("setting_more"); // confirm the check
        host.click("close_shift"); // the close choice: close without printing
        host.run(3000);
        assertFalse(ShiftDao.getInstance(App.getInstance()).hasOpenShift());
        assertNotNull(cloudRow("v3/pos-client/shift", shift.getShiftId(), "close"));
    }

    @Test
    public void closesTheOpenShiftFromTheShiftHistory() {
        Shift shift = openShift("500000");
        CateActivity.openShiftHistory(host.current());
        host.run(2000);
        host.click("Ca hientai"); // the current shift
        host.run(2000);
        host.click("close_shift");
        host.run(2000);
        host.click("close_shift"); // the close choice: close without printing
        host.run(3000);
        assertFalse(host.describe(), host.describe().contains("Ca hientai"));
        assertFalse(ShiftDao.getInstance(App.getInstance()).hasOpenShift());
        assertNotNull(cloudRow("v3/pos-client/shift", shift.getShiftId(), "close"));
    }

    /** The shift history's month headers leave the listed shifts as they are: one closed from there keeps its empty close note. */
    @Test
    public void shiftClosedFromTheShiftHistoryKeepsItsCloseNote() {
        Shift shift = openShift("500000");
        CateActivity.openShiftHistory(host.current());
        host.run(2000);
        host.click("Ca hientai"); // the current shift
        host.run(2000);
        host.click("close_shift");
        host.run(2000);
        host.click("close_shift"); // the close choice: close without printing
        host.run(3000);
        assertEquals("", text(cloudRow("v3/pos-client/shift", shift.getShiftId(), "close"), "closeNote"));
    }

    @Test
    public void recordsCashInOnTheOpenShift() {
        Shift shift = openShift("0");
        JsonObject tips = new JsonObject();
        tips.addProperty("id", "P1");
        tips.addProperty("profession_name", "Tips");
        server.getRecords().keep("v3/pos-client/ktv/profession", tips, false);
        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("btn_cash_inout");
        host.click("create_cash");
        chooseFromPopup(0); // cash in
        host.type("amount", "150000");
        host.click("profession");
        host.run(1000);
        host.click("Tips");
        host.click("setting_more"); // save without printing
        host.click("btn_ok");
        host.run(2000);

        ArrayList<CashTransaction> cash = SaleChangeCallback.getInstance(App.getInstance()).getByShiftId(shift.getShiftId());
        assertEquals(1, cash.size());
        assertEquals("IN", cash.get(0).getType());
        assertEquals(150000, cash.get(0).getAmount(), 0);
        assertNotNull(cloudRow("v3/pos-client/cash-in-out", shift.getShiftId(), null));
    }

    @Test
    public void asksBeforeClosingAColleaguesShift() {
        Shift other = new Shift();
        other.setShiftId("OTHER-1");
        other.setUserUid("colleague");
        other.setUserName("colleague@shop.test");
        assertEquals("OK", DataLogDataSource.getInstance().insertShiftAndCreate(other));
        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("close_shift");

        assertTrue(host.describe(), host.describe().contains("Close shift not owner"));
        host.click("btn_cancel");
        assertTrue(ShiftDao.getInstance(App.getInstance()).hasOpenShift());
    }

    @Test
    public void paysADebtInTheOpenShiftAndTheShiftScreenListsIt() {
        Shift shift = openShift("0");
        keepDebtor("Anna", 200000);
        openDebtList();
        host.click("Anna");
        host.run(1000);
        host.click("action"); // pay
        host.type("price", "50000");
        host.click("Cash");
        host.click("setting_more"); // save without printing
        host.run(2000);
        host.back();
        host.back();
        dismissLicenceNotice();
        host.click("view_shift_detail");
        host.run(1000);
        host.click("btn_debt");
        host.run(1000);

        assertTrue(host.describe(), host.describe().contains("Cash - 50,000 ₫"));
        JsonObject paid = cloudRow("v1/debts/transactions", shift.getShiftId(), null);
        assertNotNull(paid);
        assertEquals("PAID", text(paid, "type"));
        assertEquals(50000, paid.get("amount").getAsDouble(), 0);
    }

    @Test
    public void deletesARepaymentOfTheOpenShiftFromTheDebtorsPaymentHistory() {
        Shift shift = openShift("0");
        keepDebtor("Anna", 200000);
        openDebtList();
        host.click("Anna");
        host.run(1000);
        host.click("action"); // pay
        host.type("price", "50000");
        host.click("Cash");
        host.click("setting_more"); // save without printing
        host.run(2000);
        host.click("order_history"); // the customer's debt sales: a date range there keeps the payment history
        host.click("date");
        chooseFromPopup(0); // today
        host.run(1000);
        host.click("payment_history");
        assertTrue(host.describe(), host.describe().contains("Cash - 50,000 ₫"));
        ((View) host.find("reprint", View.class).getParent()).performLongClick(); // a long press on the row deletes it
        host.run(500);
        host.click("btn_ok");
        host.run(2000);

        String screen = host.describe();
        assertTrue(screen, screen.contains("Cash - 50,000 ₫ - Delete"));
        assertTrue(screen, screen.contains("Borrow: 200,000 ₫"));
        assertTrue(cloudRow("v1/debts/transactions", shift.getShiftId(), null).get("deleted").getAsBoolean());
    }

    @Test
    public void editsADebtorAndReallocatesTheUnpaidAmount() {
        openShift("0");
        keepDebtor("Anna", 200000);
        openDebtList();
        host.click("Anna");
        host.run(1000);
        host.click("setting_more"); // edit the customer
        host.type("name", "Anna B");
        host.click("setting_more");
        host.run(2000);
        assertTrue(host.describe(), host.describe().contains("  Anna B\n"));
        server.takeRequests();
        host.click("reallocate");
        host.run(2000);
        String requests = String.join("\n", server.takeRequests());
        assertTrue(requests, requests.contains("POST v1/debts/customers/reallocate-unpaid-amount"));
        assertTrue(requests, requests.contains("\"name\":\"Anna B\""));
    }

    @Test
    public void recordsANewDebtInTheOpenShiftAndFiltersTheDebtList() {
        Shift shift = openShift("0");
        keepDebtor("Anna", 200000);
        openDebtList();
        host.click("setting_more"); // a new debt
        host.type("name", "Bao");
        host.type("phone_number", "0907654321");
        host.type("price", "120000");
        host.click("setting_more");
        host.run(2000);
        JsonObject debt = cloudRow("v1/debts/transactions", shift.getShiftId(), null);
        assertNotNull(debt);
        assertEquals("DEBT", text(debt, "type"));
        String screen = host.describe(); // the new debtor is listed with the debt
        assertTrue(screen, screen.contains("Bao") && screen.contains("120,000"));

        SessionInfo pos = App.getInstance().getPosConfig();
        host.type("search", "Anna");
        host.run(1500);
        server.takeRequests();
        host.click("fillter");
        chooseFromPopup(0); // customers who have paid
        host.run(1000);
        assertTrue(String.join("\n", server.takeRequests()).contains("v1/debts/customers?company_uid=" + pos.getCompanyUid() + "&brand_uid=" + pos.getBrandUid() + "&store_uid=" + pos.getStoreUid() + "&in_debt=0"));
        host.click("clear");
        assertEquals("", host.find("search", EditText.class).getText().toString());
    }

    /**
     * A sale paid with the customer-debt method asks for the customer; the debt reconciliation and the debt list then
     * show what they owe, their screen lists the sale's debt, and a repayment lowers it.
     */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void putsASaleOnTheCheckedInCustomersDebt() {
        openShift("0");
        server.getRecords().keep("v3/forward/food-book/pos-client/check-in", JsonParser.parseString(
                "{\"token\":\"0901234567\",\"Id\":\"M1\",\"Member_Name\":\"Anna\",\"Phone_Number\":\"0901234567\"}"), false);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value"); // the Tea
        host.click("control_price");
        host.click("Customer debt");
        host.click("payment_not_print");
        host.run(1000);
        host.click("btn_ok"); // the sale needs its customer: check one in
        host.type("add_sale", "0901234567");
        host.click("btn_ok");
        host.run(1000);
        host.click("setting_more");
        host.click("control_price");
        host.click("Customer debt");
        host.click("payment_not_print");
        host.run(3000);

        Intent reconcile = new Intent(host.current(), CateActivity.class);
        reconcile.putExtra("TYPE", CateActivity.TYPE_DEBT_RECONCILIATION);
        host.current().startActivity(reconcile);
        host.run(2000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Anna") && screen.contains("15,000"));

        dismissLicenceNotice();
        openDebtList(); // the debt list holds the customer with the sale's debt
        screen = host.describe();
        assertTrue(screen, screen.contains("Anna") && screen.contains("15,000"));
        host.click("Anna");
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("Debit note: 15,000 ₫"));
        host.click("action"); // a repayment lowers it
        host.type("price", "5000");
        host.click("Cash");
        host.click("setting_more"); // save without printing
        host.run(2000);
        assertTrue(host.describe(), host.describe().contains("Borrow: 10,000 ₫"));
    }

    /**
     * A repayment made from a debt bill's row pays that bill: the customer's sales tab shows it paid and the other
     * bill with what is still owed, and a new repayment's bill picker lists only that one.
     */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void aRepaymentPaysTheBillItNamesAndThePickerListsOnlyTheUnpaidOne() {
        openShift("0");
        keepDebtSale("T-DEBT-00001", 30000, 2 * 3600_000L);
        keepDebtSale("T-DEBT-00002", 45000, 3600_000L);
        openDebtList();
        host.click("Anna");
        host.run(1000);
        host.click("order_history"); // the customer's debt sales
        host.click("45,000 ₫"); // pay the newer bill
        host.click("Cash");
        host.click("setting_more");
        host.run(2000);

        String screen = host.describe();
        String paid = screen.substring(screen.indexOf("#00002"), screen.indexOf("#00001")), owed = screen.substring(screen.indexOf("#00001"));
        assertTrue(screen, paid.contains("Customer has paid") && owed.contains("Debt customers: 30,000 ₫"));
        host.click("payment_history");
        host.click("action"); // a new repayment
        host.click("debt_bill");
        host.run(1000);
        screen = host.describe();
        assertTrue(screen, screen.contains("#00001") && !screen.contains("#00002"));
    }

    /** Tapping what a debtor owes prints the customer's debt on the bill printer. */
    @Test
    @Config(shadows = RenderedWebView.class)
    public void printsADebtorsDebtOnTheBillPrinter() throws Exception {
        try (LanPrinter printer = new LanPrinter()) {
            PrinterDao.getInstance(App.getInstance()).replacePrinter(PrinterManager2Test.lanPrinter("bill", printer.port(), null, 1));
            PrinterManager2.getInstance(App.getInstance()).updatePrinters(PrinterManager2.ALL_PRINTERS_ID, false);
            keepDebtor("Anna", 200000);
            openDebtList();
            host.click("Anna");
            host.run(1000);
            host.click("debt");

            assertEquals("sheets cut", 1, LanPrinter.read(printer.await(host, 1, 20000).get(0))[1]);
            assertTrue(RenderedWebView.pagesWith("Anna").get(0).contains("200,000"));
        }
    }

    /** The VAT export screen lists today's paid sales the cloud has no VAT invoice for. */
    @Test
    public void vatExportListsTodaysSalesWithoutAVatInvoice() {
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject sale = new JsonObject();
        sale.addProperty("tran_id", "VAT-TRAN-1");
        sale.addProperty("tran_no", "1001");
        sale.addProperty("tran_date", System.currentTimeMillis());
        sale.addProperty("total_amount", 88000);
        sale.addProperty("company_uid", pos.getCompanyUid());
        sale.addProperty("brand_uid", pos.getBrandUid());
        sale.addProperty("store_uid", pos.getStoreUid());
        sale.add("sale_payment_method", JsonParser.parseString("[{\"payment_method_id\":\"COD\",\"amount\":88000}]"));
        server.getRecords().keep("v3/pos-client/sale", sale, false);
        Intent vat = new Intent(host.current(), ManagementTabletActivity.class);
        vat.putExtra("TYPE", 7);
        host.current().startActivity(vat);
        host.run(2000);

        assertTrue(host.describe(), host.describe().contains("88,000"));
    }

    /**
     * A VAT invoice exported for a sale on the VAT export screen shows with its buyer on the VAT invoice info
     * screen, and the store's own copy of the bill keeps the buyer.
     */
    @Test
    public void vatInvoiceInfoShowsTheBuyerOfAnExportedSale() {
        Sale local = Sale.create();
        local.setTranId("VAT-TRAN-2");
        assertTrue(SaleByShiftDataSource.getInstance().saveSale(local));
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject sale = new JsonObject();
        sale.addProperty("tran_id", "VAT-TRAN-2");
        sale.addProperty("tran_date", System.currentTimeMillis());
        sale.addProperty("total_amount", 66000);
        sale.addProperty("company_uid", pos.getCompanyUid());
        sale.addProperty("brand_uid", pos.getBrandUid());
        sale.addProperty("store_uid", pos.getStoreUid());
        sale.add("sale_payment_method", JsonParser.parseString("[{\"payment_method_id\":\"COD\",\"amount\":66000}]"));
        server.getRecords().keep("v3/pos-client/sale", sale, false);
        Intent vat = new Intent(host.current(), ManagementTabletActivity.class);
        vat.putExtra("TYPE", ManagementTabletActivity.TYPE_VAT);
        host.current().startActivity(vat);
        host.run(1000);
        host.click("xuat_vat"); // the sale's own export
        host.type("masothue", "0101234567");
        host.type("company", "Acme Ltd");
        host.type("address", "1 Main St");
        host.click("btn_xuat_vat");
        host.run(1000);
        host.click("doi_soat");
        host.run(1000);

        String screen = host.describe();
        assertTrue(screen, screen.contains("Ten congty: Acme Ltd") && screen.contains("66,000"));
        assertTrue(screen, screen.contains("Xuat vat thanh cong"));
        assertEquals("Acme Ltd", SaleByShiftDataSource.getInstance().findSale("VAT-TRAN-2").getExtraSale().getBuyerLegalName());
    }

    @Test
    public void preloadsTheStoresDebtCustomersWhenTheServiceStarts() {
        SessionInfo pos = App.getInstance().getPosConfig();
        String requests = String.join("\n", server.takeRequests());
        assertTrue(requests, requests.contains("GET v1/debts/customers?company_uid=" + pos.getCompanyUid()
                + "&brand_uid=" + pos.getBrandUid() + "&store_uid=" + pos.getStoreUid() + "&in_debt=-1"));
    }

    /**
     * On the new shift screen, a shift closed elsewhere (its closing stored on this device) shows as gone at the next
     * shift broadcast: the screen says no shift is open.
     */
    @Test
    public void newShiftScreenShowsNoShiftOnceItsShiftIsClosedElsewhere() {
        Shift shift = openShift("0");
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject settings = new Gson().toJsonTree(pos.getSettings()).getAsJsonObject();
        settings.addProperty("use_new_shift", 1); // the store uses the new shift screen
        pos.setSettings(new Gson().fromJson(settings, PosSettings.class));
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_SHIFT));
        host.run(1000);
        View noShift = host.current().findViewById(com.norrevik.fabi.R.id.layout_nodata);
        assertEquals(host.describe(), View.GONE, noShift.getVisibility());

        shift.setStatus("close");
        shift.setEndDate(System.currentTimeMillis());
        ShiftDao.getInstance(App.getInstance()).update(shift);
        AppEvents.postShiftBroadcast("ACTION_SYN_DONE");
        host.run(500);
        assertEquals(host.describe(), View.VISIBLE, noShift.getVisibility());
    }

    /** The licence notice comes up over the main screen each time it shows again (the stand-in's shop holds no licence). */
    private void dismissLicenceNotice() {
        for (int i = 0; i < 50 && !host.clickIfShown("btn_huy"); i++) host.run(100);
    }

    /** A debt customer the cloud keeps for this store, with what is still owed. */
    private void keepDebtor(String name, double remaining) {
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject customer = new JsonObject();
        customer.addProperty("name", name);
        customer.addProperty("phone", "0901234567");
        customer.addProperty("remaining_amount", remaining);
        customer.addProperty("company_uid", pos.getCompanyUid());
        customer.addProperty("brand_uid", pos.getBrandUid());
        customer.addProperty("store_uid", pos.getStoreUid());
        server.getRecords().keep("v1/debts/customers", customer, false);
        // what the customer owes, as the cloud counts it: the debts recorded for them
        JsonObject debt = customer.deepCopy();
        debt.addProperty("type", "DEBT");
        debt.addProperty("amount", remaining);
        debt.addProperty("customer_name", name);
        debt.addProperty("customer_phone", "0901234567");
        server.getRecords().keep("v1/debts/transactions", debt, false);
    }

    /** A sale the cloud keeps on Anna's debt (as for a sale paid with the debt method), made some time ago. */
    private void keepDebtSale(String tranId, double amount, long ago) {
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject debt = new JsonObject();
        debt.addProperty("tran_id", tranId);
        debt.addProperty("tran_no", tranId.substring(tranId.length() - 1));
        debt.addProperty("type", "DEBT");
        debt.addProperty("is_sale", 1);
        debt.addProperty("amount", amount);
        debt.addProperty("txn_date", System.currentTimeMillis() - ago);
        debt.addProperty("customer_uid", "0901234567");
        debt.addProperty("customer_name", "Anna");
        debt.addProperty("customer_phone", "0901234567");
        debt.addProperty("company_uid", pos.getCompanyUid());
        debt.addProperty("brand_uid", pos.getBrandUid());
        debt.addProperty("store_uid", pos.getStoreUid());
        server.getRecords().keep("v1/debts/transactions", debt, false);
    }

    /** The main screen's Debt management entry, then its debt customers tab. */
    private void openDebtList() {
        Intent debts = new Intent(host.current(), ManagementTabletActivity.class);
        debts.putExtra("TYPE", ManagementTabletActivity.TYPE_DEBT);
        host.current().startActivity(debts);
        host.run(1000);
        host.click("debt_management");
        host.run(1000);
    }

    /** Opens a shift from the main screen with the given opening cash; returns the stored shift. */
    private Shift openShift(String openingCash) {
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // a start notice shown late
        host.click("open_shift");
        host.type("add_sale", openingCash);
        host.click("btn_ok");
        host.run(1000);
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        assertNotNull(shift);
        return shift;
    }

    private JsonObject cloudRow(String path, String shiftId, String status) {
        for (JsonElement e : server.getRecords().find(path, Collections.emptyMap(), true).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (shiftId.equals(text(row, "shift_id")) && (status == null || status.equals(text(row, "status")))) return row;
        }
        return null;
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    private void chooseFromPopup(int position) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = listIn(popup.getContentView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        host.run(500);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
