// Stand-in for the shop's cloud API (the Retrofit interfaces in com.norrevik.fabi.restful), which
// can't be had here: a small HTTP server on NanoHTTPD, on this machine, that keeps what the app
// sends (device registrations, store, menu, sales ...) in StandInRecords and answers from it.
// Sign-in is a plain stand-in; every licence and licence-payment call is refused. It also answers
// the DNS-over-HTTPS queries of the app's DNS failover with this machine's address.
// The app reaches it through the "fabi.api.url" setting (RetrofitClients), e.g. baseUrl(). On the
// same port it serves the cloud's realtime socket (StandInSocket, socket()) at /socket.io/.
package com.norrevik.fabi.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoWSD;

public class CloudApiStandIn extends NanoWSD {

    /** Lists the app reads from another path than the one it posts the records to. */
    private static final Map<String, String> READ_FROM = new HashMap<>();

    static {
        READ_FROM.put("pos/v1/shifts", "v3/pos-client/shift");
        READ_FROM.put("v3/pos-client/get-sale-by-shift-id", "v3/pos-client/sale");
        READ_FROM.put("v1/pda-order/orders/sync", StandInRecords.LOCKS);
    }

    /** The setting naming the back-office file loaded at the start (see StandInRecords.loadBackOffice). */
    public static final String BACK_OFFICE_FILE = "fabi.backoffice.file";

    private final StandInRecords records = new StandInRecords();
    private final StandInReports reports = new StandInReports(records);
    private final StandInSocket socket = new StandInSocket();
    private final Gson gson = new Gson();
    private volatile boolean reachable = true;
    private final List<String> requests = new ArrayList<>();
    /** Uploaded files by the name they are served under (images/NAME). */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /** Port 0 takes a free port; see getListeningPort() after start(). */
    public CloudApiStandIn(int port) {
        super("127.0.0.1", port);
        String office = System.getProperty(BACK_OFFICE_FILE, "");
        if (!office.isEmpty()) {
            try {
                records.loadBackOffice(JsonParser.parseString(new String(
                        java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(office)), "UTF-8")).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalArgumentException("Back-office file " + office + " can't be read", e);
            }
        }
    }

    /** The API base address for the "fabi.api.url" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/api/";
    }

    public StandInRecords getRecords() {
        return records;
    }

    /** The cloud's realtime socket, served on this port. */
    public StandInSocket socket() {
        return socket;
    }

    /** The requests received since the last call (method, path and the body on one line), and forgets them. */
    public List<String> takeRequests() {
        synchronized (requests) {
            List<String> taken = new ArrayList<>(requests);
            requests.clear();
            return taken;
        }
    }

    /** While false, the cloud is down: every request is answered 503 and nothing is kept. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!reachable) {
            Response down = error(Response.Status.SERVICE_UNAVAILABLE, "The cloud is down");
            down.closeConnection(true);
            return down;
        }
        if (socket.serves(session)) {
            return super.serve(session);
        }
        String path = session.getUri().replaceFirst("^/+", "").replaceFirst("^api/", "");
        Map<String, String> query = new HashMap<>();
        // the request's own parameters (before its body is read): a kept-alive connection keeps an earlier
        // request's query string, so a request without parameters has none
        String asked = session.getParameters().isEmpty() ? null : session.getQueryParameterString();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            query.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        try {
            JsonElement body = readBody(session);
            String line = body == null ? "" : " " + body.toString().replaceAll("\\s+", " ");
            synchronized (requests) {
                requests.add(session.getMethod() + " " + path + (asked == null ? "" : "?" + asked) + line);
            }
            JsonElement revisions = records.find(StandInRecords.REVISION_TABLE, new HashMap<>(), true);
            Method method = session.getMethod();
            Response answer = answer(method, path, query, body);
            JsonElement raised = records.find(StandInRecords.REVISION_TABLE, new HashMap<>(), true);
            if (method == Method.POST && path.matches("v1/pda-order/(pos/)?sales") && body != null && body.isJsonObject()
                    && "CREATED".equals(StandInRecords.text(body.getAsJsonObject(), "status"))) {
                // a PDA's new order over the internet, or a net client's command: the cloud tells the store's POS devices of it
                JsonObject sale = body.getAsJsonObject().has("sale") ? body.getAsJsonObject().getAsJsonObject("sale") : new JsonObject();
                JsonObject told = new JsonObject();
                told.addProperty("tran_id", StandInRecords.text(sale, "tran_id"));
                socket.send("sale updated", told.toString());
            }
            if (!raised.equals(revisions)) {
                // as the cloud does when a synced table changes: the devices get the new revisions
                socket.send("update_revision", "{\"data\":" + raised + "}");
            }
            return answer;
        } catch (StandInRecords.Refused r) {
            return error(r.status, r.getMessage());
        } catch (Exception e) {
            return error(Response.Status.BAD_REQUEST, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return socket.open(handshake);
    }

    @Override
    public void stop() {
        socket.stop();
        super.stop();
    }

    private Response answer(Method method, String path, Map<String, String> query, JsonElement body) {
        if (path.equals("generate_204")) {
            // the connectivity check of the app's network diagnostics ("fabi.netcheck.url")
            return newFixedLengthResponse(Response.Status.NO_CONTENT, null, "");
        }
        if (path.startsWith("images/") && uploads.containsKey(path.substring(7))) {
            byte[] file = uploads.get(path.substring(7));
            return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new java.io.ByteArrayInputStream(file), file.length);
        }
        if (path.startsWith("dns/")) {
            return json(records.resolve(query.get("name"), query.get("type"), getHostname()));
        }
        String lower = path.toLowerCase();
        if (lower.contains("billing") || lower.contains("licen") || lower.contains("renew")) {
            return error(Response.Status.FORBIDDEN, "Licence requests are refused by this server");
        }
        if (path.endsWith("/sendMessage")) {
            // the chat webhook ("fabi.webhook.url" set to baseUrl()): its messages are kept
            return json(records.keep("sendMessage", gson.toJsonTree(query), false));
        }
        JsonElement report = reports.answer(method.name(), path, query, body);
        if (report != null) {
            return json(report);
        }
        if (method == Method.POST && path.equals("v3/pos-client/pos-device") && StandInRecords.text(body.getAsJsonObject(), "device_code").isEmpty()) {
            // a device made in the app gets its code from the cloud (the code that device then registers with)
            body.getAsJsonObject().addProperty("device_code", records.newDeviceCode());
        }
        JsonElement data;
        switch (path) {
            case "accounts/v1/user/login":
                data = records.signIn(body.getAsJsonObject());
                break;
            case "accounts/v1/user/me":
                data = records.lastSession();
                break;
            case "accounts/v1/user/refresh-token":
                data = records.refreshToken();
                break;
            case "v1/pos-devices/register":
                data = records.registerDevice(body.getAsJsonObject());
                break;
            case "v1/pos-devices/reactive":
                data = records.device(query.get("device_id"));
                break;
            case "v1/pos-devices/active":
                data = records.updateDevice(body.getAsJsonObject());
                break;
            case "v1/pos-devices/destroy":
                data = records.removeDevice(body.getAsJsonObject());
                break;
            case "v3/forward/food-book/pos-client/change-order-status":
            case "v3/forward/food-book/pos-client/order-online-confirm":
                return json(records.changeOrderStatus(body.getAsJsonObject()));
            case StandInRecords.TICKET_TABLE:
                // the canteen's tickets: the back office writes them, a scan looks one up (POST), a use marks it (PUT)
                data = records.canteenTicket(body.getAsJsonObject(), method == Method.PUT);
                break;
            case StandInRecords.TICKET_TABLE + "/statistic":
                data = records.canteenReport(body.getAsJsonObject());
                break;
            case "v3/forward/food-book/pos-client/get-qr-code": {
                // The QR the customer scans: the payment it asks for, with the partner's transaction id.
                JsonObject asked = records.keep(path, body, false).getAsJsonObject();
                JsonObject qr = new JsonObject();
                qr.addProperty("data", "pay:" + StandInRecords.text(asked, "payment_method") + "?tran_id="
                        + StandInRecords.text(asked, "tran_id") + "&amount=" + StandInRecords.text(asked, "amount"));
                qr.addProperty("transaction_id", StandInRecords.text(asked, "id"));
                return json(qr);
            }
            case "v3/pos-client/image/upload": {
                // the cloud keeps an uploaded picture and answers the address it serves it at
                JsonObject image = records.keep(path, body, false).getAsJsonObject();
                image.addProperty("image_url", baseUrl() + "images/" + StandInRecords.text(image, "file"));
                data = image;
                break;
            }
            case "v1/pda-order/sales":
                if (method == Method.GET) {
                    // the orders at the store's tables, as the net clients' table maps read them
                    data = records.tableSales(query);
                    break;
                }
                // a net client's command: the cloud passes it on to the store's main POS as a new POS sale (CREATED)
                body.getAsJsonObject().addProperty("status", "CREATED");
                data = records.keep(StandInRecords.POS_SALES, body, false);
                break;
            case "v1/pda-order/view-sale-order":
                data = records.posSale(query.get("tran_id"));
                break;
            case "v1/pda-order/orders/lock":
            case "v1/pda-order/orders/replace": {
                JsonObject locked = records.lock(body.getAsJsonObject(), path.endsWith("replace"));
                // a table a device takes: the cloud tells the store's devices of the lock
                if (locked.get("success").getAsBoolean()) socket.send("lock order", locked.get("order").toString());
                data = locked;
                break;
            }
            case "v3/forward/food-book/pos-client/create_edc_payment": {
                // the cloud passes a card payment on to the store's card terminal (EDC); none is connected here
                JsonObject error = new JsonObject();
                error.addProperty("code", 400);
                error.addProperty("message", "Card terminal (EDC) not connected");
                JsonObject out = new JsonObject();
                out.add("error", error);
                return json(out);
            }
            default:
                boolean list = ResponseShapes.isList(method.name(), path);
                if (method == Method.GET) {
                    data = records.find(READ_FROM.getOrDefault(path, path), query, list);
                    if (path.equals("pos/v1/shifts")) reports.addShiftTotals(data);
                } else if (method == Method.DELETE) {
                    data = records.delete(path, query);
                    if (path.equals("v1/pda-order/pos/sale") && data.getAsJsonObject().get("saleFound").getAsBoolean()) {
                        // a command the main POS took and removed: the store's devices hear of it as of a new one
                        JsonObject told = new JsonObject();
                        told.addProperty("tran_id", query.get("tran_id"));
                        socket.send("sale updated", told.toString());
                    }
                } else {
                    data = records.keep(path, body, list);
                    if (path.equals("v3/pos-client/sale")) reports.keepDebtSales(data);
                    if (path.equals("v3/pos-client/item-type") && data != null && data.isJsonObject()) {
                        // the cloud moves the items the category is applied to (list_item) into it
                        records.moveItemsInto(data.getAsJsonObject());
                    }
                }
        }
        JsonObject out = new JsonObject();
        out.add(ResponseShapes.dataKey(method.name(), path), data == null ? JsonNull.INSTANCE : data);
        return json(out);
    }

    /** The JSON body, or the form fields as an object; null when there is none. */
    private JsonElement readBody(IHTTPSession session) throws IOException, ResponseException {
        if (session.getMethod() != Method.POST && session.getMethod() != Method.PUT) {
            return null;
        }
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        String raw = files.get(session.getMethod() == Method.PUT ? "content" : "postData");
        if (raw != null && session.getMethod() == Method.PUT) {
            // a PUT body comes as the path of the temporary file that holds it
            raw = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(raw)), java.nio.charset.StandardCharsets.UTF_8);
        }
        if (raw != null && !raw.trim().isEmpty()) {
            return JsonParser.parseString(raw);
        }
        JsonObject form = new JsonObject();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            if (!e.getValue().isEmpty()) form.addProperty(e.getKey(), e.getValue().get(0));
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            if (file.getKey().equals("postData") || file.getKey().equals("content")) continue;
            // an uploaded file part: kept, and named in the form by the name it is served under
            String name = java.util.UUID.randomUUID() + ".jpg";
            uploads.put(name, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file.getValue())));
            form.addProperty("file", name);
        }
        return form;
    }

    private Response json(JsonElement out) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(out));
    }

    private Response error(Response.IStatus status, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", status.getRequestStatus());
        err.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", err);
        return newFixedLengthResponse(status, "application/json; charset=UTF-8", gson.toJson(out));
    }

    /** Runs the server alone: java ... CloudApiStandIn [port]. */
    public static void main(String[] args) throws IOException {
        CloudApiStandIn server = new CloudApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("fabi.api.url=" + server.baseUrl());
    }
}
