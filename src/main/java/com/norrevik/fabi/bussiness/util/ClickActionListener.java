/*
 * kind chooses both the action and how target is cast. Kind 0 needs an AppUpdateChecker and every
 * other kind needs an Activity, otherwise the cast throws a ClassCastException.
 */
package com.norrevik.fabi.bussiness.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;

/**
 * Xử lý click theo {@code kind}: 0 mở link cập nhật (hoặc yêu cầu cập nhật khi không có link);
 * còn lại mở {@link CateActivity} với TYPE 51.
 */

    public final class ClickActionListener implements View.OnClickListener {
        /**
         * kind and target are final, so a given listener takes the same branch on every click.
         */
        public final int kind;
        public final Object target;

        public ClickActionListener(Object target, int kind) {
            this.kind = kind;
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            switch (kind) {
                case 0:
                    final AppUpdateChecker dialogData = (AppUpdateChecker) target;
                    if (TextUtils.isEmpty(dialogData.link)) {
                        AppUpdateChecker2.requestUpdate(dialogData.listener);
                    } else KeyboardUtils.openUrl(App.getInstance(), dialogData.link);
                    break;
                default:
                    // The screen is started from the target activity, not from the clicked view's
                    // context.
                    final Activity host = (Activity) target;
                    final Intent intent = new Intent(host, CateActivity.class);
                    intent.putExtra("TYPE", CateActivity.TYPE_NOTIFI_KDS);
                    host.startActivity(intent);
            }
        }
    }
