package com.norrevik.fabi.service.restapi.controller;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static com.norrevik.fabi.service.localserver.LanHost.pdaSale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.localserver.LanHost.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PDAs keep the sales of the tables on the main POS through its REST server. */
@RunWith(RobolectricTestRunner.class)
public class PdaSaleControllersTest {

    @Before
    public void startMainPos() throws Exception {
        LanHost.startMainPos();
    }

    @Test
    public void pdaCreatesASaleAtATable() throws Exception {
        Answer created = call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "T-1", "TB1", 0, "coffee:2:25000"));
        assertEquals(created.body.toString(), 200, created.status);
        assertEquals("1", created.body.get("data").getAsString());

        JsonObject sale = null;
        for (JsonElement listed : call("GET", "/v1/pda-order/get-sales", "PDA02", null).body.getAsJsonArray("data")) {
            if ("T-1".equals(listed.getAsJsonObject().get("tran_id").getAsString())) sale = listed.getAsJsonObject();
        }
        assertEquals("TB1", sale.get("table_id").getAsString());
        assertEquals(50000, sale.get("total_amount").getAsDouble(), 0.001);
    }

    @Test
    public void aSaleLockedByOnePdaIsRefusedToAnother() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "T-2", "TB2", 0, "tea:1:20000"));

        JsonObject first = lock("PDA01", "T-2").body.getAsJsonObject("data");
        assertTrue(first.get("success").getAsBoolean());
        long revision = first.getAsJsonObject("order").get("revision").getAsLong();
        assertTrue(revision > 0);

        JsonObject second = lock("PDA02", "T-2").body.getAsJsonObject("data");
        assertFalse(second.get("success").getAsBoolean());
        assertEquals("PDA01", second.getAsJsonObject("order").get("device_code").getAsString());
        // an update sent by the second PDA with its own revision is refused as stale
        Answer update = call("POST", "/v1/pda-order/sales", "PDA02", pdaSale("PDA02", "T-2", "TB2", revision + 1, "tea:2:20000"));
        assertEquals(409, update.status);
        assertEquals(205, update.body.getAsJsonObject("error").get("code").getAsInt());

        assertEquals(200, call("DELETE", "/v1/pda-order/orders/unlock", "PDA01", null).status);
        assertTrue(lock("PDA02", "T-2").body.getAsJsonObject("data").get("success").getAsBoolean());
    }

    @Test
    public void pdaPaysTheSaleItHoldsOnce() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "T-3", "TB3", 0, "cake:3:10000"));
        long revision = lock("PDA01", "T-3").body.getAsJsonObject("data").getAsJsonObject("order").get("revision").getAsLong();

        Answer stale = call("POST", "/v1/pda-order/pay-sale-pos", "PDA01", pdaSale("PDA01", "T-3", "TB3", revision - 1, "cake:3:10000"));
        assertEquals(409, stale.status);

        Answer paid = call("POST", "/v1/pda-order/pay-sale-pos", "PDA01", pdaSale("PDA01", "T-3", "TB3", revision, "cake:3:10000"));
        assertEquals(paid.body.toString(), 200, paid.status);
        assertFalse(paid.body.get("data").getAsString().isEmpty());
        assertEquals("Sale not exist", lock("PDA01", "T-3").body.getAsJsonObject("error").get("message").getAsString());

        Answer again = call("POST", "/v1/pda-order/pay-sale-pos", "PDA01", pdaSale("PDA01", "T-3", "TB3", revision, "cake:3:10000"));
        // the paid sale is closed: its lock went with the payment, so a repeat is refused
        assertEquals(409, again.status);
        assertTrue(again.body.has("error"));
    }

    @Test
    public void aRequestThatFailsDoesNotBlockTheDevicesNextOne() throws Exception {
        Answer failed = call("POST", "/v1/pda-order/sales", "PDA03", "{\"user_client\":" + LanHost.device("PDA03", 0) + "}");
        assertEquals(500, failed.status);

        Answer created = call("POST", "/v1/pda-order/sales", "PDA03", pdaSale("PDA03", "T-4", "TB4", 0, "tea:1:20000"));
        assertEquals(created.body.toString(), 200, created.status);
    }

    @Test
    public void pdaSplitsATableSaleIntoANewBill() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "T-5", "TB5", 0, "coffee:2:25000", "cake:1:10000"));
        JsonObject locked = lock("PDA01", "T-5").body.getAsJsonObject("data");
        long revision = locked.getAsJsonObject("order").get("revision").getAsLong();
        JsonArray items = locked.getAsJsonObject("sale").getAsJsonArray("sale_detail");

        // the cake goes to a new bill T-6 at the same table
        JsonObject old = JsonParser.parseString(pdaSale("PDA01", "T-5", "TB5", revision)).getAsJsonObject();
        JsonObject split = JsonParser.parseString(pdaSale("PDA01", "T-6", "TB5", 0)).getAsJsonObject();
        for (JsonElement item : items) {
            boolean cake = "cake".equals(item.getAsJsonObject().get("item_id").getAsString());
            (cake ? split : old).getAsJsonObject("sale").getAsJsonArray("sale_detail").add(item);
        }
        old.add("sale_logic", split.get("sale"));
        Answer answer = call("POST", "/v1/pda-order/sale-split", "PDA01", old.toString());
        assertEquals(answer.body.toString(), 200, answer.status);

        SaleDataSource sales = SaleDataSource.getInstance(App.getInstance());
        assertEquals(1, sales.getSaleDetails("T-5").size());
        assertEquals("cake", sales.getSaleDetails("T-6").get(0).getItemIdOrEmpty());
        assertFalse(sales.getSaleById("T-6").getOrderNo().isEmpty());
    }

    @Test
    public void pdaMergesTheSaleOfOneTableIntoAnother() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "M-1", "TBM1", 0, "coffee:1:25000"));
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "M-2", "TBM2", 0, "cake:2:10000"));
        JsonObject locked = lock("PDA01", "M-1").body.getAsJsonObject("data");
        long revision = locked.getAsJsonObject("order").get("revision").getAsLong();

        JsonObject merge = JsonParser.parseString(pdaSale("PDA01", "M-1", "TBM1", revision)).getAsJsonObject();
        merge.getAsJsonObject("sale").add("sale_detail", locked.getAsJsonObject("sale").get("sale_detail"));
        merge.add("sale_logic", JsonParser.parseString(pdaSale("PDA01", "M-2", "TBM2", 0)).getAsJsonObject().get("sale"));
        Answer answer = call("POST", "/v1/pda-order/sale-merge", "PDA01", merge.toString());
        assertEquals(answer.body.toString(), 200, answer.status);

        SaleDataSource sales = SaleDataSource.getInstance(App.getInstance());
        assertEquals(2, sales.getSaleDetails("M-1").size());
        assertEquals(0, sales.getSaleDetails("M-2").size());
        assertEquals(45000, sales.getSaleById("M-1").getTotalAmount(), 0.001);
        for (JsonElement listed : call("GET", "/v1/pda-order/get-sales", "PDA02", null).body.getAsJsonArray("data")) {
            assertFalse("M-2".equals(listed.getAsJsonObject().get("tran_id").getAsString()));
        }
    }

    @Test
    public void pdaTakesPaymentOfTheWholeSaleOnly() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "P-1", "TBP", 0, "coffee:2:25000"));
        long revision = lock("PDA01", "P-1").body.getAsJsonObject("data").getAsJsonObject("order").get("revision").getAsLong();

        Answer underpaid = call("POST", "/v1/pda-order/pda-payment", "PDA01", payment("P-1", revision, 40000));
        assertEquals(520, underpaid.status);
        Answer paid = call("POST", "/v1/pda-order/pda-payment", "PDA01", payment("P-1", revision, 50000));
        assertEquals(paid.body.toString(), "1", paid.body.get("data").getAsString());
        assertEquals("Sale not exist", lock("PDA01", "P-1").body.getAsJsonObject("error").get("message").getAsString());

        assertTrue(call("POST", "/v1/pda-order/pda-payment", "PDA01", payment("P-9", 0, 50000)).status >= 400);
    }

    /** A table's sale holding a deposit, paid on the PDA with more than the rest: the payment lines add up to the bill, the excess is the change. */
    @Test
    public void pdaPaymentOverADepositAddsUpToTheBill() throws Exception {
        JsonObject created = JsonParser.parseString(pdaSale("PDA01", "P-2", "TBD", 0, "coffee:2:25000")).getAsJsonObject();
        created.getAsJsonObject("sale").add("extra_data", JsonParser.parseString("{\"deposit_amount\":30000}"));
        call("POST", "/v1/pda-order/sales", "PDA01", created.toString());
        long revision = lock("PDA01", "P-2").body.getAsJsonObject("data").getAsJsonObject("order").get("revision").getAsLong();

        Answer paid = call("POST", "/v1/pda-order/pda-payment", "PDA01", payment("P-2", revision, 30000));
        assertEquals(paid.body.toString(), "1", paid.body.get("data").getAsString());
        Sale sale = SaleByShiftDataSource.getInstance().getSale("P-2");
        double deposit = 0, total = 0;
        for (SalePayment p : sale.getSalePayments()) {
            if ("DEPOSIT".equals(p.getPaymentMethodId())) deposit += p.getAmount();
            total += p.getAmount();
        }
        assertEquals(50000, total, 0.001);
        assertEquals(20000, deposit, 0.001);
        assertEquals(10000, sale.getExtraData().getExcessCash(), 0.001);
    }

    private static String payment(String tranId, long revision, int cash) {
        return "{\"param\":\"" + tranId + "\",\"user_client\":" + LanHost.device("PDA01", revision)
                + ",\"payments\":[{\"payment_method_id\":\"CASH\",\"payment_method_name\":\"Cash\",\"amount\":" + cash + "}]}";
    }

    private static Answer lock(String device, String tranId) throws Exception {
        return call("POST", "/v1/pda-order/orders/lock", device, "{\"tran_id\":\"" + tranId + "\",\"store_uid\":\"S1\",\"device_code\":\""
                + device + "\",\"device_name\":\"" + device + "\",\"type_device\":\"com.norrevik.fabipda\"}");
    }
}
