/*
 * Filters the service-charge list as the search text changes. After each edit, non-empty text goes
 * to the adapter's filter, and empty text makes the fragment reload its full list.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.adapter.other.ServiceChargeAdapter;

public class ServiceChargeSearchWatcher implements TextWatcher {

    final ServiceChargeFragment fragment;

    public ServiceChargeSearchWatcher(final ServiceChargeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only afterTextChanged acts; this and the next callback are left empty.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Deleting the last character takes the reload path, so an empty string is never passed to
        // the filter.
        if (s.toString().length() > 0) {
            final ServiceChargeAdapter adapter = ServiceChargeFragment.getAdapter(fragment);
            adapter.getFilter().filter(s);
            adapter.notifyDataSetChanged();
            return;
        }
        fragment.reloadList();
    }
}
