/*
 * Dialog grid that lists every table from the local server except the sale's own, so a tap can add
 * or remove that table from the sale's merge list. requestTables sends ALL_TABLE_INSTORE with the
 * current merge list and tran id. showTables drops the own table, groups the rest into area
 * sections and installs an adapter whose tap listener is bound to this fragment. toggleTable
 * writes each tap straight into the Sale, so the Sale object is the shared state that onDismiss
 * and resetSelection settle. A retry through retryIfFailed runs only after a failed load.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.adapter.TableAdapter;
import app.config.PosSettings;

/**
 * Dialog that edits the sale's merge list: comma-separated table ids, starting with the sale's own
 * table. Taps change the Sale directly. On dismiss the value saved in originalTables is restored
 * unless resetSelection has confirmed the change.
 */
public class MergeTablePosClientFragment extends BaseDialogFragment {
    protected static final String TAG = "com.norrevik.fabi.fragment.order.posclient.orderaction.MergeTablePosClientFragment";

    private PosSettings settings;

    private View rootView;

    private TextView headerText;
    private ImageView backButton;
    private View settingsMoreView;
    private RecyclerView tableList;

    /**
     * Told through onDone when resetSelection confirms the selection.
     */
    private ActionDoneListener controller;
    /**
     * The caller's Sale reference from newInstance; toggleTable edits it in place, so the caller
     * sees every tap at once.
     */
    private Sale saleOrder;
    /**
     * Holds the merge list as it was when the view was built. It is restored on dismiss unless
     * the change was confirmed.
     */
    private String originalTables = "";
    /**
     * Set only in resetSelection; onDismiss reads it to decide whether to roll back.
     */
    private boolean confirmed;

    protected TextView errorView;
    protected ProgressBar loadingView;

    protected ArrayList<DiningTable> selectedTables = new ArrayList<DiningTable>();

    private AreaDao tableDatabase;
    private ArrayList<SectionArea> sections;
    private TableAdapter tableAdapter;

    private int columnCount;

    /**
     * True only after a failed or not-ok reply; requestTables resets it before each send.
     */
    private boolean loadFailed;

    public static MergeTablePosClientFragment newInstance(Sale order, ActionDoneListener controller) {
        MergeTablePosClientFragment fragment = new MergeTablePosClientFragment();
        fragment.controller = controller;
        fragment.saleOrder = order;
        return fragment;
    }

    /**
     * For merge list "T1,T4" and tran id 77 the param is "lstable=T1,T4&tranid=77"; an empty list
     * gives "lstable=&tranid=77". It uses saleOrder and the error and loading views, so it needs
     * newInstance and onCreateView first.
     */
    public final void requestTables() {
        this.loadFailed = false;
        this.errorView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);

        SocketMessage<DiningTable> socketMessage = new SocketMessage<DiningTable>();
        String param = "lstable=" + saleOrder.getMergeTableId() + "&tranid=" + saleOrder.getTranId();
        socketMessage.setCommand("ALL_TABLE_INSTORE");
        socketMessage.setParam(param);

        App.getInstance().getLocalServerApi().send(socketMessage, new MergeTablePosClientServerCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here because showTables reads area names from it when building headers.
        this.tableDatabase = AreaDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_merge_table, null);
        View parent = rootView.findViewById(R.id.parent);
        this.contentView = parent;
        this.hookTouchListeners(parent);

        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        tableList = (RecyclerView) rootView.findViewById(R.id.list_table);
        // POS settings; supplies the column count of the table grid
        settings = PosHelper.settings();
        columnCount = settings.getColumnTable();
        // A stored column count of 0 is replaced by 5 columns.
        if (columnCount ==0)
        {
            columnCount=5;
        }
        tableList.setLayoutManager(new GridLayoutManager(activity, columnCount));
        // Unlike the attach dialog, the more button stays visible and gets tag 2 in onViewCreated.
        settingsMoreView = rootView.findViewById(R.id.setting_more);

        // Captured when the view is built, before requestTables can send a reply that leads to any
        // toggle.
        this.originalTables = this.saleOrder.getMergeTableId();
        errorView = (TextView) rootView.findViewById(R.id.error);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        requestTables();

        // header title
        PosHelper.setText(headerText, R.string.merg_table);

        // Each control gets the shared click listener with its own tag: 0 back, 1 error text, 2
        // more button.
        backButton.setOnClickListener(new MergeTablePosClientClickListener(this, 0));

        errorView.setOnClickListener(new MergeTablePosClientClickListener(this, 1));

        settingsMoreView.setOnClickListener(new MergeTablePosClientClickListener(this, 2));
    }

    /**
     * Without a confirm, dismissing rolls back every toggle made here. After a confirm, the edits
     * stay on the sale.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden on every dismiss, confirmed or not.
        KeyboardUtils.hideKeyboard(activity, this.rootView);
        if (!this.confirmed) {
            this.saleOrder.setMergeTableId(this.originalTables);
        }
    }

    /**
     * Confirm path. A list holding only the sale's own table becomes "". The controller is then
     * notified. The change is marked confirmed before dismissDialog so onDismiss does not undo
     * the change.
     */
    public static void resetSelection(MergeTablePosClientFragment fragment) {
        if (fragment.saleOrder.getMergeTableId().equals(fragment.saleOrder.getTableId())) {
            fragment.saleOrder.setMergeTableId("");
        }
        fragment.controller.onDone();
        fragment.originalTables = "";
        fragment.confirmed = true;
        fragment.dismissDialog(false, false);
    }

    /**
     * A retry runs only when loadFailed is set, so a tap while a request is pending, or after
     * success, sends nothing.
     */
    public static void retryIfFailed(MergeTablePosClientFragment fragment) {
        if (fragment.loadFailed) {
            fragment.requestTables();
        }
    }

    /**
     * Both branches hide the spinner; only a failure shows the network error text.
     */
    public final void showLoadState(boolean failed) {
        this.loadFailed = failed;
        if (failed) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(R.string.error_network);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns early when the fragment is detached, because a reply can arrive after the dialog has
     * closed. A null or not-ok reply shows the network error.
     */
    public static void showTables(MergeTablePosClientFragment fragment, SocketMessage socketMessage) {
        if (!fragment.isAdded()) {
            return;
        }

        if (socketMessage == null || !socketMessage.isOk()) {
            fragment.showLoadState(true);
            return;
        }

        ArrayList<DiningTable> tables = socketMessage.getDataArray();
        fragment.sections = new ArrayList<SectionArea>();
        ArrayList<Floor> floors = fragment.tableDatabase.loadAreas();
        HashMap<String, Floor> map = new HashMap<String, Floor>();
        for (Floor floor : floors) {
            map.put(floor.getAreaId(), floor);
        }
        int index = 0;
        // The sale's own table, if present; it gets no section slot and is removed before the list
        // reaches the adapter.
        DiningTable currentTable = null;
        for (int i = 0; i < tables.size(); i++) {
            DiningTable table = tables.get(i);
            if (table.getTableId().equals(fragment.saleOrder.getTableId())) {
                currentTable = table;
                continue;
            }
            // New sections open only when the area id changes from the previous section's, so the
            // reply must be grouped by area or an area gets more than one header.
            if (fragment.sections.size() == 0) {
                SectionArea sectionArea = new SectionArea();
                sectionArea.setIndex(0);
                sectionArea.setAreaId(table.getAreaId());

                Floor floor = map.get(table.getAreaId());
                if (floor != null) {
                    sectionArea.setName(floor.getAreaName());
                } else {
                    sectionArea.setName(App.getInstance().getStringRes(R.string.other));
                }
                fragment.sections.add(sectionArea);
            } else if (!fragment.sections.get(fragment.sections.size() - 1).getAreaId().equals(table.getAreaId())) {
                SectionArea section2 = new SectionArea();
                section2.setIndex(index);
                section2.setAreaId(table.getAreaId());

                Floor floor = map.get(table.getAreaId());
                if (floor != null) {
                    section2.setName(floor.getAreaName());
                } else {
                    section2.setName(table.getAreaId());
                }

                if (floor != null) {
                    section2.setName(floor.getAreaName());
                } else {
                    section2.setName(App.getInstance().getStringRes(R.string.other));
                }
                // The name ends as the floor's area name, or the "other" string when the area id
                // is not in the local database.
                fragment.sections.add(section2);
            }
            // Counts only kept tables, so header indexes match positions after the own table is
            // removed. For T1(A), T2(A, own), T3(B) the headers sit at 0 and 1, and T3 is at
            // position 1 of the list that remains.
            index++;
        }

        if (currentTable != null) {
            // Removes the own table so the list lines up with the indexes counted above.
            tables.remove(currentTable);
        }

        fragment.selectedTables.clear();
        fragment.selectedTables.addAll(tables);
        ArrayList<GridHeaderAdapter.GridHeaderItem> list = new ArrayList<>();
        for (SectionArea section : fragment.sections) {
            GridHeaderAdapter.GridHeaderItem item = new GridHeaderAdapter.GridHeaderItem(section.getIndex(), section.getName());
            list.add(item);
        }

        // The adapter's tap listener is bound to this fragment and the grid is rebuilt from
        // scratch on each reply.
        fragment.tableAdapter = new TableAdapter(fragment.activity, fragment.selectedTables, new MergeTablePosClientTableListener(fragment));
        int layoutType = R.layout.section;
        GridHeaderAdapter.GridHeaderItem[] array = new GridHeaderAdapter.GridHeaderItem[list.size()];
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(fragment.getActivity(), layoutType, R.id.section_text, fragment.tableList, fragment.tableAdapter);
        headerAdapter.setHeaders(list.toArray(array));
        fragment.tableList.setAdapter(headerAdapter);
        fragment.tableAdapter.notifyDataSetChanged();

        fragment.showLoadState(false);
    }

    /**
     * Adds or removes a table from the merge list. An empty list becomes "own,picked", e.g.
     * "T1,T4". A present id is removed with its comma: "T1,T4,T5" minus T4 gives "T1,T5". If
     * only the own table is left, the list is cleared.
     * Otherwise the id is appended.
     */
    public static void toggleTable(MergeTablePosClientFragment fragment, DiningTable table) {
        // Every tapped table gets the sale's tran id as its group first; the removal branch clears
        // it again.
        table.setTranIdGroup(fragment.saleOrder.getTranId());
        if (TextUtils.isEmpty(fragment.saleOrder.getMergeTableId())) {
            fragment.saleOrder.setMergeTableId(fragment.saleOrder.getTableId() + "," + table.getTableId());
        } else {
            String tableId = fragment.saleOrder.getMergeTableId();
            table.getTableName();
            // Both list and id are wrapped in commas so only whole ids match: ",T10,T11," does not
            // contain ",T1,".
            String marker = "," + table.getTableId() + ",";
            if (("," + tableId + ",").contains(marker)) {
                String mergeTables = ("," + tableId + ",").replace(marker, ",");
                // Strips the commas added above, so ",T1,T5," becomes "T1,T5"; removing the only
                // id leaves "," and gives "".
                mergeTables = mergeTables.length() > 1 ? mergeTables.substring(1, mergeTables.length() - 1) : "";
                table.setTranIdGroup("");
                fragment.saleOrder.setMergeTableId(mergeTables);

                if (fragment.saleOrder.getMergeTableId().equals(fragment.saleOrder.getTableId())) {
                    fragment.saleOrder.setMergeTableId("");
                }
            } else {
                // The contains check above means an id that is already in the list is never
                // appended twice.
                fragment.saleOrder.setMergeTableId(fragment.saleOrder.getMergeTableId() + "," + table.getTableId());
            }
        }
        // Redraws the tiles after the table's group and the sale's merge list have changed.
        fragment.tableAdapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // popup animation for the dialog window
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        // A translucent dark background and cancel on outside touch; a tap outside dismisses
        // without a confirm, so onDismiss rolls back.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
