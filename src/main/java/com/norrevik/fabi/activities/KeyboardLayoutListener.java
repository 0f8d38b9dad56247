/*
 * Watches global layout passes on the login screen's root view to detect the soft keyboard. The
 * hidden height is the root view's height minus the bottom of the visible window frame. That value
 * is written into fields of the LoginActivity on every pass. The finishing field holds the last
 * state that was posted, so an ACTION_KEYBOARD ActionDataLocationEvent is posted only when the
 * keyboard changes between shown and hidden, not on every layout.
 */
package com.norrevik.fabi.activities;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import org.greenrobot.eventbus.EventBus;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final LoginActivity loginActivity;
        public final View rootView;

        public KeyboardLayoutListener(LoginActivity loginActivity, View rootView) {
            this.loginActivity = loginActivity;
            this.rootView = rootView;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            View rootView = this.rootView;
            rootView.getWindowVisibleDisplayFrame(r);
            int canvasHeight = rootView.getRootView().getHeight();
            // Example: a root 1080 px high with a visible frame ending at 720 gives 360, which
            // counts as shown. A frame ending at 1080 gives 0.
            int keyboardHeight = canvasHeight - r.bottom;
            BaseActivity activity = loginActivity;
            // counter is updated on every pass, including when the keyboard is hidden.
            activity.counter = keyboardHeight;
            // A large hidden area at the bottom means the soft keyboard is shown
            if (keyboardHeight > 144) {
                activity.replacingFragment = true;
                if (keyboardHeight > 100) {
                    activity.pendingCount = keyboardHeight;
                    // The height is kept in pendingCount and saved under HEIGHT_KEY (value first,
                    // key second).
                    activity.sessionManager.putInt(keyboardHeight, "HEIGHT_KEY");
                }
                // The shown event is posted only on the first pass after the keyboard appears.
                // Later passes see finishing already set to true.
                if (!activity.finishing) {
                    activity.finishing = true;
                    ActionDataLocationEvent event = new ActionDataLocationEvent("ACTION_KEYBOARD");
                    event.setKeyboard(true);
                    EventBus.getDefault().post(event);
                }
            } else {
                // The hidden event is posted only if a shown event went out earlier.
                if (activity.finishing) {
                    activity.finishing = false;
                    ActionDataLocationEvent event = new ActionDataLocationEvent("ACTION_KEYBOARD");
                    event.setKeyboard(false);
                    EventBus.getDefault().post(event);
                }
                activity.replacingFragment = false;
            }
        }
    }
