/*
 * Shows, as a dialog, the tables returned by getAllTablesWithSale in a grid under area headers.
 * onCreate fetches the area and table DAOs, and onCreateView inflates the layout and sets the
 * grid's column count from settings. onViewCreated loads the tables, builds one header per run of
 * equal area ids and wraps a TableAdapter in a GridHeaderAdapter; taps go to a
 * PickTableDepositListener built around this fragment. onCreateDialog gives the window a
 * translucent dark background and lets a touch outside cancel it.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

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

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;
import app.model.order.OrderDocument;
import app.ui.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.norrevik.fabi.util.PosHelper;

public class PickTableDepositFragment extends BaseDialogFragment {
    protected static final String TAG = "com.norrevik.fabi.fragment.tableorderdeposit.PickTableDepositFragment";
    protected ProgressBar loadingBar;
    protected TextView errorText;
    /**
     * Rows shown by the table adapter; cleared and refilled in onViewCreated.
     */
    protected ArrayList<DiningTable> tables = new ArrayList<>();
    private View rootView, moreSettingView;
    private TableAdapter tableAdapter;
    private AreaDao tableRepository;
    private TableDao depositRepository;
    private PosSettings appSettings;
    /**
     * Set only in newInstance and read back through getListener; this class never calls it itself.
     */
    private TableSelectionCallback listener;
    private LocalServerClient serverApi;
    private int columnCount;
    private RecyclerView tableList;
    private TextView headerText;
    private ImageView backButton;
    private ArrayList<SectionArea> sectionItems;
    private ArrayList<OrderDocument> items = new ArrayList<>();

    public static TableSelectionCallback getListener(PickTableDepositFragment fragment) {
        return fragment.listener;
    }

    /**
     * Stores the listener straight on the instance; it is not put in the arguments Bundle.
     */
    public static PickTableDepositFragment newInstance(TableSelectionCallback listener) {
        PickTableDepositFragment fragment = new PickTableDepositFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tableRepository holds the AreaDao and depositRepository the TableDao. onViewCreated
        // reads areas from the first and tables from the second.
        tableRepository = AreaDao.getInstance(activity);
        depositRepository = TableDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pick_table, null);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        tableList = rootView.findViewById(R.id.list_table);
        appSettings = PosHelper.settings();
        columnCount = appSettings.getColumnTable();
        // A stored column count of 0 falls back to 5 columns; any other value goes to
        // GridLayoutManager unchanged.
        if (columnCount == 0) columnCount = 5;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, columnCount);
        tableList.setLayoutManager(gridLayoutManager);
        serverApi = App.getInstance().getLocalServerApi();
        moreSettingView = rootView.findViewById(R.id.setting_more);
        moreSettingView.setVisibility(View.GONE);
        errorText = rootView.findViewById(R.id.error);
        loadingBar = rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ArrayList<DiningTable> tableBooks = depositRepository.getAllTablesWithSale();
        ArrayList<DiningTable> tableArrayList = new ArrayList<>(tableBooks);
        sectionItems = new ArrayList<>();
        ArrayList<Floor> areaArrayList = tableRepository.loadAreas();
        // Maps area id to Floor, built once so each table's area name is a single lookup. If two
        // floors share an id, the later one in loadAreas order wins.
        HashMap areaMap = new HashMap<>();
        for (Floor floor : areaArrayList) {
            areaMap.put(floor.getAreaId(), floor);
        }
        // A header starts wherever the area id differs from the previous table's, so the DAO's
        // order decides grouping: tables of one area must be next to each other to share one
        // header. For areas A, A, B, A, the headers sit at positions 0 (A), 2 (B) and 3 (A). An
        // empty table list yields no headers.
        for (int i = 0; i < tableArrayList.size(); i++) {
            DiningTable tableDTO = tableArrayList.get(i);
            // The first table always opens a header at position 0, named by its area or by the
            // other string.
            if (sectionItems.size() == 0) {
                SectionArea sectionItem = new SectionArea();
                sectionItem.setIndex(0);
                sectionItem.setAreaId(tableDTO.getAreaId());
                Floor area = (Floor) areaMap.get(tableDTO.getAreaId());
                String strArea = area != null ? area.getAreaName() : App.getInstance().getString(R.string.other);
                sectionItem.setName(strArea);
                sectionItems.add(sectionItem);
            } else if (!sectionItems.get(sectionItems.size() - 1).getAreaId().equals(tableDTO.getAreaId())) {
                // tables are grouped by area: a new header starts where the area changes
                SectionArea sectionItem = new SectionArea();
                sectionItem.setIndex(i);
                sectionItem.setAreaId(tableDTO.getAreaId());
                Floor area = (Floor) areaMap.get(tableDTO.getAreaId());
                if (area != null) {
                    sectionItem.setName(area.getAreaName());
                } else {
                    sectionItem.setName(tableDTO.getAreaId());
                }
                // This overwrites the name set just above. A header whose area id has no Floor
                // therefore shows the other string, as the first header does, not the raw id.
                String strArea = area != null ? area.getAreaName() : App.getInstance().getString(R.string.other);
                sectionItem.setName(strArea);
                sectionItems.add(sectionItem);
            }
        }
        tables.clear();
        tables.addAll(tableArrayList);

        List<GridHeaderAdapter.GridHeaderItem> dataList = new ArrayList<>();
        for (SectionArea sectionItem : sectionItems) {
            // Each header keeps the adapter position where its area starts and the text to show.
            GridHeaderAdapter.GridHeaderItem item = new GridHeaderAdapter.GridHeaderItem(sectionItem.getIndex(), sectionItem.getName());
            dataList.add(item);
        }
        tableAdapter = new TableAdapter(activity, tables, new PickTableDepositListener(this));
        // toArray fills this pre-sized array and returns it, so setHeaders gets one entry per
        // section in list order.
        GridHeaderAdapter.GridHeaderItem[] headerItems = new GridHeaderAdapter.GridHeaderItem[dataList.size()];
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, tableList, tableAdapter);
        headerAdapter.setHeaders(dataList.toArray(headerItems));

        // The RecyclerView gets the header adapter, which is built around tableAdapter.
        tableList.setAdapter(headerAdapter);

        tableAdapter.notifyDataSetChanged();
        loadingBar.setVisibility(View.GONE);
        headerText.setText(App.getInstance().getString(R.string.choice_table));
        // Action 2 falls to FragmentClickListener's default branch, which calls dismiss() on
        // this fragment.
        backButton.setOnClickListener(new FragmentClickListener(this, 2));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        attributes.windowAnimations = R.style.PopupAnimation;
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
