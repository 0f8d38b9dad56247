/*
 * A dialog for picking a dining table for an O2O order. newInstance puts the requested table name
 * in the arguments and keeps the pick callback and a validator in fields. onViewCreated closes the
 * dialog at once when no callback is set. Otherwise it builds a sectioned grid from candidates
 * found by the table name and the active tables with their areas, passed to TableSuggestions with
 * the labels for a suggested group and an other group. onTableSelected handles a chosen table:
 * when a validator is set it rejects tables for which OrderSync reports a voucher status, and
 * otherwise it delivers the first pick only and closes the dialog.
 */
package com.norrevik.fabi.fragment.o2o;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.OrderSync;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.bussiness.o2o.TableSuggestions;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.promotion.holder.ClickDispatcher;
import app.ui.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PickTableFragment extends BaseDialogFragment {
    protected static final String TAG = "com.norrevik.fabi.fragment.o2o.PickTableFragment";
    private static final String ARG_TABLE_NAME = "o2o_table_name";
    public static final OrderO2OMarker ITEM_FACTORY = new MultiCallbackHandler(12);

    private TableAdapter tableAdapter;
    private RecyclerView tableList;
    protected TextView errorText;
    private TextView headerText;
    private ImageView backButton;
    protected ProgressBar loadingBar;
    protected ArrayList<DiningTable> tables = new ArrayList<>();
    /**
     * Holds the TableDao instance, which supplies the active tables together with their areas.
     */
    private TableDao sectionDao;
    private View rootView;
    /**
     * Taken from POS settings, with 0 replaced by 5 in onCreateView.
     */
    private int columnCount;
    private View moreSettingsView;
    private PosSettings settings7;
    private TablePickCallback selectListener;
    /**
     * In the shown code only its presence matters: a non-null value turns on the voucher check in
     * onTableSelected, and the object itself is never called.
     */
    private OrderO2OMarker validator;
    /**
     * Becomes true on the first accepted pick, and any later pick is then ignored.
     */
    private boolean selected;
    /**
     * Holds the AreaDao instance, which supplies the area names used for the group labels.
     */
    private AreaDao tableDao;

    /**
     * Returns null until onCreateView has read the settings.
     */
    public static PosSettings getPosSettings(PickTableFragment fragment) {
        return fragment.settings7;
    }

    public static void onTableSelected(PickTableFragment fragment, DiningTable table) {
        String rejectReason;
        // A non-null rejectReason blocks the pick; without a validator no status is looked up.
        if (fragment.validator == null) {
            rejectReason = null;
        } else {
            rejectReason = OrderSync.getVoucherStatus(table.getTableId());
        }
        if (rejectReason != null) {
            // The rejection is logged with its reason and a toast is shown. The dialog stays open
            // and selected stays false, so another table can still be picked.
            AnalyticsLogger.logEvent("POS_O2O_WRITE_REJECT", rejectReason);
            ToastUtil.showToastResId(R.string.o2o_reject_cart_not_accept);
            return;
        }
        // Only the first pick is delivered; the dialog is closed before the callback runs
        if (!fragment.selected) {
            fragment.selected = true;
            TablePickCallback listener = fragment.selectListener;
            fragment.dismiss();
            if (listener != null) {
                listener.onTablePicked(table);
            }
        }
    }

    public static PickTableFragment newInstance(String tableName, TablePickCallback listener, OrderO2OMarker validator) {
        PickTableFragment fragment = new PickTableFragment();
        // Only the table name goes into the arguments Bundle. The listener and validator live in
        // fields, and onViewCreated dismisses the dialog when the listener is null.
        Bundle args = new Bundle();
        args.putString(ARG_TABLE_NAME, tableName);
        fragment.setArguments(args);
        fragment.selectListener = listener;
        fragment.validator = validator;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableDao = AreaDao.getInstance(activity);
        sectionDao = TableDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. contentView and hookTouchListeners come from
        // BaseDialogFragment.
        rootView = inflater.inflate(R.layout.fragment_pick_table, null);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        tableList = rootView.findViewById(R.id.list_table);
        settings7 = PosHelper.settings();
        columnCount = settings7.getColumnTable();
        // A setting of 0 is treated as unset. For example, getColumnTable() returning 0 gives a
        // grid of 5 columns.
        if (columnCount == 0) {
            columnCount = 5;
        }
        tableList.setLayoutManager(new GridLayoutManager(activity, columnCount));
        moreSettingsView = rootView.findViewById(R.id.setting_more);
        moreSettingsView.setVisibility(View.GONE);
        errorText = rootView.findViewById(R.id.error);
        loadingBar = rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden on every dismissal, including the one that follows a successful
        // pick.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a callback a pick would have nowhere to go, so the dialog closes before any
        // database work.
        if (selectListener == null) {
            dismiss();
            return;
        }
        // Missing arguments pass a null name to findCandidates.
        ArrayList<DiningTable> candidates = TableResolver.findCandidates(
                getArguments() == null ? null : getArguments().getString(ARG_TABLE_NAME));
        ArrayList<DiningTable> activeTables = sectionDao.getActiveTablesWithArea();
        HashMap<String, String> areaNames = new HashMap<>();
        // Maps each area id to its name. If two areas share an id, the one loaded later wins.
        for (Floor area : tableDao.loadAreas()) {
            areaNames.put(area.getAreaId(), area.getAreaName());
        }
        TableSuggestions result = TableSuggestions.buildSuggestGroups(
                candidates,
                activeTables,
                areaNames,
                App.getInstance().getStringRes(R.string.o2o_pick_table_suggested),
                App.getInstance().getStringRes(R.string.other)
        );
        candidates.size();
        activeTables.size();
        tables.clear();
        // The list held by TableAdapter is refilled in place with the ordered tables from the
        // result.
        tables.addAll(result.tables);
        ArrayList<SectionArea> groups = result.groups;
        ArrayList<GridHeaderAdapter.GridHeaderItem> headerItems = new ArrayList<>();
        // Each group becomes a grid header carrying the group's index and display name.
        for (SectionArea group : groups) {
            headerItems.add(new GridHeaderAdapter.GridHeaderItem(group.getIndex(), group.getName()));
        }
        tableAdapter = new TableAdapter(activity, tables, new PickTableListener(this));
        // The header adapter wraps tableAdapter and is the adapter the RecyclerView actually gets,
        // with section headers inflated from R.layout.section.
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(getActivity(),
                R.layout.section, R.id.section_text, tableList, tableAdapter);
        headerAdapter.setHeaders(headerItems.toArray(new GridHeaderAdapter.GridHeaderItem[headerItems.size()]));
        tableList.setAdapter(headerAdapter);
        tableAdapter.notifyDataSetChanged();
        // The data is built synchronously above, so the loading bar is hidden right away and the
        // error text is never shown here.
        loadingBar.setVisibility(View.GONE);
        String tableName = getArguments() == null ? null : getArguments().getString(ARG_TABLE_NAME);
        if (TextUtils.isEmpty(tableName)) {
            headerText.setText(App.getInstance().getString(R.string.choice_table));
        } else {
            // The #table placeholder in the string is replaced by the given name. For example,
            // with a name of T5, "#table" in the text becomes "T5".
            headerText.setText(App.getInstance().getStringRes(R.string.o2o_pick_table_for).replace("#table", tableName));
        }
        backButton.setOnClickListener(new ClickDispatcher(this, 16));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog is set to have no title bar, and the returned window parameters then receive
        // the popup animation.
        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // A tap outside cancels the dialog, which dismisses it through onDismiss without calling
        // the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
