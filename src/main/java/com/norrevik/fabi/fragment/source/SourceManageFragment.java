/*
 * Lists the sources stored in the local source table and opens the create or edit dialog. The
 * adapter is bound to the sources list itself, so reloadSources refills that same list from the
 * DAO and notifies the adapter instead of replacing the list. The adapter and each dialog receive
 * a SourceManageListener that wraps this fragment. That wrapper is how a dismissed dialog calls
 * reloadSources.
 */
package com.norrevik.fabi.fragment.source;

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
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.BaseFragment;

import channel.AgData;
import app.config.PosSettings;
import adapters.SourceAdapter;

import java.util.ArrayList;

public class SourceManageFragment extends BaseFragment {

    private ImageView btnIcon;
    private TextView headerText;
    private View includeBar;
    private TextView createArea;

    private RecyclerView recyclerView;
    private SourceAdapter sourceAdapter;
    private PosSettings sourceHelper;

    /**
     * Shared with SourceAdapter by reference. It is cleared and refilled rather than reassigned,
     * so the adapter keeps seeing the current contents.
     */
    private ArrayList<AgData> sources = new ArrayList<>();

    private SourceDao sourceDatabase;

    public SourceManageFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_source_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sourceDatabase = SourceDao.getInstance(activity);
        sourceHelper = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        btnIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        includeBar = rootView.findViewById(R.id.include7);
        createArea = rootView.findViewById(R.id.create_area);

        recyclerView = rootView.findViewById(R.id.listRecyle);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        btnIcon.setOnClickListener(new SourceClickListener(this, 0));
        createArea.setOnClickListener(new SourceClickListener(this, 1));

        headerText.setText(activity.getString(R.string.source_table_manage));
        includeBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);

        // The adapter is created before the first reload because reloadSources notifies it.
        // Calling reloadSources before this point would hit a null adapter.
        sourceAdapter = new SourceAdapter(activity, sources, new SourceManageListener(this));
        recyclerView.setAdapter(sourceAdapter);
        sourceAdapter.notifyDataSetChanged();
        reloadSources();
    }

    public static void goBack(SourceManageFragment fragment) {
        fragment.activity.onBackPressed();
    }

    /**
     * A null source opens the dialog in create mode, and a given source opens it for editing. The
     * tag passed to show is an inherited field.
     */
    public final void openCreateDialog(AgData source) {
        CreateSourceManageFragment addSourceManageFragment = CreateSourceManageFragment.newInstance(source, new SourceManageListener(this));
        addSourceManageFragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Reads every row from the DAO synchronously, then replaces the list contents and redraws the
     * whole list.
     */
    public final void reloadSources() {
        sources.clear();
        ArrayList<AgData> list = sourceDatabase.getAll();
        sources.addAll(list);
        sourceAdapter.notifyDataSetChanged();
    }
}
