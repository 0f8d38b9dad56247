/*
 * Wraps one SettingNewFragment action in a Runnable so it can be handed to code that calls run
 * later; the index fixed at construction picks the action.
 */
package com.norrevik.fabi.fragment.setting;

/**
 * Runnable selected by index. 0 registers the search items, 1 syncs, and any other value saves
 * the settings and exits.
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
                com.norrevik.fabi.fragment.setting.SettingNewFragment.registerSearchItems(this.settingFragment);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.syncData(this.settingFragment);
                break;
            // Index 2 calls saveSettingAndExit, while 3 and any other value call
            // saveSettingThenExit, a separate method.
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveSettingAndExit(this.settingFragment);
                break;
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveSettingThenExit(this.settingFragment);
                break;
        }
    }
}
