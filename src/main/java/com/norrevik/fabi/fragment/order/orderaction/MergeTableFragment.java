/*
 * Shows a dialog grid of the dining tables for a sale, grouped under area headers, and lets the
 * user add or remove tables from the sale's merge list, a comma-joined string of table ids held on
 * the Sale. onViewCreated loads the tables and builds the sections, and toggleTable edits the list
 * directly on the Sale, after which the adapter is told to redraw. The value read when the view is
 * created is kept so onDismiss can put it back. clearSelection keeps the edits instead, by nulling
 * that copy before it dismisses the dialog.
 */
package com.norrevik.fabi.fragment.order.orderaction;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.SectionArea;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.adapter.TableAdapter;
import app.config.PosSettings;
import collection.ListUtil;

public class MergeTableFragment extends BaseDialogFragment {
    protected static final String TAG = MergeTableFragment.class.getCanonicalName();
    protected TextView errorText;
    protected ProgressBar progressBar;
    private AreaDao zoneDao;
    private View rootView;
    private PosSettings deviceProfile;
    private View moreButton;
    private RecyclerView tableList;
    private TableDao tableDao;
    private TableAdapter tableAdapter;
    private TextView headerText;
    private DialogCancelListener listener;
    private ImageView menuIcon;
    private String originalSelection = "";
    /**
     * Backs the table adapter. After onViewCreated it holds every table returned for the sale
     * except the sale's own table, not only the merged ones.
     */
    protected ArrayList<DiningTable> selectedTables = new ArrayList<>();
    /**
     * Header entries built in onViewCreated. Each index is the adapter position of the first table
     * of its area.
     */
    private ArrayList<SectionArea> sections;
    private int columnCount;
    boolean useCompactList = false;

    private Sale saleSession;

    /**
     * Sale and listener are set straight on the instance. onCreateView, onViewCreated, toggleTable
     * and clearSelection dereference saleSession, and clearSelection calls the listener.
     */
    public static MergeTableFragment newInstance(Sale saleSession, DialogCancelListener listener) {
        MergeTableFragment test = new MergeTableFragment();
        test.listener = listener;
        test.saleSession = saleSession;
        return test;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs come from the host activity, and onViewCreated reads tables and areas through
        // them.
        zoneDao = AreaDao.getInstance(activity);
        tableDao = TableDao.getInstance(activity);
        useCompactList = App.getInstance().isPosEnabled();
        deviceProfile = PosHelper.settings();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The phone layout is used on a mini POS, or on device type two with the phone UI setting
        // on; any other device gets the full layout.
        rootView = inflater.inflate((deviceProfile.isPosMini() || (deviceProfile.isDeviceTypeTwo() && deviceProfile.isEnableUiPhone())) ? R.layout.fragment_merge_table_phone : R.layout.fragment_merge_table, null);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        headerText = rootView.findViewById(R.id.header_text);
        menuIcon = rootView.findViewById(R.id.btn_icon1);
        tableList = rootView.findViewById(R.id.list_table);
        columnCount = deviceProfile.getColumnTable();
        // A column setting of 0 falls back to 5 columns.
        columnCount = columnCount == 0 ? 5 : columnCount;
        tableList.setLayoutManager(new GridLayoutManager(activity, columnCount));
        moreButton = rootView.findViewById(R.id.setting_more);
        // Snapshot of the merge list on open; onDismiss restores it unless clearSelection has
        // set it to null.
        originalSelection = saleSession.getMergeTableId();
        errorText = rootView.findViewById(R.id.error);
        progressBar = rootView.findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
        // An empty snapshot is restored too, so toggles made on a session that started unmerged
        // are undone on dismiss.
        if (originalSelection != null) {
            saleSession.setMergeTableId(originalSelection);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Only on a mini POS is the window stretched to full width, with its height fitting the
        // content.
        if (dialog != null && deviceProfile.isPosMini()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tables are fetched for this sale's transaction id and its current merge list.
        ArrayList<DiningTable> tables = tableDao.getTablesForSale(saleSession.getTranId(), saleSession.getMergeTableId());
        sections = new ArrayList<>();
        ArrayList<Floor> areaList = zoneDao.loadAreas();
        // Area lookup by id, used to name sections. An area id with no match gets the "other"
        // string.
        Map<String, Floor> zoneMap = new HashMap<>();
        for (Floor zone : areaList) {
            zoneMap.put(zone.getAreaId(), zone);
        }
        DiningTable currentTable = null;
        // position of the table in the list shown, used as the first position of a new section
        int sectionIndex = 0;
        for (int i = 0; i < tables.size(); i++) {
            DiningTable table = tables.get(i);
            //remove current table
            if (table.getTableId().equals(saleSession.getTableId())) {
                currentTable = table;
                continue;
            }
            //add section
            if (sections.size() == 0) {
                SectionArea section = new SectionArea();
                section.setIndex(0);
                section.setAreaId(table.getAreaId());
                Floor zone = zoneMap.get(table.getAreaId());
                if (zone != null) {
                    section.setName(zone.getAreaName());
                } else {
                    section.setName(App.getInstance().getStringRes(R.string.other));
                }
                sections.add(section);
            } else {
                // A new section starts whenever a table's area differs from the last section's, so
                // an area that shows up in two separate runs gets two headers.
                SectionArea lastSection = (SectionArea) ListUtil.fromEnd(sections, 1);
                if (!lastSection.getAreaId().equals(table.getAreaId())) {
                    SectionArea section = new SectionArea();
                    section.setIndex(sectionIndex);
                    section.setAreaId(table.getAreaId());
                    Floor zone = zoneMap.get(table.getAreaId());
                    if (zone != null) {
                        section.setName(zone.getAreaName());
                    } else {
                        section.setName(table.getAreaId());
                    }
                    if (zone != null) {
                        section.setName(zone.getAreaName());
                    } else {
                        section.setName(App.getInstance().getStringRes(R.string.other));
                    }
                    sections.add(section);
                }
            }
            // Counted only for tables that stay in the list, so after the own table is skipped it
            // still matches adapter positions. For example, with the own table first, then A1 and
            // A2 in area A and B1 in area B, the headers land at 0 (A) and 2 (B).
            sectionIndex++;
        }
        if (currentTable != null) {
            // The own table is removed after the loop rather than inside it, so the index-based
            // loop is not disturbed.
            tables.remove(currentTable);
        }
        selectedTables.clear();
        selectedTables.addAll(tables);
        PosHelper.setText(headerText, R.string.merg_table);
        // Both buttons use one listener type, told apart by code 0 for the icon and 1 for the more
        // button.
        menuIcon.setOnClickListener(new MergeTableClickListener(this, 0));
        moreButton.setOnClickListener(new MergeTableClickListener(this, 1));
        List<GridHeaderAdapter.GridHeaderItem> itemList = new ArrayList<>();
        for (SectionArea tableItem : sections) {
            itemList.add(new GridHeaderAdapter.GridHeaderItem(tableItem.getIndex(), tableItem.getName()));
        }
        tableAdapter = new TableAdapter(activity, selectedTables, new MergeTableSelectListener(this));
        GridHeaderAdapter.GridHeaderItem[] headers = new GridHeaderAdapter.GridHeaderItem[itemList.size()];
        // The RecyclerView shows the header adapter, which is given the list and the table
        // adapter. Its headers are set from the section indexes and names.
        GridHeaderAdapter mAdapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, tableList, tableAdapter);
        mAdapter.setHeaders(itemList.toArray(headers));
        tableList.setAdapter(mAdapter);
        tableAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar, uses the popup animation and a translucent dark background,
        // and closes on a touch outside. Closing that way also runs onDismiss, so the snapshot is
        // restored.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Ends the dialog and keeps the current merge list. A list that holds only the sale's own
     * table id counts as no merge and is cleared.
     */
    public static void clearSelection(MergeTableFragment self) {
        if (self.saleSession.getMergeTableId().equals(self.saleSession.getTableId())) {
            self.saleSession.setMergeTableId("");
        }
        // The listener is told of the cancel before the dialog is dismissed.
        self.listener.onCancel();
        // Set to null so that onDismiss does not put the old merge list back.
        self.originalSelection = null;
        self.dismiss();
    }

    /**
     * Adds the table to the sale's merge list when its id is absent and removes it when present,
     * then redraws the grid. The table's group transaction id is first set to this sale's, and is
     * cleared again only on removal.
     */
    public static void toggleTable(MergeTableFragment self, DiningTable dt) {
        dt.setTranIdGroup(self.saleSession.getTranId());
        if (TextUtils.isEmpty(self.saleSession.getMergeTableId())) {
            // The first merge writes the sale's own table id before the chosen one, e.g. own table
            // T1 with T5 gives "T1,T5".
            self.saleSession.setMergeTableId(self.saleSession.getTableId() + "," + dt.getTableId());
        } else {
            String tmpStr = self.saleSession.getMergeTableId();
            String tableName = dt.getTableName();
            // Matching is done on whole ids of the comma-joined id list.
            String marker = "," + dt.getTableId() + ",";
            if (("," + tmpStr + ",").contains(marker)) {
                // Drops the id along with one comma, e.g. "T1,T5,T7" removing "T5" becomes "T1,T7".
                tmpStr = ("," + tmpStr + ",").replace(marker, ",");
                // Strips the wrapping commas. A lone "," left after removing the only id becomes
                // empty, e.g. "T5" with T5 removed.
                tmpStr = tmpStr.length() > 1 ? tmpStr.substring(1, tmpStr.length() - 1) : "";
                dt.setTranIdGroup("");
                self.saleSession.setMergeTableId(tmpStr);
                // When only the own table id remains, e.g. "T1,T5" with T5 removed leaves "T1",
                // the list is cleared to empty.
                if (self.saleSession.getMergeTableId().equals(self.saleSession.getTableId())) {
                    self.saleSession.setMergeTableId("");
                }
            } else {
                // New ids are appended at the end, so the own table id stays first when the list
                // was started here.
                self.saleSession.setMergeTableId(self.saleSession.getMergeTableId() + "," + dt.getTableId());
            }
        }
        self.tableAdapter.notifyDataSetChanged();
    }

}
