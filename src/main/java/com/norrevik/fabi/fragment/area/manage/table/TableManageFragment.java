/*
 * Shows every dining table in one list grouped under area headers, and opens
 * CreateTableManageFragment to create or edit a table. buildSections walks the tables in order and
 * records a SectionArea wherever the area changes. buildAdapter then turns those sections into
 * headers around a TableAreaAdapter over the shared tables field. buildSections must run before
 * buildAdapter because buildAdapter reads sections, and reloadTables repeats the whole sequence
 * when TableManageRefreshListener reports a save.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;
import app.ui.adapter.TableAreaAdapter;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.HeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import collection.ListUtil;


public class TableManageFragment extends BaseFragment {

    private TextView headerText;
    private ImageView backIcon;
    private RecyclerView tableRecycler;
    private TableDao tableDao;
    private AreaDao areaDao;
    /**
     * Set by buildSections and read by buildAdapter, so it must be built before any adapter is.
     */
    private ArrayList<SectionArea> sections;
    private PosSettings settings;
    private TextView createTableText;
    /**
     * The same list instance is given to TableAreaAdapter; it is refilled in place and the adapter
     * is then notified.
     */
    private ArrayList<DiningTable> tables = new ArrayList<>();
    private TableAreaAdapter adapter;
    private ArrayList<SectionArea> displayedSections = new ArrayList<>();
    private View headerBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_table_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance, with its DAOs and lists, across configuration changes, so onCreate
        // does not run again then.
        setRetainInstance(true);
        tableDao = TableDao.getInstance(activity);
        areaDao = AreaDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        headerBar = v.findViewById(R.id.include7);
        createTableText = v.findViewById(R.id.create_table);
        tableRecycler = v.findViewById(R.id.listRecyle);
        tableRecycler.setLayoutManager(new LinearLayoutManager(activity));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sections and tables come from separate getAllTables calls, so the section indices match
        // table positions only if both calls return the same order.
        buildSections(tableDao.getAllTables());

        // The back button shows on the mini POS layout, or on device type two when the phone UI is
        // enabled; otherwise it is hidden.
        if (settings.isPosMini()) {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new TableManageClickListener(this, 0));
        } else {
            if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setOnClickListener(new TableManageClickListener(this, 0));
            } else {
                backIcon.setVisibility(View.GONE);
            }
        }

        createTableText.setOnClickListener(new TableManageClickListener(this, 1));
        headerText.setText(activity.getString(R.string.table_manage));
        App.getInstance().getClass();
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
        // The adapter is built over tables before the list is filled, then notified once the rows
        // are loaded.
        buildAdapter();
        tables.clear();
        tables.addAll(tableDao.getAllTables());
        adapter.notifyDataSetChanged();
    }

    public void openCreateTable(DiningTable table) {
        CreateTableManageFragment createFragment = CreateTableManageFragment.newInstance(table, false, new TableManageRefreshListener(this));
        createFragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Builds a new header adapter instead of only notifying, because saving a table can change the
     * area sections.
     */
    public static void reloadTables(TableManageFragment fragment) {
        fragment.buildSections(fragment.tableDao.getAllTables());
        fragment.buildAdapter();
        fragment.tables.clear();
        fragment.tables.addAll(fragment.tableDao.getAllTables());
        fragment.adapter.notifyDataSetChanged();
    }

    public static void onBackClick(TableManageFragment fragment) {
        fragment.activity.onBackPressed();
    }

    /**
     * Creates new adapters on every call and sets them on the RecyclerView; each section gives the
     * header adapter its start index and its area name.
     */
    public void buildAdapter() {
        ArrayList<HeaderAdapter.HeaderItem> headers = new ArrayList<>();
        displayedSections.clear();
        displayedSections.addAll(sections);
        for (SectionArea section : sections) {
            headers.add(new HeaderAdapter.HeaderItem(section.getIndex(), section.getName()));
        }
        adapter = new TableAreaAdapter(activity, tables, new TableManageRefreshListener(this));
        // An array of exactly the right size, so toArray fills it and returns it typed as
        // HeaderItem[].
        HeaderAdapter.HeaderItem[] headerItems = new HeaderAdapter.HeaderItem[headers.size()];
        HeaderAdapter headerAdapter = new HeaderAdapter(getActivity(), R.layout.section, R.id.section_text,
                tableRecycler, adapter);
        headerAdapter.setHeaders(headers.toArray(headerItems));
        tableRecycler.setAdapter(headerAdapter);
        adapter.notifyDataSetChanged();
    }

    // Starts a new section wherever the area id changes between consecutive tables
    public void buildSections(ArrayList<DiningTable> dataList) {
        // Areas are first mapped by id for lookup. For example, tables with area ids A, A, B, A
        // give sections at index 0 (A), 2 (B) and 3 (A), so an area shows twice unless the list is
        // already grouped by area.
        sections = new ArrayList<>();

        ArrayList<Floor> elements = areaDao.loadAreas();
        Map<String, Floor> mapZones = new HashMap<>();

        for (Floor shopArea : elements) {
            mapZones.put(shopArea.getAreaId(), shopArea);
        }

        for (int i = 0; i < dataList.size(); i++) {
            DiningTable val = dataList.get(i);
            // The first table always opens a section at index 0, whatever its area is.
            if (sections.size() == 0) {
                SectionArea section = new SectionArea();
                section.setIndex(0);
                section.setAreaId(val.getAreaId());

                Floor shopArea = mapZones.get(val.getAreaId());
                if (shopArea != null) {
                    section.setName(shopArea.getAreaName());
                } else {
                    section.setName(App.getInstance().getStringRes(R.string.other));
                }
                sections.add(section);
            } else {
                SectionArea sectionCurrent = (SectionArea) ListUtil.fromEnd(sections, 1);
                if (!sectionCurrent.getAreaId().equals(val.getAreaId())) {
                    SectionArea section = new SectionArea();
                    // i is the position in dataList where this area's run begins, and the header
                    // adapter uses it to place the header.
                    section.setIndex(i);
                    section.setAreaId(val.getAreaId());
                    Floor shopArea = mapZones.get(val.getAreaId());
                    if (shopArea != null) {
                        section.setName(shopArea.getAreaName());
                    } else {
                        section.setName(val.getAreaId());
                    }
                    // The final name is the area's name when the area id is known, and otherwise
                    // the localized "other" string.
                    if (shopArea != null) {
                        section.setName(shopArea.getAreaName());
                    } else {
                        section.setName(App.getInstance().getStringRes(R.string.other));
                    }
                    sections.add(section);
                }
            }
        }
    }
}
