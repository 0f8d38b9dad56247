/*
 * Warning dialog about enabling table drawing. OK turns the setting on, saves it, marks the screen
 * for refresh and checks the switch, while Cancel leaves the switch unchecked; both buttons close
 * the dialog themselves.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

public class DrawTableWarningDialog extends AlertMessageDialog {

    public DrawTableWarningDialog(SettingNewFragment settingFragment, Context context) {
        super(context);
        this.settingFragment = settingFragment;
    }

    final SettingNewFragment settingFragment;

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_warning_drawtable);
    }

    @Override
    public final void onOkClicked() {
        // The flag is set on the fragment's setting object before saving, so saveStoreSetting
        // stores the new value; the false argument is passed through unchanged.
        SettingNewFragment.getSettingInfo(settingFragment).setEnableDrawTable(true);
        settingFragment.saveStoreSetting(SettingNewFragment.getSettingInfo(settingFragment), false);

        // The refresh mark comes after the save, and only then is the switch checked to match the
        // stored value.
        SettingNewFragment.markNeedRefresh(settingFragment);
        SettingNewFragment.getDrawTableSwitch(settingFragment).setChecked(true);
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        SettingNewFragment.getDrawTableSwitch(settingFragment).setChecked(false);
        dismiss();
    }
}
