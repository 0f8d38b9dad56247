/*
 * Lists the stored areas from AreaDao and lets the user open a dialog to create one or, by tapping
 * a row, edit one. The list object is handed to AreaListAdapter once and later cleared and
 * refilled in place by reloadAreas, which the dialog's dismissal also calls through
 * AreaManageCallbackImpl. The back icon appears only on POS mini or the phone UI; on tablet the
 * fragment sits in the management panel with its back icon hidden.
 */
package com.norrevik.fabi.fragment.area.manage.area;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

import app.ui.adapter.AreaListAdapter;
import app.config.PosSettings;

public class AreaManageFragment extends BaseFragment {

    private ImageView ic_back;
    private TextView title;
    private View layout_toolbar;
    private TextView create_area;
    private RecyclerView listRecyle;
    /**
     * Same list object given to the adapter; it is never replaced, only cleared and refilled.
     */
    private ArrayList<Floor> areas = new ArrayList<>();
    private AreaListAdapter adapter;
    private PosSettings posSettings;
    private AreaDao areaDatabase;

    public static void onBackClick(AreaManageFragment fragment) {
        fragment.activity.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_area_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes, so the list and DAO survive
        // a rotation.
        setRetainInstance(true);
        areaDatabase = AreaDao.getInstance(activity);
        posSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ic_back = view.findViewById(R.id.btn_icon1);
        title = view.findViewById(R.id.header_text);
        layout_toolbar = view.findViewById(R.id.include7);
        create_area = view.findViewById(R.id.create_area);
        listRecyle = view.findViewById(R.id.listRecyle);
        listRecyle.setLayoutManager(new LinearLayoutManager(activity));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (posSettings.isPosMini()) {
            ic_back.setVisibility(View.VISIBLE);
            ic_back.setOnClickListener(new AreaManageClickListener(this, 0));
        } else {
            if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
                ic_back.setVisibility(View.VISIBLE);
                ic_back.setOnClickListener(new AreaManageClickListener(this, 0));
            } else {
                ic_back.setVisibility(View.GONE);
            }
        }
        create_area.setOnClickListener(new AreaManageClickListener(this, 1));
        title.setText(activity.getString(R.string.area_manage));
        setStyle();
        // The adapter must exist before reloadAreas, which calls notifyDataSetChanged on it; a
        // reload before onViewCreated would hit a null adapter.
        adapter = new AreaListAdapter(activity, areas, new AreaManageCallbackImpl(this));
        listRecyle.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        reloadAreas();
    }


    private void setStyle() {
        layout_toolbar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        title.setTextColor(getResources().getColor(R.color.white));
        title.setGravity(Gravity.CENTER);
        ic_back.setImageResource(R.drawable.back_white);
    }

    /**
     * A null area opens the dialog in create mode and a non-null one in edit mode; each call wraps
     * this fragment in a new callback.
     */
    public void showCreateDialog(Floor area) {
        CreateAreaManageFragment dialog = CreateAreaManageFragment.newInstance(area, new AreaManageCallbackImpl(this));
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Clearing before addAll keeps rows from doubling on each reload; for example, 3 stored areas
     * give 3 rows however often this runs.
     */
    public void reloadAreas() {
        areas.clear();
        ArrayList<Floor> result = areaDatabase.loadAreas();
        areas.addAll(result);
        adapter.notifyDataSetChanged();
    }

}
