/*
 * Runnable that LoginFragment posts or executes. Actions 0 and 2 scroll the main and
 * selected-account scroll views, 1 loads saved employees, and 3 or any other value refreshes the
 * store and device label.
 */
package com.norrevik.fabi.fragment.login;

public final class LoginFragmentRunnable implements Runnable {
    public final int action;
    public final LoginFragment fragment;

    public LoginFragmentRunnable(LoginFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Action 1 is run through TaskManager; the others are posted to a view or to the
        // fragment's handler.
        switch(this.action) {
            case 0:
                LoginFragment.smoothScrollMainUp(this.fragment);
                return;
            case 1:
                LoginFragment.loadSavedEmployees(this.fragment);
                return;
            case 2:
                LoginFragment.smoothScrollAnotherUp(this.fragment);
                return;
            default:
                LoginFragment.updateMyId(this.fragment);
                return;
        }
    }
}
