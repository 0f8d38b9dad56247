// Part of the cloud API stand-in (see CloudApiStandIn): what the app has sent, kept in memory, and
// the answers built from it. One shop (company, brand, store) is made at the first device
// registration; devices, sign-ins and every other posted record (menu items, sales, shifts ...) are
// kept per endpoint path and found again by the fields the app asks for. A posted record without an
// id gets one, and a change to a menu or store table raises that table's server revision. The back
// office's part (device roles, store settings, cities, units ...) is loaded from a file.
package com.norrevik.fabi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD.Response;

public class StandInRecords {

    /** The table the store record is kept in; any GET of a ".../store" path reads it. */
    static final String STORE_TABLE = "v3/pos-client/store";

    /** The table the partner (delivery) orders are kept in, as the POS polls them. */
    static final String ORDER_TABLE = "v3/forward/food-book/pos-client/get-order";

    /** The canteen's tickets (the back office's records), each under its ticket id as "id". */
    static final String TICKET_TABLE = "v3/forward/canteen/pos-client/internal/pos/ticket";

    /** Where the server revisions of the app's synced tables are read. */
    static final String REVISION_TABLE = "v1/pos-devices/revisions";

    /** A PDA order's removal from the cloud's PDA list (v1/pda-order/pos/sales). */
    private static final String PDA_SALE_REMOVAL = "v1/pda-order/pos/sale";

    /** The DELETEs that remove from another path than their own: a device's unlock frees its locks, a removal a PDA order. */
    private static final Map<String, String> DELETE_FROM = new HashMap<>();

    static {
        DELETE_FROM.put("v1/pda-order/orders/unlock", "v1/pda-order/orders/lock");
        DELETE_FROM.put(PDA_SALE_REMOVAL, "v1/pda-order/pos/sales");
    }

    /** The synced tables that carry a server revision, by the last part of their path (dashes as underscores). */
    private static final java.util.Set<String> REVISED = new java.util.HashSet<>(java.util.Arrays.asList(
            "promotion", "unit", "city", "item", "item_class", "source", "item_type", "discount", "discount_payment",
            "service_charge", "area", "table", "customization", "package", "payment_method", "store", "printer_position",
            "printer", "bill_template", "discount_membership", "quantity_day", "printer_all"));

    /** A request the stand-in refuses, with its HTTP status. */
    static class Refused extends RuntimeException {
        final Response.IStatus status;

        Refused(Response.IStatus status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private JsonObject shop;
    private JsonObject lastSession;
    /** The back office's records: "store" (merged into the store), "devices" (by device code), "records" (by path). */
    private JsonObject backOffice = new JsonObject();
    private int posIds;

    /**
     * Loads the back office's records: what the app only reads and no screen of it writes. Licence and
     * expiry fields are never taken from it.
     */
    public synchronized void loadBackOffice(JsonObject office) {
        backOffice = office.deepCopy();
        dropLicenceFields(backOffice);
        if (shop != null) {
            mergeStore();
        }
        JsonObject byPath = backOffice.has("records") ? backOffice.getAsJsonObject("records") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : byPath.entrySet()) {
            keep(e.getKey(), e.getValue(), true);
        }
    }

    /** Registers the device of the posted session; a device code that is empty once trimmed is refused. */
    public synchronized JsonObject registerDevice(JsonObject session) {
        String code = text(session, "device_code").trim();
        if (code.isEmpty()) {
            throw new Refused(Response.Status.BAD_REQUEST, "The device code is empty");
        }
        String deviceId = text(session, "device_id");
        JsonObject device = devices.containsKey(deviceId) ? devices.get(deviceId) : new JsonObject();
        merge(device, session);
        merge(device, shop(code));
        if (text(device, "device_token").isEmpty()) {
            device.addProperty("id", newId());
            device.addProperty("device_token", newId());
            device.addProperty("pos_code", newId());
            device.addProperty("access_token", newId());
            device.addProperty("pos_id", String.valueOf(++posIds));
            device.addProperty("pos_uid", newId());
        }
        devices.put(deviceId, device);
        return withServerTime(device);
    }

    /** Every kept device registration. */
    public synchronized List<JsonObject> devices() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject device : devices.values()) all.add(device.deepCopy());
        return all;
    }

    /** The kept registration of a device id, or null for a device never registered. */
    public synchronized JsonObject device(String deviceId) {
        JsonObject device = devices.get(deviceId == null ? "" : deviceId);
        return device == null ? null : withServerTime(device);
    }

    public synchronized JsonObject updateDevice(JsonObject session) {
        JsonObject device = devices.get(text(session, "device_id"));
        if (device == null) {
            throw new Refused(Response.Status.NOT_FOUND, "The device is not registered");
        }
        merge(device, session);
        merge(device, shop);
        return withServerTime(device);
    }

    public synchronized JsonObject removeDevice(JsonObject session) {
        return devices.remove(text(session, "device_id"));
    }

    /**
     * Plain sign-in: the first sign-in of an email makes its account with that password; later ones
     * must give the same password. An account signs in as the shop's owner, or an employee the back office lists
     * with the role given there.
     */
    public synchronized JsonObject signIn(JsonObject credentials) {
        String email = text(credentials, "email").trim();
        String password = text(credentials, "password");
        if (email.isEmpty() || password.isEmpty()) {
            throw new Refused(Response.Status.UNAUTHORIZED, "Email and password are required");
        }
        JsonObject account = accounts.get(email);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id", newId());
            account.addProperty("email", email);
            account.addProperty("full_name", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
            account.addProperty("password", password);
            JsonObject role = new JsonObject();
            role.addProperty("id", newId());
            role.addProperty("role_id", "OWNER");
            role.addProperty("role_name", "Owner");
            // an employee the back office lists (accounts/v1/users) signs in with the role given there
            for (JsonObject employee : table(tableOf("accounts/v1/users"))) {
                JsonElement listed = employee.get("user");
                if (listed != null && listed.isJsonObject() && email.equals(text(listed.getAsJsonObject(), "email"))
                        && employee.has("user_role")) role = employee.getAsJsonObject("user_role").deepCopy();
            }
            account.add("role", role);
            accounts.put(email, account);
        } else if (!password.equals(text(account, "password"))) {
            throw new Refused(Response.Status.UNAUTHORIZED, "Wrong email or password");
        }
        JsonObject user = account.deepCopy();
        user.remove("password");
        JsonObject session = new JsonObject();
        session.add("user_role", user.remove("role"));
        session.add("user", user);
        session.addProperty("token", newId());
        JsonArray stores = new JsonArray();
        for (JsonObject store : table(STORE_TABLE)) {
            stores.add(store.deepCopy());
        }
        session.add("stores", stores);
        if (shop != null) {
            JsonObject company = new JsonObject();
            company.addProperty("id", text(shop, "company_uid"));
            session.add("company", company);
        }
        lastSession = session;
        return session.deepCopy();
    }

    /** A new token for the signed-in session; refused when nobody has signed in. */
    public synchronized JsonElement refreshToken() {
        if (lastSession == null) {
            throw new Refused(Response.Status.UNAUTHORIZED, "Nobody has signed in");
        }
        lastSession.addProperty("token", newId());
        return lastSession.get("token");
    }

    public synchronized JsonObject lastSession() {
        return lastSession == null ? null : lastSession.deepCopy();
    }

    /** The kept records of a path that carry the asked values, one page of them or the first. */
    public synchronized JsonElement find(String path, Map<String, String> query, boolean list) {
        JsonArray found = new JsonArray();
        for (JsonObject row : table(tableOf(path))) {
            // a sale the main POS sends back to the POS sales has no status: it is none of the new orders a status asks
            if (POS_SALES.equals(path) && query.containsKey("status") && !row.has("status")) continue;
            if (matches(row, query)) found.add(withCustomization(row.deepCopy()));
        }
        if (!list) {
            return found.size() == 0 ? null : found.get(0);
        }
        int perPage = number(query, "results_per_page", number(query, "limit", Integer.MAX_VALUE));
        int first = (number(query, "page", 1) - 1) * perPage;
        JsonArray page = new JsonArray();
        for (int i = Math.max(first, 0); i < found.size() && page.size() < perPage; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    /** Copies of the records kept under a path. */
    public synchronized List<JsonObject> rows(String path) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject row : table(tableOf(path))) copies.add(row.deepCopy());
        return copies;
    }

    /** Keeps a posted record (or each of a posted list), replacing one with the same id. */
    public synchronized JsonElement keep(String path, JsonElement body, boolean list) {
        if (body == null || body.isJsonNull()) {
            return null;
        }
        List<JsonObject> rows = table(tableOf(path));
        JsonArray kept = new JsonArray();
        Iterable<JsonElement> items = body.isJsonArray() ? body.getAsJsonArray() : java.util.Collections.singletonList(body);
        for (JsonElement item : items) {
            if (!item.isJsonObject()) continue;
            JsonObject row = item.getAsJsonObject().deepCopy();
            if (text(row, "id").isEmpty()) {
                // the cloud gives a new record its id; a sale sent again (a revision row of a table
                // named again) keeps the one it got
                String key = REVISION_TABLE.equals(path) ? "table_name" : "tran_id";
                String value = text(row, key);
                String known = null;
                for (JsonObject old : rows) {
                    if (!value.isEmpty() && value.equals(text(old, key))) known = text(old, "id");
                }
                row.addProperty("id", known == null || known.isEmpty() ? newId() : known);
            }
            String id = text(row, "id");
            rows.removeIf(old -> id.equals(text(old, "id")));
            rows.add(row);
            kept.add(row.deepCopy());
        }
        if (kept.size() > 0) raiseRevision(path);
        if (list || body.isJsonArray()) {
            return kept;
        }
        return kept.size() == 0 ? body : kept.get(0);
    }

    /** An item with a customization (customization_uid) carries that customization's options, as the cloud joins them. */
    private JsonObject withCustomization(JsonObject row) {
        String uid = text(row, "customization_uid");
        if (uid.isEmpty() || row.has("customizations")) return row;
        for (JsonObject customization : table("v3/pos-client/customization")) {
            if (uid.equals(text(customization, "id")) && customization.has("data")) {
                row.add("customizations", customization.get("data").deepCopy());
            }
        }
        return row;
    }

    /** A category posted with the items it is applied to (list_item, their item ids): the cloud moves them into it. */
    public synchronized void moveItemsInto(JsonObject category) {
        JsonElement listed = category.get("list_item");
        if (listed == null || !listed.isJsonArray()) return;
        boolean moved = false;
        for (JsonObject item : table("v3/pos-client/item")) {
            if (!item.has("item_id") || !listed.getAsJsonArray().contains(item.get("item_id"))) continue;
            item.addProperty("item_type_id", text(category, "item_type_id"));
            item.addProperty("item_type_name", text(category, "item_type_name"));
            item.addProperty("item_type_uid", text(category, "id"));
            moved = true;
        }
        if (moved) raiseRevision("v3/pos-client/item");
    }

    /** A new device's code, as the cloud gives a device made in the app. */
    public synchronized String newDeviceCode() {
        return "D" + newId().replace("-", "").substring(0, 7).toUpperCase();
    }

    /**
     * Removes the kept records of a path that carry the asked values (a row's sale too: a PDA list row carries its
     * tran id there). A device's unlock frees its table locks (kept under the lock path) and a PDA order's removal
     * takes the shop's order off the PDA list, each only for the shop's company, brand and store and a device or tran
     * id given; they answer one object, as the app reads it (success, and for the removal whether the order was found).
     */
    public synchronized JsonElement delete(String path, Map<String, String> query) {
        String from = DELETE_FROM.getOrDefault(path, path);
        // an unlock or a removal acts on the shop it names, for the device or order it names (none when a value is empty)
        boolean named = shop != null && text(shop, "company_uid").equals(query.get("company_uid"))
                && text(shop, "brand_uid").equals(query.get("brand_uid")) && text(shop, "store_uid").equals(query.get("store_uid"))
                && !query.containsValue("");
        JsonArray removed = new JsonArray();
        for (Iterator<JsonObject> it = table(tableOf(from)).iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            JsonElement sale = row.get("sale");
            if ((named || !DELETE_FROM.containsKey(path)) && matches(row, query)
                    && (sale == null || !sale.isJsonObject() || matches(sale.getAsJsonObject(), query))) {
                removed.add(row);
                it.remove();
            }
        }
        if (removed.size() > 0) raiseRevision(from);
        if (!DELETE_FROM.containsKey(path)) return removed;
        JsonObject done = new JsonObject();
        done.addProperty("success", named);
        if (path.equals(PDA_SALE_REMOVAL)) done.addProperty("saleFound", removed.size() > 0);
        return done;
    }

    /**
     * Moves a partner order (kept under get-order) to the posted status. An order already confirmed,
     * cancelled or completed keeps its status: the answer then has no data, the status as
     * extra_data and an error.
     */
    public synchronized JsonObject changeOrderStatus(JsonObject change) {
        JsonObject order = null;
        for (JsonObject row : table(ORDER_TABLE)) {
            if (text(row, "foodbook_code").equals(text(change, "foodbook_code"))) order = row;
        }
        if (order == null) {
            throw new Refused(Response.Status.NOT_FOUND, "No order " + text(change, "foodbook_code"));
        }
        JsonObject out = new JsonObject();
        String status = text(order, "status");
        if (status.matches("CONFIRMED|CANCELLED|COMPLETED")) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 409);
            error.addProperty("message", "The order is already " + status);
            out.add("error", error);
            out.addProperty("extra_data", status);
            return out;
        }
        order.addProperty("status", text(change, "status"));
        order.addProperty("note", text(change, "note"));
        out.addProperty("data", text(change, "status"));
        return out;
    }

    /**
     * The canteen ticket of the asked ticket id and POS, or null for none; a use marks it USED at the
     * server's time (seconds). Using an unknown ticket is refused.
     */
    public synchronized JsonObject canteenTicket(JsonObject asked, boolean use) {
        for (JsonObject ticket : table(TICKET_TABLE)) {
            if (text(ticket, "id").equals(text(asked, "ticket_id")) && matches(ticket, posOf(asked))) {
                if (use) {
                    ticket.addProperty("status", "USED");
                    ticket.addProperty("used_at_ts", System.currentTimeMillis() / 1000);
                }
                return ticket.deepCopy();
            }
        }
        if (use) {
            throw new Refused(Response.Status.NOT_FOUND, "No ticket " + text(asked, "ticket_id"));
        }
        return null;
    }

    /**
     * The canteen's report for the asked POS, a row per item: the tickets dated before today (pre_)
     * and from today (now_), each with the quantity ticketed (count), used (completed) and left (stock).
     */
    public synchronized JsonArray canteenReport(JsonObject asked) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject ticket : table(TICKET_TABLE)) {
            if (!matches(ticket, posOf(asked)) || !ticket.has("order_data_item")) continue;
            String when = ticket.get("ticket_date_ts").getAsLong() * 1000 < today.getTimeInMillis() ? "pre_" : "now_";
            boolean used = "USED".equals(text(ticket, "status"));
            for (JsonElement item : ticket.getAsJsonArray("order_data_item")) {
                JsonObject line = item.getAsJsonObject();
                JsonObject row = rows.computeIfAbsent(text(line, "Item_Name"), k -> new JsonObject());
                row.addProperty("name", text(line, "Item_Name"));
                for (String key : new String[]{when + "count", when + (used ? "completed" : "stock")}) {
                    row.addProperty(key, (row.has(key) ? row.get(key).getAsDouble() : 0) + line.get("Quantity").getAsDouble());
                }
            }
        }
        JsonArray report = new JsonArray();
        for (JsonObject row : rows.values()) report.add(row);
        return report;
    }

    /** The POS a canteen request comes from, as fields to match. */
    private static Map<String, String> posOf(JsonObject asked) {
        Map<String, String> pos = new HashMap<>();
        pos.put("pos_parent", text(asked, "pos_parent"));
        pos.put("pos_id", text(asked, "pos_id"));
        return pos;
    }

    /** The store's POS sales: a PDA's or a net client's new order (status CREATED) and each sale the main POS sends back. */
    static final String POS_SALES = "v1/pda-order/pos/sales";

    /** The tables' orders the devices hold (a lock each: device, table, tran id), as the main POS reads them (orders/sync). */
    static final String LOCKS = "v1/pda-order/orders/lock";

    /** The last form of each sale the POS sales carry, by its tran id. */
    private Map<String, JsonObject> posSales() {
        Map<String, JsonObject> sales = new LinkedHashMap<>();
        for (JsonObject row : table(POS_SALES)) {
            JsonElement sale = row.get("sale");
            if (sale != null && sale.isJsonObject()) sales.put(text(sale.getAsJsonObject(), "tran_id"), sale.getAsJsonObject());
        }
        return sales;
    }

    /** The sales the cloud holds at the asked area and table (an empty or missing one: any). */
    public synchronized JsonArray tableSales(Map<String, String> query) {
        JsonArray found = new JsonArray();
        String area = query.getOrDefault("area_id", ""), table = query.getOrDefault("table_id", "");
        for (JsonObject sale : posSales().values()) {
            if ((area.isEmpty() || area.equals(text(sale, "area_id"))) && (table.isEmpty() || table.equals(text(sale, "table_id")))) found.add(sale.deepCopy());
        }
        return found;
    }

    /** The sale the cloud holds under a tran id, or null. */
    public synchronized JsonObject posSale(String tranId) {
        JsonObject sale = posSales().get(tranId == null ? "" : tranId);
        return sale == null ? null : sale.deepCopy();
    }

    /**
     * A device's lock of a table's order (orders/lock), or its taking over the lock of that id (orders/replace):
     * refused while another device holds the order. Kept, it replaces the device's earlier lock and carries the
     * time as its revision; the answer has the lock ("order") and the sale the cloud holds for it.
     */
    public synchronized JsonObject lock(JsonObject asked, boolean replace) {
        List<JsonObject> locks = table(LOCKS);
        String device = text(asked, "device_code");
        JsonObject held = null;
        for (JsonObject lock : locks) {
            if (replace ? text(lock, "id").equals(text(asked, "id"))
                    : !text(asked, "tran_id").isEmpty() && text(lock, "tran_id").equals(text(asked, "tran_id"))) held = lock;
        }
        JsonObject out = new JsonObject();
        boolean taken = replace ? held != null : held == null || device.equals(text(held, "device_code"));
        if (taken) {
            JsonObject lock = replace ? held : asked.deepCopy();
            if (replace) {
                for (String key : new String[]{"device_code", "device_name", "employee_id", "employee_name", "type_device", "source"}) {
                    if (asked.has(key)) lock.add(key, asked.get(key).deepCopy());
                }
            }
            final JsonObject kept = lock;
            locks.removeIf(old -> old == kept || device.equals(text(old, "device_code")));
            if (text(lock, "id").isEmpty()) lock.addProperty("id", newId());
            lock.addProperty("revision", System.currentTimeMillis());
            locks.add(lock);
            held = lock;
            JsonObject sale = posSale(text(lock, "tran_id"));
            if (sale != null) out.add("sale", sale);
        }
        out.addProperty("success", taken);
        if (held != null) out.add("order", held.deepCopy());
        return out;
    }

    /** A DNS-over-HTTPS answer: every name is at this machine's address. */
    public JsonObject resolve(String name, String type, String address) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", 0);
        JsonArray answers = new JsonArray();
        if ("A".equals(type)) {
            JsonObject a = new JsonObject();
            a.addProperty("name", name);
            a.addProperty("type", 1);
            a.addProperty("data", address);
            answers.add(a);
        }
        out.add("Answer", answers);
        return out;
    }

    /** The shop, made at the first registration with uids of its own; it holds no licence. */
    private JsonObject shop(String deviceCode) {
        if (shop == null) {
            shop = new JsonObject();
            shop.addProperty("company_uid", newId());
            shop.addProperty("brand_uid", newId());
            shop.addProperty("store_uid", newId());
            shop.addProperty("company_id", text(shop, "company_uid"));
            shop.addProperty("brand_id", text(shop, "brand_uid"));
            shop.addProperty("store_id", text(shop, "store_uid"));
            // the report ids the app asks with: merchant and account for the brand, shop for the company, branch for the store
            shop.addProperty("merchant_id", text(shop, "brand_uid"));
            shop.addProperty("account_id", text(shop, "brand_uid"));
            shop.addProperty("shop_id", text(shop, "company_uid"));
            shop.addProperty("branch_id", text(shop, "store_uid"));
            shop.addProperty("store_code", deviceCode);
            shop.addProperty("branch_code", deviceCode);
            shop.addProperty("store_name", "Store " + deviceCode);
            JsonObject store = new JsonObject();
            store.addProperty("id", text(shop, "store_uid"));
            store.addProperty("store_id", text(shop, "store_id"));
            store.addProperty("store_name", text(shop, "store_name"));
            store.addProperty("brand_uid", text(shop, "brand_uid"));
            store.addProperty("company_uid", text(shop, "company_uid"));
            table(STORE_TABLE).add(store);
            mergeStore();
        }
        return shop;
    }

    /** The back office's store fields, merged into the store record (and its city into the shop's devices). */
    private void mergeStore() {
        if (!backOffice.has("store")) return;
        JsonObject office = backOffice.getAsJsonObject("store");
        for (JsonObject store : table(STORE_TABLE)) {
            deepMerge(store, office);
        }
        if (office.has("city_id")) {
            shop.addProperty("city_uid", text(office, "city_id"));
        }
        raiseRevision(STORE_TABLE);
    }

    /**
     * Raises the server revision of the synced table a path belongs to, so the app's revision check
     * pulls the change.
     */
    private void raiseRevision(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        String name = "quantity-days".equals(last) ? "quantity_day" : "printer-by-store".equals(last) ? "printer_all" : last.replace('-', '_');
        if (!REVISED.contains(name)) return;
        JsonObject revision = null;
        for (JsonObject row : table(REVISION_TABLE)) {
            if (name.equals(text(row, "table_name"))) revision = row;
        }
        if (revision == null) {
            revision = new JsonObject();
            revision.addProperty("id", newId());
            revision.addProperty("table_name", name);
            // the app's revision rows start at 1 (TableSync), so a table's first change gives 2
            revision.addProperty("server_revision", 1);
            table(REVISION_TABLE).add(revision);
        }
        revision.addProperty("server_revision", revision.get("server_revision").getAsLong() + 1);
    }

    /** A copy of a device record with the back office's settings for its code and the server's time. */
    private JsonObject withServerTime(JsonObject device) {
        JsonObject devicesByCode = backOffice.has("devices") ? backOffice.getAsJsonObject("devices") : new JsonObject();
        JsonElement office = devicesByCode.get(text(device, "device_code"));
        if (office != null && office.isJsonObject()) {
            deepMerge(device, office.getAsJsonObject());
        }
        JsonObject answer = device.deepCopy();
        answer.addProperty("server_time", System.currentTimeMillis());
        return answer;
    }

    private static void deepMerge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                deepMerge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private static void dropLicenceFields(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) dropLicenceFields(item);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            object.keySet().removeIf(key -> key.toLowerCase().matches(".*(licen|expir|trial|renew).*"));
            for (Map.Entry<String, JsonElement> e : object.entrySet()) dropLicenceFields(e.getValue());
        }
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static String tableOf(String path) {
        return path.endsWith("/store") ? STORE_TABLE : path;
    }

    /** A row matches when every asked field it carries has the asked value; an empty value asks for any. */
    private static boolean matches(JsonObject row, Map<String, String> query) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            JsonElement v = row.get(e.getKey());
            if (v != null && v.isJsonPrimitive() && !v.getAsString().equals(e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        try {
            int n = Integer.parseInt(query.get(key));
            return n > 0 ? n : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }
}
