/*
 * Single helper object for SettingNewFragment that serves as its SettingMarker presenter, its
 * popup menu listener and its API error listener. AutoBillDeferController reaches the fragment
 * through the settingFragment field.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

public final class SettingNewFragmentCallback implements SettingMarker, PopupMenu.OnMenuItemClickListener, ErrorListener {
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentCallback(SettingNewFragment fragment) {
        this.settingFragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // The progress indicator is dismissed before the error is handed to PosHelper along with a
        // fresh empty builder.
        this.settingFragment.dismissProgress();
        StringBuilder sbError = new StringBuilder("");
        PosHelper.toastWithError(error, sbError);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        com.norrevik.fabi.fragment.setting.SettingNewFragment.onLanguageSelected(this.settingFragment, item);
        // Returning false reports the menu click to PopupMenu as not consumed, after
        // onLanguageSelected has run.
        return false;
    }
}
