package com.norrevik.fabi.fragment.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report by payment method: the store's takings of the chosen days per payment method, as the cloud reports them. */
@RunWith(RobolectricTestRunner.class)
public class ReportPaymentMethodFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        host.signIn();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData();
    }

    @Test
    public void showsTodaysTakingsPerPaymentMethod() {
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject day = new JsonObject();
        day.addProperty("tran_date", System.currentTimeMillis());
        day.addProperty("total_amount", 120000);
        JsonArray days = new JsonArray();
        days.add(day);
        JsonObject cash = new JsonObject();
        cash.addProperty("brand_uid", pos.getBrandUid());
        cash.addProperty("company_uid", pos.getCompanyUid());
        cash.addProperty("list_store_uid", pos.getStoreUid());
        cash.addProperty("payment_method_id", "COD");
        cash.addProperty("payment_method_name", "Cash");
        cash.addProperty("total_amount", 120000);
        cash.addProperty("total_bill", 3);
        cash.add("list_data", days);
        server.getRecords().keep("v1/reports/sale-summary/payment-methods", cash, false);
        // as the report menu opens it on a POS mini
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_REPORT_PAYMENT_METHOD));
        host.run(2000);

        // the list of methods (drawn as a row of the list, which has no height on this host)
        RecyclerView list = host.find("listRecyle", RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        String texts = texts(row.itemView, new StringBuilder()).toString();
        assertTrue(texts, texts.contains("Cash"));
        assertTrue(texts, texts.contains("120,000"));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
