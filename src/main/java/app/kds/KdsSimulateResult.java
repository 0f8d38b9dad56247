/*
 * Gson fills these fields from the simulate_result object of a KDS reply, using their
 * SerializedName keys. KdsSimulateParser picks its status from displayed on a first print and from
 * whether issues is empty on a reprint. Issue holds one reported problem, and the constants are
 * issue code strings.
 */
package app.kds;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class KdsSimulateResult {

    @SerializedName("version")
    public String version;

    @SerializedName("device_code")
    public String deviceCode;

    @SerializedName("mode")
    public String mode;

    @SerializedName("reprint")
    public boolean reprint;

    /**
     * Read only for non-reprint simulations: true gives STATUS_DISPLAYED, false
     * STATUS_NOT_DISPLAYED.
     */
    @SerializedName("displayed")
    public boolean displayed;

    @SerializedName("items_received")
    public int itemsReceived;

    @SerializedName("items_shown")
    public int itemsShown;

    /**
     * Starts empty; a JSON null makes the field null, which the parser treats as no issues.
     */
    @SerializedName("issues")
    public List<Issue> issues = new ArrayList<>();

    /**
     * One reported problem; any entry, whatever its code, makes a reprint report
     * STATUS_REPRINT_ISSUES.
     */
    public static final class Issue {
        @SerializedName("code")
        public String code;

        @SerializedName("item")
        public String item;

        @SerializedName("detail")
        public String detail;
    }

    // --- STRINGs ---------------------------------------------------
    public static final String DEVICE_MISMATCH    = "DEVICE_MISMATCH";
    public static final String NO_ITEMS           = "NO_ITEMS";
    public static final String ITEM_NO_TYPE       = "ITEM_NO_TYPE";
    public static final String QTY_INVALID        = "QTY_INVALID";
    public static final String FILTERED_BY_POSITION = "FILTERED_BY_POSITION";
    public static final String MODE_NO_TICKET        = "MODE_NO_TICKET";
    public static final String INSERT_FAIL        = "INSERT_FAIL";
    public static final String RETURN_LINE        = "RETURN_LINE";
    public static final String STATUS_NOT_COOKING = "STATUS_NOT_COOKING";
    public static final String ALREADY_EXISTS     = "ALREADY_EXISTS";
    public static final String KDS_ERROR          = "KDS_ERROR";
    public static final String MORE_ISSUES      = "MORE_ISSUES";
}
