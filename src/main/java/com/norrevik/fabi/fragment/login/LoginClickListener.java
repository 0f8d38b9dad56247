/*
 * One click handler class serves every login-screen button. The int given at construction picks
 * which LoginFragment action runs, so the numbers wired in onCreateView and onViewCreated must
 * match these cases.
 */
package com.norrevik.fabi.fragment.login;

import android.view.View;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginFragment fragment;

    public LoginClickListener(LoginFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Cases: 0 main form, 1 language menu, 2 email login, 3 device info, 4 password login for
        // the selected employee, 5 employee list if any, 6 another-account form. 7, used by the
        // back button, and any other value show the employee list. Both 0 and 6 leave only the
        // main scroll view visible.
        switch(this.action) {
            case 0:
                LoginFragment.showMainForm(this.fragment);
                return;
            case 1:
                LoginFragment.showLanguageMenu(this.fragment);
                return;
            case 2:
                LoginFragment.loginWithEmail(this.fragment);
                return;
            case 3:
                // Opens the device-info screen through CateActivity, using the host activity cast
                // to BaseActivity.
                CateActivity.openDeviceInfo((BaseActivity) this.fragment.getActivity());
                return;
            case 4:
                LoginFragment.loginWithPassword(this.fragment);
                return;
            case 5:
                LoginFragment.showEmployeeIfAny(this.fragment);
                return;
            case 6:
                LoginFragment.showAnotherAccountForm(this.fragment);
                return;
            default:
                LoginFragment.showEmployeeLogin(this.fragment);

        }
    }
}
