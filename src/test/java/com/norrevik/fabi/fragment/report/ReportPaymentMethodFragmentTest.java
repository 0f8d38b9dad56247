package com.norrevik.fabi.fragment.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reports of the day's takings, as the cloud computes them from the sales the app sent: on a
 * tablet, the cashier opens a shift and sells two teas (30,000) and a cake (40,000) in cash (once
 * for the class: the cloud keeps the sales), then opens the report screens as the report menu does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class ReportPaymentMethodFragmentTest {

    private static CloudApiStandIn server;
    private static boolean sold;
    private final RobolectricHost host = new RobolectricHost();

    @BeforeClass
    public static void startServer() throws Exception {
        server = RobolectricHost.startCloud();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "[{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1},"
                        + "{\"id\":\"i2\",\"item_id\":\"CAKE\",\"item_name\":\"Cake\",\"ta_price\":40000,\"ots_price\":40000,\"active\":1}]"), true);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2}]"), true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Before
    public void signInAndSell() {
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
        host.signInWithServices();
        sellTwiceInCash();
        sold = true;
    }

    @Test
    public void paymentMethodReportShowsTheCashTaken() {
        open(CateActivity.TYPE_REPORT_PAYMENT_METHOD);
        // the list of methods (drawn as a row of the list, which has no height on this host)
        RecyclerView list = host.find("listRecyle", RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        String texts = row(list, 0);
        assertTrue(texts, texts.contains("Cash"));
        assertTrue(texts, texts.contains("70,000"));
    }

    @Test
    public void saleSummaryChartsTheDaysRevenue() {
        open(CateActivity.TYPE_REPORT_SALE_SUMMARY);
        for (String chart : new String[] {"linechart", "linechart_day_of_week", "linechart_hour_of_day"}) {
            IDataSet<?> revenue = ((Chart<?>) host.find(chart, Chart.class)).getData().getDataSets().get(0);
            assertEquals(chart, 1, revenue.getEntryCount());
            assertEquals(chart, 70000f, revenue.getEntryForIndex(0).getY(), 0.5f);
        }
    }

    @Test
    public void topItemsReportSplitsTheTakingsByItem() {
        open(CateActivity.TYPE_REPORT_TOP_ITEM);
        RecyclerView list = host.find("listRecyle", RecyclerView.class);
        assertEquals(2, list.getAdapter().getItemCount());
        String cake = row(list, 0), tea = row(list, 1);
        assertTrue(cake, cake.contains("Cake") && cake.contains("40,000"));
        assertTrue(tea, tea.contains("Tea") && tea.contains("30,000"));
    }

    /** The dashboard asks with the device record's report ids (the shop's brand, company and store). */
    @Test
    public void dashboardShowsTheDaysNetRevenue() {
        open(CateActivity.TYPE_DASHBOARD);
        String screen = host.describe();
        assertTrue(screen, screen.contains("70,000"));
    }

    @Test
    public void overviewShowsTheDaysTotals() {
        open(CateActivity.TYPE_REPORT_OVER_VIEW);
        assertEquals("70,000", host.find("doanh_thu_net", TextView.class).getText().toString().replaceAll("[^0-9,]", ""));
        assertEquals("2", host.find("so_hoa_don", TextView.class).getText().toString());
    }

    /** Opens a shift and sells, on the order screen, two teas paid with 50,000 in cash, then a cake paid with 40,000. */
    private void sellTwiceInCash() {
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        items().get(0).performClick();
        items().get(0).performClick();
        host.click("control_price");
        host.type("money_received", "50000");
        host.click("payment_not_print");
        host.run(3000);
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the licence notice over the main screen
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        items().get(1).performClick();
        host.click("control_price");
        host.type("money_received", "40000");
        host.click("payment_not_print");
        host.run(5000);
        JsonArray sent = (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true);
        assertEquals(sent.toString(), 2, sent.size());
    }

    private void open(int report) {
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", report));
        host.run(2000);
    }

    /** The menu's items on the order screen, in their order. */
    private List<View> items() {
        List<View> found = new ArrayList<>();
        collect(host.current().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        if (view.getId() != View.NO_ID && "value".equals(view.getResources().getResourceEntryName(view.getId()))) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of a row of a list, bound on its own (the list has no height on this host). */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return texts(row.itemView, new StringBuilder()).toString();
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
