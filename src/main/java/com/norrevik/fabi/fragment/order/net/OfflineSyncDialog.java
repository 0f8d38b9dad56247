/*
 * Message dialog with no header that reports a cloud update error. Both buttons first write 0 to
 * the SYN_SHIFT_OFFLINE preference and call SynService.startSync30. After that, Cancel resets the
 * fragment's retry count, while OK finishes the current sale change with false and closes the
 * activity.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;
import com.norrevik.fabi.service.SynService;

public class OfflineSyncDialog extends AlertMessageDialog {
    final OrderTaTabletClientNetFragment fragment;

    public OfflineSyncDialog(OrderTaTabletClientNetFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.error_update_cloud_net);
    }

    @Override
    public final void onCancelClicked() {
        // These two steps open both handlers, so the preference is reset and the sync is started
        // whichever button is pressed.
        App.getInstance().getPrefs().putInt(0, "SYN_SHIFT_OFFLINE");
        SynService.startSync30();
        OrderTaTabletClientNetFragment.resetRetryCount(this.fragment);
        this.dismiss();
    }

    @Override
    public final void onOkClicked() {
        App.getInstance().getPrefs().putInt(0, "SYN_SHIFT_OFFLINE");
        SynService.startSync30();
        // The sale comes from the fragment's business helper. finishChange is called before the
        // activity is finished on the next line, so it runs while the activity still exists.
        OrderTaTabletClientNetFragment.getOrderChangeManager(fragment).finishChange(OrderTaTabletClientNetFragment.getBusinessHelper(fragment).getSale(), false);
        OrderTaTabletClientNetFragment.getActivity2(fragment).finish();
        this.dismiss();
    }
}
