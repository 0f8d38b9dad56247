/*
 * Shows the tables returned by getVisibleTables in a grid dialog, split into titled sections by
 * area. onCreate fetches the two DAO singletons, and onCreateView maps the views and sets the grid
 * width. onViewCreated needs both of those done: it loads the tables and area names, starts a new
 * section each time the area id changes from the previous table, and wraps a TableAdapter in a
 * GridHeaderAdapter. Taps on tables go to an AttachTableItemListener that holds this fragment, and
 * the listener given to newInstance is read back through getListener.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.OrderMenuActions;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;
import com.norrevik.fabi.util.KeyboardUtils;

import app.ui.adapter.TableAdapter;
import app.config.PosSettings;
import app.promotion.holder.ClickDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import collection.ListUtil;

public class AttachTableFragment extends BaseDialogFragment {
    protected static final String TAG = "com.norrevik.fabi.fragment.order.orderaction.AttachTableFragment";

    /**
     * Set only by newInstance; the no-argument constructor leaves it null, so a fragment made any
     * other way returns null from getListener.
     */
    private OrderActionMarkerOne listener;
    /**
     * The TableAdapter is handed this list, so it is refilled in place rather than replaced.
     */
    protected ArrayList<DiningTable> tables = new ArrayList<>();

    private RecyclerView tableList;

    private TableAdapter adapter;
    protected TextView errorText;
    private TextView headerText;
    protected ProgressBar loadingBar;
    private PosSettings posSettings;
    private AreaDao tableDao;
    private TableDao tableAreaDao;
    private ImageView btnIcon;
    private int columnCount;
    private View rootView;
    private View moreSetting;

    /**
     * One entry per run of consecutive tables that share an area id, each holding the index of the
     * run's first table and a display name.
     */
    private ArrayList<SectionArea> sections;

    public AttachTableFragment() {

    }

    /**
     * Static accessor that lets code outside the fragment reach the private listener.
     */
    public static OrderActionMarkerOne getListener(AttachTableFragment fragment) {
        return fragment.listener;
    }

    /**
     * The only place the listener is assigned; the OrderMenuActions argument is stored in the
     * OrderActionMarkerOne field, so it must be usable as that type.
     */
    public static AttachTableFragment newInstance(OrderMenuActions listener) {
        AttachTableFragment hola = new AttachTableFragment();
        hola.listener = listener;
        return hola;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AreaDao goes into tableDao and the TableDao into tableAreaDao; onViewCreated loads
        // areas from the first and tables from the second.
        tableDao = AreaDao.getInstance(activity);
        tableAreaDao = TableDao.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate content
        rootView = inflater.inflate(R.layout.fragment_attach_table, null);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        //mapping views
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        btnIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        tableList = (RecyclerView) rootView.findViewById(R.id.list_table);
        posSettings = PosHelper.settings();

        // A configured count of 0 falls back to 5, e.g. getColumnTable() returning 0 gives a
        // five-column grid; any other value is used as is.
        columnCount = posSettings.getColumnTable();
        if (columnCount == 0) {
            columnCount = 5;
        }
        tableList.setLayoutManager(new GridLayoutManager(activity, columnCount));

        moreSetting = rootView.findViewById(R.id.setting_more);
        // The settings view in the header layout has no role in this dialog, so it is hidden.
        moreSetting.setVisibility(View.GONE);

        errorText = (TextView) rootView.findViewById(R.id.error);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes the soft keyboard after dismissal, using the rootView inflated in onCreateView.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so tableList, headerText, btnIcon and loadingBar are already
        // mapped here.
        ArrayList<DiningTable> visibleTables = tableAreaDao.getVisibleTables();
        ArrayList<DiningTable> tempItems = new ArrayList<>();
        if (tempItems.size() == 0) {
            tempItems.addAll(visibleTables);
        }
        sections = new ArrayList<>();

        int i = 0;
        ArrayList<Floor> floors = tableDao.loadAreas();
        // Areas are indexed by id so each table's area name is a single lookup; a table whose area
        // id is not in the map gets the localized "other" name.
        HashMap<String, Floor> map = new HashMap<>();
        for (Floor floor : floors) {
            map.put(floor.getAreaId(), floor);
        }
        // A new section starts only when a table's area id differs from the last section's, so
        // tables must arrive grouped by area: ids A, A, B, A give headers at indices 0 (A), 2 (B)
        // and 3 (A), with A titled twice.
        for (i = 0; i < tempItems.size(); i++) {
            SectionArea area;
            DiningTable table = tempItems.get(i);
            // The first table always opens a section at index 0.
            if (sections.size() == 0) {
                area = new SectionArea();
                area.setIndex(0);
                area.setAreaId(table.getAreaId());
                Floor floor = map.get(table.getAreaId());
                if (floor != null) {
                    area.setName(floor.getAreaName());
                } else {
                    area.setName(App.getInstance().getString(R.string.other));
                }
                sections.add(area);
            } else if (!ListUtil.fromEnd(sections, 1).getAreaId().equals(table.getAreaId())) {
                area = new SectionArea();
                area.setIndex(i);
                area.setAreaId(table.getAreaId());
                Floor floor = map.get(table.getAreaId());
                if (floor != null) {
                    area.setName(floor.getAreaName());
                } else {
                    area.setName(table.getAreaId());
                }
                if (floor != null) {
                    area.setName(floor.getAreaName());
                } else {
                    area.setName(App.getInstance().getString(R.string.other));
                }
                sections.add(area);
            }
        }
        // The adapter is built on this same list, so it is cleared and refilled rather than
        // reassigned.
        tables.clear();
        tables.addAll(tempItems);

        ArrayList<GridHeaderAdapter.GridHeaderItem> sectionHeaderis = new ArrayList<>();
        for (SectionArea section : sections) {
            // Each header sits at the adapter position of its section's first table, with the
            // section name as its text.
            GridHeaderAdapter.GridHeaderItem item = new GridHeaderAdapter.GridHeaderItem(section.getIndex(), section.getName());
            sectionHeaderis.add(item);
        }

        adapter = new TableAdapter(activity, tables, new AttachTableItemListener(this));
        // The array is sized to the list so toArray fills it directly.
        GridHeaderAdapter.GridHeaderItem[] tmp = new GridHeaderAdapter.GridHeaderItem[sectionHeaderis.size()];
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, tableList, adapter);
        headerAdapter.setHeaders(sectionHeaderis.toArray(tmp));
        tableList.setAdapter(headerAdapter);

        adapter.notifyDataSetChanged();
        // Data is loaded synchronously above, so the progress bar is hidden as soon as the list is
        // bound.
        loadingBar.setVisibility(View.GONE);
        headerText.setText(R.string.attact_table_tile);
        btnIcon.setOnClickListener(new ClickDispatcher(this, 18));


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window has no title, uses the popup animation and a translucent dark background, and
        // closes when touched outside its content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
