/*
 * Lets a user test print routing without printing, in three ways: build a made-up order, re-run an
 * open sale as a reprint, or audit printer and KDS health. show() starts one background load of
 * items, combos, tables, areas, sources, open sales and printers, and posts the results into the
 * shared lists on the main thread. Until that post sets loaded, every picker and the run action
 * refuse to act. A run copies the current inputs and builds a print plan on a worker thread. The
 * plan, or the audit status, comes back through mainHandler and is drawn as grouped rows, while
 * running blocks mode changes and a second run.
 */
package com.norrevik.fabi.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import com.norrevik.fabi.bussiness.orderchange.PrintPlanBuilder;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugReport;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugReport2;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugRules;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugSnapshot;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugStatus;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugStatus.KdsStatus;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugStatus.PrinterStatus;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugTrace;
import com.norrevik.fabi.bussiness.printdebug.PrintStatusCollector;
import com.norrevik.fabi.bussiness.printdebug.PrintStatusParser;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.ToastUtil;
import combo.ComboDto;
import app.kds.KdsPrintTarget;
import app.kds.KdsSimulateParser;
import app.kds.KdsSimulateResult;
import app.kds.KdsSimulation;
import app.kds.KdsSimulator;
import app.kds.KdsStatusCodes;
import app.kds.SelectedItem;
import app.kds.SimulationSaleBuilder;
import app.config2.PrinterDevice2;
import channel.AgData;
import callback.FragmentHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Dialog giả lập in — gồm 3 chế độ:
 *  MODE_ORDER: tạo đơn ảo rồi xem đơn đi tới máy in / KDS nào
 *  MODE_REPRINT: chọn đơn đang mở rồi giả lập in lại bill
 *  MODE_KDS: chọn đơn thật, kiểm tra mạng máy in + KDS và đối chiếu món trên KDS
 */
public class PrintSimulateDialog extends AppDialog {

    private static final String LOG_TAG = "PrintSim";
    /**
     * Mode ids accepted by setMode. Only reprint and KDS are stored, as the reprintMode and
     * kdsMode flags; order mode is the state where both flags are false.
     */
    static final int MODE_ORDER = 0;
    static final int MODE_REPRINT = 1;
    static final int MODE_KDS = 2;
    /**
     * Leading marks for result titles and detail lines. colorIcon maps the three result colours
     * back to these constants, so a row's mark always matches the colour of its title.
     */
    private static final String CHECK_PREFIX = "\u2713 ";
    private static final String WARNING_PREFIX = "\u26a0 ";
    private static final String CROSS_PREFIX = "\u2715 ";
    /** Trên tablet rộng, không cho popup chiếm toàn bộ màn hình. */
    private static final int MAX_WIDTH_DP = 760;
    /**
     * Kept as the host for every SearchPickerDialog opened from this dialog; getContext() is used
     * for strings and views.
     */
    private final Activity activity;
    /**
     * Every worker thread (data load, sale load, audit, simulation) posts its results through this
     * handler, so the shared lists, the flags and all views are only changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both flags are set together in setMode, so at most one of them is true at a time.
     */
    private boolean reprintMode;
    private boolean kdsMode;
    /**
     * Changed only through setMode's guard and setRunning. While it is true, setMode and
     * runSimulation return at once, so the mode cannot change and no second run can start while a
     * worker is filling resultsLayout.
     */
    private boolean running;
    /** Dữ liệu đã load trong nền; true mới cho chọn/chạy. */
    private boolean loaded;
    /** Đã đẩy thread load rồi; gọi show() lần 2 không load lại. */
    private boolean loadStarted;
    /** Máy này có printer KDS không — quyết định có hiện mode KDS. */
    private boolean hasKdsPrinter;
    /** Đã cuộn popup xuống kết quả lần nào chưa. */
    private boolean scrolledToResults;

    // ===== View chung =====
    private final TextView modeOrderView;
    private final TextView modeReprintView;
    private final TextView modeKdsView;
    private final View orderBlock;
    private final View reprintBlock;
    private final View kdsBlock;
    /**
     * kdsSaleView shows the sale chosen for the KDS audit. kdsTraceLayout holds that sale's
     * per-order trace rows and is filled apart from resultsLayout.
     */
    private final TextView kdsSaleView;
    private final LinearLayout kdsTraceLayout;
    private final TextView hintView;
    /**
     * Both are rebuilt from scratch on every render. summaryView carries the one-paragraph status
     * above the rows and is hidden when the mode changes.
     */
    private final LinearLayout resultsLayout;
    private final ProgressBar progressBar;
    private final ScrollView scrollView;
    private final TextView summaryView;
    private final View okButton;
    /**
     * The label inside the ok button; setRunning swaps its text between run and running.
     */
    private final TextView runButton;

    // ===== View mode tạo đơn ảo =====
    private final TextView tableView;
    private final TextView sourceView;
    /**
     * Read only when a run starts, and passed as the paid flag to SimulationSaleBuilder.
     */
    private final SwitchCompat paidSwitch;
    /**
     * Container for the order-mode cart rows. refreshLines clears it and rebuilds it entirely from
     * lines.
     */
    private final LinearLayout linesLayout;

    // ===== View mode in lại =====
    private final TextView saleView;
    /**
     * Stays hidden from a reprint pick until loadSale posts back a sale for that same pick.
     */
    private final TextView saleItemsView;

    // ===== Dữ liệu load trong nền =====
    private final List<ItemDetail> items = new ArrayList<>();
    /**
     * Filled once, on the main thread, when loadData posts back. Until then they are empty, which
     * is why every picker first calls ensureLoaded.
     */
    private final List<DiningTable> tables = new ArrayList<>();
    private final List<AgData> sources = new ArrayList<>();
    private final List<Sale> sales = new ArrayList<>();
    /**
     * Id-to-name lookups built from the loaded areas and sources. areaName, sourceName and
     * mapNames use them and fall back to the raw id when no name is stored.
     */
    private final Map<String, String> areaNames = new HashMap<>();
    private final Map<String, String> sourceNames = new HashMap<>();

    // ===== State mode tạo đơn ảo =====
    @Nullable
    private DiningTable selectedTable;
    /**
     * An empty string means the default source; the first row of the source picker carries an
     * empty value for exactly that.
     */
    private String sourceId = "";
    /**
     * Order-mode cart. Each SelectedItem holds an item, a quantity and child extras. runSimulation
     * copies every entry before the worker thread sees it.
     */
    private final List<SelectedItem> lines = new ArrayList<>();

    // ===== State mode in lại =====
    @Nullable
    private Sale selectedSale;
    /** Tran label of the latest reprint pick; loads for any other label are dropped. */
    @Nullable
    private String pendingSaleId;

    // ===== State mode KDS =====
    private String saleId = "";
    /**
     * saleId and saleLabel hold the KDS-mode sale choice. An empty saleId makes the audit skip the
     * per-sale trace. The label is passed on as the trace title text.
     */
    private String saleLabel = "";
    /**
     * Set by loadData from NetworkUtil.getLocalIpAddresses, or left empty if that call throws. It
     * fills the #ip placeholder of every not-connected message.
     */
    private String kdsIp = "";

    /**
     * Binds every view, wires the click handlers and starts in order mode. No data is read here;
     * loading starts on the first show().
     */
    public PrintSimulateDialog(@NonNull Activity activity) {
        super(activity, R.style.style_dialog2);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_print_simulate);

        modeOrderView = findViewById(R.id.sim_mode_order);
        modeReprintView = findViewById(R.id.sim_mode_reprint);
        modeKdsView = findViewById(R.id.sim_mode_kds);
        kdsBlock = findViewById(R.id.sim_kds_block);
        kdsSaleView = findViewById(R.id.sim_kds_sale);
        kdsTraceLayout = findViewById(R.id.sim_kds_trace);
        orderBlock = findViewById(R.id.sim_order_block);
        reprintBlock = findViewById(R.id.sim_reprint_block);

        tableView = findViewById(R.id.sim_table);
        sourceView = findViewById(R.id.sim_source);
        paidSwitch = findViewById(R.id.sim_paid);
        linesLayout = findViewById(R.id.sim_lines);

        saleView = findViewById(R.id.sim_sale);
        saleItemsView = findViewById(R.id.sim_sale_items);

        summaryView = findViewById(R.id.sim_summary);
        hintView = findViewById(R.id.sim_hint);
        scrollView = findViewById(R.id.sim_scroll);
        resultsLayout = findViewById(R.id.sim_results);

        okButton = findViewById(R.id.btn_ok);
        runButton = findViewById(R.id.txt_run);
        progressBar = findViewById(R.id.progress_sim);

        // Tab clicks go through setMode, so they are ignored while a run is in progress.
        modeOrderView.setOnClickListener(v -> setMode(MODE_ORDER));
        modeReprintView.setOnClickListener(v -> setMode(MODE_REPRINT));
        modeKdsView.setOnClickListener(v -> setMode(MODE_KDS));
        kdsSaleView.setOnClickListener(v -> pickSale());

        tableView.setOnClickListener(v -> pickTable());
        sourceView.setOnClickListener(v -> pickSource());
        findViewById(R.id.sim_add_item).setOnClickListener(v -> pickItem(null));

        saleView.setOnClickListener(v -> pickSaleFromList());

        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        okButton.setOnClickListener(v -> runSimulation());

        // Called only after all views are bound, because setMode touches the blocks,
        // kdsTraceLayout, hintView, summaryView and resultsLayout. hasKdsPrinter is still false
        // here, so the first hint is the plain order hint.
        setMode(MODE_ORDER);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        // A tap outside the window does not close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void show() {
        // The window is sized after super.show() and again on every later show; only the data load
        // is limited to the first call.
        super.show();
        // Chiều ngang bị khống chế bởi MAX_WIDTH_DP để tablet rộng không kéo popup quá dài.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Worked example: 1080 px wide at density 2.0 gives 1015 px at 94% against a cap of 1520
        // px, so 1015 is used; 2560 px wide at the same density gives 2406 px, so the cap of 1520
        // wins. Height is always 90% of the screen height.
        int width = (int) (dm.widthPixels * 0.94f);
        int maxWidth = (int) (MAX_WIDTH_DP * dm.density);
        getWindow().setLayout(Math.min(width, maxWidth), (int) (dm.heightPixels * 0.9f));
        if (loadStarted) return;  // đã load rồi → không load lại
        loadStarted = true;
        Thread loadThread = new Thread(this::loadData, "print-sim-load");
        // A daemon thread does not keep the process alive if the app exits while it is still
        // loading.
        loadThread.setDaemon(true);
        loadThread.start();
    }

    // ============================================================
    // Mode
    // ============================================================

    public final void setMode(int newMode) {
        // Refusing while running matters because the run thread later posts rows into
        // resultsLayout, which this method clears.
        if (running) return;
        // Any value other than MODE_REPRINT or MODE_KDS clears both flags. A value that is not
        // MODE_ORDER either would also hide the order block, leaving no input block visible.
        reprintMode = newMode == MODE_REPRINT;
        kdsMode = newMode == MODE_KDS;
        modeOrderView.setActivated(newMode == MODE_ORDER);
        modeReprintView.setActivated(reprintMode);
        modeKdsView.setActivated(kdsMode);
        orderBlock.setVisibility(newMode == MODE_ORDER ? View.VISIBLE : View.GONE);
        reprintBlock.setVisibility(reprintMode ? View.VISIBLE : View.GONE);
        kdsBlock.setVisibility(kdsMode ? View.VISIBLE : View.GONE);
        // The KDS trace and the old results are cleared on every mode change. scrolledToResults is
        // not reset here, so a later render scrolls only if a run has reset it.
        kdsTraceLayout.removeAllViews();
        updateHint();
        // Đổi mode → bỏ kết quả cũ cho khỏi bối rối.
        summaryView.setVisibility(View.GONE);
        resultsLayout.removeAllViews();
    }

    /** Chữ hướng dẫn theo chế độ và việc máy có KDS hay không. */
    public final void updateHint() {
        int hint;
        // KDS mode has one hint. In the other two modes, the KDS-aware variant is shown only once
        // hasKdsPrinter is true, which is why loadData calls this again after its post.
        if (kdsMode) {
            hint = R.string.print_sim_hint_kds;
        } else if (reprintMode) {
            hint = hasKdsPrinter ? R.string.print_sim_hint_reprint_kds : R.string.print_sim_hint_reprint;
        } else {
            hint = hasKdsPrinter ? R.string.print_sim_hint_order_kds : R.string.print_sim_hint_order;
        }
        hintView.setText(hint);
    }

    public final void setRunning(boolean value) {
        // Disables only the ok button, not the mode tabs; setMode checks running itself.
        // renderAudit, showRunError and the final simulation post each call this with false.
        running = value;
        okButton.setEnabled(!value);
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        runButton.setText(value ? R.string.print_sim_running : R.string.print_sim_run);
    }

    // ============================================================
    // MODE KDS
    // ============================================================

    private void pickSale() {
        // KDS-mode sale picker. Unlike the reprint picker, its first row carries an empty value,
        // and choosing that row clears the choice.
        if (!ensureLoaded()) return;
        if (sales.isEmpty()) {
            ToastUtil.showToastResId(R.string.print_sim_no_sale);
            return;
        }
        List<SearchPickerDialog.SearchPickerItem> searchItems = new ArrayList<>();
        searchItems.add(new SearchPickerDialog.SearchPickerItem("",
                getContext().getString(R.string.print_sim_choose), ""));
        for (Sale sale : sales) {
            // The row title is the table name, or the tran id when there is none. The detail is
            // "#<orderNo> · <tranId>", or just the tran id when there is no order number. For
            // example, order 15 with tran T1 gives "#15 · T1".
            String name = TextUtils.isEmpty(sale.getTableNameOrEmpty()) ? sale.getTranId() : sale.getTableNameOrEmpty();
            String detail = (TextUtils.isEmpty(sale.getOrderNo()) ? "" : "#" + sale.getOrderNo() + " · ")
                    + sale.getTranId();
            searchItems.add(new SearchPickerDialog.SearchPickerItem(sale.getTranId(), name, detail));
        }
        SearchPickerDialog.show(activity, getContext().getString(R.string.print_sim_pick_sale),
                searchItems, saleId, item -> {
                    // A null value is treated as empty. An empty saleId also clears the label and
                    // puts the "choose sale" text back.
                    saleId = item.value == null ? "" : item.value;
                    saleLabel = saleId.isEmpty() ? "" : item.title;
                    kdsSaleView.setText(saleId.isEmpty() ? getContext().getString(R.string.print_sim_audit_sale_choose)
                            : item.title);
                });
    }

    /**
     * Runs on the print-sim-kds thread. If collect() throws, both results stay null. If only
     * buildReport throws, the status survives and the trace is dropped. Either way, renderAudit is
     * always posted.
     */
    private void loadAudit(String traceSale, String inputFilter) {
        PrintDebugStatus status = null;
        PrintDebugSnapshot sale = null;
        try {
            status = PrintStatusCollector.collect();
            if (!TextUtils.isEmpty(traceSale)) {
                sale = PrintDebugReport2.buildReport(traceSale);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        final PrintDebugStatus finalStatus = status;
        final PrintDebugSnapshot finalSale = sale;
        // inputFilter is the sale label from the KDS picker. It is passed through unchanged and
        // used as the trace header text.
        mainHandler.post(() -> renderAudit(finalStatus, finalSale, inputFilter));
    }

    private void renderAudit(PrintDebugStatus status, PrintDebugSnapshot sale, String inputFilter) {
        // The running flag is cleared before the isShowing check, so it never stays set after the
        // dialog has gone.
        setRunning(false);
        if (!isShowing()) return;
        Context context = getContext();
        resultsLayout.removeAllViews();
        kdsTraceLayout.removeAllViews();
        summaryView.setVisibility(View.GONE);
        // With no status at all, only a failure summary is shown, with "#err" replaced by the word
        // audit, and no rows are drawn.
        if (status == null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(context.getString(R.string.kds_check_send_fail).replace("#err", "audit"));
            return;
        }
        // Counts KDS devices whose last check succeeded; a null checkResult counts as offline.
        int onlineKds = 0;
        for (KdsStatus kds : status.kdsDevices) {
            if (kds.checkResult != null && kds.checkResult.isSuccess()) onlineKds++;
        }
        List<PrinterStatus> visiblePrinters = new ArrayList<>();
        List<PrinterStatus> warningPrinters = new ArrayList<>();
        List<PrinterStatus> okPrinters = new ArrayList<>();
        for (PrinterStatus printer : status.printers) {
            // KDS-type printers are left out of the printer list unless they have an issue.
            // Healthy ones are shown inside their KDS device's row instead, through the screens
            // list built below.
            if ("kds".equals(printer.printType)
                    && printer.issue == null) continue;
            String icon = PrintDebugReport.printerStatusIcon(printer);
            // Sorts printers into three buckets by comparing the icon string: the first literal
            // means red, the second means orange, anything else means green. Appending the other
            // buckets gives a red, orange, green order.
            if ("\u274c ".equals(icon)) visiblePrinters.add(printer);
            else if ("\u26a0\ufe0f ".equals(icon)) warningPrinters.add(printer);
            else okPrinters.add(printer);
        }
        visiblePrinters.addAll(warningPrinters);
        visiblePrinters.addAll(okPrinters);
        int printerErrorCount = 0;
        // Counts every visible printer whose icon is not the green literal, so orange printers
        // count as errors too. Example: 1 red, 2 orange and 3 green printers give 3, which selects
        // the "bad" summary with #n = 3.
        for (PrinterStatus printer : visiblePrinters) {
            if (!"\u2705 ".equals(PrintDebugReport.printerStatusIcon(printer))) printerErrorCount++;
        }
        addGroupHeader(resultsLayout, context.getString(R.string.print_sim_audit_overview), null);
        // With no KDS devices the count is 0 of 0, so kdsOk is true and the summary shows a check
        // mark for 0/0.
        boolean kdsOk = onlineKds == status.kdsDevices.size();
        String kdsSummary = (kdsOk ? CHECK_PREFIX : CROSS_PREFIX)
                + context.getString(R.string.print_sim_audit_sum_kds)
                .replace("#ok", String.valueOf(onlineKds))
                .replace("#total", String.valueOf(status.kdsDevices.size()));
        String printerSummary = printerErrorCount > 0
                ? CROSS_PREFIX + context.getString(R.string.print_sim_audit_sum_printers_bad)
                .replace("#n", String.valueOf(printerErrorCount))
                : CHECK_PREFIX + context.getString(R.string.print_sim_audit_sum_printers_ok)
                .replace("#n", String.valueOf(visiblePrinters.size()));
        // A single overview row: the KDS summary is the coloured title, the printer summary is the
        // detail line. Only the KDS result picks the colour.
        addResultRow(resultsLayout, kdsSummary,
                kdsOk ? R.color.bg_green2 : R.color.red,
                printerSummary, null);
        addGroupHeader(resultsLayout, context.getString(R.string.print_sim_group_kds), null);
        // With no devices, a neutral placeholder row keeps the KDS group from being blank.
        if (status.kdsDevices.isEmpty()) {
            addResultRow(resultsLayout, context.getString(R.string.print_sim_audit_none),
                    R.color.black_title, "", null);
        }
        for (KdsStatus kds : status.kdsDevices) {
            String icon = PrintDebugReport.kdsStatusIcon(kds);
            // Same icon-to-colour mapping as for printers, using kdsStatusIcon.
            int color = "\u274c ".equals(icon) ? R.color.red
                    : "\u26a0\ufe0f ".equals(icon) ? R.color.orange_one : R.color.bg_green2;
            // The device's assigned positions, joined, name the row; the raw device name is used
            // only when no positions are assigned.
            String name = kds.positions.isEmpty() ? kds.name : TextUtils.join(", ", kds.positions);
            LinearLayout target = resultsLayout;
            String title = colorIcon(color) + name;
            Context audit = getContext();
            List<String> details = new ArrayList<>();
            List<String> screens = new ArrayList<>();
            // Collects screen names from KDS-type printers whose address equals this device's
            // name. Each printer adds its position, or its name if the position is empty.
            // Duplicates and blanks are skipped, and first-seen order is kept.
            for (PrinterStatus printer : status.printers) {
                if (!"kds".equals(printer.printType)) continue;
                if (kds.name == null || !kds.name.equals(printer.address)) continue;
                String screen = TextUtils.isEmpty(printer.position) ? printer.name : printer.position;
                if (!TextUtils.isEmpty(screen) && !screens.contains(screen)) screens.add(screen);
            }
            // The unassigned warning and its fix take precedence. The screens line appears only
            // when positions exist and at least one matching printer was found.
            if (kds.positions.isEmpty()) {
                details.add(WARNING_PREFIX + audit.getString(R.string.print_sim_audit_unassigned));
                details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_assign)));
            } else if (!screens.isEmpty()) {
                details.add(audit.getString(R.string.print_sim_audit_kds_positions)
                        .replace("#names", TextUtils.join(", ", screens)));
            }
            // Without a connected IP, the ping result is not shown at all. With one, a null check
            // result means no device, success shows the latency, and failure adds an indented
            // reason from kdsFailureText.
            if (kds.connectedIps.isEmpty()) {
                details.add(CROSS_PREFIX + audit.getString(R.string.kds_check_not_connected)
                        .replace("#ip", kdsIp == null ? "" : kdsIp));
            } else {
                details.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_chk_connected));
                if (kds.checkResult == null) {
                    details.add(CROSS_PREFIX + audit.getString(R.string.kds_check_no_device));
                } else if (kds.checkResult.isSuccess()) {
                    details.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_chk_ping_ok)
                            .replace("#ms", String.valueOf(kds.checkResult.latencyMs)));
                } else {
                    details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_audit_chk_ping_fail));
                    details.add(arrowIndent(kdsFailureText(kds.checkResult)));
                }
            }
            // Only three issue codes produce text; any other code from collectIssues is skipped.
            // Each known code adds a warning line and an indented fix line.
            for (String issue : PrintDebugRules.collectIssues(kds)) {
                if ("dup_conn".equals(issue)) {
                    details.add(WARNING_PREFIX + audit.getString(R.string.print_sim_audit_dup_conn)
                            .replace("#n", String.valueOf(kds.connectedIps.size()))
                            .replace("#ips", TextUtils.join(", ", kds.connectedIps)));
                    details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_dup)));
                } else if ("ip_stale".equals(issue)) {
                    details.add(WARNING_PREFIX + audit.getString(R.string.print_sim_audit_ip_stale)
                            .replace("#old", kds.queuedIp)
                            .replace("#ips", TextUtils.join(", ", kds.connectedIps)));
                    details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_restart)));
                } else if ("ws_forced".equals(issue)) {
                    details.add(WARNING_PREFIX + audit.getString(R.string.print_sim_audit_ws_forced));
                    details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_restart)));
                }
            }
            // A non-empty queue shows the count and the age of the oldest entry plus a fix line;
            // an empty queue shows a check line instead.
            if (kds.queueSize > 0) {
                details.add(WARNING_PREFIX + queueText(kds.queueSize, kds.oldestWaitMs));
                details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_queue)));
            } else {
                details.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_chk_queue_ok));
            }
            String detailText = TextUtils.join("\n", details);
            // The tech line shows "?" for a null device name, for no connected IPs, and for a
            // version of zero or less. The printer name from the check result is appended when
            // present.
            String ip = kds.connectedIps.isEmpty() ? "?" : TextUtils.join(", ", kds.connectedIps);
            String tech = getContext().getString(R.string.print_sim_audit_kds_tech)
                    .replace("#code", kds.name == null ? "?" : kds.name)
                    .replace("#ip", ip)
                    .replace("#ver", kds.version > 0 ? String.valueOf(kds.version) : "?");
            if (kds.checkResult != null && !TextUtils.isEmpty(kds.checkResult.printerName)) {
                tech += " \u00b7 " + kds.checkResult.printerName;
            }
            addResultRow(target, title, color, detailText,
                    getContext().getString(R.string.print_sim_tech).replace("#info", tech));
        }
        addGroupHeader(resultsLayout, context.getString(R.string.print_sim_audit_group_printers), null);
        if (visiblePrinters.isEmpty()) {
            addResultRow(resultsLayout, context.getString(R.string.print_sim_no_printer),
                    R.color.black_title, "", null);
        }
        // Printers are drawn in the red, orange, green order built above.
        for (PrinterStatus printer : visiblePrinters) {
            String icon = PrintDebugReport.printerStatusIcon(printer);
            int color = "\u274c ".equals(icon) ? R.color.red
                    : "\u26a0\ufe0f ".equals(icon) ? R.color.orange_one : R.color.bg_green2;
            // The purpose label comes from printType: kds, label and order each have a label, and
            // any other value, null included, is shown as bill.
            String title = (printer.name == null ? "" : printer.name) + " — "
                    + ("kds".equals(printer.printType)
                    ? getContext().getString(R.string.print_sim_audit_purpose_kds)
                    : "label".equals(printer.printType)
                    ? getContext().getString(R.string.print_sim_audit_purpose_label)
                    : "order".equals(printer.printType)
                    ? getContext().getString(R.string.print_sim_audit_purpose_order)
                    : getContext().getString(R.string.print_sim_audit_purpose_bill));
            LinearLayout target = resultsLayout;
            String detailTitle = colorIcon(color) + title;
            Context audit = getContext();
            List<String> details = new ArrayList<>();
            // Known issue codes map to their own messages; any other code falls back to the
            // position-empty message with the printer's position. A printer with no issue but a
            // position gets a check line instead.
            if (printer.issue != null) {
                switch (printer.issue) {
                    case "no_position":
                        details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_no_position));
                        break;
                    case "no_extra":
                        details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_no_extra));
                        break;
                    case "kds_no_device":
                        details.add(CROSS_PREFIX + audit.getString(R.string.kds_check_no_device));
                        break;
                    case "position_not_found":
                        details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_position_not_found));
                        break;
                    default:
                        details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_position_empty)
                                .replace("#pos", printer.position == null ? "" : printer.position));
                        break;
                }
            } else if (!TextUtils.isEmpty(printer.position)) {
                details.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_chk_position)
                        .replace("#pos", printer.position));
            }
            // portTestResult ok shows the latency; fail adds a cross and a fix line; busy adds a
            // plain line; any other value, null included, adds nothing.
            if ("ok".equals(printer.portTestResult)) {
                details.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_chk_net_ok)
                        .replace("#ms", String.valueOf(printer.portTestMs)));
            } else if ("fail".equals(printer.portTestResult)) {
                details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_audit_chk_net_fail));
                String ip = printer.address == null ? "" : printer.address;
                // Drops the port after the last colon for the fix hint, so "abc:123" becomes
                // "abc". A string with no colon, or with a colon only at index 0, is used as is.
                int colon = ip.lastIndexOf(':');
                details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_net)
                        .replace("#ip", colon > 0 ? ip.substring(0, colon) : ip)));
            } else if ("busy".equals(printer.portTestResult)) {
                details.add(audit.getString(R.string.print_sim_audit_chk_net_busy));
            }
            if (printer.queueSize > 0) {
                details.add(WARNING_PREFIX + queueText(printer.queueSize, printer.oldestWaitMs));
            } else {
                details.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_chk_print_queue_ok));
            }
            if (printer.failCount > 0) {
                details.add(CROSS_PREFIX + audit.getString(R.string.print_sim_audit_errors)
                        .replace("#n", String.valueOf(printer.failCount)));
                details.add(arrowIndent(audit.getString(R.string.print_sim_audit_fix_errors)));
            }
            // Joins connection type, address and port-test error. If all three are empty, the tech
            // text is null and addResultRow hides that line.
            StringBuilder techBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(printer.connectionType)) techBuilder.append(printer.connectionType);
            if (!TextUtils.isEmpty(printer.address)) {
                techBuilder.append(techBuilder.length() > 0 ? " " : "").append(printer.address);
            }
            if (!TextUtils.isEmpty(printer.portTestError)) techBuilder.append(" · ").append(printer.portTestError);
            addResultRow(target, detailTitle, color, TextUtils.join("\n", details),
                    techBuilder.length() == 0 ? null
                            : getContext().getString(R.string.print_sim_tech).replace("#info", techBuilder.toString()));
        }
        // The trace section exists only when a sale snapshot was built. Each order gets a header
        // titled with the picker label if set, else the table number, else the order number.
        if (sale != null) {
            for (PrintDebugSnapshot.OrderDebug order : sale.orders) {
                Context audit = getContext();
                String table = !TextUtils.isEmpty(inputFilter) ? inputFilter
                        : TextUtils.isEmpty(order.tableNo) ? order.orderNo : order.tableNo;
                addGroupHeader(kdsTraceLayout,
                        audit.getString(R.string.print_sim_audit_trace_title).replace("#table", table == null ? "" : table),
                        audit.getString(R.string.print_sim_audit_trace_note));
                // An order that failed to load shows one red row, and its KDS checks are skipped.
                if (order.error != null) {
                    addResultRow(kdsTraceLayout, CROSS_PREFIX + audit.getString(R.string.print_sim_audit_sale_error),
                            R.color.red, "", null);
                    continue;
                }
                // A new formatter is built for each order. It turns item creation times into hours
                // and minutes.
                SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
                for (PrintDebugSnapshot.KdsCheck check : order.kdsChecks) {
                    // A check with warnings is titled by its joined warnings instead of its name.
                    String name = check.warnings.isEmpty() ? check.name : TextUtils.join(", ", check.warnings);
                    // A failed check becomes one red row carrying a translated reason, and its
                    // item summary is not drawn. The no_reply case fills #sec with the fixed value
                    // 8.
                    if (check.errorCode != null) {
                        String detail = check.errorDetail == null ? "" : check.errorDetail;
                        String reason;
                        switch (check.errorCode) {
                            case "not_server":
                                reason = audit.getString(R.string.print_sim_not_server);
                                break;
                            case "no_device":
                                reason = audit.getString(R.string.kds_check_no_device);
                                break;
                            case "not_connected":
                                reason = audit.getString(R.string.kds_check_not_connected)
                                        .replace("#ip", kdsIp == null ? "" : kdsIp);
                                break;
                            case "no_reply":
                                reason = audit.getString(R.string.kds_check_no_reply)
                                        .replace("#sec", String.valueOf(8L));
                                break;
                            case "http":
                                reason = audit.getString(R.string.kds_check_http_error)
                                        .replace("#code", detail);
                                break;
                            case "old_kds":
                                reason = audit.getString(R.string.print_sim_audit_query_old);
                                break;
                            case "empty":
                                reason = audit.getString(R.string.print_sim_audit_query_empty);
                                break;
                            // Any unknown error code uses the unreachable message, with errorExtra
                            // if it is non-null, else errorDetail.
                            default:
                                reason = audit.getString(R.string.kds_check_unreachable)
                                        .replace("#err", check.errorExtra != null
                                                ? check.errorExtra : detail);
                                break;
                        }
                        addResultRow(kdsTraceLayout, CROSS_PREFIX + name, R.color.red,
                                audit.getString(R.string.print_sim_audit_query_fail).replace("#reason", reason), null);
                        continue;
                    }
                    PrintStatusParser.PrintGroup summary = check.kdsSummary;
                    // A check with neither an error nor a summary adds no row.
                    if (summary == null) continue;
                    List<String> lines = new ArrayList<>();
                    // The count line puts the number of items with status full over all matched
                    // items. For example, 3 matched items with 2 full give 2 of 3.
                    lines.add(audit.getString(R.string.print_sim_audit_trace_count)
                            .replace("#ok", String.valueOf(summary.countStatus("full")))
                            .replace("#total", String.valueOf(summary.matched.size())));
                    for (PrintStatusParser.PrintItemStatus item : summary.matched) {
                        String itemName = item.name == null ? "" : item.name;
                        // full shows the required quantity and the creation time, or "?" when
                        // createdAt is zero or less; partial shows printed against required; any
                        // other status is treated as missing.
                        if ("full".equals(item.status)) {
                            lines.add(CHECK_PREFIX + audit.getString(R.string.print_sim_audit_line_full)
                                    .replace("#name", itemName)
                                    .replace("#qty", PrintDebugTrace.formatNumber(item.requiredQty))
                                    .replace("#time", item.createdAt > 0
                                            ? time.format(new Date(item.createdAt)) : "?"));
                        } else if ("partial".equals(item.status)) {
                            lines.add(WARNING_PREFIX + audit.getString(R.string.print_sim_audit_line_partial)
                                    .replace("#name", itemName)
                                    .replace("#have", PrintDebugTrace.formatNumber(item.printedQty))
                                    .replace("#want", PrintDebugTrace.formatNumber(item.requiredQty)));
                        } else {
                            lines.add(CROSS_PREFIX + audit.getString(R.string.print_sim_audit_line_missing)
                                    .replace("#name", itemName)
                                    .replace("#qty", PrintDebugTrace.formatNumber(item.requiredQty)));
                        }
                    }
                    // Items seen on the KDS that match nothing in the sale are listed as "name
                    // xqty".
                    if (!summary.extra.isEmpty()) {
                        List<String> extras = new ArrayList<>();
                        for (PrintStatusParser.PrintItemStatus extra : summary.extra) {
                            extras.add((extra.name == null ? "" : extra.name) + " x"
                                    + PrintDebugTrace.formatNumber(extra.printedQty));
                        }
                        lines.add(audit.getString(R.string.print_sim_audit_extra)
                                .replace("#items", TextUtils.join(", ", extras)));
                    }
                    // Any missing item makes the row red; otherwise any partial item makes it
                    // orange; otherwise it is green.
                    int color = summary.countStatus("missing") > 0 ? R.color.red
                            : summary.countStatus("partial") > 0 ? R.color.orange_one : R.color.bg_green2;
                    addResultRow(kdsTraceLayout, colorIcon(color) + name, color,
                            TextUtils.join("\n", lines), null);
                }
                // Items that no printer took, and commands still queued, each get one orange row
                // per order.
                if (!order.missingPrinterItems.isEmpty()) {
                    addResultRow(kdsTraceLayout, WARNING_PREFIX + audit.getString(R.string.print_sim_missed_title),
                            R.color.orange_one, audit.getString(R.string.print_sim_missed)
                                    .replace("#items", TextUtils.join(", ", order.missingPrinterItems)), null);
                }
                if (!order.pendingCommands.isEmpty()) {
                    addResultRow(kdsTraceLayout, WARNING_PREFIX + audit.getString(R.string.print_sim_audit_queued)
                            .replace("#list", TextUtils.join(", ", order.pendingCommands)), R.color.orange_one, "", null);
                }
            }
        }
        // Scrolls only on the first render after scrolledToResults was cleared. KDS runs never
        // clear it, so after one scroll, later audits leave the position alone.
        if (!scrolledToResults) {
            scrolledToResults = true;
            scrollView.post(() -> scrollView.smoothScrollTo(0, resultsLayout.getTop()));
        }
    }

    /**
     * Trims the text, adds "→ " unless it already starts with an arrow, then indents five spaces.
     * For example, "Restart" becomes "     → Restart", and null becomes "     → ".
     */
    public static String arrowIndent(String text) {
        String clean = text == null ? "" : text.trim();
        if (!clean.startsWith("→")) clean = "→ " + clean;
        return "     " + clean;
    }

    /**
     * The inverse of the colours used for rows: bg_green2, orange_one and red map to the check,
     * warning and cross prefixes. Any other colour, such as black_title, maps to an empty string.
     */
    public static String colorIcon(int color) {
        if (color == R.color.bg_green2) return CHECK_PREFIX;
        return color == R.color.orange_one ? WARNING_PREFIX : color == R.color.red ? CROSS_PREFIX : "";
    }

    /**
     * Fills the count, and the oldest-entry age through formatDuration. A negative wait shows "?".
     */
    public final String queueText(int count, long waitMs) {
        return getContext().getString(R.string.print_sim_audit_queue)
                .replace("#n", String.valueOf(count))
                .replace("#age", waitMs >= 0 ? PrintDebugReport.formatDuration(waitMs) : "?");
    }

    /**
     * A null result or null status leads to the default send-fail text with an empty detail. The
     * http_error branch reads httpCode only after a non-empty code, so status is non-null there.
     */
    public final String kdsFailureText(KdsCheckResult status) {
        Context audit = getContext();
        String code = status == null || status.status == null ? "" : status.status;
        String detail = status == null || status.errorDetail == null ? "" : status.errorDetail;
        switch (code) {
            case "rejected":
                return audit.getString(R.string.kds_check_rejected);
            case "http_error":
                return audit.getString(R.string.kds_check_http_error)
                        .replace("#code", String.valueOf(status.httpCode));
            case "not_server":
                return audit.getString(R.string.print_sim_not_server);
            case "unreachable":
                return audit.getString(R.string.kds_check_unreachable).replace("#err", detail);
            case "no_reply":
                return audit.getString(R.string.kds_check_no_reply)
                        .replace("#sec", String.valueOf(8L));
            case "no_device":
                return audit.getString(R.string.kds_check_no_device);
            case "not_connected":
                return audit.getString(R.string.kds_check_not_connected)
                        .replace("#ip", kdsIp == null ? "" : kdsIp);
            default:
                return audit.getString(R.string.kds_check_send_fail).replace("#err", detail);
        }
    }

    // ============================================================
    // Load data
    // ============================================================

    private void loadData() {
        // Runs on the print-sim-load thread, or on whichever thread calls the static loadData.
        // Everything is gathered into local lists, so the shared fields are changed only inside
        // the posted block.
        List<ItemDetail> itemList = new ArrayList<>();
        List<DiningTable> tableList = new ArrayList<>();
        List<Floor> areaList = new ArrayList<>();
        List<AgData> sourceList = new ArrayList<>();
        List<Sale> openSales = new ArrayList<>();
        String localIp = "";
        boolean withKds = false;
        // One try covers all the reads. A failure stops at that read, the lists gathered so far
        // are still posted, and loaded still becomes true.
        try {
            App app = App.getInstance();
            // Trộn item + combo vào 1 danh sách.
            itemList.addAll(ItemDao.getInstance(app).getAllItems());
            // Combos are converted to ItemDetail and appended after plain items. The item picker
            // uses positions in this one list as its values.
            for (ComboDto combo : PackageDao.getInstance(app).getAll()) {
                itemList.add(ConverUtil.toItem(combo));
            }
            tableList.addAll(TableDao.getInstance(app).getActiveTablesWithArea());
            areaList.addAll(AreaDao.getInstance(app).loadAreas());
            sourceList.addAll(app.getPosStore().getTaxes());
            openSales.addAll(SaleDataSource.getInstance(app).getOpenSales());
            // The IP lookup has its own try, so its failure leaves an empty string and the printer
            // scan still runs.
            try {
                localIp = NetworkUtil.getLocalIpAddresses();
            } catch (Exception ignored) {
            }
            // Soi xem máy có printer KDS không — có thì hiện mode KDS.
            for (PrinterDevice2 printer : PrinterDao.getInstance(app).getAllPrinters()) {
                if (printer != null && printer.isKds()) withKds = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        final String finalIp = localIp;
        final boolean finalKds = withKds;
        mainHandler.post(() -> {
            // The posted block appends to the shared lists rather than replacing them. Areas and
            // sources with a null id get no name entry, and for a repeated id the later name wins.
            items.addAll(itemList);
            tables.addAll(tableList);
            for (Floor area : areaList) {
                if (area != null && area.getAreaId() != null) areaNames.put(area.getAreaId(), area.getAreaName());
            }
            sources.addAll(sourceList);
            for (AgData source : sourceList) {
                if (source != null && source.getSourceId() != null) sourceNames.put(source.getSourceId(), source.getName());
            }
            sales.addAll(openSales);
            kdsIp = finalIp;
            hasKdsPrinter = finalKds;
            // The KDS tab is hidden when no KDS printer exists. If KDS mode was already selected,
            // it falls back to order mode through setMode.
            modeKdsView.setVisibility(finalKds ? View.VISIBLE : View.GONE);
            // Không có KDS mà đang đứng ở chế độ KDS → lùi về tạo đơn ảo.
            if (!finalKds && kdsMode) setMode(MODE_ORDER);
            // Set only after the lists and maps are filled, so a caller that passes ensureLoaded
            // always sees complete data.
            loaded = true;
            updateHint();
        });
    }

    /** Báo "đang tải" nếu người dùng bấm chọn trước khi load xong. */
    public final boolean ensureLoaded() {
        // Returns false, and shows a loading toast, until loadData's post has run.
        if (!loaded) ToastUtil.showToastResId(R.string.print_sim_loading);
        return loaded;
    }

    // ============================================================
    // Picker
    // ============================================================

    private void pickTable() {
        if (!ensureLoaded()) return;
        List<SearchPickerDialog.SearchPickerItem> searchItems = new ArrayList<>();
        // The first row carries an empty value and means no table. Each table row shows its area
        // name, resolved through areaName.
        searchItems.add(new SearchPickerDialog.SearchPickerItem("", getContext().getString(R.string.print_sim_no_table), ""));
        for (DiningTable table : tables) {
            searchItems.add(new SearchPickerDialog.SearchPickerItem(
                    table.getTableId(), table.getTableName(), areaName(table.getAreaId(), table.getAreaName())));
        }
        SearchPickerDialog.show(activity, getContext().getString(R.string.print_sim_table), searchItems,
                selectedTable == null ? "" : selectedTable.getTableId(), item -> {
                    // Reset first, then matched by id. An empty value or an unknown id leaves no
                    // table selected; if ids repeat, the last match wins.
                    selectedTable = null;
                    for (DiningTable table : tables) {
                        if (!TextUtils.isEmpty(item.value) && item.value.equals(table.getTableId())) {
                            selectedTable = table;
                        }
                    }
                    tableView.setText(selectedTable == null
                            ? getContext().getString(R.string.print_sim_no_table)
                            : selectedTable.getTableName() + " · " + areaName(selectedTable.getAreaId(), selectedTable.getAreaName()));
                });
    }

    private void pickSource() {
        if (!ensureLoaded()) return;
        List<SearchPickerDialog.SearchPickerItem> searchItems = new ArrayList<>();
        // The first row carries an empty value for the default source. Each source row shows its
        // own id as the detail text.
        searchItems.add(new SearchPickerDialog.SearchPickerItem("", getContext().getString(R.string.print_sim_source_default), ""));
        for (AgData source : sources) {
            searchItems.add(new SearchPickerDialog.SearchPickerItem(source.getSourceId(), source.getName(), source.getSourceId()));
        }
        SearchPickerDialog.show(activity, getContext().getString(R.string.print_sim_source), searchItems,
                sourceId, item -> {
                    sourceId = item.value == null ? "" : item.value;
                    sourceView.setText(sourceId.isEmpty()
                            ? getContext().getString(R.string.print_sim_source_default) : item.title);
                });
    }

    public final void pickItem(@Nullable SelectedItem parent) {
        if (!ensureLoaded()) return;
        List<SearchPickerDialog.SearchPickerItem> searchItems = new ArrayList<>();
        // Picker values are string positions into items, and nothing is preselected. With a null
        // parent a new cart line is added; otherwise the item becomes a child extra of that line.
        for (int i = 0; i < items.size(); i++) {
            ItemDetail item = items.get(i);
            searchItems.add(new SearchPickerDialog.SearchPickerItem(String.valueOf(i), item.getItemName(), itemTypeLabel(item)));
        }
        int title = parent == null ? R.string.print_sim_pick_item : R.string.print_sim_pick_child;
        SearchPickerDialog.show(activity, getContext().getString(title), searchItems, "", item -> {
            int index;
            try {
                // A value that does not parse as an integer, or is out of range, is ignored and
                // the cart stays unchanged.
                index = Integer.parseInt(item.value);
            } catch (NumberFormatException e) {
                return;
            }
            if (index < 0 || index >= items.size()) return;
            // Cha thêm vào giỏ; con append vào extras của line cha.
            if (parent == null) lines.add(new SelectedItem(items.get(index)));
            else parent.extras.add(items.get(index));
            refreshLines();
        });
    }

    // ============================================================
    // Selected lines
    // ============================================================

    public final void refreshLines() {
        // Rebuilds every row from lines. The rows' click handlers change lines or extras and then
        // call this again, so the view always reflects the lists.
        linesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SelectedItem selected : new ArrayList<>(lines)) {
            View row = inflater.inflate(R.layout.item_print_sim_line, linesLayout, false);
            ((TextView) row.findViewById(R.id.sim_line_name)).setText(selected.item.getItemName());
            ((TextView) row.findViewById(R.id.sim_line_type)).setText(itemTypeLabel(selected.item));
            ((TextView) row.findViewById(R.id.sim_line_qty)).setText(CurrencyFormat.toPlainNumber(selected.quantity));
            row.findViewById(R.id.sim_line_minus).setOnClickListener(v -> {
                // Minus lowers the quantity down to 1; pressing it at 1 removes the line. For
                // example, 2 becomes 1, and 1 removes the line.
                if (selected.quantity > 1) selected.quantity--;
                else lines.remove(selected);
                refreshLines();
            });
            row.findViewById(R.id.sim_line_plus).setOnClickListener(v -> {
                selected.quantity++;
                refreshLines();
            });
            row.findViewById(R.id.sim_line_remove).setOnClickListener(v -> {
                lines.remove(selected);
                refreshLines();
            });
            // Opens the item picker with this line as the parent, so the choice lands in its
            // extras.
            row.findViewById(R.id.sim_line_add_child).setOnClickListener(v -> pickItem(selected));
            LinearLayout children = row.findViewById(R.id.sim_line_children);
            for (ItemDetail child : new ArrayList<>(selected.extras)) {
                // Removes the first equal entry from extras, so with duplicate children only one
                // copy goes per tap.
                Runnable remove = () -> {
                    selected.extras.remove(child);
                    refreshLines();
                };
                Context context = getContext();
                LinearLayout child_row = new LinearLayout(context);
                child_row.setOrientation(LinearLayout.HORIZONTAL);
                child_row.setGravity(Gravity.CENTER_VERTICAL);

                TextView text = new TextView(context);
                // The child label is "+ name", followed by the type in brackets when the item has
                // one.
                text.setText("+ " + child.getItemName()
                        + (TextUtils.isEmpty(child.getItemTypeName()) ? "" : " (" + child.getItemTypeName() + ")"));
                text.setTextColor(ContextCompat.getColor(context, R.color.text_36));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_14));
                child_row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                ImageView delete = new ImageView(context);
                int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.height40);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.standard_margin);
                delete.setImageResource(R.drawable.icon_delete_item);
                delete.setPadding(padding, padding, padding, padding);
                delete.setOnClickListener(v -> remove.run());
                child_row.addView(delete, new LinearLayout.LayoutParams(buttonSize, buttonSize));

                children.addView(child_row);
            }
            linesLayout.addView(row);
        }
    }

    private void pickSaleFromList() {
        if (!ensureLoaded()) return;
        // The reprint picker has no "none" row and preselects the current sale. It refuses with a
        // toast when no open sales were loaded.
        if (sales.isEmpty()) {
            ToastUtil.showToastResId(R.string.print_sim_no_sale);
            return;
        }
        List<SearchPickerDialog.SearchPickerItem> searchItems = new ArrayList<>();
        for (Sale sale : sales) {
            String name = TextUtils.isEmpty(sale.getTableNameOrEmpty()) ? sale.getTranId() : sale.getTableNameOrEmpty();
            String detail = (TextUtils.isEmpty(sale.getOrderNo()) ? "" : "#" + sale.getOrderNo() + " · ")
                    + sale.getTranId();
            searchItems.add(new SearchPickerDialog.SearchPickerItem(sale.getTranId(), name, detail));
        }
        SearchPickerDialog.show(activity, getContext().getString(R.string.print_sim_pick_sale), searchItems,
                selectedSale == null ? "" : selectedSale.getTranId(),
                item -> onSaleChosen(item));
    }

    private void onSaleChosen(SearchPickerDialog.SearchPickerItem item) {
        // The title appears at once, but selectedSale is cleared, so runSimulation refuses a
        // reprint until loadSale posts a sale back for this pick.
        String value = item.value;
        String title = item.title;
        saleView.setText(title);
        saleItemsView.setVisibility(View.GONE);
        selectedSale = null;
        pendingSaleId = value;
        Thread thread = new Thread(() -> loadSale(value), "print-sim-sale");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs on the print-sim-sale thread, and any exception yields a null sale. The result is
     * dropped if a later pick has changed pendingSaleId: pick A and then B, and when A's result
     * arrives A does not equal B, so it is ignored.
     */
    private void loadSale(String value) {
        Sale sale = null;
        try {
            sale = SaleDataSource.getInstance(App.getInstance()).getSaleById(value);
        } catch (Exception e) {
            e.getMessage();
        }
        final Sale finalSale = sale;
        mainHandler.post(() -> {
            if (!TextUtils.equals(value, pendingSaleId)) return;
            showSaleItems(finalSale);
        });
    }

    private void showSaleItems(Sale sale) {
        // Nothing changes if the dialog has closed. A null sale is stored as the selection and
        // leaves the item line hidden.
        if (!isShowing()) return;
        selectedSale = sale;
        if (sale == null) return;
        // The item line shows the detail count and the "name xqty" summary of the sale details.
        saleItemsView.setText(getContext().getString(R.string.print_sim_sale_items)
                .replace("#n", String.valueOf(sale.getSaleDetails().size()))
                .replace("#items", itemsSummary(sale.getSaleDetails())));
        saleItemsView.setVisibility(View.VISIBLE);
    }

    // ============================================================
    // Run
    // ============================================================

    private void runSimulation() {
        // Order and reprint runs need the loaded data; KDS audits reuse it only through the guard.
        if (running) return;
        if (!ensureLoaded()) return;
        // The KDS audit needs no sale, since an empty saleId just skips the trace. The values are
        // captured before the thread starts, so later picker changes do not affect it.
        if (kdsMode) {
            final String sale = saleId;
            final String saleName = saleLabel;
            setRunning(true);
            resultsLayout.removeAllViews();
            kdsTraceLayout.removeAllViews();
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(R.string.print_sim_running);
            Thread audit = new Thread(() -> loadAudit(sale, saleName), "print-sim-kds");
            audit.setDaemon(true);
            audit.start();
            return;
        }
        // Order mode needs at least one cart line; reprint mode needs a sale loaded for the latest
        // pick.
        if (!reprintMode && lines.isEmpty()) {
            ToastUtil.showToastResId(R.string.print_sim_need_item);
            return;
        }
        final boolean reprint = reprintMode;
        if (reprint && selectedSale == null) {
            ToastUtil.showToastResId(R.string.print_sim_need_sale);
            return;
        }
        // Inputs are captured on the main thread. Each cart line is copied with its own quantity
        // and a new extras list, so cart edits during the run do not reach the worker; the
        // ItemDetail objects themselves are shared.
        final DiningTable previewTable = selectedTable;
        final String previewSource = sourceId;
        final boolean previewPaid = paidSwitch.isChecked();
        final java.util.ArrayList<SelectedItem> previewLines = new java.util.ArrayList<>();
        for (SelectedItem selected : lines) {
            SelectedItem copy = new SelectedItem(selected.item);
            copy.quantity = selected.quantity;
            copy.extras.addAll(selected.extras);
            previewLines.add(copy);
        }
        // The reprint plan works on a new Sale built from the selected one, not on the stored
        // instance.
        final Sale saleForPreview = reprint ? new Sale(selectedSale) : null;
        // The area id is passed to showPrintResults as tableLabel: the sale's area for a reprint,
        // otherwise the chosen table's area, or empty with no table.
        final String fallbackAreaId = reprint ? selectedSale.getAreaId()
                : previewTable == null ? "" : previewTable.getAreaId();

        setRunning(true);
        // Cleared so that the first render of this run scrolls to the summary.
        scrolledToResults = false;
        resultsLayout.removeAllViews();
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(R.string.print_sim_running);

        Thread thread = new Thread(() -> {
            KdsSimulation result;
            try {
                // With isReprint true the plan is built from the copied sale; otherwise
                // SimulationSaleBuilder first builds a made-up sale from the captured inputs.
                if (reprint) {
                    // buildPrintPlan với isReprint=true giả lập luồng in lại.
                    java.util.ArrayList<PrinterDevice2> all = PrinterDao.getInstance(App.getInstance()).getAllPrinters();
                    PositionPrinterDao positionDao = PositionPrinterDao.getInstance(App.getInstance());
                    result = PrintPlanBuilder.buildPrintPlan(all,
                            new FragmentHost(positionDao, 12), saleForPreview, true);
                } else {
                    Sale ghost = SimulationSaleBuilder.buildSimulationSale(previewTable, previewSource, previewPaid,
                            previewLines);
                    java.util.ArrayList<PrinterDevice2> all = PrinterDao.getInstance(App.getInstance()).getAllPrinters();
                    PositionPrinterDao positionDao = PositionPrinterDao.getInstance(App.getInstance());
                    result = PrintPlanBuilder.buildPrintPlan(all,
                            new FragmentHost(positionDao, 12), ghost, false);
                }
            } catch (Exception e) {
                e.getMessage();
                AnalyticsLogger.logPrintRouteCheck(reprint ? "reprint" : "order", 0, "error");
                mainHandler.post(() -> showRunError(e));
                return;
            }
            // Post preview trước; KDS dùng callback nên không block popup.
            final KdsSimulation finalResult = result;
            final String finalAreaId = fallbackAreaId;
            // The preview is drawn with running true, so printable KDS targets without a reply yet
            // show the sending text in black rather than a red failure.
            mainHandler.post(() -> showPrintResults(finalResult, finalAreaId, true));
            try {
                // Any exception from the KDS simulation is discarded, and the final render and the
                // analytics log still happen.
                KdsSimulator.printSimulation(finalResult, new SelectionState(this, finalResult, finalAreaId));
            } catch (Exception e) {
                e.getMessage();
            }
            String kind = reprint ? "reprint" : "order";
            boolean fail;
            // The run is logged as fail if any sale item went unrouted. Otherwise, any printable
            // target without a KDS status, or with a status other than displayed or reprint_ok,
            // fails it. For example, one target answering old_kds is enough.
            if (result.saleItems.isEmpty()) {
                fail = false;
                for (KdsPrintTarget target : result.items) {
                    if (!target.isPrintable()) continue;
                    if (target.printStatus == null || (!"displayed".equals(target.printStatus.status)
                            && !"reprint_ok".equals(target.printStatus.status))) {
                        fail = true;
                        break;
                    }
                }
            } else {
                fail = true;
            }
            AnalyticsLogger.logPrintRouteCheck(kind, result.countPrintable(),
                    fail ? "fail" : "ok");
            // The button is re-enabled only here, after the KDS simulation has returned, and the
            // rows are redrawn with running false.
            mainHandler.post(() -> {
                setRunning(false);
                showPrintResults(finalResult, finalAreaId, false);
            });
        }, "print-sim");
        thread.setDaemon(true);
        thread.start();
    }

    public static void postResult(PrintSimulateDialog dialog, KdsSimulation result, String number) {
        // Static bridge onto the instance method.
        dialog.postResult(result, number);
    }

    private void postResult(KdsSimulation result, String number) {
        // Redraws with running false, but only while the dialog is showing. number is used in the
        // tableLabel role, which the area message looks up as an area id.
        mainHandler.post(() -> {
            if (!isShowing()) return;
            showPrintResults(result, number, false);
        });
    }

    /**
     * The exception class name fills the error placeholder. The running flag is always cleared; if
     * the dialog is already gone, nothing else changes.
     */
    private void showRunError(Exception e) {
        setRunning(false);
        if (!isShowing()) return;
        summaryView.setText(getContext().getString(R.string.kds_check_send_fail)
                .replace("#err", e.getClass().getSimpleName()));
    }

    // ============================================================
    // Kết quả
    // ============================================================

    public final void showPrintResults(KdsSimulation result, String tableLabel, boolean running) {
        // Leaves the running flag alone; callers manage it.
        if (!isShowing()) return;
        Context context = getContext();
        resultsLayout.removeAllViews();

        // With no targets at all, only the no-printer text is shown. Otherwise the count line puts
        // printable targets over all targets, so 5 targets with 3 printable give 3 of 5.
        int total = result.items.size();
        if (total == 0) {
            summaryView.setText(R.string.print_sim_no_printer);
        } else {
            StringBuilder summary = new StringBuilder();
            summary.append(CHECK_PREFIX).append(context.getString(R.string.print_sim_summary)
                    .replace("#ok", String.valueOf(result.countPrintable()))
                    .replace("#total", String.valueOf(total)));
            if (!result.saleItems.isEmpty()) {
                summary.append(" · ").append(WARNING_PREFIX)
                        .append(context.getString(R.string.print_sim_summary_missed)
                                .replace("#n", String.valueOf(result.saleItems.size())));
            }
            // While running, a second line tells the user KDS replies are still pending.
            if (running) {
                // Preview xuất hiện ngay, nhưng kết quả KDS vẫn đang chờ server trả lời.
                summary.append("\n").append(context.getString(R.string.print_sim_sending_kds));
            }
            summaryView.setText(summary.toString());
        }

        ArrayList<KdsPrintTarget> kds = new ArrayList<>();
        ArrayList<KdsPrintTarget> order = new ArrayList<>();
        ArrayList<KdsPrintTarget> labels = new ArrayList<>();
        // Active-order targets go to the KDS group, label-print targets to the label group, and
        // everything else to the order group. Empty groups are skipped by addResultGroup.
        for (KdsPrintTarget target : result.items) {
            if (target.isOrderActive()) kds.add(target);
            else if (target.order.isLabelPrint()) labels.add(target);
            else order.add(target);
        }

        addResultGroup(R.string.print_sim_group_kds, R.string.print_sim_group_kds_note,
                kds, result, tableLabel, running);
        addResultGroup(R.string.print_sim_group_order, R.string.print_sim_group_printer_note,
                order, result, tableLabel, running);
        addResultGroup(R.string.print_sim_group_label, R.string.print_sim_group_printer_note,
                labels, result, tableLabel, running);

        // Sale items that no target took are listed in a single orange row after the groups.
        if (!result.saleItems.isEmpty()) {
            String title = WARNING_PREFIX + context.getString(R.string.print_sim_missed_title);
            String reason = context.getString(R.string.print_sim_missed)
                    .replace("#items", itemsSummary(result.saleItems));
            addResultRow(resultsLayout, title, R.color.orange_one, reason, null);
        }

        if (!scrolledToResults) {
            // Chỉ cuộn lần đầu để callback KDS sau đó không đẩy người dùng quay về preview.
            scrolledToResults = true;
            scrollView.post(() -> scrollView.smoothScrollTo(0, summaryView.getTop()));
        }
    }

    public final void addResultGroup(int titleRes, int noteRes, ArrayList<KdsPrintTarget> targets,
                                     KdsSimulation result, String tableLabel, boolean running) {
        // An empty list adds no header, so a group appears only when it has targets.
        if (targets.isEmpty()) return;
        View group = LayoutInflater.from(getContext())
                .inflate(R.layout.item_print_sim_group, resultsLayout, false);
        ((TextView) group.findViewById(R.id.sim_group_title)).setText(titleRes);
        ((TextView) group.findViewById(R.id.sim_group_note)).setText(noteRes);
        resultsLayout.addView(group);
        for (KdsPrintTarget target : targets) {
            Context context = getContext();
            String screen = target.label == null ? "" : target.label;
            String statusLabel = target.status == null ? "" : target.status;
            // Status codes become readable text. A null status becomes empty, and an unknown code
            // is shown as its raw text.
            switch (statusLabel) {
                case "ok":
                    statusLabel = context.getString(target.isOrderActive()
                            ? R.string.print_sim_ok_kds : R.string.print_sim_ok)
                            .replace("#items", itemsSummary(target.items));
                    break;
                case "reprint_kds":
                    statusLabel = context.getString(R.string.print_sim_reprint_kds)
                            .replace("#items", itemsSummary(target.items));
                    break;
                case "position_empty":
                    statusLabel = context.getString(R.string.print_sim_position_empty)
                            .replace("#pos", screen);
                    break;
                case "position_not_found":
                    statusLabel = context.getString(R.string.print_sim_position_not_found);
                    break;
                case "no_position":
                    statusLabel = context.getString(R.string.print_sim_no_position);
                    break;
                case "no_extra":
                    statusLabel = context.getString(R.string.print_sim_no_extra);
                    break;
                // tableLabel is looked up as an area id, falling back to the id itself. The
                // allowed areas come from target.note, a comma list mapped through areaNames.
                case "area":
                    statusLabel = context.getString(R.string.print_sim_area)
                            .replace("#area", areaName(tableLabel, tableLabel))
                            .replace("#allowed", mapNames(target.note, areaNames));
                    break;
                case "label_payment":
                    statusLabel = context.getString(R.string.print_sim_label_payment);
                    break;
                case "label_source":
                    statusLabel = context.getString(R.string.print_sim_label_source)
                            .replace("#source", sourceName(result.note))
                            .replace("#allowed", mapNames(target.note, sourceNames));
                    break;
                case "order_when_paid":
                    statusLabel = context.getString(R.string.print_sim_order_when_paid);
                    break;
                case "source":
                    statusLabel = context.getString(R.string.print_sim_source_mismatch)
                            .replace("#source", sourceName(result.note))
                            .replace("#allowed", mapNames(target.note, sourceNames));
                    break;
                case "order_source":
                    statusLabel = context.getString(R.string.print_sim_order_source)
                            .replace("#source", sourceName(result.note))
                            .replace("#allowed", mapNames(target.note, sourceNames));
                    break;
                case "no_item":
                    statusLabel = context.getString(R.string.print_sim_no_item).replace("#pos", screen);
                    break;
                default:
                    break;
            }
            String kdsDetail = "";
            // The KDS reply text is appended only for printable targets, on a new line.
            if (target.isPrintable()) {
                kdsDetail = formatKdsResult(context, target.printStatus, target.printResult, running);
            }
            if (!kdsDetail.isEmpty()) statusLabel = statusLabel + "\n" + kdsDetail;

            // Red by default. Only an OK routing status can change it: a non-printable target
            // turns green, a printable one with no reply is black while running and red after,
            // old_kds is orange, displayed or reprint_ok is green, and any other reply stays red.
            int color = R.color.red;
            if (KdsStatusCodes.isOkStatus(target.status)) {
                if (!target.isPrintable()) {
                    color = R.color.bg_green2;
                } else if (target.printStatus == null) {
                    color = running ? R.color.black_title : R.color.red;
                } else if ("old_kds".equals(target.printStatus.status)) {
                    color = R.color.orange_one;
                } else if ("displayed".equals(target.printStatus.status)
                        || "reprint_ok".equals(target.printStatus.status)) {
                    color = R.color.bg_green2;
                }
            }

            // The title is the colour mark plus the printer name, or the mark alone when there is
            // no name.
            String title = colorIcon(color) + (target.order.getPrinterName() == null ? "" : target.order.getPrinterName());
            String tech = null;
            // The tech line exists only for KDS targets. It joins the device code, sender printer
            // name, server address, latency when zero or more, and the KDS version and mode from
            // the reply.
            if (target.isOrderActive()) {
                StringBuilder info = new StringBuilder();
                if (!TextUtils.isEmpty(target.order.getDeviceCode())) {
                    info.append(target.order.getDeviceCode());
                }
                KdsCheckResult send = target.printResult;
                if (send != null) {
                    if (!TextUtils.isEmpty(send.printerName)) {
                        if (info.length() > 0) info.append(" · ");
                        info.append(send.printerName);
                    }
                    if (!TextUtils.isEmpty(send.serverAddress)) {
                        info.append(" ").append(send.serverAddress);
                    }
                    if (send.latencyMs >= 0) info.append(" · ").append(send.latencyMs).append(" ms");
                }
                KdsSimulateResult reply = target.printStatus == null ? null : target.printStatus.response;
                if (reply != null && !TextUtils.isEmpty(reply.version)) info.append(" · KDS ").append(reply.version);
                if (reply != null && !TextUtils.isEmpty(reply.mode)) info.append(" (").append(reply.mode).append(")");
                if (info.length() != 0) {
                    tech = getContext().getString(R.string.print_sim_tech).replace("#info", info.toString());
                }
            }
            addResultRow(resultsLayout, title, color, statusLabel, tech);
        }
    }

    /** Tổng hợp danh sách món dạng "tên xSL", cách nhau dấu phẩy. */
    public static String itemsSummary(List<?> list) {
        // Every non-null element must be a SaleDetail or the cast throws; nulls are skipped.
        // Example output: "Tea x2, Cake x1".
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            SaleDetail detail = (SaleDetail) o;
            if (detail == null) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(detail.getItemName());
            sb.append(" x");
            sb.append(CurrencyFormat.toPlainNumber(detail.getQuantity()));
        }
        return sb.toString();
    }

    /** Đổi danh sách mã (cách nhau dấu phẩy) sang tên; không có tên thì giữ mã gốc. */
    public static String mapNames(String ids, Map<String, String> names) {
        // Blank entries are dropped and spaces are trimmed. For example, "a1, b2," with names {a1:
        // Hall} gives "Hall, b2".
        if (TextUtils.isEmpty(ids)) return "";
        StringBuilder sb = new StringBuilder();
        for (String raw : ids.split(",")) {
            String id = raw.trim();
            if (id.isEmpty()) continue;
            if (sb.length() > 0) sb.append(", ");
            String name = names.get(id);
            sb.append(TextUtils.isEmpty(name) ? id : name);
        }
        return sb.toString();
    }

    /** Dòng kết quả KDS của một máy in theo trạng thái KDS trả về. */
    private String formatKdsResult(Context context, KdsSimulateParser.SimulateResult status,
                                   KdsCheckResult send, boolean running) {
        // Without a reply, the sending text is shown while running and nothing after. Any reply
        // status not listed shows the failure text, built from the send result through
        // kdsFailureText.
        if (status != null) {
            KdsSimulateResult reply = status.response;
            switch (status.status) {
                case "displayed":
                    return context.getString(R.string.print_sim_kds_displayed) + issuesText(reply);
                case "reprint_ok":
                    return context.getString(R.string.print_sim_kds_reprint_ok);
                case "not_displayed":
                    return context.getString(R.string.print_sim_kds_not_displayed) + issuesText(reply);
                case "reprint_issues":
                    return context.getString(R.string.print_sim_kds_reprint_issues) + issuesText(reply);
                case "old_kds":
                    return context.getString(R.string.print_sim_kds_old);
                default:
                    return context.getString(R.string.print_sim_kds_fail)
                            .replace("#reason", kdsFailureText(send));
            }
        }
        return running ? context.getString(R.string.print_sim_sending_kds) : "";
    }

    /** Liệt kê các lỗi KDS báo về, mỗi lỗi một dòng. */
    public final String issuesText(KdsSimulateResult result) {
        // Each issue starts a new bullet line, prefixed with "item: " when an item is named. Known
        // codes map to messages, three of them filling #detail. An unknown code shows its detail,
        // or the code itself when there is no detail.
        if (result == null) return "";
        StringBuilder sb = new StringBuilder();
        List<KdsSimulateResult.Issue> list = result.issues == null ? new ArrayList<>() : result.issues;
        for (KdsSimulateResult.Issue issue : list) {
            if (issue == null) continue;
            sb.append("\n").append("\u2022 ");
            if (!TextUtils.isEmpty(issue.item)) sb.append(issue.item).append(": ");
            Context context = getContext();
            String detail = issue.detail == null ? "" : issue.detail;
            String code = issue.code == null ? "" : issue.code;
            String message;
            switch (code) {
                case "NO_ITEMS":
                    message = context.getString(R.string.print_sim_issue_no_items);
                    break;
                case "QTY_INVALID":
                    message = context.getString(R.string.print_sim_issue_qty_invalid);
                    break;
                case "ITEM_NO_TYPE":
                    message = context.getString(R.string.print_sim_issue_item_no_type);
                    break;
                case "MODE_NO_TICKET":
                    message = context.getString(R.string.print_sim_issue_mode);
                    break;
                case "ALREADY_EXISTS":
                    message = context.getString(R.string.print_sim_issue_already_exists);
                    break;
                case "STATUS_NOT_COOKING":
                    message = context.getString(R.string.print_sim_issue_status);
                    break;
                case "FILTERED_BY_POSITION":
                    message = context.getString(R.string.print_sim_issue_filtered);
                    break;
                case "RETURN_LINE":
                    message = context.getString(R.string.print_sim_issue_return_line);
                    break;
                case "MORE_ISSUES":
                    message = context.getString(R.string.print_sim_issue_more);
                    break;
                case "DEVICE_MISMATCH":
                    message = context.getString(R.string.print_sim_issue_device_mismatch).replace("#detail", detail);
                    break;
                case "KDS_ERROR":
                    message = context.getString(R.string.print_sim_issue_kds_error).replace("#detail", detail);
                    break;
                case "INSERT_FAIL":
                    message = context.getString(R.string.print_sim_issue_insert_fail).replace("#detail", detail);
                    break;
                default:
                    message = detail.isEmpty() ? code : detail;
                    break;
            }
            sb.append(message);
        }
        return sb.toString();
    }

    public final void addGroupHeader(LinearLayout parent, String title, String note) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_print_sim_group, parent, false);
        ((TextView) view.findViewById(R.id.sim_group_title)).setText(title);
        TextView noteView = view.findViewById(R.id.sim_group_note);
        // The note view is hidden for a null or empty note.
        noteView.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        noteView.setText(note);
        parent.addView(view);
    }

    public final void addResultRow(LinearLayout parent, String title, @ColorRes int colorRes,
                                   String detail, @Nullable String tech) {
        View row = LayoutInflater.from(getContext())
                .inflate(R.layout.item_print_sim_result, parent, false);
        TextView titleView = row.findViewById(R.id.sim_result_title);
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        TextView detailView = row.findViewById(R.id.sim_result_detail);
        // The detail and tech lines are hidden when empty or null; the title is always shown in
        // the given colour.
        detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        detailView.setText(detail);
        TextView techView = row.findViewById(R.id.sim_result_tech);
        techView.setVisibility(TextUtils.isEmpty(tech) ? View.GONE : View.VISIBLE);
        techView.setText(tech);
        parent.addView(row);
    }

    // ============================================================
    // Helper
    // ============================================================

    public final String areaName(String areaId, String rawName) {
        // The stored area name wins, then rawName, then an empty string; a null id skips the
        // lookup.
        String name = areaId == null ? null : areaNames.get(areaId);
        return !TextUtils.isEmpty(name) ? name : rawName == null ? "" : rawName;
    }

    public final String sourceName(String code) {
        // Falls back to the code itself, or to an empty string for a null code.
        String name = code == null ? null : sourceNames.get(code);
        if (!TextUtils.isEmpty(name)) return name;
        return code == null ? "" : code;
    }

    public final String itemTypeLabel(ItemDetail item) {
        // Combos get the combo tag appended after their type, or the tag alone when they have no
        // type. Plain items show just their type, or an empty string.
        String type = item.getItemTypeName() == null ? "" : item.getItemTypeName();
        if (!item.isCombo()) return type;
        String combo = getContext().getString(R.string.print_sim_combo);
        return type.isEmpty() ? combo : type + " · " + combo;
    }

    // ============================================================
    // Static entry points for the listener classes of this dialog
    // (DialogActionClickListener, DialogClickDispatcher, DateFilterMenuListener, DialogRunnable,
    // DialogActionRunnable, DeferredAction, ItemStepClickListener).
    // ============================================================

    public static void startRun(PrintSimulateDialog dialog) {
        // Static bridges with the same checks and effects as the instance methods they call.
        dialog.runSimulation();
    }

    public static void pickSaleFromList(PrintSimulateDialog dialog) {
        dialog.pickSaleFromList();
    }

    public static void pickTable(PrintSimulateDialog dialog) {
        dialog.pickTable();
    }

    public static void pickSource(PrintSimulateDialog dialog) {
        dialog.pickSource();
    }

    /** The KDS-mode sale picker. */
    public static void pickSaleObject(PrintSimulateDialog dialog) {
        dialog.pickSale();
    }

    public static void onSaleChosen(PrintSimulateDialog dialog, SearchPickerDialog.SearchPickerItem item) {
        dialog.onSaleChosen(item);
    }

    /** Same as choosing a row of the KDS sale picker; an empty value clears the choice. */
    public static void applySale(PrintSimulateDialog dialog, SearchPickerDialog.SearchPickerItem item) {
        // Same effect as the KDS picker callback: a null value becomes empty, and an empty value
        // clears the label and shows the "choose sale" text.
        dialog.saleId = item.value == null ? "" : item.value;
        dialog.saleLabel = dialog.saleId.isEmpty() ? "" : item.title;
        dialog.kdsSaleView.setText(dialog.saleId.isEmpty()
                ? dialog.getContext().getString(R.string.print_sim_audit_sale_choose) : item.title);
    }

    /** Same as choosing a row of the table picker; an empty value means no table. */
    public static void applyTable(PrintSimulateDialog dialog, SearchPickerDialog.SearchPickerItem item) {
        // Same matching as the table picker callback, with no loaded check: before loadData posts
        // back, tables is empty and the result is always no table.
        dialog.selectedTable = null;
        for (DiningTable table : dialog.tables) {
            if (!TextUtils.isEmpty(item.value) && item.value.equals(table.getTableId())) {
                dialog.selectedTable = table;
            }
        }
        DiningTable table = dialog.selectedTable;
        dialog.tableView.setText(table == null ? dialog.getContext().getString(R.string.print_sim_no_table)
                : table.getTableName() + " · " + dialog.areaName(table.getAreaId(), table.getAreaName()));
    }

    /** Same as choosing a row of the source picker; an empty value means the default source. */
    public static void applySource(PrintSimulateDialog dialog, SearchPickerDialog.SearchPickerItem item) {
        // A null value becomes empty, and an empty value shows the default-source text.
        dialog.sourceId = item.value == null ? "" : item.value;
        dialog.sourceView.setText(dialog.sourceId.isEmpty()
                ? dialog.getContext().getString(R.string.print_sim_source_default) : item.title);
    }

    /** Same as choosing a row of the item picker: a new line, or a child of parent. */
    public static void addItemChoice(PrintSimulateDialog dialog, SelectedItem parent, SearchPickerDialog.SearchPickerItem item) {
        // Same as the item picker callback, but without ensureLoaded. Before loading, items is
        // empty, so every index fails the range check and nothing is added.
        int index;
        try {
            index = Integer.parseInt(item.value);
        } catch (NumberFormatException e) {
            return;
        }
        if (index < 0 || index >= dialog.items.size()) return;
        if (parent == null) dialog.lines.add(new SelectedItem(dialog.items.get(index)));
        else parent.extras.add(dialog.items.get(index));
        dialog.refreshLines();
    }

    public static void removeLine(PrintSimulateDialog dialog, SelectedItem item) {
        // Removes the first equal line, then redraws the cart.
        dialog.lines.remove(item);
        dialog.refreshLines();
    }

    public static void loadData(PrintSimulateDialog dialog) {
        // Runs the load on the calling thread. Its post appends to the existing lists rather than
        // replacing them.
        dialog.loadData();
    }

    public static void scrollToSummary(PrintSimulateDialog dialog) {
        // Scrolls at once with no post, so it uses whatever layout positions are current.
        dialog.scrollView.smoothScrollTo(0, dialog.summaryView.getTop());
    }

    public static void scrollToResults(PrintSimulateDialog dialog) {
        dialog.scrollView.smoothScrollTo(0, dialog.resultsLayout.getTop());
    }

    public static void loadAudit(PrintSimulateDialog dialog, String traceSale, String inputFilter) {
        // Runs the audit on the calling thread. It does not set running, though renderAudit clears
        // it.
        dialog.loadAudit(traceSale, inputFilter);
    }

    public static void showRunError(PrintSimulateDialog dialog, Exception e) {
        dialog.showRunError(e);
    }

    public static void loadSale(PrintSimulateDialog dialog, String value) {
        // Results are kept only if value still equals pendingSaleId when the post runs.
        dialog.loadSale(value);
    }

    public static void showSaleItems(PrintSimulateDialog dialog, Sale sale) {
        // Sets selectedSale directly, even to null, whenever the dialog is showing, with no
        // pendingSaleId check.
        dialog.showSaleItems(sale);
    }
}
