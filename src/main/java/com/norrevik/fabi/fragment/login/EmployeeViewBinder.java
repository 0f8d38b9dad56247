/*
 * Takes a saved employee picked from the list and stores it as the fragment's selection. It fills
 * the name, email and role labels from that employee, then shows the selected-account form and
 * hides both the main form and the employee list.
 */
package com.norrevik.fabi.fragment.login;

import android.view.View;

import app.account.SavedSession;

import listener.EmployeeSelectListener;

public class EmployeeViewBinder implements EmployeeSelectListener {

    final LoginFragment fragment;

    public EmployeeViewBinder(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void showEmployee(SavedSession savedSession) {
        // The selection is stored first because loginWithPassword reads it later; while it is
        // null, the password submit returns without doing anything.
        LoginFragment.setSelectedEmployee(fragment, savedSession);
        LoginFragment.getFullNameText(fragment).setText(LoginFragment.getSelectedEmployee(fragment).getDisplayName());
        LoginFragment.getEmailText(fragment).setText(LoginFragment.getSelectedEmployee(fragment).getEmail());
        LoginFragment.getRoleText(fragment).setText(LoginFragment.getSelectedEmployee(fragment).getRoleName());
        LoginFragment.getAnotherAccountScrollView(fragment).setVisibility(View.VISIBLE);
        LoginFragment.getMainScrollView(fragment).setVisibility(View.GONE);
        LoginFragment.getEmployeeLayout(fragment).setVisibility(View.GONE);
    }
}
