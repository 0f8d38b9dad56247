package com.norrevik.fabi.fragment.shiftsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.report2.Shift;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The report of the open shift (shift screen, shift detail): opening cash, sales, payments by
 * method, cash out and the cash expected in the drawer, from the shift's own sales and cash entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftReportOfflineFragmentTest {

    private CloudApiStandIn server;
    private RobolectricHost host;

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host = new RobolectricHost();
        host.signIn();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    @Test
    public void showsTheOpenShiftsTotalsAndTheCashExpectedInTheDrawer() {
        host.click("open_shift");
        host.type("add_sale", "500000");
        host.click("btn_ok");
        host.run(1000);
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        DataLogDataSource log = DataLogDataSource.getInstance();
        for (Sale sale : new Sale[]{paidSale(shift, 2, 15000, "COD", "Cash"), paidSale(shift, 1, 40000, "CARD", "Card")}) {
            sale.getSaleDetails().get(0).setPriceOrg(sale.getSaleDetails().get(0).getPrice());
            sale.recalculateAll(); // as the order screen leaves a sale: totals and the subtotal before discount
            assertEquals("OK", log.insertSale(sale));
        }
        CashTransaction out = new CashTransaction();
        out.setShiftId(shift.getShiftId());
        out.setType("OUT");
        out.setAmount(10000);
        out.setPaymentMethodId("COD");
        log.insertCashInOut(out);

        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("shift_detail");
        host.run(2000);

        assertEquals("500,000 ₫", text("so_du_dau"));
        assertEquals("70,000 ₫", text("doanh_thu_net"));
        assertEquals("70,000 ₫", text("doanh_thu_gross")); // each sale counted once
        assertEquals("0 ₫", text("tong_chiet_khau")); // no whole-sale discount
        assertEquals("2", text("so_hoa_don"));
        assertEquals("35,000 ₫", text("trung_binh_hoa_don"));
        assertEquals("10,000 ₫", text("cash_out"));
        assertEquals("520,000 ₫", text("tien_trong_ket"));
        String screen = host.describe();
        assertTrue(screen, screen.contains("Cash (1)\n  30,000 ₫") || screen.contains("30,000 ₫\n  Cash (1)"));
        assertTrue(screen, screen.contains("Card (1)\n  40,000 ₫") || screen.contains("40,000 ₫\n  Card (1)"));
    }

    private String text(String id) {
        return host.find(id, TextView.class).getText().toString();
    }

    static Sale paidSale(Shift shift, int quantity, double price, String methodId, String methodName) {
        Sale sale = Sale.create();
        sale.setShiftId(shift.getShiftId());
        SaleDetail2 detail = SaleDetail2.newInstance();
        detail.setItemId("ITEM-" + price);
        detail.setItemName("Tea");
        detail.setQuantity(quantity);
        detail.setPrice(price);
        sale.getSaleDetails().add(detail);
        PaymentMethod method = new PaymentMethod();
        method.setPaymentMethodId(methodId);
        method.setPaymentMethodName(methodName);
        ArrayList<SalePayment> payments = new ArrayList<>();
        payments.add(new SalePayment(method, quantity * price, 0));
        sale.setSalePayments(payments);
        return sale;
    }
}
