package com.norrevik.fabi.fragment;

import androidx.activity.result.ActivityResultCallback;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.ToastUtil;

/**
 * Result of the home screen's permission request (id 0): a refusal is told with a toast.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final HomeFragment fragment;
    public final int id;

    public PermissionResultCallback(HomeFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (!Boolean.TRUE.equals(granted)) {
            ToastUtil.showToastResId(R.string.mess_permission);
        }
    }
}
