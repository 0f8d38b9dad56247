package com.norrevik.fabi.fragment.menumanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.order.base.BaseOrderAllNew;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import channel.AgData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Menu, sale programmes, sources, payment methods and devices, made on the POS as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class MenuManageTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();
    private long signedInAt;

    @Before
    public void signIn() throws Exception {
        // The back office gives the store its city and units, which an item form needs.
        System.setProperty(CloudApiStandIn.BACK_OFFICE_FILE, "stubs/backoffice/shop01.json");
        server = RobolectricHost.startCloud();
        // The cloud's menu tables stand at revision 1, where the app's revision rows start too.
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":1},{\"table_name\":\"item_type\",\"server_revision\":1}]"), true);
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/promotion", JsonParser.parseString(
                "{\"id\":\"PR-1\",\"promotion_id\":\"HAPPY\",\"promotion_name\":\"Happy hour\",\"active\":1}"), false);
        DatabaseHelper.clearAllData();
        host.signIn();
        host.runServices();
        host.run(5000);
        dismissNotices();
        signedInAt = System.currentTimeMillis();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
        System.clearProperty(CloudApiStandIn.BACK_OFFICE_FILE);
    }

    /** Closes the licence and time zone notices that come up over the main screen when it shows. */
    private void dismissNotices() {
        while (host.clickIfShown("btn_huy") || host.clickIfShown("btn_cancel")) {
            host.run(200);
        }
    }

    /** Opens a shift from the main screen (its notices closed) and the order screen's sale tab. */
    private void openSaleTab() {
        dismissNotices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
    }

    /** The app drops an item sync asked within 10 s (real time) of the last one, the sign-in's. */
    private void waitOutItemSyncGap() {
        long left = 10000 - (System.currentTimeMillis() - signedInAt);
        try {
            if (left > 0) Thread.sleep(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Picks the row with the given text in the drop-down list shown last (a PopupMenu). */
    private void pick(String text) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                host.run(200);
                return;
            }
        }
        throw new IllegalArgumentException("No row " + text);
    }

    /** The sale tab's tile that shows the item's name. */
    private static View tileOf(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) return (View) view.getParent();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tileOf(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void itemMadeOnThePosShowsInItsCategoryOnTheSaleTab() {
        CateActivity.openCreateCategory(host.current(), null);
        host.run(1000);
        host.type("category_name", "Drinks");
        host.click("setting_more");
        host.run(2000);
        ItemType drinks = ((List<ItemType>) ItemTypeDao.getInstance().findNonMaterialTypes()).stream()
                .filter(t -> "Drinks".equals(t.getItemTypeName())).findFirst().get();

        dismissNotices();
        CateActivity.openCreateItem(host.current(), null);
        host.run(1000);
        host.type("edt_item_name", "Lemon tea");
        host.type("edt_price", "18000");
        host.click("filter_category");
        pick("Drinks");
        host.click("unit");
        host.click("Cup");
        waitOutItemSyncGap();
        host.click("setting_more");
        host.run(4000);

        ItemDetail kept = ((List<ItemDetail>) ItemDao.getInstance(null).getAllItems()).stream()
                .filter(i -> "Lemon tea".equals(i.getItemName())).findFirst().get();
        assertEquals(drinks.getItemTypeId(), kept.getItemTypeId());
        openSaleTab();
        String screen = host.describe();
        assertTrue(screen, screen.contains("Lemon tea"));
    }

    @Test
    public void reloadAllFetchesEveryTableAgain() {
        waitOutItemSyncGap();
        server.takeRequests();
        host.click("btn_reload_all");
        host.run(4000);
        String sent = String.join("\n", server.takeRequests());
        assertTrue(sent, sent.contains("GET v3/pos-client/item?"));
        assertTrue(sent, sent.contains("GET v3/pos-client/item-type?"));
        assertTrue(sent, sent.contains("GET v3/pos-client/payment-method?"));
        assertTrue(sent, sent.contains("GET v3/pos-client/source?"));
    }

    @Test
    public void paymentDiscountTakesAPromotionFromTheList() {
        CateActivity.openCreateDiscountPayment(host.current(), null);
        host.run(1000);
        host.click("promotion");
        pick("Happy hour");
        assertEquals("Happy hour", host.find("promotion", TextView.class).getText().toString());
    }

    @Test
    public void sourceMadeInTheAppOpensForEditing() {
        CateActivity.openSourceManage(host.current());
        host.run(1000);
        host.click("create_area");
        host.type("source_name", "Walk-in");
        host.click("setting_more");
        host.run(1500);
        host.click("Walk-in");
        assertEquals("Walk-in", host.find("source_name", EditText.class).getText().toString());
    }

    /** A source's edit form open when the screen is recreated (the device turns) closes instead of coming back as a create form. */
    @Test
    public void sourceEditOpenWhenTheScreenIsRecreatedCloses() {
        AgData walkIn = new AgData();
        walkIn.setId("S-WALK");
        walkIn.setSourceId("WALKIN");
        walkIn.setSourceName("Walk-in");
        walkIn.setActive(1);
        SourceDao.getInstance(host.current()).upsert(walkIn);
        CateActivity.openSourceManage(host.current());
        host.run(1000);
        host.click("Walk-in");
        assertEquals("Walk-in", host.find("source_name", EditText.class).getText().toString());
        host.current().recreate();
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("-- dialog --"));
    }

    /** A payment method's edit form open when the screen is recreated (the device turns) closes instead of coming back as a create form. */
    @Test
    public void paymentMethodEditOpenWhenTheScreenIsRecreatedCloses() {
        CateActivity.openPaymentMethod(host.current());
        host.run(1000);
        host.click("Cash");
        assertTrue(host.describe().contains("-- dialog --"));
        host.current().recreate();
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("-- dialog --"));
    }

    @Test
    public void newPaymentMethodShowsInTheListOnSave() {
        CateActivity.openPaymentMethod(host.current());
        host.run(1000);
        host.click("create_payment");
        host.type("name", "Voucher card");
        host.click("setting_more");
        host.run(1500);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Voucher card") && !screen.contains("-- dialog --"));
    }

    @Test
    public void deviceIsCreatedWithThePickedType() {
        CateActivity.openCreateDevice(host.current(), null);
        host.run(1000);
        host.type("edt_item_name", "Bar PDA");
        host.click("type_device");
        pick("KDS ORDER CONTROL");
        host.click("setting_more");
        host.run(1500);
        JsonObject device = (JsonObject) server.getRecords().find("v3/pos-client/pos-device",
                Collections.singletonMap("device_name", "Bar PDA"), false);
        assertEquals("KDS_ORDER_CONTROL", device.get("device_type").getAsString());
    }

    @Test
    public void confirmLabelAndMenuColumnsTakeEffectOnTheSaleScreen() {
        host.click("layout_shop_setup");
        host.run(500);
        host.type("confirm_order_label", "Send to kitchen");
        host.click("confirm_order_label_save");
        host.click("radio_menu_6");
        assertFalse(host.find("radio_menu_4", CompoundButton.class).isChecked());
        host.click("save_menu_config");
        host.back();
        host.run(1000);
        dismissNotices();
        assertEquals("Send to kitchen", host.find("confirm_order", TextView.class).getText().toString());
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(1000);
        assertEquals(6, BaseOrderAllNew.columnCount);
    }

    @Test
    public void billNumberTakesThePrefixSetOnThePos() {
        host.click("layout_shop_setup");
        host.run(500);
        host.type("tran_no_prefix", "HD");
        host.click("confirm_tran_no");
        host.back();
        host.run(1000);
        openSaleTab();
        host.click("value");
        host.click("control_price");
        host.type("money_received", "20000");
        host.click("payment_not_print");
        host.run(5000);
        JsonArray sent = (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true);
        assertTrue(sent.toString(), sent.get(0).getAsJsonObject().get("order_no").getAsString().startsWith("HD"));
    }

    /** An item saved with a customization comes back from the cloud with its options: the sale tab offers its toppings. */
    @Test
    public void itemTakesTheCustomizationTickedOnItsFormAndOffersItsToppings() {
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("{\"id\":\"i2\",\"item_id\":\"MILK\",\"item_name\":\"Milk\","
                + "\"ta_price\":5000,\"ots_price\":5000,\"active\":1,\"is_eat_with\":1}"), false);
        server.getRecords().keep("v3/pos-client/customization", JsonParser.parseString("{\"id\":\"CU-1\",\"name\":\"Sugar level\",\"active\":1,"
                + "\"data\":{\"LstItem_Options\":[{\"Name\":\"Extra\",\"id\":\"g1\",\"Max_Permitted\":2,\"Min_Permitted\":0,\"LstItem_Id\":[\"MILK\"]}]}}"), false);
        waitOutItemSyncGap();
        host.click("btn_reload_all");
        host.run(4000);
        signedInAt = System.currentTimeMillis();
        dismissNotices();
        CateActivity.openCreateItem(host.current(), null);
        host.run(1000);
        host.type("edt_item_name", "Iced coffee");
        host.type("edt_price", "20000");
        host.click("unit");
        host.click("Cup");
        host.click("check_cus");
        waitOutItemSyncGap();
        host.click("setting_more");
        host.run(4000);
        JsonObject item = (JsonObject) server.getRecords().find("v3/pos-client/item",
                Collections.singletonMap("item_name", "Iced coffee"), false);
        assertEquals("CU-1", item.get("customization_uid").getAsString());
        openSaleTab();
        tileOf(host.current().getWindow().getDecorView(), "Iced coffee").findViewById(R.id.value).performClick();
        host.run(1000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Extra") && screen.contains("Milk"));
    }

    @Test
    public void comboIsSavedWithTheGroupMadeOnIt() {
        CateActivity.openCreateCombo(host.current(), null);
        host.run(1000);
        host.type("name", "Lunch set");
        host.type("price", "50000");
        host.click("create_customization");
        host.run(500);
        host.type("group_name", "Drink");
        host.click("add");
        host.run(500);
        host.click("Tea");
        host.click("setting_more");
        host.run(500);
        host.click("setting_more");
        host.run(500);
        host.click("setting_more");
        host.run(2000);
        JsonObject combo = (JsonObject) server.getRecords().find("v3/pos-client/package",
                Collections.singletonMap("package_name", "Lunch set"), false);
        assertTrue(String.valueOf(combo), combo.toString().contains("Drink") && combo.toString().contains("TEA"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoryIsSavedWithTheItemsAndPrinterPositionAppliedToIt() {
        server.getRecords().keep("v3/pos-client/printer-position", JsonParser.parseString(
                "{\"id\":\"PP-1\",\"printer_position_id\":\"BAR\",\"printer_position_name\":\"Bar\",\"active\":1}"), false);
        waitOutItemSyncGap();
        host.click("btn_reload_all");
        host.run(4000);
        signedInAt = System.currentTimeMillis();
        dismissNotices();
        CateActivity.openCreateCategory(host.current(), null);
        host.run(1000);
        host.type("category_name", "Hot drinks");
        host.click("add_apply");
        host.run(500);
        host.click("Tea");
        host.click("setting_more");
        host.run(500);
        host.click("add_apply_position");
        host.run(500);
        host.click("Bar");
        host.click("setting_more");
        host.run(500);
        waitOutItemSyncGap();
        host.click("setting_more");
        host.run(4000);
        JsonObject category = (JsonObject) server.getRecords().find("v3/pos-client/item-type",
                Collections.singletonMap("item_type_name", "Hot drinks"), false);
        assertEquals("[\"TEA\"]", category.get("list_item").toString());
        assertEquals("BAR", category.get("list_printer_position_id").getAsString());
        // the cloud moves the tea into the category; the app's item sync brings it
        ItemDetail tea = ((List<ItemDetail>) ItemDao.getInstance(null).getAllItems()).stream()
                .filter(i -> "TEA".equals(i.getItemId())).findFirst().get();
        assertEquals(category.get("item_type_id").getAsString(), tea.getItemTypeId());
    }

    @Test
    public void itemIsSavedWithItsPriceBySourceAndTimeFrame() {
        server.getRecords().keep("v3/pos-client/source", JsonParser.parseString(
                "{\"id\":\"S-1\",\"source_id\":\"DELI\",\"source_name\":\"Delivery\",\"active\":1}"), false);
        waitOutItemSyncGap();
        host.click("btn_reload_all");
        host.run(4000);
        dismissNotices();
        CateActivity.openCreateItem(host.current(), null);
        host.run(1000);
        host.type("edt_item_name", "Milk tea");
        host.type("edt_price", "20000");
        host.click("unit");
        host.click("Cup");
        host.click("add_source");
        host.run(500);
        host.click("source");
        pick("Delivery");
        host.type("price", "24000");
        host.click("more_configuration");
        host.run(500);
        host.type("price", "26000");
        host.click("from_date");
        host.click("btn_xong");
        host.click("to_date");
        host.click("btn_xong");
        host.click("setting_more");
        host.run(500);
        host.click("setting_more");
        host.run(500);
        host.click("setting_more");
        host.run(2000);
        JsonObject item = (JsonObject) server.getRecords().find("v3/pos-client/item",
                Collections.singletonMap("item_name", "Milk tea"), false);
        String prices = String.valueOf(item);
        assertTrue(prices, prices.contains("\"source_id\":\"DELI\"") && prices.contains("26000"));
    }

    @Test
    public void newEmployeeIsOfferedTheStoreRoles() {
        server.getRecords().keep("v3/pos-client/role", JsonParser.parseString(
                "{\"id\":\"R-1\",\"role_id\":\"CASHIER\",\"role_name\":\"Cashier\",\"reject_permissions\":[\"POS_ITEM.EDIT\"]}"), false);
        CateActivity.openCreateEmployee(host.current(), null);
        host.run(1500);
        host.click("position");
        pick("Cashier");
        assertEquals("Cashier", host.find("position", TextView.class).getText().toString());
    }

    @Test
    public void storeInfoShowsTheStoreFromTheCloud() {
        CateActivity.openInfo(host.current());
        host.run(1500);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Store SHOP01"));
    }

    /** An item whose colour is a short hex (#FFF) the app cannot parse still lists in item management. */
    @Test
    public void itemWithAShortHexColourStillListsInItemManagement() {
        ItemDetail tea = ItemDao.getInstance(null).getItemById("TEA");
        tea.setItemColor("#FFF");
        ItemDao.getInstance(null).updateItem(tea);
        host.current().startActivity(new Intent(host.current(), ManagementTabletActivity.class)
                .putExtra("TYPE", ManagementTabletActivity.TYPE_ITEM_MANAGE));
        host.run(2000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Tea"));
    }

    @Test
    public void itemSavedWithAColourAndPictureCarriesThemToTheCloudAndTheSaleTab() throws Exception {
        CateActivity.openCreateItem(host.current(), null);
        host.run(1000);
        host.type("edt_item_name", "Mango juice");
        host.type("edt_price", "25000");
        host.click("unit");
        host.click("Cup");
        host.click("logo");
        host.click("color2");
        host.click("setting_more"); // the image dialog's confirm
        host.click("logo");
        host.click("pick_image");
        // The gallery hands back the picked picture, as Android does.
        Activity form = host.current();
        File picture = new File(form.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity shadow = Shadows.shadowOf(form);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // the upload's progress dialog closes when the cloud has answered
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) host.run(100);
        host.click("setting_more");
        host.click("setting_more"); // the form's save
        JsonObject item = null;
        for (int i = 0; i < 50 && item == null; i++) {
            host.run(100);
            item = (JsonObject) server.getRecords().find("v3/pos-client/item",
                    Collections.singletonMap("item_name", "Mango juice"), false);
        }
        assertEquals("#0560A6", item.get("item_color").getAsString());
        String thumb = item.get("image_path_thumb").getAsString();
        assertTrue(String.valueOf(item), thumb.startsWith(server.baseUrl() + "images/")
                && thumb.equals(item.get("image_path").getAsString() + "?width=185"));
        host.run(3000);
        openSaleTab();
        // the picture, kept with the colour, is what the tile shows
        SimpleDraweeView tile = tileOf(host.current().getWindow().getDecorView(), "Mango juice").findViewById(R.id.image);
        assertTrue(String.valueOf(tile.getController()).contains("uri=" + thumb));
    }
}
