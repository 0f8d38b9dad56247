package com.norrevik.fabi.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Asks for the draw-over-other-apps permission that the customer display needs; OK opens the
 * system screen for it.
 */
public class OverlayPermissionDialog extends AlertActionDialog {
    final BaseFragment fragment;

    public OverlayPermissionDialog(BaseFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return getContext().getString(R.string.permission_alert);
    }

    @Override
    public final void onOk() {
        dismiss();
        try {
            fragment.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
