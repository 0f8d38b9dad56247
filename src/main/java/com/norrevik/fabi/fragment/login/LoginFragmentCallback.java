/*
 * Serves three roles for LoginFragment: login success responses, language menu clicks and activity
 * results. onResponse unwraps DmItemOfResponse and passes its session, possibly null, to
 * onLoginSuccess. onMenuItemClick saves the picked language index and restarts through
 * startLoadingActivity. onActivityResult only casts its result.
 */
package com.norrevik.fabi.fragment.login;

import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.LanguageUtil;

import app.net.response.DmItemOfResponse;
import app.account.SavedSession;

import java.util.Objects;

public final class LoginFragmentCallback implements SuccessListener, PopupMenu.OnMenuItemClickListener, ActivityResultCallback {
    public final LoginFragment fragment;

    public LoginFragmentCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;

        Objects.toString(activityResult);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // IDs 0 to 4 are saved unchanged, and any other ID saves 0. The host activity is then
        // restarted through startLoadingActivity so the new language takes effect.
        if (item.getItemId() == 0) {
            LanguageUtil.saveLanguageIndex(0);
        } else {
            if (item.getItemId() == 1) {
                LanguageUtil.saveLanguageIndex(1);
            } else {
                if (item.getItemId() == 2) {
                    LanguageUtil.saveLanguageIndex(2);
                } else {
                    if (item.getItemId() == 3) {
                        LanguageUtil.saveLanguageIndex(3);
                    } else {
                        if (item.getItemId() == 4) {
                            LanguageUtil.saveLanguageIndex(4);
                        } else {
                            LanguageUtil.saveLanguageIndex(0);
                        }
                    }
                }
            }
        }

        ((BaseActivity) fragment.getActivity()).startLoadingActivity();
        // false is returned after the language has been saved and the restart requested.
        return false;
    }

    @Override
    public void onResponse(Object response) {
        DmItemOfResponse dmSession = (DmItemOfResponse) response;
        // getData may be null; onLoginSuccess then only dismisses progress.
        SavedSession data = dmSession.getData();

        this.fragment.onLoginSuccess(data);
    }
}
