/*
 * Collects every listener the version dialog needs into one object bound to the fragment. Item
 * taps open the item's URL, pull-to-refresh resets the source and reloads, and popup menu choices
 * filter by source. The version list request reports its data, or null on error.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MenuItem;

import java.util.ArrayList;

import androidx.appcompat.widget.PopupMenu;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.KeyboardUtils;
import app.version.holder.ItemSelectListener;
import items.ItemInfo;
import app.net.response.RemoveSaleListResponse;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class VersionCallbacks
implements ItemSelectListener, VersionFragmentListener, SwipeRefreshLayout.OnRefreshListener, SuccessListener, ErrorListener, PopupMenu.OnMenuItemClickListener  {
    /** The Fragment. */
    public final DialogVersionFragment f;

    public VersionCallbacks(final DialogVersionFragment load) {

        f = load;

    }

    public final void onItemSelected(final ItemInfo info) {
        KeyboardUtils.openUrl(f.activity, info.getUrl());
    }

    @Override
    public final void onRefresh() {
        DialogVersionFragment.resetSourceAndReload(f);
    }

    /**
     * Returning false tells PopupMenu the click was not handled, even though filterBySource has
     * already run.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuitem) {
        DialogVersionFragment.filterBySource(f, menuitem);
        return false;
    }

    @Override
    public final void onError(ApiException err) {
        // An error passes null to the same onVersionsLoaded that success uses, so the fragment
        // handles both outcomes in one place.
        f.onVersionsLoaded(null);
    }

    @Override
    public final void onResponse(final Object response) {
        // The response must be a RemoveSaleListResponse; any other type throws ClassCastException
        // here.
        final ArrayList list = ((RemoveSaleListResponse)response).getData();
        f.onVersionsLoaded(list);
    }
}
