package app.kds;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Đọc structured simulate result do KDS trả về.
 */
public final class KdsSimulateParser {

    // ── Status constants ──────────────────────────
    public static final String STATUS_DISPLAYED     = "displayed";
    public static final String STATUS_NOT_DISPLAYED = "not_displayed";
    public static final String STATUS_REPRINT_OK    = "reprint_ok";
    public static final String STATUS_REPRINT_ISSUES= "reprint_issues";
    /** KDS không trả về simulate_result. */
    public static final String STATUS_OLD_KDS       = "old_kds";

    /** Status phản hồi khác "ok". */
    public static final String STATUS_TRANSPORT = "transport";

    private static final Gson gson = new Gson();

    private KdsSimulateParser() {}

    /**
     * Đọc simulate_result và trả về status.
     *
     * @param responseBase status phản hồi ("ok" = thành công)
     * @param printerAction JSON thô chứa simulate_result
     * @param reprint        true nếu là simulation in lại
     * @return SimulateResult (status + kết quả chi tiết đã parse)
     */
    public static SimulateResult parseSimulateResult(String responseBase, String printerAction,
                                                     boolean reprint) {
        // Any status other than "ok", including null, yields transport with no response.
        if (!"ok".equals(responseBase)) return new SimulateResult(STATUS_TRANSPORT, null);

        KdsSimulateResult simulate = null;
        if (printerAction != null) {
            try {
                // Malformed JSON, a non-object root, a missing or non-object simulate_result, or
                // any runtime error while mapping all end up as old_kds, indistinguishable from a
                // KDS that sends nothing.
                JsonElement root = JsonParser.parseString(printerAction);
                if (root instanceof JsonObject) {
                    JsonElement sr = root.getAsJsonObject().get("simulate_result");
                    if (sr != null && sr instanceof JsonObject) {
                        simulate = gson.fromJson(new JsonTreeReader(sr),
                                TypeToken.get(KdsSimulateResult.class));
                    }
                }
            } catch (RuntimeException ignored) {
                simulate = null;
            }
        }
        if (simulate == null) {
            return new SimulateResult(STATUS_OLD_KDS, null);
        }

        // A null issues list counts as empty.
        boolean noIssues = (simulate.issues == null ? new ArrayList<>() : simulate.issues).isEmpty();
        // A reprint is judged by issues alone, ignoring displayed. Otherwise only displayed
        // decides, and issues are ignored.
        if (reprint) {
            return new SimulateResult(noIssues ? STATUS_REPRINT_OK : STATUS_REPRINT_ISSUES, simulate);
        }
        return new SimulateResult(simulate.displayed ? STATUS_DISPLAYED : STATUS_NOT_DISPLAYED, simulate);
    }

    /**
     * response is null exactly for transport and old_kds.
     */
    public static final class SimulateResult {
        public final String status;
        public final KdsSimulateResult response; // null nếu không có / KDS cũ

        public SimulateResult(String status, KdsSimulateResult response) {
            this.status = status;
            this.response = response;
        }
    }
}
