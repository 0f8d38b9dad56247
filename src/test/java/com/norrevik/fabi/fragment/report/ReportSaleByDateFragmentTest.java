package com.norrevik.fabi.fragment.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reports of the day's bills, as the cloud computes them from the sales the app sent (once for
 * the class: the cloud keeps them): noodles for 87,000 in cash, a juice for 20,000 in cash that is
 * then deleted, and a cake for 40,000 put on a customer's debt.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSaleByDateFragmentTest {

    private static CloudApiStandIn server;
    private static boolean sold;
    private final RobolectricHost host = new RobolectricHost();

    @BeforeClass
    public static void startServer() throws Exception {
        server = RobolectricHost.startCloud();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Before
    public void signIn() {
        if (sold) {
            host.launch(); // the device is still registered: signs in again
            host.run(2000);
            host.type("login_phonenumber", "owner@shop.test");
            host.type("login_password", "secret");
            host.click("submit_button");
            host.run(3000);
            while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
            return;
        }
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signIn();
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
        host.runServices();
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(sale("Noodles", 87000, "COD", "Cash")));
        Sale juice = sale("Juice", 20000, "COD", "Cash");
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(juice));
        Sale cake = sale("Cake", 40000, "FABI_DEBT", "Debt");
        cake.getExtraData().setCustomerName("Lan");
        cake.getExtraData().setCustomerPhoneAndId("0901234567");
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(cake));
        host.run(5000);
        new PayOrderManager(App.getInstance()).saveAndSync(juice); // the juice's bill is deleted
        host.run(5000);
        sold = true;
    }

    @Test
    public void listsTheStoresSalesOfToday() {
        open(CateActivity.TYPE_REPORT_SALE_BY_DATE);
        RecyclerView list = host.find("list_shift", RecyclerView.class);
        StringBuilder bills = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) bills.append(row(list, i)).append('\n');
        // the three bills and the reversal of the deleted one
        assertEquals(bills.toString(), 4, list.getAdapter().getItemCount());
        assertTrue(bills.toString(), bills.indexOf("87,000") >= 0 && bills.indexOf("40,000") >= 0 && bills.indexOf("20,000") >= 0);
    }

    @Test
    public void deletedBillIsListedWithItsDetail() {
        open(CateActivity.TYPE_REPORT_BILL_DELETE_EDIT);
        RecyclerView list = host.find("list_shift", RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder bill = holder(list, 0);
        String texts = texts(bill.itemView, new StringBuilder()).toString();
        assertTrue(texts, texts.contains("_DEL") && texts.contains("Delete"));

        // its detail, as the cloud keeps the bill
        bill.itemView.performClick();
        host.run(2000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Juice"));
    }

    @Test
    public void promotionReportGroupsTheBills() {
        open(CateActivity.TYPE_REPORT_TOP_PROMOTION);
        RecyclerView list = host.find("listRecyle", RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        String none = row(list, 0);
        assertTrue(none, none.contains("No promotion"));
    }

    @Test
    public void sourceReportGroupsTheBills() {
        open(CateActivity.TYPE_REPORT_TOP_SOURCE);
        RecyclerView list = host.find("listRecyle", RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        String takeAway = row(list, 0);
        assertTrue(takeAway, takeAway.contains("TA"));
    }

    @Test
    public void debtReportListsTheCustomerInDebt() {
        open(CateActivity.TYPE_DEBT_RECONCILIATION);
        RecyclerView list = host.find("list_debt", RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        String lan = row(list, 0);
        assertTrue(lan, lan.contains("Lan") && lan.contains("0901234567") && lan.contains("40,000"));
    }

    private void open(int report) {
        // as the report menu opens it on a POS mini
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", report));
        host.run(2000);
    }

    /** A take-away sale of one item, paid in full with the given method. */
    private static Sale sale(String item, double price, String methodId, String methodName) {
        Sale sale = Sale.create();
        SaleDetail2 detail = SaleDetail2.newInstance();
        detail.setItemId(item.toUpperCase());
        detail.setItemName(item);
        detail.setQuantity(1);
        detail.setPrice(price);
        detail.setPriceOrg(price);
        sale.getSaleDetails().add(detail);
        sale.recalculateAll();
        SalePayment payment = new SalePayment();
        payment.setPaymentMethodId(methodId);
        payment.setPaymentMethodName(methodName);
        payment.setAmount(sale.getTotalAmount());
        sale.getSalePayments().add(payment);
        return sale;
    }

    /** The texts of a row of a list, bound on its own (the list has no height on this host). */
    private static String row(RecyclerView list, int position) {
        return texts(holder(list, position).itemView, new StringBuilder()).toString();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
