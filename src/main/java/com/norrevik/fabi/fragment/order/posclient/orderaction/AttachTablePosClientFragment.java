/*
 * Shows a dialog grid of dining tables loaded from the local server, grouped under area headers,
 * and passes a chosen table to the controller's fragment through attachTableToSale. onViewCreated
 * calls requestTables, which shows the spinner and sends an ALL_TABLE_ATTACK socket command with a
 * TableServiceCallback bound to this fragment. showTables turns a reply into section headers and a
 * TableAdapter, and showLoadState switches between spinner, error text and grid. showLoadState and
 * retryIfFailed share loadFailed, so a retry runs only after a failed load.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.norrevik.fabi.fragment.order.posclient.OrderTaTabletClientListener;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.adapter.TableAdapter;
import app.config.PosSettings;

public class AttachTablePosClientFragment extends BaseDialogFragment {
    protected static final String TAG = "com.norrevik.fabi.fragment.order.posclient.orderaction.AttachTablePosClientFragment";

    private PosSettings settings;

    private View rootView;

    private TextView headerText;
    private ImageView backButton;
    private View settingsMoreView;
    private RecyclerView tableList;


    protected TextView errorView;
    protected ProgressBar loadingView;


    /**
     * Set only by newInstance, which takes an OrderTaTabletClientListener; onTableSelected relies
     * on that when it casts the field back.
     */
    private TableActionCallback controller;

    /**
     * Holds every table from the last good reply, not only picked ones; showTables clears and
     * refills this same list object.
     */
    protected ArrayList<DiningTable> selectedTables = new ArrayList<DiningTable>();

    private AreaDao tableDatabase;
    /**
     * Rebuilt on each reply, with one entry per run of consecutive tables that share an area id.
     */
    private ArrayList<SectionArea> sections;
    private TableAdapter tableAdapter;

    private int columnCount;

    /**
     * True only after a failed or not-ok reply; requestTables resets it before each send.
     */
    private boolean loadFailed;

    public static AttachTablePosClientFragment newInstance(OrderTaTabletClientListener controller) {
        AttachTablePosClientFragment fragment = new AttachTablePosClientFragment();
        fragment.controller = controller;
        return fragment;
    }

    /**
     * Hides the error and shows only the spinner before sending, so the views stay pending until
     * showLoadState runs. It uses errorView and loadingView, so it must not run before
     * onCreateView.
     */
    public final void requestTables() {
        this.loadFailed = false;
        this.errorView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);

        SocketMessage<DiningTable> socketMessage = new SocketMessage<DiningTable>();
        socketMessage.setCommand("ALL_TABLE_ATTACK");

        App.getInstance().getLocalServerApi().send(socketMessage, new TableServiceCallback(this));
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
        rootView = inflater.inflate(R.layout.fragment_attach_table, null);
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
        settingsMoreView = rootView.findViewById(R.id.setting_more);
        // The more button is hidden here, and this dialog sets no listener on it.
        settingsMoreView.setVisibility(View.GONE);

        errorView = (TextView) rootView.findViewById(R.id.error);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has found every view that requestTables touches.
        requestTables();

        // header title
        PosHelper.setText(headerText, R.string.merg_table);

        backButton.setOnClickListener(new ActionClickListener(this, 0));

        errorView.setOnClickListener(new ActionClickListener(this, 1));
    }


    public static void retryIfFailed(AttachTablePosClientFragment fragment) {
        if (fragment.loadFailed) {
            fragment.requestTables();
        }
    }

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
     * Returns early when the fragment is no longer attached, because a reply can arrive after the
     * dialog has closed. A null or not-ok reply shows the network error and leaves the old grid as
     * it was.
     */
    public static void showTables(AttachTablePosClientFragment fragment, SocketMessage socketMessage) {
        if (!fragment.isAdded()) {
            return;
        }

        if (socketMessage == null || !socketMessage.isOk()) {
            fragment.showLoadState(true);
            return;
        }

        ArrayList<DiningTable> tables = socketMessage.getDataArray();
        fragment.sections = new ArrayList<SectionArea>();
        // Maps area id to floor so each section can be named from the local database.
        ArrayList<Floor> floors = fragment.tableDatabase.loadAreas();
        HashMap<String, Floor> map = new HashMap<String, Floor>();
        for (Floor floor : floors) {
            map.put(floor.getAreaId(), floor);
        }
        // i and index always advance together, so a header's index is the position of its first
        // table; for areas A,A,B the headers sit at 0 and 2.
        for (int i = 0, index = 0; i < tables.size(); i++, index++) {
            DiningTable table = tables.get(i);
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
        }

        fragment.selectedTables.clear();
        fragment.selectedTables.addAll(tables);
        ArrayList<GridHeaderAdapter.GridHeaderItem> list = new ArrayList<>();
        for (SectionArea section : fragment.sections) {
            GridHeaderAdapter.GridHeaderItem item = new GridHeaderAdapter.GridHeaderItem(section.getIndex(), section.getName());
            list.add(item);
        }

        // GridHeaderAdapter wraps the TableAdapter and places each header at its index in
        // selectedTables.
        fragment.tableAdapter = new TableAdapter(fragment.activity, fragment.selectedTables, new TableSelectListener(fragment));
        int layoutType = R.layout.section;
        GridHeaderAdapter.GridHeaderItem[] array = new GridHeaderAdapter.GridHeaderItem[list.size()];
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(fragment.getActivity(), layoutType, R.id.section_text, fragment.tableList, fragment.tableAdapter);
        headerAdapter.setHeaders(list.toArray(array));
        fragment.tableList.setAdapter(headerAdapter);
        fragment.tableAdapter.notifyDataSetChanged();

        // Only reached on success, which hides both the spinner and the error.
        fragment.showLoadState(false);
    }

    /**
     * The cast and the fragment field come from the controller given to newInstance; a null
     * controller would throw here.
     */
    public static void onTableSelected(AttachTablePosClientFragment fragment, DiningTable table) {
        ((OrderTaTabletClientListener) fragment.controller).fragment.attachTableToSale(table);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // popup animation for the dialog window
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        // A translucent dark background and cancel on outside touch make a tap beside the popup
        // close it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

}
