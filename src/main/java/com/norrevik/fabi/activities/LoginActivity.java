package com.norrevik.fabi.activities;

import android.os.Bundle;
import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.login.LoginFragment;

/**
 * The login screen: holds LoginFragment and reports the soft keyboard (KeyboardLayoutListener), so
 * the fragment can scroll its form above it.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = findViewById(R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView));
        if (savedInstanceState == null) {
            replaceFragment(R.id.content, new LoginFragment(), false);
        }
    }
}
