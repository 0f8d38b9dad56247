package com.norrevik.fabi.activities;

import android.os.Bundle;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.shiftsale.HistoryDetaillFragment;
import com.norrevik.fabi.fragment.shiftsale.HistoryOrderFragment;
import com.norrevik.fabi.model.sale.Sale;

import app.report2.Shift;

/**
 * The orders of one shift, passed as the "KEY_DATA" extra. On phones a picked sale opens its
 * detail over the list; the tablet subclass shows it in a second pane.
 */
public class HistoryOneShiftActivity extends BaseActivity {
    public HistoryOrderFragment orderFragment;
    public HistoryDetaillFragment detailFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Shift shift = (Shift) getIntent().getSerializableExtra("KEY_DATA");
        replaceFragment(R.id.content, orderFragment = HistoryOrderFragment.newInstance(shift), false);
    }

    public final void showSaleDetail(Sale sale) {
        showDetail(sale);
    }

    public void showDetail(Sale sale) {
        replaceFragment(R.id.content, detailFragment = HistoryDetaillFragment.newInstance(sale), true);
    }

    /**
     * Reloads the order list after a sale of the shift changed.
     */
    public final void refreshOrders() {
        if (orderFragment != null) orderFragment.reloadOrders();
    }
}
