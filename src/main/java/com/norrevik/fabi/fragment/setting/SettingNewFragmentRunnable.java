package com.norrevik.fabi.fragment.setting;

/**
 * Runnable selected by index. 0 adds all setting items, 1 syncs, 2 reloads without refresh, and
 * any other value reloads with refresh.
 */
public final class SettingNewFragmentRunnable implements Runnable {
    public final int index;
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentRunnable(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.addAllSettingItems(this.settingFragment);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.syncNow(this.settingFragment);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.reloadSettingsNoRefresh(this.settingFragment);
                break;
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.reloadSettingsWithRefresh(this.settingFragment);
                break;
        }
    }
}
