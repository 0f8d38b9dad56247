/*
 * Asks the user to confirm removal of the configured scale. Confirming saves a null scale setting
 * through the fragment, which uploads the config without a scale, and either button closes the
 * dialog.
 */
package com.norrevik.fabi.fragment.setting.scale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class RemoveScaleDialog extends AlertActionDialog {
    final ScaleConfigFragment fragment;

    public RemoveScaleDialog(ScaleConfigFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.scale_confirm_remove);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // A null setting clears the scale from the session settings. ScaleConfigListener then
        // finds no setting after the reload and releases the scale manager.
        fragment.saveScaleSetting(null);
        dismiss();
    }
}
