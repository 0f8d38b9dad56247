/*
 * Handles two buttons of the command-printer screen, chosen by the action code. Code 0 performs
 * the activity's back-and-hide-keyboard step. Any other code starts SynService with a sync
 * request.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.service.SynService;

public final class ManageClickListener implements View.OnClickListener {
    /** Controls which branch onClick() executes. */
    public final int action;
    public final CommandPrinterManagerFragment fragment;

    public ManageClickListener(CommandPrinterManagerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((BaseActivity) fragment.getActivity()).onBackPressFinishHidenKey(view);
                break;
            default:
                FragmentActivity context = fragment.getActivity();
                Intent intent = new Intent(context, SynService.class);
                // The service receives KEY_DATA -10 and ACTION_SERVICE_SYN 7, and what these
                // values select is decided inside SynService. startServiceSafely launches it with
                // the fragment's activity as context.
                intent.putExtra("KEY_DATA", -10L);
                intent.putExtra("ACTION_SERVICE_SYN", 7);
                SynService.startServiceSafely(context, intent);
        }
    }
}
