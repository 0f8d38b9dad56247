/*
 * Keeps the search box and the list in step: each text change shows or hides the close button by
 * text length, and each completed edit re-runs applyFilter on the records already loaded in
 * memory.
 */
package com.norrevik.fabi.fragment.setting.itemservicelog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hiện nút xoá khi có chữ và lọc lại danh sách khi ô tìm kiếm thay đổi.
 */
public class SearchTextWatcher implements TextWatcher {

    final ItemServiceLogFragment fragment;

    public SearchTextWatcher(ItemServiceLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The close view may be absent from the layout, so its visibility is changed only when the
        // fragment found it.
        if (ItemServiceLogFragment.getCloseButton(fragment) != null) {
            ItemServiceLogFragment.getCloseButton(fragment).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after every edit, including the clear from clearSearch. Filtering uses allLogs
        // only, with no DAO query.
        fragment.applyFilter();
    }
}
