/*
 * Dialog listing downloadable versions fetched from the API, grouped by source, with
 * pull-to-refresh and a source filter menu. loadVersions starts the request and onVersionsLoaded
 * refills both the group list and the flat item list that the adapter shows. versionGroups keeps
 * the whole last response while versionItems holds what is visible, so filterBySource rebuilds the
 * visible list from the groups without a new request. The source menu and the filter both read
 * versionGroups, so they offer sources only after a load has filled it.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;

import items.ItemInfo;
import items.RemoveSale;
import android.view.Menu;
import app.version.VersionAdapter;

import java.util.ArrayList;

public class DialogVersionFragment extends BaseDialogFragment {

    private TextView titleText;
    private TextView subtitleText;
    private RecyclerView recyclerView;
    private VersionAdapter versionAdapter;
    private TextView sourceFilter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last loaded response, cleared and refilled on each load; the popup menu and filterBySource
     * read it.
     */
    private ArrayList<RemoveSale> versionGroups = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so loads and filters clear and refill it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ItemInfo> versionItems = new ArrayList<>();
    private View loadingView;
    /**
     * Shows the loading view before enqueuing; onVersionsLoaded hides it again. A VersionCallbacks
     * instance fills both listener arguments of enqueue.
     */
    public final void loadVersions() {
        loadingView.setVisibility(View.VISIBLE);
        PosApiService posApiService = App.getApi();
        new ApiRequest().enqueue(posApiService.downloadApk(), new VersionCallbacks(this), new VersionCallbacks(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not applied by the
        // inflater.
        View root = inflater.inflate(R.layout.dialog_version_fragment, null);
        messageView = (TextView) root.findViewById(R.id.page_header_more);
        toolbarView = root.findViewById(R.id.page_header_close);
        titleView = (TextView) root.findViewById(R.id.page_header_text);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refesh);
        loadingView = root.findViewById(R.id.loading);
        sourceFilter = (TextView) root.findViewById(R.id.list_source);
        toolbarView.setOnClickListener(new VersionClickListener(this, 0));
        swipeRefresh.setOnRefreshListener(new VersionCallbacks(this));
        sourceFilter.setOnClickListener(new VersionClickListener(this, 1));
        titleView.setText(R.string.list_version);
        // The adapter is bound to versionItems before loadVersions runs, so the response lands in
        // the list the adapter already shows.
        versionAdapter = new VersionAdapter(this.activity, versionItems, new VersionCallbacks(this));
        recyclerView.setAdapter(versionAdapter);
        versionAdapter.notifyDataSetChanged();
        // Called from onCreateView, so each recreation of the view sends a fresh download request.
        loadVersions();

        root.getViewTreeObserver().addOnGlobalLayoutListener(new BaseDialogKeyboardListener(this, root));
        return root;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host as a BaseActivity for layout managers and the popup; a host of any other
        // type makes this cast throw.
        this.activity = (BaseActivity) getActivity();


    }

    /**
     * Reloads every group and resets the filter label to the all-sources text, since the reload
     * shows all items again.
     */
    public static void resetSourceAndReload(DialogVersionFragment dialog) {
        dialog.loadVersions();
        PosHelper.setText(dialog.sourceFilter, R.string.all_sources);
    }

    public static void showSourcePopup(DialogVersionFragment f) {
        /**
         * Popup menu listing all sources of the loaded versions
         */
        PopupMenu popup = new PopupMenu(f.activity, f.sourceFilter, Gravity.TOP);
        String allSources = App.getInstance().getStringRes(R.string.all_sources);
        Menu menu = popup.getMenu();
        // The all-sources entry comes first; every entry uses id 0, so filterBySource tells them
        // apart by title alone.
        menu.add(0, 0, 0, allSources);
        // One entry per group, so groups that share a source produce duplicate titles.
        for (RemoveSale q : f.versionGroups) {
            menu.add(0, 0, 0, q.getSource());
        }
        popup.setOnMenuItemClickListener(new VersionCallbacks(f));
        popup.show();
    }

    /**
     * Stops the refresh spinner and hides the loading view for any result; a null response leaves
     * both lists empty, so the adapter then shows nothing.
     */
    public final void onVersionsLoaded(ArrayList<RemoveSale> response) {
        swipeRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        versionGroups.clear();
        versionItems.clear();
        if (response != null) {
            versionGroups.addAll(response);
            for (RemoveSale r : response) {
                versionItems.addAll(r.getItems());
            }
        }
        versionAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by menu title text: the all-sources title copies every group's items, while any
     * other title copies only the first group with that source and stops there. Example: groups A,
     * B, A with title A show just the first A group's items.
     */
    public static void filterBySource(DialogVersionFragment f, MenuItem item) {
        f.sourceFilter.setText(item.getTitle());
        String source = String.valueOf(item.getTitle());
        f.versionItems.clear();
        for (RemoveSale group : f.versionGroups) {
            // With no loaded groups the loop never runs and the list stays empty, whatever title
            // was picked.
            if (App.getInstance().getStringRes(R.string.all_sources).equals(source)) {
                f.versionItems.addAll(group.getItems());
            } else {
                if (source.equals(group.getSource())) {
                    f.versionItems.addAll(group.getItems());
                    break;
                }
            }
        }
        f.versionAdapter.notifyDataSetChanged();
    }
}
