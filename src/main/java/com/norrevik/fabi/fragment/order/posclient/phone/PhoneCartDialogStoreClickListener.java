/*
 * Click listener that opens the service charge dialog for the store config captured at
 * construction. The clicked view is ignored, so one instance can serve any view.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

import com.norrevik.fabi.model.store.StoreConfig;

public final class PhoneCartDialogStoreClickListener implements View.OnClickListener {
    public final PhoneCartDialogFragment fragment;
    public final StoreConfig store;

    public PhoneCartDialogStoreClickListener(PhoneCartDialogFragment phoneCartDialogFragment, StoreConfig storeConfig) {
        this.fragment = phoneCartDialogFragment;
        this.store = storeConfig;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.showServiceChargeDialog(this.store);
    }
}
