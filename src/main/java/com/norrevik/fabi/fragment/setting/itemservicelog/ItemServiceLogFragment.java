/*
 * Shows the timed-item service records of one chosen day and can send what is shown as text
 * messages through TelegramNotifier. The records appear either as one card per batch id or as a
 * flat list of all records or only anomalous ones. selectTab and the date menu set tab, startTime
 * and endTime, then call loadLogs. loadLogs reads the day from ItemServiceLogDao into allLogs,
 * updates the tab counts and calls applyFilter. applyFilter either rebuilds the group cards or
 * fills visibleLogs, then swaps the RecyclerView adapter. Opening a group and typing in the search
 * box only re-run applyFilter on the records already loaded. sendLog and the detail dialog read
 * the state left by applyFilter, and onViewCreated must run first because it binds every view
 * these methods use.
 */
package com.norrevik.fabi.fragment.setting.itemservicelog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.ItemServiceLogAdapter;
import com.norrevik.fabi.adapter.ItemServiceLogGroupAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemEventFormatter;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.printer.manage.LogDateSetListener;
import com.norrevik.fabi.model.item.ClockSyncRecord;
import com.norrevik.fabi.model.item.ItemOptions;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import sorting.ComparatorFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Log món tính giờ: tabs nhóm / tất cả / bất thường, lọc theo tranid hoặc tên, xem chi tiết và gửi log.
 */
public class ItemServiceLogFragment extends BaseFragment {

    public static final int TAB_GROUP = 0;
    public static final int TAB_ALL = 1;
    public static final int TAB_ABNORMAL = 2;

    /**
     * The custom date picker allows dates from 6 days before now up to now.
     */
    private static final int MAX_DAYS_BACK = 6;

    /**
     * Log gửi đi được chia thành tối đa MAX_PARTS khối, mỗi khối không quá MAX_MESSAGE_LENGTH ký tự.
     */
    private static final int MAX_PARTS = 5;
    /**
     * Each message part may hold at most this many characters, the first part counting the header.
     * A single row longer than this still goes whole into its own part.
     */
    private static final int MAX_MESSAGE_LENGTH = 3_500;

    /**
     * Holds one of TAB_GROUP, TAB_ALL or TAB_ABNORMAL. Only selectTab changes it.
     */
    private int tab = TAB_GROUP;

    /**
     * Drill-down: tranid nhóm đang mở (null = màn danh sách gốc).
     */
    private String groupKey = null;
    /**
     * Card title shown in the back label while a group is open, taken from the card note.
     */
    private String groupName = null;

    /**
     * Start of the chosen day at local midnight, from setDateRange. endTime is always exactly 24
     * hours later.
     */
    private long startTime;
    private long endTime;

    /**
     * Every record of the day, unfiltered. Both the group cards and the flat list are built from
     * this copy.
     */
    private final ArrayList<ClockSyncRecord> allLogs = new ArrayList<>();
    private final ArrayList<ClockSyncRecord> visibleLogs = new ArrayList<>();
    /**
     * ItemOptions objects reused as group cards. rebuildGroups shows which setter carries which
     * statistic.
     */
    private final ArrayList<ItemOptions> groupItems = new ArrayList<>();
    private ItemServiceLogAdapter itemAdapter;
    private ItemServiceLogGroupAdapter groupAdapter;

    private RecyclerView recyclerView;
    private TextView tabGroup;
    private TextView tabAll;
    private TextView tabAbnormal;
    private TextView groupBackView;
    private TextView sendLogButton;
    private TextView emptyView;
    private TextView dateView;
    private TextView searchView;
    private ImageView closeButton;

    /**
     * The chosen day, also used to seed the custom date picker.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Day and month with seconds, but no year. Used for rows, the detail dialog and formatTime.
     */
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault());

    /**
     * Lets SearchTextWatcher reach the close button, which is private to this class.
     */
    public static ImageView getCloseButton(ItemServiceLogFragment fragment) {
        return fragment.closeButton;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_item_service_log;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The header and back button are optional in the layout, and any failure while setting
        // them is swallowed.
        try {
            TextView header = view.findViewById(R.id.header_text);
            if (header != null) {
                header.setText(R.string.item_service_log_title);
            }
            ImageView btnBack = view.findViewById(R.id.btn_icon1);
            if (btnBack != null) {
                btnBack.setOnClickListener(new ButtonClickListener(this, 0));
            }
        } catch (Exception ignore) {
        }

        tabGroup = view.findViewById(R.id.tab_group);
        tabAll = view.findViewById(R.id.tab_all);
        tabAbnormal = view.findViewById(R.id.tab_abnormal);
        groupBackView = view.findViewById(R.id.tv_group_back);
        sendLogButton = view.findViewById(R.id.btn_send_log);
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.listRecyle);
        dateView = view.findViewById(R.id.date);

        // The clear-time icon from the shared layout is always hidden on this screen.
        ImageView clearTime = view.findViewById(R.id.clear_time);
        if (clearTime != null) {
            clearTime.setVisibility(View.GONE);
        }

        searchView = view.findViewById(R.id.text_search);
        closeButton = view.findViewById(R.id.close);
        if (searchView != null) {
            searchView.setHint(R.string.item_service_log_search_hint);
        }

        // Both adapters are built once and share one listener type. applyFilter switches the
        // RecyclerView between them.
        itemAdapter = new ItemServiceLogAdapter(activity);
        itemAdapter.setListener(new LogAdapterListener(this));

        groupAdapter = new ItemServiceLogGroupAdapter(activity);
        groupAdapter.setListener(new LogAdapterListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(groupAdapter);

        tabGroup.setOnClickListener(new ButtonClickListener(this, 1));
        tabAll.setOnClickListener(new ButtonClickListener(this, 2));
        tabAbnormal.setOnClickListener(new ButtonClickListener(this, 3));
        sendLogButton.setOnClickListener(new ButtonClickListener(this, 4));
        groupBackView.setOnClickListener(new ButtonClickListener(this, 5));

        // Sets today as the range and writes the date label before any load happens.
        setDateRange(Calendar.getInstance());
        dateView.setOnClickListener(new ButtonClickListener(this, 6));

        if (searchView != null) {
            searchView.addTextChangedListener(new SearchTextWatcher(this));
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new ButtonClickListener(this, 7));
        }

        // Starts on the group tab, which also performs the first loadLogs.
        selectTab(TAB_GROUP);
    }

    /**
     * Queries the DAO for [startTime, endTime]. If the query throws, allLogs keeps its previous
     * contents while both tab counts show 0.
     */
    public final void loadLogs() {
        long dayStart = startTime;
        long dayEnd = endTime;
        int countAll = 0;
        int countAbnormal = 0;
        try {
            ArrayList<ClockSyncRecord> logs = ItemServiceLogDao.getInstance(App.getInstance())
                    .findByCreatedAtRange(dayStart, dayEnd);
            countAll = logs.size();
            allLogs.clear();
            allLogs.addAll(logs);
            for (ClockSyncRecord item : logs) {
                if (item.isAnomaly()) {
                    countAbnormal++;
                }
            }
        } catch (Exception ignore) {
        }

        try {
            // Adds the counts to the All and Abnormal tab labels, for example "(12)". The group
            // tab label shows no count.
            tabGroup.setText(App.getInstance().getStringRes(R.string.item_service_log_tab_group));
            tabAll.setText(App.getInstance().getStringRes(R.string.item_service_log_tab_all)
                    + " (" + countAll + ")");
            tabAbnormal.setText(App.getInstance().getStringRes(R.string.item_service_log_tab_abnormal)
                    + " (" + countAbnormal + ")");
        } catch (Exception ignore) {
        }

        applyFilter();
    }

    public final void applyFilter() {
        // The keyword is trimmed and lowercased. Matching uses contains, so "ab" matches batch id
        // "TAB1".
        String keyword = searchView == null
                ? ""
                : searchView.getText().toString().trim().toLowerCase();

        // Chế độ NHÓM: mỗi tranid là 1 thẻ.
        if (tab == TAB_GROUP && groupKey == null) {
            // The group root ignores the tab filter, and rebuildGroups applies the keyword itself.
            rebuildGroups(keyword);
            recyclerView.setAdapter(groupAdapter);
            groupAdapter.setItems(groupItems);
            groupBackView.setVisibility(View.GONE);
            emptyView.setVisibility(groupItems.isEmpty() ? View.VISIBLE : View.GONE);
            // Send gửi toàn bộ log trong ngày
            visibleLogs.clear();
            // On the group root, visibleLogs is the whole day whatever the keyword, so sendLog
            // exports every record.
            visibleLogs.addAll(allLogs);
            return;
        }

        visibleLogs.clear();
        // Filters run in order: anomaly on the abnormal tab, then the open group, then the
        // keyword. With TAB_ALL and groupKey "", only records with a null or empty batch id
        // remain.
        for (ClockSyncRecord item : allLogs) {
            if (tab == TAB_ABNORMAL && !item.isAnomaly()) {
                continue;
            }
            if (groupKey != null) {
                // Null is mapped to "" here, the same mapping used by rebuildGroups and openGroup.
                String key = item.getBatchId() == null ? "" : item.getBatchId();
                if (!groupKey.equals(key)) {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(keyword)) {
                // In the flat list, the keyword matches batch id or branch id. In group mode it
                // matches key or title instead.
                String batch = item.getBatchId() == null ? "" : item.getBatchId().toLowerCase();
                String branch = item.getBranchId() == null ? "" : item.getBranchId().toLowerCase();
                if (!batch.contains(keyword) && !branch.contains(keyword)) {
                    continue;
                }
            }
            visibleLogs.add(item);
        }

        // The adapter is reset on each call, because the group root may have replaced it.
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setItems(visibleLogs);

        // The back label is shown only inside a group, for example "← title · back text".
        if (groupKey != null) {
            groupBackView.setVisibility(View.VISIBLE);
            groupBackView.setText("← " + (groupName == null ? "" : groupName)
                    + "  ·  " + App.getInstance().getStringRes(R.string.item_service_log_group_back));
        } else {
            groupBackView.setVisibility(View.GONE);
        }

        emptyView.setVisibility(visibleLogs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gom event theo tranid (batch_id): mỗi tranid là 1 thẻ với số event theo loại, số bất thường
     * và khoảng thời gian.
     */
    private void rebuildGroups(String keyword) {
        // The LinkedHashMap keeps batch ids in first-seen order until the final sort.
        groupItems.clear();

        LinkedHashMap<String, ArrayList<ClockSyncRecord>> buckets = new LinkedHashMap<>();
        for (ClockSyncRecord item : allLogs) {
            // Null and empty batch ids fall into the same "" bucket, shown under the system label.
            String key = item.getBatchId() == null ? "" : item.getBatchId();
            ArrayList<ClockSyncRecord> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(item);
        }

        String untracked = App.getInstance().getStringRes(R.string.item_service_log_group_system);
        for (Map.Entry<String, ArrayList<ClockSyncRecord>> entry : buckets.entrySet()) {
            ArrayList<ClockSyncRecord> rows = entry.getValue();
            // Each bucket has at least one row, so both extremes are always replaced by real
            // server times.
            long firstTime = Long.MAX_VALUE;
            long lastTime = Long.MIN_VALUE;
            String branchId = null;
            // Giá trị của event có tên mới nhất trong nhóm.
            double referenceJitter = 0d;
            long referenceAt = Long.MIN_VALUE;
            int inc = 0;
            int pause = 0;
            int split = 0;
            int abnormal = 0;

            for (ClockSyncRecord item : rows) {
                long at = item.getServerTime();
                if (at < firstTime) {
                    firstTime = at;
                }
                if (at > lastTime) {
                    lastTime = at;
                }

                // INC, INIT/PAUSE/RESUME and SPLIT_PRICE/SPLIT_CROSS are counted separately. Other
                // codes still count toward the row total.
                String code = item.getAnomalyCode() == null ? "" : item.getAnomalyCode();
                if ("INC".equals(code)) {
                    inc++;
                } else if ("INIT".equals(code) || "PAUSE".equals(code) || "RESUME".equals(code)) {
                    pause++;
                } else if ("SPLIT_PRICE".equals(code) || "SPLIT_CROSS".equals(code)) {
                    split++;
                }

                if (item.isAnomaly()) {
                    abnormal++;
                }

                // The title uses the first non-empty branch id in list order. The ratio uses the
                // offset of the latest record that has a branch id, and on equal times the earlier
                // record wins.
                if (item.getBranchId() != null && !item.getBranchId().isEmpty()) {
                    if (branchId == null) {
                        branchId = item.getBranchId();
                    }
                    if (at > referenceAt) {
                        referenceAt = at;
                        referenceJitter = item.getOffset();
                    }
                }
            }

            ItemOptions group = new ItemOptions();
            group.setCode(entry.getKey());
            // Title falls back in order: branch id, then the system label when the key is "", then
            // the raw key.
            String title = branchId != null
                    ? branchId
                    : TextUtils.isEmpty(entry.getKey()) ? untracked : entry.getKey();
            group.setNote(title);
            group.setStartTime(firstTime);
            group.setEndTime(lastTime);
            // Card fields are repurposed: priority holds INC count, weight holds pause count,
            // level holds split count and limitCount holds anomalies.
            group.setPriority(inc);
            group.setWeight(pause);
            group.setLevel(split);
            group.setLimitCount(abnormal);
            // displayOrder carries the number of rows in the group, and ratio carries the
            // reference offset.
            group.setDisplayOrder(rows.size());
            group.setRatio(referenceJitter);

            // The keyword is checked after the statistics, so a card that matches still counts all
            // of its rows.
            if (!TextUtils.isEmpty(keyword)) {
                String key = entry.getKey().toLowerCase();
                String name = title.toLowerCase();
                if (!key.contains(keyword) && !name.contains(keyword)) {
                    continue;
                }
            }
            groupItems.add(group);
        }
        // Cards are reordered after filtering. Collections.sort is stable, so first-seen order
        // survives only among ties.
        Collections.sort(groupItems, new ComparatorFactory(6));
    }

    /**
     * Keeps the current tab and only re-filters. A null code becomes "" so that it matches the
     * bucket key used for the flat list.
     */
    public static void openGroup(ItemServiceLogFragment fragment, ItemOptions group) {
        fragment.groupKey = group.getCode() == null ? "" : group.getCode();
        fragment.groupName = group.getNote();
        fragment.applyFilter();
    }

    /**
     * Returns to the group root, or to the unfiltered tab list, without reloading from the DAO.
     */
    public static void clearGroupFilter(ItemServiceLogFragment fragment) {
        fragment.groupKey = null;
        fragment.groupName = null;
        fragment.applyFilter();
    }

    /**
     * Popup chọn ngày xem (không quá 6 ngày trước).
     */
    public static void showDateMenu(ItemServiceLogFragment fragment, View anchor) {
        try {
            // Item ids 1, 2 and 3 must match the cases in onDateMenuItemClick.
            PopupMenu popupMenu = new PopupMenu(fragment.activity, anchor);
            popupMenu.getMenu().add(0, 1, 0, R.string.to_day);
            popupMenu.getMenu().add(0, 2, 1, R.string.yesterday);
            popupMenu.getMenu().add(0, 3, 2, R.string.customize);
            popupMenu.setOnMenuItemClickListener(new DateMenuListener(fragment, 0));
            popupMenu.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Ids 1 and 2 set today or yesterday and reload at once. Id 3 opens a picker seeded with the
     * currently chosen day, and its result goes to LogDateSetListener.
     */
    public static boolean onDateMenuItemClick(ItemServiceLogFragment fragment, MenuItem item) {
        Calendar now = Calendar.getInstance();
        switch (item.getItemId()) {
            case 1:
                fragment.setDateRange(now);
                fragment.loadLogs();
                return true;
            case 2:
                now.add(Calendar.DAY_OF_YEAR, -1);
                fragment.setDateRange(now);
                fragment.loadLogs();
                return true;
            case 3:
                try {
                    DatePickerDialog picker = new DatePickerDialog(
                            fragment.activity,
                            new LogDateSetListener(fragment, 1),
                            fragment.calendar.get(Calendar.YEAR),
                            fragment.calendar.get(Calendar.MONTH),
                            fragment.calendar.get(Calendar.DATE));
                    Calendar maxDate = Calendar.getInstance();
                    Calendar minDate = Calendar.getInstance();
                    // The minimum is 6 days before the current moment, less one second.
                    minDate.add(Calendar.DAY_OF_YEAR, -MAX_DAYS_BACK);
                    picker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                    picker.getDatePicker().setMinDate(minDate.getTimeInMillis() - 1000);
                    picker.show();
                } catch (Exception ignore) {
                }
                // Returns true even when building the picker threw, so the menu treats the click
                // as handled.
                return true;
            default:
                return false;
        }
    }

    /**
     * Gửi log hiện trên màn (theo tab + filter + đang mở tranid).
     */
    public static void sendLog(ItemServiceLogFragment fragment) {
        // visibleLogs is whatever the last applyFilter left, so an open group or an active filter
        // limits the export.
        if (fragment.visibleLogs.isEmpty()) {
            ToastUtil.showToastResId(R.string.item_service_log_empty);
            return;
        }
        try {
            StringBuilder head = new StringBuilder();
            head.append("EXPORT LOG MÓN TÍNH GIỜ ").append(fragment.dateView.getText()).append("\n");
            String keyword = fragment.searchView == null ? "" : fragment.searchView.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                head.append("Filter: ").append(keyword).append("\n");
            }
            // The group tab is reported as all as well, since only the abnormal tab has its own
            // label.
            head.append("Tab: ").append(fragment.tab == TAB_ABNORMAL ? "Bất thường" : "Tất cả")
                    .append(" · ").append(fragment.visibleLogs.size()).append(" dòng\n");

            // Mỗi log một dòng, theo thứ tự ngược với danh sách.
            ArrayList<String> rowLines = new ArrayList<>();
            // Rows are added from the end of visibleLogs back to the start, one line each: time,
            // event, optional branch and "#batch".
            for (int i = fragment.visibleLogs.size() - 1; i >= 0; i--) {
                ClockSyncRecord item = fragment.visibleLogs.get(i);
                rowLines.add(fragment.timeFormat.format(new Date(item.getServerTime()))
                        + "  " + ItemEventFormatter.describeEvent(item)
                        + (TextUtils.isEmpty(item.getBranchId()) ? "" : "  " + item.getBranchId())
                        + "  #" + (item.getBatchId() == null ? "" : item.getBatchId()));
            }

            // Chia khối không quá MAX_MESSAGE_LENGTH ký tự, tối đa MAX_PARTS khối
            ArrayList<String> chunks = new ArrayList<>();
            // The header starts the first part, so it counts toward that part's length limit.
            StringBuilder chunk = new StringBuilder(head);
            for (String row : rowLines) {
                // Splitting stops once 5 parts exist. With a 100-character header and
                // 500-character rows, each part holds 6 rows, so 30 rows are sent and the rest
                // keep collecting in chunk.
                if (chunk.length() + row.length() + 1 > MAX_MESSAGE_LENGTH && chunks.size() < MAX_PARTS) {
                    chunks.add(chunk.toString());
                    chunk = new StringBuilder();
                }
                chunk.append(row).append("\n");
            }
            // This is set only when rows were left over after five parts had been produced.
            boolean overflow = chunks.size() >= MAX_PARTS && chunk.length() > 0;
            // When 5 parts are already stored, the leftover rows in chunk are not sent.
            if (chunk.length() > 0 && chunks.size() < MAX_PARTS) {
                chunks.add(chunk.toString());
            }
            int total = chunks.size();
            for (int i = 0; i < total; i++) {
                // Despite its name, this text goes at the end of each part, for example "(2/5)".
                // The truncation note is added to every part when overflow is set.
                String prefix = "\n(" + (i + 1) + "/" + total + (overflow ? " — đã cắt bớt, lọc hẹp lại để xem đủ" : "") + ")";
                // Parts are sent one by one in order, without waiting for any reply.
                TelegramNotifier.sendServiceLogExport(chunks.get(i) + prefix);
            }
            // The success toast comes after all sends. Any exception shows the error toast
            // instead, and parts already sent stay sent.
            ToastUtil.showToastResId(R.string.item_service_log_sent);
        } catch (Exception ignore) {
            ToastUtil.showToastResId(R.string.error);
        }
    }

    /**
     * Xem chi tiết đầy đủ 1 log trong AlertDialog.
     */
    public static void showLogDetail(ItemServiceLogFragment fragment, ClockSyncRecord item) {
        // Null batch, owner and device ids print as "". A null anomaly code or source is appended
        // by StringBuilder as "null".
        try {
            StringBuilder detail = new StringBuilder();
            detail.append(ItemEventFormatter.describeEvent(item)).append("\n\n");

            detail.append("Event: ").append(item.getAnomalyCode())
                    .append("  ·  ").append(item.getSource()).append("\n");
            detail.append("Tranid: ").append(item.getBatchId() == null ? "" : item.getBatchId()).append("\n");
            detail.append("Detail id: ").append(item.getOwnerId() == null ? "" : item.getOwnerId()).append("\n");
            detail.append("SL: ").append(CurrencyFormat.formatPlainValue(item.getDrift()))
                    .append(" → ").append(CurrencyFormat.formatPlainValue(item.getOffset())).append("\n");
            detail.append("Giá: ").append(CurrencyFormat.formatWithCurrency(item.getJitter())).append("\n");
            // Both timestamps go through formatTime, so zero, negative and very large values print
            // as numbers.
            detail.append("Mốc trước: ").append(fragment.formatTime(item.getStartTime())).append("\n");
            detail.append("Mốc sau: ").append(fragment.formatTime(item.getEndTime())).append("\n");
            detail.append("Giờ máy (wall): ").append(fragment.timeFormat.format(new Date(item.getLastSyncTime()))).append("\n");
            // Elapsed time is printed as a raw millisecond count.
            detail.append("Elapsed: ").append(item.getPreviousSyncTime()).append(" ms\n");
            detail.append("Máy: ").append(item.getDeviceId() == null ? "" : item.getDeviceId()).append("\n");
            if (!TextUtils.isEmpty(item.getDeviceName())) {
                detail.append("Extra: ").append(item.getDeviceName());
            }

            // The title is the branch id, or the anomaly code when the branch id is empty.
            new AlertDialog.Builder(fragment.activity)
                    .setTitle(TextUtils.isEmpty(item.getBranchId()) ? item.getAnomalyCode() : item.getBranchId())
                    .setMessage(detail.toString())
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        } catch (Exception ignore) {
        }
    }

    /** Giá trị <= 0 hiển thị nguyên số, lớn hơn 10^13 đánh dấu pause, còn lại dạng ngày giờ. */
    public final String formatTime(long value) {
        // Examples: 0 gives "0", 20000000000000 gives "20000000000000 (pause)", and a normal epoch
        // time gives "dd/MM HH:mm:ss".
        if (value <= 0L) {
            return String.valueOf(value);
        }
        if (value > 10_000_000_000_000L) {
            return value + " (pause)";
        }
        return timeFormat.format(new Date(value));
    }

    /**
     * Chọn tab; rời khỏi nhóm đang mở khi đổi tab.
     */
    public final void selectTab(int value) {
        // Any tab change leaves an open group and reloads the day from the DAO.
        tab = value;
        groupKey = null;
        groupName = null;

        int selected = activity.getResources().getColor(R.color.text_36);
        int normal = activity.getResources().getColor(R.color.gray_5);
        tabGroup.setTextColor(value == TAB_GROUP ? selected : normal);
        tabAll.setTextColor(value == TAB_ALL ? selected : normal);
        tabAbnormal.setTextColor(value == TAB_ABNORMAL ? selected : normal);
        loadLogs();
    }

    /**
     * Copies the given moment, then truncates it to midnight. For 14:30 on some day, startTime
     * becomes 00:00 of that day and endTime becomes 24 hours later.
     */
    public final void setDateRange(Calendar selected) {
        calendar.setTimeInMillis(selected.getTimeInMillis());
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        startTime = start.getTimeInMillis();
        endTime = startTime + TimeUnit.DAYS.toMillis(1);
        // Guarded because this method can run before the date view is bound.
        if (dateView != null) {
            dateView.setText(DateUtils.DATE_DASH_FORMAT.format(start.getTime()));
        }
    }

    /**
     * Setting empty text fires SearchTextWatcher, which re-runs applyFilter and hides the close
     * button. The close button is used here without a null check.
     */
    public static void clearSearch(ItemServiceLogFragment fragment) {
        if (fragment.searchView != null) {
            fragment.searchView.setText("");
        }
        fragment.closeButton.setVisibility(View.GONE);
    }
}
