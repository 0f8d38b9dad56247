/*
 * Tablet version of the single-shift history screen. It uses its own layout and puts a detail
 * fragment into the content2 pane on create, so that pane is filled before any sale is chosen.
 */
package com.norrevik.fabi.activities.tablet;

import android.os.Bundle;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.HistoryOneShiftActivity;
import com.norrevik.fabi.fragment.shiftsale.HistoryDetaillFragment;
import com.norrevik.fabi.model.sale.Sale;

public class HistoryOneShiftTabletActivity extends HistoryOneShiftActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_histori_shift_tablet;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes null, so the first detail fragment is built with no sale.
        showDetail(null);
    }

    @Override
    public final void showDetail(Sale sale) {
        // Each call builds a new detail fragment, replaces what is in content2, and keeps the new
        // fragment in detailFragment.
        replaceFragment(R.id.content2, detailFragment = HistoryDetaillFragment.newInstance(sale), false);
    }
}
